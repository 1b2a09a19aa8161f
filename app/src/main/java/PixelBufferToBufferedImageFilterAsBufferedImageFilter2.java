import java.awt.image.BufferedImage;

/** Allows a PixelBufferToBufferedImageFilter to be used as a BufferedImageFilter2. */
public class PixelBufferToBufferedImageFilterAsBufferedImageFilter2 implements BufferedImageFilter2 {
   
   /** Converted Filter. */
   private PixelBufferToBufferedImageFilter bufImgFilter;
   
   /** Reusable input pixel buffer. */
   private int[] inPixelBuffer;
   
   
   /** Wraps the given filter. */
   public PixelBufferToBufferedImageFilterAsBufferedImageFilter2(PixelBufferToBufferedImageFilter pxBufToBufImgFilter) {
      bufImgFilter = pxBufToBufImgFilter;
      inPixelBuffer = null;
   }
   
   
   /** Copies the input image into a pixel buffer and lets the wrapped filter write the result to the output image. */
   public void filter(BufferedImage inImg, BufferedImage outImg) {
      int width = inImg.getWidth();
      int height = inImg.getHeight();
      // The buffer is kept for reuse on the next call.
      inPixelBuffer = BufferedImages.copyBufferedImageToARGBPixelBuffer(inImg, inPixelBuffer);
      // The filter gets both the pixel copy and inImg. The result goes only to outImg, which the
      // caller supplies, and nothing is written back to inImg here.
      bufImgFilter.filter(width, height, inPixelBuffer, inImg, outImg);
   }
   
   
   public String toString() {
      return bufImgFilter.toString();
   }
}
