package com.ralrotro.visualization;

import com.ralrotro.common.LinkedDoubleEndedList;

import java.util.Iterator;
import java.util.List;

/**
 * Groups edge endpoints that share an owner and a distance vector.
 * The endpoints are kept in a left and a right item list.
 */
public final class EdgeEndpointGroup {
	    
	    /** The owner of the grouped endpoints. */
	    private final GraphOwner owner;
	    
	    /** The items added on the left side. */
	    private final List leftItems;
	    
	    /** The items added on the right side. */
	    private final List rightItems;
	    
	    /** The distance vector of this group. */
	    private final DistanceVector group;
	    
	    /* The routing direction of this group. */
	    private Direction direction;
	    
	    /**
	     * routeThrough returns this field, so after its first call the field is null unless
	     * addMember sets it.
	     */
	    private ComponentGroup routing;
	    
	    /**
	     * Constructs a new instance.
	     * @param entry the entry to create the group from.
	     */
	    EdgeEndpointGroup(NodeEntry entry) {
	    	this.owner = entry.region;
	    	this.group = entry.label;
	    	this.leftItems  = new LinkedDoubleEndedList();
	    	this.rightItems = new LinkedDoubleEndedList();
	    	this.routing = null;
	    	this.direction = Direction.UNDEFINED;
	    }
	    
	    /**
	     * Tests whether this group matches the other group.
	     * @param group The group to test for matching.
	     * @return True, if the groups match; false otherwise.
	     */
	    public final boolean matches(EdgeEndpointGroup group) {
	    	// A match requires the same owner, by identity, and distance vectors with a finite
	    	// sum.
	    	return (group.owner == this.owner &&
	    			group.group.hasFiniteSum(this.group));
	    }
	    
	    /**
	     * Merges another group into this.
	     * @param pile The group to merge to this
		 * and transfer its items to.
	     */
	    public final void mergeFrom(EdgeEndpointGroup pile) {
	        // Merging a group into itself does nothing. Otherwise the items move to this group and
	        // the other group's lists end up empty.
	        if (pile != this) {
	        	// Transfer the distance vector.
	        	this.group.addVector(pile.group);
	        	for (Iterator itor = pile.leftItems.iterator(); itor.hasNext(); ) {
	        		((GraphKey) itor.next()).transfer(pile, this);
	        	}
	        	pile.leftItems.clear();
	        	for (Iterator itor = pile.rightItems.iterator(); itor.hasNext(); ) {
	        		((GraphKey) itor.next()).transfer(pile, this);
	        	}
	        	pile.rightItems.clear();
	        	
	        }
	    }
	    
	    
	    
        // Adds to the right items if exactly one of opposite and degree == 1 holds, else to the left items.
        final void addItem(GraphKey connector, int degree, boolean opposite) {
    		// ^ binds looser than ==, so this is opposite XOR (degree == 1). With opposite true,
    		// degree 2 goes right and degree 1 goes left.
    		if (opposite ^ degree == 1) {
    			this.rightItems.add(connector);
    		} else {
    			this.leftItems.add(connector);
    		}
        }    

	    /**
	     * Returns the owner of this group.
	     * @return the owner.	     */
	    public final GraphOwner getOwner() {
	    	return this.owner;
	    }
	    
	    /**
	     * Returns the group value.
		 * @return the group.
	     */
	    public final DistanceVector getGroup() {
	    	return this.group;
	    }
	    
	    /**
	     * Returns the leftItems.
	     * @return the leftItems.
	     */
	    public final List getLeftItems() {
	    	return this.leftItems;
	    }
	    
	    /**
	     * Returns the rightItems.
		 * @return the rightItems.
	     */
	    public final List getRightItems() {
	    	return this.rightItems;
	    }

	    public final void addToGroup(DistanceVector preference) {
	    	this.group.addVector(preference);
	    }

		/**
		 * Sets the routing direction of this group.
		 * @param direction the direction to set.
		 */
		public final void setDirection(Direction direction) {
			this.direction = direction;
			// Setting a direction also joins the range for that direction, so each call merges one
			// more range.
			this.routeThrough(ConnectorRouting.rangeFor(direction));
		}
		
		/**
		 * Returns the routing direction of this group.
		 * @return the direction.
		 */
		public final Direction getDirection() {
			return this.direction;
		}

		/**
		 * Sets the component, to which this group belongs.
		 * @param routing the routing to set.
		 */
		public final void setRouting(ComponentGroup routing) {
			this.routing = routing;
		}

		/**
		 * Returns the routing cluster of this group.
		 * @return the routing.
		 */
		public final ComponentGroup getRouting() {
			return this.routing;
		}

		/**
		 * Adds this group to a new component group for the range, or merges
		 * the range into the current component group.
		 * @param range The range to add.
		 * @return the component group of this group.
		 */
		public final ComponentGroup routeThrough(RankRange range) {
			if (this.routing == null) {
				new ComponentGroup(range).addMember(this);
			} else {
				// The range is flipped only for the merge and then flipped back, so the caller's
				// range keeps its direction.
				boolean reverse = range.direction != this.routing.direction;
				if (reverse) {
					range.reverseDirection();
				}
				this.routing.mergeRange(range);
				if (reverse) {
					range.reverseDirection();
				}
			}
			return this.routing;
		}
}
