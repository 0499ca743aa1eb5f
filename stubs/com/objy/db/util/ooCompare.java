package com.objy.db.util;

import com.objy.db.app.ooObj;

/**
 * Stand-in for the Objectivity/DB comparator of persistent hash maps, which no registry serves.
 * Only the members OBJYMapComparator calls: hash and compare. By default keys hash by hashCode and
 * are the same key when equals says so.
 */
public class ooCompare extends ooObj
{
	public int hash(Object object)
	{
		return object.hashCode();
	}

	/**
	 * 0 for the same key; otherwise ordered by hash.
	 */
	public int compare(Object object1, Object object2)
	{
		if (object1.equals(object2))
			return 0;
		return (hash(object1) < hash(object2)) ? -1 : 1;
	}
}
