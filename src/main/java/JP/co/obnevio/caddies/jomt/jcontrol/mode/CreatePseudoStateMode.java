/*
 * Abstract tool mode that places a pseudo state on a state chart or activity diagram, with
 * subclasses choosing the kind through createCommand, createPresentation and getCommandName.
 * mouseReleased finishes in-place editing and rejects points outside valid partition locations on
 * activity diagrams. It then resets the presentation to its initial size at the adjusted point and
 * chooses the owning composite state. Swimlane-independent presentations on activity diagrams get
 * the state machine's top state; all others get the state found by locateContainingState, which
 * attachToState checks. mouseMoved keeps compositeState, swimlanePresentation and
 * partitionPresentation current for highlighting. isCreationAllowed, adjustLocation,
 * configureCommand and attachToState let subclasses veto, move or configure a creation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStateFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StateVertexUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

public abstract class CreatePseudoStateMode extends CreateStateVertexMode {

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventFilter.isLeftButton(e)) return;

        PresentationElement pe = diagramContext.getEditingElement();
        if (pe != null) {
            finishEditing(e, pe);
            pe.setEditing(false);
            canvas.updateView();
        }

        canvas.clearSelection();

        // Command and presentation are built before the veto checks, so a vetoed release simply
        // discards them.
        CreatePseudoStateCommand cmd = createCommand();
        IPseudoStatePresentation prs = createPresentation();

        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        Pnt2d point = new Pnt2d(x, y);

        UDiagram diagram = diagramContext.getDiagram();

        // A veto consumes the event; the partition check below returns without consuming it.
        if (!isCreationAllowed()) {
            e.consume();
            return;
        }

        if ((diagram instanceof UActivityDiagram) && !PartitionUtil.isValidLocation(
            point, (UActivityDiagram) diagram)) {
            return;
        }

        // Auto-resize is turned off before the width and height are forced to the presentation's
        // initial values.
        prs.setAutoResize(false);
        resetToInitialSize(prs);
        prs.setLocation(adjustLocation(point));

        // The notifier's current swimlane-independent flag is copied onto presentations that
        // support it, and the branch below tests that copy.
        boolean indepent = AppContext.Notifier.isSwimlaneIndependentMode();
        if (prs instanceof SwimlaneIndependentPresentation) {
            ((SwimlaneIndependentPresentation) prs).setSwimlaneIndepent(
                indepent);
        }

        if ((prs.getDiagram() instanceof UActivityDiagram) &&
            ((prs instanceof SwimlaneIndependentPresentation) &&
             ((SwimlaneIndependentPresentation) prs).isSwimlaneIndependent())) {
            // The top state is read by casting the activity diagram to UStateChartDiagram, so this
            // branch requires that cast to hold.
            UCompositeState topState = (UCompositeState)
                ((UStateChartDiagram) diagramContext.getDiagram())
                .getStateMachine().getTop();

            // This branch neither clears drawingLayer nor resets the hover state after a shift
            // release, unlike the branch below.
            prs.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
            cmd.setPresentation(prs);
            cmd.setDiagram(diagramContext.getDiagram());
            cmd.setNotifyFlag(e.isShiftDown());
            cmd.setCompositeState(topState);

            executeCommand(
                new CommandEvent(
                    e.getSource(),
                    e.getID(),
                    getCommandName(),
                    cmd,
                    e.getModifiers()));

            e.consume();
        } else {
            UStateChartDiagram diagram1 = ((UStateChartDiagram) diagramContext.getDiagram());
            UCompositeState c = locateContainingState(diagram1, point);

            // A false result aborts creation with the event consumed; the base attachToState
            // always returns true.
            if (!attachToState(
                c,
                (UCompositeState) diagram1.getStateMachine().getTop(),
                prs,
                cmd)) {
                e.consume();
                return;
            }

            cmd.setPresentation(prs);
            cmd.setDiagram(diagramContext.getDiagram());
            cmd.setNotifyFlag(e.isShiftDown());
            cmd.setCompositeState(c);

            executeCommand(
                new CommandEvent(
                    e.getSource(),
                    e.getID(),
                    getCommandName(),
                    cmd,
                    e.getModifiers()));

            e.consume();
            drawingLayer.clear();

            // With shift the tool stays active, so all hover tracking is reset and both emptied
            // frames are re-added after drawingLayer.clear.
            if (e.isShiftDown()) {
                compositeState = null;
                swimlanePresentation = null;
                partitionPresentation = null;
                stateBounds.setBounds(0.0, 0.0, 0.0, 0.0);
                drawingLayer.addFigure(stateBounds);
                partitionBounds.setBounds(0.0, 0.0, 0.0, 0.0);
                drawingLayer.addFigure(partitionBounds);
            }
        }
    }

    /**
     * Hook for subclasses to change how the owning state is found; the base delegates to
     * findStateAt.
     */
    protected UCompositeState locateContainingState(
        UStateChartDiagram diagram, Pnt2d point) {

        return findStateAt(diagram, point);
    }

    protected UCompositeState findStateAt(
        UStateChartDiagram diagram, Pnt2d point) {

        return CompositeStateFactory.findCompositeState(
            diagram,
            point,
            false);
    }

    /**
     * Width and height both come from the presentation's own initial size, e.g. an initial 20 by
     * 20 overrides any size it had.
     */
    protected void resetToInitialSize(IPseudoStatePresentation prs) {
        prs.setWidth(prs.getInitialWidth());
        prs.setHeight(prs.getInitialHeight());
    }

    /**
     * Identity by default; subclasses may shift the point before it becomes the presentation's
     * location.
     */
    protected Pnt2d adjustLocation(Pnt2d point) {
        return point;
    }

    /**
     * Called only from attachToState, and only when a non-top composite state contains the point,
     * with that state's presentation as parent; it does nothing by default.
     */
    protected void configureCommand(
        CreatePseudoStateCommand cmd,
        ILabelPresentation parent) {
    }

    protected abstract CreatePseudoStateCommand createCommand();

    protected abstract IPseudoStatePresentation
        createPresentation();

    protected abstract String getCommandName();

    /**
     * Returns true by default; an override returning false stops mouseReleased before anything is
     * placed.
     */
    protected boolean isCreationAllowed() {
        return true;
    }

    protected boolean attachToState(
        UCompositeState c,
        UCompositeState topState,
        IPseudoStatePresentation prs,
        CreatePseudoStateCommand cmd) {

        // No containing state, or only the top state, gives one below the diagram's minimum depth.
        // A nested state gives one below its presentation, e.g. a state at depth 3 puts the pseudo
        // state at 2.
        if ((c == null) || (c == topState)) {
            prs.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        } else {
            ICompositeStatePresentation cPrs =
                StateVertexUtil.getCompositeStatePresentation(c);
            prs.setDepth(cPrs.getDepth() - 1);
            configureCommand(cmd, cPrs);
        }

        return true;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // Reads the active editor's diagram instead of diagramContext.
        UDiagram diagram = AppContext.application.getActiveEditor().getDiagram();
        boolean indepent = AppContext.Notifier.isSwimlaneIndependentMode();
        // On an activity diagram in swimlane-independent mode, "CreateFork" and "CreateJoin" skip
        // all hover tracking, but the event is still consumed.
        if (((diagram instanceof UActivityDiagram) &&
             (indepent) &&
             (("CreateFork".equals(getCommandName())) ||
              ("CreateJoin".equals(getCommandName()))))) {
        } else {
            double x = coordinateConverter.toModelX(e.getX());
            double y = coordinateConverter.toModelY(e.getY());
            Pnt2d point = new Pnt2d(x, y);

            // stateBounds is shared by the state and swimlane lookups, while partitions use their
            // own partitionBounds.
            compositeState = findTargetState(compositeState, stateBounds, point);
            swimlanePresentation = findSwimlane(swimlanePresentation, stateBounds, point);
            partitionPresentation = findPartition(
                partitionPresentation, partitionBounds, point);
        }

        e.consume();
    }
}
