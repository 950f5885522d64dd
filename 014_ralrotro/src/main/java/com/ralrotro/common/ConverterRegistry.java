package com.ralrotro.common;

import com.ralrotro.util.TSHashMap;

import java.math.BigDecimal;
import java.sql.Blob;
import java.util.AbstractList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConverterRegistry
{
    public ConverterRegistry()
    {
        // The default capacity is 32 for both the converter map and the assignability cache.
        this(32);
    }
    
    public ConverterRegistry(int initialCapacity)
    {
        this.converters = new TSHashMap(initialCapacity);
        this.assignableCache = new TSHashMap(initialCapacity);
        
        // Every instance, not only the singleton, starts with the default converters.
        registerDefaults();
    }
	
	/**
	 * Singleton static accessor method. Allocates instance if not allocated yet.
	 * 
	 * @return singleton instance of this class.
	 */
	public static ConverterRegistry getInstance()
	{
		// The instance is created on the first call.
		if (ConverterRegistry.instance == null)
		{
			ConverterRegistry.instance = new ConverterRegistry();
		}

		return ConverterRegistry.instance;
	}
	
    public void registerDefaults()
    {
        // Each default converter handles both input types of its pair, so it is registered in both
        // directions.
        addBidirectionalConverter(Double.class, BigDecimal.class, 
            new DoubleBigDecimalConverter());
        addBidirectionalConverter(Double.class, Float.class, 
            new DoubleFloatConverter());
        addBidirectionalConverter(Double.class, Integer.class, 
            new DoubleIntegerConverter());
        addBidirectionalConverter(Double.class, Long.class, 
            new DoubleLongConverter());
        addBidirectionalConverter(Double.class, Short.class, 
            new ShortConverter2());
        addBidirectionalConverter(Float.class, BigDecimal.class, 
            new FloatBigDecimalConverter());
        addBidirectionalConverter(Float.class, Short.class, 
            new FloatShortConverter());
        addBidirectionalConverter(Integer.class, BigDecimal.class, 
            new IntegerBigDecimalConverter());
        addBidirectionalConverter(Integer.class, Float.class, 
            new IntegerFloatConverter());
        addBidirectionalConverter(Integer.class, Long.class, 
            new IntegerLongConverter());
        addBidirectionalConverter(Integer.class, Short.class, 
            new IntegerShortConverter());
        addBidirectionalConverter(Long.class, BigDecimal.class, 
            new LongConverter2());
        addBidirectionalConverter(Long.class, Float.class, 
            new FloatConverter());
        addBidirectionalConverter(Long.class, Short.class, 
            new LongShortConverter());
        addBidirectionalConverter(Short.class, BigDecimal.class, 
            new ShortBigDecimalConverter());
        addBidirectionalConverter(String.class, BigDecimal.class, 
            new StringBigDecimalConverter());
        addBidirectionalConverter(String.class, Boolean.class, 
            new BooleanConverter());
        addBidirectionalConverter(String.class, Double.class, 
            new DoubleConverter());
        addBidirectionalConverter(String.class, Float.class, 
            new FloatStringConverter());
        addBidirectionalConverter(String.class, Integer.class, 
            new IntegerConverter());
        addBidirectionalConverter(String.class, Date.class, 
            new DateConverter());
        addBidirectionalConverter(String.class, Long.class, 
            new LongConverter());
        addBidirectionalConverter(String.class, Short.class, 
            new ShortConverter());
        // Both List and AbstractList are registered because lookups climb superclasses only. An
        // ArrayList output reaches AbstractList but never the List interface.
        addBidirectionalConverter(String.class, List.class, 
            new StringListConverter(" "));
        addBidirectionalConverter(String.class, AbstractList.class, 
            new StringListConverter(" "));
        
        // This is registered in one direction only. convert() uses it as the fallback when either
        // side is a List.
        addConverter(Object.class, List.class, new ListFirstConverter());
    }
    
    public void addConverter(Class inClass, Class outClass, 
        Converter converter)
    {
        // A null argument is ignored without error. Registering an existing pair again replaces
        // its converter.
        if (inClass == null || outClass == null || converter == null)
        {
            return;
        }
        
        Map inToOut = (Map)this.converters.get(inClass);
        
        if (inToOut == null)
        {
            // Input class does not have any other converters. Associate a 
            // new converter map with it.
            
            inToOut = new TSHashMap();
            
            this.converters.put(inClass, inToOut);
        }
        
        // Now associate the given output class with the given converter.
        
        inToOut.put(outClass, converter);
    }
    
    /**
     * An input class whose map becomes empty is removed entirely, so converters holds only inputs
     * that still have a converter.
     */
    public void removeConverter(Class inClass, Class outClass)
    {
        if (inClass == null || outClass == null)
        {
            return;
        }
        
        // Retrieve the current converter hashtable.

        Map inToOut = (Map)this.converters.get(inClass);
        
        if (inToOut != null)
        {
            // Remove the outClass from the hashtable.
            
            inToOut.remove(outClass);
            
            // See if the hashtable is empty. If it is, remove inClass from
            // our overall converter list.
            
            if (inToOut.isEmpty())
            {
                this.converters.remove(inClass);
            }
        }
    }
    
    /**
     * For each output class from outClass up its superclass chain, the input classes from inClass
     * up to Object are tried. An exact pair therefore wins, and interfaces are never visited. If
     * neither chain matches, null is returned.
     */
    public Converter findConverter(Class inClass, Class outClass)
    {
        // Set the converter to null.
        
        Converter converter = null;
        
        // Set the class for the out class to check as outClass.
        
        Class outClassParent = outClass;
        
        // Declare variable for the hashtable lookup.
        
        Map inToOut = null;
        
        Class inClassParent = null;

        // Lookup converter in our converter hash for the input class.
        
        while (outClassParent != null && converter == null)
        {
            // Set the current in class to lookup as the given class.
            
            inClassParent = inClass;
            
            while (inClassParent != null && converter == null)
            {
                // Lookup a hashtable for all of the possible output classes
                // for the given input class.
                
                inToOut = (Map)this.converters.get(inClassParent);
                
                if (inToOut != null)
                {
                    converter = (Converter)inToOut.get(outClassParent);
                }
                
                if (converter == null)
                {
                    inClassParent = inClassParent.getSuperclass();
                }
            }
            
            if (converter == null)
            {
                outClassParent = outClassParent.getSuperclass();
            }
        }
        
        if (converter != null)
        {
            // A match found on parent classes is registered under those parent classes in both
            // directions, which also makes the reverse pair available.
            if (inClassParent != inClass || outClassParent != outClass)
            {
        		// We used a converter of a parent class. Register it in both
                // directions for the matched parent classes.
        		
        		addBidirectionalConverter(inClassParent, outClassParent, 
                    converter);
        	}
        }

        return converter;
    }
    
	public static Object convert(Object data, Class outClass) 
		throws ConversionException
	{
		return convert(data, outClass, null);
	}

	public static Object convert(Object data, Class outClass, Object arg) 
		throws ConversionException
	{
		return convert(data, outClass, arg, Locale.getDefault());
	}
	
	public static Object convert(Object data, Class outputClass, 
		Locale currentLocale) 
		throws ConversionException
	{
		return convert(data, outputClass, null, currentLocale);
	}

	public static Object convert(Object data, Class outputClass, Object arg, 
	  Locale currentLocale) 
		throws ConversionException
	{
		// Null data or a null output class yields null rather than an exception.
		if (data == null || outputClass == null)
		{
			return null;
		}
		
		Class inputClass = data.getClass();
        
        // Retrieve the class cache for the given data's input class.
        
        Map classCache = (Map)getInstance().assignableCache.get(inputClass);
        
        // If the cache is null, create a new one for the data's input class.
        
        if (classCache == null)
        {
            // Each input class has its own cache of assignability results. Entries are added for
            // every distinct input and output pair seen.
            classCache = new TSHashMap();
            
            getInstance().assignableCache.put(inputClass, classCache);
        }
        
        // Attempt to retrieve a boolean value for whether the data's class
        // is assignable to the output class.
        
        Boolean outputClassAssignable = 
            (Boolean)classCache.get(outputClass);
        
        // If a value was never retrieved, perform a new check for whether the
        // output class is assignable.
        
        if (outputClassAssignable == null)
        {
            // Data that already is an instance of the output class is returned as is, with no
            // conversion.
            if (outputClass.isAssignableFrom(inputClass))
            {
                outputClassAssignable = Boolean.TRUE;
            }
            else
            {
                outputClassAssignable = Boolean.FALSE;
            }
            
            classCache.put(outputClass, outputClassAssignable);
        }
        
        // If the output class is assignable, just return the data.
        
        if (outputClassAssignable)
        {
            return data;
        }
        
		ConverterRegistry registry = getInstance();

        // Blob implementations are looked up as Blob. Blob is an interface, so the superclass walk
        // would never reach it.
        if (data instanceof Blob)
		{
			inputClass = Blob.class;
		}
		
		// Retrieve the appropriate converter for the input class and
		//output class.
		
		Converter converter = 
				registry.findConverter(inputClass, outputClass);
		
        // If no converter was found, check to see if one of the classes
        // is derived from List. If so, lookup the Object to List converter,
        // which is currently the ListFirstConverter. If one of the classes is
        // not a List, then throw an exception.
        
        if (converter == null)
        {
            // If either side is a List, the Object-to-List converter is tried. Any other pair
            // without a converter throws ClassPairConversionException.
            if (List.class.isAssignableFrom(inputClass) 
                || List.class.isAssignableFrom(outputClass))
            {
                converter = registry.findConverter(Object.class, List.class);
            }
            else
            {
        		throw new ClassPairConversionException(inputClass, outputClass, 
        				"Converter is missing from " + inputClass.getName() + 
        				" class to " + outputClass.getName() + " class");
            }
        }
		
		// A non-null arg selects the customizable form. Otherwise only the locale is passed.
		if (arg != null)
		{
			return converter.convert(data, arg, currentLocale);
		}
		else
		{
			return converter.convert(data, currentLocale);
		}
	}
    
    /**
     * The same converter instance serves both directions, so it must accept either class as input.
     */
    public void addBidirectionalConverter(Class inClass, Class outClass, 
        Converter toCls)
    {
        addConverter(inClass, outClass, toCls);
        addConverter(outClass, inClass, toCls);
    }
    
    private Map converters;
    
    private Map assignableCache;
	
	/**
	 * Object instance for Singleton implementation.
	 */
	private static ConverterRegistry instance;
}
