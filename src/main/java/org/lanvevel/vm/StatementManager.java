package org.lanvevel.vm;

/**
 * The StatementManager manages all all statements and data
 * of a object or a method.
 */

public interface StatementManager {

  public void addStatement (Statement stmt);
  public int getCurrentStatementPos();
  public void init ();
  public void setName  (String name);
  public ObjectDescTable getObjectDescTable ();
  public void setModuleDesc (ObjectDesc moduleDesc);
  public ObjectDesc getModuleDesc ();
}
