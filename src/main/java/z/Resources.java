/*
 * The one resource loader, Resources.getInstance(): images and raw bytes from "/" + name on the
 * class path. A missing resource prints its error and gives null.
 */
package z;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class Resources {
   private static Resources instance;

   public static Resources getInstance() {
      if (instance == null) {
         instance = new Resources();
      }

      return instance;
   }

   public final Image loadImage(String name) {
      try {
         byte[] data = this.loadBytes(name);
         return Image.createImage(data, 0, data.length);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   public final byte[] loadBytes(String name) {
      try {
         InputStream in = this.getClass().getResourceAsStream("/" + name);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[512];
         int read;
         while((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
         }

         in.close();
         return out.toByteArray();
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }
}
