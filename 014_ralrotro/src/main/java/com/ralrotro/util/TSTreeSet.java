/*
 * Keeps objects sorted in an AVL tree and exposes them as a collection, optionally restricted to a
 * half-open key range, so headSet, tailSet and subSet return views over the same shared tree.
 * Every view reads and writes that one tree, and inRange makes add and remove throw for keys
 * outside the view. Iteration follows the elements' next and previous links between firstElement
 * and lastElement rather than descending the tree, and size counts by iterating, so it takes
 * linear time.
 */
package com.ralrotro.util;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * An implementation of the <tt>Collection</tt> interface using an
 * AVL tree. Uses <tt>comparator</tt> or compareTo to find position.
 * 
 */
public class TSTreeSet extends AbstractCollection {
    /**
     * Shared by every view made from this set, so a change through one view shows in the others.
     */
    protected TSAVLTree tree;
    /**
     * Inclusive lower bound; null means the view has no lower limit.
     */
    private Object lowerBound;
    /**
     * Exclusive upper bound; null means the view has no upper limit.
     */
    private Object upperBound;
    
    public TSTreeSet(final Comparator comparator) {
        tree = new TSAVLTree() {
		    // The result is reduced to -1, 0 or 1 because findLargerOrEqual tests dir == -1
		    // exactly; a comparator returning -5 would otherwise send the search right instead of
		    // left.
		    protected int cmp(Object o1, Object o2) {
		        int res = comparator.compare(o1,o2);
			    if( res < 0 ) return -1;
			    if( res > 0 ) return 1;
			    return 0;
		    }
	    };
        lowerBound=upperBound=null;
    }
    
    public TSTreeSet() {
        tree = new TSAVLTree() {
            protected int cmp(Object o1, Object o2) {
                int res = ((Comparable)o1).compareTo(o2);
	            if( res < 0 ) return -1;
			    if( res > 0 ) return 1;
			    return 0;
            }
        };
        lowerBound=upperBound=null;
    }
    
    /**
     * Builds a view over an existing tree with the given bounds; the tree is shared, not copied.
     */
    TSTreeSet(TSAVLTree tree,Object lbound,Object ubound){
        this.tree=tree;
        lowerBound=lbound;
        upperBound=ubound;
    }
    
    /**
     * Half-open test: with bounds 3 and 7, keys 3 and 6 are in range but 7 is not.
     */
    private boolean inRange(Object o) {
        return
    	(lowerBound==null || tree.cmp(o,lowerBound)>=0) && 
        (upperBound==null || tree.cmp(o,upperBound)<0);
    }
    
    /**
     * Returns whatever the tree's insert reports, and throws IllegalArgumentException for a key
     * outside this view.
     */
    public boolean add(Object o) {
        if(inRange(o)) {
            if(tree.insert(o)) return true;
            return false;
        } else throw new IllegalArgumentException("key out of range");
    }
    
    public boolean addAll(Collection c) {
        boolean b=false;
        // The non-short-circuit | makes every element get added even after one has returned true;
        // an out-of-range element throws partway, leaving the earlier ones added.
        for(Iterator itr = c.iterator();itr.hasNext(); )
    		b=b|add(itr.next());
    	return b;
    }
    
    public boolean remove(Object o) {
    	if(inRange(o)) {
            if(tree.remove(o)) return true;
            return false;
        } else throw new IllegalArgumentException("key out of range");
    }
    
    public boolean removeAll(Collection c) {
    	boolean b=false;
        for(Iterator itr = c.iterator();itr.hasNext(); )
    		b=b|remove(itr.next());
    	return b;
    }
    
    public boolean retainAll(Collection c) {
        boolean modified = false;
	    // Removal goes through this set's iterator, whose remove calls this set's remove, so the
	    // range check still applies.
	    Iterator e = iterator();
	    while (e.hasNext()) {
	        if (!c.contains(e.next())) {
		        e.remove();
		        modified = true;
	        }
	    }
	    return modified;
    }
    
