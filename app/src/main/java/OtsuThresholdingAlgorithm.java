/**
 * Picks a gray-level threshold by Otsu's method. Each candidate t splits the histogram into levels
 * 0..t and t+1..end, and the method keeps the t with the largest between-class variance: each
 * class's probability mass times the squared distance of its mean from the overall mean. The
 * floating-point path runs from a pixel array to a count histogram, then to a probability
 * histogram (both via Histograms), then to the search. An integer-only variant searches the raw
 * counts. The floating-point search returns 0 when no split gives positive variance, as for an
 * image with a single gray level.
 */
public class OtsuThresholdingAlgorithm {

    
    public static int calculateOptimalThreshold(int x_off, int width, int[] grayLevels) {
        // The pixel count, grayLevels.length, is the total used to turn counts into probabilities.
        return calculateOptimalThresholdWithHistogram(Histograms.calculateHistogramOfGrayLevels(grayLevels, null), grayLevels.length);
    }
    
    public static int calculateOptimalThresholdWithHistogram(int[] grayLevelHistogram, int nGrayLevels) {
        return calculateOptimalThresholdWithProbabilityHistogram( Histograms.calculateProbabilityHistogramWithHistogram(grayLevelHistogram, nGrayLevels, null) );
    }
    
    public static int calculateOptimalThresholdWithProbabilityHistogram(double[] grayLevelProbabilityHistogram) {
        // Total mean of the whole histogram
        double totalMean = calculateFirstMoment(grayLevelProbabilityHistogram, 0, grayLevelProbabilityHistogram.length);
        
        // Pick the threshold that maximizes the between-class variance
        double maxSigmaBSq = 0.0d;
        int optimalGrayLevel = 0;
        // Candidates run over 0..255, so the histogram needs at least 256 entries. At t = 255 the
        // upper class is empty and adds nothing.
        for (int t=0; t < 256; t++) {
            double mass_t_0 = calculateMass(grayLevelProbabilityHistogram, 0, t+1);
            double m1 = calculateCenterOfMassWithMass(grayLevelProbabilityHistogram, 0, t+1, mass_t_0);
            
            double mass_nM1_tPlus1 = calculateMass(grayLevelProbabilityHistogram, t+1, grayLevelProbabilityHistogram.length);
            double m2 = calculateCenterOfMassWithMass(grayLevelProbabilityHistogram, t+1, grayLevelProbabilityHistogram.length, mass_nM1_tPlus1);
            
            // Example: with p[0] = 0.5 and p[255] = 0.5 the total mean is 127.5. At t = 0 the
            // result is 0.5·127.5² + 0.5·127.5² = 16256.25. Every t up to 254 gives the same
            // value, and the strict comparison below keeps the lowest, t = 0.
            double sigmaBSq = (mass_t_0 * square(m1-totalMean))  +  (mass_nM1_tPlus1 * square(m2-totalMean));
            
            if (sigmaBSq > maxSigmaBSq) {
                maxSigmaBSq = sigmaBSq;
                optimalGrayLevel = t;
            }
        }
        
        return optimalGrayLevel;
    }
    
    
    public static int calculateOptimalThresholdWithHistogram_noFloatingPoint(int[] grayLevelHistogram) {
        // Total mean of the whole histogram
        int totalMean = Histograms.getMean(grayLevelHistogram, 0, grayLevelHistogram.length);
        
        // Pick the threshold that maximizes the between-class variance
        long maxSigmaBSq = 0;
        int optimalGrayLevel = 0;
        for (int t=0; t < 256; t++) {
            int mass_t_0 = Histograms.getNumSamples(grayLevelHistogram, 0, t+1);
            int m1 = Histograms.getMean(Histograms.getSum(grayLevelHistogram, 0, t+1), mass_t_0);
            
            int mass_nM1_tPlus1 = Histograms.getNumSamples(grayLevelHistogram, t+1, 256);
            int m2 = Histograms.getMean(Histograms.getSum(grayLevelHistogram, t+1, 256), mass_nM1_tPlus1);
            
            // The counts are widened to long before multiplying, so large pixel counts times a
            // squared difference of up to 65025 do not overflow int.
            long sigmaBSq = ((long) mass_t_0 * square(m1 - totalMean))  +  ((long) mass_nM1_tPlus1 * square(m2 - totalMean));
            
            if (sigmaBSq > maxSigmaBSq) {
                maxSigmaBSq = sigmaBSq;
                optimalGrayLevel = t;
            }
        }
        
        return optimalGrayLevel;
    }
    
    
    
    
    ////
    ////  Utility Functions
    ////
    
    private static double calculateMass(double[] probabilityHistogram, int index_0, int index_1) {
        double mass = 0.0d;
        for (int i=index_0; i < index_1; i++) {
            mass += probabilityHistogram[i];
        }
        return mass;
    }
    
    private static double calculateFirstMoment(double[] probabilityHistogram, int index_0, int index_1) {
        double moment = 0.0d;
        for (int i=index_0; i < index_1; i++) {
            moment += i * probabilityHistogram[i];
        }
        return moment;
    }
    
    private static double calculateCenterOfMassWithMass(double[] probabilityHistogram, int index_0, int index_1, double mass) {
        double firstMoment = calculateFirstMoment(probabilityHistogram, index_0, index_1);
        return calculateCenterOfMassWithMassAndFirstMoment(mass, firstMoment);
    }
    
    private static double calculateCenterOfMassWithMassAndFirstMoment(double mass, double firstMoment) {
        // An empty class gets mean 0 instead of NaN. Its zero mass then cancels its term in the
        // variance.
        return (mass != 0.0d) ? (firstMoment / mass) : 0.0d;
    }
    
    
    
    private static double square(double x) {
        return x*x;
    }
    
    private static int square(int x) {
        return x*x;
    }
}
