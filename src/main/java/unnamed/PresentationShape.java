package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * Places a component on the canvas at this shape's bounds. Only the position is converted by the
 * current graphics transform.
 */
public abstract class PresentationShape extends ElementView{
	
    protected ProgressContext component;

	// ////////////////////////////////////////////////////////////////////////
	// インスタンス変数
    double  x       ,y      ,width  ,height;
	
	/**
	 * A reused point, transformed in place, so update allocates nothing per draw.
	 */
	private Pnt2d location;

	// ////////////////////////////////////////////////////////////////////////
	// コンストラクタ
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * デフォルトのコンストラクタです。
	 * Default constructor
	 */
	public PresentationShape() {
        // No component is set. update needs one before it reaches setBounds.
        this(null, 0, 0, 0, 0);
    }

	/**
	 * コンポーネントと範囲を指定してビューを作成します。
	 * 
	 * @param component
	 *            コンポーネント
	 * @param x
	 *            x座標
	 * @param y
	 *            y座標
	 * @param width
	 *            幅
	 * @param height
	 *            高さ Creates a view with components and ranges.
	 */
    public PresentationShape(ProgressContext component, double x,double y,double width,double height) {
		location = new Pnt2d();
        setComponent(component);
        setBounds(x, y, width, height);
    }

	// ////////////////////////////////////////////////////////////////////////
	// アクセス関数

	/**
	 * ビューにコンポーネントを設定します。
	 * 
	 * @param com
	 *            コンポーネント Sets the component to the view.
	 */
    public void setComponent(ProgressContext com) {
        component = com;
    }

	/**
	 * ビューのコンポーネントを取得します。
	 * 
	 * @return コンポーネント Gets the view component.
	 */
    public ProgressContext getComponent() {
        return component;
    }

	/**
	 * ビューの範囲を設定します。
	 * 
	 * @param x
	 *            x座標
	 * @param y
	 *            y座標
	 * @param width
	 *            幅
	 * @param height
	 *            高さ Sets the range of the view.
	 */
	public void setBounds(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

    public double getX() {
        return x;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
	
    /**
     * @see ElementView#reset()
     */
    @Override
    public void reset() {
    }

	/** オーバライドしたメソッド】 Redefine the methods. */
    @Override
    public void update(DrawingContext dc) {
        // drawn depends only on visibility. It stays true even when the canvas is not showing and
        // nothing is placed.
        drawn = false;
        if(!visible) {
            return;
        } else {
            drawn = true;
        }
        // 可視判定を行う
        if(!dc.canvas.isShowing()) {
            return;
        }
        GraphicsContext gtx = dc.getRenderer();
        GraphicsUtil gUtil = null;
        int gStackSize = transforms.size();
        // The first stack entry saves the graphics state. All entries are then applied in order 0
        // to n-1, and the first entry restores the state once the location is transformed.
        if(gStackSize > 0) {
            gUtil = (GraphicsUtil)transforms.get(0);
            gUtil.save(gtx);
            for(int i = 0; i < gStackSize; i++) {
                GraphicsUtil gUtil2 = (GraphicsUtil)transforms.get(i);
                gUtil2.apply(gtx);
            }

        }
        location.set(x, y);
        // Only the location is transformed. Width and height stay in model units, so with a 2x
        // scale x=10 becomes 20 while width 50 stays 50.
        gtx.getTransform().transform(location,location);
        if(gUtil != null)
            gUtil.restore(gtx);
        // Each value is rounded to the nearest int, so 10.5 becomes 11.
        component.setBounds((int)Math.round(location.x), (int)Math.round(location.y), (int)Math.round(width), (int)Math.round(height));
        dc.canvas.addComponent(component);
    }
}
