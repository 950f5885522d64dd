package com.ralrotro.application.swing.docking;

import com.ralrotro.application.swing.dialog.TSEscDialog;

import java.awt.AWTPermission;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

/**
 * This is a dialog that is capable of being docked.
 */
public class TSEDockableDialog extends TSEscDialog {

    private static final long serialVersionUID = 1L;


    /**
     * Constructs a dialog without an owner.
     */
    public TSEDockableDialog() {

    }


    /**
     * Creates a dialog without a title with the specified <code>Frame</code> as its owner.
     * 
     * @param owner The <code>Frame</code> from which the dialog is displayed.
     */
    public TSEDockableDialog(Frame owner) {
        super( owner );
    }


    /**
     * Constructs a modal or non-modal dialog without a title from the specified <code>Frame</code> as
     * its owner with the specified modality.
     * 
     * @param owner The <code>Frame</code> from which the dialog is displayed.
     * @param modal <code>true</code> for a modal dialog or <code>false</code> for a non-modal dialog.
     */
    public TSEDockableDialog(Frame owner, boolean modal) {
        super( owner, modal );
    }


    /**
     * Creates a dialog with the specified title and with the specified <code>Frame</code> as
     * its owner.
     * 
     * @param owner The <code>Frame</code> from which the dialog is displayed.
     * @param title The string displayed in the dialog's border.
     */
    public TSEDockableDialog(Frame owner, String title) {
        super( owner, title );
    }


    /**
     * Constructs a modal or non-modal dialog with the specified <code>Frame</code> as its owner and the
     * specified title and the specified modality.
     * 
     * @param owner The <code>Frame</code> from which the dialog is displayed.
     * @param title The string displayed in the dialog's border.
     * @param modal <code>true</code> for a modal dialog or <code>false</code> for a non-modal dialog.
     */
    public TSEDockableDialog(Frame owner, String title, boolean modal) {
        super( owner, title, modal );
    }


    /**
     * Creates a dialog without a title with the specified <code>Dialog</code> as its owner.
     * 
     * @param owner The <code>Dialog</code> from which the dialog is displayed.
     */
    public TSEDockableDialog(Dialog owner) {
        super( owner );
    }


    /**
     * Constructs a modal or non-modal dialog without a title with the specified <code>Dialog</code> as
     * its owner and with the specified modality.
     * 
     * @param owner The <code>Dialog</code> from which the dialog is displayed.
     * @param modal <code>true</code> for a modal dialog or <code>false</code> for a non-modal dialog.
     */
    public TSEDockableDialog(Dialog owner, boolean modal) {
        super( owner, modal );
    }


    /**
     * Creates a dialog with the specified title and with the specified <code>Dialog</code> as
     * its owner.
     * 
     * @param owner The <code>Dialog</code> from which the dialog is displayed.
     * @param title The string displayed in the dialog's border.
     */
    public TSEDockableDialog(Dialog owner, String title) {
        super( owner, title );
    }


    /**
     * Constructs a modal or non-modal dialog with the specified title and with the specified
     * <code>Dialog</code> as its owner and the specified modality.
     * 
     * @param owner The <code>Dialog</code> from which the dialog is displayed.
     * @param title The string displayed in the dialog's border.
     * @param modal <code>true</code> for a modal dialog or <code>false</code> for a non-modal dialog.
     */
    public TSEDockableDialog(Dialog owner, String title, boolean modal) {
        super( owner, title, modal );
    }


    /**
     * This method sets the size of the dialog when this dialog is docked.
     * 
     * @param size This is the new size of the dialog when this dialog is docked.
     * @see #getDockedSize()
     * @see #setDockedWidth(int)
     * @see #setDockedHeight(int)
     */
    public void setDockedSize(Dimension size) {
        // Dimension already holds int width and height, so the casts lose nothing. A null size
        // throws NullPointerException.
        setDockedSize( (int)size.getWidth(), (int)size.getHeight() );
    }


    /**
     * This method sets the size of the dialog when this dialog is docked.
     * 
     * @param width This is the new width of the dialog when this dialog is docked.
     * @param height This is the new height of the dialog when this dialog is docked.
     * @see #getDockedSize()
     * @see #setDockedWidth(int)
     * @see #setDockedHeight(int)
     */
    public void setDockedSize(int width, int height) {
        // The values are only stored. Nothing is resized or laid out here, and no range check is
        // made, so negative sizes are kept as given.
        dockedWidth = width;
        dockedHeight = height;
    }


