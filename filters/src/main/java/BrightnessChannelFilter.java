/**
 * Replaces each pixel with a gray of its HSB brightness, keeping the original alpha.
 */
public class BrightnessChannelFilter
	implements PixelFilter
{
	public int filter( int pixel )
	{
		int brightness = Pixels.getBrightness( Pixels.ARGBToAHSB( pixel ) );
		return Pixels.packPixel( Pixels.getAlpha( pixel ), brightness, brightness, brightness );
	}
	
	
	public String toString() {
		return "HSB Channel (Brightness)";
	}
}
