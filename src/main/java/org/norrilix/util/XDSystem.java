package org.norrilix.util;

import java.io.FileInputStream;
import java.util.Properties;

import org.norrilix.XDException;
import org.norrilix.db.DBMap;

/**
 * --- Class ---
 * XDSystem. Class that controls properties for XD stuff.
 */
public class XDSystem
{

  public static DBMap properties = new org.norrilix.db.dbs.DBSHashtable(true);

  /**
   * --- Method ---
   * Adds Property: Property that will "override"
   * the system properties. Something like
   * xd.channel.password="<password>"
   * Important in a much concurrent way, in which the real
   * properties of the session would stop working in the place
   * of others
   * @param name 
   * @param value
   */
  public static void addProperty(String name, String value)
  {
    if (name == null || value == null)
    {
      return;
    }
    try
    {
      properties.put(name, value);
    }
    catch (Exception e)
    {
      throw new XDException("XDSystem", "addProperty", null, e);
    }
  }
  
  /**
   * --- Method ---
   * Gets Property from the specific defined properties.
   * @param name
   * @param defaultValue
   * @return
   */
  public static String getProperty(String name, String defaultValue)
  {
    try
    {
      String property  = (String)properties.get(name);
      if (property != null)
      {
        return(property);
      }
      return(System.getProperty(name, defaultValue));
    }
    catch (Exception e)
    {
      throw new XDException("XDSystem", "getProperty", null, e);
    }
  }

  /**
   * --- Method ---
   * Loads Property File
   * @param fileName
   */
  public static void loadPropertyFile(String fileName)
  {
    if (fileName == null || fileName.length() == 0)
    {
      return;
    }
    try
    {
      FileInputStream in = new FileInputStream(fileName);
      try
      {
        Properties props = System.getProperties(); 
        props.load( in );
      }
      finally
      {
        in.close();
      }
    }
    catch (Exception e)
    {
      throw new XDException("XDSystem", "loadPropertyFile", null, e);
    }
  }
}
