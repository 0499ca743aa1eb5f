/*
 * Declares a named method tied to a class name and a script, given inline or by path. It also
 * holds a list of parameter names and a parameter-validity flag, and it executes against a server
 * object with an argument array.
 */
package org.lanvevel;

import java.util.Enumeration;

public interface XDMethod extends XDBaseObject {

    public abstract void setName(String name);
    public abstract String getName();

    public abstract void setClassName(String className);
    public abstract String getClassName();

    public abstract void setScript(String script);
    public abstract String getScript();
    public abstract void setScriptPath(String scriptPath);
    public abstract String getScriptPath();

    public abstract void setParamState(boolean test);
    public abstract boolean areValidParams();
    public abstract void clearParams();
    public abstract void addParam(String param);
    public abstract Enumeration getParamNames();

    public abstract Object execMethod(Object server, Object[] params);

}
