/*
 * Writes the contents of an object workspace as DML text: create statements for objects, dress
 * statements that give each object its typed attribute values, and insert statements that fill
 * collections and associations. export walks the OMSchemas collection. It exports the objects held
 * by each schema's collections and then the collections themselves, writing through a PrintWriter
 * it stores for the other methods. An integer workspace flag is stamped on each object to mark it
 * as handled, so each object, instance and collection is written at most once per flag value. The
 * marking needs objects from an OMSWorkspace.
 */
package org.norrilix.om.lang.dml;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMAttribute;
import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMBinType;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMConstraint;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMTrigger;
import org.norrilix.om.OMType;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.workspace.OMSObject;
import org.norrilix.om.workspace.OMSWorkspace;

/**
 * All working methods are synchronized because they share the writer field and the flag stamps
 * made during one export.
 */
public class DMLExport
{
    /// the object workspace
    protected OMWorkspace  workspace;
    /// The text writer
    protected PrintWriter  writer;
    /// the workspace flag
    protected int          workspaceFlag;

    /**
     * DMLExport
     *
     * @param workspace the database workspace
     * @param flag the workspace flag
     */
    public DMLExport(OMWorkspace workspace, int flag)
    {
        // A null workspace is rejected here, before any field is set.
        OMException.checkParam(JAVAclass(), "DMLExport", workspace, "workspace");

        this.workspace = workspace;
        setWorkspaceFlag(flag);
    }

    /**
     *  setWorkspaceFlag sets the workspace flag
     * @param flag the workspace flag
     */
    public void setWorkspaceFlag(int flag)
    {
        // Any int is accepted. Objects already stamped with the same value count as exported and
        // are skipped, so a fresh export needs a value not already on the objects.
        this.workspaceFlag = flag;
    }

    /**
     * getWorkspaceFlag returns the workspace flag
     * @return the workspace flag
     */
    public int getWorkspaceFlag()
    {
        return workspaceFlag;
    }

    /**
     * Get String representation of a text
     *
     * @param value the text
     */
    public static String getStringRep(String value)
    {
        if (value == null)
            return "";

        // Names containing a space are wrapped in single quotes so they read as one token, e.g. my
        // obj becomes 'my obj'; other names, even with tabs or quotes, pass through unchanged.
        return value.indexOf(" ") >= 0 ? "'" + value + "'" : value;
    }

    /**
     * isValidType determines if a given MetaAPI type object represents a valid
     * data type.
     * Composed types cannot be exported explicitly.
     *
     * @param type the data type
     *
     * @return boolean true if valid else false
     */
    protected synchronized boolean isValidType(OMType type)
    {
        if (type == null)
            return false;

        boolean valid = false;

        try
        {
            // A type qualifies when it has a name or an OID and is not composed; for a binary
            // type, both source and target must also qualify, checked recursively.
            valid = (type.getInstanceName() != null || type.getOID() != null) && !type.isComposedType();
            if (type instanceof OMBinType)
                valid = valid && isValidType((((OMBinType) type).getSource())) &&
                        isValidType(((OMBinType) type).getTarget());
        }
        catch (Exception ex)
        {
            // Any failure, including one from the recursive calls, is wrapped in an OMException
            // naming this class and method.
            throw new OMException(JAVAclass(), "isValidType", null, ex);
        }

        return valid;
    }

    /**
     * getTypeName returns a MetaAPI value object's type name
     *
     * @param type the data type
     */
    protected synchronized String getTypeName(OMType type)
    {
        // Null or invalid types yield an empty string, so callers always get text rather than
        // null.
        if (type == null || !isValidType(type))
            return "";

        String typeName = null;

        try
        {
            // Binary types render as a pair of their parts, e.g. source Person and target Address
            // give (Person, Address); nested binary types nest the parentheses.
            if (type instanceof OMBinType)
                typeName = "(" + getTypeName((((OMBinType) type).getSource())) + ", " +
                           getTypeName(((OMBinType) type).getTarget()) + ")";
            else
                typeName = type.getInstanceName() != null ? type.getInstanceName() : type.getOID();
        }
        catch (Exception ex)
        {
            throw new OMException(JAVAclass(), "getTypeName", null, ex);
        }

        return typeName;
    }

