/*
 * Holds the game's shared graphics: a bitmap font, a lazy cache of images indexed by id through
 * GFX_PATHS, and static palette colours used by the widgets. getImage loads an id on first use.
 * Ids 7, 9 and 10, and the variant paths, instead produce recoloured copies by editing the palette
 * chunk of a PNG resource in memory, rewriting its CRC-32 and decoding the edited bytes. setTheme
 * picks the title recolour and the three theme colours, and unloadAll drops the larger images so
 * their memory can be reclaimed until they are requested again.
 */
package app.ui;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import tennis.HsvColor;

public class GameAssets {
    public static GameAssets instance = null;

    /**
     * These are parallel palettes: setTheme uses one index into all three, so each must keep five
     * entries.
     */
    public static int[] darkColors = new int[]{4150563, 5911326, 3489821, 3033909, 2763087};
    public static int[] midColors = new int[]{7510335, 10049332, 6848569, 5540962, 5328792};
    public static int[] lightColors = new int[]{10013780, 13399109, 9614160, 7585670, 7170764};

    /**
     * Until setTheme runs, these take the last palette entries and shadowColor stays 0.
     */
    public static int normalColor = darkColors[4];
    public static int highlightColor = midColors[4];
    public static int shadowColor;

    public static final int WHITE = 0xffffff;
    public static final int BACKGROUND_COLOR = 0x558833;

    public BitmapFont font = null;
    /**
     * Static, so each new GameAssets overwrites fontHeight and rowHeight for every widget.
     */
    public static int fontHeight = 0;

    public static final int MAX_PANEL_WIDTH = 154;
    public static final int NO_SELECTION = -1;

    public static final int HALF_SCREEN_HEIGHT = 129;
    public static final int SCREEN_WIDTH = 161;
    public static final int MARGIN = 6;

    public static int rowHeight;

    public static final int ZERO_INDEX = 0;
    public static final int SLOT_COUNT = 3;
    public static final int SECOND_INDEX = 4;
    public static final int THIRD_INDEX = 5;
    public static final int FOURTH_INDEX = 6;
    public static final int SPRITE_ID_7 = 7;
    public static final int SPRITE_ID_7_ALT = 7;
    public static final int SPRITE_ID_8 = 8;
    public static final int SPRITE_ID_9 = 9;
    public static final int SPRITE_ID_9_ALT = 9;
    public static final int SPRITE_ID_10 = 10;
    private static final int SPRITE_ID_11_PRIV = 11;
    public static final int SPRITE_ID_11 = 11;
    public static final int SPRITE_ID_11_ALT = 11;
    public static final int SPRITE_ID_12 = 12;
    public static final int SPRITE_ID_13 = 13;
    public static final int SPRITE_ID_14 = 14;
    public static final int SPRITE_ID_15 = 15;
    public static final int SPRITE_ID_16 = 16;
    public static final int SPRITE_ID_17 = 17;
    public static final int SPRITE_ID_18 = 18;
    public static final int SPRITE_ID_8_ALT = 8;
    public static final int SPRITE_ID_26 = 26;
    public static final int SPRITE_ID_16_ALT = 16;
    private static final int SPRITE_ID_34 = 34;

    public static final int IMG_BALL = 36;
    public static final int IMG_NET = 37;
    public static final int IMG_SCF_MINI = 38;
    public static final int IMG_UI_BALL = 39;
    public static final int IMG_FENCE = 40;
    public static final int IMG_JUDGE = 41;
    public static final int SPRITE_ID_41 = 41;
    public static final int SPRITE_ID_42 = 42;

    public static final int IMG_ARROWS = 0;
    public static final int IMG_EMPTY_1 = 1;
    public static final int IMG_EMPTY_2 = 2;
    public static final int IMG_HEADS = 3;
    public static final int IMG_LOGO = 4;
    public static final int IMG_COURTS = 5;
    public static final int IMG_TITLE = 6;
    public static final int IMG_CRT_HARD2 = 7;
    public static final int IMG_CRT_CLAY = 8;
    public static final int IMG_CRT_GRASS = 9;
    public static final int IMG_CRT_HARD1 = 10;
    public static final int IMG_P_HIT = 11;
    public static final int IMG_P_RUN = 12;
    public static final int IMG_P_SRV = 13;
    public static final int IMG_P_WLK = 14;
    public static final int IMG_O_HIT = 15;
    public static final int IMG_O_RUN = 16;
    public static final int IMG_O_SRV = 17;
    public static final int IMG_O_WLK = 18;
    public static final int IMG_FP_HIT = 19;

