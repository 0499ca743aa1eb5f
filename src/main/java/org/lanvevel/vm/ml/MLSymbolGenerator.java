package org.lanvevel.vm.ml;

import org.lanvevel.vm.Statement;
import org.lanvevel.vm.VMException;
import org.lanvevel.vm.lang.Symbol;
import org.lanvevel.vm.lang.SymbolGenerator;

/**
* Generates and initializes default symbols that usually are identified by the 
* scanner. Symbols are used by the parser to scan a module. All symbols defined
* by a symbol generator implementation class must be unique beside the scanner.
* To support various type of languages, that use the default scanner and parser 
* implementations defined by this framework, various statement classes can be 
* added to a n implementation of a symbol generator. <br>
* This class uses {@link MLFactory} to get statement class implementations.
*/
public class MLSymbolGenerator extends SymbolGenerator {

  /**
  * Factory object to create statement object instances.
  */
  protected MLFactory factory;

  /** 
  * Default constructor
  * Initializes default symbol table using default factory implementation 
  * (@link MLFactory).
  * @see MLFactory
  */
  public MLSymbolGenerator() {
    // Delegates so that the null check and the table build run in one place.
    this(new MLFactory());
  }

  /** 
  * Constructor
  * Initializes default symbol table using the passed factory object.
  * @param factory factory object to create statement objects (not null)
  * @see MLFactory
  */
  public MLSymbolGenerator(MLFactory factory) {

    // This must fail before initGenerator runs, since every statement entry there calls the
    // factory.
    VMException.checkParam(
      JAVAclass(), "MLSymbolGenerator", factory, "factory"
    );

    // The factory is set before initGenerator because each statement symbol takes its class name
    // from an object this factory creates.
    this.factory = factory;
    initGenerator();
  }

  /** 
  * Initializes default symbol table (@link MLFactory).
  * @see MLFactory
  */
  public synchronized void initGenerator() {

    // Only the inherited index is reset here; the symbols below are appended one by one through
    // addSymbol.
    index = 0;

    // The factory instance is used only for its class name. addSymbol then builds a fresh
    // statement of that class by reflection, so each factory statement class needs a public
    // no-argument constructor.
    addSymbol(
      "times", createArr("*", null), 
      factory.createFunctionStatement().getClass().getName()
    );
    addSymbol(
      "div", createArr("/", null), 
      factory.createFunctionStatement().getClass().getName()
    );
    addSymbol(
      "mod", createArr("MOD", "mod"), 
      factory.createFunctionStatement().getClass().getName()
    );

    // There are three spellings here, so the array is built directly rather than through
    // createArr, which takes two.
    String[] names = {"&", "AND", "and"};
    addSymbol("and", names, factory.createBooleanStatement().getClass().getName());

    addSymbol(
      "plus", createArr("+", null), 
      factory.createFunctionStatement().getClass().getName()
    );
    addSymbol(
      "minus", createArr("-", null), 
      factory.createFunctionStatement().getClass().getName()
    );

    String[] names1 = {"OR", "or", "|"};
    addSymbol("or", names1, factory.createBooleanStatement().getClass().getName());
    addSymbol(
      "eql", createArr("=", null), 
      factory.createCompareStatement().getClass().getName()
    );
    addSymbol(
      "neq", createArr("#", "<>"), 
      factory.createCompareStatement().getClass().getName()
    );
    addSymbol(
      "lss", createArr("<", null), 
      factory.createCompareStatement().getClass().getName()
    );
    addSymbol(
      "leq", createArr("=<", "<="), 
      factory.createCompareStatement().getClass().getName()
    );
    addSymbol(
      "gtr", createArr(">", null), 
      factory.createCompareStatement().getClass().getName()
    );
    addSymbol(
      "geq", createArr(">=", null), 
      factory.createCompareStatement().getClass().getName()
    );
    // From here on, punctuation and keywords are registered without a statement class.
    addSymbol("period", createArr(".", null));
    addSymbol("comma", createArr(",", null));
    addSymbol("colon", createArr(":", null));
    addSymbol("rparen", createArr(")", null));
    addSymbol("rbrak", createArr("]", null));
    addSymbol("of", createArr("OF", "of"));
    addSymbol("then", createArr("THEN", "then"));
    addSymbol("do", createArr("DO", "do"));
    addSymbol("lparen", createArr("(", null));
    addSymbol("lbrak", createArr("[", null));

    String[] names2 = {"~", "NOT", "not"};
    addSymbol("not", names2, factory.createBooleanStatement().getClass().getName());

    addSymbol("becomes", createArr(":=", null));
    addSymbol("semicolon", createArr(";", null));
    addSymbol("end", createArr("END", "end"));
    addSymbol("else", createArr("ELSE", "else"));
    addSymbol("elsif", createArr("ELSIF", "elsif"));
    addSymbol("if", createArr("IF", "if"));
    addSymbol("while", createArr("WHILE", "while"));
    addSymbol("const", createArr("CONST", "const"));
    addSymbol("var", createArr("VAR", "var"));
    addSymbol("begin", createArr("BEGIN", "begin"));
    addSymbol("module", createArr("MODULE", "module"));
    addSymbol("falseValue", createArr("FALSE", "false"));
    addSymbol("trueValue", createArr("TRUE", "true"));
    addSymbol("integer", createArr("INTEGER", "integer"));
    addSymbol("real", createArr("REAL", "real"));
    addSymbol("boolean", createArr("BOOLEAN", "boolean"));
    addSymbol("string", createArr("STRING", "string"));

    addSymbol(
      "alert", createArr("ALERT", "alert"), 
      factory.createGuiStatement().getClass().getName()
    );
    addSymbol(
      "message", createArr("MESSAGE", "message"), 
      factory.createGuiStatement().getClass().getName()
    );
    addSymbol(
      "write", createArr("WRITE", "write"), 
      factory.createGuiStatement().getClass().getName()
    );
    addSymbol(
      "writeln", createArr("WRITELN", "writeln"), 
      factory.createGuiStatement().getClass().getName()
    );
    addSymbol(
      "confirm", createArr("CONFIRM", "confirm"), 
      factory.createGuiStatement().getClass().getName()
    );
    addSymbol(
      "ask", createArr("ASK", "ask"), 
      factory.createGuiStatement().getClass().getName()
    );

    addSymbol("signature", createArr("SIGNATURE", "signature"));
    addSymbol("return", createArr("RETURN", "return"));
    addSymbol("list", createArr("LIST", "list"));
    addSymbol("object", createArr("OBJECT", "object"));
    addSymbol("instance", createArr("INSTANCE", "instance"));

    addSymbol("form", createArr("FORM", "form"), factory.createGuiStatement().getClass().getName());
    addSymbol("null", createArr("NULL", "null"));
    addSymbol("arrow", createArr("->", null));

    addSymbol("commit", createArr("COMMIT", "commit"));
    addSymbol("rollback", createArr("ROLLBACK", "rollback"));
  }

