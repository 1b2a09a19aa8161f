/**
 * Makes each pixel white when, after conversion to AHSB, its saturation is at most the saturation
 * threshold (default 80) and its brightness at least the brightness threshold (default 40), and
 * black otherwise. The test lives in the public isWhitePixel method, so callers can apply it to
 * their own saturation and brightness values, and it reads the thresholds on every call.
 */
public class WhiteHilighterFilter implements PixelFilter, ParameterizedFilter {
    private final IntFilterParam whitePixelSaturationThresholdParam = new IntFilterParam("White Pixel Saturation - Threshold (Low)", 0, 255, 80);
    private final IntFilterParam whitePixelBrightnessThresholdParam = new IntFilterParam("White Pixel Brightness - Threshold (High)", 0, 255, 40);

    private final FilterParam[] params = {this.whitePixelSaturationThresholdParam, this.whitePixelBrightnessThresholdParam};

    @Override
    public int filter(final int inArgbPixel) {
        final int inAhsb = Pixels.ARGBToAHSB(inArgbPixel);
        final int inS = Pixels.getSaturation(inAhsb);
        final int inB = Pixels.getBrightness(inAhsb);

        return isWhitePixel(inS, inB) ? Pixels.WHITE_ARGB_PIXEL : Pixels.BLACK_ARGB_PIXEL;
    }

    public boolean isWhitePixel(final int s, final int b) {
        return ((s <= this.whitePixelSaturationThresholdParam.getValue()) &&
                (b >= this.whitePixelBrightnessThresholdParam.getValue()));
    }

    @Override
    public String toString() {
        return "White Hilighter";
    }

    @Override
    public FilterParam[] getParams() {
        return this.params;
    }
}
