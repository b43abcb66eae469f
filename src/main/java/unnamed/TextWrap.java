package unnamed;

import javax.microedition.lcdui.Font;

public final class TextWrap {

    /**
     * With no separator, the result holds str itself. Otherwise n separators give n+1 parts, empty
     * ones included. For example, "a,,b" split on ',' gives "a", "", "b".
     */
    public static String[] split(String str, char ch) {
        char[] data = str.toCharArray();
        int i, start = 0;
        int begin = 0;
        ObjectList parts = null;
        for (i = start; i < data.length; i++) {
            if (data[i] == ch) {
                if (parts == null) {
                    parts = new ObjectList();
                }
                parts.add(new String(data, begin, i - begin));
                begin = i + 1;
            }
        }
        if (parts == null) {
            String[] ret = {str};
            return ret;
        } else {
            parts.add(new String(data, begin, data.length - begin));
            String[] ret = new String[parts.size()];
            ret = (String[]) parts.toArray(ret);
            return ret;
        }
    }

    /**
     * width applies to the first line and hanging to every later one. Explicit line feeds split
     * the text first, and each piece is then wrapped.
     */
    public static String[] wrapText(String str, Font font, int width, int hanging) {
        // handle non-positive widths
        if ((width <= 0) || (hanging <= 0)) {
            return new String[]{str};
        }

        boolean multiLines = str.indexOf('\n') != -1;
        int strWidth = font.stringWidth(str);
        // if string is very short just return it
        if (strWidth <= width && !multiLines) {
            return new String[]{str};
        }

        ObjectList ret = new ObjectList();
        int i;

        boolean simple = !multiLines;

        if (!simple) {
            char[] data = str.toCharArray();
            int begin = 0;
            char ch = ' ';
            int totalLines = 0;
            for (i = 0; i < data.length; i++) {
                ch = data[i];
                // A "\r\n" pair counts as a single break. A lone '\r' does not.
                boolean cr = (ch == '\r') && ((i < data.length - 1) && (data[i + 1] == '\n'));
                // break original lines, then process them separately for wrap
                if (ch != '\n' && i != data.length - 1 && !cr) {
                    continue;
                }
                totalLines++;
                String line;
                if (i == data.length - 1 && ch != '\n') {
                    line = new String(data, begin, i + 1 - begin);
                } else {
                    line = new String(data, begin, i - begin);
                }
                strWidth = font.stringWidth(line);

                if (strWidth <= width) {
                    ret.add(line);
                } else {
                    wrapLine(line, font, strWidth, width, hanging, ret);
                }
                if (cr) {
                    // Skips the '\n' of a "\r\n" pair.
                    i++;
                }
                begin = i + 1;
                // After the first line, every line is limited to the hanging width.
                width = hanging;
            }
            if (totalLines > 1) {
                // if multiple lines, and last is a line feed, append empty line
                if (ch == '\n' || ch == '\r' && data[i - 1] == '\n') {
                    ret.add("");
                }
            }

        } else {
            wrapLine(str, font, strWidth, width, hanging, ret);
        }

        str = null;
        String[] lines = new String[ret.size()];
        lines = (String[]) ret.toArray(lines);
        ret = null;
        return lines;
    }

    /**
     * Greedy wrap. breakStart is the last whitespace on the current line, and breakWidth is the
     * width up to and including it.
     */
    private static void wrapLine(String str, Font font, int strWidth, int width,
            int hanging, ObjectList ret) {

        // last whitespace position on the current line, or -1
        int breakStart = -1;
        int i, start = 0;
        char[] data = str.toCharArray();
        int charWidth, breakWidth = 0, lineWidth = 0;
        for (i = start; i < data.length; i++) {
            char ch = data[i];

            // for line feeds
            if (ch == '\n') {
                ret.add(new String(data, start, i - start));
                breakStart = -1;
                start = i + 1;
                lineWidth = 0;
                // An embedded line feed also resets the limit to the hanging width.
                width = hanging;
                i = start;
                continue;
            }
            // lineWidth is string width from start[of a line] to i[end of token]
            charWidth = font.charWidth(ch);
            lineWidth += charWidth;

            // check if we need to start a new line
            if (lineWidth > width && i > 0) {
                if ((ch == ' ') || (ch == '\t')) {
                    // token is whitespace
                    String segment = new String(data, start, i - start);
                    int segmentWidth = font.stringWidth(segment);

                    // check if we had a breakPoint before i
                    if ((breakStart != -1) && (segmentWidth > lineWidth)) {
                        if (i > start + 1) {
                            i--;
                        }
                        ret.add(new String(data, start, breakStart - start));
                        start = breakStart;

                        // recompute string length
                        lineWidth -= breakWidth;
                        breakWidth = lineWidth;
                        breakStart = i;
                    } else {
                        // the whole token up to i goes on this line
                        ret.add(segment);
                        start = i + 1;
                        lineWidth = 0;
                        breakStart = -1;
                    }
                } else {
                    // token is not whitespace
                    if (breakStart == -1) {

                        // A word with no earlier whitespace is cut where it overflows.
                        if (i > start + 1) {
                            i--;
                        }
                        ret.add(new String(data, start, i - start));
                        start = i;
                        lineWidth = 0;

                    } else {
                        // break the line at the last whitespace
                        lineWidth -= breakWidth;

                        ret.add(new String(data, start, breakStart - start));

                        start = breakStart + 1;
                        breakStart = -1;
                    }
                }
                width = hanging;
            } else if (((ch == ' ') || (ch == '\t'))) {
                // remember the whitespace as a possible break point
                breakStart = i;
                breakWidth = lineWidth;
            }
        }
        // The remainder is always added, even when empty.
        ret.add(new String(data, start, data.length - start));
    }
}
