/**
 * Converts each pixel to gray with thresholds: below the minimum it becomes black, above the
 * maximum white, otherwise gray. The minimum test runs first, so when min exceeds max a value
 * between them turns black, for example 150 with min 200 and max 100.
 */
public class GrayscaleFilter
	implements PixelFilter, ParameterizedFilter
{
	private final IntFilterParam thresholdMinParam =
			new IntFilterParam( "Threshold - Minimum", 0, 255, 0 );
	private final IntFilterParam thresholdMaxParam =
			new IntFilterParam( "Threshold - Maximum", 0, 255, 255 );
	private final FilterParam[] params = new FilterParam[]{ thresholdMinParam, thresholdMaxParam };
	
	
	public int filter( int pixel )
	{
		int gray = Pixels.ARGBToGray( pixel );
		
		// Thresholding.
		if ( gray < thresholdMinParam.getValue() )  return Pixels.BLACK_ARGB_PIXEL;
		if ( gray > thresholdMaxParam.getValue() )  return Pixels.WHITE_ARGB_PIXEL;
		
		return Pixels.grayToARGB( gray );
	}
	
	
	public String toString() {
		return "Grayscale";
	}
	
	
	public FilterParam[] getParams() {
		return params;
	}
}
