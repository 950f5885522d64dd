package com.ralrotro.graphicaldrawing.awt;

import com.ralrotro.graphicaldrawing.image.GraphicsImageEncoder;
import com.ralrotro.graphicaldrawing.image.SerializableImage;
import com.ralrotro.util.TSSystem;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;
import java.util.StringTokenizer;


/**
 * Wraps an AWT Image together with where it came from (resource path or URL) and its type. The
 * image itself is transient and is written separately in writeObject. equals and hashCode go by
 * resource first, then by URL.
 */
public class TSEImage implements TSEAbstractImage, ImageObserver
{


    // --------------------------------------------------------------------------
    // FIELDS
    // --------------------------------------------------------------------------


    transient Image image;
	String resource;
	URL url;


    // --------------------------------------------------------------------------
    // CONSTRUCTORS AND INITIALIZERS
    // --------------------------------------------------------------------------


	public TSEImage()
	{
	}


    /**
     * Constructs a <code>TSEImage</code> with the specified resource path.
     * @param resource Resource path.
     */
    public TSEImage(String resource)
	{
		// Backslashes become '/' so Windows-style paths work as class path resource names.
		this.resource = resource.replace('\\', '/');

		image = loadImage(this.resource);
		// The type is the text after the last '.', e.g. "icons/a.png" gives "png". With no '.',
		// lastIndexOf is -1 and the whole path becomes the type.
		imageType = this.resource.substring(this.resource.lastIndexOf('.') + 1);
	}


    /**
     * Constructs a <code>TSEImage</code> with the specified resource loading class and resource path.
     * @param loaderClass Resource loading class.
     * @param resource Resource path.
     */
    public TSEImage(Class loaderClass, String resource)
	{
		this.resource = resource.replace('\\', '/');

		image = loadImage(loaderClass, this.resource);
		imageType = this.resource.substring(this.resource.lastIndexOf('.') + 1);
	}


    /**
     * Constructs a <code>TSEImage</code> copied from the given <code>TSEImage</code>.
     * @param image Image to be copied.
     */
    public TSEImage(TSEImage image)
	{
		// The Image instance is shared with the source, not duplicated.
		this.image = image.image;
		this.resource = image.resource;
		this.url = image.url;
		this.imageType = image.imageType;
		this.animated = image.isAnimated();
	}


    /**
     * Constructs a <code>TSEImage</code> with the specified image.
     * @param image Image set.
     */
    public TSEImage(Image image)
	{
		this.image = image;
	}


    /**
     * Constructs a <code>TSEImage</code> with the specified image and resource path.
     * @param image Image set.
     * @param resource Resource path.
     */
    public TSEImage(Image image, String resource)
	{
		this.image = image;
		this.resource = resource;
		imageType = this.resource.substring(this.resource.lastIndexOf('.') + 1);
	}


    /**
     * Constructs a <code>TSEImage</code> with the specified url.
     * @param url URL to load image.
     */
    public TSEImage(URL url)
	{
		this.url = url;
		try
		{
			// A failed load is only logged. The object is still built, with a null image and
			// possibly a null imageType.
			this.image = loadImage(this.url);
			imageType = this.url.toString().substring(this.url.toString().lastIndexOf('.') + 1);
		}
		catch (Exception e)
		{
			TSSystem.printException(e, 2);
		}
	}


    // --------------------------------------------------------------------------
    // METHODS
    // --------------------------------------------------------------------------


	public void draw(Graphics2D graphics, int x, int y, int width, int height)
	{
		// This object is the observer, so imageUpdate is called while the image is still loading.
		graphics.drawImage(getImage(), x, y, width, height, this);
	}


    /**
     * Listens for image loading progress.
     * @param img Image being monitored.
     * @param infoflags Image loading progress flags.
     * @param x X coordinate within the image.
     * @param y Y coordinate within the image.
     * @param width Horizontal distance.
     * @param height Vertical distance.
     * @return Whether further updates are wanted.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
		return (infoflags & ImageObserver.ALLBITS) == 0 ||
			   (infoflags & ImageObserver.ERROR) == 0;
	}


    /**
     * Loads image based on URL.
     * @param url The URL locating the image.
     */
    public static Image loadImage(URL url)
	{
		// A null URL gives a null image, not an exception.
		if (url == null)
			return null;

		Image checkImage = Toolkit.getDefaultToolkit().getImage(url);

		// Toolkit.getImage returns before loading. This blocks until the image loads, fails or
		// times out.
		checkImage = checkImageLoadStatus(checkImage);

		return checkImage;
	}


