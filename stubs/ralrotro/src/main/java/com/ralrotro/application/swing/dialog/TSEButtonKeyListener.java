// Stand-in: plain replacement for the graph library's missing dialog key listener; holds only the members the existing code calls.
package com.ralrotro.application.swing.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Turns the Enter and Escape keys pressed in a dialog into its "ok" and "cancel" actions.
 */
public class TSEButtonKeyListener extends KeyAdapter {

    private final Object source;

    private final ActionListener listener;

    /**
     * @param source   the dialog the keys are pressed in, the source of the actions
     * @param listener the listener that handles the actions
     */
    public TSEButtonKeyListener(Object source, ActionListener listener) {
        this.source = source;
        this.listener = listener;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "ok"));
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "cancel"));
        }
    }
}
