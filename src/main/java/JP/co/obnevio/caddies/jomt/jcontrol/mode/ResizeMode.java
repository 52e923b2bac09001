/*
 * Implements a mouse-driven resize of diagram elements. A press on one of the grab squares around
 * a selected figure's vertices picks the target figure and loads its size limits. Each drag
 * redraws a dashed preview figure on the drawing layer, and the release turns that preview into a
 * resize command run through the undo history. The press, drag and release handlers share state:
 * the target, handleIndex, the min/max limits and the preview figures, so events must arrive in
 * press, drag, release order. In sequence diagrams a fragment resize also tracks which classifier
 * roles and elements fall inside the preview and hands them to the command. Shift locks the aspect
 * ratio of rectangles or snaps lines to an axis, and cancelResize clears the shared state after a
 * release.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.PointHitTester;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeObjectCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.StereotypeDef;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElementBase;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseFigure;
import unnamed.BoundsRect;
import unnamed.CommandEvent;
import unnamed.DashedLineFigure;
import unnamed.ElementView;
import unnamed.ArrowLine;
import unnamed.OffsetElement;
import unnamed.RectFigure;

/**
 * Relies on buttonPressed, dragging, drawingLayer, editStateManager, coordinateConverter and
 * diagramContext inherited from DiagramMode. The protected hooks isPresentationExcluded, isPort,
 * isResizeDisabled, createResizeCommand and updateResizeDirection let subclasses change which
 * elements resize and how.
 */
public class ResizeMode extends DiagramMode {

    private static final Logger log = LoggerFactory.getLogger(ResizeMode.class);

    /**
     * Press position in model coordinates. It is used to hit-test the grab squares and, for
     * aspect-locked resizing, to find the vertex nearest the press.
     */
    private Pnt2d pressPoint;
    /**
     * Latest drag position in model coordinates, rewritten by each applyResizePreview call; it is
     * passed as the moving end of a straight-line preview.
     */
    private Pnt2d dragPoint;
    /**
     * Last mouse position in screen pixels, not model units; updateResizeDirection compares each
     * drag against it to tell which way the pointer moved.
     */
    private Pnt2d lastMousePoint;
    /**
     * Screen position of the latest drag. applyResizePreview converts it back to model
     * coordinates, so Shift key events can redraw the preview without a mouse event.
     */
    private Point lastDragScreenPoint;

    /**
     * Figure being resized; null means no resize is in progress, and the drag and release handlers
     * return at once.
     */
    private ElementView target;

    /**
     * Index of the grabbed vertex in the figure's point array, 0 to 3, or -1 when none. It selects
     * the limit set, the preview builder, the new location and the movement vector. The code
     * treats 0 as top-left, 1 as bottom-left, 2 as bottom-right and 3 as top-right.
     */
    private int handleIndex = -1;

    /**
     * Size limits applied by the preview builders. mousePressed resets them to these defaults
     * before filling them per presentation kind, and cancelResize sets both minimums to 0.
     */
    private double maxWidth = Double.MAX_VALUE;
    private double maxHeight = Double.MAX_VALUE;
    private double minWidth = 10;
    private double minHeight = 10;

    /**
     * Preview figures. resizeRect is the rectangular preview, ovalRect replaces it for oval
     * shapes, lineResize is used for straight lines and lifelineResize for lifelines.
     * applyResizePreview removes each one that is non-null before it draws a new one.
     */
    private RectFigure resizeRect;
    private BoundsRect ovalRect;
    private OffsetElement auxRect;
    private ArrowLine lineResize;
    private ArrowLine lifelineResize;
    private boolean shiftPressed;
    /**
     * Maps each classifier role presentation found under a fragment preview to the highlight
     * RectFigure drawn for it. The keys also feed collectPresentations.
     */
    private Map relatedPresentations = new HashMap();
    /**
     * Presentations handed to the resize command along with the target; fragment drags add and
     * remove entries, and cancelResize empties the list.
     */
    private List selectedPresentations = new ArrayList(0);

    /**
     * The point objects are created once and then updated field by field, so later code can hold
     * them without new allocation per event.
     */
    public ResizeMode() {
        pressPoint = new Pnt2d();
        dragPoint = new Pnt2d();
        lastMousePoint = new Pnt2d();
        lastDragScreenPoint = new Point();
    }

    /**
     * True for rectangle figures whose parent is a ViewElementBase and which carry flag 1024. For
     * these, the press, drag, preview and release paths resize the image presentation of the
     * mind-map topic held by the figure rather than the topic itself.
     */
    private boolean isResizeFrameTarget(ElementView element) {
        return element.getParentElement() instanceof ViewElementBase
                && element instanceof RectFigure
                && element.hasFlag(1024);
    }

