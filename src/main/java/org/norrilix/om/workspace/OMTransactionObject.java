package org.norrilix.om.workspace;

import java.io.Serializable;

/**
 * <p>This is the interface for the "Object Model - Transaction Object".</p>
 * 
 * <h4>Implemented interfaces:</h4>
 * <div style="margin-left: 2em;">
 * <li>java.io.Serializable</li>
 * </div>
 */



public interface OMTransactionObject extends Serializable
{
  //  local types
  
  public static final int UNDEF = 0;
  /**
   * The value is a plain Java value. OMSObjectManager converts values outside isJavaBaseType to
   * String.
   */
  public static final int BASETYPE = 1;
  /**
   * The value is the OID of the referenced OMBaseObject, not the object itself.
   */
  public static final int OBJREF = 2;
  /**
   * Has the same value 2 as OBJREF, so both cannot appear as case labels in one switch.
   */
  public static final int OBJECT = 2;
  
  /**
   * Command codes run from 1 to 6. 0 is not among them and is what an unset int field holds.
   */
  public static final int CMD = 1;
  public static final int CREATE = 2;
  public static final int DELETE = 3;
  public static final int UPDATE = 4;
  public static final int CREATEATTR = 5;
  public static final int DELETEATTR = 6;

  //
  // methods
  //

  /**
   * Sets the OID.
   * 
   * @param oid The OID
   */

  public void setOID(String oid);

  /**
   * Returns the OID.
   * 
   * @return The OID
   */

  public String getOID();
  
  /**
   * Sets the type of value.
   * 
   * @param type The type of value
   */

  public void setType(int type);

  /**
   * Returns the type of value.
   * 
   * @return The type of value
   */

  public int getType();  
  
  /**
   * Sets the command
   * 
   * @param cmd The command
   */

  public void setCMD(int cmd);

  /**
   * Returns the command.
   * 
   * @return The command
   */

  public int getCMD();
  
  /**
   * Sets the name of the transaction object.
   * 
   * @param name The name of the transaction object
   */

  public void setName(String name);

  /**
   * Returns the name of the transaction object.
   * 
   * @return The name of the transaction object
   */

  public String getName();
  
  /**
   * Sets the name of the class of the transaction object.
   * 
   * @param className  The class name of the transaction object
   */

  public void setClassName(String className);

  /**
   * Returns the class name of the transaction object
   * 
   * @return The class name of the transaction object
   */

  public String getClassName();
    
  /**
   * Sets the value of the transaction object.
   * 
   * @param value  The value of the transaction object
   */

  public void setValue(Object value);

  /**
   * Returns the value of the transaction object
   * 
   * @return The value of the transaction object
   */

  public Object getValue();

}
