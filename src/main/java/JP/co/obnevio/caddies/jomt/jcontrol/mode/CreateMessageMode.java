/*
 * Draws sequence-diagram messages between lifelines, activations, frames and interaction uses,
 * using the endpoint, origin-point and feedback-map state inherited from CreateRelationMode.
 * buildPathPoints shapes the preview. It gives either a four-point self-call loop or a two-point
 * line kept at the origin's y and aligned to the target's x. While hovering, onHoverEnd adds or
 * removes operand highlights of combined fragments in feedbackMap, and createRelation later passes
 * the fragment found there to the command. canShowFeedback and getCommonClients reject unsupported
 * endpoint pairs and messages blocked by create messages. createRelation then issues
 * CreateMessageCommand. Lifeline preview lines and node highlights are kept in fields and removed
 * in the clear hooks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ArrowLine;
import unnamed.CommandEvent;
import unnamed.ElementView;
import unnamed.RectFigure;

/**
 * MessagePresentationをひく Controller クラス。
 */
public class CreateMessageMode extends CreateRelationMode {

    /**
     * ライフラインのプレビュー線。
     */
    private ArrowLine sourceLine2, targetLine2, previewLine2;
    /**
     * Each highlight field holds the figure currently drawn, if any, and is replaced by the return
     * value of JomtUtilities on every source or target change.
     */
    private RectFigure activationHighlight, nodeHighlight;

    /**
     * 親クラスの処理の後、中心点モードを無効にする。
     */
    @Override
    public void setDiagramView(DiagramView view) {
        super.setDiagramView(view);
        // Center-point mode is switched off whenever a view is set, so createRelation takes its
        // center-anchor branch only if the setting is turned on after this call.
        diagramContext.getEditor().getSettings().setSetCenterPntMode(false);
    }
    /**
     * Creates the message presentation and fires the create command.
     * @param e the mouse event.
     */
    @Override
    public void createRelation(MouseEvent e) {
        // Create the relation presentation.
        IMessagePresentation newRelation = new MessagePresentation();
        newRelation.setStereotypeVisibility(AppContext.ConfigSettings.getBoolean(
                			"uml.message.stereotype_visibility"));
        newRelation.setConstraintVisibility(AppContext.ConfigSettings.getBoolean(
    						 "uml.message.constraint_visibility"));

        // check whether the message can be created
        String validToCreate = getCommonClients(endpoints[0], endpoints[1]);
        // Any result other than "VALID" is a message key shown as an error, and the relation state
        // is reset so the next click starts a new message.
        if (!validToCreate.equals("VALID")) {
        	MessageDialogs.showError("uml", validToCreate);
            resetState();
            return;
        }

        IJomtPresentation source = endpoints[0];
        IJomtPresentation target = endpoints[1];
        // Intermediate points are set first; in the non-center branch below, only classifier-role
        // ends are overridden.
        setIntermediatePoints(newRelation);

        // In center-point mode both ends anchor at the middle; otherwise only classifier-role ends
        // get fixed anchors, and other ends keep what setIntermediatePoints set.
        if (diagramContext.getEditor().getSettings().isSetCenterPntMode()) {
            newRelation.setSourceEnd(0.5, 0.5);
            newRelation.setTargetEnd(0.5, 0.5);
        }
        else {
            if (source instanceof IClassifierRolePresentation) {
                newRelation.setSourceEnd(1, 0);
            }
            if (target instanceof IClassifierRolePresentation) {
                newRelation.setTargetEnd(0, 0);
            }

        }

        // Editing is stopped before the command runs.
        editStateManager.stopEditing();
        // The new message gets a depth one less than the diagram's current minimum, so a minimum
        // of 5 gives 4.
        int dep = PresentationUtil.getMinDepth(diagramContext.getDiagram());
        newRelation.setDepth(dep - 1);

        //create CommandEvent and create relation command.
        CreateMessageCommand commandProcessor = new CreateMessageCommand();
        commandProcessor.setMessagePresentation(newRelation);
        // The combined fragment is taken from the hover highlights, so it is whichever fragment
        // onHoverEnd highlighted last for this path, or null if none was highlighted.
        commandProcessor.setCombinedFragment(findCombinedFragment());
        commandProcessor.setTargetPresentation(target);
        commandProcessor.setSourcePresentation(source);
        commandProcessor.setDiagram(diagramContext.getDiagram());
        commandProcessor.setPoints(getPoints());
        // Holding Shift while finishing marks the new message as lost.
        commandProcessor.setLost(e.isShiftDown());
        executeCommand(new CommandEvent(e.getSource(), e.getID(), "CreateMessageCommand", commandProcessor, e.getModifiers()));
    }

