/*
 * Lets the user drag out a rectangle on the diagram and turns it into a new rectangle presentation
 * through a CreateRectCommand. A left press leaves the idle state, clears the selection, adds a
 * preview figure and records the start point in model coordinates. Moves and drags then update the
 * preview's four corners and set dragging. A left release after dragging builds the presentation
 * and executes the command. cancelDrawing, called after that release or on Escape, removes the
 * preview and restores idle, so the idle and dragging flags are the state every handler shares.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRectCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CommandEvent;
import unnamed.PreviewFigure;

public class CreateRectMode
	extends DiagramMode {

    /**
     * idle is false from a left press until cancelDrawing runs; dragging becomes true only after a
     * move while not idle.
     */
    protected boolean idle = true;
    protected boolean dragging = false;

    protected Pnt2d startPoint;

	/**
	 * Four corner points reused on every preview update. The initializer below allocates them
	 * once, so setPoints always receives non-null points.
	 */
	private Pnt2d[] corners = new Pnt2d[4];
	{
		for(int i=0; i<corners.length; i++) {
			corners[i] = new Pnt2d();
		}
	}
	protected PreviewFigure previewFigure;

    /**
	 * 新しいインスタンスを生成します。
	 */
	public CreateRectMode(){
		super();
    }

    @Override
	public void mouseClicked(MouseEvent mouse){
        mouse.consume();
    }

    protected CreateRectCommand createRectCommand() {
        return new CreateRectCommand();
    }

    /**
     * Hook for subclasses; the default is a plain RectPresentation with its default body colour.
     */
    protected IRectPresentation createPresentation(){
        IRectPresentation presentation = new RectPresentation();
        presentation.setBodyColorWithDefault();
        return presentation;
    }

    @Override
	public void mouseReleased(MouseEvent mouse){
        if( !MouseEventFilter.isLeftButton(mouse) ){
            return;
        }
        // A release with no movement since the press only consumes the event. The mode stays
        // active, and the next move continues from the same start point.
        if( idle || !dragging ){
            mouse.consume();
        }else{
            canvas.clearFeedback();
            if(MouseEventFilter.isLeftButton(mouse)){

                double absX = coordinateConverter.toModelX(mouse.getX());
                double absY = coordinateConverter.toModelY(mouse.getY());

                Rectangle2d rect2d =
                    computeRect( startPoint.x,
                                 startPoint.y,
                                 absX,
                                 absY );
                IRectPresentation newRect = createPresentation();
                newRect.setLocation( new Pnt2d(rect2d.getX(), rect2d.getY()) );
                double width = rect2d.width;
                double height = rect2d.height;
                // Each side is clamped to at least 20 model units, so a 5 by 40 drag gives a 20 by
                // 40 rectangle.
                if( width <= 20 ){
                    width = 20;
                }
                if( height <= 20) {
                    height = 20;
                }
                newRect.setWidth( width );
                newRect.setHeight( height );

                newRect.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram())-1);

                CreateRectCommand command = createRectCommand();
                command.setPresentation(newRect);
                command.setDiagram(diagramContext.getDiagram());
                command.setNotifyOnCreate(mouse.isShiftDown());
                executeCommand(new CommandEvent(mouse.getSource(),mouse.getID(), "CreateRect", command, mouse.getModifiers()));
                mouse.consume();
            }

            cancelDrawing();

        }
    }

    @Override
	public void mousePressed(MouseEvent mouse){
        if( !MouseEventFilter.isLeftButton(mouse) ){
            return;
        }
        mouse.consume();
        // A press while already drawing is consumed but otherwise ignored, keeping the original
        // start point.
        if(!idle) {
			return;
		}
        idle = false;
        diagramContext.clearSelection();

//start-preview
        previewFigure = new PreviewFigure();
        previewFigure.setShapeType(3);
        drawingLayer.addFigure(previewFigure);
//end-preview
        //
        // 最初にクリックされた時のdiagram座標を得る
        //
        double absX = coordinateConverter.toModelX(mouse.getX());
        double absY = coordinateConverter.toModelY(mouse.getY());

        //
        // レコードの開始点
        //
        startPoint = new Pnt2d(absX,absY);
        corners[0].set(startPoint);
    }

    @Override
	public void mouseDragged( MouseEvent mouse ){
        // Drags that the filter rejects are ignored; all others are handled exactly like moves.
        if( MouseEventFilter.isIgnored(mouse) ){
            //
            // 左キーなしのドラッグ
            //
            return;
        }
        mouseMoved(mouse);

    }

    @Override
	public void mouseMoved(MouseEvent mouse){

        mouse.consume();

        if(idle) {
            return;
        }

        dragging = true;

        //
        // 現在の位置のdiagram座標を得る
        //
        double absX = coordinateConverter.toModelX(mouse.getX());
        double absY = coordinateConverter.toModelY(mouse.getY());

        // Corner 0 stays at the start point and the others make the preview axis-aligned. For
        // example, start (10,10) with the cursor at (50,30) gives (50,10), (50,30) and (10,30).
        corners[1].set(absX, startPoint.y);
        corners[2].set(absX, absY);
        corners[3].set(startPoint.x, absY);

        editStateManager.repaint();
        autoScroll(mouse);
        previewFigure.setPoints(corners);
        editStateManager.repaint();

    }

    @Override
	public void keyTyped(KeyEvent key){
    }
    @Override
	public void keyPressed(KeyEvent key){
    }
        //
        // ESCが押された場合は作成途中の図を消してidle状態に戻る
        //
        @Override
		public void keyReleased(KeyEvent key){
            if(key.getKeyCode() == KeyEvent.VK_ESCAPE){
                cancelDrawing();
            }
        }

    /**
     * Besides removing the preview and restoring idle, this clears connection markers, highlights
     * and edge colour on the canvas.
     */
    private void cancelDrawing(){

        //
        // 図形プレビューを停止させる
        //
        drawingLayer.removeFigure(previewFigure);
        canvas.clearConnectionMarkers();
        canvas.clearConnectionHighlights();
        canvas.resetEdgeColor();

        idle = true;
        dragging = false;
    }

    /**
     * Normalises a drag in any direction to a rectangle whose top-left is at the smaller
     * coordinates, with non-negative size. Start (100,50) to end (60,80) gives width -40 and
     * height 30, so the third branch returns (60,50,40,30).
     */
    private Rectangle2d computeRect(
        double startX,
        double startY,
        double endX,
        double endY ){

        double width = endX - startX;
        double height = endY - startY;

        //
        // 左上から右下
        //
        if( width >= 0 &&
            height >= 0 ){

            return new Rectangle2d( startX, startY, width, height );
        }else
        //
        // 右上から左下
        //
        if( width >= 0 &&
            height < 0 ){

            return new Rectangle2d( startX, endY, width, -height );
        }else
        //
        // 左下から右上
        //
        if( width < 0 &&
            height >= 0 ){

            return new Rectangle2d( endX, startY, -width , height );
        }else
        //
        // 右下から左上
        //
        {
            return new Rectangle2d( endX, endY, -width, -height );
        }
    }
}
