/**
 * Averages contour extraction in four directions: horizontal, vertical, diagonal and antidiagonal.
 */
public class StarContourExtractionFilter extends AveragingFilter implements ParameterizedFilter {
    /**
     * Builds four contour-extraction children (horizontal, vertical, diagonal, antidiagonal), all
     * created with the same radius and with directional mode off, and hands them to
     * AveragingFilter. Only one radius parameter is exposed here. At the start of every filter
     * call, that radius is copied into each child, and then the parent's filter runs over the
     * children.
     */
    private final IntFilterParam stippleRadiusParam = new IntFilterParam("Stipple Radius", 1, Integer.MAX_VALUE, 5);

    /**
     * Only the radius is listed, so the children's directional flag cannot be changed through this
     * filter's parameters.
     */
    private final FilterParam[] params = {this.stippleRadiusParam};

    public StarContourExtractionFilter() {
        // The default of 5 matches the default given to stippleRadiusParam.
        this(5);
    }

    public StarContourExtractionFilter(final int stippleRadius) {
        super(new PixelBufferFilter2[] {
                new HorizontalContourExtractionFilter(stippleRadius, false),
                new VerticalContourExtractionFilter(stippleRadius, false),
                new DiagonalContourExtractionFilter(stippleRadius, false),
                new AntidiagonalContourExtractionFilter(stippleRadius, false)
        });
        // Records the constructor's radius so that getParams reports the value the children were
        // built with.
        this.stippleRadiusParam.setValue(stippleRadius);
    }

    @Override
    public void filter(final int imageWidth, final int imageHeight, final int[] inPixels, final int[] outPixels) {
        // Pushes this filter's radius into every child before each run. The indices 0 to 3 must
        // match the order of the constructor array, and each child's params[0] must be its radius.
        final HorizontalContourExtractionFilter horizontal = (HorizontalContourExtractionFilter) super.filters[0];
        final IntFilterParam horizontalStipplingRadiusParam = (IntFilterParam) horizontal.getParams()[0];
        horizontalStipplingRadiusParam.setValue(this.stippleRadiusParam.getValue());

        final VerticalContourExtractionFilter vertical = (VerticalContourExtractionFilter) super.filters[1];
        final IntFilterParam verticalStipplingRadiusParam = (IntFilterParam) vertical.getParams()[0];
        verticalStipplingRadiusParam.setValue(this.stippleRadiusParam.getValue());

        final DiagonalContourExtractionFilter diagonal = (DiagonalContourExtractionFilter) super.filters[2];
        final IntFilterParam diagonalStipplingRadiusParam = (IntFilterParam) diagonal.getParams()[0];
        diagonalStipplingRadiusParam.setValue(this.stippleRadiusParam.getValue());

        final AntidiagonalContourExtractionFilter antidiagonal = (AntidiagonalContourExtractionFilter) super.filters[3];
        final IntFilterParam antidiagonalStipplingRadiusParam = (IntFilterParam) antidiagonal.getParams()[0];
        antidiagonalStipplingRadiusParam.setValue(this.stippleRadiusParam.getValue());

        // Runs only after all four children hold the current radius, so none of them uses a stale
        // value.
        super.filter(imageWidth, imageHeight, inPixels, outPixels);
    }

    @Override
    public String toString() {
        return "Contour Extraction (Star)";
    }

    @Override
    public FilterParam[] getParams() {
        // Returns the live array, so editing a parameter through it changes the radius that the
        // next filter call reads.
        return this.params;
    }
}
