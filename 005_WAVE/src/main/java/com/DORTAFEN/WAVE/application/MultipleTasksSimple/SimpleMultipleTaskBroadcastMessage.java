/*
 * Holds one user name as a row of a multi-item broadcast task. It keeps the name in the Name
 * column and a reference to the message text area it is given. Its pre-check always succeeds, and
 * the action ends on Done at progress 100.
 */
package com.DORTAFEN.WAVE.application.MultipleTasksSimple;

import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.JTextArea;

@Copyright(
		"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
				+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SimpleMultipleTaskBroadcastMessage extends AbstractMultipleTask
{

	String currElement;
	
	JTextArea currBroadcastArea;
	
	public SimpleMultipleTaskBroadcastMessage(String taskName, String waveUserName, MultipleTaskTableModel model, JTextArea broadcastMsg)
	{
		super(taskName, waveUserName,model);
		currElement = waveUserName;
		setPropertyValue("Name", waveUserName);
		currBroadcastArea = broadcastMsg;

	}

	/**
	 * The first status is replaced at once by Done, so after the call only Done and progress 100
	 * remain visible.
	 */
	protected void performActualAction()
	{

		setStatusString("Adding BTS Request...");
		
		setStatusString("Done");
		setProgressValue(100);
		
	}
	

	public boolean performPreActionChecks()
	{

		return true;
	}

}
