/**
 * Inverts each pixel's red, green and blue channels as 255 minus the value and keeps alpha, so a
 * red of 200 becomes 55.
 */
public class RGBInversionFilter implements PixelFilter {
    @Override
    public int filter(final int inArgbPixel) {
        return Pixels.packPixel(Pixels.getAlpha(inArgbPixel),
                                255 - Pixels.getRed(inArgbPixel),
                                255 - Pixels.getGreen(inArgbPixel),
                                255 - Pixels.getBlue(inArgbPixel));
    }

    @Override
    public String toString() {
        return "RGB Inversion";
    }
}
