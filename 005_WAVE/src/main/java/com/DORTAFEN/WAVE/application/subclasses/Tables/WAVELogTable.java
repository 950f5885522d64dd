/*
 * A read-only table of log messages that lets the user select one row at a time. Each row is
 * coloured by the severity code in column 4. A double-click opens a single message-detail frame or
 * refreshes it if it is already open. messageDescFrame holds that frame: it is set on the first
 * double-click and cleared by a window listener when the frame closes, and isDetailShowing and
 * closeDetailsPanel depend on it.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.application.frames.WAVE.WAVELogMessageDescriptionFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

@Copyright ("Licensed Materials - Property of IBM "
	+ "5648-AE1 (c) Copyright IBM Corp. 2014.  "
	+ "All Rights Reserved. US Government Users "
	+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
	+ "Schedule Contract with IBM Corp.")
public class WAVELogTable extends JTable {

	private static final long serialVersionUID = 1L;
	private WAVELogMessageDescriptionFrame messageDescFrame = null;
	private String originForTitle;

	// The model needs at least six columns, because initialize attaches renderers to columns 0 to
	// 5 and getColumn throws for a missing index.
	public WAVELogTable(TableModel model, String originForTitle) {
		super(model);
		this.originForTitle = originForTitle;
		initialize();
	}

    @Override
    public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
    }
    
	private void initialize(){
		this.getTableHeader().setReorderingAllowed(false);//do not allow users to drag the columns about
		this.setColumnSelectionAllowed(false);
		this.setCellSelectionEnabled(false);
		this.setRowSelectionAllowed(true);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);//only a single row can be selected
		
        // Every one of the six columns uses the same renderer, so the whole row carries the
        // severity colour.
        getColumnModel().getColumn(0).setCellRenderer(new WAVELogCellRenderer());
        getColumnModel().getColumn(1).setCellRenderer(new WAVELogCellRenderer());
        getColumnModel().getColumn(2).setCellRenderer(new WAVELogCellRenderer());
        getColumnModel().getColumn(3).setCellRenderer(new WAVELogCellRenderer());
        getColumnModel().getColumn(4).setCellRenderer(new WAVELogCellRenderer());
        getColumnModel().getColumn(5).setCellRenderer(new WAVELogCellRenderer());
        
        this.addMouseListener(new MouseAdapter() {
        	public void mousePressed(MouseEvent e) {
        		super.mousePressed(e);
        		// Only a click count of exactly 2 counts. A third rapid click has count 3 and is
        		// ignored.
        		if (e.getClickCount() == 2){
        			if (messageDescFrame == null){
        				synchronized(WAVELogTable.this){//guards against opening several detail frames from repeated clicks
        					if (messageDescFrame == null){
        						// The frame is given this table and the origin text for its title.
        						// An existing frame is refreshed instead of replaced.
        						messageDescFrame = new WAVELogMessageDescriptionFrame(getTable(),originForTitle);
   								messageDescFrame.addWindowListener(new WindowAdapter() {//forget the frame once it is closed
   									public void windowClosed(WindowEvent e) {
   										// Clearing the field lets the next double-click build a
   										// fresh frame. This also happens after closeDetailsPanel,
   										// because dispose fires windowClosed.
   										messageDescFrame = null;
 									}
   								});
        					}else{
        						messageDescFrame.refreshFrame();
        					}
        				}
        			}else{
        				messageDescFrame.refreshFrame();
        			}
        			// A hidden frame is shown, and in every case it is brought to the front.
        			if (messageDescFrame.isVisible() == false){
        				messageDescFrame.setVisible(true);
        			}
        			messageDescFrame.toFront();//this lifts it to the top
        		}
        	}
        	
		});
        
	}

	// Shows each value as its own text and tooltip. Selected rows use the table's selection
	// colours. Otherwise column 4 decides the background: W gives yellow, E and S give red, and
	// any other value gives white, always with black text.
	static class WAVELogCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// String.valueOf turns a null cell into the text null.
			setText(String.valueOf(value));
			setToolTipText(String.valueOf(value));
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {
				// Column 4 is read for the cell's own row, so every cell in that row gets the same
				// colour.
				if (table.getValueAt(row, 4).equals("W")) {
					setForeground(Color.BLACK);
					setBackground(Color.YELLOW);
				} else if (table.getValueAt(row, 4).equals("E")) {
					setForeground(Color.BLACK);
					setBackground(Color.RED);
				} else if (table.getValueAt(row, 4).equals("S")) {//severe errors
					setForeground(Color.BLACK);
					setBackground(Color.RED);
				}else{
					setForeground(Color.BLACK);
					setBackground(Color.WHITE);
				}
			}

			return this;
		}

	}
	
	// The mouse listener calls this method because inside the anonymous adapter the word this
	// refers to the adapter.
	public WAVELogTable getTable(){
		return this;
	}
	
	// True from the first double-click until the detail frame is closed.
	public boolean isDetailShowing(){
		return messageDescFrame != null;
	}
	
	// Call this only while isDetailShowing() is true, because the field is null otherwise.
	public void closeDetailsPanel(){
		messageDescFrame.dispose();
	}
}
