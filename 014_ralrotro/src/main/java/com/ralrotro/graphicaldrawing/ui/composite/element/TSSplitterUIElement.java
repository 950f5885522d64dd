package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSPair;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * The <i>splitter</i> UI element renders its fixed and movable children side by side or one on top of the other, depending on the fixed element
 * location given by the style.
 */
public class TSSplitterUIElement extends TSRectangularUIElement {

  private static final long serialVersionUID = 1L;

  /**
   * A class to hold the pair of data for drawing the fixed and movable children.
   *
   * @see #createChildUIData(TSUIData)
   */
  public class TSChildUIData extends TSPair {

    /**
     * Constructs data for the <i>splitter</i>'s fixed and movable children.
     *
     * @param fixedChildUIData Data for the fixed child.
     * @param movableChildUIData Data for the movable child.
     */
    public TSChildUIData(TSUIData fixedChildUIData, TSUIData movableChildUIData) {
      super(fixedChildUIData, movableChildUIData);
    }

    /**
     * Gets fixed child data.
     *
     * @return Fixed child data.
     */
    public TSUIData getFixedChildData() {
      // The first object of the pair is the fixed child's data, by the constructor's argument
      // order.
      return (TSUIData) getFirstObject();
    }

    /**
     * Gets movable child data.
     *
     * @return Movable child data.
     */
    public TSUIData getMovableChildData() {
      // The second object of the pair is the movable child's data.
      return (TSUIData) getSecondObject();
    }
  }

  /**
   * Unique name of the fixed child property of the <i>splitter</i> UI element.
   */
  public static final String FIXED_CHILD = "fixedChild";

  /**
   * Unique name of the movable child property of the <i>splitter</i> UI element.
   */
  public static final String MOVABLE_CHILD = "movableChild";


  /**
   * Records the fixed child of the splitter.
   */
  private TSUIElement fixedChild;

  /**
   * Records the movable child of the splitter.
   */
  private TSUIElement movableChild;


  /**
   * Constructs the <i>splitter</i> element.
   */
  public TSSplitterUIElement() {
    super();
    fixedChild = null;
    movableChild = null;
  }

  /**
   * Constructs the <i>splitter</i> element.
   *
   * @param key Name of the <i>splitter</i>.
   * @param fixedChild Fixed child of the <i>splitter</i>.
   * @param movableChild Movable child of the <i>splitter</i>.
   */
  public TSSplitterUIElement(String key,
      TSUIElement fixedChild,
      TSUIElement movableChild) {

    super();
    setName(key);
    // Stored directly; unlike setFixedChild, this does not set the child's parent element.
    this.fixedChild = fixedChild;
    this.movableChild = movableChild;
  }

  /**
   * Constructs the <i>splitter</i> element.
   *
   * @param key Name of the <i>splitter</i>.
   * @param fixedChild Fixed child of the <i>splitter</i>.
   * @param movableChild Movable child of the <i>splitter</i>.
   * @param leftTopPoint Top left point of the <i>splitter</i> element.
   * @param rightBottomPoint Bottom right point of the <i>splitter</i> element.
   */
  public TSSplitterUIElement(String key,
      TSUIElement fixedChild,
      TSUIElement movableChild,
      TSUIElementPoint leftTopPoint,
      TSUIElementPoint rightBottomPoint) {

    super(key, leftTopPoint, rightBottomPoint);
    // Stored directly; the parent element of the children is not set here.
    this.fixedChild = fixedChild;
    this.movableChild = movableChild;
  }

  /**
   * Draws the <i>splitter</i>.
   *
   * @param graphics Graphics used for drawing the <i>splitter</i>.
   * @param elementUIData Data for drawing the <i>splitter</i>.
   */
  public void draw(TSEGraphics graphics, TSUIData elementUIData) {
    // Nothing is drawn unless both children are set. createChildUIData runs again on every call,
    // so the tight size of the fixed child is recomputed each time.
    if (getFixedChild() != null && getMovableChild() != null) {
      TSChildUIData childrenData = createChildUIData(elementUIData);
      TSUIData fixedChildUIData = childrenData.getFixedChildData();
      TSUIData movableChildUIData = childrenData.getMovableChildData();

      getFixedChild().draw(graphics, fixedChildUIData);

      // A movable child squeezed to zero width or height by the fixed child is not drawn. The
      // fixed child is always drawn once both children exist.
      if (movableChildUIData.getBounds().getHeight() > 0 && movableChildUIData.getBounds().getWidth() > 0) {
        getMovableChild().draw(graphics, movableChildUIData);
      }
    }
  }

