/* Stand-in for Processing 1.x's OpenGL renderer (processing.opengl.PGraphicsOpenGL):
 * Processing's own software 3D renderer draws the pixels, and gl acts on it. */
package processing.opengl;

import javax.media.opengl.GL;

import processing.core.PGraphics3D;

public class PGraphicsOpenGL extends PGraphics3D {
  public GL gl = new GL(this);
}
