/*
 * Builds a project form of labelled text fields in four titled panels, with an action button whose
 * name and behaviour come from the subclass, plus a Close button. Pressing the action button trims
 * the name, runs checkValues, and only calls doAction and disposes when the returned error text is
 * empty. Any other way of disposing starts a background thread that releases the global BTS
 * enqueues. Subclasses fill and lock fields through populateFields and enableFields after this
 * constructor returns, and objectChanged and objectDeleted react to notices about the same
 * project.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProjectCheckIfExist;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class is extended by WAVEProjectAddFrame, WAVEProjectDeleteFrame and WAVEProjectDisplayFrame. This class provides a GUI for a user to view a WAVE project all values.
 * 
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
abstract class WAVEProjectAbstractFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * After the constructor this is never null, because a null argument is replaced by a new
	 * WAVEProject.
	 */
	protected WAVEProject currProj;
	protected JTextField projNameTF = WAVETextFieldFactory.createTextField();
	protected JTextField projDescTF = WAVETextFieldFactory.createTextField();
	protected JTextField projContactNameTF = WAVETextFieldFactory.createTextField();
	protected JTextField projContactPhoneTF = WAVETextFieldFactory.createTextFieldPhone();
	protected JTextField projContactEmailTF = WAVETextFieldFactory.createTextField();
	protected JTextField projTeamTF = WAVETextFieldFactory.createTextField();
	protected JTextField projDepartmentTF = WAVETextFieldFactory.createTextField();
	protected JTextField projCreTF = WAVETextFieldFactory.createTextField();
	protected JTextField projModTF = WAVETextFieldFactory.createTextField();
	protected String updateBtnText;
	/**
	 * Stays true unless the action button finished its work; dispose reads it to decide whether
	 * enqueues are released.
	 */
	private boolean releaseBTSDeq = true; //used to trap if this frame was closed properly or not when checking release of global enq

	public WAVEProjectAbstractFrame(String title, WAVEProject proj)
	{
		super(null, title, 300, 420, false);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		if (proj == null)
			currProj = new WAVEProject();
		else
			currProj = proj;
		
		// initialize runs inside this superclass constructor, so getUpdateActionName is called
		// before any subclass constructor body has run; overrides must not depend on subclass
		// fields.
		initialize();
	}
	
	private void initialize()
	{
		//pack information in
		setResizable(false);
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));

		//add general information fields
		JPanel generalInfoPanel = new JPanel(new BorderLayout(5,5));
    	JPanel mainParmPanel = new JPanel(new BorderLayout(5,5));
		mainParmPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"General Information"));
		JPanel mainParmLabelPanel = new JPanel(new GridLayout(3,1,5,5));
		mainParmLabelPanel.add(new JLabel("Name"));
		mainParmLabelPanel.add(new JLabel("Description"));
		// Blank filler in the third row of both grids keeps the label and field columns aligned.
		mainParmLabelPanel.add(new JLabel());
		mainParmPanel.add(mainParmLabelPanel, BorderLayout.WEST);
		JPanel mainParmFieldPanel = new JPanel(new GridLayout(3,1,5,5));
		setFieldMandatory(projNameTF);
		mainParmFieldPanel.add(projNameTF);
		mainParmFieldPanel.add(projDescTF);
		mainParmFieldPanel.add(new JLabel());
		mainParmPanel.add(mainParmFieldPanel, BorderLayout.CENTER);
		generalInfoPanel.add(mainParmPanel, BorderLayout.CENTER);
		centerPanel.add(generalInfoPanel);
		
		//add contact information fields
		JPanel contactParmPanel = new JPanel(new BorderLayout(5,5));
		contactParmPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Contact Information"));
		JPanel contactParmLabelPanel = new JPanel(new GridLayout(3,1,5,5));
		contactParmLabelPanel.add(new JLabel("Contact Name"));
		contactParmLabelPanel.add(new JLabel("Contact Phone"));
		contactParmLabelPanel.add(new JLabel("Contact Email"));
		contactParmPanel.add(contactParmLabelPanel, BorderLayout.WEST);
		JPanel contactParmFieldPanel = new JPanel(new GridLayout(3,1,5,5));
		contactParmFieldPanel.add(projContactNameTF);
		contactParmFieldPanel.add(projContactPhoneTF);
		contactParmFieldPanel.add(projContactEmailTF);
		contactParmPanel.add(contactParmFieldPanel, BorderLayout.CENTER);
		centerPanel.add(contactParmPanel);
		
		//add organizational information fields
		JPanel orgParmPanel = new JPanel(new BorderLayout(5,5));
		orgParmPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Organizational Information"));
		JPanel orgParmLabelPanel = new JPanel(new GridLayout(2,1,5,5));
		orgParmLabelPanel.add(new JLabel("Project Team"));
		orgParmLabelPanel.add(new JLabel("Project Department"));
		orgParmPanel.add(orgParmLabelPanel, BorderLayout.WEST);
		JPanel orgParmFieldPanel = new JPanel(new GridLayout(2,1,5,5));
		orgParmFieldPanel.add(projTeamTF);
		orgParmFieldPanel.add(projDepartmentTF);
		orgParmPanel.add(orgParmFieldPanel, BorderLayout.CENTER);
		centerPanel.add(orgParmPanel);

		//add WAVE information fields
		JPanel waveParmPanel = new JPanel(new BorderLayout(5,5));
		waveParmPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),GlobalProductName.productShortName + " Information"));
		JPanel waveParmLabelPanel = new JPanel(new GridLayout(2,1,5,5));
		waveParmLabelPanel.add(new JLabel("Created By"));
		waveParmLabelPanel.add(new JLabel("Last Modified By"));
		waveParmPanel.add(waveParmLabelPanel, BorderLayout.WEST);
		JPanel waveParmFieldPanel = new JPanel(new GridLayout(2,1,5,5));
		waveParmFieldPanel.add(projCreTF);
		waveParmFieldPanel.add(projModTF);
		waveParmPanel.add(waveParmFieldPanel, BorderLayout.CENTER);
		centerPanel.add(waveParmPanel);
		
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);
		
		//button components
		String actnName = getUpdateActionName();
		// A null action name, as the display subclass returns, leaves the dialog with only the
		// Close button.
		if (actnName != null)
			addButton(new JButton(new AbstractAction(getUpdateActionName())
			{
				private static final long serialVersionUID = 1L;
	
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The trimmed text is written back because the reserved-name check in
					// checkValues compares the raw field text, so padded input like "  No Project
					// Assigned " is caught only after this trim.
					projNameTF.setText(projNameTF.getText().trim());
					
					String checkRes = checkValues();
					
					// Any non-empty text blocks the action; the dialog title becomes, for example,
					// "Project Add".
					if (checkRes.length() > 0)
					{
						JOptionPane.showMessageDialog(WAVEProjectAbstractFrame.this, checkRes, "Project " + getUpdateActionName(), JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// If doAction throws, the flag below stays true and dispose is not reached
					// from here.
					doAction(currProj);
					
					//do not release applied global enqueues on dispose
					releaseBTSDeq = false;
					dispose();
				}
			}));
			
		addButton(new JButton(new AbstractAction("Close")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Close leaves releaseBTSDeq true, so the enqueues are released.
				dispose();
			}
		}));

		shouldDisplayProgInfo(false);
		setModal(true);
		pack();
	}
	
	/**
	 * Dispose of frame, but first trap to see if the Global BTS enqueue was released
	 */
	@Override
	public void dispose()
	{
		// Closing the window also arrives here because of DISPOSE_ON_CLOSE, so that path releases
		// enqueues as well.
		if (releaseBTSDeq)
		{
			//attempt to release global enq.  Should be only one, but we'll send all to be sure
			Thread deqBTSThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					doGlobalBTSDEQs();
					deqOtherBTSENQs();
				}
			}, "Release BTS ENQ");
			
			deqBTSThread.start();
		}
		
		super.dispose();
	}
	
	/**
	 * Check all field entries to verify accuracy
	 * 
	 * @return String error message <code>String</code>
	 */
	protected String checkValues()
	{
		// Only a project that is not yet inited gets its name checked against the server below.
		boolean isNewProject = false;
		
		if (!currProj.isProjectInited())
			isNewProject = true;
		
		// Each failed check appends a newline-terminated message; an empty result means all checks
		// passed.
		String errStr = "";
		
		//check project name
		boolean projNameOK = true;
	    String newProjectName = projNameTF.getText().trim();
	    if (newProjectName.length() == 0)
	    {
	    	projNameOK = false;
			errStr += "Project name is mandatory\n";
	    }
		else
	    {
			//additional check if the project text is valid
			if (projNameTF.getText().equals("No Project Assigned"))
			{
				projNameOK = false;
				errStr += projNameTF.getText() + " is a reserved project name" + "\n";
			}
			
			if (projNameOK && isNewProject)
			{
				//check if project name already exists
				BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"issue SQL");
				BTSSRFRequestSQLProjectCheckIfExist req = new BTSSRFRequestSQLProjectCheckIfExist(projNameTF.getText(), sqlWU);
				sqlWU.addRequest(req);
				UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
	            // A failed request is reported with the same duplicate-name message, so the add
	            // cannot proceed when existence cannot be confirmed.
	            if (!retobj.isEndedOK())
	            {
	            	errStr += "A project with the same name already exists.  It is possible that this project is out of your scope.\n";
	            	projNameOK = false;
	            }
	            else
	            {
	            	// The return data is cast to Boolean; true means a project with that name
	            	// already exists.
	            	if ((Boolean)retobj.getReturnData())
	            	{
	            		errStr += "A project with the same name already exists.  It is possible that this project is out of your scope.\n";
						projNameOK = false;
	            	}
	            }
			}
	    }
		
		//check Contact Email
		String emailText = projContactEmailTF.getText();
		if (emailText.length() > 0)
		{
			if (emailText.indexOf('@') != -1)
			{
				String emailSubStr = emailText.substring(emailText.indexOf('@') + 1);
				if (emailSubStr.indexOf('.') == -1)
				{
					errStr += "Email Address invalid.\n";
				}
			}
			else
			{
				errStr += "Email Address invalid.\n";
			}
		}
		
		return errStr;
	}
	
	/**
	 * Populates fields with values.
	 */
	protected void populateFields()
	{
		// A project that is not inited leaves every field as it is.
		if (!currProj.isProjectInited())
			return;
		
		projNameTF.setText(currProj.getName());
		projDescTF.setText(currProj.getDescription());
		projContactNameTF.setText(currProj.getContactName());
		projContactPhoneTF.setText(currProj.getContactPhone());
		projContactEmailTF.setText(currProj.getContactEMail());
		projTeamTF.setText(currProj.getTeam());
		projDepartmentTF.setText(currProj.getDepartment());
		// The audit fields join user and time with " on ", for example "USER1 on " followed by the
		// created time.
		projCreTF.setText(currProj.getCreatedByUser() + " on " + currProj.getCreatedTime());
		projModTF.setText(currProj.getModifiedByUser() + " on " + currProj.getModifiedTime());
	}
	
	/**
	 * Enable fields so that they can be edited.
	 * 
	 * @param isEnabled <code>boolean</code>
	 */
	protected void enableFields(boolean isEnabled)
	{
		// The name and the two audit fields are read-only whatever the argument is; the add
		// subclass re-enables the name afterwards.
		projNameTF.setEditable(false);
		projDescTF.setEditable(isEnabled);
		projContactNameTF.setEditable(isEnabled);
		projContactPhoneTF.setEditable(isEnabled);
    	projContactEmailTF.setEditable(isEnabled);
		projTeamTF.setEditable(isEnabled);
		projDepartmentTF.setEditable(isEnabled);
		projCreTF.setEditable(false);
		projModTF.setEditable(false);
	}

	/**
	 * This method will be called when the "Action" button is clicked.
	 */
	protected abstract void doAction(WAVEProject currProj);
	
	/**
	 * 
	 * @return String representing the update action name
	 */
	protected abstract String getUpdateActionName();

	/**
	 * When a object has been updated, this method will be called to update this frame's fields
	 * 
	 * @param change The <code>WAVEObjectChangeDescriptor</code> object that represents the object changed / deleted
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		if (currProj == null)
			return;
		
		// Each changed object is compared with currProj through equals; the first match refreshes
		// the fields once and the loop stops.
		Iterator iterator = change.getChangedObjects().iterator();
		while (iterator.hasNext())
		{
			WAVEUpdatableObject changedObject = (WAVEUpdatableObject)iterator.next();
			if (changedObject.equals(currProj))
			{
				populateFields();
				break;
			}
		}
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change)
	{
		if (currProj == null)
			return;
		
		Iterator iterator = change.getChangedObjects().iterator();
		while (iterator.hasNext())
		{
			WAVEUpdatableObject changedObject = (WAVEUpdatableObject)iterator.next();
			if (changedObject.equals(currProj))
			{
				// The frame only warns here; it stays open and its fields keep the last values
				// shown.
				JOptionPane.showMessageDialog(this, "The Project was deleted by another " + GlobalProductName.productShortName + " User.", "Project Deleted", JOptionPane.WARNING_MESSAGE);
				break;
			}
		}
	}
}
