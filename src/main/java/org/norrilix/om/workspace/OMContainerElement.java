/*
 * Declares a singly linked node carrying an element, an integer number and its successor.
 */
package org.norrilix.om.workspace;

public interface OMContainerElement extends org.norrilix.om.OMBaseObject {

  void setElement(Object objectId);

  Object getElement();

  void setNo(int no);

  int getNo();

  void setNext(OMContainerElement next);

  OMContainerElement getNext();
}
