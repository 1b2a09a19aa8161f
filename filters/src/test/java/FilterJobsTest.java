/*
 * Runs each plugin filter through the live window by way of RunningDemo. Every input is built in
 * memory and handed over as a PNG; the output is read back and compared pixel by pixel, often
 * against a rule given as a function of (x, y). Parameters are the filter's own FilterParam
 * objects, changed in place, and the filters live for the whole JVM, so tests that change a
 * setting put it back in a finally block. params selects a filter with no input loaded, so it
 * doesn't run before its settings are made. Some tests reach filter members by reflection.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.IntBinaryOperator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each plugin filter, run through the real window on inputs made here. */
class FilterJobsTest
{
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int ORANGE = 0xFFFF8000;
    /**
     * Gray level 20: dark, with no saturation.
     */
    private static final int DARK = 0xFF141414;
    private static final int YELLOW = 0xFFFFFF00;

    @BeforeAll
    static void startWindow() throws Exception
    {
        RunningDemo.start();
    }

    private static int gray(int level)
    {
        // Packs one level into red, green and blue with full alpha; a level above 255 would spill
        // into the next channel.
        return 0xFF000000 | level << 16 | level << 8 | level;
    }

    /** Selects the filter with no input loaded, so that it doesn't run yet, and returns its parameters. */
    private static FilterParam[] params(String filterName) throws Exception
    {
        // Clearing the input first means that selecting the filter doesn't trigger a run.
        RunningDemo.load(null);
        return RunningDemo.params(RunningDemo.selectFilter(filterName));
    }

    /** Asserts every pixel of the output against the expected colour of its place. */
    private static void assertPixels(BufferedImage output, IntBinaryOperator expected)
    {
        for(int y = 0; y < output.getHeight(); y++)
        {
            for(int x = 0; x < output.getWidth(); x++)
            {
                // The message names the failing pixel's coordinates.
                assertEquals(expected.applyAsInt(x, y), output.getRGB(x, y), "pixel " + x + "," + y);
            }
        }
    }

    @Test
    void rgbChannelsShowOneChannelAsGrayOrAlone() throws Exception
    {
        // Red 0x80, green 0x40 and blue 0x20, so each channel shows a different value.
        BufferedImage input = RunningDemo.image(1, 1, (x, y) -> 0xFF804020);
        String[] names = {"RGB Channel (Red)", "RGB Channel (Green)", "RGB Channel (Blue)"};
        int[] asGray = {0xFF808080, 0xFF404040, 0xFF202020};
        int[] alone = {0xFF800000, 0xFF004000, 0xFF000020};
        for(int i = 0; i < 3; i++)
        {
            BooleanFilterParam grayscale = (BooleanFilterParam) params(names[i])[0];
            // With grayscale on, the one channel is copied into all three; with it off, the other
            // two channels are zeroed.
            grayscale.setValue(true);
            assertEquals(asGray[i], RunningDemo.run(names[i], input).getRGB(0, 0), names[i]);
            grayscale.setValue(false);
            assertEquals(alone[i], RunningDemo.run(names[i], input).getRGB(0, 0), names[i]);
            grayscale.setValue(true);
        }
    }

    @Test
    void hsbChannelsShowHueSaturationAndBrightnessAsGray() throws Exception
    {
        // Pure blue has a hue of 240 degrees and full saturation and brightness; gray(100) has
        // saturation 0 and brightness 100.
        BufferedImage blueAndGray = RunningDemo.image(2, 1, (x, y) -> x == 0 ? 0xFF0000FF : gray(100));

        // 240 degrees of hue, scaled to 240 * 255 / 360
        assertEquals(gray(170), RunningDemo.run("HSB Channel (Hue)", blueAndGray).getRGB(0, 0));
        BufferedImage saturation = RunningDemo.run("HSB Channel (Saturation)", blueAndGray);
        assertEquals(gray(255), saturation.getRGB(0, 0));
        assertEquals(gray(0), saturation.getRGB(1, 0));
        BufferedImage brightness = RunningDemo.run("HSB Channel (Brightness)", blueAndGray);
        assertEquals(gray(255), brightness.getRGB(0, 0));
        assertEquals(gray(100), brightness.getRGB(1, 0));
    }

