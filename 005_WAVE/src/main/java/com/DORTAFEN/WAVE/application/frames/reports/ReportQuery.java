/*
 * Base class for report column queries. Each method takes one kind of source object and returns a
 * cell value, and each of them returns null here. A subclass overrides only the method that
 * matches the objects its report passes in. Report panels keep anonymous subclasses in a map keyed
 * by column name and call the matching method once per row. Static helpers turn booleans and
 * numbers into cell text.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.text.DecimalFormat;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class ReportQuery {
    /**
     * Pattern "#.##" gives at most two decimals and drops trailing zeros, and the one instance is
     * shared by every call to formatNumToString.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");

    /**
     * Any run method a subclass leaves alone yields null, so a column queried with the wrong kind
     * of object gets a null cell.
     */
    String runGeneralQuery(AbstractZVMObject obj) {
        return null;
    }

        String runCpcQuery(zVMCPC tmpCPC) {
                return null;
        }

        Object runUserQuery(zVMuser user) {
                return null;
        }

        Object runFCPQuery(zVMFCPConnection tmpFCP) {
                return null;
        }

        Object runSRFQuery(HashMap<String, String> retData) {
                return null;
        }

        /**
         * true gives "Yes" and false gives "No".
         */
        protected static String boolToString(boolean value) {
                if (value) {
                        return "Yes";
                }
                return "No";
        }

        /**
         * true gives "Inconsistent" and false gives "Consistent".
         */
        protected static String inconsistentToString(boolean value) {
                if(value) {
                        return "Inconsistent";
                }
                return "Consistent";
        }

        String runCustomAttributeQuery(CustomAttributeDescriptor tmpAtt) {
                return null;
        }

        String runMapQuery(HashMap<String, Object> tmpMap) {
                return null;
        }

        Object runDasdVolQuery(DASDVolume tmpvol) {
                return null;
        }

        String runNetworkQuery(zVMVirtualNetworkConnection connection) {
                return null;
        }

        String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                return null;
        }

        Object runSystemQuery(zVMsystem tmpSys) {
                return null;
        }

        String getCustomAttributeForUser(zVMuser tmpUser, String tmpAttName) {
                return null;
        }

        String runPrototypeQuery(zVMPrototype tmpProto) {
                return null;
        }

        String runGLANQuery(zVMVirtualNetwork tmpVN) {
                return null;
        }

        String runGLANConnectionsQuery(zVMVirtualNetworkConnection tmpConn) {
                return null;
        }

        String runFlaggedQuery(WAVEAttentionRequiredEntry tmpFlag) {
                return null;
        }

        /**
         * Negative input is clamped to 0 before WAVEconv.doubleRound2Digits is applied, so -3.5
         * becomes 0.
         */
        protected static double formatNum(double num) {
                if (num < 0) {
                        num = 0;
                }
                return WAVEconv.doubleRound2Digits(num);
        }

        /**
         * Clamps negatives to 0 and then formats with DECIMAL_FORMAT. For example, 3.14159 gives
         * "3.14", 3.0 gives "3" and -1 gives "0".
         */
        protected static String formatNumToString(double num) {
                if (num < 0) {
                        num = 0;
                }
                return DECIMAL_FORMAT.format(num);
        }

        /**
         * Default for permission columns; the permission report overrides it for every column
         * except User Name.
         */
        String runPermQuery(WAVEUserPermissionDescriptor tmpPerm) { return null; }

        Object runDasdGroupQuery(DASDGroup tmpGroup) { return null; }
}
