/**
 * Keeps only the green channel of each pixel and preserves its alpha. With Grayscale on, which is
 * the default, green is copied into red and blue too, so a pixel with green 200 becomes (200, 200,
 * 200). With it off, red and blue become 0, leaving pure green. The parameter is read again for
 * every pixel.
 */
public class GreenChannelFilter
  implements PixelFilter, ParameterizedFilter
{

  //----------------------------------------------------------- Member Variables

  private final BooleanFilterParam grayscaleParam =
    new BooleanFilterParam( "Grayscale", true );

  private final FilterParam[]    params = new FilterParam[]
  {
    this.grayscaleParam,
  };

  //----------------------------------------------------------- Public Methods

  @Override
  public int filter( final int pixel )
  {
    // gather params
    final boolean grayscale = this.grayscaleParam.getValue();

    // perform
    final int green = Pixels.getGreen( pixel );
    return Pixels.packPixel
             ( Pixels.getAlpha( pixel ),
               grayscale ? green : 0, green, grayscale ? green : 0 );
  }

  //---------------------------------------------------------- Public Methods

  @Override
  public String toString()
  {
    return "RGB Channel (Green)";
  }

  //-----------------------------------------------------------------------

  public FilterParam[] getParams()
  {
    return this.params;
  }

  //-----------------------------------------------------------------------

}
