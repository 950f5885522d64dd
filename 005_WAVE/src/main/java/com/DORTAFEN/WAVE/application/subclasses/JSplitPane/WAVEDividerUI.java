package com.DORTAFEN.WAVE.application.subclasses.JSplitPane;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane UI whose one-touch buttons carry tooltips: the first text is for the button that
 * moves the divider to the left (or up), the second for the one that moves it to the right (or
 * down). With paintDividerBorder false the divider is drawn without its border.
 */
public class WAVEDividerUI extends BasicSplitPaneUI {

	String leftButtonToolTip;
	String rightButtonToolTip;
	boolean paintDividerBorder;

	public WAVEDividerUI(String leftButtonToolTip, String rightButtonToolTip, boolean paintDividerBorder) {
		this.leftButtonToolTip = leftButtonToolTip;
		this.rightButtonToolTip = rightButtonToolTip;
		this.paintDividerBorder = paintDividerBorder;
	}

	@Override
	public BasicSplitPaneDivider createDefaultDivider() {
		return new WAVEDivider(this);
	}

	class WAVEDivider extends BasicSplitPaneDivider {

		private static final long serialVersionUID = 1L;

		WAVEDivider(BasicSplitPaneUI ui) {
			super(ui);
			if (!paintDividerBorder) {
				setBorder(null);
			}
		}

		@Override
		protected JButton createLeftOneTouchButton() {
			JButton button = super.createLeftOneTouchButton();
			button.setToolTipText(leftButtonToolTip);
			return button;
		}

		@Override
		protected JButton createRightOneTouchButton() {
			JButton button = super.createRightOneTouchButton();
			button.setToolTipText(rightButtonToolTip);
			return button;
		}
	}

}
