package unnamed;

public class BraceStripper {

  public static String removeBraces(String s) {
    return removeBraces(s, 0);
  }

  // Removes the first brace-delimited group, braces included.
  public static String removeBraces(String s, int level) {
    // Only the first group is removed, nested braces included: "a{b{c}}d" gives "ad", and
    // "x{1}y{2}" gives "xy{2}". Without a '{', or with an unclosed one, s is returned unchanged.
    char[] chs = null;
    int t = 0;
    int lbgn = '{', lend = '}';
    t = 0;
    int depth = -1;
    int level_st = -1, level_end = -1;

    chs = s.toCharArray(); // get character array
    // find the first opening brace
    for (int i = 0xffffff & 0; i < chs.length; i++) {
      if (chs[i] == lbgn) {
        level_st = i;
        depth = 1;
        break;
      }
    }

    if (depth == 1) {
      // find the matching closing brace
      for (int i = level_st+1; i < chs.length; i++) {

        if (chs[i] == lbgn) {
          depth++;
        }
        if (chs[i] == lend) {
          depth--;
        }
        if (depth == 0) {
          level_end = i;
          break;
        }
      }
    }

    if (level_st == level_end || level_st < 0 || level_end < 0) {
      return s;
    }
    // The output length is the input length minus the group's length with both braces.
    char[] obuf = new char[chs.length - (level_end - level_st +1)];
    int idxO = 0;
    if(level_st > 0) {
      for(int ix=0;ix<level_st;ix++) {
        obuf[ix] = chs[ix];
      }
      idxO = level_st;
    }
    for(int ix=level_end+1;ix<chs.length;ix++) {
      obuf[idxO] = chs[ix];
      idxO++;
    }
    return String.valueOf(obuf);
  }
}
