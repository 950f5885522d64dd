package com.ralrotro.application.swing.preference;

import com.ralrotro.application.swing.dialog.TSDoubleField;
import com.ralrotro.application.swing.dialog.TSIntegerField;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Builds the editors and renderer for preference tree cells. Every component takes the
 * "Tree.textBackground" color so it blends into the tree row.
 */
class TSEPreferenceDialogTreeCellUIFactory
{
  /**
   * Creates a configured panel. The panel has a left-aligned flow layout with no vertical and horizontal gaps.
   *
   * @return the newly created panel
   */
  static JPanel createPanel()
  {
    // Zero gaps keep the child editors flush against each other and against the cell edges, so the
    // panel is no taller than its tallest child.
    JPanel leaf_panel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
    leaf_panel.setBackground( UIManager.getColor( "Tree.textBackground" ) );
    return leaf_panel;
  }

  /**
   * Creates a configured check box with no margin and the tree background color.
   *
   * @return the newly created checkbox
   */
  static JCheckBox createCheckBox()
  {
    JCheckBox ret_val = new JCheckBox();
    // Without the default margin the check box fits within the tree row height.
    ret_val.setMargin( new Insets( 0, 0, 0, 0 ) );
    ret_val.setBackground( UIManager.getColor( "Tree.textBackground" ) );
    return ret_val;
  }

  /**
   * Creates a configured combo box with custom height. The combo box contains option names.
   *
   * @param optionNames
   *           the names of the various supported options in this selection box
   * @param height
   *           the custom height
   * @return the newly created combo box
   */
  static JComboBox createComboBox( String[] optionNames, int height )
  {
    JComboBox ret_val = new JComboBox( optionNames );
    ret_val.setBackground( UIManager.getColor( "Tree.textBackground" ) );
    // Keeps the width the combo box computed from its item names and forces only the height, so it
    // matches the given row height.
    ret_val.setPreferredSize( new Dimension( ret_val.getPreferredSize().width, height ) );
    return ret_val;
  }

  /**
   * Creates a configured tree cell renderer. The tree cell renderer sets specific icons and the background color of the
   * tree.
   *
   * @return the newly created tree cell renderer
   */
  static DefaultTreeCellRenderer createTreeCellRenderer()
  {
    DefaultTreeCellRenderer ret_val = new DefaultTreeCellRenderer();
    ret_val.setBackground( UIManager.getColor( "Tree.textBackground" ) );
    // These resource paths are relative to this class's package, so the images folder must sit
    // beside this class.
    ret_val.setOpenIcon( new ImageIcon( TSEPreferenceDialogTreeCellUIFactory.class.getResource( "images/arrow.down.png" ) ) );
    ret_val.setClosedIcon( new ImageIcon( TSEPreferenceDialogTreeCellUIFactory.class.getResource( "images/arrow.right.png" ) ) );
    ret_val.setLeafIcon( new ImageIcon( TSEPreferenceDialogTreeCellUIFactory.class.getResource( "images/item.png" ) ) );
    return ret_val;
  }

  /*
   * Creates a configured integer field with custom height, minimum value and maximum value. The integer field is for user to
   * enter integral numbers.
   *
   * @param height
   *           the custom height
   * @param minimum_value
   *           the minimum value allowed in this integer field
   * @param maximum_value
   *           the maximum value allowed in this integer field
   * @return the newly created integer field
   */
  static JTextField createIntegerField( int height, int minimum_value, int maximum_value )
  {
    TSIntegerField ret_val = new TSIntegerField( 10, minimum_value, maximum_value );
    ret_val.setBackground( UIManager.getColor( "Tree.textBackground" ) );
    // As with the combo box, the computed width is kept and only the height is forced.
    ret_val.setPreferredSize( new Dimension( ret_val.getPreferredSize().width, height ) );
    return ret_val;
  }

  /*
   * Creates a configured double field with custom height, minimum value and maximum value. The double field is for user to
   * enter floating point numbers.
   *
   * @param height
   *           the custom height
   * @param minimum_value
   *           the minimum value allowed in this double field
   * @param maximum_value
   *           the maximum value allowed in this double field
   * @return the newly created double field
   */
  static JTextField createDoubleField( int height, double minimum_value, double maximum_value )
  {
    TSDoubleField ret_val = new TSDoubleField( 10, minimum_value, maximum_value );
    ret_val.setBackground( UIManager.getColor( "Tree.textBackground" ) );
    ret_val.setPreferredSize( new Dimension( ret_val.getPreferredSize().width, height ) );
    return ret_val;
  }

}
