import java.awt.Image;

/**
   A functional object that takes an Image as a parameter and returns an Image as a result.
*/

public interface ImageFilter
	{
	/**
	   Returns a filtered version of the Image <code>img</code>.
	*/
	abstract Image createFilteredImage(Image img);
	
	/**
	 * Serves as the filter's name; the adapter classes forward the wrapped filter's name.
	 */
	abstract String toString();
	}
