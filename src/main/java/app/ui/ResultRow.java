package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import tennis.FixedMath;

/**
 * Two-row score panel that slides in from the left to maxX; the columns are name, sets, games and
 * points, split at edgeA, edgeB and edgeC.
 */
public class ResultRow
        extends Widget {
    private String titleA = null;
    private String scoreA = null;
    private String rankA = null;
    private String diffA = null;
    private String titleB = null;
    private String scoreB = null;
    private String rankB = null;
    private String diffB = null;
    private boolean highlight = false;
    private int edgeA;
    private int edgeB;
    private int edgeC;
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
        // Two text rows sharing one border line: the height is twice the single height minus 1.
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

        // The icon sits on row 1 when firstServe is set and on row 2 otherwise.
        int yOff = highlight ? 1 : GameAssets.rowHeight;
        g.drawImage(icon, pad, baseline + yOff, 0);
        pad += 7;
        g.setColor(GameAssets.highlightColor);
        g.fillRect(edgeA, 1, width - edgeA - 1, height - 2);
        g.setColor(GameAssets.normalColor);
        g.fillRect(edgeB, 1, edgeC - edgeB, height - 2);
        g.setColor(GameAssets.shadowColor);
        g.drawLine(edgeA, 1, edgeA, height - 2);
        g.drawLine(edgeB, 1, edgeB, height - 2);
        g.drawLine(edgeC, 1, edgeC, height - 2);
        g.drawLine(1, GameAssets.rowHeight - 1, width - 2, GameAssets.rowHeight - 1);
        textRenderer.drawString(g, titleA, pad, baseline, 0);
        // Anchor 8 right-aligns each number against the divider to its left.
        textRenderer.drawString(g, scoreA, edgeB - 2, baseline, 8);
        textRenderer.drawString(g, rankA, edgeC - 2, baseline, 8);
        textRenderer.drawString(g, diffA, width - 1 - 2, baseline, 8);
        baseline += GameAssets.rowHeight - 1;
        textRenderer.drawString(g, titleB, pad, baseline, 0);
        textRenderer.drawString(g, scoreB, edgeB - 2, baseline, 8);
        textRenderer.drawString(g, rankB, edgeC - 2, baseline, 8);
        textRenderer.drawString(g, diffB, width - 1 - 2, baseline, 8);
        g.translate(-x, -y);
    }

    /**
     * Lays out the columns left to right: 1 pixel of border, the icon with 2 on each side, the
     * widest name plus 4, then each number column at its widest value plus 2, with 3 after each
     * divider.
     */
    public void setData(tennis.PlayerCareer homeGame, tennis.PlayerCareer awayGame, tennis.Score home, tennis.Score away) {
        width = 1;
        width += 2 + icon.getWidth() + 2;
        titleA = homeGame.getSurname();
        int caption = textRenderer.stringWidth(titleA);
        titleB = awayGame.getSurname();
        int captionB = textRenderer.stringWidth(titleB);
        highlight = home.firstServe;
        int nameSpan = caption > captionB ? caption : captionB;
        int nameWidth = nameSpan;
        width += nameWidth;
        width += 4;
        edgeA = width;
        width += 3;
        int sets = home.countSetsWon(away);
        int setsB = away.countSetsWon(home);
        scoreA = Integer.toString(sets);
        int textA = textRenderer.stringWidth(scoreA);
        scoreB = Integer.toString(setsB);
        int textB = textRenderer.stringWidth(scoreB);
        int scoreSpan = textA > textB ? textA : textB;
        int scoreWidth = scoreSpan;
        width += scoreWidth;
        width += 2;
        edgeB = width;
        width += 3;
        int games = home.getCurrentGames();
        int gamesB = away.getCurrentGames();
        rankA = Integer.toString(games);
        int rankWidthA = textRenderer.stringWidth(rankA);
        rankB = Integer.toString(gamesB);
        int rankWidthB = textRenderer.stringWidth(rankB);
        int rankWidth = rankWidthA > rankWidthB ? rankWidthA : rankWidthB;
        width += rankWidth;
        width += 2;
        edgeC = width;
        width += 3;
        int points = home.points;
        int pointsB = away.points;
        diffA = home.pointText(away);
        int diffWidthA = textRenderer.stringWidth(diffA);
        diffB = away.pointText(home);
        int diffWidthB = textRenderer.stringWidth(diffB);
        int diffWidth = diffWidthA > diffWidthB ? diffWidthA : diffWidthB;
        width += diffWidth;
        width += 3;
        // Starts fully off-screen to the left and slides in at SLIDE_SPEED.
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
            x += FixedMath.round(FixedMath.multiply(velocity, delta));
            if (x >= maxX) {
                x = maxX;
                velocity = 0;
            }
        } else if (velocity < 0) {
            x += FixedMath.round(FixedMath.multiply(velocity, delta));
            // Hides once it has moved its own width past the left edge.
            if (x <= -width) {
                velocity = 0;
                visible = false;
            }
        }
        return false;
    }
}