    /**
     * Checks whether image load was successful.
     * @param checkImage Image to be checked.
     * @return Return image if load was successful, null otherwise.
     */
    protected static Image checkImageLoadStatus(Image checkImage)
	{

        // Blocks up to getMaximumImageLoadingTime() milliseconds. Any error or throwable gives
        // null.
        Image result = null;
        if (checkImage != null)
        {
            try
            {
                // The image's hash code is used as its tracker ID. The shared static tracker is
                // keyed by that ID.
                int specificID = checkImage.hashCode();
                mediaTracker.addImage(checkImage, specificID);
                mediaTracker.waitForID(specificID, getMaximumImageLoadingTime());
    
                if (mediaTracker.isErrorID(specificID))
                {
                    result = null;
                }
                else
                {
                    result = checkImage;
                }
            }
            catch (Throwable e)
            {
                result = null;
            }
            finally
            {
                // Removes the image in every case, so the shared tracker does not keep every image
                // ever checked.
                mediaTracker.removeImage(checkImage);
            }

        }

        return result;
	}


    /**
     * Loads image based on resource (class path resource or file path of image).
     * @param resource Path to the resource image.
     */
    public static Image loadImage(String resource)
	{
        // Uses the static loader class, which defaults to TSEImage.class.
        return loadImage(getLoaderClass(), resource);
	}


    /**
     * Loads image based on resource and loader (class path resource or file path of image).
     * @param loaderClass Class which was used to load the resource.
     * @param resource Path to the resource image.
     */
    public static Image loadImage(Class loaderClass, String resource)
	{
		Image checkImage;

		try
		{
			InputStream inputStream;

			if (loaderClass != null)
			{
				inputStream = loaderClass.getResourceAsStream(resource);
				// Retries with a leading '/' because Class.getResourceAsStream treats a name
				// without one as relative to the class's package. An empty resource throws here
				// and the method returns null.
				if (inputStream == null && resource.charAt(0) != 0x2f /*'/'*/)
					inputStream = loaderClass.getResourceAsStream("/" + resource);

				if (inputStream == null)
					TSSystem.println("Failed to create stream on resource " + resource, TSSystem.DEBUG_WARNING);
			}
			else
				inputStream = null;

			if (inputStream != null)
			{
				checkImage = getImage(inputStream);
				inputStream.close();
			}
			else
				checkImage = Toolkit.getDefaultToolkit().createImage(resource);

			checkImage = checkImageLoadStatus(checkImage);
			return checkImage;
		}
		catch (Exception e)
		{
			return null;
		}
	}


    /**
     * Loads the image based on its input stream.
     * @param inputStream Input stream to the image.
     * @return Image loaded based on given input stream.
     */
    public static Image loadImage(InputStream inputStream)
	{
		Image checkImage = null;
		try
		{
			if (inputStream != null)
			{
				// The stream is read to its end and closed here. The caller must not reuse it.
				checkImage = getImage(inputStream);
				inputStream.close();

				checkImage = checkImageLoadStatus(checkImage);
			}
		}
		catch (Exception e)
		{
			return null;
		}

		return checkImage;

	}


    /**
     * Gets the image associated with the given input stream.
     * @param inputStream Input stream to the image.
     * @return Associated image.
     */
    public static Image getImage(InputStream inputStream)
	{
		// Reads the whole stream into memory and decodes it. Any exception gives null.
		Image image = null;
		try
		{
			byte[] imageBytes = null;
			int imageSize = 0, imageOffset = 0;
			int blockAvailable, blockRead;

			// Note: BufferedInputStream.available() is to return an
			// estimate rather than exact value, so instead of checking
			// a particular block size at first, check whether the
			// stream is still available afterwards.
			while ((blockAvailable = inputStream.available()) > 0)
			{
				// Growth example: with 300 bytes available the buffer becomes max(0+1024, 300) =
				// 1024. With 900 more at offset 300, 1200 > 1024, so it becomes max(2048, 1200) =
				// 2048.
				if (imageOffset + blockAvailable > imageSize)
				{
					imageSize = Math.max(imageSize + 1024, imageOffset + blockAvailable);
					byte[] tempBytes = new byte[imageSize];
					if (imageBytes != null)
						System.arraycopy(imageBytes, 0, tempBytes, 0, imageOffset);
					imageBytes = tempBytes;
				}

				blockRead = inputStream.read(imageBytes, imageOffset, blockAvailable);
				if (blockRead < 0)
					break;
				imageOffset += blockRead;
			}
			// The array is trimmed to the bytes actually read, because the decoder would also see
			// the unused tail of the buffer. An empty stream leaves imageBytes null, and arraycopy
			// throws, which returns null.
			byte[] exactBytes = new byte[imageOffset];
			System.arraycopy(imageBytes, 0, exactBytes, 0, imageOffset);
			image = Toolkit.getDefaultToolkit().createImage(exactBytes);
		}
		catch (Exception e)
		{
			return null;
		}

		return image;
	}


