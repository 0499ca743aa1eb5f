package org.lanvevel.lang;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

import org.lanvevel.XDException;

/**
 * XDAlgebraImpl contains algebra operations.
 * @see    XDAlgebra
 * @see    XDMetaObject
 * @see    XDFactImpl
 */
public class XDAlgebraImpl
    extends UnicastRemoteObject
    implements XDAlgebra {

    /**
     * Operation codes passed as the op argument of the three helpers, never as type. They reuse
     * the numbers of ALL, GROUP and ASSOC, so swapping the two arguments would compile but combine
     * the wrong parts.
     */
    protected static int UNION = 0;
    protected static int INTERSECTION = 1;
    protected static int DIFFERENCE = 2;

    protected XDMetaObject metaObject;


    /**
     * Every operation reads and writes through metaObject. A null one is rejected here, so later
     * calls do not check it again.
     */
    public XDAlgebraImpl(XDMetaObject metaObject)
        throws RemoteException {

        XDException.checkParam(JAVAclass(), "XDAlgebarImpl", metaObject, "metaObject");
       
        this.metaObject = metaObject;
    }

    /**
     * Returns a given resID unchanged. For null it allocates the next OID and creates an empty
     * object under it, so every operation has a target before copying starts. An existing resID is
     * neither checked nor cleared, so results are added on top of what it already holds.
     */
    protected String resultObject(String resID) {
              
        try {
            if (resID == null) {
                resID = metaObject.getNextOID();
                metaObject.createObject(resID);
            }
           
            return resID;
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "resultObject", null, e);
        }
    }

    /**
     * Copies relation targets of ID1 and ID2 into resID, plus their facts for ALL and FACT,
     * according to op. Does nothing for GROUP, ATTR or METHOD. ID2 is scanned first. Under UNION
     * its relations go straight into resID. Under the other ops they are only recorded in
     * targetIDs, keyed by target, as the lookup for the ID1 pass.
     */
    protected void relAlgebraOp(String ID1,
                                 String ID2,
                                 String resID,
                                 int type,
                                 int op) {

        XDException.checkParam(JAVAclass(), "relAlgebraOp", ID1, "ID1");
        XDException.checkParam(JAVAclass(), "relAlgebraOp", ID2, "ID2");
        XDException.checkParam(JAVAclass(), "relAlgebraOp", resID, "resID");

        try {
            if (type == ALL || type == ASSOC || type == FACT) {
            
                String targetID;
                String factID;
                Hashtable targetIDs = null;
                Vector factIDs = null;

                // targetIDs is only needed for INTERSECTION and DIFFERENCE. Under UNION it stays
                // null, and each use below is guarded by an op check.
                if (op != UNION)
                    targetIDs = new Hashtable();

                XDIterator rels = metaObject.relations(ID2);
             
                // create relation dest and facts with facts, relation of object ID2
                while(rels.hasMoreElements()) {

                    targetID = (String)rels.nextElement();
                    if (type == ASSOC) {
                      if (op == UNION) {
                        metaObject.createRelation(resID, targetID);
                      } 
                      else {
                        // For ASSOC only the presence of the target matters, so the key itself is
                        // stored. The FACT branch stores a Vector of fact IDs instead.
                        targetIDs.put(targetID, targetID);
                      }
                    }
                    else {
                      factIDs = null;
                      if (op == UNION)
                          metaObject.createRelation(resID, targetID);
                      if (op != UNION) {
                          factIDs = new Vector();
                          // The Vector is registered before it is filled. The map keeps that same
                          // reference, so the facts added below are visible through it.
                          targetIDs.put(targetID, factIDs);
                      }
                      XDIterator facts = metaObject.facts(ID2, targetID);
                      while(facts.hasMoreElements()) {

                          factID = (String)facts.nextElement();
                          if (op == UNION) {
                              metaObject.createFact(resID, targetID, factID);
                          } 
                          else {
                              factIDs.addElement(factID);
                          }
                      }
                    }
                }
                // create relation dest and facts with facts associated to object ID1
                XDIterator rels1 = metaObject.relations(ID1);
                while(rels1.hasMoreElements()) {

                    targetID = (String)rels1.nextElement();
                    boolean found = false;
                    // UNION keeps every ID1 target. INTERSECTION keeps only targets ID2 also
                    // relates to. DIFFERENCE keeps only targets ID2 does not relate to. Example:
                    // ID1 relates to A and B, ID2 to B and C. This pass then writes A and B for
                    // union, B for intersection and A for difference.
                    if (op == UNION  || (op == INTERSECTION && targetIDs.containsKey(targetID)) || (op == DIFFERENCE && !targetIDs.containsKey(targetID)) ) {
                        found = true;
                        metaObject.createRelation(resID, targetID);
                    } 
               
                    if (found && type != ASSOC) {

                      factIDs = null;
                      if (op != UNION) {
                          // Under DIFFERENCE the target is absent from targetIDs, so factIDs is
                          // null here. The check below never reads it for DIFFERENCE, because that
                          // op copies every fact.
                          factIDs = (Vector)targetIDs.get(targetID);
                      }
                      XDIterator facts = metaObject.facts(ID1, targetID);
                      while(facts.hasMoreElements()) {

                          factID = (String)facts.nextElement();
                          // Intersection keeps a fact only if ID2 has the same fact ID on the same
                          // target. Union and difference keep all of ID1's facts for a kept
                          // relation. Vector.contains uses equals, so fact IDs match by string
                          // value.
                          if (op == UNION || op == DIFFERENCE || factIDs.contains(factID))
                              metaObject.createFact(resID, targetID, factID);
                      }
                    }
                }
            }
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "relAlgebraOp", null, e);
        }
    }

    /**
     * Same two-pass scheme as relAlgebraOp, applied to method definitions and only for ALL or
     * METHOD. Methods are matched by name only. Under UNION a name defined on both objects is
     * written twice, ID1's definition after ID2's.
     */
    protected void methodAlgebraOp(String ID1,
                                 String ID2,
                                 String resID,
                                 int type,
                                 int op) {

        XDException.checkParam(JAVAclass(), "methodAlgebraOp", ID1, "ID1");
        XDException.checkParam(JAVAclass(), "methodAlgebraOp", ID2, "ID2");
        XDException.checkParam(JAVAclass(), "methodAlgebraOp", resID, "resID");

        try {
            if (type == ALL || type == METHOD) {
            
                String methodName;
                Hashtable methodNames = null;


                if (op != UNION)
                    methodNames = new Hashtable();

                XDIterator methods_ = metaObject.methods(ID2);
             
                // create methods with methods associated to object ID2
                while(methods_.hasMoreElements()) {

                    methodName = (String)methods_.nextElement();
                    if (op == UNION) {

                        String className = metaObject.getClassName(ID2, methodName);
                        String scriptPath = metaObject.getScriptPath(ID2, methodName);
                        String script = metaObject.getScript(ID2, methodName);

                        // The first non-null of class name, script path and inline script decides
                        // how the copy is created. A method with none of the three is not copied.
                        if (className != null) {
                            metaObject.createMethod(resID, methodName, className);
                        }
                        else if (scriptPath != null) {
                            metaObject.createMethod(resID, methodName, scriptPath, false);
                        }
                        else if (script != null) {
                            metaObject.createScript(resID, methodName, script, false);
                        }
                    } 
                    else {
                        methodNames.put(methodName, methodName);
                    }
                }
                // create methods associated to object ID1
                XDIterator methods1_ = metaObject.methods(ID1);
                while(methods1_.hasMoreElements()) {

                    methodName = (String)methods1_.nextElement();
                    if (op == UNION || (op == INTERSECTION && methodNames.containsKey(methodName)) || (op == DIFFERENCE && !methodNames.containsKey(methodName)) ) {

                        String className = metaObject.getClassName(ID1, methodName);
                        String scriptPath = metaObject.getScriptPath(ID1, methodName);
                        String script = metaObject.getScript(ID1, methodName);

                        if (className != null) {
                            metaObject.createMethod(resID, methodName, className);
                        }
                        else if (scriptPath != null) {
                            metaObject.createMethod(resID, methodName, scriptPath, false);
                        }
                        else if (script != null) {
                            metaObject.createScript(resID, methodName, script, false);
                        }
                    } 
                }
            }
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "methodAlgebraOp", null, e);
        }
    }

    /**
     * Same two-pass scheme for attributes, only for ALL or ATTR. Names are matched, not values.
     * Intersection keeps every value of an ID1 attribute when ID2 has an attribute of that name,
     * whatever ID2's values are.
     */
    protected void attrAlgebraOp(String ID1,
                                 String ID2,
                                 String resID,
                                 int type,
                                 int op) {

        XDException.checkParam(JAVAclass(), "attrAlgebraOp", ID1, "ID1");
        XDException.checkParam(JAVAclass(), "attrAlgebraOp", ID2, "ID2");
        XDException.checkParam(JAVAclass(), "attrAlgebraOp", resID, "resID");

        try {
            if (type == ALL || type == ATTR) {
            
                String attrName;
                Hashtable attrNames = null;

                if (op != UNION)
                    attrNames = new Hashtable();

                XDIterator attrs = metaObject.attributes(ID2);
             
                // create attributes with attributes associated to object ID2
                while(attrs.hasMoreElements()) {

                    attrName = (String)attrs.nextElement();
                    if (op == UNION) {

                        XDIterator values_ = metaObject.values(ID2, attrName);
                        while(values_.hasMoreElements()) {

                            // Each value is added separately. An attribute present on both objects
                            // therefore receives the values of both, ID2's first.
                            metaObject.createValue(resID, attrName, values_.nextElement());
                        }
                    } 
                    else {
                        attrNames.put(attrName, attrName);
                    }
                }
                // create attributes associated to object ID1
                XDIterator attrs1 = metaObject.attributes(ID1);
                while(attrs1.hasMoreElements()) {

                    attrName = (String)attrs1.nextElement();
                    if (op == UNION || (op == INTERSECTION && attrNames.containsKey(attrName)) || (op == DIFFERENCE && !attrNames.containsKey(attrName)) ) {

                        XDIterator values_ = metaObject.values(ID1, attrName);
                        while(values_.hasMoreElements()) {

                            metaObject.createValue(resID, attrName, values_.nextElement());
                        }
                    } 
                }
            }
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "attrAlgebraOp", null, e);
        }
    }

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
                        String resID)
        throws RemoteException {

        // The default type ALL combines every part.
        return union(ID1, ID2, resID, ALL);
    }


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
                        int type)
        throws RemoteException {

        try {
            resID = resultObject(resID);
            // Members are inserted from ID1, then from ID2. What happens to a member present in
            // both is up to insertMember.
            if (type == ALL || type == GROUP) {
      
               
                // create objects with object ID1
                XDIterator members = metaObject.members(ID1);
                while(members.hasMoreElements()) {

                    metaObject.insertMember(resID, (String)members.nextElement());
                }

                // create objects with object ID2
                XDIterator members2 = metaObject.members(ID2);
                while(members2.hasMoreElements()) {

                    metaObject.insertMember(resID, (String)members2.nextElement());
                }
      
            }
            // Each helper checks type itself and does nothing when type does not concern it, so
            // all three are called unconditionally. resultObject must run before them because they
            // reject a null resID.
            relAlgebraOp(ID1, ID2, resID, type, UNION);
            methodAlgebraOp(ID1, ID2, resID, type, UNION);
            attrAlgebraOp(ID1, ID2, resID, type, UNION); 
            return (resID);
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "union", null, e);
        }
    }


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
                               String resID)
        throws RemoteException {

        return intersection(ID1, ID2, resID, ALL);
    }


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
                               int type)
        throws RemoteException {

        try {
            resID = resultObject(resID);
          
            if (type == ALL || type == GROUP) {
         
                // create objects with object ID1
                XDIterator members = metaObject.members(ID1);
               
                while(members.hasMoreElements()) {
              
                    String memberID = (String)members.nextElement();
                
                    // Members are matched by OID. Only ID1 is iterated, so the insertion order
                    // follows ID1.
                    if (metaObject.isMember(ID2, memberID)) {
                    
                        metaObject.insertMember(resID, memberID);
                    }
                }
                
            }
            relAlgebraOp(ID1, ID2, resID, type, INTERSECTION);
            methodAlgebraOp(ID1, ID2, resID, type, INTERSECTION);
            attrAlgebraOp(ID1, ID2, resID, type, INTERSECTION); 
            return (resID);
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "inter", null, e);
        }
    }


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
     */
    public String difference(String ID1,
                             String ID2,
                             String resID)
        throws RemoteException {

        return difference(ID1, ID2, resID, ALL);
    }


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
     */
    public String difference(String ID1,
                             String ID2,
                             String resID,
                             int type)
        throws RemoteException {

        try {
            resID = resultObject(resID);
          
            if (type == ALL || type == GROUP) {
       
                // create objects with object ID1
                XDIterator members = metaObject.members(ID1);
               
                while(members.hasMoreElements()) {
              
                    String memberID = (String)members.nextElement();
                
                    // Keeps the ID1 members that ID2 lacks. Members found only in ID2 never reach
                    // the result.
                    if (!metaObject.isMember(ID2, memberID)) {
                    
                        metaObject.insertMember(resID, memberID);
                    }
                }
              
            }
            relAlgebraOp(ID1, ID2, resID, type, DIFFERENCE);
            methodAlgebraOp(ID1, ID2, resID, type, DIFFERENCE);
            attrAlgebraOp(ID1, ID2, resID, type, DIFFERENCE); 
            return (resID);
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "diff", null, e);
        }
    }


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
                            String resID)
        throws RemoteException {

        // resID is not checked because null asks resultObject for a fresh result object.
        XDException.checkParam(JAVAclass(), "selection", ID, "ID");
        XDException.checkParam(JAVAclass(), "selection", selOp, "selOp");

        try {
            resID = resultObject(resID);
            
            XDIterator members = metaObject.members(ID);
              
            while(members.hasMoreElements()) {
              
                String memberID = (String)members.nextElement();
                
                // The predicate receives only the member OID and is called once per member.
                if (selOp.select(memberID)) {
                    
                    metaObject.insertMember(resID, memberID);
                }
            }
            return (resID);
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "selection", null, e);
        }
    }

    /**
     * Returns true if any value of attrName on object ID compares to value as compOp requires. A
     * null or non-Comparable value selects nothing. Attribute values that are not Comparable, or
     * whose compareTo throws ClassCastException on a type mismatch, are skipped rather than
     * failing the selection. Example: values 3 and 7 tested against 5 with GTR. 3 gives a negative
     * result and is rejected; 7 gives a positive one, so the result is true.
     */
    protected boolean select(String ID,
                      String attrName,
                      int compOp,
                      Object value)
                      
        {

        XDException.checkParam(JAVAclass(), "select", ID, "ID");
        XDException.checkParam(JAVAclass(), "select", attrName, "attrName");

        try {
            if (!(value instanceof Comparable))
                return(false);

            boolean select = false;
         
            XDIterator values = metaObject.match(ID, attrName);
              
            // The loop stops at the first match, so a later non-matching value cannot reset select
            // to false.
            while(values.hasMoreElements() && !select) {
              
                Object attrVal = values.nextElement();

                if (!(attrVal instanceof Comparable))
                   continue;
                    
                try {

                    // A String value (as QL passes it) is first converted to the attribute value's
                    // class, e.g. "40" to Integer 40 for an Integer attribute.
                    Object cmpVal = value;
                    if (value instanceof String && !(attrVal instanceof String))
                        cmpVal = attrVal.getClass().getConstructor(new Class[] {String.class})
                                                   .newInstance(new Object[] {value});
                    int comp = ((Comparable)attrVal).compareTo(cmpVal);
                    if (comp < 0) 
                        select = (compOp == NEQ || compOp == LSS || compOp == LEQ);
                    else if (comp == 0)
                        select = (compOp == EQL || compOp == LEQ || compOp == GEQ);
                    else
                        select = (compOp == NEQ || compOp == GTR || compOp == GEQ);
                }
                catch (ClassCastException e) {
                    continue;
                }
                catch (ReflectiveOperationException e) {
                    continue;
                }
            }
            return (select);
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "select", null, e);
        }
    }


    /**
     * Selection retrieves a new resulting object <b>resID</b>
     * that contains only members of <b>ID</b> which has a certain field with name attribute
     * and the associated value compared with operation op and val. The operations supported are
     * XDAlgebra.EQL, XDAlgebra.NEQ, XDAlgebra.LSS, XDAlgebra.LEQ, XDAlgebra.GTR, XDAlgebra.GEQ.
     * @param     ID                   the XDObject identifier string
     * @param     attributeName        string identifier for the XDObject attribute
     * @param     op                   comparing operand, e.g. XDAlgebra.EQL, XDAlgebra.NEQ, ...
     * @param     value                the value of the condition on members of the object <b>ID</b>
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
                             String resID)
        throws RemoteException {

        // attributeName may be null, and then every attribute of the member is tried. op and value
        // are not checked here: select returns false for a non-Comparable value or an unknown op.
        XDException.checkParam(JAVAclass(), "selection", ID, "ID");
        

        try {
            resID = resultObject(resID);
          
            XDIterator members = metaObject.members(ID);
        
            while(members.hasMoreElements()) {
             
                boolean select = false;
                String memberID = (String)members.nextElement();

                if (attributeName != null) {
                 
                    select = select(memberID,     // oid
                           attributeName,         // attributeName
                           op,                    // operation
                           value);                // value



                }
                else {
                    // no attribute given: any attribute of the member may match
                    XDIterator attrs = metaObject.attributes(memberID);

                    // Stops at the first attribute that matches.
                    while (attrs.hasMoreElements() && !select) {

                      String memberAttrName = (String)attrs.nextElement();
                      select = select(memberID,   // oid
                             memberAttrName,      // attributeName
                             op,                  // operation
                             value);              // value
                   

                    }
                }
                if (select) {  
                    metaObject.insertMember(resID, memberID);
                }
            }
            return (resID);
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "selection", null, e);
        }
    }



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
                          String resID)
        throws RemoteException {

        // Every ID1 member and every ID2 member is inserted into resID. Relations are created
        // between each source and target in both directions, on the member objects themselves
        // rather than on resID. Example: 2 members in ID1 and 3 in ID2 give 6 pairs and 12
        // createRelation calls. ID2's members are inserted again for each ID1 member.
        try {
            resID = resultObject(resID);
          
            XDIterator members = metaObject.members(ID1);
        
            // creates an association between each object
            while(members.hasMoreElements()) {
              
                String sourceID = (String)members.nextElement();

                metaObject.insertMember(resID, sourceID);

                // members(ID2) is fetched again for each source because an XDIterator offers no
                // way to restart.
                XDIterator targets = metaObject.members(ID2);
                while(targets.hasMoreElements()) {
                    String targetID = (String)targets.nextElement();

                    metaObject.insertMember(resID, targetID);
                    metaObject.createRelation(sourceID, targetID);
                    metaObject.createRelation(targetID, sourceID);    
                }
            }
            return (resID);
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "product", null, e);
        }
    }
    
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
                             String resID)
        throws RemoteException {

        try {

            resID = resultObject(resID);

            // ID2 supplies only the names; definitions and values come from ID1. A method name ID1
            // does not define is not copied. Attributes copy only the single result of getValue
            // for ID1, not the full value list that attrAlgebraOp copies.
            XDIterator methods = metaObject.methods(ID2);

           
            // copies the methods of ID1 named by ID2
            while(methods.hasMoreElements()) {
              
                String methodName = (String)methods.nextElement();

                String className = metaObject.getClassName(ID1, methodName); 
                String scriptPath = metaObject.getScriptPath(ID1, methodName); 
                String script = metaObject.getScript(ID1, methodName); 

                if (className != null) {
                    metaObject.createMethod(resID, methodName, className);
                }
                else if (scriptPath != null) {
                    metaObject.createMethod(resID, methodName, scriptPath, false);
                }
                else if (script != null) {
                    metaObject.createScript(resID, methodName, script, false);
                } 
            }

            XDIterator attrs = metaObject.attributes(ID2);

           
            // copies the attribute values of ID1 named by ID2
            while(attrs.hasMoreElements()) {
              
                String attrName = (String)attrs.nextElement();

                metaObject.createValue(resID, attrName, metaObject.getValue(ID1, attrName)); 
 
            }
            return (resID);
        }
        catch (Exception e) {
            throw new XDException(JAVAclass(), "proj", null, e);
        }
    }

    /**
     * Used as the class label in every XDException, so errors name the runtime subclass.
     */
    public String JAVAclass() {
        return getClass().getName();
    }

    public String toString() {
        return JAVAclass();

    }
} // XDAlgebarImpl
