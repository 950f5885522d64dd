/*
 * Text field that shows placeholder text while it is empty and unfocused. The placeholder is
 * written into the field's original document. On focus the field swaps back to whichever other
 * document had been installed, then clears the text.
 */
package com.DORTAFEN.WAVE.application.subclasses.JTextField;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.Document;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class JPlaceholderTextField extends JTextField {
    private static final long serialVersionUID = 1L;
    private final String placeholder;
    /**
     * Holds the document the field had right after construction and is used only for showing the
     * placeholder.
     */
    private Document noLimitsDoc = this.getDocument();
    private Document contentDoc;

    /**
     * The placeholder appears only after the first focus loss or a clearToPlaceholder call; a null
     * placeholder becomes an empty string.
     */
    public JPlaceholderTextField(int len, String placeholderStr) {
        super(len);
        if (placeholderStr != null)
            placeholder = placeholderStr;
        else
            placeholder = "";
        addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent arg0) {
                String selectedItem = getText();

                if (selectedItem == null || selectedItem.length() == 0) {
                    switchToNoLimitsDoc();
                    setText(placeholder);
                }
            }

            public void focusGained(FocusEvent arg0) {
                // Text equal to the placeholder counts as the placeholder, even if the user typed
                // it.
                if (placeholder.equals(getText())) {
                    switchToContentDoc();
                    setText("");
                }
            }
        });
    }

    public void clearToPlaceholder() {

        switchToNoLimitsDoc();
        setText(placeholder);

        // Toggling focusability makes a focused field give up focus while leaving it focusable.
        if (isFocusOwner()) {
            setFocusable(false);
            setFocusable(true);
        }
    }

    private void switchToNoLimitsDoc() {
        if (noLimitsDoc != this.getDocument()) {
            contentDoc = getDocument();
            this.setDocument(noLimitsDoc);
        }
    }

    private void switchToContentDoc() {
        if (contentDoc != null && noLimitsDoc == this.getDocument())
            this.setDocument(contentDoc);
    }
}
