/*
 * A single status bar, built on the first getInstance call. It shows a TLS indicator on the left,
 * a BTS connection indicator and a new-message indicator right-aligned in the middle, and the
 * logged-in user's name and icon on the right. The indicator labels are created lazily by getters
 * and kept in fields, and initialize puts them into one border-layout panel. The TLS text is fixed
 * when its label is first made. The BTS label is refreshed by updateBTSStatusIndicator or by a
 * click on it, and indicateNewMessage and removeMessageIndication switch the message icon on and
 * off.
 */
package com.DORTAFEN.WAVE.application.subclasses.bars;

import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserMessagesFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public final class WAVEStatusBar extends JToolBar
{
    private static final long serialVersionUID = 1L;
    protected String CurrUser;
    protected JLabel CurrUserLabel;
    private JLabel securityIndicator;
    private JLabel messageIndicator;
    private JLabel BTSStatusIndicator;
    private JPanel jPanel;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile WAVEStatusBar me;
    
    static {
        WAVEStatusBar.me = null;
    }
    
    public static WAVEStatusBar getInstance() {
        if (WAVEStatusBar.me == null) {
            synchronized (WAVEStatusBar.class) {
                if (WAVEStatusBar.me == null) {
                    WAVEStatusBar.me = new WAVEStatusBar();
                }
            }
        }
        return WAVEStatusBar.me;
    }
    
    /**
     * Fields are cleared before initialize builds the labels through their lazy getters;
     * BTSStatusIndicator relies on its null default for the same purpose.
     */
    private WAVEStatusBar() {
        this.CurrUser = null;
        this.CurrUserLabel = null;
        this.securityIndicator = null;
        this.messageIndicator = null;
        this.jPanel = null;
        this.initialize();
    }
    
    public JLabel getCurrUserLabel() {
        return this.CurrUserLabel;
    }
    
    /**
     * CurrUserLabel must exist before getJPanel runs, because that method adds it to the East
     * region.
     */
    private void initialize() {
        this.CurrUserLabel = new JLabel();
        this.CurrUserLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        this.setFloatable(false);
        this.setBackground(Color.LIGHT_GRAY);
        this.add(this.getJPanel());
        this.validate();
    }
    
    /**
     * A null user is ignored. The name is stored at once, while the label text, icon and tooltip
     * are set later on the event dispatch thread. The tooltip names the highest role, checking
     * super user before administrator, so a super user named bob who is also an administrator
     * shows 'Logged in as Super User bob'.
     */
    public void setCurrUser(final WaveUserDescriptor user) {
        if (user != null) {
            this.CurrUser = user.getName();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    WAVEStatusBar.this.CurrUserLabel.setText(WAVEStatusBar.this.CurrUser);
                    WAVEStatusBar.this.CurrUserLabel.setIcon(new ImageIcon(WAVEImageManager.getInstance().getImageForWAVEUser(user)));
                    String loggedInAsStr = "";
                    if (user.isSuperUser()) {
                        loggedInAsStr = "Super";
                    }
                    else if (user.isAdministrator()) {
                        loggedInAsStr = "Administrator";
                    }
                    else {
                        loggedInAsStr = "Regular";
                    }
                    WAVEStatusBar.this.CurrUserLabel.setToolTipText("Logged in as " + loggedInAsStr + " User " + user.getName());
                    WAVEStatusBar.me.validate();
                }
            });
        }
    }
    
    public String getCurrUser() {
        return this.CurrUser;
    }
    
    private JPanel getJPanel() {
        if (this.jPanel == null) {
            (this.jPanel = new JPanel()).setLayout(new BorderLayout());
            this.jPanel.add(this.getSecurityIndicator(), "West");
            this.jPanel.add(this.getOtherPanel(), "Center");
            this.jPanel.add(this.CurrUserLabel, "East");
        }
        return this.jPanel;
    }
    
    /**
     * Reads the connection state only when called, so the indicator does not change on its own;
     * before the first call the label is empty, because getBTSStatusIndicator sets no text.
     */
    public void updateBTSStatusIndicator() {
        if (WAVEBTSConnectionManager.getInstance().isConnected()) {
            this.BTSStatusIndicator.setText("BTS Online");
            this.BTSStatusIndicator.setBackground(Color.GREEN);
        }
        else {
            this.BTSStatusIndicator.setText("BTS Offline");
            this.BTSStatusIndicator.setBackground(Color.RED);
        }
    }
    
    private JPanel getOtherPanel() {
        // The BTS and message indicators are right-aligned within the centre region.
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(this.getBTSStatusIndicator());
        panel.add(this.getMessageIndicator());
        return panel;
    }
    
    private JLabel getSecurityIndicator() {
        if (this.securityIndicator == null) {
            this.securityIndicator = new JLabel();
            // The secure-connection state is read only once, when the label is built during
            // construction, so later changes are not shown.
            if (WAVEBTSConnectionManager.getInstance().isSecureConnection()) {
                this.securityIndicator.setText("TLS Enabled");
                this.securityIndicator.setIcon(WAVEImageManager.getInstance().getImageForName("Status_locked_icon"));
            }
            else {
                this.securityIndicator.setText("TLS Disabled");
                this.securityIndicator.setIcon(WAVEImageManager.getInstance().getImageForName("Status_unlocked_icon"));
            }
        }
        return this.securityIndicator;
    }
    
    private JLabel getBTSStatusIndicator() {
        if (this.BTSStatusIndicator == null) {
            (this.BTSStatusIndicator = new JLabel()).setOpaque(true);
            this.BTSStatusIndicator.setFont(this.BTSStatusIndicator.getFont().deriveFont(Font.BOLD));
            // A fixed preferred size of 100 by 16 keeps the width the same for both the Online and
            // Offline texts.
            this.BTSStatusIndicator.setPreferredSize(new Dimension(100, 16));
            this.BTSStatusIndicator.setHorizontalAlignment(JLabel.CENTER);
            this.BTSStatusIndicator.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    WAVEStatusBar.this.updateBTSStatusIndicator();
                }
            });
        }
        return this.BTSStatusIndicator;
    }
    
    public JLabel getMessageIndicator() {
        if (this.messageIndicator == null) {
            (this.messageIndicator = new JLabel()).addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    super.mouseClicked(e);
                    // A click count of 2 or more is needed, so a single click does nothing.
                    if (e.getClickCount() >= 2) {
                        WAVEUserMessagesFrame.getInstance().setVisible(true);
                    }
                }
            });
        }
        return this.messageIndicator;
    }
    
    public void removeMessageIndication() {
        // With the icon removed and no text ever set, the label shows nothing.
        this.getMessageIndicator().setIcon(null);
    }
    
    public void indicateNewMessage() {
        // The icon is loaded again from the class path on each call.
        this.getMessageIndicator().setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("UserImages/New_message_indicator.gif")));
    }
}
