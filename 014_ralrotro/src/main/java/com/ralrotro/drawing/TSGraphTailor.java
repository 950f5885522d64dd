package com.ralrotro.drawing;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.util.TSObject;
import com.ralrotro.util.TSSystem;

/**
 * Object used to store and query graph properties that describe how
 * a graph should fit views and be fit into views. It permits customizing
 * the margins around a graph.
 * <p>
 * The graph tailor also provides spacing around child nested views.
 * 
 */
public class TSGraphTailor extends TSObject
{
	/**
	 * Default margin around a graph.
	 */
	public static final double MARGIN_SPACING = 20.0;
	
	/**
	 * Default spacing of child nested views.
	 */
	public static double NESTED_VIEW_SPACING = 6.0;
	
	
	/**
	 * Initialize an instance of this class without a graph.
	 * 
	 */
	protected TSGraphTailor()
	{
		this(null);
	}
	
	
	/**
	 * Initialize an instance of this class for the given graph.
	 * 
	 * @param graph the graph to be associated with the graph tailor.
	 */
	protected TSGraphTailor(TSDGraph graph)
	{
		// Defaults are applied before the owner is set. Since fireMarginsChangedEvent needs an
		// owner, construction fires no margin events.
		setMargin(MARGIN_SPACING);
		// NESTED_VIEW_SPACING is not final. Its value is read here and in reset, so a change to it
		// affects only tailors built or reset later.
		setNestedViewSpacing(NESTED_VIEW_SPACING);
		if(graph != null){
			setOwner(graph);
		}
	}
	
	
	/**
	 * Resets object member variable to their constructor defaults. 
	 * 
	 */
	private void reset()
	{
		// The nested view spacing setters return early when the value equals the current one.
		// Zeroing the current values first makes the default differ, so the originals are written
		// too. The only exception is a default of 0, where everything is already 0.
		leftMargin = 0.0;
		rightMargin = 0.0;
		topMargin = 0.0;
		bottomMargin = 0.0;
		leftNestedViewSpacing = 0.0;
		rightNestedViewSpacing = 0.0;
		topNestedViewSpacing = 0.0;
		bottomNestedViewSpacing = 0.0;
		
		originalLeftNestedViewSpacing = 0.0;
		originalRightNestedViewSpacing = 0.0;
		originalTopNestedViewSpacing = 0.0;
		originalBottomNestedViewSpacing = 0.0;
		
		// setMargin writes the original margins unconditionally, so they need no zeroing above.
		setMargin(MARGIN_SPACING);
		setNestedViewSpacing(NESTED_VIEW_SPACING);
	}
	
	
	/**
	 * Sets the margin in absolute coordinates uniformly around the graph.
	 * 
	 * @param value The margin in absolute coordinates.
	 */
	public void setMargin(double value)
	{
		// Each side setter fires its own event when its value changes. One call can therefore fire
		// up to four events.
		setLeftMargin(value);
		setRightMargin(value);
		setTopMargin(value);
		setBottomMargin(value);
		
		// The side setters have already stored the same value as the original margin, so these
		// calls leave the originals unchanged.
		setOriginalLeftMargin(value);
		setOriginalRightMargin(value);
		setOriginalTopMargin(value);
		setOriginalBottomMargin(value);
	}
	
	
	/**
	 * Gets the bottom margin between the graph and the 
	 * bottom of the view.
	 * 
	 * @return the bottom margin between the graph and the bottom of the view.
	 */
	public double getBottomMargin()
	{
		return bottomMargin;
	}
	
	
	/**
	 * Sets the bottom margin between the graph and the bottom of the view.
	 * 
	 * @param margin the size of the bottom margin
	 */
	public void setBottomMargin(double margin)
	{
		// The value and the original are always stored. Only the event is dropped when old and new
		// are equal.
		double old = bottomMargin;
		bottomMargin = margin;
		setOriginalBottomMargin(margin);
		
		fireMarginsChangedEvent(old, bottomMargin);
	}
	
	
	/**
	 * Gets the left margin between the graph and the 
	 * left of the view.
	 * 
	 * @return the left margin between the graph and the left of the view.
	 */
	public double getLeftMargin()
	{
		return leftMargin;
	}
	
	
	/**
	 * Sets the left margin between the graph and the left of the view.
	 * 
	 * @param margin the size of the left margin
	 */
	public void setLeftMargin(double margin)
	{
		double old = leftMargin;
		leftMargin = margin;
		setOriginalLeftMargin(margin);
		
		fireMarginsChangedEvent(old, leftMargin);
	}
	
	
	/**
	 * Gets the right margin between the graph and the 
	 * right of the view.
	 * 
	 * @return the right margin between the graph and the right of the view.
	 */
	public double getRightMargin()
	{
		return rightMargin;
	}
	
	
	/**
	 * Sets the right margin between the graph and the right of the view.
	 * 
	 * @param margin the size of the right margin.
	 */
	public void setRightMargin(double margin)
	{
		double old = rightMargin;
		rightMargin = margin;
		setOriginalRightMargin(margin);
		
		fireMarginsChangedEvent(old, rightMargin);
	}
	
	
	/**
	 * Gets the top margin between the graph and the 
	 * top of the view.
	 * 
	 * @return the top margin between the graph and the top of the view.
	 */
	public double getTopMargin()
	{
		return topMargin;
	}
	
	
	/**
	 * Sets the top margin between the graph and the
	 * top of the view.
	 * 
	 * @param margin the size of the top margin.
	 */
	public void setTopMargin(double margin)
	{
		double old = topMargin;
		topMargin = margin;
		setOriginalTopMargin(margin);
		
		fireMarginsChangedEvent(old, topMargin);
	}
	
	
	/**
	 * Gets the unexpanded bottom margin between the graph and the 
	 * bottom of the view.
	 * 
	 * @return the unexpanded bottom margin between the graph 
	 * 							and the bottom of the view.
	 */
	public double getOriginalBottomMargin()
	{
		return originalBottomMargin;
	}
	
	
	/**
	 * Sets the unexpanded bottom margin between the graph and the bottom of the view.
	 * 
	 * @param margin the size of the unexpanded bottom margin.
	 */
	public void setOriginalBottomMargin(double margin)
	{
		originalBottomMargin = margin;
	}
	
	
	/**
	 * Gets the unexpanded left margin between the graph and the 
	 * left of the view.
	 * 
	 * @return the unexpanded left margin between the graph 
	 * 								and the left of the view.
	 */
	public double getOriginalLeftMargin()
	{
		return originalLeftMargin;
	}
	
	
	/**
	 * Sets the unexpanded left margin between the graph and the left of the view.
	 * 
	 * @param margin the size of the unexpanded left margin.
	 */
	public void setOriginalLeftMargin(double margin)
	{
		originalLeftMargin = margin;
	}
	
	
	/**
	 * Gets the unexpanded right margin between the graph and the 
	 * right of the view.
	 * 
	 * @return the unexpanded right margin between the graph 
	 * 								and the right of the view.
	 */
	public double getOriginalRightMargin()
	{
		return originalRightMargin;
	}
	
	
	/**
	 * Sets the unexpanded right margin between the graph and the right of the view.
	 * 
	 * @param margin the size of the unexpanded right margin.
	 */
	public void setOriginalRightMargin(double margin)
	{
		originalRightMargin = margin;
	}
	
	
	/**
	 * Gets the unexpanded top margin between the graph and the 
	 * top of the view.
	 * 
	 * @return the unexpanded top margin between the graph 
	 * 								and the top of the view.
	 */
	public double getOriginalTopMargin()
	{
		return originalTopMargin;
	}
	
	
	/**
	 * Sets the unexpanded top margin between the graph and the top of the view.
	 * 
	 * @param margin the size of the unexpanded top margin.
	 */
	public void setOriginalTopMargin(double margin)
	{
		originalTopMargin = margin;
	}
	
	
	/**
	 * Sets all nested view spacings to the given spacing.
	 * <p>
	 * Margins exist around nested views by the amount specified
	 * by this property.
	 * 
	 * @param spacing the spacing around the nested views to be used.
	 */
	public void setNestedViewSpacing(double spacing)
	{
		setLeftNestedViewSpacing(spacing);
		setRightNestedViewSpacing(spacing);
		setTopNestedViewSpacing(spacing);
		setBottomNestedViewSpacing(spacing);
	}
	
	
	/**
	 * Gets the bottom nested view spacing.
	 * <p>
	 * Gets the spacing inside the node around the
	 * bottom edge of any nested view.
	 * 
	 * @return the nested view spacing of bottom edge of a nested view.
	 */
	public double getBottomNestedViewSpacing()
	{
		return bottomNestedViewSpacing;
	}
	
	
	/**
	 * Sets the bottom nested view spacing.
	 * <p>
	 * Sets the spacing inside the node around the
	 * bottom edge of any nested view.
	 * 
	 * @param bottomNestedViewSpacing the bottom spacing of any nested view.
	 */
	public void setBottomNestedViewSpacing(double bottomNestedViewSpacing)
	{
		// An equal value does nothing at all. If an earlier Internal call made the original differ
		// from the current spacing, setting the current value again does not bring the original
		// back in line.
		if(bottomNestedViewSpacing != getBottomNestedViewSpacing()){
			setBottomNestedViewSpacingInternal(bottomNestedViewSpacing);
			setOriginalBottomNestedViewSpacing(bottomNestedViewSpacing);
		}
	}
	
	
	/**
	 * Sets the bottom nested view spacing but does not update the OriginalBottomNestedViewSpacing.
	 * @param bottomNestedViewSpacing
	 */
	public void setBottomNestedViewSpacingInternal(double bottomNestedViewSpacing)
	{
		// Only the current spacing changes, so the original keeps the unexpanded value. An event
		// fires only when an owner is set, the value changed, and the owner is firing events.
		double old = this.bottomNestedViewSpacing;
		this.bottomNestedViewSpacing = bottomNestedViewSpacing;
		
		fireMarginsChangedEvent(old, this.bottomNestedViewSpacing);
	}
	
	
	/**
	 * Gets the left nested view spacing.
	 * <p>
	 * Gets the spacing inside the node around the
	 * left edge of any nested view.
	 * 
	 * @return the nested view spacing of left edge of a nested view.
	 */
	public double getLeftNestedViewSpacing()
	{
		return leftNestedViewSpacing;
	}
	
	
	/**
	 * Sets the left nested view spacing.
	 * <p>
	 * Sets the spacing inside the node around the
	 * left edge of any nested view.
	 * 
	 * @param leftNestedViewSpacing the left spacing of any nested view.
	 */
	public void setLeftNestedViewSpacing(double leftNestedViewSpacing)
	{
		if(leftNestedViewSpacing != getLeftNestedViewSpacing()){
			setLeftNestedViewSpacingInternal(leftNestedViewSpacing);
			setOriginalLeftNestedViewSpacing(leftNestedViewSpacing);
		}
	}
	
	
	/**
	 * Sets the left nested view spacing but does not update the OriginalLeftNestedViewSpacing.
	 * @param leftNestedViewSpacing
	 */
	public void setLeftNestedViewSpacingInternal(double leftNestedViewSpacing)
	{
		double old = this.leftNestedViewSpacing;
		this.leftNestedViewSpacing = leftNestedViewSpacing;
		
		fireMarginsChangedEvent(old, this.leftNestedViewSpacing);
	}
	
	
	/**
	 * Gets the right nested view spacing.
	 * <p>
	 * Gets the spacing inside the node around the
	 * right edge of any nested view.
	 * 
	 * @return the nested view spacing of right edge of a nested view.
	 */
	public double getRightNestedViewSpacing()
	{
		return rightNestedViewSpacing;
	}
	
	
	/**
	 * Sets the right nested view spacing.
	 * <p>
	 * Sets the spacing inside the node around the
	 * right edge of any nested view.
	 * 
	 * @param rightNestedViewSpacing the right spacing of any nested view.
	 */
	public void setRightNestedViewSpacing(double rightNestedViewSpacing)
	{
		if(rightNestedViewSpacing != getRightNestedViewSpacing()){
			setRightNestedViewSpacingInternal(rightNestedViewSpacing);
			setOriginalRightNestedViewSpacing(rightNestedViewSpacing);
		}
	}
	
	
	/**
	 * Sets the right nested view spacing but does not update the OriginalRightNestedViewSpacing.
	 * @param rightNestedViewSpacing
	 */
	public void setRightNestedViewSpacingInternal(double rightNestedViewSpacing)
	{
		double old = this.rightNestedViewSpacing;
		this.rightNestedViewSpacing = rightNestedViewSpacing;
		
		fireMarginsChangedEvent(old, this.rightNestedViewSpacing);
	}
	
	
	/**
	 * Gets the top nested view spacing.
	 * <p>
	 * Gets the spacing inside the node around the
	 * top edge of any nested view.
	 * 
	 * @return the nested view spacing of top edge of a nested view.
	 */
	public double getTopNestedViewSpacing()
	{
		return topNestedViewSpacing;
	}
	
	
	/**
	 * Sets the top nested view spacing.
	 * <p>
	 * Sets the spacing inside the node around the
	 * top edge of any nested view.
	 * 
	 * @param topNestedViewSpacing the top spacing of any nested view.
	 */
	public void setTopNestedViewSpacing(double topNestedViewSpacing)
	{
		if(topNestedViewSpacing != getTopNestedViewSpacing()){
			setTopNestedViewSpacingInternal(topNestedViewSpacing);
			setOriginalTopNestedViewSpacing(topNestedViewSpacing);
		}
	}
	
	
	/**
	 * Sets the top nested view spacing but does not update the OriginalTopNestedViewSpacing.
	 * @param topNestedViewSpacing
	 */
	public void setTopNestedViewSpacingInternal(double topNestedViewSpacing)
	{
		double old = this.topNestedViewSpacing;
		this.topNestedViewSpacing = topNestedViewSpacing;
		
		fireMarginsChangedEvent(old, this.topNestedViewSpacing);
	}
	
	
	/**
	 * Gets the original bottom nested view spacing.
	 * <p>
	 * Gets the spacing inside the node around the
	 * bottom edge of any nested view.
	 * 
	 * @return the original bottom nested view spacing of any nested view.
	 */
	public double getOriginalBottomNestedViewSpacing()
	{
		return originalBottomNestedViewSpacing;
	}
	
	
	/**
	 * Sets the original bottom nested view spacing.
	 * <p>
	 * Sets the spacing inside the node around the
	 * bottom edge of any nested view.
	 * 
	 * @param originalBottomNestedViewSpacing the original bottom spacing of any nested view.
	 */
	public void setOriginalBottomNestedViewSpacing(double originalBottomNestedViewSpacing)
	{
		this.originalBottomNestedViewSpacing = originalBottomNestedViewSpacing;
	}
	
	
	/**
	 * Gets the original left nested view spacing.
	 * <p>
	 * Gets the spacing inside the node around the
	 * left edge of any nested view.
	 * 
	 * @return the original left nested view spacing of any nested view.
	 */
	public double getOriginalLeftNestedViewSpacing()
	{
		return originalLeftNestedViewSpacing;
	}
	
	
	/**
	 * Sets the original left nested view spacing.
	 * <p>
	 * Sets the spacing inside the node around the
	 * left edge of any nested view.
	 * 
	 * @param originalLeftNestedViewSpacing the original left spacing of any nested view.
	 */
	public void setOriginalLeftNestedViewSpacing(double originalLeftNestedViewSpacing)
	{
		this.originalLeftNestedViewSpacing = originalLeftNestedViewSpacing;
	}
	
	
	/**
	 * Gets the original right nested view spacing.
	 * <p>
	 * Gets the spacing inside the node around the
	 * right edge of any nested view.
	 * 
	 * @return the original right nested view spacing of any nested view.
	 */
	public double getOriginalRightNestedViewSpacing()
	{
		return originalRightNestedViewSpacing;
	}
	
	
	/**
	 * Sets the original right nested view spacing.
	 * <p>
	 * Sets the spacing inside the node around the
	 * right edge of any nested view.
	 * 
	 * @param originalRightNestedViewSpacing the original right spacing of any nested view.
	 */
	public void setOriginalRightNestedViewSpacing(double originalRightNestedViewSpacing)
	{
		this.originalRightNestedViewSpacing = originalRightNestedViewSpacing;
	}
	
	
	/**
	 * Gets the original top nested view spacing.
	 * <p>
	 * Gets the spacing inside the node around the
	 * top edge of any nested view.
	 * 
	 * @return the original top nested view spacing of any nested view.
	 */
	public double getOriginalTopNestedViewSpacing()
	{
		return originalTopNestedViewSpacing;
	}
	
	
	/**
	 * Sets the original top nested view spacing.
	 * <p>
	 * Sets the spacing inside the node around the
	 * top edge of any nested view.
	 * 
	 * @param originalTopNestedViewSpacing the original top spacing of any nested view.
	 */
	public void setOriginalTopNestedViewSpacing(double originalTopNestedViewSpacing)
	{
		this.originalTopNestedViewSpacing = originalTopNestedViewSpacing;
	}
	
	
	/**
	 * Creates a clone of this object.
	 * 
	 * @return a clone of this object
	 */
	@Override
	public Object clone()
	{
		// reset runs before copy. Every field that copy writes is overwritten, so the clone ends
		// with this tailor's values.
		TSGraphTailor tailor = (TSGraphTailor) super.clone();

		tailor.reset();
		tailor.copy(this);
		
		return tailor;
	}

	
	/**
	 * Makes this tailor identical to the given one by copying its
	 * margins and nested view spacings.
	 * 
	 * @param obj the object to be copied from.
	 * @param copyAllInfo indicates whether to copy the attribute information in
	 * 		addition to the actual data fields, or just to copy the data fields.
	 */
	@Override
	public void copy(Object obj, boolean copyAllInfo)
	{
		
		// A null argument fails the instanceof test, so obj.getClass() then throws
		// NullPointerException rather than ClassCastException.
		if(!(obj instanceof TSGraphTailor))
		{
			throw new ClassCastException(obj.getClass().getName());
		}

		TSGraphTailor tailor = (TSGraphTailor) obj;
		
		// Fields are assigned directly, so copying fires no margin events. The owner is not
		// copied, and copyAllInfo does not change what is copied.
		leftMargin = tailor.leftMargin;
		rightMargin = tailor.rightMargin;
		bottomMargin = tailor.bottomMargin;
		topMargin = tailor.topMargin;
		
		leftNestedViewSpacing = tailor.leftNestedViewSpacing;
		rightNestedViewSpacing = tailor.rightNestedViewSpacing;
		bottomNestedViewSpacing = tailor.bottomNestedViewSpacing;
		topNestedViewSpacing = tailor.topNestedViewSpacing;
		
		originalLeftNestedViewSpacing = tailor.originalLeftNestedViewSpacing;
		originalRightNestedViewSpacing = tailor.originalRightNestedViewSpacing;
		originalBottomNestedViewSpacing = tailor.originalBottomNestedViewSpacing;
		originalTopNestedViewSpacing = tailor.originalTopNestedViewSpacing;
		
		// Original margins are copied through their setters, which only store the value and fire
		// nothing.
		setOriginalLeftMargin(tailor.getOriginalLeftMargin());
		setOriginalRightMargin(tailor.getOriginalRightMargin());
		setOriginalTopMargin(tailor.getOriginalTopMargin());
		setOriginalBottomMargin(tailor.getOriginalBottomMargin());
	}

	
	/**
	 * Sets the left margin between the graph and the left of the view but does not update
	 * the originalLeftMargin.
	 * @param leftMargin
	 */
	public void setLeftMarginInternal(double leftMargin)
	{
		// Sets the current margin but keeps the original margin. This lets an expanded margin
		// differ from the unexpanded one.
		double old = this.leftMargin;
		this.leftMargin = leftMargin;
		
		fireMarginsChangedEvent(old, this.leftMargin);
	}
	
	
	/**
	 * Sets the right margin between the graph and the right of the view but does not update
	 * the originalRightMargin.
	 * @param rightMargin
	 */
	public void setRightMarginInternal(double rightMargin)
	{
		double old = this.rightMargin;
		this.rightMargin = rightMargin;
		
		fireMarginsChangedEvent(old, this.rightMargin);
	}
	
	
	/**
	 * Sets the bottom margin between the graph and the bottom of the view but does not update
	 * the originalBottomMargin.
	 * @param bottomMargin
	 */
	public void setBottomMarginInternal(double bottomMargin)
	{
		double old = this.bottomMargin;
		this.bottomMargin = bottomMargin;
		
		fireMarginsChangedEvent(old, this.bottomMargin);
	}
	
	
	/**
	 * Sets the top margin between the graph and the top of the view but does not update
	 * the originalTopMargin.
	 * @param topMargin
	 */
	public void setTopMarginInternal(double topMargin)
	{
		double old = this.topMargin;
		this.topMargin = topMargin;
		
		fireMarginsChangedEvent(old, this.topMargin);
	}
	
	
	/**
	 * Gets the string which lists all the properties.
	 * 
	 */
	@Override
	protected String getAttributeString()
	{
		// Only the current margins and spacings are listed; the original values do not appear.
		String result = "";
		
		result += "\trightMargin = " + getRightMargin() + TSSystem.eol;
		result += "\tleftMargin = " + getLeftMargin() + TSSystem.eol;
		result += "\ttopMargin = " + getTopMargin() + TSSystem.eol;
		result += "\tbottomMargin = " + getBottomMargin() + TSSystem.eol;
		
		result += "\tleftNestedViewSpacing = " + getLeftNestedViewSpacing() + TSSystem.eol;
		result += "\trightNestedViewSpacing = " + getRightNestedViewSpacing() + TSSystem.eol;
		result += "\ttopNestedViewSpacing = " + getTopNestedViewSpacing() + TSSystem.eol;
		result += "\tbottomNestedViewSpacing = " + getBottomNestedViewSpacing();
		
		return result;
	}
	
	
	/**
	 * Sets the owner of this tailor.
	 * 
	 * @param owner The graph that contains this tailor.
	 */
	void setOwner(TSDGraph owner)
	{
		this.owner = owner;
	}
	
	
	/**
	 * Gets the owner of this tailor.
	 * 
	 * @return the graph that contains this tailor.
	 */
	public TSDGraph getOwner()
	{
		return owner;
	}

	
	/**
	 * Fires a margins changed event on the owner graph.
	 * 
	 */
	protected void fireMarginsChangedEvent(double oldValue, double newValue)
	{
		// fire event if value changed and event firing enabled in graph
		if(owner != null && oldValue != newValue && owner.isFiringEvents()) {
		 
			// The event data holds the owner and the old and new values only, not which side
			// changed. A caller must compare against the tailor's getters to find it.
			owner.fireEvent(new TSDrawingChangeEvent(
				4194304L, 
				new TSDrawingChangeEventData(
					owner, 
					new Double(oldValue),
					new Double(newValue)
				)
			));
		}
	}
	
	
	/**
	 * Version number of this class.
	 */
	private static final long serialVersionUID12 = 1L;

	
	/**
	 * These fields are package private, so code in this package can write them directly without
	 * firing events or updating the originals.
	 */
	double rightMargin;
	double leftMargin;
	double topMargin;
	double bottomMargin;
	
	double originalRightMargin;
	double originalLeftMargin;
	double originalTopMargin;
	double originalBottomMargin;	
	
	double leftNestedViewSpacing;
	double rightNestedViewSpacing;
	double topNestedViewSpacing;
	double bottomNestedViewSpacing;
	
	double originalLeftNestedViewSpacing;
	double originalRightNestedViewSpacing;
	double originalTopNestedViewSpacing;
	double originalBottomNestedViewSpacing;
	
	
	/**
	 * The graph for which this tailor applies.
	 * 
	 */
	TSDGraph owner;
}
