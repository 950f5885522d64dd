package com.ralrotro.application.swing.dialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * JDialog class which adds support for the ESCAPE key. Each time the ESCAPE key
 * is pressed, the <code>onEscape()</code> method is called, which sets the
 * visibility to false. If additional tasks are required when the ESCAPE key is
 * pressed, a subclass can override this method.
 */
public class TSEscDialog extends JDialog {
    /**
     * Creates the dialog.
     * 
     * @see JDialog#JDialog()
     */
    public TSEscDialog() {
        super();
    }

    /**
     * Creates the dialog.
     * 
     * @see JDialog#JDialog(Frame)
     */
    public TSEscDialog(Frame owner) {
        super(owner);
    }

    /**
     * Creates the dialog.
     * 
     * @see JDialog#JDialog(Frame, boolean)
     */
    public TSEscDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Creates the dialog.
     * 
     * @see JDialog#JDialog(Frame, String)
     */
    public TSEscDialog(Frame owner, String title) {
        super(owner, title);
    }

    /**
     * Creates the dialog.
     * 
     * @see JDialog#JDialog(Frame, String, boolean)
     */
    public TSEscDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Creates the dialog.
     * 
     * @see JDialog#JDialog(Dialog)
     */
    public TSEscDialog(Dialog owner) {
        super(owner);
    }

    /**
     * Creates the dialog.
     * 
     * @see JDialog#JDialog(Dialog, boolean)
     */
    public TSEscDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Creates the dialog.
     * 
     * @see JDialog#JDialog(Dialog, String)
     */
    public TSEscDialog(Dialog owner, String title) {
        super(owner, title);
    }

    /**
     * Creates the dialog.
     * 
     * @see JDialog#JDialog(Dialog, String, boolean)
     */
    public TSEscDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Adds a keyboard handler for the ESCAPE key which executes the specified
     * ActionListener when the key is pressed.
     * 
     * @param anyComp any component that is already a part of this dialog
     * @param listener an ActionListener which will be invoked when the ESCAPE
     *        key is pressed
     */
    protected void addEscapeKeyboardHandler(JComponent anyComp, ActionListener listener) {
        // WHEN_IN_FOCUSED_WINDOW fires the action whenever any component in the dialog's window
        // has focus, so anyComp need not be focused itself.
        anyComp.registerKeyboardAction(
            listener,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Adds a keyboard handler for the ESCAPE key which executes the
     * {@link #onEscape()} method when the key is pressed.
     * 
     * @param anyComp any component that is already a part of this dialog
     */
    protected void addEscapeKeyboardHandler(JComponent anyComp) {
        // Goes through onEscape, so a subclass changes the Escape behavior by overriding that one
        // method.
        addEscapeKeyboardHandler(anyComp, new ActionListener() {
            public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                onEscape();
            }
        });
    }

    /**
     * First, a JRootPane is created. This method then adds a keyboard handler
     * for the ESCAPE key. When the ESCAPE key is pressed, the onEscape method
     * is executed. The JRootPane instance is then returned.
     * 
     * @see javax.swing.JDialog#createRootPane()
     */
    @Override
    protected JRootPane createRootPane() {
        // JDialog constructors build the root pane through this method. Every constructor above
        // therefore gets the Escape handler without installing it itself.
        JRootPane pane = new JRootPane();
        addEscapeKeyboardHandler(pane);
        return pane;
    }

    /**
     * Executed whenever the escape key is pressed. This method simply calls
     * <pre>
     * setVisible(false)
     * </pre>
     * 
     * Derived classes can override this implementation to take specific actions
     * when the escape key is pressed.
     */
    protected void onEscape() {
        // Only hides the dialog. It is not disposed and can be shown again.
        setVisible(false);
    }

    /** Used during serialization. */
    private static final long serialVersionUID = 1L;
}
