/*
 * Writes a textual DDL description of the workspace to a caller-supplied Writer. export walks the
 * members of each schema in the 'OMSchemas' collection, either every schema but 'OMSystem' or only
 * the named one, and hands each collection, type or constraint to its export method. Those methods
 * print through the shared writer field. An object is printed at most once per pass: flag stamps
 * it with the current workspaceFlag, and later calls see the match and skip it, while
 * setWorkspaceFlag with a new value lets a later pass print the same objects again. The helper
 * methods build the type-name, attribute and method strings that exportType puts into a type body,
 * and every failure is rewrapped as an OMException naming this class and the method.
 */
package org.norrilix.om.lang.ddl;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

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
import org.norrilix.om.workspace.OMSObject;

/**
* A class to build up a DDL representation for an ObjectManager workspace.
*/
public class DDLExport {

    /**
    * The referenced ObjectManager workspace.
    */
    protected OMWorkspace workspace;

    /**
    * The PrintWriter generating the DDL.
    */
    protected PrintWriter writer;

    /**
    * Flag used to determine the status of a workspace object in an export.
    */
    protected int workspaceFlag;

    /**
    * Constructs a DDLExport object on a given agent workspace.
    * 
    * @param agent the ObjectManager workspace.
    * @param flag the flag.					
    */
    public DDLExport(OMWorkspace agent, int flag) {

        // Every later method uses workspace without a null test, so the agent is checked here
        // before it is stored.
        OMException.checkParam(JAVAclass(), "DDLExport" , agent, "workspace");
        this.workspace = agent;

        // The initial flag decides which objects count as already exported: any OMSObject whose
        // own flag equals this value is skipped by flag().
        setWorkspaceFlag(flag);
    }

    /**
    * Set the (workspaceFlag) flag used to represent the export status of an object.
    * 
    * @param flag
    */
    public void setWorkspaceFlag(int flag) {

        // flag() only compares for equality, so a new value makes every object stamped in an
        // earlier pass look unexported again.
        this.workspaceFlag = flag;
    }

    /**
    * Returns the current workspaceFlag value.
    * 
    */
    public int getWorkspaceFlag() {

        return this.workspaceFlag;
    }

    /**
    * Checks whether or not a given type is valid. Valid types have an instance name or an OID
    * and are not composed types; binary types also need a valid source and target type.
    * 
    * @param type the type to be checked.
    * @return true if the type is valid.
    */
    protected synchronized boolean isValidType(OMType type) {

        // Null counts as invalid rather than as an error, so callers can pass attribute or
        // supertype types that may be missing.
        if (type == null)
            return false;

        try {
            // A type is printable when it has an instance name or an OID; composed types are
            // invalid here, and exportType expands them into their non-composed supertypes
            // instead.
            boolean valid = (type.getInstanceName() != null || type.getOID() != null) && !type.isComposedType();

            if (type instanceof OMBinType) {
                // Both ends of a binary type are checked recursively, so a binary type whose
                // source is itself binary is valid only if every leaf is named and non-composed.
                valid = valid && isValidType(((OMBinType)type).getSource()) && isValidType(((OMBinType)type).getTarget());
            }

            return valid;
        } catch (Exception exc) {
            // Any failure, including an OMException from a nested call, is wrapped in a new
            // OMException carrying the class and method name.
            throw new OMException(JAVAclass(), "isValidType", null, exc);
        }
    }

    /**
    * Returns the type name of a given type.
    * 
    * @param type the type to be extracted.	
    * @return the instance name of the given type.
    */
    protected synchronized String getTypeName(OMType type) {

        // Null or invalid types yield an empty string rather than null, so callers can concatenate
        // the result directly.
        if (type != null && isValidType(type)) {
            try {
                String typeName = null;
                if (type instanceof OMBinType) {
                    // Binary types print as a parenthesized pair built recursively: source Person
                    // and target Company give "(Person, Company)", and a binary source (A, B)
                    // gives "((A, B), Company)". Plain types use the instance name, or the OID
                    // when there is none; isValidType has already ensured that one of the two is
                    // present.
                    typeName = "(" + getTypeName(((OMBinType)type).getSource()) + ", " + getTypeName(((OMBinType)type).getTarget()) + ")";
                } else
                typeName = (type.getInstanceName() != null) ? type.getInstanceName() : type.getOID();
                return typeName;
            } catch (Exception exc) {
                throw new OMException(JAVAclass(), "getTypeName", null, exc);
            }
        } else
        return "";
    }

