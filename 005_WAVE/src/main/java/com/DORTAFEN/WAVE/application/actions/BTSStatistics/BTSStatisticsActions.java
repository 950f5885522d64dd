/*
 * Static factories that build Swing actions over a list of BTS request-statistics descriptors.
 * Three of them, when fired, build one administrator-type workunit, add requests for the
 * descriptors (reset, temporary-ignore toggle or permanent-ignore toggle) and compose a text line
 * for each descriptor describing the change. They then submit the workunit and report the result
 * through the application. The fourth opens a frame for cleaning workunits tied to the selected
 * descriptors. Each action captures the list it was given and reads it only when fired.
 */
package com.DORTAFEN.WAVE.application.actions.BTSStatistics;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestStatisticsPermIgnore;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestStatisticsReset;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestStatisticsTempIgnore;
import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.BTSMultipleTask.CleanWaveWorkunitsMultipleTaskFrame;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014, 2016.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems")
public final class BTSStatisticsActions {

	/**
	 * Every descriptor yields one reset request keyed by its statistics ID. An empty list adds no
	 * requests but still reaches submitWorkunit.
	 */
	public static AbstractAction getResetStatsAction(final List<RequestStatisticsDescriptor> descList) {
		AbstractAction resetAct = new AbstractAction("Reset Statistics") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Reset Statistics");
				workunit.setWorkunitTypeAdministrator();

				Iterator<RequestStatisticsDescriptor> descIt = descList.iterator();
				// Builds one sentence per descriptor. For types A and B, where only B has
				// parameters p, the text is: Statistics for Request "A" were reset., a newline,
				// then Statistics for Request "B" with parameters p were reset.
				StringBuffer detailedMessage = new StringBuffer();
				while (descIt.hasNext()) {
					RequestStatisticsDescriptor desc = descIt.next();
					long tempStatID = desc.getReqStatID();

					BTSAdministrativeRequestStatisticsReset request = new BTSAdministrativeRequestStatisticsReset(workunit,
							tempStatID);

					workunit.addRequest(request);

					String parmsHuman = WAVEconv.convertBTSRequestParametersToHumanReadable(desc.getReqStatParms());
					String reqHuman = WAVEconv.convertBTSRequestTypeToHumanReadable(desc.getReqStatType());
					detailedMessage.append("Statistics for Request \"" + reqHuman + "\"");
					// An empty or whitespace-only parameter string leaves out the parameters
					// clause. Here the parameters are appended unquoted, unlike in the two ignore
					// actions.
					if (parmsHuman.trim().length() != 0) {
						detailedMessage.append(" with parameters " + parmsHuman);
					}

					detailedMessage.append(" were reset.");
					// Testing hasNext after taking the current element keeps a trailing newline
					// off the last line.
					if (descIt.hasNext())
						detailedMessage.append("\n");

				}

				UnifiedExternalReturnObject<VerificationResponse> subRet = 
						WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}

		};
		
		return resetAct;
	}

	/**
	 * Builds the temporary-ignore toggle. Descriptors that are already permanently ignored get no
	 * request, and the workunit is submitted only if at least one request was added.
	 */
	public static AbstractAction getIgnoreStatsTempAction(final List<RequestStatisticsDescriptor> descList) {
		AbstractAction ignoreAct = new AbstractAction("Toggle \"Ignore Until Next Error Occurs\"") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Temporarily Ignore Statistics");
				workunit.setWorkunitTypeAdministrator();

				Iterator<RequestStatisticsDescriptor> descIt = descList.iterator();
				StringBuffer detailedMessage = new StringBuffer();
				
				// Counts the requests actually added, and this count decides between submitting
				// and warning, because permanently ignored descriptors add none.
				int reqGenerated = 0;
				while (descIt.hasNext()) {
					RequestStatisticsDescriptor desc = descIt.next();
					long tempStatID = desc.getReqStatID();
					boolean status = desc.isReqStatTemporarilyIgnored();
					
					String parmsHuman = WAVEconv.convertBTSRequestParametersToHumanReadable(desc.getReqStatParms());
					String reqHuman = WAVEconv.convertBTSRequestTypeToHumanReadable(desc.getReqStatType());

					// Each eligible descriptor asks for the opposite of its current temporary
					// state. A descriptor whose temporary flag is true gets a request carrying
					// false, and its text says it will not be ignored.
					if (desc.isReqStatPermanentlyIgnored() == false) {
						BTSAdministrativeRequestStatisticsTempIgnore request = new BTSAdministrativeRequestStatisticsTempIgnore(workunit,
								tempStatID, !status);
						
						++reqGenerated;

						detailedMessage.append("Errors statistics for Request \"" + reqHuman + "\"");
						if (parmsHuman.trim().length() != 0) {
							detailedMessage.append(" with parameters \"" + parmsHuman + "\"");
						}

						if (status == false) {
							detailedMessage.append(" will be ignored until the request will result in error.");
						} else {
							detailedMessage.append(" will not be ignored.");
						}

						workunit.addRequest(request);
					} else {
						// A permanently ignored descriptor adds no request and leaves reqGenerated
						// unchanged. The text only explains which toggle was skipped, worded by
						// the current temporary state.
						if (status == false) {
							detailedMessage.append("A request to ignore errors for Request \"" + reqHuman + "\"");
							
							if (parmsHuman.trim().length() != 0) {
								detailedMessage.append(" with parameters \"" + parmsHuman + "\"");
							}
							
							detailedMessage.append(" will not be generated because it is already permanently ignored.");							
						} else {
							detailedMessage.append("A request to remove temporary ignore errors status for Request \"" + reqHuman + "\"");
							if (parmsHuman.trim().length() != 0) {
								detailedMessage.append(" with parameters \"" + parmsHuman + "\"");
							}
							
							detailedMessage.append(" will not be generated because it is permanently ignored.");														
						}
					}

					if (descIt.hasNext())
						detailedMessage.append("\n");

				}

				// With three selected descriptors, all permanently ignored, reqGenerated stays 0,
				// so nothing is submitted and the plural warning appears. If one of them is not
				// permanently ignored, the workunit is submitted with that single request.
				if (reqGenerated > 0) {
					UnifiedExternalReturnObject<VerificationResponse> subRet = 
							WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
				else {
					String message;
					// The wording depends on the list size, not on how many descriptors were
					// skipped, so an empty list gets the singular message.
					if (descList.size() > 1)
						message = "A request was not submitted to BTS.\nAll selected requests are permanently ignored.";
					else
						message = "A request was not submitted to BTS.\nSelected request is permanently ignored.";
					// A null parent lets JOptionPane use its default frame for this warning.
					JOptionPane.showMessageDialog(null, message, "Request Not Submitted to BTS", JOptionPane.WARNING_MESSAGE);
				}
			}

		};
		
		return ignoreAct;
	}

	/**
	 * Builds the permanent-ignore toggle. Unlike the temporary toggle, every descriptor gets a
	 * request, whatever its temporary state.
	 */
	public static AbstractAction getIgnoreStatsPermAction(final List<RequestStatisticsDescriptor> descList) {
		AbstractAction ignoreAct = new AbstractAction("Toggle \"Ignore Permanently\"") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Permanently Ignore Statistics");
				workunit.setWorkunitTypeAdministrator();

				StringBuffer detailedMessage = new StringBuffer();
				
				Iterator<RequestStatisticsDescriptor> descIt = descList.iterator();
				while (descIt.hasNext()) {
					RequestStatisticsDescriptor desc = descIt.next();
					long tempStatID = desc.getReqStatID();
					boolean status = desc.isReqStatPermanentlyIgnored();
					// The request carries the inverse of the current permanent flag: false becomes
					// a request to ignore permanently, and true becomes a request to stop
					// ignoring.
					BTSAdministrativeRequestStatisticsPermIgnore request = new BTSAdministrativeRequestStatisticsPermIgnore(workunit,
							tempStatID, !status);

					String parmsHuman = WAVEconv.convertBTSRequestParametersToHumanReadable(desc.getReqStatParms());
					String reqHuman = WAVEconv.convertBTSRequestTypeToHumanReadable(desc.getReqStatType());				
	
					if (status == false) {
						detailedMessage.append("Errors statistics for Request \"" + reqHuman + "\"");
						if (parmsHuman.trim().length() != 0) {
							detailedMessage.append(" with parameters \"" + parmsHuman + "\"");
						}
						
						detailedMessage.append(" will be ignored permanently.");
						
						// Only the text reflects the temporary flag; the request is the same
						// whether or not the descriptor is temporarily ignored.
						if (desc.isReqStatTemporarilyIgnored())
							detailedMessage.append(" This will override the current temporary ignore status for this request.");
						
					} else {
						detailedMessage.append("Errors statistics for Request \"" + reqHuman + "\"");
						if (parmsHuman.trim().length()!= 0) {
							detailedMessage.append(" with parameters \"" + parmsHuman + "\"");
						}
						
						detailedMessage.append(" will not be ignored.");					
					} 
					
					workunit.addRequest(request);
					
					if (descIt.hasNext())
						detailedMessage.append("\n");

				}

				// As with reset, an empty list submits a workunit with no requests added.
				UnifiedExternalReturnObject<VerificationResponse> subRet = 
						WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}

		};
		
		return ignoreAct;
	}

	/**
	 * Unlike the other factories, this one sends nothing to BTS itself; when fired, it hands the
	 * selected descriptors to a frame.
	 */
	public static AbstractAction deleteWorkunitsAction(final List<RequestStatisticsDescriptor> selectedDescs) {

		AbstractAction cleanWorkunits = new AbstractAction("Clean Workunits For Stats") {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				try {
					CleanWaveWorkunitsMultipleTaskFrame frm = new CleanWaveWorkunitsMultipleTaskFrame(selectedDescs);
					frm.showFrame();
				} catch (Throwable t) {
					WAVEapplication.getInstance().printThrowableMessage("Error showing Clean Workunits panel",
							"General Error has occurred", t);
				}

			}
		};

		return cleanWorkunits;
	}
	
}
