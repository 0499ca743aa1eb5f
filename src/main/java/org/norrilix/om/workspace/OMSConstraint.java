package org.norrilix.om.workspace;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.norrilix.om.OMConstraint;
import org.norrilix.om.OMConstraintOp;
import org.norrilix.om.OMException;
import org.norrilix.om.OMInstance;
import org.norrilix.om.OMObject;
import org.norrilix.om.exception.NoSuchObjectException;

/**
 * Provides a general constraint representation.
 * A OMConstraint links set of sources (LHS) objects to another set of targets
 * (RHS objects). It uses OMConstraintOp operator objects for defining the kind of
 * relation.
 *
 */
public class OMSConstraint extends OMSInstance implements OMConstraint 
{
   //members
   //constraintOp and errorObjects are transient
   protected transient OMConstraintOp constraintOp;
   /**
    * Neither the operator nor the error iterator is stored with the object. The operator is
    * recreated lazily by getConstraintOp, and error objects exist only until the next check.
    */
   protected transient Iterator errorObjects;
   //database entries
   protected int constraint;
   protected OMObject constraintObject;
   protected OMList sources;
   protected OMList targets;
   /**
    * Each cardinality pair holds the minimum (1) and maximum (2) as read by getSourceMin/Max and
    * getTargetMin/Max, and nothing here checks that minimum <= maximum.
    */
   protected int sourceCardinality1;
   protected int sourceCardinality2;
   protected int targetCardinality1;
   protected int targetCardinality2;

   // Constraint operator
   public synchronized void setConstraintOp( OMConstraintOp constraintOp )
   {
      try{
         // Unlike the persisted setters, this one does not call updateAttribute, so replacing the
         // operator raises no attribute change.
         this.constraintOp = constraintOp;
      }catch( Exception ex ){
         throw new OMException( JAVAclass(),"setConstraintOp", null, ex );
      }
   }//setConstraintOp(...)

