/*
 * Declares a type as an OMInstance that holds attributes, methods and triggers and sits in a
 * hierarchy of super- and subtypes. Supertypes can be set singly or added and removed one at a
 * time; LUB and GLB take a reference type and return an OMType. Attributes can be added from a
 * type name string, an OMType or an OMAttribute, and the name-and-type forms take an int bulk
 * code.
 */
package org.norrilix.om;

import java.util.Iterator;


public interface OMType extends OMInstance {

    boolean isBaseType ();
    boolean isComposedType ();

    void setSuperType (OMType type);

    OMType getSuperType ();

    void addSuperType (OMType type);

    void removeSuperType (OMType type);

    Iterator getSuperTypes ();


    boolean isSuperType (OMType type);

    Iterator getSubTypes ();

    boolean isSubType (OMType type);

    void addSubType (OMType type);

    void removeSubType (OMType type);

    OMType LUB (OMType referenceType);

    OMType GLB (OMType referenceType);

    void addAttribute (String attrName,  String attrType, int bulk);

    void addAttribute (String attrName , OMType type,  int bulk);
    void addAttribute (OMAttribute att);

    void removeAttribute (String attrName);

    void removeAttribute (OMAttribute att);

    void addMethod (String name , Iterator ParameterTypes ,  OMType returnType);

    void addMethod (String name , Iterator ParameterTypes ,  OMAttribute returnType);
    void addMethod (String name , Iterator ParameterTypes , Iterator returnType);
    void addMethod (OMMethod m);

    void removeMethod (String name );

    void removeMethod (OMMethod m);

    Iterator getAttributes ();

    Iterator getMethods ();

    OMAttribute getAttribute (String name);

    OMMethod getMethod (String name);



    void addTrigger (OMTrigger trigger);

    Iterator getTriggers ();

    void removeTrigger (String triggerName);

    void removeTrigger (OMTrigger trigger);

    OMTrigger getTrigger (String triggerName);
}
