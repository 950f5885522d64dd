/*
 * Builds a Swing sub-panel for the BTS settings, fills it from WAVEParametersManager, checks the
 * entries and turns them back into a key/value map. The constructor runs initialize() to create
 * every field and then setValues() to load stored values, so the fields exist before they are
 * written. validatePanel() reports the first failing check as a message, or an empty string when
 * all pass. buildChangeMap() reads the same fields under the same parameter keys that setValues()
 * used, so a value read in is written back under its own key. The debug combo shows column 0 of
 * DEBUG_LEVEL_ARR while the stored parameter holds column 1.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Subpanel that edits the BTS parameters.
 *
 */
public class WAVEParametersSubPanelBTS extends WAVEParametersSubPanelAbstract {

	private static final long serialVersionUID = 1L;
	
    /**
     * Port and worker-count fields, loaded from and saved under BTS_PARM_ListeningPort and
     * BTS_PARM_NumberOfWorkers.
     */
    private JTextField jTFBTSListeningPort = null;
    private JTextField jTFBTSNumberOfWorkers = null;
    
    /**
     * Sampling intervals, in seconds according to their labels, stored as PARM_SAMPLE_RELOCATION
     * and PARM_SAMPLE_WORKUNITS.
     */
    private JTextField jTFBTSSampleRelocation = null;
	private JTextField jTFBTSSampleWorkunits = null;
	
	/**
	 * Retention-day fields plus the heartbeat field; all four are mandatory in validatePanel().
	 */
	private JTextField jTFBTSWorkunitKeepDays = null;
	private JTextField jTFBTSWorkunitKeepDaysInternal = null;
	private JTextField jTFBTSWorkunitKeepDaysInternalEndedOk = null;
	private JTextField jTFBTSHeartbeatMissNumber = null;
	
	/**
	 * Holds display names only; the stored code is looked up in DEBUG_LEVEL_ARR when loading and
	 * saving.
	 */
	private JComboBox<String> jCBBTSDebug = null;  

    /**
     * Every field starts as null, so initialize() must run before setValues(), which writes into
     * those fields.
     */
    public WAVEParametersSubPanelBTS(String panelTitle) {
        super(panelTitle);
        initialize();
        setValues();  
    }
    
