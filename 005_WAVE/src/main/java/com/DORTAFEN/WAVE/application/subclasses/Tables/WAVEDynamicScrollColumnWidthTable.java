/*
 * Makes a JTable size each column to its widest rendered cell, and scroll horizontally once the
 * columns no longer fit. The first time a column is rendered, prepareRenderer measures every row
 * of it and adds the spacer. It stores the result as the column's preferred width and records the
 * column's model index, so that column is not measured again. getScrollableTracksViewportWidth
 * then compares the table's preferred width with its parent's width to choose between stretching
 * and scrolling.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

@Copyright( "Licensed Materials - Property of Example Corp 0000-XX0 (c) Copyright Example Corp 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp." )
public class WAVEDynamicScrollColumnWidthTable extends JTable
{
    public WAVEDynamicScrollColumnWidthTable()
    {
        super();
    }

    public WAVEDynamicScrollColumnWidthTable( int numRows,
                                              int numColumns )
    {
        super( numRows, numColumns );
    }

    public WAVEDynamicScrollColumnWidthTable( Object[][] rowData,
                                              Object[] columnNames )
    {
        super( rowData, columnNames );
    }

    public WAVEDynamicScrollColumnWidthTable( TableModel dm,
                                              TableColumnModel cm,
                                              ListSelectionModel sm )
    {
        super( dm, cm, sm );
    }

    public WAVEDynamicScrollColumnWidthTable( TableModel dm,
                                              TableColumnModel cm )
    {
        super( dm, cm );
    }

    public WAVEDynamicScrollColumnWidthTable( TableModel dm )
    {
        super( dm );
    }

    public WAVEDynamicScrollColumnWidthTable( Vector<? extends Vector> rowData,
                                              Vector<?> columnNames )
    {
        super( rowData, columnNames );
    }

    /**
     * Extra pixels added to each measured cell width; changing it affects only columns not yet
     * measured, since measured columns are never revisited.
     */
    private int columnWidthSpacer = 5;

    public int getColumnWidthSpacer()
    {
        return this.columnWidthSpacer;
    }

    public void setColumnWidthSpacer( int columnWidthSpacer )
    {
        // Negative spacers are ignored
        if ( columnWidthSpacer < 0 )
        {
            return;
        }

        this.columnWidthSpacer = columnWidthSpacer;
    }

    /**
     * True stretches the columns to fill the parent; false keeps the measured widths so an
     * enclosing scroll pane can scroll sideways. Example: a preferred width of 600 in a parent 500
     * wide gives false.
     */
    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        return this.getPreferredSize().width < this.getParent().getWidth();
    }

    /**
     * Model indexes of the columns whose width has been measured, so later renders of them skip
     * the measuring loop.
     */
    private final Set<Integer> measuredColumns = new HashSet<Integer>();

    @Override
    public Component prepareRenderer( TableCellRenderer renderer,
                                      int row,
                                      int column )
    {
        int maxPrefColWidth;

        // This call sets up the renderer for the requested cell, and is what gets returned when
        // the column was already measured.
        Component prepareRenderer = super.prepareRenderer( renderer, row, column );

        TableColumn tableColumn = this.getColumnModel().getColumn( column );

        // Width is measured only once per column, over all rows of the rendered column
        if ( !this.measuredColumns.contains( tableColumn.getModelIndex() ) )
        {
            // -1 means not yet measured
            int prepWidth = -1;

            // Each row goes through the superclass renderer setup, so the measured widths match
            // what the table actually draws.
            for ( int rowi = 0; rowi < this.getRowCount(); rowi++ )
            {
                prepareRenderer = super.prepareRenderer( renderer, rowi, column );
                prepWidth = Math.max( prepWidth, prepareRenderer.getPreferredSize().width + this.columnWidthSpacer );
            }

            // prepWidth already includes the spacer, so it normally wins. Example: cell widths 40
            // and 60 with spacer 5 give prepWidth 65 against the last row's 60, so the result is
            // 65.
            maxPrefColWidth = Math.max( prepareRenderer.getPreferredSize().width, prepWidth );
            tableColumn.setPreferredWidth( maxPrefColWidth );
            // The loop left the renderer set up for the last row; set it up for this cell again
            prepareRenderer = super.prepareRenderer( renderer, row, column );

            // With zero rows prepWidth stays -1, so the column is left unmarked and is measured
            // again once rows exist.
            if ( prepWidth != -1 )
            {
                this.measuredColumns.add( tableColumn.getModelIndex() );
            }
        }

        return prepareRenderer;
    }

    private static final long serialVersionUID = 1L;
}
