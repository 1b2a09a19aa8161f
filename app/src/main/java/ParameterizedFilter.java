/** Classes that can be parameterized with controllable settings
implement this interface. */
public interface ParameterizedFilter {
   
   /** Accesses the controllable parameters that affect this filter. Modifying the values returned by the parameters has the same result as having changed them through this interface. */
   FilterParam[] getParams();

}
