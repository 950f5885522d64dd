/*
 * Declares report lookups: listing all reports, fetching one report's template by numeric id, and
 * checking whether a name is taken.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public interface SRFReportManagerSQL {

	public List<HashMap<String, Object>> loadAllReports();
	public HashMap<String, Object> loadReportTemplate(int reportID);
	/**
	 * Answers with a plain boolean, so no report rows are returned.
	 */
	public boolean isReportExistByName(String reportName);

}
