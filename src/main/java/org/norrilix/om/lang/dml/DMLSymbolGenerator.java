/*
 * Registers the tokens of the DML language under symbolic names, each with the spellings the
 * generator accepts. Punctuation has one spelling, most keywords come in upper and lower case, and
 * association also takes the short ASSOC form. The constructor runs initGenerator, so a new
 * instance is ready to use.
 */
package org.norrilix.om.lang.dml;

import org.norrilix.om.lang.util.SymbolGenerator;

/**
 * DMLSymbolGenerator
 */
public class DMLSymbolGenerator extends SymbolGenerator
{
    /// Public constructor
    public DMLSymbolGenerator()
    {
        initGenerator();
    }

    /**
     * initGenerator
     */
    @Override
    synchronized public void initGenerator()
    {
        // The inherited index is reset before symbols are added, since initGenerator is public and
        // can run again.
        index = 0;

        addSymbol("lparen", createArr("(", null));
        addSymbol("rparen", createArr(")", null));
        addSymbol("comma", createArr(",", null));
        addSymbol("underline", createArr("_", null));
        addSymbol("lbracket", createArr("[", null));
        addSymbol("rbracket", createArr("]", null));
        addSymbol("semicolon", createArr(";", null));
        addSymbol("create", createArr("CREATE", "create"));
        addSymbol("object", createArr("OBJECT", "object"));
        // Association has four spellings, so its array is built directly instead of with the
        // two-argument createArr.
        String[] arr = { "ASSOCIATION", "association", "ASSOC", "assoc" };
        addSymbol("association", arr);
        addSymbol("dress", createArr("DRESS", "dress"));
        addSymbol("as", createArr("AS", "as"));
        addSymbol("values", createArr("VALUES", "values"));
        addSymbol("eql", createArr("=", null));
        addSymbol("period", createArr(".", null));
        addSymbol("insert", createArr("INSERT", "insert"));
        addSymbol("into", createArr("INTO", "into"));
        addSymbol("collection", createArr("COLLECTION", "collection"));
        addSymbol("from", createArr("FROM", "from"));
        addSymbol("to", createArr("TO", "to"));
        addSymbol("colon", createArr(":", null));
        addSymbol("minus", createArr("-", null));
        addSymbol("membertype", createArr("MEMBERTYPE", "membertype"));

        //others

        addSymbol("set", createArr("set", null));
        // The collection kind words, set through sequence, are registered in lower case only.
        addSymbol("bag", createArr("bag", null));
        addSymbol("ranking", createArr("ranking", null));
        addSymbol("sequence", createArr("sequence", null));
    }
}
