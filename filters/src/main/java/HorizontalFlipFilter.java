/**
 * Mirrors the image left to right in place. In each row, pixel x is swapped with pixel width - 1 -
 * x for the first width / 2 columns. For odd widths the middle column maps to itself and is never
 * touched.
 */
public class HorizontalFlipFilter
  implements PixelBufferFilter
{

  //----------------------------------------------------------- Public Methods

  @Override
  public void filter( final int   width,
                      final int   height,
                      final int[] pixels )
  {
    // swap mirrored pixels within each row
    for( int rowOffset = 0, size = width / 2, y = 0 ; y < height ; y++, rowOffset += width )
      for( int              x = 0, leftP = rowOffset, rightP = rowOffset+width-1 ; x < size ;
               x++, leftP++, rightP-- )
      {
        final int temp = pixels[leftP];
        pixels[leftP] = pixels[rightP];
        pixels[rightP] = temp;
      }
  }
  
  //--------------------------------------------------------- Public Methods

  @Override
  public String toString()
  {
    return "Horizontal Flip";
  }

  //-----------------------------------------------------------------------

}
