/*
 * A Swing panel that draws an ordered list of layers into an off-screen image and copies that
 * image to the screen in paint, after which each visible layer paints its overlay. The image is
 * created lazily from the panel size in setupImage, which also points the shared DrawingContext at
 * the image's graphics. The drawToGraphics methods swap that render state for the screen's
 * graphics for one pass and then restore it. A real size change rebuilds the image, fills the
 * background and refreshes the layers. Selection queries gather views from every layer, and
 * selection changes notify the registered ChangeListeners with the selected lists from before and
 * after.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagramPanel extends JPanel implements LayerContainer{
    private static final Logger logger = LoggerFactory.getLogger(DiagramPanel.class);
    /**
     * Layers in insertion order: drawing goes first to last, so later layers end up on top, and
     * pickItems with selectOne walks last to first so the topmost hit wins.
     */
    List layers=new ArrayList();
    protected DrawingContext canvas;
    /**
     * Off-screen image; null until setupImage succeeds and again after dispose, so each drawing
     * entry point calls setupImage when it finds it null.
     */
    Image buffer;
    List listeners=new ArrayList();
    static final Color transparent=new Color(0,0,0,0);
    /**
     * When true, refreshLayers limits each layer's refresh to the model area that the panel
     * currently shows.
     */
    private boolean fitToWindow = true;
    /**
     * When false, add(Component) adds nothing and returns null.
     */
    private boolean addEnabled=true;
    
	
	public boolean isAddEnabled() {
		return addEnabled;
	}
	
	public void setAddEnabled(boolean addEnabled) {
		this.addEnabled = addEnabled;
	}

	/**
	 * Passing null selects no layout manager, so child components keep the bounds they are given;
	 * the context has no render state until setupImage runs.
	 */
	public DiagramPanel(){
        super(null);
        setBackground(Color.WHITE);
        canvas=new DrawingContext(new CanvasAdapter(this));
    }
    public void addLayer(Layer l){
        layers.add(l);
    }
    public void removeLayer(Layer l){
    	layers.remove(l);
    }
    /**
     * Leaves canvas null, so the drawing, picking and refresh methods, which all dereference it,
     * are not meant to be called afterwards.
     */
    public void dispose(){
        layers.clear();
        canvas=null;
        buffer=null;
        listeners.clear();
    }
    public void addListener(ChangeListener l){
    	listeners.add(l);
    }
    public void removeListener(ChangeListener l){
        listeners.remove(l);
    }
    /**
     * Returns a new array, so changing it does not change the panel's layer list.
     */
    public Layer[] getLayers(){
    	return (Layer[])layers.toArray(new Layer[layers.size()]);
    }
    /**
     * If setupImage cannot create the image (for instance while the panel is not displayable),
     * buffer is still null when it is drawn.
     */
    public void paint(Graphics g){
        if(buffer==null)setupImage();
        g.drawImage(buffer,0,0,this);
        for(int i=0, size=layers.size();i<size; i++){
            Layer l=(Layer)layers.get(i);
            if(l.visible)l.paintOverlay();
        }
    }
    public void update(Graphics g){
        paint(g);
    }
    /**
     * Every visible layer is refreshed with the view area set just for it, and that area is
     * cleared afterwards so it never carries over to the next layer or to later drawing.
     */
    public void refreshLayers(){
        if(buffer==null)setupImage();
        int size=layers.size();
        for(int i=0; i<size;i++){
            Layer o=(Layer)layers.get(i);
            if(o.visible){
            	CoordinateConverter c=canvas.getCoordinateConverter();
            	if(fitToWindow){
            		if(c!=null){
            			double x=c.toModelX(0);
            			double y=c.toModelY(0);
            			// Width and height are model-space spans of the panel. For example, if
            			// pixel x 0 maps to model x 100 and the panel width maps to 500, then w is
            			// 400.
            			double w=c.toModelX(getWidth())-x;
            			double h=c.toModelY(getHeight())-y;
            			canvas.setViewArea(x,y,w,h);
            			canvas.setViewAreaEnabled(true);
            		}
            	}else{
            		canvas.setViewAreaEnabled(false);
            	}
                o.refresh(canvas);
                canvas.setViewArea(0,0,0,0);
                canvas.setViewAreaEnabled(false);
            }
        }
    }
    /**
     * Sizes below 1 are raised to 1 because the image needs a positive size. Component.createImage
     * returns null when the component is not displayable, which is the case the null check
     * handles.
     */
    void setupImage(){
        int w=getWidth();
        int h=getHeight();
        logger.debug("setupImage: w = {} h = {}",w,h);
        buffer=createImage(w<1?1:w,h<1?1:h);
        if(buffer==null){
            logger.debug("setupImage: image = null");
            return;
        }
        Graphics g=buffer.getGraphics();
        g.setClip(0,0,w,h);
        // From here on the shared context draws into the buffer, with fractional font metrics
        // enabled on its renderer.
        canvas.setRenderState(new GraphicsCanvas(g));
        canvas.getRenderer().setRenderingHint(
        		RenderingHints.KEY_FRACTIONALMETRICS, 
        		RenderingHints.VALUE_FRACTIONALMETRICS_ON
        );
    }
    /**
     * Draws onto whatever render state the context holds at the time: normally the buffer, or the
     * screen while drawToGraphics has swapped it in.
     */
    public void drawLayers(){
        if(buffer==null)setupImage();
        for(int i=0, size=layers.size();i<size; i++){
            Layer l=(Layer)layers.get(i);
            if(l.visible)l.draw(canvas);
        }
    }
    /**
     * Draws straight to the screen, bypassing the buffer, then restores the previous render state
     * so later drawLayers calls go back to the buffer.
     */
    public void drawToGraphics (){
        RenderState rs=canvas.renderState;
        Graphics g=getGraphics();
        canvas.setRenderState(new GraphicsCanvas(g));
        drawLayers();
        canvas.setRenderState(rs);
        if(g!=null)g.dispose();
    }
    /**
     * Paints synchronously with the panel's own graphics instead of waiting for a repaint.
     */
    public void paintNow(){
        Graphics g=getGraphics();
        paint(g);
        g.dispose();
    }
    /**
     * Same as drawToGraphics, with the context's flagged state switched on only for this one pass.
     */
    public void drawToGraphicsWithFlags (){
        canvas.setFlagged(true);
        RenderState rs=canvas.renderState;
        Graphics g=getGraphics();
        canvas.setRenderState(new GraphicsCanvas(g));
        drawLayers();
        canvas.setRenderState(rs);
        if(g!=null)g.dispose();
        canvas.setFlagged(false);
    }
    public void drawLayersFlagged(){
        canvas.setFlagged(true);
        drawLayers();
        canvas.setFlagged(false);
    }
    /**
     * Returns without changing anything when the image still cannot be created. Otherwise the
     * buffer is filled with the background and every child component is removed.
     */
    public void reset(){
        if(buffer==null){
            setupImage();
            if(buffer==null)return;
        }
        GraphicsUtil.applyIdentity(canvas.getRenderer());
        fillBackground();
        removeAll();
    }
    /**
     * 背景色を明るくします
     * @param col
     * @return 明るくした色
     */
    private Color lighten(Color col){
    	// Each channel is divided by 0.22 (about ×4.5), raised to at least 231 and capped at 255,
    	// so every channel ends up between 231 and 255. For example, (40,100,200) gives 181→231,
    	// 454→255 and 909→255, which is (231,255,255).
    	double blendRatio=0.22;
        int lowLimit=231;
        int red = col.getRed();
        int green = col.getGreen();
        int blue = col.getBlue();

        int low = (int)(1d / (1 - blendRatio));
        if(red > 0 && red < low) red = low;
        if(green > 0 && green < low) green = low;
        if(blue > 0 && blue < low) blue = low;

        red = (int)(red / blendRatio);
        green = (int)(green / blendRatio);
        blue = (int)(blue / blendRatio);
        if(red < lowLimit) red = lowLimit;
        if(green < lowLimit) green = lowLimit;
        if(blue < lowLimit) blue = lowLimit;
        return new Color(
                    Math.min(red, 255),
                    Math.min(green, 255),
                    Math.min(blue, 255)
                );
    }
	/**
	 * 0 gives a flat fill. Otherwise the gradient runs from (0,0) to the bottom-right corner (1),
	 * the right edge (2) or the bottom edge (3).
	 */
	private int gradientMode=0;
    /**
     * In gradient mode the fill starts from the lightened background colour at the top-left and
     * ends at the plain background colour at the far point.
     */
    private void fillBackground(){
        if(buffer==null)setupImage();
        int x=0;
        int y=0;
        Color bgcolor=getBackground();
        if(gradientMode==0){
        	canvas.renderState.setColor(new AwtColorValue(getBackground()));
        }else{
            Color bgcolor2=lighten(bgcolor);
            if(gradientMode==1){
            	x=buffer.getWidth(this);
            	y=buffer.getHeight(this);
            }else if(gradientMode==2){
                x=buffer.getWidth(this);
                y=0;
            }else if(gradientMode==3){
                x=0;
                y=buffer.getHeight(this);
            }
            canvas.renderState.setColor(new AwtColorValue(getBackground()));
            GradientPaint gp= new GradientPaint(0,0,bgcolor2,x,y,getBackground());            
            canvas.getRenderer().setPaint(gp);
        }
        canvas.renderState.fillRect(0,0,buffer.getWidth(this),buffer.getHeight(this));
    }
    /**
     * With selectOne, returns the first non-empty pickViews result from an active layer, searching
     * top layer first, or an empty list if there is none. Otherwise it concatenates pickAllViews
     * results from every active layer, in layer order.
     */
    public List pickItems(Rectangle searchRect, int mode, boolean selectOne){
        if(selectOne){
            for(int i=layers.size()-1; i>=0;i--){
                Layer l=(Layer)layers.get(i);
                if(l.active){
                    List results=l.pickViews(canvas.getRenderer(),searchRect,mode,true);
                    if(results!=null&&results.size()>0){
                        return results;
                    }
                }
            }
            return new ArrayList(0);
        }else{
            List results=new ArrayList();
            for(int i=0, size=layers.size();i<size; i++){
                Layer l=(Layer)layers.get(i);
                if(l.active){
                    List result=l.pickAllViews(canvas.getRenderer(),searchRect,mode);
                    if(result!=null&&!result.isEmpty()){
                    	results.addAll(result);
                    }
                }
            }
            return results;
        }
    }
    /**
     * Adds to the selection without clearing it; listeners are notified even if nothing changed.
     * Each picked item must be an ElementView.
     */
    public void selectInArea(Rectangle searchRect, int mode, boolean selectOne){
    	List prev=getSelectedItems();
        List result=pickItems(searchRect,mode,selectOne);
        for(int i=0; i<result.size(); i++){
            ((ElementView)result.get(i)).setSelected(true);
        }
        List after=getSelectedItems();
        fireEvent(new ChangeEvent2(this, prev, after));
    }
    /**
     * Synchronized on the panel; listeners are called in the order they were registered.
     */
    public synchronized void fireEvent(ChangeEvent2 e){
        for(int i=0; i<listeners.size();i++){
            ChangeListener cl=(ChangeListener)listeners.get(i);
            cl.selectionChanged(e);
        }
    }

    
    public void resetLayers(){
        int size=layers.size();
        for(int i=0; i<size;i++){
            ((Layer)layers.get(i)).resetState();
        }
    }
    
    //same as selectItems but does not fire event.
    public void markItemsSelected(List views){
    	 for(Iterator iter=views.iterator();iter.hasNext();){
             ElementView view=(ElementView)iter.next();
             view.setSelected(true);
         }
    }
    
    /**
     * Items already selected stay selected. Each element must be an ElementView, otherwise the
     * cast throws.
     */
    public void selectItems(List views){
        List prev=getSelectedItems();
        for(Iterator iter=views.iterator();iter.hasNext();){
            ElementView view=(ElementView)iter.next();
            view.setSelected(true);
        }
        List after=getSelectedItems();
        fireEvent(new ChangeEvent2(this, prev, after));
    }
    /**
     * Builds a new list on each call, in layer order; a layer that returns null or an empty list
     * adds nothing.
     */
    public List getSelectedItems(){
        List selectedItems=new ArrayList();
        for(int i=0,size=layers.size();i<size; i++){
            Layer l=(Layer)layers.get(i);
            List items=l.getSelectedViews();
            if(items!=null&&!items.isEmpty()){
            	selectedItems.addAll(items);
            }
        }
        return selectedItems;
    }
    public List getActiveItems(){
        List activeItems=new ArrayList();
        for(int i=0, size=layers.size();i<size; i++){
            Layer l=(Layer)layers.get(i);
            List items=l.getActiveViews();
            if(items!=null&& !items.isEmpty()){
            	activeItems.addAll(items);
            }
        }
        return activeItems;
    }
    /**
     * Null entries that a layer returns are skipped.
     */
    public List getItemsByType(int type){
        List items=new ArrayList();
        for(int i=0,size=layers.size();i<size; i++){
            Layer l=(Layer)layers.get(i);
            List itemsInThisLayer=l.getViewsByType(type);
            if(itemsInThisLayer!=null){
                for(int j=0;j<itemsInThisLayer.size();j++){
                    if(itemsInThisLayer.get(j)!=null)
                        items.add(itemsInThisLayer.get(j));
                }
            }
        }
        return items;
    }
    public void setRenderOptions(ColorValue[] adjusted_palette){
        canvas.setPalette(adjusted_palette);
    }
    public boolean isFocusable() {
		return true;
	}
    public void processKeyEvent(KeyEvent e){
        super.processKeyEvent(e);
    }
    /**
     * The size check happens before super changes the bounds, so a pure move keeps the existing
     * image. Only a real resize rebuilds the buffer, clears it and refreshes the layers.
     */
    public void reshape(int x, int y, int w, int h){
    	boolean got_resized=!(getWidth()==w && getHeight()==h);
        super.reshape(x, y, w, h);
        if(got_resized){
            setupImage();
            reset();
            refreshLayers();
        }
    }
    public Layer[] getLayerArray() {
        return getLayers();
    }
    public void setFitToWindow(boolean enable){
    	this.fitToWindow=enable;
    }
    /**
     * When adding is disabled, the component is not added and callers get null back instead of it.
     */
    public Component add(Component c){
    	if(addEnabled)
    		return super.add(c);
    	else
    		return null;
    }
    public void setGradientMode(int m){
    	gradientMode=m;
    }
    /**
     * Returns null, and logs a warning, when getting the renderer's Graphics2D throws; callers
     * must check for null.
     */
    public java.awt.Graphics2D getGraphics2D(){
    	Graphics2D ret=null;
    	try{
    		ret=canvas.getRenderer().getGraphics2D();
    	}catch(Exception ex){
    		logger.warn("getGraphics2D: could not get the 2D graphics", ex);
    	}
    	return ret;
    }
}
