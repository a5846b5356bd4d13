/*
 * The game's jobs through the running MIDlet: digits and errors, save and resume, hints, easy mode,
 * solving and the next puzzle, pause.
 */
package z;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import z.playw.sudoku.GameMIDlet;

/**
 * Methods run in name order because they share one MIDlet: b requires hints to start off and
 * toggles them twice so they end as they began, while c turns easy mode on and leaves it on for d
 * and e.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest extends Phone {
   @BeforeClass
   public static void toMenu() {
      // The superclass start-up runs first and launches the MIDlet; its opening dialog must be
      // answered before the menu appears.
      answer(midlet.globalData[1], RIGHT_SOFT);
   }

   /**
    * The first cell from cell on that is not a given.
    */
   static int empty(String puzzle, int cell) {
      // Givens are digits and any other cell is a letter, so the loop stops at the first letter;
      // if none follows, charAt throws.
      while(puzzle.charAt(cell) <= '9') {
         ++cell;
      }

      return cell;
   }

   /**
    * Toggles an entry of the options page and goes back to the main entries.
    */
   static void option(int row) {
      waitForMenu();
      // A saved game adds a first entry to the menu, so one extra DOWN is needed to reach the same
      // entries.
      if (GameMIDlet.recordExists(Game.STORE)) {
         keys(DOWN);
      }

      // One DOWN past New game reaches the options, and row counts DOWN steps from the first entry
      // of that page.
      keys(DOWN, FIRE);
      for(int x = 0; x < row; ++x) {
         keys(DOWN);
      }

      // FIRE toggles the entry and RIGHT_SOFT returns to the menu.
      keys(FIRE, RIGHT_SOFT);
   }

   @Test
   public void a_savedGameComesBackWithItsDigitsClockAndErrors() throws Exception {
      play(1);
      String puzzle = puzzle(1);
      int right = empty(puzzle, 0);
      int wrong = empty(puzzle, right + 1);
      moveTo(right);
      keys('0' + solution(puzzle, right));
      moveTo(wrong);
      // solution % 9 + 1 always differs from the solution and stays in 1..9; for example, 9 gives
      // 1 and 4 gives 5.
      keys('0' + solution(puzzle, wrong) % 9 + 1);
      saveAndLeave();
      byte[] cells = new byte[81];
      for(int x = 0; x < 81; ++x) {
         // Givens and the correctly filled cell are saved as their digit, and other empty cells as
         // 0.
         cells[x] = (byte)(puzzle.charAt(x) <= '9' || x == right ? solution(puzzle, x) : 0);
      }

      cells[wrong] = (byte)(solution(puzzle, wrong) % 9 + 1);
      DataInputStream in = saved();
      assertEquals(1, in.readInt());
      byte[] stored = new byte[81];
      in.readFully(stored);
      assertArrayEquals(cells, stored);
      long time = in.readLong();
      // The single wrong digit is counted as one error.
      assertEquals(1, in.readInt());
      assertEquals(2, midlet.puzzleStates[1][1]);
      // With a saved game, FIRE on the first entry resumes it.
      keys(FIRE);
      waitFor(() -> Screen.manager.current instanceof Game && midlet.playing);
      saveAndLeave();
      in = saved();
      assertEquals(1, in.readInt());
      in.readFully(stored);
      assertArrayEquals(cells, stored);
      // Resuming continues from the saved clock, so the clock can only grow.
      assertTrue(in.readLong() >= time);
      assertEquals(1, in.readInt());
   }

   @Test
   public void b_hintFillsACellOnlyWithHintsOn() throws Exception {
      String puzzle = puzzle(2);
      int cell = empty(puzzle, 0);
      // The first pass expects no fill with hints off; after option(1) turns them on, the second
      // pass expects the solution and one hint counted.
      for(int on = 0; on < 2; ++on) {
         int hints = midlet.hints;
         play(2);
         moveTo(cell);
         keys('*');
         saveAndLeave();
         DataInputStream in = saved();
         // This skips the 4-byte level and the cells before the target.
         in.skipBytes(4 + cell);
         assertEquals(on * solution(puzzle, cell), in.readByte());
         // 80 - cell skips the remaining cells and 8 skips the clock, leaving the error count and
         // the hints used.
         in.skipBytes(80 - cell + 8);
         assertEquals(0, in.readInt());
         assertEquals(on, in.readInt());
         assertEquals(hints + on, midlet.hints);
         option(1);
      }

   }

   @Test
   public void c_easyModeDrawsAWrongDigitInRed() throws Exception {
      option(2);
      play(3);
      String puzzle = puzzle(3);
      int cell = empty(puzzle, 0);
      moveTo(cell);
      keys('0' + solution(puzzle, cell) % 9 + 1);
      // Each cell is 12 pixels, with the grid starting at x 9 and y 22; cell 10, for example,
      // starts at x 21 and y 34.
      Image screen = Image.createImage(128, 160);
      midlet.game.paint(screen.getGraphics());
      int[] rgb = new int[144];
      screen.getRGB(rgb, 0, 12, 9 + cell % 9 * 12, 22 + cell / 9 * 12, 12, 12);
      boolean red = false;
      for(int pixel : rgb) {
         // The cell counts as red if any pixel has red above 200 and both green and blue below 80.
         red |= (pixel >> 16 & 255) > 200 && (pixel >> 8 & 255) < 80 && (pixel & 255) < 80;
      }

      assertTrue(red);
      saveAndLeave();
   }

   @Test
   public void d_solvingScoresTheRowAndStartsTheNextPuzzle() throws Exception {
      play(19);
      String puzzle = puzzle(19);
      long before = midlet.elapsedTime;
      int played = midlet.gamesPlayed;
      int won = midlet.gamesWon;
      moveTo(empty(puzzle, 0));
      // One wrong digit costs one error before the loop overwrites it with the solution, and the
      // score is then 1000 - 50 - seconds, clamped at 0; 30 seconds, for example, gives 920.
      keys('0' + solution(puzzle, cursor) % 9 + 1);
      for(int row = 0; row < 9; ++row) {
         for(int column = 0; column < 9; ++column) {
            // The path snakes so that each move is one step: even rows run left to right and odd
            // rows right to left, so row 1, column 0 is cell 17.
            int cell = row * 9 + (row % 2 == 0 ? column : 8 - column);
            moveTo(cell);
            if (puzzle.charAt(cell) > '9') {
               keys('0' + solution(puzzle, cell));
            }
         }
      }

      answer(midlet.globalData[23], FIRE);
      int score = Math.max(0, 1000 - 50 - (int)((midlet.elapsedTime - before) / 1000L));
      assertArrayEquals(new int[]{2, 1, 1, score}, midlet.puzzleStates[19]);
      assertEquals(score, midlet.bestScore);
      assertEquals(won + 1, midlet.gamesWon);
      assertTrue(Solved.any);
      assertFalse(GameMIDlet.recordExists(Game.STORE));
      answer(midlet.globalData[22] + " " + score, FIRE);
      Game game = midlet.game;
      // LEFT_SOFT starts the next puzzle in the same Game object and counts one more game played.
      answer(midlet.globalData[24], LEFT_SOFT);
      waitFor(() -> midlet.gamesPlayed == played + 1 && midlet.playing);
      assertTrue(midlet.game == game);
      saveAndLeave();
      // The puzzle after 19 is saved as level 0.
      assertEquals(0, saved().readInt());
   }

   @Test
   public void e_pauseStopsTheClockUntilAKey() throws Exception {
      play(5);
      // The pause is delivered through MicroEmulator's access, as the phone would deliver it.
      MIDletBridge.getMIDletAccess(midlet).pauseApp();
      assertTrue(midlet.paused);
      sleep(1500L);
      keys(LEFT);
      assertFalse(midlet.paused);
      saveAndLeave();
      DataInputStream in = saved();
      // 4 + 81 bytes skip the level and the cells to reach the clock, which must not include the
      // 1.5 seconds spent paused.
      in.skipBytes(85);
      assertTrue(in.readLong() < 1000L);
   }
}
