package org.lanvevel.vm.lang;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

import org.lanvevel.vm.ObjectDesc;
import org.lanvevel.vm.ObjectDescTable;
import org.lanvevel.vm.StatementManager;
import org.lanvevel.vm.VMException;

/**
 *  Base class for parsing a source code stream.
 *  Subclasses implement the grammar starting at module().
 */
public abstract class ParserImpl implements Parser
{
   /**
    *  the scanner is used to get the next symbol out of the source stream
    */
   protected Scanner scanner = null;

   /**
    *  the current symbol used for parsing
    */
   protected Symbol currSymbol = null;

   /**
    *  the symbol table managing the id, class, type and value information
    */
   protected ObjectDescTable symbolTable = null;

   /**
    *  auxiliary stack for holding results of parsing steps, can be used
    *  for evaluation purposes
    */
   protected Stack results = new Stack();

   /**
    *  reference to the interpreting code manager
    */
   protected StatementManager interpreter = null;

   /**
    *  factory for creating the language elements
    */
   protected Factory factory = null;

   // methods
   /**
    *  default constructor
    */
   public ParserImpl()
   {}

   /**
    *  constructor
    */
   public ParserImpl(SymbolGenerator generator, ObjectDescTable prevSymbolTable)
   {
      this(generator, prevSymbolTable, new Factory());
   }