  /**
   * Creates data to draw children of the <i>splitter</i>.
   * <p>
   *
   * The bounds are divided between the children according to the fixed element location given by the style; the fixed child gets its tight
   * size and the movable child gets the rest.</p>
   *
   * @param elementUIData Data of the <i>splitter</i>.
   * @return Data to draw splitter's children.
   */
  protected TSChildUIData createChildUIData(TSUIData elementUIData) {
    TSUIData fixedUIData = new TSUIData(elementUIData.getOwner());
    TSUIData movableUIData = new TSUIData(elementUIData.getOwner());

    fixedUIData.setBounds(new TSRect());
    movableUIData.setBounds(new TSRect());

    TSConstRect outer = elementUIData.getBounds();

    TSRect movableRect = (TSRect) movableUIData.getBounds();
    TSRect fixedRect = (TSRect) fixedUIData.getBounds();
    movableRect.setBounds(getLeftTopPoint().getX(outer),
        getLeftTopPoint().getY(outer),
        getRightBottomPoint().getX(outer),
        getRightBottomPoint().getY(outer));

    fixedRect.setBounds(movableRect);

    //what is the fixed child position
    int fixedChildLocation = TSUIStyleHelper.getFixedElementLocation(this, TSUIStyleHelper.getStyle(elementUIData), elementUIData.getOwner(),
        2);

    // Both rects start as the full area between the corner points, and the fixed child's rect is
    // then cut down to its tight size along one axis. The movable child keeps the rest. The clamps
    // keep the fixed band inside the area, so a fixed child larger than the area takes all of it
    // and leaves the movable rect with zero size. Any location other than 0, 1 or 3 takes the
    // stacked branch below.
    if (fixedChildLocation == 0 || fixedChildLocation == 1) {
      //vertical splitter
      double fixedWidth = getFixedChild().getTightOwnerWidth(elementUIData);

      if (fixedChildLocation == 0) {
        //fixed child first - left
        fixedRect.setRight(Math.min(movableRect.getRight(), movableRect.getLeft() + fixedWidth));
        movableRect.setLeft(fixedRect.getRight());
      } else {
        //fixed child second - right
        fixedRect.setLeft(Math.max(movableRect.getLeft(), movableRect.getRight() - fixedWidth));
        movableRect.setRight(fixedRect.getLeft());
      }
    } else //horizontal splitter
    {
      double fixedHeight = getFixedChild().getTightOwnerHeight(elementUIData);

      if (fixedChildLocation == 3) {
        //fixed child second - bottom
        fixedRect.setBottom(Math.max(movableRect.getBottom(), movableRect.getTop() - fixedHeight));
        movableRect.setTop(fixedRect.getBottom());
      } else {
        //fixed child first - top
        fixedRect.setTop(Math.min(movableRect.getTop(), movableRect.getBottom() + fixedHeight));
        movableRect.setBottom(fixedRect.getTop());
      }
    }
    // Both children receive the splitter's own points and nested graph bounds; only their bounds
    // differ.
    fixedUIData.setPoints(elementUIData.getPoints());
    fixedUIData.setNestedGraphBounds(elementUIData.getNestedGraphBounds());

    movableUIData.setPoints(elementUIData.getPoints());
    movableUIData.setNestedGraphBounds(elementUIData.getNestedGraphBounds());

    return new TSChildUIData(fixedUIData, movableUIData);
  }

  protected TSUIData createFixedChildData(TSUIData elementUIData) {
    // This builds data for both children and keeps only the fixed child's data.
    return (TSUIData) createChildUIData(elementUIData).getFirstObject();
  }

  protected TSUIData createMovableChildData(TSUIData elementUIData) {
    // This builds data for both children and keeps only the movable child's data.
    return (TSUIData) createChildUIData(elementUIData).getSecondObject();
  }

