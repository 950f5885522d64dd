/*
 * A Swing action that builds and shows a new user script manager frame each time it fires. It is
 * disabled at construction if the script manager reports that the functionality is unavailable. A
 * failure while building the frame shows a warning dialog instead of raising an exception.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEUserScriptActions;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.userScripts.WAVEUserScriptManagerFrameManage;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class WAVEUserScriptManagerAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Loaded during field initialisation, which runs before the constructor body, so the icon is
     * ready for putValue.
     */
    ImageIcon scriptIcon = new ImageIcon(getClass().getClassLoader().getResource("Images/execute_script_icon.jpg"));

    public WAVEUserScriptManagerAction() {
        super(GlobalProductName.productShortName + " User Script Manager");
        putValue(Action.SMALL_ICON, scriptIcon);

        if (!WAVEUserScriptManager.getInstance().isFunctionalityAvailable()) {
            setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        WAVEUserScriptManagerFrameManage frame;
        // Any Throwable from the frame constructor, Errors included, is swallowed and marked by a
        // null frame; the warning below does not include its details.
        try {
            frame = new WAVEUserScriptManagerFrameManage();
        } catch (Throwable eThrow) {
            frame = null;
        }

        // No reference to the frame is kept, so every invocation opens another window.
        if (frame != null) {
            frame.setVisible(true);
        } else {
            WAVEapplication.showMsgDialog("Error creating Script manager panel",
                    "Script manager",
                    JOptionPane.WARNING_MESSAGE);
        }
    }

}
