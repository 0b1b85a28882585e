/*
 * Exercises each job through the window started once by Gui.view(). Controls are clicked or set on
 * the event thread, and file choosers and option dialogs are answered through Gui. Results are
 * read from the log text, the preview render and files written to temporary directories. All tests
 * share that one window, so several set modes, toggles and sliders back before ending.
 */
package velvaria;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;
import static velvaria.Gui.*;

/** One test for each job of the program, run through the started program's own window. */
public class JobsTest {
    View v;

    @Before
    public void start() throws Exception {
        v = Gui.view();
    }

    /**
     * The start log ends with the elevation map built for preview.png, and the snapshot Gui took
     * right after it is 800 wide. A plain preview fails the relief check, which needs at least one
     * pixel that differs from the top-left one.
     */
    @Test
    public void startShowsTheWindowTheLogAndTheEmbossedDefault() throws Exception {
        assertTrue(onEdt(() -> App.getApplication().getMainView() == v && v.getFrame().isShowing()));
        assertEquals("   *** Start by loading input images to the 'Input directory' field ...\n"
                + "   ... and loading a watermark at 'Watermark / Load Watermark', ...\n"
                + "   ... or loading a previously saved configuration at 'Misc / Load Settings ***\n"
                + "   *** See the tool tip of the controls for help! ***\n"
                + "Generating elevation map for preview.png ...\nDone\n", startLog);
        assertEquals(800, startImage.getWidth());
        int grey = startImage.getRGB(0, 0);
        assertTrue("relief is embossed", Arrays.stream(pixels(startImage)).anyMatch(p -> p != grey));
        assertNotNull(onEdt(() -> v.imglabel.getIcon()));
    }

    /**
     * Gui answered the first-run agreement with Accept. This checks the dialog's named parts, that
     * accepted was recorded, and that the preferences file under the temporary home holds the
     * agreement key.
     */
    @Test
    public void firstRunAgreementIsSavedAndLicenseShowsItAgain() throws Exception {
        assertFalse(agreement.getTitle().isEmpty());
        assertTrue(find(agreement, JTextArea.class, "resultsarea").getText().length() > 100);
        assertNotNull(find(agreement, JLabel.class, "jLabel1").getText());
        assertFalse(find(agreement, JButton.class, "nobutton").getText().isEmpty());
        assertTrue(agreement.accepted);
        assertTrue(new File(home, ".velvaria/" + App.prefsfile).isFile());
        Properties prefs = App.loadPreferences(App.prefsfile);
        assertNotNull(prefs.getProperty(View.KEY_AGREEMENT));
        // The next start, with the saved key, builds the window without asking again.
        CountDownLatch built = new CountDownLatch(1);
        // A View built from those preferences must return from its constructor within the await's
        // 30 seconds. A constructor that stopped to ask again would never count the latch down.
        SwingUtilities.invokeLater(() -> { new View(App.getApplication(), prefs); built.countDown(); });
        await(built);

        CountDownLatch shown = click(v.licensebutton);
        AgreementView again = waitFor(() -> showing(AgreementView.class));
        assertEquals(agreement.getTitle(), again.getTitle());
        // The license click's latch is awaited only after Accept, so a handler that stays in the
        // dialog until it closes can finish.
        onEdt(() -> find(again, JButton.class, "acceptbutton").doClick());
        await(shown);
    }

    /**
     * The thumbnail icon is cleared before the real mark is loaded, so a non-null icon afterwards
     * proves the load set it again, and the preview must change. A file that is not an image logs
     * the error line alone, with no map line.
     */
    @Test
    public void loadWatermarkRebuildsTheMapThumbnailAndPreview() throws Exception {
        File dir = folder();
        // A watermark with no solid pixel gives a flat map rather than failing.
        File dark = write(image(100, 50, Color.GRAY, 0, 0), dir, "dark.png");
        clearLog();
        choose(v.loadwmbutton, dark);
        assertEquals("Generating elevation map for " + dark.getAbsolutePath() + " ...\nDone\n", log());

        File wm = write(image(70, 40, null, 40, 20), dir, "wm.png");
        onEdt(() -> v.wmimagelabel.setIcon(null));
        BufferedImage before = render();
        clearLog();
        choose(v.loadwmbutton, wm);
        assertEquals("Generating elevation map for " + wm.getAbsolutePath() + " ...\nDone\n", log());
        assertNotNull(onEdt(() -> v.wmimagelabel.getIcon()));
        assertFalse(Arrays.equals(pixels(before), pixels(render())));

        File bad = new File(dir, "bad.png");
        Files.write(bad.toPath(), "no image".getBytes());
        clearLog();
        choose(v.loadwmbutton, bad);
        assertEquals("*** Error loading watermark\n", log());
    }

