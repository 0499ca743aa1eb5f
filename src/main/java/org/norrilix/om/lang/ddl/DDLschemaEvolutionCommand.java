package org.norrilix.om.lang.ddl;

/**
 * The class <code>DDLschemaEvolutionCommand</code> encapsulates a
 * schema evolution command for the O<SUP>2</SUP>DL database definition
 * language.
 * Schema evolution commands are used to change the type definitions in
 * O<SUP>2</SUP>.
 */

public class DDLschemaEvolutionCommand {
	
// constants
  public static final int RENAME   = 0;
  /**
   * Command codes. Neither constructor nor setCommand checks that the value is one of these.
   */
  public static final int DELETE   = 1;
  public static final int ADD      = 2;
  public static final int CHANGE   = 3;
  public static final int SWAP     = 4;
  public static final int DELETEPROP = 5;
  
// variables
  // command
  private int command;
  private int objectType;
  
  // name/newName
  private String name;
  private String newName;
  
  // typeDesc field
  private DDLtypeDesc typeDesc;
  
// constructors
  /**
   * Constructs a <code>DDLschemaEvolutionCommand</code> object.
   * @param command  The ddl command
   * @param name     The name of the class/type the command refers to
   * @param newName  The new name of the class/type
   */
  public DDLschemaEvolutionCommand(int command, String name, String newName) {
    // This constructor leaves typeDesc null, so getTypeDesc returns null for plain rename-style
    // commands.
    setCommand(command); 
    setName(name); 
    setNewName(newName);
  }
  
  /**
   * Constructs a <code>DDLschemaEvolutionCommand</code> object.
   * @param command  The ddl command
   * @param typeDesc The type/class description
   * @param name     The name of the class/type the command refers to
   * @param newName  The new name of the class/type
   */
  public DDLschemaEvolutionCommand(int command, 
                   DDLtypeDesc typeDesc, 
                   String name, String newName) {
	  // Each field is set independently, so the order of these calls does not matter.
	  setCommand(command); 
    setTypeDesc(typeDesc); 
    setName(name);
    setNewName(newName);
	}
	
// selectors
  /**
   * Sets the evolution command.
   * @param command The command, e.g. <code>RENAME</code>
   */
  public void setCommand(int command) {
    this.command = command;
  }
  
  /**
   * Returns the evolution command.
   * @return The command, e.g. <code>DELETE</code>
   */
  public int getCommand() {
    return command;
  }
  
  /**
   * Sets the name of the class/type the command refers to.
   * @param name The name
   */
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * Returns the name of the class/type the command refers to.
   * @return The name
   */
  public String getName() {
    return name;
  }
  
  /**
   * Sets the new name of the class/type
   * @param newName The new name
   */
  public void setNewName(String newName) {
    this.newName = newName;
  }
  
  /**
   * Returns the new name of the class/type
   * @return The new name
   */
  public String getNewName() {
    return newName;
  }
  
  /**
   * Sets the type description field.
   * @param typeDesc The type description
   */
  public void setTypeDesc(DDLtypeDesc typeDesc) {
    this.typeDesc = typeDesc;
  }
  
  /**
   * Returns the type description of the type.
   * @return The type description
   */
  public DDLtypeDesc getTypeDesc() {
    return typeDesc;
  }
  
// functions
  public String JAVAclass() {
    return this.getClass().getName();
  }

  /**
   * Returns the name of this object's class.
   * @return The string
   */
  public String toString() {
    // Prints only the class name, not the command, names or type description.
    return JAVAclass();
  }
}
