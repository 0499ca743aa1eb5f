package org.norrilix.om.lang.dml;

import java.io.File;
import java.util.Hashtable;

import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMBinType;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMType;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.lang.DMLParser;
import org.norrilix.om.lang.util.OMSParser;
import org.norrilix.om.lang.util.ObjectDesc;
import org.norrilix.om.lang.util.ObjectDescTable;
import org.norrilix.util.XDLog;

/**
 * Parser for the Data Modelling Language (DML).
 *
 * <p>Handles the statements "create", "dress" and "insert" and applies
 * them to the Object Modelling workspace.
 */
public class DMLparser extends OMSParser implements DMLParser {
    private int recordNo = 0;
    private Hashtable assocNames = new Hashtable();

    /**
     * set true if expressions should be evaluated.
     * Expressions are evaluated by default.
     */
    private boolean eval = true;

    /**.
     * Create true if objects should be created.
     * Objects are created by default.
     */
    private boolean createObj = true;

    // constructor

    /**.
     * Create an OM Parser.
     *
     * @param symbolGenerator the symbol generator to be used
     * @param prevSymbolTable OM symbol table of previously invoked parsers
     */
    public DMLparser(DMLSymbolGenerator symbolGenerator,
                     ObjectDescTable prevSymbolTable) {
        super(symbolGenerator, prevSymbolTable);
    }

    /**.
     * Create a DML parser using the given symbol table file as input.
     *
     * @param symbolTableFileName name of the DMLSymbolGenerator file
     * @param prevSymbolTable OM symbol table of previously invoked parsers
     */
    public DMLparser(File symbolTableFileName,
                     ObjectDescTable prevSymbolTable) {
        super(symbolTableFileName, prevSymbolTable);
    }

    /**.
     * Evaluate expressions during parsing.
     * Usually this is the default, but sometimes expression
     * within the internal language model need only be parsed and not executed.
     *
     * @param eval set true if expressions should be evaluated,
     * set false otherwise
     */
    @Override
    public void setEval(boolean eval) {
        // With false the statements are only parsed and the workspace is left unchanged.
        this.eval = eval;
    }


    /**.
     * Create objects during parsing.
     * Usually this is the default, but sometimes expression
     * within the internal language model need only be parsed and not executed.
     *
     * @param createObj set true if objects should be created,
     * set false otherwise
     */
    protected void setCreateObj(boolean createObj) {
        this.createObj = createObj;
    }

