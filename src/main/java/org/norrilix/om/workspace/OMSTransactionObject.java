package org.norrilix.om.workspace;

/**
 * <p>This is the reference implementation for the
 * "Object Model - Transaction Object" interface.</p>
 */


public class OMSTransactionObject implements OMTransactionObject
{
  //
  // members
  //

  protected String oid;
  /**
   * Holds one of the value-type constants of OMTransactionObject. The empty constructor leaves it
   * 0, which equals UNDEF.
   */
  protected int type;
  /**
   * Holds one of the command constants. The empty constructor leaves 0, which matches no command.
   * Neither field is range-checked.
   */
  protected int cmd;
  protected String name;
  protected String className;
  protected Object value;
  
  //
  // constructor
  //
  
  /**
   * Empty constructor.<br>
   */
  
  public OMSTransactionObject()
  {
  } // OMSTransactionObject
  
  /**
   * Constructor which sets all values.
   * 
   * @param oid The OID
   * @param type The type
   * @param cmd The cmd
   * @param className The class name
   * @param value The value
   */
  
  public OMSTransactionObject(String oid,int type,int cmd,String className,Object value)
  {
    // The name is not set here. It stays null until setName is called.
    setOID(oid);
    setType(type);
    setCMD(cmd);
    setClassName(className);
    setValue(value);
  }

  /**************************************************************************/
  //
  //  OMTransactionObject interface
  //

  public synchronized void setOID(String oid)
    {
      this.oid = oid;
    } // setOID

  public synchronized String getOID()
    {
      return this.oid;
    } // getOID
  
  public synchronized void setType(int type)
    {
      this.type = type;
    } // setType
  
  public synchronized int getType()
    {
      return this.type;
    } // getType
  
  public synchronized void setCMD(int cmd)
    {
      this.cmd = cmd;
    } // setCMD
  
  public synchronized int getCMD()
    {
      return this.cmd;
    } // getCMD
  
  public synchronized void setName(String name)
    {
      this.name = name;
    } // setName
  
  public synchronized String getName()
    {
      return this.name;
    } // getName
  public synchronized void setClassName(String className)
    {
      this.className = className;
    } // setClassName
  
  public synchronized String getClassName()
    {
      return this.className;
    } // getClassName
  
  public synchronized void setValue(Object value)
    {
      this.value = value;
    } // setValue
  
  public synchronized Object getValue()
    {
      return this.value;
    } // getValue  
   
  public String JAVAclass()
  {
    return this.getClass().getName();
  } // JAVAclass

  public String toString()
  {
    return JAVAclass();
  } // toString

} // OMSTransactionObject
