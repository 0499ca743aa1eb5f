/*
 * Keeps persistent bookkeeping for workspace objects in five keyed maps: objects by OID, alias
 * names, group memberships, source-to-target relations, and source-to-target fact lists. The
 * constructor chooses where those maps live. With no connection they are fresh in-memory XDFMaps
 * and identifiers come from a local counter. With a connection they are either created and bound
 * (state 2) or looked up by their bound names. Mutators and queries are synchronized on the
 * manager and wrap every failure in XDException. saveObjects and loadObjects stream the counter
 * and then the five maps in one fixed order. commit, checkpoint and rollback run an empty hook and
 * then delegate to the connection when one exists.
 */
package org.lanvevel.workspace.xdf;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

import org.norrilix.db.DBBaseTypeObject;
import org.norrilix.db.DBDatastructure;
import org.norrilix.db.DBException;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObject;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.lanvevel.XDBaseObject;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDException;
import org.lanvevel.XDList;
import org.lanvevel.XDMap;
import org.lanvevel.XDObject;
import org.lanvevel.XDObjectManager;
import org.lanvevel.XDWorkspace;

/*
 * This class is an implementation of the manager for LanveVel persistent objects.
 *
 */


/*****************************/
/* Object Manager            */
/*****************************/

public class XDFObjectManager extends XDObjectManager
{
	// objects
	protected XDMap objects;
	/**
	 * Alias name to XDObject; removeObject drops an alias only while it still points at the
	 * removed object's OID.
	 */
	protected XDMap names;

	/**
	 * Group ID to an XDMap whose keys and values are both the member ID, so membership is a key
	 * lookup and inserting the same member twice leaves one entry.
	 */
	protected XDMap groups;

	/**
	 * Source ID to an XDList of target IDs; createRelation appends without checking, so a target
	 * can appear more than once.
	 */
	protected XDMap relations;
	/**
	 * Two levels: source ID to an XDMap, which maps target ID to an XDList of object IDs.
	 */
	protected XDMap facts;
	
	/**
	 * Null when the manager runs purely in memory; many methods branch on it to choose between the
	 * connection and local state.
	 */
	protected XDDBConnection xdConnection;
	/**
	 * Local identifier counter, used only without a connection; starting at -1, the first
	 * getNextID returns 0.
	 */
	protected long ID = -1;	

/***
 * constructor
 */
	public XDFObjectManager(XDDBConnection xdConnection) {
		// A null connection yields fresh XDFMaps with no backing DBMap, so nothing here is bound
		// or committed.
		try {
			if (xdConnection == null) {
				this.objects = new XDFMap(null);
				this.names = new XDFMap(null);

				this.groups = new XDFMap(null);

				this.relations = new XDFMap(null);
				this.facts = new XDFMap(null);
			}
			else {
				this.xdConnection = xdConnection;
				// dbConnection is not declared in this class, so the assignment fills the field
				// inherited from XDObjectManager.
				this.dbConnection = xdConnection.getDBConnection();

				// The connection learns its manager before any map is created or looked up.
				xdConnection.setObjectManager(this);
				// state 2: the maps do not exist yet, so create and bind them
				if (xdConnection.getState() == 2) {
					// Each map is created by the connection, wrapped and cached by
					// loadDatastructure, and bound under the same name the else branch later looks
					// up.
					DBMap map = xdConnection.createMap("OBJECTS", "OBJECTS");
					this.objects = (XDMap)loadDatastructure(map);
					xdConnection.bind("OBJECTS", this.objects);
					
					map = xdConnection.createMap("NAMES", "NAMES");
					this.names = (XDMap)loadDatastructure(map);
					xdConnection.bind("NAMES", this.names);

					map = xdConnection.createMap("GROUPS", "GROUPS");
					this.groups = (XDMap)loadDatastructure(map);
					xdConnection.bind("GROUPS", this.groups);

					map = xdConnection.createMap("RELATIONS", "RELATIONS");
					this.relations = (XDMap)loadDatastructure(map);
					xdConnection.bind("RELATIONS", this.relations);

					map = xdConnection.createMap("FACTS", "FACTS");
					this.facts = (XDMap)loadDatastructure(map);
					xdConnection.bind("FACTS", this.facts);
					// the new database with its maps is the state a rollback returns to
					xdConnection.commit();
				}
				else {
					// Any state other than 2 assumes the five maps are already bound; a binding of
					// another type fails the cast, and the catch wraps that failure.
					this.objects = (XDMap)xdConnection.lookup("OBJECTS");
					this.names = (XDMap)xdConnection.lookup("NAMES");

					this.groups = (XDMap)xdConnection.lookup("GROUPS");

					this.relations = (XDMap)xdConnection.lookup("RELATIONS");
					this.facts = (XDMap)xdConnection.lookup("FACTS");
				}
			}
	    }
		catch (java.lang.Exception e) {
	        // Every failure, from the connection or from a cast, surfaces as XDException tagged
	        // with the class name and method label.
	        throw new XDException(JAVAclass(), "XDObjectManager", null, e);
	    }
	}

/***
 * get object identifier
 */
	public String getOID(Object obj) {
		// Checks the three persistent types in order; anything else, including null, yields null.
		if (obj instanceof XDBaseObject)
			return ((XDBaseObject)obj).getOID();
		else if (obj instanceof DBObject)
			return ((DBObject)obj).getOID();
		else if (obj instanceof OMObject)
			return ((OMObject)obj).getOID();
		else
			return null;
	}

/***
 * set object identifier
 */
	public void setOID(String OID, Object obj) {
		// Objects of other types, and null, are ignored without error.
		if (obj instanceof XDBaseObject)
			((XDBaseObject)obj).setOID(OID);
		else if (obj instanceof DBObject)
			((DBObject)obj).setOID(OID);
		else if (obj instanceof OMObject)
			((OMObject)obj).setOID(OID);
	}

/***
 * is object a database object
 */
	public boolean isDatabaseObject(Object obj) {
		return (obj instanceof XDBaseObject || obj instanceof DBObject || obj instanceof OMObject);
	}

/***
 * is base type object
 */
	public boolean isBaseType(Object obj) {
		return (obj instanceof DBBaseTypeObject);
	}

/***
 * is datastructure
 */
	public boolean isDatastructure(Object obj) {
		return (obj instanceof DBDatastructure);
	}

/***
 * load datastructure
 */
	public Object loadDatastructure(Object datastructure) {
		try {
			Object loadedDatastructure = null;

			// Only DBMap and DBList are accepted; the XDException thrown for anything else is
			// caught below and wrapped again. The wrapper is cached under its OID through the
			// inherited cache method.
			if (datastructure instanceof DBMap)
				loadedDatastructure = new XDFMap((DBMap)datastructure);
			else if (datastructure instanceof DBList)
				loadedDatastructure = new XDFList((DBList)datastructure);
			else
				throw new XDException("not a valid datastructure");

			cache(getOID(loadedDatastructure), loadedDatastructure);

			return loadedDatastructure;
	    }
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "loadDatastructure", null, e);
	    }
	}

