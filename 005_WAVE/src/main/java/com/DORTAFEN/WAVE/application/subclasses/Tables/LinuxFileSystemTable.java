package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.filesystemTableBlockToGBCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.filesystemTableProgBarCellRenderer;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * This is a table that renders filesystems
 *
 */
@Copyright("Licensed Materials - Property of Sample Company 5648-AE1 (c) Copyright Sample Company 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Company.")
public class LinuxFileSystemTable extends JTable{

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
	public LinuxFileSystemTable(DefaultTableModel model ){
		// The model needs at least nine columns. Column 8 shows a progress bar, and columns 2 to 4
		// use the block-to-GB renderer.
		super(model);

		//disallow column reordering
		getTableHeader().setReorderingAllowed(false);

		//allow selecting a single row only
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		//set the progress bar renderer
		getColumnModel().getColumn(8).setCellRenderer(new filesystemTableProgBarCellRenderer());

		//set the gb renderer for the 3 columns that get translated

		//total
		getColumnModel().getColumn(2).setCellRenderer(new filesystemTableBlockToGBCellRenderer());
		//used
		getColumnModel().getColumn(3).setCellRenderer(new filesystemTableBlockToGBCellRenderer());
		//available
		getColumnModel().getColumn(4).setCellRenderer(new filesystemTableBlockToGBCellRenderer());

		//set column widths
		getColumnModel().getColumn(0).setPreferredWidth(900);
		getColumnModel().getColumn(1).setPreferredWidth(400);
		getColumnModel().getColumn(2).setPreferredWidth(400);
		getColumnModel().getColumn(3).setPreferredWidth(500);
		getColumnModel().getColumn(4).setPreferredWidth(500);
		getColumnModel().getColumn(5).setPreferredWidth(200);
		getColumnModel().getColumn(6).setPreferredWidth(500);
		getColumnModel().getColumn(7).setPreferredWidth(700);
		getColumnModel().getColumn(8).setPreferredWidth(1000);
	}

	/**
	 * The cells of this table are not editable
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Shows the hovered cell's value plus the tool tip addition, or "" when the pointer is outside
	 * the cells. Row and column are view indexes, which is what getValueAt expects.
	 */
	public String getToolTipText(MouseEvent event){
		//get the row and column
    	int row = this.rowAtPoint( event.getPoint() );
        int col = this.columnAtPoint( event.getPoint() );

        // display the value of every cell if the tool tip
        if (row > -1 && row < this.getRowCount() && col > -1 && col < this.getColumnCount()){
        	String val = getValueAt(row, col).toString();

        	//if it's a GB column, divide by 1024*1024 and set GB to tool tip
        	if(getColumnName(col).endsWith("(GB)")){
        	    //format the float
        	    DecimalFormat format = new DecimalFormat();
        	    // In columns whose name ends in "(GB)", the text must parse as a double, or
        	    // Double.valueOf throws NumberFormatException. The value is divided by 1024 twice,
        	    // so 5242880 becomes "5.00 GB". The format uses the default locale, so grouping
        	    // and decimal signs follow it.
        	    format.setMinimumFractionDigits(2);
        	    format.setMaximumFractionDigits(2);
        	    //get the converted and formatted number as a string
        	    String cellVal =  "" + format.format((Double.valueOf(val) / 1024.0 / 1024.0)) + " GB";
        	    //set as the value to display
        	    val = cellVal;
        	}

        	return val+getToolTipAddition();
        }
        return "";
	}
}
