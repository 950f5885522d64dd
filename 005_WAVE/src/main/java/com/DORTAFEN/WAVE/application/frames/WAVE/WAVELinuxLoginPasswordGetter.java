/*
 * A modal dialog that asks for a Linux guest login password, a root password, or both, depending
 * on two constructor flags. The constructor sizes the dialog, and `initialize` builds a warning
 * banner whose text depends on the flags, only the password fields that were asked for, and the
 * Cancel and Go buttons. Go checks that every shown field is non-empty, copies the typed passwords
 * into the final arrays and disposes the dialog. Cancel only disposes, so the arrays keep their
 * empty defaults. Callers read the result through `getFinalUserPassword` and
 * `getFinalRootPassword` once the dialog has closed.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class WAVELinuxLoginPasswordGetter extends WAVEDialogFrame {

    private static final long serialVersionUID = 1L;

    /**
     * These flags decide which fields `initialize` creates. A field whose flag is false stays
     * null, and the getters test that null.
     */
    boolean showRootPassField = false;
    boolean showPassField = false;

    JPasswordField userpassField = null;
    JPasswordField rootpassField = null;

    /**
     * The empty arrays are the result whenever Go never succeeds, for example after Cancel or a
     * window close. In that case the getters return "".
     */
    char[] finalUserPassword = new char[0];
    char[] finalRootPassword = new char[0];

    JButton cancelButton = null;
    JButton goButton = null;

    /**
     * The root flag comes first and the user flag second, which is the reverse of the field order
     * above.
     */
    public WAVELinuxLoginPasswordGetter(boolean showRootPassField, boolean showPassField) {
        super(null, "Enter password to access Linux guest", 400, 160, false);
        this.showPassField = showPassField;
        this.showRootPassField = showRootPassField;
        // Only the two-field case grows the dialog from 400x160 to 400x200 and re-centres it. The
        // one-field case keeps the size given to the superclass.
        if (showPassField && showRootPassField) {
            int w = 400;
            int h = 200;
            Dimension tmpSize = new Dimension(w, h);
            this.setSize(tmpSize);
            this.setMinimumSize(tmpSize);

            // The dialog is centred over the main application frame. For example, a frame at x=100
            // with width 1000 gives 100 + 500 - 200 = 400 for this 400-wide dialog; posY is worked
            // out the same way from the height.
            int posX = MainApplicationFrame.getInstance().getX() + MainApplicationFrame.getInstance().getWidth() / 2 - this.getWidth() / 2;
            int posY = MainApplicationFrame.getInstance().getY() + MainApplicationFrame.getInstance().getHeight() / 2 - this.getHeight() / 2;

            this.setLocation(posX, posY);
        }
        initialize();

        this.setModal(true);

        this.setResizable(false);

    }

    @SuppressWarnings("serial")
    public void initialize() {
        WAVEActionWarningPanel warningPanel = new WAVEActionWarningPanel() {

            private static final long serialVersionUID = -5439767955272156693L;

            @Override
            public String getHelpMessage() {
                // These branches pick the text for user-only and root-only. Every other
                // combination, including both flags false, gets the combined text.
                if (showPassField && !showRootPassField) {
                    return "<HTML>This action requires interaction with the OS running on the guest. <BR> " + GlobalProductName.productShortName
                            + " does not have the login password for the guest." + "</HTML>";
                } else if (showRootPassField && !showPassField) {
                    return "<HTML>This action requires authorized commands to be executed. <BR>" + GlobalProductName.productShortName
                            + " does not have the root password for authorized access to the guest." + "</HTML>";
                } else {
                    return "<HTML>This action requires interaction with the OS running on the guest, and the execution of authorized commands. <BR>"
                            + GlobalProductName.productShortName + " does not have the root password for authorized access to the guest or the login password for the guest."
                            + "</HTML>";
                }
            }

            @Override
            public String getBasicMessage() {
                if (showPassField && showRootPassField) {
                    return "Enter Linux Guest Passwords";
                } else {
                    return "Enter Linux Guest Password";
                }
            }

        };
        JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        mainPanel.add(warningPanel, BorderLayout.NORTH);

        JPanel panel = new JPanel(new BorderLayout(10, 10));
        JPanel panelN = new JPanel(new FlowLayout(FlowLayout.LEFT));
        if (showPassField) {
            String loginUserName = WAVEvariables.getInstance().getCurrWAVEUser().getLoginUserforSSH();
            String lblText = null;

            // The label names the SSH login user, unless that name is empty or equals the default
            // login username, in which case the generic label is used.
            if (loginUserName.length() > 0 && !loginUserName.equals(WaveUserDescriptor.getDefaultUsernameForLogin())) {
                lblText = "Password for " + loginUserName + ":";
            } else {
                lblText = "User Password:";
            }

            JLabel lblUser = new JLabel(lblText);
            userpassField = new JPasswordField(15);

            panelN.add(lblUser);
            panelN.add(userpassField);
            panel.add(panelN, BorderLayout.NORTH);

            // Enter in the dialog triggers the Go action
            userpassField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doUpdate");
            // `getGoButton` creates the button lazily, so this binding and the button added to the
            // dialog later share one action. Enter therefore runs the same validation as clicking
            // Go.
            userpassField.getActionMap().put("doUpdate", this.getGoButton().getAction());

        }
        if (showRootPassField) {
            JPanel panelS = new JPanel(new FlowLayout(FlowLayout.LEFT));
            rootpassField = new JPasswordField(15);

            JLabel lblRoot = new JLabel("Root Password:");

            panelS.add(lblRoot);
            panelS.add(rootpassField);
            panel.add(panelS, BorderLayout.SOUTH);

            // This root field gets the same Enter binding, so Enter works whichever field has
            // focus.
            rootpassField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doUpdate");
            rootpassField.getActionMap().put("doUpdate", this.getGoButton().getAction());
        }

        mainPanel.add(panel, BorderLayout.CENTER);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Cancel is added before Go, so the two buttons are passed to `addButton` in that order.
        this.addButton(this.getCancelButton());
        this.addButton(this.getGoButton());

        shouldDisplayProgInfo(false);
    }

    protected JButton getGoButton() {
        // The button is created only once. That lets `initialize` fetch its action for the key
        // bindings and then add the same button without making a second one.
        if (goButton == null) {

            goButton = new JButton(new AbstractAction("Go") {

                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Both checks run before any message is shown, so one dialog lists every
                    // problem. When both shown fields are empty, the message has two lines joined
                    // by "\n".
                    String errMessage = "";
                    if (showPassField && userpassField.getPassword().length == 0) {
                        errMessage = "User password must have at least one character.";
                    }

                    if (showRootPassField && rootpassField.getPassword().length == 0) {
                        if (errMessage.length() > 0) {
                            errMessage += "\n";
                        }
                        errMessage += "Root password must have at least one character.";
                    }

                    if (errMessage.length() > 0) {
                        // On a validation error the dialog stays open and nothing is copied, so
                        // the user can correct the input.
                        JOptionPane.showMessageDialog(null, errMessage, "Error", JOptionPane.ERROR_MESSAGE);
                    } else {
                        // Only the fields that were shown are read. The other final array keeps
                        // its empty default.
                        if (showRootPassField) {
                            finalRootPassword = rootpassField.getPassword();
                        }
                        if (showPassField) {
                            finalUserPassword = userpassField.getPassword();
                        }
                        dispose();
                    }
                }

            });
        }
        return goButton;
    }

    /**
     * Cancel disposes the dialog without reading the fields, so the getters return "" afterwards.
     */
    protected JButton getCancelButton() {

        if (cancelButton == null) {

            cancelButton = new JButton(new AbstractAction("Cancel") {

                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();

                }

            });
        }

        return cancelButton;
    }

    /**
     * The getter returns "" when the user field was never created. Otherwise it returns the stored
     * password with leading and trailing whitespace removed, so "  pw " becomes "pw". After Cancel
     * the stored array is empty and the result is "".
     */
    public String getFinalUserPassword() {
        if (userpassField == null) {
            return "";
        }
        return new String(finalUserPassword).trim();
    }

    /**
     * The rules are the same as `getFinalUserPassword`, applied to the root field and array.
     */
    public String getFinalRootPassword() {
        if (rootpassField == null) {
            return "";
        }
        return new String(finalRootPassword).trim();
    }

}
