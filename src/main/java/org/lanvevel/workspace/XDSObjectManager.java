package org.lanvevel.workspace;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

import org.norrilix.db.DBBaseTypeObject;
import org.norrilix.db.DBDatastructure;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObject;
import org.lanvevel.XDBaseObject;
import org.lanvevel.XDDBConnection;
import org.lanvevel.XDException;
import org.lanvevel.XDList;
import org.lanvevel.XDMap;
import org.lanvevel.XDObject;
import org.lanvevel.XDObjectManager;
import org.lanvevel.XDWorkspace;

/**
 * The default <code>XDObjectManager</code>
 * for the workspace framework.
 * 
 * The XDSObjectManager keeps maps of the known 
 * <code>XDObjects</code>, their names, groups of members,
 * relations and facts between objects. If a database
 * connection is given, these maps are created in or looked up
 * from the database; otherwise they are kept in memory only.
 * 
 * @see org.lanvevel.XDObjectManager
 * @see org.lanvevel.XDDBConnection
 * 
 */
public class XDSObjectManager extends XDObjectManager {

	// The maps where all XDObjects, groups, and relations are stored
	/**
	 * The map of all loaded objects, keyed by OID.
	 */
	protected XDMap objects;
	
	/**
	 * The map of all loaded objects, keyed by name.
	 */
	protected XDMap names;
	
	/**
	 * The map of all groups, each a map of its members.
	 */
	protected XDMap groups;
	
	/**
	 * The map of all relations, each a list of target IDs.
	 */
	protected XDMap relations;
	
	/**
	 * The map of all facts.
	 */
	// XDMap of XDMap of XDList
	protected XDMap facts;
	
	/**
	 * An optional database connection.
	 */
	protected XDDBConnection xdConnection;

	/**
	 * Counter for in-memory IDs. getNextID pre-increments it, so the first ID handed out is 0.
	 * saveObjects and loadObjects carry it across a save.
	 */
	protected long ID = -1;
	
	/**
	 * Creates an object manager for the workspace framework.
	 * 
	 * If a database connection is specified, the object manager
	 * registers itself with the connection and either creates and
	 * binds its maps (when the connection is in create state) or
	 * looks them up from the connection.
	 * 
	 * If no database connection is specified, the maps are
	 * held in memory only.
	 * 
	 * @param xdConnection			an optional database connection
	 * 								already connected to a database
	 * 								and ready to be operated 
	 */
	public XDSObjectManager(XDDBConnection xdConnection) {
		super();
		
        try{
            // Create new memory objectManager
            if (xdConnection == null) {
            	objects = new XDSMap(null);
            	names = new XDSMap(null);
            	groups = new XDSMap(null);
            	relations = new XDSMap(null);
            	facts = new XDSMap(null);
            // Create or load a persistent objectManager
            } else {
          		// The connection is stored, and the manager registers with it, before any map is
          		// created or looked up.
          		this.xdConnection = xdConnection;
        		dbConnection = xdConnection.getDBConnection();
           		xdConnection.setObjectManager(this);
            	// State 2 takes the create path, which makes and binds new maps. Any other state
            	// expects the maps to be bound already and looks them up.
            	if (xdConnection.getState() == 2) {
            		// create persistent objects    
            		DBMap tmp = xdConnection.createMap("OBJECTS","OBJECTS");
            		// The create branch binds under the same names the lookup branch reads, so
            		// "OBJECTS", "NAMES", "GROUPS", "RELATIONS" and "FACTS" must stay identical in
            		// both branches.
            		objects = (XDMap)loadDatastructure(tmp);
            		xdConnection.bind("OBJECTS",objects);
            		tmp = xdConnection.createMap("NAMES","NAMES");
            		names = (XDMap)loadDatastructure(tmp);
            		xdConnection.bind("NAMES",names);
            		tmp = xdConnection.createMap("GROUPS","GROUPS");
            		groups = (XDMap)loadDatastructure(tmp);
            		xdConnection.bind("GROUPS",groups);
            		tmp = xdConnection.createMap("RELATIONS","RELATIONS");
            		relations = (XDMap)loadDatastructure(tmp);
            		xdConnection.bind("RELATIONS",relations);
            		tmp = xdConnection.createMap("FACTS","FACTS");
            		facts = (XDMap)loadDatastructure(tmp);
            		xdConnection.bind("FACTS",facts);
            		// the new database with its maps is the state a rollback returns to
            		xdConnection.commit();
            	} else {
            		// load persistent objects
            		objects = (XDMap)xdConnection.lookup("OBJECTS");
            		names = (XDMap)xdConnection.lookup("NAMES");
            		groups = (XDMap)xdConnection.lookup("GROUPS");
            		relations = (XDMap)xdConnection.lookup("RELATIONS");
            		facts = (XDMap)xdConnection.lookup("FACTS");
            	}
            }
        } catch (Exception e) {
            // Any failure during setup, including a failed lookup or cast, is rethrown as an
            // XDException tagged with this class and "XDObjectManager".
            throw new XDException(JAVAclass(),"XDObjectManager",null,e);
        }
	}
		
