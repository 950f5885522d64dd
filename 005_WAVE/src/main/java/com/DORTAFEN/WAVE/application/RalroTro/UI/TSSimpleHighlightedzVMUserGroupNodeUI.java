/*
 * Draws a group node that summarizes a list of guests, where the group comes from a user group,
 * project, system, CPC, OS distribution, account descriptor or attribute value. updateUI first
 * scans this node's copy of the user list: it collects up to three distinct guest types, counts
 * the active and accessible guests, and picks the lock, IAN and group-type values for the source.
 * buildImage then passes all of this to the shared image manager. The list, the derived fields and
 * the image agree only after updateUI has run.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.objects.WAVEOSDistribution;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class TSSimpleHighlightedzVMUserGroupNodeUI extends TSSimpleHighlightDraggableNodeUI {
	
	private static final long serialVersionUID = 1L;
	
	public static final String GROUP_TYPE_DISTRIBUTION = "Dist";
	public static final String GROUP_TYPE_ATTRIBUTE = "Attrib";

	/**
	 * After initializeImagesForGroup this always holds at least three entries, because buildImage
	 * reads indices 0 to 2.
	 */
	List<String> typeList = new ArrayList<String>();

	String activeStatus = "EMPTY";
	String accessibleStatus = "EMPTY";

	boolean isLocked;
	boolean hasIan;

	String groupType;

	transient zVMuserGroup currUserGroup;
	transient WAVEProject currProject;
	String currAttributeValue;
	transient WAVEOSDistribution currDistribution;
	transient zVMsystem currSystem;
	transient zVMCPC currCPC;
	transient ZVMAccountDescriptor currAccountDesc;
	
	List<zVMuser> userList = new ArrayList<zVMuser>();

	/**
	 * Shared setup for the public constructors. The elements are copied into this node's own list,
	 * so later changes to the caller's list do not alter it, and a null list makes addAll throw.
	 */
	private TSSimpleHighlightedzVMUserGroupNodeUI(List<zVMuser> userList) {
		setTextAntiAliasingEnabled(true);
		setDrawChildGraphMark(false);
		setFitToImage(true);
		this.userList.clear();
		this.userList.addAll(userList);
	}
	
	public TSSimpleHighlightedzVMUserGroupNodeUI(zVMuserGroup inGroup, List<zVMuser> userList) {
		this(userList);
		currUserGroup = inGroup;

		updateUI();
	}

	public TSSimpleHighlightedzVMUserGroupNodeUI(WAVEProject inProj, List<zVMuser> userList) {
		this(userList);
		currProject = inProj;
		updateUI();
	}
	
	public TSSimpleHighlightedzVMUserGroupNodeUI(zVMsystem inSystem, List<zVMuser> userList) {
		this(userList);
		currSystem = inSystem;
		updateUI();
	}

	public TSSimpleHighlightedzVMUserGroupNodeUI(zVMCPC inCPC, List<zVMuser> userList) {
		this(userList);
		currCPC = inCPC;
		updateUI();
	}

	public TSSimpleHighlightedzVMUserGroupNodeUI(WAVEOSDistribution inDist, List<zVMuser> userList) {
		this(userList);
		currDistribution = inDist;
		updateUI();
	}


	public TSSimpleHighlightedzVMUserGroupNodeUI(ZVMAccountDescriptor inDesc, List<zVMuser> userList) {
		this(userList);
		currAccountDesc = inDesc;
		updateUI();
	}

	public TSSimpleHighlightedzVMUserGroupNodeUI(String inAttribValue,
			String inType, List<zVMuser> userList) {
		this(userList);
		// When the type is GROUP_TYPE_DISTRIBUTION the value is dropped, so the node is not
		// classed as ATTR. A null type throws here.
		if (!inType.equals(GROUP_TYPE_DISTRIBUTION)) {
			currAttributeValue = inAttribValue;
		}
		
		updateUI();
	}

	@Override
	public void updateUI(){
		// The state must be derived first, because buildImage reads typeList and the status fields
		// set there.
		initializeImagesForGroup();
		
		buildImage();
		image.setImage(getFinalImage());
		setImage(image);
	}
	
	private void initializeImagesForGroup() {
		
		isLocked=false;
		int activeCount = 0;
		int accessibleCount = 0;
		
		typeList.clear();
		
		Iterator<zVMuser> userI = userList.iterator();
		while(userI.hasNext()){
			zVMuser tmpUser = userI.next();
			if(tmpUser.isAccessible()){
				accessibleCount++;
			}
			if("Active".equals(tmpUser.isActive())){
				activeCount++;
			}
			// Once three distinct types are known the rest of the loop body is skipped. The
			// counters above have already run for this user, so the active and accessible totals
			// still cover every guest.
			if(typeList.size() >= 3){
				//Already at the maximum number of types, only the counters are still needed
				continue;
			}
			// The first matching test decides a user's type, so a guest that reports both Linux
			// and system counts as linux here. The single-guest node checks system first.
			if(tmpUser.isLinux()){
				if(!typeList.contains("linux")){
					typeList.add("linux");
				}
			}else if(tmpUser.isSystemUser()){
				if(!typeList.contains("system")){
					typeList.add("system");
				}
			}
			else if(tmpUser.isWAVEInternalUser()){
				if(!typeList.contains("internal")){
					typeList.add("internal");
				}
			}
			else if(tmpUser.iszOS()){
				if(!typeList.contains("zos")){
					typeList.add("zos");
				}
			}
			else if(tmpUser.isVSE()){
				if(!typeList.contains("zvse")){
					typeList.add("zvse");
				}
			}
			else if(tmpUser.iszVM()){
				if(!typeList.contains("zvm")){
					typeList.add("zvm");
				}
			}
			else if(tmpUser.isTPF()){
				if(!typeList.contains("ztpf")){
					typeList.add("ztpf");
				}
			}
			else if(tmpUser.isCMS()){
				if(!typeList.contains("cms")){
					typeList.add("cms");
				}
			}else{
				if(!typeList.contains("other")){
					typeList.add("other");
				}
			}
		}
		
		// Pads the list to three slots by repeating earlier types: [zos] becomes [zos, zos, zos]
		// and [linux, cms] becomes [linux, cms, linux].
		if(typeList.size() == 1){
			typeList.add(typeList.get(0));
			typeList.add(typeList.get(0));
		}else if(typeList.size() == 2){
			typeList.add(typeList.get(0));
		}
		
		//Now the activeStatus and the accessibleStatus
		if(userList.size() == 0){
			// An empty user list leaves typeList empty, so it gets three EMPTY entries. The two
			// status strings are not touched in that case and keep their last values, which is
			// EMPTY for a node that has never held users.
			typeList.add("EMPTY");
			typeList.add("EMPTY");
			typeList.add("EMPTY");
		}else{
			// With 5 users, 2 active gives SOME_ACTIVE, 0 gives ALL_INACTIVE and 5 gives
			// ALL_ACTIVE. Only the exact status string Active counts.
			if(activeCount == 0){
				activeStatus = "ALL_INACTIVE";
			}else if(activeCount == userList.size()){
				activeStatus = "ALL_ACTIVE";
			}else{
				activeStatus = "SOME_ACTIVE";
			}
			
			if(accessibleCount == 0){
				accessibleStatus = "ALL_INACCESSIBLE";
			}else if(accessibleCount == userList.size()){
				accessibleStatus = "ALL_ACCESSIBLE";
			}else{
				accessibleStatus = "SOME_ACCESSIBLE";
			}
		}
		
		// A special group name locks the node even when the group itself is not locked.
		if (currUserGroup != null) {
			if(currUserGroup.isLocked()){
				isLocked=true;
			}else if(zVMuserGroup.isSpecialGroup(currUserGroup.getName())){
				isLocked=true;
			}else{
				isLocked=false;
			}
			hasIan=currUserGroup.hasIAN();
		}
		
		if(currProject != null){
			isLocked = currProject.isLocked();
			hasIan = currProject.hasIAN();
		}

		// The first non-null source in this order sets the type, and only the system and CPC
		// branches also replace the lock and IAN values. For OS, attribute and account sources
		// isLocked stays false from the reset at the top. With no source set, groupType keeps its
		// previous value.
		if (currUserGroup != null) {
			groupType="SDG";
		} else if (currProject != null) {
			groupType="PROJ";
		} else if (currDistribution != null) {
			groupType="OS";
		} else if (currSystem != null) {
			isLocked=currSystem.isLocked();
			hasIan=currSystem.hasIAN();
			groupType="SYS";
		} else if (currCPC != null) {
			isLocked = currCPC.isLocked();
			hasIan=currCPC.hasIAN();
			groupType="CPC";
		} else if (currAttributeValue != null) {
			groupType="ATTR";
		} else if (currAccountDesc != null) {
			groupType="ACCOUNT";
		}
	}


	@Override
	protected void initializeImages() {
		initializeImagesForGroup();
	}

	/**
	 * This only replaces the list; nothing is redrawn until updateUI runs again.
	 */
	public void setUserList(List<zVMuser> userList){
		this.userList.clear();
		this.userList.addAll(userList);
		
	}
	public double getMinimumHeight() {
		return 50 + 20;
	}

	public double getMinimumWidth() {
		return 50 + 20;
	}

	@Override
	public void buildImage(){
		// Relies on typeList holding at least three entries, which initializeImagesForGroup
		// ensures for both empty and non-empty lists.
		setFinalImage(WAVEImageManager.getInstance().getImageForGuestGroup(typeList.get(0), typeList.get(1), typeList.get(2),groupType,isLocked, hasIan,activeStatus,accessibleStatus, this));
	}
}