    /**
     * Returns the desired window dimensions for this dialog when it is docked.
     * 
     * @return The desired window dimensions for this dialog when it is docked.
     * @see #setDockedWidth(int)
     * @see #setDockedHeight(int)
     * @see #setDockedSize(Dimension)
     * @see #setDockedSize(int,int)
     */
    public Dimension getDockedSize() {
        // A new Dimension is created on each call, so changing the result does not change the
        // stored size.
        return new Dimension( dockedWidth, dockedHeight );
    }


    /**
     * Sets the horizontal dimension for this dialog when it is docked.
     * 
     * @param width The new horizontal dimension for this dialog when it is docked.
     * @see #setDockedHeight(int)
     * @see #setDockedSize(Dimension)
     * @see #setDockedSize(int,int)
     * @see #getDockedSize()
     */
    public void setDockedWidth(int width) {
        // Only the width changes. The stored height keeps its value, and the dialog itself is not
        // resized here.
        this.dockedWidth = width;
    }


    /**
     * Returns the horizontal dimension for this dockable dialog when it is docked.
     * 
     * @return The horizontal dimension for this dialog when it is docked.
     */
    public int getDockedWidth() {
        return dockedWidth;
    }


    /**
     * Sets the vertical dimension for this dockable dialog when it is docked.
     * 
     * @param height The new vertical dimension for this dialog when it is docked.
     * @see #setDockedWidth(int)
     * @see #setDockedSize(Dimension)
     * @see #setDockedSize(int, int)
     */
    public void setDockedHeight(int height) {
        // Only the height changes. The stored width keeps its value, and the dialog itself is not
        // resized here.
        this.dockedHeight = height;
    }


    /**
     * Returns the vertical dimension for this dockable dialog when it is docked.
     * 
     * @return The vertical dimension for this dialog when it is docked.
     */
    public int getDockedHeight() {
        return dockedHeight;
    }


    /**
     * Indicates whether this dialog is attached to its owner.
     * 
     * @return Whether this dialog is attached to its owner.
     * @see #setAttached(boolean)
     */
    public boolean isAttached() {
        // attached has no explicit initial value, so it starts false, the same as docked.
        return attached;
    }


    /**
     * Sets whether this dialog is to be attached back to its owner.
     * 
     * @param attached Whether this dialog is attached back to its owner.
     * @see #isAttached()
     */
    public void setAttached(boolean attached) {
        // Only the flag is stored. The dialog is not moved or re-parented here.
        this.attached = attached;
    }


    /**
     * Indicates whether this dialog is docked into its owner frame.
     * 
     * @return Whether this dialog is docked into its owner frame.
     * @see #setDocked(boolean)
     */
    public boolean isDocked() {
        return docked;
    }


    /**
     * Sets whether this dialog is docked into its owner frame.
     * 
     * @param docked Whether this dialog is docked into its owner frame.
     * @see #isDocked()
     */
    public void setDocked(boolean docked) {
        // Only the flag is stored. Docking the dialog into its owner frame does not happen in this
        // method.
        this.docked = docked;
    }


    /**
     * Checks whether windows may be shown without a warning banner. If the security manager
     * denies this permission, the browser window reserves space for the banner and the height
     * is compensated.
     * 
     * @return Whether the browser window reserves space for the banner underneath the applet.
     */
    public static boolean heightCompensatedInApplet() {
        // The result is false when no security manager is installed or when it grants the
        // permission. It is true only when the permission check throws SecurityException.
        try {
            SecurityManager sman = System.getSecurityManager();
            // Without a security manager, any window may be shown without a warning banner, so no
            // height compensation is needed.
            if( sman != null ) {
                // checkPermission returns normally when the permission is granted. It throws
                // SecurityException when the permission is denied, and the catch below turns that
                // into true.
                sman.checkPermission( new AWTPermission( "showWindowWithoutWarningBanner" ) );
            }
            return false;
        } catch( SecurityException se ) {
            return true;
        }
    }

    /**
     * Whether this dialog is attached to its owner.
     */
    protected boolean attached;
    /**
     * This flag indicates whether this dialog is docked.
     */
    protected boolean docked = false;
    /**
     * The horizontal dimension of this dialog when it is docked.
     */
    protected int dockedWidth;
    /**
     * Indicates the vertical dimension of this dialog when it is docked.
     */
    protected int dockedHeight;

}
