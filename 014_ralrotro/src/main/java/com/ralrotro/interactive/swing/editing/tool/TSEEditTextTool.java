package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.interactive.command.editing.TSESetAttributeCommand;
import com.ralrotro.interactive.command.editing.TSESetNameCommand;
import com.ralrotro.interactive.command.editing.TSESetTextCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.interactive.swing.viewing.tool.TSESelectTool;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A child tool for editing the text or name of a graph object in place.
 */
public class TSEEditTextTool extends TSEWindowInputTool implements
        TSChildTool,
        ActionListener,
        KeyListener,
        DocumentListener {

    /**
     * Document that ignores insertions whose first tab character is
     * their last character.
     */
    class TabRejectingDocument extends DefaultStyledDocument {

        /**
         * Inserts the string unless it ends with its first tab.
         */
        public void insertString(final int offset, final String str,
                final AttributeSet attributes) throws BadLocationException {
            // Inserts are dropped when their first tab is the last character. A lone typed "\t" (0
            // == 0) and "ab\t" (2 == 2) are rejected, while "a\tb" is inserted. An empty string is
            // also dropped, since -1 == -1.
            if ((str.indexOf('\t')) == (str.length() - 1)) {
                return;
            }

            super.insertString(offset, str, attributes);
        }
    }


    /**
     * The UI that was having it's name changed, if any.
     */
    TSEAnnotatedUI annotatedUI = null;

    /**
     * The label UI element which is having it's label changed, if any.
     */
    TSTextUIElement textElement = null;

    /**
     * The text pane used to display the text and respond to typing.
     */
    JTextPane textPane;

    /**
     * The value of the name before changes.
     */
    Object oldNameValue;

    /**
     * The text value before edits begin.
     */
    String oldTextValue;

    /**
     * The name of the attribute, if label is set to an attribute .
     */
    String attributeName = null;

    /**
     * The maximum font size.
     */
    int maximumFontSize;

    /**
     * The minimimum font size.
     */
    int minimumFontSize;

    /**
     * The region to invalidate when editing text.
     */
    List invalidRegion;

    /**
     * The graph object which has changed.
     */
    TSESolidObject changedObject;

    /**
     * The old size of the element.
     */
    TSConstSize oldSize;

    /**
     * The tool which this tool was spawned by.
     */
    TSEWindowTool parentTool = null;

    /**
     * Keyboard modifiers that insert a new line instead of committing.
     */
    int nextLineModifiers = 1;

    /**
     * Saved bounds; cleared when the tool is finalized.
     */
    TSConstRect savedBounds;

    /**
     * Saves the last horizontal scroll.
     */
    private int lastHorizontalScroll = -1;

    /**
     * Saves the last vertical scroll.
     */
    private int lastVerticalScroll = -1;

    /**
     * Saves the last canvas size.
     */
    private Dimension lastCanvasSize = null;

    /**
     * The constructor.
     */
    public TSEEditTextTool() {
        // Check license access
        TSILicenseManager
                .checkLicenseException(TSInternalFeatures.EDIT_RENAME);

        // set up default cursors
        setDefaultCursor(TSECursorManager.getCursor("EditText.32x32", 2));

        setActionCursor(TSECursorManager.getCursor("EditText.32x32", 2));

        // The maximum must be set first. While both fields are 0, setMaximumFontSize(144) passes
        // because 144 > 0, and then setMinimumFontSize(10) passes because 10 < 144. In the reverse
        // order the minimum would be rejected, since 10 >= 0.
        setMaximumFontSize(getDefaultMaximumFontSize());
        setMinimumFontSize(getDefaultMinimumFontSize());
    }


    /**
     * Creates a text component. This should be overridden to implement
     * your own text component if you like.
     *
     * @return the text component used by this tool, ie. JTextPane()
     */
    protected JTextPane createDefaultTextComponent() {
        JTextPane newTextPane = new JTextPane();
        newTextPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        return newTextPane;
    }


    /**
     * Activates the tool.
     */
    protected void activate() {
        // Without a parent tool, an object, or an editable UI, nothing is created and
        // super.activate is not called.
        if (getParentTool() == null
                || getChangedGraphObject() == null
                || (textElement == null && !(getChangedGraphObject().getUI() instanceof TSEAnnotatedUI))) {
            return;
        }

        // create the text pane
        textPane = createDefaultTextComponent();
        // The filtering document is installed before any text is set, so every insertion into the
        // pane goes through the tab check.
        textPane.setDocument(new TabRejectingDocument());

        // save state
        oldTextValue = null;
        oldNameValue = null;
        attributeName = null;

        if (textElement != null) {
            // store some values of what we're going to change in the object
            textElement.setInPlaceEditingObject((TSAttributedObject) changedObject);
            oldTextValue = textElement.getEvaluatedText((TSAttributedObject) changedObject);
            textPane.setText(oldTextValue);

            String text = textElement.getText();

            // && binds tighter than ||, so this reads as: not null, and either "$valueOf(...)" or
            // "<...>". "<weight>" gives the attribute "weight". "$valueOf(weight)" gives
            // substring(9, 15), which is also "weight".
            if ((text != null) && (text.startsWith("$valueOf(")
                    && text.endsWith(")") || text.startsWith("<")
                    && text.endsWith(">"))) {
                if (text.startsWith("<")) {
                    attributeName =
                            text.substring(1, text.length() - 1);
                } else {
                    attributeName =
                            text.substring(text.indexOf("(") + 1, text.length() - 1);
                }
            }

            else if ((text != null) && (text.equals("$name()") || text.equals("$tag()"))) {

                // A non-null oldNameValue switches setText, cancelAction and commitChanges to name
                // mode. This happens only when the text is exactly "$name()" or "$tag()".
                oldNameValue = changedObject.getName();
            }
        } else {
            // Annotated UIs edit the object's name. The pane starts with getText(), and the old
            // name is kept for restoring.
            annotatedUI = (TSEAnnotatedUI) getChangedGraphObject().getUI();
            annotatedUI.setInPlaceEditing(true);
            oldNameValue = getChangedGraphObject().getName();
            textPane.setText(getChangedGraphObject().getText());
        }

        // make it invisible for now
        textPane.setLocation(-100, -100);
        textPane.setSize(1, 1);

        updateFont();

        // set the old size for the object
        oldSize = changedObject.getSize();
        super.activate();
    }


    /**
     * Initializes the tool.
     */
    protected void init() {
        super.init();

        // get the canvas to accept the text pane
        getInnerCanvas().add(textPane);

        // listen to the canvas and component
        if (textPane != null) {
            textPane.getDocument().addDocumentListener(this);
            textPane.addKeyListener(this);
            textPane.selectAll();
        }

        // initially invalidate the object bounds
        if (oldNameValue == null && oldTextValue == null) {
            getSwingCanvas().addInvalidRegion(changedObject);
        }

        // add the invalid regions
        invalidRegion = new TSVector();
        invalidRegion.add(changedObject);

        // if a node, add all of it's edges since editting will modify them
        if (changedObject instanceof TSENode) {
            // A node's edges are added because editing its text can move or resize the node.
            invalidRegion.addAll(((TSENode) changedObject).inEdges());
            invalidRegion.addAll(((TSENode) changedObject).outEdges());
            invalidRegion.addAll(((TSENode) changedObject).buildIncidentIntergraphEdgeList(true,
                    false, false, true, true));
        }

        // if resizable in some fashion & in a child graph, then add
        // the outermost parent node to the invalid region list as well
        if (((changedObject.getResizability() & 1) != 0)
                || ((changedObject.getResizability() & 2) != 0)) {
            TSEGraph domainGraph = (TSEGraph) changedObject.getOwnerGraph();

            if ((!domainGraph.isMainDisplayGraph()) &&
                    domainGraph.isChildGraph()) {
                TSENode parentNode = (TSENode) changedObject.getOwnerGraph().getParent();

                // The loop climbs to the outermost node whose owner graph is not a child graph, so
                // the whole enclosing node is repainted.
                while (parentNode.getOwnerGraph().isChildGraph()) {
                    parentNode = (TSENode) parentNode.getOwnerGraph().getParent();
                }

                invalidRegion.add(parentNode);
            }
        }

        getSwingCanvas().addInvalidRegion(invalidRegion);
        getSwingCanvas().updateInvalidRegion(true);
    }


    /**
     * Updates the font if necessary.
     */
    protected void updateFont() {
        Font labelFont = null;
        // 2 means left. It sets no alignment here, so the pane keeps its own default.
        int justification = 2;

        if (textPane != null) {
            TSTransform atransform = getSwingCanvas().getTransform();

            if (textElement != null) {
                TSUIStyle lStyle = ((TSCompositeObjectUI) getChangedGraphObject().getUI()).getStyle();

                TSAttributedObject lObject = (TSAttributedObject) getChangedGraphObject();
                labelFont = TSUIStyleHelper.getTextFont(textElement, lStyle, lObject,
                        TSTextUIElement.DEFAULT_TEXT_FONT, atransform).getFont();
                justification = TSUIStyleHelper.getHorizontalJustification(textElement, lStyle, lObject, 1);
            } else if (annotatedUI != null) {
                labelFont = annotatedUI.getScaledFont(atransform);
                justification = annotatedUI.getJustification();
            }

            // make sure within max and min font sizes
            if (labelFont.getSize() > getMaximumFontSize()) {
                labelFont = new Font(labelFont.getName(),
                        labelFont.getStyle(),
                        getMaximumFontSize());
            } else if (labelFont.getSize() < getMinimumFontSize()) {
                labelFont = new Font(labelFont.getName(),
                        labelFont.getStyle(),
                        getMinimumFontSize());
            }

            // convert the font to a paragraph attribute set
            SimpleAttributeSet asSet = new SimpleAttributeSet();
            StyleConstants.setFontFamily(asSet, labelFont.getName());
            StyleConstants.setFontSize(asSet, labelFont.getSize());
            StyleConstants.setBold(asSet, labelFont.isBold());
            StyleConstants.setItalic(asSet, labelFont.isItalic());

            // 1 is centered and 0 is right justified
            if (justification == 1) {
                StyleConstants.setAlignment(asSet, StyleConstants.ALIGN_CENTER);
            } else if (justification == 0) {
                StyleConstants.setAlignment(asSet, StyleConstants.ALIGN_RIGHT);
            }

            // set the end points to the entire range of text
            int oldSelStart = textPane.getSelectionStart();
            int oldSelEnd = textPane.getSelectionEnd();
            textPane.setSelectionStart(0);
            textPane.setSelectionEnd(textPane.getText().length());

            AttributeSet curAtts = textPane.getParagraphAttributes();
            boolean same = false;

            if (curAtts != null) {
                // updateFont runs on every paint. Skipping identical attributes avoids a document
                // change on every repaint, which would call updateText each time.
                if (StyleConstants.getFontSize(curAtts) == labelFont.getSize()
                        && StyleConstants.isBold(curAtts) == labelFont.isBold()
                        && StyleConstants.isItalic(curAtts) == labelFont.isItalic()
                        && StyleConstants.getFontFamily(curAtts).equals(labelFont.getName())
                        && StyleConstants.getAlignment(curAtts) == StyleConstants.getAlignment(asSet)) {
                    same = true;
                }
            }

            // set the text pane attributes
            if (!same) {
                // With replace set to true, any paragraph attributes not in asSet are removed.
                textPane.setParagraphAttributes(asSet, true);
            }

            // restore the selection start and end
            textPane.setSelectionStart(oldSelStart);
            textPane.setSelectionEnd(oldSelEnd);
        }
    }


    /**
     * Gets the tool that dispatched this tool.
     *
     * @return the tool which this tool was spawned by.
     */
    public TSEWindowTool getParentTool() {
        return parentTool;
    }


    /**
     * Sets the tool that dispatched this tool.
     *
     * @param parentTool the tool which this tool was spawned by.
     */
    public void setParentTool(TSEWindowTool parentTool) {
        this.parentTool = parentTool;
    }


    /**
     * Finalizes the tool when the mouse is pressed down.
     */
    public void onMousePressed(MouseEvent event) {
        // The tool rules decide between commit and cancel. Both paths end the tool.
        if (getToolManager().getToolRules().canFinishTextEditing(this)) {
            commitChanges();
            finalizeTool();
        } else {
            cancelAction();
        }
    }


    /**
     * Called when the mouse moves.
     */
    public void onMouseMoved(MouseEvent event) {
        if (getParentTool() instanceof TSESelectTool) {
            super.onMouseMoved(event);
        } else {
            // Under other parent tools, the parent's action cursor is shown while hovering.
            setCursor(getParentTool().getActionCursor());
        }
    }


    /**
     * Cancels the current action and finalizes the tool.
     */
    public void cancelAction() {
        // The baseline is cleared so that a later activation does not compare against the old
        // canvas state.
        clearScrollState();

        if (invalidRegion != null) {
            getSwingCanvas().addInvalidRegion(invalidRegion);
        }

        if (changedObject != null && textPane != null) {
            // the text changed, change it back
            if (textElement != null &&
                    !textPane.getText().equals(oldTextValue)) {
                // text has changed; oldTextValue might be null...
                if (oldNameValue != null) {
                    setText(oldNameValue);
                } else {
                    setText(oldTextValue);
                }
            } else if (annotatedUI != null &&
                    !textPane.getText().equals(oldNameValue)) {
                setText(oldNameValue);
            }
        }

        finalizeTool();

    }


    /**
     * Removes the text pane and other artifacts from the canvas, and resets
     * internal variables.
     */
    public void finalizeTool() {
        // The in-place editing flags are cleared before the references are dropped.
        if (annotatedUI != null) {
            annotatedUI.setInPlaceEditing(false);
        } else if (textElement != null) {
            textElement.setInPlaceEditingObject(null);
        }

        annotatedUI = null;
        textElement = null;

        if (textPane != null) {
            // Focus is moved off the pane before it is removed. The canvas then requests focus.
            textPane.transferFocus();
            textPane.getDocument().removeDocumentListener(this);
            textPane.setKeymap(null);
            textPane.removeKeyListener(this);
            getInnerCanvas().remove(textPane);
            textPane = null;
        }

        getInnerCanvas().requestFocus();

        if (invalidRegion != null) {
            getSwingCanvas().addInvalidRegion(invalidRegion);
        }

        getSwingCanvas().updateInvalidRegion();
        getSwingCanvas().fastRepaint();
        // The parent tool is still set at this point, so the cursor below can be taken from it.
        super.finalizeTool();

        if (getParentTool() != null) {
            setCursor(getParentTool().getDefaultCursor());
        }

        // Once these fields are cleared, updateText, commitChanges and updateComponent return
        // early.
        changedObject = null;
        parentTool = null;
        invalidRegion = null;
        savedBounds = null;
        oldNameValue = null;
        oldTextValue = null;
        attributeName = null;
    }


    /**
     * Locates and sizes the text componet.
     */
    protected boolean updateComponent(boolean useMin) {
        TSTransform atransform = getSwingCanvas().getTransform();

        if (changedObject == null ||
                (annotatedUI == null && textElement == null) ||
                (textPane == null)) {
            return false;
        }

        // cancel this action if the canvas size or scroll position changed
        Dimension d = getInnerCanvas().getSize();
        int verticalValue =
                getSwingCanvas().getVerticalScrollBar().getValue();
        int horizontalValue =
                getSwingCanvas().getHorizontalScrollBar().getValue();

        // The first call only records a baseline. On later calls, any change in canvas size or
        // scroll position cancels the edit, restoring the old text, because the pane is placed in
        // device coordinates. paint calls this method, so scrolling while editing ends the edit.
        if (lastCanvasSize != null) {
            boolean differentSize = lastCanvasSize.getHeight() != d.getHeight()
                    || lastCanvasSize.getWidth() != d.getWidth()
                    || (lastHorizontalScroll != horizontalValue)
                    || (lastVerticalScroll != verticalValue);

            if (differentSize) {
                clearScrollState();
                cancelAction();
                return false;
            }
        }

        lastCanvasSize = d;
        lastHorizontalScroll = horizontalValue;
        lastVerticalScroll = verticalValue;

        // If measuring throws, the pane's current size is kept.
        int w = textPane.getWidth();
        int h = textPane.getHeight();

        // paint passes true, which shrinks the pane to 0 by 0 before measuring. updateText passes
        // false, which uses 1 by 1.
        if (useMin) {
            textPane.setSize(0, 0);
        } else {
            textPane.setSize(1, 1);
        }

        try {
            // The width is never less than 2 pixels.
            w = Math.max(textPane.getPreferredSize().width, 2);
            h = textPane.getPreferredSize().height;
        } catch (Exception e) {
        }

        int botLeftX;
        int botLeftY;

        // Annotated
        if (annotatedUI != null) {
            TSConstRect bounds = changedObject.getBounds();

            // For nodes, the pane is centered on the shape's inner rectangle rather than the full
            // bounds.
            if (changedObject instanceof TSENode) {
                TSENode node = (TSENode) changedObject;
                bounds = node.getShape().getCurrentInnerRect(
                        node.getCenterX(), node.getCenterY(),
                        node.getWidth(), node.getHeight());
            }

            // The pane is centered on the bounds center plus the text offset, in device pixels. A
            // center at x 300 with width 80 places the left edge at 260.
            botLeftX = atransform.xToDevice(bounds.getCenterX() + annotatedUI.getTextOffsetX()) - w / 2;
            botLeftY = atransform.yToDevice(bounds.getCenterY() + annotatedUI.getTextOffsetY()) - h / 2;
        }

        // Label
        else {
            TSConstRect bounds = ((TSCompositeObjectUI) getChangedGraphObject().getUI()).getLocalBounds(textElement);

            TSEGraph graph = (TSEGraph) changedObject.getOwnerGraph();

            // Labels and graph members are mapped through their transform graph rather than the
            // owner graph.
            if (changedObject instanceof TSLabel) {
                graph = (TSEGraph) ((TSLabel) changedObject).getTransformGraph();
            } else if (changedObject instanceof TSGraphMember) {
                graph = (TSEGraph) ((TSGraphMember) changedObject).getTransformGraph();
            }

            TSUIStyle lStyle = ((TSCompositeObjectUI) getChangedGraphObject().getUI()).getStyle();
            TSAttributedObject lObject = (TSAttributedObject) getChangedGraphObject();
            int justification = TSUIStyleHelper.getHorizontalJustification(textElement,
                    lStyle, lObject, 1);
            int valign = TSUIStyleHelper.getVerticalJustification(textElement,
                    lStyle, lObject, 1);

            if (bounds == null) {
                return false;
            }

            // 2 aligns to the left, 0 to the right, anything else centers
            if (justification == 2) {
                botLeftX = atransform.xToDevice(graph.expandedTransformX(bounds.getLeft()));
            } else if (justification == 0) {
                // With a right edge at device x 500 and width 120, the pane starts at 380.
                botLeftX = atransform.xToDevice(graph.expandedTransformX(bounds.getRight())) - w;
            } else {
                botLeftX = atransform.xToDevice(graph.expandedTransformX(bounds.getCenterX())) - w / 2;
            }

            // 0 aligns to the top, 2 to the bottom, anything else centers
            if (valign == 0) {
                botLeftY = atransform.yToDevice(graph.expandedTransformY(bounds.getTop()));
            } else if (valign == 2) {
                botLeftY = atransform.yToDevice(graph.expandedTransformY(bounds.getBottom())) - h;
            } else {
                botLeftY = atransform.yToDevice(graph.expandedTransformY(bounds.getCenterY())) - h / 2;
            }
        }

        int canvasWidth = atransform.getDeviceBounds().width;
        int canvasHeight = atransform.getDeviceBounds().height;

        // draw the region that falls on the canvas
        if (botLeftX < 0) {
            w += botLeftX;
            botLeftX = 0;
        } else if (botLeftX + w > canvasWidth) {
            w = canvasWidth - botLeftX;
        }

        if (botLeftY < 0) {
            h += botLeftY;
            botLeftY = 0;
        } else if (botLeftY + h > canvasHeight) {
            h = canvasHeight - botLeftY;
        }

        try {
            // The final height is always the preferred height. Vertical clamping affects only the
            // top position.
            h = textPane.getPreferredSize().height;
        } catch (Exception e) {
        }

        textPane.setBounds(botLeftX, botLeftY, w, h);

        return true;
    }


    /**
     * Paints the text pane at its location on the canvas.
     *
     * @param g the graphics to paint into.
     */
    public void paint(TSEGraphics g) {
        if (textPane == null || (annotatedUI == null && textElement == null)) {
            return;
        }

        // make sure font is correct
        updateFont();

        // determine the location of the text pane
        if (!updateComponent(true)) {
            return;
        }

        // Focus is kept in the pane so keystrokes reach the text.
        if (!textPane.hasFocus()) {
            textPane.requestFocus();
        }

        Rectangle r = textPane.getBounds();
        Shape clip = g.getClip();
        g.translate(r.x, r.y);
        g.setClip(0, 0, r.width, r.height);
        getSwingCanvas().invalidate();

        textPane.paint(g);
        textPane.repaint();

        // This undoes the translate and clip above, and must stay paired with them.
        g.translate(-r.x, -r.y);
        g.setClip(clip);

    }


    /**
     * Updates the text.
     */
    public void changedUpdate(DocumentEvent e) {
        updateText();
    }


    /**
     * Updates the text.
     */
    public void insertUpdate(DocumentEvent e) {
        updateText();
    }


    /**
     * Updates the text.
     */
    public void removeUpdate(DocumentEvent e) {
        updateText();
    }


    /**
     * Commits or cancels the changes when an action event is received.
     */
    public void actionPerformed(ActionEvent event) {
        if (getToolManager().getToolRules().canFinishTextEditing(this)) {
            commitChanges();
            finalizeTool();
        } else {
            cancelAction();
        }
    }


    /**
     * Commit on the enter key.
     * Or inserts a new line when the next line modifiers are pressed.
     */
    public void keyPressed(KeyEvent event) {
            if(
                (event.getKeyChar()=='\n') ||
                // on Mac, also accept a carriage return
                (System.getProperty("os.name").startsWith("Mac") && event.getKeyChar()=='\r')){
                // multiline text
                if(event.getModifiers()== getNextLineModifiers()) {
                    String old = textPane.getText();
                    String newText = old.substring(0, textPane.getCaretPosition()) + "\n"
                            + old.substring(textPane.getCaretPosition());
                    textPane.setText(newText);
                } else {
                    // A pane holding only a line break is treated as empty before committing.
                    if (textPane.getText().equals("\n")) {
                        textPane.setText("");
                    }
                    // otherwise commit changes and finalize
                    if (getToolManager().getToolRules().canFinishTextEditing(this)) {
                        commitChanges();
                        finalizeTool();
                    } else {
                        cancelAction();
                    }
                }

            }
    }


    /**
     * Does nothing; implemented as part of the KeyListener interface.
     */
    public void keyReleased(KeyEvent event) {
    }


    /**
     * Does nothing; implemented as part of the KeyListener interface.
     */
    public void keyTyped(KeyEvent e) {
    }


    public int getNextLineModifiers(){
        return nextLineModifiers;
    }

    public void setNextLineModifiers(int nextLineModifiers){
        this.nextLineModifiers = nextLineModifiers;
    }

    /**
     * Updates the label or UI name with the value in the text pane.
     */
    public void updateText() {
        if (changedObject == null || textPane == null) {
            return;
        }

        String newText = textPane.getText();

        if ((annotatedUI != null &&
                !newText.equals(changedObject.getName())) ||
                (textElement != null &&
                        !newText.equals(textElement.getEvaluatedText((TSAttributedObject) changedObject)))) {
            // The live preview never writes an empty string; it writes a single space instead.
            // commitChanges uses the real pane text, so an empty edit can still commit as empty or
            // null.
            if (newText.length() == 0) {
                newText = " ";
            }

            // The region is invalidated both before and after the write, so the old and the new
            // extent of the text are both repainted.
            getSwingCanvas().addInvalidRegion(invalidRegion);
            // Live updates are written with events suppressed, so listeners see only the committed
            // command. The previous flag is restored rather than forced to true, which keeps any
            // outer suppression in place.
            boolean old = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            setText(newText);
            getEventManager().setFireEvents(old);
            getSwingCanvas().addInvalidRegion(invalidRegion);
            getSwingCanvas().updateInvalidRegion(true);

            if (updateComponent(false)) {
                textPane.repaint();
            }
        }
    }


    /**
     * Sets the appropriate text to the appropriate variable.
     */
    protected void setText(Object text) {
        // The write target is chosen in this order: the annotated UI name, then the attribute,
        // then the name, then the text element's own text.
        if (annotatedUI != null) {
            changedObject.setName(text);
        } else if (textElement != null) {
            if (attributeName != null) {
                ((TSGraphObject) changedObject).setAttribute(attributeName, text);
            } else if (oldNameValue != null) {
                changedObject.setName(text);
            } else {
                textElement.setText((String) text);
            }
        }
    }


    /**
     * Validates the name change.
     */
    public boolean validateText() {
        return true;
    }


    /**
     * Commits changes as command.
     */
    public void commitChanges() {
        // Clearing the baseline here means a later paint cannot cancel the edit after it has been
        // committed.
        clearScrollState();

        if (changedObject == null || textPane == null) {
            return;
        }

        // Live edits were already written into the model by updateText. Below, the model is put
        // back to its old value with events off, and the new value is sent as a command. The
        // undoable change then runs from the old value, at the old size, to the new value.
        String newLabel = textPane.getText();

        if (textElement != null) {
            // check for name change
            if ((oldTextValue != null && !oldTextValue.equals(newLabel) ||
                    (oldTextValue == null && newLabel != null))) {
                // disable events
                boolean fireEvents = getEventManager().isFiringEvents();
                getEventManager().setFireEvents(false);

                // returns the name value to it's original value
                if (oldNameValue != null) {
                    setText(oldNameValue);
                } else {
                    setText(oldTextValue);
                }

                getEventManager().setFireEvents(fireEvents);

                // The in-place marker is cleared before the command runs.
                textElement.setInPlaceEditingObject(null);

                // perform command
                int context = getEventManager().getContext();
                // The command is transmitted under getEventContext, and the previous context is
                // restored afterwards.
                getEventManager().setContext(getEventContext());

                if (attributeName != null) {
                    TSESetAttributeCommand command = newSetAttributeCommand((TSGraphObject) changedObject, attributeName, newLabel);
                    command.setOldSize(oldSize);
                    getSwingCanvas().getCommandManager().transmit(command);
                } else if (oldNameValue != null) {
                    TSESetNameCommand command = newSetNameCommand((TSGraphObject) changedObject, newLabel);
                    command.setOldSize(oldSize);
                    getSwingCanvas().getCommandManager().transmit(command);
                } else {
                    TSESetTextCommand command = newSetTextCommand((TSGraphObject) changedObject, textElement, newLabel);
                    command.setOldSize(oldSize);
                    getSwingCanvas().getCommandManager().transmit(command);
                }

                getEventManager().setContext(context);
            }
        } else {
            // For names, an empty string is committed as no name (null).
            if ("".equals(newLabel)) {
                newLabel = null;
            }

            // check for name change
            if ((oldNameValue != null && !oldNameValue.equals(newLabel) ||
                    oldNameValue == null && newLabel != null)) {
                // disable events
                boolean fireEvents = getEventManager().isFiringEvents();
                getEventManager().setFireEvents(false);
                // returns the name value to it's original value
                setText(oldNameValue);
                getEventManager().setFireEvents(fireEvents);
                // perform command
                int context = getEventManager().getContext();
                getEventManager().setContext(getEventContext());

                TSESetNameCommand command = newSetNameCommand((TSGraphObject) changedObject, newLabel);
                command.setOldSize(oldSize);

                // In-place editing is switched off before the command is transmitted.
                if (annotatedUI != null) {
                    annotatedUI.setInPlaceEditing(false);
                }

                getSwingCanvas().getCommandManager().transmit(command);
                getEventManager().setContext(context);
            } else if (newLabel == null && changedObject.getName() != null) {
                // no command is sent; clear the name directly without events
                boolean fireEvents = getEventManager().isFiringEvents();
                getEventManager().setFireEvents(false);
                changedObject.setName(null);
                getEventManager().setFireEvents(fireEvents);
                getSwingCanvas().updateInvalidRegion(true);
            }
        }
    }


    /**
     * Clears the scrollstate of the tool by setting vars back to initial
     * states.
     */
    private void clearScrollState() {
        // null and -1 mean no baseline has been recorded.
        lastCanvasSize = null;
        lastHorizontalScroll = -1;
        lastVerticalScroll = -1;
    }

    /**
     * Gets the name of the changing object.
     *
     * @return old name value.
     */
    public Object getOldNameValue() {
        return oldNameValue;
    }


    /**
     * Gets the old text value of the changing label.
     *
     * @return old text value.
     */
    public String getOldTextValue() {
        return oldTextValue;
    }


    /**
     * Gets the new text value.
     *
     * @return the value of the text in the text pane.
     */
    public String getNewText() {
        // This is usable only while the pane exists, between activate and finalizeTool.
        return textPane.getText();
    }


    /**
     * Sets the object that is being changed.
     *
     * @param changedObject object which should be edited.
     */
    public void setChangedGraphObject(TSESolidObject changedObject) {
        this.changedObject = changedObject;

        // check for a text element
        textElement = null;

        if (this.changedObject != null &&
                this.changedObject.getUI() instanceof TSCompositeObjectUI) {
            // The composite UI's text element is used if it has one. Otherwise the annotated UI
            // path is used in activate.
            textElement = (TSTextUIElement) ((TSCompositeObjectUI) this.changedObject.getUI()).getUIElement(TSTextUIElement.class);
        }
    }


    /**
     * Sets the graph object to make changes to.
     *
     * @param changedObject the object to edit.
     * @param textElement   the label to edit.
     */
    public void setChangedGraphObject(TSESolidObject changedObject, TSTextUIElement textElement) {
        // The caller chooses which text element to edit.
        this.changedObject = changedObject;
        this.textElement = textElement;
    }


    /**
     * Gets the graph object to change.
     *
     * @return the graph object to change.
     */
    public TSESolidObject getChangedGraphObject() {
        return changedObject;
    }


    /**
     * Gets the text UI element being edited.
     *
     * @return the text UI element.
     */
    public TSTextUIElement getTextUIElement() {
        return textElement;
    }


    /**
     * Gets the maximum font size.
     *
     * @return the label's maximum font size.
     */
    public int getMaximumFontSize() {
        return maximumFontSize;
    }


    /**
     * Sets the maximum font size; must be greater than 0 and greater than
     * the minimum font size.
     *
     * @param maximumFontSize maximum value for the font size.
     */
    public void setMaximumFontSize(int maximumFontSize) {
        // Invalid values are ignored without an error. With the minimum at 10,
        // setMaximumFontSize(8) has no effect. To use a range of 4 to 8, call
        // setMinimumFontSize(4) first.
        if (maximumFontSize <= 0 || maximumFontSize <= getMinimumFontSize()) {
            return;
        }

        this.maximumFontSize = maximumFontSize;
    }


    /**
     * Returns the default maximum font size.
     */
    public int getDefaultMaximumFontSize() {
        return 144;
    }


    /**
     * Gets the minimum font size.
     *
     * @return the graph label's minimum font size.
     */
    public int getMinimumFontSize() {
        return minimumFontSize;
    }


    /**
     * Sets the minimum font size; must be greater than 0 and less than
     * the maximum font size.
     *
     * @param minimumFontSize minimum value for the font size.
     */
    public void setMinimumFontSize(int minimumFontSize) {
        // The minimum must stay strictly below the current maximum. With the maximum at 144,
        // setMinimumFontSize(144) is ignored.
        if (minimumFontSize <= 0 || minimumFontSize >= getMaximumFontSize()) {
            return;
        }

        this.minimumFontSize = minimumFontSize;
    }


    /**
     * Returns the default minimum font size.
     */
    public int getDefaultMinimumFontSize() {
        return 10;
    }


    /**
     * Returns the context.
     *
     * @return the context.
     */
    public int getEventContext() {
        // This is the event manager context used while commitChanges transmits its command.
        return 3;
    }


    /**
     * Creates a set name command for the changed object as specified.
     *
     * @param changedObject Graph object affected.
     * @param newName       New name.
     * @return Set name command.
     */
    protected TSESetNameCommand newSetNameCommand(TSGraphObject changedObject,
                                                  Object newName) {
        // Subclasses can override this factory to supply their own command.
        return new TSESetNameCommand(changedObject, newName);
    }


    /**
     * Creates a set text command for the changed object as specified.
     *
     * @param changedObject Graph object affected.
     * @param textElement   Text element to set.
     * @param newText       New text.
     * @return Set text command.
     */
    protected TSESetTextCommand newSetTextCommand(TSGraphObject changedObject,
                                                  TSTextUIElement textElement,
                                                  String newText) {
        return new TSESetTextCommand(changedObject, textElement, newText);
    }


    /**
     * Creates a set attribute command for the changed object as specified.
     *
     * @param changedObject  Graph object affected.
     * @param attributeKey   Attribute key.
     * @param attributeValue Attribute value.
     * @return Set attribute command.
     */
    protected TSESetAttributeCommand newSetAttributeCommand(TSGraphObject changedObject,
                                                            String attributeKey,
                                                            String attributeValue) {
        return new TSESetAttributeCommand(changedObject,
                attributeKey,
                attributeValue);
    }

}
