package com.DORTAFEN.WAVE.application.subclasses.factories;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;

@Copyright(value = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public class waveButtonFactory {
	public static final long serialVersionUID = 1L;

	
	/**
	 * Build a normal Button with the given bounds.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static JButton createButton(int x, int y, int width, int height) {
		JButton tmpButton = new JButton();
		// These bounds hold only when the parent has no layout manager; a layout manager
		// repositions the button.
		tmpButton.setBounds(new Rectangle(x, y, width, height));
		return tmpButton;
	}
	
	/**
	 * Create a Button that has the given Label.
	 * 
	 * @param label
	 */
	public static JButton createButton(String label) {
		JButton tmpButton = new JButton(label);
		return tmpButton;
	}
		
	/**
	 * Build a normal Button with the given bounds and the given Label.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param label
	 */
	public static JButton createButton(int x, int y, int width, int height,
			String label) {
		JButton tmpButton = new JButton();
		tmpButton.setBounds(new Rectangle(x, y, width, height));
		tmpButton.setText(label);
		return tmpButton;
	}
	
	/**
	 * Create a Cancel button that calls closeFrame() when it is clicked or
	 * when Enter or Space is typed on it.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static JButton createButtonCancel(int x, int y, int width, int height) {
		JButton tmpButton = createButton(x, y, width, height, "Cancel");
		tmpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeFrame();
			}
		});
		tmpButton.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				// 0x0A is the Enter character '\n' and 0x20 is space; other typed keys are
				// ignored.
				if (e.getKeyChar() == 0x0A || e.getKeyChar() == 0x20) {
					closeFrame();
				}
			}
		});
		return tmpButton;
	}
	
	/**
	 * Create a Cancel button driven by the given action; typing Enter or
	 * Space on it clicks it.
	 * 
	 * @param action
	 */
	public static JButton createButtonCancel(Action action) {
		JButton tmpButton = waveButtonFactory.createButton("Cancel");
		// setAction takes the button's text from the action's name, replacing the "Cancel" label.
		tmpButton.setAction(action);
		tmpButton.addKeyListener(new cancelHandler(tmpButton));
		return tmpButton;
	}
	
	public static JButton createButtonDoAction(int x, int y, int width, int height) {
		return createButtonDoAction(x, y, width, height, "Update");
	}

	/**
	 * A click and a typed Enter or space both call doAction.
	 */
	public static JButton createButtonDoAction(int x, int y, int width, int height, String label) {
		JButton tmpButton = createButton(x, y, width, height, label);
		tmpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doAction();
			}
		});
		tmpButton.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == 0x0A || e.getKeyChar() == 0x20) {
					doAction();
				}
			}
		});
		return tmpButton;
	}
	
	public static void closeFrame() {		
	}
	
	public static void doAction() {		
	}
	
	/**
	 * Turns a typed Enter into a full click, so the button's action and listeners run
	 * just as for a mouse press. Space is left to the button's own key binding.
	 */
	static class cancelHandler extends KeyAdapter {
		JButton button = null;
		
		public cancelHandler(JButton but) {
			this.button = but;
		}
		
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() == 0x0A) {
				this.button.doClick();
			}
		}
	};
}
