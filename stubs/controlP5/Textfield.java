/* Stands in for controlP5's Textfield: takes typed keys once clicked; Backspace
 * deletes, Enter sends the text, and clears it when autoClear is on. */
package controlP5;

import processing.core.PApplet;

public class Textfield extends Controller {
  String text = "";
  boolean autoClear = true;
  boolean focus = false;

  Textfield(ControlP5 cp5, String name, int x, int y, int w, int h) {
    super(cp5, name, x, y, w, h);
  }

  public void setText(String text) { this.text = text; }

  public void setAutoClear(boolean autoClear) { this.autoClear = autoClear; }

  public String stringValue() { return text; }

  void mousePressed(int mx, int my) { focus = mx >= x && mx < x + w && my >= y && my < y + h; }

  /**
   * Keys edit only the end of the text here, unlike controlP5's Textfield, whose arrow keys move
   * an editing cursor.
   */
  void keyPressed(char key) {
    if (!focus) return;
    if (key == PApplet.BACKSPACE) {
      if (text.length() > 0) text = text.substring(0, text.length() - 1);
    } else if (key == PApplet.ENTER || key == PApplet.RETURN) {
      cp5.send(this);
      if (autoClear) text = "";
    } else if (key >= ' ' && key < PApplet.DELETE) {
      text += key;
    }
  }

  void draw(PApplet p) {
    p.stroke(focus ? 255 : 90);
    p.fill(0, 45, 90);
    p.rect(x, y, w, h);
    p.fill(255);
    p.text(text, x + 4, y + h - 6);
    p.text(name, x + w + 4, y + h - 6);
  }
}
