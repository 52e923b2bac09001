/*
 * Turns the one selected Goal on a GSN diagram into a module package with its own diagram. It
 * first gathers the goal's reachable suppliers, their model elements and the comments on them,
 * plus the matching element and note presentations on the current diagram. Then, inside one
 * transaction, it creates the package, moves the goal and supplier namespaces into it, and opens a
 * new GSN diagram there. It puts a module presentation where the goal was, re-points dependencies
 * from outside clients at the package, moves the gathered presentations to the new diagram and
 * names the package from the goal. Any exception aborts the whole transaction and is passed to the
 * error handler.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.fenralia.astah.extension.gsn.control.mode.GsnPresentationFactory;
import com.fenralia.astah.extension.gsn.model.GsnDiagramEditor;
import com.fenralia.astah.extension.gsn.model.GsnModelEditor;
import com.fenralia.astah.extension.gsn.model.GsnModelFactory;
import com.fenralia.astah.extension.gsn.model.GsnModelNamer;
import com.fenralia.astah.extension.gsn.model.GsnModelTraversalCollector;
import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.model.IGoalPresentation;
import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.gsn.util.GsnPresentationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.DependencyCopier;
import unnamed.PresentationAligner;

/**
 * The command to create Module from Goal.
 *
 */
public class CreateModuleFromGoalCommand extends AbstractCommand {

    /**
     * Used only to trace the package's id before and after renaming.
     */
    private static final Logger logger = LoggerFactory.getLogger(CreateModuleFromGoalCommand.class);

    /**
     * Walks the model graph to find suppliers, clients, dependencies and comments; the command has
     * no other shared state.
     */
    private GsnModelTraversalCollector traversalCollector = new GsnModelTraversalCollector();

    private PresentationAligner presentationHelper = new PresentationAligner();

    private DependencyCopier dependencyCopier = new DependencyCopier();

    /**
     * Receives every exception thrown inside the transaction, after the transaction has been
     * aborted.
     */
    private CommandErrorHandler errorHandler = new CommandErrorHandler();

    @Override
    public void execute() {

        // Each guard returns silently, so the command does nothing without a project, an active
        // diagram view, a GSN diagram and a single selected goal.
        EntityStore es = getEntityStore();
        if (es == null) {
            return;
        }

        DiagramView dv = getCurrentDiagramView();
        if (dv == null) {
            return;
        }

        UDiagram orgDg = dv.getDiagram();
        if (!"Gsn Diagram".equals(orgDg.getDiagramType())) {
            return;
        }
        PresentationHolder goalPh = getSelectedGoalPresentation(dv);
        if (goalPh == null) {
            return;
        }
        // Both casts rely on getSelectedGoalPresentation having checked that the element is a
        // Goal.
        UClassifier goalCls = this.getClassifier(goalPh);
        IGoalPresentation gp = this.getGoalPresentation(goalPh);

        // The goal is added by hand because the collected elements come from its suppliers only,
        // and the goal must move too.
        Collection sul = traversalCollector.collectAllSuppliers(goalCls);
        Collection mel = traversalCollector.collectModelElements(sul);
        mel.add(goalCls);
        Collection cml = traversalCollector.collectComments(mel);
        // Element presentations and their note presentations on the original diagram are merged so
        // they move together in one call.
        List pl = GsnDiagramEditor.getMoveTargetPresentations(orgDg, mel);
        List npl = GsnDiagramEditor.getMoveTargetNotePresentations(orgDg, pl, cml);
        List mpl = new ArrayList(pl);
        mpl.addAll(npl);

        try {
            // Everything up to endTransaction is one unit, so a failure at any step leaves the
            // model as it was before.
            es.beginTransaction();
            this.highlightPresentations(es, pl);
            // The diagram's namespace is cast to UPackage; if it is not a package, the
            // ClassCastException reaches the generic catch and the transaction is aborted.
            UPackage up = this.createModulePackage(es, orgDg);
            this.moveElementsToPackage(es, up, goalCls, sul);
            UDiagram newDg = this.createGsnDiagram(es, up);
            // The module presentation must exist before relinking, because each relinked edge
            // takes it as its source.
            IModulePresentation mp = this.createModulePresentation(es, orgDg, up, gp);
            // Relinking must run before movePresentation, because findDependencyPresentations only
            // looks for edges still on the original diagram.
            this.relinkDependencies(es, orgDg, up, mp, goalCls, mel);
            GsnDiagramEditor.movePresentation(es, orgDg, newDg, mpl);
            this.presentationHelper.alignToOrigin(newDg.getPresentations());
            this.updateModuleFromClassifier(goalCls, up);
            es.endTransaction();
        } catch(IllegalModelTypeException e) {
            es.abortTransaction();
            this.errorHandler.handle(e);
        } catch(Exception e) {
            es.abortTransaction();
            this.errorHandler.handle(e);
        }
    }

