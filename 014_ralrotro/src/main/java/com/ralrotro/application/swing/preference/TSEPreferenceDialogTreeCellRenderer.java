/*
 * Draws each preference tree row as a new panel holding a shared label renderer and, for boolean
 * items, a check box. Inner nodes show only their name; numeric and multiple-value leaves show
 * their name, a colon and the current value as plain text, while changing them is left to a cell
 * editor. The one DefaultTreeCellRenderer is moved into each new panel and reconfigured on every
 * call, so its state reflects only the row drawn last.
 */
package com.ralrotro.application.swing.preference;

import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class TSEPreferenceDialogTreeCellRenderer
  implements TreeCellRenderer
{
  
  private DefaultTreeCellRenderer renderer = 
                                           TSEPreferenceDialogTreeCellUIFactory.createTreeCellRenderer();
  
  protected TSEResourceBundleWrapper labelsBundle;

  public TSEPreferenceDialogTreeCellRenderer()
    {
    labelsBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
    }


  public Component getTreeCellRendererComponent(JTree t,      
                                                Object value,                         
                                                boolean isSelected,                    
                                                boolean expanded,                         
                                                boolean leaf,                         
                                                int row,
                                                boolean hasFocus)
  {

    // Values other than DefaultMutableTreeNode get no component at all; those that pass must hold
    // a preference node item as their user object.
    if (!(value instanceof DefaultMutableTreeNode))
		{
      return null;
		}

    String str = null;
 
    JPanel panel = TSEPreferenceDialogTreeCellUIFactory.createPanel();

    TSPreferenceNodeItem nodeItem = (TSPreferenceNodeItem)((DefaultMutableTreeNode)value).getUserObject();

    // This means that it isn't a leaf and thus it isn't an item with a
    // widget to interact with
    if ( !leaf )
      {
      //Set the field as just a simple text field.
	    renderer.getTreeCellRendererComponent(t, nodeItem.getDisplayName(),
                                              isSelected, expanded, leaf, row,
                                              hasFocus);
	    panel.add(renderer);

	    return panel;
		 	}
    else if (nodeItem instanceof TSBooleanPreferenceNodeItem)
      {
      TSBooleanPreferenceNodeItem pone = (TSBooleanPreferenceNodeItem)nodeItem;

      str = nodeItem.getDisplayName();

      // Leaf rows are drawn without the focus highlight whatever hasFocus is; only inner nodes
      // pass it through.
      renderer.getTreeCellRendererComponent(t,str, isSelected, expanded,
			                                      leaf, row, false);

      // Place a checkbox in this type of node
      JCheckBox cb = TSEPreferenceDialogTreeCellUIFactory.createCheckBox();
      
      // The check box only mirrors the item's flag; clicks on it do nothing here and are handled
      // by whatever cell editor the tree uses.
      cb.setSelected(pone.isPreferenceSelected());

      // The label position must already be set; LEFT puts the label before the check box, any
      // other value after it.
      if(pone.getLabelPosition().equals(TSBooleanPreferenceNodeItem.LEFT))
        {
        panel.add(renderer);
        panel.add(cb);
        }  
      else
        {
		    panel.add(cb);
        panel.add(renderer) ;
        }
    	}
    // Show the selected value as text in this type of node
    else if (nodeItem instanceof TSMultipleValuePreferenceNodeItem)
    	{
			TSMultipleValuePreferenceNodeItem mvpnItem =
																						(TSMultipleValuePreferenceNodeItem)nodeItem;

      // The text is the name, the bundle's colon text, a space, the selected value name and a
      // trailing space.
      String newText = mvpnItem.getDisplayName() + labelsBundle.getString("Colon") +
                       " " + mvpnItem.getSelectedValueName() + " ";

	    renderer.getTreeCellRendererComponent(t, newText, isSelected, 
                                            expanded, leaf, row, false) ;
    
	    panel.add(renderer);
		}
  	else if (nodeItem instanceof TSIntegerPreferenceNodeItem)
  		{
		  TSIntegerPreferenceNodeItem spNodeItem =
			                                      (TSIntegerPreferenceNodeItem)nodeItem;

      // Same layout as the multiple-value row, with the stored integer in place of a value name.
      String newText = spNodeItem.getDisplayName() + labelsBundle.getString("Colon") +
                       " " + spNodeItem.getValue() + " ";

		  renderer.getTreeCellRendererComponent(t, newText, isSelected,
                                            expanded, leaf, row, false);

			panel.add(renderer);
		  }
    else if (nodeItem instanceof TSDoublePreferenceNodeItem)
      {
		  TSDoublePreferenceNodeItem tfNodeItem =
			                                      (TSDoublePreferenceNodeItem)nodeItem;

      String newText = tfNodeItem.getDisplayName() + labelsBundle.getString("Colon") +
                       " " + tfNodeItem.getValue() + " ";

		  renderer.getTreeCellRendererComponent(t, newText, isSelected,
                                            expanded, leaf, row, false);

			panel.add(renderer);
		  }

    // Leaf branches return the filled panel here; a leaf of any other item type returns a panel
    // with nothing in it.
    return panel;
  }
}
