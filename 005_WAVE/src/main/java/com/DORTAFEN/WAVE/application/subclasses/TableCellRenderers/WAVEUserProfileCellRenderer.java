package com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEUserProfileByLDAPModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEUserProfileByProfileModel;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a user profile cell as the profile's icon and name, with a tooltip. The profile comes
 * either from the cell value itself or from the table's model.
 */
@Copyright(value = "Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class WAVEUserProfileCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	// ----------------------------------------------------------------------------
	// - Overidden Methods
	// ----------------------------------------------------------------------------

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int viewRow,
			int column) {
		ImageIcon icon = null;
		WaveUserProfileDescriptor prof = null;

		// if the value is a WAVE profile - just put it in the renderer
		if (value instanceof WaveUserProfileDescriptor) {
			prof = (WaveUserProfileDescriptor) value;
		}
		// If the value isnt a WAVE Profile then look for the profile in the models
		else {
			// if this value came from the LDAP user browser - get the profile
			if (table.getModel() instanceof WAVEUserProfileByLDAPModel) {
				WAVEUserProfileByLDAPModel model = (WAVEUserProfileByLDAPModel) table.getModel();
				// The view row can differ from the model row when the table is sorted or filtered,
				// so it is converted before the model lookup.
				prof = model.getProfileAt(table.convertRowIndexToModel(viewRow));
			}
			// get the profile that was selected from the profile table
			else if (table.getModel() instanceof WAVEUserProfileByProfileModel) {
				WAVEUserProfileByProfileModel model = (WAVEUserProfileByProfileModel) table.getModel();
				prof = model.getProfileAt(table.convertRowIndexToModel(viewRow));
			}
		}
		// If we have a WAVE profile set the text and icon
		if (prof != null) {
			// A new icon is built every time the cell is painted.
			icon = new ImageIcon(WAVEImageManager.getInstance().getImageForWAVEUserProfile(prof));
			this.setText(prof.getName());
			this.setIcon(icon);
			this.setToolTipText(prof.getName() + " (Double Click to Update)");
		}

		// The superclass renderer is never called, so selection colouring is set here. Unselected
		// rows are always white, whatever the table background is.
		if (isSelected) {
			setBackground(table.getSelectionBackground());
		}
		else {
			setBackground(java.awt.Color.WHITE);
		}

		// One renderer instance is reused for every cell. Each call overwrites its state.
		return this;
	}

}
