package org.norrilix.om.lang;

import java.io.Reader;

/** Gerneral parser
 */
public interface OMParser {

  /** Parses the input given for this parser instance.
   *  The interpretation of the input is dependent on
   *  the language of the concrete implemenation of this instance.
   *
   *  @param reader given Reader as pure object language or special structured format
   *
   *  @return true if the parsing returned successfully and error free, false otherwise
   */
  public boolean parse (Reader reader);

  /** If parsing was not successful the parsing problems occured
   *  returned by a standard error message
   */
  public String getMessage ();
}
