import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;

/**
 * Lays out components in a single row (X_AXIS) or column (Y_AXIS) by generating GridBagLayout
 * constraints. A Boolean.TRUE constraint marks the one component that takes the extra space along
 * the axis.
 */
public class ListLayout
implements
   LayoutManager,
   LayoutManager2
{
   
   
   public static final int X_AXIS = 1;
   public static final int Y_AXIS = 2;
   private static final int MIN = 1;
   private static final int MAX = 2;
   
   /**
    * TOP and LEFT share a value, as do BOTTOM and RIGHT. Which one applies depends on the axis.
    */
   public static final int TOP = 1;
   public static final int BOTTOM = 2;
   public static final int LEFT = 1;
   public static final int RIGHT = 2;
   
   /** Centers the components across the list's axis. */
   public static final int CENTER = 3;
   /** Stretches the components to fill the space across the list's axis. */
   public static final int FILL = 4;
   
   /** [X_AXIS | Y_AXIS] */
   private int axis;
   /** [X_Axis: TOP | BOTTOM | CENTER | FILL] [Y_Axis: LEFT | RIGHT | CENTER | FILL] */
   private int alignment;
   
   /** Used to store the "absorbs extra space" constraint assigned to one of the components. When set to non-null, it indicates which Component should
   absorb all the extra allocated space from the list area within its containter. When it is null, no component absorbs the extra space.
   There can only be one non-null extraSpaceAbsorber. */
   private Component extraSpaceAbsorber;
   
   /**
    * When false, the constraints must be regenerated before the backing layout is used again.
    */
   private boolean valid;
   
   /** Holds a strandard layout object to which actual work is delegated. */
   private GridBagLayout backingLayout;
   
   /** Reusable constraints used for assigning and updating the GridBagLayout (this saves from object instantiation each time one is regenerated). */
   private GridBagConstraints backingConstraints = new GridBagConstraints();
   
   
   /**
    * The default is a horizontal row with FILL alignment.
    */
   public ListLayout() {
      this(X_AXIS);
   }
   
   public ListLayout(int axis) {
      this(axis, FILL);
   }
   
   public ListLayout(int axis, int alignment) {
      this.axis = axis;
      this.alignment = alignment;
      
      this.extraSpaceAbsorber = null;
      
      valid = false;
      
      backingLayout = new GridBagLayout();
   }
   
   
   //    Layout Manager Interface
   
   public void addLayoutComponent(String name, Component comp) {
      // The name becomes the constraint. A non-null String is not a Boolean and throws
      // IllegalArgumentException.
      addLayoutComponent(comp, name);
   }
   
   
   public void addLayoutComponent(Component comp, Object constraints) {
      boolean absorbsExcessSpace;
      if (constraints == null) {
         absorbsExcessSpace = false;
      } else if (constraints instanceof Boolean) {
         absorbsExcessSpace = ((Boolean)constraints).booleanValue();
      } else {
         throw new IllegalArgumentException("expected constraints to be of type Boolean");
      }
      
      // Marking the current absorber TRUE again is allowed. Marking a different component TRUE
      // while one is set throws IllegalStateException.
      if (absorbsExcessSpace) {
         if (extraSpaceAbsorber != null) {
            if (extraSpaceAbsorber != comp) {
               throw new IllegalStateException("only one component can absorb extra space (have a constraint of Boolean.TRUE)");
            }
         } else {
            extraSpaceAbsorber = comp;
         }
      } else {
         // Re-adding the absorber with FALSE or null releases the extra-space role.
         if (extraSpaceAbsorber == comp) {
            extraSpaceAbsorber = null;
         }
      }
      
      invalidate();
   }
   
   
   public void removeLayoutComponent(Component comp) {
      if (extraSpaceAbsorber == comp) {
         extraSpaceAbsorber = null;
      }
      backingLayout.removeLayoutComponent(comp);
      
      invalidate();
   }
   
   
   public void layoutContainer(Container parent) {
      validate(parent);
      backingLayout.layoutContainer(parent);
   }
   
   
   public Dimension minimumLayoutSize(Container parent) {
      validate(parent);
      return backingLayout.minimumLayoutSize(parent);
   }
   
   
   public Dimension preferredLayoutSize(Container parent) {
      validate(parent);
      return backingLayout.preferredLayoutSize(parent);
   }
   
   
   //    LayoutManager2 Interface
   public Dimension maximumLayoutSize(Container target) {
      validate(target);
      return backingLayout.maximumLayoutSize(target);
   }
   
   
   public float getLayoutAlignmentX(Container target) {
      validate(target);
      return backingLayout.getLayoutAlignmentX(target);
   }
   
   
   public float getLayoutAlignmentY(Container target) {
      validate(target);
      return backingLayout.getLayoutAlignmentY(target);
   }
   
   
   /**
    * Only forwards to the backing layout. The valid flag is not cleared, so constraints are
    * rebuilt only after an add or remove.
    */
   public void invalidateLayout(Container target) {
      if (valid) {
         backingLayout.invalidateLayout(target);
      }
   }
   
   
   private void invalidate()  {
      valid = false;
   }
   
   
   /**
   Called to ensure the backing constraints are compose so the backing layout behaves how we want it to.
   */
   private void validate(Container target) {
      // Constraints are rebuilt from the container's current child order. The index becomes the
      // grid cell.
      if (valid) { return; }
      
      int nComponents = target.getComponentCount();
      for (int i=0;  i < nComponents;  i++) {
         Component comp = target.getComponent(i);
         boolean extraSpaceAbsorbance = (extraSpaceAbsorber == comp);
         
         // For example, the third child gets gridx 2, gridy 0 on X_AXIS and gridx 0, gridy 2 on
         // Y_AXIS.
         backingConstraints.gridx = (axis == X_AXIS ? i : 0);
         backingConstraints.gridy = (axis == X_AXIS ? 0 : i);
         
         if (axis == X_AXIS) {
            if (alignment == TOP) {
               backingConstraints.anchor = GridBagConstraints.NORTH;
            } else if (alignment == BOTTOM) {
               backingConstraints.anchor = GridBagConstraints.SOUTH;
            } else if (alignment == CENTER || alignment == FILL) {
               backingConstraints.anchor = GridBagConstraints.CENTER;
            }
            
            // Extra horizontal space goes only to the absorber; vertical space is shared by all
            backingConstraints.weightx = extraSpaceAbsorbance ? 1.0 : 0.0;
            backingConstraints.weighty = 1.0;
            // With FILL, components stretch both ways. Otherwise they stretch only along the list
            // axis and are placed across it by the anchor.
            backingConstraints.fill = (alignment == FILL ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL);
         } else {
            if (alignment == LEFT) {
               backingConstraints.anchor = GridBagConstraints.WEST;
            } else if (alignment == RIGHT) {
               backingConstraints.anchor = GridBagConstraints.EAST;
            } else if (alignment == CENTER || alignment == FILL) {
               backingConstraints.anchor = GridBagConstraints.CENTER;
            }
            
            // Extra vertical space goes only to the absorber; horizontal space is shared by all
            backingConstraints.weightx = 1.0;
            backingConstraints.weighty = extraSpaceAbsorbance ? 1.0 : 0.0;
            backingConstraints.fill = (alignment == FILL ? GridBagConstraints.BOTH : GridBagConstraints.VERTICAL);
         }
         
         // GridBagLayout stores its own copy of the constraints, so one backingConstraints object
         // can be reused for every component.
         backingLayout.setConstraints(comp, backingConstraints);
      }
      
      valid = true;
   }
}
