package org.lanvevel.vm.ml;

/** Method base class of ML environment.
**/
public class MLMethod
{
  /**
   * Path, script name and script are independent; the setters accept null and nothing checks them
   * against each other.
   */
  protected String path;
  protected String scriptName;
  protected String script;


  /* initializes the method object; does nothing here */
  public synchronized void initMethodObject()
  { 
  }


/** Set path of this method. ***/
  public synchronized void setPath(String path)
  {
    this.path = path;
  }


/** Get path of this method. ***/
  public synchronized String getPath()
  {
    return path;
  }


/** Set script name of this method. ***/
  public synchronized void setScriptName(String name)
  {
    scriptName = name;
  }


/** Get script name of this method. ***/
  public synchronized String getScriptName()
  {
    return scriptName;
  }


/** Set script of this method. ***/
  public synchronized void setScript(String script)
  {
    this.script = script;
  }


/** Get script of this method. ***/
  public synchronized String getScript()
  {
    return script;
  }


  /* common methods */
  public String JAVAclass()
  { return getClass().getName();
  }

  public String toString()
  { return JAVAclass();
  }

}
