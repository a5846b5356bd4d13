/*
 * Screen.root, the blank screen shown before any other.
 */
package z;

import javax.microedition.lcdui.Graphics;

public final class BlankScreen extends Screen {
   public final void paint(Graphics g) {
      fillBackground(g, 0);
   }
}
