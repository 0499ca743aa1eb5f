package com.odi.util;

import java.util.Vector;

/**
 * Stand-in for the ObjectStore PSE persistent vector, which no registry serves: a Vector that is
 * stored with its database (PSEConnection, PSEObject and PSEVector use it as one).
 */
public class OSVector extends Vector
{
}
