import java.awt.image.BufferedImage;

/** Allows a PixelBufferFilter2 to be used as a BufferedImageFilter. */
public class PixelBufferFilter2AsBufferedImageFilter implements BufferedImageFilter {
   
   /** Converted Filter. */
   private PixelBufferFilter2 pixelBufferFilter;
   
   /** Reusable input pixel buffer. */
   private int[] inPixelBuffer;
   
   /** Reusable output pixel buffer. */
   private int[] outPixelBuffer;
   
   
   /** Wraps the given filter. */
   public PixelBufferFilter2AsBufferedImageFilter(PixelBufferFilter2 pbf) {
      pixelBufferFilter = pbf;
      inPixelBuffer = null;
      outPixelBuffer = null;
   }
   
   
   /** Makes a copy of the image, filters it, and replaces the original with the result. */
   public void filter(BufferedImage img) {
      int width = img.getWidth();
      int height = img.getHeight();
      // The previous buffers are passed back so they can be reused. Instances therefore keep state
      // between calls and serve one image at a time.
      inPixelBuffer = BufferedImages.copyBufferedImageToARGBPixelBuffer(img, inPixelBuffer);
      outPixelBuffer = BufferedImages.createSizeCompatiblePixelBuffer(img, outPixelBuffer);
      // Separate input and output buffers let the filter read unmodified pixels while it writes
      // results.
      pixelBufferFilter.filter(width, height, inPixelBuffer, outPixelBuffer);
      // The filtered pixels are written back into img itself.
      BufferedImages.setAllRGB(img, outPixelBuffer);
   }
   
   
   public String toString() {
      return pixelBufferFilter.toString();
   }
}
