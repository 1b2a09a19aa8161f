import java.awt.Image;
import java.awt.image.BufferedImage;

/**
   Adapts a BufferedImageFilter to the framework's ImageFilter API.  The image
   is copied into an ARGB buffer which the filter then modifies in place.
*/

public class BufferedImageFilterAsImageFilter
	implements ImageFilter
	{
	private BufferedImageFilter bufImgFilter;
	private BufferedImage imgBuffer;
	
	public BufferedImageFilterAsImageFilter(BufferedImageFilter bufImgFilter)
		{
		this.bufImgFilter = bufImgFilter;
		imgBuffer = null;
		}
	
	
	public Image createFilteredImage(Image img)
		{
		// The same buffer is returned on each call with an unchanged size. A later call overwrites
		// the image an earlier call returned.
		imgBuffer = BufferedImages.copyImageToARGBBufferedImage(img, imgBuffer);
		bufImgFilter.filter(imgBuffer);
		return imgBuffer;
		}
	
	
	public String toString() { return bufImgFilter.toString(); }
	}