    /**
     * Call the system flag method
     *
     * @param object the object
     *
     * @return true if flagged
     */
    protected synchronized boolean flag(OMObject object)
    {
        // Tests and stamps in one call, which is what the export paths need.
        return flag(object, true);
    }

    /**
     * Call the system flag method
     *
     * @param object the object
     * @param changeFlag set flag if true
     *
     * @return true if flagged
     */
    protected synchronized boolean flag(OMObject object, boolean changeFlag)
    {
        // A null object counts as already handled, so callers skip it.
        if (object == null)
            return true;

        try
        {
            // The stamp lives on OMSObject and the stale test on OMSWorkspace, so other
            // implementations are refused.
            if (!(workspace instanceof OMSWorkspace))
                throw new OMException("workspace must be of type \'OMSWorkspace\'");

            if (!(object instanceof OMSObject))
                throw new OMException("Object must be of type \'OMSObject\'");

            // Transient and stale objects are reported as handled without being stamped, so they
            // are never written. Otherwise the result says whether this run's flag is already on
            // the object.
            boolean result = workspace.isTransient(object) || ((OMSWorkspace) workspace).isStale(object) ||
                ((OMSObject) object).getWorkspaceFlag() == getWorkspaceFlag();

            // Only a first visit stamps the object, so the next call for it returns true; passing
            // changeFlag false makes this a pure test.
            if (!result && changeFlag)
                ((OMSObject) object).setWorkspaceFlag(getWorkspaceFlag());

            return result;
        }
        catch (Exception ex)
        {
            throw new OMException(JAVAclass(), "flag", null, ex);
        }
    }

    /**
     * Export a collection
     *
     * @param collection the collection object
     */
    protected synchronized void exportCollection(OMCollection collection)
    {
        OMException.checkParam(JAVAclass(), "exportCollection", collection, "collection");

        try
        {
            String collName = collection.getInstanceName() != null ? collection.getInstanceName() : collection.getOID();
            OMType memberType = collection.getMemberType();
            // Nothing is written for a collection without a name or OID, or without a member type.
            // The same holds for one already stamped, such as a bulk attribute value written
            // inline by exportObject. The flag call also stamps the collection on its first visit.
            if (collName == null || memberType == null || flag(collection))
                return;

            writer.print("insert into ");
            if (collection instanceof OMAssociation)
                writer.print("association ");
            else
                writer.print("collection ");
            // Produces e.g. insert into collection staff: [alice, bob]; with each element rendered
            // by uniValue against the member type.
            writer.print(getStringRep(collName) + ": [");

            String val = null;
            Iterator elms = collection.iterator();
            // The first element starts the list and later ones are joined with a comma, so an
            // empty collection yields [].
            while (elms.hasNext())
                val =
                    (val == null ? uniValue(elms.next(), memberType) :
                     val + ", " + uniValue(elms.next(), memberType));

            if (val != null)
                writer.print(val);

            writer.println("];");
        }
        catch (Exception ex)
        {
            throw new OMException(JAVAclass(), "exportCollection", null, ex);
        }
    }

    /**
     * convertEscChar replaces every occurrence of a character with its escape string
     *
     * @param esc the escape character to be converted
     * @param escString the string representation of the esc char
     * @param value the string being converted
     *
     * @return value converted string
     */
    public static String convertEscChar(char esc, String escString, String value)
    {
        // A null escape string or value returns the value as it was.
        if (escString == null || value == null)
            return value;

        // The loop ends when indexOf finds no further occurrence.
        for (int pos = 0; pos >= 0; )
        {
            pos = value.indexOf(esc, pos);
            if (pos >= 0)
            {
                value = value.substring(0, pos) + escString + value.substring(pos + 1);
                // Scanning resumes after the inserted escape, so an escape that itself contains
                // the character is not replaced again. For the text a\b, escaping the backslash
                // gives a\\b, and the scan continues after both backslashes.
                pos += escString.length();
            }
        }

        return value;
    }

