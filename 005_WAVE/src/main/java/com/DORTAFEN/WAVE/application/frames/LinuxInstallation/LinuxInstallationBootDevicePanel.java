/*
 * Builds the optional boot-device step. Two radio buttons choose between keeping the current boot
 * device and updating it, and a CardLayout shows one of three BootDevicePanel cards to match. When
 * updating, the card depends on whether installPanel reports a Red Hat repository (the RHEL card)
 * or not (the SLES card). getBootDevicePanel makes the same choice as setupForDistro, so the card
 * on screen is the one that is verified and put into the step parameter map. The RHEL card takes
 * its FCP devices from the paths added in the shared LinuxInstallationSCSISelectionPanel, so it is
 * refreshed each time this step becomes active.
 */
package com.DORTAFEN.WAVE.application.frames.LinuxInstallation;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.BootDevicePanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.SCSIRedHatBMIInputPanel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 "
		+ "(c) Copyright Acme Systems 2015.  "
		+ "All Rights Reserved. US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with Acme Systems")
public class LinuxInstallationBootDevicePanel extends WAVEStepComponent {

	
	/**
	 * Tooltip for helpIcon. onBecomeActiveStepComponent shows the icon only for a Red Hat
	 * repository when the user has at least one real FCP device.
	 */
	private static final String RHEL_NODISCOVERY_TOOLTIP = "<html>For Red Hat Enterprise Linux installations, the selectable SCSI devices <BR>" +
		        "must be predefined in the previous step: Configure SCSI Devices</html>";

	private static final long serialVersionUID = 1L;
	
	/** The constant identifying a this parameter for a parameter map */
	protected static final String PARM_BOOTDEVICEPANEL = "bootDevicePanel";
	
	zVMuser currUser;
	WAVEStepManagerFrame stepManagerFrame;
	
	/**
	 * Card for "Use current boot device". Its postInitPopulate override hides the SCSI input row
	 * and disables type, device and manual input, so the existing setting is only displayed.
	 */
	private BootDevicePanel currentBootDevicePanel;
	
	/**
	 * Card for updating when the repository is not Red Hat. Its setEnabled override also toggles
	 * the step manager's next and previous buttons.
	 */
	private BootDevicePanel slesBootDevicePanel;
	
	/**
	 * Card for updating when installPanel.isRepoRedhat() is true.
	 */
	private RHELBootDevicePanel rhelBootDevicePanel;
	
	private LinuxInstallationParmfileGeneratorPanel installPanel;
	
	private LinuxInstallationSCSISelectionPanel scsiPanel;
	
	/**
	 * Boot device panel whose FCP device choices and SCSI input come from the paths already
	 * defined in the shared LinuxInstallationSCSISelectionPanel, not from discovery.
	 */
	private static final class RHELBootDevicePanel extends BootDevicePanel {

		
		private static final long serialVersionUID = 1L;
		
		private LinuxInstallationSCSISelectionPanel scsiPanel;
		private SCSIRedHatBMIInputPanel rhelBMIpanel;
		
		private RHELBootDevicePanel(WAVEDialogFrame frame, zVMuser user, LinuxInstallationSCSISelectionPanel scsiPanel) {
			super(frame, user);
			this.scsiPanel = scsiPanel;
			
			// The SCSI input panel is handed the same scsiPanel, so both the device list and the
			// SCSI input work from the predefined paths.
			rhelBMIpanel = new SCSIRedHatBMIInputPanel(this, scsiPanel);
			setSCSIinputPanel(rhelBMIpanel);
		}

		/**
		 * This method overrides the {@link BootDevicePanel#getFCPdevices()} to provide only
		 * the devices which are defined in the
		 * {@link LinuxInstallationSCSISelectionPanel}
		 */
		@Override
		protected List<SCSIDeviceSelectionPanel.DeviceDescriptor> getFCPdevices() {
			// Several table rows can share one device with different WWPN or LUN values. The
			// contains check keeps each descriptor once: rows (1000, W1, L0) and (1000, W2, L0)
			// with the same descriptor yield one entry. A null scsiPanel gives an empty list.
			ArrayList<SCSIDeviceSelectionPanel.DeviceDescriptor> FCPs = new ArrayList<SCSIDeviceSelectionPanel.DeviceDescriptor>();
			if (scsiPanel != null) {
				for (int i=0;i<scsiPanel.getNumFCPpaths();i++) {
					SCSIDeviceSelectionPanel.DeviceDescriptor dev = scsiPanel.getSelectedDeviceAtRow(i);
					if (!FCPs.contains(dev)) {
						FCPs.add(dev);
					}
				}
			}
			return FCPs;
		}
		

