/*
 * Screens one z/VM guest before a user script is run on it and gathers the Linux credentials the
 * request needs. The constructor fills in the user name, a password whose initial value depends on
 * the LINUX_AUTH_METHOD parameter, and empty key fields. setCurrSelectedScript may attach the
 * chosen script. The checks start with guest support, lock, access, eligibility, script lock and
 * initialisation, then the optional key file, then a blocking status query, and take the guest's
 * BTS ENQ last. Each failure leaves a Skipped status and returns false.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.application.subclasses.panels.LinuxAuthenticationPanel;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.IOException;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskExecuteScript extends AbstractMultipleTask {

    public static final String BASE_MOUNT_POINT_DIR = "/WAVEScripts-";
    
    public static final String SCRIPT_EXPECTED_VERSION = "150.1";
    public static final String SCRIPT_EXPECTED_RC_MSG = "finished with return code:";
    
    public static final String PROPERTY_USERNAME = "User Name";
    public static final String PROPERTY_PASSWORD = "Password";
    public static final String PROPERTY_KEY_LOCATION = "Key Location";
    public static final String PROPERTY_KEY_STRING = "Key String";
    public static final String PROPERTY_KEY_PASSPHRASE = "Key Passphrase";
    public static final String PROPERTY_USE_KEY = "Use Key";
    
    /**
     * Null when no script was set; the script lock check is then skipped.
     */
    private WAVEUserScript currSelectedScript;
      
    public MultipleTaskExecuteScript(String taskName, AbstractZVMObject object, MultipleTaskTableModel model, String defaultUserName) {
        super(taskName, object,model);
        
        setPropertyValue(PROPERTY_USERNAME, defaultUserName);
        
        // Putting the constant first means a missing parameter gives false and selects the empty
        // password instead of throwing.
        if ("WAVEUSER".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD"))) {
            setPropertyValue(PROPERTY_PASSWORD,"********");
        }else{
            setPropertyValue(PROPERTY_PASSWORD,"");
        }
        
        setPropertyValue(PROPERTY_KEY_LOCATION, "");
        setPropertyValue(PROPERTY_KEY_PASSPHRASE, "");
    }

    public void setCurrSelectedScript(WAVEUserScript script) {
        
        currSelectedScript = script;
    }
    
    
    
    @Override
    protected boolean isBTSTask() {
        return true;
    }
    
    
    
    @Override
    protected void performActualAction() {
       setStatusString("Done - Request added");
       setProgressValue(100);
    }
    
    
    @Override
    public boolean performPreActionChecks() {
        zVMuser tmpUser = (zVMuser)getTaskObject();
        
        if (!(tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_EXECUTESCRIPT_ACTION))) {
            setStatusString("Skipped - Action not supported for guest OS");
            return false;
        }
        
        
        if (tmpUser.isLocked()) {
            setStatusString("Skipped - User is locked");
            return false;
        }
        
        if (!(tmpUser.isAccessible())) {
            setStatusString("Skipped - z/VM Guest is not accessible");
            return false;
        }
        
        if(!(tmpUser.isEligable())){
            setStatusString("Skipped - z/VM Guest is not eligible");
            return false;
        }
        
        if(currSelectedScript != null && currSelectedScript.isLocked()){
            setStatusString("Skipped - Script is locked");
            return false;
        }
        
        if(!tmpUser.isInitedForWAVEAction(384))
        {
            setStatusString("Skipped - User is not inited for "+GlobalProductName.productShortName+"");
            return false;
        }
        
        // Use Key is never set by the constructor, so it may be null. Null and false both skip the
        // key block and leave keyString empty.
        Boolean useKey = (Boolean)getPropertyValue(PROPERTY_USE_KEY);
        String keyString = "";
        if(useKey != null && useKey){
            String keyFileLocation = (String)getPropertyValue(PROPERTY_KEY_LOCATION);
            File keyFile = new File(keyFileLocation);
            try {
                if(!keyFile.exists()){
                    setStatusString("Skipped - Key file does not exist");
                    return false;
                }
                // The key text is read before the passphrase check, but it is only stored below
                // once every key check passes.
                keyString = LinuxAuthenticationPanel.getKeyStringFromFile(keyFile);
                String keyFilePass = (String)getPropertyValue(PROPERTY_KEY_PASSPHRASE);
                if(!LinuxAuthenticationPanel.canDecryptkeyFile(keyFileLocation,keyFilePass)){
                    setStatusString("Skipped - Encrypted key. Wrong passphrase");
                    return false;
                }
            } 
            catch (IOException ex) {
                setStatusString("Skipped - Key File IO Error");
                return false;
            }
            catch(JSchException ex){
                setStatusString("Skipped - Unexpected Error while loading Key file");
                return false;
            }
            
        }
        // Written on every path that reaches here. Without a key, the property holds an empty
        // string and replaces any earlier value.
        setPropertyValue(PROPERTY_KEY_STRING, keyString);
        
        setStatusString("Verifying active status in z/VM...");
        
        // This query is only sent after all local checks succeed. submitAndWait blocks until the
        // single-request workunit returns.
        BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query prototype VM Definition");
        BTSSRFRequestQueryGuestStatus reqDetailsV = new BTSSRFRequestQueryGuestStatus(tmpUser.getSystem().getName(),tmpUser.getName(),workunitSRF);
        workunitSRF.addRequest(reqDetailsV);
        UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
        
        // The return data is cast to String and passed to isActiveVM. An active guest must also be
        // connectable, while an inactive one is skipped outright.
        if (tmpUser.isActiveVM((String)retObj.getReturnData())) {
            if(!tmpUser.isConnectable()){
                setStatusString("Skipped - z/VM User is in an invalid state for execution");
                return false;
            }
        }else{
            setStatusString("Skipped - z/VM User not active in z/VM");
            return false;
        }
        
        // Requested last, so a guest rejected by any earlier check, including the status query,
        // never asks for the ENQ.
        if(!addTaskBTSENQ(tmpUser.getENQname())){
            setStatusString("Skipped - Could not get ENQ for User");
            return false;
        }
        
        return true; //All checks passed
    }

    
   

}
