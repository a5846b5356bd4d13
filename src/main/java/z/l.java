/*
 * The sound player, l.a(): a(name) plays a MIDI resource in a loop, a_3() stops and frees it. A
 * device without sound prints the error and the game goes on.
 */
package z;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class l {
   private static l instance;
   private Player player;

   public static l a() {
      if (instance == null) {
         instance = new l();
      }

      return instance;
   }

   public final void a(String name) {
      this.a_3();
      try {
         this.player = Manager.createPlayer(new ByteArrayInputStream(Resources.getInstance().loadBytes(name)), "audio/midi");
         this.player.setLoopCount(-1);
         this.player.start();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   public final void a_3() {
      if (this.player != null) {
         this.player.close();
         this.player = null;
      }

   }
}
