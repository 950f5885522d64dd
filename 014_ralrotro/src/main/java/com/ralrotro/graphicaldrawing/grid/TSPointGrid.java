package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.util.TSVector;

import java.awt.Shape;
import java.util.List;

/**
 * TSPointGrid represents a point grid. The grid points are stacked in a point
 * grid like dots. The spacing between grid points can be arranged in the x or y
 * direction.
 */
public class TSPointGrid extends TSGrid {

  /**
   * Gets the cell number per super grid.
   */
  public int getCellsPerSubgrid () {
    return new TSGridPreferenceTailor(getPreferenceData())
                        .getCellsPerSubgrid();
  }

  /**
   * Sets the cell number per super grid.
   */
  public void setCellsPerSubgrid(int cellsPerSubgrid) {
    // Values of 1 or less are ignored, because the super-level search and the modulo checks depend
    // on a factor above 1.
    if( cellsPerSubgrid > 1 ) {
      new TSGridPreferenceTailor(getPreferenceData())
                        .setCellsPerSubgrid(cellsPerSubgrid);
    }
  }

  /**
   * Gets the default cell number per super grid. Default:5
   */
  public int getDefaultCellsPerSubgrid() {
    return 5;
  }

  /**
   * Gets the dropout threshold
   */
  public int getDropoutThreshold () {
    return new TSGridPreferenceTailor(getPreferenceData())
                      .getDropoutThreshold();
  }

  /**
   * Sets the dropout threshold. Setting 0 or a negative dropout threshold will has no effect.
   */
  public void setDropoutThreshold (int threshold) {
    // The threshold is in device pixels. A level is skipped when either of its spacings maps to
    // fewer pixels than this.
    if( threshold > 0 ) {
      new TSGridPreferenceTailor(getPreferenceData())
        .setDropoutThreshold(threshold);
    }
  }

  /**
   * Gets the default dropout threshold
   */
  public int getDefaultDropoutThreshold() {
    return 8;
  }

  /**
   * Gets the number of super grids.
   */
  public int getSubgridCount () {
    return new TSGridPreferenceTailor(getPreferenceData())
                .getSubgridCount();
  }

  /**
   * Sets the number of super grids. Setting a grid count of 0 or a negative number will has no effect.
   */
  public void setSubgridCount (int count) {
    if( count > 0 ) {
      new TSGridPreferenceTailor(getPreferenceData())
        .setSubgridCount(count);
    }
  }

  /**
   * Gets the default grid count (level) of super grids.
   */
  public int getDefaultSubgridCount() {
    return 3;
  }
  /**
   * Sets the color arrays with the colors
   */
  public void setColors (TSEColor[] colors) {

    TSGridPreferenceTailor tailor = new TSGridPreferenceTailor(getPreferenceData());

    List list = null;
    if( colors != null ) {
      // The array is copied into a new list. A null array clears the setting.
      list = new TSVector(colors.length);
      for( int i = 0; i < colors.length; i++ ) {
        list.add( colors[i] );
      } // end of for
    } // end of if

    tailor.setColors(list);
  }

  /**
   * Gets a color array contains colors
   */
  public TSEColor[] getColors () {

    TSGridPreferenceTailor tailor = new TSGridPreferenceTailor(getPreferenceData());
    if( tailor.getColors() == null ) {
      return null;
    } else {
      // Every stored element must be a TSEColor, or toArray throws ArrayStoreException.
      return (TSEColor[]) tailor.getColors().toArray(new TSEColor[0]);
    }
  }

  /**
   * Gets default colors
   */
  public TSEColor[] getDefaultColors () {
    return new TSEColor[]{ new TSEColor(0xcc, 0xff, 0xff),
        new TSEColor(0x99, 0xcc, 0xcc), new TSEColor(0x66, 0x99, 0x99) };
  }

  /**
   * Draws a tile in the drawing
   */
  protected void drawTile(TSEGraphics g,
                          int x,
                          int y,
                          int width,
                          int height,
                          int level,
                          int superLevel) {
    if( superLevel == 0 ) {
      TSGridPreferenceTailor tailor = new TSGridPreferenceTailor(getPreferenceData());
      // This computes threshold * cells^(level+1); for example, threshold 8, cells 5 and level 0
      // give 40. Unlike TSLineGrid, both the width and the height must exceed it.
      int threshold = tailor.getDropoutThreshold();
      for( int j = 0; j < level + 1; j++ )
        threshold *= tailor.getCellsPerSubgrid();
      if( width > threshold && height > threshold ) {
        selectColor(g, level + 1);
        level++;
      }
    }

    // Level 0 is drawn as a single pixel, level 1 as a cross of ±2 px, and level 2 and above as a
    // cross of ±4 px.
    if( level == 0 ) {
      g.drawLine(x, y, x, y);
    } else if( level == 1 ) {
      g.drawLine(x - 2, y, x + 2, y);
      g.drawLine(x, y - 2, x, y + 2);
    } else {
      g.drawLine(x - 4, y, x + 4, y);
      g.drawLine(x, y - 4, x, y + 4);
    }
  }

