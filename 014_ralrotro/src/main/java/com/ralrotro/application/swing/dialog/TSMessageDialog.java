package com.ralrotro.application.swing.dialog;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A class used for creating and displaying JOptionPane message dialogs.
 */
public class TSMessageDialog {

    /**
     * Creates message dialog with given parent, message, title and message type.
     * 
     * @param parent the parent component.
     * @param message the message to display.
     * @param title the title of the message.
     * @param icon the message type.
     */
    public TSMessageDialog(Component parent,
                           Object message,
                           String title,
                           int icon){
        // -1 is JOptionPane.DEFAULT_OPTION. With no options given, the pane shows its default
        // button.
        optionPane = new JOptionPane(message,
                                     icon,
                                     -1,
                                     null,
                                     null,
                                     null){
            @Override
            public int getMaxCharactersPerLineCount() {
                // String messages are wrapped at 100 characters per line.
                return 100;
            }
        };
        optionPane.setInitialValue(null);
        // parent must not be null; the dialog takes on its component orientation.
        optionPane.setComponentOrientation(parent.getComponentOrientation());
        dialog = optionPane.createDialog(parent, title);
        optionPane.selectInitialValue();
    }

    /**
     * Show message dialog.
     * 
     * @return -1 after the dialog is closed, 64 if there is no dialog.
     */
    public int showDialog(){
        if(dialog!=null){
            // Dialogs from createDialog are modal, so this blocks until the dialog closes. The
            // result is -1 however it was closed.
            dialog.setVisible(true);
            dialog.dispose();
            return -1;
        }
        return 64;
    }

    /**
     * Sets message on dialog. 
     * 
     * @param newMessage the message to display.
     */
    public void setMessage(String newMessage){
        getOptionPane().setMessage(newMessage);
    }

    /**
     * The dialog that shows the option pane.
     */
    protected JDialog dialog;

    /**
     * The message JOptionPane  
     */
    protected JOptionPane optionPane;

    /**
     * Get the optionPane
     *
     * @return the optionPane.
     */
    protected JOptionPane getOptionPane() {
        return optionPane;
    }

    /**
     * Sets the optionPane
     *
     * @param optionPane the optionPane.
     */
    protected void setOptionPane(JOptionPane optionPane) {
        this.optionPane = optionPane;
    }
}
