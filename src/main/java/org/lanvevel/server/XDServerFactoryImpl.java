package org.lanvevel.server;

import org.lanvevel.XDDBConnection;
import org.lanvevel.XDException;
import org.lanvevel.XDFactory;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.lang.XDMetaObjectImpl;
import org.lanvevel.workspace.XDSFactory;

/**
 * Factory.
 */
public class XDServerFactoryImpl implements XDServerFactory {
    /**
     * Create factory for the server DB.
     *
     * @param dbConn connection to db
     *
     * @return factory
     */
    public synchronized XDFactory createXDFactory(
        XDDBConnection dbConn
    ) {
        try {
            return new XDSFactory(dbConn);
        } catch (Exception e) {throw new XDException(JAVAclass(), "createXDFactory", null, e);}
    }

    /**
     * Create LanveVel meta-object.
     *
     * @return meta-object 
     */
    public synchronized XDMetaObject createMetaObject() {
        try {
            return new XDMetaObjectImpl();
        } catch (Exception e) {throw new XDException(JAVAclass(), "createMetaObject", null, e);}
    }
    
    /**
     * Get java class name of object.
     *
     * @return java class name
     */
    public String JAVAclass(
	) {
    	return this.getClass().getName();
    }

    /**
     * Get Ascii-oriented description of the object.
     *
     * @return Ascii-oriented description of the object
     */
    public String toString(
	) {
        return this.JAVAclass();
    }
}
