/**
 * Builds an accumulator over lines and shows it in place of the image. For each slope denominator
 * from -width to width and each intercept from -height+1 to 2*height-1, it sums the gray levels on
 * that digital line. The stepping is the same as LineGenerator's Y-axis mode. The plane is scaled
 * so its largest sum becomes 255 and is written back into the input buffer, with slope along x and
 * intercept along y. getSumOfGraysAlongLine reads the size and gray fields, so it relies on filter
 * having set them first.
 */
public class LinearHoughTransform
  implements PixelBufferFilter
{

  //---------------------------------------------------------------- Constants

  private static final boolean AXIS = false;

  //----------------------------------------------------------- Member Variables

  // state variables
  private         int     width       = -1;
  private         int     height      = -1;

  private         int[]   inGrayPixels= null;

  // memory buffers, indexed as [slope][intercept]
  private         int[][] xPlaneSums  = null;
  private         int[][] yPlaneSums  = null;

  //----------------------------------------------------------- Public Methods

  @Override
  public void filter( final int         width,
                      final int         height,
                      final int[]       pixels )
  {
    // initialize buffers
    // ------------------
    if( width  != this.width ||
        height != this.height )
    {
      this.width  = width;
      this.height = height;
      // One row per slopeInv in -width..width, each with 3*height entries, of which the 3*height -
      // 1 intercepts are filled; 100 x 50 gives 201 rows of 150.
      this.yPlaneSums = new int[width*2+1][height*3];
    }

    // convert pixels to grays
    // -----------------------
    this.inGrayPixels = Pixels.ARGBPixelsToGrayPixels( pixels, this.inGrayPixels );

    // construct Y plane from input image
    // ----------------------------------

    // profiling
    long time = System.currentTimeMillis();

    // AXIS is false, so only the Y-axis branch of the sum is used. Slope 0 always sums to 0.
    for( int slopeInv = -width, slopeIndex = 0 ; slopeInv <= width ; slopeInv++, slopeIndex++ )
    {
      final int[] yPlaneRow = this.yPlaneSums[slopeIndex];
      for( int intercept = -height+1, interceptIndex = 0 ; intercept < height*2 ; intercept++, interceptIndex++ )
        yPlaneRow[interceptIndex] = getSumOfGraysAlongLine( AXIS, slopeInv, intercept );
    }

    // Elapsed milliseconds for building the plane are printed to standard output on every call.
    time = System.currentTimeMillis() - time;
    System.out.println( "PROF: " + time );

    // scale plane values to [0,255]
    // find max value
    int max = 0;
    for( int slopeInv = -width, slopeIndex = 0 ; slopeInv <= width ; slopeInv++, slopeIndex++ )
    {
      final int[] yPlaneRow = this.yPlaneSums[slopeIndex];
      for( int intercept=-height+1, interceptIndex = 0 ; intercept < height*2 ; intercept++, interceptIndex++ )
      {
        final int val = yPlaneRow[interceptIndex];
        if( val > max )
          max = val;
      }
    }

    // scale down (an all-zero plane stays as is)
    if( max > 0 )
    {
      for( int slopeInv = -width, slopeIndex = 0 ; slopeInv <= width ; slopeInv++, slopeIndex++ )
      {
        final int[] yPlaneRow = this.yPlaneSums[slopeIndex];
        // Example: with a max of 2000, a sum of 1000 becomes 1000 * 255 / 2000 = 127.
        for( int intercept = -height+1, interceptIndex = 0 ; intercept < height*2 ; intercept++, interceptIndex++ )
          yPlaneRow[interceptIndex] = yPlaneRow[interceptIndex] * 255 / max;
      }
    }

    // display data in output image
    for( int outX = 0, slopeIndex = 0, columnOffset = 0 ; outX < width ; outX++, slopeIndex += 2, columnOffset += 1 )
    {
      // Output column outX shows every second slope row and output row outY every third
      // intercept column, so the whole plane fits in width x height.
      final int[] yPlaneRow = this.yPlaneSums[slopeIndex];
      for( int outY = 0, interceptIndex = 0, outOffset = columnOffset ; outY < height ; outY++, interceptIndex += 3, outOffset += width )
        pixels[outOffset] = Pixels.grayToARGB( yPlaneRow[interceptIndex] );
    }
  }

  //----------------------------------------------------------- Public Methods

  public int getSumOfGraysAlongLine( final boolean axis,
                                     final int     slopeInv,
                                     final int     intercept )
  {
    // Returns 0 when the line never touches the image.
    int sum = 0;

    // sum grays along line
    // --------------------
    if( !axis ) // Y axis
    {
      // A positive slope descends from row intercept at x 0, so an intercept at or below the
      // bottom row misses the image.
      if( slopeInv > 0 )
      {
        // start at the first point of the line that lies inside the image
        if( intercept >= this.height )
          return 0;
        int x, y;
        if( intercept >= 0 )
        {
          x = 0;
          y = intercept;
        }
        else
        {
          // The line reaches row 0 only after -intercept rows of slopeInv pixels; intercept -4
          // with slopeInv 3 starts at (12, 0), and an x past the right edge adds nothing.
          x = (0 - intercept) * slopeInv;
          y = 0;
        }
        for( int offset = y * this.width + x ;
                 y < this.height && x < this.width ;
                 y++, offset += this.width )
        {
          for( int k = slopeInv ; k > 0 && x < this.width ; k--, x++, offset++ )
            sum += this.inGrayPixels[offset];
        }
      }
      else if( slopeInv < 0 )
      {
        final int slope = -slopeInv;

        // A negative slope climbs from row intercept, so a negative intercept lies above the
        // image.
        if( intercept < 0 )
          return 0;
        int x, y;
        if( intercept <  this.height )
        {
          x = 0;
          y = intercept;
        }
        else
        {
          // The line enters at the bottom row after intercept - height + 1 climbs; height 50,
          // intercept 60 and slope 2 start at (22, 49).
          x = (intercept-this.height+1) * slope;
          y = this.height - 1;
        }
        for( int offset = y * this.width + x ;
                 y >= 0 && x < this.width ;
                 y--, offset -= this.width )
        {
          for( int k = slope ; k > 0 && x < this.width ; k--, x++, offset++ )
            sum += this.inGrayPixels[offset];
        }
      }
    }
    else // X axis
    {
      // Mirrors LineGenerator's X mode: columns outside the image are skipped while y and offset
      // still advance.
      if( slopeInv > 0 )
      {
        for( int y = 0, x = intercept, offset = y * this.width + x, len = slopeInv * this.width ;
                 x < this.width && y < this.height ;
                 x++, offset++ )
        {
          if( x <0 )
          {
            y += slopeInv;
            offset += len;
            continue;
          }
          for( int k = slopeInv ; k > 0 && y < this.height ; k--, y++, offset += this.width )
            sum += this.inGrayPixels[offset];
        }
      }
      else if( slopeInv < 0 )
      {
        final int slope = -slopeInv;

        for( int y = 0, x = intercept, offset = y * this.width + x, len = slope * this.width ;
                 x >= 0 && y < this.height ;
                 x--, offset-- )
        {
          if( x >= this.width )
          {
            y += slope;
            offset += len;
            continue;
          }

          for( int k = slope ; k > 0 && y < this.height ; k--, y++, offset += this.width )
            sum += this.inGrayPixels[offset];
        }
      }
    }

    // return sum
    return sum;
  }

  //--------------------------------------------------------- Public Methods

  @Override
  public String toString()
  {
    return "Linear Hough Transform #1";
  }

  //-----------------------------------------------------------------------

}