    /**
     * Gets the image associated with this TSEImage.
     * @return The image.
     */
    public Image getImage()
	{
		return image;
	}


	/**
	 * Sets the image for this TSE image.
	 */
	public void setImage(Image image)
	{
		this.image = image;
	}


	/**
	 * Gets the resource which this image came from.
	 * @return String representation of the resource or null if no resource is associated with this image.
	 */
    public String getResource()
	{
		return resource;
	}


    /**
     * Gets the url which this image came from.
     */
    public URL getURL()
	{
		return url;
	}


	/**
	 * Sets whether to use relative path for images.  If relative paths used then
	 * images are loaded from the images folder, regardless of the actually image path
	 * in the graph.
	 * @param use Whether to use relative paths.
	 */
	public static void setUseRelativePaths(boolean use)
	{
		useRelativePaths = use;
	}


	/**
	 * Gets whether to use relative path for images (don't look at the resource mapped to the image,
	 * and assume use of the image folder).  If relative paths used then
	 * images are expected in an images folder, without regard
	 * for how the actual relative path is set up.
	 * For example, if false then image paths look like "../../../images/myImage.gif", otherwise the
	 * relative path taken to be "images/myImage.gif".
	 * @return Whether to use relative paths.
	 */
	public static boolean getUseRelativePaths()
	{
		return useRelativePaths;
	}


    /**
     * Forces relative path if use rel path flags is set.
     * @param resource Image path to be checked.
     * @return Possibly modified path.
     */
    public static String checkPath(String resource)
	{
		// A null path, or relative paths switched off, leaves the path unchanged.
		if (resource == null || !getUseRelativePaths())
			return resource;

		if (resource.startsWith("images"))
			return resource;

		// Keeps only the file name. For example "../../pics/x.gif" becomes "images/x.gif", and
		// "x.gif" (no '/') becomes "images/x.gif".
		int path_index = resource.lastIndexOf('/');
		String modifiedPath = "images/" + resource.substring(path_index + 1);

		return modifiedPath;
	}


	/**
	 * Sets the resource which this image came from.
	 * @param resource String representation of the resource or null if no resource is associated with this image.
	 */
    public void setResource(String resource)
	{
		if (resource != null)
			resource = resource.replace('\\', '/');

		this.resource = resource;
	}


    /**
     * Gets the loader class which was used to load resource.
     * @return Loader class.
     */
    public static Class getLoaderClass()
	{
		return loaderClass;
	}


    /**
     * Sets the loader class which was used to load resource.
     * @param loaderClass Loader class.
     */
    public static void setLoaderClass(Class loaderClass)
	{
		TSEImage.loaderClass = loaderClass;
	}


    /**
     * Gets a string representation of this object.
     * @return String representation of this object.
     */
    public String toString()
	{
		String res = getResource();

		if (res == null)
		{
			if (getURL() != null)
				res = getURL().toString();
			else
				res = "";
		}

		return res;
	}


