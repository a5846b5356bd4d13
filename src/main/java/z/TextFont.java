/*
 * The small font. Its .nfont resource names a system font by face, style and size and gives the
 * gap between lines; the glyphs come from that Font, drawn in the current colour. height is the
 * glyph height and gap the space below it, so a line takes height + gap pixels.
 */
package z;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextFont {
   public int height;
   public int gap;
   private Font font;

   public static TextFont create(byte[] data) {
      TextFont result = new TextFont();
      result.font = Font.getFont(data[0], data[1], data[2]);
      result.height = result.font.getHeight();
      result.gap = data[3];
      return result;
   }

   /**
    * Gives a {start, length} pair a line, breaking at '\n' and after the last space that keeps the
    * line within width; a word wider than width is cut.
    */
   public final short[][] wrap(char[] text, int width) {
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
   public final void drawLines(Graphics g, char[] text, short[][] lines, int x, int y, int w, int anchor, int first, int count) {
      g.setFont(this.font);
      for(int i = first; i < first + count && i < lines.length; ++i) {
         int lineX = x;
         int lineWidth = this.font.charsWidth(text, lines[i][0], lines[i][1]);
         if ((anchor & Graphics.HCENTER) != 0) {
            lineX += w - lineWidth >> 1;
         } else if ((anchor & Graphics.RIGHT) != 0) {
            lineX += w - lineWidth;
         }

         g.drawChars(text, lines[i][0], lines[i][1], lineX, y + (i - first) * (this.height + this.gap), Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Draws every line that fits in a box h pixels high.
    */
   public final void draw(Graphics g, char[] text, int x, int y, int w, int h, int anchor, short[][] lines) {
      this.drawLines(g, text, lines, x, y, w, anchor, 0, (h + this.gap) / (this.height + this.gap));
   }
}