    /**
     * convertEscChars escapes all special characters of a string
     *
     * @param value the string being converted
     *
     * @return value converted string
     */
    public static String convertEscChars(String value)
    {
        // Backslashes must be doubled first. Done later, they would also double the backslashes
        // inserted for the other characters, turning a tab's \t into \\t.
        value = convertEscChar('\\', "\\\\", value);
        value = convertEscChar('\n', "\\n", value);
        value = convertEscChar('\b', "\\b", value);
        value = convertEscChar('\f', "\\f", value);
        value = convertEscChar('\r', "\\r", value);
        value = convertEscChar('\t', "\\t", value);
        value = convertEscChar('\'', "\\\'", value);
        value = convertEscChar('\"', "\\\"", value);

        return value;
    }

    /**
     * uniValue returns the DML representation of a value
     *
     * @param value the value
     * @param vtype the value type
     */
    protected synchronized String uniValue(Object value, OMType vtype)
    {
        // A null value is rejected; a null vtype is allowed and makes any OMObject a reference.
        OMException.checkParam(JAVAclass(), "uniValue", value, "value");

        String val = "";

        try
        {
            if (value instanceof OMBinObject)
            {
                // Binary objects are stamped as handled and written inline as a pair, e.g. (alice,
                // acme). Each side is rendered with its own instance type, or with no type when it
                // is not an instance.
                flag((OMObject)value);

                Object sourceVal = ((OMBinObject) value).getSource();
                OMType sourceType = sourceVal instanceof OMInstance ? ((OMInstance) sourceVal).getInstanceType() : null;
                val = "(" + uniValue(sourceVal, sourceType) + ", ";

                Object targetVal = ((OMBinObject) value).getTarget();
                OMType targetType = targetVal instanceof OMInstance ? ((OMInstance) targetVal).getInstanceType() : null;
                val += uniValue(targetVal, targetType) + ")";
            }

            else if ((vtype == null || !vtype.isBaseType()) && (value instanceof OMObject))
            {
                // An instance is replaced by its base object, so the reference uses the base
                // object's OID and workspace name.
                if (value instanceof OMInstance)
                    value = ((OMInstance) value).getBaseObject(); // value is now type OMObject
                if (!(value instanceof OMObject) || ((OMObject) value).getOID() == null)
                    throw new OMException("value must be of type \'OMObject\'");

                // References use the workspace name registered for the OID when there is one, else
                // the OID itself, quoted by getStringRep if it contains a space.
                String alias = workspace.getName(((OMObject) value).getOID()) != null ?
                               workspace.getName(((OMObject) value).getOID()) : ((OMObject) value).getOID();

                val = getStringRep(alias);
            }
            else if (value instanceof Boolean || value instanceof Byte ||
                     value instanceof Double || value instanceof Float ||
                     value instanceof Integer || value instanceof Long || value instanceof Short)
                val = value.toString();
            else
            {
                // Booleans and the number wrappers above are written bare. Everything else,
                // including an OMObject when vtype is a base type, becomes a single-quoted
                // literal; strings are escaped first, so it's becomes 'it\'s'.
                val = "\'" + (value instanceof String ? convertEscChars((String)value) : value.toString()) + "\'";
            }
        }
        catch (Exception ex)
        {
            throw new OMException(JAVAclass(), "uniValue", null, ex);
        }

        return val;
    }

