/**
 * Mirrors every row in place around its vertical centre line.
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
    for( int lastOffset = 0, size = width / 2, y = 0 ; y < height ; y++, lastOffset += width )
      for( int               x = 0, lastP = lastOffset, nextP = lastOffset+width-1 ; x < size ;
               x++, lastP++, nextP-- )
      {
        // Only width / 2 pairs are swapped, so for an odd width the middle column is never visited
        // and stays put.
        final int temp = pixels[lastP];
        pixels[lastP] = pixels[nextP];
        pixels[nextP] = temp;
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
