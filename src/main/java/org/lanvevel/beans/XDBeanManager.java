/*
 * Creates and loads XDBean objects over a meta object, which comes either from a remote XDServer
 * looked up by RMI URL or directly from the caller. The server, URL, meta object and current
 * manager are static, so every constructor overwrites them for all instances. getBeanManager
 * returns the most recent manager or builds one from system properties. A loaded bean gets its
 * manager before its OID, so it can gather data sources.
 */
package org.lanvevel.beans;

import java.rmi.Naming;

import org.norrilix.util.XDSystem;
import org.lanvevel.XDException;
import org.lanvevel.lang.XDMetaObject;
import org.lanvevel.server.XDServer;
import org.lanvevel.server.XDUser;

public class XDBeanManager {

    public static final String CLASS_NAME = "org.lanvevel.beans.XDBeanManager";

    /**
     * Most recently constructed manager, set by initBeanManager from each constructor.
     */
    protected static XDBeanManager manager;

    protected static String serverURL;
    protected static XDServer server;
    protected static XDMetaObject metaObject;


    public XDBeanManager(XDMetaObject metaObject) {

    	this(null, metaObject, null);
    }
    
    public XDBeanManager() {
    	
    	this(null, null, null);
    }

    public XDBeanManager(String serverURL) {

    	this(serverURL, null, null);
    }

    public XDBeanManager(String serverURL, XDUser user) {

		this(serverURL, null, user);
    }
   
    /**
     * All constructors end here, and initBeanManager registers this instance as the shared
     * manager.
     */
    public XDBeanManager(String serverURL, XDMetaObject metaObject, XDUser user) {

    	super();

		try {
			initBeanManager(this, serverURL, metaObject, user);

		} catch (Exception e) {
			throw new XDException(JAVAclass(), "XDBeanManager", null, e);
		}
    }
    
    /**
     * A non-null serverURL wins: the XDServer bound at that URL is looked up through RMI Naming
     * and asked for a meta object for beanUser, and any metaObject argument is ignored. With no
     * URL the given meta object is used as is; with neither, the URL is read from the
     * xd.server.url property.
     */
    protected static synchronized XDBeanManager initBeanManager(XDBeanManager manager,
    														 String serverURL,
    														 XDMetaObject metaObject,
    														 XDUser beanUser) {
		
		try {
			if (serverURL == null && metaObject == null) {
				serverURL = XDSystem.getProperty("xd.server.url", "");
			}
			if (serverURL != null) {
				server = (XDServer)Naming.lookup(serverURL);
				XDBeanManager.metaObject = server.metaObject(beanUser);
			} else {
				XDBeanManager.metaObject = metaObject;
			}
			
			XDBeanManager.serverURL = serverURL;			
			XDBeanManager.manager = manager;

			return manager;
			
		} catch (Exception e) {
			throw new XDException(CLASS_NAME, "initBeanManager", null, e);
		}        
    }
    
    /**
     * Builds a manager from the xd.server.url, xd.server.serverUser and xd.server.serverPW
     * properties when none exists yet. The constructor stores it, so later calls return the same
     * manager until another constructor replaces it.
     */
    public static synchronized XDBeanManager getBeanManager() {
    	
    	try {
			if (manager == null) {
				String url = XDSystem.getProperty("xd.server.url", "");
				XDUser beanUser = new XDUser( XDSystem.getProperty("xd.server.serverUser", ""),
		                                      XDSystem.getProperty("xd.server.serverPW", "") );

				return new XDBeanManager(url, beanUser);
			}
			
			return manager;
			
		} catch (Exception e) {
			throw new XDException(CLASS_NAME, "getBeanManager", null, e);
		}        
    }
    
    
    /**
     * Returns the shared static meta object, the same for every instance.
     */
    public XDMetaObject getMetaObject() {

        return metaObject;
    }

    public void setMetaObject(XDMetaObject metaObject) {

        XDBeanManager.metaObject = metaObject;
    }

    /**
     * Reserves a new OID, creates the object under alias in the meta object, and wraps it in a
     * bean.
     */
    public XDBean createBean(String alias) {
        
        try {
            String oid = metaObject.getNextOID();
            metaObject.createObject(oid, null, alias);

            XDBean bean = new XDBean();
            bean.setOID(oid);

            bean.setBeanManager(this);

            return bean;

        } catch (Exception e) {
            throw new XDException(CLASS_NAME, "createBean", null, e);
        }
    }

    public XDBean loadBean(String nameOrOID) {
        
    	return loadBean(nameOrOID, false);
    }

    /**
     * isOID true checks the string with containsOID, while false resolves it with retrieveOID. An
     * unknown name or OID gives null rather than an exception.
     */
    public XDBean loadBean(String nameOrOID, boolean isOID) {
        
    	try {
            String oid = null;

            if(isOID) {
                if(!metaObject.containsOID(nameOrOID)) {
                    return null;
                }
                oid = nameOrOID;
            } else {
                oid = metaObject.retrieveOID(nameOrOID);
                if(oid == null) {
                    return null;
                }
            }

            XDBean bean = new XDBean();

			// Set before setOID, which gathers data sources only once the bean has a meta object.
			bean.setBeanManager(this);
            bean.setOID(oid);
    
            return bean;

        } catch (Exception e) {
            throw new XDException(CLASS_NAME, "LoadBean", null, e);
        }
    }

    public String JAVAclass() {
        return getClass().getName();
    }

    public String toString() {
        return JAVAclass();
    }
}
