/*
 * Runs the player as a state machine over idle, walk, jump, attack, hurt, dying, slide and climb
 * states that choose animation frames. Each tick, update also applies offsetX and offsetY, clamps
 * the sprite to the map, nudges it away from walls and lands it on floor tiles. A landing tile's
 * layer-1 flag can clear the level or kill the player. The start methods (moveLeft, jump,
 * startAttack and others) set state, offsets and the first column, and update steps frames every
 * frameTime. takeHit and die work through the game's health bar. After a hit, the player blinks
 * while invulnerable for 1.5 s.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobile.map.engine.render.Camera;
import mobile.map.engine.HitInfo;
import mobile.map.engine.TileMap;

/**
 * Player sprite on a 2-row, 14-column sheet. Row 0 faces left and row 1 faces right.
 * The muzzle flash draws the weapon during attacks.
 */
final class Player extends Sprite {

    final static int IDLE = 0;
    final static int WALK_LEFT = 1;
    final static int WALK_RIGHT = 2;
    final static int JUMP = 3;
    final static int ATTACK = 4;
    final static int HURT = 5;
    final static int DYING = 6;
    final static int SLIDE = 7;
    final static int CLIMB_UP = 8;
    final static int CLIMB_DOWN = 9;
    /**
     * -1 matches no state, so the first idle() call from reset does not return early.
     */
    private int state = -1;
    /**
     * Rise in pixels before a jump turns into a fall. jump sets it to 32.
     */
    private int jumpLimit;
    /**
     * y at take-off, compared against the current y to measure how far the jump has risen.
     */
    private int jumpStartY;
    private boolean falling;
    /**
     * Downward offset per tick used as gravity while idle, and as the fall acceleration during a
     * jump.
     */
    private int speedStep = 6;
    private MuzzleFlash muzzleFlash;
    private int hitCount;
    /**
     * Allows a jump. jump clears it, and landing on a floor tile with neither special flag sets it
     * again, so no second jump is possible in mid-air.
     */
    private boolean ready;
    public boolean gameOver;
    /**
     * Counts time toward the next blink toggle while the player is invulnerable.
     */
    private long blinkTimer = 0L;
    /**
     * Time since the last takeHit. Invulnerability ends once it passes 1500 ms.
     */
    private long hitTimer = 0L;
    private boolean blinkVisible = true;

    public Player() {
        rowCount = 1;
        colCount = 1;
        row = 0;
        col = 0;
        frameHeight = 1;
        frameWidth = 1;
        ready = true;
        gameOver = false;
    }

    public Player(GameScreen game, Image playerImage, Image weaponImage) {
        this.game = game;
        setPosition(0, 0);
        setOffset(0, 0);
        setImage(playerImage);
        resetFrame(0);
        resetElapsed(0L);
        setFrameTime(80L);
        setRowCount(2);
        setColCount(14);
        setActive(true);
        ready = true;
        gameOver = false;
        muzzleFlash = new MuzzleFlash(game, weaponImage);
        muzzleFlash.setActive(false);
        setMode(0);
    }

    /**
     * offsetY starts at speedStep, so the player drops onto the floor from the first tick.
     */
    public final void reset() {

        setVisible(true);

        setRow(1);
        setCol(0);
        elapsed = 0;
        setCol(0);
        offsetX = 0;
        offsetY = speedStep;
        setActive(true);
        ready = true;
        gameOver = false;
        setInvulnerable(false);
        idle();
    }

    public final int getState() {
        return state;
    }

