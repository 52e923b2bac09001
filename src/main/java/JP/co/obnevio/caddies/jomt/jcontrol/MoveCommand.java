/*
 * Moves a set of diagram presentations by one vector and then repairs what depends on their
 * positions, mostly in sequence diagrams. execute builds the set to move from the given or
 * selected presentations plus their relations, activations, terminations and contained shapes. It
 * moves each kind in its own way, inside an optional entity store transaction: mind-map topics,
 * combined fragments (whole move, operand-border drag or guard drag, picked by mode), interaction
 * uses with their gates and messages, lifelines with the fragments covering them, and
 * composite-state region borders. Afterwards it resizes activations, recomputes which fragments
 * cover each moved lifeline, and refreshes lifelines and message order. The movedPresentations
 * list is shared by all helpers so that nested and cascading moves handle each presentation once;
 * message moves are delegated to MoveMultiMessagesCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LifelineUtil;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCombinedFragment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionFragment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * One instance is configured through the setters and then run once; setMoveVector must be called
 * before execute, because startPoint is only set there and several helpers read it.
 */
public class MoveCommand extends AbstractCommand {

    /**
     * Used by execute to log out-of-memory and other failures before they are shown to the user.
     */
    private static final Logger logger = LoggerFactory.getLogger(MoveCommand.class);

    /**
     * 移動対象のプレゼンテーションクラスのインスンタンスの配列
     * presentationを移動する. presentationとmoveVectorを指定しなければならない.
     */
    protected IUPresentation[] presentations = null;

    /**
     * 移動ベクトル.
     * presentationとmoveVectorを指定しなければならない.
     */
    protected Vec2d moveVector = null;

    /**
     * 指定された場合,コンバインドフラグメントのオペランドをサイズ変更する.
     */
    protected int operandIndex = -1;

    /**
     * When true, hasMessageOutsideFragment always returns false and an upward fragment move also
     * skips the push, so only the fragment's own chained messages follow it.
     */
    private boolean keepPosition = false;

    /**
     * Mode values read by execute for combined fragments: normal moves the whole fragment, operand
     * shift drags the border at operandIndex, guard shift moves only that operand's guard label;
     * both shift modes act only when operandIndex is positive.
     */
    public final int MODE_NORMAL = 0;
    public final int MODE_OPERAND_SHIFT = 1;
    public final int MODE_GUARD_SHIFT = 2;

    /**
     * Starts as MODE_NORMAL; with MODE_OPERAND_SHIFT or MODE_GUARD_SHIFT but no positive
     * operandIndex, a combined fragment in the set is left as it is.
     */
    private int mode = 0;


    /**
     * Copy of the vector passed to setMoveVector, kept as the drag offset even when
     * moveCombinedFragment reassigns moveVector; the operand resizing and out-of-fragment tests
     * measure with it.
     */
    private Vec2d startPoint = null;

    /**
     * Every presentation this command has already handled: the initial set, plus fragments,
     * messages, guards and neighbours added by helpers; checks against it stop nested or cascading
     * moves from touching anything twice.
     */
    private List movedPresentations = new ArrayList(0);

    /**
     * Lifeline presentations given by the caller; when exactly one fragment is moved,
     * resetCoveredRoles makes these its only covered lifelines.
     */
    private List classifierRoles = new ArrayList(0);

    /**
     * Combined fragment that a moved fragment is dropped into; when set, findOperandAt picks the
     * operand it lands in by Y position.
     */
    private ICombinedFragmentPresentation targetFragment = null;

    /**
     * When positive, findOperandAt uses this Y instead of the moved fragment's top edge to pick
     * the operand.
     */
    private double fixedLineY = 0.0;

    /**
     * Explicit target diagram; while null, getDiagram falls back to the current diagram view.
     */
    private UDiagram diagram;


    /**
     * presentationsにインスタンスを設定する。<br>
     * @param aPresentations IUPresentation[]
     */
    public void setPresentations(IUPresentation[] aPresentations) {
        // A null array makes execute fall back to the current view's selection.
        this.presentations = aPresentations;
    }


    /**
     * moveVectorを設定する。
     * @param aMoveVector Vec2d
     */
    public void setMoveVector(Vec2d aMoveVector) {
        this.moveVector = aMoveVector;
        // A separate copy so that startPoint keeps the original offset even after moveVector is
        // replaced later.
        startPoint = new Vec2d(aMoveVector);
    }


    /**
     * シーケンス図のメッセージのオペレーションを更新する.<br>
     * @param em EntityStore
     */
    protected void updateSequenceMessages(EntityStore em) {
        // Only runs when the first presentation is an activation; the activation's activator
        // message is the one whose ordering may have changed.
        if (presentations[0] instanceof IActivationPresentation) {
            UMessage mm = ((IActivationPresentation) presentations[0])
                    .getActivator();
            if (mm != null) {
                // Uses the message's first presentation and assumes it is a message presentation.
                IMessagePresentation mp = (IMessagePresentation) mm
                        .getPresentations().get(0);
                // For an ordinary message, the outgoing messages that the source activation
                // reports as top and bottom for the message's start Y become its new predecessor
                // and successor, so the model order follows the drawn order.
                if (!mp.isBranchMessage()) {
                    IActivationPresentation ap = (IActivationPresentation) mp
                            .getSourcePresentation();
                    double mpY = mp.getAllPoints()[0].y;
                    IMessagePresentation topOutMp = ap
                            .getTopOutMessage(mpY);
                    IMessagePresentation bottomOutMp = ap
                            .getBottomOutMessage(mpY);
                    SimpleMessage sm = new SimpleMessage(em, mm);
                    UMessage pre = null, suc = null;
                    if (topOutMp != null) {
                        pre = (UMessage) topOutMp.getModel();
                    }
                    if (bottomOutMp != null) {
                        suc = (UMessage) bottomOutMp.getModel();
                    }
                    // Either argument is null when the source activation has no such message on
                    // that side.
                    sm.resetPredecessorAndSuccessor(pre, suc);
                } else {
                    // Branch messages are not reordered; instead their first point is snapped to
                    // the target end's Y, or for a self message placed the default self-message
                    // height above it.
                    Pnt2d[] points = mp.getPoints();
                    if (points != null && points.length > 0) {
                        if (mp.isSelfMsgPresentation()) {
                            points[0].y = mp.getTargetEndPnt().y -
                                          MessagePresentation.getSelfMessageDefaultHeight();
                        } else {
                            points[0].y = mp.getTargetEndPnt().y;
                        }
                    }
                }
            }
        }
        // updateSequenceMessages is only called when the diagram is a sequence diagram, which this
        // cast relies on; lifelines are refreshed even when no activation was moved.
        LifelineUtil.updateLifelines((USequenceDiagram) getDiagram());
    }


