/*
 * Keeps a two-way mapping between string IDs and objects in two maps that are filled together.
 * Mutations take a private lock so that both maps change as a pair, while lookups read without it.
 * A null ID or null object is ignored on insert and removal. Since the lock is transient,
 * readObject recreates it after deserialisation.
 */
package com.ralrotro.util.xml;

import com.ralrotro.common.SizedHashtable;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public class TSObjectTable implements Serializable {
	
	private static final long serialVersionUID = -6354766659123832005L;

	public TSObjectTable() {
        this(16);
    }
    
    public TSObjectTable(int capacity) {
        idByObject = new SizedHashtable(capacity);
        objectById = new SizedHashtable(capacity);
    }
    
    /**
     * Reusing an ID replaces its object in objectById, but the old object's reverse entry still
     * points to that ID.
     */
    public void setID(String id, Object object) {
        if (id == null || object == null) {
            return;
        }
        
        synchronized (lock) {
            objectById.put(id, object);
            idByObject.put(object, id);
        }
    }
    
    public boolean contains(String id) {
        return objectById.containsKey(id);
    }
    
    public boolean contains(Object object) {
        return idByObject.containsKey(object);
    }
    
    /**
     * The forward entry is removed only if it still holds this object. For example, after
     * setID("a", x) and then setID("a", y), remove(x) finds "a", sees y stored there, keeps "a"→y,
     * and drops only x's reverse entry.
     */
    public void remove(Object object) {
        if (object == null) {
            return;
        }
        
        synchronized (lock) {
            String id = getID(object);
            if (id != null && TSSystem.equals(objectById.get(id), object)) {
                objectById.remove(id);
            }
            idByObject.remove(object);
        }
    }
    
    public void remove(String id) {
        if (id == null) {
            return;
        }
        
        synchronized (lock) {
            Object object = getObject(id);
            if (object != null) {
                idByObject.remove(object);
            }
            objectById.remove(id);            
        }
    }
    
    public String getID(Object object) {
        String id = null;
        
        Object idObject = idByObject.get(object);
        if (idObject != null) {
            id = idObject.toString();
        }
        
        return id;
    }
    
    public Object getObject(String id) {
        return objectById.get(id);
    }
    
    /**
     * Both getIDs and getValues return views of objectById, not copies.
     */
    public Collection getIDs() {
    	return objectById.keySet();
    }
    
    public Collection getValues() {
        return objectById.values();
    }
    
    /**
     * The transient lock comes back null after deserialisation, so a new one is created before
     * setID or remove can synchronise on it.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        lock = new Object();
        
    }
    
    private Map idByObject;
    
    private Map objectById;    
    
    private transient Object lock = new Object();

}
