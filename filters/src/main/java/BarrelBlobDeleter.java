/*
 * Hides detected barrels. It runs the finder on the input to get bounding rectangles, copies the
 * input to the output, then paints each rectangle with the mean colour of the whole input. The
 * finder gets a null output image, so it only fills its bound list. That list is read straight
 * after the call, before a later call could clear it.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

public class BarrelBlobDeleter
	implements PixelBufferToBufferedImageFilter, ParameterizedFilter
{
	private BarrelBlobFinder barrelFinder;
	
	
	public BarrelBlobDeleter() {
		this( new BarrelBlobFinder() );
	}
	
	
	public BarrelBlobDeleter( BarrelBlobFinder barrelFinder )
	{
		this.barrelFinder = barrelFinder;
	}
	
	
	public void filter( int width, int height, int[] inPixels, BufferedImage inBufImage, BufferedImage outBufImage )
	{
		// Find barrel blobs.
		barrelFinder.filter( width, height, inPixels, inBufImage, null );
		List barrelBoundList = barrelFinder.getBarrelBoundList();
		
		// Delete barrel blobs.
		Graphics gr = outBufImage.getGraphics();
		gr.drawImage( inBufImage, 0, 0, null );
		if ( ! barrelBoundList.isEmpty() )
		{
			// Compute average pixel.
			int pixelCount = inPixels.length,
			    pixel;
			// The sums are long because an int could overflow once 255 times the pixel count
			// passes its range.
			long alphaSum = 0,
			    redSum   = 0,
			    greenSum = 0,
			    blueSum  = 0;
			for ( int index = 0;  index < pixelCount;  index++ )
			{
				pixel = inPixels[ index ];
				alphaSum += Pixels.getAlpha( pixel );
				redSum   += Pixels.getRed(   pixel );
				greenSum += Pixels.getGreen( pixel );
				blueSum  += Pixels.getBlue(  pixel );
			}
			pixel = Pixels.packPixel( (int)( alphaSum / pixelCount ), (int)( redSum / pixelCount ),
				(int)( greenSum / pixelCount ), (int)( blueSum / pixelCount ) );
			
			// With hasalpha false, Color ignores the averaged alpha byte and paints opaque.
			gr.setColor( new Color( pixel, false ) );
			int barrelBoundCount = barrelBoundList.size();
			for ( int index = 0;  index < barrelBoundCount;  index++ )
			{
				Rectangle barrelBound = (Rectangle) barrelBoundList.get( index );  
				gr.fillRect( barrelBound.x, barrelBound.y,
					barrelBound.width, barrelBound.height );
			}
		}
		gr.dispose();
	}
	
	
	public String toString() {
		return "Barrel Blob Deleter";
	}
	
	
	/**
	 * The finder's own parameters are returned, so editing them tunes detection for this filter.
	 */
	public FilterParam[] getParams() {
		return barrelFinder.getParams();
	}
	
	
	public BarrelBlobFinder getBarrelFinder() {
		return barrelFinder;
	}
}