		/**
		 * Refresh the options for the device panel.  In this case, we need to make sure that the
		 * paths remain selected, so save those off, then do the populate, then restore them.
		 */
		public void refreshOptions() {
			// The IPL type, device, WWPN and LUN are read before postInitPopulate rebuilds the
			// choices. The device is put back by its virtual device string, and only when one was
			// selected.
			IPLType iplType = (IPLType) type.getSelectedItem();
			SCSIDeviceSelectionPanel.DeviceDescriptor device = getSelectedDevice();
			String wwpn = rhelBMIpanel.getSelectedWWPN();
			String lun = rhelBMIpanel.getSelectedLUN();
			postInitPopulate();
			type.setSelectedItem(iplType);
			if (device != null) {
				setDevice(device.virtualDevice());
			}
			rhelBMIpanel.setWWPN(wwpn);
			rhelBMIpanel.setLUN(lun);
		}
		
	}
	
	/**
	 * Card names: each constant's toString() is the key used both when adding a card and when
	 * showing it.
	 */
	public enum ShowPanel {
		CURRENT, RHEL, SLES
	}
	
	/**
	 * Both buttons belong to one ButtonGroup, so exactly one is selected. currentRB starts
	 * selected.
	 */
	private JRadioButton currentRB;
	private JRadioButton updateRB;
	/**
	 * Hidden at first; its visibility is recomputed on each activation of the step.
	 */
	private JLabel helpIcon;

	private CardLayout cardLayout;
	private JPanel bootDevicePanel; // contains the boot device panel
	
	/**
	 * The radio buttons and fields are set up before initialize(), because initialize adds the
	 * buttons and passes stepManagerFrame, currUser and scsiPanel to the cards.
	 */
	public LinuxInstallationBootDevicePanel(zVMuser currUser, WAVEStepManagerFrame frame, LinuxInstallationParmfileGeneratorPanel installPanel, LinuxInstallationSCSISelectionPanel scsiPanel) {
		super(new BorderLayout(5, 5), frame);
		
		currentRB = new JRadioButton("Use current boot device");
	    updateRB = new JRadioButton("Update boot device");
	    helpIcon = new JLabel(new ImageIcon(getClass().getClassLoader().getResource("Images/help_icon.jpg")));
	    
		this.currUser = currUser;
		stepManagerFrame = frame;
		this.installPanel = installPanel;
		this.scsiPanel = scsiPanel;
		initialize();
	}
	
