package org.norrilix.om.lang.ddl;

import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMBinType;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMConstraint;
import org.norrilix.om.OMException;
import org.norrilix.om.OMMethod;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMTrigger;
import org.norrilix.om.OMType;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.lang.DDLParser;
import org.norrilix.om.lang.LanguageException;
import org.norrilix.om.lang.OMObjectGenerator;
import org.norrilix.om.lang.util.ObjectDesc;
import org.norrilix.om.workspace.OMSType;
import org.norrilix.om.workspace.OMSWorkspace;

/**
 * Builds workspace types, collections and constraints from parsed DDL. Forward references are held
 * in the pending lists and maps below until flushTypes resolves them.
 */
public class DDLObjectGenerator implements OMObjectGenerator {

	private static final String CLASSNAME = "DDLObjectGenerator";

	private OMWorkspace workspace;

	private DDLParser parser;
	// the schema collection
	private OMCollection schema;
	// a vector with all the types that are added to the schema
	private Vector types = new Vector();
	private Vector triggerObjects = new Vector();

	/**
	 * Each pending map is keyed by the attribute, method or type object awaiting resolution, and
	 * flushTypes empties it.
	 */
	private Hashtable undefAttrs = new Hashtable();
	private Hashtable undefParamTypes = new Hashtable();
	private Hashtable undefReturnTypes = new Hashtable();
	private Hashtable undefSuperTypes = new Hashtable();

	/**
	 * Creates a new generator that is used to generate schemas from a textual representation.
	 */
	public DDLObjectGenerator(DDLParser parser) {
		super();
		OMException.checkParam(getClass().getName(), CLASSNAME, parser, "parser");

		this.parser = parser;
	}

	/**
	 * Sets the workspace of the objects that have to be generated.
	 */
	public void setWorkspace(OMWorkspace workspace) {
		this.workspace = workspace;
	}

	/**
	 * Returns the workspace of the generator.
	 */
	public OMWorkspace getWorkspace() {
		// setWorkspace must be called before generating, since every workspace access goes through
		// this check.
		OMException.checkParam(getClass().getName(), "getWorkspace", workspace, "workspace");
		return workspace;
	}

	/**
	 * Factory access needs the OMSWorkspace implementation. Any other workspace fails here.
	 */
	protected synchronized OMSWorkspace getOMSWorkspace() {
		if (getWorkspace() instanceof OMSWorkspace) {
			return (OMSWorkspace) getWorkspace();
		} else {
			throw new OMException("getOMSWorkspace: workspace must be of type 'OMSWorkspace'");
		}
	}

	/**
	 * Generates types, collections and relations in one schema.
	 * 
	 * @return a collection with the generated object in it.
	 */
	public OMCollection generate(Reader schema) throws LanguageException {
		OMException.checkParam(getClass().getName(), "generate", schema, "schema");

		// If parsing fails, nothing is generated and the parser's message is reported instead.
		if (parser.parse(schema)) {
			return generate();
		} else
			throw new LanguageException(getClass().getName(), "generate 1", parser.getMessage(), null);
	}

	/**
	 * The steps run in a fixed order. Types come first, and then the schema collection, because
	 * flushTypes adds to it. Flushing resolves forward references between types. Collections need
	 * their member types to exist, and constraints need the collections and associations.
	 * Evolution commands run last, against the finished schema. A failure in any step is wrapped
	 * here, and work already done in the workspace is not undone by this method.
	 */
	private OMCollection generate() {
		try {
			// generate data types
			generateTypes();
			// generate schema collection
			generateSchema();
			flushTypes();
			// generate collections
			generateCollections();
			// generate relations
			generateConstraints();
			// introduce changes to the schema
			schemaEvolution();
			flushTypes();

			return schema;
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generate 2", null, ex);
		}
	}

