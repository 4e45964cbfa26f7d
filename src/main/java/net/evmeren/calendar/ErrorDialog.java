/*
 * Shows a modal error dialog with the throwable's message and a detail button. Pressing the button
 * opens a second, resizable dialog with the full stack trace as read-only plain text. Both dialogs
 * come from JOptionPane.createDialog, so each setVisible call blocks until that dialog closes.
 */
package net.evmeren.calendar;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class ErrorDialog {

    static void show(final Container parent, final Throwable t) {
        JPanel panel = new JPanel();
        panel.add(new JLabel(t.getMessage()));
        JButton button = new JButton(Resource.getString(".detail"));
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The stack trace is printed into a StringWriter and the resulting string becomes
                // the editor pane's text.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                t.printStackTrace(pw);
                JEditorPane ep = new JEditorPane("text/plain", sw.toString());
                ep.setEditable(false);
                final JScrollPane sp = new JScrollPane(ep);
                sp.setAutoscrolls(false);
                JOptionPane op = new JOptionPane(
                        sp,
                        JOptionPane.PLAIN_MESSAGE,
                        JOptionPane.DEFAULT_OPTION);
                // The reset to the top is queued instead of run now; the modal setVisible below
                // keeps dispatching events, so it runs while the dialog is open.
                EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        sp.getVerticalScrollBar().setValue(0);
                    }

                });
                JDialog dialog = op.createDialog(parent, "");
                dialog.setResizable(true);
                // Places the detail dialog 10 pixels right of and below the parent's position,
                // with a start size of 360 by 240.
                dialog.setLocation(parent.getX() + 10, parent.getY() + 10);
                dialog.setSize(360, 240);
                dialog.setVisible(true);
            }

        });
        panel.add(button);
        JDialog dialog = (new JOptionPane(panel)).createDialog(parent, "ERROR");
        dialog.setVisible(true);
    }

}