    @Test
    void rgbInversionInvertsTheColoursAndKeepsAlpha() throws Exception
    {
        BufferedImage input = RunningDemo.image(2, 1, (x, y) -> x == 0 ? 0xFF102030 : 0x80FF0000);
        BufferedImage output = RunningDemo.run("RGB Inversion", input);

        // Each colour channel becomes 255 minus itself: 0x10 to 0xEF, 0x20 to 0xDF and 0x30 to
        // 0xCF.
        assertEquals(0xFFEFDFCF, output.getRGB(0, 0));
        // Alpha 0x80 stays, while red 0xFF becomes 0 and the zero green and blue become 0xFF.
        assertEquals(0x8000FFFF, output.getRGB(1, 0));
    }

    @Test
    void grayscaleShowsTheMeanGrayWithinItsThresholds() throws Exception
    {
        IntFilterParam min = (IntFilterParam) params("Grayscale")[0];
        IntFilterParam max = (IntFilterParam) params("Grayscale")[1];
        // 0xFF1E3C5A has channels 30, 60 and 90, whose mean is 60.
        BufferedImage input = RunningDemo.image(3, 1, (x, y) -> new int[] {0xFF1E3C5A, gray(100), gray(200)}[x]);
        min.setValue(0);
        max.setValue(255);
        BufferedImage plain = RunningDemo.run("Grayscale", input);
        assertEquals(gray(60), plain.getRGB(0, 0));
        assertEquals(gray(200), plain.getRGB(2, 0));

        min.setValue(80);
        max.setValue(150);
        try
        {
            // With thresholds 80 and 150, the mean of 60 falls below and goes black, 100 stays
            // gray, and 200 lies above and goes white.
            assertPixels(RunningDemo.run("Grayscale", input), (x, y) -> new int[] {BLACK, gray(100), WHITE}[x]);
        }
        finally
        {
            // Restores the full range so that later runs of Grayscale are not thresholded.
            min.setValue(0);
            max.setValue(255);
        }
    }

    @Test
    void barrelHilighterShowsRedMinusGreen() throws Exception
    {
        FilterParam[] params = params("Barrel Hilighter [Orange = Red-Green]");
        BooleanFilterParam clip = (BooleanFilterParam) params[0];
        ((IntFilterParam) params[1]).setValue(0);
        BufferedImage orangeAndGreen = RunningDemo.image(2, 1, (x, y) -> x == 0 ? ORANGE : 0xFF00FF00);

        clip.setValue(true);
        // Orange's red 255 minus green 128 is 127; green's red 0 minus green 255 is negative and
        // clips to 0.
        assertPixels(RunningDemo.run("Barrel Hilighter [Orange = Red-Green]", orangeAndGreen),
                (x, y) -> x == 0 ? gray(127) : gray(0));
        clip.setValue(false);
        try
        {
            // 128 + difference / 2: 128 + 63 for orange, 128 - 127 for green
            assertPixels(RunningDemo.run("Barrel Hilighter [Orange = Red-Green]", orangeAndGreen),
                    (x, y) -> x == 0 ? gray(191) : gray(1));
        }
        finally
        {
            // Puts clipping back on for later runs of this filter.
            clip.setValue(true);
        }
    }

    @Test
    void whiteHilighterKeepsBrightUnsaturatedPixels() throws Exception
    {
        BufferedImage input = RunningDemo.image(3, 1, (x, y) -> new int[] {gray(200), DARK, 0xFFFF0000}[x]);

        // Only gray(200) is kept: DARK is too dark and pure red is fully saturated.
        assertPixels(RunningDemo.run("White Hilighter", input), (x, y) -> x == 0 ? WHITE : BLACK);
    }

    @Test
    void horizontalFlipMirrorsEachRow() throws Exception
    {
        // Green x * 50 and blue y * 100 make every pixel of the 5 by 2 input distinct.
        IntBinaryOperator distinct = (x, y) -> 0xFF000000 | (x * 50) << 8 | y * 100;

        BufferedImage output = RunningDemo.run("Horizontal Flip", RunningDemo.image(5, 2, distinct));

        // Column x of the output holds column 4 - x of the input.
        assertPixels(output, (x, y) -> distinct.applyAsInt(4 - x, y));
    }

