/*
 * Turns AQL source text into AQLSymbol tokens. A constructor first fills two lookup tables, from
 * an AQLSymbolGenerator or from a tab-separated symbol file. One table maps each spelling to its
 * canonical code and optional Statement, and the other maps each code back to its spellings.
 * initScanner must then be called with a Reader to set up a StreamTokenizer. After that,
 * getNextSymbol classifies each raw token through those tables, while mark and trace collect
 * diagnostic text until the next initScanner.
 */
package org.norrilix.om.lang.aql.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.norrilix.om.lang.LanguageException;

/**
 * a tokenizer using Java tokenizer classes
 * it provides customized symbols
 *
 * @see AQLSymbol
 */

public class AQLScanner {

	private RandomAccessFile symbolTableFile;
	/**
	 * Values are AQLSymbol entries whose stringVal is the spelling and whose symbol is the
	 * canonical code; a later put for the same spelling replaces the earlier entry.
	 */
	private Hashtable symbolNameTable = new Hashtable(); // key: symbol name (OK iff symbols are unique)
	/**
	 * Values are Vectors of all spellings of the code, in declared order, which getSymbolName
	 * joins for messages.
	 */
	private Hashtable symbolTable = new Hashtable(); // key: symbol (OK iff symbols are unique)
	private StreamTokenizer tokens; // the session stream
	private String message = ""; // trace/error message string
	private boolean eof = false; // set to true when end of file occurs or on immediate end of file
	/**
	 * trace adds two elements per call, the method name and then the formatted text, so the last
	 * element is a formatted text.
	 */
	private Vector traceMessages = new Vector();	// history of trace/error message string

	/**
	 * Drains the generator until it returns null, adding one name-table entry per spelling; each
	 * entry copies the generator's Statement reference, so all spellings of one code share one
	 * Statement instance.
	 */
	public AQLScanner(AQLSymbolGenerator generator) {

//		PRE:
		LanguageException.checkParam(this.getClass().getName(), "AQLScanner 1", generator, "generator");

		// initialize lookup table

		AQLSymbol symbol = null;

		try {

			while ( ( symbol = generator.getNextSymbol() ) != null ) {

				Vector symbolNames = new Vector();
				String[] names = symbol.symbolNames();
				for ( int index = 0; index < names.length; index++ ) {
					symbolNames.add(names[index]);
				}

				for ( int pos = 0; pos < symbolNames.size(); pos++ ) {

					String name = (String) symbolNames.elementAt(pos);

					AQLSymbol currSymbol = new AQLSymbol();

					currSymbol.setSymbol(symbol.getSymbol());
					currSymbol.setStatement(symbol.getStatement());
					currSymbol.setStringVal(name);
					currSymbol.symbolNames(symbol.symbolNames());

					symbolNameTable.put( currSymbol.getStringVal(), currSymbol );
					symbolTable.put( symbol.getSymbol(), symbolNames );

				}

			} // while not end of symbols

		} catch ( Exception e ) {

			throw new LanguageException(this.getClass().getName(), "AQLScanner 1", null, e);

		}

	}

	/**
	 * Reads one definition per line: a code, a tab, comma-separated spellings, then optionally a
	 * tab and a fully qualified Statement class name; for example neq, a tab and <>,# registers
	 * both spellings under neq. Blank lines and first fields starting with // are skipped.
	 */
	public AQLScanner(File symbolTableFileName) {

//		PRE:
		LanguageException.checkParam(this.getClass().getName(), "AQLScanner 2", symbolTableFileName, "symbolTableFileName");

		// initialize lookup table

		try {

			// RandomAccessFile.readLine turns each byte into one char, so the file is read as
			// single-byte text.
			symbolTableFile = new RandomAccessFile(symbolTableFileName,"r");

			boolean parseError = false;
			int lineNo = 0;

			while ( !parseError && symbolTableFile.getFilePointer() < symbolTableFile.length() ) {

				String line = symbolTableFile.readLine();

				if ( line == null ) {
					continue;
				}

				// Counted before the blank and comment checks, so the reported number is the
				// physical line in the file.
				lineNo++;

				StringTokenizer tokens = new StringTokenizer(line, "\t");

				if ( ! tokens.hasMoreTokens() ) {
					continue; // empty line
				}

				AQLSymbol symbol = new AQLSymbol();

				symbol.setSymbol(tokens.nextToken().trim());

				if ( symbol.getSymbol().length() == 0 || symbol.getSymbol().startsWith("//") ) {
					continue; // empty symbol lines or comments
				}

				parseError = !tokens.hasMoreTokens();
				if ( parseError ) {
					break;
				}

				Vector symbolNames = new Vector();

				char[] names = tokens.nextToken().trim().toCharArray();
				String symbolName = "";
				// A comma in the first position is kept as text, so the field "," yields the
				// spelling "," and ",x" yields ",x", while "a," yields only "a".
				for ( int pos = 0; pos < names.length; pos++ ) {

					if ( pos != 0 && names[pos] == ',' ) {
						symbolNames.add(symbolName);
						symbolName = "";
					} else {
						symbolName += names[pos];
					}

				}

				if ( symbolName.length() > 0 ) {
					symbolNames.add(symbolName);
				}
				symbol.symbolNames((String[]) symbolNames.toArray(new String[0]));

				if ( tokens.hasMoreTokens() ) {

					// Instantiated through its no-argument constructor; a class that is not a
					// Statement marks the line malformed, and a class that cannot be loaded throws
					// and is wrapped below.
					String op = tokens.nextToken().trim();
					Class opClass = Class.forName(op);
					parseError = opClass == null;
					if ( parseError ) {
						break;
					}

					Object statement = opClass.newInstance();

					parseError = !(statement instanceof Statement);
					if ( !parseError ) {
						symbol.setStatement((Statement) statement);
					}
				}

				if ( parseError ) {
					break;
				}

				for ( int pos = 0; pos < symbolNames.size(); pos++ ) {

					Object name = symbolNames.elementAt(pos);

					if ( !( name instanceof String ) ) {
						continue;
					}

					AQLSymbol currSymbol = new AQLSymbol();

					currSymbol.setSymbol(symbol.getSymbol());
					currSymbol.setStatement(symbol.getStatement());
					currSymbol.setStringVal((String) name);
					currSymbol.symbolNames(symbol.symbolNames());

					symbolNameTable.put( currSymbol.getStringVal(), currSymbol );
					symbolTable.put( symbol.getSymbol(), symbolNames );

				}

			} // while not end of file

			if ( parseError ) {
				throw new LanguageException(this.getClass().getName(), "AQLScanner 2",
											"error while parsing the symbol file:\n" +
											"line: " + String.valueOf(lineNo));
			}

		} catch ( Exception e ) {

			throw new LanguageException(this.getClass().getName(), "AQLScanner 2", null, e);

		} finally {

			if ( symbolTableFile != null ) {
				try {
					symbolTableFile.close();
				} catch ( IOException e ) {
					// nothing more to release
				}
			}

		}

	}

