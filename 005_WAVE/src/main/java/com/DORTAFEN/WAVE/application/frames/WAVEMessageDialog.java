package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Wrapper around JOptionPane that ensures that the displayed dialogs are always displayed on the EDT 
 *
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEMessageDialog {
    public static void showMessageDialog(final Component parentComponent, final String msg, final String title, final int optionType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showMessageDialogEDT(parentComponent, msg, title, optionType);
            }
        };
        // The message dialog gives no result, so the caller does not need to wait for the user to
        // close it.
        WaveSwingUtilities.invokeNowOrLater(runnable);
    }
    private static void showMessageDialogEDT(final Component comp, final String msg, final String title, final int optionType) {
        JOptionPane.showMessageDialog(comp, msg, title, optionType);
    }


    public static int showConfirmDialog(final Component comp, final String msg, final String title, final int optionType) {
        return showConfirmDialog(comp, msg, title, optionType, null);
    }

    /* To avoid deadlock, all modal dialogs have to be created on EDT and return the correct value.
     * All modal dialogs must be accessed only from EDT*/
    public static int showConfirmDialog(final Component comp, final String msg, final String title, final int optionType, final Integer messageType) {

        // On the EDT the dialog is shown directly, because queueing it and then blocking on get()
        // here would deadlock the EDT.
        if(EventQueue.isDispatchThread()) {
            return showConfimDialogEDT(comp, msg, title, optionType, messageType);
        }

        FutureTask<Integer> dialogTask = new FutureTask<Integer>(new Callable<Integer>() {
            @Override
            public Integer call() {
                return showConfimDialogEDT(comp, msg, title, optionType,messageType);
            }
        });

        // run the dialog on the EDT and wait for the user's answer
        SwingUtilities.invokeLater(dialogTask);
        try {
            // This blocks the calling thread until the user answers the dialog on the EDT.
            return dialogTask . get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            WAVEDebug.debugMsg(e);
        }

        // Also returned on interruption or when the dialog throws, so callers cannot tell these
        // apart from the user closing the window.
        return JOptionPane.CLOSED_OPTION;

    }


    // must call from EDT only
    /* Do not use directly. This can be called on EDT only */
    private static int showConfimDialogEDT(Component comp, String msg, String title, int optionType, Integer messageType) {
        int res= JOptionPane.CLOSED_OPTION;
        // A null messageType selects JOptionPane's overload that uses its default question icon.
        if ( messageType == null) {
            res = JOptionPane.showConfirmDialog(comp, msg, title, optionType);
        }
        else{
            res = JOptionPane.showConfirmDialog(comp, msg, title, optionType, messageType);
        }
        return res;
    }
}
