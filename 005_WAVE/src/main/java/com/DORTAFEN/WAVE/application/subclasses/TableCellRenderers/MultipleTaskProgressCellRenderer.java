package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Progress cell renderer for multiple task frame
 */
@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with Acme Systems Inc.")
public class MultipleTaskProgressCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;
    // One bar is shared by every row; each call resets its value and background before it is
    // returned.
    JProgressBar bar=new JProgressBar();

    @Override
    public Component getTableCellRendererComponent(
    		JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
    	
    	// Column 0 of the model must hold the WAVEMultipleTaskFrame. A null frame returns the
    	// shared bar as the previous call left it.
    	WAVEMultipleTaskFrame frame=(WAVEMultipleTaskFrame)table.getModel().getValueAt(row,0);
    	if (frame==null){
    		return bar;
    	}
    	List<AbstractMultipleTask> taskList=frame.getTaskList();
    	int totalProgress=0;
    	//only do the progress calculation if there are tasks in the task list
    	if (taskList.size()>0){
    		// Each task counts for 100 units. Example: 3 tasks, one done, one at 40, one at 0
    		// gives maximum 300 and value 140, about 47%. With an empty list the maximum is
    		// untouched and the value is 0.
    		bar.setMaximum(100*taskList.size());
    		Iterator<AbstractMultipleTask> taskI=taskList.iterator();
    		while(taskI.hasNext()){
    			AbstractMultipleTask task=taskI.next();
    			//if the task is done its progress is counted as 100%
				//there can be a case in which the task is done, but updateProgress() method was not called
    			if (task.isDone()){
    				totalProgress=totalProgress+100;
    			}else{
    				totalProgress=totalProgress+task.getProgressValue();
    			}
    		}
    		
    	}
    	bar.setValue(totalProgress);
        bar.setOpaque(true);
        // The selection colour overrides the status colours. Done with no errors is green, done
        // with errors red. Started but not ended is orange, anything else white.
        if(isSelected){
        	bar.setBackground(table.getSelectionBackground());
        }else{
        		//no process is running
        		if (frame.isProcessDone()){
        			if (frame.getErrorCount()==0){
        				bar.setBackground(Color.GREEN);
        			}else{
        				bar.setBackground(Color.RED);
        			}
        			
        		//process is running
        		}else if(frame.getStartingTime()!=null && frame.getEndTime()==null){
        			bar.setBackground(Color.ORANGE);
        		}
        		//default case is the frame is ready but no process was started
        		else{
        			bar.setBackground(Color.WHITE);
        		}
        }
        return bar;
    }

}
