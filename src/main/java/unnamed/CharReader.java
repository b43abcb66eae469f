package unnamed;

/**
 * Character reader over a string.
 */
public class CharReader {

	public int length;
	public int line = 1;

	private char[] chars;
	private int index;

	public boolean atEnd;
	public boolean failed;

public CharReader(String input) {
	this.chars = input.toCharArray();
	this.length = input.length();
	this.index = 0;
	this.atEnd = false;
	this.failed = false;
}

public char nextChar() {
	if (this.failed) return '\u0000';

	if (this.index >= this.length) {
		this.failed = true;
		this.atEnd = true;
		return '\u0000';
	}

	char c = this.chars[this.index];
	this.index++;
	return c;
}

public boolean isDone() {
	return this.atEnd || this.failed;
}

public void back() {
	this.index--;
}

}
