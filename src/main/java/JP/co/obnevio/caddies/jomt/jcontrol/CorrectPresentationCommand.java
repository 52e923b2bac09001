/*
 * Walks every entity in the project's store once and repairs presentation data that no longer
 * agrees with the model. Presentations whose diagram is gone are removed, and those whose model
 * element has left the store are rebound to the element with the same id, taken from a map built
 * from the document root. Stale container links are then cleared, and type-specific fixes run for
 * ports, messages, object and classifier figures, containers, terminations, activity and matrix
 * diagrams, subactivity states and note anchors. SimpleUmlUtil is pointed at the same store before
 * the loop so its helpers resolve against this document. Three protected hooks let subclasses add
 * classifier fixes and fixes for objects that no other branch handles; here they do nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPositionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.judebiz.model.DiagramChecks;


import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * プレゼンテーションを補正するコマンド
 *
 */
public class CorrectPresentationCommand extends CorrectModelCommand {

    /**
     * プレゼンテーションを補正します。
     * @throws IllegalModelTypeException モデルの型が不正な場合
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        // Without a project there is nothing to correct, so the command returns quietly.
        if (project == null) {
            return;
        }
        JomtEntityStore doc = project.doc;
        // Must run before any SimpleUml lookup, such as the one in the message branch, so those
        // helpers read this document's store.
        SimpleUmlUtil.setEntityStore(doc);
        // Id lookup built from the document root; below, a model element that is missing from the
        // store is looked up here by its id to find the element now standing in its place.
        Map map = ModelAccess.createIdMap(
            doc.getRoot());
        // Iterates over an array copy of the entities, because several branches remove entities
        // from the store while the loop runs and must not disturb the iteration.
        for (Object obj : doc.getAllEntities().toArray()) {
            if (obj instanceof IUPresentation) {
                IUPresentation model = ((IUPresentation) obj);
                // A presentation whose diagram is null or no longer stored is detached and dropped
                // from the store, and continue skips every later check for it since it no longer
                // exists.
                if (model.getDiagram() == null
                    || !doc.containsEntity(
                        model.getDiagram())) {
                    model.remove();
                    doc.removeEntity(model);
                    continue;
                }
                // A model that is non-null but absent from the store counts as replaced: the
                // element with the same id becomes the model, and the presentation is registered
                // on that element too so both sides of the link agree.
                if (model.getModel() != null
                    && !doc.containsEntity(
                        model.getModel())) {
                    Object newModel =
                        map.get(
                            model.getModel().getId());
                    // instanceof is also false for a null lookup, so an id with no match in the
                    // map sends the presentation to the else branch, where it is removed.
                    if (newModel instanceof UModelElement) {
                        try {
                            model.setModel((UModelElement) newModel);
                            ((UModelElement) newModel).addPresentation(model);
                        } catch (IllegalModelTypeException e) {
                        }
                    } else {
                        model.remove();
                        doc.removeEntity(model);
                        continue;
                    }
                }
            }
            // The container link is cleared when the container has left the store, or when it is a
            // ContainerPresentation whose sub-elements do not include this object; a null
            // container stays null.
            if (obj instanceof IJomtPresentation) {
                IRectPresentation cont =
                    ((IJomtPresentation) obj).getContainer();
                if (cont == null || doc.containsEntity(cont)) {
                    if (cont instanceof ContainerPresentation) {
                        if (!((ContainerPresentation) cont)
                            .getAllSubElements().contains(obj))
                            ((IJomtPresentation) obj).setContainer(null);
                    }
                } else {
                    ((IJomtPresentation) obj).setContainer(null);
                }

            }
            // A usage or connector line with fewer than two servers is removed; there is no
            // continue here, so the checks below still run for this object.
            if (obj instanceof IUsagePresentation
                || obj instanceof IConnectorPresentation) {
                IUPresentation presentation = (IUPresentation) obj;
                if (presentation.getServers().size() < 2) {
                    presentation.remove();
                    doc.removeEntity(presentation);
                }
            }
            // A port with exactly one server is adjusted against that server, which is expected to
            // be a label presentation. Its location goes through LabelPositionUtil.adjustLocation
            // with 14 and 14, and the result is applied only when it moves the port by more than 7
            // on either axis. For example, a port at (100, 50) adjusted to (108, 50) moves because
            // 8 exceeds 7, while an adjustment to (105, 53) is ignored.
            if (obj instanceof IPortPresentation) {
                IPortPresentation presentation = (IPortPresentation) obj;
                List servers = presentation.getServers();
                if (servers.size() == 1) {
                    ILabelPresentation label =
                        (ILabelPresentation) servers.get(0);
                    Pnt2d loc = presentation.getLocation();
                    // A new point is handed to adjustLocation instead of loc, so loc stays the
                    // reference for the distance test below.
                    Pnt2d ctr = new Pnt2d(loc.x, loc.y);
                    ctr =
                        LabelPositionUtil.adjustLocation(ctr, label, 14.0, 14.0);
                    if (7.0 < Math.abs(loc.x - ctr.x)
                        || 7.0 < Math.abs(loc.y - ctr.y))
                        presentation.setLocation(ctr);
                }
            }
            if (obj instanceof IMessagePresentation) {
                IMessagePresentation message = (IMessagePresentation) obj;
                UModelElement msg = message.getModel();
                if (message.getStereotypePresentations() != null) {
                    // Each stereotype label is reset to the origin and gets its text refreshed
                    // from the model when the message model has stereotypes. When the message has
                    // a name label, the stereotype label is also added as a client of that name
                    // label.
                    for (int depth = 0; depth < message.getStereotypePresentations().size();
                    depth++) {
                        ILabelPresentation lp = message.getStereotypePresentation(depth);
                        lp.setLocation(new Pnt2d(0.0, 0.0));
                        if ((msg != null) && (msg.getStereotypes() != null)) {
                            message.updateStereotypePresentation(depth);
                        }
                        if (message.getNamePresentation() != null) {
                            message.getNamePresentation().addClient(lp);
                        }
                    }
                }
                // For a message with fewer than two ends, the activation at its first end drops
                // the message from both its incoming and outgoing lists, since either role could
                // hold it. The message's model element is then removed through its SimpleUml
                // wrapper when one exists.
                if (message.getServerNum() < 2) {
                    IUPresentation server = message.getServer(0);
                    if (server instanceof IActivationPresentation) {
                        ((IActivationPresentation) server).removeIncomeMessage(message);
                        ((IActivationPresentation) server).removeOutMessage(message);
                    }
                    SimpleUml uml = SimpleUmlUtil.getSimpleUml(msg);
                    if (uml != null) {
                        uml.remove();
                    }
                } else {
                    //message.getTargetPresentation()を
                    //IActivationPresentationにキャストする。
                    IActivationPresentation tPresen = (IActivationPresentation)
                        message.getTargetPresentation();
                    // The direct parent of the target activation decides whether the activator is
                    // checked at all; a parent of any other type leaves the activation untouched.
                    Object presentation = tPresen.getFather();
                    // 親がインタラクションの利用またはフレームで、アクティベータがこのメッセージと異なり、
                    // 戻りメッセージでない場合は、アクティベータを設定し直す。
                    if (!(presentation instanceof IInteractionUsePresentation)
                        && !(presentation instanceof IFramePresentation)) {
                        // do nothing
                    } else {
                        if ((tPresen.getActivator() != message.getModel())
                            && !message.isReturnMsgPresentation()) {
                            tPresen.setActivator(message.getMessage());
                        }
                    }
                }
            } else if (obj instanceof IObjectClassPresentation) {
                IObjectClassPresentation op = (IObjectClassPresentation) obj;
                // For notation type 1, a base class that passes PresentationCheck.checkElement
                // gets its size reset to the default width and height.
                if (op.getNotationType() == 1
                    && PresentationCheck.checkElement(op.getBaseClass())) {

                    op.setHeight(op.getDefaultHeight());
                    op.setWidth(op.getDefaultWidth());
                }
            } else if (obj instanceof IObjectPresentation) {
                IObjectPresentation op = (IObjectPresentation) obj;
                // Notation type 1 is kept only while the classifier role passes
                // PresentationCheck.checkClassifierRole; otherwise the object falls back to type
                // 0.
                if (op.getNotationType() == 1) {
                    if (!PresentationCheck.checkClassifierRole(
                        op.getClassifierRole())) {
                        op.setNotationType(0);
                    }
                }
            } else if (obj instanceof IClassifierPresentation) {
                IClassifierPresentation cp = (IClassifierPresentation) obj;
                // The width grows to at least the default width in three cases: notation type 0,
                // type 1 whose model fails checkElement, or type 2 with no icon id. For example,
                // width 60 with default 80 becomes 80, while width 120 stays 120, so this never
                // narrows a figure.
                if ((cp.getNotationType() == 0)
                    || (cp.getNotationType() == 1
                    && !PresentationCheck.checkElement(cp.getModel()))
                    || (cp.getNotationType() == 2
                    && cp.getIconID() == null)) {
                    cp.setWidth(Math.max(cp.getWidth(), cp.getDefaultWidth()));
                }
                // The subclass hook runs for every classifier presentation, whether or not the
                // width changed above.
                correctClassifierPresentation((IClassifierPresentation) obj);
            } else if (obj instanceof ContainerPresentation) {
                ContainerPresentation p = (ContainerPresentation) obj;
                // Drops sub-elements that are no longer stored, reading an array copy because
                // removeSubElement changes the list being scanned; every sub-element is cast to
                // IJomtPresentation.
                for (Object sub : p.getAllSubElements().toArray()) {
                    IJomtPresentation client = (IJomtPresentation) sub;
                    if (!doc.containsEntity(client)) {
                        p.removeSubElement(client);
                    }
                }
                if (obj instanceof ISubsystemPresentation) {
                    ISubsystemPresentation sp = (ISubsystemPresentation) obj;
                    // A subsystem in notation type 0 with details shown is made at least as wide
                    // as its name block plus its operation block. For example, a name block of 90
                    // and an operation block of 40 give a minimum width of 130.
                    if (sp.getNotationType() == 0
                        && sp.getDetailVisibility()) {
                        sp.setWidth(Math.max(sp.getWidth(),
                            sp.getRealBlockNameWidth() + sp.getOperationBlockWidth()));
                        sp.setLocation(sp.getLocation());
                    }
                }
            } else if (obj instanceof ITerminationPresentation) {
                UModelElement msg = ((ITerminationPresentation) obj).getModel();
                ITerminationPresentation message = (ITerminationPresentation) obj;
                // A termination with no diagram is reattached through the first other presentation
                // of the same message. If that presentation has exactly two servers and the second
                // is an activation, the termination and the activation are linked both ways. The
                // activation's first server also becomes a server of the termination when it is a
                // classifier role. In every case the termination takes that presentation's diagram
                // and joins it, and break stops after this first match.
                if (message.getDiagram() == null
                    && msg instanceof UMessage) {
                    List messages = ((UMessage) msg).getPresentations();
                    for (Iterator iterator = messages.iterator();
                         iterator.hasNext(); ) {
                        UPresentation presentation = (UPresentation) iterator.next();
                        if (presentation != message) {
                            if (presentation.getServers().size() == 2) {
                                if (presentation.getServers().get(1) instanceof
                                    IActivationPresentation) {
                                    IActivationPresentation relatedAp =
                                        (IActivationPresentation) presentation.
                                        getServers().get(1);
                                    message.setRelatedAp(relatedAp);
                                    relatedAp.setRelatedTp(message);
                                    if (relatedAp.getServers().size() > 0
                                        && relatedAp.getServers().get(0) instanceof
                                        ClassifierRolePresentation) {
                                        ClassifierRolePresentation rp =
                                            (ClassifierRolePresentation) relatedAp.
                                            getServers().get(0);
                                        message.addServer(rp);
                                        rp.addClient(message);
                                    }
                                }
                            }
                            message.setDiagram(presentation.getDiagram());
                            presentation.getDiagram().
                                addPresentation(message);
                            break;
                        }
                    }
                }
            } else if (obj instanceof UDiagram) {
                // Only diagrams whose type string is "Activity Diagram" get the transition and
                // swimlane fixes, and the cast assumes such a diagram is a UActivityDiagram. The
                // matrix branch below is reached only for diagrams with another type string.
                if ((((UDiagram) obj).getDiagramType()).equals
                    ("Activity Diagram")) {
                    UActivityDiagram diagram = (UActivityDiagram) obj;
                    // When DiagramChecks allows it, transitions without a line type get "line" and
                    // those without an arrow type get "endarrow"; values already set are kept.
                    if (DiagramChecks.isApplicable(diagram)) {
                        List contents = ((UDiagram) obj).getPresentations();
                        for (Object element : contents) {
                            if (element instanceof ITransitionPresentation) {
                                ITransitionPresentation tran = (ITransitionPresentation) element;
                                if (ContainmentUtil.getLineType(tran) == null) {
                                    ContainmentUtil.setLineType(tran, "line");
                                }

                                if (ContainmentUtil.getLineArrowType(tran) == null) {
                                    ContainmentUtil.setLineArrowType(tran, "endarrow");
                                }
                            }
                        }
                    }

                    // Swimlanes are fetched twice, with the flag false and true, and the three
                    // cases below depend on which of the two lists is empty.
                    List vPartitions = PartitionUtil.getSwimlanes(diagram, false);
                    List hPartitions = PartitionUtil.getSwimlanes(diagram, true);
                    // With only the false-flag list present, its first lane is moved on x to 0.
                    // For example, x = 25 gives a move of (-25, 0), and a lane already at 0 is not
                    // moved.
                    if (!vPartitions.isEmpty() && hPartitions.isEmpty()) {
                        ISwimlanePresentation swimlane = (ISwimlanePresentation) vPartitions.get(0);
                        Pnt2d loc = swimlane.getLocation();
                        Vec2d mv = new Vec2d(0 - loc.x, 0);
                        if (mv.getX() != 0) {
                            swimlane.move(mv, false, true, false);
                        }

                    }
                    // With only the true-flag list present, its first lane is moved on y to 0. For
                    // example, y = -10 gives a move of (0, 10).
                    if (!hPartitions.isEmpty() && vPartitions.isEmpty()) {
                        ISwimlanePresentation swimlane = (ISwimlanePresentation) hPartitions.get(0);
                        Pnt2d loc = swimlane.getLocation();
                        Vec2d mv = new Vec2d(0, 0 - loc.y);
                        if (mv.getY() != 0) {
                            swimlane.move(mv, false, true, false);
                        }
                    }
                    // With both lists present, each first lane is moved along one axis to line up
                    // with the end of a last lane's name block.
                    if (!vPartitions.isEmpty() && !hPartitions.isEmpty()) {
                        ISwimlanePresentation vSwimlane = (ISwimlanePresentation) vPartitions.get(0);
                        ISwimlanePresentation hSwimlane = (ISwimlanePresentation) hPartitions.get(0);
                        ISwimlanePresentation hLastSwimlane = (ISwimlanePresentation) PartitionUtil.getLastSwimlanes(diagram, false).get(0);

                        ISwimlanePresentation vLastSwimlane = (ISwimlanePresentation) PartitionUtil.getLastSwimlanes(diagram, true).get(0);

                        Pnt2d vLoc = vSwimlane.getLocation();
                        Pnt2d hLoc = hSwimlane.getLocation();
                        Pnt2d hLastLoc = hLastSwimlane.getLocation();
                        Pnt2d vLastLoc = vLastSwimlane.getLocation();

                        // Moves the true-flag first lane on y so that its y equals the y of the
                        // first lane from getLastSwimlanes(false) plus that lane's name block
                        // height. For example, y 30 and height 20 give 50, so a first lane at 70
                        // has adjust 20 and moves by (0, -20).
                        if ((hLastLoc.y + hLastSwimlane.getMyNameBlockHeight()) != hLoc.y) {
                            double adjust = hLoc.y - (hLastLoc.y + hLastSwimlane.getMyNameBlockHeight());
                            Vec2d mv = new Vec2d(0, -adjust);
                            hSwimlane.move(mv, false, true, false);
                        }
                        // Moves the false-flag first lane on x in the same way, against the first
                        // lane from getLastSwimlanes(true) and that lane's name block height.
                        if ((vLastLoc.x + vLastSwimlane.getMyNameBlockHeight()) != vLoc.x) {
                            double adjust = vLoc.x - (vLastLoc.x + vLastSwimlane.getMyNameBlockHeight());
                            Vec2d mv = new Vec2d(-adjust, 0);
                            vSwimlane.move(mv, false, true, false);
                        }

                    }
                } else if (obj instanceof UMatrixDiagram) {
                    // Value-cell map entries whose value is not among getAllValueCellPss are
                    // removed, reading an array copy of the entries so the removals do not disturb
                    // the scan.
                    UMatrixDiagram mdiagram = (UMatrixDiagram) obj;
                    List modelValueCellPSList = mdiagram.getAllValueCellPss();
                    Map diagramMap = mdiagram.getValueCellMap();
                    Object[] entrys = diagramMap.entrySet().toArray();
                    for (int i = 0, l = entrys.length; i < l; i++) {
                        Map.Entry entry = (Map.Entry) entrys[i];
                        if (!modelValueCellPSList.contains(entry.getValue())) {
                            diagramMap.remove(entry.getKey());
                        }
                    }
                }
            } else if (obj instanceof ISubactivityStatePresentation) {
                ISubactivityStatePresentation pre = (ISubactivityStatePresentation) obj;
                // Auto-resize stays on only while the height does not exceed the default; for
                // example, height 90 over a default of 60 turns it off.
                if (pre.getAutoResize()) {
                    if (pre.getHeight() > pre.getDefaultHeight()) {
                        pre.setAutoResize(false);
                    }
                }
            } else if (obj instanceof INoteAnchorPresentation) {
                // Restores both directions of the note link: the comment's annotated elements must
                // contain the anchor's element, and that element's inverse list must contain the
                // comment. Each side is added only when missing, so repeated runs add no
                // duplicates, and the note's model is cast to UComment.
                INoteAnchorPresentation anchor = (INoteAnchorPresentation) obj;
                UComment comment = (UComment) anchor.getNotePresentation().getModel();
                UModelElement me = anchor.getAnnotatedElement();
                if (!comment.getAnnotatedElement().contains(me)) {
                    comment.addAnnotatedElement(me);
                }
                if (!me.getAnnotatedElementInv().contains(comment)) {
                    me.addAnnotatedElementInv(comment);
                }
            } else {
                // Objects that match no branch above go to the subclass hooks; with the defaults
                // here needsCorrection is false, so nothing happens.
                if (this.needsCorrection(obj)) {
                    this.correctExtra(obj);
                }
            }
        }
    }

    /**
     * Hook called after the width fix for every classifier presentation; it does nothing in this
     * class.
     */
    protected void correctClassifierPresentation(IClassifierPresentation classifierPresentation) {
    }

    /**
     * Decides whether correctExtra runs for an object that no branch of doCorrect handled; here it
     * returns false, so this class alone never calls correctExtra.
     */
    protected boolean needsCorrection(Object obj) {
        return false;
    }

    /**
     * Extra fix for objects that needsCorrection accepts; it is empty here.
     */
    protected void correctExtra(Object instance) {
    }
}
