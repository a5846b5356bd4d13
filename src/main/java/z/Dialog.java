/*
 * Shows a modal message box centred on a 128x160 area and blocks the caller until it closes. show
 * and showAndWait build the single static instance, make it the manager's current screen, and
 * afterwards restore the previous screen. The constructor computes the layout once into static
 * fields (text, lines, width, height, textY), and paint reads them, so only one dialog can be live
 * at a time. keyPressed and keyReleased queue key events into keys, and handleInput drains
 * them inside loop, which ends when a closing key clears running.
 */
package z;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.sudoku.GameMIDlet;

public final class Dialog extends Screen {
   public static KeyQueue keys = new KeyQueue("0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9");
   public static int result = 0;
   public static TextFont font;
   public static String text = "";
   public static int mode = 0;
   public static int width = 0;
   public static int height = 0;
   public static int textY = 0;
   /**
    * Line table from font.wrap for the current text; paint and the scroll limits both use its
    * length.
    */
   public static short[][] lines;
   public static int bgColor = 12632256;
   /**
    * The dialog being shown, or null between calls; show and showAndWait set and clear it.
    */
   public static Dialog current;
   public Image icon;
   public boolean scrollable = false;
   /**
    * Pixel height of the scrollbar track, height minus 30 when scrollable.
    */
   public int scrollHeight = 0;
   /**
    * Pixels the thumb moves per line, also used as the thumb's length.
    */
   public int scrollStep = 0;
   /**
    * Index of the first visible line, kept between 0 and lines.length - visibleLines by
    * handleInput.
    */
   public int scrollPos = 0;
   public int visibleLines = 0;
   private boolean running = true;

   private Dialog(String text, TextFont font, int mode) {
      Dialog.text = Texts.replace(text, "¬", "\n");
      Dialog.font = font;
      width = 108;
      // The first wrap uses width - 15. Each line costs font.height + font.gap pixels, and one
      // extra line of height is reserved, so 4 lines at 12 px give a height of 60.
      lines = font.wrap(Dialog.text.toCharArray(), width - 15);
      height = (lines.length + 1) * (font.height + font.gap);
      int y;
      // Above 120 px the box is capped and becomes scrollable: the text is re-wrapped 4 px
      // narrower and the box is widened by 9 for the bar. With 12 px lines, visibleLines = (120 -
      // 12) / 12 = 9 and scrollHeight = 90, and 20 lines give scrollStep = 90 / (20 - 9 + 1) = 7.
      if (height > 120) {
         height = 120;
         lines = font.wrap(Dialog.text.toCharArray(), width - 10 - 9);
         this.visibleLines = (height - font.height - font.gap) / (font.height + font.gap);
         this.scrollable = true;
         width += 9;
         this.scrollHeight = height - 30;
         this.scrollStep = this.scrollHeight / (lines.length - this.visibleLines + 1);
         y = (160 - height >> 1) + font.height;
      } else {
         y = (160 - height >> 1) + (font.height >> 1);
      }

      textY = y;
      // Mode 2 always uses the full font.height offset, whether or not the text scrolls.
      if (mode == 2) {
         textY = (160 - height >> 1) + font.height;
      }

      // Modes outside 0..2 fall back to 0.
      Dialog.mode = mode <= 2 && mode >= 0 ? mode : 0;
   }

   public final void paint(Graphics g) {
      this.drawBox(g);
      if (mode != 2) {
         this.drawIcons(g);
      }

   }

   /**
    * The icon is drawn through a clip half its width, so its left half appears at bottom-left. In
    * mode 1 a second copy is shifted left by its full width so that its right half shows at
    * bottom-right.
    */
   private void drawIcons(Graphics g) {
      if (this.icon != null) {
         g.setClip((128 - width >> 1) + 4, (160 - height >> 1) + height - 4, this.icon.getWidth() >> 1, this.icon.getHeight());
         g.drawImage(this.icon, (128 - width >> 1) + 4, (160 - height >> 1) + height - 4, Graphics.TOP | Graphics.LEFT);
         if (mode == 1) {
            g.setClip((128 - width >> 1) + width - (this.icon.getWidth() >> 1) - 4, (160 - height >> 1) + height - 4, this.icon.getWidth() >> 1, this.icon.getHeight());
            g.drawImage(this.icon, (128 - width >> 1) + width - this.icon.getWidth() - 4, (160 - height >> 1) + height - 4, Graphics.TOP | Graphics.LEFT);
         }
      }

   }

