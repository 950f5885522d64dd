package com.ralrotro.application.swing.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.EventListener;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * A modified JFileChooser that waits for the file loading threads of the file
 * chooser to finish before setting the selected file.
 * <p>
 * 
 * In addition, TSFileChooser adjusts the extension of the selected file name when
 * the user selects a different file filter.
 * <p>
 * 
 * The TSFileChooser implementation of <code>approveSelection()</code>,
 * <code>cancelSelection()</code> and
 * <code>showDialog(Component parent, String approveButtonText)</code> records
 * which selection was made and returns it from <code>showDialog</code>.
 */
public class TSFileChooser extends JFileChooser {
    /**
     * Default constructor.
     */
    public TSFileChooser() {
        super();
        installListeners();
    }

    /**
     * Convenience constructor.
     */
    public TSFileChooser(File currentDirectory) {
        super(currentDirectory);
        installListeners();
    }

    /**
     * Convenience constructor.
     */
    public TSFileChooser(File currentDirectory, FileSystemView fsv) {
        super(currentDirectory, fsv);
        installListeners();
    }

    /**
     * Convenience constructor.
     */
    public TSFileChooser(FileSystemView fsv) {
        super(fsv);
        installListeners();
    }

    /**
     * Convenience constructor.
     */
    public TSFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
        installListeners();
    }

    /**
     * Convenience constructor.
     */
    public TSFileChooser(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
        installListeners();
    }

    /**
     * Installs the {@link PropertyChangeListener} that modifies the file name
     * when the user selects a different file filter.
     */
    private void installListeners() {
        // Runs after the superclass constructor, so the chooser's child components already exist
        // to be walked.
        disableRenameAndAddFilter(this);
        this.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Acts only on file filter changes while a file is selected.
                if (JFileChooser.FILE_FILTER_CHANGED_PROPERTY.equals(evt.getPropertyName()) && getSelectedFile() != null) {
                    String filename = getSelectedFile().getName();
                    if (evt.getNewValue() instanceof TSFileFilter) {
                        // If the previous filter was a TSFileFilter whose default extension occurs
                        // in the name, that text is swapped for the new default extension.
                        // Otherwise the new extension is appended, e.g. "graph" becomes
                        // "graph.tgd".
                        if (evt.getOldValue() instanceof TSFileFilter && filename.contains(((TSFileFilter)evt.getOldValue()).getExtension())) {
                            setSelectedFile(new File(filename.replace(((TSFileFilter)evt.getOldValue()).getExtension(), ((TSFileFilter)evt.getNewValue()).getExtension())));
                        } else {
                            setSelectedFile(new File(filename + "." + ((TSFileFilter)evt.getNewValue()).getExtension()));
                        }
                    } else {
                        // Any other filter, such as accept-all, strips the last extension, e.g.
                        // "graph.tgd" becomes "graph".
                        if (filename.lastIndexOf('.')>-1) {
                            filename = filename.substring(0, filename.lastIndexOf('.'));
                        }
                        setSelectedFile(new File(filename));
                    }
                }

            }
        });
    }

    /**
     * Modified JFileChooser method that ensures that if any file filters have been
     * established, the correct FileFilter will be selected based on the given file
     * selection.
     */
    public void setSelectedFileAndFilter(File file) {
        if (file != null) {
            // The filter is set before the file. Changing the filter fires the listener that
            // renames the selected file, and the following setSelectedFile replaces that name with
            // the absolute path.
            FileFilter filter = findMatchingFilter(file);
            if (filter != null) {
                setFileFilter(filter);
            }
            setSelectedFile(file.getAbsoluteFile());
        }
    }

    /**
     * Returns the first choosable file filter, other than the accept-all filter,
     * that accepts the given file.
     * 
     * @param file the selected file.
     * @return the matching filter, or null if there is none.
     */
    FileFilter findMatchingFilter(File file) {
        FileFilter[] fileFilters = getChoosableFileFilters();
        FileFilter result = null;
        FileFilter acceptAllsFileFilter = this.getAcceptAllFileFilter();
        // The first accepting filter in getChoosableFileFilters order wins. A TSFileFilter accepts
        // every directory, so for a directory the first such filter matches.
        for (int i = 0; i < fileFilters.length; i++) {
            FileFilter fileFilter = fileFilters[i];
            if (!fileFilter.equals(acceptAllsFileFilter) && fileFilter.accept(file)) {
                result = fileFilter;
                break;
            }
        }
        return result;
    }

    /**
     * If the files array is not null, passes it to
     * {@link JFileChooser#setSelectedFiles(File[])}, otherwise does nothing.
     * 
     * @param files the selected files.
     */
    @Override
    public void setSelectedFiles(File[] files) {
        // Null is ignored rather than clearing the selection.
        if (files != null) {
            super.setSelectedFiles(files);
        }
    }

    /**
     * <p>
     * Sets the currently selected file in the TSFileChooser after pending file
     * loading threads have finished running.
     * </p>
     */
    @Override
    public void setSelectedFile(File file) {
        waitForLoadingThreads();
        super.setSelectedFile(file);
    }

    /**
     * Finds and waits for any running file loading threads of the Swing directory
     * model.
     */
    private static void waitForLoadingThreads() {
        // activeCount is only an estimate. enumerate leaves unused slots null and drops threads
        // beyond the array length.
        Thread[] waitForThreads = new Thread[Thread.activeCount()];
        Thread.enumerate(waitForThreads);
        for (Thread waitFor : waitForThreads) {
            // The loading thread is recognized by the name of a Swing-internal class.
            if (waitFor != null && waitFor.getClass().getName().equals("javax.swing.plaf.basic.BasicDirectoryModel$LoadFilesThread")) {
                try {
                    // Blocks the calling thread until loading ends. An interruption ends the wait
                    // for that thread, and the loop goes on.
                    waitFor.join();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getPreferredSize() {
        return super.getPreferredSize();
    }

    /**
     * Captures the return result of the dialog, cursor behavior, and passes control
     * to the super.
     */
    @Override
    public void approveSelection() {
        super.approveSelection();
        // getParent must not be null here, so the chooser has to sit in a container such as its
        // dialog.
        getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dialogResult = JFileChooser.APPROVE_OPTION;
    }

    /**
     * Captures the return result of the dialog and passes control to the super.
     */
    @Override
    public void cancelSelection() {
        super.cancelSelection();
        dialogResult = JFileChooser.CANCEL_OPTION;
    }

    /**
     * Passes control to super and returns the result recorded by
     * approveSelection or cancelSelection, then resets it.
     * 
     * @param parent the parent component of the dialog.
     * @param approveButtonText the text for the approve button.
     * @return JFileChooser.APPROVE_OPTION, JFileChooser.CANCEL_OPTION or
     *         JFileChooser.ERROR_OPTION as appropriate.
     */
    @Override
    public int showDialog(Component parent, String approveButtonText) {
        super.showDialog(parent, approveButtonText);
        // The value returned by the superclass is not used, so a dialog closed without approve or
        // cancel reports ERROR_OPTION. The result is reset so the next showing does not report a
        // stale choice.
        int returnValue = dialogResult;
        dialogResult = JFileChooser.ERROR_OPTION;
        return returnValue;
    }

    /**
     * Removes the single-click rename listeners from lists and installs a
     * {@link TSFileLocationDocument} on text fields, recursively.
     * 
     * @param component the component to process.
     */
    public static void disableRenameAndAddFilter(Component component) {
        // The listener is recognized by its toString text. Lists are not descended into.
        if (component instanceof JList) // Lists get their single-click
                                        // rename listener removed.
        {
            EventListener[] mouseListeners = component.getListeners(MouseListener.class);
            for (int i = 0; mouseListeners != null && i < mouseListeners.length; i++) {
                if (mouseListeners[i].toString().indexOf("SingleClickListener") != -1) {
                    component.removeMouseListener((MouseListener)mouseListeners[i]);
                }
            }
            return;
        }
        // On Mac OS, text fields keep their own document. Elsewhere every text field in the tree,
        // not only the file name field, gets a new TSFileLocationDocument, which starts empty.
        if (component instanceof JTextField && !System.getProperty("os.name").startsWith("Mac")) // The file name field.
        {
                JTextField temp = (JTextField)component;
                temp.setDocument(new TSFileLocationDocument());
        }
        // Recursion reaches fields and lists nested inside panels.
        if (component instanceof Container) {
            Component[] children = ((Container)component).getComponents();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    disableRenameAndAddFilter(children[i]);
                }
            }
        }
    }

    /**
     * Result of the last approve or cancel selection.
     */
    private int dialogResult = JFileChooser.ERROR_OPTION;

}
