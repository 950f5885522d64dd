package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewFS;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Panel for file system options on new storage: format type, optional mount point and optional
 * /etc/fstab entry. It appends one create-file-system request.
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 ("
		+ "c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure"
		+ " restricted by GSA ADP Schedule Contract with Acme Systems.")
public class CreateNewFSPanel extends AbstractManageStorageSubPanel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Results of checkIfTheMountPointAlreadyExists; validateInput maps each one to its own
	 * message.
	 */
	@SuppressWarnings("javadoc")
	enum ReturnCodesForMountPointsCheck
	{
		mountPointNotFound,
		mountPointFoundInFSTab ,
		mountPointFoundInProcMounts, 
		mountPointNotStartedFromSlash,
		someOtherError;
		
		@Override
		public String toString()
		{
			return this.name().toString();
		}
	}
	
	JComboBox fsTypeCB = new JComboBox();
	JCheckBox shouldMountFileSystem = new JCheckBox("Mount on ", true);
	/**
	 * The 255 given to the factory is separate from setColumns(20), which only sets the display
	 * width.
	 */
	JTextField fsMountPointTF = WAVETextFieldFactory.createTextField(255, WAVEstr.ALL_CHARS_NO_SPACE);
	JCheckBox shouldModifyFSTab = new JCheckBox("Add new file system to /etc/fstab", true);
	
	private String authUser;
	private String authPass;
	private String authRootPass;
	private String authUserKey;
	private String authUserKeyPass;
	
	boolean shouldFSTabBeEnabled = true;
	
	public CreateNewFSPanel(zVMuser guest, 
			String loginUser, String loginPass, String rootPass, String loginKeyString, String loginKeyPass, boolean enableFSTab)
	{
		super(guest);
		authUser = loginUser;
		authPass = loginPass;
		authRootPass = rootPass;
		authUserKey = loginKeyString;
		authUserKeyPass = loginKeyPass;
		shouldFSTabBeEnabled = enableFSTab;
		
		this.initialize();
	}
	
	private void initialize()
	{
		this.populateFSTypeCB();
		
		//Add listeners
		fsTypeCB.addActionListener(new ActionListener()
		{
			
			public void actionPerformed(ActionEvent arg0)
			{
				CreateNewFSPanel.this.enableFileSystem();
			}
		});
		shouldMountFileSystem.addItemListener(new ItemListener()
		{
			
			public void itemStateChanged(ItemEvent e)
			{
				CreateNewFSPanel.this.enableFileSystem();
			}
		});
		shouldModifyFSTab.addItemListener(new ItemListener()
		{
			
			public void itemStateChanged(ItemEvent e)
			{
				CreateNewFSPanel.this.enableFileSystem();
			}
		});
		fsMountPointTF.setColumns(20);
		
		// "Do not format" is the first item and so the initial selection. This call therefore
		// starts with the mount and fstab controls disabled.
		this.enableFileSystem();
		
		JPanel labelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		labelPanel.add(new JLabel("FS Type:"));
		labelPanel.add(shouldMountFileSystem);
		
		JPanel fieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		fieldPanel.add(fsTypeCB);
		fieldPanel.add(fsMountPointTF);
		
		this.setLayout(new BorderLayout(5, 5));
		this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), 
				"File System Options"));
		
		this.add(labelPanel, BorderLayout.WEST);
		this.add(fieldPanel, BorderLayout.CENTER);
		this.add(shouldModifyFSTab, BorderLayout.SOUTH);
		
		// Runs after enableFileSystem. Unselecting fires the fstab listener, which recomputes the
		// enable state with fstab now off.
		if(!shouldFSTabBeEnabled)
		{
			this.shouldModifyFSTab.setEnabled(false);
			this.shouldModifyFSTab.setSelected(false);
			this.shouldModifyFSTab.setToolTipText("The option to update /etc/fstab with new mount points is disabled for this Manage Storage request.");
		}
	}
	
	private void populateFSTypeCB()
	{
		// ext4 is offered only for distribution values 8 to 11, and xfs and btrfs only for 9 to
		// 11. "Do not format", ext3 and ext2 are always offered.
		int distribution = guestRef.getDistribution();
		
		fsTypeCB.addItem("Do not format");
		//Distributions that support ext4
		switch(distribution)
		{
		case 8:
		case 9:
		case 10:
		case 11:
			fsTypeCB.addItem("ext4");
			break;
		default: break;
		}
		
		fsTypeCB.addItem("ext3");
		fsTypeCB.addItem("ext2");
		
		//Distributions that support xfs and btrfs
		switch(distribution)
		{
		case 9:
		case 10:
		case 11:
			fsTypeCB.addItem("xfs");
			fsTypeCB.addItem("btrfs");
			break;
		default: break;
		}
		
	}


	@Override
	protected List<BTSRequest> getGeneratedBTSRequests(BTSWorkunit workunit)
	{
		// Appends to the superclass's requests rather than starting a new list.
		List<BTSRequest> reqList = super.getGeneratedBTSRequests(workunit);
		
		workunit.nextStep();
		
		String fsType = (String)fsTypeCB.getSelectedItem();
		// "Do not format" is sent to the request as an empty file system type.
		if("Do not format".equals(fsType)) fsType = "";
		String tmpMountPoint = this.fsMountPointTF.getText().trim();
		
		//Strip off trailing forward slash
		if(!(fsType).equals("") && (shouldMountFileSystem.isSelected() || shouldModifyFSTab.isSelected()))
		{
			// Relies on validateInput having rejected an empty mount point whenever formatting
			// with mount or fstab. Example: "/data/" becomes "/data".
			if(tmpMountPoint.charAt(tmpMountPoint.length()-1) == '/')
			{
				tmpMountPoint = tmpMountPoint.substring(0, tmpMountPoint.length()-1);
			}
		}
		
		//Create a new file system with the mount point provided by the user
		BTSQueueableRequestGuestCreateNewFS req = new BTSQueueableRequestGuestCreateNewFS(
				guestRef.getSystem().getName(),
				guestRef.getName(),
				authUser,
				authPass,
				authUserKey,
				authUserKeyPass,
				authRootPass,
				"",
				"",
				fsType,
				this.shouldMountFileSystem.isSelected() 
						? "True" 
						: "False",
				tmpMountPoint,
				shouldModifyFSTab.isSelected()
						? "True" 
						: "False",
				workunit
				);
		workunit.addRequest(req);
		reqList.add(req);
		
		return reqList;
	}
	
	@Override
	protected List<String> validateInput(List<String> alreadyExistingMountPoints,
			List<String> fsTabContentMap)
	{
		List<String> problems = super.validateInput();
		
		if(problems == null) problems = new ArrayList<String>();
		// This literal must match the item added in populateFSTypeCB; the same text is compared in
		// getWarnings and enableFileSystem.
		if(!"Do not format".equals((String)fsTypeCB.getSelectedItem()))
		{
			final String trimmedMountPoint = this.fsMountPointTF.getText().trim();
			
			if(this.shouldMountFileSystem.isSelected())
			{
				if(trimmedMountPoint.length() == 0)
				{
					problems.add("Mount point is mandatory when mount option is selected.");
				}
			}
			if(this.shouldModifyFSTab.isSelected())
			{
				if(trimmedMountPoint.length() == 0)
				{
					problems.add("Mount point is mandatory when modify fstab option is selected.");
				}
				
			}
	
			if(this.shouldMountFileSystem.isSelected() || this.shouldModifyFSTab.isSelected())
			{
				// An empty mount point reaches this check as someOtherError. With both options set
				// it produces three messages: two mandatory ones plus "Encountered problem with
				// path provided."
				switch(this.checkIfTheMountPointAlreadyExists(
						trimmedMountPoint, alreadyExistingMountPoints, fsTabContentMap))
				{
				case mountPointNotFound: break; //default. No warning to display
				case mountPointFoundInFSTab: 
				{
					problems.add("Mount point \"" + trimmedMountPoint + "\" point is already in use in /etc/fstab.");
					break;
				}
				case mountPointFoundInProcMounts:
				{
					problems.add("Mount point \"" + 
							trimmedMountPoint + 
							"\"  is already in use in /proc/mounts.");
					break;
				}
				
				case mountPointNotStartedFromSlash:
				{
					problems.add(GlobalProductName.productShortName 
							+ " only supports creation of fully qualified mount points.\n"
							+ " Enter a mount point that begins with \"/\".");
					break;
				}
				case someOtherError:
				{
					problems.add("Encountered problem with path provided.");
					break;
				}
				default:
				{
					problems.add("General error when checking mount point.");
					break;
				}
				}
			}
		}
		return problems;
	}
	
	
	@Override
	protected List<String> getWarnings()
	{
		List<String> warningList = new ArrayList<String>();
		if("Do not format".equals((String)fsTypeCB.getSelectedItem()))
		{
			warningList.add(WARNING_MESSAGE_NO_FORMAT);
		}
		return warningList;
	}
	
	
	/**
	 * Based on the options chosen by the user, either
	 * (a) enable the fields needed for mount
	 * (b) disable them if the user selected not to format and mount the file system
	 */
	public void enableFileSystem()
	{
		// When not formatting, the checkboxes are disabled but their selection is kept, so it
		// comes back if a type is chosen again.
		if("Do not format".equals((String)fsTypeCB.getSelectedItem()))
		{
			shouldMountFileSystem.setEnabled(false);
			fsMountPointTF.setEnabled(false);
			this.setFieldRegular(fsMountPointTF);
			shouldModifyFSTab.setEnabled(false);
		}
		else
		{
			this.shouldMountFileSystem.setEnabled(true);
			//We can only modify fstab if it is enabled for this request
			if(this.shouldFSTabBeEnabled)
			{
				this.shouldModifyFSTab.setEnabled(true);
			}
			else
			{
				// Unselecting fires the fstab listener, which calls this method again. The nested
				// call takes this branch and finds nothing left to change.
				this.shouldModifyFSTab.setSelected(false);
				this.shouldModifyFSTab.setEnabled(false);
			}
			
			if(shouldMountFileSystem.isSelected() || shouldModifyFSTab.isSelected())
			{
				fsMountPointTF.setEnabled(true);
				this.setFieldMandatory(fsMountPointTF);
			}
			else
			{
				fsMountPointTF.setEnabled(false);
				this.setFieldRegular(fsMountPointTF);
			}
		}
	}
	
	
	
	/**
	 * This check is Executed if the user choose to format and mount. This check is necessary to see if
	 * the mount point is already in use before implementing any changes. This method is a helper method
	 * for {@link #validateInput(List, List)}.
	 * <P>
	 * We have to check /proc/mounts to see whether the mount point is already in use. 
	 * We also have to check /etc/fstab's contents.
	 *
	 * @param path the path to be mounted on
	 * @param alreadyExistingMountPoints contents of /proc/mounts
	 * @param fsTabContent contents of /etc/fstab
	 * @return The appropriate return code
	 * */
	protected ReturnCodesForMountPointsCheck checkIfTheMountPointAlreadyExists(
			String path, List<String> alreadyExistingMountPoints, List<String> fsTabContent)
	{
		//if the path was null or an empty string, not inclined to continue execution
		if(path == null || path.length() == 0)
			return ReturnCodesForMountPointsCheck.someOtherError;
		
		// An empty /proc/mounts list counts as an error, but an empty fstab list is accepted.
		if(alreadyExistingMountPoints == null || fsTabContent == null || alreadyExistingMountPoints.isEmpty() )
			return ReturnCodesForMountPointsCheck.someOtherError;

		if(!path.trim().startsWith("/"))
		{
			return ReturnCodesForMountPointsCheck.mountPointNotStartedFromSlash;
		}

		//Strip off trailing forward slash
		//should not strip however if mount was listed as '/'
		if(path.length() > 1 && path.charAt(path.length()-1) == '/' && !path.equals("/"))
		{
			path = path.substring(0, path.length()-1);
		}

		//checking to see if mount point is already in use
		//in the entries of /proc/mounts.
		for(String tempMount : alreadyExistingMountPoints)
		{
			// Entries are compared as-is and with one trailing slash removed, so the entry
			// "/data/" matches "/data". Matching is exact and case-sensitive.
			if(tempMount.equals(path))
				return ReturnCodesForMountPointsCheck.mountPointFoundInProcMounts;
			else
			{
				if(tempMount.length() > 1 && tempMount.endsWith("/"))
				{
					if(tempMount.substring(0, tempMount.length()-1).equals(path))
						return ReturnCodesForMountPointsCheck.mountPointFoundInProcMounts;
				}
			}
		}
		
		//Checks to make sure the mount point is not already in use by an existing
		//entry in fstab by searching through fsTabContent.
		if(fsTabContent != null)
		{
			// /proc/mounts is searched first, so a path listed in both files reports
			// mountPointFoundInProcMounts.
			for(String mountPointInFSTab : fsTabContent)
			{
				if(mountPointInFSTab.equals(path))
					return ReturnCodesForMountPointsCheck.mountPointFoundInFSTab;
				else
				{
					if(mountPointInFSTab.length() > 1 && mountPointInFSTab.endsWith("/"))
					{
						if(mountPointInFSTab.substring(0, mountPointInFSTab.length()-1).equals(path))
							return ReturnCodesForMountPointsCheck.mountPointFoundInFSTab;
					}
				}
			}
		}
			
		return ReturnCodesForMountPointsCheck.mountPointNotFound;
	}
	
}
