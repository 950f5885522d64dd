/*
 * Builds the settings panel for the GUI's debug level, audit-log preview size, BTS-to-GUI TLS use
 * and threaded layout, and maps these to and from named entries in the parameter manager
 * singleton. The constructor builds the widgets, then fills them with setValues from the stored
 * parameters. validatePanel checks the log-limit text. buildChangeMap turns the widget state back
 * into parameter strings. The debug combo shows column 0 of DEBUG_LEVEL_ARR, while the stored
 * value is column 1 of the same row, so the two columns must stay paired row by row.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * <h1>WAVE GUI Parameters Panel</h1> This panel contains all the GUI type
 * parameters that can easily be adjusted by the user. This includes the Debug
 * level and audit log display options.
 * 
 */
public class WAVEParametersSubPanelGUI extends WAVEParametersSubPanelAbstract {

	/** Serial version UID for GUI */
	private static final long serialVersionUID = 1L;

	/** GUI Debug level option */
	private JComboBox jCBGenDebug = null;

	/** Records to pull out in the log window */
	private JTextField jTFGUILogLimit = null;

	/** Use TLS encryption for communication between the BTS and the GUI */
	private JCheckBox jCBGUIBTSComm = null;

	/** Use threaded layout parameter */
	private JComboBox jCBThreadedLayout = null;

	/**
	 * Primary constructor
	 */
	public WAVEParametersSubPanelGUI(String panelName) {
		// The panel name goes to the superclass before any components exist.
		super(panelName);
		// The widgets must be created before setValues runs, because setValues writes straight
		// into these fields, which stay null until initialize assigns them.
		initialize();
		setValues();
	}

