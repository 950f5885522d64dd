/*
 * Builds one wizard step that collects what a Linux installation on a hypervisor guest needs
 * (hostname, DNS, install interface, virtual network segment, temporary IP, temporary SSH
 * password, repository and, unless LOGONBY is in use, a service machine password) and turns it
 * into parmfile text. The constructor copies the interface and volume lists, reads the LOGONBY
 * flag and calls initialize, which fills the combo boxes, wires their listeners so that picking an
 * interface refills the segments and picking a segment proposes an IP, and lays out the panel.
 * verifyInput checks the fields and then calls generateParmFiles, so parmfile line-length errors
 * show up as validation messages. generateStepParameterMap hands the chosen values to later steps.
 * An optional SCSI step descriptor, set through setSCSIStepDescriptor, adds FCP storage to the
 * parmfile and is enabled or disabled by verifyInput.
 */
package com.DORTAFEN.WAVE.application.frames.LinuxInstallation;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.Exceptions.WAVEAddressPoolExhaustedException;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VolumeDefDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.hardware.autodetect.AutoDetectAuthAPICredsPanel;
import com.DORTAFEN.WAVE.application.frames.step.StepDescriptor;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParmFactory;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParms;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp 2014, 2015,2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class LinuxInstallationParmfileGeneratorPanel extends WAVEStepComponent {

	private static final long serialVersionUID = 1L;
	/**
	 * Keys under which generateStepParameterMap publishes the selections; later steps read the
	 * values back by these exact strings.
	 */
	public final static String PARM_SELECTED_REPO="selectedLinuxRepository";
	public final static String PARM_SELECTED_VNS="selectedVNS";
	public final static String PARM_SELECTED_NETWORK="selectedNetwork";
	
	public final static String PARM_NEW_IP="newIP";
	public final static String PARM_INST_MEDIUM_PORT="instMediumPort";
	public final static String PARM_INST_TIMEOUT="instTimeout";
	public final static String PARM_INST_PASSWORD="instPassword";
	public final static String PARM_SM_PASS="smPass";
	/**
	 * Private copies of the constructor's lists, filled with addAll, so later changes to the
	 * caller's lists do not affect this panel.
	 */
	List<VirtualNetworkConnectionDescriptor> interfaceList=new ArrayList<VirtualNetworkConnectionDescriptor>();
	List<VolumeDefDescriptor> volumeDefDescList=new ArrayList<VolumeDefDescriptor>();
	zVMsystem currHypervisor;
	String guestName;
	
	JTextField newHostnameTF=WAVETextFieldFactory.createTextField(255, WAVEstr.HOSTNAME);
	JTextField newDNSTF=WAVETextFieldFactory.createTextField(255, WAVEstr.HOSTNAME);
	JPasswordField smPass=WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
	JComboBox instInterfaceCB=new JComboBox();
	JTextField macAddressTF=WAVETextFieldFactory.createTextField(17, WAVEstr.IPV6_ADDRESS_CHARS);
	JComboBox instVNSCB=new JComboBox();
	JTextField instIPAddressTF=WAVETextFieldFactory.createTextField(15,WAVEstr.IP_ADDRESS_CHARS);
	JLabel macAddLbl = new JLabel("Layer 2 MAC Address:");
	JPasswordField newSSHPassPF=WAVETextFieldFactory.createPasswordFieldDefault();
	JComboBox repositoryCB=new JComboBox();
	
	/**
	 * Stays null until setSCSIStepDescriptor is called; while null, generateParmFiles adds no FCP
	 * storage and verifyInput leaves the SCSI step alone.
	 */
	private StepDescriptor scsiStepDescriptor=null;
	
	/**
	 * True when the system property says service machines log on by LOGONBY; then no service
	 * machine password is asked for, checked or published.
	 */
	private boolean isSmLogonBy=false;
	
	
	/**
	 * Holds the first key of the credentials query result; "?" or null marks a failed query.
	 */
	String authAPIuserName="";
	
	public LinuxInstallationParmfileGeneratorPanel(String guestName,List<VirtualNetworkConnectionDescriptor> interfaceList,List<VolumeDefDescriptor> volumeDefDescList,zVMsystem hypervisor,WAVEStepManagerFrame frame){
		super(frame);
		this.guestName=guestName;
		this.interfaceList.addAll(interfaceList);
		this.volumeDefDescList.addAll(volumeDefDescList);
		this.currHypervisor=hypervisor;
		// Read once, before initialize, because initialize decides from this flag whether to build
		// the service machine password field.
		isSmLogonBy = (Boolean)WAVEvariables.getInstance().getCurrSelectedSystem().getProperty("VM_System_Service_Machine_Logonby_Access");
		initialize();
	}
	
	private void initialize(){
		//Check for Authorized TVP-API credentials
		HashMap<String,UnifiedExternalReturnObject<Object>> qyeryRes=AutoDetectAuthAPICredsPanel.queryAuthAPICredentials(currHypervisor.getName());
		// Only the first key of the returned map is used, and the matching return object supplies
		// the RC, RS and messages for the error dialog.
		authAPIuserName=qyeryRes.keySet().iterator().next();
		UnifiedExternalReturnObject<Object> retobj=qyeryRes.get(authAPIuserName);
		
		// On a failed query the method returns right after the dialog, so none of the combo boxes,
		// listeners or sub-panels are set up and the panel stays empty.
		if(authAPIuserName==null || authAPIuserName.equals("?")){
			JOptionPane.showMessageDialog(null, retobj.getMessage().getShortMessage()+"\n"+retobj.getMessage().getDetailedMessage(), "Query for Authorized TVP-API Credentials failed.  RC: "+retobj.getRC()+", RS: "+retobj.getRS(), JOptionPane.ERROR_MESSAGE);
		
			return;
		}
		
		
		//get architecture of guest so we can find the appropriate repositories
		zVMuser tmpGuest=currHypervisor.getUserByName(guestName);
		// Architectures the guest can run, used below to keep repositories of other architectures
		// out of the combo box.
		List<String> supportedArchitectureList=LinuxRepositoryManager.getInstance().getRepositoryArchitectureForGuest(tmpGuest);
		
		//add known repositories to the combo box
		final Iterator<LinuxRepositoryDescriptor> descI=LinuxRepositoryManager.getInstance().getRepoDescList().iterator();
		while(descI.hasNext()){
			final LinuxRepositoryDescriptor tmpDesc=descI.next();
			
			// A repository is listed only when it reports no error condition (null or empty) and
			// its architecture is in the supported list.
			if((tmpDesc.getErrorCondition()==null || tmpDesc.getErrorCondition().length()==0)
					&& supportedArchitectureList.contains(tmpDesc.getLinuxArch()))
				repositoryCB.addItem(tmpDesc);
		}
		
		
		//DNS is mandatory for Red Hat 6 repositories
		final LinuxRepositoryDescriptor currDesc=(LinuxRepositoryDescriptor)repositoryCB.getSelectedItem();
		if(currDesc!=null && isRepoRedhat(currDesc)
				&& currDesc.getLinuxVersion().equalsIgnoreCase("6"))
			setFieldsMandatory(newDNSTF);
		else setFieldsRegular(newDNSTF);
		
		repositoryCB.setRenderer(new DefaultListCellRenderer(){
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component comp=super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
				
				if(value!=null
						&& value instanceof LinuxRepositoryDescriptor){
					LinuxRepositoryDescriptor tmpDesc=(LinuxRepositoryDescriptor)value;
					// Shows a repository as name, distribution, version and service pack, e.g.
					// "repo1 (REDHAT 6 SP2)"; other values keep the default text.
					setText(tmpDesc.getName()+" ("+tmpDesc.getLinuxDist()+" "+tmpDesc.getLinuxVersion()+" SP"+tmpDesc.getLinuxSP()+")");
					setIcon(WAVEImageManager.getInstance().getImageForName("linuxRepoSmall"));
				}
				
				// Copies the highlight colours the default renderer chose, so selection and focus
				// still show after the text and icon change.
				setBackground(comp.getBackground());
				setForeground(comp.getForeground());
				return this;
			}
		});

		repositoryCB.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				// No state check here, so the listener runs for both the deselected old item and
				// the selected new one; the selection event comes last, so the new repository
				// decides whether DNS is mandatory.
				final LinuxRepositoryDescriptor currDesc=(LinuxRepositoryDescriptor)e.getItem();
				
				if(isRepoRedhat(currDesc)
						&& currDesc.getLinuxVersion().equalsIgnoreCase("6"))
					setFieldsMandatory(newDNSTF);
				else setFieldsRegular(newDNSTF);
			}
		});
		
		
		instInterfaceCB.setRenderer(new DefaultListCellRenderer(){

			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component comp=super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
				
				VirtualNetworkConnectionDescriptor tmpDesc=(VirtualNetworkConnectionDescriptor)value;
				// Looks the network up by ID alone, while the interface listener below looks it up
				// by type and ID.
				zVMVirtualNetwork tmpNetwork=currHypervisor.getVirtualNetworkByID(tmpDesc.getVirtualNetworkID());
				
				// Renders e.g. "NICDEF 0600 Connected to <type> <network name>", with the type
				// made readable by WAVEconv.
				setText("NICDEF "+tmpDesc.getNICAddress()+" Connected to "+WAVEconv.convertBTSTypeToHumanReadable(tmpDesc.getVirtualNetworkType())+" "+tmpNetwork.getName());
				setIcon(new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMGLAN").getImage())));
				
				setBackground(comp.getBackground());
				setForeground(comp.getForeground());
				
				return this;
			}
			
		});
		// Registered before any interface is added, so the first addItem below, which makes the
		// combo box select its first item, already fires this listener and fills the segment list.
		instInterfaceCB.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					VirtualNetworkConnectionDescriptor currDesc=(VirtualNetworkConnectionDescriptor)e.getItem();
					// Clears the segments of the previous interface so that only segments of the
					// newly chosen interface's network are offered.
					instVNSCB.removeAllItems();
					
					zVMVirtualNetwork currVN=currHypervisor.getVirtualNetworkByID(currDesc.getVirtualNetworkType(), currDesc.getVirtualNetworkID());
					if(currVN!=null){
						List<WAVEVirtualNetworkSegment> segList=currVN.getAllConnectedSegmentList();
						Iterator<WAVEVirtualNetworkSegment> segI=segList.iterator();
						while(segI.hasNext()){
							WAVEVirtualNetworkSegment tmpSeg=segI.next();
							
							
							// Segments whose name starts with "Unknown IP" are never offered.
							if(tmpSeg.getName().startsWith("Unknown IP"))
								continue;
							
							instVNSCB.addItem(tmpSeg);
						}
					}
					
					// Preselects the segment the interface is already configured with, when the
					// segment manager knows its ID.
					if(currDesc.getVnsID()!=null){
						WAVEVirtualNetworkSegment tmpSeg=WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(currDesc.getVnsID());
						if(tmpSeg!=null){
							instVNSCB.setSelectedItem(tmpSeg);
						}
							
					}
					// Shows an IP already configured on the interface; with no configured IP the
					// field keeps its current text.
					if(currDesc.getIpAddress()!=null){
						instIPAddressTF.setText(currDesc.getIpAddress());
					}
					
				}
				
			}
			
		});
		
		
		// Removes duplicate interfaces: two descriptors count as the same when NIC address,
		// network type and network ID all match, and only the first is kept. Two entries for NIC
		// 0600 on the same network therefore show up once.
		List<VirtualNetworkConnectionDescriptor> interfacesToAddList=new ArrayList<VirtualNetworkConnectionDescriptor>();
		Iterator<VirtualNetworkConnectionDescriptor> netDescI=interfaceList.iterator();
		while(netDescI.hasNext()){
			VirtualNetworkConnectionDescriptor tmpDesc=netDescI.next();
			
			
			boolean alreadyAdded=false;
			Iterator<VirtualNetworkConnectionDescriptor> addedDescI=interfacesToAddList.iterator();
			while(addedDescI.hasNext()){
				VirtualNetworkConnectionDescriptor tmpAddedDesc=addedDescI.next();
				if(tmpAddedDesc.getNICAddress().equals(tmpDesc.getNICAddress())
						&& tmpAddedDesc.getVirtualNetworkType().equals(tmpDesc.getVirtualNetworkType())
						&& tmpAddedDesc.getVirtualNetworkID().equals(tmpDesc.getVirtualNetworkID())){
					alreadyAdded=true;
					break;
				}
			}
			
			if(!alreadyAdded)
				interfacesToAddList.add(tmpDesc);
		}
		
		
		netDescI=interfacesToAddList.iterator();
		while(netDescI.hasNext()){
			VirtualNetworkConnectionDescriptor tmpDesc=netDescI.next();
			
			instInterfaceCB.addItem(tmpDesc);
		}
		
		
		// Set after the segment combo box was filled above; a renderer only affects how items are
		// drawn, so the order does not matter for the data.
		instVNSCB.setRenderer(new DefaultListCellRenderer(){

			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list,Object value, int index, boolean isSelected,boolean cellHasFocus) {
				Component comp=super.getListCellRendererComponent(list, value, index,isSelected,cellHasFocus);
				WAVEVirtualNetworkSegment tmpSeg=((WAVEVirtualNetworkSegment)value);
				// A null value, such as an empty selection, falls back to the default rendering.
				if(tmpSeg==null)
					return comp;
				String vnsName=tmpSeg.getName();
				String vnsNetwork=tmpSeg.getVirtualNetworkSegmentNetwork();
				if(vnsName.indexOf(vnsNetwork)==-1){
					vnsName=vnsName+" ("+vnsNetwork+")";
				}
				setText(vnsName);
				
				setIcon(WAVEImageManager.getInstance().getImageForName("VNS_display_action_icon"));
				
				//set highlights
				setBackground(comp.getBackground());
				setForeground(comp.getForeground());
			
				return this;
			}
			
		});
		
		// Added only after the interface listener filled the segment combo box, so the segment
		// chosen then raised no event here; the event is replayed by hand further down.
		instVNSCB.addItemListener(new ItemListener(){

			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					// The interface selection supplies the configured IP and segment ID that
					// decide between reusing an IP and proposing a new one.
					VirtualNetworkConnectionDescriptor currDesc=(VirtualNetworkConnectionDescriptor)instInterfaceCB.getSelectedItem();
					WAVEVirtualNetworkSegment selectedSegment = (WAVEVirtualNetworkSegment)e.getItem();
					if(currDesc==null){
						throw new IllegalArgumentException("VNS missing");
					}
					
					// The interface's configured IP is reused only when its segment ID equals the
					// selected segment's ID; in every other case the segment proposes its next
					// free address.
					if(currDesc.getIpAddress()!=null && currDesc.getVnsID()!=null && currDesc.getVnsID().equals(selectedSegment.getVirtualNetworkSegmentID())){
						instIPAddressTF.setText(currDesc.getIpAddress());
					}
					
					else{
						try{
							instIPAddressTF.setText(selectedSegment.getNextAvailableIPOnSegment());
						}catch(WAVEAddressPoolExhaustedException ee){
							JOptionPane.showMessageDialog(null,"The selected Virtual Network Segment does not have any free IP Addresses.\nPlease choose a different Virtual Network Segment","IP Address Pool Exhausted",JOptionPane.WARNING_MESSAGE);
							// With no free address the field is cleared, which verifyInput later
							// reports as a missing IP address.
							instIPAddressTF.setText("");
						}
						catch(NullPointerException eee){
							JOptionPane.showMessageDialog(null,"This guest is currently not associated with any VNS segments known to Wave.\nPlease configure your VSwitches and VNSes in Waves networking tab to be able to Install on this guest.","IP Address Pool Exhausted",JOptionPane.WARNING_MESSAGE);
						}
					}
					// The MAC fields are switched only when the interface carries a segment ID;
					// otherwise they keep their earlier visibility and state.
					if(currDesc.getVnsID()!=null){
						zVMVirtualNetwork currNetwork = currHypervisor.getVirtualNetworkByID(currDesc.getVirtualNetworkID());
						// Layer "2" networks show and enable the MAC address field; every other
						// layer value hides and disables it, so no MAC is entered for them.
						if("2".equals(currNetwork.getVirtualNetworkLayer())){
							//Layer 2
							macAddLbl.setVisible(true);
							macAddressTF.setVisible(true);
							macAddressTF.setEditable(true);
							macAddLbl.setEnabled(true);
							macAddressTF.setEnabled(true);
						}else{
							//Layer 3
							macAddLbl.setVisible(false);
							macAddressTF.setVisible(false);
							macAddressTF.setEditable(false);
							macAddLbl.setEnabled(false);
							macAddressTF.setEnabled(false);
						}
					}
					
				}
			}
			
		});
		
		
		//set the initial host fields
		String newHostname=guestName;
		// The default domain is appended when set, e.g. guest "LINUX01" with domain "example.com"
		// gives "LINUX01.example.com"; an empty parameter leaves just the guest name.
		final String defaultDomain=WAVEParametersManager.getInstance().getParameter("ACTIVE_DIRECTORY_DEFAULT_DOMAIN");
		if(defaultDomain.length()>0)
			newHostname=newHostname+"."+defaultDomain;
		newHostnameTF.setText(newHostname);
		
		//emulate the item selected to cause it to update the text fields
		ItemEvent event=new ItemEvent(instVNSCB,ItemEvent.ITEM_STATE_CHANGED,instVNSCB.getSelectedItem(),ItemEvent.SELECTED);
		ItemListener[] listenerList=instVNSCB.getItemListeners();
		for(int i=0;i<listenerList.length;i++){
			final ItemListener itemListener=listenerList[i];
			itemListener.itemStateChanged(event);
		}
		
		//generate a password
		char[] characters=WAVEstr.ALPHA_NUMERIC_NO_SPACE;
		StringBuffer newPassword=new StringBuffer();
		SecureRandom random=new SecureRandom();
		for(int i=0;i<8;i++){
			newPassword.append(characters[random.nextInt(characters.length)]);
		}
		newSSHPassPF.setText(newPassword.toString());
		
		final JPanel hostInfoPanel=new JPanel(new BorderLayout(5,5));
		hostInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Hostname Information"));

		final JPanel hostInfoLabelPanel=new JPanel(new GridLayout(2,1,5,5));
		hostInfoLabelPanel.add(new JLabel("Hostname:"));
		hostInfoLabelPanel.add(new JLabel("DNS:"));
		
		final JPanel hostInfoFieldPanel=new JPanel(new GridLayout(2,1,5,5));
		hostInfoFieldPanel.add(newHostnameTF);
		hostInfoFieldPanel.add(newDNSTF);
		
		hostInfoPanel.add(hostInfoLabelPanel,BorderLayout.WEST);
		hostInfoPanel.add(hostInfoFieldPanel,BorderLayout.CENTER);
		
		

		final JLabel useInterfaceLbl=new JLabel("Networking Interface:");
		final JLabel useVNSLbl=new JLabel("Virtual Network Segment:");
		final JLabel useIPAddressLbl=new JLabel("Temporary IP Address:");
		final JPanel networkPanel=new JPanel();
		GroupLayout networkLayout=new GroupLayout(networkPanel);
		networkPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Network Information"));
		networkPanel.setLayout(networkLayout);
		networkLayout.setAutoCreateGaps(true);
		// Labels form one column and inputs another; the MAC label and field and the IP field are
		// fixed at their preferred sizes, so hiding the MAC pair does not stretch the other rows.
		networkLayout.setHorizontalGroup(networkLayout.createSequentialGroup()
				.addGroup(networkLayout.createParallelGroup()
						.addComponent(useInterfaceLbl)
						.addComponent(macAddLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(useVNSLbl)
						.addComponent(useIPAddressLbl))
				.addGroup(networkLayout.createParallelGroup()
						.addComponent(instInterfaceCB)
						.addComponent(macAddressTF, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(instVNSCB)
						.addComponent(instIPAddressTF, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)));
		networkLayout.setVerticalGroup(networkLayout.createSequentialGroup()
				.addGroup(networkLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(useInterfaceLbl)
						.addComponent(instInterfaceCB))
				.addGroup(networkLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(macAddLbl)
						.addComponent(macAddressTF))
		        .addGroup(networkLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		        		.addComponent(useVNSLbl)
		        		.addComponent(instVNSCB))
		        .addGroup(networkLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		        		.addComponent(useIPAddressLbl)
		        		.addComponent(instIPAddressTF)));

		final JPanel passPanel=new JPanel(new BorderLayout(5,5));
		passPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Password Information"));
		passPanel.add(new JLabel("Temporary Installation Password:"),BorderLayout.WEST);
		passPanel.add(newSSHPassPF,BorderLayout.CENTER);
		passPanel.add(new JButton(new AbstractAction("Show Password"){

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Reads the password field at click time, so a password the user typed in place of
				// the generated one is the one shown.
				final String newPassword=new String(newSSHPassPF.getPassword());
				
				// FlowLayout ignores the BorderLayout constraints passed below, so the label and
				// the read-only field just sit left to right.
				JPanel displayPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
				displayPanel.add(new JLabel("Temporary installation SSH password is: "),BorderLayout.WEST);
				// The field is not editable, so the dialog only shows the password and cannot
				// change it.
				final JTextField passTF=new JTextField(newPassword,10);
				passTF.setEditable(false);
				displayPanel.add(passTF,BorderLayout.CENTER);
				
				JOptionPane.showMessageDialog(null, displayPanel,"Temporary Installation SSH Password",JOptionPane.INFORMATION_MESSAGE);
			}
			
		}),BorderLayout.EAST);
		
		final JPanel repoPanel=new JPanel(new BorderLayout(5,5));
		repoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Linux Repository Information"));
		repoPanel.add(new JLabel("Use Linux Repository:"),BorderLayout.WEST);
		repoPanel.add(repositoryCB);
		
		final JPanel smPanel=new JPanel(new BorderLayout(5,5));
		smPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Service Machine information"));
		
		// Without LOGONBY the password field is added and marked mandatory; with LOGONBY only a
		// note is shown and the field is never placed in the panel.
		if(!isSmLogonBy){
			smPanel.add(new JLabel("Service Machine password:"),BorderLayout.WEST);
			smPanel.add(smPass);
			
			setFieldsMandatory(smPass);
		}else{
			smPanel.add(new JLabel("Service Machines are using the LOGONBY statement."),BorderLayout.WEST);
		}
		
		// Stacks the five sub-panels top to bottom with small fixed gaps between them.
		final BoxLayout mainLayout=new BoxLayout(this,BoxLayout.PAGE_AXIS);
		setLayout(mainLayout);
		
		add(hostInfoPanel);
		add(Box.createRigidArea(new Dimension(0,2)));
		add(networkPanel);
		add(Box.createRigidArea(new Dimension(0,1)));
		add(passPanel);
		add(Box.createRigidArea(new Dimension(0,1)));
		add(repoPanel);
		add(Box.createRigidArea(new Dimension(0,1)));
		add(smPanel);
		
		//set field mandatory levels
		setFieldsMandatory(newHostnameTF,instInterfaceCB,instVNSCB,instIPAddressTF,newSSHPassPF,repositoryCB);
	}
	
	@Override
	public HashMap<String,Object> generateStepParameterMap() throws WAVEIllegalParameterException {
		// Starts from the map of the parent step component and adds this panel's values to it.
		HashMap<String,Object> parmMap=super.generateStepParameterMap();
		
		parmMap.put(PARM_SELECTED_REPO, repositoryCB.getSelectedItem());
		parmMap.put(PARM_NEW_IP, instIPAddressTF.getText());
		parmMap.put(PARM_SELECTED_NETWORK, instInterfaceCB.getSelectedItem());
		WAVEVirtualNetworkSegment vnSegment = (WAVEVirtualNetworkSegment)instVNSCB.getSelectedItem();
		// The segment is stored by ID rather than as an object; this call needs a selected
		// segment, which verifyInput checks first.
		parmMap.put(PARM_SELECTED_VNS, vnSegment.getVirtualNetworkSegmentID());
		// Port and timeout are fixed strings, not taken from any field.
		parmMap.put(PARM_INST_MEDIUM_PORT, "22");
		parmMap.put(PARM_INST_TIMEOUT, "500");
		parmMap.put(PARM_INST_PASSWORD, new String(newSSHPassPF.getPassword()));
		
		
		// The service machine password is published only without LOGONBY, matching the field that
		// initialize builds.
		if(!isSmLogonBy){
			parmMap.put(PARM_SM_PASS, new String(smPass.getPassword()));
		}
		
		
		return parmMap;
	}

	@Override
	public String verifyInput() {
		// Every failed check adds one line starting with "* ", so the user sees all problems at
		// once; an empty buffer means the input is valid and null is returned.
		StringBuffer retBuf=new StringBuffer();
		VirtualNetworkConnectionDescriptor tmpDesc;
		// The MAC check runs only when a value is entered. The pattern needs six colon-separated
		// groups of two hex digits, and the whole text must match, as in
		// "02:00:00:00:00:01".
		if(macAddressTF.getText().length() > 0){
			
			String tmpMac = macAddressTF.getText();
	         String pattern = "([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}";
	         Pattern compare = Pattern.compile(pattern);
	         Matcher match = compare.matcher(tmpMac);
	         if(!match.matches()){
	        	 retBuf.append("* MAC address is invalid"+"\n");
	         }
	         
		}
		
		
		// A missing repository is reported; a RHEL 6 repository also needs DNS text, as the
		// field's mandatory marking suggests.
		final LinuxRepositoryDescriptor currDesc=(LinuxRepositoryDescriptor)repositoryCB.getSelectedItem();
		//special case for Redhat 6 support
		if(currDesc==null){
			retBuf.append("* Repository is mandatory\n");
		}else if(isRepoRedhat(currDesc)
				&& currDesc.getLinuxVersion().equalsIgnoreCase("6")){
			//if no dns is supplied/detected, then kick out this error
			if(newDNSTF.getText().length()==0)
				retBuf.append("* DNS address is mandatory for RHEL 6 Parmfiles\n");
		}
		if(newHostnameTF.getText().length()==0)
			retBuf.append("* Hostname is mandatory\n");
		// An empty IP is reported as missing; only a non-empty one is checked with Network.isHost.
		if(instIPAddressTF.getText().length()==0)
			retBuf.append("* IP address is mandatory\n");
		else if(!Network.isHost(instIPAddressTF.getText()))
			retBuf.append("* IP address is invalid\n");
		// The password check follows the same LOGONBY condition as the field itself.
		if(!isSmLogonBy
				&& smPass.getPassword().length==0)
			retBuf.append("* Service Machine password is mandatory\n");
		
		WAVEVirtualNetworkSegment tmpSeg=(WAVEVirtualNetworkSegment)instVNSCB.getSelectedItem();
		// The subnet check is skipped for addresses the segment reports as taken. A taken address
		// is accepted only when it equals the interface's configured IP.
		if(tmpSeg==null){
			retBuf.append("* Virtual Network Segment is mandatory\n");
		}else if(tmpSeg.isIPAddressTaken(instIPAddressTF.getText())){
			//a taken address is only an error if it differs from the interface's configured IP
			tmpDesc=(VirtualNetworkConnectionDescriptor)instInterfaceCB.getSelectedItem();
			if(tmpDesc.getIpAddress()==null || !tmpDesc.getIpAddress().equals(instIPAddressTF.getText()))
				retBuf.append("* IP Address already in use\n");
		}else if(!Network.isPartOfNet(instIPAddressTF.getText(), tmpSeg.getVirtualNetworkSegmentNetwork(), tmpSeg.getVirtualNetworkSegmentNetmask())){
			retBuf.append("* IP Address is not part of the specified VNS\n");
		}
		
		if(newSSHPassPF.getPassword().length==0)
			retBuf.append("* Temporary password in mandatory\n");
		
		//attempt to generate the parm file
		if(tmpSeg!=null && currDesc!=null){
			try{
				generateParmFiles();
			}catch(WAVEIllegalParameterException e){
				retBuf.append(e.getMessage()+"\n");
			}
		}
		
		String ret=retBuf.toString();
		if(ret.length()>0)
			return ret;
		else{
			
			// Reached only with no messages, which means a repository is selected, so currDesc is
			// not null here. The SCSI step is disabled for every distribution but Red Hat and
			// enabled for Red Hat.
			if(!isRepoRedhat(currDesc)
					&& scsiStepDescriptor!=null){
				scsiStepDescriptor.setEnabled(false);
				currFrame.setStepEnabled(scsiStepDescriptor, false, "This step is only available for Red Hat Linux");
			}else if(scsiStepDescriptor!=null){
				scsiStepDescriptor.setEnabled(true);
				currFrame.setStepEnabled(scsiStepDescriptor, true, null);

			}
			
			return null;
		}
	}
	
	private boolean isRepoRedhat(LinuxRepositoryDescriptor currDesc){
		// Compares the distribution to "REDHAT" ignoring case, so "RedHat" matches as well.
		return currDesc.getLinuxDist().equalsIgnoreCase("REDHAT");
	}
	
	/**
	 * Public form for other steps; it reports false when no repository is selected instead of
	 * failing.
	 */
	public boolean isRepoRedhat(){
		final LinuxRepositoryDescriptor currDesc=(LinuxRepositoryDescriptor)repositoryCB.getSelectedItem();
		if(currDesc==null)
			return false;
		return isRepoRedhat(currDesc);
	}
	
	public HashMap<String,String> generateParmFiles() throws WAVEIllegalParameterException{
		final LinuxRepositoryDescriptor tmpRepoDesc=(LinuxRepositoryDescriptor) repositoryCB.getSelectedItem();
		
		// The keys in this map are the names the repository parm objects read; "interafaceType" is
		// spelled as it stands, and lookups need that exact string.
		HashMap<String,String> parmFileParmMap=new HashMap<String,String>();
		
		parmFileParmMap.put("newGuestName", guestName);
		parmFileParmMap.put("newHostname", newHostnameTF.getText());
		parmFileParmMap.put("dns", newDNSTF.getText());
		//interface type is always OSA
		parmFileParmMap.put("interafaceType", "osa");
		parmFileParmMap.put("macAddress", macAddressTF.getText());
		VirtualNetworkConnectionDescriptor tmpDesc=(VirtualNetworkConnectionDescriptor) instInterfaceCB.getSelectedItem();
		zVMVirtualNetwork tmpNetwork=currHypervisor.getVirtualNetworkByID(tmpDesc.getVirtualNetworkID());
		
		// "1" only for a VSwitch whose layer is "2"; any other network type or layer gives "0".
		String isLayer2="0";
		String switchName=tmpNetwork.getName();
		
		if(tmpNetwork instanceof zVMVirtualNetworkVSwitch){
			zVMVirtualNetworkVSwitch vswitch = (zVMVirtualNetworkVSwitch)tmpNetwork;
			if(vswitch.getVirtualNetworkLayer().equals("2")){
				isLayer2="1";
			}
		}
		

		parmFileParmMap.put("switchName", switchName);
		parmFileParmMap.put("isLayer2", isLayer2);
		
		
		// The read channel is the NIC address in lowercase; write and data channels are the
		// address plus one and plus two, converted through hex2int and Integer.toHexString.
		String readChannel=tmpDesc.getNICAddress().toLowerCase();
		String writeChannel=Integer.toHexString(WAVEconv.hex2int(tmpDesc.getNICAddress())+1).toLowerCase();
		String dataChannel=Integer.toHexString(WAVEconv.hex2int(tmpDesc.getNICAddress())+2).toLowerCase();
		
		parmFileParmMap.put("readChannel", readChannel);
		
		//only do this if the read channel starts with a '0'
		if(readChannel.startsWith("0")){
			writeChannel="0"+writeChannel;
			dataChannel="0"+dataChannel;
		}
		
		parmFileParmMap.put("writeChannel", writeChannel);
		parmFileParmMap.put("dataChannel", dataChannel);
		
		WAVEVirtualNetworkSegment selectedSeg=(WAVEVirtualNetworkSegment)instVNSCB.getSelectedItem();
		
		// Network, netmask, broadcast and gateway come from the selected segment, while the IP
		// comes from the text field, which may have been edited.
		parmFileParmMap.put("network", selectedSeg.getVirtualNetworkSegmentNetwork());
		parmFileParmMap.put("ipAddress", instIPAddressTF.getText());
		parmFileParmMap.put("netmask", selectedSeg.getVirtualNetworkSegmentNetmask());
		parmFileParmMap.put("broadcast", selectedSeg.getVirtualNetworkSegmentBroadcast());
		parmFileParmMap.put("gateway", selectedSeg.getVirtualNetworkSegmentDefaultGW());
		
		parmFileParmMap.put("sshPassword", new String(newSSHPassPF.getPassword()));
		
		//add all dasd preperation needed to the parm file
		StringBuffer dasdDeviceBuf=new StringBuffer();
		// Joins the volume virtual device numbers with commas and no trailing comma, e.g. 0200 and
		// 0201 give "0200,0201"; an empty volume list gives an empty string.
		Iterator<VolumeDefDescriptor> volumeDescI=volumeDefDescList.iterator();
		while(volumeDescI.hasNext()){
			VolumeDefDescriptor tmpVolDesc=volumeDescI.next();
			
			dasdDeviceBuf.append(tmpVolDesc.getVolumeVdev());
			
			if(volumeDescI.hasNext())
				dasdDeviceBuf.append(",");
		}
		
		parmFileParmMap.put("dasdDeviceList", dasdDeviceBuf.toString());
		
		//the CMS disk is always 191
		parmFileParmMap.put("cmsDASD", "191");
		
		//put in the SCSI info
		if(scsiStepDescriptor!=null)
			parmFileParmMap.put("fcpStorage", ((LinuxInstallationSCSISelectionPanel)scsiStepDescriptor.getStepComponent()).getSelection());
		
		
		// The factory picks the parm generator for this repository and feeds it the map; a null
		// result makes this method return null without any line-length check.
		LinuxRepositoryParms parms=LinuxRepositoryParmFactory.getLinuxRepositoryParmsForDescriptor(tmpRepoDesc, parmFileParmMap);
		
		//verify that the lines are the correct length
		if(parms!=null){
			//return map of parmfiles
			final HashMap<String,String> parmFileContentsMap=parms.generateParmFiles();
			
			//verify that parmfile doesn't contain any line that is longer than LRECL
			for(String fileName : parmFileContentsMap.keySet()){
				String fileText=parmFileContentsMap.get(fileName);
				// A non-empty return is taken as a line longer than the parm object's limit and
				// becomes the exception message, which verifyInput shows to the user.
				String lineLargerThanLrecl = WAVEstr.verifyStringObeyLrecl(parms.getMaxCharsPerLine(), fileText);
				if(! "".equals(lineLargerThanLrecl)){
					throw(new WAVEIllegalParameterException(parms.getMaxCharsErrString(lineLargerThanLrecl)));
				}
			}
			
			return parmFileContentsMap;
		}
		else return null;
	}

	/**
	 * Call this before verifyInput so that the SCSI step can be enabled or disabled and its FCP
	 * storage selection added to the parmfile.
	 */
	public void setSCSIStepDescriptor(StepDescriptor scsiStepDescriptor) {
		this.scsiStepDescriptor = scsiStepDescriptor;
	}
}
