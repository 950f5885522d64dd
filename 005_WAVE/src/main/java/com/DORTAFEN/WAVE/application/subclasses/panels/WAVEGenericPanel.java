package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * This generic subclass of JPanel includes technique for indicating field may not be complete
 *
 */
@Copyright("Licensed Materials - Property of Northwind Software 5648-AE1 (c) Copyright Northwind Software 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.")
public class WAVEGenericPanel extends JPanel {
	
	/**
	 * Default Serial ID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The Mandatory Border for when setting Fields Mandatory within a Generic Panel
	 */
	private static final Border MANDATORYBORDER = new LineBorder(Color.BLACK,2);
	
	/**
	 * Map of original Borders for each class in order to restore after INCOMPLETE
	 */
	private HashMap<Class<?>,Border> origBorderMap = new HashMap<Class<?>,Border>();	
	
	/**
	 * Constructor
	 *  @param mgr
	 */
	public WAVEGenericPanel(LayoutManager mgr) {
		super(mgr);
	}
	  
	public WAVEGenericPanel() {
	}
	
	/**
	 * Method that sets fields using the same border to represent mandatory
	 * @param component
	 */
	public void setFieldsMandatory(JComponent... component) {		
		for(int i = 0; i < component.length; ++i) {
			final JComponent tmpComp = component[i];
			// Borders are remembered per component class, not per component. The first component
			// of a class fixes the border restored for every component of that class, and later
			// ones never overwrite it.
			if(origBorderMap.get(tmpComp.getClass()) == null) { origBorderMap.put(tmpComp.getClass(),tmpComp.getBorder()); }
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					tmpComp.setBorder(MANDATORYBORDER);
				}
			};
			WaveSwingUtilities.invokeNowOrLater(runnable);
		}		
	}
	
	/**
	 * Method that resets fields to their original border value
	 * @param components
	 */
	public void setFieldsRegular(final JComponent... components) {		
		for (int i = 0; i < components.length; i++) {
			final JComponent component = components[i];
			Border prevBorder = origBorderMap.get(component.getClass());
			// If no border was recorded for the class, the look and feel's text field border is
			// used instead; if that is also null, the component keeps its current border.
			if(prevBorder == null) {
				UIDefaults uidefs = UIManager.getLookAndFeelDefaults();
				prevBorder = uidefs.getBorder("TextField.border");
			}
			final Border finalPrevBorder = prevBorder;
			if (prevBorder != null) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						component.setBorder(finalPrevBorder);
					}
				};
				WaveSwingUtilities.invokeNowOrLater(runnable);
			}						
		}
	}
	
	public void setAllChildrenEnabled(boolean enabled) {
		setComponentsEnabled(this, enabled);
	}
	
	private void setComponentsEnabled(Container c, boolean en) {
		Component[] components = c.getComponents();
		
		for (final Component comp : components) {
			if (comp instanceof Container) {
				// Every JComponent is a Container, so this walks the whole component tree.
				// Children are handled before their parent's own setEnabled runnable is handed
				// over.
				setComponentsEnabled((Container) comp ,en);
			}
			
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					comp.setEnabled(en);
				}
			};
			WaveSwingUtilities.invokeNowOrLater(runnable);
		}
	}
		
}
