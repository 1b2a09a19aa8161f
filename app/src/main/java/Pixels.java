import java.awt.Color;

/**
 * Common utilities to manage a 32-bit-per-pixel package.
 * Each pixel has 4 8-bit components:
 * 
 * <ul>
 * <li>alpha (A) (or transparency) from 0 to 255;</li> 
 * <li>red (R) from 0 to 255;</li> 
 * <li>green (G) from 0 to 255; and</li> 
 * <li>blue (B) from 0 to 255.</li>
 * </ul>
 */

public class Pixels{
    private Pixels(){}

    /** @return alpha component of specified pixel. */
    public static int getAlpha(int pixel){ return (pixel >>> 24) & 0xFF; }

    /** @return red component of specified pixel. */
    public static int getRed(int pixel){ return (pixel >>> 16) & 0xFF; }

    /** @return green component of specified pixel. */
    public static int getGreen(int pixel){ return (pixel >>> 8) & 0xFF; }

    /** @return blue component of specified pixel. */
    public static int getBlue(int pixel){ return (pixel >>> 0) & 0xFF; }

    /** @return pixel with specified color values. */
    public static int packPixel(int alpha, int red, int green, int blue){
	return packARGB(alpha, red, green, blue);
    }

    /** @return pixel with specified color values. */
    public static int packARGB(int alpha, int red, int green, int blue){
	// Components are not masked, so each must lie in 0..255 or it spills into its neighbour. An
	// alpha of 128 or more makes the result negative.
	return (alpha << 24) | (red << 16) | (green << 8) | (blue << 0);
    }

    /** An ARGB pixel representing white with no alpha. */
    public static final int WHITE_ARGB_PIXEL = Pixels.packARGB(255, 255, 255, 255);

    /** An ARGB pixel representing black with no alpha. */
    public static final int BLACK_ARGB_PIXEL = Pixels.packARGB(255, 0, 0, 0);

    /** Hue component of specified AHSB pixel. */
    public static int getHue(int pixel){ return (pixel >>> 16) & 0xFF; }

    /** Saturation component of specified AHSB pixel. */
    public static int getSaturation(int pixel){ return (pixel >>> 8) & 0xFF; }

    /** Brightness component of specified AHSB pixel. */
    public static int getBrightness(int pixel){ return (pixel >>> 0) & 0xFF; }

    /** @return AHSB pixel with specified color values. */
    public static int packAHSB(int alpha, int hue, int saturation, int brightness){
	return (alpha << 24) | (hue << 16) | (saturation << 8) | (brightness << 0);
    }

    /** @return Converts ARGB pixel to AHSB pixel. */
    public static int ARGBToAHSB(int pixel){
	int red = getRed(pixel);
	int green = getGreen(pixel);
	int blue = getBlue(pixel);
	int value = Math.max(red,Math.max(green,blue));	
	int tmp = value-Math.min(red,Math.min(green,blue));
	int hue = -1;
	if (tmp==0){
	    hue = 0;
	} else {
	    // When several channels tie for the maximum, the later branch wins. Division truncates
	    // toward zero, so red=255, green=0, blue=128 gives -30, which is wrapped to 330 below.
	    if (value==red){ hue=0   + 60 * (green-blue)/tmp; }
	    if (value==green){ hue=120 + 60 * (blue-red)/tmp; }
	    if (value==blue){ hue=240 + 60 * (red-green)/tmp; }
	}
	// wrap into [0, 360), also for negative hues
	hue=(hue%360+360)%360;
	// The zero check avoids dividing by zero for black. Saturation is the range over the maximum,
	// scaled to 0..255.
	int saturation = (value == 0) ? 0 : 255 * tmp / value;
	// Hue is in degrees here and is scaled to 0..254 to fit a byte, so pure blue (240) becomes
	// 170.
	return packAHSB(getAlpha(pixel),hue*255/360,saturation,value);
    }

    /** @return the grayscale equivalent of specified ARGB pixel. */
    public static int ARGBToGray(int pixel){
        // This is an unweighted mean with alpha ignored, so the result is always in 0..255.
        return (getRed(pixel) + getGreen(pixel) + getBlue(pixel))/3;
    }

    /**
     * Converts specified ARGB pixels to grayscale pixels. 
     * @return the specified grayPixels array if it has the same length as pixels, otherwise a new array.
     */
    public static int[] ARGBPixelsToGrayPixels(int[] pixels, int[] grayPixels){
        int length = pixels.length;
        // Reusing a buffer of matching length avoids a new allocation per call.
        if (grayPixels == null || grayPixels.length != length){
            grayPixels = new int[length];
        }
        for (int i = 0; i < length; i++){
            grayPixels[i] = ARGBToGray(pixels[i]);
        }
        return grayPixels;
    }

    /** @return the ARGB equivalent of specified grayscale pixel with no alpha component. */
    public static int grayToARGB(int grayPixel){
        return grayToARGB(grayPixel, 255);
    }

    /** @return the ARGB equivalent of specified grayscale pixel with specified alpha component. */
    public static int grayToARGB(int grayPixel, int alpha){
        return Pixels.packARGB(alpha, grayPixel, grayPixel, grayPixel);
    }

    private static Color[] GRAY_COLORS = null;

    /** @return color equivalent of specified grayscale pixel. */
    public static Color grayToColor(int grayPixel){
        // Any index outside 0..255, including a negative one, becomes an IllegalArgumentException.
        try {
            return graysToColors()[grayPixel];
        } catch (ArrayIndexOutOfBoundsException e){
            throw new IllegalArgumentException("grayPixel must be between 0 and 255");
        }
    }

    /** @return color equivalents of grayscale values. */
    public static Color[] graysToColors(){
        // The table is built on first use and the same array is returned afterwards, so changing
        // an entry affects every caller.
        if (GRAY_COLORS == null){
            GRAY_COLORS = new Color[256];
            for (int i = 0; i < 256; i++){
                GRAY_COLORS[i] = new Color(i, i, i);
            }
        }
        return GRAY_COLORS;
    }
}
