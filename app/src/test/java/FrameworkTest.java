/*
 * Checks framework helpers directly, without the window: the Otsu threshold on a histogram, an
 * affine filter run through its adapter, inclusive range checks on int, float and double
 * parameters, hue wrap-around in the AHSB conversion, how ListLayout gives spare space to its
 * single absorber, whole-image pixel copying, and histogram range sums. Each test builds its own
 * input, so no test depends on another's state.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Container;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/** The framework's own rules, which the filters and the window rest on. */
class FrameworkTest
{
    @Test
    void otsuPutsLevelTInTheLowerClass()
    {
        int[] histogram = new int[256];
        histogram[10] = 1;
        histogram[30] = 1;
        histogram[40] = 1;

        // Splitting {10} from {30, 40} gives class means 10 and 35 and a between-class variance of
        // (1/3)(2/3)(25 squared), about 139. Splitting {10, 30} from {40} gives (2/3)(1/3)(20
        // squared), about 89. The first split wins, so the result is 10, with level 10 itself in
        // the lower class; 3 matches the histogram's sample count.
        assertEquals(10, OtsuThresholdingAlgorithm.calculateOptimalThresholdWithHistogram(histogram, 3));
    }

    @Test
    void affineTransformFilterMovesPixelsThroughItsAdapter()
    {
        BufferedImage in = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        in.setRGB(1, 1, 0xFFFFFFFF);
        ImageFilter filter = new BufferedImageFilter2AsImageFilter(
                new AffineTransformFilter("Shift", AffineTransform.getTranslateInstance(3, 2)));

        BufferedImage out = (BufferedImage) filter.createFilteredImage(in);

        // A translation of (3, 2) moves the white pixel from (1, 1) to (4, 3) and leaves its old
        // place not white.
        assertEquals(0xFFFFFFFF, out.getRGB(4, 3));
        assertNotEquals(0xFFFFFFFF, out.getRGB(1, 1));
    }

    @Test
    void filterParamsRejectValuesOutsideTheirInclusiveRange()
    {
        IntFilterParam intParam = new IntFilterParam("i", 0, 255);
        intParam.setValue(255);
        assertEquals(255, intParam.getValue());
        assertThrows(IllegalArgumentException.class, () -> intParam.setValue(256));
        assertThrows(IllegalArgumentException.class, () -> intParam.setValue(-1));
        assertEquals(255, intParam.getValue());
        // A fourth argument of 10, outside 0 to 9, fails in the constructor as well.
        assertThrows(IllegalArgumentException.class, () -> new IntFilterParam("i", 0, 9, 10));

        FloatFilterParam floatParam = new FloatFilterParam("f", 0f, 1f, 0.5f);
        assertThrows(IllegalArgumentException.class, () -> floatParam.setValue(1.5f));
        assertThrows(IllegalArgumentException.class, () -> floatParam.setValue(-0.5f));
        assertThrows(IllegalArgumentException.class, () -> new FloatFilterParam("f", 0f, 1f, 2f));

        // A range of a single point: only 1 itself is accepted, and 0.01 on either side is
        // rejected.
        DoubleFilterParam doubleParam = new DoubleFilterParam("d", 1d, 1d);
        doubleParam.setValue(1d);
        assertThrows(IllegalArgumentException.class, () -> doubleParam.setValue(1.01d));
        assertThrows(IllegalArgumentException.class, () -> doubleParam.setValue(0.99d));
    }

    @Test
    void hueWrapsAroundForRedsLeaningToBlue()
    {
        // red 255, green 0, blue 128: -30 degrees wraps to 330, scaled to 330 * 255 / 360
        int ahsb = Pixels.ARGBToAHSB(Pixels.packARGB(200, 255, 0, 128));

        // 330 * 255 / 360 is 233.75, so the scaled hue is truncated, not rounded.
        assertEquals(233, Pixels.getHue(ahsb));
        // Saturation is full because the smallest channel is 0, and brightness is full because the
        // largest is 255.
        assertEquals(255, Pixels.getSaturation(ahsb));
        assertEquals(255, Pixels.getBrightness(ahsb));
        assertEquals(200, Pixels.getAlpha(ahsb));
    }

