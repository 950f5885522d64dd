package com.ralrotro.application.swing.inspector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A text editor class used by {@link TSEInspectorTable}. The class is
 * responsible for displaying multiline text in an inspector table using a text
 * area editor within the editor for editing.
 */
public class TSETextEditor extends DefaultCellEditor implements FocusListener,
        KeyListener, MouseListener, PropertyChangeListener, ChangeListener
{

    /**
     * Initializes the <code>TSETextEditor</code> and adds mouse and focus
     * listeners to the text renderer component.
     */
    public TSETextEditor()
    {
        // The text field passed to super is never shown. Editing starts from the renderer returned
        // by getTableCellEditorComponent, and a text area pops up when the mouse is released over
        // it.
        super(new JTextField());
        renderer.addMouseListener(this);
        renderer.addFocusListener(this);
    }

    /**
     * Responds to mouse-clicked events.
     * 
     * @param e The mouse event.
     */
    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * Responds to mouse-entered events
     * 
     * @param e The mouse event.
     */
    public void mouseEntered(MouseEvent e)
    {
    }

    /**
     * Responds to mouse-exited events.
     * 
     * @param e The mouse event.
     */
    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Responds to mouse-pressed events.
     * 
     * @param e The mouse event.
     */
    public void mousePressed(MouseEvent e)
    {
    }

    /**
     * Processes mouse-released events. Displays a text area if the event source
     * is a text renderer.
     * 
     * @param e The mouse event.
     */
    public void mouseReleased(MouseEvent e)
    {
        if (e.getSource() == renderer)
        {
            // This opens a new multiline text area laid over the cell.
            showTextArea();
        }
    }

    /**
     * Responds to key released events.
     * 
     * @param e The event.
     */
    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Responds to key typed events.
     * 
     * @param e The event.
     */
    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * Processes key pressed events. Scrolls the text area to display the key
     * stroke event. The user may modify the text area by inserting newlines
     * using the <b>SHIFT-ENTER</b> key sequence. The method also stops or
     * cancels edit mode, depending on the key pressed.
     * 
     * @param e The event.
     */
    public void keyPressed(KeyEvent e)
    {
        int lineCount = 0;
        int deltaLineCount = 0;

        // When the user deletes one or more characters, adjust the text area
        // height.
        if (e.getKeyChar() == '\b')
        {
            // The key listener runs before the backspace is applied, so the height first matches
            // the current text and is then reduced by the deleted lines.
            lineCount = countLines(textArea.getText());
            scrollPane.setSize(scrollPane.getSize().width, lineCount
                    * rowHeight);

            // If the user selected one or more lines within the text area,
            // count
            // the selected lines. When the user does not select any text, check
            // if he
            // pressed the backspace key and deleted a newline character.
            String selectedText = textArea.getSelectedText();
            if (selectedText != null)
            {
                // A selection spanning n lines holds n - 1 newlines. For example, "a\nb" counts 2
                // lines, so one row is removed.
                deltaLineCount = countLines(selectedText) - 1;
            }
            else
            {
                // With the caret at 0 the index is -1, so nothing is read and no line is removed.
                int caretPosition = -1;
                if (e.getKeyChar() == '\b')
                    caretPosition = textArea.getCaretPosition() - 1;

                char c = 0;
                if (caretPosition >= 0)
                    c = textArea.getText().charAt(caretPosition);

                if (c == '\n')
                    deltaLineCount = 1;
            }

            // Adjust the size of the scroll pane.
            int height = scrollPane.getSize().height - deltaLineCount
                    * rowHeight;
            scrollPane.setSize(scrollPane.getSize().width, height);
        }
        // When the user presses the TAB key, enter the text and edit the cell
        // below.
        else if (e.getKeyChar() == '\t')
        {
            text = textArea.getText();
            stopCellEditing();

            // Tab moves to the next row and wraps after the last one. For example, with 5 rows,
            // row 4 goes to row 0.
            int row = (this.row + 1) % table.getRowCount();
            table.setRowSelectionAllowed(true);
            table.setRowSelectionInterval(row, row);
            table.requestFocus();
            table.editCellAt(row, column);
        }
        // When the user presses the escape key, stop the edit and reset any
        // changes.
        else if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
        {
            cancelCellEditing();
        }
        // When the user presses the ENTER or OS Specific new line key (e.g.
        // Mac), process special ENTER key sequences, or stop editing.
        else if (e.getKeyChar() == '\n'
                || (System.getProperty("os.name").startsWith("Mac") && e
                        .getKeyChar() == '\r'))
        {
            // When the user presses the SHIFT-ENTER key sequence, force the
            // text area to grow by a line.
            if (e.getModifiers() == shiftModifier)
            {
                String text = textArea.getText();
                int caretPos = textArea.getCaretPosition();
                String newText;

                // Insert a newline in between the text at the caret position.
                if (caretPos == 0)
                {
                    newText = "\n" + text;
                }
                else
                {
                    if (caretPos < text.length())
                    {
                        newText = text.substring(0, caretPos) + "\n"
                                + text.substring(caretPos, text.length());
                    }
                    else
                    {
                        newText = text + "\n";
                    }
                }

                // Set the text in the text area.
                textArea.setText(newText);

                // Adjust the caret position to be within the inserted new line.
                textArea.setCaretPosition(caretPos + 1);

                // Adjusts the size of the text area.
                scrollPane.setSize(scrollPane.getSize().width, scrollPane
                        .getSize().height
                        + rowHeight);
            }
            // If the ENTER key was pressed, store all changes.
            else
            {
                text = textArea.getText();
                stopCellEditing();
            }
        }
    }

    /**
     * Responds to the focus-gained events. No action is needed.
     * 
     * @param event The event.
     */
    @Override
    public void focusGained(FocusEvent event)
    {
    }

    /**
     * Responds to focus-lost events.
     * 
     * @param event The event.
     */
    public void focusLost(FocusEvent event)
    {
        if (textArea != null)
        {
            // The typed text is kept in text and committed by stopping the edit.
            text = textArea.getText();
            stopCellEditing();
        }
    }

    /**
     * Responds to property-change events.
     * 
     * @param e The event.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        if (textArea != null)
        {
            // A table property change closes the popup and cancels the edit.
            text = textArea.getText();
            cancelCellEditing();
        }
    }

    /**
     * Responds when the state of the chnage occurs.
     * 
     * @param e The change event.
     */
    public void stateChanged(ChangeEvent e)
    {
        if (textArea != null)
        {
            // The viewport change means the table scrolled, so the popup, which would no longer
            // line up with its cell, is closed.
            text = textArea.getText();
            cancelCellEditing();
        }
    }

    /**
     * A utility method that shows the text area.
     */
    private void showTextArea()
    {
        // A fresh text area and scroll pane are built on each show. hideTextArea releases them.
        textArea = new JTextArea();
        scrollPane = new JScrollPane(textArea);
        textArea.setText(text);
        textArea.setFont(table.getFont());
        textArea.setCaretPosition(text.length());

        textArea.addKeyListener(this);
        textArea.setMargin(new Insets(0, 0, 0, 0));
        scrollPane.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        scrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scrollPane
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // This assumes the table sits in a viewport, inside a scroll pane, inside a
        // TSEInspectorComponent. Any other nesting fails this cast.
        inspectorComponent = (TSEInspectorComponent) table.getParent()
                .getParent().getParent();

        // Determine the location of the inspectorComponent within the windows
        // component
        Container oneParent = table.getParent();
        int lnx = 0;
        int lny = 0;
        while (oneParent != inspectorComponent)
        {
            lnx += oneParent.getInsets().left;
            lny += oneParent.getInsets().top;
            oneParent = oneParent.getParent();
        }

        lnx += inspectorComponent.getInsets().left;
        lny += inspectorComponent.getInsets().top;

        // The popup layer keeps the text area above the table.
        inspectorComponent.add(scrollPane, JLayeredPane.POPUP_LAYER);

        int headerHeight = table.getTableHeader().getHeight();

        // Get the scroll pane from the table and listen to changes to it,
        // so that if it is scrolled, we can scroll the scroll pane that the
        // user is typing in.
        viewport = (JViewport) table.getParent();
        // Scrolling the table fires stateChanged, which closes the popup.
        viewport.addChangeListener(this);

        int tableScrollPaneVerticalScrollBarPosition = ((JScrollPane) viewport
                .getParent()).getVerticalScrollBar().getValue();
        int tableScrollPaneHorizontalScrollBarPosition = ((JScrollPane) viewport
                .getParent()).getHorizontalScrollBar().getValue();

        Point tableLocation = table.getParent().getParent().getLocation();
        Rectangle cellBounds = table.getCellRect(row, column, true);
        // Example: a cell at x 100, a scroll pane at x 10, scrolled by 30, with insets of 2, gives
        // x 82.
        int x = cellBounds.x + tableLocation.x
                - tableScrollPaneHorizontalScrollBarPosition + lnx;
        int y = cellBounds.y + tableLocation.y + headerHeight
                - tableScrollPaneVerticalScrollBarPosition + lny;
        rowHeight = cellBounds.height;
        scrollPane
                .setBounds(x, y, cellBounds.width, rowHeight * countLines(text));

        table.addPropertyChangeListener(this);
        textArea.addFocusListener(this);

        textArea.requestFocus();

        inspectorComponent.repaint();
    }

    /**
     * A utility method that hides the text area and removes all listeners from
     * components.
     */
    private void hideTextArea()
    {
        if (textArea != null)
        {
            textArea.removeKeyListener(this);
            table.removePropertyChangeListener(this);
            viewport.removeChangeListener(this);
            inspectorComponent.remove(scrollPane);
            scrollPane.getViewport().remove(textArea);
            table.repaint();
            inspectorComponent.invalidate();

            Component parent = inspectorComponent.getParent();

            parent.validate();

            // Nulling textArea turns later focus, property and change events, and repeated hide
            // calls, into no-ops.
            textArea = null;
            scrollPane = null;
            inspectorComponent = null;
            viewport = null;
        }
    }

    /**
     * A utility method that counts the number of new lines in the specified
     * text.
     * 
     * @param s A <code>String</code> whose lines are counted.
     * @return The number of lines within the <code>String</code>.
     */
    private int countLines(final String s)
    {
        String parseStr = s;

        int lineCount = 0;
        // This counts the '\n' characters and adds one. For example, "" gives 1 and "a\n" gives 2.
        // The argument must not be null.
        while (parseStr.indexOf('\n') != -1)
        {
            parseStr = parseStr.substring(parseStr.indexOf('\n') + 1);
            lineCount++;
        }
        return lineCount + 1;
    }

    /**
     * Returns the edited value from the value being edited.
     * 
     * @return The edited value.
     */
    public Object getCellEditorValue()
    {
        return text;
    }

    /**
     * Returns the {@link DefaultTableCellRenderer} used for the table cell
     * editor component. The implementation of this method also caches the
     * information contained in the specified <code>table</code>,
     * <code>isSelected</code>, <code>row</code>, and <code>column</code>
     * parameters.
     * 
     * @param table The {@link JTable} being rendered.
     * @param value The value associated with the cell in the table.
     * @param isSelected The flag for whether the row of the cell in the table
     *            is selected.
     * @param row The row of the cell in the table.
     * @param column The column of the cell in the table.
     * @return The {@link DefaultTableCellRenderer} component for the table cell
     *         editor component.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
    {
        // These are cached for showTextArea and for moving down with Tab.
        this.table = table;
        this.column = column;
        this.row = row;

        if (value != null)
        {
            text = value.toString();
        }
        else
        {
            // A null value becomes "" so that countLines and the caret position always have a
            // string.
            text = "";
        }

        return renderer.getTableCellRendererComponent(table, value, isSelected,
                true, row, column);
    }

    /**
     * Stops editing for the current value being edited. It also clears the text
     * area, if it exists.
     * 
     * @return Always <b>true</b>.
     * @see #stopCellEditing()
     */
    public boolean stopCellEditing()
    {
        // Keep the text typed into the text area.
        if (textArea != null)
        {
            // The text is read before hiding, because hideTextArea nulls textArea.
            text = textArea.getText();
            hideTextArea();
        }
        return super.stopCellEditing();
    }
    
    /**
     * Cancels editing by calling {@link #hideTextArea()}. It also cancels all
     * changes to the cell value and retains the original value.
     * 
     * @see #cancelCellEditing()
     */
    public void cancelCellEditing()
    {
        hideTextArea();
        super.cancelCellEditing();
    }
    
    
    /** The <code>TSEInspectorComponent</code> for the text editor */
    TSEInspectorComponent inspectorComponent;
    /** The <code>JScrollPane</code> for the text editor */
    JScrollPane scrollPane;
    /** The <code>JTextArea</code> for the text editor */
    JTextArea textArea;
    /** The text string for the editor */
    String text;
    /** An instance of the <code>DefaultTableCellRenderer</code> for this editor. */
    DefaultTableCellRenderer renderer = new TSETextRenderer();
    /** The <code>JViewport</code> for the text editor */
    JViewport viewport;

    /** The table for the text editor */
    private JTable table;
    /** The column for the text editor */
    private int column;
    /** The row for the text editor */
    private int row;
    /** The row height for the text editor */
    private int rowHeight; // the height of each row

    /**
     * Key modifiers are compared to this mask for exact equality.
     */
    private static int shiftModifier = InputEvent.SHIFT_MASK;

} /* endclass TSETextEditor */