    /**
    * Checks if a workspace generated object has already been exported.
    * Returns true if the object was already exported, is a transient object or the object parameter was set to null;
    * otherwise the export status of the object is set and false is returned.
    * Note that the exported status depends of the value of the workspaceFlag.
    * To reset the export status, set the workspaceFlag to another value.
    * 
    * @param object the object to be checked.
    * @return true if the object export status was already set.
    */
    protected synchronized boolean flag(OMObject object) {

        // A null object reports as already exported, so callers skip it without writing anything.
        if (object == null) {
            return true;
        } else {
            try {
                // The export mark is stored on the object itself, which only OMSObject supports;
                // any other OMObject raises an exception that the catch below rewraps.
                if (!(object instanceof OMSObject))
                    throw new OMException("Object must be of type 'OMSObject'");
                else {
                    // Transient objects are never marked and always count as exported, so they
                    // stay out of the DDL; an object already carrying the current flag was handled
                    // earlier in this pass.
                    if (workspace.isTransient(object) || ((OMSObject)object).getWorkspaceFlag() == getWorkspaceFlag()) {
                        return true;
                    } else {
                        ((OMSObject)object).setWorkspaceFlag(getWorkspaceFlag());
                        return false;
                    }
                }
            } catch (Exception exc) {
                throw new OMException(JAVAclass(), "flag", null, exc);
            }
        }
    }

    /**
    * Exports a given collection.
    * 
    * @param collection the collection to be exported.
    */
    protected synchronized void exportCollection(OMCollection collection) {

        OMException.checkParam(JAVAclass(), "exportCollection", collection, "collection");

        try {
            String collName = (collection.getInstanceName() != null) ? collection.getInstanceName() : collection.getOID();
            OMType memberType = collection.getMemberType();

            // flag() comes last in the condition, so a collection without a name or member type is
            // neither written nor marked. Validity is checked only after marking, so an invalid
            // member type leaves the collection marked when the exception is thrown.
            if (collName != null && memberType != null && !flag(collection)) {
                if (!isValidType(memberType)) {
                    throw new OMException("Member type of collection '" + collName + "' not valid");
                } else {
                    String typeName = (memberType.getInstanceName() != null) ? memberType.getInstanceName() : memberType.getOID();
                    // writer is the field set by export; if no export has run, it is still null
                    // here, and the resulting exception is rewrapped by the catch below.
                    writer.print("collection " + collName + ": ");

                    // Bulk 0, or any code not listed, prints as "set". For example, bulk 2 with
                    // member type Person in a collection named Staff prints "collection Staff:
                    // sequence of Person;".
                    String bulk = "set";
                    switch (collection.getBulk()) {
                        case 1: bulk = "bag"; break;
                        case 2: bulk = "sequence"; break;
                        case 3: bulk = "ranking"; break;
                    }

                    // getTypeName prints a binary member type as its (source, target) pair; the
                    // blank line that follows separates this declaration from the next.
                    writer.println(bulk + " of " + getTypeName(memberType) + ";");

                    writer.println();
                }
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "exportCollection", null, exc);
        }
    }

    /**
    * Builds up a attribute declaration of a given ObjectManager attribute.
    * 
    * @param attr
    * @return String
    */
    protected synchronized String getAttrDecl(OMAttribute attr) {

        // Returns null when the attribute is null or its type is invalid; exportType checks the
        // type before calling, so it never prints a null from here.
        String declStr = null;

        if (attr != null && isValidType(attr.getType())) {

            try {
                // A missing name gives an empty name before the colon rather than a failure.
                String attrName = (attr.getName() != null) ? attr.getName() : "";
                String bulk = "";

                // Bulk 0, or a code not listed, adds no prefix; codes 1 to 4 map to set, bag,
                // sequence and ranking.
                switch (attr.getBulk()) {
                    case 1: bulk = " set of "; break;
                    case 2: bulk = " bag of "; break;
                    case 3: bulk = " sequence of "; break;
                    case 4: bulk = " ranking of "; break;
                }

                // For example, attribute age with bulk 0 and type Integer gives "age: Integer;",
                // and a binary type gives "link: (Person, Company);".
                declStr = attrName + ": " + bulk + getTypeName(attr.getType()) + ";";
            } catch (Exception exc) {
                throw new OMException(JAVAclass(), "getAttrDecl", null, exc);
            }
        }

        return declStr;
    }

