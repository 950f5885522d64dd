/*
 * Implements SRFwrsSQL by turning each call into a work unit that holds a single request,
 * submitting it through the connection manager and blocking until a result comes back. Every
 * method keeps the same order: take a new client ID, build a labelled BTSWorkunitSRF, attach one
 * request built from the arguments, call submitAndWait, then cast the return data to the method's
 * type. A null return means the result ended in error. No state is kept between calls except the
 * connection manager.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.BTS.Client.BTSConnectionManager;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSCheck;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQ;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQForce;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQOwner;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDataFor;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSENQ;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSGetAll;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SRFwrsSQLUI implements SRFwrsSQL
{
	/**
	 * This field is static, so the manager passed to the most recently constructed instance is the
	 * one every instance of this class uses.
	 */
	private static BTSConnectionManager connMgr;

	public SRFwrsSQLUI(BTSConnectionManager mgr)
	{
		connMgr = mgr;
	}

	/**
	 * On success this returns the entries as maps of string fields. Null comes back when the work
	 * unit ended in error, so callers must tell null apart from an empty list.
	 */
	@Override
	public List<HashMap<String, String>> getAllWRSEntries()
	{

		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "get All WRS ");
		BTSSRFRequestSQLWRSGetAll req = new BTSSRFRequestSQLWRSGetAll(sqlWU);
		// The request has to be attached before submitAndWait, because only the work unit is
		// handed to the manager.
		sqlWU.addRequest(req);

		UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);

		if (!retobj.isEndedError()) return (List<HashMap<String, String>>) retobj.getReturnData();

		return null;
	}

	/**
	 * The request constructor takes data before userName, which is the reverse of this method's
	 * parameter order.
	 */
	@Override
	public Boolean WRSENQ(String resource, String userName, String data, String clientType)
	{
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS ENQ");
		BTSSRFRequestSQLWRSENQ req = new BTSSRFRequestSQLWRSENQ(resource, data, userName, clientType, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);

		// This returns a Boolean object, so there are three outcomes: TRUE, FALSE, or null for an
		// error result. Unboxing it straight to boolean throws NullPointerException on error.
		if (!retobj.isEndedError()) return (Boolean) retobj.getReturnData();

		return null;

	}

	@Override
	public Boolean WRSDEQ(String resource, String userName, String clientType)
	{
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS DEQ");
		BTSSRFRequestSQLWRSDEQ req = new BTSSRFRequestSQLWRSDEQ(resource, userName, clientType, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);

		if (!retobj.isEndedError()) return (Boolean) retobj.getReturnData();

		return null;

	}

	/**
	 * Unlike WRSDEQ, this sends only the resource, with no user name or client type.
	 */
	@Override
	public Boolean WRSDEQForce(String resource)
	{
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS DEQ Force");
		BTSSRFRequestSQLWRSDEQForce req = new BTSSRFRequestSQLWRSDEQForce(resource, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);

		if (!retobj.isEndedError()) return (Boolean) retobj.getReturnData();

		return null;

	}

	/**
	 * This selects entries by owner and client type rather than by resource.
	 */
	@Override
	public Boolean WRSDEQowner(String owner, String clientType)
	{
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS DEQ Owner");
		BTSSRFRequestSQLWRSDEQOwner req = new BTSSRFRequestSQLWRSDEQOwner(owner, clientType, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);

		if (!retobj.isEndedError()) return (Boolean) retobj.getReturnData();

		return null;

	}

	/**
	 * The string payload is returned as produced by the request. Null means either an error result
	 * or a null payload.
	 */
	@Override
	public String WRSDataFor(String ENQname)
	{
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS Data For");
		BTSSRFRequestSQLWRSDataFor req = new BTSSRFRequestSQLWRSDataFor(ENQname, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);

		if (!retobj.isEndedError()) return (String) retobj.getReturnData();

		return null;

	}

	/**
	 * Returns the request's string result. An error result gives null, the same as in the other
	 * methods.
	 */
	@Override
	public String WRSCheck(String resource)
	{
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS Check");
		BTSSRFRequestSQLWRSCheck req = new BTSSRFRequestSQLWRSCheck(resource, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);

		if (!retobj.isEndedError()) return (String) retobj.getReturnData();

		return null;
	}

}
