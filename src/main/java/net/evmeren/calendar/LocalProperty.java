/*
 * Holds one shared Properties set, built once when the class is first used and then read or
 * changed through static methods. Defaults come from the default.properties resource next to the
 * class. A file then overrides them: the one named by the net.evmeren.calendar.properties system
 * property, or else ./calendar.properties if it exists. Last, a system property
 * net.evmeren.calendar.<key> overrides each key that the defaults define. Reads and writes go
 * through AccessController.doPrivileged.
 */
package net.evmeren.calendar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

/**
 * <code>Properties</code>の拡張クラスです。<br>
 * net.evmeren.calendar.propertiesという名前を設定、または./calendar.propertiesがあると
 * その値を起点とします。<br>
 * また、net.evmeren.calendar.XXX（XXX：プロパティ名）というシステムプロパティで
 * プロパティの定義を上書きします（プロファイルをファイルに持っている場合はそちらで
 * 指定できるため必要ありません）。
 */
final class LocalProperty {

    /**
     * Backed by the defaults table, so a key missing from the loaded file still resolves to its
     * default value.
     */
    private static final Properties props;

    private LocalProperty() {}

    static {
        // 初期化
        Properties defaultProps = new Properties();
        try {
            final String name = "default.properties";
            // A relative resource name is resolved against this class's package.
            final InputStream is = LocalProperty.class.getResourceAsStream(name);
            try {
                defaultProps.load(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            // An IOException here fails class initialization, so every later use of the class
            // fails as well.
            throw new RuntimeException(e);
        }
        // ---- PROPERTIESファイル
        props = new Properties(defaultProps);
        try {
            // プロパティファイル
            String propertyfilepath = System.getProperty("net.evmeren.calendar.properties");
            // An explicit path takes priority and must exist, because FileNotFoundException is an
            // IOException and is rethrown. The ./calendar.properties file is optional and is
            // skipped when it is absent.
            if (propertyfilepath == null) {
                final File file = new File("calendar.properties");
                if (file.exists()) {
                    final InputStream is = new FileInputStream(file);
                    try {
                        props.load(is);
                    } finally {
                        is.close();
                    }
                }
            } else {
                final InputStream is = new FileInputStream(propertyfilepath);
                try {
                    props.load(is);
                } finally {
                    is.close();
                }
            }
            // システムプロパティをpropsに反映
            for (Object key : defaultProps.keySet()) {
                // A denied read skips just that key, and the loop goes on to the rest.
                try {
                    final String s = (String) key;
                    final String val = System.getProperty("net.evmeren.calendar." + s);
                    if (val != null) {
                        props.setProperty(s, val);
                    }
                } catch (AccessControlException e) {
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (AccessControlException e) {
            // セキュリティ制限下では無視
        }
    }

    /**
     * An empty value counts as true, a missing key gives false through Boolean.valueOf(null), and
     * any other value is true only if it equals "true" ignoring case; for example "yes" gives
     * false.
     */
    public static boolean getBooleanProperty(final String key) {
        final String val = getProperty(key);
        if (val != null && val.length() == 0) {
            return true;
        } else {
            return Boolean.valueOf(val);
        }
    }

    /**
     * Returns null both for an unknown key and when the privileged call fails.
     */
    public static String getProperty(final String key) {
        try {
            return AccessController.doPrivileged(new PrivilegedExceptionAction<String>() {
                public String run() throws Exception {
                    return props.getProperty(key);
                }
            });
        } catch (PrivilegedActionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes only to the in-memory table, not to the defaults or any file, so the value lasts for
     * this process only.
     */
    public static void setProperty(final String key, final String value) {
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction<String>() {
                public String run() throws Exception {
                    props.setProperty(key, value);
                    return null;
                }
            });
        } catch (PrivilegedActionException e) {
            e.printStackTrace();
        }
    }

}
