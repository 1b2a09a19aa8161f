import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class FrameFilter implements BufferedImageFilter2, ParameterizedFilter
{
	private final IntFilterParam thicknessParam =
			new IntFilterParam( "Thickness", 1, Integer.MAX_VALUE, 10 );
	private final FilterParam[] params = new FilterParam[] { thicknessParam };
	
	
	public void filter( BufferedImage inBufImage, BufferedImage outBufImage )
	{
		// Make graphics context for this filter's buffer.
		Graphics gr = outBufImage.getGraphics();
		
		// Copy source to target.
		gr.drawImage( inBufImage, 0, 0, null );
		
		// Add a black frame to the image.
		gr.setColor( Color.BLACK );
		int thickness = thicknessParam.getValue(),
			x = 0, y = 0,
			width = inBufImage.getWidth() - 1,
			height = inBufImage.getHeight() - 1;
		// Each pass draws one outline inset one pixel per side, giving thickness outlines. With
		// thickness 10 on a 200-wide image the last outline is at x 9 with width 181.
		for (  ;  x < thickness;  x++, y++, width -= 2, height -= 2 )
		{
			gr.drawRect( x, y, width, height );
		}
		gr.dispose();
	}
	
	
	public String toString() {
		return "Frame";
	}
	
	
	public FilterParam[] getParams() {
		return params;
	}
}
