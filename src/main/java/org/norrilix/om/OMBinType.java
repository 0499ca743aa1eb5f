/*
 * Declares a type built from a source OMType and a target OMType.
 */
package org.norrilix.om;

public interface OMBinType extends OMType {
  public void setSource (OMType type);
  
  public OMType getSource ();
  
  public void setTarget (OMType type);

  public OMType getTarget ();

}
