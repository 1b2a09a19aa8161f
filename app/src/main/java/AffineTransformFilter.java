/*
 * Draws the input image onto the output image's graphics through an AffineTransform that
 * setTransform can replace between calls; toString returns the name given at construction.
 */
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class AffineTransformFilter implements BufferedImageFilter2
{
	private String name;
	private AffineTransform transform;
	
	public AffineTransformFilter(String name, AffineTransform transform)
		{
		this.name = name;
		this.transform = transform;
		}
	
	public void filter(BufferedImage in, BufferedImage out)
		{
		Graphics2D g = (Graphics2D)out.getGraphics();
		// Default compositing applies, so output pixels the transformed image does not cover keep
		// their previous contents.
		g.drawRenderedImage(in, transform);	
		g.dispose();
		}
		
	public String toString() { return name; }
	
	public void setTransform(AffineTransform transform)
		{
		this.transform = transform;
		}
	
	public AffineTransform getTransform()
		{
		return transform;
		}
	}
