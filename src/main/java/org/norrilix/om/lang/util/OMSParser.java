/*
 * Provides the shared machinery for recursive-descent parsers: a subclass implements module, and
 * parse resets the declaration table, points the scanner at the source, clears the result stack,
 * reads the first symbol and hands control to module. currSymbol holds the one-symbol lookahead;
 * the terminal rules string, ident, identList, number and bool test it, push an ObjectDesc
 * describing what they read onto results, and advance. Syntax problems are not thrown but appended
 * to the scanner's message through mark and reported by a false return, while exceptions from the
 * scanner or table are rethrown wrapped in LanguageException. The helpers are synchronized on the
 * parser instance.
 */
package org.norrilix.om.lang.util;

import java.io.File;
import java.io.Reader;
import java.util.Stack;

import org.norrilix.om.OMException;
import org.norrilix.om.OMWorkspace;
import org.norrilix.om.lang.LanguageException;
import org.norrilix.om.lang.OMParser;
import org.norrilix.om.workspace.OMSWorkspace;

public abstract class OMSParser implements OMParser {
  /**
   * Set through setWorkspace; getWorkspace guards it with checkParam before handing it out.
   */
  protected OMWorkspace workspace;
  /**
   * Turns source text into Symbols and collects error and trace text; built in the constructor and
   * bound to a Reader in parse.
   */
  protected OMScanner scanner;
  /**
   * The lookahead: each terminal rule inspects it and replaces it through getNextSymbol once it
   * has consumed it.
   */
  protected Symbol currSymbol;
  /**
   * Declarations of the current parse, built from the table passed to the constructor.
   */
  protected ObjectDescTable symbolTable;

// this stack stores the ObjectDesc results of the subrules
  protected Stack results= new Stack ();

