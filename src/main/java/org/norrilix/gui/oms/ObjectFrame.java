/*
 * Contract for windows that show a model object, either alone or with a type given as an object or
 * a name.
 */
package org.norrilix.gui.oms;

import org.norrilix.om.OMObject;
import org.norrilix.om.OMType;

public interface ObjectFrame extends OMObjectObserver {

  void displayObject(OMType type, Object object);
	
  void display(OMObject object);

  void display(OMObject object, OMType type);

  void display(OMObject object, String type);
	
  void close();
	
}