    /**
     * 移動前のプレゼンテーションを元に、関連したプレゼンテーション(関連・遷移など)を
     * 格納するリストを作成する.<br>
     * @param ps IUPresentation[]
     * @return List
     */
    private List collectMovingPresentations(IUPresentation[] ps) {
        // The result starts with every given presentation, so a relation between two given shapes
        // qualifies regardless of which end is visited first.
        List result = new ArrayList();
        result.addAll(Arrays.asList(ps));

        for (int psIndex = 0; psIndex < ps.length; psIndex++) {
            IUPresentation pempp = ps[psIndex];
            // Only rectangle-like shapes pull in related presentations; messages, edges and other
            // kinds contribute nothing extra.
            if (pempp instanceof IRectPresentation) {
                for (IUPresentation relatedPresentation : (List<IUPresentation>) pempp.getClients()) {
                    // A non-message relation is taken along only when both ends are already in the
                    // result; a line with one fixed end is left to be redrawn instead of moved.
                    if (relatedPresentation instanceof IBinaryRelationPresentation
                        && !(relatedPresentation instanceof IMessagePresentation)) {
                        IBinaryRelationPresentation rp = (IBinaryRelationPresentation) relatedPresentation;
                        if (!result.contains(rp)) {
                            if (result.contains(rp.getSourcePresentation())
                                && result.contains(rp.getTargetPresentation())) {
                                result.add(relatedPresentation);
                            }
                        }
                    } else if (relatedPresentation instanceof IActivationPresentation) {
                        // Activations follow their shape only on a horizontal component of the
                        // move, and never for an interaction use; a purely vertical move leaves
                        // activations in place.
                        if (moveVector.x != 0.0 && !(pempp instanceof IInteractionUsePresentation)) {
                            result.add(relatedPresentation);
                        }
                    } else if (relatedPresentation instanceof ITerminationPresentation) {
                        // Terminations always follow their shape.
                        result.add(relatedPresentation);
                    }
                }
            }
        }
        return result;
    }


    /**
     * UML関係者とモデル要素の配列をプレゼンテーションに配列に変換する。
     * @param models List
     * @return List
     */
    private List toPresentations(List models) {
        // Maps each model element to its first presentation; used by allCoveredMoved to compare
        // covered lifelines with the moving set.
        List result = new ArrayList(0);
        for (UModelElement model : (List<UModelElement>) models) {
            result.add(model.getPresentations().get(0));
        }
        return result;
    }


    /**
     * 関連を整理しながら、プレゼンテーション(描画)の移動を実行する。
     */
    @Override
    public void execute() {
        try {
            // Without an open project document there is nothing to change, so the command quits
            // silently.
            EntityStore em = AppContext.ProjectHolder.getCurrentProject().doc;
            if (em == null) {
                return;
            }
            // Registers the store for the SimpleUmlUtil wrappers that the helpers use to change
            // the model.
            SimpleUmlUtil.setEntityStore(em);

            // No presentations were given, so the current view's selection is moved instead.
            if (presentations == null) {
                DiagramView view = AppContext.application.getCurrentDiagramView();
                if (view != null) {
                    presentations = view.getSelectedPresentations();
                }
            }

            // An empty selection or a missing vector ends the command before any transaction is
            // begun.
            if (presentations == null || presentations.length == 0) {
                return;
            }
            if (moveVector == null) {
                return;
            }

            // The set grows in three steps: relations, activations and terminations; then contents
            // of moved containers; then relations that no longer move with both ends are dropped.
            List thisTimePs = collectMovingPresentations(presentations);
            // the shapes inside a moved container (and the lines between them) move along, once
            thisTimePs = PresentationUtil.addSubElementsMoveTogether(thisTimePs);
            thisTimePs = PresentationUtil
                    .removeRelationsNotMoveTogether(thisTimePs);
            // Recording the whole set before anything moves lets the helpers skip presentations
            // that this loop will handle itself.
            movedPresentations.addAll(thisTimePs);
            try {
                // When useTransaction is set, every change in this block belongs to one
                // transaction that is ended after the last update or aborted in the catch blocks.
                if (useTransaction) {
                    em.beginTransaction();
                }
                // Counts moved mind-map topics so that the layout is started once after the loop
                // instead of after each topic.
                int counter = 0;
                for (IUPresentation presentation : (List<IUPresentation>) thisTimePs) {
                    // Mind-map edges and presentations outside the jmodel hierarchy are not moved
                    // directly.
                    if ((presentation instanceof IJomtPresentation)
                        && !(presentation instanceof IMMEdgePresentation)) {
                        if (presentation instanceof IMMTopicPresentation) {
                            IMMTopicPresentation topic = (IMMTopicPresentation) presentation;
                            // Only a top topic moves vertically; others take only the horizontal
                            // part, e.g. a vector (10, 20) gives (10, 20) for a top topic and (10,
                            // 0) otherwise.
                            double y = topic.isTop() ? moveVector.y : 0.0;
                            Vec2d v = new Vec2d(moveVector.x, y);
                            ((UMindMapDiagram) getDiagram()).move(topic, v);
                            counter++;
                        } else if (presentation.getModel() instanceof UInteractionFragment) { //Interaction Use の移動は下記の処理に蹴ってください。
                            //ネストした対象はスキップ
                            if (isInMovedOperand((UInteractionFragment) presentation.getModel())) {
                                // The enclosing combined fragment of this fragment's operand is
                                // already in the moving set, so it is not moved again here.
                                continue;
                            }

                            if (presentation instanceof ICombinedFragmentPresentation) {
                                ICombinedFragmentPresentation comp = (ICombinedFragmentPresentation) presentation;
                                // Dragging the border at operandIndex resizes the operands instead
                                // of moving the fragment, then the guard labels are laid out
                                // again.
                                if (mode == MODE_OPERAND_SHIFT && operandIndex > 0) {
                                    resizeOperands(comp, false);
                                    comp.updateGuards();

                                } else if (mode == MODE_GUARD_SHIFT && operandIndex > 0) {
                                    // Only the guard label of the operand moves; continue skips
                                    // the shared steps below.
                                    moveGuard(comp);
                                    continue;

                                } else if (mode == MODE_NORMAL) {
                                    // The whole fragment moves, possibly pushing messages and
                                    // neighbouring fragments.
                                    moveCombinedFragment(comp);
                                }
                            } else {
                                ((IJomtPresentation) presentation).move(moveVector);
                                // For an interaction use, the enclosing operand is reassigned
                                // first, then gates shift horizontally and related messages
                                // vertically, gates on activations are updated, and destroy
                                // messages are pushed below it.
                                if (presentation.getModel() instanceof UInteractionUse) {
                                    updateEnclosingFragments((ILabelPresentation) presentation);
                                    moveInteractionUse((IInteractionUsePresentation) presentation);
                                    updateActivationGates((IInteractionUsePresentation) presentation);
                                    moveDestroyMessages((IInteractionUsePresentation) presentation);
                                }
                                // Only when a single presentation moves are its covered lifelines
                                // replaced by classifierRoles; with the default empty list the
                                // fragment ends up covering none.
                                if (thisTimePs.size() == 1) {
                                    resetCoveredRoles(presentation.getModel());
                                }
                            }

                        } else if (presentation instanceof IClassifierRolePresentation) {
                            // The lifeline moves first; moveCoveringFragments then drags, widens
                            // or detaches the fragments that cover it.
                            IClassifierRolePresentation cr = (IClassifierRolePresentation) presentation;
                            cr.move(moveVector);
                            moveCoveringFragments(cr, thisTimePs);

                        } else if (presentation instanceof IActivationPresentation
                                   && thisTimePs.contains(((IActivationPresentation) presentation).getFather())) {
                            // cr.move already takes the activations of its lifeline along.
                            continue;

                        } else if (!(presentation instanceof ICompositeStatePresentation)
                                   || (operandIndex == -1)) {
                            ((IJomtPresentation) presentation).move(moveVector);
                        } else {
                            // With operandIndex set, a composite state keeps its position and only
                            // one region border moves: by y for horizontal regions, by x for
                            // vertical ones, horizontal checked first.
                            ICompositeStatePresentation comp = (ICompositeStatePresentation) presentation;
                            if (comp.getHorizontalRegionSize() > 1) {
                                double[] offsets = comp.getHorizontalRegionOffsets();
                                double[] newOffsets = new double[offsets.length];
                                // The setter receives a new array; e.g. offsets {0, 50, 120},
                                // index 1 and dy 10 become {0, 60, 120}.
                                System.arraycopy(offsets, 0, newOffsets, 0, offsets.length);
                                newOffsets[operandIndex] += moveVector.y;
                                comp.setHorizontalRegionOffsets(newOffsets);
                            } else if (comp.getVerticalRegionSize() > 1) {
                                    double[] offsets = comp.getVerticalRegionOffsets();
                                    double[] newOffsets = new double[offsets.length];
                                    System.arraycopy(offsets, 0, newOffsets, 0, offsets.length);
                                    newOffsets[operandIndex] += moveVector.x;
                                    comp.setVerticalRegionOffsets(newOffsets);
                            }
                        }
                    }
                }
                // counter is only raised for topics, whose move already cast the diagram to a
                // mind-map diagram.
                if (counter > 0) {
                    ((UMindMapDiagram) getDiagram()).startLayout();
                }
                // Activations are resized only after every move, so their lengths take final
                // message positions into account.
                for (IUPresentation p : (List<IUPresentation>) thisTimePs) {
                    if (p instanceof IActivationPresentation) {
                        IActivationPresentation act = (IActivationPresentation) p;
                        act.resize();
                    }
                }

                // Coverage and gates are recomputed for each moved lifeline against every fragment
                // on the diagram, after all fragments have moved.
                for (IUPresentation p : (List<IUPresentation>) thisTimePs) {
                    if (p instanceof IClassifierRolePresentation) {
                        IClassifierRolePresentation pr = (IClassifierRolePresentation) p;
                        updateCoveringFragments(pr);
                        updateActivationGates(pr);
                    }
                }
                // Refreshes the lifelines covered by any moved interaction fragment.
                updateLifelines(thisTimePs);
                // Message ordering is only repaired on sequence diagrams, where the cast in
                // updateSequenceMessages holds.
                if (getDiagram() instanceof USequenceDiagram) {
                    updateSequenceMessages(em);
                }
                if (useTransaction) {
                    em.endTransaction();
                }
            } catch (BadTransactionException exc) {
                // A failed transaction is shown to the user and rolled back; it does not reach the
                // outer catch.
                MessageDialogs.showError(exc);
                if (useTransaction) {
                    em.abortTransaction();
                }
            } catch (OutOfMemoryError e) {
                // The user is asked to choose an option and the choice is only logged; the
                // transaction is then rolled back and the error is not rethrown.
                int optionInt = MessageDialogs
                        .selectOption("app", "out_of_memory.message");
                logger.error("OutOfMemoryError has occurred.", e);
                logger.info("choose value: {}", Integer.valueOf(optionInt));
                if (useTransaction) {
                    em.abortTransaction();
                }
            } catch (Exception exc) {
                // Any other failure rolls back the transaction and is rethrown so that the outer
                // catch logs it and shows it.
                if (useTransaction) {
                    em.abortTransaction();
                }
                throw exc;
            }
        } catch (Exception e) {
            // Also catches failures from before the transaction, such as a missing project holder
            // or view.
            logger.error("error has occurred.", e);
            MessageDialogs.showError(e);
        }
    }

