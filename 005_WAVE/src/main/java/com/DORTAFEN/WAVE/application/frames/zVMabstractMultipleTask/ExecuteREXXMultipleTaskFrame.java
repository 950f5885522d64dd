/*
 * Collects a REXX name, an optional owning machine and minidisk address, and a per-object
 * parameter list, then submits one BTS execute-REXX request for each kept task in a single
 * workunit. The fields and parameter checkboxes are created in getTopComponent and
 * getBottomComponent. Ticking a parameter checkbox rewrites every task's comma-joined "Parameters"
 * value. shouldPerformAction validates the inputs and records an abort in isActionAborted, which
 * performPostALLActions reads before it builds and submits the workunit. performPreActions copies
 * the REXX fields into each task, and the Show Results button builds a tabbed view of each task's
 * result text.
 */
package com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestExecuteREXX;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDGroupByName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterGuestByGuestName;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterPrototypeByName;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskExecuteREXX;
import com.DORTAFEN.WAVE.application.subclasses.borders.CompTitledBorder;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.CompTitledPane;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Frame for executing REXX operations on z/VM objects.
 * 
 */
@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved.")
public class ExecuteREXXMultipleTaskFrame extends WAVEMultipleTaskFrame
{

	private static final long serialVersionUID = 1L;

	/**
	 * Name of the REXX to run; shouldPerformAction requires it, and performPreActions copies it
	 * into every task's "REXXName" property.
	 */
	JTextField REXXNameTF;
	/**
	 * This field and the minidisk address field (8 guest-name characters and 4 hex digits) are
	 * enabled only while specifyLocationCB is ticked, and their text is sent only then.
	 */
	JTextField REXXOwningMachineNameTF;
	JTextField REXXMinidiskAddressTF;
	/**
	 * When unticked, empty strings are sent as the machine name and minidisk address.
	 */
	JCheckBox specifyLocationCB;

	/**
	 * One checkbox per property name shared by every object in objectList, in the first object's
	 * order. It has no initializer, so a list assigned before the constructor body runs is not
	 * overwritten.
	 */
	List<JCheckBox> parameterCBList;

	protected JButton resultButton;
	/**
	 * Cached results dialog; the Show Results button reuses it until performPreActions clears it
	 * for a new run.
	 */
	WAVEDialogFrame resultFrame;

	/**
	 * Set by shouldPerformAction when validation fails, the user declines, or the superclass check
	 * returns a reason; performPostALLActions then submits nothing.
	 */
	boolean isActionAborted = false;

	public ExecuteREXXMultipleTaskFrame(ImageIcon frameIcon, String title, int width, int height, List<?> vmObjectList)
	{
		super(frameIcon, title, width, height, vmObjectList, true, true);

		// REXXNameTF and parameterCBList are not assigned in this constructor, so getTopComponent
		// and getBottomComponent must already have set them before this point.
		getTable().getColumn("Parameters").setMinWidth(200);

		setFieldMandatory(REXXNameTF, REXXOwningMachineNameTF, REXXMinidiskAddressTF);
		
		setMinimumSize(new Dimension(800,600));
		
		// Selecting the first checkbox fires its item listener, so addPropertyToTasks gives every
		// task that property's value as its starting parameter. If no property is shared, nothing
		// is pre-selected.
		if(parameterCBList.size() > 0)
			parameterCBList.get(0).setSelected(true);

		resultButton = new JButton(new AbstractAction("Show Results")
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ae)
			{
				// Reopens the existing dialog, even after it was disposed on close, so it keeps
				// showing the content it was built with.
				if(resultFrame != null)
				{
					resultFrame.setVisible(true);
					return;
				}

				resultFrame = new WAVEDialogFrame(null, "REXX Execution Results", 700, 600, true);

				resultFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

				resultFrame.addButton(new JButton(new AbstractAction("Close")
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent ae)
					{
						resultFrame.dispose();
					}
				}));

