/*
 * Drives a second ImageProcessor built on the shared started window. Tests set the view's sliders
 * and toggle buttons on the event thread, call the processor's map builders directly, and check
 * map values or which pixels process changes on a plain grey image. Slider values are recorded
 * before each test and put back after it, and convex, hrowpattern and patternmode are clicked
 * again, so the shared window is left in one known state.
 */
package velvaria;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JSlider;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;
import static velvaria.Gui.*;

/** The maps and placement rules of ImageProcessor, with the started program's controls as input. */
public class ImageProcessorTest {
    View v;
    ImageProcessor p;
    JSlider[] sliders;
    int[] saved;

    @Before
    public void start() throws Exception {
        v = Gui.view();
        p = new ImageProcessor(v);
        sliders = new JSlider[] {v.elevationslider, v.slopeslider, v.hgapslider, v.vgapslider,
                v.patternhgapslider, v.patternvgapslider, v.lightingslider};
        saved = Arrays.stream(sliders).mapToInt(JSlider::getValue).toArray();
    }

    @After
    public void restore() throws Exception {
        onEdt(() -> {
            for (int i = 0; i < sliders.length; i++) sliders[i].setValue(saved[i]);
            // Sliders alone would not undo a test's curve, pattern or placement choice, so these
            // three clicks restore them.
            v.convexbutton.doClick();
            v.hrowpatternbutton.doClick();
            v.patternmodebutton.doClick();
        });
    }

    void set(JSlider s, int value) throws Exception {
        onEdt(() -> s.setValue(value));
    }

    /**
     * The 40 x 30 image yields an 80 x 70 map indexed [x][y], with map pixel (x, y) over image
     * pixel (x - 20, y - 20). Map (30, 30) is the left block's corner at (10, 10), so 0. Map (32,
     * 27) is image (12, 7), three rows above that block. Map (0, 0) is 30 across and 30 down from
     * that corner, so sqrt(1800). Map (40, 35) is image (20, 15): 6 from the left block and 5 from
     * the right, but 4.5 because of the half-covered pixel at x 24.
     */
    @Test
    public void distanceMapMeasuresToTheNearestSolidPixelAndCountsPartialCoverage() throws Exception {
        // Two solid blocks, x 10..14 and 25..29 on rows 10..19; a half-covered pixel left of the right one.
        BufferedImage wm = image(40, 30, null, 5, 10);
        wm.getGraphics().fillRect(25, 10, 5, 10);
        // Each channel at 0x7d, about half of 0xff, is the partial coverage behind the 4.5 below.
        wm.setRGB(24, 15, 0x7d7d7d);
        onEdt(() -> p.makeDistanceMap(wm));
        assertEquals(80, p.mapw);
        assertEquals(70, p.maph);
        assertEquals(0, p.wmdist[30][30], 0);
        assertEquals(3, p.wmdist[32][27], 1e-9);
        assertEquals(4.5, p.wmdist[40][35], 1e-9);
        assertEquals(Math.sqrt(1800), p.wmdist[0][0], 1e-9);
    }

    /**
     * The box covers x 10..49 and y 10..29. Map (50, 40) lies over its middle and must reach the
     * full elevation of 40. Map (3, 3) is far outside and stays 0. Map (20, 40) is 10 left of the
     * box, on the slope, where concave must be lowest and convex highest. A slope of 0 then
     * flattens the whole map, the box included.
     */
    @Test
    public void heightMapFollowsTheSlopeCurve() throws Exception {
        set(v.elevationslider, 40);
        set(v.slopeslider, 20);
        onEdt(() -> p.makeDistanceMap(image(60, 40, null, 40, 20)));
        double[] atSlope = new double[3];
        int k = 0;
        for (JToggleButton b : new JToggleButton[] {v.concavebutton, v.linearbutton, v.convexbutton}) {
            onEdt(() -> { b.doClick(); p.makeZMap(); });
            assertEquals(40, p.wmz[50][40], 1e-3);
            assertEquals(0, p.wmz[3][3], 0);
            atSlope[k++] = p.wmz[20][40];
        }
        assertTrue(Arrays.toString(atSlope), 0 < atSlope[0] && atSlope[0] < atSlope[1] && atSlope[1] < atSlope[2]);

        set(v.slopeslider, 0);
        onEdt(() -> p.makeZMap());
        assertTrue(Arrays.stream(p.wmz).flatMapToDouble(Arrays::stream).allMatch(z -> z == 0));
    }

