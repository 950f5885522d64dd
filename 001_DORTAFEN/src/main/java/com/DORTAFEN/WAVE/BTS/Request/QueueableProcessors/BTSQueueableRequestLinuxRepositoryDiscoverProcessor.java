/*
 * Works out which Linux distribution, version, service pack and architecture a repository holds.
 * It tries four build-file parsers in turn, using the repository's server, media location,
 * protocol and credentials from the request, and keeps the result of the first parser that reports
 * success. A parse exception moves on to the next parser, while a communication error stops the
 * search. All four values must be non-empty. They are then stored in the workunit's common request
 * data map under the same four keys that the update processor in this document reads.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.WAVECommunicationException;
import com.DORTAFEN.WAVE.BTS.Exceptions.WAVELinuxRepositoryParseException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.linuxRepository.buildParsers.LinuxRepositoryBuildFileParser;
import com.DORTAFEN.WAVE.objects.linuxRepository.buildParsers.LinuxRepositoryBuildFileParserRedHat;
import com.DORTAFEN.WAVE.objects.linuxRepository.buildParsers.LinuxRepositoryBuildFileParserSUSE10;
import com.DORTAFEN.WAVE.objects.linuxRepository.buildParsers.LinuxRepositoryBuildFileParserSUSE11;
import com.DORTAFEN.WAVE.objects.linuxRepository.buildParsers.LinuxRepositoryBuildFileParserUbuntu;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestLinuxRepositoryDiscoverProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// Each parameter is cast straight to String, so a value stored under one of these names
		// with another type fails here with a ClassCastException.
		String newRepoName = (String) getRequest().getParameterValue("repoName");
		String newRepoServerIP = (String) getRequest().getParameterValue("repoServerIP");
		String newRepoMediaLocation = (String) getRequest().getParameterValue("repoMediaLocation");
		String newRepoProtocol = (String) getRequest().getParameterValue("repoProtocol");
		String newRepoProtocolUsername = (String) getRequest().getParameterValue("repoUserName");
		String newRepoProtocolPassword = (String) getRequest().getParameterValue("repoPassword");
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Discovering Linux repository " + newRepoName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Starting from empty strings rather than null lets the length check after the loop treat
		// "no parser succeeded" and "a parser returned an empty field" the same way.
		String linuxDist = "";
		String linuxArch = "";
		String linuxVersion = "";
		String linuxSP   = "";
		
		
		// The order of these adds is the order in which parsers are tried: SUSE 10, SUSE 11, Red
		// Hat, then Ubuntu. A repository that several parsers could read is labelled by the
		// earliest one.
		List<LinuxRepositoryBuildFileParser> parserList = new ArrayList<LinuxRepositoryBuildFileParser>();
		parserList.add(new LinuxRepositoryBuildFileParserSUSE10(newRepoServerIP, newRepoMediaLocation, newRepoProtocol, newRepoProtocolUsername, newRepoProtocolPassword));
		parserList.add(new LinuxRepositoryBuildFileParserSUSE11(newRepoServerIP, newRepoMediaLocation, newRepoProtocol, newRepoProtocolUsername, newRepoProtocolPassword));
		parserList.add(new LinuxRepositoryBuildFileParserRedHat(newRepoServerIP, newRepoMediaLocation, newRepoProtocol, newRepoProtocolUsername, newRepoProtocolPassword));
		parserList.add(new LinuxRepositoryBuildFileParserUbuntu(newRepoServerIP, newRepoMediaLocation, newRepoProtocol, newRepoProtocolUsername, newRepoProtocolPassword));
		
		/* Parsers are tried in list order */
		updateProgress(30);
		
		// Integer division gives 50 / 4 = 12, so four failed parsers raise progress from 30 to 78
		// before it is set to 80 below.
		final int incPerParser = 50/parserList.size();
		
		Iterator<LinuxRepositoryBuildFileParser> parserI = parserList.iterator();
		while (parserI.hasNext()) {
			// Declared final so the anonymous output tracker can refer to it and log under the
			// class name of the parser that produced each message.
			final LinuxRepositoryBuildFileParser tmpParser = parserI.next(); 
			
			try {
				tmpParser.parseLinuxDistInfo(new ConnectionOutputTracker() {
					
					@Override
					public void updateOuput(String msg) {
						WAVECORManager.getInstance().updateCOREntryLog(
								BTSQueueableRequestLinuxRepositoryDiscoverProcessor.this.getRequest(),
								tmpParser.getClass().getName(), msg,
								WAVEDebug.DEBUG_LVL_INFORMATION);
					}
				});
				
				// A parser that returns without an exception but reports no success simply falls
				// through to the progress step and the next parser.
				if (tmpParser.wasParseSuccessful()) {
					linuxDist = tmpParser.getLinuxDistribution();
					linuxVersion = tmpParser.getLinuxVersion();
					linuxSP = tmpParser.getLinuxServicePack();
					linuxArch = tmpParser.getLinuxArchitecture();
					// The break skips this parser's progress increment; the fixed update to 80
					// after the loop covers it.
					break;
				}
				
			} catch (WAVECommunicationException e) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						"Communication error while parsing distribution. Reason is: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
				// Leaving the loop here means no later parser is tried. The four fields are still
				// empty, so the check below then fails the request.
				break;
			} catch (WAVELinuxRepositoryParseException e) {
				/* Log and try the next parser */
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						"Could not parse distribution using " + tmpParser.getName() + ". Reason is: " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
			}
			
			// Adds to the request's current progress rather than to a running total, so any other
			// progress change during parsing carries through.
			updateProgress(getRequest().getProgress() + incPerParser);
		}
		
		/* 80% progress here */
		updateProgress(80);
		
		// All four fields must be non-empty. For example, a parser that succeeds but returns an
		// empty service pack still fails the request.
		if (linuxDist.length() == 0 || linuxArch.length() == 0 || linuxVersion.length() == 0 || linuxSP.length() == 0) {
			throw new BTSExceptionRequestProcessor("Failed to identify repository contents");
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Found contents to be: " + linuxDist + " version " + linuxVersion + " Service Pack " + linuxSP + ", architecture: " + linuxArch, WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// These keys must match the ones the update processor reads from the common request data
		// map, including the "Respository_Linux_Arch" spelling.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("Repository_Linux_Distribution", linuxDist);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("Respository_Linux_Arch", linuxArch);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("Repository_Linux_Version", linuxVersion);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("Repository_Linux_SP", linuxSP);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0353I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5353E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error parameters are the repository name, or "Unknown", followed by the failure
		// reason.
		LinkedList<String> parmList = buildAuditParameters();
		
		if (parmList != null) {
			parmList.add(reason);
		}
		
		return parmList;
	}
	
	/**
	 * Returns a new one-element list each time, so callers can append to it. An empty or absent
	 * repoName parameter becomes "Unknown".
	 */
	private LinkedList<String> buildAuditParameters() {
		LinkedList<String> parmList = new LinkedList<String>();
		
		String repoName = (String) getRequest().getParameterValue("repoName");
		if (repoName == null || repoName.length() == 0) {
			parmList.add("Unknown");
		} else {
			parmList.add(repoName);
		}
		return parmList;
	}

}
