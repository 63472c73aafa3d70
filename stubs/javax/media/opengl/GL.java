/* Stand-in for JOGL 1.1's javax.media.opengl.GL, bound to the software renderer
 * of the PGraphicsOpenGL stand-in: the matrix calls move what is drawn after them
 * as OpenGL's modelview would, in eye space on top of Processing's camera; the
 * enable, disable and blend calls do nothing. */
package javax.media.opengl;

import processing.core.PConstants;
import processing.core.PGraphics3D;
import processing.core.PMatrix3D;

public class GL {
  public static final int GL_ZERO = 0;
  public static final int GL_ONE = 1;
  public static final int GL_SRC_ALPHA = 0x0302;
  public static final int GL_CULL_FACE = 0x0B44;
  public static final int GL_LIGHTING = 0x0B50;
  public static final int GL_COLOR_MATERIAL = 0x0B57;
  public static final int GL_DEPTH_TEST = 0x0B71;
  public static final int GL_ALPHA_TEST = 0x0BC0;
  public static final int GL_BLEND = 0x0BE2;
  public static final int GL_AUTO_NORMAL = 0x0D80;
  public static final int GL_MAX = 0x8008;

  PGraphics3D g;

  public GL(PGraphics3D g) { this.g = g; }

  /**
   * These change no state in this stub, unlike OpenGL, where they switch depth testing, blending
   * and culling.
   */
  public void glEnable(int cap) {}
  public void glDisable(int cap) {}
  public void glBlendEquation(int mode) {}
  public void glBlendFunc(int sfactor, int dfactor) {}

  /** modelview = (earlier gl calls) * m * camera: m applied as camera^-1 * m * camera */
  void apply(PMatrix3D m) {
    PMatrix3D cameraInv = g.camera.get();
    cameraInv.invert();
    m.preApply(cameraInv);
    m.apply(g.camera);
    g.applyMatrix(m);
  }

  public void glTranslatef(float x, float y, float z) {
    PMatrix3D m = new PMatrix3D();
    m.translate(x, y, z);
    apply(m);
  }

  public void glRotatef(float angle, float x, float y, float z) {
    PMatrix3D m = new PMatrix3D();
    m.rotate(angle * PConstants.DEG_TO_RAD, x, y, z);
    apply(m);
  }
}