    private static final int IMG_INDEX_0 = 0;

    private static final int IMG_INDEX_1 = 1;
    private static final int IMG_INDEX_2 = 2;

    /**
     * Indexed by image id to match the IMG_ constants (IMG_BALL 36 is ball.png). A null entry has
     * no file, and loadImage leaves its cache slot null.
     */
    private static final String[] GFX_PATHS = new String[]{"/gfx/arrows.png", null, null, "/gfx/heads.png",
            "/gfx/logo.png", "/gfx/courts.png", "/gfx/title.png", "/gfx/crthard2.png", "/gfx/crtclay.png",
            "/gfx/crtgras.png", "/gfx/crthard1.png", "/gfx/p_hit.png", "/gfx/p_run.png", "/gfx/p_srv.png",
            "/gfx/p_wlk.png", "/gfx/o_hit.png", "/gfx/o_run.png", "/gfx/o_srv.png", "/gfx/o_wlk.png",
            "/gfx/fp_hit.png", "/gfx/fp_run.png", "/gfx/fp_srv.png", "/gfx/fp_wlk.png", "/gfx/fo_hit.png",
            "/gfx/fo_run.png", "/gfx/fo_srv.png", "/gfx/fo_wlk.png", null, null, null, null, "/gfx/or_hit.png",
            "/gfx/or_run.png", "/gfx/or_srv.png", "/gfx/or_wlk.png", "/gfx/aud.png", "/gfx/ball.png", "/gfx/net.png",
            "/gfx/scf_mini.png", "/gfx/ui_ball.png", "/gfx/fence.png", "/gfx/judge.png"};

    /**
     * One row per recolour variant, valid indices 0–16. Method 0 reads a row as a new hue plus
     * saturation and value scales in eighths. Method 1 reads it as a new hue plus offsets added to
     * saturation and value. Method 2 passes it whole to adjustSaturationAndValue.
     */
    private static final int[][] PLACEMENTS = {{187, 8, 8}, {50, 6, 8}, {284, 8, 8}, {130, 8, 6}, {80, 8, 8},
            {43, 8, 8}, {0, 8, 8}, {198, 8, 6}, {220, 7, 8}, {153, -10, 0}, {87, -10, 0}, {80, -10, 0},
            {86, 36, 35}, {21, 49, 35}, {80, 40, 0}, {135, 25, 35}, {242, 30, 35}};

    private static final int MAX_IMAGE_SIZE = 11000;
    /**
     * One entry per GFX_PATHS index; null means not yet loaded or cleared.
     */
    private Image[] imageCache = new Image[42];
    private static int[] CRC_TABLE = buildCrcTable();

    public GameAssets() {
        this.font = new BitmapFont("/gfx/hooge_5_55.b3f");
        fontHeight = this.font.getAscent();
        // rowHeight is the font ascent plus 6 pixels of padding.
        rowHeight = fontHeight + 6;
        for (byte imageIdx = 0; imageIdx < this.imageCache.length; imageIdx++)
            this.imageCache[imageIdx] = null;
    }

    /**
     * Loads an id only when its cache entry is empty. Failures are swallowed, so the entry stays
     * null and getImage returns null.
     */
    private void loadImage(int id) {
        if (this.imageCache[id] != null)
            return;
        try {
            // Ids 7, 9 and 10 are not read from their own files: each is the slot 8 resource
            // recoloured with method 1, using row 10, 11 or 9 (id 10 keeps the default 9).
            // Example: id 9 uses row {80, -10, 0}, which sets hue 80 and lowers saturation by 10
            // for palette entries with hue 10–40. buildImage also clears slot 8's cache entry as
            // it runs.
            if (id >= 7 && id <= 10 && id != 8) {
                int colorSet = 9;
                switch (id) {
                    case 7:
                        colorSet = 10;
                        break;
                    case 9:
                        colorSet = 11;
                        break;
                }
                Image img = this.buildImage(1, 8, colorSet);
                this.imageCache[id] = img;
            } else {
                Image img = Image.createImage(GFX_PATHS[id]);
                this.imageCache[id] = img;
            }
        } catch (Exception ex) {
        }
    }

    public Image getImage(int id) {
        if (this.imageCache[id] == null)
            this.loadImage(id);
        return this.imageCache[id];
    }

    public void clearImage(int id) {
        this.imageCache[id] = null;
    }

