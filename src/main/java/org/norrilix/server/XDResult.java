package org.norrilix.server;

import java.io.Serializable;
import java.util.Vector;

/**
 * --- Class ---
 * XDResult
 */
public class XDResult implements Serializable
{

  protected boolean successful;
  protected String msg = "";
  protected Vector results;
  protected Object result;

  /**
   * --- Constructor ---
   * @param successful boolean
   * @param msg String
   */
  public XDResult(boolean successful, String msg)
  {
    this(successful, msg, (Vector )null);
  }
  
  /**
   * --- Constructor ---
   * @param successful boolean
   * @param msg String
   * @param results Vector
   */
  public XDResult(boolean successful, String msg, Vector results)
  {
    this.successful = successful;
    this.msg = msg;
    this.results = results;
  }
  
  /**
   * --- Constructor ---
   * @param successful boolean
   * @param msg String
   * @param result Object
   */
  public XDResult(boolean successful, String msg, Object result)
  {
    this.successful = successful;
    this.msg = msg;
    this.result = result;
  }
  
  /**
   * --- Method ---
   * Query successful
   * @return boolean
   */
  public synchronized boolean successful()
  {
    return(successful);
  }

  /**
   * --- Method ---
   * Query message
   * @return String
   */
  public synchronized String msg()
  {
    return(msg);
  }

  /**
   * --- Method ---
   * Query results
   * @return Vector
   */
  public synchronized Vector results()
  {
    return(results);
  }

  /**
   * --- Method ---
   * Query result
   * @return Object
   */
  public synchronized Object getResult()
  {
    if (results != null && results.size() > 0)
    {
      return(results.elementAt(0));
    }
    return(result);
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
