/*
 * Wraps the current look-and-feel so that fonts its defaults compute lazily, under keys ending in
 * font, come out as plain Monospaced at their original size. Name, ID, description and the support
 * check are passed through to the wrapped instance. install swaps the active UIManager
 * look-and-feel for such a wrapper around itself.
 */
package net.evmeren.calendar;

import java.awt.Font;
import java.util.Map;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicLookAndFeel;

/** A delegation of LookAndFeel that installs monospaced-font instead of one of base here */
final class MonospacedFontLookAndFeel extends BasicLookAndFeel {

    private LookAndFeel base;
    
    MonospacedFontLookAndFeel(LookAndFeel base) {
        this.base = base;
    }
    
    static void install() {
        LookAndFeel laf = new MonospacedFontLookAndFeel(UIManager.getLookAndFeel());
        try {
            UIManager.setLookAndFeel(laf);
        } catch (UnsupportedLookAndFeelException e) {
            // Raised when the base reports itself unsupported; it is rethrown unchecked, keeping
            // only the exception's text.
            throw new IllegalStateException(e.toString());
        }
    }

    /** wraps the font-values of base defaults to change font-name */
    @Override
    @SuppressWarnings("unchecked")
    public UIDefaults getDefaults() {
        // The base defaults are edited in place. A key counts when its string form ends in
        // lowercase font, such as Button.font. Only lazily computed ActiveValue entries are
        // wrapped, so fonts stored as plain values stay as they are.
        UIDefaults custom = base.getDefaults();
        for (Map.Entry<Object, Object> entry: custom.entrySet()) {
            if (String.valueOf(entry.getKey()).endsWith("font")) {
                Object value = entry.getValue();
                if (value instanceof UIDefaults.ActiveValue) {
                    UIDefaults.ActiveValue av = (UIDefaults.ActiveValue)value;
                    entry.setValue(new FontChangingActiveValue(av));
                }
            }
        }
        return custom;
    }
    
    /**
     * ActiveValue decorator.
     * This is for changing font-name of FontUIResource-instance as default of Font created.
     */
    private static final class FontChangingActiveValue implements UIDefaults.ActiveValue {
        private UIDefaults.ActiveValue base;
        FontChangingActiveValue(UIDefaults.ActiveValue base) {
            this.base = base;
        }
        public Object createValue(UIDefaults defaults) {
            Object value = base.createValue(defaults);
            if (value instanceof FontUIResource) {
                FontUIResource font = (FontUIResource)value;
                // Family and style are dropped and only the size is kept, e.g. a 12-point bold
                // Dialog font becomes 12-point plain Monospaced; results that are not
                // FontUIResource pass through untouched.
                return new FontUIResource("Monospaced", Font.PLAIN, font.getSize());
            } else {
                return value;
            }
        }
    }

    @Override
    public String getDescription() {
        return base.getDescription();
    }

    @Override
    public String getID() {
        return base.getID();
    }

    @Override
    public String getName() {
        return base.getName();
    }

    @Override
    public boolean isNativeLookAndFeel() {
        return false;
    }

    @Override
    public boolean isSupportedLookAndFeel() {
        return base.isSupportedLookAndFeel();
    }
    
}