    /**
     * Each slider moves between 10 and 20, whichever it is not at, and the curve button picked is
     * one not selected. Each step is therefore a real change and must alter the render.
     */
    @Test
    public void shapeControlsRebuildTheHeightMap() throws Exception {
        showPicture();
        BufferedImage before = render();
        onEdt(() -> v.elevationslider.setValue(v.elevationslider.getValue() == 10 ? 20 : 10));
        BufferedImage elevated = render();
        assertFalse(Arrays.equals(pixels(before), pixels(elevated)));
        onEdt(() -> v.slopeslider.setValue(v.slopeslider.getValue() == 10 ? 20 : 10));
        BufferedImage sloped = render();
        assertFalse(Arrays.equals(pixels(elevated), pixels(sloped)));
        onEdt(() -> (v.concavebutton.isSelected() ? v.linearbutton : v.concavebutton).doClick());
        assertFalse(Arrays.equals(pixels(sloped), pixels(render())));
    }

    /**
     * Each mode enables its own controls and disables the other mode's, and every change must
     * re-render. The north toggle and vgap move are undone together, as are the pattern gap and
     * the hrow choice.
     */
    @Test
    public void placementModesEnableTheirControlsAndRenderAgain() throws Exception {
        showPicture();
        onEdt(() -> v.patternmodebutton.doClick());
        BufferedImage pattern = render();
        onEdt(() -> v.tttmodebutton.doClick());
        assertTrue(onEdt(() -> v.nwbutton.isEnabled() && v.sebutton.isEnabled() && !v.gridpatternbutton.isEnabled()));
        BufferedImage ttt = render();
        assertFalse(Arrays.equals(pixels(pattern), pixels(ttt)));
        onEdt(() -> v.nbutton.doClick());
        BufferedImage north = render();
        assertFalse(Arrays.equals(pixels(ttt), pixels(north)));
        onEdt(() -> v.vgapslider.setValue(v.vgapslider.getValue() + 20));
        assertFalse(Arrays.equals(pixels(north), pixels(render())));
        onEdt(() -> { v.nbutton.doClick(); v.vgapslider.setValue(v.vgapslider.getValue() - 20); });

        onEdt(() -> v.patternmodebutton.doClick());
        assertTrue(onEdt(() -> !v.nwbutton.isEnabled() && v.gridpatternbutton.isEnabled() && v.patternhgapslider.isEnabled()));
        onEdt(() -> v.gridpatternbutton.doClick());
        BufferedImage grid = render();
        assertFalse(Arrays.equals(pixels(pattern), pixels(grid)));
        onEdt(() -> v.patternvgapslider.setValue(v.patternvgapslider.getValue() + 100));
        assertFalse(Arrays.equals(pixels(grid), pixels(render())));
        onEdt(() -> { v.patternvgapslider.setValue(v.patternvgapslider.getValue() - 100); v.hrowpatternbutton.doClick(); });
    }

    /**
     * Labels at 0, 90, 180, 270 and 360 name the compass points, and 0 and 100 the material ends.
     * Each slider then moves to 20, or to 70 when at 45 or below, so the value always changes. It
     * is set back after its render check.
     */
    @Test
    public void lightingControlsRenderAgain() throws Exception {
        showPicture();
        assertEquals("N E S W N", onEdt(() -> labels(v.lightingslider, 0, 90, 180, 270, 360)));
        assertEquals("matte shiny", onEdt(() -> labels(v.materialslider, 0, 100)));
        for (JSlider s : new JSlider[] {v.lightingslider, v.sunheightslider, v.contrastslider, v.shineamountslider, v.materialslider}) {
            BufferedImage before = render();
            int old = s.getValue();
            onEdt(() -> s.setValue(old > 45 ? 20 : 70));
            assertFalse(s.getName(), Arrays.equals(pixels(before), pixels(render())));
            onEdt(() -> s.setValue(old));
        }
    }

