package org.lanvevel.gui.mls;

import java.awt.Event;
import java.awt.List;
import java.util.Vector;

import org.lanvevel.XDException;
import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaObject;

/**
 * This is the class <code>ListFrame</code>.
 *
 */

public class ListFrame extends AppFrame {

   /** This is the method <code>showResults</code>.
    *
    *
    * @param title a <code>String</code> value.
    * @param metaObject a <code>XDMetaObject</code> value.
    * @param results a <code>Vector</code> value.
    */
   public static void showResults(String title,XDMetaObject metaObject,Vector results) {
      try {
         if ((results == null) || (title == null)) {
            return;
         }
         // Each result element opens a separate 200x200 frame.
         for (int index = 0; index < results.size(); index++) {
            Object res = results.elementAt(index);
            if (res instanceof XDIterator) {
               XDIterator elms = (XDIterator)res;
               // enumeration types 3 and 5 deliver object ids
               boolean objectList = (elms.enumType() == 3) ||
                                    (elms.enumType() == 5);
               // An iterator is drained completely into a single frame.
               ListFrame listFrame = new ListFrame(title,objectList,metaObject);
               while (((XDIterator)res).hasMoreElements()) {
                  Object elm = elms.nextElement();
                  if (objectList && (elm instanceof String)) {
                     listFrame.addItem(elm.toString(),metaObject.retrieveAlias((String)elm));
                  } else {
                     listFrame.addItem(elm.toString());
                  }
               }
               listFrame.setSize(200,200);
               listFrame.show();
            } else if (res instanceof String) {
               // A single String is treated as an object id only if the meta object knows it. The
               // alias is looked up either way, so metaObject must not be null here.
               boolean objectList = metaObject.containsOID((String)res);
               ListFrame listFrame = new ListFrame(title,objectList,metaObject);
               listFrame.addItem((String)res,metaObject.retrieveAlias((String)res));
               listFrame.setSize(200,200);
               listFrame.show();
            } else {
               ListFrame listFrame = new ListFrame(title,false,metaObject);
               listFrame.addItem(res.toString());
               listFrame.setSize(200,200);
               listFrame.show();
            }
         }
      } catch (Exception e) {
         // Any failure while building the frames surfaces as XDException.
         throw new XDException("ListFrame","createListFrame",null,e);
      }
   }

   /**
    * When true, rows can be selected to open objects, and items holds each row's id.
    */
   protected boolean    objectList;
   protected XDMetaObject metaObject;
   protected Vector     items = new Vector();
   /**
    * The last row opened, or -1 if none. A repeated event for the same row does not open a second
    * frame.
    */
   protected int        currIndex = -1;


   /**
    * Creates a new <code>ListFrame</code> instance.
    *
    * @param objectList a <code>boolean</code> value.
    */
   public ListFrame(String title,boolean objectList,XDMetaObject metaObject) {
      super(title,false,true);
      this.objectList = objectList;
      this.metaObject = metaObject;
      createListFrame(false);
   }

   /** This is the method <code>addItem</code>.
    *
    *
    * @param value a <code>String</code> value.
    */
   public void addItem(String value) {
      addItem(value,null);
   }


   /**
    * This is the method <code>addItem</code>.
    *
    *
    * @param OID a <code>String</code> value.
    * @param alias a <code>String</code> value.
    */
   public void addItem(String OID,String alias) {
      if (OID == null) {
         return;
      }
      if (objectList) {
         // Ids are stored only for object lists, so items index i matches list row i.
         items.addElement(OID);
      }
      if (alias != null) {
         // Rows are shown as "id / alias", e.g. "42 / main"; the stored id is kept without the
         // alias.
         list.add(OID+" / "+alias);
      } else {
         list.add(OID);
      }
   }

   /** This is the method <code>handleEvent</code>.
    *
    *
    * @param event an <code>Event</code> value.
    * @return a <code>boolean</code> value.
    */
   public boolean handleEvent(Event event) {
      try {
         boolean eventHandled = true;
         if (event.target instanceof List) {
            if (event.target == list) {
               if (!objectList) {
                  return (true);
               }
               int index = list.getSelectedIndex();
               if (index < 0) {
                  return (true);
               }
               // Guards against selecting a row added without a stored id.
               if (index >= items.size()) {
                  return (true);
               }
               if (index == currIndex) {
                  return (true);
               }
               currIndex = index;
               String OID = (String)items.elementAt(index);
               String title = OID;
               String alias = metaObject.retrieveAlias(OID);
               if (alias != null) {
                  title += " / "+alias;
               }
               // Opens a new object frame for the selected id, titled with its alias when one
               // exists.
               new ObjectFrame(title,true,metaObject).display(OID,null);
            } else {
               eventHandled = false;
            }
         } else {
            eventHandled = false;
         }
         if (eventHandled) {
            return (eventHandled);
         } else {
            // Events from other components go to the superclass.
            return (super.handleEvent(event));
         }
      } catch (Exception e) {
         throw new XDException(JAVAclass(),"handleEvent",null,e);
      }
   }

   // Java specific methods

   /**
    * This is the method returning the toplevel
    * JAVA class implemented by this class.
    *
    * @return a <code>String</code> value.
    */
   public String JAVAclass() {
      return (getClass().getName());
   }

   /**
    * This is the method returning the String
    * representation of this JAVA object.
    *
    * @return a <code>String</code> value.
    */
   public String toString() {
      return (JAVAclass());
   }
}// end class ListFrame
