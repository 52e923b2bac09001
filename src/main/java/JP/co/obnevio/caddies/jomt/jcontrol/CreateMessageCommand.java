/*
 * Builds a new message in a sequence diagram from a drawn line and registers its model and
 * presentation in the current project's entity store. The caller sets the message presentation,
 * the diagram, the source and target presentations and a points list before calling execute. In
 * that list, index 0 is the out point and index 1 the in point. execute creates the call action
 * and the UMessage, then picks or creates a source activation and a target activation, depending
 * on whether each end lies on a lifeline, an activation, a frame or interaction use (through a
 * gate), or nothing. It then fixes ordering, lifelines, display options, combined-fragment
 * membership and an optional return message. The helpers share the message presentation, the
 * source and target presentations, the diagram, the points list and the combined fragment. Each
 * helper reads and updates source and target ends on the message presentation, so their order in
 * execute matters.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Command whose fields are filled through the setters and then consumed by one call to execute.
 * The helpers write their results back into messagePresentation rather than returning them.
 */
public class CreateMessageCommand extends AbstractCommand {

    /**
     * Presentation being created; execute does nothing while it is null. The helpers set its
     * source and target activations, its ends and, for self messages, its points.
     */
    protected IMessagePresentation messagePresentation = null;
    /**
     * May be a classifier role, an activation, a frame, an interaction use, or null for a message
     * with no sender. execute stops early only when both this and the target are null.
     */
    protected IUPresentation sourcePresentation;
    /**
     * Same kinds as the source; null makes resolveTargetActivation create a free-standing end
     * activation at the in point.
     */
    protected IUPresentation targetPresentation;
    protected UDiagram diagram;
    /**
     * Needs at least two Pnt2d values: index 0 is where the message leaves, index 1 where it
     * arrives. adjustStartPointForLifeline may change element 0 in place.
     */
    protected List points;
    /**
     * Only forwarded to AppContext.Notifier.refresh after a successful commit.
     */
    protected boolean lost = false;

    /**
     * When set, the new message is added to the operand of this fragment that contains its start
     * point (see findOperandIndex).
     */
    protected ICombinedFragmentPresentation combinedFragment = null;

    public void setMessagePresentation(IMessagePresentation messagePresentation) {
        this.messagePresentation = messagePresentation;
    }

    public void setSourcePresentation(IUPresentation sourcePresentation) {
        this.sourcePresentation = sourcePresentation;
    }

