/*
 * The key queue that every screen feeds from keyPressed and keyReleased and drains in its loop.
 * Keys come out as 0 fire, 1 right soft key, 2 left soft key, 3 left, 4 right, 5 up, 6 down; a
 * number key as the last character of its group in the table ("ABC2" gives '2'); '*' and '#' as
 * themselves. Other keys are dropped.
 */
package z;

import javax.microedition.lcdui.Canvas;

public final class KeyQueue {
   /**
    * 0 when the event that next() took last was a press, 1 for a release.
    */
   public int kind;
   /**
    * True while events wait.
    */
   public volatile boolean pending;
   private final char[] digits = new char[10];
   private final int[] queue = new int[32];
   private int head;
   private int size;

   public KeyQueue(String table) {
      int start = 0;
      for(int i = 0; i < 10; ++i) {
         int end = table.indexOf('^', start);
         if (end < 0) {
            end = table.length();
         }

         this.digits[i] = table.charAt(end - 1);
         start = end + 1;
      }

   }

   public final void press(int keyCode) {
      this.add(keyCode, 0);
   }

   public final void release(int keyCode) {
      this.add(keyCode, 1);
   }

   public final synchronized char next() {
      int event = this.queue[this.head];
      this.head = (this.head + 1) % this.queue.length;
      this.pending = --this.size > 0;
      this.kind = event & 1;
      return (char)(event >> 1);
   }

   private synchronized void add(int keyCode, int kind) {
      int key = this.key(keyCode);
      if (key >= 0 && this.size < this.queue.length) {
         this.queue[(this.head + this.size++) % this.queue.length] = key << 1 | kind;
         this.pending = true;
      }

   }

   private int key(int keyCode) {
      if (keyCode >= '0' && keyCode <= '9') {
         return this.digits[keyCode - '0'];
      } else if (keyCode == '*' || keyCode == '#') {
         return keyCode;
      } else if (keyCode == -6) {
         return 2;
      } else if (keyCode == -7) {
         return 1;
      }

      switch(Screen.manager.getGameAction(keyCode)) {
      case Canvas.FIRE:
         return 0;
      case Canvas.LEFT:
         return 3;
      case Canvas.RIGHT:
         return 4;
      case Canvas.UP:
         return 5;
      case Canvas.DOWN:
         return 6;
      default:
         return -1;
      }
   }
}