  /**
   * Hook for subclasses to populate the data of the <i>splitter</i>'s children. Does nothing by default.
   *
   * @param elementUIData Data of the children to be populated.
   */
  protected void populateChildData(TSUIData elementUIData) {
  }

  /**
   * Gets the left-most end-point of the <i>splitter</i> element.
   *
   * @param elementUIData Data for drawing <i>splitter</i>.
   * @param ignoreDescendant Ignore one of the descendent elements of the element.
   * @return Left-most end-point of the drawing for the <i>splitter</i>.
   */
  public double getLeft(TSUIData elementUIData, TSUIElement ignoreDescendant) {
    // Starts at Double.MAX_VALUE, so a splitter without both children adds nothing when callers
    // take the minimum of several lefts.
    double result = Double.MAX_VALUE;
    if (getFixedChild() != null && getMovableChild() != null) {
      // Ignoring the splitter itself does not exclude its children, so the children are measured
      // with no element ignored.
      if (ignoreDescendant == this) {
        ignoreDescendant = null;
      }
      TSChildUIData childrenData = createChildUIData(elementUIData);
      TSUIData fixedChildUIData = childrenData.getFixedChildData();
      TSUIData movableChildUIData = childrenData.getMovableChildData();
      result = getFixedChild().getLeft(fixedChildUIData, ignoreDescendant);

      if (movableChildUIData.getBounds().getHeight() > 0 && movableChildUIData.getBounds().getWidth() > 0) {
        result = Math.min(result, getMovableChild().getLeft(movableChildUIData, ignoreDescendant));
      }

    }
    return result;
  }

  /**
   * Gets the right-most end-point of the <i>splitter</i> element.
   *
   * @param elementUIData Data for drawing <i>splitter</i>.
   * @param ignoreDescendant Ignore one of the descendent elements of the element.
   * @return Right-most end-point of the drawing for the <i>splitter</i>.
   */
  public double getRight(TSUIData elementUIData, TSUIElement ignoreDescendant) {
    // Starts at -Double.MAX_VALUE, so a splitter without both children adds nothing when callers
    // take the maximum.
    double result = -Double.MAX_VALUE;
    if (getFixedChild() != null && getMovableChild() != null) {
      if (ignoreDescendant == this) {
        ignoreDescendant = null;
      }
      TSChildUIData childrenData = createChildUIData(elementUIData);
      TSUIData fixedChildUIData = childrenData.getFixedChildData();
      TSUIData movableChildUIData = childrenData.getMovableChildData();
      result = getFixedChild().getRight(fixedChildUIData, ignoreDescendant);

      if (movableChildUIData.getBounds().getHeight() > 0 && movableChildUIData.getBounds().getWidth() > 0) {
        result = Math.max(result, getMovableChild().getRight(movableChildUIData, ignoreDescendant));
      }

    }

    return result;
  }

  /**
   * Gets the top-most end-point of the <i>splitter</i> element.
   *
   * @param elementUIData Data for drawing <i>splitter</i>.
   * @param ignoreDescendant Ignore one of the descendent elements of the element.
   * @return Top-most end-point of the drawing for the <i>splitter</i>.
   */
  public double getTop(TSUIData elementUIData, TSUIElement ignoreDescendant) {
    // Top is merged with max and bottom with min, so y grows upward here. An incomplete splitter
    // yields -Double.MAX_VALUE.
    double result = -Double.MAX_VALUE;
    if (getFixedChild() != null && getMovableChild() != null) {
      if (ignoreDescendant == this) {
        ignoreDescendant = null;
      }
      TSChildUIData childrenData = createChildUIData(elementUIData);
      TSUIData fixedChildUIData = childrenData.getFixedChildData();
      TSUIData movableChildUIData = childrenData.getMovableChildData();
      result = getFixedChild().getTop(fixedChildUIData, ignoreDescendant);

      if (movableChildUIData.getBounds().getHeight() > 0 && movableChildUIData.getBounds().getWidth() > 0) {
        result = Math.max(result, getMovableChild().getTop(movableChildUIData, ignoreDescendant));
      }

    }

    return result;
  }

