/*
 * Describes a request to lock a personalization or report, identified by its name and creating
 * user, on behalf of a locker. The three-string constructor names the request after this class and
 * then records name, creator and locker as three parameters; the other constructors add none.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
        + "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLPersonalizationLock extends BTSSRFRequest
{
    public static final String PARM_PERSONALIZTION_NAME = "personaliztionName";
    /**
     * Key text is "createdByUser", shared with the IAN request's creator key but different from
     * the "personaliztionCreateUser" key used by the update and delete requests.
     */
    public static final String PARM_PERSONALIZTION_CREATOR = "createdByUser";
    public static final String PARM_PERSONALIZTION_LOCKER = "personaliztionLocker";

    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLPersonalizationLock(BTSWorkunit wu) {
        super (BTSSRFRequestSQLPersonalizationLock.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLPersonalizationLock(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLPersonalizationLock(String name,
            String createUser,
            String locker, BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLPersonalizationLock.class.getName(), in_wu);

        // The three values are passed to putParameter under three distinct keys, name first, then
        // creator, then locker.
        putParameter(PARM_PERSONALIZTION_NAME, name);
        putParameter(PARM_PERSONALIZTION_CREATOR, createUser);
        putParameter(PARM_PERSONALIZTION_LOCKER, locker);

    }
    @Override
    public void setObjectIDtoTypeMap() {

    }
    @Override
    public String getSimpleName() {
        return "lock personaliztion/report";
    }
    

}
