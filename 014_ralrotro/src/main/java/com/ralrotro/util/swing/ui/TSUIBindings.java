package com.ralrotro.util.swing.ui;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * This class provides binding capabilities for Swing components.
 */
public class TSUIBindings {
	
	/**
	 * A condition to disable a component.
	 */
	public static interface DisableCondition{
		
		/**
		 * Returns whether or not the <code>JComponent</code> represented by
		 * this object is disabled.
		 */
		public boolean isDisabled();
		
		/**
		 * Returns the set of <code>JComponent</code>s that need to be observed to
		 * update the state of the <code>JComponent</code> associated with this
		 * object.  These can be <code>JCheckBox</code>s or <code>JTextField</code>s.
		 */
		public JComponent[] getControls();
	}
	
	/**
	 * Disables a <code>JComponent</code> if a checkbox is unchecked.
	 * @param field The component to disable.
	 * @param cb The checkbox to control the disable state.
	 */
	public static void disableIfDeselected( final JComponent field, final JCheckBox cb){
		// The checkbox is read each time the condition is evaluated, so the field is enabled
		// exactly while cb is checked. getControls returns a new one-element array on each call.
		disableIf(field, new DisableCondition(){
			public boolean isDisabled(){
				return !cb.isSelected();
			}
			public JComponent[] getControls(){
				return new JComponent[] { cb };
			}
		});
	}
	
	/**
	 * Disables a <code>JComponent</code> if a checkbox is checked.
	 * @param field The component to disable.
	 * @param cb The checkbox to control the disable state.
	 */
	public static void disableIfSelected( final JComponent field, final JCheckBox cb){
		// This is the inverse of disableIfDeselected: the field is enabled exactly while cb is
		// unchecked.
		disableIf(field, new DisableCondition(){
			public boolean isDisabled(){
				return cb.isSelected();
			}
			public JComponent[] getControls(){
				return new JComponent[] { cb };
			}
		});
	}
	
	/**
	 * Disables a <code>JComponent</code> given a
	 * <code>DisableCondition</code>.  The <code>DisableCondition</code> is
	 * passed information about the state of components that this method is
	 * observing.
	 * @param target The component to disable.
	 * @param condition The condition interface that specifies when to disable
	 *        the <code>JComponent</code>.  This interface also specifies what
	 *        components to observe to update the state the target component.
	 */
	public static void disableIf(final JComponent target, final DisableCondition condition){
		
		// register listenters on the observed components
		for (int i=0; i<condition.getControls().length; i++){
			// getControls() is called again on every pass and for the loop bound, so it must
			// return the same controls in the same order each time. A control that is neither an
			// AbstractButton nor a JTextComponent gets no listener and is only applied in the
			// initial update below.
			JComponent control = condition.getControls()[i];
			if (control instanceof AbstractButton){
				// AbstractButton is a superclass of JCheckBox
				((AbstractButton)control).addChangeListener(new ChangeListener(){
					public void stateChanged(ChangeEvent e) {
						// The update is queued on the event thread, so the condition reads the
						// state after the change has finished. Button changes can both enable and
						// disable the target.
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {
								target.setEnabled(!condition.isDisabled());
							}
						});
					}			
				});
			} else if (control instanceof JTextComponent){
				// JTextField is a subclass of JTextComponent
				((JTextComponent)control).getDocument().addDocumentListener(new DocumentListener(){
					// Inserts and removals go through changedUpdate, so all three kinds of edit
					// share one handler.
					public void insertUpdate(DocumentEvent e) {
						changedUpdate(e);
					}
					public void removeUpdate(DocumentEvent e) {
						changedUpdate(e);
					}
					public void changedUpdate(DocumentEvent e) {
						SwingUtilities.invokeLater(new Runnable(){
							public void run() {
								// Like a button change, a text edit can both enable and disable
								// the target.
								target.setEnabled(!condition.isDisabled());
							}
						});
					}			
				});
			}
		}

		// update the initial state
		target.setEnabled(!condition.isDisabled());
	}
	
	// bind value is selected checkbox is checked.
	/**
	 * Copies a value from one <code>JTextField</code> to another if a checkbox
	 * is checked.
	 * @param src
	 * @param dest
	 * @param cb
	 */
	public static void bindValueIfSelected( final JTextField src, final JTextField dest, final JCheckBox cb){
	
		// dest follows src only while cb is checked. Unchecking keeps the last copied text, and
		// checking cb later copies nothing until src changes again.
		src.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
			public void changedUpdate(DocumentEvent e) {
				// The copy is deferred because Swing does not allow a document to be modified from
				// inside its own listener. This matters if dest shares src's document.
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						if (cb.isSelected()){
							// copy the value into the second field
							dest.setText(src.getText());
						}
					}
				});
			}			
		});
		
		// update initial state of dest
		if (cb.isSelected()){
			// This one-time copy at bind time covers a checkbox that is already checked.
			dest.setText(src.getText());
		}
	}
	
	/**
	 * Disables a <code>JComponent</code> if a <code>JTextField</code> is empty.
	 * @param tf
	 * @param field
	 */
	public static void disableIfEmpty(final JTextField tf, final JComponent field){
		
		tf.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}
			public void changedUpdate(DocumentEvent e) {
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						
						// The field is enabled when the text is non-empty. For example, ""
						// disables it, while " " enables it because a space counts.
						boolean state = (tf.getText() != null && tf.getText().length() != 0);
						if (state != field.isEnabled()){
							field.setEnabled(state);
						}
					}
				});
			}			
		});
		
		// update initial state of field
		boolean state = (tf.getText() != null && tf.getText().length() != 0);
		// setEnabled is only called when the state actually differs.
		if (state != field.isEnabled()){
			field.setEnabled(tf.getText() != null && tf.getText().length() != 0);
		}
	}
}