  /** 
  * Adds a symbol definition to the symbol table
  * @param symbol symbol id
  * @param symbolNames array an of symbol names used by the lexer scanner class
  * @param statementName class name of the statement attached to the symbol, 
  * or null
  * @throws VMException if no valid params are passed
  */
  public synchronized void addSymbol(
    String symbol, String[] symbolNames, String statementName) {

    // These checks sit outside the try, so a rejected argument is not rewrapped as "addSymbol 2".
    VMException.checkParam(JAVAclass(), "addSymbol", symbol, "symbol");
    VMException.checkParam(JAVAclass(), "addSymbol", symbolNames, "symbolNames");

    try {
      Symbol currSym = new Symbol();
      currSym.setSymbol(symbol); 
      currSym.symbolNames(symbolNames);

      if (statementName != null) {
        // The name must be fully qualified and resolvable from this class's loader.
        Class opClass = Class.forName(statementName); 
        Object statement = opClass.newInstance();
        // This VMException is thrown inside the try, so the catch below wraps it as the cause of a
        // second VMException.
        if (!(statement instanceof Statement)) {
          throw new VMException("not a valid statement class: "+statementName);
        }
        currSym.setStatement((Statement) statement);
      }
      // This is reached only when the statement, if any, was created, so a failed symbol is never
      // added.
      symbols.addElement(currSym);
    } catch (Exception e) {
      throw new VMException(JAVAclass(), "addSymbol 2", null, e);
    }
  }

  /**
  * Returns the special class identifier. 
  * @return special class identifier (<i>class name</i>) as string.
  */
  public String JAVAclass() {
    // This uses the runtime class, so subclasses report their own name in exception messages.
    return this.getClass().getName();
  }

  /** 
  * Returns the symbol definition. 
  * @return symbol definition as string.
  */
  public String toString() {
    return JAVAclass();
  }
}