    @Test
    void frameDrawsAnEqualBlackBorderOnAllSidesAndKeepsTheInside() throws Exception
    {
        IntFilterParam thickness = (IntFilterParam) params("Frame")[0];
        BufferedImage input = RunningDemo.image(20, 20, (x, y) -> gray(100));
        try
        {
            for(int t : new int[] {1, 3})
            {
                thickness.setValue(t);
                BufferedImage output = RunningDemo.run("Frame", input);

                // A pixel is black when its distance to the nearest edge, counted over 0 to 19, is
                // below t; for t = 3 that covers columns and rows 0 to 2 and 17 to 19.
                assertPixels(output, (x, y) -> Math.min(Math.min(x, y), Math.min(19 - x, 19 - y)) < t ? BLACK : gray(100));
            }
        }
        finally
        {
            thickness.setValue(10);
        }
    }

    @Test
    void identityShowsTheInputItself() throws Exception
    {
        // For x up to 3 and y up to 2 no channel carries: red is x, green 2x + 3y, and blue 3x.
        IntBinaryOperator colours = (x, y) -> 0xFF000000 | x * 0x10203 + y * 0x300;

        BufferedImage output = RunningDemo.run("Identity", RunningDemo.image(4, 3, colours));

        // Identity returns its input object, so the output is the very image the window loaded.
        assertSame(RunningDemo.get(() -> ImageFilterDemo.inputImage), output);
        assertPixels(output, colours);
    }

    private static BufferedImage contours(String direction, boolean directional, BufferedImage input) throws Exception
    {
        return contours(direction, directional, 5, input);
    }

    /**
     * Sets the radius and, when the filter has a second parameter, the directional flag; filters
     * with only a radius skip the flag. The flag is set back to false afterwards, even when the
     * run fails.
     */
    private static BufferedImage contours(String direction, boolean directional, int radius, BufferedImage input) throws Exception
    {
        String name = "Contour Extraction (" + direction + ")";
        FilterParam[] params = params(name);
        ((IntFilterParam) params[0]).setValue(radius);
        if(params.length > 1)
        {
            ((BooleanFilterParam) params[1]).setValue(directional);
        }
        try
        {
            return RunningDemo.run(name, input);
        }
        finally
        {
            if(params.length > 1)
            {
                ((BooleanFilterParam) params[1]).setValue(false);
            }
        }
    }

