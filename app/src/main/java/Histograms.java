/**
 * Statistics over gray-level histograms, where the index is the gray level and the entry is how
 * many pixels have it. calculateHistogramOfGrayLevels builds the counts, and the other methods
 * read them over an index range [histStart, histEnd). The overloads chain downward: the sample
 * standard deviation takes the sample count, then the mean, then the sum of squared deviations,
 * each computed over the same range. The mean is truncated to an int before deviations are taken,
 * so the deviation is measured about that whole number.
 */
public class Histograms {
	private Histograms() {}

	
	/**
	   An 256-entry int histogram.
	*/
	public static int[] calculateHistogramOfGrayLevels(int[] inGrayPixels, int[] outHist)
		{
		int[] hist;
		// A caller's array is reused only when it has exactly 256 entries; any other length gets a
		// fresh array.
		if(outHist != null && 
			outHist.length == 256)
			{
			hist = outHist; 
			}
		else
			{
			hist = new int[256];
			}
		
		// Zeroing is needed because a reused outHist still holds counts from an earlier call.
		for(int i = 0; i < 256; ++i)
			{
			hist[i] = 0;
			}
		try
			{
			
			for(int i = 0, n = inGrayPixels.length; i < n; ++i)
				{
				// A value below 0 or above 255 indexes outside the array. By then outHist has
				// already been zeroed and partly counted.
				hist[inGrayPixels[i]]++;
				}
			}		
		catch(ArrayIndexOutOfBoundsException e)
			{
			throw new IllegalArgumentException("inGrayPixels must only contain gray values between 0 and 255"); 
			}
		
		return hist;
			
		}
	
	public static int getNumSamples(int[] hist)
		{
		return getNumSamples(hist, 0, hist.length);
		}
	
	
	public static int getNumSamples(int[] hist, int histStart, int histEnd)
		{
		int samples = 0;
		for(int i = histStart; i < histEnd; ++i)
			{
			samples += hist[i];
			}
		return samples;
		}

		
	public static int getMean(int[] grayHist)
		{
		return getMean(grayHist, 0, grayHist.length);
		}
	
	
	public static int getMean(int[] grayHist, int histStart, int histEnd)
		{
		return getMean(
			getSum(grayHist, histStart, histEnd),
			getNumSamples(grayHist, histStart, histEnd)
			);
		}
	
	
	public static int getMean(long sum, int samples)
		{
		// Integer division truncates; with no samples the mean is 0 instead of throwing.
		return samples != 0 ? (int) (sum / samples) : 0;
		}
	
	
	public static long getSum(int[] grayHist)
		{
		return getSum(grayHist, 0, grayHist.length);
		}
	
	
	public static long getSum(int[] grayHist, int histStart, int histEnd)
		{
		long sum = 0;
		for(int i = histStart; i < histEnd; ++i)
			{
			// Each gray level is weighted by its count: two pixels at 10 and one at 13 give a sum
			// of 20 + 13 = 33.
			sum += (long) i * grayHist[i];
			}
		return sum;
		}


	public static double getSampleStandardDeviation(int[] grayHist)
		{
		return getSampleStandardDeviation(grayHist, 0, grayHist.length);
		}


	public static double getSampleStandardDeviation(int[] grayHist, int histStart, int histEnd)
		{
		return getSampleStandardDeviation(grayHist, getNumSamples(grayHist, histStart, histEnd), histStart, histEnd);
		}
	
	
	public static double getSampleStandardDeviation(int[] grayHist, int samples, int histStart, int histEnd)
		{
		return getSampleStandardDeviation(
			grayHist,
			samples,
			getMean(grayHist, histStart, histEnd),
			histStart,
			histEnd
			);
		}
	
		
	/**
	   Calculate the sample standard deviation of <i>grayHist</i>.
	   
	   @param mean is the mean of <i>grayHist</i>.
	   @return the sample standard deviation of <i>grayHist</i>
	*/
	public static double getSampleStandardDeviation(int[] grayHist, int samples, int mean, int histStart, int histEnd)
		{
		return getSampleStandardDeviation(
			samples,
			getSumSquaredDeviations(grayHist, mean, histStart, histEnd)
			);
		}


	public static double getSampleStandardDeviation(int samples, long sumSqrDev)
		{
		// The division is done in double before sqrt; e.g. 5 / 2 gives sqrt(2.5). One sample
		// divides by zero, which gives NaN or infinity instead of throwing.
		return Math.sqrt(
				(double) sumSqrDev / (samples - 1)
			);
		}
	
	
	public static long getSumSquaredDeviations(int[] grayHist, int mean)
		{
		return getSumSquaredDeviations(grayHist, mean, 0, grayHist.length);
		}
		
	
	public static long getSumSquaredDeviations(int[] grayHist, int mean, int histStart, int histEnd)
		{
		long sumSquaredDeviations = 0;
		for(int i = histStart, n = histEnd; i < n; ++i)
			{
			// Continuing the example, the mean is 33 / 3 = 11, and the squared deviations give 1 *
			// 2 + 4 * 1 = 6; divided by 3 - 1, that is 3, and the sample deviation is sqrt(3).
			sumSquaredDeviations += (long) square(i - mean) * grayHist[i];
			}
		return sumSquaredDeviations;
		}
	
	
	public static double[] calculateProbabilityHistogramWithHistogram(
		int[] hist, int samples, double[] probHist
		)
		{
		double[] outProbHist;
		int histsize = hist.length;
		
		if(probHist == null ||
			probHist.length != histsize)
			{
			outProbHist = new double[histsize];
			}
		else
			{
			outProbHist = probHist;
			}
		
		// Converting to double makes the division floating point; with 0 samples, empty bins give
		// NaN and nonzero bins give infinity.
		final double DSAMPLES = samples;
		
		for(int i = 0, n = histsize; i < n; ++i)
			{
			// For counts 1 and 3 with 4 samples, the probabilities are 0.25 and 0.75.
			outProbHist[i] = hist[i] / DSAMPLES;
			}
		return outProbHist;
		}
	
	
	public static double[] calculateProbabilityHistogramWithHistogram(
		int[] hist, double[] probHist
		)
		{
		return calculateProbabilityHistogramWithHistogram(
			hist, getNumSamples(hist), probHist
			);
		}
	
	
	private static int square(int i)
		{
		return i * i;
		}
	}
