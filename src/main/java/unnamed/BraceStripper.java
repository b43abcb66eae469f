/*
 * Removes the first group delimited by curly braces, including any nested braces and the braces
 * themselves, by scanning for the first opening brace and then counting depth until its matching
 * close.
 */
package unnamed;

public class BraceStripper {

  public static String removeBraces(String s) {
    return removeBraces(s, 0);
  }

  // Removes the first brace-delimited group, braces included.
  public static String removeBraces(String s, int level) {
    char[] chs = null;
    int open = '{', close = '}';
    int depth = -1;
    int groupStart = -1, groupEnd = -1;

    chs = s.toCharArray(); // get character array
    // find the first opening brace
    for (int i = 0; i < chs.length; i++) {
      if (chs[i] == open) {
        groupStart = i;
        depth = 1;
        break;
      }
    }

    // Depth counting makes nested groups part of the outer one; if the string ends before depth
    // returns to zero, groupEnd stays -1.
    if (depth == 1) {
      // find the matching closing brace
      for (int i = groupStart+1; i < chs.length; i++) {

        if (chs[i] == open) {
          depth++;
        }
        if (chs[i] == close) {
          depth--;
        }
        if (depth == 0) {
          groupEnd = i;
          break;
        }
      }
    }

    // With no opening brace, or no matching close, the input string is returned unchanged.
    if (groupStart == groupEnd || groupStart < 0 || groupEnd < 0) {
      return s;
    }
    // The output length leaves out the whole group span; for "a{b{c}}d", groupStart is 1 and
    // groupEnd is 6, which gives 8 - 6 = 2 characters, "ad".
    char[] out = new char[chs.length - (groupEnd - groupStart +1)];
    int outIndex = 0;
    if(groupStart > 0) {
      for(int ix=0;ix<groupStart;ix++) {
        out[ix] = chs[ix];
      }
      outIndex = groupStart;
    }
    for(int ix=groupEnd+1;ix<chs.length;ix++) {
      out[outIndex] = chs[ix];
      outIndex++;
    }
    return String.valueOf(out);
  }
}
