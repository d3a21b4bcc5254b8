/*
 * Looks up a string by reading the text resource afresh on each call, one character at a time,
 * until a line starting with the id and = ends.
 */
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The game's strings, in /texts.txt as lines of id=text.
 */
public final class Texts {
  public static String get(int id) {
    String key = id + "=";
    StringBuffer line = new StringBuffer();
    try {
      InputStreamReader in = new InputStreamReader(Texts.class.getResourceAsStream("/texts.txt"), "UTF-8");
      // A line is tested only when its newline arrives. A last line without one stays in the
      // buffer and is tested after the loop.
      for(int c=in.read(); c != -1; c=in.read()) {
        if(c != '\n')
          line.append((char)c);
        else if(line.toString().startsWith(key))
          break;
        else
          line.setLength(0);
      }
      in.close();
    } catch(IOException e) {
      throw new ResourceException("Error while reading texts: " + e.getMessage());
    }
    String s = line.toString();
    if(!s.startsWith(key))
      throw new ResourceException("No text " + id);
    return s.substring(key.length());
  }
}
