/*
 * When triggered, opens a help page in a resizable dialog. The page is looked up as a resource
 * named help_ plus the default locale's language code, relative to this class, falling back to
 * help_en. It is shown in a read-only JEditorPane sized to 90% of the parent and offset 10 pixels
 * from it. Any failure is reported in a message dialog instead.
 */
package net.evmeren.calendar;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

final class HelpAction extends AbstractAction {

    private final Container parent;

    public HelpAction(Container parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            Class<?> clazz = getClass();
            // For example, a default locale with language ja tries help_ja first.
            URL url = clazz.getResource("help_" + Locale.getDefault().getLanguage());
            if (url == null) {
                url = clazz.getResource("help_en");
            }
            showEditorPane(parent, url);
        } catch (Throwable t) {
            // Catching Throwable sends errors as well as exceptions to this message dialog instead
            // of out of the event handler.
            JOptionPane.showMessageDialog(parent, t);
        }
    }

    private static void showEditorPane(Container container, URL url) throws IOException {
        try {
            JEditorPane pane = new JEditorPane(url);
            pane.setEditable(false);
            JScrollPane scrollpane = new JScrollPane(pane);
            JDialog dialog = (new JOptionPane(
                    scrollpane,
                    JOptionPane.PLAIN_MESSAGE,
                    JOptionPane.DEFAULT_OPTION)).createDialog(container, "HELP");
            dialog.setResizable(true);
            Point ploc = container.getLocation();
            ploc.x += 10;
            ploc.y += 10;
            dialog.setLocation(ploc);
            Dimension size = container.getSize();
            // getLocation and getSize return new objects, so the parent is not changed. The
            // compound assignment truncates back to int: 500 becomes 450 and 333 becomes 299.
            size.width *= 0.9;
            size.height *= 0.9;
            dialog.setSize(size);
            dialog.setVisible(true);
        } catch (MalformedURLException e) {
            // The MalformedURLException is wrapped in a plain IOException with the original kept
            // as its cause.
            IOException ioex = new IOException();
            ioex.initCause(e);
            throw ioex;
        }
    }

}