    /**
     * Every lifeline covered by the interaction use is checked; a destroy activation whose top
     * lies above the use's bottom is in the way, and all of those messages move down by the
     * largest such gap. E.g. bottom 300 and destroy tops 280 and 250 give gaps 20 and 50, so all
     * collected messages move by (0, 50).
     */
    private void moveDestroyMessages(IInteractionUsePresentation interactionUse) {
        List messages = new ArrayList();
        // Local vector that shadows the field; it only ever grows downward from zero.
        Vec2d moveVector = new Vec2d(0, 0);
        Iterator iterator = ((UInteractionUse) interactionUse.getModel()).getCovereds().iterator();
        while (iterator.hasNext()) {
            UClassifierRole cr = (UClassifierRole) iterator.next();
            for (IClassifierRolePresentation classifierRole : (List<IClassifierRolePresentation>) cr.getPresentations()) {
                IActivationPresentation destroyActivation =
                        classifierRole.getDestroyActivation();
                if (destroyActivation == null) {
                    continue;
                }
                double gap = interactionUse.getMaxY()
                             - destroyActivation.getLocation().getY();
                // Destroy activations already below the use give a gap of zero or less and are
                // left alone.
                if (gap > 0.0) {
                    if (gap > moveVector.getY()) {
                        moveVector.set(0, gap);
                    }
                    messages.addAll(classifierRole.getDestroyActivation().getAllMessages());
                }
            }
        }
        IUPresentation[] presentations = (IUPresentation[]) messages.toArray(new IUPresentation[0]);
        // The sub-command runs even when nothing was collected, with an empty array and a zero
        // vector.
        MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();
        command.setMoveOwnedMessages(false);
        command.setPresentations(presentations);
        command.setMoveRelated(false);
        command.setMoveVector(moveVector);
        callCommand(command);
    }

    /**
     * Re-parents the moved fragment: with a target fragment, the operand under the fragment's Y
     * becomes its container; without one, only the fragment itself is passed to the sub-command.
     */
    private void updateEnclosingFragments(ILabelPresentation frag) {
        SetEnclosingCombinedFragmentsCommand command = new SetEnclosingCombinedFragmentsCommand();
        command.setFragment((UInteractionFragment) frag.getModel());
        if (targetFragment != null) {
            UInteractionOperand operand = findOperandAt(targetFragment, frag);
            command.setOperand(operand);
            command.setPresentation(targetFragment);
        }
        callCommand(command);
    }

    /**
     * Checks one level only: true when the fragment's own enclosing operand belongs to a combined
     * fragment already in movedPresentations.
     */
    private boolean isInMovedOperand(UInteractionFragment operator) {
        UInteractionOperand enclosingOperand = operator.getEnclosingOperand();
        if (enclosingOperand != null && movedPresentations.contains(getFragmentPresentation(enclosingOperand))) {
            return true;
        }
        return false;
    }

    private void moveCombinedFragment(ICombinedFragmentPresentation frag) {
        // The fragment's chained child messages are read before it moves.
        List lowerMesages = frag.getChainChildMessages(null);
        UCombinedFragment cf = (UCombinedFragment) frag.getModel();
        UInteractionOperand enclosingOperand = cf.getEnclosingOperand();
        // A fragment whose enclosing fragment is already moving is left to that move.
        if (isInMovedOperand((UInteractionFragment) frag.getModel())) {
            return;
        }
        // Taken when the fragment changes container: dropped into a target fragment while top
        // level or into a different operand, or taken out of an operand with no target.
        if (targetFragment != null && (enclosingOperand == null ||
                                       findOperandAt(targetFragment, frag) != enclosingOperand) ||
            enclosingOperand != null && targetFragment == null) {
            //オペランド外に移動した場合は、配下が複数のオペランドに属しても一律
            //  に移動させる.
            moveVector = startPoint;
            frag.move(moveVector);
            updateEnclosingFragments((ILabelPresentation) frag);
            // When changing container, only the fragment's own chained messages move with it;
            // surrounding messages are not pushed.
            moveMessagesWith(lowerMesages, frag);
        } else {
            // Staying in the same container, the messages and neighbouring fragments on the side
            // of the move are gathered before the move, so they can be pushed if the fragment runs
            // into them.
            List messagesToMove = collectMessagesToMove(frag);
            List presentationsToNotMove = getNonStateInvariantFragments(frag);
            frag.move(moveVector);
            updateEnclosingFragments((ILabelPresentation) frag);
            moveFragmentWithMessages(frag, messagesToMove, presentationsToNotMove, lowerMesages);
        }
    }

