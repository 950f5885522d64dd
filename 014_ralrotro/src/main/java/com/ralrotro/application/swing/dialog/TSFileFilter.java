package com.ralrotro.application.swing.dialog;

import com.ralrotro.util.TSSystem;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A combined convenience filter that filters out all files except those files with
 * the configured extension and accepts and displays all directories.
 */
public class TSFileFilter extends FileFilter implements java.io.FileFilter {

    /**
     * Constructor.
     * 
     * @param extensions the extensions separated by |
     * @param description the description of the files.
     */
    public TSFileFilter(String extensions, String description) {
        // Both values are required, so neither field is null after construction.
        if (extensions == null || description == null) {
            throw new IllegalArgumentException();
        }
        this.extensions = extensions;
        this.description = description;
    }

    /**
     * The default implementation accepts only the file with the configured extension.
     * 
     * @param file the given file.
     * @return <code>true</code> if a file that is either a directory or a file with
     *         the configured extension; otherwise, <code>false</code>.
     */
    @Override
    public boolean accept(File file) {
        if (file == null) {
            return false;
        }

        // Directories always pass so the user can navigate into them.
        if (file.isDirectory()) {
            return true;
        }

        // Each '|'-separated part is compared case-insensitively with the file's extension; the
        // last part is checked after the loop. For example, "tgd|xml" accepts "a.XML". A file
        // without an extension yields null and matches no part.
        String keepExt = extensions;
        int index = keepExt.indexOf('|');
        boolean fileOK = false;
        while (index >= 0 && !fileOK) {
            String ext = keepExt.substring(0, index);
            keepExt = keepExt.substring(index + 1);
            fileOK = ext.equalsIgnoreCase(getExtension(file));
            index = keepExt.indexOf('|');
        }
        if (!fileOK) {
            fileOK = keepExt.equalsIgnoreCase(getExtension(file));
        }
        return fileOK;
    }

    /**
     * @return the file description.
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * For the given file, get the extension.
     * 
     * @param file the given file, which may be <code>null</code>.
     * @return the extension of the given file
     */
    public String getExtension(File file) {
        if (file != null) {
            String filename = file.getName();
            int i = filename.lastIndexOf('.');
            // i > 0 excludes names whose only dot is the first character, such as ".profile", and
            // the length check excludes a trailing dot. The English locale keeps lowercasing
            // independent of the default locale, e.g. "Graph.TGD" gives "tgd".
            if (i > 0 && i < filename.length() - 1) {
                return filename.substring(i + 1).toLowerCase(Locale.ENGLISH);
            }
        }
        return null;
    }

    /**
     * Compares TSFileFilter based on extension and description.
     * 
     * @param obj the object to compare.
     * @return true if the extension and description of this TSFileFilter object is
     *         the same as the obj that is passed to the equals method. Otherwise,
     *         return false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof TSFileFilter) {
            // then let's compare extensions and description.
            TSFileFilter temp = (TSFileFilter)obj;
            // The whole extension list is compared, so "tgd|xml" and "xml|tgd" are different
            // filters.
            result = TSSystem.equals(this.extensions, temp.extensions) && TSSystem.equals(description, temp.description);
        }
        return result;
    }

    /**
     * Returns a hashcode for this object, which is determined solely by adding the
     * hashcode of extensions and description.
     * 
     * @return hash code value for this object
     */
    @Override
    public int hashCode() {

        // Uses the same two fields as equals, so equal filters get equal hash codes.
        int result = 0;

        if (extensions != null) {
            result += extensions.hashCode();
        }
        if (description != null) {
            result += description.hashCode();
        }

        return result;

    }

    /**
     * Return the default extension for this filter.
     * 
     * @return the extension.
     */
    public String getExtension() {
        String extension = this.extensions;
        // Returns the first part, e.g. "tgd" for "tgd|xml"; a single extension is returned whole.
        if (extension != null && extension.indexOf('|') >= 0) {
            extension = extension.substring(0, extension.indexOf('|'));
        }
        return extension;
    }

    /**
     * The accepted file extensions separated by '|' if more than one is needed. The
     * first element is the default extension.
     */
    String extensions;

    /**
     * The description of the files that are accepted such as Data Files (*.tgd).
     */
    String description;

}
