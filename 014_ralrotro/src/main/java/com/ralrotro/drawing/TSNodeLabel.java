package com.ralrotro.drawing;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.event.TSNameValuePair;
import com.ralrotro.util.TSSystem;

import java.util.Locale;

/**
 * This class represents a label
 * that can be associated with a node. Node labels have an
 * offset direction and an offset distance, which represent how
 * and where the label is positioned relative to the node. Note
 * that node labels are generally handled through their parent classes.
 *
 * 
 */
public class TSNodeLabel extends TSRectangularObjectLabel{
	/**
	 * A label owned by a TSDNode, positioned by an offset direction and distance from the node.
	 * Many methods cast the owner to TSDNode.
	 */
	private static final long serialVersionUID = 1L;


	protected TSNodeLabel(){}
	
	/**
	 * Instantiates a label object, then sets its owner.
	 * @param owner the owner to be set for this label object.
	 */
	protected TSNodeLabel(final TSGraphObject owner){
		setOwner(owner);
	}
	
	/*-------------------------------------------------------------------------+
	|  override method of TSLabel                                              |
	+-------------------------------------------------------------------------*/

	/**
	 * Sets the label's position relative to its corresponding node
	 * by using one of the four offset directions and the distance
	 * from the edge of the node.
	 *
	 * @param offsetDirection the offset direction for the positioning.
	 * @param offsetDistance the distance from the edge of the node
	 *        at which the label's position will be based.
	 */
	@Override
	public void setOffset(String offsetDirection, double offsetDistance){
		super.setOffset(offsetDirection, offsetDistance);
	}
	
	/*
	 * @see com.ralrotro.drawing.TSRectangularObjectLabel#setLocalOffset(String, double)
	 */
	@Override
	public void setLocalOffset(String offsetDirection, double offsetDistance){
		// English locale lowercasing makes the direction match case-insensitive regardless of the
		// default locale. A null direction throws NullPointerException.
		offsetDirection = offsetDirection.toLowerCase(Locale.ENGLISH);
		
		if(offsetDirection.equals(TSDNode.NODE_BOTTOM)){
			// Each direction gives one axis a unit sign and the distance along that axis. For
			// example, right with 5 becomes (1, 0, 5, 0).
			setLocalOffset(0, -1, 0, -offsetDistance);
		}else if(offsetDirection.equals(TSDNode.NODE_LEFT)){
			setLocalOffset(-1, 0, -offsetDistance, 0);
		}else if(offsetDirection.equals(TSDNode.NODE_RIGHT)){
			setLocalOffset(1, 0, offsetDistance, 0);
		}else if(offsetDirection.equals(TSDNode.NODE_TOP)){
			setLocalOffset(0, 1, 0, offsetDistance);
		}else{
			// Any unrecognized direction falls back to the owner's default direction and distance.
			setDefaultOffset();
		}
	}
	
	/*
	 * @see com.ralrotro.drawing.TSRectangularObjectLabel#setDefaultOffset()
	 */
	@Override
	public void setDefaultOffset(){
		// The owner must be a TSDNode.
		setLocalOffset(
			((TSDNode)getOwner()).getDefaultLabelDirection(),
			((TSDNode)getOwner()).getDefaultLabelDistance()
		);
	}
		
	/*-------------------------------------------------------------------------+
	|  override the common geometric methods                                   |
	+-------------------------------------------------------------------------*/

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalAttachmentPoint()
	 */
	@Override
	public TSConstPoint getLocalAttachmentPoint(){
		TSConstPoint p = null;
		
		TSDNode owner = (TSDNode)getOwner();

		// This is tested first, so a label whose center lies inside the node shape attaches at the
		// node's center.
		if((owner.getShape().contains(getLocalCenter(),
			owner.getLocalCenterX(), owner.getLocalCenterY(), 
			owner.getLocalWidth(), owner.getLocalHeight())))
		{
			p = owner.getLocalBounds().getCenter();
		}else if(owner.getLocalWidth()!=0 && owner.getLocalHeight()!=0){
			// Both node dimensions are non-zero, so the attachment is where the node shape meets
			// the line from the node center to the label center.
			p = owner.getShape().intersection(
				owner.getLocalCenterX(), owner.getLocalCenterY(),
				getLocalCenterX(), getLocalCenterY(), 
				owner.getLocalCenterX(), owner.getLocalCenterY(),
				owner.getLocalWidth(), owner.getLocalHeight()
			);			
		}else{
			// A zero-width or zero-height node: the label center is clamped onto the node's bounds
			// along each non-zero dimension. For a node 0 wide and 20 high at (0, 0), a label at
			// (30, 4) attaches at (0, 4).
			double x = owner.getLocalCenterX();
			double y = owner.getLocalCenterY();
			
			if(owner.getLocalWidth() != 0){
				if(getLocalCenterX()-owner.getLocalLeft()<=0){
					x = owner.getLocalLeft();
				}else if(getLocalCenterX()-owner.getLocalRight()>=0){
					x = owner.getLocalRight();
				}else{
					x = getLocalCenterX();
				}
			}
			
			if(owner.getLocalHeight() != 0){
				if(getLocalCenterY()-owner.getLocalBottom()<=0){
					y = owner.getLocalBottom();
				}else if(getLocalCenterY()-owner.getLocalTop()>=0){
					y = owner.getLocalTop();
				}else{
					y = getLocalCenterY();
				}
			}
	
			p = new TSConstPoint(x, y);
		}
		
		return p;
	}
	
