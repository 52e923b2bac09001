/*
 * Mode that, on mouse release, creates a DFD process box at the pointer through a
 * CreateDfdProcessBoxFromDgmCommand. The command gets one new UActionStateImp model, the diagram,
 * the model-space location, and a from-diagram flag taken from Shift.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDfdProcessBoxFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

/**
 * DFDでProcessBoxを作成するモードです。
 * <br>
 * モデルにはImplementationクラスを使用します。
 * <br>
 *
 */
public class CreateDfdProcessBoxMode extends CreateSubmachineStateMode {
    /**
     * マウスアップイベントです。
     */
    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        // Events rejected by MouseEventFilter end here, with no feedback cleanup and no command.
        if (!MouseEventFilter.isAccepted(mouseEvent)) {
            return;
        }
        PresentationElement feedbackElem = diagramContext.getPointedElement();
        // An element still shown as feedback is finished, then hidden before the command runs.
        if (feedbackElem != null) {
            //Feedbackの表示を消す
            finishEditing(mouseEvent, feedbackElem);
            feedbackElem.setVisible(false);
            editStateManager.repaint();
        }
        editStateManager.repaint();
        double eventX = coordinateConverter.toModelX(mouseEvent.getX());
        double eventY = coordinateConverter.toModelY(mouseEvent.getY());
        Pnt2d eventLocation = new Pnt2d(eventX, eventY);
        Set models = new HashSet();
        // The set holds exactly one new action-state model, which the command uses for the box.
        models.add(new UActionStateImp());
        CreateDfdProcessBoxFromDgmCommand cmd =
            new CreateDfdProcessBoxFromDgmCommand();
        cmd.setModels(models);
        cmd.setDiagram(diagramContext.getDiagram());
        cmd.setLocation(
            new Pnt2d(eventLocation.getX(), eventLocation.getY()));
        cmd.setFromDiagram(mouseEvent.isShiftDown());
        executeCommand(
            new CommandEvent(
                mouseEvent.getSource(),
                mouseEvent.getID(),
                "CreateDfdProcessBoxFromDgm",
                cmd,
                mouseEvent.getModifiers()
            )
        );
        // Consuming the event keeps later listeners from handling this release again.
        mouseEvent.consume();
    }

}
