import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
   A layout manager that fills the available space.
*/

public class FillLayout implements LayoutManager
	{
	/**
	 * No per-component state is kept, so adding needs no bookkeeping.
	 */
	public void addLayoutComponent(String name, Component component)
		{
		}
	
	
	public void layoutContainer(Container container)
		{
        // getSize returns a new Dimension, so subtracting the insets leaves the container's own
        // size unchanged.
        Dimension availableSize = container.getSize();
		// e.g. a 200x100 container with insets of 10 on every side leaves 180x80.
		subtractInsetsFromDimension(container.getInsets(), availableSize);
        
		int componentCount = container.getComponentCount();
		for(int i = 0; i < componentCount; ++i)
            {
            Component component = container.getComponent(i);
			// Every child gets the same bounds at the inset origin, so children overlap rather
			// than tile.
			component.setLocation(container.getInsets().left, container.getInsets().top);
			component.setSize(availableSize);
            }		
		}
	
	
	/**
	   Calculates the largest preferred width and the largest preferred height
	   of the container's components.  Note that the largest width and the
	   largest height may come from <i>different </i>components.
	   
	   @return A Dimension of the largest width and the largest height,
	   including the container's insets.
	*/
	public Dimension preferredLayoutSize(Container container)
		{
		// Starts at zero, so an empty container's preferred size is just its insets.
		Dimension preferredDim = new Dimension(0, 0);
		
        int componentCount = container.getComponentCount();
		for(int i = 0; i < componentCount; ++i)
            {
            Dimension componentDim = container.getComponent(i).getPreferredSize();
			// e.g. children of 100x20 and 40x60 give 100x60 before insets.
			if(componentDim.width > preferredDim.width)
				{
				preferredDim.width  = componentDim.width;
				}
			if(componentDim.height > preferredDim.height)
				{
				preferredDim.height = componentDim.height;
				}
            }
		addInsetsToDimension(container.getInsets(), preferredDim);
		return preferredDim;
		}
	
	
	/**
	   Calculates the largest minimum width and the largest minimum height
	   of the container's components.  Note that the largest width and the
	   largest height may come from <i>different </i>components.
	   
	   @return A Dimension of the largest width and the largest height,
	   including the container's insets.
	*/
	public Dimension minimumLayoutSize(Container container)
		{
		// Starts at zero, so an empty container's minimum size is just its insets.
		Dimension minimumDim = new Dimension(0, 0);
		
        int componentCount = container.getComponentCount();
		for(int i = 0; i < componentCount; ++i)
            {
            Dimension componentDim = container.getComponent(i).getMinimumSize();
			if(componentDim.width > minimumDim.width)
				{
				minimumDim.width  = componentDim.width;
				}
			if(componentDim.height > minimumDim.height)
				{
				minimumDim.height = componentDim.height;
				}
            }
		addInsetsToDimension(container.getInsets(), minimumDim);
		return minimumDim;
		}
	
	
	/**
	 * Changes dim in place rather than returning a new Dimension.
	 */
	private void addInsetsToDimension(Insets insets, Dimension dim)
		{
		dim.width += insets.left;
		dim.width += insets.right;
		dim.height += insets.top;
		dim.height += insets.bottom;
		}
	
	
	private void subtractInsetsFromDimension(Insets insets, Dimension dim)
		{
		dim.width -= insets.left;
		dim.width -= insets.right;
		dim.height -= insets.top;
		dim.height -= insets.bottom;
		}
	
	
	/**
	 * No per-component state is kept, so removal needs no bookkeeping.
	 */
	public void removeLayoutComponent(Component component)
		{
		}
	}
