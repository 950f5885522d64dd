package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * To show a message dialog with possibility to expand and collapse Details.
 *
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEDialogFrameWithYesNoDetails extends WAVEModalDialogs {
    public static final int COMPRESSED_HEIGHT = 110;  //height when details is not shown
    public static final int EXPANDED_HEIGHT = 400;  // height when details is shown
    private boolean isConfirmed = false;
    /**
     * Static, so constructing another instance replaces the dialog that every instance's show
     * method and buttons work on.
     */
    static WAVEDialogFrame frame;

    private void setIsConfirmed(boolean state) {
        this.isConfirmed = state;
    }

    public boolean getIsConfirmed() {
        return isConfirmed;
    }

    /**
     * Constructs WAVEDialogFrameWithYesNoDetails objects.
     *
     */
    public WAVEDialogFrameWithYesNoDetails(String title) {
        // The height is only a starting size; the pack() at the end resizes the dialog to fit its
        // content.
        frame = new WAVEDialogFrame(null, title, 500, COMPRESSED_HEIGHT, false);
        // for modal pane - prohibit resizing
        frame.setResizable(false);
        frame.setLocationRelativeTo(null);
        frame.shouldDisplayProgInfo(false);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Mark frame as modal (do not allow switching to any other windows)
        frame.setModal(true);
    }

    /**
     * Show modal dialog frame with details section which can be expanded and
     * collapsed using "Details" button. There are two buttons: Yes and No.
     *
     * @param baseMessage the message to show.
     * @param detailedMessage the detailed message to be kept under details.
     * @param frameTitle Frame caption.
     * @param messageSeverity severity type of message. This param will select
     * appropriate icon for the message.
     * @param shouldExpandDetails set this parameter to true in order to show
     * message with expanded details panel.
     */
    public void showDetailedMsgDialogWithYesNo(String baseMessage, String detailedMessage, String frameTitle, int messageSeverity, boolean shouldExpandDetails) {
        JPanel mainPanel = new JPanel(new BorderLayout(5, 5 ));
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        JPanel topPanel = new JPanel(new BorderLayout(10, 10));
        JLabel messageSeverityIconLabel = new JLabel(WAVEModalDialogs.getIconForType(messageSeverity));
        topPanel.add(messageSeverityIconLabel, BorderLayout.WEST);
        // Newlines become <br> because the label renders the text as HTML, so markup in
        // baseMessage is interpreted too; a null baseMessage throws here.
        JLabel baseMessageLabel = new JLabel("<html>" + baseMessage.replaceAll("\n", "<br>") + "</html>");
        topPanel.add(baseMessageLabel, BorderLayout.CENTER);
        mainPanel.add(topPanel, BorderLayout.NORTH);

        final JPanel detailsPanel = new JPanel(new BorderLayout(5, 5));
        detailsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Details"));
        JTextArea detailsArea = new JTextArea(10, 40);
        detailsArea.setFont(detailsArea.getFont().deriveFont(12f));
        detailsArea.setEditable(false);
        detailsArea.setText(detailedMessage);
        JScrollPane detailsScrollPane = new JScrollPane(detailsArea);
        detailsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        detailsPanel.add(detailsScrollPane);

        // only has yes/no button
        frame.getContentPane().add(mainPanel, BorderLayout.CENTER);

        JButton yesButton = new JButton(new AbstractAction("Yes") {
            private static final long serialVersionUID = 1L;

            @Override public void actionPerformed(ActionEvent e) {
                    // Only Yes sets true, so closing with No or the window's close control leaves
                    // isConfirmed false.
                    setIsConfirmed(true);
                    frame.dispose();
            }
        } );
        frame.addButton(yesButton);

        JButton noButton = new JButton(new AbstractAction("No") {
            private static final long serialVersionUID = 1L;

            @Override public void actionPerformed(ActionEvent e) {
                    setIsConfirmed(false);
                    frame.dispose();
            }
        } );
        frame.addButton(noButton);

        // by default focus will be with Yes, so allow any combination with enter to close.
        KeyAdapter okEnterHandler = new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                    // keyTyped reports Enter as '\n', so Enter or space on the frame or on Yes
                    // acts as Yes.
                    if (e.getKeyChar() == '\n' || e.getKeyChar() == ' ')
                            yesButton.doClick();
                    }
        };
        frame.addKeyListener(okEnterHandler);
        yesButton.addKeyListener(okEnterHandler);

        JButton detailsButton = new JButton(new AbstractAction("Details") {
                private static final long serialVersionUID = 1L;
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The action's "Name" is both the button label and the toggle state, so both
                    // branches must use the same label strings.
                    if (getValue("Name").equals("Details")) {
                            mainPanel.add(detailsPanel);
                            frame.pack();
                            putValue("Name", "Hide");
                    } else {
                            mainPanel.remove(detailsPanel);
                            frame.pack();
                            putValue("Name", "Details");
                    }
                }
        } );
        // Expanding before the first pack makes the dialog open at its expanded size.
        if (shouldExpandDetails)
            detailsButton.doClick();
        frame.addButton(detailsButton);
        frame.pack();
        // Because the frame is modal, this returns only after Yes, No or a close disposes it, so
        // read getIsConfirmed afterwards.
        frame.setVisible(true);
    }
}