    /**
     * Joins the label texts at the given values with single spaces. A value with no label entry
     * gives null, and getText then throws NullPointerException.
     */
    static String labels(JSlider s, int... at) {
        StringBuilder b = new StringBuilder();
        for (int i : at) b.append(b.length() > 0 ? " " : "").append(((JLabel) s.getLabelTable().get(i)).getText());
        return b.toString();
    }

    /**
     * Of two images and a text file only the images are listed, the first is selected, START is
     * enabled, and the preview takes the selected image's width. The order is not assumed, so
     * aFirst records which came first. Typing a missing directory leaves list and preview as they
     * were.
     */
    @Test
    public void inputDirectoryListsItsImagesAndPreviewsTheSelected() throws Exception {
        File dir = folder();
        write(image(300, 200, Color.GRAY, 0, 0), dir, "a.png");
        write(image(320, 240, Color.BLUE, 0, 0), dir, "b.jpg");
        Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes());
        choose(v.browseinputbutton, dir);
        assertEquals(dir.getAbsolutePath(), onEdt(() -> v.inputdirfield.getText()));
        assertEquals(2, (int) onEdt(() -> v.filelist.getModel().getSize()));
        assertEquals(0, (int) onEdt(() -> v.filelist.getSelectedIndex()));
        assertTrue(onEdt(() -> v.startbutton.isEnabled()));
        boolean aFirst = "a.png".equals(onEdt(() -> v.filelist.getSelectedValue()));
        assertEquals(aFirst ? 300 : 320, render().getWidth());
        onEdt(() -> v.filelist.setSelectedIndex(1));
        assertEquals(aFirst ? 320 : 300, render().getWidth());