				JTabbedPane resultPane = new JTabbedPane(JTabbedPane.LEFT);

				// One tab per task, titled by its "Name" property. The task's result map is looked
				// up with that same name, and a task without an entry gets a placeholder panel
				// instead of text.
				Iterator<AbstractMultipleTask> taskI = taskList.iterator();
				while(taskI.hasNext())
				{
					AbstractMultipleTask task = taskI.next();

					String name = (String) task.getPropertyValue("Name");

					JPanel resPanel;
					if(task.getResultMap().containsKey(name))
					{
						resPanel = new JPanel(new BorderLayout());

						JTextArea resTA = new JTextArea();
						resTA.setFont(resTA.getFont().deriveFont(12f));
						resTA.setText(task.getResultMap().get(name));
						resTA.setEditable(false);

						resPanel.add(new JScrollPane(resTA), BorderLayout.CENTER);
					}
					else
					{
						resPanel = new FadingPanel("REXX not run for this z/VM object");
						((FadingPanel) resPanel).showText();
					}

					resultPane.addTab(name, resPanel);
				}

				resultFrame.getContentPane().add(resultPane, BorderLayout.CENTER);
				resultFrame.shouldDisplayProgInfo(false);
				resultFrame.setVisible(true);
			}
		});

		// Stays disabled until toggleOtherElementEnablementsBeforeRun enables it.
		resultButton.setEnabled(false);
	}
	
	/**
	 * The location fields follow newOptionState only while the location checkbox is ticked, so
	 * re-enabling the frame never turns them on while the location is unticked.
	 */
	protected void toggleOtherElementEnablementsBeforeRun(boolean newOptionState)
	{
		super.toggleOtherElementEnablementsBeforeRun(newOptionState);
		
		resultButton.setEnabled(newOptionState);

		REXXNameTF.setEnabled(newOptionState);

		if(specifyLocationCB.isSelected())
		{
			REXXOwningMachineNameTF.setEnabled(newOptionState);
			REXXMinidiskAddressTF.setEnabled(newOptionState);
		}

		specifyLocationCB.setEnabled(newOptionState);

		Iterator<JCheckBox> parameterCBI = parameterCBList.iterator();
		while(parameterCBI.hasNext())
			parameterCBI.next().setEnabled(newOptionState);
	}

	protected Component getTopComponent()
	{
		REXXNameTF = WAVETextFieldFactory.createTextField(8, WAVEstr.ALPHA_NUMERIC_OTHERS_NO_SPACE);
		REXXOwningMachineNameTF = WAVETextFieldFactory.createTextField(8, WAVEstr.GUEST_NAME_CHARS);
		REXXMinidiskAddressTF = WAVETextFieldFactory.createTextField(4, WAVEstr.HEX_NO_SPACE);
		// Start disabled to match the unticked location checkbox.
		REXXOwningMachineNameTF.setEnabled(false);
		REXXMinidiskAddressTF.setEnabled(false);

		JPanel myPanel = new JPanel(new BorderLayout(5, 5));

		JPanel rexxPanel = new JPanel(new BorderLayout(5, 5));
		rexxPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"REXX Parameters"));

		JPanel rexxNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rexxNamePanel.add(new JLabel("REXX Name:"));
		rexxNamePanel.add(REXXNameTF);
		rexxPanel.add(rexxNamePanel, BorderLayout.NORTH);

		specifyLocationCB = new JCheckBox("Specify REXX Location");
		specifyLocationCB.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie)
			{
				if(ie.getStateChange() == ItemEvent.SELECTED)
				{
					REXXOwningMachineNameTF.setEnabled(true);
					REXXMinidiskAddressTF.setEnabled(true);

					// Moves focus to the machine name field so the location can be typed straight
					// away.
					REXXOwningMachineNameTF.requestFocus();
				}
				else
				{
					REXXOwningMachineNameTF.setEnabled(false);
					REXXMinidiskAddressTF.setEnabled(false);
				}
			}
		});
		// The state does not change here, so the listener does not fire; the location fields were
		// disabled above instead.
		specifyLocationCB.setSelected(false);

		CompTitledPane specifyLocationPanel = new CompTitledPane(specifyLocationCB);
		specifyLocationPanel.setBorder(new CompTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), specifyLocationCB));
		specifyLocationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		specifyLocationPanel.getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));

		specifyLocationPanel.getContentPane().add(new JLabel("Owning Machine Name:"));
		specifyLocationPanel.getContentPane().add(REXXOwningMachineNameTF);
		specifyLocationPanel.getContentPane().add(new JLabel("Minidisk Address:"));
		specifyLocationPanel.getContentPane().add(REXXMinidiskAddressTF);
		
		rexxPanel.add(specifyLocationPanel);

		myPanel.add(rexxPanel, BorderLayout.CENTER);

		return myPanel;
	}

	protected boolean performPreActions()
	{
		// Dropping the cached dialog makes Show Results build a fresh one for this run.
		resultFrame = null;

		String machineName = "";
		String minidiskAddress = "";

		// Without a specified location both values stay empty strings, which are still written to
		// every task.
		if(specifyLocationCB.isSelected())
		{
			machineName = REXXOwningMachineNameTF.getText();
			minidiskAddress = REXXMinidiskAddressTF.getText();
		}

		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();

			tmpTask.setPropertyValue("REXXName", REXXNameTF.getText());
			tmpTask.setPropertyValue("REXXMachineName", machineName);
			tmpTask.setPropertyValue("REXXMinidiskAddress", minidiskAddress);
		}

		// Task properties are set before the superclass pre-actions run.
		return super.performPreActions();
	}

	protected void performPostALLActions()
	{
		// shouldPerformAction set this flag when it rejected the run, so nothing is submitted.
		if(isActionAborted)
			return;

		int tasksToRunCount = getFinalNumberOfTasksToRun();

		if(tasksToRunCount == 0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Execute REXX on z/VM Objects");

		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();

			// A task goes into the workunit unless its unnamed first-column value is Boolean.FALSE
			// or its status begins with "Skipped"; each kept task yields one request.
			if(!tmpTask.getPropertyValue("").equals(Boolean.FALSE) && !tmpTask.getStatusString().startsWith("Skipped"))
			{
				Object targetObj = tmpTask.getTaskObject();

				String objectType = "";
				String objectID = "";
				String objectEnqName = "";

				// A target that is not an AbstractZVMObject still gets a request, with empty type,
				// ID and ENQ name.
				if(targetObj instanceof AbstractZVMObject)
				{
					AbstractZVMObject tmpAbsObj = (AbstractZVMObject) targetObj;
					objectType = tmpAbsObj.getTypeForBTSRequets();
					objectID = tmpAbsObj.getID();
					objectEnqName = tmpAbsObj.getENQname();
				}

				BTSQueueableRequestExecuteREXX rexxReq = new BTSQueueableRequestExecuteREXX(
						(String) tmpTask.getPropertyValue("System"), objectType, objectID, objectEnqName,
						(String) tmpTask.getPropertyValue("REXXName"), (String) tmpTask.getPropertyValue("REXXMachineName"),
						(String) tmpTask.getPropertyValue("REXXMinidiskAddress"), (String) tmpTask.getPropertyValue("Parameters"),
						workunit);

				workunit.addRequest(rexxReq);
			}
		}

		// All requests go in one workunit, which is submitted once; the response is passed to the
		// application to display.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,
				null);

		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

	protected String shouldPerformAction()
	{
		isActionAborted = false;

		// Super checks tasks
		String superResp = super.shouldPerformAction();

		// The superclass check above runs first, even when the field checks below reject the run,
		// and its reason is returned only if these checks pass.
		String reason = "";

		// Example: with the location ticked, a name given and both location fields empty, the
		// reason is "* REXX Machine Name is mandatory\n* REXX Minidisk Address is mandatory\n".
		// This is returned instead of the superclass reason.
		if(REXXNameTF.getText().length() == 0)
		{
			reason += "* REXX Name" + " is" + " mandatory\n";
		}

		if(specifyLocationCB.isSelected())
		{
			if(REXXOwningMachineNameTF.getText().length() == 0)
			{
				reason += "* REXX Machine Name" + " is" + " mandatory\n";
			}

			if(REXXMinidiskAddressTF.getText().length() == 0)
			{
				reason += "* REXX Minidisk Address" + " is" + " mandatory\n";
			}
		}

		if(reason.length() > 0)
		{
			isActionAborted = true;

			return reason;
		}

		// Concatenates the parameter strings of tasks whose first column is true. Only whether the
		// result is empty matters, so tasks that all have empty parameters trigger the
		// confirmation below.
		StringBuffer parameters = new StringBuffer();

		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();

			if(tmpTask.getPropertyValue("").equals(true))
			{
				parameters.append((String) tmpTask.getPropertyValue("Parameters"));
			}
		}

		if(parameters.length() == 0)
		{
			// Show warning

			int res = JOptionPane
					.showConfirmDialog(this, "No parameters specified, are you sure you want to run the REXX with no parameters?",
							"No Parameters Specified", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			if(res != JOptionPane.YES_OPTION)
			{
				isActionAborted = true;

				return "User Aborted";
			}
		}

		// A non-null superclass reason aborts the run and is passed on; a null response returns
		// null with the flag still false.
		if(superResp != null)
		{
			isActionAborted = true;
		}

		return superResp;
	}

	protected Component getBottomComponent()
	{
		// A new list on each call, so calling this again drops earlier checkboxes from
		// parameterCBList.
		parameterCBList = new ArrayList<JCheckBox>();

		// Because the 4 rows are fixed, GridLayout derives the column count from the number of
		// checkboxes, so more than 24 shared properties add columns.
		JPanel parameterPanel = new JPanel(new GridLayout(4, 6));
		parameterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"REXX Parameters"));

		// from first z/VM object, get all its keys
		AbstractZVMObject object = (AbstractZVMObject) objectList.get(0);

		LinkedHashMap<String, Object> map = object.getPropertiesForViewer();

		// Keeps only property names present in every object, in the first object's order. Example:
		// keys Name, Size, Owner and keys Name, Owner give checkboxes Name and Owner.
		Iterator<String> propertyI = map.keySet().iterator();
		while(propertyI.hasNext())
		{
			String property = propertyI.next();

			boolean allHaveProperty = true; // assume all to have property

			// do all avail z/VM objects have this key?
			Iterator<Object> objI = objectList.iterator();
			while(objI.hasNext())
			{
				AbstractZVMObject tmpObj = (AbstractZVMObject) objI.next();
				boolean propertyFound = false;
				LinkedHashMap<String, Object> tmpObjProperties = tmpObj.getPropertiesForViewer();
				Iterator<String> tmpObjPropertyI = tmpObjProperties.keySet().iterator();
				while(tmpObjPropertyI.hasNext())
				{
					String tmpObjPropertyName = tmpObjPropertyI.next();

					if(tmpObjPropertyName.equals(property))
					{
						propertyFound = true;
						break;
					}
				}

				if(!propertyFound)
				{
					// move to next property
					allHaveProperty = false;
					break;
				}
			}

			if(allHaveProperty)
			{
				// create cb
				JCheckBox cb = new JCheckBox(property);
				// The checkbox text is the property name, so ticking adds that property to every
				// task and unticking removes it.
				cb.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent ie)
					{
						JCheckBox cb = (JCheckBox) ie.getSource();

						if(ie.getStateChange() == ItemEvent.SELECTED)
						{
							addPropertyToTasks(cb.getText());
						}
						else
						{
							removePropertyFromTasks(cb.getText());
						}
					}
				});

				parameterCBList.add(cb);
				parameterPanel.add(cb);
			}
		}

		return parameterPanel;
	}

	protected void initFrameFilters()
	{
		addFilter(new WAVEFilterDASDVolumeByName());
		addFilter(new WAVEFilterGuestByGuestName());
		addFilter(new WAVEFilterDASDGroupByName());
		addFilter(new WAVEFilterPrototypeByName());
	}

	protected Vector<Object> getTableColumnHeaders()
	{
		Vector<Object> colVec = new Vector<Object>();

		// Headers double as task property keys. "" is the flag read by shouldPerformAction and
		// performPostALLActions, and "Name", "System" and "Parameters" are read for results and
		// requests. The constructor also looks up "Parameters" by header, so renaming one breaks
		// those lookups.
		colVec.add("");
		colVec.add("Name");
		colVec.add("System");
		colVec.add("Parameters");
		colVec.add("Status");

		return colVec;
	}

	/**
	 * Expects every task object to be an AbstractZVMObject and every task to hold a LinkedHashMap
	 * of strings under "ParameterMap".
	 */
	private void addPropertyToTasks(String property)
	{
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();

			AbstractZVMObject taskObject = (AbstractZVMObject) tmpTask.getTaskObject();

			LinkedHashMap<String, Object> objPropertyMap = taskObject.getPropertiesForViewer();

			LinkedHashMap<String, String> taskParameterMap = (LinkedHashMap<String, String>) tmpTask
					.getPropertyValue("ParameterMap");

			Object newParameter = objPropertyMap.get(property);

			// A missing value, or the text "NULL" or "null", becomes "N/A", so every ticked
			// property keeps its slot in the list.
			if(newParameter == null || newParameter.equals("NULL") || newParameter.equals("null"))
			{
				newParameter = "N/A";
			}

			String newParameterStringValue = newParameter.toString();

			// LinkedHashMap keeps insertion order, so parameters appear in the order they were
			// ticked; unticking and re-ticking moves a property to the end.
			taskParameterMap.put(property, newParameterStringValue);

			// rebuild the comma-separated parameter string
			StringBuffer taskParameterString = new StringBuffer();

			// Example: map {Name=G1, Owner=N/A} gives "G1,N/A". A comma is added only when another
			// value follows, so there is no trailing comma.
			Iterator<String> taskParameterValueI = taskParameterMap.values().iterator();
			while(taskParameterValueI.hasNext())
			{
				String tmpParameterValue = taskParameterValueI.next();

				taskParameterString.append(tmpParameterValue);
				if(taskParameterValueI.hasNext())
					taskParameterString.append(",");
			}

			tmpTask.setPropertyValue("Parameters", taskParameterString.toString());
		}
	}

	private void removePropertyFromTasks(String property)
	{
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();

			LinkedHashMap<String, String> taskParameterMap = (LinkedHashMap<String, String>) tmpTask
					.getPropertyValue("ParameterMap");

			// Removing an absent property leaves the map unchanged. When the last one goes,
			// "Parameters" becomes the empty string, which shouldPerformAction counts as no
			// parameters.
			taskParameterMap.remove(property);

			// rebuild the comma-separated parameter string
			StringBuffer taskParameterString = new StringBuffer();

			Iterator<String> taskParameterValueI = taskParameterMap.values().iterator();
			while(taskParameterValueI.hasNext())
			{
				String tmpParameterValue = taskParameterValueI.next();

				taskParameterString.append(tmpParameterValue);
				if(taskParameterValueI.hasNext())
					taskParameterString.append(",");
			}

			tmpTask.setPropertyValue("Parameters", taskParameterString.toString());
		}
	}

	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
	{
		// One MultipleTaskExecuteREXX per object, each sharing the frame's model.
		return new MultipleTaskExecuteREXX("Execute REXX", obj, model);
	}

	protected String getCenterComponentTitle()
	{
		return null;
	}
}
