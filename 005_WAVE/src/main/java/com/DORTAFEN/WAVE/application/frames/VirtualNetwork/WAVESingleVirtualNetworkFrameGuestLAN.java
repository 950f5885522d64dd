/*
 * Builds the Swing frame for a guest LAN virtual network. It adds layer, restriction and routing
 * controls to the generic frame it extends. Constructors fill the router and segment combos, then
 * call initialize, optionally load an existing network through populateFields, and finally apply
 * setFrameState. In state 2, setFrameState makes the owner mandatory and adds the Create button.
 * The Create action validates with checkInput, collects the chosen router user's profile details,
 * wraps one add request in a workunit and submits it through the connection manager.
 */
package com.DORTAFEN.WAVE.application.frames.VirtualNetwork;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkAddGuestLAN;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVESingleVirtualNetworkFrameGuestLAN extends WAVESingleVirtualNetworkFrame {

	private static final long serialVersionUID = 1L;

	// Components
    JComboBox restrictedCB = null; // combo box to choose the restriction option

    JCheckBox routedByCB = new JCheckBox("Route this Guest LAN"); // if the guest LAN is routed. if selected, then you can choose the router for Guest LAN  

    JLabel routedByLabel = new JLabel("Routing Virtual Machine:");
    JLabel routerVNSNameLabel = new JLabel("Virtual Network Segment:");
    JLabel routerHomeAddressLabel = new JLabel("Router Home Address is:");

    /**
     * Holds router user names as plain Strings, which the Create action casts back to String. It
     * stays disabled until the route checkbox is selected in state 2.
     */
    JComboBox routedByCombo = new JComboBox();
    /**
     * Holds WAVEVirtualNetworkSegment objects rather than strings; the renderer set in addVNSIDs
     * displays each segment by its name.
     */
    JComboBox routerVNSIDCB = new JComboBox();
    /**
     * Read-only display of the default gateway of the segment selected in routerVNSIDCB, kept
     * current by that combo's item listener.
     */
    JTextField routerHomeAddressTF = WAVETextFieldFactory.createTextFieldDefault();

    /**
     * No network is passed, so populateFields is not called. addRoutes falls back to the system
     * currently selected in WAVEvariables for its user list.
     */
    public WAVESingleVirtualNetworkFrameGuestLAN() {
		super();
		setMinimumSize(new Dimension(550, 550));
		// The combos are filled before initialize because the routing panel builder reads the
		// selected segment to prefill the home address. Swing selects the first item added, so a
		// non-empty segment list yields a gateway at build time.
		addRoutes();
		addVNSIDs();
		initialize();
		setFrameState();
		
	}

	public WAVESingleVirtualNetworkFrameGuestLAN(zVMVirtualNetworkGuestLAN network, int frameState) {
		super(network, frameState);
		if(frameState != 0){
			// For any non-zero state, the network's ENQ name is registered with the frame before
			// the fields are built.
			this.addGlobalENQName(network.getENQname());
		}
		addRoutes();
		addVNSIDs();
		initialize();
		// Loads router, layer and restriction values from the existing network after the
		// components exist; setFrameState runs last so its state-specific changes apply on top.
		populateFields();
		setFrameState();    
	}

	@Override
	protected String getVirtualNetworkSpecificHeader() {
		return "Guest LAN Specific";
	}

	@Override
	public void cleanVNDeviceTable() {
	}

	@Override
	protected JPanel getVirtualNetworkSpecificPanel() {
		JPanel generalData = new JPanel(new BorderLayout(5, 5));
		generalData.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General Information"));
		
		JPanel layerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		layerPanel.add(new JLabel("Layer type:"));
		layerPanel.add(getLayerCB());
		
		JPanel restricatedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		restricatedPanel.add(new JLabel("Restricted:"));
		restricatedPanel.add(getRestrictaedCB());
		
		generalData.add(layerPanel,BorderLayout.NORTH);
		generalData.add(restricatedPanel, BorderLayout.CENTER);
		
		JPanel routedkPanel = new JPanel(new BorderLayout(5, 5));
		routedkPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Routing Information"));

		// Routing can only be toggled while creating
		if(frameState == 2){
			routedByCB.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// All six routing components toggle together, so a label never looks enabled
					// beside a disabled field or the reverse.
					if (e.getStateChange() == ItemEvent.SELECTED){
						routedByLabel.setEnabled(true);
						routedByCombo.setEnabled(true);
						routerVNSNameLabel.setEnabled(true);
						routerVNSIDCB.setEnabled(true);
						routerHomeAddressLabel.setEnabled(true);
						routerHomeAddressTF.setEnabled(true);
					}
					else{
						routedByLabel.setEnabled(false);
						routedByCombo.setEnabled(false);
						routerVNSNameLabel.setEnabled(false);
						routerVNSIDCB.setEnabled(false);
						routerHomeAddressLabel.setEnabled(false);
						routerHomeAddressTF.setEnabled(false);
					}
				}
			});
		}
		routedByCombo.setPreferredSize(new Dimension(100, 20));
	 	routedByCombo.setEnabled(false);
	 	
	 	routerHomeAddressTF.setEditable(false);
	 	
	 	// Prefills the address from whatever segment is selected when the panel is built; with no
	 	// segments the field is set empty instead of dereferencing null.
	 	WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) routerVNSIDCB.getSelectedItem();
	 	if (tmpSegment != null) {
	 		routerHomeAddressTF.setText(tmpSegment.getVirtualNetworkSegmentDefaultGW());
	 	}
	 	else {
	 		routerHomeAddressTF.setText("");
	 	}
	 	
		// Start disabled to match the unticked checkbox; the listener above re-enables them only
		// when the box is ticked.
		routedByLabel.setEnabled(false);
		routerVNSNameLabel.setEnabled(false);
		routerVNSIDCB.setEnabled(false);
		routerHomeAddressLabel.setEnabled(false);
		routerHomeAddressTF.setEnabled(false);
		
		routerVNSIDCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED){
				    // Only SELECTED events update the field. The DESELECTED event for the previous
				    // item is ignored, so the text always reflects the newly chosen segment.
				    WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) e.getItem();
		        	routerHomeAddressTF.setText(tmpSegment.getVirtualNetworkSegmentDefaultGW());					
				}
			}
		});
	 	
		JPanel routeByPanel = new JPanel();
		GroupLayout layout = new GroupLayout(routeByPanel);
		routeByPanel.setLayout(layout);
		layout.setAutoCreateGaps(true);
		
		// Two columns: labels on the left and their fields on the right. The vertical groups pair
		// each label with its field on one centered row.
		layout.setHorizontalGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup()
									.addComponent(routedByLabel)
									.addComponent(routerVNSNameLabel)
									.addComponent(routerHomeAddressLabel))
						.addGroup(layout.createParallelGroup()
						        	.addComponent(routedByCombo)
						        	.addComponent(routerVNSIDCB)
						        	.addComponent(routerHomeAddressTF)));

        layout.setVerticalGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(routedByLabel)
									.addComponent(routedByCombo))
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(routerVNSNameLabel)
								   	.addComponent(routerVNSIDCB))
				    	.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				    				.addComponent(routerHomeAddressLabel)
				    				.addComponent(routerHomeAddressTF)));
	 	
	 	routedkPanel.add(routedByCB, BorderLayout.NORTH);
		routedkPanel.add(routeByPanel, BorderLayout.CENTER);
        
		JPanel finalRouterPanel = new JPanel(new BorderLayout(5, 5));
		finalRouterPanel.add(routedkPanel, BorderLayout.NORTH);
		finalRouterPanel.add(generalData, BorderLayout.CENTER);
		finalRouterPanel.add(new JPanel(), BorderLayout.SOUTH);

		return finalRouterPanel;
	}

	@Override
	protected String checkInput() {
		// Errors accumulate as newline-terminated lines appended to the base class result. An
		// empty string means valid, which is what the Create action tests with length() == 0.
		String basicErrors = super.checkInput();
		
		if(routedByCB.isSelected()){
			// The router machine is required whenever routing is ticked, in any state.
			if(routedByCombo.getSelectedIndex() < 0){
				basicErrors += "* Router machine is mandatory if \"Route By\" is selected\n";
			}
			// The segment is required only in state 2; in other states a routed LAN may have no
			// segment selected.
			if(getFrameState() == 2 && routerVNSIDCB.getSelectedIndex() < 0){
				basicErrors += "* Virtual Network Segment is mandatory if \"Route By\" is selected\n";
			}
		}
		
		return basicErrors;
	}
	
	private void addCreateButton(){
		addButton(new JButton(new AbstractAction("Create") {
						private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
	    			String errors = checkInput();
	    			
	    			if(errors.length() == 0){
		    			// The owner check uses equalsIgnoreCase, so "system" or "System" also
		    			// triggers the persistent-versus-temporary confirmation.
		    			if(virtualNetworkOwnerTF.getText().equalsIgnoreCase("SYSTEM")) {
		    				if(lifespanTemporaryRB.isSelected()) {
		    					int res = JOptionPane.showConfirmDialog(WAVESingleVirtualNetworkFrameGuestLAN.this, "The specified owner \"" + 
		    							virtualNetworkOwnerTF.getText() + "\" will create a persistent Guest LAN" + "\n" + 
		    							"instead of a temporary one. " + "\n" + "\n" + 
		    							"Do you wish to continue?",
		    							"Ambiguous Parameters Specified", 
		    							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		    					
		    					// Any answer but YES aborts, including closing the dialog. On
		    					// YES the radio is switched so the request below is sent as
		    					// Persistent, not Temporary.
		    					if(res != JOptionPane.YES_OPTION){
		    						return;
		    					}
		    					else{
		    						lifespanPersistentRB.setSelected(true);
		    					}	
		    				}
		    			}
		    			
		    			// One workunit is created per click and carries exactly one add request.
		    			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Add New z/VM Guest LAN");
		    			// The router fields stay empty strings when routing is not ticked, and are
		    			// passed to the request as such.
		    			String routerMachineName = "";
		    			String routerVNSSegmentID = "";
						String routerProfileFileName = "";
						String routerProfileMachienNameHoldingProfile = "";
						String routerProfileMinidiskAddress = "";
						
		    			// If route by is selected
		    			if(routedByCB.isSelected()){
		    				// Get all the information
		    				routerMachineName = (String) routedByCombo.getSelectedItem();
		    				routerVNSSegmentID = ((WAVEVirtualNetworkSegment)routerVNSIDCB.getSelectedItem()).getVirtualNetworkSegmentID();
		            		zVMsystem currSystem = WAVEvariables.getInstance().getCurrSelectedSystem();
		            		// Router users are looked up by an ID formed as system name, a dot,
		            		// then machine name. For example, system SYS1 and router RTR1 give
		            		// SYS1.RTR1.
		            		zVMuser routerUser = currSystem.getzVMUserByID(currSystem.getName()+"."+routerMachineName);
		            		routerProfileFileName = routerUser.getRouterFileName();
		            		routerProfileMachienNameHoldingProfile = routerUser.getRouterFileMachineName();
		            		routerProfileMinidiskAddress = routerUser.getRouterFileMinidiskAddress();
		    			}
		    			
		    			// The radio buttons are checked in order, so "Permanent" is sent unless
		    			// one of the other two is selected. If both were selected, Temporary would
		    			// win because it is tested last.
		    			String newVNlifespan = "Permanent";
		    			if(lifespanPersistentRB.isSelected()){
		    				newVNlifespan = "Persistent";
		    			}
		    			if(lifespanTemporaryRB.isSelected()){
		    				newVNlifespan = "Temporary";
		    			}
		    				    				
			    		BTSQueueableRequestVirtualNetworkAddGuestLAN addReq = new BTSQueueableRequestVirtualNetworkAddGuestLAN(
			    				virtualNetworkNameTF.getText(),
			    				WAVEvariables.getInstance().getCurrSelectedSystem().getDirectoryID().toString(),
			    				WAVEvariables.getInstance().getCurrSelectedSystem().getName(),
			    				virtualNetworkDescriptionTF.getText(), virtualNetworkOwnerTF.getText(), "QDIO", 
			    				newVNlifespan, WAVEvariables.getInstance().getCurrWAVEUserName(),
			    				routerMachineName, routerVNSSegmentID, routerProfileFileName,
			    				routerProfileMachienNameHoldingProfile, routerProfileMinidiskAddress,
			    				WAVEstr.left(virtualNetworkDefaultNICTF.getText()), getLayerID(), getRestrictedID(), workunit);
			    		
			    		workunit.addRequest(addReq);
			    		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			    		// The frame is disposed before the submission response is shown, so the
			    		// result dialog appears without this frame behind it.
			    		dispose();
			    		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		    		}
	    			else{
	    				// Errors in creating VN data
	    				JOptionPane.showMessageDialog(getContentPane(), errors, "Error create VN information", JOptionPane.ERROR_MESSAGE);
						// On validation failure the frame stays open and its progress display is
						// reset for another attempt.
						setProgressText("Waiting for user input");
						setProgressBarValue(0);
	    			}
	    		}
	        }));
	}
	
	protected void enableFields(boolean enabled){
		super.enableFields(enabled);
		routedByCB.setEnabled(enabled);
		getRestrictaedCB().setEnabled(enabled);
		// The layer combo is disabled regardless of the enabled flag, so the layer can never be
		// edited through this frame.
		getLayerCB().setEnabled(false);
	}
	
	protected void populateFields(){
		super.populateFields();
		
		zVMVirtualNetworkGuestLAN guestLAN = (zVMVirtualNetworkGuestLAN) getVirtualNetwork();
		
		// A null or empty router name means the LAN is not routed. Otherwise the router name is
		// selected in the combo and the checkbox ticked.
		if(guestLAN.getGuestLANRouter() != null && guestLAN.getGuestLANRouter().length() > 0){
			routedByCombo.setSelectedItem(guestLAN.getGuestLANRouter());
			routedByCB.setSelected(true);
		}
		else
			routedByCB.setSelected(false);			
		
		// Selection is by displayed string. If the network's value is not among the combo items,
		// Swing leaves the current selection unchanged.
		getLayerCB().setSelectedItem(guestLAN.getVirtualNetworkLayerString());
		getRestrictaedCB().setSelectedItem(guestLAN.getRestrictedString());
	}

	protected Image getObjectImage() {
		return (WAVEImageManager.getInstance().getImageForName("zVMGLAN").getImage());
	}
	
	protected void registerForEvents(){
		// Subscribes to updates of systems and guest LANs and to deletion of guest LANs.
		// unregisterForEvents must remove exactly the same three registrations.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);

	}
	
	protected void unregisterForEvents(){
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
	}
	
	protected void setFrameState() {
		super.setFrameState();
		// Only state 2 adds anything here. Other states keep the base class behaviour with no
		// Create button.
		switch (getFrameState()) {
		case 2:
			setFieldMandatory(virtualNetworkOwnerTF);
			addCreateButton();
			break;
		}
	}
	
	private void addRoutes() {
		List<zVMuser> userList = null;
		
		if(currVirtualNetwork != null){
			// When a network is being shown, routers come from that network's own system rather
			// than the currently selected one.
			userList = currVirtualNetwork.getSystem().getUserList();
		}
		else{
			userList = WAVEvariables.getInstance().getCurrSelectedSystem().getUserList();
		}
		
        for (Iterator<zVMuser> userI = userList.iterator(); userI.hasNext();) {  // offer every user of the system that acts as a router
            zVMuser tmpUser = userI.next();
            if (tmpUser.isRouter()) {
            	routedByCombo.addItem(tmpUser.getName());
            }
        }    	
	}
	
	private void addVNSIDs() {
		routerVNSIDCB.setRenderer(new DefaultListCellRenderer() {
		    private static final long serialVersionUID = 1L;

		    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		        // Renders the segment's name instead of its toString, copying the colours the
		        // default renderer chose for selection and focus.
		        if (value != null) {
				    WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) value;
		        	setText(tmpSegment.getName());
		        	setBackground(comp.getBackground());
		        	setForeground(comp.getForeground());
		        	
		        }
		        
		        return this;
		    }
		});
		
		for (Iterator<WAVEVirtualNetworkSegment> segmentI = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator(); segmentI.hasNext();) {  // offer every known virtual network segment
            WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
            // Segments whose names start with "Unknown IP" are left out, so they can never be
            // chosen as the router's segment.
            if (!tmpSegment.getName().startsWith("Unknown IP"))
               	routerVNSIDCB.addItem(tmpSegment);
        }    	
	}
	
	// Virtual Network Specific components
	JComboBox getRestrictaedCB(){
		// Created lazily on first call, so both the panel builder and populateFields share one
		// combo. Because frameState is read only at creation, the item list depends on the state
		// when it is first requested.
		if(restrictedCB == null){
			restrictedCB = new JComboBox();
			restrictedCB.addItem("UNRESTRICTED");
			restrictedCB.addItem("RESTRICTED");
			// UNKNOWN is offered only outside state 2, so an existing LAN reporting it can be
			// displayed but a new one cannot be created with it.
			if(2 != frameState){
				restrictedCB.addItem("UNKNOWN");
			}
		}
		
		return restrictedCB;
	}
	
	protected String getRestrictedID(){
		String restricted = (String) getRestrictaedCB().getSelectedItem();
		// Maps the selected text to the ID sent with the request: UNRESTRICTED gives "1" and
		// RESTRICTED gives "2". UNKNOWN or no selection falls through to "0".
		if("UNRESTRICTED".equals(restricted)){
			return "1";
		}
		else if("RESTRICTED".equals(restricted)){
			return "2";
		}
		return "0";
	}
}