	private void schemaEvolution() {
		try {
			Iterator cmds = parser.getSchemaEvolutionCommands();
			while (cmds.hasNext()) {
				Object obj = cmds.next();
				if (!(obj instanceof DDLschemaEvolutionCommand))
					continue;
				DDLschemaEvolutionCommand cmd = (DDLschemaEvolutionCommand) obj;

				// Command codes are 0 rename object, 1 delete object, 2 add property, 3 change
				// property, 4 rename property and 5 delete property. Unknown codes fall to the
				// inner default and are ignored.
				switch (cmd.getCommand()) {
				// rename or delete an object
				case 0:
				case 1:
					// A rename or delete whose name is null, or names no workspace object, is
					// skipped without error.
					String currName = cmd.getName();
					if (currName == null)
						break;
					OMObject omObject = getWorkspace().getObject(currName);
					if (omObject == null)
						break;

					switch (cmd.getCommand()) {
					case 0:
						String newName = cmd.getNewName();
						if (newName != null)
							getWorkspace().renameObject(newName, omObject, true);
						break;
					case 1:
						getWorkspace().deleteObject(omObject);
						break;
					}
					// This continue ends the rename or delete handling, so control never reaches
					// the type-based branch below.
					continue;
				default:
					DDLtypeDesc desc = cmd.getTypeDesc();
					// Property commands need an existing type. Commands without a type descriptor,
					// or with an unknown type name, are skipped.
					OMType type = desc != null ? getWorkspace().getType(desc.getTypeName()) : null;
					if (type == null)
						continue;

					String propName = cmd.getName();

					switch (cmd.getCommand()) {
					// add or change a property
					case 2:
					case 3:
						// Commands 2 and 3 differ only in this lookup. The result is not used
						// further below.
						OMAttribute oldAttr = (cmd.getCommand() == 3) ? type
								.getAttribute(propName) : null;

						Iterator attrDescs = desc.getAttributes();
						while (attrDescs.hasNext()) {
							DDLattributeDesc attrDesc = (DDLattributeDesc) attrDescs.next();
							String attrName = attrDesc.getAttributeName();
							if (attrName == null)
								continue;

							// When the new definition keeps the property's name, the old attribute
							// is dropped first so generateAttribute can add the new one under the
							// same name.
							if (attrName.equals(propName)) {
								type.removeAttribute(propName);
							}

							// Attributes, methods and triggers created here go to the same pending
							// maps and lists as in generateType. They are only resolved or added
							// to the schema by a later flushTypes call.
							generateAttribute(type, attrDesc);

							// When the new definition uses a different name, the new attribute is
							// generated first. On an OMSType the two names are then swapped, and
							// finally whatever is left under propName is removed.
							if (!attrName.equals(propName)) {
								if (type instanceof OMSType) {
									((OMSType) type).swapAttribute(propName, attrName);
								}
								type.removeAttribute(propName);
							}
						}
						Iterator methodDescs = desc.getMethods();
						while (methodDescs.hasNext()) {
							// Each new method replaces whatever method is registered under
							// propName, not under the new method's own name.
							type.removeMethod(propName);
							generateMethod(type, (DDLmethodDesc) methodDescs.next());
						}
						Iterator triggerNames = desc.getTriggerNames();
						while (triggerNames.hasNext()) {
							// Each new trigger likewise replaces the trigger registered under
							// propName.
							type.removeTrigger(propName);
							String triggerName = (String) triggerNames.next();
							generateTrigger(type, triggerName, desc.getTrigger(triggerName));
						}
						break;
					// rename a property
					case 4:
						if (type instanceof OMSType) {
							((OMSType) type).swapAttribute(cmd.getName(), cmd.getNewName());
						}
						break;
					// delete a property
					case 5:
						// Only the first match is removed, checking attributes, then methods, then
						// triggers. A name used by both an attribute and a method loses only the
						// attribute.
						if (type.getAttribute(propName) != null) {
							type.removeAttribute(propName);
						} else if (type.getMethod(propName) != null) {
							type.removeMethod(propName);
						} else if (type.getTrigger(propName) != null) {
							type.removeTrigger(propName);
						}
						break;
					default:
						continue;
					}
				}
			}
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "schemaEvolution", null, ex);
		}
	}

	private void generateTypes() {
		try {
			Iterator types = parser.getTypes();
			while (types.hasNext()) generateType((DDLtypeDesc) types.next());
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateTypes", null, ex);
		}
	}

	private void generateCollections() {
		try {
			// Collections and constraints come from the same descriptor list in two passes, with
			// class 5 for collections and class 6 for constraints. This way every collection
			// exists before any constraint refers to it.
			Iterator descriptors = parser.getDescriptors(true);
			while (descriptors.hasNext()) {
				ObjectDesc desc = (ObjectDesc) descriptors.next();
				// only collection descriptors
				if (desc.getDescClass() != 5)
					continue;
				generateCollection(desc);
			}
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateCollections", null, ex);
		}
	}

	private void generateConstraints() {
		try {
			Iterator descriptors = parser.getDescriptors(true);
			while (descriptors.hasNext()) {
				ObjectDesc desc = (ObjectDesc) descriptors.next();
				// only constraint descriptors
				if (desc.getDescClass() != 6)
					continue;
				generateConstraint(desc);
			}
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateConstraints", null, ex);
		}
	}

	/**
	 * Retrieves the schema collection from the workspace, or creates it if it does not exist.
	 */
	protected void generateSchema() {
		try {
			// The schema collection is reused by name if present, and otherwise created. It must
			// be set before flushTypes or any generate method adds to it.
			schema = getWorkspace().getCollection(parser.getSchemaName());
			if (schema == null)
				schema = getWorkspace().createCollection(parser.getSchemaName(), 3,
						"OMInstance");
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateSchema", null, ex);
		}
	}

	protected OMType generateSuperType(Vector superTypes) {
		OMException.checkParam(getClass().getName(), "generateSuperType", superTypes, "superTypes");

		try {
			// The list of types is merged into one new workspace type. This needs an OMSWorkspace
			// for its factory.
			return getWorkspace().createType(getOMSWorkspace().getFactory().createIterator(superTypes.elements()));
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateSuperType", null, ex);
		}
	}

	/**
	 * Creates a data type on the basis of a description and adds the type to the schema collection.
	 * The argument must not be null.
	 */
	protected OMType generateType(DDLtypeDesc desc) {
		OMException.checkParam(getClass().getName(), "generateType", desc, "desc");

		try {
			Object oidParameter = null;
			if (desc != null)
				oidParameter = desc.getInformation();

			OMType type = null, newType = null;

			// Descriptor type codes are 1 plain type, 2 binary type, 3 base type, 4 Java class
			// mapping and 5 trigger class mapping. Codes 4 and 5 only register a class name and
			// return null.
			if (desc.getType() == 2) {
				/*
				 * If the type is not yet defined, create a new binary type and add it to the schema
				 */
				// try to get the type, if available
				type = getWorkspace().getType(desc.getTypeName());
				// An existing binary type is reused. If the name is missing or bound to a
				// non-binary type, both operand types are generated recursively, which may itself
				// create them, and a new binary type is built.
				if (!(type instanceof OMBinType)) {
					// left node
					OMType leftType = generateType(desc.getLeftNode());
					// right node
					OMType rightType = generateType(desc.getRightNode());
					// create the binary type
					type = getWorkspace().createBinType(desc.getTypeName(), leftType, rightType);
					newType = type;
				}
			} else if (desc.getType() == 1) {
				/*
				 * If the type is not yet defined, create a new type and add it to the schema
				 */
				// try to get the type, if available
				type = getWorkspace().getType(desc.getTypeName());
				// type does not exist or it is a binary type
				if (type == null || (type instanceof OMBinType)) {
					// create the type
					type = getWorkspace().createType(desc.getTypeName());
					newType = type;
					/*
					 * Generate super types, if defined
					 */
					if (desc.getSuperTypes() != null) {
						// a vector with all the defined super types
						Vector superTypes = new Vector();
						Vector superTypeDescs = desc.getSuperTypes();
						// loop through all the super types
						boolean undefTypes = false;
						Enumeration descs = superTypeDescs.elements();
						while (descs.hasMoreElements()) {
							// name of the next super type
							String next = ((DDLtypeDesc) descs.nextElement()).getTypeName();
							// super type in the workspace
							OMType superType = getWorkspace().getType(next);
							// One missing super type defers the whole list. The type is recorded
							// with its descriptors, and flushTypes builds the super type once
							// every named type exists.
							if (superType == null) {
								// super type does not exist (or was not yet
								// generated)
								undefTypes = true;
								break;
							} else {
								superTypes.addElement(superType);
							}
						}
						if (!undefTypes) {
							type.setSuperType(generateSuperType(superTypes));
						} else {
							undefSuperTypes.put(type, superTypeDescs);
						}
					}
					/*
					 * Generate attributes, if defined
					 */
					Iterator attributeDescriptors = desc.getAttributes();
					while (attributeDescriptors.hasNext()) {
						// generate the attribute
						DDLattributeDesc attrDesc = (DDLattributeDesc) attributeDescriptors.next();
						generateAttribute(type, attrDesc);
					}
					/*
					 * Generate methods
					 */
					Iterator methodDescriptors = desc.getMethods();
					while (methodDescriptors.hasNext()) {
						// generate the method
						generateMethod(type, (DDLmethodDesc) methodDescriptors.next());
					}
					/*
					 * Generate triggers
					 */
					Iterator triggerIt = desc.getTriggerNames();
					while (triggerIt.hasNext()) {
						String next = (String) triggerIt.next();
						generateTrigger(type, next, desc.getTrigger(next));
					}
				}
			} else if (desc.getType() == 5) {
				getWorkspace().setTriggerClass(desc.getTypeName(), desc.getAlias());
			} else if (desc.getType() == 4) {
				getWorkspace().setJavaClass(desc.getTypeName(), desc.getAlias());
			} else if (desc.getType() == 3) {
				// try to get the base type, if available
				type = getWorkspace().getType(desc.getTypeName());
				// A base type is created only once. An existing type of that name keeps its
				// current flags and Java class.
				if (type == null) {
					type = getWorkspace().createType(desc.getTypeName());
					newType = type;
					getWorkspace().setBaseType(type, true);
					getWorkspace().setJavaClass(desc.getTypeName(), desc.getAlias());
				}
			}
			// Only newly created types are queued for the schema. The descriptor label is applied
			// only when the type has none yet.
			if (newType != null) {
				types.add(newType);

				if (desc.getOMLabel() != null && newType.getOMLabel() == null)
					newType.setOMLabel(desc.getOMLabel());
			}

			// For codes 1 and 2 this returns the existing type when one was found, so recursive
			// binary generation can reuse operands.
			return type;
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateType", null, ex);
		}
	}

	/**
	 * Retrieves an existing type from the workspace on the basis of a description. The argument must
	 * not be null.
	 */
	protected OMType getType(DDLtypeDesc desc) {
		OMException.checkParam(getClass().getName(), "getType", desc, "desc");

		try {
			// A binary descriptor is resolved by the pair of its operand types, not by its own
			// name.
			if (desc.isBinaryCollection()) {
				OMType left = getType(desc.getLeftNode());
				OMType right = getType(desc.getRightNode());
				return getWorkspace().getType(left, right);
			} else {
				return getWorkspace().getType(desc.getTypeName());
			}
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "getType", null, ex);
		}
	}

	/**
	 * Adds the pending triggers and types to the schema and resolves pending attribute types,
	 * method parameter and return types and super types.
	 */
	protected void flushTypes() {
		try {
			// add pending trigger objects to the schema
			Enumeration oTriggers = triggerObjects.elements();
			while (oTriggers.hasMoreElements()) {
				schema.add((OMTrigger) oTriggers.nextElement());
			}
			triggerObjects.removeAllElements();

			// add pending type objects to the schema
			Enumeration types = this.types.elements();
			while (types.hasMoreElements()) {
				schema.add((OMType) types.nextElement());
			}
			this.types.removeAllElements();
			/******************************************************************************************
			 * Attributes
			 ******************************************************************************************/
			// set the types of the attributes
			Enumeration attrs = undefAttrs.keys();
			while (attrs.hasMoreElements()) {
				// get the next attribute
				OMAttribute attr = (OMAttribute) attrs.nextElement();
				// get the name type of the attribute
				String typeName = (String) undefAttrs.get(attr);
				// Every deferred attribute must by now name an existing type. Otherwise the flush
				// aborts with a wrapped exception, and maps not yet reached stay filled.
				if (typeName == null)
					throw new NullPointerException("type name of attribute '" + attr + " is null");
				// get the type of the attribute
				OMType attrType = getWorkspace().getType(typeName);
				if (attrType == null)
					throw new OMException("type '" + typeName + "' does not exist");
				attr.setType(attrType);
			}
			undefAttrs.clear();
			/******************************************************************************************
			 * Parameter types
			 ******************************************************************************************/
			// set the parameter types of the methods
			Enumeration methods = undefParamTypes.keys();
			while (methods.hasMoreElements()) {
				// get the next method
				OMMethod method = (OMMethod) methods.nextElement();
				// get the vector of untyped parameters
				Vector untypedParameters = (Vector) undefParamTypes.get(method);
				if (untypedParameters == null)
					continue;
				for (int i = 0; i < untypedParameters.size(); i++) {
					Object param = untypedParameters.elementAt(i);
					// Pending entries are two-element vectors, with the type name at 0 and the
					// untyped attribute at 1. Each one is typed and then replaced in place, so the
					// vector passed to the method holds only attributes.
					if (param instanceof Vector) {
						// vector format is: element 0 is
						// the
						// typeName and 1 is the untyped attribute
						String typeName = (String) ((Vector) param).elementAt(0);
						OMAttribute attr = (OMAttribute) ((Vector) param).elementAt(1);
						// get the type of the parameter
						OMType type = getWorkspace().getType(typeName);
						if (type == null)
							throw new OMException("type '" + typeName + "' does not exist");
						// set the type of the pending parameter attribute
						attr.setType(type);
						untypedParameters.setElementAt(attr, i);
					}
				}
				// set the types of the untyped parameters
				method.setParameterTypes(untypedParameters.iterator());
			}
			undefParamTypes.clear();
			/******************************************************************************************
			 * Return types
			 ******************************************************************************************/
			// set the return types of the methods
			methods = undefReturnTypes.keys();
			while (methods.hasMoreElements()) {
				// get the next method
				OMMethod method = (OMMethod) methods.nextElement();
				// get the vector of untyped return values
				Vector untypedParameters = (Vector) undefReturnTypes.get(method);
				if (untypedParameters == null)
					continue;
				for (int i = 0; i < untypedParameters.size(); i++) {
					Object param = untypedParameters.elementAt(i);
					if (param instanceof Vector) {
						// vector format is: element 0 is
						// the
						// typeName and 1 is the untyped attribute
						String typeName = (String) ((Vector) param).elementAt(0);
						OMAttribute attr = (OMAttribute) ((Vector) param).elementAt(1);
						// get the type of the return value
						OMType type = getWorkspace().getType(typeName);
						if (type == null)
							throw new OMException("type '" + typeName + "' does not exist");
						// set the type of the pending return attribute
						attr.setType(type);
						untypedParameters.setElementAt(attr, i);
					}
				}
				// set the types of the untyped return values
				method.setReturnTypes(untypedParameters.iterator());
			}
			undefReturnTypes.clear();

			/******************************************************************************************
			 * Super-types
			 ******************************************************************************************/
			// set the super types for the types
			Enumeration pendingTypes = undefSuperTypes.keys();
			while (pendingTypes.hasMoreElements()) {
				// get the next type
				OMType type = (OMType) pendingTypes.nextElement();
				// the vector of super types to be added to the type
				Vector superTypes = new Vector();
				// the vector of descriptors, from which the super types will be
				// generated
				Vector superTypeDescs = (Vector) undefSuperTypes.get(type);
				// Unlike generateType, a super type still missing here is an error rather than a
				// reason to defer again.
				Enumeration descs = superTypeDescs.elements();
				while (descs.hasMoreElements()) {
					// name of the next super type
					String next = ((DDLtypeDesc) descs.nextElement()).getTypeName();
					// super type in the workspace
					OMType superType = getWorkspace().getType(next);
					if (superType != null) {
						superTypes.addElement(superType);
					} else {
						throw new OMException("type '" + next + "' does not exist");
					}
				}
				// set the super type of the type
				type.setSuperType(generateSuperType(superTypes));
			}
			undefSuperTypes.clear();
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "flushTypes", null, ex);
		}
	}

	/**
	 * Generates an attribute from a type descriptor and adds it to the type. The arguments must not
	 * be null.
	 */
	protected void generateAttribute(OMType type, DDLattributeDesc desc) {
		OMException.checkParam(getClass().getName(), "generateAttribute", type, "type");
		OMException.checkParam(getClass().getName(), "generateAttribute", desc, "desc");

		try {

			// Note: the type of an attribute is
			// not always defined. In this case: type = null.
			// name of the attributes type
			String typeName = null;
			if (desc.getType() != null)
				typeName = desc.getType().getTypeName();
			// get the type of the attribute, if available
			OMType attrType = getWorkspace().getType(typeName);

			// Attribute classes map to bulk codes as 2 to 2, 3 to 1, 4 to 4 and 5 to 3, with
			// anything else giving 0. The mapping is not the identity, so for example class 5
			// gives bulk 3.
			switch (desc.getAttributeClass()) {
			case 2:
				type.addAttribute(desc.getAttributeName(), attrType, 2);
				break;
			case 3:
				type.addAttribute(desc.getAttributeName(), attrType, 1);
				break;
			case 4:
				type.addAttribute(desc.getAttributeName(), attrType, 4);
				break;
			case 5:
				type.addAttribute(desc.getAttributeName(), attrType, 3);
				break;
			default:
				type.addAttribute(desc.getAttributeName(), attrType, 0);
				break;
			}
			// A named but not yet defined type leaves the attribute untyped. The attribute is then
			// recorded, keyed by the attribute object, for flushTypes. A null type name means the
			// attribute is meant to stay untyped and is not recorded.
			if (typeName != null && attrType == null) {
				// the type is not yet specified
				undefAttrs.put(type.getAttribute(desc.getAttributeName()), typeName);
			}
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateAttribute", null, ex);
		}
	}

	/**
	 * Generates a method from a type descriptor and adds it to the type. The arguments must not be
	 * null.
	 */
	protected void generateMethod(OMType type, DDLmethodDesc desc) {
		OMException.checkParam(getClass().getName(), "generateMethod", type, "type");
		OMException.checkParam(getClass().getName(), "generateMethod", desc, "desc");

		try {

			Vector parameterTypes = new Vector();
			Vector returnTypes = new Vector();
			OMAttribute attr;
			DDLattributeDesc attrDesc;
			OMType attrType = null;
			boolean undefParameters = false, undefRetTypes = false;
			String typeName = null;

			// parameter types
			Iterator it = desc.getInputParameters();
			while (it.hasNext()) {
				attr = null;
				Object next = it.next();
				if (!(next instanceof DDLattributeDesc))
					continue;

				// get next attribute descriptor
				attrDesc = (DDLattributeDesc) next;
				// generate the appropriate attribute
				attr = getOMSWorkspace().getFactory().createAttribute(attrDesc.getAttributeName(), null,
						0, null);
				typeName = null;
				// Unlike generateAttribute, a parameter descriptor must carry a type descriptor
				// here, or this line fails.
				typeName = attrDesc.getType().getTypeName();

				// This uses the same class to bulk mapping as generateAttribute.
				switch (attrDesc.getAttributeClass()) {
				case 2:
					attr.setBulk(2);
					break;
				case 3:
					attr.setBulk(1);
					break;
				case 4:
					attr.setBulk(4);
					break;
				case 5:
					attr.setBulk(3);
					break;
				default:
					attr.setBulk(0);
					break;
				}
				// A parameter with no type name is skipped and does not become part of the method
				// signature.
				if (typeName == null)
					continue;
				// get the type of the attribute, if available
				attrType = getWorkspace().getType(typeName);
				attr.setType(attrType);
				// parameter type is not yet defined: kept as (type name, attribute) until the end
				if (attrType == null) {
					undefParameters = true;
					Vector vec = new Vector();
					vec.addElement(typeName);
					vec.addElement(attr);
					parameterTypes.addElement(vec);
					continue;
				}
				parameterTypes.addElement(attr);
			}
			// return types
			it = desc.getOutputParameters();
			while (it.hasNext()) {
				attr = null;
				Object next = it.next();
				if (!(next instanceof DDLattributeDesc))
					continue;

				// get next attribute descriptor
				attrDesc = (DDLattributeDesc) next;
				// generate the appropriate attribute
				attr = getOMSWorkspace().getFactory().createAttribute(attrDesc.getAttributeName(), null,
						0, null);
				typeName = null;
				typeName = attrDesc.getType().getTypeName();

				switch (attrDesc.getAttributeClass()) {
				case 2:
					attr.setBulk(2);
					break;
				case 3:
					attr.setBulk(1);
					break;
				case 4:
					attr.setBulk(4);
					break;
				case 5:
					attr.setBulk(3);
					break;
				default:
					attr.setBulk(0);
					break;
				}
				if (typeName == null)
					continue;
				// get the type of the attribute, if available
				attrType = getWorkspace().getType(typeName);
				attr.setType(attrType);
				// return type is not yet defined: kept as (type name, attribute) until the end
				if (attrType == null) {
					undefRetTypes = true;
					Vector vec = new Vector();
					vec.addElement(typeName);
					vec.addElement(attr);
					returnTypes.addElement(vec);
					continue;
				}
				returnTypes.addElement(attr);
			}

			// The method is registered with its parameters and return values in declaration order;
			// a list holding a pending type is set once all types are read.
			type.addMethod(desc.getMethodName(), undefParameters ? new Vector().iterator() : parameterTypes.iterator(),
					undefRetTypes ? new Vector().iterator() : returnTypes.iterator());
			// remember the method for resolving its types later
			if (undefParameters || undefRetTypes) {
				OMMethod method = type.getMethod(desc.getMethodName());

				if (undefParameters)
					undefParamTypes.put(method, parameterTypes);

				if (undefRetTypes)
					undefReturnTypes.put(method, returnTypes);
			}
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateMethod", null, ex);
		}
	}

	protected void generateTrigger(OMType type, String triggerName, String trigger) {
		OMException.checkParam(getClass().getName(), "generateTrigger", type, "type");
		OMException.checkParam(getClass().getName(), "generateTrigger", triggerName, "triggerName");
		OMException.checkParam(getClass().getName(), "generateTrigger", trigger, "trigger");

		try {
			int triggerType = OMTrigger.UNDEF;
			// Event names match without regard to case. Any other name gives trigger type UNDEF and
			// is not rejected.
			if (trigger.toLowerCase().equals("create"))
				triggerType = OMTrigger.CREATE;
			else if (trigger.toLowerCase().equals("delete"))
				triggerType = OMTrigger.DELETE;
			else if (trigger.toLowerCase().equals("commit"))
				triggerType = OMTrigger.COMMIT;
			else if (trigger.toLowerCase().equals("update"))
				triggerType = OMTrigger.UPDATE;
			OMTrigger triggerObj = getWorkspace().createTrigger(triggerName, triggerType, type);
			type.addTrigger(triggerObj);
			// The trigger is attached to the type now, but it is added to the schema only by the
			// next flushTypes.
			this.triggerObjects.addElement(triggerObj);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateTrigger", null, ex);
		}
	}

	protected void generateCollection(ObjectDesc desc) {
		OMException.checkParam(getClass().getName(), "generateCollection", desc, "desc");

		try {
			OMCollection collection = null;
			// The descriptor value must be a DDLtypeDesc, or the cast fails and is wrapped.
			DDLtypeDesc membertype = (DDLtypeDesc) desc.getValue();

			Object oidParameter = null;
			if (desc instanceof DDLobjectDesc)
				oidParameter = ((DDLobjectDesc) desc).getInformation();

			// check whether this thing is an association
			if (membertype.isBinaryCollection()) {
				collection = getWorkspace().createAssociation(desc.getName(), 0,
						getWorkspace().getType(membertype.getTypeName()));
			} else {
				collection = getWorkspace().createCollection(desc.getName(), 0,
						getWorkspace().getType(membertype.getTypeName()));
			}

			// Collection kinds map to bulk as 21 to 0, 22 to 1, 23 to 3 and 24 to 2, with any
			// other kind giving 0.
			if (desc.getType() == 21) {
				collection.setBulk(0);
			} else if (desc.getType() == 22) {
				collection.setBulk(1);
			} else if (desc.getType() == 23) {
				collection.setBulk(3);
			} else if (desc.getType() == 24) {
				collection.setBulk(2);
			} else {
				collection.setBulk(0);
			}

			// The member type constraint is added to the schema before the collection itself.
			generateCollectionConstraint(collection, oidParameter);

			schema.add(collection);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateCollection", null, ex);
		}
	}

	protected void generateCollectionConstraint(OMCollection collection, Object oidParameter) {
		OMException.checkParam(getClass().getName(), "generateCollectionConstraint", collection, "collection");

		try {
			// Collections without an instance name get no member type constraint.
			if (collection.getInstanceName() == null)
				return;

			OMConstraint con = getWorkspace().createConstraint("membertype constraint",
					11);

			con.addSource(collection.getInstanceName());
			schema.add(con);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateCollectionConstraint", null, ex);
		}
	}

	protected void generateConstraint(ObjectDesc desc) {
		OMException.checkParam(getClass().getName(), "generateConstraint", desc, "desc");

		try {
			DDLconstraintDesc constraint = (DDLconstraintDesc) desc.getValue();
			// Descriptor codes differ from constraint kinds, except for 1, 2 and 10. For example
			// descriptor 3 (equal) creates kind 7, and 4 (total) creates kind 8. Codes outside 1
			// to 10 are silently ignored.
			switch (constraint.getType()) {
			case 1:
				generateIsAConstraint(constraint);
				break;
			case 2:
				generateAssocConstraint(constraint);
				break;
			case 3:
				generateEqualConstraint(constraint);
				break;
			case 4:
				generateTotalConstraint(constraint);
				break;
			case 5:
				generateStrictConstraint(constraint);
				break;
			case 6:
				generateDisjointConstraint(constraint);
				break;
			case 7:
				generateCoverConstraint(constraint);
				break;
			case 8:
				generatePartConstraint(constraint);
				break;
			case 9:
				generateIntersectConstraint(constraint);
				break;
			case 10:
				generateKindConstraint(constraint);
				break;
			}
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateConstraint", null, ex);
		}
	}

	protected void addSourcesAndTargets(OMConstraint constraint, DDLconstraintDesc desc) {
		OMException.checkParam(getClass().getName(), "addSourcesAndTargets", constraint, "constraint");
		OMException.checkParam(getClass().getName(), "addSourcesAndTargets", desc, "desc");

		try {
			// Sources and targets are referenced by collection name, in descriptor order.
			Iterator sources = desc.getSourceColls();
			while (sources.hasNext())
				constraint.addSource(((ObjectDesc) sources.next()).getName());

			Iterator targets = desc.getTargetColls();
			while (targets.hasNext())
				constraint.addTarget(((ObjectDesc) targets.next()).getName());
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "addSourcesAndTargets", null, ex);
		}
	}

	protected void generateIsAConstraint(DDLconstraintDesc desc) {
		OMException.checkParam(getClass().getName(), "generateIsAConstraint", desc, "desc");

		try {
			Object oidParam = null;
			if (desc != null)
				oidParam = desc.getInformation();

			OMConstraint con = getWorkspace().createConstraint("IsA constraint", 1);
			addSourcesAndTargets(con, desc);
			schema.add(con);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateIsAConstraint", null, ex);
		}
	}

	protected void generateDisjointConstraint(DDLconstraintDesc desc) {
		OMException.checkParam(getClass().getName(), "generateDisjointConstraint", desc, "desc");

		try {
			Object oidParam = null;
			if (desc != null)
				oidParam = desc.getInformation();

			OMConstraint con = getWorkspace().createConstraint("Disjoint constraint",
					3);
			addSourcesAndTargets(con, desc);
			schema.add(con);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateDisjointConstraint", null, ex);
		}
	}

	protected void generateCoverConstraint(DDLconstraintDesc desc) {
		OMException.checkParam(getClass().getName(), "generateCoverConstraint", desc, "desc");

		try {
			Object oidParam = null;
			if (desc != null)
				oidParam = desc.getInformation();

			OMConstraint con = getWorkspace().createConstraint("Cover constraint", 4);
			addSourcesAndTargets(con, desc);
			schema.add(con);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateCoverConstraint", null, ex);
		}
	}

	protected void generateIntersectConstraint(DDLconstraintDesc desc) {
		OMException.checkParam(getClass().getName(), "generateIntersectConstraint", desc, "desc");

		try {
			Object oidParam = null;
			if (desc != null)
				oidParam = desc.getInformation();

			OMConstraint con = getWorkspace().createConstraint("Intersect constraint",
					6);
			addSourcesAndTargets(con, desc);
			schema.add(con);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateIntersectConstraint", null, ex);
		}
	}

	protected void generatePartConstraint(DDLconstraintDesc desc) {
		OMException.checkParam(getClass().getName(), "generatePartConstraint", desc, "desc");

		try {
			Object oidParam = null;
			if (desc != null)
				oidParam = desc.getInformation();

			OMConstraint con = getWorkspace().createConstraint("Partition constraint", 5);
			addSourcesAndTargets(con, desc);
			schema.add(con);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generatePartConstraint", null, ex);
		}
	}

	protected void generateAssocConstraint(DDLconstraintDesc desc) {
		OMException.checkParam(getClass().getName(), "generateAssocConstraint", desc, "desc");

		try {
			Object oidParam = null;
			if (desc != null)
				oidParam = desc.getInformation();

			// The constraint takes the binary collection's name. The association must already
			// exist, which holds because generateCollections runs before generateConstraints.
			OMConstraint con = getWorkspace().createConstraint(desc.getBinColl().getName(),
					2);
			con.setSourceCardinality(desc.getSourceCard1(), desc.getSourceCard2());
			con.setTargetCardinality(desc.getTargetCard1(), desc.getTargetCard2());

			addSourcesAndTargets(con, desc);

			OMAssociation assoc = getWorkspace().getAssociation(desc.getBinColl().getName());
			if (assoc == null)
				throw new OMException("association '" + desc.getBinColl().getName() + "' not found");

			con.setConstraintObject(assoc);

			schema.add(con);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateAssocConstraint", null, ex);
		}
	}

	protected void generateEqualConstraint(DDLconstraintDesc desc) {
		OMException.checkParam(getClass().getName(), "generateEqualConstraint", desc, "desc");

		try {
			Object oidParam = null;
			if (desc != null)
				oidParam = desc.getInformation();

			OMConstraint con = getWorkspace().createConstraint("Equal constraint", 7);
			addSourcesAndTargets(con, desc);
			schema.add(con);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateEqualConstraint", null, ex);
		}
	}

	protected void generateTotalConstraint(DDLconstraintDesc desc) {
		OMException.checkParam(getClass().getName(), "generateTotalConstraint", desc, "desc");

		try {
			Object oidParam = null;
			if (desc != null)
				oidParam = desc.getInformation();

			OMConstraint con = getWorkspace().createConstraint("Total constraint",
					8);
			addSourcesAndTargets(con, desc);
			schema.add(con);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateTotalConstraint", null, ex);
		}
	}

	protected void generateStrictConstraint(DDLconstraintDesc desc) {
		OMException.checkParam(getClass().getName(), "generateStrictConstraint", desc, "desc");

		try {
			Object oidParam = null;
			if (desc != null)
				oidParam = desc.getInformation();

			OMConstraint con = getWorkspace().createConstraint("Strict constraint",
					9);
			addSourcesAndTargets(con, desc);
			schema.add(con);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateStrictConstraint", null, ex);
		}
	}

	protected void generateKindConstraint(DDLconstraintDesc desc) {
		OMException.checkParam(getClass().getName(), "generateKindConstraint", desc, "desc");

		try {
			Object oidParam = null;
			if (desc != null)
				oidParam = desc.getInformation();

			OMConstraint con = getWorkspace().createConstraint("Kind constraint", 10);
			addSourcesAndTargets(con, desc);
			schema.add(con);
		} catch (Exception ex) {
			throw new OMException(getClass().getName(), "generateKindConstraint", null, ex);
		}
	}
}
