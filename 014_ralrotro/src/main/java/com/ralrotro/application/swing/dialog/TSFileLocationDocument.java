package com.ralrotro.application.swing.dialog;

import com.ralrotro.util.TSSystem;

import java.io.File;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for the file location field of the file chooser that rejects
 * characters which are forbidden in file names.
 */
public class TSFileLocationDocument extends PlainDocument {

    /**
     * Inserts the string only if all of its characters are allowed in a file
     * name, or if it is the path of an existing file.
     * 
     * @param offset the offset where the insertion begins.
     * @param text the string that should be inserted.
     * @param attributes the attributes to associate with the inserted content.
     * @throws BadLocationException the given insert position is not a valid
     *         position within the document.
     */
    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {

        // Null text counts as not allowed and inserts nothing.
        boolean allowedString = text != null;
        // Checking stops at the first forbidden character.
        for (int i = 0; allowedString && i < text.length(); i++) {
            allowedString &= isAllowedChar(text.charAt(i));
        }

        // The path of an existing file may be inserted as a whole.
        if (!allowedString && text != null && new File(text).exists()) {
            allowedString = true;
        }

        // A rejected string is dropped as a whole, not just its forbidden characters. For example,
        // pasting "a:b" inserts nothing unless "a:b" names an existing file.
        if (allowedString)
            super.insertString(offset, text, attributes);
        else
            TSSystem.println("Can't insert character", TSSystem.DEBUG_DEBUG);
    }

    /**
     * Checks whether the entered character is allowed in filename.
     * 
     * @param s the character to check
     * @return true if the character is allowed
     */
    private boolean isAllowedChar(char s) {
        boolean result = true;
        // The operating system is read for every character. Names starting with "Windows" use the
        // longer list; all others forbid only ':' and '|'.
        String os = System.getProperty("os.name");

        int i = 0;

        if (os != null && os.startsWith("Windows")) {
            for (int length = windowsForbiddenChars.length; i < length && result; i++) {
                result &= windowsForbiddenChars[i] != s;
            }
        } else {
            for (int length = forbiddenChars.length; i < length && result; i++) {
                result &= forbiddenChars[i] != s;
            }
        }
        return result;
    }

    /**
     * In windows filenames are not allowing "|", "?", "<", ">", "*", "/", "\" and ":".
     */
    static private final char[] windowsForbiddenChars = {
                                                         '|',
                                                         '?',
                                                         '<',
                                                         '>',
                                                         '*',
                                                         '/',
                                                         '\\',
                                                         ':'};

    /**
     * For all other OS than windows, the filenames are not allowing ":" and "|".
     */
    static private final char[] forbiddenChars = {':', '|'};

    /**
     * to avoid warning in serialization.
     */
    private static final long serialVersionUID = 1;
}
