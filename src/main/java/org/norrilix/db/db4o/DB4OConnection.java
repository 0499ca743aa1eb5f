package org.norrilix.db.db4o;

import com.db4o.ObjectContainer;

import java.util.Hashtable;
import java.util.Vector;

import org.norrilix.db.DBConnection;
import org.norrilix.db.DBList;
import org.norrilix.db.DBMap;
import org.norrilix.db.DBObjectManager;

/**
 * DBConnection for db4o. The setters only record URL, user, password and mode in fields. The
 * static helpers at the end work on any Object, not only on objects of this package.
 */
public class DB4OConnection implements DBConnection
{
	// static keys
	public static final String IDOBJ       		= "IDOBJ";
	public static final String BINDINGS    		= "BINDINGS";
	public static final String DBOBJECTS   		= "DBOBJECTS";

	protected DBObjectManager 		objectManager;

	protected String	dbURL;
	protected String	user;
	protected String	pw;

	protected int				mode;
	protected int				state;
	protected long				ID;
	protected String			dbPrefix;
	
	protected Hashtable			bindings;
	protected Hashtable			objects;
	
	protected Vector			idVector;

	ObjectContainer db;

	public DB4OConnection()
	{
		// Both constructors start from these values: state 0, ID -1 and an empty dbPrefix.
		state		= 0;
		ID       	= -1;
		dbPrefix	= "";
	}


// __________________________________________________
//
	public DB4OConnection(String dbURL, String user, String pw, int mode)
	{
		// this() must come first so the defaults above are set before the connection parameters
		// are stored.
		this();
		this.dbURL		= dbURL;
		this.user		= user;
		this.pw			= pw;
		this.mode		= mode;
	}


// __________________________________________________
//
	public void setDBName(String dbName)
	{
		// The database name is kept in dbURL, so setDBName and the URL given to the constructor
		// overwrite each other.
		this.dbURL = dbName;
	}


// __________________________________________________
//
	public void setDBUser(String dbUser)
	{
		this.user = dbUser;
	}


// __________________________________________________
//
	public void setDBUserPW(String dbUserPW)
	{
		this.pw = dbUserPW;
	}


// __________________________________________________
//
	public void setDBMode(int mode)
	{
		this.mode = mode;
	}


// __________________________________________________
//
	public void setObjectManager(DBObjectManager objectManager)
	{
	}


// __________________________________________________
//
	public DBObjectManager getObjectManager()
	{
		return null;
	}


// __________________________________________________
//
	public int getState()
	{
		return 0;
	}


// __________________________________________________
//
	public void setState(int state)
	{
	}


// __________________________________________________
//
	public void joinSession()
	{
	}


// __________________________________________________
//
	public void open()
	{
	}


// __________________________________________________
//
	public void create(String idPrefix)
	{
	}


// __________________________________________________
//
	public void close()
	{
	}


// __________________________________________________
//
	public void shutdown(String dbURL)
	{
	}
	

// __________________________________________________
//
	public void commit()
	{
	}


// __________________________________________________
//
	public void checkpoint()
	{
	}


// __________________________________________________
//
	public void rollback()
	{
	}


// __________________________________________________
//
	public void setID(long id)
	{
	}


// __________________________________________________
//
	public long getID()
	{
		return 0;
	}


// __________________________________________________
//
	public long getNextID()
	{
		return 0;
	}


// __________________________________________________
//
	public String getNextOID(String idPrefix)
	{
		return null;
	}


// __________________________________________________
//
	public void bind(String name, Object object)
	{
	}


// __________________________________________________
//
	public void unbind(String name)
	{
	}


// __________________________________________________
//
	public Object lookup(String name)
	{
		return null;
	}


// __________________________________________________
//
	public DBMap createMap(String oid, String cluster)
	{
		return null;
	}


// __________________________________________________
//
	public DBList createList(String oid, String cluster)
	{
		return null;
	}


// __________________________________________________
//
	public boolean containsObject(String oid)
	{
		return false;
	}


// __________________________________________________
//
	public String createObject(String oid, String name, String className)
	{
		return null;
	}


// __________________________________________________
//
	public Object loadObject(String oid)
	{
		return null;
	}


// __________________________________________________
//
	public Object retrieveDatabaseObject(String oid)
	{
		return null;
	}


// __________________________________________________
//
	public void deleteObject(String oid)
	{
	}


// __________________________________________________
//
	public void updateAttribute(String oid, String attrName, Object value)
	{
	}


// __________________________________________________
//
	public void deleteAttribute(String oid, String attrName)
	{
	}


// __________________________________________________
//
	public Object conv2javaobj(Object object)
	{
		return null;
	}


// __________________________________________________
//
	public Object conv2dbobj(Object obj)
	{
		return null;
	}


// __________________________________________________
//
	public static boolean isDB4ODatastructure(Object datastructure)
	{
		// True for DB4OHashtable, DB4OVector and any other class carrying the marker interface. It
		// is false for null, since instanceof never matches null.
		return (datastructure instanceof DB4ODatastructure);
	}


// __________________________________________________
//
	public static boolean isDB4OBaseObject(Object baseObject)
	{
		// False for null and for any object not derived from DB4OBaseObject.
		return (baseObject instanceof DB4OBaseObject);
	}


// __________________________________________________
//
	public static void setConnection(Object baseObject, DB4OConnection connection)
	{
		// Null and objects of other types are skipped silently, so callers can pass any object
		// without checking its type first.
		if (isDB4OBaseObject(baseObject))
		{
			((DB4OBaseObject)baseObject).setConnection(connection);
		}
	}
}
