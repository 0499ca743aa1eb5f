package org.norrilix.om.lang.ddl;

import java.util.Iterator;
import java.util.Vector;

/**
 * Encapsulates method definitions for the ODMG data model. It has an
 * associated name, a collection of input parameters
 * and a collection of output parameters.
 */

public class DDLmethodDesc {
  /**
   * The name of the method.
   */
  private String methodName;

  /**
   * A vector containing the input parameters of the method.
   */
  private Vector inputParameters;

  /**
   * A vector containing the output parameters of the method.
   */
  private Vector outputParameters;

  /**
   * Creates a method description with the given name and an empty vector of input
   * parameters and an empty vector of output parameters.
   * @param methodName  The name of the new method description.
   */
  public DDLmethodDesc(String methodName) {
    // Both lists start empty, so the counts are 0 and the iterators are valid even before any
    // parameter is added. The name may be null.
    this.inputParameters = new Vector();
    this.outputParameters = new Vector();
    this.methodName = methodName;
  }

  /**
   * Adds a parameter to the collection of input parameters.
   * @param inputParam The new input parameter.
   */
  public synchronized void addInputParameter(DDLattributeDesc inputParam) {
    // Null parameters are ignored, so every stored element is a DDLattributeDesc.
    if (inputParam != null)
      inputParameters.add(inputParam);
  }

  /**
   * Adds a parameter to the collection of output parameters.
   * @param outputParam The new output parameter
   */
  public synchronized void addOutputParameter(DDLattributeDesc outputParam) {
    if (outputParam != null)
      outputParameters.add(outputParam);
  }

  /**
   * Returns the name of the method.
   * @return The name of the method
   */
  public synchronized String getMethodName() {
    return methodName;
  }

  /**
   * Returns an iterator to the collection of input parameters of the
   * method.
   * @return The iterator
   */
  public synchronized Iterator getInputParameters() {
    return inputParameters.iterator();
  }

  /**
   * Returns an iterator to the collection of output parameters of the
   * method.
   * @return The iterator
   */
  public synchronized Iterator getOutputParameters() {
    return outputParameters.iterator();
  }

  /**
   * Returns the number of input parameters.
   * @return The number of input parameters
   */
  public synchronized int numberOfInputParameters() {
    return inputParameters.size();
  }

  /**
   * Returns the number of output parameters.
   * @return The number of output parameters
   */
  public synchronized int numberOfOutputParameters() {
    return outputParameters.size();
  }

  /**
   * Returns a string representation of the method, which is
   * composed of the parameter names and types.
   * @return The string representation
   */
  public synchronized String getStringRep() {
    String param = "(";
    Object attribute;
    // Output shape is "(name: rep, ...) -> (name: rep, ...)". A method without parameters gives
    // "() -> ()".
    Iterator attributes = getInputParameters();

    // loop over the input parameters
    while (attributes.hasNext()) {
      attribute = attributes.next();

      if (attribute instanceof DDLattributeDesc)
        param += ((DDLattributeDesc) attribute).getAttributeName() + ": " +
                 ((DDLattributeDesc) attribute).getStringRep();

      // A separator is added only when another element follows, so there is no trailing comma.
      if (attributes.hasNext()) param += ", ";
    }

    param += ") -> (";
    attributes = getOutputParameters();

    // loop over the output parameters
    while (attributes.hasNext()) {
      attribute = attributes.next();

      if (attribute instanceof DDLattributeDesc)
        param += ((DDLattributeDesc) attribute).getAttributeName() + ": " +
                 ((DDLattributeDesc) attribute).getStringRep();


      if (attributes.hasNext()) param += ", ";
    }

    return param + ")";
  }
}
