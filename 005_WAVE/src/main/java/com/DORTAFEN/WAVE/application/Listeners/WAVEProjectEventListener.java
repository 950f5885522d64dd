/*
 * Routes project lifecycle events down two independent paths. The fire methods pass the project to
 * the WAVEEventManager singleton for in-process listeners. The send methods notify the BTS
 * instead. Each send method builds one administrator-type workunit holding a single notify
 * request, tagged "WAVEProject" with the project name, and submits it through the
 * WAVEBTSConnectionManager singleton. No state is kept between calls, so callers pick which path
 * to invoke and in what order.
 */
package com.DORTAFEN.WAVE.application.Listeners;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestNotifyProjAdded;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestNotifyProjChanged;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestNotifyProjRemoved;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEProjectEventInterface;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class WAVEProjectEventListener implements WAVEProjectEventInterface {

	@Override
	public void fireProjectAdded(WAVEProject proj) {

		WAVEEventManager.getInstance().fireWAVEProjectAddEvent(proj);
		
	}

	@Override
	public void fireProjectChanged(WAVEProject proj) {

		WAVEEventManager.getInstance().fireWAVEProjectUpdatedEvent(proj);
		
	}
	
	@Override
	public void fireProjectDeleted(WAVEProject proj) {

		WAVEEventManager.getInstance().fireWAVEProjectDeleteEvent(proj);
		
	}

	@Override
	public void sendProjectAddedToBTS(WAVEProject proj) {

		// The project name is read for the description and again for the request, so a null proj
		// throws a NullPointerException before anything is submitted. Each workunit gets a fresh
		// client ID from the connection manager.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Project added " + proj.getName());
		// The type is set before the request is added and the workunit is handed to
		// submitWorkunit.
		workunit.setWorkunitTypeAdministrator();
		BTSAdministrativeRequestNotifyProjAdded request = new BTSAdministrativeRequestNotifyProjAdded("WAVEProject", proj.getName(), workunit);
		workunit.addRequest(request);
		// The result of submitWorkunit isn't read here, so this method gives its caller no
		// outcome.
		WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		
	}

	@Override
	public void sendProjectChangedToBTS(WAVEProject proj) {

		// Same sequence as sendProjectAddedToBTS; only the description text and the request class
		// differ.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Project changed " + proj.getName());
		workunit.setWorkunitTypeAdministrator();
		BTSAdministrativeRequestNotifyProjChanged request = new BTSAdministrativeRequestNotifyProjChanged("WAVEProject", proj.getName(), workunit);
		workunit.addRequest(request);
		WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		
	}

	@Override
	public void sendProjectRemovedToBTS(WAVEProject proj) {

		// Same sequence again, using the removal request class.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Project removed " + proj.getName());
		workunit.setWorkunitTypeAdministrator();
		BTSAdministrativeRequestNotifyProjRemoved request = new BTSAdministrativeRequestNotifyProjRemoved("WAVEProject", proj.getName(), workunit);
		workunit.addRequest(request);
		WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		
	}


	
}
