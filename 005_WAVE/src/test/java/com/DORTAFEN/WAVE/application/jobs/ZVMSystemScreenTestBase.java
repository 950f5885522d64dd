/*
 * Before the subclass's session starts, a second BTS connection, logged in as a freshly added
 * user, submits workunits one at a time. Each is waited on until the server stores it as ended.
 * They add a managed entity, a CPC and the system row, then run one multi-step auto-detect
 * workunit that creates four device pools, associates them and sets the system Active. Only then
 * is the GUI session started and logged in. After the class the same connection suspends and
 * deletes whatever of these the tables still hold, and it is disconnected in a finally block.
 */
package com.DORTAFEN.WAVE.application.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Client.BTSConnection;
import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Messages.BTSAcknowledge;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.*;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.BTSMsgDescHandlers.BTSMessageDescriptorHandlerAck;
import com.DORTAFEN.WAVE.versionInfo.CommonsBuildStringGen;
import com.ibm.wave.verification.VerificationResponse;

import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * The screen tests that need guests: before the session loads, a second client of the server defines
 * ZVMSYS1 against the z/VM stand-in with the work units the CPC, system and auto-detect frames
 * submit (as 001's ZVMSystemJobsTest does), so that the session loads the system and its guests;
 * after the class that client deletes them again through the server's own delete requests.
 */
public abstract class ZVMSystemScreenTestBase extends JobScreenTestBase {

	protected static final String SYSTEM = "ZVMSYS1";
	private static final String CPC = "GUICPC", POOL = "GUIPOOL";
	/**
	 * Each type gives one pool named POOL plus the type, such as GUIPOOLDASD; the cleanup finds
	 * all four by the POOL prefix.
	 */
	private static final String[] POOL_TYPES = { "DASD", "OSA", "HIPER", "FCP" };
	/**
	 * This stays null until start connects it, and is set back to null by deleteSystem, whose
	 * early return relies on that.
	 */
	private static BTSConnection admin;
	private static String adminName;
	/**
	 * A counter appended to the user name so each submitted workunit gets its own first
	 * constructor argument, such as name.0, then name.1; it is never reset.
	 */
	private static int ids;

	/** Hides JobScreenTestBase.start: the system is defined before the session starts loading. */
	@BeforeClass
	public static void start() throws Exception {
		adminName = addUser("zvm", false);
		startServer();
		BTSClient client = new BTSClient();
		client.setType("GUI");
		client.setConnectedFromIP("127.0.0.1");
		client.setWAVEUserName(adminName);
		client.setWAVEUserPassword(PASSWORD, false);
		client.setVersion(CommonsBuildStringGen.getMajorVersion());
		admin = new BTSConnection(client);
		// Both connect and a login result of 0 are required before any workunit is submitted.
		assertTrue(admin.connect(port));
		assertEquals(0, admin.initConnection().getLoginResult());
		// the client's own acknowledgement handler releases the submitter
		admin.addBTSOutputListener(BTSAcknowledge.class, new BTSOutputListener() {
			@Override
			public void printOutput(BTSMessageDescriptor output) {
				new BTSMessageDescriptorHandlerAck().processMessageDesc(output);
			}
		});

		run("Add New Managed Entity", w -> new BTSQueueableRequestManagedEntityAdd(SYSTEM, "z/VM", "stand-in system", w));
		run("Add new CPC", w -> new BTSQueueableRequestCPCAdd(CPC, "2964 z13", "0ABC1D", "stand-in CPC", w));
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The array alternates column names and values and is folded into the map below. The four
		// New_Dev_Pool columns start as null, and the auto-detect workunit fills them later.
		Object[] values = { "VM_System_Name", SYSTEM, "VM_system_Description", "z/VM stand-in", "VM_System_HOSTNAME", "localhost",
				"VM_System_IP", "127.0.0.1", "VM_System_IPv6", "", "VM_System_Status", "Suspend", "VM_System_Type", zVMsystem.TYPE_TEST,
				"VM_System_Version", "VM64", "VM_CPC_ID", CPC, "VM_System_CPU_Serial", "0ABC1D", "VM_System_CLC_Server_IP_Address", "127.0.0.1",
				"VM_System_CLC_Server_Port", "1952", "VM_System_API_Port", "44444", "VM_System_DASD_Dummy_Region_Name", "",
				"VM_System_DASD_Dummy_Region_VOLID", "", "VM_System_DIRMAINT_Read_Pass", zVMsystem.DIRECTORY_MANAGER_DIRMAINT,
				"VM_System_Arch", "64", "VM_System_Locker", "", "VM_System_Ian", "", "VM_System_IPL_Time", "", "VM_System_AUTOLOG_Name", "",
				"VM_System_AUTOLOG_Pass", "", "VM_System_Short_Service_Machine", "WAVEWRKS", "VM_System_Long_Service_Machine", "WAVEWRKL",
				"VM_System_CSC_Service_Machine", "WAVEWRKC", "VM_System_Performance_Machine", "", "VM_System_NFS_Server_Name", "WAVESERV",
				"VM_System_3270_Port", "23", "VM_System_3270_Tunnel", "0", "VM_System_VM_Name", "", "VM_System_EDEV_Range_Low", "",
				"VM_System_EDEV_Range_High", "", "VM_System_Dir_ID", null, "VM_System_New_Dev_Pool_DASD", null, "VM_System_New_Dev_Pool_OSA", null,
				"VM_System_New_Dev_Pool_HIPER", null, "VM_System_New_Dev_Pool_FCP", null, "VM_System_Service_Level", 1701, "VM_System_CPU_no", 4,
				"VM_System_Machine_ID", 0, "VM_System_Service_Machine_Logonby_Access", false, "isTLSEnc", false };
		// The loop steps by two: values[i] is the key and values[i + 1] its value, so the array
		// must have an even length.
		for (int i = 0; i < values.length; i += 2)
			map.put((String) values[i], values[i + 1]);
		run("Create new z/VM system", w -> new BTSQueueableRequestSystemCreate(SYSTEM, map, w));

		// the auto-detect wizard's work unit (new device pools, no service-machine actions)
		BTSWorkunit wu = new BTSWorkunit(adminName + "." + ids++, "Auto-detect z/VM System");
		wu.setContinueOnFaliure(false);
		wu.addRequest(new BTSQueueableRequestSystemUpdate(SYSTEM, status("Autodetect"), wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestSystemUpdateTVPAPICreds(SYSTEM, "WAVEADM", "wavepw1", wu));
		// Collects the pool name for each column, such as VM_System_New_Dev_Pool_OSA mapped to
		// GUIPOOLOSA, for the system update that follows the loop.
		HashMap<String, Object> pools = new HashMap<String, Object>();
		for (String type : POOL_TYPES) {
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestDevicePoolAdd(POOL + type, type, "New Device Pool for " + type + " devices for z/VM System " + SYSTEM, "", wu));
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestDevicePoolAssocSystem(POOL + type, SYSTEM, wu));
			pools.put("VM_System_New_Dev_Pool_" + type, POOL + type);
		}
		// After the pools, the steps are: store the pool names on the system, verify the directory
		// manager and the configuration, assign the directory, run the four update requests, set
		// Active and activate the schedule.
		BTSRequest[] steps = { new BTSQueueableRequestSystemUpdate(SYSTEM, pools, wu), new BTSQueueableRequestSystemVerifyDirectoryManager(SYSTEM, wu),
				new BTSQueueableRequestSystemVerifyConfiguration(SYSTEM, wu), new BTSQueueableRequestDirectoryAssignzVMSystem(SYSTEM, wu),
				new BTSQueueableRequestUpdateUsers("-99", SYSTEM, wu), new BTSQueueableRequestUpdateNetwork("-99", SYSTEM, wu),
				new BTSQueueableRequestUpdatePrototypes("-99", SYSTEM, wu), new BTSQueueableRequestUpdateDASD(-99, SYSTEM, wu),
				new BTSQueueableRequestSystemUpdate(SYSTEM, status("Active"), wu), new BTSQueueableRequestSystemAutodetectActivateSchedule(SYSTEM, wu) };
		for (BTSRequest step : steps) {
			wu.nextStep();
			wu.addRequest(step);
		}
		wu.nextStep();
		wu.addFinalRequest(new BTSQueueableRequestSystemAutodetectFinalRequest(SYSTEM, wu));
		// The whole auto-detect workunit has to end Done before the GUI session starts, so the
		// session loads a complete system.
		submitAndWait(wu);

		logIn(startSession(), user, PASSWORD);
		waitForSessionLoaded();
	}

	/**
	 * Wraps a single status column in a map, the form the system update request takes.
	 */
	private static HashMap<String, Object> status(String status) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("VM_System_Status", status);
		return map;
	}

	/**
	 * Builds a one-request workunit. The function receives the new workunit so the request can be
	 * built against it, and the workunit is then submitted and waited on.
	 */
	private static void run(String name, Function<BTSWorkunit, BTSRequest> request) throws Exception {
		BTSWorkunit wu = new BTSWorkunit(adminName + "." + ids++, name);
		wu.addRequest(request.apply(wu));
		submitAndWait(wu);
	}

	/** Submits a work unit on the second client, checks that it is verified and waits until the server stored it as done. */
	private static void submitAndWait(BTSWorkunit wu) throws Exception {
		// The verification answer must have RC 0. It carries the server-side workunit ID, which
		// the polling below uses.
		UnifiedExternalReturnObject<VerificationResponse> ack = admin.submitWorkunit(wu);
		assertEquals("verification of " + wu.getName(), 0, ack.getRC());
		String id = ack.getReturnData().getWorkunitID();
		// Polls until the stored status is Done or Error and returns it. An Error ends the wait
		// early and then fails the comparison with STATUS_DONE.
		assertEquals(wu.getName(), BTSWorkunit.STATUS_DONE, waitFor(wu.getName() + " ended", 60, () -> {
			List<String> status = query("SELECT Workunit_Status FROM BTS_Workunit_Table WHERE Workunit_ID = ?", id);
			return status.contains("Done") || status.contains("Error") ? status.get(0) : null;
		}));
	}

	/**
	 * Logs the session off (a system leaves Active only while no other user is logged in), then
	 * suspends and deletes the system, its managed entity, device pools and CPC while the server still runs.
	 */
	@AfterClass
	public static void deleteSystem() throws Exception {
		// start may have failed before the connection existed, and then there is nothing to undo.
		if (admin == null)
			return;
		try {
			// Clearing the current user and disconnecting the GUI's own connection ends the
			// session. The wait then polls until the session's login lock row is gone from
			// WAVE_WRS_Table.
			WAVEvariables.getInstance().setCurrWAVEUser(null);
			WAVEBTSConnectionManager.getInstance().disconnect();
			waitFor("session logged off", () -> query("SELECT Resource FROM WAVE_WRS_Table WHERE Resource = ?", "LOGIN_ENQ_FOR_GUI" + user).isEmpty() ? Boolean.TRUE : null);
			// Each delete runs only if its row still exists, so a start that failed halfway is
			// still undone as far as it got. The system is set to Suspend before it is deleted.
			if (!query("SELECT VM_System_Name FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM).isEmpty()) {
				run("Update z/VM system", w -> new BTSQueueableRequestSystemUpdate(SYSTEM, status("Suspend"), w));
				run("Delete z/VM system", w -> new BTSQueueableRequestSystemDelete(SYSTEM, w));
			}
			for (String entity : query("SELECT Entity_ID FROM WAVE_Managed_Entity_Table WHERE Entity_Name = ?", SYSTEM))
				run("Remove managed entity", w -> new BTSQueueableRequestManagedEntityRemove(entity, SYSTEM, w));
			// The prefix query matches the pools of all four types.
			for (String pool : query("SELECT Device_Pool_ID FROM zVM_Device_Pool_Table WHERE Device_Pool_ID LIKE ?", POOL + "%"))
				run("Remove device pool", w -> new BTSQueueableRequestDevicePoolRemove(pool, w));
			if (!query("SELECT VM_CPC_ID FROM VM_CPC_Table WHERE VM_CPC_ID = ?", CPC).isEmpty())
				run("Delete CPC", w -> new BTSQueueableRequestCPCDelete(CPC, w));
		} finally {
			// This runs even if a cleanup workunit fails. Nulling the field makes any later call
			// return at once.
			admin.disconnect();
			admin = null;
		}
	}
}
