/*
 * Gives a text editor window for schema (DDL) and data (DML) statements that are run against one
 * workspace. The Action menu can check or evaluate the text area's contents through the workspace,
 * and the result or error message goes to the message area. The File menu adds an Open item that
 * loads a file into the text area. After the schema is evaluated successfully, the owning OMS is
 * asked to rebuild its collection menu, so collections defined by new schema appear there.
 */
package org.norrilix.gui.oms;

import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuItem;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;

import org.norrilix.om.OMException;
import org.norrilix.om.OMWorkspace;

public class OMLangFrame extends AppFrame {

    public OMLangFrame(String windowTitle, OMWorkspace workspace,
                       String homeDir, OMS oms) {
        // The workspace and oms are checked before anything is stored. A null homeDir keeps the
        // empty default, which is then used as the dialog's start directory.
        super(windowTitle, false, false);
        OMException.checkParam(this.JAVAclass(), "OMLangFrame",
                               workspace, "workspace");
        OMException.checkParam(this.JAVAclass(), "OMLangFrame",
                               oms, "oms");
        try {
            this.workspace = workspace;
            this.oms = oms;
            if (homeDir != null) {
                this.homeDir = homeDir;
            }
            init();
        } catch (Exception e) {
            throw new OMException(this.JAVAclass(), "OMLangFrame", null, e);
        }
    }

    protected Menu actionMenu;
    protected MenuItem clearItem, dmlParseItem, dmlEvalItem, ddlParseItem,
            ddlEvalItem, openFile;

    protected OMWorkspace workspace;
    protected String homeDir = "";
    protected OMS oms;

    @Override
    synchronized protected void menus() {
        fileMenu.add(openFile = new MenuItem("Open..."));
        menus.addElement(fileMenu);
    }

    /**
     * The Action menu has to be added to the menus vector before createMenus runs, or it would not
     * be part of the built menu bar. A MenuItem labelled "-" is used as a separator between the
     * DDL, DML and clear groups.
     */
    synchronized protected void init() {
        actionMenu = new Menu("Action");
        actionMenu.add(ddlParseItem = new MenuItem("Parse DDL"));
        actionMenu.add(ddlEvalItem = new MenuItem("Evaluate DDL"));
        actionMenu.add(new MenuItem("-"));
        actionMenu.add(dmlParseItem = new MenuItem("Parse DML"));
        actionMenu.add(dmlEvalItem = new MenuItem("Evaluate DML"));
        actionMenu.add(new MenuItem("-"));
        actionMenu.add(clearItem = new MenuItem("Clear text area"));
        menus.addElement(actionMenu);
        menus.addElement(windowMenu);
        menus.addElement(helpMenu);
        createMenus();
        createTextAreaFrame(true);
    }

    /**
     * If the dialog is cancelled, getFile returns null and nothing changes. If a file is chosen,
     * both text areas are cleared before reading, so a failed read leaves them partly filled.
     */
    synchronized protected void readFile() {
        RandomAccessFile source = null;
        FileDialog fd = new FileDialog(this, "Open File", FileDialog.LOAD);

        fd.setDirectory(homeDir);
        fd.show();

        if (fd.getFile() == null) {
            return;
        }

        String sourceFileName = fd.getDirectory() + fd.getFile();
        String inputLine;
        clearTextArea(textArea);
        clearTextArea(messageArea);
        try {
            source = new RandomAccessFile(sourceFileName, "r");
            // Reads line by line until the file pointer reaches the file length. A null line also
            // ends the loop.
            while (source.getFilePointer() < source.length()) {
                inputLine = source.readLine();
                if (inputLine != null) {
                    // RandomAccessFile.readLine maps each byte to one char, so re-encoding as
                    // ISO-8859-1 recovers the raw bytes, which are then decoded as UTF-8. For
                    // example, bytes C3 A9 become the single character é.
                    textArea.append(new String(inputLine.getBytes("ISO-8859-1"), "UTF-8"));
                    textArea.append("\n");
                } else {
                    break;
                }
            }
            messageArea.append("source file read\n");
        } catch (IOException ex) {
            // An end-of-file is treated as a normal finish. Other I/O errors are wrapped in
            // OMException.
            if (!(ex instanceof EOFException)) {
                throw new OMException(this.JAVAclass(),
                                      "readFile", null, ex);
            } // else ... do nothing end-of-file has been reached
        } catch (Exception e) {
            throw new OMException(this.JAVAclass(), "readFile", null, e);
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
            } catch (IOException e) {
                throw new OMException(this.JAVAclass(), "readFile", null, e);
            }
        }
    }

    @Override
    synchronized protected boolean menuItemAction(MenuItem item) {
        boolean done = true;
        if ((item == dmlEvalItem) || (item == dmlParseItem)) {
            try {
                boolean eval = item == dmlEvalItem;
                String res = null;
                clearTextArea(messageArea);
                String dmlText = textArea.getText();
                // DML must end with a semicolon. For example, "x" becomes "x;", while "x;" is left
                // as it is.
                if (!dmlText.endsWith(";")) {
                    dmlText = dmlText + ";";
                }
                messageArea.append("BEGIN DML...\n");

                // A null res means success. Evaluation turns an OMException into the error text,
                // and checkDML returns its error text directly.
                if (eval) {
                    try {
                        workspace.importData(new StringReader(dmlText));
                    } catch (OMException e) {
                        res = e.toString();
                    }
                } else {
                    res = workspace.checkDML(new StringReader(dmlText));
                }
                if (res == null) {
                    // Only a successful evaluation clears the editor. A successful parse keeps the
                    // text so it can then be evaluated.
                    if (item == dmlEvalItem) {
                        clearTextArea(textArea);
                    }
                    messageArea.append("...END DML\n");
                } else {
                    messageArea.append("ERROR:\n");
                    messageArea.append(res);
                }
            } catch (Exception e) {
                throw new OMException(this.JAVAclass(), "askAction", null, e);
            }
        } else if ((item == ddlEvalItem) || (item == ddlParseItem)) {
            try {
                boolean eval = item == ddlEvalItem;
                clearTextArea(messageArea);
                // Unlike DML, the DDL text gets no semicolon added.
                String ddlText = textArea.getText();
                messageArea.append("BEGIN QL...\n");

                String res = null;
                if (eval) {
                    try {
                        workspace.loadSchema(new StringReader(ddlText));
                    } catch (OMException e) {
                        res = e.toString();
                    }
                } else {
                    res = workspace.checkDDL(new StringReader(ddlText));
                }
                if (res == null) {
                    messageArea.append("...END QL\n");
                    if (item == ddlEvalItem) {
                        clearTextArea(textArea);
                        // Runs only after a successful schema evaluation, so the OMS collection
                        // menu picks up any collections the schema defined.
                        oms.createCollectionMenu();
                    }
                } else {
                    messageArea.append("ERROR:\n");
                    messageArea.append(res);
                }
            } catch (Exception e) {
                throw new OMException(this.JAVAclass(), "askAction", null, e);
            }
        } else if (item == clearItem) {
            clearTextArea(textArea);
        } else if (item == openFile) {
            try {
                readFile();
            } catch (Exception e) {
                throw new OMException(this.JAVAclass(),
                                      "openFileAction", null, e);
            }
        } else {
            done = false;
        }
        return done;
    }

    public String JAVAclass() {
        return this.getClass().getName();
    }

    public String toString() {
        return this.JAVAclass();
    }
}