  /**
   * Gets the bottom-most end-point of the <i>splitter</i> element.
   *
   * @param elementUIData Data for drawing <i>splitter</i>.
   * @param ignoreDescendant Ignore one of the descendent elements of the element.
   * @return Bottom-most end-point of the drawing for the <i>splitter</i>.
   */
  public double getBottom(TSUIData elementUIData, TSUIElement ignoreDescendant) {
    // Starts at Double.MAX_VALUE, so it is neutral under the min merge used for bottoms.
    double result = Double.MAX_VALUE;
    if (getFixedChild() != null && getMovableChild() != null) {
      if (ignoreDescendant == this) {
        ignoreDescendant = null;
      }
      TSChildUIData childrenData = createChildUIData(elementUIData);
      TSUIData fixedChildUIData = childrenData.getFixedChildData();
      TSUIData movableChildUIData = childrenData.getMovableChildData();
      result = getFixedChild().getBottom(fixedChildUIData, ignoreDescendant);

      if (movableChildUIData.getBounds().getHeight() > 0 && movableChildUIData.getBounds().getWidth() > 0) {
        result = Math.min(result, getMovableChild().getBottom(movableChildUIData, ignoreDescendant));
      }

    }

    return result;
  }

  /**
   * Gets the local bounds of the <i>splitter</i>, which are the union of the local bounds of its children.
   *
   * @param elementUIData Data for drawing the <i>splitter</i>.
   * @param ignoreDescendant Ignore one of the descendent elements of the element.
   * @return Local bounds of the <i>splitter</i>, or <i>null</i> if it has no children.
   */
  public TSConstRect getLocalBounds(TSUIData elementUIData, TSUIElement ignoreDescendant) {
    TSConstRect results = null;
    if (getFixedChild() != null && getMovableChild() != null) {
      if (ignoreDescendant == this) {
        ignoreDescendant = null;
      }
      TSChildUIData childrenData = createChildUIData(elementUIData);
      TSUIData fixedChildUIData = childrenData.getFixedChildData();
      TSUIData movableChildUIData = childrenData.getMovableChildData();
      results = getFixedChild().getLocalBounds(fixedChildUIData, ignoreDescendant);

      if (movableChildUIData.getBounds().getHeight() > 0 && movableChildUIData.getBounds().getWidth() > 0) {
        TSConstRect secondRect = getMovableChild().getLocalBounds(movableChildUIData, ignoreDescendant);

        if (secondRect != null) {
          if (results != null) {
            // A mutable TSRect from the fixed child is grown in place; any other TSConstRect is
            // replaced by a new union.
            if (results instanceof TSRect) {
              ((TSRect) results).merge(secondRect);
            } else {
              results = results.union(secondRect);
            }
          } else {
            results = secondRect;
          }
        }
      }

    }

    // This is null when either child is missing or when neither child reports bounds.
    return results;
  }

  /**
   * Checks whether either child of the <i>splitter</i> intersects the region given by the coordinates.
   *
   * @param x1 First <i>x</i> coordinate.
   * @param y1 First <i>y</i> coordinate.
   * @param x2 Second <i>x</i> coordinate.
   * @param y2 Second <i>y</i> coordinate.
   * @param elementUIData Data for drawing the <i>splitter</i>.
   * @param transform Affine transformation matrix.
   *
   * @return True, if one of the children intersects.
   */
  public boolean intersects(double x1,
      double y1,
      double x2,
      double y2,
      TSUIData elementUIData,
      AffineTransform transform) {

    boolean intersects = false;
    if (getFixedChild() != null && getMovableChild() != null) {
      TSChildUIData childrenData = createChildUIData(elementUIData);
      TSUIData fixedChildUIData = childrenData.getFixedChildData();
      TSUIData movableChildUIData = childrenData.getMovableChildData();
      intersects = getFixedChild().intersects(x1, y1, x2, y2, fixedChildUIData, transform);

      // The fixed child is tested first, and the movable child is skipped once a hit is found or
      // when its area is empty.
      if (!intersects && movableChildUIData.getBounds().getHeight() > 0 && movableChildUIData.getBounds().getWidth() > 0) {
        intersects = getMovableChild().intersects(x1, y1, x2, y2, movableChildUIData, transform);
      }

    }

    return intersects;
  }

