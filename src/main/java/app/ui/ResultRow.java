/*
 * Draws a two-row score strip, home above away, with surname, sets won, current games and point
 * text in bordered columns and a ball icon on the serving row. setData measures every string to
 * size the columns, places the strip off the left edge and starts it sliding right. update moves
 * it each frame until it stops at maxX, and retract sends it back left until it is fully off and
 * hidden.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import tennis.FixedMath;

public class ResultRow
        extends Widget {
    private String nameA = null;
    private String setsA = null;
    private String gamesA = null;
    private String pointsA = null;
    private String nameB = null;
    private String setsB = null;
    private String gamesB = null;
    private String pointsB = null;
    private boolean homeServes = false;
    private int edgeA;
    private int edgeB;
    private int edgeC;
    /**
     * Resting x once slid in, taken from the right constructor argument.
     */
    private int maxX = 0;
    private static final int SLIDE_SPEED = FixedMath.toFixed(480);
    private int velocity = 0;
    private tennis.TennisGame info;
    private Image icon;

    public ResultRow(int right, int baseY, tennis.TennisGame game) {
        super(right, baseY, game.assets);
        info = game;
        maxX = right;
        visible = false;
        // Doubles the single-row height less 1 so the two rows share a divider line; y then puts
        // the bottom edge at baseY.
        height += height - 1;
        y = baseY - height;
        icon = style.getImage(GameAssets.IMG_UI_BALL);
        sides = 0;
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        g.translate(x, y);
        drawBackground(g);
        int pad = 3;
        int baseline = 3;

        // The icon sits on row 1 when the home side serves and on row 2 otherwise.
        int yOff = homeServes ? 1 : GameAssets.rowHeight;
        g.drawImage(icon, pad, baseline + yOff, 0);
        pad += 7;
        g.setColor(GameAssets.highlightColor);
        // Everything right of edgeA gets the highlight colour, the games column between edgeB and
        // edgeC is repainted in the normal colour, and shadow-coloured lines mark the three column
        // edges and the row split.
        g.fillRect(edgeA, 1, width - edgeA - 1, height - 2);
        g.setColor(GameAssets.normalColor);
        g.fillRect(edgeB, 1, edgeC - edgeB, height - 2);
        g.setColor(GameAssets.shadowColor);
        g.drawLine(edgeA, 1, edgeA, height - 2);
        g.drawLine(edgeB, 1, edgeB, height - 2);
        g.drawLine(edgeC, 1, edgeC, height - 2);
        g.drawLine(1, GameAssets.rowHeight - 1, width - 2, GameAssets.rowHeight - 1);
        textRenderer.drawString(g, nameA, pad, baseline, 0);
        // Each number is drawn 2 pixels left of its column's right edge line.
        textRenderer.drawString(g, setsA, edgeB - 2, baseline, 8);
        textRenderer.drawString(g, gamesA, edgeC - 2, baseline, 8);
        textRenderer.drawString(g, pointsA, width - 1 - 2, baseline, 8);
        baseline += GameAssets.rowHeight - 1;
        textRenderer.drawString(g, nameB, pad, baseline, 0);
        textRenderer.drawString(g, setsB, edgeB - 2, baseline, 8);
        textRenderer.drawString(g, gamesB, edgeC - 2, baseline, 8);
        textRenderer.drawString(g, pointsB, width - 1 - 2, baseline, 8);
        g.translate(-x, -y);
    }

    public void setData(tennis.PlayerCareer homePlayer, tennis.PlayerCareer awayPlayer, tennis.Score home, tennis.Score away) {
        // Width builds up column by column, each sized to the wider of the two rows. With a 5
        // pixel icon and surnames 30 and 24 wide, 1 + 9 + 30 + 4 gives edgeA 44; single-digit sets
        // 5 wide then add 3 + 5 + 2 for edgeB 54.
        width = 1;
        width += 2 + icon.getWidth() + 2;
        nameA = homePlayer.getSurname();
        int caption = textRenderer.stringWidth(nameA);
        nameB = awayPlayer.getSurname();
        int captionB = textRenderer.stringWidth(nameB);
        homeServes = home.serving;
        width += caption > captionB ? caption : captionB;
        width += 4;
        edgeA = width;
        width += 3;
        setsA = Integer.toString(home.countSetsWon(away));
        int textA = textRenderer.stringWidth(setsA);
        setsB = Integer.toString(away.countSetsWon(home));
        int textB = textRenderer.stringWidth(setsB);
        width += textA > textB ? textA : textB;
        width += 2;
        edgeB = width;
        width += 3;
        gamesA = Integer.toString(home.getCurrentGames());
        int gamesWidthA = textRenderer.stringWidth(gamesA);
        gamesB = Integer.toString(away.getCurrentGames());
        int gamesWidthB = textRenderer.stringWidth(gamesB);
        width += gamesWidthA > gamesWidthB ? gamesWidthA : gamesWidthB;
        width += 2;
        edgeC = width;
        width += 3;
        pointsA = home.pointText(away);
        int pointsWidthA = textRenderer.stringWidth(pointsA);
        pointsB = away.pointText(home);
        int pointsWidthB = textRenderer.stringWidth(pointsB);
        width += pointsWidthA > pointsWidthB ? pointsWidthA : pointsWidthB;
        width += 3;
        // Starts fully off the left edge so the slide in begins hidden.
        x = -width;
        visible = true;
        velocity = SLIDE_SPEED;
    }

    public void retract() {
        velocity = -SLIDE_SPEED;
    }

    public boolean update(int delta) {
        if (!visible) {
            return false;
        }
        if (velocity > 0) {
            // Moves by velocity times delta, rounded, and clamps to maxX on arrival.
            x += FixedMath.round(FixedMath.multiply(velocity, delta));
            if (x >= maxX) {
                x = maxX;
                velocity = 0;
            }
        } else if (velocity < 0) {
            x += FixedMath.round(FixedMath.multiply(velocity, delta));
            // Hides once its right edge has passed x 0.
            if (x <= -width) {
                velocity = 0;
                visible = false;
            }
        }
        return false;
    }
}
