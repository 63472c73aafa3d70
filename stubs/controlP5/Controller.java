/* Stands in for controlP5's Controller: what the ranges and text fields share. */
package controlP5;

import processing.core.PApplet;

public abstract class Controller {
  ControlP5 cp5;
  String name;
  int x, y, w, h;
  ControlWindow window;

  Controller(ControlP5 cp5, String name, int x, int y, int w, int h) {
    this.cp5 = cp5;
    this.name = name;
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }

  public void setWindow(ControlWindow window) { this.window = window; }

  public float[] arrayValue() { return new float[0]; }

  public String stringValue() { return ""; }

  abstract void draw(PApplet p);

  void mousePressed(int mx, int my) {}

  void mouseDragged(int mx, int my) {}

  void keyPressed(char key) {}
}
