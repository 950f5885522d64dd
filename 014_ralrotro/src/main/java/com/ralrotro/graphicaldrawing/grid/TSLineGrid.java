package com.ralrotro.graphicaldrawing.grid;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.util.TSVector;

import java.awt.Shape;
import java.util.List;

/**
 * TSLineGrid represents a line grid. The grid points are stacked in a line grid
 * like cross-points of the rows and columns.
 */
public class TSLineGrid extends TSGrid {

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
    // Values of 1 or less are ignored. A factor of 1 would never grow the spacing in the
    // super-level search in draw, and 0 would make the modulo checks in drawSubgrid throw
    // ArithmeticException.
    if( cellsPerSubgrid > 1 ) {
      new TSGridPreferenceTailor(getPreferenceData())
                        .setCellsPerSubgrid(cellsPerSubgrid);
    }
  }

  /**
   * Gets the default cell number per super grid. Default:5.
   */
  public int getDefaultCellsPerSubgrid() {
    return 5;
  }

  /**
   * Gets the dropout threshold.
   */
  public int getDropoutThreshold () {
    return new TSGridPreferenceTailor(getPreferenceData())
                      .getDropoutThreshold();
  }

  /**
   * Sets the dropout threshold. Setting 0 or a negative dropout threshold will has no effect.
   */
  public void setDropoutThreshold (int threshold) {
    // The threshold is in device pixels. A level whose spacing maps to fewer pixels than this is
    // not drawn.
    if( threshold > 0 ) {
      new TSGridPreferenceTailor(getPreferenceData())
        .setDropoutThreshold(threshold);
    }
  }

  /**
   * Gets the default dropout threshold.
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
      // The array is copied into a new list so the stored colors do not depend on the caller's
      // array. A null array clears the setting.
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
    // Every stored element must be a TSEColor, or toArray throws ArrayStoreException. An empty
    // list gives an empty array.
    if( tailor.getColors() == null ) {
      return null;
    } else {
      return (TSEColor[]) tailor.getColors().toArray(new TSEColor[0]);
    }
  }

  /**
   * Gets default colors
   */
  public TSEColor[] getDefaultColors () {
    // Returns new instances on each call. Index 0 is the finest level, and the entries get darker
    // for coarser levels.
    return new TSEColor[]{ new TSEColor(0xcc, 0xff, 0xff),
        new TSEColor(0x99, 0xcc, 0xcc), new TSEColor(0x66, 0x99, 0x99) };
  }

  /**
   * Draws a row in the drawing. On the lowest super level, switches to the
   * next level's color when the line spacing is wide enough.
   */
  protected void drawRow(TSEGraphics g,
                          int startX,
                          int endX,
                          int y,
                          int lineSpacing,
                          int level,
                          int superLevel) {
    // This applies only when draw did no coarsening (superLevel 0). The line takes the next
    // level's color when its pixel spacing exceeds threshold * cells^(level+1). Example with
    // threshold 8, cells 5 and level 0: a spacing above 40 px switches to the color of level 1.
    if( superLevel == 0 ) {
      TSGridPreferenceTailor tailor = new TSGridPreferenceTailor(getPreferenceData());
      if( lineSpacing >
            tailor.getDropoutThreshold() * (int)Math.pow(tailor.getCellsPerSubgrid(), level + 1) ) {
        level++;
        selectColor(g, level);
      }
    }
    g.drawLine(startX, y, endX, y);
  }

  /**
   * Draws a column in the drawing. On the lowest super level, switches to the
   * next level's color when the line spacing is wide enough.
   */
  protected void drawColumn(TSEGraphics g,
                            int startY,
                            int endY,
                            int x,
                            int lineSpacing,
                            int level,
                            int superLevel) {
    if( superLevel == 0 ) {
      TSGridPreferenceTailor tailor = new TSGridPreferenceTailor(getPreferenceData());
      if( lineSpacing >
        tailor.getDropoutThreshold() * (int)Math.pow(tailor.getCellsPerSubgrid(), level + 1) ) {
        level++;
        selectColor(g, level);
      }
    }
    g.drawLine(x, startY, x, endY);
  }

  /**
   * Selects grid color depending on grid subgrid level
   */
  protected void selectColor(TSEGraphics g, int level) {
    List colors = new TSGridPreferenceTailor(getPreferenceData())
                          .getColors();
    // Levels beyond the end of the color list keep whatever color g already has.
    if( colors != null && level < colors.size() ) {
      g.setColor( (TSEColor) colors.get(level) );
    }
  }

  /**
   * Draws grid of one level
   */
  protected void drawSubgrid(TSEGraphics g,
                              TSConstRect boundRect,
                              double spacingX,
                              double spacingY,
                              int level,
                              int superLevel) {
    TSTransform transform = g.getTSTransform();
    // yl comes from the bottom of the rectangle and yh from the top. Lines span the whole bound
    // rectangle in device coordinates.
    int xl = transform.xToDevice(boundRect.getLeft());
    int yl = transform.yToDevice(boundRect.getBottom());
    int xh = transform.xToDevice(boundRect.getRight());
    int yh = transform.yToDevice(boundRect.getTop());

    selectColor(g, level);
    TSGridPreferenceTailor tailor = new TSGridPreferenceTailor(getPreferenceData());
    // Columns are skipped when their spacing in pixels is below the dropout threshold.
    if( transform.widthToDevice(spacingX) >= tailor.getDropoutThreshold() ) {

      // draw columns
      int startIndex = (int) (boundRect.getLeft() / spacingX);
      // The (int) cast truncates toward zero. The clip set by draw removes any line that falls
      // outside the rectangle.
      int endIndex = (int) (boundRect.getRight() / spacingX);
      int lineSpacing = transform.widthToDevice( spacingX );
      // Below the top level, every cellsPerSubgrid-th line is skipped because the next coarser
      // level draws it in its own color. The top level draws all of its lines.
      if( level < tailor.getSubgridCount() -1 ) {
        for( int i = startIndex; i <= endIndex; i++ ) {
          if( i % tailor.getCellsPerSubgrid() != 0 ) {
            drawColumn( g, yl, yh, transform.xToDevice(spacingX * i),
                        lineSpacing, level, superLevel );
          }
        }
      } else {
        for( int i = startIndex; i <= endIndex; i++ ) {
          drawColumn( g, yl, yh, transform.xToDevice(spacingX * i),
                      lineSpacing, level, superLevel );
        }
      }
    }

    // drawing rows
    if( transform.heightToDevice( spacingY ) >= tailor.getDropoutThreshold() ) {
      // Same bounds and skipping rules as the columns, applied to the rows and spacingY.
      int startIndex = (int) (boundRect.getBottom() / spacingY);
      int endIndex = (int) (boundRect.getTop() / spacingY);
      int lineSpacing = transform.heightToDevice( spacingY );
      if( level < tailor.getSubgridCount() -1 ) {
        for( int i = startIndex; i <= endIndex; i++ ) {
          if( i % tailor.getCellsPerSubgrid() != 0 )
            drawRow( g, xl, xh, transform.yToDevice(spacingY * i),
                    lineSpacing, level, superLevel );
        }
      } else {
        for( int i = startIndex; i <= endIndex; i++ ) {
          drawRow( g, xl, xh, transform.yToDevice(spacingY * i),
                    lineSpacing, level, superLevel );
        }
      }
    }
  }

  /**
   * Draws grid on the given graphics
   */
  @Override
  public void draw(TSEGraphics g, TSConstRect boundRect ) {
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
      // Despite its name, this variable holds the dropout threshold in pixels.
      int level = tailor.getDropoutThreshold();
      TSTransform transform = g.getTSTransform();
      // Both spacings are multiplied until each maps to at least the threshold in pixels. The loop
      // relies on cellsPerSubgrid > 1 to make progress. Example with spacing 10, zoom 0.1,
      // threshold 8 and 5 cells: 1 px, then 5 px, then 25 px, so superLevel is 2 and drawing
      // starts at spacing 250.
      while( transform.widthToDevice( spacingX ) < level ||
            transform.heightToDevice( spacingY ) < level ) {
        spacingX *= tailor.getCellsPerSubgrid();
        spacingY *= tailor.getCellsPerSubgrid();
        superLevel++;
      }
    }

    // draw every subgrid from the lower level up to the top
    for( int i = 0; i < tailor.getSubgridCount(); i++ ) {
      // The loop index is passed as the level, so colors index 0 is the finest visible grid, even
      // after coarsening.
      drawSubgrid( g, boundRect, spacingX, spacingY, i, superLevel );
      spacingX *= tailor.getCellsPerSubgrid();
      spacingY *= tailor.getCellsPerSubgrid();
    }
    // Restores the caller's clip so later painting is not confined to the grid bounds.
    g.setClip( oldClip );
  }

}