    //マウスプレス時の処理
    @Override
    public void mousePressed(MouseEvent arg0) {
        if (isReadOnly()) {
            return;
        }
        // The button and drag flags are set before the event filter, so a rejected press still
        // resets the drag state.
        buttonPressed = true;
        dragging = false;
        //条件チェック
        if (!MouseEventFilter.isAccepted(arg0)) {
            return;
        }

        //MMで線は移動不可とする
        if (target != null && ((PresentationHolder) target.getHolder()).getPresentation()
                instanceof IMMEdgePresentation) {
            // A mind-map edge left as target from an earlier press is dropped here, so it can
            // never reach the drag and release paths.
            target = null;
        }

        // Ends any in-place editing before the resize starts; the drawing layer is then cleared of
        // leftover previews.
        stopEditing(arg0, false);

        //グリッテレイヤの全Figureの選択解除
        drawingLayer.clear();
        //マウス押下座標取得
        pressPoint.x = coordinateConverter.toModelX(arg0.getX());
        pressPoint.y = coordinateConverter.toModelY(arg0.getY());
        // The drag point starts at the press point; lastMousePoint keeps raw screen pixels for
        // direction checks.
        dragPoint.x = pressPoint.x;
        dragPoint.y = pressPoint.y;
        lastMousePoint.x = arg0.getX();
        lastMousePoint.y = arg0.getY();
        //選択中のエレメントの対角線をつかみエリアにしている時のみリサイズ可能とする。
        List l = editStateManager.getSelectedElements();
        // Only selected figures are searched, so an unselected element can never be grabbed. The
        // first vertex whose grab square holds the press wins.
        if (l != null && !l.isEmpty()) {
            for (int i = 0; i < l.size(); i++) {
                ElementView o = (ElementView) l.get(i);
                // A figure is kept only when at least one test holds: a rectangle figure whose
                // element is a transition or template binding; a flag-4 figure that is not a
                // PresentationElement with bit 1 of its direction set; a flag-256 figure; a
                // resize-frame target; or a label whose composite parent is a mind-map link. All
                // other selected figures are skipped.
                if (!((o instanceof RectFigure
                        && ((PresentationHolder) o.getHolder()) != null
                        && (((PresentationHolder) o.getHolder()).getElement() instanceof UTransition
                        || ((PresentationHolder) o.getHolder()).getElement()
                        instanceof UTemplateBinding))
                        || (o.hasFlag(4)
                        && !(o instanceof PresentationElement)
                        && (o.getDirection() & 1) != 0)
                        || o.hasFlag(256)
                        || isResizeFrameTarget(o)
                        || (((PresentationHolder) o.getHolder()) != null
                        && ((PresentationHolder) o.getHolder())
                        .getPresentation()
                        instanceof ILabelPresentation
                        && ((LabelPresentation) ((PresentationHolder) o.getHolder()).getPresentation())
                        .getCompositeParent()
                        instanceof IMMLinkPresentation))) {
                    continue;
                }
                //リサイズする対象エレメントが存在する場合
                Pnt2d[] vertex = o instanceof BaseFigure ? ((BaseFigure) o).getPoints() : null;
                if (vertex == null) {
                    break;
                }
                //対象エレメントの対角線をつかみエリアを算出
                for (int j = 0; j < vertex.length; j++) {
                    // The grab area is a 10 by 10 square centred on the vertex. Example: a vertex
                    // at (100, 50) accepts presses with x from 95 to 105 and y from 45 to 55.
                    Rectangle2d area = getHitArea(o, vertex[j]);
                    //つかみエリア内に押下位置が含まれる場合、そのエレメントをリサイズ対象とする。
                    if (area.contains(pressPoint.x, pressPoint.y)) {
                        //mouseRelease時cancelResize()でリサイズ範囲の制限値が変更されるので、リセットする
                        resetResizeBounds();
                        // Limits are reset first, because cancelResize on the previous release set
                        // both minimums to 0. The grabbed vertex index is then kept for the whole
                        // drag.
                        target = o;
                        handleIndex = j;
                        PresentationHolder modelPresentation = (PresentationHolder) target.getHolder();
                        IUPresentation uPresentation = modelPresentation.getPresentation();
                        // Label presentations pick their limits by the first matching kind, so
                        // branch order matters. A type tested later, such as IPortPresentation, is
                        // reached only when no earlier test matched.
                        if (uPresentation instanceof ILabelPresentation) {
                            ILabelPresentation labelPresentation = (ILabelPresentation) modelPresentation.getPresentation();

                            // Subclass hook, false here. When it returns true the search stops
                            // with the target set and the default limits.
                            if (isPresentationExcluded(uPresentation)) {
                                break;
                            }

                            if (uPresentation instanceof IStateVertexPresentation) {
                                if (labelPresentation instanceof IObjectFlowStatePresentation) {
                                    IObjectFlowStatePresentation objectFlowState = (IObjectFlowStatePresentation) labelPresentation;

                                    // For the name part in an icon form, the notation must be
                                    // non-zero. Type 1 also needs an icon on the object flow
                                    // state, and type 2 needs no custom icon ID. Any other case
                                    // refuses the resize.
                                    if ("name".equals(modelPresentation.getPartName())) {
                                        if (objectFlowState.getNotationType() != 0 &&
                                                (objectFlowState.getNotationType() != 1 || PresentationCheck.hasIcon(objectFlowState.getObjectFlowState())) &&
                                                (objectFlowState.getNotationType() != 2 || objectFlowState.getIconID() == null)) {

                                            // アイコンの高さだけ変更できないようにする
                                            double h = objectFlowState.getObjectIconHeight();
                                            // Height is locked: min and max both equal the default
                                            // height minus the icon height. Example: default
                                            // height 60 and icon height 20 fix the resizable
                                            // height at 40, while width may not shrink below the
                                            // larger of min width and stereotype width.
                                            maxHeight = objectFlowState.getDefaultHeight() - h;
                                            minHeight = maxHeight;
                                            minWidth = Math.max(objectFlowState.getMinWidth(),
                                                    objectFlowState.getStereotypesWidth());

                                        } else {
                                            target = null;
                                            return;
                                        }

                                    } else {
                                        // For other parts, notation type 1 with an icon shown
                                        // refuses the resize; otherwise the handle-specific label
                                        // limits apply.
                                        if (objectFlowState.getNotationType() == 1
                                                && PresentationCheck.hasIcon(objectFlowState.getObjectFlowState())) {
                                            // アイコンが表示されている場合はリサイズしない
                                            target = null;
                                            return;
                                        }
                                        applyLabelResize(labelPresentation);
                                    }

                                } else {
                                    applyLabelResize(labelPresentation);
                                }

                            } else if (uPresentation instanceof IUseCasePresentation) {
                                // Notation type 0 uses the label minimums and lifts only the
                                // height maximum, to Integer.MAX_VALUE; the width maximum keeps
                                // its default.
                                if (labelPresentation.getNotationType() == 0) {
                                    minWidth = labelPresentation.getMinWidth();
                                    minHeight = labelPresentation.getMinHeight();
                                    maxHeight = 2147483647;
                                } else {
                                    applyLabelResize(labelPresentation);
                                }

                            } else if (uPresentation instanceof ISwimlanePresentation) {
                                // 制限値は初期値のまま

                            } else if (uPresentation instanceof IClassifierPresentation) {
                                // Classifier, package and frame presentations all take the
                                // per-handle limits from the label itself; swimlanes above keep
                                // the defaults.
                                applyLabelResize(labelPresentation);

                            } else if (uPresentation instanceof IPackagePresentation) {
                                applyLabelResize(labelPresentation);

                            } else if (uPresentation instanceof IFramePresentation) {
                                applyLabelResize(labelPresentation);

                            } else if (uPresentation instanceof IInstancePresentation) {
                                if (uPresentation instanceof IObjectClassPresentation) {
                                    IObjectClassPresentation objectCR = (IObjectClassPresentation) labelPresentation;

                                    // Same icon checks as for object flow states, but type 1
                                    // requires a class icon on the base class. The icon height is
                                    // read from the first classifier of the model object, so that
                                    // object must have at least one classifier.
                                    if ("name".equals(modelPresentation.getPartName())) {
                                        if (objectCR.getNotationType() != 0 &&
                                                (objectCR.getNotationType() != 1 || PresentationCheck.hasClassIcon(objectCR.getBaseClass())) &&
                                                (objectCR.getNotationType() != 2 || objectCR.getIconID() == null)) {

                                            double h = PresentationCheck.getClassIconHeight((UClassifier) ((UObject) objectCR.getModel()).getAllClassifiers().get(0));
                                            maxHeight = objectCR.getDefaultHeight() - h;
                                            minHeight = maxHeight;
                                            minWidth = Math.max(objectCR.getMinWidth(),
                                                    objectCR.getStereotypesWidth());

                                        } else {
                                            target = null;
                                            return;
                                        }

                                    } else {
                                        if (objectCR.getNotationType() == 1
                                                && PresentationCheck.hasClassIcon(objectCR.getBaseClass())) {
                                            // アイコンが表示されている場合はリサイズしない
                                            target = null;
                                            return;
                                        }
                                        applyLabelResize(labelPresentation);
                                    }

                                } else {
                                    applyLabelResize(labelPresentation);
                                }

                            } else if (uPresentation instanceof IObjectPresentation) {
                                IObjectPresentation objectCR = (IObjectPresentation) uPresentation;

                                // Cast to the concrete ObjectPresentation to learn whether it is
                                // in normal notation; the object part below refuses resizing
                                // otherwise.
                                boolean notNormal = !((ObjectPresentation) objectCR).isNormalNotation();

                                if ("name".equals(modelPresentation.getPartName())) {
                                    if (objectCR.getNotationType() != 0 &&
                                            (objectCR.getNotationType() != 1 || PresentationCheck.hasIcon(objectCR.getClassifierRole())) &&
                                            (objectCR.getNotationType() != 2 || objectCR.getIconID() == null)) {

                                        UClassifier baseClass = ((UClassifierRole) objectCR.getModel()).getBase();
                                        // With no base class the limits keep their defaults, but
                                        // the target stays set and the resize goes ahead.
                                        if (baseClass != null) {
                                            double h = PresentationCheck.getRoleIconHeight(baseClass);
                                            maxHeight = objectCR.getDefaultHeight() - h;
                                            minHeight = maxHeight;
                                            minWidth = Math.max(objectCR.getMinWidth(),
                                                    objectCR.getStereotypesWidth());
                                        }

                                    } else {
                                        target = null;
                                        return;
                                    }

                                } else if ("lifeline".equals(modelPresentation.getPartName())) {
                                    IClassifierRolePresentation crPresentation = (IClassifierRolePresentation) uPresentation;

                                    // 始点より終点の方がマウスに近い場合、終点をリサイズ候補地とする
                                    int index = PointHitTester.findNearestPointIndex(pressPoint, vertex);
                                    if (index == 1) {
                                        minWidth = 0;
                                        minHeight = crPresentation.getLifelineMinLength();
                                    } else {
                                        target = null;
                                        return;
                                    }
                                } else if ("object".equals(modelPresentation.getPartName())) {
                                    if (notNormal) {
                                        // 通常表記でない場合はリサイズしない
                                        target = null;
                                        return;
                                    } else {
                                        applyLabelResize(objectCR);
                                    }
                                } else {
                                    if (objectCR.getNotationType() == 1 && PresentationCheck.hasIcon(objectCR.getClassifierRole())) {
                                        // アイコンが表示されている場合はリサイズしない
                                        target = null;
                                        return;
                                    }
                                    applyLabelResize(objectCR);
                                }

                            } else if (uPresentation instanceof INotePresentation || uPresentation instanceof ITextPresentation) {
                                // Notes and text: a resize frame gets a fixed 16 by 16 minimum,
                                // mind-map topics take the filter's minimal width and the topic's
                                // min height, and the rest use the label minimums. No maximum is
                                // set in any of these cases.
                                if (isResizeFrameTarget(o)) {
                                    minWidth = 16.0;
                                    minHeight = 16.0;
                                } else if (uPresentation instanceof IMMTopicPresentation) {
                                    minWidth = DiagramFilter.getMinimalWidth((IMMTopicPresentation) uPresentation);
                                    minHeight = ((IMMTopicPresentation) uPresentation).getMinHeight();
                                } else {
                                    minWidth = labelPresentation.getMinWidth();
                                    minHeight = labelPresentation.getMinHeight();
                                }

                            } else if (uPresentation instanceof IPartPresentation) {
                                applyLabelResize(labelPresentation);

                            } else if (isPort(uPresentation)) {
                                // ポートはリサイズしない
                                target = null;
                                // isPort returns true for every IPortPresentation by default, so
                                // the later IPortPresentation branch runs only when a subclass
                                // overrides isPort.
                                return;

                            } else if (modelPresentation.getElement()
                                    instanceof UAssociationEnd) {
                                // Association-end labels get min equal to max in both directions,
                                // which pins the preview to the current size.
                                minWidth = labelPresentation.getWidth();
                                maxWidth = labelPresentation.getWidth();
                                minHeight = labelPresentation.getHeight();
                                maxHeight = labelPresentation.getHeight();

                            } else if (uPresentation instanceof ICombinedFragmentPresentation) {
                                ICombinedFragmentPresentation combinedFragment = (ICombinedFragmentPresentation) uPresentation;
                                // Fragments start from their default minimums, then raise
                                // minHeight so no operand can be cut off.
                                minWidth = combinedFragment.getDefaultMinWidth();
                                minHeight = combinedFragment.getDefaultMinHeight();

                                //縦サイズ変更の場合、短く出来ないようにする
                                if (handleIndex != 0
                                        && handleIndex != 3) {
                                    // Lower handles (1 and 2): the height must exceed the last
                                    // operand offset. Example: with two offsets and offset 2 at
                                    // 80, a default minimum below 80 becomes 81.
                                    if (minHeight < combinedFragment.getOperandOffset(
                                            combinedFragment.getOperandOffsets().size())) {
                                        minHeight = combinedFragment.getOperandOffset(
                                                combinedFragment.getOperandOffsets().size());
                                        minHeight++;
                                    }
                                } else {
                                    // Upper handles (0 and 3): the top may not pass the first
                                    // operand line. Example: height 100 and offset 1 at 30 give
                                    // minHeight 71. The check is skipped when that offset is 0.
                                    double h = combinedFragment.getOperandOffset(1);
                                    if (minHeight < combinedFragment.getHeight() - h) {
                                        if (h > 0) {
                                            minHeight = combinedFragment.getHeight() - h;
                                            minHeight++;
                                        }
                                    }
                                }
                            } else if (uPresentation instanceof IInteractionUsePresentation) {
                                applyLabelResize(labelPresentation);

                            } else if (uPresentation instanceof IStateInvariantPresentation) {
                                applyLabelResize(labelPresentation);

                            } else if (uPresentation instanceof IPortPresentation) {
                                applyLabelResize(labelPresentation);

                            } else if (labelPresentation.getCompositeParent() != null
                                    && (labelPresentation.getCompositeParent() instanceof ITransitionPresentation
                                    || (labelPresentation.getCompositeParent() instanceof ITemplateBindingPresentation))) {
                                // Labels of transitions, template bindings and mind-map links use
                                // the per-handle label limits.
                                applyLabelResize(labelPresentation);

                            } else if (labelPresentation.getCompositeParent() != null
                                    && (labelPresentation.getCompositeParent() instanceof IMMLinkPresentation)) {
                                applyLabelResize(labelPresentation);

                            } else {
                                // Fallback for other labels: the default size is the minimum and
                                // the maxima stay unlimited.
                                minWidth = labelPresentation.getDefaultWidth();
                                minHeight = labelPresentation.getDefaultHeight();
                            }
                        }
                        // 選択はしているがリサイズが不可のものを制限
                        else if (uPresentation instanceof ILinePresentation) {
                            // 制限値は初期値のまま
                        } else if (uPresentation instanceof IActivationPresentation) {
                            // Only normal activations resize, at least 10 by 10; other activations
                            // clear the target.
                            IActivationPresentation activation = (IActivationPresentation) uPresentation;
                            if (!activation.isNormalActivationPresentation()) {
                                target = null;
                                return;
                            }
                            minWidth = 10;
                            minHeight = 10;
                        } else {
                            // Every other non-label presentation gets a 10 by 10 minimum and no
                            // maximum.
                            minWidth = 10;
                            minHeight = 10;
                        }
                        // Stops at the first hit vertex. The outer loop goes on over the remaining
                        // selected figures, and a later hit would replace the target and limits.
                        break;
                    } else {
                        continue;
                    }
                }
            }

            //処理後のイベント消費
            if (target != null) {
                // The press is consumed only when a target was found, so other handlers still see
                // presses outside the grab squares.
                arg0.consume();
            }
        }
    }

    /**
     * リサイズの対象外になるプレゼンテーションの判定を行う。
     */
    protected boolean isPresentationExcluded(IUPresentation presentation) {
        // Subclass hook for label presentations that must not be resized. It is checked after the
        // target is set, and returning true leaves the default limits in place.
        return false;
    }

    /**
     * ポートかどうか判定する。
     *
     * @param presentation プレゼンテーション
     * @return リサイズでポートの幅、高さ変更抑制をする場合はtrue
     */
    protected boolean isPort(IUPresentation presentation) {
        // Subclass hook. It returns true for any IPortPresentation, which makes mousePressed clear
        // the target.
        return presentation instanceof IPortPresentation;
    }

    /**
     * リサイズの範囲制限値のみを初期化する。
     */
    private void resetResizeBounds() {
        // Restores the defaults the fields are declared with: no maximum and a 10 by 10 minimum.
        maxHeight = Double.MAX_VALUE;
        maxWidth = Double.MAX_VALUE;
        minWidth = 10;
        minHeight = 10;
    }

    private Rectangle2d getHitArea(ElementView element, Pnt2d vertex) {
        Rectangle2d area = null;
        // The square is built in model units, so its on-screen size depends on the converter's
        // zoom.
        area = new Rectangle2d(vertex.x - 5, vertex.y - 5, 10, 10);
        return area;
    }

    protected void applyLabelResize(ILabelPresentation labelPresentation) {
        // Maps the grabbed vertex to the label's per-direction limits: 0 left-up, 1 left-down, 2
        // right-down, 3 right-up. Any other index, such as -1, leaves the current limits
        // unchanged.
        switch (handleIndex) {
            case 0:
                applyLeftUpLimits(labelPresentation);
                break;
            case 1:
                applyLeftDownLimits(labelPresentation);
                break;
            case 2:
                applyRightDownLimits(labelPresentation);
                break;
            case 3:
                applyRightUpLimits(labelPresentation);
                break;
            default:
                break;
        }
    }

    /**
     * Each apply method copies four limits from the label: the width pair for the moving side and
     * the height pair for the moving edge.
     */
    private void applyRightUpLimits(ILabelPresentation labelPresentation) {
        maxWidth = labelPresentation.getMaxResizeRightWidth();
        maxHeight = labelPresentation.getMaxResizeUpHeight();
        minWidth = labelPresentation.getMinResizeRightWidth();
        minHeight = labelPresentation.getMinResizeUpHeight();
    }

    private void applyRightDownLimits(ILabelPresentation labelPresentation) {
        maxWidth = labelPresentation.getMaxResizeRightWidth();
        maxHeight = labelPresentation.getMaxResizeDownHeight();
        minWidth = labelPresentation.getMinResizeRightWidth();
        minHeight = labelPresentation.getMinResizeDownHeight();
    }

