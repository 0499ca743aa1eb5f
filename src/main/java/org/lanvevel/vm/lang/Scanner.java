package org.lanvevel.vm.lang;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.lanvevel.vm.Statement;
import org.lanvevel.vm.VMException;

/** Simple language scanner.
 */

public class Scanner {
	/** symbol file */
	protected RandomAccessFile symbolTableFile;
	/** symbol names mapped to their symbols */
	protected Hashtable symbolNameTable = new Hashtable();
	/** symbols mapped to their names */
	protected Hashtable symbolTable = new Hashtable();
	/** tokens */
	protected StreamTokenizer tokens;
	/** buffer for error messages */
	protected String message = "";
	/** end-of-file indicator */
	protected boolean eof = false;
	/** keep trace messages */
	protected Vector traceMessages = new Vector();

	/** Constructs the scanner with the symbols of a symbol generator.
	 *	@param generator generator delivering the symbols
	 */
	public Scanner(SymbolGenerator generator){
		VMException.checkParam(JAVAclass(), "Scanner", generator, "generator");

		Symbol symbol = null;

		try{
			// Every name of every generated symbol gets its own entry in symbolNameTable, so a
			// name reused by a later symbol replaces the earlier entry. A symbol whose names array
			// is null fails in the loop below and is rethrown as a VMException.
			while((symbol = generator.getNextSymbol()) != null){
				Vector symbolNames = new Vector();
				String[] names = symbol.symbolNames();

				for(int index = 0; index < names.length; index++){
					symbolNames.addElement(names[index]);
				}/*for*/

				for(int pos = 0; pos < symbolNames.size(); pos++){
					String name = (String)symbolNames.elementAt(pos);
					Symbol currSymbol = new Symbol();

					currSymbol.setSymbol(symbol.getSymbol());
					currSymbol.setStringVal(name);
					currSymbol.symbolNames(symbol.symbolNames());
					currSymbol.setStatement(symbol.getStatement());
					symbolNameTable.put(currSymbol.getStringVal(), currSymbol);
					// All puts for one symbol store the same names vector, so repeating the put
					// per name leaves one entry.
					symbolTable.put(symbol.getSymbol(), symbolNames);
				}/*for*/
			}/*while*/
		}catch(Exception e){
			throw new VMException(JAVAclass(), "Scanner 1", null, e);
		}/*try*/
	}
	/** Constructs the scanner with the symbol table file.
	 *	@param symbolTableFileName file containing the tab separated symbols
	 */
	public Scanner(File symbolTableFileName){
		String line, op, symbolName;

		if(symbolTableFileName == null){
			throw new VMException(JAVAclass(), "parse", "symbol table file not defined");
		}/*if*/

		try{
			symbolTableFile = new RandomAccessFile(symbolTableFileName, "r");

			boolean parseError = false;
			Symbol symbol;
			Vector symbolNames;
			char[] names;
			StringTokenizer tokens;
			int lineNo = 0;

			// Reading stops at the first malformed line, leaving the tables filled up to that
			// line.
			while(!parseError && (symbolTableFile.getFilePointer() < symbolTableFile.length())){
				line = symbolTableFile.readLine();

				if(line == null) continue;

				// Blank and comment lines are counted too, so lineNo matches the line in the file.
				++lineNo;
				tokens = new StringTokenizer(line, "\t");

				if(!tokens.hasMoreTokens()) continue;

				symbol = new Symbol();
				symbol.setSymbol(tokens.nextToken().trim());

				// An empty first column or one starting with "//" marks a comment line.
				if((symbol.getSymbol().length() == 0) || symbol.getSymbol().startsWith("//")) continue;

				// The names column is required; the statement class column is optional.
				parseError = !tokens.hasMoreTokens();
				if(parseError) break;

				symbolNames = new Vector();
				names = tokens.nextToken().trim().toCharArray();
				symbolName = "";

				// comma separated names; a leading comma is itself a name
				for(int pos = 0; pos < names.length; pos++){
					// For ",,x" the names are "," and "x"; for "a,,b" they are "a", "" and "b";
					// "a," gives only "a".
					if((pos != 0) && (names[pos] == ',')){
						symbolNames.addElement(symbolName);
						symbolName = "";
					}else{
						symbolName += names[pos];
					}/*if*/
				}/*for*/

				if(symbolName.length() > 0){
					symbolNames.addElement(symbolName);
				}/*if*/

				if(tokens.hasMoreTokens()){
					op = tokens.nextToken().trim();

					Class opClass = Class.forName(op);

					parseError = opClass == null;
					if(parseError) break;

					// The class needs a public no-argument constructor; the one instance is shared
					// by all names on the line.
					Object statement = opClass.newInstance();

					parseError = !(statement instanceof Statement);
					if(!parseError) symbol.setStatement((Statement)statement);
				}/*if*/

				if(parseError) break;

				String[] nameArray = new String[symbolNames.size()];
				symbolNames.copyInto(nameArray);
				symbol.symbolNames(nameArray);

				for(int pos = 0; pos < symbolNames.size(); pos++){
					Object name = symbolNames.elementAt(pos);

					if(name instanceof String){
						Symbol currSymbol = new Symbol();

						currSymbol.setSymbol(symbol.getSymbol());
						currSymbol.setStringVal((String)name);
						currSymbol.symbolNames(symbol.symbolNames());
						currSymbol.setStatement(symbol.getStatement());
						symbolNameTable.put(currSymbol.getStringVal(), currSymbol);
						symbolTable.put(symbol.getSymbol(), symbolNames);
					}/*if*/
				}/*for*/
			}/*while*/

			if(parseError){
				// This exception is caught by the handler below and wrapped like any other
				// failure.
				throw new VMException("error while parsing the symbol file:"+
									  "\nline: "+String.valueOf(lineNo));
			}/*if*/
		}catch(Exception e){
			throw new VMException(JAVAclass(), "Scanner 2", null, e);
		}finally{
			try{
				if(symbolTableFile != null) symbolTableFile.close();
			}catch(Exception e){
			}/*try*/
		}/*try*/
	}
	/** Initialize the scanner with the source text.
	 * 	@param source reader of the source text
	 */
	public synchronized void initScanner(Reader source){
		if(source == null) return;

		tokens = new StreamTokenizer(source);
		if(tokens == null) return;

		// resetSyntax clears all character classes, so the settings below start from scratch and
		// characters added by addWordChar are lost on every call.
		tokens.resetSyntax();
		tokens.wordChars('a', 'z');
		tokens.wordChars('A', 'Z');
		tokens.wordChars(160, 255);
		tokens.wordChars('_', '_');
		tokens.whitespaceChars(0, ' ');
		tokens.commentChar('/');
		// parseNumbers makes digits numeric; since digits may continue a word, "x1" scans as one
		// word.
		tokens.parseNumbers();
		tokens.slashSlashComments(true);
		tokens.slashStarComments(true);
		tokens.ordinaryChar('#');
		tokens.ordinaryChar('&');
		tokens.ordinaryChars('(', '+');
		// Making '-' and '.' ordinary after parseNumbers means "-5" scans as '-' then 5 and ".5"
		// as '.' then 5, while "1.5" is still one number.
		tokens.ordinaryChar('-');
		tokens.ordinaryChar('.');
		tokens.ordinaryChar('/');
		tokens.ordinaryChars(':', '@');
		tokens.ordinaryChars('[', ']');
		tokens.ordinaryChars('{', '~');
		tokens.quoteChar('"');
		tokens.quoteChar('\'');
		message = "";
		// Re-initialising also drops earlier error and trace messages and the end-of-file state.
		traceMessages.removeAllElements();
		eof = false;
	}
	/** Keeps the error marks in the message string.
	 *	@param msg error message
	 */
	public synchronized void mark(String msg){
		if(tokens != null){
			message += "line: "+String.valueOf(tokens.lineno())+"\n";
		}/*if*/

		if(msg != null){
			message += msg+"\n";
		}/*if*/
	}
	/** Keeps the trace messages in the traceMessages vector.
	 */
	public synchronized void trace(String method, Symbol symbol){
		if(method == null) return;

		String msg = "";

		if(tokens != null){
			msg = "line "+String.valueOf(tokens.lineno()+": ");
		}/*if*/

		msg += "\nMethod = "+method;

		if(symbol != null){
			msg += "\n"+symbol.toString();
		}/*if*/

		// Each call adds two elements, the method name then the full message, so the enumeration
		// alternates and the last element is always a message.
		traceMessages.addElement(method);
		traceMessages.addElement(msg);
	}
	/** Get the last trace message.
	 *	@return the last trace message or null if trace messages are not availlable
	 */
	public synchronized String getLastTraceMessage(){
		if(traceMessages.isEmpty()) return null;

		Object msg = traceMessages.lastElement();

		if(msg instanceof String){
			return (String)msg;
		}/*if*/

		return null;
	}
	/** Get an enumeration of the trace messages.
	 *	@return an enumeration of the trace messages in this scanner
	 */
	public synchronized Enumeration getTraceMessages(){
		return traceMessages.elements();
	}
	/** Get the error messages.
	 * 	@return error message string
	 */
	public synchronized String getMessage(){
		return message;
	}
	/** Clears the error messages.
	 */
	public synchronized void clearMessage(){
		message = "";
	}
	/** Return the next symbol from the stream tokenizer.
	 *	@return the symbol
	 */
	public synchronized Symbol getNextSymbol(){
		if(tokens == null){
			throw new VMException(JAVAclass(), "getNextSymbol", "scanner not initialized");
		}/*if*/

		Symbol symbol = new Symbol();

		// After end of input every call returns a new eof symbol without touching the stream.
		if(eof){
			symbol.setNumVal(0);
			symbol.setStringVal("");
			symbol.setSymbolType(StreamTokenizer.TT_EOF);
			symbol.setSymbol("eof");
			symbol.setStatement(null);
			return symbol;
		}/*if*/

		try{
			tokens.nextToken();

			symbol.setNumVal(tokens.nval);
			// sval is null for numbers and ordinary characters; those branches overwrite it.
			symbol.setStringVal(tokens.sval);
			symbol.setSymbolType(tokens.ttype);

			if(tokens.ttype == StreamTokenizer.TT_WORD){
				Object obj = symbolNameTable.get(tokens.sval);

				if(obj instanceof Symbol){
					symbol.setSymbol(((Symbol)obj).getSymbol());
					symbol.setStatement(((Symbol)obj).getStatement());

					if(symbol.getStatement() != null){
						// The Statement comes from the table and is shared by every occurrence of
						// the name, so this sets the shared instance.
						symbol.getStatement().setStatement(symbol.getSymbol());
					}/*if*/
				}else{
					symbol.setSymbol("ident");
				}/*if*/
			}else if(tokens.ttype == StreamTokenizer.TT_NUMBER){
				symbol.setSymbol("number");
				// The value is a double, so 5 gives "5.0".
				symbol.setStringVal(String.valueOf(symbol.getNumVal()));
			}else if(tokens.ttype == StreamTokenizer.TT_EOF){
				symbol.setSymbol("eof");
				eof = true;
			}else if(tokens.ttype == StreamTokenizer.TT_EOL){
				symbol.setSymbol("eol");
			}else if(((char)tokens.ttype == '"') || ((char)tokens.ttype == '\'')){
				symbol.setSymbol("stringToken");
				if(tokens.sval != null){
					symbol.setStringVal(tokens.sval);
				}else{
					symbol.setStringVal("");
				}/*if*/
			}else{
				symbol.setSymbol("");
				symbol.setStringVal("");

				String specSym = "";
				boolean done = false;

				// collect ordinary characters as long as they form a known symbol
				while(!done && (tokens.ttype >= 0)){
					String nextSym = specSym + (char)tokens.ttype;

					Object symObj = symbolNameTable.get(nextSym);

					done = !(symObj instanceof Symbol);

					if(specSym.length() == 0) symbol.setStringVal(nextSym);

					if(!done){
						specSym = nextSym;
						symbol.setStringVal(specSym);
						symbol.setSymbol(((Symbol)symObj).getSymbol());
						symbol.setStatement(((Symbol)symObj).getStatement());

						if(symbol.getStatement() != null){
							symbol.getStatement().setStatement(symbol.getSymbol());
						}/*if*/

						done = tokens.nextToken() == StreamTokenizer.TT_EOF;
					}/*if*/
				}/*while*/

				if(specSym.length() > 0) tokens.pushBack();
			}/*if*/

			return symbol;
		}catch(Exception e){
			throw new VMException(JAVAclass(), "getNextSymbol", null, e);
		}/*try*/
	}
	/** Add word char.
	 *	@param character the character to be added as a word char
	 */
	public synchronized void addWordChar(char character){
		// tokens exists only after initScanner, so this must not be called earlier.
		tokens.wordChars(character, character);
	}
	/** Return the names corresponding to symbol.
	 *	@param symbol the symbol
	 *	@return the names corresponding to this symbol
	 */
	public synchronized String getSymbolName(String symbol){
		// Names are joined with " or ", for example "+ or plus"; a symbol without names is
		// returned as given, and null gives "".
		String symbolName = "";

		if(symbol != null){
			Object symbolNames = symbolTable.get(symbol);

			if(symbolNames instanceof Vector){
				for(int pos = 0; pos < ((Vector)symbolNames).size(); pos++){
					Object sym = ((Vector)symbolNames).elementAt(pos);

					if(sym instanceof String){
						if(pos == 0){
							symbolName = (String)sym;
						}else{
							symbolName += " or "+(String)sym;
						}/*if*/
					}/*if*/
				}/*for*/
			}else{
				symbolName = symbol;
			}/*if*/
		}/*if*/

		return symbolName;
	}
	/**  Return the name of the class.
	 * 	@return the name of the class
	 */
	public String JAVAclass(){
		return getClass().getName();
	}
	/**  Return the name of the class.
	 * 	@return the name of the class
	 */
	public String toString(){
		return JAVAclass();
	}
}
