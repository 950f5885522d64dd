/*
 * Edits one preference tree row at a time by building a fresh panel of a label plus a widget
 * chosen by the node item's type: a check box for boolean items, a combo box for multiple-value
 * items, and an integer or double text field for numeric items. Widget events flow into
 * actionPerformed, which writes the new value straight into the node item, ends editing and
 * enables the preference panel's buttons. Text fields are written back through commitValue, which
 * converts the field's text and may ask the user to confirm invalid input. The editor keeps one
 * label renderer and the current node item across calls, so only the most recently built editor is
 * live.
 */
package com.ralrotro.application.swing.preference;

import com.ralrotro.application.swing.dialog.TSDoubleField;
import com.ralrotro.application.swing.dialog.TSIntegerField;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

public class TSEPreferenceDialogTreeCellEditor extends AbstractCellEditor
  implements ActionListener, CaretListener, TreeCellEditor {
  
	private static final long serialVersionUID = 1L;

	/**
	 * Widgets of the current editor; at most one is non-null after getTreeCellEditorComponent, and
	 * actionPerformed tells them apart by comparing the event source with each.
	 */
	protected JCheckBox checkBox;

  protected JComboBox comboBox;

	protected JTextField textField;
  
  /**
   * One renderer instance serves as the label in every editor panel, so each edit call
   * reconfigures it and commits update its text in place.
   */
  private DefaultTreeCellRenderer renderer; 

  
  /**
   * Item of the row being edited; it is changed in place and is also what getCellEditorValue
   * returns.
   */
  private TSPreferenceNodeItem nodeItem; 
  
  private JPanel panel;

  protected TSEResourceBundleWrapper labelsBundle;

  
  private TSPreferencePanel preferencePanel;
  
  /**
   * Constructor
   * 
   */
  public TSEPreferenceDialogTreeCellEditor (  
  		 TSPreferencePanel preferencePanel) 
  {
    super();
  		
    this.preferencePanel = preferencePanel;
		 	
    renderer = TSEPreferenceDialogTreeCellUIFactory.createTreeCellRenderer();
    
    labelsBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
  }

  	
  public Component getTreeCellEditorComponent( JTree tree,
                                               Object value,
                                               boolean isSelected,
                                               boolean expanded,
                                               boolean leaf,
                                               int row )
  {
    // Clearing the old widgets first keeps actionPerformed and commitValue from reacting to a
    // widget left over from a previously edited row.
    checkBox = null;
	  textField = null;
    comboBox = null;
    panel = null;

    panel = TSEPreferenceDialogTreeCellUIFactory.createPanel();
    
    // The tree value must be a DefaultMutableTreeNode whose user object is a preference node item,
    // or the casts throw ClassCastException.
    nodeItem = (TSPreferenceNodeItem)((DefaultMutableTreeNode)value).getUserObject();
  
    String str = null;

    // Inner nodes have no value to edit, so they get only their name, drawn as selected.
    if ( !leaf )
      {
      renderer.getTreeCellRendererComponent( tree,
                                             nodeItem.getDisplayName(),
                                             true,
                                             expanded,
                                             leaf,
                                             row,
                                             false );
	    panel.add(renderer);

	    return panel;
    	}
    else if ( nodeItem instanceof TSBooleanPreferenceNodeItem )
      {
	    TSBooleanPreferenceNodeItem cb = (TSBooleanPreferenceNodeItem)nodeItem;
                
      str = nodeItem.getDisplayName();
      
      renderer.getTreeCellRendererComponent( tree,
                                             str,
                                             true,
                                             expanded,
                                             leaf,
                                             row,
                                             true );

      checkBox = TSEPreferenceDialogTreeCellUIFactory.createCheckBox( );

      checkBox.setSelected(cb.isPreferenceSelected());

      // The item's label position must already be set, since it is compared with LEFT; LEFT puts
      // the label before the check box, any other value puts it after.
      if(cb.getLabelPosition().equals(TSBooleanPreferenceNodeItem.LEFT))
        {
        panel.add(renderer);
		    panel.add(checkBox);
      	}
      else
      	{
		    panel.add(checkBox);
        panel.add(renderer);
      	}
      
      checkBox.addActionListener(this);
    	}
    else if (nodeItem instanceof TSMultipleValuePreferenceNodeItem)
    	{
			TSMultipleValuePreferenceNodeItem mvpnItem =
																						(TSMultipleValuePreferenceNodeItem)nodeItem;
    	
    	str = nodeItem.getDisplayName();

    	// The combo box takes the row's height so the edited row keeps the size it had when
    	// rendered.
    	comboBox = TSEPreferenceDialogTreeCellUIFactory.createComboBox( 
																				mvpnItem.getValueNames(),
																				tree.getRowBounds(row).height);

    	comboBox.setSelectedIndex(mvpnItem.getSelectedIndex());
	  
	    comboBox.addActionListener(this);

      renderer.getTreeCellRendererComponent(tree, str + ":", true, expanded, leaf,
			                                      row, true);

	    panel.add(renderer) ;
		  panel.add(comboBox);
			comboBox.addActionListener(this);
 	  	}
    else if (nodeItem instanceof TSIntegerPreferenceNodeItem)
      {
		  TSIntegerPreferenceNodeItem spNodeItem = (TSIntegerPreferenceNodeItem)nodeItem;
      
		  str = nodeItem.getDisplayName();
  
		  // The field receives the item's range; its validity and range status are read back in
		  // commitValue.
		  textField = TSEPreferenceDialogTreeCellUIFactory.createIntegerField(
																																	tree.getRowBounds(row).height,
																																	spNodeItem.getMinValue(),
																																	spNodeItem.getMaxValue());

			textField.setText(""+ spNodeItem.getValue());

      renderer.getTreeCellRendererComponent(tree, str + ":", true, expanded, leaf,
			                                      row, true);

	    panel.add(renderer) ;
		  panel.add(textField);
			textField.addActionListener(this);
			textField.addCaretListener(this);
      }
    else if (nodeItem  instanceof TSDoublePreferenceNodeItem)
      {
		  TSDoublePreferenceNodeItem tfNodeItem = (TSDoublePreferenceNodeItem)nodeItem;
      
		  str = nodeItem.getDisplayName();

			textField = TSEPreferenceDialogTreeCellUIFactory.createDoubleField(
																																 tree.getRowBounds(row).height,
                                                                 tfNodeItem.getMinValue(),
                                                                 tfNodeItem.getMaxValue());

			textField.setText(""+ tfNodeItem.getValue());

      renderer.getTreeCellRendererComponent(tree, str + ":", true, expanded, leaf,
			                                      row, true);

	    panel.add(renderer) ;
		  panel.add(textField); 
			textField.addActionListener(this);  
	  }           		  	

    // A leaf item of none of the four handled types gets a panel with nothing in it.
    return panel;
  }
   
  

	public void cancelCellEditing()
  {
    if (textField != null)
      {
      textField.setText(textField.getText());
      // Cancelling still commits the text field's number, without the confirmation dialog, so a
      // typed value reaches the item even when editing is cancelled.
      commitValue(false);
      }
    
    super.cancelCellEditing();	  
  }

  
  public Object getCellEditorValue() 
  {
    // The edited item itself is the editor value; its fields were already changed in place.
    return nodeItem; 
  }


	public void actionPerformed(ActionEvent e)
  {
    //Someone clicked on a checkbox,
    //its state has changed.
    if (e.getSource() == checkBox)
      {
      TSBooleanPreferenceNodeItem b = (TSBooleanPreferenceNodeItem)nodeItem;
	    // The flag is toggled rather than read from the check box, so each click flips it once;
	    // this matches the box because the box started from the item's own value.
	    b.setPreferenceSelected(!b.isPreferenceSelected());
      }
    else if (e.getSource() == comboBox)
      {
      TSMultipleValuePreferenceNodeItem cn = (TSMultipleValuePreferenceNodeItem)nodeItem;
      cn.setSelectedIndex(comboBox.getSelectedIndex());
      // The label is updated to show the name, the bundle's colon text and the newly selected
      // value name.
      renderer.setText(cn.getDisplayName() + labelsBundle.getString("Colon") +
                       cn.getSelectedValueName());
    	}
    else if (e.getSource() == textField)
    	{
      commitValue(false);
    	}
    
	  // Every widget event ends editing at once and then enables the panel's buttons so the change
	  // can be applied.
	  stopCellEditing();
		preferencePanel.activateButtons();
  }


	public void caretUpdate(CaretEvent e)
  {  	
  	// Any caret movement in the field counts as a possible change and enables the buttons before
  	// the text is committed.
  	preferencePanel.activateButtons();
	}


	boolean commitValue(boolean applyPressed)
  	{     
		boolean retVal = true;
    
    if (nodeItem instanceof TSIntegerPreferenceNodeItem)
      {
      TSIntegerField tf = (TSIntegerField)textField;
		  TSIntegerPreferenceNodeItem sn = (TSIntegerPreferenceNodeItem)nodeItem;
      
		  // The field's text is converted to a number and back to a string, and the item's
		  // setValue decides whether to accept it.
		  sn.setValue (""+ tf.getTextAsInteger() );

      //Ask the user for confirmation if an OK or Apply button has been pressed
      //and the combined validity status and range status of the TSIntegerField
      //or TSDoubleField show an invalid value. If there is a need to maintain
      //the text field open, the value returned by the method should be false.
      if ( (tf.getValidityStatus() != 0 ||
				    tf.getRangeStatus() != 4 ) && 
         applyPressed == true )
      	{
		  	retVal = confirmInvalidValues();
      	}

      // The label shows the item's stored value after the attempt, so a rejected entry shows the
      // value the item kept.
      renderer.setText(sn.getDisplayName() + labelsBundle.getString("Colon") +
                       sn.getValue());
      }
    else if (nodeItem  instanceof TSDoublePreferenceNodeItem)
      {
      TSDoubleField tf = (TSDoubleField)textField;
      TSDoublePreferenceNodeItem sn = (TSDoublePreferenceNodeItem)nodeItem;
      
		  // The double item parses the string and keeps it only if minValue <= value <= maxValue;
		  // with a range of 0 to 10 and a stored 5, typing 12 leaves 5 in place.
		  sn.setValue (""+ tf.getTextAsDouble() );

      //Ask the user for confirmation if an OK or Apply button has been pressed
      //and the combined validity status and range status of the TSIntegerField
      //or TSDoubleField show an invalid value. If there is a need to maintain
      //the text field open, the value returned by the method should be false.
      if (( tf.getValidityStatus() != 0 ||
				    tf.getRangeStatus() != 4)  && 
        applyPressed == true )
      	{
	  		retVal = confirmInvalidValues();
      	}

      renderer.setText(sn.getDisplayName() + labelsBundle.getString("Colon") +
                       sn.getValue());
    	}

    // Returns false only when the user answers No in the confirmation dialog; with applyPressed
    // false no dialog is shown and the result is true.
    return retVal;
  	}

	/**
	 * Asks the user whether to continue after invalid values were reverted.
	 *
	 * @return false if the user chose not to continue.
	 */
	private boolean confirmInvalidValues()
  	{
		boolean retVal = true;
		// No dialog appears while no editor panel has been built, and only an explicit No gives
		// false, so closing the dialog counts as continuing.
		if ( panel != null && JOptionPane.showConfirmDialog(preferencePanel,
			labelsBundle.getStringSafely("There_were_invalid_values_entered._Invalid_values_have_been_reverted_to_the_valid_values.\nContinue?"),
			"",
			JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION )
    	{
			retVal = false;
    	}

		return retVal;
	}
}
