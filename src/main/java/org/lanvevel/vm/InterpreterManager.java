package org.lanvevel.vm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Connects interpreters to a front end. It receives their output and questions (message, confirm,
 * ask, form), handles action events as an ActionListener, and keeps interpreter clones keyed by
 * thread ID.
 */
public interface InterpreterManager extends ActionListener {

  public void setTopLevelInterpreter (Interpreter in);
  public void writeMessage (String text);
  public void clearTextAreas ();
  public void message (String msg);
  public boolean confirm (String msg);
  public String ask (String msg);
  public void writeText (String text);
  public boolean form (String list, Vector paramNames, Vector paramTypes, Vector paramValues, Vector paramClasses);
  public void actionPerformed(ActionEvent e);
  public Interpreter getClone (String threadID);
  public void insert (String threadID, Interpreter in);

  public void setXDInterpreterManager (XDInterpreterManager xdInterpreterManager);
}
