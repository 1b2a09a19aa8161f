import java.awt.image.BufferedImage;

/**
   Interface to functionality that filters one BufferedImage into another.
   Unlike BufferedImageFilter, the output is written to a separate
   destination buffer, not in-place.
*/

public interface BufferedImageFilter2
	{
	/**
	   Filter <code>in</code> into <code>out</code>.
	*/
	abstract void filter(BufferedImage in, BufferedImage out);
	
	/**
	 * Serves as the filter's name; the adapter class returns it unchanged.
	 */
	abstract String toString();
	}
