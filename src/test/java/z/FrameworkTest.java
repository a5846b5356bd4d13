/*
 * The key queue f and the font p, as the screens use them.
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
      f queue = new f("0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9");
      queue.a(LEFT_SOFT);
      queue.a(UP);
      queue.a('5');
      queue.b('5');
      assertEquals(2, queue.a());
      assertEquals(0, queue.a);
      assertEquals(5, queue.a());
      assertEquals('5', queue.a());
      assertTrue(queue.c);
      assertEquals('5', queue.a());
      assertEquals(1, queue.a);
      assertFalse(queue.c);
   }

   @Test
   public void fontWrapsWithinTheWidthAndKeepsLineBreaks() {
      String text = Texts.replace("Fill the board so that each row, column and box holds 1 to 9.¬Arrows move", "¬", "\n");
      char[] chars = text.toCharArray();
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      StringBuffer joined = new StringBuffer();
      for(short[] line : midlet.smallFont.a(chars, 60)) {
         assertTrue(font.charsWidth(chars, line[0], line[1]) <= 60);
         joined.append(joined.length() > 0 ? "|" : "").append(chars, line[0], line[1]);
      }

      assertTrue(joined.toString().contains("1 to 9.|Arrows"));
      assertEquals(text.replace('\n', ' '), joined.toString().replace('|', ' '));
   }
}
