/*
 * Describes a file system utilization change as a list of text entries. The constructor records
 * the BTSMessageWAVESRVFileSystemUtilizationChanged class name in the inherited msgClassName and
 * keeps the list reference. getMessage reads the list only when called, so the output reflects the
 * list's contents at that moment.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVESRVFileSystemUtilizationChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorWAVESRVFileSystemUtilizationChanged extends
		BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the caller's list itself, not a copy; entries added or removed after construction
	 * appear in getMessage.
	 */
	List<String> utilizationList;

	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorWAVESRVFileSystemUtilizationChanged(List<String> utilizationList) {
		this.msgClassName = BTSMessageWAVESRVFileSystemUtilizationChanged.class.getName();
		this.utilizationList = utilizationList;
	}

	/**
	 * Returns the entry count followed by each entry, semicolon-separated,
	 * with carriage returns stripped.
	 */
	@Override
	public String getMessage()
	{
		// The count is the list size before any stripping, so an entry that is empty or only "\r"
		// is still counted; a null list throws NullPointerException here.
		StringBuffer finalMsg = new StringBuffer(""+utilizationList.size());
		// With an empty list the loop is skipped and the result is just "0".
		if (utilizationList.size() > 0)
		{
			Iterator<String> utilizationI = utilizationList.iterator();

			while (utilizationI.hasNext())
			{
				String tmpUtilizationEntry = utilizationI.next();
				// replaceAll treats "\r" as a regex matching carriage return characters; a null
				// entry throws NullPointerException here.
				tmpUtilizationEntry = tmpUtilizationEntry.replaceAll("\r", "");
				// For example, ["a\r", "b"] gives "2;a;b".
				finalMsg.append(";"+tmpUtilizationEntry);
			}
		}
		
		return finalMsg.toString();
	}
}
