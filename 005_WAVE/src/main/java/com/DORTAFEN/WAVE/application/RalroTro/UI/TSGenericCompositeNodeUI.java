/*
 * Builds the picture of one graph node as a stack of image elements, each shown only when the
 * node's string attributes match given values. The constructor runs the add...Conditions helpers,
 * which call GenerateConditionalElement to pair a TSImageUIElement with a TSConditionalUIElement
 * whose expression comes from buildCondition, and store each pair in one of two instance maps.
 * Base images go into bottomElements and overlays into elements. addAllConditionalElements then
 * adds every bottom pair before every overlay pair to the root group, followed by an XML-loaded
 * element tree, the tag text and a progress bar. Greyed variants come from filterImage, which
 * replaces each pixel with its luminance.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.graphicaldefinition.TSGraphicalDefinition;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIHelper;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSImageUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;

/**
 * The ATTRIBUTE_ constants are node attribute names, read as <Name> inside condition expressions.
 * The VALUE_ constants are the strings compared against those attributes with $stringEquals.
 */
@Copyright("Licensed Materials - Property of Example Company 5648-AE1 (c) Copyright Example Company 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Company.")
public class TSGenericCompositeNodeUI extends TSCompositeNodeUI
{
	private static final long serialVersionUID = -624741564712435352L;
	
	// Attributes
	public static final String ATTRIBUTE_BASE_IMAGE	= "BaseImage";
	public static final String ATTRIBUTE_IAN		= "IAN";
	public static final String ATTRIBUTE_LOCK		= "Lock";
	public static final String ATTRIBUTE_TYPE		= "Type";
	public static final String ATTRIBUTE_PROTOTYPE_TYPE		= "ProtoType";
	public static final String ATTRIBUTE_STATUS		= "Status";
	public static final String ATTRIBUTE_INCONSISTANT= "Inconsistant";
	public static final String ATTRIBUTE_SHUTTING_DOWN="ShuttingDown";
	public static final String ATTRIBUTE_ERROR		= "Error";
	public static final String ATTRIBUTE_WARNING	= "Warning";
	public static final String ATTRIBUTE_SUSPEND	= "Suspend";
	public static final String ATTRIBUTE_NOTREACHABLE	= "NotReachable";
	public static final String ATTRIBUTE_NOTCONNECTABLE	= "NotConnectable";
	public static final String ATTRIBUTE_NAME			= "Name";
	public static final String ATTRIBUTE_DASD_STATUS	= "DASDStatus";
	public static final String ATTRIBUTE_DASD_ONLINE	= "DASDOnline";

	// Values
	public static final String VALUE_TYPE_LINUX		= "Linux";
	public static final String VALUE_TYPE_CMS			= "CMS";
	public static final String VALUE_TYPE_SYSTEM		= "System";
	public static final String VALUE_TYPE_WAVE			= "WAVE";
	public static final String VALUE_TYPE_ZTPF			= "ZTPF";
	public static final String VALUE_TYPE_ZOS			= "ZOS";
	public static final String VALUE_TYPE_VM			= "ZVM";
	public static final String VALUE_TYPE_VSE			= "VSE";
	public static final String VALUE_TYPE_UNKNOWN			= "Unknown";
	
	public static final String VALUE_BASE_IMAGE_PROTOTYPE	= "ProtoImage";
	public static final String VALUE_BASE_IMAGE_CPC_Z800	= "CPCZ800";
	public static final String VALUE_BASE_IMAGE_CPC_Z890	= "CPCZ890";
	public static final String VALUE_BASE_IMAGE_CPC_Z900	= "CPCZ900";
	public static final String VALUE_BASE_IMAGE_CPC_Z990	= "CPCZ990";
	public static final String VALUE_BASE_IMAGE_CPC_Z9BC	= "CPCZ9BC";
	public static final String VALUE_BASE_IMAGE_CPC_Z9EC	= "CPCZ9EC";
	public static final String VALUE_BASE_IMAGE_CPC_Z10BC	= "CPCZ10BC";
	public static final String VALUE_BASE_IMAGE_CPC_Z10EC	= "CPCZ10EC";
	public static final String VALUE_BASE_IMAGE_CPC_FLEX	= "CPCFLEX";
	
	/**
	 * Several values share the same string, such as "System" here, in VALUE_TYPE_SYSTEM and in
	 * VALUE_DASD_STATUS_SYSTEM. Condition maps are keyed by value, so one map can hold only one
	 * condition per distinct value string.
	 */
	public static final String VALUE_BASE_IMAGE_SYSTEM		= "System";
	public static final String VALUE_BASE_IMAGE_SYSTEM_GREY	= "System_Grey";
	
	public static final String VALUE_BASE_IMAGE_USER		= "User";
	public static final String VALUE_BASE_IMAGE_USER_GREY	= "User_Grey";
	
	public static final String VALUE_BASE_IMAGE_GLAN		= "GLAN";
	public static final String VALUE_BASE_IMAGE_VSWITCH		= "VSwitch";
	
	public static final String VALUE_BASE_IMAGE_DASD		= "DASD";
	
	public static final String VALUE_STATUS_ACTIVE	 		= "Active";
	public static final String VALUE_STATUS_RECYCLE	 		= "Recycle";
	public static final String VALUE_STATUS_SHUTTING_DOWN	= "ShuttingDown";
	public static final String VALUE_STATUS_STARTING_UP 	= "StartingUp";
	
	public static final String VALUE_STATUS_CLONE_PENDING	= "Pending";
	public static final String VALUE_STATUS_CLONE_ERROR		= "Error";
	public static final String VALUE_STATUS_CLONING			= "Cloning";
	
	public static final String VALUE_STATUS_INACTIVE		= "Inactive";
	
