/*
 * Adds a destroy message to a sequence diagram. The message wraps a destroy action and is
 * stereotyped destroy; it gets activations on both lifelines and a termination mark on the target
 * lifeline. execute checks its inputs and moves the message end below the target's minimum
 * lifeline. Inside an optional transaction it then builds the model and presentations, links the
 * message into the source activation, updates the lifelines and refreshes the notifier. The two
 * adjustment overrides keep the message end and the destroy activation below the lifeline's
 * existing activity.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

/**
 * DestroyAction を作成し Sequence Diagram に追加するコマンド
 */
public class CreateDestroyMessageCommand extends CreateMessageCommand {

    /**
     * コンストラクタ
     */
    public CreateDestroyMessageCommand() {
        super();
    }


    // 終点がターゲットのライフラインの最小長より上にならないように調整する。
    @Override
    protected void adjustStartPointForLifeline() {
        super.adjustStartPointForLifeline();
        // The first point is adjusted in place; no new point is stored.
        Pnt2d end = (Pnt2d) points.get(0);
        IClassifierRolePresentation cr = getClassifierRole(targetPresentation);
        double lfTargetMinYBottom = cr.getMaxY()
                                    + cr.getLifelineMinLength();
        // The end is kept no more than 25 above the target lifeline's minimum bottom. For example,
        // getMaxY 100 and a minimum length of 200 give a bottom of 300. An end at y 260 (285 <
        // 300) is moved to 275, while an end at y 280 is left alone.
        if ((end.y + 25.0) < lfTargetMinYBottom) {
            end.y = lfTargetMinYBottom - 25.0;
        }
    }

    @Override
    public void execute() {

        try {
            EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
            // Nothing is created, and nothing is shown, when the message presentation, the store
            // or the target is missing, or when the diagram is not a sequence diagram.
            if (messagePresentation == null
                || store == null
                || targetPresentation == null
                || !(diagram instanceof USequenceDiagram)) {
                return;
            }

            // The end point is adjusted before any transaction begins.
            adjustStartPointForLifeline();

            USequenceDiagram sequence = (USequenceDiagram) diagram;

            try {
                try {
                    if (useTransaction) {
                        store.beginTransaction();
                    }
                    SimpleDiagram sdiagram =
                        new SimpleDiagram(store, diagram);

                    SimpleAction saction = new SimpleAction( store );
                    // The destroy action is created with a null argument and named from the
                    // resource label; the message later copies that name.
                    UAction action = saction.createDestroyAction(null);
                    saction.setName(ResourceManager.getInstance().getString(
                        "uml.destroy.msg.label"));

                    // The message is added to the first interaction of the diagram's
                    // collaboration.
                    UInteraction inter =
                        (UInteraction) sequence.getCollaboration()
                                          .getInteractions()
                                          .get(0);

                    SimpleMessage smessage = new SimpleMessage( store );
                    UMessage message =
                        smessage.createMessage(inter, action);
                    smessage.addStereotype("destroy");
                    // The message is flagged as modified before its name is set and before its
                    // presentation is added to the store and the diagram.
                    EntityStore.markModified(message);
                    message.setName(action.getName());
                    store.addEntity(messagePresentation);
                    sdiagram.addPresentation( messagePresentation, message );

                    // アクティベーションを作成する。
                    IActivationPresentation ap =
                        createSourceActivation(message,
                                               sourcePresentation,
                                               store);
                    IActivationPresentation ap2 = null;
                    // When isSameLifeline holds for the source activation and the target, the
                    // target activation is nested inside the source one; otherwise
                    // resolveTargetActivation supplies it.
                    if (isSameLifeline(ap, targetPresentation)) {
                        ap2 =
                            createNestedActivation(message,
                                                   ap,
                                                   store);
                    } else {
                        ap2 =
                            resolveTargetActivation(message,
                                                    targetPresentation,
                                                    store);
                    }

                    ap.resize();
                    adjustActivationsForDiagram(diagram, ap2);
                    // ライフラインとターミネーションを集約する。
                    ITerminationPresentation tp =
                        new TerminationPresentation();
                    // The termination mark is a fixed 20 by 20 shape.
                    tp.setWidth(20.0);
                    tp.setHeight(20.0);
                    // destroyアクティビティに接続されているライフラインを取得する。
                    IClassifierRolePresentation classifierRole =
                        (IClassifierRolePresentation) ap2.getFather();
                    // ライフラインの長さを最小長に設定し、
                    // アクティビティとターミネーションを関連付ける。
                    classifierRole.setLifelineLength(
                        classifierRole.getLifelineMinLength());
                    // The termination serves from the classifier role, and the activation and the
                    // termination point at each other; updateTermination is called only once these
                    // links exist.
                    tp.addServer(classifierRole);
                    ap2.setRelatedTp(tp);
                    tp.setRelatedAp(ap2);
                    classifierRole.updateTermination();
                    // The termination is stored and added to the diagram as a second presentation
                    // of the same message.
                    store.addEntity(tp);
                    sdiagram.addPresentation(tp, message);

                    linkPredecessorAndSuccessor(message,
                                                ap,
                                                store);

                    // ライフライン領域を更新する
                    LifelineUtil.updateLifelines( (USequenceDiagram)diagram );

                    // Parameter visibility of the new message follows the diagram's setting.
                    messagePresentation.setParameterVisibility(
                        sequence.isMessageParamVisible());
                    addMessageToOperand();
                    JomtUtilities.compareStereotypeAndsetTagValue(message);
                    // The transaction ends and the notifier is refreshed only on success; failures
                    // abort instead and send no refresh.
                    if (useTransaction) {
                        store.endTransaction();
                    }
                    if (AppContext.Notifier != null) {
                        AppContext.Notifier.refresh(lost);
                    }
                } catch (BadTransactionException err) {
                    // Transaction and model-type errors are shown and rolled back here without
                    // being rethrown. Other exceptions are rolled back and rethrown, and they pass
                    // through the Throwable rethrow to the outer catch, which shows them.
                    MessageDialogs.showException(err);
                    if (useTransaction) {
                        store.abortTransaction();
                    }
                } catch (IllegalModelTypeException err) {
                    MessageDialogs.showException(err);
                    if (useTransaction) {
                        store.abortTransaction();
                    }
                } catch (Exception err) {
                    if (useTransaction) {
                        store.abortTransaction();
                    }
                    throw err;
                }
            } catch (Throwable t) {
                throw t;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    @Override
    public void adjustCreateDestroyActivations(IActivationPresentation activation) {
        // 端点が生存期間中には入らないようにする
        IClassifierRolePresentation cr =
            (IClassifierRolePresentation) activation.getFather();
        // 確実にこれよりは上にならない点と比較する
        IActivationPresentation refAct =
            cr.getLowestMaxYNonDestroyActivation();
        // The reference is the lowest non-destroy activation on the lifeline, or failing that the
        // create activation. With neither, the activation is left where it is.
        if (refAct == null) {
            refAct = cr.getCreateActivation();
        }
        if (refAct == null) {
            return;
        }
        // For example, a reference at y 100 with height 50 gives baseY 150. An activation at y 120
        // is moved 30 down together with its chain, while one at y 160 stays.
        double baseY = refAct.getLocation().y + refAct.getHeight();
        double y0 = activation.getLocation().y;
        if (y0 < baseY) {
            Vec2d diff = new Vec2d(0.0, baseY - y0);
            moveActivationChain(activation, diff);
        }
    }
}
