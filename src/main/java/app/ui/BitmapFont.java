/*
 * Renders text from one sprite-sheet image using per-character metrics read from a binary font
 * resource. Both constructors first fill five 256-entry tables with -1. loadFont then reads the
 * header, the sheet's resource path and one record per glyph into those tables. The first
 * constructor loads the sheet from the stored path, and the second takes a ready image.
 * stringWidth and drawString lay text out the same way: each defined glyph advances by its width,
 * with a 1-pixel gap before every glyph but the first, and characters at or above 256 or whose
 * width entry is still -1 are skipped.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {
    public static final boolean DEBUG = false;

    private int ascent;
    private int lineHeight;
    private int glyphCount;

    private String path;
    private Image image = null;

    /**
     * Per-character tables indexed by char code 0–255. glyphLeft and glyphTop locate the glyph's
     * cell in the sheet, glyphWidth and glyphHeight size it, and glyphBaseline is how far the
     * cell's top sits above the baseline row. A -1 in glyphWidth marks a character the font lacks.
     */
    private byte[] glyphLeft;
    private byte[] glyphTop;
    private byte[] glyphWidth;
    private byte[] glyphHeight;
    private byte[] glyphBaseline;

    public BitmapFont(String path) {
        // The tables must exist before loadFont writes glyph records into them.
        initGlyphTables();
        this.loadFont(path);
        try {
            // If the image cannot be created, image stays null.
            this.image = Image.createImage(this.path);
        } catch (Exception e) {
        }
    }

    public BitmapFont(String path, Image image) {
        initGlyphTables();
        this.loadFont(path);
        this.image = image;
    }

    public int getAscent() {
        return this.ascent;
    }

    public int getHeight() {
        return this.lineHeight;
    }

    private int getGlyphAdvance(char c) {
        return (c < 0 || c >= 256 || this.glyphWidth[c] == -1) ? 0 : this.glyphWidth[c];
    }

    /**
     * Example: glyphs of width 3 and 4 give 3 + 1 + 4 = 8 for a two-character string; a character
     * the font lacks adds nothing and gets no gap.
     */
    public int stringWidth(String text) {
        int len = text.length();
        int leftEdge = 0;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int width = this.getGlyphAdvance(c);
            if (width != 0) {
                if (leftEdge != 0)
                    leftEdge += 1;
                leftEdge += width;
            }
        }
        return leftEdge;
    }

    public void drawString(Graphics g, String text, int x, int y, int align) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        if ((align & Graphics.HCENTER) == Graphics.HCENTER) {
            int textWidth = this.stringWidth(text);
            x -= textWidth / 2;
        } else if ((align & Graphics.RIGHT) == Graphics.RIGHT) {
            int textWidth = this.stringWidth(text);
            x -= textWidth;
        }
        // With BASELINE, subtracting lineHeight here cancels the lineHeight added to form
        // baselineY below, so y itself becomes the baseline row; with no vertical flag, y is the
        // top of the line box.
        if ((align & Graphics.BASELINE) == Graphics.BASELINE) {
            int textHeight = this.lineHeight;
            y -= textHeight;
        } else if ((align & Graphics.BOTTOM) == Graphics.BOTTOM) {
            int textHeight = this.ascent;
            y -= textHeight;
        }

        // charSpacing stays zero until the first glyph is placed, which is how the 1-pixel gap is
        // left out before the first glyph only.
        int charSpacing = 0;
        int leftEdge = x;
        int textWidth = 0;
        int len = text.length();
        int baselineY = y + this.lineHeight;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c >= 0 && c < 256 && this.glyphWidth[c] != -1) {
                if (charSpacing != 0) {
                    charSpacing++;
                    leftEdge++;
                }
                textWidth = this.glyphWidth[c];
                byte glyphLeft = this.glyphLeft[c];
                byte glyphTop = this.glyphTop[c];
                int charX = leftEdge;
                int charY = baselineY - this.glyphBaseline[c];
                byte glyphWidth = this.glyphWidth[c];
                byte glyphHeight = this.glyphHeight[c];
                // Glyphs wholly outside the caller's clip are skipped; the caller's clip is narrowed
                // to the glyph cell so only that part of the sheet shows.
                if (charX <= clipX + clipWidth && clipX <= charX + glyphWidth && charY <= clipY + clipHeight
                        && clipY <= charY + glyphHeight) {
                    // Restoring the caller's clip before clipRect keeps one glyph's narrowed clip
                    // from cutting off the next glyph.
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                    g.clipRect(charX, charY, glyphWidth, glyphHeight);

                    // negative offsets stand for unsigned values above 127
                    int drawX = charX - glyphLeft - (glyphLeft < 0 ? 0x100 : 0);
                    int drawY = charY - glyphTop - (glyphTop < 0 ? 0x100 : 0);
                    // Worked: a stored glyphLeft of -56 means 200, so drawX = charX + 56 - 256 =
                    // charX - 200, which puts sheet column 200 at charX under the glyph clip.
                    g.drawImage(image, drawX, drawY, 0);
                }
                leftEdge += textWidth;
                charSpacing += textWidth;
            }
        }

        // The caller's clip is restored once after the loop, because each drawn glyph left it
        // narrowed.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Reads, in order: ascent, line height and glyph count as unsigned bytes; a length-prefixed
     * path of one byte per character; then, per glyph, a char code and five signed bytes for left,
     * top, width, height and baseline. Any read failure is swallowed, leaving whatever was read so
     * far and -1 everywhere else.
     */
    private void loadFont(String path) {
        InputStream is = null;
        try {
            is = this.getClass().getResourceAsStream(path);
            DataInputStream dis = new DataInputStream(is);

            this.ascent = dis.readUnsignedByte();
            this.lineHeight = dis.readUnsignedByte();
            this.glyphCount = dis.readUnsignedByte();

            this.path = "";
            int pathLen = dis.readUnsignedByte();
            for (int i = 0; i < pathLen; i++) {
                int c = dis.readUnsignedByte();
                this.path = this.path + (char) c;
            }

            // The count fits in one byte, so there are at most 255 records. Codes not listed keep
            // their -1 entries, and a repeated code overwrites the earlier record.
            for (int i = 0; i < this.glyphCount; i++) {
                int glyphChar = dis.readUnsignedByte();
                this.glyphLeft[glyphChar] = dis.readByte();
                this.glyphTop[glyphChar] = dis.readByte();
                this.glyphWidth[glyphChar] = dis.readByte();
                this.glyphHeight[glyphChar] = dis.readByte();
                this.glyphBaseline[glyphChar] = dis.readByte();
            }
        } catch (Exception e) {
        }
        // The stream is closed whether the read succeeded or not.
        try {
            is.close();
        } catch (Exception e) {
        }
    }

    /**
     * Fills every entry of the five tables with -1 (0xFFFFFFFF narrowed to a byte). This is the
     * "no glyph" marker that drawString and getGlyphAdvance test through glyphWidth.
     */
    private void initGlyphTables() {
        int i = 0;

        this.glyphLeft = new byte[256];
        this.glyphTop = new byte[256];
        this.glyphWidth = new byte[256];
        this.glyphHeight = new byte[256];
        this.glyphBaseline = new byte[256];
        while (i < 256) {
            this.glyphLeft[i] = 0xFFFFFFFF;
            this.glyphTop[i] = 0xFFFFFFFF;
            this.glyphWidth[i] = 0xFFFFFFFF;
            this.glyphHeight[i] = 0xFFFFFFFF;
            this.glyphBaseline[i] = 0xFFFFFFFF;
            i++;
        }
    }
}
