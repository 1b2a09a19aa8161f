/**
 * Converts each pixel to AHSB and writes its saturation into the red, green and blue channels
 * while keeping the original alpha, which gives a gray image.
 */
public class SaturationChannelFilter implements PixelFilter {
    @Override
    public int filter(final int inArgbPixel) {
        final int inAhsbPixel = Pixels.ARGBToAHSB(inArgbPixel);
        final int saturation = Pixels.getSaturation(inAhsbPixel);

        return Pixels.packPixel(Pixels.getAlpha(inArgbPixel), saturation, saturation, saturation);
    }

    @Override
    public String toString() {
        return "HSB Channel (Saturation)";
    }
}
