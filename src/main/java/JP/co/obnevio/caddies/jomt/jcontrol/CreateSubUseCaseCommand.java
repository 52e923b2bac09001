/*
 * Adds a new use case next to the single selected use case and links them with an include whose
 * source is the new use case and whose target is the selected one. One transaction wraps both
 * child commands, which are told not to manage transactions themselves, so a failure in either
 * aborts both. The new location starts offset right and down from the selected use case.
 * findFreeLocation then moves it away from the selected rectangle and from the on-diagram
 * presentations of the use cases returned by getIncludedUseCases.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

public class CreateSubUseCaseCommand extends AbstractCommand {

    @Override
    public void execute() {

        DiagramView manager = AppContext.application.getDiagramView();
        UPresentation[] presents = AppContext.application.getDiagramView().getSelectedPresentations();
        // Exactly one selected presentation is required, and it must be a use case presentation
        // with a diagram; otherwise nothing happens.
        if (presents == null || presents.length != 1) {
            return;
        }
        UPresentation presentation = presents[0];
        if (!(presentation instanceof IUseCasePresentation)) {
            return;
        }
        IUseCasePresentation selectedPresentation = (IUseCasePresentation) presentation;

        UDiagram diagram = selectedPresentation.getDiagram();
        if (diagram == null) {
            return;
        }

        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;

        // The location is computed before the transaction opens, against the selected
        // presentation's own diagram.
        Pnt2d difference = calculateNewLocation(selectedPresentation, diagram);

        try {
            store.beginTransaction();

            CreateClassifierCommand useCaseCommand = new CreateUseCaseCommand();
            ILabelPresentation pres = new UseCasePresentation();
            pres.setLocation(difference);

            // Both child commands have their own transactions turned off so they run inside the
            // one opened above.
            useCaseCommand.setUseTransaction(false);
            useCaseCommand.setPresentation((IUPresentation) pres);
            // The child commands use the diagram view's current diagram, not the selected
            // presentation's diagram used for placement.
            useCaseCommand.setDiagram(manager.getCurrentDiagram());
            useCaseCommand.setFromPrjTree(false);

            callCommand(useCaseCommand);

            // create the include
            CreateIncludeCommand includeCommand = new CreateIncludeCommand();
            IncludePresentation subPres = new IncludePresentation();

            includeCommand.setUseTransaction(false);
            includeCommand.setRelationPresentation(subPres);
            // The new use case presentation is the include's source and the selected one its
            // target; the include command runs only after the use case command has run on pres.
            includeCommand.setSourcePresentation(pres);
            includeCommand.setTargetPresentation(selectedPresentation);
            includeCommand.setDiagram(manager.getCurrentDiagram());
            includeCommand.setNotifyOnCommit(false);

            callCommand(includeCommand);

            store.endTransaction();

        } catch (UMLSemanticsException ex) {
            store.abortTransaction();
            MessageDialogs.showException(ex);
        } catch (ERException ex) {
            store.abortTransaction();
            MessageDialogs.showException(ex);
        } catch (BadTransactionException ex) {
            store.abortTransaction();
            MessageDialogs.showException(ex);
        } catch (Exception ex) {
            store.abortTransaction();
            MessageDialogs.showException(ex);
        } finally {
        }
    }

    private Pnt2d calculateNewLocation(
            IUseCasePresentation selectedPresentation, UDiagram diagram) {

        Pnt2d location = selectedPresentation.getLocation();
        // For example, a use case at (100, 50) sized 80 by 40 gives halfWidth 40, halfHeight 20
        // and a first candidate of (340, 170).
        double halfWidth = selectedPresentation.getWidth() / 2;
        double halfHeight = selectedPresentation.getHeight() / 2;

        // Set the position of created presentation.
        Pnt2d newLocation = new Pnt2d(location.x + 200 + halfWidth, location.y
                + 100 + halfHeight);

        UUseCase useCase = (UUseCase) selectedPresentation.getModel();
        // The presentations to avoid are those, on this diagram, of the base of each include
        // listed by getAdditionInvs.
        List base = getIncludedUseCases(useCase);

        List correspondPresentation = collectDiagramPresentations(base, diagram);

        return findFreeLocation(correspondPresentation, newLocation,
                selectedPresentation.getRect(), halfWidth);
    }

    /**
     * Keeps, in order, each presentation of the given use cases that is also on the diagram; a use
     * case listed twice contributes its presentations twice, which only repeats the distance
     * checks.
     */
    private List collectDiagramPresentations(List useCases, UDiagram diagram) {

        List correspondPresentation = new ArrayList();
        for (int i = 0; i < useCases.size(); i++) {
            UUseCase useCase = (UUseCase) useCases.get(i);
            List presentations = useCase.getPresentations();
            List diagramPresentations = diagram.getPresentations();
            for (int j = 0; j < presentations.size(); j++) {
                if (diagramPresentations.contains(presentations.get(j))) {
                    correspondPresentation.add(presentations.get(j));
                }
            }
        }
        return correspondPresentation;
    }

    private List getIncludedUseCases(UUseCase useCase) {
        List list = new ArrayList();
        List additions = useCase.getAdditionInvs();
        for (int i = 0; i < additions.size(); i++) {
            UInclude include = (UInclude) additions.get(i);
            list.add(include.getBase());
        }
        return list;
    }

    /**
     * Adjusts newLocation in place, recursing after every move, and returns the adjusted point;
     * the three rules below are applied in order on each call.
     */
    private Pnt2d findFreeLocation(List correspondPresentation,
            Pnt2d newLocation, Rectangle2d rect, double halfWidth) {
        for (int i = 0; i < correspondPresentation.size(); i++) {
            IUseCasePresentation pres = (IUseCasePresentation) correspondPresentation
                    .get(i);
            Pnt2d nodeLocation = pres.getLocation();
            double difx = Math.abs(nodeLocation.x - newLocation.x);
            double dify = Math.abs(nodeLocation.y - newLocation.y);
            // A candidate within 40 units of a listed presentation on both axes moves 50 left and
            // is rechecked, after which the loop continues with the moved point; e.g. (340, 170)
            // next to a presentation at (320, 160) becomes (290, 170).
            if ((difx < 40) && (dify < 40)) {
                newLocation.x -= 50;
                newLocation = findFreeLocation(correspondPresentation, newLocation,
                        rect, halfWidth);
            }
        }
        // A point inside the selected rectangle drops 100 and is rechecked; if its y then exceeds
        // the rectangle's maxY minus 25 it drops 25 more, e.g. maxY 200 and y 190 give 215.
        if (rect.contains(newLocation)) {
            newLocation.y += 100;
            newLocation = findFreeLocation(correspondPresentation, newLocation,
                    rect, halfWidth);
            if (rect.getMaxY() - newLocation.y < 25) {
                newLocation.y += 25;
            }
        }
        double minX = rect.getMinX();
        // A point more than 200 left of the rectangle's left edge jumps right by 400 plus
        // halfWidth and down by 100, then is rechecked; e.g. minX 100, x -150 and halfWidth 40
        // give x 290.
        if (newLocation.x + 200 < minX) {
            newLocation.x = newLocation.x + 400 + halfWidth;
            newLocation.y += 100;
            newLocation = findFreeLocation(correspondPresentation, newLocation,
                    rect, halfWidth);
        }
        return newLocation;
    }
}
