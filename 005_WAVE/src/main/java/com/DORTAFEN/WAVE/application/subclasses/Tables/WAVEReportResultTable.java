/*
 * Wraps a given TableModel in a JTable whose cells can never be edited, whatever the model
 * reports.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.JTable;
import javax.swing.table.TableModel;

@Copyright( "Licensed Materials - Property of Example Corp 0000-XX0 (c) Copyright Example Corp 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp." )
public class WAVEReportResultTable extends JTable
{
    private static final long serialVersionUID = 1L;

    public WAVEReportResultTable( TableModel model )
    {
        super( model );
    }

    /**
     * Overrides the model's answer for every cell.
     */
    @Override
    public boolean isCellEditable( int row,
                                   int column )
    {
        return false;
    }
}