    @Test
    void contourExtractionShowsTheDifferenceAcrossEdges() throws Exception
    {
        BufferedImage stepInX = RunningDemo.image(20, 20, (x, y) -> x >= 10 ? gray(200) : BLACK);
        BufferedImage stepInY = RunningDemo.image(20, 20, (x, y) -> y >= 10 ? gray(200) : BLACK);

        // radius 5: at x 10 the five pixels on the right hold 200 and the five on the left 0;
        // at x 12 the left five hold 200 twice, so (1000 - 400) / 5
        BufferedImage horizontal = contours("Horizontal", false, stepInX);
        assertEquals(gray(200), horizontal.getRGB(10, 10));
        assertEquals(gray(120), horizontal.getRGB(12, 10));
        assertEquals(BLACK, horizontal.getRGB(4, 10));
        assertEquals(BLACK, horizontal.getRGB(15, 10));
        // Directional output is 128 plus half the signed difference: 128 + 200 / 2 = 228, and a
        // zero difference gives 128.
        BufferedImage horizontalSigned = contours("Horizontal", true, stepInX);
        assertEquals(gray(228), horizontalSigned.getRGB(10, 10));
        assertEquals(gray(128), horizontalSigned.getRGB(4, 10));

        BufferedImage vertical = contours("Vertical", false, stepInY);
        assertEquals(gray(200), vertical.getRGB(10, 10));
        assertEquals(BLACK, vertical.getRGB(10, 4));
        assertEquals(gray(228), contours("Vertical", true, stepInY).getRGB(10, 10));

        BufferedImage diagonal = contours("Diagonal", true, stepInX);
        assertEquals(gray(228), diagonal.getRGB(10, 10));
        assertEquals(gray(128), diagonal.getRGB(10, 4));
        // up-right holds the 200s and down-left the 0s, so the difference is -200
        BufferedImage antidiagonal = contours("Antidiagonal", true, stepInX);
        assertEquals(gray(28), antidiagonal.getRGB(10, 10));
        assertEquals(gray(128), antidiagonal.getRGB(10, 15));
        // Without the directional flag the difference of -200 is shown as 200.
        assertEquals(gray(200), contours("Antidiagonal", false, stepInX).getRGB(10, 10));

        // Channels 200, 100 and 50 differ, so the averages below are checked channel by channel.
        BufferedImage corner = RunningDemo.image(20, 20, (x, y) -> x >= 10 && y >= 10 ? 0xFFC86432 : BLACK);
        String[] parts = {"Horizontal", "Vertical", "Diagonal", "Antidiagonal"};
        BufferedImage[] partOutputs = new BufferedImage[4];
        for(int i = 0; i < 4; i++)
        {
            partOutputs[i] = contours(parts[i], false, corner);
        }
        // Plus matches the per-channel floored average of the horizontal and vertical outputs, and
        // Star matches the average of all four.
        assertPixels(contours("Plus", false, corner), (x, y) -> average(partOutputs, 2, x, y));
        assertPixels(contours("Star", false, corner), (x, y) -> average(partOutputs, 4, x, y));

        // a radius wider and taller than the image leaves no pixel with a full window on both sides
        for(String direction : List.of("Horizontal", "Vertical", "Diagonal", "Antidiagonal", "Plus", "Star"))
        {
            assertPixels(contours(direction, false, 25, corner), (x, y) -> BLACK);
        }
        for(String direction : List.of("Plus", "Star"))
        {
            Object filter = RunningDemo.selectFilter("Contour Extraction (" + direction + ")");
            // Reflection finds a constructor taking one int, and the test requires it to set the
            // radius parameter.
            Object built = filter.getClass().getConstructor(int.class).newInstance(3);
            assertEquals(3, ((IntFilterParam) RunningDemo.params(built)[0]).getValue());
        }
    }

    /** The per-channel average of the first count outputs at (x, y), rounded down. */
    private static int average(BufferedImage[] outputs, int count, int x, int y)
    {
        int red = 0, green = 0, blue = 0;
        for(int i = 0; i < count; i++)
        {
            int rgb = outputs[i].getRGB(x, y);
            red += rgb >> 16 & 0xFF;
            green += rgb >> 8 & 0xFF;
            blue += rgb & 0xFF;
        }
        // Integer division floors each channel's average; each averaged value stays below 256, so
        // the shifts keep the channels apart.
        return 0xFF000000 | red / count << 16 | green / count << 8 | blue / count;
    }

    @Test
    void lineGeneratorOneDrawsRunsAlongAnAxis() throws Exception
    {
        FilterParam[] params = params("Line Generator #1");
        BooleanFilterParam xAxis = (BooleanFilterParam) params[0];
        IntFilterParam slopeDenominator = (IntFilterParam) params[1];
        IntFilterParam intercept = (IntFilterParam) params[2];
        BufferedImage input = RunningDemo.image(80, 80, (x, y) -> gray(90));
        try
        {
            // from (0, 50) down one row for every 2 columns
            xAxis.setValue(false);
            slopeDenominator.setValue(2);
            intercept.setValue(50);
            assertPixels(RunningDemo.run("Line Generator #1", input),
                    (x, y) -> y >= 50 && x / 2 == y - 50 ? WHITE : BLACK);

            // from (10, 0) right one column for every 3 rows
            xAxis.setValue(true);
            slopeDenominator.setValue(3);
            intercept.setValue(10);
            assertPixels(RunningDemo.run("Line Generator #1", input),
                    (x, y) -> x >= 10 && y / 3 == x - 10 ? WHITE : BLACK);
        }
        finally
        {
            xAxis.setValue(false);
            slopeDenominator.setValue(1);
            intercept.setValue(50);
        }
    }

