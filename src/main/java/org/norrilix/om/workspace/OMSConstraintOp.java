package org.norrilix.om.workspace;

import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMAssociation;
import org.norrilix.om.OMBinObject;
import org.norrilix.om.OMBinType;
import org.norrilix.om.OMCollection;
import org.norrilix.om.OMConstraint;
import org.norrilix.om.OMConstraintOp;
import org.norrilix.om.OMException;
import org.norrilix.om.OMObject;
import org.norrilix.om.OMType;
import org.norrilix.om.OMWorkspace;

/** implementation as object model workspace operator
 */
public class OMSConstraintOp implements OMConstraintOp {
/** reference to the managing workspace
 */
    protected transient OMWorkspace workspace;

/** list of identified error objects (see check)
 */
    protected transient Iterator errorObjects;
    
/** set the workspace for this operator
 *@param workspace to use
 */
    public synchronized void setWorkspace(OMWorkspace workspace) {
        OMException.checkParam(JAVAclass(), "setWorkspace", workspace, "workspace");
        this.workspace = workspace;
    }

/** get the workspace for this operator
 *@return workspace to use
 */
    public synchronized OMWorkspace getWorkspace() {
        OMException.checkParam(JAVAclass(), "getWorkspace", workspace, "workspace");
        return workspace;
    }

/** check validity of constraint with respect to the assigned workspace.
 *@param constraint to check
 *@param constraintOp type of operator
 *@return true if it holds
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    public synchronized boolean check(OMConstraint constraint, int constraintOp) {
        OMException.checkParam(JAVAclass(), "check", constraint, "constraint");
        try {
            // Cleared before dispatch so that a failing check leaves no error objects from an
            // earlier call behind.
            errorObjects = null;
            switch (constraintOp) {
            case 1:
                errorObjects = subcollectionConstr(constraint);
                break;
            case 2:
                errorObjects = associationConstr(constraint);
                break;
            case 3:
                errorObjects = disjointConstr(constraint);
                break;
            case 4:
                errorObjects = coverConstr(constraint);
                break;
            case 5:
                errorObjects = partitionConstr(constraint);
                break;
            case 6:
                errorObjects = intersectionConstr(constraint);
                break;
            case 7:
                errorObjects = equalConstr(constraint);
                break;
            case 8:
                errorObjects = totalConstr(constraint);
                break;
            case 9:
                errorObjects = strictConstr(constraint);
                break;
            case 10:
                errorObjects = kindConstr(constraint);
                break;
            case 11:
                errorObjects = membertypeConstr(constraint);
                break;
            // This exception is caught by the handler below and wrapped once more, so callers
            // always see the wrapping OMException.
            default:
                throw new OMException("not a valid constraint: " + String.valueOf(constraintOp));
            }
            // The check holds exactly when the chosen operator reported no error objects. hasNext
            // does not consume the iterator, so getErrorObjects still sees every entry.
            return errorObjects == null || !errorObjects.hasNext();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "check", null, e);
        }
    }

/** check subcollection constraint
 *@param constraint to check
 *@return error objects
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    protected synchronized Iterator subcollectionConstr(OMConstraint constraint) {
        // Compares multiplicities. If a source holds "a" twice and a target holds it once, then 1
        // < 2 and "a" is recorded once per source copy the iterator yields.
        try {
            Vector errorObjects = new Vector();
            Iterator targets = constraint.targets();
            while (targets.hasNext()) {
               OMCollection target = getWorkspace().getCollection((String)targets.next());
               // Sources are fetched again for every target because an Iterator can be walked only
               // once.
               Iterator sources = constraint.sources();
               while (sources.hasNext()) {
                   OMCollection source = getWorkspace().getCollection((String)sources.next());
                   Iterator keys = source.iterator();
                   while (keys.hasNext()) {
                       Object key = keys.next();
                       if (target.numberOf(key) < source.numberOf(key)) {
                           errorObjects.addElement(key);
                       }
                   }
               }
            }
            return errorObjects.iterator();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "subcollectionConstr", null, e);
        }
    }

/** check association constraint
 *@param constraint to check
 *@return error objects
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    protected synchronized Iterator associationConstr(OMConstraint constraint) {
        try {
            Vector errorObjects = new Vector();
            // Only the first source name and the first target name are used as domain and range
            // collections. Any further names are ignored.
            OMAssociation binColl = getWorkspace().getAssociation(constraint.getInstanceName());
            OMCollection domain = binColl.domain(), range = binColl.range();
            Iterator domainColls = constraint.sources();
            Iterator rangeColls = constraint.targets();
            OMCollection domainColl = domainColls.hasNext() ?
                    getWorkspace().getCollection((String)domainColls.next()) : null;
            OMCollection rangeColl = rangeColls.hasNext() ?
                    getWorkspace().getCollection((String)rangeColls.next()) : null;
            // Without both a domain and a range collection nothing is checked, and the constraint
            // holds.
            if ((domainColl == null) || (rangeColl == null)) {
                return errorObjects.iterator();
            }
            Iterator keys = binColl.iterator();
            while (keys.hasNext()) {
                OMBinObject key = (OMBinObject)keys.next();
                // Pairs whose ends fall outside the domain or range collection are recorded as
                // whole OMBinObject entries.
                if (!domainColl.contains(key.getSource()) || 
                     !rangeColl.contains(key.getTarget())) {
                    errorObjects.addElement(key);
                }
            }
            // Cardinality is checked only when min or max is positive, so min 0 with max 0 means
            // no limit. A max of -1 means no upper bound. Example: min 1, max -1 records every
            // domain key with no pair.
            if ((constraint.getSourceMin() > 0) || (constraint.getSourceMax() > 0)) {
                Iterator domainKeys = domainColl.iterator();
                while (domainKeys.hasNext()) {
                    Object key = domainKeys.next();
                    // Keys come from the constraint's domain collection, but counts come from the
                    // association's own domain.
                    int domNb = domain.numberOf(key);
                    if ((domNb < constraint.getSourceMin()) ||
                            ((constraint.getSourceMax() != -1) &&
                             (domNb > constraint.getSourceMax()))) {
                        errorObjects.addElement(key);
                    }
                }
            }
            // Same rule for the range side: min 0 and max 0 skip the check, and max -1 is
            // unbounded.
            if ((constraint.getTargetMin() > 0) || (constraint.getTargetMax() > 0)) {
                Iterator rangeKeys = rangeColl.iterator();
                while (rangeKeys.hasNext()) {
                    Object key = rangeKeys.next();
                    int rngNb = range.numberOf(key);
                    if ((rngNb < constraint.getTargetMin()) ||
                            ((constraint.getTargetMax() != -1) &&
                             (rngNb > constraint.getTargetMax()))) {
                        errorObjects.addElement(key);
                    }
                }
            }
            return errorObjects.iterator();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "associationConstr", null, e);
        }
    }

/** check disjoint constraint
 *@param constraint to check
 *@return error objects
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    protected synchronized Iterator disjointConstr(OMConstraint constraint) {
        try {
            Vector errorObjects = new Vector();
            // Running intersection of the sources seen so far. The first source only seeds it.
            OMCollection inter = null;
            Iterator targets = constraint.targets();
            while (targets.hasNext()) {
               OMCollection target = getWorkspace().getCollection((String)targets.next());
               Iterator sources = constraint.sources();
               while (sources.hasNext()) {
                   OMCollection sourceColl = 
                           getWorkspace().getCollection((String)sources.next());
                   if (inter == null) {
                       inter = sourceColl;
                   } else {
                       inter = inter.inter(sourceColl);
                       // Once an overlap is found, the intersection collection itself is appended
                       // as one error entry and checking stops. Keys already recorded stay in the
                       // result.
                       if (!inter.isEmpty()) {
                           errorObjects.addElement(inter);
                           return errorObjects.iterator();
                       }
                   }
                   Iterator keys = sourceColl.iterator();
                   while (keys.hasNext()) {
                       Object key = keys.next();
                       // Like the subcollection rule, but a key is recorded only when the source
                       // holds strictly more copies than the target.
                       if (sourceColl.numberOf(key) > target.numberOf(key)) {
                           errorObjects.addElement(key);
                       }
                   }
               }
            }
            return errorObjects.iterator();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "disjointConstr", null, e);
        }
    }

/** check cover constraint
 *@param constraint to check
 *@return error objects
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    protected synchronized Iterator coverConstr(OMConstraint constraint) {
        try {
            Vector errorObjects = new Vector();
            OMCollection union = null;
            Iterator sources = constraint.sources();
            while (sources.hasNext()) {
               OMCollection sourceColl = 
                         getWorkspace().getCollection((String)sources.next());
               // The first source seeds the union. With no sources, union stays null and any
               // target makes the call fail with an OMException.
               if (union == null) {
                   union = sourceColl;
               } else {
                   union = union.union(sourceColl);
               }
            }
            Iterator targets = constraint.targets();
            while (targets.hasNext()) {
               OMCollection target = getWorkspace().getCollection((String)targets.next());
               // A size mismatch records the union collection as a single entry and ends the check
               // at once. Example: a union of 3 and a target of 4 fail here without a per-key
               // pass.
               if (target.size() != union.size()) {
                   errorObjects.addElement(union);
                   return errorObjects.iterator();
               }
               Iterator keys = union.iterator();
               while (keys.hasNext()) {
                   Object key = keys.next();
                   // With equal sizes, every union key must occur at least once in the target.
                   if (target.numberOf(key) < 1) {
                       errorObjects.addElement(key);
                   }
               }
            }
            return errorObjects.iterator();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "coverConstr", null, e);
        }
    }

/** check partition constraint
 *@param constraint to check
 *@return error objects
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    protected synchronized Iterator partitionConstr(OMConstraint constraint) {
        try {
            Vector errorObjects = new Vector();
            // Cover errors come first, then disjoint errors. Both checks always run, so the result
            // may hold entries from each.
            Iterator errors = coverConstr(constraint);
            while (errors.hasNext()) {
                errorObjects.addElement(errors.next());
            }
            errors = disjointConstr(constraint);
            while (errors.hasNext()) {
                errorObjects.addElement(errors.next());
            }
            return errorObjects.iterator();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "partitionConstr", null, e);
        }
    }

/** check intersection constraint
 *@param constraint to check
 *@return error objects
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    protected synchronized Iterator intersectionConstr(OMConstraint constraint) {
        try {
            Vector errorObjects = new Vector();
            OMCollection inter = null;
            Iterator targets = constraint.targets();
            while (targets.hasNext()) {
               OMCollection targetColl = 
                         getWorkspace().getCollection((String)targets.next());
               // The first target seeds the intersection. With no targets, inter stays null and
               // any source makes the call fail with an OMException.
               if (inter == null) {
                   inter = targetColl;
               } else {
                   inter = inter.inter(targetColl);
               }
            }
            Iterator sources = constraint.sources();
            while (sources.hasNext()) {
               OMCollection source =
                         getWorkspace().getCollection((String)sources.next());
               // Each source must match the intersection in size and hold every key of it. A size
               // mismatch records the intersection collection and stops.
               if (source.size() != inter.size()) {
                   errorObjects.addElement(inter);
                   return errorObjects.iterator();
               }
               Iterator keys = inter.iterator();
               while (keys.hasNext()) {
                   Object key = keys.next();
                   if (source.numberOf(key) < 1) {
                       errorObjects.addElement(key);
                   }
               }
            }
            return errorObjects.iterator();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "intersectionConstr", null, e);
        }
    }

/** check equal constraint: source and target hold the same members, each as often
 *@param constraint to check
 *@return error objects
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    protected synchronized Iterator equalConstr(OMConstraint constraint) {
        try {
            // the subcollection rule, then the same rule from each target to each source
            Vector errorObjects = new Vector();
            Iterator errors = subcollectionConstr(constraint);
            while (errors.hasNext()) {
                errorObjects.addElement(errors.next());
            }
            Iterator targets = constraint.targets();
            while (targets.hasNext()) {
               OMCollection target = getWorkspace().getCollection((String)targets.next());
               Iterator sources = constraint.sources();
               while (sources.hasNext()) {
                   OMCollection source = getWorkspace().getCollection((String)sources.next());
                   Iterator keys = target.iterator();
                   while (keys.hasNext()) {
                       Object key = keys.next();
                       if (source.numberOf(key) < target.numberOf(key)) {
                           errorObjects.addElement(key);
                       }
                   }
               }
            }
            return errorObjects.iterator();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "equalConstr", null, e);
        }
    }

/** check total-binary-collection constraint: each target member is the source of a pair
 *@param constraint to check
 *@return error objects
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    protected synchronized Iterator totalConstr(OMConstraint constraint) {
        try {
            Vector errorObjects = new Vector();
            Iterator targets = constraint.targets();
            while (targets.hasNext()) {
               OMCollection target = getWorkspace().getCollection((String)targets.next());
               Iterator sources = constraint.sources();
               while (sources.hasNext()) {
                   // like an association's source cardinality (1:*) over the target collection
                   OMCollection domain =
                           getWorkspace().getAssociation((String)sources.next()).domain();
                   Iterator keys = target.iterator();
                   while (keys.hasNext()) {
                       Object key = keys.next();
                       if (!domain.contains(key)) {
                           errorObjects.addElement(key);
                       }
                   }
               }
            }
            return errorObjects.iterator();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "totalConstr", null, e);
        }
    }

/** check strict-binary-collection constraint: each pair has its source in the target
 *@param constraint to check
 *@return error objects
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    protected synchronized Iterator strictConstr(OMConstraint constraint) {
        try {
            Vector errorObjects = new Vector();
            Iterator targets = constraint.targets();
            while (targets.hasNext()) {
               OMCollection target = getWorkspace().getCollection((String)targets.next());
               Iterator sources = constraint.sources();
               while (sources.hasNext()) {
                   // like an association's domain check: stray pairs are recorded whole
                   Iterator keys = getWorkspace().getAssociation((String)sources.next()).iterator();
                   while (keys.hasNext()) {
                       OMBinObject key = (OMBinObject)keys.next();
                       if (!target.contains(key.getSource())) {
                           errorObjects.addElement(key);
                       }
                   }
               }
            }
            return errorObjects.iterator();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "strictConstr", null, e);
        }
    }

/** check kind constraint
 *@param constraint to check
 *@return error objects
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    protected synchronized Iterator kindConstr(OMConstraint constraint) {
        try {
            Vector errorObjects = new Vector();
            return errorObjects.iterator();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "kindConstr", null, e);
        }
    }

/** check membership within a given membertype
 *@param member to check
 *@param memberType to use
 *@return true if member belongs to given member type
 *@exception OMException member or memberType not specified, unspecified error occurred
 */
    protected synchronized boolean checkMember(OMObject member, OMType memberType) {
        OMException.checkParam(JAVAclass(), "checkMember", member, "member");
        OMException.checkParam(JAVAclass(), "checkMember", memberType, "memberType");
        try {
            boolean isMember = false;
// singular binary types separately
            if (memberType instanceof OMBinType) {
                // A binary member matches only when it is a pair, the type names both end types,
                // and both ends are OMObjects. In every other case it is no member.
                if ((member instanceof OMBinObject) &&
                        (((OMBinType)memberType).getSource() != null) &&
                        (((OMBinType)memberType).getTarget() != null)) {
                    if ((((OMBinObject)member).getSource() instanceof OMObject) &&
                            (((OMBinObject)member).getTarget() instanceof OMObject)) {
                        // Recurses on each end, so pairs of pairs are checked level by level. The
                        // target end is checked only when the source end matched.
                        isMember = checkMember((OMObject)((OMBinObject)member).getSource(),
                                ((OMBinType)memberType).getSource());
                        if (isMember) {
                            isMember = checkMember((OMObject)((OMBinObject)member).getTarget(),
                                    ((OMBinType)memberType).getTarget());
                        }
                    }
                }
            } else {
                // Non-binary types rely entirely on the member's own dressing test.
                isMember = member.isDressedWith(memberType);
            }
            return isMember;
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "checkMember", null, e);
        }
    }

