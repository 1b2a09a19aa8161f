/**
 * Shows orangeness as gray: red minus green, forced to -255 below the threshold. It is then either
 * clipped at 0 or halved around 128 so negatives stay visible, and alpha is kept. Red 200 and
 * green 100 give 100 clipped or 178 unclipped.
 */
public class BarrelHilighterFilter
	implements PixelFilter, ParameterizedFilter
{
	private final BooleanFilterParam clipNegativesParam =
			new BooleanFilterParam( "Clip Negatives", true );
	private final IntFilterParam     thresholdParam =
			new IntFilterParam( "Threshold", -255, 255, 0 );
	private final FilterParam[]      params = new FilterParam[] {
		clipNegativesParam, thresholdParam };
		
	
	public int filter( int pixel )
	{
		int gray = Pixels.getRed( pixel ) - Pixels.getGreen( pixel ); 
		if ( gray < thresholdParam.getValue() )  gray = -255;
		if ( clipNegativesParam.getValue() )  gray = (gray < 0) ? 0 : gray;
		else  gray = 128 + (gray / 2);
		
		return Pixels.packPixel( Pixels.getAlpha( pixel ), gray, gray, gray );
	}
	
	
	public String toString() {
		return "Barrel Hilighter [Orange = Red-Green]";
	}
	
	
	public FilterParam[] getParams() {
		return params;
	}
}
