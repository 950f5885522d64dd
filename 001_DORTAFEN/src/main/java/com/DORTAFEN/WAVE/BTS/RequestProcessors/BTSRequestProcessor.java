package com.DORTAFEN.WAVE.BTS.RequestProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientEndedMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientErrorMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientStartedMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.utils.WAVEuserSecurity;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.getLoginCredentialsInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuestFactory;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRV;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRVFactory;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMUserCredentials;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsPrvKey;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Encapsulates a functional unit of BTS processing
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class BTSRequestProcessor {
	
	/**
	 * The BTS Request associated with this processor
	 */
	BTSRequest currRequest;	
	
	/**
	 * Locks taken or adopted while process() runs. They are released at the end of runProcessor,
	 * unless the workunit has registered them.
	 */
	List<String> volatileENQList = new ArrayList<String>();
	
	/**
	 * Constant return code for when an object was not found
	 */
	public static final int RC_VSWITCH_NOT_FOUND=2783;
	
	public static final String MSG_SYS_NOT_FOUND="z/VM System %s could not be found";
	public static final String MSG_SYS_NOT_VALID="z/VM System %s is not reachable or shutting down";
	public static final String MSG_GUEST_IS_LOCK="Action aborted, z/VM guest: %s is locked";
	public static final String ERR_MESSAGE_CONNECT_TO_NATIVE_VLAN="Connecting to the native VLAN ID is not allowed";
	
	public static final String STR_TWO_QUALIFIER_ID="%s.%s";
	public static final String STR_SPACE=" ";
	public static final String STR_NEWLINE="\n";
	public static final String STR_DASH="-";
	public static final String STR_PERCENT="%";
	public static final String STR_COLON=":";
	public static final String STR_ASTERISK="*";
	public static final String STR_EMPTY="";
		
	/**
	 * SRF reply codes: 0 is OK, 4 a warning, 8 an error, 16 an exception thrown by the processor.
	 * RS 999 marks a general reason.
	 */
	public static final int SRF_ERROR_RC=8;
	public static final int SRF_WARNING_RC=4;
	public static final int SRF_GENERAL_OK=0;
	public static final int SRF_ERROR_THROWN_RC=16;
	public static final int SRF_GENERAL_RS=999;

	public static final Object lockObj=new Object();
	
	/**
	 * Handles the COR entry logging for the current request
	 */
	protected CORHandler currentCORHandler;

	
	/**
	 * Sets this Request Processor's Request to [request]
	 * @param request the Request
	 */
	public void setRequest(BTSRequest request){
		// Forgets the volatile locks of the previous request, so they are not released on behalf
		// of this one.
		volatileENQList.clear();
		currRequest=request;
		
		// Queueable requests log into their own COR entries, other requests log into the system
		// COR entry. runProcessor depends on this handler having been set here.
		if(request instanceof BTSQueueableRequest){
			currentCORHandler=new QueueableCORHandler();
		}
		else{
			currentCORHandler=new DefaultCORHandler();
		}
	}

	/**
	 * Returns this Request Processor's Request 
	 * @return the Request
	 */
	public BTSRequest getRequest(){
		return currRequest;
	}
	
	/**
	 * Releases the volatile ENQs and, if [didENQ], the ENQs of this request
	 * 
	 */
	public void performDEQsForRequest(boolean didENQ){
		
		// Volatile locks that the workunit has registered as its own are left held. They outlive
		// this request.
		Iterator<String> voltileI=volatileENQList.iterator();
		while(voltileI.hasNext()){		
			String tmpENQ=voltileI.next();
			if(getRequest().getBTSWorkunit().isEnqRegistered(tmpENQ)){
				continue;
			}
			
			currentCORHandler.updateLogCOREntry("Performing volatile DEQs for Request...", WAVEDebug.DEBUG_LVL_INFORMATION);
			WRS.getInstance().DEQ(tmpENQ, getRequest().getBTSWorkunit().getClient().getWAVEUserName(), getRequest().getBTSWorkunit().getClient().getType());
		}		

		// The request's declared locks were only taken if performInitialENQsForRequest returned
		// true. Releasing them otherwise could free locks held by another request.
		if (!didENQ){
			return;
		}
		
		List<String> enqList=getRequest().getRequestENQs();
		if(enqList!=null){
			
			currentCORHandler.updateLogCOREntry("Performing DEQs for Request...", WAVEDebug.DEBUG_LVL_INFORMATION);
			Iterator<String> enqI=enqList.iterator();
			while(enqI.hasNext()){
				String tmpENQName=enqI.next();

				currentCORHandler.updateLogCOREntry("Attempting DEQ "+ tmpENQName, WAVEDebug.DEBUG_LVL_DEBUG);

				WRS.getInstance().DEQ(tmpENQName, getRequest().getBTSWorkunit().getClient().getWAVEUserName(), getRequest().getBTSWorkunit().getClient().getType());
			}
		}
	}
	
	/**
	 * Adopts a lock that is already held, so it is released when the request ends. Returns false
	 * for null, empty or already-listed names.
	 */
	public boolean addExsistingVolatileENQ(String enqName){	
		
		if (enqName==null || enqName.length()==0) return false;
		if(volatileENQList.contains(enqName)) return false;
	
		volatileENQList.add(enqName);
		
		return true;
	}
	
	/**
	 * Returns true if at least one name was newly added. A null list returns false.
	 */
	public boolean addExsistingVolatileENQ(List<String> enqNameList){	
		
		if (enqNameList==null) return false;
		
		boolean result=false;
		
		Iterator<String> iEnqName=enqNameList.iterator();
		while(iEnqName.hasNext()){
			String enqName=iEnqName.next();
			if(addExsistingVolatileENQ(enqName)){
				result=true;
			}
		}
				
		return result;
	}
	
	public boolean performVolatileENQ(String enqName,boolean useWAIT){
	
		boolean didENQ;
		if(useWAIT){
			didENQ=WRS.getInstance().ENQWait(enqName, getRequest().getBTSWorkunit().getClient().getWAVEUserName(), getRequest().getBTSWorkunit().getClient().getType());
		}
		else{
			didENQ=WRS.getInstance().ENQ(enqName, getRequest().getBTSWorkunit().getClient().getWAVEUserName(), getRequest().getBTSWorkunit().getClient().getWAVEUserName(), getRequest().getBTSWorkunit().getClient().getType());
		}
		
		
		// Only locks actually obtained are recorded, so the final release never frees a lock this
		// request did not get.
		if(didENQ){
			volatileENQList.add(enqName);
		}
		
		return didENQ;
	}
	
	public boolean performVolatileDEQ(String enqName){
		
		// A lock registered with the workunit is never released here; false is returned.
		if(getRequest().getBTSWorkunit().isEnqRegistered(enqName)){
			return false;
		}
				
		boolean didDEQ=WRS.getInstance().DEQ(enqName, getRequest().getBTSWorkunit().getClient().getWAVEUserName(), getRequest().getBTSWorkunit().getClient().getType());
		
		// A name stays in the list when the release fails, so performDEQsForRequest attempts it
		// again at the end.
		if(didDEQ){
			volatileENQList.remove(enqName);
		}
		
		return didDEQ;
		
	}	
	
	/**
	 * Performs all ENQ LOCKs for this request that you can do.  All volatile locks will have to be performed in the functional code inside the BTSRequestProcessor.
	 * @return true if all the LOCKs were performed.  False Otherwise
	 */
	public boolean performInitialENQsForRequest(){
		
		List<String> enqList=getRequest().getRequestENQs();
		
		if(enqList!=null){
			
			currentCORHandler.updateLogCOREntry("Performing Initial ENQs for Request...", WAVEDebug.DEBUG_LVL_INFORMATION);
			List<String> successfulENQList=new ArrayList<String>();
			List<String> failedENQList=new ArrayList<String>();
			Iterator<String> enqI=enqList.iterator();
			while(enqI.hasNext()){
				String tmpENQName=enqI.next();

				currentCORHandler.updateLogCOREntry("Attempting ENQ "+ tmpENQName, WAVEDebug.DEBUG_LVL_DEBUG);

				boolean didENQ=WRS.getInstance().ENQ(tmpENQName, getRequest().getBTSWorkunit().getClient().getWAVEUserName(), getRequest().getBTSWorkunit().getClient().getType());
				
				if(didENQ){
					currentCORHandler.updateLogCOREntry("ENQ "+ tmpENQName+" performed successfully", WAVEDebug.DEBUG_LVL_DEBUG);
					successfulENQList.add(tmpENQName);
				}
				else{
					currentCORHandler.updateLogCOREntry("ENQ "+ tmpENQName+" failed", WAVEDebug.DEBUG_LVL_DEBUG);
					failedENQList.add(tmpENQName);
				}
			}

			// Comparing counts works because each name in enqList lands in exactly one of the two
			// lists. An empty list gives 0 == 0 and counts as success.
			if(successfulENQList.size()==enqList.size()){
				currentCORHandler.updateLogCOREntry("All ENQs performed successfully", WAVEDebug.DEBUG_LVL_DEBUG);
				return true;
			}
			else{
				
				// Rolls back the locks that did succeed, so a partial failure leaves nothing held
				// by this request.
				Iterator<String> successfulENQI=successfulENQList.iterator();
				while(successfulENQI.hasNext()){
					String tmpDEQName=successfulENQI.next();

					currentCORHandler.updateLogCOREntry("Attempting DEQ "+ tmpDEQName, WAVEDebug.DEBUG_LVL_DEBUG);

					WRS.getInstance().DEQ(tmpDEQName, getRequest().getBTSWorkunit().getClient().getWAVEUserName(), getRequest().getBTSWorkunit().getClient().getType());
				}				
				
				return false;				
			}

		}
		else{
			// A request that declares no locks always proceeds.
			return true;
		}
	}
	
	/**
	 * Runs process() and writes the success audit, logging the starting and ending messages if requested
	 * @throws BTSExceptionRequestProcessor When a fatal error occurs
	 * @throws BTSExceptionSRFRequestProcessor When a fatal error occurs and an SRFDM Message must be generated to alertthe requester.
	 */
	public void runInternalProcessor() throws BTSExceptionRequestProcessor,BTSExceptionSRFRequestProcessor{
		
		// Unlike runProcessor, this runs process() without locks, status changes, COR open/close
		// or error handling. Exceptions reach the caller and skip the ending message and success
		// audit.
		if(getRequest().shouldSendStartingAndEndingMessage()){
			String startingMsg=getStartingMessage();
			// Only logged. A null or empty message is skipped rather than replaced with a default
			// text.
			if(startingMsg!=null && startingMsg.length()>0){ 
				
				currentCORHandler.updateLogCOREntry(startingMsg, WAVEDebug.DEBUG_LVL_INFORMATION);
				
			}
		}
		
		process();
		writeAuditMessage(getAuditSuccessCode(),getAuditSuccessParms());
		
		if(getRequest().shouldSendStartingAndEndingMessage()){
			String endingMsg=getEndingMessage();
			if(endingMsg!=null && endingMsg.length()>0){
				currentCORHandler.updateLogCOREntry(endingMsg, WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		}
		
	}
	
	/**
	 * Runs processor
	 */
	public void runProcessor(){

		// Must come first, because every later log line for a queueable request is written into
		// the entries opened here.
		currentCORHandler.openCOREntriesForRequest();
		
		// -1 stays as the result when process() throws BTSExceptionSRFRequestProcessor, because
		// that catch sets no RC. Such a request is reported as aborted, and its ending message
		// carries -1.
		int requestRC=-1;
		
		// Only a Pending workunit is moved to Active. An existing start time is kept, so it is set
		// only once.
		if("Pending".equals(getRequest().getBTSWorkunit().getStatus())){	
			String currStartTime=getRequest().getBTSWorkunit().getStartTime();
			if(currStartTime==null) getRequest().getBTSWorkunit().setStartTime();
			updateStatus(getRequest().getBTSWorkunit(),"Active",true);
		}
		
		
		if(getRequest().shouldSendStartingAndEndingMessage()){
			String startingMsg=getStartingMessage();
			if(startingMsg==null){
				startingMsg="BTS Workunit: "+getRequest().getBTSWorkunit().getName()+", Request: "+getRequest().getSimpleName()+" started";
			}		

			currentCORHandler.updateLogCOREntry(startingMsg, WAVEDebug.DEBUG_LVL_INFORMATION);

			currentCORHandler.updateLogCOREntry("Request running with debug level: "+WAVEDebug.getDebugLevelName(getRequest().getRequestDebugLevel()), WAVEDebug.DEBUG_LVL_INFORMATION);

			
			BTSClientStartedMessage msgStart=new BTSClientStartedMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),startingMsg);
			BTSMasterService.getInstance().queueMessage(msgStart);			
		}
		
		getRequest().fireStatusStarted();
		
		
		// Locks are taken all-or-nothing before process(). If any lock is busy, process() is
		// skipped entirely and the request ends with RC 8.
		boolean didENQ=performInitialENQsForRequest();
	
		try{
			
			if(didENQ){
				// The error count is reset only when the locks were obtained. Each failure path
				// below adds one.
				getRequest().setErrorCount(0);
				process();
				writeAuditMessage(getAuditSuccessCode(),getAuditSuccessParms());
				requestRC=0;
			}
			else{

				currentCORHandler.updateLogCOREntry("Failed to perform ENQs for request. ", WAVEDebug.DEBUG_LVL_ERROR);
				List<String> requestENQs=getRequest().getRequestENQs();
				if(requestENQs!=null){
					
					currentCORHandler.updateLogCOREntry("Some or all of the following ENQs are already taken by another running BTS Request:", WAVEDebug.DEBUG_LVL_ERROR);
					currentCORHandler.updateLogCOREntry(requestENQs.toString(), WAVEDebug.DEBUG_LVL_ERROR);
				}
				
				requestRC=8;
				getRequest().setErrorCount(getRequest().getErrorCount()+1);
			}
			
		}
		catch(BTSExceptionRequestProcessor e){
			writeAuditMessage(getAuditErrorCode(),getAuditErrorParms(e.getMessage()));
			handleBTSExceptionRequestProcessor();
			requestRC=e.getRequestRC();

			
			currentCORHandler.updateLogCOREntry(e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);

			BTSClientErrorMessage msgError=new BTSClientErrorMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),e.getMessage(),e.getSysName(),e.getObjectName(),e.getObjectType());
			BTSMasterService.getInstance().queueMessage(msgError);	
			getRequest().setErrorCount(getRequest().getErrorCount()+1);
		}
		catch(BTSExceptionSRFRequestProcessor e){
			writeAuditMessage(getAuditErrorCode(),getAuditErrorParms(e.getMessage()));
			
			currentCORHandler.updateLogCOREntry(e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);			
				
			@SuppressWarnings("unchecked")
			UnifiedExternalReturnObject<Object>retObject=new UnifiedExternalReturnObject<Object>();
			retObject.setReturnCode(SRF_ERROR_THROWN_RC, SRF_GENERAL_RS);
			retObject.setReturnData(e.getMessage());
			//Put Return Object and request in the Workunit:					
			getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObject);
		}
	
		catch (Exception e){
			
				writeAuditMessage(getAuditErrorCode(),getAuditErrorParms("Internal error occurred."));
			
				e.printStackTrace();
				
				handleException();
				requestRC=8;

				currentCORHandler.updateLogCOREntry("General error of type "+ e.getClass().getName() +" occurred. Details: "+e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
				
				// Stack frames are copied to the COR log only at debug level 9.
				if(WAVEDebug.getDebugLevel()==WAVEDebug.DEBUG_LVL_DEBUG){

					currentCORHandler.updateLogCOREntry("Debug information for error:", WAVEDebug.DEBUG_LVL_ERROR);
					
					StackTraceElement[] traceElements=e.getStackTrace();
					for (int i = 0; i < traceElements.length; i++) {
						StackTraceElement stackTraceElement = traceElements[i];

						currentCORHandler.updateLogCOREntry("  "+stackTraceElement.toString(), WAVEDebug.DEBUG_LVL_ERROR);

					}
				}

				BTSClientErrorMessage msgError=new BTSClientErrorMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),"Internal error processing request \""+getRequest().getSimpleName()+". See BTS debug log for more details","","","");
				BTSMasterService.getInstance().queueMessage(msgError);	
				
				
				// For SRF workunits, the caller is also given a return object with RC 16 and RS
				// 999, the same as the SRF exception path.
				if(getRequest().getBTSWorkunit().isWorkunitTypeSRF()){

					@SuppressWarnings("unchecked")
					UnifiedExternalReturnObject<Object>retObject=new UnifiedExternalReturnObject<Object>();
					retObject.setReturnCode(SRF_ERROR_THROWN_RC, SRF_GENERAL_RS);
					retObject.setReturnData(e.getMessage());
					//Put Return Object and request in the Workunit:					
					getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObject);
				}
				
				getRequest().setErrorCount(getRequest().getErrorCount()+1);
			}
			finally{

				// Runs whatever the outcome. The Linux guest connection is closed here, before the
				// locks are released below.
				handleFinally();
				
				if(getRequest().getStatisticsID()>-1){
					BTSStatisticsManager.getInstance().updateStatsForRequest(getRequest().getStatisticsID(), getRequest().getErrorCount());
				}
				
				if(connectionToGuestRef!=null && connectionToGuestRef.isConnected()){
					connectionToGuestRef.disconnect();
				}
				
			}			
			
			// Releases the request's locks only if they were all taken. Volatile locks picked up
			// during process() are released in either case.
			performDEQsForRequest(didENQ);
			
			if(getRequest().shouldSendStartingAndEndingMessage()){
				String endingMsg=getEndingMessage();
				if(endingMsg==null){
					endingMsg="BTS Workunit: "+getRequest().getBTSWorkunit().getName()+", Request: "+getRequest().getSimpleName()+" ended";	
				}
				
				currentCORHandler.updateLogCOREntry(endingMsg, WAVEDebug.DEBUG_LVL_INFORMATION);

				BTSClientEndedMessage msg=new BTSClientEndedMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),endingMsg,requestRC);
				BTSMasterService.getInstance().queueMessage(msg);
			}		
		
			// The COR entries are closed before the final status event, so nothing may be logged
			// to them after this point.
			currentCORHandler.closeCOREntriesForRequest();
			
			// Only RC 0 or 4 count as a normal end. Every other value, including -1 and 8, fires
			// the aborted status.
			if(requestRC!=0 && requestRC!=4){
				getRequest().fireStatusAborted();
			}
			else{
				getRequest().fireStatusEnded();
			}
			
			//Mark the last run time for requests not started by the scheduler
			if(!getRequest().getBTSWorkunit().getInitiator().equals("WAVEBTSScheduler")){
				
				BTSMasterService.getInstance().getSchdulerService().markLastRunForRequest(getRequest());
				
			}
		}
	
	
	/**
	 * @return the starting message to be broadcast
	 */
	protected String getStartingMessage(){
		return null;
	}
	
	/**
	 * @return the ending message to be broadcast
	 */
	protected String getEndingMessage(){
		return null;
	}
	
	/**
	 * When a BTSExceptionRequestProcessor occurs, this method can be overridden in subclasses and will be called before the Client End Message is sent.
	 */
	protected void handleBTSExceptionRequestProcessor(){	
	}
	
	/**
	 * @return the bulk of the processing for this Request Processor
	 * @throws BTSExceptionRequestProcessor When a fatal error occurs
	 * @throws BTSExceptionSRFRequestProcessor When a fatal error occurs and an SRFDM Message must be generated to alertthe requester.
	 */
	abstract protected void process() throws BTSExceptionRequestProcessor,BTSExceptionSRFRequestProcessor;	
		
	/**
	 * When any error occurs, this will be called when the request is in error
	 */
	protected void handleException(){		
	}
	
	/**
	 * Iff a Request is from SRFDM, it can have an ConnectionToWAVESRV (which allows the REquest Proccesor to speak back to SRFDM.	
	 */
	protected ConnectionToWAVESRV connectionToWavesrv=null;
	
	/**
	 * Called at the end of processing, whatever the outcome
	 */
	protected void handleFinally(){		
	}	
	
	//This method offers access to the ConnectionToWAVESRV, if one exists.
	protected ConnectionToWAVESRV connectToWavesrv(){
		connectionToWavesrv=ConnectionToWAVESRVFactory.getInstance().getConnectionInstanceToWAVESRV(getRequestor(),getAuditToken());
		return connectionToWavesrv;
	}
	
	/**
	 * Connection to a Linux guest; it is disconnected when the request ends.
	 */
	protected ConnectionTozVMGuest connectionToGuestRef=null;
	
	/**
	 * If the Request needs to connect to a Guest, it can do so with this method.
	 * @param guest The Guest to connect to
	 * @return A connection to [guest]
	 * @throws BTSExceptionRequestProcessor
	 */
	protected ConnectionTozVMGuest connectToLinuxGuest(zVMuser guest,String loginUser,String loginPass,String loginPrvKey,String loginPrvKeyPass, String loginRootPass) throws BTSExceptionRequestProcessor{
		return connectToLinuxGuestWithIPSkip(guest,loginUser,loginPass,loginPrvKey,loginPrvKeyPass,loginRootPass,null);
	}
	
	/**
	 * Runs the checks against a z/VM system
	 * @param sys The z/VM System
	 * @param sysName The name of the system
	 * @return an empty string if the system is valid, else an error message
	 */
	protected String checkSystem(zVMsystem sys,String sysName){
		
		// Returns "" when the system is usable, and callers test for length 0. Otherwise it
		// returns a message naming the first check that failed.
		if(sys==null){
			if(sysName!=null){
				return "Unknown z/VM System "+sysName;
			}
			else{
				return "Failed to locate z/VM System object";
			}
		}
		
		if(sysName==null){
			return "Invalid value for z/VM System Name encountered";			
		}
		
		// Status checks run in this order: any status beginning "Suspend", then "Not Reachable",
		// then "Shutting Down".
		if(sys.getStatus().startsWith("Suspend")){
			return "z/VM System "+sysName+" is suspended";
		}
		if(sys.getStatus().equals("Not Reachable")){
			return "z/VM System "+sysName+" is not reachable";
		}
		if(sys.getStatus().equals("Shutting Down")){
			return "z/VM System "+sysName+" shutting down";
		}
		
		try{
			// The returned connection is discarded; the call only proves that an API connection
			// exists for the system.
			TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		}
		catch(BTSNoSuchElementException e){
			return "z/VM System "+sysName+" does not have an API Connection";
		}
		
		return "";
	}
	
	/**
	 * Simple check to determine if we know who did this
	 */
	protected boolean isRequestor(){
		String requestor=getRequest().getBTSWorkunit().getClient().getWAVEUserName();
		return (requestor!=null);
	}
	
	/**
	 * Waits on the sync object, whose monitor the caller holds, until a releaser is set or the
	 * timeout in milliseconds passes (0 waits without end), so a signal given before the wait or a
	 * spurious wakeup is not taken for a timeout.
	 */
	protected static void waitForReleaser(WAVESyncLock syncObject, long timeout) throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeout;
		while (syncObject.getReleaser() == null) {
			long remaining = deadline - System.currentTimeMillis();
			if (timeout != 0 && remaining <= 0)
				break;
			syncObject.wait(timeout == 0 ? 0 : remaining);
		}
	}

	/**
	 * Looks up who did this
	 */
	protected String getRequestor(){
		String requestor=getRequest().getBTSWorkunit().getClient().getWAVEUserName();
		// Work with no known WAVE user is attributed to "WAVEinit" in audits and connections.
		if(requestor==null) requestor="WAVEinit";
		return requestor;
	}
	
	/**
	 * Returns the BTS ID of the workunit, used as the audit token
	 */
	protected String getAuditToken(){
		return getRequest().getBTSWorkunit().getWorkunitBTSID();
	}

	/**
	 * If the Request needs to connect to a Guest, it can do so with this method.
	 * @param guest The Guest to connect to
	 * @return A connection to [guest]
	 * @throws BTSExceptionRequestProcessor
	 */
	protected ConnectionTozVMGuest connectToLinuxGuestWithIPSkip(zVMuser guest, String loginUser, String loginPass, String loginPrvKey, String loginPrvKeyPass, String loginRootPass, String ipToSkip) throws BTSExceptionRequestProcessor{
		
		//Ensure we are up to date with z/VM
		zVMsystem currSys=guest.getSystem();
		// Connection data for the guest is loaded before connecting and always discarded in the
		// finally block, whether or not the connection succeeds.
		currSys.populateNetworkConnectionsForGuest(guest.getName());

		currentCORHandler.updateLogCOREntry("Connecting to "+guest.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		try{
			
			ConnectionTozVMGuest currWAVEConnection=null;

			final BTSRequestProcessor workerFinalRef=this;
			
			// These callbacks only log why the supplied credentials were rejected. They return
			// null instead of offering new credentials.
			getLoginCredentialsInterface credProvider=new getLoginCredentialsInterface(){

				@Override
				public zVMUserCredentials renewVMPassword(zVMuser currUser,String currentPassword) {
					workerFinalRef.currentCORHandler.updateLogCOREntry("Password supplied must be renewed", WAVEDebug.DEBUG_LVL_INFORMATION);
					return null;
				}

				@Override
				public zVMUserCredentials getNewVMPassword(zVMuser currUser) {
					workerFinalRef.currentCORHandler.updateLogCOREntry("Password supplied is incorrect", WAVEDebug.DEBUG_LVL_INFORMATION);
					return null;
				}

				@Override
				public HashMap<String, String> getNewLinuxCredentials(zVMuser currUser) {
					workerFinalRef.currentCORHandler.updateLogCOREntry("Credentials are invalid", WAVEDebug.DEBUG_LVL_INFORMATION);
					return null;
				}
				
			};
			
			LinuxLoginCredentials initialLoginCreds=null;
			String authMethod=WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD");

			// Generated WAVE user credentials are used only when LINUX_AUTH_METHOD is WAVEUSER and
			// loginUser matches the WAVE user name. Otherwise an empty private key selects user
			// and password, and a non-empty one selects key login.
			if("WAVEUSER".equals(authMethod) && WAVEuserSecurity.getUsernameForUser(null).equals(loginUser)){
				initialLoginCreds=WAVEuserSecurity.generateWAVEUserLinuxLoginCreds();
			}
			else if(loginPrvKey.length()==0 ){
				initialLoginCreds=new LinuxLoginCredentialsUserAndPassword(loginUser,loginPass);
			}
			else{
				initialLoginCreds=new LinuxLoginCredentialsPrvKey(loginUser,loginPrvKey,loginPrvKeyPass);
			}
			
			initialLoginCreds.setLoginCredentialsProvider(credProvider);
			LinuxLoginCredentialsUserAndPassword authCommandCreds=WAVEuserSecurity.generateAuthCommandLinuxLoginCreds(initialLoginCreds,loginPass,loginRootPass);
			
			currWAVEConnection=ConnectionTozVMGuestFactory.getConnectionInstanceTozVMGuest(getRequestor(),getAuditToken(), guest,initialLoginCreds,authCommandCreds,false);
			
			if(ipToSkip!=null){
				currWAVEConnection.addIPAddressToSkip(ipToSkip);
			}
			
			currWAVEConnection.connect(getRequestor(),getAuditToken());
			
			// A connect that returns without a connection is also treated as a failure.
			if(!currWAVEConnection.isConnected()){
				throw new BTSExceptionRequestProcessor("Error - Could not connect to user");
			}
			else{
				// Kept so runProcessor disconnects it when the request ends. A later successful
				// connect replaces this reference.
				connectionToGuestRef=currWAVEConnection;
				
				// At request debug level 9, every Linux command output is copied to the COR log.
				if((getRequest().getRequestDebugLevel()==WAVEDebug.DEBUG_LVL_DEBUG)){
					connectionToGuestRef.registerOutputTracker(new ConnectionOutputTracker(){

						@Override
						public void updateOuput(String output) {
							workerFinalRef.currentCORHandler.updateLogCOREntry("Output from Linux Command: "+output, WAVEDebug.DEBUG_LVL_INFORMATION);
						}});
				}
			}
					
			return currWAVEConnection;
		}
		catch(WAVEConnectionException e){
			String details=e.getMessage();
			// An empty connection error message is replaced, so the thrown text is never just
			// "Error - ".
			if(details==null || details.length()==0){
				details="Could not connect to user";
			}
			
			
			// A guest already flagged with an invalid OS is announced as changed to clients before
			// the error is thrown.
			if(guest.getInconsistant().equals(zVMuser.USER_INCONSIST_INVALID_OS)){
				//If the user is inconsistent with invalid OS, then we probably know that we can't connect.
				//Broadcast that the guest has changed.
				BTSMessagezVMObjectChanged chg=new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),getClass().getName(),"zVMUser",guest.getID(),false);
				BTSMasterService.getInstance().queueMessage(chg);
			}
			
			
			throw new BTSExceptionRequestProcessor("Error - "+details);
		}
		finally{

			currSys.discardConnectionsForGuest(guest.getName());

		}
	}
	
	/**
	 * Convenience method to set the Return code Information of the Return Object in cases of errors
	 */
	protected void setRetrunObjectRCRSGeneral(UnifiedExternalReturnObject<?extends Object> retObj){
		retObj.setReturnCodeNoMessage(SRF_ERROR_RC, SRF_GENERAL_RS);	
	}
	
	/**
	 * Convenience method to set the Return code Information of the Return Object in cases of success
	 */
	protected void setRetrunObjectRCRSGeneralOK(UnifiedExternalReturnObject<?extends Object> retObj){
		retObj.setReturnCodeNoMessage(SRF_GENERAL_OK, SRF_GENERAL_OK);
	}	
	
	/**
	 * Convenience method to set the Return code Information of the Return Object in cases of the need to send a specific message object to SRF.
	 */	
	protected void setRetrunObjectRCRSSpecific(UnifiedExternalReturnObject<?extends Object> retObj,int RC,int RS){
		retObj.setReturnCodeNoMessage(RC, RS);		
	}



	/**
	 * 
	 * This method must be overridden in subclasses
	 * @return the system name used in audit messages
	 */
	protected abstract String getSystemForAuditMessage();
	
	/**
	 * This method will be called when a successful audit message returns.  Subclasses must define this!
	 * @return The success audit code.  If null is returned, it is ignored.
	 */
	protected abstract String getAuditSuccessCode();
	
	/**
	 * This method will be called when a successful audit message returns.  Subclasses must define this!
	 * @return The parms for the success audit code
	 */
	protected abstract LinkedList<String> getAuditSuccessParms();
	
	
	/**
	 * This method will be called when a Exception is in error.  Subclasses must define this!
	 * @return The error audit code.  If null is returned, it is ignored.
	 */
	protected abstract String getAuditErrorCode();
	
	/**
	 * This method will be called when a Exception is in error.  Subclasses must define this!
	 * @return The parms for the error audit code
	 */
	protected abstract LinkedList<String> getAuditErrorParms(String errorMessage);	
	
	/**
	 * This method will write an audit that [msgCode] was executed for [msgParms]
	 * @param msgCode The audit code 
	 * @param msgParms The params for the audit code
	 */
	protected void writeAuditMessage(String msgCode,LinkedList<String> msgParms){
		
		if(msgCode!=null){
			WAVEAuditManager.getInstance().writeAuditMessage(getSystemForAuditMessage(), getRequestor(), getAuditToken(), msgCode, msgParms);
		}
		
	}	
	
	protected void compareUpdatesAndWriteAudit(String msgCode,LinkedList<String> messageParms,HashMap<String,Object[]> valueMap){
		// A null map or null base parameters writes nothing.
		if(valueMap==null ||  messageParms==null) return;
		
		//Compare the original value and new value; if they are different, write an audit
		Iterator<String> iParms=valueMap.keySet().iterator();
		while (iParms.hasNext()){
			// Each differing field gets its own audit: the base parameters followed by key, old
			// value and new value. HashMap order means the audits come out in no fixed order.
			LinkedList<String> messageParmsCopy=new LinkedList<String>(messageParms);
			
			String key=iParms.next();
			Object[] vals=valueMap.get(key);

			// An entry with fewer than two values ends the whole method, so keys not yet visited
			// get no audit.
			if(vals.length<2) return;
			
			if (!WAVEstr.isEqualWithNullValues(vals[0], vals[1])){
				
				messageParmsCopy.add(key);
				messageParmsCopy.add(String.valueOf(vals[0]));
				messageParmsCopy.add(String.valueOf(vals[1]));

					
				writeAuditMessage(msgCode,messageParmsCopy);
			}
		}
		
	}	
	
	/**
	 * Logs every message to the system COR entry under the concrete processor's class name. Open
	 * and close do nothing, since such requests own no COR entries.
	 */
	class DefaultCORHandler extends CORHandler{

		@Override
		public void openCOREntriesForRequest() {
		}

		@Override
		public void updateLogCOREntry(String message,int debugLevel) {
			WAVECORManager.getInstance().updateSystemCOREntry(BTSRequestProcessor.this.getClass().getName(), STR_EMPTY, message, debugLevel);			
		}

		@Override
		public void closeCOREntriesForRequest() {
		}
		
	}
	
	/**
	 * Logs into the request's own COR entries, which are opened and closed with the inherited
	 * methods.
	 */
	class QueueableCORHandler extends CORHandler{

		@Override
		public void updateLogCOREntry(String message,int debugLevel) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), BTSRequestProcessor.this.getClass().getName(), message, debugLevel);
		}
		
	}
	
	/**
	 *Handles the logging differences between Queueable Requests, which use the request's COR entries, and other Requests, which log to the system COR entry.
	 */
	abstract class CORHandler{
		
		/**
		 * One entry is opened for each COR type the request declares. closeCOREntriesForRequest
		 * closes the same set with status "Closed".
		 */
		public void openCOREntriesForRequest(){
			
			Iterator<String> corTypeI=getRequest().getCOREntryTypes().iterator();
			while(corTypeI.hasNext()){
				String tmpCORType=corTypeI.next();
				WAVECORManager.getInstance().addNewCOREntry(getRequest(), tmpCORType);
			}
			
		}
		
		public abstract void updateLogCOREntry(String message,int debugLevel);
	
		public void closeCOREntriesForRequest(){
			
			Iterator<String> corTypeI=getRequest().getCOREntryTypes().iterator();
			while(corTypeI.hasNext()){
				String tmpCORType=corTypeI.next();
				WAVECORManager.getInstance().closeCOREntry(getRequest(), tmpCORType, "Closed");
			}
			
		}		
		
	}

	/**
	 * 
	 * Deletes the new clone information for the given machines on every z/VM system of the directory.
	 * The machines are passed to the service machines in batches.
	 * 
	 * @param machineList the machine names
	 * @param directoryID the VM Directory.
	 * @return true if the information was removed on all systems, false if any removal failed or no systems were found.
	 */
	public boolean removeInfoForNewClone(List<String> machineList,Integer directoryID){
		
		// Starts true and only ever turns false, so one failed batch on one system makes the whole
		// call return false while the remaining batches and systems are still tried.
		boolean rc = true;
   
		if(machineList==null) return false;
		// An empty list succeeds without looking up any systems. A null list fails.
		if(machineList.isEmpty()) return true;
				
		//Get all systems in this directory, as we need to delete this file.

		List<zVMsystem> sysList=zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
		
		// No systems for the directory counts as failure, even though there is nothing to delete.
		if(sysList==null || sysList.isEmpty()){
			return false;
		}
		
		int max_list_length = 5;
		int cnt = 0;
		String outList = "";
		
		Iterator<String> iCurrMac=machineList.iterator();
		while(iCurrMac.hasNext()){
			String currMachine=iCurrMac.next().trim();
			// Each name is trimmed and followed by ';', so a batch reads like "A;B;C;" with a
			// trailing separator.
			outList+=currMachine+";";
			
			// A batch is flushed when cnt is already 5 as a sixth name is appended, so each call
			// carries six names. For example, 14 names go out as 6, 6 and 2, and each batch is
			// sent to every system in the directory.
			if(cnt==max_list_length){
				Iterator<zVMsystem> iSys=sysList.iterator();
				while(iSys.hasNext()){
					if(!removeInfoForNewClone(outList,iSys.next())){
						rc=false;
					}
				}
				cnt=0;
				outList="";
			}
			else{
				cnt++;
			}
		}

		// Sends the final, shorter batch. If the count is an exact multiple of six, outList is
		// empty here and nothing more is sent.
		if(outList.length()>0){
			Iterator<zVMsystem> iSys=sysList.iterator();
			while(iSys.hasNext()){
				if(!removeInfoForNewClone(outList,iSys.next())){
					rc=false;
				}
			}
		}
		
		return rc;
	}	
	
	/**
	 * 
	 * Deletes the new clone information for the given machines on the service machine of [system].
	 * 
	 * @param macList the machine names, separated by ';'
	 * @param system the z/VM system.
	 * @return true if the information was removed or the list is empty, false otherwise.
	 */
	public boolean removeInfoForNewClone(String macList,zVMsystem system){
	
		//Error checks.
		if(macList==null ){
			 return false;
		}
		
		if(macList.length()==0){
			return true;
		}
			

		//Check the system and if it passes, make the call, else return false.
		String sysStatus=checkSystem(system,system.getName());
		if(sysStatus.length()==0){
			
			try{
				ConnectionTozVMAPI apiConn=TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(system);
				
				UnifiedExternalReturnObject<Boolean> rcData=apiConn.serviceMachineFileDelete(getAuditToken(), getRequestor(), system.getShortServiceMachineName(),macList);
				if (rcData==null){
					return false;
				}
				return rcData.isEndedOK();
				
			} catch (BTSNoSuchElementException e) {
				return false;
			}			
		}
		else{
			return false;
		}
	}
	
	public List<VirtualNetworkConnectionDescriptor> CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForAdd(
			zVMuser currGuest,
			VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor)
			throws BTSExceptionRequestProcessor {
		
		List<VirtualNetworkConnectionDescriptor> virtualNetworkConnectionDescriptorlist= new ArrayList<VirtualNetworkConnectionDescriptor>();
		if(currGuest==null){
			// The guest ID has the form "system.guest", and the part after the first dot is the
			// guest name. For example, "SYS1.LINUX01" gives "LINUX01".
			String guestid= virtualNetworkConnectionDescriptor.getGuestID();
			String guestName = guestid.split("\\.")[1];
			UnifiedExternalReturnObject<HashMap<String,Object>> userProperties=ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(virtualNetworkConnectionDescriptor.getZvmSystem().getName(),guestName);
			if(!userProperties.isEndedOK() || userProperties.getReturnData()==null){
				throw new BTSExceptionRequestProcessor("Knowledgebase error while obtaining information for z/VM guest "+ guestName +" in z/VM system " + guestid+ ". RC: "+userProperties.getRC()+", RS: "+userProperties.getRS());
			}
			currGuest=new zVMuser(userProperties.getReturnData(),virtualNetworkConnectionDescriptor.getZvmSystem());

		}
		UnifiedExternalReturnObject<String> vswitchProperties=ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(virtualNetworkConnectionDescriptor.getVirtualNetworkType(),virtualNetworkConnectionDescriptor.getVirtualNetworkID());
		if(!vswitchProperties.isEndedOK() || vswitchProperties.getReturnData()==null){
			throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type " + virtualNetworkConnectionDescriptor.getVirtualNetworkID()+"  "+virtualNetworkConnectionDescriptor.getVirtualNetworkType() +". RC: "+vswitchProperties.getRC()+", RS: "+vswitchProperties.getRS());
		}
		String vnName=vswitchProperties.getReturnData();
		// Only a guest whose definition is shared across the directory gets matching connections
		// on the other systems. Otherwise the list holds just the given descriptor.
		if(currGuest.isUserDefinitionShared()){
			Integer directoryID=virtualNetworkConnectionDescriptor.getZvmSystem().getDirectoryID();
			String currSys=virtualNetworkConnectionDescriptor.getZvmSystem().getName();
			//Get all systems in this directory, as we need to connect the virtual network.
			List<zVMsystem> sysList=zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
			Iterator<zVMsystem> sysI=sysList.iterator();
			while(sysI.hasNext()){
				zVMsystem tmpSys=sysI.next();
				// The descriptor's own system is skipped here; its descriptor is appended at the
				// end instead.
				if(tmpSys.getName().equals(currSys)){
					continue;
				}
				//This system should be connected to the VN specified in the VNconnection. We have the network name and the system. We need to have the corresponding 
				//network id in this system. Note that we dont perform any consistency and availability checks here since the onboarding API must always ensure that the
				//properties are correct; However, since we would have already built all the network data for all the systems already, these checks will be performed during the build of
				//the descriptor. 
	
				VirtualNetworkConnectionDescriptor tmpDesc=createVirtualNetworkConnectionDescriptorForSystem(tmpSys,virtualNetworkConnectionDescriptor,currGuest.getName(),vnName);
				// A null result means the same-named virtual network does not exist on that
				// system, so that system is left out.
				if(tmpDesc==null) continue;

				//it is possibe that the virtual connection ID is null, we need to create the connection anyways if a new VNS will be added to the network
				String virtualconnectionID= tmpDesc.getVirtualNetworkConnectionID();
                
				// Only systems without an existing connection are added. Their network is linked
				// to the VNS before the descriptor is returned.
				if(virtualconnectionID==null){
					AssosiactionVNtoVNS(virtualNetworkConnectionDescriptor.getVnsID(), tmpDesc.getVirtualNetworkType(), tmpDesc.getVirtualNetworkID(),vnName);
					virtualNetworkConnectionDescriptorlist.add(tmpDesc);
				}

			}	
		}		
	    
		// The given descriptor is always last in the list, after those for the other systems.
		virtualNetworkConnectionDescriptorlist.add(virtualNetworkConnectionDescriptor);
		
		return virtualNetworkConnectionDescriptorlist;
	}
	
	protected List<VirtualNetworkConnectionDescriptor> CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForRemoved(
			zVMuser currGuest,
			VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor)
			throws BTSExceptionRequestProcessor {

		List<VirtualNetworkConnectionDescriptor> virtualNetworkConnectionDescriptorlist = new ArrayList<VirtualNetworkConnectionDescriptor>();
		if (currGuest == null) {
			String guestid = virtualNetworkConnectionDescriptor.getGuestID();
			String guestName = guestid.split("\\.")[1];
			UnifiedExternalReturnObject<HashMap<String, Object>> userProperties = ConnectionToSQLGuests
					.getInstance().getAllSpecificPropertiesForUser(
							virtualNetworkConnectionDescriptor.getZvmSystem()
									.getName(), guestName);
			if (!userProperties.isEndedOK()
					|| userProperties.getReturnData() == null) {
				throw new BTSExceptionRequestProcessor(
						"Knowledgebase error while obtaining information for z/VM guest "
								+ guestName
								+ " in z/VM system "
								+ guestid
								+ ". RC: "
								+ userProperties.getRC()
								+ ", RS: "
								+ userProperties.getRS());
			}
			currGuest = new zVMuser(userProperties.getReturnData(),
					virtualNetworkConnectionDescriptor.getZvmSystem());

		}
		UnifiedExternalReturnObject<String> vswitchProperties = ConnectionToSQLVN
				.getInstance()
				.getVirtualNetworkNameForID(
						virtualNetworkConnectionDescriptor
								.getVirtualNetworkType(),
						virtualNetworkConnectionDescriptor
								.getVirtualNetworkID());
		if (!vswitchProperties.isEndedOK()
				|| vswitchProperties.getReturnData() == null) {
			throw new BTSExceptionRequestProcessor(
					"DB error Failed to retrieve Vswitch Name for virtual network with the following parameter network ID and Type "
							+ virtualNetworkConnectionDescriptor
									.getVirtualNetworkID()
							+ "  "
							+ virtualNetworkConnectionDescriptor
									.getVirtualNetworkType() + ". RC: "
							+ vswitchProperties.getRC() + ", RS: "
							+ vswitchProperties.getRS());
		}
		String vnName = vswitchProperties.getReturnData();
		if (currGuest.isUserDefinitionShared()) {
			Integer directoryID = virtualNetworkConnectionDescriptor
					.getZvmSystem().getDirectoryID();
			String currSys = virtualNetworkConnectionDescriptor.getZvmSystem()
					.getName();
			// Get all systems in this directory, as we need to disconnect the
			// virtual network.
			List<zVMsystem> sysList = zVMsystemManager.getInstance()
					.getAllSystemsForDirectory(directoryID);
			Iterator<zVMsystem> sysI = sysList.iterator();
			while (sysI.hasNext()) {
				zVMsystem tmpSys = sysI.next();
				if (tmpSys.getName().equals(currSys)) {
					continue;
				}
				// This system should be connected to the VN specified in the
				// VNconnection. We have the network name and the system. We
				// need to have the corresponding
				// network id in this system. Note that we dont perform any
				// consistency and availability checks here since the
				// onboarding API must always ensure that the
				// properties are correct; However, since we would have
				// already built all the network data for all the systems
				// already, these checks will be performed during the build
				// of
				// the descriptor.

				VirtualNetworkConnectionDescriptor tmpDesc = createVirtualNetworkConnectionDescriptorForSystem(
						tmpSys, virtualNetworkConnectionDescriptor,
						currGuest.getName(), vnName);
				if (tmpDesc == null)
					continue;

				// Only an existing connection on this system needs to be
				// removed
				String virtualconnectionID = tmpDesc
						.getVirtualNetworkConnectionID();
				// In the removal case, only systems that already have a connection are included.
				if (virtualconnectionID != null) {
					virtualNetworkConnectionDescriptorlist.add(tmpDesc);
				}

			}
		}

		virtualNetworkConnectionDescriptorlist
				.add(virtualNetworkConnectionDescriptor);

		return virtualNetworkConnectionDescriptorlist;
	}	
	
	
	protected VirtualNetworkConnectionDescriptor createVirtualNetworkConnectionDescriptorForSystem(zVMsystem sys,VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor,String guestName,String vnName) throws BTSExceptionRequestProcessor{
		
		UnifiedExternalReturnObject<HashMap<String,Object>> getvswitchPropDBRet=ConnectionToSQLVN.getInstance().getVirtualNetworkPropetiesForName(virtualNetworkConnectionDescriptor.getVirtualNetworkType(),sys.getName(),vnName);
		// A DB failure throws. A network missing on the target system is only logged, and null is
		// returned.
		if(!getvswitchPropDBRet.isEndedOK()){
				throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch ID for virtual network for the system "+sys.getName()+"with the following network parameter name and Type " + vnName+"  "+virtualNetworkConnectionDescriptor.getVirtualNetworkType() +". RC: "+getvswitchPropDBRet.getRC()+", RS: "+getvswitchPropDBRet.getRS());
		}
		if(getvswitchPropDBRet.getReturnData()==null){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Vswitch "+vnName+" does not exist on system "+sys.getName()+". Network information will not be populated to this system.", WAVEDebug.DEBUG_LVL_WARNING);
			return null;
		}
		
		HashMap<String,Object>  tmpMap=	getvswitchPropDBRet.getReturnData();
		String virtualNetworkID=(String)tmpMap.get("VN_ID");
		String virtualNetworkLifespan=(String)tmpMap.get("VN_Lifespan");
		// Lifespan is taken from the network on the target system, while IP, NIC address, port
		// type and VNS are copied from the source descriptor.
		zVMVirtualNetworkConnection.ConnLifespan newLifespan = zVMVirtualNetworkConnection.ConnLifespan.fromString(virtualNetworkLifespan) ;
		String guestID=sys.getName()+"."+guestName;
		VirtualNetworkConnectionDescriptor tmpDesc=new VirtualNetworkConnectionDescriptor(virtualNetworkConnectionDescriptor.getVirtualNetworkType(),virtualNetworkID ,guestID);
		tmpDesc.setLifespan(newLifespan);
		tmpDesc.setZvmSystem(sys);
		tmpDesc.setIpAddress(virtualNetworkConnectionDescriptor.getIpAddress());
		tmpDesc.setNICAddress(virtualNetworkConnectionDescriptor.getNICAddress());
		tmpDesc.setPortType(virtualNetworkConnectionDescriptor.getPortType());
		tmpDesc.setVnsID(virtualNetworkConnectionDescriptor.getVnsID());
		String virtualconnectionID = null;
		UnifiedExternalReturnObject<HashMap<String,Object>> connIDDBRet=ConnectionToSQLVirtualNetworkSegments.getInstance().getVirtualNetwrkConnectionsForGuestwithIP(sys.getName(),guestID,virtualNetworkConnectionDescriptor.getVnsID(),virtualNetworkConnectionDescriptor.getIpAddress());
		if(!connIDDBRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("DB error Failed to retrieve virtual network connection . RC: "+connIDDBRet.getRC()+", RS: "+connIDDBRet.getRS());
		}
		// No matching connection leaves the connection ID null. Callers use that to tell new
		// connections from existing ones.
		if(connIDDBRet.getReturnData()==null){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Network connection ID does not exist for the following Guest: "+guestID+" IP address: "+virtualNetworkConnectionDescriptor.getIpAddress(), WAVEDebug.DEBUG_LVL_INFORMATION);
		}else{
			HashMap<String,Object> connectionProp=connIDDBRet.getReturnData();
			virtualconnectionID=(String)connectionProp.get("Connection_ID");
		}
		tmpDesc.setVirtualNetworkConnectionID(virtualconnectionID);
		return tmpDesc;
		
	}
	
	
	protected void AssosiactionVNtoVNS(String VNSid,String virtualNetworkType,String virtualNetworkID,String virtualNetworkName) throws BTSExceptionRequestProcessor{
		
		
       UnifiedExternalReturnObject<HashMap<String,String>> retVNS=ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(VNSid);
       // A failed lookup or an unknown VNS ID throws rather than linking.
       if(retVNS.isEndedOK() && retVNS.getReturnData()!=null ){
    	   String vnsName=retVNS.getReturnData().get("VNS_Name");
    	   UnifiedExternalReturnObject<Boolean> isNetworkrelationExistRet=ConnectionToSQLVirtualNetworkSegments.getInstance().checkSegmentRelationExist(VNSid,virtualNetworkID,virtualNetworkType);
			if(!isNetworkrelationExistRet.isEndedOK()){
			  throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Network Relation information for the following network parameter Virtual Network segment: "+ vnsName+" Virtual Network: :"+virtualNetworkName+"  network type " + virtualNetworkType +". RC: "+isNetworkrelationExistRet.getRC()+", RS: "+isNetworkrelationExistRet.getRS());
			}
			// An existing VNS-to-network relation returns at once, with no DB change, cache
			// update, broadcast or audit.
			if(isNetworkrelationExistRet.getReturnData()){
				return; //Check if the Network to VNS relation already exists and quit. 
			}
			HashMap<String,String> vnMap=new HashMap<String,String>();
			vnMap.put("VN_Type",virtualNetworkType);
		    vnMap.put("VN_ID", virtualNetworkID);
		    
        	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Connecting VNS " + vnsName + " to virtual network: "+virtualNetworkName +"...", WAVEDebug.DEBUG_LVL_INFORMATION);
         			
    		// Order: DB link first, then the local cache, then change messages and the audit. A DB
    		// failure throws before the cache is touched.
    		UnifiedExternalReturnObject<Integer> didConnect=ConnectionToSQLVirtualNetworkSegments.getInstance().connectVNSToVN(VNSid,virtualNetworkType,virtualNetworkID);
    		if(!didConnect.isEndedOK()){
    			throw new BTSExceptionRequestProcessor("Failed to connect unknown VNS to VSwitch."+"RC: "+didConnect.getRC()+",RS: "+didConnect.getRS());
    		}	
    		
    		//Now update cache
    		WAVEVirtualNetworkSegmentManager.getInstance().connectVNSToVN(VNSid,virtualNetworkType,virtualNetworkID);
    		
    		BTSMessagezVMObjectChanged vnsChgMsg=new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),getClass().getName(),"VNS",VNSid,false);
	        BTSMasterService.getInstance().queueMessage(vnsChgMsg);
    		
			//Audit this change
			writeAuditUpdate(WAVEconv.convertBTSTypeToHumanReadable("VNS"),VNSid,"N/A","Connected Network","N/A",virtualNetworkID);
       		
			BTSMessagezVMObjectChanged vnChgMsg=new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),getClass().getName(),virtualNetworkType,virtualNetworkID,false);
			BTSMasterService.getInstance().queueMessage(vnChgMsg);		
       }else{
    	   throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Virtual network segment with the following id " + VNSid +". RC: "+retVNS.getRC()+", RS: "+retVNS.getRS());
       }
				
		
	}
	
	
	/**
	 * 
	 * This method will fetch all the properties for the guest from the knowledgebase.
	 * @param sysName	The z/VM system of the guest
	 * @param guestName	The guest we need the info for
	 * @return The properties of the guest
	 * @throws BTSExceptionRequestProcessor if the guest does not exist
	 */
	public HashMap<String,Object> populatePropertiesForGuest(String sysName,String guestName) throws BTSExceptionRequestProcessor{

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Retrieving data from "+GlobalProductName.productShortName+" knowledgebase for z/VM guest "+guestName+" in z/VM system "+sysName+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
	    		
		UnifiedExternalReturnObject<HashMap<String,Object>> currData=ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// An empty property map is treated the same as a missing guest.
		if(currData.isEndedOK() && currData.getReturnData()!=null && currData.getReturnData().size()!=0){
			return currData.getReturnData();
		}
		else{
			throw new BTSExceptionRequestProcessor("Guest "+guestName+" does not exist in z/VM system "+sysName);		
		}

	}  	
	
	/**
	 * Convenience method to update the BTSWorkunit's status
	 * @param workunit the BTSWorkunit to be updated
	 * @param status the new status of the BTSWorkunit
	 * @param sendMsg If true, the workunit update events are fired
	 * @return True if status was updated successfully in Persistence
	 */
	public boolean updateStatus(BTSWorkunit workunit,String status,boolean sendMsg){
		
		// The status is set in memory even for SRF workunits, which then return false without a DB
		// update or events.
		workunit.setStatus(status);
		
		if(workunit.isWorkunitTypeSRF()) return false;

		//Update DB
		boolean update=ConnectionToSQLBTS.getInstance().updateBTSworkunitStatus(workunit.getAutoKey(), workunit.getStatus()).getReturnData();
		
		if(sendMsg){
			workunit.fireRequestUpdated();
			//Fire a start event when the workunit is now active
			if ("Active".equals(workunit.getStatus())){
				workunit.fireRequestStarted();		
			}
		}
		
		return update;
	}		
	
	protected boolean updateProgress(int rC){
		
		// While progress is paused, nothing changes and false is returned.
		if(currRequest.isProgressPaused()){
			return false;
		}
		
		Integer start = (Integer) currRequest.getParameterValue("startAt");
		Integer end = (Integer) currRequest.getParameterValue("endAt");
		
		// The window is used only when both bounds are present, non-negative and end is above
		// start. Otherwise rC is stored as the progress unchanged.
		if(start!=null && end!=null && (end-start>0) && start>=0 && end>=0){
			// Maps the step's 0..100 value into the [startAt, endAt] window. For example, start
			// 20, end 60 and rC 50 give 20 + (50*40)/100.0 = 40. The cast truncates, so 20.9
			// becomes 20.
			currRequest.setProgress((int) (start+((rC*(end-start))/100.0)));
		}
		else{
			currRequest.setProgress(rC);
		}
		
		
		// Administrator and SRF workunits keep progress in memory only: no DB update and no update
		// event.
		if(currRequest.getBTSWorkunit().isWorkunitTypeAdministrator() || currRequest.getBTSWorkunit().isWorkunitTypeSRF()){
			return false;
		}
		
		//Update DB
		UnifiedExternalReturnObject<Boolean> retUpd=ConnectionToSQLBTS.getInstance().updateBTSrequestProgress(currRequest.getAutoKey(), currRequest.getProgress());
		currRequest.fireRequestUpdated();
		return retUpd.getReturnData();
	}	
	
	private static final String AUDIT_CODE_UPDATE_CONNECT_VN_TO_VNS="HWVB1011I";
	
	
	//Method to write audit messages about updates
	private void writeAuditUpdate(String type,String name,String sysName,String fieldName,String oldVal,String newVal){
		
		// Equal old and new values write no audit. For a VNS link the old value is "N/A", so the
		// audit is written unless the network ID is "N/A" itself.
		if(WAVEstr.isEqualWithNullValues(oldVal, newVal)){
			return;
		}
		
		String msgCode=AUDIT_CODE_UPDATE_CONNECT_VN_TO_VNS;
		// Parameter order is type, name, system, field, old value, new value.
		LinkedList<String> parms=WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName,fieldName,oldVal,newVal});
		writeAuditMessage(msgCode,parms);
	}
	

	/**
	 * This method will generate a fake update notification for deviceID.  It will cooperate with the CacheManager to update the internal cache and the BTSService to queue this change
	 * @param deviceID
	 * @return true if the update was able to be sent
	 */
	protected boolean sendUpdateNotificationForRealDevice(String deviceID){
		
		// A null or empty device ID sends nothing and returns false.
		if(deviceID==null || deviceID.length()<=0) return false;
		
		HashMap<String,String> changeMap=new HashMap<String, String>();
		
		changeMap.put("ID", deviceID);
		changeMap.put("TYPE", "zVMRealDevice");
		changeMap.put("CHANGE_TYPE", "U");
		changeMap.put("MANAGER", "RealDevice");

		WAVEObjectChangeDescriptor cd=new WAVEObjectChangeDescriptor(changeMap);
		
		//Update RealDeviceCache so that we know that this has been updated locally
		RealDeviceManager.getInstance().updateObject(cd);
											
		//Broadcast notification wave has been changed
		BTSMessagezVMObjectChanged changeMsg=new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),getClass().getName(),"zVMRealDevice",deviceID,false);
		BTSMasterService.getInstance().queueMessage(changeMsg);
		
		return true;
		
	}
	/*
	 * Based on the VN type, remove the access granted from a guest 
	 */