    public void setTargetPresentation(IUPresentation targetPresentation) {
        this.targetPresentation = targetPresentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPoints(List points) {
        this.points = points;
    }

    public void setLost(boolean lost) {
        this.lost = lost;
    }

    @Override
    public void execute() {
        try {
            // The project's document store; every entity created below is added to it.
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

            // Both ends null is rejected, but a single null end is allowed and becomes a found or
            // lost style end activation.
            if (messagePresentation == null ||
                doc == null ||
                (!(diagram instanceof USequenceDiagram)) ||
                sourcePresentation == null && targetPresentation == null) {
                return;
            } //endif

            // Must run before isBlockedByTermination, because the termination check reads the
            // start y that this step may push down to the lifeline top.
            adjustStartPointForLifeline();

            // Checked before any transaction is opened, so a blocked message leaves the model
            // untouched.
            if (isBlockedByTermination()) {
                MessageDialogs.showErrorMessage("uml",
                                   "message_cannot_below_termination.message");
                return;
            } //endif

            USequenceDiagram udiagram = (USequenceDiagram) diagram;

            try {
                // useTransaction comes from AbstractCommand; createReturnMessage sets it false on
                // the nested command so that command shares this transaction.
                if (useTransaction) {
                    doc.beginTransaction();
                } //endif

                //  新しいメッセージを生成する。
                SimpleDiagram simpleDiagram = new SimpleDiagram(doc, diagram);
                // The call action is created first and named; the message copies that name just
                // below.
                SimpleAction sa = new SimpleAction(doc);
                UAction action = sa.createCallAction(null, null);
                // messageNum is post-incremented, so when the counter is 3 this message gets the
                // label text followed by 3 and the next message gets 4.
                sa.setName(ResourceManager.getInstance().getString(
                        "uml.message.label") +
                         AppContext.ProjectHolder.getCurrentProject().messageNum++);

                // Always uses the first interaction of the diagram's collaboration; an empty list
                // throws here and the outer catch reports it.
                UInteraction interaction = (UInteraction)
                                           udiagram.getCollaboration().
                                           getInteractions().get(0);
                UMessage msg = new SimpleMessage(doc).
                               createMessage(interaction, action);
                // Added to the store now so that later SimpleMessage wrappers can attach sender,
                // receiver and activator to it.
                EntityStore.getCurrentStore().addEntity(msg);
                msg.setName(action.getName());

                // For new Interaction Use Presentation
                adjustInteractionUseHeight();


                //  メッセージプレゼンテーションを入れ、メッセージを関連づける
                doc.addEntity(messagePresentation);
                // Binds the presentation to msg; later steps read the message back through
                // messagePresentation.getModel().
                simpleDiagram.addPresentation(messagePresentation, msg);

                // アクティベーションを生成する。
                IActivationPresentation newTargetAp = null;
                IActivationPresentation newSourceAp = null;

                // ソースのアクティベーションを生成。
                newSourceAp = createSourceActivation(msg, sourcePresentation,
                        doc);

                // ターゲットのアクティベーションを生成(つなぎかえ)。
                if (isSameLifeline(newSourceAp, targetPresentation)) {
                    // Source and target share a lifeline, so the message is a self message: the
                    // target becomes an activation nested to the right of the source activation.
                    newTargetAp = createNestedActivation(msg, newSourceAp, doc);
                } else {
                    // Different lifelines, or a gate or empty end, are resolved against the target
                    // presentation. This path reads the source activation back from
                    // messagePresentation.
                    newTargetAp = resolveTargetActivation(msg, targetPresentation,
                            doc);
                }

                // もともとのソースアクティベーションを再調節
                if (newSourceAp != null) {
                    // Resizes the source activation so it covers the new out message.
                    newSourceAp.resize();
                } //endif

                // 新しいターゲットアクティベーションも再調節
                if (newTargetAp != null &&
                    newTargetAp.getFather() instanceof IClassifierRolePresentation) {
                    // Only for targets hanging on a lifeline: keeps the new activation below a
                    // create activation and above a destroy activation, then realigns messages on
                    // every lifeline before redrawing this one.
                    adjustActivationsForDiagram(diagram, newTargetAp);
                    IClassifierRolePresentation cRole = (IClassifierRolePresentation)
                            newTargetAp.
                            getFather();
                    cRole.updateLifeline();
                } //endif

                //アクティベーションの先後関係をセット
                if (newSourceAp != null) {
                    // Ordering is taken from the source activation's other out messages above and
                    // below this message's start y.
                    linkPredecessorAndSuccessor(msg, newSourceAp, doc);
                } //endif

                // Refreshes every lifeline after activations were added or moved.
                LifelineUtil.updateLifelines((USequenceDiagram) diagram);

                // Apply the diagram's message visibility settings to the presentation
                messagePresentation.setParameterVisibility(
                        udiagram.isMessageParamVisible());
                // Each visibility flag is copied from the diagram setting of the same name, so the
                // new message looks like the existing ones.
                messagePresentation.setParameterTypeVisibility(
                        udiagram.isMessageParamTypeVisible());
                messagePresentation.
                        setParameterDirectionKindVisibility(
                        udiagram.isMessageParamDirectionKindVisible());
                messagePresentation.setReturnValueVisibility(
                        udiagram.isMessageReturnValueVisible());
                messagePresentation.
                        setReturnValueVariableVisibility(
                        udiagram.isMessageReturnValueVariableVisible());

                // Runs after the message presentation and model are linked, because it reads the
                // message through getModel.
                addMessageToOperand();

                // No return message for lost or found messages
                if(!messagePresentation.isLostMsgPresentation() && !messagePresentation.isFoundMsgPresentation()){
                	// The return message is built inside this same transaction, so an abort here
                	// also discards it.
                	createReturnMessage();	
				}
                

                // Works on the finished model message after all its ends are set.
                JomtUtilities.compareStereotypeAndsetTagValue(msg);

                if (useTransaction) {
                    // Committed before notifying, so the view refresh sees the new entities.
                    doc.endTransaction();
                } //endif

                if(AppContext.Notifier != null){
                    AppContext.Notifier.refresh(lost);
                } //endif

            }
            catch (BadTransactionException bte) {
                // Model errors are reported and the transaction is rolled back; they are not
                // rethrown.
                MessageDialogs.handleException(bte);
                if (useTransaction) {
                    doc.abortTransaction();
                } //endif
            } catch (IllegalModelTypeException ite) {
                MessageDialogs.handleException(ite);
                if (useTransaction) {
                    doc.abortTransaction();
                } //endif
            } catch (Exception e) {
                // Any other exception aborts the open transaction first, then goes to the outer
                // catch, which reports it once.
                if (useTransaction) {
                    doc.abortTransaction();
                } //endif
                throw e;
            }
        } catch (Exception exc) {
            MessageDialogs.handleException(exc);
        }
    }

    /**
     *  インタラクションの使用がターゲットのアクティベーションより下から始まる場合、
     *  上端をアクティベーションの位置まで広げる。
     */
    private void adjustInteractionUseHeight() {
        // Applies only when the message leaves an interaction use toward an activation.
        if (!(sourcePresentation instanceof IInteractionUsePresentation) ||
            !(targetPresentation instanceof IActivationPresentation)) {
            return;
        }
        IActivationPresentation activation
                = (IActivationPresentation) targetPresentation;
        IInteractionUsePresentation interactionUse = (IInteractionUsePresentation)
                sourcePresentation;
        // An interaction use that already starts at or above the activation's top is left alone.
        if (interactionUse.getLocation().y < activation.getLocation().y) {
            return;
        }
        // Moves the top up to the activation's top and keeps the bottom fixed. For example, a use
        // at y 200 with height 100 and an activation at y 150 gives height 200 + 100 - 150 = 150
        // at y 150, with the bottom still at 300.
        interactionUse.setHeight(interactionUse.
                                 getLocation().y
                                 + interactionUse.
                                 getHeight() -
                                 activation.getLocation().y);
        interactionUse.setLocation(new Pnt2d(interactionUse.getLocation().x,
                activation.getLocation().y));
    }



    /**
     * getTargetOperand returns null when no fragment is set or the message lies outside it;
     * otherwise the model message joins the operand and the presentation becomes a sub-element of
     * the fragment.
     */
    protected void addMessageToOperand(){
        if(getTargetOperand() != null){
            SimpleInteractionOperand operand = (SimpleInteractionOperand)SimpleUmlUtil.getSimpleUml(getTargetOperand());
            operand.addMessage((UMessage)messagePresentation.getModel());
            combinedFragment.addSubElement(messagePresentation);
        } //endif
    }

    /**
     *  ソースのアクティベーションを生成。
     */
    protected IActivationPresentation createSourceActivation(
            UMessage msg, IUPresentation sp, EntityStore doc)
            throws IllegalModelTypeException {

        // ソースのアクティべーションを生成。
        IActivationPresentation sourceAp = null;
        // Throws if fewer than two points were supplied; execute's outer catch reports it.
        Pnt2d outPnt = (Pnt2d) points.get(0);
        Pnt2d inPnt = (Pnt2d) points.get(1);
        if (sp != null) {
            if (sp instanceof IClassifierRolePresentation) {
                // A lifeline source gets a fresh 10 by 25 activation starting at the out point's
                // y.
                IActivationPresentation ap = new ActivationPresentation();

                IClassifierRolePresentation cRole = (IClassifierRolePresentation) sp;
                ap.setAutoResize(true);
                ap.setWidth(10.0);
                ap.setHeight(25.0);
                // Centers the activation on the lifeline. For a role with min x 100 and width 80,
                // the center is 140 and the activation's left edge is 135.
                double x = cRole.getMinX() + (cRole.getWidth() / 2);
                ap.setLocation(new Pnt2d(x - (ap.getWidth() / 2), outPnt.y));
                ap.setDepth(messagePresentation.getDepth());
                // Attaches the activation to the lifeline as its server at index 0.
                ap.addServer(cRole, 0);

                SimpleDiagram sd = new SimpleDiagram(doc, diagram);
                // The activation has no model element of its own, hence the null.
                sd.addPresentation(ap, null);

                SimpleMessage sm = new SimpleMessage(doc, msg);
                // The sender is the lifeline's classifier role model.
                sm.setSender((UClassifierRole) cRole.getModel());
                ap.addOutMessage(messagePresentation);
                messagePresentation.setSourcePresentation(ap);
                doc.addEntity(ap);

                sourceAp = ap;
            } else if (sp instanceof IActivationPresentation) {
                // サーバを持つアクティベーションの場合のみ
                if (!sp.getServers().isEmpty()) {
                    sourceAp = (IActivationPresentation) sp;
                    sourceAp.addOutMessage(messagePresentation);

                    // The new message inherits the activator of the activation it leaves, so it is
                    // treated as sent during that activation.
                    UMessage af = sourceAp.getActivator();
                    if (af != null) {
                        SimpleMessage sm = new SimpleMessage(doc, msg);
                        sm.setActivator(af);
                    } //endif

                    // Assumes the activation's father is a classifier role; any other father
                    // throws ClassCastException, which execute reports.
                    IClassifierRolePresentation cRole = (IClassifierRolePresentation)
                            sourceAp.getFather();

                    SimpleMessage sm = new SimpleMessage(doc, msg);
                    sm.setSender((UClassifierRole) cRole.getModel());
                    messagePresentation.setSourcePresentation(sp);

                    // Fraction of the activation's height where the message leaves. With top 100,
                    // height 50 and out y 125 it is 0.5.
                    double pc = (outPnt.y - sourceAp.getLocation().getY()) /
                            sourceAp.getHeight();
                    messagePresentation.setSourceEnd(1.0d, pc);
                }
            } else if (sp instanceof IFramePresentation ||
                       sp instanceof IInteractionUsePresentation) {
                // Gateで入ってきた場合
                ILabelPresentation lp = (ILabelPresentation) sp;

                SimpleDiagram sd = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);
                UInteraction interaction
                        = (UInteraction) ((USequenceDiagram) diagram).
                          getCollaboration().getInteractions().get(0);

                SimpleGate sg = new SimpleGate(doc);

                UGate gate = null;
                // A presentation without a model gets a gate on the diagram's interaction;
                // otherwise the gate belongs to the fragment the presentation shows.
                UInteractionFragment fragment = (UInteractionFragment)sp.getModel();
                if (fragment == null) {
                    gate = sg.createGate(interaction);
                } else {
                    gate = sg.createGate(fragment);
                } //endif
                EntityStore.getCurrentStore().addEntity(gate);

                // A zero-sized activation marks the gate point and carries the gate as its model.
                IActivationPresentation ap =
                        new ActivationPresentation();
                ap.setAutoResize(true);
                ap.setWidth(0.0);
                ap.setHeight(0.0);

                // Left edge when the message runs right and ends before the right edge, or runs
                // left and ends left of the left edge. For a frame at x 0 with width 400 and
                // points at x 50 and 200, it is placed at (0, out y).
                if ((outPnt.x < inPnt.x && inPnt.x <
                     lp.getLocation().x + lp.getWidth()) ||
                    (outPnt.x > inPnt.x && inPnt.x < lp.getLocation().x)) {
                    ap.setLocation(new Pnt2d(lp.getLocation().x, outPnt.y));
                } else if ((outPnt.x > inPnt.x && inPnt.x > lp.getLocation().x) ||
                           (outPnt.x < inPnt.x && inPnt.x >=
                            lp.getLocation().x + lp.getWidth())) {
                    // Mirrored cases put the gate on the right edge, still at the out point's
                    // height.
                    ap.setLocation(new Pnt2d(lp.getLocation().x + lp.getWidth(),
                                             (outPnt.y)));
                } else {
                    // Remaining cases, such as equal x values, put the gate activation at the out
                    // point.
                    ap.setLocation((Pnt2d) points.get(0));
                }

                ap.setDepth(messagePresentation.getDepth());

                sd.addPresentation(ap, gate);

                ap.addServer(sp);

                SimpleMessage sm = new SimpleMessage(doc, msg);
                // The gate is the sender, so the message model starts at the fragment boundary.
                sm.setSender(gate);
                ap.addOutMessage(messagePresentation);
                messagePresentation.setSourcePresentation(ap);
                doc.addEntity(ap);

                sourceAp = ap;
            }
        } else {
            // 作成元なしのときの左上のアクティベーションを生成。
            IActivationPresentation ap =
                    new ActivationPresentation();
            // With no source at all, a small 10 by 10 activation at the out point stands in as the
            // origin, and the sender is left null.
            ap.setAutoResize(true);
            ap.setWidth(10.0);
            ap.setHeight(10.0);
            ap.setLocation((Pnt2d) points.get(0));
            ap.setDepth(messagePresentation.getDepth());

            SimpleDiagram sd = new SimpleDiagram(doc, diagram);
            sd.addPresentation(ap, null);

            SimpleMessage sm = new SimpleMessage(doc, msg);
            sm.setSender(null);
            ap.addOutMessage(messagePresentation);
            messagePresentation.setSourcePresentation(ap);

            doc.addEntity(ap);

            sourceAp = ap;

            // A message drawn rightward leaves from end value 1.0 and one drawn leftward or
            // straight down from 0.0, both at the top of the activation.
            if (((Pnt2d) points.get(0)).x < ((Pnt2d) points.get(1)).x) {
                messagePresentation.setSourceEnd(1.0d, 0.0d);
            } else {
                messagePresentation.setSourceEnd(0.0d, 0.0d);
            } //endif
        } //endif

        return sourceAp;

    }