    /**
     * Slots 11–26 are always rebuilt with method 0 and the given row, replacing any cached copy.
     * Slot 6 with variant 19 is reloaded unchanged from its file, and any other variant rebuilds
     * it with method 2. All other slots ignore variant and return the cached image.
     */
    public Image getVariantImage(int slot, int variant) {
        Image image = null;
        if (slot >= 11 && slot <= 26) {
            Image img = this.buildImage(0, slot, variant);
            this.imageCache[slot] = img;
            return img;

        }
        if (slot == 6) {
            if (variant == 19) {
                this.imageCache[slot] = null;
                // Dropping the cached image and requesting a collection first lets its memory be
                // reclaimed before the new copy is built.
                System.gc();
                image = this.getImage(slot);
            } else {
                this.imageCache[slot] = null;
                System.gc();
                Image img = this.buildImage(2, slot, variant);
                this.imageCache[slot] = img;
                image = img;
            }
        } else {
            Image img = this.getImage(slot);
            image = img;
        }
        return image;
    }

    // Recolours the PLTE chunk of a PNG resource and rewrites the chunk's CRC.
    private Image buildImage(int method, int slot, int variant) {
        this.clearImage(slot);
        // The whole resource must fit in this 11000-byte buffer; a larger one makes read throw,
        // which ends in the fallback below.
        byte[] stream = new byte[11000];
        InputStream is = null;
        try {
            is = this.getClass().getResourceAsStream(GFX_PATHS[slot]);
            int streamSize = 0;
            while (true) {
                // Reads one byte per call until end of stream, so streamSize ends as the resource
                // length.
                int bytesRead = is.read(stream, streamSize, 1);
                if (bytesRead == -1)
                    break;
                streamSize += bytesRead;
            }

            int chunkOffset = findChunkOffset(stream, streamSize);
            // chunkOffset points at the chunk's 4-byte length field; that length divided by 3 is
            // the number of RGB palette entries.
            int pixelCount = this.readBigEndianInt(stream, chunkOffset) / 3;

            HsvColor colorTool = new HsvColor();
            // Skips the length and type fields to reach the first palette entry.
            int pos = chunkOffset + 8;

            for (int i = 0; i < pixelCount; i++) {
                int originalRed = stream[pos] & 0xff;
                int originalGreen = stream[pos + 1] & 0xff;
                int originalBlue = stream[pos + 2] & 0xff;
                colorTool.setRgb(originalRed, originalGreen, originalBlue);

                int hue = colorTool.hue;
                int saturation = colorTool.saturation;
                int value = colorTool.value;

                switch (method) {
                    case 0:
                        // Only strongly saturated entries with hue below 20 or above 340, or
                        // exactly 103 or 104, change. Example with row {50, 6, 8}: hue becomes 50,
                        // saturation 80 becomes 6*80>>3 = 60, and value is kept at 8/8.
                        if ((hue < 20 || hue > 340 || hue == 103 || hue == 104) && saturation >= 75 && value >= 30) {
                            colorTool.setHsv(PLACEMENTS[variant][0], PLACEMENTS[variant][1] * saturation >> 3,
                                    PLACEMENTS[variant][2] * value >> 3);
                            stream[pos] = (byte) colorTool.red;
                            stream[pos + 1] = (byte) colorTool.green;
                            stream[pos + 2] = (byte) colorTool.blue;
                        }
                        break;
                    case 1:
                        // Entries with hue 10–40 take the row's hue and have the row's offsets
                        // added to their saturation and value.
                        if (hue >= 10 && hue <= 40) {
                            colorTool.setHsv(PLACEMENTS[variant][0], saturation + PLACEMENTS[variant][1],
                                    value + PLACEMENTS[variant][2]);
                            stream[pos] = (byte) colorTool.red;
                            stream[pos + 1] = (byte) colorTool.green;
                            stream[pos + 2] = (byte) colorTool.blue;
                        }
                        break;
                    case 2:
                        // Every entry is changed: it is rebuilt from its value alone with
                        // saturation 0, then adjusted by the row.
                        colorTool.setHsv(2147483647, 0, value);
                        colorTool.adjustSaturationAndValue(PLACEMENTS[variant][0], PLACEMENTS[variant][1],
                                PLACEMENTS[variant][2]);
                        stream[pos] = (byte) colorTool.red;
                        stream[pos + 1] = (byte) colorTool.green;
                        stream[pos + 2] = (byte) colorTool.blue;
                }
                pos += 3;
            }
            // Each PNG chunk carries a CRC-32 over its type and data, so the CRC is recomputed
            // after the palette edit.
            fixChunkCrc(stream, chunkOffset);
            return Image.createImage(stream, 0, streamSize);
        } catch (Exception ex) {
            // On any failure, the unedited image for the slot is returned through the normal cache
            // path.
            return this.getImage(slot);
        } finally {
            // The stream is closed whether the recolour succeeded or not.
            try {
                is.close();
            } catch (Exception ex) {
            }
        }
    }

