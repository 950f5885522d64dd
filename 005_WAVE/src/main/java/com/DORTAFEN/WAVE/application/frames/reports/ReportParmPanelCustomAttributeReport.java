/*
 * Supplies the parameters and row data for a report on custom attribute definitions. It follows
 * the same pattern as the CPC report: four columns, each a ReportQuery overriding
 * runCustomAttributeQuery, plus a single name filter. generateReportData walks every attribute
 * from CustomAttributeManager and keeps those whose name matches the filter pattern. It adds one
 * row per kept attribute, with one value per key of selectedFields. nameFilterField is built in
 * getInternalFilterPanel, so that call must precede populateFilterMap, isMatchToFilter,
 * setFilterEnabled and generateReportData.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.application.subclasses.TextFields.noEmptyJTextField;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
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

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class ReportParmPanelCustomAttributeReport extends ReportParmPanel
{

    private static final long serialVersionUID = 1L;
    public static final String FILTER_NAME = "nameFilter";
    
    /**
     * Private column titles that key both availableFields and selectedFields.
     */
    private static final String CUST_ATTRIBUTE_NAME = "Attribute Name";
	private static final String CUST_ATTRIBUTE_DEFAULT_VAL = "Default Value";
	private static final String CUST_ATTRIBUTE_VALUES = "Values";
	private static final String CUST_ATTRIBUTE_COMMENTS = "Comment";
	
	/**
	 * Null until getInternalFilterPanel creates it.
	 */
	JTextField nameFilterField;
	
	public ReportParmPanelCustomAttributeReport(WAVEReportGeneratorFrame frame) {
		super(frame);
	}

	@Override
	public void populateFilterMap() {
		
		// Stores null if called before getInternalFilterPanel.
		getFilterMap().put(FILTER_NAME, nameFilterField);
		
	}

	@Override
	public void setAvailableFields() {
		LinkedHashMap<String, ReportQuery> availableFields = new LinkedHashMap<String, ReportQuery>();
        // Overrides only runCustomAttributeQuery, the method generateReportData calls for
        // attribute rows.
        availableFields.put(CUST_ATTRIBUTE_NAME, new ReportQuery(){
               @Override
                public String runCustomAttributeQuery(CustomAttributeDescriptor tmpAtt) {
                    return tmpAtt.getName();
               }
        });
        availableFields.put(CUST_ATTRIBUTE_DEFAULT_VAL, new ReportQuery(){
               @Override
                public String runCustomAttributeQuery(CustomAttributeDescriptor tmpAtt) {
                    return tmpAtt.getDefaultValue();
               }
        });
        availableFields.put(CUST_ATTRIBUTE_VALUES, new ReportQuery(){
               @Override
                public String runCustomAttributeQuery(CustomAttributeDescriptor tmpAtt) {
                    return tmpAtt.getPossibleValues();
               }
        });
        availableFields.put(CUST_ATTRIBUTE_COMMENTS, new ReportQuery(){
               @Override
                public String runCustomAttributeQuery(CustomAttributeDescriptor tmpAtt) {
                    return tmpAtt.getComment();
               }
        });
		
        // Replaces the inherited map; insertion order fixes the offered column order.
        this.availableFields = availableFields;
	}

	@Override
	JPanel getInternalFilterPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		
		// Seeded with "*" as the starting name pattern.
		nameFilterField = new noEmptyJTextField("*");
		
		// Twenty-seven cells: the label plus eight blanks fill row one, the field starts row two,
		// and seventeen blanks fill the rest, so the field stays one ninth of the grid wide.
		JPanel panel = new JPanel(new GridLayout(3, 9, 5, 5));
		
		panel.add(new JLabel("Attribute Name:"));
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		
		panel.add(nameFilterField);
		
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		
		
		// Placed WEST rather than CENTER, so the grid keeps its preferred width instead of
		// stretching.
		mainPanel.add(panel, BorderLayout.WEST);
		return mainPanel;
	}


	@Override
	void generateReportData() {
		String dataValue = "";
		   List<CustomAttributeDescriptor> customAtts = CustomAttributeManager.getInstance().getAllAttributes();
		   
		   Iterator<CustomAttributeDescriptor> custAttIt = customAtts.iterator();
		   while(custAttIt.hasNext()) {
			   CustomAttributeDescriptor tmpAtt = custAttIt.next();
			   if (isMatchToFilter(tmpAtt)) {
				   // The row is typed Vector<Object>, but only String values are added.
				   Vector<Object> tmpRow = new Vector<Object>();
				   Iterator<String> it = selectedFields.keySet().iterator();
				   while (it.hasNext()) {
					   String custAttColumn = it.next();
					   // A selected key that is absent from availableFields yields null here and
					   // throws on the query call.
					   dataValue = availableFields.get(custAttColumn).runCustomAttributeQuery(tmpAtt);
					   tmpRow.add(dataValue);
				}
				// Cells follow the key order of selectedFields.
				this.getModel().addRow(tmpRow);
			}
		}
	}

	@Override
	JComponent getFirstFocusComponent() {
		return this.nameFilterField;
	}

	@Override
	public String getReportTitle() {
		return "Custom Attribute Report";
	}

	@Override
	public List<String> getCentralizedColumnList() {
		// Returns a new empty list on each call, so no column is named in it.
		return new ArrayList<String>();
	}

	@Override
	boolean isMatchToFilter(Object obj) {
		// A null or non-descriptor argument fails instanceof and returns false instead of
		// throwing.
		if (obj instanceof CustomAttributeDescriptor) {
			CustomAttributeDescriptor tmpAtt = (CustomAttributeDescriptor)obj;
			if (PatternMatch.isMatch(tmpAtt.getName(), this.nameFilterField.getText())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void setFilterEnabled(boolean value) {
		// Toggles editability only; the field stays visible and focusable.
		this.nameFilterField.setEditable(value);
		
	}
}
