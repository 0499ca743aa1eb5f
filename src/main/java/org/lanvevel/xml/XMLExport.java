/*
 * Writes every object of the object manager as one XML document in two passes over
 * objectManager.objects(). The first pass emits each object's values and methods. The second emits
 * group members, relations and facts, so every object element comes before any line that names
 * another object. Both passes write to the PrintWriter in out, which export sets up, so object and
 * links rely on export having run first. Every name and value goes through text for XML escaping,
 * and id turns an OID into the alias written in the file.
 */
package org.lanvevel.xml;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;

import org.lanvevel.XDException;
import org.lanvevel.XDList;
import org.lanvevel.XDMap;
import org.lanvevel.XDMethod;
import org.lanvevel.XDObject;
import org.lanvevel.XDObjectManager;

/**
 * Writes the objects of a workspace in the form XMLImport reads: each object with its values
 * (assert, map values with val2), its methods (script text in method, script paths and Java
 * methods as dml), then the group members (elem) and the relations and facts (dml).
 * Objects are named by their alias, or by their OID when they have none.
 */
public class XMLExport {

	protected XDObjectManager objectManager;
	/**
	 * Set by each export call and used by object and links; it is null until the first export.
	 */
	protected PrintWriter out;

	public XMLExport(XDObjectManager objectManager) {
		
		XDException.checkParam(JAVAclass(), "XMLExport", objectManager, "objectManager");
		this.objectManager = objectManager;
		
	}

	/**
	 * PrintWriter does not throw on write failures, so checkError, which also flushes, is read at
	 * the end. Any exception, including the XDException raised for a write error, leaves this
	 * method wrapped in an XDException that names this class and export.
	 */
	public void export(Writer writer) {
		
		try {
			
			out = new PrintWriter(writer);
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<data>");
			// First pass: the values and methods of every object.
			for(Enumeration e = objectManager.objects(); e.hasMoreElements(); ) {
				object((XDObject) e.nextElement());
			}
			// Second pass, run only after all object elements are written: members, relations and
			// facts.
			for(Enumeration e = objectManager.objects(); e.hasMoreElements(); ) {
				links((XDObject) e.nextElement());
			}
			out.println("</data>");
			out.flush();
			if(out.checkError()) throw new XDException("error writing XML output");
			
		} catch(Exception e) {
			throw new XDException(JAVAclass(), "export", null, e);
		}
		
	}

	/**
	 * Looks the object up by OID. An unknown OID, or an object without an alias, is written as the
	 * OID itself: an object with OID 17 and alias alice appears as alice, and without an alias as
	 * 17.
	 */
	protected String id(String oid) {
		
		XDObject obj = objectManager.getByName(oid);
		return (obj == null || obj.getAlias() == null) ? oid : obj.getAlias();
		
	}

	protected void object(XDObject obj) {
		
		String id = id(obj.getName());
		out.print("<object id=\"" + text(id) + "\">");
		for(Enumeration e = obj.attributeNames(); e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			// The attribute's value holder may be null, and then value stays null and nothing is
			// written for this attribute.
			Object value = obj.getAttribute(name).getValue() == null ? null : obj.getAttribute(name).getValue().getValue();
			// A single value is written with unique="true". In a list only the first element
			// carries it, because the for update clause clears unique after each element: [a, b]
			// gives unique on a and a plain assert for b.
			String unique = " unique=\"true\"";
			// Map entries become one assert per key, with the mapped value in val2, and never
			// carry unique.
			if(value instanceof XDMap) {
				for(Enumeration k = ((XDMap) value).keys(); k.hasMoreElements(); ) {
					Object key = k.nextElement();
					out.print("<assert name=\"" + text(name) + "\" value=\"" + text(key) + "\" val2=\"" + text(((XDMap) value).get(key)) + "\"/>");
				}
			} else if(value instanceof XDList) {
				for(Enumeration v = ((XDList) value).elements(); v.hasMoreElements(); unique = "") {
					out.print("<assert name=\"" + text(name) + "\" value=\"" + text(v.nextElement()) + "\"" + unique + "/>");
				}
			} else if(value != null) {
				out.print("<assert name=\"" + text(name) + "\" value=\"" + text(value) + "\"" + unique + "/>");
			}
		}
		// Script text is preferred to a script path, and a script path to a Java class name; a
		// method with none of the three writes nothing.
		for(Enumeration e = obj.methodNames(); e.hasMoreElements(); ) {
			XDMethod method = obj.getMethod((String) e.nextElement());
			if(method.getScript() != null) {
				out.print("<method name=\"" + text(method.getName()) + "\">" + text(method.getScript()) + "</method>");
			} else if(method.getScriptPath() != null) {
				// text escapes the DML's quotes as &quot;, and the XML parser turns them back into
				// quotes, so the DML string arrives intact.
				out.print("<dml>ASSERT SCRIPTPATH (\"" + text(id) + "\", \"" + text(method.getName()) + "\", \"" + text(method.getScriptPath()) + "\");</dml>");
			} else if(method.getClassName() != null) {
				out.print("<dml>ASSERT METHOD (\"" + text(id) + "\", \"" + text(method.getName()) + "\", \"" + text(method.getClassName()) + "\");</dml>");
			}
		}
		out.println("</object>");
		
	}

	/**
	 * Writes a second object element for the same id, holding only elem children, and only when
	 * the group has at least one member. Relations and facts follow as DML lines outside any
	 * object element.
	 */
	protected void links(XDObject obj) {
		
		String oid = obj.getName();
		Enumeration e = objectManager.members(oid);
		if(e != null && e.hasMoreElements()) {
			out.print("<object id=\"" + text(id(oid)) + "\">");
			while(e.hasMoreElements()) {
				out.print("<elem>" + text(id((String) e.nextElement())) + "</elem>");
			}
			out.println("</object>");
		}
		for(e = objectManager.relations(oid); e != null && e.hasMoreElements(); ) {
			out.println("<dml>RELATION (\"" + text(id(oid)) + "\", \"" + text(id((String) e.nextElement())) + "\");</dml>");
		}
		// facts are kept per source and target: try every object as the target
		for(Enumeration t = objectManager.objects(); t.hasMoreElements(); ) {
			// Every object is tried as the target, so n objects cost n*n facts lookups: 100
			// objects give 10,000 calls.
			String target = ((XDObject) t.nextElement()).getName();
			for(e = objectManager.facts(oid, target); e != null && e.hasMoreElements(); ) {
				out.println("<dml>FACT ((\"" + text(id(oid)) + "\", \"" + text(id(target)) + "\"), \"" + text(id((String) e.nextElement())) + "\");</dml>");
			}
		}
		
	}

	/**
	 * String.valueOf turns null into the text null. &, <, > and the double quote become entities,
	 * and newline and carriage return become character references, so line breaks inside attribute
	 * values survive parsing instead of being normalised to spaces.
	 */
	protected String text(Object value) {
		
		String s = String.valueOf(value);
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c == '&') buf.append("&amp;");
			else if(c == '<') buf.append("&lt;");
			else if(c == '>') buf.append("&gt;");
			else if(c == '"') buf.append("&quot;");
			else if(c == '\n') buf.append("&#10;");
			else if(c == '\r') buf.append("&#13;");
			else buf.append(c);
		}
		return buf.toString();
		
	}

	/**
	 * Returns the runtime class name, so a subclass passes its own name to checkParam and
	 * XDException.
	 */
	public String JAVAclass() {
		
		return getClass().getName();
		
	}
			
}
