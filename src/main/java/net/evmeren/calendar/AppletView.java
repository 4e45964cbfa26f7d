/*
 * Shows a MainPanel inside an applet, on a white background framed by a lowered etched border with
 * 8 pixels of inner padding. MonospacedFontLookAndFeel is installed first, before the panel is
 * built.
 */
package net.evmeren.calendar;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.border.EtchedBorder;

public final class AppletView extends JApplet {

    public AppletView() {
        MonospacedFontLookAndFeel.install();
        MainPanel panel = new MainPanel();
        panel.setBackground(Color.WHITE);
        // The etched line is the outer border and the empty 8-pixel margin sits inside it.
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                BorderFactory.createEmptyBorder(8, 8, 8, 8)));
        add(panel);
        panel.addMouseWheelListener(new MouseWheelListener() {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
            }

        });

    }

}
