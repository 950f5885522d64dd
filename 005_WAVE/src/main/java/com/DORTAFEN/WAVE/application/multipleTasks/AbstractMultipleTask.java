/*
 * Base for one row of a multi-object task table. Each instance holds one target object, a property
 * map whose keys match table columns, progress, done and executing flags, and the ENQ names it
 * requested. run drives a fixed sequence: reset state, test the selection flag, call
 * performPreActionChecks, then performActualAction, and finally performPostAction, which releases
 * the non-BTS ENQs. Subclasses override these hooks and report through setStatusString and
 * setProgressValue, whose changes reach the table on the Swing event thread through
 * fireModelChange. The prefixes "Error", "Warning" and "Skipped" on the status text are what
 * isInError, isInWarning and shouldRun test.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public abstract class AbstractMultipleTask implements Runnable {
	public static final String STARTING_STATUS = "Ready";
	public static final String FIELD_OBJECT_NAME = "Name";
	public static final String FIELD_OBJECT_SYSTEM = "System";
	public static final String FIELD_TASK_STATUS = "Status";
	public static final String FIELD_SELECTED_FOR_RUN = "";
	public static final String FIELD_TASK_NAME = "Task_Name";
	public static final String FIELD_ROOT_PASS = "root Pass";
	
	/**
	 * Unlike the FIELD_ keys, the constructor does not store these keys, so they read as null
	 * until something sets them; the password getters turn null into "".
	 */
	public static final String PROPERTY_LOGIN_PASSWORD = "loginPASS";
	public static final String PROPERTY_ROOT_PASSWORD = "defaultPassword";
	
	/**
	 * Read by the table through getPropertyValue and written through setPropertyValue, which fires
	 * a cell update only when the value really changes.
	 */
	private HashMap<String, Object> properties = new HashMap<String, Object>();
	private int progressValue = 0;
	protected Object currObject;
	private MultipleTaskTableModel model;
	HashMap<String, String> resultMap = new HashMap<String, String>();
	private boolean isDone = false;
	private boolean isExecuting = false;
	protected boolean stopRun = false;
	/**
	 * Maps each ENQ name this task requested to whether it is currently held; a failed request is
	 * recorded as false rather than left out.
	 */
	private HashMap<String, Boolean> tasksENQList = new HashMap<String, Boolean>();
	protected static final Object locker = new Object();
	
	/**
	 * Name and system entries are filled only for AbstractZVMObject targets.
	 * performInitialSelection runs inside this constructor, before any subclass field
	 * initializers, so an override must not rely on subclass fields.
	 */
	public AbstractMultipleTask(String taskName, Object object, MultipleTaskTableModel model) {
		currObject = object;
		this.model = model;
		if(object instanceof AbstractZVMObject) {
			AbstractZVMObject tmpObj = (AbstractZVMObject)object;
			properties.put(FIELD_OBJECT_NAME, tmpObj.getName());
			properties.put(FIELD_OBJECT_SYSTEM,tmpObj.getSystem().getName());
		}
		properties.put(FIELD_TASK_STATUS, STARTING_STATUS);
		properties.put(FIELD_SELECTED_FOR_RUN, performInitialSelection(object));
		properties.put(FIELD_TASK_NAME, taskName);
		properties.put(FIELD_ROOT_PASS, "");
	}
	
	public Object getTaskObject() {
		return currObject;
	}
	
	public void setTaskObject(Object newObj) {
		currObject = newObj;
	}
	
	protected boolean isBTSTask(){
		return false;
	}
	
	public Object getPropertyValue(String property) {
		return properties.get(property);
	}
	
	/**
	 * Null is stored without firing a change, and a value equal to the stored one is ignored. For
	 * example, setting the status to "Ready" twice fires only one cell update.
	 */
	public void setPropertyValue(String property, Object value) {
		if(value==null) {
			properties.put(property, null);
		} else if(!value.equals(properties.get(property))) {
			properties.put(property, value);
			fireModelChange(property);
		}
	}
	
	public String getStatusString() {
		return (String) getPropertyValue(FIELD_TASK_STATUS);
	}
	
	public void setStatusString(String string) {
		setPropertyValue(FIELD_TASK_STATUS, string);
	}
	
	public int getProgressValue() {
		return progressValue;
	}
	
	/**
	 * Progress is not kept in the property map; a change is reported as an update of the status
	 * column.
	 */
	public void setProgressValue(int value) {
		if(progressValue!=value) {
			progressValue = value;
			fireModelChange(FIELD_TASK_STATUS);
		}
	}
	
	/**
	 * Checks if this multiple task is currently executing
	 * @return
	 */
	public boolean isExecuting() {
		return isExecuting;
	}
	
	/**
	 * Query whether this task is complete and ended in an error state
	 */
	public boolean isInError() {
		// Only the prefix is tested, so the "Error - Exception occurred: ..." status set by run
		// counts as an error.
		String status = (String) getPropertyValue(FIELD_TASK_STATUS);
		if(status.startsWith("Error")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Query whether this task is complete and ended in a warning state
	 * @return
	 */
	public boolean isInWarning() {
		String status = (String) getPropertyValue(FIELD_TASK_STATUS);
		if (status.startsWith("Warning")) {
			return true;
		}
		return false;
	}
	
	/**
	 * If this is set before run starts, run does nothing. If it is set while performActualAction
	 * runs, performStopAction is called after that method returns.
	 */
	public void shouldStop() {
		stopRun  = true;
	}
	
	public void run() {
		if (stopRun == false) {
			//Init
			setIsDone(false);
			//set isExecuting to true
			isExecuting = true;
			//set progress to zero
			setProgressValue(0);
			setStatusString("Pending pre-action checks...");
			
			// An unselected task skips both the checks and the action. Its status becomes "Skipped
			// - Not selected" unless it already reads "Done", so a finished row keeps its result.
			if (getPropertyValue(FIELD_SELECTED_FOR_RUN).equals(Boolean.TRUE)) {
				//Pre actions
				if (performPreActionChecks()) {
					try {
						//Do actual action
						if (stopRun == false) {
							performActualAction();
							if (stopRun == true) {
								performStopAction();
							}
						}else {
							setStatusString("Stopped");
							setIsDone(true);
							fireModelChange(FIELD_TASK_STATUS);
						}
					} catch (Exception e) {
						// Any exception from the action becomes an "Error - ..." status, which
						// isInError and shouldRun then treat as failed; a null message is replaced
						// with fixed text.
						WAVEDebug.debugMsg(e);
						String finalMsg = e.getMessage();
						if (finalMsg == null)
							finalMsg = "Unable to retrieve message from exception";
							
						setStatusString("Error - Exception occurred: " + e.getClass() + ":"+finalMsg);
						System.err.flush();
					} finally {
						//Post actions
						performPostAction();
					}
				}
			} else {
				if (!"Done".equals(getPropertyValue(FIELD_TASK_STATUS))) {
					setStatusString("Skipped - Not selected");
				}
			}
			
			// Reached on every path once run starts, so the row always ends marked done and not
			// executing.
			setIsDone(true);
			//set isExecuting to false
			isExecuting = false;
			fireModelChange(FIELD_TASK_STATUS);
		} 
	}
	
	
	public void setIsDone(boolean isDone) {
		if (this.isDone!=isDone) {
			this.isDone=isDone;
			fireModelChange(FIELD_TASK_STATUS);
		}
	}
	
	/**
	 * This method indicates whether the task is executing
	 * @param isExecuting
	 */
	public void setIsExecuting(boolean isExecuting) {
		this.isExecuting = isExecuting;
		fireModelChange(FIELD_TASK_STATUS);
	}

	/**
	 * The default post action releases every held ENQ except those tagged as BTS; those need
	 * deqTaskBTSENQs.
	 */
	protected void performPostAction() {
		deqOtherENQs();
	}
	
	protected void performStopAction() {
		//Do nothing
	}
	
	public boolean isDone() {
		return isDone;
	}
	
	public HashMap<String, String> getResultMap() {
		return resultMap;
	}
	
	protected abstract void performActualAction();
	
	public boolean performPreActionChecks() {
		return true;
	}
	
	/**
	 * A property with no column (-1), or a task the model has no row for (-1), fires nothing.
	 * Otherwise the update is posted with invokeLater, so it runs on the Swing event thread
	 * whatever thread called this method.
	 */
	protected void fireModelChange(String property) {
		int column = model.getColumnForProperty(property);
		if(column==-1) {
			return;
		}
		int row= model.getRowForTask(this);
		if(row!=-1) {
			SwingUtilities.invokeLater(new ModelUpdater(row, column));
		}
	}
	
	/**
	 * By default a row starts selected whenever it has a non-null target.
	 */
	protected boolean performInitialSelection(Object currObj) {
		if(currObj==null) {
			return false;
		}
		return true;
	}
	
	/**
	 * The checks run in order, and the first one that fails sets its own Skipped status and
	 * returns false.
	 */
	protected boolean checkDASDVolumeValid(DASDVolume tmpVolume) {
		if(tmpVolume.isLocked()) {
			setStatusString("Skipped - Volume is locked");
			return false;
		}
		if(tmpVolume.isDASDGrouplocked()) {
			setStatusString("Skipped - Volume's DASD Group is locked");
			return false;
		}
		if(tmpVolume.isInconsistant()) {
			setStatusString("Skipped - Volume is inconsistent");
			return false;
		}
		if(!tmpVolume.isVolumeOnline()) {
			setStatusString("Skipped - Volume is offline");
			return false;
		}
		return true;
	}
	
	class ModelUpdater implements Runnable {
		int row;
		int column;
		public ModelUpdater(int row, int column) {
			this.row = row;
			this.column = column;
		}
		
		/**
		 * Fires an event for the single changed cell and then a full data-changed event for the
		 * whole table.
		 */
		public void run() {
			model.fireTableChanged(new TableModelEvent(model, row, row, column));
			model.fireTableDataChanged();
		}
	}
	
	/**
	 * This method returns the ENQ taken for this task
	 * @return
	 */
	public HashMap<String, Boolean> getTaskEnqMap(){
		return tasksENQList;
	}
	
	/**
	 * This method adds a non BTS specific based ENQ to the task
	 * @param enqName
	 */
	public boolean addTaskENQ(String enqName) {
		return addTaskENQ(enqName, "");
	}
	
	/**
	 * This method adds a BTS specific based ENQ to the task
	 * @param enqName
	 */
	public boolean addTaskBTSENQ(String enqName){
		// The data string "BTSrequest ENQ" tags an ENQ as BTS; deqOtherENQs and deqTaskBTSENQs
		// compare it with the data that WRS returns for the name.
		return addTaskENQ(enqName, "BTSrequest ENQ");
	}
	
	/**
	 * This method adds an ENQ to the ENQ's list with the requested data
	 * @param enqName
	 * @param data
	 */
	public boolean addTaskENQ(String enqName, String data) {
		// A null name returns false and records nothing. Otherwise the outcome is recorded as true
		// or false, and a later request for the same name overwrites it.
		if(enqName!=null) {
			boolean didEnq;
			didEnq = WRS.getInstance().ENQ(enqName, WAVEvariables.getInstance().getCurrWAVEUserName(), data, "GUI");
			if(didEnq) {
				tasksENQList.put(enqName, true);
			} else {
				tasksENQList.put(enqName, false);
			}
			return didEnq;
		}
		return false;
	}
	
	/**
	 * This method dequeue the given ENQ name, whether it was taken or not
	 * @param otherENQName
	 */
	public void deqTaskENQ(String otherENQName) {
		// A DEQ is sent only when the ENQ is held, and the entry is removed either way; a name
		// that was never requested is ignored.
		if(tasksENQList.containsKey(otherENQName)) {
			if(tasksENQList.get(otherENQName)) {
				WRS.getInstance().DEQ(otherENQName, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
				tasksENQList.put(otherENQName, false);
			}
			tasksENQList.remove(otherENQName);
		}
	}
	
	/**
	 * This method will de-enq all the ENQs that the task has taken besides the BTS ENQs.
	 */
	public void deqOtherENQs() {
		if(tasksENQList.size()>0) {
			Collection<String> otherENQ = tasksENQList.keySet();
			Iterator<String> enqI = otherENQ.iterator();
			while(enqI.hasNext()) {
				String enq = enqI.next();
				Boolean gotEnq = tasksENQList.get(enq);
				// BTS-tagged ENQs stay held and marked true so deqTaskBTSENQs can release them
				// later. Putting a new value on an existing key does not change the map's
				// structure, so the iteration can continue.
				if(gotEnq) {
					String data = WRS.getInstance().getWRSDataFor(enq);
					if(!"BTSrequest ENQ".equals(data)) {
						WRS.getInstance().DEQ(enq, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");						
						tasksENQList.put(enq, false);
					}
				}
			}
		}
	}
	
	/**
	 * This method will only dEnq the BTS ENQs
	 */
	public void deqTaskBTSENQs() {
		for (Map.Entry<String,Boolean> e : tasksENQList.entrySet()) {
			if(e.getValue()) {
				String data = WRS.getInstance().getWRSDataFor(e.getKey());
				// Null data is also treated as BTS. The entry turns false only when the DEQ
				// reports success, so an ENQ that fails to release stays marked as held.
				if(data == null ||  "BTSrequest ENQ".equals(data)) {
					boolean deqDone = WRS.getInstance().DEQ(e.getKey(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
					if(deqDone)
						tasksENQList.put(e.getKey(), false);
				}
			}
		}		
	}
	
	protected String getLoginPassword() {
		String loginPass = (String)getPropertyValue(PROPERTY_LOGIN_PASSWORD);
		if(loginPass==null) {
			return "";
		} else {
			return loginPass.trim();
		}
	}

	/**
	 * A non-blank per-row root pass takes priority; otherwise PROPERTY_ROOT_PASSWORD is used, and
	 * null becomes "". For example, a field of "  " with a default of " abc " returns "abc".
	 */
	protected String getRootPassword() {
		String pass = (String)getPropertyValue(FIELD_ROOT_PASS);
		if (pass==null || pass.trim().length()==0){
			pass = (String)getPropertyValue(PROPERTY_ROOT_PASSWORD);
		}
		if(pass==null) {
			pass = "";
		}
		return pass.trim();
	}
	
	/**
	 * Lists only the names marked true, and the contains check keeps duplicates out.
	 */
	public List<String> getTakenEnqList(){
		List<String> takenEnqList = new ArrayList<String>();
		Iterator<Map.Entry<String, Boolean>> iEntry = getTaskEnqMap().entrySet().iterator();
		while(iEntry.hasNext()) {
			Map.Entry<String, Boolean> currEntry = iEntry.next();
			String key = currEntry.getKey();
			Boolean value = currEntry.getValue();
			if(value && !takenEnqList.contains(key)) {
				takenEnqList.add(key);
			}
		}
		return takenEnqList;
	}
	
	/**
	 * Query whether this task has been selected by the user, was skipped inilaly / due to error or passed all the pre-action checks
	 * @return
	 */
	public boolean shouldRun() {
		// Warning and other statuses still count as runnable; only an unselected row or a status
		// starting with "Skipped" or "Error" returns false.
		if (getPropertyValue(FIELD_SELECTED_FOR_RUN).equals(Boolean.FALSE)){
			return false;
		}
		if (getStatusString().startsWith("Skipped") || getStatusString().startsWith("Error")){
			return false;
		}
		else
			return true;
	}
	
	public boolean isSelected(){
		if (getPropertyValue(FIELD_SELECTED_FOR_RUN).equals(Boolean.FALSE)){
			return false;
		}
		return true;
	}
}
