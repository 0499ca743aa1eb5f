/*
 * Exposes one object of the meta-object store as a bean with string-keyed values. The bean manager
 * supplies the meta object, and setOID then binds the bean to an OID. setOID also gathers the
 * bean's data-source beans and records which source supplies each attribute name. getValue and
 * setValue first look for a method registered for the key, then fall back to stored values and,
 * when reading, to the data source. setBeanManager must run before setOID for data sources to be
 * gathered.
 */
package org.lanvevel.beans;

import java.util.Hashtable;
import java.util.Vector;

import org.lanvevel.XDException;
import org.lanvevel.lang.XDIterator;
import org.lanvevel.lang.XDMetaObject;

public class XDBean {

    /**
     * Marker keys in the meta object: under METHODS a key maps to a method OID, and under
     * DATASOURCES the bean lists the beans it draws attributes from.
     */
    protected static final String METHODS = "METHODS";
    protected static final String DATASOURCES = "DATASOURCES";


    protected XDBeanManager beanManager;
    protected XDMetaObject metaObject;

    /**
     * Maps an attribute name to the data-source bean that supplies it, and is rebuilt on every
     * setOID. When two sources offer the same name, the one read later wins because put replaces
     * the entry.
     */
    protected Hashtable dataSources;

    protected String OID;

    /**
     * The OIDs whose data sources this thread is loading. A data source met again further down
     * gets its own attributes only, so that a cycle of data sources ends.
     */
    protected static ThreadLocal loading = new ThreadLocal();
    

    public XDBean() {
        super();

        dataSources = new Hashtable();
    }

    public synchronized void setBeanManager(XDBeanManager beanManager) {

        try {
            this.beanManager = beanManager;
            if (beanManager != null) {
                metaObject = beanManager.getMetaObject();
            }

        } catch (Exception e) {
            throw new XDException(JAVAclass(), "setBeanManager", null, e);
        }
    }
    
    public synchronized XDBeanManager getBeanManager() {

        return beanManager;
    }

    public synchronized String getOID() {

        return OID;
    }

    /**
     * The outermost call in a thread creates the chain and clears the thread-local in finally,
     * even on failure, while nested calls through loadBean reuse it. Example: A lists B as a
     * source and B lists A. setOID(A) pushes A and loads B, then setOID(B) pushes B and loads A.
     * That inner setOID(A) finds A in the chain and returns with no sources, so the recursion
     * stops.
     */
    public synchronized void setOID(String OID) {

        Vector outer = (Vector)loading.get();
        Vector chain = (outer == null) ? new Vector() : outer;
        try {
            this.OID = OID;

            // Cleared before the early return, so a bean bound to an OID already in the chain
            // keeps no stale sources.
            dataSources.clear();

            if(metaObject == null || chain.contains(OID)) {
                return;
            }
            chain.addElement(OID);
            loading.set(chain);
            XDIterator iterator = metaObject.match(OID, DATASOURCES);
            while(iterator.hasMoreElements()) {
                Object dataSourceOID = iterator.nextElement();

                // loadBean's one-argument form resolves this string with retrieveOID, and a source
                // it cannot find is skipped.
                XDBean dataSource = beanManager.loadBean((String)dataSourceOID);
                if (dataSource == null) {
                    continue;
                }
                XDBeanIterator attributes = dataSource.getAttrNames();

                while(attributes.hasMoreElements()) {
                    Object key = attributes.nextElement();
                    dataSources.put(key, dataSource);
                }
            }
            // Popped so that sibling sources loaded later in the same outer call may load this OID
            // again. After a failure this step is skipped, but the outermost finally drops the
            // whole chain.
            chain.removeElement(OID);

        } catch (Exception e) {
            throw new XDException(JAVAclass(), "setOID", null, e);
        } finally {
            if (outer == null) {
                loading.set(null);
            }
        }
    }

    /**
     * Lists the bean's own attribute names, with the two marker keys filtered out by
     * XDBeanIterator, followed by every name supplied by data sources; duplicates are not removed.
     */
    public synchronized XDBeanIterator getAttrNames() {

        try {
            return new XDBeanIterator(metaObject.attributes(getOID()), dataSources.keys());

        } catch (Exception e) {
            throw new XDException(JAVAclass(), "getAttrNames", null, e);
        }
    }

    /**
     * Converts with toString; a missing value stays null rather than becoming a string.
     */
    public synchronized String getAttrVal(String key) {

        try {
            Object val = getValue(key);

            return val == null ? null : val.toString();

        } catch (Exception e) {
            throw new XDException(JAVAclass(), "getAttrVal", null, e);
        }
    }

    /**
     * A method registered under METHODS for this key takes precedence and runs with no arguments.
     * Otherwise the first stored value for the key is returned, then the value of the data source
     * that supplies the key, or null if there is none.
     */
    public synchronized Object getValue(String key) {

        try {
            XDIterator iterator = metaObject.match(getOID(), METHODS, key);
            if(iterator.hasMoreElements()) {
                Object methodOID = iterator.nextElement();
                return metaObject.execMethod(getOID(), (String)methodOID, null);
            }
            iterator = metaObject.match(getOID(), key);
            if(iterator.hasMoreElements()) {
                return iterator.nextElement();
            }
            // an attribute supplied by a data source is read from that bean
            XDBean dataSource = (XDBean)dataSources.get(key);
            // The source resolves the key through its own table in turn, so chains of sources
            // work. In a cycle, the innermost copy has no sources, which ends the recursion.
            if(dataSource != null) {
                return dataSource.getValue(key);
            }

            return null;

        } catch (Exception e) {
            throw new XDException(JAVAclass(), "getValue", null, e);
        }
    }

    public synchronized void addValue(String key, Object value) {
        setValue(key, value, true);
    }
    public synchronized void setValue(String key, Object value) {
        setValue(key, value, false);
    }
    /**
     * Unless addValue is set, existing values for the key are retracted first, so setValue
     * replaces and addValue appends. The retract happens even when a registered method then
     * receives the value as its single argument. Otherwise the value is recorded with check
     * against this bean's own OID, even for a key that a data source supplies.
     */
    public synchronized void setValue(String key, Object value, boolean addValue) {

        try {
            if (!addValue) {
                metaObject.retract(getOID(), key);
            }
            XDIterator iterator = metaObject.match(getOID(), METHODS, key);
            if(iterator.hasMoreElements()) {
                Object methodOID = iterator.nextElement();
                Object[] params = new Object[1];
                params[0] = value;
                metaObject.execMethod(getOID(), (String)methodOID, params);
            } else {
                metaObject.check(getOID(), key, value);
            }

        } catch (Exception e) {
            throw new XDException(JAVAclass(), "setValue", null, e);
        }
    }

    public String JAVAclass() {
        return getClass().getName();
    }

    public String toString() {
        return JAVAclass();
    }
}