    @Test
    void listLayoutGivesTheExtraSpaceToItsOneAbsorber()
    {
        Container row = new Container();
        row.setLayout(new ListLayout(ListLayout.X_AXIS, ListLayout.FILL));
        JButton fixed = new JButton("fixed");
        JButton stretchy = new JButton("stretchy");
        row.add(fixed);
        row.add(stretchy, Boolean.TRUE);
        // Adding the same absorber again is accepted: Container moves an existing child rather
        // than adding it twice, so the row still holds two components.
        row.add(stretchy, Boolean.TRUE);

        assertThrows(IllegalStateException.class, () -> row.add(new JButton("other"), Boolean.TRUE));
        assertThrows(IllegalArgumentException.class, () -> row.add(new JButton("other"), "wide"));

        // Container.add keeps a child whose constraint its layout refused.
        row.remove(3);
        // Removes index 3 before index 2 so that the first removal doesn't shift the other refused
        // button.
        row.remove(2);
        row.setSize(500, 40);
        row.doLayout();
        assertEquals(fixed.getPreferredSize().width, fixed.getWidth());
        // At width 500 the fixed button keeps its preferred width and the absorber takes all the
        // rest.
        assertEquals(500 - fixed.getWidth(), stretchy.getWidth());
    }

    @Test
    void setAllRGBNeedsOneValuePerPixel()
    {
        BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = {1, 2, 3, 4, 5, 6};

        BufferedImages.setAllRGB(img, pixels);
        // The six values are laid out row by row, three per row; with a null array argument
        // getAllRGB still returns all six.
        assertArrayEquals(pixels, BufferedImages.getAllRGB(img, null));

        assertThrows(IllegalArgumentException.class, () -> BufferedImages.setAllRGB(img, new int[5]));
    }

    @Test
    void histogramRangesIncludeTheirStartAndExcludeTheirEnd()
    {
        int[] reused = new int[256];
        reused[7] = 99;
        int[] hist = Histograms.calculateHistogramOfGrayLevels(new int[] {2, 2, 3, 5, 255}, reused);

        assertSame(reused, hist);
        // The reused array is cleared before counting, so the stale 99 at level 7 is gone.
        assertEquals(0, hist[7]);
        assertEquals(3, Histograms.getNumSamples(hist, 2, 5));
        assertEquals(7, Histograms.getSum(hist, 2, 5));
        // The range 2 to 5 excludes 5: levels 2, 2 and 3 give 3 samples, sum 7, and mean 7 / 3
        // truncated to 2.
        assertEquals(2, Histograms.getMean(hist, 2, 5));
        // An empty range gives a mean of 0 rather than dividing by zero.
        assertEquals(0, Histograms.getMean(hist, 6, 255));
        assertEquals(5, Histograms.getNumSamples(hist));
        assertEquals(267, Histograms.getSum(hist));
        assertThrows(IllegalArgumentException.class,
                () -> Histograms.calculateHistogramOfGrayLevels(new int[] {256}, null));

        // 200000 samples each at 0 and 200, 100 from their mean: squared deviations sum to 4e9
        int[] wide = new int[256];
        wide[0] = 200000;
        wide[200] = 200000;
        // The sample deviation divides by n - 1, here 400000 - 1.
        assertEquals(Math.sqrt(4e9 / 399999), Histograms.getSampleStandardDeviation(wide), 1e-9);
        int[] bright = new int[256];
        bright[255] = 9000000;
        // 9000000 * 255 = 2295000000 is past Integer.MAX_VALUE, so getMean must total without int
        // overflow to return 255.
        assertEquals(255, Histograms.getMean(bright));
    }
}
