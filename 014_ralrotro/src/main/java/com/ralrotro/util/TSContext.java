package com.ralrotro.util;

import com.ralrotro.common.WeakCache;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class contains a map of keys and objects.
 *
 */
public class TSContext implements Serializable {

	/**
	 * The internal map of keys to objects.
	 */
	public transient Map contextMap;

	/**
	 * A reverse of the internal map: it maps objects in the contextMap
	 * to keys in the contextMap.
	 * This map must be updated whenever contextMap is.
	 */
	public transient Map reverseMap;

	/**
	 * This map contains attributed objects that are associated with keys
	 * in the contextMap.
	 * Note that contextMap may contain keys that do not have
	 * corresponding entries in the attributedObjectMap.
	 * This map must be updated whenever contextMap is.
	 */
	public transient Map attributedObjectMap;

	/**
	 * This map contains the info on which entries are "fresh"; fresh entries
	 * are marked with FRESH_ENTRY.
	 */
	public transient Map contextEntryStatusMap;

	/**
	 * A map containing weak references to the objects that are no longer used
	 */
	public transient Map contextRecycleMap;

	/**
	 * Constant name.
	 */
	public static final String FILTER = "filter";

	/**
	 * Key of the constant context.
	 */
	public static final String CONSTANT_CONTEXT = "TS_CONSTANT_CONTEXT";

	/**
	 * Key of the reference context.
	 */
	public static final String REFERENCE_CONTEXT = "TS_REFERENCE_CONTEXT";

	/**
	 * Constant marker value for the contextEntryStatusMap.
	 */
	public static final String FRESH_ENTRY = "FRESH_ENTRY";

	/**
	 * Constructor.
	 */
	public TSContext() {
		// The default capacity for each internal map is 16.
		this(16);
	}

	/**
	 * Constructor.
	 *
	 * @param contextSize The context size.
	 */
	public TSContext(int contextSize) {
		initContext(contextSize);
	}

	protected void initContext() {
		initContext(16);
	}

	protected void initContext(int contextSize) {
		contextMap = new TSHashMap(contextSize);
		reverseMap = new WeakCache(contextSize);
		contextRecycleMap = new TSHashMap(contextSize);
		contextEntryStatusMap = new WeakCache(contextSize);
		attributedObjectMap = new TSHashMap(contextSize);
	}

	/**
	 * Method that is invoked if the stream holds no data for this class.
	 *
	 * @throws ObjectStreamException The object stream exception.
	 */
	private void readObjectNoData()
			throws ObjectStreamException {
	}

	/**
	 * Overrides Java serializability method
	 *
	 * @param s The object stream.
	 * @throws IOException The IO exception.
	 */
	private void writeObject(ObjectOutputStream s)
			throws IOException {
		// Only contextMap and attributedObjectMap are written. The reverse, status and recycle
		// maps are rebuilt or left empty when the object is read back.
		s.writeObject(contextMap);
		s.writeObject(attributedObjectMap);
	}

	/**
	 * Overrides Java serializability method
	 *
	 * @param s The object stream.
	 * @throws IOException The IO exception.
	 * @throws ClassNotFoundException When class was not found.
	 */
	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		// The transient maps are null after default deserialization, so they must be created
		// before any put.
		initContext();