	/**
	 * Gets the OID of passed in object.
	 * 
	 * @param object		the object whose OID is requested
	 * 
	 * @return				the OID of the object, null if 
	 * 						the object does not have an oid
	 */
	public String getOID(Object object) {
		// XDBaseObject is tested before DBObject, so an object of both kinds reports the
		// XDBaseObject OID. Anything else has no OID and gets null.
		if (object instanceof XDBaseObject)
			return ((XDBaseObject)object).getOID();
		else if (object instanceof DBObject) 
			return ((DBObject)object).getOID();
		else 
			return null;
	}
	
	/**
	 * Sets the OID for the passed in object.
	 * 
	 * @param OID			the OID to be assigned
	 * @param object		the object whose OID shall be set
	 */
	public void setOID(String OID, Object object) { 
		// Objects of neither kind are ignored without error.
		if (object instanceof XDBaseObject)
			((XDBaseObject)object).setOID(OID);
		else if (object instanceof DBObject) 
			((DBObject)object).setOID(OID);
	}

	/**
	 * Checks whether or not an object is a database object.
	 * 
	 * @param object		the object to be checked
	 * 
	 * @return				true if it is a database object, false if not
	 */
	public boolean isDatabaseObject(Object object) {
		return ((object instanceof XDBaseObject) ||
				(object instanceof DBObject));
	}
	
	/**
	 * Checks whether or not an object is a DB base type.
	 * 
	 * @param object		the object to be checked
	 * 
	 * @return				true if it is a base type, false if not
	 */
	public boolean isBaseType(Object object) {
		return (object instanceof DBBaseTypeObject);
	}

	/**
	 * Checks whether or not an object is an database datastructure.
	 * 
	 * @param object	the object to be checked
	 * @return			true if it is a database datastructure
	 */
	public boolean isDatastructure(Object object) {
		return (object instanceof DBDatastructure);
	}

