/*
 * A window onto one frame of a sprite sheet laid out in rows of equal cells. setFrame turns a
 * frame number into a negative sheet offset. draw clips to the frame rectangle at the position
 * minus the offset, draws the whole sheet shifted so only that cell shows, then restores the
 * caller's clip.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteFrames {
    public int posX = 0, posY = 0;
    public int frameWidth = 0, frameHeight = 0;
    public int offsetX = 0, offsetY = 0;

    private Image sheet = null;
    private int sheetWidth = 0;
    private int sheetHeight = 0;
    private int framesPerRow = 0;
    /**
     * The sheet offset for the current frame, not a screen position; draw adds it to its local
     * screen position.
     */
    private int drawX = 0, drawY = 0;

    public SpriteFrames(Image sheet, int frameWidth, int frameHeight) {
        this.sheet = sheet;
        this.sheetWidth = sheet.getWidth();
        this.sheetHeight = sheet.getHeight();
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.framesPerRow = this.sheetWidth / this.frameWidth;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public void draw(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int drawX = this.posX - this.offsetX;
        int drawY = this.posY - this.offsetY;
        g.setClip(drawX, drawY, this.frameWidth, this.frameHeight);
        g.drawImage(this.sheet, this.drawX + drawX, this.drawY + drawY, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void setFrame(int frame) {
        // Example: a 64-pixel-wide sheet of 16-pixel frames has 4 per row, so frame 6 is column 2,
        // row 1, giving offsets -32 and -frameHeight.
        this.drawX = -((frame % this.framesPerRow) * this.frameWidth);
        this.drawY = -((frame / this.framesPerRow) * this.frameHeight);
    }

    public int getFrameWidth() {
        return this.frameWidth;
    }

    public int getFrameHeight() {
        return this.frameHeight;
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }
}
