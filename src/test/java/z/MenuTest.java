/*
 * The menu's jobs through the running MIDlet: new game, continue, options, records and help.
 */
package z;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import z.playw.sudoku.GameMIDlet;

/**
 * Methods run in name order: a leaves a saved game for b to continue, and b deletes it before the
 * later tests.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends Phone {
   @BeforeClass
   public static void toMenu() {
      // Answering the start-up dialog with LEFT_SOFT must give Dialog.result 1.
      answer(midlet.globalData[1], LEFT_SOFT);
      waitForMenu();
      assertEquals(1, Dialog.result);
   }

   @Test
   public void a_newGameStartsTheChosenPuzzleAndTheListKeepsIt() throws Exception {
      play(4);
      assertEquals(4, midlet.selectedLevel);
      saveAndLeave();
      assertEquals(4, saved().readInt());
      // DOWN passes Continue to reach New game, and the two FIREs open the list and start the
      // entry it kept selected, which must still be 4.
      keys(DOWN, FIRE, FIRE);
      waitFor(() -> Screen.manager.current instanceof Game && midlet.playing);
      saveAndLeave();
      assertEquals(4, saved().readInt());
   }

   @Test
   public void b_continueShowsOnlyWhileAGameIsSaved() {
      keys(FIRE);
      waitFor(() -> Screen.manager.current instanceof Game && midlet.playing);
      saveAndLeave();
      // Once the record is deleted, these keys must leave the menu showing rather than a game.
      GameMIDlet.deleteRecords(Game.STORE);
      keys(RIGHT_SOFT, FIRE);
      sleep(300L);
      assertTrue(Screen.manager.current instanceof Menu);
      keys(RIGHT_SOFT);
   }

   @Test
   public void c_optionsAreStored() {
      // The three FIREs on the options page toggle its first three entries in turn.
      keys(DOWN, FIRE, FIRE, DOWN, FIRE, DOWN, FIRE, RIGHT_SOFT);
      waitFor(() -> {
         // Reloading from the store proves that the values were saved and not only held in memory.
         midlet.loadSettings();
         return !GameMIDlet.soundOn && GameMIDlet.hintsOn && GameMIDlet.difficulty == 0;
      });
   }

   @Test
   public void d_recordsShowTheTotals() {
      keys(DOWN, DOWN, FIRE);
      waitFor(() -> Dialog.current != null);
      assertTrue(Dialog.text.contains(midlet.highScores[4] + ": 2\n"));
      keys(FIRE, RIGHT_SOFT);
   }

   @Test
   public void e_helpScrollsToItsLastLine() {
      keys(DOWN, DOWN, DOWN, FIRE);
      waitFor(() -> Dialog.current != null && Dialog.current.scrollable);
      // Pressing DOWN more often than there are lines must clamp the scroll at lines minus
      // visibleLines.
      for(int x = 0; x < Dialog.lines.length + 2; ++x) {
         keys(DOWN);
      }

      assertEquals(Dialog.lines.length - Dialog.current.visibleLines, Dialog.current.scrollPos);
      keys(FIRE);
   }
}
