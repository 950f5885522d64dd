/*
 * Static helpers over layout constraints. The node-list builders check which constraint interface
 * an object implements and copy its nodes into a new list. The two isSupported overloads decide
 * whether a style value accepts a constraint class or instance. getStyleFlag and getStyle
 * translate between style values and flag values. addMatchingNodeToConstraint copies one node into
 * a constraint, using a second constraint to pick the target list. Nothing is stored between
 * calls.
 */
package com.ralrotro.service.layout;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;

import java.util.List;

/**
 * Provides utility methods for layout constraints, such as collecting the
 * nodes of a constraint and detecting the constraint types supported by a
 * layout style.
 */
public class TSLayoutConstraints {

	/**
	 * isSupported and getStyleFlag compare a style against these values with plain equality, and
	 * they also handle the unnamed values 3 and 6.
	 */
	public static final int NO_STYLE = 0;
	public static final int CIRCULAR = 1;
	public static final int HIERARCHICAL = 2;
	public static final int ORTHOGONAL = 4;
	public static final int SYMMETRIC = 8;
	
	/**
	 * The branches are tried in order, so a constraint that implements more than one of these
	 * interfaces contributes only through the first branch that matches. The result is always a
	 * new list, and it is empty for any other constraint type.
	 */
	public static List buildFirstNodeList(final TSConstraint curve){
		List list = new ExtendedLinkedList();
		if (curve instanceof TSHasSingleNodeConstraint){
			TSDNode node = (TSDNode)((TSHasSingleNodeConstraint)curve).getNode();
			// A single-node constraint with no node yields an empty list rather than a list
			// holding null.
			if (node != null) {
				list.add(node);
			}
		}
		else if (curve instanceof TSNodeListConstraint){
			list.addAll(((TSNodeListConstraint)curve).getNodeList());
		}
		else if (curve instanceof TSHasTwoNodeListsConstraint){
			list.addAll(((TSHasTwoNodeListsConstraint)curve).getFirstNodeList());
		}
		return list;
	}
	
	/**
	 * Only two-list constraints have a second list; every other type yields a new empty list.
	 */
	public static List buildSecondNodeList(final TSConstraint curve){
		List list = new ExtendedLinkedList();
		if (curve instanceof TSHasTwoNodeListsConstraint){
			list.addAll(((TSHasTwoNodeListsConstraint)curve).getSecondNodeList());
		}
		return list;
	}
	
	/**
	 * The second list is appended after the first, and no duplicates are removed. A node held in
	 * both lists therefore appears twice. This check runs independently of buildFirstNodeList's
	 * order, so a type that is both single-node and two-list gives its node followed by its second
	 * list.
	 */
	public static List buildAllNodeLists(final TSConstraint curve){
		List list = buildFirstNodeList(curve);
		if (curve instanceof TSHasTwoNodeListsConstraint){
			list.addAll(((TSHasTwoNodeListsConstraint)curve).getSecondNodeList());
		}
		return list;
	}  
	