    private ICombinedFragmentPresentation getFragmentPresentation(UInteractionOperand enclosingOperand) {
        // A fragment is drawn by its first presentation, which is assumed to be a combined
        // fragment presentation.
        return (ICombinedFragmentPresentation) enclosingOperand.getEnclosingFragment().getPresentations().get(0);
    }

    private List getNonStateInvariantFragments(ICombinedFragmentPresentation fragment) {
        // Upward moves look at fragments above, any other move, including zero, at fragments
        // below; state invariants are never pushed.
        List distinations = moveVector.y < 0 ? fragment.getAboveFragments()
                                             : fragment.getBelowFragments();
        List result = new ArrayList();
        for (Object p : distinations) {
            if (!(p instanceof IStateInvariantPresentation)) {
                result.add(p);
            }
        }
        return result;
    }


    private void resetCoveredRoles(UModelElement interactionFragment) {
        // Clears all covered lifelines before adding the configured ones, so duplicates in the
        // previous set do not survive.
        SimpleInteractionFragment cf = (SimpleInteractionFragment) SimpleUmlUtil.getSimpleUml(interactionFragment);
        cf.removeAllCovered();
        for (int i = 0; i < classifierRoles.size(); i++) {
            IClassifierRolePresentation cp = (IClassifierRolePresentation) classifierRoles.get(i);
            cf.addCovered((UClassifierRole) cp.getModel());
        }
    }


    /**
     * Each lifeline covered by a moved interaction fragment refreshes its first presentation; a
     * lifeline covered by several moved fragments is refreshed once per fragment.
     */
    private void updateLifelines(List movedPresentations) {
        for (int i = 0; i < movedPresentations.size(); i++) {
            IUPresentation p = (IUPresentation) movedPresentations.get(i);
            if (p.getModel() instanceof UInteractionFragment) {
                UInteractionFragment fg = (UInteractionFragment) p.getModel();
                for (int j = 0; j < fg.getCovereds().size(); j++) {
                    UClassifierRole cfr = (UClassifierRole) fg.getCovereds().get(j);
                    IClassifierRolePresentation cp = (IClassifierRolePresentation) cfr.getPresentations().get(0);
                    cp.updateLifeline();
                }
            }
        }
    }


    /**
     * Every combined fragment and interaction use on the diagram gets or loses this lifeline by
     * whether its center X lies inside [x, x + width], inclusive; e.g. x 100 and width 200 cover a
     * center at 300 but not 301.
     */
    private void updateCoveringFragments(IClassifierRolePresentation cr) {
        for (Object o : cr.getDiagram().getPresentations()) {
            if (!(o instanceof ICombinedFragmentPresentation) &&
                !(o instanceof IInteractionUsePresentation)) {
                continue;
            }
            ILabelPresentation frag = (ILabelPresentation) o;
            UInteractionFragment model = (UInteractionFragment) frag.getModel();
            Pnt2d fragLocation = frag.getLocation();
            double width = frag.getWidth();
            boolean isInside = cr.getCenterX() >= fragLocation.x
                                 && cr.getCenterX() <= fragLocation.x + width;
            SimpleInteractionFragment simple = (SimpleInteractionFragment) SimpleUmlUtil.getSimpleUml(model);
            if (isInside) {
                simple.addCovered(cr.getClassifierRole());
            } else {
                simple.removeCovered(cr.getClassifierRole());
            }
            // Only combined fragments also reassign the lifeline's messages to operands.
            if (o instanceof ICombinedFragmentPresentation) {
                updateCoveredMessages(cr, (ICombinedFragmentPresentation) frag);
            }
        }
    }


