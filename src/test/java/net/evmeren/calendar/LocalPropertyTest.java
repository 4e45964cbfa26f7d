/*
 * Loads LocalProperty again in a new URLClassLoader for each case, so its one-time read sees the
 * properties file and the system properties set just before. A temporary file overrides the
 * holiday colour and the Sunday colour, and a system property then overrides the Sunday colour
 * once more. The two system properties are cleared in finally, so later tests see the defaults.
 */
package net.evmeren.calendar;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Test;

/**
 * LocalProperty reads its settings once, so each case loads it afresh.
 */
public class LocalPropertyTest {

    private static Object call(ClassLoader loader, String method, String key) throws Exception {
        // Reflection is needed because the class loaded by the new loader is a different Class
        // from the LocalProperty imported here. setAccessible opens methods that are not public.
        Method m = loader.loadClass(LocalProperty.class.getName()).getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        return m.invoke(null, key);
    }

    @Test
    public void fileAndSystemPropertiesOverrideTheDefaults() throws Exception {
        File file = File.createTempFile("calendar", ".properties");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "color.holiday=#00FF00\ncolor.sunday=#111111\nwindow.alwaysontop=\n");
        URL classes = LocalProperty.class.getProtectionDomain().getCodeSource().getLocation();
        System.setProperty("net.evmeren.calendar.properties", file.getPath());
        System.setProperty("net.evmeren.calendar.color.sunday", "#222222");
        // The parent is the platform loader rather than the application loader, so LocalProperty
        // is defined afresh from its classes location instead of being handed back already loaded.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader())) {
            assertEquals("#00FF00", call(loader, "getProperty", "color.holiday"));
            // The file sets #111111, but the system property #222222 wins.
            assertEquals("#222222", call(loader, "getProperty", "color.sunday"));
            // color.saturday is set in neither place, so the built-in value comes back.
            assertEquals("#E0E0FF", call(loader, "getProperty", "color.saturday"));
            // An empty value counts as true.
            assertEquals(true, call(loader, "getBooleanProperty", "window.alwaysontop"));
            // color.weekday is set in neither place, and getBooleanProperty reads it as false.
            assertEquals(false, call(loader, "getBooleanProperty", "color.weekday"));
        } finally {
            System.clearProperty("net.evmeren.calendar.properties");
            System.clearProperty("net.evmeren.calendar.color.sunday");
        }
    }

}