    /**
    * Generates a method declaration for a given workspace method.
    * 
    * @param method the method to be parsed.
    * @return the method declaration.
    */
    protected synchronized String getMethodDecl(OMMethod method) {

        // Returns null only for a null method; otherwise a declaration is always built, even when
        // the name and both lists are empty.
        String decl = null;

        if (method != null) {
            try {
                String methodName = (method.getName() != null) ? method.getName() : "";

                // build up inparamter list
                String inputDecl = null;
                Iterator inputModesAndTypes = method.getParameterTypeDescs();
                while (inputModesAndTypes.hasNext()) {
                    Object param = inputModesAndTypes.next();
                    // Elements that are not OMAttribute are skipped, so they add neither text nor
                    // a separator.
                    if (param instanceof OMAttribute) {
                        OMAttribute attr = (OMAttribute)param;
                        // inputDecl stays null until the first parameter, so the first parameter
                        // gets no leading comma and each later one is preceded by ", ".
                        inputDecl = (inputDecl == null) ? "" : inputDecl + ", ";
                        inputDecl += attr.getName() + ": ";
                        switch (attr.getBulk()) {
                            case 1: inputDecl += "set of "; break;
                            case 2: inputDecl += "bag of "; break;
                            case 3: inputDecl += "sequence of "; break;
                            case 4: inputDecl += "ranking of "; break;
                        }
                        // Unlike getAttrDecl, a parameter type is printed by instance name only,
                        // with no OID fallback and no binary pair; an unnamed or missing type
                        // leaves nothing after the colon and bulk prefix.
                        inputDecl += ((attr.getType() != null && attr.getType().getInstanceName() != null)
                        ? attr.getType().getInstanceName() : "");
                    }
                }

                // build up outparamter list
                String outputDecl = null;
                // Return values are built into a separate list, with the same rules as the
                // parameters.
                Iterator returnModesAndTypes = method.getReturnTypeDescs();
                while (returnModesAndTypes.hasNext()) {
                    Object param = returnModesAndTypes.next();
                    if (param instanceof OMAttribute) {
                        OMAttribute attr = (OMAttribute)param;
                        outputDecl = (outputDecl == null) ? "" : outputDecl + ", ";
                        outputDecl += attr.getName() + ": ";
                        switch (attr.getBulk()) {
                            case 1: outputDecl += "set of "; break;
                            case 2: outputDecl += "bag of "; break;
                            case 3: outputDecl += "sequence of "; break;
                            case 4: outputDecl += "ranking of "; break;
                        }
                        outputDecl += ((attr.getType() != null && attr.getType().getInstanceName() != null)
                        ? attr.getType().getInstanceName() : "");
                    }
                }

                // build declaration string
                if (inputDecl == null)
                inputDecl = "";
                // Empty lists become empty strings so the parentheses print empty instead of
                // containing "null".
                if (outputDecl == null)
                outputDecl = "";

                // For example, method hire with parameter p: Person and return ok: Boolean gives
                // "hire: (p: Person) -> (ok: Boolean);", and with no parameters or returns it
                // gives "hire: () -> ();".
                decl = methodName + ": (" + inputDecl + ") -> (" + outputDecl + ");";

            } catch (Exception exc) {
                throw new OMException(JAVAclass(), "getMethodDecl", null, exc);
            }
        }

        return decl;
    }

