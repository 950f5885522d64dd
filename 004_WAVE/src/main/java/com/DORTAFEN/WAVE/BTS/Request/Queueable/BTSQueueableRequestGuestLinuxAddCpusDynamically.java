/*
 * Carries the parameters of a request labelled "Add CPUs Dynamically" for one guest. It holds the
 * system name, the guest name, a new CPU count, a shouldUpdateDirectory flag, and login
 * credentials: user, password, private key, private-key password and root password. Every value is
 * a String. The encoder writes each non-null entry of the parameter map with its runtime class.
 * The decoder stores each RequestParameters child back by name. maskDataFields hides the four
 * password and key fields.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BTSQueueableRequestGuestLinuxAddCpusDynamically extends BTSQueueableRequest
{
	//Parameter names
	public static final String PARM_SYSTEM_NAME = "systemName";
	public static final String PARM_GUEST_NAME = "guestName";
	/**
	 * The new CPU count is taken and stored as a String, not a number, so the encoder records its
	 * class as java.lang.String.
	 */
	public static final String PARM_NEW_NUM_CPUS = "newNumCpus";
	public static final String PARM_SHOULD_UPDATE_DIRECTORY = "shouldUpdateDirectory";
	public static final String PARM_AUTH_USER_NAME = "authUser";
	public static final String PARM_AUTH_USER_PASS = "authPass";
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS = "authRootPass";

	//************************************************************
	//Constructor - Normal New Objects
	//************************************************************
	public BTSQueueableRequestGuestLinuxAddCpusDynamically( String sysName, String guestName, String newNumCpus, String shouldUpdateDirectory, String authUser, String authPass, String authPrvKey, String authPrvKeyPass, String authRootPass , BTSWorkunit workunit )
	{
		super(BTSQueueableRequestGuestLinuxAddCpusDynamically.class.getName(),workunit);
		// The system name goes under "systemName" here, not under the "tvpName" key that the
		// details and init requests use.
		this.putParameter(PARM_SYSTEM_NAME, sysName);
		this.putParameter(PARM_GUEST_NAME, guestName);
		this.putParameter(PARM_NEW_NUM_CPUS, newNumCpus);
		// The flag is kept as the caller's String and is not converted to a boolean anywhere in
		// this class.
		this.putParameter(PARM_SHOULD_UPDATE_DIRECTORY, shouldUpdateDirectory);
		this.putParameter(PARM_AUTH_USER_NAME, authUser);
		this.putParameter(PARM_AUTH_USER_PASS, authPass);
		this.putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		this.putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		this.putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
	}

	//************************************************************
	//Constructor - Serialized Objects
	//************************************************************
	public BTSQueueableRequestGuestLinuxAddCpusDynamically( HashMap<String, Object> hmEnc, BTSWorkunit workunit, String className )
	{
		// Sets no parameter itself and leaves rebuilding from hmEnc to the base constructor.
		super(hmEnc, workunit, className);
	}

	//Label methods
	public String getSimpleName()
	{
		// Example: guest LINUX01 on system SYS1 gives "Add CPUs Dynamically LINUX01 (SYS1)".
		return "Add CPUs Dynamically " + this.getParameterValue(PARM_GUEST_NAME) + " (" + this.getParameterValue(PARM_SYSTEM_NAME) + ")";
	}
	public String getGenericName()
	{
		return "Add CPUs Dynamically";
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setObjectIDtoTypeMap()
	{
		String sysName = (String)this.getParameterValue(PARM_SYSTEM_NAME);
		String guestName = (String)this.getParameterValue(PARM_GUEST_NAME);
		// The key is the system and guest names joined by a dot, for example "SYS1.LINUX01", and
		// it is mapped to the VM guest object type.
		objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}
	
	public WAVExml encodeRequest( WAVExml currXML )
	{
		super.encodeRequest(currXML);
		// Encodes every stored parameter in the map's iteration order. A null value is skipped,
		// since getClass and toString are called on it.
		Iterator<Map.Entry<String, Object>> entI = this.getRequestParameters().entrySet().iterator();
		Map.Entry<String, Object> tmpEnt = null;
		String parmName = null;
		Object parmValue = null;
		while (entI.hasNext())
		{
			tmpEnt = entI.next();
			parmName = tmpEnt.getKey();
			parmValue =  tmpEnt.getValue();
			if (parmValue == null)
			{
				continue;
			}
			// Each surviving entry becomes one RequestParameters element holding the key, the
			// value's runtime class name and its toString text. setParent then steps back out
			// before the next entry.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass", parmValue.getClass().getName());
			currXML.addAttr("ParameterValue", parmValue.toString());
			currXML.setParent();
		}
		return currXML;
	}

	public WAVExml decodeRequest()
	{
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null)
		{
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
			{
				// The value is taken from the ParameterValue attribute only, so the recorded
				// ParameterClass plays no part in decoding.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public List<String> maskDataFields()
	{
		// The four password and key fields are listed. The user name, CPU count and flag stay
		// visible.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_AUTH_ROOT_PASS);
		maskList.add(PARM_AUTH_USER_PASS);
		maskList.add(PARM_AUTH_PRVKEY_PASS);
		maskList.add(PARM_AUTH_USER_PRVKEY);
		return maskList;
	}

}
