/**
 * Keeps each pixel's alpha and red channel. When the Grayscale parameter is on, which is the
 * default, red is also copied into green and blue to give a gray image of the red level. Otherwise
 * green and blue become zero.
 */
public class RedChannelFilter implements PixelFilter, ParameterizedFilter {
    private final BooleanFilterParam grayscaleParam = new BooleanFilterParam("Grayscale", true);

    private final FilterParam[] params = {this.grayscaleParam};

    @Override
    public int filter(final int inArgbPixel) {
        final boolean grayscale = this.grayscaleParam.getValue();
        final int inRed = Pixels.getRed(inArgbPixel);

        return Pixels.packPixel(Pixels.getAlpha(inArgbPixel),
                                inRed,
                                grayscale ? inRed : 0,
                                grayscale ? inRed : 0);
    }

    @Override
    public String toString() {
        return "RGB Channel (Red)";
    }

    @Override
    public FilterParam[] getParams() {
        return this.params;
    }
}
