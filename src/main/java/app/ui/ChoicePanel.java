/*
 * A tournament picker widget that shows one cell of the courts sheet, framed in white, with the
 * tournament name centred below it. The sheet is treated as four cells stacked vertically, one per
 * entry of TOURNAMENT_NAMES. Left and right presses cycle the selection through 0–3 and update the
 * name and the shown cell together.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import tennis.GameScreen;
import tennis.TournamentRules;

public class ChoicePanel extends Widget {
    protected int width2 = 0;
    protected int height2 = 0;
    protected SpriteFrames arrow;
    public int slot;
    public int selected = 0;
    private GameScreen game = null;

    public ChoicePanel(int x, int y, GameScreen game) {
        super(x, y, game.assets);
        this.game = game;

        Image img = this.style.getImage(GameAssets.IMG_COURTS);
        this.width2 = img.getWidth();
        // The full sheet width and a quarter of its height give one cell per row, so setFrame(n)
        // shows row n.
        this.height2 = img.getHeight() / 4;
        this.arrow = new SpriteFrames(img, this.width2, this.height2);

        // The width fits the widest of the cell and the four names, plus 8 pixels of padding; the
        // cell is centred horizontally, 4 pixels from the top.
        int minWidth = this.width2;
        for (int i = 0; i < 4; i++) {
            int width = this.textRenderer.stringWidth(TournamentRules.TOURNAMENT_NAMES[i]);
            if (width > minWidth)
                minWidth = width;
        }

        this.height = 10 + this.height2 + GameAssets.fontHeight;
        this.width = 8 + minWidth;
        this.arrow.setPosition((this.width - this.width2) / 2, 4);

        this.x = x;
        this.y = y;
    }

    public void paint(Graphics g) {
        g.translate(this.x, this.y);
        this.drawBackground(g);
        this.arrow.draw(g);

        g.setColor(GameAssets.WHITE);
        g.drawRect(this.arrow.posX - 1, this.arrow.posY - 1, this.width2 + 1, this.height2 + 1);
        int centerX = this.width / 2;
        int baseline = this.height - 1 - 2 - GameAssets.fontHeight;
        // Anchor 1 is Graphics.HCENTER, so the name is centred on centerX, with y as the top of
        // its line.
        this.textRenderer.drawString(g, this.text, centerX, baseline, 1);
        this.drawSides(g);
        g.translate(-this.x, -this.y);
    }

    public void setSelected(int index) {
        this.selected = index;
        this.updateSelection();
    }

    /**
     * Keeps the text and the sprite frame in step. The constructor sets neither, so setSelected is
     * what makes the first shown choice consistent.
     */
    private void updateSelection() {
        this.text = TournamentRules.TOURNAMENT_NAMES[this.selected];
        this.arrow.setFrame(this.selected);
    }

    /**
     * Only the pressed keys are tested; selection wraps between 0 and 3.
     */
    public boolean handleKey(int held, int pressed, int delta)
    {
        // 4: left, 0x20: right
        if ((pressed & 4) != 0)
        {
            this.selected--;
            if (this.selected < 0)
                this.selected = 3;
            this.updateSelection();
        }
        else if ((pressed & 0x20) != 0)
        {
            this.selected++;
            if (this.selected >= 4)
                this.selected = 0;
            this.updateSelection();
        }
        return false;
    }
}