/** check members for a given java type name
 *@param constraint to check
 *@return error objects
 *@exception OMException constraint is invalid, an unspecified error occurred
 */
    protected synchronized Iterator membertypeConstr(OMConstraint constraint) {
        try {
            Vector errorObjects = new Vector();
            Iterator sourceColls = constraint.sources();
            // Only the first source collection is checked. A missing collection or one without a
            // member type yields no error objects.
            OMCollection coll = sourceColls.hasNext() ?
                    getWorkspace().getCollection((String)sourceColls.next()) : null;
            if ((coll != null) && (coll.getMemberType() != null)) {
                OMType memberType = coll.getMemberType();
                Iterator objects = coll.iterator();
                while (objects.hasNext()) {
                    Object object = objects.next();
// basetype class check
                    if (memberType.isBaseType()) {
                        try {
                            // The object passes when its exact class is the member class or one of
                            // that class's subclasses. Example: for a member class of
                            // java.lang.Integer, a java.lang.Long object is recorded.
                            Class memberClass = Class.forName(getWorkspace().getJavaClass(memberType));
                            Class objectClass = object.getClass();
                            boolean isMember = memberClass.equals(objectClass);
                            Class currClass = objectClass.getSuperclass();
                            while ((currClass != null) && !isMember) {
                                isMember = currClass.equals(memberClass);
                                currClass = currClass.getSuperclass();
                            }
                            // Objects whose base-type class name cannot be loaded are not
                            // recorded, see the catch below.
                            if (!isMember) {
                                errorObjects.addElement(object);
                            }
                        } catch(ClassNotFoundException e) {
                            // unknown java class: object is skipped
                        }
                    } else 
// OMObject check
                        if (object instanceof OMObject) {
                            if (!checkMember((OMObject)object, memberType)) {
                                errorObjects.addElement(object);
                            }
                        } else {
                            // Under a non-base member type, anything that is not an OMObject is
                            // recorded.
                            errorObjects.addElement(object);
                        }
                }
            }
            return errorObjects.iterator();
        } catch(Exception e) {
            throw new OMException(JAVAclass(), "membertypeConstr", null, e);
        }
    }

/** get error objects after checking
 *@return iterator over error objects (of type Object), empty if none were recorded
 */
    public synchronized Iterator getErrorObjects() {
        if (errorObjects != null) {
            // Returns the same iterator that check stored. Whoever walks it first exhausts it for
            // every later caller until the next check.
            return errorObjects;
        }
        return new Vector().iterator();
    }

/** retrieve the name of this class
 *@return JAVA class name
 */
    public String JAVAclass() {
        return getClass().getName();
    }

/** get a print string for this managed object
 *@return string to print
 */
    public String toString() {
        return JAVAclass();
    }
}