protected void revokeAccessFromVNForAllSystemInDirectory(zVMVirtualNetwork currNetwork,NetworkGrantDescriptor currDesc,boolean shouldRevokeDynamically) throws BTSExceptionRequestProcessor{
	
	zVMsystem cursys=currNetwork.getSystem();
	
	boolean isVNPermanent=currNetwork.getLifespan().equals("Permanent");
	
	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Revoking access permissions from virtual network "+currNetwork.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
	
	// Networks that are not restricted have no access list, so there is nothing to revoke.
	if(!currNetwork.isRestricted()){
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Virtual network "+currNetwork.getName()+" not defined as restricted, skipping revoke...", WAVEDebug.DEBUG_LVL_INFORMATION);
		return;
	}
										
	//Revoke access
	try {
		
		
		ConnectionTozVMAPI apiConn=TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(cursys);
		
		if(shouldRevokeDynamically){
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Revoking access dynamically...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			UnifiedExternalReturnObject<List<String>> result = apiConn.virtualNetworkAccecssRevoke(getAuditToken(), getRequestor(), currDesc);
			
			
			if (!result.isEndedOK()) {
				// A missing vswitch (RC 2783) is only logged. The revoke continues to the
				// permanent step instead of throwing.
				if(result.getRC() == RC_VSWITCH_NOT_FOUND){
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "VSwitch "+currNetwork.getName()+" does not exist in zVM system: " + cursys + "RC: " + result.getRC()+ ", RS: " + result.getRS() +", output: "+result.getReturnData(), WAVEDebug.DEBUG_LVL_ERROR);
				}
				else{
					throw new BTSExceptionRequestProcessor("Failed to revoke access dynamically. RC: " + result.getRC() + ", RS: " + result.getRS() +", output: "+(result.getReturnData()==null ? "null" : result.getReturnData().toString()));
				}				
			}
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Successfully revoked access dynamically.", WAVEDebug.DEBUG_LVL_INFORMATION);

		}
	
		if(isVNPermanent){
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Revoking access permanently...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			String shortWAVEServiceMachine=cursys.getShortServiceMachineName();
			if(shortWAVEServiceMachine==null){
				throw new BTSExceptionRequestProcessor("Failed to locate Service Machine name for z/VM System " + cursys.getName());
			}
			
			UnifiedExternalReturnObject<String> revPermRet=apiConn.AUTOLOGVirtualNetworkGrantRemove(getAuditToken(),getRequestor(),currDesc,cursys.getAutologMachine(), shortWAVEServiceMachine, "GRNTPROF");

			// A failed permanent revoke is logged at level 3 but does not fail the request.
			if(!revPermRet.isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to permanently revoke access to virtual network "+currNetwork.getName()+" in zVM system: " + cursys.getName() + "RC: " + revPermRet.getRC()+ ", RS: " + revPermRet.getRS() +", output: "+revPermRet.getReturnData(), WAVEDebug.DEBUG_LVL_ERROR);
			}
			else{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Successfully revoked access permanently in zVM system: " + cursys.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		}
		else{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Virtual network "+currNetwork.getName()+" is temporary, skipping permanent revoke", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
	 } catch (BTSNoSuchElementException e) {
		 // A missing API connection for the system is rethrown as a request failure carrying the
		 // same message.
		 throw new BTSExceptionRequestProcessor(e.getMessage());
	}
	
}
/*
 * Check the Virtual network exists in the all zVm System of the directory
 */
protected List<String> checkNetworkExistsForAllSystem(zVMVirtualNetwork currNetwork) throws BTSExceptionRequestProcessor{
	List<String> retSys = new ArrayList<String>();
	try{																	
		Integer directoryID=currNetwork.getSystem().getDirectoryID();
		//Get all systems in this directory, as we need to check the virtual network on each of them.
		List<zVMsystem> sysList=zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
		Iterator<zVMsystem> sysI=sysList.iterator();
		while(sysI.hasNext()){
			zVMsystem tmpSys =sysI.next();
			
			// Only the network's own system is mandatory: problems there throw, while other
			// systems are logged and left out of the result.
			if(!tmpSys.isAccessible()){
				if(tmpSys.getName().equals(currNetwork.getSystem().getName())){
					throw new BTSExceptionRequestProcessor("z/VM System "+tmpSys.getName()+" is not accessible. ");
				}
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "z/VM System "+tmpSys.getName()+" is not accessible. could not get Virtual Network information on "+currNetwork.getName()+" for this z/VM system.", WAVEDebug.DEBUG_LVL_INFORMATION);

				continue;
			}
			ConnectionTozVMAPI apiConn=TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(tmpSys);
			UnifiedExternalReturnObject<Boolean> doesVMExistRetObj=apiConn.virtualNetworkCheckGuestLANExists(getAuditToken(),getRequestor(),currNetwork.getName(), currNetwork.getOwner());  
			// An API failure on another system leaves that system out of the result without a log
			// entry.
			if(doesVMExistRetObj.isEndedOK()){
				boolean doesExist=doesVMExistRetObj.getReturnData();
				if(!doesExist){
					if(tmpSys.getName().equals(currNetwork.getSystem().getName())){
						throw new BTSExceptionRequestProcessor("Error - Virtual Network "+currNetwork.getName()+" does not exist, or could not get Virtual Network information. RC: "+doesVMExistRetObj.getRC()+", RS: "+doesVMExistRetObj.getRS());
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Virtual Network "+currNetwork.getName()+" does not exist in z/VM System "+tmpSys.getName()+", or could not get Virtual Network information. ", WAVEDebug.DEBUG_LVL_INFORMATION);
				}else{
					// The result names only the systems where the network was confirmed to exist.
					// Callers use it to limit grants.
					retSys.add(tmpSys.getName());
				}
			}else{
				if(tmpSys.getName().equals(currNetwork.getSystem().getName())){
					throw new BTSExceptionRequestProcessor("API error querying virtual network. RC: "+doesVMExistRetObj.getRC()+", RS: "+doesVMExistRetObj.getRS());
				}
			}
		}
	}catch (BTSNoSuchElementException e) {
		throw new BTSExceptionRequestProcessor(e.getMessage());
	}
	
	return retSys;
}
/*
 * Grant Access to VN for all system on the directory if it exist in them 
 */
protected void grantAccessToVNForAllSystemInDirectory(zVMVirtualNetwork currNetwork,NetworkGrantDescriptor currDesc,List<String> allSystemWithVNExistsList,String newGuestName,boolean isRewoveOldGrant) throws BTSExceptionRequestProcessor{

	// Both the network and the grant descriptor are required.
	if((currNetwork==null) || (currDesc==null)){
		throw new BTSExceptionRequestProcessor("Error input paramters are not valid");
	}
	
	boolean isVNPermanent=currNetwork.getLifespan().equals("Permanent");
	Integer directoryID=currNetwork.getSystem().getDirectoryID();
	//Get all systems in this directory, as we need to connect the virtual network.
	List<zVMsystem> sysList=zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
	Iterator<zVMsystem> sysI=sysList.iterator();
	while(sysI.hasNext()){
		zVMsystem tmpSys =sysI.next();
		// Systems not confirmed by checkNetworkExistsForAllSystem are skipped.
		if(!allSystemWithVNExistsList.contains(tmpSys.getName()))
			continue;
		
		if(!tmpSys.isAccessible()){
			if(tmpSys.getName().equals(currNetwork.getSystem().getName())){
				throw new BTSExceptionRequestProcessor("z/VM System "+currNetwork.getSystem().getName()+" is not accessible. ");
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "z/VM System "+tmpSys.getName()+" is not accessible, can not grant z/VM Guest "+newGuestName+" to VN "+currNetwork.getName()+" on this z/VM System. ", WAVEDebug.DEBUG_LVL_INFORMATION);
		
			
		}
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(tmpSys);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Granting z/VM Guest "+newGuestName+" to Virtual network "+currNetwork.getName()+" dynamically in z/VM System: "+tmpSys.getName()+".", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<List<String>> grantRet = apiConn.virtualNetworkAccessGrant(getAuditToken(),getRequestor(),currDesc); 
			// A failed dynamic grant throws, so the systems after it in the directory are not
			// granted.
			if(!grantRet.isEndedOK()){
				throw new BTSExceptionRequestProcessor("Error granting z/VM Guest "+newGuestName+" dynamically to VN "+currNetwork.getName()+" For z/VM System: "+tmpSys.getName()+"." + "RC: "+grantRet.getRC()+", RS: "+grantRet.getRS() +", output: "+(grantRet.getReturnData()==null ? "null" : grantRet.getReturnData().toString()));	
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Successfully granted z/VM Guest "+newGuestName+" to Virtual network "+currNetwork.getName()+" dynamically in z/VM System: "+tmpSys.getName()+".", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			//If VN is permanent, run AUTOLOG GRANT commands and save on the Service Machine
			if(isVNPermanent){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Granting z/VM Guest "+newGuestName+" to Virtual network "+currNetwork.getName()+" permanently in z/VM System: "+tmpSys.getName()+".", WAVEDebug.DEBUG_LVL_INFORMATION);
				
				String shortWAVEServiceMachine=tmpSys.getShortServiceMachineName();
				if(shortWAVEServiceMachine==null){
					throw new BTSExceptionRequestProcessor("Error retrieving Service Machine name for z/VM System " + tmpSys.getName());
				}
				
				// When asked, the existing AUTOLOG GRANT entry is removed before the new one is
				// added. Failures in either step are only logged at level 5.
				if(isRewoveOldGrant){
					
				    UnifiedExternalReturnObject<String> remAUTOLOGGrantRet=apiConn.AUTOLOGVirtualNetworkGrantRemove(getAuditToken(),getRequestor(),currDesc, tmpSys.getAutologMachine(), shortWAVEServiceMachine,"GRNTPROF");
					if(!remAUTOLOGGrantRet.isEndedOK()){
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to remove old GRANT command from AUTOLOG file in z/VM System "+tmpSys.getName()+". "+ "RC: "+remAUTOLOGGrantRet.getRC()+", RS: "+remAUTOLOGGrantRet.getRS() +", output: "+remAUTOLOGGrantRet.getReturnData(), WAVEDebug.DEBUG_LVL_WARNING);
					}				
				}	
					UnifiedExternalReturnObject<String> addAUTOLOGGrantRet=apiConn.AUTOLOGVirtualNetworkGrantAdd(getAuditToken(), getRequestor(),currDesc,tmpSys.getAutologMachine(),shortWAVEServiceMachine);
					if(!addAUTOLOGGrantRet.isEndedOK()){
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to add GRANT command to AUTOLOG file to z/VM System "+tmpSys.getName()+". "+ "RC: "+addAUTOLOGGrantRet.getRC()+", RS: "+addAUTOLOGGrantRet.getRS() +", output: "+addAUTOLOGGrantRet.getReturnData(), WAVEDebug.DEBUG_LVL_WARNING);
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Successfully granted z/VM guest "+newGuestName+" to Virtual network "+currNetwork.getName()+" permanently to z/VM System "+tmpSys.getName()+". ", WAVEDebug.DEBUG_LVL_INFORMATION);
			}else{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Virtual network "+currNetwork.getName()+" is defined as temporary, skipping permanent grant.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
	}
	
	
}
	
}
