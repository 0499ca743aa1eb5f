package com.odi.util;

import java.util.Hashtable;

/**
 * Stand-in for the ObjectStore PSE persistent hashtable, which no registry serves: a Hashtable
 * that is stored with its database (PSEConnection, PSEObject and PSEHashtable use it as one).
 */
public class OSHashtable extends Hashtable
{
}
