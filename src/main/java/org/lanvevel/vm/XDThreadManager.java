/*
 * Stores objects under generated string IDs in a Hashtable and hands them back on removal.
 */
package org.lanvevel.vm;

import java.util.Hashtable;

/**
 * class XDThreadManager.
 * This class manages all interpreter threads.
 */

public class XDThreadManager {

  protected Hashtable threads = new Hashtable();
  protected int threadNo = 0;

  /** Konstruktor.
  */
  public XDThreadManager  () {}

  public String insertThread  (Object thread) {
    // IDs come from a counter starting at 0, so the first three inserts get "0", "1" and "2".
    // Removing an entry does not free its ID for reuse.
    String threadID = new Integer(threadNo++).toString();
    threads.put(threadID, thread);
    return threadID;
  }

  public Object removeThread  (String threadID) {
    if  (threadID == null)
      return null;
    Object thread = threads.get(threadID);
    threads.remove(threadID);
    return thread;
  }
  public String JAVAclass  () { return getClass().getName(); }
  public String toString  () { return JAVAclass(); }
}