    private void applyLeftDownLimits(ILabelPresentation labelPresentation) {
        maxWidth = labelPresentation.getMaxResizeLeftWidth();
        maxHeight = labelPresentation.getMaxResizeDownHeight();
        minWidth = labelPresentation.getMinResizeLeftWidth();
        minHeight = labelPresentation.getMinResizeDownHeight();
    }

    private void applyLeftUpLimits(ILabelPresentation labelPresentation) {
        maxWidth = labelPresentation.getMaxResizeLeftWidth();
        maxHeight = labelPresentation.getMaxResizeUpHeight();
        minWidth = labelPresentation.getMinResizeLeftWidth();
        minHeight = labelPresentation.getMinResizeUpHeight();
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
        if (isReadOnly()) {
            return;
        }
        // Clearing the flags first means the Shift key handlers stop redrawing the preview even if
        // the release aborts below.
        buttonPressed = false;
        dragging = false;


        //条件チェック
        if (target == null) {
            return;
        }

        //リサイズ後のエレメントの位置、サイズを取得
        PresentationHolder modelPresentation = (PresentationHolder) target.getHolder();
        // Resize-frame targets act on the topic's image presentation, matching the choice made in
        // the drag and preview paths.
        IUPresentation uPresentation = null;
        if (isResizeFrameTarget(target)) {
            uPresentation = ((IMMTopicPresentation) modelPresentation.getPresentation())
                    .getImagePresentation();
        } else {
            uPresentation = modelPresentation.getPresentation();
        }
        IRectPresentation rectPresentation = null;
        ILinePresentation lineXPresentation = null;
        double w = 0d, h = 0d, x = 0d, y = 0d;
        // w and h hold the size before the resize; they feed computeAdjustedPoint and
        // computeOffset.
        if (uPresentation instanceof IRectPresentation) {
            rectPresentation = (IRectPresentation) uPresentation;
            w = rectPresentation.getWidth();
            h = rectPresentation.getHeight();

            // ER entities use the body height here; the name height is added back before the new
            // size goes to the command.
            if (uPresentation instanceof IEREntityPresentation) {
                h = ((IEREntityPresentation) uPresentation).getBodyHeight();
            }
        } else if (uPresentation instanceof ILinePresentation) {
            lineXPresentation = (ILinePresentation) uPresentation;

            // Polylines have no rectangle size, so their bounds rectangle supplies the old size.
            if (uPresentation instanceof IPolyLinePresentation) {
                Rectangle2d rect = lineXPresentation.getBoundsRect();
                w = rect.getWidth();
                h = rect.getHeight();
            }
        }
        // Swimlanes build no command, but they still reach the selection and cleanup at the end.
        if (rectPresentation instanceof ISwimlanePresentation) { //処理なし
            //スイムレーンはサイズを変更しない
        } else if (rectPresentation instanceof IClassifierRolePresentation) {
            //クラスロールリサイズ後の処理
            IClassifierRolePresentation clprs = (IClassifierRolePresentation) rectPresentation;
            //アイコン表示フラグ
            boolean iconflg = false;
            //表記方法：アイコン(インスタンス) ＋ 参照先アクタあり ＋ 参照先ユースケースあり  または
            //         アイコン(カスタム)
            if ((clprs.getNotationType() == 1
                    && PresentationCheck.hasIcon((UClassifierRole) clprs.getModel()))
                    || (clprs.getNotationType() == 2 && ((ClassifierRolePresentation) clprs).isValidCustomIcon())) {
                iconflg = true;
            }
            //ResizeObjectCommand作成
            ResizeObjectCommand cmd = new ResizeObjectCommand();

            // A lifeline sets only its length. The length is the release Y in model units minus
            // the lifeline's start Y, floored at minHeight. Example: start 120 and release 300
            // give 180; with minHeight 200 it becomes 200.
            if ("lifeline".equals(modelPresentation.getPartName())) {
                if (lifelineResize == null) {
                    cancelResize(arg0);
                    return;
                }
                //新しいライフラインの長さを計算(端点までの距離)
                Pnt2d lineLoc = clprs.getLifelineLocation();
                double lifeLength = coordinateConverter.toModelY(arg0.getY())
                        - lineLoc.getY();
                if (lifeLength < minHeight) {
                    lifeLength = minHeight;
                }
                cmd.setLifelineLength(lifeLength);
            } else if ("object".equals(modelPresentation.getPartName())
                    || "name".equals(modelPresentation.getPartName())) {
                //矩形オブジェクト表記の場合、フィギュアが生成されない場合があるので破棄。
                if (resizeRect == null) {
                    cancelResize(arg0);
                    return;
                }

                // The width is set to the preview width only while the icon height is read, then
                // restored, so the icon height is measured at the new width.
                double figurew = resizeRect.getWidth();
                double figureh = 0d;
                double presw = clprs.getWidth();
                clprs.setWidth(figurew);
                //新しいサイズを設定
                if (iconflg) {
                    //アイコン表記の場合、オブジェクト部分の高さのみ変更する
                    if (clprs.getNotationType() == 1
                            && clprs.isIconNotation()) {
                        // Type 1 icon notation keeps just the icon height. Other icon forms add
                        // the icon height back, because the press limits cut it from the preview
                        // height.
                        figureh = clprs.getObjectIconHeight();
                    } else {
                        figureh = resizeRect.getHeight() + clprs.getObjectIconHeight();
                    }
                } else {
                    figureh = resizeRect.getHeight();
                }
                clprs.setWidth(presw);

                // A non-positive size aborts the resize without a command and without calling
                // cancelResize.
                if (figurew <= 0 || figureh <= 0) {
                    target = null;
                    handleIndex = -1;
                    arg0.consume();
                    return;
                }
                cmd.setSize(figurew, figureh);
            }
            //リサイズ処理行う場合
            cmd.setPresentation(clprs);
            //RedoUndo追加
            executeCommand(new CommandEvent(arg0.getSource(),
                    arg0.getID(), "Resize", cmd, arg0.getModifiers()));
        } else if (rectPresentation instanceof ITerminationPresentation) {
            //TerminationPresentationのリサイズ制御
            //矩形オブジェクト表記の場合、フィギュアが生成されない場合があるので破棄。
            if (resizeRect == null) {
                // If no rectangle preview was drawn, the resize is cancelled instead of
                // dereferencing null.
                cancelResize(arg0);
                return;
            }

            // Termination previews are already positioned by applyResizePreview, so the preview's
            // top-left becomes the new location as it is.
            double figurex = resizeRect.getX();
            double figurew = resizeRect.getWidth();
            double figureh = resizeRect.getHeight();
            Pnt2d location = new Pnt2d(figurex, resizeRect.getY());

            if (figurew <= 0 || figureh <= 0) {
                target = null;
                handleIndex = -1;
                arg0.consume();
                return;
            }

            ResizeCommand cmd = createResizeCommand();
            cmd.setPresentation(rectPresentation);
            cmd.setNewSize(figurew, figureh);
            cmd.setNewLocation(location);

            //RedoUndo追加
            executeCommand(new CommandEvent(arg0.getSource(),
                    arg0.getID(), "Resize", cmd, arg0.getModifiers()));

        } else if (rectPresentation instanceof IActivationPresentation) { //アクティベーションの場合の処理 Activation

            //矩形オブジェクト表記の場合、フィギュアが生成されない場合があるので破棄。
            if (resizeRect == null) {
                cancelResize(arg0);
                return;

            }

            //元のエレメントの位置情報を取得
            Pnt2d location = rectPresentation.getLocation();
            //新しい位置とサイズを算出
            double figurew = resizeRect.getWidth();
            // The new location is computed from the stored location with the old and new sizes,
            // before the size check below.
            double figureh = resizeRect.getHeight();
            //新しい位置とサイズをセット
            Pnt2d npoint = computeAdjustedPoint(location, w, h, figurew, figureh);

            if (figurew <= 0 || figureh <= 0) {
                target = null;
                handleIndex = -1;
                arg0.consume();
                return;
            }

            //関連するクラスロールとインタラクションの使用のY座標より上には移動しない
            IActivationPresentation activation = (IActivationPresentation) rectPresentation;
            // preEditableY becomes the largest of each chained classifier role's bottom (getMaxY)
            // and each interaction use's top (getMinY). The activation's own father role is always
            // included.
            List chain = activation.getChainCRpsOfRelatedActivator(new ArrayList());
            IClassifierRolePresentation crPresentation = (IClassifierRolePresentation) activation.getFather();
            if (!chain.contains(crPresentation)) {
                chain.add(crPresentation);
            }
            double preEditableY = 0d;
            for (Object element : chain) {
                if (element instanceof IClassifierRolePresentation) {
                    IClassifierRolePresentation cr = (IClassifierRolePresentation) element;
                    double bottomY = cr.getMaxY();
                    if (preEditableY > bottomY) {
                        continue;
                    }
                    preEditableY = bottomY;

                } else if (element instanceof IInteractionUsePresentation) {
                    IInteractionUsePresentation interactionUse = (IInteractionUsePresentation) element;
                    double topY = interactionUse.getMinY();
                    if (preEditableY > topY) {
                        continue;
                    }
                    preEditableY = topY;
                }
            }

            // An activation whose top would rise above that bound is clipped. Example: bound 150
            // and a new top of 120 move the top to 150 and cut 30 from the height.
            if (preEditableY > npoint.y) {
                figureh -= (preEditableY - npoint.y);
                npoint.y = preEditableY;
            }

            //ResizeCommand作成
            ResizeCommand cmd = createResizeCommand();
            cmd.setPresentation(rectPresentation);
            cmd.setNewSize(figurew, figureh);
            cmd.setNewLocation(npoint);

            //RedoUndo追加
            executeCommand(new CommandEvent(arg0.getSource(),
                    arg0.getID(), "Resize", cmd, arg0.getModifiers()));

        } else if (uPresentation instanceof ILinePresentation
                && !(uPresentation instanceof IPolyLinePresentation)) {
            //ヌルのまま放置だとNPが発生して動かなくなるので、破棄。
            if (lineResize == null) {
                // Straight lines need the line preview; without it the resize is cancelled.
                cancelResize(arg0);
                return;
            }
            // エレメントの線分情報を取得
            Pnt2d[] vertex = lineResize.getPoints();

            //リサイズコマンドを作成し、RedoUndoに追加
            ResizeCommand cmd = createResizeCommand();
            cmd.setPresentation(lineXPresentation);
            // (handleIndex + 3) % 2 gives the index of the fixed endpoint, the same one createLine
            // kept. Handles 0 and 2 give 1, and handles 1 and 3 give 0.
            cmd.setPoints(vertex, (handleIndex + 3) % 2, handleIndex);
            executeCommand(new CommandEvent(arg0.getSource(),
                    arg0.getID(), "Resize", cmd, arg0.getModifiers()));

        } else if (uPresentation instanceof IMMEdgePresentation) {
            //MMのエッジの場合、リサイズしない
            return;
        } else {
            //矩形オブジェクト表記の場合、フィギュアが生成されない場合があるので破棄。
            if (resizeRect == null && ovalRect == null) {
                // Generic rectangles need either the rectangle or the oval preview; with neither
                // the resize is cancelled.
                cancelResize(arg0);
                return;
            }

            //フラグメントの場合
            if ((rectPresentation instanceof IInteractionUsePresentation
                    || rectPresentation instanceof ICombinedFragmentPresentation)
                    && (relatedPresentations.keySet().isEmpty()
                    || !isWithinFragment(rectPresentation))) {
                //移動するエレメントがない、もしくはフラグメント内にない場合、移動不可とする
                cancelResize(arg0);
                // Fragment and interaction-use resizes go ahead only if drags found at least one
                // related classifier role and no selected fragment straddles an operand boundary.
                return;
            }

            //元のエレメントの位置情報を取得
            Pnt2d location = null;
            // A polyline has no rectangle presentation, so its bounds origin stands in for the
            // location.
            if (rectPresentation != null) {
                location = rectPresentation.getLocation();
            } else if (uPresentation instanceof IPolyLinePresentation) {
                IPolyLinePresentation linePs = (IPolyLinePresentation) uPresentation;
                Rectangle2d lineBounds = linePs.getBoundsRect();
                location = new Pnt2d(lineBounds.x, lineBounds.y);
            }

            //楕円リサイズ用矩形からフィギュア生成
            if (resizeRect == null && ovalRect != null) {
                // Oval previews are stored as a BoundsRect; they are turned back into a RectFigure
                // so the code below reads one figure type.
                resizeRect = convertOvalRect(ovalRect);
            }

            //新しい位置とサイズを算出
            double figurew = resizeRect.getWidth();
            double figureh = resizeRect.getHeight();
            List comps = AppContext.application.getCurrentEditor().getSelectedElements();
            // When the editor has exactly one selected element and it is a DashedLineFigure, the
            // width and height the dashed outline takes away are subtracted from the new size.
            if (comps.size() == 1) {
                if (comps.get(0) instanceof DashedLineFigure) {
                    DashedLineFigure lineComponent = (DashedLineFigure) comps.get(0);
                    double extraWidth = lineComponent.getExtraWidth(); //点線によって外形が減った幅
                    double extraHeight = lineComponent.getExtraHeight(); //点線によって外形が減った高さ
                    figurew -= extraWidth;
                    figureh -= extraHeight;
                }
            }
            //新しい位置とサイズをセット
            Pnt2d npoint = computeAdjustedPoint(location, w, h, figurew, figureh);

            //ライフラインボックスの場合の処理
            if (rectPresentation instanceof IStateInvariantPresentation) {

                //最小幅
                double minLifeWidth = UnitUtil.getMinimumWidth();
                // The minimum width is converted with the unit "mm". The state invariant is then
                // re-centred on its current centre X with the larger of preview width and that
                // minimum, keeping its Y. Example: centre 200 with a 40 wide result gives x 180.
                minLifeWidth = UnitUtil.convert(minLifeWidth, "mm");
                //コンポーネントの中心がX位置となるようにライフラインボックスの位置を設定
                double npx = rectPresentation.getCenterX() - Math.max(resizeRect.getWidth(), minLifeWidth) / 2;

                //ポイントを新しくセットしなおす
                npoint = new Pnt2d(npx, rectPresentation.getLocation().y);

            } else if (rectPresentation instanceof ICombinedFragmentPresentation) {
                // For fragments and activity parameter nodes the preview already sits where the
                // element must go, so its origin replaces the computed location.
                npoint.x = resizeRect.getX();
                npoint.y = resizeRect.getY();

            } else if (rectPresentation instanceof IActivityParameterNodePresentaion) {
                npoint.x = resizeRect.getX();
                npoint.y = resizeRect.getY();
            }

            // For notation type 1 icon forms, the height is replaced by the icon height. Object
            // classes and object flow states also add the name height. The width is set only while
            // those heights are read and is then restored, outside a transaction: the store's
            // transaction check is off meanwhile.
            if (rectPresentation != null && rectPresentation.getNotationType() == 1) {

                // The earlier flag value is saved and restored, not forced back on, so an outer
                // caller's setting survives.
                boolean check = EntityStore.isTransactionCheckEnabled();
                EntityStore.setTransactionCheckEnabled(false);
                double tmp = rectPresentation.getWidth();
                rectPresentation.setWidth(figurew);
                if (rectPresentation instanceof IObjectPresentation) {
                    IObjectPresentation objCR = (IObjectPresentation) rectPresentation;
                    if (objCR.isIconNotation()) {
                        figureh = objCR.getObjectIconHeight();
                    }
                } else if (rectPresentation instanceof IObjectClassPresentation) {
                    IObjectClassPresentation objCR = (IObjectClassPresentation) rectPresentation;
                    if (objCR.isIconNotation()) {
                        figureh = objCR.getObjectIconHeight() + objCR.getNameHeight();
                    }
                } else if (rectPresentation instanceof IObjectFlowStatePresentation) {
                    IObjectFlowStatePresentation objFS = (IObjectFlowStatePresentation) rectPresentation;
                    if (objFS.isIconNotation()) {
                        figureh = objFS.getObjectIconHeight() + objFS.getNameHeight();
                    }
                }
                rectPresentation.setWidth(tmp);
                EntityStore.setTransactionCheckEnabled(check);
            }

            // Non-positive sizes are rejected here, after icon heights have replaced figureh.
            if (figurew <= 0 || figureh <= 0) {
                target = null;
                handleIndex = -1;
                arg0.consume();
                return;
            }

            // The selected presentations collected during the drag go to the command along with
            // the target itself.
            ResizeCommand cmd = createResizeCommand();
            cmd.setPresentations(selectedPresentations);
            //リサイズコマンドを作成し、RedoUndoに追加
            cmd.setPresentation(uPresentation);
            //移動距離を算出
            Vec2d offset = computeOffset(handleIndex, figurew, w, figureh, h);
            // Movement per handle. Example: handle 0 growing from 100 by 50 to 120 by 70 gives
            // (-20, -20); handle 2 gives (20, 20).
            cmd.setMovement(new Vec2d(offset));
            if (uPresentation instanceof IEREntityPresentation) {
                // The ER name height removed on entry is added back, so the command receives the
                // full entity height.
                figureh += ((IEREntityPresentation) uPresentation).getActualNameHeight();
            }
            cmd.setNewSize(figurew, figureh);
            cmd.setNewLocation(npoint);

            executeCommand(new CommandEvent(arg0.getSource(),
                    arg0.getID(), "Resize", cmd, arg0.getModifiers()));
        }

        // The resized element is reselected. Polylines fall to the line branch; if neither
        // presentation is set, the array holds null.
        UPresentation[] presentations = new UPresentation[1];
        if (rectPresentation != null) {
            presentations[0] = (UPresentation) rectPresentation;
        } else if (lineXPresentation != null) {
            presentations[0] = (UPresentation) lineXPresentation;
        }
        selectPresentations(presentations, arg0);

        // 処理後のイベント消費
        cancelResize(arg0);
    }

