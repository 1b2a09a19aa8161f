/**
   Parameter for boolean-valued parameters.
*/

public class BooleanFilterParam extends FilterParam
	{
	private final String name;
	/**
	 * Not final: setValue replaces it in place, so every holder of this parameter object sees the
	 * change.
	 */
	private boolean value;
	
	
	public BooleanFilterParam(String name, boolean value)
		{
		this.name = name;
		this.value = value;
		}
	
	
	public String getName() { return name; }
	
	
	public boolean getValue() { return value; }
	
	
	public void setValue(boolean value)
		{
		this.value = value;
		}
	}