  /**
   * Gets the UI element of the <i>splitter</i>'s children at a given location.
   *
   * @param x <i>x</i> coordinate at the given location.
   * @param y <i>y</i> coordinate at the given location.
   * @param elementUIData Data for drawing the <i>splitter</i>.
   *
   * @return the UI element found in the fixed child, otherwise in the movable child, or <i>null</i>
   */
  public TSUIElement getUIElementAt(double x, double y, TSUIData elementUIData) {
    TSUIElement result = null;

    if (getFixedChild() != null && getMovableChild() != null) {
      TSChildUIData childrenData = createChildUIData(elementUIData);
      TSUIData fixedChildUIData = childrenData.getFixedChildData();
      TSUIData movableChildUIData = childrenData.getMovableChildData();
      // The fixed child takes priority at overlapping points; the movable child is searched only
      // when the fixed child finds nothing.
      result = getFixedChild().getUIElementAt(x, y, fixedChildUIData);

      if (result == null && movableChildUIData.getBounds().getHeight() > 0 && movableChildUIData.getBounds().getWidth() > 0) {
        result = getMovableChild().getUIElementAt(x, y, movableChildUIData);
      }

    }

    return result;
  }

  /**
   * Gets the UI element of the given class at a given location.
   *
   * @param elementclass Class to limit the returned element.
   * @param x <i>x</i> coordinate at the given location.
   * @param y <i>y</i> coordinate at the given location.
   * @param elementUIData Data for drawing the <i>splitter</i>.
   *
   * @return the UI element of a given class at the location, this <i>splitter</i> if the class is the splitter class and a child contains
   * the location, or <i>null</i>
   */
  public TSUIElement getUIElementAt(Class elementclass, double x, double y, TSUIData elementUIData) {
    TSUIElement result = null;

    if (getFixedChild() != null && getMovableChild() != null) {
      TSChildUIData childrenData = createChildUIData(elementUIData);
      TSUIData fixedChildUIData = childrenData.getFixedChildData();
      TSUIData movableChildUIData = childrenData.getMovableChildData();
      result = getFixedChild().getUIElementAt(elementclass, x, y, fixedChildUIData);

      if (result == null && movableChildUIData.getBounds().getHeight() > 0 && movableChildUIData.getBounds().getWidth() > 0) {
        result = getMovableChild().getUIElementAt(elementclass, x, y, movableChildUIData);
      }

    }
    if (result == null) {
      // This compares the exact class, so a subclass of the splitter is not matched here. The
      // three-argument overload is called here, not this method, so there is no recursion.
      if (elementclass == TSSplitterUIElement.class) {

        if (getUIElementAt(x, y, elementUIData) != null) {
          return this;
        }
      }
    }
    return result;
  }

  /**
   * Gets all UI elements according to a given filter to be placed into a list, including those of the children.
   *
   * @param uiElements List to be filled with the UI elements.
   * @param filter Filter to limit the elements included into a list.
   * @param isCopied Flag passed on to the superclass and the children.
   * @param elementUIData Data for drawing the <i>splitter</i>.
   */
  public void getUIElements(List uiElements, TSCondition filter, boolean isCopied, TSUIData elementUIData) {
    // The children are walked even when only one is set, and each receives the splitter's data
    // rather than its own split data.
    super.getUIElements(uiElements, filter, isCopied, elementUIData);
    if (getFixedChild() != null) {
      getFixedChild().getUIElements(uiElements, filter, isCopied, elementUIData);
    }
    if (getMovableChild() != null) {
      getMovableChild().getUIElements(uiElements, filter, isCopied, elementUIData);
    }
  }

