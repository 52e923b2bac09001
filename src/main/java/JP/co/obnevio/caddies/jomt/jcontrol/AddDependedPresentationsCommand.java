/*
 * Adds presentations to a diagram for the model elements related to one selected structural
 * element, and places them next to it. execute takes a target label presentation and seeds a
 * shared list with its model. The collectors add related elements to that list and the filters
 * remove entries from it; both edit the list in place, so their order decides what survives.
 * Inside a command session and an optional store transaction, presentations are then created (with
 * composite parts and port attachments), resized, stacked to the right of the target, linked
 * through AddRelatedPsForClassifierMethod, and checked for partner updates. Several helpers are
 * public static and need no command instance.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import unnamed.AbstractCommand;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 選択された要素に関連する要素のプレゼンテーションをダイアグラムに追加し、配置します。
 * </p>
 *
 */
public class AddDependedPresentationsCommand extends AbstractCommand {

    /**
     * Target whose model seeds the search. It can be set before execute; otherwise execute fills
     * it from the current selection. It is not cleared afterwards, so a later execute on the same
     * instance reuses it.
     */
    private ILabelPresentation targetPresentation = null;

    /**
     * Diagram that receives the new presentations. If still null, execute takes it from the active
     * view frame. Like the target, it keeps its value after execute.
     */
    protected UDiagram diagram = null;

