/*
 * Starts the Swing application framework and loads saved properties from its local storage before
 * the main View is built. Those properties are then handed to that View, and savePreferences later
 * writes the same shared Properties object back under the same file name.
 */
package velvaria;

import java.io.IOException;
import java.util.Properties;

import org.jdesktop.application.Application;
import org.jdesktop.application.LocalStorage;
import org.jdesktop.application.SingleFrameApplication;

public class App extends SingleFrameApplication {
    static Properties preferences;
    static final String prefsfile = "wmark3d.properties";

    @Override protected void startup() {
        View view = new View(this, preferences);
        show(view);
        view.init();
    }

    @Override protected void initialize(String[] args) {
        preferences = loadPreferences(prefsfile);
    }

    /**
     * A failed read and a null result both fall back to an empty Properties, so callers never
     * receive null.
     */
    public static Properties loadPreferences(String file) {
        LocalStorage ls = getInstance().getContext().getLocalStorage();
        Properties prefs = null;
        try {
            prefs = (Properties) ls.load(file);
        } catch (IOException ignore) {
        }

        if (prefs == null) {
            prefs = new Properties();
        }

        return prefs;
    }

    public static void savePreferences() {
        LocalStorage ls = getInstance().getContext().getLocalStorage();
        try {
            ls.save(preferences, prefsfile);
        }
        catch (IOException ex) {
            // A save failure is only printed, and the caller gets no signal of it.
            ex.printStackTrace();
        }
    }

    @Override protected void configureWindow(java.awt.Window root) {
    }

    public static App getApplication() {
        return Application.getInstance(App.class);
    }

    public static void main(String[] args) {
        launch(App.class, args);
    }
}
