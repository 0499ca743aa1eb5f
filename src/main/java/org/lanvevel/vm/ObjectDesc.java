package org.lanvevel.vm;

/**
 * interface ObjectDesc: Interface of an object descriptor that
 * fully describes a language object. This Interface defines
 * public constants that are used by the classes of the VM.
 */

public interface ObjectDesc extends LangObject {


  public static final int UNDEF     =  0;
  public static final int CONST     =  1;
  public static final int VAR       =  2;
  public static final int UNDEFVAR  =  3;
  public static final int MODULE    =  4;
  public static final int      NULL = 9;
  public static final int INTEGER   = 10;
  public static final int REAL      = 11;
  public static final int BOOLEAN   = 12;
  public static final int STRING    = 13;
  public static final int DATE      = 14;
  public static final int LIST      = 15;
  public static final int OBJECT    = 16;

  // Methods:

  /** getID  returns the id of the descriptor
   */
  public String getID  ();

  /** setID  sets the id of the descriptor
   */
  public void setID  (String id);

  /** isNull  returns true when the value of a descriptor is null.
   */
  public boolean isNull  ();

  /** setNull  sets the value of the descriptor to null.
   */
  public void setNull  (boolean disable);

  /** getName  returns the name of the descriptor
   */
  public String getName  ();

  /** setName  sets the namen of the descriptor
   */
  public void setName  (String name);

  /** getDescClass  returns the descriptor class.
   * @return the int value of the class
   * @see #UNDEF
   * @see #CONST
   * @see #VAR
   * @see #UNDEFVAR
   * @see #MODULE
   */
  public int getDescClass  ();

  /** setDescClass  sets the descriptor class.
   */
  public void setDescClass  (int descClass);

  /** getType  returns the descriptor type.
   * @return the int value of the type
   * @see #NULL
   * @see #INTEGER
   * @see #REAL
   * @see #BOOLEAN
   * @see #STRING
   * @see #DATE
   * @see #LIST
   * @see #OBJECT
   */
  public int getType  ();

  /** setType  sets the descriptor type.
   */
  public void setType  (int type);

  /** getValue  returns the descriptor value.
   */
  public Object getValue  ();

  /** setValue  sets the descriptor value.
   */
  public void setValue  (Object val);

  /** isValid  returns true when descriptor is valid
   */
  public boolean isValid  ();
  public boolean isEqualTo (ObjectDesc desc);

  public String getDescClassRep  ();
  public String getTypeRep  ();
  public String getValueRep  ();

  public Object cloneObjectDesc (ObjectDesc obj);
  public Object cloneObject ();

}