    /**
     * Runs the whole command, catching every exception and showing it in a dialog. When no
     * structural element is selected, it returns before any store change. Model collection and
     * filtering run before the session and transaction begin. Creation, layout, relation linking
     * and partner updates run inside them.
     */
    @Override
    public void execute() {
        EntityStore store = ProjectHolder.getCurrentProject().doc;
        try {
            ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
            if (diagram == null) {
                diagram = frame.getDiagram();
            }
            if (targetPresentation == null) {
                targetPresentation = getSelectedPresentation();
            }
            // Reached when nothing is selected, or when the first selected item is not a
            // PresentationHolder for a structural element.
            if (targetPresentation == null) {
                return;
            }
            List needAddModel = new ArrayList();
            UModelElement model = targetPresentation.getModel();
            needAddModel.add(model);
            // collectRelatedElements walks a snapshot of the list. Elements it appends are
            // therefore not expanded themselves, so the search goes one relation step out from the
            // target model.
            addRelatedElements(diagram, needAddModel);
            // Requirement classifiers are dropped unless the diagram is a requirement diagram.
            removeRequirements(diagram, needAddModel);
            // This filter runs after collection, so related elements that already have a
            // presentation are not drawn twice. When the target sits on this diagram, its own
            // model is dropped here too.
            removePresentedElements(diagram, needAddModel);
            // Runs after both filters, so anything a subclass adds here skips the requirement and
            // already-presented checks.
            addExtraElements(diagram, needAddModel);
            CommandSession session = new CommandSession();
            session.begin();
            try {
                if (useTransaction) {
                    store.beginTransaction();
                }
                // Links relations between the target and presentations already on the diagram. The
                // target is then appended so that it is resized and passed to
                // createRelatedPresentations with the rest. layoutPresentations skips it as the
                // base.
                List relatedPresentations
                        = createRelatedPsMethod(diagram, model, targetPresentation).relateAllPresentations();
                relatedPresentations.add(targetPresentation);
                // If the filters left no new models, only the existing related presentations are
                // resized, laid out and linked.
                if (!needAddModel.isEmpty()) {
                    List childPresentations
                            = createPresentationsInContainer(store, diagram, needAddModel, targetPresentation);
                    // New presentations come first in the merged list, so they get the first
                    // layout slots below the target's top edge.
                    childPresentations.addAll(relatedPresentations);
                    resizeLabels(childPresentations);
                    layoutPresentations(targetPresentation, childPresentations);
                    createRelatedPresentations(childPresentations, diagram);
                    updateClassifierPresentations(diagram);
                } else {
                    resizeLabels(relatedPresentations);
                    layoutPresentations(targetPresentation, relatedPresentations);
                    createRelatedPresentations(relatedPresentations, diagram);
                    updateClassifierPresentations(diagram);
                }
                // The transaction ends before the selection is reset and the view is refreshed.
                if (useTransaction) {
                    store.endTransaction();
                }
                resetViewSelection();
                frame.refreshDiagram();
                session.end();
                frame.updateView();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    store.abortTransaction();
                }
            } catch (Exception e) {
                if (useTransaction) {
                    store.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Factory for the relation finder that execute uses. A subclass can override it to change how
     * existing presentations are linked to the target.
     */
    protected AddRelatedPsForClassifierMethod createRelatedPsMethod(
            UDiagram diagram, UModelElement model, ILabelPresentation targetPresentation) {
        return new AddRelatedPsForClassifierMethod(diagram, model,
                targetPresentation);
    }

    /**
     * 配置したプレゼンテーションについて更新します。
     *
     * @param diagram
     */
    protected void updateClassifierPresentations(UDiagram diagram) {
        // Visits every presentation on the diagram. Only classifier presentations whose model can
        // have a partner are considered.
        List<IUPresentation> presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation pre = presentations.get(i);
            boolean needsPartner = PresentationCheck.canHavePartner(pre.getModel());
            if (!needsPartner) {
                continue;
            }
            if (!(pre instanceof IClassifierPresentation)) {
                continue;
            }
            IClassifierPresentation presentation = (IClassifierPresentation) pre;
            // A presentation that needs a partner gets one created, and its interface relations
            // are then dispatched. Otherwise, if it contains a usage, notation type 1 is switched
            // to 3; any other notation type is kept.
            if (presentation.needCreatePartner()) {
                createPartner(presentation);
                presentation.dispatchRelationsForInterface();
            } else if (presentation.containsUsage()) {
                int type = presentation.getNotationType();
                if (type == 1) {
                    presentation.setNotationType(3);
                }
            }
        }
    }

    /**
     * Partner を作成して返します。
     * @param relationSource
     */
    private IClassifierPresentation createPartner(IClassifierPresentation relationSource) {
        // Uses the active frame's diagram, not the command's diagram field.
        UDiagram diagram = AppContext.application.getActiveViewFrame().getDiagram();
        IDependencyPresentation partnerRelation = null;
        CreatePartnerCommand command = new CreatePartnerCommand();
        command.setDiagram(diagram);
        command.setClassifierPresentation(relationSource);
        // The relation handed to the partner command is the first dependency, or the first usage
        // if there is no dependency; it may still be null.
        partnerRelation = relationSource.getFirstDependency();
        if (partnerRelation == null) {
            partnerRelation = relationSource.getFirstUsage();
        }
        command.setBinaryRelation(partnerRelation);
        callCommand(command);
        // Returns the first partner the command reports and assumes at least one exists.
        List partnerPresenttaions = command.getPartners();
        return (IClassifierPresentation) partnerPresenttaions.get(0);
    }

    /**
     * Turns off the selected and highlighted flags on each selected view element, then clears the
     * selection manager and repaints. Elements that are not PresentationElements are only cleared
     * through the manager.
     */
    protected void resetViewSelection() {
        ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
        List selectedElements = frame.getSelectionManager()
                .getSelectedElements();
        for (int i = 0; i < selectedElements.size(); i++) {
            if (selectedElements.get(i) instanceof PresentationElement) {
                ((PresentationElement) selectedElements.get(i)).setSelected(false);
                ((PresentationElement) selectedElements.get(i))
                        .setHighlighted(false);
            }
        }
        frame.getSelectionManager().clearSelection();
        frame.updateView();
    }

    /**
     * Places every presentation except the base in a column 50 units right of the base. Ports and
     * parts are positioned against their containers instead. Example: with base maxX 200 and minY
     * 40, the first label goes to (250, 40). If that label is 60 high, the next one goes to (250,
     * 120).
     */
    protected void layoutPresentations(ILabelPresentation basePresentation, List needLayoutPresentations) {
        double startX = basePresentation.getMaxX() + 50.0d;
        double startY = basePresentation.getMinY();
        Iterator it = needLayoutPresentations.iterator();
        while (it.hasNext()) {
            IUPresentation pre = (IUPresentation) it.next();
            // The list may contain the base itself, as execute adds it; it is skipped so it stays
            // where it is.
            if (pre.equals(basePresentation)) {
                continue;
            }
            // The instanceof tests run in this order: port, then part, then label. A presentation
            // that matches more than one takes the first branch, and only labels advance startY.
            if (pre instanceof IPortPresentation) {
                IPortPresentation portPre = (IPortPresentation) pre;
                IRectPresentation container = (IRectPresentation) portPre
                        .getServer(0);
                if (container != null) {
                    // Port is centred horizontally on its container and placed 7 units above the
                    // container's top edge. Example: centreX 100 and minY 80 give (100, 73). A
                    // port with no server 0 is left in place.
                    Pnt2d loc = new Pnt2d(container.getCenterX(), container
                            .getMinY() - 7.0d);
                    portPre.setLocation(loc);
                }
            } else if (pre instanceof IPartPresentation) {
                IPartPresentation partPre = (IPartPresentation) pre;
                IRectPresentation container = partPre.getContainer();
                if (container != null) {
                    // Part goes to the shared column x, 40 units below its container's location y.
                    // A part without a container is not moved.
                    partPre.setLocation(new Pnt2d(startX, container
                            .getLocation().getY() + 40.0d));
                }
            } else if (pre instanceof ILabelPresentation) {
                ((ILabelPresentation) pre).setLocation(new Pnt2d(startX, startY));
                // Next label starts below this one with a 20-unit gap. The height is read after
                // setLocation, so it reflects the earlier resize.
                startY = startY + ((ILabelPresentation) pre).getHeight()
                        + 20.0d;
            }
        }
    }

    /**
     * 与えられたプレゼンテーションのサイズを修正します。
     * @param presentations
     */
    public static void resizeLabels(List presentations) {
        // Entries that are not label presentations are ignored, so mixed lists are accepted.
        Iterator it = presentations.iterator();
        while (it.hasNext()) {
            Object pre = it.next();
            if (pre instanceof ILabelPresentation) {
                ((ILabelPresentation) pre).resize();
            }
        }
    }

    public static void removeRequirements(UDiagram diagram, List needAddModels) {
        // Diagram type is compared by exact string. On a requirement diagram the list is left
        // untouched.
        if (diagram.getDiagramType().equals("Requirement Diagram")) {
            return;
        }
        // Iterates a copy so that removing entries from the live list does not disturb the loop.
        Object[] addModel = needAddModels.toArray();
        for (int i = 0; i < addModel.length; i++) {
            UModelElement model = (UModelElement) addModel[i];
            if (model instanceof UClassifier) {
                UClassifier classifier = (UClassifier) model;
                if (ClassifierTypes.isRequirement(classifier)) {
                    needAddModels.remove(model);
                }
            }
        }
    }

    protected void removePresentedElements(UDiagram dgm, List needAddModel) {
        // Iterates a copy so that entries can be removed from needAddModel during the loop.
        Object[] addModel = needAddModel.toArray();
        for (int i = 0; i < addModel.length; i++) {
            UModelElement model = (UModelElement) addModel[i];
            if (isPresented(dgm, model)) {
                needAddModel.remove(model);
            }
        }
    }

    /**
     * Linear scan of all diagram presentations, matching models by identity (==), not equals.
     */
    protected boolean isPresented(UDiagram dgm, UModelElement model) {
        Iterator it = dgm.getPresentations().iterator();
        while (it.hasNext()) {
            IUPresentation ps = (IUPresentation) it.next();
            if (model == ps.getModel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * プレゼンテーションを取得します。<br>
     *
     * @return ILabelPresentation プレゼンテーションが構造体であればプレゼンテーションを返します。
     *                 そうでなければ、<code>null</code> を返します。<br>
     */
    private ILabelPresentation getSelectedPresentation() {
        // Only the first selected model is examined. It must be a PresentationHolder whose element
        // is structural, and its presentation is cast to ILabelPresentation.
        ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
        Object[] selectedModels = frame.getSelectedModels();
        if ((selectedModels == null) || (selectedModels.length == 0)) {
            return null;
        } else if (selectedModels[0] instanceof PresentationHolder) {
            UElement model = ((PresentationHolder) selectedModels[0]).getElement();
            if (isStructural(model)) {
                return (ILabelPresentation) ((PresentationHolder) selectedModels[0]).getPresentation();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * モデルが表現する構造体であるかを判定します。<br>
     *
     * @param model 判定する UML モデル
     * @return boolean iff true:構造体 false:構造体ではない<br>
     */
    protected boolean isStructural(UElement model) {
        // Same four kinds that collectRelatedElements treats as relatable: classifiers, packages,
        // association ends and ports.
        boolean extendable = (model instanceof UClassifier) || (model instanceof UPackage)
                || (model instanceof UAssociationEnd) || (model instanceof UPort);
        return extendable;
    }

    /**
     * 必要なプレゼンテーションを生成します。<br>
     *
     * @param store EntityStore
     * @param diagram UDiagram
     * @param models List of UModelElements
     * @return List of IJomtPresentations
     */
    public static List createPresentations(EntityStore store,
                                           UDiagram diagram,
                                           List models) throws IllegalModelTypeException {
        // Convenience form with no container. Association ends are then left unattached, and ports
        // fall back to looking up presentations on the diagram.
        return createPresentationsInContainer(store, diagram, models, null);
    }

    /**
     * the target model element の presentation を生成して返します。
     * @param diagram
     * @param me
     * @return
     */
    protected static IJomtPresentation createPresentation(UDiagram diagram, UModelElement me) {
        // The command class is named by the resource key astah.create_model_presentation_command.
        // Its createPresentation(UDiagram, UModelElement, boolean) is located and invoked
        // reflectively with false. If the resource manager is null or any reflection step fails,
        // null is returned, and callers skip that model.
        PropertyCallback provider = ResourceManager.getInstance();
        if (provider != null) {
            try {
                String cmdClassName =
                        provider.getString("astah.create_model_presentation_command");
                String methodName = "createPresentation";
                Class cmd = Class.forName(cmdClassName);
                Method method
                        = cmd.getMethod(methodName, new Class[]{UDiagram.class,
                                UModelElement.class, boolean.class});
                return (IJomtPresentation) method.invoke(cmd,
                        new Object[]{diagram, me, false});
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * プレゼンテーションをダイアグラムに対し登録します。またそれらのプレゼンテーションを、
     * コンテナ（basePresentation）に所属させます。
     * @param store
     * @param diagram
     * @param models
     * @param basePresentation
     * @return 生成されたプレゼンテーション
     * @throws IllegalModelTypeException
     */
    public static List createPresentationsInContainer(EntityStore store,
            UDiagram diagram,
            List models,
            ILabelPresentation basePresentation) throws IllegalModelTypeException {
        // For each model: create its presentation, initialise it, add it to the store, register it
        // with the diagram, apply the default body colour and collect it. Classifiers also get
        // their composite parts. Association ends are attached to the base's owning classifier.
        // Ports get a server at index 0.
        SimpleDiagram simple = new SimpleDiagram(store, diagram);
        List presentations = new ArrayList();
        Iterator it = models.iterator();
        while (it.hasNext()) {
            UModelElement me = (UModelElement) it.next();
            IJomtPresentation ps = createPresentation(diagram, me);
            if (ps == null) {
                continue;
            }
            // Initialisation happens before the store and diagram registration. Only classifier
            // presentations are affected.
            initializePresentation(ps);
            store.addEntity(ps);
            simple.addPresentation(ps, me);

            ((IRectPresentation) ps).setBodyColorWithDefault();
            presentations.add(ps);
            // A classifier's composite part presentations are appended right after it in the
            // returned list.
            if (me instanceof UClassifier) {
                createOwnedPartPresentations(
                        store, diagram, simple, presentations, me, ps);
                continue;
            }
            if (me instanceof UAssociationEnd) {
                // The owner is resolved from basePresentation, which may itself be a part or a
                // port. A null base yields no owner, and the end is then left unattached.
                if (getOwningClassifierPresentation(basePresentation) != null) {
                    IClassifierPresentation owner =
                            getOwningClassifierPresentation(basePresentation);
                    ((JomtPresentation) ps).setContainer(owner);
                    owner.setClassType(1);
                    owner.addSubElement(ps);
                }
                continue;
            }
            if (me instanceof UPort) {
                UPort port = (UPort) me;
                IClassifierPresentation owner =
                        getOwningClassifierPresentation(basePresentation);
                // Port on a part. The first choice is the part presentation whose owning
                // classifier presentation is the base's owner. Failing that, the part's first
                // presentation in diagram order is used. If neither exists, the port gets no
                // server.
                UProperty part = getPartWithPort(port);
                if (part != null) {
                    ILabelPresentation partPs =
                            findPresentationOf(part, owner);
                    if (partPs != null) {
                        ps.addServer(partPs, 0);
                        continue;
                    } else {
                        // retainAll keeps the diagram's order, so the first element is the
                        // earliest diagram presentation of the part.
                        List<IUPresentation> psList = new ArrayList<IUPresentation>(diagram.getPresentations());
                        psList.retainAll(part.getPresentations());
                        if (!psList.isEmpty()) {
                            ps.addServer(psList.get(0), 0);
                        }
                        continue;
                    }
                } else {
                    // Port directly on a classifier. The base's owner is used when it presents
                    // that classifier. Otherwise the classifier's first presentation in diagram
                    // order is used. The collectors insert a port's owner at the front of the
                    // model list, so that owner is normally created, and available here, before
                    // the port.
                    UClassifier classifier = port.getOwner();
                    if ((owner != null)
                            && (owner.getModel() == classifier)) {
                        ps.addServer(owner, 0);
                        continue;
                    } else {
                        if (classifier != null) {
                            List<IUPresentation> psList = new ArrayList<IUPresentation>(diagram.getPresentations());
                            psList.retainAll(classifier.getPresentations());
                            if (!psList.isEmpty()) {
                                ps.addServer(psList.get(0), 0);
                            }
                        }
                    }
                }
            }
        }
        return presentations;
    }

    /**
     * presentation を検索します。<br>
     *
     * @param part UProperty
     * @param owner IClassifierPresentation
     * @return ps ILabelPresentation - the presentation of the specified part or
     *                              <strong>null</strong> otherwise
     */
    protected static ILabelPresentation findPresentationOf(UProperty part,
            IClassifierPresentation owner) {
        // Only association-end parts are searched; any other property returns null. Owners are
        // compared by identity, so a null owner matches a part presentation that has no owning
        // classifier presentation.
        if (part instanceof UAssociationEnd) {
            Iterator it = part.getPresentations().iterator();

            while (it.hasNext()) {
                IUPresentation presentation = (IUPresentation) it.next();
                IClassifierPresentation presentationOwner
                        = getOwningClassifierPresentation(presentation);
                if (presentationOwner == owner) {
                    return (ILabelPresentation) presentation;
                }
            }
        }
        return null;
    }

    /**
     * part with port を検索します。<br>
     *
     * @param element UConnectableElement
     * @return part UProperty
     */
    protected static UProperty getPartWithPort(UConnectableElement element) {
        // Returns the part of the first connector end that has one; an element with no such end
        // gives null.
        Iterator it = element.getConnectorEnds().iterator();

        while (it.hasNext()) {
            UConnectorEnd end = (UConnectorEnd) it.next();
            if (end.getPartWithPort() != null) {
                return end.getPartWithPort();
            }
        }
        return null;
    }

    /**
     * プレゼンテーションがパートを表すか判定します。
     *
     * @param ps IUPresentation
     * @return boolean iff <strong>true</strong> is part., <strong>false</strong> otherwise
     */
    protected boolean isPartPresentation(IUPresentation ps) {
        return ps instanceof IPartPresentation;
    }

    /**
     * プレゼンテーションがポートを表すか判定します。<br>
     *
     * @param ps IUPresentation
     * @return boolean iff <strong>true</strong> is port., <strong>false</strong> otherwise
     */
    protected boolean isPortPresentation(IUPresentation ps) {
        return ps instanceof IPortPresentation;
    }

    /**
     * プレゼンテーションのオーナーである、クラスプレゼンテーションを取得します。<br>
     *
     * @param ps IUPresentation
     * @return IClassifierPresentation The owner presentation of the specified presentation, or
     *                                 <Strong>null</Strong> otherwise
     */
    protected static IClassifierPresentation getOwningClassifierPresentation(IUPresentation ps) {
        // Part: its container cast to a classifier presentation. Port: the server at index 0,
        // followed through a part when needed. Classifier: itself. Anything else, including null,
        // gives null.
        if (ps instanceof IPartPresentation) {
            IPartPresentation partPs = (IPartPresentation) ps;
            return (IClassifierPresentation) partPs.getContainer();
        } else if (ps instanceof IPortPresentation) {
            IPortPresentation portPs = (IPortPresentation) ps;
            IUPresentation event = portPs.getServer(0);
            if (event instanceof IClassifierPresentation) {
                return (IClassifierPresentation) event;
            } else if (event instanceof IPartPresentation) {
                return getOwningClassifierPresentation(event);
            }
        } else if (ps instanceof IClassifierPresentation) {
            return (IClassifierPresentation) ps;
        }
        return null;
    }

    /**
     * 分類子が所有するコンポジットなパートのプレゼンテーションを生成します。
     *
     * @param store
     * @param diagram
     * @param simple
     * @param presentations
     * @param me
     * @param ps
     * @throws IllegalModelTypeException
     */
    protected static void createOwnedPartPresentations(EntityStore store,
            UDiagram diagram, SimpleDiagram simple, List presentations, UModelElement me,
            IUPresentation ps) throws IllegalModelTypeException {
        // Only owned attributes that are association ends, composite, and not typed by a Java
        // primitive become part presentations.
        List parts = ((UClassifier) me).getOwnedAttributes();
        Iterator partIt = parts.iterator();
        while (partIt.hasNext()) {
            Object type = partIt.next();
            if (type instanceof UAssociationEnd) {
                UProperty task = (UProperty) type;
                if (task.getType() instanceof JUPrimitive) {
                    continue;
                }
                if (task.isComposite()) {
                    UModelElement umodelelement = (UModelElement) type;
                    // Calls CreateModelPresentationCommand directly rather than through the
                    // reflective lookup used in createPresentation.
                    IJomtPresentation partPs = CreateModelPresentationCommand.createPresentation(diagram,
                            umodelelement, false);
                    if (partPs == null) {
                        continue;
                    }
                    ((JomtPresentation) partPs).setContainer((IRectPresentation) ps);
                    if (ps instanceof IClassifierPresentation) {
                        IClassifierPresentation parent = (IClassifierPresentation) ps;
                        parent.setClassType(1);
                        parent.addSubElement((JomtPresentation) partPs);
                    } else if (ps instanceof IComponentPresentation) {
                        IComponentPresentation parent = (IComponentPresentation) ps;
                        parent.setClassType(1);
                        parent.addSubElement((JomtPresentation) partPs);
                    }

                    initializePresentation(partPs);
                    store.addEntity(partPs);
                    simple.addPresentation(partPs, umodelelement);

                    ((IRectPresentation) partPs)
                            .setBodyColorWithDefault();
                    presentations.add(partPs);
                }
            }
        }
    }

    /**
     * Only classifier presentations are initialised, through ClassifierFactory; others pass
     * through unchanged.
     */
    protected static void initializePresentation(IUPresentation presentation) {
        if (!(presentation instanceof IClassifierPresentation)) {
            return;
        }
        ClassifierFactory.initPresentation((IClassifierPresentation) presentation);
    }

    /**
     * Hook that execute calls. The default gathers one step of related elements into the list.
     */
    protected void addRelatedElements(UDiagram dgm, List models) {
        collectRelatedElements(dgm, models);
    }


    /**
     * Adds the related models to the list of the <tt>models</tt> argument.
     *
     * @param dgm
     * @param models
     */
    public static void collectRelatedElements(UDiagram dgm, List models) {
        // Each collector appends only elements that are not already in the list. Port owners are
        // the exception: they are inserted at index 0.
        Object[] addModel = models.toArray();
        for (int i = 0; i < addModel.length; i++) {
            UModelElement me = (UModelElement) addModel[i];
            // Elements of other kinds contribute no relations.
            boolean relatable = (me instanceof UClassifier)
                    || (me instanceof UPackage)
                    || (me instanceof UAssociationEnd)
                    || (me instanceof UPort);
            if (!relatable) {
                continue;
            }
            if (me instanceof UClassifier) {
                addAssociatedTypes((UClassifier) me, models);
            }
            if (me instanceof UConnectableElement) {
                addConnectedParts(dgm, (UConnectableElement) me, models);
            }
            addClientDependencyTargets(me, models);
            addSupplierDependencyTargets(me, models);
            if (me instanceof UGeneralizableElement) {
                addSupertypes((UGeneralizableElement) me, models);
                addSubtypes((UGeneralizableElement) me, models);
            }
            addTemplateBindingTargets(me, models);
            addTemplateBoundElements(me, models);
            if (me instanceof UUseCase) {
                addIncludedUseCases((UUseCase) me, models);
                addExtendingUseCases((UUseCase) me, models);
            }
        }
    }

    private static void addConnectedParts(UDiagram dgm,
            UConnectableElement me, List models) {
        // 接続先を検索
        for (Object obj : me.getConnectorEnds()) {
            // Collects, for each connector end of the element, the far end's role and its
            // part-with-port if it has one.
            UConnectableElement connected = null;
            UConnectorEnd end = (UConnectorEnd) obj;
            // 接続の反対側を取得
            UConnectorEnd connectedEnd = (UConnectorEnd) SimpleAssociationEnd.
                    getOppositeAssociationEnd(end);
            // Ends without an opposite end are skipped.
            if (connectedEnd == null) {
                continue;
            }
            // 接続先のパートがあれば追加する
            UProperty part = connectedEnd.getPartWithPort();
            // The part is added before the role, so it comes first in the list.
            if ((part != null) && !models.contains(part)) {
                models.add(part);
            }
            connected = connectedEnd.getRole();
            if (!models.contains(connected)) {
                models.add(connected);
            }
        }
    }

    /**
     * Adds the targets of <et>TemplateBindings</et> for the specified model element
     * to the <et>UmlElements</et>.
     *
     * @param me UModelElement to validate.
     * @param st UmlElements These model values will be added.
     */
    protected static void addTemplateBindingTargets(UModelElement me, List st) {
        /* Add related model values.
         */
        if (!(me instanceof UTemplateableElement)) {
            // Only templateable elements take part; anything else returns at once.
            return;
        }
        UTemplateableElement templatableElement = (UTemplateableElement) me;
        // For each binding of this element, the template behind the binding's signature is added.
        List templateBindings = templatableElement.getTemplateBinding();
        Iterator it = templateBindings.iterator();
        while (it.hasNext()) {
            UTemplateBinding binding = (UTemplateBinding) it.next();
            UTemplateSignature signature = binding.getSignature();
            UTemplateableElement template = signature.getTemplate();
            if (!st.contains(template)) {
                st.add(template);
            }
        }
    }

    protected static void addTemplateBoundElements(UModelElement me, List st) {
        if (!(me instanceof UTemplateableElement)) {
            return;
        }
        UTemplateableElement templatableElement = (UTemplateableElement) me;
        UTemplateSignature templateSignature
                = templatableElement.getOwnedTemplateSignature();
        // Without an owned template signature there are no bound elements to add.
        if (templateSignature == null) {
            return;
        }
        List templateBindings = templateSignature.getTemplateBindings();
        Iterator it = templateBindings.iterator();
        while (it.hasNext()) {
            UTemplateBinding binding = (UTemplateBinding) it.next();
            // Each element bound to this element's own signature is added.
            UTemplateableElement model = binding.getBoundElement();
            if (!st.contains(model)) {
                st.add(model);
            }
        }
    }

    /**
     * Adds the classifiers connected to the <tt>UClassifier</tt> with a <tt>UAssociation</tt>
     * to the <tt>UmlElements</tt>.
     *
     * @param classifierMe <tt>UClassifier</tt> to validate
     * @param models <tt>UmlElements</tt> These model values will be added
     */
    protected static void addAssociatedTypes(UClassifier classifierMe, List models) {
        // For each association end of the classifier, adds the type of the opposite end. Opposite
        // types that are template parameters are skipped.
        Iterator ite = classifierMe.getAssociationEnds().iterator();
        while (ite.hasNext()) {
            UAssociationEnd nEnd = (UAssociationEnd) ite.next();

            // return value is not used
            nEnd.getAssociation().getConnections();

            UAssociationEnd otherEnd
                    = SimpleAssociationEnd.getOppositeAssociationEnd(nEnd);
            if (otherEnd == null) {
                continue;
            }
            UClassifier classifierRelated = otherEnd.getType();
            // skip template parameters
            if (classifierRelated.getOwningParameter() != null) {
                continue;
            }
            // Contains check keeps the list free of duplicates when several associations lead to
            // the same type.
            if (models.contains(classifierRelated)) {
                continue;
            }
            models.add(classifierRelated);

            // A port's owning classifier goes to the front of the list, so its presentation is
            // created before the port's.
            if (classifierRelated instanceof UPort) {
                UPort port = (UPort) classifierRelated;
                UClassifier owner = port.getOwner();
                if (!models.contains(owner)) {
                    models.add(0, owner);
                }
            }
        }
    }

    /**
     * Adds the suppliers of the client dependencies of the <et>UModelElement</et>
     * to the <et>UmlElements</et>
     *
     * @param modelMe <et>UModelElement</et> to validate
     * @param models <et>UmlElements</et> these model values will be added.
     */
    protected static void addClientDependencyTargets(UModelElement modelMe, List models) {
        // Only the first supplier of each client dependency is considered, and hidden matrix
        // access dependencies are ignored.
        Iterator ite = modelMe.getClientDependencys().iterator();
        while (ite.hasNext()) {
            final UDependency dependency = (UDependency) ite.next();
            if (isMatrixAccessDependency(dependency)) {
                continue;
            }
            UModelElement model = (UModelElement) dependency.getSupplier().get(0);
            // When the supplier is an association end, the type of the opposite end is added
            // instead. Example: for an end whose opposite end is typed by C, C is added, not the
            // end.
            if (model instanceof UAssociationEnd) {
                UClassifier classifier = SimpleAssociationEnd
                        .getOppositeAssociationEnd((UAssociationEnd) model).getType();
                if (!models.contains(classifier)) {
                    models.add(classifier);
                }
            } else if (!models.contains(model)) {
                models.add(model);
                // A port's owner is inserted only when the port itself was newly added.
                if (model instanceof UPort) {
                    UPort port = (UPort) model;
                    UClassifier owner = port.getOwner();
                    if (!models.contains(owner)) {
                        models.add(0, owner);
                    }
                }
            }
        }
    }

    /**
     *
     * Adds the clients of the supplier dependencies of the <et>UModelElement</et>
     * to the <et>UmlElements</et>
     *
     * @param modelMe <et>UModelElement</et> to validate
     * @param models <et>UmlElements</et> these model values will be added.
     */
    protected static void addSupplierDependencyTargets(UModelElement modelMe, List models) {
        // Mirror of addClientDependencyTargets: for supplier dependencies, the first client is
        // added instead. An association-end client is replaced by the type of its opposite end.
        Iterator ite = modelMe.getSupplierDependencys().iterator();
        while (ite.hasNext()) {
            final UDependency dependency = (UDependency) ite.next();
            if (isMatrixAccessDependency(dependency)) {
                continue;
            }
            UModelElement client = (UModelElement) dependency.getClient().get(0);
            if (client instanceof UAssociationEnd) {
                UClassifier classifier = SimpleAssociationEnd
                        .getOppositeAssociationEnd((UAssociationEnd) client).getType();
                if (!models.contains(classifier)) {
                    models.add(classifier);
                }
            } else if (!models.contains(client)) {
                models.add(client);
                if (client instanceof UPort) {
                    UPort port = (UPort) client;
                    UClassifier owner = port.getOwner();
                    if (!models.contains(owner)) {
                        models.add(0, owner);
                    }
                }
            }
        }
    }

    /**
     * Adds the supertypes connected to <tt>UGeneralizableElement</tt>
     * with a <tt>UGeneralization</tt> to the <tt>UmlElements</tt>.
     *
     * @param me <tt>UGeneralizableElement</tt> to validate
     * @param models <tt>UmlElements</tt> these model values will be added.
     */
    protected static void addSupertypes(UGeneralizableElement me, List models) {
        // Each direct supertype is added once. Supertypes of supertypes are not followed.
        Iterator ite = me.getGeneralizations().iterator();
        while (ite.hasNext()) {
            UGeneralization generalization = (UGeneralization) ite.next();
            UGeneralizableElement relatedModel = generalization.getSupertype();
            if (!models.contains(relatedModel)) {
                models.add(relatedModel);
            }
        }
    }

    /**
     * Adds the subtypes connected to <tt>UGeneralizableElement</tt>
     * with a <tt>UGeneralization</tt> to the <tt>UmlElements</tt>.
     *
     * @param me <tt>UGeneralizableElement</tt> to validate
     * @param models <tt>UmlElements</tt> these model values will be added.
     */
    protected static void addSubtypes(UGeneralizableElement me, List models) {
        // Each direct subtype is added once, unless the rule below excludes it.
        Iterator ite = me.getSpecializations().iterator();
        while (ite.hasNext()) {
            UGeneralization generalization = (UGeneralization) ite.next();
            UGeneralizableElement relatedModel = generalization.getSubtype();
            if (!models.contains(relatedModel)) {
                if ((me instanceof UClassifier)
                        && (((UClassifier) relatedModel).getOwningParameter() != null)) {
                    // テンプレート定義元(me)がクラスの場合、テンプレートパラメータとして参照されているサブクラス(relatedModel)は表示しない。
                    continue;
                }
                models.add(relatedModel);
            }
        }
    }

    /**
     * Hook that execute calls after layout. The default searches relations for every given
     * presentation.
     */
    protected List createRelatedPresentations(List models, UDiagram dgm) throws IllegalModelTypeException {
        return collectRelatedPresentations(models, dgm);
    }

    /**
     * It creates related <et>IUPresentation</et>s.
     *
     * This method searches related <et>IUPresentation</et>s according to
     * the following<br>
     *  # UGeneralizableElement 関係<br>
     *  # UAssociationEnd 関係<br>
     *  # UPort 関係<br>
     *
     * @param jomtPresentations the <et>IUPresentation</et>s whose related
     *                          <et>IUPresentation</et>s are created.
     * @param diagram The <et>UDiagram</et> with which <et>IUPresentation</et>
     * 			  will be added.
     */
    public static List collectRelatedPresentations(List jomtPresentations,
            UDiagram diagram) throws IllegalModelTypeException {
        // Builds a relation finder for each presentation whose model is generalizable, an
        // association end or a port, and collects what relatePresentations(false) returns.
        List result = new ArrayList();
        Iterator ite = jomtPresentations.iterator();
        while (ite.hasNext()) {
            IUPresentation presentation = (IUPresentation) ite.next();
            UModelElement model = presentation.getModel();
            boolean relatable = (model instanceof UGeneralizableElement)
                    || (model instanceof UAssociationEnd)
                    || (model instanceof UPort);
            if (!relatable) {
                continue;
            }
            AddRelatedPsForClassifierMethod method = new AddRelatedPsForClassifierMethod(
                    diagram, presentation.getModel(), presentation);
            List addedPresentations = method.relatePresentations(false);
            result.addAll(addedPresentations);
        }
        return result;
    }

    /**
     * Adds further <et>UModelElement</et>s which should be added.
     * Does nothing by default; subclasses may override.
     *
     * @param dgm The <code>UDiagram</code> processed.
     * @param models The <code>UmlElements</code> the additional
     *               elements should be add to.
     */
    protected void addExtraElements(UDiagram dgm, List models) {
        // nothing to do
    }

    /**
     * Adds the <et>UModelElement</et>s connected to <tt>UUseCase</tt>
     * with a <tt>UInclude</tt> to the <tt>UmlElements</tt>.
     *
     * @param uuc the <tt>UUseCase</tt>.
     * @param models holder of the related elements(<tt>UModelElement</tt>s).
     */
    protected static void addIncludedUseCases(UUseCase uuc, List models) {
        // Adds the base use cases of includes that target this use case, then the addition use
        // cases this use case includes.
        List baseInvs = uuc.getAdditionInvs();
        for (int i = 0; i < baseInvs.size(); i++) {
            UInclude inc = (UInclude) baseInvs.get(i);
            if (!models.contains(inc.getBase())) {
                models.add(inc.getBase());
            }
        }

        List adds = uuc.getInclude();
        for (int i = 0; i < adds.size(); i++) {
            UInclude inc = (UInclude) adds.get(i);
            if (!models.contains(inc.getAddition())) {
                models.add(inc.getAddition());
            }
        }
    }

    /**
     * Adds the <tt>UModelElement</tt>s connected to <tt>UUseCase</tt> with a <tt>UExtend</tt>
     * to the <tt>UmlElements</tt>.
     *
     * @param me the <tt>UUseCase</tt>.
     * @param models holder of the related elements (<tt>UModelElement</tt>s).
     */
    protected static void addExtendingUseCases(UUseCase me, List models) {
        // Adds the base of each extend this use case declares, then the extension of each extend
        // whose base is this use case.
        List baseUExtends = me.getExtend();
        Iterator ite = baseUExtends.iterator();
        while (ite.hasNext()) {
            UExtend extend = (UExtend) ite.next();
            if (!models.contains(extend.getBase())) {
                models.add(extend.getBase());
            }
        }

        List inverseUExtends = me.getExtendBaseInv();
        ite = inverseUExtends.iterator();
        while (ite.hasNext()) {
            UExtend inv = (UExtend) ite.next();
            if (!models.contains(inv.getExtension())) {
                models.add(inv.getExtension());
            }
        }
    }

    /**
     * Returns whether the dependency is a hidden matrix access dependency or not.
     *
     * @param dependency The <code>UDependency</code> to judge
     * @return If in matrix relation, <code>true</code> is returned;
     *         If not in matrix relation, <code>false</code> is returned.
     */
    protected static boolean isMatrixAccessDependency(UDependency dependency) {
        // The dependency counts only if it is hidden and also carries a matrix_access_type tagged
        // value. A hidden dependency without that tag is still followed.
        SimpleDependency simple
                = (SimpleDependency) SimpleUmlUtil.getSimpleUml(dependency);
        return SimpleDependency.isHideDependency(dependency)
                && (simple.getTaggedValue("matrix_access_type") != null);
    }

}
