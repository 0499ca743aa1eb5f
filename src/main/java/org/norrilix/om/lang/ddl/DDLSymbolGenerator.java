/*
 * Registers the keywords and punctuation of the DDL language under symbolic keys in the inherited
 * symbol table. The entries cover the forms DDLExport prints, such as collection, type, subtype,
 * trigger on, constraint, association and is kind, plus schema, block and extension keywords. The
 * constructor runs initGenerator right after the superclass constructor, and calling initGenerator
 * again resets index to 0 and registers the same entries again.
 */
package org.norrilix.om.lang.ddl;

import org.norrilix.om.lang.util.SymbolGenerator;

public class DDLSymbolGenerator extends SymbolGenerator {

    public DDLSymbolGenerator() {
        super();
        // Calling initGenerator here means the table is filled as soon as an instance exists.
        initGenerator();
    }

    @Override
    public synchronized void initGenerator() {
        index = 0;

        // Each key is paired with createArr of one spelling and an optional second spelling, which
        // is null where the symbol has a single form; e.g. "of" has only "of", while "end" has
        // "END" and "end".
        addSymbol("collection",createArr("collection", null));
        addSymbol("colon",createArr(":", null));
        addSymbol("of",createArr("of", null));
        addSymbol("semicolon",createArr(";", null));
        addSymbol("set",createArr("set", null));
        addSymbol("bag",createArr("bag", null));
        addSymbol("ranking",createArr("ranking", null));
        addSymbol("sequence",createArr("sequence", null));
        addSymbol("lparen",createArr("(", null));
        addSymbol("rparen",createArr(")", null));
        addSymbol("comma",createArr(",", null));
        addSymbol("constraint", createArr("constraint", null));
        addSymbol("subcollection", createArr("subcollection", null));
        addSymbol("association", createArr("association", null));
        addSymbol("from", createArr("from", null));
        addSymbol("to", createArr("to", null));
        // "*" is the mark DDLExport prints for an unbounded association bound.
        addSymbol("times", createArr("*", null));
        addSymbol("disjoint", createArr("disjoint", null));
        addSymbol("cover", createArr("cover", null));
        addSymbol("partition", createArr("partition", null));
        addSymbol("intersect", createArr("intersect", null));
        addSymbol("equal", createArr("equal", null));
        addSymbol("total", createArr("total", null));
        addSymbol("strict", createArr("strict", null));
        addSymbol("end", createArr("END", "end"));
        addSymbol("begin", createArr("BEGIN", "begin"));
        // The key "module" maps to the spellings SCHEMA and schema, not to a word module.
        addSymbol("module", createArr("SCHEMA", "schema"));
        addSymbol("underline", createArr("_", null));
        addSymbol("and", createArr("and", null));
        addSymbol("type", createArr("TYPE", "type"));
        addSymbol("eql", createArr("=", null));
        addSymbol("subtype", createArr("subtype", null));
        addSymbol("lifespan", createArr("lifespan", "LIFESPAN"));
        addSymbol("lbrace", createArr("{", null));
        addSymbol("rbrace", createArr("}", null));
        addSymbol("tilde", createArr("~", null));
        addSymbol("slash", createArr("/", null));
        addSymbol("inf", createArr("inf", null));
        addSymbol("lbracket", createArr("[", null));
        addSymbol("rbracket", createArr("]", null));
        addSymbol("dash", createArr("-", null));
        addSymbol("java", createArr("java", "JAVA"));
        addSymbol("trigger", createArr("trigger", "TRIGGER"));
        addSymbol("on", createArr("on", "ON"));
        addSymbol("create", createArr("create", "CREATE"));
        addSymbol("update", createArr("update", "UPDATE"));
        addSymbol("delete", createArr("delete", "DELETE"));
        addSymbol("commit", createArr("commit", "COMMIT"));
        // "->" is the arrow DDLExport places between a method's parameter list and its return
        // list.
        addSymbol("arrow", createArr("->", null));
        addSymbol("is", createArr("is", "IS"));
        addSymbol("kind", createArr("kind", "KIND"));
        addSymbol("label", createArr("label", "LABEL"));
        addSymbol("for", createArr("for", "FOR"));

        // extensions
        addSymbol("macro", createArr("MACRO", "macro"));
        // The extension keys from macro to swap list the upper-case form first, as begin and end
        // do.
        addSymbol("rename", createArr("RENAME", "rename"));
        addSymbol("add", createArr("ADD", "add"));
        addSymbol("change", createArr("CHANGE", "change"));
        addSymbol("swap", createArr("SWAP", "swap"));

    }

}