   /**
    * With an icon, the box grows by the icon height plus 5 and is recentred; textY stays as the
    * constructor set it.
    */
   private void drawBox(Graphics graphics) {
      int x;
      int y;
      int w;
      int h;
      if (this.icon == null) {
         x = 128 - width >> 1;
         y = 160 - height >> 1;
         w = width;
         h = height;
      } else {
         x = 128 - width >> 1;
         y = 160 - (height + this.icon.getHeight() + 5) >> 1;
         w = width;
         h = height + this.icon.getHeight() + 5;
      }

      GameMIDlet.drawFrame(graphics, x, y, w, h, bgColor, 2);
      if (this.scrollable) {
         // Scrollable text draws visibleLines lines starting at scrollPos, shifted left by half
         // the 9 px bar.
         font.drawLines(graphics, text.toCharArray(), lines, 128 - width - 9 >> 1, textY, width, Graphics.TOP | Graphics.HCENTER, this.scrollPos, this.visibleLines);
         // The clip is reset to the whole 128x160 screen for the track, then narrowed to the track
         // so the thumb cannot spill past it.
         graphics.setClip(0, 0, 128, 160);
         graphics.setColor(GameMIDlet.adjustColor(bgColor, 50));
         graphics.fillRect((128 + width >> 1) - 9, textY + 5, 5, this.scrollHeight);
         graphics.setClip((128 + width >> 1) - 9, textY + 5, 5, this.scrollHeight - 1);
         graphics.setColor(GameMIDlet.adjustColor(bgColor, -50));
         // The thumb top sits scrollPos * scrollStep below the track start; scrollPos 3 with step
         // 7 puts it 21 px down.
         graphics.fillRect((128 + width >> 1) - 9 + 1, textY + 1 + 5 + this.scrollPos * this.scrollStep, 3, this.scrollStep);
         // Up arrow of four rows narrowing to a point: black when lines exist above, otherwise
         // 12632256.
         graphics.setColor(this.scrollPos != 0 ? 0 : 12632256);
         graphics.fillRect((128 + width >> 1) - 9 - 1, textY + 1, 7, 1);
         graphics.fillRect((128 + width >> 1) - 9, textY, 5, 1);
         graphics.fillRect((128 + width >> 1) - 9 + 1, textY - 1, 3, 1);
         graphics.fillRect((128 + width >> 1) - 9 + 2, textY - 2, 1, 1);
         // Down arrow under the track, black while lines remain below the visible window.
         graphics.setColor(this.scrollPos + this.visibleLines < lines.length ? 0 : 12632256);
         graphics.fillRect((128 + width >> 1) - 9 - 1, textY + this.scrollHeight + 8, 7, 1);
         graphics.fillRect((128 + width >> 1) - 9, textY + this.scrollHeight + 9, 5, 1);
         graphics.fillRect((128 + width >> 1) - 9 + 1, textY + this.scrollHeight + 10, 3, 1);
         graphics.fillRect((128 + width >> 1) - 9 + 2, textY + this.scrollHeight + 11, 1, 1);
      } else {
         font.draw(graphics, text.toCharArray(), 128 - width >> 1, textY, width - 4, height - 4, Graphics.TOP | Graphics.HCENTER, lines);
      }

   }

   /**
    * Runs on the caller's thread. It remembers the current screen, shows the dialog, forces an
    * immediate paint, then blocks in loop until a closing key arrives, and returns result as
    * handleInput left it.
    */
   public static int show(String text, TextFont font, int bgColor, int mode, Image leftIcon, Image rightIcon) {
      Screen oldScreen = manager.current;
      current = new Dialog(text, font, mode);
      Dialog.bgColor = bgColor;
      current.icon = leftIcon;
      Screen.setCurrent(current);
      current.requestRepaint();
      manager.serviceRepaints();
      current.loop();
      Screen.setCurrent(oldScreen);
      current = null;
      System.gc();
      return result;
   }

   /**
    * Mode 2 dialog with no key handling. It stays up until thread finishes, because join blocks the
    * caller, and then the previous screen returns; an InterruptedException from join propagates.
    */
   public static void showAndWait(String text, TextFont font, int bgColor, Thread thread) throws Exception {
      Screen oldScreen = manager.current;
      current = new Dialog(text, font, 2);
      Dialog.bgColor = bgColor;
      current.icon = null;
      Screen.setCurrent(current);
      current.requestRepaint();
      manager.serviceRepaints();
      thread.join();
      Screen.setCurrent(oldScreen);
      current = null;
      System.gc();
   }

   /**
    * Polls input every 10 ms and returns only after handleInput clears running.
    */
   private void loop() {
      this.running = true;

      while(this.running) {
         this.handleInput();

         try {
            Thread.sleep(10L);
         } catch (InterruptedException ignored) {
         }
      }

   }

   public final void keyPressed(int keyCode) {
      keys.press(keyCode);
   }

   public final void keyReleased(int keyCode) {
      keys.release(keyCode);
   }

   /**
    * Drains every queued key while keys.pending is set, acting only when keys.kind is 0. Keys 0, 2
    * and '5' close with result 1, and key 1 closes with result 2, but only mode 1 writes result,
    * so other modes keep its previous value. Keys 5 and 6 scroll by one line and repaint.
    */
   private void handleInput() {
      // Mode 2 ignores all input.
      if (mode != 2) {
         while(keys.pending) {
            char key = keys.next();
            if (keys.kind == 0) {
               switch(key) {
               case 0:
               case 2:
               case '5':
                  if (mode == 1) {
                     result = 1;
                  }

                  this.running = false;
                  break;
               case 1:
                  if (mode == 1) {
                     result = 2;
                  }

                  this.running = false;
                  break;
               case 5:
                  if (this.scrollable) {
                     --this.scrollPos;
                     if (this.scrollPos < 0) {
                        this.scrollPos = 0;
                     }

                     this.requestRepaint();
                  }
                  break;
               case 6:
                  if (this.scrollable) {
                     ++this.scrollPos;
                     // Clamped so the last line stays at the bottom: with 20 lines and 9 visible,
                     // scrollPos stops at 11.
                     if (this.scrollPos + this.visibleLines >= lines.length) {
                        this.scrollPos = lines.length - this.visibleLines;
                     }

                     this.requestRepaint();
                  }
               }
            }
         }
      }

   }
}
