/* Stands in for controlP5's Range: a slider with two ends within min..max;
 * a press near either end and a drag moves that end, never past the other. */
package controlP5;

import processing.core.PApplet;

public class Range extends Controller {
  float min, max, low, high;
  int end = -1; // the end being dragged: 0 low, 1 high, -1 none

  Range(ControlP5 cp5, String name, float min, float max, float low, float high, int x, int y, int w, int h) {
    super(cp5, name, x, y, w, h);
    this.min = min;
    this.max = max;
    this.low = low;
    this.high = high;
  }

  public float[] arrayValue() { return new float[] {low, high}; }

  float screenX(float value) { return x + (value - min) / (max - min) * w; }

  void mousePressed(int mx, int my) {
    float toLow = PApplet.abs(mx - screenX(low)), toHigh = PApplet.abs(mx - screenX(high));
    end = my < y || my >= y + h || PApplet.min(toLow, toHigh) > 8 ? -1 : toLow < toHigh || mx < screenX(low) ? 0 : 1;
  }

  void mouseDragged(int mx, int my) {
    if (end < 0) return;
    float value = min + (mx - x) * (max - min) / w;
    if (end == 0) low = PApplet.constrain(value, min, high); else high = PApplet.constrain(value, low, max);
    cp5.send(this);
  }

  void draw(PApplet p) {
    p.noStroke();
    p.fill(0, 45, 90);
    p.rect(x, y, w, h - 2);
    p.fill(0, 116, 217);
    p.rect(screenX(low), y, screenX(high) - screenX(low), h - 2);
    p.fill(255);
    p.text(name + " " + (int) low + " - " + (int) high, x + 4, y + h - 6);
  }
}
