package com.ralrotro.util;

import com.ralrotro.common.WeakCache;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * This class provides a global string factory which ensures that all the strings are only
 * held onto once in memory. This means that the string factory will ensure that all
 * constant strings used across multiple TSGraphs and GraphManagers will be shared only once
 * in memory
 */
public class TSStringFactory {

    private Map cache = null;

    /**
     * Creates a factory with an empty cache.
     */
    public TSStringFactory() {
        cache = new WeakCache();
    }

    /**
     * Returns the shared instance, creating it on first use.
     * @return the shared string factory
     */
    public static TSStringFactory getInstance() {
        if (instance==null) {
            instance = new TSStringFactory();
        }
        return instance;
    }

    private static TSStringFactory instance = null;


    /**
     * Returns the string after checking the cache. If it is the first occurance of the {@code s},
     * then the string is stored in the cache and returned. If {@code s} is previously stored in the cache,
     * then that is returned.
     *
     * @param s the string to check
     * @return the cached string, or {@code s} if none was cached
     */
    public String get(String s) {

        // Values are WeakReferences, so an entry can outlive its string. A cleared reference
        // yields null and counts as absent.
        WeakReference reference = (WeakReference)cache.get(s);
        String storedString = null;
        if (reference!=null) {
            storedString = (String) reference.get();
        }

        //If there was no earlier referenced string in the map, then put it into the map
        if (storedString==null && s!=null) {
            // s becomes the shared instance for every later equal string until it is collected.
            cache.put(s, new WeakReference<String>(s));
            return s ;
        }
        else {
            // Callers must use the returned string, which may be an earlier equal instance rather
            // than s.
            return storedString;
        }
    }

    /**
     * Clear the map instance
     */
    void clearCache() {
        cache.clear();
    }
}
