/*
 * Renders a histogram of the input's gray levels into the target image, annotated with statistics
 * of the two classes that an Otsu threshold splits the levels into. The ARGB pixels are converted
 * to gray levels and each level is counted. The counts are turned into probabilities and passed to
 * the Otsu routine, which yields the threshold t*. Levels 0..t* form class C1 and t*+1..255 form
 * class C2; their counts, means and standard deviations are printed as text at the top left. The
 * 256-bin histogram is drawn centered, with a line at t*. The gray, count and probability arrays
 * are kept in fields between calls and passed back to the helpers, which return the arrays to
 * store.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

public class GrayscaleLevelHistogram
  implements PixelBufferToBufferedImageFilter, ParameterizedFilter
{

  //----------------------------------------------------------------- Constants

  private static final boolean THRESHOLD_WITHOUT_FLOATING_POINT = false;

  /**
   * Each level gets one pixel column, so the plot is HISTOGRAM_BIN_WIDTH * HISTOGRAM_WIDTH = 256
   * pixels wide.
   */
  private static final int    HISTOGRAM_BIN_WIDTH  = 1;   // one grayscale level wide

  private static final int    HISTOGRAM_WIDTH      = 256; // # of grayscale levels
  /**
   * Plot height in pixels; with a scale factor of 1 the tallest bin reaches exactly this height.
   */
  private static final int    HISTOGRAM_HEIGHT     = 150;

  private static final Color  BKGND_COLOR               = Color.WHITE;
  /**
   * Fills the whole plot area before the bars are painted, so this color shows above each bar.
   */
  private static final Color  FRGND_COLOR               = new Color( 0x7f, 0x7f, 0xff );
  private static final Color  BORDER_COLOR              = Color.BLACK;
  private static final Color  OPTIMAL_THRESHOLD_COLOR   = Color.RED;
  private static final Color  STATISTICS_COLOR          = Color.BLUE;

  //----------------------------------------------------------- Member Variables

  private final FloatFilterParam binHeightScaleFactorParam =
    new FloatFilterParam( "Bin Height Scale Factor",
                          0.0f,
                          Float.MAX_VALUE,
                          1.0f );

  /**
   * Returned as is by getParams, so a caller changing the scale factor edits the same object that
   * filter reads on each call.
   */
  private final FilterParam[]    params = new FilterParam[]
  {
      binHeightScaleFactorParam,
  };

  // Buffers that are preallocated and reused across filter invocations
  // to avoid GC pressure
  private int[]     levels        = null;
  /**
   * Per-level probability, count divided by the pixel count; this is the Otsu routine's input.
   */
  private double[]  levelPercents = null;
  private int[]     inGrayPixels  = null;

  //---------------------------------------------------------- Public Methods

  @Override
  public void filter( final int width,
                      final int height,
                      final int[] pixels,
                      final BufferedImage source,
                      final BufferedImage target )
  {
    // gather params
    // -------------
    final float scaleFactor = this.binHeightScaleFactorParam.getValue();

    // total pixel count
    // -----------------
    final int nPixels = pixels.length;

    // convert input picture to gray levels  
    // ------------------------------------
    this.inGrayPixels = Pixels.ARGBPixelsToGrayPixels( pixels, this.inGrayPixels );

    // calculate histogram and statistics
    // ----------------------------------
    int maxBandHeight = 0;
    {
      // generate data (histogram)
      // -------------------------
      this.levels =
        Histograms.calculateHistogramOfGrayLevels( this.inGrayPixels, this.levels );

      // find tallest bin
      // ----------------
      for( int i = 0 ; i < HISTOGRAM_WIDTH ; i++ )
      {
        // maxBandHeight ends as the largest count and is the divisor when bars are scaled to the
        // plot height.
        final int height_i = this.levels[i];
        if( height_i > maxBandHeight )
          maxBandHeight = height_i;
      }

      // convert histogram to probability density
      // ----------------------------------------
      this.levelPercents =
        Histograms.calculateProbabilityHistogramWithHistogram( this.levels, nPixels, this.levelPercents );

      // optimal threshold algorithm
      // ---------------------------
      final int optimalThreshold =
        OtsuThresholdingAlgorithm.calculateOptimalThresholdWithProbabilityHistogram
          ( this.levelPercents );

      // generate statistics
      // -------------------
      final int  nSamplesC1     = Histograms.getNumSamples          ( this.levels, 0, optimalThreshold + 1 );
      // Whole percent, truncated: 3 of 7 pixels gives 300 / 7 = 42.
      final int  intensityC1    = nSamplesC1 * 100 / nPixels;
      // C1 spans levels 0 through t* inclusive; the upper bound t* + 1 is exclusive. The mean is
      // truncated to an int, and is 0 for an empty class.
      final int  meanC1         = Histograms.getMean                ( this.levels, 0, optimalThreshold + 1 );
      // The deviation is taken around the truncated integer mean, then truncated to an int for
      // display.
      final int  stdDevC1       = (int)Histograms.getSampleStandardDeviation
                                                                    ( this.levels, nSamplesC1, meanC1, 0, optimalThreshold + 1 );
      // C2 starts one level above t*, so the two classes share no level.
      final int  nSamplesC2     = Histograms.getNumSamples          ( this.levels, optimalThreshold + 1, HISTOGRAM_WIDTH );
      final int  intensityC2    = nSamplesC2 * 100 / nPixels;
      final int  meanC2         = Histograms.getMean                ( this.levels, optimalThreshold + 1, HISTOGRAM_WIDTH );
      final int  stdDevC2       = (int)Histograms.getSampleStandardDeviation
                                                                    ( this.levels, nSamplesC2, meanC2, optimalThreshold + 1, HISTOGRAM_WIDTH );
      // Count in the t* bin itself, which is then ranked among the bins from t* through 255.
      final int  optimalBinWeightOfPeak = this.levels[optimalThreshold];
      // Includes the t* bin as well as C2's bins, so it has 256 - t* entries.
      final int[]  binWeightsC2 = new int[HISTOGRAM_WIDTH - optimalThreshold ];
      {
        int outIndex = 0;
        for( int i = optimalThreshold ; i < HISTOGRAM_WIDTH ; i++ )
          binWeightsC2[outIndex++] = this.levels[i];
      }
      Arrays.sort( binWeightsC2 );
      // On the sorted copy binarySearch returns an index holding the t* count; with tied counts,
      // which tied index is returned is unspecified, so the percentile can land anywhere among
      // them.
      final int index = Arrays.binarySearch( binWeightsC2, optimalBinWeightOfPeak );
      if( index < 0 )
        // should never happen since the t* bin is itself part of the searched array
        throw new IllegalStateException();
      // Example: 56 entries with the t* count found at index 14 gives 14 * 100 / 56 = 25.
      final int optimalBinPercentileWithinC2 = index * 100 / binWeightsC2.length;

      // draw histogram
      // --------------
      {
        // draw bkgnd
        final Graphics2D g = (Graphics2D)target.getGraphics();
        // Clears the whole target, not only the plot, so text and bars from the previous call do
        // not remain.
        g.setColor( BKGND_COLOR );
        g.fillRect( 0, 0, width, height );

        // draw statistics
        final String[] statStrs = new String[]
        {
          "Threshold (t*): " + optimalThreshold + "/255",
          "% in C1: " + intensityC1 + "%",
          "% in C2: " + intensityC2 + "%",
          "Mean C1: " + meanC1,
          "Mean C2: " + meanC2,
          "Stddev C1: " + stdDevC1,
          "Stddev C2: " + stdDevC2,
          "%ile of t* freq within C2* freqs: " + optimalBinPercentileWithinC2,
        };
        final FontMetrics fontMetrics = g.getFontMetrics();
        g.setColor( STATISTICS_COLOR );
        // The first baseline sits one ascent down, so the first line's top touches y = 0; each
        // later line moves down one font height.
        int y = fontMetrics.getAscent();
        final int dy = fontMetrics.getHeight();
        for( int i = 0, n = statStrs.length ; i < n ; i++, y += dy )
          g.drawString( statStrs[i], 0, y );

        // draw histogram in center of image
        {
          // Centers the plot; for a 640 x 480 target its top-left lands at (192, 165). All drawing
          // below uses plot coordinates.
          g.translate( (width - HISTOGRAM_WIDTH) / 2, (height - HISTOGRAM_HEIGHT) / 2 );
          g.setColor( BORDER_COLOR );
          // The border lies one pixel outside the plot on every side, from (-1, -1) to (256, 150).
          g.drawRect( -1, -1, HISTOGRAM_BIN_WIDTH*HISTOGRAM_WIDTH+1, HISTOGRAM_HEIGHT+1 );
          g.setColor( FRGND_COLOR );
          g.fillRect( 0, 0, HISTOGRAM_BIN_WIDTH*HISTOGRAM_WIDTH, HISTOGRAM_HEIGHT );
          // Keeps bars that a scale factor above 1 makes taller than the plot inside the plot
          // area.
          g.setClip( 0, 0, HISTOGRAM_BIN_WIDTH*HISTOGRAM_WIDTH, HISTOGRAM_HEIGHT );
          for( int i = 0, x = 0, h = HISTOGRAM_HEIGHT ; i < HISTOGRAM_WIDTH ; i++, x += HISTOGRAM_BIN_WIDTH )
          {
            // Height is scale * count * 150 / max, truncated; count 40, max 200, scale 1 gives
            // 6000 / 200 = 30, so the bar spans y 120..149 upward from the bottom edge.
            int levelHeightScaled = (int)(scaleFactor * (this.levels[i] * h) / maxBandHeight);
            g.setColor( Pixels.grayToColor( i ) );
            g.fillRect( x, h - levelHeightScaled, HISTOGRAM_BIN_WIDTH, levelHeightScaled );
          }
          g.setColor( OPTIMAL_THRESHOLD_COLOR );
          // Bins are one pixel wide, so the threshold line's x equals t*; it spans rows 0 to 149.
          g.drawLine( optimalThreshold, 0, optimalThreshold, HISTOGRAM_HEIGHT - 1 );
        }
        // Releases the Graphics taken from target; the translate and clip set above lived only on
        // it.
        g.dispose();
      }
    }
  }

  //--------------------------------------------------------- Private Methods

  /**
   * Returns (x * x).
   */
  private static int square( final int x )
  {
    return x * x;
  }

  //--------------------------------------------------------- Public Methods

  @Override
  public String toString()
  {
    return "Grayscale Level Histogram";
  }

  //-----------------------------------------------------------------------

  public FilterParam[] getParams()
  {
    return this.params;
  }

  //-----------------------------------------------------------------------

}