   public synchronized OMConstraintOp getConstraintOp()
   {
      // First use creates a generic operator from the workspace factory and keeps it. Later calls
      // return the same one until setConstraintOp replaces it.
      try
      {
         // get or create constraint
         if( constraintOp != null )
            return constraintOp;
         
         // create generic constraint operator
         setConstraintOp( this.getOMSWorkspace().getFactory().createConstraintOp() );
         return constraintOp;
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(),"getConstraintOp", null, ex );
      }
   }//getConstraintOp

   // constraint type
   public synchronized int getConstraint()
   {
      return constraint;
   }

   public synchronized void setConstraint( Integer constraint )
   {
      // A null wrapper is ignored and keeps the current value, and the same holds for the Integer
      // cardinality setters.
      if( constraint != null )
         setConstraint( constraint.intValue() );
   }

   public synchronized void setConstraint( int constraint )
   {
      try
      {
         // The old value is captured before assignment so updateAttribute receives both old and
         // new values.
         Integer oldConstraint = new Integer(this.constraint);
         this.constraint = constraint;
         updateAttribute( "constraint", oldConstraint, new Integer(this.constraint) );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(),"setConstraint", null, ex );
      }
   }//setConstraint(...)

   // constraint object (may be used to store additional information)
   public synchronized OMObject getConstraintObject()
   {
      return constraintObject;
   }

   public synchronized void setConstraintObject( OMObject constraintObject )
   {
      try
      {
         Object oldConstraintObject = this.constraintObject;
         this.constraintObject = constraintObject;
         updateAttribute( "constraintObject", oldConstraintObject, this.constraintObject );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(),"setConstraintObject", null, ex );
      }
   }//setConstraintObject(...)

   // sources
   public synchronized void setSources( OMList sources )
   {
      try
      {
         Object oldSources = this.sources;
         // Replacing the list does not delete the old one, and deleteObject only removes the lists
         // held at that time.
         this.sources = sources;
         updateAttribute( "sources", oldSources, this.sources );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(),"setSources", null, ex );
      }
   }//setSources(...)

   // get sources objects (NOTE: do not use object directly!!!)
   public synchronized OMList getSources()
   {
      // This is the live list, so elements added through it skip the duplicate check and the
      // property change event in addSource.
      return sources;
   }//getSources()

   // targets
   public synchronized void setTargets( OMList targets )
   {
      try
      {
         Object oldTargets = this.targets;
         this.targets = targets;
         updateAttribute( "targets", oldTargets, this.targets );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(),"setTargets", null, ex );
      }
   }//setTargets(...)

   // get targets objects (NOTE: do not use object directly!!!)
   public synchronized OMList getTargets()
   {
      return targets;
   }//getTargets()
   
   // get name, instance name or oid of object (use this order)
   protected synchronized String getObjectName( OMObject object )
   {
      OMException.checkParam( JAVAclass(), "getObjectName", object, "object" );
      try
      {
         // Lookup order is workspace name, then instance name for OMInstance objects, then the
         // OID. The result is null only if the OID is null too.
         String name = getWorkspace().getName( object );
         if( name == null ){
            if( object instanceof OMInstance )
               name = ((OMInstance)object).getInstanceName();
            if( name == null )
               name = object.getOID();
         }
         return name;
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "getObjectName", null, ex );
      }
   }//getObjectName

   // add source object by name
   public synchronized void addSource( String name ) throws NoSuchObjectException
   {
      OMException.checkParam( JAVAclass(), "addSource", name, "name" );
      try{
         // An unknown name raises NoSuchObjectException, which is rethrown unwrapped below, while
         // other failures are wrapped in OMException.
         OMObject object = getWorkspace().getObjectByName( name );
         if( object != null )
            this.addSource( object );
         else
            throw new NoSuchObjectException("object '"+name+"' not found");
      }
      catch( Exception ex ){
         if( ex instanceof NoSuchObjectException )
            throw (NoSuchObjectException) ex;
         throw new OMException( JAVAclass(), "addSource1", null, ex );
      }
   }//addSource( String name )

   public synchronized void addSource( OMObject omObject )
   {
      OMException.checkParam( JAVAclass(), "addSource", omObject, "object" );
      try{
         OMList sources = this.getSources();
         if( sources == null ){
            // The list is created on first add and stored through setSources so the new list is
            // recorded as an attribute change.
            sources = this.getOMSWorkspace().getFactory().createList();
            this.setSources( sources );
         }

         //search for object in this list
         boolean exist = false;
         // Membership is tested by a linear equals scan, so each add costs one pass over the list.
         Enumeration elms = sources.elements();
         while( elms.hasMoreElements() ){
            exist = omObject.equals( elms.nextElement() );
            if( exist )
               break;
         }//while

         //don't add a component if it is already in the list
         if( !exist ){
            // The event fires only for a newly added object, with null as the old value and the
            // object as the new value.
            sources.addElement( omObject );
            super.firePropertyChange( this, "sources", null, omObject, 1 );
         }
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "addSource 2", null, ex );
      }
   }//addSource( OMObject omObject )

   // add target objects
   public synchronized void addTarget( String name ) throws NoSuchObjectException
   {
      OMException.checkParam( JAVAclass(), "addTarget", name, "name" );
      try{
         OMObject object = getWorkspace().getObjectByName( name );
         if( object != null )
            this.addTarget( object );
         else
            throw new NoSuchObjectException("object '"+name+"' not found");
      }
      catch( Exception ex ){
         if( ex instanceof NoSuchObjectException )
            throw (NoSuchObjectException) ex;
         throw new OMException( JAVAclass(), "addTarget 1", null, ex );
      }
   }//addTarget( String )

   public synchronized void addTarget( OMObject omObject )
   {
      OMException.checkParam( JAVAclass(), "addTarget", omObject, "object" );
      try{
         // The steps match addSource: lazy list creation, a duplicate scan, and an event only for
         // a new element.
         OMList targets = this.getTargets();
         if( targets == null ){
            targets = this.getOMSWorkspace().getFactory().createList();
            this.setTargets( targets );
         }

         //search for object in this list
         boolean exist = false;
         Enumeration elms = targets.elements();
         while( elms.hasMoreElements() ){
            exist = omObject.equals( elms.nextElement() );
            if( exist )
               break;
         }//while

         //don't add a component if it is already in the list
         if( !exist ){
            targets.addElement( omObject );
            super.firePropertyChange( this, "targets", null, omObject, 1 );
         }
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "addTarget", null, ex );
      }
   }//addTarget( OBJECT )



   // source cardinality

   public synchronized int getSourceCardinality1()
   {
      return sourceCardinality1;
   }//getSourceCardinality1

   public synchronized void setSourceCardinality1( Integer sourceCardinality1 )
   {
      if( sourceCardinality1 != null )
         setSourceCardinality1( sourceCardinality1.intValue() );
   }

   public synchronized void setSourceCardinality1( int sourceCardinality1 )
   {
      try
      {
         Integer oldSourceCardinality1 = new Integer(this.sourceCardinality1);
         this.sourceCardinality1 = sourceCardinality1;
         updateAttribute( "sourceCardinality1", oldSourceCardinality1, new Integer(this.sourceCardinality1) );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(),"setSourceCardinality1", null, ex );
      }
   }//setSourceCardinality1(...)

   public synchronized int getSourceCardinality2()
   {
      return sourceCardinality2;
   }//getSourceCardinality2

   public synchronized void setSourceCardinality2( Integer sourceCardinality2 )
   {
      if( sourceCardinality2 != null )
         setSourceCardinality2( sourceCardinality2.intValue() );
   }

   public synchronized void setSourceCardinality2( int sourceCardinality2 )
   {
      try
      {
         Integer oldSourceCardinality2 = new Integer(this.sourceCardinality2);
         this.sourceCardinality2 = sourceCardinality2;
         updateAttribute( "sourceCardinality2", oldSourceCardinality2, new Integer(this.sourceCardinality2) );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(),"setSourceCardinality2", null, ex );
      }
   }//setSourceCardinality2(...)

   public synchronized void setSourceCardinality( int sourceCardinality1, int sourceCardinality2 )
   {
      try
      {
         // The two values are updated separately, so if the second update fails the first stays
         // changed.
         setSourceCardinality1( sourceCardinality1 );
         setSourceCardinality2( sourceCardinality2 );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(),"setSourceCardinality", null, ex );
      }
   }//setSourceCardinality(...)

   // get minimum source cardinality
   public synchronized int getSourceMin()
   {
      return sourceCardinality1;
   }//getSourceMin

   // get maximum source cardinality
   public synchronized int getSourceMax()
   {
      return sourceCardinality2;
   }//getSourceMax


   // target cardinality

   public synchronized int getTargetCardinality1()
   {
      return targetCardinality1;
   }//getTargetCardinality1

   public synchronized void setTargetCardinality1( Integer targetCardinality1 )
   {
      if( targetCardinality1 != null )
         setTargetCardinality1( targetCardinality1.intValue() );
   }

   public synchronized void setTargetCardinality1( int targetCardinality1 )
   {
      try
      {
         Integer oldTargetCardinality1 = new Integer(this.targetCardinality1);
         this.targetCardinality1 = targetCardinality1;
         updateAttribute( "targetCardinality1", oldTargetCardinality1, new Integer(this.targetCardinality1) );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(),"setTargetCardinality1", null, ex );
      }
   }//setTargetCardinality1(...)

   public synchronized int getTargetCardinality2()
   {
      return targetCardinality2;
   }//getTargetCardinality2

   public synchronized void setTargetCardinality2( Integer targetCardinality2 )
   {
      if( targetCardinality2 != null )
         setTargetCardinality2( targetCardinality2.intValue() );
   }

   public synchronized void setTargetCardinality2( int targetCardinality2 )
   {
      try
      {
         Integer oldTargetCardinality2 = new Integer(this.targetCardinality2);
         this.targetCardinality2 = targetCardinality2;
         updateAttribute( "targetCardinality2", oldTargetCardinality2, new Integer(this.targetCardinality2) );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(),"setTargetCardinality2", null, ex );
      }
   }//setTargetCardinality2(...)

   public synchronized void setTargetCardinality( int targetCardinality1, int targetCardinality2 )
   {
      try
      {
         // As with the source pair, a failure on the second value leaves the first one changed.
         setTargetCardinality1( targetCardinality1 );
         setTargetCardinality2( targetCardinality2 );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(),"setTargetCardinality", null, ex );
      }
   }//setTargetCardinality(...)

   // get minimum target cardinality
   public synchronized int getTargetMin()
   {
      return targetCardinality1;
   }//getTargetMin

   // get maximum target cardinality
   public synchronized int getTargetMax()
   {
      return targetCardinality2;
   }//getTargetMax


   // access to source objects
   public synchronized Iterator sources()
   {
      //default is to return names
      return sources( true );
   }//sources()

   public synchronized Iterator sourceObjects()
   {
      //return objects
      return sources( false );
   }//sourceObjects

   // get list of names or objects (convenience method for sources() and sourceObjects())
   public synchronized Iterator sources( boolean names )
   {
      try
      {
         // The result is a snapshot copy, so later changes to the sources list do not show in a
         // returned iterator.
         Vector vec = new Vector();

         // A null list yields an empty iterator.
         if( this.sources != null )
         {
            Enumeration elms = this.sources.elements();
            while( elms.hasMoreElements() )
            {
               //we have to return OMObjects or Names depending on flag
               //how to handle OCL Expressions, OMObjectGroups (now only OMObjects)?
               Object elm = elms.nextElement();
               // Elements that are not OMObjects are skipped silently.
               if( !(elm instanceof OMObject) )
                  continue;

               // The name is resolved before the stale test, so stale objects are still looked up
               // but then dropped. An object whose name resolves to null is also dropped.
               Object obj = names ? this.getObjectName( (OMObject)elm ) : elm;

               //only collect object if still in workspace
               if( !this.getOMSWorkspace().isStale( (OMObject)elm ) && obj != null )
                  vec.addElement( obj );
            }
         }

         return vec.iterator();
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "sources", null, ex );
      }
   }//sources(...)

   // access to target objects
   public synchronized Iterator targets()
   {
      //default is to return names
      return targets( true );
   }//targets()

   public synchronized Iterator targetObjects()
   {
      //return object
      return targets( false );
   }//targetObjects

   // get list of names or objects (Convenience method for targets() and targetObjects())
   public synchronized Iterator targets( boolean names )
   {
      try
      {
         // Filtering matches sources(boolean): a snapshot copy, non-OMObjects skipped, and stale
         // objects and null names dropped.
         Vector vec = new Vector();

         if( this.targets != null )
         {
            Enumeration elms = this.targets.elements();
            while( elms.hasMoreElements() )
            {
               Object elm = elms.nextElement();
               if( !(elm instanceof OMObject) )
                  continue;

               Object obj = names ? this.getObjectName( (OMObject)elm ) : elm;

               //only collect object if still in workspace
               if( !this.getOMSWorkspace().isStale( (OMObject)elm ) && obj != null )
                  vec.addElement( obj );
            }
         }

         return vec.iterator();
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "targets", null, ex );
      }
   }//targets(...)

   // test if constraint is satisfied by applying the constraintOp object
   public synchronized boolean check()
   {
      try
      {
         // The operator receives this constraint and its type code. On failure its error objects
         // are fetched right after the check, and a success clears them.
         boolean success = this.getConstraintOp().check( this, this.getConstraint() );
         //store list of computed errorObjects in transient field
         errorObjects = (success) ? null : this.getConstraintOp().getErrorObjects();

         return success;
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "check", null, ex );
      }
   }//check

   public synchronized void deleteObject( Object[] deleteComponents )
   {
      // The sources and targets lists are deleted before the constraint itself.
      try
      {
         //delete sources and targets lists
         getWorkspace().deleteObject( sources );
         getWorkspace().deleteObject( targets );

         //delete constraint object itself
         super.deleteObject( deleteComponents );
      }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "deleteObject", null, ex );
      }
   }//deleteObject( OBJECT[] deleteComponents )

   // get objects which do not satisfy the constraint (e.g. from last check)
   public synchronized Iterator getErrorObjects()
   {
      // The same iterator is returned on every call, so once consumed it stays exhausted until the
      // next check. Without a failed check an empty one is returned.
      try
      {  return errorObjects != null ? errorObjects : new Vector().iterator();  }
      catch( Exception ex ){
         throw new OMException( JAVAclass(), "getErrorObjects", null, ex );
      }
   }

   /******************************************************
   *                 Misc                                *
   *******************************************************/
   public String JAVAclass()
   {  return "" + this.getClass().getName();  }

   public String toString()
   {
      // The listing uses sources() and targets(), so it shows names and omits stale objects. A
      // constraint without an instance name is labelled "constraint:".
      String msg = getInstanceName() != null ? getInstanceName() : "constraint:";
      msg += "\nsources:";
      Iterator elms = sources();
      while( elms.hasNext() )
         msg += OMException.getString(elms.next()) + " ";
      msg += "\ntargets:";
      elms = targets();
      while( elms.hasNext() )
         msg += OMException.getString(elms.next()) + " ";
      return msg;
   }//toString

}//OMSConstraint
