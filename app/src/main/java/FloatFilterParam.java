/**
   Parameter for float-valued parameters.  Immutable <code>min</code> and
   <code>max</code>.
*/

public class FloatFilterParam extends FilterParam
	{
	private final String name;
	private final float min;
	private final float max;
	private float value;
	
	
	/**
	 * Starts with the value at min.
	 */
	public FloatFilterParam(String name, float min, float max)
		{
		this(name, min, max, min);
		}
	
	
	public FloatFilterParam(String name, float min, float max, float value)
		{
		this.name = name;
		this.min = min;
		this.max = max;
		// Range checks apply to the initial value as well, so a value outside [min, max] throws
		// from the constructor.
		setValue(value);
		}
	
	
	public String getName() { return name; }
	
	public float getMin() { return min; }
	public float getMax() { return max; }
	
	
	public float getValue() { return value; }
	
	
	/**
	 * Inclusive bounds: with min -1 and max 1, both -1 and 1 are accepted and 2 throws. A NaN
	 * value passes both comparisons and is kept.
	 */
	public void setValue(float value)
		{
		if(value < min)
			{
			throw new IllegalArgumentException("value out of range (value < min): " + value + " < " + min);
			}
		if(value > max)
			{
			throw new IllegalArgumentException("value out of range (value > max): " + value + " > " + max);
			}
		this.value = value;
		}
	}
