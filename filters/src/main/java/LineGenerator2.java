/**
 * Draws a white line on black in normal form: the line lies at distance r from the image center
 * along angle theta in degrees and runs perpendicular to that direction. Sine and cosine for whole
 * degrees 0..359 are built once into static tables that all instances share. The center and
 * half-diagonal are recomputed only when the image size changes. Points are sampled at unit steps
 * t along the line, and those inside the image are set.
 */
public class LineGenerator2
  implements PixelBufferFilter, ParameterizedFilter
{

  //----------------------------------------------------------- Member Variables

  private final IntFilterParam rParam =
    new IntFilterParam( "R",
                        Integer.MIN_VALUE,
                        Integer.MAX_VALUE,
                        0 );

  /**
   * The 0..179 range keeps theta + 90, the line's direction, below 270 and inside the 360-entry
   * tables.
   */
  private final IntFilterParam thetaDegParam =
    new IntFilterParam( "Theta",
                        0,
                        179,
                        30 );

  private final FilterParam[]   params = new FilterParam[]
  {
    this.rParam,
    this.thetaDegParam,
  };

  private static final int BKGND_PIXEL = Pixels.BLACK_ARGB_PIXEL;
  private static final int LINE_PIXEL  = Pixels.WHITE_ARGB_PIXEL;

  // Trig lookup tables (built once) and geometry cached per image size
  private static double[] sinTable = null;
  private static double[] cosTable = null;
  private int lastWidth     = -1;
  private int lastHeight    = -1;
  private int originX       = -1;
  private int originY       = -1;
  private int maxLineLen    = -1;

  //----------------------------------------------------------- Public Methods

  @Override
  public void filter( final int         width,
                      final int         height,
                      final int[]       pixels )
  {
    // gather params
    // -------------
    final int theta = this.thetaDegParam.getValue();
    final int r     = this.rParam.getValue();
    final int nPixels = pixels.length;

    // initialize statics
    // ------------------
    if( sinTable == null )
    {
      sinTable = new double[360];
      cosTable = new double[360];
      for( int i = 0 ; i < 360 ; i++ )
      {
        final double rad = i*Math.PI/180d;
        // StrictMath gives the same values on every platform.
        sinTable[i] = StrictMath.sin( rad );
        cosTable[i] = StrictMath.cos( rad );
      }
    }

    // recalculate if input image size changes
    // ---------------------------------------
    if( width != this.lastWidth || height != this.lastHeight )
    {
      this.originX = width  / 2;
      this.originY = height / 2;
      // Half the diagonal, rounded up, plus one, so t reaches every corner from the center; for
      // 640 x 480 the diagonal is 800, giving 801 / 2 + 1 = 401.
      this.maxLineLen = ((int)StrictMath.sqrt(width*width + height*height)+1) / 2 + 1;
      this.lastWidth  = width;
      this.lastHeight = height;
    }

    // reset target image to a background color
    // ----------------------------------------  
    for( int i = 0 ; i < nPixels ; i++ )
      pixels[i] = BKGND_PIXEL;

    // draw line perpendicular to the (r, theta) vector
    // ------------------------------------------------
    final int normal = theta + 90;
    final double rX = r * cosTable[theta];
    final double rY = r * sinTable[theta];
    for( int t = -this.maxLineLen ; t <= this.maxLineLen ; t++ )
    {
      final double dX = t * cosTable[normal];
      final double dY = t * sinTable[normal];

      // The casts truncate toward zero, so neighbouring t values may land on the same pixel.
      final int x = this.originX + (int)(rX + dX);
      final int y = this.originY + (int)(rY + dY);
      // Points outside the image are dropped here rather than clipped beforehand, so the loop
      // always runs 2 * maxLineLen + 1 times.
      if( x >= 0 && x < width && y >= 0 && y < height )
        pixels[y * width + x] = LINE_PIXEL;
    }
  }

  

  //--------------------------------------------------------- Public Methods

  @Override
  public String toString()
  {
    return "Line Generator #2";
  }

  //-----------------------------------------------------------------------

  public FilterParam[] getParams()
  {
    return this.params;
  }

  //-----------------------------------------------------------------------

}
