package org.lanvevel.gui.mls;

import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Vector;

import org.lanvevel.vm.ObjectDesc;

/**
 * This is the class <code>FieldDescFrame</code>.
 *
 */
public class FieldDescFrame extends AppFrame {

   /**
    * Creates a new <code>FieldDescFrame</code> instance.
    *
    */
   public FieldDescFrame(String title,Vector fields,boolean editable) {
      // Passing false to the superclass is assumed to suppress its default layout, since rows are
      // laid out here or by createTextAreaFrame below.
      super(title,false);
      if (fields != null) {
         setLayout(new GridBagLayout());
         for (int pos = 0; pos < fields.size(); pos++) {
            Object fieldDesc = fields.elementAt(pos);
            // Other element types are skipped, but they still use up their grid row (pos), leaving
            // that row empty.
            if (fieldDesc instanceof ObjectDesc ||
                (fieldDesc instanceof String)) {
               String value = null;
               if (fieldDesc instanceof ObjectDesc) {
                  makeButton(this,new Label(((ObjectDesc)fieldDesc).getName()),
                             0,pos,1,1,0.0,0.0);
                  if (((ObjectDesc)fieldDesc).getValue() instanceof String) {
                     value = (String)((ObjectDesc)fieldDesc).getValue();
                  }
               } else {
                  makeButton(this,new Label("Message"),0,pos,1,1,0.0,0.0);
                  value = (String)fieldDesc;
               }
               // An ObjectDesc whose value is not a String shows only its name label.
               if (value != null) {
                  int index = value.indexOf('\n');
                  int last = value.lastIndexOf('\n');
                  int len = value.length()-1;
                  // && binds tighter than ||: one line, or text whose only newline is the last
                  // character, gets a TextField. Example: "abc\n" gives index = last = len = 3, so
                  // a TextField; "a\nb" gets a TextArea.
                  if ((index < 0) || (index == last) && (index == len)) {
                     TextField text = new TextField(value,50);
                     makeButton(this,text,1,pos,1,1,1.0,0.0);
                     text.setEditable(editable);
                  } else {
                     TextArea textArea = new TextArea(value,10,50);
                     makeButton(this,textArea,1,pos,1,1,1.0,0.0);
                     textArea.setEditable(editable);
                  }
               }
            }
         }
      } else {
         // A null vector gives a text area with a fixed notice instead of field rows.
         createTextAreaFrame(editable);
         textArea.append("No message\n");
      }
   }

   protected synchronized void menus(Object parameter) {
      menus.addElement(fileMenu);
      menus.addElement(helpMenu);
   }

   // Java specific methods

   /**
    * This is the method returning the toplevel
    * JAVA class implemented by this class.
    *
    * @return a String containing the toplevel
    *         JAVA class.
    */
   public String JAVAclass() {
      return (getClass().getName());
   }

   /**
    * This is the method returning the String
    * representation of this JAVA object.
    *
    * @return a String containing the class name.
    */
   public String toString() {
      return (JAVAclass());
   }

}