    /**
     * Returns the first fragment key found in feedbackMap; if several were present, which one is
     * returned would depend on the map's iteration order.
     */
    protected ICombinedFragmentPresentation findCombinedFragment() {
        for (Object key : feedbackMap.keySet()) {
            if (key instanceof ICombinedFragmentPresentation) {
                return (ICombinedFragmentPresentation) key;
            }
        }
        return null;
    }

    /**
     * メッセージを作成できるかどうかのチェックルーチン。
     *
     * @param source endpoint 1.
     * @param target endpoint 2.
     *
     * @return エラーコードを返す。"VALID"の場合は正常。
     */
    protected String getCommonClients(IUPresentation source, IUPresentation target) {
        // The rules are checked in order and the first match decides the result: both ends null,
        // an unsupported target type, an activation target with no servers, an activation source,
        // and finally a frame or interaction use sending to itself.
        String ret = "VALID";
        if (target == null && source == null) {
            ret = "invalid_message.message";
        } else if (target != null
                           && !(target instanceof IClassifierRolePresentation)
                           && !(target instanceof IFramePresentation)
                           && !(target instanceof IInteractionUsePresentation)
                           && !(target instanceof IActivationPresentation)) {
            ret = "invalid_message.message";
        } else if (target instanceof IActivationPresentation
                           && ((IActivationPresentation) target).getServers().isEmpty()) {
            ret = "invalid_message.message";
        } else if (source instanceof IActivationPresentation) {
        	if (target instanceof IActivationPresentation) {
                IActivationPresentation actP1 = (IActivationPresentation) source;
                IActivationPresentation actP2 = (IActivationPresentation) target;
                // Each activation's father is assumed to be a classifier-role presentation, so two
                // different activations with the same father mean sender and receiver lie on one
                // lifeline.
                IClassifierRolePresentation cr1 =
                		(IClassifierRolePresentation) actP1.getFather();
                IClassifierRolePresentation cr2 =
                		(IClassifierRolePresentation) actP2.getFather();
                if (source != target && cr1 == cr2) {    // invalid target
                    ret = "invalid_message_sender_receiver.message";
                }
            }

            // The identity comparison holds here because ret can only still be the literal it was
            // initialised with.
            if (ret == "VALID"
               && cancelCreation() && scheduleRefresh()) {

                ret = "message_cannot_above_create_message.message";
            }

        } else if (source != null && source.equals(target)
                               && ((source instanceof IInteractionUsePresentation)
                               || (source instanceof IFramePresentation))) {
            ret = "invalid_message.message";
        }


        return ret;

    }

    /**
     * ヒット判定の種類を返す。
     */
    @Override
    public int getHitKind() {
        // This hit kind is the one used by findFigures when buildPathPoints looks for a target
        // under the cursor.
        return 4;
    }

    /**
     * この派生クラスでは無効化しておく。
     */
    @Override
    protected boolean allowsBendPoints() {
        // With bend points disabled, the message path comes entirely from buildPathPoints.
        return false;
    }

    /**
     * start and endpoint positions are computed from the mouse event.
     * @param e the mouse event.
     * @return new points per new clicking position.
     */
    @Override
    protected Pnt2d[] buildPathPoints(MouseEvent e) {
        Pnt2d newPoints[];
        //create an end point.
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());
        Pnt2d currentMousePosition = new Pnt2d(x, y);
        // The cursor position is kept in mousePoint for the fragment containment check in
        // isInsideFragment.
        mousePoint = new Pnt2d(currentMousePosition);

