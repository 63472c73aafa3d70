/* Stands in for controlP5's ControlWindow: a second PApplet in its own frame that
 * draws the controllers set to it and passes its mouse and keys to them. */
package controlP5;

import processing.core.PApplet;

public class ControlWindow extends PApplet {
  ControlP5 cp5;
  int w, h;

  public ControlWindow(ControlP5 cp5, int w, int h) {
    this.cp5 = cp5;
    this.w = w;
    this.h = h;
  }

  public void setup() { size(w, h); }

  public void draw() {
    background(0);
    for (Controller c : cp5.controllers) if (c.window == this) c.draw(this);
  }

  public void mousePressed() {
    for (Controller c : cp5.controllers) if (c.window == this) c.mousePressed(mouseX, mouseY);
  }

  public void mouseDragged() {
    for (Controller c : cp5.controllers) if (c.window == this) c.mouseDragged(mouseX, mouseY);
  }

  public void keyPressed() {
    for (Controller c : cp5.controllers) if (c.window == this) c.keyPressed(key);
  }
}
