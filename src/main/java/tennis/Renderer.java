/*
 * Draws a match in perspective on a small screen. setupMatch starts a background thread whose run
 * loads the court, player, audience, ball, net and judge images and reports progress through
 * loadProgress up to 100. paint then draws, in turn, the court and audience, one player, the net
 * and ball in an order set by the ball's depth, the judge, and the other player, all shifted by a
 * horizontal scroll that follows the ball. updateLayout projects the shared ballPos through the
 * view and projection matrices into pixel coordinates in cameraPos, so each drawing step refills
 * ballPos before using it. release drops every image before the next load.
 */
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
    /** The projection frustum and the camera pose that setupSprites sets up. */
    private static final int FRUSTUM_LEFT = FixedMath.toFixed(-1);
    private static final int FRUSTUM_RIGHT = FixedMath.toFixed(1);
    private static final int FRUSTUM_BOTTOM = FixedMath.toFixed(-1);
    private static final int FRUSTUM_TOP = FixedMath.toFixed(1);
    private static final int NEAR_PLANE = FixedMath.toFixed(7);
    private static final int FAR_PLANE = FixedMath.toFixed(1000);
    private static final int CAMERA_SIN = -FixedMath.fromRatio(0, 3987);
    private static final int CAMERA_COS = FixedMath.fromRatio(0, 9171);
    private static final int CAMERA_Y = FixedMath.fromRatio(23, 2400);
    private static final int CAMERA_Z = FixedMath.fromRatio(54, 1060);
    private int scroll = 0;
    /**
     * Scroll limit in pixels, set by loadImages; while following the ball, updateScroll clamps
     * scroll to plus or minus this value.
     */
    private int maxScroll;
    private int baseX;
    private int playerA = 0;
    private int playerB = 0;
    private int courtIndex = 0;
    /**
     * Written by the loader thread and read from others, hence volatile.
     */
    public volatile int loadProgress = 0;
    /**
     * Scratch vectors shared by every projection: ballPos is the input, offset the view-space
     * result and cameraPos the screen position, so each projection overwrites what the previous
     * one left.
     */
    private Vec3 ballPos = new Vec3(true);
    private Vec3 cameraPos = new Vec3(true);
    private Vec3 offset = new Vec3(true);
    private TennisGame game;
    /**
     * Set to FLASH_TIME by triggerFlash and counted down once per paint; below zero there is no
     * flash.
     */
    private int flashFrames = 0;
    private static final int FLASH_TIME = 40;
    private Image courtImage;
    private SpriteFrames audienceSprite;
    private Image netImage;
    private Image judgeImage;
    private SpriteFrames hitA;
    private SpriteFrames hitB;
    private SpriteFrames runA;
    private SpriteFrames runB;
    private SpriteFrames serveA;
    private SpriteFrames serveB;
    private SpriteFrames walkA;
    private SpriteFrames walkB;
    private SpriteFrames ballSprite;
    /**
     * Both matrices are filled once per load by setupSprites.
     */
    private Matrix projection = new Matrix();
    private Matrix view = new Matrix();
    /**
     * Screen anchors for the net and the judge, fixed per load by setupSprites and shifted only by
     * scroll when drawn.
     */
    private int netX;
    private int netY;
    private int judgeX;
    private int judgeY;

    public Renderer(TennisGame game)
    {
        this.game = game;
    }

    private void loadImages(int courtIndex)
    {
        try
        {
            // Court images are consecutive asset ids from IMG_CRT_HARD2, chosen by courtIndex; on
            // an exception courtImage keeps the null set by release and maxScroll keeps its
            // previous value.
            courtImage = game.assets.getImage(GameAssets.IMG_CRT_HARD2 + courtIndex);
            // The scroll limit and the base offset are set together, so the court image starts at
            // -11 and scrolling spans -11..11.
            maxScroll = 11;
            baseX = -maxScroll;
        }
        catch (Exception e)
        {}
    }

    public void run()
    {
        // The previous match's images are freed first, then the player and court fields are read
        // once into locals.
        release();
        int indexA = playerA;
        int indexB = playerB;
        int court = courtIndex;
        int variantA = 0;
        int variantB = 0;
        GameAssets assets = game.assets;
        loadImages(court);
        loadProgress = 10;
        // Each player's colorVariant selects the tinted version of every sheet; the A sheets
        // belong to the left player index and the B sheets to the right.
        int skinA = game.roster.players[indexA].colorVariant;
        int skinB = game.roster.players[indexB].colorVariant;
        Image hitAImage = assets.getVariantImage(GameAssets.IMG_P_HIT + variantA, skinA);
        // Hit, run and walk sheets hold 10 frames across; serve sheets hold 7.
        hitA = new SpriteFrames(hitAImage, hitAImage.getWidth() / 10,
                                 hitAImage.getHeight());
        // Each sheet takes its anchor from consecutive pairs in SpriteTable.offsets, from 0 and 1
        // for the A hit sheet up to 14 and 15 for the B walk sheet.
        hitA.setOffset(SpriteTable.offsets[0], SpriteTable.offsets[1]);
        loadProgress = 30;
        Image hitBImage = assets.getVariantImage(GameAssets.IMG_O_HIT + variantB, skinB);
        hitB = new SpriteFrames(hitBImage, hitBImage.getWidth() / 10,
                                 hitBImage.getHeight());
        hitB.setOffset(SpriteTable.offsets[2], SpriteTable.offsets[3]);
        loadProgress = 50;
        Image runAImage = assets.getVariantImage(GameAssets.IMG_P_RUN + variantA, skinA);
        runA = new SpriteFrames(runAImage, runAImage.getWidth() / 10,
                                 runAImage.getHeight());
        runA.setOffset(SpriteTable.offsets[4], SpriteTable.offsets[5]);
        loadProgress = 60;
        Image runBImage = assets.getVariantImage(GameAssets.IMG_O_RUN + variantB, skinB);
        runB = new SpriteFrames(runBImage, runBImage.getWidth() / 10,
                                 runBImage.getHeight());
        runB.setOffset(SpriteTable.offsets[6], SpriteTable.offsets[7]);
        loadProgress = 70;
        System.gc();
        Image serveAImage = assets.getVariantImage(GameAssets.IMG_P_SRV + variantA, skinA);
        serveA = new SpriteFrames(serveAImage, serveAImage.getWidth() / 7,
                                   serveAImage.getHeight());
        serveA.setOffset(SpriteTable.offsets[8], SpriteTable.offsets[9]);
        loadProgress = 80;
        Image serveBImage = assets.getVariantImage(GameAssets.IMG_O_SRV + variantB, skinB);
        serveB = new SpriteFrames(serveBImage, serveBImage.getWidth() / 7,
                                   serveBImage.getHeight());
        serveB.setOffset(SpriteTable.offsets[10], SpriteTable.offsets[11]);
        loadProgress = 85;
        Image walkAImage = assets.getVariantImage(GameAssets.IMG_P_WLK + variantA, skinA);
        walkA = new SpriteFrames(walkAImage, walkAImage.getWidth() / 10,
                                  walkAImage.getHeight());
        walkA.setOffset(SpriteTable.offsets[12], SpriteTable.offsets[13]);
        loadProgress = 90;
        Image walkBImage = assets.getVariantImage(GameAssets.IMG_O_WLK + variantB, skinB);
        walkB = new SpriteFrames(walkBImage, walkBImage.getWidth() / 10,
                                  walkBImage.getHeight());
        walkB.setOffset(SpriteTable.offsets[14], SpriteTable.offsets[15]);
        loadProgress = 95;
        Image audienceImage = assets.getImage(35);
        // The audience image holds two frames stacked vertically, matching the frame 0 or 1 that
        // paint picks for the flash.
        this.audienceSprite = new SpriteFrames(audienceImage, audienceImage.getWidth(),
                                          audienceImage.getHeight() / 2);
        Image ballSpriteImage = assets.getImage(GameAssets.IMG_BALL);
        int height = ballSpriteImage.getHeight();
        // Ball frames are squares as wide as the image is tall and are centred on their position;
        // paint uses frame 0 for the ball and frame 1 for its shadow.
        ballSprite = new SpriteFrames(ballSpriteImage, height, height);
        ballSprite.setOffset(height / 2, height / 2);
        netImage = assets.getImage(GameAssets.IMG_NET);
        judgeImage = assets.getImage(GameAssets.IMG_JUDGE);
        // setupSprites runs after every image is loaded, so loadProgress reaches 100 only once the
        // net and judge anchors exist.
        setupSprites();
        loadProgress = 100;
    }

    public void setupMatch(int leftPlayer, int rightPlayer, int courtType)
    {
        // Progress is reset before the thread starts, so a caller polling for 100 does not see the
        // previous load's value; the fields are set first because run reads them.
        loadProgress = 0;
        playerA = leftPlayer;
        playerB = rightPlayer;
        courtIndex = courtType;
        new Thread(this).start();
    }

    private void drawSprite(Graphics g, SpriteFrames sprite, int pose)
    {
        // Projects whatever ballPos holds, so callers must put the world position into ballPos
        // first; the sprite then lands at the projected point minus scroll.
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

        // When rightPlayer.ballGoingDown is true, the call with rightSide true draws the right
        // player; otherwise the sides swap. The rightSide flag, not the player, picks the B or A
        // sheets.
        if (rightPlayer.ballGoingDown)
        {
            player = rightSide ? rightPlayer : leftPlayer;
        }
        else
        {
            player = rightSide ? leftPlayer : rightPlayer;
        }

        // The player's ballPos becomes the point that drawSprite projects for this sprite.
        ballPos.copyFrom(player.ballPos);
        // Outside state 7, beat indexes a frameMap row directly, so it has to stay within that
        // row's length.
        int pose = player.beat;
        SpriteFrames sprite;

        switch (player.state)
        {
            case 0:
            default:
                sprite = rightSide ? serveB : serveA;
                // State 0 and any unlisted state show serve frame 6.
                pose = 6;
                break;
            case 1:
                sprite = rightSide ? walkB : walkA;

                // Rows 9 and 10 are mirrored between sides: for swingDir 1 the A sheet takes row 9
                // and the B sheet row 10, reversed for -1; any other swingDir draws frame beat
                // unmapped.
                if (player.swingDir == 1)
                {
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
                sprite = rightSide ? serveB : serveA;
                pose = SpriteTable.frameMap[8][pose];
                break;
            case 7:
                if (player.spinDir == 1 || player.spinDir == -1)
                {
                    sprite = rightSide ? walkB : walkA;
                    // State 7 wraps beat by the row length, so a beat of 9 on a 4-frame row shows
                    // that row's index 1; spinDir is checked before swingDir.
                    int pose2 = pose % SpriteTable.frameMap[7].length;
                    pose = SpriteTable.frameMap[7][pose2];
                }
                else if (player.swingDir == 1)
                {
                    sprite = rightSide ? runB : runA;
                    int pose2 = pose % SpriteTable.frameMap[6].length;
                    pose = rightSide ? SpriteTable.frameMap[6][pose2]
                           : SpriteTable.frameMap[5][pose2];
                }
                else if (player.swingDir == -1)
                {
                    sprite = rightSide ? runB : runA;
                    int pose2 = pose % SpriteTable.frameMap[5].length;
                    pose = rightSide ? SpriteTable.frameMap[5][pose2]
                           : SpriteTable.frameMap[6][pose2];
                }
                else
                {
                    sprite = rightSide ? serveB : serveA;
                    pose = 6;
                }

                break;
            case 8:
                // lastZone 2 uses serve row 4. Otherwise rows 0 and 1 apply when swingDir is 1 on
                // the A side or -1 on the B side, rows 2 and 3 apply in the rest, and lastZone 0
                // picks the first row of each pair.
                if (player.lastZone == 2)
                {
                    sprite = rightSide ? serveB : serveA;
                    pose = SpriteTable.frameMap[4][pose];
                }
                else
                {
                    sprite = rightSide ? hitB : hitA;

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
        // Scroll is updated first so every layer below uses the same offset in this paint.
        updateScroll();
        SpriteRenderer.drawAt(g, courtImage, baseX - scroll, 16);
        int flag;

        // From 40 the frame runs 0, 1, 1, 0, 0, 1, 1 and so on, since 40>>1 is 20 with bit 0 clear
        // and 39>>1 is 19 with bit 0 set; at -1 the audience stays on frame 0.
        if (flashFrames >= 0)
        {
            // Toggles the audience frame every 2 paints over 40 frames, so the flash blinks about
            // ten times.
            flag = (flashFrames >> 1) & 0x01;
            flashFrames--;
        }
        else
        {
            flag = 0;
        }

        audienceSprite.setFrame(flag);

        // Audience tiles are laid across 150 pixels so the scrolled court stays covered.
        for (int x = 0; x < 150; x += audienceSprite.frameWidth)
        {
            audienceSprite.setPosition(baseX - scroll + x, 0);
            audienceSprite.draw(g);
        }

        // The player drawn here sits behind the net and ball, while the one drawn by the last call
        // appears in front of everything.
        drawPlayer(g, true);

        // Net image draw order depends on the sign of z, placing it behind or in front of the
        // ball sprite.
        if (game.physics.position.z >= 0)
        {
            g.drawImage(netImage, netX - scroll, netY, Graphics.HCENTER | Graphics.BOTTOM);
        }

        if (game.physics.rallyActive)
        {
            // Shadow on the ground first, then the ball itself
            ballPos.copyFrom(game.physics.position);
            // Zero height places the shadow at the ball's ground point; the full position is then
            // copied back because drawSprite reads ballPos.
            ballPos.y = 0;
            drawSprite(g, ballSprite, 1);
            ballPos.copyFrom(game.physics.position);
            drawSprite(g, ballSprite, 0);
        }

        if (game.physics.position.z < 0)
        {
            g.drawImage(netImage, netX - scroll, netY, Graphics.HCENTER | Graphics.BOTTOM);
        }

        // The judge is drawn only when its image is present.
        if (judgeImage != null)
        {
            g.drawImage(judgeImage, judgeX - scroll, judgeY,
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
        // Dividing by w is the perspective step. x and y are then scaled by 76 around the point
        // (64, 80) with y flipped, so an x of 0.5 maps to pixel 102 and a y of 0.5 to pixel 42.
        cameraPos.normalize();
        int px = FixedMath.multiply(FixedMath.toFixed(76), cameraPos.x);
        int py = FixedMath.multiply(FixedMath.toFixed(76), cameraPos.y);
        cameraPos.x = 64 + FixedMath.round(px);
        cameraPos.y = 80 - FixedMath.round(py);
    }

    private void setupSprites()
    {
        projection.setTransform(FRUSTUM_LEFT, FRUSTUM_RIGHT, FRUSTUM_BOTTOM, FRUSTUM_TOP,
                                NEAR_PLANE, FAR_PLANE);
        // Both matrices must be set before the origin is projected below.
        view.setPose(CAMERA_COS, CAMERA_SIN, CAMERA_Y, CAMERA_Z);
        // Projecting the origin gives the fixed anchors for the net image and the judge image,
        // which sits 56 pixels to the right.
        ballPos.reset(true);
        updateLayout();
        netX = cameraPos.x;
        netY = cameraPos.y;
        judgeX = cameraPos.x + 56;
        judgeY = cameraPos.y + 0;
    }

    private void updateScroll()
    {
        // ballPos is reloaded from the ball's position here, overwriting what any earlier draw
        // left in it.
        ballPos.copyFrom(game.physics.position);
        updateLayout();
        int target;

        switch (game.currentMatch.state)
        {
            // In match states 1 and 3 the view eases back toward 0 by one pixel per call instead
            // of following the ball.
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
                // Otherwise it moves one pixel per call toward a quarter of the ball's pixel
                // distance from x 64; a ball at x 104 gives target 10, reached after ten calls
                // from 0, and the limit is maxScroll.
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
        // run calls this before each load, so stale images never mix with new ones.
        courtImage = null;
        audienceSprite = null;
        netImage = null;
        judgeImage = null;
        hitA = null;
        hitB = null;
        runA = null;
        runB = null;
        serveA = null;
        serveB = null;
        walkA = null;
        walkB = null;
        ballSprite = null;
        // Unloading the assets' images as well lets the garbage collector reclaim them before
        // the next load.
        game.assets.unloadAll();
    }
}
