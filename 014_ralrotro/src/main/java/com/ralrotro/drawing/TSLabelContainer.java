package com.ralrotro.drawing;

import java.util.List;

/**
 * Interface that must be satisfied by graph components that contain labels
 * under <CODE>TSLabel</CODE> class (or its subclasses).
 * All <CODE>TSGraphComponent</CODE> subclasses that can contain labels
 * must implement this interface.
 * 
 */
public interface TSLabelContainer{


	/**
	 * Use this method to check if the containing <code>TSLabelContainer</code> object 
	 * is owning labels.
	 * 
	 * @return <CODE>true</CODE> if this <code>TSLabelContainer</code> object 
	 * 			contains labels.
	 */
	public boolean hasLabels();


	/**
	 * Use this method to determine how many labels are under this 
	 * <code>TSLabelContainer</code> object.
	 * 
	 * @return the total number of labels under this <code>TSLabelContainer</code>
	 * 			object.
	 */
	public int numberOfLabels();
	
	
	/**
	 * Returns the list of labels under this <code>TSLabelContainer</code> 
	 * object.
	 * 
	 * @return the list of labels under this <code>TSLabelContainer</code>
	 * 			object.
	 */
	public List getLabels();


	/**
	 * Adds the given label to this <code>TSLabelContainer</code> object as an owned 
	 * label. The <code>TSLabelContainer</code> owns the label once added.
	 * 
	 * @param label the owned label to be added to this <code>TSLabelContainer</code>.
	 * @see #removeLabel(TSLabel)
	 * @see #getLabels()
	 */
	public void insertLabel(TSLabel label);


	/**
	 * Removes the indicated label from this <code>TSLabelContainer</code> object's owned labels.
	 * 
	 * @param label the label to be removed from this <code>TSLabelContainer</code>.
	 * @see #insertLabel(TSLabel)
	 */
	public void removeLabel(TSLabel label);
		
}
