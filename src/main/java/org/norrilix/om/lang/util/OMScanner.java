/*
 * Converts source text into Symbols for the parsers, guided by a table of spellings loaded either
 * from a SymbolGenerator or from a tab-separated file. Two maps are filled together:
 * symbolNameTable maps each spelling to a Symbol carrying its kind and classifies words and
 * operators, while symbolTable maps each kind to its spellings for readable error messages.
 * initScanner must be called on a Reader before getNextSymbol, which wraps a StreamTokenizer and
 * keeps returning eof once input ends. Error text accumulates in message through mark, and trace
 * entries in traceMessages while doTrace is set.
 */
package org.norrilix.om.lang.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.norrilix.om.OMException;
import org.norrilix.om.lang.LanguageException;

public class OMScanner {
  protected RandomAccessFile symbolTableFile;
  /**
   * Spelling to Symbol; a spelling listed again under another kind overwrites the earlier entry.
   */
  protected Hashtable symbolNameTable= new Hashtable (); 
  /**
   * Kind to the Vector of its spellings in listed order, read by getSymbolName.
   */
  protected Hashtable symbolTable= new Hashtable ();
  protected StreamTokenizer tokens;
  protected String message= "";
	/**
	 * Set once end of input is read, so later calls return eof without touching the tokenizer.
	 */
	protected boolean eof= false;
  protected Vector traceMessages= new Vector ();
  protected boolean doTrace= false;

  // from SymbolGenerator
  public OMScanner (SymbolGenerator generator) {
    super ();
    OMException.checkParam (getClass ().getName (), "OMScanner",
                            generator, "generator");

    // Each generated symbol adds one entry per spelling, all sharing its kind; e.g. spellings "<="
    // and "=<" let either text scan as that kind. The generator ends the list by returning null.
    Symbol symbol= null;
    while ((symbol= generator.getNextSymbol ()) != null) {
      Vector symbolNames= new Vector ();

      String [] names= symbol.symbolNames ();
      for (int i= 0; i < names.length; i++)
        symbolNames.add (names [i]);

      for (int pos= 0; pos < symbolNames.size (); pos++) {
        String name= (String) symbolNames.elementAt (pos);
        Symbol currSymbol= new Symbol ();
        currSymbol.setSymbol (symbol.getSymbol ());
        currSymbol.setStringVal (name);
        currSymbol.symbolNames (symbol.symbolNames ());
        symbolNameTable.put (currSymbol.getStringVal (), currSymbol);
        symbolTable.put (symbol.getSymbol (), symbolNames);
      }
    }
  }

