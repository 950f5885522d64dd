package com.DORTAFEN.WAVE.BTS.Request.Factories;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestNotSupported;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Allows the creation of BTS Requests providing the class name and the request parameters in a String, HashMap pairs
 *
 * @see BTSRequest
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSRequestFactory 
{
	
	/**
	 * Access method for the factory which wraps the request instantiation provided a String and a HashMap for the Request
	 * class name and the request initialization parameters respectively.
	 * @param requestClassName The String containing the BTS Request class name
	 * @param btsWu The Workunit object to be added to the queueable request, parent of the request
	 * @param requestParms The HashMap containing the request parameters name/value pairs
	 * @return The BTSRequest initialized provided the request class name and the parameters specified.
	 * @throws BTSExceptionRequestNotSupported if the request cannot be instantiated
	 * 
	 * @see BTSRequest
	 * @see BTSWorkunit
	 */
	public static BTSRequest getBTSRequestForClassNameAndParms (String requestClassName, BTSWorkunit btsWu, HashMap<String, Object> requestParms)
		throws BTSExceptionRequestNotSupported	
	{
		BTSRequest retRequest = null;
		try
		{
			// The array order must match the parameter types passed to getConstructor: map,
			// workunit, class name.
			Object[] constructorArgs = new Object[3];
			constructorArgs[0] = requestParms;
			constructorArgs[1] = btsWu;
			constructorArgs[2] = requestClassName;
			Class<?> requestClass = Class.forName(requestClassName);
			// Only a public constructor taking exactly (HashMap, BTSWorkunit, String) is found, so
			// every request class built by this factory must declare one with that signature;
			// otherwise NoSuchMethodException is thrown.
			Constructor<?> requestConstructor = requestClass.getConstructor(new Class[]{HashMap.class, BTSWorkunit.class, String.class});
			retRequest = (BTSRequest) requestConstructor.newInstance(constructorArgs);
			return retRequest;
		}
		catch (ClassNotFoundException e)
		{
			// Every reflection failure becomes the same exception carrying only the class name;
			// the underlying cause is not kept.
			throw new BTSExceptionRequestNotSupported(requestClassName);
		}
		catch (IllegalArgumentException e)
		{
			throw new BTSExceptionRequestNotSupported(requestClassName);
		} catch (InstantiationException e)
		{
			throw new BTSExceptionRequestNotSupported(requestClassName);
		} catch (IllegalAccessException e)
		{
			throw new BTSExceptionRequestNotSupported(requestClassName);
		}
		catch (InvocationTargetException e)
		{
			// InvocationTargetException means the request constructor itself threw; that exception
			// is also reported only as "not supported".
			throw new BTSExceptionRequestNotSupported(requestClassName);
		} catch (NoSuchMethodException e)
		{
			throw new BTSExceptionRequestNotSupported(requestClassName);
		}
	}
	
	/**
	 * Access method for the factory which instantiates a request from an XML document holding the Request
	 * class name and the request initialization parameters.
	 * @param xmlDoc The XML document describing the BTS Request
	 * @param btsWu The Workunit object to be added to the queueable request, parent of the request
	 * @return The BTSRequest initialized provided the request class name and the parameters specified.
	 * @throws BTSExceptionRequestNotSupported if the request cannot be instantiated
	 * 
	 * @see BTSRequest
	 * @see BTSWorkunit
	 * @see WAVExml
	 */
	public static BTSRequest getRequestForXML (WAVExml xmlDoc, BTSWorkunit btsWu) 
		throws BTSExceptionRequestNotSupported
	{
		// Obtain the class name from the XML document
		String requestClassName = xmlDoc.getChildValue("ClassName");
		// Steps back up from the ClassName child, matching the addChild/setParent pairing used
		// when requests are encoded, before RequestParameters is looked up.
		xmlDoc.setParent();
		
		// Obtain the request parameters from the XML document
		BTSRequest retRequest = null;
		// Without a RequestParameters element the constructor still gets an empty, non-null map.
		HashMap<String, Object> requestParms = new HashMap<String, Object> ();
		if (xmlDoc.hasChildren("RequestParameters"))
		{
			// There are request parameters
			xmlDoc.setChildrenList("RequestParameters");
			while (xmlDoc.setNextChildinList() != null)
			{
				// Values arrive as attribute Strings whatever their ParameterClass, and a repeated
				// ParameterName keeps the last value.
				requestParms.put(xmlDoc.getAttr("ParameterName"), xmlDoc.getAttr("ParameterValue"));
			}
		}
		// Invoke the Request constructor
		try
		{
			@SuppressWarnings("rawtypes")
			Class requestClass = Class.forName(requestClassName);
			@SuppressWarnings("unchecked")
			Constructor requestConstructor = requestClass.getConstructor(new Class[]{HashMap.class, BTSWorkunit.class, String.class});
			Object[] constructorArgs = new Object[3];
			constructorArgs[0] = requestParms;
			constructorArgs[1] = btsWu;
			constructorArgs[2] = requestClassName;
			retRequest = (BTSRequest) requestConstructor.newInstance(constructorArgs);
			return retRequest;
		}
		catch (ClassNotFoundException e)
		{
			throw new BTSExceptionRequestNotSupported(requestClassName);
		}
		catch (IllegalArgumentException e)
		{
			throw new BTSExceptionRequestNotSupported(requestClassName);
		} catch (InstantiationException e)
		{
			throw new BTSExceptionRequestNotSupported(requestClassName);
		} catch (IllegalAccessException e)
		{
			throw new BTSExceptionRequestNotSupported(requestClassName);
		}
		catch (InvocationTargetException e)
		{
			throw new BTSExceptionRequestNotSupported(requestClassName);
		} catch (NoSuchMethodException e)
		{
			throw new BTSExceptionRequestNotSupported(requestClassName);
		}
	}
	
	/**
	 * This API is invoked to obtain a BTSRequest based of a BTSScheduleEntry
	 * @param scheduleEntry The schedule entry holding the request class name and its "name=value;..." parameters
	 * @param btsWu The Workunit object, parent of the request
	 * @return The BTSRequest instantiated for the schedule entry
	 * @throws BTSExceptionRequestNotSupported if the request cannot be instantiated
	 * 
	 * @see BTSRequest
	 * @see BTSWorkunit
	 */
	public static BTSRequest getBTSRequestForSchedulingEntry(BTSScheduleEntry scheduleEntry, BTSWorkunit btsWu)
		throws BTSExceptionRequestNotSupported
	{
		BTSRequest retRequest = null;
		try
		{
			// Split the request parameters of the scheduleEntry 
			String currRequestParms = scheduleEntry.getEntryRequestParameters();
			// Decompose parms into name/value pairs
			HashMap<String, Object> requestParms = new HashMap<String, Object> ();
			// An empty string gives an empty map; a null string throws NullPointerException, which
			// the RuntimeException branch below reports.
			if (currRequestParms.length() > 0)
			{
				// Example: "a=1;b;c=x=y" gives a="1", b="" and c="x". Text after a second '=' is
				// dropped, and an empty segment from ";;" adds the key "" with value "".
				String[] currRequestParmsPairs = currRequestParms.split(";");
				for (int x=0; x<currRequestParmsPairs.length; x++)
				{
					String[] DecompPairs = currRequestParmsPairs[x].split("=");
					if (DecompPairs.length > 1)
						requestParms.put(DecompPairs[0], DecompPairs[1]);
					else
						requestParms.put(DecompPairs[0],"");
				}
			}
			
			Object[] constructorArgs = new Object[3];
			constructorArgs[0] = requestParms;
			constructorArgs[1] = btsWu;
			constructorArgs[2] = scheduleEntry.getEntryRequestClass();
			
			Class<?> requestClass = Class.forName(scheduleEntry.getEntryRequestClass());
			Constructor<?> requestConstructor = requestClass.getConstructor(new Class[]{HashMap.class, BTSWorkunit.class, String.class});
			retRequest = (BTSRequest) requestConstructor.newInstance(constructorArgs);
			return retRequest;

		}
		catch (RuntimeException e)
		{
			throw new BTSExceptionRequestNotSupported("Runtime error \"" + e.getClass().getName() + "\" while trying to instantiate "+ scheduleEntry.getEntryRequestClass());
		}
		catch(Exception e)
		{
			throw new BTSExceptionRequestNotSupported("Request of type "+scheduleEntry.getEntryRequestClass()+" not supported");
		}
	}

}
