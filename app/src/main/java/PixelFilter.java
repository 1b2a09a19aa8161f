/** Generic interface describing a simple filter that works on one pixel at a
time. Everything is in ARGB format. */
public interface PixelFilter {
   
   /** Computes the new pixel (on the fly) as a function of the original value. */
   int filter(int origPixel);
   
   /** Returns the name of the filter. */
   String toString();
   
}