    /**
     * Subclass hook returning the resize command that the line, termination, activation and
     * generic paths configure.
     */
    protected ResizeCommand createResizeCommand() {
        return new ResizeCommand();
    }

    /**
     * 楕円用リサイズ矩形を通常リサイズ矩形に変換します。
     *
     * @param r 楕円用リサイズ矩形
     * @return 通常リサイズ矩形
     */
    private RectFigure convertOvalRect(BoundsRect r) {
        // Copies only the bounds; line and fill styles of the oval preview are not carried over.
        return new RectFigure(r.getX(), r.getY(), r
                .getWidth(), r.getHeight());
    }

    /**
     * 移動距離を算出する
     *
     * @param handleIndex 選択リサイズエリアインデックス
     * @param newWidth    新しい幅
     * @param oWidth      オリジナルの幅
     * @param newHeight   新しい高さ
     * @param oHeight     オリジナルの高さ
     */
    private Vec2d computeOffset(int handleIndex, double newWidth, double oWidth,
                                double newHeight, double oHeight) {
        // Grows to the left or up give negative components and grows to the right or down give
        // positive ones, matching the handle order. Any other index gives (0, 0).
        double offsetx = 0;
        double offsety = 0;
        switch (handleIndex) {
            case 0:
                offsetx = oWidth - newWidth;
                offsety = oHeight - newHeight;
                break;
            case 1:
                offsetx = oWidth - newWidth;
                offsety = newHeight - oHeight;
                break;
            case 2:
                offsetx = newWidth - oWidth;
                offsety = newHeight - oHeight;
                break;
            case 3:
                offsetx = newWidth - oWidth;
                offsety = oHeight - newHeight;
                break;
            default:
                break;
        }
        return new Vec2d(offsetx, offsety);
    }

    /**
     * 選択したCRが、選択されたフラグメント枠の内に収まっているか確認する。
     *
     * @param rectPresentation:フラグメントのプレゼンテーション.
     * @return boolean：内側ならばtrue
     */
    private boolean isWithinFragment(IRectPresentation rectPresentation) {
        // Only the first selected presentation whose model is an interaction fragment is checked;
        // its result decides. With none, the fragment counts as inside.
        if (rectPresentation instanceof ICombinedFragmentPresentation) {
            ICombinedFragmentPresentation combinedFragmentPresentation = (ICombinedFragmentPresentation) rectPresentation;
            //選択中のエレメントをだす
            for (int i = 0; i < selectedPresentations.size(); i++) {
                if (((IUPresentation) selectedPresentations.get(i)).getModel() instanceof UInteractionFragment) {
                    //フラグメントのリサイズ範囲内に選択中のエレメントがあるか。
                    return isInsideOperands(combinedFragmentPresentation, (ILabelPresentation) selectedPresentations.get(i));
                }
            }
            return true;
        }
        return true;
    }

    /**
     * フラグメント内の選択対象が、選択しているオペランド内にいるか。
     *
     * @param fragment          フラグメント
     * @param labelPresentation 選択対象
     * @return boolean オペランド内: true
     */
    private boolean isInsideOperands(
            ICombinedFragmentPresentation fragment,
            ILabelPresentation labelPresentation) {
        // The loop runs from 0 to the operand count inclusive and tests each band between offset i
        // and offset i + 1. A band whose next offset is 0 extends to the preview height.
        int operandSize = fragment.getOperandOffsets().size();
        Pnt2d lifeLocation = fragment.getLocation();
        for (int i = 0; i <= operandSize; i++) {
            int operandCount = i + 1;
            double ofset = fragment.getOperandOffset(i);
            double nextOfset = fragment.getOperandOffset(operandCount);
            // When the preview and fragment tops coincide, the band is simply (offset i, offset i
            // + 1). Example: offsets 0 and 40, preview top 100, and a label from 130 to 160. Its
            // top lies inside (100, 140) and its bottom passes 140, so it straddles the boundary
            // and the method returns false.
            double greaterThan = nextOfset == 0
                    ? resizeRect.getHeight() : lifeLocation.y
                    - resizeRect.getY() + nextOfset;
            double lessThan = ofset == 0
                    ? ofset : resizeRect.getY() - lifeLocation.y + ofset;
            // Start-上部/End-下部
            // ResizeRect-選択対象
            if (labelPresentation.getLocation().y > resizeRect.getY() + lessThan
                    && labelPresentation.getLocation().y < resizeRect.getY() + greaterThan
                    && labelPresentation.getLocation().y + labelPresentation.getHeight() > resizeRect.getY() + greaterThan) {
                return false;
            }
        }

        return true;
    }

    /**
     * リサイズを中止する
     *
     * @param arg0 マウスイベント
     */
    private void cancelResize(MouseEvent arg0) {
        // Clears feedback and all preview figures from the drawing layer. The pointed element only
        // decides whether two extra repaints run.
        editStateManager.clearFeedback();
        drawingLayer.clear();
        PresentationElement element = diagramContext.getPointedElement();
        editStateManager.repaint();
        editStateManager.repaint();
        editStateManager.repaint();
        if (element != null) {
            editStateManager.repaint();
            editStateManager.repaint();
        }

        //対象エレメントの開放
        target = null;
        // Dropping the target makes later drag and release events return early until the next
        // press picks a new one.
        handleIndex = -1;

        //リサイズ範囲の制限値初期化
        minWidth = 0;
        // The minimums go to 0 rather than the defaults; mousePressed calls resetResizeBounds when
        // it hits a vertex.
        minHeight = 0;
        //リサイズ中矩形解放
        if (resizeRect != null) {
            resizeRect = null;
        }
        ovalRect = null;
        lineResize = null;
        if (relatedPresentations != null) {
            relatedPresentations.clear();
        }
        selectedPresentations.clear();
        //処理終了イベント消費
        arg0.consume();
        // Shift is forgotten at the end of each resize, so the next drag starts unlocked even if
        // the key is still held.
        shiftPressed = false;
    }

