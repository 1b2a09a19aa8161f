/**
 * Estimates colour change along the antidiagonal. For each interior pixel it sums stippleRadius
 * pixels stepping up-right and stippleRadius pixels stepping down-left, and writes their
 * per-channel difference divided by the radius. One running index fills the output in row-major
 * order: first the top band, then for each middle row a left margin, the interior and a right
 * margin, then the bottom band. Margins of stippleRadius pixels get the colour a zero difference
 * would give, mid gray in directional mode and black otherwise.
 */
public class AntidiagonalContourExtractionFilter
	implements PixelBufferFilter2, ParameterizedFilter
{
	/**
	 * The declared range starts at 1; the value sets both how many pixels each walk sums and how
	 * wide the blank margins are.
	 */
	private final IntFilterParam    stippleRadiusParam = new IntFilterParam( "Stipple Radius", 1, Integer.MAX_VALUE, 5 );
	private final BooleanFilterParam directionalParam  = new BooleanFilterParam( "Directional", false );
	private final FilterParam[]     params             = { stippleRadiusParam, directionalParam };
	
	
	public AntidiagonalContourExtractionFilter() {
		this( 5, false );
	}
	
	
	public AntidiagonalContourExtractionFilter( int stippleRadius, boolean directional )
	{
		stippleRadiusParam.setValue( stippleRadius );
		directionalParam.setValue( directional );
	}
	
	
	/**
	 * Both arrays are expected to hold width*height pixels in row-major order.
	 */
	public void filter( int width, int height, int[] pixels, int[] outPixels )
	{
		int stippleRadius  = stippleRadiusParam.getValue();
		boolean directional = directionalParam.getValue();
		
		int columnIndex, index, rowIndex, upperR, upperG, upperB, lowerR, lowerG, lowerB, tmpIndex,
		    count, inPixel, outPixel, red, green, blue;
		
		index = 0;
		
		// Scan top rows.
		for ( rowIndex = 0;  rowIndex < Math.min( stippleRadius, height );  rowIndex++ )
		{
			for ( columnIndex = 0;  columnIndex < width;  columnIndex++, index++ ) {
				if ( directional )
					outPixels[ index ] = Pixels.packPixel( 255, 128, 128, 128 );
					else
						outPixels[ index ] = Pixels.packPixel( 255, 0, 0, 0 );
			}
		}
		
		// If width is under twice the radius, stopColumnIndex drops below startColumnIndex, the
		// interior loop is skipped and the right-margin loop fills the row.
		int startColumnIndex = Math.min( stippleRadius, width );
		int stopColumnIndex = width - stippleRadius;
		
		// Scan middle rows.
		for ( ;  rowIndex < height - stippleRadius;  rowIndex++ )
		{
			// Scan edge.
			for ( columnIndex = 0;  columnIndex < startColumnIndex;  columnIndex++, index++ ) {
				if ( directional )
					outPixels[ index ] = Pixels.packPixel( 255, 128, 128, 128 );
					else
						outPixels[ index ] = Pixels.packPixel( 255, 0, 0, 0 );
			}
			
			// Scan interior.
			for ( ;  columnIndex < stopColumnIndex;  columnIndex++, index++ )
			{
				// Sum pixels up and to the right.
				upperR = upperG = upperB = 0;
				// Subtracting width-1 moves one row up and one column right; an interior pixel is
				// at least stippleRadius from every edge, so the walk stays inside the buffer and
				// never wraps to another row.
				tmpIndex = index - ( width - 1 );
				for ( count = stippleRadius;  count > 0;  count-- )
				{
					inPixel = pixels[ tmpIndex ];  
					upperR = upperR + Pixels.getRed( inPixel );
					upperG = upperG + Pixels.getGreen( inPixel );
					upperB = upperB + Pixels.getBlue( inPixel );
					
					tmpIndex = tmpIndex - ( width - 1 );
				}
				
				// Sum pixels down and to the left.
				lowerR = lowerG = lowerB = 0;
				tmpIndex = index + ( width - 1 );  
				for ( count = stippleRadius;  count > 0;  count-- )
				{
					inPixel = pixels[ tmpIndex ];
					lowerR = lowerR + Pixels.getRed( inPixel );
					lowerG = lowerG + Pixels.getGreen( inPixel );
					lowerB = lowerB + Pixels.getBlue( inPixel );
					
					tmpIndex = tmpIndex + ( width - 1 );
				}
				
				// Construct output pixel.
				red   = ( lowerR - upperR ) / stippleRadius;
				green = ( lowerG - upperG ) / stippleRadius;
				blue  = ( lowerB - upperB ) / stippleRadius;
				// Differences lie in -255..255; directional mode halves them around 128 (range
				// 1..255) to keep the sign, the other keeps only the magnitude. With radius 5,
				// lower red sum 1000 and upper 250, red is 150, giving 203 or 150.
				if ( directional )
				{
					red   = 128 + ( red / 2 );
					green = 128 + ( green / 2 );
					blue  = 128 + ( blue / 2 );
				}
				else
				{
					red   = Math.abs( red );
					green = Math.abs( green );
					blue  = Math.abs( blue );
				}
				outPixel = Pixels.packPixel( 255, red, green, blue );
				outPixels[ index ] = outPixel;
			}
			
			// Scan edge.
			for ( ;  columnIndex < width;  columnIndex++, index++ ) {
				if ( directional )
					outPixels[ index ] = Pixels.packPixel( 255, 128, 128, 128 );
					else
						outPixels[ index ] = Pixels.packPixel( 255, 0, 0, 0 );
			}
		}
		
		// Scan bottom rows.
		for ( ;  rowIndex < height;  rowIndex++ )
		{
			for ( columnIndex = 0;  columnIndex < width;  columnIndex++, index++ ) {
				if ( directional )
					outPixels[ index ] = Pixels.packPixel( 255, 128, 128, 128 );
					else
						outPixels[ index ] = Pixels.packPixel( 255, 0, 0, 0 );
			}
		}
	}
	
	
	public String toString() {
		return "Contour Extraction (Antidiagonal)";
	}
	
	
	public FilterParam[] getParams() {
		return params;
	}
}
