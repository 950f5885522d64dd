/*
 * Base Swing panel for the storage sub-panels of one guest user. It keeps the guest for subclasses
 * and offers default hooks for generated requests, input checks and warnings, which subclasses can
 * override. It also toggles a thick mandatory border on fields, remembering each component class's
 * prior border so setFieldRegular can put it back; that border is recorded only once
 * setFieldMandatory has run for that class.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class AbstractManageStorageSubPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * One 2-pixel black border instance shared by every field marked mandatory.
	 */
	private static final Border MANDATORYBORDER = new LineBorder( Color.BLACK, 2 );
	protected static final String NO_FROMAT_FS = "Do not format";

	/**
	 * Built once at class load from the no-format label and the product short name, for an
	 * OK/Cancel confirmation.
	 */
	protected static final String WARNING_MESSAGE_NO_FORMAT = new StringBuilder()
		.append( "The current selection for the new file system is \"" ).append( NO_FROMAT_FS ).append( "\".  \n" )
		.append( GlobalProductName.productShortName ).append( " will only add the specified amount of storage to the guest and perform a low-level format." )
		.append( "\n\nPress \"OK\" to continue or \"Cancel\" to abort the action" ).toString();


	// Original borders keyed by component class, restored by setFieldRegular
	private HashMap<Class<?>, Border> origBorderMap = new HashMap<Class<?>, Border>();
	protected zVMuser guestRef = null;

	public AbstractManageStorageSubPanel( zVMuser guest )
	{
		this.guestRef = guest;
	}

	/**
	 * Default yields a new empty list, so a subclass that does not override this adds no requests
	 * to the workunit.
	 */
	protected List<BTSRequest> getGeneratedBTSRequests( BTSWorkunit workunit )
	{
		return new ArrayList<BTSRequest>();
	}


	/**
	 * Default reports no messages; each call returns a new list the caller may modify.
	 */
	protected List<String> validateInput()
	{
		return new ArrayList<String>();
		
	}
	
	/**
	 * Default is null rather than an empty list, so callers must allow for no list.
	 */
	protected List<String> getWarnings()
	{
		return null;
	}
	
	public void setFieldMandatory( JComponent... component )
	{
		for( int i = 0; i < component.length; i++ )
		{
			JComponent tmpComp = component[i];
			// Only the first border seen per class is kept; marking a second JTextField leaves the
			// first one's stored border in place.
			if( origBorderMap.get(tmpComp.getClass()) == null )
			{
				origBorderMap.put(tmpComp.getClass(), tmpComp.getBorder());
			}
			tmpComp.setBorder( MANDATORYBORDER );
		}
	}

	public void setFieldRegular( JComponent component )
	{
		// If this class was never marked, the lookup gives null and the border is removed.
		component.setBorder(origBorderMap.get(component.getClass()));
	}

	/**
	 * Both lists are ignored here; the result comes from the no-argument validateInput, so
	 * overriding that one also changes this.
	 */
	protected List<String> validateInput(List<String> alreadyExistingMountPoints, List<String> fsTabContentMap)
	{
		return validateInput();
	}
}
