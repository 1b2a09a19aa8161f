/*
 * Finds orange blobs and records their bounding rectangles. Each call first computes per-pixel
 * orangeness (red minus green), saturation and brightness. It then scans rows from the bottom up,
 * and a row with more orange pixels than the girth threshold starts a candidate. The candidate's
 * side edges are averaged over the rows just above it. Its top is found by climbing until too many
 * consecutive rows lack orange or white pixels. Accepted regions have their saliency values wiped,
 * and the bound list is cleared at each call and optionally drawn.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class BarrelBlobFinder
	implements PixelBufferToBufferedImageFilter, ParameterizedFilter
{
	// Constants.
	private static final Color BARREL_BOUND_COLOR = Color.YELLOW;
	private static final int BARREL_BOUND_THICKNESS = 3;
	private static final Color BARREL_COUNTER_COLOR = Color.YELLOW;
	
	private static final boolean DEBUG_UPPER_EDGE_DETERMINATION = false;
	
	// Parameters.
	private final FloatFilterParam barrelEdgeNoiseToleranceParam =
			new FloatFilterParam( "Barrel Edge - Noise Tolerance", 0.0f, 0.5f, 0.1f );
	/**
	 * A pixel counts as orange when red minus green is at least this value.
	 */
	private final IntFilterParam orangePixelDetectionThresholdParam =
			new IntFilterParam( "Orange Pixels (Red-Green) - Threshold (High)", -255, 255, 30 );
	/**
	 * countWhitePixels treats a pixel as white when its saturation is at most this value and its
	 * brightness at least the next parameter's value.
	 */
	private final IntFilterParam whitePixelSaturationThresholdParam =
			new IntFilterParam( "White Pixel Saturation - Threshold (Low)", 0, 255, 80 );
	private final IntFilterParam whitePixelBrightnessThresholdParam =
			new IntFilterParam( "White Pixel Brightness - Threshold (High)", 0, 255, 40 );
	/**
	 * Number of consecutive rows failing the coverage test that the top-edge climb tolerates
	 * before it stops.
	 */
	private final IntFilterParam maxStripeGapLengthParam =
			new IntFilterParam( "Maximum Stripe Gap Length", 0, Integer.MAX_VALUE, 5 );
	/**
	 * A candidate's bottom row needs strictly more orange pixels than this.
	 */
	private final IntFilterParam numOrangePixelsInBarrelGirthThresholdParam =
			new IntFilterParam( "Minimum Barrel Girth (Width + Noise)", 1, Integer.MAX_VALUE, 40 );
	private final IntFilterParam minBarrelHeightParam =
			new IntFilterParam( "Minimum Barrel Height", 1, Integer.MAX_VALUE, 90 );
	private final FloatFilterParam taperToleranceParam =
			new FloatFilterParam( "Barrel Tapering % - Tolerated Threshold (High)", 0.0f, 1.0f, 0.7f );
	private final IntFilterParam maxHeightOfBarrelCurvatureParam = new IntFilterParam(
			"Maximum Height of Barrel Curvature", 1, Integer.MAX_VALUE, 10 );
	
	private final FilterParam[] params = new FilterParam[] { barrelEdgeNoiseToleranceParam,
		orangePixelDetectionThresholdParam, whitePixelSaturationThresholdParam,
		whitePixelBrightnessThresholdParam, maxStripeGapLengthParam,
		numOrangePixelsInBarrelGirthThresholdParam, minBarrelHeightParam,
		taperToleranceParam, maxHeightOfBarrelCurvatureParam };
		
		// State data.
		private int[] pixelOrangeness = null;
		/**
		 * The saliency arrays are reused across calls and reallocated only when the pixel count
		 * changes.
		 */
		private int[] pixelSaturation = null;
		private int[] pixelBrightness = null;
		
		/**
		 * getBarrelBoundList returns this list by reference, and each filter call clears it, so
		 * callers must read it before the next call.
		 */
		private final List barrelBoundList = new ArrayList();
		
		
		/**
		 * Expects inPixels to hold width*height pixels row-major; rowIndex below starts at
		 * pixelCount - width, the first cell of the last row.
		 */
		public void filter( int width, int height, int[] inPixels, BufferedImage inBufImage, BufferedImage outBufImage )
		{
			// Get parameters.
			float barrelEdgeNoiseTolerance = barrelEdgeNoiseToleranceParam.getValue();
			int orangePixelDetectionThreshold = orangePixelDetectionThresholdParam.getValue();
			int maxStripeGapLength = maxStripeGapLengthParam.getValue();
			int numOrangePixelsInBarrelGirthThreshold = numOrangePixelsInBarrelGirthThresholdParam.getValue();
			int minBarrelHeight = minBarrelHeightParam.getValue();
			float taperTolerance = taperToleranceParam.getValue();
			int maxHeightOfBarrelCurvature = maxHeightOfBarrelCurvatureParam.getValue();
			
			int pixelCount = inPixels.length,
			                 index,
			                 pixel;
			
			// Find barrel-colored blobs.
			barrelBoundList.clear();
			
			// Compute/recompute helpful derived data (only if pixel buffer size changes).
			if ( pixelOrangeness == null || pixelOrangeness.length != pixelCount )
			{
				pixelOrangeness = new int[ pixelCount ];
				pixelSaturation = new int[ pixelCount ];
				pixelBrightness = new int[ pixelCount ];
			}
			// Values are recomputed on every call even when the arrays are reused, because earlier
			// calls overwrote found regions.
			for ( index = 0;  index < pixelCount;  index++ )
			{
				pixel = inPixels[ index ];
				pixelOrangeness[ index ] = Pixels.getRed( pixel ) - Pixels.getGreen( pixel );
				int pixelHSB = Pixels.ARGBToAHSB( pixel );
				pixelSaturation[ index ] = Pixels.getSaturation( pixelHSB );
				pixelBrightness[ index ] = Pixels.getBrightness( pixelHSB );
			}
			
			// Scan rows from bottom to top looking for potential bottoms of barrels.
			int rowIndex = pixelCount - width;
			for ( int rowBottom = height - 1;  rowBottom >= 0;  rowBottom--, rowIndex -= width )
			{
				// Ignore rows that do not contain enough barrel-colored pixels.
				if ( countOrangePixels( rowIndex, width ) <= numOrangePixelsInBarrelGirthThreshold )  continue;
				
				// LEFT & RIGHT BARREL EDGE DETERMINATION:
				int leftSum = 0,
					rightSum = 0,
					leftEdge,
					rightEdge;
				
				// Look for left/right barrel edges in smallest upper trapezoid.
				int scanLength = Math.min( maxHeightOfBarrelCurvature, rowBottom + 1 ),
					scanTop = rowBottom - scanLength;
				// scanLength is capped at rowBottom+1 so the rows scanned never go above row 0;
				// scanTop is exclusive.
				int scanRowIndex = rowIndex;
				for ( int currentRow = rowBottom;  currentRow > scanTop;  currentRow--, scanRowIndex -= width )
				{
					int rowOrangePixelCount = countOrangePixels( scanRowIndex, width );
					
					// Set row edges to default values.
					int leftRowEdge = 0;
					int rightRowEdge = width - 1;
					
					// Determine left and right edges of row allowing for the tolerated
					// amount of noise pixels.
					int leftPixelCount = (int) ( (rowOrangePixelCount - 1) * barrelEdgeNoiseTolerance );
					// Edges sit at the leftPixelCount-th and rightPixelCount-th orange pixel,
					// skipping tolerated noise. With 41 orange pixels and tolerance 0.1, they are
					// the 4th and 36th. A count of 0 never matches because the tally starts at 1,
					// so a row with no orange pixels keeps the defaults 0 and width-1.
					int rightPixelCount = (rowOrangePixelCount - 1) - leftPixelCount;
					int rowOrangePixelsFound = 0;
					int pixelIndex = scanRowIndex;
					for ( int x = 0;  x < width;  x++, pixelIndex++ )
					{
						if ( pixelOrangeness[ pixelIndex ] >= orangePixelDetectionThreshold )
						{
							rowOrangePixelsFound++;
							if ( rowOrangePixelsFound == leftPixelCount )  leftRowEdge = x;
							if ( rowOrangePixelsFound == rightPixelCount )  rightRowEdge = x;
						}
					}
					
					// Accumulate barrel side edge data.
					leftSum += leftRowEdge;
					rightSum += rightRowEdge;
				}
				
				// Compute average barrel side edges for the whole upper trapezoid.
				leftEdge = leftSum / scanLength;
				// Integer averages over scanLength rows, so one noisy row moves an edge only by
				// its share.
				rightEdge = rightSum / scanLength;
				
				// TOP BARREL EDGE DETERMINATION:
				int barrelWidth = (rightEdge - leftEdge) + 1, 
					barrelTaperThreshold = (int) ( barrelWidth * taperTolerance ),
					rowTop = rowBottom;
				
				// Scan column segment from bottom upwards in order to determine the top edge.
				int currentRow = rowBottom,
					currentRowIndex = rowIndex + leftEdge,
					gapLength = 0;
				
				// The climb starts at rowBottom itself. It ends after maxStripeGapLength+1
				// consecutive rows fall short, or past row 0, and rowTop is the highest row that
				// passed. With width 60 and tolerance 0.5, a row needs 30 orange or white pixels
				// between the edges.
				while ( currentRow >= 0  &&  gapLength <= maxStripeGapLength )
				{
					int numOrangePixels = countOrangePixels( currentRowIndex, barrelWidth ),
						numWhitePixels = countWhitePixels( currentRowIndex, barrelWidth ),
						numColorfulPixels = numOrangePixels + numWhitePixels;
					// Orange and white counts are added, so rows of white pixels between the edges
					// keep the climb going instead of opening a gap.
					if ( numColorfulPixels < barrelTaperThreshold )  gapLength++;
						else
							{
								gapLength = 0;
								rowTop = currentRow;
							}
					
					currentRow--;
					currentRowIndex -= width;
				}
				
				// Ignore this potential barrel bound if the height is too small.
				int barrelHeight = (rowBottom - rowTop) + 1;
				// A candidate whose bottom row fails the coverage test keeps rowTop at rowBottom,
				// giving height 1, and is dropped unless the minimum is 1.
				if ( barrelHeight < minBarrelHeight )  continue;
				
				// Clear found barrel's color saliency data so it is not detected again.
				int y = rowTop,
					clearRowIndex = rowTop * width + leftEdge;
				// Wiping stops rows above rowBottom inside this region from passing the girth test
				// again and yielding overlapping bounds; under the default thresholds the cleared
				// cells are neither orange nor white.
				for ( ;  y <= rowBottom;  y++, clearRowIndex += width )
				{
					int x = leftEdge,
					    clearIndex = clearRowIndex;
					for ( ;  x <= rightEdge;  x++, clearIndex++ )
					{
						pixelOrangeness[ clearIndex ] = -255;
						pixelSaturation[ clearIndex ] = 255;
						pixelBrightness[ clearIndex ] = 0;
					}
				}
				
				// Record this barrel's bounding rectangle.
				Rectangle newBarrelBound = new Rectangle( leftEdge, rowTop, barrelWidth, barrelHeight );
				// Width and height are inclusive spans, leftEdge..rightEdge and rowTop..rowBottom.
				barrelBoundList.add( newBarrelBound );
			}
			int barrelBoundCount = barrelBoundList.size();
			
			// Optionally draw the barrel boundaries in the outBufferedImage.
			if ( outBufImage != null )
			{
				// With a null output image, as BarrelBlobDeleter passes, all drawing is skipped
				// but the bounds are still recorded.
				Graphics gr = outBufImage.getGraphics();	
				gr.drawImage( inBufImage, 0, 0, null );
				
				// Draw boundaries.
				gr.setColor( BARREL_BOUND_COLOR );
				for ( int barrelIndex = 0;
				barrelIndex < barrelBoundCount;  barrelIndex++ )
				{
					Rectangle barrelBound = (Rectangle) barrelBoundList.get( barrelIndex );
					int x = barrelBound.x,
						y = barrelBound.y,
						boundWidth = barrelBound.width,
						boundHeight = barrelBound.height;
					// Draws BARREL_BOUND_THICKNESS + 1 nested outlines, each inset one pixel per
					// side. Size - 1 makes drawRect cover exactly boundWidth by boundHeight, so a
					// 50x100 bound gives 50x100, 48x98, 46x96 and 44x94.
					for ( int lineNo = BARREL_BOUND_THICKNESS;  lineNo >= 0;  lineNo--,
					x++, y++, boundWidth -= 2, boundHeight -= 2 )
					{
						gr.drawRect( x, y, boundWidth-1, boundHeight-1 );
					}
				}
				
				// Draw barrel count.
				gr.setColor( BARREL_COUNTER_COLOR );
				// The count's baseline sits on the bottom row at the left edge.
				gr.drawString( String.valueOf( barrelBoundCount ), 0, height-1 );
				gr.dispose();
			}
		}
		
		
		/**
		 * Counts orange cells among width consecutive buffer cells from rowIndex; callers pass
		 * either the image width or a barrel width starting at its left edge.
		 */
		private int countOrangePixels( int rowIndex, int width )
		{
			int orangePixelDetectionThreshold = orangePixelDetectionThresholdParam.getValue();
			int orangeCount = 0,
			                  orange;
			for ( int index = rowIndex, x = width;  x > 0;  x-- )
			{
				orange = pixelOrangeness[ index++ ];
				if ( orange >= orangePixelDetectionThreshold )   orangeCount++;
			}
			return orangeCount;
		}
		
		
		/**
		 * White needs saturation at most and brightness at least the thresholds, both inclusive,
		 * over width cells from rowIndex.
		 */
		private int countWhitePixels( int rowIndex, int width )
		{
			int minSaturation = whitePixelSaturationThresholdParam.getValue(),
			    minBrightness = whitePixelBrightnessThresholdParam.getValue();
			int whiteCount =    0,
			                    saturation,
			                    brightness;
			for ( int index = rowIndex, x = width;  x > 0;  x-- )
			{
				saturation = pixelSaturation[ index ];
				brightness = pixelBrightness[ index ];
				if ( saturation <= minSaturation  &&  brightness >= minBrightness )  whiteCount++;
				index++;
			}
			return whiteCount;
		}
		
		
		public String toString() {
			return "Barrel Blob Finder";
		}
		
		
		public FilterParam[] getParams() {
			return params;
		}
		
		
		/**
		 * Returns the live list, not a copy; its rectangles are replaced on the next filter call.
		 */
		public List getBarrelBoundList() {
			return barrelBoundList;
		}
}
