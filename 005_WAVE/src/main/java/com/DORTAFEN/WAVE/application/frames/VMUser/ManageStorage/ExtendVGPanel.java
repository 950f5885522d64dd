/*
 * Shows the volume group names passed in as a single combo box and turns the chosen name into one
 * queued guest request that joins the caller's workunit. The constructors store the login, root
 * and key credentials and hand them unchanged to that request. The constructors call initialize()
 * to fill the combo from the copied list. The second constructor can then preselect a name and
 * lock the combo so that the user cannot change it.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewVG;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ExtendVGPanel extends AbstractManageStorageSubPanel
    {
    private static final long serialVersionUID = 1L;
    private String authUser;
    private String authPass;
    private String authRootPass;
    private String authUserKey;
    private String authUserKeyPass;
    /**
     * The constructor copies the caller's list into this one, so later changes to the caller's
     * list do not alter the combo's contents.
     */
    List<String> existingVGList = new ArrayList<String>();
    JComboBox lvmVGCB = new JComboBox();

    public ExtendVGPanel(zVMuser guest, String loginUser, String loginPass, String rootPass, String loginKeyString, String loginKeyPass, List<String> existingVGList)
	{
	super(guest);
	this.authUser = loginUser;
	this.authPass = loginPass;
	this.authRootPass = rootPass;
	this.authUserKey = loginKeyString;
	this.authUserKeyPass = loginKeyPass;
	// The copy must come before initialize(), which reads this list to fill the combo. A null list
	// throws NullPointerException here.
	this.existingVGList.addAll(existingVGList);
	initialize();
	}
    
    public ExtendVGPanel(zVMuser guest, String loginUser, String loginPass, String rootPass, String loginKeyString, String loginKeyPass, List<String> existingVGList, String selectedVGName)
	{
	this(guest, loginUser, loginPass, rootPass, loginKeyString, loginKeyPass, existingVGList);
	// For a non-editable JComboBox, a name that is not in the list leaves the selection unchanged,
	// which is the first item, yet the combo is still disabled.
	if (selectedVGName!=null)
	    {
	    lvmVGCB.setSelectedItem(selectedVGName);
	    lvmVGCB.setEnabled(false);
	    }
	}

    private void initialize()
	{
	Iterator<String> vgI = existingVGList.iterator();
	while (vgI.hasNext())
	    {
	    String tmpVGName = vgI.next();
	    lvmVGCB.addItem(tmpVGName);
	    }
	
	JPanel labelPanel = new JPanel(new GridLayout(1,1,5,5));
	// GridLayout ignores the BorderLayout constraint, so the label simply fills the single grid
	// cell.
	labelPanel.add(new JLabel("VG Name:"), BorderLayout.WEST);
	
	JPanel fieldPanel = new JPanel(new GridLayout(1,1,5,5));
	fieldPanel.add(lvmVGCB, BorderLayout.CENTER);
	setFieldMandatory(lvmVGCB);
	
	setLayout(new BorderLayout(5, 5));
	setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Volume Group Information"));
	add(labelPanel, BorderLayout.WEST);
	add(fieldPanel, BorderLayout.CENTER);
	}

    @Override
    protected List<String> validateInput()
	{
	// This panel adds no checks of its own beyond the base class.
	List<String> problems = super.validateInput();
	
	return problems;
	}

    @Override
    protected List<BTSRequest> getGeneratedBTSRequests(BTSWorkunit workunit)
	{
	List<BTSRequest> reqList = super.getGeneratedBTSRequests(workunit);
	    
	//create a new volume group for this guest
	workunit.nextStep();
	// If the list was empty, getSelectedItem() returns null, and that null is passed as the volume
	// group name.
	BTSQueueableRequestGuestCreateNewVG createVGReq = new BTSQueueableRequestGuestCreateNewVG(guestRef.getSystem().getName(), guestRef.getName(), authUser, authPass, authUserKey, authUserKeyPass, authRootPass, "", "", (String)lvmVGCB.getSelectedItem(), workunit);
	workunit.addRequest(createVGReq);
	reqList.add(createVGReq);

	return reqList;
	}
 
    }
