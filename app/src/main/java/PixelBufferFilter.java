/** An interface describing a filter that performs its operations on a buffer
containing a fixed width and height and stored in ARGB format, and modifies
it directly. */
public interface PixelBufferFilter {
   
   /** Processes the buffer in-place. */
   void filter(int width, int height, int[] pixels);
   
   /** Returns the name of the filter. */
   String toString();
}
