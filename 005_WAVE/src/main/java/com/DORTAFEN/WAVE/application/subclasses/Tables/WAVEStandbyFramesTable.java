/*
 * Shows standby multi-task frames as rows in a table and lets the user reopen or remove them.
 * Model column 0 holds each row's frame object. It is taken out of the view but stays in the
 * model. The renderers and mouse handlers read the frame from there, so each row can be coloured
 * by its frame's state and popup actions can act on the frames behind the selected rows. A double
 * click shows one frame again; the popup offers expand and remove for the whole selection.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.MultipleTaskProgressCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEStandbyFramesTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014."
		+"  All Rights Reserved. US Government Users Restricted Rights - Use, "
		+"duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEStandbyFramesTable extends JTable{

	private static final long serialVersionUID = 1L;

	public WAVEStandbyFramesTable(WAVEStandbyFramesTableModel currModel){
		super(currModel);
		getTableHeader().setReorderingAllowed(false);
		// Every column first gets the state-colouring renderer; the Progress column is then given
		// its own renderer, and it is applied after the loop so that the loop does not overwrite
		// it.
		for(int i=0; i < getColumnCount(); i++){
			getColumnModel().getColumn(i).setCellRenderer(new MultipleTaskCellRenderer());
		}
		// JTable.getColumn looks these up by header identifier and throws IllegalArgumentException
		// if the model has no column with that name.
		getColumn("Progress").setMinWidth(400);
		getColumn("Task Name").setMinWidth(200);
		getColumn("Progress").setCellRenderer(new MultipleTaskProgressCellRenderer());
		// Only the view column is removed, so model.getValueAt(row, 0) still returns the frame
		// that the handlers and renderers below cast and use.
		getColumnModel().removeColumn(getColumnModel().getColumn(0));
		addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e){
				super.mousePressed(e);
				// The popup trigger is checked on both press and release because platforms differ
				// in which of the two events reports it.
				if(e.isPopupTrigger()){
					showSubMenu(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e){
				super.mouseReleased(e);
				if(e.isPopupTrigger()){
					showSubMenu(e);
				}
			}

			@Override
			public void mouseClicked(MouseEvent e){
				super.mouseClicked(e);
				// rowAtPoint returns -1 below the last row, so double clicks on empty table space
				// are ignored.
				if(e.getClickCount() >= 2 && rowAtPoint(e.getPoint()) >= 0){
					WAVEStandbyFramesTableModel model = (WAVEStandbyFramesTableModel)getModel();
					int clickedRow = rowAtPoint(e.getPoint());
					clearSelection();
					addRowSelectionInterval(clickedRow, clickedRow);
					WAVEMultipleTaskFrame frame = (WAVEMultipleTaskFrame)model.getValueAt(clickedRow, 0);
					frame.setVisible(true);
				}
			}

			// Keeps the current multi-selection when the right-clicked row is part of it and
			// otherwise selects only that row. For example, with rows 1 and 2 selected, a right
			// click on row 2 acts on both frames, while a right click on row 5 acts on frame 5
			// alone.
			private void showSubMenu(MouseEvent e){
				int rowIndex = rowAtPoint(e.getPoint());
				if(rowIndex < 0){
					return;
				}
				int[] selectedRows = getSelectedRows();
				boolean isInRange = false;
				for(int i = 0; i<selectedRows.length; i++){
					if(rowIndex == selectedRows[i]){
						isInRange = true;
					}
				}
				if(!isInRange){
					clearSelection();
					addRowSelectionInterval(rowIndex, rowIndex);
				}
				List<WAVEMultipleTaskFrame> frameList = new ArrayList<WAVEMultipleTaskFrame>();
				for(int i=0; i<getSelectedRowCount(); i++){
					int frameIndex = getSelectedRows()[i];
					WAVEMultipleTaskFrame currFrame = (WAVEMultipleTaskFrame)getModel().getValueAt(frameIndex, 0);
					frameList.add(currFrame);
				}
				JPopupMenu menu = new JPopupMenu();
				// Both menu actions share the same frame list, captured when the menu was opened.
				menu.add(new expandFrameAction(frameList));
				menu.add(new removeFrameAction(frameList));
				menu.show(WAVEStandbyFramesTable.this, e.getX(), e.getY());
			}
		});
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// No cell can be edited; rows are only selected or clicked.
		return false;
	}	

	/**
	 * Makes every frame in the list captured at popup time visible.
	 */
	static class expandFrameAction extends AbstractAction{
		private static final long serialVersionUID = 1L;
		List<WAVEMultipleTaskFrame> currFrameList;

		public expandFrameAction(List<WAVEMultipleTaskFrame> frameList) {
			super("Expand Process");
			currFrameList = frameList;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Iterator<WAVEMultipleTaskFrame> frameI = currFrameList.iterator();
			while(frameI.hasNext()){
				frameI.next().setVisible(true);
			}
		}
	}

	static class removeFrameAction extends AbstractAction{
		private static final long serialVersionUID = 1L;
		List<WAVEMultipleTaskFrame> currFrameList;
		public removeFrameAction(List<WAVEMultipleTaskFrame> frameList) {
			super("Remove Process");
			currFrameList = frameList;
			// The action starts disabled if any listed frame reports it is not done. For example,
			// with three frames where the second is still running, "Remove Process" is greyed out.
			Iterator<WAVEMultipleTaskFrame> frameI = frameList.iterator();
			while(frameI.hasNext()){
				if(!frameI.next().isProcessDone()){
					setEnabled(false);
					break;
				}
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Iterator<WAVEMultipleTaskFrame> frameI = currFrameList.iterator();
			while(frameI.hasNext()){
				WAVEMultipleTaskFrame frame = frameI.next();
				frame.setDisposeWithoutInteraction();
				frame.dispose();
			}
		}
	}
	
	/**
	 * Picks a background from the row's frame, read through model column 0 whatever column is
	 * being drawn. A selected row uses the selection colour. A finished frame with zero errors is
	 * green and one with errors is red. A frame with a start time but no end time is orange, and
	 * any other frame is white.
	 */
	static class MultipleTaskCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			WAVEMultipleTaskFrame frame = (WAVEMultipleTaskFrame)table.getModel().getValueAt(row, 0);
			if(isSelected) {        
				setBackground(table.getSelectionBackground());
			} else if(frame != null){
				if(frame.isProcessDone()){
					if(frame.getErrorCount() == 0){
						setBackground(Color.GREEN);
					} else{
						setBackground(Color.RED);
					}
				} else{
					if((frame.getStartingTime() != null) && (frame.getEndTime() == null)){
						setBackground(Color.ORANGE);
					} else{
						setBackground(Color.WHITE);
					}
				}
			}
			// The cell value is cast to String, so every column using this renderer must hold
			// String values.
			setText((String) value);
			return this;
		}
	}
	
	/**
	 * Draws a frame-valued cell as a fresh two-row panel: a status label above a new progress bar
	 * that copies the value of the frame's own progress bar.
	 */
	static class WAVEStandbyTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			WAVEMultipleTaskFrame frame = (WAVEMultipleTaskFrame)value;
			JPanel panel = new JPanel(new GridLayout(2, 1));
			if(isSelected) {        
				panel.setBackground(table.getSelectionBackground());
			} else{
				if(frame.isProcessDone()){
					if(frame.getErrorCount() == 0){
						panel.setBackground(Color.GREEN);
					} else{
						panel.setBackground(Color.RED);
					}
				} else{
					if((frame.getStartingTime() != null) && (frame.getEndTime() == null)){
						panel.setBackground(Color.ORANGE);
					} else{
						panel.setBackground(Color.WHITE);
					}
				}
			}
			panel.setOpaque(true);
			// The label text is built in steps. A frame "Job" started at time T with no end time
			// gives "Job  (Started: T )", and one never started gives "Job  (Not Started)".
			String text = frame.getTitle()+"  ";
			if(frame.getStartingTime() != null){
				text += "(Started: "+frame.getStartingTime()+ " ";
			} else{
				text += "(Not Started";
			}
			if(frame.getEndTime() != null){
				text += ", Ended: "+frame.getEndTime()+") ";
			} else{
				text += ")";
			}
			panel.add(new JLabel(text));
			JProgressBar progBar = new JProgressBar();
			progBar.setValue(frame.getProgressBar().getValue());
			panel.add(progBar);
			return panel;
		}
	}
}
