/*
 * Places a data store on an activity diagram with a single mouse release. The release is used and
 * the click is ignored. The new object flow state presentation is put at the pointer, in front of
 * every other element. It is then handed to a CreateDataStoreCommand that is executed as
 * "CreateDataStore". Afterwards the drawing layer's guide figures are cleared.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDataStoreCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

public class CreateDataStoreMode extends CreateStateVertexMode {

    @Override
    public void mouseClicked( MouseEvent e ) {
        // Clicks are consumed without doing anything; all creation happens in mouseReleased.
        e.consume();
    }

    @Override
    public void mouseReleased( MouseEvent e ) {
        if( !MouseEventFilter.isAccepted(e) ) {
            return;
        }

        // pointer handling.
        PresentationElement ele = diagramContext.getPointedElement();
        // Any element still under the pointer has its editing finished and its highlight cleared
        // before the new presentation is added.
        if( ele != null ) {
            finishEditing(e, ele);
            ele.setHighlighted(false);
            canvas.refresh();
        }

        canvas.clearSelection();

        CreateDataStoreCommand command = new CreateDataStoreCommand();

        // create a presentation
        IObjectFlowStatePresentation objectFlowStatePresen = new ObjectFlowStatePresentation();

        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        // Screen coordinates are turned into model coordinates, so the store lands under the
        // pointer at any zoom or scroll.
        objectFlowStatePresen.setLocation(new Pnt2d( x, y ));

        // set z-order
        objectFlowStatePresen.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

        command.setPresentation(objectFlowStatePresen);
        command.setDiagram(diagramView.getDiagram());

        // Holding Shift on release sets the command's refresh-view flag.
        command.setRefreshView(e.isShiftDown());

        executeCommand(new CommandEvent(e.getSource(),e.getID(),"CreateDataStore",command, e.getModifiers()));

        // reset figure and guide.
        drawingLayer.clear();
        // With Shift held, the swimlane and partition references are dropped. The two guide
        // rectangles are added back at zero size, because the clear above removed them.
        if( e.isShiftDown() ) {
            swimlanePresentation = null;
            partitionPresentation = null;
            stateBounds.setBounds(0.0,0.0,0.0,0.0);
            drawingLayer.addFigure(stateBounds);
            partitionBounds.setBounds(0.0,0.0,0.0,0.0);
            drawingLayer.addFigure(partitionBounds);
        }
        e.consume();
    }

}