        Pnt2d startPoint = originPoint;
        Pnt2d endPoint = currentMousePosition;
        if (endpoints[0] != null) {

        	// A frame or interaction-use source keeps the raw origin point; any other source is
        	// moved to its lifeline or activation edge at the origin's y.
        	if (!(endpoints[0] instanceof IInteractionUsePresentation)
            && !(endpoints[0] instanceof IFramePresentation)) {
        		startPoint = computePointFor(endpoints[0], e);
        	}

        }

        List<ElementView> figures = findFigures(e, getHitKind());
        IJomtPresentation target = selectPresentation(figures);

        // one exception: the self-call can occur anywhere in the
        // lifeline.

        if (endpoints[0] != null) {
        	// A self-call is drawn when the source's model is a classifier role and either the hit
        	// target or findTargetPresentation resolves to that same model.
        	if (getElementModel(endpoints[0]) instanceof UClassifierRole) {
        		if (((target != null
                			&& getElementModel(target) instanceof UClassifierRole)
                			&& getElementModel(endpoints[0]) == getElementModel(target))
                			|| (findTargetPresentation(e) != null)
                			&& (getElementModel(endpoints[0]) == findTargetPresentation(e).getModel())) {
        			double selfCallWidth = MessagePresentation.getSelfMessageDefaultWidth();
        			double selfCallHeight = MessagePresentation.getSelfMessageDefaultHeight();
        			// With start (100,200), an origin y of 200, width w and height h, the loop is
        			// (100,200), (100+w,200), (100+w,200+h), (100,200+h): out to the right, down,
        			// and back to the lifeline.
        			newPoints = new Pnt2d[] {startPoint,
        									 new Pnt2d(startPoint.x + selfCallWidth, originPoint.y),
        									 new Pnt2d(startPoint.x + selfCallWidth, originPoint.y + selfCallHeight),
        									 new Pnt2d(startPoint.x, originPoint.y + selfCallHeight)
        			};

        			return newPoints;
        		}
        	}
        }

        // An activation with an activator flattens the line to the origin's y; an activation
        // without one keeps the cursor's y.
        if (target instanceof IActivationPresentation) {
            IActivationPresentation activator =  (IActivationPresentation) target;
            if (activator.getActivator() != null) {
                endPoint.y = originPoint.y;
            }

        } else if (target instanceof IInteractionUsePresentation) {
            // the end point keeps the mouse position
        } else {     // not an activation
            // Any other target keeps the message horizontal at the origin's y when an origin
            // exists.
            if (originPoint != null) {
            	endPoint.y = originPoint.y;
            }
        }

