package org.norrilix.util;

import org.norrilix.XDException;
import org.norrilix.db.DBMap;

/**
 * --- Class ---
 * XDPropertyManager. Class that manages properties like XDSystem
 * but gets the property first from the added properties.
 */
public class XDPropertyManager extends XDSystem
{

  public DBMap localProperties = new org.norrilix.db.dbs.DBSHashtable(true);

  /**
   * --- Method ---
   * Adds Property
   * @param name
   * @param value
   */
  public void add(String name, String value)
  {
    if (name == null || value == null)
    {
      return;
    }
    try
    {
      localProperties.put(name, value);
    }
    catch (Exception e)
    {
      throw new XDException("XDSystem", "add", null, e);
    }
  }
  
  /**
   * --- Method ---
   * Gets Property: Get the property defined under the given name,
   * given in the localProperties, else the system properties
   * @param name
   * @param defaultValue
   * @return
   */
  public String get(String name, String defaultValue)
  {
    try
    {
      String property  = (String)localProperties.get(name);
      if (property != null)
      {
        return(property);
      }
      return(getProperty(name, defaultValue));
    }
    catch (Exception e)
    {
      throw new XDException("XDSystem", "get", null, e);
    }
  }

  //--- String Representation ---

  /**
   * --- Method ---
   */
	public String JAVAclass()
	{
		return(getClass().getName());
	}

  /**
   * --- Method ---
   */
  public String toString()
  {
    return(JAVAclass());
  }

}
