package velvaria;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

/**
 * Starts the program once per test JVM as a user does on a first run (a fresh user.home, the
 * agreement answered with Accept), and works its Swing components the way a user does.
 */
final class Gui {
    static View view;
    static AgreementView agreement;
    static File home;
    static String startLog;
    static BufferedImage startImage;

    static synchronized View view() throws Exception {
        if (view != null) return view;
        home = Files.createTempDirectory("velvaria-home").toFile();
        System.setProperty("user.home", home.getPath());
        App.main(new String[0]);
        agreement = waitFor(() -> showing(AgreementView.class));
        onEdt(() -> find(agreement, AbstractButton.class, "acceptbutton").doClick());
        view = waitFor(() -> {
            Object v = App.getApplication().getMainView();
            return v instanceof View && ((View) v).messagearea.getText().endsWith("Done\n") ? (View) v : null;
        });
        startLog = onEdt(() -> view.messagearea.getText());
        startImage = onEdt(() -> copy(view.mainimage));
        return view;
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<>(c);
        SwingUtilities.invokeLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    static void onEdt(Runnable r) throws Exception {
        onEdt(() -> { r.run(); return null; });
    }

    static <T> T waitFor(Callable<T> c) throws Exception {
        for (int i = 0; i < 600; i++) {
            T t = onEdt(c);
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Clicks the button later on the event thread; the latch opens when its handler has returned. */
    static CountDownLatch click(AbstractButton b) {
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> { try { b.doClick(); } finally { done.countDown(); } });
        return done;
    }

    static void await(CountDownLatch done) throws InterruptedException {
        assertTrue("handler did not return", done.await(30, TimeUnit.SECONDS));
    }

    /** Clicks the button, then answers the file chooser it opens by selecting file and approving. */
    static void choose(AbstractButton b, File file) throws Exception {
        CountDownLatch done = click(b);
        JFileChooser fc = waitFor(() -> find(showing(JDialog.class, JFileChooser.class), JFileChooser.class, null));
        onEdt(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
        await(done);
    }

    /** Presses the button with the given text in the option dialog that is showing. */
    static void answer(String text) throws Exception {
        JDialog d = waitFor(() -> showing(JDialog.class, JOptionPane.class));
        onEdt(() -> find(d, AbstractButton.class, text).doClick());
    }

    static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        return null;
    }

    static JDialog showing(Class<JDialog> type, Class<? extends Component> holding) {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && find((JDialog) w, holding, null) != null) return (JDialog) w;
        return null;
    }

    /** The first component of the type whose name or text is key (any, when key is null). */
    static <T extends Component> T find(Container c, Class<T> type, String key) {
        if (c == null) return null;
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (key == null || key.equals(child.getName())
                    || child instanceof AbstractButton && key.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type, key);
                if (t != null) return t;
            }
        }
        return null;
    }

    static String log() throws Exception {
        return onEdt(() -> view.messagearea.getText());
    }

    static void clearLog() throws Exception {
        onEdt(() -> view.clearlogbutton.doClick());
    }

    /** The full-size render the preview shows, copied. */
    static BufferedImage render() throws Exception {
        return onEdt(() -> copy(view.mainimage));
    }

    static BufferedImage copy(BufferedImage img) {
        if (img == null) return null;
        BufferedImage c = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.getGraphics().drawImage(img, 0, 0, null);
        return c;
    }

    static int[] pixels(BufferedImage img) {
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    /** A plain image of one colour, or on black a white box of bw x bh at (10, 10) when bw > 0. */
    static BufferedImage image(int w, int h, Color c, int bw, int bh) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(bw > 0 ? Color.BLACK : c);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        if (bw > 0) g.fillRect(10, 10, bw, bh);
        g.dispose();
        return img;
    }

    static File write(BufferedImage img, File dir, String name) throws Exception {
        File f = new File(dir, name);
        String n = name.toLowerCase();
        ImageIO.write(img, n.endsWith(".jpg") ? "jpg" : "png", f);
        return f;
    }

    static File folder() throws Exception {
        return Files.createTempDirectory("velvaria").toFile();
    }

    /** Lists a new input directory holding one plain 800 x 600 picture, which the preview then shows. */
    static void showPicture() throws Exception {
        File dir = folder();
        write(image(800, 600, Color.GRAY, 0, 0), dir, "picture.png");
        listInput(dir);
    }

    /** Types the path into the input-directory field and presses Enter. */
    static void listInput(File dir) throws Exception {
        onEdt(() -> { view.inputdirfield.setText(dir.getPath()); view.inputdirfield.postActionEvent(); });
    }
}
