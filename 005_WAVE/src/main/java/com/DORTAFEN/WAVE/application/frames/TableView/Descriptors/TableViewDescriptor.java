/*
 * Converts a table's sort state and its per-column layout to and from one semicolon-separated
 * string. The string constructor splits the text and reads the sort index, the direction and the
 * sorted column ID from the first three fields. It then turns each later field into a
 * VisibleColumnDescriptor and sorts them by location. toString writes the same fields back in that
 * order. Other code reads or replaces the state through the accessors.
 */
package com.DORTAFEN.WAVE.application.frames.TableView.Descriptors;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.SortOrder;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class TableViewDescriptor {
	
	/**
	 * The list is kept sorted by column location after parsing. setColDescList stores the given
	 * list object itself, so later changes to that list show up here.
	 */
	private List<VisibleColumnDescriptor> colDescList = new ArrayList<VisibleColumnDescriptor>();
	protected int sortedColumnIndex=-1;
	protected SortOrder sortOrder=SortOrder.UNSORTED;
	private String sortedColumnID = "";
	
	public TableViewDescriptor(){
		
	}
	
	public TableViewDescriptor(String tableDescStr){
		if(tableDescStr==null){
			// A null string leaves every field at its default: index -1, UNSORTED, an empty ID and
			// no columns.
			WAVEDebug.debugMsg(getClass().getName(), "Error - table descriptor string should not be null", WAVEDebug.DEBUG_LVL_DEBUG);
			return;
		}
		
		//format: sortedColumnIndex;isAscending;sortedColumnID;columnDescriptor;columnDescriptor;...
		String tableDescParts[] = tableDescStr.split(";");
		if(tableDescParts.length >0){
			//sorted column index
			sortedColumnIndex = WAVEconv.str2int(tableDescParts[0]);
		}
		if(tableDescParts.length > 1){
			// Any text other than "true", ignoring case, gives DESCENDING, so a parsed descriptor
			// with a second field is never UNSORTED.
			sortOrder = (Boolean.parseBoolean(tableDescParts[1]) ? SortOrder.ASCENDING : SortOrder.DESCENDING);
		}
		if(tableDescParts.length > 2){
			sortedColumnID = tableDescParts[2];
		}
		
		// Fields from index 3 onward are column descriptors. String.split drops trailing empty
		// strings, so "2;true;name;" yields three fields and no columns.
		for(int i=3; i< tableDescParts.length; i++){
			VisibleColumnDescriptor newDesc = new VisibleColumnDescriptor(tableDescParts[i]);
			colDescList.add(newDesc);
		}
		Collections.sort(colDescList);

	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer(100);
		//write descriptors
		buf.append(sortedColumnIndex);
		buf.append(";");
		
		// This writes true only for ASCENDING. DESCENDING and UNSORTED both write false, so an
		// UNSORTED state parses back as DESCENDING.
		buf.append(sortOrder.equals(SortOrder.ASCENDING));
		buf.append(";");
		
		buf.append(sortedColumnID);
		buf.append(";");
		
		//write attributes
		Iterator<VisibleColumnDescriptor> descI = colDescList.iterator();
		while(descI.hasNext()){
			VisibleColumnDescriptor tmpDesc = descI.next();
			//write descriptor to stream
			buf.append(tmpDesc.toString());
			buf.append(";");
		}
		// Strips the separator after the last column. With no columns the ';' after the ID stays,
		// so the default state writes "-1;false;;".
		if(colDescList.size() >0){
			buf.setLength(buf.length()-1);
		}
		return buf.toString();
	}
	


	public int getSortedColumnIndex() {
		return sortedColumnIndex;
	}



	public void setSortedColumnIndex(int sortedColumnIndex) {
		this.sortedColumnIndex = sortedColumnIndex;
	}



	public SortOrder getSortOrder() {
		return sortOrder;
	}



	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setColDescList(List<VisibleColumnDescriptor> colDescList) {
		this.colDescList = colDescList;
	}

	public List<VisibleColumnDescriptor> getColDescList() {
		return colDescList;
	}

	public void setSortedColumnID(String sortedColumnID) {
		this.sortedColumnID = sortedColumnID;
	}

	public String getSortedColumnID() {
		return sortedColumnID;
	}
	
	
	

}
