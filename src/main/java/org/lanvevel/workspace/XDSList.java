package org.lanvevel.workspace;

import java.util.Enumeration;
import java.util.Vector;

import org.norrilix.db.DBDatastructure;
import org.norrilix.db.DBList;
import org.lanvevel.XDException;
import org.lanvevel.XDList;
import org.lanvevel.XDWorkspace;

/**
*	XDSList
*/

public class XDSList extends XDSBaseObject implements XDList, DBDatastructure
{
	/**
	 * The constructor sets exactly one backend: vector when a DBList is given, otherwise
	 * localVector. Every method prefers vector, so once setObject installs a DBList, anything left
	 * in localVector is no longer reached.
	 */
	protected transient DBList vector;
	protected transient Vector localVector;

	/** constructor backed by the supplied DBList, or by a local vector when none is supplied */
	public XDSList(DBList list)
	{
		try
		{
			if(list != null)
			{
				vector = list;
				// The list takes its OID from the backend, so both share one identity.
				setOID(list.getOID());
			}
			else
			{
				localVector = new Vector();
				// A local list still gets an OID from the workspace factory, which must therefore
				// already be available.
				setOID(XDWorkspace.factory().getNextOID());
			}
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "XDSList", null, e));}
	}

	/** used to set the datastructure backend object after construction and loading is complete */
	/** must be a DBList backend */
	public synchronized void setObject(Object o)
		{if(o instanceof DBList) vector = (DBList)o;}

	/** used to get the datastructure backend object after construction and loading is complete */
	public synchronized Object getObject()
		{return(vector);}

	/** adds an element to the end of the list */
	public synchronized void addElement(Object obj)
	{
		try
		{
			if(vector != null)
				vector.addElement(obj);
			else
				localVector.addElement(obj);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "addElement", null, e));}
	}

	/** returns the element at a specified index */
	public synchronized Object elementAt(int index)
	{
		try
		{
			// An index outside 0..size()-1 fails in the backend, and the error reaches the caller
			// wrapped in an XDException.
			if(vector != null)
				return(vector.elementAt(index));
			else
				return(localVector.elementAt(index));
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "elementAt", null, e));}
	}

	/** returns an enumeration of elements */
	public synchronized Enumeration elements()
	{
		try
		{
			// The enumeration is read after this lock is released, so changes made meanwhile may
			// show through.
			if(vector != null)
				return(vector.elements());
			else
				return(localVector.elements());
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "elements", null, e));}
	}

	/** inserts an element at a specified index */
	public synchronized void insertElementAt(Object obj, int index)
	{
		try
		{
			// On the local Vector, index may range from 0 to size(). Passing size() appends, and
			// later elements shift up by one.
			if(vector != null)
				vector.insertElementAt(obj, index);
			else
				localVector.insertElementAt(obj, index);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "insertElementAt", null, e));}
	}

	/** is the list empty */
	public synchronized boolean isEmpty()
	{
		try
		{
			if(vector != null)
				return(vector.isEmpty());
			else
				return(localVector.isEmpty());
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "isEmpty", null, e));}
	}

	/** remove all elements from the list */
	public synchronized void removeAllElements()
	{
		try
		{
			if(vector != null)
				vector.removeAllElements();
			else
				localVector.removeAllElements();
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "removeAllElements", null, e));}
	}

	/** remove the element at a specified index */
	public synchronized void removeElementAt(int index)
	{
		try
		{
			if(vector != null)
				vector.removeElementAt(index);
			else
				localVector.removeElementAt(index);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "removeElementAt", null, e));}
	}

	/** set the element at a specified index */
	public synchronized void setElementAt(Object obj, int index)
	{
		try
		{
			// Unlike insertElementAt, the index must already exist, below size(), so this cannot
			// append.
			if(vector != null)
				vector.setElementAt(obj, index);
			else
				localVector.setElementAt(obj, index);
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "setElementAt", null, e));}
	}

	/** number of elements stored */
	public synchronized int size()
	{
		try
		{
			if(vector != null)
				return(vector.size());
			else
				return(localVector.size());
		}
		catch(Exception e)
		{throw(new XDException(JAVAclass(), "size", null, e));}
	}

	/** accesses the JAVA class name of the object */
	public String JAVAclass()
		{return(getClass().getName());}

	/** accesses the JAVA class name of the object */
	public String toString()
		{return(JAVAclass());}
}
