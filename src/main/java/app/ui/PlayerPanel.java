/*
 * Each panel shows the player at one roster index, chosen through setPlayer or left and right
 * keys. updateProfile takes the PlayerCareer from the game's roster and points the head sprite at
 * that profile's playerIndex. paint then draws the framed head, optional skill meters over the
 * mini icon, and two centred text rows. setPlayer must run before paint, because paint reads
 * profile.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import tennis.GameScreen;
import tennis.PlayerCareer;

/**
 * Shows one roster player: head picture, name, country or CPU tag, and optional skill meters.
 */
public class PlayerPanel extends Widget {
    protected Image icon = null;
    protected int iconHeight, iconWidth;
    protected SpriteFrames heads;
    protected int cellWidth, cellHeight;
    public PlayerCareer profile = null;
    private int index;
    public boolean showSkills = true;
    private boolean human = false;

    protected static final int HEAD_COUNT = 16;
    private GameScreen game = null;

    public PlayerPanel(int x, int y, GameScreen game) {
        super(x, y, game.assets);
        this.game = game;

        Image img = this.style.getImage(GameAssets.IMG_HEADS);
        // The heads sheet is a single row of 16 cells, so the cell width is the sheet width
        // divided by HEAD_COUNT.
        this.cellWidth = img.getWidth() / HEAD_COUNT;
        this.cellHeight = img.getHeight();
        this.heads = new SpriteFrames(img, this.cellWidth, this.cellHeight);

        this.icon = this.style.getImage(GameAssets.IMG_SCF_MINI);
        this.iconHeight = this.icon.getHeight();
        this.iconWidth = this.icon.getWidth();
        this.sides = 0;

        // Height is the largest of two text rows, the head cell and the skill meter icon, plus
        // padding.
        int height = 2 * GameAssets.fontHeight + 6;

        // The head cell plus its 1-pixel frame on each side and 4 pixels of margin.
        int panelHeight = this.cellHeight + 2 + 4;
        if (panelHeight > height)
            height = panelHeight;

        panelHeight = this.iconHeight + 4;
        if (panelHeight > height)
            height = panelHeight;

        this.height = 2 + height;
        // The head is centred vertically, 4 pixels from the left.
        this.heads.setPosition(4, (this.height - this.cellHeight) / 2);

        this.x = x;
        this.y = y;
    }

    public void paint(Graphics g) {
        g.translate(this.x, this.y);
        this.drawBackground(g);

        // com is the horizontal centre for both text rows.
        int com = this.width / 2;

        g.setColor(GameAssets.WHITE);
        g.drawRect(this.heads.posX - 1, this.heads.posY - 1, this.cellWidth + 1, this.cellHeight + 1);
        this.heads.draw(g);

        if (this.showSkills) {
            int iconX = this.width - 1 - 2 - this.iconWidth;
            int iconY = (this.height - this.iconHeight) / 2;
            g.drawImage(this.icon, iconX, iconY, 0);

            g.setColor(this.focused ? GameAssets.highlightColor : GameAssets.normalColor);

            int meterHeight = 2 * 3;

            // Each meter covers the icon from its right edge by (5 - skill) * 2 pixels, so a skill
            // of 5 covers nothing and a skill of 2 covers 6. The rows are 6 pixels tall and start
            // 8 pixels apart.
            int meterValue = (5 - this.profile.forehand) * 2;
            g.fillRect(iconX + this.iconWidth - meterValue, iconY, meterValue, 2 * 3);

            meterValue = (5 - this.profile.backhand) * 2;
            g.fillRect(iconX + this.iconWidth - meterValue, iconY + meterHeight + 2, meterValue, 2 * 3);

            meterValue = (5 - this.profile.serve) * 2;
            g.fillRect(iconX + this.iconWidth - meterValue, iconY + 2 * (meterHeight + 2), meterValue, 2 * 3);
        } else {
            // Without meters, the text centre shifts right by half a head cell.
            com += this.cellWidth / 2;
        }

        // The name row ends just above the vertical middle, and the country row starts 2 pixels
        // below it.
        int textY = (this.height - 2) / 2 - GameAssets.fontHeight;
        this.textRenderer.drawString(g, this.profile.playerName, com, textY, Graphics.HCENTER);
        textY += GameAssets.fontHeight + 2;
        this.textRenderer.drawString(g, this.profile.country + (this.human ? "" : " (CPU)"), com, textY, Graphics.HCENTER);
        this.drawSides(g);
        g.translate(-this.x, -this.y);
    }

    public void setPlayer(int index, boolean human) {
        this.index = index;
        this.human = human;
        this.updateProfile();
    }

    private void updateProfile() {
        this.profile = this.game.roster.players[this.index];
        this.heads.setFrame(this.profile.playerIndex);
    }

    /**
     * Steps through roster indices 0–14 with wraparound, repeating the step while it lands on the
     * other panel's index. Example: at 0 with the other panel on 14, left goes to -1, wraps to 14,
     * matches, and settles on 13.
     */
    public boolean handleKey(int held, int pressed, int delta, PlayerPanel otherPlayer) {
        // 4: left, 0x20: right; the other panel's player is skipped
        if ((pressed & 4) != 0) {
            do {
                this.index--;
                if (this.index < 0)
                    this.index = 14;
            } while (this.index == otherPlayer.index);
            this.updateProfile();
        } else if ((pressed & 0x20) != 0) {
            do {
                this.index++;
                if (this.index >= 15)
                    this.index = 0;
            } while (this.index == otherPlayer.index);
            this.updateProfile();
        }
        return false;
    }
}
