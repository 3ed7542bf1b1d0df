/*
 * Runs each frame's update and render, and the shared menusActive flag switches between two modes.
 * In menu mode the GameScene controller takes input and paints. In match mode physics, the current
 * match, messages and the renderer run. After a handled key, the controller's state picks the next
 * step: exit, start of play, or loading a training match. The match-end callbacks release the
 * renderer, turn menus back on, hand the finished match's sides to the controller and then drop
 * the match references.
 */
package tennis;

import app.ui.GameScene;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends TennisGame
{
    public GameScene controller = new GameScene(this);

    public GameScreen()
    {
        controller.startGame();
    }

    public void update(int deltaMillis)
    {
        // Elapsed time becomes a fixed-point fraction of 1024 ms, so 512 ms gives the fixed form
        // of 0.5, and every update below takes this value.
        int deltaFixed = FixedMath.divide(FixedMath.toFixed(deltaMillis),
                                          FixedMath.toFixed(1024));
        // Must run before oldFlags and changedFlags are read, since both the controller and the
        // match step take them.
        updateFlags();

        if (menusActive)
        {
            if (controller.handleKey(oldFlags, changedFlags, deltaFixed))
            {
                switch (controller.state)
                {
                    case GameScene.STATE_EXIT:
                        stopThread();
                        Midlet.exit();
                        break;
                    case GameScene.STATE_TRAINING_PLAY:
                        startPlay();
                        break;
                    case GameScene.STATE_TRAINING_LOADING:
                        startTrainingMatch();
                        break;
                }
            }

            canvas.updateScroll();
        }
        else if ((changedFlags & (1 << 25 | 1 << 4)) != 0
                 && currentMatch.state != 2)
        {
            // Reached only when one of those two changed flag bits is set and the match state is
            // not 2.
            onMatchLeft();
        }
        else
        {
            // Physics moves first, so the match step sees this frame's ball state, and the event
            // the step returns goes straight to handleEvent.
            physics.update(deltaFixed, currentMatch.leftSide, currentMatch.rightSide);
            handleEvent(currentMatch.step(oldFlags, changedFlags, deltaFixed));
            messages.update(deltaFixed);
        }
    }

    public void render(Graphics g)
    {
        g.setClip(0, 0, 128, 160);

        if (menusActive)
        {
            controller.paint(g);
        }
        else
        {
            renderer.paint(g);
            messages.paint(g);
        }
    }

    protected void onTrainingMatchOver()
    {
        renderer.release();
        menusActive = true;
        controller.showTrainingResult(currentMatch.leftSide, currentMatch.rightSide);
        // currentMatch is cleared last because showTrainingResult still reads its sides.
        trainingMatch = null;
        currentMatch = null;
    }

    protected void onBracketMatchOver()
    {
        renderer.release();
        menusActive = true;
        session.recordMatch(currentMatch.leftSide.score, currentMatch.rightSide.score);
        controller.showTourResult(currentMatch.leftSide, currentMatch.rightSide);
        bracketMatch = null;
        currentMatch = null;
    }

    protected void onMatchLeft()
    {
        renderer.release();
        // The match is reset first, and isTraining is read after the reset to pick the menu or the
        // options panel.
        currentMatch.reset();
        menusActive = true;

        if (currentMatch.isTraining)
        {
            controller.enterMenu(false);
        }
        else
        {
            controller.ensureImage(skin);
            controller.worldTour.showMainMenu();
        }
    }

    public void onStart()
    {
        Midlet.instance.setDisplay(canvas);
        startThread();
    }
}
