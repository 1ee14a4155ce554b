/*
 * Drives an enemy projectile that loops through four animation columns and moves by its offset on
 * every update. It deactivates and hides itself once its next position would lie fully outside the
 * visible game area of the first camera. paint draws the current frame translated by that same
 * camera.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobile.map.engine.render.Camera;

final class EnemyBullet extends Sprite {

    public EnemyBullet() {
        rowCount = 2;
        colCount = 4;
        row = 0;
        col = 0;
        frameHeight = 1;
        frameWidth = 1;
    }

    public EnemyBullet(GameScreen game, Image image) {
        this.game = game;
        setPosition(0, 0);
        setOffset(0, 0);
        setImage(image);
        resetFrame(0);
        resetElapsed(0L);
        setFrameTime(80L);
        setRowCount(2);
        setColCount(4);
        setRow(0);
        setCol(0);
        setActive(true);
        setMode(3);
    }

    public final void update(long duration) {
        super.update(duration);
        elapsed += duration;

        // Advances one column roughly every 80 ms and wraps 3 back to 0. row is not changed here,
        // so the row set at creation stays.
        if (elapsed > frameTime) {
            col++;
            if (col >= colCount) {
                col = 0;
            }
            elapsed = 0;
        }

        // The move is tested before it is applied. For example, with the camera x at 0 and a
        // 16-pixel-wide bullet, dx of -16 or less is off the left side, and the bullet stops there
        // instead of moving.
        int dx = x + offsetX;
        int dy = y + offsetY;

        Camera[] cameras = game.mapView.getCameras();
        if (dx <= cameras[0].getX() - getWidth() || dx >= cameras[0].getX() + GameScreen.gameWidth || dy <= cameras[0].getY() - getHeight() || dy >= cameras[0].getY() + GameScreen.gameHeight) {
            offsetY = 0;
            active = false;
            visible = false;
            return;
        }
        x = dx;
        y = dy;
    }

    public final void paint(Graphics g) {
        if (!isActive()) {
            return;
        }

        Camera[] cameras = game.mapView.getCameras();
        int mapX = cameras[0].getX();
        int mapY = cameras[0].getY();

        int dx = game.mapOffsetX;
        dx += x - mapX;
        int dy = game.mapOffsetY;
        dy += y - mapY;

        // Same clip-and-shift drawing as the other sprites: only the frame at (row, col) falls
        // inside the clip.
        g.setClip(dx, dy, getWidth(), getHeight());
        g.drawImage(image, dx - getWidth() * col, dy - (getHeight() * row), Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, game.getWidth(), game.getHeight());

    }

}