/***
 * set attribute
 */
	public void setAttribute(Object obj, String att, Object val, String javaClass) {
		// A null object or attribute is a no-op. An OMInstance receives the value through its own
		// setter together with the Java class name, and other objects go to the inherited
		// implementation. Failures here surface as DBException, not XDException.
		if (obj != null && att != null) {
			try {
				if (obj instanceof OMInstance)
					((OMInstance)obj).setAttributeValue(att, javaClass, val);
				else
					super.setAttribute(obj, att, val, javaClass);
		    }
			catch (java.lang.Exception e) {
		        throw new DBException(JAVAclass(), "setAttribute", null, e);
		    }
		}
	}
	
/***
 * insert group member
 */
	public synchronized void insertMember(String groupID, String memberID) {
		if (groupID != null && memberID != null) {
			try {
				// The group map is created on the first insert and stored in groups before the
				// member is added to it.
				XDMap group = (XDMap)this.groups.get(groupID);
				if (group == null) {
					group = XDWorkspace.factory().createMap();
					this.groups.put(groupID, group);
				}

				group.put(memberID, memberID);
			}
			catch (java.lang.Exception e) {
		        throw new XDException(JAVAclass(), "insertMember", null, e);
		    }
		}
	}
	
/***
 * remove group member
 */
	public synchronized void removeMember(String groupID, String memberID) {
		if (groupID != null && memberID != null) {
			try {
				XDMap group = (XDMap)this.groups.get(groupID);
				// An unknown group is a no-op. A group emptied by removals stays in groups until
				// deleteGroup.
				if (group == null)
					return;
					
				group.remove(memberID);
			}
			catch (java.lang.Exception e) {
		        throw new XDException(JAVAclass(), "removeMember", null, e);
		    }
		}
	}
	
/***
 * get group members
 */
	public synchronized Enumeration members(String groupID) {
		// Returns null rather than an empty enumeration for a null or unknown group, so callers
		// must check.
		if (groupID == null)
			return null;

		try {
			XDMap group = (XDMap)this.groups.get(groupID);
			if (group == null)
				return null;
			else	
				return group.keys();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "members", null, e);
	    }
	}

