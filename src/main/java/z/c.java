/*
 * a_2 is true once a puzzle has been solved: a(midlet) sets it from the loaded progress (column 1
 * of puzzleStates is 1), and the game sets it on a solve. hasNewRecord reads it.
 */
package z;

import z.playw.sudoku.GameMIDlet;

public final class c {
   public static boolean a_2;

   public static void a(GameMIDlet midlet) {
      a_2 = false;
      for(int x = 0; x < 20; ++x) {
         if (midlet.puzzleStates[x][1] == 1) {
            a_2 = true;
         }
      }

   }
}