    @Override
    public void mouseDragged(MouseEvent arg0) {
        if (isReadOnly()) {
            return;
        }
        // Drags with no grabbed handle are ignored, including drags that begin off every grab
        // square.
        if (target == null) {
            return;
        }
        // uPresentation is set only in sequence and mind-map diagrams; other diagrams go straight
        // to the preview.
        PresentationHolder modelPresentation = (PresentationHolder) target.getHolder();
        IUPresentation uPresentation = null;

        //シーケンス図
        if (diagramContext.getDiagram() instanceof USequenceDiagram) {
            // The related-role and fragment-content checks here run before applyResizePreview, so
            // they read the preview rectangle from the previous drag event. On the first drag they
            // return early if no preview exists yet.
            uPresentation = modelPresentation.getPresentation();

            if (uPresentation instanceof ICombinedFragmentPresentation) {
                ICombinedFragmentPresentation combinedFragmentPresentation = (ICombinedFragmentPresentation) uPresentation;
                //ライフラインの移動処理
                updateRelatedPresentations(arg0);
                //フラグメントの移動処理
                updateFragmentSelection(combinedFragmentPresentation);
                // Related classifier roles not yet in the list are added on every drag event.
                for (Object related : collectPresentations(false)) {
                    // Classifier role presentations found under the fragment preview are added to
                    // the selection without duplicates, next to the contents gathered by
                    // updateFragmentSelection.
                    if (!selectedPresentations.contains(related)) {
                        selectedPresentations.add(related);
                    }
                }
            } else if (uPresentation instanceof IInteractionUsePresentation) {
                //ライフラインの移動処理
                updateRelatedPresentations(arg0);
                //CRの移動処理
                selectedPresentations = collectPresentations(true);
            } else if (uPresentation instanceof IDurationConstraintPresentation) {
                // Duration constraints get no preview at all in sequence diagrams.
                return;
            }
        }

        //マインドマップの場合の処理
        if (diagramContext.getDiagram() instanceof UMindMapDiagram) {
            // Uses the topic's image presentation for resize frames, as the release path does.
            if (isResizeFrameTarget(target)) {
                uPresentation = ((IMMTopicPresentation) modelPresentation.getPresentation())
                        .getImagePresentation();
            } else {
                uPresentation = modelPresentation.getPresentation();
            }

            //MMのエッジの場合、リサイズしない
            if (uPresentation instanceof IMMEdgePresentation) {
                return;
                //中央トピック以外の場合、左右の端のトピックの場合は親トピックの位置から
                //トピック1つ幅より離れないようにする。
            } else if (uPresentation instanceof IMMTopicPresentation) {
                IMMTopicPresentation topicPresentation = (IMMTopicPresentation) uPresentation;
                // For a topic whose parent is the central topic, drags on the far side of the
                // parent's centre X are ignored. A right-side topic ignores pointers left of it,
                // and a left-side topic ignores pointers right of it.
                if (!topicPresentation.isTop()) {
                    if (topicPresentation.getParent().isTop()) {
                        double latestX = coordinateConverter.toModelX(arg0.getX());
                        double topicCenterX = topicPresentation.getParent().getCenterX();
                        if (topicPresentation.getPosition().equals("right")) {
                            if (latestX < topicCenterX) {
                                return;
                            }
                        } else if (topicPresentation.getPosition().equals("left")) {
                            if (latestX > topicCenterX) {
                                return;
                            }
                        }
                    }
                }
            }
        }
        // The screen point is saved before the preview is built, because applyResizePreview reads
        // it instead of the event.
        lastDragScreenPoint.x = arg0.getX();
        lastDragScreenPoint.y = arg0.getY();
        dragging = true;
        applyResizePreview();

        //リサイズ方向を設定
        //ライフラインは左右無し、フラグメント、楕円は四方向あり
        updateResizeDirection(arg0);

        // Repaints after the preview and the auto-scroll check, then consumes the event.
        notifyViewUpdate();
        // 処理後のイベント消費
        arg0.consume();
    }

    /**
     * Related presentations を収集する.
     */
    private List collectPresentations(boolean isModel) {
        // Every key is cast to IClassifierRolePresentation. With isModel true the list holds model
        // elements, otherwise the presentations themselves.
        List list = new ArrayList();
        if (relatedPresentations != null) {
            for (Object o1 : relatedPresentations.keySet()) {
                IClassifierRolePresentation presentation = (IClassifierRolePresentation) o1;
                if (isModel) {
                    list.add(presentation.getModel());
                } else {
                    list.add(presentation);
                }
            }
        }
        return list;
    }

    /**
     * リサイズ中のフラグメント枠に収まっているエレメントを選択エレメントのリストに反映する。
     *
     * @param fragmentPresentation フラグメントのプレゼンテーション.
     */
    private void updateFragmentSelection(ICombinedFragmentPresentation fragmentPresentation) {
        // Rescans every presentation of the diagram on each drag. Elements inside the preview are
        // added without duplicates, and others are removed. Elements of another fragment and the
        // fragment itself are left out.
        boolean isSelect = false;

        //矩形オブジェクト表記の場合、フィギュアが生成されない場合があるので破棄。
        if (resizeRect == null) {
            return;
        }

        //現在のエレメントを取得
        for (Object element : diagramContext.getDiagram().getPresentations()) {
            //取得したエレメントからUPresentationをキャスト出来るとき
            if (element instanceof IUPresentation) {
                //選択したCRが別のフラグメントの要素である場合は内側ならず扱い
                if (isInOtherFragment(((IUPresentation) element).getModel(),
                        (UCombinedFragment) fragmentPresentation.getModel())) {
                } else {
                    //選択したフラグメントと操作しているフラグメントが同じ場合
                    if (fragmentPresentation == element) {
                    } else {
                        //選択したCRが、選択されたフラグメント枠の内に収まっているか確認する
                        isSelect = isWithinFragmentBounds(fragmentPresentation, (IUPresentation) element);
                        //選択されていなければ、選択エレメントのリストに加える
                        if (isSelect) {
                            if (!selectedPresentations.contains(element)) {
                                selectedPresentations.add(element);
                            }
                        } else {
                            //枠外の場合はリストから外す
                            selectedPresentations.remove(element);
                        }
                    }
                }
            }
        }
    }

