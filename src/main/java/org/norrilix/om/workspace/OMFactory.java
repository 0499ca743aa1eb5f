/*
 * Declares the factory for an object model workspace, creating the workspace and its system
 * schema, objects and instances, containers, container elements, maps, lists and iterators, schema
 * parts such as types, attributes, methods, triggers and constraints, the algebras, and the DDL,
 * DML and AQL parsers together with an object generator. Many creators take an OID string as their
 * first argument.
 */
package org.norrilix.om.workspace;

import java.util.Enumeration;
import java.util.Iterator;

import org.norrilix.om.OMType;
import org.norrilix.om.exception.NameExistsException;

/**
 * An object model factory creates all components of an object model
 * workspace and the application related model instances.
 */
public interface OMFactory {

  org.norrilix.om.OMWorkspace createWorkspace(boolean clear);

  org.norrilix.om.OMCollection loadSystemSchema();

  String getNextOID();

  org.norrilix.om.OMObject createObject();

  org.norrilix.om.OMBinObject createBinObject(String OID);

  org.norrilix.om.OMInstance createInstance(String OID);

  Object createBaseTypeInstance(String id, Object data)
          throws org.norrilix.om.exception.InvalidArgumentException;

  org.norrilix.om.OMIterator createIterator(Enumeration aContainer);

  org.norrilix.om.OMIterator createIterator(Iterator aContainer,
          boolean avoidDuplicates);

  org.norrilix.om.OMIterator createIterator(OMContainerElement aContainer,
          boolean avoidDuplicates);

  /**
   * OMSAlgebra.flatten passes a collection iterator and that collection's member type here, then
   * consumes the result as a java.util.Iterator.
   */
  org.norrilix.om.OMIterator createIterator(Iterator aContainer, OMType aType);

  org.norrilix.om.workspace.OMMap createMap();

  org.norrilix.om.workspace.OMList createList();

  /**
   * Creates a new empty collection.
   */
  org.norrilix.om.OMCollection createCollection(String OID, int bulk,
          org.norrilix.om.OMType memberType);

  /**
   * Creates a new empty association.
   */
  org.norrilix.om.OMAssociation createAssociation(String OID, int bulk,
          org.norrilix.om.OMBinType memberType);

  /**
   * OMSAlgebra is one implementation of the returned type; the operations it overrides include
   * select, union, intersection, difference, flatten and cardinality.
   */
  org.norrilix.om.OMAlgebra createAlgebra();

  org.norrilix.om.OMBinAlgebra createBinAlgebra();

  org.norrilix.om.workspace.OMContainer createContainer();

  org.norrilix.om.workspace.OMContainerElement createContainerElement();

  org.norrilix.om.workspace.OMBinContainer createBinContainer();

  org.norrilix.om.OMType createType(String OID);

  org.norrilix.om.OMType createType(Iterator attributes)
          throws NameExistsException;

  org.norrilix.om.OMBinType createBinType(String OID,
          org.norrilix.om.OMType domainType, org.norrilix.om.OMType rangeType);

  org.norrilix.om.OMAttribute createAttribute(String OID,
          org.norrilix.om.OMType type, int lowerBound,
          org.norrilix.om.OMType keyType);

  /**
   * The three createMethod overloads differ only in their third argument: a return type, a return
   * attribute, or an iterator of exception types.
   */
  org.norrilix.om.OMMethod createMethod(String OID, Iterator args,
          org.norrilix.om.OMType returnType, org.norrilix.om.OMType operation);

  org.norrilix.om.OMMethod createMethod(String OID, Iterator args,
          org.norrilix.om.OMAttribute returnAttribute,
          org.norrilix.om.OMType operation);

  org.norrilix.om.OMMethod createMethod(String OID, Iterator args,
          Iterator execptionTypes, org.norrilix.om.OMType operation);

  org.norrilix.om.OMTrigger createTrigger(String OID, int type);

  org.norrilix.om.OMConstraint createConstraint(String OID, int type);

  org.norrilix.om.OMConstraintOp createConstraintOp();

  org.norrilix.om.lang.DDLParser createDDLParser();

  /**
   * The generator is built over a DDLParser, such as one returned by createDDLParser.
   */
  org.norrilix.om.lang.OMObjectGenerator createObjectGenerator(
          org.norrilix.om.lang.DDLParser parser);

  org.norrilix.om.lang.DMLParser createDMLParser();

  org.norrilix.om.lang.AQLParser createAQLParser();
}
