package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

/******************************************************************************//**
* This abstract class is the base class to all statistics manipulation commands.
* It handles all general steps in statistics processing.
*********************************************************************************/
public abstract class BTSAdministrativeRequestStatisticsAbstractProcessor extends BTSAdministrativeRequestProcessor {
	/**
	 * Subclasses set this before the success audit is built. It only decides the order of the
	 * On/Off pair. The temporary-ignore processor stores its state here as well.
	 */
	protected boolean isPermIgnored;
	/**
	 * Stays null when the ID is rejected or unknown. The audit parameters then fall back to "N/A".
	 */
	protected  RequestStatisticsDescriptor currStatDesc = null;
	protected long statID;

	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		/*statID is common for all statistics commands and is thus parsed here*/
		statID = Long.parseLong((String)getRequest().getParameterValue("StatID"));
		// Long.parseLong has already thrown NumberFormatException for a missing or non-numeric ID.
		// Only negative values reach this check.
		if (statID < 0) {
			throw (new BTSExceptionRequestProcessor("Error parsing statistics ID to permanent ignore."));
		}
		/*obtain this statistic descriptor*/
		currStatDesc = BTSStatisticsManager.getInstance().getStatDescriptor(statID);
		// An unknown ID stops processing before processSpecificAction runs. Subclasses may
		// therefore assume currStatDesc is set.
		if (currStatDesc == null) {
			throw (new BTSExceptionRequestProcessor("Error obtaining statistics descriptions."));
		}
		/*in extending classes this will do the specific processing*/
		processSpecificAction();
	}

	/**************************************************************//**
	 * This abstract method is implemented in extending classes to do the
	 * specific logic
	 *****************************************************************/
	protected abstract void processSpecificAction() throws BTSExceptionRequestProcessor;

	/**
	 * This method is identical in all extending classes
	 */
	@Override
	protected final String getSystemForAuditMessage() {
		return "N/A";
	}

	/**
	 * This method is implemented in concrete classes with their own message codes.
	 */
	@Override
	protected abstract String getAuditSuccessCode();

	/**
	 * This method is implemented in concrete classes with their own message codes.
	 */
	@Override
	protected abstract String getAuditErrorCode();

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters are the request type, the request parameters, then the reason. For
		// example, three entries in that order.
		LinkedList<String> parms = buildAuditParms();
		parms.add(reason);
		return (parms);
	}

	/*********************************************************************************************//**
	 * This method is common for the success code of state setting commands -
	 * permIgnore and temIgnore. The difference between the concrete methods
	 * is only in the parameters and message code constant.
	 * Absent parameter are overridden by concrete classes.
	 * NOTE: The order of the paramters is immaterial to the processing and
	 * depends on the text design in the message property file.
	 *************************************************************************************************/
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		LinkedList<String> parms = buildAuditParms();
		// true yields "Off","On" and false yields "On","Off". The positions must match the message
		// text.
		if (isPermIgnored == true) {
			parms.add("Off");
			parms.add("On");
		} else {
			parms.add("On");
			parms.add("Off");
		}
		return (parms);
	}

	/**
	 * Always yields two entries: the readable request type and request parameters. When no
	 * descriptor was found, both are "N/A".
	 */
	protected LinkedList<String> buildAuditParms() {
		if (currStatDesc != null) {
			return (WAVEstr.convertStringsToLinkedList(new String[]{WAVEconv.convertBTSRequestTypeToHumanReadable(currStatDesc.getReqStatType()),
				WAVEconv.convertBTSRequestParametersToHumanReadable(currStatDesc.getReqStatParms())}));
		} else {
			return (WAVEstr.convertStringsToLinkedList(new String[]{"N/A", "N/A"}));
		}
	}
}