   /**
    *  constructor
    */
   public ParserImpl(SymbolGenerator generator, ObjectDescTable prevSymbolTable, Factory factory)
   {
      // The factory check runs outside the try block. Only failures inside the block are wrapped
      // in a VMException tagged "Parser 1".
      VMException.checkParam(JAVAclass(), "ParserImpl", factory, "factory");

      try
      {
         this.factory = factory;
         scanner = new Scanner(generator);
         // The table is created through the factory and built from prevSymbolTable, so a Factory
         // subclass can choose the table class.
         symbolTable = factory.createObjectDescTable(prevSymbolTable);
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "Parser 1", null, e);
      }
   }

   /**
    *  constructor
    */
   public ParserImpl(File symbolTableFileName, ObjectDescTable prevSymbolTable)
   {
      this(symbolTableFileName, prevSymbolTable, new Factory());
   }

   /**
    *  constructor
    */
   public ParserImpl(File symbolTableFileName, ObjectDescTable prevSymbolTable, Factory factory)
   {
      VMException.checkParam(JAVAclass(), "ParserImpl", factory, "factory");

      try
      {
         this.factory = factory;
         // Same setup as above, but the scanner is built from the given file; failures are tagged
         // "Parser 2".
         scanner = new Scanner(symbolTableFileName);
         symbolTable = factory.createObjectDescTable(prevSymbolTable);
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "Parser 2", null, e);
      }
   }

   /**
    *  get next symbol from the scanner
    */
   protected synchronized void getNextSymbol(String methodName)
   {
      try
      {
         // Any scanner failure aborts parsing with a VMException rather than producing a false
         // result.
         currSymbol = scanner.getNextSymbol();
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "getNextSymbol", null, e);
      }
   }

   /**
    *  create an entry in the symbol table
    */
   protected synchronized boolean createEntry(ObjectDesc entry)
   {
      boolean error = false;

      try
      {
         // False means the table refused the entry. The duplicate message is marked only when
         // there is a name to report.
         error = !symbolTable.createEntry(entry);
         if(error && entry != null && entry.getName() != null)
            scanner.mark("createEntry: identifier '" + entry.getName() + "' does already exist");
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "createEntry", null, e);
      }

      return !error;
   }

   /**
    *  push parsing result onto stack for further evaluation
    */
   protected synchronized void pushResult(ObjectDesc result)
   {
      try
      {
         // A null result is replaced by a placeholder named "pushResult", so the stack never holds
         // null.
         if(result != null)
            results.push(result);
         else
            results.push(factory.createObjectDesc("pushResult"));
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "pushResult", null, e);
      }
   }

   /**
    *  pop result out of result stack
    */
   protected synchronized ObjectDesc popResult()
   {
      try
      {
         // Never returns null. An empty stack or a non-descriptor element yields a fresh
         // placeholder named "popResult", which callers can tell from a real result only by its
         // name.
         if(!results.empty())
         {
            Object res = results.pop();
            if(res instanceof ObjectDesc)
               return (ObjectDesc) res;
            else
               return factory.createObjectDesc("popResult");
         }

         return factory.createObjectDesc("popResult");
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "popResult", null, e);
      }
   }

   protected synchronized boolean isValidSymbol(String method, String symbol)
   {
      try
      {
         // assure definined parameters
         if(method == null || symbol == null)
         {
            // Null arguments are reported as a parse error, not thrown.
            scanner.mark(method + ": " + "'isValidSymbol' => null pointer exception");
            return false;
         }

         // currSymbol must already be set by parse. Otherwise the failure surfaces as a
         // VMException.
         if(symbol.equals(currSymbol.getSymbol()))
         {
            // Only a match consumes the symbol. On a mismatch currSymbol stays put, and the
            // expected and actual symbols are marked.
            getNextSymbol("isValidSymbol");
            return true;
         }
         else
         {
            String msg = "Method '" + method + "':\n";
            msg += "Expected symbol: ";
            msg += scanner.getSymbolName(symbol) + "\n";
            msg += "Actual symbol: ";
            msg += scanner.getSymbolName(currSymbol.getSymbol());
            scanner.mark(msg);

            return false;
         }
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "isValidSymbol", null, e);
      }
   }

   protected synchronized boolean string(String method)
   {
      try
      {
         scanner.trace("String", currSymbol);

         // Pushes a CONST STRING descriptor holding the token text, then consumes the token.
         if(currSymbol.isEqualTo("stringToken"))
         {
            // constant of type string
            ObjectDesc desc = factory.createObjectDesc("string");
            desc.setDescClass(1);
            desc.setType(13);
            desc.setValue(currSymbol.getStringVal());
            pushResult(desc);

            getNextSymbol("string");
         }
         else
         {
            scanner.mark(method + ": string expected");
            return false;
         }

         // no errors detected
         return true;
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "string", null, e);
      }
   }

   protected synchronized boolean ident(String method)
   {
      return ident(method, false);
   }

   protected synchronized boolean ident(String method, boolean noSymbols)
   {
      try
      {
         scanner.trace("Ident", currSymbol);

         if(currSymbol.isEqualTo("ident"))
         {
            // The pushed descriptor has the name "ident" and class and type 0; the identifier text
            // is its value.
            ObjectDesc res = factory.createObjectDesc("ident");
            res.setValue(currSymbol.getStringVal());
            pushResult(res);

            getNextSymbol("ident");

            return true;
         }

         // With noSymbols, any token whose text starts with a letter is also accepted, e.g. a
         // string token "abc", but not "1abc" or an empty string.
         if(noSymbols)
         {
            // Hack: in case of noSymbols allow string identifers
            // Strings are marked during scanning as stringTokens, not as ident
            String val = currSymbol.getStringVal();
            if(val != null 
                  && val.length() > 0
                  && Character.isLetter(val.charAt(0)))
            {
               // values can only start with letters

               ObjectDesc res = factory.createObjectDesc("ident");
               res.setValue(currSymbol.getStringVal());
               pushResult(res);

               getNextSymbol("ident");

               return true;
            }
         }

         // A rejected token is not consumed.
         scanner.mark(method + ": identifier expected: '" + currSymbol.getStringVal() + "'");

         return false;
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "ident", null, e);
      }
   }

   protected synchronized boolean identList(String method)
   {
      try
      {
         scanner.trace("Ident List", currSymbol);

         boolean parseError = true;

         // Clears all earlier results first. On success the identifiers lie on the stack in source
         // order, with the last on top.
         results.removeAllElements();

         parseError = !ident(method);
         // Stops at the first error. A comma must be followed by another identifier, so "a, b,"
         // fails.
         while(!parseError && currSymbol.isEqualTo("comma"))
         {
            getNextSymbol("identList");
            parseError = !ident(method);
         }

         return !parseError;
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "identList", null, e);
      }
   }

   /**
    *  a number must be of type real with a class_const
    */
   protected synchronized boolean number(String method)
   {
      try
      {
         if(currSymbol.isEqualTo("number"))
         {
            ObjectDesc res = factory.createObjectDesc("number");
            res.setDescClass(1);
            // Every numeric literal becomes REAL, so "3" is pushed as the Double 3.0.
            res.setType(11);
            res.setValue(new Double(currSymbol.getNumVal()));
            pushResult(res);

            getNextSymbol("number");

            return true;
         }
         else
         {
            scanner.mark(method + ": number expected");

            return false;
         }
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "number", null, e);
      }
   }

   /**
    *  a boolean value must be of type boolean with a class_const
    */
   protected synchronized boolean bool(String method)
   {
      try
      {
         ObjectDesc res = null;

         String value = null;
         // Only the trueValue and falseValue tokens are accepted; they are pushed as CONST
         // BOOLEAN.
         if(currSymbol.isEqualTo("trueValue"))
            value = "true";
         else if(currSymbol.isEqualTo("falseValue"))
            value = "false";

         if(value != null)
         {
            res = factory.createObjectDesc("bool");
            res.setDescClass(1);
            res.setType(12);
            res.setValue(new Boolean(value));
            pushResult(res);

            getNextSymbol("bool");
         }
         else
         {
            scanner.mark(method + ": boolean value expected");

            return false;
         }

         // no errors detected
         return true;
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "bool", null, e);
      }
   }

   /**
    * Grammar entry point. parse calls it with the first symbol already read and returns its
    * result.
    */
   protected abstract boolean module();

   ////////////////////////////////////////////////////////
   // interface methods

   /**
    *  start parsing process on a byte stream; each byte is one character (ISO-8859-1)
    */
   public synchronized boolean parse(InputStream source)
   {
      return parse(source == null ? null : new InputStreamReader(source, StandardCharsets.ISO_8859_1));
   }

   /**
    *  start parsing process
    */
   public synchronized boolean parse(Reader source)
   {
      // Only the no-argument constructor leaves the scanner null. This check is outside the try
      // block, so its VMException reaches the caller unwrapped.
      if(scanner == null)
         throw new VMException(JAVAclass(), "parse", "scanner not initialized");

      try
      {
         // The order matters. The scanner gets the new source, the table and result stack are
         // reset for this run, and the first symbol is read before module() inspects currSymbol.
         scanner.initScanner(source);
         symbolTable.init();
         results.removeAllElements();
         getNextSymbol("parse");

         return module();
      }
      catch(Exception e)
      {
         throw new VMException(JAVAclass(), "parse", null, e);
      }
   }

   /**
    *  parses the source as parse does and closes it afterwards, also when parsing fails
    */
   public boolean parseAndClose(InputStream source) throws IOException
   {
      return parseAndClose(new InputStreamReader(source, StandardCharsets.ISO_8859_1));
   }

   public boolean parseAndClose(Reader source) throws IOException
   {
      try
      {
         return parse(source);
      }
      finally
      {
         source.close();
      }
   }

   public synchronized ObjectDescTable getObjectDescTable()
   {
      return symbolTable;
   }

   public synchronized Scanner getScanner()
   {
      return scanner;
   }

   /**
    *  a parser has a scanner and so a message about the last parsing
    *  IO related action
    */
   public synchronized String getMessage()
   {
      if(scanner != null)
         return scanner.getMessage();
      else
         return "no parser message\n";
   }

   public synchronized void setStatementManager(StatementManager interpreter)
   {
      // A null manager is ignored, and the previous one stays in place.
      if(interpreter != null)
         this.interpreter = interpreter;
   }

   public synchronized StatementManager getStatementManager()
   {
      return interpreter;
   }

   ////////////////////////////////////////////////////////
   // LangObject methods

   /**
    *  meta method for JAVA
    *  return Java class name of this class as a string
    */
   public String JAVAclass()
   {
      return getClass().getName();
   }

   /**
    *  return this class as a string
    */
   public String toString()
   {
      return JAVAclass();
   }
}
