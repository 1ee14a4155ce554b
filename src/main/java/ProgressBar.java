/*
 * Draws a horizontal bar whose fill width is proportional to its value out of a maximum of 5. The
 * fill is dark red inside a white outline, with half-bright lines along the top and left edges.
 */
import javax.microedition.lcdui.Graphics;

public final class ProgressBar {

    private int x;
    private int y;
    private int maxWidth;
    private int height;
    private int maxValue;
    private int value;
    private int borderR;
    private int borderG;
    private int borderB;
    private int fillR;
    private int fillG;
    private int fillB;
    private boolean visible;

    /**
     * Size is fixed at 50 by 4 pixels with a maximum of 5, and value starts full.
     */
    public ProgressBar(int x, int y, int w, int h, int max, int innerLeft, int innerTop, int innerR, int innerB, int filled, int hit) {
        this.x = x;
        this.y = y;
        maxWidth = 50;
        height = 4;
        maxValue = 5;
        value = maxValue;

        // Warna tepi progressbar
        borderR = 255;
        borderG = 255;
        borderB = 255;
        // Warna isi progressbar
        fillR = 200;
        fillG = 0;
        fillB = 0;
        visible = true;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Clamps to 0..maxValue. For example, setValue(-1) stores 0 and setValue(9) stores 5.
     */
    public final void setValue(int v) {
        value = v;
        if (value < 0) {
            value = 0;
        }
        if (value > maxValue) {
            value = maxValue;
        }
    }

    public final void draw(Graphics g) {
        if (!visible) {
            return;
        }
        g.setColor(fillR, fillG, fillB);
        // Each point is 50 / 5 = 10 pixels. Multiplying before dividing keeps the width exact, so
        // a value of 3 gives 30.
        g.fillRect(x + 1, y + 1, value * maxWidth / maxValue, height);

        // Half the border colour, 127 per channel, draws a shaded top-left edge under the outline.
        g.setColor(borderR / 2, borderG / 2, borderB / 2);
        g.drawLine(x, y, x + maxWidth, y);
        g.drawLine(x, y, x, y + height);

        g.setColor(borderR, borderG, borderB);
        g.drawRect(x + 1, y + 1, maxWidth, height);
    }

}
