/*
 * Builds the shared dialog for viewing, updating or creating a virtual network and leaves the
 * type-specific tab, icon, event registration and cleanup to subclasses. A subclass sets
 * frameState (0 viewing, 1 updating, 2 adding), calls initialize to build the panels, and calls
 * setFrameState to enable fields and add buttons. It calls populateFields to copy a
 * zVMVirtualNetwork into the widgets. Input is checked by checkInput against the zVMsystemManager
 * knowledgebase and, for a guest owner, by a blocking BTS query. An update is sent as a single BTS
 * workunit. objectChanged and objectDeleted keep the open dialog in step with change events for
 * its system or network.
 */
package com.DORTAFEN.WAVE.application.frames.VirtualNetwork;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkUpdate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryIsActive;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

/*
 * Create an abstract class so that we have all the GUI stuff implemented only once.
 */
@Copyright ("Licensed Materials - Property of Example Vendor 5648-AE1 " +
"(c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Example Vendor.")
public abstract class WAVESingleVirtualNetworkFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;
	// Stays null when the no-argument constructor is used on its own (the adding case), so any
	// code reading it must first check it or know the frame is in state 0 or 1.
	zVMVirtualNetwork currVirtualNetwork = null;
	// 0 means viewing, 1 updating and 2 adding, as the inline comments in the constructors and
	// setFrameState mark; initialize, getLayerCB and checkInput all branch on it.
	int frameState;
	
	// These four fields are null until initialize creates them through WAVETextFieldFactory, so
	// populateFields, enableFields and setFrameState must run after initialize.
	JTextField virtualNetworkNameTF;
	JTextField virtualNetworkOwnerTF;
	JTextField virtualNetworkSystemTF;
	JTextField virtualNetworkDefaultNICTF;
	
	// Its document is replaced in initialize with a LimitedDocument of MAX_DESCRIPTION_SIZE, and
	// the description border counter listens to that replacement document.
	JTextArea virtualNetworkDescriptionTF = new JTextArea(3, 80);
	JTextField virtualNetworkCreateInfoTF = WAVETextFieldFactory.createTextFieldDefault();
	JTextField virtualNetworkModifiedInfoTF = WAVETextFieldFactory.createTextFieldDefault();
	// Created lazily by getLayerCB; getLayerID reads this field directly, so getLayerCB must have
	// been called before getLayerID.
	JComboBox layerCB;
	
	// The three buttons are put into one ButtonGroup in initialize, so selecting one deselects the
	// others and fires the shared item listener.
	JRadioButton lifespanTemporaryRB = new JRadioButton("Temporary");
	JRadioButton lifespanPersistentRB = new JRadioButton("Persistent");
	JRadioButton lifespanPermanentRB = new JRadioButton("Permanent");
	
	// Kept as a field because the document listener built in initialize replaces this panel's
	// border on every description edit.
	JPanel descriptivePanel;
	
	// Column order must match the order in which populateFields adds name, network and VLAN ID to
	// each row vector.
	String segmentTableColumns[] = {"Name", "Network", "VLAN ID"};
	DefaultTableModel segmentModel;
	// Column 0 gets an icon renderer in initialize; rows are rebuilt by populateFields.
	JTable segmetnTable;
	JPanel mainPanel;

	// Limits the description document and drives the "n/254 left" counter shown in the descriptive
	// panel border.
	static final int MAX_DESCRIPTION_SIZE = 254;
	
	// Sets up the table model, table and main panel and defaults to state 2 (adding) with a
	// 530x500 minimum size; widgets are built later by initialize.
	public WAVESingleVirtualNetworkFrame(){
		super(null, "", 530, 500, true); 
		segmentModel = new DefaultTableModel(segmentTableColumns, 0); 
		segmetnTable = new JTable(segmentModel);
		mainPanel = new JPanel(new BorderLayout(5, 5));
		this.setMinimumSize(new Dimension(530, 500));
		this.frameState = 2; // adding
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}
	
	// Calls the default constructor first, then overrides the network and state; state 1
	// (updating) raises the minimum height to 530.
	public WAVESingleVirtualNetworkFrame(zVMVirtualNetwork vn, int state){
		this();
        if (state == 1) // updating
            setMinimumSize(new Dimension(530, 530));
        
		this.currVirtualNetwork = vn;
		this.frameState = state;

		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}


	// Builds the whole layout: the general info panel at the top, and below it tabs for the
	// description, the connected segments and a subclass-specific tab. It reads frameState to
	// decide whether the description counter is shown, so the state must be set before this runs.
	// It calls the abstract hooks getObjectImage, getVirtualNetworkSpecificHeader,
	// getVirtualNetworkSpecificPanel and registerForEvents.
	protected void initialize(){
		JTabbedPane tabPane = new JTabbedPane();
		tabPane.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {	
			}		
		});
		// Descriptive Panel.
		// =======================================
		// -- Radio button group for lifespan
		ButtonGroup lifespanGroup = new ButtonGroup();
		lifespanGroup.add(lifespanTemporaryRB);
		lifespanGroup.add(lifespanPersistentRB);
		lifespanGroup.add(lifespanPermanentRB);
		// -- Labels  --
		JLabel vnNameLabel = new JLabel("Name:");
		JLabel vnOwnerLabel = new JLabel("Owner:       "); // added long white space so they display nicely
		JLabel vnSystemLabel = new JLabel("z/VM System:");
		JLabel vnDefaultNICLabel = new JLabel("Default NIC:");
		JLabel lifespanLabel = new JLabel("Lifespan:");
		JLabel createdLabel = new JLabel("Created By:");
		JLabel modifiedLabel = new JLabel("Modified By:");
		// -- Field --		
		virtualNetworkNameTF = WAVETextFieldFactory.createTextField(8, WAVEstr.ALPHA_NUMERIC_NO_SPACE);
		virtualNetworkOwnerTF = WAVETextFieldFactory.createTextField(8, WAVEstr.GUEST_NAME_CHARS);
		virtualNetworkSystemTF = WAVETextFieldFactory.createTextField(8, WAVEstr.ALPHA_NUMERIC_WITH_BASIC_PUNCTUATION_NO_SPACE);
		virtualNetworkDefaultNICTF = WAVETextFieldFactory.createTextFieldHex(4);
		
		
		JPanel generalInfoImagePanel = new JPanel();
		// The subclass supplies the image, which is scaled to 75x60 for the left side of the
		// general info panel.
		Image img = getObjectImage();
		ImageIcon ic = new ImageIcon(WAVEImageManager.getScaledImage(img, 75, 60));
		generalInfoImagePanel.add(new JLabel(ic));
		
		JPanel generalInfoFieldPanel = new JPanel();
		GroupLayout generalInfoFieldLayout = new GroupLayout(generalInfoFieldPanel);
		generalInfoFieldLayout.setAutoCreateGaps(true);
		generalInfoFieldPanel.setLayout(generalInfoFieldLayout);
		
		// Horizontally there is a label column (Name, System, Lifespan), then a column with the
		// name and system fields, then a column holding Owner, Default NIC and the three lifespan
		// buttons.
		generalInfoFieldLayout.setHorizontalGroup(generalInfoFieldLayout.createSequentialGroup()
				.addGroup(generalInfoFieldLayout.createParallelGroup()
						.addComponent(vnNameLabel)
						.addComponent(vnSystemLabel)
						.addComponent(lifespanLabel))
				.addGroup(generalInfoFieldLayout.createParallelGroup()
						.addGroup(generalInfoFieldLayout.createSequentialGroup()
								.addGroup(generalInfoFieldLayout.createParallelGroup()
										.addComponent(virtualNetworkNameTF)
										.addComponent(virtualNetworkSystemTF))
								.addGroup(generalInfoFieldLayout.createParallelGroup()
										.addGroup(generalInfoFieldLayout.createSequentialGroup()
												.addComponent(vnOwnerLabel)
												.addComponent(virtualNetworkOwnerTF))
										.addGroup(generalInfoFieldLayout.createParallelGroup()
												.addGroup(generalInfoFieldLayout.createSequentialGroup()
														.addComponent(vnDefaultNICLabel)
														.addComponent(virtualNetworkDefaultNICTF))
												.addGroup(generalInfoFieldLayout.createSequentialGroup()
														.addComponent(lifespanTemporaryRB)
														.addComponent(lifespanPersistentRB)
														.addComponent(lifespanPermanentRB)))))));
		// Vertically there are three centered rows: name with owner, system with default NIC, and
		// lifespan with its radio buttons.
		generalInfoFieldLayout.setVerticalGroup(generalInfoFieldLayout.createSequentialGroup()
				.addGroup(generalInfoFieldLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(vnNameLabel).addComponent(virtualNetworkNameTF)
						.addComponent(vnOwnerLabel).addComponent(virtualNetworkOwnerTF))
				.addGroup(generalInfoFieldLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(vnSystemLabel).addComponent(virtualNetworkSystemTF)
						.addComponent(vnDefaultNICLabel).addComponent(virtualNetworkDefaultNICTF))
				.addGroup(generalInfoFieldLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(lifespanLabel)
						.addComponent(lifespanTemporaryRB).addComponent(lifespanPersistentRB).addComponent(lifespanPermanentRB)));


		// general info panel - this panel will hold the top info panel with majority of fields.
		JPanel generalInfoChangedLabelPanel = new JPanel(new GridLayout(2,1,5,5));
		// The created/modified labels and fields sit in matching two-row grids, so each label
		// lines up with its field.
		generalInfoChangedLabelPanel.add(createdLabel);
		generalInfoChangedLabelPanel.add(modifiedLabel);		
		JPanel generalInfoChangedFieldPanel = new JPanel(new GridLayout(2,1,5,5));
		generalInfoChangedFieldPanel.add(virtualNetworkCreateInfoTF);
		generalInfoChangedFieldPanel.add(virtualNetworkModifiedInfoTF);
		// Contains \ West (Labels) \ Center (Fields)
		JPanel generalInfoChangedPanel = new JPanel(new BorderLayout(5,5));
		generalInfoChangedPanel.add(generalInfoChangedLabelPanel, BorderLayout.WEST);
		generalInfoChangedPanel.add(generalInfoChangedFieldPanel, BorderLayout.CENTER);
		
		// Contains \ West (Image) \ Center (Fields) \ South (Created and Modified Info)
		JPanel generalInfoPanel = new JPanel(new BorderLayout(5,5));
		generalInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General Information"));
		generalInfoPanel.add(generalInfoImagePanel, BorderLayout.WEST);
		generalInfoPanel.add(generalInfoFieldPanel, BorderLayout.CENTER);
		generalInfoPanel.add(generalInfoChangedPanel, BorderLayout.SOUTH);

		// -- Labels  --
		JLabel vnDescriptionLabel = new JLabel("Description:");
		vnDescriptionLabel.setVerticalAlignment(SwingConstants.TOP);
		// -- Fields --
		virtualNetworkDescriptionTF.setFont(virtualNetworkDescriptionTF.getFont().deriveFont((float)12));
		// The document is replaced before the listener is attached below; a listener added before
		// this call would stay on the discarded default document.
		virtualNetworkDescriptionTF.setDocument(new LimitedDocument(MAX_DESCRIPTION_SIZE));
		JScrollPane descScrollPane = new JScrollPane(virtualNetworkDescriptionTF);
		
		// -- Assemble description panel
		descriptivePanel = new JPanel(new BorderLayout(5,5));
		// Viewing mode shows a plain title because the text cannot be edited; other states show
		// the remaining character count.
		if (frameState == 0) // viewing
			descriptivePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Descriptive Information"));
		else{
			// At build time the area is usually still empty, giving "(254/254 left)"; a later
			// setText from populateFields fires the listener and refreshes the count, for example
			// to "(244/254 left)" for a 10-character description.
			descriptivePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Descriptive Information (" 
																	+(MAX_DESCRIPTION_SIZE-virtualNetworkDescriptionTF.getText().length())+"/"+MAX_DESCRIPTION_SIZE+" left)"));
		
			// here we want to add a listener to the document as well
			virtualNetworkDescriptionTF.getDocument().addDocumentListener(new DocumentListener(){
				// All three callbacks rebuild the same titled border from the current text length,
				// so insert, remove and attribute changes all refresh the counter.
				public void removeUpdate(DocumentEvent e) {
					descriptivePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Descriptive Information (" 
							+(MAX_DESCRIPTION_SIZE-virtualNetworkDescriptionTF.getText().length())+"/"+MAX_DESCRIPTION_SIZE+" left)"));
				}
				public void insertUpdate(DocumentEvent e) {
					descriptivePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Descriptive Information (" 
							+(MAX_DESCRIPTION_SIZE-virtualNetworkDescriptionTF.getText().length())+"/"+MAX_DESCRIPTION_SIZE+" left)"));
				}
				public void changedUpdate(DocumentEvent e) {
					descriptivePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Descriptive Information (" 
							+(MAX_DESCRIPTION_SIZE-virtualNetworkDescriptionTF.getText().length())+"/"+MAX_DESCRIPTION_SIZE+" left)"));
				}
			});
		}
		descriptivePanel.add(vnDescriptionLabel, BorderLayout.WEST);
		descriptivePanel.add(descScrollPane, BorderLayout.CENTER);
		
		
		// Segments panel
		// ===============================
		EmptyTableIndicationPanel connectedVNSPanel = new EmptyTableIndicationPanel(segmetnTable, "No Segments connected to this Virtual Network");

        // This panel wraps the segment table with an empty-table indication and its own titled
        // border.
        connectedVNSPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Connected Segments"));
        
		ImageIcon icon = WAVEImageManager.getInstance().getImageForName("VNS");
		// Only column 0 (the segment name) gets the small icon; the network and VLAN ID columns
		// keep the default renderer.
		segmetnTable.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer(new ImageIcon(WAVEImageManager.getSmallImage(icon.getImage()))));

		

		JPanel segmentTablePanel = new JPanel(new BorderLayout(5, 5));
		// This scroll pane around the segment table is what the "Connected Segments" tab shows.
		segmentTablePanel.add(new JScrollPane(segmetnTable));
			
		// Reacts only to SELECTED events, so the matching DESELECTED event from the previously
		// chosen button is ignored.
		ItemListener di = new ItemListener(){
			public void itemStateChanged(ItemEvent ie){
				if (ie.getStateChange() != ItemEvent.SELECTED)
					return;
				
				// Temporary lets the user type an owner; persistent and permanent force the owner
				// to "SYSTEM" and lock the field, which in adding mode makes checkInput skip its
				// owner-existence query.
				if (lifespanTemporaryRB.isSelected())
					virtualNetworkOwnerTF.setEnabled(true);
				if (lifespanPersistentRB.isSelected() || lifespanPermanentRB.isSelected()){
					virtualNetworkOwnerTF.setText("SYSTEM");
					virtualNetworkOwnerTF.setEnabled(false);
				}
			}
		};
		lifespanTemporaryRB.addItemListener(di);
		lifespanPersistentRB.addItemListener(di);
		lifespanPermanentRB.addItemListener(di);
		

		// -- Tab Pane --
		tabPane.addTab("Descriptive", descriptivePanel);
		tabPane.addTab("Connected Segments", segmentTablePanel);
		// The third tab's title and content come from the subclass.
		tabPane.addTab(getVirtualNetworkSpecificHeader(), getVirtualNetworkSpecificPanel());	
		mainPanel.add(generalInfoPanel, BorderLayout.NORTH);
		mainPanel.add(tabPane, BorderLayout.CENTER);
		
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		// Paired with unregisterForEvents in dispose, so every built frame that is later disposed
		// registers once and unregisters once.
		registerForEvents();
		// Closing by the window decoration runs the same cleanVNDeviceTable cleanup as the buttons
		// from addCloseButton, which then call dispose.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				cleanVNDeviceTable();
			}
			public void windowClosed(WindowEvent e) {
			}
		});
	}
	
	@Override
	public void dispose(){
		unregisterForEvents();
		super.dispose();
	}
	
	// Subclass hook that undoes registerForEvents; dispose calls it.
	protected abstract void unregisterForEvents();


	// Subclass cleanup run from both windowClosing and the close buttons.
	protected abstract void cleanVNDeviceTable();

	// Subclass hook for the frame's event subscriptions; initialize calls it after the layout is
	// built.
	protected abstract void registerForEvents();
	protected abstract JPanel getVirtualNetworkSpecificPanel();
	protected abstract String getVirtualNetworkSpecificHeader();
	protected abstract Image getObjectImage();

	// Copies every property of currVirtualNetwork into the widgets, rebuilds the segment table
	// and, for an inconsistent network, adds a warning panel. It requires a non-null network and
	// is rerun by objectChanged when that network changes. The work is wrapped in a Runnable and
	// handed to WaveSwingUtilities.invokeNowOrLater.
	protected void populateFields(){
		
		Runnable runnable = new Runnable(){
			public void run(){
				virtualNetworkNameTF.setText(currVirtualNetwork.getName());
				virtualNetworkOwnerTF.setText(currVirtualNetwork .getOwner());
				virtualNetworkSystemTF.setText(currVirtualNetwork.getSystem().getName());
				virtualNetworkDefaultNICTF.setText(currVirtualNetwork.getVirtualNetworkDefaultNIC());
				virtualNetworkDescriptionTF.setText(currVirtualNetwork.getDescription());
				// Created and modified info are shown as "<user> on <timestamp>" in the read-only
				// fields.
				virtualNetworkCreateInfoTF.setText(currVirtualNetwork.getCreateUser()+" on "+currVirtualNetwork.getCreateTimeStamp());
				virtualNetworkModifiedInfoTF.setText(currVirtualNetwork.getLastModifiedUser()+" on "+currVirtualNetwork.getLastModifiedTimeStamp());

				String lifespan = currVirtualNetwork.getLifespan();
				// A lifespan string other than the three known values leaves the current radio
				// selection unchanged; a matching value fires the item listener, which may set the
				// owner field to "SYSTEM".
				if (lifespan.equals("Temporary"))
					lifespanTemporaryRB.setSelected(true);
				else if (lifespan.equals("Persistent"))
					lifespanPersistentRB.setSelected(true);
				else if (lifespan.equals("Permanent"))
					lifespanPermanentRB.setSelected(true);
				
				// Clears old rows so a repeat call from objectChanged replaces the table instead
				// of appending duplicates.
				segmentModel.setRowCount(0);
				
				Iterator<WAVEVirtualNetworkSegment> segmentI = currVirtualNetwork.getAllConnectedSegmentList().iterator();
				while (segmentI.hasNext()){
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					String tmpSegName = tmpSegment.getVirtualNetworkSegmentName();
					String tmpSegNetwork = tmpSegment.getVirtualNetworkSegmentNetwork();
					String tmpSegVLANID = tmpSegment.getVirtualNetworkSegmentVLANID();
					
					// An empty VLAN ID is shown as "N/A" rather than an empty cell.
					if (tmpSegVLANID.length() == 0)
						tmpSegVLANID = "N/A";
					
					Vector<String> rowData = new Vector<String>();
					rowData.add(tmpSegName);
					rowData.add(tmpSegNetwork);
					rowData.add(tmpSegVLANID);
					
					segmentModel.addRow(rowData);
				}
				
				// The warning panel goes into the content pane's NORTH slot, above mainPanel,
				// which occupies CENTER.
				if (currVirtualNetwork.isInconsistant()){
					WAVEActionWarningPanel warningPanel = new WAVEActionWarningPanel(){
						private static final long serialVersionUID = 1L;
	
						// The help text is chosen from the network's inconsistency type; any type
						// other than the three named constants gets the generic updated/deleted
						// message.
						public String getHelpMessage() {
							String helpMessage = "";
							if (currVirtualNetwork.getInconsistencyType() == zVMVirtualNetwork.VN_INCONSIST_NOTEXIST)
								helpMessage = "This Virtual Network was deleted from the\nSystem outside of "+GlobalProductName.productShortName+".";
							else if (currVirtualNetwork.getInconsistencyType() == zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF)
								helpMessage = "This Virtual Network was deleted from the\nSystem outside of "+GlobalProductName.productShortName+","+"\n"+ "but there are still NICDEF statements linking"
                                                                            + "z/VM Guests to the Virtual Network";
							else if (currVirtualNetwork.getInconsistencyType() == zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET)
								helpMessage = "This Virtual Network was defined in the\nSystem outside of "+GlobalProductName.productShortName+"."+"\n"+ "It will become active after the next IPL";
							else
								helpMessage = "This Virtual Network was updated/deleted from the\nSystem outside of "+GlobalProductName.productShortName+".";
							
							return helpMessage;
						}
		
						public String getBasicMessage() {
							return "This Virtual Network is inconsistent";
						}
					};
					
					// we should add this panel to the top
					getContentPane().add(warningPanel, BorderLayout.NORTH);
				}
			}
		};
		
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	
	// Toggles every editable field together, including the layer combo box, which getLayerCB
	// creates here if it does not exist yet.
	protected void enableFields(boolean enableStatus){
		virtualNetworkNameTF.setEnabled(enableStatus);
		virtualNetworkOwnerTF.setEnabled(enableStatus);
		virtualNetworkSystemTF.setEnabled(enableStatus);
		virtualNetworkDefaultNICTF.setEnabled(enableStatus);
		virtualNetworkDescriptionTF.setEnabled(enableStatus);
		lifespanTemporaryRB.setEnabled(enableStatus);
		lifespanPersistentRB.setEnabled(enableStatus);
		lifespanPermanentRB.setEnabled(enableStatus);
		segmetnTable.setEnabled(enableStatus);
		getLayerCB().setEnabled(enableStatus);
	}
	
	// Adds an "Update" button that runs checkInput; when it returns no errors, one
	// BTSQueueableRequestVirtualNetworkUpdate is put into a new workunit, submitted, and the
	// response is shown. Otherwise the error lines are shown in a dialog. The network name, ID and
	// system come from currVirtualNetwork, not from the name field.
	private void addUpdateButton(){
		Action retAc = new AbstractAction ("Update"){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){
				String errors = checkInput();
				if (errors.length() == 0){
					String newDescription = virtualNetworkDescriptionTF.getText();
					String virtualNetworkID = currVirtualNetwork.getID();
					String vnDirectoryID = currVirtualNetwork.getSystem().getDirectoryID().toString();
					String vnSystemName = currVirtualNetwork.getSystem().getName();
					// The default NIC is passed through WAVEstr.left and then upper-cased before
					// it is sent.
					String vnDefaultNIC = WAVEstr.left(virtualNetworkDefaultNICTF.getText()).toUpperCase();
					
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update z/VM Virtual Network");
					BTSQueueableRequestVirtualNetworkUpdate updateReq = new BTSQueueableRequestVirtualNetworkUpdate(
							currVirtualNetwork.getTypeForBTSRequets(),
							virtualNetworkID,
							currVirtualNetwork.getName(),
							vnDirectoryID,
							vnSystemName,
							vnDefaultNIC,
							newDescription,
							WAVEvariables.getInstance().getCurrWAVEUserName(),
							getLayerID(),
							getRestrictedID(),
							workunit);
					workunit.addRequest(updateReq);

					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
				else
					JOptionPane.showMessageDialog(getContentPane(), errors, "Error updating VN information", JOptionPane.ERROR_MESSAGE);
			}
		};
		// The enabled state is taken once, when the button is built, from whether the BTS
		// connection is up at that moment.
		retAc.setEnabled(WAVEBTSConnectionManager.getInstance().isConnected());
		JButton addVirtualNetworkOkBtn = new JButton(retAc);
		
		addButton(addVirtualNetworkOkBtn);
	}
	
	// First disables everything, then enables only what the current state allows, and adds that
	// state's buttons and title. It must run after initialize, because it uses the widgets created
	// there.
	protected void setFrameState(){
		virtualNetworkCreateInfoTF.setEnabled(false);
		virtualNetworkModifiedInfoTF.setEnabled(false);
			
		// lets say that we disable all fields. after that we will enable specific field to allow basic fields to remain disabled.
		enableFields(false);

		switch (getFrameState()){
		// Adding: every field is enabled, apart from the system field, which is filled from the
		// currently selected system and locked.
		case 2: // adding
			enableFields(true);
			setTitle("Create New Virtual Network");
			setProgressText("Waiting for user input");

			addCloseButton("Cancel");
			setFieldMandatory(virtualNetworkNameTF, virtualNetworkDefaultNICTF);
			
			virtualNetworkSystemTF.setText(WAVEvariables.getInstance().getCurrSelectedSystem().getName());
			virtualNetworkSystemTF.setEnabled(false);
			
			virtualNetworkCreateInfoTF.setText("N/A");
			virtualNetworkModifiedInfoTF.setText("N/A");
			
			// Default life span for the thing.
			lifespanPermanentRB.setSelected(true);
			// For systems which have an auto log machine, use Permanent. For other systems create Persistent
			if (WAVEvariables.getInstance().getCurrSelectedSystem().getAutologMachine() != null && WAVEvariables.getInstance().getCurrSelectedSystem().getAutologMachine().length()>0) {
				// A system with a non-empty autolog machine keeps Permanent; otherwise Permanent
				// is disabled and Persistent selected. Either choice fires the item listener,
				// which sets the owner to "SYSTEM" and disables it.
				lifespanPermanentRB.setSelected(true);				
			}
			else {
				lifespanPermanentRB.setEnabled(false);
				lifespanPersistentRB.setSelected(true);
			}
			break;
		// Updating: only the description and default NIC are editable; name, owner, system and
		// lifespan stay disabled from the enableFields(false) call above.
		case 1: // updating
			// Enable  fields.
			virtualNetworkDescriptionTF.setEnabled(true);
			virtualNetworkDefaultNICTF.setEnabled(true);
			
			// Change title.
			setTitle("Update vSwitch \""+currVirtualNetwork.getName()+"\" Information");
			setProgressText("Waiting for user input");
			
			addUpdateButton();
			addCloseButton("Close");
			setFieldMandatory(virtualNetworkNameTF, virtualNetworkDefaultNICTF);
			break;
		// Viewing: nothing is re-enabled, progress info is hidden, and only a Close button is
		// added.
		case 0: // viewing
			setTitle("Display vSwitch \""+currVirtualNetwork.getName()+"\" Information");
			shouldDisplayProgInfo(false);
			addCloseButton("Close");
			break;
		}
	}
	
	// Default returns an empty panel.
	protected JPanel getVirtualNetworkSepcificDetailsPanel(){
		return new JPanel();		
	}
	
	protected zVMVirtualNetwork getVirtualNetwork(){
		return currVirtualNetwork;
	}
	
	protected int getFrameState(){
		return frameState;
	}
	
	// Returns the validation messages, one "* ..." line each, joined into one string; an empty
	// string means the input passed. The update action relies on that empty-string rule. NIC usage
	// is looked up for the selected system before the state switch, and a null result from either
	// lookup means the knowledgebase could not be read. States other than 1 and 2 return an empty
	// string.
	protected String checkInput() {
		String errors = "";
		List<HashMap<String, String>> guesLANRet = zVMsystemManager.getInstance().getVNGLANallbyNIC(WAVEstr.left(virtualNetworkDefaultNICTF.getText()),
																		WAVEvariables.getInstance().getCurrSelectedSystem().getName());
		List<HashMap<String, String>> vSwitchRet = zVMsystemManager.getInstance().getVNVSWITCHallbyNIC(WAVEstr.left(virtualNetworkDefaultNICTF.getText()),
																			WAVEvariables.getInstance().getCurrSelectedSystem().getName());

		switch (getFrameState()){
			case 1: // updating
		        // new NIC can't be null
		        if (WAVEstr.clean(virtualNetworkDefaultNICTF.getText()).length() == 0)
		                errors += "* Virtual network default NIC is mandatory.\n";
				else if ((guesLANRet == null) || (vSwitchRet == null)){
					errors += "* Could not retrieve list of Guest LANs and VSwitches from the "+GlobalProductName.productShortName+" knowledgebase" + "\n";
				}
				else{						
					List<HashMap<String, String>> allVNList = new ArrayList<HashMap<String, String>>();
					allVNList.addAll(guesLANRet);
					allVNList.addAll(vSwitchRet);
					
					StringBuffer usingVirtualNetworks = new StringBuffer();
					
					Iterator<HashMap<String, String>> vnI = allVNList.iterator();
					while (vnI.hasNext()){
						HashMap<String, String> tmpVNMap = vnI.next();
						if (tmpVNMap.get("VN_Type").equals(currVirtualNetwork.getTypeForBTSRequets())
								&& tmpVNMap.get("VN_Name").equals(currVirtualNetwork.getName())){
							// here we have the same virtual network
						}
						else
							usingVirtualNetworks.append(tmpVNMap.get("VN_Type")+" "+tmpVNMap.get("VN_Name")+", ");
					}
				}						
				break;
			case 2: // adding
		        // In adding mode all four mandatory-field checks run independently, so several
		        // missing fields produce several lines.
		        if (WAVEstr.clean(virtualNetworkNameTF.getText().trim()).length() == 0)
		                errors += "* Virtual network name is mandatory.\n";
		        
		        if (WAVEstr.clean(virtualNetworkOwnerTF.getText()).length() == 0)
		                errors += "* Virtual network owner is mandatory.\n";
		        
		        if (WAVEstr.clean(virtualNetworkSystemTF.getText()).length() == 0)
		                errors += "* Virtual network system is mandatory.\n";
		        
		        if (WAVEstr.clean(virtualNetworkDefaultNICTF.getText()).length() == 0)
		                errors += "* Virtual network default NIC is mandatory.\n";
		        
		        // check that a GUEST LAN Owner exists
		        if (!virtualNetworkOwnerTF.getText().equals("SYSTEM")) {
		        	zVMsystem currSystem = WAVEvariables.getInstance().getCurrSelectedSystem();
		        	zVMuser newGuestLANOwner = currSystem.getzVMuserByName(virtualNetworkOwnerTF.getText());

		        	if (newGuestLANOwner == null) {
		                errors += "* The Virtual Guest selected as the owner of the Guest LAN does not exist, or is outside of your scope\n";
		        	}
		        	else {
						BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query User Status VM");
						BTSSRFRequestQueryIsActive reqUserStatusVM = new BTSSRFRequestQueryIsActive(currSystem.getName(), newGuestLANOwner.getName(), workunitSRF);
						workunitSRF.addRequest(reqUserStatusVM);
						UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

	    				if (! retObj.isEndedOK()) {
	    					errors += "* The Virtual Guest selected as the owner of the Guest LAN is not active\n";
	    				}
		        	}
		        }
		        
		        // perform a check on a successful DB connection
				guesLANRet = zVMsystemManager.getInstance().getVNGLANallbyNameAndOwner(WAVEstr.clean(virtualNetworkNameTF.getText()), 
						WAVEstr.clean(virtualNetworkOwnerTF.getText()),
						WAVEvariables.getInstance().getCurrSelectedSystem().getName());

				vSwitchRet = zVMsystemManager.getInstance().getVNVSWITCHallbyNameAndOwner(WAVEstr.clean(virtualNetworkNameTF.getText()), 
						WAVEstr.clean(virtualNetworkOwnerTF.getText()),
						WAVEvariables.getInstance().getCurrSelectedSystem().getName());	
				
				if ((guesLANRet == null) || (vSwitchRet == null)){
					errors += "* Could not retrieve list of Guest LANs and VSwitches from the "+GlobalProductName.productShortName+" knowledgebase" + "\n";
				}
				else{	
					if (!guesLANRet.isEmpty()) {
						errors += "* Guest LAN by this name and owner already exists in system\n";
					}
					
					if (!vSwitchRet.isEmpty()) {
						errors += "* VSWITCH by this name and owner already exists in system\n";
					}
				}		        		        
		        // Warning check.
		        guesLANRet = zVMsystemManager.getInstance().getVNGLANallbyNIC(WAVEstr.left(virtualNetworkDefaultNICTF.getText()),
						WAVEvariables.getInstance().getCurrSelectedSystem().getName());

				vSwitchRet = zVMsystemManager.getInstance().getVNVSWITCHallbyNIC(WAVEstr.left(virtualNetworkDefaultNICTF.getText()),
						WAVEvariables.getInstance().getCurrSelectedSystem().getName());	
				
				if ((guesLANRet == null) || (vSwitchRet == null)){
					errors += "* Could not retrieve list of Guest LANs and VSwitches from the "+GlobalProductName.productShortName+" knowledgebase" + "\n";
				}
				else{
			        if (WAVEstr.clean(virtualNetworkDefaultNICTF.getText()).length() != 0) {
						List<HashMap<String, String>> allVNList = new ArrayList<HashMap<String, String>>();
						allVNList.addAll(guesLANRet);
						allVNList.addAll(vSwitchRet);
						
						StringBuffer usingVirtualNetworks = new StringBuffer();
						
						Iterator<HashMap<String, String>> vnI = allVNList.iterator();
						while (vnI.hasNext()){
							HashMap<String, String> tmpVNMap = vnI.next();
							usingVirtualNetworks.append(tmpVNMap.get("VN_Type")+" "+tmpVNMap.get("VN_Name")+", ");
						}				
			        }
				}
				break;
		}
			 

		return errors;
	}
	
	// Builds the combo box once with "IP" and "MAC", plus "UNKNOWN" outside adding mode;
	// frameState is read only on that first call, so it must be set before then.
	protected JComboBox getLayerCB(){
		if (layerCB == null){
			layerCB = new JComboBox();
			layerCB.addItem("IP");
			layerCB.addItem("MAC");
			if (2 != frameState) { // not adding
				layerCB.addItem("UNKNOWN");
			}
		}
		return layerCB;
	}
	
	// Maps the selected layer to an ID string: "IP" gives "3", "MAC" gives "2", and anything else,
	// such as "UNKNOWN", gives "0".
	protected String getLayerID(){
		String layerID = (String)layerCB.getSelectedItem();
		if ("IP".equals(layerID))
			return "3";
		else if ("MAC".equals(layerID))
			return "2";
		else
			return "0";
	}
	
	protected abstract String getRestrictedID();
	
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor changeDescriptor) {
		if ("zVMSystem".equals(changeDescriptor.getObjectType())){
			Iterator changedIterator = changeDescriptor.getChangedObjects().iterator();
			while (changedIterator.hasNext()){
				WAVEUpdatableObject changedObject = (WAVEUpdatableObject)changedIterator.next();
				if (currVirtualNetwork != null && currVirtualNetwork.getSystem().equals(changedObject)){
					if (!"Active".equals(((zVMsystem)changedObject).getStatus())){
						super.objectChanged(changeDescriptor);
					}
					break;
				}
			}
		} else if (("zVMVSwitch".equals(changeDescriptor.getObjectType())) || 
				   ("zVMLAN".equals(changeDescriptor.getObjectType()))) {
			if ((currVirtualNetwork != null) && currVirtualNetwork.getTypeForBTSRequets().equals(changeDescriptor.getObjectType())) {
				Iterator changedIterator = changeDescriptor.getChangedObjects().iterator();
				while (changedIterator.hasNext()){
					WAVEUpdatableObject changedObject = (WAVEUpdatableObject)changedIterator.next();
					zVMVirtualNetwork changedVN = ((zVMVirtualNetwork)changedObject);
					if (currVirtualNetwork.getID().equals(changedVN.getID())) {
						populateFields();
						break;
					}
				}
			}
		}
	}	
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor droppedObjectDescriptor){
		Iterator changedIterator = droppedObjectDescriptor.getChangedObjects().iterator();
		while (changedIterator.hasNext()){
			WAVEUpdatableObject changedObject = (WAVEUpdatableObject)changedIterator.next();
			zVMVirtualNetwork changedVN = ((zVMVirtualNetwork)changedObject);
			if (currVirtualNetwork != null && currVirtualNetwork.getID().equals(changedVN.getID())) {
				super.objectDeleted(droppedObjectDescriptor);
				break;
			}
		}
	}
	
	// The button runs the subclass cleanup before dispose, matching the windowClosing path;
	// dispose then unregisters events.
	public void addCloseButton(String title){
		JButton addVirtualNetworkCancelBtn = new JButton(new AbstractAction (title){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				cleanVNDeviceTable();
				dispose();
			}					
		});
		addButton(addVirtualNetworkCancelBtn);		
	}

}