  // from File
  public OMScanner (File symbolTableFileName) {
    super ();
    OMException.checkParam (getClass ().getName (), "OMScanner",
                            symbolTableFileName, "symbol table file not defined");

    try {
      // Each line holds a kind, a tab and a comma-separated list of spellings; blank lines and
      // lines whose kind starts with // are skipped.
      symbolTableFile= new RandomAccessFile (symbolTableFileName, "r");

      boolean parseError= false;
      int lineNo= 0;
      while (!parseError && 
             symbolTableFile.getFilePointer () < symbolTableFile.length ()) {
        String line= symbolTableFile.readLine ();
        if (line == null)
         continue;

        // Counted before blank and comment lines are skipped, so the error names the file's real
        // line.
        lineNo++;

        // Only the first two tab-separated fields are read, and consecutive tabs count as one
        // separator.
        StringTokenizer tokens= new StringTokenizer (line, "\t");
        if (!tokens.hasMoreTokens ())
          continue; // empty line read

        Symbol symbol= new Symbol ();
        symbol.setSymbol (tokens.nextToken().trim ());

        if (symbol.getSymbol ().length () == 0 ||
            symbol.getSymbol ().startsWith ("//"))
          continue; // empty or comment line

        // A kind without a spelling field stops reading and raises the error below with the
        // current line number.
        parseError= !tokens.hasMoreTokens ();
        if (parseError) break;

        Vector symbolNames= new Vector ();

        char [] names= tokens.nextToken ().trim ().toCharArray ();
        String symbolName= "";
        // A comma splits spellings except at position 0, so a comma can itself be a spelling:
        // ",,;" gives "," and ";".
        for (int pos= 0; pos < names.length; pos++) {
          if (pos != 0 && names [pos] == ',') {
            symbolNames.add (symbolName);
            symbolName= "";
          } else
            symbolName += names [pos];
        }
        // A trailing comma leaves nothing here, so no empty spelling is stored at the end.
        if (symbolName.length () > 0)
          symbolNames.add (symbolName);
        symbol.symbolNames ((String []) symbolNames.toArray (new String [0]));

        if (parseError) break;

        for (int pos= 0; pos < symbolNames.size (); pos++) {
          Object name= symbolNames.elementAt (pos);
          if (name instanceof String) {
             Symbol currSymbol= new Symbol ();
             currSymbol.setSymbol (symbol.getSymbol ());
             currSymbol.setStringVal ((String) name);
             currSymbol.symbolNames (symbol.symbolNames ());
             symbolNameTable.put (currSymbol.getStringVal (), currSymbol);
             symbolTable.put (symbol.getSymbol (), symbolNames);
          }
        }
      }

      if (parseError) 
        throw new OMException ("error while parsing the symbol file:\nline: "+
                            String.valueOf (lineNo));
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "OMScanner", null, e);
    } finally {
      if (symbolTableFile != null)
        try { symbolTableFile.close (); } catch (IOException e) {}
    }
  }

  public synchronized void initScanner (Reader source) {
    OMException.checkParam (getClass ().getName (), "initScanner", source, "souce");
    try {
      // A new tokenizer per call, so addWordChar settings from a previous source do not carry
      // over.
      tokens= new StreamTokenizer (source);
      if (tokens == null) return;
      tokens.resetSyntax ();
      // Words start with an ASCII letter, 160-255 or underscore; StreamTokenizer lets digits
      // continue a word, so a1 is one word.
      tokens.wordChars ('a', 'z');
      tokens.wordChars ('A', 'Z');
      tokens.wordChars (160, 255);
      tokens.wordChars ('_', '_');
      tokens.whitespaceChars (0, ' ');
      tokens.commentChar ('/');
      // Digits, '.' and '-' become numeric, but the later ordinaryChar calls undo that for '-' and
      // '.', so "-2" scans as a '-' symbol then 2.0, while a literal starting with a digit such as
      // 1.5 keeps its decimal point.
      tokens.parseNumbers ();
      tokens.slashSlashComments (true);
      tokens.slashStarComments (true);
      tokens.ordinaryChar ('#');
      tokens.ordinaryChar ('&');
      // With the ranges below, ( ) * +, : ; < = > ? @, [ \ ] and { | } ~ each become
      // single-character tokens.
      tokens.ordinaryChars ('(', '+');
      tokens.ordinaryChar ('-');
      tokens.ordinaryChar ('.');
      tokens.ordinaryChar ('/');
      tokens.ordinaryChars (':', '@');
      tokens.ordinaryChars ('[', ']');
      tokens.ordinaryChars ('{', '~');
      tokens.quoteChar ('"');
      tokens.quoteChar ('\'');
      // Message, trace and end-of-input flag are reset so one scanner can serve several sources.
      message= "";
      traceMessages.removeAllElements ();
			eof= false;
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "initScanner", null, e);
    }
  }

  public synchronized void mark (String msg) {
    if (tokens != null)
      message += "line: "+String.valueOf (tokens.lineno ())+"\n";

    if (msg != null)
      message += msg + "\n";
  }

  public synchronized void trace (String method, Symbol symbol) {
    if (doTrace && method != null) {
      String msg= "";
      if (tokens != null)
        msg= "line "+String.valueOf (tokens.lineno ()+": ");
      msg= msg + "\nMethod = "+method;
      if (symbol != null)
        msg= msg + "\n"+symbol.toString ();
      traceMessages.add (method);
      traceMessages.add (msg);
    }
  }

  // trace entries are stored as the method followed by its message
  public synchronized String getLastTraceMessage () {
    // With tracing on, the last element is the text half of the latest pair, not the method name.
    if (traceMessages.isEmpty ()) return null;
    Object msg= traceMessages.lastElement ();
    if (msg instanceof String) return (String) msg;
    return null;
  }

  public synchronized Iterator getTraceMessages () {
    return traceMessages.iterator ();
  }

  public synchronized String getMessage () {
    return message;
  }

  public synchronized void clearMessage () {
    message= "";
  }

  public synchronized Symbol getNextSymbol () {
    return getNextSymbol (true);
  }

  public synchronized Symbol getNextSymbol (boolean symbolCheck) {
    OMException.checkParam (getClass ().getName (), "getNextSymbol", tokens,
                            "scanner not initialized");

    Symbol symbol= new Symbol ();

		// After end of input every call returns a fresh eof symbol with empty text and 0.0.
		if (eof) {
      symbol.setNumVal (0.0);
      symbol.setStringVal ("");
			symbol.setSymbolType (StreamTokenizer.TT_EOF);
			symbol.setSymbol ("eof");
      return symbol;
		}

    try {
      tokens.nextToken ();

      symbol.setNumVal (tokens.nval);
      symbol.setStringVal (tokens.sval);
      symbol.setSymbolType (tokens.ttype);

      if (tokens.ttype == StreamTokenizer.TT_WORD) {
        Object obj= null;
				// Without the lookup every word becomes ident, keywords included.
				if (symbolCheck)
        	obj= symbolNameTable.get (tokens.sval);
        if (obj instanceof Symbol) 
          symbol.setSymbol (((Symbol) obj).getSymbol ());
        else
          symbol.setSymbol ("ident");
      } else if (tokens.ttype == StreamTokenizer.TT_NUMBER) {
        symbol.setSymbol ("number");
        // A number's text is its double form, e.g. 42 becomes "42.0".
        symbol.setStringVal (String.valueOf (symbol.getNumVal ()));
      } else if (tokens.ttype == StreamTokenizer.TT_EOF) {
        symbol.setSymbol ("eof");
				eof= true;
      } else if (tokens.ttype == StreamTokenizer.TT_EOL) {
        symbol.setSymbol ("eol");
      } else if ((char) tokens.ttype == '"' || (char) tokens.ttype == '\'') {
        symbol.setSymbol ("stringToken");
        if (tokens.sval != null)
          symbol.setStringVal (tokens.sval);
        else
          symbol.setStringVal ("");
      } else {
        // little special treatment if we have a multiple character symbol
        symbol.setSymbol ("");
        symbol.setStringVal ("");

        String specSym= "";
        boolean done= false;
				boolean eof= false;
        boolean lookahead= false;

        // Greedy longest match: each matched prefix reads one more token and tries the longer
        // spelling, e.g. with "<" and "<=" listed, "<=x" matches "<", reads '=', matches "<=",
        // reads x and stops; with "<>" unlisted, "<>" keeps "<" and stops on '>'. Whitespace
        // between tokens is skipped, so "< =" also matches "<=". A character with no entry keeps
        // an empty kind and its own text.
        while (!done && !eof && tokens.ttype >= 0) {
          specSym += ((char) tokens.ttype);
          Object symObj= symbolNameTable.get (specSym);
          done= !(symObj instanceof Symbol);
          if (!done || !lookahead)
            symbol.setStringVal (specSym);
          if (!done) {
					  symbol.setSymbol (((Symbol) symObj).getSymbol ());
					  eof= (tokens.nextToken () == StreamTokenizer.TT_EOF);
					  lookahead= true;
          }
        }
				// Only the single token past the last match is unread, so one pushBack hands it to
				// the next call.
				if (!eof && lookahead) // read a token too much
          tokens.pushBack();

      // without symbol check special characters are returned as identifier
        if (!symbolCheck)
          symbol.setSymbol ("ident");
      }
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "getNextSymbol", null, e);
    }
    return symbol;
  }

  /**
   * Extends only the current tokenizer, so it must follow initScanner and is lost on the next one.
   */
  public synchronized void addWordChar (char character) {
    tokens.wordChars (character, character);
  }

  /**
   * Joins a kind's spellings with " or " for error messages, e.g. "<= or =<"; a kind with no entry
   * is returned as is, and null gives an empty string.
   */
  public synchronized String getSymbolName (String symbol) {
    String symbolName= "";
    if (symbol != null) {
      Object symbolNames= symbolTable.get (symbol);
      if (symbolNames instanceof Vector) {
        for (int pos= 0; pos < ((Vector) symbolNames).size (); pos++) {
          Object sym= ((Vector) symbolNames).elementAt (pos);
          if (sym instanceof String) {
            if (pos == 0)
              symbolName= (String) sym;
            else
              symbolName= symbolName + " or " + (String) sym;
          }
        }
      } else
        symbolName= symbol;
    }
    return symbolName;

  }
}
