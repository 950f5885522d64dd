package com.ralrotro.util.swing.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A dialog for displaying an "about" box.
 *
 */
public class TSAboutDialog extends JDialog {

    /**
     * Instantiates a modal dialog for the given owner using the provided icon and message.
     * Each line of the message is centered and uses the Dialog font,
     * while the icon is displayed at the top of the dialog.
     *
     * @param frame The owner frame of the dialog.
     * @param icon The icon to be to displayed at the top of the dialog.
     * @param title The title of the dialog's title bar.
     * @param message The message text.
     *              Multiple lines can be constructed by using the "\n" sequence when necessary.
     */
    public TSAboutDialog(Frame frame, ImageIcon icon, String title, String message) {
        super(frame, title, true);
        this.icon = icon;
        this.message = message;
        // initGUI reads icon and message, so both fields must be set before this call. A null
        // message fails in the split loop.
        initGUI();
    }

    /**
     * Builds the dialog's components.
     */
    protected void initGUI() {
        JLabel label1 = new JLabel(icon);
        label1.setBorder(new EmptyBorder(10, 10, 10, 10));
        JPanel panel1 = new JPanel();
        panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
        // break up the message by \n
        int begin = 0;
        Font font = new Font("Dialog", Font.PLAIN, 11);
        String line;
        // Each "\n" ends one label. "a\nb" gives two labels, a trailing "\n" adds a final empty
        // label, and an empty message still gives one empty label. A "\r" before "\n" stays in the
        // line text.
        while (true) {
            int end = message.indexOf("\n", begin);
            if (end < 0) {
                line = message.substring(begin);
            } else {
                line = message.substring(begin, end);
            }
            JLabel label = new JLabel(line);
            label.setFont(font);
            label.setForeground(Color.black);
            label.setAlignmentX(Component.CENTER_ALIGNMENT);
            panel1.add(label);
            // last line reached.
            if (end < 0)
                break;
            // Skips the one "\n" character so the next line starts right after it.
            begin = end + 1;
        }
        panel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                                                            BorderFactory.createEmptyBorder(12, 20, 12, 20)));
        JPanel panel2 = new JPanel();
        JButton button = new JButton("OK");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposing ends the modal wait of whoever called setVisible(true).
                dispose();
            }
        });
        panel2.add(button, BorderLayout.CENTER);
        final JPanel contentPane = (JPanel)getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        label1.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel1.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel2.setAlignmentX(Component.CENTER_ALIGNMENT);
        contentPane.add(label1);
        contentPane.add(Box.createRigidArea(new Dimension(0, 6)));
        contentPane.add(panel1);
        contentPane.add(Box.createRigidArea(new Dimension(0, 6)));
        contentPane.add(panel2);
        contentPane.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        // Pack first so getHeight() holds the packed height. The width is then forced to 310
        // pixels, whatever width the content prefers.
        pack();
        setLocationRelativeTo(this);
        setSize(310, getHeight());
        setResizable(false);
    }

    
    String message;
    ImageIcon icon;
    
}
