/*
 * Holds a text font's metrics and flags, read from a text resource or given directly, and maps
 * them to the nearest device font for measuring and drawing. Line breaks and widths come from the
 * device font, while line height comes from the stored ascent and descent. measure and draw each
 * rewrap their text into the shared lines vector first, so lines holds whatever text was wrapped
 * last by either of them or by wrapText.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Font - the game's text font: its metrics and case rules, drawn with the device's nearest font
public class Font {
    public String name;
    public int ascent;
    public int descent;
    public int size;
    public boolean bold;
    public boolean italic;
    public int leading;
    public int kerning;
    public boolean shadow;
    public String charset;
    public boolean autoLower;
    public boolean autoUpper;
    public boolean underline;
    // the lines of the last wrapped text
    public Vector lines = new Vector();
    /**
     * Device font chosen in the constructor from the size and style flags; every width test and
     * every drawn string use it.
     */
    private javax.microedition.lcdui.Font face;

    // Load a font resource: its 13 attributes, one a line, in the order of the other constructor
    public Font(String path) throws IOException {
        this(readLines(path, 13));
    }

    private Font(String[] v) {
        // A boolean is true only for the exact text true; a missing or non-numeric number line
        // throws NumberFormatException.
        this(v[0], Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]), v[4].equals("true"), v[5].equals("true"), Integer.parseInt(v[6]), Integer.parseInt(v[7]), v[8].equals("true"), v[9], v[10].equals("true"), v[11].equals("true"), v[12].equals("true"));
    }

    public Font(String name, int ascent, int descent, int size, boolean bold, boolean italic, int leading, int kerning, boolean shadow, String charset, boolean autoLower, boolean autoUpper, boolean underline) {
        this.name = name;
        this.ascent = ascent;
        this.descent = descent;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.leading = leading;
        this.kerning = kerning;
        this.shadow = shadow;
        this.charset = charset;
        this.autoLower = autoLower;
        this.autoUpper = autoUpper;
        this.underline = underline;
        int style = (bold ? javax.microedition.lcdui.Font.STYLE_BOLD : 0) | (italic ? javax.microedition.lcdui.Font.STYLE_ITALIC : 0) | (underline ? javax.microedition.lcdui.Font.STYLE_UNDERLINED : 0);
        // Sizes map by threshold: 16 or more is large, 12 to 15 medium, anything lower small, so
        // size 14 gets the medium device font.
        int faceSize = size >= 16 ? javax.microedition.lcdui.Font.SIZE_LARGE : (size >= 12 ? javax.microedition.lcdui.Font.SIZE_MEDIUM : javax.microedition.lcdui.Font.SIZE_SMALL);
        face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, style, faceSize);
    }

    // The first count lines of a text resource
    private static String[] readLines(String path, int count) throws IOException {
        InputStream in = Font.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        String[] lines = new String[count];
        StringBuffer line = new StringBuffer();
        int i = 0;
        // Each byte becomes one char with no charset decoding. End of stream also ends a line, and
        // since the stream keeps returning -1 there, lines the resource lacks come out as empty
        // strings.
        for (int c = in.read(); i < count; c = in.read()) {
            if (c < 0 || c == '\n') {
                lines[i++] = line.toString().trim();
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        in.close();
        return lines;
    }

    // Width of the widest line of the text wrapped by the style
    public int measure(String text, TextStyle style) {
        wrapText(text, style);
        int width = 0;
        for (int i = 0; i < lines.size(); i++) {
            // Widths are in device-font pixels, and a single word wider than the style's width
            // keeps the result above that width.
            width = Math.max(width, face.stringWidth((String) lines.elementAt(i)));
        }
        return width;
    }

    // Break the text into lines no wider than the style's width, at spaces and newlines
    public void wrapText(String text, TextStyle style) {
        lines.removeAllElements();
        String line = "";
        int start = 0;
        // The test uses <= so the text after the last separator is still taken as a word, and
        // empty text yields one empty line.
        while (start <= text.length()) {
            int end = start;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                end++;
            }
            String word = text.substring(start, end);
            String joined = line.length() > 0 ? line + " " + word : word;
            // A word that does not fit starts a new line, but the first word of a line stays even
            // when too wide, as words are never split. For ab cd, where ab cd is too wide, the
            // lines become ab and cd.
            if (line.length() > 0 && face.stringWidth(joined) > style.width) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            if (end < text.length() && text.charAt(end) == '\n') {
                lines.addElement(line);
                line = "";
            }
            start = end + 1;
        }
        lines.addElement(line);
    }

    // Draw the text wrapped and aligned by the style, as TextShape lays out its bounds
    public void draw(Graphics g, String text, int x, int y, TextStyle style) {
        wrapText(text, style);
        int lineHeight = ascent + descent;
        // Gaps count only between lines: 3 lines with ascent 10, descent 3 and spacing 2 give 3*13
        // + 2*2 = 43.
        int height = lines.size() * lineHeight + (lines.size() - 1) * style.lineSpacing;
        switch (style.getVAlign()) {
            case 0: y -= ascent; break;
            case 16: y -= lineHeight; break;
            case 48: y -= lineHeight / 2; break;
        }
        switch (style.getBaseAlign()) {
            case 4: y -= height; break;
            case 8: y -= height / 2; break;
        }
        g.setFont(face);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int lx = x;
            switch (style.getHAlign()) {
                // Align 1 makes x the right edge of each line and 2 its centre; other values leave
                // x as the left edge.
                case 1: lx -= face.stringWidth(line); break;
                case 2: lx -= face.stringWidth(line) / 2; break;
            }
            int ly = y + i * (lineHeight + style.lineSpacing);
            if (shadow) {
                // The shadow is drawn first, black and one pixel down and right, so the text
                // covers it.
                g.setColor(0);
                g.drawString(line, lx + 1, ly + 1, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(style.color < 0 ? 0xffffff : style.color);
            g.drawString(line, lx, ly, Graphics.TOP | Graphics.LEFT);
        }
    }
}
