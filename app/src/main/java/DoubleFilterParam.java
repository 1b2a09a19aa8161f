/**
   Parameter for double-valued parameters.  Immutable <code>min</code> and
   <code>max</code>.
*/

public class DoubleFilterParam extends FilterParam
	{
	private final String name;
	private final double min;
	private final double max;
	private double value;
	
	/**
	 * The value starts at min.
	 */
	public DoubleFilterParam(String name, double min, double max)
		{
		this(name, min, max, min);
		}
	
	
	public DoubleFilterParam(String name, double min, double max, double value)
		{
		this.name = name;
		this.min = min;
		this.max = max;
		// Going through setValue makes the constructor throw for a starting value outside [min,
		// max]; if min exceeds max, every value is rejected.
		setValue(value);
		}
	
	
	public String getName() { return name; }
	public double getMin() { return min; }
	public double getMax() { return max; }
	
	
	public double getValue() { return value; }
	
	
	/**
	 * Both bounds are inclusive: with min 0 and max 1, values 0 and 1 are stored and 1.5 throws.
	 * NaN fails neither comparison and is stored.
	 */
	public void setValue(double value)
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
