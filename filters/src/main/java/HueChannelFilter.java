/**
 * Shows the hue of each pixel as a gray level.
 */
public class HueChannelFilter
  implements PixelFilter
{

  //----------------------------------------------------------- Public Methods

  @Override
  public int filter( final int pixel )
  {
    // Hue is read from the AHSB packing of the pixel and written to all three colour channels; the
    // original alpha is kept.
    final int hue = Pixels.getHue( Pixels.ARGBToAHSB( pixel ) );
    return Pixels.packPixel( Pixels.getAlpha( pixel ), hue, hue, hue );
  }

  //---------------------------------------------------------- Public Methods

  @Override
  public String toString()
  {
    return "HSB Channel (Hue)";
  }

  //-----------------------------------------------------------------------

}
