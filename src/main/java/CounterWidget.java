// CounterWidget - a widget containing a label and a text shape to represent a value,
//                 which is aligned dynamically to its label
public final class CounterWidget extends Widget {
    private LayoutItem labelItem;
    private LayoutItem valueItem;
    private TextShape valueText;
    private int digits;

    public static Font font;

    /** The text style to be used. */
    private static TextStyle textStyle = new TextStyle(-1, 3, 56, Utils.width);
    
    static {
    	try {
    		// The resource font is tried first; the provider's default font is used only if loading
    		// throws.
    		font = new Font("/MaxxiBold20px.gfnt");
    	}
    	catch (Exception e) {
    		font = ((FontProvider) Utils.gameCanvas).getDefaultFont();
    	}
    }

    private static int baseOffset = 0;

    static {
        // Runs after the font block above, so font is already set; labels and values are shifted
        // down by half the line height.
        baseOffset = (font.ascent + font.descent) / 2;
    }

    // Constructor
    public CounterWidget(String label, int digits) {
        this(new ItemSource(new TextShape(font, textStyle, label + ":", null)), digits, 0);
    }

    // Constructor
    public CounterWidget(ItemSource labelSource, int digits, int x) {
        super();
        this.digits = digits;

        // create value and add to layout
        String defaultText = (digits > 0 ? Utils.formatNumber(0, digits) : "0");
        valueText = new TextShape(font, textStyle, defaultText, null);
        valueItem = new LayoutItem(new ItemSource(valueText));
        add(valueItem);

        // create label
        labelItem = new LayoutItem(labelSource);
        // The label ends at the value's x, shifted left by x; the one-string constructor passes 0.
        labelItem.setRight(valueItem.getPosition()[0] - x);
        // Only text labels get the baseline shift, so other label items keep their own vertical
        // position.
        if (labelSource.getItem(0) instanceof TextShape) labelItem.position[1] += baseOffset;
        valueItem.position[1] += baseOffset;
        add(labelItem);
    }

    // Change the value
    public final void setValue(int value) {
        if (digits > 0) {
            // A positive digit count pads the value to that width, matching the default text built
            // in the constructor.
            valueText.setText(Utils.formatNumber(value, digits));
        }
        else {
            valueText.setText(String.valueOf(value));
        }
    }

    // Change the associated label
    public final void attachTo(ItemSource source) {
        labelItem.setSource(source);
        // Unlike the constructor, no x offset is applied here, so the new label sits at the
        // value's x.
        labelItem.setX(valueItem.getPosition()[0]);
    }
}