    /**
    * Exports a given type.
    * 
    * @param type the type to be exported.
    */
    protected synchronized void exportType(OMType type) {

        OMException.checkParam(JAVAclass(), "exportType", type, "type");

        try {
            // Composed types get no declaration of their own: they are marked, and each of their
            // supertypes is exported in turn, so the named types beneath them still reach the
            // output.
            if (type.isComposedType()) {
                flag(type);
                Iterator superTypes = type.getSuperTypes();
                while (superTypes.hasNext())
                exportType((OMType)superTypes.next());
            } else {
                // Binary types are only marked; they appear in the output only inside attribute
                // and collection declarations, through getTypeName.
                if (type instanceof OMBinType) {
                    flag(type);
                } else {
                    if (type.isBaseType()) {
                        // flag() runs first, so a base type is marked even when nothing is
                        // printed. A line of the form //!Name = class; appears only when the
                        // workspace has a Java class registered for the name.
                        if (!flag(type) && type.getInstanceName() != null &&
                                workspace.getJavaClass(type.getInstanceName()) != null)
                            writer.println("//!" + type.getInstanceName() + " = " 
                                    + workspace.getJavaClass(type.getInstanceName()) + ";");
                        //hier muessen noch trigger behandelt werden
                    } else {
                        // The type is marked before its validity is checked, so an invalid type is
                        // already marked when the exception is thrown.
                        if (!flag(type)) {
                            if (!isValidType(type)) {
                                throw new OMException("Type '" + type.toString() + "' not valid");
                            } else {
                                String typeName = (type.getInstanceName() != null)
                                ? type.getInstanceName() : type.getOID();

                                // store triggers
                                Vector triggers = new Vector();
                                // Triggers are read before the header, so their //!trigger lines,
                                // and the //! Java class line after them, come out ahead of the
                                // "type" line; the triggers kept in the vector are written later
                                // inside the body.
                                Iterator triggerIter = type.getTriggers();
                                while (triggerIter.hasNext()) {
                                    Object elm = triggerIter.next();
                                    if (elm instanceof OMTrigger) {
                                        triggers.addElement(elm);

                                        // write trigger meta info
                                        String triggerClass = workspace.getTriggerClass((OMTrigger)elm);
                                        // A trigger without a registered trigger class gets no
                                        // meta line but is still kept for the body.
                                        if (triggerClass != null) {
                                            writer.println("//!trigger " + ((OMTrigger)elm).getInstanceName()
                                            + ": "  + triggerClass + ";");
                                        }
                                    }
                                }

                                // Non-base types use ": " between the name and the class, whereas
                                // base types above use " = ".
                                if (workspace.getJavaClass(typeName) != null)
                                writer.println("//!" + typeName + ": " + workspace.getJavaClass(typeName) + ";");

                                writer.print("type " + typeName + " ");
                                // The keyword depends on getSuperType() alone, while the names
                                // printed after it come from iterating getSuperTypes().
                                if (type.getSuperType() != null)
                                writer.print("subtype of ");

                                String superTypeNames = null;
                                Iterator superTypes = type.getSuperTypes();
                                while (superTypes.hasNext()) {
                                    OMType superType = (OMType)superTypes.next();
                                    // A valid supertype contributes its instance name, or its OID
                                    // when unnamed; an invalid one contributes only when it is
                                    // composed.
                                    if (isValidType(superType)) {
                                        String superName = (superType.getInstanceName() != null)
                                        ? superType.getInstanceName() : superType.getOID();
                                        superTypeNames = (superTypeNames == null) ? superName
                                        : superTypeNames + " and " + superName;
                                    } else {
                                        // A composed supertype is replaced by the named
                                        // non-composed types reachable through composed ancestors.
                                        // For example, composed C with supertypes A and composed
                                        // D, where D has supertype B, contributes "A and B".
                                        if (superType.isComposedType()) {
                                            // breadth first search in type super type graph
                                            String composedTypeName = null;
                                            Vector composedTypes = new Vector();
                                            composedTypes.addElement(superType);
                                            while (!composedTypes.isEmpty()) {
                                                // Taking elements from the front of the vector and
                                                // appending at the back makes it a FIFO queue, which
                                                // gives breadth-first order.
                                                OMType composedType = (OMType)composedTypes.elementAt(0);
                                                composedTypes.removeElementAt(0);
                                                Iterator composedSuperIter = composedType.getSuperTypes();
                                                while (composedSuperIter.hasNext()) {
                                                    OMType t = (OMType)composedSuperIter.next();
                                                    if (t.isComposedType())
                                                    composedTypes.addElement(t);
                                                    else {
                                                        // Non-composed types without an instance name are
                                                        // dropped here, with no OID fallback.
                                                        if (t.getInstanceName() != null) {
                                                            composedTypeName = (composedTypeName != null)
                                                            ? composedTypeName + " and " + t.getInstanceName()
                                                            : t.getInstanceName();
                                                        }
                                                    }
                                                }
                                            }
                                            superTypeNames = (superTypeNames == null) ? composedTypeName
                                            : superTypeNames + " and " + composedTypeName;
                                        }
                                    }
                                }

                                if (superTypeNames != null) {
                                    // Any " and " separator in the list wraps it in parentheses,
                                    // e.g. "subtype of (A and B)".
                                    if (superTypeNames.indexOf(" and ") >= 0)
                                    superTypeNames = "(" + superTypeNames + ")";
                                    writer.print(superTypeNames);
                                }
                                // The header is complete at this point, e.g. "type Manager subtype
                                // of (Person and Employee) (".
                                writer.println(" (");

                                // write attributes
                                Iterator attrs = type.getAttributes();
                                while (attrs.hasNext()) {
                                    OMAttribute attr = (OMAttribute)attrs.next();
                                    // Attributes with invalid or missing types are skipped
                                    // silently, which also keeps getAttrDecl from returning null
                                    // here.
                                    if (isValidType(attr.getType()))
                                    writer.println("\t" + getAttrDecl(attr));
                                }

                                // write methods
                                Iterator methods = type.getMethods();
                                while (methods.hasNext()) {
                                    OMMethod method = (OMMethod)methods.next();
                                    writer.println("\t" + getMethodDecl(method));
                                }

                                // write triggers
                                Iterator savedTriggers = triggers.iterator();
                                while (savedTriggers.hasNext()) {
                                    OMTrigger trigger = (OMTrigger)savedTriggers.next();
                                    // Triggers without a name or with the UNDEF event are left out
                                    // of the body; an event other than the four listed prints
                                    // nothing after "trigger on " but still ends with ";".
                                    if (trigger.getInstanceName() != null && trigger.getTrigger() != OMTrigger.UNDEF) {
                                        writer.print("\t"  + trigger.getInstanceName() + ": trigger on ");
                                        switch (trigger.getTrigger()) {
                                            case OMTrigger.CREATE: writer.print("create"); break;
                                            case OMTrigger.UPDATE: writer.print("update"); break;
                                            case OMTrigger.DELETE: writer.print("delete"); break;
                                            case OMTrigger.COMMIT: writer.print("commit"); break;
                                        }
                                        writer.println(";");
                                    }
                                }

                                // The body closes with ");", and the label line, if any, follows
                                // it.
                                writer.println(");");
                                // write label
                                String label = type.getOMLabel();
                                if (label != null) {
                                    StringTokenizer labels;
                                    boolean firstToken = true;
                                    writer.print("//!label for type " + typeName + ": [");
                                    // Brackets and commas all act as delimiters, so a label
                                    // "[red,blue]" gives the tokens red and blue and prints
                                    // "//!label for type T: [red, blue];"; spaces inside a token
                                    // are kept.
                                    labels = new StringTokenizer(label, "[,]");
                                    while (labels.hasMoreTokens()) {
                                        if (firstToken)
                                        firstToken = false;
                                        else
                                        writer.print(", ");
                                        writer.print(labels.nextToken());
                                    }
                                    writer.println("];");
                                }

                                // A blank line separates this type from the next declaration.
                                writer.println();
                            }
                        }
                    }
                }
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "exportType", null, exc);
        }
    }

