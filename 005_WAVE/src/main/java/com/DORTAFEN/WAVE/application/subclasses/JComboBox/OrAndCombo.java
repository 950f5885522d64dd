package com.DORTAFEN.WAVE.application.subclasses.JComboBox;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Combo Box used to indicate and or / or.
 * Allows adding a "next component" to be disabled for the and / or not used in last
 */
@Copyright("Licensed Materials - Property of Contoso Systems 5648-AE1 (c) Copyright Contoso Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Systems.")
public class OrAndCombo extends JComboBox {
    private static final long serialVersionUID = 1L;
    /**
     * Maps the And and Or display values to their operator symbols. "-" has no entry, so a lookup
     * for it returns null.
     */
    public static final HashMap<String, String> orAndMap = new HashMap<>();
    
    public static final String FILTER_VALUE_AND = "And";
    public static final String FILTER_VALUE_OR = "Or";
    public static final String AND_OR_NOT_USED_SYMBOL = "-";
    
    static {
        orAndMap.put(FILTER_VALUE_AND, "&&");
        orAndMap.put(FILTER_VALUE_OR, "||");
    }

    /**
     * "-" comes first, so it is the initial selection. The listener is added after super(), so the
     * initial selection does not fire it, and the caller sets nextComponent's starting state.
     */
    final static String[] orAndValues = new String[]{AND_OR_NOT_USED_SYMBOL, FILTER_VALUE_OR, FILTER_VALUE_AND};
    JComponent nextComponent;

    public OrAndCombo(JComponent nextComp) {
        super(OrAndCombo.orAndValues);
        this.nextComponent = nextComp;
        // Register the listener so if '-' is selected the
        // next component will be disabled.
        this.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Reads the current selection, so the deselect and select events of one change
                // both give the same result. nextComponent must be non-null.
                if (OrAndCombo.this.getSelectedItem().equals(AND_OR_NOT_USED_SYMBOL)) {
                    OrAndCombo.this.nextComponent.setEnabled(false);
                } else {
                    OrAndCombo.this.nextComponent.setEnabled(true);
                }
            }
        });
    }
}
