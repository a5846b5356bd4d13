/*
 * Text helpers: load(name) loads a UTF-8 text table resource, one entry a line, into the static
 * array table; replace(s, find, repl) replaces every find in s.
 */
package z;

import java.util.Vector;

public final class Texts {
   public static String[] table;

   public static void load(String name) {
      try {
         String text = new String(Resources.getInstance().loadBytes(name), "UTF-8");
         Vector entries = new Vector();
         int start = 0;
         while(start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
               end = text.length();
            }

            String entry = text.substring(start, end);
            entries.addElement(entry.endsWith("\r") ? entry.substring(0, entry.length() - 1) : entry);
            start = end + 1;
         }

         table = new String[entries.size()];
         entries.copyInto(table);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public static String replace(String s, String find, String repl) {
      StringBuffer out = new StringBuffer();
      int start = 0;
      int at;
      while((at = s.indexOf(find, start)) >= 0) {
         out.append(s.substring(start, at)).append(repl);
         start = at + find.length();
      }

      return out.append(s.substring(start)).toString();
   }
}