    public void clear() {
    	// Only the unbounded set may clear; it detaches root, first and last, so every view over
    	// this tree becomes empty too.
    	if(lowerBound==null && upperBound==null) {
            tree.root=null;
            tree.first=null;
            tree.last=null;
        } else throw new RuntimeException("clear not supported on sublists");
    }
    
    public int size() {
        // Counts by walking the view, since a bounded view cannot know its size without visiting
        // its elements.
        int size=0;
        for(Iterator itr=iterator();itr.hasNext();) {
            itr.next(); size++;
        }
        return size;
    }
    
    public boolean isEmpty() {
        return (firstElement()==null);
    }
    
    public boolean contains(Object o) {
        if(!inRange(o)) return false;
        TSAVLTreeElement e=findLargerOrEqual(o);
        // findLargerOrEqual may return a larger key, so a zero comparison is needed to confirm an
        // exact match.
        return (e!=null) && tree.cmp(o,e.object)==0;
    }
    
    /**
     * Descends from the root, remembering the last node whose key was larger than f; the result is
     * the exact match or the smallest larger key. For keys 2, 5, 8 with root 5 and f = 6: going
     * right to 8 records 8, and its empty left child ends the walk with 8. Returns null when f
     * exceeds every key.
     */
    protected TSAVLTreeElement findLargerOrEqual(Object f) {
        TSAVLTreeElement e=tree.root;
        TSAVLTreeElement found=null;
        while(e!=null){
            int dir=tree.cmp(f,e.object);
            
            if( dir == 0 ) {
                found=e;
                break;
            }
            
            if(dir==-1) {
                found=e;
                e=e.left;
            } else
                e=e.right;
        }
        return found;
    }
    
    /**
     * If the tree's first key is out of range and there is no lower bound, it must lie at or past
     * upperBound, so the view is empty; otherwise the search starts from lowerBound and the result
     * is still checked against upperBound.
     */
    protected TSAVLTreeElement firstElement() {
        if(tree.first==null)
    		return null;
        else if(inRange(tree.first.object))
			return tree.first;
        else if(lowerBound==null)
        	return null;
        else {
            TSAVLTreeElement e=findLargerOrEqual(lowerBound);
            if(e!=null && inRange(e.object)) {
                return e;
            } else {
                return null;
            }
        }
    }
    
    public Object first() {
        TSAVLTreeElement e=firstElement();
        if(e!=null) 
        	return e.object;
        else
            return null;
    }
    
    protected TSAVLTreeElement lastElement() {
        if(tree.last==null)
    		return null;
        else if(inRange(tree.last.object))
			return tree.last;
        else if(upperBound==null)
        	return null;
        else {
            // The smallest key at or above upperBound is found first, and its predecessor is the
            // largest key below the bound.
            TSAVLTreeElement e=findLargerOrEqual(upperBound);
            if(e!=null) {
                e=e.previous;
                if(e!=null  && inRange(e.object)) {
                    return e;
                }
            }
            return null;
        }
    }
    
    public Object last() {
        TSAVLTreeElement e=lastElement();
        if(e!=null) 
        	return e.object;
        else
            return null;
    }
    
    public Iterator iterator () {
        return new Iterator() {
            // Both ends are fixed when the iterator is made; iteration stops when it reaches the
            // captured last element by identity.
            TSAVLTreeElement next=firstElement();
            TSAVLTreeElement last=lastElement();
            Object lastReturned=null;
            
            public boolean hasNext() {
                return next!=null;
            }
            
            public Object next() {
                lastReturned=next.object;
                if(next==last)
            		next=null;
                else                
                	next=next.next;
                return lastReturned; 
            }
            
            // Clearing lastReturned makes a second remove without an intervening next throw
            // IllegalStateException.
            public void remove() {
                if(lastReturned!=null) {
                    TSTreeSet.this.remove(lastReturned);
                    lastReturned=null;
                } else
                    throw new IllegalStateException();
            }
            
        };
    }
    
