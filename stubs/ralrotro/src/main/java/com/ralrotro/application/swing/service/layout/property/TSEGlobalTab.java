// Stand-in: plain replacement for the graph library's missing global layout properties tab; holds only the members the existing code calls.
package com.ralrotro.application.swing.service.layout.property;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.service.TSEAllOptionsServiceInputData;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;

import java.awt.Container;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * The tab that chooses the layout style of the graph: hierarchical (1), orthogonal (2),
 * symmetric (3) or circular (4).
 */
public class TSEGlobalTab extends TSETabComponent {

    private static final long serialVersionUID = 1L;

    private static final String[] STYLE_KEYS = {"Hierarchical", "Orthogonal", "Symmetric", "Circular"};

    private JRadioButton[] styleButtons;

    public TSEGlobalTab(TSBaseCanvasInterface canvas, TSEGraph graph, TSEAllOptionsServiceInputData inputData,
                        Container owner) {
        super(canvas, graph, inputData, owner);
    }

    @Override
    protected void init() {
        super.init();
        JPanel stylePanel = createBoxLayoutPanel(false);
        ButtonGroup group = new ButtonGroup();
        styleButtons = new JRadioButton[STYLE_KEYS.length];
        for (int i = 0; i < STYLE_KEYS.length; i++) {
            styleButtons[i] = createRadioButton(STYLE_KEYS[i], STYLE_KEYS[i].charAt(0));
            group.add(styleButtons[i]);
            stylePanel.add(styleButtons[i]);
        }
        createCompoundBorder(stylePanel, "Layout_Style", TitledBorder.DEFAULT_JUSTIFICATION, 6, 6, 6);
        stylePanel.setAlignmentX(LEFT_ALIGNMENT);
        add(stylePanel);
        createEmptyBorder(this, 5, 5, 5, 5);
    }

    /**
     * The tab belongs to no one style.
     */
    @Override
    public int getLayoutStyle() {
        return 0;
    }

    @Override
    public void setValues(TSServiceInputData data) {
        int style = new TSGeneralLayoutInputTailor(data, getGraph()).getLayoutStyle();
        for (int i = 0; i < styleButtons.length; i++) {
            styleButtons[i].setSelected(style == i + 1);
        }
    }

    @Override
    public void onApply() {
        super.onApply();
        for (int i = 0; i < styleButtons.length; i++) {
            if (styleButtons[i].isSelected()) {
                new TSGeneralLayoutInputTailor(getServiceInputData(), getGraph()).setLayoutStyle(i + 1);
            }
        }
    }
}