    /**
     * Indicates whether some other object is "equal to" this one.
     * @param obj Reference object with which to compare.
     * @return true if equals, false otherwise.
     */
    public boolean equals(Object obj)
	{
		boolean result = super.equals(obj);
		if (!result && (obj instanceof TSEImage))
		{
			TSEImage tseImage = (TSEImage) obj;

			// A matching resource or URL alone makes two images equal. Pixels are compared only
			// when neither side has a resource or URL.
			if (getResource() != null && getResource().equals(tseImage.getResource()))
				result = true;
			else
			if (getURL() != null && getURL().equals(tseImage.getURL()))
				result = true;
			else

			if ((getResource() == null || getResource().length() == 0) &&
				(tseImage.getResource() == null || tseImage.getResource().length() == 0) &&
				getURL() == null &&
				tseImage.getURL() == null &&
				getImage() != null &&
				tseImage.getImage() != null
				&&
				((
				getImageType() == null &&
				tseImage.getImageType() == null
				)
				||
				(
				getImageType() != null &&
				tseImage.getImageType() != null &&
				getImageType().equals(tseImage.getImageType())
				))
				&&
				getImage().getWidth(this) == tseImage.getImage().getWidth(tseImage) &&
				getImage().getHeight(this) == tseImage.getImage().getHeight(tseImage))
			{
				// A width and height of -1 grab the whole image. Both images already have the same
				// size here.
				PixelGrabber pg1 = new PixelGrabber(getImage(), 0,0, -1, -1, false);
				PixelGrabber pg2 = new PixelGrabber(tseImage.getImage(), 0,0, -1, -1, false);
				try
				{
					pg1.grabPixels();
					pg2.grabPixels();
				}
				catch (Exception e)
				{
				}

				Object thisPixels = pg1.getPixels();
				Object otherPixels = pg2.getPixels();

				if (thisPixels != null && otherPixels != null)
				{
					result = Objects.deepEquals(thisPixels, otherPixels);
				}
			}

		}

		return result;
	}


	/**
	 * Returns a hash code value for the object.
     * @return a hash code value for this object.
	 */
	public int hashCode()
	{
		int code;
		if (getResource() != null)
			code = getResource().hashCode();
		else
		if (getURL() != null)
			code = getURL().hashCode();
		else
		{
			// With no resource or URL, the hash comes from convertToString. That may encode the
			// image bytes on every call, and it throws if encoding fails.
			String str = convertToString();

			if (str != null)
				code = str.hashCode();
			else
				code = 1;
		}

		return code;
	}


    /**
     * Gets the type of the image.
     * @return type.
     */
	public String getImageType()
	{
		return imageType;
	}


    /**
     * Sets the type of the image.
     * @param imageType Image type.
     */
	public void setImageType(String imageType)
	{
		this.imageType = imageType;
	}


	/**
	 * Configure the image to be animated or not.  If not animated,
	 * then the image may be encoded for transfer in order to preserve the appearance
	 * of the image.
	 * @param animated true to make the image animated, otherwise false.
	 */
	public void setAnimated(boolean animated)
	{
		this.animated = animated;
	}


    /**
     * Gets whether the image is animated.
     * @return Whether the image should be animated, otherwise will appear static.
     */
	public boolean isAnimated()
	{
		return animated;
	}


	/**
	 * Gets the maximum time (milliseconds) to wait for an image to load.
	 * By default is set to 60000 milliseconds (1 minute).
	 */
	public static int getMaximumImageLoadingTime()
	{
		return maximumImageLoadingTime;
	}


	/**
	 * Sets the maximum time (milliseconds) to wait for an image to load.
	 * By default is set to 60000 milliseconds (1 minute).
	 */
	public static void setMaximumImageLoadingTime(int timeout)
	{
		maximumImageLoadingTime = timeout;
	}


    // --------------------------------------------------------------------------
    // PROTECTED AND PRIVATE METHODS AND INNER CLASSES
    // --------------------------------------------------------------------------


