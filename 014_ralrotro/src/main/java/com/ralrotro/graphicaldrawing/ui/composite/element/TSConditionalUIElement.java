package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * UI element that draws different elements based on a condition.
 */
public class TSConditionalUIElement extends TSUIElement
{
	/**
	 * The element for if condition.
	 */
	private TSUIElement ifElement;
	
	/**
	 * The element for else condition.
	 */
	private TSUIElement elseElement;
	
	
	/**
	 * Name of the property for the if element.
	 */
	public static final String IF_ELEMENT = "ifElement";
	
	/**
	 * Name of the property for the else element.
	 */
	public static final String ELSE_ELEMENT = "elseElement";
	
	/** 
	 * Name of the property use to load the condition.
	 */
	public static final String CONDITION = "condition";
	 
	 /**
	  * The conditional input.
	  */
	 private String condition;
	 
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a conditional UI element with an empty name and condition.
	 */
	public TSConditionalUIElement ()
	{
		this("", "");
	}

	/**
	 * @param name The name of this UI element.
	 * @param condition The condition deciding which element is used.
	 */
	public TSConditionalUIElement(String name, String condition)
	{
		super(name);
		this.condition = condition;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#draw(com.ralrotro.graphicaldrawing.awt.TSEGraphics, com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
	 */
	@Override
	public void draw(TSEGraphics graphics, TSUIData data)
	{
		TSAttributedObject owner = data.getOwner();
		
		// Only the branch picked by the condition is drawn. If that branch is missing nothing is
		// drawn, even when the other branch exists.
		if (isConditionSatisfied(owner))
		{
			if (getIfElement() != null)
			{
				getIfElement().draw(graphics, data);
			}
		}
		else
		{
			if (getElseElement() != null)
			{
				getElseElement().draw(graphics, data);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getLeft(com.ralrotro.graphicaldrawing.ui.composite.TSUIData, com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement)
	 */
	@Override
	public double getLeft(TSUIData data, TSUIElement skipped)
	{
		// Only the active branch contributes. If it is missing, the empty-extent sentinel is
		// returned.
		double left = Double.MAX_VALUE;
		
		// skip if this is the skipped element.
		if (skipped == this)
		{
			// Skipping this element does not skip the active branch.
			skipped = null;
		}
	
		TSAttributedObject owner = data.getOwner();
		
		if (isConditionSatisfied(owner))
		{
			if (getIfElement() != null)
			{
				left = getIfElement().getLeft(data, skipped);
			}
		}
		else
		{
			if (getElseElement() != null)
			{
				left = getElseElement().getLeft(data, skipped);
			}
		}
		return left;
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getRight(com.ralrotro.graphicaldrawing.ui.composite.TSUIData, com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement)
	 */
	@Override
	public double getRight(TSUIData data, TSUIElement skipped)
	{
		double right = - Double.MAX_VALUE;
		
		// skip if this is the skipped element.
		if (skipped == this)
		{
			skipped = null;
		}
	
		TSAttributedObject owner = data.getOwner();
		
		if (isConditionSatisfied(owner))
		{
			if (getIfElement() != null)
			{
				right = getIfElement().getRight(data, skipped);
			}
		}
		else
		{
			if (getElseElement() != null)
			{
				right = getElseElement().getRight(data, skipped);
			}
		}
		
		return right;
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getTop(com.ralrotro.graphicaldrawing.ui.composite.TSUIData, com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement)
	 */
	@Override
	public double getTop(TSUIData data, TSUIElement skipped)
	{
		double top = - Double.MAX_VALUE;
		
		// skip if this is the skipped element.
		if (skipped == this)
		{
			skipped = null;
		}
	
		TSAttributedObject owner = data.getOwner();
		
		if (isConditionSatisfied(owner))
		{
			if (getIfElement() != null)
			{
				top = getIfElement().getTop(data, skipped);
			}
		}
		else
		{
			if (getElseElement() != null)
			{
				top = getElseElement().getTop(data, skipped);
			}
		}
		
		return top;
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getBottom(com.ralrotro.graphicaldrawing.ui.composite.TSUIData, com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement)
	 */
	@Override
	public double getBottom(TSUIData data, TSUIElement skipped)
	{
		double bottom = Double.MAX_VALUE;

		// skip if this is a skipped element.
		if (skipped == this)
		{
			skipped = null;
		}
	
		TSAttributedObject owner = data.getOwner();
		
		if (isConditionSatisfied(owner))
		{
			if (getIfElement() != null)
			{
				bottom = getIfElement().getBottom(data, skipped);
			}
		}
		else
		{
			if (getElseElement() != null)
			{
				bottom = getElseElement().getBottom(data, skipped);
			}
		}
		
		return bottom;
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getLocalBounds(com.ralrotro.graphicaldrawing.ui.composite.TSUIData, com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement)
	 */
	@Override
	public TSConstRect getLocalBounds(TSUIData data, TSUIElement skipped)
	{
		// skip if this is the skipped element.
		if (skipped == this)
		{
			skipped = null;
		}

		TSAttributedObject owner = data.getOwner();
		
		if (isConditionSatisfied(owner))
		{
			if (getIfElement() != null)
			{
				return getIfElement().getLocalBounds(data, skipped);
			}
		}
		else
		{
			if (getElseElement() != null)
			{
				return getElseElement().getLocalBounds(data, skipped);
			}
		}
		
		// null is returned when the active branch is missing.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#intersects(double, double, double, double, com.ralrotro.graphicaldrawing.ui.composite.TSUIData, java.awt.geom.AffineTransform)
	 */
	@Override
	public boolean intersects(double left, double top, double right,
			double bottom, TSUIData data, AffineTransform cumTransform)
	{
		TSAttributedObject owner = data.getOwner();
		
		if (isConditionSatisfied(owner))
		{
			if (getIfElement() != null)
			{
				return getIfElement().intersects(left, top, right, bottom, data, cumTransform);
			}
		}
		else
		{
			if (getElseElement() != null)
			{
				return getElseElement().intersects(left, top, right, bottom, data, cumTransform);
			}
		}
		
		return false;
	}
	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getUIElementAt(double, double, com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
	 */
	@Override
	public TSUIElement getUIElementAt(double x, double y, TSUIData data)
	{
		TSUIElement element = null;
		
		TSAttributedObject owner = data.getOwner();
		
		if (isConditionSatisfied(owner))
		{
			// if the condition is satisfied then use the if element.
			if (getIfElement() != null)
			{
				element = getIfElement().getUIElementAt(x, y, data);
			}
		}
		else
		{
			// if it does not satisfy the condition then use the else element.
			if (getElseElement() != null)
			{
				element = getElseElement().getUIElementAt(x, y, data);
			}
		}
		
		return element;
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getUIElementAt(java.lang.Class, double, double, com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
	 */
	@Override
	public TSUIElement getUIElementAt(Class clazz, double x, double y, TSUIData data)
	{
		TSUIElement element = null;
		
		TSAttributedObject owner = data.getOwner();
		
		if (isConditionSatisfied(owner))
		{
			// if the condition is satisfied then use the if element.
			if (getIfElement() != null)
			{
				element = getIfElement().getUIElementAt(clazz, x, y, data);
			}
		}
		else
		{
			// if it does not satisfy the condition then use the else element.
			if (getElseElement() != null)
			{
				element = getElseElement().getUIElementAt(clazz, x, y, data);
			}
		}
		
		// This is an exact class match, so subclasses never answer for themselves here. The nested
		// lookup evaluates the condition a second time.
		if(element == null)
		{
			// if the content element already contains the point, 
			// this UIElement should return itself when asking for itself.
			if(clazz == TSConditionalUIElement.class && getUIElementAt(x, y, data) != null)
			{
				element = this;
			}
		}
		return element;
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getUIElements(java.util.List, com.ralrotro.util.condition.TSCondition, boolean, com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
	 */
	@Override
	public void getUIElements(List list, TSCondition condition,
			boolean checkCondition, TSUIData data)
	{
		// This element's own entries are added before those of its branches.
		super.getUIElements(list, condition, checkCondition, data);

		boolean satisfied = false;
		
		// With checkCondition false, both branches are collected whatever the owner is. With it
		// true, only the branch chosen by the condition is collected, and null data counts as not
		// satisfied, so only the else branch is visited.
		if(checkCondition && data != null)
		{
			TSAttributedObject owner = data.getOwner();
			satisfied = isConditionSatisfied(owner);	
		}
		
		// The TSCondition argument is only passed through as a filter. It is unrelated to this
		// element's condition string.
		if((getIfElement() != null) && (!checkCondition || (checkCondition && satisfied)))
		{
            getIfElement().getUIElements(list, condition, checkCondition, data);
		}
		if((getElseElement() != null) && (!checkCondition || (checkCondition && !satisfied)))
		{
			getElseElement().getUIElements(list, condition, checkCondition, data);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getTightOwnerWidth(com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
	 */
	@Override
	public double getTightOwnerWidth(TSUIData data)
	{
		// The width is 0 when the active branch is missing. The minimum size methods return -1 in
		// that case instead.
		double width = 0;
		
		TSAttributedObject owner = data.getOwner();
		
		if (isConditionSatisfied(owner))
		{
			// if the condition is satisfied then use the if element.
			if (getIfElement() != null)
			{
				width = getIfElement().getTightOwnerWidth(data);
			}
		}
		else
		{
			// if it does not satisfy the condition then use the else element.
			if (getElseElement() != null)
			{
				width = getElseElement().getTightOwnerWidth(data);
			}
		}
		
		return width;
	}

	/* (non-Javadoc)
	 * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getTightOwnerHeight(com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
	 */
	@Override
	public double getTightOwnerHeight(TSUIData data)
	{
		double height = 0;
		
		TSAttributedObject owner = data.getOwner();
	
		if (isConditionSatisfied(owner))
		{
			// if the condition is satisfied then use the if element.
			if (getIfElement() != null)
			{
				height = getIfElement().getTightOwnerHeight(data);
			}
		}
		else
		{
			// if it does not satisfy the condition then use the else element.
			if (getElseElement() != null)
			{
				height = getElseElement().getTightOwnerHeight(data);
			}
		}
		
		return height;
	}

	@Override
	public double getMinimumOwnerWidth(TSUIData data)
	{
		// -1 is returned when the active branch is missing.
		if (isConditionSatisfied(data.getOwner()))
		{
			if (ifElement != null)
			{
				return ifElement.getMinimumOwnerWidth(data);
			}
		}
		else
		{
			if (elseElement != null)
			{
				return elseElement.getMinimumOwnerWidth(data);
			}
		}
		
		return -1;
	}

	@Override
	public double getMinimumOwnerHeight(TSUIData data)
	{
		TSAttributedObject owner = data.getOwner();
	
		if (isConditionSatisfied(owner))
		{
			// if the condition is satisfied then use the if element.
			if (getIfElement() != null)
			{
				return getIfElement().getMinimumOwnerHeight(data);
			}
		}
		else
		{
			// if it does not satisfy the condition then use the else element.
			if (getElseElement() != null)
			{
				return getElseElement().getMinimumOwnerHeight(data);
			}
		}
		
		return -1;
	}

	/**
	 * Returns whether the condition is satisfied or not for the given owner.
	 * 
	 * @param tsObj
	 *            The owner for which the condition to be checked.
	 * @return Whether the condition is satisfied or not for the given owner.
	 */
	public boolean isConditionSatisfied(TSAttributedObject tsObj)
	{
		// The condition string is evaluated against the owner on every call, so drawing, hit
		// testing and sizing each evaluate it anew. A null result counts as not satisfied, and a
		// result that is not a Boolean fails the cast.
		Boolean satisfied = (Boolean)TSUIEvaluator.evaluate(condition, tsObj);
		return (satisfied != null) ? satisfied.booleanValue(): false;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrotro.util.TSObject#clone()
	 */
	@Override
	public Object clone()
	{
		TSConditionalUIElement element = (TSConditionalUIElement)super.clone();
		if(getIfElement() != null)
		{
			// Branches are deep copied and reparented to the clone, so the clone shares no branch
			// with this element.
			element.setIfElement((TSUIElement)getIfElement().clone());
		}
		if(getElseElement() != null)
		{
			element.setElseElement((TSUIElement)getElseElement().clone());
		}
		if(getCondition() != null)
		{
			element.setCondition(getCondition());
		}
		return element;
	}

	/**
	 * Returns the else element of this conditional UI element.
	 * 
	 * @return The else element of this conditional UI element.
	 */
	public final TSUIElement getElseElement()
	{
		return elseElement;
	}

	/**
	 * Sets the else element of this conditional UI element.
	 * 
	 * @param elseElement
	 *            The else element of this conditional UI element.
	 */
	public void setElseElement(TSUIElement elseElement)
	{
		// The new else element is reparented to this element, and null removes the branch. The
		// same holds for the if element.
		this.elseElement = elseElement;
		if(this.elseElement != null)
		{
			this.elseElement.setParentElement(this);
		}
	}

	/**
	 * Returns the if element of this conditional UI element.
	 * 
	 * @return The if element of this conditional UI element.
	 */
	public final TSUIElement getIfElement()
	{
		return ifElement;
	}

	/**
	 * Sets the if element of this conditional UI element.
	 * 
	 * @param ifElement
	 *            The if element of this conditional UI element.
	 */
	public void setIfElement(TSUIElement ifElement)
	{
		this.ifElement = ifElement;
		if(this.ifElement != null)
		{
			this.ifElement.setParentElement(this);
		}
	}

	/**
     * Returns the condition of this conditional UI element.
     * 
     * @return The condition of this conditional UI element.
     */
    public final String getCondition()
    {
		return condition;
	}
    
    /**
     * Sets the condition of this conditional UI element.
     * 
     * @param condition
     *            The condition of this conditional UI element.
     */
    public void setCondition(String condition)
    {
		this.condition = condition;
	}
	
    /* (non-Javadoc)
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#insertElement(com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement, com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement)
     */
    @Override
    public boolean insertElement(TSUIElement elementToInsert, TSUIElement parentReference)
    {
		boolean inserted = false;
		// A null reference or the current if element replaces the if element, and this test comes
		// first. So when both branches are null, or are the same element, the if branch is the one
		// set. Otherwise only the current else element matches.
		if (parentReference == null || parentReference == getIfElement())
		{
			setIfElement(elementToInsert);
			inserted = true;
		}
		else if (parentReference == getElseElement())
		{
			setElseElement(elementToInsert);
			inserted = true;
		}
		
		return inserted;
	}	
	
    /* (non-Javadoc)
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getProperties()
     */
    @Override
    public List getProperties()
    {
		List properties = super.getProperties();

        // Reserves room for the up to three entries added below: condition, if and else.
        if(properties instanceof CapacityList) {
            ((CapacityList)properties).ensureCapacity(properties.size()+3);
        }

        // The condition is always listed, even when null, while each branch is listed only when
        // present.
        properties.add(new TSProperty(CONDITION, getCondition()));
		
		if (getIfElement() != null)
		{
			properties.add(new TSProperty(IF_ELEMENT, getIfElement()));
		}
		
		if (getElseElement() != null)
		{
			properties.add(new TSProperty(ELSE_ELEMENT, getElseElement()));
		}

		return properties;
	}

    /* (non-Javadoc)
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#setProperty(com.ralrotro.util.TSProperty)
     */
    @Override
    public void setProperty(TSProperty property)
    {
        // A CONDITION property whose value is not a String, including null, goes to the superclass
        // rather than clearing the condition.
        if(CONDITION.equals(property.getName()) && property.getValue() instanceof String)
        {
            setCondition((String) property.getValue());
        }
        else if (IF_ELEMENT.equals(property.getName()) && property.getValue() instanceof TSUIElement)
		{
			setIfElement((TSUIElement) property.getValue());
		}
		else if (ELSE_ELEMENT.equals(property.getName()) && property.getValue() instanceof TSUIElement)
		{
			setElseElement((TSUIElement) property.getValue());
		}
		else 
		{
			super.setProperty(property);
		}
	}	

//	end TSConditionalUIElement
}
