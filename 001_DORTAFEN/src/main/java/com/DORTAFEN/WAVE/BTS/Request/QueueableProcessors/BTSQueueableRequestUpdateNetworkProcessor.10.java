package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import java.util.LinkedList;

public class BTSQueueableRequestUpdateNetworkProcessor extends BTSRequestProcessor{
    
    // A line is valid when it holds no delimiter at all or exactly two of them.
    private boolean isLineValidForDescriptorBuilder(String strTocheck, String deliminator){
        // Example with ",": "a,b,c" and "abc" pass, while "a,b" (one delimiter) and "a,b,c,d"
        // (three) fail.
        int commaIdx = strTocheck.indexOf(deliminator);
        if(commaIdx != -1){
            commaIdx = strTocheck.indexOf(deliminator, commaIdx + 1);
            if(commaIdx == -1){
                return false;
            }
            // When the second delimiter is the last character nothing can follow it, so "a,b,"
            // counts as exactly two and passes.
            if(commaIdx + 1 < strTocheck.length()){
                commaIdx = strTocheck.indexOf(deliminator, commaIdx + 1);
                if(commaIdx != -1){
                    return false;
                }
            }
        }
        return true;
    }
    
    @Override
    protected String getSystemForAuditMessage(){
        // The cast throws ClassCastException if SystemName holds a non-String value; only an
        // absent or null value falls back to "N/A".
        String sysName = (String) getRequest().getRequestParameters().get("SystemName");
        if(sysName != null){
            return sysName;
        }
        return "N/A";
    }

    private void writeAuditIPDiscoverSccuess(String ip, String sysName){
        // A null IP is audited as "unknown" so the message always names something.
        if(ip == null){
            ip = "unknown";
        }
        // The raw BTS type is converted to its readable form before it goes into the audit text.
        String type = WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection");
        writeAuditDiscover(type, ip, sysName);
    }
    
    private void writeAuditIPDiscoverFailure(String ip, String sysName, String reason){
        if(ip == null){
            ip = "unknown";
        }
        String type = WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection");
        writeAuditDiscoverFailure(type, ip, sysName, reason);
    }
    
    private void writeAuditDiscover(String type, String name, String sysName){
        String msgCode = "HWVB1010I";
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName});
        writeAuditMessage(msgCode, parms);
    }
    
    private void writeAuditDiscoverFailure(String type, String name, String sysName, String reason){
        String msgCode = "HWVB6010E";
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName, reason});
        writeAuditMessage(msgCode, parms);
    }
    
    private void writeAuditIPDeleteSccuess(String ip, String sysName){
        if(ip == null){
            ip = "unknown";
        }
        String type = WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection");
        writeAuditDelete(type, ip, sysName);
    }
    
    private void writeAuditIPDeleteFailure(String ip, String sysName, String reason){
        if(ip == null){
            ip = "unknown";
        }
        String type = WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection");
        writeAuditDeleteFailure(type, ip, sysName, reason);
    }
    
    private void writeAuditUpdate(String type, String name, String sysName, String fieldName,
                                  String oldVal, String newVal){
        // An unchanged value writes no audit message; the comparison goes through
        // WAVEstr.isEqualWithNullValues rather than equals, so null values do not throw here.
        if(WAVEstr.isEqualWithNullValues(oldVal, newVal)){
            return;
        }
        String msgCode = "HWVB1011I";
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName,fieldName, oldVal, newVal});
        writeAuditMessage(msgCode, parms);
    }
    
    private void writeAuditUpdateFailure(String type, String name, String sysName, String reason){
        String msgCode = "HWVB6011E";
        // "N/A" fills the field-name position, so the reason sits where HWVB1011I carries the old
        // value.
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName,"N/A",reason});
        writeAuditMessage(msgCode, parms);
    }
    
    private void writeAuditDelete(String type, String name, String sysName){
        String msgCode = "HWVB1012I";
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName});
        writeAuditMessage(msgCode, parms);
    }
    
    private void writeAuditDeleteFailure(String type, String name, String sysName, String reason){
        String msgCode = "HWVB6012E";
        LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{type,name,sysName});
        writeAuditMessage(msgCode, parms);
    }

    @Override
    protected String getAuditErrorCode() {
        return null;
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        return null;
    }

    @Override
    protected String getAuditSuccessCode() {
        return null;
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return null;
    }
}
