/*
 * Menu whose add(Action) wraps each action in a plain menu item. When the action is an
 * AbstractWAVEAction that reports a disabled reason, the reason becomes the item's tooltip.
 */
package com.DORTAFEN.WAVE.application.subclasses.Menus;

import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEJMenu extends JMenu {

	private static final long serialVersionUID = 1L;

	public WAVEJMenu(String name) {
		super(name);

	}

	@Override
	public JMenuItem add(Action menuAction) {
		JMenuItem currMenuAction = new JMenuItem(menuAction);
		// A null action still produces a new item, which is returned but never attached to the
		// menu.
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
