/** An interface describing a filter that performs its operations on a buffer
containing a fixed width and height and stored in ARGB format, and puts
the result in a destination buffer. */
public interface PixelBufferFilter2 {
   
   /** Processes the inBuffer and writes the result to the destination buffer. */
   void filter(int width, int height, int[] inPixels, int[] outPixels);
   
   /** Returns the name of the filter. */
   String toString();
}
