/**
 * Axis-aligned rectangle stored as edges. width, height and intersects treat right and bottom as
 * exclusive, so rectangles sharing only an edge (right 10 against left 10) do not intersect.
 */
public final class Rect {

    public int left;
    public int right;
    public int top;
    public int bottom;

    public Rect() {
        left = right = top = bottom = 0;
    }

    public Rect(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    public final int width() {
        return right - left;
    }

    public final int height() {
        return bottom - top;
    }

    public final boolean intersects(Rect r) {
        if (right > r.left && bottom > r.top && r.right > left && r.bottom > top) {
            return true;
        }
        return false;
    }
}
