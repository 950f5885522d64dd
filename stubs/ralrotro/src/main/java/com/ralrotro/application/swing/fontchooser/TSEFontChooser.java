// Stand-in: plain replacement for the graph library's missing font chooser; holds only the members the existing code calls.
package com.ralrotro.application.swing.fontchooser;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A modal dialog that lets the user pick a font family, style and size.
 */
public class TSEFontChooser {

    private static final String[] STYLE_NAMES = { "Plain", "Bold", "Italic", "Bold Italic" };

    private static final int[] STYLES = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };

    private TSEFontChooser() {
    }

    /**
     * Shows the dialog, starting from the given font (or the dialog font when null).
     *
     * @return the chosen font, or null when the dialog is cancelled.
     */
    public static Font showDialog(Component parent, String title, Font initialFont) {
        Font start = initialFont != null ? initialFont : new Font(Font.DIALOG, Font.PLAIN, 12);

        JComboBox family = new JComboBox(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        family.setSelectedItem(start.getFamily());

        JComboBox style = new JComboBox(STYLE_NAMES);
        for (int i = 0; i < STYLES.length; i++) {
            if (STYLES[i] == start.getStyle()) {
                style.setSelectedIndex(i);
            }
        }

        JSpinner size = new JSpinner(new SpinnerNumberModel(Math.max(1, start.getSize()), 1, 400, 1));

        JPanel panel = new JPanel(new GridLayout(3, 2, 4, 4));
        panel.add(new JLabel("Font"));
        panel.add(family);
        panel.add(new JLabel("Style"));
        panel.add(style);
        panel.add(new JLabel("Size"));
        panel.add(size);

        int answer = JOptionPane.showConfirmDialog(parent, panel, title,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            return null;
        }
        return new Font((String) family.getSelectedItem(), STYLES[style.getSelectedIndex()],
            ((Number) size.getValue()).intValue());
    }
}
