/*
 * Shows all AGC entries in a sortable, read-only table beside a card panel that displays the
 * details of the selected entry, and routes popup menus and double-clicks on the table to the
 * actions built by AGCEntryActions. The constructor builds the components first and then registers
 * the frame with WAVEEventManager for AGC add, update and delete notifications; dispose removes
 * those registrations. Each notification is passed through WaveSwingUtilities.invokeNowOrLater to
 * fireTableChange, which reloads the model and reselects the previously selected row index.
 * Selection listeners and the table mouse adapter call populateEntryValues and switch the detail
 * cards. A banner at the top reflects the PARM_USE_AGC parameter.
 */
package com.DORTAFEN.WAVE.application.frames.AGC;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.actions.AGC.AGCEntryActions;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IanCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.LockCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.StatusIndicationWithColorCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TranslationIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AGCDescTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AGCTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.application.utils.WAVENameToIconMap;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class AGCManagerFrame extends WAVEDialogFrame implements
		WAVEDynamicallyUpdatedComponent {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Card names for the CardLayout of selectedAGCPanel; each show call must use the same string
	 * that was passed to add in getAGCEntryInfoPanel, or the card does not change.
	 */
	public static final String PANEL_NO_SELECT = "noSelect";
	public static final String PANEL_SELECTED = "Selected";
	/**
	 * Fading text for the detail area when entries exist but none is selected; EMPTY_TABLE_STR
	 * replaces it when the model has no rows and is also the empty text of both table panels.
	 */
	private static final String NO_ENTRY_SELECTED_STR = "Select an AGC Entry from the Table";
	private static final String EMPTY_TABLE_STR = "No AGC Entries Defined";

	/**
	 * Data model to hold AGC Entries
	 */
	protected AGCTableModel agcModel = new AGCTableModel();
	/**
	 * Table to display AGC Entries
	 */
	protected WAVEUneditableTable agcTable = new WAVEUneditableTable(agcModel){
		private static final long serialVersionUID = 1L;

		// Returns the text of the hovered cell, except in view column 3, where it returns the
		// entry's IAN as an HTML tooltip or "No IAN Attached".
		@Override
		public String getToolTipText(MouseEvent event) {
			// Both indexes are view coordinates and are -1 when the pointer lies outside any row
			// or column.
			int row = agcTable
					.rowAtPoint(event.getPoint());
			int col = agcTable
					.columnAtPoint(event.getPoint());

			// Check to make sure the click is on a row
			if (row != -1 && col != -1) {

				String finalToolTip = (String) agcTable
						.getValueAt(row, col);
				if (col == 3) {
					// The view row must be converted to a model row because a row sorter is
					// enabled on this table; without the conversion, a sorted table would show
					// another entry's IAN.
					AGCEntry tmpEntry = agcModel
							.getEntryAt(agcTable.convertRowIndexToModel(row));
					finalToolTip = "No IAN Attached";
					if (tmpEntry.hasIAN()) {
						// Line breaks in the IAN text become br tags, so multi-line notes keep
						// their layout inside the HTML tooltip.
						finalToolTip = "<html><br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>"
								+ tmpEntry
								.getIAN().replace(
										"\n", "<br>")
								+ "</td></tr></table><br></html>";
					}
				}
				// An empty cell text maps to null, which tells Swing to show no tooltip for that
				// cell.
				if (finalToolTip.length() == 0) {
					return null;
				}
				else {
					return finalToolTip;
				}
			}
			else {
				// Outside any cell an empty string is returned instead of null.
				return "";
			}
		}
	};
	
	/**
	 * Panel to show when no AGC entry is selected in the TOC
	 */
	FadingPanel noSelectedPanel;
	/**
	 * Card panel switching between the no-selection and the details view
	 */
	protected JPanel selectedAGCPanel;
	/**
	 * Textfield for the short description of an AGC entry
	 */
	protected JTextField jtfEntryShortDesc = WAVETextFieldFactory
			.createTextField(40);
	/**
	 * Textfield for the long description of an AGC entry
	 */
	protected JTextField jtaEntryLongDesc = WAVETextFieldFactory.createTextField(40);
	/**
	 * Textfield instance to provide creation timestamp
	 */
	protected JTextField jtfCreateStamp = WAVETextFieldFactory
			.createTextField(40);
	/**
	 * Textfield instance to provide last modified timestamp
	 */
	protected JTextField jtfUpdateStamp = WAVETextFieldFactory
			.createTextField(40);
	/**
	 * CheckBox to denote if AGC Entry is enabled or not
	 */
	protected JCheckBox jckboxAgcStatus = new JCheckBox("Enabled");
	/**
	 * TableModel for the AGC Desciprtions to use for the selected AGC Entry
	 */
	protected AGCDescTableModel agcDescModel;
	/**
	 * Table to hold the AGC Descriptions used for the selected AGC Entry
	 */
	protected WAVEUneditableTable agcDescTable;
	/**
	 * JButton to create a new AGC Entry
	 */
	protected JButton createEntryBtn = null;
	/**
	 * Panel to display a warning if AGC is not currently in use
	 */
	WAVEActionWarningPanel agcOffWarnPanel = new WAVEActionWarningPanel() {
		private static final long serialVersionUID = 1L;
		@Override
		public String getHelpMessage() {
			// Full help text of the warning banner; the parameter name given to the user comes
			// from GlobalProductName.
			return "Automatic Guest Classification is not used in the system. \n" + 
			"\nAlthough it is possible to define, remove and update AGC entries" + 
			"\nwhile AGC is not used, these changes will have no effect on z/VM" +
			"\nGuest classification until AGC is turned on." +
			"\n" +
			"\nToggle the use of AGC through the " + GlobalProductName.productShortName + " Parameters.";
		}

		@Override
		public String getBasicMessage() {
			return "Automatic Guest Classification is not used";
		}

	};
	/**
	 * JButton to trigger AGC being run
	 */
	JButton runAGCButton = new JButton(AGCEntryActions.getRunAGCAction());

	/**
	 * Passes a null owner, the title and a 1140 by 500 size to the dialog base class.
	 */
	public AGCManagerFrame() {
		super(null, "Automatic Guest Classification Manager", 1140, 500, false);
		// Components are built before the event registrations, so callbacks such as the model
		// listener, which uses noSelectedPanel, find the objects they touch already created.
		initialize();

		/**
		 * Register to get notified about Add/Change/Delete events
		 * which would impact this frame
		 */
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(
				this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(
				this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(
				this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);

		
		//Let the EventManager know about this frame so it can be refreshed
		WAVEEventManager.getInstance().registerAGCMangerFrame(this);

	}

	/**
	 * Initializes this frame
	 */
	private void initialize() {

		// Closing the window calls dispose, and the override below then removes this frame from
		// the event manager.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.shouldDisplayProgInfo(false);
		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
		// getAGCEntryInfoPanel assigns selectedAGCPanel and noSelectedPanel, which the listeners
		// added further down in this method depend on.
		centerPanel.add(getAGCTablePanel(), BorderLayout.CENTER);
		centerPanel.add(getAGCEntryInfoPanel(), BorderLayout.EAST);

		// On every model change the fading text is recomputed: zero rows gives EMPTY_TABLE_STR,
		// otherwise NO_ENTRY_SELECTED_STR. The run button's action is fetched again at the same
		// time.
		agcModel.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				String noSelectText = NO_ENTRY_SELECTED_STR;
				if (agcModel.getRowCount() == 0) {
					noSelectText = EMPTY_TABLE_STR;
				}
				noSelectedPanel.setFadingText(noSelectText);
				noSelectedPanel.showText();

				// refresh RunAGC Button
				runAGCButton.setAction(AGCEntryActions.getRunAGCAction());

			}
		});

		// This listener handles only an empty selection (index -1) by showing the no-selection
		// card; the listener added in getAGCTablePanel fills the details for a non-empty
		// selection.
		agcTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						int index = agcTable.getSelectedRow();
						if (index == -1) {
							CardLayout cl = ((CardLayout) selectedAGCPanel
									.getLayout());
							cl.show(selectedAGCPanel, PANEL_NO_SELECT);
						}
					}
				});

		addButton(runAGCButton);
		// The create action receives the entry list that AGCManager returns at the time the frame
		// is built.
		createEntryBtn = new JButton(AGCEntryActions.getAGCEntryCreateAction(
				AGCManager.getInstance().getAllAGCEntries(), this));
		addButton(createEntryBtn);
		addCloseButton("Close");

		add(centerPanel, BorderLayout.CENTER);
		add(agcOffWarnPanel, BorderLayout.NORTH);

		// Sets the initial banner state. The public method can be called again later to follow a
		// change of the parameter.
		refreshAGCUsedWarningMessage();

	}

	
	/**
	 * The banner is hidden when PARM_USE_AGC is true and shown when it is false.
	 */
	public void refreshAGCUsedWarningMessage(){
		if (WAVEParametersManager.getInstance().getParameterBoolean(
				"PARM_USE_AGC")) {
			agcOffWarnPanel.setVisible(false);
		} else {
			agcOffWarnPanel.setVisible(true);
		}	
	}

	/**
	 * Builds the detail area as a CardLayout with two cards: a fading "no selection" panel and a
	 * details panel with the general fields and the metadata table.
	 */
	private JPanel getAGCEntryInfoPanel() {
		selectedAGCPanel = new JPanel();
		selectedAGCPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "AGC Entry Details"));
		CardLayout selectedPanelLayout = new CardLayout();
		selectedAGCPanel.setLayout(selectedPanelLayout);

		// Uses the same rule as the model listener: no rows gives the empty-table text.
		String noSelectText = NO_ENTRY_SELECTED_STR;
		if (agcModel.getRowCount() == 0) {
			noSelectText = EMPTY_TABLE_STR;
		}
		noSelectedPanel = new FadingPanel(noSelectText);
		noSelectedPanel.showText();

		selectedAGCPanel.add(noSelectedPanel, PANEL_NO_SELECT);

		JPanel detailsPanel = new JPanel(new BorderLayout(5, 5));
		// Basic Entry Details
		JPanel basicDetPanel = new JPanel(new BorderLayout(5, 5));
		basicDetPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "General Details"));
		// The label grid and the field grid both have five rows and are filled in the same order,
		// so each label lines up with its field, for example "Updated By:" with jtfUpdateStamp.
		JPanel basicDetLabelPanel = new JPanel(new GridLayout(5, 1, 5, 5));
		basicDetLabelPanel.add(new JLabel("Name:"));
		basicDetLabelPanel.add(new JLabel("Description:"));
		basicDetLabelPanel.add(new JLabel("Updated By:"));
		basicDetLabelPanel.add(new JLabel("Created By:"));
		basicDetLabelPanel.add(jckboxAgcStatus);
		basicDetPanel.add(basicDetLabelPanel, BorderLayout.WEST);

		JPanel basicDetFieldPanel = new JPanel(new GridLayout(5, 1, 5, 5));

		basicDetFieldPanel.add(jtfEntryShortDesc);
		basicDetFieldPanel.add(jtaEntryLongDesc);
		basicDetFieldPanel.add(jtfUpdateStamp);
		basicDetFieldPanel.add(jtfCreateStamp);
		// The blank label fills the fifth field row so that the status checkbox row stays aligned.
		basicDetFieldPanel.add(new JLabel());

		basicDetPanel.add(basicDetFieldPanel, BorderLayout.CENTER);

		detailsPanel.add(basicDetPanel, BorderLayout.NORTH);

		// All detail widgets are display-only; entries are changed only through the actions.
		jckboxAgcStatus.setEnabled(false);
		jtfEntryShortDesc.setEditable(false);
		jtaEntryLongDesc.setEditable(false);
		jtfUpdateStamp.setEditable(false);
		jtfCreateStamp.setEditable(false);

		// Associated Meta Data
		agcDescModel = new AGCDescTableModel();
		agcDescTable = new WAVEUneditableTable(agcDescModel);
		agcDescTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Maps attribute keys to display labels, and iconMap below maps the same keys to icons.
		// defaultIcon is passed to the renderer as a third argument and is also the icon for
		// custom attributes.
		HashMap<String, String> translationTable = new HashMap<String, String>();
		translationTable.put("VM_User_Project", "Project");
		translationTable.put("VM_User_Distribution_ID", "OS Distribution");
		translationTable.put("VM_User_Default_VM_System", "Default z/VM System");
		translationTable.put("VM_User_Locker", "Lock");
		translationTable.put("VM_User_Group_Name", "Site Defined Group");
		translationTable.put("VM_User_Functionality", "Functionality");
		translationTable.put("VM_User_Custom_Attributes", "Custom Attributes");
		
		ImageIcon defaultIcon = WAVEImageManager.getInstance().getImageForName("Custom_attribute_manager_action_icon");
		HashMap<String, ImageIcon> iconMap = new HashMap<String, ImageIcon>();
		iconMap.put("VM_User_Project", WAVENameToIconMap.getInstance().getIconForName("Project"));
		iconMap.put("VM_User_Distribution_ID", WAVENameToIconMap.getInstance().getIconForName("OS Distribution"));
		iconMap.put("VM_User_Default_VM_System", WAVENameToIconMap.getInstance().getIconForName("z/VM System"));
		iconMap.put("VM_User_Locker", WAVENameToIconMap.getInstance().getIconForName("Locked"));
		iconMap.put("VM_User_Group_Name", WAVENameToIconMap.getInstance().getIconForName("Site Defined Group"));
		iconMap.put("VM_User_Functionality", WAVEImageManager.getInstance().getImageForName("Type_system"));
		iconMap.put("VM_User_Custom_Attributes", defaultIcon);
		
		// Column 0 is looked up by its own header name and gets the translating icon renderer.
		agcDescTable.getColumn(agcDescTable.getColumnName(0)).setCellRenderer(new TranslationIconCellRenderer(translationTable, iconMap, defaultIcon));
		
		// Icons keyed by the mode text shown in column 2 of the metadata table.
		HashMap<Object, ImageIcon> modeIconMap = new HashMap<Object, ImageIcon>();
		modeIconMap.put("Bidirectional", WAVEImageManager.getInstance().getImageForName("AGC_bidirectional_icon"));
		modeIconMap.put("Dynamic", WAVEImageManager.getInstance().getImageForName("AGC_dynamic_icon"));
		modeIconMap.put("First Discovery", WAVEImageManager.getInstance().getImageForName("AGC_discovery_icon"));
		
		agcDescTable.getColumn(agcDescTable.getColumnName(2)).setCellRenderer(new ConditionalIconCellRenderer(modeIconMap, 2));
		
		
		// Wraps the metadata table so that EMPTY_TABLE_STR is shown when the table has no rows.
		EmptyTableIndicationPanel metaDataPanel = new EmptyTableIndicationPanel(agcDescTable,
				EMPTY_TABLE_STR);
		metaDataPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "Associated Metadata"));

		detailsPanel.add(metaDataPanel, BorderLayout.CENTER);

		selectedAGCPanel.add(detailsPanel, PANEL_SELECTED);

		// The panel starts on the no-selection card until a row is chosen.
		CardLayout cl = (CardLayout) selectedAGCPanel.getLayout();
		cl.show(selectedAGCPanel, PANEL_NO_SELECT);

		add(selectedAGCPanel, BorderLayout.CENTER);

		return selectedAGCPanel;
	}

	/**
	 * Builds the entry table panel, attaches the popup and selection handling, sets minimum column
	 * widths and assigns the cell renderers.
	 */
	private JPanel getAGCTablePanel() {

		EmptyTableIndicationPanel agcTablePanel = new EmptyTableIndicationPanel(agcTable,
				EMPTY_TABLE_STR);
		agcTablePanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "Existing AGC Entries"));

		// Popup for the fading panel shown while the table is empty; it offers only the create
		// action, with an empty entry list.
		MouseAdapter emptyMouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Popups are checked on both press and release because Swing platforms differ on
				// which of the two events is the popup trigger.
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}

			public void showMenu(MouseEvent e) {
				JPopupMenu popup = new JPopupMenu();
				popup.add(AGCEntryActions.getAGCEntryCreateAction(new ArrayList<AGCEntry>(),
						AGCManagerFrame.this));
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		};
		
		agcTablePanel.getFadingPanel().addMouseListener(emptyMouseAdapter);

		// Table mouse handler: opens the context menu, shows the details of the selected row after
		// a release, and runs the update action on a left double-click.
		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showMenu(e);
				}

				// The details are refreshed on each release while a row is selected, so clicking a
				// row that is already selected still brings back the details card.
				if (agcTable.getSelectedRow() > -1) {
					AGCEntry selEntry = agcModel.getEntryAt(agcTable
							.convertRowIndexToModel(agcTable.getSelectedRow()));
					populateEntryValues(selEntry);
					CardLayout cl = ((CardLayout) selectedAGCPanel
							.getLayout());
					cl.show(selectedAGCPanel, PANEL_SELECTED);
					
					//On double click -> run the update action of the entry
                    if (SwingUtilities.isLeftMouseButton(e)
                            && e.getClickCount() == 2) {
    					// The update action is invoked directly with a null event rather than
    					// through a button.
    					AGCEntryActions.getAGCEntryUpdateAction(selEntry,
    							AGCManager.getInstance()
    									.getAllAGCEntries(), AGCManagerFrame.this).actionPerformed(null);
                    }
				}
			}

			// Builds the context menu from the current selection. If the clicked row is outside
			// the selection, the selection is replaced by that row; for example, with rows 1 and 2
			// selected, a right-click on row 4 selects only row 4, while a right-click on row 2
			// keeps both.
			public void showMenu(MouseEvent e) {

				JPopupMenu popup = new JPopupMenu();

				int clickedRow = agcTable.rowAtPoint(e.getPoint());
				int[] selRows = agcTable.getSelectedRows();
				boolean foundClickedRow = false;
				for (int i = 0; i < selRows.length; i++) {
					int tmpSelRow = selRows[i];
					if (tmpSelRow == clickedRow) {
						foundClickedRow = true;
						break;
					}
				}

				if (foundClickedRow == false) {
					agcTable.getSelectionModel().setSelectionInterval(
							clickedRow, clickedRow);
				}

				selRows = agcTable.getSelectedRows();
				List<AGCEntry> entryList = new ArrayList<AGCEntry>();

				for (int i = 0; i < selRows.length; i++) {
					AGCEntry entry = agcModel.getEntryAt(agcTable
							.convertRowIndexToModel(selRows[i]));
					// A null entry at any selected row ends the method, so no popup is shown at
					// all.
					if (entry == null) {
						return;
					}
					entryList.add(entry);
				}
				// With no selected entries the menu contains only the create action.
				if (entryList.size() == 0) {
					popup.add(AGCEntryActions.getAGCEntryCreateAction(entryList,
							AGCManagerFrame.this));
					popup.show(e.getComponent(), e.getX(), e.getY());
					return;
				}
				// A single selection adds the update action next to create.
				if (entryList.size() == 1) {
					popup.add(AGCEntryActions.getAGCEntryCreateAction(entryList,
							AGCManagerFrame.this));
					popup.addSeparator();
					popup.add(AGCEntryActions.getAGCEntryUpdateAction(entryList.get(0),
							AGCManager.getInstance()
									.getAllAGCEntries(), AGCManagerFrame.this));
					popup.addSeparator();
				}
				// Enable and disable apply to any number of selected entries.
				popup.add(AGCEntryActions.getAGCEntryEnableAction(entryList,
						AGCManagerFrame.this));
				popup.add(AGCEntryActions.getAGCEntryDisableAction(entryList,
						AGCManagerFrame.this));
				// Lock, unlock, the three IAN actions and delete are offered only when exactly one
				// entry is selected.
				if (entryList.size() == 1) {
					popup.addSeparator();
					popup.add(AGCEntryActions.getAGCEntryLockAction(entryList.get(0),
							AGCManagerFrame.this));
					popup.add(AGCEntryActions.getAGCEntryUnlockAction(entryList.get(0),
							AGCManagerFrame.this));
					popup.addSeparator();
					popup.add(AGCEntryActions.getAGCEntryUpdateIANAction(
							entryList.get(0), AGCManagerFrame.this));
					popup.add(AGCEntryActions.getAGCEntryReadIANAction(entryList.get(0)));
					popup.add(AGCEntryActions.getAGCEntryDeleteIANAction(
							entryList.get(0), AGCManagerFrame.this));
					popup.addSeparator();
					popup.add(AGCEntryActions.getAGCEntryDeleteAction(entryList.get(0),
							AGCManagerFrame.this));
				}

				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		};

		agcTablePanel.addTableMouseListener(mouseAdapter);
		agcTable.addMouseListener(mouseAdapter);

		// Reacts only to the final event of a selection change (not while it is adjusting) and
		// shows the entry of the lead selected row, or the no-selection card when the model
		// returns null for it.
		agcTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						if (!e.getValueIsAdjusting()) {
							int index = agcTable.getSelectedRow();
							if (index > -1) {
								AGCEntry entry = agcModel.getEntryAt(agcTable
										.convertRowIndexToModel(index));
								if (entry == null) {
									CardLayout cl = ((CardLayout) selectedAGCPanel
											.getLayout());
									cl.show(selectedAGCPanel, PANEL_NO_SELECT);
								} else {
									populateEntryValues(entry);
									CardLayout cl = ((CardLayout) selectedAGCPanel
											.getLayout());
									cl.show(selectedAGCPanel, PANEL_SELECTED);
								}
							}
						}
					}
				});

		// Enables sorting, which is why every row index taken from the table is converted with
		// convertRowIndexToModel before it is used on agcModel.
		agcTable.setAutoCreateRowSorter(true);
		TableCellRenderer rend = agcTable.getTableHeader().getDefaultRenderer();
		TableColumnModel tcm = agcTable.getColumnModel();

		// Make each column at least as wide as its header text
		for (int j = 0; j < tcm.getColumnCount(); j++) {
			TableColumn tc = tcm.getColumn(j);

			TableCellRenderer rendCol = tc.getHeaderRenderer();
			if (rendCol == null) {
				rendCol = rend;
			}

			rendCol.getTableCellRendererComponent(agcTable,
					tc.getHeaderValue(), false, false, 0, j);

			Font font = agcTable.getTableHeader().getFont();
			FontRenderContext frc = new FontRenderContext(font.getTransform(),
					true, true);
			int textwidth = (int) font.getStringBounds(
					tc.getHeaderValue().toString(), frc).getWidth();

			tc.setMinWidth(textwidth + 5);
		}

		// add require renderers
		agcTable.getColumnModel()
				.getColumn(0)
				.setCellRenderer(
						new IconCellRenderer(WAVEImageManager.getInstance()
								.getImageForName("AGC Manager")));
		// These columns are looked up by header name, so the names must match those of
		// AGCTableModel; JTable.getColumn throws IllegalArgumentException for an unknown name.
		agcTable.getColumn("Locked").setCellRenderer(
				new LockCellRenderer());
		agcTable.getColumn("IAN").setCellRenderer(
				new IanCellRenderer());
		
		// Status text mapped to the indicator color: green for "Enabled", orange for "Disabled".
		HashMap<String, Color> statusToColorMap = new HashMap<String, Color>();
		statusToColorMap.put("Enabled", Color.GREEN);
		statusToColorMap.put("Disabled", Color.ORANGE);
		agcTable.getColumn("Status").setCellRenderer(
				new StatusIndicationWithColorCellRenderer(statusToColorMap, 5));
		return agcTablePanel;
	}

	/**
	 * Copies one entry into the read-only detail fields and points the metadata model at it,
	 * handing the work to WaveSwingUtilities.invokeNowOrLater.
	 */
	private void populateEntryValues(final AGCEntry entry) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				jtfEntryShortDesc.setText(entry.getName());
				jtaEntryLongDesc.setText(entry.getDescription());
				// Any nonzero status checks the box: status 0 leaves it unchecked, and 1 or any
				// other value checks it.
				jckboxAgcStatus
						.setSelected(entry.getEntryStatus().intValue() != 0);
				// Each stamp field shows "user at timestamp", combining the user and time values
				// of the entry.
				jtfCreateStamp
						.setText(entry.getCreateUser() + " at "
								+ entry.getCreateTimestamp());
				jtfUpdateStamp.setText(entry.getLastModifiedUser() + " at "
						+ entry.getLastModifiedTimestamp());
				agcDescModel.setRefEntry(entry);
			}
		};

		WaveSwingUtilities.invokeNowOrLater(runnable);

	}

	/**
	 * Removes the four registrations made in the constructor before the frame is released, so AGC
	 * notifications are no longer delivered to a closed frame.
	 */
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(
				this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(
				this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(
				this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().unRegisterAGCMangerFrame(this);
		super.dispose();
	}

	/**
	 * implements the method in the {@link WAVEDynamicallyUpdatedComponent}
	 * interface; refreshes the table when an entry is added
	 * 
	 * @param change
	 *            the change incident
	 */
	public void objectAdded(final WAVEObjectChangeDescriptor change) {

		// The descriptor is passed on unchanged; fireTableChange does not look at it.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				fireTableChange(change);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	/**
	 * implements the method in the {@link WAVEDynamicallyUpdatedComponent}
	 * interface; refreshes the table when an entry is deleted
	 * 
	 * @param change
	 *            the change incident
	 */
	public void objectDeleted(final WAVEObjectChangeDescriptor change) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				fireTableChange(change);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	/**
	 * implements the method in the {@link WAVEDynamicallyUpdatedComponent}
	 * interface; refreshes the table when an entry is changed
	 * 
	 * @param change
	 *            the change incident
	 */
	public void objectChanged(final WAVEObjectChangeDescriptor change) {
		
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					fireTableChange(change);
				}
			};
			WaveSwingUtilities.invokeNowOrLater(runnable);
		
	}

	/**
	 * Reloads the whole table and reselects the same view index if it still exists.
	 * fireTableDataChanged clears the JTable selection, so the index is saved first. For example,
	 * with row 4 selected and 3 rows left after a delete, nothing is reselected and the
	 * no-selection card appears. If an earlier row was removed instead, the same index now holds
	 * the entry that followed.
	 */
	private void fireTableChange(WAVEObjectChangeDescriptor change) {
		int row = agcTable.getSelectedRow();
		agcModel.fireTableDataChanged();
		if (row != -1 && row < agcModel.getRowCount()) {
			agcTable.getSelectionModel().setSelectionInterval(row, row);
		}
	}


}
