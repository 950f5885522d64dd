/*
 * Builds a two-pane account browser: a table of all accounts on the left, and a card panel on the
 * right that shows either a placeholder or read-only details for the selected row. Table selection
 * drives populateDetailsPanel and the card switch. Right-click shows a per-account popup menu. The
 * frame subscribes to account add, update and delete events in its constructor, and each handler
 * refreshes the model, resets the placeholder text and re-selects the previously selected row
 * index. All model refreshes, field updates and most card switches go through
 * WaveSwingUtilities.invokeNowOrLater.
 */
package com.DORTAFEN.WAVE.application.frames.account;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.application.actions.AccountActions.WAVEAccountAddAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AccountTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Frame for managing z/VM accounts.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp "
		+ "5648-AE1 "
		+ "(c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ZVMAccountManagerFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;

	// Static strings for card layout selection

	public static final String PANEL_NO_ACCOUNT = "noAttribute";
	/**
	 * The two card names are used only as keys that pair each add to selectedAccountPanel with the
	 * matching show call, so they just need to differ from each other.
	 */
	public static final String PANEL_ACCOUNT_SELECTED = "attributeSelected";

	// Main table models and tables for existing accounts

	AccountTableModel accountModel = new AccountTableModel();
	/**
	 * The table reads its rows from accountModel, so rows and descriptors are fetched by the same
	 * index through accountModel.getDescAt.
	 */
	WAVEUneditableTable accountTable = new WAVEUneditableTable(accountModel);

	// Panels for displaying details

	JPanel selectedAccountPanel = new JPanel();
	FadingPanel noAccountSelectedPanel = new FadingPanel("Select Account From the Left");

	// Text fields for showing details

	JTextField accountNameTF = WAVETextFieldFactory.createTextField();
	JTextField accountDescriptionTF = WAVETextFieldFactory.createTextField();
	JTextField accountLastModifiedTF = WAVETextFieldFactory.createTextField();
	JTextField accountCreatedTF = WAVETextFieldFactory.createTextField();
	
	// Value table models and tables

	DefaultTableModel attributeValueModel;
	/**
	 * Neither of these is assigned anywhere in this class, so both stay null.
	 */
	WAVEUneditableTable attributeValueTable;

	/**
	 * Create the ZVMAccountManagerFrame frame.
	 */
	public ZVMAccountManagerFrame() {

		super(null,"z/VM Account Manager",650,400,false);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		this.shouldDisplayProgInfo(false);
		initialize();

		// Registration covers all three change kinds for the account object type, so objectAdded,
		// objectChanged and objectDeleted below are called back by the event manager.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
	}
	
	@Override
	public void dispose() {
		// deregister from the event manager
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		// Each unregister mirrors one register call in the constructor; if one is dropped, the
		// event manager keeps a reference to this disposed frame and keeps calling it.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		super.dispose();
	}
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {

		// create panel for the account table

		EmptyTableIndicationPanel accountPanel = new EmptyTableIndicationPanel(accountTable,"N/A");
		accountPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Existing z/VM Accounts"));
		accountPanel.setPreferredSize(new Dimension(200,100));
		
		// The add action is not tied to this frame; the new account reaches the table only through
		// the objectAdded callback.
		JButton addAccountButton = new JButton(new WAVEAccountAddAction());
		
		JPanel addAccountButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		addAccountButtonPanel.add(addAccountButton);
		accountPanel.add(addAccountButtonPanel,BorderLayout.SOUTH);
				
		getContentPane().add(accountPanel,BorderLayout.WEST);

		// Add handler for dealing with changing selection on the table

		accountTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events are skipped, so the details are filled once per finished
				// selection change rather than repeatedly while a drag is still under way.
				if (!e.getValueIsAdjusting()) {
					int selectedRow = accountTable.getSelectedRow();

					// getSelectedRow returns -1 when the selection is cleared, and that case falls
					// through to the placeholder card.
					if (selectedRow>-1) {
						// get selected account
						ZVMAccountDescriptor currDesc = accountModel.getDescAt(selectedRow);

						// populate the details panel
						populateDetailsPanel(currDesc);
						// show account selected status
						CardLayout selectedAttrPanelLayout = (CardLayout)selectedAccountPanel.getLayout();
						selectedAttrPanelLayout.show(selectedAccountPanel,PANEL_ACCOUNT_SELECTED);
					} else {
						// nothing selected - show 'no selection' status
						CardLayout selectedAttrPanelLayout = (CardLayout)selectedAccountPanel.getLayout();
						selectedAttrPanelLayout.show(selectedAccountPanel,PANEL_NO_ACCOUNT);
					}
				}
			}
		});
		
		// handle popups on the table
		
		accountTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				if (e.isPopupTrigger()) {
					showSubMenu(e);
				}
			}

			// (non-Javadoc)
			// @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				if (e.isPopupTrigger()) {
					showSubMenu(e);
				}
			}								

			private void showSubMenu(MouseEvent e) {

				// Whenever zero or one row is selected, the selection is first moved to the row
				// under the pointer, so the menu acts on the row that was right-clicked rather
				// than on an older selection.
				if (accountTable.getSelectedRowCount() == 0 || accountTable.getSelectedRowCount() == 1) {
					accountTable.getSelectionModel().setSelectionInterval(accountTable.rowAtPoint(e.getPoint()),accountTable.rowAtPoint(e.getPoint()));
				}

				// The descriptor is looked up from the click position rather than from the
				// selection, and a null result means no menu is shown.
				int row = accountTable.rowAtPoint(e.getPoint());
				ZVMAccountDescriptor tmpDesc = accountModel.getDescAt(row);
				// The popup builder takes a list, so the single descriptor is wrapped in a
				// one-element list.
				if (tmpDesc != null) {
					List<ZVMAccountDescriptor> descriptorList = new ArrayList<ZVMAccountDescriptor>();
					descriptorList.add(tmpDesc);

					JPopupMenu menu = WAVEMenus.getInstance().getPopupForZVMAccount(descriptorList);
					menu.show(accountTable, e.getX(), e.getY());
				}
			}
		});		
		
		// specify the icon renderer for the first column

		accountTable.getColumn(accountTable.getColumnName(0)).
		setCellRenderer(new IconCellRenderer(WAVEImageManager.getInstance().
				getImageForName("account")));

		// shrink the second column

		accountTable.getColumn(accountTable.getColumnName(1)).setPreferredWidth(25);

		// only one row at a time

		accountTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// create details panel & layout

		selectedAccountPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Account Details"));
		// A CardLayout instance is kept locally for the initial show; later code recovers it by
		// casting selectedAccountPanel.getLayout().
		CardLayout selectedAccountPanelLayout = new CardLayout();
		selectedAccountPanel.setLayout(selectedAccountPanelLayout);

		// create empty panel.

		if (ZVMAccountManager.getInstance().getAllAccountDescriptors().size()==0) {
			noAccountSelectedPanel.setFadingText("No Accounts Defined");
		}
		noAccountSelectedPanel.showText();
		selectedAccountPanel.add(noAccountSelectedPanel,PANEL_NO_ACCOUNT);

		// create panel for containing details on a selected account

		JPanel detailsPanel = new JPanel(new BorderLayout(5,5));

		// general details panel

		JPanel basicDetPanel = new JPanel(new BorderLayout(5,5));
		basicDetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General Details"));

		// Four rows, each with a 5-pixel gap, so label i lines up with text field i in
		// basicDetFieldPanel; the two add sequences must keep the same order.
		JPanel basicDetLabelPanel = new JPanel(new GridLayout(4,1,5,5));

		basicDetLabelPanel.add(new JLabel("Account Name:"));
		basicDetLabelPanel.add(new JLabel("Account Description:"));
		basicDetLabelPanel.add(new JLabel("Created By:"));
		basicDetLabelPanel.add(new JLabel("Last Modified By:"));

		basicDetPanel.add(basicDetLabelPanel,BorderLayout.WEST);

		JPanel basicDetFieldPanel = new JPanel(new GridLayout(4,1,5,5));

		basicDetFieldPanel.add(accountNameTF);
		basicDetFieldPanel.add(accountDescriptionTF);
		basicDetFieldPanel.add(accountCreatedTF);
		basicDetFieldPanel.add(accountLastModifiedTF);

		basicDetPanel.add(basicDetFieldPanel,BorderLayout.CENTER);

		detailsPanel.add(basicDetPanel,BorderLayout.NORTH);

		selectedAccountPanel.add(detailsPanel,PANEL_ACCOUNT_SELECTED);

		// initial panel

		selectedAccountPanelLayout.show(selectedAccountPanel,PANEL_NO_ACCOUNT);

		// add details panel to content pane

		getContentPane().add(selectedAccountPanel,BorderLayout.CENTER);
		
		// make all the fields read-only for now

		accountNameTF.setEnabled(false);
		// The fields are disabled rather than left editable, because nothing in this frame writes
		// their contents back.
		accountDescriptionTF.setEnabled(false);
		accountCreatedTF.setEnabled(false);
		accountLastModifiedTF.setEnabled(false);

	}

	/**
	 * Populate the details panel with details on the selected account.
	 * @param currDesc - Currently selected account.
	 */
	private void populateDetailsPanel(final ZVMAccountDescriptor currDesc) {
			
		// The text is set inside a Runnable handed to invokeNowOrLater, so callers on any thread
		// use the same path. The created and modified fields join user and timestamp, for example
		// user ADMIN with a timestamp T gives "ADMIN at T".
		Runnable runnable = new Runnable() {
			
			public void run() {
				accountNameTF.setText(currDesc.getName());
				accountDescriptionTF.setText(currDesc.getDescription());
				accountCreatedTF.setText(currDesc.getCreateUser()+" at "+currDesc.getCreateTimestamp());
				accountLastModifiedTF.setText(currDesc.getLastModifiedUser()+" at "+currDesc.getLastModifiedTimestamp());
			}
			
		};
		
		WaveSwingUtilities.invokeNowOrLater(runnable);
		
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Sync.WAVEObjectChangeListener#objectAdded(com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	public void objectAdded(WAVEObjectChangeDescriptor change) {

		// The selected index is captured before the refresh, since a data-changed event on a
		// JTable model clears its selection.
		int selRow = accountTable.getSelectedRow();
		fireTableDataChanged();

		// With at least one account present, the placeholder goes back to the selection prompt
		// instead of "No Accounts Defined".
		if (ZVMAccountManager.getInstance().getAllAccountDescriptors().size()>0) {
			noAccountSelectedPanel.setFadingText("Select Account From the Left");
		}
		noAccountSelectedPanel.showText();

		// Re-selection is by position. If row 2 was selected and the new account sorts in before
		// it, row 2 now shows a different account.
		if (selRow>-1) {
			accountTable.getSelectionModel().setSelectionInterval(selRow,selRow);

			ZVMAccountDescriptor currDesc = accountModel.getDescAt(selRow); // get selected account
			populateDetailsPanel(currDesc); // populate the details panel

			CardLayout selectedAccountPanelLayout = (CardLayout)selectedAccountPanel.getLayout();
			showLayout(selectedAccountPanelLayout,selectedAccountPanel,PANEL_ACCOUNT_SELECTED);
		}

	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Sync.WAVEObjectChangeListener#objectDeleted(com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	public void objectDeleted(WAVEObjectChangeDescriptor change) {

		// The view index is converted to a model index before the refresh, while both still refer
		// to the same row.
		int selRow = accountTable.getSelectedRow();
		int modelRow = accountTable.convertRowIndexToModel(selRow);
		// In the same call, selRow is used for the selection and modelRow for the descriptor
		// lookup.
		fireTableDataChanged();

		if (ZVMAccountManager.getInstance().getAllAccountDescriptors().size()==0) {
			noAccountSelectedPanel.setFadingText("No Accounts Defined");
		}
		noAccountSelectedPanel.showText();


		// if this account is still in table, select it again
		if (selRow>-1 && (modelRow<accountModel.getRowCount())) {


			ZVMAccountDescriptor currDesc = accountModel.getDescAt(modelRow); // get selected account

			if (currDesc != null) {

				accountTable.getSelectionModel().setSelectionInterval(selRow, selRow);

				populateDetailsPanel(currDesc); // populate the details panel

				CardLayout selectedAccountPanelLayout = (CardLayout) selectedAccountPanel.getLayout();
				// This branch calls show directly, while the else branch and the other handlers
				// route through showLayout.
				selectedAccountPanelLayout.show(selectedAccountPanel, PANEL_ACCOUNT_SELECTED);

			} else {
				CardLayout selectedAccountPanelLayout = (CardLayout) selectedAccountPanel.getLayout();
				showLayout(selectedAccountPanelLayout, selectedAccountPanel, PANEL_NO_ACCOUNT);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Sync.WAVEObjectChangeListener#objectChanged(com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {

		// save our offset, refire table data changes
		int selRow = accountTable.getSelectedRow();
		// Same save-refresh-restore sequence as objectAdded; an update leaves the row count
		// unchanged, so no bounds check is made before getDescAt.
		fireTableDataChanged();

		// re-select, repopulate
		if (selRow>-1) {

			accountTable.getSelectionModel().setSelectionInterval(selRow,selRow);

			ZVMAccountDescriptor currDesc = accountModel.getDescAt(selRow); // get selected account
			populateDetailsPanel(currDesc); // populate the details panel

			CardLayout selectedAccountPanelLayout = (CardLayout)selectedAccountPanel.getLayout();
			showLayout(selectedAccountPanelLayout,selectedAccountPanel,PANEL_ACCOUNT_SELECTED);
		}

	}
	
	/**
	 * Fire a data changed event on the account model.
	 */
	private void fireTableDataChanged() {
		
		// All three event handlers call this wrapper, so every model refresh they trigger goes
		// through invokeNowOrLater rather than being fired directly on the calling thread.
		Runnable runnable = new Runnable() {
			
			public void run() {
				accountModel.fireTableDataChanged();
			}
			
		};
		
		WaveSwingUtilities.invokeNowOrLater(runnable);
		
	}

	/**
	 * The layout, parent and card name are captured as finals so the deferred Runnable can show
	 * the card later.
	 */
	private void showLayout(final CardLayout panelLayout, final Container parent, final String name) {
		
		Runnable runnable = new Runnable() {
			
			public void run() {
				panelLayout.show(parent, name);
			}
			
		};
		
		WaveSwingUtilities.invokeNowOrLater(runnable);
		
	}

}
