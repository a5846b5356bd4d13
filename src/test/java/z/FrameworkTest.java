/*
 * The KeyQueue and the TextFont, as the screens use them.
 */
package z;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class FrameworkTest extends Phone {
   @Test
   public void keysComeOutAsTheScreensReadThem() {
      // The '5' key maps to the last character of the sixth group, "JKL5", so it comes out as '5'.
      KeyQueue queue = new KeyQueue("0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9");
      queue.press(LEFT_SOFT);
      queue.press(UP);
      queue.press('5');
      queue.release('5');
      // Events come out in the order they went in, and the left soft key comes out as 2.
      assertEquals(2, queue.next());
      assertEquals(0, queue.kind);
      assertEquals(5, queue.next());
      assertEquals('5', queue.next());
      // pending stays true while the release of '5' still waits.
      assertTrue(queue.pending);
      assertEquals('5', queue.next());
      assertEquals(1, queue.kind);
      assertFalse(queue.pending);
   }

   @Test
   public void fontWrapsWithinTheWidthAndKeepsLineBreaks() {
      // Replacing '¬' with '\n' gives the text a forced line break.
      String text = Texts.replace("Fill the board so that each row, column and box holds 1 to 9.¬Arrows move", "¬", "\n");
      char[] chars = text.toCharArray();
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      StringBuffer joined = new StringBuffer();
      for(short[] line : midlet.smallFont.wrap(chars, 60)) {
         assertTrue(font.charsWidth(chars, line[0], line[1]) <= 60);
         joined.append(joined.length() > 0 ? "|" : "").append(chars, line[0], line[1]);
      }

      assertTrue(joined.toString().contains("1 to 9.|Arrows"));
      // Joining the lines with spaces rebuilds the text with the newline turned into a space, so
      // each break drops only one space or newline and no other character is lost.
      assertEquals(text.replace('\n', ' '), joined.toString().replace('|', ' '));
   }
}
