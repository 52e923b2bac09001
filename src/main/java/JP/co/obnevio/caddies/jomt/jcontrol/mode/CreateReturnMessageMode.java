/*
 * Lets the user add a return message in a sequence diagram by pointing at an existing call message
 * or at the activation it started. mouseMoved previews the return: it resolves the call message,
 * draws messageLine between the two activations and highlights their owners, lifelines and the
 * activations themselves, redrawing only when the hovered activation changes. mouseReleased
 * re-runs checkReturnValidity and shows the returned key on failure. Otherwise it fills
 * presentations with the returning and calling sides and calls postCreateReturnMessage, whose
 * command's combined fragment is found from the linePoints last written by mouseMoved;
 * clearHighlights then resets all of this state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateReturnMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.List;

import unnamed.ArrowLine;
import unnamed.CommandEvent;
import unnamed.ConnectorFeedback;
import unnamed.RectFigure;

public class CreateReturnMessageMode extends DiagramMode {

    /**
     * Index 0 holds the returning (called) side and index 1 the caller; both are filled just
     * before postCreateReturnMessage and nulled by clearHighlights.
     */
    protected IJomtPresentation[] presentations;
    protected ConnectorFeedback messageLine;
    /**
     * The two ends of the previewed return. Besides being drawn, they are used by
     * containsEndpoints to pick the enclosing combined fragment, so they always reflect the last
     * hover.
     */
    protected Pnt2d[] linePoints;
    /**
     * The activation currently previewed. It is compared by identity, so repeated moves over the
     * same activation skip redrawing.
     */
    protected IJomtPresentation hoveredPresentation = null;

    protected ArrowLine sourceLifelineLine;
    protected ArrowLine targetLifelineLine;
    protected RectFigure sourceRectHighlight;
    protected RectFigure targetRectHighlight;

    /**
     * Highlights of the returning activation and of the caller's activation; each is passed back
     * to JomtUtilities.hightLightNode on the next hover.
     */
    private RectFigure activationHighlight;
    private RectFigure activatorHighlight;

    public CreateReturnMessageMode() {
        // Both preview points start as default Pnt2d values and are overwritten once a returnable
        // message is hovered.
        presentations = new JomtPresentation[2];
        messageLine = new ConnectorFeedback();
        messageLine.setFillStyle(4);
        messageLine.setArrowStyle(2);
        messageLine.setLineColor(5);
        messageLine.setArrowHead(1, 1);
        linePoints = new Pnt2d[2];
        linePoints[0] = new Pnt2d();
        linePoints[1] = new Pnt2d();
        messageLine.setPoints(linePoints);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        //if current diagram isn't sequence diagram then do nothing.
        if (!(diagramContext.getDiagram() instanceof USequenceDiagram)) {
            return;
        }

        //get the message to return
        IMessagePresentation inMsg = findTargetMessage(e);
        // The called activation is the message's second server; it is null when no valid message
        // is under the cursor.
        IActivationPresentation targetAP = inMsg != null ?
            (IActivationPresentation) inMsg.getServer(1) : null;

        if (targetAP == null) {
            //if hovering nothing that can be returned,
            //remove the message line and set hoveredPresentation to null.
            if (hoveredPresentation != null) {
                this.drawingLayer.removeFigure(messageLine);
                hoveredPresentation = null;
                editStateManager.repaint();
            }
            return;
        }

        if (hoveredPresentation == targetAP) {
            return;
        }

        // Clearing the whole layer drops every earlier highlight before the line and the new
        // highlights are added back.
        this.drawingLayer.clear();
        this.drawingLayer.addFigure(messageLine);
        hoveredPresentation = targetAP;

        editStateManager.repaint();
        updateHighlights(inMsg);

        activationHighlight = JomtUtilities.hightLightNode(targetAP,
                                                            activationHighlight,
                                                            drawingLayer);
        // The caller's activation is the first server of the call message.
        IActivationPresentation inServerAP =
                            (IActivationPresentation) inMsg.getServers().get(0);
        activatorHighlight = JomtUtilities.hightLightNode(inServerAP,
                                                        activatorHighlight,
                                                        drawingLayer);

        //update the message line only when both activations are attached.
        if (targetAP.getServer(0) != null
            && inServerAP.getFather() != null) {

            Pnt2d[] points = inMsg.getAllPoints();
            // Here targetActPres holds the message's source and sourceActPres its target. The loop
            // starts at the bottom-right corner of the called activation, runs out to the x of the
            // message's third point, drops by the default self-message height and comes back to
            // the right edge of the calling activation. For example, a called activation at (100,
            // 50) that is 10 wide and 40 high, with points[2].x = 140, gives (110, 90) and then
            // (140, 90).
            if (inMsg.isSelfMsgPresentation()) {
                //update message line as self message
                IActivationPresentation targetActPres = (IActivationPresentation)
                    inMsg.getSourcePresentation();
                IActivationPresentation sourceActPres = (IActivationPresentation)
                    inMsg.getTargetPresentation();

                Pnt2d sourceLoc = targetActPres.getLocation();
                Pnt2d targetLoc = sourceActPres.getLocation();

                // This local array shadows the field; the self-message loop is four points, and
                // its two ends are copied into the two-point field used by containsEndpoints.
                Pnt2d[] linePoints = new Pnt2d[4];
                linePoints[0] =  new Pnt2d(
                    targetLoc.x + sourceActPres.getWidth(),
                    targetLoc.y + sourceActPres.getHeight());

                linePoints[1] = new Pnt2d(
                        points[2].x,
                        targetLoc.y + sourceActPres.getHeight());

                linePoints[2] = new Pnt2d(
                        linePoints[1].x,
                        linePoints[1].y
                        + MessagePresentation.getSelfMessageDefaultHeight());

                linePoints[3] = new Pnt2d(sourceLoc.x + targetActPres.getWidth(),
                                          linePoints[2].y);

                this.linePoints[0] = new Pnt2d(linePoints[0]);
                this.linePoints[1] = new Pnt2d(linePoints[3]);
                messageLine.setPoints(linePoints);
            } else if (inMsg.isCreateMsgPresentation()) {
                //update message line as creation.
                this.linePoints[1] = new Pnt2d(points[0]);
                // Outside the self-message branch, linePoints names the field again. The creation
                // preview is horizontal at the bottom of the created activation, running from the
                // activation's left edge to the x of the message's first point.
                linePoints[1].y = targetAP.getMaxY();

                this.linePoints[0] = new Pnt2d(targetAP.getMinX(),
                                               targetAP.getMaxY());
                messageLine.setPoints(this.linePoints);
            } else {
                //update message line.
                linePoints[1] = new Pnt2d(points[0]);
                // The ends are taken in reverse of the call: index 1 comes from the message's
                // first point and index 0 from its last.
                linePoints[0] = new Pnt2d(points[points.length - 1]);

                // The return sits at the activation's top plus its height, but never less than 25
                // below the top. A top of 200 with height 10 gives y 225; with height 60 it gives
                // 260.
                double length = Math.max(targetAP.getHeight(), 25.0);

                linePoints[1].y = (targetAP.getLocation().y + length);
                linePoints[0].y = linePoints[1].y;
                messageLine.setPoints(linePoints);
            }
            editStateManager.repaint();
        }

        // The event is consumed only when a returnable target was found; the early returns leave
        // it unconsumed.
        e.consume();
    }

    /**
     * Resolves the call message under the cursor. It returns null if nothing is hit or
     * checkReturnValidity rejects the hit; a message is returned as is, and an activation yields
     * its activator's message presentation.
     */
    private IMessagePresentation findTargetMessage(MouseEvent e) {
        List presentationsUnderCursor = findFigures(e, 1);
        if (presentationsUnderCursor == null || presentationsUnderCursor.isEmpty()) {
            return null;
        }

        //get the message
        IJomtPresentation presUnderCursor = selectPresentation(
            presentationsUnderCursor);

        //check whether a return message can be created here.
        String resultMsg = checkReturnValidity(presUnderCursor);

        if ("VALID".equals(resultMsg)) {
            return presUnderCursor instanceof IMessagePresentation ?
                (IMessagePresentation) presUnderCursor :
                (presUnderCursor instanceof IActivationPresentation ?
                ((IActivationPresentation) presUnderCursor).getActivatorMp() :
                null);
        }
        return null;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Editing is stopped first, so any in-progress state ends even when the click is then
        // ignored.
        stopEditing(e, true);

        //if not only left button is clicked, do nothing.
        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }

        //get the message
        List list = findFigures(e, 1);
        if (list == null || list.isEmpty()) {
            return;
        }

        IJomtPresentation presUnderCursor = selectPresentation(list);

        //if current diagram isn't sequence diagram then do nothing.
        if (!(diagramContext.getDiagram() instanceof USequenceDiagram)) {
            return;
        }

        String resultMsg = checkReturnValidity(presUnderCursor);

        // Any result other than "VALID" is a message key for the "uml" dialog; the preview is
        // cleared so nothing stale stays on screen.
        if (!resultMsg.equals("VALID")) {
            MessageDialogs.showMessage("uml", resultMsg);
            clearHighlights();
            this.editStateManager.repaint();
            return;
        }

        editStateManager.clearFeedback();

        //set source and targetPresentation.
        if (!presUnderCursor.getServers().isEmpty()) {
            // When a call message is hovered, its target becomes the returning side and its source
            // the caller.
            if (presUnderCursor instanceof IMessagePresentation) {
                IMessagePresentation message =
                    (IMessagePresentation) presUnderCursor;
                presentations[0] =
                    message.getTargetPresentation();
                presentations[1] =
                    message.getSourcePresentation();
            } else {
                // When an activation is hovered, the activation itself returns, and the caller is
                // the source of the first presentation of its activator message.
                IActivationPresentation ap =
                (IActivationPresentation) presUnderCursor;
                IMessagePresentation message = (IMessagePresentation)
                    ap.getActivator().getPresentations().get(0);
                presentations[0] = presUnderCursor;
                presentations[1] = (IActivationPresentation)
                    message.getSourcePresentation();
            }
            // presentations must be filled before this call, because clearHighlights nulls them
            // right after it.
            postCreateReturnMessage(e);

            clearHighlights();
            this.editStateManager.repaint();
        }
        editStateManager.clearFeedback();
        e.consume();
    }

    /**
     * Removes every preview figure and resets presentations and hoveredPresentation, so the next
     * mouseMoved redraws even over the same activation.
     */
    protected void clearHighlights() {
        this.drawingLayer.removeFigure(messageLine);
        this.drawingLayer.removeFigure(activatorHighlight);
        this.drawingLayer.removeFigure(activationHighlight);
        this.drawingLayer.removeFigure(sourceRectHighlight);
        this.drawingLayer.removeFigure(targetRectHighlight);
        this.drawingLayer.removeFigure(sourceLifelineLine);
        this.drawingLayer.removeFigure(targetLifelineLine);

        presentations[0] = null;
        presentations[1] = null;
        hoveredPresentation = null;
    }

    /**
     * Returns "VALID" or a message key for the "uml" dialog. A call message is rejected if it is
     * itself a return, or if the owner of its target activation is neither an interaction use nor
     * a frame. An activation is rejected when it has no activator or an asynchronous one.
     */
    public String checkReturnValidity(IJomtPresentation presUnderCursor) {
        String resultMsg = "VALID";
        //if current message is a return message, do nothing,
        if (presUnderCursor instanceof IMessagePresentation) {
            IMessagePresentation ret =
                (IMessagePresentation) presUnderCursor;
            if (ret.isReturnMsgPresentation()) {
                resultMsg = "invalid_message.message";
            } else {
                IUPresentation serPres =
                    presUnderCursor.getServer(1).getServer(0);
                if (!(serPres instanceof IInteractionUsePresentation)
                    && !(serPres instanceof IFramePresentation)) {
                    resultMsg = "invalid_message.message";
                }
            }
        } else if (presUnderCursor instanceof IActivationPresentation){
            IActivationPresentation ap =
            (IActivationPresentation) presUnderCursor;
            UMessage message = ap.getActivator();

            //if the activation has no activator or its activator
            //is asynchronous, there is nothing to return.
            if (message == null || message.getAction().isAsynchronous()) {
                resultMsg = "return_message_has_no_activator.message";
            } else {
                // A return already leaving the activation gives return_message_exists. The caller
                // check below runs afterwards and overwrites that key when the caller's activation
                // has no servers.
                List<IMessagePresentation> outMessages =
                    ap.getAllOutMessages();
                for (IMessagePresentation outMp : outMessages) {
                    if (outMp.isReturnMsgPresentation()) {
                        resultMsg = "return_message_exists.message";
                        break;
                    }
                }
                IMessagePresentation inMp = (IMessagePresentation)
                    message.getPresentations().get(0);
                IActivationPresentation inServerAP = (IActivationPresentation)
                    inMp.getServers().get(0);
                if (inServerAP.getServers().isEmpty()) {
                    resultMsg = "found_message_has_no_return_message.message";
                }
            }
        } else { //presUnderCursor is not MessagePresentation or
            //ActivationPresentation.
            resultMsg = "invalid_message.message";
        }
        return resultMsg;
    }

    /**
     * Builds the return from presentations: index 0 becomes the command's source and index 1 its
     * target, and holding Shift marks the return as lost. Stereotype and constraint visibility
     * follow the uml.message settings, and the depth is one below the smallest in the diagram.
     */
    public void postCreateReturnMessage(MouseEvent e) {
        IMessagePresentation message = new MessagePresentation();

        //set stereotype and constraint visibility.
        message.setStereotypeVisibility(
        		AppContext.ConfigSettings
        			.getBoolean("uml.message.stereotype_visibility"));
        message.setConstraintVisibility(
        		AppContext.ConfigSettings
        			.getBoolean("uml.message.constraint_visibility"));

        message.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        //create command
        CreateReturnMessageCommand command =
        							new CreateReturnMessageCommand();
        // The enclosing fragment is computed from linePoints, that is, from the last hover
        // preview.
        command.setCombinedFragment(findEnclosingFragment());
        command.setMessagePresentation(message);
        command.setTargetPresentation(presentations[1]);
        command.setSourcePresentation(presentations[0]);
        command.setDiagram(diagramContext.getDiagram());
        command.setLost(e.isShiftDown());
        CommandEvent wrapperEvent = new CommandEvent(e.getSource(),
                                                     e.getID(),
                                                     "CreateReturnMessage",
                                                     command,
                                                     e.getModifiers());
        executeCommand(wrapperEvent);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Right-button presses pass through unconsumed; every other press is consumed here.
        if (MouseEventFilter.isRightButton(e)) {
            return;
        }
        e.consume();
    }

    /**
     * Scans the diagram's presentations in order and returns the first combined fragment that is
     * the innermost one holding both preview endpoints, or null when none does.
     */
    private ICombinedFragmentPresentation findEnclosingFragment() {
        for (Object o : diagramContext.getDiagram().getPresentations()) {
            if (!(o instanceof ICombinedFragmentPresentation)) {
                continue;
            }
            ICombinedFragmentPresentation candidate =
                (ICombinedFragmentPresentation) o;
            if (isInnermostEnclosingFragment(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * A fragment qualifies only if it holds both endpoints and none of its owned combined
     * fragments does. For example, with B nested in A and both points inside B, A fails and B is
     * chosen, provided nothing nested in B holds them.
     */
    private boolean isInnermostEnclosingFragment(
        ICombinedFragmentPresentation fragment) {
        List fragments = fragment.getAllOwnedFragments();
        for (int i = 0; i < fragments.size(); i++) {
            if (!(fragments.get(i) instanceof
                ICombinedFragmentPresentation)) {
                continue;
            }
            if (containsEndpoints((ICombinedFragmentPresentation)
                fragments.get(i))) {
                return false;
            }
        }
        return containsEndpoints(fragment);
    }

    private boolean containsEndpoints(ICombinedFragmentPresentation fragment) {
        // Both ends of the field linePoints must lie inside the fragment's rectangle; one end
        // inside is not enough.
        return fragment.getRect().contains(linePoints[0].getX(), linePoints[0].getY())
            && fragment.getRect().contains(linePoints[1].getX(), linePoints[1].getY());
    }

    /**
     * Replaces the owner and lifeline highlights for the given message. The owners are the servers
     * of the message's two activations: the first server's owner is the caller side and the
     * second's is the called side.
     */
    protected void updateHighlights(IMessagePresentation target) {
        if (sourceRectHighlight != null) {
            drawingLayer.removeFigure(sourceRectHighlight);
            sourceRectHighlight = null;
        }
        if (targetRectHighlight != null) {
            drawingLayer.removeFigure(targetRectHighlight);
            targetRectHighlight = null;
        }
        if (sourceLifelineLine != null) {
            drawingLayer.removeFigure(sourceLifelineLine);
            sourceLifelineLine = null;
        }
        if (targetLifelineLine != null) {
            drawingLayer.removeFigure(targetLifelineLine);
            targetLifelineLine = null;
        }

        IRectPresentation source =
            (IRectPresentation)target.getServer(0).getServer(0);
        IRectPresentation sink =
            (IRectPresentation)target.getServer(1).getServer(0);

        // Without both owners nothing new is drawn, although the old figures have already been
        // removed.
        if (source == null || sink == null) {
            return;
        }
        sourceRectHighlight = createRectHighlight(source);
        drawingLayer.addFigure(sourceRectHighlight);
        if (source instanceof IClassifierRolePresentation) {
            sourceLifelineLine = createLifelineHighlight(
                (IClassifierRolePresentation) source);
            drawingLayer.addFigure(sourceLifelineLine);
        }
        // A self message has a single owner, so it is highlighted only once.
        if (sink != source) {
            targetRectHighlight = createRectHighlight(sink);
            drawingLayer.addFigure(targetRectHighlight);
            if (sink instanceof IClassifierRolePresentation) {
                targetLifelineLine = createLifelineHighlight(
                    (IClassifierRolePresentation) sink);
                drawingLayer.addFigure(targetLifelineLine);
            }
        }
    }

    private RectFigure createRectHighlight(IRectPresentation rect) {
        // Covers the presentation's bounds as they are at this moment, drawn on layer 2.
        RectFigure newRectFigure = new RectFigure();
        newRectFigure.setFillStyle(3);
        newRectFigure.setBounds(rect.getLocation().x, rect.getLocation().y,
            rect
            .getWidth(), rect.getHeight());
        newRectFigure.setLayer(2);
        return newRectFigure;
    }

    private ArrowLine createLifelineHighlight(IClassifierRolePresentation rect) {
        // A vertical line at the lifeline's x, running from the lifeline's top to its maximum y.
        Pnt2d[] points = new Pnt2d[2];
        points[0] = new Pnt2d(rect.getLifelineLocX(), rect
            .getLifelineLocY());
        points[1] = new Pnt2d(rect.getLifelineLocX(), rect
            .getLifelineMaxY());
        ArrowLine lifelineHighlight = new ArrowLine();
        lifelineHighlight.setPoints(points);
        lifelineHighlight.setFillStyle(3);
        lifelineHighlight
            .setLineStyle(0);
        lifelineHighlight.setArrowStyle(3);
        lifelineHighlight.setLayer(2);
        return lifelineHighlight;
    }
}
