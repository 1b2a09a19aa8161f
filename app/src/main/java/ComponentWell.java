/*
 * A container holding at most one child, which FillLayout sizes to fill the inner area;
 * setComponent removes any current children, adds the new one unless null, then revalidates and
 * repaints.
 */
import java.awt.Component;
import java.awt.Container;

/**
   A container holding a single Component, laid out with FillLayout.
*/

public class ComponentWell extends Container
	{
	public ComponentWell()
		{
		setLayout(new FillLayout());
		}
	
	
	public ComponentWell(Component component)
		{
		this();
		setComponent(component);
		}
	
	
	public void setComponent(Component component)
		{
		while(getComponentCount() != 0)
			{
			remove(0);
			}
		
		if(component != null)
			{
			add(component);
			}
		
		invalidate();
		validate();
		repaint();
		}	
	
	
	public Component getComponent()
		{
		return getComponentCount() != 0 ? getComponent(0) : null;
		}
	}
