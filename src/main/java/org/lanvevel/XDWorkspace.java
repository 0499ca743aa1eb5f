/*
 * Keeps one workspace per thread-group name in a shared static table and gives static access to
 * it. Callers obtain a workspace from a factory through createWorkspace or openWorkspace and
 * register it with setWorkspace. Code in any thread of that group then reaches it through
 * getWorkspace or the factory shortcuts. closeWorkspace closes and unregisters the current group's
 * entry. Failures are rethrown as an XDException wrapping the cause.
 */
package org.lanvevel;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class XDWorkspace {

    /**
     * Maps a thread-group name to its workspace. This class touches the table only inside
     * synchronized statics, and two groups with the same name share one entry.
     */
    protected static Hashtable workspaces = new Hashtable();


    public static String about() {

        return "LANVEVEL Version 1.1\n" +
               "04.08.2000";
    }

    /**
     * The factory must be non-null. This method does not put the result into the table, so
     * setWorkspace is needed before getWorkspace finds it.
     */
    public static XDWorkspace createWorkspace(String name, XDFactory fact) {

        XDException.checkParam("XDWorkspace", "createWorkSpace", fact, "factory");

        try {
            return fact.createWorkspace(name, true);

        } catch (Exception e) {
            throw createException("XDWorkspace", "createWorkspace", null, e);
        }
    }

    public static XDWorkspace openWorkspace(String name, XDFactory fact) {

        XDException.checkParam("XDWorkspace", "openWorkSpace", fact, "factory");

        try {
            return fact.createWorkspace(name, false);

        } catch (Exception e) {
            throw createException("XDWorkspace", "openWorkspace", null, e);
        }
    }

    /**
     * Uses getWorkspace(false), so a group with no workspace is not an error; the table entry is
     * removed whether or not one was found.
     */
    public static synchronized void closeWorkspace() {
        try {
            XDWorkspace ws;
            if((ws = getWorkspace(false)) != null) {
                ws.close();
            }

            // Keyed by the group's name, the same key that getWorkspace and setWorkspace use when
            // their threadGroup argument is null.
            String threadGroup = Thread.currentThread().getThreadGroup().getName();
            workspaces.remove(threadGroup);

        } catch (Exception e) {
            throw createException("XDWorkspace", "closeWorkspace", null, e);
        }
    }

    /**
     * Enumerates the workspaces of all thread groups, not just the caller's.
     */
    public static synchronized Enumeration workspaces() {
        try {

            return workspaces.elements();

        } catch (Exception e) {
            throw createException("XDWorkspace", "workspaces", null, e);
        }
    }

    public static synchronized XDWorkspace getWorkspace() {

        return getWorkspace(true);
    }

    /**
     * wsTest chooses what happens when the group has no workspace: false returns null and true
     * throws.
     */
    public static synchronized XDWorkspace getWorkspace(boolean wsTest) {

        return getWorkspace(wsTest, null);
    }

    /**
     * Example: called with wsTest true from a group with no entry, the XDException thrown below is
     * caught and wrapped once more. getLastException on the result therefore returns the inner
     * exception carrying the no-workspace message.
     */
    public static synchronized XDWorkspace getWorkspace(boolean wsTest, String threadGroup) {

        try {
            if (threadGroup == null) {
                threadGroup = Thread.currentThread().getThreadGroup().getName();
            }

            XDWorkspace workspace = (XDWorkspace)workspaces.get(threadGroup);
            if (workspace == null && wsTest == false) {
                return null;
            }
            if (workspace == null) {
                throw new XDException("XDWorkspace", "getWorkspace",
                        "no workspace defined for ThreadGroup '"+threadGroup+"'", null);
            }

            return workspace;

        } catch (Exception e) {
            throw createException("XDWorkspace", "getWorkspace", null, e);
        }
    }

    public static synchronized void setWorkspace(XDWorkspace workspace) {

        setWorkspace(workspace, null);
    }

    /**
     * A null threadGroup means the caller's own group, and an existing entry for that name is
     * replaced.
     */
    public static synchronized void setWorkspace(XDWorkspace workspace, String threadGroup) {

        XDException.checkParam("XDWorkspace", "setWorkspace", workspace, "workspace");

        try {
            if (threadGroup == null) {
                threadGroup = Thread.currentThread().getThreadGroup().getName();
            }

            workspaces.put(threadGroup, workspace);

        } catch (Exception e) {
            throw createException("XDWorkspace", "setWorkspace", null, e);
        }
    }

    /**
     * Shared helper, so every static method here wraps causes the same way.
     */
    public static XDException createException(String className, String methodName,
                                       String msg, Throwable e) {

        return new XDException(className, methodName, msg, e);
    }

    /**
     * Both factory methods act on the caller's group workspace through getWorkspace(), so they
     * throw when none is registered.
     */
    public static void factory(XDFactory fact) {

        try {
            getWorkspace().setFactory(fact);

        } catch (Exception e) {
            throw createException("XDWorkspace", "factory 1", null, e);
        }
    }

    public static XDFactory factory() {

        try {
            return getWorkspace().getFactory();

        } catch (Exception e) {
            throw createException("XDWorkspace", "factory 2", null, e);
        }
    }

    public abstract void setFactory(XDFactory fact);
    public abstract XDFactory getFactory();

    public abstract XDObjectManager getObjectManager();
    public abstract void setObjectManager(XDObjectManager manager);
    
    public abstract XDDBConnection getDatabaseConnection();

    public abstract boolean commit();
    public abstract boolean checkpoint();
    public abstract boolean rollback();
    public abstract boolean close();
    
    public String JAVAclass() {
        return getClass().getName();
    }

    public String toString() {
        return JAVAclass();
    }
}