    public final void update(long duration) {
        super.update(duration);

        hitTimer += duration;
        // Flips visibility each time blinkTimer passes 80 ms, for up to 1500 ms after a hit. After
        // that the player is vulnerable and fully shown again.
        if (isInvulnerable()) {

            if (hitTimer <= 1500) {
                blinkTimer += duration;
                if (blinkTimer > 80) {
                    blinkVisible = !blinkVisible;
                    blinkTimer = 0;
                }

            } else {

                setInvulnerable(false);
                blinkVisible = true;
            }
        }

        elapsed += duration;

        // Idle does not step frames. idle() shows column 1, and after 3 s this switches to column
        // 0 unless the muzzle flash is showing.
        if (state == IDLE) {
            if (elapsed > 3000) {
                elapsed = 0;
                if (!muzzleFlash.isActive() && col != 0) {
                    col = 0;
                }
            }
        } else if (elapsed > frameTime) {
            elapsed = 0;

            if (state == WALK_LEFT || state == WALK_RIGHT) {
                // Column 12 is the turn frame set by moveLeft and moveRight. The next frame picks
                // the row from the walk direction and starts at column 1. The walk then cycles 1,
                // 2 … 7, and 8 becomes 2. Frames hold still while the muzzle flash is active.
                if (col == 12) {
                    if (this.state == WALK_LEFT) {
                        this.row = 0;
                    } else {
                        this.row = 1;
                    }
                    this.col = 1;
                } else if (!muzzleFlash.isActive()) {
                    col++;
                    if (col > 7) {
                        this.col = 2;
                    }
                }
            } else if (state == JUMP) {
                // The jump starts with offsetY at -2. Once the player is jumpLimit (32) pixels
                // above the start, horizontal motion stops and falling turns true. After that
                // offsetY grows by speedStep each frame (6, 12, 18...), so the fall speeds up.
                if (falling) {
                    offsetY += speedStep;
                } else {
                    if (jumpStartY - getY() >= jumpLimit) {
                        offsetY = 0;
                        offsetX = 0;
                        falling = true;
                    }
                }
            } else if (state == ATTACK) {
                // startAttack sets column 8 with hitCount 0. Frame 1 goes to column 9 and fires a
                // single bullet. Frame 2 reaches column 10, which falls back to 8. Frame 3 sees
                // column 8 with hitCount 2 and returns to idle.
                if (col == 8 && hitCount >= 2) {
                    idle();
                } else {
                    hitCount++;

                    col++;

                    if (col == 9) {
                        Bullet bullet = new Bullet(game, game.bulletPistolImage);
                        Rect bounds = new Rect();
                        fillBounds(bounds);

                        // Facing left, the bullet spawns one flash width left of x and moves -8
                        // per tick. Facing right, it spawns one flash width past the right of the
                        // fill bounds and moves +8.
                        if (isFacingLeft()) {
                            bullet.setRow(0);
                            bullet.setOffsetX(-8);
                            muzzleFlash.setPosition(this.x - 16, this.y + 2);
                            muzzleFlash.moveLeft();
                            bullet.setPosition(this.x - muzzleFlash.getWidth(), this.y + 15);
                        } else {
                            bullet.setRow(1);
                            bullet.setOffsetX(8);
                            muzzleFlash.setPosition(this.x + 51, this.y + 3);
                            muzzleFlash.moveRight();
                            bullet.setPosition(bounds.right + muzzleFlash.getWidth(), this.y + 15);
                        }
                        game.sprites.insertElementAt(bullet, 0);
                    } else if (col > 9) {
                        col = 8;
                    }
                }
            } else if (state == SLIDE) {
                // Re-centres x on the tile column under the sprite's centre, minus one pixel. For
                // example, with 16-pixel tiles, a 12-pixel-wide sprite and centre tile 5, x = 80 +
                // 2 - 1 = 81.
                int tileX = game.toTileX(x + getWidth() / 2);
                x = tileX * game.getTileWidth() + (game.getTileWidth() - getWidth()) / 2;
                x -= 1;
            } else if (state == CLIMB_UP || state == CLIMB_DOWN) {
                int tileX = game.toTileX(x + getWidth() / 2);
                x = tileX * game.getTileWidth() + (game.getTileWidth() - getWidth()) / 2;
                x -= 1;
                // Climbing alternates columns 12 and 13.
                col++;
                if (col > 13) {
                    col = 12;
                }
            } else if (state == HURT) {
                // takeHit shows column 10, so the next frame (11) already ends the hurt state.
                col++;
                if (col > 10) {
                    idle();
                }
            } else if (state == DYING) {
                // Once column 11 is reached, each later frame clamps back to 11 and sets gameOver
                // again.
                col++;
                if (col > 11) {
                    col = 11;
                    gameOver = true;
                    game.healthBar.setValue(0);
                }
            }
        }

        // die() hides the player, so a dying player no longer moves, hits walls or lands.
        if (isVisible()) {

            int dx = x + offsetX;
            int dy = y + offsetY;

            Camera[] cameras = game.mapView.getCameras();
            TileMap map = cameras[0].getTileMap();

            int minX = 0;
            int minY = 0;

            int width = getWidth();
            int height = getHeight();

            // hitBox here is the inherited field. When it is non-empty, the frame's origin may go
            // negative by its left and top, and its bottom replaces the height for the lower
            // limit. For example, hitBox.left 10 gives minX -10.
            if (hitBox.width() != 0 || hitBox.height() != 0) {
                minX = -hitBox.left;
                minY = -hitBox.top;
                height = hitBox.bottom;
            }

            int maxX = map.getPixelWidth() - width;
            int maxY = map.getPixelHeight() - height;

            // Hitting a side edge also zeroes offsetX, which stops the walk. The vertical clamp
            // leaves offsetY, so gravity keeps pushing.
            if (dx <= minX) {
                dx = minX;
                offsetX = 0;
            } else if (dx >= maxX) {
                dx = maxX;
                offsetX = 0;
            }

            if (dy <= minY) {
                dy = minY;
            } else if (dy >= maxY) {
                dy = maxY;
            }

            x = dx;
            y = dy;

            // This local shadows the field from here on and is refilled with the hit, body and
            // range boxes in turn.
            Rect hitBox = new Rect();
            fillHitBox(hitBox);

            // A wall found by findWallRight on the hit box adds 4 to x, and one found by
            // findWallLeft on the body box subtracts 4.
            int tileCol = map.findWallRight(hitBox.left, hitBox.top, hitBox.width(), hitBox.height());
            if (tileCol != -1) {
                x += 4;
            }
            fillBodyBox(hitBox);
            tileCol = map.findWallLeft(hitBox.left, hitBox.top, hitBox.width(), hitBox.height());
            if (tileCol != -1) {
                x -= 4;
            }
            fillRangeBox(hitBox);
            int tileRow = map.findFloor(hitBox.left, hitBox.top, hitBox.width(), hitBox.height());
            if (tileRow != -1) {

                // The value found is treated as a pixel y, rounded down to a tile boundary, and
                // the sprite is placed so that its bottom sits 15 pixels below that line. For
                // example, 100 with 16-pixel tiles gives 96, and a 64-pixel-high sprite gets y =
                // 96 - 49 = 47.
                y = tileRow / game.getTileHeight() * game.getTileHeight() - (getHeight() - 15);

                // Flag tile pada lapisan 1: 12 = pintu keluar, 11 = mematikan
                HitInfo tileCell = game.getTile(map, x + getWidth() / 2, tileRow);
                // Landing on flag 12 clears the level at once, and flag 11 kills the player. Any
                // other tile re-arms jumping and ends a jump.
                if (tileCell.getValue(1) == 12) {
                    setActive(false);
                    game.levelClear();
                } else if (tileCell.getValue(1) == 11) {
                    die();
                } else {
                    ready = true;
                    if (state == JUMP) {
                        idle();
                    }
                }
            }
        }

        // The flash is updated every tick, even while the player is hidden.
        muzzleFlash.update(duration);
    }

