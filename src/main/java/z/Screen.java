/*
 * Base class for views drawn on the shared 128x160 manager. setCurrent changes which Screen
 * manager.current refers to, starting from root, and subclasses override the empty key and
 * show/hide hooks.
 */
package z;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
   public static ScreenManager manager = new ScreenManager();
   public static BlankScreen root = new BlankScreen();
   public boolean repaintEnabled;

   static {
      manager.current = root;
   }

   public Screen() {
      this.repaintEnabled = true;
   }

   public abstract void paint(Graphics g);

   public static void setCurrent(Screen s) {
      manager.current = s;
   }

   public void keyPressed(int keyCode) {
   }

   public void keyReleased(int keyCode) {
   }

   public void onShow() {
   }

   public void onHide() {
   }

   /**
    * Repaints go through the shared manager and are skipped when repaintEnabled is false.
    */
   public final void requestRepaint() {
      if (this.repaintEnabled) {
         manager.repaint();
      }

   }

   public static void fillBackground(Graphics g, int color) {
      g.setColor(color);
      g.fillRect(0, 0, 128, 160);
   }
}