	public static final String VALUE_STATUS_UNKNOWN			= "Unknown";
	
	public static final String VALUE_DASD_STATUS_FREE			= "Free";
	public static final String VALUE_DASD_STATUS_USER			= "User";
	public static final String VALUE_DASD_STATUS_ASSIGNED		= "Assigned";
	public static final String VALUE_DASD_STATUS_DEFINED		= "Defined";
	public static final String VALUE_DASD_STATUS_SYSTEM			= "System";
	public static final String VALUE_DASD_STATUS_ENABLED		= "Enabled";
	public static final String VALUE_DASD_STATUS_PAGE			= "Page";
	public static final String VALUE_DASD_STATUS_SPOOL			= "Spool";
	public static final String VALUE_DASD_STATUS_PAGE_SPOOL		= "PageSpool";
	
	public static final String VALUE_ONLINE					= "Online";				
	public static final String VALUE_OFFLINE				= "Offline";	
	
	public static final String VALUE_ENABLED				= "Enabled";
	public static final String VALUE_DISABLED				= "Disabled";
	
	/**
	 * Field initializers run before this body, so the elements and bottomElements maps already
	 * exist when addAllConditionalElements fills them, even though they are declared further down.
	 */
	public TSGenericCompositeNodeUI()
	{
		// Place the elements in a group
		TSGroupUIElement rootElement = new TSGroupUIElement("root");
		
		// This fills the group completely, including the XML tree, the text and the progress bar,
		// before the group is installed as the root.
		addAllConditionalElements(rootElement);

	    setRootElement(rootElement);
	}
	
	/**
	 * Holds all added conditional elements with the image element as its default child.
	 */
	HashMap<TSImageUIElement, TSConditionalUIElement> elements = new HashMap<TSImageUIElement, TSConditionalUIElement>();
	
	/**
	 * Defines overlay images to the far back and initial base images
	 */
	HashMap<TSImageUIElement, TSConditionalUIElement> bottomElements = new HashMap<TSImageUIElement, TSConditionalUIElement>();
	
	
	/**
	 * Each add...Conditions call only puts pairs into the two maps. Nothing reaches the root group
	 * until the two loops below copy the maps into it, so any new helper must run before those
	 * loops.
	 */
	private void addAllConditionalElements(TSGroupUIElement rootElement)
	{
		// Start by adding base image and build it up from there
		addHardwareConditions();
		addSystemConditions();
		addPrototypeConditions();
		addUserConditions();
		addVolumeGroupConditions();
		addVolumeConditions();
		addNetworkConditions();
		
		// Order is important!  Element are overlays in the order added
		Iterator<TSImageUIElement> it = bottomElements.keySet().iterator();
		while(it.hasNext())
		{
			TSImageUIElement elem = it.next();
			TSConditionalUIElement condition = bottomElements.get(elem);
			// The image becomes the child that the conditional element shows when its expression
			// holds. Until this call, the condition created by GenerateConditionalElement has no
			// child.
			condition.setIfElement(elem);
			rootElement.addElement(condition);
			
			// Keep it scaled instead of keeping the aspect ratio of the image
			this.getStyle().setProperty(elem, TSUIStyleConstants.PRESERVE_ASPECT_RATIO, false);
		}
		
		// Order is important!  Element are overlays in the order added
		it = elements.keySet().iterator();
		// This loop starts only after every bottom pair has been added, so every overlay lands
		// above every base image in the root group.
		while(it.hasNext())
		{
			TSImageUIElement elem = it.next();
			TSConditionalUIElement condition = elements.get(elem);
			condition.setIfElement(elem);
			rootElement.addElement(condition);
			
			// Keep it scaled instead of keeping the aspect ratio of the image
			this.getStyle().setProperty(elem, TSUIStyleConstants.PRESERVE_ASPECT_RATIO, false);
		}

		try {
	        // The class loader resolves this path from the classpath root, not relative to this
	        // class's package.
	        URL url = this.getClass().getClassLoader().getResource("com/DORTAFEN/WAVE/application/RalroTro/UI/SelectionXML.xml");

			// If loading throws IOException, the catch below handles it. The tag text and the
			// progress bar are then never added, while the image conditions added above remain in
			// the group.
			TSUIElement elem = TSUIHelper.loadUIElementTree(url, this.getStyle(), null, TSGraphicalDefinition.class);
			rootElement.addElement(elem);
			// Keep it scaled instead of keeping the aspect ratio of the image
			this.getStyle().setProperty(elem, TSUIStyleConstants.PRESERVE_ASPECT_RATIO, false);
			
			// Tag name
			TSTextUIElement txt = new TSTextUIElement("TEXT", "$tag()", 
					new TSUIElementPoint(-1.5, 0, -.4, 0.0), 
					new TSUIElementPoint(1.5, 0, -.9, 0.0) );
			// The text element is added after the XML tree and the images, so it sits above them
			// in the root group.
			rootElement.addElement(txt);
			// Keep it scaled instead of keeping the aspect ratio of the image
			this.getStyle().setProperty(txt, TSUIStyleConstants.PRESERVE_ASPECT_RATIO, false);
			
			// Progress Bar Frame
			TSRectangularUIElement progressFull = new TSRectangularUIElement(
					"fullFrame", 
					new TSUIElementPoint(-.5, 0, -.4, 0.0), 
					new TSUIElementPoint(.5, 0, -.5, 0.0) );
			// The frame is filled with opaque white, so the area not covered by the filling shows
			// white.
			progressFull.setRoundedBorderEnabled(true);
			this.getStyle().setProperty(progressFull, TSUIStyleConstants.FILL_COLOR, new Color(1.0f,1.0f, 1.0f, 1.0f) );
			this.getStyle().setProperty(progressFull, TSUIStyleConstants.PRESERVE_ASPECT_RATIO, false);
			// Progress Bar Filling
			TSProgressBarUI progress = new TSProgressBarUI();
			// The filling uses the same rounded border as the frame, and is green.
			progress.setRoundedBorderEnabled(true);
			this.getStyle().setProperty(progress, TSUIStyleConstants.FILL_COLOR, Color.green );
			this.getStyle().setProperty(progress, TSUIStyleConstants.PRESERVE_ASPECT_RATIO, false);
			// Group Progress Bar
			TSGroupUIElement grpElem = new TSGroupUIElement();
			// The frame is added before the filling, so the filling is layered over it.
			grpElem.addElement(progressFull);
			grpElem.addElement(progress);
			// Conditional
			TSConditionalUIElement progConditional = new TSConditionalUIElement(
					"ProgressCondition", 
					"$stringEquals(Cloning,<"+ATTRIBUTE_STATUS+">)");
			// The literal "Cloning" in this expression matches VALUE_STATUS_CLONING but is not
			// built from it. Changing that constant leaves this condition unchanged.
			progConditional.setIfElement(grpElem);
			// Add progress bar to graph
			rootElement.addElement(progConditional);
			
		} catch (IOException ex) {
			  // The failure is shown to the user and also logged. The node still works with the
			  // elements added so far.
			  WAVEapplication.getInstance().printExceptionMessage("General error has occurred\nPlease contact " + GlobalProductName.productShortName + " support", "Error", ex);
			WAVEDebug.debugMsg(ex);
		}
	}