    @Test
    void lineGeneratorTwoDrawsTheLineAtAngleAndDistanceFromTheCentre() throws Exception
    {
        FilterParam[] params = params("Line Generator #2");
        IntFilterParam r = (IntFilterParam) params[0];
        IntFilterParam theta = (IntFilterParam) params[1];
        BufferedImage input = RunningDemo.image(60, 40, (x, y) -> gray(90));
        try
        {
            r.setValue(0);
            theta.setValue(0);
            // With r 0 and theta 0 the line is vertical through column 30, the centre of 60
            // columns; theta 90 turns it horizontal through row 20, the centre of 40 rows.
            assertPixels(RunningDemo.run("Line Generator #2", input), (x, y) -> x == 30 ? WHITE : BLACK);
            theta.setValue(90);
            assertPixels(RunningDemo.run("Line Generator #2", input), (x, y) -> y == 20 ? WHITE : BLACK);
        }
        finally
        {
            theta.setValue(30);
        }
    }

    @Test
    void linearHoughTransformsPeakAtTheCellOfABrightLine() throws Exception
    {
        // Output column c shows slope row 2c, so slopeInv 2c - width; row r shows intercept
        // 3r - height + 1. The line with slopeInv 2 and intercept 1 is at column 21, row 10.
        BufferedImage steps = RunningDemo.image(40, 30, (x, y) -> y == 1 + x / 2 ? WHITE : BLACK);
        BufferedImage first = RunningDemo.run("Linear Hough Transform #1", steps);
        assertEquals(WHITE, first.getRGB(21, 10));
        assertNotEquals(WHITE, first.getRGB(20, 10));
        assertNotEquals(WHITE, first.getRGB(21, 11));

        // the column through the centre is the line at angle 0 and distance 0
        BufferedImage column = RunningDemo.image(40, 200, (x, y) -> x == 20 ? WHITE : BLACK);
        BufferedImage second = RunningDemo.run("Linear Hough Transform #2", column);
        // For a 40 by 200 image, sqrt(41600) is 203.96, so (203 + 1) / 2 + 1 = 103; the output is
        // 207 wide, and column 103 is distance 0.
        int maxLineLen = ((int) Math.sqrt(40 * 40 + 200 * 200) + 1) / 2 + 1;
        assertEquals(2 * maxLineLen + 1, second.getWidth());
        // 180 rows, with row 0 for angle 0.
        assertEquals(180, second.getHeight());
        assertEquals(WHITE, second.getRGB(maxLineLen, 0));
        assertNotEquals(WHITE, second.getRGB(maxLineLen, 1));
    }

    @Test
    void grayscaleLevelHistogramMarksTheOtsuThreshold() throws Exception
    {
        ((FloatFilterParam) params("Grayscale Level Histogram")[0]).setValue(1f);
        // Half the pixels are at level 50 and half at level 200, so the Otsu threshold falls at
        // 50, which the red column marks.
        BufferedImage twoLevels = RunningDemo.image(300, 200, (x, y) -> x < 150 ? gray(50) : gray(200));

        BufferedImage output = RunningDemo.run("Grayscale Level Histogram", twoLevels);

        // the plot is centred: its column 0 is at (300 - 256) / 2, its rows start at (200 - 150) / 2
        int red = 0xFFFF0000;
        for(int y = 25; y < 175; y++)
        {
            assertEquals(red, output.getRGB(22 + 50, y));
        }
        assertNotEquals(red, output.getRGB(22 + 49, 100));
        // The neighbouring columns are not red, so the mark is one column wide.
        assertNotEquals(red, output.getRGB(22 + 51, 100));

        // one gray level leaves the lower class empty, with t* at 0
        BufferedImage oneLevel = RunningDemo.run("Grayscale Level Histogram", RunningDemo.image(300, 200, (x, y) -> gray(200)));
        assertEquals(red, oneLevel.getRGB(22, 100));
        assertNotEquals(red, oneLevel.getRGB(22 + 1, 100));
    }

    private static BufferedImage barrelScene()
    {
        return barrelScene(ORANGE);
    }

    private static BufferedImage barrelScene(int block)
    {
        // A 50 by 100 block covering x 40 to 89 and y 20 to 119 on a DARK background.
        return RunningDemo.image(120, 130, (x, y) -> x >= 40 && x < 90 && y >= 20 && y < 120 ? block : DARK);
    }

