/* Stands in for controlP5's ControlEvent: names the controller that changed. */
package controlP5;

public class ControlEvent {
  Controller controller;

  ControlEvent(Controller controller) { this.controller = controller; }

  public Controller controller() { return controller; }
}
