/*
 * The splash shown while the game is set up. show() makes it current and repaints it on a thread
 * of its own, so that an image put into image afterwards appears, with the text at (x, y) and a
 * mark that moves while it waits. close() stops the thread and shows the next screen.
 */
package z;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Splash extends Screen implements Runnable {
   public Image image;
   private Screen next;
   private int x;
   private int y;
   private char[] text;
   private TextFont font;
   private volatile boolean waiting;
   private Thread thread;
   private int tick;

   public Splash(Screen next, int x, int y, String text, TextFont font) {
      this.next = next;
      this.x = x;
      this.y = y;
      this.text = text.toCharArray();
      this.font = font;
   }

   public final void show() {
      Screen.setCurrent(this);
      this.waiting = true;
      this.thread = new Thread(this);
      this.thread.start();
   }

   public final void run() {
      while(this.waiting) {
         ++this.tick;
         this.requestRepaint();
         try {
            Thread.sleep(100L);
         } catch (InterruptedException ignored) {
         }
      }

   }

   public final void close() {
      this.waiting = false;
      try {
         this.thread.join();
      } catch (InterruptedException ignored) {
      }

      Screen.setCurrent(this.next);
      this.next.requestRepaint();
      manager.serviceRepaints();
   }

   public final void paint(Graphics g) {
      fillBackground(g, 16777215);
      if (this.image != null) {
         g.drawImage(this.image, 0, 0, Graphics.TOP | Graphics.LEFT);
      }

      g.setColor(0);
      this.font.draw(g, this.text, this.x, this.y, 128 - this.x, 160 - this.y, Graphics.TOP | Graphics.LEFT, this.font.wrap(this.text, 128 - this.x));
      g.fillRect(this.x + this.tick % 28 * 4, this.y - 6, 3, 3);
   }
}
