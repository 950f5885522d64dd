package com.ralrotro.application.swing.preference;

import com.ralrotro.util.TSVector;

import java.util.List;

/**
 * TSNonLeafPreferenceNodeItem class is a model for a preference tree's non-leaf node.
 * <p>
 * It reflects properties which do not have values but are superset of other preference properties.
 * </p>
 */
public class TSNonLeafPreferenceNodeItem extends TSPreferenceNodeItem
{
  private static final long serialVersionUID = 1L;
  private List childrenNodeItems;

  public TSNonLeafPreferenceNodeItem()
  {
    // Children keep insertion order. There is no duplicate check and no parent link is kept.
    childrenNodeItems = new TSVector();
  }

  /**
   * Returns all its known children (all children will be preference items, be it leaf node or non-leaf node).
   *
   * @return A list of preference items
   */
  public List getChildrenNodeItems()
  {
    // Returns the live list, so callers can change the children directly.
    return childrenNodeItems;
  }

  /**
   * Adds a child node item to this non-leaf node item.
   *
   * @param node_item
   *           the child node item to add
   */
  public void addChildNodeItem( TSPreferenceNodeItem node_item )
  {
    childrenNodeItems.add( node_item );
  }

}
