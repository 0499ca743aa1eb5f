package org.lanvevel.lang;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

import org.lanvevel.vm.XDInterpreterManager;

/**
 * This is the eLanveVel Meta Object Manager.
 * <P>
 * Remote interface for managing objects, groups, relations, facts,
 * attributes, values and methods of a meta object store, with transacted
 * commit and rollback.
 **/
public abstract interface XDMetaObject
	extends Remote {

/**
 * The next OID facility.
 */
	public abstract String getNextOID()
		throws RemoteException;

/**
 * The commit facility. Flushes the changes via the meta object store.
 */
	public abstract void commit()
		throws RemoteException;

/**
 * The rollback facility. Rolls back the changes made since the last commit.
 */
	public abstract void rollback()
		throws RemoteException;

/**
 * Insert a member into a group class.
 */
	public abstract void insertMember(String pGroup, String pOID)
		throws RemoteException;
	
/**
 * Remove a member from a group class.
 */
	public abstract void removeMember(String pGroup, String pOID)
		throws RemoteException;

/**
 * Return an iterator over the OIDs of the members of a group class.
 */
	public abstract XDIterator members(String pGroup)
		throws RemoteException;

/**
 * Check whether an OID is a member of a group class.
 */
	public abstract boolean isMember(String pGroup, String pOID)
		throws RemoteException;

/**
 * Delete a group.
 */
	public abstract void deleteGroup(String pGroup)
		throws RemoteException;

/**
 * Create a new object with no alias.
 */
	public abstract void createObject(String pOID)
		throws RemoteException;	
	
/**
 * Create a new object with an alias.
 */
	public abstract void createObject(String pOID, String pAlias)
		throws RemoteException;	

/**
 * Create a new object with an alias and a class.
 */
	public abstract void createObject(String pOID, String pAlias, String pClass)
		throws RemoteException;	

/**
 * Create a new object with an alias, a class and a further argument.
 */
	public abstract void createObject(String pOID, String pAlias, String pClass,
			String pExtra)
		throws RemoteException;	
	
	//...object
	
/**
 * Retrieve the OID associated with an object alias.
 */
	public abstract String retrieveOID(String pAlias)
		throws RemoteException;

/**
 * If parameter is object id then return true.
 */
	public abstract boolean containsOID(String pOID)
		throws RemoteException;
		
/**
 * Retrieve the object name associated with an OID.
 */
	public abstract String retrieveAlias(String pOID)
		throws RemoteException;

/**
 * If parameter is object alias then return true.
 */
	public abstract boolean containsAlias(String pAlias)
		throws RemoteException;
		
/**
 * Delete a named object
 */
	public abstract void deleteObject(String alias)
		throws RemoteException;

	//...relation
	
/**
 * Create relation name for an OID
 */
	public abstract void createRelation(String OID, String name)
		throws RemoteException;

/**
 * Return an iterator for the relations for the pOID.
 */
	public abstract XDIterator relations(String pOID)
		throws RemoteException;

/**
 * Delete a single relation
 */
	public abstract void deleteRelation(String OID, String name)
		throws RemoteException;

	//...fact
	
/**
 * Create fact for an OID x relation x targetOID 
 */
	public abstract void createFact(String OID, String relation, String target)
		throws RemoteException;

/**
 * Return an iterator for the facts (targets) for the pOID and 
 * pRelationOID.
 */
	public abstract XDIterator facts(String pOID, String pRelationOID)
		throws RemoteException;

/**
 * Delete a fact
 */
	public abstract void deleteFact(String OID, String relation, String target)
		throws RemoteException;

	//...attribute
	
/**
 * Create a new attribute for an OID.
 */
	public abstract void createAttribute(String OID, String name)
		throws RemoteException;

/**
 * Delete a single attribute
 */
	public abstract void deleteAttribute(String OID, String name)
		throws RemoteException;

/**
 * Return an iterator for the attributes for the pOID.
 */
	public abstract XDIterator attributes(String pOID)
		throws RemoteException;

	//...value
	
/**
 * Create attribute value for an OID. All values are Objects.
 */
	public abstract void createValue(String OID, String attribute, Object value)
		throws RemoteException;

/**
 * Get the first value
 */
	public abstract Object getValue(String OID, String attribute)
		throws RemoteException;

/**
 * Return an iterator for the values for the pOID and attribute.
 */
	public abstract XDIterator values(String pOID, String pAttr)
		throws RemoteException;

/**
 * Check a single OID - attribute - value triple into a logical knowledge
 * store.
 */
	public abstract void check(String OID, String attribute, Object value)
		throws RemoteException;		
	
/**
 * Check a single OID - attribute - value triple into a logical knowledge
 * store, with an additional OX value.
 */
	public abstract void check(String OID, String attribute, Object value, 
			Object OX)
		throws RemoteException;
	
/**
 * Retract the values of an OID - attribute pair from a logical knowledge
 * store.
 */
	public abstract void retract(String OID, String attribute)
		throws RemoteException;
	
/**
 * Retract a fact from a logical knowledge store.
 */
	public abstract void retract(String OID, String attribute, Object OX)
		throws RemoteException;
		
/**
 * Find a single value for an OID - attribute pair.
 */
	public abstract Object matchFirstValue(String OID, String attribute)
		throws RemoteException;		

/**
 * Find the matches for an OID - attribute pair.
 */
	public abstract XDIterator match(String OID, String attribute)
		throws RemoteException;

/**
 * Find the matches for an OID - attribute pair, optionally sorted.
 */
	public abstract XDIterator match(String OID, String attribute,
			boolean pSort)
		throws RemoteException;

/**
 * Find OID in relation to OX value(s).
 */
	public abstract XDIterator match(String OID, String attribute, Object OX)
		throws RemoteException;
	
//
// system methods
//

/**
 * Main interface for creating methods as objects.
 */
	public abstract void createMethod(String pClassName, String pMethod,
			String pParent)
		throws RemoteException;

/**
 * Create the method by compiling the source. The source parameter is the
 * text of the object method.
 */
	public abstract String createMethod(String pClassName,
			String pMethodName, String pSource, boolean debugger)
		throws RemoteException;

/**
 * Create a script as a method.
 */
	public abstract String createScript(String pClassName, String pMethodName,
			String pSource, boolean errLog)
		throws RemoteException;

/**
 * Check the syntax of code for a class.
 */
	public abstract String checkSyntax(String pClassName, String pCode)
		throws RemoteException;

/**
 * Remove a method of a class.
 */
	public abstract void deleteMethod(String className, String methodName)
		throws RemoteException;

/**
 * Return all methods defined on a class in an iterator.
 */
	public abstract XDIterator methods(String className)
		throws RemoteException;

/**
 * Return all parameters of the method in an iterator.
 */
	public abstract XDIterator parameters(String className, String methodName)
		throws RemoteException;

/**
 * Return the class name for an object method.
 */
	public abstract String getClassName(String OID, String methodName)
		throws RemoteException;

/**
 * Get the text of a compiled object method.
 */
	public abstract String getScript(String className, String methodName)
		throws RemoteException;

/**
 * Get the script path for the method of a class.
 */
	public abstract String getScriptPath(String className, String methodName)
		throws RemoteException;

/**
 * Execute a method of a class with the actual parameters.
 */
	public abstract Object execMethod(String className, String methodName,
			Object[] actParams)
		throws RemoteException;

/**
 * Execute a method of a class using a thread cache and interpreter manager.
 */
	public abstract Object execMethod(String className, String methodName,
			Hashtable threadCache, XDInterpreterManager im, String socketId)
		throws RemoteException;

/**
 * Execute a method on an instance.
 */
	public abstract Object execInstanceMethod(XDMetaMethod method, Object[] args)
		throws RemoteException;

/**
 * Return the queries object algebra for operating on result iterators.
 */
	public abstract XDAlgebra algebra()
		throws RemoteException;

	}
