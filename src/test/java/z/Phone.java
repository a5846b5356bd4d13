/*
 * Test helper: starts GameMIDlet once per JVM in MicroEmulator's headless host, as the phone does,
 * presses keys through the host's display and reads the game's saved record.
 */
package z;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import z.playw.sudoku.GameMIDlet;

public abstract class Phone {
   static final int LEFT_SOFT = -6;
   static final int RIGHT_SOFT = -7;
   static final int UP = -1;
   static final int DOWN = -2;
   static final int LEFT = -3;
   static final int RIGHT = -4;
   static final int FIRE = -5;
   static GameMIDlet midlet;
   static int cursor;

   @BeforeClass
   public static void start() {
      if (midlet == null) {
         Headless.main(new String[]{"--appclassloader", "system", GameMIDlet.class.getName()});
         waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
         midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
      }
   }

   static void waitFor(BooleanSupplier condition) {
      long end = System.currentTimeMillis() + 10000L;
      while(!condition.getAsBoolean() && System.currentTimeMillis() < end) {
         sleep(10L);
      }

      assertTrue(condition.getAsBoolean());
   }

   /**
    * Presses and releases each key, and waits for the screen's loop to take it.
    */
   static void keys(int... codes) {
      DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
      for(int code : codes) {
         display.keyPressed(code);
         display.keyReleased(code);
         sleep(20L);
         waitFor(() -> !Dialog.keys.pending);
      }
   }

   /**
    * Waits for the dialog with this text and closes it with key.
    */
   static void answer(String text, int key) {
      waitFor(() -> Dialog.current != null && text.equals(Dialog.text));
      keys(key);
      waitFor(() -> Dialog.current == null || !text.equals(Dialog.text));
   }

   static void waitForMenu() {
      waitFor(() -> Screen.manager.current instanceof Menu);
   }

   /**
    * From the menu's first entry, starts the puzzle through New game and its list.
    */
   static void play(int puzzle) {
      waitForMenu();
      if (GameMIDlet.recordExists(Game.STORE)) {
         keys(DOWN);
      }

      keys(FIRE);
      for(int x = midlet.selectedLevel; x != puzzle; x = (x + 1) % 20) {
         keys(DOWN);
      }

      keys(FIRE);
      waitFor(() -> Screen.manager.current instanceof Game && midlet.playing);
      cursor = 40;
   }

   static void moveTo(int cell) {
      for(; cursor / 9 < cell / 9; cursor += 9) {
         keys(DOWN);
      }

      for(; cursor / 9 > cell / 9; cursor -= 9) {
         keys(UP);
      }

      for(; cursor < cell; ++cursor) {
         keys(RIGHT);
      }

      for(; cursor > cell; --cursor) {
         keys(LEFT);
      }

   }

   /**
    * The puzzle's line of puzzles.data: a given is its digit, any other cell its solution as 'a'..'i'.
    */
   static String puzzle(int level) throws Exception {
      return new String(Resources.getInstance().loadBytes("puzzles.data"), "UTF-8").split("\n")[level];
   }

   static int solution(String puzzle, int cell) {
      char ch = puzzle.charAt(cell);
      return ch <= '9' ? ch - '0' : ch - 'a' + 1;
   }

   static void saveAndLeave() {
      keys(RIGHT_SOFT, LEFT_SOFT);
      waitForMenu();
   }

   /**
    * The saved game: level, 81 cells, clock, errors, hints used.
    */
   static DataInputStream saved() {
      return GameMIDlet.readRecord(Game.STORE);
   }

   static void sleep(long ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException ex) {
         throw new RuntimeException(ex);
      }
   }
}