	private void initialize() {
		JLabel headerLabel = new JLabel(
				"<HTML><font color=black>This is an optional step for defining a boot device.</font></HTML>");
		
		headerLabel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED)));
		headerLabel.setBackground(Color.ORANGE);
		headerLabel.setForeground(new Color(Color.BLACK.getRGB()));
		headerLabel.setOpaque(true);
		add(headerLabel, BorderLayout.NORTH);

		JPanel layoutPanel = new JPanel();
		layoutPanel.setLayout(new BoxLayout(layoutPanel, BoxLayout.PAGE_AXIS));
		
		layoutPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Boot Device"));
	
		// create a panel to hold the radio buttons
	      JPanel currentOrUpdate = new JPanel();
	      currentOrUpdate.setLayout(new BoxLayout(currentOrUpdate,BoxLayout.LINE_AXIS));
	      currentOrUpdate.add(currentRB);
	      currentOrUpdate.add(updateRB);
	      currentOrUpdate.add(helpIcon);
	      helpIcon.setVisible(false);
	      helpIcon.setToolTipText(RHEL_NODISCOVERY_TOOLTIP);
	      currentOrUpdate.add(Box.createHorizontalGlue());
	      
	      // set the radio buttons parameters
	      ButtonGroup inputModeGroup = new ButtonGroup();
	      inputModeGroup.add(currentRB);
	      inputModeGroup.add(updateRB);
	      // CURRENT is also the first card added, and CardLayout shows its first card by default,
	      // so the initial display matches this selection.
	      currentRB.setSelected(true);
	      
	      // add listeners to monitor selection
	      currentRB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setupForDistro();			
			}});
	      
	      updateRB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setupForDistro();			
				}});
				
	      
	      layoutPanel.add(currentOrUpdate);
		
			      
		// add card layout to hold the panel to display
		bootDevicePanel = new JPanel();
		cardLayout = new CardLayout();
		bootDevicePanel.setLayout(cardLayout);
		// add the current boot device panel to the card layout
		currentBootDevicePanel = new BootDevicePanel(stepManagerFrame, currUser) {
			private static final long serialVersionUID = 1L;
			@Override
			public void postInitPopulate() {
				super.postInitPopulate();
				scsiInputSelectionRow.setVisible(false);
				type.setEnabled(false);
				device.setEnabled(false);
				manualPanel.setEnabled(false);
			}
		};
		// Added first so it is the card CardLayout shows before any explicit show call.
		bootDevicePanel.add(currentBootDevicePanel, ShowPanel.CURRENT.toString());
		
		// this override enables/disables the step manager's next and
		// previous buttons together with this panel.
		
		slesBootDevicePanel = new BootDevicePanel(stepManagerFrame, currUser) {
			private static final long serialVersionUID = 1L;
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				stepManagerFrame.setNextButtonEnabled(enabled);
				stepManagerFrame.setPrevButtonEnabled(enabled);
			}
		};
		bootDevicePanel.add(slesBootDevicePanel, ShowPanel.SLES.toString());
		
		rhelBootDevicePanel = new RHELBootDevicePanel(stepManagerFrame, currUser, scsiPanel);
		bootDevicePanel.add(rhelBootDevicePanel, ShowPanel.RHEL.toString());
		
		layoutPanel.add(bootDevicePanel);
		layoutPanel.add(Box.createVerticalGlue());
		
		// add the layout panel to the sections
		add(layoutPanel, BorderLayout.CENTER);
	}
	
	/**
	 * The repository type and the predefined SCSI paths can change in other steps. For that reason
	 * the card is chosen again and the RHEL options are rebuilt each time this step is shown.
	 */
	@Override
	public void onBecomeActiveStepComponent() {
		super.onBecomeActiveStepComponent();
		setupForDistro();
		rhelBootDevicePanel.refreshOptions();
		helpIcon.setVisible(installPanel.isRepoRedhat() && (currUser.getRealDevices("FCP").size() > 0));
	}


	/**
	 * currentRB wins regardless of repository. Example: with updateRB selected and isRepoRedhat()
	 * true, the RHEL card is shown, and with it false, the SLES card.
	 */
	public void setupForDistro() {
		
		if (currentRB.isSelected()) {
			cardLayout.show(bootDevicePanel, ShowPanel.CURRENT.toString());
		} else if (installPanel.isRepoRedhat())  {
			cardLayout.show(bootDevicePanel, ShowPanel.RHEL.toString());
		} else {
			cardLayout.show(bootDevicePanel, ShowPanel.SLES.toString());
		}
	}
	
	/**
	 * Must make the same choice as setupForDistro, so validation and the parameter map use the
	 * card the user sees.
	 */
	private BootDevicePanel getBootDevicePanel() {
		if (currentRB.isSelected())
			return currentBootDevicePanel;
		else
			if (installPanel.isRepoRedhat())
				return rhelBootDevicePanel;
			else
				return slesBootDevicePanel;
	}
	
	@Override
	public HashMap<String, Object> generateStepParameterMap() throws WAVEIllegalParameterException  {
		HashMap<String, Object> parmMap = super.generateStepParameterMap();
		// The value stored is the panel object itself, so whoever reads the map reads the settings
		// from that panel.
		parmMap.put(PARM_BOOTDEVICEPANEL, getBootDevicePanel());
		return parmMap;
	}

	@Override
	public String verifyInput() {
		// only the local input check of the shown boot device panel is done here
		String err = getBootDevicePanel().localCheckInput();
		// Both null and an empty string mean no error. Either way the method returns null.
		if (err != null && err.length()!=0)
			return err;
		else
			return null;
	}
}