    private int readBigEndianInt(byte[] data, int offset) {
        return 0 + ((data[offset] & 127) << 24) + ((data[offset + 1] & 0xff) << 16) + ((data[offset + 2] & 0xff) << 8)
                + (data[offset + 3] & 0xff);
    }

    /**
     * Writes the low 32 bits of value, most significant byte first.
     */
    private void writeBigEndianInt(byte[] data, int offset, long value) {
        data[offset] = (byte) (int) ((value & 0xff000000L) >> 24);
        data[offset + 1] = (byte) (int) ((value & 16711680L) >> 16);
        data[offset + 2] = (byte) (int) ((value & 65280L) >> 8);
        data[offset + 3] = (byte) (int) (value & 255L);
    }

    /**
     * Scans for the four chunk-type bytes with a running match count. It returns the start of the
     * 4-byte length field, which sits 7 bytes before the last matched type byte, or -1 if no match
     * is found.
     */
    private static int findChunkOffset(byte[] data, int maxIndex) {
        byte[] chunkType = {80, 76, 84, 69};
        int matchIdx = 0;
        for (int i = 0; i < maxIndex; i++) {
            if (data[i] == chunkType[matchIdx]) {
                matchIdx++;
            } else {
                matchIdx = 0;
            }
            if (matchIdx == 4)
                return i - 7;
        }
        return -1;
    }

    /**
     * Example: a 16-entry palette has length 48, so the CRC covers 52 bytes of type plus data from
     * chunkOffset + 4 and is stored at chunkOffset + 56, right after the data.
     */
    private void fixChunkCrc(byte[] data, int chunkOffset) {
        int size = this.readBigEndianInt(data, chunkOffset) + 4;
        int typeStart = chunkOffset + 4;
        long computed = crc32(data, typeStart, size);
        this.writeBigEndianInt(data, typeStart + size, computed);
    }

    /**
     * Clears court images 7–10, player sheets 11–34, the net and the title. Other ids, such as
     * arrows, heads and courts, stay cached.
     */
    public void unloadAll() {
        for (int i = 7; i <= 10; i++)
            this.clearImage(i);

        for (int i = 11; i <= 34; i++)
            this.clearImage(i);

        this.clearImage(IMG_NET);
        this.clearImage(IMG_TITLE);

        System.gc();
    }

    /**
     * The standard CRC-32 used by PNG: it starts at all ones, does one table lookup per byte,
     * inverts at the end, and returns the result as an unsigned value in a long.
     */
    private static long crc32(byte[] data, int pos, int len) {
        int crc = -1;
        while (--len >= 0)
            crc = CRC_TABLE[(crc ^ data[pos++]) & 255] ^ crc >>> 8;

        return (crc ^ -1) & 0xFFFFFFFFL;
    }

    /**
     * Builds the 256-entry lookup table for the reflected CRC-32 polynomial 0xEDB88320 by shifting
     * each byte value through eight bit steps.
     */
    private static int[] buildCrcTable() {
        int[] table = new int[256];
        for (int n = 0; n < 256; n++) {
            int value = n;
            for (byte bit = 8; --bit >= 0; ) {
                if ((value & 1) != 0) {
                    value = 0xEDB88320 ^ value >>> 1;
                    continue;
                }
                value >>>= 1;
            }
            table[n] = value;
        }
        return table;
    }

    /**
     * Themes 17 and 18 use palette index 4 (courtIdx 16), with title variant 19 (the plain title)
     * or 13. Any other theme must be 12–16 to index the palettes, and uses its own number as the
     * title row. Example: theme 14 recolours the title with row 14 and takes the third entry of
     * each palette.
     */
    public void setTheme(int themeId) {
        int courtVariant;
        int courtIdx;
        switch (themeId) {
            case 17:
                courtVariant = 19;
                courtIdx = 16;
                break;
            case 18:
                courtVariant = 13;
                courtIdx = 16;
                break;
            default:
                courtIdx = themeId;
                courtVariant = themeId;
                break;
        }
        this.getVariantImage(IMG_TITLE, courtVariant);
        normalColor = darkColors[courtIdx - 12];
        highlightColor = midColors[courtIdx - 12];
        shadowColor = lightColors[courtIdx - 12];
    }
}
