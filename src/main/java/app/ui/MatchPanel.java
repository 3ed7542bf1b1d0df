/*
 * A result screen after a match: a header with the score text sits between two player panels, with
 * the winner above and the loser below. setPlayers lays everything out. When the first player won,
 * it starts a particle effect and track 4; otherwise it plays track 0 with no effect. A key
 * matching 0x108 makes handleKey return true, and on other frames the effect advances.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import tennis.GameScreen;
import tennis.ParticleField;
import tennis.Player;

public class MatchPanel {
    private GameScreen game;

    private ParticleField banner = null;

    private Widget header;

    public PlayerPanel leftPanel;
    public PlayerPanel rightPanel;

    public MatchPanel(GameScreen game) {
        this.game = game;
        this.header = new Widget(64, 80, game.assets);
        this.leftPanel = new PlayerPanel(0, 0, game);
        this.rightPanel = new PlayerPanel(0, 0, game);
    }

    public void paint(Graphics g) {
        if (this.banner != null) {
            this.banner.draw(g);
        }

        this.header.paint(g);
        this.leftPanel.paint(g);
        this.rightPanel.paint(g);
    }

    public boolean handleKey(int held, int pressed, int delta) {
        if ((pressed & 0x108) != 0) {
            return true;
        }

        if (this.banner != null) {
            this.banner.update(delta);
        }

        return false;
    }

    public void setPlayers(Player p1, Player p2) {
        // The player whose score has matchWon goes first; if neither has it, p1 is treated as the
        // loser.
        Player local = p1.score.matchWon ? p1 : p2;
        Player remote = p1.score.matchWon ? p2 : p1;

        String matchTitle = local.score.setScores(remote.score);
        this.header.setText(matchTitle);

        this.leftPanel.setPlayer(local.side, local == p1);
        this.rightPanel.setPlayer(remote.side, remote == p1);
        // Both panels are centred in a 128-pixel width and kept 4 pixels clear of the header.
        this.leftPanel.x = (128 - this.leftPanel.width) / 2;
        this.leftPanel.y = this.header.y - 4 - this.leftPanel.height;
        this.rightPanel.x = (128 - this.rightPanel.width) / 2;
        this.rightPanel.y = this.header.y + this.header.height + 4;
        if (local == p1) {
            this.banner = new ParticleField();
            this.game.sound.playTrack(4);
        } else {
            this.banner = null;
            this.game.sound.playTrack(0);
        }
        System.gc();
    }
}