/***
 * get group size
 */
	public synchronized int size(String groupID) {
		// Unlike the other group methods, a null groupID goes to checkParam instead of producing a
		// default result.
		XDException.checkParam(JAVAclass(), "size", groupID, "groupID");

		try {
			XDMap group = (XDMap)this.groups.get(groupID);
			if (group == null)
				return 0;
			else	
				return group.size();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "size", null, e);
	    }
	}
	
/***
 * is member
 */
	public synchronized boolean isMember(String groupID, String memberID) {
		if (groupID == null)
			return false;

		try {
			XDMap group = (XDMap)this.groups.get(groupID);
			if (group == null)
				return false;
			
			else
				return (group.get(memberID) != null);
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "isMember", null, e);
	    }
	}
	
/***
 * delete group
 */
	public synchronized void deleteGroup(String groupID) {
		if (groupID == null)
			return;

		try {
			// Removes the group's whole member map in one step.
			this.groups.remove(groupID);
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "deleteGroup", null, e);
	    }
	}
	
/***
 * get all relations for source
 */
	public synchronized Enumeration relations(String sourceID) {
		if (sourceID == null)
			return null;

		try {
			// Null for an unknown source; otherwise the enumeration includes duplicate targets.
			XDList rel = (XDList)this.relations.get(sourceID);
			if (rel == null)
				return null;
			else
				return rel.elements();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "relations", null, e);
	    }
	}
	
/***
 * number of relations for source
 */
	public synchronized int count(String sourceID) {
		if (sourceID == null)
			return 0;

		try {
			XDList rel = (XDList)this.relations.get(sourceID);
			if (rel == null)
				return 0;
			else
				return rel.size();
		}
		catch (java.lang.Exception e) {
	        // The "count 1" label tells this overload apart from the fact count in error reports.
	        throw new XDException(JAVAclass(), "count 1", null, e);
	    }
	}
	
/***
 * get all facts for source and target
 */
	public synchronized Enumeration facts(String sourceID, String targetID) {
		if (sourceID == null || targetID == null)
			return null;

		try {
			// Two-level lookup: a missing source entry or a missing target list both give null.
			XDMap spec = (XDMap)this.facts.get(sourceID);
			if (spec == null)
				return null;

			XDList fact = (XDList)spec.get(targetID);
			if (fact == null)
				return null;
			else
				return fact.elements();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "facts", null, e);
	    }
	}

/***
 * number of facts for source and target
 */
	public synchronized int count(String sourceID, String targetID) {
		if (sourceID == null || targetID == null)
			return 0;

		try {
			XDMap spec = (XDMap)this.facts.get(sourceID);
			if (spec == null)
				return 0;

			XDList fact = (XDList)spec.get(targetID);
			if (fact == null)
				return 0;
			else
				return fact.size();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "count 2", null, e);
	    }
	}
	
/***
 * create relation
 */
	public synchronized boolean createRelation(String sourceID, String targetID) {
		if (sourceID == null || targetID == null)
			return false;

		try {
			// Returns true whenever both IDs are non-null. A repeated call appends another copy of
			// targetID.
			XDList rel = (XDList)this.relations.get(sourceID);
			if (rel == null) {
				rel = XDWorkspace.factory().createList();
				this.relations.put(sourceID, rel);
			}

			rel.addElement(targetID);
			
			return true;
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "createRelation", null, e);
	    }
	}
	
/***
 * delete relation
 */
	public synchronized void deleteRelation(String sourceID, String targetID) {
		if (sourceID == null || targetID == null)
			return;

		try {
			XDList rel = (XDList)this.relations.get(sourceID);
			if (rel == null)
				return;

			// Walks backwards so removeElementAt never shifts an element still to be checked, and
			// every copy goes. For [a,b,a] removing a: pos 2 is removed, pos 1 kept, pos 0
			// removed, leaving [b].
			for (int pos=rel.size()-1; pos>=0; pos--) {
				if (rel.elementAt(pos).equals(targetID))
					rel.removeElementAt(pos);
			}

			// Dropping the empty list sends relations() back to null and count() to 0 for this
			// source.
			if (rel.size() == 0)
				this.relations.remove(sourceID);
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "deleteRelation", null, e);
	    }
	}
	
