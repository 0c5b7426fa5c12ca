package qg.code;

import qg.j2me.Graphics;

/**
 * A projectile spawned by a Boss1 that flies diagonally to a point off the side of the screen. It
 * asks its parent boss to destroy it when move() returns true. Each draw shows the next of three
 * frames stacked vertically in the boss's ballImg, centred on sx and sy. collideTest checks the
 * Character's position against a square box.
 */
public class LightningBall extends BaseEntity {

    private static final int RADIUS = 20;

    public static final byte STATE_NORMAL = 0;

    private Boss1 parentBoss;

    private int frameIdx;

    public LightningBall(int x, int y, int dir, Boss1 parent) {
        initPos(x, y);
        setSpeed(4096);
        setFinalDes(x, y, dir);

        parentBoss = parent;
        frameIdx = 0;

        setState(STATE_NORMAL);
    }

    @Override
    public void enterState(byte state) {
        switch (state) {
            case STATE_NORMAL:
                frameIdx = 0;
                break;
        }
    }

    @Override
    public void update(byte state) {
        switch (state) {
            case STATE_NORMAL:
                if (move()) {
                    parentBoss.destroyBall(this);
                }
                break;
        }
    }

    @Override
    public void drawEntity(Graphics g) {
        // Resets the clip to the full screen, so a clip left by earlier drawing cannot cut the
        // ball off.
        g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
        final int BALL_W = parentBoss.ballImg.getWidth();
        final int BALL_H = parentBoss.ballImg.getHeight() / 3;

        Tool.drawClipImage_top_left(g, parentBoss.ballImg,
                sx - BALL_W / 2, sy - BALL_H / 2,
                0, frameIdx * BALL_H, BALL_W, BALL_H);

        // The frame advances per draw call, not per update.
        frameIdx = (frameIdx + 1) % 3;
    }

    // Target point lies on a 45-degree diagonal towards the chosen screen side
    private void setFinalDes(int x, int y, int dir) {
        // tx and ty stay 0 for a dir outside 0 to 3. Example: x=60, y=100, dir 0 gives tx=148 and
        // ty=100+88=188. Dir 1 gives ty=12.
        int tx = 0, ty = 0;
        switch (dir) {
            case 0:
                tx = 148;
                ty = y + (tx - x);
                break;
            case 1:
                tx = 148;
                ty = y - (tx - x);
                break;
            case 2:
                tx = -20;
                ty = y - (x - tx);
                break;
            case 3:
                tx = -20;
                ty = y + (x - tx);
                break;
        }
        setDes(tx, ty);
    }

    @Override
    public int collideTest() {
        // Returns 0 when the Character's point lies strictly inside a 40-pixel square around the
        // ball, and -1 otherwise.
        return Character.sx > sx - RADIUS && Character.sx < sx + RADIUS
                && Character.sy > sy - RADIUS && Character.sy < sy + RADIUS ? 0 : -1;
    }
}