    /*
     * 重なっているメッセージの包含先オペランドを更新します.
     */
    private void updateCoveredMessages(IClassifierRolePresentation cr,
                                       ICombinedFragmentPresentation cf) {
        // All messages on the lifeline's activations are checked against this fragment; one that
        // lies inside joins the operand under its start point, any other is detached from whatever
        // operand holds it.
        List messages = getActivationMessages(cr);
        for (int i = 0; i < messages.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) messages.get(i);
            UMessage message = (UMessage) mp.getModel();
            if (isMessageInside(cf, mp)) {
                UInteractionOperand operand =
                        findOperandAt(cf, mp);
                SimpleInteractionOperand simpleOperand = (SimpleInteractionOperand) SimpleUmlUtil.getSimpleUml(
                        operand);
                simpleOperand.addMessage(message);
            } else {
                SimpleMessage simpleMessage = (SimpleMessage) SimpleUmlUtil.getSimpleUml(message);
                simpleMessage.removeOperand();
            }
        }
    }

    /**
     * @param cf ICombinedFragmentPresentation
     * @param pr IUPresentation
     * @return UInteractionOperand
     */
    private UInteractionOperand findOperandAt(ICombinedFragmentPresentation cf,
                                              IUPresentation pr) {
        // Probe Y is a message's first judge point or a fragment's top, or fixedLineY when
        // positive; operand 0 is the default when no border lies above the probe.
        Pnt2d location = cf.getLocation();
        int targetIndex = 0;
        double pry = 0.0;
        if (pr instanceof IMessagePresentation) {
            pry = ((IMessagePresentation) pr).getPointsForJudge()[0].y;
        } else if (pr.getModel() instanceof UInteractionFragment) {
            pry = ((ILabelPresentation) pr).getLocation().y;
            if (fixedLineY > 0) { //Sau のY座標を見た場合
                pry = fixedLineY;
            }
        }
        //どのオペランドに属するかを相対で判定
        for (int i = 0; i < cf.getOperandOffsets().size(); i++) {
            double fy = cf.getOperandOffset(i + 1);
            double fyNext = cf.getOperandOffset(i + 2);
            if (pry > location.y + fy && (fyNext == 0.0 || pry < location.y + fyNext)) {
                targetIndex = i + 1;
                break;
            }
        }
        return (UInteractionOperand) ((UCombinedFragment) cf.getModel()).getOperands().get(targetIndex);
    }


    private boolean isMessageInside(ICombinedFragmentPresentation cf,
                                    IMessagePresentation mp) {
        // Start point must lie in the fragment's rectangle, edges included; the end point is only
        // tested against the horizontal span.
        Pnt2d[] ps = mp.getPointsForJudge();
        Pnt2d location = cf.getLocation();
        double width = cf.getWidth();
        double height = cf.getHeight();
        //メッセージの始点が領域内にあり、終点のX座標も幅内にあるか
        return ps[0].getX() >= location.getX()
                && ps[0].getX() <= location.getX() + width
                && ps[0].getY() >= location.getY()
                && ps[0].getY() <= location.getY() + height
                && ps[1].getX() >= location.getX()
                && ps[1].getX() <= location.getX() + width;
    }


    /**
     * Collects every message of every activation attached to the lifeline, in client order.
     */
    private List getActivationMessages(IClassifierRolePresentation cr) {
        List result = new ArrayList(0);
        List clients = cr.getClients();
        for (Object o : clients) {
            if (o instanceof IActivationPresentation) {
                result.addAll(((IActivationPresentation) o).getAllMessages());
            }
        }
        return result;
    }

    /**
     * Pushes presentations past the fragment's right side for a rightward move, or its left side
     * for a leftward one, by dx; a move with no x part pushes nothing.
     */
    private void moveOuterPresentations(ILabelPresentation frag, double dx) {
        if (moveVector.x > 0) { //右に移動させる
            List liedPresentations = getPresentationsOutside(frag, 3);
            moveHorizontally(liedPresentations, dx);
        } else if (moveVector.x < 0) {
            List liedPresentations = getPresentationsOutside(frag, 1);
            moveHorizontally(liedPresentations, dx);
        }
    }

    //どこか一つでもオーバーラップしていればtrue
    private boolean overlapsOtherRole(ILabelPresentation frag) {
        // Lifelines the fragment already covers are skipped; any other lifeline whose center lies
        // inside the fragment's width makes this true.
        List crs = getClassifierRolesOnDiagram();
        UInteractionFragment model = (UInteractionFragment) frag.getModel();
        for (IClassifierRolePresentation cr : (List<IClassifierRolePresentation>) crs) {
            if (model.getCovereds().contains(cr.getModel())) {
                continue;
            }
            if (isWithinFragment(cr, frag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops presentations already handled by this command and, for a combined fragment, the
     * lifelines it covers and the fragment itself.
     */
    private List getPresentationsOutside(ILabelPresentation frag, int pos) {
        List result = collectPresentationsBeyond(frag, pos);
        List goodList = new ArrayList(0);
        for (Object child : result) {
            if (movedPresentations.contains(child)) {
                continue;
            }
            IJomtPresentation p = (IJomtPresentation) child;
            if (frag instanceof ICombinedFragmentPresentation) {
                UCombinedFragment f = (UCombinedFragment) frag.getModel();
                if (f.getCovereds().contains(p.getModel()) || f == p.getModel()) {
                    continue;
                }
            }
            goodList.add(p);
        }
        return goodList;
    }


    //0:上,1:左,2:下,3:右
    private List collectPresentationsBeyond(ILabelPresentation frag,
                                            int direction) {
        // Frames are ignored; other shapes are placed by their top-left corner, except that
        // lifelines and activations use their center X.
        List lists = getDiagram().getPresentations();
        List result = new ArrayList(0);
        for (Object o : lists) {
            if (o instanceof IJomtPresentation &&
                !(o instanceof IFramePresentation)) {
                IJomtPresentation p = (IJomtPresentation) o;
                double x = p.getLocation().x;
                double y = p.getLocation().y;
                if (p instanceof IClassifierRolePresentation) {
                    x = ((IClassifierRolePresentation) p).getCenterX();
                } else if (p instanceof IActivationPresentation) {
                    x = ((IActivationPresentation) p).getCenterX();
                }
                switch (direction) {
                case 0: //上方向の移動で隠れたものを取得
                    if (y < frag.getLocation().y - -moveVector.y) {
                        result.add(p);
                    }
                    break;
                case 1: //左方向の移動で隠れたものを取得
                    if (x < frag.getLocation().x - moveVector.x) {
                        result.add(p);
                    }
                    break;
                case 2: //下方向の移動で隠れたものを取得
                    if (y > frag.getLocation().y - moveVector.y) {
                        result.add(p);
                    }
                    break;
                case 3: //右方向の移動で隠れたものを取得
                    // E.g. a fragment at x 100 with width 200 and a move of +20 gives a threshold
                    // of 280, so a lifeline centered at 290 is collected.
                    if (x > frag.getLocation().x + frag.getWidth() - moveVector.x) {
                        result.add(p);
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the fragments covering the lifeline that no other step has handled yet, and marks
     * them handled as they are collected.
     */
    private List collectFragmentPresentations(UClassifierRole uClassifierRole) {
        List result = new ArrayList(0);
        for (int j = 0; j < uClassifierRole.getConveredBy().size(); j++) {
            UInteractionFragment fragment = (UInteractionFragment) uClassifierRole.getConveredBy().get(j);
            ILabelPresentation converingFragment =
                    (ILabelPresentation) fragment.getPresentations().get(0);
            if (!movedPresentations.contains(converingFragment)) {
                result.add(converingFragment);
                movedPresentations.add(converingFragment);
            }
        }
        return result;
    }

    private void moveCoveringFragments(IClassifierRolePresentation classifierRolePresentation,
                                       List thisTimePs) {
        UClassifierRole classifierRole =
                (UClassifierRole) classifierRolePresentation.getModel();
        // Collected first, so every covering fragment not already handled counts as one that may
        // travel with this lifeline.
        List liedPresentations = collectFragmentPresentations(classifierRole);

        @SuppressWarnings("unchecked")
        List<UInteractionFragment> interactionFragments = new ArrayList<>(classifierRole.getConveredBy());
        for (UInteractionFragment fragment : interactionFragments) {
            ILabelPresentation converingFragment =
                    (ILabelPresentation) fragment.getPresentations()
                            .get(0);
            if (thisTimePs.contains(converingFragment)) {
                //一緒に移動されるから抜ける
                continue;
            }
            // A fragment travels with the lifeline when it covers only this lifeline or every
            // lifeline it covers is moving too.
            if (hasSingleCovered(fragment) || allCoveredMoved(thisTimePs, fragment)) {
                if (liedPresentations.contains(converingFragment)) {
                    //移動されたフラグメント内にあるからいずれ長さを調整する
                    //されるので、関連が切れるのを保留し、ライフラインへの特別な
                    //移動処理を行う
                    if (fragment.getEnclosingOperand() != null && (allCoveredMoved(thisTimePs, fragment.getEnclosingOperand().getEnclosingFragment()))) {
                        continue;
                    }
                    moveLabelPresentation(converingFragment);
                } else {
                    //移動してもフラグメント内に残っている場合
                    if (isWithinFragment(classifierRolePresentation, converingFragment)) {
                        adjustFragmentWidth(classifierRolePresentation, converingFragment);
                    }
                    else {
                        //フラグメントの外に移動した場合は包含を切断
                        removeCoveredBy2(fragment, classifierRole);
                    }
                }
            } else {
                // The fragment also covers lifelines that stay, so it stays and is widened or
                // released depending on the lifeline's new center.
                if (isWithinFragment(classifierRolePresentation, converingFragment)) {
                    //移動してもフラグメント内に残ってる場合
                    adjustFragmentWidth(classifierRolePresentation,
                                        converingFragment);
                } else {
                    //フラグメントの外に移動した場合は包含を切断
                    removeCoveredBy2(fragment, classifierRole);
                }
            }
        }
    }

    private boolean allCoveredMoved(List thisTimePs,
                                    UInteractionFragment uFragment) {
        // True when every covered lifeline's first presentation is in the moving set; a fragment
        // covering none also counts as all moved.
        return thisTimePs.containsAll(toPresentations(uFragment.getCovereds()));
    }


    /**
     * Updates the gate opposite each activation attached to the fragment, after its position
     * changed.
     */
    private void updateActivationGates(ILabelPresentation frag) {
        for (int i = 0; i < frag.getClients().size(); i++) {
            IUPresentation act = (IUPresentation) frag.getClients().get(i);
            if (act instanceof IActivationPresentation) {
                ((IActivationPresentation) act).updateOppsiteGate();
            }
        }
    }

    /**
     * Moves the fragment by the full vector; an interaction use also shifts its gates by the x
     * part.
     */
    private void moveLabelPresentation(ILabelPresentation target) {
        target.move(moveVector);
        if (target instanceof IInteractionUsePresentation) {
            ((IInteractionUsePresentation) target).updateGatesHorizontally(moveVector.x);
        }
        updateActivationGates(target);
    }

    private boolean hasSingleCovered(UModelElement fragment) {
        // True only for exactly one covered lifeline.
        if (((UInteractionFragment) fragment).getCovereds().size() == 1) {
            return true;
        } else {
            return false;
        }
    }

    private void removeCoveredBy2(UModelElement fragment, UClassifierRole cr) {
        // Non-fragment elements are ignored, since only interaction fragments have covered
        // lifelines.
        if (!(fragment instanceof UInteractionFragment)) {
            return;
        }

        SimpleClassifierRole simple = (SimpleClassifierRole) SimpleUmlUtil.getSimpleUml(cr);
        simple.removeCoveredBy((UInteractionFragment) fragment);
    }



    /**
     * Keeps the lifeline center at least 30 inside either side by stretching the fragment. Left: x
     * 100, width 200, center 110 gives dx -20, x 80 and width 220. Right: center 290 gives dx 20
     * and width 220.
     */
    private void adjustFragmentWidth(IClassifierRolePresentation cr,
                                     ILabelPresentation frag) {
        Pnt2d location = frag.getLocation();
        double width = frag.getWidth();
        double minWidth = 30.0;
        double dx = 0.0;
        if (cr.getCenterX() - location.x <= minWidth) {
            dx = cr.getCenterX() - (location.x + minWidth);
            frag.setLocation(new Pnt2d(location.x + dx, location.y));
            frag.setWidth(width + Math.abs(dx));
        } else if (location.x + width - cr.getCenterX() <= minWidth) {
            dx = cr.getCenterX() - (location.x + width - minWidth);
            frag.setWidth(width + Math.abs(dx));
        }
        // Gates and guards follow the new width; dx stays 0 when no side had to move.
        if (frag instanceof IInteractionUsePresentation) {
            ((IInteractionUsePresentation) frag).updateGatesHorizontally(dx);
        } else if (frag instanceof ICombinedFragmentPresentation) {
            ((CombinedFragmentPresentation) frag).updateGuards();
        }
        // If the stretched fragment now reaches a lifeline it does not cover, presentations on the
        // side of the move are pushed away by dx.
        boolean overlapAnyway = overlapsOtherRole(frag);
        if (overlapAnyway) {
            moveOuterPresentations(frag, dx);
        }
    }


    /**
     * Only interaction uses carry related messages; they move vertically by the y part of the
     * vector.
     */
    private void moveRelatedMessages(ILabelPresentation frag) {
        if (frag instanceof IInteractionUsePresentation) {
            IInteractionUsePresentation useP =
                    (IInteractionUsePresentation) frag;
            List relatedMessages = useP.getAllRelatedMessages();
            moveMessagesVertically(relatedMessages, moveVector.y);
        }
    }

    /**
     * Gates follow horizontally and related messages vertically, splitting the vector between
     * them.
     */
    private void moveInteractionUse(IInteractionUsePresentation frag) {
        frag.updateGatesHorizontally(moveVector.x);
        moveRelatedMessages(frag);
    }


    /**
     * Moves only the given messages, by dy alone, without owned or related messages.
     */
    private void moveMessagesVertically(List cMessages, double dy) {
        IUPresentation[] relatedMessages = (IUPresentation[]) cMessages.toArray(new IUPresentation[0]);
        MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();
        command.setMoveOwnedMessages(false);
        command.setPresentations(relatedMessages);
        command.setMoveRelated(false);
        command.setMoveVector(new Vec2d(0, dy));
        command.start();
    }


    /**
     * Shifts each presentation by dx, except activations whose lifeline is in the same list.
     */
    private void moveHorizontally(List liedPresentations, double dx) {
        for (IJomtPresentation p : (List<IJomtPresentation>) liedPresentations) {
            // A pushed lifeline's move already takes its activations along.
            if (!(p instanceof IActivationPresentation)
                    || !liedPresentations.contains(((IActivationPresentation) p).getFather())) {
                p.move(new Vec2d(dx, 0.0));
            }
        }
    }

    private boolean isWithinFragment(IClassifierRolePresentation cr,
                                     ILabelPresentation frag) {
        // Edges are inclusive, matching the coverage rule of updateCoveringFragments.
        Pnt2d location = frag.getLocation();
        double width = frag.getWidth();
        return cr.getCenterX() >= location.x
                && cr.getCenterX() <= location.x + width;
    }

    /**
     * Messages on the side the fragment moves toward (below for a zero y) plus the fragment's own
     * chained messages.
     */
    private List collectMessagesToMove(ICombinedFragmentPresentation cf) {
        List result = new ArrayList(0);
        if (moveVector.y < 0) {
            result.addAll(cf.getAllAboveMessages());
        } else {
            result.addAll(cf.getAllBelowMessages());
        }
        List ownedMessages = cf.getChainChildMessages(null);
        result.addAll(ownedMessages);
        return result;
    }


    private void moveFragmentWithMessages(ICombinedFragmentPresentation frag,
                                          List messagesToMove,
                                          List unMovedPresentations,
                                          List lowerMesages) {
        // The branches differ only in keepPosition, which can block the push on upward moves here
        // as well as in hasMessageOutsideFragment.
        if (moveVector.y < 0) {
            if (!keepPosition && hasMessageOutsideFragment(frag, messagesToMove)) {
                // When the fragment runs into outside messages, its enclosing operand grows first,
                // then neighbouring fragments and all collected messages are pushed.
                adjustEnclosingOperand(frag);
                moveUnmovedPresentations(unMovedPresentations);
                moveMessagesWith(messagesToMove, frag);
            } else {
                moveMessagesWith(lowerMesages, frag);
            }
        } else {
            if (hasMessageOutsideFragment(frag, messagesToMove)) {
                adjustEnclosingOperand(frag);
                moveUnmovedPresentations(unMovedPresentations);
                moveMessagesWith(messagesToMove, frag);
            } else {
                moveMessagesWith(lowerMesages, frag);
            }
        }
    }

    /**
     * Grows the operand that holds the fragment when the fragment's content would pass its border;
     * a top-level fragment needs nothing.
     */
    private void adjustEnclosingOperand(ICombinedFragmentPresentation frag) {
        UCombinedFragment model = (UCombinedFragment) frag.getModel();
        UInteractionOperand enclosingOperand = model.getEnclosingOperand();
        if (enclosingOperand == null) {
            return;
        }
        UCombinedFragment enclosingFragment = enclosingOperand.getEnclosingFragment();
        ICombinedFragmentPresentation enclosingPresentation = (ICombinedFragmentPresentation) enclosingFragment.getPresentations().get(0);
        SimpleCombinedFragment simple = (SimpleCombinedFragment) SimpleUmlUtil.getSimpleUml(enclosingFragment);
        int enclodingIndex = simple.getOperandIndex(enclosingOperand);
        double offset = 0.0;
        double height = 0.0;
        double locationY = 0.0;
        // Upward: if the topmost element in the operand, raised by startPoint.y, passes the
        // operand's top border, that border is dragged with the fragment.
        if (moveVector.y < 0) {
            offset = enclosingPresentation.getOperandOffset(enclodingIndex);
            IUPresentation topedPresentation = enclosingPresentation.getTopestPsInOperand(enclosingOperand);
            if (topedPresentation instanceof IMessagePresentation) {
                locationY = ((IMessagePresentation) topedPresentation).getPointsForJudge()[0].y;
            } else {
                locationY = ((ILabelPresentation) topedPresentation).getLocation().y;
            }
            if (locationY + startPoint.y < enclosingPresentation.getLocation().y + offset) {
                // Sets the shared operandIndex field, which later calls in this execute then read.
                operandIndex = enclodingIndex;
                resizeOperands(enclosingPresentation, true);
            }
        } else {
            // Downward: the border below the operand is checked against the lowest element's
            // bottom; a message adds no height. E.g. top 100 and offset 150 put the border at 250;
            // an element at 240 dragged by 20 reaches 260 and the border moves.
            offset = enclosingPresentation.getOperandOffset(enclodingIndex + 1);
            IUPresentation lowestPresentation = enclosingPresentation.getLowestPsInOperand(enclosingOperand);
            if (lowestPresentation instanceof IMessagePresentation) {
                locationY = ((IMessagePresentation) lowestPresentation).getPointsForJudge()[0].y;
            } else {
                locationY = ((ILabelPresentation) lowestPresentation).getLocation().y;
                height = ((ILabelPresentation) lowestPresentation).getHeight();
            }
            if (locationY + height + startPoint.y > enclosingPresentation.getLocation().y + offset) {
                operandIndex = enclodingIndex + 1;
                resizeOperands(enclosingPresentation, true);
            }
        }

    }


    /**
     * Keeps messages not yet handled and not attached to an interaction use, and interaction uses
     * not yet handled, marking each as handled; other types are dropped.
     */
    private List collectUnmovedPresentations(List messagesToMove) {
        List result = new ArrayList(0);
        for (int i = 0; i < messagesToMove.size(); i++) {
            Object p = messagesToMove.get(i);
            if (p instanceof IMessagePresentation) {
                IMessagePresentation message = (IMessagePresentation) messagesToMove.get(i);
                if (!movedPresentations.contains(message) &&
                    (message.getRelatedInteractionUse() == null ||
                     (message.getRelatedInteractionUse().isEmpty() == true))) {
                    result.add(message);
                    movedPresentations.add(message);
                }
            } else if (p instanceof IInteractionUsePresentation) {
                IInteractionUsePresentation useP = (IInteractionUsePresentation) p;
                if (!movedPresentations.contains(useP)) {
                    result.add(useP);
                    movedPresentations.add(useP);
                }
            }
        }
        return result;
    }


    /**
     * Each neighbour not yet handled is marked and moved; a combined fragment goes through
     * moveCombinedFragment, so pushes can cascade, while other fragments move directly and take
     * their activation messages vertically.
     */
    private void moveUnmovedPresentations(List unMovedPresentations) {
        for (int i = 0; i < unMovedPresentations.size(); i++) {
            ILabelPresentation fragment = (ILabelPresentation) unMovedPresentations.get(i);
            if (!movedPresentations.contains(fragment)) {
                movedPresentations.add(fragment);
                UInteractionFragment ufragment = (UInteractionFragment) fragment.getModel();
                if (ufragment instanceof UCombinedFragment) {
                    moveCombinedFragment((ICombinedFragmentPresentation) fragment);
                } else {
                    fragment.move(moveVector);
                    List allMessages = new ArrayList();
                    for (Object p : fragment.getClients()) {
                        if (p instanceof IActivationPresentation) {
                            IActivationPresentation presentation = (IActivationPresentation) p;
                            allMessages.addAll(presentation.getAllIncomeMessages());
                            allMessages.addAll(presentation.getAllOutMessages());
                        }
                    }
                    moveMessagesVertically(allMessages, moveVector.y);
                }
            }
        }
    }


    /**
     * True when a message that is not a child of the fragment would be crossed by the move; always
     * false while keepPosition is set.
     */
    private boolean hasMessageOutsideFragment(ICombinedFragmentPresentation frag,
                                              List messagesToMove) {
        //ネストされたメッセージはフラグが移動するのだから加味しない
        boolean result = false;
        Pnt2d fragLocation = frag.getLocation();
        double fragHeight = frag.getHeight();
        List childList = frag.getAllChildPresentations();

        for (IMessagePresentation p : (List<IMessagePresentation>) messagesToMove) {
            Pnt2d[] ps = p.getPointsForJudge();
            //子要素、または始点が移動前のフラグメント領域内にあるメッセージは加味しない
            if (childList.contains(p) ||
                ps[0].y > fragLocation.y - moveVector.y &&
                ps[0].y < fragLocation.y + fragHeight - moveVector.y) {
                continue;
            }
            //子要素でなく、フラグを移動した結果フラグ領域から外れる場合
            if (moveVector.y < 0 && ps[0].y > fragLocation.y + startPoint.y - moveVector.y && !keepPosition) {
                result = true;
                break;
            } else if (moveVector.y > 0 && ps[0].y < fragLocation.y + fragHeight + startPoint.y - moveVector.y && !keepPosition) {
                result = true;
                break;
            }
        }
        return result;
    }


    private void moveMessagesWith(List messagesToMove,
                                  ICombinedFragmentPresentation frag) {
        // Only messages and interaction uses not handled yet are moved; the fragment's owned
        // messages and the diagram go to the sub-command too.
        List unMovedPresentations = collectUnmovedPresentations(messagesToMove);
        IUPresentation[] relatedMessages = (IUPresentation[]) unMovedPresentations.toArray(new IUPresentation[0]);
        MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();
        command.setOwnedMessages(frag.getAllOwnedMessages());
        command.setMoveOwnedMessages(false);
        command.setDiagram(getDiagram());
        command.setPresentations(relatedMessages);
        command.setMoveRelated(false);
        command.setMoveVector(moveVector);
        callCommand(command);
    }

    private void moveGuard(ICombinedFragmentPresentation cf) {
        // The guard of the operand at operandIndex is shifted by adding the vector to its local
        // movement.
        ILabelPresentation guard = cf.getGuardPresentation(operandIndex);
        if (movedPresentations.contains(guard)) {
            return; //双方のオペランドのスライダが移動されたため
        }
        movedPresentations.add(guard);
        Vec2d guardMove = guard.getLocalMovement();
        guardMove.x += moveVector.x;
        guardMove.y += moveVector.y;
        guard.setLocalMovement(guardMove);
    }

    /**
     * コンバインドフラグメントのリサイズ.
     * @param cf ICombinedFragmentPresentation
     */
    private void resizeOperands(ICombinedFragmentPresentation cf,
                                boolean isMovedToExisted) {
        // Offset of the border being dragged, relative to the fragment's top.
        double selectedOperandOffset =
                cf.getOperandOffset(operandIndex);
        boolean isOperandCrossed = false;
        // Minimum operand height: a border may not come within 10 of the top, the bottom or
        // another border without pushing.
        double operandMininumHeight = 10.0;
        if (operandIndex > 0 &&
            operandIndex <= cf.getOperandOffsets().size()) {
            isOperandCrossed = isOperandCrossed(cf);
        }
        //expand operands
        if (!isMovedToExisted) {
            // Pushing is forced when the dragged border would end within 10 of the top or bottom,
            // or would cross children; e.g. height 200, offset 50 and a drag of -45 leave 5, so it
            // pushes.
            if (startPoint.y + selectedOperandOffset <
                operandMininumHeight || //未満
                startPoint.y + selectedOperandOffset >
                cf.getHeight() - operandMininumHeight || isOperandCrossed) {
                isMovedToExisted = true;
            }
        }
        // Walks borders 1 to the border count; in upward pushes, borders below move down by the
        // drag size, which keeps them in place once resizeFragment raises the top by the same
        // amount.
        for (int i = 1; i <= cf.getOperandOffsets().size(); i++) {
            double nextOperandOffset = cf.getOperandOffset(i);
            if (startPoint.y < 0) { //上にかぶさってきた
                if (selectedOperandOffset + startPoint.y <
                    nextOperandOffset + operandMininumHeight ||
                    isMovedToExisted) {
                    if (i < operandIndex) {
                        isMovedToExisted = true;
                    } else if (i > operandIndex && isMovedToExisted) {
                        cf.setOperandOffset(i, nextOperandOffset - moveVector.y);
                    }
                }
            } else if (startPoint.y > 0) { //下にかぶさってきた
                // Downward: each border below that the dragged one would reach, or any border once
                // pushing, shifts down by moveVector.y, and pushing stays on.
                if ((selectedOperandOffset + startPoint.y >
                     nextOperandOffset - operandMininumHeight ||
                     isMovedToExisted) && i > operandIndex) {
                    cf.setOperandOffset(i, moveVector.y + nextOperandOffset);
                    isMovedToExisted = true;
                }
            }
        }

        // When pushing upward, the dragged border's offset is left unchanged, so it rises with the
        // fragment's top; a downward push or a free drag sets it to the old offset plus
        // startPoint.y.
        if (isMovedToExisted || isOperandCrossed) { //既存にかぶさってきた時 or 重なり
            if (startPoint.y > 0 &&
                operandIndex <= cf.getOperandOffsets().size()) {
                cf.setOperandOffset(operandIndex, startPoint.y + selectedOperandOffset);
            }
        } else {
            cf.setOperandOffset(operandIndex, startPoint.y + selectedOperandOffset);
        }
        updateFragmentLayout(cf, isMovedToExisted);
    }

    private void updateFragmentLayout(ICombinedFragmentPresentation cf,
                                      boolean movesToExisted) {
        // Messages and fragments on the dragged side are gathered; they are only moved when the
        // fragment had to grow.
        List messagesToMove = new ArrayList(getMessagesOnSide(cf));
        messagesToMove.addAll(getFragmentsOnSide(cf));

        if (movesToExisted) {
            resizeFragment(cf);
            if (messagesToMove.isEmpty()) {
                return;
            }
            moveMessagesWith(messagesToMove, cf);
        }
    }

    /**
     * Upward drags gather fragments in operands before operandIndex and above the fragment;
     * downward drags those in operandIndex onward and below; only one of the two lists is filled.
     */
    private List getFragmentsOnSide(ICombinedFragmentPresentation cf) {
        List result = new ArrayList(0);
        List upper = new ArrayList();
        List lower = new ArrayList();
        UCombinedFragment model = (UCombinedFragment) cf.getModel();
        if (startPoint.y < 0) { //上辺
            for (int i = 0; i < operandIndex; i++) {
                UInteractionOperand operand =
                        (UInteractionOperand) model.getOperands().get(i);
                upper.addAll(cf.getFragmentsInOperand(operand));
            }
            upper.addAll(cf.getAboveFragments());
        } else { //下辺
            for (int i = operandIndex; i < model.getOperands()
                    .size(); i++) {
                UInteractionOperand operand =
                        (UInteractionOperand) model.getOperands().get(i);
                lower.addAll(cf.getFragmentsInOperand(operand));
            }
            lower.addAll(cf.getBelowFragments());
        }
        result.addAll(upper);
        result.addAll(lower);
        return result;
    }

    /**
     * 変更された辺の側にあるメッセージを取り出す。
     * @param cf ICombinedFragmentPresentation
     * @return List
     */
    private List getMessagesOnSide(ICombinedFragmentPresentation cf) {
        // Upward: messages between the fragment top and the dragged border, plus all above.
        List result = new ArrayList(0);
        Pnt2d location = cf.getLocation();
        double operandOffset = cf.getOperandOffset(operandIndex);
        if (startPoint.y < 0) { //上辺
            List messages = cf.getMessagesInArea(location.y,
                                                 location.y + operandOffset);
            result.addAll(messages);
            result.addAll(cf.getAllAboveMessages());
        } else { //下辺
            // An offset of 0 is treated as the fragment's bottom.
            if (operandOffset == 0.0) { //unchanged
                operandOffset = cf.getHeight();
            }
            // resizeOperands has already moved the border by startPoint.y, so subtracting it gives
            // the border's position before the drag; messages from there to the bottom, plus all
            // below, are returned.
            List messages = cf.getMessagesInArea(location.y + operandOffset - startPoint.y,
                                                 location.y + cf.getHeight());
            result.addAll(messages);
            result.addAll(cf.getAllBelowMessages());
        }
        return result;
    }

    private List getClassifierRolesOnDiagram() {
        // The cast requires the current diagram to be a sequence diagram.
        return ((SimpleSequenceDiagram) SimpleUmlUtil.getSimpleUml((USequenceDiagram) getDiagram())).getAllClassifierRolesOnDiagram();
    }

    private boolean isOperandCrossed(ICombinedFragmentPresentation cf) {
        boolean result = false;
        // A downward drag tests the operand below the dragged border, an upward drag the operand
        // above it.
        result = moveVector.y > 0 ?
                    hasChildrenInOperand(cf, operandIndex)
                  : hasChildrenInOperand(cf, operandIndex - 1);

        return result;
    }

    private boolean hasChildrenInOperand(ICombinedFragmentPresentation cf,
                                         int index) {
        boolean result = false;
        // Both cases measure from the dragged border's current offset, not from the operand passed
        // in.
        double operandOffset =
                cf.getOperandOffset(operandIndex);
        Pnt2d location = cf.getLocation();
        List uChildren = cf.getAllChildrenInOperand((UInteractionOperand) ((UCombinedFragment) cf.getModel()).getOperands().get(index));
        for (int i = 0; i < uChildren.size(); i++) {
            Pnt2d[] points = {
                    new Pnt2d(0, 0), new Pnt2d(0, 0)
            };
            if (uChildren.get(i) instanceof IMessagePresentation) {
                points = ((IMessagePresentation) uChildren.get(i)).getPointsForJudge();
            } else if (uChildren.get(i) instanceof ILabelPresentation) {
                ILabelPresentation ip = (ILabelPresentation) uChildren.get(i);
                // A label's top and bottom fill the two probe points; a message uses its two judge
                // points.
                points[0].y = ip.getLocation().y;
                points[1].y = ip.getLocation().y + ip.getHeight();
            }
            if (index == operandIndex) { //引き伸ばされた場合
                // E.g. top 100, offset 60 and a drag of 30 put the border at 190, so a child
                // starting at 180 counts as crossed.
                if (location.y + operandOffset + startPoint.y >= points[0].getY()) {
                    result = true;
                    break;
                }
            } else if (index == operandIndex - 1 && //散らばった領域を侵食する
                location.y + operandOffset + startPoint.y <= points[1].getY()) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * Grows the fragment by the drag: downward adds to the height, upward raises the top and adds
     * the same amount to the height; a zero y changes nothing.
     */
    private void resizeFragment(ICombinedFragmentPresentation cf) {
        if (moveVector.y > 0) {
            cf.setHeight(cf.getHeight() + moveVector.y);
        } else if (moveVector.y < 0) {
            Pnt2d newLocation = new Pnt2d();
            newLocation.x = cf.getLocation().x;
            newLocation.y = cf.getLocation().y + moveVector.y;
            cf.setLocation(newLocation);
            cf.setHeight(cf.getHeight() - moveVector.y);
        }
    }


    /**
     * Explicit diagram first, then the current view's diagram, or null when no view is open.
     */
    protected UDiagram getDiagram() {
        if (diagram != null) {
            return diagram;
        }
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view != null) {
            return view.getDiagram();
        }
        return null;
    }


    public void setOperandIndex(int operandIndex) {
        // Positive values select a border or guard for the shift modes; for composite states it
        // indexes the region offsets.
        this.operandIndex = operandIndex;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    public void setKeepPosition(boolean keepPosition) {
        this.keepPosition = keepPosition;
    }


    public void setClassifierRoles(List classifierRoles) {
        // Replaces the default empty list, used only when a single fragment is moved.
        this.classifierRoles = classifierRoles;
    }


    public void setTargetFragment(ICombinedFragmentPresentation targetFragment) {
        // A null value means the moved fragment has no drop target.
        this.targetFragment = targetFragment;
    }


    public void setFixedLineY(double lineY) {
        // Zero or less leaves findOperandAt using the fragment's top edge.
        fixedLineY = lineY;
    }

    public void setDiagram(UDiagram diagram) {
        // Overrides the lookup of the current view's diagram used by getDiagram.
        this.diagram = diagram;
    }

}