/***
 * create fact
 */
	public synchronized boolean createFact(String sourceID, String targetID, String objectID) {
		if (sourceID == null || targetID == null || objectID == null)
			return false;

		try {
			// Builds both levels lazily, source map then target list, storing each in its parent
			// before descending.
			XDMap spec = (XDMap)this.facts.get(sourceID);
			if (spec == null) {
				spec =  XDWorkspace.factory().createMap();
				this.facts.put(sourceID, spec);
			}

			XDList fact = (XDList)spec.get(targetID);
			if (fact == null) {
				fact =  XDWorkspace.factory().createList();
				spec.put(targetID, fact);
			}

			fact.addElement(objectID);
			
			return true;
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "createFact", null, e);
	    }
	}
	
/***
 * delete fact
 */
	public synchronized void deleteFact(String sourceID, String targetID, String objectID) {
		if (sourceID == null || targetID == null || objectID == null)
			return;

		try {
			XDMap spec = (XDMap)this.facts.get(sourceID);
			if (spec == null)
				return;

			XDList fact = (XDList)spec.get(targetID);
			if (fact == null)
				return;

			// Removes every copy of objectID, scanning backwards like deleteRelation.
			for (int pos=fact.size()-1; pos>=0; pos--) {
				if (fact.elementAt(pos).equals(objectID))
					fact.removeElementAt(pos);
			}

			// Cleanup cascades: an empty list removes its target entry, and an emptied source map
			// removes the source entry, so no empty containers stay under facts.
			if (fact.size() == 0) {
				spec.remove(targetID);
				if (spec.size() == 0)
					this.facts.remove(sourceID);
			}
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "deleteFact", null, e);
	    }
	}
	
/***
 * get next identifier
 */
	public synchronized long getNextID() {
		// With a connection the counter lives there. Otherwise the local ID is pre-incremented, so
		// from -1 the sequence is 0, 1, 2.
		try {
			if (this.xdConnection != null)
				return this.xdConnection.getNextID();
			else
				return ++this.ID;
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "getNextID", null, e);
	    }
	}

/***
 * get next object identifier
 */
	public synchronized String getNextOID(String objectName) {
		try {
			// Without a connection objectName is ignored and the OID is the decimal next ID, e.g.
			// "0" on the first call.
			if (this.xdConnection != null)
				return this.xdConnection.getNextOID(objectName);
			else
				return new Long(getNextID()).toString();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "getNextOID", null, e);
	    }
	}

/***
 * get objects
 */
	public synchronized Enumeration objects() {
		try {
			return this.objects.elements();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "objects", null, e);
	    }
	}

/***
 * get object by identifier
 */
	public synchronized XDObject getObject(String objectID) {
		try {
			if (objectID == null)
				return null;
			else {
				Object obj = this.objects.get(objectID);
				// A missing ID and a stored value that is not an XDObject both give null.
				if (!(obj instanceof XDObject))
					return null;
					
				return (XDObject)obj;
			}
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "getObject", null, e);
	    }
	}

/***
 * get by name
 */
	public synchronized XDObject getByName(String aliasName) {
		try {
			if (aliasName == null)
				return null;
			else {
				Object obj = this.names.get(aliasName);
				if (!(obj instanceof XDObject))
					return null;
					
				return (XDObject)obj;
			}
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "getByName", null, e);
	    }
	}

/***
 * insert object
 */
	public synchronized boolean insertObject(XDObject obj) {
		try {
			if (obj == null)
				return false;
			else {
				
				// Objects without an OID and duplicate OIDs are refused with false, so an existing
				// entry is never overwritten.
				String objectID = obj.getOID();
				if (objectID == null || containsObject(objectID))
					return false;
					
				this.objects.put(objectID, obj);
				
				return true;
			}
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "insertObject", null, e);
	    }
	}

/***
 * insert name
 */
	public synchronized boolean insertName(String aliasName, XDObject obj) {
		try {
			// An alias binds once; rebinding it needs removeName first.
			if (aliasName == null || obj == null)
				return false;

			else if (containsName(aliasName))
					return false;
					
			else {
					
				this.names.put(aliasName, obj);
				
				return true;
			}
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "insertName", null, e);
	    }
	}

/***
 * remove object
 */
	public synchronized XDObject removeObject(String objectID) {
		try {
			if (objectID == null)
				return null;
			else {
				
				// Goes through getObject, so an entry that is not an XDObject stays in place and
				// null is returned.
				XDObject xdo = getObject(objectID);
				if (xdo != null) {
					String name = xdo.getName();
					if (name  != null) {
						XDObject named = getByName(name);
						// The alias is dropped only if it still maps to this OID, so a name since
						// taken by another object survives.
						if (named != null && named.getOID().equals(objectID))
							removeName(name);
					}
					
					this.objects.remove(objectID);
				}
				
				return xdo;
			}
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "removeObject", null, e);
	    }
	}

