/*
 * Renders a system-name cell in one of two layouts chosen by the row's height. The name is
 * resolved to a system through the system manager and drawn to an image by a highlighted-system
 * UI. Rows at or under the threshold get this label with a 16x16 copy of that image. Taller rows
 * get a new panel with the full image above a 20-point centered name. The threshold can be changed
 * after construction.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedSystemUI;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

@Copyright(value="Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor.")
public class WAVEAdjustingIconCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Row height in pixels at or below which the compact label layout is used.
	 */
	int thresholdRowSize;
	ImageIcon smallIcon;
	ImageIcon largeIcon;
	
	public WAVEAdjustingIconCellRenderer(int thresholdRowSize, ImageIcon smallIcon, ImageIcon largeIcon) {
		this.thresholdRowSize = thresholdRowSize;
		// Only the source images are kept, each wrapped in a new ImageIcon.
		this.smallIcon = new ImageIcon(smallIcon.getImage());
		this.largeIcon = new ImageIcon(largeIcon.getImage());
	}
	
	/**
	 * Replaces both stored icons and leaves the threshold as it is.
	 */
	public void addIconIndication(ImageIcon smallIcon, ImageIcon largeIcon) {
		this.smallIcon = new ImageIcon(smallIcon.getImage());
		this.largeIcon = new ImageIcon(largeIcon.getImage());
	}
	
	public void setSmallRowSize(int smallRowSize) {
		this.thresholdRowSize = smallRowSize;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		// value must be a String system name, since the cast fails for any other type.
		zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName((String) value);
		TSSimpleHighlightedSystemUI ui = new TSSimpleHighlightedSystemUI(tmpSys);
		Image image = ui.getFinalImage();
		
		
		
		// Worked example: with a threshold of 20, a 20-pixel row gets the compact label and a
		// 21-pixel row the panel.
		if(table.getRowHeight(row) <= thresholdRowSize) {
			//Return just this and scaled down icon
			setText((String) value);
			setIcon(new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_DEFAULT)));
			setToolTipText((String)value + " (Double Click to Update)");
			
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(Color.WHITE);
			}
			return this;
		} else {
			
			// A fresh panel and labels are built on every call, so nothing carries over between
			// cells in this layout.
			JPanel panel = new JPanel(new BorderLayout(5, 5));
			
			JLabel iconLabel = new JLabel(new ImageIcon(image));
			JLabel textLabel = new JLabel((String) value);
			
			panel.add(iconLabel, BorderLayout.CENTER);
			panel.add(textLabel, BorderLayout.SOUTH);
			// All three components are opaque so their backgrounds are painted, showing the
			// selection color or white.
			panel.setOpaque(true);
			textLabel.setOpaque(true);
			iconLabel.setOpaque(true);
			
			textLabel.setFont(textLabel.getFont().deriveFont(20f));
			textLabel.setHorizontalAlignment(SwingConstants.CENTER);
			
			setToolTipText((String)value);
			
			if (isSelected) {
				panel.setBackground(table.getSelectionBackground());
				textLabel.setBackground(table.getSelectionBackground());
				iconLabel.setBackground(table.getSelectionBackground());
			} else {
				panel.setBackground(Color.WHITE);
				textLabel.setBackground(Color.WHITE);
				iconLabel.setBackground(Color.WHITE);
			}
			
			return panel;
		}
	}	
}
