/*
 * The menu, state 1. open() builds it and makes it current; loop() runs until the player picks a
 * puzzle (level), continues the saved game (resume) or leaves. Its pages are the main entries, the
 * list of the 20 puzzles and the options; the right soft key goes back to the main entries.
 */
package z;

import javax.microedition.lcdui.Graphics;

import z.playw.sudoku.GameMIDlet;

/**
 * Menu reads the same Dialog.keys queue as Game and polls it in the same way.
 */
public final class Menu extends Screen {
   /**
    * Eight rows show at a time; the last row starts at y = 28 + 7 * 15 = 133.
    */
   private static final int ROWS = 8;
   /**
    * level is set when a puzzle is picked, and resume is set when the saved game is continued.
    */
   public int level;
   public boolean resume;
   private GameMIDlet midlet;
   /**
    * 0 the main entries, 1 the puzzle list, 2 the options.
    */
   private int page;
   private int cursor;
   /**
    * top is the first visible row; listCursor is where the puzzle list opens and is set by
    * select().
    */
   private int top;
   private int listCursor;
   /**
    * The main entries shown, as indexes of their texts in globalData.
    */
   private int[] entries;
   private boolean choosing;

   public Menu(GameMIDlet midlet) {
      this.midlet = midlet;
   }

   /**
    * show(0) runs before setCurrent, so entries exists before the first paint.
    */
   public final void open() {
      this.show(0);
      Screen.setCurrent(this);
   }

   public final void select(int level) {
      this.listCursor = level;
   }

   public final void release() {
      this.entries = null;
   }

   public final void loop() {
      this.choosing = true;
      while(this.choosing) {
         while(Dialog.keys.pending && this.choosing) {
            char key = Dialog.keys.next();
            if (Dialog.keys.kind == 0) {
               this.press(key);
            }
         }

         try {
            Thread.sleep(10L);
         } catch (InterruptedException ignored) {
         }
      }

   }

   public final void keyPressed(int keyCode) {
      Dialog.keys.press(keyCode);
   }

   public final void keyReleased(int keyCode) {
      Dialog.keys.release(keyCode);
   }

   /**
    * Only the puzzle list keeps a remembered position. top puts the cursor on the last visible
    * row: listCursor 12 gives top 5, showing rows 5 to 12. Entry 3 appears only when a saved game
    * exists.
    */
   private void show(int page) {
      this.page = page;
      this.cursor = page == 1 ? this.listCursor : 0;
      this.top = Math.max(0, this.cursor - ROWS + 1);
      if (page == 0) {
         this.entries = GameMIDlet.recordExists(Game.STORE) ? new int[]{3, 4, 5, 6, 7, 8} : new int[]{4, 5, 6, 7, 8};
      }

   }

   private int count() {
      return this.page == 0 ? this.entries.length : (this.page == 1 ? 20 : 3);
   }

   /**
    * Fire, the left soft key and '5' all choose. Up and down wrap: with 5 entries, up from 0 gives
    * (0 + 5 - 1) % 5 = 4.
    */
   private void press(char key) {
      switch(key) {
      case 0:
      case 2:
      case '5':
         this.choose();
         break;
      case 1:
         this.show(0);
         break;
      case 5:
         this.cursor = (this.cursor + this.count() - 1) % this.count();
         break;
      case 6:
         this.cursor = (this.cursor + 1) % this.count();
      }

      // Scrolls just enough to keep the cursor among the eight shown rows. For example, a cursor
      // at 19 with top 0 gives top = min(19, max(0, 12)) = 12; wrapping to 0 sets top back to 0.
      this.top = Math.min(this.cursor, Math.max(this.top, this.cursor - ROWS + 1));
      this.requestRepaint();
   }

