package org.lanvevel.lang;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** 
 * The XDAlgebra interface defines six primitive relation algebra operations
 * <b>union</b>, <b>difference</b>, <b>intersection</b>, <b>selection</b>,
 * <b>product</b>, and <b>projection</b>.  The members of objects which 
 * resemble a <i>relationship set</i> taken by a relational database model are
 * the <i>binary relationship</i> of a <i>source</i> and a <i>target</i> object.<br>
 * The semantics of these operations corresponds to the set semantics as well
 * as to the Relation algebra defined by E.F. Codd. <br>
 * These operations are designed for two argument objects. A new result object
 * will be created with the name (OID) that can be passed through
 * to the algebra operation.  If a result <b>resID</b> is
 * generated, the object with <b>resID</b> will be added to the result
 * parameter <b>resID</b>. <b>resID</b> will remain unchanged if it refers
 * to an existing object.
 */
public interface XDAlgebra extends Remote  {

    /**
     * Selectors for the type argument of union, intersection and difference. They pick which parts
     * of the two objects are combined. ALL combines members, relations with their facts, methods
     * and attributes in one call. XDAlgebraImpl compares these values with ==. A caller passing a
     * bare number instead of the name selects whatever part has that number.
     */
    public static final int ALL = 0;
    /**
     * GROUP combines only the member lists. Relations, methods and attributes are left out.
     */
    public static final int GROUP = 1;
    /**
     * ASSOC combines relation targets only, without the facts attached to them.
     */
    public static final int ASSOC = 2;
    /**
     * FACT combines relation targets together with the facts attached to each relation.
     */
    public static final int FACT = 3;
    /**
     * ATTR combines attributes by name, copying every value of each kept attribute.
     */
    public static final int ATTR = 4;
    /**
     * METHOD combines method definitions, whether given by class name, script path or inline
     * script.
     */
    public static final int METHOD = 5;

    /**
     * Comparison operators for the attribute form of selection. A member is kept when compareTo of
     * its own attribute value against the given value has a sign the operator accepts. A number
     * outside EQL..GEQ accepts no sign and so selects nothing.
     */
    public static final int EQL = 0;
    public static final int NEQ = 1;
    /**
     * The member's value is the receiver of compareTo. LSS therefore means the member's value is
     * less than the given value, not the reverse.
     */
    public static final int LSS = 2;
    public static final int LEQ = 3;
    public static final int GTR = 4;
    public static final int GEQ = 5;


    // -------------------------
    // union parameter ID1 (in)
    // -------------------------
    // union parameter ID2 (in)
    // -------------------------
    // union parameter resID (in-out)
    // -------------------------

