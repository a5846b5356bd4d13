/*
 * The game, state 2. load() readies its resources, createBoard() draws the empty board,
 * start(level) starts a puzzle fresh and resume() resumes the saved game; play() runs it until the
 * player leaves, with midlet.state set to 1 (menu) or 2 (the next puzzle, in nextLevel). Each
 * puzzle of puzzles.data is a line of 81 cells: a given as its digit, any other cell as its
 * solution in letters ('a' is 1). The saved game is one record in its own store: level, the 81
 * cells, clock, errors, hints used.
 */
package z;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.sudoku.GameMIDlet;

/**
 * Game is both the Screen that ScreenManager paints and the Runnable that leave() starts on its
 * own thread to save. The play loop, paint and that saving thread all read the same cells, clock
 * and counters.
 */
public final class Game extends Screen implements Runnable {
   /**
    * The saved game's record store: run() writes it, resume() reads it, reset(true) and solve()
    * delete it, and Menu offers the resume entry only while it exists.
    */
   public static final String STORE = "sudokuGame";
   /**
    * The sound resources; sounds[0] is the music.
    */
   public String[] sounds;
   /**
    * Easy mode: a wrong digit is drawn in red.
    */
   public boolean easy;
   /**
    * Hints on: '*' writes the solution into the cell.
    */
   public boolean showHints;
   /**
    * Sound on: the music starts again after a pause.
    */
   public boolean soundOn;
   /**
    * The puzzle that "next puzzle" chose.
    */
   public int nextLevel;
   /**
    * puzzles keeps the array that Texts.load left in Texts.table, so load() must run before
    * setPuzzle, and again after release() clears it.
    */
   private GameMIDlet midlet;
   private String[] puzzles;
   private Image board;
   /**
    * The player's digits, 1 to 9, with 0 for an empty cell; cell x is row x / 9 and column x % 9.
    */
   private final byte[] cells = new byte[81];
   /**
    * Holds 1 to 9 for every cell, givens included, so it can be compared with cells directly.
    */
   private final byte[] solution = new byte[81];
   /**
    * Given cells are never changed by enter() or by '#'.
    */
   private final boolean[] given = new boolean[81];
   private int level;
   /**
    * Cell index 0 to 80; 40 is the centre, row 4 and column 4.
    */
   private int cursor;
   private int errors;
   private int hintsUsed;
   /**
    * Milliseconds played before clockStart; while paused, all that was played.
    */
   private long elapsed;
   /**
    * When the current running stretch began; time() adds now minus clockStart to elapsed only
    * while not paused.
    */
   private long clockStart;
   /**
    * Milliseconds of this puzzle already added to midlet.elapsedTime.
    */
   private long counted;
   /**
    * Keeps play() from counting a resumed game again in gamesPlayed.
    */
   private boolean resumed;

   public Game(GameMIDlet midlet) {
      this.midlet = midlet;
   }

   public final void load() {
      this.sounds = new String[]{"music.mid"};
      Texts.load("puzzles.data");
      this.puzzles = Texts.table;
   }

   /**
    * Cells are 12 pixels apart: thin grey lines at every multiple of 12, then 2-pixel black lines
    * at 0, 36, 72 and 108, so the last line ends at 110, the image size.
    */
   public final void createBoard() {
      this.board = Image.createImage(110, 110);
      Graphics g = this.board.getGraphics();
      g.setColor(16777215);
      g.fillRect(0, 0, 110, 110);
      g.setColor(8421504);
      for(int k = 1; k < 9; ++k) {
         g.fillRect(k * 12, 0, 1, 110);
         g.fillRect(0, k * 12, 110, 1);
      }

      g.setColor(0);
      for(int k = 0; k < 10; k += 3) {
         g.fillRect(k * 12, 0, 2, 110);
         g.fillRect(0, k * 12, 110, 2);
      }

   }

   /**
    * Clears the counters shared by start() and resume(); only a new game deletes the saved record.
    */
   public final void reset(boolean newGame) {
      this.cursor = 40;
      this.elapsed = 0L;
      this.counted = 0L;
      this.clockStart = System.currentTimeMillis();
      this.errors = 0;
      this.hintsUsed = 0;
      this.midlet.paused = false;
      if (newGame) {
         GameMIDlet.deleteRecords(STORE);
         this.midlet.refreshStates();
      }

   }

   /**
    * Digits sort before lowercase letters, so ch <= '9' picks the givens; for example '5' gives a
    * given 5, and 'c' gives 'c' - 'a' + 1 = 3.
    */
   public final void setPuzzle(int level) {
      this.level = level;
      String line = this.puzzles[level];
      for(int x = 0; x < 81; ++x) {
         char ch = line.charAt(x);
         this.given[x] = ch <= '9';
         this.solution[x] = (byte)(this.given[x] ? ch - '0' : ch - 'a' + 1);
      }

   }

   /**
    * reset(true) runs first, so the old saved game is gone before the new puzzle is shown; only
    * the givens are filled in.
    */
   public final void start(int level) {
      this.reset(true);
      this.setPuzzle(level);
      for(int x = 0; x < 81; ++x) {
         this.cells[x] = this.given[x] ? this.solution[x] : 0;
      }

      this.resumed = false;
   }

