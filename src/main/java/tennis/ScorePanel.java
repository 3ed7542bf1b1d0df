/*
 * Groups the on-court score display: a result row, a sliding arrow tab and a sliding message
 * label, all built from the game's assets. setPlayers fills the row and slides the tab in, and
 * reset retracts both. paint and update only touch widgets whose visible flag is set.
 */
package tennis;

import app.ui.ResultRow;
import app.ui.SlideLabel;
import app.ui.SlidePanel;
import javax.microedition.lcdui.Graphics;

public class ScorePanel
{
    private TennisGame game;
    private ResultRow scoreRow;
    private SlideLabel messageView;
    private SlidePanel arrowTab;

    public ScorePanel(TennisGame game)
    {
        this.game = game;
        scoreRow = new ResultRow(2, 158, game);
        arrowTab = new SlidePanel(126, 152, game.assets, null, true);
        arrowTab.setAnchor(0);
        arrowTab.sides = SlidePanel.SIDE_BOTTOM;
        messageView = new SlideLabel(64, 80, game.assets);
    }

    public void setMessage(String text)
    {
        messageView.slideIn(text);
    }

    public void clearMessage()
    {
        // Hides the label at once rather than sliding it out.
        messageView.visible = false;
    }

    public void setPlayers(PlayerCareer left, PlayerCareer right,
                           Score leftScore, Score rightScore)
    {
        scoreRow.setData(left, right, leftScore, rightScore);
        arrowTab.setText(" ");
        arrowTab.slideIn(true);
    }

    public void reset()
    {
        scoreRow.retract();
        arrowTab.slideOut();
    }

    public void paint(Graphics g)
    {
        if (messageView.visible)
        {
            messageView.paint(g);
        }

        // The arrow tab is drawn before the score row so the row paints over it, and both show
        // only while the row is visible.
        if (scoreRow.visible)
        {
            arrowTab.paint(g);
            scoreRow.paint(g);
        }
    }

    public void update(int deltaFixed)
    {
        if (messageView.visible)
        {
            messageView.update(deltaFixed);
        }

        // The arrow tab's slide advances only in frames where the score row is visible, so its
        // animation follows the row's visibility.
        if (scoreRow.visible)
        {
            scoreRow.update(deltaFixed);
            arrowTab.updateSlide(deltaFixed);
        }
    }
}