	/**
	 * Starts a new session over source and clears message, trace history and the end-of-file flag;
	 * a null source leaves the previous session unchanged.
	 */
	public synchronized void initScanner(Reader source) {

//		PRE:
		if ( source == null ) {
			return;
		}

		tokens = new StreamTokenizer(source);

		if ( tokens == null ) {
			return;
		}

		// resetSyntax makes every character ordinary, so only the classes set below are special.
		tokens.resetSyntax();

		// set syntax
		tokens.wordChars('a', 'z'); // valid ident chars in this language
		tokens.wordChars('A', 'Z'); // valid ident chars in this language
		// Covers Latin-1 letters; digits also continue a word once parseNumbers is on, so x1 is
		// one identifier.
		tokens.wordChars(160, 255); // valid ident chars in this language
		tokens.wordChars('_', '_'); // valid ident chars in this language

		tokens.whitespaceChars(0, ' '); // ignore anything else less than or equal to space

		tokens.commentChar('/');
		// parseNumbers also marks '-' and '.' as number characters; the ordinaryChar calls below
		// undo that, so -5 scans as minus followed by 5.
		tokens.parseNumbers();
		tokens.slashSlashComments(true); // parse //
		tokens.slashStarComments(true); // parse /*

		// hyphen is converted to ordinary char, not usable in identifiers

		// everything else is ordinary
		tokens.ordinaryChar('#');
		tokens.ordinaryChar('&');
		tokens.ordinaryChars('(', '+');
		tokens.ordinaryChar('-');
		tokens.ordinaryChar('.');
		// This call replaces the comment role set by commentChar, so a lone slash is a token while
		// slash-slash and slash-star still start comments.
		tokens.ordinaryChar('/'); // division
		tokens.ordinaryChars(':', '@');
		tokens.ordinaryChars('[', ']');
		tokens.ordinaryChars('{', '~');

		// the quote chars delimit a stringToken
		tokens.quoteChar('"');
		// For a quoted string the tokenizer sets ttype to the quote character and sval to the text
		// inside.
		tokens.quoteChar('\'');

		message = "";
		traceMessages.removeAllElements();

		eof = false;

	}

	/**
	 * Appends the current line number and msg; the text grows until clearMessage or initScanner.
	 */
	public synchronized void mark(String msg) {

		// set error message
		if ( tokens != null ) {
			message += "line: " + String.valueOf(tokens.lineno()) + "\n";
		}
		if ( msg != null ) {
			message += msg + "\n";
		}

	}

	public synchronized void trace(String method, AQLSymbol symbol) {

		if ( method == null ) {
			return;
		}

		String msg = "";

		if ( tokens != null ) {
			msg = "line " + String.valueOf(tokens.lineno() + ": ");
		}

		msg += "\nMethod = " + method;

		if ( symbol != null ) {
			msg += "\n" + symbol.toString();
		}

		traceMessages.add(method);
		traceMessages.add(msg);

	}

	public synchronized String getLastTraceMessage() {

		if ( traceMessages.isEmpty() ) {
			return null;
		}

		Object msg = traceMessages.lastElement();

		if ( msg instanceof String ) {
			return (String) msg;
		} else {
			return null;
		}

	}

	public synchronized Iterator getTraceMessages() {

		return traceMessages.iterator();

	}