    /**
     * Ignored during a jump, so a jump keeps its take-off direction. Turning from row 1 shows the
     * turn frame, column 12, first.
     */
    public final void moveLeft() {
        if (this.state == WALK_LEFT) {
            return;
        }
        if (this.state == JUMP) {
            return;
        }
        elapsed = 0;
        if (row != 0) {
            row = 0;
            col = 12;
        }
        offsetX = -4;
        state = WALK_LEFT;
    }

    /**
     * Mirrors moveLeft with a step of +4 pixels per tick.
     */
    public final void moveRight() {
        if (this.state == WALK_RIGHT) {
            return;
        }
        if (this.state == JUMP) {
            return;
        }
        elapsed = 0;
        if (row != 1) {
            row = 0;
            col = 12;
        }
        offsetX = 4;
        state = WALK_RIGHT;
    }

    /**
     * Probes for flag 13 at the sprite's centre, 65 pixels below its top. isAtLadder probes
     * 22 pixels down.
     */
    public final boolean hasLadderBelow() {
        Camera[] cameras = game.mapView.getCameras();
        TileMap map = cameras[0].getTileMap();
        HitInfo tileCell = game.getTile(map, x + getWidth() / 2, y + 65);
        if (tileCell.getValue(1) == 13) {
            return true;
        }
        return false;
    }

    public final boolean isAtLadder() {
        Camera[] cameras = game.mapView.getCameras();
        TileMap map = cameras[0].getTileMap();
        HitInfo tileCell = game.getTile(map, x + getWidth() / 2, y + 22);
        if (tileCell.getValue(1) == 13) {
            return true;
        }
        return false;
    }