    @Override
    protected void initialize() {
		// The outer layout has three regions with 10-pixel gaps: the general and interval boxes at
		// north, the heartbeat, retention and log boxes at center, and an empty panel at south.
		setLayout(new BorderLayout(10,10));
					
		// Port and worker fields use the factory overload that takes WAVEstr.NUMS_NO_SPACE; the
		// other numeric fields use createTextFieldNum.
		jTFBTSListeningPort = WAVETextFieldFactory.createTextField(6, WAVEstr.NUMS_NO_SPACE);
		jTFBTSNumberOfWorkers = WAVETextFieldFactory.createTextField(2, WAVEstr.NUMS_NO_SPACE);
		
		JLabel BTSListeningPortLabel = new JLabel("BTS Listening Port");
		JLabel BTSNumberOfWorkersLabel = new JLabel("Default Number of BTS User Worker Threads");
		
		jTFBTSSampleWorkunits = WAVETextFieldFactory.createTextFieldNum(4);
		jTFBTSSampleRelocation = WAVETextFieldFactory.createTextFieldNum(4);  
		jTFBTSWorkunitKeepDays = WAVETextFieldFactory.createTextFieldNum(2);
		jTFBTSWorkunitKeepDaysInternal = WAVETextFieldFactory.createTextFieldNum(2);
		jTFBTSWorkunitKeepDaysInternalEndedOk = WAVETextFieldFactory.createTextFieldNum(2);
		
		jCBBTSDebug = new JComboBox<String>();	
		
		// Items are added in array order, one per row of DEBUG_LEVEL_ARR. setValues() and
		// buildChangeMap() find a row by comparing strings against column 0, so the combo text
		// must stay exactly equal to that column.
		for (int cnt = 0; cnt < DEBUG_LEVEL_ARR.length; cnt++) {
			jCBBTSDebug.addItem(DEBUG_LEVEL_ARR[cnt][0]);
		}
		
		JLabel sampleWorkunitsLabel = new JLabel("Workunit Sampling (Seconds)");
		JLabel sampleRelocationLabel = new JLabel("Relocation Sampling (Seconds)");
		JLabel daemonDebugLevelLabel = new JLabel("Daemon Debug Level");
		JLabel WorkUnitkeepDaysLabel = new JLabel("Days to keep user-initiated BTS Workunit output");
		JLabel WorkUnitkeepDaysInternalLabel = new JLabel("Days to keep internal BTS Workunit output");
		JLabel WorkUnitkeepDaysInternalEndedOKLabel = new JLabel("Days to keep ended OK internal BTS Workunit output");
		
		//Start creating the panels and add components

		//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
		//Start general panel
		//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
		JPanel topPanel = new JPanel(new GridLayout(1,2,5,5));
	
		// Two rows, each a label beside its field.
		JPanel BTSGeneralPanel = new JPanel();
		BTSGeneralPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General Parameters"));
		GroupLayout BTSGeneralLayout = new GroupLayout(BTSGeneralPanel);
		BTSGeneralPanel.setLayout(BTSGeneralLayout);
		BTSGeneralLayout.setAutoCreateGaps(true);
		
		// The horizontal axis has two columns, labels on the left and fields on the right. Min,
		// preferred and max are all the preferred size, so a field keeps its width when the panel
		// grows.
		BTSGeneralLayout.setHorizontalGroup(
				BTSGeneralLayout.createSequentialGroup()
						.addGroup(BTSGeneralLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(BTSListeningPortLabel)
								.addComponent(BTSNumberOfWorkersLabel))
						.addGroup(BTSGeneralLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(jTFBTSListeningPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jTFBTSNumberOfWorkers, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						));

		// The vertical axis has one row per label/field pair, centred on each other. GroupLayout
		// needs each component in both the horizontal and the vertical group, so a new field must
		// be added to both.
		BTSGeneralLayout.setVerticalGroup(
				BTSGeneralLayout.createSequentialGroup()
						.addGroup(BTSGeneralLayout.createParallelGroup(Alignment.CENTER)
								.addComponent(BTSListeningPortLabel)
								.addComponent(jTFBTSListeningPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(BTSGeneralLayout.createParallelGroup(Alignment.CENTER)
								.addComponent(BTSNumberOfWorkersLabel)
								.addComponent(jTFBTSNumberOfWorkers, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);
		
		// topPanel uses GridLayout(1,2), which places components by the order they are added, not
		// by the BorderLayout constraint; this box takes the left cell.
		topPanel.add(BTSGeneralPanel, BorderLayout.NORTH);
		
		JPanel BTSIntervalPanel = new JPanel();
		BTSIntervalPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Update Intervals"));
		GroupLayout intervalLayout = new GroupLayout(BTSIntervalPanel);
		BTSIntervalPanel.setLayout(intervalLayout);
		intervalLayout.setAutoCreateGaps(true);
		
		intervalLayout.setHorizontalGroup(
				intervalLayout.createSequentialGroup()
						.addGroup(intervalLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(sampleWorkunitsLabel)
								.addComponent(sampleRelocationLabel))
						.addGroup(intervalLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(jTFBTSSampleWorkunits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jTFBTSSampleRelocation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							));

		intervalLayout.setVerticalGroup(
				intervalLayout.createSequentialGroup()
						.addGroup(intervalLayout.createParallelGroup(Alignment.CENTER)
								.addComponent(sampleWorkunitsLabel)
								.addComponent(jTFBTSSampleWorkunits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(intervalLayout.createParallelGroup(Alignment.CENTER)
								.addComponent(sampleRelocationLabel)
								.addComponent(jTFBTSSampleRelocation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				);
		
		// Added second, so it fills the right cell of topPanel.
		topPanel.add(BTSIntervalPanel, BorderLayout.NORTH);
		
		add(topPanel, BorderLayout.NORTH); 
		
		//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
		//End general panel
		//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
		

		//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
		//Start center panel
		//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
		JPanel centerPanel = new JPanel(new BorderLayout(5,5));
		
		// The heartbeat box has one label/field row with the explanation line under it.
		JPanel BTSHeartbeatPanel = new JPanel();
		jTFBTSHeartbeatMissNumber = WAVETextFieldFactory.createTextFieldNum(3);
		JLabel BTSHeartbeatLabel = new JLabel("No. of minutes before client is forcibly disconnected:");
		// Only checkMandatory is applied to this field, so 0 gets through validation as the
		// special value this text describes.
		JLabel btsheartbeatExplanationLabel1 = new JLabel("Setting this parameter to 0 means that clients will never be disconnected due to missing heartbeats.");
		// An empty label placed after the field in the same row, which gives the row a trailing
		// cell.
		JLabel heartbeatEmptyLabel = new JLabel();
		
		BTSHeartbeatPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Heartbeat Options"));
		
		GroupLayout BTSHeartbeatLayout = new GroupLayout(BTSHeartbeatPanel);
		BTSHeartbeatPanel.setLayout(BTSHeartbeatLayout);
		BTSHeartbeatLayout.setAutoCreateGaps(true);
		
		// A parallel group stacks the label/field row and the explanation label, so the
		// explanation can span the full width of the box.
		BTSHeartbeatLayout.setHorizontalGroup(
				BTSHeartbeatLayout.createParallelGroup()
				.addGroup(BTSHeartbeatLayout.createSequentialGroup() 
				.addComponent(BTSHeartbeatLabel)
				.addComponent(jTFBTSHeartbeatMissNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(heartbeatEmptyLabel))
				.addComponent(btsheartbeatExplanationLabel1)						
		);

		// The vertical axis puts the centred label/field row first and the explanation line below
		// it.
		BTSHeartbeatLayout.setVerticalGroup(
				BTSHeartbeatLayout.createSequentialGroup()
				.addGroup(BTSHeartbeatLayout.createParallelGroup(Alignment.CENTER)
						.addComponent(BTSHeartbeatLabel)
						.addComponent(jTFBTSHeartbeatMissNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)	
						.addComponent(heartbeatEmptyLabel))
				.addComponent(btsheartbeatExplanationLabel1) 
		);
		
		// Heartbeat options go at the top of the center area.
		centerPanel.add(BTSHeartbeatPanel, BorderLayout.NORTH);
		
		// Three retention settings, laid out as label/field rows the same way as the general box.
		JPanel BTSCORkeepdaysPanel = new JPanel();
		BTSCORkeepdaysPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Workunit keep days"));
		GroupLayout CORkeepDaysLayout = new GroupLayout(BTSCORkeepdaysPanel);
		BTSCORkeepdaysPanel.setLayout(CORkeepDaysLayout);
		CORkeepDaysLayout.setAutoCreateGaps(true);

		CORkeepDaysLayout.setHorizontalGroup(
				CORkeepDaysLayout.createSequentialGroup()
					.addGroup(CORkeepDaysLayout.createParallelGroup(Alignment.LEADING)
							.addComponent(WorkUnitkeepDaysLabel)
							.addComponent(WorkUnitkeepDaysInternalLabel)
							.addComponent(WorkUnitkeepDaysInternalEndedOKLabel)	
					)
					.addGroup(CORkeepDaysLayout.createParallelGroup(Alignment.LEADING)
							.addComponent(jTFBTSWorkunitKeepDays, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(jTFBTSWorkunitKeepDaysInternal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(jTFBTSWorkunitKeepDaysInternalEndedOk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								)
			);

			CORkeepDaysLayout.setVerticalGroup(
					CORkeepDaysLayout.createSequentialGroup()
							.addGroup(CORkeepDaysLayout.createParallelGroup(Alignment.CENTER)
								.addComponent(WorkUnitkeepDaysLabel)
								.addComponent(jTFBTSWorkunitKeepDays, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGroup(CORkeepDaysLayout.createParallelGroup(Alignment.CENTER)
									.addComponent(WorkUnitkeepDaysInternalLabel)
									.addComponent(jTFBTSWorkunitKeepDaysInternal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGroup(CORkeepDaysLayout.createParallelGroup(Alignment.CENTER)
									.addComponent(WorkUnitkeepDaysInternalEndedOKLabel)
									.addComponent(jTFBTSWorkunitKeepDaysInternalEndedOk, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				);	
			
			// The CENTER slot gets the center area's spare vertical space, so the retention box
			// stretches when the window grows.
			centerPanel.add(BTSCORkeepdaysPanel, BorderLayout.CENTER);
			
			// A single row with the daemon debug level label and the combo.
			JPanel BTSDebugPanel = new JPanel();
			BTSDebugPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Log Options"));
			GroupLayout BTSDebugLayout = new GroupLayout(BTSDebugPanel);
			BTSDebugPanel.setLayout(BTSDebugLayout);
			BTSDebugLayout.setAutoCreateGaps(true);

			BTSDebugLayout.setHorizontalGroup(
					BTSDebugLayout.createSequentialGroup() 
						.addGroup(BTSDebugLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(daemonDebugLevelLabel)		
						)
						.addGroup(BTSDebugLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(jCBBTSDebug, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					)
			);

			BTSDebugLayout.setVerticalGroup(
					BTSDebugLayout.createSequentialGroup()
					.addGroup(BTSDebugLayout.createParallelGroup(Alignment.CENTER) 
							.addComponent(daemonDebugLevelLabel)
							.addComponent(jCBBTSDebug, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
			);

			// The log box sits at the bottom of the center area, under the retention box.
			centerPanel.add(BTSDebugPanel, BorderLayout.SOUTH);
			
			add(centerPanel, BorderLayout.CENTER);
			
			//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
			//End center panel
			//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
			
			JPanel dummyPanel = new JPanel();
			// The SOUTH region is filled with an empty panel.
			add(dummyPanel, BorderLayout.SOUTH);
    }
    
    @Override
    protected void setValues() {
    	// Each parameter is fetched by key. A null result leaves the field as the factory created
    	// it. Text is copied without any parsing, so bad stored values appear as they are and are
    	// caught only by validatePanel().
    	String tmpString = WAVEParametersManager.getInstance().getParameter("BTS_PARM_ListeningPort");
		if (tmpString != null) jTFBTSListeningPort.setText(tmpString);
		
		tmpString = WAVEParametersManager.getInstance().getParameter("BTS_PARM_NumberOfWorkers");
		if (tmpString != null) jTFBTSNumberOfWorkers.setText(tmpString);
		
		tmpString = WAVEParametersManager.getInstance().getParameter("PARM_SAMPLE_WORKUNITS");
		if (tmpString!=null) { jTFBTSSampleWorkunits.setText(tmpString); }
		
		tmpString = WAVEParametersManager.getInstance().getParameter("PARM_SAMPLE_RELOCATION");
		if (tmpString!=null) { jTFBTSSampleRelocation.setText(tmpString); }
			
		tmpString = WAVEParametersManager.getInstance().getParameter("BTS_NO_OF_MISSING_HEARTBEATS");
		if (tmpString != null) jTFBTSHeartbeatMissNumber.setText(tmpString);
		
		tmpString = WAVEParametersManager.getInstance().getParameter("BTS_WU_SAVE_DAYS");
		if (tmpString != null) jTFBTSWorkunitKeepDays.setText(tmpString);
		
		tmpString = WAVEParametersManager.getInstance().getParameter("BTS_WU_INTERNAL_SAVE_DAYS");
		if (tmpString != null) jTFBTSWorkunitKeepDaysInternal.setText(tmpString);
		
		tmpString = WAVEParametersManager.getInstance().getParameter("BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS");
		if (tmpString != null) jTFBTSWorkunitKeepDaysInternalEndedOk.setText(tmpString);
		
		// The stored debug value is a code from column 1. Each matching row selects its column 0
		// name. The loop does not stop at a match, so if two rows shared a code the later one
		// would win. For example, a stored value equal to DEBUG_LEVEL_ARR[2][1] selects
		// DEBUG_LEVEL_ARR[2][0].
		tmpString = WAVEParametersManager.getInstance().getParameter("DB_UPDATE_DAEMON_DEBUG_LEVEL");
		if (tmpString!=null) {
			boolean found = false;
			for (int cnt = 0; cnt < DEBUG_LEVEL_ARR.length; cnt++) {
				if (tmpString.equals(DEBUG_LEVEL_ARR[cnt][1]) ) {
					jCBBTSDebug.setSelectedItem(DEBUG_LEVEL_ARR[cnt][0]);
					found = true;
				}
			}
			// Unknown stored level: fall back to debug level 6
			if (!found) {
				jCBBTSDebug.setSelectedItem(WAVEDebug.getDebugLevelName(6)); 
			}
		} else {
			// A missing parameter gets the same fallback as an unknown one. On a non-editable
			// JComboBox, setSelectedItem ignores a name that is not in the list, so if
			// getDebugLevelName(6) is not in column 0 the combo stays on the first item added.
			jCBBTSDebug.setSelectedItem(WAVEDebug.getDebugLevelName(6));
		}
    }

    @Override
    public String validatePanel() {	
		
    	// Checks run in a fixed order and the method stops at the first failure, so only one
    	// message is returned at a time. The two sampling fields are not checked here.
    	if (!checkMandatory(jTFBTSListeningPort.getText()))
            return MANDATORY_ERROR + "BTS Listening Port";
    	
    	if (!checkMandatory(jTFBTSNumberOfWorkers.getText()))
            return MANDATORY_ERROR + "Default Number of BTS User Worker Threads";
    	
        // The worker count is the only field passed to checkParamisValid as well as
        // checkMandatory.
        if (!checkParamisValid(jTFBTSNumberOfWorkers.getText()))
            return VALIDATION_ERROR + "Default Number of BTS User Worker Threads" + " must be a number greater than 0";
    	
        if (!checkMandatory(jTFBTSWorkunitKeepDays.getText()))
            return MANDATORY_ERROR + "Days to keep user-initiated BTS Workunit output";
        
        if (!checkMandatory(jTFBTSWorkunitKeepDaysInternal.getText()))
            return MANDATORY_ERROR + "Days to keep internal BTS Workunit output";
        
        if (!checkMandatory(jTFBTSWorkunitKeepDaysInternalEndedOk.getText()))
            return MANDATORY_ERROR + "Days to keep ended OK internal BTS Workunit output";
    	
    	if (!checkMandatory(jTFBTSHeartbeatMissNumber.getText()))
    		return MANDATORY_ERROR + "No. of minutes before client is forcibly disconnected";
        
        // An empty string is the signal that every check passed.
        return "";
    }

     @Override
     public HashMap<String, String> buildChangeMap() {
    	// Each call builds a fresh map, so nothing left over from an earlier call is carried into
    	// this one.
    	HashMap<String, String> parmUpdateMap = new HashMap<String, String>();
        
    	// The keys match the ones read in setValues(); changing a key in only one place would
    	// break that round trip.
    	updateChangeMap(parmUpdateMap, "BTS_PARM_ListeningPort", jTFBTSListeningPort.getText()); 
    	updateChangeMap(parmUpdateMap, "BTS_PARM_NumberOfWorkers", jTFBTSNumberOfWorkers.getText()); 
    	updateChangeMap(parmUpdateMap, "PARM_SAMPLE_WORKUNITS", jTFBTSSampleWorkunits.getText());
    	updateChangeMap(parmUpdateMap, "PARM_SAMPLE_RELOCATION", jTFBTSSampleRelocation.getText());
    	updateChangeMap(parmUpdateMap, "BTS_WU_SAVE_DAYS", jTFBTSWorkunitKeepDays.getText());
    	updateChangeMap(parmUpdateMap, "BTS_WU_INTERNAL_SAVE_DAYS", jTFBTSWorkunitKeepDaysInternal.getText());
    	updateChangeMap(parmUpdateMap, "BTS_WU_INTERNAL_ENDED_OK_SAVE_DAYS", jTFBTSWorkunitKeepDaysInternalEndedOk.getText());
    	updateChangeMap(parmUpdateMap, "BTS_NO_OF_MISSING_HEARTBEATS", jTFBTSHeartbeatMissNumber.getText());
    	String tmpString = (String)jCBBTSDebug.getSelectedItem();
    	
    	// This is the reverse of the lookup in setValues(): the selected display name is matched
    	// against column 0 and its column 1 code is passed to updateChangeMap. For example,
    	// selecting DEBUG_LEVEL_ARR[2][0] sends DEBUG_LEVEL_ARR[2][1] under
    	// DB_UPDATE_DAEMON_DEBUG_LEVEL.
    	for (int cnt = 0; cnt < DEBUG_LEVEL_ARR.length; cnt++) {
			if (tmpString.equals(DEBUG_LEVEL_ARR[cnt][0])) {
                updateChangeMap(parmUpdateMap, "DB_UPDATE_DAEMON_DEBUG_LEVEL", DEBUG_LEVEL_ARR[cnt][1]); 
			}
		}
        // The map holds whatever updateChangeMap put into it for the nine keys above.
        return parmUpdateMap;
    }
     
}