   /**
    * Choosing a puzzle or the saved game, or confirming the last entry, ends loop(); an option is
    * toggled and stored at once, and the menu stays open.
    */
   private void choose() {
      String[] texts = this.midlet.globalData;
      if (this.page == 1) {
         this.level = this.cursor;
         this.resume = false;
         this.midlet.selectedLevel = this.cursor;
         this.midlet.state = 2;
         this.choosing = false;
      } else if (this.page == 2) {
         if (this.cursor == 0) {
            GameMIDlet.soundOn = !GameMIDlet.soundOn;
         } else if (this.cursor == 1) {
            GameMIDlet.hintsOn = !GameMIDlet.hintsOn;
         } else {
            GameMIDlet.difficulty = GameMIDlet.difficulty == 0 ? 1 : 0;
         }

         this.midlet.saveSettings();
      } else {
         switch(this.entries[this.cursor]) {
         case 3:
            this.resume = true;
            this.midlet.state = 2;
            this.choosing = false;
            break;
         case 4:
            this.show(1);
            break;
         case 5:
            this.show(2);
            break;
         case 6:
            this.midlet.hasNewRecord();
            this.dialog(this.records(), 0);
            break;
         case 7:
            this.dialog(texts[18] + " " + GameMIDlet.version, 0);
            break;
         case 8:
            if (this.dialog(texts[19], 1) == 1) {
               this.midlet.running = false;
               this.choosing = false;
            }
         }
      }

   }

   private int dialog(String text, int mode) {
      return Dialog.show(text, this.midlet.smallFont, Dialog.bgColor, mode, this.midlet.dialogIcon, this.midlet.dialogIcon);
   }

   private String records() {
      String[] names = this.midlet.highScores;
      GameMIDlet progress = this.midlet;
      return this.midlet.globalData[6] + "\n" + names[0] + ": " + progress.bestScore + "\n" + names[1] + ": " + progress.score + "\n" + names[2] + ": " + progress.errors + "\n" + names[3] + ": " + progress.count + "\n" + names[4] + ": " + progress.gamesPlayed + "\n" + names[5] + ": " + progress.gamesWon + "\n" + names[6] + ": " + Game.clock(progress.elapsedTime) + "\n" + names[7] + ": " + progress.hints;
   }

   private String label(int row) {
      String[] texts = this.midlet.globalData;
      if (this.page == 0) {
         return texts[this.entries[row]];
      } else if (this.page == 1) {
         // puzzle[1] is 1 after a solve and 2 after a save, as Game sets them.
         int[] puzzle = this.midlet.puzzleStates[row];
         return texts[17] + " " + (row + 1) + " " + texts[14 + puzzle[0]] + (puzzle[1] == 1 ? " " + texts[27] : (puzzle[1] == 2 ? " " + texts[28] : ""));
      } else if (row == 2) {
         return texts[11] + ": " + texts[GameMIDlet.difficulty == 0 ? 14 : 15];
      }

      // Option rows 0 and 1 show texts[9] and texts[10], each followed by texts[12] when on and
      // texts[13] when off.
      return texts[9 + row] + ": " + texts[(row == 0 ? GameMIDlet.soundOn : GameMIDlet.hintsOn) ? 12 : 13];
   }

   public final void paint(Graphics g) {
      fillBackground(g, 14737632);
      this.midlet.drawTiledFrame(g, 0, 0, 128, 160, false);
      g.setColor(0);
      // The title is texts[2] on page 0 and texts[3 + page] otherwise, that is texts[4] or
      // texts[5].
      this.text(g, this.midlet.globalData[this.page == 0 ? 2 : 3 + this.page], 10);
      for(int row = this.top; row < this.count() && row < this.top + ROWS; ++row) {
         int y = 28 + (row - this.top) * 15;
         if (row == this.cursor) {
            GameMIDlet.drawFrame(g, 10, y - 1, 108, 15, Dialog.bgColor, 1);
            g.setColor(0);
         }

         this.text(g, this.label(row), y);
      }

   }

   private void text(Graphics g, String s, int y) {
      char[] chars = s.toCharArray();
      TextFont font = this.midlet.smallFont;
      font.draw(g, chars, 0, y, 128, 20, Graphics.TOP | Graphics.HCENTER, font.wrap(chars, 128));
   }
}
