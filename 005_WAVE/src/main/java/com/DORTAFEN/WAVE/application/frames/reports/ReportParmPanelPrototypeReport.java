/*
 * Builds the parameter panel for a report that lists prototypes from every known system, filtered
 * by prototype name, system, project and DASD group. setAvailableFields maps each column header to
 * a query that turns a prototype into one cell string. getInternalFilterPanel creates the filter
 * fields and their And/Or combos, and populateFilterMap then registers them under the
 * attribute-name keys. generateReportData walks every system's prototype list, keeps those
 * isMatchToFilter accepts, and appends one row per match holding the selected columns in order.
 * The filter fields exist only after getInternalFilterPanel has run, so the filter map, matching
 * and enabling methods depend on it running first.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.OrAndCombo;
import com.DORTAFEN.WAVE.application.subclasses.TextFields.noEmptyJTextField;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ReportParmPanelPrototypeReport extends ReportParmPanel {

	private static final long serialVersionUID = 1L;
	
	// attribute names
	public static final String FILTER_NAME          	= "nameFilter";
    public static final String FILTER_ORAND1 			= "orAnd1Filter";
	public static final String FILTER_SYSTEM_NAME   	= "systemNameFilter";
    public static final String FILTER_ORAND2 			= "orAnd2Filter";
	public static final String FILTER_PROJECT_NAME   	= "projectNameFilter";
    public static final String FILTER_ORAND3 			= "orAnd3Filter";
	public static final String FILTER_DASD_GROUP_NAME = "dasdGroupNameFilter";
	
	/**
	 * Each column constant is both the header text and the key into availableFields and
	 * selectedFields, so changing its text also changes the lookup key.
	 */
	final public static String PROTOTYPE_NAME_COLUMN = "Prototype Name";
	final public static String PROTOTYPE_PROJECT_COLUMN = "Project";
	final public static String PROTOTYPE_FUNCTIONALITY_COLUMN = "Functionality";
	final public static String PROTOTYPE_DESCRIPTION_COLUMN = "Description";
	final public static String PROTOTYPE_ASSOCIET_GUEST_COLUMN = "Associated Guest";
	final public static String PROTOTYPE_DEFAULT_DASD_COLUMN = "DASD Group";
	final public static String PROTOTYPE_INCONSISTENT_COLUMN = "Inconsistent";
	final public static String PROTOTYPE_LOCKER_COLUMN = "Locked By";
	final public static String PROTOTYPE_CREATED_BY_COLUMN = "Created By";
	final public static String PROTOTYPE_CREATE_TIME_COLUMN = "Create Time";
	final public static String PROTOTYPE_UPDATE_BY_COLUMN = "Updated By";
	final public static String PROTOTYPE_UPDATE_TIME_COLUMN = "Update Time";
	final public static String PROTOTYPE_IAN_COLUMN = "IAN";
	final public static String PROTOTYPE_DIRECTORY_NAME_COLUMN = "Directory Name";
	final public static String PROTOTYPE_ZVM_SYSTEM_NAME_COLUMN = "System";

	/** the name to filter the list of prototypes by */
	JTextField nameFilterField;
	/**
	 * Built around systemFilterField; its selection decides whether the system match joins the
	 * running result by And or by Or.
	 */
	OrAndCombo orAnd1;
	
	/** the system to filter by */
	JTextField systemFilterField;
	/**
	 * Built around projectFilterField; decides how the project match is combined.
	 */
	OrAndCombo orAnd2;
	
	JTextField projectFilterField;
	/**
	 * Built around dasdGroupFilterField; decides how the DASD group match is combined.
	 */
	OrAndCombo orAnd3;
	
	JTextField dasdGroupFilterField;
           
	/**
	 * Sets the fields that this report can generate.
	 */
	public void setAvailableFields()
	{
		// LinkedHashMap keeps insertion order, so the fifteen entries put below set the column
		// order, starting with name and system.
		LinkedHashMap<String, ReportQuery> availableFields = new LinkedHashMap<String, ReportQuery>();

		availableFields.put(PROTOTYPE_NAME_COLUMN, new ReportQuery() { public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) { return tmpPROTOTYPE.getName(); } });
		// Reads the owning system's name, so each prototype shown with this column needs a system.
		availableFields.put(PROTOTYPE_ZVM_SYSTEM_NAME_COLUMN, new ReportQuery() { public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) { return tmpPROTOTYPE.getSystem().getName(); } });
		availableFields.put(PROTOTYPE_DESCRIPTION_COLUMN, new ReportQuery() { public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) { return tmpPROTOTYPE.getDescription(); } });
		availableFields.put(PROTOTYPE_ASSOCIET_GUEST_COLUMN, new ReportQuery() { public String runPrototypeQuery(zVMPrototype tmpPrototype) {
			// A null guest becomes placeholder text, so this cell is never null.
			String userName ="No Guest Assigned";
			if (tmpPrototype.getProtoUserAsString() != null) {
				userName = tmpPrototype.getProtoUserAsString();
				}
			return userName;	
			} } );
		availableFields.put(PROTOTYPE_PROJECT_COLUMN, new ReportQuery() { public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) {
			String project = tmpPROTOTYPE.getProject();
			// Null, empty and the literal text null in any letter case all show as No Project
			// Assigned; isMatchToFilter applies the same rule so the project filter tests the text
			// the column shows.
			if (project == null || project.equalsIgnoreCase("null") || project.isEmpty()) {
				project = "No Project Assigned";
			}
			return project;
		} });
		
		availableFields.put(PROTOTYPE_FUNCTIONALITY_COLUMN, new ReportQuery() {
			public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) {
				return tmpPROTOTYPE.getFunctionality();
			} });
		availableFields.put(PROTOTYPE_DEFAULT_DASD_COLUMN, new ReportQuery() { public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) {
				String dasdGroup="No Group";
				if (tmpPROTOTYPE.getDASDGroupID() != null) {
					dasdGroup = tmpPROTOTYPE.getDASDGroupID();
				}
				return dasdGroup;
				}
		} );
		availableFields.put(PROTOTYPE_INCONSISTENT_COLUMN, new ReportQuery() {
			public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) {
				int inconsistency = tmpPROTOTYPE.getInconsistency();
				String inconString = "";
				// Codes 0 to 3 each map to a label; any other code leaves the cell as an empty
				// string.
				if (inconsistency == 0){
					inconString = "Consistent";
				} else if (inconsistency == 1) {
					inconString = "Prototype Inconsistent";
				} else if (inconsistency == 2) {
					inconString = "z/VM User Inconsistent";
				} else if (inconsistency == 3) {
					inconString = "All Inconsistent";
				}
				return inconString;
			} });
		availableFields.put(PROTOTYPE_CREATED_BY_COLUMN, new ReportQuery() {
			public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) {
				return tmpPROTOTYPE.getCreateUser();
			} });
		availableFields.put(PROTOTYPE_CREATE_TIME_COLUMN, new ReportQuery() {
			public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) {
				return tmpPROTOTYPE.getCreateTimeStamp();
			} });
		availableFields.put(PROTOTYPE_UPDATE_BY_COLUMN, new ReportQuery() {
			public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) {
				return tmpPROTOTYPE.getLastModifiedUser();
			} });
		availableFields.put(PROTOTYPE_UPDATE_TIME_COLUMN, new ReportQuery() {
			public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) {
				return tmpPROTOTYPE.getLastModifiedTimeStamp();
			} });
		availableFields.put(PROTOTYPE_LOCKER_COLUMN, new ReportQuery() {
			public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) {
				return tmpPROTOTYPE.getLocker();
			} });
		availableFields.put(PROTOTYPE_IAN_COLUMN, new ReportQuery() {
			public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) {
				return tmpPROTOTYPE.getIAN();
			} });
		availableFields.put(PROTOTYPE_DIRECTORY_NAME_COLUMN, new ReportQuery() {
			public String runPrototypeQuery(zVMPrototype tmpPROTOTYPE) {
				int dirId = tmpPROTOTYPE.getDirectoryID();
				// Resolves the numeric directory ID through the directory manager singleton, one
				// lookup per row.
				return zVMDirectoryManager.getInstance().getDirectoryByID(dirId).getName();
			} });
		
		// Replaces the inherited field with the new map on each call.
		this.availableFields = availableFields;
	}		
		
		
	/**
	 * Creates the parameter panel for the z/VM prototype report.
	 */
	public ReportParmPanelPrototypeReport(WAVEReportGeneratorFrame frame) {
		super(frame);
	}
	
	public void populateFilterMap() {
		// The fields are assigned only in getInternalFilterPanel; if this ran earlier it would
		// register null values.
		getFilterMap().put(FILTER_NAME, nameFilterField);
		getFilterMap().put(FILTER_ORAND1, orAnd1);
		getFilterMap().put(FILTER_SYSTEM_NAME, systemFilterField);
		getFilterMap().put(FILTER_ORAND2, orAnd2);
		getFilterMap().put(FILTER_PROJECT_NAME, projectFilterField);
		getFilterMap().put(FILTER_ORAND3, orAnd3);
		getFilterMap().put(FILTER_DASD_GROUP_NAME, dasdGroupFilterField);
	}

	public LinkedHashMap<String, ReportQuery> getDefaultSelectedFields() {
		LinkedHashMap<String, ReportQuery> defaultFields = new LinkedHashMap<String, ReportQuery>();
		// Copies all fifteen columns in their order, then drops IAN and Directory Name, so a new
		// report starts with the other thirteen.
		defaultFields.putAll(getAvailableFields());
		defaultFields.remove(ReportParmPanelPrototypeReport.PROTOTYPE_IAN_COLUMN);
		defaultFields.remove(ReportParmPanelPrototypeReport.PROTOTYPE_DIRECTORY_NAME_COLUMN);
		
		return defaultFields;
	}
	/**
	 * This method is the critical compare of current filter values to the table and column values for the report.
	 * @param obj the prototype to test
	 * @return true if the prototype matches the current filters
	 */
	boolean isMatchToFilter(Object obj) {
		zVMPrototype tmpPrototype = (zVMPrototype) obj;
		// The name filter always counts and has no enabled check; it seeds the running result.
		boolean currMatch = PatternMatch.isMatch(tmpPrototype.getName(), nameFilterField.getText());

		// if this is a new Report or legacy Report and there exists a text filter, otherwise ignore
		if (systemFilterField.isEnabled() || (isLegacyReport() && !systemFilterField.getText().isEmpty()))
		{
			// A later filter counts only if its field is enabled, or, for a legacy report, if its
			// text is non-empty; otherwise the running result is left as it was.
			boolean systemMatch = PatternMatch.isMatch(tmpPrototype.getSystem().getName(), systemFilterField.getText());
			// Results fold left to right with no precedence: name true, then system false under Or
			// gives true, then project false under And gives false, then DASD true under Or gives
			// true again.
			if ("And".equals(orAnd1.getSelectedItem())) currMatch = currMatch && systemMatch;
			else currMatch = currMatch || systemMatch;
		}
		
		if (projectFilterField.isEnabled() || (isLegacyReport() && !projectFilterField.getText().isEmpty())) {
			String project = tmpPrototype.getProject();
			// Same normalization as the Project column, so a filter on No Project Assigned finds
			// prototypes that have no project.
			if (project == null || project.equalsIgnoreCase("null") || project.isEmpty()) {
				project = "No Project Assigned";
			}
			boolean projectMatch = PatternMatch.isMatch(project, projectFilterField.getText());
			if ("And".equals(orAnd2.getSelectedItem())) currMatch = currMatch && projectMatch;
			else currMatch = currMatch || projectMatch;
		}
		
		if (dasdGroupFilterField.isEnabled() || (isLegacyReport() && !dasdGroupFilterField.getText().isEmpty())) {
			// A missing DASD group is matched as empty text here, while the column displays No
			// Group for it.
			String dasdGroup = "";
			if (tmpPrototype.getDASDGroupID() != null) {
				dasdGroup = tmpPrototype.getDASDGroupID();
			}
			boolean groupMatch = PatternMatch.isMatch(dasdGroup, dasdGroupFilterField.getText());
			if ("And".equals(orAnd3.getSelectedItem())) currMatch = currMatch && groupMatch;
			else currMatch = currMatch || groupMatch;
		}
		
		return currMatch;
		}
	
	/**
	 * The report table content is created here. Every prototype of every system is tested with
	 * isMatchToFilter(Object obj) and a row is added for each match.
	 */
	void generateReportData() {
		Collection<?> sysList = zVMsystemManager.getInstance().getSystemsList();
		Iterator<?> sysI = sysList.iterator();
		while (sysI.hasNext()) {
			zVMsystem tmpSys = (zVMsystem) sysI.next();
			// Every prototype of every system is tested, one system after another.
			Iterator<zVMPrototype> protoI = tmpSys.getProtoList().iterator();
			while (protoI.hasNext()) {
				zVMPrototype tmpProto = protoI.next();
				
				if (isMatchToFilter(tmpProto)) {
					// we have a matching prototype, create a row
					Vector<Object> tmpRow = new Vector<Object>();
					// Cells follow selectedFields' key order, and each key must also be in
					// availableFields, because its query is looked up there by that key.
					Iterator<String> it = selectedFields.keySet().iterator();
					String protoColumn = "";
					String dataValue = "";
					while (it.hasNext()) {
						protoColumn = it.next();
						dataValue= availableFields.get(protoColumn).runPrototypeQuery(tmpProto);

						tmpRow.add(dataValue);
					}
					// Appends one row per matching prototype to the table model.
					getModel().addRow(tmpRow);
				}
			}
		}
	}

	public List<String> getCentralizedColumnList() {
		// Returns a new empty list on each call.
		return new ArrayList<String>();
	}

	JComponent getFirstFocusComponent() {
		return nameFilterField;
	}
	
	JPanel getInternalFilterPanel() {
		// Three rows of nine cells hold 27 components: nine labels and blanks, then seven fields
		// and combos plus eleven blanks, two of which finish row two and nine fill row three.
		JPanel panel = new JPanel(new GridLayout(3,9,5,5));
		nameFilterField = new noEmptyJTextField("*");
		systemFilterField = new noEmptyJTextField("*");
		// Only the name filter starts enabled; the system, project and DASD fields start disabled.
		systemFilterField.setEnabled(false);
		projectFilterField = new noEmptyJTextField("*");
		projectFilterField.setEnabled(false);
		dasdGroupFilterField = new noEmptyJTextField("*");
		dasdGroupFilterField.setEnabled(false);
		orAnd1 = new OrAndCombo(systemFilterField);
		orAnd2 = new OrAndCombo(projectFilterField);
		orAnd3 = new OrAndCombo(dasdGroupFilterField);
		// Must follow the combo creation, because it registers the three combos.
		initFiltersStateListener();
		
		panel.add(new JLabel("Prototype Name:"));
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel("System:"));
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel("Project:"));
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel("DASD Group:"));
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel()); // for split row
		panel.add(nameFilterField);		
		panel.add(orAnd1);
		panel.add(systemFilterField);	
		panel.add(orAnd2);
		panel.add(projectFilterField);
		panel.add(orAnd3);
		panel.add(dasdGroupFilterField);
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel()); // for split row
		panel.add(new JLabel()); // for split row
		
		return panel;
	}
	
	public String getReportTitle() {
		return "z/VM Prototype Report";
	}

	protected void setFilterEnabled(boolean value) {
		
		nameFilterField.setEnabled(value);
		orAnd1.setEnabled(value);
		systemFilterField.setEnabled(value);
		orAnd2.setEnabled(value);
		projectFilterField.setEnabled(value);
		orAnd3.setEnabled(value);
		dasdGroupFilterField.setEnabled(value);
		// Legacy reports also reset their combo filter whenever enabling changes.
		if(this.isLegacyReport) resetComboFilter();
	}

	private void initFiltersStateListener() {
		// Legacy reports get no item listeners and do not join orAndList.
		if(this.isLegacyReport) return;
		orAndList.add(orAnd1);
		orAndList.add(orAnd2);
		orAndList.add(orAnd3);
		setItemListeners();
    }
 }
