package com.ralrotro.common;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CollectionUtilities {
    
    /**
     * Copies the contents of a list into a new list of a matching kind.
     * @param list
     *      The list to copy.
     * @return
     *      The copy of the list.
     */
    public static List copyList(List list){
        List myList;
        // Vector and TSVector sources are copied into a TSVector; every other list becomes a
        // TSArrayList sized to the source.
        if (list instanceof Vector || list instanceof TSVector) {
            myList = new TSVector(list.size());
        } else {
            myList = new TSArrayList(list.size());
        }
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            myList.add(iterator.next());
        }
        return myList;
    }

    public static List cloneList(List list) throws CloneNotSupportedException {
        if (list == null) {
            return null;
        }
        try {
            // getMethod finds public methods only, so a list whose clone is not public throws
            // NoSuchMethodException, which is printed before the type checks below are tried.
            Method cloneMethod = list.getClass().getMethod("clone",
                    (Class[]) null);
            if (cloneMethod != null) {
                // A null argument array is accepted as no arguments for a no-argument method.
                return (List) cloneMethod.invoke(list, (Object[]) null);
            }
        } catch (SecurityException e) {
            TSSystem.printException(e);
        } catch (NoSuchMethodException e) {
            TSSystem.printException(e);
        } catch (IllegalArgumentException e) {
            TSSystem.printException(e);
        } catch (IllegalAccessException e) {
            TSSystem.printException(e);
        } catch (InvocationTargetException e) {
            TSSystem.printException(e);
        }
        // Reached only when reflective cloning threw one of the caught exceptions, since getMethod
        // never returns null.
        if (list instanceof ArrayList) {
            ArrayList aList = (ArrayList) list;
            return (List) aList.clone();
        } else if (list instanceof Vector) {
            Vector a = (Vector) list;
            return (List) a.clone();
        } else if (list instanceof TSVector) {
            TSVector a = (TSVector) list;
            return (List) a.clone();
        } else if (list instanceof TSArrayList) {
            TSArrayList a = (TSArrayList) list;
            return (List) a.clone();
        }
        // return a new list, if clone method was not available for the given
        // list.
        return new TSArrayList(list);
    }
    
    /**
     * Clears all containers stored in the given map and clears the map too.
     *
     * @param map   The map whose contents are to be cleaned.
     */
    public static void clearMap(Map map) {
        if (map != null) {
            // Locks the map object itself, so this only excludes other code that synchronizes on
            // the same map.
            synchronized (map) {

                Object key;
                for (Iterator iterator = map.keySet().iterator(); iterator
                        .hasNext();) {
                    key = iterator.next();
                    Object value = map.get(key);
                    // Only direct values are cleared; collections nested deeper are left as they
                    // are, and null values are skipped.
                    if (value instanceof Collection) {
                        ((Collection) value).clear();
                    } else if (value instanceof Map) {
                        ((Map) value).clear();
                    }
                }

                // The map is cleared last because its keys are needed to reach the values.
                map.clear();
            }
        }
    }

	public static int totalSize(List list) {
		int size = 0;
		if (list != null) {
			// Every element must be a List: a null element throws NullPointerException. A null or
			// empty outer list gives 0.
			for (List each : (List<List>) list) {
				size += each.size();
			}
		}
		return size;
	}
	
    /**
     * Wraps a list into a unmodifiable list.
     * @param list  the list to wrap.
     * @return  the unmodifiable view of the list.
     */
    public static List unmodifiableList2(List list) {
    	List unmodifiableList = null;
    	if (list instanceof ObjectArrayList) {
    		unmodifiableList = ((ObjectArrayList) list).unmodifiableList();
    	} else {
    		unmodifiableList = Collections.unmodifiableList(list);
    	}
    	return unmodifiableList;
    }
    
    /**
     * Returns an immutable list containing only the specified object.
     */
    public static List singletonList(Object object) {
    	return Collections.singletonList(object);
	}

}