    @SuppressWarnings("unchecked")
    private static List<Rectangle> bounds(Object finder) throws Exception
    {
        // getBarrelBoundList is called by reflection on the filter's own class.
        return (List<Rectangle>) finder.getClass().getMethod("getBarrelBoundList").invoke(finder);
    }

    @Test
    void barrelBlobFinderOutlinesTheOrangeBlock() throws Exception
    {
        Object finder = RunningDemo.selectFilter("Barrel Blob Finder");
        BufferedImage output = RunningDemo.run("Barrel Blob Finder", barrelScene());

        List<Rectangle> found = bounds(finder);
        assertEquals(1, found.size());
        Rectangle bound = found.get(0);
        assertEquals(20, bound.y);
        assertEquals(100, bound.height);
        // Only the top and the height are exact; the sides just have to lie within the block.
        assertTrue(bound.x >= 40 && bound.x + bound.width <= 90, bound.toString());
        int middle = bound.y + bound.height / 2;
        for(int inset = 0; inset < 4; inset++)
        {
            // The outline is yellow and 4 pixels thick on the left, right and top edges, with the
            // block's orange just inside it.
            assertEquals(YELLOW, output.getRGB(bound.x + inset, middle));
            assertEquals(YELLOW, output.getRGB(bound.x + bound.width - 1 - inset, middle));
            assertEquals(YELLOW, output.getRGB(bound.x + bound.width / 2, bound.y + inset));
        }
        assertEquals(ORANGE, output.getRGB(bound.x + 4, middle));
        // Background away from the block is left DARK.
        assertEquals(DARK, output.getRGB(100, 60));

        // red minus green just above, and exactly at, the default threshold of 30
        RunningDemo.run("Barrel Blob Finder", barrelScene(0xFFC8A900));
        // A copy is kept so that the next run can't change the list being compared.
        List<Rectangle> above = List.copyOf(bounds(finder));
        assertEquals(1, above.size());
        RunningDemo.run("Barrel Blob Finder", barrelScene(0xFFC8AA00));
        // Red 200 minus green 170 is exactly 30 and yields the same single bound, so a difference
        // equal to the threshold still counts.
        assertEquals(above, bounds(finder));
    }

    @Test
    void barrelBlobDeleterPaintsTheBlockWithTheMeanColour() throws Exception
    {
        assertDeletedWithTheMeanColour(barrelScene(), 100);
        // the red and green of this large yellow scene sum past the int range
        assertDeletedWithTheMeanColour(RunningDemo.image(3000, 3000,
                (x, y) -> x >= 1000 && x < 1500 && y >= 500 && y < 2500 ? ORANGE : YELLOW), 2000);
    }

    private static void assertDeletedWithTheMeanColour(BufferedImage scene, int blockHeight) throws Exception
    {
        Object deleter = RunningDemo.selectFilter("Barrel Blob Deleter");
        // The expected mean uses long sums; on the 3000 by 3000 scene an int sum of one channel
        // would overflow.
        long red = 0, green = 0, blue = 0;
        for(int y = 0; y < scene.getHeight(); y++)
        {
            for(int x = 0; x < scene.getWidth(); x++)
            {
                int rgb = scene.getRGB(x, y);
                red += rgb >> 16 & 0xFF;
                green += rgb >> 8 & 0xFF;
                blue += rgb & 0xFF;
            }
        }
        long pixels = (long) scene.getWidth() * scene.getHeight();
        // Each channel average is floored, and the cast keeps the low 32 bits, with alpha 0xFF.
        int mean = (int) (0xFF000000 | red / pixels << 16 | green / pixels << 8 | blue / pixels);

        BufferedImage output = RunningDemo.run("Barrel Blob Deleter", scene);

        // The deleter's finder is fetched by reflection, and its bounds are read as in the finder
        // test.
        List<Rectangle> found = bounds(deleter.getClass().getMethod("getBarrelFinder").invoke(deleter));
        assertEquals(1, found.size());
        Rectangle bound = found.get(0);
        assertEquals(blockHeight, bound.height);
        // Inside the found bound every pixel is the whole image's mean colour; outside it, the
        // input is unchanged.
        assertPixels(output, (x, y) -> bound.contains(x, y) ? mean : scene.getRGB(x, y));
    }
}
