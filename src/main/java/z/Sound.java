/*
 * The sound player, Sound.getInstance(): play(name) plays a MIDI resource in a loop, stop()
 * stops and frees it. A device without sound prints the error and the game goes on.
 */
package z;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Sound {
   private static Sound instance;
   private Player player;

   public static Sound getInstance() {
      if (instance == null) {
         instance = new Sound();
      }

      return instance;
   }

   public final void play(String name) {
      this.stop();
      try {
         this.player = Manager.createPlayer(new ByteArrayInputStream(Resources.getInstance().loadBytes(name)), "audio/midi");
         this.player.setLoopCount(-1);
         this.player.start();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   public final void stop() {
      if (this.player != null) {
         this.player.close();
         this.player = null;
      }

   }
}