    public Iterator find (final Object object) {
        return new Iterator() {
            // Starts at the smallest key at or above object, or at the view's first element when
            // object is below lowerBound.
            TSAVLTreeElement next=(lowerBound!=null && tree.cmp(object,lowerBound)<0) ? firstElement() : findLargerOrEqual(object);
            TSAVLTreeElement last=lastElement();
            Object lastReturned=null;
            {
                // Discards a start that lies at or beyond upperBound, giving an empty iteration.
                if(next!=null && !inRange(next.object))
                    next=null;
            }
            
            public boolean hasNext() {
                return next!=null;
            }
            
            // Same as hasNext.
            public boolean isPending(){
                return next!=null;
            }
            
            public Object next() {
                lastReturned=next.object;
                if(next==last)
            		next=null;
                else                
                	next=next.next;
                return lastReturned;          
            }
            
            public void remove() {
                if(lastReturned!=null) {
                    TSTreeSet.this.remove(lastReturned);
                    lastReturned=null;
                } else
                    throw new IllegalStateException();
            }
            
        };
    }
    
    /**
     * Walks downward from the largest key at or below object to the view's first element. For keys
     * 2, 5, 8 and object 6, the search finds 8, which is not equal, so it steps back to 5 and
     * yields 5 then 2.
     */
    public Iterator reverse_find (final Object object) {
        return new Iterator() {
            TSAVLTreeElement cursor;
            TSAVLTreeElement first=firstElement();
            Object lastReturned=null;
            {
                // When no key is at or above object, or object is at or above upperBound,
                // iteration starts at the view's last element.
                cursor=(upperBound!=null && tree.cmp(object,upperBound)>=0) ? null : findLargerOrEqual(object);
                if(cursor!=null && tree.cmp(cursor.object, object)!=0) {
                    // Step back to the next smaller element unless already at the start
                    if(cursor!=firstElement())
                        cursor=cursor.previous;
                    else
                        cursor=null;
                } else
                    if(cursor==null)
                		cursor=lastElement();
                if(cursor!=null && !inRange(cursor.object))
                    cursor=null;
            }
            
            public boolean hasNext() {
                return cursor!=null;
            }
            
            public boolean isPending(){
                return cursor!=null;
            }
            
            public Object next() {
                lastReturned=cursor.object;
                if(cursor==first)
            		cursor=null;
                else                
                	cursor=cursor.previous;
                return lastReturned;          
            }
            
            public void remove() {
                if(lastReturned!=null) {
                    TSTreeSet.this.remove(lastReturned);
                    lastReturned=null;
                } else
                    throw new IllegalStateException();
            }
            
        };
    }
    
    /**
     * Keeps the tighter of the new and current upper bounds, so a view never widens beyond its
     * parent.
     */
    public TSTreeSet headSet(Object toElement){
        if ((upperBound==null) || (tree.cmp(toElement,upperBound)<0))
        	return new TSTreeSet(tree,lowerBound,toElement);
        else
            return new TSTreeSet(tree,lowerBound,upperBound);
    }
    
    /**
     * Keeps the tighter of the new and current lower bounds.
     */
    public TSTreeSet tailSet(Object fromElement){
        if ((lowerBound==null) || (tree.cmp(fromElement,lowerBound)>=0))
        	return new TSTreeSet(tree,fromElement,upperBound);
        else
            return new TSTreeSet(tree,lowerBound,upperBound);
    }
    
    public TSTreeSet subSet(Object fromElement, Object toElement) {
    	
         // Clamps both ends to the current bounds before building the view over the same tree.
         if ((upperBound!=null) && (tree.cmp(toElement,upperBound)>=0))
         	toElement=upperBound;
         
         if ((lowerBound!=null) && (tree.cmp(fromElement,lowerBound)<0))
         	fromElement = lowerBound;
         
         return new TSTreeSet(tree,fromElement,toElement);
     }
}
