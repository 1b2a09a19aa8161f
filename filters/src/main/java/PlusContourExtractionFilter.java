/**
 * Runs a horizontal and a vertical contour extraction filter, both built non-directional, through
 * the superclass's combined filter. The stipple radius parameter (1 upward, default 5) is the one
 * exposed through getParams. On every filter call its value is first copied into the first
 * parameter of each child filter; for the vertical filter that parameter is its stipple radius.
 * Because of this copy, changes made to the parameter after construction take effect before the
 * superclass filters the pixels.
 */
public class PlusContourExtractionFilter extends AveragingFilter implements ParameterizedFilter {
    private final IntFilterParam stippleRadiusParam = new IntFilterParam("Stipple Radius", 1, Integer.MAX_VALUE, 5);

    private final FilterParam[] params = {this.stippleRadiusParam};

    public PlusContourExtractionFilter() {
        this(5);
    }

    public PlusContourExtractionFilter(final int stippleRadius) {
        super(new PixelBufferFilter2[] {
                new HorizontalContourExtractionFilter(stippleRadius, false),
                new VerticalContourExtractionFilter(stippleRadius, false)
        });
        this.stippleRadiusParam.setValue(stippleRadius);
    }

    @Override
    public void filter(final int imageWidth, final int imageHeight, final int[] inPixels, final int[] outPixels) {
        final HorizontalContourExtractionFilter horizontal = (HorizontalContourExtractionFilter) super.filters[0];
        final IntFilterParam horizontalStipplingRadiusParam = (IntFilterParam) horizontal.getParams()[0];
        horizontalStipplingRadiusParam.setValue(this.stippleRadiusParam.getValue());

        final VerticalContourExtractionFilter vertical = (VerticalContourExtractionFilter) super.filters[1];
        final IntFilterParam verticalStipplingRadiusParam = (IntFilterParam) vertical.getParams()[0];
        verticalStipplingRadiusParam.setValue(this.stippleRadiusParam.getValue());

        super.filter(imageWidth, imageHeight, inPixels, outPixels);
    }

    @Override
    public String toString() {
        return "Contour Extraction (Plus)";
    }

    @Override
    public FilterParam[] getParams() {
        return this.params;
    }
}
