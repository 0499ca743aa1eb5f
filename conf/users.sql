-- Users for the servers' access control (xd.server.accessctr=yes): one row per user.
CREATE TABLE users (user varchar(50), pw varchar(50));
