import java.awt.Image;

/**
 * Returns the input image unchanged.
 * 
 * @see ImageFilter
 */
public class IdentityFilter
  implements ImageFilter
{
  @Override
  public Image createFilteredImage( final Image source )
  {
    // The same instance is returned, so callers receive the source object itself.
    return source;
  }

  @Override
  public String toString()
  {
    return "Identity";
  }

}
