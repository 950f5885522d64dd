package com.DORTAFEN.WAVE.application.Personalization;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestNotifyReportChanged;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;

/**
 * Report personalization object: window size, column widths and positions, sort keys and filters,
 * saved to XML by createContent and read back by parseContent.
 */
@Copyright ("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class WAVEPersonalizationObjectReport extends AbstractWAVEPersonalizationObject {

	// These names are the XML attribute keys of saved reports; renaming one stops parseContent
	// from reading content written before the change.
	public static final String 				PROPERTY_WINDOW_SIZE_WITDH 			= "WindowWidth";
	public static final String 				PROPERTY_WINDOW_SIZE_HEIGHT 		= "WindowHeight";
	public static final String 				PROPERTY_COLUMN_NAME 				= "ColumnName";
	public static final String 				PROPERTY_COLUMN_POSITION 			= "ColumnPosition";
	public static final String 				PROPERTY_COLUMN_WIDTH 				= "ColumnWidth";
	public static final String 				PROPERTY_SORTED_COLUMN 				= "SortedColumn";
	public static final String 				PROPERTY_REPORT_TYPE 				= "ReportType";
	public static final String 				PROPERTY_REPORT_NAME 				= "ReportName";
	public static final String 				PROPERTY_IS_GLOBAL 					= "isGlobal";
	public static final String 				PROPERTY_DESCRIPTION 				= "Description";
	public static final String 				PROPERTY_SORT_KEY_COLUMN 			= "SortKeyColumn";
	// Written by createContent but never read back; parseContent takes the order from the name
	// attribute only.
	public static final String 				PROPERTY_SORT_KEY_ORDER_ORDINAL 	= "SortKeyOrderOrdinal";
	public static final String 				PROPERTY_SORT_KEY_ORDER_NAME 		= "SortKeyOrderName";
	public static final String 				PROPERTY_FILTER_VALUE 	 			= "filterValueValue";
	public static final String 				PROPERTY_FILTER_NAME 	 			= "filterValueName";

	// Must be set, by parseContent or the setter, before createContent runs, which iterates it.
	HashMap<String, Integer>				columnNamesAndWidths;				// keeps the column names that should be shown to the user
	HashMap<String, Integer>				columnPositionMap;					// maps the column names to its position within the UI for moved columns
	// parseContent appends to this list without clearing it.
	List<SortKey>							sortKeyList 			= new ArrayList<SortKey>();						// holds the Sortkeys of personalized menu
	private Dimension						windowSize;							// size of the Report Window when closed / last opened
	private int								sortedColumIndex;					// index of the column that is currently sorted
	private String							reportType;							// Type of the report
	private String							reportName;							// Name of the report
	private String							reportDescription		= "";		// Optional, user generated description of report
	// parseContent stores every value as a String and createContent writes toString(), so after a
	// save and load a non-String value comes back as its string form.
	HashMap<String, Object>					filterValues			= new HashMap<String, Object>();		// filter settings that were done by the user
	
	
	
	/************************************************************************************************
	 * Default Constructor in case you want to create a report from scratch
	 */
	public WAVEPersonalizationObjectReport () {

		super("Report");

	}

	
	/************************************************************************************************
	 * Creates a report object from a map of attributes.
	 * @param args : Hashmap of Attributes of the report entry
	 */
	public WAVEPersonalizationObjectReport (HashMap<String, String> args) {

		super (args);

	}
	

	/************************************************************************************************
	 * get the filter values
	 */
	public HashMap<String, Object> getFilterValues() {
	
		return filterValues;
		
	}
		

	/************************************************************************************************
	 * add the given filter values to the current ones
	 */
	public void setFilterValues(HashMap<String, Object> newFilterValues) {
	
		// Merges rather than replaces: keys in the new map overwrite, other existing keys stay, so
		// this setter cannot remove a filter.
		this.filterValues.putAll(newFilterValues);
		
	}


	
	/************************************************************************************************
	 * getter for AbstractWAVEPersonalizationObject Name
	 */
	@Override
	public String getName() { 
		
		return getReportName(); 
	}


	/************************************************************************************************
	 * setter for AbstractWAVEPersonalizationObject Name
	 */
	@Override
	public void setName() { 
		
		// Calls the one-argument setName overload with the report name.
		this.setName(this.getName()); 
	}


	/************************************************************************************************
	 * get the Identifier of the personalization object
	 */
	@Override
	public String getID() { 

		// The ID is the report name, so two reports with the same name share an ID and an enqueue
		// string.
		return this.getName(); 
	}


	/************************************************************************************************
	 * get the description of the report
	 */
	public String getDescription() {
		
		return reportDescription;
	}


	/************************************************************************************************
	 * set the description of the report
	 */
	public void setDescription(String n) {
		
		reportDescription = n;
	}


	/************************************************************************************************
	 * set the sort keys of the report
	 */
	public void setSortKeyList(List<SortKey> newValue) {
		
		sortKeyList = newValue;
		
	}	
	

	/************************************************************************************************
	 * get the sort keys of the report
	 */
	public List<SortKey> getSortKeyList() {
		
		return sortKeyList;
	}	


	// Rebuilds both column maps but adds to the existing sort keys and filters. A missing window
	// size or sorted column attribute throws.
	@Override
	/************************************************************************************************
	 * Parses the report object attributes as stored in the XML file to internal use
	 */
	public void parseContent() {

		columnNamesAndWidths = new HashMap<String, Integer>();
		columnPositionMap = new HashMap<String, Integer>();

		WAVExml xml = new WAVExml();
		xml.waveXMLread(getContent());

		setReportName(xml.getAttr(PROPERTY_REPORT_NAME));
		setReportType( xml.getAttr(PROPERTY_REPORT_TYPE));
		// parseBoolean gives false for a missing value or anything other than "true", ignoring
		// case.
		setAsGlobal( Boolean.parseBoolean(xml.getAttr(PROPERTY_IS_GLOBAL)));
		setDescription( xml.getAttr(PROPERTY_DESCRIPTION));
		if (getDescription() == null)
			setDescription("");
		
        // createContent writes Dimension.getWidth(), a double such as "800.0", so it is parsed as
        // a double and then truncated to 800.
        double width  =  Double.parseDouble(xml.getAttr(PROPERTY_WINDOW_SIZE_WITDH));
        double height =  Double.parseDouble(xml.getAttr(PROPERTY_WINDOW_SIZE_HEIGHT));
        setWindowSize(new Dimension((int) width, (int) height));
        
        setSortedColumIndex(Integer.parseInt(xml.getAttr(PROPERTY_SORTED_COLUMN)));
        
		/** PARSE COLUMN DETAILS **/
        xml.setChild("ColumnNames");
        xml.setChildrenList("Column");
        while (xml.setNextChildinList() != null) {
        	columnNamesAndWidths.put(xml.getAttr(PROPERTY_COLUMN_NAME), Integer.valueOf(xml.getAttr(PROPERTY_COLUMN_WIDTH)));
        	// Position is optional. createContent writes "null" for a column with no position;
        	// that fails to parse, and the column simply gets no position entry.
        	try { 
        		columnPositionMap.put(xml.getAttr(PROPERTY_COLUMN_NAME), Integer.valueOf(xml.getAttr(PROPERTY_COLUMN_POSITION)));
        	} catch (Exception e) {}
        }
        // Steps back up twice before the next section; the SortKeys lookup relies on ending at the
        // same level ColumnNames was found at.
        xml.setParent();
        xml.setParent();

        /** PART SORTKEYS **/
        xml.setChild("SortKeys");
        xml.setChildrenList("SortKey");
        while (xml.setNextChildinList() != null) {
        	
        	String		sortOrder;
        	int			sortColumn;
        	SortKey		tmpKey;
        	
        	sortOrder 	= xml.getAttr(PROPERTY_SORT_KEY_ORDER_NAME);
        	sortColumn 	= Integer.parseInt(xml.getAttr(PROPERTY_SORT_KEY_COLUMN));
        	// Any other order name, including UNSORTED, becomes DESCENDING; a missing name throws.
        	if (sortOrder.equals("ASCENDING"))
        		tmpKey = new SortKey(sortColumn, SortOrder.ASCENDING);
        	else 
        		tmpKey = new SortKey(sortColumn, SortOrder.DESCENDING);
        	
        	sortKeyList.add(tmpKey);
        	
        }
        xml.setParent();
        xml.setParent();

        /** PART FILTER VALUES **/
        xml.setChild("FilterValues");
        xml.setChildrenList("FilterValue");
        while (xml.setNextChildinList() != null) {
        	
        	String filterName;
        	String filterValue;
        	
        	filterName = xml.getAttr(PROPERTY_FILTER_NAME);
        	filterValue = xml.getAttr(PROPERTY_FILTER_VALUE);
        	filterValues.put(filterName, filterValue);
        	
        }
        
	}


	// Needs windowSize, both column maps and non-null filter values; otherwise it throws before
	// setContent is reached.
	@Override
	/************************************************************************************************
	 * creates the XML String
	 */
	public void createContent() {

		WAVExml		xml;
		String		contentEntry;
		
		xml = new WAVExml();
		
		xml.addAttr(PROPERTY_REPORT_NAME, reportName);
		xml.addAttr(PROPERTY_REPORT_TYPE, reportType);
		xml.addAttr(PROPERTY_WINDOW_SIZE_WITDH,  String.valueOf(windowSize.getWidth()));
		xml.addAttr(PROPERTY_WINDOW_SIZE_HEIGHT, String.valueOf(windowSize.getHeight()));
		xml.addAttr(PROPERTY_SORTED_COLUMN, String.valueOf(sortedColumIndex));
		xml.addAttr(PROPERTY_IS_GLOBAL, Boolean.toString(this.isGlobal()));
		xml.addAttr(PROPERTY_DESCRIPTION, reportDescription);
		
		/*******************************************************************************************/
        /** Save the visibility Details of the Columns, their width and position **/
		xml.addChild("ColumnNames");
        Iterator<String>	columnNameI;
        String				currColName;
        // HashMap order is not stable, so the column order in the XML carries no meaning; the
        // position attribute holds the layout.
        columnNameI = columnNamesAndWidths.keySet().iterator();
        while (columnNameI.hasNext()) {
        	currColName = columnNameI.next();
        	xml.addChild("Column");
        	xml.addAttr(PROPERTY_COLUMN_NAME, currColName);
        	xml.addAttr(PROPERTY_COLUMN_WIDTH, String.valueOf(columnNamesAndWidths.get(currColName)));
        	// A column missing from the position map is written as the text "null".
        	xml.addAttr(PROPERTY_COLUMN_POSITION, String.valueOf(columnPositionMap.get(currColName)));
        	xml.setParent();
        }
        xml.setParent();

        /*******************************************************************************************/
        /** SortKeys**/
        Iterator<SortKey>	sortKeyI;
        SortKey				tmpKey;
        
		xml.addChild("SortKeys");
        sortKeyI = sortKeyList.iterator();
        while (sortKeyI.hasNext()) {
        	tmpKey = sortKeyI.next();
        	xml.addChild("SortKey");
        	xml.addAttr(PROPERTY_SORT_KEY_COLUMN, Integer.toString(tmpKey.getColumn()));
        	xml.addAttr(PROPERTY_SORT_KEY_ORDER_ORDINAL , Integer.toString(tmpKey.getSortOrder().ordinal()));
        	xml.addAttr(PROPERTY_SORT_KEY_ORDER_NAME , tmpKey.getSortOrder().name());
        	xml.setParent();
        }
        xml.setParent();

        /*******************************************************************************************/
        /** FilterValues **/
        Iterator<String>	filterValueI;
        String 				tmpFilterName;
		xml.addChild("FilterValues");
		filterValueI = filterValues.keySet().iterator();
		while (filterValueI.hasNext()) {
			tmpFilterName = filterValueI.next();
			xml.addChild("FilterValue");
			xml.addAttr(PROPERTY_FILTER_NAME, tmpFilterName);
			xml.addAttr(PROPERTY_FILTER_VALUE, filterValues.get(tmpFilterName).toString());
			xml.setParent();
		}
        
        contentEntry = xml.waveXMLwrite();
        setContent(contentEntry);

	}


	/************************************************************************************************
	 * Getter and Setter Methods
	 ************************************************************************************************/
   public Dimension getWindowSize() {
		return windowSize;
	}


	public void setWindowSize(Dimension windowSize) {
		this.windowSize = windowSize;
	}


	public HashMap<String, Integer> getColumnNameAndWidthList() {
		return columnNamesAndWidths;
	}


	public void setColumnNameAndWidthMap(HashMap<String, Integer> newMap) {
		columnNamesAndWidths = newMap;
	}


	public HashMap<String, Integer> getColumnPositionMap() {
		return columnPositionMap;
	}


	public void setColumnPositionMap(HashMap<String, Integer> columnPositionMap) {
		this.columnPositionMap = columnPositionMap;
	}


	public int getSortedColumIndex() {
		return sortedColumIndex;
	}


	public void setSortedColumIndex(int sortedColumIndex) {
		this.sortedColumIndex = sortedColumIndex;
	}


	public void setReportType(String type) {
		
		this.reportType = type;
		
	}


	public String getReportType() {
		
		return reportType;
		
	}


	/**
	 * @param reportName the reportName to set
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}


	/**
	 * @return the reportName
	 */
	public String getReportName() {
		return reportName;
	}


	@Override
	public void performPersonalization() {
		// has nothing to do here
	}


	/************************************************************************************************
	 * Builds the Enqueue String that shall be used to store updates to the report in a BTS<br>
	 * Uses the creating user (WAVEinit for global reports) and the ID to get the ENQ. 
	 * @return Enqueue String containing the user and ID
	 */
	public String getReportENQ() { 

		// For example, a report "Sales" created by "ADMIN" gives "REPORT_UPDATE_ENQ_ADMIN.Sales";
		// if global, "REPORT_UPDATE_ENQ_WAVEinit.Sales", one key for every user.
		String user = this.getCreatedByUser();

		if (this.isGlobal())
			user = "WAVEinit";

		return "REPORT_UPDATE_ENQ_" + user + "." + this.getID(); 
	} 


	/************************************************************************************************
	 * Fire an IANUpdated Event to propagate an Update to BTS Server
	 */
	@Override
	public void fireIANUpdatedEvent() {
		
		// Base notification runs first, then the BTS notice is sent.
		super.fireIANUpdatedEvent();

		// Send notification to all BTS
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Report updated " + this.getName());
		workunit.setWorkunitTypeAdministrator();
		// Built with a null workunit; the next line attaches the workunit before the request is
		// added to it.
		BTSAdministrativeRequestNotifyReportChanged request = new BTSAdministrativeRequestNotifyReportChanged("Report", this.getID(), null);
		request.setCurrWorkunit(workunit);
		workunit.addRequest(request);
		WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		
	}
	

 }
