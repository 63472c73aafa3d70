/*
 * JUnit tests for the CloudView_15_fir2 Processing sketch that write input text into a temporary
 * folder set as the sketch's sketchPath, call its loaders, and check the fields they fill, its
 * interpolation, its drawing and its key, mouse and controlP5 handlers. Each test works on the
 * sketch and pg fields and must write a file before loading it. Drawing tests call offscreen()
 * before cloud(), so the sketch draws into a 100 x 100 renderer whose pixels can be counted.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import controlP5.ControlP5;
import controlP5.ControlWindow;
import processing.core.PApplet;
import processing.opengl.PGraphicsOpenGL;

public class CloudViewTest {
  /**
   * JUnit builds a new test object for each test, so every test gets a fresh sketch and an empty
   * folder.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  CloudView_15_fir2 sketch = new CloudView_15_fir2();
  PGraphicsOpenGL pg;

  void write(CloudView_15_fir2 sketch, String text) throws Exception {
    // The tests rely on the sketch reading grid.xsf from its sketchPath.
    sketch.sketchPath = folder.getRoot().getPath();
    Files.write(new File(folder.getRoot(), "grid.xsf").toPath(), text.getBytes());
  }

  /** a 5 x 2 x 2 grid of (x - 2) * (1 + 10 y + 100 z), x fastest, one or five values a line */
  static String grid(boolean vasp) {
    // The header holds the counts 5 2 2, an origin and three span vectors whose lengths 5, 3 and 4
    // the load test expects as xsize, ysize and zsize.
    StringBuilder s = new StringBuilder("BEGIN_DATAGRID_3D_test\n 5 2 2\n 0 0 0\n 5 0 0\n 0 3 0\n 0 0 4\n");
    if (vasp) s.append("\n");
    for (int i = 0; i < 20; i++) {
      // For example, i = 16 gives x = 1, y = 16 / 5 % 2 = 1 and z = 16 / 10 = 1, so the value is
      // (1 - 2) * 111 = -111. With vasp, four spaces and a newline put five values on each line.
      s.append((i % 5 - 2) * (1 + 10 * (i / 5 % 2) + 100 * (i / 10))).append(vasp && i % 5 < 4 ? " " : "\n");
    }
    return s.toString();
  }

  void loadGrid() throws Exception {
    write(sketch, grid(false));
    sketch.load();
  }

  /** the sample grid loaded and an offscreen renderer set as the sketch's g and gl */
  void offscreen() throws Exception {
    loadGrid();
    pg = (PGraphicsOpenGL) sketch.createGraphics(100, 100, PApplet.OPENGL);
    sketch.g = pg;
    sketch.gl = pg.gl;
    pg.beginDraw();
  }

  /** blue and red pixels of a fresh cloud */
  int[] cloud() {
    // Clearing to black makes the counts come only from this cloud.
    pg.background(0);
    pg.pushMatrix();
    pg.translate(50, 50);
    sketch.gencloud(3000);
    pg.popMatrix();
    pg.loadPixels();
    int[] count = new int[2];
    for (int p : pg.pixels) {
      // In Processing's ARGB ints, blue is the low byte and red is bits 16 to 23.
      if ((p & 0xff) > 0) count[0]++;
      if ((p >> 16 & 0xff) > 0) count[1]++;
    }
    return count;
  }

  @Test
  public void loadReadsOneOrFiveValuesALine() throws Exception {
    loadGrid();
    CloudView_15_fir2 vasp = new CloudView_15_fir2();
    write(vasp, grid(true));
    vasp.load();
    for (CloudView_15_fir2 s : new CloudView_15_fir2[] {sketch, vasp}) {
      assertArrayEquals(new int[] {5, 2, 2, 5, 2, 2}, new int[] {s.xs, s.ys, s.zs, s.xUp, s.yUp, s.zUp});
      assertArrayEquals(new float[] {5, 3, 4}, new float[] {s.xsize, s.ysize, s.zsize}, 0);
      // xyz[0][1][0] is (0 - 2) * (1 + 10) = -22, and xyz[4][1][1] is 2 * 111 = 222.
      assertEquals(-22, s.xyz[0][1][0], 0);
      assertEquals(222, s.xyz[4][1][1], 0);
    }
  }

  @Test
  public void loadgeomReadsPrimcoordAndAtoms() throws Exception {
    String[] files = {"PRIMCOORD\n 2 1\n 8 1.0 2.0 3.0\n 1 4.0 5.0 6.0\n", "ATOMS\n 8 1.0 2.0 3.0\n 1 4.0 5.0 6.0\n\n"};
    for (String file : files) {
      write(sketch, file);
      sketch.loadgeom_BOTH();
      for (int pass = 0; pass < 2; pass++) {
        assertEquals(2, sketch.atoms);
        assertEquals(8, sketch.geom[0].element);
        assertArrayEquals(new float[] {4, 5, 6}, new float[] {sketch.geom[1].x, sketch.geom[1].y, sketch.geom[1].z}, 0);
        // Clearing geom keeps the second pass from passing on data left over from the first.
        sketch.geom = null;
        if (file.startsWith("ATOMS")) sketch.loadgeom_ATOMS(); else sketch.loadgeom();
      }
    }
  }

  @Test
  public void interIsTrilinear() throws Exception {
    loadGrid();
    // The value is 1 at x = 3, so 0.5 halfway from x = 2. At (1, 0.5, 0.5) the factor is -1 times
    // the mean of 1, 11, 101 and 111, giving -56.
    assertEquals(1, sketch.inter(3, 0, 0), 1e-4);
    assertEquals(0.5f, sketch.inter(2.5f, 0, 0), 1e-4);
    assertEquals(-56, sketch.inter(1, 0.5f, 0.5f), 1e-3);
  }

  @Test
  public void gencloudPaintsBlueAndRedAndKeysTurnThemOff() throws Exception {
    offscreen();
    sketch.zoom = 10;
    int[] both = cloud();
    assertTrue(both[0] > 0 && both[1] > 0);
    sketch.key = 'a';
    sketch.keyPressed();
    assertEquals(0, cloud()[0]);
    sketch.keyPressed();
    sketch.key = 's';
    sketch.keyPressed();
    assertEquals(0, cloud()[1]);
  }

  @Test
  public void keysZoomPauseAndSave() throws Exception {
    offscreen();
    sketch.key = '+';
    sketch.keyPressed();
    // A '+' press multiplies the zoom of 50 by 1.618034, and '-' divides by the same factor.
    assertEquals(50 * 1.618034f, sketch.zoom, 1e-3);
    sketch.key = '-';
    sketch.keyPressed();
    assertEquals(50, sketch.zoom, 1e-3);
    sketch.key = ' ';
    sketch.keyPressed();
    assertFalse(sketch.paint);
    sketch.key = 'i';
    sketch.keyPressed();
    // The folder then holds grid.xsf plus the one file the 'i' key writes.
    assertEquals(2, folder.getRoot().list().length);
  }

  @Test
  public void leftDragTurnsAndRightDragMoves() throws Exception {
    offscreen();
    // Each row is a button, a press point and a drag point: left 10,20 to 40,5 gives 30 and -15,
    // and right 40,5 to 50,25 gives 10 and 20.
    int[][] drags = {{PApplet.LEFT, 10, 20, 40, 5}, {PApplet.RIGHT, 40, 5, 50, 25}};
    for (int[] drag : drags) {
      sketch.mouseButton = drag[0];
      sketch.mouseX = drag[1];
      sketch.mouseY = drag[2];
      sketch.mousePressed();
      sketch.mouseX = drag[3];
      sketch.mouseY = drag[4];
      sketch.mouseDragged();
    }
    assertArrayEquals(new float[] {30, -15, 10, 20}, new float[] {sketch.ax, sketch.ay, sketch.xoff, sketch.yoff}, 0);
  }

  void mouse(ControlWindow window, int x, boolean drag) {
    window.mouseX = x;
    // y = 30 lies inside both controllers, which span y 20 to 40.
    window.mouseY = 30;
    if (drag) window.mouseDragged(); else window.mousePressed();
  }

  @Test
  public void controlWindowRangeAndFmaxFieldReachControlEvent() throws Exception {
    loadGrid();
    sketch.gui = new ControlP5(sketch);
    ControlWindow window = new ControlWindow(sketch.gui, 800, 100);
    // 400 px for 0..5 gives 80 px per unit from x = 10. A press at 12 is 2 px from the low end, so
    // it grabs that end. A drag to 170 gives 160 * 5 / 400 = 2, and a drag to 450 gives 5.5, which
    // is held at the high end of 5.
    sketch.rangeX = sketch.gui.addRange(" X RANGE ", 0, 5, 0, 5, 10, 20, 400, 20);
    sketch.rangeX.setWindow(window);
    sketch.fmaxField = sketch.gui.addTextfield("f_max", 500, 20, 100, 20);
    sketch.fmaxField.setText("0.1");
    sketch.fmaxField.setAutoClear(false);
    sketch.fmaxField.setWindow(window);

    mouse(window, 12, false);
    mouse(window, 170, true);
    assertArrayEquals(new int[] {2, 5}, new int[] {sketch.xDown, sketch.xUp});
    assertTrue(sketch.clear);
    mouse(window, 450, true);
    assertArrayEquals(new int[] {5, 5}, new int[] {sketch.xDown, sketch.xUp});

    // Resetting clear lets the later check show that the text field's event set it again.
    sketch.clear = false;
    mouse(window, 550, false);
    // Backspace turns "0.1" into "0.", then '2' and Enter send "0.2". The press at 550 is far from
    // both range ends, so the range ignores these moves.
    for (char key : new char[] {PApplet.BACKSPACE, '2', PApplet.ENTER}) {
      window.key = key;
      window.keyPressed();
    }
    assertEquals(0.2f, sketch.fmax, 0);
    assertEquals("0.2", sketch.fmaxField.stringValue());
    assertTrue(sketch.clear);
  }
}
