/*
 * Provides the abstract base for labels owned by graph objects, storing only a center point and a
 * size from which all local edges and bounds are derived. Geometric queries and setters mostly
 * come in pairs: a local form that works directly on those two fields, and a public form that maps
 * coordinates through the transform graph reached via the owner before delegating to the local
 * form. Insertion, removal, discard and name changes notify the owner graph with drawing change
 * events, but only when that graph exists and is firing events. Subclasses supply the attachment
 * points and can override the default 16 by 10 size applied on reset.
 */
package com.ralrotro.drawing;

import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.util.TSSystem;

/**
 * The label's geometry lives entirely in the center and size fields. Every setter ends in
 * assignCenter, assignSize or assignBounds, which mutate those two objects in place, so they must
 * already exist before any setter runs; resetMembersToDefault is where this class creates them.
 */
public abstract class TSLabel extends TSGraphObject implements TSSolidGeometricObject  {
	private static final long serialVersionUID = 1L;

	/**
	 * The center of the label.
	 */
	protected TSPoint center;
	
	/**
	 * The size of the label.
	 */
	private TSSize size;
	
	/*-------------------------------------------------------------------------+
	|  constructors                                                            |
	+-------------------------------------------------------------------------*/
	
	/**
	 * Creates an unowned label object using the default constructor.
	 */
	protected TSLabel(){}
	
	/**
	 * Creates a label object, then sets its owner.
	 * @param owner the owner to be set for the newly instantiated object.
	 */
	protected  TSLabel(TSGraphObject owner) {
		setOwner(owner);
	}	
	
	/*-------------------------------------------------------------------------+
	|  override of parent methods                                              |
	+-------------------------------------------------------------------------*/

	/*
	 * @see com.ralrotro.graph.TSGraphObject#resetNullifableMembers()
	 */
	@Override
	protected void resetNullifableMembers(){
		// Adds nothing beyond the parent; center and size are not cleared here but rebuilt in
		// resetMembersToDefault.
		super.resetNullifableMembers();
	}
	
	/*
	 * @see com.ralrotro.graph.TSGraphObject#resetMembersToDefault()
	 */
	@Override
	protected void resetMembersToDefault(){
		// The parent reset runs first, then center and size are freshly created; they must exist
		// before assignBounds, which mutates them rather than replacing them.
		super.resetMembersToDefault();
		
		this.center = new TSPoint();
		this.size = new TSSize();
		
		// With the defaults of 16 and 10 the bounds become (-8, -5, 8, 5), i.e. center (0, 0) and
		// size 16 by 10; a subclass overriding the default width or height changes this result.
		double halfWidth = getLocalDefaultWidth()/2.0;
		double halfHeight = getLocalDefaultHeight()/2.0;	
		
		assignBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
	}
		
	/*
	 * @see com.ralrotro.graph.TSGraphObject#onInsert(com.ralrotro.graph.TSGraphObject)
	 */
	@Override
	protected void onInsert(final TSGraphObject owner){
		super.onInsert(owner);
		
		// The event is fired only when the owner belongs to a graph that is currently firing
		// events; its data carries this label, no old owner and the new owner.
		TSGraph graph = owner.getOwnerGraph();
		
		if(graph != null){
			if(graph.isFiringEvents()){
				graph.fireEvent(
					new TSDrawingChangeEvent(
						2L,
						new TSDrawingChangeEventData(this, null, owner)
					)
				);
			}
		}
	}
	
	/*
	 * @see com.ralrotro.graph.TSGraphObject#onRemove(com.ralrotro.graph.TSGraphObject)
	 */
	@Override
	protected void onRemove(final TSGraphObject owner){
		// Unlike onInsert, a null owner is tolerated here: the event is skipped and only the
		// parent method runs. The event is fired before delegating to the parent, carrying the old
		// owner and no new one.
		if(owner != null){
			TSGraph graph = owner.getOwnerGraph();
			
			if(graph != null){
				if(graph.isFiringEvents()){
					graph.fireEvent(
						new TSDrawingChangeEvent(
							16L,
							new TSDrawingChangeEventData(this, owner, null)
						)
					);
				}
			}
		}
		
		super.onRemove(owner);
	}
	
