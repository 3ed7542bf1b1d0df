package tennis;

import app.ui.GameAssets;
import app.ui.SpriteFrames;
import media.SpriteRenderer;
import gfx.SpriteTable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer implements Runnable
{
    public static final int POSE_0 = 0;
    public static final int POSE_1 = 1;
    public static final int POSE_2 = 2;
    public static final int POSE_3 = 3;
    public static final int POSE_4 = 4;
    public static final int POSE_5 = 5;
    public static final int POSE_6 = 6;
    public static final int POSE_7 = 7;
    public static final int POSE_8 = 8;
    public static final int POSE_9 = 9;
    public static final int POSE_10 = 10;
    /**
     * These constants set up the projection and view matrices in setupSprites; they are not
     * movement speeds.
     */
    private static final int LEFT_SPEED = FixedMath.toFixed(-1);
    private static final int RIGHT_SPEED = FixedMath.toFixed(1);
    private static final int UP_SPEED = FixedMath.toFixed(-1);
    private static final int DOWN_SPEED = FixedMath.toFixed(1);
    private static final int MAX_SPEED = FixedMath.toFixed(7);
    private static final int MAX_DELAY = FixedMath.toFixed(1000);
    private static final int MIN_BOUND = -FixedMath.fromRatio(0, 3987);
    private static final int MAX_BOUND = FixedMath.fromRatio(0, 9171);
    private static final int LEFT_LIMIT = FixedMath.fromRatio(23, 2400);
    private static final int RIGHT_LIMIT = FixedMath.fromRatio(54, 1060);
    private int scroll = 0;
    private int maxScroll;
    private int baseX;
    private int playerA = 0;
    private int playerB = 0;
    private int courtIndex = 0;
    public volatile int loadProgress = 0;
    private Vec3 ballPos = new Vec3(true);
    private Vec3 cameraPos = new Vec3(true);
    private Vec3 offset = new Vec3(true);
    private TennisGame game;
    private int flashFrames = 0;
    private static final int FLASH_TIME = 40;
    private Image shadowImage;
    private SpriteFrames netSprite;
    private Image ballImage;
    private Image courtImage;
    private SpriteFrames bodyA;
    private SpriteFrames bodyB;
    private SpriteFrames legsA;
    private SpriteFrames legsB;
    private SpriteFrames racketA;
    private SpriteFrames racketB;
    private SpriteFrames swingA;
    private SpriteFrames swingB;
    private SpriteFrames ballSprite;
    private Matrix projection = new Matrix();
    private Matrix view = new Matrix();
    private int ballX;
    private int ballY;
    private int shadowX;
    private int shadowY;

    public Renderer(TennisGame game)
    {
        this.game = game;
    }

    private void loadImages(int courtIndex)
    {
        try
        {
            shadowImage = game.assets.getImage(7 + courtIndex);
            // The scroll limit and the base offset are set together, so the shadow image starts at
            // -11 and scrolling spans -11..11.
            maxScroll = 11;
            baseX = -maxScroll;
        }
        catch (Exception e)
        {}
    }

    public void run()
    {
        // The old assets are released first so two sets never sit in memory at once.
        release();
        int indexA = playerA;
        int indexB = playerB;
        int court = courtIndex;
        int variantA = 0;
        int variantB = 0;
        GameAssets assets = game.assets;
        loadImages(court);
        // loadProgress rises in steps up to 100, set only after setupSprites, so readers can poll
        // it from another thread.
        loadProgress = 10;
        int skinA = game.roster.players[indexA].points;
        int skinB = game.roster.players[indexB].points;
        Image bodyAImage = assets.getVariantImage(11 + variantA, skinA);
        // Body, legs and swing sheets hold 10 frames across; racket sheets hold 7.
        bodyA = new SpriteFrames(bodyAImage, bodyAImage.getWidth() / 10,
                                 bodyAImage.getHeight());
        bodyA.setOffset(SpriteTable.offsets[0], SpriteTable.offsets[1]);
        loadProgress = 30;
        Image bodyBImage = assets.getVariantImage(15 + variantB, skinB);
        bodyB = new SpriteFrames(bodyBImage, bodyBImage.getWidth() / 10,
                                 bodyBImage.getHeight());
        bodyB.setOffset(SpriteTable.offsets[2], SpriteTable.offsets[3]);
        loadProgress = 50;
        Image legsAImage = assets.getVariantImage(12 + variantA, skinA);
        legsA = new SpriteFrames(legsAImage, legsAImage.getWidth() / 10,
                                 legsAImage.getHeight());
        legsA.setOffset(SpriteTable.offsets[4], SpriteTable.offsets[5]);
        loadProgress = 60;
        Image legsBImage = assets.getVariantImage(16 + variantB, skinB);
        legsB = new SpriteFrames(legsBImage, legsBImage.getWidth() / 10,
                                 legsBImage.getHeight());
        legsB.setOffset(SpriteTable.offsets[6], SpriteTable.offsets[7]);
        loadProgress = 70;
        // Collects garbage halfway through loading to make room for the remaining sheets.
        System.gc();
        Image racketAImage = assets.getVariantImage(13 + variantA, skinA);
        racketA = new SpriteFrames(racketAImage, racketAImage.getWidth() / 7,
                                   racketAImage.getHeight());
        racketA.setOffset(SpriteTable.offsets[8], SpriteTable.offsets[9]);
        loadProgress = 80;
        Image racketBImage = assets.getVariantImage(17 + variantB, skinB);
        racketB = new SpriteFrames(racketBImage, racketBImage.getWidth() / 7,
                                   racketBImage.getHeight());
        racketB.setOffset(SpriteTable.offsets[10], SpriteTable.offsets[11]);
        loadProgress = 85;
        Image swingAImage = assets.getVariantImage(14 + variantA, skinA);
        swingA = new SpriteFrames(swingAImage, swingAImage.getWidth() / 10,
                                  swingAImage.getHeight());
        swingA.setOffset(SpriteTable.offsets[12], SpriteTable.offsets[13]);
        loadProgress = 90;
        Image swingBImage = assets.getVariantImage(18 + variantB, skinB);
        swingB = new SpriteFrames(swingBImage, swingBImage.getWidth() / 10,
                                  swingBImage.getHeight());
        swingB.setOffset(SpriteTable.offsets[14], SpriteTable.offsets[15]);
        loadProgress = 95;
        Image netImage = assets.getImage(35);
        this.netSprite = new SpriteFrames(netImage, netImage.getWidth(),
                                          netImage.getHeight() / 2);
        Image ballSpriteImage = assets.getImage(36);
        int height = ballSpriteImage.getHeight();
        // Ball frames are square, with sides equal to the image height, and centred on their
        // position.
        ballSprite = new SpriteFrames(ballSpriteImage, height, height);
        ballSprite.setOffset(height / 2, height / 2);
        ballImage = assets.getImage(37);
        courtImage = assets.getImage(41);
        setupSprites();
        loadProgress = 100;
    }

    /**
     * Loading runs on a new thread, so callers must wait for loadProgress to reach 100 before
     * painting.
     */
    public void setupMatch(int leftPlayer, int rightPlayer, int courtType)
    {
        loadProgress = 0;
        playerA = leftPlayer;
        playerB = rightPlayer;
        courtIndex = courtType;
        new Thread(this).start();
    }

    private void drawSprite(Graphics g, SpriteFrames sprite, int pose)
    {
        // Projects the current ballPos, so callers must set ballPos before calling this.
        updateLayout();
        sprite.setPosition(cameraPos.x - scroll, cameraPos.y);
        sprite.setFrame(pose);
        sprite.draw(g);
    }

    private void drawPlayer(Graphics g, boolean rightSide)
    {
        Player leftPlayer = game.currentMatch.leftSide;
        Player rightPlayer = game.currentMatch.rightSide;
        Player player;

        // When the right side's ballGoingDown flag is set, the two sides swap which one is drawn
        // first.
        if (rightPlayer.ballGoingDown)
        {
            player = rightSide ? rightPlayer : leftPlayer;
        }
        else
        {
            player = rightSide ? leftPlayer : rightPlayer;
        }

        ballPos.copyFrom(player.ballPos);
        int pose = player.beat;
        SpriteFrames sprite;

        switch (player.state)
        {
            case 0:
            default:
                sprite = rightSide ? racketB : racketA;
                pose = 6;
                break;
            case 1:
                sprite = rightSide ? swingB : swingA;

                if (player.swingDir == 1)
                {
                    // Swing directions mirror the frame rows between sides: direction 1 uses row
                    // 10 on the right and row 9 on the left.
                    pose = rightSide ? SpriteTable.frameMap[10][pose]
                           : SpriteTable.frameMap[9][pose];
                }
                else if (player.swingDir == -1)
                {
                    pose = rightSide ? SpriteTable.frameMap[9][pose]
                           : SpriteTable.frameMap[10][pose];
                }

                break;
            case 2:
            case 3:
                sprite = rightSide ? racketB : racketA;
                pose = SpriteTable.frameMap[8][pose];
                break;
            case 7:
                if (player.spinDir == 1 || player.spinDir == -1)
                {
                    sprite = rightSide ? swingB : swingA;
                    // The beat wraps with a modulo, so a running pose cycles through its frame
                    // row.
                    int pose2 = pose % SpriteTable.frameMap[7].length;
                    pose = SpriteTable.frameMap[7][pose2];
                }
                else if (player.swingDir == 1)
                {
                    sprite = rightSide ? legsB : legsA;
                    int pose2 = pose % SpriteTable.frameMap[6].length;
                    pose = rightSide ? SpriteTable.frameMap[6][pose2]
                           : SpriteTable.frameMap[5][pose2];
                }
                else if (player.swingDir == -1)
                {
                    sprite = rightSide ? legsB : legsA;
                    int pose2 = pose % SpriteTable.frameMap[5].length;
                    pose = rightSide ? SpriteTable.frameMap[5][pose2]
                           : SpriteTable.frameMap[6][pose2];
                }
                else
                {
                    sprite = rightSide ? racketB : racketA;
                    pose = 6;
                }

                break;
            case 8:
                if (player.lastZone == 2)
                {
                    sprite = rightSide ? racketB : racketA;
                    pose = SpriteTable.frameMap[4][pose];
                }
                else
                {
                    sprite = rightSide ? bodyB : bodyA;

                    // The facing is mirrored, so swing 1 on the left matches swing -1 on the
                    // right.
                    if ((player.swingDir == 1 && !rightSide)
                            || (player.swingDir == -1 && rightSide))
                    {
                        pose = (player.lastZone == 0)
                               ? SpriteTable.frameMap[0][pose]
                               : SpriteTable.frameMap[1][pose];
                    }
                    else
                    {
                        pose = (player.lastZone == 0)
                               ? SpriteTable.frameMap[2][pose]
                               : SpriteTable.frameMap[3][pose];
                    }
                }

                break;
        }

        drawSprite(g, sprite, pose);
    }

    public void paint(Graphics g)
    {
        updateScroll();
        SpriteRenderer.drawAt(g, shadowImage, baseX - scroll, 16);
        int flag;

        if (flashFrames >= 0)
        {
            // Toggles the net frame every 2 paints over 40 frames, so the flash blinks about ten
            // times.
            flag = (flashFrames >> 1) & 0x01;
            flashFrames--;
        }
        else
        {
            flag = 0;
        }

        netSprite.setFrame(flag);

        // Net tiles are laid across 150 pixels so the scrolled court stays covered.
        for (int x = 0; x < 150; x += netSprite.frameWidth)
        {
            netSprite.setPosition(baseX - scroll + x, 0);
            netSprite.draw(g);
        }

        drawPlayer(g, true);

        // Ball image draw order depends on the sign of z, placing it behind or in front of the
        // ball sprite.
        if (game.physics.player.z >= 0)
        {
            g.drawImage(ballImage, ballX - scroll, ballY, Graphics.HCENTER | Graphics.BOTTOM);
        }

        if (game.physics.rallyActive)
        {
            // Shadow on the ground first, then the ball itself
            ballPos.copyFrom(game.physics.player);
            // The shadow uses the same position with y set to 0, which puts it on the ground.
            ballPos.y = 0;
            drawSprite(g, ballSprite, 1);
            ballPos.copyFrom(game.physics.player);
            drawSprite(g, ballSprite, 0);
        }

        if (game.physics.player.z < 0)
        {
            g.drawImage(ballImage, ballX - scroll, ballY, Graphics.HCENTER | Graphics.BOTTOM);
        }

        if (courtImage != null)
        {
            g.drawImage(courtImage, shadowX - scroll, shadowY,
                        Graphics.LEFT | Graphics.BOTTOM);
        }

        drawPlayer(g, false);
    }

    public void triggerFlash()
    {
        flashFrames = FLASH_TIME;
    }

    // Projects ballPos into screen coordinates stored in cameraPos.
    private void updateLayout()
    {
        Matrix.applyTo(view, ballPos, offset);
        Matrix.applyTo(projection, offset, cameraPos);
        cameraPos.normalize();
        // Scales normalised coordinates by 76 pixels around the screen centre (64, 80); y is
        // inverted because screen y grows downward.
        int px = FixedMath.multiply(FixedMath.toFixed(76), cameraPos.x);
        int py = FixedMath.multiply(FixedMath.toFixed(76), cameraPos.y);
        cameraPos.x = 64 + FixedMath.round(px);
        cameraPos.y = 80 - FixedMath.round(py);
    }

    private void setupSprites()
    {
        projection.setTransform(LEFT_SPEED, RIGHT_SPEED, UP_SPEED, DOWN_SPEED,
                                MAX_SPEED, MAX_DELAY);
        view.setPose(MAX_BOUND, MIN_BOUND, LEFT_LIMIT, RIGHT_LIMIT);
        // Projecting the origin gives the fixed anchors for the ball image and the court image,
        // which sits 56 pixels to the right.
        ballPos.reset(true);
        updateLayout();
        ballX = cameraPos.x;
        ballY = cameraPos.y;
        shadowX = cameraPos.x + 56;
        shadowY = cameraPos.y + 0;
    }

    private void updateScroll()
    {
        ballPos.copyFrom(game.physics.player);
        updateLayout();
        int target;

        // In match states 1 and 3 the scroll eases back to 0 by one pixel per frame.
        switch (game.currentMatch.state)
        {
            case 1:
            case 3:
                if (scroll > 0)
                {
                    scroll--;
                }
                else if (scroll < 0)
                {
                    scroll++;
                }

                break;
            default:
                // Otherwise it follows a quarter of the ball's offset from the centre, one pixel
                // per frame, clamped to ±maxScroll.
                target = (cameraPos.x - 64) / 4;

                if (scroll > target)
                {
                    scroll--;
                }
                else if (scroll < target)
                {
                    scroll++;
                }

                if (scroll > maxScroll)
                {
                    scroll = maxScroll;
                }
                else if (scroll < -maxScroll)
                {
                    scroll = -maxScroll;
                }

                break;
        }
    }

    public void release()
    {
        shadowImage = null;
        netSprite = null;
        ballImage = null;
        courtImage = null;
        bodyA = null;
        bodyB = null;
        legsA = null;
        legsB = null;
        racketA = null;
        racketB = null;
        swingA = null;
        swingB = null;
        ballSprite = null;
        // Unloading the assets' images as well lets the garbage collector reclaim them before
        // the next load.
        game.assets.unloadAll();
    }
}
