/*
 * Variant of the simple highlighted child-graph UI with a light-blue fill, black text and a
 * 25-point font. These are set after the parent constructor runs, so they replace anything it set
 * for those properties.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;

import java.awt.Color;

@Copyright(value = "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2014.  All Rights " +
"Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class TSSimpleHighlightChildGraphSSIUI extends TSSimpleHighlightChildGraphUI
{
    private static final long serialVersionUID = 1L;

    public TSSimpleHighlightChildGraphSSIUI()
    {
        super();
        setFillColor(new TSEColor(new Color(153,217,234, 255)));
        setTextColor(new TSEColor(new Color(0, 0, 0, 255))); 
        // deriveFont keeps the family and style of the current font and changes only its size.
        setFont(new TSEFont(getFont().getFont().deriveFont(25f)));
    }
}
