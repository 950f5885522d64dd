/*
 * Registers a button to be disabled while a text field is empty, checks that it starts disabled,
 * then types into the field and checks that it is enabled.
 */
package com.ralrotro.util.swing.ui;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.Test;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TSUIBindingsTest {

    @Test
    public void textEditThatEndsTheConditionEnablesTheTarget() throws Exception {
        final JTextField field = new JTextField();
        JButton target = new JButton();
        TSUIBindings.disableIf(target, new TSUIBindings.DisableCondition() {
            public boolean isDisabled() {
                return field.getText().isEmpty();
            }
            public JComponent[] getControls() {
                return new JComponent[] { field };
            }
        });
        assertFalse(target.isEnabled());
        field.setText("proxy");
        // Waits until the events queued on the Swing event thread ahead of this empty task have
        // run, so any update the edit queued there is done before the assertion.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(target.isEnabled());
    }
}