		Map map = (Map) s.readObject();
		for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
			Object key = iter.next();
			// put is used so that reverseMap is rebuilt together with contextMap. Keys are
			// converted to strings.
			put(key.toString(), map.get(key));
		}
		map = (Map) s.readObject();
		Object key;
		for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
			key = iter.next();
			TSAttributedObject attObj = (TSAttributedObject) map.get(key);
			attributedObjectMap.put(key, attObj);
			// Every restored attributed entry is marked fresh, as the three-argument put does.
			contextEntryStatusMap.put(key, TSContext.FRESH_ENTRY);
		}
	}

	/**
	 * Gets the context object using the key.
	 *
	 * @param key The object key.
	 * @return The context object, or <code>null</code> if not found.
	 */
	public Object get(String key) {
		Object obj = contextMap.get(key);
		if (obj == null) {
			// A missing live entry falls back to a recycled weak reference. A cleared reference is
			// dropped from the recycle map on the spot.
			WeakReference ref = (WeakReference) contextRecycleMap.get(key);
			if (ref != null) {
				obj = ref.get();
				if (obj == null) {
					contextRecycleMap.remove(key);
				}
			}
		}
		return obj;
	}

	/**
	 * Puts a context object using the key.
	 *
	 * @param key               The object key.
	 * @param referenceContext The object that you want to keep a reference to.
	 */
	public void put(String key, Object referenceContext) {
		contextMap.put(key, referenceContext);
		reverseMap.put(referenceContext, key);
	}

	/**
	 * Puts a context object using the key, and associates a status marker for the context entry.
	 *
	 * @param referenceKey               The object key.
	 * @param referenceValue The object that you want to keep a reference to.
	 * @param attributedObject  The attributed object associated with the reference entry.
	 */
	public void put(String referenceKey, Object referenceValue, TSAttributedObject attributedObject) {
		// The key and value are stored in both directions first. The attributed object is then
		// recorded and the key is marked fresh.
		put(referenceKey, referenceValue);
		attributedObjectMap.put(referenceKey, attributedObject);
		contextEntryStatusMap.put(referenceKey, TSContext.FRESH_ENTRY);
	}

	/**
	 * Removes the key from the map.
	 *
	 * @param key The object key.
	 * @return The old object.
	 */
	public Object remove(String key) {
		Object oldObject = contextMap.remove(key);
		reverseMap.remove(oldObject);
		contextEntryStatusMap.remove(oldObject);
		attributedObjectMap.remove(key);
		contextRecycleMap.remove(key);
		return oldObject;
	}

	/**
	 * Recycles a context object, making it available to be retrieved through its old key up until such time as it is
	 * garbage collected.
	 *
	 * @param key The object key.
	 */
	public void recycle(String key) {
		// The value is removed from every map first, so after this it is reachable only weakly
		// through its old key. If the key was absent, the reference holds null and get later
		// discards it.
		Object value = remove(key);
		WeakReference ref = new WeakReference(value);
		contextRecycleMap.put(key, ref);
	}

	/**
	 * This method will clean up objects in the recycle map when the weak references have been
	 * garbage collected.
	 */
	public void cleanUpRecycleMap() {
		for (Iterator iter = contextRecycleMap.keySet().iterator(); iter.hasNext(); ) {
			Object key = iter.next();
			WeakReference ref = (WeakReference) contextRecycleMap.get(key);
			// Entries are removed through the iterator so the map is not modified behind the loop.
			if (ref.get() == null) {
				iter.remove();
			}
		}
	}

	/**
	 * Removes the given object from the context. Removes the reference from the internal map
	 * and key based maps.
	 *
	 * @param toBeRemoved The value.
	 * @return The key.
	 */
	public String removeObject(Object toBeRemoved) {
		String disassociatedKey = (String) reverseMap.remove(toBeRemoved);
		contextEntryStatusMap.remove(toBeRemoved);
		contextMap.remove(disassociatedKey);
		attributedObjectMap.remove(disassociatedKey);
		return disassociatedKey;
	}

	/**
	 * Clears the map.
	 */
	public void clear() {
		// Nested reference and constant contexts are cleared before this context's maps, because
		// get needs contextMap to find them.
		if (containsKey(TSContext.REFERENCE_CONTEXT)) {
			TSContext refContext =
					(TSContext) this.get(TSContext.REFERENCE_CONTEXT);
			refContext.clear();
		}
		if (containsKey(TSContext.CONSTANT_CONTEXT)) {
			TSContext constContext =
					(TSContext) this.get(TSContext.CONSTANT_CONTEXT);
			constContext.clear();
		}

		contextMap.clear();
		reverseMap.clear();
		contextEntryStatusMap.clear();
		attributedObjectMap.clear();
		contextRecycleMap.clear();
	}

	/**
	 * Returns an underlying set of entry names.
	 *
	 * @return a set of entry names.
	 */
	public Set keySet() {
		// This is a read-only view, so changes to the context show through it but it cannot be
		// modified directly.
		return Collections.unmodifiableSet(contextMap.keySet());
	}

	/**
	 * Returns an underlying set of entries.
	 *
	 * @return a set of entries.
	 */
	public Set entrySet() {
		return Collections.unmodifiableSet(contextMap.entrySet());
	}

	/**
	 * Returns the reverse of the main context map.
	 *
	 * @return The reversed context map.
	 */
	public Map getReverseMap() {
		return Collections.unmodifiableMap(reverseMap);
	}

	/**
	 * Returns true if the key given should be considered as a fresh entry.
	 *
	 * @param key the key
	 * @return true if the key given is considered to be a fresh entry
	 */
	public boolean isFresh(String key) {
		// The comparison is by identity. Only the FRESH_ENTRY constant is ever stored as a status,
		// so equality by reference is enough.
		return contextEntryStatusMap.get(key) == TSContext.FRESH_ENTRY;
	}

	/**
	 * Marks the given key as a fresh entry.
	 *
	 * @param key the key
	 */
	public void refresh(String key) {
		contextEntryStatusMap.put(key, TSContext.FRESH_ENTRY);
	}

	/**
	 * Clears out the status map entirely.
	 */
	public void clearStatus() {
		contextEntryStatusMap.clear();
	}

	/**
	 * Return the attributed object associated with the key.
	 *
	 * @param key the key.
	 * @return the attributed object associated with the key.
	 */
	public TSAttributedObject getAttributedObject(String key) {
		return (TSAttributedObject) attributedObjectMap.get(key);
	}

	/**
	 * Returns the size.
	 *
	 * @return The size.
	 */
	public int size() {
		return contextMap.size();
	}

	/**
	 * Returns <code>true</code> if the context is empty.
	 *
	 * @return <code>true</code> if the context is empty; <code>false</code>
	 * otherwise.
	 */
	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Returns if the object contains the given key.
	 *
	 * @param key The object key.
	 * @return <code>true</code> if key exists; <code>false</code> otherwise.
	 */
	public boolean containsKey(String key) {
		return contextMap.containsKey(key);
	}

	/**
	 * Returns whether the given value is stored in this context.
	 *
	 * @param value The value.
	 * @return <code>true</code> if the value has an associated key; <code>false</code> otherwise.
	 */
	public boolean containsObject(Object value) {
		// Values are looked up through reverseMap, which put keeps in step with contextMap.
		return reverseMap.containsKey(value);
	}

	protected void tsFinalize() throws Throwable {
		contextMap.clear();
		reverseMap.clear();
		contextEntryStatusMap.clear();
		attributedObjectMap.clear();
		contextRecycleMap.clear();

		super.finalize();
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	// Classes variables
	/**
	 * Used by Java serialization.
	 */
	private static final long serialVersionUID = 6540786722903736519L;
}