    /**
     * Derives a new id from the goal within the parent namespace of the package, then copies the
     * goal's statement into the package's description.
     */
    private void updateModuleFromClassifier(UClassifier goalCls, UPackage up) {
        String oldValue = GsnModelEditor.getIdString(up);
        String name = GsnModelNamer.nameFromBase(up.getNamespace(), goalCls);
        GsnModelEditor.setIdString(up, name);
        logger.trace("old:{} new:{}", oldValue, name);
        GsnModelEditor.setDescriptionString(up, GsnModelEditor.getStatementString(goalCls));
    }

    private UClassifier getClassifier(PresentationHolder ph) {
        return (UClassifier) ph.getElement();
    }

    private IGoalPresentation getGoalPresentation(PresentationHolder ph) {
        return (IGoalPresentation) ph.getPresentation();
    }

    /**
     * For each moved element, only clients outside the moved set are handled; edges between moved
     * elements travel with the module unchanged. Each dependency found between the pair is
     * relinked separately.
     */
    private void relinkDependencies(EntityStore es, UDiagram orgDg, UPackage up,
                                    IModulePresentation mp, UClassifier goalCls, Collection mel)
            throws IllegalModelTypeException{
        for (Object fe : mel) {
            UModelElement fue = (UModelElement) fe;
            for (Object te : traversalCollector.collectClients(fue)) {
                UModelElement ue = (UModelElement) te;
                if (!mel.contains(ue)) {
                    for (Object de : traversalCollector.collectDependency(fue, ue)) {
                        UDependency dep = (UDependency) de;
                        relinkDependency(es, orgDg, up, mp, dep);
                    }
                }
            }
        }
    }

    /**
     * Copies the dependency once with the package as its new end, then replaces each of its edges
     * on the original diagram with a copy that runs from the module presentation to the old
     * target.
     */
    private void relinkDependency(EntityStore es, UDiagram orgDg, UPackage up, IModulePresentation mp, UDependency dep) throws IllegalModelTypeException {

        List dpl = findDependencyPresentations(orgDg, dep);
        // A dependency with no edge on this diagram is left unchanged.
        if (dpl.size() == 0) {
            return;
        }

        SimpleDiagram od = new SimpleDiagram(es, orgDg);
        UDependency newDep = copyDependency(es, dep, up);

        for (Object pe : dpl) {
            IBinaryRelationPresentation srcBrp = (IBinaryRelationPresentation) pe;
            IBinaryRelationPresentation newBrp = copyRelationPresentation(es, srcBrp, srcBrp.getTargetPresentation(), mp);
            reattachNotes(srcBrp, newBrp, newDep);
            od.addPresentation(newBrp, newDep);
            // The old edge is removed only after its notes have moved to the copy.
            srcBrp.remove();
        }
        // The old dependency is removed from the model only when no diagram still shows it; if
        // another diagram still draws it, it is kept.
        if (dep.getPresentations().size() == 0) {
            SimpleDependency sd = new SimpleDependency(es, dep);
            sd.remove();
        }
    }

    private void reattachNotes(IBinaryRelationPresentation srcBrp, IBinaryRelationPresentation newBrp, UDependency newDep) {
        // The clients are copied to an array first, so re-pointing anchors does not alter the
        // collection being walked.
        Object[] presentations = srcBrp.getClients().toArray();
        for (Object pe : presentations) {
            if (pe instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation nap = (INoteAnchorPresentation) pe;
                nap.setAnnotatedElement(newDep);
                // Only the anchor end that pointed at the old edge is moved; the source end is
                // checked first.
                if (nap.getSourcePresentation() == srcBrp) {
                    nap.setSourcePresentation(newBrp);
                } else if (nap.getTargetPresentation() == srcBrp) {
                    nap.setTargetPresentation(newBrp);
                }
            }
        }
    }

    private IBinaryRelationPresentation copyRelationPresentation(EntityStore es, IBinaryRelationPresentation brp,
            IUPresentation targetPresentation, IUPresentation sourcePresentation) {
        // Copies the single edge, then overrides both ends before registering the copy in the
        // store.
        IBinaryRelationPresentation newBrp = (IBinaryRelationPresentation) PresentationUtil.getCopy(new IUPresentation[]{brp}, true)[0];
        newBrp.setTargetPresentation(targetPresentation);
        newBrp.setSourcePresentation(sourcePresentation);
        es.addEntity(newBrp);
        return newBrp;
    }

