/*
 * Unchecked exception that pairs a message with an iterator over the objects concerned, and whose
 * toString adds text for those objects on separate lines after the message.
 */
package org.norrilix.om.exception;

import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMException;

/** Runtime exception carrying a message and
 *  the objects concerned.
 */
public class ObjectException extends RuntimeException {

  /**
   * Never null once constructed, because every constructor goes through setMessage, which maps
   * null to an empty string; getMessage therefore gives "" rather than null.
   */
  protected String msg;
  protected Iterator objects;

  public ObjectException () {
    this (null);
  }

  public ObjectException (String msg){
    this (msg, null);
  }

  public ObjectException (String msg,
                          Iterator objects){
    super (msg);
    setMessage (msg);
    setObjects (objects);
  }

  public void setMessage (String msg){
    this.msg = (msg != null) ? msg : "";
  }

  public String getMessage (){
    return msg;
  }

  public void setObjects (Iterator objects){
    this.objects = objects;
  }

  public Iterator getObjects (){
    if (objects != null){
      return objects;
    }else{
      // An empty iterator lets callers such as toString loop without a null check.
      return new Vector ().iterator ();
    }
  }

  public String toString (){
    String m;

    m = getMessage ();
    for (Iterator elms = getObjects ();
         elms.hasNext ();
        ){
      m += "\n" + OMException.getString (elms).toString ();
    }
    return m;
  }
}
