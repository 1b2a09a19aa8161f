/*
 * Builds a line-detection accumulator image: each candidate line, given by an angle of 0 to 179
 * degrees and a signed distance from the image centre, gets the sum of the gray values of the
 * pixels it crosses. Sums are stored one row per angle and one column per distance, scaled so the
 * largest becomes 255, and written into an 8-bit gray image. The sine and cosine tables are shared
 * by all instances and built once, while the accumulator and output image are rebuilt only when
 * the input size changes.
 */
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

public class LinearHoughTransform2 implements ImageFilter {

    /**
     * Indexed by whole degrees from 0 to 359; angles up to 269 are read, for the direction running
     * along each line.
     */
    private static double[] sinTable = null;
    private static double[] cosTable = null;
    private int lastWidth = -1;
    private int lastHeight = -1;
    private int originX = -1;
    private int originY = -1;
    private int maxLineLen = -1;
    private int[] sumForLine = null;
    private BufferedImage outImage = null;
    private BufferedImage inImgBuffer = null;
    private int[] inPixelBuffer = null;
    private int[] inGrayPixels;

    @Override
    public Image createFilteredImage(final Image inImage) {
        //NOTE: This implementation of the Hough Transform does not include pre-thresholding,
        //      but can take a color image input.
        final int imageWidth = inImage.getWidth(null);
        final int imageHeight = inImage.getHeight(null);

        if (sinTable == null) {
            sinTable = new double[360];
            cosTable = new double[360];

            for (int i = 0; i < 360; ++i) {
                final double angle = i * Math.PI / 180.0d;

                sinTable[i] = StrictMath.sin(angle);
                cosTable[i] = StrictMath.cos(angle);
            }
        }

        if ((imageWidth != lastWidth) || (imageHeight != lastHeight)) {
            originX = imageWidth / 2;
            originY = imageHeight / 2;
            // Half the image diagonal, rounded up, plus one; a 640 by 480 image has a diagonal of
            // 800, giving 401 and an 803-column accumulator.
            maxLineLen = ((int) StrictMath.sqrt(imageWidth * imageWidth + imageHeight * imageHeight) + 1) / 2 + 1;

            final int width = 2 * maxLineLen + 1;
            final int height = 180;

            sumForLine = new int[width * height];
            outImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);

            lastWidth = imageWidth;
            lastHeight = imageHeight;
        }

        inImgBuffer = BufferedImages.copyImageToARGBBufferedImage(inImage, inImgBuffer);
        inPixelBuffer = BufferedImages.copyBufferedImageToARGBPixelBuffer(inImgBuffer, inPixelBuffer);
        inGrayPixels = Pixels.ARGBPixelsToGrayPixels(inPixelBuffer, inGrayPixels);

        // The index is row-major, running over every distance of one angle before moving to the
        // next; perpTheta stays theta plus 90, the direction along the line.
        for (int theta = 0, perpTheta = 90, index = 0; theta < 180; ++theta, ++perpTheta) {
            for (int dist = -maxLineLen; dist <= maxLineLen; ++dist, ++index) {
                final double line_x = (dist * cosTable[theta]);
                final double line_y = (dist * sinTable[theta]);

                int sum = 0;

                for (int v = -maxLineLen; v <= maxLineLen; ++v) {
                    final double x = line_x + (v * cosTable[perpTheta]);
                    final double y = line_y + (v * sinTable[perpTheta]);

                    // The cast truncates toward zero, so both -0.7 and 0.7 land on the origin
                    // column.
                    final int imageX = (int) x + originX;
                    final int imageY = (int) y + originY;

                    if ((imageX >= 0) && (imageX < imageWidth) && (imageY >= 0) && (imageY < imageHeight)) {
                        final int imagePixelIndex = imageY * imageWidth + imageX;

                        sum += inGrayPixels[imagePixelIndex];
                    }
                }

                sumForLine[index] = sum;
            }
        }

        //Calculate the max sum for the line and store it in maxSum.
        int maxSum = 0;
        final int count = sumForLine.length;

        for (int i = 0; i < count; ++i) {
            final int sum = sumForLine[i];

            if (sum > maxSum) {
                maxSum = sum;
            }
        }

        //Make sure the max sum is greater than zero.
        if (maxSum > 0) {
            //Divide each sum by the max sum to scale the sum space to the range [0,255].
            for (int i = 0; i < count; ++i) {
                // A sum of 500 with maxSum 1000 becomes 127; the guard above skips this scaling,
                // and its division by zero, when no sum is above zero.
                sumForLine[i] = sumForLine[i] * 255 / maxSum;
            }
        }

        //Output the result via the image's DataBuffer.
        final DataBuffer dataBuffer = outImage.getRaster().getDataBuffer();

        for (int i = 0; i < count; ++i) {
            dataBuffer.setElem(i, sumForLine[i]);
        }

        // Calls with the same input size return the same image object, so each later call
        // overwrites the earlier result.
        return outImage;
    }

    @Override
    public String toString() {
        return "Linear Hough Transform #2";
    }
}