	/*
	 * @see com.ralrotro.graph.TSGraphObject#onDiscard(com.ralrotro.graph.TSGraphObject)
	 */
	@Override
	protected void onDiscard(final TSGraphObject owner){
		// Same shape as onRemove but with the discard event code; dispose reaches this method with
		// whatever getOwner returns for an unowned label.
		if(owner != null){
			TSGraph graph = owner.getOwnerGraph();
			
			if(graph != null){
				if(graph.isFiringEvents()){
					graph.fireEvent(
						new TSDrawingChangeEvent(
							128L,
							new TSDrawingChangeEventData(this, owner, null)
						)
					);
				}
			}
		}
		
		super.onDiscard(owner);
	}

	/*
	 * @see com.ralrotro.graph.TSGraphComponent#isViewable()
	 */
	@Override
	public boolean isViewable(){
		// An unowned label is never viewable; otherwise visibility follows the owner's answer.
		return isOwned() && getOwner().isViewable();
	}
	
	/**
	 * Checks if the label is under the anchor graph. 
	 * 
	 * @return <code>true</code> if the label is under an anchor graph; 
	 * <code>false</code> otherwise.
	 */
	@Override
	public boolean isUnderAnchorGraph(){
		// An unowned label always reports false.
		return isOwned() && getOwner().isUnderAnchorGraph();
	}
	