	/**
	 * Neither network base image has a grey variant, because the flag is false and the grey map is
	 * null. Both go into bottomElements.
	 */
	private void addNetworkConditions()
	{
		TSUIElementPoint basePosStart = new TSUIElementPoint(-0.5, 0.0, 0.5, 0.0);
		TSUIElementPoint basePosEnd = new TSUIElementPoint(0.5, 0.0, -0.5, 0.0);

		// Generate Base Images
		HashMap<String, String> map = new HashMap<String, String>();
		map.clear();
		map.put(VALUE_BASE_IMAGE_GLAN, ATTRIBUTE_BASE_IMAGE);
		// A one-entry map yields a bare "$stringEquals(GLAN,<BaseImage>)" with no $and around it.
		GenerateConditionalElement(false, basePosStart, basePosEnd, "GLANBaseImage", "GLANCondition", map, null, "zVMGLAN", bottomElements);

		// Generate Base image for VSwitches
		map.clear();
		map.put(VALUE_BASE_IMAGE_VSWITCH, ATTRIBUTE_BASE_IMAGE);
		GenerateConditionalElement(false, basePosStart, basePosEnd, "VLANBaseImage", "VLANCondition", map, null, "zVMVSWITCH", bottomElements);
	}
	
	private void addVolumeGroupConditions()
	{
	}

