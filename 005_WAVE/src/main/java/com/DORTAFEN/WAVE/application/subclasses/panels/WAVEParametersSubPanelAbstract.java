package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

import javax.swing.JPanel;

/**
 * Base for one tab of the parameters window. initialize builds the components, setValues loads
 * them, validatePanel checks them and buildChangeMap reports the edits.
 */
public abstract class WAVEParametersSubPanelAbstract extends JPanel {
	private static final long serialVersionUID = 1L;
	//text that gets printed when user fails to comply 
	protected static String MANDATORY_ERROR = "Error - missing mandatory parameters - ";
	protected static String VALIDATION_ERROR = "Error - parameters validation - ";
	protected static final int BORDER_GAP = 10;
	
	//An array of the debug levels usable by the parameter window.
	protected static final String[][] DEBUG_LEVEL_ARR = 
		{
		{WAVEDebug.getDebugLevelName(1),Integer.toString(1)},
		{WAVEDebug.getDebugLevelName(3),Integer.toString(3)},
		{WAVEDebug.getDebugLevelName(5),Integer.toString(5)},
		{WAVEDebug.getDebugLevelName(6),Integer.toString(6)},
		{WAVEDebug.getDebugLevelName(7),Integer.toString(7)},
		{WAVEDebug.getDebugLevelName(9),Integer.toString(9)}
		};
	
	/** name of the panel as it is displayed in the WAVE MainFrame panel **/
	private String panelName;

	/** When the user clicks the Ok/Apply button - the code will call this method to verify the contents */
	public abstract String validatePanel();
	/** Used to build the changed parameters if the user did not cancel **/
	public abstract HashMap<String, String> buildChangeMap(); 
	/** creates the panels needed components and geometry and adds items **/
	protected abstract void initialize();

	/**
	 * The attention-required subclass calls this right after initialize(), so its components
	 * already exist when this runs.
	 */
	protected abstract void setValues();
	

	/** 
	 * 
	 * @param name as the title for the panel 
	 * 
	 * 
	 **/
	protected WAVEParametersSubPanelAbstract(String name) {
		setPanelName(name);
		
	}
	
	public String getPanelName() {
		return panelName;
	}

	protected void setPanelName(String name) {
		this.panelName = name;
	}
	
	///////////////////////////////////////////////////////////////////////////
	//Common parameter evaluation methods
	protected boolean checkMandatory(String input){
		// Both null and whitespace-only input count as missing.
		if (input == null)return false;
		if (input.trim().length() == 0)return false;
		return true;
	}

	protected boolean checkParamisValid(String input){
		int validInput  = WAVEconv.str2int(input);
		// Both 0 and -1 from str2int are rejected, so zero is not a valid value here.
		if (validInput == 0 || validInput == -1){
			return false;
		}
		return true;
	}

	protected boolean checkParamisNumber(String input){
		int validInput  = WAVEconv.str2int(input);
		// Zero and any positive value pass; any negative result fails.
		if (validInput > -1){
			return true;
		}
		return false;
	}

	
	protected boolean checkValues(String defStr,String maxStr){
		//check the defaults and the maximum
		int defaults  = WAVEconv.str2int(defStr);
		int max = WAVEconv.str2int(maxStr);
		
		//Make sure the numbers are good
		if (defaults == -1 || max == -1)return false;
			
		//check that the max is not smaller than the default
		if (defaults > max){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true only when the trimmed value differs from the stored one. newValue must not be
	 * null. An unset parameter compares as "", so blank input for it adds nothing. The stored
	 * value is not trimmed before the comparison.
	 */
	protected boolean updateChangeMap(HashMap<String, String> changeMap, String tmpParm, String newValue) {
		String tmpValue = newValue.trim();
		String waveParm = WAVEParametersManager.getInstance().getParameter(tmpParm);
		if(waveParm == null) waveParm = "";
		
		if (!tmpValue.equals(waveParm)) {
			changeMap.put(tmpParm,tmpValue);
			return true;
		}
		return false;
	}
}
