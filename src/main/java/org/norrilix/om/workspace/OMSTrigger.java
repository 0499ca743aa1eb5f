/*
 * Holds a trigger's integer code and its OMType. Each setter saves the old value, stores the new
 * one, then hands the attribute name with the old and new values to the inherited updateAttribute.
 * Any failure there is rethrown as an OMException.
 */
package org.norrilix.om.workspace;

import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMTrigger;
import org.norrilix.om.OMType;
import org.norrilix.om.exception.ObjectException;

/**
 * <p>This is the reference implementation for the
 * "Object Model - Trigger" interface.</p>
 */

public class OMSTrigger
  extends OMSInstance
  implements OMTrigger
{
  //
  // members
  //

  protected int     trigger;
  protected OMType  type;

  //
  // methods
  //

  public synchronized int getTrigger()
  {
    return this.trigger;
  }

  /**
   * A null Integer leaves the trigger unchanged and reports no update.
   */
  public synchronized void setTrigger(Integer trigger)
  {
    if (trigger != null)
      setTrigger(trigger.intValue());
  }

  public synchronized void setTrigger(int trigger)
  {
    try
    {
      // The old value is boxed before the assignment, so changing 3 to 5 passes 3 and 5 under the
      // name "trigger".
      Object oldValue = new Integer(this.trigger);
      this.trigger = trigger;
      updateAttribute("trigger",oldValue,new Integer(this.trigger));
    }
    catch(Exception e)
    {
      // The field already holds the new value when this is thrown.
      throw new OMException(JAVAclass(),"setTrigger",null,e);
    }
  }

  public synchronized OMType getType()
  {
    return this.type;
  }

  public synchronized void setType(OMType type)
  {
    try
    {
      Object oldValue = this.type;
      this.type = type;
      updateAttribute("type",oldValue,this.type);
    }
    catch(Exception e)
    {
      throw new OMException(JAVAclass(),"setType",null,e);
    }
  }

  public synchronized void trigger(OMInstance instance,Object[] args)
    throws ObjectException
  {
  } // trigger

  protected synchronized String getLabelExtension()
  {
    // A null instance name gives an empty extension.
    return getInstanceName() != null ? getInstanceName() : "";
  }

  public String JAVAclass()
  {
    return this.getClass().getName();
  } // JAVAclass

} // OMSTrigger
