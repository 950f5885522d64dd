/*
 * Holds one report column's name, position and width, and converts a list of them to and from one
 * XML string through a WAVExml cursor. encodeColumns calls encodeToXML once per descriptor, and
 * each call pairs addChild with setParent around its three attributes. decodeColumnProperties
 * reads the string, starts at the root, walks the ColumnIdentifier children and rebuilds each one
 * with decodeFromXML. Width is kept non-negative by both the constructor and the setter.
 */
package com.DORTAFEN.WAVE.objects.descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class ReportTemplateColumnDescriptor implements Serializable 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Element name for one column; encoding and decoding both use it, so changing it stops stored
	 * strings from being read back.
	 */
	public static String REPORT_COLUMN_DESC_IDENTIFIER = "ColumnIdentifier";
	
	public static String REPORT_COLUMN_XML_PROP_NAME     = "Name";
	public static String REPORT_COLUMN_XML_PROP_POSITION = "Position";
	public static String REPORT_COLUMN_XML_PROP_WIDTH    = "Width";
	
	protected String columnName;
	protected int columnPosition;
	protected int columnWidth;
	
	public ReportTemplateColumnDescriptor(String columnName, int initialPosition, int initialWidth)
	{
		this.columnName = columnName;
		this.columnPosition = initialPosition;
		// A negative width is stored as 0, so -5 becomes 0; position is not clamped and may be any
		// int.
		if (initialWidth < 0) initialWidth = 0;
		this.columnWidth = initialWidth;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getColumnPosition() {
		return columnPosition;
	}

	public void setColumnPosition(int columnPosition) {
		this.columnPosition = columnPosition;
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(int columnWidth) {
		// Same clamp as the constructor, so a width read back is never below 0.
		if (columnWidth < 0) columnWidth = 0;
		this.columnWidth = columnWidth;
	}
	
	public void encodeToXML(WAVExml xml)
	{
		xml.addChild(REPORT_COLUMN_DESC_IDENTIFIER);
		
		xml.addAttr(REPORT_COLUMN_XML_PROP_NAME, this.columnName);
		// Numbers are written as decimal text by string concatenation, so position 3 becomes "3".
		xml.addAttr(REPORT_COLUMN_XML_PROP_POSITION, this.columnPosition + "");
		xml.addAttr(REPORT_COLUMN_XML_PROP_WIDTH, this.columnWidth + "");
		
		xml.setParent();
	}
	
	public static ReportTemplateColumnDescriptor decodeFromXML(WAVExml xml)
	{
		String name = xml.getAttr(REPORT_COLUMN_XML_PROP_NAME);
		// Position and width are parsed with WAVEconv.str2int, and the width then passes through
		// the constructor's clamp.
		int position = WAVEconv.str2int(xml.getAttr(REPORT_COLUMN_XML_PROP_POSITION));
		int width = WAVEconv.str2int(xml.getAttr(REPORT_COLUMN_XML_PROP_WIDTH));
		
		ReportTemplateColumnDescriptor desc;
		desc = new ReportTemplateColumnDescriptor(name, position, width);
		return desc;
	}
	
	public static String encodeColumns(List<ReportTemplateColumnDescriptor> colsDesc)
	{
		WAVExml xml = new WAVExml();
		
		// A null list still returns the output of an empty WAVExml, not null.
		if (colsDesc != null)
		{
			Iterator<ReportTemplateColumnDescriptor> it = colsDesc.iterator();
			
			while (it.hasNext())
			{
				ReportTemplateColumnDescriptor desc = it.next();
				desc.encodeToXML(xml);
			}
		}
		return xml.waveXMLwrite();
	}
	
	public static List<ReportTemplateColumnDescriptor> decodeColumnProperties(String columnsXML)
	{
		List<ReportTemplateColumnDescriptor> colsDesc = new ArrayList<ReportTemplateColumnDescriptor>();
		
		// Null or empty input returns an empty, mutable list without creating a parser.
		if (columnsXML == null || columnsXML.isEmpty()) return colsDesc;
		
		if (columnsXML.length() > 0 )
		{
			ReportTemplateColumnDescriptor desc;
			
			WAVExml xml = new WAVExml();
			xml.waveXMLread(columnsXML);
			
			xml.setRoot();
			xml.setChildrenList(REPORT_COLUMN_DESC_IDENTIFIER);
			
			// Descriptors are appended in the order setNextChildinList yields them, until it
			// returns null.
			while (xml.setNextChildinList() != null)
			{
				desc = ReportTemplateColumnDescriptor.decodeFromXML(xml);
				colsDesc.add(desc);
			}
		}
		
		return colsDesc;
	}
	
	public boolean matches(ReportTemplateColumnDescriptor col)
	{
		// Compares all three fields; col and this column's name must be non-null, or the call
		// throws NullPointerException.
		return ((this.getColumnName().equals(col.getColumnName())) &&
				(this.getColumnPosition() == col.getColumnPosition()) &&
				(this.getColumnWidth() == col.getColumnWidth()));
	}
}
