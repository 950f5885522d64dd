/*
 * Holds output values in a hash map, keyed by a pair of target object and name. Setters store each
 * value under a freshly built key, while getValue reuses one mutable key under a lock to look
 * values up. The typed getters fall back to false, 0 or 0.0 when the value is missing or of
 * another type, and getAllValueList flattens the map into wrappers carrying target, name and
 * value.
 */
package com.ralrotro.service;

import com.ralrotro.common.ResultCollector;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSItemWrapper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TSServiceOutputData implements Serializable
{
    private Map valueMap;
    TSServiceName serviceName;
    // reused key for lookups, guarded by synchronizing on itself
    ValueKey lookupKey;
    private static final long serialVersionUID = -3075644546441841891L;

    public TSServiceOutputData() {
        this(32);
    }

    public TSServiceOutputData(int initialCapacity) {
        this.lookupKey = new ValueKey(null, null);
        this.valueMap = new TSHashMap(initialCapacity);
    }

    public Object getValue(Object target, String key) {
        // Locking keeps concurrent lookups from overwriting each other's target and name between
        // setting them and the map read.
        synchronized (this.lookupKey) {
            this.lookupKey.setTarget(target);
            this.lookupKey.setName(key);
            return this.valueMap.get(this.lookupKey);
        }
    }

    public boolean getValueAsBoolean(Object target, String key) {
        Object o = this.getValue(target, key);
        return o instanceof Boolean && ((Boolean)o).booleanValue();
    }

    public int getValueAsInteger(Object target, String key) {
        Object o = this.getValue(target, key);
        // A Double stored under the key also yields 0 here, not a truncated value.
        return (o instanceof Integer) ? ((Integer)o).intValue() : 0;
    }

    public double getValueAsDouble(Object target, String key) {
        Object o = this.getValue(target, key);
        return (o instanceof Double) ? ((Double)o).doubleValue() : 0.0;
    }

    public List getAllValueList() {
        // Wrappers are built in the map's iteration order, and the list is sized up front to the
        // entry count.
        List wrapperList = new TSArrayList(this.valueMap.size());
        for (Map.Entry entry : (Set<Map.Entry>)this.valueMap.entrySet()) {
            ValueKey key = (ValueKey)entry.getKey();
            TSItemWrapper w = new TSItemWrapper(key.target, key.name, entry.getValue());
            wrapperList.add(w);
        }
        return wrapperList;
    }

    public void setValue(Object target, String key, Object value) {
        // A fresh key is needed: storing the shared lookupKey would let the next lookup mutate a
        // key already in the map and break its hashing.
        ValueKey persistentKey = new ValueKey(target, key);
        this.valueMap.put(persistentKey, value);
    }

    public void setValue(Object target, String key, double value) {
        this.setValue(target, key, new Double(value));
    }

    public void setValue(Object target, String key, int value) {
        this.setValue(target, key, new Integer(value));
    }

    public void setValue(Object target, String key, boolean value) {
        this.setValue(target, key, TSSystem.valueOf(value));
    }

    public void reset() {
        // A null map is rebuilt with capacity 64; an empty one is left as is.
        if (this.valueMap == null) {
            this.valueMap = new TSHashMap(64);
        }
        else if (!this.valueMap.isEmpty()) {
            this.valueMap.clear();
        }
    }

    protected void tsFinalize() throws Throwable {
        ResultCollector.dispose(this.valueMap);
    }

    @Override
    public String toString() {
        TSServiceName n = this.getServiceName();
        // Falls back to the default Object string when no service name has been set.
        return (n != null) ? n.toString() : super.toString();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public TSServiceName getServiceName() {
        return this.serviceName;
    }

    public void setServiceName(TSServiceName serviceName) {
        this.serviceName = serviceName;
    }

    protected static class ValueKey implements Serializable
    {
        private static final long serialVersionUID = -6885405880479743106L;
        private Object target;
        private String name;

        ValueKey(Object target, String name) {
            this.target = target;
            this.name = name;
        }

        @Override
        public int hashCode() {
            // The name must be non-null or this throws NullPointerException; a null target hashes
            // by the name alone.
            return (this.target == null) ? this.name.hashCode() : (this.target.hashCode() ^ this.name.hashCode());
        }

        @Override
        public final boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (object instanceof ValueKey) {
                ValueKey pk = (ValueKey)object;
                // Targets are compared through TSSystem.equals and names by String.equals; a null
                // name here throws NullPointerException.
                return TSSystem.equals(this.target, pk.target) && this.name.equals(pk.name);
            }
            return false;
        }

        public void setTarget(Object target) {
            this.target = target;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
