/**
 * Isolates the blue channel and keeps alpha: grayscale mode copies blue into all three channels,
 * otherwise red and green are zeroed, leaving pure blue.
 */
public class BlueChannelFilter
		implements PixelFilter, ParameterizedFilter
{
	private final BooleanFilterParam grayscaleParam = new BooleanFilterParam( "Grayscale", true );
	private final FilterParam[]      params         = new FilterParam[] { grayscaleParam };
	
	
	public int filter( int pixel )
	{
		boolean grayscale  = grayscaleParam.getValue();
		int blue  = Pixels.getBlue( pixel );
		return Pixels.packPixel( Pixels.getAlpha( pixel ),
		                         grayscale ? blue : 0, grayscale ? blue : 0, blue );
	}
	
	public String toString() {
		return "RGB Channel (Blue)";
	}
	
	public FilterParam[] getParams() {
		return params;
	}
}
