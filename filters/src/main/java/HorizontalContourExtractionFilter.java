/**
 * Finds horizontal intensity changes by replacing each pixel with the difference between the
 * average of the radius pixels to its right and the radius pixels to its left. This is done per
 * color channel, and opaque results go to a separate output buffer. Pixels closer than radius to
 * the left or right edge have no full window and get a fixed pad color. In directional mode the
 * signed difference is halved and offset to 128; otherwise its absolute value is kept.
 */
public class HorizontalContourExtractionFilter
  implements PixelBufferFilter2, ParameterizedFilter
{

  //----------------------------------------------------------- Member Variables

  private final IntFilterParam stippleRadiusParam =
    new IntFilterParam( "Stipple Radius",
                        1,
                        Integer.MAX_VALUE,
                        5 );

  private final BooleanFilterParam directionalParam =
    new BooleanFilterParam( "Directional",
                            false );
 
  private final FilterParam[]    params = new FilterParam[]
  {
    this.stippleRadiusParam,
    this.directionalParam,
  };

  //------------------------------------------------------------ Constructors
 
  public HorizontalContourExtractionFilter()
  {
    // Radius 5, non-directional, matching the parameter defaults.
    this( 5, false );
  }

  public HorizontalContourExtractionFilter
    ( final int radius,
      final boolean directional )
  {
    this.stippleRadiusParam.setValue( radius );
    this.directionalParam.setValue( directional );
  }

  //----------------------------------------------------------- Public Methods

  @Override
  public void filter
    ( final int width,
      final int height,
      final int[] inPixels,
      final int[] outPixels )
  {
    // gather params
    final int     radius = this.stippleRadiusParam.getValue();
    final boolean dir    = this.directionalParam.getValue();

    // pixels closer than radius to the left/right edge are padded instead of processed
    int offset = 0;
    // When width is at most 2 * radius, the max makes the span empty and the whole row is padding;
    // width 8 and radius 5 give first 5, end max(5, 3) = 5.
    final int firstProcessedX = Math.min( radius, width );
    final int endProcessedX   = Math.max( firstProcessedX, width - radius );
    for( int y = 0 ; y < height ; y++ )
    {
      // pad before first pixel that can be processed
      for( int x = 0 ; x < firstProcessedX ; x++, offset++ )
        outPixels [offset] = dir ? Pixels.packPixel( 255, 128, 128, 128 )
                                 : Pixels.packPixel( 255, 0, 0, 0 );

      // process middle pixels
      for( int x = firstProcessedX ; x < endProcessedX ; x++, offset++ )
      {
        // find sum of values on either side of actively processed pixel
        int leftSumR     = 0, leftSumG     = 0, leftSumB     = 0;
        // Starts just left of the pixel and walks radius pixels back; x >= radius keeps every kk
        // inside the same row.
        for( int k = radius, kk = offset - 1 ; k > 0 ; k--, kk-- )
        {
          final int leftPixel = inPixels[kk];
          leftSumR += Pixels.getRed  (leftPixel);
          leftSumG += Pixels.getGreen(leftPixel);
          leftSumB += Pixels.getBlue (leftPixel);
        }
        int rightSumR    = 0, rightSumG    = 0, rightSumB    = 0;
        // Walks radius pixels right; x < width - radius keeps every kk inside the same row.
        for( int k = radius, kk = offset + 1 ; k > 0 ; k--, kk++ )
        {
          final int rightPixel = inPixels[kk];
          rightSumR += Pixels.getRed  (rightPixel);
          rightSumG += Pixels.getGreen(rightPixel);
          rightSumB += Pixels.getBlue (rightPixel);
        }

        // difference of the averages on either side
        final int differenceR = (rightSumR - leftSumR) / radius;
        final int differenceG = (rightSumG - leftSumG) / radius;
        final int differenceB = (rightSumB - leftSumB) / radius;

        // construct pixel (absolute or signed&offset)
        final int r, g, b;
        if( dir )
        {
          // Example: a difference of 80 stores 128 + 40 = 168, and -80 stores 88; Java division
          // truncates toward zero, so -3 / 2 adds -1.
          r = 128 + (differenceR / 2);
          g = 128 + (differenceG / 2);
          b = 128 + (differenceB / 2);
        }
        else
        {
          // Rising and falling edges look the same here because only the size of the change is
          // kept.
          r = Math.abs( differenceR );
          g = Math.abs( differenceG );
          b = Math.abs( differenceB );
        }

        // set pixel
        outPixels[offset] = Pixels.packPixel( 255, r, g, b );
      }

      // pad post last pixel that can be processed
      for( int x = endProcessedX ; x < width ; x++, offset++ )
        outPixels [offset] = dir ? Pixels.packPixel( 255, 128, 128, 128 )
                                 : Pixels.packPixel( 255, 0, 0, 0 );
    }
  }
  
  //--------------------------------------------------------- Public Methods

  @Override
  public String toString()
  {
    return "Contour Extraction (Horizontal)";
  }

  //-----------------------------------------------------------------------

  public FilterParam[] getParams()
  {
    return this.params;
  }

  //-----------------------------------------------------------------------

}
