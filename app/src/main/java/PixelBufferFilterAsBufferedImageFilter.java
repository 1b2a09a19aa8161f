import java.awt.image.BufferedImage;

/** Allows a PixelBufferFilter to be used as a BufferedImageFilter. */
public class PixelBufferFilterAsBufferedImageFilter implements BufferedImageFilter {
   
   /** Converted Filter. */
   private PixelBufferFilter pixelBufferFilter;
   
   /** Reusable pixel buffer. */
   private int[] pixelBuffer;
   
   
   /** Wraps the given filter. */
   public PixelBufferFilterAsBufferedImageFilter(PixelBufferFilter pbf) {
      pixelBufferFilter = pbf;
      pixelBuffer = null;
   }
   
   
   /** Makes a copy of the image, filters it, and replaces the original with the result. */
   public void filter(BufferedImage img) {
      int width = img.getWidth();
      int height = img.getHeight();
      // The returned buffer is kept for the next call, so an instance serves one image at a time.
      pixelBuffer = BufferedImages.copyBufferedImageToARGBPixelBuffer(img, pixelBuffer);
      pixelBufferFilter.filter(width, height, pixelBuffer);
      // The in-place result replaces img's pixels.
      BufferedImages.setAllRGB(img, pixelBuffer);
   }
   
   
   public String toString() {
      return pixelBufferFilter.toString();
   }
}
