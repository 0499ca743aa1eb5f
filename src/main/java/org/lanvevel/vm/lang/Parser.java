package org.lanvevel.vm.lang;

import java.io.InputStream;
import java.io.Reader;

import org.lanvevel.vm.ObjectDescTable;
import org.lanvevel.vm.StatementManager;

/**
 *  parser interface
 */
public interface Parser
{
   /**
    *  the parse method does the whole work
    *  @param source - the inputStream for the source code
    *  @return true if no parse errors detected
    */
   public boolean parse(InputStream source);

   /**
    *  parses the source text read as characters
    */
   public boolean parse(Reader source);

   /**
    *  a parser has a scanner and so a message about the last parsing
    *  IO related action
    */
   public String getMessage();

   /**
    * In ParserImpl a null argument is ignored and the previous manager kept, so
    * getStatementManager stays null until a first non-null set.
    */
   public void setStatementManager(StatementManager interpreter);

   public StatementManager getStatementManager();

   /**
    *  allow access to symbol table
    */
   public ObjectDescTable getObjectDescTable();
}
