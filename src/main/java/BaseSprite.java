/*
 * Keeps a sprite's world position, movement offsets, active and visible flags, frame timing and
 * five boxes (hit, attack, body, touch, range) that are stored relative to the sprite's origin.
 * The set methods store a box in local left/top/right/bottom form. The fill methods add the
 * current x,y and write the world-space result into a Rect the caller supplies, so callers can
 * reuse one Rect. overlapsView and paint both read the shared GameScreen, so game must be assigned
 * before either is called. paint draws one frame out of a horizontal strip image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseSprite 
{
	protected GameScreen game = null;
	/**
	 * 坐标
	 */
	protected int x, y;
	protected int offsetX, offsetY; // 偏移量
	protected boolean active;

	/*帧动画*/
	private int mode;
	private Image [] frames;
	/**
	 * Index of the strip frame that paint shows; each step moves the strip left by one getWidth().
	 */
	private int frameIndex;
	private int frameCounter;
	protected long elapsed;
	/**
	 * Starts at 15 here; subclasses store their own value through setFrameTime.
	 */
	protected long frameTime;

	// 图片集合
	protected Image image;
	private int anchor;


	protected boolean visible;
	
	/**
	 * Each box holds offsets from x,y rather than world coordinates, so it stays valid when the
	 * sprite moves.
	 */
	protected Rect hitBox;
	protected Rect attackBox;
	private Rect bodyBox;
	private Rect touchBox;
	private Rect rangeBox;
	
	private boolean invulnerable;

	public BaseSprite()
	{
		image = null;
		x = y = 0;
		anchor = 0;
		frames = null;
		active = true;

		mode = 0;
		frameIndex = 0;
		frameCounter = 0;
		elapsed = 0;
		frameTime = 15;
		
		invulnerable = false;
		setVisible(true);

		// Each box is given a Rect here so the set and fill methods can write its fields without
		// checking for null.
		if (hitBox == null) {
			hitBox = new Rect();
		}
		if (attackBox == null)
			attackBox = new Rect();
		if (bodyBox == null)
			bodyBox = new Rect();
		if (touchBox == null)
			touchBox = new Rect();
		if (rangeBox == null) {
			rangeBox = new Rect();
		}
	}
	
	public final void setInvulnerable(boolean z) { 
		invulnerable = z; 
	}
	public final boolean isInvulnerable() { 
		return invulnerable; 
	}
	
	// 设置是否显示
	public final void setVisible(boolean z) {
		visible = z; 
	}
	// 是否显示
	public final boolean isVisible() { 
		return visible; 
	}
	// 工作状态
	public final void setMode(int mode) { 
		this.mode = mode; 
	}
	public final int getMode() { 
		return mode; 
	}
	public final void resetFrame(int frameIndex) { 
		this.frameIndex = 0; 
	}
	public final void resetElapsed(long elapsed) { 
		this.elapsed = 0; 
	}
	public final void setFrameTime(long frameTime) { 
		this.frameTime = frameTime; 
	}

	public final void setActive(boolean z) {
		active = z; 
	}
	public final boolean isActive() { 
		return active; 
	}

	public final int getX() { 
		return x; 
	}
	public final int getY() { 
		return y; 
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getWidth()
	{
		// With no image the size is 0, so fillBounds collapses to the single point x,y.
		if (image != null) { 
			return image.getWidth(); 
		}
		return 0;
	}
	
	public int getHeight()
	{
		if (image != null) { 
			return image.getHeight(); 
		}
		return 0;
	}

	public final void setOffsetX(int x) {
		offsetX = x; 
	}
	public final void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * 是否可见
	 */
	public final boolean overlapsView() {
		if (!active) { 
			return false;
		}
		// Inactive sprites count as off screen; otherwise the sprite's image bounds are compared
		// with the map view's rectangle, which is built as left, top, left+width, top+height.
		Rect rA = new Rect();
		fillBounds(rA);
		Rect rB = new Rect(game.mapView.getX(), game.mapView.getY(), game.mapView
				.getX()
				+ game.mapView.getWidth(), game.mapView.getY()
				+ game.mapView.getHeight());
		return rA.intersects(rB);
	}

	public final void fillBounds(Rect r) {
		r.left = x;
		r.top = y;
		r.right = x + getWidth();
		r.bottom = y + getHeight();
	}

	public final void setHitBox(int x, int y, int w, int h) {
		hitBox.left = x;
		hitBox.top = y;
		hitBox.right = x + w;
		hitBox.bottom = y + h;
	}
	/**
	 * Worked example: sprite at (100,50) with setHitBox(4,2,8,10) stores (4,2)-(12,12), and this
	 * fills r with (104,52)-(112,62).
	 */
	public final void fillHitBox(Rect r) {
		r.left = x + hitBox.left;
		r.top = y + hitBox.top;
		r.right = x + hitBox.right;
		r.bottom = y + hitBox.bottom;
	}
	
	public final void setAttackBox(int x, int y, int w, int h) {
		attackBox.left = x;
		attackBox.top = y;
		attackBox.right = x + w;
		attackBox.bottom = y + h;
	}
	public final void fillAttackBox(Rect r) {
		r.left = x + attackBox.left;
		r.top = y + attackBox.top;
		r.right = x + attackBox.right;
		r.bottom = y + attackBox.bottom;
	}
	
	public final void setBodyBox(int x, int y, int w, int h) {
		bodyBox.left = x;
		bodyBox.top = y;
		bodyBox.right = x + w;
		bodyBox.bottom = y + h;
	}
	public final void fillBodyBox(Rect r) {
		r.left = x + bodyBox.left;
		r.top = y + bodyBox.top;
		r.right = x + bodyBox.right;
		r.bottom = y + bodyBox.bottom;
	}
	
	public final void setTouchBox(int x, int y, int w, int h) {
		touchBox.left = x;
		touchBox.top = y;
		touchBox.right = x + w;
		touchBox.bottom = y + h;
	}
	
	public final void setRangeBox(int x, int y, int w, int h) {
		rangeBox.left = x;
		rangeBox.top = y;
		rangeBox.right = x + w;
		rangeBox.bottom = y + h;
	}
	public final void fillRangeBox(Rect r) {
		r.left = x + rangeBox.left;
		r.top = y + rangeBox.top;
		r.right = x + rangeBox.right;
		r.bottom = y + rangeBox.bottom;
	}
	
	
	public void update(long t)
	{
		if (!active) { 
			return; 
		}
		
	}

	public void paint(Graphics g)
	{
		if (!active) { 
			return;
		}
		if (image != null)
		{
			if (frameIndex >= 0)
			{
				//用于绘制合拼帧动画
				g.setClip(x, y, getWidth(), getHeight());
				// The strip is shifted left by frameIndex widths so that the chosen frame lands at
				// x; with frameIndex 2 and width 16 the image is drawn from x-32.
				g.drawImage(image, x - (frameIndex * getWidth()), y, Graphics.TOP | Graphics.LEFT);
				// The clip is restored to the whole screen so that later drawing is not cut to
				// this sprite's area.
				g.setClip(0, 0, game.getWidth(), game.getHeight());
			}
		}
	}
}