    /**
     * Export an object
     *
     * @param object the object
     */
    protected synchronized void exportObject(OMObject object)
    {
        OMException.checkParam(JAVAclass(), "exportObject", object, "object");

        try
        {
            // Collections, types, constraints and triggers are not written as objects here, nor is
            // anything without an OID.
            if (object.getOID() == null || (object instanceof OMCollection) || (object instanceof OMType) ||
                    (object instanceof OMConstraint) || (object instanceof OMTrigger))
                return;

            // A binary object gets no create statement of its own. Its source and target are
            // exported so that the pair written by uniValue can refer to them.
            if (object instanceof OMBinObject)
            {
                // export the source and target objects instead of the binary object

                if (((OMBinObject) object).getSource() instanceof OMObject)
                exportObject((OMObject)((OMBinObject) object).getSource());

                if (((OMBinObject) object).getTarget() instanceof OMObject)
                    exportObject((OMObject)((OMBinObject) object).getTarget());

                return;
            }

            String alias = workspace.getName(object.getOID()) != null ? workspace.getName(object.getOID()) : object.getOID();
            // The object is stamped before any recursion below, so an object reachable from its
            // own bulk attributes is not created twice.
            if (flag(object))
            return;

            writer.println("create " + getStringRep(alias) + ";");

            // Make sure that types are export in ascending order of inheritance
            // The sequence is maintained as follows:
            //
            // Take the first instance and check if this is a subtype of any
            // of the remaining instances.  If not then export and remove it else
            // swap this instance with the instance it is a subtype of
            //
            Vector instances = new Vector();
            Iterator elms = object.getInstances();
            while (elms.hasNext())
            {
                Object elm = elms.next();
                // Each entry must be an instance with a type, or the whole export fails.
                if (!(elm instanceof OMInstance) || ((OMInstance) elm).getInstanceType() == null)
                    throw new OMException("not a valid instance object");

                // Instances of composed types are skipped, matching the rule in isValidType.
                if (((OMInstance) elm).getInstanceType().isComposedType())
                    continue;

                // Only instances not yet stamped are queued, and the stamping happens in this
                // test, so each instance is dressed once.
                if (!flag((OMInstance) elm))
                    instances.addElement(elm);
                else
                    flag((OMInstance) elm);
            }

            boolean done = instances.isEmpty();
            while (!done)
            {
                OMInstance currInst = (OMInstance) (instances.elementAt(0));
                // Scans from the end down to index 1 for an instance whose type the first one's
                // type is a subtype of.
                for (int index = instances.size() - 1; index >= 1; index--)

                    if (currInst.getInstanceType().isSubType(((OMInstance) instances.elementAt(index)).getInstanceType()))
                    {
                        // The supertype instance moves to the front and the scan restarts. For
                        // example, [Employee, Person], with Employee a subtype of Person, becomes
                        // [Person, Employee]; Person is then dressed, then Employee.
                        instances.setElementAt(instances.elementAt(index), 0);
                        instances.setElementAt(currInst, index);

                        currInst = null;
                        break;
                    }


                // The first instance has no supertype left in the queue, so it is written and
                // removed.
                if (currInst != null)
                {
                    String typeName = currInst.getInstanceType().getInstanceName() != null ?
                                      currInst.getInstanceType().getInstanceName() :
                                      currInst.getInstanceType().getOID();

                    //export objects inside bulk attribute values first

                    Iterator attrs = currInst.getInstanceType().getAttributes();
                    // This first pass creates the objects held in bulk attribute values so they
                    // exist before the dress statement refers to them. Attributes without a type
                    // are skipped here, but they fail in the second pass.
                    while (attrs.hasNext())
                    {
                        Object attr = attrs.next();
                        if (!(attr instanceof OMAttribute) || ((OMAttribute) attr).getType() == null)
                            continue;

                        Object value = currInst.getAttributeValue(((OMAttribute) attr).getName());
                        if (value == null)
                            continue;

                        OMType valueType = ((OMAttribute) attr).getType();
                        if (((OMAttribute) attr).getBulk() !=0 && value instanceof OMCollection)
                        {
                            Iterator elms1 = ((OMCollection) value).iterator();
                            while (elms1.hasNext())
                            {
                                Object elm = elms1.next();
                                if (elm instanceof OMObject)
                                    exportObject((OMObject)elm);
                            }
                        }
                    }

                    // Output looks like dress alice as Person values ( followed by one
                    // tab-indented name = value; line per attribute and a closing );.
                    writer.println("dress " + getStringRep(alias) + " as " + getStringRep(typeName) + " values (");

                    attrs = currInst.getInstanceType().getAttributes();
                    while (attrs.hasNext())
                    {
                        Object attr = attrs.next();
                        if (!(attr instanceof OMAttribute) || ((OMAttribute) attr).getType() == null)
                            throw new OMException("not a valid attribute instance");

                        Object value = currInst.getAttributeValue(((OMAttribute) attr).getName());
                        // Attributes whose value is null are left out of the statement.
                        if (value == null)
                            continue;

                        writer.print("\t" + ((OMAttribute) attr).getName() + " = ");
                        OMType valueType = ((OMAttribute) attr).getType();
                        // A bulk setting of zero means a single value; any other setting expects a
                        // collection, written inline as [a, b].
                        if (((OMAttribute) attr).getBulk() == 0)
                            writer.print(uniValue(value, valueType));
                        else
                        {
                            if (!(value instanceof OMCollection))
                                throw new OMException("value must be of type 'OMCollection'");

                            // Stamping the collection keeps exportCollection from also writing it
                            // as a separate insert.
                            flag((OMCollection) value);

                            writer.print("[");
                            String val = null;
                            Iterator elms1 = ((OMCollection) value).iterator();
                            while (elms1.hasNext())
                                val =
                                    (val == null ? uniValue(elms1.next(), valueType) :
                                     val + ", " + uniValue(elms1.next(), valueType));

                            if (val != null)
                                writer.print(val);
                            writer.print("]");
                        }
                        writer.println(";");
                    }

                    instances.removeElementAt(0);
                    writer.println(");");
                }

                // The loop ends once every queued instance has been dressed.
                done = instances.isEmpty();
            }
        }
        catch (Exception ex)
        {
            throw new OMException(JAVAclass(), "exportObject", null, ex);
        }
    }

