/** Simple set of data describing a particular operational parameter
of a filter. Each IntFilterParam holds one integer value
that is within a pre-defined range (min/max). */
public class IntFilterParam extends FilterParam {
   
   /** Name of the parameter (description). */
   private final String name;
   
   /** Minimum possible (legal) value for the parameter. */
   private final int min;
   /** Maximum possible (legal) value for the parameter. */
   private final int max;
   
   /** The current value of the paramter. */
   private int value;
   
   
   /** Constructs a new instance with the given valid range. The default value is to set it equal to the min. */
   public IntFilterParam(String _name, int _min, int _max) {
      // For example, ("size", 1, 9) starts with value 1.
      this(_name, _min, _max, _min);
   }

   /** Constructs a new instance with the given valid range and default value. */
   public IntFilterParam(String _name, int _min, int _max, int defaultValue) {
      name = _name;
      min = _min;
      max = _max;
      // The default goes through the same range check, so a default outside [min, max] makes the
      // constructor throw. If min > max, no value passes.
      setValue(defaultValue);
   }

   
   /** Returns the parameter description. */
   public String getName() {
      return name;
   }
   
   /** Returns the minimum legal value for the parameter. */
   public int getMin() {
      return min;
   }
   
   /** Returns the maximum legal value for the parameter. */
   public int getMax() {
      return max;
   }

   /** Returns the current parameter value. */
   public int getValue() {
      return value;
   }
   

   /** Sets the parameter value.
   @exception IllegalArgumentException Thrown if the value falls outside the legal parameter range. */
   public void setValue(int newValue) {
      // Both bounds are inclusive. With min 0 and max 255, both 0 and 255 are accepted and 256
      // throws.
      if (newValue < min) {
       throw new IllegalArgumentException("value out of range (value < min): "
          +newValue+" < "+min);
      }
      if (newValue > max) {
         throw new IllegalArgumentException("value out of range (value > max): "
         +newValue+" > "+max);
      }
      value = newValue;
   }
}
