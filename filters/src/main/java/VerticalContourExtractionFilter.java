/**
 * Marks horizontal edges by comparing, for each pixel, the summed red, green and blue of the
 * stipple-radius pixels directly below it with those directly above it, leaving out the pixel
 * itself, and dividing the difference by the radius. Directional output is 128 plus half that
 * difference, so mid-gray means no change; otherwise the absolute difference is used. Rows closer
 * to the top or bottom than the radius get the flat fill instead. With radius 2, reds of 100 and
 * 100 above and 200 and 200 below give 100, which becomes 178 directional or 100 otherwise. The
 * running index i must stay continuous across all three row bands.
 */
public class VerticalContourExtractionFilter implements PixelBufferFilter2, ParameterizedFilter {
    private final IntFilterParam stippleRadiusParam = new IntFilterParam("Stipple Radius", 1, Integer.MAX_VALUE, 5);
    private final BooleanFilterParam directionalParam = new BooleanFilterParam("Directional", false);

    private final FilterParam[] params = {this.stippleRadiusParam, this.directionalParam};

    public VerticalContourExtractionFilter() {
        this(5, false);
    }

    public VerticalContourExtractionFilter(final int stippleRadius, final boolean directional) {
        this.stippleRadiusParam.setValue(stippleRadius);
        this.directionalParam.setValue(directional);
    }

    @Override
    public void filter(final int imageWidth, final int imageHeight, final int[] inPixels, final int[] outPixels) {
        final int stippleRadius = this.stippleRadiusParam.getValue();
        final boolean directional = this.directionalParam.getValue();
        int i = 0;
        final int boundaryTop = Math.min(stippleRadius, imageHeight);
        final int boundaryBottom = Math.max(boundaryTop, imageHeight - stippleRadius);

        for (int y = 0; y < boundaryTop; ++y) {
            for (int x = 0; x < imageWidth; ++x, ++i) {
                outPixels[i] = directional ? Pixels.packPixel(255, 128, 128, 128)
                                           : Pixels.packPixel(255, 0, 0, 0);
            }
        }

        for (int y = boundaryTop; y < boundaryBottom; ++y) {
            for (int x = 0; x < imageWidth; ++x, ++i) {
                int accumulatedRedAbove = 0;
                int accumulatedGreenAbove = 0;
                int accumulatedBlueAbove = 0;

                for (int v = stippleRadius, j = i - imageWidth; v > 0; --v, j -= imageWidth) {
                    final int inPixelAbove = inPixels[j];
                    final int inRedAbove = Pixels.getRed(inPixelAbove);
                    final int inGreenAbove = Pixels.getGreen(inPixelAbove);
                    final int inBlueAbove = Pixels.getBlue(inPixelAbove);

                    accumulatedRedAbove += inRedAbove;
                    accumulatedGreenAbove += inGreenAbove;
                    accumulatedBlueAbove += inBlueAbove;
                }

                int accumulatedRedBelow = 0;
                int accumulatedGreenBelow = 0;
                int accumulatedBlueBelow = 0;

                for (int v = stippleRadius, j = i + imageWidth; v > 0; --v, j += imageWidth) {
                    final int inPixelBelow = inPixels[j];
                    final int inRedBelow = Pixels.getRed(inPixelBelow);
                    final int inGreenBelow = Pixels.getGreen(inPixelBelow);
                    final int inBlueBelow = Pixels.getBlue(inPixelBelow);

                    accumulatedRedBelow += inRedBelow;
                    accumulatedGreenBelow += inGreenBelow;
                    accumulatedBlueBelow += inBlueBelow;
                }

                final int avgRedDifference = (accumulatedRedBelow - accumulatedRedAbove) / stippleRadius;
                final int avgGreenDifference = (accumulatedGreenBelow - accumulatedGreenAbove) / stippleRadius;
                final int avgBlueDifference = (accumulatedBlueBelow - accumulatedBlueAbove) / stippleRadius;
                final int outRed;
                final int outGreen;
                final int outBlue;

                if (directional) {
                    outRed = 128 + (avgRedDifference / 2);
                    outGreen = 128 + (avgGreenDifference / 2);
                    outBlue = 128 + (avgBlueDifference / 2);
                } else {
                    outRed = Math.abs(avgRedDifference);
                    outGreen = Math.abs(avgGreenDifference);
                    outBlue = Math.abs(avgBlueDifference);
                }

                outPixels[i] = Pixels.packPixel(255, outRed, outGreen, outBlue);
            }
        }

        for (int y = boundaryBottom; y < imageHeight; ++y) {
            for (int x = 0; x < imageWidth; ++x, ++i) {
                outPixels[i] = directional ? Pixels.packPixel(255, 128, 128, 128)
                                           : Pixels.packPixel(255, 0, 0, 0);
            }
        }
    }

    @Override
    public String toString() {
        return "Contour Extraction (Vertical)";
    }

    @Override
    public FilterParam[] getParams() {
        return this.params;
    }
}
