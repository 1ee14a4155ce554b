/*
 * Runs the boss as a small state machine over a one-row, 16-column sheet. It waits idle, then
 * after ten seconds plays a chase animation. If the player is near when that animation reaches
 * column 4, it attacks, disables the player and ends the game. Each tick, update advances the
 * timers and frames, and paint draws the current frame relative to the first camera. startCatch
 * and finish interrupt or end the cycle from outside. elapsed serves as both the idle timer and
 * the frame timer, so every state change resets it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobile.map.engine.render.Camera;

final class Boss extends Sprite {

    final static int IDLE = 0;
    final static int CHASE = 1;
    final static int ATTACK = 2;
    final static int CATCH = 3;
    /**
     * -1 matches no state constant, so the first setIdle call from reset does not return early.
     */
    private int state = -1;
    /**
     * Step added to col on each chase frame. It is +1 while the chase advances and -1 once the
     * animation turns back without reaching the player.
     */
    private int direction;
    public int lives = 1000;
    private boolean caught;
    private boolean finished;

    public Boss() {
        rowCount = 1;
        colCount = 1;
        row = 0;
        col = 0;
        frameHeight = 1;
        frameWidth = 1;
        finished = false;
    }

    /**
     * setImage must run before setRowCount and setColCount, because they divide the image size.
     * Here each frame is the full image height and one sixteenth of its width, shown for 80 ms.
     */
    public Boss(GameScreen game, Image image) {
        this.game = game;
        setPosition(0, 0);
        setOffset(0, 0);
        setImage(image);
        resetFrame(0);
        resetElapsed(0L);
        setFrameTime(80L);
        setRowCount(1);
        setColCount(16);
        setActive(true);
        finished = false;
        caught = false;
        lives = 1000;
        setMode(9);
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean isCaught() {
        return caught;
    }

    /**
     * Also clears caught, which otherwise keeps update from ever leaving the idle state again.
     */
    public final void reset() {
        elapsed = 0;
        setRow(0);
        setCol(0);
        offsetX = 0;
        offsetY = 0;
        finished = false;
        setActive(true);
        caught = false;
        setIdle();
    }

    private void setIdle() {
        if (state == IDLE) {
            return;
        }
        setCol(0);
        elapsed = 0;
        state = IDLE;
    }

    /**
     * Compares the point 50 pixels right of the boss x with the player's right edge, and counts as
     * near when that point is less than 2 pixels past it. For example, with the player's right
     * edge at 100, boss x 51 gives 101 - 100 = 1, which is near. Any point left of the edge also
     * counts as near.
     */
    public final boolean isNear() {
        int pl = game.player.getX() + game.player.getWidth();
        int ms = x + 50;
        if (ms - pl < 4 - 2) {
            return true;
        }
        return false;
    }

    public final boolean isChasing() {
        if (state == CHASE) {
            return true;
        }
        return false;
    }

    /**
     * Starts the catch loop at column 5 and sets caught, which blocks the idle-to-chase switch
     * until reset.
     */
    public final void startCatch() {
        if (state == CATCH) {
            return;
        }
        setCol(5);
        elapsed = 0;
        caught = true;
        state = CATCH;
    }

    /**
     * Jumps to column 13. update then shows columns 14 and 15, one per frame, and deactivates the
     * boss once the next column would reach colCount.
     */
    public final void finish() {
        if (finished) {
            return;
        }
        elapsed = 0;
        setCol(13);
        finished = true;
        elapsed = 0;
    }

    public final void update(long duration) {
        super.update(duration);
        elapsed += duration;
        // While idle, only the ten-second timer runs and no frames advance. caught or finished
        // keeps the boss idle for good.
        if (state == IDLE && !finished) {
            if (elapsed > 10000L) {
                elapsed = 0;

                if (!finished && state != CHASE && !caught) {
                    setCol(1);
                    direction = 1;
                    elapsed = 0;
                    state = CHASE;
                }
            }
            return;
        }
        if (elapsed > frameTime) {
            elapsed = 0;
            // finished takes priority over chase, attack and catch, so the closing frames always
            // play out.
            if (finished) {
                int newCol = col + 1;
                if (newCol < getColCount()) {
                    col = newCol;
                    return;
                }
                setActive(false);
                return;
            }
            if (state == CHASE) {
                // Forward chase runs columns 1 to 4. If the player is near when the next column
                // would be 4 or more, the boss attacks instead. Otherwise, passing 4 reverses the
                // animation: from column 4, newCol 5 becomes 3 with direction -1, then 2 and 1,
                // and newCol 0 returns to idle.
                int newCol = col + direction;
                if (direction > 0) {
                    if (isNear()) {
                        if (newCol >= 4) {
                            if (!finished && state != ATTACK) {
                                // The player is hidden and loses invulnerability before the attack
                                // frames play.
                                game.player.setActive(false);
                                game.player.setInvulnerable(false);
                                setCol(7);
                                elapsed = 0;
                                state = ATTACK;
                            }
                            return;
                        }
                    } else if (newCol > 4) {
                        direction = -1;
                        newCol -= 2;
                    }
                } else if (direction < 0 && newCol < 1) {
                    setIdle();
                    return;
                }
                col = newCol;
                return;
            } else if (state == ATTACK) {
                // Attack plays columns 7 to 12, wraps to 1, and the step to 2 ends the game. For
                // example, 12 + 1 = 13 becomes 1, then 1 + 1 = 2 sets gameOver and empties the
                // health bar.
                int newCol = col + 1;
                if (newCol > 12) {
                    newCol = 1;
                } else if (newCol == 2) {
                    setIdle();
                    game.player.gameOver = true;
                    game.healthBar.setValue(0);
                    return;
                }
                col = newCol;
                return;
            } else if (state == CATCH) {
                // Catch plays columns 5 and 6, wraps to 1, and the step to 2 returns to idle,
                // which sets column 0.
                int newCol = col + 1;
                if (newCol > 6) {
                    newCol = 1;
                } else if (newCol == 2) {
                    setIdle();
                    return;
                }
                col = newCol;
            }
        }
    }

    public final void paint(Graphics graphics) {
        if (!isActive()) {
            return;
        }

        Camera cameras[] = game.mapView.getCameras();

        int mapX = cameras[0].getX();
        int mapY = cameras[0].getY();

        // Screen position is the map offset plus the world position minus the first camera's
        // position.
        int x = game.mapOffsetX;
        x += this.x - mapX;

        int y = game.mapOffsetY;
        y += this.y - mapY;

        graphics.setClip(x, y, getWidth(), getHeight());

        // The clip covers one frame, and the sheet is shifted left by col frame widths and up by
        // row frame heights, so only frame (row, col) shows. The clip is then reset to the full
        // screen so later drawing is not cut off.
        graphics.drawImage(image, x - getWidth() * col, y - (getHeight() * row), Graphics.TOP | Graphics.LEFT);

        graphics.setClip(0, 0, game.getWidth(), game.getHeight());

    }

}