    /**
    * Exports a given ObjecManager constraint.
    * 
    * @param constraint the constraint to be exported.
    */
    protected synchronized void exportConstraint(OMConstraint constraint) {

        OMException.checkParam(JAVAclass(), "exportConatrsint", constraint, "constraint");

        try {
            // Codes 0 and 11 are only marked by the else branch and never written; for every other
            // code, flag() marks the constraint before its text is built.
            if (constraint != null && constraint.getConstraint() != 0
                && constraint.getConstraint() != 11 && !flag(constraint)) {

                String constr = null;
                String constrName = null;
                Iterator iter;

                // Elements of sources() and targets() are cast to String, so any other element
                // type throws and is rewrapped by the catch below.
                switch (constraint.getConstraint()) {
                    case 1: {
                        // e.g. "set1, set2 subcollection of collection"
                        // or "set1, set2, collection"
                        Iterator sourceIter = constraint.sources();
                        while (sourceIter.hasNext())
                        constr = (constr == null) ? (String)sourceIter.next()
                        : constr + ", " + (String)sourceIter.next();
                        // Only the first target is used; any further targets are ignored.
                        iter = constraint.targets();
                        if (iter.hasNext())
                        constr += " subcollection of " + (String)iter.next();
                        break;
                    }
                    case 2: {
                        // e.g. employed association from Persons(0:80) to Company(1:1)
                        Iterator sourceIter = constraint.sources();
                        Iterator targetIter = constraint.targets();
                        // Nothing is written unless there is at least one source and one target,
                        // and only the first of each is used.
                        if (sourceIter.hasNext() && targetIter.hasNext()) {
                            constr = constraint.getInstanceName() + " association from ";
                            constr += (String)sourceIter.next() + " (";
                            // A bound of -1 prints as "*", so sourceMin 0, sourceMax -1, targetMin
                            // 1 and targetMax 1 give "Persons (0:*) to Company (1:1)".
                            constr = (constraint.getSourceMin() == -1)
                            ? constr + "*:"
                            : constr + constraint.getSourceMin() + ":";
                            constr = (constraint.getSourceMax() == -1)
                            ? constr + "*) to "
                            : constr + constraint.getSourceMax() + ") to ";
                            constr += (String)targetIter.next() + " (";
                            constr = (constraint.getTargetMin() == -1)
                            ? constr + "*:"
                            : constr + constraint.getTargetMin() + ":";
                            constr = (constraint.getTargetMax() == -1)
                            ? constr + "*)"
                            : constr + constraint.getTargetMax() + ")";
                        }
                        break;
                    }
                    // Codes 3 to 5 fall through, and each sets constrName only while it is still
                    // null: entering at 3 keeps "disjoint", at 4 gives "cover", and at 5 gives
                    // "partition".
                    case 3:
                    constrName = "disjoint";
                    case 4:
                    constrName = (constrName == null) ? "cover" : constrName;
                    case 5: {
                        constrName = (constrName == null) ? "partition" : constrName;
                        // e.g. (set1 and set2) partition collection or
                        // ((set1 and set2) partition (set2 and set3)) cover collection
                        iter = constraint.sources();
                        // Sources are joined by " and " and wrapped in parentheses, then the first
                        // target is appended; code 5 with sources set1 and set2 and target coll
                        // gives "(set1 and set2) partition coll".
                        while (iter.hasNext())
                        constr = (constr == null) ? (String)iter.next() : constr + 
                        " and " + (String)iter.next();
                        constr = "(" + constr + ") " + constrName + " ";
                        iter = constraint.targets();
                        if (iter.hasNext())
                        constr += (String)iter.next();
                        break;
                    }
                    case 6: {
                        // e.g. set1 intersect (set2 and set3)
                        String subCollName = "";
                        // The first source is the left operand, and all targets are joined by "
                        // and " inside the parentheses.
                        iter = constraint.sources();
                        if (iter.hasNext())
                        subCollName = (String)iter.next();
                        iter = constraint.targets();
                        while (iter.hasNext())
                        constr = (constr == null) ? (String)iter.next() : constr + " and " +
                        (String)iter.next();
                        constr = subCollName + " intersect (" + constr + ")";
                        break;
                    }
                    // Codes 7 to 9 fall through in the same way, so 7 gives "equal", 8 "total" and
                    // 9 "strict", each written between the first source and the first target, e.g.
                    // "c1 equal c2".
                    case 7: {
                        constrName = "equal";
                        // e.g. collection1 equal collection2
                    }
                    case 8: {
                        constrName = (constrName == null) ? "total" : constrName;
                        // e.g. collection1 total collection2
                    }
                    case 9: {
                        constrName =(constrName == null) ? "strict" : constrName;
                        // e.g. collection1 strict collection2
                        Iterator sourceIter = constraint.sources();
                        Iterator targetIter = constraint.targets();
                        if (sourceIter.hasNext() && targetIter.hasNext()) {
                            constr = (String)sourceIter.next();
                            constr += " " + constrName + " " + (String)targetIter.next();
                        }
                        break;
                    }
                    case 10: {
                        // e.g. collection is kind
                        Iterator sourceIter = constraint.sources();
                        // Only the first source is used; with no source, nothing is written.
                        if (sourceIter.hasNext()) {
                            constr = (String)sourceIter.next();
                            constr += " is kind";
                        }
                        break;
                    }
                }

                // A code with no matching case, or a case that lacked sources or targets, leaves
                // constr null and prints nothing, though the constraint is already marked.
                if (constr != null)
                writer.println("constraint " + constr + ";");

            } else {
                // Codes 0 and 11 are marked here; for a constraint already marked in this pass,
                // this call just returns true.
                flag(constraint);
            }
        } catch (Exception exc) {
            throw new OMException(JAVAclass(), "exportConstraint", null, exc);
        }
    }

