/*
 * Describes one visible table column by its ID, type, width and location. It converts itself to
 * and from a string whose four fields are joined by the "#SEP#" marker. Ordering, equality and
 * hashing use only the location, so sorting a list of these puts the columns in display order.
 */
package com.DORTAFEN.WAVE.application.frames.TableView.Descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VisibleColumnDescriptor implements Comparable<VisibleColumnDescriptor>{
	
	protected static final String sep="#SEP#";
	
	protected String columnID;
	private String columnType;
	/**
	 * The location stays -1 until it is parsed or set. Two descriptors with the same location
	 * compare and test as equal, whatever their IDs.
	 */
	protected int columnLocation=-1;
	protected int columnWidth;


	public String getColumnID() {
		return columnID;
	}


	public VisibleColumnDescriptor(){
		
	}
	
	public VisibleColumnDescriptor(String fromStr){
		// split takes a regular expression, and "#SEP#" has no special characters, so it matches
		// literally. Missing trailing fields keep their defaults: "id#SEP#type" leaves width 0 and
		// location -1.
		String[] fields = fromStr.split(sep);
		
		if(fields.length >0){
			setColumnID(fields[0]);
		}
		if(fields.length >1){
			setColumnType(fields[1]);
		}
		if(fields.length >2){
			setColumnWidth(WAVEconv.str2int(fields[2]));
		}
		if(fields.length >3){
			setColumnLocation(WAVEconv.str2int(fields[3]));
		}
		
	}


	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}


	public int getColumnLocation() {
		return columnLocation;
	}


	public void setColumnLocation(int columnLocation) {
		this.columnLocation = columnLocation;
	}


	public int getColumnWidth() {
		return columnWidth;
	}


	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}


	public String getColumnType() {
		return columnType;
	}


	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}
	
	
	
	@Override
	public int compareTo(VisibleColumnDescriptor o) {
		// A null argument returns -1, so this descriptor sorts before null.
		if((o== null)){
			return -1;
		}
		if(getColumnLocation() == o.getColumnLocation()){
			return 0;
		}if(getColumnLocation() > o.getColumnLocation()){
			return 1;
		} else {
			return -1;
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if((obj instanceof VisibleColumnDescriptor) && (((VisibleColumnDescriptor)obj).getColumnLocation()==getColumnLocation())){
			return true;
		}
		return false;
	}
	@Override
	public int hashCode() {
		return Integer.valueOf(getColumnLocation()).hashCode();
	}


	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer(100);
	
		// A null ID or type is written as the text "null", and parsing later reads it back as that
		// literal string.
		buf.append(columnID);
		buf.append(sep);
		
		buf.append(columnType);
		buf.append(sep);
		
		buf.append(columnWidth);
		buf.append(sep);
		
		buf.append(columnLocation);
		
		return buf.toString();
	}

}
