import java.awt.image.BufferedImage;

/**
 * Filters that read an ARGB pixel buffer and write their result into a separate output image.
 */
public interface PixelBufferToBufferedImageFilter {
   
   /** Processes the pixel buffer and writes the resulting image to outImage. */
   void filter(int width, int height, int[] pixels, BufferedImage inImage, BufferedImage outImage);
   
   
   /** Returns the name of the filter. */
   String toString();
}
