package net.evmeren.calendar;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Scanner;

/**
 * Represents the utility of resources.
 * <p>
 * This class provides access to messages and version.
 * </p>
 */
public final class Resource {
    
    /** Instance cannot be created by any public constructor */
    private Resource() {
    }
    
    /** bundle-name */
    private static final String BUNDLE_NAME = "net.evmeren.calendar.messages";
    
    /** bundle */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    
    /** empty-string */
    static final String EMPTY_STRING = "";
    
    /** default-font-size */
    static final float DEFAULT_FONT_SIZE = 24f;
    
    /** 
     * Returns the string of specified key.
     * @param key a key that is string defined in message-bundle
     * @return a string
     */
    public static String getString(final String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key does not throw. It comes back as "!key!", so an absent entry shows up
            // visibly in the UI.
            return '!' + key + '!';
        }
    }

    /**
     * Returns an Image-instance of specified path.
     * @param path a resource-path
     * @return an Image-instance
     */
    static Image getImage(String path) {
        // A path without a leading "/" is resolved relative to this class's package.
        URL url = Resource.class.getResource(path);
        return Toolkit.getDefaultToolkit().createImage(url);
    }
    
    /**
     * Returns the string of version with this library.
     * <p>
     * the first-line of version-file is included.
     * </p>
     * @return the version-string
     */
    @SuppressWarnings("PMD.AssignmentInOperand")
    public static String getVersion() {
        InputStream istream = Resource.class.getResourceAsStream("version");
        try {
            // Only the first line is returned. An empty version file makes nextLine throw
            // NoSuchElementException.
            return new Scanner(istream).nextLine();
        } finally {
            try {
                istream.close();
            } catch (IOException e) {
                // An exception thrown here replaces any exception already thrown from the try
                // block.
                throw new RuntimeException(e);
            }
        }
    }

}