	/**
	 * Each volume picture has an online form and a greyed offline form. The regular map requires
	 * DASDOnline=Online and the grey map requires DASDOnline=Offline, so at most one of each pair
	 * matches at a time.
	 */
	private void addVolumeConditions()
	{
		// Reusing map and greyMap after clear() works because GenerateConditionalElement turns
		// each map into a condition string before it returns and keeps no reference to the map.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(VALUE_BASE_IMAGE_DASD, ATTRIBUTE_BASE_IMAGE);
		map.put(VALUE_ONLINE, ATTRIBUTE_DASD_ONLINE);
		
		HashMap<String, String> greyMap = new HashMap<String, String>();
		greyMap.put(VALUE_BASE_IMAGE_DASD, ATTRIBUTE_BASE_IMAGE);
		greyMap.put(VALUE_OFFLINE, ATTRIBUTE_DASD_ONLINE);

		// Generate Base Images
		TSUIElementPoint basePositionStart = new TSUIElementPoint(-0.5, 0.0, 0.5, 0.0);
		TSUIElementPoint basePositionEnd = new TSUIElementPoint(0.5, 0.0, -0.5, 0.0);
		// The DASD base image goes to bottomElements. The status icons below go to elements, so
		// they sit over it.
		GenerateConditionalElement(true, basePositionStart, basePositionEnd, "DASDBaseImage", "DASDImageCondition", map, greyMap, "zVMDASDVolume", bottomElements);

		
		// Add all of the other conditions
		TSUIElementPoint statusPositionStart = new TSUIElementPoint(0.0, 0.0, 0.0, 0.0);
		TSUIElementPoint statusPositionEnd = new TSUIElementPoint(0.5, 0.0, -0.5, 0.0);

		// Free DASD Volume
		map.clear();
		map.put(VALUE_DASD_STATUS_FREE, ATTRIBUTE_DASD_STATUS);
		map.put(VALUE_ONLINE, ATTRIBUTE_DASD_ONLINE);
		
		greyMap.clear();
		greyMap.put(VALUE_DASD_STATUS_FREE, ATTRIBUTE_DASD_STATUS);
		greyMap.put(VALUE_OFFLINE, ATTRIBUTE_DASD_ONLINE);
		
		// For example, DASDStatus=Free with DASDOnline=Offline matches only the grey condition, so
		// DASDFreeImageGREY is shown and DASDFreeImage is not.
		GenerateConditionalElement(true, statusPositionStart, statusPositionEnd, "DASDFreeImage", "DASDFreeCondition", map, greyMap, "Type_unknown", elements);

		// Assigned to VM
		map.clear();
		map.put(VALUE_DASD_STATUS_ASSIGNED, ATTRIBUTE_DASD_STATUS);
		map.put(VALUE_ONLINE, ATTRIBUTE_DASD_ONLINE);
		
		greyMap.clear();
		greyMap.put(VALUE_DASD_STATUS_ASSIGNED, ATTRIBUTE_DASD_STATUS);
		greyMap.put(VALUE_OFFLINE, ATTRIBUTE_DASD_ONLINE);
		
		GenerateConditionalElement(true, statusPositionStart, statusPositionEnd, "DASDAssignedImage", "DASDAssignedCondition", map, greyMap, "Status_assigned", elements);
		
		// Defined DASD Volume
		map.clear();
		map.put(VALUE_DASD_STATUS_DEFINED, ATTRIBUTE_DASD_STATUS);
		map.put(VALUE_ONLINE, ATTRIBUTE_DASD_ONLINE);
		
		greyMap.clear();
		greyMap.put(VALUE_DASD_STATUS_DEFINED, ATTRIBUTE_DASD_STATUS);
		greyMap.put(VALUE_OFFLINE, ATTRIBUTE_DASD_ONLINE);
		
		GenerateConditionalElement(true, statusPositionStart, statusPositionEnd, "DASDDefinedImage", "DASDDefinedCondition", map, greyMap, "Status_defined", elements);
		
		// System DASD Volume
		map.clear();
		map.put(VALUE_DASD_STATUS_SYSTEM, ATTRIBUTE_DASD_STATUS);
		map.put(VALUE_ONLINE, ATTRIBUTE_DASD_ONLINE);
		
		greyMap.clear();
		greyMap.put(VALUE_DASD_STATUS_SYSTEM, ATTRIBUTE_DASD_STATUS);
		greyMap.put(VALUE_OFFLINE, ATTRIBUTE_DASD_ONLINE);
		
		GenerateConditionalElement(true, statusPositionStart, statusPositionEnd, "DASDSystemImage", "DASDSystemCondition", map, greyMap, "Type_ZVM", elements);

		// Paging System DASD Volume
		map.clear();
		map.put(VALUE_DASD_STATUS_PAGE, ATTRIBUTE_DASD_STATUS);
		map.put(VALUE_ONLINE, ATTRIBUTE_DASD_ONLINE);
		
		greyMap.clear();
		greyMap.put(VALUE_DASD_STATUS_PAGE, ATTRIBUTE_DASD_STATUS);
		greyMap.put(VALUE_OFFLINE, ATTRIBUTE_DASD_ONLINE);
		
		GenerateConditionalElement(true, statusPositionStart, statusPositionEnd, "DASDPageImage", "DASDPageCondition", map, greyMap, "Status_page", elements);

		// Spooling System DASD Volume
		map.clear();
		map.put(VALUE_DASD_STATUS_SPOOL, ATTRIBUTE_DASD_STATUS);
		map.put(VALUE_ONLINE, ATTRIBUTE_DASD_ONLINE);
		
		greyMap.clear();
		greyMap.put(VALUE_DASD_STATUS_SPOOL, ATTRIBUTE_DASD_STATUS);
		greyMap.put(VALUE_OFFLINE, ATTRIBUTE_DASD_ONLINE);
		
		GenerateConditionalElement(true, statusPositionStart, statusPositionEnd, "DASDSpoolmImage", "DASDSpoolCondition", map, greyMap, "Status_spool", elements);

		// Paging and Spooling System DASD Volume
		map.clear();
		map.put(VALUE_DASD_STATUS_PAGE_SPOOL, ATTRIBUTE_DASD_STATUS);
		map.put(VALUE_ONLINE, ATTRIBUTE_DASD_ONLINE);
		
		greyMap.clear();
		greyMap.put(VALUE_DASD_STATUS_PAGE_SPOOL, ATTRIBUTE_DASD_STATUS);
		greyMap.put(VALUE_OFFLINE, ATTRIBUTE_DASD_ONLINE);
		
		GenerateConditionalElement(true, statusPositionStart, statusPositionEnd, "DASDPageSpoolImage", "DASDPageSpoolCondition", map, greyMap, "Status_page_spool", elements);		
	}

	/**
	 * Prototype pictures are never greyed. Every call here passes false and a null grey map, so
	 * each produces only the regular element.
	 */
	private void addPrototypeConditions()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(VALUE_BASE_IMAGE_PROTOTYPE, ATTRIBUTE_BASE_IMAGE);
		GenerateConditionalElement(false, 
				new TSUIElementPoint(-0.5, 0.0, 0.5, 0.0), new TSUIElementPoint(0.5, 0.0, -0.5, 0.0), 
				"ProtoBaseImage", "protoImageCondition", map, null, "zVMPrototype", bottomElements);

		// Add all of the other conditions
		// Immediate Activation Now
		map.clear();
		// The IAN and Lock overlays test only their own attribute against "Enabled", not
		// BaseImage, so they show on any node carrying that attribute value.
		map.put(VALUE_ENABLED, ATTRIBUTE_IAN);
		GenerateConditionalElement(false, 
				new TSUIElementPoint(-0.25, 0.0, 0.5, 0.0), new TSUIElementPoint(0.25, 1.0, 0.2, 1.0), 
				"IAN", "ianCondition", map, null, "Ian_icon", elements);

		// Lock
		map.clear();
		map.put(VALUE_ENABLED, ATTRIBUTE_LOCK);
		GenerateConditionalElement(false, 
				new TSUIElementPoint( -0.55, 0.0, -0.05, 0.0), new TSUIElementPoint( 0.0, 1.0, -0.35, 1.0), 
				"Lock", "lockCondition", map, null, "Status_suspend", elements);

