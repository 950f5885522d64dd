package com.ralrotro.common;

/**
 *	Thrown to indicate that no converter is registered for a class pair.
 */
public class ClassPairConversionException extends ConversionException {

	//##################################################
	//	Constructors and initializers
	//##################################################

	/**
	 * Creates the exception.
	 *
	 * @param fromClass the class of the input object.
	 * @param toClass the class of the desired output object.
	 */
	public ClassPairConversionException(Class fromClass, Class toClass) {
		// The class pair is stored as given; nothing checks it, so either class may be null, and
		// getFromClass or getToClass then return null.
		super();

		this.fromClass = fromClass;
		this.toClass = toClass;
	}


	/**
	 * Creates the exception.
	 *
	 * @param fromClass the class of the input object.
	 * @param toClass the class of the desired output object.
	 * @param msg the exception message.
	 */
	public ClassPairConversionException(Class fromClass, Class toClass, String msg) {
		// Same pair handling as the constructor above, with msg passed through as the exception
		// message.
		super(msg);

		this.fromClass = fromClass;
		this.toClass = toClass;
	}


	//##################################################
	//  Public methods
	//##################################################

	/**
	 * Gets the unregistered input class for which no converter can be found.
	 *
	 * @return the input class.
	 */
	public Class getFromClass() {
		return fromClass;
	}

	/**
	 * Gets the desired output class for which no converter can be found.
	 *
	 * @return the output class.
	 */
	public Class getToClass() {
		return toClass;
	}


	//##################################################
	//  Private variables
	//##################################################

	private Class fromClass;
	private Class toClass;
	/**
	 * Changing this value makes previously serialized instances of this exception fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3727570438655736217L;
}