  /**
   * Gets the tightest width of the owner that can hold the <i>splitter</i>.
   *
   * @param elementUIData Data associated with the owner.
   * @return Tightest width to hold the <i>splitter</i>.
   */
  public double getTightOwnerWidth(TSUIData elementUIData) {
    // Side by side (0 or 1), the widths add; stacked, the wider child wins. For example, fixed 30
    // and movable 50 give 80 side by side and 50 stacked. A zero result is returned as is without
    // the two-argument adjustment.
    double result = 0;
    if (getFixedChild() != null && getMovableChild() != null) {
      double fixedWidth = getFixedChild().getTightOwnerWidth(elementUIData);
      double movableWidth = getMovableChild().getTightOwnerWidth(elementUIData);
      int childLocation = TSUIStyleHelper.getFixedElementLocation(this, TSUIStyleHelper.getStyle(elementUIData), elementUIData.getOwner(),
          2);
      if (childLocation == 0 || childLocation == 1) {
        result = fixedWidth + movableWidth;
      } else {
        result = Math.max(fixedWidth, movableWidth);
      }

      if (result > 0) {
        result = getTightOwnerWidth(elementUIData, result);
      }
    }

    return result;
  }

  /**
   * Gets the tightest height of the owner that can hold the <i>splitter</i>.
   *
   * @param elementUIData Data associated with the owner.
   * @return Tightest height to hold the <i>splitter</i>.
   */
  public double getTightOwnerHeight(TSUIData elementUIData) {
    // Mirror of getTightOwnerWidth: stacked, the heights add; side by side, the taller child wins.
    double result = 0;
    if (getFixedChild() != null && getMovableChild() != null) {
      double fixedHeight = getFixedChild().getTightOwnerHeight(elementUIData);
      double movableHeight = getMovableChild().getTightOwnerHeight(elementUIData);
      int childLocation = TSUIStyleHelper.getFixedElementLocation(this, TSUIStyleHelper.getStyle(elementUIData), elementUIData.getOwner(),
          2);
      if (childLocation == 0 || childLocation == 1) {
        result = Math.max(fixedHeight, movableHeight);
      } else {
        result = fixedHeight + movableHeight;
      }

      if (result > 0) {
        result = getTightOwnerHeight(elementUIData, result);
      }
    }

    return result;
  }

  /**
   * Gets the minimum owner width that can hold the <i>splitter</i>.
   *
   * @param elementUIData Data associated with the owner.
   * @return Minimum width to hold the <i>splitter</i>.
   */
  public double getMinimumOwnerWidth(TSUIData elementUIData) {
    // -1 means no minimum, returned when a child is missing or the combined minimum is not
    // positive.
    double result = -1;
    if (getFixedChild() != null && getMovableChild() != null) {
      double fixedWidth = getFixedChild().getMinimumOwnerWidth(elementUIData);
      double movableWidth = getMovableChild().getMinimumOwnerWidth(elementUIData);

      int childLocation = TSUIStyleHelper.getFixedElementLocation(this, TSUIStyleHelper.getStyle(elementUIData), elementUIData.getOwner(),
          2);

      // The fixed child always gets its tight size in createChildUIData, so when the movable child
      // needs space the fixed minimum is raised to that tight size. For example, fixed minimum 10,
      // fixed tight 30 and movable minimum 20 give 50 side by side.
      if (movableWidth > 0) {
        fixedWidth = Math.max(fixedWidth, getFixedChild().getTightOwnerWidth(elementUIData));
      }

      double tmpResult = 0;
      if (childLocation == 0 || childLocation == 1) {
        tmpResult = fixedWidth + movableWidth;
      } else {
        tmpResult = Math.max(fixedWidth, movableWidth);
      }

      if (tmpResult > 0) {
        result = getTightOwnerWidth(elementUIData, tmpResult);
      } else {
        result = -1;
      }
    }

    return result;
  }

  /**
   * Gets the minimum owner height that can hold the <i>splitter</i>.
   *
   * @param elementUIData Data associated with the owner.
   * @return Minimum height to hold the <i>splitter</i>.
   */
  public double getMinimumOwnerHeight(TSUIData elementUIData) {
    // -1 means no minimum, as in getMinimumOwnerWidth.
    double result = -1;
    if (getFixedChild() != null && getMovableChild() != null) {
      double fixedHeight = getFixedChild().getMinimumOwnerHeight(elementUIData);
      double movableHeight = getMovableChild().getMinimumOwnerHeight(elementUIData);

      int childLocation = TSUIStyleHelper.getFixedElementLocation(this, TSUIStyleHelper.getStyle(elementUIData), elementUIData.getOwner(),
          2);

      // Raised to the tight height for the same reason as the width: the fixed child is laid out
      // at its tight size.
      if (movableHeight > 0) {
        fixedHeight = Math.max(fixedHeight, getFixedChild().getTightOwnerHeight(elementUIData));
      }

      double tmpResult = 0;
      if (childLocation == 0 || childLocation == 1) {
        tmpResult = Math.max(fixedHeight, movableHeight);
      } else {
        tmpResult = fixedHeight + movableHeight;
      }

      if (tmpResult > 0) {
        result = getTightOwnerHeight(elementUIData, tmpResult);
      } else {
        result = -1;
      }
    }

    return result;
  }