    /**
     * True when either ladder probe finds flag 13 and findFloor finds nothing under the range box,
     * so there is a ladder with no floor beneath.
     */
    public final boolean isHanging() {
        if (hasLadderBelow() || isAtLadder()) {
            Camera[] cameras = game.mapView.getCameras();
            TileMap map = cameras[0].getTileMap();
            boolean fallWarning = false;

            Rect hitBox = new Rect();
            fillRangeBox(hitBox);

            int tileRow = map.findFloor(hitBox.left, hitBox.top, hitBox.width(), hitBox.height());
            if (tileRow != -1) {
                fallWarning = true;
            }
            if (fallWarning == false) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops all movement and snaps to the tile column the way update does for SLIDE.
     */
    public final void startSlide() {
        if (this.state == SLIDE) {
            return;
        }
        elapsed = 0;
        row = 0;
        col = 13;
        offsetX = 0;
        offsetY = 0;
        int tileX = game.toTileX(x + getWidth() / 2);
        x = tileX * game.getTileWidth() + (game.getTileWidth() - getWidth()) / 2;
        x -= 1;
        state = SLIDE;
    }

    /**
     * Moves 4 pixels up per tick, centred on the ladder's tile column.
     */
    public final void startClimbUp() {
        if (this.state == CLIMB_UP) {
            return;
        }
        elapsed = 0;
        row = 1;
        col = 12;
        offsetX = 0;
        offsetY = -4;
        int tileX = game.toTileX(x + getWidth() / 2);
        x = tileX * game.getTileWidth() + (game.getTileWidth() - getWidth()) / 2;
        x -= 1;
        state = CLIMB_UP;
    }

    public final void startClimbDown() {
        if (this.state == CLIMB_DOWN) {
            return;
        }
        elapsed = 0;
        row = 1;
        col = 12;
        offsetX = 0;
        offsetY = 4;
        // Snaps to the tile only when not already sliding or climbing. y goes to the top of the tile
        // holding the feet.
        if (state != CLIMB_UP && state != CLIMB_DOWN && state != SLIDE) {
            int tileX = game.toTileX(x + getWidth() / 2);
            int tileY = game.toTileY(y + getHeight());
            x = tileX * game.getTileWidth() + (game.getTileWidth() - getWidth()) / 2;
            x -= 1;
            y = tileY * game.getTileHeight();
        }
        state = CLIMB_DOWN;
    }

    public final boolean isDying() {
        if (state == DYING) {
            return true;
        }
        return false;
    }

    public final boolean isFacingLeft() {
        if (row == 0) {
            return true;
        }
        return false;
    }

    public final boolean isFacingRight() {
        if (row == 1) {
            return true;
        }
        return false;
    }

    /**
     * offsetY = speedStep keeps a constant pull downward, so the floor check in update keeps the
     * player standing on tiles.
     */
    public final void idle() {
        if (state == IDLE) {
            return;
        }
        elapsed = 0;
        offsetX = 0;
        offsetY = speedStep;
        col = 1;
        state = IDLE;
    }

    /**
     * Rises 2 pixels per tick while drifting 5 pixels sideways toward the facing direction. ready
     * blocks another jump until a landing.
     */
    public final void jump(int height) {
        if (!ready) {
            return;
        }
        if (state == JUMP) {
            return;
        }
        elapsed = 0;
        jumpLimit = 32;
        jumpStartY = getY();
        falling = false;
        offsetY = -2;
        if (isFacingLeft()) {
            offsetX = -5;
        } else {
            offsetX = 5;
        }
        ready = false;
        state = JUMP;
    }

    /**
     * Has no guard, so calling it again restarts the sequence at column 8 with hitCount 0.
     */
    public final void startAttack() {
        elapsed = 0;
        col = 8;
        hitCount = 0;
        state = ATTACK;
    }

    public final void paint(Graphics g) {

        if (!isActive()) {
            return;
        }

        // During the blink-off phase nothing is drawn, the muzzle flash included.
        if (isInvulnerable() && blinkVisible == false) {
           return;
        }

        Camera cameras[] = game.mapView.getCameras();
        int mapX = cameras[0].getX();
        int mapY = cameras[0].getY();
        int dx = game.mapOffsetX;
        dx += x - mapX;
        int dy = game.mapOffsetY;
        dy += y - mapY;

        g.setClip(dx, dy, getWidth(), getHeight());
        g.drawImage(image, dx - getWidth() * col, dy - (getHeight() * row), Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, game.getWidth(), game.getHeight());

        muzzleFlash.paint(g);

    }

    /**
     * Removes one health point per hit outside the hurt state. From the bar's full value of 5,
     * four hits hurt the player with a 700 ms vibration, and the fifth calls die.
     */
    public final void takeHit() {
        if (state == HURT) {
            return;
        }

        game.healthBar.setValue(game.healthBar.getValue() - 1);
        if (game.healthBar.getValue() > 0) {

            blinkTimer = 0L;
            hitTimer = 0L;
            blinkVisible = true;
            setInvulnerable(true);

            elapsed = 0;
            col = 10;
            state = HURT;
            Display.getDisplay(game.getMidlet()).vibrate(700);
        } else {
            die();
            return;
        }
    }

    /**
     * Hides the player and starts the dying frames at column 10. If column 10 is already showing,
     * it starts at 11, so the column always changes.
     */
    public final void die() {
        if (state == DYING) {
            return;
        }
        setInvulnerable(false);
        elapsed = 0;
        setVisible(false);
        if (col == 10) {
            col = 11;
        } else {
            col = 10;
        }
        state = DYING;
    }

}
