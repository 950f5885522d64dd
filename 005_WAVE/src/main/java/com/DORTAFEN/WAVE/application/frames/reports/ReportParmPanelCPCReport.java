/*
 * Supplies the parameters and row data for a CPC report. setAvailableFields maps each column title
 * to a ReportQuery whose runCpcQuery reads one property of a zVMCPC, and the map's insertion order
 * is the order the columns are offered. generateReportData walks every CPC from CPCManager and
 * keeps those whose name matches the pattern in nameFilterField. It adds one row per kept CPC,
 * with a value for each key of selectedFields in that map's order. nameFilterField exists only
 * after getInternalFilterPanel runs, so the filter methods and generateReportData depend on that
 * call coming first.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.application.subclasses.TextFields.noEmptyJTextField;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class ReportParmPanelCPCReport extends ReportParmPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Filter keys; populateFilterMap registers only FILTER_NAME.
	 */
	public static final String FILTER_NAME = "nameFilter";
	public static final String FILTER_ACTIVE = "activeFilter";
	public static final String FILTER_INACTIVE = "inactiveFilter";

	/**
	 * Column titles are also the keys of availableFields and selectedFields, so each must be
	 * unique and stay in sync with those maps.
	 */
	public static final String CPC_NAME_COLUMN = "CPC Name";
	public static final String CPC_MODEL_COLUMN = "Model";
	public static final String CPC_CPU_ID_COLUMN = "CPU ID";
	public static final String CPC_DESCRIPTION_COLUMN = "Description";
	public static final String CPC_IAN_COLUMN = "IAN";
	public static final String CPC_CREATED_BY_COLUMN = "Created By";
	public static final String CPC_CREATED_TIME_COLUMN = "Create Time";
	public static final String CPC_UPDATED_BY_COLUMN = "Updated By";
	public static final String CPC_UPDATE_TIME_COLUMN = "Update Time";
	public static final String CPC_LOCKER_COLUMN = "Locked By";

	/**
	 * Created in getInternalFilterPanel and null until then.
	 */
	JTextField nameFilterField;

	public ReportParmPanelCPCReport(WAVEReportGeneratorFrame parentFrame) {
		super(parentFrame);
	}

	@Override
	public void setAvailableFields() {
		LinkedHashMap<String, ReportQuery> availableFields = new LinkedHashMap<String, ReportQuery>();
		// Each anonymous ReportQuery overrides only runCpcQuery, the hook generateReportData calls
		// for CPC rows.
		availableFields.put(CPC_NAME_COLUMN, new ReportQuery() {
			@Override
			public String runCpcQuery(zVMCPC tmpCPC) {
				return tmpCPC.getName();
			}
		});
		availableFields.put(CPC_MODEL_COLUMN, new ReportQuery() {
			@Override
			public String runCpcQuery(zVMCPC tmpCPC) {
				return tmpCPC.getModel();
			}
		});
		availableFields.put(CPC_CPU_ID_COLUMN, new ReportQuery() {
			@Override
			public String runCpcQuery(zVMCPC tmpCPC) {
				return tmpCPC.getCPUID();
			}
		});
		availableFields.put(CPC_DESCRIPTION_COLUMN, new ReportQuery() {
			@Override
			public String runCpcQuery(zVMCPC tmpCPC) {
				return tmpCPC.getDesc();
			}
		});
		// Locked By is inserted before IAN, so the offered column order differs from the order of
		// the constants above.
		availableFields.put(CPC_LOCKER_COLUMN, new ReportQuery() {
			@Override
			public String runCpcQuery(zVMCPC tmpCPC) {
				return tmpCPC.getLocker();
			}
		});
		availableFields.put(CPC_IAN_COLUMN, new ReportQuery() {
			@Override
			public String runCpcQuery(zVMCPC tmpCPC) {
				return tmpCPC.getIAN();
			}
		});
		availableFields.put(CPC_CREATED_BY_COLUMN, new ReportQuery() {
			@Override
			public String runCpcQuery(zVMCPC tmpCPC) {
				return tmpCPC.getCreateUser();
			}
		});
		availableFields.put(CPC_CREATED_TIME_COLUMN, new ReportQuery() {
			@Override
			public String runCpcQuery(zVMCPC tmpCPC) {
				return tmpCPC.getCreateTimeStamp();
			}
		});
		availableFields.put(CPC_UPDATED_BY_COLUMN, new ReportQuery() {
			@Override
			public String runCpcQuery(zVMCPC tmpCPC) {
				return tmpCPC.getLastModifiedUser();
			}
		});
		availableFields.put(CPC_UPDATE_TIME_COLUMN, new ReportQuery() {
			@Override
			public String runCpcQuery(zVMCPC tmpCPC) {
				return tmpCPC.getLastModifiedTimeStamp();
			}
		});
		// Replaces the inherited map as a whole, so only these ten columns are offered.
		this.availableFields = availableFields;
	}

	@Override
	public LinkedHashMap<String, ReportQuery> getDefaultSelectedFields() {
		// Works on a new map so that removing IAN leaves availableFields intact; for example, ten
		// columns become nine, with Locked By still fifth.
		LinkedHashMap<String, ReportQuery> tmpMap = new LinkedHashMap<String, ReportQuery>();
		tmpMap.putAll(getAvailableFields());
		tmpMap.remove(CPC_IAN_COLUMN);
		return tmpMap;
	}

	@Override
	JComponent getFirstFocusComponent() {
		return nameFilterField;
	}

	@Override
	JPanel getInternalFilterPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));

		// Three rows with one column: the label goes in the first row, and two blank labels keep
		// the rows level with the field grid.
		JPanel labelPanel = new JPanel(new GridLayout(3,1,5,5));
		labelPanel.add(new JLabel("CPC Name:"));
		labelPanel.add(new JLabel());
		labelPanel.add(new JLabel());
		mainPanel.add(labelPanel, BorderLayout.WEST);

		// Seeded with "*" as the starting name pattern.
		nameFilterField = new noEmptyJTextField("*");
		// Eighteen cells hold the field and seventeen blank labels, so the field takes one sixth
		// of the width instead of stretching across the center.
		JPanel fieldPanel = new JPanel(new GridLayout(3,6,5,5));
		fieldPanel.add(nameFilterField);
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		fieldPanel.add(new JLabel());
		mainPanel.add(fieldPanel, BorderLayout.CENTER);

		return mainPanel;
	}

	@Override
	public void populateFilterMap() {
		// Must run after getInternalFilterPanel, or the map receives null.
		getFilterMap().put(FILTER_NAME, nameFilterField);

	}

	@Override
	boolean isMatchToFilter(Object obj) {
		// The cast has no type check, so any object other than a zVMCPC throws ClassCastException.
		zVMCPC tmpCPC = (zVMCPC)obj;
		boolean currMatch = PatternMatch.isMatch(tmpCPC.getName(), nameFilterField.getText());
		return currMatch;
	}

	@Override
	void generateReportData() {
		// Holds only the latest cell value; it is overwritten for each column.
		String dataValue = "";

		List<zVMCPC> cpcList = CPCManager.getInstance().getAllCPCs();
		Iterator<zVMCPC> cpcI = cpcList.iterator();
		while (cpcI.hasNext()) {
			zVMCPC tmpCPC = cpcI.next();
			if (isMatchToFilter(tmpCPC)) {
				Vector<String> tmpRow = new Vector<String>();
				Iterator<String> it = selectedFields.keySet().iterator();
				while (it.hasNext()) {
					String cpcColumn = it.next();
					// Every key in selectedFields must also be in availableFields, otherwise get
					// returns null and the query call throws.
					dataValue = availableFields.get(cpcColumn).runCpcQuery(tmpCPC);
					tmpRow.add(dataValue);
				}
				// Cells in each row follow the key order of selectedFields, which must match the
				// model's column order.
				this.getModel().addRow(tmpRow);
			}

		}
	}

	@Override
	public List<String> getCentralizedColumnList() {
		// Returns a new empty list on each call, so this report names no columns in it.
		return new ArrayList<String>();
	}

	@Override
	public String getReportTitle() {
		return "z/VM CPC Report";
	}

	@Override
	protected void setFilterEnabled(boolean value) {
		// setEditable keeps the field visible and focusable while blocking typing, rather than
		// disabling it.
		nameFilterField.setEditable(value);	
	}

}