	public synchronized String getMessage() {

		return message;

	}

	public synchronized void clearMessage() {

		message = "";

	}

	/**
	 * Reads one raw token: known words and operators get their code and Statement from the name
	 * table, other words become ident, and numbers, quoted strings and end of input become number,
	 * stringToken and eof. initScanner must have run first.
	 */
	public synchronized AQLSymbol getNextSymbol() {

//		PRE:
		LanguageException.checkParam(this.getClass().getName(), "getNextSymbol", tokens, "tokens");

		AQLSymbol symbol = new AQLSymbol();

		// Once end of input has been seen, each call returns a fresh eof symbol without reading.
		if ( eof ) {
			symbol.setNumVal(0);
			symbol.setStringVal("");
			symbol.setSymbolType(StreamTokenizer.TT_EOF);
			symbol.setSymbol("eof");
			symbol.setStatement(null);
			return symbol;
		}

		try {

			tokens.nextToken();

			symbol.setNumVal(tokens.nval);
			symbol.setStringVal(tokens.sval);
			symbol.setSymbolType(tokens.ttype);
			symbol.setStatement(null);

			if ( tokens.ttype == StreamTokenizer.TT_WORD ) {

				Object obj = symbolNameTable.get(tokens.sval);
				if ( obj instanceof AQLSymbol ) {

					symbol.setSymbol(((AQLSymbol) obj).getSymbol());
					symbol.setStatement(((AQLSymbol) obj).getStatement());
					// The Statement is the shared table instance, so this tells it which code it
					// now serves.
					if ( symbol.getStatement() != null ) {
						symbol.getStatement().setStatement(symbol.getSymbol());
					}

				} else {
					symbol.setSymbol("ident");
				}

			} else if ( tokens.ttype == StreamTokenizer.TT_NUMBER ) {

				symbol.setSymbol("number");
				// The text comes from the double, so 3 becomes "3.0".
				symbol.setStringVal(String.valueOf(symbol.getNumVal()));

			} else if ( tokens.ttype == StreamTokenizer.TT_EOF ) {

				symbol.setSymbol("eof");
				eof = true;

			} else if ( tokens.ttype == StreamTokenizer.TT_EOL ) {

				symbol.setSymbol("eol");

			} else if ( (char) tokens.ttype == '"' || (char) tokens.ttype == '\'' ) {

				symbol.setSymbol("stringToken");
				if ( tokens.sval != null ) {
					symbol.setStringVal(tokens.sval);
				} else {
					symbol.setStringVal("");
				}

			} else { // special symbol

				symbol.setSymbol("");
				symbol.setStringVal("");

				// extend the symbol char by char as long as it is a known symbol name
				String specSym = "";
				// For ":=", ':' matches colon, the next read gives '=', and ":=" matches becomes;
				// the following token is then not an ordinary character or fails the lookup, which
				// ends the loop.
				boolean done = false;
				while ( !done && tokens.ttype >= 0 ) {
					specSym += (char) tokens.ttype;
					Object symObj = symbolNameTable.get(specSym);
					done = !( symObj instanceof AQLSymbol );
					// An unknown first character still records its text, so '!' returns an empty
					// code with stringVal "!".
					if ( !done || symbol.getSymbol().length() == 0 ) {
						symbol.setStringVal(specSym);
					}
					if ( !done ) {
						symbol.setSymbol(((AQLSymbol) symObj).getSymbol());
						symbol.setStatement(((AQLSymbol) symObj).getStatement());
						if ( symbol.getStatement() != null ) {
							symbol.getStatement().setStatement(symbol.getSymbol());
						}
						done = tokens.nextToken() == StreamTokenizer.TT_EOF;
					}
				}

				// The token read after the last matching prefix belongs to the next symbol; with
				// no match, nothing was read ahead.
				if ( symbol.getSymbol().length() > 0 ) {
					tokens.pushBack();
				}

			}

			return symbol;

		} catch (Exception e) {

			throw new LanguageException(this.getClass().getName(), "getNextSymbol", null, e);

		}

	}

	/**
	 * Needs an active session, and lasts only for it, because initScanner builds a fresh
	 * tokenizer.
	 */
	public synchronized void addWordChar(char character) {

		tokens.wordChars(character, character); // for example adding '#' as ident char

	}

	/**
	 * Joins a code's spellings with " or " for messages, so mod gives "MOD or mod"; an unknown
	 * code is returned as is, and null gives "".
	 */
	public synchronized String getSymbolName(String symbol) {

		String symbolName = "";
		if ( symbol != null ) {
			Object symbolNames = symbolTable.get(symbol);
			if ( symbolNames instanceof Vector ) {
				for ( int pos = 0; pos < ((Vector) symbolNames).size(); pos++ ) {
					Object sym = ((Vector) symbolNames).elementAt(pos);
					if ( !( sym instanceof String ) ) {
						continue;
					}
					if ( pos == 0 ) {
						symbolName = (String) sym;
					} else {
						symbolName += (" or " + (String) sym);
					}
				}
			} else {
				symbolName = symbol;
			}
		}
		return symbolName;
	}

}
