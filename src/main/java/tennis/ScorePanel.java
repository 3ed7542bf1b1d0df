package tennis;

import app.ui.ResultRow;
import app.ui.SlideLabel;
import app.ui.SlidePanel;
import javax.microedition.lcdui.Graphics;

public class ScorePanel
{
    private TennisGame game;
    private ResultRow courtView;
    private SlideLabel messageView;
    private SlidePanel scoreView;

    public ScorePanel(TennisGame game)
    {
        this.game = game;
        // The row and the panel are anchored near the bottom of the screen; the message sits at
        // the centre, 64 by 80.
        courtView = new ResultRow(2, 158, game);
        scoreView = new SlidePanel(126, 152, game.assets, null, true);
        scoreView.setAnchor(0);
        scoreView.sides = SlidePanel.SIDE_BOTTOM;
        messageView = new SlideLabel(64, 80, game.assets);
    }

    public void setMessage(String text)
    {
        messageView.slideIn(text);
    }

    public void clearMessage()
    {
        messageView.visible = false;
    }

    public void setPlayers(PlayerCareer left, PlayerCareer right,
                           Score oldScore, Score newScore)
    {
        courtView.setData(left, right, oldScore, newScore);
        // A single space gives the panel non-empty text before it slides in.
        scoreView.setText(" ");
        scoreView.slideIn(true);
    }

    public void reset()
    {
        courtView.retract();
        scoreView.slideOut();
    }

    public void paint(Graphics g)
    {
        if (messageView.visible)
        {
            messageView.paint(g);
        }

        // The score panel is drawn before the court row so the row paints over it, and both show
        // only while the row is visible.
        if (courtView.visible)
        {
            scoreView.paint(g);
            courtView.paint(g);
        }
    }

    public void update(int deltaFixed)
    {
        if (messageView.visible)
        {
            messageView.update(deltaFixed);
        }

        if (courtView.visible)
        {
            courtView.update(deltaFixed);
            scoreView.updateSlide(deltaFixed);
        }
    }
}