    /**
    * Exports the DDL representation of the workspace.
    * 
    * @param writer the writer used to store the DDL.
    * @param schemaName the name of the schema to be exported 
    * (if schemaName = null the whole workspace will be exported)
    */
    public synchronized void export(Writer writer, String schemaName) {

        OMException.checkParam(JAVAclass(), "export", writer, "writer");

        try {
            // Each call wraps the given Writer in a new PrintWriter and stores it in the field
            // that the protected export methods print to.
            this.writer = new PrintWriter(writer);

            // Schemas are found through the workspace collection named OMSchemas, whose members
            // are themselves collections; if it is missing, the export is aborted.
            OMCollection schemaColl = workspace.getCollection("OMSchemas");

            if (schemaColl == null)
                throw new OMException("Collection 'OMSchemas' not found");
            else {

                Iterator schemas = schemaColl.iterator();

                while (schemas.hasNext()) {

                    OMCollection schema = (OMCollection)schemas.next();

                    // A null schemaName selects every schema; OMSystem is always excluded, even
                    // when it is named explicitly.
                    if ((schemaName == null || schemaName.equals(schema.getInstanceName()))
                    && !"OMSystem".equals(schema.getInstanceName())) {

                        // Members are written in iteration order, and because exported objects are
                        // flagged, a type listed in two schemas is printed only once per pass.
                        Iterator members = schema.iterator();
                        while (members.hasNext()) {
                            Object member = members.next();
                            // OMCollection is tested first, so an object implementing more than
                            // one of these interfaces is exported as a collection; members of any
                            // other kind are ignored.
                            if (member instanceof OMCollection)
                                exportCollection((OMCollection)member);
                            else if (member instanceof OMType)
                                exportType((OMType)member);
                            else if (member instanceof OMConstraint)
                                exportConstraint((OMConstraint)member);
                        }
                    }
                }

                // PrintWriter does not throw on write errors, so its error flag is checked after
                // the flush. The writer is flushed but left open for the caller.
                this.writer.flush();
                if (this.writer.checkError())
                    throw new OMException("error writing DDL output");
            }
        } catch (Exception exc) {
            // Failures from any export method, including write errors, reach the caller as one
            // OMException naming export.
            throw new OMException(JAVAclass(), "export", null, exc);
        }
    }

    /**
    * Returns the java class name.
    * 
    * @return the java class name.
    */
    public String JAVAclass()
    {
        // getClass() returns the runtime class, so a subclass reports its own name in exception
        // messages.
        return getClass().getName();    
    }

    /**
    * Returns the java class name (derives to [code]JAVAclass[/code]).
    * 
    * @return the java class name.
    */
    @Override
    public String toString()
    {
        return JAVAclass();
    }
}
