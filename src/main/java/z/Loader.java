/*
 * The loader, state 0. start() shows splash1.png inside the tiled frame, turns the midlet's text
 * tables into display text, asks whether to play sound and stores the answer, then hands over
 * to the menu (state 1). release() drops the image.
 */
package z;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.sudoku.GameMIDlet;

public final class Loader extends Screen {
   private GameMIDlet midlet;
   private Image splash;

   public Loader(GameMIDlet midlet) {
      this.midlet = midlet;
   }

   public final void start() {
      this.splash = Resources.getInstance().loadImage("splash1.png");
      Screen.setCurrent(this);
      this.requestRepaint();
      manager.serviceRepaints();
      GameMIDlet.decodeStrings(this.midlet.globalData);
      GameMIDlet.decodeStrings(this.midlet.highScores);
      int answer = Dialog.show(this.midlet.globalData[1], this.midlet.smallFont, Dialog.bgColor, 1, this.midlet.dialogIcon, this.midlet.dialogIcon);
      this.midlet.saveSettings(answer == 1);
      this.midlet.state = 1;
   }

   public final void release() {
      this.splash = null;
   }

   public final void paint(Graphics g) {
      fillBackground(g, 16777215);
      if (this.splash != null) {
         g.drawImage(this.splash, 0, 0, Graphics.TOP | Graphics.LEFT);
      }

      this.midlet.drawTiledFrame(g, 0, 0, 128, 160, false);
   }
}