    /**
     * At 90 (labelled E) the flat top has brightness 0. After process, a pixel over it and one far
     * outside the mark equal the input. The map's corner is taken to be at (150 - mapw/2, 100 -
     * maph/2). The blue channel 20 pixels in from the left edge must be darker than 20 in from the
     * right under east light, and lighter under west light at 270.
     */
    @Test
    public void brightnessLeavesFlatPixelsAndShadesTheSlopesByTheLight() throws Exception {
        set(v.lightingslider, 90);
        onEdt(() -> p.makeDistanceMap(image(60, 40, null, 40, 20)));
        assertEquals(0, p.wmbright[50][40], 1e-9);
        onEdt(() -> v.tttmodebutton.doClick());
        BufferedImage in = image(300, 200, Color.GRAY, 0, 0);
        BufferedImage east = onEdt(() -> p.process(copy(in)));
        int cx = 150 - p.mapw / 2, cy = 100 - p.maph / 2;
        assertEquals(in.getRGB(cx + 50, cy + 40), east.getRGB(cx + 50, cy + 40));
        assertEquals(in.getRGB(5, 5), east.getRGB(5, 5));
        set(v.lightingslider, 270);
        onEdt(() -> p.makeBrightnessMap());
        BufferedImage west = onEdt(() -> p.process(copy(in)));
        int left = cx + 20, right = cx + p.mapw - 20, y = cy + 40;
        assertTrue((east.getRGB(left, y) & 0xff) < (east.getRGB(right, y) & 0xff));
        assertTrue((west.getRGB(left, y) & 0xff) > (west.getRGB(right, y) & 0xff));
    }

    /**
     * Equality is expected exactly for size 150. A difference there would mean an overlapping
     * corner was drawn. No difference on 400 would mean the corners were never placed.
     */
    @Test
    public void ticTacToeSkipsPlacementsThatOverlapAnEarlierOne() throws Exception {
        set(v.hgapslider, 0);
        set(v.vgapslider, 0);
        onEdt(() -> { p.makeDistanceMap(image(60, 40, null, 40, 20)); v.tttmodebutton.doClick(); });
        for (int size : new int[] {150, 400}) {
            BufferedImage in = image(size, size, Color.GRAY, 0, 0);
            // The centre is placed first, so on the small image the corners overlap it and are skipped.
            int[] centreOnly = onEdt(() -> { toggles(false, true, false); return pixels(p.process(copy(in))); });
            int[] three = onEdt(() -> { toggles(true, true, true); return pixels(p.process(copy(in))); });
            assertEquals("image " + size, size == 150, Arrays.equals(centreOnly, three));
        }
        onEdt(() -> toggles(true, true, true));
    }

    void toggles(boolean nw, boolean c, boolean se) {
        for (JToggleButton b : new JToggleButton[] {v.nbutton, v.nebutton, v.wbutton, v.ebutton, v.swbutton, v.sbutton})
            b.setSelected(false);
        v.nwbutton.setSelected(nw);
        v.cbutton.setSelected(c);
        v.sebutton.setSelected(se);
    }

    /**
     * Row 40 crosses the first row of marks through their middles. Row 200 crosses the second row,
     * where hrow shifts the marks and drops the last, so 3 marks give 6 runs. Column 20 cuts the
     * first column's marks on a slope, one run each: 2 for grid, and 1 for hrow, whose shifted
     * second row misses it. Column 146 meets the second column, which vrow shifts and trims to one
     * mark.
     */
    @Test
    public void patternRowsShiftEveryOtherRowOrColumnAndDropItsLast() throws Exception {
        for (JSlider s : new JSlider[] {v.hgapslider, v.vgapslider, v.patternhgapslider, v.patternvgapslider})
            set(s, 0);
        // A 20 x 20 solid box gives an 80 x 80 map: 4 columns 106 apart and 2 rows 160 apart on 400 x 240.
        onEdt(() -> p.makeDistanceMap(image(40, 40, null, 20, 20)));
        BufferedImage in = image(400, 240, Color.GRAY, 0, 0);
        BufferedImage grid = onEdt(() -> { v.gridpatternbutton.doClick(); return p.process(copy(in)); });
        BufferedImage hrow = onEdt(() -> { v.hrowpatternbutton.doClick(); return p.process(copy(in)); });
        BufferedImage vrow = onEdt(() -> { v.vrowpatternbutton.doClick(); return p.process(copy(in)); });
        // Each watermark crossed through its middle gives two slopes.
        assertEquals(8, runs(in, grid, true, 40));
        assertEquals(8, runs(in, grid, true, 200));
        assertEquals(8, runs(in, hrow, true, 40));
        assertEquals(6, runs(in, hrow, true, 200));
        assertEquals(2, runs(in, grid, false, 20));
        assertEquals(1, runs(in, hrow, false, 20));
        assertEquals(4, runs(in, grid, false, 146));
        assertEquals(4, runs(in, vrow, false, 40));
        assertEquals(2, runs(in, vrow, false, 146));
    }

    /** Runs of changed pixels along row (or column) at. */
    static int runs(BufferedImage in, BufferedImage out, boolean row, int at) {
        // A run starts at each changed pixel that follows an unchanged one or the start, so
        // changed, changed, same, changed gives 2.
        int n = 0;
        boolean inRun = false;
        for (int i = 0; i < (row ? in.getWidth() : in.getHeight()); i++) {
            int x = row ? i : at, y = row ? at : i;
            boolean changed = in.getRGB(x, y) != out.getRGB(x, y);
            if (changed && !inRun) n++;
            inRun = changed;
        }
        return n;
    }
}
