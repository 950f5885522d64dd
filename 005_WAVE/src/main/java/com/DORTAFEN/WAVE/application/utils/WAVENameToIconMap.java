package com.DORTAFEN.WAVE.application.utils;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * The WAVENameToIconMap stores a mapping of Strings associated with Attribute 
 * names and ImageIcons.
 */
@Copyright(value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class WAVENameToIconMap
{
	/**
	 * Created on the first getInstance call, and every icon is loaded by the constructor at that
	 * point.
	 */
	private static WAVENameToIconMap me;
	
	//The ImageIcon map
	HashMap<String, ImageIcon> iconMap = new HashMap<String, ImageIcon>();
	
	/**
	 * Returns the singleton instance of this class, this will
	 * call the constructor if one hasn't been built yet.
	 * 
	 * @return The singleton WAVENameToIconMap
	 */
	public static WAVENameToIconMap getInstance()
	{
		// The first caller pays for loading and scaling every image in the map.
		if (me == null) me = new WAVENameToIconMap();
		return me;
	}
	
	/**
	 * The constructor for an instance of this class will
	 * simply build the icon map and populate it, please note
	 * that when adding the Site Defined Groups images the CMS
	 * Group Small icon is used, in the case of Project. The
	 * WAVE Project Icon is used.
	 */
	private WAVENameToIconMap()
	{
		//Populate the icon map
		
		//SDG Icon - CMS Group Small
		iconMap.put("Site Defined Groups", new ImageIcon(this.getClass().getClassLoader().getResource("Images/CMS_group_small_icon.png")));
		// Must follow the put above it, because get on an absent key returns null and the alias
		// would map to null. All three names share one ImageIcon instance.
		iconMap.put("SDG", iconMap.get("Site Defined Groups"));
		iconMap.put("Site Defined Group", iconMap.get("Site Defined Groups"));
		// If the resource is absent, getResource returns null and the ImageIcon constructor
		// throws, so the whole map fails to build.
		iconMap.put("Project", new ImageIcon(this.getClass().getClassLoader().getResource("Images/WAVE_project_icon.png")));
		
		//SSI Icons
		iconMap.put("z/VM System", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMSystem").getImage())));
		iconMap.put("CPC", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("CPCz10bc").getImage())));
		
		//Dist group icons
		iconMap.put("OS Distribution",new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Type_OS_Dist").getImage(),16,16)));
		// Uses the same source image as "OS Distribution", but at 24x24 instead of 16x16.
		iconMap.put("OS Distribution Group",new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Type_OS_Dist").getImage(),24,24)));
		
		//Custom attribute icons.
		iconMap.put("Custom Attribute",WAVEImageManager.getInstance().getImageForName("Custom_attribute_manager_action_icon"));
		
		//Account icons.
		iconMap.put("Account", WAVEImageManager.getInstance().getImageForName("account"));
		
		//Flagged icons.
		iconMap.put("Flagged", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Inconsist_error").getImage(), 16, 16)));
		
		//Locked icons.
		iconMap.put("Locked", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Status_locked_icon").getImage(), 16, 16)));

		//zVM network table icons.
		iconMap.put("Network Name", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMGLAN").getImage(), 16, 16)));
		// Scaled to 16x16 like the other network table icons.
		iconMap.put("Prototype Name", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMPrototype").getImage(), 16, 16)));
		iconMap.put("DASD Group Name", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMDASDGroup").getImage(), 16, 16)));
		// Shares the "DASD Group Name" icon instance, so that entry must be added first.
		iconMap.put("S.G. Name",iconMap.get("DASD Group Name"));
		iconMap.put("Volume Name", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMDASDVolume").getImage(), 16, 16)));

		//zVM DASD icons.
		iconMap.put("Inconsistent", iconMap.get("Flagged"));
		// The image is scaled to 16x16 here instead of being shared from another entry.
		iconMap.put("Free GB", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("piechart_icon").getImage(), 16, 16)));
		iconMap.put("Disk Type", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMDASDVolumeEDEV").getImage(), 16, 16)));
		
		//zVM user icons.
		iconMap.put("Guest Name", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMUser").getImage(), 16, 16)));
		// Loads its own 16x16 copy of the zVMUser image instead of sharing the "Guest Name"
		// instance.
		iconMap.put("Hostname", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("zVMUser").getImage(), 16, 16)));
		iconMap.put("IP Address", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("connector").getImage(), 16, 16)));
	
	    //Guest and volume status icons.
		iconMap.put("Guest Status", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("Status_unknown").getImage(), 16, 16)));
		// Shares the "Guest Status" icon instance, so that entry must be added first.
		iconMap.put("Volume Status", iconMap.get("Guest Status"));
	
		//other icons.
		iconMap.put("Real Address", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("email_icon").getImage(), 16, 16)));

		//zVM User Panel.
		iconMap.put("Accessible", new ImageIcon(this.getClass().getClassLoader().getResource("Images/restart_icon.jpg")));
		
		//SDG table icons.
		iconMap.put("z/VM System ", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMSystem").getImage())));
		// Keys with a trailing space are separate entries from "z/VM System" and "CPC". A lookup
		// must include the space to match.
		iconMap.put("CPC ", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("CPCz10bc").getImage())));
	}

	
	/**
	 * Returns the ImageIcon associated with the String name
	 * which has been passed in, this method will return null
	 * if the requested name is not set up in this NameToIconMap
	 * 
	 * @param name The name of the icon to return.
	 * @return The ImageIcon for the String name
	 */
	public ImageIcon getIconForName(String name)
	{
		//Get the icon for the name.
		return iconMap.get(name);
	}
}
