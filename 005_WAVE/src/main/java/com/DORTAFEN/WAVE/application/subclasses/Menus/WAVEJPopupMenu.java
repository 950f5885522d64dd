/*
 * Popup menu whose add(Action) builds a menu item for each action. When an AbstractWAVEAction
 * reports a disabled reason, that reason becomes the item's tooltip.
 */
package com.DORTAFEN.WAVE.application.subclasses.Menus;

import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEJPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	@Override
	public JMenuItem add(Action menuAction) {
		JMenuItem currMenuAction = new JMenuItem(menuAction);
		// When the action is null, the item is created and returned but not added, so callers
		// always receive a non-null item.
		if (menuAction != null) {
			if (menuAction instanceof AbstractWAVEAction) {

				String reasonText = ((AbstractWAVEAction) menuAction)
						.getActionDisabledReason();
				if (reasonText != null) {
					currMenuAction
							.setToolTipText(reasonText);
				}
			}
			super.add(currMenuAction);
		}
		return currMenuAction;
	}

}
