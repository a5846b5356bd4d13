/*
 * Starts the game, loads stored options and progress, and drives the app through a state loop on
 * its own thread. The constructor loads progress, images, fonts and settings, puts Screen.manager
 * on the display and starts run. run repeatedly executes the branch for state: 0 builds the
 * loader; 1 frees the loader and game and shows the menu; 2 takes the chosen level and options
 * from the menu, frees it, and builds or reuses the game. Options and progress each persist as one
 * record in their own store through writeRecord and readRecord, with fixed field orders that the
 * load and save methods must keep in step.
 */
package z.playw.sudoku;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import z.Game;
import z.Loader;
import z.Menu;
import z.Resources;
import z.Screen;
import z.Solved;
import z.Sound;
import z.Splash;
import z.TextFont;
import z.Texts;

public class GameMIDlet extends MIDlet implements Runnable {
   public Display display;
   public Loader loader;
   public Menu menu;
   public Game game;
   public Thread thread;
   /**
    * Twenty puzzle rows of four ints. Column 0 comes from diffi.dat, refreshStates maps a column 1
    * value of 2 to 0 or 1, and hasNewRecord sums columns 2 and 3 into errors and score.
    */
   public int[][] puzzleStates = new int[20][4];
   public int gamesPlayed = 0;
   public int gamesWon = 0;
   public int score = 0;
   public int errors = 0;
   public int count = 0;
   public int bestScore = 0;
   public long elapsedTime = 0L;
   public int hints = 0;
   public boolean playing = false;
   public boolean paused = false;
   public String playerName = "";
   public Image horizontalBorder;
   public static Image verticalBorder;
   public Image corner;
   public Image dialogIcon;
   public TextFont smallFont;
   public String[] globalData;
   public String[] highScores;
   public static boolean soundOn;
   public static boolean hintsOn;
   public static int difficulty;
   public boolean running = true;
   public int selectedLevel = 0;
   public static String version = "";
   public int state = 0;

   static {
      soundOn = true;
      hintsOn = false;
      // run treats difficulty 0 as easy; this default is 0, but loadSettings falls back to 1.
      GameMIDlet.difficulty = 0;
   }

   /**
    * Order matters here. loadSettings runs after loadProgress and fills playerName, so the
    * zedalias property supplies a name only when none is saved. The thread starts last so that run
    * sees every field set.
    */
   public GameMIDlet() {
      GameMIDlet.version = this.getAppProperty("MIDlet-Version");
      if (GameMIDlet.version == null) {
         GameMIDlet.version = "NULL";
      }

      this.loadProgress();
      this.loadResources();
      this.loadSettings();
      if (this.playerName.equals("")) {
         this.playerName = this.getAppProperty("zedalias");
      }

      // getAppProperty returns null for an absent property, so the name falls back to empty.
      if (this.playerName == null) {
         this.playerName = "";
      }

      Solved.update(this);
      this.display = Display.getDisplay(this);
      this.display.setCurrent(Screen.manager);
      this.thread = new Thread(this);
      this.thread.start();
   }

   public final void loadResources() {
      this.dialogIcon = Resources.getInstance().loadImage("remate.png");
      this.corner = Resources.getInstance().loadImage("esquinas.png");
      GameMIDlet.verticalBorder = Resources.getInstance().loadImage("marcov.png");
      this.horizontalBorder = Resources.getInstance().loadImage("marcoh.png");
      // Each Texts.load(name) call leaves its result in the static Texts.table, and the next call
      // overwrites it, so each array is captured right after its load.
      Texts.load("gameGlobal.data");
      this.smallFont = TextFont.create(Resources.getInstance().loadBytes("smallfont_reduced.nfont"));
      this.globalData = Texts.table;
      Texts.load("HighScores.data");
      this.highScores = Texts.table;
   }

   /**
    * Rewrites each entry in place and returns the same array.
    */
   public static String[] decodeStrings(String[] orig) {
      for(int i = 0; i < orig.length; ++i) {
         orig[i] = Texts.replace(orig[i], "¬", "\n");
      }

      return orig;
   }