		// Prototype OS Type position
		TSUIElementPoint typePosStart = new TSUIElementPoint( 0.0, 0.0, 0.0, 0.0);
		// The two OS type icons and the inconsistent marker share these points and overlap when
		// more than one condition holds.
		TSUIElementPoint typePosEnd = new TSUIElementPoint( 0.5, 1.0, -0.45, 1.0);
		
		// Prototype Types
		map.clear();
		map.put(VALUE_TYPE_LINUX, ATTRIBUTE_PROTOTYPE_TYPE);
		GenerateConditionalElement(false, 
				typePosStart, typePosEnd, 
				"protoTypeLinux", "protoTypeCondition", map, null, "Type_linux", elements);
		
		// Prototype Types
		map.clear();
		map.put(VALUE_TYPE_CMS, ATTRIBUTE_PROTOTYPE_TYPE);
		GenerateConditionalElement(false, 
				typePosStart, typePosEnd, 
				"protoTypeCMS", "protoTypeCondition", map, null, "Type_CMS", elements);

		// Prototype Image is in some sort of inconsistant state
		map.clear();
		map.put(VALUE_ENABLED, ATTRIBUTE_INCONSISTANT);
		GenerateConditionalElement(false, 
				typePosStart, typePosEnd, 
				"protoInconsistant", "protoInconsistantCondition", map, null, "Inconsist_error", elements);
		
	}

	/**
	 * Builds only a grey element, with no regular one, straight into elements. It is shown while a
	 * user of the given type is pending clone, cloning or in clone error.
	 */
	private void GenerateConditionalCloneElement(String typeName, String imageName, String typeValue)
	{
		TSUIElementPoint startPnt = new TSUIElementPoint( -0.5, 0.0, 0.5, 0.0);
		TSUIElementPoint endPnt = new TSUIElementPoint( 0.0, 0.0, 0.0, 0.0 );
		HashMap<String, String> greyMap = new HashMap<String, String>();
		greyMap.put(typeValue, ATTRIBUTE_TYPE);
		greyMap.put(VALUE_BASE_IMAGE_USER_GREY, ATTRIBUTE_BASE_IMAGE);
		greyMap.put(typeValue, ATTRIBUTE_TYPE);
		
		// Shown while cloning is pending, running or has failed
		String orStr = "$or($stringEquals("+VALUE_STATUS_CLONE_PENDING+",<"+ATTRIBUTE_STATUS+">),$stringEquals("+VALUE_STATUS_CLONING+",<"+ATTRIBUTE_STATUS+">))";
		// Nests into
		// "$or($stringEquals(Error,<Status>),$or($stringEquals(Pending,<Status>),$stringEquals(Cloning,<Status>)))".
		// The element shows for any of the three clone states, and only with its own type on the grey
		// user base image.
		orStr = "$or($stringEquals(" + VALUE_STATUS_CLONE_ERROR + ",<"+ATTRIBUTE_STATUS+">),"+orStr+")";
				
		// The icon is first turned grey by filterImage and then passed to
		// WAVEImageManager.buildCloningImage, whose result becomes the element's image.
		TSEImage imgGrey = new TSEImage(WAVEImageManager.buildCloningImage(filterImage(WAVEImageManager.getInstance().getImageForName(imageName))));
		TSImageUIElement tempGrey = new TSImageUIElement(typeName + "GREY", startPnt, endPnt);
		getStyle().setProperty(tempGrey, TSUIStyleConstants.IMAGE, imgGrey);
		// The condition is the $and of the grey map's expression and the three-way status $or
		// built above.
		elements.put(tempGrey, new TSConditionalUIElement("Condition" + typeName + "GREY", "$and(" + buildCondition(greyMap) + "," + orStr + ")"));
	}
	
	/**
	 * Adds a type icon in two forms. The regular one needs BaseImage=User and the grey one needs
	 * BaseImage=User_Grey, and both need Type=typeValue.
	 */
	private void GenerateConditionalUserTypeElement(String typeName, String imageName, String typeValue) 
	{
		TSUIElementPoint startPnt = new TSUIElementPoint( 0.0, 0.0, 0.0, 0.0);
		TSUIElementPoint endPnt = new TSUIElementPoint( 0.5, 1.0, -0.45, 1.0);

		// User type on the regular and the grey user base image
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(typeValue, ATTRIBUTE_TYPE);
		map.put(VALUE_BASE_IMAGE_USER, ATTRIBUTE_BASE_IMAGE);
		HashMap<String, String> greyMap = new HashMap<String, String>();
		greyMap.put(typeValue, ATTRIBUTE_TYPE);
		greyMap.put(VALUE_BASE_IMAGE_USER_GREY, ATTRIBUTE_BASE_IMAGE);
		
		// For example, typeValue Linux gives a regular condition of "$and" over
		// "$stringEquals(Linux,<Type>)" and "$stringEquals(User,<BaseImage>)", in the map's
		// iteration order.
		GenerateConditionalElement(true, startPnt, endPnt, typeName, typeName+"Contidition", map, greyMap, imageName, elements);
	}
	
	/**
	 * Adds the user base image in regular and grey form, a type icon per user type, the status
	 * icons and the clone overlays. Everything except the base image goes to elements.
	 */
	private void addUserConditions()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> greyMap = new HashMap<String, String>();
		
		// Add the main user image
		map.put(VALUE_BASE_IMAGE_USER, ATTRIBUTE_BASE_IMAGE);
		greyMap.put(VALUE_BASE_IMAGE_USER_GREY, ATTRIBUTE_BASE_IMAGE);
		// Generate Base Images
		GenerateConditionalElement(true, new TSUIElementPoint( -0.5, 0.0, 0.5, 0.0), new TSUIElementPoint( 0.5, 0.0, -0.5, 0.0), 
				"userImage", "userImageCondition", map, greyMap, "zVMUser", bottomElements);

		// Linux Type
		GenerateConditionalUserTypeElement("userTypeLinux", "Type_linux", VALUE_TYPE_LINUX);

		// CMS Type
		GenerateConditionalUserTypeElement("userTypeCMS", "Type_CMS", VALUE_TYPE_CMS);
		
		// System Type
		GenerateConditionalUserTypeElement("userTypeSystem", "Type_system", VALUE_TYPE_SYSTEM);
		
		// WAVE Type
		GenerateConditionalUserTypeElement("userTypeWAVE", "Type_WAVE", VALUE_TYPE_WAVE);

		// ZTPF Type
		GenerateConditionalUserTypeElement("userTypeZTPF", "Type_ZTPF", VALUE_TYPE_ZTPF);

		// ZOS Type
		GenerateConditionalUserTypeElement("userTypeZOS", "Type_ZOS", VALUE_TYPE_ZOS);

		// ZVM Type
		GenerateConditionalUserTypeElement("userTypeZVM", "Type_ZVM", VALUE_TYPE_VM);

		// VSE Type
		GenerateConditionalUserTypeElement("userTypeVSE", "Type_ZVSE", VALUE_TYPE_VSE);

		// Unknown Type
		GenerateConditionalUserTypeElement("userTypeUnknown", "Type_unknown", VALUE_TYPE_UNKNOWN);
		
		// The status conditions test only Status and not BaseImage or Type. Any node whose Status
		// equals one of these values gets the icon at these points.
		TSUIElementPoint statusStartPnt = new TSUIElementPoint( -0.5, 0.0, 0.45, 0.0);
		TSUIElementPoint statusEndPnt = new TSUIElementPoint( -0.0, 1.0, 0.0, 1.0);
		// Status Active
		map.clear();
		map.put(VALUE_STATUS_ACTIVE, ATTRIBUTE_STATUS);
		GenerateConditionalElement(false, statusStartPnt, statusEndPnt, "userStatusActive", "usrtStatusActiveCondition", map, null, "Status_active", elements);
		// Status StartingUp
		map.clear();
		map.put(VALUE_STATUS_STARTING_UP, ATTRIBUTE_STATUS);
		GenerateConditionalElement(false, statusStartPnt, statusEndPnt, "userStatusStartingUp", "usrtStatusStartingUpCondition", map, null, "Status_starting_up", elements);
		// Status Unknown
		map.clear();
		map.put(VALUE_STATUS_UNKNOWN , ATTRIBUTE_STATUS);
		GenerateConditionalElement(false, statusStartPnt, statusEndPnt, "userStatusUnknown", "usrtStatusUnknownCondition", map, null, "Status_unknown", elements);
		// Status Shutting Down
		map.clear();
		map.put(VALUE_STATUS_SHUTTING_DOWN, ATTRIBUTE_STATUS);
		GenerateConditionalElement(false, statusStartPnt, statusEndPnt, "userStatusShuttingDown", "usrtStatusShuttingDownCondition", map, null, "Status_shutting_down", elements);
		// Status Recycle
		map.clear();
		map.put(VALUE_STATUS_RECYCLE, ATTRIBUTE_STATUS);
		GenerateConditionalElement(false, statusStartPnt, statusEndPnt, "userStatusRecycle", "usrtStatusRecycleCondition", map, null, "Status_recycling", elements);
		
		// Linux Type Copy
		GenerateConditionalCloneElement("cloneUserTypeLinux", "Type_linux", VALUE_TYPE_LINUX);
		// CMS Type Copy
		GenerateConditionalCloneElement("cloneUserTypeCMS", "Type_CMS", VALUE_TYPE_CMS);
		// System Type Copy
		GenerateConditionalCloneElement("cloneUserTypeSystem", "Type_system", VALUE_TYPE_SYSTEM);
		// ZTPF Type Copy
		GenerateConditionalCloneElement("cloneUserTypeZTPF", "Type_ZTPF", VALUE_TYPE_ZTPF);
		// WAVE Type Copy
		GenerateConditionalCloneElement("cloneUserTypeWAVE", "Type_WAVE", VALUE_TYPE_WAVE);
		// ZOS Type Copy
		GenerateConditionalCloneElement("cloneUserTypeZOS", "Type_ZOS", VALUE_TYPE_ZOS);
		// ZVM Type Copy
		GenerateConditionalCloneElement("cloneUserTypeZVM", "Type_ZVM", VALUE_TYPE_VM);
		// VSE Type Copy
		GenerateConditionalCloneElement("cloneUserTypeVSE", "Type_ZVSE", VALUE_TYPE_VSE);
		// Unknown Type Copy
		GenerateConditionalCloneElement("cloneUserTypeUnknown", "Type_unknown", VALUE_TYPE_UNKNOWN);

	}

	/**
	 * The system base image has a regular form for BaseImage=System and a grey form for
	 * BaseImage=System_Grey. Both go into bottomElements.
	 */
	private void GenerateSystemBaseImageCondition(String baseName, String imageName)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(VALUE_BASE_IMAGE_SYSTEM, ATTRIBUTE_BASE_IMAGE);
		HashMap<String, String> greyMap = new HashMap<String, String>();
		greyMap.put(VALUE_BASE_IMAGE_SYSTEM_GREY, ATTRIBUTE_BASE_IMAGE);
		
		TSUIElementPoint baseImageStartPnt = new TSUIElementPoint( -0.5, 0.0, 0.5, 0.0);
		TSUIElementPoint baseImageEndPnt = new TSUIElementPoint( 0.5, 0.0, -0.5, 0.0);
		GenerateConditionalElement(true, baseImageStartPnt, baseImageEndPnt, baseName, "SystemBaseImageCondition", map, greyMap, imageName, bottomElements);		
	}
	
	/**
	 * Adds the system base image first, then the suspended, warning and error overlays on top of
	 * it.
	 */
	private void addSystemConditions()
	{
		GenerateSystemBaseImageCondition("ZVMSystem", "zVMSystem");
		
		TSUIElementPoint statusStartPoint = new TSUIElementPoint( 0.13, 0.0, -0.13, 0.0);
		TSUIElementPoint statusEndPoint = new TSUIElementPoint( 0.38, 0.0, -0.38, 0.0);
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, String> greyMap = new HashMap<String, String>();

		// System Suspended
		greyMap.put(VALUE_ENABLED, ATTRIBUTE_SUSPEND);
		greyMap.put(VALUE_BASE_IMAGE_SYSTEM_GREY, ATTRIBUTE_BASE_IMAGE);
		// Passing a null regular map with the flag set creates only the grey element. The
		// suspended icon appears only when Suspend=Enabled on a System_Grey base.
		GenerateConditionalElement(true, statusStartPoint, statusEndPoint, "SystemSuspended", "SystemSuspendedCondition", null, greyMap, "Status_suspend", elements);

		// System Warning
		TSUIElementPoint warningStartPoint = new TSUIElementPoint( 0.20, 0.0, 0.38, 0.0);
		TSUIElementPoint warningEndPoint = new TSUIElementPoint( 0.43, 0.0, 0.13, 0.0);
		map.clear();
		map.put(VALUE_ENABLED, ATTRIBUTE_WARNING);
		// Warning and error use the same points. A node with both attributes set to Enabled shows
		// both icons stacked.
		GenerateConditionalElement(false, warningStartPoint, warningEndPoint, "SystemWarning", "SystemWarningCondition", map, null, "Inconsist_warning", elements);

		// System Error
		map.clear();
		map.put(VALUE_ENABLED, ATTRIBUTE_ERROR);
		GenerateConditionalElement(false, warningStartPoint, warningEndPoint, "SystemWarning", "SystemWarningCondition", map, null, "Inconsist_error", elements);
	}

	/**
	 * Adds one hardware base image with no grey form. It is shown when BaseImage equals the given
	 * value.
	 */
	private void GenerateHardwareBaseImageCondition(String value, String baseName, String imageName)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(value, ATTRIBUTE_BASE_IMAGE);
		
		TSUIElementPoint baseImageStartPnt = new TSUIElementPoint( -0.5, 0.0, 0.5, 0.0);
		TSUIElementPoint baseImageEndPnt = new TSUIElementPoint( 0.5, 0.0, -0.5, 0.0);
		
		GenerateConditionalElement(false, baseImageStartPnt, baseImageEndPnt, baseName, "HWBaseImageCondition", map, null, imageName, bottomElements);		
	}

	/**
	 * Each model constant pairs with its own image name. All nine go into bottomElements, and each
	 * needs a distinct BaseImage value, so at most one shows.
	 */
	private void addHardwareConditions()
	{
		// z800
		GenerateHardwareBaseImageCondition(VALUE_BASE_IMAGE_CPC_Z800, "HWImageZ800", "CPCz800");

		// z890
		GenerateHardwareBaseImageCondition(VALUE_BASE_IMAGE_CPC_Z890, "HWImageZ890", "CPCz890");

		// z900
		GenerateHardwareBaseImageCondition(VALUE_BASE_IMAGE_CPC_Z900, "HWImageZ900", "CPCz900");

		// z990
		GenerateHardwareBaseImageCondition(VALUE_BASE_IMAGE_CPC_Z990, "HWImageZ990", "CPCz990");
		
		// z9BC
		GenerateHardwareBaseImageCondition(VALUE_BASE_IMAGE_CPC_Z9BC, "HWImageZ9BC", "CPCz9bc");

		// z9EC
		GenerateHardwareBaseImageCondition(VALUE_BASE_IMAGE_CPC_Z9EC, "HWImageZ9EC", "CPCz9ec");

		// z10BC
		GenerateHardwareBaseImageCondition(VALUE_BASE_IMAGE_CPC_Z10BC, "HWImageZ10BC", "CPCz10bc");
		
		// z10EC
		GenerateHardwareBaseImageCondition(VALUE_BASE_IMAGE_CPC_Z10EC, "HWImageZ10EC", "CPCz10ec");
		
		// zFlex
		GenerateHardwareBaseImageCondition(VALUE_BASE_IMAGE_CPC_FLEX, "HWImageFlex", "CPCzFlex");
	}
	
	/**
	 * Creates up to two image elements at the same points with the same icon, and stores them in
	 * mapRef, which decides the layer. The regular element is created only for a non-empty regular
	 * map. The grey one is created only when the flag is set and the grey map is non-empty. Its
	 * element and condition names get the suffix GREY.
	 */
	private void GenerateConditionalElement(boolean isGenerateGreyOption, TSUIElementPoint startPnt, TSUIElementPoint endPnt, String elementBaseName, 
			String conditionBaseName, HashMap<String, String> regularAndConditions, HashMap<String, String> greyAndConditions, 
			String ImageName, HashMap<TSImageUIElement, TSConditionalUIElement> mapRef) 
	{
		String GREY_ENDIAN = "GREY";
		// Regular Image
		TSImageUIElement temp = new TSImageUIElement(elementBaseName, startPnt, endPnt);
		
		// The icon is fetched once and used by both variants. The grey variant gets a filtered
		// copy of it.
		ImageIcon imgOrig = WAVEImageManager.getInstance().getImageForName(ImageName);
		
		// Base Image
		if(regularAndConditions != null && regularAndConditions.size() > 0)
		{
			// The regular element is created even when its map is empty, but it is then never put
			// into mapRef, so it never reaches the root group.
			TSEImage img = new TSEImage(imgOrig.getImage());
			getStyle().setProperty(temp, TSUIStyleConstants.IMAGE, img);
			String condStr = buildCondition(regularAndConditions);
			mapRef.put(temp, new TSConditionalUIElement(conditionBaseName, condStr));
		}
		
		if(isGenerateGreyOption && greyAndConditions != null && greyAndConditions.size() > 0) {
			// Grey Image
			TSEImage imgGrey = new TSEImage(filterImage(imgOrig));
			// The grey element shares startPnt and endPnt with the regular one, so the two
			// variants occupy the same place and are told apart only by their conditions.
			TSImageUIElement tempGrey = new TSImageUIElement(elementBaseName+GREY_ENDIAN, startPnt, endPnt);
			getStyle().setProperty(tempGrey, TSUIStyleConstants.IMAGE, imgGrey);
			String condStr = buildCondition(greyAndConditions);
			mapRef.put(tempGrey, new TSConditionalUIElement(conditionBaseName+GREY_ENDIAN, condStr));
		}
	}
	
	/**
	 * The map goes from value to attribute name, so key is the value being tested and map.get(key)
	 * is the attribute. For example, key Active with map {Active=Status} gives
	 * "$stringEquals(Active,<Status>)".
	 */
	private String buildStringComp(String key, HashMap<String, String> map) 
	{
		String SEP = ",";
		String STRING_EQUAL_START = "$stringEquals(";
		String STRING_EQUAL_END = ")";
		String ATTRIB_START = "<";
		String ATTRIB_END = ">";
		
		String strEqualsStr = "";
		// Extract the value
		String value = key;
		// Extract the field
		String field = map.get(value);
		
		// $stringEquals(VALUE,<FIELD>)
		strEqualsStr += STRING_EQUAL_START;
		strEqualsStr += value;
		strEqualsStr += SEP + ATTRIB_START;
		strEqualsStr += field + ATTRIB_END;
		strEqualsStr += STRING_EQUAL_END;
		
		return strEqualsStr;
	}
	
	
	/**
	 * Joins one $stringEquals term per map entry with nested binary $and calls. For entries A->X,
	 * B->Y, C->Z, visited in that order, the result is
	 * "$and($stringEquals(C,<Z>),$and($stringEquals(A,<X>),$stringEquals(B,<Y>)))".
	 */
	private String buildCondition(HashMap<String, String> conditions)
	{
		String AND_START = "$and(";
		String AND_END = ")";
		String SEP = ",";
		String cond = "";
		
		// GenerateConditionalElement checks for null and empty maps before calling, so these two
		// branches are reached only from other callers.
		if(conditions == null)
			return "$false";
		
		// Empty
		if(conditions.size() == 0)
			return "$true()";
		
		Iterator<String> condIterator = conditions.keySet().iterator();
		// A single condition needs no $and
		if(conditions.size() == 1) {
			cond = buildStringComp(condIterator.next(), conditions);
					
		} else {
			// With two or more entries, the first two form the innermost $and. Each later entry
			// wraps the whole expression in a new $and, with the new term on the left.
			String strEqualsStr1 = buildStringComp(condIterator.next(), conditions);
			String strEqualsStr2 = buildStringComp(condIterator.next(), conditions);
			
			cond = AND_START + strEqualsStr1+SEP+strEqualsStr2 +AND_END;

			// Keep adding them as we go
			while(condIterator.hasNext())
			{
				String strEqualsStr = buildStringComp(condIterator.next(), conditions);

				// Value
				cond = AND_START + strEqualsStr+SEP+cond +AND_END;
			}
		}
		
		return cond;
	}
	
	/**
	 * Returns a copy of the icon with the same size and alpha, where each pixel's red, green and
	 * blue are all set to one luminance value.
	 */
	private Image filterImage(ImageIcon image)
	{		
		// Create the buffered image
		BufferedImage bImage = new BufferedImage(image.getIconWidth(),
							image.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		// Copy it from the old one
		Graphics2D g2d = (Graphics2D) bImage.getGraphics();
		// The icon is drawn into a TYPE_INT_ARGB buffer so that getRGB below reads every pixel in
		// one known layout.
		g2d.drawImage(image.getImage(), 0, 0, image.getImageObserver());	
		g2d.dispose();
		
		// New buffered image
		BufferedImage bImage2 = new BufferedImage(image.getIconWidth(),
			image.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		// Loop trough and make it grey
		for (int x = 0; x < bImage.getWidth(); x++)
		{
			for (int y = 0; y < bImage.getHeight(); y++)
			{
				int argb = bImage.getRGB(x, y);
 
				// The shifts and 0xFF masks pull the alpha, red, green and blue bytes out of the
				// packed int.
				int a = (argb >> 24) & 0xFF;
				int r = (argb >> 16) & 0xFF;
				int g = (argb >> 8) & 0xFF;
				int b = (argb) & 0xFF;
 
				// The weights add up to 1.0, so l stays within 0 to 255. For example, r=200,
				// g=100, b=50 gives 59.8+58.7+5.7=124.2, truncated to 124.
				int l = (int)(0.299d * r + 0.587d * g + 0.114d * b);
				// The alpha is kept and l fills all three colour bytes. The four parts occupy
				// separate bytes, so adding them gives the same result as a bitwise OR.
				bImage2.setRGB(x, y, (a << 24) + (l << 16) + (l << 8) + l);
			}
		}
		
		// Return it as a image
		return bImage2.getScaledInstance(image.getIconWidth(), image.getIconHeight(), Image.SCALE_FAST);
	}

}
