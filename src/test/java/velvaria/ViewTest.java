/*
 * Checks, through the shared window, how SAVE CURRENT names and encodes its output, when it asks
 * before replacing a file, and what an unreadable input does. Each test runs in single-file mode
 * and is returned to batch mode with postfix _wm afterwards.
 */
package velvaria;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;
import static velvaria.Gui.*;

/** View's rules for the saved file's name and type, the overwrite prompt and an unreadable image. */
public class ViewTest {
    View v;

    @Before
    public void start() throws Exception {
        v = Gui.view();
        onEdt(() -> v.singlefilemodebutton.doClick());
    }

    @After
    public void restore() throws Exception {
        onEdt(() -> { v.batchmodebutton.doClick(); v.postfixfield.setText("_wm"); });
    }

    /** Selects the listed file of that name and presses SAVE CURRENT. */
    void saveCurrent(String name) throws Exception {
        onEdt(() -> v.filelist.setSelectedValue(name, false));
        onEdt(() -> v.startbutton.doClick());
    }

    /**
     * Reads the first two bytes as hex. %02x prints a negative byte as its unsigned value, so 0x89
     * shows as 89. The result is compared with the PNG and JPEG signatures, 8950 and ffd8.
     */
    static String magic(File f) throws Exception {
        byte[] b = Files.readAllBytes(f.toPath());
        return String.format("%02x%02x", b[0], b[1]);
    }

    /**
     * Photo.Final.PNG splits at its last dot into Photo.Final and .PNG, and the postfix trims to
     * _x, giving Photo.Final_x.PNG with the extension's case kept. Each output is also encoded in
     * its input's type.
     */
    @Test
    public void outputNameSplitsAtTheLastDotTrimsThePostfixAndKeepsTheType() throws Exception {
        File in = folder(), out = folder();
        write(image(120, 90, Color.GRAY, 0, 0), in, "Photo.Final.PNG");
        write(image(120, 90, Color.GRAY, 0, 0), in, "shot.jpg");
        listInput(in);
        onEdt(() -> { v.outputdirfield.setText(out.getPath()); v.postfixfield.setText("  _x "); });
        saveCurrent("Photo.Final.PNG");
        saveCurrent("shot.jpg");
        assertEquals("8950", magic(new File(out, "Photo.Final_x.PNG")));
        assertEquals("ffd8", magic(new File(out, "shot_x.jpg")));
    }

    /**
     * A postfix of spaces trims to nothing, so the output is a.png itself in the same directory.
     * Yes replaces it, its bytes change, and no second file appears.
     */
    @Test
    public void sameDirectoryAndBlankPostfixAsksAndYesOverwrites() throws Exception {
        File in = folder();
        File f = write(image(120, 90, Color.GRAY, 0, 0), in, "a.png");
        byte[] original = Files.readAllBytes(f.toPath());
        listInput(in);
        onEdt(() -> { v.outputdirfield.setText(in.getPath()); v.postfixfield.setText("   "); });
        CountDownLatch done = click(v.startbutton);
        answer("Yes");
        await(done);
        assertFalse(Arrays.equals(original, Files.readAllBytes(f.toPath())));
        assertEquals(1, in.list().length);
    }

    /**
     * The error is logged when the directory is listed, before any save, and SAVE CURRENT then
     * writes nothing.
     */
    @Test
    public void unreadableImageIsLoggedAndNothingIsSaved() throws Exception {
        File in = folder(), out = folder();
        Files.write(new File(in, "broken.png").toPath(), "not an image".getBytes());
        listInput(in);
        onEdt(() -> v.outputdirfield.setText(out.getPath()));
        assertTrue(log().endsWith("Error loading image: broken.png\n"));
        saveCurrent("broken.png");
        assertEquals(0, out.list().length);
    }
}
