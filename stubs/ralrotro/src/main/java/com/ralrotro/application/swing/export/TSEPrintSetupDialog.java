// Stand-in: plain replacement for the graph library's missing print setup dialog; holds only the members the existing code calls.
package com.ralrotro.application.swing.export;

import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A modal dialog for the print settings of a canvas: page orientation, the number of pages
 * across and down, the scaling (fit to those pages, or the canvas's current zoom level) and
 * whether all or only the selected objects are printed. The settings go into a copy of the
 * canvas's preference data, which a printer canvas then uses; {@link #getReturnValue()} tells
 * whether the user confirmed.
 */
public class TSEPrintSetupDialog extends TSEscDialog {

    private static final long serialVersionUID = 1L;

    private final TSBaseCanvasInterface canvas;

    private final TSPreferenceData preferenceData;

    private boolean returnValue;

    private final JRadioButton portrait;

    private final JRadioButton landscape;

    private final JSpinner columns;

    private final JSpinner rows;

    private final JRadioButton scaleByPages;

    private final JRadioButton scaleByZoom;

    private final JRadioButton exportAll;

    private final JRadioButton exportSelected;

    public TSEPrintSetupDialog(Frame owner, String title, TSBaseCanvasInterface canvas) {
        super(owner, title, true);
        this.canvas = canvas;
        this.preferenceData = (TSPreferenceData) canvas.getPreferenceData().clone();

        TSPageSetupPreferenceTailor page = new TSPageSetupPreferenceTailor(preferenceData);
        TSPrinterCanvasPreferenceTailor printer = new TSPrinterCanvasPreferenceTailor(preferenceData);

        portrait = new JRadioButton(text("Portrait"), !page.isOrientationLandscape());
        landscape = new JRadioButton(text("Landscape"), page.isOrientationLandscape());
        group(portrait, landscape);
        columns = new JSpinner(new SpinnerNumberModel(Math.max(1, printer.getPageColumns()), 1, 100, 1));
        rows = new JSpinner(new SpinnerNumberModel(Math.max(1, printer.getPageRows()), 1, 100, 1));
        scaleByPages = new JRadioButton(text("Fit_to_pages"), !printer.isScaleByZoomLevel());
        scaleByZoom = new JRadioButton(text("Current_zoom_level"), printer.isScaleByZoomLevel());
        group(scaleByPages, scaleByZoom);
        exportAll = new JRadioButton(text("All"), !printer.isExportOnlySelected());
        exportSelected = new JRadioButton(text("Selected_only"), printer.isExportOnlySelected());
        group(exportAll, exportSelected);

        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(section(text("Orientation"), portrait, landscape));
        JPanel pages = section(text("Pages"));
        pages.add(new JLabel(text("Columns")));
        pages.add(columns);
        pages.add(new JLabel(text("Rows")));
        pages.add(rows);
        options.add(pages);
        options.add(section(text("Scaling"), scaleByPages, scaleByZoom));
        options.add(section(text("Print_range"), exportAll, exportSelected));

        JButton ok = new JButton(text("OK"));
        ok.addActionListener(e -> onOK());
        JButton cancel = new JButton(text("Cancel"));
        cancel.addActionListener(e -> onEscape());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(options, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    private static String text(String key) {
        return TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(key);
    }

    private static void group(JRadioButton a, JRadioButton b) {
        ButtonGroup group = new ButtonGroup();
        group.add(a);
        group.add(b);
    }

    private static JPanel section(String title, JRadioButton... buttons) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setBorder(BorderFactory.createTitledBorder(title));
        for (JRadioButton button : buttons) {
            panel.add(button);
        }
        return panel;
    }

    /**
     * Stores the settings in the preference data and closes the dialog as confirmed.
     */
    protected void onOK() {
        TSPageSetupPreferenceTailor page = new TSPageSetupPreferenceTailor(preferenceData);
        if (landscape.isSelected()) {
            page.setOrientationToLandscape();
        } else {
            page.setOrientationToPortrait();
        }
        TSPrinterCanvasPreferenceTailor printer = new TSPrinterCanvasPreferenceTailor(preferenceData);
        printer.setPageColumns(((Number) columns.getValue()).intValue());
        printer.setPageRows(((Number) rows.getValue()).intValue());
        if (scaleByZoom.isSelected()) {
            printer.setScaleByZoomLevel();
            printer.setScalingZoomLevel(canvas.getZoomLevel());
        } else {
            printer.setScaleByPages();
        }
        if (exportSelected.isSelected()) {
            printer.setExportSelectedOnly();
        } else {
            printer.setExportAll();
        }
        returnValue = true;
        setVisible(false);
    }

    /**
     * Closes the dialog as cancelled.
     */
    @Override
    protected void onEscape() {
        returnValue = false;
        setVisible(false);
    }

    /**
     * Whether the user confirmed the settings.
     */
    public boolean getReturnValue() {
        return returnValue;
    }

    /**
     * The preference data with the chosen print settings.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }
}