	/**
	   * Determines if the provided constraint type is supported by the given layout style.
	   * 
	   * @param constraintType Type of the constraint 
	   * @param style The layout style.
	   * @return true if the constraint type is supported
	   */
		public static boolean isSupported(final Class constraintType, final int style) {
			// Any style not matched below stays false. For example, SYMMETRIC (8) and NO_STYLE (0)
			// accept no constraint type.
			boolean result = false;
			// isAssignableFrom also accepts subclasses of each listed type, and
			// Class.isAssignableFrom throws NullPointerException for a null constraintType.
			// ORTHOGONAL is the only style here that accepts TSSeparateGroupConstraint.
			if (style == ORTHOGONAL) {
				result =
					TSOpenGroupConstraint.class.isAssignableFrom(constraintType) ||
				TSClosedGroupConstraint.class.isAssignableFrom(constraintType) ||          
				TSSeparateGroupConstraint.class.isAssignableFrom(constraintType);   
		}
			else if (style == CIRCULAR) {
			// isSupported(TSRouteConstraint.class, CIRCULAR) is false here, while the same call
			// with HIERARCHICAL returns true.
			result =
			TSAlignmentConstraint.class.isAssignableFrom(constraintType) ||
				TSClosedGroupConstraint.class.isAssignableFrom(constraintType) ||          
			TSOpenGroupConstraint.class.isAssignableFrom(constraintType) ||
					TSSeparationConstraint.class.isAssignableFrom(constraintType) || 
					TSSequenceConstraint.class.isAssignableFrom(constraintType) ||
					TSBandFloatingRegionConstraint.class.isAssignableFrom(constraintType);
		}			
			else if (style == HIERARCHICAL) {
				result =
			TSAlignmentConstraint.class.isAssignableFrom(constraintType) ||
			TSPointFixedRegionConstraint.class.isAssignableFrom(constraintType) ||          
			TSSeparationConstraint.class.isAssignableFrom(constraintType) || 
			TSSequenceConstraint.class.isAssignableFrom(constraintType) ||
			TSBandFloatingRegionConstraint.class.isAssignableFrom(constraintType) ||
			TSRouteConstraint.class.isAssignableFrom(constraintType) ||
			TSBundleConstraint.class.isAssignableFrom(constraintType) ||
            TSClosedGroupConstraint.class.isAssignableFrom(constraintType) ||
            TSOpenGroupConstraint.class.isAssignableFrom(constraintType);
		}			
			else if (style == 6) {
				// Style 6 accepts exactly the first five types of the HIERARCHICAL list, without
				// route, bundle or either group constraint.
				result =
			TSAlignmentConstraint.class.isAssignableFrom(constraintType) ||
			TSPointFixedRegionConstraint.class.isAssignableFrom(constraintType) ||          
			TSSeparationConstraint.class.isAssignableFrom(constraintType) || 
			TSSequenceConstraint.class.isAssignableFrom(constraintType) ||
			TSBandFloatingRegionConstraint.class.isAssignableFrom(constraintType);
		}			
			else if (style == 3) {
				// Style 3 is the only value that accepts TSCircleFixedRegionConstraint and
				// TSOnCircleConstraint.
				result =
				TSAlignmentConstraint.class.isAssignableFrom(constraintType) ||
				TSPointFixedRegionConstraint.class.isAssignableFrom(constraintType) ||          
				TSSeparationConstraint.class.isAssignableFrom(constraintType) || 
				TSSequenceConstraint.class.isAssignableFrom(constraintType) ||
				TSBandFloatingRegionConstraint.class.isAssignableFrom(constraintType) ||
				TSCircleFixedRegionConstraint.class.isAssignableFrom(constraintType) ||
				TSOnCircleConstraint.class.isAssignableFrom(constraintType) ||
                TSClosedGroupConstraint.class.isAssignableFrom(constraintType) ||
                TSOpenGroupConstraint.class.isAssignableFrom(constraintType);
			}

		return result;
	}


		/**
		 * Determines if the provided constraint is supported by the given layout style.
		 * 
		 * @param constraint The constraint 
		 * @param style The layout style.
		 * @return true if the constraint is supported
		 */  
		public static boolean isSupported(final TSConstraint constraint, final int style) {
			// For each style this overload accepts the same types as the class overload, so the
			// two lists must be changed together. A null constraint fails every instanceof test
			// and returns false instead of throwing.
			boolean result = false;
			if (style == ORTHOGONAL) {
			
				result =
				constraint instanceof  TSOpenGroupConstraint ||
				constraint instanceof  TSClosedGroupConstraint ||          
				constraint instanceof  TSSeparateGroupConstraint;
		}
			else if (style == CIRCULAR) {
				result =
				constraint instanceof  TSAlignmentConstraint ||
				constraint instanceof  TSClosedGroupConstraint ||          
				constraint instanceof  TSOpenGroupConstraint ||
				constraint instanceof  TSSeparationConstraint ||
				constraint instanceof  TSSequenceConstraint ||
				constraint instanceof  TSBandFloatingRegionConstraint;
		}			
			else if (style == HIERARCHICAL) {
			
				result =
				constraint instanceof  TSAlignmentConstraint ||
				constraint instanceof  TSPointFixedRegionConstraint ||
				constraint instanceof  TSSeparationConstraint ||
				constraint instanceof  TSSequenceConstraint ||
				constraint instanceof  TSBandFloatingRegionConstraint ||
				constraint instanceof  TSRouteConstraint ||
				constraint instanceof  TSBundleConstraint ||
                constraint instanceof  TSOpenGroupConstraint ||
				constraint instanceof  TSClosedGroupConstraint;
		}			
		else if (style == 6) {
			
			result =
			constraint instanceof  TSAlignmentConstraint ||
			constraint instanceof  TSPointFixedRegionConstraint ||
			constraint instanceof  TSSeparationConstraint ||
			constraint instanceof  TSSequenceConstraint ||
			constraint instanceof  TSBandFloatingRegionConstraint;
		}			
		else if (style == 3) {
				result =
				constraint instanceof  TSAlignmentConstraint ||
				constraint instanceof  TSPointFixedRegionConstraint ||
				constraint instanceof  TSSeparationConstraint ||
				constraint instanceof  TSSequenceConstraint ||
				constraint instanceof  TSBandFloatingRegionConstraint ||
				constraint instanceof  TSCircleFixedRegionConstraint ||
				constraint instanceof  TSOnCircleConstraint ||
				constraint instanceof  TSOpenGroupConstraint ||
				constraint instanceof  TSClosedGroupConstraint;
		}
		return result;
	}
	/**
	 * Returns the style flag for the given layout style.
	 * 
	 * @param style The layout style. 
	 * @return  The style flag that corresponds to the given style. 
	 */
	public static int getStyleFlag(final int style) {
		// The mapping runs ORTHOGONAL 4 to 1, CIRCULAR 1 to 2, HIERARCHICAL 2 to 4, and 3 to
		// SYMMETRIC 8. Style 6 and every other value give NO_STYLE 0.
		if (style == ORTHOGONAL) {
			return CIRCULAR;
		} else if (style == CIRCULAR) {
			return HIERARCHICAL;
		} else if (style == HIERARCHICAL) {
			return ORTHOGONAL;
		} else if (style == 3) {
			return SYMMETRIC;
		} else {
			return NO_STYLE;
		}
	}