   /**
    * Fills the rectangle, then draws a bevel of the given thickness: top and left edges 50
    * lighter, bottom and right edges 100 darker, both through adjustColor.
    */
   public static void drawFrame(Graphics g, int x, int y, int w, int h, int color, int thickness) {
      g.setColor(color);
      g.fillRect(x, y, w, h);
      int light = adjustColor(color, 50);
      int dark = adjustColor(color, -100);
      g.setColor(light);
      g.fillRect(x, y, thickness, h);
      g.fillRect(x, y, w, thickness);
      g.setColor(dark);
      g.fillRect(x, y + h - thickness, w, thickness);
      g.fillRect(x + w - thickness, y, thickness, h);
   }

   /**
    * Adds value to each red, green and blue byte, clamps each to 0..255, and forces alpha to
    * opaque. For example, 0x808080 with 50 gives 0xFFB2B2B2, and with -200 every channel clamps to
    * 0.
    */
   public static int adjustColor(int color, int value) {
      int blue = (color & 255) + value;
      int green = ((color & 0xFF00) >> 8) + value;
      int red = ((color & 0xFF0000) >> 16) + value;
      if (blue > 255) {
         blue = 255;
      }

      if (blue < 0) {
         blue = 0;
      }

      if (green > 255) {
         green = 255;
      }

      if (green < 0) {
         green = 0;
      }

      if (red > 255) {
         red = 255;
      }

      if (red < 0) {
         red = 0;
      }

      return 0xFF000000 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
   }

