package org.norrilix.util;

import java.io.PrintStream;
import java.lang.reflect.Method;

import org.norrilix.XDException;

/**
 * --- Class ---
 * XDLog: Provides logging/tracing functionality. Two ways:
 *  org.apache.log4j.Category if available
 *  out.println
 * <ol>
 *  <li><code>org.xd.util.traceLevel</code> = level (10,20,30,40,50) 40 = default</li>
 *  <li><code>org.xd.util.traceLevel=40</code></li>
 *  <li><code>org.xd.util.configFile</code> =
 *        name of a config file if used (for org.apache.log4j)</li>
 * </ol>
 */
public class XDLog
{
  
  public final static int DEBUG   = 10;
  public final static int INFO    = 20;
  public final static int WARNING = 30;
  public final static int ERROR   = 40;
  public final static int FATAL   = 50;
  
  static PrintStream out = System.out;
  static boolean trace   = true;
  static int traceLevel  = ERROR;
  static Class logClass;
  static Method getRoot;
  static Method getInstance;

  //--- static ---
  static
  {
    try
    {
      String level = XDPropertyManager.getProperty("org.xd.util.traceLevel", "");
      if (level.length() > 0)
      {
        traceLevel = new Integer(level).intValue();
      }
      try
      {
        logClass = Class.forName("org.apache.log4j.Category");
        getRoot = logClass.getMethod("getRoot", null);
        getInstance = logClass.getMethod("getInstance", new Class[] {Class.forName("java.lang.String")});
      }
      catch (ClassNotFoundException e)
      {
        trace("log class not found");
      }
      if (logClass != null)
      {
        String configFile = XDPropertyManager.getProperty("org.xd.util.configFile", "");
        if (configFile.length() > 0)
        {
          Class conf = Class.forName("org.apache.log4j.PropertyConfigurator");
          conf.getMethod("configure", new Class[] {Class.forName("java.lang.String")}).invoke(null, new Object[] {configFile});
        }
        else
        {
          Class conf = Class.forName("org.apache.log4j.BasicConfigurator");
          conf.getMethod("configure", null).invoke(null, null);
        }
      }
    }
    catch (Exception e)
    {
      throw new XDException(XDLog.class.getName(), "static", null, e);
    }
    // log4j output stays off; all messages go through trace
    logClass = null;
  }

  /**
   * --- Method ---
   * Turns tracing on or off
   */
  public static void setTrace(boolean doTracing)
  {
    trace = doTracing;
  }
  
  /**
   * --- Method ---
   * sets the traceLevel
   * @param level
   */
  public static void setTraceLevel(int level)
  {
    traceLevel = level;
  }

  /**
   * --- Method ---
   * Logs a message
   * @param source - Class or (other) Object
   * @param msg - something to be traced
   * @param methodName - method to be used on source / category
   */
  public static void log(Object source, Object msg, String methodName)
  {
    try
    {
      if (msg == null)
      {
        return;
      }
      Class sourceClass = source instanceof Class ? (Class)source : null;
      if (source != null && sourceClass == null)
      {
        sourceClass = source.getClass();
      }
      Object category = sourceClass == null ? getRoot.invoke(null, null) : getInstance.invoke(null, new Object[] {sourceClass.getName()});
      category.getClass().getMethod(methodName, new Class[] {Class.forName("java.lang.Object")}).invoke(category, new Object[] {msg});
    }
    catch (Exception e)
    {
      throw new XDException(XDLog.class.getName(), "log", null, e);
    }
  }

  /**
   * --- Method ---
   * Logs debug message
   */
  public static void debug(Object source, Object msg)
  {
    try
    {
      if (logClass != null)
      {
        log(source, msg, "debug");
      }
      else
      {
        trace(msg, DEBUG);
      }
    }
    catch (Exception e)
    {
      throw new XDException(XDLog.class.getName(), "debug 1", null, e);
    }
  }
  
  /**
   * --- Method ---
   * Trace a parameter
   * debug(this, "hello", "inString", inString)
   * hello: inString == null
   * hello: inString = foo1 / java.lang.String
   */
  public static void debug(Object source, String msg, String parameterName, Object parameter)
  {
    debug(source, msg, parameterName, parameter, false);
  }
  
  /**
   * --- Method ---
   * Trace a parameter
   * debug(this, "hello", "inString", inString, true): traces only if inString == null
   * hello: inString == null
   * debug(this, "hello", "inString", inString): traces whether inString == null or not
   * hello: inString == null
   * hello: inString = foo1 / java.lang.String
   */
  public static void debug(Object source, String msg, String parameterName, Object parameter, boolean logOnlyIfNull)
  {
    try
    {
      if (logOnlyIfNull && parameter != null)
      {
        return;
      }
      if (msg == null)
      {
        msg = "";
      }
      if (parameterName != null)
      {
        msg = msg + ": " + parameterName;
        if (parameter == null)
        {
          msg = msg + " == null";
        }
        else
        {
          msg = msg + " = " + XDException.getString(parameter) + " / " + parameter.getClass().getName();
        }
      }
      debug(source, msg);
    }
    catch (Exception e)
    {
      throw new XDException(XDLog.class.getName(), "debug 2", null, e);
    }
  }

  /**
   * --- Method ---
   * Logs info message
   */
  public static void info(Object source, Object msg)
  {
    try
    {
      if (logClass != null)
      {
        log(source, msg, "info");
      }
      else
      {
        trace(msg, INFO);
      }
    }
    catch (Exception e)
    {
      throw new XDException(XDLog.class.getName(), "info", null, e);
    }
  }

  /**
   * --- Method ---
   * Logs warning message
   */
  public static void warning(Object source, Object msg)
  {
    try
    {
      if (logClass != null)
      {
        log(source, msg, "warn");
      }
      else
      {
        trace(msg, WARNING);
      }
    }
    catch (Exception e)
    {
      throw new XDException(XDLog.class.getName(), "warning", null, e);
    }
  }

  /**
   * --- Method ---
   * Logs error message
   */
  public static void error(Object source, Object msg)
  {
    try
    {
      if (logClass != null)
      {
        log(source, msg, "error");
      }
      else
      {
        trace(msg, ERROR);
      }
    }
    catch (Exception e)
    {
      throw new XDException(XDLog.class.getName(), "error", null, e);
    }
  }

  /**
   * --- Method ---
   * Logs fatal message
   */
  public static void fatal(Object source, Object msg)
  {
    try
    {
      if (logClass != null)
      {
        log(source, msg, "fatal");
      }
      else
      {
        trace(msg, FATAL);
      }
    }
    catch (Exception e)
    {
      throw new XDException(XDLog.class.getName(), "fatal", null, e);
    }
  }

  /**
   * --- Method ---
   * Traces a message
   */
  public static void trace(String msg)
  {
    try
    {
      if (logClass != null)
      {
        log(null, msg, "info");
      }
      else
      {
        trace(msg, INFO);
      }
    }
    catch (Exception e)
    {
      throw new XDException(XDLog.class.getName(), "trace 1", null, e);
    }
  }
  
  /**
   * --- Method ---
   * Traces a message, if level >= traceLevel or nothing
   * @param msg - to be traced
   * @param level
   */
  public static void trace(Object msg, int level)
  {
    try
    {
      if (level < traceLevel) return;
      if (msg == null) return;
      
      if (trace) out.println(msg);
    }
    catch (Exception e)
    {
      throw new XDException(XDLog.class.getName(), "trace 2", null, e);
    }
  }

}