	/**
	 * Initialize GUI components
	 */
	@Override
	protected void initialize() {
		setLayout(new BorderLayout(10, 10));
		//
		jCBGenDebug = new JComboBox();
		// Adds one display name per DEBUG_LEVEL_ARR row, in array order, so the combo's items
		// match column 0 of the array exactly.
		for (int cnt = 0; cnt < DEBUG_LEVEL_ARR.length; cnt++) {
			jCBGenDebug.addItem(DEBUG_LEVEL_ARR[cnt][0]);
		}
        jCBThreadedLayout = new JComboBox();
        jCBThreadedLayout.addItem("True");
        jCBThreadedLayout.addItem("False");
        jCBThreadedLayout.setEditable(false);
        // The combo is disabled, so the user cannot change it, and buildChangeMap writes back
        // whatever setValues selected.
        jCBThreadedLayout.setEnabled(false);
		//
		jTFGUILogLimit = WAVETextFieldFactory.createTextFieldNum(3);
		//
		jCBGUIBTSComm = new JCheckBox(
				"Use TLS encryption for communication between BTS and GUI");
		//
		JLabel guiDebugLabel = new JLabel("GUI Debug Level");
		JLabel guiLogThreshLabel = new JLabel("Maximum Entries");
        JLabel guiThreadedLayoutLabel = new JLabel("Use Threaded Layout:");
		// Build debug panel
		JPanel guiDebugPanel = new JPanel();
		guiDebugPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "Debug Options"));
		GroupLayout guiDebugLayout = new GroupLayout(guiDebugPanel);
		guiDebugPanel.setLayout(guiDebugLayout);
		guiDebugLayout.setAutoCreateGaps(true);
		// Label and field sit side by side horizontally and share one centred row vertically; the
		// vertical group below is needed too, since GroupLayout needs both axes defined.
		guiDebugLayout.setHorizontalGroup(guiDebugLayout
				.createSequentialGroup()
				.addGroup(
						guiDebugLayout.createParallelGroup(
								GroupLayout.Alignment.LEADING).addComponent(
								guiDebugLabel))
				.addGroup(
						guiDebugLayout.createParallelGroup(
								GroupLayout.Alignment.LEADING).addComponent(
								jCBGenDebug, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)));
		//
		guiDebugLayout.setVerticalGroup(guiDebugLayout.createSequentialGroup()
				.addGroup(
						guiDebugLayout.createParallelGroup(
								GroupLayout.Alignment.CENTER).addComponent(
								guiDebugLabel).addComponent(jCBGenDebug,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)));
		//
		add(guiDebugPanel, BorderLayout.NORTH);
		// Build log panel
		JPanel guiThreshPanel = new JPanel();
		guiThreshPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "Audit Log Preview Options"));
		GroupLayout guiThreshLayout = new GroupLayout(guiThreshPanel);
		guiThreshPanel.setLayout(guiThreshLayout);
		guiThreshLayout.setAutoCreateGaps(true);
		guiThreshLayout.setHorizontalGroup(guiThreshLayout
				.createSequentialGroup()
				.addGroup(
						guiThreshLayout.createParallelGroup(
								GroupLayout.Alignment.LEADING).addComponent(
								guiLogThreshLabel))
				.addGroup(
						guiThreshLayout.createParallelGroup(
								GroupLayout.Alignment.LEADING).addComponent(
								jTFGUILogLimit, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)));
		//
		guiThreshLayout.setVerticalGroup(guiThreshLayout.createSequentialGroup()
				.addGroup(
						guiThreshLayout.createParallelGroup(
								GroupLayout.Alignment.CENTER).addComponent(
								guiLogThreshLabel).addComponent(jTFGUILogLimit,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)));
		//
		JPanel guiBTSCommPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		guiBTSCommPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "GUI to BTS communication Security"));
		guiBTSCommPanel.add(jCBGUIBTSComm);
		//
		JPanel tempUnifiedPanel = new JPanel(new BorderLayout(5, 5));
		// The log-limit panel and the TLS checkbox panel are stacked in one holder, because the
		// outer BorderLayout has only one CENTER slot and NORTH and SOUTH are used by the debug
		// and layout panels.
		tempUnifiedPanel.add(guiThreshPanel, BorderLayout.CENTER);
		tempUnifiedPanel.add(guiBTSCommPanel, BorderLayout.SOUTH);
		//
		add(tempUnifiedPanel, BorderLayout.CENTER);
        //
        // This block handles the threaded layout options.
        //
        JPanel guiThreadedPanel = new JPanel();
        guiThreadedPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "GUI Layout Options"));
        GroupLayout guiThreadedLayout = new GroupLayout(guiThreadedPanel);
        guiThreadedPanel.setLayout(guiThreadedLayout);
        guiThreadedLayout.setAutoCreateGaps(true);
        guiThreadedLayout.setHorizontalGroup(guiThreadedLayout.createSequentialGroup()
		.addGroup(guiThreadedLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(guiThreadedLayoutLabel))
		.addGroup(guiThreadedLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
				jCBThreadedLayout, GroupLayout.PREFERRED_SIZE,
                    GroupLayout.DEFAULT_SIZE,
                    GroupLayout.PREFERRED_SIZE)));
        //        
        guiThreadedLayout.setVerticalGroup(guiThreadedLayout.createSequentialGroup()
                .addGroup(guiThreadedLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(
                		guiThreadedLayoutLabel).addComponent(jCBThreadedLayout,
                		GroupLayout.PREFERRED_SIZE,
                    GroupLayout.DEFAULT_SIZE,
                    GroupLayout.PREFERRED_SIZE)));
        // Takes the SOUTH slot; the debug panel is NORTH and the combined log/TLS panel is CENTER.
        add(guiThreadedPanel, BorderLayout.SOUTH);

    }

    /**
     * Set values in all the fields
     */
    @Override
    protected void setValues() {
        // Debug Level
        String tmpString = WAVEParametersManager.getInstance().getParameter(
                "WAVE_GUI_DEBUG_LEVEL");
        // A missing parameter and an unrecognised stored value both end with the combo set to the
        // name returned for level 6.
        if (tmpString != null) {
            boolean found = false;
            for (int cnt = 0; cnt < DEBUG_LEVEL_ARR.length; cnt++) {
                // The stored value is matched against column 1 and the display name in column 0 is
                // selected; the loop does not break, so if several rows match, the last one wins.
                if (tmpString.equals(DEBUG_LEVEL_ARR[cnt][1])) {
                    jCBGenDebug.setSelectedItem(DEBUG_LEVEL_ARR[cnt][0]);
                    found = true;
                }
            }
            if (!found) {
                jCBGenDebug.setSelectedItem(WAVEDebug
                        .getDebugLevelName(6));
            }
        } else {
            jCBGenDebug.setSelectedItem(WAVEDebug
                    .getDebugLevelName(6));
        }
        // Log limits
        tmpString = WAVEParametersManager.getInstance().getParameter(
                "WAVE_GUI_LOG_TABLE_ENTRY_LIMIT");
        // When the parameter is absent the text field keeps whatever it already holds, empty right
        // after construction.
        if (tmpString != null) {
            jTFGUILogLimit.setText(tmpString);
        }
        //
        jCBGUIBTSComm.setSelected(WAVEParametersManager.getInstance().getParameterBoolean("USE_BTS_GUI_TLS_ENC"));
        boolean isThreadedLayout = WAVEParametersManager.getInstance().getParameterBoolean("PARM_THREADED_LAYOUT");
        // The combo's items are exactly "True" and "False", so the stored boolean is mapped to one
        // of those two strings.
        if (isThreadedLayout) jCBThreadedLayout.setSelectedItem("True");
        else jCBThreadedLayout.setSelectedItem("False");
    }

	@Override
	public String validatePanel() {
		String tmpStr = "";
		// check on how many log records to pull
		tmpStr = jTFGUILogLimit.getText();
		// An empty or otherwise rejected entry is reported with MANDATORY_ERROR before any numeric
		// check is made.
		if (!checkMandatory(tmpStr))
			return MANDATORY_ERROR + "Log limit";
		int value = WAVEconv.str2int(tmpStr);
		// The bounds are inclusive: "10" and "100" pass, "9" and "101" fall through to the error
		// text, and an empty string return means the panel is valid.
		if (value >= 10 && value <= 100)
			return "";

		return "Error - Invalid value \nAudit Log Preview Maximum Entries must be a number between 10 and 100";
	}

	/**
	 * Build the map of updates to be made to the parameter manager
	 */
	@Override
	public HashMap<String, String> buildChangeMap() {
		HashMap<String, String> parmUpdateMap = new HashMap<String, String>();
		String tmpString = "";
		// Debug value
		tmpString = (String) jCBGenDebug.getSelectedItem();
		for (int cnt = 0; cnt < DEBUG_LEVEL_ARR.length; cnt++) {
			// Maps the selected display name back to its column-1 value; if nothing matches, no
			// debug entry is put in the map.
			if (tmpString.equals(DEBUG_LEVEL_ARR[cnt][0])) {
				updateChangeMap(parmUpdateMap, "WAVE_GUI_DEBUG_LEVEL",
						DEBUG_LEVEL_ARR[cnt][1]);
			}
		}
		//
		tmpString = jTFGUILogLimit.getText();
		// The limit is clamped rather than rejected. Empty text becomes "100", a negative result
		// of str2int becomes "100", 5 becomes "10" and 250 becomes "100", while 42 passes through
		// as typed.
		if (tmpString.length() == 0) {
			tmpString = "100";
		} else {
			int value = WAVEconv.str2int(tmpString);
			if (value < 0)
				tmpString = "100";
			else if (value < 10)
				tmpString = "10";
			else if (value > 100)
				tmpString = "100";
		}
		updateChangeMap(parmUpdateMap, "WAVE_GUI_LOG_TABLE_ENTRY_LIMIT",
				tmpString);
		//
		boolean isTLSEnc = jCBGUIBTSComm.isSelected();
		// The checkbox is stored as "1" or "0", not as true or false.
		String newTLSEncVal = "0";
		if (isTLSEnc)
			newTLSEncVal = "1";
		updateChangeMap(parmUpdateMap, "USE_BTS_GUI_TLS_ENC", newTLSEncVal);
        // Boolean.valueOf ignores case, so the item "True" gives true and "False" gives false; the
        // result is then stored as "1" or "0", like the TLS flag.
        boolean isThreaded = Boolean.valueOf(jCBThreadedLayout.getSelectedItem().toString());
        String newThreadedVal = "0";
        if (isThreaded) newThreadedVal = "1";
        updateChangeMap(parmUpdateMap, "PARM_THREADED_LAYOUT", newThreadedVal);
        //
        return parmUpdateMap;
    }
}