        // A null second endpoint reaches the last branch of computePointFor, so the end x then
        // follows the cursor.
        endPoint.x = (computePointFor(endpoints[1], e)).x; //ターゲットの位置にx座標を合わせる
        newPoints = new Pnt2d[] {startPoint, endPoint};
        return newPoints;
    }

    /**
     * Maps a presentation to the model that identifies its lifeline. An activation maps to its
     * father's model, and a role or interaction use maps to its own. A frame maps to the first
     * interaction of the diagram's collaboration, and anything else maps to null. Comparing these
     * results lets an activation and its lifeline count as the same element.
     */
    protected UModelElement getElementModel(IUPresentation presentation) {
    	UModelElement placeHolder = null;
        if (presentation instanceof IActivationPresentation 
        		&& ((IActivationPresentation) presentation).getFather() != null) {
                if ((((IActivationPresentation) presentation).getFather()) != null) {
                    placeHolder =
                        ((IActivationPresentation) presentation).getFather().getModel();
                }
        } else if ((presentation instanceof IClassifierRolePresentation)
            || (presentation instanceof IInteractionUsePresentation)) {
            placeHolder = presentation.getModel();
        } else if (presentation instanceof IFramePresentation) {
        	placeHolder = (UModelElement) ((UInteractionDiagram) diagramContext.getDiagram())
                        .getCollaboration().getInteractions().get(0);
        }
        return placeHolder;
    }

    /**
     * フィードバックの設定を再定義。
     *
     * @param start 開始点
     * @param end 終了点
     */
    @Override
    protected void configurePathFeedback(boolean start, boolean end) {
        // Both parameters are ignored here; the preview is always set up the same way, with an
        // arrow head configured only on end 1.
        previewPath.setLayer(4);
        previewPath.setSelectionFlags(0);
        previewPath.setArrowHead(1, 1);
    }

    /**
     * A null view is accepted, so a message may start on empty space; activations are accepted
     * only if they report being normal.
     */
    @Override
    public boolean canStartFrom(IJomtPresentation targetView) {

	        if ((targetView instanceof IClassifierRolePresentation)
	            || (targetView instanceof IFramePresentation)
	            || (targetView instanceof IInteractionUsePresentation)) {
	            return true;
        } else if (targetView instanceof IActivationPresentation
        						   && (((IActivationPresentation) targetView).isNormalActivationPresentation())) {
            return true;
        } else if (targetView == null) {
            return true;
        }

        return false;
    }

    /**
     * An activation resolves to its father presentation; any other presentation is returned
     * unchanged.
     */
    @Override
    protected IUPresentation resolvePresentation(IUPresentation target) {
        if (target instanceof IActivationPresentation) {
            return ((IActivationPresentation) target).getFather();
        }
        return target; // just return whatever was passed in
    }

    /**
     * 結合フラグメントのハイライトを更新する。
     */
    @Override
    protected void onHoverEnd() {
        // Each combined fragment in the diagram either gains an operand highlight or loses any it
        // had, depending on whether the current path lies inside it.
        for (Object next : diagramContext.getDiagram().getPresentations()) {
            if (next instanceof ICombinedFragmentPresentation) {
                ICombinedFragmentPresentation fragment = (ICombinedFragmentPresentation) next;
                if (canHighlightFragment(fragment)) {
                    isPathInside((IRectPresentation) fragment);
                } else {
                	isCompartmentlessClassifier((IRectPresentation) fragment);
                }
            }
        }
    }

    /**
     * An inner combined fragment that already contains the path takes precedence, so only the
     * innermost containing fragment is highlighted.
     */
    private boolean canHighlightFragment(ICombinedFragmentPresentation fragment) {

        // first see if there are any inner frames: they have preference
        List<IRectPresentation> owned = fragment.getAllOwnedFragments();
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i) instanceof ICombinedFragmentPresentation
                && isInsideFragment((ICombinedFragmentPresentation) owned.get(i))) {
                return false;
            }
        }

    	return isInsideFragment(fragment)
                            && createOperandRect(fragment) != null;
    }

    private boolean isInsideFragment(ICombinedFragmentPresentation fragment) {
    	// Both checks use the origin's y, because the message is drawn horizontally at that
    	// height.
    	return fragment.getRect().contains(originPoint.x, originPoint.y)
                && fragment.getRect().contains(mousePoint.x, originPoint.y);
    }

    /**
     * Existing entries return early, so repeated hover updates do not stack highlights; the
     * operand rectangle is stored under the fragment key so it can be removed later.
     */
    private void isPathInside(IRectPresentation fgmtPrs) {
        if (feedbackMap.containsKey(fgmtPrs)) {
            return;
        }

        // we need to know which operand is targeted
        RectFigure rectFig = createOperandRect((ICombinedFragmentPresentation) fgmtPrs);
        feedbackMap.put(fgmtPrs, rectFig);
        rectFig.setLayer(11);
        rectFig.setSelectionFlags(0);
    	rectFig.setLineStyle(2);
    	drawingLayer.addFigure(rectFig);

        // Show now the drawing.
    	editStateManager.repaint();
    	editStateManager.repaint();
    }

    /**
     * This only removes a highlight previously added for this fragment and repaints; fragments
     * without an entry are left alone.
     */
    private void isCompartmentlessClassifier(IRectPresentation fgmtPrs) {
    	if (!feedbackMap.containsKey(fgmtPrs)) {
            return;
        }

    	RectFigure fig = (RectFigure) feedbackMap.remove(fgmtPrs);
    	drawingLayer.removeFigure(fig);

    	Object hoverTarget = null;

        // Show now the drawing.
    	editStateManager.repaint();
    	editStateManager.repaint();
    }

    /**
     * Finds the operand band that contains the origin's y. Example: a frame at y 100 with height
     * 300 and offsets 80, 200, then 0. An origin y of 250 lies in 180 to 300, giving a band of
     * height 120. A y of 350 reaches the 0 extent, which marks the last operand, and gets the band
     * from 300 to the bottom. A y of 150 is above every separator and falls through to the top
     * band of height 80.
     */
    private RectFigure createOperandRect(ICombinedFragmentPresentation fgmtPres) {
        int rectCount = fgmtPres.getOperandOffsets().size();
        Pnt2d frameLoc = fgmtPres.getLocation();
        double frameWidth = fgmtPres.getWidth();
        double frameHeight = fgmtPres.getHeight();
        for (int i = 0; i < rectCount; i++) {
            double rectOrigin = fgmtPres.getOperandOffset(i + 1);
        	double rectExtent = fgmtPres.getOperandOffset(i + 2);
        	if (originPoint.y > frameLoc.y + rectOrigin) {

        		if (rectExtent == 0) { // last operand
        			return new RectFigure(frameLoc.x,
                                           frameLoc.y + rectOrigin,
                                           frameWidth,
                                           frameHeight - rectOrigin);
                } else if (originPoint.y < frameLoc.y + rectExtent) { // inside this operand
        			return new RectFigure(frameLoc.x,
                                           frameLoc.y + rectOrigin,
                                           frameWidth,
                                           rectExtent - rectOrigin);
                }
            }
    	}
    	if (rectCount > 0) {
    		double firstSeparatorOffset = fgmtPres.getOperandOffset(1);
    		return new RectFigure(frameLoc.x,
                                   frameLoc.y,
                                   frameWidth,
                                   firstSeparatorOffset);
        }

    	// With no operand offsets, the whole frame is highlighted.
    	return new RectFigure(frameLoc.x,
                               frameLoc.y,
                               frameWidth,
                               frameHeight);
    }

    /**
     * フィードバックを表示できるかどうかを返す。
     */
    @Override
    protected boolean canShowFeedback() {

    	// Feedback is hidden in the same case where getCommonClients reports a message above a
    	// create message.
    	if (cancelCreation() && scheduleRefresh()) {
        	return false;
        }

        // A second endpoint of any unsupported type also hides the feedback.
        if (endpoints[1] != null
            && !(endpoints[1] instanceof IClassifierRolePresentation)
            && !(endpoints[1] instanceof IActivationPresentation)
            && !(endpoints[1] instanceof IFramePresentation)
            && !(endpoints[1] instanceof IInteractionUsePresentation)) {
            return false;
        }

        return true;
    }

    /**
     * Returns true for any source that is not an activation. For an activation source, it returns
     * true only when the activation's activator is a create action and the activation sends no
     * create action itself.
     */
    private boolean cancelCreation() {
    	if (endpoints[0] instanceof IActivationPresentation) {
            IActivationPresentation actPres = (IActivationPresentation) endpoints[0];
            UMessage inMsg = actPres.getActivator();
            if (inMsg == null) {
                return false;
            }
            if (!isCreateAction(inMsg)) { // not a create message
                return false;
            }
            return hasNoCreateOutMessage(actPres);
        }
        return true;
    }

    private boolean hasNoCreateOutMessage(IActivationPresentation actPres) {
        Iterator<IMessagePresentation> it = actPres.getAllOutMessages().iterator();
        while (it.hasNext()) {
            IMessagePresentation msPrs = it.next();
            UMessage msg = (UMessage) msPrs.getModel();
            if (isCreateAction(msg)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only action type 0 counts here; every check for create messages in this class goes through
     * this method.
     */
    private boolean isCreateAction(UMessage message) {
        if (message.getAction().getActionType() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Only an activation source whose first server is a classifier role is checked; every other
     * source returns false.
     */
    private boolean scheduleRefresh() {
        if (endpoints[0] instanceof IActivationPresentation) {
            IUPresentation target = ((IActivationPresentation) endpoints[0]).getServer(0);

            if (target instanceof IClassifierRolePresentation) {
                return hasBlockingMessage((IClassifierRolePresentation) target);
            }
        }
        return false;
    }

    /**
     * The lifeline is blocked if any create message it sends has a receiver that fails
     * isReceiverAllowed.
     */
    private boolean hasBlockingMessage(IClassifierRolePresentation presentation) {
        Iterator<UMessage> it = getCreateMessages(presentation).iterator();
        while (it.hasNext()) {
            UMessage msg = it.next();
            if (!isReceiverAllowed(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers the messages returned by getSenderInvs whose action passes isCreateAction.
     */
    private List getCreateMessages(IClassifierRolePresentation presentation) {
        UClassifierRole model = (UClassifierRole) presentation.getModel();
        Iterator it = model.getSenderInvs().iterator();
        List methods = new ArrayList();
        while (it.hasNext()) {
            UMessage nextMethod = (UMessage) it.next();
            if (isCreateAction(nextMethod)) {
                methods.add(nextMethod);
            }
        }
        return methods;
    }

    /**
     * A message is disallowed when the current target is the receiver's first presentation, or one
     * of that presentation's activation clients. With no target yet, every message is allowed.
     */
    private boolean isReceiverAllowed(UMessage msg) {
        if (endpoints[1] == null) {
            return true;
        }
        // Only the receiver's first presentation is checked, and the receiver must have at least
        // one.
        IUPresentation source = (IUPresentation) msg.getReceiver().getPresentations().get(0);
        if (endpoints[1].equals(source)) {
            return false;
        }
        List clients = source.getClients();
        for (int i = 0; i < clients.size(); i++) {
            Object messagePresentation = clients.get(i);
            if (messagePresentation instanceof IActivationPresentation
                && (endpoints[1].equals(messagePresentation))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 始点として有効なプレゼンテーションかどうかを返す。
     */
    @Override
    protected boolean isContinuousCreation() {
    	// Only these four presentation kinds let creation continue from the current source.
    	if ((endpoints[0] instanceof IActivationPresentation)
            || (endpoints[0] instanceof IClassifierRolePresentation)
            || (endpoints[0] instanceof IFramePresentation)
            || (endpoints[0] instanceof IInteractionUsePresentation)) {
            return true;
        }
    	return false;
    }

    /**
     * マウス位置の最前面のクラスロールを返す。
     * @param e マウスイベント
     */
    @Override
    protected List findSecondaryTargets(MouseEvent e) {
        // The list has at most one entry: the frontmost classifier role under the cursor in model
        // coordinates.
        List allTargets = new ArrayList();
        List drawing = diagramContext.getDiagram().getPresentations();
        double x2d = coordinateConverter.toModelX(e.getX());
        double y2d = coordinateConverter.toModelY(e.getY());

        IClassifierRolePresentation classifierRole = PresentationUtil.getFronterEnteredClassifierRole(drawing, new Pnt2d(x2d, y2d));
        if (classifierRole != null) {
            allTargets.add(classifierRole);
        }
        return allTargets;
    }

    /**
     * Every result uses the origin's y. A role gives its center x, so a role at x 50 with width 80
     * gives 90; an activation gives its right edge; anything else, including null, gives the
     * cursor x.
     */
    protected Pnt2d computePointFor(IJomtPresentation target, MouseEvent e) {

        if (target instanceof IClassifierRolePresentation) {
            Pnt2d location = target.getLocation();
            double width = ((IClassifierRolePresentation) target).getWidth();
            return new Pnt2d(location.x + 0.5 * width, originPoint.y);
        }
        if (target instanceof IActivationPresentation) {
            Pnt2d location = target.getLocation();
            double width = ((IActivationPresentation) target).getWidth();
            return new Pnt2d(location.x + width, originPoint.y);
        }
        return new Pnt2d(coordinateConverter.toModelX(e.getX()), originPoint.y);
    }

    /**
     * ライフラインのプレビュー線を表示する。
     */
    @Override
    protected void onFeedbackShown(IUPresentation endpoint, int whichend) {
        // Draw a vertical dragged line for lifelines preview.
    	if (endpoint instanceof IClassifierRolePresentation) {
            // The preview line runs vertically from the lifeline's start to its maximum y.
            IClassifierRolePresentation classRole = (IClassifierRolePresentation) endpoint;
    		Pnt2d[] ll_locations = new Pnt2d[2];
        	ll_locations[0] = new Pnt2d( classRole.getLifelineLocX(), classRole.getLifelineLocY());
		ll_locations[1] = new Pnt2d( classRole.getLifelineLocX(), classRole.getLifelineMaxY());

        	// End 0 reuses the source line slot and any other end reuses the target slot, so each
        	// end has at most one preview line at a time.
        	if (whichend == 0) {
        		previewLine2 = sourceLine2;
        	} else {
        		previewLine2 = targetLine2;
        	}
        	// The old line for this end is removed before a new one is drawn, so repeated hovers
        	// do not leave extra lines.
        	if (previewLine2 != null) {
                drawingLayer.removeFigure(previewLine2);
                previewLine2 = null;
        	}

		previewLine2 = new ArrowLine();
        	previewLine2.setPoints(ll_locations);
        	previewLine2.setLayer(3);
        	previewLine2.setSelectionFlags(0);
        	previewLine2.setSelectionFlags(3);
        	previewLine2.setLineStyle(2);
        	drawingLayer.addFigure(previewLine2);

        	// The new line is stored back into its slot so the matching clear hook can remove it
        	// later.
        	if (whichend == 0) {
                	sourceLine2 = previewLine2;
        	} else {
                	targetLine2 = previewLine2;
        	}
    	}
    }

    /**
     * 拡張点
     *
     */
    @Override
    protected void clearFeedback() {
        // Only the target lifeline preview is cleared here; the source one stays until
        // clearHoverFeedback runs.
        if (targetLine2 != null) {
        	drawingLayer.removeFigure(targetLine2);
        	previewLine2 = null;
    	}
        targetLine2 = null;

        // Now go on with super call;
        super.clearFeedback();
    }

    /**
     * 拡張点
     */
    @Override
    protected void clearHoverFeedback () {
        // Only the source lifeline preview is cleared here, before the inherited hover cleanup.
        if (sourceLine2 != null) {
            drawingLayer.removeFigure(sourceLine2);
            previewLine2 = null;
        }
        sourceLine2 = null;

        // Now go on with super call;
        super.clearHoverFeedback();
    }

    /**
     * Adds nothing; the state reset is done entirely by the parent class.
     */
    @Override
    protected void resetState() {
        super.resetState();
    }

    /**
     * Only an activation target that has no activator and is not on the source's element is
     * highlighted; every other case removes the target highlight.
     */
    @Override
    protected void onTargetSelected(IUPresentation target) {
        if (!isSameElement(target)) {
        	if (target instanceof IActivationPresentation) {
            	IActivationPresentation actPrs = (IActivationPresentation) target;
            	if (actPrs.getActivator() == null) {
                    nodeHighlight = JomtUtilities.hightLightNode(actPrs, nodeHighlight, drawingLayer);
                } else {
                    nodeHighlight = JomtUtilities.removeNode(nodeHighlight, drawingLayer);
                }
        	} else {
                nodeHighlight = JomtUtilities.removeNode(nodeHighlight, drawingLayer);
            }
        } else {
            nodeHighlight = JomtUtilities.removeNode(nodeHighlight, drawingLayer);
        }
    }

    /**
     * Compares resolved models, so an activation and its own lifeline count as the same element;
     * with no source yet, the result is false.
     */
    private boolean isSameElement(IUPresentation target) {
        return endpoints[0] != null && getElementModel(endpoints[0]) == getElementModel(target);
    }

    /**
     * An activation source is highlighted; choosing any other source removes the source highlight.
     */
    @Override
    protected void onSourceSelected(IUPresentation source) {
        if (source instanceof IActivationPresentation) {
            activationHighlight = JomtUtilities.hightLightNode((IActivationPresentation) source,
                                                                   activationHighlight, drawingLayer);
        } else {
            activationHighlight = JomtUtilities.removeNode(activationHighlight, drawingLayer);
        }
    }
}
