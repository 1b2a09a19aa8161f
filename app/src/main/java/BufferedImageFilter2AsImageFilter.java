import java.awt.Image;
import java.awt.image.BufferedImage;

/**
   Adapts a BufferedImageFilter2 to the framework's ImageFilter API.
   
   This is done by converting from Image to ARGB BufferedImage.  The input
   and output buffers are reused between calls while the image size stays
   the same.
*/

public class BufferedImageFilter2AsImageFilter
	implements ImageFilter
	{
	private BufferedImageFilter2 bufImgFilter;
	private BufferedImage inImgBuffer;
	private BufferedImage outImgBuffer;
	
	
	public BufferedImageFilter2AsImageFilter(BufferedImageFilter2 bufImgFilter)
		{
		this.bufImgFilter = bufImgFilter;
		inImgBuffer = null;
		outImgBuffer = null;
		}
	
	
	/**
	   Copies img into an ARGB buffer and runs bufImgFilter on it, returning
	   the output buffer.
	*/
	public Image createFilteredImage(Image img)
		{
		// Both buffers are reused while size and type match, so the returned image is overwritten
		// by the next call. Callers must copy it to keep it.
		inImgBuffer = BufferedImages.copyImageToARGBBufferedImage(img, inImgBuffer);
		// The output buffer is not cleared between calls, so pixels the filter leaves undrawn
		// still hold their values from the previous call.
		outImgBuffer = BufferedImages.createSizeCompatibleARGBBufferedImage(img, outImgBuffer);
		bufImgFilter.filter(inImgBuffer, outImgBuffer);
		return outImgBuffer;		
		}
	
	
	/**
	   Returns the wrapped filter's string representation.
	*/
	public String toString() { return bufImgFilter.toString(); }
	}
