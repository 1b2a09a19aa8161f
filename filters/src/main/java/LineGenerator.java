/**
 * Clears the buffer to black and draws a white digital line given by an axis choice, an integer
 * slope denominator and an intercept. In Y-axis mode the line starts at row intercept in column 0.
 * Each row it crosses holds slopeInv consecutive pixels, stepping down for positive values and up
 * for negative ones. X-axis mode swaps the roles of x and y, starting at column intercept in row
 * 0. A denominator of 0 leaves the image blank.
 */
public class LineGenerator
  implements PixelBufferFilter, ParameterizedFilter
{

  //----------------------------------------------------------- Member Variables

  private final BooleanFilterParam axisParam =
    new BooleanFilterParam( "Axis (on=X, off=Y)",
                            false );

  private final IntFilterParam slopeDenomParam =
    new IntFilterParam( "Slope Denominator (1/x)",
                        Integer.MIN_VALUE,
                        Integer.MAX_VALUE,
                        1 );

  private final IntFilterParam interceptParam =
    new IntFilterParam( "X/Y Intercept",
                        Integer.MIN_VALUE,
                        Integer.MAX_VALUE,
                        50 );

  private final FilterParam[]   params = new FilterParam[]
  {
    this.axisParam,
    this.slopeDenomParam,
    this.interceptParam,
  };

  private static final int BKGND_PIXEL = Pixels.BLACK_ARGB_PIXEL;
  private static final int LINE_PIXEL  = Pixels.WHITE_ARGB_PIXEL;

  //----------------------------------------------------------- Public Methods

  @Override
  public void filter( final int         width,
                      final int         height,
                      final int[]       pixels )
  {
    // gather params
    final boolean axis     = this.axisParam.getValue();
    final int     slopeInv = this.slopeDenomParam.getValue();
    final int     intercept= this.interceptParam.getValue();

    // initialize state variables
    // --------------------------
    final int nPixels = pixels.length;
  
    // reset target image to a background color
    // ----------------------------------------  
    for( int i = 0 ; i < nPixels ; i++ )
      pixels[i] = BKGND_PIXEL;

    // draw line along axis
    // --------------------
    if( !axis ) // Y axis
    {
      // With slopeInv 3 and intercept 50, row 50 gets x 0..2 and row 51 gets x 3..5, continuing
      // until the bottom or right edge.
      if( slopeInv > 0 )
      {
        for( int x = 0, y = intercept, offset = y * width + x ;
                 y < height && x < width ;
                 y++, offset += width )
        {
          // Rows above the image are skipped, but x and offset still advance by slopeInv, so the
          // line enters at the column it would have reached.
          if( y < 0 )
          {
            x+= slopeInv;
            offset += slopeInv;
            continue;
          }
          for( int k = slopeInv ; k > 0 && x < width ; k--, x++, offset++ )
            pixels[offset] = LINE_PIXEL;
        }
      }
      else if( slopeInv < 0 )
      {
        // The walk climbs one row per slope pixels and ends at the top edge; rows at or below the
        // bottom are skipped in the same way.
        for( int slope = -slopeInv, x = 0, y = intercept, offset = y * width + x ;
                 y >= 0 && x < width ;
                 y--, offset -= width )
        {
          if( y >= height )
          {
            x += slope;
            offset += slope;
            continue;
          }
          for( int k = slope ; k > 0 && x < width ; k--, x++, offset++ )
            pixels[offset] = LINE_PIXEL;
        }
      }
    }
    else // X axis
    {
      if( slopeInv > 0 )
      {
        // len is slopeInv rows of offset, used to move offset down while columns left of the image
        // are skipped.
        for( int y = 0, x = intercept, offset = y * width + x, len = slopeInv * width ;
                 x < width && y < height ;
                 x++, offset++ )
        {
          if( x < 0 )
          {
            y += slopeInv;
            offset += len;
            continue;
          }
          // Each column gets a vertical run of slopeInv pixels, continuing from the y where the
          // previous column's run ended.
          for( int k = slopeInv ; k > 0 && y < height ; k--, y++, offset += width )
            pixels[offset] = LINE_PIXEL;
        }
      }
      else if( slopeInv < 0 )
      {
        // x decreases per column while y still increases, so the line runs down and to the left;
        // columns past the right edge are skipped.
        for( int slope = -slopeInv, y = 0, x = intercept, offset = y * width + x, len = slope * width ;
                 x >= 0 && y < height ;
                 x--, offset-- )
        {
          if( x >= width )
          {
            y += slope;
            offset += len;
            continue;
          }
          for( int k = slope ; k > 0 && y < height ; k--, y++, offset += width )
            pixels[offset] = LINE_PIXEL;
        }
      }
    }
  }

  

  //--------------------------------------------------------- Public Methods

  @Override
  public String toString()
  {
    return "Line Generator #1";
  }

  //-----------------------------------------------------------------------

  public FilterParam[] getParams()
  {
    return this.params;
  }

  //-----------------------------------------------------------------------

}
