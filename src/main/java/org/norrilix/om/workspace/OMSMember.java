/*
 * Holds a member's modifiers, name and owning instance type, reporting each change through
 * updateAttribute with its old and new values. Renaming also makes an OMSType instance type
 * rebuild its attribute and method names, which only happens when the instance type is already
 * set.
 */
package org.norrilix.om.workspace;

import org.norrilix.om.OMException;
import org.norrilix.om.OMMember;
import org.norrilix.om.OMType;

public class OMSMember
  extends OMSObject
  implements OMMember {

  // Attributes
  protected int modifiers;
  protected String name;
  protected OMType instanceType;

  public synchronized void setModifiers (Integer mod) {
    // A null Integer is ignored.
    if (mod == null) {
      return;
    }
    setModifiers(mod.intValue());
  }

  public synchronized void setModifiers (int mod) {

    try {
      Object oldValue = new Integer(modifiers);
      // Bits are ORed in and never cleared here: modifiers 1 followed by setModifiers(4) gives 5.
      modifiers |= mod;
      updateAttribute("modifiers",oldValue,new Integer(modifiers));

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"setModifiers",null,e);
    }
  }

  public synchronized int getModifiers () {
    return modifiers;
  }

  public synchronized void setName (String name) {

    try {
      Object oldValue = this.name;
      this.name = name;

      updateAttribute("name",oldValue,name);

      // Runs after the name is stored so the type's rebuilt names include the new one.
      if (getInstanceType() instanceof OMSType) {
        ((OMSType)getInstanceType()).initAttributeNames();
        ((OMSType)getInstanceType()).initMethodNames();
      }

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"setName",null,e);
    }
  }

  public synchronized String getName () {
    return name;
  }

  public synchronized void setInstanceType (OMType instanceType) {

    try {
      Object oldValue = this.instanceType;
      this.instanceType = instanceType;
      updateAttribute("instanceType",oldValue,this.instanceType);

    } catch (Exception e) {
      throw new OMException(JAVAclass(),"setInstanceType",null,e);
    }
  }

  public synchronized OMType getInstanceType () {
    return instanceType;
  }

  public String toString () {
    // Falls back to the class name for an unnamed member.
    return getName() != null ? getName() : JAVAclass();
  }

  public String JAVAclass () {
    return getClass().getName();
  }
}
