/*
 * Runs every wrapped filter on the same input, each into its own scratch buffer, then writes the
 * per-channel integer mean of those results to the output. Scratch buffers persist between calls
 * and are reallocated only when the pixel count changes.
 */
import java.util.Arrays;

/**
   A filter that combines the outputs of a number of PixelBufferFilter2
   into their average.
*/

public class AveragingFilter implements PixelBufferFilter2
	{
	protected PixelBufferFilter2[] filters;
	
	private int[][] pixelBuffers;
	
	
	public AveragingFilter(PixelBufferFilter2[] filters)
		{
		this.filters = filters;
		pixelBuffers = new int[filters.length][];
		}
	
	
	public void filter(int width, int height, int[] inPixels, int[] outPixels)
		{
		final int numPixels = inPixels.length;
		// Checking only the first buffer is enough because all buffers are always reallocated
		// together to the same length.
		if (pixelBuffers[0] == null ||
			pixelBuffers[0].length != numPixels)
			{
			final int numBuffers = pixelBuffers.length;
			for(int i = 0; i < numBuffers; ++i)
				{
				pixelBuffers[i] = new int[numPixels];
				}
			}
		
		final int numBuffers = pixelBuffers.length;
		for(int i = 0; i < numBuffers; ++i)
			{
			filters[i].filter(width, height, inPixels, pixelBuffers[i]);
			}
		
		final int filterCount = filters.length;
		
		for(int i = 0, n = numPixels;
			i < n; ++i)
			{
			int alpha = 0;
			int red = 0;
			int green = 0;
			int blue = 0;

			for(int f = 0, n2 = filterCount;
				f < n2; ++f)
				{
				int argb = pixelBuffers[f][i];
				alpha += Pixels.getAlpha(argb);
				red += Pixels.getRed(argb);
				green += Pixels.getGreen(argb);
				blue += Pixels.getBlue(argb);
				}
			// Division truncates: channel values 10, 11 and 11 from three filters sum to 32, and
			// 32 / 3 gives 10.
			outPixels[i] = Pixels.packPixel(
				alpha / filterCount,
				red / filterCount,
				green / filterCount,
				blue / filterCount);
			}
		}
	
	
	public String toString()
		{
		return "Average " + Arrays.asList(filters);
		}
	}
