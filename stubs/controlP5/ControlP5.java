/* Stands in for controlP5, Processing's GUI library: a small replacement written
 * from the calls of the CloudView sketch, with only the members that it calls. */
package controlP5;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import processing.core.PApplet;

public class ControlP5 {
  PApplet applet;
  List<Controller> controllers = new CopyOnWriteArrayList<Controller>();

  public ControlP5(PApplet applet) { this.applet = applet; }

  /** with autoDraw the sketch's window calls draw() after its own; without, the sketch calls it */
  public void setAutoDraw(boolean autoDraw) {
    if (autoDraw) applet.registerDraw(this); else applet.unregisterDraw(this);
  }

  /** paints the controllers that are still in the sketch's own window */
  public void draw() {
    for (Controller c : controllers) if (c.window == null) c.draw(applet);
  }

  public ControlWindow addControlWindow(String name, int x, int y, int w, int h) {
    ControlWindow window = new ControlWindow(this, w, h);
    window.setPreferredSize(new Dimension(w, h));
    Frame frame = new Frame(name);
    frame.add(window);
    frame.setResizable(false);
    frame.pack();
    frame.setLocation(x, y);
    frame.setVisible(true);
    window.init();
    return window;
  }

  public Range addRange(String name, float min, float max, float low, float high, int x, int y, int w, int h) {
    return add(new Range(this, name, min, max, low, high, x, y, w, h));
  }

  public Textfield addTextfield(String name, int x, int y, int w, int h) {
    return add(new Textfield(this, name, x, y, w, h));
  }

  <C extends Controller> C add(C controller) {
    controllers.add(controller);
    return controller;
  }

  /** hands a change to the sketch's controlEvent(ControlEvent) */
  void send(Controller controller) {
    try {
      applet.getClass().getMethod("controlEvent", ControlEvent.class).invoke(applet, new ControlEvent(controller));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
