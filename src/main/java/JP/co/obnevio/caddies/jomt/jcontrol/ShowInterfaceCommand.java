/*
 * Shows or hides the dependency shapes that join a port shape to its required and provided
 * interfaces on the port's diagram. execute takes the port given by setPortPresentation, or else
 * the first selected port in the active view. It collects the port's usage dependencies with their
 * current visibility and may let the user edit that map in a dialog. Then, inside one transaction,
 * it creates shapes for dependencies turned on and removes them for those turned off. Creating
 * reuses a supplier interface shape already linked to this port when its notation allows, and
 * otherwise places a new interface shape left of the port.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.DefaultSize;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.VisibilityDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

public class ShowInterfaceCommand extends AbstractCommand {

    /**
     * Null until execute runs; the create helpers fetch the current project's store lazily, so
     * they also work when called without execute.
     */
    private EntityStore doc;

    /**
     * When set beforehand through setPortPresentation, execute skips looking at the selection.
     */
    private IPortPresentation portPresentation;

    /**
     * execute replaces this with the port's own diagram, so a value from setDiagram only lasts for
     * direct calls to createDependencyPresentation.
     */
    protected UDiagram diagram;

    /**
     * When false, no dialog is shown and every dependency in the map is treated as visible, so
     * every missing shape gets created.
     */
    private boolean dialogVisible = true;

    /**
     * When false, execute does not call beginTransaction; ending or aborting still depends only on
     * useTransaction.
     */
    private boolean startTransaction = true;

    /**
     * Explicit position for a newly created interface shape; null means it is placed relative to
     * the port.
     */
    private Pnt2d location = null;

    /**
     * Returns silently when there is no port or no diagram, and a dialog result other than 0
     * cancels with no change at all.
     */
    @Override
    public void execute() {
        if (portPresentation == null) {
            portPresentation = findSelectedPort();
            if (portPresentation == null) {
                return;
            }
        }

        diagram = portPresentation.getDiagram();
        if (diagram == null) {
            return;
        }

        Map visibilityMap = null;

        visibilityMap = getDependencyVisibilityMap();
        if (getDialogVisible()) {
            JFrame frame = (JFrame) ((AppWindow) AppContext.application.getParent().getComponent())
                    .getFrame();
            VisibilityDialog dialog = new VisibilityDialog(frame, visibilityMap);
            dialog.setVisible(true);
            if (dialog.getResult() != 0) {
                return;
            }
            visibilityMap = dialog.getVisibilityMap();
        }

        // The store is fetched only after the dialog, so a cancel never touches it; SimpleUmlUtil
        // is pointed at the same store before any shape is added to a diagram.
        this.doc = AppContext.ProjectHolder.getCurrentProject().doc;
        SimpleUmlUtil.setEntityStore(this.doc);

        try {
            if (useTransaction && this.startTransaction) {
                this.doc.beginTransaction();
            }

            Iterator it = visibilityMap.keySet().iterator();
            while (it.hasNext()) {
                UDependency dependency = (UDependency) it.next();
                Boolean value = (Boolean) visibilityMap.get(dependency);
                boolean visible = value.booleanValue();
                // With the dialog hidden the stored flags are ignored; e.g. a map {u1=false,
                // u2=true} leads to shapes for both if they are missing.
                if (!getDialogVisible()) {
                    visible = true;
                }

                // Only differences act: a dependency already shown and marked visible, or hidden
                // and marked hidden, is left alone.
                if (visible && !isDependencyVisible(dependency)) {
                    createDependencyPresentation(dependency);
                } else if (!visible && isDependencyVisible(dependency)) {
                    removeDependencyPresentations(dependency);
                }
            }
            if (useTransaction) {
                this.doc.endTransaction();
            }
        } catch (BadTransactionException badTran) {
            MessageDialogs.showError(badTran);
            if (useTransaction) {
                this.doc.abortTransaction();
            }
        } catch (Exception ex) {
            if (useTransaction) {
                this.doc.abortTransaction();
            }
            MessageDialogs.showError(ex);
        }
    }

    /**
     * The port's clients are copied to an array first, so the loop does not walk the live
     * collection while shapes are removed.
     */
    private void removeDependencyPresentations(UDependency dependency) {
        Object[] clients = portPresentation.getClients().toArray();
        for (int i = 0; i < clients.length; i++) {
            removeDependencyPresentation(dependency, (IUPresentation) clients[i]);
        }
    }

    /**
     * Any client whose model is this dependency is removed; dependency shapes also pass through
     * PresentationFilter.apply first.
     */
    protected void removeDependencyPresentation(UDependency dependency, IUPresentation presentation) {
        if ((presentation instanceof IDependencyPresentation) && presentation.getModel() == dependency) {
            PresentationFilter.apply((IDependencyPresentation) presentation);
        }
        if (presentation.getModel() == dependency) {
            presentation.remove();
        }
    }

    /**
     * 依存関係図形の生成を行います。
     * 依存関係は自動的に現在の図に対して設定されます。
     *
     * @param dependency 対象依存関係
     * @exception IllegalModelTypeException 不正なモデルが設定された場合の例外
     */
    public void createDependencyPresentation(UDependency dependency) throws IllegalModelTypeException {
        // Only the first supplier is used, and it is looked up or created before
        // shouldCreatePresentation runs, so a new interface shape can remain even when the
        // dependency shape is refused.
        UClassifier classifier = (UClassifier) dependency.getSupplier().get(0);
        IUPresentation supplierPresentation = findSupplierPresentation(classifier, dependency, diagram);
        if (supplierPresentation == null) {
            supplierPresentation = createInterfacePresentation(classifier, portPresentation);
        }
        if (!shouldCreatePresentation(dependency, supplierPresentation)) {
            return;
        }
        addDependencyPresentation(dependency, portPresentation, supplierPresentation);
    }

    /**
     * Hook that always allows creation here; overriding classes can refuse per dependency and
     * supplier shape.
     */
    protected boolean shouldCreatePresentation(UDependency dependency, IUPresentation presentation) {
        return true;
    }

    /**
     * Builds a usage shape for a UUsage and a plain dependency shape otherwise, with the supplier
     * shape as source and the port as target. For a usage whose supplier is an interface, the
     * notation type becomes 1 if the usage is provided and 3 otherwise.
     */
    private void addDependencyPresentation(UDependency dependency, IPortPresentation port,
            IUPresentation supplierPresentation) throws IllegalModelTypeException {
        IDependencyPresentation dependencyPresentation = null;

        if (dependency instanceof UUsage) {
            dependencyPresentation = new UsagePresentation();
            if (PresentationCheck.isInterface(supplierPresentation.getModel())) {
                IClassifierPresentation classifierPresentation = (IClassifierPresentation) supplierPresentation;
                if (PresentationCheck.isProvided(dependency)) {
                    classifierPresentation.setNotationType(1);
                } else {
                    classifierPresentation.setNotationType(3);
                }
                afterCreateUsagePresentation(dependencyPresentation, classifierPresentation);
            }
        } else {
            dependencyPresentation = new DependencyPresentation();
        }
        // Depth is one below the diagram's current minimum; e.g. a minimum of 5 gives 4.
        dependencyPresentation.setDepth(PresentationUtil.getMinDepth(this.diagram) - 1);
        dependencyPresentation.setSourcePresentation(supplierPresentation);
        dependencyPresentation.setTargetPresentation(port);
        // Runs after both ends are set and before the shape enters the store.
        addRelation(dependencyPresentation);
        if (this.doc == null) {
            this.doc = AppContext.ProjectHolder.getCurrentProject().doc;
        }
        // The shape is added to the store, tied to the dependency in the diagram's simple model,
        // and then the supplier, cast as a classifier shape, updates its end point.
        this.doc.addEntity(dependencyPresentation);
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(this.diagram)).addPresentation(dependencyPresentation, dependency);
        ((IClassifierPresentation) supplierPresentation).changeEndPointForIF();
    }

    /**
     * Called only for a usage whose supplier is an interface, after the notation type is chosen
     * but before depth, ends and store registration.
     */
    protected void afterCreateUsagePresentation(IDependencyPresentation presentation,
            IClassifierPresentation classifierPresentation) {
        // 生成直後の処理
    }

    /**
     * The new interface shape gets getInterfaceLocation's point, notation type 1 and the
     * "interface" body color; it is sized only after joining the store and the diagram.
     */
    protected IUPresentation createInterfacePresentation(UClassifier classifier, IPortPresentation port)
            throws IllegalModelTypeException {
        IClassifierPresentation presentation = new ClassifierPresentation();

        presentation.setLocation(getInterfaceLocation(port));
        presentation.setDepth(PresentationUtil.getMinDepth(this.diagram) - 1);
        presentation.setNotationType(1);
        presentation.setBodyColor(AppContext.ExternalTools.getColor("interface"));

        initializePresentation(presentation);
        if (this.doc == null) {
            this.doc = AppContext.ProjectHolder.getCurrentProject().doc;
        }
        this.doc.addEntity(presentation);
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(this.diagram)).addPresentation(presentation, classifier);
        applyDefaultSize(presentation);
        return presentation;
    }

    /**
     * With defaults enabled the configured width and height are used and auto-resize is off;
     * otherwise auto-resize is on and resize is called.
     */
    private void applyDefaultSize(IClassifierPresentation presentation) {
        DefaultSize defaultSize = ReflectionUtil.getJomtDefaultSizeUtilities(presentation);
        if (defaultSize.getDefaultUse()) {
            presentation.setAutoResize(false);
            presentation.setWidth(defaultSize.getDefaultWidth());
            presentation.setHeight(defaultSize.getDefaultHeight());
        } else {
            presentation.setAutoResize(true);
            presentation.resize();
        }
    }

    /**
     * E.g. a port at (250, 80) with no location set gives (150, 80).
     */
    protected Pnt2d getInterfaceLocation(IPortPresentation port) {
        if (this.location != null) {
            return this.location;
        }
        return new Pnt2d(port.getLocation().x - 100.0, port.getLocation().y);
    }

    protected void initializePresentation(IClassifierPresentation presentation) {
        ClassifierFactory.initPresentation(presentation);
    }

    /**
     * Walks the dependency's shapes whose client shape, cast to a port, equals this port, and
     * returns the first supplier shape that passes the check; null means a new interface shape is
     * needed.
     */
    protected IUPresentation findSupplierPresentation(UClassifier classifier, UDependency dependency,
            UDiagram targetDiagram) {
        for (int i = 0; i < dependency.getPresentations().size(); i++) {
            IDependencyPresentation presentation = (IDependencyPresentation) dependency.getPresentations().get(i);
            if (((IPortPresentation) presentation.getClientPresentation()).equals(portPresentation)) {
                IClassifierPresentation supplierPresentation =
                        (IClassifierPresentation) presentation.getSupplierPresentation();
                // 図上にあり、ボール／ソケット表記で既に接続済みでない場合のみ再利用する
                if (targetDiagram.getPresentations().contains(supplierPresentation)
                        && (supplierPresentation.getNotationType() != 1
                        || (!(dependency instanceof UUsage) || supplierPresentation.getInterfaceType() != 1
                        || canShowAsBall(supplierPresentation))
                        && (dependency instanceof UUsage || supplierPresentation.getInterfaceType() != 0
                        || canShowAsSocket(supplierPresentation)))) {
                    // Reached when notation type isn't 1, or with notation 1 when a usage to
                    // interface type 1 passes canShowAsBall and a non-usage to interface type 0
                    // passes canShowAsSocket; e.g. a usage, notation 1, interface type 0 is
                    // reused.
                    return supplierPresentation;
                }
            }
        }
        return null;
    }

    /**
     * Counterpart of canShowAsSocket for provided usages; a shape with no clients, or only other
     * kinds of clients, gives true.
     */
    private boolean canShowAsBall(IClassifierPresentation presentation) {
        // Returns false as soon as a provided usage already targets this shape; other clients are
        // skipped.
        Iterator it = presentation.getClients().iterator();
        while (it.hasNext()) {
            Object client = it.next();
            if (!(client instanceof IUsagePresentation)
                    || !PresentationCheck.isProvided(((IUsagePresentation) client).getModel())) {
                continue;
            }

            if (((IUsagePresentation) client).getTargetPresentation() != presentation) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Same scan as canShowAsBall but for required usages: false once a required usage shape
     * targets this shape, true otherwise, including when there are no clients.
     */
    private boolean canShowAsSocket(IClassifierPresentation presentation) {
        Iterator it = presentation.getClients().iterator();
        while (it.hasNext()) {

            Object client = it.next();
            if (!(client instanceof IUsagePresentation)
                    || !PresentationCheck.isRequired(((IUsagePresentation) client).getModel())) {
                continue;
            }

            if (((IUsagePresentation) client).getTargetPresentation() != presentation) {
                continue;
            }

            return false;
        }
        return true;
    }

    /**
     * Keys are the port's client dependencies that are UUsage and whose first supplier is in the
     * port's required or provided list; values come from isDependencyVisible. Plain dependencies
     * never enter, so execute handles only usages.
     */
    protected Map getDependencyVisibilityMap() {
        Map visibilityMap = new HashMap();
        UPort port = (UPort) portPresentation.getModel();

        List requiredInterfaces = port.getRequiredInterfaces();
        List providedInterfaces = port.getProvidedInterfaces();

        Iterator it = port.getClientDependencys().iterator();
        while (it.hasNext()) {
            UDependency dependency = (UDependency) it.next();
            if (dependency instanceof UUsage) {
                UModelElement element = (UModelElement) dependency.getSupplier().get(0);
                if (requiredInterfaces.contains(element) || providedInterfaces.contains(element)) {
                    visibilityMap.put(dependency, isDependencyVisible(dependency));
                }
            }
        }
        return visibilityMap;
    }

    /**
     * The first shape of the dependency that is also a port client decides, and only if it is a
     * usage shape; if no shape is a port client, false is returned.
     */
    protected boolean isDependencyVisible(UDependency dependency) {
        Iterator it = dependency.getPresentations().iterator();
        while (it.hasNext()) {
            IUPresentation presentation = (IUPresentation) it.next();
            if (portPresentation.getClients().contains(presentation)) {
                if (presentation instanceof IUsagePresentation) {
                    return ((IUsagePresentation) presentation).isVisibility();
                }
            }
        }
        return false;
    }

    /**
     * Gives the first selected port shape in the active view, or null with no active view or no
     * selected port.
     */
    private IPortPresentation findSelectedPort() {
        ActiveViewFrame avf = AppContext.application.getActiveViewFrame();
        if (avf == null) {
            return null;
        }
        for (int i = 0; i < avf.getSelectedPresentations().length; i++) {
            if (avf.getSelectedPresentations()[i] instanceof IPortPresentation) {
                return (IPortPresentation) avf.getSelectedPresentations()[i];
            }
        }
        return null;
    }

    private static void addRelation(IBinaryRelationPresentation presentation) {
        RelationPresentationUtil.adjustPoints(presentation);
    }

    public void setPortPresentation(IPortPresentation portPresentation) {
        this.portPresentation = portPresentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public boolean getDialogVisible() {
        return this.dialogVisible;
    }

    /**
     * @param dialogVisible false to apply the changes without showing the dialog
     */
    public void setDialogVisible(boolean dialogVisible) {
        this.dialogVisible = dialogVisible;
    }

    public void setStartTransaction(boolean startTransaction) {
        this.startTransaction = startTransaction;
    }

    /**
     * Every interface shape created afterwards by this command uses this same point.
     */
    public void setLocation(Pnt2d location) {
        this.location = location;
    }
}
