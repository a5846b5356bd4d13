/*
 * The small font. Its .nfont resource names a system font by face, style and size and gives the
 * gap between lines; the glyphs come from that Font, drawn in the current colour. a is the glyph
 * height and b the gap, so a line takes a + b pixels.
 */
package z;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class p {
   public int a;
   public int b;
   private Font font;

   public static p a(byte[] data) {
      p result = new p();
      result.font = Font.getFont(data[0], data[1], data[2]);
      result.a = result.font.getHeight();
      result.b = data[3];
      return result;
   }

   /**
    * Gives a {start, length} pair a line, breaking at '\n' and after the last space that keeps the
    * line within width; a word wider than width is cut.
    */
   public final short[][] a(char[] text, int width) {
      Vector lines = new Vector();
      int start = 0;
      while(start < text.length) {
         int end = start;
         int space = -1;
         int w = 0;
         while(end < text.length && text[end] != '\n') {
            if (text[end] == ' ') {
               space = end;
            }

            w += this.font.charWidth(text[end]);
            if (w > width && end > start) {
               break;
            }

            ++end;
         }

         int next = end + 1;
         if (end < text.length && text[end] != '\n') {
            if (space > start) {
               end = space;
               next = space + 1;
            } else {
               next = end;
            }
         }

         lines.addElement(new short[]{(short)start, (short)(end - start)});
         start = next;
      }

      short[][] result = new short[lines.size()][];
      lines.copyInto(result);
      return result;
   }

   /**
    * Draws count lines from line first, each placed in x..x + w by the Graphics anchor.
    */
   public final void a(Graphics g, char[] text, short[][] lines, int x, int y, int w, int anchor, int first, int count) {
      g.setFont(this.font);
      for(int i = first; i < first + count && i < lines.length; ++i) {
         int lineX = x;
         int lineWidth = this.font.charsWidth(text, lines[i][0], lines[i][1]);
         if ((anchor & Graphics.HCENTER) != 0) {
            lineX += w - lineWidth >> 1;
         } else if ((anchor & Graphics.RIGHT) != 0) {
            lineX += w - lineWidth;
         }

         g.drawChars(text, lines[i][0], lines[i][1], lineX, y + (i - first) * (this.a + this.b), Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Draws every line that fits in a box h pixels high.
    */
   public final void a(Graphics g, char[] text, int x, int y, int w, int h, int anchor, short[][] lines) {
      this.a(g, text, lines, x, y, w, anchor, 0, (h + this.b) / (this.a + this.b));
   }
}
