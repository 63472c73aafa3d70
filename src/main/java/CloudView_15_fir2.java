/*
 * Loads a 3D scalar grid, its lattice vectors and a list of atom positions from grid.xsf, then
 * draws the grid as a random point cloud, with a separate window of sliders to limit the sampled
 * region. Each frame, gencloud picks random positions in grid index space, interpolates the grid
 * value there with inter, maps the position to Cartesian space through the lattice vectors and
 * draws a blue or red point whose brightness is the value divided by fmax. The screen is not
 * cleared between frames, so points build up until a mouse action, a zoom key or a GUI change
 * clears it. setup must run loadgeom_BOTH and load before setupgui, because the sliders take their
 * limits from the grid dimensions and the field from fmax.
 */
import controlP5.ControlEvent;
import controlP5.ControlP5;
import controlP5.ControlWindow;
import controlP5.Range;
import controlP5.Textfield;

import javax.media.opengl.GL;

import processing.core.PApplet;
import processing.opengl.PGraphicsOpenGL;

public class CloudView_15_fir2 extends PApplet {
GL gl;

float zoom = 50;
/**
 * The camera sits at -zoff on the z axis looking at the origin, and draw wraps the two rotations
 * between opposite z shifts of this same distance.
 */
float zoff = 3000;

int  opacity = 1;
/**
 * Toggled by the 'a' and 's' keys; gencloud only draws points from a branch whose flag is set.
 */
boolean positive = true;
boolean negative = true;

/**
 * Toggled by the space key; when false, no new cloud points are drawn but the atoms still are.
 */
boolean paint = true;

/**
 * Rotation angles in degrees as passed to glRotatef; a left drag changes them by one degree per
 * pixel moved.
 */
float ax = 0;
float ay = 0; // angle of rotation for x-axis
float xoff = 0;
float yoff = 0;// the x, y offsets of the box

/**
 * mx_ and my_ hold the angles or offsets as they were at the press, and mxstart and mystart hold
 * the press position, so a drag adds its total displacement to the starting values.
 */
float mx_; float my_; float mxstart; float mystart; // mouse coordinates

/**
 * The ortho bounds run from -width to width, so the view spans twice the window size in each
 * direction.
 */
public void setup() {
  size(800, 800, OPENGL);
  frameRate(90);
  ortho(-width, width, -height, height, 0, 10000);
  gl = ((PGraphicsOpenGL) g).gl; // obtain reference to OpenGL
  loadgeom_BOTH();
  load();
  camera (0, 0, -zoff, 0, 0, 0, 0, 1, 0);
  background(0);
 
  
  setupgui();
}

/**
 * No background call runs per frame, so points pile up across frames; with GL_MAX blending each
 * pixel keeps its brightest value.
 */
public void draw() {
  gui.draw();
 
  gl.glEnable(GL.GL_BLEND);
  gl.glDisable(GL.GL_AUTO_NORMAL);
  gl.glDisable(GL.GL_COLOR_MATERIAL);
  gl.glDisable(GL.GL_LIGHTING);
  gl.glDisable(GL.GL_CULL_FACE);
  gl.glDisable(GL.GL_DEPTH_TEST);
  gl.glDisable(GL.GL_ALPHA_TEST);

  // With GL_MAX the blend factors are ignored by OpenGL, so every channel keeps the larger of the
  // new and existing value, and blue and red points overlay without darkening each other.
  gl.glBlendEquation(GL.GL_MAX);
  gl.glBlendFunc(GL.GL_SRC_ALPHA,GL.GL_ZERO);


  


  gl.glTranslatef(xoff, yoff, 0);

  gl.glTranslatef(0,0,-zoff);
  gl.glRotatef(ax, 0, 1, 0); //rotate with mouse
  gl.glRotatef(ay, -1, 0, 0);
  gl.glTranslatef(0,0,zoff);

  
  // New points are sampled only while no mouse button is held, so during a drag each drag event
  // clears the screen and only the atoms are redrawn.
  if(!mousePressed){ if(paint){gencloud(points);} }


  

  gl.glBlendFunc(GL.GL_ONE,GL.GL_ZERO);
  strokeWeight(3);


 
  stroke(128, 255);
  // Atom coordinates are used directly as Cartesian positions and shifted by half the cell size,
  // the same centring gencloud applies, so an atom at (xsize/2, ysize/2, zsize/2) lands at the
  // origin.
  for(int i = 0; i < atoms; i++)
    {point((geom[i].x - xsize/2)*zoom, (geom[i].y - ysize/2)*zoom, (geom[i].z - zsize/2)*zoom );} // atoms

  strokeWeight(1);


  // The clear runs after this frame's drawing, so the next frame starts from black.
  if(clear) {background(0); clear = false;}
 }

public void mousePressed(){ background(0);
  if (mouseButton == LEFT) {
    mxstart = mouseX;  mystart = mouseY;
    mx_ = ax; my_ = ay; }
  if (mouseButton == RIGHT) { mxstart = mouseX; mystart = mouseY;
    mx_ = xoff; my_ = yoff;}
}

/**
 * Example: pressing at x = 100 while ax is 30 and dragging to x = 150 gives ax = 30 + 150 - 100 =
 * 80.
 */
public void mouseDragged() { background(0);
  if (mouseButton == LEFT) {
    ax = mx_ + mouseX - mxstart; 
    ay = my_ + mouseY - mystart; 
  }
  if (mouseButton == RIGHT) {
    xoff = mx_ + mouseX - mxstart; 
    yoff = my_ + mouseY - mystart; 
  }
}
 

public void keyPressed() {
  if (key == 'i') {save(year()+"-"+month()+"-"+day()+"-"+minute()+"-"+second());}
  // '+' and '-' scale zoom by the same factor, so one press of each brings zoom back to about its
  // former value.
  if (key == '+') { zoom *= 1.618034f ; gencloud(points); background(0);}
  if (key == '-') { zoom /= 1.618034f ; gencloud(points); background(0);}
  if (key == 'a') { positive = !positive; }
  if (key == 's') { negative = !negative; }
  if (key == ' ') { paint = !paint; }
}



/**
 * Set by controlEvent and reset in draw once the screen has been cleared.
 */
boolean clear = false;
float[][][] xyz; // grid data
/**
 * Row i holds lattice vector i; column j holds its j-th Cartesian component.
 */
float[][] abc; // lattice vectors
int xs; int ys; int zs; // grid dimensions
int nums; // number of datapoints
/**
 * Bounds are grid indices that gencloud samples between; load sets them to the whole grid and the
 * range sliders replace them.
 */
int xUp; int yUp; int zUp; // upper bounds of the sampled range
int xDown; int yDown; int zDown; // lower bounds of the sampled range








////////////////////////////////////////////////////
///////// set up GUI ///////////////////////////////
////////////////////////////////////////////////////
ControlP5 gui;
ControlWindow guiW;
Range rangeX;
Range rangeY;
Range rangeZ;
Textfield fmaxField;

/**
 * The control window sits at (0, 800), below the 800 by 800 sketch; each range runs from 0 to its
 * grid dimension and starts fully open.
 */
public void setupgui(){

  gui = new ControlP5(this);
  gui.setAutoDraw(false);    

  guiW = gui.addControlWindow("controlP5window", 0,800, 800,100);

  rangeX = gui.addRange(" X RANGE ", 0, xs, 0, xs, 10, 20, 400, 20);
  rangeX.setWindow(guiW);

  rangeY = gui.addRange(" Y RANGE ", 0, ys, 0, ys, 10, 40, 400, 20);
  rangeY.setWindow(guiW);

  rangeZ = gui.addRange(" Z RANGE ", 0, zs, 0, zs, 10, 60, 400, 20);
  rangeZ.setWindow(guiW);

  fmaxField = gui.addTextfield("f_max", 500, 20, 100, 20);
  fmaxField.setText(fmax+"");
  fmaxField.setAutoClear(false);
  fmaxField.setWindow(guiW);
}



/**
 * A range reports its low and high ends as two floats, cast to int here; any event sets clear, so
 * the accumulated cloud restarts with the new limits.
 */
public void controlEvent(ControlEvent event) {

  if (event.controller() == rangeX) {
    xDown = PApplet.parseInt(event.controller().arrayValue()[0]);
    xUp   = PApplet.parseInt(event.controller().arrayValue()[1]);
  }

  if (event.controller() == rangeY) {
    yDown = PApplet.parseInt(event.controller().arrayValue()[0]);
    yUp   = PApplet.parseInt(event.controller().arrayValue()[1]);
  }

  if (event.controller() == rangeZ) {
    zDown = PApplet.parseInt(event.controller().arrayValue()[0]);
    zUp   = PApplet.parseInt(event.controller().arrayValue()[1]);
  }

  if (event.controller() == fmaxField) {
    fmax = parseFloat(event.controller().stringValue());
  }

  clear = true;

}









///////////////////////////////////////////////////
///////// load data ///////////////////////////////
///////////////////////////////////////////////////
int words = 5; // vasp input - number of columns
/**
 * element holds the first column of an atom row as an integer; x, y and z hold its Cartesian
 * coordinates.
 */
class atom { int element; float x; float y; float z;} // class to hold coordinates of atoms
 atom[] geom; int atoms=0;








/**
 * The line after DATAGRID_3D_ gives the three dimensions; one further line is skipped, then three
 * lattice vector rows follow, then the values.
 */
public void load(){ 

  abc = new float[3][3]; // lattice vectors
  String[] lines = loadStrings("grid.xsf"); // all lines from file

  /////////////// get line # of characteristic numbers
  String[] hits = null; int linei = 0; // found? line #
  while (hits == null) { hits = match(lines[linei], "DATAGRID_3D_"); linei++; }
  /////////////// header
  String[] header = splitTokens(lines[linei], " \t"); // get info from header
  xs = PApplet.parseInt(header[0]); ys = PApplet.parseInt(header[1]); zs = PApplet.parseInt(header[2]);
  nums = xs * ys * zs;
  linei+=2; // now line # is where first line of table begins
  /////////////// xyz is a 3d array holding tabulated data
  xyz = new float [xs] [ys] [zs];
  /////////////// read lattice vectors [ A & B & C ]
  for (int i = 0; i < 3; i++) {
    String[] lattice = splitTokens(lines[linei + i], " \t");
    for (int j = 0; j < 3; j++) { abc[i][j] = PApplet.parseFloat(lattice[j]); }
  }
  // debug: print all lattice vectors
  for (int i = 0; i < 3; i++) {
    String letter = "";
    for (int j = 0; j < 3; j++){ letter += "\t" + abc[i][j]; }
    println(letter);
  } // DONE with header
  
  /////////////// fireball vs. vasp
  linei+=3; // should be at first line of numbers
  print(lines[linei].length()+": ");
  // A non-empty line after the vectors means one value per line starting at that line; otherwise
  // the blank line is skipped and each line holds five values.
  if (lines[linei].length() != 0) { words = 1; linei --; println("fireball"); }
  else {println("vasp");}

  /////////////// read 3d array
  linei+=1;
  int strnum = nums / words;
  int atomi = 0; 
  for (int line = 0; line < strnum; line++) { 
    String[] column = splitTokens(lines[linei + line], " \t");
    for (int clmn = 0; clmn < words; clmn++) { 
      // x varies fastest. Example with xs = 4 and ys = 3: value 13 goes to x = 13 % 4 = 1, y = (13
      // / 4) % 3 = 0, z = 13 / 12 = 1.
      int x = (atomi) % xs; // x index
      int y = (atomi / xs) % ys; // y index
      int z = atomi / (xs * ys); // z index
      xyz[x][y][z] = PApplet.parseFloat(column[clmn]); atomi++;
    }
  } 
  println("Grid of size "+xs+" x "+ys+" x "+zs+" = "+nums+" datapoints loaded");


  // Each size is the length of one column of abc, the j-th components of all three vectors; for A
  // = (10,0,0), B = (0,12,0), C = (0,0,8) this gives 10, 12 and 8, and rsize is the length of the
  // cell diagonal.
  xsize = sqrt(sq(abc[0][0]) + sq(abc[1][0]) + sq(abc[2][0]) );
  ysize = sqrt(sq(abc[0][1]) + sq(abc[1][1]) + sq(abc[2][1]) );
  zsize = sqrt(sq(abc[0][2]) + sq(abc[1][2]) + sq(abc[2][2]) );
  rsize = sqrt(sq(xsize) + sq(ysize) + sq(zsize) );
  println("Cell size "+xsize+" x "+ysize+" x "+zsize+" | "+rsize+" ");
  
  xUp = xs;
  yUp = ys;
  zUp = zs;

  xDown = 0;
  yDown = 0;
  zDown = 0;

} // end load()









//lt crd  element x     y     z
//#      0-2      3        6           9          12         15
//1    37Rb   6.000000    1.000000    0.050000    0.000000    0.000000

public void loadgeom(){ String[] lines = loadStrings("grid.xsf");
  // After the PRIMCOORD line, the first token of the next line is the atom count and one row per
  // atom follows.
  String[] hits = null; int linei = 0; // found? line #
  while (hits == null) { hits = match(lines[linei], "PRIMCOORD"); linei++; }
  String[] temp = splitTokens(lines[linei], " \t"); atoms = PApplet.parseInt(temp[0]);
  geom = new atom[atoms];
  linei++;
  for(int i=0; i<atoms; i++)
  {geom[i] = new atom();
  
  String[] column = splitTokens(lines[linei+i], " \t");

  geom[i].element = PApplet.parseInt(column[0]);
  geom[i].x = PApplet.parseFloat(column[1]);
  geom[i].y = PApplet.parseFloat(column[2]);
  geom[i].z = PApplet.parseFloat(column[3]);}
} // end loadgeom

//read table
//ATOMS
//37    0.000000    0.000000    0.000000
//37    0.000000    0.000000    6.250000
//8    0.000000    0.000000   13.791035
//8    0.000000    0.000000   15.750000
//8    0.000000    0.000000    9.000000
//actinium    0.000000    0.000000    7.500000

public void loadgeom_ATOMS(){ String[] lines = loadStrings("grid.xsf");

  String[] hits = null; int linei = 0; // found? line #
  while (hits == null) { hits = match(lines[linei], "ATOMS"); linei++; }
  

  // !!! next section calculates number of atoms/lines !!!
  // number of records for atom_array [] equal to number of atoms - Arrays are not resizable
  // so here is another scan to find out how many atoms/lines
  int start_line = linei;  atoms = 0; while(lines[linei].length()>6) { linei++; atoms ++; }; 
  println(atoms);
  // end atoms/lines calculator
  
  geom = new atom[atoms]; // initilize array
  linei = start_line;

  for(int i=0; i<atoms; i++)
  { println(i); geom[i] = new atom();
    
    String[] column = splitTokens(lines[linei+i], " \t");
  
    geom[i].element = PApplet.parseInt(column[0]);
    geom[i].x = PApplet.parseFloat(column[1]);
    geom[i].y = PApplet.parseFloat(column[2]);
    geom[i].z = PApplet.parseFloat(column[3]);
  }

} // end loadgeom_ATOMS









public void loadgeom_BOTH() {

  String[] lines = loadStrings("grid.xsf");

  String[] hits_a = null; 
  String[] hits_b = null; 
  
  int linei = 0; // line #

  // The scan stops at the first line containing either keyword; if both are on that line, the
  // ATOMS branch is taken.
  while (hits_a  == null && hits_b == null) {
    hits_a   = match(lines[linei], "ATOMS");
    hits_b   = match(lines[linei], "PRIMCOORD");
    linei++;
  }

  if(hits_a != null)// ATOMS found 

  {
    int start_line = linei;  
    atoms = 0; 
    while(lines[linei].length()>6) { linei++; atoms ++; }; 
    println("ATOMS: "+atoms);
    geom = new atom[atoms]; // initilize array
    linei = start_line;
  }

  else // PRIMCOORD found
  {  
    // Under PRIMCOORD the count line is read and then skipped, so the rows start just after it.
    String[] temp = splitTokens(lines[linei], " \t"); atoms = PApplet.parseInt(temp[0]);
    geom = new atom[atoms];
    linei++;
    println("PRIMCORD: "+atoms);
  }

  for(int i=0; i<atoms; i++)
    { println(i); 
      geom[i] = new atom();
  
      String[] column = splitTokens(lines[linei+i], " \t");
      geom[i].element = PApplet.parseInt(column[0]);
      geom[i].x = PApplet.parseFloat(column[1]);
      geom[i].y = PApplet.parseFloat(column[2]);
      geom[i].z = PApplet.parseFloat(column[3]);
    }

}









int points = 5000;
/**
 * Value that maps to full colour; with fmax = 0.1 an interpolated value of 0.05 gives a blue of
 * 255 * 0.05 / 0.1 = 127.5.
 */
float fmax = 0.1f;
float xsize; // size of cell for rendering
float ysize;
float zsize;
float rsize;


public void gencloud(int pointCloudSize)
{ int  draws=0;
  for(int i=0; i < pointCloudSize; i++)
  { // random points in the specified range
    // The limits keep the upper neighbour used by inter inside the array: with xUp = xs = 20, x
    // stays below 18.99, its lower index is at most 18 and the upper one at most 19.
    float x = random(xDown+0.01f, xUp-1.01f); 
    float y = random(yDown+0.01f, yUp-1.01f); 
    float z = random(zDown+0.01f, zUp-1.01f); 

    float inter = inter(x, y, z);

    // Dividing by xs - 1 maps index 0 to fraction 0 and index xs - 1 to fraction 1.
    x /= xs-1; y /= ys-1; z /= zs-1; // to fraction

    // fractional to cartesian coordinates via lattice vectors
    float cx = x * abc[0][0] + y * abc[1][0] + z * abc[2][0];
    float cy = x * abc[0][1] + y * abc[1][1] + z * abc[2][1];
    float cz = x * abc[0][2] + y * abc[1][2] + z * abc[2][2];

    cx -= xsize * 0.5f; cy -= ysize * 0.5f; cz -= zsize * 0.5f;

    // Points with a positive value are blue when positive is set; any point not drawn blue falls
    // through to the red branch when negative is set.
    if(inter > 0 && positive){
      stroke(0 , 0 , 255*inter/fmax, 255);
      point (cx*zoom, cy*zoom, cz*zoom); draws++;
    } // positive
  
    else if(negative) {
      stroke(-255*inter/fmax, 0 , 0, -255);
      point (cx*zoom, cy*zoom, cz*zoom); draws++;
    } 

  }
}


/**
 * Trilinear interpolation: each loop counts up to the first integer above the coordinate, so x =
 * 2.3 gives an upper index of 3, a lower index of 2 and xDiff = 0.3, and the eight corner weights
 * sum to 1. The local bounds shadow the fields of the same names.
 */
public float inter(float x, float y, float z){

// get point indexes
int xUp = 0; int yUp = 0; int zUp = 0;
  while(xUp <= x) { xUp++; };
  while(yUp <= y) { yUp++; };
  while(zUp <= z) { zUp++; };
    
// fractional offsets within the cell
float xDiff = x - (xUp-1);  float yDiff = y - (yUp-1); float zDiff = z - (zUp-1); 
  
 return (
 + xyz[xUp-1][yUp-1][zUp-1] * (1-xDiff) * (1-yDiff) * (1-zDiff)
 + xyz[xUp-1][yUp-1][zUp  ] * (1-xDiff) * (1-yDiff) *      zDiff
 + xyz[xUp-1][yUp  ][zUp-1] * (1-xDiff) *      yDiff  * (1-zDiff)
 + xyz[xUp-1][yUp  ][zUp  ] * (1-xDiff) * yDiff *      zDiff
 + xyz[xUp  ][yUp-1][zUp-1] *      xDiff  * (1-yDiff) * (1-zDiff)
 + xyz[xUp  ][yUp-1][zUp  ] * xDiff * (1-yDiff) *      zDiff
 + xyz[xUp  ][yUp  ][zUp-1] * xDiff *      yDiff  * (1-zDiff)
 + xyz[xUp  ][yUp  ][zUp  ] * xDiff * yDiff * zDiff
 );

} // end inter()

  static public void main(String args[]) {
    PApplet.main(new String[] { "--bgcolor=#ECE9D8", "CloudView_15_fir2" });
  }
}
