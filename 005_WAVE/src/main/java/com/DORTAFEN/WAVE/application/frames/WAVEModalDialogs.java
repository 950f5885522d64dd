package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.AGC.AGCSelectFrame;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import sun.swing.DefaultLookup;

/**
 * WAVEModalDialogs provides richer dialogs than JOptionPane by extending options
 * and handles their creation on the EDT.
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEModalDialogs {
  /**
   * These are starting sizes only; the dialogs call pack(), which sizes them to fit their content.
   */
  public static final int COMPRESSED_HEIGHT = 110;  //height when details is not shown
  public static final int EXPANDED_HEIGHT = 400;  // height when details is shown

  /**
   * Show modal dialog frame with details section which can be expanded and
   * collapsed using "Details" button. The dialog is closed with the OK button.
   *
   * @param baseMessage    the message to show.
   * @param detailedMessage the detailed message to be kept under details.
   * @param frameTitle      Frame caption.
   * @param messageSeverity severity type of message. This param will select appropriate icon for the message.
   * @param showDetailsExpanded set this parameter to true in order to show message with expanded details panel.
   */
  public static void showDetailedMsgDialog(final String baseMessage, final String detailedMessage, final String frameTitle, final int messageSeverity, final boolean showDetailsExpanded)  {

    // The whole dialog is built inside the runnable so that every Swing component is created on
    // the EDT.
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        final WAVEDialogFrame frame = new WAVEDialogFrame(null, frameTitle, 500, COMPRESSED_HEIGHT, false);
        // for modal pane - prohibit resizing
        frame.setResizable(false);
        frame.setLocationRelativeTo(null);
        frame.shouldDisplayProgInfo(false);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Mark frame as modal (do not allow switching to any other windows)
        frame.setModal(true);
        JPanel mainPanel = new JPanel(new BorderLayout(5, 5 ));
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        JPanel topPanel = new JPanel(new BorderLayout(10, 10));
        JLabel messageSeverityIconLabel = new JLabel(getIconForType(messageSeverity));
        topPanel.add(messageSeverityIconLabel, BorderLayout.WEST);
        // The label renders HTML, so newlines become <br> and markup in baseMessage is
        // interpreted; a null baseMessage throws here.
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

        // only has OK and Details buttons
        frame.getContentPane().add(mainPanel, BorderLayout.CENTER);

        final JButton okButton = new JButton(new AbstractAction("OK") {
          private static final long serialVersionUID = 1L;

          @Override
          public void actionPerformed(ActionEvent e) {
            frame.dispose();
          }
        });
        frame.addButton(okButton);
        // by default focus will be with OK, so allow any combination with enter to close.
        KeyAdapter okEnterHandler = new KeyAdapter() {
          @Override
          public void keyTyped(KeyEvent e) {
            // keyTyped reports Enter as '\n', so Enter or space on the frame or on OK closes the
            // dialog.
            if (e.getKeyChar() == '\n' || e.getKeyChar() == ' ')
              okButton.doClick();
          }
        };
        frame.addKeyListener(okEnterHandler);
        okButton.addKeyListener(okEnterHandler);

        final JButton detailsButton = new JButton(new AbstractAction("Details") {
          private static final long serialVersionUID = 1L;

          @Override
          public void actionPerformed(ActionEvent e) {
            // The action's "Name" is both the visible label and the toggle state, so both branches
            // must use the same label strings.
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
        });
        // This lets Enter and space toggle the details when the Details button has focus, the same
        // way they close the dialog from OK.
        KeyAdapter detailsEnterHandler = new KeyAdapter() {
          @Override
          public void keyTyped(KeyEvent e) {
            if (e.getKeyChar() == '\n' || e.getKeyChar() == ' ')
              detailsButton.doClick();
          }
        };
        detailsButton.addKeyListener(detailsEnterHandler);
        frame.addButton(detailsButton);

        // Expanding before the final pack makes the dialog open at its expanded size.
        if (showDetailsExpanded)
          detailsButton.doClick();
        frame.pack();
        frame.setVisible(true);
      }
    };
    WaveSwingUtilities.invokeNowOrLater(runnable);

  }

  /**
   * Show modal dialog frame with details section which can be expanded and
   * collapsed using "Details" button. The dialog is closed with the OK button.
   *
   * @param baseMessage    the message to show.
   * @param detailedMessage the detailed message to be kept under details.
   * @param frameTitle      Frame caption.
   * @param messageSeverity severity type of message. This param will select appropriate icon for the message.
   */
  public static void showDetailedMsgDialog(final String baseMessage, final String detailedMessage, final String frameTitle, final int messageSeverity) {
    showDetailedMsgDialog(baseMessage, detailedMessage, frameTitle, messageSeverity, false);
  }

  /* ask whether to switch from the dashboard/enterprise viewer to the hardware viewer */
  public static int showSwitchToNormalModeQuestion() {
    // In enterprise-status mode the current view is named "Dashboard", otherwise "Enterprise".
    String mode = MainApplicationFrame.getInstance().isEnterpriseStatusMode()?"Dashboard":"Enterprise";
    int res = JOptionPane.showConfirmDialog(MainApplicationFrame.getInstance(), "Switch from " + mode + " Viewer to Hardware Viewer?", "Enterprise Mode",
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    // Closing the window (CLOSED_OPTION) is treated as No, so callers only need to check for
    // YES_OPTION.
    if (res != JOptionPane.YES_OPTION)
      res = JOptionPane.NO_OPTION;
    return res;
  }

  static Icon getIconForType(int messageType) {
    // Only JOptionPane's ERROR, INFORMATION, WARNING and QUESTION types get an icon; PLAIN_MESSAGE
    // and any other value get none.
    if (messageType < JOptionPane.ERROR_MESSAGE || messageType > JOptionPane.QUESTION_MESSAGE) {
      return null;
    }
    String propertyName = null;
    switch(messageType) {
      case JOptionPane.ERROR_MESSAGE:
        propertyName = "OptionPane.errorIcon";
        break;
      case JOptionPane.INFORMATION_MESSAGE:
        propertyName = "OptionPane.informationIcon";
        break;
      case JOptionPane.WARNING_MESSAGE:
        propertyName = "OptionPane.warningIcon";
        break;
      case JOptionPane.QUESTION_MESSAGE:
        propertyName = "OptionPane.questionIcon";
        break;
    }
    if (propertyName != null) {
      // look up the look-and-feel icon for the message type
      JOptionPane pane = new JOptionPane();
      return (Icon)DefaultLookup.get(pane, pane.getUI(), propertyName);
    }
    return null;
  }

  public static AGCEntry getSelectedAGCentry(List<AGCEntry> AGClist) {
    AGCEntry selectedAGC = null;
    // Any exception while building or showing the selector is reported to the user, and the method
    // then returns null.
    try {
      AGCSelectFrame selectFrame = new AGCSelectFrame(AGClist);
      selectFrame.setVisible(true);
      // The value is read after the modal frame closes, and the cast assumes it is an AGCEntry or
      // null.
      selectedAGC = (AGCEntry)selectFrame.getReturnFromModalDialog();
    } catch (Exception e) {
      WAVEapplication.getInstance().printThrowableMessage("Error creating AGC select panel", "AGC select", e);
    }
    return selectedAGC;
  }

}
