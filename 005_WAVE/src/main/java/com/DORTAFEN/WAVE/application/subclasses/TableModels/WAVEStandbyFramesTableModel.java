package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme " +
		"5648-AE1" +
		" " +
		"(c) Copyright Acme Corp. 2014, 2016." +
		"  " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
/**
 * The Class WAVEStandbyFramesTableModel represents the model of the frames 
 * that are currently waiting in the standby bar of the main application frame 
 */
public class WAVEStandbyFramesTableModel
	extends DefaultTableModel
	{

	/**The Constant serialVersionUID.*/
	private static final long serialVersionUID = 1L;
	
	/**The Constant COLUMN_IDENTIFIER.*/
	public static final String COLUMN_IDENTIFIER = "Standby Job Status";
	
	/**The Constant PROGRESS_COLUMN_HEADER.*/
	public static final String PROGRESS_COLUMN_HEADER = "Progress";
	
	/**The Constant DURATION_COLUMN_HEADER.*/
	public static final String DURATION_COLUMN_HEADER = "Duration (mm:ss)";
	
	/**The Constant END_TIME_COLUMN_HEADER.*/
	public static final String END_TIME_COLUMN_HEADER = "End Time";
	
	/**The Constant START_TIME_COLUMN_HEADER.*/
	public static final String START_TIME_COLUMN_HEADER = "Starting Time";
	
	/**The Constant TASK_NAME_COLUMN_HEADER.*/
	public static final String TASK_NAME_COLUMN_HEADER = "Task Name";

	/**The Constant FRAME_NAME_COLUMN_HEADER.*/
	public static final String FRAME_NAME_COLUMN_HEADER = "Frame";

	/**The column names.*/
	private static String[] columnNames= {
		FRAME_NAME_COLUMN_HEADER, TASK_NAME_COLUMN_HEADER, START_TIME_COLUMN_HEADER, END_TIME_COLUMN_HEADER, 
		DURATION_COLUMN_HEADER, PROGRESS_COLUMN_HEADER};
	
	/**The frame list.*/
	List<WAVEMultipleTaskFrame> frameList = new CopyOnWriteArrayList<WAVEMultipleTaskFrame>();
	
	/**
	 * Instantiates a new WAVE standby frames table model.
	 */
	public WAVEStandbyFramesTableModel()
		{
		super(columnNames, 0);
		// frameList is still empty, so this sets zero stored rows; from here on getRowCount reads
		// frameList instead.
		setRowCount(frameList.size());
		}//end !WAVEStandbyFramesTableModel.WAVEStandbyFramesTableModel()!
	
	/**
	 * Adds a new frame.
	 *
	 * @param frame the frame
	 */
	public void addNewFrame(WAVEMultipleTaskFrame frame)
		{
		// CopyOnWriteArrayList lets frames be added or removed from any thread while the table
		// iterates. The same frame added twice shows as two rows.
		frameList.add(frame);
		fireTableDataChangedEDT();
		}//end !WAVEStandbyFramesTableModel.addNewFrame(WAVEMultipleTaskFrame frame)!
	
	/**
	 * Removes the frame.
	 *
	 * @param frame the frame
	 */
	public void removeFrame(WAVEMultipleTaskFrame frame)
		{
		// Only the first occurrence is removed. Removing a frame that is not in the list still
		// fires a change event.
		frameList.remove(frame);
		fireTableDataChangedEDT();
		}//end !WAVEStandbyFramesTableModel.removeFrame(WAVEMultipleTaskFrame frame)!
	
	/**
	 * Fire table data changed on the event dispatch thread.
	 */
	private void fireTableDataChangedEDT()
		{
		Runnable runnable = new Runnable()
			{
			public void run()
				{
				fireTableDataChanged();
				}//end !*.run()*!
			};
		WaveSwingUtilities.invokeNowOrLater(runnable);
		}//end !WAVEStandbyFramesTableModel.fireTableDataChangedEDT()!

	/**
	 * Gets the value at a specified row and column.
	 *
	 * @param row the row
	 * @param column the column
	 * @return the value at
	 */
	public Object getValueAt(int row, int column)
		{
		// An out-of-range row or column gives null; the row bound is frameList's current size.
		if(columnNames.length > column && column >= 0 &&
		   	row >=  0 && row < getRowCount())
			{
			if (column == 0)
				{
				// Column 0 returns the frame object itself, so how it appears is left to the
				// column's renderer.
				return frameList.get(row);
				}//end if (standby frame)!
			else if (column == 1)
				{
				return (frameList.get(row)).getBaseTitle();
				}//end if (task name)!
			else if (column == 2)
				{
				String startDate = (frameList.get(row)).getStartingTime();
				// A null start time shows as "N/A", and so do a null end time and a null duration
				// below.
				if (startDate == null)
					{
					return "N/A";
					}//end if (startDate == null)!
				else
					{
					return startDate;
					}//end else!
				}//end if (starting time)!
			else if (column == 3)
				{
				String endDate = (frameList.get(row)).getEndTime();
				if (endDate == null)
					{
					return "N/A";
					}//end if (endDate == null)!
				else
					{
					return endDate;
					}//end else!
				}//end if (end time)!				
			else if (column == 4)
				{
				String duration = (frameList.get(row)).getDuration();
				if (duration == null)
					{
					return "N/A";
					}//end if (duration == null)!
				else
					{
					return duration;
					}//end else!
				}//end if (duration)!
			else 
				{
				// Column 5, Progress, gets no value from this model.
				return null;
				}//end else!
			}//end if(index && row)!
		return null;
		}//end !WAVEStandbyFramesTableModel.getValueAt(int row, int column)()!

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getRowCount()
	 */
	public int getRowCount()
		{
		// The superclass constructor runs before frameList is initialised, so any getRowCount call
		// made during it sees null and falls back to the stored row count.
		if (frameList == null)
			{
			return super.getRowCount();
			}//end if (frameList == null)!
		return frameList.size();
		}//end !WAVEStandbyFramesTableModel.getRowCount()()!
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#addTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void addTableModelListener(TableModelListener l)
		{
		super.addTableModelListener(l);
		}//end !WAVEStandbyFramesTableModel.addTableModelListener(TableModelListener l)()!
	
	}//end 'WAVEStandbyFramesTableModel'//
