package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * Sets the text of one text UI element on a graph object, fires a property change event and
 * resizes the object to fit. Undo puts back the old text and, for a node, the size it had before
 * the first run. For a TSENode, the node's UI must be a TSCompositeNodeUI or the cast in both
 * actions throws.
 */
public class TSESetTextCommand extends TSCommand {

    /**
     * Serial id.
     */
    private static final long serialId = 1L;

    /**
     * The object on which the text is being set.
     */
    protected TSGraphObject object;


    /**
     * Holds the old text of the label.
     */
    protected String oldText;


    /**
     * Holds the text to which the label has to be set.
     */
    protected String newText;


    /**
     * The text ui element being operated on.
     */
    protected TSTextUIElement textUIElement;


    /**
     * The old size of the object.
     */
    protected TSConstSize oldSize;


    /**
     * Sets up the command.
     * @param object the object for which to set the text label.
     * @param textUIElement the text element to operate on.
     * @param ts_String New text for the label.
     */
    public TSESetTextCommand(TSGraphObject object, TSTextUIElement textUIElement, String ts_String) {
        // Both the object and the element are required, but the new text may be null.
        if (textUIElement == null || object == null) {
            throw new IllegalArgumentException();
        }
        this.object = object;
        this.textUIElement = textUIElement;
        newText = ts_String;
        // The old text is captured here rather than in doAction, so undo restores the text as it
        // was when the command was built.
        this.oldText = textUIElement.getText();
    }


    /**
     * Applies a new label string.
     */
    @Override
    protected void doAction() throws Throwable {
        textUIElement.setText(newText);

        // The event is fired only when the object belongs to a graph. Undo fires the same event
        // type with the old and new text swapped.
        if (object != null && object.getOwnerGraph() != null) {
            object.getOwnerGraph().fireEvent(
                new TSEPropertyChangeEvent(
                    1024L,
                    new TSEPropertyChangeEventData(object, oldText, newText)));
        }

        // Resize the object to fit the new text, remembering its size
        // before the first change.
        if (object instanceof TSENode) {
            // Only the first run records the size, so a redo after an undo keeps the size from
            // before any change.
            if (oldSize == null) {
                setOldSize(((TSENode)object).getSize());
            }
            ((TSENode)object).resize();
            ((TSCompositeNodeUI)((TSENode)object).getUI()).updateChildGraphNestedViewSpacing();
        } else if (object instanceof TSESolidObject) { 
            ((TSESolidObject)object).resize();
        }
    }


    /**
     * Reverses the changes made to a label string.
     */
    @Override
    protected void undoAction() throws Throwable {
        textUIElement.setText(oldText);
        if (object != null && object.getOwnerGraph() != null) {
            object.getOwnerGraph().fireEvent(
                new TSEPropertyChangeEvent(
                    1024L,
                    new TSEPropertyChangeEventData(object, newText, oldText)));
        }
        // restore to the old size
        if (object instanceof TSENode) {
            ((TSENode)object).resize();
            ((TSENode)object).setSizeInternal(oldSize);
            ((TSCompositeNodeUI)((TSENode)object).getUI()).updateChildGraphNestedViewSpacing();
        } else if (object instanceof TSESolidObject) {
            ((TSESolidObject)object).resize();
        }
    }


    /**
     * Returns the object on which the text was set.
     *
     * @return The object on which the text was set.
     */
    public TSGraphObject getGraphObject() {
        return object;
    }


    /**
     * Returns the original text of the label in case it has to be restored.
     *
     * @return The original text.
     */
    public String getOriginalText() {
        return oldText;
    }


    /**
     * Returns the text to which the label has been set.
     *
     * @return The new string.
     */
    public String getNewText() {
        return newText;
    }


    /**
     * Returns the text element that was modified by this command.
     *
     * @return The text element that was modified.
     */
    public TSTextUIElement getTextUIElement() {
        return textUIElement;
    }


    /**
     * Sets the old size of the resized node.
     *
     * @param oldSize The old size.
     */
    public void setOldSize(TSConstSize oldSize) {
        this.oldSize = oldSize;
    }


    /**
     * Returns the affected object collection, including the object whose
     * text was set.
     *
     * @return The affected object collection.
     */
    @Override
    public List getAffectedObjects() {
        if (getGraphObject() != null) {
            // A new list is built rather than adding to the one super returns.
            List list = new TSArrayList(super.getAffectedObjects());
            list.add(getGraphObject());
            return list;
        }
        return super.getAffectedObjects();
    }
}
