/*
 * Holds an ordered deque of ItemRef values, seeded with one item by the constructor, plus a
 * no-duplicate collection of ConstraintGroup links. It also keeps an owner map from
 * ConstraintGroup to Chain, filled by mapAll and mapTo and emptied by unmapAll. findOwner reads
 * that owner map, and getEntry reads indexMap. Two chains overlap when they share at least one
 * link.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSNoDuplicateList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Chain {
  Collection sources;
  com.ralrotro.common.DequeList items = new com.ralrotro.common.LinkedDequeList();
  Collection links = new TSNoDuplicateList();
  Map indexMap;
  private Map ownerMap;

  Chain(ItemRef r) {
    items.addFirst(r);
    sources = new TSNoDuplicateList();
    indexMap = new TSHashMap();
    ownerMap = new TSHashMap();
  }

  public int size() {
    return items.size();
  }

  public ItemRef first() {
    return (ItemRef) items.getFirst();
  }

  public ItemRef last() {
    return (ItemRef) items.getLast();
  }

  boolean addLink(ConstraintGroup f) {
    return links.add(f);
  }

  boolean removeLink(ConstraintGroup f) {
    return links.remove(f);
  }

  /**
   * The parameter shadows the items field; only ownerMap changes.
   */
  void unmapAll(Collection items) {
    for (Iterator i = items.iterator(); i.hasNext();) {
      ownerMap.remove(i.next());
    }
  }

  void mapAll(Collection items, Chain context) {
    for (Iterator i = items.iterator(); i.hasNext();) {
      ConstraintGroup f = (ConstraintGroup) i.next();
      ownerMap.put(f, context);
    }
  }

  void mapTo(ConstraintGroup f, Chain context) {
    ownerMap.put(f, context);
  }

  public Iterator iteratorOf(Chain cp) {
    return cp.links.iterator();
  }

  /**
   * Advances the iterator only up to the first element that has an owner and returns that owner;
   * returns null once it is exhausted.
   */
  public Chain findOwner(Iterator i) {
    while (i.hasNext()) {
      Chain f = (Chain) ownerMap.get(i.next());

      if (f != null) {
        return f;
      }
    }

    return null;
  }

  public boolean overlaps(Chain cp) {
    boolean result = false;

    // Swapping makes the loop run over the smaller link set; for example, 5 links against 2
    // becomes cp.overlaps(this), which iterates 2. The swapped call cannot swap again, and equal
    // sizes loop directly.
    if (links.size() > cp.links.size()) {
      result = cp.overlaps(this);
    } else {
      for (Iterator i = links.iterator(); i.hasNext() && !result;) {
        result = cp.links.contains(i.next());
      }
    }

    return result;
  }

  public boolean isClosed() {
    // Only the last item decides whether the chain is closed.
    return last().isClosed();
  }

  public Collection getSources() {
    return sources;
  }

  public List getItems() {
    return items;
  }

  public EdgePairCounter getEntry(Chain cp) {
    // Null when indexMap has no entry for cp.
    return (EdgePairCounter) indexMap.get(cp);
  }

}
