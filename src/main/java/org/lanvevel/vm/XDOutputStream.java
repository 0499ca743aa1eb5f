/*
 * Output sink taking a message, its sender label and a multiline flag.
 */
package org.lanvevel.vm;

import java.io.IOException;

/**
 * interface XDOutputStream.
 */

public interface XDOutputStream {
  public void printMessage(String msg, String sender, boolean isML) throws IOException;
}
