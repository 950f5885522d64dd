package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.filesystemTableBlockToGBCellRenderer;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Table for Lin Virtual groups
 *
 */
@Copyright("Licensed Materials - Property of Sample Company 5648-AE1 (c) Copyright Sample Company 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Company.")
public class LinuxVirualGroupTable extends JTable{

	private static final long serialVersionUID = 1L;
	
	//text appended to every tool tip
	String toolTipAddition = "";

	public String getToolTipAddition() {
		return toolTipAddition;
	}

	public void setToolTipAddition(String toolTipAddition) {
		this.toolTipAddition = toolTipAddition;
	}

	/**
	 * Constructor
	 *
	 * @param model The model representing data for the table
	 */
	public LinuxVirualGroupTable(DefaultTableModel model ){
		// The model needs at least five columns. The row sorter is created automatically, so
		// clicking a header sorts the rows.
		super(model);

		//disallow column reordering
		getTableHeader().setReorderingAllowed(false);

		//setup sort order
		setAutoCreateRowSorter(true);

		//allow selecting a single row only
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		//set the gb renderer
		getColumnModel().getColumn(3).setCellRenderer(new filesystemTableBlockToGBCellRenderer());
		getColumnModel().getColumn(4).setCellRenderer(new filesystemTableBlockToGBCellRenderer());
		
		//set column widths
		getColumnModel().getColumn(0).setPreferredWidth(2000);
		getColumnModel().getColumn(1).setPreferredWidth(300);
		getColumnModel().getColumn(2).setPreferredWidth(300);
		getColumnModel().getColumn(3).setPreferredWidth(300);
		getColumnModel().getColumn(4).setPreferredWidth(350);
		
		//alignment for the values of column 2
		DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
		// This explicit renderer on column 2 replaces the type-based default renderer, which would
		// right-align numbers.
		rightRenderer.setHorizontalAlignment(SwingConstants.LEFT);
		getColumnModel().getColumn(2).setCellRenderer(rightRenderer);
		
	}

	/**
	 * The cells of this table are not editable
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	/**
	 * Row and column are view indexes from the pointer position.
	 */
	public String getToolTipText(MouseEvent event){
		//get the row and column
    	int row = this.rowAtPoint( event.getPoint() );
        int col = this.columnAtPoint( event.getPoint() );
        if(row < 0){
        	return null;
        }

    	String val = getValueAt(row, col).toString();

    	//if it's a total column, divide by 1024*1024 and set GB to tool tip
    	if(getColumnName(col).startsWith("Total")){
    	    //format the float
    	    DecimalFormat format = new DecimalFormat();
    	    // In columns whose name starts with "Total", the text must parse as a double. It is
    	    // divided by 1024 twice, so 3145728 becomes "3.00 GB", with two decimals in the
    	    // default locale.
    	    format.setMinimumFractionDigits(2);
    	    format.setMaximumFractionDigits(2);
    	    //get the converted and formatted number as a string
    	    String cellVal =  "" + format.format((Double.valueOf(val) / 1024.0 / 1024.0)) + " GB";
    	    //set as the value to display
    	    val = cellVal;
    	}

        return val+getToolTipAddition();
	}
}
