/*
 * Start-up: the sound question and its stored answer, the solved flag Solved.any from stored
 * progress, stores closed after they are checked and read, and Exit.
 */
package z;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.microedition.rms.RecordStore;

import z.playw.sudoku.GameMIDlet;

/**
 * Methods run in name order: a needs the start-up dialog still showing, and d ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest extends Phone {
   @Test
   public void a_startUpAsksForSoundAndStoresTheAnswer() {
      answer(midlet.globalData[1], RIGHT_SOFT);
      waitForMenu();
      assertEquals(2, Dialog.result);
      // soundOn is set to true first, so only the stored answer can turn it back to false.
      GameMIDlet.soundOn = true;
      midlet.loadSettings();
      assertFalse(GameMIDlet.soundOn);
   }

   @Test
   public void b_solvedFlagFollowsStoredProgress() {
      // A value of 1 must set Solved.any and 2 must clear it, each read back after a save and a
      // reload.
      midlet.puzzleStates[3][1] = 1;
      midlet.saveProgress();
      midlet.puzzleStates[3][1] = 0;
      midlet.loadProgress();
      Solved.update(midlet);
      assertTrue(Solved.any);
      midlet.puzzleStates[3][1] = 2;
      midlet.saveProgress();
      midlet.loadProgress();
      Solved.update(midlet);
      assertFalse(Solved.any);
   }

   @Test
   public void c_checkingAndLoadingCloseTheStores() throws Exception {
      // RMS refuses to delete an open store, so both deletions succeed only if recordExists and
      // loadProgress closed their stores.
      assertTrue(GameMIDlet.recordExists("sudokuOption"));
      RecordStore.deleteRecordStore("sudokuOption");
      midlet.loadProgress();
      RecordStore.deleteRecordStore("sudokuInfo");
   }

   @Test
   public void d_exitWithYesEndsTheMidlet() throws Exception {
      keys(UP, FIRE);
      answer(midlet.globalData[19], LEFT_SOFT);
      // join waits up to 5 seconds for the game thread to end.
      midlet.thread.join(5000L);
      assertFalse(midlet.running);
      assertFalse(midlet.thread.isAlive());
   }
}
