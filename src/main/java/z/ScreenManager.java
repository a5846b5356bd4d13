/*
 * The one full-screen Canvas that the display shows, Screen.manager. current is the Screen shown:
 * paint draws it, and key events and show/hide notices go on to its hooks.
 */
package z;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScreenManager extends Canvas {
   public Screen current;

   public ScreenManager() {
      this.setFullScreenMode(true);
   }

   protected final void paint(Graphics g) {
      this.current.paint(g);
   }

   protected final void keyPressed(int keyCode) {
      this.current.keyPressed(keyCode);
   }

   protected final void keyReleased(int keyCode) {
      this.current.keyReleased(keyCode);
   }

   protected final void showNotify() {
      this.current.onShow();
   }

   protected final void hideNotify() {
      this.current.onHide();
   }
}
