/*
 * Builds a Swing dialog that shows, edits or creates a Linux repository record and, on Update or
 * Create, packs the form values into a workunit submitted through the connection manager. The
 * constructors lay out the form with initialize, copy an existing descriptor into the fields with
 * populateFields, and then call setFrameState, which picks the mode from frameState (0 read-only,
 * 1 update, 2 create) and adds the matching buttons. In modes 0 and 1 the frame registers with the
 * event manager, so objectChanged and objectDeleted react when the shown descriptor changes or is
 * removed, and dispose unregisters it. checkInput validates the form before either submit path
 * builds its requests.
 */
package com.DORTAFEN.WAVE.application.frames.LinuxRepository;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryDiscover;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A frame that displays, updates or creates a Linux repository.
 */
@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class WAVELinuxRepositoryUpdateFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Descriptor being shown or updated; it stays null when the int-only constructor is used. It
	 * is read by populateFields, the mode titles, the update button's change test, the
	 * duplicate-name check and the change and delete matching.
	 */
	LinuxRepositoryDescriptor currRepoDesc;
	/**
	 * Mode selector read by setFrameState and checkInput: 0 display, 1 update, 2 create. Any other
	 * value leaves the frame without mode buttons, and checkInput then reports no errors.
	 */
	int frameState;
	
    JTextField repoNameTF = WAVETextFieldFactory.createTextField(255, WAVEstr.ALL_CHARS);
    JTextField repoDescTF = WAVETextFieldFactory.createTextField(255, WAVEstr.ALL_CHARS);
    JTextField repoServerIPTF = WAVETextFieldFactory.createTextField(25, WAVEstr.HOSTNAME);
    /**
     * Holds only the single item added in initialize and is disabled in initialize, so the user
     * never changes it.
     */
    JComboBox repoProtocolCB = new JComboBox();
    JTextField repoUserNameTF = WAVETextFieldFactory.createTextField(70, WAVEstr.ALL_CHARS_NO_SPACE);
    JPasswordField repoPasswordPF = WAVETextFieldFactory.createPasswordField(70);
    JTextField repoMediaDirectoryTF = WAVETextFieldFactory.createTextField(71, WAVEstr.ALL_CHARS_NO_SPACE);
    JTextField repoLinuxDistTF = WAVETextFieldFactory.createTextField(20, WAVEstr.ALL_CHARS);
    JTextField repoLinuxArchTF = WAVETextFieldFactory.createTextField(20, WAVEstr.ALL_CHARS);
    JTextField repoLinuxVersionTF = WAVETextFieldFactory.createTextField(20, WAVEstr.ALL_CHARS);
    JTextField repoLinuxSPTF = WAVETextFieldFactory.createTextField(20, WAVEstr.ALL_CHARS);
    JTextField repoCreatedTF = WAVETextFieldFactory.createTextField(255, WAVEstr.ALL_CHARS);
    JTextField repoLastModifiedTF = WAVETextFieldFactory.createTextField(255, WAVEstr.ALL_CHARS);
	
	/**
	 * Shared base constructor: fixed 450x410 frame, progress info hidden, dispose on close, then
	 * the form layout. Both public constructors call it first so every field is placed before
	 * populateFields or setFrameState touches it.
	 */
	private WAVELinuxRepositoryUpdateFrame(){
		super(null,"Create New Linux Repository",450,410,false);
		shouldDisplayProgInfo(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		initialize();
		setProgressText("Waiting for user input");
	}
	
	/**
	 * Without a descriptor only mode 2 fits, since it is the only branch of setFrameState that
	 * does not read currRepoDesc.
	 */
	public WAVELinuxRepositoryUpdateFrame(int frameState){
		this();
		
		this.frameState = frameState;
		setFrameState();
	}
	
	/**
	 * The descriptor is stored and copied into the fields before setFrameState runs, because mode
	 * 1 reads the combo selection set by populateFields to decide whether the user name is
	 * mandatory.
	 */
	public WAVELinuxRepositoryUpdateFrame(LinuxRepositoryDescriptor repoToUpdate, int frameState){
		this();
		
		this.frameState = frameState;
		currRepoDesc = repoToUpdate;
		populateFields();
		setFrameState();
	}
	
	private void initialize(){
		// Adding the first item to an empty combo selects it, and the listener is attached only
		// afterwards, so this initial selection fires no listener call.
		repoProtocolCB.addItem("FTP");
		
		// Reacts only to SELECTED events, ignoring the paired DESELECTED one. Selecting FTP marks
		// the user name mandatory; any other item resets both user name and password to regular.
		repoProtocolCB.addItemListener(new ItemListener() {			
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED){
					if(repoProtocolCB.getSelectedItem().equals("FTP")){
						setFieldMandatory(repoUserNameTF);
					}else{
						setFieldRegular(repoUserNameTF);
						setFieldRegular(repoPasswordPF);
					}
				}
			}
		});
		repoProtocolCB.setEnabled(false);
		
        // Vertical stack of four rows: image beside descriptive fields, server fields, protocol
        // and detected-contents panels side by side, then modification info.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.PAGE_AXIS));
        
        JPanel imagePanel = new JPanel(new BorderLayout(5,5));
        imagePanel.add(new JLabel(WAVEImageManager.getInstance().getImageForName("linuxRepoLarge")), BorderLayout.CENTER);
        
        JPanel descPanel = new JPanel(new BorderLayout(5,5));
        descPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Descriptive Information"));
        
        JPanel descLabelPanel = new JPanel(new GridLayout(2,1,5,5));
        descLabelPanel.add(new JLabel("Repository Name"));
        descLabelPanel.add(new JLabel("Repository Description"));
        
        JPanel descFieldPanel = new JPanel(new GridLayout(2,1,5,5));
        descFieldPanel.add(repoNameTF);
        descFieldPanel.add(repoDescTF);
        
        descPanel.add(descLabelPanel,BorderLayout.WEST);
        descPanel.add(descFieldPanel,BorderLayout.CENTER);
        
        JPanel serverPanel = new JPanel(new BorderLayout(5,5));
        serverPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Repository Server Information"));
        
        JPanel serverLabelPanel = new JPanel(new GridLayout(2,1,5,5));
        serverLabelPanel.add(new JLabel("Server Hostname/IP Address"));
        serverLabelPanel.add(new JLabel("Media Location"));
        
        JPanel serverFieldPanel = new JPanel(new GridLayout(2,1,5,5));
        serverFieldPanel.add(repoServerIPTF);
        serverFieldPanel.add(repoMediaDirectoryTF);
        
        serverPanel.add(serverLabelPanel,BorderLayout.WEST);
        serverPanel.add(serverFieldPanel,BorderLayout.CENTER);
        
        
        JPanel protocolPanel = new JPanel(new BorderLayout(5,5));
        protocolPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Protocol Information"));
        
        // The empty label pads the protocol grid to four rows, the same count as the contents grid
        // next to it in midPanel, so both halves have rows of equal height.
        JPanel protocolLabelPanel = new JPanel(new GridLayout(4,1,5,5));
        protocolLabelPanel.add(new JLabel("Repository Protocol"));
        protocolLabelPanel.add(new JLabel("User Name"));
        protocolLabelPanel.add(new JLabel("Password"));
        protocolLabelPanel.add(new JLabel());
        
        JPanel protocolFieldPanel = new JPanel(new GridLayout(4,1,5,5));
        protocolFieldPanel.add(repoProtocolCB);
        protocolFieldPanel.add(repoUserNameTF);
        protocolFieldPanel.add(repoPasswordPF);
        protocolFieldPanel.add(new JLabel());
        
        protocolPanel.add(protocolLabelPanel,BorderLayout.WEST);
        protocolPanel.add(protocolFieldPanel,BorderLayout.CENTER);
        
        JPanel repoContentsPanel = new JPanel(new BorderLayout(5,5));
        repoContentsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Detected Repository Contents"));
        
        JPanel repoContentsLabelPanel = new JPanel(new GridLayout(4,1,5,5));
        repoContentsLabelPanel.add(new JLabel("Linux Distribution"));
        repoContentsLabelPanel.add(new JLabel("Linux Architecture"));
        repoContentsLabelPanel.add(new JLabel("Linux Version"));
        repoContentsLabelPanel.add(new JLabel("Linux Service Pack"));
        
        JPanel repoContentsFieldPanel = new JPanel(new GridLayout(4,1,5,5));
        repoContentsFieldPanel.add(repoLinuxDistTF);
        repoContentsFieldPanel.add(repoLinuxArchTF);
        repoContentsFieldPanel.add(repoLinuxVersionTF);
        repoContentsFieldPanel.add(repoLinuxSPTF);
        
        repoContentsPanel.add(repoContentsLabelPanel,BorderLayout.WEST);
        repoContentsPanel.add(repoContentsFieldPanel,BorderLayout.CENTER);

        
        JPanel createPanel = new JPanel(new BorderLayout(5,5));
        createPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Modification Information"));
        
        JPanel createLabelPanel = new JPanel(new GridLayout(2,1,5,5));
        createLabelPanel.add(new JLabel("Created By"));
        createLabelPanel.add(new JLabel("Last Modified By"));
        
        JPanel createFieldPanel = new JPanel(new GridLayout(2,1,5,5));
        createFieldPanel.add(repoCreatedTF);
        createFieldPanel.add(repoLastModifiedTF);
        
        createPanel.add(createLabelPanel,BorderLayout.WEST);
        createPanel.add(createFieldPanel,BorderLayout.CENTER);
        
		JPanel topPanel = new JPanel(new BorderLayout(5,5));
        topPanel.add(imagePanel,BorderLayout.WEST);
        topPanel.add(descPanel,BorderLayout.CENTER);
        
        mainPanel.add(topPanel);
        mainPanel.add(serverPanel);
        
        JPanel midPanel = new JPanel(new GridLayout(1,2,5,5));
        midPanel.add(protocolPanel);
        midPanel.add(repoContentsPanel);
        
        mainPanel.add(midPanel);
        mainPanel.add(createPanel);
		
        getContentPane().add(mainPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Copies the descriptor into the fields and does nothing when it is null. Missing user name,
	 * creator and modifier show "N/A", missing detection results show "Not Detected", and a
	 * missing password leaves the field empty. objectChanged calls it again to refresh the form.
	 */
	private void populateFields(){

		if(currRepoDesc != null){
			
			repoNameTF.setText(currRepoDesc.getName());
			repoDescTF.setText(currRepoDesc.getDescription());
			
			repoServerIPTF.setText(currRepoDesc.getServerIPAddress());
			repoMediaDirectoryTF.setText(currRepoDesc.getMediaDirectory());
			
			// On a non-editable combo the selection only changes if the protocol equals a listed
			// item, here just "FTP".
			repoProtocolCB.setSelectedItem(currRepoDesc.getProtocol());
			
			// A null user name is shown as the text "N/A", which checkInput then treats as a
			// filled-in value.
			if(currRepoDesc.getProtocolUserName() != null){
				repoUserNameTF.setText(currRepoDesc.getProtocolUserName());
			}else{
				repoUserNameTF.setText("N/A");
			}
			
			if(currRepoDesc.getProtocolPassword() != null){
				repoPasswordPF.setText(currRepoDesc.getProtocolPassword());
			}else{
				repoPasswordPF.setText("");
			}
			
			if(currRepoDesc.getLinuxDist() != null){
				repoLinuxDistTF.setText(currRepoDesc.getLinuxDist());
			}else{
				repoLinuxDistTF.setText("Not Detected");
			}
			
			if(currRepoDesc.getLinuxArch() != null){
				repoLinuxArchTF.setText(currRepoDesc.getLinuxArch());
			}else{
				repoLinuxArchTF.setText("Not Detected");
			}
			
			if(currRepoDesc.getLinuxVersion() != null){
				repoLinuxVersionTF.setText(currRepoDesc.getLinuxVersion());
			}else{
				repoLinuxVersionTF.setText("Not Detected");
			}
			
			if(currRepoDesc.getLinuxSP() != null){
				repoLinuxSPTF.setText(currRepoDesc.getLinuxSP());
			}else{
				repoLinuxSPTF.setText("Not Detected");
			}
			
			if(currRepoDesc.getCreateUser() != null){
				// User and timestamp are joined into one line; a user "admin" with timestamp T
				// shows as "admin on T".
				repoCreatedTF.setText(currRepoDesc.getCreateUser() + " on " + currRepoDesc.getCreateTimeStamp());
			}else{
				repoCreatedTF.setText("N/A");
			}
			
			if(currRepoDesc.getLastModifiedUser() != null){
				repoLastModifiedTF.setText(currRepoDesc.getLastModifiedUser() + " on " + currRepoDesc.getLastModifiedTimeStamp());
			}else{
				repoLastModifiedTF.setText("N/A");
			}
			
			// A non-empty error condition adds a warning panel at the top of the frame and raises
			// both size and minimum size from 410 to 500 pixels high to make room for it.
			if(currRepoDesc.getErrorCondition() != null && currRepoDesc.getErrorCondition().length() > 0){
				
				WAVEActionWarningPanel warnPanel = new WAVEActionWarningPanel() {
					
					@Override
					public String getHelpMessage() {
						StringBuffer errString = new StringBuffer("An unsuccessful attempt was made to delete this Linux Repository:\n");
						
						// The error condition is a semicolon-separated list, and each part becomes
						// one bullet line; "a;b" yields "* a\n* b\n" below the heading line.
						// Trailing empty parts are dropped by split.
						String[] errorParts = currRepoDesc.getErrorCondition().split(";");
						
						for(int i =0; i < errorParts.length;i++){
							String tmpError = errorParts[i];
							
							errString.append("* " + tmpError + "\n");
						}
						
						return errString.toString();
					}
					
					@Override
					public String getBasicMessage() {
						return "This Linux Repository cannot be used";
					}
				};
				
				this.add(warnPanel,BorderLayout.NORTH);
				setSize(450,500);
				setMinimumSize(new Dimension(450,500));
				
			}
			
		}
		
	}
	
	/**
	 * On click, checkInput runs first. If it reports nothing, a workunit is built with an optional
	 * discover request, followed by the update request, then submitted, the frame disposed and the
	 * response shown. Otherwise the errors appear in a dialog and the frame stays open for
	 * correction.
	 */
	private void addUpdateButton(){
		
		this.addButton(new JButton(new AbstractAction("Update") {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String errors = checkInput();
				
				if(errors.length() == 0){
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update Linux Repository");
					workunit.setContinueOnFaliure(false);
					
					//if the server, directory, protocol or user name changed, rediscover the repository contents first
					if(!currRepoDesc.getServerIPAddress().equals(repoServerIPTF.getText()) ||
						!currRepoDesc.getMediaDirectory().equals(repoMediaDirectoryTF.getText()) ||
						!currRepoDesc.getProtocol().equals(repoProtocolCB.getSelectedItem()) ||
						!repoUserNameTF.getText().equals(currRepoDesc.getProtocolUserName())){
						
						// Discovery receives the new connection values from the form, not the
						// stored ones. nextStep is called between the two addRequest calls, so the
						// update request is added after it.
						BTSQueueableRequestLinuxRepositoryDiscover discoverReq = new BTSQueueableRequestLinuxRepositoryDiscover(repoNameTF.getText(), repoServerIPTF.getText(), 
								repoMediaDirectoryTF.getText(),repoProtocolCB.getSelectedItem().toString(), repoUserNameTF.getText(), 
								new String(repoPasswordPF.getPassword()),workunit);
						
						workunit.addRequest(discoverReq);
						workunit.nextStep();
					}
					
					// The update request is queued whether or not discovery was; it carries the
					// descriptor ID, which is what separates it from the add request in the create
					// path.
					BTSQueueableRequestLinuxRepositoryUpdate addReq = new BTSQueueableRequestLinuxRepositoryUpdate(currRepoDesc.getID(),repoNameTF.getText(), repoDescTF.getText(), repoServerIPTF.getText(), 
							repoMediaDirectoryTF.getText(),repoProtocolCB.getSelectedItem().toString(), repoUserNameTF.getText(), 
							new String(repoPasswordPF.getPassword()),workunit);
					
					workunit.addRequest(addReq);
					
					// The second argument is null. The frame is disposed before the response is
					// shown, so its event registrations are gone by the time the user sees the
					// result.
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);

					dispose();
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

				}else{
					JOptionPane.showMessageDialog(getContentPane(), errors,
							"Error updating Linux Repository information", JOptionPane.ERROR_MESSAGE);
				}
				
			}
		}));
		
	}
	
	/**
	 * Mirrors the update button, but discovery is always queued because there is no stored
	 * descriptor to compare against, and the add request that follows carries no ID.
	 */
	private void addCreateButton(){
		this.addButton(new JButton(new AbstractAction("Create") {
			
			private static final long serialVersionUID = 1L;
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				String err = checkInput();
				if(err.length() == 0){
					
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Add New Linux Repository");
					
					workunit.setContinueOnFaliure(false);
					
					BTSQueueableRequestLinuxRepositoryDiscover discoverReq = new BTSQueueableRequestLinuxRepositoryDiscover(repoNameTF.getText(), repoServerIPTF.getText(), 
											repoMediaDirectoryTF.getText(),repoProtocolCB.getSelectedItem().toString(), repoUserNameTF.getText(), 
											new String(repoPasswordPF.getPassword()),workunit);
					
					workunit.addRequest(discoverReq);
					workunit.nextStep();
					
					BTSQueueableRequestLinuxRepositoryAdd addReq = new BTSQueueableRequestLinuxRepositoryAdd(repoNameTF.getText(), repoDescTF.getText(), repoServerIPTF.getText(), 
							repoMediaDirectoryTF.getText(),repoProtocolCB.getSelectedItem().toString(), repoUserNameTF.getText(), 
							new String(repoPasswordPF.getPassword()),workunit);
					
					workunit.addRequest(addReq);
					
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);

					dispose();
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
					
				}else{
					JOptionPane.showMessageDialog(getContentPane(), err,
							"Input Error", JOptionPane.ERROR_MESSAGE);
				}
			} 
		}));
	}
	
	/**
	 * Sets title, buttons and field states per mode. In every mode the detected-contents and
	 * modification fields are disabled, as they only display values taken from the descriptor or
	 * placeholders.
	 */
	private void setFrameState(){
		switch(frameState){
			case 0 :{ // display only
				this.setTitle("Display " + GlobalProductName.productShortName + " Linux Repository " + currRepoDesc.getName());
				this.addCloseButton("Close");
				// Display mode disables every field, including the combo and password, and offers
				// only a Close button.
				this.setFieldsEnabled(false, repoNameTF, repoDescTF, repoServerIPTF, repoMediaDirectoryTF, repoProtocolCB, repoUserNameTF, repoPasswordPF,
						repoLinuxDistTF, repoLinuxArchTF, repoLinuxVersionTF, repoLinuxSPTF, repoCreatedTF, repoLastModifiedTF);
				
				// Registration for managed-entity updates and deletes is what makes objectChanged
				// and objectDeleted run; create mode skips it, as there is no descriptor to match.
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
				break;
			}
			case 1 :{ // update
				this.setTitle("Update " + GlobalProductName.productShortName + " Linux Repository " + currRepoDesc.getName());
				this.setFieldMandatory(repoNameTF,repoServerIPTF,repoProtocolCB, repoMediaDirectoryTF);
				
				setFieldsEnabled(false, repoLinuxDistTF, repoLinuxArchTF, repoLinuxVersionTF, repoLinuxSPTF, repoCreatedTF, repoLastModifiedTF);
				
				// The combo listener does not fire for the selection made in populateFields, so
				// the FTP rule for the user name is applied here directly.
				if(repoProtocolCB.getSelectedItem().equals("FTP")){
					this.setFieldMandatory(repoUserNameTF);
				}
				this.addCloseButton("Cancel");
				this.addUpdateButton();
				
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
				WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
				break;
			}
			case 2 :{ // create
				this.setTitle("Create New " + GlobalProductName.productShortName + " Linux Repository");
				// Unlike update mode, create mode marks the user name mandatory unconditionally,
				// since the combo only holds FTP.
				this.setFieldMandatory(repoNameTF,repoServerIPTF,repoProtocolCB,repoUserNameTF, repoMediaDirectoryTF);
				
				// Prefills the same placeholders populateFields uses for missing values, so a new
				// repository reads like one with nothing detected yet.
				repoLinuxDistTF.setText("Not Detected");
				repoLinuxArchTF.setText("Not Detected");
				repoLinuxVersionTF.setText("Not Detected");
				repoLinuxSPTF.setText("Not Detected");
				
				repoCreatedTF.setText("N/A");
				repoLastModifiedTF.setText("N/A");
				
				setFieldsEnabled(false, repoLinuxDistTF, repoLinuxArchTF, repoLinuxVersionTF, repoLinuxSPTF, repoCreatedTF, repoLastModifiedTF);
				this.addCloseButton("Cancel");
				this.addCreateButton();
				break;
			}
			default: break;
		}
	}

	/**
	 * Refreshes the fields only when one of the changed objects equals the displayed descriptor;
	 * the loop stops at the first match, so the form is repopulated at most once per event.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		
		for(WAVEUpdatableObject changedObject : change.getChangedObjects()){
			if(changedObject.equals(currRepoDesc)){
				populateFields();
				break;
			}
		}
	}
	
	/**
	 * Passes the event to the superclass only when the displayed descriptor is among the deleted
	 * objects; deletions of other entities are ignored.
	 */
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		
		for(WAVEUpdatableObject changedObject : change.getChangedObjects()){
			if(changedObject.equals(currRepoDesc)){
				super.objectDeleted(change);
				break;
			}
		}
	}

	
	/**
	 * Returns newline-separated "* " error lines, where an empty string means valid; only modes 1
	 * and 2 are checked. It also appends a trailing slash to the media location, so "/srv/repo"
	 * becomes "/srv/repo/", and the submit paths, which read the field after this call, send the
	 * normalized value.
	 */
	protected String checkInput() {
		StringBuffer errors = new StringBuffer();
		
		switch (frameState){ 
			case 2 : 
			case 1 :{
				// Emptiness is tested on the text after WAVEstr.clean, while the duplicate search
				// below compares the trimmed, upper-cased text.
				if(WAVEstr.clean(repoNameTF.getText()).length() == 0){
					errors.append("* Repository name is mandatory\n");
				
				}else{
					
					// only the first repository with a matching name is checked
					Iterator<LinuxRepositoryDescriptor> descI = LinuxRepositoryManager.getInstance().getRepoDescList().iterator();
					while(descI.hasNext()){
						LinuxRepositoryDescriptor tmpDesc = descI.next();
						
						// The match ignores case and surrounding spaces, so " repo1 " matches a
						// stored "Repo1". In update mode a match with the same ID is the
						// repository itself, so keeping or re-casing its own name is not an error.
						if(tmpDesc.getName().toUpperCase().equals(repoNameTF.getText().trim().toUpperCase())){
							if((currRepoDesc != null && !tmpDesc.getID().equals(currRepoDesc.getID())) ||
								currRepoDesc == null){
								errors.append("* A Repository with the same name already exists\n");
							}
							break;
						}
					}
				}
					
				// Server and media checks test the raw length, so text of only spaces passes them.
				if(repoServerIPTF.getText().length() == 0){
					errors.append("* Repository Server IP address is mandatory\n");
				}
				
				if(repoMediaDirectoryTF.getText().length() == 0){
					errors.append("* Repository media location is mandatory\n");
				}else if(!repoMediaDirectoryTF.getText().endsWith("/")){
					repoMediaDirectoryTF.setText(repoMediaDirectoryTF.getText() + "/");
				}
				
				// The protocol rule mirrors the mandatory marking: with FTP selected an empty user
				// name is an error.
				if(repoProtocolCB.getSelectedItem().equals("FTP")){
					if(repoUserNameTF.getText().length() == 0){
						errors.append("* user name is mandatory when using FTP\n");
					}
				}
				break;
			}
			default:
				break;
		}
		
		return errors.toString();
	}

	/**
	 * Unregisters both event listeners before the superclass dispose. Both submit buttons call
	 * this after submitting, and it also runs in create mode, where nothing was registered.
	 */
	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		super.dispose();
	}

}
