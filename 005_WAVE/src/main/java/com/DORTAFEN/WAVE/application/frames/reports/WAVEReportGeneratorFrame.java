/*
 * Builds a Swing dialog that shows one report: a parameter panel chosen by report type, plus an
 * optional block showing a saved template's name, description and global flag. Each constructor
 * runs the same sequence: initialize, then setCurrReport, then postInitialization. initialize
 * creates the actions, menu and information fields. setCurrReport installs the type's
 * ReportParmPanel. postInitialization creates the export action, which needs that panel's table.
 * Loading a saved template through setCurrLoadedReport sets save rights, fills the fields and
 * applies size, columns, sort and filters. The frame also listens for report and custom attribute
 * events, updating its panel and warning banner, and unregisters from those events in dispose.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.actions.reports.ExportReportAction;
import com.DORTAFEN.WAVE.application.actions.reports.PrintReportAction;
import com.DORTAFEN.WAVE.application.actions.reports.ReportSaveAction;
import com.DORTAFEN.WAVE.application.actions.reports.ReportSaveNewAction;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.JButton.JDropDownButton;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.objects.descriptors.ReportTemplateColumnDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEReportGeneratorFrame extends WAVEDialogFrame{

	/**
	 * Serialization version for this frame; the anonymous warning panel in initialize declares its
	 * own.
	 */
	final private static long serialVersionUID = 1L;

	/**
	 * Passed to the superclass as the frame's width and height; each constructor then calls
	 * setMinimumSize(null) right away.
	 */
	public static final int MINIMUM_FRAME_WIDTH = 811;
	public static final int MINIMUM_FRAME_HEIGHT = 900;

	public final static String BASE_TITLE = GlobalProductName.productShortName+" Report Generator"; //$NON-NLS-1$

	/**
	 * Outer content panel: the warning banner and the report information block sit at its NORTH,
	 * and the parameter panel container sits at its CENTER.
	 */
	JPanel centerReportPanel = new JPanel(new BorderLayout(5,5));
	JPanel mainReportPanel;
	JPanel currLoadedReportPanel;

	//Type of the report shown in this frame
	String currReportType = ""; //$NON-NLS-1$

	/**
	 * The parameter panel for the current type; it is created once and setReportPanelForType never
	 * replaces it.
	 */
	ReportParmPanel currReportPanel;

	WAVEActionWarningPanel warningPanel;

	WAVEReportTemplate currLoadedReport;

	/**
	 * Guards against registering twice for report update and delete events, since
	 * setCurrLoadedReport can run many times; dispose also reads it to know whether to unregister.
	 */
	boolean registeredForUpdatesAndDeletes = false;

	PrintReportAction printAction;
	ReportSaveAction saveAction;
	ReportSaveNewAction saveAsAction;
	ExportReportAction exportAction;

	/**
	 * The three information widgets are created lazily in getLoadedReportPanel, so that method
	 * must run before any code that touches them; initialize calls it.
	 */
	JTextField loadedReportNameField;
	JTextArea loadedReportDescriptionField;
	JCheckBox loadedReportIsGlobal;

	JPopupMenu actionsMenu;

	/**
	 * Constructor to be used when loading a report from the reports list... the name and description
	 * fields will be visible.
	 */
	public WAVEReportGeneratorFrame(WAVEReportTemplate report) {
		// The loaded template supplies its own type, so the parameter panel exists before
		// setCurrLoadedReport fills it from the template.
		super(null,BASE_TITLE,MINIMUM_FRAME_WIDTH, MINIMUM_FRAME_HEIGHT, false);
		setMinimumSize(null);
		initialize();
		setCurrReport(report.getReportType());
		setCurrLoadedReport(report);
		postInitialization();
	}

	/**
	 * Constructor to be used when loading a report from the report menu... we're creating a 
	 * totally new report at this point...
	 */
	public WAVEReportGeneratorFrame(String reportType) {
		// No template is loaded, so the information block stays hidden and the frame is packed to
		// its preferred size rather than a saved one.
		super(null,BASE_TITLE,MINIMUM_FRAME_WIDTH, MINIMUM_FRAME_HEIGHT, false);
		setMinimumSize(null);
		initialize();
		setCurrReport(reportType);
		postInitialization();
		this.pack();
	}
	
	/**
	 * Runs after setCurrReport because the export action is built around currReportPanel's table.
	 * It also adds Export and Print after Save and Save As in the Actions menu, which sets the
	 * menu's order. Guest attribute add and delete events are subscribed here for every report
	 * type; dispose removes both.
	 */
	private void postInitialization() {
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		exportAction = new ExportReportAction("Export to CSV",currReportPanel.getTable(),WAVEImageManager.getInstance().getImageForName("export-csv"),this); //$NON-NLS-1$
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		
		exportAction.setEnabled(false);
		currReportPanel.registerExportListener(exportAction);
		actionsMenu.add(exportAction);
		actionsMenu.add(printAction);
	}
	
	/**
	 * Creates the parameter panel matching the given report type, unless one already exists.
	 */		
	private void setReportPanelForType(String reportType) {
		// Returns early once a panel exists, so later setCurrReport calls (for example from
		// setPropertiesForSavedReport) keep the same panel and its state. A type matching none of
		// the branches leaves currReportPanel null, and setCurrReport needs a panel here.
		if (currReportPanel != null) return;
		if("z/VM CPC Report".equals(reportType)) { //$NON-NLS-1$
			currReportPanel = new ReportParmPanelCPCReport(this);
		}else if("z/VM System Report".equals(reportType)) { //$NON-NLS-1$
			currReportPanel = new ReportParmPanelSystemReport(this);
		}else if("z/VM Guest Report".equals(reportType)) { //$NON-NLS-1$
			currReportPanel = new ReportParmPanelUserReport(this);
		}else if("z/VM Prototype Report".equals(reportType)) { //$NON-NLS-1$
			currReportPanel = new ReportParmPanelPrototypeReport(this);
		}else if("z/VM Virtual Network Report".equals(reportType)) { //$NON-NLS-1$
			currReportPanel = new ReportParmPanelGLANReport(this);
		}else if("z/VM Virtual Network Connections Report".equals(reportType)) { //$NON-NLS-1$
			currReportPanel = new ReportParmPanelGLANConnectionsReport(this);
		}else if("z/VM DASD Group Report".equals(reportType)) { //$NON-NLS-1$
			currReportPanel = new ReportParmPanelDASDGroupReport(this);
		}else if("z/VM DASD Volume Report".equals(reportType)) { //$NON-NLS-1$
			currReportPanel = new ReportParmPanelDASDVolumeReport(this);
		} else if("Flagged z/VM Object Report".equals(reportType)){ //$NON-NLS-1$
			currReportPanel = new ReportParmPanelFlaggedReport(this);
		} else if(ReportManager.WAVE_USER_REPORT.equals(reportType)){
			currReportPanel = new ReportParmPanelWAVEUserReport(this);
		} else if(ReportManager.WAVE_USER_PERMISSION_REPORT.equals(reportType)){
			currReportPanel = new ReportParmPanelWAVEUserPermissionReport(this);
		} else if("Custom Attributes Report".equals(reportType)){ //$NON-NLS-1$
			currReportPanel = new ReportParmPanelCustomAttributeReport(this);
		} else if("FCP Connections Report".equals(reportType)){ //$NON-NLS-1$
			currReportPanel = new ReportParmPanelFCPConnectionsReport(this);
		}
	}

	/**
	 * Sets a new loaded report, updating the corresponding UI visibility elements. If the report is
	 * set to be null, fields are reset to their default values
	 */
	public void setCurrLoadedReport(WAVEReportTemplate report) {
		// Save rights are set first. A locked template disables both Save and Save As. A global
		// one is saveable only by a site level admin, and anyone else gets a message dialog. Any
		// other unlocked template is saveable. setPropertiesForSavedReport, called below, may
		// disable them again for a legacy panel.
		currLoadedReport = report;

		if(currLoadedReport != null){
			if(!currLoadedReport.isLocked()){
				//Verify the privileges of the current user to save ths report...
				if(currLoadedReport.isGlobal()){
					if(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
						saveAction.setEnabled(true);
					}
					else{
						saveAction.setEnabled(false);
						JOptionPane.showMessageDialog(this,"This report is a global report and can be saved only by "+GlobalProductName.productShortName+" site level administrators."+"\n"+"Save functionality is disabled."); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				else{
					saveAction.setEnabled(true);
				}
			}
			else{
				saveAction.setEnabled(false);
				saveAsAction.setEnabled(false);
			}
		}
		
		if(currLoadedReport != null){
			// Applies size, columns, sort and filters before the fields are filled. A legacy
			// report disables the description and global box in that call, though
			// setEditable(true) below runs afterwards.
			setPropertiesForSavedReport(report);
			loadedReportNameField.setText(report.getName());
			loadedReportDescriptionField.setText(report.getDescription());
			loadedReportDescriptionField.setEditable(true);
			loadedReportDescriptionField.setCaretPosition(0); //Reset the caret position to the beginning so that text always shows up from the beginning
			loadedReportIsGlobal.setSelected(report.isGlobal());
			// The global flag is editable only when the panel is not legacy, the current user's
			// name equals the template's creator, and that user is an administrator; all three
			// must hold.
			loadedReportIsGlobal.setEnabled(!(currReportPanel.isLegacyReport()) && 
					WAVEvariables.getInstance().getCurrWAVEUser().getName().equals(report.getCreatedByUser()) && 
					WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator());

			// Showing the information block and the frame is deferred to the event queue, after
			// the sizing and column work above.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getLoadedReportPanel().setVisible(true);
					WAVEReportGeneratorFrame.this.setVisible(true);
				}
			});

			/**
			 * Register for report updates and deletes, only once per frame...
			 */
			if(!registeredForUpdatesAndDeletes){
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
				registeredForUpdatesAndDeletes = true;
			}
		}
		else{
			// A null report only turns off Save and blanks the fields; Save As keeps whatever
			// state setCurrReport gave it, and listener registrations are left in place.
			saveAction.setEnabled(false);
			loadedReportDescriptionField.setText("");//$NON-NLS-1$
			loadedReportIsGlobal.setSelected(false);
			loadedReportNameField.setText("");//$NON-NLS-1$
		}
	}

	public WAVEReportTemplate getCurrentLoadedReport(){
		return currLoadedReport;
	}

	/**
	 * Built lazily and cached, so repeated calls return the same panel and the same field
	 * instances. The name field and description start read-only and the global box starts
	 * disabled; setCurrLoadedReport enables them for a loaded template.
	 */
	protected JPanel getLoadedReportPanel(){
		if(currLoadedReportPanel == null){
			currLoadedReportPanel = new JPanel(new BorderLayout(5,5));
			currLoadedReportPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Report Information")); //$NON-NLS-1$

			GroupLayout grouplayout = new GroupLayout(currLoadedReportPanel);
			currLoadedReportPanel.setLayout(grouplayout);
			grouplayout.setAutoCreateContainerGaps(true);
			grouplayout.setAutoCreateGaps(true);

			JLabel nameLabel = new JLabel("Report Name:"); //$NON-NLS-1$
			JLabel descLabel = new JLabel("Report Description:"); //$NON-NLS-1$

			loadedReportNameField = WAVETextFieldFactory.createTextField(30);
			loadedReportDescriptionField = new JTextArea(2, 80);
			loadedReportDescriptionField.setFont(loadedReportNameField.getFont());
			loadedReportDescriptionField.setEditable(false);
			loadedReportNameField.setEditable(false);

			loadedReportIsGlobal = new JCheckBox("Global Report"); //$NON-NLS-1$
			loadedReportIsGlobal.setEnabled(false);

			// Both scroll bars are always shown, so the two-row, 80-column description area keeps
			// a fixed frame when the text is short or long.
			JScrollPane pane = new JScrollPane(loadedReportDescriptionField,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

			// Labels go in a leading-aligned column and inputs in a trailing-aligned column; the
			// global checkbox sits under the labels with no matching input.
			grouplayout.setHorizontalGroup(
					grouplayout.createSequentialGroup()
					.addGroup(grouplayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(nameLabel)
							.addComponent(descLabel)
							.addComponent(loadedReportIsGlobal)
							)
							.addGroup(grouplayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
									.addComponent(loadedReportNameField)
									.addComponent(pane)
									)
					);
			grouplayout.setVerticalGroup(
					grouplayout.createSequentialGroup()
					.addGroup(grouplayout.createParallelGroup()
							.addComponent(nameLabel)
							.addComponent(loadedReportNameField)
							)
							.addGroup(grouplayout.createParallelGroup()
									.addComponent(descLabel)
									.addComponent(pane)
									)
									.addComponent(loadedReportIsGlobal)
					);

		}

		return currLoadedReportPanel;
	}
	/**
	 * Initialize the frame's GUI elements
	 */
	private void initialize(){
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();

		// Save, Save As and Print start disabled: setCurrReport turns on Save As,
		// setCurrLoadedReport decides Save, and Print is handed to the parameter panel through
		// registerPrintListener.
		actionsMenu = new JPopupMenu();
		printAction = new PrintReportAction("Print",WAVEImageManager.getInstance().getImageForName("Print_action_icon")); //$NON-NLS-1$ //$NON-NLS-2$
		printAction.setEnabled(false);
		saveAction = new ReportSaveAction("Save",this); //$NON-NLS-1$
		saveAction.setEnabled(false);
		saveAsAction = new ReportSaveNewAction("Save As...",this); //$NON-NLS-1$
		saveAsAction.setEnabled(false);

		actionsMenu.add(saveAction);
		actionsMenu.add(saveAsAction);

		menuBar.add(actionsMenu);

		// Hidden until a template is loaded; the constructor taking a report type never shows it.
		getLoadedReportPanel().setVisible(false);

		JPanel p1 = new JPanel(new BorderLayout(5,5));

		warningPanel = new WAVEActionWarningPanel() {

			final private static long serialVersionUID = 2L;

			@Override
			public String getHelpMessage() {
				// The detailed text applies only to the guest report panel; for any other panel
				// the help message is empty.
				if (!(currReportPanel instanceof ReportParmPanelUserReport)) return ""; //$NON-NLS-1$

				ReportParmPanelUserReport userPanel = (ReportParmPanelUserReport) currReportPanel;

				//This should never happen, but just in case
				HashMap<String, Integer> removedAttributes = userPanel.getRemovedColumnsNames();

				if (removedAttributes == null){
					return ""; //$NON-NLS-1$
				}
				int numRemovedAttributes = removedAttributes.size();

				StringBuffer baseMessage = new StringBuffer();

				// Removed column names keep the '*' prefix that marks a deleted custom attribute;
				// it is stripped for display. Each name is followed by ", " and the last two
				// characters are then cut, so keys "*cpu" and "*mem" end the text as "cpu, mem" or
				// "mem, cpu", because HashMap iteration order is not fixed.
				if(numRemovedAttributes > 1){
					baseMessage.append("This report tmplate refers to "+numRemovedAttributes+ //$NON-NLS-1$
							" Custom attributes referred to in this report template have been deleted\n"+ //$NON-NLS-1$
							"from Example Corp Wave.\n\n"+ //$NON-NLS-1$
							"When this report template is saved, it will be saved without these deleted\n"+ //$NON-NLS-1$
							"custom attributes: ");//$NON-NLS-1$
				}else{
					baseMessage.append("A custom attribute referred to in this report template has been deleted\n"+ //$NON-NLS-1$
							"from Example Corp Wave.\n\n"+ //$NON-NLS-1$
							"When this report template is saved, it will be saved without this deleted\n"+ //$NON-NLS-1$
							"custom attribute: ");//$NON-NLS-1$
				}

				Iterator<Map.Entry<String, Integer>> it = removedAttributes.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<String, Integer> entry = it.next();
					baseMessage.append(entry.getKey().replace("*", "")+", "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}

				String message = baseMessage.toString();
				message = message.substring(0, message.length()-2);
				return message;
			}

			@Override
			public String getBasicMessage() {
				// Gives a short count-based banner line for any panel type: two or more removed
				// attributes give a plural sentence with the number, and one gives the singular
				// sentence.
				if (currReportPanel == null) return ""; //$NON-NLS-1$
				//This should never happen, but just in case
				HashMap<String, Integer> removedAttributes = currReportPanel.getRemovedColumnsNames();

				if (removedAttributes == null){
					return ""; //$NON-NLS-1$
				}

				int numRemovedAttributes = removedAttributes.size();

				if(numRemovedAttributes > 1){
					return "This report template contains "+numRemovedAttributes+" custom attributes that were deleted."; //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					return "This report template contains a custom attribute that was deleted."; //$NON-NLS-1$
				}
			}
		};
		// The banner gets an "X" dismiss button and stays hidden until a removed custom attribute
		// is found, either on load or in a delete event.
		warningPanel.addIgnoreButton("X");  //$NON-NLS-1$
		warningPanel.setVisible(false);

		p1.add(warningPanel, BorderLayout.NORTH);
		p1.add(getLoadedReportPanel(), BorderLayout.CENTER);

		centerReportPanel.add(p1, BorderLayout.NORTH);


		JPanel reportTypeSelectionPanel = new JPanel(new GridLayout(9, 15, 5, 5));
		reportTypeSelectionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Report Type")); //$NON-NLS-1$

		mainReportPanel = new JPanel(new BorderLayout());
		mainReportPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Report Parameters")); //$NON-NLS-1$

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		buttonPanel.add(new JDropDownButton( "Actions   ", actionsMenu)); //$NON-NLS-1$

		this.add(buttonPanel, BorderLayout.NORTH);

		centerReportPanel.add(mainReportPanel, BorderLayout.CENTER);
		this.add(centerReportPanel, BorderLayout.CENTER);

	}

	/**
	 * Adds the panel to the parameters container, gives focus to its first component, hands it the
	 * print and export actions, records the type and enables Save As. When called again for the
	 * same type, the existing panel is added again at BorderLayout.CENTER and takes the same slot.
	 */
	protected void setCurrReport(String reportType) {
		setReportPanelForType(reportType);

		mainReportPanel.add(currReportPanel, BorderLayout.CENTER);
		currReportPanel.getFirstFocusComponent().requestFocus();
		currReportPanel.registerPrintListener(printAction);
		currReportPanel.registerExportListener(exportAction);
		currReportType = reportType;
		saveAsAction.setEnabled(true);

		setTitle(BASE_TITLE+" - "+reportType); //$NON-NLS-1$
	}

	/**
	 * Sizes the frame to the template's saved width and height, makes sure the type's panel is
	 * installed, and applies the saved column layout before sorting, so sort indexes refer to the
	 * new columns.
	 */
	public void setPropertiesForSavedReport(WAVEReportTemplate report){
		//Resize properly
		int dimHeight = report.getHeight();
		int dimWidth = report.getWidth();

		Dimension dim = new Dimension(dimWidth, dimHeight);
		this.setSize(dim);

		setCurrReport(report.getReportType());

		currReportPanel.updateColumns(report.getColumnProperties());

		/*
		 * Now we need to make an arrangement for the sorted column
		 * If one column's name starts with a '*', then this column was a custom attribute
		 * that has been deleted... We take that into account in this if block:
		 */
		if (currReportPanel.getRemovedColumnsNames() != null && currReportPanel.getRemovedColumnsNames().size() > 0){
			// When deleted custom attribute columns were dropped, the saved sort index may point
			// at a shifted or missing column. The name of the column at that position is looked up
			// in the template, then matched against the table headers. For example, a sort on
			// position 3 whose column now sits at model index 2 is rewritten to 2; if no header
			// matches, the index becomes -1.
			warningPanel.refreshBasicMessage();
			warningPanel.setVisible(true);
			//We may have shifted columns... now verify whether or not the sorted column still exists
			
			int sortIdx = report.getSortedColumIndex();
			
			ReportTemplateColumnDescriptor desc = null;
			Iterator<ReportTemplateColumnDescriptor> it = report.getColumnProperties().iterator();
			String sortColumnName = null;
			boolean foundSortDesc = false;
			while(it.hasNext()){
				desc = it.next();
				if (desc.getColumnPosition() == sortIdx) {
					sortColumnName = desc.getColumnName();
					foundSortDesc = true;
					break;
				}
			}
			//Only relocate the sorted column if the template describes it
			if(foundSortDesc){
				boolean foundCol = false;
				for(int colIdx = 0; colIdx < currReportPanel.getTable().getColumnCount(); colIdx++){
					TableColumn tableColumn = currReportPanel.getTable().getColumnModel().getColumn(colIdx);
					if(tableColumn.getHeaderValue().toString().equals(sortColumnName)){
						foundCol = true;
						int modelIdx = currReportPanel.getTable().convertColumnIndexToModel(colIdx);
						if(modelIdx != sortIdx){ //The column has shifted...
							report.setSortedColumIndex(modelIdx);
						}
					}
				}
				if(!foundCol){
					report.setSortedColumIndex(-1);
				}
			}
		} else {
			warningPanel.setVisible(false);
		}

		// A saved index of -1 stays -1 through convertColumnIndexToModel, so it and any index at
		// or past the column count add no sort key, and the sorter's keys are left as they were.
		int sortIdx = currReportPanel.getTable().convertColumnIndexToModel(report.getSortedColumIndex());

		SortOrder order = report.getSortOrder();

		List<RowSorter.SortKey> sortLst = new ArrayList<RowSorter.SortKey>();

		if ((sortIdx < 0) || sortIdx >= currReportPanel.getTable().getColumnCount()){
			//No sorting... does nothing...
		}else{
			sortLst.add(new RowSorter.SortKey(sortIdx, order));
			currReportPanel.getTable().getRowSorter().setSortKeys(sortLst);
		}

		currReportPanel.setFilterValues(report.getFilterValues());
		// Legacy panels are view-only: both save actions, the description and the global checkbox
		// are turned off after everything else is applied.
		if(currReportPanel.isLegacyReport()){
			saveAction.setEnabled(false);
			saveAsAction.setEnabled(false);
			loadedReportDescriptionField.setEnabled(false);
			loadedReportDescriptionField.setEditable(false);
			loadedReportIsGlobal.setEnabled(false);
		}
	}

	@Override
	public void dispose() {
		// Report listeners are removed only if setCurrLoadedReport registered them; guest
		// attribute listeners were always added in postInitialization.
		if(registeredForUpdatesAndDeletes){
			WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
			WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
		}
		
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		saveAsAction.dispose();
		super.dispose();
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		// Only the guest report panel tracks custom attributes; each added object is cast to a
		// CustomAttributeDescriptor and passed to it as a possible new column.
		if ("z/VM Guest Report".equals(currReportType)) { //$NON-NLS-1$
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				CustomAttributeDescriptor desc = (CustomAttributeDescriptor)changedObject;
				ReportParmPanelUserReport userPanel = (ReportParmPanelUserReport) currReportPanel;
				userPanel.addCustomAttribute(desc);
			}
		}
	}
	
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		if("WAVEReport".equals(change.getObjectType())){ //$NON-NLS-1$
			/**
			 * Only react if the deleted report is the currently loaded report.
			 */
			if(currLoadedReport != null && currLoadedReport.getDBID() == WAVEconv.str2int(change.getObjectID())){
				super.objectDeleted(change);
			}
		} else if ("CustomAttribute".equals(change.getObjectType()) //$NON-NLS-1$
				&& currReportType.equals("z/VM Guest Report")) { //$NON-NLS-1$
			
			// The banner is refreshed and shown only when at least one deleted attribute was
			// actually removed from the guest panel.
			boolean shouldRefreshWarning = false;
			
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				CustomAttributeDescriptor desc = (CustomAttributeDescriptor)changedObject;
				ReportParmPanelUserReport userPanel = (ReportParmPanelUserReport) currReportPanel;
				if(userPanel.removeCustomAttribute(desc)){
					shouldRefreshWarning = true;
				}
			}
			
			if(shouldRefreshWarning){
				warningPanel.refreshBasicMessage();
				warningPanel.setVisible(true);
			}
		}
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		//Only the first changed object is considered
		Iterator<? extends WAVEUpdatableObject> it = change.getChangedObjects().iterator();
		if (it.hasNext()) {
			WAVEUpdatableObject changedObject = it.next();
			final WAVEReportTemplate report = (WAVEReportTemplate)changedObject;
			if(report.equals(currLoadedReport)){
				if(currLoadedReport.isLocked()){
					saveAction.setEnabled(false);
					saveAsAction.setEnabled(false);
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						loadedReportNameField.setText(currLoadedReport.getName());
						loadedReportDescriptionField.setText(currLoadedReport.getDescription());
						loadedReportDescriptionField.setEditable(true);
						loadedReportDescriptionField.setCaretPosition(0); //Reset the caret position to the beginning so that text always shows up from the beginning
						loadedReportIsGlobal.setSelected(currLoadedReport.isGlobal());
						// Uses the same three-part rule as setCurrLoadedReport, with the creator
						// taken from the changed object and the rest from the loaded template.
						loadedReportIsGlobal.setEnabled(!(currReportPanel.isLegacyReport()) && 
								WAVEvariables.getInstance().getCurrWAVEUser().getName().equals(report.getCreatedByUser()) && 
								WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator());
						setPropertiesForSavedReport(currLoadedReport);
					}
				});
			}
		}
	}

	/**
	 * Returns the same field as getCurrentLoadedReport.
	 */
	public WAVEReportTemplate getLoadedReport(){
		return currLoadedReport;
	}

	public ReportParmPanel getCurrentReportPanel(){
		return currReportPanel;
	}

	public String getReportType(){
		return currReportType;
	}

	/**
	 * Reads the checkbox, so it reflects the user's edit rather than the template's stored flag.
	 */
	public boolean isLoadedReportGlobal(){
		return loadedReportIsGlobal.isSelected();
	}

	/**
	 * Returns the description as currently typed, which may differ from the loaded template's
	 * stored text.
	 */
	public String getLoadedReportDescription(){
		return loadedReportDescriptionField.getText();
	}

}