    /**
     * The <i>union</i> operation returns a new object that contains all
     * members of objects <b>ID1</b> and <b>ID2</b> which will be added to the
     * result object <b>resID</b>.
     * @param     ID1                  XDObject identifier string
     * @param     ID2                  XDObject identifier string
     * @param     resID                Result XDObject identifier string
     * @return                         Identifier string of the XDObject
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public String union(String ID1,
                        String ID2,
                        String resID) throws RemoteException;


    // -------------------------
    // union parameter ID1 (in)
    // -------------------------
    // union parameter ID2 (in)
    // -------------------------
    // union parameter resID (in-out)
    // -------------------------
    // union parameter type (in)
    // -------------------------

    /**
     * The <i>union</i> operation returns a new object that contains all
     * members of objects <b>ID1</b> and <b>ID2</b> which will be added to the
     * result object <b>resID</b>.
     * The integer type specifies additional member/relation types handled
     * by the algebra operations.
     * @param     ID1                  XDObject identifier string
     * @param     ID2                  XDObject identifier string
     * @param     resID                Result XDObject identifier string
     * @param     type                 integer representation of a member/relation type
     * @return                         Identifier string of the XDObject
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public String union(String ID1,
                        String ID2,
                        String resID,
                        int type) throws RemoteException;


    // -------------------------
    // intersection parameter ID1 (in)
    // -------------------------
    // intersection parameter ID2 (in)
    // -------------------------
    // intersection parameter resID (in-out)
    // -------------------------

    /**
     * The <i>intersection</i> operation returns a new object that contains those
     * members (and containing elements) of objects <b>ID1</b> and <b>ID2</b>
     * which will be added to the result object <b>resID</b>.
     * @param     ID1                  XDObject identifier string
     * @param     ID2                  XDObject identifier string
     * @param     resID                Result XDObject identifier string
     * @return                         Identifier string of the XDObject
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public String intersection(String ID1,
                               String ID2,
                               String resID) throws RemoteException;


    // -------------------------
    // intersection parameter ID1 (in)
    // -------------------------
    // intersection parameter ID2 (in)
    // -------------------------
    // intersection parameter resID (in-out)
    // -------------------------
    // intersection parameter type (in)
    // -------------------------

    /**
     * The <i>intersection</i> operation returns a new object that contains those
     * members (and containing elements) of objects <b>ID1</b> and <b>ID2</b>
     * which will be added to the result object <b>resID</b>.
     * The integer type specifies additional member/relation types handled
     * by the algebra operations.
     * @param     ID1                  XDObject identifier string
     * @param     ID2                  XDObject identifier string
     * @param     resID                Result XDObject identifier string
     * @param     type                 integer representation of a member/relation type
     * @return                         Identifier string of the XDObject
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public String intersection(String ID1,
                               String ID2,
                               String resID,
                               int type) throws RemoteException;


    // -------------------------
    // difference parameter ID1 (in)
    // -------------------------
    // difference parameter ID2 (in)
    // -------------------------
    // difference parameter resID (in-out)
    // -------------------------

    /**
     * The <i>difference</i> operation returns a new object that contains those
     * members (and containing elements) of object <b>ID1</b> where
     * object <b>ID2</b> has no such elements. Will be added to the result object <b>resID</b>.
     * @param     ID1                  XDObject identifier string
     * @param     ID2                  Second XDObject identifier string
     * @param     resID                Result XDObject identifier string
     * @return                         Identifier string of the XDObject
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public String difference(String ID1,
                             String ID2,
                             String resID) throws RemoteException;


    // -------------------------
    // difference parameter ID1 (in)
    // -------------------------
    // difference parameter ID2 (in)
    // -------------------------
    // difference parameter resID (in-out)
    // -------------------------
    // difference parameter type (in)
    // -------------------------

    /**
     * The <i>difference</i> operation returns a new object that contains those
     * members (and containing elements) of object <b>ID1</b> where
     * object <b>ID2</b> has no such elements. Will be added to the result object <b>resID</b>.
     * The integer type specifies additional member/relation types handled
     * by the algebra operations.
     * @param     ID1                  XDObject identifier string
     * @param     ID2                  Second XDObject identifier string
     * @param     resID                Result XDObject identifier string
     * @param     type                 integer representation of a member/relation type
     * @return                         Identifier string of the XDObject
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public String difference(String ID1,
                             String ID2,
                             String resID,
                             int type) throws RemoteException;


    // -------------------------
    // selection parameter ID (in)
    // -------------------------
    // selection parameter resID (in-out)
    // -------------------------

    /**
     * Selection retrieves a new resulting object <b>resID</b>
     * that contains only members of <b>ID</b> which satisfies the predicate
     * of <b>selOp</b> (XDSelOp interface). The selection predicate represents
     * a condition on members of the object <b>ID</b>.
     * @param     ID                   the XDObject identifier string
     * @param     selOp                Boolean predicate of an XDSelOp interface
     * @param     resID                Result XDObject identifier string
     * @return                         Identifier string of the XDObject
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public String selection(String ID,
                            XDSelOp selOp,
                            String resID) throws RemoteException;


    // -------------------------
    // selection parameter ID (in)
    // -------------------------
    // selection parameter attributeName (in)
    // -------------------------
    // selection parameter op (in)
    // -------------------------
    // selection parameter value (in)
    // -------------------------
    // selection parameter resID (in-out)
    // -------------------------

    /**
     * Selection retrieves a new resulting object <b>resID</b>
     * that contains only members of <b>ID</b> which has a certain field with name attribute
     * and the associated value compared with operation op and val. The operations supported are
     * XDAlgebra.EQL, XDAlgebra.NEQ, XDAlgebra.LSS, XDAlgebra.LEQ, XDAlgebra.GTR, XDAlgebra.GEQ.
     * @param     ID                   the XDObject identifier string
     * @param     attributeName        string identifier for the XDObject attribute
     * @param     op                   comparing operand, e.g. XDAlgebra.EQL, XDAlgebra.NEQ, ...
     * @param     value                value of the condition on members of the object <b>ID</b>
     * @param     resID                Result XDObject identifier string
     * @return                         Identifier string of the XDObject
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public String selection(String ID,
                            String attributeName,
                            int op,
                            Object value,
                            String resID) throws RemoteException;


    // -------------------------
    // product parameter ID1 (in)
    // -------------------------
    // product parameter ID2 (in)
    // -------------------------
    // product parameter resID (in-out)
    // -------------------------

    /**
     * This operation retrieves a result object with relation members.
     * It has members of all possible resulting pairs of the source and target
     * object members. The result contains an additional
     * relation between each source and target object that occured
     * in the resulting object.
     * @param     ID1                  XDObject identifier string
     * @param     ID2                  XDObject identifier string
     * @param     resID                Result XDObject identifier string
     * @return                         Identifier string of the XDObject
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public String product(String ID1,
                          String ID2,
                          String resID) throws RemoteException;


    // -------------------------
    // projection parameter ID1 (in)
    // -------------------------
    // projection parameter ID2 (in)
    // -------------------------
    // projection parameter resID (in-out)
    // -------------------------

    /**
     * This operation modifies the result object <b>resID</b> with the definition of
     * a class type of the object <b>ID1</b> which can be a single instance of a class,
     * a bean, a class type, or script.
     * The projection restricts the created members of
     * the result object to the results of the corresponding
     * methods and attributes of
     * object <b>ID1</b> which are defined by the object<b>ID2</b>.
     * This operation can be used to extract the methods applied to the objects, because
     * the objects can have different values for the same methods.
     * @param     ID1                  XDObject identifier string
     * @param     ID2                  XDObject identifier string
     * @param     resID                Result XDObject identifier string
     * @return                         Identifier string of the XDObject
     * @exception RemoteException      if RMI exception occures
     * @exception XDException          if XDException occures
     *
     */
    public String projection(String ID1,
                             String ID2,
                             String resID) throws RemoteException;

} // XDAlgebra
