package com.objy.db.app;

/**
 * Stand-in for the Objectivity/DB container object, which no registry serves. OBJYConnection only
 * creates one and binds it in a database.
 */
public class ooContObj extends ooObj
{
}