    /**
     * An existing object with the alias is reused; with a null alias no lookup is done and a new
     * object is always requested.
     */
    protected OMObject createOMObject(String alias) {
        try {
            OMObject omObj = null;
            if (alias != null) {
                omObj = getWorkspace().getObject(alias);
                if (omObj != null) {
                    return omObj;
                }
            }
            omObj = getWorkspace().createObject(alias);
            return omObj;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "createOMObject", null, e);
        }
    }

    public static boolean isJavaBaseType(Object object) {
        return (object instanceof Boolean)         ||
               (object instanceof Byte)            ||
               (object instanceof Double)          ||
               (object instanceof Float)           ||
               (object instanceof java.lang.Integer)     ||
               (object instanceof Long)            ||
               (object instanceof Short)           ||
               (object instanceof String)          ||
               (object instanceof StringBuffer);
    }

    public static boolean isJavaBaseType(String type) {
        if (type == null) {
            return false;
        }
        // Matching is by substring, so any class name containing one of these words, e.g.
        // "java.lang.Integer", counts as a base type.
        return (type.indexOf("Boolean")      >= 0) ||
               (type.indexOf("Byte")         >= 0) ||
               (type.indexOf("Double")       >= 0) ||
               (type.indexOf("Float")        >= 0) ||
               (type.indexOf("Integer")      >= 0) ||
               (type.indexOf("Long")         >= 0) ||
               (type.indexOf("Short")        >= 0) ||
               (type.indexOf("String")       >= 0) ||
               (type.indexOf("StringBuffer") >= 0);
    }
    /**.
     * Is type a base type ?
     *
     * @param type type
     * @param workspace Object Modelling Workspace
     * @return true if type is a base type, false otherwise
     */
    public static boolean isBaseType(OMType type, OMWorkspace workspace) {
        // A null workspace is rejected before the null type check, so a null type only yields
        // false when a workspace is given.
        OMException.checkParam("DMLparser", "isBaseType", workspace, "workspace");

        try {
            if (type == null) {
                return false;
            }

            // Checked in order: the workspace's own base types, then the mapped Java class name,
            // then the superclass chain for OMBaseTypeObject.
            if (workspace.isBaseType(type)) {
                return true;
            }

            // A class name that cannot be loaded ends in the catch below and is rethrown as
            // OMException, not reported as false.
            Class c = Class.forName(workspace.getJavaClass(type));
            if ((c != null) && isJavaBaseType(c.getName())) {
                return true;
            }

            while (c != null) {
                String className = c.getName();
                if (className.indexOf("OMBaseTypeObject") >= 0) {
                    return true;
                }
                c = c.getSuperclass();
            }

            return false;
        } catch (Exception e) {
            throw new OMException("DMLparser", "isBaseType", null, e);
        }
    }

    /**.
     * get string.
     *
     * <BR><PRE>
     * {string} =
     * "."        |
     * "_"        |
     * string-p   |
     * number-p   |
     * ident-p
     * </PRE>
     * @return true: success, false: otherwise
     */
    protected synchronized boolean getString(String methodName, String symbols) {
        scanner.trace("getString", currSymbol);
        ObjectDesc desc = new ObjectDesc("string");
        desc.setDescClass(1);
        desc.setType(13);

        // A keyword symbol the scanner can name is retagged as "ident", so keywords such as "set"
        // or "object" may still be used as names; only an unnamed symbol is an error.
        if (!(currSymbol.isEqualTo("stringToken") || currSymbol.isEqualTo("ident") || currSymbol.isEqualTo("number"))) {
            String sym = scanner.getSymbolName(currSymbol.getSymbol());
            if (sym == null) {
               sym = currSymbol.getStringVal();

               String msg = "Method '" + methodName + "':\nExpected symbol: ";
               if (symbols != null) {
               	msg += symbols;
               } else {
               	msg += "string";
               }
               msg += "\nActual symbol: " + sym;
               scanner.mark(msg);
               return false;
            }
            else {
                // keywords are accepted as identifiers
                currSymbol.setSymbol("ident");
            }
        }
	 String value = null;
        if (currSymbol.isEqualTo("number")) {
			double num = currSymbol.getNumVal();
			// Whole numbers are written without a fraction, so 42.0 becomes "42" while 2.5 stays
			// "2.5"; aliases and IDs given as numbers therefore match their written form.
			if (num == Math.floor(num)) {
				value = String.valueOf(new Double(num).longValue());
			} else {
				value = String.valueOf(num);
			}
        } else {
        	value = currSymbol.getStringVal();
        }

        if (value == null) {
			scanner.mark("String value expected");
			return false;
        }
		
		getNextSymbol("getString");
        // Dotted or underscored names are joined into one value, e.g. a . b _ c gives "a.b_c"; the
        // recursive call reads each following segment and pushes it, and it is popped straight
        // back here.
        while (currSymbol.isEqualTo("period") || currSymbol.isEqualTo("underline")) {
            value += currSymbol.getStringVal();
			getNextSymbol("getString");
			if (!getString(methodName, symbols)) {
				return false;
			}
			value += (String) popResult().getValue();
        }
		desc.setValue(value);
		pushResult(desc);
        return true;
    }

    /**.
     * parameter.
     *
     * Pushes an empty parameter result.
     *
     * @return true: success, false: otherwise
     */
    protected synchronized boolean getParameter() {
        scanner.trace("Get Parameter", currSymbol);

        // Pushes a placeholder result that callers must pop.
        pushResult(new ObjectDesc("getParameter"));
        return true;
    }

    /**.
     * create parameter.
     *
     * Hook called after an object has been created; does nothing here.
     *
     * @param object the created object
     * @return true: success, false: otherwise
     */
    protected synchronized boolean createParameter(Object object) {
        // Returning false from an override aborts the create statement.
        scanner.trace("Create Parameter", currSymbol);

        return true;
    }

    /**.
     * create parameter.
     *
     * Hook called after an object has been dressed or inserted; does nothing here.
     *
     * @param object the object
     * @param instance instance or collection
     * @return true: success, false: otherwise
     */
    protected synchronized boolean createParameter(Object object, Object instance) {
        scanner.trace("Create Parameter", currSymbol);

        return true;
    }

    /**.
     * create parameter.
     *
     * Hook called after a binary object has been inserted into an association;
     * does nothing here.
     *
     * @param source source of the binary object
     * @param target target of the binary object
     * @param binCollection the association
     * @return true: success, false: otherwise
     */
    protected synchronized boolean createParameter(Object source, Object target,
                                                   OMAssociation binCollection) {
        scanner.trace("Create Parameter", currSymbol);

        return true;
    }

    /**.
     * create collection.
     *
     * Creates an empty collection (or association) for the given attribute
     * using the attribute's type as member type and its bulk.
     *
     * @param type type owning the attribute
     * @param attrName attribute name
     * @return the new collection, or null on failure or if not evaluating
     */
    protected synchronized OMCollection createCollection(OMType type, String attrName) {
        try {
            if (!eval) {
                return null;
            }

            scanner.trace("Create Collection", currSymbol);

            OMAttribute attrDesc = getWorkspace().getAttribute(type, attrName);
        	if (attrDesc == null) {
			   scanner.mark("Create collection: attribute '" + attrName + "' not found");
			   return null;
		    }

           OMType memberType;
           memberType = attrDesc.getType();

            OMCollection collection = null;
            // A member type with source and target (OMBinType) gets an association, any other
            // member type a plain collection; both start with no name and bulk 0.
            if (memberType instanceof OMBinType) {
                collection = getWorkspace().createAssociation(null, 0, memberType);
            }
            else {
                collection = getWorkspace().createCollection(null, 0, memberType);
            }

            // attribute bulk -> collection bulk
            switch (attrDesc.getBulk()) {
            // Attribute bulk 1 to 4 maps to collection bulk 0 to 3, the same codes
            // createCollectionOrAssociation uses for set, bag, sequence and ranking; e.g.
            // attribute bulk 3 gives bulk 2, and any other value falls back to 0.
            case 1:
                collection.setBulk(0);
                break;
            case 2:
                collection.setBulk(1);
                break;
            case 3:
                collection.setBulk(2);
                break;
            case 4:
                collection.setBulk(3);
                break;
            default:
                collection.setBulk(0);
            }

            return collection;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "createCollection", null, e);
        }
    }

    /**.
     * createBaseValue.
     *
     * @param type type owning the attribute
     * @param attrName attribute name
     * @param value value as string
     * @return the created value, or null on failure
     */
    protected synchronized Object createBaseValue(OMType type, String attrName, String value) {
        try {
            if (!eval) {
                return null;
            }

            scanner.trace("Create Base Value", currSymbol);
            // The literal "null" is returned unchanged; callers turn it into a real null.
            if (value.equals("null")) {
                return value;
            }

            OMAttribute attrDesc = getWorkspace().getAttribute(type, attrName);
        	if (attrDesc == null) {
			   scanner.mark("Create base value: attribute '" + attrName + "' not found");
			   return null;
		    }

           OMType valueType = attrDesc.getType();
		   // A non-base attribute takes an object alias, which is fetched or created.
		   if (!getWorkspace().isBaseType(valueType)) {
		   	  OMObject omObj = getWorkspace().getObject(value);
		   	  if (omObj == null) {
				  omObj = createOMObject(value);
              }
			  return omObj;
		   }

            // A value that cannot be converted to the base type is logged and yields null instead
            // of aborting the statement.
            try {
                return getWorkspace().createBaseTypeInstance(valueType, value);
            } catch (Exception e) {
                XDLog.trace(getClass().getName() + ".createBasevalue:\n" + e);
                return null;
            }

        } catch (Exception e) {
            throw new OMException(getClass().getName(), "createBaseValue", null, e);
        }
    }

    /**.
	 * unary value.
	 *
	 * <BR><PRE>
	 * {unary value} =
	 * identifier | string
	 * </PRE>
	 * @param attrType ident
	 * @param attrName ident
	 * @return true: success, false: otherwise
	 */
	protected synchronized boolean uniUnary(org.norrilix.om.OMInstance instance, String attrName, OMType attrType) {
        try {
			scanner.trace("UniUnary", currSymbol);

			// Check Instance
			if (eval && (instance == null || instance.getInstanceType() == null)) {
			   scanner.mark("Instance for attribute '" + attrName + "' could not be created");
			   return false;
		    }

			// Class 1, type 16 marks a value descriptor; uniBinary, createID and unaryValue use
			// the same pair.
			ObjectDesc desc = new ObjectDesc("UniUnary", 1, 16, null);

			if (currSymbol.isEqualTo("object")) {
			   getNextSymbol("uniUnary");
			}

			String minusChar = "";
			if (currSymbol.isEqualTo("minus")) {
			   minusChar = currSymbol.getStringVal();
			   getNextSymbol("uniUnary");
			}
			
			if (!getString("UniUnary", "base value")) {
			   return false;
		    }
            ObjectDesc value = popResult();
			// A leading minus sign is kept as text, so "-" followed by 5 gives "-5" before
			// conversion.
			String attrValue = minusChar + (String) value.getValue();

            if (eval) {
			   OMType valueType = attrType;

			   // For object-valued attributes the value is an alias: "null" is passed on as the
			   // literal string, and any other alias is fetched or created as an object.
			   if (valueType != null && !getWorkspace().isBaseType(valueType)) {
			   	  if (attrValue.equals("null")) {
				  	 desc.setValue(attrValue);
					 pushResult(desc);
					 return true;
				  }
				  OMObject omObj = getWorkspace().getObject(attrValue);
                  if (omObj == null) {
				  	 omObj = createOMObject(attrValue);
				  }
				  OMInstance attrInst;
                  // A collection is used directly as the attribute value; any other object is
                  // viewed as an instance of the attribute type.
                  if (omObj instanceof OMCollection) {
					  attrInst = (OMCollection) omObj;
                  } else {
				  	  attrInst = omObj.getInstance(valueType);
                  }

				  if (attrInst == null) {
				  	 // A missing instance is created under the type's instance name, falling back
				  	 // to its workspace name.
				  	 String valueTypeName = valueType.getInstanceName();
				  	 if (valueTypeName == null) {
					 	valueTypeName = getWorkspace().getName(valueType);
					 }
				  	 attrInst = getWorkspace().createInstance(valueTypeName, omObj);
					 if (attrInst == null) {
                      scanner.mark("Create value: OMInstance '" + valueTypeName + "' could not be created");
                      return false;
						 }
					  }
					  desc.setValue(attrInst);
			   } else if (getWorkspace().isBaseType(valueType)) {
			   	     // For base types "null" leaves the value null; the caller then clears the
			   	     // attribute.
			   	     if (attrValue != null && !attrValue.equals("null")) {
			   	  	     desc.setValue(getWorkspace().createBaseTypeInstance(valueType, attrValue));
			      }
			   } else {
			   	  desc.setValue(createBaseValue(instance.getInstanceType(), attrName, attrValue));
			   }
		    }
            pushResult(desc);
           return true;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "uniUnary", null, e);
        }
	}

    /**.
     * value for id.
     *
     * Converts the value on top of the result stack into an object ID
     * or base type instance.
     *
     * @return true: success, false: otherwise
     */
    protected synchronized boolean createID(OMType attrType) {
        try {
            scanner.trace("create ID", currSymbol);
            ObjectDesc desc = new ObjectDesc("ID", 1, 16, null);

            // Consumes the value uniValue pushed. Without evaluation it is dropped and a
            // descriptor with a null value is pushed, so the stack stays balanced.
            Object id = popResult().getValue();
            if (eval) {
                if (getWorkspace().isBaseType(attrType)) {
                    desc.setValue(getWorkspace().createBaseTypeInstance(attrType, id));
                } else if (id instanceof String) {
                    // A string ID is only looked up here; no object is created for it.
                    desc.setValue(getWorkspace().getObject((String) id));
                } else if (id instanceof OMObject) {
                    desc.setValue(id);
                } else {
                    scanner.mark("create ID: object ID expected");
                    return false;
                }
            }
            pushResult(desc);
            return true;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "createID", null, e);
        }
	}

	/**.
	 * unary binary.
	 *
	 * <BR><PRE>
	 * {unary binary} =
	 * "("
	 * identifier "," identifier
	 * ")"
	 * </PRE>
	 * @param attrType ident
	 * @param attrName ident
	 * @return true: success, false: otherwise
	 */
	protected synchronized boolean uniBinary(org.norrilix.om.OMInstance instance, String attrName, OMType attrType) {
        try {
			scanner.trace("UniBinary", currSymbol);

			// Check Instance
			OMType sourceType = null, targetType = null;
			if (eval) {
               if (!(attrType instanceof OMBinType)) {
			      scanner.mark("Attribute '" + attrName + "': OMBinType expected");
			      return false;
		       }

		       sourceType = ((OMBinType) attrType).getSource();
			   targetType = ((OMBinType) attrType).getTarget();
		    }

			if (!isValidSymbol("uniBinary", "lparen")) {
			   return false;
		    }

			// Each side of the pair is parsed against the source or target type of the binary
			// attribute type; both types stay null when not evaluating.
			if (!uniValue(instance, attrName, sourceType)) {
			   return false;
		    }
			if (!createID(sourceType)) {
			   return false;
		    }
			Object id1 = popResult().getValue();

			if (!isValidSymbol("UniBinary", "comma")) {
			   return false;
		    }

			if (!uniValue(instance, attrName, targetType)) {
			   return false;
		    }
			if (!createID(targetType)) {
			   return false;
		    }
			Object id2 = popResult().getValue();

			if (!isValidSymbol("uniBinary", "rparen")) {
			   return false;
		    }

			ObjectDesc desc = new ObjectDesc("BinObjectID", 1, 16, null);
			if (eval) {
               desc.setValue(getWorkspace().createBinObject(id1, id2));
			}

           pushResult(desc);
           return true;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "uniBinary", null, e);
        }
	}

	protected synchronized boolean uniValue(org.norrilix.om.OMInstance instance, String attrName, OMType attrType) {
        try {
			scanner.trace("UniValue", currSymbol);

			if (currSymbol.isEqualTo("lparen")) {
			   return uniBinary(instance, attrName, attrType);
			} else {
			   return uniUnary(instance, attrName, attrType);
		    }
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "uniValue", null, e);
        }
	}

	
	/**.
	 * multi value.
	 *
	 * <BR><PRE>
	 * {multi value} =
	 * "["
	 * (a | b)
	 * { "," (a | b) }
	 * "]"
	 * </PRE>
	 * @return true: success, false: otherwise
	 */
	protected synchronized boolean multiValue(org.norrilix.om.OMInstance instance, String attrName, OMType attrType) {
        try {
			scanner.trace("MultiValue", currSymbol);

			if (!isValidSymbol("DMLparser", "lbracket")) {
			   return false;
		    }

			boolean emptyColl = true;
			Object attrValue;
			while (!currSymbol.isEqualTo("rbracket")) {
				  if (!uniValue(instance, attrName, attrType)) {
					  return false;
				  }
				  attrValue = popResult().getValue();

                  if (eval) {
					  if (instance == null || attrName == null) {
					     scanner.mark("multi value: NullPointerException");
					     return false;
				      }

                      // The literal "null" is skipped, so it never becomes a member of the
                      // collection.
                      if (attrValue != null && !attrValue.equals("null")) {
                      	  instance.addAttributeValue(attrName, attrValue);
						  emptyColl = false;
                      }
                  }
				  // A comma after an element is consumed when present.
				  if (currSymbol.isEqualTo("comma")) {
					  getNextSymbol("multiValue");
				  }
			}
			if (!isValidSymbol("DMLparser", "rbracket")) {
			   return false;
		    }

			if (eval) {
				// When no non-null element was added, as in "[ ]" or "[null]", the attribute is
				// given a fresh empty collection rather than being left unset.
				if (emptyColl) {
				   OMCollection newColl;
				   newColl = createCollection(instance.getInstanceType(), attrName);
				   if (newColl == null) {
					   return false;
				   }
                   instance.setAttributeValue(attrName, newColl);
				}
			}

           return true;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "multiValue", null, e);
        }
	}

	protected synchronized boolean getAttrValues(org.norrilix.om.OMInstance instance, String attrName) {
        try {
			scanner.trace("Atrribute Value(s)", currSymbol);

			// Get type for attribute
			OMType attrType = null;
			if (eval) {
			   OMAttribute attr = getWorkspace().getAttribute(instance.getInstanceType(), attrName);
			   if (attr == null) {
			      scanner.mark("Attribute '" + attrName + "' does not exist");
				  return false;
		      }
		      attrType = attr.getType();
           }

			if (currSymbol.isEqualTo("lbracket")) {
           	if (!multiValue(instance, attrName, attrType)) {
			   	return false;
           	}
			} else {
				if (!uniValue(instance, attrName, attrType)) {
					return false;
				}
				ObjectDesc elm = popResult();
				// Only descriptors of class 1 are assigned; the string "null" is turned into a
				// Java null so that the attribute is cleared.
				if (eval && elm.getDescClass() == 1) {
					Object value = elm.getValue();
					if (value != null && value.equals("null")) {
						value = null;
					}
					// A failed assignment is only logged, and parsing goes on with the next
					// attribute.
					try {
						instance.setAttributeValue(attrName, value);
					} catch (Exception e) {
						XDLog.trace(getClass().getName() + ".getAttrValues:\n" + e);
					}
				}
			}
            return true;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "getAttrValues", null, e);
        }
	}


	/**.
	 * Dress object.
	 *
	 * <BR><PRE>
	 * "dress" ["object"] {object alias} "as" {type name}
	 * [ "values" "(" { attribute "=" value ";" } ")" ]
	 * </PRE>
	 *
	 * @return message indicating success or failure
	 */
	protected synchronized boolean dressObject() {
        try {
        	scanner.trace("Dress Object", currSymbol);
            if (currSymbol.isEqualTo("object")) {
			   getNextSymbol("dressObject");
            }

			if (!getString("Dress Object", "object alias")) {
			   return false;
		    }

			Object alias = popResult().getValue();
			OMObject omObject = null;
			// A missing alias is created first; the lookup below also covers an alias that already
			// existed.
			if (eval && getWorkspace().getObject((String) alias) == null) {
			   omObject = getWorkspace().createObject((String) alias);
		    }

			if (eval && omObject == null) {
			   omObject = getWorkspace().getObject((String) alias);
			}

			if (!isValidSymbol("Dress Object", "as")) {
			   return false;
		    }

			if (!getString("Dress Object", "type name")) {
			   return false;
		    }

			Object type = popResult().getValue();
			String typeName = (String) type;
            XDLog.debug(this, "DRESS " + (String) alias + " as " + typeName);

            org.norrilix.om.OMInstance instance = null;
            if (eval) {
               // An existing instance of the type is reused, so dressing the same object twice
               // does not add a second one.
               instance = getWorkspace().getInstance(omObject, typeName);
			   if (instance == null) {
			   	  instance = getWorkspace().createInstance(typeName, omObject);
			   }
			   if (instance == null) {
			      scanner.mark("Dress Object: OMInstance '" + typeName + "' could not be created");
			      return false;
		       }
		    }

		    if (eval) {
	          if (!createParameter(omObject, instance)) {
					return false;
			  }
		    }

			// The "values" part is optional; without it the statement ends after the type name.
			if (!currSymbol.isEqualTo("values")) {
			   return true;
		    }

			getNextSymbol("Dress Object");

			if (!isValidSymbol("Dress Object", "lparen")) {
			   return false;
		    }

			while (!currSymbol.isEqualTo("rparen")) {
		        if (!getString("Dress Object", "';' or ')'")) {
					return false;
				}
				Object attributeName = popResult().getValue();

				if (!isValidSymbol("Dress Object", "eql")) {
					return false;
				}

				if (!getAttrValues(instance, (String) attributeName)) {
					return false;
				}

				// Each assignment must end with ';'; further semicolons are skipped before the
				// next attribute or ')'.
				if (!currSymbol.isEqualTo("semicolon")) {
				        	scanner.mark("';' expected");
				        	return false;
				}
				while (currSymbol.isEqualTo("semicolon")) {
					getNextSymbol("Dress Object");
				}
			}

			if (!isValidSymbol("Dress Object", "rparen")) {
			   return false;
		    }
            return true;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "dressObject", null, e);
        }
	}

	// <Description>.
	//
	// <Syntax> =
	// "create" "object" { object alias | object ID }
	//
	// <Example> -
	// create object ocean;
	// create object eins353557
	//
	/**.
	 *
	 * Create object.
	 *
	 * <BR><PRE>
	 * "create" "object" { object alias | object ID }
	 * </PRE>
	 *
	 * @return message indicating success or failure
	 */
	protected synchronized boolean createObject() {
        try {
            scanner.trace("Create Object", currSymbol);

            if (currSymbol.isEqualTo("object")) {
		       getNextSymbol("Create object");
            }

			if (!getString("Create Object", "object alias")) {
				return false;
			}
			Object alias = popResult().getValue();
			OMObject omObject = null;
            // Objects are created only when evaluating and createObj is set.
            if (eval && createObj) {
               omObject = getWorkspace().getObject((String) alias);
			   if (omObject == null) {
			      omObject = getWorkspace().createObject((String) alias);
		       }
			   if (!createParameter(omObject)) {
					return false;
			   }
            }
            XDLog.debug(this, "CREATE OBJECT: " + alias + " / " + (omObject != null ? omObject.getOID() : null));
            return true;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "createObject", null, e);
        }
	}

	// <Description>.
	//
	// <Syntax> =
	// "insert" "object" { object alias | object ID } "into" [ "collection" ]
	// { collection name | collection ID }
	//
	// <Example> -
	// insert object eins353557 into collection Meer;
	// insert object LEERZEICHEN into collection Meer;
	//
	/**.
	 * Insert object.
	 *
	 * <BR><PRE>
	 * "insert"
	 * { object alias | object ID }
	 * "into"
	 * { collection name | collection ID }
	 * </PRE>
	 *
	 * @return message indicating success or failure
	 */
	protected synchronized boolean insertObject() {
        try {
			scanner.trace("Insert Object", currSymbol);

			if (currSymbol.isEqualTo("object")) {
			   getNextSymbol("insertObject");
            }

			if (!getString("insertObject", "object alias")) {
			   return false;
		    }
			String alias = (String) popResult().getValue();
			// A missing object is created before insertion, but the target collection must already
			// exist.
			if (eval && getWorkspace().getObject(alias) == null) {
           	   createOMObject(alias);
            }

            OMObject omObject = null;
            if (eval) {
               omObject = getWorkspace().getObject(alias);
            }

			if (!isValidSymbol("Insert object", "into")) {
			   return false;
		    }

			if (currSymbol.isEqualTo("collection")) {
			   getNextSymbol("Insert Object");
            }

			if (!getString("insertObject", "collection name")) {
			   return false;
		    }
			String collName = (String) popResult().getValue();
            if (eval && getWorkspace().getCollection(collName) == null) {
			   scanner.mark("Insert object: collection '" + collName + "' not found");
			   return false;
		    }

			// Without evaluation the statement is only parsed, and the collection is neither
			// looked up nor changed.
			if (!eval) {
               return true;
            }

			OMCollection coll = getWorkspace().getCollection(collName);
			coll.add(omObject);
			if (!createParameter(omObject, coll)) {
			   return false;
		    }
            return true;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "insertObject", null, e);
        }
	}

	/**.
	 * unary value.
	 *
	 * <BR><PRE>
	 * {unary value} =
	 * identifier | string
	 * </PRE>
	 * @return true: success, false: otherwise
	 */
	protected synchronized boolean unaryValue(OMType memberType) {
		try {
			scanner.trace("Unary Value", currSymbol);

			if (!getString("Unary Value", "value, ')' or ']'")) {
			   return false;
		    }
			String alias = (String) popResult().getValue();
			
			Object id = null;
			// A non-base member is looked up by alias, so a missing alias is created first.
			if (eval && !getWorkspace().isBaseType(memberType) && getWorkspace().getObject(alias) == null) {
			   id = getWorkspace().createObject(alias);
		    }

		    // This overwrites the object created above; that step only makes sure the alias exists
		    // before it is looked up.
		    if (eval) {
				if (getWorkspace().isBaseType(memberType)) {
					id = getWorkspace().createBaseTypeInstance(memberType, alias);
				} else {
					id = getWorkspace().getObject(alias);
				}
		    }
				pushResult(new ObjectDesc("unaryValue", 1, 16, id));
				
			return true;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "unaryValue", null, e);
        }
	}

	/**.
	* binary value.
	*
	* <BR><PRE>
	* {binary value} =
	* (unary value | binary value)
	* unary value | binary value
	* </PRE>
	* @return true: success, false: otherwise
	*/
	protected synchronized boolean binaryValue(OMType memberType) {
        try {
            scanner.trace("Binary Value", currSymbol);

            if (currSymbol.isEqualTo("lparen")) {
                OMType sourceType = null;
                if (memberType != null && !(memberType instanceof OMBinType)) {
					scanner.mark("binaryValue: memberType '" + memberType.getInstanceName() + "' must be of type 'OMBinType'");
					return false;
                }

				// Nested pairs such as ((a, b), c) recurse, with the source and target taken from
				// the member type; with no member type both sides are parsed untyped.
				if (memberType instanceof OMBinType) {
					sourceType = ((OMBinType) memberType).getSource();
                }
				getNextSymbol("Binary value");

                if (!binaryValue(sourceType)) {
					return false;
                }
				Object sourceID = popResult().getValue();

                if (!isValidSymbol("Binary value", "comma")) {
					return false;
                }

                OMType targetType = null;
                if (memberType instanceof OMBinType) {
					targetType = ((OMBinType) memberType).getTarget();
                }

                if (!binaryValue(targetType)) {
					return false;
                }
				Object targetID = popResult().getValue();

                pushResult(new ObjectDesc("binaryValue", 1, 16, eval ? getWorkspace().createBinObject(sourceID, targetID) : null));
				return isValidSymbol("Binary value", "rparen");
			} else {
				if (memberType != null && !(memberType instanceof OMType)) {
					scanner.mark("binaryValue: memberType '" + memberType.getInstanceName() + "' must be of type 'OMType'");
					return false;
                }
                return unaryValue(memberType);
            }
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "binaryValue", null, e);
        }
	}

	// <Description>.
	//
	// <Syntax> =
	// "insert" "into"
	// {"collection" | "association"
	// { collection name | collection ID } ":"
	// "[" [ (identifier | binary collection) {"," (identifier | binary collection)} "]"
	// }
	//
	// <Example> -
	// insert into collection Ozean: [ Pazifischer, Atlantischer, Indischer, Arktischer ];
	// insert into association Ozean: [(Pazifischer, Meer), (Atlantischer, Meer),
	// (Indischer, Meer), (Arktor, Meer)];
	// insert into Ozean: [ Pazifischer, Atlantischer, Indischer, Arktischer ];
	//
	/**.
	 * Insert into.
	 *
	 * <BR><PRE>
	 * "insert" "into"
	 * {"collection" | "association"
	 * { collection name | collection ID } ":"
	 * "[" [ (identifier | binary collection) {"," (identifier | binary collection)} "]"
	 * }
	 * </PRE>
	 *
	 * @return message indicating success or failure
	 */
	protected synchronized boolean insertInto() {
		try {
			scanner.trace("Insert Objects", currSymbol);

			if (!isValidSymbol("Insert objects", "into")) {
			   return false;
		    }

			if (currSymbol.isEqualTo("collection") || currSymbol.isEqualTo("association")) {
			   getNextSymbol("Insert objects");
            }

			if (!getString("Insert objects", "object alias")) {
			   return false;
		    }
			String collName = (String) popResult().getValue();
            // The target is found by object name and must be an OMCollection; a missing name and a
            // wrong kind give the same message.
            if (eval && getWorkspace().getObject(collName) == null) {
			   scanner.mark("Insert objects: collection '" + collName + "' not found");
			   return false;
		    }
            XDLog.debug(this, "INSERT INTO: " + collName);

			OMCollection coll = null;
            if (eval) {
               OMObject collObj = getWorkspace().getObject(collName);
			   if (!(collObj instanceof OMCollection)) {
			      scanner.mark("Insert objects: collection '" + collName + "' not found");
			      return false;
		       }
		       coll = (OMCollection) collObj;
		    }

			// The parameter hook's result is pushed and popped at once, leaving the result stack
			// as it was.
			if (!getParameter()) {
			   return false;
		    }
			popResult().getValue();

			if (!isValidSymbol("Insert objects", "colon")) {
			   return false;
		    }

			if (!isValidSymbol("Insert objects", "lbracket")) {
			   return false;
		    }

			while (!currSymbol.isEqualTo("rbracket")) {
				Object id;
				if (currSymbol.isEqualTo("lparen")) {
					OMType memberType = null;
					if (eval) {
				  		// A parenthesised pair is only allowed when the target is an association.
				  		if (!(coll instanceof OMAssociation)) {
					  		scanner.mark("collection '" + collName + "' must be of type 'OMAssociation'");
					  		return false;
				   		}
						memberType = coll.getMemberType();
                   }
				   if (!binaryValue(memberType)) {
						return false;
                   }
				} else {
                   OMType memberType = null;
                   if (eval) {
				   	   memberType = coll.getMemberType();
                   }
				
				   if (!unaryValue(memberType)) {
						return false;
                   }
				}
			    id = popResult().getValue();
                if (eval) {
				    coll.add(id);
					// A binary object in an association is reported to the three-argument hook
					// with its source and target; every other member goes to the two-argument
					// hook.
					if (coll instanceof OMAssociation && id instanceof OMBinObject) {
						createParameter(((OMBinObject) id).getSource(), ((OMBinObject) id).getTarget(),
							(OMAssociation) coll);
					} else {
						createParameter(id, coll);
                    }
		        }
				if (currSymbol.isEqualTo("comma")) {
					getNextSymbol("Insert objects");
                }
			}

			return isValidSymbol("Insert objects", "rbracket");
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "insertInto", null, e);
        }
	}

	/**.
	 * Create collection / binary collection.
	 *
	 * <BR><PRE>
	 * "create" ("collection" | "association") ident
	 * [ "as" ("set" | "bag" | "sequence" | "ranking") ]
	 * [ "membertype" ident ]
	 * </PRE>
	 *
	 * @return message indicating success or failure
	 */
	protected synchronized boolean createCollectionOrAssociation() {
        try {
        	scanner.trace("CreateCollectionOrAssociation", currSymbol);

            // Called with the current symbol at "collection" or "association"; any other symbol is
            // treated as an association.
            boolean createCollection = currSymbol.isEqualTo("collection");
			getNextSymbol("createCollectionOrAssociation");

			if (!ident("createCollectionOrAssociation")) {
			   return false;
		    }
			String collName = (String) popResult().getValue();

			// Without "as" the bulk is 0, the code for a set.
			int bulk = 0;
			if (currSymbol.isEqualTo("as")) {
				getNextSymbol("createCollectionOrAssociation");
				if (currSymbol.isEqualTo("set")) {
					bulk = 0;
                } else if (currSymbol.isEqualTo("bag")) {
					bulk = 1;
                } else if (currSymbol.isEqualTo("sequence")) {
					bulk = 2;
                } else if (currSymbol.isEqualTo("ranking")) {
					bulk = 3;
                } else {
					scanner.mark("create collection or association: 'set', 'bag', 'sequence' or 'ranking' expected");
					return false;
                }
				getNextSymbol("createCollectionOrAssociation");
			}

			String membertype = null;
			if (currSymbol.isEqualTo("membertype")) {
                getNextSymbol("createCollectionOrAssociation");
				if (!ident("createCollectionOrAssociation")) {
					return false;
				}
				membertype = (String) popResult().getValue();
			}

			// The collection is created only when evaluating, and the member type is passed on
			// by name only.
			if (!eval) {
			   return true;
			} else if (createCollection) {
               getWorkspace().createCollection(collName, bulk, membertype);
			} else {
			   getWorkspace().createAssociation(collName, bulk, membertype);
		    }
           return true;
        } catch (Exception e) {
            throw new OMException(getClass().getName(), "createCollectionOrAssociation", null, e);
        }
	}

	/**.
	 * Statement.
	 *
	 * <BR><PRE>
	 * create | dress | insert
	 * </PRE>
	 *
	 * @return message indicating success or failure
	 */
	protected synchronized boolean statement() {
		try {
			scanner.trace("Statement", currSymbol);

			boolean parseError = false;

			if (currSymbol.isEqualTo("create")) {
		   	   getNextSymbol("statement");

				// After "create" the next word decides: collection or association, otherwise an
				// object.
				if (currSymbol.isEqualTo("collection") || currSymbol.isEqualTo("association")) {
					return createCollectionOrAssociation();
				} else {
					return createObject();
		   	    }
			} else if (currSymbol.isEqualTo("dress")) {
			   	   getNextSymbol("statement");
			   	   if (!dressObject()) {
					   return false;
		        }
			} else if (currSymbol.isEqualTo("insert")) {
               getNextSymbol("statement");
              // "insert into" fills a named collection, while "insert object ... into" adds one
              // object.
              if (currSymbol.isEqualTo("into")) {
				   return insertInto();
               } else {
				   return insertObject();
				}
			}
			// parseError is never set, so a successful dress, or a first symbol that starts no
			// statement, returns true here; in the latter case nothing is consumed and the caller
			// reports the missing ';'.
			return !parseError;
		} catch (Exception e) {
			throw new OMException(getClass().getName(), "statement", null, e);
		}
	}

	/**.
	 * Statement sequence.
	 *
	 * <BR><PRE>
	 *     { statement ";" }+
	 *
	 * statement:
	 * create
	 * |   dress
	 * |   insert
	 * </PRE>
	 *
	 * @return message indicating success or failure
	 */
	protected synchronized boolean statementSequence() {
		try {
			scanner.trace("Statement Sequence", currSymbol);

			boolean parseError = false;

			// Leading and repeated semicolons are skipped. An input with no statement reaches
			// statement() at end of file, which returns true, and is then reported as "';'
			// expected".
			while (currSymbol.isEqualTo("semicolon")) {
				   getNextSymbol("statementSequence");
			}

			parseError = !statement();
			if (!parseError && !currSymbol.isEqualTo("semicolon")) {
			   		scanner.mark("';' expected");
				   	parseError = true;
			}

		    while (!parseError) {
				   while (currSymbol.isEqualTo("semicolon")) {
					   	   getNextSymbol("statementSequence");
			       }
			       // End of file is only accepted right after a statement's terminating semicolon.
			       if ("eof".equals(currSymbol.getSymbol())) {
				   	   break;
		    	   }

			       parseError = !statement();
			       if (!parseError && !currSymbol.isEqualTo("semicolon")) {
					   	  scanner.mark("';' expected");
					   	  parseError = true;
				   }
			}

			return !parseError;
		} catch (Exception e) {
			throw new OMException(getClass().getName(), "statementSequence", null, e);
		}
	}

	/**
	* Create a DML module.
	* <br>
	* Syntax:
	* <br>
	* { ( create | dress | insert ) ";" }
	*
	* @return true on success, false otherwise
	*/
	@Override
	protected synchronized boolean module() {
		try {
			scanner.trace("Module", currSymbol);

			// Every statement works on the workspace, so parsing stops before reading anything
			// when none is set.
			if (workspace == null) {
                scanner.mark("no workspace defined");
                return false;
            }

			// recordNo starts again at zero for each module parsed.
			recordNo = 0;
			return statementSequence();
		} catch (Exception e) {
			throw new OMException(getClass().getName(), "module", null, e);
		}
	}
}