    private List findDependencyPresentations(UDiagram orgDg, UDependency dep) {
        List orgDgPs = orgDg.getPresentations();
        List dpl = new ArrayList();
        for (Object pe : dep.getPresentations()) {
            if (!(pe instanceof IBinaryRelationPresentation)) {
                continue;
            }
            IBinaryRelationPresentation brp = (IBinaryRelationPresentation)pe;
            if (!orgDgPs.contains(brp)) {
                continue;
            }
            dpl.add(brp);
        }
        return dpl;
    }

    /**
     * The new dependency runs from the first client of the old one to the given target. This
     * assumes the old dependency has at least one client. Comments that annotated the old
     * dependency are moved to the new one.
     */
    private UDependency copyDependency(EntityStore es, UDependency dep, UModelElement target) {
        UModelElement source = (UModelElement) dep.getClient().get(0);
        UDependency newDep = dependencyCopier.copyDependency(es, dep, source, target);
        // Snapshot taken because removeAnnotatedElement changes the collection being iterated.
        Object[] cArray = dep.getAnnotatedElementInv().toArray();
        for (Object ce : cArray) {
            UComment c = (UComment) ce;
            SimpleComment sc = new SimpleComment(es, c);
            sc.removeAnnotatedElement(dep);
            sc.addAnnotatedElement(newDep);
        }
        return newDep;
    }

    /**
     * Placed at the goal's location and depth, then added to the store and bound to the package on
     * the original diagram before resize, so it sizes to the package's content.
     */
    private IModulePresentation createModulePresentation(EntityStore es, UDiagram orgDg, UPackage up, IGoalPresentation gp) throws IllegalModelTypeException {
        IModulePresentation mp = GsnPresentationFactory.createModulePresentation();
        mp.setLocation(gp.getLocation());
        mp.setDepth(gp.getDepth());
        mp.setAutoResize(true);
        mp.setBodyColorWithDefault();
        es.addEntity(mp);

        SimpleDiagram od = new SimpleDiagram(es, orgDg);
        od.addPresentation(mp, up);
        mp.resize();
        return mp;
    }

    private void moveElementsToPackage(EntityStore es, UPackage up, UClassifier goalCls, Collection mel) {
        moveNamespaceToPackage(es, up, goalCls);
        for(Object me : mel) {
            if (me instanceof UNamespace) {
                UNamespace ns = (UNamespace) me;
                moveNamespaceToPackage(es, up, ns);
            }
        }
    }

    private void moveNamespaceToPackage(EntityStore es, UPackage up, UNamespace ns) {
        SimpleNamespace sgc = new SimpleNamespace(es, ns);
        sgc.setNamespace(up, ns);
    }

    private UPackage createModulePackage(EntityStore es, UDiagram orgDg) {
        UNamespace orgUn = orgDg.getNamespace();
        UPackage parentPackage = (UPackage)orgUn;
        UPackage up = GsnModelFactory.createModule(es, parentPackage, null);
        return up;
    }

    /**
     * The name is the localized label plus the project's diagram counter, post-incremented; with
     * the counter at 3 the diagram gets suffix 3 and the counter becomes 4.
     */
    private UDiagram createGsnDiagram(EntityStore es, UPackage up) {
        SimpleDiagram sd = new SimpleDiagram(es);
        UDiagram ud = sd.createDiagram(up);
        sd.setDiagramType("Gsn Diagram");
        sd.setName(ResourceManager.getInstance().
                getString("gsn.gsn_diagram.label")+ AppContext.ProjectHolder.getCurrentProject().gsnDiagramNum++);
        return ud;
    }

    private EntityStore getEntityStore() {
        return AppContext.ProjectHolder.getCurrentProject().doc;
    }

    private DiagramView getCurrentDiagramView() {
        DiagramView currentView = AppContext.application.getActiveDiagramView();
        // Also yields null when no view is active, since instanceof is false for null.
        if (!(currentView instanceof DiagramView)) {
            // no view diagram.
            return null;
        }
        DiagramView dv = currentView;
        return dv;
    }

    private PresentationHolder getSelectedGoalPresentation(
            DiagramView dv) {
        Object[] smArray = dv.getSelectedModels();
        // More than one selection, none, a non-holder or a non-goal element all yield null.
        if (smArray.length != 1) {
            return null;
        }
        if (smArray[0] instanceof PresentationHolder) {
            PresentationHolder ph = (PresentationHolder) smArray[0];
            if (GsnProfile.isGoal(ph.getElement())) {
                return ph;
            } else {
                return null;
            }
        } else{
            return null;
        }
    }

    /**
     * The entity store argument is not used here; the presentations are refreshed through the
     * clipboard.
     */
    private void highlightPresentations(EntityStore es, List pl) {
        GsnPresentationUtil.refreshEntities(AppContext.clipboard, pl);
    }
}
