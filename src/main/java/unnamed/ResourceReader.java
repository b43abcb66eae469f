/*
 * Reads bundled resources and stream contents into strings or byte arrays. readText and readBytes
 * load a whole class-path resource, while the static helpers read from a DataInputStream, mostly
 * one byte at a time. readUntil and matchDelimiter split the stream at a multi-byte delimiter such
 * as CR LF, and readRest and readDelimitedSegments build on them. Most read failures become null
 * results, except in readBytesCount and matchDelimiter, which declare IOException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {

// ** fields **
  private int bufferSize = 500;
  /**
   * The buffer length must stay equal to bufferSize, since readText passes bufferSize as the read
   * length.
   */
  private byte[] buffer = new byte[bufferSize];
  public StringBuffer text = new StringBuffer("");
  private DataInputStream input = null;

  /** Method readText
   * 
   * @param resource String
   * @return StringBuffer
   * 
   * Reads the whole resource into memory.
   */
  public StringBuffer readText(String resource) {
    // Reading goes through a fresh instance, so this object's text and buffer are left unchanged;
    // the result is that instance's text.
    ResourceReader reader = new ResourceReader();
    try {
      InputStream stream = getClass().getResourceAsStream(resource);
      reader.input = stream != null ? new DataInputStream(stream) : null;
      if (reader.input != null) {
        int count = 0;
        while ((count = reader.input.read(reader.buffer, 0, bufferSize)) > 0) {
          // Each chunk is converted with the platform default encoding, and a new buffer is
          // allocated after every chunk.
          reader.text.append(new String(reader.buffer, 0, count));
          reader.buffer = null;
          reader.buffer = new byte[bufferSize];
        }
        // After the loop, count is 0 or -1; only a 0 reaches this line, and it appends an empty
        // string.
        if (count >= 0) {
          reader.text.append(new String(reader.buffer, 0, count));
        }
        reader.input.close();
      }
    }
    catch (IOException e) {
      System.out.println("logic error: " + e.toString());
      // On an I/O error the method returns null rather than partial text.
      reader.text = null;
    }
    return reader.text;
  }

  /**
   * Method readBytes
   * 
   * @param resource
   * @return byte[]
   * 
   * Reads the whole resource into memory.
   */
  public byte[] readBytes(String resource) {
    // Returns null for a missing or empty resource and on any exception.
    byte[] buffer = null;
    try {
      InputStream input = null;
      if ((input = getClass().getResourceAsStream(resource)) != null) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buff = new byte[1];
        while (input.read(buff, 0, buff.length) != -1) {
          output.write(buff[0]);
        }
        input.close();
        if (output.size() > 0) {
          buffer = output.toByteArray();
        }
      }
    }
    catch (Exception e) {
      buffer = null;
      e.printStackTrace();
    }
    return buffer;
  }

  public static byte[] readAllBytes(DataInputStream input) {
    byte[] buffer = null;
    try {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buff = new byte[1];
      // The stream is not closed here, so the caller remains responsible for it.
      while (input.read(buff, 0, buff.length) != -1) {
        output.write(buff[0]);
      }
      if (output.size() > 0) {
        buffer = output.toByteArray();
      }
    }
    catch (Exception e) {
      buffer = null;
    }
    return buffer;
  }

  public static byte[] readFixedCount(DataInputStream input, int count) {
    // Reads count CR LF-separated segments and joins them with CR LF; the final delimiter is
    // consumed but not included.
    return readDelimitedSegments(input, count, new byte[] {'\r', '\n'});
  }

  public static byte[] readDelimitedSegments(DataInputStream input, int count, byte[] delim) {
    byte[] buffer = concat(new byte[0], readUntil(input, delim));
    for (int i = 1; i < count; i++) {
      // A null segment from readUntil adds nothing through concat, but the delimiter is still
      // inserted before it.
      buffer = concat(concat(buffer, delim), readUntil(input, delim));
    }
    return buffer;
  }

  /**
   * block1 must not be null; when block2 is null, block1 itself is returned.
   */
  public static byte[] concat(byte[] block1, byte[] block2) {
    byte[] concat = null;
    if (block2 != null) {
      concat = new byte[block1.length + block2.length];
      System.arraycopy(block1, 0, concat, 0, block1.length);
      System.arraycopy(block2, 0, concat, block1.length, block2.length);
    }
    else {
      concat = block1;
    }
    return concat;
  }

  public static byte[] readBytesCount(DataInputStream input, int count) throws IOException {
    byte[] buffer = new byte[count];
    // Stops early at end of stream, leaving the remaining bytes zero, so the result always has
    // length count.
    for (int i = 0; i < count; i++) {
      int value = input.read();
      if (value == -1) {
        break;
      }
      else {
        buffer[i] = (byte) value;
      }
    }
    return buffer;
  }

  public static byte[] readRest(DataInputStream input) {
    byte[] delims = new byte[] {'\r', '\n'};
    return readUntil(input, delims);
  }

  public static byte[] readUntil(DataInputStream input, byte[] delims) {
    byte[] buffer = null;
    try {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      byte[] buff = new byte[1];
      int delimeterMatch = -1;
      // Bytes are copied until the whole delimiter is seen, and the delimiter is dropped; with CR
      // LF, "ab\r\ncd" yields "ab" and leaves "cd" unread. If no bytes were collected, the result
      // is null.
      while (input.read(buff, 0, buff.length) != -1) {
        if (buff[0] != delims[0]) {
          output.write(buff[0]);
        }
        else {
          delimeterMatch = matchDelimiter(input, output, delims, delimeterMatch);
          if (delimeterMatch >= 0) {
            break;
          }
        }
      }
      if (output.size() > 0) {
        buffer = output.toByteArray();
      }
    }
    catch (Exception e) {
      buffer = null;
    }
    return buffer;
  }

  /**
   * Reads the next bytes one by one and compares them with the remaining delimiter bytes;
   * on a mismatch the consumed bytes are written to the output.
   * 
   * @param input
   * @param output
   * @param delims - the delimiter bytes
   * @param delimeterMatch
   * @return delimeterMatch - match position, or -1 when the delimiter did not match
   * @throws IOException
   */
  public static int matchDelimiter(DataInputStream input, ByteArrayOutputStream output, byte[] delims, int delimeterMatch) throws IOException {
    // Called after the first delimiter byte was read, and the loop resets the incoming value. With
    // CR LF, a following LF makes it return 2, while CR followed by x writes CR and x to output
    // and returns -1. If the stream ends right after the CR, the incoming -1 becomes 0, which
    // readUntil treats as a match.
    delimeterMatch++;
    byte[] buff = new byte[1];
    if (delims.length == 1 || input.read(buff, 0, buff.length) != -1) {
      for (delimeterMatch = 1; delimeterMatch < delims.length; delimeterMatch++) {
        if (buff[0] == delims[delimeterMatch] && (delimeterMatch + 1 == delims.length || input.read(buff, 0, buff.length) != -1)) {
        }
        else {
          break;
        }
      }
      if (delimeterMatch < delims.length) {
        for (int i = 0; i < delimeterMatch; i++) {
          output.write(delims[i]);
        }
        output.write(buff);
        delimeterMatch = -1;
      }
    }
    return delimeterMatch;
  }

}