        listInput(new File(dir, "missing"));
        assertEquals(2, (int) onEdt(() -> v.filelist.getModel().getSize()));
        assertEquals(aFirst ? 320 : 300, render().getWidth());
    }

    @Test
    public void outputDirectoryIsChosen() throws Exception {
        File dir = folder();
        choose(v.browseoutputbutton, dir);
        assertEquals(dir.getAbsolutePath(), onEdt(() -> v.outputdirfield.getText()));
    }

    /**
     * Index 0 shows the 1600-pixel image at its own width. Index 1 shrinks it below the scroll
     * pane's width.
     */
    @Test
    public void zoomShowsTrueSizeOrFitsTheScreen() throws Exception {
        File dir = folder();
        write(image(1600, 1200, Color.GRAY, 0, 0), dir, "big.png");
        listInput(dir);
        onEdt(() -> v.zoomlist.setSelectedIndex(0));
        assertEquals(1600, (int) onEdt(() -> v.imglabel.getIcon().getIconWidth()));
        onEdt(() -> v.zoomlist.setSelectedIndex(1));
        assertTrue(onEdt(() -> v.imglabel.getIcon().getIconWidth() < v.imgscrollpane.getWidth()));
    }

    /**
     * In single-file mode START reads SAVE CURRENT. It writes the input's name plus the postfix
     * into the output directory, pixel for pixel equal to the render.
     */
    @Test
    public void saveCurrentWritesTheRenderAndAsksBeforeOverwriting() throws Exception {
        File in = folder(), out = folder();
        File src = write(image(200, 150, Color.GRAY, 0, 0), in, "photo.png");
        listInput(in);
        onEdt(() -> { v.outputdirfield.setText(out.getPath()); v.postfixfield.setText("_wm"); v.singlefilemodebutton.doClick(); });
        assertEquals("SAVE CURRENT", onEdt(() -> v.startbutton.getText()));
        clearLog();
        onEdt(() -> v.startbutton.doClick());
        assertEquals("photo_wm.png saved to " + out.getPath() + "\n", log());
        assertArrayEquals(pixels(render()), pixels(ImageIO.read(new File(out, "photo_wm.png"))));

        byte[] original = Files.readAllBytes(src.toPath());
        // With the input directory as output and an empty postfix the save targets photo.png
        // itself, so the prompt appears and No must leave its bytes untouched.
        onEdt(() -> { v.outputdirfield.setText(in.getPath()); v.postfixfield.setText(""); });
        CountDownLatch done = click(v.startbutton);
        answer("No");
        await(done);
        assertArrayEquals(original, Files.readAllBytes(src.toPath()));
        onEdt(() -> v.batchmodebutton.doClick());
    }

    /**
     * Starting a batch turns the button into STOP and logs the start. The demo notice must be
     * answered before the batch logs done and re-enables START, the input browse button and the
     * first tab.
     */
    @Test
    public void batchShowsTheDemoNoticeAndStopCancels() throws Exception {
        File dir = folder();
        write(image(200, 150, Color.GRAY, 0, 0), dir, "photo.png");
        listInput(dir);
        onEdt(() -> v.batchmodebutton.doClick());
        assertEquals("START", onEdt(() -> v.startbutton.getText()));
        clearLog();
        onEdt(() -> v.startbutton.doClick());
        assertEquals("STOP", onEdt(() -> v.startbutton.getText()));
        assertTrue(log().startsWith(" --- Batch processing started."));
        JDialog notice = waitFor(() -> showing(JDialog.class, JOptionPane.class));
        assertEquals("This feature is not available in the demo version.",
                find(notice, JOptionPane.class, null).getMessage());
        answer("OK");
        waitFor(() -> v.messagearea.getText().contains(" --- Batch processing done."));
        assertTrue(onEdt(() -> v.startbutton.getText().equals("START") && v.browseinputbutton.isEnabled()
                && v.tabpanel.isEnabledAt(0)));

        // With no image selected nothing runs, and STOP ends the waiting batch.
        onEdt(() -> { v.filelist.clearSelection(); v.startbutton.doClick(); });
        // The disabled first tab shows the batch is still running.
        assertFalse(onEdt(() -> v.tabpanel.isEnabledAt(0)));
        clearLog();
        onEdt(() -> v.startbutton.doClick());
        assertTrue(log().startsWith(" --- Canceled."));
        assertTrue(onEdt(() -> v.startbutton.getText().equals("START") && v.tabpanel.isEnabledAt(0)));
    }

    /**
     * Changes the watermark, text fields, sliders, curve, mode, north toggle and output mode,
     * saves them, resets them and loads the file back. The map is rebuilt and every value returns,
     * including nbutton enabled by tttmode and the two-file list of the input directory.
     */
    @Test
    public void settingsAreSavedAndLoadedBack() throws Exception {
        File dir = folder();
        File wm = write(image(60, 40, null, 30, 20), dir, "mark.png");
        write(image(200, 150, Color.GRAY, 0, 0), dir, "photo.png");
        choose(v.loadwmbutton, wm);
        onEdt(() -> {
            v.inputdirfield.setText(dir.getPath());
            v.postfixfield.setText("_set");
            v.elevationslider.setValue(17);
            v.lightingslider.setValue(45);
            v.concavebutton.doClick();
            v.tttmodebutton.doClick();
            v.nbutton.setSelected(true);
            v.singlefilemodebutton.doClick();
        });
        File set = new File(dir, "my.set");
        clearLog();
        choose(v.savesettingsbutton1, set);
        assertEquals("Settings saved to " + set.getAbsolutePath() + "\n", log());

        // Values that differ from the saved ones. They are set before loading and again at the end
        // to set the window back.
        Runnable defaults = () -> {
            v.elevationslider.setValue(30);
            v.lightingslider.setValue(330);
            v.convexbutton.doClick();
            v.patternmodebutton.doClick();
            v.nbutton.setSelected(false);
            v.batchmodebutton.doClick();
        };
        onEdt(() -> { v.inputdirfield.setText(""); v.postfixfield.setText(""); defaults.run(); });
        clearLog();
        choose(v.loadsettingsbutton, set);
        assertTrue(log().contains("Generating elevation map for " + wm.getAbsolutePath() + " ...\nDone\n"));
        assertTrue(onEdt(() -> v.inputdirfield.getText().equals(dir.getPath()) && v.postfixfield.getText().equals("_set")
                && v.elevationslider.getValue() == 17 && v.lightingslider.getValue() == 45
                && v.concavebutton.isSelected() && v.tttmodebutton.isSelected() && v.nbutton.isSelected()
                && v.nbutton.isEnabled() && v.singlefilemodebutton.isSelected()
                && v.startbutton.getText().equals("SAVE CURRENT") && v.filelist.getModel().getSize() == 2));

        clearLog();
        choose(v.loadsettingsbutton, new File(dir, "missing.set"));
        assertTrue(log().startsWith("*** Error loading settings:\n"));
        onEdt(defaults);
    }

    @Test
    public void clearLogEmptiesTheLog() throws Exception {
        onEdt(() -> v.log("something"));
        onEdt(() -> v.clearlogbutton.doClick());
        assertEquals("", log());
    }
}