    /**
     *  ターゲットのアクティベーションを生成。
     */
    protected IActivationPresentation resolveTargetActivation(
            UMessage msg, IUPresentation taP, EntityStore doc)
            throws IllegalModelTypeException {

        // ソースを検索
        IActivationPresentation sourceAp = (IActivationPresentation)
                                           messagePresentation.
                                           getSourcePresentation();
        // Null when createSourceActivation produced no activation; no target is built and execute
        // skips the target steps.
        if (sourceAp == null) {
            return null;
        } //endif

        // ターゲットのアクティベーションを生成。
        IActivationPresentation targetAp = null;

        // Chain handling runs only when the target's lifeline already appears among the source's
        // chain lifelines.
        if (taP != null) {
            //【チェーンの関係のニコイチになるアクティベーションを検索。】
            if (isChainRelated(sourceAp, taP)) {
                IMessagePresentation mp = sourceAp.getActivatorMp();
                while (mp.isSelfMsgPresentation()) {
                    mp = ((IActivationPresentation) (mp.
                            getSourcePresentation())).getActivatorMp();
                }
                IActivationPresentation relatedAp = null;
                // Scans the source's chain source activations for the first one on the target's
                // lifeline; relatedAp stays null if none matches.
                Iterator iRelatedAp = sourceAp.getChainSourceAps().iterator();
                IClassifierRolePresentation cRole =
                        getClassifierRole(taP);
                IActivationPresentation ap = null;
                for (; iRelatedAp.hasNext(); ) {
                    ap = (IActivationPresentation)
                         iRelatedAp.next();
                    if (ap.getFather().equals(cRole)) {
                        relatedAp = ap;
                        break;
                    } //endif
                }
                // Without an asynchronous chain link to that activation, a side activation is
                // attached to it and returned directly, skipping adjustTargetEnd. Otherwise the
                // target falls back to its lifeline so a new activation is made there.
                if (!sourceAp.hasChainRelatedAsynActivator(relatedAp)) {
                    return createSideActivation(msg, relatedAp, doc);
                } else {
                    taP = getClassifierRole(taP);
                }
            } //endif
        } //endif

        //【autoscroll point の lifeline をRolePへ変えて。】
        ILabelPresentation sourceCrp = sourceAp.getFather();
        // Reads the targetPresentation field, which still holds the activation the user aimed at
        // when taP is an activation.
        if (taP instanceof IActivationPresentation) {
            IActivationPresentation targetActivation
                    = (IActivationPresentation) targetPresentation;
            // An activation that is already activated is not reused; the message gets a new
            // activation on that activation's lifeline.
            if (targetActivation.getActivator() != null) {
                //ターゲットのアクティベーションに既にアクティベータがある場合はライフラインへ
                taP = targetActivation.getFather();
            } else {
                //メッセージがActivationからきている場合は
                if (sourceCrp instanceof IClassifierRolePresentation) {
                    // For each lifeline in the source's activator chain, only the first activation
                    // met is shifted; the map serves as a set of lifelines already handled.
                    List savedApList = collectActivationChain(sourceAp);
                    Map savedCRol = new HashMap();
                    Iterator iter = savedApList.iterator();
                    while (iter.hasNext()) {
                        IActivationPresentation tmpAp = (
                                IActivationPresentation)
                                iter.next();
                        if (savedCRol.get(tmpAp.getFather()) == null) {
                            savedCRol.put(tmpAp.getFather(), tmpAp.getFather());
                            shiftRelatedActivations(tmpAp, targetActivation);
                        } //endif
                    } //endwhile
                } //endif
            } //endif
        } //endif

        //  アウトポイント
        Pnt2d outPnt = (Pnt2d) points.get(0);
        Pnt2d inPnt = (Pnt2d) points.get(1);

        // New target activation on the lifeline, centered the same way as a lifeline source; msg
        // becomes its activator and the role becomes the receiver.
        if (taP instanceof IClassifierRolePresentation) {
            //【ターゲットのアクティベーションをライフライン上に生成】
            IActivationPresentation ap =
                    new ActivationPresentation();


            IClassifierRolePresentation cRole =
                    (IClassifierRolePresentation) taP;
            ap.setAutoResize(true);
            ap.setWidth(10.0);
            ap.setHeight(25.0);
            double x = cRole.getMinX() + (cRole.getWidth() / 2);
            ap.setLocation(new Pnt2d(x - (ap.getWidth() / 2), outPnt.y));
            ap.setDepth(messagePresentation.getDepth());
            ap.addServer(cRole, 0);

            SimpleDiagram sd = new SimpleDiagram(doc, diagram);
            sd.addPresentation(ap, null);

            SimpleMessage sm = new SimpleMessage(doc, msg);
            sm.setReceiver((UClassifierRole) cRole.getModel());
            messagePresentation.setTargetPresentation(ap);
            ap.setActivator(msg);
            ap.addIncomeMessage(messagePresentation);
            doc.addEntity(ap);

            targetAp = ap;

        } else
        if (taP instanceof IActivationPresentation) {
            //【既存のターゲットのアクティベーションを利用。】
            IActivationPresentation ma
                    = (IActivationPresentation) taP;

            //father を記憶する
            IClassifierRolePresentation tCRole
                    = (IClassifierRolePresentation)
                      ma.getFather();

            // Reusing an existing activation: the receiver is that activation's lifeline role.
            SimpleMessage sm = new SimpleMessage(doc, msg);
            sm.setReceiver((UClassifierRole) tCRole.getModel());

            // An unactivated activation adopts msg as activator, together with all its out
            // messages.
            if (ma.getActivator() == null) {
                //メッセージの高さに移動
                Vec2d v2 = new Vec2d(0, outPnt.y - ma.getMinY());
                if (ma.getAllIncomeMessages().size() >= 1) {
                    ma.move(v2);
                } //endif
                ma.setActivator(msg);
                //ActivationのOutMessageのActivatorも更新する。
                Iterator iter = ma.getAllOutMessages().iterator();
                while (iter.hasNext()) {
                    IMessagePresentation outMsgp = (IMessagePresentation)
                            iter.next();
                    UMessage outMessage = (UMessage) outMsgp.getModel();
                    SimpleMessage sma = new SimpleMessage(doc, outMessage);
                    sma.setActivator(msg);
                } //endwhile

                // After a move the top equals the out y, so this branch only stretches activations
                // that were not moved. For top 300, bottom 350 and out y 250, height becomes 100
                // and the top 250.
                if (ma.getMinY() > outPnt.y) {
                    //アクティベーションの位置とサイズを調整。
                    ma.setHeight(ma.getMaxY() - outPnt.y);
                    ma.setLocation(new Pnt2d(ma.getMinX(), outPnt.y));
                } else {
                    //【アクティベーションのTopEndを調整。】
                    double PAD = 10.0;
                    if ((ma.getTopestOutMessage().
                         getAllPoints()[0].y - ma.getMinY()) < PAD) {
                        ma.setHeight(ma.getHeight() + PAD);
                        ma.setLocation(
                                new Pnt2d(ma.getMinX(), ma.getMinY() - PAD));
                    } //endif
                    // An interaction use source is stretched upward so its top reaches the
                    // activation's new top.
                    if (sourceCrp instanceof
                        IInteractionUsePresentation && ma.getMinY() < sourceCrp.getMinY()) {
                        sourceCrp.setHeight(sourceCrp.getMaxY() -
                                ma.getMinY());
                        sourceCrp.setLocation(new Pnt2d(sourceCrp.getMinX(),
                                ma.getMinY()));
                    }
                } //endif
            } //endif

            //   ターゲット位置および位置比
            double pc = (outPnt.y - ma.getLocation().y) / ma.getHeight();
            messagePresentation.setTargetEnd(0.0, pc);
            messagePresentation.setTargetPresentation(taP);
            ma.addIncomeMessage(messagePresentation);
            targetAp = ma;

        } else if (taP != null && (taP instanceof IFramePresentation ||
                                   taP instanceof IInteractionUsePresentation)) {
            // Gateで出て行っている場合
            ILabelPresentation lp
                    = (ILabelPresentation) taP;

            // Message leaves through a gate on a frame or interaction use, built the same way as a
            // gate source but as receiver.
            SimpleDiagram sd = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram);
            UInteraction interaction
                    = (UInteraction) ((USequenceDiagram) diagram).
                      getCollaboration().getInteractions().get(0);

            SimpleGate sg = new SimpleGate(doc);

            UGate gate = null;
            UInteractionFragment fragment = (UInteractionFragment)taP.getModel();
            if (fragment == null) {
                gate = sg.createGate(interaction);
            } else {
                gate = sg.createGate(fragment);
            } //endif
            EntityStore.getCurrentStore().addEntity(gate);

            IActivationPresentation ap =
                    new ActivationPresentation();

            ap.setAutoResize(true);
            ap.setWidth(0.0);
            ap.setHeight(0.0);

            // Gate用のアクティベーションの位置を決める。
            positionGateActivation(sourceAp, outPnt, inPnt, lp, ap);

            ap.setDepth(messagePresentation.getDepth());

            sd.addPresentation(ap, gate);

            // The gate activation hangs on the frame or interaction use as server at index 0.
            ap.addServer(taP, 0);

            SimpleMessage sm = new SimpleMessage(doc, msg);
            // The gate is the receiver, so the message model ends at the fragment boundary.
            sm.setReceiver(gate);
            ap.addIncomeMessage(messagePresentation);

            ap.setActivator(msg);
            messagePresentation.setTargetPresentation(ap);

            doc.addEntity(ap);
            targetAp = ap;

        } else {
            //
            // 右下のアクティベーションを生成
            //
            IActivationPresentation ap =
                    new ActivationPresentation();
            // With no target, a 10 by 10 end activation is placed at the in point's x but the out
            // point's y, keeping the message horizontal; the receiver is null.
            ap.setAutoResize(true);
            ap.setWidth(10.0d);
            ap.setHeight(10.0d);
            ap.setLocation(new Pnt2d(inPnt.getX(), outPnt.getY()));
            ap.setDepth(messagePresentation.getDepth());

            SimpleDiagram sd = new SimpleDiagram(doc, diagram);
            sd.addPresentation(ap, null);

            SimpleMessage sm = new SimpleMessage(doc, msg);
            sm.setReceiver(null);
            messagePresentation.setTargetPresentation(ap);

            ap.setActivator(msg);
            ap.addIncomeMessage(messagePresentation);

            doc.addEntity(ap);

            targetAp = ap;
        } //endif
        // Every branch except the side-activation return reaches this, which picks the target end
        // side from the two activations' x positions.
        adjustTargetEnd();
        return targetAp;
    }

    /**
     * Returns the given activation first, then its activators' source activations, nearest first.
     * The walk stops at a missing activator or a source that is not an activation, and skips
     * activations already collected.
     */
    private List collectActivationChain(IActivationPresentation ap) {
        List savedApList = new ArrayList();
        savedApList.add(ap);
        IActivationPresentation pre = ap;
        IMessagePresentation acti = null;
        while ((acti = pre.getActivatorMp()) != null &&
               acti.getSourcePresentation() instanceof IActivationPresentation) {
            pre = (IActivationPresentation) acti.getSourcePresentation();
            if (!savedApList.contains(pre)) {
                savedApList.add(pre);
            } //endif
        } //endwhile
        return savedApList;
    }

    /**
     * Only activations on a classifier role take part.
     */
    private void shiftRelatedActivations(IActivationPresentation sourceAp,
                                         IActivationPresentation targetAp) {

        if (!(sourceAp.getFather() instanceof IClassifierRolePresentation)) {
            return;
        } //endif

        IClassifierRolePresentation cRole = (IClassifierRolePresentation)
                sourceAp.getFather();
        List savedReceivers = new ArrayList();
        // Acts only when the target's lifeline is among the lifelines chained to this role's
        // related activator.
        if (cRole.getChainCRpsOfRelatedActivator(savedReceivers).contains(
                targetAp.getFather())) {

            //【まず、アクティベーションを右へ行きたい場合】
            List savedContains = new ArrayList();
            // Intersection of the role's clients with the target's chain target activations gives
            // the candidates to move right.
            savedContains.addAll(cRole.getClients());
            savedContains.retainAll(targetAp.getChainTargetAps());

            //【周りにあるActivationを右へ動かす。】
            Iterator iter = savedContains.iterator();
            while (iter.hasNext()) {
                Object ap = iter.next();
                if (!(ap instanceof IActivationPresentation)) {
                    continue;
                } //endif
                // Skips candidates whose first incoming message is asynchronous, and those that
                // already have sourceAp among their left activations at any depth, which would
                // close a loop. The rest are linked to the right of sourceAp, after which sourceAp
                // itself shifts 10 to the right.
                if (((((IActivationPresentation) ap).
                      getAllIncomeMessages().isEmpty()) ?
                     false :
                     ((IMessagePresentation) ((IActivationPresentation) ap).
                      getAllIncomeMessages().get(0))
                     .getMessage().getAction().isAsynchronous())

                    || ((IActivationPresentation) ap).
                    getAllLeftActivationRecursively().
                    contains(sourceAp)) {
                    continue;
                } //endif
                linkActivations((IActivationPresentation) ap, sourceAp);
            } //endwhile

            //【ターゲットのアクくティベーションと同じ位置なのでSourceAp
            //を移動する
            sourceAp.moveRightActivationPs(new Vec2d(10.0, 0), false);
        } //endif
    }

    /**
     * GateActivationの位置設定
     * @param sourceAp
     * @param outPnt
     * @param inPnt
     * @param lp
     * @param ap
     */
    protected void positionGateActivation(IActivationPresentation sourceAp,
            Pnt2d outPnt,
            Pnt2d inPnt,
            ILabelPresentation lp,
            IActivationPresentation ap) {

        // Left-edge case: the message runs right and starts left of the label, or runs left and
        // starts left of its right edge.
        if ((outPnt.x
                < inPnt.x
                && outPnt.x < lp.getLocation().x)
                || (outPnt.x > inPnt.x
                && outPnt.x < lp.getLocation().x + lp.getWidth())) {

            // A start outside the label's vertical span moves both the gate activation and the
            // source activation to the in point's y and may resize the source interaction use.
            if (((outPnt.y > lp.getLocation().y + lp.getHeight()) ||
                    (outPnt.y < lp.getLocation().y))) {

                ap.setLocation(new Pnt2d(lp.getLocation().x, inPnt.y));
                sourceAp.setLocation(new Pnt2d(sourceAp.getLocation().x, inPnt.y));
                adjustInteractionUseBounds(sourceAp, outPnt, inPnt, lp);
            } else {
                // A start within the span keeps the gate at the out point's height. For a frame at
                // (100, 50) sized 300 by 200 with out (50, 120) and in (150, 120), the gate goes
                // to (100, 120).
                ap.setLocation(new Pnt2d(lp.getLocation().x, outPnt.y));
            } //end if
        } else if ((outPnt.x
                > inPnt.x
                && outPnt.x > lp.getLocation().x + lp.getWidth())
                || (outPnt.x < inPnt.x
                && outPnt.x > lp.getLocation().x)) {
            // Right-edge case mirrors the left one.
            if (((outPnt.y > lp.getLocation().y + lp.getHeight()) ||
                    (outPnt.y < lp.getLocation().y))) {
                ap.setLocation(new Pnt2d(lp.getLocation().x + lp.getWidth(),
                        (inPnt.y)));
                sourceAp.setLocation(new Pnt2d(sourceAp.getLocation().x, inPnt.y));
                adjustInteractionUseBounds(sourceAp, outPnt, inPnt, lp);

            } else {
                ap.setLocation(new Pnt2d(lp.getLocation().x + lp.getWidth(),
                        (outPnt.y)));
            } //end if

        } else {
            // Positions matching neither case put the gate activation at the in point.
            ap.setLocation((Pnt2d) points.get(1));
        } //end if
    } //end positioning

    /**
     * 始点または終点がinteractionUseの外にある場合に、interactionUseの高さをけっ
     * する。
     * @param sourceAp
     * @param outPnt
     * @param inPnt
     * @param lp
     */
    protected void adjustInteractionUseBounds(IActivationPresentation sourceAp,
            Pnt2d outPnt,
            Pnt2d inPnt,
            ILabelPresentation lp) {
        // Acts only when the source activation sits on an interaction use, taken as server 0.
        if (outPnt.y < lp.getLocation().y) {
            if (sourceAp.getFather() instanceof IInteractionUsePresentation) {
                IInteractionUsePresentation iup = (IInteractionUsePresentation)
                        sourceAp.getServer(0);
                // Start above the label: the bottom moves to the in point. A use at y 100 with in
                // y 180 gets height 80.
                iup.setHeight(inPnt.y - iup.getLocation().y);
            }
        } else {
            if (outPnt.y > lp.getLocation().y + lp.getHeight()) {
                if (sourceAp.getFather() instanceof
                    IInteractionUsePresentation) {
                    IInteractionUsePresentation iup = (IInteractionUsePresentation)
                                                      sourceAp.getServer(0);
                    // Start below the label: the top moves to the in point and the bottom stays. A
                    // use at y 100 with height 50 and in y 80 becomes y 80 with height 70.
                    iup.setHeight(iup.getLocation().y +
                                  iup.getHeight() -
                                  inPnt.y);
                    iup.setLocation(new Pnt2d(iup.getLocation().x,
                                              inPnt.y));
                }
            }
        }
    }


    /***
     * ターゲットエンドの端を決める。
     */
    protected void adjustTargetEnd() {
        // Both presentations must already be activations; a source left of the target gives end
        // value 0.0, and equal or greater min x gives 1.0.
        IActivationPresentation toAp = (IActivationPresentation)
                                       messagePresentation.
                                       getSourcePresentation();
        IActivationPresentation bcAp = (IActivationPresentation)
                                       messagePresentation.
                                       getTargetPresentation();
        if (toAp.getMinX() < bcAp.getMinX()) {
            messagePresentation.setTargetEnd(0.0, 0.0);
        } else {
            messagePresentation.setTargetEnd(1.0, 0.0);
        } //endIf
    }

    /**
     *  rightアクティベーションを拡張・生成
     */
    protected IActivationPresentation createNestedActivation(
            UMessage msg, IActivationPresentation sp, EntityStore doc)
            throws IllegalModelTypeException {

        //  新しいターゲットアクティベーション
        IActivationPresentation newTargetAp = null;

        // The aimed-at activation is reused only if it is not already left of sp at any depth, has
        // no activator and is not sp itself; otherwise a new one is made.
        boolean newActivation = true;
        IActivationPresentation ma = null;
        if (targetPresentation instanceof IActivationPresentation) {
            ma = (IActivationPresentation) targetPresentation;
            if (!(sp.
                  getAllLeftActivationRecursively().contains(ma)) &&
                ma.getActivator() == null &&
                ma != sp) {
                newActivation = false;
            }
        }

        //  アウトポイント
        Pnt2d outPnt = (Pnt2d) points.get(0);

        if (!newActivation) {
            // Reuse path: links ma to the right of sp, redraws the message as a self message and
            // recomputes its source end.
            linkActivations(ma, sp);
            // selfmessageのpointsを振りなおす。
            setSelfMessagePoints(ma, outPnt);
            // sourceEndを振りなおす。
            adjustSourceEnd(sp);

            SimpleMessage sm = new SimpleMessage(doc, msg);
            IClassifierRolePresentation tmpCRole = (IClassifierRolePresentation)
                    sp.getFather();
            // Receiver is sp's own lifeline, since both ends are on the same role.
            sm.setReceiver((UClassifierRole) tmpCRole.getModel());
            messagePresentation.setTargetPresentation(ma);
            ma.setActivator((UMessage) messagePresentation.getModel());
            ma.addIncomeMessage(messagePresentation);
            newTargetAp = ma;
            // The reused activation is shifted 10 right so it sits beside sp.
            ma.moveRightActivationPs(new Vec2d(10.0, 0));

            // Out messages of the reused activation now count msg as their activator.
            Iterator iter = ma.getAllOutMessages().iterator();
            while (iter.hasNext()) {
                IMessagePresentation outMsgp = (IMessagePresentation)
                        iter.next();
                UMessage outMessage = (UMessage) outMsgp.getModel();
                SimpleMessage sma = new SimpleMessage(doc, outMessage);
                sma.setActivator(msg);
            } //endwhile

        } else {
            //新たなAutoScroll pointにもアクティベーションを生成。
            IActivationPresentation ap = new ActivationPresentation();
            // New path: a fresh activation is placed against sp's right edge, below the out point.
            placeNewActivation(sp, ap);

            IClassifierRolePresentation cRole = (IClassifierRolePresentation)
                    sp.getFather();
            ap.addServer(cRole, 0);

            //繋がっているアクティベーション
            linkActivations(ap, sp);

            //登録
            SimpleDiagram sd = new SimpleDiagram(doc, diagram);
            sd.addPresentation(ap, null);

            // Grows sp if needed so it still encloses the new activation with a margin.
            extendActivationHeight(sp, ap);

            // Self-message points must be set before adjustSourceEnd, which reads the first of
            // them.
            setSelfMessagePoints(ap, outPnt);
            adjustSourceEnd(sp);

            SimpleMessage sm = new SimpleMessage(doc, msg);
            sm.setReceiver((UClassifierRole) cRole.getModel());

            messagePresentation.setTargetPresentation(ap);
            ap.setActivator(((UMessage) messagePresentation.getModel()));
            ap.addIncomeMessage(messagePresentation);
            newTargetAp = ap;

            doc.addEntity(ap);
        }
        return newTargetAp;
    }

    /**
     * Keeps sp's bottom at least 10 below ap's bottom. For sp at y 100 with height 50 and ap's
     * bottom at 170, 160 < 170, so sp's height becomes 80.
     */
    protected void extendActivationHeight(IActivationPresentation sp,
            IActivationPresentation ap) {
        //    below sp、高さ拡張
        if ((sp.getLocation().y + sp.getHeight() + 10.0) <
            (ap.getLocation().y + ap.getHeight())) {
            sp.setHeight((ap.getLocation().y + ap.getHeight()) - sp.getLocation().
                   y + 10.0);
        }
    }

    /**
     * Both directions are recorded so the nesting can be walked from either activation.
     */
    protected void linkActivations(IActivationPresentation ap, IActivationPresentation sp) {
        //繋がっているアクティベーション
        sp.addRightActivation(ap);
        ap.addLeftActivation(sp);
    }

    /**
     * 新アクティベーションの置き場所設定
     * @param sp
     * @param ap
     */
    protected void placeNewActivation(IActivationPresentation sp,
            IActivationPresentation ap) {

        // New activation sizes are fixed at 10 by 25; y is one default self-message height below
        // the out point, and depth is copied from sp.
        Pnt2d outPnt = (Pnt2d) points.get(0);

        ap.setAutoResize(true);
        ap.setWidth(10.0);
        ap.setHeight(25.0);

        //x
        double x = computeActivationX(sp);

        //y
        double y = outPnt.y + MessagePresentation.getSelfMessageDefaultHeight();
        ap.setLocation(new Pnt2d(x, y));
        ap.setDepth(sp.getDepth());
    }

    /**
     * 親アクティベーションの位置関係から、新ActivationのX位置を計算する。
     * @param sp
     * @return
     */
    protected double computeActivationX(IActivationPresentation sp) {
        // Right edge of the parent, so the new activation touches it.
        return sp.getMaxX(); //for all situation
    }

    /**
     * Source end fraction from the message's first point. For sp at y 100, height 50 and a point
     * at y 110 it is 0.2; the target end goes to 1.0 at the top.
     */
    protected void adjustSourceEnd(IActivationPresentation sp) {
        // sourceEndを振りなおす。
        double spc =
                (messagePresentation.getPoints()[0].y -
                 sp.getMinY()) /
                sp.getHeight();
        messagePresentation.setSourceEnd(0.0, spc);
        messagePresentation.setTargetEnd(1.0d, 0.0d);
    }

    /**
     * 自分自身へのselfメッセージの位置・サイズを設置する。
     * @param ap
     * @param outPnt
     */
    protected void setSelfMessagePoints(IActivationPresentation ap, Pnt2d outPnt) {
        // A vertical two-point line one default width right of ap's left edge, running one default
        // height down from the out point.
        Pnt2d[] newPoints = new Pnt2d[2];
        newPoints[0] = new Pnt2d();
        newPoints[1] = new Pnt2d();
        // 開始点X
        newPoints[0].x = ap.getMinX() + MessagePresentation.getSelfMessageDefaultWidth();
        newPoints[0].y = outPnt.y;
        // 終了点X
        newPoints[1].x = newPoints[0].x;
        newPoints[1].y = newPoints[0].y + MessagePresentation.getSelfMessageDefaultHeight();
        messagePresentation.setPoints(newPoints);
    }

    /**
     * メッセージの先後関係を決める。
     * @param msg
     * @param ap
     * @param doc
     */
    protected void linkPredecessorAndSuccessor(UMessage msg,
                                               IActivationPresentation ap,
                                               EntityStore doc) {
        // Uses the y of the first point to find the nearest out messages of ap above and below;
        // either may be null and is passed as such.
        double mY = messagePresentation.
                    getAllPoints()[0].y;
        IMessagePresentation predecessorMp = ap.getTopOutMessage(mY);
        IMessagePresentation sucessorMp = ap.getBottomOutMessage(mY);
        //先後関係をセット
        SimpleMessage sm = new SimpleMessage(doc, msg);
        UMessage predecessor = null;
        UMessage successor = null;
        if (predecessorMp != null) {
            predecessor = (UMessage) predecessorMp.getModel();
        }
        if (sucessorMp != null) {
            successor = (UMessage) sucessorMp.getModel();
        }
        //先後関係をセット
        sm.setPredecessorAndSuccessor(predecessor, successor);
    }

    /**
     * お隣のライフラインへのメッセージ用アクティベーションを生成する。
     * @param msg
     * @param ap
     * @param doc
     * @return
     * @throws IllegalModelTypeException
     */
    protected IActivationPresentation createSideActivation(
            UMessage msg,
            IActivationPresentation ap,
            EntityStore doc) throws IllegalModelTypeException {

        //右にあるかどうか
        boolean isSideRight = false;


        // The new activation hangs on the lifeline of the related activation. Right-side placement
        // ends at ap's left edge, left-side placement starts at ap's right edge, both at the out
        // point's y.
        ILabelPresentation savedCRol = ap.getFather();
        Pnt2d outPnt = (Pnt2d) points.get(0);

        // newTargetAP for Isolation
        IActivationPresentation targetAp = new ActivationPresentation();
        targetAp.setAutoResize(true);
        targetAp.setWidth(10.0);
        targetAp.setHeight(25.0);

        //サイドメッセージになっている時の座標調整（右の場合・左の場合）
        if (isSideRight) {
            targetAp.setLocation(new Pnt2d(ap.
                                           getMinX() -
                                           (targetAp.
                                            getWidth()),
                                           outPnt.y));
        } else {
            targetAp.setLocation(new Pnt2d(ap.
                                           getMaxX(),
                                           outPnt.y));
        }


        targetAp.setDepth(messagePresentation.getDepth());
        targetAp.addServer(savedCRol, 0);

        // サイドメッセージになっている時の結線の処理（右の場合・左の場合）
        if (isSideRight) {
            //繋がっているアクティベーション
            linkActivations(ap, targetAp);
        } else {
            //繋がっているアクティベーション
            linkActivations(targetAp, ap);
        }

        // Extend ap so that it covers the new activation with a margin
        double maxY = targetAp.getMaxY();

        // Grows ap so it ends 10 below the new activation. For ap from 100 to 150 and a new bottom
        // of 175, 160 < 175, so ap's height becomes 85.
        if ((ap.getMaxY() + 10) < maxY) {
            ap.setHeight(
                    (maxY + 10) - ap.getMinY());
        }

        messagePresentation.setTargetEnd(1.0, 0.0);
        SimpleDiagram sd = new SimpleDiagram(doc, diagram);
        sd.addPresentation(targetAp, null);
        SimpleMessage sm = new SimpleMessage(doc, msg);
        // The receiver is the related lifeline's model, taken as a message end.
        sm.setReceiver((UMessageEnd) savedCRol.getModel());
        messagePresentation.setTargetPresentation(targetAp);
        targetAp.setActivator((UMessage) messagePresentation.getModel());
        targetAp.addIncomeMessage(messagePresentation);
        doc.addEntity(targetAp);
        return targetAp;
    }

    /**
     * Compares the source activation's lifeline with the target's lifeline, or with the target
     * itself when the target is not an activation. A null source never matches.
     */
    protected boolean isSameLifeline(IActivationPresentation sP, IUPresentation taP) {
        boolean isSame = false;
        ILabelPresentation sLp = null;
        if (sP != null) {
            sLp = sP.getFather();
        } //endif
        if (taP != null) {
            if (taP instanceof IActivationPresentation) {
                ILabelPresentation tLp = ((IActivationPresentation) taP).
                                         getFather();
                if (tLp.equals(sLp)) {
                    isSame = true;
                } //endif
            } else {
                if (taP.equals(sLp)) {
                    isSame = true;
                } //endif
            } //endif
        } //endif
        return isSame;
    }

    /***
     * 現在挿入されようとしているメッセージのターゲットがチェーンの関係
     * で既存のメッセージの交点となるかどうかを判断する。
     */
    protected boolean isChainRelated(IActivationPresentation sP, IUPresentation taP) {
        //Targetが既存Messageの交点となる場合
        //既存Messageが存在するか
        boolean isChainRelated = false;
        // getClassifierRole yields null for frames and gates, so only lifeline or activation
        // targets can be chain related.
        List savedContains = new ArrayList();
        // Sourceが既存Messageとの交点となる場合
        if (sP.getChainCRpsOfRelatedActivator(savedContains).contains(
                getClassifierRole(taP))) {
            isChainRelated = true;
        } //endif
        return isChainRelated;
    }

    /**
     * Runs when a found message has a non-frame target or the source is a lifeline; other sources
     * keep their start point.
     */
    protected void adjustStartPointForLifeline() {
        // add the condition for FoundMessage
        if (!((sourcePresentation == null &&
               !(targetPresentation instanceof IFramePresentation)) ||
              (sourcePresentation instanceof IClassifierRolePresentation))) {
            return;
        } //endif
        IClassifierRolePresentation sourceCRol = (
                IClassifierRolePresentation)
                sourcePresentation;
        // Despite the variable name, this is a y value: the lowest lifeline top among the source
        // and target roles, with 0 for no source.
        double rightMost = ((sourceCRol)
                            != null)
                           ?
                           (sourceCRol).getLifelineLocation().
                           y :
                           0d;

        // Destroyを起点にする場合もある
        if (targetPresentation instanceof IClassifierRolePresentation) {
            rightMost = Math.max((
                    (IClassifierRolePresentation)
                    targetPresentation).getLifelineLocation().
                                 y, rightMost);
        } else if (targetPresentation instanceof IActivationPresentation &&
                   ((IActivationPresentation) targetPresentation).getFather() instanceof
                   IClassifierRolePresentation) {
            rightMost = Math
                        .max(((IClassifierRolePresentation)
                              ((IActivationPresentation) targetPresentation)
                              .getFather())
                             .getLifelineLocY(), rightMost);
        }
        Pnt2d start = (Pnt2d) points.get(0);
        // Start points above that y are pushed down in place. With lifeline tops at 80 and 120 and
        // a start at y 100, the start moves to y 120.
        if (rightMost > start.y) {
            ((Pnt2d) points.get(0)).set(start.x, rightMost);
        }
    }

    protected boolean isBlockedByTermination() {
        //sourceのTerminationの高さ以上にあるかどうかで判断する。
        //両ケースとも起点をチェックする。つかんで移動するときも起点を見る。

        boolean isBlocked = false;
        // Only the start point's y is checked, whether the message goes to another lifeline or to
        // the same one.
        double y = ((Pnt2d) points.get(0)).y;
        IActivationPresentation termiAp = null;
        ITerminationPresentation tp = null;

        IClassifierRolePresentation sCRole = getClassifierRole(sourcePresentation);
        IClassifierRolePresentation tCRole = getClassifierRole(targetPresentation);
        //SourceがCRoleまたはActivationである場合
        if (sCRole != null && sCRole.hasTermination()) {
            tp = sCRole.getTermination();
            termiAp = tp.getRelatedAp();

            // Blocked if the start lies below the source termination's activation or at or below
            // the termination mark.
            if (termiAp != null && termiAp.getMaxY() < y) {
                return true;
            }
            //マルチメッセージの場合
            else if (tp.getMinY() <= y) {
                return true;
            }
            //チェインメッセージの場合
            else if (termiAp != null && isSameLifeline(termiAp, targetPresentation)) {
                return isBlocked;
            }
        } //endif
        //TargetがCRoleの場合も同じ
        if (tCRole != null && tCRole.hasTermination()) {
            tp = tCRole.getTermination();
            termiAp = tp.getRelatedAp();
            // A target termination blocks any start below the top of its related activation.
            if (termiAp != null && termiAp.getMinY() < y) {
                return true;
            }
        }
        return isBlocked;
    }

    /**
     * Null for frames, interaction uses and null. An activation whose father is not a role throws
     * ClassCastException.
     */
    protected IClassifierRolePresentation getClassifierRole(IUPresentation uP) {

        IClassifierRolePresentation cRole = null;
        if (uP instanceof IClassifierRolePresentation) {
            cRole = (IClassifierRolePresentation) uP;
        } else if (uP instanceof IActivationPresentation) {
            cRole = (IClassifierRolePresentation) ((IActivationPresentation)uP)
                    .getFather();
        } //endif
        return cRole;
    }

    public void adjustActivationsForDiagram(UDiagram diagram,
                                            IActivationPresentation ap) {
        // Adjusts this activation against create and destroy first, then every lifeline's
        // messages.
        adjustCreateDestroyActivations(ap);
        adjustLifelineMessages(diagram);
    }

    /**
     * create message,createActivationPsより下にあるようにする。
     * destroy messageのより上にあるようにに動かす
     * @param tapp
     */
    public void adjustCreateDestroyActivations(IActivationPresentation tapp) {
        //CreateActivtion か DestroyActivationを別場所にある場合
        //マルチーメか中でこの影響を受ける場合
        double tapY = tapp.getLocation().y;
        // Pushes the activation below the create activation. For a create bottom at 200 and a top
        // at 180, the chain moves down 20.
        IActivationPresentation createActivation = ((
                IClassifierRolePresentation)
                tapp.
                getFather())
                .getCreateActivation();
        //Createの場合
        if (createActivation != null) {
            double cAY = createActivation.getLocation().y +
                         createActivation.getHeight();
            if (tapY < cAY) {
                moveActivationChain(tapp, new Vec2d(0, cAY - tapY));
            }
        }

        // Pushes the destroy activation below this one. For an activation from 180 to 230 and a
        // destroy at 210, the destroy moves down 20.
        IActivationPresentation destroyActivation = ((IClassifierRolePresentation)
                tapp.
                getFather())
                .getDestroyActivation();
        //Destroyの場合
        if (destroyActivation != null) {
            double destroyAY = destroyActivation.getLocation().y;
            double tappMaxY = tapY + tapp.getHeight();
            if (tappMaxY > destroyAY) {
                moveActivationChain(destroyActivation,
                                    new Vec2d(0, tappMaxY - destroyAY));
            }
        }
    }

    public void moveActivationChain(IActivationPresentation ap, Vec2d v2) {
        // If the activator's source is a non-normal activation, only that source moves. Otherwise
        // ap moves with its chain sources. The cast requires the concrete ActivationPresentation
        // class.
        if (ap.getActivatorMp() != null) {
            ActivationPresentation sourceAp = (ActivationPresentation) ap.
                    getActivatorMp().
                    getSourcePresentation();
            if (sourceAp != null &&
                !sourceAp.isNormalActivationPresentation()) {
                sourceAp.move(v2);
            } else {
                ap.moveAll(v2, ap.getChainSourceAps());
            } //endif
        } else {
            ap.moveAll(v2, ap.getChainSourceAps());
        } //endif
    }

    /**
     *リフェイフランのmessageすべて
     */
    protected void adjustLifelineMessages(UDiagram diagram) {
        // Asks every lifeline on the diagram to move its normal messages below create and above
        // destroy.
        if (!(diagram instanceof USequenceDiagram)) {
            return;
        } //endif
        Iterator iter = ((USequenceDiagram) diagram).getPresentations().
                        iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (o instanceof IClassifierRolePresentation) {
                ( (IClassifierRolePresentation) o).
                        moveNormalMsgBlowCreateAboveDestroy();
            }
        }
    }

    /**
     * The index is used directly into the fragment model's operand list; -1 means the message is
     * outside the fragment.
     */
    private UInteractionOperand getTargetOperand() {
        if (combinedFragment != null) {
            int operandIndex = findOperandIndex();
            if (operandIndex >= 0) {
                UInteractionOperand operand = (UInteractionOperand)
                        ((UCombinedFragment) combinedFragment.
                         getModel()).getOperands().get(operandIndex);
                return operand;
            } //endif
        } //endif
        return null;
    }

    private int findOperandIndex() {
        Pnt2d location = combinedFragment.getLocation();
        double width = combinedFragment.getWidth();
        double height = combinedFragment.getHeight();
        // The start point must lie inside the fragment rectangle, but only the x of the end point
        // is checked.
        Pnt2d[] points = messagePresentation.getPointsForJudge();
        if (!(points[0].getX() >= location.getX() &&
              points[0].getX() <= location.getX() + width &&
              points[0].getY() >= location.y &&
              points[0].getY() <= location.y + height &&
              points[1].getX() >= location.getX() &&
              points[1].getX() <= location.getX() + width)) {
            return -1;
        }
        int listSize = combinedFragment.getOperandOffsets().size();
        // Operand i + 1 matches when the start y is past boundary i + 1 and before boundary i + 2.
        // A next offset of 0.0 counts as no lower bound. For a fragment at y 100 with first offset
        // 40 and next 0.0, y 160 returns 1.
        for (int i = 0; i < listSize; i++) {
            double offset = combinedFragment.getOperandOffset(i + 1);
            double offset1 = combinedFragment.getOperandOffset(i + 2);
            if (points[0].getY() > location.y + offset &&
                (offset1 == 0.0d || points[0].getY() < location.y + offset1)) {
                return i + 1;
            }
        }
        // Starts above the first boundary fall into operand 0.
        return 0;
    }

    public void setCombinedFragment(ICombinedFragmentPresentation combinedFragment) {
        this.combinedFragment = combinedFragment;
    }

    protected void createReturnMessage(){
        // Runs only when a notifier exists and automatic return messages are enabled.
        if(AppContext.Notifier == null || !AppContext.Notifier.isReturnMessageAutoCreated()){
            return;
        } //endif
        CreateReturnMessageCommand command = new CreateReturnMessageCommand();
        // Ends are swapped: the new message's target activation becomes the return message's
        // source.
        command.setSourcePresentation(messagePresentation.getTargetPresentation());
        command.setTargetPresentation(messagePresentation.getSourcePresentation());
        command.setMessagePresentation(new MessagePresentation());
        command.setDiagram(diagram);
        command.setUseTransaction(false);
        callCommand(command);
    }


}
