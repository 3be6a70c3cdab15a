import javax.microedition.lcdui.Graphics;

// Extension to ColoredRect to draw text areas
public final class TextShape extends ColoredRect {
    // The text to be drawn
    private String text;

    // The font for the text
    private Font font;

    // The text style to be used
    private TextStyle textStyle;

    // Padding around text for fill
    private int[] padding;

    // Init with string
    public TextShape(Font initialFont, TextStyle initialStyle, String content, int[] fillPadding) {
        // store parameters
        text = content;
        textStyle = initialStyle;
        // The font is copied field by field, so the wrapped-line state built by layout belongs to
        // this shape alone.
        font = new Font(initialFont.name, initialFont.ascent, initialFont.descent, initialFont.size, initialFont.bold, initialFont.italic, initialFont.leading, initialFont.kerning, initialFont.shadow, initialFont.charset, initialFont.autoLower, initialFont.autoUpper, initialFont.underline);
        padding = fillPadding;

        // adjust content and initialize bounds
        if (text == null) text = "null";
        // A font without autoLower forces lowercase; otherwise a font without autoUpper forces
        // uppercase.
        if (!initialFont.autoLower) text = text.toLowerCase();
        else if (!initialFont.autoUpper) text = text.toUpperCase();
        layoutText();
    }

    // Calculate bounds based on anchor and padding
    private void layoutText() {
    	// compute text bounds
        int ascent = font.ascent;
        int descent = font.descent;
        bounds[2] = font.measure(text, textStyle);
        font.wrapText(text, textStyle);
        // Height grows by one line plus spacing per extra wrapped line; with ascent 15, descent 5,
        // spacing 3 and three lines it is 2*23+20=66.
        if (textStyle.width < Integer.MAX_VALUE && font.lines.size() > 1) {
            bounds[3] = Math.max(0, font.lines.size() - 1) * (textStyle.lineSpacing + font.ascent + font.descent) + font.ascent + font.descent;
        }
        else {
            bounds[3] = font.ascent + font.descent;
        }
        
        // adjust according to alignment and line height
        switch (textStyle.getHAlign()) {
            case 0: bounds[0] = 0; break;
            case 1: bounds[0] = 0 - bounds[2]; break;
            case 2: bounds[0] = 0 - bounds[2] / 2; break;
        }
        // bounds[1] starts again from 0, so a new text stays where the old one was
        bounds[1] = 0;
        switch (textStyle.getVAlign()) {
            case 0: bounds[1] -= ascent; break;
            case 16: bounds[1] -= (ascent + descent); break;
            case 48: bounds[1] -= (ascent + descent) / 2; break;
        }
        switch (textStyle.getBaseAlign()) {
            case 4: bounds[1] -= bounds[3]; break;
            case 8: bounds[1] -= bounds[3] / 2; break;
        }
        // Padding widens the bounds on both sides only when a fill color exists; with padding 2 on
        // every side, a 40x20 text becomes 44x24.
        if (padding != null && color != null) {
            bounds[0] -= padding[0];
            bounds[2] += padding[2] + padding[0];
            bounds[1] -= padding[1];
            bounds[3] += padding[3] + padding[1];
        	hasBounds = true;
        }
    }

    // Set the text
    public final void setText(String newText) {
        // A null argument fails at the case conversion below, unlike the constructor, which
        // replaces null.
        text = newText;
        if (!font.autoLower) text = text.toLowerCase();
        else if (!font.autoUpper) text = text.toUpperCase();
        layoutText();
    }

    // paint routine
    public final boolean paint(Graphics g, int x, int y) {
        // if padding exists, draw the background and offset the text by the padding
        if (padding != null) {
	        if (filled) {
	        	super.paint(g, x, y);
	        }
	        switch (textStyle.getHAlign()) {
	        // Left-aligned text is pushed right by the left padding and right-aligned text left by
	        // the right padding, so it stays inside the fill.
	        case 0: font.draw(g, text, x + padding[0], y, textStyle); break;
	        case 1: font.draw(g, text, x - padding[2], y, textStyle); break;
	        case 2: font.draw(g, text, x, y, textStyle); break;
	        }
        }

        // otherwise draw raw text directly using anchor
        else {
        	font.draw(g, text, x, y, textStyle);
        }
        return true;
    }

    public final int[] getBounds() {
        return bounds;
    }
}
