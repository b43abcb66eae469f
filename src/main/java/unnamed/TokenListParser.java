package unnamed;

/**
 * Parses strings that are whitespace separated lists. Each token is either a
 * plain word, a quoted value (which may contain escapes) or a child list
 * between braces.
 */
public class TokenListParser extends TemplateParser {

	/**
	 * Sets up a reader on the given text.
	 * 
	 * @param data
	 */
	public TokenListParser(String data) {

		this.source = data;

		r = new CharReader(this.source);
		
		parsingList = true;

	}

	/**
	 * Reads tokens until the input ends, delegating to parseQuoted,
	 * parseBraces or parseUnquoted depending on the first character.
	 */
	public void parseInput(CharReader reader) {

		char chr = ' ';

		// as long as there are elements to be read
		do {

			// read the next character
			chr = reader.nextChar();

			// check that the character is valid
			if (!reader.isDone()) {

				// Whitespace between tokens is skipped, and each token is flushed as one piece.
				switch (chr) {
				case ' ':
				case '\n':
				case '\r':
				case '\t': // skip whitespace
					continue;
				case '"': {
					parseQuoted(reader);
					
					flushPiece();
					break;
				}

				case '{': {
					parseBraces(reader);
					flushPiece();
					break;
				}

				default: {
					// The first character was already consumed, so it is appended before the rest
					// of the word.
					appendChar(chr);
					parseUnquoted(reader);
					
					flushPiece();
					break;
				}
				}
			}

		} while (!reader.isDone());

	}

	/**
	 * Appends all characters to the buffer until a double quotation is
	 * encountered. The quotation mark indicates when to end reading. It also
	 * does not add the quotes at the end to the buffer.
	 * 
	 * @param reader
	 *            The text reader to read characters from
	 */
	public void parseQuoted(CharReader reader) {

		char chr = '\0';

		try {
			// read until quote is encountered
			do {
				chr = reader.nextChar();

				if (!reader.isDone()) {

					switch (chr) {
					case '\\': // check if next character escaped
					{
						parseEscape(reader);
						break;
					}
					case '"': // closing quote ends the value
						return;

					default: // continue reading
						appendChar(chr);
						break;
					}

				} else {
					// error unbalanced quotes
					throw new ScriptException("Unbalanced open quote in list", "PARSE_ERROR");
				}

			} while (!reader.isDone());
		} catch (Throwable thrown) {
			// Rethrows the original throwable unchanged.
			throw sneakyThrow(thrown);
		}

	}

	/**
	 * Appends all characters until whitespace is encountered. The whitespace
	 * characters will be ignored.
	 * 
	 * @param reader
	 *            The text reader to return from
	 */
	public void parseUnquoted(CharReader reader) {

		char chr = '\0';

		// read until whitespace is encountered
		do {
			chr = reader.nextChar();

			if (!reader.isDone()) {

				switch (chr) {
				case ' ':
				case '\t':
				case '\n':
				case '\r': // stop reading
					return;
				// A quote or brace inside an unquoted word is kept as a literal character.
				case '"':
				default: // append and continue reading
					appendChar(chr);
					break;
				}

			}

		} while (!reader.isDone());
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