  public TSUIElement getFixedChild() {
    return fixedChild;
  }

  /**
   * Also links the new child back to this splitter. A null child disables drawing, measuring and
   * hit tests until it is set again.
   */
  public void setFixedChild(TSUIElement fixedChild) {
    this.fixedChild = fixedChild;

    if (fixedChild != null) {
      fixedChild.setParentElement(this);
    }
  }

  public TSUIElement getMovableChild() {
    return movableChild;
  }

  public void setMovableChild(TSUIElement movableChild) {
    this.movableChild = movableChild;

    if (movableChild != null) {
      movableChild.setParentElement(this);
    }
  }

  /**
   * Returns <i>false</i>, since <i>splitter</i> elements do not have their own borders.
   *
   * @return <i>False</i>.
   */
  protected boolean hasBorder() {
    // A splitter draws no border of its own; only its children are drawn.
    return false;
  }

  /**
   * Replaces the given child of the <i>splitter</i> with the element.
   * <p>
   *
   * If no child has been specified, then the fixed child is replaced.</p>
   *
   * @param elementToInsert Element to be set as a child.
   * @param beforeElement Child to be replaced.
   *
   * @return <i>True</i>, if element was successfully inserted.
   */
  public boolean insertElement(TSUIElement elementToInsert, TSUIElement beforeElement) {
    boolean result = false;

    // A null beforeElement always replaces the fixed child. If both children are the same object,
    // the fixed slot is the one replaced.
    if (beforeElement == null || beforeElement == getFixedChild()) {
      setFixedChild(elementToInsert);
      result = true;
    } else if (beforeElement == getMovableChild()) {
      setMovableChild(elementToInsert);
      result = true;
    }

    // This is false when beforeElement is neither child, and then nothing changes.
    return result;
  }

  /**
   * Clones the splitter UI element.
   *
   * @return Cloned element.
   */
  public Object clone() {
    // The children are cloned and set through the setters, so each clone gets the new splitter as
    // its parent.
    TSSplitterUIElement result = (TSSplitterUIElement) super.clone();
    if (getFixedChild() != null) {
      result.setFixedChild((TSUIElement) getFixedChild().clone());
    }

    if (getMovableChild() != null) {
      result.setMovableChild((TSUIElement) getMovableChild().clone());
    }

    return result;
  }

  /**
   * Gets the list of properties.
   *
   * @return List of properties of the <i>splitter</i> element.
   */
  public List getProperties() {
    List result = super.getProperties();

    // This reserves room for the two child properties that may be added below.
    if (result instanceof CapacityList) {
      ((CapacityList) result).ensureCapacity(result.size() + 2);
    }

    if (getFixedChild() != null) {
      result.add(new TSProperty(FIXED_CHILD, getFixedChild()));
    }

    if (getMovableChild() != null) {
      result.add(new TSProperty(MOVABLE_CHILD, getMovableChild()));
    }

    return result;
  }

  /**
   * Sets the property of the <i>splitter</i> element.
   *
   * @param property Property whose name identifies what value to set.
   */
  public void setProperty(TSProperty property) {
    // A child property whose value is not a TSUIElement is passed to the superclass instead.
    if (FIXED_CHILD.equals(property.getName()) && property.getValue() instanceof TSUIElement) {
      setFixedChild((TSUIElement) property.getValue());
    } else if (MOVABLE_CHILD.equals(property.getName()) && property.getValue() instanceof TSUIElement) {
      setMovableChild((TSUIElement) property.getValue());
    } else {
      super.setProperty(property);
    }
  }

}
