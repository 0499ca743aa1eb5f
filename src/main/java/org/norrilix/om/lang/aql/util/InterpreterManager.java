/*
 * Provides a window that acts as the console for running interpreters. It shows their text and
 * messages, offers info, yes/no and input dialogs, and has a Stop menu item that halts the
 * top-level interpreter. A class-wide cache keeps named interpreters and hands out clones of them.
 * When OK is pressed, actionPerformed copies values from input widgets into result descriptors.
 */
package org.norrilix.om.lang.aql.util;

import java.awt.List;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import org.norrilix.gui.oms.AppFrame;
import org.norrilix.gui.oms.DialogManager;
import org.norrilix.om.lang.util.ObjectDesc;

public class InterpreterManager extends AppFrame
	implements
		ActionListener {

	/**
	 * Named interpreters shared by all instances. getClone returns a clone of an entry, never the
	 * entry itself, and returns null for a null or unknown name.
	 */
	protected static Hashtable cache = new Hashtable();
	
	private DialogManager infoDialog;

	private DialogManager yesNoDialog;

	private DialogManager askDialog;

	private boolean ok;

	private Vector labels;

	private Vector values;

	private Vector results;

	private Vector widgetElements = new Vector();

	private Menu interpreterMenu;

	private MenuItem stopItem;

	private Interpreter topLevelInterpreter;
	
	static public synchronized void clearCache() {
		cache.clear();
	}
	
	static public synchronized void insert(String name,	Interpreter interpreter) {
		if (name == null || interpreter == null) {
			return;
		}
		cache.put(name,	interpreter);
	}

	static public synchronized Interpreter getClone(String name) {
		if (name == null) {
			return null;
		}
		Interpreter cloneInt = (Interpreter) cache.get(name);
		if (cloneInt == null) {
			return null;
		}
		return (Interpreter) cloneInt.cloneObject();
	}
	
	public InterpreterManager(String title) {
		super(title, false);
		createTextAreaFrame(false);
		// The three dialogs differ only in the kind code passed to DialogManager.
		infoDialog = new DialogManager((short) 2,this);
		yesNoDialog = new DialogManager((short) 1,this);
		askDialog = new DialogManager((short) 3,this);
	}

	protected synchronized void menus(Object parameter) {
		menus.add(fileMenu);
		menus.add(interpreterMenu=new Menu("Interpreter"));
		interpreterMenu.add(stopItem=new MenuItem("Stop..."));
		menus.add(helpMenu);
	}

	/**
	 * Handles the Stop item itself, which does nothing when no top-level interpreter is set, and
	 * passes every other item to the frame.
	 */
	protected synchronized boolean menuItemAction(MenuItem item) {
		if (item == stopItem) {
			if (topLevelInterpreter != null) {
				topLevelInterpreter.stopEvaluation();
			}
			return true;
		}
		return super.menuItemAction(item);
	}

	public synchronized void setTopLevelInterpreter(Interpreter interpreter) {
		topLevelInterpreter = interpreter;
	}

	/**
	 * Appends to the message area and shows the window, so interpreter messages appear even when
	 * it was hidden.
	 */
	public synchronized void writeMessage(String message) {
		if (message == null)
			return;
		messageArea.append(message);
		show();
	}

	public synchronized void clearTextAreas() {
		clearTextArea(textArea);
		clearTextArea(messageArea);
	}

	public synchronized void message(String message) {
		if (message == null) {
			return;
		}
		infoDialog.infoDialog(getTitle(),message);
	}

	public synchronized boolean confirm(String message) {
		if (message == null) {
			return false;
		}
		return yesNoDialog.getYesNoAnswer(getTitle(),message);
	}

	public synchronized String ask(String message) {
    	if (message == null) {
    		return null;
    	}
    	return askDialog.askDialog(getTitle(),message);
	}

	public synchronized void writeText(String text) {
		if (text == null) {
			return;
		}
		textArea.append(text);
		show();
	}
	
	/**
	 * Handles only an OK action where there are as many widgets as result descriptors; widget and
	 * result are paired by index. Each widget's text is converted to the type of its result
	 * descriptor. A list with nothing selected yields its first item.
	 */
	public void actionPerformed(ActionEvent e) {
		String s = e.getActionCommand();
		if ("OK".equals(s) && widgetElements.size() == results.size()) {
			ok = true;
			for (int index=0; index<results.size(); index++) {
				ObjectDesc res = (ObjectDesc) results.elementAt(index);
				Object widget = widgetElements.elementAt(index);
				String widgetValue = null;
				if (widget instanceof TextField) {
					widgetValue = ((TextField) widget).getText();
				} else if (widget instanceof TextArea) {
					widgetValue = ((TextArea) widget).getText();
				} else if (widget instanceof List) {
					widgetValue = ((List) widget).getSelectedItem();
					if (widgetValue == null) {
						widgetValue = ((List) widget).getItem(0);
					}
				}
				res.setValue(ObjectDesc.stringToValue(res.getType(),widgetValue));
			}
		}
	}

}