	/*-------------------------------------------------------------------------+
	|  common geometric methods                                                |
	+-------------------------------------------------------------------------*/

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#inside(TSConstRect)
	 */
	public boolean inside(TSConstRect rect){
		// The query rectangle is copied into a new TSRect before the inverse transform so the
		// caller's rectangle is left unchanged, and the test then runs in local coordinates.
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		if(graph != null && graph.isExpandedTransformRequired()){
			TSRect r = new TSRect(rect);
			
			graph.inverseExpandedTransformRect(r);
			
			return locallyInside(r);
		}
		
		return locallyInside(rect);
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#locallyInside(TSConstRect)
	 */
	public boolean locallyInside(TSConstRect rect){
		// The test is reversed relative to contains: it asks whether the given rectangle encloses
		// this label's local bounds.
		return rect.contains(getLocalBounds());
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#contains(TSConstPoint)
	 */
	public boolean contains(TSConstPoint p){
		// The point is mapped back into local coordinates on a new TSPoint only when the transform
		// graph requires an expanded transform; otherwise the coordinates are used as given.
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		if(graph != null && graph.isExpandedTransformRequired()){
			TSPoint point = new TSPoint(p);
			
			graph.inverseExpandedTransformPoint(point);
			
			return locallyContains(point.getX(), point.getY());
		}
		
		return locallyContains(p.getX(), p.getY());
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#locallyContains(TSConstPoint)
	 */
	public boolean locallyContains(TSConstPoint p){
		return locallyContains(p.getX(), p.getY());
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#contains(double, double)
	 */
	public boolean contains(double x, double y){
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		if(graph != null && graph.isExpandedTransformRequired()){
			TSPoint point = new TSPoint(x, y);
			
			graph.inverseExpandedTransformPoint(point);
			
			return locallyContains(point.getX(), point.getY());
		}
		
		return locallyContains(x, y);
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#locallyContains(double, double)
	 */
	public boolean locallyContains(double x, double y){
		// Edges are inclusive. With center (0, 0) and size 16 by 10, the point (8, 5) lies on the
		// corner and is contained, while (8.1, 5) is not.
		return getLocalLeft()<=x && getLocalRight()>=x
			&& getLocalBottom()<=y && getLocalTop()>=y;
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#contains(TSConstRect)
	 */
	public boolean contains(TSConstRect rect){
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		if(graph != null && graph.isExpandedTransformRequired()){
			TSRect r = new TSRect(rect);
			
			graph.inverseExpandedTransformRect(r);
			
			return locallyContains(r);
		}
		
		return locallyContains(rect);
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#locallyContains(TSConstRect)
	 */
	public boolean locallyContains(TSConstRect rect){
		// Delegates to the four-value form, which checks that the whole rectangle lies inside the
		// label's local bounds, edges included.
		return locallyContains(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#contains(double, double, double, double)
	 */
	public boolean contains(double left, double bottom, double right, double top){
		// Here the inverse transform is applied whenever the label's owner is itself owned,
		// without checking isExpandedTransformRequired, and the transform graph is cast directly.
		TSRect r = new TSRect(left, bottom, right, top);
		
		if(isOwned() && getOwner().isOwned()){
			((TSDGraph)getTransformGraph()).inverseExpandedTransformRect(r);
		}
		
		return locallyContains(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#locallyContains(double, double, double, double)
	 */
	public boolean locallyContains(double left, double bottom, double right, double top){
		// Containment of a rectangle: every edge of the argument must fall within the matching
		// local edge. For label bounds (0, 0, 4, 2), the rectangle (1, 0, 4, 1) is contained.
		return getLocalLeft()<=left && getLocalRight()>=right
			&& getLocalBottom()<=bottom && getLocalTop()>=top;
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#intersects(TSConstRect)
	 */
	public boolean intersects(TSConstRect rect){
		// Uses the same owner-is-owned condition as contains with four values, rather than the
		// expanded-transform check used by the other query methods.
		TSRect r = new TSRect(rect);
		
		if(isOwned() && getOwner().isOwned()){
			((TSDGraph)getTransformGraph()).inverseExpandedTransformRect(r);
		}
		
		return locallyIntersects(r);
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#locallyIntersects(TSConstRect)
	 */
	public boolean locallyIntersects(TSConstRect rect){
		return locallyIntersects(
			rect.getLeft(),
			rect.getBottom(),
			rect.getRight(),
			rect.getTop()
		);
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#intersects(double, double, double, double)
	 */
	public boolean intersects(double left, double bottom, double right, double top){
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		if(graph != null && graph.isExpandedTransformRequired()){
			TSRect rect = new TSRect(left, bottom, right, top);
			
			graph.inverseExpandedTransformRect(rect);

			return locallyIntersects(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
		}

		return locallyIntersects(left, bottom, right, top);
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#locallyIntersects(double, double, double, double)
	 */
	public boolean locallyIntersects(double left, double bottom, double right, double top){
		// Rectangles that merely touch count as intersecting. With label bounds (0, 0, 4, 2), the
		// rectangle (4, 2, 6, 3) gives right 4 not less than left 4, so this returns true.
		return !(getLocalRight()<left || getLocalLeft()>right ||
			getLocalTop()<bottom || getLocalBottom()>top);
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#distanceTo(double, double, double, double)
	 */
	public double distanceTo(double left, double bottom, double right, double top){
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		if(graph != null && graph.isExpandedTransformRequired()){
			TSRect rect = new TSRect(left, bottom, right, top);
			
			graph.inverseExpandedTransformRect(rect);

			return localDistanceTo(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
		}

		return localDistanceTo(left, bottom, right, top);
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#localDistanceTo(double, double, double, double)
	 */
	public double localDistanceTo(double left, double bottom, double right, double top){
		// The distance is computed by TSConstRect.distanceToRect on a bounds object built from the
		// current center and size.
		return getLocalBounds().distanceToRect(left, bottom, right, top);
	}	

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setWidth(double)
	 */
	public void setWidth(double width){
		// Width, height and size setters take the values as local sizes and apply no transform,
		// unlike the center and bounds setters.
		setLocalWidth(width);
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setLocalWidth(double)
	 */
	public void setLocalWidth(double width){
		setLocalSize(width, getLocalHeight());
	}

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setHeight(double)
	 */
	public void setHeight(double height){
		setLocalHeight(height);
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setLocalHeight(double)
	 */
	public void setLocalHeight(double height){
		setLocalSize(getLocalWidth(), height);
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setSize(TSConstSize)
	 */
	public void setSize(TSConstSize size){
		setLocalSize(size);
	}

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setLocalSize(TSConstSize)
	 */
	public void setLocalSize(TSConstSize size){
		setLocalSize(size.getWidth(), size.getHeight());
	}	

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setSize(double, double)
	 */
	public void setSize(double width, double height){
		setLocalSize(width, height);
	}	

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setLocalSize(double, double)
	 */
	public void setLocalSize(double width, double height){
		// Changes only the size object; the center stays put, so the label grows or shrinks
		// symmetrically around it.
		assignSize(width, height);
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setBounds(TSConstRect)
	 */
	public void setBounds(TSConstRect rect){
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		// A new TSRect is transformed into local space so the argument stays unchanged; the local
		// setter then applies it.
		if(graph != null && graph.isExpandedTransformRequired()){
			TSRect r = new TSRect(rect);
			
			graph.inverseExpandedTransformRect(r);
			
			setLocalBounds(r);
		}else{
			setLocalBounds(rect);
		}
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setLocalBounds(TSConstRect)
	 */
	public void setLocalBounds(TSConstRect rect){
		// Size is set before center. The two are independent fields, so the final bounds match the
		// rectangle either way.
		setLocalSize(rect.getWidth(), rect.getHeight());
		setLocalCenter(rect.getCenterX(), rect.getCenterY());
	}	

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setBounds(double, double, double, double)
	 */
	public void setBounds(double left, double bottom, double right, double top){
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		if(graph != null && graph.isExpandedTransformRequired()){
			TSRect rect = new TSRect(left, bottom, right, top);
			
			graph.inverseExpandedTransformRect(rect);
			
			setLocalBounds(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
		}else{
			setLocalBounds(left, bottom, right, top);
		}
	}	

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setLocalBounds(double, double, double, double)
	 */
	public void setLocalBounds(double left, double bottom, double right, double top){
		// Width and height are taken as right minus left and top minus bottom exactly as given;
		// reversed coordinates are not swapped here, unlike assignBounds.
		setLocalSize(right-left, top-bottom);
		setLocalCenter((left+right)/2.0, (bottom+top)/2.0);
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setCenter(TSConstPoint)
	 */
	public void setCenter(TSConstPoint center){
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		if(graph != null && graph.isExpandedTransformRequired()){
			// The requested center is mapped back into local coordinates before being stored, so
			// getCenter later returns the original value after transforming forward again.
			TSPoint p = new TSPoint(center);
			
			graph.inverseExpandedTransformPoint(p);
			
			setLocalCenter(p);
		}else{
			setLocalCenter(center);
		}
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setLocalCenter(TSConstPoint)
	 */
	public void setLocalCenter(TSConstPoint center){
		setLocalCenter(center.getX(), center.getY());
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setLocalCenterX(double)
	 */
	public void setLocalCenterX(double x){
		// Keeps the current local Y and moves only X; setLocalCenterY is the mirror case.
		setLocalCenter(x, getLocalCenterY());
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setLocalCenterY(double)
	 */
	public void setLocalCenterY(double y){
		setLocalCenter(getLocalCenterX(), y);
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setCenterX(double)
	 */
	public void setCenterX(double x){
		// Reads the current transformed Y through getCenterY so that setCenter, which
		// inverse-transforms both values, leaves Y where it was.
		setCenter(x, getCenterY());
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setCenterY(double)
	 */
	public void setCenterY(double y){
		setCenter(getCenterX(), y);
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setCenter(double, double)
	 */
	public void setCenter(double x, double y){
		TSPoint p = new TSPoint(x, y);
			
		// The inverse transform runs whenever the owner is itself owned, with a direct cast of the
		// transform graph, rather than on the expanded-transform check that setCenter with a point
		// uses.
		if(isOwned() && getOwner().isOwned()){
			((TSDGraph)getTransformGraph()).inverseExpandedTransformPoint(p);	
		}
			
		setLocalCenter(p.getX(), p.getY());
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#setLocalCenter(double, double)
	 */
	public void setLocalCenter(double x, double y){
		assignCenter(x, y);	
	}	

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#moveBy(TSConstSize)
	 */
	public void moveBy(TSConstSize delta){
		moveBy(delta.getWidth(), delta.getHeight());
	}

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#moveByLocal(TSConstSize)
	 */
	public void moveByLocal(TSConstSize delta){
		moveByLocal(delta.getWidth(), delta.getHeight());
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#moveBy(double, double)
	 */
	public void moveBy(double dx, double dy){
		// The delta is applied as a local offset without any transform.
		moveByLocal(dx, dy);
	}

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#moveByLocal(double, double)
	 */
	public void moveByLocal(double dx, double dy){
		// Shifts the center only; the size is unchanged, so all four edges move by the same delta.
		setLocalCenter(getLocalCenterX()+dx, getLocalCenterY()+dy);
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getBounds()
	 */
	public TSConstRect getBounds(){
		TSGraph graph = getTransformGraph();
		
		// The graph is cast only after the null check. When no expanded transform is needed, a
		// fresh rectangle built from the local bounds is returned.
		if(graph != null && ((TSDGraph)graph).isExpandedTransformRequired()){
			TSRect r = new TSRect(getLocalBounds());
			
			((TSDGraph)graph).expandedTransformRect(r);
			
			return r;
		}
		
		return new TSRect(getLocalBounds());
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalBounds()
	 */
	public TSConstRect getLocalBounds(){
		// Derived on each call from center and size through the four local edge getters.
		return new TSConstRect(getLocalLeft(), getLocalBottom(), getLocalRight(), getLocalTop());
	}	
	
	/**
	 * Merges the local bounds of this label into the given rectangle.
	 */
	public void mergeLocalBounds(TSRect rect){
		// Expands the caller's rectangle in place to cover this label's local, untransformed
		// edges.
		rect.merge(getLocalLeft(), getLocalBottom(), getLocalRight(), getLocalTop());
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getCenter()
	 */
	public TSConstPoint getCenter(){
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		// Transforms a new point built from the local center, so the stored center is never
		// changed by this getter.
		if(graph != null &&	graph.isExpandedTransformRequired()){
			TSPoint p = new TSPoint(getLocalCenter());
			
			graph.expandedTransformPoint(p);
			
			return p;
		}
		
		return getLocalCenter();
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalCenter()
	 */
	public TSConstPoint getLocalCenter(){
		return new TSConstPoint(center);	
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getSize()
	 */
	public TSConstSize getSize() {
		// Size is reported in local units even when the center and bounds are transformed.
		return getLocalSize();
	}

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalSize()
	 */
	public TSConstSize getLocalSize() {
		return new TSConstSize(size);
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getAttachmentPoint()
	 */
	public abstract TSConstPoint getAttachmentPoint();

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalAttachmentPoint()
	 */
	public abstract TSConstPoint getLocalAttachmentPoint();

	/**
	 * gets a point at which other objects must be attached to this label, in the drawable coordinates.
	 * 
	 * @return the attachment point of this label in the drawable coordinates.
	 */
	public abstract TSConstPoint getDrawableAttachmentPoint();
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getBottom()
	 */
	public double getBottom(){
		// As with the left, right and top getters, the edge is transformed whenever the owner is
		// itself owned, using the transform graph cast directly.
		if(isOwned() && getOwner().isOwned()){
			return ((TSDGraph)getTransformGraph()).expandedTransformY(getLocalBottom());
		}
		
		return getLocalBottom();
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalBottom()
	 */
	public double getLocalBottom(){
		// Each local edge is the center plus or minus half the size. For center (2, 1) and size 4
		// by 2: left 0, right 4, bottom 0, top 2.
		return center.getY() - size.getHeight() / 2.0;
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getCenterX()
	 */
	public double getCenterX(){
		// Only the X coordinate is passed through the expanded transform; getCenterY does the same
		// for Y.
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		if(graph != null && graph.isExpandedTransformRequired()){
			return graph.expandedTransformX(getLocalCenterX());
		}
		
		return getLocalCenterX();
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalCenterX()
	 */
	public double getLocalCenterX(){
		return center.getX();
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getCenterY()
	 */
	public double getCenterY(){
		TSDGraph graph = (TSDGraph)getTransformGraph();
		
		if(graph != null && graph.isExpandedTransformRequired()){
			return graph.expandedTransformY(getLocalCenterY());
		}
		
		return getLocalCenterY();
	}	

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalCenterY()
	 */
	public double getLocalCenterY(){
		return center.getY();
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getHeight()
	 */
	public double getHeight(){
		return getLocalHeight();
	}

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalHeight()
	 */
	public double getLocalHeight(){
		return size.getHeight();
	}	

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLeft()
	 */
	public double getLeft(){
		if(isOwned() && getOwner().isOwned()){
			return ((TSDGraph)getTransformGraph()).expandedTransformX(getLocalLeft());
		}
		
		return getLocalLeft();		
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalLeft()
	 */
	public double getLocalLeft(){
		return center.getX() - size.getWidth() / 2.0;
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getRight()
	 */
	public double getRight(){
		if(isOwned() && getOwner().isOwned()){
			return ((TSDGraph)getTransformGraph()).expandedTransformX(getLocalRight());
		}
		
		return getLocalRight();
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalRight()
	 */
	public double getLocalRight(){
		return center.getX() + size.getWidth() / 2.0;
	}
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getTop()
	 */
	public double getTop(){
		if(isOwned() && getOwner().isOwned()){
			return ((TSDGraph)getTransformGraph()).expandedTransformY(getLocalTop());
		}
		
		return getLocalTop();
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalTop()
	 */
	public double getLocalTop(){
		return center.getY() + size.getHeight() / 2.0;
	}	
	
	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getWidth()
	 */
	public double getWidth(){
		return getLocalWidth();
	}

	/*
	 * @see com.ralrotro.drawing.TSGeometricObject#getLocalWidth()
	 */
	public double getLocalWidth(){
		return size.getWidth();
	}

	/**
	 * Returns the local width of this TSLabel object if its size is not set.
	 */
	public double getLocalDefaultWidth(){
		// Used by resetMembersToDefault; subclasses can override it, together with
		// getLocalDefaultHeight, to change the initial size.
		return 16;
	}
	
	/**
	 * Returns the local height of this TSLabel object if its size is not set.
	 */
	public double getLocalDefaultHeight(){
		return 10;
	}	
	
	/*
	 * @see com.ralrotro.graph.TSGraphObject#getTransformGraph()
	 */
	@Override
	public TSGraph getTransformGraph(){
		// An owned label uses its owner's transform graph. Without an owner this falls back to
		// getOwnerGraph, which in this class returns null, so the transform-dependent methods then
		// skip the transform.
		if(getOwner() != null){
			return getOwner().getTransformGraph();
		}else{
			return getOwnerGraph();
		}
	}	
	
	/*
	 * @see com.ralrotro.graph.TSGraphObject#getOwnerGraph()
	 */
	@Override
	public TSGraph getOwnerGraph(){
		// A label has no graph of its own; it always reports the owner's graph, or null when
		// unowned.
		TSGraphObject owner = getOwner();
		
		if(owner != null){
			return owner.getOwnerGraph();
		}
		
		return null;
	}	

	/*
	 * @see com.ralrotro.graph.TSGraphComponent#copy(Object,boolean)
	 */
	@Override
	public void copy(Object g, boolean copyDisconnectedObjects){
		// The source must be a TSLabel, or the cast throws. Center and size are copied after the
		// parent copy, using the local setters so no transform is involved.
		super.copy(g, copyDisconnectedObjects);
		
		TSLabel gObj = (TSLabel)g;
		
		setLocalCenter(gObj.getLocalCenter());
		setLocalSize(gObj.getLocalSize());
	}
	
	/**
	 * Sets the center to the given coordinates.
	 */
	public void assignCenter(double x, double y){
		// Mutates the existing center object; it must not be null, which resetMembersToDefault
		// ensures.
		center.setLocation(x, y);
	}
	
	/**
	 * Sets the size to the given values.
	 * 
	 * @param width the new width for this <code>TSLabel</code>.
	 * @param height the new height for this <code>TSLabel</code>.
	 */
	public void assignSize(double width, double height){
		size.setSize(width, height);
	}	
	
	/**
	 * Sets the bounds of this <code>TSLabel</code>, given the four
	 * coordinates.
	 * 
	 * @param left the left boundary.
	 * @param bottom the bottom boundary.
	 * @param right the right boundary.
	 * @param top the top boundary.
	 */
	public void assignBounds(double left, double bottom, double right, double top){
		// Reversed coordinates are swapped so the size is never negative. For example, (4, 2, 0,
		// 0) becomes left 0, right 4, bottom 0, top 2, giving size 4 by 2 and center (2, 1).
		if(right<left){
			double t = right;
			
			right = left;
			left = t;
		}
		
		if(top<bottom){
			double t = top;
			
			top = bottom;
			bottom = t;
		}
		
		size.setSize(right-left, top-bottom);
		center.setLocation((left+right)/2.0, (bottom+top)/2.0);
	}	
	
	/**
	 * Builds bounds whose center is the midpoint of the two positions and whose size comes from
	 * adjustSize. For positions (0, 0) and (10, 4), the center is (5, 2). A new TSRect is created
	 * when none is passed; otherwise the given one is filled and returned.
	 */
	public TSRect adjustBounds(double position_X, double position_Y,
								double relativePosition_X, double relativePosition_Y,
								TSRect adjustedBounds)
	{
		if(adjustedBounds == null){
			adjustedBounds = new TSRect();
		}
		
		adjustedBounds.setSize(
			adjustSize(
				relativePosition_X - position_X,
				relativePosition_Y - position_Y,
				null
			)
		);
		
		adjustedBounds.setCenter((position_X + relativePosition_X)/2.0,
								(position_Y + relativePosition_Y)/2.0
								);
		
		return adjustedBounds;
	}
	
	/**
	 * The coordinate arguments are not read here; the result is always the label's current local
	 * size, written into the given TSSize or into a new one when null is passed.
	 */
	public TSSize adjustSize(
				double position_X, double position_Y, 
				double relativePosition_X, double relativePosition_Y, 
				TSSize adjustedSize
			)
	{
		if(adjustedSize == null){
			adjustedSize = new TSSize(getLocalSize());
		}else{
			adjustedSize.setSize(getLocalSize());
		}
		
		return adjustedSize;
	}

	/**
	 * Forwards the two offsets together with the current local width and height to the
	 * five-argument form, which returns the local size.
	 */
	public TSSize adjustSize(double relativePosition_X, double relativePosition_Y, TSSize adjustedSize) 
	{
		return adjustSize(relativePosition_X, relativePosition_Y, getLocalWidth(), getLocalHeight(), adjustedSize);
	}

	/*
	 * @see com.ralrotro.graph.TSGraphObject#isVisible()
	 */
	@Override
	public boolean isVisible(){
		// Only delegates to the parent; kept as an override point for subclasses.
		return super.isVisible();
	}
	
	/*
	 * @see com.ralrotro.graph.TSGraphObject#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible){
		super.setVisible(visible);
	}
	
	/**
	 * Sets the text string for this label.
	 * @param text the text string to be set for this label.
	 */
	public void setText(String text){
		// The text is stored as the object's name, so text changes go through setName and its
		// event.
		setName(text);
	}
	
	/*
	 * @see com.ralrotro.graph.TSGraphObject#setName(Object)
	 */
	@Override
	public void setName(Object name){
		// The old name is read before the update so that both values can be compared and reported.
		// Nothing happens when TSSystem.equals treats them as equal, so repeated identical
		// assignments fire no event.
		Object oldName = getName();
		
		if(!TSSystem.equals(oldName, name)){
			super.setName(name);
			
			TSGraph graph = getOwnerGraph();
			
			if(graph != null){
				if(graph.isFiringEvents()){
					graph.fireEvent(
						new TSDrawingChangeEvent(
							1024L,
							new TSDrawingChangeEventData(this, oldName, name)
						)
					);
				}
			}
		}
	}
	
	/*
	 * @see com.ralrotro.graph.TSGraphComponent#dispose()
	 */
	public void dispose(){
		// An owned label is discarded through its owner when the owner is a TSDEdge or TSDNode;
		// any other owner type leaves the label untouched. An unowned label that is not yet
		// discarded runs onDiscard directly.
		if(isOwned()){
			TSGraphObject owner = getOwner();
			
			if(owner instanceof TSDEdge){
				((TSDEdge)owner).discard(this);
			}else if(owner instanceof TSDNode){
				((TSDNode)owner).discard(this);
			}
		}else if(!isDiscarded()){
			onDiscard(getOwner());
		}
	}
	
	public abstract void ltShiftBounds();

	/**
	 * Assign IDs to components.
	 */
	public long assignIDs(TSGraphObjectTable components, long nextID){
		// A non-negative nextID stores this label under that ID and returns the next one: 5 stores
		// at 5 and returns 6. A negative value stores the label under its existing ID and returns
		// the negative value unchanged.
		if(nextID >= 0){
			components.put(nextID++, this);			
		} else {
			components.put(getID(), this);
		}
		return nextID;
	}
}
