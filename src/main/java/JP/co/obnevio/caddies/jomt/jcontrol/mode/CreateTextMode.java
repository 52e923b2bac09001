/*
 * Creates a text element where the mouse is released on a diagram. mouseReleased finishes any
 * element being edited and gets a presentation from the overridable createPresentation hook. It
 * sizes the presentation 150 by 10 at the release point and gives it the "uml.text.label" resource
 * string and a depth below every existing one. It then sends the presentation in a "CreateText"
 * command. Clicks, presses, moves, drags, enter and exit only consume events, and the key handlers
 * do nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTextCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import unnamed.CommandEvent;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * 
 *         テキスト作成モード。<br>
 *         ダイアグラム上にテキストを作成する。
 */
public class CreateTextMode extends DiagramMode{

	/**
	 * クリックではイベントを消費するだけ。
	 * @param e マウスイベント
	 */
    @Override
    public void mouseClicked(MouseEvent e){
        // Creation happens on release, so a click is consumed to keep it from triggering anything
        // else.
        e.consume();
        return;
    }
    
    /**
     * Subclasses such as CreateTextBoxMode override this to change the style. The default sets
     * only the default body color.
     */
    protected ITextPresentation createPresentation() {
        ITextPresentation presentation = new TextPresentation();
        presentation.setBodyColorWithDefault();
        return presentation;
    }
    
    @Override
    public void mouseReleased(MouseEvent e){
        if (!MouseEventFilter.isAccepted(e)) {
            return;
        }
        PresentationElement pe = diagramContext.getEditingElement();
        if (pe != null){
            finishEditing(e, pe);
            pe.setEditing(false);
            editStateManager.repaint();
        }
        
        //データ収集
        CreateTextCommand com = new CreateTextCommand();
        
    	//クリックしたところにプロット
    	double pointX = coordinateConverter.toModelX(e.getX());
    	double pointY = coordinateConverter.toModelY(e.getY());
		// Every new text element starts with this fixed size in model units, whatever its text.
		final double width = 150;
		final double height = 10;

		Pnt2d oldPoint = new Pnt2d(pointX, pointY);

		//配置する位置
		Pnt2d p = oldPoint;
        ITextPresentation textPresentation = createPresentation();
		textPresentation.setWidth(width);
		textPresentation.setHeight(height);
		// The release point in model coordinates is used directly as the location, with no
		// snapping or offset.
		textPresentation.setLocation(p);

		// The initial text comes from the resource manager under "uml.text.label".
		textPresentation.setText(ResourceManager.getInstance().getString("uml.text.label"));
		
		// The depth is one less than the diagram's smallest depth. For example, a minimum depth of
		// 0 gives -1.
		textPresentation.setDepth(
				PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
		
    	//後片付け
    	editStateManager.clearFeedback();
    	
    	com.setTextPresentation(textPresentation);
    	// Holding Shift while releasing sets the command's notify-on-finish flag.
    	com.setNotifyOnFinish(e.isShiftDown());
    	com.setDiagram(diagramContext.getDiagram());
   	
    	executeCommand(new CommandEvent(e.getSource(), e.getID(), "CreateText", com, e.getModifiers()));
        e.consume();
    }
	
    @Override
    public void mousePressed(MouseEvent e){
        // Presses rejected by the filter pass through unconsumed.
        if (MouseEventFilter.isIgnored(e)) {
            return;
        }
        e.consume();
    }
	
    @Override
    public void mouseEntered(MouseEvent e){
        e.consume();
    }
	
    @Override
    public void mouseExited(MouseEvent e){
        e.consume();
    }
	
	@Override
	public void mouseDragged(MouseEvent e){
		if(MouseEventFilter.isIgnored(e)){
		    return;
		}
        e.consume();
	}
	
	@Override
	public void mouseMoved(MouseEvent e){
        e.consume();
	}
	
	@Override
	public void keyReleased(KeyEvent e){

    }
	
	@Override
	public void keyPressed(KeyEvent e){
        
    }

	@Override
	public void keyTyped(KeyEvent e){
        
    }

}
