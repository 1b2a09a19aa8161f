/**
   A named parameter of a filter.
*/

public abstract class FilterParam
	{
	/**
	   A human-readable name for this property.
	*/
	public abstract String getName();
	}
