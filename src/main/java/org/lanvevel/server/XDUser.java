package org.lanvevel.server;

import java.io.Serializable;

/**
 * A database user: name and password, handed to every server call.
 */
public class XDUser implements Serializable {
    /** User name. */
    protected String name;

    /** Password. */
    protected String pw;

    /**
     * Constructor.
     *
     * @param name
     * @param pw
     */
    public XDUser(
        String name,
        String pw
    ) {
        this.name = name;
        this.pw = pw;
    }

    public String getName() {
        return name;
    }

    public String getPW() {
        return pw;
    }
}
