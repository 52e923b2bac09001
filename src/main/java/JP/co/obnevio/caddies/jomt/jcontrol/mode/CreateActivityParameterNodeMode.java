/*
 * Places an activity parameter node on the border of an activity diagram frame. mouseMoved finds
 * the frame under the pointer; if the pointer lies within 10 model units of one of its edges, it
 * records the frame in highlightedLabel and fits highlightRect over it, otherwise it clears both.
 * mouseReleased uses the recorded frame to run a CreateActivityParameterNodeCommand whose
 * presentation sits on that border, and creates nothing when no frame is recorded. The highlight
 * figure is added to the drawing layer on mouseEntered and removed on mouseExited.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActivityParameterNodeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityParameterNodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPositionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.RectFigure;

public class CreateActivityParameterNodeMode extends DiagramMode {
    /**
     * Feedback drawn over the highlighted frame; zero-sized bounds mean no visible highlight.
     */
    private RectFigure highlightRect = new RectFigure(0.0, 0.0, 0.0, 0.0);
    
    /**
     * Frame recorded by the last mouseMoved, or null.
     */
    private ILabelPresentation highlightedLabel;
    
    public CreateActivityParameterNodeMode() {
        this.highlightRect.setLineStyle(3);
        this.highlightRect.setLineWidth(2);
        this.highlightRect.setLineColor(0);
    }
    
    /**
     * Clicks are consumed so no other handler reacts; creation happens on release.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        e.consume();
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventFilter.isAccepted(e)) return;  // ignore invalid mouse event 
        // An element still being edited under the pointer is finished and its feedback cleared
        // before the node is built.
        PresentationElement touchedElement = this.diagramContext.getPointedElement();
        if (touchedElement != null) {
            finishEditing(e, touchedElement);
            touchedElement.setEditing(false);
            this.editStateManager.clearFeedback();
        }
        this.editStateManager.clearFeedback();

        CreateActivityParameterNodeCommand command = new CreateActivityParameterNodeCommand();
        IActivityParameterNodePresentaion presentation = new ActivityParameterNodePresentation();

        double x = this.coordinateConverter.toModelX(e.getX());
        double y = this.coordinateConverter.toModelY(e.getY());
        Pnt2d p = new Pnt2d(x, y);
        
        UDiagram diagram = this.diagramContext.getDiagram();
        
        // 枠が選択されてなければ、イベントを消費して終了
        if (highlightedLabel == null) {
            e.consume();
            return;
        }

        // The position is derived from the release point, the highlighted frame and the new
        // presentation's default width and height, so the node lands on the frame border.
        presentation.setLocation(LabelPositionUtil.getPositionOnBorder(p, highlightedLabel, presentation.getWidth(), presentation.getHeight()));
        presentation.setDepth(PresentationUtil.getMinDepth(this.diagramContext.getDiagram()) - 1);

        command.setPresentation(presentation);
        command.setDiagram(this.diagramContext.getDiagram());
        // Whether shift is held is passed to the command as its notify flag.
        command.setNotify(e.isShiftDown());
        command.setLabelPresentation(highlightedLabel);

        executeCommand(new CommandEvent(e.getSource(), e.getID(), "CreateActivityParamaterNode", command, e.getModifiers()));
        
        this.drawingLayer.repaint(); // repaint whole view
        
        // shift key is pressed, clear the highlight.
        if (e.isShiftDown()) {
            // With shift held the highlight is dropped, so another node needs a fresh mouseMoved
            // near a border. The emptied rectangle is then added to the layer again.
            highlightedLabel = null;
            highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
            this.drawingLayer.addFigure(highlightRect);
        }
        e.consume();
    }
    
    @Override
    public void mouseMoved(MouseEvent e) {
        double x = this.coordinateConverter.toModelX(e.getX());
        double y = this.coordinateConverter.toModelY(e.getY());
        Pnt2d p = new Pnt2d(x, y);

        // 枠線の近くにあればハイライトし、そうでなければハイライトを除去する
        ILabelPresentation label = findLabelAt(p);
        // Both tests must pass, so a point deep inside a frame clears the highlight.
        if ((label != null) && isNearBorder(p, label)) {
            highlightedLabel = label;
            highlightRect.setBounds(highlightedLabel.getRect());
        }
        else {
            highlightedLabel = null;
            highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
        }

        // マウス位置に常に存在するハイライトを更新する
        this.editStateManager.repaint();
        this.editStateManager.repaint();
        e.consume();
    }
    
    /**
     * 指定された座標にあるアクティビティ図のフレームを返す。 
     * @param p a Pnt2d
     * @return フレームのプレゼンテーション。なければ null
     */
    protected ILabelPresentation findLabelAt(Pnt2d p) {
        DiagramView dview = AppContext.application.getDiagramView();
        UDiagram diagram = dview.getDiagram();
        // Hit-tests the figures at p on the getPickLayer layer and lets selectPresentation choose
        // one. Only a frame on a diagram whose type string is "Activity Diagram" is returned.
        List selection = findFigures(p, getPickLayer(), false);
        if (selection.size() > 0) {
            selection.size();
        }
        IJomtPresentation presentation = selectPresentation(selection);
        if ((presentation instanceof IFramePresentation) &&
                "Activity Diagram".equals(diagram.getDiagramType())) {
            return (ILabelPresentation)presentation;
        }
        else
            return null;
    }
    
    /**
     * Layer index passed to findFigures; a subclass can override it.
     */
    protected int getPickLayer() {
        return 1;
    }
    
    /**
     * Takes the smallest distance from p to the lines through the four edges and accepts up to 10;
     * ptLineDist measures to the infinite line, not the segment. For a frame from (100,100) to
     * (300,200), p at (105,150) is 5 from the left edge, so the result is true. At (200,150) the
     * distances are 100, 50, 100 and 50, so the result is false.
     */
    private boolean isNearBorder(Pnt2d p, ILabelPresentation presentation) {
        double maxDistance = 10.0;
        Pnt2d position = presentation.getLocation();
        double leftDistance = Line2D.ptLineDist(
                position.x, position.y, position.x, presentation.getMaxY(), p.x, p.y);
        double topDistance = Line2D.ptLineDist(
                position.x, position.y, presentation.getMaxX(), position.y, p.x, p.y);
        double rightDistance = Line2D.ptLineDist(
                presentation.getMaxX(), position.y, presentation.getMaxX(), presentation.getMaxY(), p.x, p.y);
        double bottomDistance = Line2D.ptLineDist(
                position.x, presentation.getMaxY(), presentation.getMaxX(), presentation.getMaxY(), p.x, p.y);

        return Math.min(Math.min(Math.min(leftDistance, rightDistance), topDistance), bottomDistance) <= maxDistance;
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
        // The highlight figure is on the layer only while the pointer is inside the view.
        this.drawingLayer.addFigure(highlightRect);
        e.consume();
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
        this.drawingLayer.removeFigure(highlightRect);
        e.consume();
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        
        // check and ignore invalid mouse button
        if (MouseEventFilter.isIgnored(e)) return;
        
        // Accepted presses are consumed; ignored buttons return early unconsumed.
        e.consume();
    }
}