  // the following constructor shall be used to instanciate a 'manual'
  // defined scanner
  public OMSParser (SymbolGenerator generator, ObjectDescTable prevSymbolTable) {
    super ();
    // Any failure building the scanner or the table is rethrown as a LanguageException tagged
    // "OMSParser 1", so no half-built parser is returned.
    try {
      scanner= new OMScanner (generator);
      symbolTable= new ObjectDescTable (prevSymbolTable);
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "OMSParser 1", null, e);
    }
  }

  // the following constructor shall be used to instanciate a 'file' defined
  // scanner
  public OMSParser (File symbolTableFileName, ObjectDescTable prevSymbolTable) {
    super ();
    // Same as the generator constructor, but the scanner loads its spellings from the given file;
    // failures are tagged "OMSParser 2".
    try {
      scanner= new OMScanner (symbolTableFileName);
      symbolTable= new ObjectDescTable (prevSymbolTable);
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "OMSParser 2", null, e);
    }
  }

  public synchronized void setWorkspace (OMWorkspace workspace) {
    this.workspace= workspace;
  }

  public synchronized OMWorkspace getWorkspace () {
    OMException.checkParam (getClass ().getName (), "getWorkspace", workspace, "workspace");
    return workspace;
  }

  /**
   * Narrows the workspace to OMSWorkspace; getWorkspace's null check runs first, and any other
   * workspace type raises OMException.
   */
  protected synchronized OMSWorkspace getOMSWorkspace () {
    if (getWorkspace () instanceof OMSWorkspace)
      return (OMSWorkspace) getWorkspace ();
    throw new OMException ("getOMSWorkspace: workspace must be of type 'OMSWorkspace'");
  }

  /**
   * Shortcut that checks words against the keyword table.
   */
  protected synchronized void getNextSymbol (String methodName) {
    getNextSymbol (methodName, true);
  }

  /**
   * With symbolCheck false the scanner reports every word and operator as an ident instead of its
   * keyword kind.
   */
  protected synchronized void getNextSymbol (String methodName, boolean symbolCheck) {
    try {
      currSymbol= scanner.getNextSymbol (symbolCheck);
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "getNextSymbol", null, e);
    }
  }

  /**
   * Returns true when the table accepted the entry; rejecting a named entry appends a message that
   * the identifier already exists, e.g. declaring x twice adds "createEntry: identifier 'x' does
   * already exist".
   */
  protected synchronized boolean createEntry (ObjectDesc entry) {
    boolean error= true;

    try {
      error= !symbolTable.createEntry (entry);
      if (error)
        if (entry != null && entry.getName ()!= null) {
          scanner.mark ("createEntry: identifier '"+entry.getName ()+"' does already exist");
        }
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "createEntry", null, e);
    }

    return !error;
  }

  /**
   * A null result is replaced by a fresh ObjectDesc constructed with "pushResult", so each subrule
   * leaves exactly one entry and later pops stay aligned.
   */
  protected synchronized void pushResult (ObjectDesc result) {
    try {
      if (result != null)
        results.push (result);
      else
        results.push (new ObjectDesc ("pushResult"));
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "pushResult", null, e);
    }
  }

  /**
   * Never fails on an empty stack: it then returns a new ObjectDesc constructed with "popResult",
   * as it also does for any entry that is not an ObjectDesc, so callers get a placeholder instead
   * of an exception.
   */
  protected synchronized ObjectDesc popResult () {
    try {
      if (!results.empty ()) {
        Object res= results.pop ();
        if (res instanceof ObjectDesc)
          return (ObjectDesc) res;
        return new ObjectDesc ("popResult");
      } else
        return new ObjectDesc ("popResult");
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "popResult", null, e);
    }
  }

  /**
   * Consumes the lookahead only when its kind equals symbol; otherwise it records the expected and
   * actual spellings through getSymbolName, e.g. expecting a kind spelled "<= or =<".
   */
  protected synchronized boolean isValidSymbol (String method, String symbol) {
    try {
      if (method == null || symbol == null) {
        // Null arguments are reported, not thrown, and the lookahead is left untouched.
        scanner.mark (method+": 'isValidSymbol' => null pointer exception");
        return false;
      } else {
        if (symbol.equals (currSymbol.getSymbol ())) {
          getNextSymbol ("isValidSymbol");
          return true;
        } else {
          String msg= "Method '"+method+"':\nExpected symbol: ";
          msg= msg + scanner.getSymbolName (symbol)+"\n";
          msg= msg + "Actual symbol: " + scanner.getSymbolName (currSymbol.getSymbol ());
          scanner.mark (msg);
          return false;
        }
      }
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "isValidSymbol", null, e);
    }
  }

  /**
   * Accepts a quoted literal; its text, without the quotes, is pushed in an ObjectDesc with desc
   * class 1 and type 13.
   */
  protected synchronized boolean string (String method) {
    try {
      scanner.trace ("String", currSymbol);
      if (currSymbol.isEqualTo ("stringToken")) {
        ObjectDesc desc= new ObjectDesc ("string");     
        desc.setDescClass (1);
        desc.setType (13);
        desc.setValue (currSymbol.getStringVal ());
        pushResult (desc);

        getNextSymbol ("string");
        return true;
      } else {
        scanner.mark (method+": string expected");
        return false;
      }
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "string", null, e);
    }
  }

  protected synchronized boolean ident (String method) {
    return ident (method, false);
  }

  /**
   * With noSymbols false only plain identifiers pass; with it true any lookahead whose text starts
   * with a letter also passes, so a keyword can serve as a name. The text is pushed, not the kind.
   */
  protected synchronized boolean ident (String method, boolean noSymbols) {
    try {
      scanner.trace ("Ident", currSymbol);
      if (currSymbol.isEqualTo ("ident")) {
      // return an objectdesc as the result of this subrule
        ObjectDesc res= new ObjectDesc ("ident");
        res.setValue (currSymbol.getStringVal ());
        pushResult (res);
        getNextSymbol ("ident");
        return true;
      } else {
    // if symbols are allowed as identifiers, accept any symbol
    // that starts with a letter
        if (noSymbols) {
          String val= currSymbol.getStringVal ();
          if (val != null && val.length () > 0 && 
              Character.isLetter (val.charAt (0))) {
            ObjectDesc res= new ObjectDesc ("ident");
            res.setValue (currSymbol.getStringVal ());
            pushResult (res);
            getNextSymbol ("ident");
            return true;
          }
        }
        // The rejected text is quoted in the message and the lookahead is not consumed.
        scanner.mark (method+": identifier expected: '"+
                                currSymbol.getStringVal ()+"'");
        return false;
      }
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "ident", null, e);
    }
  }

  /**
   * Clears the whole result stack first, so results pushed earlier by an enclosing rule are lost;
   * on success it holds one ident entry per name in source order, e.g. "a, b, c" leaves c on top.
   * A trailing comma fails because an ident is required after each comma.
   */
  protected synchronized boolean identList (String method) {
    boolean parseError= true;
 
    try {
      scanner.trace ("Ident List", currSymbol);
      results.removeAllElements ();
      parseError= !ident (method);

      while (!parseError && currSymbol.isEqualTo ("comma")) {
        getNextSymbol ("identList");
        parseError= !ident (method);
      }
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "identList", null, e);
    }      
    return !parseError;
  }

  /**
   * The value is boxed as a Double with desc class 1 and type 11; the scanner makes '-' an
   * ordinary character, so a negative literal arrives as a minus symbol followed by a number.
   */
  protected synchronized boolean number (String method) {
    try {
      if (currSymbol.isEqualTo ("number")) {
        ObjectDesc res= new ObjectDesc ("number");
        res.setDescClass (1);

        res.setType (11);
        res.setValue (new Double (currSymbol.getNumVal ()));
        pushResult (res);
        getNextSymbol ("number");
        return true;
      } else {
        scanner.mark (method+": number expected");
        return false;
      }
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "number", null, e);
    }
  }

  /**
   * Maps the trueValue and falseValue kinds to a Boolean with desc class 1 and type 12; any other
   * lookahead yields a message and false without being consumed.
   */
  protected synchronized boolean bool (String method) {
    try {
      ObjectDesc res= null;
      String value= null;

      if (currSymbol.isEqualTo ("trueValue"))
        value= "true";
      else if (currSymbol.isEqualTo ("falseValue"))
        value= "false";
      
      if (value != null) {
        res= new ObjectDesc ("bool");
        res.setDescClass (1);
        res.setType (12);
        res.setValue (new Boolean (value));
        pushResult (res);
        getNextSymbol ("bool");
        return true;
      } else {
        scanner.mark (method+": boolean value expected");
        return false;
      }
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "bool", null, e);
    }
  }

  /**
   * Supplied by the subclass: parse calls it with the first symbol already in currSymbol and
   * returns its result.
   */
  protected abstract boolean module ();

// OMParser Interface
  public synchronized boolean parse (Reader source) {
    // Runs outside the try, so whatever checkParam raises is not wrapped in LanguageException.
    OMException.checkParam (getClass ().getName (), "module", scanner,
                           "scanner not initialized");

    try {
      symbolTable.init ();
      // initScanner also clears the scanner's message and trace, so getMessage afterwards reports
      // only this parse.
      scanner.initScanner (source);
      symbolTable.init ();
      // Results left over from an earlier parse are dropped before the first symbol is read.
      results.removeAllElements ();

      getNextSymbol ("parse");
      return module ();
    } catch (Exception e) {
      throw new LanguageException (this.getClass ().getName (), "parse", null, e);
    }
  }

  public synchronized ObjectDescTable getObjectDescTable ()  {
    return symbolTable;
  }

  public synchronized OMScanner getScanner ()  {
    return scanner;
  }

  public synchronized String getMessage ()  {
    return (scanner != null ? scanner.getMessage () : "no parser message\n");
  }

}