    /**
     * Writes the image to the output stream.
     * @param out The output stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
		// Default fields are written first, then the image. readObject must read them back in this
		// same order.
		out.defaultWriteObject();

		SerializableImage iawo = new SerializableImage();
		iawo.setImage(getImage());
		// imageType is transient, so it travels inside the SerializableImage.
		iawo.setImageType(getImageType());

		out.writeObject(iawo);	
	}


    /**
     * Reads the image from the given input stream.
     * @param in The input stream.
     */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
		try
		{
			in.defaultReadObject();
			SerializableImage iawo = (SerializableImage)in.readObject();
			setImage(iawo.getImage());
			setImageType(iawo.getImageType());
		}
		catch (ClassNotFoundException ex)
		{
		}
	}


    static java.awt.MediaTracker mediaTracker = new java.awt.MediaTracker(new java.awt.Component(){});
    private static boolean useRelativePaths = true;
    static Class loaderClass = TSEImage.class;

	/**
	 * Extension text such as "png" taken from the resource or URL, or set from outside.
	 * convertToString uses it to pick an encoder.
	 */
	public transient String imageType;

	public static final String GIF_EXTENSION = "gif";
	public static final String JPEG_EXTENSION = "jpg";
	public static final String JPG_EXTENSION = "jpg";
	public static final String PNG_EXTENSION = "png"; 

	boolean animated;
	private static int maximumImageLoadingTime = 60000;

    /**
     * Parses the form written by convertToString: "type;location;base64", where base64 is
     * optional. A single token is taken as a URL, or else as a resource path.
     */
    public static TSEImage getFromString(String str)
    {
        TSEImage result = null;
        
        if (str != null)
        {
            StringTokenizer tok = new StringTokenizer(str, ";");
            if (tok.countTokens() > 1)
            {
                String imageType = tok.nextToken();
                String url = tok.nextToken();

                String encodedImage = null;
                if (tok.hasMoreTokens())
                    encodedImage = tok.nextToken();

                try
                {
                    // A location that is not a valid URL is treated as a resource path. The text
                    // "null" is what convertToString writes when there was neither a resource nor
                    // a URL.
                    URL urlResource = new URL(url);
                    result = new TSEImage(urlResource);
                }
                catch (MalformedURLException ex)
                {
                    if (url.equals("null"))
                        result = new TSEImage();
                    else

                    result = new TSEImage(url);
                                
                } 

                result.setImageType(imageType);

                // The embedded bytes are used only when the location gave no image.
                if (result.getImage() == null && encodedImage != null)
                {
                    byte[] buffer = com.ralrotro.util.Base64.decode(encodedImage);
                    result.setImage(checkImageLoadStatus(Toolkit.getDefaultToolkit().createImage(buffer)));                            
                }
            }
            else
            {
                try
                {
                    URL urlResource = new URL(str);
                    result = new TSEImage(urlResource);
                }
                catch (MalformedURLException ex)
                {
                    result = new TSEImage(str);
                }  
            }
        }

        return result;
    }

    /**
     * Builds "type;location" and, for images that are not animated, appends ";base64" of the image
     * bytes. With an image but no resource or URL, location is the text "null". With no image,
     * only the location (possibly null) is returned.
     */
    public String convertToString()
    {
        String result = null;

        result = getResource();

        if (result == null)
        {
            if (getURL() != null)
            {
                result = getURL().toString();
            }
        }

        if (getImage() != null)
        {
            if (getImageType() == null)
                setImageType(GraphicsImageEncoder.getGifPalette(getImage()) != null ? GIF_EXTENSION : JPG_EXTENSION);
            result = getImageType() + ';' + result;

            if (!isAnimated())
            {
                try
                {
                    byte[] ba = null;
                    
                    if (getResource() != null)
                    {
                        // Prefers the original file bytes: first from the class path, then from
                        // the file system.
                        InputStream is = getLoaderClass().getResourceAsStream(getResource());
                        if (is == null)
                        {
                            try
                            {
                                ba = GraphicsImageEncoder.readBytes(new FileInputStream(new File(getResource())));
                            }
                            catch (FileNotFoundException e)
                            {
                                ba = null;
                            }
                        }
                        else
                        {
                            ba = GraphicsImageEncoder.readBytes(is);
                        }
                    }
                    else if (getURL() != null)
                    {
                        InputStream is = getURL().openConnection().getInputStream();
                        ba = is == null ? null : GraphicsImageEncoder.readBytes(is);
                    }
                    
                    // With no source bytes, the in-memory image is re-encoded. An unknown type
                    // writes nothing, which gives an empty array.
                    if (ba == null)
                    {
                        java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
    
                        if (JPEG_EXTENSION.equalsIgnoreCase(getImageType()))                    
                            GraphicsImageEncoder.writeJPEG(os, getImage(), 1.0f);
                        else if (GIF_EXTENSION.equalsIgnoreCase(getImageType()))                    
                            GraphicsImageEncoder.writeGIF(os, getImage());
                        else if (PNG_EXTENSION.equalsIgnoreCase(getImageType()))
                            GraphicsImageEncoder.writePNG(os, getImage());
                            
                        ba = os.toByteArray();
                    }
    
                    if (ba != null)
                    {
                        String base64 = com.ralrotro.util.Base64.encodeBytes(ba);
                        StringBuffer sb = new StringBuffer(result.length() + base64.length() + 1);
                        sb.append(result);
                        sb.append(';');
                        sb.append(base64);
                        
                        result = sb.toString();        
                    }
                }
                catch (Exception e)
                {
                    // Any failure to get or encode the bytes is rethrown unchecked.
                    throw new com.ralrotro.util.TSRuntimeException("Image serialization failed", e);
                }
            }
        }


        return result;

    }
}