    /**
     * Export the database
     *
     * @param writer the output writer
     * @param schemaName the schema name if defined
     */
    public synchronized void export(Writer writer, String schemaName)
    {
        OMException.checkParam(JAVAclass(), "export", writer, "writer");

        try
        {
            // The writer is kept in a field because exportObject and exportCollection print to it,
            // and they rely on export having set it.
            this.writer = new PrintWriter(writer);

            //export the collections of all schemas; system schema members are only flagged

            OMCollection schemaColl = workspace.getCollection("OMSchemas");
            if (schemaColl == null)
                throw new OMException("Collection 'OMSchemas' not found");

            // The schema list itself is stamped so it is never inserted as a collection.
            flag(schemaColl);

            Iterator schemas = schemaColl.iterator();
            while (schemas.hasNext())
            {
                // Every entry of OMSchemas must be a collection, or the export fails. Each schema
                // is stamped even when the name filter skips it.
                OMCollection schema = (OMCollection) schemas.next();
                flag(schema);

                // A null schemaName exports all schemas; otherwise only the schema with that
                // instance name is exported.
                if (schemaName != null && !schemaName.equals(schema.getInstanceName()))
                    continue;

                boolean systemSchema = "OMSystem".equals(schema.getInstanceName());

                Iterator members = schema.iterator();
                while (members.hasNext())
                {
                    Object member = members.next();

                    // Members of the OMSystem schema are only stamped. Later references to them
                    // are still written as names, but they are never created or inserted.
                    if (systemSchema)
                    {
                        if (member instanceof OMObject)
                            flag((OMObject)member);

                        continue;
                    }

                    // Only collections are exported from a schema; objects reach the output
                    // through them.
                    if (!(member instanceof OMCollection))
                        continue;

                    // Objects in plain collections are created before the insert that lists them.
                    // Association members are binary objects, rendered inline by uniValue.
                    if (!(member instanceof OMAssociation))
                    {
                        Iterator elms = ((OMCollection) member).iterator();
                        while (elms.hasNext())
                        {
                            Object elm = elms.next();
                            if (elm instanceof OMObject)
                                exportObject((OMObject)elm);
                        }
                    }

                    exportCollection((OMCollection) member);
                }
            }

            // PrintWriter does not throw on I/O errors, so checkError after the flush is how a
            // failed write surfaces.
            this.writer.flush();
            if (this.writer.checkError())
                throw new OMException("error writing DML output");
        }
        catch (Exception ex)
        {
            throw new OMException(JAVAclass(), "export", null, ex);
        }
    }

    /**
     * Return the classname
     */
    public String JAVAclass()
    {
        // The runtime class name is used, so subclasses report their own name in exceptions.
        return this.getClass().getName();
    }

    /**
     * Return a String representation of this object
     */
    @Override
    public String toString()
    {
        return JAVAclass();
    }
}
