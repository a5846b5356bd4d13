/*
 * The one full-screen Canvas that the display shows, Screen.manager. a is the Screen shown: paint
 * draws it, and key events and show/hide notices go on to its hooks.
 */
package z;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class h extends Canvas {
   public Screen a;

   public h() {
      this.setFullScreenMode(true);
   }

   protected final void paint(Graphics g) {
      this.a.paint(g);
   }

   protected final void keyPressed(int keyCode) {
      this.a.keyPressed(keyCode);
   }

   protected final void keyReleased(int keyCode) {
      this.a.keyReleased(keyCode);
   }

   protected final void showNotify() {
      this.a.onShow();
   }

   protected final void hideNotify() {
      this.a.onHide();
   }
}
