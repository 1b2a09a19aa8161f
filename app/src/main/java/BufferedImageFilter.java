import java.awt.image.BufferedImage;

/**
   Interface to functionality that modifies a BufferedImage.  There is no
   destination buffer in this kind of filter.
*/

public interface BufferedImageFilter
	{
	/**
	   Modify img in place.
	*/
	abstract void filter(BufferedImage img);
	
	/**
	 * Serves as the filter's name; the adapter classes return it unchanged.
	 */
	abstract String toString();
	}
