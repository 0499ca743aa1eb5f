/*
 * Loads an XML description of objects, their values, members and methods into an XDMetaObject and
 * runs embedded dml text. parse hands this handler to a SAX reader; startElement passes the
 * attributes of object, assert and method elements to their handlers, and endElement passes the
 * collected text of elem, dml and method elements to member, dml and method. The handlers share
 * currOID, set by an object element and cleared at its end, so elem, assert and method elements
 * take effect only inside an object element. With eval false only dml text is processed, and only
 * as a check.
 */
package org.lanvevel.xml;

import java.io.StringReader;

import org.norrilix.util.XDLog;
import org.lanvevel.XDException;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.server.XDServer;
import org.lanvevel.server.XDServerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XMLImport extends DefaultHandler {
	
	protected static final String ID = "id";
	protected static final String TYPE = "type";
	protected static final String OBJECT = "object";
	protected static final String MEMBER = "elem";
	protected static final String ASSERT = "assert";
	protected static final String ATTRNAME = "name";
	protected static final String VALUE1 = "value";
	protected static final String VALUE2 = "val2";
	protected static final String UNIQUE = "unique";
	protected static final String TRUE = "true";
	protected static final String FALSE = "false";
	protected static final String DML = "dml";
	protected static final String METHOD = "method";
	protected static final String METHODNAME = "name";
	
	protected XDServer server;
	protected XDMetaObject metaObject;

	/**
	 * OID of the object whose element is open, or null outside any object element; assert, elem
	 * and method elements write to it.
	 */
	protected String currOID;
	protected String currAlias;
	protected String currELM;
	protected String methodName;
	/**
	 * Holds only the text read since the latest start or end tag, because both clear it.
	 */
	protected StringBuffer text = new StringBuffer();
	protected boolean eval = true;
	
	public XMLImport(XDServer server, XDMetaObject metaObject) {
		this(server, metaObject, true);
	}

	// Without a server (a database is open) the dml elements run on the meta object; eval false
	// only checks the dml elements' syntax and changes nothing.
	public XMLImport(XDServer server, XDMetaObject metaObject, boolean eval) {
		
		XDException.checkParam(JAVAclass(), "XDLImport", metaObject, "metaObject");
		this.server = server;
		this.metaObject = metaObject;
		this.eval = eval;
		
	}

	/**
	 * Reads the XML source into this import with the Xerces parser, which must be on the class
	 * path or createXMLReader throws a SAXException. External entities are not resolved.
	 */
	public void parse(InputSource source) throws Exception {
		
		XMLReader parser = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setContentHandler(this);
		parser.parse(source);
		
	}

	/**
	 * The id attribute is required and serves as the alias; an object already known by that alias
	 * is reused, otherwise a new OID is taken from getNextOID and an object is created under it.
	 */
	public void object(org.xml.sax.Attributes atts) {
		
		try {
			
			String id = atts.getValue(ID);
        	if(id == null) {
        		throw new XDException("Attribute 'id' not specified");
        	}

        	XDLog.trace("OBJECT ALIAS: " + id);
        	atts.getValue(TYPE);
			currAlias = id;

			currOID = metaObject.retrieveOID(currAlias);
			XDLog.trace("OBJECT ID: " + currOID);
			if(currOID == null) {
				currOID = metaObject.getNextOID();				
				metaObject.createObject(currOID, null, currAlias);
				XDLog.trace("MetaObject created: " + currOID + " / " + currAlias);
			}
        	
		} catch(Exception e) {
			throw new XDException(JAVAclass(), "object", null, e);
		}

	}
	
	public void check(org.xml.sax.Attributes atts) {
		
		try {
			
			String name = atts.getValue(ATTRNAME);
			String val1 = atts.getValue(VALUE1);
			String val2 = atts.getValue(VALUE2);
			// Only the exact value "true" counts; a missing or other unique attribute keeps
			// existing values.
			boolean unique = TRUE.equals(atts.getValue(UNIQUE));

			// Without val2 the assertion is a single value, and unique first retracts every value
			// of the name, so unique="true" name="color" value="red" leaves red as the only color.
			// With val2 unique retracts only the entry whose first value is val1 before the pair
			// is added.
			if(val2 == null) {
				if(unique) { // remove all other values
					metaObject.retract(currOID, name);
				}
				metaObject.check(currOID, name, val1);
				XDLog.trace("ASSERT: " + currOID + " / " + name + " / " + val1);
			} else {
				if(unique) { // remove value if exists
					metaObject.retract(currOID, name, val1);
				}
				metaObject.check(currOID, name, val1, val2);
				XDLog.trace("ASSERT: " + currOID + " / " + name + " / " + val1 + " / " + val2);
			}
			
		} catch(Exception e) {
			throw new XDException(JAVAclass(), "assert", null, e);
		}

	}

    @Override
	public void startElement(String namespaceURI, String localName, String qName, org.xml.sax.Attributes atts) throws SAXException {
    	
    	try {
    		
    		XDLog.trace("START: " + localName);
    		
    		text.setLength(0);
        	// Element names other than these five leave currELM as it was.
        	if(localName.equals(OBJECT)) {
            	currELM = OBJECT;
        		if(eval) object(atts);
        	} else if(localName.equals(MEMBER)) {
            	currELM = MEMBER;
        	} else if(localName.equals(ASSERT)) {
            	currELM = ASSERT;
        		if(eval) check(atts);
        	} else if(localName.equals(DML)) {
            	currELM = DML;
        	} else if(localName.equals(METHOD)) {
            	currELM = METHOD;
        		if(eval) setMethodAttrs(atts);
        	}

    	} catch(Exception e) {
    		throw new SAXException(e);
    	}
        
    }

    @Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		
		try {
		
			XDLog.trace("END: " + localName);
			
			// The text of an element may come in several characters() calls: use it whole here.
			String val = text.toString();
			text.setLength(0);
			// currELM names the element whose text this is. dml text is passed on even when eval
			// is false, so dml can check its syntax.
			if(MEMBER.equals(currELM) && eval) {
				member(val);
			} else if(DML.equals(currELM)) {
				dml(val);
			} else if(METHOD.equals(currELM) && eval) {
				method(val);
			}
			// Clearing it keeps the end tag of an enclosing element from passing the same text on
			// again.
			currELM = null;

			if(localName.equals(OBJECT)) {
				currOID = null;
				currAlias = null;
			} else if(localName.equals(METHOD)) {
				methodName = null;
			}
			
		} catch(Exception e) {
			throw new SAXException(e);
		}
		
	}

	/**
	 * Only an alias that already has an OID, from earlier in the document or the meta object, is
	 * added as a member; an unknown alias is skipped.
	 */
	public void member(String alias) {
		
		try {
		
			String oid = metaObject.retrieveOID(alias);
			if(oid == null) {
				return;
			}
			
			metaObject.insertMember(currOID, oid);
			XDLog.trace("Member: " + oid + " / " + alias);
			
		} catch(Exception e) {
			throw new XDException(JAVAclass(), "member", null, e);
		}
		
	}

	public void dml(String dml) {
		
		try {
		
			XDLog.trace("dml: " + dml);
			if(server != null) {
				server.dml(dml, eval);
			} else {
				XDServerImpl.dml(metaObject, new StringReader(dml), eval);
			}
			
		} catch(Exception e) {
			throw new XDException(JAVAclass(), "dml", null, e);
		}
		
	}

	public void setMethodAttrs(org.xml.sax.Attributes atts) {
		
		try {

			methodName = atts.getValue(METHODNAME);
			// Any method of that name is deleted before its body arrives, so the text in
			// endElement replaces it rather than adding beside it.
			metaObject.deleteMethod(currOID, methodName);
			
		} catch(Exception e) {
			throw new XDException(JAVAclass(), "setMethodAttrs", null, e);
		}
		
	}

	public void method(String method) {
		
		try {
			
			// A method element outside an object element or without a name attribute is skipped.
			if(currOID == null || methodName == null) {
				return;
			}
			
			XDLog.trace("method: " + method);
			metaObject.createScript(currOID, methodName, method, true);
			
		} catch(Exception e) {
			throw new XDException(JAVAclass(), "method", null, e);
		}
		
	}
	
    @Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	
    	try {
			
			// A parser may split one text node over several calls, so each chunk is appended and
			// read whole in endElement.
			text.append(ch, start, length);
			
    	} catch(Exception e) {
    		throw new SAXException(e);
    	}

	}

	/**
	 * Uses the runtime class name, so exceptions and toString report a subclass under its own
	 * name.
	 */
	public String JAVAclass() {
		
		return getClass().getName();
		
	}

	@Override
	public String toString() {
		
		return JAVAclass();
		
	}
			
}
