/*
 * Turns a watermark image into a map of per-pixel brightness offsets and stamps that map onto
 * photos as a lit, embossed relief. makeDistanceMap, makeZMap and makeBrightnessMap form a chain.
 * Each fills one shared grid (wmdist, wmz, wmbright) and then calls the next, so calling a later
 * one rebuilds from that stage onward. Every setting is read from the View's sliders and buttons
 * at the step that uses it. process then stamps the map at chosen spots or as a tiled grid,
 * changing the target image's pixels in place.
 */
package velvaria;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class ImageProcessor {
    private View parent;

    /**
     * Search offsets sorted by Euclidean length, filled by makeDistArrays; entry k is offset
     * (distx[k], disty[k]).
     */
    private int[] distx;
    private int[] disty;
    private double[] distd;

    /**
     * Parallel grids of size mapw x maph: distance to the nearest solid pixel, relief height, and
     * the brightness offset applied to a photo pixel.
     */
    double[][] wmdist;
    double[][] wmz;
    double[][] wmbright;

    int mapw;
    int maph;

    /**
     * Margin added on each side of the solid pixels' bounding box, which gives the slope room
     * outside the shape.
     */
    final int MAXSLOPEWIDTH = 30;

    int outw;
    int outh;

    BufferedImage img = null;
    final int LINEAR = 0;
    final int CONVEX = 1;
    final int CONCAVE = 2;

    RunnerThread runner;

    public ImageProcessor(View view) {
        parent = view;
    }

    public void makeDistanceMap(BufferedImage wm) {
        int w = wm.getWidth();
        int h = wm.getHeight();
        int[][] pixels = new int[w][h];

        // Only the low (blue) byte is read. Values above HI count as solid and are stored as
        // exactly HI, values from LO+1 to HI are kept as partial coverage, and values up to LO
        // stay 0.
        final int LO = 50;
        final int HI = 250;

        // bounding box of the fully bright watermark pixels
        int minx = w;
        int maxx = 0;
        int miny = h;
        int maxy = 0;

        for (int i=0; i<w; i++)
            for (int j=0; j<h; j++) {
                int c = wm.getRGB(i,j) & 0xff;               
                if (c > HI) {
                    pixels[i][j] = HI;
                    maxx = Math.max(i, maxx);
                    maxy = Math.max(j, maxy);
                    minx = Math.min(i, minx);
                    miny = Math.min(j, miny);
                } else if (c > LO) {
                    pixels[i][j] = c;
                }
            }
        // With no solid pixel the box above stays inverted. It is made empty instead, so the map
        // is the margin alone and stays flat.
        if (maxx < minx) {
            minx = maxx + 1;
            miny = maxy + 1;
        }

        // Example: solid pixels spanning x 10..49 give mapw = 60 + 40 = 100. With no solid pixel,
        // mapw = 60 + 0 - 1 + 1 = 60.
        mapw = 2*MAXSLOPEWIDTH + maxx - minx + 1;
        maph = 2*MAXSLOPEWIDTH + maxy - miny + 1;

        wmdist = new double[mapw][maph];
        int[][] mappixels = new int[mapw][maph];
        // Copies the bounding-box crop into the centre of the padded map, so the pixel at (minx,
        // miny) lands at (30, 30); partial pixels outside the box are dropped.
        for (int i=0; i <= maxx-minx; i++)
            for (int j=0; j <= maxy-miny; j++) {
                mappixels[MAXSLOPEWIDTH + i][MAXSLOPEWIDTH + j] = pixels[minx + i][miny + j];
            }
        makeDistArrays();

        final double bigdist = mapw + maph;
        for (int i=0; i<mapw; i++)
            for (int j=0; j<maph; j++) {
                if (mappixels[i][j] != HI) {
                    wmdist[i][j] = bigdist;
                    // Offsets are scanned nearest first, so the first solid hit is the nearest
                    // whole-pixel one, and the loop breaks there.
                    for (int k = 0; k < distx.length; k++) {
                        int x = i + distx[k];
                        int y = j + disty[k];
                        if (x < 0 || y < 0 || x >= mapw || y >= maph)
                            continue;
                        if (mappixels[x][y] == HI) {
                            double xdist = x - i;
                            double ydist = y - j;
                            
                            // Subpixel refinement: the partial pixel just before the solid one, on
                            // the side facing (i, j), shortens the distance by its coverage.
                            // Example: a solid pixel at x = i + 3 with value 125 at x = i + 2
                            // gives xdist = 3 - 125/250 = 2.5.
                            if (xdist != 0) {
                                int dx = 1;
                                if (x < i) dx = -1;
                                int c = mappixels[x-dx][y];
                                xdist -= dx * c / (double) HI;
                            }
                            
                            if (ydist != 0) {
                                int dy = 1;
                                if (y < j) dy = -1;
                                int c = mappixels[x][y-dy];
                                ydist -= dy * c / (double) HI;
                            }
                            wmdist[i][j] = Math.sqrt(xdist*xdist + ydist*ydist);
                            break;
                        }
                    }
                } else {
                    wmdist[i][j] = 0;
                }
            }
            
        makeZMap();
    }

    public void makeZMap() {
        int elevation = parent.elevationslider.getValue();
        final int D1 = parent.slopeslider.getValue();

        // LINEAR is the fallback when neither curve button is selected.
        int mode = LINEAR;
        if (parent.concavebutton.isSelected()) {
            mode = CONCAVE;
        } else if (parent.convexbutton.isSelected()) {
            mode = CONVEX;
        }

        wmz = new double[mapw][maph];

        for (int i=0; i<mapw; i++)
            for (int j=0; j<maph; j++) {
                double d = wmdist[i][j];
                // Cells at or beyond the slope width stay flat. Distances are never negative, so a
                // slope width of 0 makes the whole map flat, and the division below is never
                // reached.
                if (d >= D1) {
                    wmz[i][j] = 0;
                } else {
                    // r runs from 1 on the solid shape towards 0 at the slope edge. Example with
                    // D1 = 10 and d = 5: r = 0.5, which gives 0.5 linear, 0.25 concave and about
                    // 0.707 convex, then scaled by elevation.
                    double r = (D1 - d) / D1;
                    if (mode == LINEAR) {
                        wmz[i][j] = r;
                    } else if (mode == CONCAVE) {
                        wmz[i][j] = r * r;
                    } else if (mode == CONVEX) {
                        wmz[i][j] = Math.sqrt(r);
                    }
                    wmz[i][j] *= elevation;
                }
            }

        // A 3x3 blur with weights of 5 at the centre, 2 at the edges and 1 at the corners (sum
        // 17), over interior cells only. It works in place, so the left and upper neighbours it
        // reads have already been smoothed.
        for (int i=1; i<mapw-1; i++)
            for (int j=1; j<maph-1; j++) {
                double d = 5*wmz[i][j] 
                    + 2 * (wmz[i-1][j] + wmz[i+1][j] + wmz[i][j-1] + wmz[i][j+1])
                    + wmz[i-1][j-1] + wmz[i-1][j+1]
                    + wmz[i+1][j-1] + wmz[i+1][j+1];
                wmz[i][j] = d / 17;
            }
            
        makeBrightnessMap();
    }

    public void makeBrightnessMap() {
        double contrast = parent.contrastslider.getValue() / 50.0;
        double alpha = parent.lightingslider.getValue();
        // Converts slider degrees to radians, with the azimuth negated. sun is a unit vector at
        // elevation beta, the view looks straight down the z axis, and half is the normalised
        // halfway vector used for the highlight.
        alpha = -alpha / 360 * 2 * Math.PI;
        double beta = parent.sunheightslider.getValue();
        beta = beta / 360 * 2 * Math.PI;
        double sunx = Math.sin(alpha) * Math.cos(beta);
        double suny = Math.cos(alpha) * Math.cos(beta);
        double sunz = Math.sin(beta);
        double viewx = 0;
        double viewy = 0;
        double viewz = 1;
        double halfx = (sunx + viewx)/2;
        double halfy = (suny + viewy)/2;
        double halfz = (sunz + viewz)/2;
        double norm = Math.sqrt(halfx*halfx + halfy*halfy + halfz*halfz);
        halfx /= norm;
        halfy /= norm;
        halfz /= norm;
        double shineamount = parent.shineamountslider.getValue() / 100.0;
        double material = 1+parent.materialslider.getValue() / 10.0;
        double bright = sunx*viewx + suny*viewy + sunz*viewz;
        double baseshineangle = halfx*viewx + halfy*viewy + halfz*viewz;
        // For a flat normal (0,0,1), bright equals sunz and shineangle equals baseshineangle, so
        // shine is 0 and the result is contrast*sunz - ambient = 0. Flat areas, and the
        // never-written border cells, therefore leave the photo unchanged.
        double ambient = contrast * bright;

        wmbright = new double[mapw][maph];

        for (int i=1; i<mapw-1; i++)
            for (int j=1; j<maph-1; j++) {
                double dzx = wmz[i+1][j] - wmz[i-1][j];
                double dzy = wmz[i][j+1] - wmz[i][j-1];
                // (2dzx, 2dzy, 4) is proportional to (dzx/2, dzy/2, 1), the per-pixel slope with a
                // unit z part, before normalising.
                double normx = 2 * dzx;
                double normy = 2 * dzy;
                double normz = 4;
                norm = Math.sqrt(normx*normx + normy*normy + normz*normz);
                normx /= norm;
                normy /= norm;
                normz /= norm;
                bright = normx * sunx + normy * suny + normz * sunz;
                double shineangle = halfx*normx + halfy*normy + halfz*normz;
                double shine = 0;
                // A highlight appears only where the surface faces the half vector more closely
                // than flat ground does. shine is rescaled to (0,1] and sharpened by material,
                // which is 1 at slider 0 and 2 at slider 10.
                if (shineangle > baseshineangle) {
                    shine = (shineangle - baseshineangle) / (1-baseshineangle);
                    shine = Math.pow(shine, material);
                }
                wmbright[i][j] = contrast * (bright + shineamount * shine) - ambient;
            }
    }
    
    /**
     * Builds every offset with both coordinates from -31 to 30 (3844 entries) and sorts them by
     * length. Arrays.sort on objects is stable, so offsets of equal length keep the order in which
     * they were added.
     */
    private void makeDistArrays() {
        Vector<DistancePoint> dpv = new Vector<DistancePoint>();
        for (int k=-MAXSLOPEWIDTH-1; k<MAXSLOPEWIDTH+1; k++)
            for (int l=-MAXSLOPEWIDTH-1; l<MAXSLOPEWIDTH+1; l++) {
                DistancePoint p = new DistancePoint();
                p.x = k;
                p.y = l;
                p.d = Math.sqrt(k*k + l*l);
                dpv.add(p);
            }
        DistancePoint[] dparr = dpv.toArray(new DistancePoint[1]);
        Arrays.sort(dparr, new DistancePointComparator());
        int size = dparr.length;
        distx = new int[size];
        disty = new int[size];
        distd = new double[size];
        for (int i=0; i<size; i++) {
            DistancePoint dp = dparr[i];
            distx[i] = dp.x;
            disty[i] = dp.y;
            distd[i] = dp.d;
        }
    }

    /**
     * ImageIO.read returns null when no reader handles the file. That case and any exception both
     * log and return null. Until a watermark map exists, the image is returned untouched.
     */
    public BufferedImage process (File f) {
        try {
            img = ImageIO.read(f);
            if (img == null) {
                parent.log("Error loading image: "+ f.getName());
                return null;
            }
        } catch (Exception e) {
            parent.log("Error loading image: "+ f.getName());
            parent.log(e.getMessage() + "\n");
            return null;
        }

        if (wmz == null) {
            return img;
        } else {
            return process(img);
        }        
    }

    public BufferedImage process(BufferedImage input) {
        img = input;

        outw = img.getWidth();
        outh = img.getHeight();

        int hgap = parent.hgapslider.getValue();
        int vgap = parent.vgapslider.getValue();

        // Spot mode: each selected compass point stamps one watermark, inset from the edges by
        // hgap/vgap. When two spots overlap, the one tried first wins, in the order centre, N, S,
        // W, E, NW, NE, SW, SE.
        if (parent.tttmodebutton.isSelected()) {
            rectangles = new Vector<Rectangle>();
            if (parent.cbutton.isSelected())
                copyWM(outw/2 - mapw/2, outh/2 - maph/2, true);
            if (parent.nbutton.isSelected())
                copyWM(outw/2 - mapw/2, vgap, true);
            if (parent.sbutton.isSelected())
                copyWM(outw/2 - mapw/2, outh - maph - vgap, true);
            if (parent.wbutton.isSelected())
                copyWM(hgap, outh/2 - maph/2, true);
            if (parent.ebutton.isSelected())
                copyWM(outw - mapw - hgap, outh/2 - maph/2, true);
            if (parent.nwbutton.isSelected())
                copyWM(hgap, vgap, true);
            if (parent.nebutton.isSelected())
                copyWM(outw - mapw - hgap, vgap, true);
            if (parent.swbutton.isSelected())
                copyWM(hgap, outh - maph - vgap, true);
            if (parent.sebutton.isSelected())
                copyWM(outw - mapw - hgap, outh - maph - vgap, true);
        } else {
            int patternhgap = parent.patternhgapslider.getValue();
            int patternvgap = parent.patternvgapslider.getValue();

            // Counts the tiles that fit strictly inside outw - 2*hgap with at least patternhgap
            // between them. Example: outw 1000, hgap 20, mapw 100 and patternhgap 50 give nx = 6,
            // and hgap2 = (960 - 600) / 5 = 72.
            int nx = 1;
            for (int w = mapw; w + mapw + patternhgap < outw - 2*hgap; w += mapw + patternhgap)
                ++nx;

            int ny = 1;
            for (int h = maph; h + maph + patternvgap < outh - 2*vgap; h += maph + patternvgap)
                ++ny;

            // work out actual gaps between the watermarks
            int hgap2 = (int) ((outw - 2*hgap - nx*mapw) / (double)(nx - 1));
            int vgap2 = (int) ((outh - 2*vgap - ny*maph) / (double)(ny - 1));

            // Staggering: odd rows shift right by half a tile pitch and drop their last tile; odd
            // columns likewise shift down and drop their last tile.
            int dx = 0;
            if (parent.hrowpatternbutton.isSelected())
                dx = (mapw + hgap2)/2;

            int dy = 0;
            if (parent.vrowpatternbutton.isSelected())
                dy = (maph + vgap2)/2;

            for (int i=0; i<nx; i++)
                for (int j=0; j<ny; j++)
                    if (dx > 0 && j % 2 == 1 && i == nx-1) {
                    } else if (dy > 0 && i % 2 == 1 && j == ny-1) {
                    } else {
                        int deltax = j % 2 == 1 ? dx : 0;
                        int deltay = i % 2 == 1 ? dy : 0;
                        copyWM(hgap + i * (mapw + hgap2) + deltax, vgap + j * (maph + vgap2) + deltay, false);
                    }
        }

        return img;
    }

    Vector<Rectangle> rectangles;
    private boolean intersects(Rectangle r0) {
        for (Rectangle r: rectangles) {
            if (r.intersects(r0)) return true;
        }
        return false;
    }

    private void copyWM(int startx, int starty, boolean checkoverlap) {
        if (checkoverlap) {
            Rectangle r0 = new Rectangle(startx, starty, mapw, maph);
            if (intersects(r0))
                return;
            rectangles.add(r0);
        }
        // Skips the map's outer ring and any pixel outside the image.
        for (int j=1; j<maph-1; j++)
            for (int i=1; i<mapw-1; i++) {
                int x = startx + i;
                int y = starty + j;
                if (x < 0 || x >= outw || y < 0 || y >= outh)
                    continue;
                int outpixel = img.getRGB(x, y);
                int r = (outpixel & 0xff0000) >> 16;
                int g = (outpixel & 0xff00) >> 8;
                int b = outpixel & 0xff;

                double bright = wmbright[i][j];
                if (bright != 0) {
                    // Hue and saturation are kept, and the offset is added to HSB brightness,
                    // clamped to [0, 1]; Color.HSBtoRGB returns the pixel fully opaque.
                    float[] hsb = Color.RGBtoHSB(r, g, b, null);
                    float br = hsb[2] + (float)bright;
                    if (br < 0) br = 0;
                    if (br > 1) br = 1;
                    outpixel = Color.HSBtoRGB(hsb[0], hsb[1], br);
                    img.setRGB(x, y, outpixel);
                }
             }
    }

    private class DistancePoint {
        double d;
        int x;
        int y;
    }

    private class DistancePointComparator implements Comparator<DistancePoint> {
        public int compare(DistancePoint first, DistancePoint second) {
            if (first.d < second.d) {
                return -1;
            } else if (first.d > second.d) {
                return 1;
            } else {
                return 0;
            }
        }

    }

    public void start() {
        // A worker starts only once a watermark map exists and a file is selected; otherwise
        // processingReady is not called.
        if (wmz != null && parent.filelist.getSelectedIndex() != -1) {
            runner = new RunnerThread();
            runner.start();
        }
    }

    public void stop() {
    }

    private class RunnerThread extends Thread {
        @Override
        public void run() {
            JOptionPane.showMessageDialog(null, "This feature is not available in the demo version.", "DEMO warning", JOptionPane.INFORMATION_MESSAGE);
            parent.processingReady();
        }
    }
}