	/**
	 * getStyle inverts getStyleFlag for its four mapped values, so getStyle(getStyleFlag(4)) is
	 * getStyle(1), which is 4. Flag 0, and so getStyle(getStyleFlag(6)), throws
	 * IllegalArgumentException.
	 */
	public static int getStyle(final int styleFlag) {
		if (styleFlag == CIRCULAR) {
			return ORTHOGONAL;
		} else if (styleFlag == HIERARCHICAL) {
			return CIRCULAR;
		} else if (styleFlag == ORTHOGONAL) {
			return HIERARCHICAL;
		} else if (styleFlag == SYMMETRIC) {
			return 3;
		} else {
		throw new IllegalArgumentException();
	}
}

	/**
	 * Adds the given node to the constraint. For constraints with two node lists,
	 * the node goes into the list that matches the list holding the matching node
	 * in the other constraint.
	 */
	public static void addMatchingNodeToConstraint (
			final TSDNode matchingNode, 
			final TSConstraint constraintToAddTo,
			final TSDNode matchingNodeOnAddedTo, 
			final TSConstraint constraintMatchingAddedTo) {
		// A single-node constraint has its node replaced instead of added to. A constraint
		// matching none of the three branches is left unchanged. The matching arguments are read
		// only in the two-list branch.
		if (constraintToAddTo instanceof TSHasSingleNodeConstraint) {
			((TSHasSingleNodeConstraint)constraintToAddTo).setNode(matchingNode);
		} else if (constraintToAddTo instanceof TSNodeListConstraint) {
			// Only circle fixed region constraints skip a node they already contain; any other
			// node-list constraint gets the node again even if it is already present.
			if (!(constraintToAddTo instanceof TSCircleFixedRegionConstraint) ||
					!((TSNodeListConstraint)constraintToAddTo).containsNode(matchingNode)) {
				((TSNodeListConstraint)constraintToAddTo).addNode(matchingNode);
			}
		} else if (constraintToAddTo instanceof TSHasTwoNodeListsConstraint) {
			// constraintMatchingAddedTo must also implement TSHasTwoNodeListsConstraint, or this
			// cast throws ClassCastException. If matchingNodeOnAddedTo is not in its first list,
			// the node goes to the second list, even when the matching node is in neither list.
			if (((TSHasTwoNodeListsConstraint)constraintMatchingAddedTo).getFirstNodeList().contains(matchingNodeOnAddedTo)) {
				((TSHasTwoNodeListsConstraint)constraintToAddTo).addNodeToFirstList(matchingNode);
			} else {
				((TSHasTwoNodeListsConstraint)constraintToAddTo).addNodeToSecondList(matchingNode);
			}
		}
	}
}
