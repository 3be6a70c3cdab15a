// TextStyle - colour, line spacing, alignment and wrap width of a text
public class TextStyle {
    // -1 is white
    public int color;
    public int lineSpacing;
    // horizontal (0 left, 1 right, 2 centre) | base (4, 8) | vertical (0, 16, 48)
    public int align;
    public int width;

    public TextStyle(int textColor, int spacing, int alignment, int wrapWidth) {
        color = textColor;
        lineSpacing = spacing;
        align = alignment;
        width = wrapWidth;
    }

    public int getHAlign() {
        // Example: align 58 splits into horizontal 2 (centre), base 8 and vertical 48.
        return align & 3;
    }

    public int getVAlign() {
        return align & 48;
    }

    public int getBaseAlign() {
        return align & 12;
    }
}
