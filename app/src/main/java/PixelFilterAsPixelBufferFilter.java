/** Allows a PixelFilter to be used as a PixelBufferFilter. */
public class PixelFilterAsPixelBufferFilter implements PixelBufferFilter {
   
   /** Converted Filter. */
   private PixelFilter pixelFilter;
   
   /** Wraps the given filter. */
   public PixelFilterAsPixelBufferFilter(PixelFilter pf) {
      pixelFilter = pf;
   }
   
   
   /** Applies the pixel filter to every pixel of the buffer in-place. */
   public void filter(int width, int height, int[] pixels) {
      // The whole array is processed, so width and height do not limit which pixels are filtered.
      int imageSize = pixels.length;
      for (int i=0; i < imageSize; i++) {
         pixels[i] = pixelFilter.filter( pixels[i] );
      }
   }
   
   
   public String toString() {
      return pixelFilter.toString();
   }
}