  /**
   * Select color depending on the grid level
   */
  protected void selectColor(TSEGraphics g, int level) {
    List colors = new TSGridPreferenceTailor(getPreferenceData())
                        .getColors();
    if( colors != null && level < colors.size() ) {
      g.setColor((TSEColor) colors.get(level));
    }
  }

  /**
   * Draw grid points of one level
   */
  protected void drawSubgrid( TSEGraphics g,
                              TSConstRect boundRect,
                              double spacingX,
                              double spacingY,
                              int level,
                              int superLevel ) {
    // drawing grid
    selectColor(g, level);
    TSGridPreferenceTailor tailor = new TSGridPreferenceTailor(getPreferenceData());

    TSTransform transform = g.getTSTransform();

    int dropoutThreshold = tailor.getDropoutThreshold();
    // Points are drawn only when both spacings reach the dropout threshold in pixels.
    if( transform.widthToDevice( spacingX ) >= dropoutThreshold &&
      transform.heightToDevice( spacingY ) >= dropoutThreshold ) {
      // The index range is widened by one cell on each side so truncation loses no edge points.
      // The loops end before xe and ye, so the added one still covers the index of the right and
      // top bounds.
      int xi = (int)(boundRect.getLeft() / spacingX) - 1;
      int yi = (int)(boundRect.getBottom() / spacingY) - 1;
      int xe = (int)(boundRect.getRight() / spacingX) + 1;
      int ye = (int)(boundRect.getTop() / spacingY) + 1;
      int squareWidth = transform.widthToDevice( spacingX );
      int squareHeight= transform.heightToDevice( spacingY );
      if( level < tailor.getSubgridCount() - 1 ) {
        for( int i = xi; i < xe; i++ ) {
          int l = transform.xToDevice(spacingX * i);
          for( int j = yi; j < ye; j++ ) {
            // A point is skipped only when both indexes are multiples of cellsPerSubgrid, because
            // the next coarser level draws that point.
            if( j % tailor.getCellsPerSubgrid() != 0 ||
                i % tailor.getCellsPerSubgrid() != 0 )
              drawTile( g, l, transform.yToDevice(spacingY * j),
                      squareWidth, squareHeight, level, superLevel );
          }
        }
      } else {
        for( int i = xi; i < xe; i++ ) {
          int l = transform.xToDevice(spacingX * i);
          for( int j = yi; j < ye; j++ ) {
            drawTile( g, l, transform.yToDevice(spacingY * j),
                      squareWidth, squareHeight, level, superLevel );
          }
        }
      }
    }
  }

  /**
   * Draws the grid points over the given rectangle on the given graphics
   */
  @Override
  public void draw(TSEGraphics g, TSConstRect boundRect) {
    TSGridPreferenceTailor tailor = new TSGridPreferenceTailor(getPreferenceData());
    // don't allow grid points to be drawn outside the bounds
    Shape oldClip = g.getClip();
    // The clip is narrowed for the whole drawing and restored at the end.
    g.clipRect(boundRect);

    double spacingX = tailor.getSpacingX();
    double spacingY = tailor.getSpacingY();
    int superLevel = 0;

    // find the appropriate super level
    if( tailor.getCellsPerSubgrid() > 1 ) {
      int level = tailor.getDropoutThreshold();
      TSTransform transform = g.getTSTransform();
      // Same coarsening as TSLineGrid.draw: both spacings grow by cellsPerSubgrid until each
      // reaches the threshold in pixels, counting the steps in superLevel.
      while( transform.widthToDevice( spacingX ) < level ||
            transform.heightToDevice( spacingY ) < level ) {
        spacingX *= tailor.getCellsPerSubgrid();
        spacingY *= tailor.getCellsPerSubgrid();
        superLevel++;
      }
    }

    // draw every subgrid from the lower level up to the top
    for( int i = 0; i < tailor.getSubgridCount(); i++ ) {
      // The loop index is passed as the level, which selects the color and the tile size in
      // drawTile.
      drawSubgrid( g, boundRect, spacingX, spacingY, i, superLevel );
      spacingX *= tailor.getCellsPerSubgrid();
      spacingY *= tailor.getCellsPerSubgrid();
    }
    // Restores the caller's clip.
    g.setClip( oldClip );
  }

  // Preset colors for grid levels
  final static TSEColor[] pointGridColors = {
                new TSEColor(0x99, 0x99, 0x99),
                new TSEColor(0x66, 0xcc, 0xcc),
                new TSEColor(0x00, 0x99, 0x99) };
}
