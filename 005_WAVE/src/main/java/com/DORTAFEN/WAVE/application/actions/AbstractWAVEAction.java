/*
 * Base for Swing actions that work on a list of selected objects. Callers pass the objects to
 * setObjectsForAction, which computes the permission flag and runs the status filter if the action
 * is enabled. When the action fires, it can first take a named GUI lock through WRS for each z/VM
 * object or network segment, then run doAction, then release those locks. It also reports why the
 * action is disabled and whether the guest distribution of the first object supports the action.
 */
package com.DORTAFEN.WAVE.application.actions;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.AbstractWAVEzVMUserAction;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

@Copyright( "Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 2014.  All Rights Reserved." )
public abstract class AbstractWAVEAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	public static final String DISABLED_REASON_DIST_NOT_SUPPORTED_ACTION = "<html>Action not supported<br>for selected guest release</html>";
	
	/**
	 * Objects build up across calls to setObjectsForAction, since nothing here clears the list;
	 * the locking, unlocking and support checks all read from it.
	 */
	public List<Object> objects = new ArrayList<Object>();
	private boolean permissionsOK = false;
	/**
	 * Only this class's actionPerformed reads this flag; when it is false, doAction runs with no
	 * locks taken.
	 */
	protected boolean shouldENQ = false;
	
	private String actionDisabledReason = null;
	
	public AbstractWAVEAction( String name ){
		super(name);
		putValue(Action.SHORT_DESCRIPTION, name);
	}
	
	public AbstractWAVEAction( String name, Icon icon, boolean shouldENQ){
		super(name, icon);
		this.shouldENQ = shouldENQ;
		putValue(Action.SHORT_DESCRIPTION, name);
	}
	
	@Override
	public void actionPerformed( ActionEvent e ){
		if( shouldENQ ){
			if( performENQs() ){
				doAction();
				// Reached only when every lock was taken; when a lock is refused, performENQs has
				// already released its own partial locks, so neither the action nor this release
				// runs.
				performDEQs();
			}
		}else{
			doAction();
		}
	}
	
	public abstract boolean initPermissions();
	
	public abstract void doAction();
	
	protected boolean performENQs(){
		String enqName;
		// Holds the names locked so far in this call, so a later refusal can release exactly
		// these.
		List< String > acquired = new ArrayList< String >();
		
		Iterator< Object > objI = objects.iterator();
		while( objI.hasNext() ){
			Object tmpObj = objI.next();
			// Objects that are neither z/VM objects nor network segments are skipped and get no
			// lock.
			if( tmpObj instanceof AbstractZVMObject ){
				AbstractZVMObject tmpAbsObj = (AbstractZVMObject) tmpObj;
				if( tmpAbsObj.getSystem() != null ){
					// The lock name joins the action name, the system name and the object name
					// with no separator; an action named Start on system SYS1 for object LINUX01
					// locks StartSYS1LINUX01.
					enqName = getValue(Action.NAME) + tmpAbsObj.getSystem().getName() + tmpAbsObj.getName();
				}else{
					enqName = getValue(Action.NAME) + tmpAbsObj.getName();
				}
                                   
				// ENQ returning false means someone else holds the name, so ENQcheck is asked who
				// the holder is for the message.
				if( !WRS.getInstance().ENQ(enqName, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI")) {
					String user = WRS.getInstance().ENQcheck(enqName);
					WAVEapplication.showMsgDialog("ENQ Error, resource already ENQued to " + user, "ENQ Error", JOptionPane.ERROR_MESSAGE);
					// Rolls back the locks taken earlier in this call, so a refused request leaves
					// nothing held.
					releaseENQs(acquired);
					return false;
				}
				acquired.add(enqName);
			}else if( tmpObj instanceof WAVEVirtualNetworkSegment ){
				WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) tmpObj;
				if( !WRS.getInstance().ENQ( getValue(Action.NAME) + tmpSegment.getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI") ){
					String user = WRS.getInstance().ENQcheck(getValue(Action.NAME) + tmpSegment.getENQname());
					WAVEapplication.showMsgDialog("ENQ Error, resource already ENQued to " + user, "ENQ Error", JOptionPane.ERROR_MESSAGE);
					releaseENQs(acquired);
					return false;
				}
				acquired.add(getValue(Action.NAME) + tmpSegment.getENQname());
			}
		}
		return true;
	}
	
	/**
	 * Releases the named GUI locks of the current user.
	 */
	public static void releaseENQs( List< String > enqNames ){
		for( String name : enqNames ){
			WRS.getInstance().DEQ(name, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
		}
	}
	
	/**
	 * Rebuilds the same names as performENQs and releases each one. It stops and returns false at
	 * the first DEQ that fails, so later names stay locked.
	 */
	protected boolean performDEQs(){
		String enqName;
		
		Iterator< Object > objI = objects.iterator();
		while( objI.hasNext() ){
			Object tmpObj = objI.next();
			if( tmpObj instanceof AbstractZVMObject ){
				AbstractZVMObject tmpAbsObj = (AbstractZVMObject) tmpObj;
				if( tmpAbsObj.getSystem() != null ){
					enqName = getValue(Action.NAME) + tmpAbsObj.getSystem().getName() + tmpAbsObj.getName();
				}else{
					enqName = getValue(Action.NAME) + tmpAbsObj.getName();
				}
				if( !WRS.getInstance().DEQ(enqName, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI")) {
					return false;
				}
			}else if( tmpObj instanceof WAVEVirtualNetworkSegment ){
				WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) tmpObj;
				if( !WRS.getInstance().DEQ( getValue(Action.NAME) + tmpSegment.getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI") ){
					return false;
				}
			}
		}
		return true;
	}
	
	public void setObjectsForAction( List< ? extends Object> objList){
		// initPermissions is called only after the objects are added, so it can read them; the
		// status filter runs only if the action is enabled at that point.
		objects.addAll(objList);
		setActionPermitted( initPermissions() );
		if( isEnabled() ){
			runObjectStatusFilter();
		}
	}
	
	public void setActionDisabledReason( String reasonText ){
		actionDisabledReason = reasonText;
	}
	
	public String getActionDisabledReason(){
		String reasonText = null;
		// An enabled action reports null even if a reason was stored earlier.
		if( isEnabled() == false ){
			reasonText = actionDisabledReason;
		}else{
			reasonText = null;
		}
		return reasonText;
	}
	
	private void setActionPermitted( boolean isPermitted ){
		permissionsOK = isPermitted;
	}
	
	public boolean isActionPermitted(){
		return permissionsOK;
	}
	
	public boolean isActionSupported( Object currObject ){
		// If currObject is null then set to first object.
		if( currObject == null ){
			// With an empty list this throws IndexOutOfBoundsException; a null first element
			// counts as supported.
			Object tmpObject = objects.get(0);
			if( tmpObject != null ){
				return isActionSupported(tmpObject);
			}else{
				return true;
			}
		}
		// Only a z/VM user action applied to a zVMuser is checked against the distribution; every
		// other combination counts as supported.
		if( this instanceof AbstractWAVEzVMUserAction){
			if( currObject instanceof zVMuser ){
				AbstractWAVEzVMUserAction currUserAction = (AbstractWAVEzVMUserAction) this;
				zVMuser currUser = (zVMuser) currObject;
				boolean actionSuopported = DistributionManager.getInstance().isActionSuopported(currUser.getDistribution(), currUserAction.getActionId());
				if( actionSuopported == false ){
					// A refusal stores the reason, and a later success does not clear it.
					setActionDisabledReason(DISABLED_REASON_DIST_NOT_SUPPORTED_ACTION);
				}
				return actionSuopported;
			}
		}
		return true;
	}
	
	public boolean isActionSupported(){
		// Same check on the first object, so it throws if no objects were set.
		return isActionSupported(objects.get(0));
	}
	
	public abstract void runObjectStatusFilter();
	public abstract int getActionIndex();
	public abstract String getShortName();
}