	/**
	 * Wraps a database datastructure into a datastructure
	 * of the workspace framework and caches it.
	 * A <code>DBMap</code> becomes an <code>XDSMap</code>,
	 * a <code>DBList</code> becomes an <code>XDSList</code>;
	 * anything else is rejected with an exception.
	 * 
	 * @param dbDatastructure	a database datastructure
	 *  
	 * @return					the wrapping datastructure
	 */
	public Object loadDatastructure (Object dbDatastructure) {
		try {
			Object datastructure = null;
            // Only DBMap and DBList are accepted; any other input ends in an XDException. The
            // wrapper is cached under its own OID before it is returned.
            if (dbDatastructure instanceof DBMap)
            	datastructure = new XDSMap((DBMap)dbDatastructure);
            else if (dbDatastructure instanceof DBList)
            	datastructure = new XDSList((DBList)dbDatastructure);
            else
           		throw new XDException("not a valid datastructure");
    		// cache object
    		cache(getOID(datastructure),datastructure);
			return datastructure;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"loadDatastructure",null,e);
		}
	}

	
	/**
	 * Inserts a member into a group. The group is
	 * created if it does not exist yet.
	 * 
	 * @param groupID			the ID of the group
	 * @param memberID			the ID of the member
	 */
	public synchronized void insertMember(String groupID, String memberID) {
		// Null IDs are ignored without error and create no entry.
		if (groupID == null || memberID==null) return;
		try {
			XDMap group = (XDMap)groups.get(groupID);
			if (group == null) {
				// A group is created on its first insert. removeMember never drops it again, so an
				// emptied group stays in the map.
				group = XDWorkspace.factory().createMap();
				groups.put(groupID,group);
			}
			// The member ID is both key and value. Inserting it twice keeps one entry, and
			// isMember can test the value for null.
			group.put(memberID,memberID);
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"insertMember",null,e);
		}
	}
	
	/**
	 * Removes a member from a group.
	 * 
	 * @param groupID			the ID of the group
	 * @param memberID			the ID of the member to be removed
	 */
	public synchronized void removeMember(String groupID, String memberID) {
		if (groupID == null || memberID==null) return;
		try {
			XDMap group = (XDMap)groups.get(groupID);
			// Removing from a missing group, or removing a member that is not there, does nothing.
			if (group == null) return;
			group.remove(memberID);
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"removeMember",null,e);
		}
	}

	/**
	 * Returns an enumeration of the member IDs of a group. 
	 * 
	 * @param groupID			the ID of the group
	 * 
	 * @return					the member IDs, null if the group does not exist
	 */
	public synchronized Enumeration members(String groupID) {
		// A null ID and an unknown group both give null, not an empty enumeration, so callers must
		// check for null.
		if (groupID == null) return null;
		try {
			XDMap group = (XDMap)groups.get(groupID);
			if (group == null) return null;
			return group.keys();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"members",null,e);
		}

	}

	/**
	 * Returns the number of members in a group.
	 * 
	 * @param groupID			the ID of the group
	 * 
	 * @return					the number of members
	 */
	public synchronized int size(String groupID) {
		// Unlike the other group methods, a null groupID is handed to checkParam instead of being
		// answered with a default. An unknown group counts 0.
		XDException.checkParam(JAVAclass(), "size", groupID, "groupID");
		try {
			XDMap group = (XDMap)groups.get(groupID);
			if (group == null) return 0;
			return group.size();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"size",null,e);
		}
	 }

	/**
	 * Checks whether or not an element is a member of a group.
	 *  
	 * @param groupID			the ID of the group
	 * @param memberID			the ID of the element to check for
	 * 
	 * @return					true if the element is a member of
	 * 							the group, false if not
	 */
	public synchronized boolean isMember(String groupID, String memberID) {
		if (groupID == null) return false;
		try {
			XDMap group = (XDMap)groups.get(groupID);
			if (group == null) return false;
			// This works because insertMember stores the member ID as its own value, which is
			// never null.
			return group.get(memberID) != null;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"isMember",null,e);
		}
	}

	/**
	 * Deletes a group with all its members.
	 * 
	 * @param groupID			the ID of the group to be deleted
	 */
	public synchronized void deleteGroup(String groupID) {
		if (groupID == null) return;
		try {
			// The whole member map is dropped in one step; nothing is done for the individual
			// members.
			groups.remove(groupID);
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"deleteGroup",null,e);
		}
	}

	/**
	 * Returns the target IDs recorded for the source, one entry per createRelation call, so
	 * duplicates appear. Returns null for a null ID or when the source has no relations.
	 */
	public synchronized Enumeration relations(String sourceID) {
		if (sourceID == null) return null;
		try {
			XDList rel = (XDList)relations.get(sourceID);
			if (rel == null) return null;
			return rel.elements();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"relations",null,e);
		}
	}

	/**
	 * Counts list entries, so a target related twice counts 2.
	 */
	public synchronized int count(String sourceID) {
		if (sourceID == null) return 0;
		try {
			XDList rel = (XDList)relations.get(sourceID);
			if (rel == null) return 0;
			return rel.size();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"count 1",null,e);
		}
	}

	/**
	 * Facts are nested: source ID maps to a map of target IDs, and each target maps to a list of
	 * fact OIDs. Returns null when either level is missing.
	 */
	public synchronized Enumeration facts(String sourceID, String targetID){
		if (sourceID == null || targetID == null) return null;
		try {
			XDMap spec = (XDMap)facts.get(sourceID);
			if (spec == null) return null;
			XDList fact = (XDList)spec.get(targetID);
			if (fact == null) return null;
			return fact.elements();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"facts",null,e);
		}
	}

	/**
	 * Counts the OIDs for one source and target pair, duplicates included.
	 */
	public synchronized int count(String sourceID, String targetID) {
		if (sourceID == null || targetID == null) return 0;
		try {
			XDMap spec = (XDMap)facts.get(sourceID);
			if (spec == null) return 0;
			XDList fact = (XDList)spec.get(targetID);
			if (fact == null) return 0;
			return fact.size();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"count 2",null,e);
		}
	}


	/**
	 * Creates a relation from a source to a target.
	 * The target ID is appended to the relation list of
	 * the source, which is created if needed.
	 * 
	 * @param sourceID			source of the relation
	 * @param targetID			target of the relation
	 * 
	 * @return					true if the relation was created,
	 * 							false if an ID is missing
	 */
	public synchronized boolean createRelation(String sourceID, String targetID) {
		// A null ID is the only case where false is returned and nothing is stored.
		if (sourceID == null || targetID == null) return false;
		try {
			// get relation list
			XDList rel = (XDList)relations.get(sourceID);
			if (rel == null) {
				rel = XDWorkspace.factory().createList();
				relations.put(sourceID,rel);
			}
			// Appended without a duplicate check, so the same target may appear several times.
			rel.addElement(targetID);
			return true;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"createRelation",null,e);
		}
	}
	
	/**
	 * Removes all relations from a source to a target.
	 * The relation list of the source is removed once it is empty.
	 * 
	 * @param sourceID			source of the relation
	 * @param targetID			target of the relation
	 * 
	 */
	public synchronized void deleteRelation(String sourceID, String targetID) {
		if (sourceID == null || targetID == null) return;
		try {
			XDList rel = (XDList)relations.get(sourceID);
			if (rel == null) return;
			// Walks backwards so that removing an entry does not shift the ones still to visit.
			// For [a, b, a] and target a, index 2 and then index 0 are removed, leaving [b].
			for (int pos=rel.size()-1; pos>=0; pos--) {
				if (rel.elementAt(pos).equals(targetID)) {
					rel.removeElementAt(pos);
				}
			}
			// An emptied list is dropped, so relations() returns null and count() returns 0 for
			// the source afterwards.
			if (rel.size() == 0) {
				relations.remove(sourceID);
			}
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"deleteRelation",null,e);
		}
	}
	
	public synchronized boolean createFact(String sourceID, String targetID, String OID) {
		// All three IDs are required; a missing one returns false and stores nothing.
		if (sourceID == null || targetID == null || OID == null) return false;
		try {
			// get target map of the source
			XDMap spec = (XDMap)facts.get(sourceID);
			if (spec == null) {
				spec = XDWorkspace.factory().createMap();
				facts.put(sourceID,spec);
			}
			// get fact list
			XDList fact = (XDList)spec.get(targetID);
			if (fact == null) {
				fact = XDWorkspace.factory().createList();
				spec.put(targetID,fact);
			}
			// As with relations, the same OID may be added more than once.
			fact.addElement(OID);
			return true;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"createFact",null,e);
		}
	}

	public synchronized void deleteFact(String sourceID, String targetID, String OID) {
		if (sourceID == null || targetID == null || OID == null) return;
		try {
			// get target map of the source
			XDMap spec = (XDMap)facts.get(sourceID);
			if (spec == null) return;
			// get fact list
			XDList fact = (XDList)spec.get(targetID);
			if (fact == null) return;
			// Walks backwards for the same reason as in deleteRelation; every copy of the OID is
			// removed.
			for (int pos=fact.size()-1; pos>=0; pos--) {
				if (fact.elementAt(pos).equals(OID)) {
					fact.removeElementAt(pos);
				}
			}
			// Pruning goes up both levels: an empty fact list is dropped, then the source map once
			// it holds no targets.
			if (fact.size() == 0) {
				spec.remove(targetID);
				if (spec.size() == 0)
					facts.remove(sourceID);
			}
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"deleteFact",null,e);
		}
	}
	
	/**
	 * Gets the next ID to be
	 * assigned to an object. With a database
	 * connection the ID comes from the connection,
	 * otherwise from an internal counter.
	 * 
	 * @return 				the next ID
	 */
	public synchronized long getNextID() {
		try {
			// With a connection, the connection supplies IDs and the local counter is left
			// untouched.
			if (xdConnection != null)
				return xdConnection.getNextID();
			return ++ID;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"getNextID",null,e);
		}
	}

	/**
	 * Gets the next OID to be
	 * assigned to an object. With a database
	 * connection the OID comes from the connection,
	 * otherwise it is the next ID as a string and
	 * the prefix is not used.
	 * 
	 * @param prefix		the prefix passed to the connection
	 * 
	 * @return 				the next OID
	 */
	public synchronized String getNextOID(String prefix) {
		try {
			if (xdConnection != null)
				return xdConnection.getNextOID(prefix);
			// Shares the counter with getNextID, so in memory a number is used only once, either
			// as an ID or as an OID. After IDs 0 and 1, the next OID is "2".
			return new Long(getNextID()).toString();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"getNextOID",null,e);
		}
	}

	/**
	 * Gets an enumeration over the cached objects.
	 * 
	 * @return				an enumeration over the cached objects
	 */
	public synchronized Enumeration objects() {
		try {
			return objects.elements();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"objects",null,e);
		}
	}

	/**
	 * Gets the object by its OID from the 
	 * cached objects.
	 * 
	 * @param id		the key (OID) of the requested object
	 * 
	 * @return			the object, null if none is found
	 */
	public synchronized XDObject getObject(String id) {
		try {
			if (id == null) return null;
			Object obj = objects.get(id);
			// An entry that is not an XDObject yields null, the same as a missing key.
			if (! ( obj instanceof XDObject) ) return null;
			return (XDObject)obj;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"getObject",null,e);
		}
	}
	/**
	 * Gets the object by its name from the 
	 * cached objects.
	 * 
	 * @param alias		the alias (name) of the requested object
	 * 
	 * @return			the object, null if none is found
	 */
	public synchronized XDObject getByName(String alias) {
		try {
			if (alias == null) return null;
			Object obj = names.get(alias);
			if (! ( obj instanceof XDObject) ) return null;
			return (XDObject)obj;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"getByName",null,e);
		}
	}

	/**
	 * Inserts an object into the cached objects
	 * under its OID.
	 * 
	 * @param object	the object to be cached
	 * 
	 * @return			false if the object or its OID is missing
	 * 					or the OID is already present
	 */
	public synchronized boolean insertObject(XDObject object){
		try {
			if (object == null)	return false;
			String id = object.getOID();
			if (id == null) return false;
			// An existing entry is never replaced. A second insert with the same OID returns
			// false, and the first object stays.
			if (containsObject(id)) return false;
			objects.put(id,object);
			return true;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"insertObject",null,e);
		}
	}

	/**
	 * A name maps to the object itself. The first object to take a name keeps it; a later insert
	 * returns false.
	 */
	public synchronized boolean insertName(String name, XDObject object){
		try {
			if (name == null || object == null)
					return false;
			if (containsName(name)) return false;
			names.put(name,object);
			return true;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"insertName",null,e);
		}
	}


	/**
	 * Removes the object by its OID from
	 * the cached objects, together with its name
	 * entry if that name points to this object.
	 * 
	 * @param id		the OID of the object to be removed
	 * 
	 * @return			the object that has been removed,
	 * 					null if the object doesn't exist
	 */
	public synchronized XDObject removeObject(String id) {
		try {
			if (id == null) return null;
			// Only an XDObject entry is removed. Any other entry under this OID stays, and null is
			// returned.
			XDObject object = getObject(id);
			if (object != null) {
				String name = object.getName();
				if (name != null) {
					XDObject o = getByName(name);
					// The name is removed only if it still points to this OID, so a name held by
					// another object is kept.
					if (o != null && o.getOID().equals(id))
						removeName(name);
				}
				objects.remove(id);
			}
			return object;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"removeObject",null,e);
		}
	}

	/**
	 * Removes the name entry of an object.
	 * 
	 * @param name		the name to be removed
	 * 
	 * @return			the object the name pointed to,
	 * 					null if there was none
	 */
	public synchronized XDObject removeName(String name) {
		try {
			if (name == null) return null;
			Object obj = names.get(name);
			// The entry is removed even when it is not an XDObject; null is returned in that case.
			names.remove(name);
			if (! ( obj instanceof XDObject) ) return null;
			return (XDObject)obj;
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"removeName",null,e);
		}
	}

	/**
	 * Writes the current ID and all maps to the stream
	 * and closes it. 
	 * 
	 * If the object manager is connected to a database, 
	 * the ID of the connection is written, otherwise the
	 * internal counter.
	 *  
	 * @param outputStream		the stream to write to
	 */
	public synchronized void saveObjects(ObjectOutputStream outputStream) {
        XDException.checkParam(JAVAclass(),"saveObjects",outputStream,"outputStream"); 
      try {
    	// The write order here (a Long ID, then objects, names, groups, relations and facts) must
    	// match the read order in loadObjects.
    	if (xdConnection != null) 
    		outputStream.writeObject(new Long(xdConnection.getID())); // get ID from connection
    	else
    		outputStream.writeObject(new Long(ID));
	  	outputStream.writeObject(objects);
	  	outputStream.writeObject(names);
	  	outputStream.writeObject(groups);
	  	outputStream.writeObject(relations);
	  	outputStream.writeObject(facts);
	  	outputStream.flush();
	  	// The stream is closed here, so callers cannot append to it afterwards.
	  	outputStream.close();
      } catch (Exception e) {
      	throw new XDException(JAVAclass(),"saveObjects",null,e);
      }
	}

	/**
	 * Reads the ID and all maps from the stream
	 * and closes it. 
	 * 
	 * If the object manager is connected to a database, 
	 * the ID is passed to the connection, otherwise it
	 * becomes the internal counter.
	 *  
	 * @param inputStream		the stream to read from
	 */
	public synchronized void loadObjects(ObjectInputStream inputStream) {
        XDException.checkParam(JAVAclass(),"loadObjects",inputStream,"inputStream"); 
        
		try {
	    	// The first object must be the Long written by saveObjects. With a connection it goes
	    	// to the connection instead of the local counter.
	    	if (xdConnection != null) 
				xdConnection.setID(((Long)inputStream.readObject()).longValue());
	    	else
	    		ID = ((Long)inputStream.readObject()).longValue();
            // The maps read here replace the current ones outright; nothing is merged with what
            // was held before.
            objects = (XDMap)inputStream.readObject();
            names = (XDMap)inputStream.readObject();
            groups = (XDMap)inputStream.readObject();
            relations = (XDMap)inputStream.readObject();
            facts = (XDMap)inputStream.readObject();
            inputStream.close();
        } catch (Exception e) {
        	throw new XDException(JAVAclass(),"loadObjects",null,e);
        }
	}

	/**
	 * Reads a serialized XDSObjectManager
	 * using the default deserialization.
	 *  
	 * @param stream			the stream to read from
	 */
	private void readObject(ObjectInputStream stream) {
        XDException.checkParam(JAVAclass(),"readObject",stream,"stream"); 
		try {
			// Restores the fields with Java's default deserialization; any failure is wrapped as
			// an XDException.
			stream.defaultReadObject();
        } catch (Exception e) {
        	throw new XDException(JAVAclass(),"readObject",null,e);
        }
	}
	/**
	 * Checks whether or not the passed in OID corresponds to an
	 * object in the cache. 
	 * 
	 * @param id		the OID to be checked for
	 * 
	 * @return			true if the OID exists in the cache,
	 *					false if not
	 */
	public synchronized boolean containsObject(String id) {
		try {
			if (id == null) return false;
			return objects.containsKey(id);
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"cobtainsObject",null,e);
		}
	}
	/**
	 * Checks only that the name key exists, whatever object it maps to.
	 */
	public synchronized boolean containsName(String alias) {
		try {
			if (alias == null) return false;
			return names.containsKey(alias);
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"containsName",null,e);
		}
	}

	/**
	 * Closes the database connection, if any. 
	 * 
	 */
	public synchronized void close() {
		try {
			// Only the connection is closed; the maps stay as they are.
			if (xdConnection != null)
				xdConnection.close();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"close",null,e);
		}
	}

	/**
	 * Commits all objects.
	 */
	public synchronized void commitObjects(){
		
	}

	/**
	 * Commits all objects and, if connected,
	 * the database connection.
	 * 
	 */
	public synchronized void commit() {
		try {
			// Objects are committed before the connection. commitObjects does nothing in this
			// class.
			commitObjects();
			if (xdConnection != null)
				xdConnection.commit();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"commit",null,e);
		}
	}
	
	/**
	 * Checkpoints all objects.
	 * 
	 */
	public synchronized void checkpoint() {
		try {
			// A checkpoint commits the objects, since there is no separate object checkpoint step,
			// and then checkpoints the connection.
			commitObjects();
			if (xdConnection != null)
				xdConnection.checkpoint();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"checkpoint",null,e);
		}

	}

	/**
	 * Rollbacks all objects.
	 */
	public synchronized void rollbackObjects(){
		
	}

	/**
	 * Rolls back all objects and, if connected,
	 * the database connection.
	 * 
	 */
	public synchronized void rollback() {
		try {
			// Objects roll back before the connection. rollbackObjects does nothing in this class.
			rollbackObjects();
			if (xdConnection != null)
				xdConnection.rollback();
		} catch (Exception e) {
			throw new XDException(JAVAclass(),"rollback",null,e);
		}
	}
	
	/**
	 * Commits a single object. Does nothing here.
	 * 
	 * @param object		the object to be committed
	 */
	public synchronized void commitObject(Object object){
		
	}


	/**
	 * Rolls back a single object. Does nothing here.
	 * 
	 * @param object		the object to be rolled back
	 */
	public synchronized void rollbackObject(Object object){
		
	}
	
	/**
     * Returns the class name of this object manager. 
     * 
     * @return             		the class name 
     */
	public String JAVAclass() {
		return getClass().getName();
	}

	/**
     * Returns the class name of this object manager. 
     * 
     * @return             		the class name 
     */
	public String toString() {
			return JAVAclass();
	}
}