   /**
    * Tiles horizontalBorder along the top and bottom and verticalBorder down both sides, using
    * whole tiles only, so w 100 with 16 px tiles covers 96 px. A full-screen width or height (128
    * or 160) gets one extra tile to cover the remainder.
    */
   public final void drawTiledFrame(Graphics g, int x, int y, int w, int h, boolean head) {
      int across = w / horizontalBorder.getWidth();
      int down = h / verticalBorder.getHeight();
      if (w >= 128) {
         ++across;
      }

      if (h >= 160) {
         ++down;
      }

      for(int tile = 0; tile < across; ++tile) {
         g.drawImage(horizontalBorder, x + tile * horizontalBorder.getWidth(), y, Graphics.TOP | Graphics.LEFT);
         g.drawImage(horizontalBorder, x + tile * horizontalBorder.getWidth(), y + h - horizontalBorder.getHeight(), Graphics.TOP | Graphics.LEFT);
      }

      for(int tile = 0; tile < down; ++tile) {
         g.drawImage(verticalBorder, x, y + tile * verticalBorder.getHeight(), Graphics.TOP | Graphics.LEFT);
         g.drawImage(verticalBorder, x + w - verticalBorder.getWidth(), y + tile * verticalBorder.getHeight(), Graphics.TOP | Graphics.LEFT);
      }

      int inset = 0;
      // With head set, the corners are inset by the vertical border's width and only the top two
      // are drawn.
      if (head) {
         inset = verticalBorder.getWidth();
      }

      g.drawImage(this.corner, x + inset, y + inset, Graphics.TOP | Graphics.LEFT);
      if (!head) {
         g.drawImage(this.corner, x + inset, y + h - this.corner.getHeight() - inset, Graphics.TOP | Graphics.LEFT);
      }

      g.drawImage(this.corner, x + w - inset - this.corner.getWidth(), y + inset, Graphics.TOP | Graphics.LEFT);
      if (!head) {
         g.drawImage(this.corner, x + w - inset - this.corner.getWidth(), y + h - inset - this.corner.getHeight(), Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Reads 20 bytes from diffi.dat into column 0 of puzzleStates; read returns -1 past the end, so
    * a short file fills the remaining rows with -1. A failure prints the trace and keeps the
    * values read so far.
    */
   public final void loadDifficulty() {
      try {
         DataInputStream dis = new DataInputStream(new ByteArrayInputStream(Resources.getInstance().loadBytes("diffi.dat")));

         for(int x = 0; x < 20; ++x) {
            this.puzzleStates[x][0] = dis.read();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Record layout: sound byte, hints byte, difficulty byte, then playerName in modified UTF-8. A
    * missing record or any read error restores the defaults: sound on, hints off, difficulty 1 and
    * an empty name.
    */
   public final void loadSettings() {
      try {
         DataInputStream dis;
         if ((dis = readRecord("sudokuOption")) != null) {
            int i = dis.read();
            // Only the value 1 counts as on.
            if (i == 1) {
               soundOn = true;
            } else {
               soundOn = false;
            }

            i = dis.read();
            if (i == 1) {
               hintsOn = true;
            } else {
               hintsOn = false;
            }

            i = dis.read();
            difficulty = i;
            this.playerName = dis.readUTF();
            dis.close();
         } else {
            soundOn = true;
            hintsOn = false;
            difficulty = 1;
            this.playerName = "";
         }
      } catch (Exception ex) {
         soundOn = true;
         hintsOn = false;
         difficulty = 1;
         this.playerName = "";
      }

   }

   /**
    * Writes the same layout loadSettings reads and replaces the whole stored record.
    */
   public final void saveSettings() {
      try {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);
         dos.write(soundOn ? 1 : 0);
         dos.write(hintsOn ? 1 : 0);
         dos.write(difficulty);
         dos.writeUTF(this.playerName);
         writeRecord("sudokuOption", baos);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   // Stores the given sound flag, keeping the other saved options.
   public final void saveSettings(boolean sound) {
      // The old record is read first so that hints, difficulty and name carry over, and playerName
      // is reloaded from it too. Without a record, hints off and difficulty 1 are used.
      try {
         DataInputStream dis = null;
         boolean lastSound = false;
         int lastHints = 0;
         int lastDifficulty = 1;

         try {
            dis = readRecord("sudokuOption");
         } catch (Exception ignored) {
         }

         if (dis != null) {
            int i = dis.read();
            if (i == 1) {
               lastSound = true;
            } else {
               lastSound = false;
            }

            i = dis.read();
            if (i == 1) {
               lastHints = 1;
            } else {
               lastHints = 0;
            }

            i = dis.read();
            lastDifficulty = i;
            this.playerName = dis.readUTF();
            dis.close();
         } else {
            lastSound = true;
            lastHints = 0;
            lastDifficulty = 1;
         }

         // Only the sound byte takes the new value.
         lastSound = sound;
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);
         dos.write(lastSound ? 1 : 0);
         dos.write(lastHints != 0 ? 1 : 0);
         dos.write(lastDifficulty);
         dos.writeUTF(this.playerName);
         writeRecord("sudokuOption", baos);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Record layout: gamesPlayed, gamesWon, score and bestScore as ints, elapsedTime as a long,
    * hints, then 20 rows of four ints, 348 bytes in all. The record is written only after every
    * row, so a failure part way stores nothing.
    */
   public final void saveProgress() {
      try {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(baos);
         dos.writeInt(this.gamesPlayed);
         dos.writeInt(this.gamesWon);
         dos.writeInt(this.score);
         dos.writeInt(this.bestScore);
         dos.writeLong(this.elapsedTime);
         dos.writeInt(this.hints);

         for(int x = 0; x < 20; ++x) {
            dos.writeInt(this.puzzleStates[x][0]);
            dos.writeInt(this.puzzleStates[x][1]);
            dos.writeInt(this.puzzleStates[x][2]);
            dos.writeInt(this.puzzleStates[x][3]);
         }

         writeRecord("sudokuInfo", baos);
      } catch (Exception ex) {
         System.out.println("e");
         ex.printStackTrace();
      }

   }

   /**
    * Recomputes score as the sum of column 3 and errors as the sum of column 2, counting rows
    * where either is positive, then reports whether score beats bestScore. The totals are zeroed
    * first, so when Solved.any is false they stay 0 and false is returned; bestScore is not updated
    * here.
    */
   public final boolean hasNewRecord() {
      boolean newRecord = false;
      this.score = 0;
      this.errors = 0;
      this.count = 0;
      if (!Solved.any) {
         return false;
      } else {
         for(int x = 0; x < 20; ++x) {
            this.score += this.puzzleStates[x][3];
            this.errors += this.puzzleStates[x][2];
            if (this.puzzleStates[x][2] > 0 || this.puzzleStates[x][3] > 0) {
               ++this.count;
            }
         }

         if (this.score > this.bestScore) {
            newRecord = true;
         }

         return newRecord;
      }
   }

   /**
    * Reads fields in the same order saveProgress writes them. A missing record or any read failure
    * reloads column 0 from diffi.dat and writes a fresh record with whatever the fields then hold.
    */
   public final void loadProgress() {
      try {
         DataInputStream dis;
         if ((dis = readRecord("sudokuInfo")) != null) {
            this.gamesPlayed = dis.readInt();
            this.gamesWon = dis.readInt();
            this.score = dis.readInt();
            this.bestScore = dis.readInt();
            this.elapsedTime = dis.readLong();
            this.hints = dis.readInt();

            for(int x = 0; x < 20; ++x) {
               this.puzzleStates[x][0] = dis.readInt();
               this.puzzleStates[x][1] = dis.readInt();
               this.puzzleStates[x][2] = dis.readInt();
               this.puzzleStates[x][3] = dis.readInt();
            }
         } else {
            this.loadDifficulty();
            this.saveProgress();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         this.loadDifficulty();
         this.saveProgress();
      }

   }

   /**
    * Rows whose column 1 is 2 become 1 if column 2 is positive, else 0; other values are kept.
    */
   public final void refreshStates() {
      for(int x = 0; x < 20; ++x) {
         if (this.puzzleStates[x][1] == 2) {
            this.puzzleStates[x][1] = this.puzzleStates[x][2] > 0 ? 1 : 0;
         }
      }

   }

   /**
    * True only when the store opens and holds at least one record; a missing store or any other
    * error gives false.
    */
   public static boolean recordExists(String name) {
      try {
         RecordStore rs = RecordStore.openRecordStore(name, false);
         RecordEnumeration enumeration = rs.enumerateRecords(null, null, false);
         int records = enumeration.numRecords();
         rs.closeRecordStore();
         if (records > 0) {
            return true;
         }
      } catch (RecordStoreNotFoundException ex) {
         return false;
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return false;
   }

   /**
    * Removes every record but keeps the store; any error, including a missing store, is only
    * printed.
    */
   public static void deleteRecords(String name) {
      try {
         RecordStore rs = RecordStore.openRecordStore(name, false);
         RecordEnumeration enumeration = rs.enumerateRecords(null, null, false);

         while(enumeration.hasNextElement()) {
            rs.deleteRecord(enumeration.nextRecordId());
         }

         rs.closeRecordStore();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Creates the store if needed and deletes every existing record before adding the new one, so
    * each store holds at most one record and readRecord can take the first.
    */
   public static void writeRecord(String name, ByteArrayOutputStream baos) {
      try {
         RecordStore rs = RecordStore.openRecordStore(name, true);
         RecordEnumeration enumeration = rs.enumerateRecords(null, null, false);

         while(enumeration.hasNextElement()) {
            rs.deleteRecord(enumeration.nextRecordId());
         }

         byte[] barr = baos.toByteArray();
         rs.addRecord(barr, 0, barr.length);
         rs.closeRecordStore();
         baos.close();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Returns a stream over the first enumerated record, or null on any exception, including a
    * missing store or one with no records.
    */
   public static DataInputStream readRecord(String name) {
      try {
         RecordStore rs = RecordStore.openRecordStore(name, false);
         RecordEnumeration enumeration = rs.enumerateRecords(null, null, false);
         ByteArrayInputStream bais = new ByteArrayInputStream(enumeration.nextRecord());
         rs.closeRecordStore();
         return new DataInputStream(bais);
      } catch (Exception ex) {
         return null;
      }
   }

   public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
   }

   public final void quit() {
      try {
         this.destroyApp(true);
         this.notifyDestroyed();
      } catch (MIDletStateChangeException ex) {
         ex.printStackTrace();
      }

   }

   public void pauseApp() {
      Game current = this.game;
      if (current != null) {
         current.pause();
      }
   }

   /**
    * Shows the shared manager again each time the app is started or resumed.
    */
   public void startApp() {
      this.display.setCurrent(Screen.manager);
   }

   /**
    * Loops until running is false, then quits. Each pass runs the branch for the current state,
    * and sound resets to true at the start of every pass.
    */
   public void run() {
      while(this.running) {
         boolean sound = true;
         switch(this.state) {
         case 0:
            this.loader = new Loader(this);
            this.loader.start();
            break;
         case 1:
            // When leaving a game, Sound.getInstance().stop() is called and the loader and game are
            // released before the menu appears.
            if (this.game != null) {
               Sound.getInstance().stop();
            }

            if (this.loader != null) {
               this.loader.release();
               this.loader = null;
               System.gc();
            }

            if (this.game != null) {
               this.game.release();
               this.game = null;
               System.gc();
            }

            // The menu is built once and then reused; a reused menu is pointed at selectedLevel
            // and made current again. Settings are reloaded on both paths.
            if (this.menu == null) {
               this.menu = new Menu(this);
               this.menu.open();
               this.menu.select(this.selectedLevel);
               this.loadSettings();
            } else {
               this.menu.select(this.selectedLevel);
               this.loadSettings();
               Screen.setCurrent(this.menu);
            }

            this.menu.requestRepaint();
            Screen.manager.serviceRepaints();
            this.menu.loop();
            break;
         case 2:
            int level = 0;
            boolean resume = false;
            boolean showHints = false;
            boolean easy = false;
            // Menu choices are copied into locals before menu.release() runs and the menu is
            // dropped. With no menu, the values stay level 0, no resume, no hints, sound on and not
            // easy.
            if (this.menu != null) {
               level = this.menu.level;
               resume = this.menu.resume;
               showHints = hintsOn;
               sound = soundOn;
               easy = difficulty == 0;
               Sound.getInstance().stop();
               this.menu.release();
               this.menu = null;
               System.gc();
            }

            // For the first game, a new Game is set up behind a Splash showing splash2.png; resume
            // calls resume(), otherwise start(level). soundOn is set before createBoard(), and
            // sound starts only after splash.close().
            if (this.game == null) {
               this.game = new Game(this);
               Splash splash = new Splash(this.game, 8, 140, this.globalData[0], this.smallFont);
               splash.show();
               splash.image = Resources.getInstance().loadImage("splash2.png");
               this.game.load();
               this.game.easy = easy;
               this.game.showHints = showHints;
               if (resume) {
                  this.game.resume();
               } else {
                  this.game.start(level);
               }

               this.game.soundOn = sound;
               this.game.createBoard();
               splash.close();
               System.gc();
               if (sound) {
                  Sound.getInstance().play(this.game.sounds[0]);
               }
            } else {
               // A reused game calls reset(true) before start(level) for a new puzzle, then applies
               // setPuzzle and start with nextLevel after the sound flag is set.
               Splash splash = new Splash(this.game, 8, 140, this.globalData[0], this.smallFont);
               splash.show();
               splash.image = Resources.getInstance().loadImage("splash2.png");
               this.game.load();
               this.game.easy = easy;
               this.game.showHints = showHints;
               if (resume) {
                  this.game.resume();
               } else {
                  this.game.reset(true);
                  this.game.start(level);
               }

               if (sound) {
                  Sound.getInstance().play(this.game.sounds[0]);
               }

               this.game.soundOn = sound;
               this.game.setPuzzle(this.game.nextLevel);
               this.game.start(this.game.nextLevel);
               splash.close();
               System.gc();
            }

            this.game.play();
         }
      }

      // Reached only once running is false.
      this.quit();
   }
}