/***
 * remove name
 */
	public synchronized XDObject removeName(String aliasName) {
		try {
			if (aliasName == null)
				return null;
			else {
				// Reads before removing so the old binding can be returned. The entry is removed
				// even when it is not an XDObject, and then null comes back.
				Object obj = this.names.get(aliasName);
					
				this.names.remove(aliasName);
				
				if (!(obj instanceof XDObject))
					return null;

				return (XDObject)obj;

			}
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "removeName", null, e);
	    }
	}

/***
 * save objects
 */
	public synchronized void saveObjects(ObjectOutputStream os) {
		// Writes the counter first, then the five maps in the order loadObjects reads them back.
		// The stream is closed at the end, so callers cannot append to it.
		XDException.checkParam(JAVAclass(), "saveObjects", os, "outputStream");
	
		try {
			if (this.xdConnection != null)
				os.writeObject(new Long(this.xdConnection.getID()));
			else
				os.writeObject(new Long(this.ID));
				
			os.writeObject(this.objects);
			os.writeObject(this.names);

			os.writeObject(this.groups);

			os.writeObject(this.relations);
			os.writeObject(this.facts);
			
			os.flush();
			os.close();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "saveObjects", null, e);
	    }
	}

/***
 * load objects
 */
	public synchronized void loadObjects(ObjectInputStream is) {
		XDException.checkParam(JAVAclass(), "loadObjects", is, "inputStream");
	
		try {
			// Reads in exactly the order saveObjects wrote. The maps replace the current fields
			// outright and are not bound to the connection here.
			if (this.xdConnection != null)
				this.xdConnection.setID(((Long)is.readObject()).longValue());
			else
				this.ID = ((Long)is.readObject()).longValue();
				
			this.objects = (XDMap)is.readObject();
			this.names = (XDMap)is.readObject();

			this.groups = (XDMap)is.readObject();

			this.relations = (XDMap)is.readObject();
			this.facts = (XDMap)is.readObject();
			
			is.close();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "loadObjects", null, e);
	    }
	}

/***
 * read object
 */
	private void readObject(ObjectInputStream s) {
		XDException.checkParam(JAVAclass(), "readObject", s, "stream");
	
		try {
			// Only default field deserialization runs; the maps are not rebound or recached.
			s.defaultReadObject();
		}
		catch (java.lang.Exception ex) {
	        throw new XDException(JAVAclass(), "readObject", null, ex);
	    }
	}

/***
 * contains object identifier
 */
	public synchronized boolean containsObject(String objectID) {
		try {
			if (objectID == null)
				return false;
			else
				return this.objects.containsKey(objectID);
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "cobtainsObject", null, e);
	    }
	}

/***
 * contains name
 */
	public synchronized boolean containsName(String aliasName) {
		try {
			if (aliasName == null)
				return false;
			else
				return this.names.containsKey(aliasName);
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "containsName", null, e);
	    }
	}

/***
 * close
 */
	public synchronized void close() {
		try {
			// Without a connection this is a no-op.
			if (this.xdConnection != null)
				this.xdConnection.close();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "close", null, e);
	    }
	}

/***
 * commit objects
 */
	public synchronized void commitObjects() {
	}

/***
 * commit
 */
	public synchronized void commit() {
		try {
			// The commitObjects hook, which has no body here, runs before the connection commit;
			// without a connection nothing happens.
			commitObjects();

			if (this.xdConnection != null) 
				this.xdConnection.commit();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "commit", null, e);
	    }
	}

/***
 * checkpoint
 */
	public synchronized void checkpoint() {
		try {
			// Same order as commit: hook first, then the connection checkpoint.
			commitObjects();

			if (this.xdConnection != null) 
				this.xdConnection.checkpoint();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "checkpoint", null, e);
	    }
	}

/***
 * rollback objects
 */
	public synchronized void rollbackObjects() {
	}

/***
 * rollback
 */
	public synchronized void rollback() {
		try {
			// The rollback hook runs before the connection rolls back to its last commit.
			rollbackObjects();

			if (this.xdConnection != null) 
				this.xdConnection.rollback();
		}
		catch (java.lang.Exception e) {
	        throw new XDException(JAVAclass(), "rollback", null, e);
	    }
	}

/***
 * commit object
 */
	public synchronized void commitObject(Object obj) {
	}

/***
 * rollback object
 */
	public synchronized void rollbackObject(Object obj) {
	}

/***
 * get class
 */
	public String JAVAclass() {
		// Supplies the class label passed to every XDException and checkParam call here.
		return getClass().getName();
	}

/***
 * class name
 */
	public String toString() {
		return JAVAclass();
	}
}