   /**
    * Reads the fields in the order run() writes them. elapsed and counted both get the saved time,
    * so addTime() adds only time played after the resume to midlet.elapsedTime. resumed becomes
    * true only when the whole record was read.
    */
   public final void resume() {
      this.reset(false);
      try {
         DataInputStream dis = GameMIDlet.readRecord(STORE);
         this.setPuzzle(dis.readInt());
         dis.readFully(this.cells);
         this.elapsed = this.counted = dis.readLong();
         this.errors = dis.readInt();
         this.hintsUsed = dis.readInt();
         dis.close();
         this.resumed = true;
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Polls the shared key queue every 10 ms. Only presses (kind 0) reach press(), and releases are
    * drained unused. The inner loop also checks playing, so keys that arrive after leave() or
    * solve() stay queued.
    */
   public final void play() {
      Screen.setCurrent(this);
      this.midlet.playing = true;
      if (!this.resumed) {
         ++this.midlet.gamesPlayed;
      }

      // Resets the start here so that time spent before play() is not counted.
      this.clockStart = System.currentTimeMillis();
      // -1 never equals a real second, so the first pass always repaints.
      long shown = -1L;
      while(this.midlet.playing) {
         while(Dialog.keys.pending && this.midlet.playing) {
            char key = Dialog.keys.next();
            if (Dialog.keys.kind == 0) {
               this.press(key);
            }
         }

         // The clock is redrawn each second.
         long second = this.time() / 1000L;
         if (second != shown) {
            shown = second;
            this.requestRepaint();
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
    * Freezes the clock: while paused, time() returns elapsed, and the next key press restarts it
    * in press().
    */
   public final void pause() {
      if (!this.midlet.paused) {
         this.elapsed = this.time();
         this.midlet.paused = true;
         Sound.getInstance().stop();
         this.requestRepaint();
      }

   }

   /**
    * Drops the board and the puzzle table; createBoard() and load() must run again before the next
    * play().
    */
   public final void release() {
      Sound.getInstance().stop();
      this.board = null;
      this.puzzles = null;
   }

   /**
    * Writes the saved game; Dialog.showAndWait shows the saving text while it runs.
    */
   public final void run() {
      // The field order here must match resume(): level, the 81 cells, clock, errors, hints.
      try {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);
         dos.writeInt(this.level);
         dos.write(this.cells);
         dos.writeLong(this.time());
         dos.writeInt(this.errors);
         dos.writeInt(this.hintsUsed);
         GameMIDlet.writeRecord(STORE, baos);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      // Column 1 set to 2 marks the puzzle as saved; Menu labels it with texts[28], and a solve
      // later overwrites it with 1.
      this.midlet.puzzleStates[this.level][1] = 2;
      this.addTime();
      this.midlet.saveProgress();
   }

   /**
    * For example, with elapsed 30000 and clockStart 10 seconds ago, time() gives 40000.
    */
   private long time() {
      return this.midlet.paused ? this.elapsed : this.elapsed + System.currentTimeMillis() - this.clockStart;
   }

   /**
    * Adds what was played since the last call to midlet.elapsedTime and gives the puzzle's time.
    */
   private long addTime() {
      // For example, with counted 40000 and 55000 played, 15000 is added and counted becomes
      // 55000, so run() and solve() never add the same span twice.
      long played = this.time();
      this.midlet.elapsedTime += played - this.counted;
      this.counted = played;
      return played;
   }

   /**
    * For example, 125000 ms is 125 s, which shows as "2:05".
    */
   static String clock(long ms) {
      long seconds = ms / 1000L;
      return seconds / 60L + (seconds % 60L < 10L ? ":0" : ":") + seconds % 60L;
   }

   private void press(char key) {
      // While paused, any key only resumes play; the key itself is not acted on.
      if (this.midlet.paused) {
         this.clockStart = System.currentTimeMillis();
         this.midlet.paused = false;
         if (this.soundOn) {
            Sound.getInstance().play(this.sounds[0]);
         }
      } else if (key >= '1' && key <= '9') {
         this.enter((byte)(key - '0'));
      } else {
         // Codes 3 to 6 are KeyQueue's arrows; the cursor stops at the board's edges and never
         // wraps.
         switch(key) {
         case 1:
            this.leave();
            break;
         case 3:
            if (this.cursor % 9 > 0) {
               --this.cursor;
            }
            break;
         case 4:
            if (this.cursor % 9 < 8) {
               ++this.cursor;
            }
            break;
         case 5:
            if (this.cursor > 8) {
               this.cursor -= 9;
            }
            break;
         case 6:
            if (this.cursor < 72) {
               this.cursor += 9;
            }
            break;
         case '#':
            if (!this.given[this.cursor]) {
               this.cells[this.cursor] = 0;
            }
            break;
         // A hint is counted only when the cell is wrong or empty, so a correct cell costs
         // nothing.
         case '*':
            if (this.showHints && this.cells[this.cursor] != this.solution[this.cursor]) {
               ++this.hintsUsed;
               ++this.midlet.hints;
               this.enter(this.solution[this.cursor]);
            }
         }
      }

      this.requestRepaint();
   }

   /**
    * Each wrong digit counts as an error, even when the same one is typed again. A correct digit
    * starts a scan that stops at the first cell that differs from the solution, so solve() runs
    * only when all 81 match.
    */
   private void enter(byte digit) {
      if (!this.given[this.cursor]) {
         this.cells[this.cursor] = digit;
         if (digit != this.solution[this.cursor]) {
            ++this.errors;
         } else {
            int x = 0;
            while(x < 81 && this.cells[x] == this.solution[x]) {
               ++x;
            }

            if (x == 81) {
               this.solve();
            }
         }
      }

   }

   /**
    * Mode 1 asks a question and gives 1 for yes. The saving thread starts before showAndWait,
    * which shows the saving text while that thread runs; state 1 then returns to the menu.
    */
   private void leave() {
      String[] texts = this.midlet.globalData;
      if (this.dialog(texts[20], 1) == 1) {
         Thread saving = new Thread(this);
         saving.start();
         try {
            Dialog.showAndWait(texts[21], this.midlet.smallFont, Dialog.bgColor, saving);
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         this.midlet.state = 1;
         this.midlet.playing = false;
      }

   }

   /**
    * Scores the solved puzzle (1000, less 50 an error, 100 a hint and 1 a second, never below 0),
    * records it and offers the next one.
    */
   private void solve() {
      Sound.getInstance().stop();
      long played = this.addTime();
      // For example, 2 errors, 1 hint and 300 s give 1000 - 100 - 100 - 300 = 500.
      int score = Math.max(0, 1000 - 50 * this.errors - 100 * this.hintsUsed - (int)(played / 1000L));
      int[] row = this.midlet.puzzleStates[this.level];
      // Column 1 set to 1 marks the puzzle as solved; Menu labels it with texts[27].
      row[1] = 1;
      row[2] = this.errors;
      row[3] = score;
      ++this.midlet.gamesWon;
      Solved.any = true;
      // The finished game's save is deleted, so the menu stops offering to resume it.
      GameMIDlet.deleteRecords(STORE);
      String[] texts = this.midlet.globalData;
      if (this.midlet.hasNewRecord()) {
         this.midlet.bestScore = this.midlet.score;
         this.dialog(texts[23], 0);
      }

      this.midlet.saveProgress();
      this.dialog(texts[22] + " " + score, 0);
      if (this.dialog(texts[24], 1) == 1) {
         // Wraps around, so puzzle 19 leads to puzzle 0.
         this.nextLevel = (this.level + 1) % 20;
         this.midlet.state = 2;
      } else {
         this.midlet.state = 1;
      }

      this.midlet.playing = false;
   }

   /**
    * Mode 0 only shows the text; mode 1 asks, and the answer comes back as Dialog.show's result.
    */
   private int dialog(String text, int mode) {
      return Dialog.show(text, this.midlet.smallFont, Dialog.bgColor, mode, this.midlet.dialogIcon, this.midlet.dialogIcon);
   }

   /**
    * The board image sits at (9, 22). The cursor's 10 by 10 highlight at 11 + column * 12 falls
    * inside the grid lines. Givens are drawn in colour 0; in easy mode a wrong digit is drawn in
    * red; any other digit is drawn in 192.
    */
   public final void paint(Graphics g) {
      fillBackground(g, 14737632);
      this.midlet.drawTiledFrame(g, 0, 0, 128, 160, false);
      g.drawImage(this.board, 9, 22, Graphics.TOP | Graphics.LEFT);
      g.setColor(16777088);
      g.fillRect(11 + this.cursor % 9 * 12, 24 + this.cursor / 9 * 12, 10, 10);
      // Centres a font line in the 12-pixel cell height.
      int digitY = 23 + (12 - this.midlet.smallFont.height) / 2;
      for(int x = 0; x < 81; ++x) {
         if (this.cells[x] != 0) {
            g.setColor(this.given[x] ? 0 : (this.easy && this.cells[x] != this.solution[x] ? 16711680 : 192));
            this.text(g, String.valueOf(this.cells[x]), 10 + x % 9 * 12, digitY + x / 9 * 12, 12);
         }
      }

      String[] texts = this.midlet.globalData;
      g.setColor(0);
      this.text(g, texts[17] + " " + (this.level + 1) + "  " + clock(this.time()), 8, 6, 112);
      this.text(g, texts[25] + ": " + this.errors, 8, 136, 112);
      // While paused, a framed notice is drawn over the board.
      if (this.midlet.paused) {
         GameMIDlet.drawFrame(g, 14, 58, 100, 44, Dialog.bgColor, 2);
         g.setColor(0);
         this.text(g, texts[26], 14, 64, 100);
      }

   }

   /**
    * Centres s between x and x + w and draws only the lines that fit in 40 pixels.
    */
   private void text(Graphics g, String s, int x, int y, int w) {
      char[] chars = s.toCharArray();
      TextFont font = this.midlet.smallFont;
      font.draw(g, chars, x, y, w, 40, Graphics.TOP | Graphics.HCENTER, font.wrap(chars, w));
   }
}
