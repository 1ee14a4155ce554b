/*
 * Base animated sprite: the image is split into equal frames in rows and columns, and row and col
 * choose which frame paint shows through a clip. Subclasses call setImage first and then set the
 * row and column counts, which size the frames from the image. They override update and paint to
 * add timing and camera translation.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Sprite extends BaseSprite {

    protected int rowCount = 1;
    protected int colCount = 1;
    protected int row = 0;
    protected int col = 0;
    protected int frameHeight = 1;
    protected int frameWidth = 1;

    public Sprite() {
        setVisible(true);
    }

    /**
     * The whole image counts as one frame until setRowCount or setColCount divides it.
     */
    public final void setImage(Image image) {
        this.image = image;
        frameHeight = this.image.getHeight();
        frameWidth = this.image.getWidth();
    }

    public final int getRow() {
        return row;
    }

    public final int getColCount() {
        return colCount;
    }

    public final int getCol() {
        return col;
    }

    public final int getHeight() {
        return frameHeight;
    }

    public final int getWidth() {
        return frameWidth;
    }

    /**
     * Rejects counts below 1, and counts that would make a frame shorter than one pixel, leaving
     * everything unchanged. On success it resets row to 0. For example, a 64-pixel-high image with
     * 2 rows gives 32-pixel frames.
     */
    public final boolean setRowCount(int rowCount) {
        if (rowCount < 1) {
            return false;
        }
        int h = image.getHeight() / rowCount;
        if (h < 1) {
            return false;
        }
        this.rowCount = rowCount;
        row = 0;
        this.frameHeight = h;
        return true;
    }

    /**
     * Same rule for columns. Success resets col to 0, so call it before choosing a column.
     */
    public final boolean setColCount(int colCount) {
        if (colCount < 1) {
            return false;
        }
        int w = image.getWidth() / colCount;
        if (w < 1) {
            return false;
        }
        this.colCount = colCount;
        col = 0;
        this.frameWidth = w;
        return true;
    }

    /**
     * Returns false both for an index outside 0..rowCount-1 and when the row is already current.
     */
    public final boolean setRow(int row) {
        if (row >= rowCount || row < 0) {
            return false;
        }
        if (row == this.row) {
            return false;
        }
        this.row = row;
        return true;
    }

    /**
     * Changes col only when it lies within 0..colCount-1 and differs from the current column.
     */
    public final boolean setCol(int col) {
        if (col >= colCount || col < 0) {
            return true;
        }
        if (col == this.col) {
            return false;
        }
        this.col = col;
        return true;
    }

    public void update(long duration) {
        super.update(duration);
    }

    /**
     * Draws at raw x and y with no camera translation, unlike the subclasses' paint methods.
     */
    public void paint(Graphics g) {
        if (!isActive()) {
            return;
        }
        int dx = x;
        int dy = y;
        g.setClip(dx, dy, frameWidth, frameHeight);
        g.drawImage(image, dx - frameWidth * col, dy - (frameHeight * row), Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, game.getWidth(), game.getHeight());
    }
}
