/*
 * Adapts the node classes to a tree table. Structure calls cast each node to WAVETreeNode and
 * delegate to its cached getChildren, while column values are chosen by node type. The root node,
 * built from the four filters in the constructor, starts the whole lazy build.
 */
package com.DORTAFEN.WAVE.application.subclasses.TreeTable;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

@Copyright(value="Licensed Materials - Property of Sample Vendor 0000-XX0 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVEUserTreeModel extends AbstractTreeTableModel { 
	
	protected final String[] cNames= {"Name", "System Name", "Type", "Entry", "Control"};
	/**
	 * Shared by every instance and filled only by the first constructor call, since later calls
	 * see a non-empty list; its order must match cNames.
	 */
	protected static final ArrayList<Class<? extends Object>> cTypes = new ArrayList<Class<? extends Object>>();
    public static final Integer ZERO = 0;

    public WAVEUserTreeModel(String usernameFilter, String projectFilter, String LANFilter, String DASDGroupFilter) {
        super(new WAVETreeNodeRoot(usernameFilter, projectFilter, LANFilter, DASDGroupFilter));
        if (cTypes.size() == 0) {
        	// Column 0, the tree column, reports the TreeTableModel interface as its class instead
        	// of a value type.
        	cTypes.add(com.DORTAFEN.WAVE.application.subclasses.TreeTable.TreeTableModel.class);
        	cTypes.add(java.lang.String.class);
        	cTypes.add(java.lang.String.class);
        	cTypes.add(java.lang.String.class);
        	cTypes.add(java.lang.String.class);
        }
    }
	
	/**
	 * Any node passed in must be a WAVETreeNode, or the cast throws.
	 */
	protected Object[] getChildren(Object node) {
		WAVETreeNode tmpNode = (WAVETreeNode)node;
		return tmpNode.getChildren();
	}
	
	@Override
	public int getChildCount(Object node) {
		Object[] children = getChildren(node);
	    return (children == null) ? 0 : children.length;
	} 
	
	@Override
	public Object getChild(Object node, int i) {
		return getChildren(node)[i];
	}
	
	@Override
	public boolean isLeaf(Object node) {
		// Only permission nodes are leaves, so a user with no rows still counts as a branch.
		if(node instanceof WAVETreeNodeUserPermission) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int getColumnCount() { 
		return cNames.length;
	}
	
	@Override
	public String getColumnName(int column) { 
		return cNames[column]; 
	}
	
	@Override
	public Class<?> getColumnClass(int column) { 
		return cTypes.get(column); 
	}
	
	@Override
	public Object getValueAt(Object node, int column) {
		//Root Node
		if(node instanceof WAVETreeNodeRoot) {
			if(column == 0) {
				return "Users";
			} else {
				return "";
			}
		} else if(node instanceof WAVETreeNodeUser){
			WAVETreeNodeUser tmpNode = (WAVETreeNodeUser)node;
			switch(column) {
			case 0:
				return tmpNode.currUser.getName();
			default:
				return "";
			}
		} else if(node instanceof WAVETreeNodeUserPermission) {
			// Permission rows leave column 0 empty and fill columns 1 to 4 from the descriptor;
			// any other column, or a node of another type, yields null.
			WAVETreeNodeUserPermission tmpNode = (WAVETreeNodeUserPermission)node; 
			switch(column) {
			case 0:
				return "";
			case 1:
				return tmpNode.currPerm.getEntrySystemName();
			case 2:
				return tmpNode.currPerm.getEntryType();
			case 3:
				return tmpNode.currPerm.getEntryValue();
			case 4:
				return tmpNode.currPerm.getEntryAllowedPermissions();
			default:
				break;
			}
		}
		return null;
	}
}