    /**
     * 選択したCRが別のフラグメントの要素であるかについてのチェック
     *
     * @param element           ターゲットエレメント。
     * @param selectedFragment: フラグメント。
     * @return boolean: 別のフラグメントの要素である場合はtrue
     */
    private boolean isInOtherFragment(UModelElement element,
                                      UCombinedFragment selectedFragment) {

        // Messages are judged by their operand, interaction fragments by their enclosing operand.
        // Every other element returns false and so stays a candidate.
        if (element instanceof UMessage) {
            UMessage message = (UMessage) element;
            if (isForeignOperand(message.getOperand(), selectedFragment)) {
                return true;
            }
        } else if (element instanceof UInteractionFragment) {
            UInteractionFragment interactionFragment = (UInteractionFragment) element;
            if (isForeignOperand(interactionFragment.getEnclosingOperand(), selectedFragment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * オペランドが指定フラグメントの内部のものでないか判定する
     */
    private boolean isForeignOperand(UInteractionOperand operand, UCombinedFragment selectedFragment) {
        // A null operand, meaning a top-level element, is never foreign. Otherwise the operand is
        // foreign unless it belongs to the selected fragment or is the operand that encloses it.
        return operand != null
                && operand.getEnclosingFragment() != selectedFragment
                && operand != selectedFragment.getEnclosingOperand();
    }

    /**
     * 選択したCRが、選択されたフラグメント枠の内に収まっているか確認する
     *
     * @param selectedPresentations プレゼンテーション.
     * @param presentation          プレゼンテーション
     * @return boolean: 収まっているかについて
     */
    private boolean isWithinFragmentBounds(ICombinedFragmentPresentation selectedPresentations,
                                           IUPresentation presentation) {

        Pnt2d startPnt;
        Pnt2d endPnt;

        // The bounds come from the live preview rectangle, not from the fragment's stored
        // geometry, so membership follows the drag.
        double fragMentWidth = resizeRect.getWidth();
        double fragMentHeight = resizeRect.getHeight();

        if (presentation instanceof IMessagePresentation) {
            Pnt2d[] pnts = ((IMessagePresentation) presentation).getPointsForJudge();
            startPnt = pnts[0];
            endPnt = pnts[1];

            // For a message, the start point must lie inside the preview, edges included, and the
            // end point's X within its horizontal range; the end Y is not tested. Example: a
            // preview from x 100 to 300 accepts end X values 100 to 300.
            if ((startPnt.getX() >= resizeRect.getX()
                    && startPnt.getX() <= resizeRect.getX() + fragMentWidth)
                    && (startPnt.getY() >= resizeRect.getY()
                    && startPnt.getY() <= resizeRect.getY() + fragMentHeight)) {
                if (endPnt.getX() >= resizeRect.getX()
                        && endPnt.getX() <= resizeRect.getX() + fragMentWidth) {
                    return true;
                }
            }
        }
        //インタラクションフラグメントの場合。
        else if (presentation.getModel() instanceof UInteractionFragment) {
            //オペランド内のフラグメント
            ILabelPresentation labelPresentation = (ILabelPresentation) presentation;

            // State invariants are always treated as outside, so they never join the selection.
            if (presentation instanceof StateInvariantPresentation) {
                return false;
            }

            // Other interaction fragments must fit fully inside: both the top-left and
            // bottom-right corners within the preview, edges included.
            startPnt = labelPresentation.getLocation();
            endPnt = new Pnt2d(startPnt.x + labelPresentation.getWidth(),
                    startPnt.y + labelPresentation.getHeight());

            if (startPnt.x >= resizeRect.getX()
                    && startPnt.x <= resizeRect.getX() + fragMentWidth) {
                if (startPnt.y >= resizeRect.getY()
                        && startPnt.y <= resizeRect.getY() + fragMentHeight) {
                    if (endPnt.x >= resizeRect.getX()
                            && endPnt.x <= resizeRect.getX() + fragMentWidth) {
                        if (endPnt.y >= resizeRect.getY()
                                && endPnt.y <= resizeRect.getY() + fragMentHeight) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Related presentationを更新する
     *
     * @param arg0 マウスイベント
     */
    private void updateRelatedPresentations(MouseEvent arg0) {
        // Events the filter ignores leave the related set unchanged.
        if (MouseEventFilter.isIgnored(arg0)) {
            return; //何もしない
        }
        //矩形オブジェクト表記の場合、フィギュアが生成されない場合があるので破棄。
        if (resizeRect == null) {
            return;
        }
        //選択エレメント矩形内にあるかの判定
        for (Object element : diagramContext.getDiagram().getPresentations()) {
            // A classifier role is related when its centre X lies within the preview's horizontal
            // span, edges included. Example: a preview from 100 to 300 takes a role centred at 300
            // but drops one centred at 301.
            if (element instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation cr =
                        (IClassifierRolePresentation) element;
                //中心X座標がリサイズ矩形の横幅内にある場合
                if (resizeRect.getX()
                        <= cr.getCenterX()
                        && resizeRect.getX() + resizeRect.getWidth()
                        >= cr.getCenterX()) {
                    addRelatedPresentation((IRectPresentation) cr);
                } else {
                    removeRelatedPresentation((IRectPresentation) cr);
                }
            }
        }
    }

    /**
     * Related presentation を追加する
     *
     * @param rect 四角内要素
     */
    private void addRelatedPresentation(IRectPresentation rect) {
        // Adding is idempotent. The highlight captures the role's bounds at the moment it is first
        // found and is drawn at once.
        if (relatedPresentations.containsKey(rect)) {
            return;
        }
        Pnt2d location = rect.getLocation();
        double w = rect.getWidth();
        double h = rect.getHeight();
        //新規リサイズ用矩形生成
        RectFigure resizeRect2 = new RectFigure(location.x, location.y, w, h);
        relatedPresentations.put(rect, resizeRect2);
        //リサイズ用矩形実線種類設定
        resizeRect2.setLineStyle(11);
        resizeRect2.setFillStyle(0);
        //変更中エレメント色設定
        resizeRect2.setLineWidth(2);
        //リサイズ用矩形の生成
        drawingLayer.addFigure(resizeRect2);
        //refresh
        editStateManager.repaint();
        editStateManager.repaint();
    }

    /**
     * Related presentation を削除する
     *
     * @param  rect 四角内要素
     */
    private void removeRelatedPresentation(IRectPresentation rect) {
        // Removes both the map entry and its highlight figure, so a role that leaves the span
        // stops being drawn.
        if (relatedPresentations != null && relatedPresentations.containsKey(rect)) {
            RectFigure rect2 = (RectFigure) relatedPresentations
                    .remove(rect);
            //リサイズ用矩形の削除
            drawingLayer.removeFigure(rect2);
            rect2 = null;
            //refresh
            editStateManager.repaint();
            editStateManager.repaint();
        }
    }

    /**
     * それぞれのエレメントに応じたリサイズ方向を設定する
     *
     * @param arg0 マウスイベント
     */
    protected void updateResizeDirection(MouseEvent arg0) {
        // Starts with scrolling allowed in all four directions, clears flags by element kind, then
        // clears the direction opposite to the mouse movement before calling autoScroll.
        boolean lx = true;
        boolean rx = true;
        boolean uy = true;
        boolean dy = true;
        PresentationHolder modelPresentation = (PresentationHolder) target.getHolder();
        IUPresentation uPresentation = null;
        if (isResizeFrameTarget(target)) {
            uPresentation = ((IMMTopicPresentation) modelPresentation.getPresentation())
                    .getImagePresentation();
        } else {
            uPresentation = modelPresentation.getPresentation();
        }

        double ex = coordinateConverter.toModelX(arg0.getX());
        double ey = coordinateConverter.toModelY(arg0.getY());
        //アクティベーション（コンテンツエリア以外)
        if (uPresentation instanceof IActivationPresentation) {
            // Activations scroll only vertically. uy is cleared when the pointer is above the
            // adjusted top, and dy when it is below top plus preview height.
            IActivationPresentation presentation = (IActivationPresentation) uPresentation;
            Pnt2d location = presentation.getLocation();
            double figurew = resizeRect.getWidth();
            double figureh = resizeRect.getHeight();
            Pnt2d npoint = computeAdjustedPoint(location, presentation.getWidth(), presentation.getHeight(), figurew, figureh);
            double py = coordinateConverter.toModelY(arg0.getY());
            if (py < npoint.getY()) {
                uy = false;
            }
            if (py > npoint.getY() + resizeRect.getHeight()) {
                dy = false;
            }
            lx = false;
            rx = false;
            //ライフライン
        } else if (modelPresentation.getPartName() != null
                && modelPresentation.getPartName()
                .equals("lifeline")) {
            //y方向のみ
            Pnt2d lineLoc = ((IClassifierRolePresentation) uPresentation)
                    .getLocation();
            // Lifelines scroll only vertically; uy is cleared while the pointer is above start
            // plus minHeight. The clamped length is used only inside this check.
            double lifeLength = coordinateConverter.toModelY(arg0
                    .getY())
                    - lineLoc.getY();
            if (lifeLength < minHeight) {
                uy = false;
                lifeLength = minHeight;
            }
            dy = true;
            lx = false;
            rx = false;
            //クラスロール
        } else if (uPresentation instanceof IClassifierRolePresentation) {
            //x方向のみ
            uy = false;
            // Classifier roles scroll only sideways, and each side is cleared when the pointer is
            // past that edge of the preview.
            dy = false;
            if (ex < resizeRect.getX()) {
                lx = false;
            }
            if (ex > resizeRect.getX() + resizeRect.getWidth()) {
                rx = false;
            }
        } else if (uPresentation instanceof IMessageCLPresentation) {
            //前後左右
            lx = false;
            // Messages of this kind never trigger auto-scroll.
            rx = false;
            uy = false;
            dy = false;
        } else if (resizeRect != null) {
            //四方向の移動制限を求める
            double ux = resizeRect.getX();
            // Generic rectangles clear the flag for each side of the preview the pointer lies
            // beyond; only one horizontal and one vertical flag can be cleared.
            double uy2 = resizeRect.getY();
            double rx2 = resizeRect.getX()
                    + resizeRect.getWidth();
            double dy2 = resizeRect.getY()
                    + resizeRect.getHeight();

            if (ex < ux) {
                lx = false;
            } else if (ex > rx2) {
                rx = false;
            }
            if (ey > dy2) {
                dy = false;
            } else if (ey < uy2) {
                uy = false;
            }
        }

        //上下判定
        if (arg0.getX() > lastMousePoint.x) {
            // Screen-pixel movement since the last event clears the opposite direction. No
            // horizontal change counts as leftward and clears rx.
            lx = false;
        } else {
            rx = false;
        }
        if (arg0.getY() > lastMousePoint.y) {
            uy = false;
        } else {
            dy = false;
        }
        autoScroll(arg0, lx, rx, uy, dy);
        // Saved after every drag, so each direction check compares against the previous event
        // only.
        lastMousePoint.x = arg0.getX();
        lastMousePoint.y = arg0.getY();
    }

    /**
     * ライフライン用リサイズ線を生成します。
     *
     * @param figure 対象エレメント
     * @param x      マウスの押下座標x
     * @param y      マウスの押下座標Y
     * @return ライフライン
     */
    private ArrowLine createLifelineLine(BaseFigure figure, double x, double y) {
        // The line runs from the lifeline's start to the lifeline's X at the lower of the pointer
        // Y and start Y plus minHeight. The x argument is not used. Example: start Y 120,
        // minHeight 50 and pointer Y 150 give an end at Y 170.
        PresentationHolder modelPresentation = (PresentationHolder) target.getHolder();
        IClassifierRolePresentation crPresentation = (IClassifierRolePresentation) modelPresentation
                .getPresentation();
        // Part names other than "lifeline" leave both points at a default Pnt2d.
        Pnt2d[] newVertex = new Pnt2d[]{new Pnt2d(),
                new Pnt2d()};
        String notationStyle = modelPresentation
                .getPartName();

        if (notationStyle.equals("lifeline")) {
            double tempy = Math.max(y,
                    crPresentation.getLifelineLocY()
                            + minHeight);
            newVertex[0] = crPresentation.getLifelineLocation();
            newVertex[1].set(crPresentation.getLifelineLocX(),
                    tempy);
        }
        ArrowLine line = new ArrowLine(newVertex);
        line.setLineStyle(3);
        return line;
    }

    /**
     * リサイズ用矩形を生成します。
     *
     * @param target 対象エレメント
     * @param index  選択リサイズエリアインデックス
     * @param x      マウスの押下座標x
     * @param y      マウスの押下座標Y
     * @return リサイズ用矩形
     */
    private RectFigure createResizeRect(BaseFigure target, int index,
                                        double x, double y) {
        //リサイズ対象のエレメントのポイントを取得
        Pnt2d[] points = target.getPoints();
        //リサイズ矩形のサイズ算出
        Rectangle2d rectangle = null;
        //静止ポイントを算出
        Pnt2d start = points[(index + 2) % 4];
        //リサイズ矩形生成
        switch (index) {
            // The fixed corner is points[(index + 2) % 4], diagonally opposite the grabbed vertex.
            // Index 0 uses computeTopRect, 1 computeLeftRect, 2 computeRightRect and 3
            // computeBottomRect.
            case 0:
                rectangle = computeTopRect(start, x, y);
                break;
            case 1:
                rectangle = computeLeftRect(start, x, y);
                break;
            case 2:
                rectangle = computeRightRect(start, x, y);
                break;
            case 3:
                rectangle = computeBottomRect(start, x, y);
                break;
            default:
                ErrorUtil.reportUnexpected();
                break;
        }
        // Each call returns a new figure; the caller removes the old preview from the drawing
        // layer.
        RectFigure resizeRect2 = new RectFigure(rectangle);
        resizeRect2.setLineStyle(3);
        resizeRect2.setFillStyle(0);
        return resizeRect2;
    }

    /**
     * リサイズ用矩形の左側のサイズを算出します。
     *
     * @param start 静止ポイント
     * @param x     マウスの押下座標x
     * @param y     マウスの押下座標Y
     * @return rect リサイズ用矩形
     */
    private Rectangle2d computeLeftRect(Pnt2d start, double x, double y) {
        // Used for handle 1, with the fixed corner top-right. The preview keeps the fixed corner's
        // Y as its top and takes its left edge from the pointer.
        double px = x;
        double py = y;
        double w = start.x - x;
        double h = start.y - y;
        double lx = x;
        double ly = start.y;
        double lw = start.x - x;
        double lh = y - start.y;

        // Clamping the width moves the left edge so the right edge stays put. Example: fixed
        // corner (200, 50) and pointer x 195 give width 5, raised to 10 with x 190.
        if (lw < minWidth) {
            lw = minWidth;
            lx = start.x - lw;
        }

        if (lw > maxWidth) {
            lw = maxWidth;
            lx = start.x - lw;
        }

        // The height grows downward from the fixed Y, so clamping it needs no origin change.
        // Example: fixed Y 50 and pointer Y 130 give height 80.
        if (lh < minHeight) {
            lh = minHeight;
        }
        if (lh > maxHeight) {
            lh = maxHeight;
        }
        return new Rectangle2d(lx, ly, lw, lh);
    }

    // 線分のリサイズ
    private ArrowLine createLine(BaseFigure target, int indesx, Pnt2d last) {

        Pnt2d[] points = target.getPoints();
        // Keeps the endpoint not grabbed: handle index 0 or 2 keeps points[1], and 1 or 3 keeps
        // points[0].
        Pnt2d s = points[(indesx + 3) % 2];
        // ポインタの線分
        Pnt2d[] pline = new Pnt2d[]{s, last};
        // 拡縮時の実線
        ArrowLine line = new ArrowLine(pline);
        line.setLineStyle(3);
        line.setFillStyle(0);

        return line;
    }

    /**
     * リサイズ用矩形の右側のサイズを算出します。
     *
     * @param start 静止ポイント
     * @param x     マウスの押下座標x
     * @param y     マウスの押下座標Y
     * @return rect リサイズ用矩形
     */
    private Rectangle2d computeRightRect(Pnt2d start, double x, double y) {
        double px = x;
        double py = y;
        double w = start.x - x;
        double h = start.y - y;
        // Used for handle 2, with the fixed corner top-left. The origin never moves, and both
        // sides are clamped directly. Example: fixed corner (100, 50) and pointer (60, 200) give
        // width -40, raised to minWidth, and height 150.
        double lx = start.x;
        double ly = start.y;
        double lw = x - start.x;
        double lh = y - start.y;
        if (lw < minWidth) {
            lw = minWidth;
        }
        if (lw > maxWidth) {
            lw = maxWidth;
        }
        if (lh < minHeight) {
            lh = minHeight;
        }
        if (lh > maxHeight) {
            lh = maxHeight;
        }
        return new Rectangle2d(lx, ly, lw, lh);
    }

    /**
     * リサイズ用矩形の下側のサイズを算出します。
     *
     * @param start 静止ポイント
     * @param x     マウスの押下座標x
     * @param y     マウスの押下座標Y
     * @return rect リサイズ用矩形
     */
    private Rectangle2d computeBottomRect(Pnt2d start, double x, double y) {
        double px = x;
        double py = y;
        double w = start.x - x;
        double h = start.y - y;
        // Used for handle 3, with the fixed corner bottom-left. The left edge stays at the fixed X
        // and the top follows the pointer.
        double lx = start.x;
        double ly = y;
        double lw = x - start.x;
        double lh = start.y - y;
        if (lw < minWidth) {
            lw = minWidth;
        }
        if (lw > maxWidth) {
            lw = maxWidth;
        }
        // A clamped height recomputes the top from the fixed bottom. Example: fixed Y 200, pointer
        // Y 195 and minHeight 10 give top 190.
        if (lh < minHeight) {
            lh = minHeight;
            ly = start.y - lh;
        }
        if (lh > maxHeight) {
            lh = maxHeight;
            ly = start.y - lh;
        }
        return new Rectangle2d(lx, ly, lw, lh);
    }

    /**
     * リサイズ用矩形の上のサイズを算出します。
     *
     * @param start 静止ポイント
     * @param x     マウスの押下座標x
     * @param y     マウスの押下座標Y
     * @return rect リサイズ用矩形
     */
    private Rectangle2d computeTopRect(Pnt2d start, double x, double y) {
        // Used for handle 0, with the fixed corner bottom-right. Width and height are measured
        // back from it to the pointer.
        double px = x;
        double py = y;
        double w = start.x - x;
        double h = start.y - y;
        //サイズ調整
        if (w < minWidth) {
            // A clamp moves the origin so the bottom-right corner stays fixed. Example: fixed
            // corner (300, 200) and pointer x 295 give width 10 and x 290.
            w = minWidth;
            px = start.x - w;
        }
        if (w > maxWidth) {
            w = maxWidth;
            px = start.x - w;
        }
        if (h < minHeight) {
            h = minHeight;
            py = start.y - h;
        }
        if (h > maxHeight) {
            h = maxHeight;
            py = start.y - h;
        }
        return new Rectangle2d(px, py, w, h);
    }

    /**
     * コンテントエリアの場合のリサイズ用矩形を生成
     *
     * @param target 対象エレメント
     * @param index  選択リサイズエリアインデックス
     * @param x      マウスの押下座標x
     * @param y      マウスの押下座標Y
     */
    private RectFigure createCenteredResizeRect(BaseFigure target, int index,
                                                double x, double y) {
        //リサイズ後のサイズを格納
        Rectangle2d rect = null;
        //リサイズ対象のエレメントのポイントを取得
        Pnt2d[] points = target.getPoints();
        //中心位置を求める
        Pnt2d center = computeCenter(points);
        //リサイズ矩形生成
        switch (index) {
            // Centred previews grow symmetrically about the figure centre, each side at the
            // pointer's distance from it. Index 0 to 3 select the top-left, top, bottom and right
            // builders; any other index logs an error.
            case 0:
                rect = computeDoubledTopLeftRect(center, x, y);
                break;
            case 1:
                rect = computeDoubledTopRect(center, x, y);
                break;
            case 2:
                rect = computeDoubledBottomRect(center, x, y);
                break;
            case 3:
                rect = computeDoubledRightRect(center, x, y);
                break;
            default:
                log.error("impossible action. maybe a bug.");
                break;
        }
        //リサイズ用矩形を生成
        RectFigure resizeRect2 = new RectFigure(rect);
        // Styled like the corner-anchored preview, so both kinds look the same while dragging.
        resizeRect2.setLineStyle(3);
        resizeRect2.setFillStyle(0);
        return resizeRect2;
    }

    /**
     * 選択対象のエレメントの中心座標を求める
     *
     * @param points 選択対象のポイントの配列
     * @return 中心座標のポイント
     */
    private Pnt2d computeCenter(Pnt2d[] points) {
        //min,maxは負で初期化
        double minx = Double.NEGATIVE_INFINITY;
        // NEGATIVE_INFINITY marks a bound not yet set. With an empty array all four stay at that
        // value and the centre becomes NaN.
        double maxx = Double.NEGATIVE_INFINITY;
        double miny = Double.NEGATIVE_INFINITY;
        double maxy = Double.NEGATIVE_INFINITY;
        for (Pnt2d vertex : points) {
            //確保されたポイントが初期値の場合は、そのポイントの座標を設定
            if (minx == Double.NEGATIVE_INFINITY
                    || vertex.x < minx) {
                minx = vertex.x;
            }
            if (maxx == Double.NEGATIVE_INFINITY
                    || vertex.x > maxx) {
                maxx = vertex.x;
            }
            if (miny == Double.NEGATIVE_INFINITY
                    || vertex.y < miny) {
                miny = vertex.y;
            }
            if (maxy == Double.NEGATIVE_INFINITY
                    || vertex.y > maxy) {
                maxy = vertex.y;
            }
        }
        //中心座標を求める
        double centerx = minx + (maxx - minx) / 2;
        // The centre is the midpoint of the bounding box. Example: points (10, 20), (10, 60), (50,
        // 60) and (50, 20) give (30, 40).
        double centery = miny + (maxy - miny) / 2;
        return new Pnt2d(centerx, centery);
    }

    /**
     * リサイズ用矩形の左上のサイズを算出します。
     *
     * @param center 中心ポイント
     * @param x      マウスの押下座標x
     * @param y      マウスの押下座標Y
     * @return rect リサイズ用矩形
     */
    private Rectangle2d computeDoubledTopLeftRect(Pnt2d center, double x,
                                                  double y) {
        double px = x;
        double py = y;
        // Twice the pointer's distance from the centre. Example: centre (100, 100) and pointer
        // (70, 80) give a 60 by 40 preview at (70, 80).
        double w = (center.x - x) * 2;
        double h = (center.y - y) * 2;
        //サイズ調整
        if (w < minWidth) {
            // On a clamp the origin is recomputed as centre minus half the size, so the preview
            // stays centred.
            w = minWidth;
            px = center.x - w / 2;
        }
        if (w > maxWidth) {
            w = maxWidth;
            px = center.x - w / 2;
        }
        if (h < minHeight) {
            h = minHeight;
            py = center.y - h / 2;
        }
        if (h > maxHeight) {
            h = maxHeight;
            py = center.y - h / 2;
        }
        return new Rectangle2d(px, py, w, h);
    }

    /**
     * リサイズ用矩形の上のサイズを算出します。
     *
     * @param center 中心ポイント
     * @param x      マウスの押下座標x
     * @param y      マウスの押下座標Y
     * @return rect リサイズ用矩形
     */
    private Rectangle2d computeDoubledTopRect(Pnt2d center, double x, double y) {
        double px = x;
        double py = y;
        double w = (center.x - x) * 2;
        double h = (center.y - y) * 2;
        double tx = x;
        double ty = y;
        // Width comes from a pointer left of centre and height from a pointer below it. The top is
        // always re-centred, while x follows the pointer unless clamped. Example: centre (100,
        // 100) and pointer (80, 130) give 40 by 60 at (80, 70).
        double tw = (center.x - x) * 2;
        double th = (y - center.y) * 2;
        //サイズ調整
        if (tw < minWidth) {
            tw = minWidth;
            tx = center.x - tw / 2;
        }
        if (tw > maxWidth) {
            tw = maxWidth;
            tx = center.x - tw / 2;
        }
        if (th < minHeight) {
            th = minHeight;
        }
        if (th > maxHeight) {
            th = maxHeight;
        }
        // The top is recomputed after both height clamps, so the preview is always vertically
        // centred.
        ty = center.y - th / 2;
        return new Rectangle2d(tx, ty, tw, th);
    }

    /**
     * リサイズ用矩形の下のサイズを算出します。
     *
     * @param center 中心ポイント
     * @param x      マウスの押下座標x
     * @param y      マウスの押下座標Y
     * @return rect リサイズ用矩形
     */
    private Rectangle2d computeDoubledBottomRect(Pnt2d center, double x,
                                                 double y) {
        double px = x;
        double py = y;
        double w = (center.x - x) * 2;
        double h = (center.y - y) * 2;
        double tx = x;
        double ty = y;
        // Both sizes come from a pointer right of and below the centre, and both origins are
        // re-centred. Example: centre (100, 100) and pointer (130, 120) give 60 by 40 at (70, 80).
        double tw = (x - center.x) * 2;
        double th = (y - center.y) * 2;
        //サイズ調整
        if (tw < minWidth) {
            tw = minWidth;
        }
        if (tw > maxWidth) {
            tw = maxWidth;
        }
        if (th < minHeight) {
            th = minHeight;
        }
        if (th > maxHeight) {
            th = maxHeight;
        }
        tx = center.x - tw / 2;
        ty = center.y - th / 2;
        return new Rectangle2d(tx, ty, tw, th);
    }

    /**
     * リサイズ用矩形の右側のサイズを算出します。
     *
     * @param center 中心ポイント
     * @param x      マウスの押下座標x
     * @param y      マウスの押下座標Y
     * @return リサイズ用矩形
     */
    private Rectangle2d computeDoubledRightRect(Pnt2d center, double x,
                                                double y) {
        double px = x;
        double py = y;
        double w = (center.x - x) * 2;
        double h = (center.y - y) * 2;
        double tx = x;
        double ty = y;
        // Width comes from a pointer right of centre and height from a pointer above it. x is
        // always re-centred, while y follows the pointer unless clamped. Example: centre (100,
        // 100) and pointer (130, 80) give 60 by 40 at (70, 80).
        double tw = (x - center.x) * 2;
        double th = (center.y - y) * 2;
        //サイズ調整
        if (tw < minWidth) {
            tw = minWidth;
        }
        if (tw > maxWidth) {
            tw = maxWidth;
        }
        if (th < minHeight) {
            th = minHeight;
            ty = center.y - th / 2;
        }
        if (th > maxHeight) {
            th = maxHeight;
            ty = center.y - th / 2;
        }
        tx = center.x - tw / 2;
        return new Rectangle2d(tx, ty, tw, th);
    }

    /**
     * リサイズ後の原点を算出する
     *
     * @param location 静止ポイント
     * @param ow       リサイズ前の幅
     * @param oh       リサイズ前の高さ
     * @param nw       リサイズ後の幅
     * @param nh       リサイズ後の高さ
     * @return リサイズ後の原点
     */
    private Pnt2d computeAdjustedPoint(Pnt2d location, double ow, double oh,
                                       double nw, double nh) {
        // Moves the origin only on the sides that grew. Example: location (100, 100) with size 80
        // by 40 growing to 100 by 60 gives (80, 80) for handle 0, (80, 100) for handle 1, (100,
        // 100) for handle 2 and (100, 80) for handle 3.
        Pnt2d newLocation = null;
        // Each case returns a new point; an index outside 0 to 3 returns null.
        switch (handleIndex) {
            case 0:
                newLocation = new Pnt2d(location.x - (nw - ow),
                        location.y - (nh - oh));
                break;
            case 1:
                newLocation = new Pnt2d(location.x - (nw - ow), location.y);
                break;
            case 2:
                newLocation = new Pnt2d(location.x, location.y);
                break;
            case 3:
                newLocation = new Pnt2d(location.x,
                        location.y - (nh - oh));
                break;
            default:
                break;
        }
        return newLocation;
    }

    @Override
    public void keyPressed(KeyEvent arg0) {
        // Shift changes the preview at once while dragging, redrawing from the stored drag point
        // so aspect locking or axis snapping shows without moving the mouse.
        if (arg0.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftPressed = true;
            if (dragging) {
                applyResizePreview();
                notifyViewUpdate();
            }
            arg0.consume();
        }
    }

    /**
     * Repaints the edit state, as applyResizePreview does before it draws the preview.
     */
    private void notifyViewUpdate() {
        // Called after each preview rebuild from the drag and Shift key handlers.
        editStateManager.repaint();
    }

    @Override
    public void keyReleased(KeyEvent arg0) {
        // Releasing Shift during a drag redraws the preview unlocked at the same pointer position.
        if (arg0.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftPressed = false;
            if (dragging) {
                applyResizePreview();
                notifyViewUpdate();
            }
            arg0.consume();
        }
    }

    /**
     * Removes every existing preview figure, then builds a new one by presentation kind. Branches
     * that draw no new figure still leave the old field value in place.
     */
    private void applyResizePreview() {

        //条件チェック
        if (target == null) {
            return;
        }

        //refresh
        editStateManager.repaint();

        //リサイズ用矩形の削除
        if (resizeRect != null) {
            drawingLayer.removeFigure(resizeRect);
        }
        if (ovalRect != null) {
            drawingLayer.removeFigure(ovalRect);
        }
        if (auxRect != null) {
            drawingLayer.removeFigure(auxRect);
        }
        if (lifelineResize != null) {
            drawingLayer.removeFigure(lifelineResize);
        }
        if (lineResize != null) {
            drawingLayer.removeFigure(lineResize);
        }

        // The model point is rebuilt from the stored screen point, so zoom changes between events
        // are taken into account.
        double ex = coordinateConverter.toModelX(lastDragScreenPoint.x);
        double ey = coordinateConverter.toModelY(lastDragScreenPoint.y);
        dragPoint.x = ex;
        dragPoint.y = ey;
        PresentationHolder modelPresentation = (PresentationHolder) target.getHolder();
        IUPresentation uPresentation = null;
        // Resize frames preview the topic's image presentation.
        if (isResizeFrameTarget(target)) {
            uPresentation = ((IMMTopicPresentation) modelPresentation.getPresentation())
                    .getImagePresentation();
        } else {
            uPresentation = modelPresentation.getPresentation();
        }
        if (uPresentation instanceof ISwimlanePresentation) {
            //スイムレーンのリサイズは処理しない
        } else if (uPresentation instanceof IClassifierRolePresentation) {

            String name = modelPresentation
                    .getPartName();
            // A lifeline previews as a dashed line; other classifier role parts use a
            // corner-anchored rectangle.
            if ("lifeline".equals(name)) {
                //ライフライン用リサイズ線を生成
                lifelineResize = createLifelineLine((BaseFigure) target,
                        ex, ey);
                drawingLayer.addFigure(lifelineResize);
            } else {
                // オブジェクト用リサイズ
                resizeRect = createResizeRect((BaseFigure) target,
                        handleIndex, ex, ey);
                // リサイズ矩形の生成
                drawingLayer.addFigure(resizeRect);
            }

        } else if (uPresentation instanceof IActivationPresentation) { //アクティベーションの場合の処理 Activaion
            IActivationPresentation activation = (IActivationPresentation) uPresentation;

            double py;
            // Handles 0 and 3 move the top, clamped: max(ey, getMinLimitY) capped at
            // getResizeMinY. Example: limits 50 and 200 turn ey 30 into 50 and ey 250 into 200.
            // The bottom handles mirror this with getMinLimitMaxY and getResizeMaxY.
            if (handleIndex == 0 || handleIndex == 3) {
                //上側をリサイズする時の制限
                py = Math.min(Math.max(ey, activation.getMinLimitY()), activation.getResizeMinY());
            } else {
                //下側をリサイズする時の制限
                py = Math.max(Math.min(ey, activation.getMinLimitMaxY()), activation.getResizeMaxY());
            }
            //横方向はリサイズしないので左端を使う
            double px = activation.getMinX();
            // リサイズ用矩形生成
            resizeRect = createResizeRect((BaseFigure) target,
                    handleIndex, px, py);
            // リサイズ矩形の生成
            drawingLayer.addFigure(resizeRect);

            //ターミネーションのリサイズ
        } else if (uPresentation instanceof ITerminationPresentation) {
            // The termination preview is bounded by the classifier role's min lifeline max Y.
            ITerminationPresentation terminationPresentation = (ITerminationPresentation) uPresentation;

            double termWidth = terminationPresentation.getWidth();

            //リサイズ用矩形生成
            resizeRect = createResizeRect((BaseFigure) target,
                    handleIndex, ex, ey);
            double tx = resizeRect.getX();
            IClassifierRolePresentation crPresentation = ((ITerminationPresentation) uPresentation)
                    .getFather();
            double lifelineMaxY = crPresentation.getMinLifelineMaxY();

            // The top may not rise above that lifeline bound. The height loses the part above it
            // only when the preview starts higher; a larger result is capped at the preview
            // height.
            double termY = Math.max(lifelineMaxY, resizeRect.getY());

            double termW = resizeRect.getWidth();
            double temrH = Math.min(resizeRect.getHeight()
                    - (lifelineMaxY - resizeRect.getY()), resizeRect.getHeight());

            // Handles 0 and 1: a preview whose left edge lies right of the lifeline X minus 5
            // becomes a 10 wide box centred on the lifeline. Otherwise its width becomes twice the
            // preview width minus the old width.
            if (handleIndex == 0 || handleIndex == 1) {
                if (tx > crPresentation.getLifelineLocX() - 5) {
                    //クラスロールの中央下側から拡張する
                    resizeRect.setBounds(crPresentation
                            .getLifelineLocX() - 5, termY, 10, temrH);
                } else {
                    // For handles 2 and 3, the preview width is re-centred on the termination's
                    // old centre. Example: x 100, old width 10 and preview width 30 give x 90.
                    resizeRect.setBounds(tx,
                            termY, (termW * 2) - termWidth, temrH);
                }
            } else {
                //クラスロールの中央上側から拡張する
                resizeRect.setBounds(tx + termWidth / 2 - termW / 2,
                        termY, termW, temrH);
            }
            //変更後のエレメント生成
            drawingLayer.addFigure(resizeRect);
        } else if (uPresentation instanceof IMessageCLPresentation) {
            // Messages of this kind get an empty zero-sized rectangle, so the release path's size
            // check rejects any resize.
            resizeRect = new RectFigure(0, 0, 0, 0);
            //フィギュア生成
            drawingLayer.addFigure(resizeRect);
        } else if (uPresentation instanceof ILinePresentation
                && !(uPresentation instanceof IPolyLinePresentation)) {
            // 線分のリサイズ矩形
            lineResize = createLine((BaseFigure) target,
                    handleIndex, dragPoint);
            // With Shift held, the moving end is snapped so the line is horizontal or vertical.
            if (shiftPressed) {
                snapLineToAxis();
            }
            // エレメント生成
            drawingLayer.addFigure(lineResize);
        } else if (isResizeDisabled(uPresentation)) {
            // Subclass hook. When it returns true an empty RectFigure is drawn instead of a sized
            // preview.
            resizeRect = new RectFigure();

            //変更後のエレメント生成
            drawingLayer.addFigure(resizeRect);
        } else if (uPresentation instanceof ICombinedFragmentPresentation) {
            ICombinedFragmentPresentation combinedFragmentPresentation = (ICombinedFragmentPresentation) uPresentation;
            // temrH is a 10-unit margin that keeps the edge being moved away from the nearest
            // operand line.
            double temrH = 10;
            if (combinedFragmentPresentation.getOperandOffsets().size() > 0) {
                //ライフラインボックス内のフラグメントのリサイズを行う時、重なってしまうのを制限する。

                //Start座標に近づけようとした時の処理
                if (handleIndex == 0 || handleIndex == 3) {
                    // Top handles cap ey at the fragment top plus the first operand offset minus
                    // 10. Example: top 100 and offset 40 allow ey up to 130.
                    double h = combinedFragmentPresentation.getOperandOffset(1);
                    if (!(combinedFragmentPresentation.getMinY() + h > ey + temrH)) {
                        ey = combinedFragmentPresentation.getMinY() + h - temrH;
                    }
                    //KillPoint座標に近づけようとした時の処理
                } else {
                    // Bottom handles keep ey at least the fragment top plus the last operand
                    // offset plus 10.
                    int alloperand = combinedFragmentPresentation.getOperandOffsets().size();
                    double h = combinedFragmentPresentation.getOperandOffset(alloperand);
                    if (!(combinedFragmentPresentation.getMinY() + h + temrH < ey)) {
                        ey = combinedFragmentPresentation.getMinY() + h + temrH;
                    }
                }
            }
            //フラグメント用矩形生成
            resizeRect = createResizeRect((BaseFigure) target,
                    handleIndex, ex, ey);
            //フラグメントフィギュア生成
            drawingLayer.addFigure(resizeRect);
        } else if (uPresentation instanceof IInteractionUsePresentation) {
            IInteractionUsePresentation iuPs = (IInteractionUsePresentation) uPresentation;
            //Start座標
            if (handleIndex == 0 || handleIndex == 3) {
                //上側をリサイズする場合
                if (iuPs.getTopGatePs() != null) {
                    // The top edge may not pass below the top gate, and the bottom edge may not
                    // rise above the bottom gate; a missing gate leaves ey free.
                    if (ey > iuPs.getTopGatePs().getLocation().y) {
                        ey = iuPs.getTopGatePs().getLocation().y;
                    }
                }
                //KillPoint座標
            } else {
                //下側をリサイズする場合
                if (iuPs.getBottomGatePs() != null) {
                    if (ey < iuPs.getBottomGatePs().getLocation().y) {
                        ey = iuPs.getBottomGatePs().getLocation()
                                .y;
                    }
                }
            }
            //フラグメントフィギュア生成用矩形生成
            resizeRect = createResizeRect((BaseFigure) target,
                    handleIndex, ex, ey);
            //フラグメントフィギュア生成
            drawingLayer.addFigure(resizeRect);
        } else {

            // 縦横比固定
            if (isShiftResizeTarget(uPresentation)) {
                // Finds the vertex nearest the press; on ties the earlier index is kept. The
                // opposite corner, index (f + 2) % 4, is the anchor for scaling.
                Pnt2d[] points = ((BaseFigure) target).getPoints();
                int f = 0;
                double fd = -1;

                for (int i = 0; i < points.length; i++) {
                    Pnt2d centor = points[i];
                    double l = Math.pow(pressPoint.x - centor.getX(), 2) + Math.pow(
                            pressPoint.y - centor.getY(), 2);
                    if (fd < 0) {
                        // 最初の比較用
                        fd = l;
                    } else if (fd > l) {
                        fd = l;
                        f = i;
                    }
                }
                // 押した点から一番近い頂点の対角の座標
                // ドラッグ距離が短い軸を押した点に合わせる
                double fx = points[(f + 4 - 2) % 4].getX();
                double fy = points[(4 + f - 2) % 4].getY();
                double vl = points[f].getX() - fx;
                double l = points[f].getY() - fy;
                double flx = (ex - fx) / vl;
                double fly = (ey - fy) / l;
                // Uses the larger positive axis ratio and scales the other coordinate to match.
                // Example: anchor (0, 0), vertex (100, 50) and pointer (150, 60) give ratios 1.5
                // and 1.2, so ey becomes 75 and the 2:1 ratio holds.
                if (flx < fly && fly > 0) {
                    ex = fx + (vl * fly);
                } else if (flx > fly && flx > 0) {
                    ey = fy + (l * flx);
                }
                // リサイズ用矩形
                dragPoint.x = ex;
                dragPoint.y = ey;
            }
            // Activity parameter nodes resize about their centre; all other shapes keep the
            // opposite corner fixed.
            if (uPresentation instanceof IActivityParameterNodePresentaion) {
                //中心を基準にリサイズするエレメントの処理
                resizeRect = createCenteredResizeRect((BaseFigure) target,
                        handleIndex, ex, ey);
            } else {
                //共通のエレメント用リサイズ
                resizeRect = createResizeRect((BaseFigure) target,
                        handleIndex, ex, ey);
            }

            String notationStyle = ContainmentUtil
                    .getRectType(uPresentation);
            // Oval shapes swap the rectangle preview for a BoundsRect with the same bounds.
            // resizeRect becomes null, so the release path rebuilds it from ovalRect.
            if ("oval".equals(notationStyle)) {
                //楕円の場合
                ovalRect = new BoundsRect(resizeRect.getX(),
                        resizeRect.getY(), resizeRect.getWidth(), resizeRect
                        .getHeight());
                ovalRect.setLineStyle(3);
                ovalRect.setFillStyle(0);
                drawingLayer.addFigure(ovalRect);
                resizeRect = null;
            } else {
                //変更後のエレメント生成
                drawingLayer.addFigure(resizeRect);
            }
        }
    }

    private boolean isShiftResizeTarget(IUPresentation uPresentation) {
        // Action states whose stereotype definition has a fixed aspect are always locked, with or
        // without Shift.
        if (uPresentation instanceof IActionStatePresentation) {
            IActionStatePresentation actionState = (IActionStatePresentation) uPresentation;

            StereotypeDef stereotypeDef = StereotypeDef.find(actionState.getStereotype());
            if (stereotypeDef != null && stereotypeDef.isFixedAspect()) {
                return true;
            }
        }
        // Otherwise locking needs Shift. Use cases qualify only in notation type 2 with an icon ID
        // set.
        return shiftPressed && (!(uPresentation instanceof IUseCasePresentation)
                || (((IUseCasePresentation) uPresentation).getNotationType() == 2
                && ((IUseCasePresentation) uPresentation).getIconID() != null));
    }

    /**
     * Subclass hook for presentations that should show an empty preview; false here.
     */
    protected boolean isResizeDisabled(IUPresentation uPresentation) {
        return false;
    }

    private void snapLineToAxis() {
        Pnt2d[] pline = lineResize.getPoints();
        // Only two-point lines are snapped; anything else is left unchanged.
        if (pline == null || pline.length != 2) {
            return;
        }
        Pnt2d s = pline[0];
        Pnt2d e = pline[1];
        // The smaller offset is zeroed. Example: start (0, 0) and end (50, 20) give (50, 0); equal
        // offsets snap to vertical.
        if (java.lang.Math.abs(e.x - s.x) > java.lang.Math.abs(e.y - s.y)) {
            e.y = s.y;
        } else {
            e.x = s.x;
        }
        lineResize.setPoints(pline);
    }

    @Override
    protected boolean isReadOnly() {
        // Read-only state comes from the diagram context, and every mouse handler checks it before
        // touching state.
        return diagramContext.isReadOnly();
    }
}
