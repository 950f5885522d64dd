/*
 * Shows a dialog for browsing custom attributes: a single-selection list on the left and, on the
 * right, a card panel that switches between a placeholder and a read-only details view. Clicking a
 * row looks up its descriptor in the table model, fills the name, comment, default value and
 * possible-values table, then shows the details card. Right-clicking a row builds a popup menu
 * from a one-element descriptor list. The dialog registers with the event manager for add, update
 * and delete events on guest attributes. Each callback refreshes the model, restores the
 * previously selected row and redraws the details panel.
 */
package com.DORTAFEN.WAVE.application.frames.customAttributes;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.actions.CustomAttributesActions.WAVECustomAttributeAddAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.CustomAttributeTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class CustomAttributeManagerFrame extends WAVEDialogFrame{
	private static final long serialVersionUID = 1L;

	/**
	 * Card keys for selectedAttributePanel's CardLayout; the same strings are used when adding the
	 * cards and when calling show.
	 */
	public static final String PANEL_NO_ATTRIBUTE = "noAttribute";
	public static final String PANEL_ATTRIBUTE_SELECTED = "attributeSelected";

	/**
	 * Backs attributeTable; getDescAt turns a row index into the descriptor used by the click
	 * handler, the popup and the change callbacks.
	 */
	CustomAttributeTableModel attributeModel = new CustomAttributeTableModel();
	WAVEUneditableTable attributeTable = new WAVEUneditableTable(attributeModel);

	/**
	 * Host for the two cards; its layout is replaced with a CardLayout in initialize, and every
	 * later show call casts getLayout() back to CardLayout.
	 */
	JPanel selectedAttributePanel = new JPanel();
	JTextField attributeNameTF = WAVETextFieldFactory.createTextField();
	JTextField attributeDefaultValueTF = WAVETextFieldFactory.createTextField(20);
	JTextField attributeCommentTF = WAVETextFieldFactory.createTextField();
	/**
	 * One-column model of possible values, created in initialize and refilled from scratch by
	 * populateDetailsPanel on every selection or change event.
	 */
	DefaultTableModel attributeValueModel;
	WAVEUneditableTable attributeValueTable;

	/**
	 * initialize runs before the three registrations, so the table and card panel exist before any
	 * change callback can touch them.
	 */
	public CustomAttributeManagerFrame(){
		super(null,"Custom Attribute Manager", 650,400, false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.shouldDisplayProgInfo(false);
		initialize();
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
	}

	@Override
	public void dispose(){
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		super.dispose();
	}

	/**
	 * Builds the dialog layout: the attribute list and Add button go WEST, and the card panel goes
	 * CENTER and takes the remaining width.
	 */
	private void initialize(){

		JPanel attributePanel = new JPanel(new BorderLayout(5,5));
		attributePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Existing Attributes"));
		attributePanel.setPreferredSize(new Dimension(200,100));
		attributePanel.add(new JScrollPane(attributeTable), BorderLayout.CENTER);
		JButton addAttributeButton = new JButton(new WAVECustomAttributeAddAction());
		JPanel addAttributeButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		addAttributeButtonPanel.add(addAttributeButton);
		attributePanel.add(addAttributeButtonPanel,BorderLayout.SOUTH);
		this.getContentPane().add(attributePanel, BorderLayout.WEST);

		attributeTable.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
				super.mouseClicked(e);
				// The row under the pointer is used directly, without converting it to a model
				// index, and the result is passed to populateDetailsPanel before switching to the
				// details card.
				int row = attributeTable.rowAtPoint(e.getPoint());
				CustomAttributeDescriptor currDesc = attributeModel.getDescAt(row);
				populateDetailsPanel(currDesc);
				CardLayout selectedAttrPanelLayout = (CardLayout)selectedAttributePanel.getLayout();
				selectedAttrPanelLayout.show(selectedAttributePanel, PANEL_ATTRIBUTE_SELECTED);
			}

			@Override
			public void mousePressed(MouseEvent e){
				super.mousePressed(e);
				// The popup trigger is checked on both press and release because platforms differ
				// on which of the two events reports isPopupTrigger.
				if (e.isPopupTrigger())
					showSubMenu(e);
			}

			@Override
			public void mouseReleased(MouseEvent e){
				super.mouseReleased(e);
				if (e.isPopupTrigger())
					showSubMenu(e);
			}

			// Builds and shows the context menu for the row under the pointer, using the event's
			// coordinates relative to the table.
			private void showSubMenu(MouseEvent e){
				// With zero or one row selected, selection moves to the clicked row so the menu
				// and the highlight agree; under SINGLE_SELECTION the count never exceeds one.
				if ((attributeTable.getSelectedRowCount() == 0) || (attributeTable.getSelectedRowCount() == 1))
					attributeTable.getSelectionModel().setSelectionInterval(attributeTable.rowAtPoint(e.getPoint()), attributeTable.rowAtPoint(e.getPoint()));

				int row = attributeTable.rowAtPoint(e.getPoint());
				CustomAttributeDescriptor tmpDesc = attributeModel.getDescAt(row);
				// A null descriptor means the pointer is not over a mapped row, so no menu is
				// shown.
				if (tmpDesc != null){
					List<CustomAttributeDescriptor> descriptorList = new ArrayList<CustomAttributeDescriptor>();
					descriptorList.add(tmpDesc);
					JPopupMenu menu = WAVEMenus.getInstance().getPopupForWAVECustomAttributes(descriptorList);
					menu.show(attributeTable, e.getX(), e.getY());
				}
			}
		});

		// Renders every cell in the first column with the attribute icon.
		attributeTable.getColumn(attributeTable.getColumnName(0)).setCellRenderer(new IconCellRenderer(WAVEImageManager.getInstance().getImageForName("Custom_attribute_manager_action_icon")));
		// Single selection keeps getSelectedRow meaningful for the change callbacks, which restore
		// exactly one row.
		attributeTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		selectedAttributePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Attribute Details"));
		CardLayout selectedAttrPanelLayout = new CardLayout();
		selectedAttributePanel.setLayout(selectedAttrPanelLayout);

		FadingPanel noAttributeSelectedPanel = new FadingPanel("Select Attribute From the Left");
		noAttributeSelectedPanel.showText();
		selectedAttributePanel.add(noAttributeSelectedPanel, PANEL_NO_ATTRIBUTE);

		JPanel detailsPanel = new JPanel(new BorderLayout(5,5));
		JPanel basicDetPanel = new JPanel(new BorderLayout(5,5));
		basicDetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General Details"));
		// Two-row grids for labels and fields; the two add orders must match so each label lines
		// up with its field.
		JPanel basicDetLabelPanel = new JPanel(new GridLayout(2,1,5,5));
		basicDetLabelPanel.add(new JLabel("Attribute Name:"));
		basicDetLabelPanel.add(new JLabel("Attribute Comment:"));
		basicDetPanel.add(basicDetLabelPanel, BorderLayout.WEST);

		JPanel basicDetFieldPanel = new JPanel(new GridLayout(2,1,5,5));
		basicDetFieldPanel.add(attributeNameTF);
		basicDetFieldPanel.add(attributeCommentTF);
		basicDetPanel.add(basicDetFieldPanel,BorderLayout.CENTER);

		detailsPanel.add(basicDetPanel, BorderLayout.NORTH);

		JPanel attributeValuePanel = new JPanel(new BorderLayout(5,5));
		attributeValuePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Attribute Values"));
		JPanel defaultValuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		defaultValuePanel.add(new JLabel("Default Value:"));
		defaultValuePanel.add(attributeDefaultValueTF);
		attributeValuePanel.add(defaultValuePanel, BorderLayout.NORTH);

		String[] cols = {"Possible Value"};
		attributeValueModel = new DefaultTableModel(cols,0);
		attributeValueTable = new WAVEUneditableTable(attributeValueModel);
		attributeValueTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		attributeValueTable.getColumn(attributeValueTable.getColumnName(0)).setCellRenderer(new IconCellRenderer(WAVEImageManager.getInstance().getImageForName("bullet_add")));
		attributeValuePanel.add(new JScrollPane(attributeValueTable), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		attributeValuePanel.add(buttonPanel, BorderLayout.SOUTH);

		detailsPanel.add(attributeValuePanel,BorderLayout.CENTER);

		selectedAttributePanel.add(detailsPanel, PANEL_ATTRIBUTE_SELECTED);
		// Starts on the placeholder card until a row is clicked.
		selectedAttrPanelLayout.show(selectedAttributePanel, PANEL_NO_ATTRIBUTE);
		this.getContentPane().add(selectedAttributePanel, BorderLayout.CENTER);

		// The fields only display the selected descriptor; editing is disabled and nothing reads
		// them back.
		attributeNameTF.setEnabled(false);
		attributeDefaultValueTF.setEnabled(false);
		attributeCommentTF.setEnabled(false);
	}

	/**
	 * Overwrites all detail widgets from one descriptor; the descriptor must be non-null.
	 */
	private void populateDetailsPanel(CustomAttributeDescriptor currDesc){

		attributeNameTF.setText(currDesc.getName());
		attributeCommentTF.setText(currDesc.getComment());
		attributeDefaultValueTF.setText(currDesc.getDefaultValue());
		// Clears the old rows first so values from a previously shown attribute don't remain.
		attributeValueModel.setRowCount(0);
		// Possible values are stored as one semicolon-separated string, so "red;green;blue"
		// becomes three rows. String.split drops trailing empty pieces, so "red;green;" gives two
		// rows.
		String[] newValues = currDesc.getPossibleValues().split(";");
		for(int i = 0; i < newValues.length; i++){
			String newValue = newValues[i];
			Vector<String> newRow = new Vector<String>();
			newRow.add(newValue);
			attributeValueModel.addRow(newRow);
		}
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {

		// The selection is captured before the refresh because a full data-changed event makes
		// JTable clear its selection.
		int selRow = attributeTable.getSelectedRow();

		fireTableDataChanged();

		// A value of -1 means nothing was selected, so the placeholder card stays as it is.
		if (selRow > -1){
			attributeTable.getSelectionModel().setSelectionInterval(selRow, selRow);
			CustomAttributeDescriptor currDesc = attributeModel.getDescAt(selRow);
			populateDetailsPanel(currDesc);
			CardLayout selectedAttrPanelLayout = (CardLayout)selectedAttributePanel.getLayout();
			selectedAttrPanelLayout.show(selectedAttributePanel, PANEL_ATTRIBUTE_SELECTED);		
		}
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {

		// Converts the view index to a model index before the refresh, so the descriptor lookup
		// below uses model order.
		int selRow = attributeTable.getSelectedRow();
		int modelRow = attributeTable.convertRowIndexToModel(selRow);
		fireTableDataChanged();

		if (selRow > -1){
			CustomAttributeDescriptor currDesc = attributeModel.getDescAt(modelRow);
			// A null descriptor means the deleted row no longer maps to an attribute, so the
			// dialog falls back to the placeholder card instead of showing stale details.
			if (currDesc != null){
				attributeTable.getSelectionModel().setSelectionInterval(selRow, selRow);
				populateDetailsPanel(currDesc);
				CardLayout selectedAttrPanelLayout = (CardLayout)selectedAttributePanel.getLayout();
				selectedAttrPanelLayout.show(selectedAttributePanel, PANEL_ATTRIBUTE_SELECTED);	
			}else{
				CardLayout selectedAttrPanelLayout = (CardLayout)selectedAttributePanel.getLayout();
				selectedAttrPanelLayout.show(selectedAttributePanel, PANEL_NO_ATTRIBUTE);		
			}
		}
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Same flow as objectAdded: remember the row, refresh, reselect it and redraw the details
		// from the model's current descriptor.
		int selRow = attributeTable.getSelectedRow();
		fireTableDataChanged();

		if (selRow > -1){
			attributeTable.getSelectionModel().setSelectionInterval(selRow, selRow);
			CustomAttributeDescriptor currDesc = attributeModel.getDescAt(selRow);
			populateDetailsPanel(currDesc);
			CardLayout selectedAttrPanelLayout = (CardLayout)selectedAttributePanel.getLayout();
			selectedAttrPanelLayout.show(selectedAttributePanel, PANEL_ATTRIBUTE_SELECTED);		
		}

	}

	/**
	 * Routes the model refresh through WaveSwingUtilities.invokeNowOrLater so all three change
	 * callbacks share one helper for notifying the table.
	 */
	private void fireTableDataChanged(){
		Runnable runnable = new Runnable(){
			@Override
			public void run(){
				attributeModel.fireTableDataChanged();
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

}
