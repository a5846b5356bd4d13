/*
 * any is true once a puzzle has been solved: update(midlet) sets it from the loaded progress
 * (column 1 of puzzleStates is 1), and the game sets it on a solve. hasNewRecord reads it.
 */
package z;

import z.playw.sudoku.GameMIDlet;

public final class Solved {
   public static boolean any;

   public static void update(GameMIDlet midlet) {
      any = false;
      for(int x = 0; x < 20; ++x) {
         if (midlet.puzzleStates[x][1] == 1) {
            any = true;
         }
      }

   }
}
