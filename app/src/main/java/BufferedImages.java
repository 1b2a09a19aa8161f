import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;

/**
   Utility class for manipulating BufferedImages.  getAllRGB and setAllRGB
   access the data buffer directly when the image uses the default RGB color
   model and fall back to getRGB/setRGB otherwise.
   
   @see ColorModel#getRGBdefault()
*/

public class BufferedImages  
	{
	/**
	 * Static helpers only; not instantiable.
	 */
	private BufferedImages() {}
	
	
	/**
	   Return an array with the ARGB pixels of the provided BufferedImage.
	   argbArray is reused if it is non-null and of the right size.
	*/
	public static int[] getAllRGB(BufferedImage img, int[] argbArray)
		{
		// With the default ARGB color model, each data buffer element is read as one packed ARGB
		// int, with no per-pixel conversion.
		if(img.getColorModel().equals(ColorModel.getRGBdefault()))
			{
			DataBuffer buffer = img.getRaster().getDataBuffer();
			int length = buffer.getSize();
			if(argbArray == null ||
				argbArray.length != length)
				{
				argbArray = new int[length];
				}
			
			for(int i = 0; i < length; ++i)
				{
				argbArray[i] = buffer.getElem(i);
				}
			}
		else
			{
			// getRGB converts every pixel to default ARGB. A null argbArray makes it allocate a
			// new array; a non-null one must hold at least width*height ints.
			argbArray = img.getRGB(0, 0, img.getWidth(), img.getHeight(), argbArray, 0, img.getWidth());
			}
		return argbArray;
		}
	
	
	/**
	   Set the pixels of the provided BufferedImage from ARGB values.
	*/
	public static void setAllRGB(BufferedImage img, int[] argbArray)
		{
		if(img.getColorModel().equals(ColorModel.getRGBdefault()))
			{
			DataBuffer buffer = img.getRaster().getDataBuffer();
			int length = buffer.getSize();
			// Only this path checks the length. The setRGB path reads width*height values from
			// argbArray.
			if(argbArray.length != length)
				{
				throw new IllegalArgumentException("expected argbArray to have " + length + " element(s)");
				}
			
			for(int i = 0; i < length; ++i)
				{
				buffer.setElem(i, argbArray[i]);
				}
			}
		else
			{
			// setRGB converts each default ARGB value into the image's own color model.
			img.setRGB(0, 0, img.getWidth(), img.getHeight(), argbArray, 0, img.getWidth());
			}
		}
	
	
	/**
		BufferedImage creation functions.  Note that these functions accept an
		outImgBuffer and create a new buffer if the outImgBuffer is null or
		incompatible.
	*/

	
	/**
	   Return a BufferedImage of the same size as img and with
	   BufferedImage.TYPE_INT_ARGB type.
	*/
	public static BufferedImage createSizeCompatibleARGBBufferedImage(Image img, BufferedImage outImgBuffer)
		{
		return createSizeCompatibleBufferedImage(img, outImgBuffer, BufferedImage.TYPE_INT_ARGB);
		}
	
	
	/**
	   Return a BufferedImage of the same size as img and with the passed type.
	*/
	public static BufferedImage createSizeCompatibleBufferedImage(Image img, BufferedImage outImgBuffer, int type)
		{
		// getWidth(null) and getHeight(null) return -1 while the size is unknown, so img must
		// already be loaded.
		int width = img.getWidth(null), height = img.getHeight(null);
		
		// Reuse requires an exact match of width, height and type; a larger buffer is replaced,
		// not reused.
		if(outImgBuffer == null ||
			outImgBuffer.getWidth() != width ||
			outImgBuffer.getHeight() != height ||
			outImgBuffer.getType() != type)
			{
			outImgBuffer = new BufferedImage(width, height, type);
			}
		return outImgBuffer;
		}
		
	
	
	
	
	/**
		Buffered Image copying functions.
	*/
	
	
	/**
	   Return a BufferedImage with the provided Image <code>img</code> drawn
	   over.  The image type will be <code>BufferedImage.TYPE_INT_ARGB</code>.
	   
	   @see createSizeCompatibleBufferedImage
	*/
	public static BufferedImage copyImageToARGBBufferedImage(Image img, BufferedImage outImgBuffer)
		{
		return copyImageToBufferedImage(img, outImgBuffer, BufferedImage.TYPE_INT_ARGB);
		}
	
	
	/**
	   Return a BufferedImage with the provided Image <code>img</code> drawn
	   over.  The image type will be the type provided.
	   
	   @see createSizeCompatibleBufferedImage
	*/
	public static BufferedImage copyImageToBufferedImage(Image img, BufferedImage outImgBuffer, int type)
		{
		BufferedImage outImg = createSizeCompatibleBufferedImage(img, outImgBuffer, type);
		Graphics2D imgGraphics = outImg.createGraphics();
		// The copy replaces the buffer's pixels, alpha included, instead of blending over them.
		imgGraphics.setComposite(AlphaComposite.Src);
		// With a null observer, drawImage does not wait for loading, so an image still loading is
		// drawn only as far as it is available.
		imgGraphics.drawImage(img, 0, 0, null);
		imgGraphics.dispose();
		return outImg;
		}
	
	
	
	
	
	/**
		Pixel Buffer functions.
	*/
	
	
	/**
	   Return pixelBuffer, or a new buffer if it does not fit the size of the
	   provided Image <code>img</code>.
	*/
	public static int[] createSizeCompatiblePixelBuffer(Image img, int[] pixelBuffer)
		{
		// One int per pixel; e.g. 640x480 needs 307200.
		int requiredLength = img.getWidth(null) * img.getHeight(null);
		if(pixelBuffer == null ||
			pixelBuffer.length != requiredLength)
			{
			pixelBuffer = new int[requiredLength];
			}
		return pixelBuffer;
		}
	
	
	/**
	   If <code>pixelBuffer</code>'s length does not match <code>img</code>'s
	   size, create a new buffer and copy.  Otherwise copy to the buffer.
	*/
	public static int[] copyBufferedImageToARGBPixelBuffer(BufferedImage img, int[] pixelBuffer)
		{
		// Sized to width*height before copying, so getAllRGB can fill this array in place instead
		// of allocating.
		pixelBuffer = createSizeCompatiblePixelBuffer(img, pixelBuffer);
		BufferedImages.getAllRGB(img, pixelBuffer);
		return pixelBuffer;
		}
	}
