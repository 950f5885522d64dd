package com.ralrotro.util.event;

import java.io.Serializable;

/**
 * <tt>TSBaseSingleEventSource</tt> defines the base interface for event source objects
 * registered with the event managers.
 *
 */
public interface TSBaseSingleEventSource extends Serializable, Cloneable {
   
   /**
    * Returns the source of the event.
    *
    */
   Object getSource();
   
   /**
    * Returns the old value of the property of the object being changed that results
    * in the fired event.
    */
   Object getOldObject();
   
   /**
    * Returns the new value of the property of the object being changed that results
    * in the fired event.
    */
   Object getNewObject();
}