	/*
	 * @see com.ralrotro.drawing.TSRectangularObjectLabel#accumulateBounds(TSConstRect)
	 */
	@Override
	void accumulateBounds(final TSConstRect oldBounds){
		// An unowned label does not update any owner bounds.
		if(isOwned()){
			// extend the accumulated bounds here to the new bounds
			((TSDNode)getOwner()).updateOwnerBoundsOnMove(oldBounds, getLocalBounds());
		}
	}

	/*
	 * @see com.ralrotro.drawing.TSRectangularObjectLabel#accumulateLabelBounds(TSConstRect)
	 */
	@Override
	void accumulateLabelBounds(final TSConstRect oldBounds){
		if(isOwned()){
			// extend the accumulated bounds here to the new bounds
			((TSDNode)getOwner()).updateOwnerBoundsOnResize(oldBounds, getLocalBounds());
		}
	}

	/*-------------------------------------------------------------------------+
	|  attribute methods - begin                                               |
	+-------------------------------------------------------------------------*/

	/**
	 * Sets the value for the specified key in the label's attribute table.
	 * @param key the key for the attribute, to be used for retrieving the object.
	 * @param value the value of the attribute to be associated with the given key.
	 */
	@Override
	public void setAttribute(String key, Object value){
		// Fires only on an actual change, carrying the old and new value as name/value pairs under
		// the same key.
		Object oldValue = super.getAttributeValue(key);
		
		if(!TSSystem.equals(oldValue, value)){
			super.setAttribute(key, value);
			
			if(getOwner()!=null && getOwner().getOwnerGraph() != null){				
				getOwner().getOwnerGraph().fireEvent(
					new TSDrawingChangeEvent(
						33554432L,
						new TSDrawingChangeEventData(
							this,
							new TSNameValuePair(key, oldValue),
							new TSNameValuePair(key, value)
						)
					)
				);
			}
		}
	}
	
	/**
	 * Removes the attribute with the given key, firing a change event
	 * when the owner graph fires events.
	 */
	@Override
	public Object removeAttribute(String key){
		TSGraph graph = getOwner()!=null ? getOwner().getOwnerGraph() : null;
		
		// When events are off or there is no graph, this is a plain removal.
		if(graph!=null && graph.isFiringEvents()){
			Object attributeToBeRemoved = super.removeAttribute(key);
			
			// Removing an absent key, or one whose value was null, fires no event.
			if(attributeToBeRemoved != null){
				graph.fireEvent(
					new TSDrawingChangeEvent(
						33554432L,
						new TSDrawingChangeEventData(
							this,
							new TSNameValuePair(key, attributeToBeRemoved),
							new TSNameValuePair(key, null)
						)
					)
				);
			}
			
			return attributeToBeRemoved;
		}else{
			return super.removeAttribute(key);
		}
	}
	
	/*-------------------------------------------------------------------------+
	|  attribute methods - end                                                 |
	+-------------------------------------------------------------------------*/

	/*-------------------------------------------------------------------------+
	|  TSDConfigurable methods - begin                                                 |
	+-------------------------------------------------------------------------*/

	@Override
	public String getTypeObjectKey(){
		// Type key for this label kind.
		return "nodeLabel";
	}
	
	/*-------------------------------------------------------------------------+
	|  TSDConfigurable methods - end                                                 |
	+-------------------------------------------------------------------------*/

}
