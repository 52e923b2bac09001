/*
 * Re-points one end of a dependency chosen in the property view's supplier or client tree to
 * another model element that the user picks in a chooser dialog. execute first calls
 * initFromSelection, which records the selected dependency, its current end and its stereotype in
 * fields, opens the dialog through chooseEndpoints, and resolves the picked id to element. Inside
 * a transaction when useTransaction is set, applyDependency then replaces the supplier or client
 * with element, and renames the stereotype if the dialog returned a name. These fields are shared
 * state, so initFromSelection must run before applyDependency in each execution.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.TreeChooserModel;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ChooserOptions;
import JP.co.obnevio.caddies.jomt.jview.ChooserFilter;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.ModelChooserDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AppWindow;
import unnamed.SupplierTree;
import unnamed.ClientTree;

public class ModDependencyPntsFromPropViewCommand extends ModRelationPntsCommand {
    /**
     * True when the selection came from a SupplierTree, so applyDependency replaces the supplier
     * instead of the client.
     */
    private boolean supplierSide = false;
    /**
     * Stereotype string of the selected dependency, handed to the chooser dialog.
     */
    private String stereotype = "";
    private UModelElement dependency = null;
    /**
     * Id of the dependency's current supplier or client end, which is preselected in the chooser.
     */
    private String relatedId = null;
    /**
     * Model element the user picked as the new end, resolved by its id.
     */
    private UElement element;
    /**
     * Stereotype name returned by the dialog; an empty string leaves the stereotype unchanged.
     */
    private String stereotypeName = "";

    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        // Stops before any transaction when the selection is empty or the chooser did not yield
        // exactly one element.
        if (!initFromSelection(doc)) {
            return;
        }

        try {
            if(useTransaction) {
                doc.beginTransaction();
            }
            // dependency is null when the focused component was neither tree; then the model is
            // left unchanged.
            if(null != dependency) {
                // Each of these checks shows the same bad-location message and rolls back.
                if(!(dependency instanceof UDependency)) {
                    MessageDialogs.showError("uml", "knob_bad_location.message");
                    doc.abortTransaction();
                    return;
                }
                // isValidRelocation and isNotNoteConnection both return true in this class, so
                // these two checks never reject here.
                if(dependency instanceof UUsage && !isValidRelocation()) {
                    MessageDialogs.showError("uml", "knob_bad_location.message");
                    doc.abortTransaction();
                    return;
                }

                if(!isNotNoteConnection()) {
                    MessageDialogs.showError("uml", "knob_bad_location.message");
                    doc.abortTransaction();
                    return;
                }
                applyDependency((UDependency)dependency);

                // Runs after the end is changed, so these follow-up steps see the new supplier or
                // client.
                checkPastedRelations(dependency);
                refreshModelView(dependency);
            }
            if(useTransaction) {
                doc.endTransaction();
            }
        } catch(BadTransactionException e) {
            MessageDialogs.showException(e);
            doc.abortTransaction();
            transactionFailed = true;
        } catch(UMLSemanticsException e) {
            MessageDialogs.showError("uml",  e.getMessage());
            doc.abortTransaction();
        } catch(ClassCastException ex){
            MessageDialogs.showError("uml", "knob_bad_location.message");
            doc.abortTransaction();
        } catch(Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }

    }

    @Override
    protected boolean isValidRelocation() {
        return true;
    }

    @Override
    protected boolean isNotNoteConnection() {
        return true;
    }

    @Override
    protected void applyDependency(UDependency dependency) {
        // Changes go through the SimpleDependency wrapper rather than directly on the model
        // element.
        SimpleDependency simpleUml = (SimpleDependency)SimpleUmlUtil.getSimpleUml(dependency);
        Object objfrom=null;
        Object objto=null;
        // Example: a selection from SupplierTree sets supplierSide, so the picked element becomes
        // the supplier and the client is left as it is.
        if(supplierSide) {
            objto = (UModelElement)element;
            // adjustDependency runs only when the picked element is not already in the supplier
            // list; re-choosing the current supplier skips it.
            if(!dependency.getSupplier().contains(objto)) {
                adjustDependency(dependency);
            }
            simpleUml.setSupplier((UModelElement)objto);
            ((UModelElement)objto).ensureWellFormed();
        }
        else {
            objto = (UModelElement)element;
            if(!dependency.getClient().contains(objto)) {
                adjustDependency(dependency);
            }
            simpleUml.setClient((UModelElement)objto);
            ((UModelElement)objto).ensureWellFormed();
        }
        // Renames the stereotype only when the dialog returned a non-empty name.
        if(!stereotypeName.equals("")) {
            ( (SimpleStereotype) SimpleUmlUtil.getSimpleUml(dependency.getStereotype())).setName(stereotypeName);
        }
        // Checked last so the dependency is validated with its new end and stereotype.
        dependency.ensureWellFormed();
    }

    // Removes every binary relation presentation of the element except the one being moved.
    @Override
    protected void removeOtherPresentations(UModelElement modelElement) {
        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;

        List presentationList = modelElement.getPresentations();
        int count = presentationList.size();
        // Walks backwards by index so that, if removing a presentation shrinks this list, entries
        // not yet visited keep their positions; with a count of 3 it visits indices 2, 1, then 0.
        for(int i = count; i > 0; i--) {
            // Skips presentations that are not binary relations, as well as the relation
            // presentation being moved.
            if(!(presentationList.get(i - 1) instanceof IBinaryRelationPresentation)) {
                continue;
            }
            IBinaryRelationPresentation p = (IBinaryRelationPresentation)presentationList.get(i - 1);
            if(p == relationPresentation) {
                continue;
            }

            (new SimpleDiagram(doc, p.getDiagram())).removePresentation(p);
            // Detaches both ends of p after removing it from its diagram.
            p.setSourcePresentation(null);
            p.setTargetPresentation(null);
        }
    }

    private boolean initFromSelection(EntityStore doc) {
        // Which tree has focus in the property view decides whether the supplier end or the client
        // end is edited.
        Component comp = AppContext.application.getPropertyView().getSelectedComponent();
        boolean isSupplier = false;

        if (comp instanceof SupplierTree) {
            isSupplier = true;
            SupplierTree stree = (SupplierTree) comp;

            Iterator it = stree.getSelection();
            // An empty selection aborts. Only the first selected dependency is used, and its first
            // supplier gives the id to preselect.
            if (!it.hasNext()) {
                return false;
            }
            if (it.hasNext()) {
                UDependency depend = (UDependency) it.next();
                dependency = (UModelElement) depend;
                stereotype = depend.getStereotypeString();
                relatedId = ((UModelElement) depend.getSupplier().get(0)).getId();
            }

        } else if (comp instanceof ClientTree) {
            isSupplier = false;
            ClientTree ctree = (ClientTree) comp;

            Iterator it = ctree.getSelection();
            if (!it.hasNext()) {
                return false;
            }

            if (it.hasNext()) {
                UDependency depend = (UDependency) it.next();
                dependency = (UModelElement) depend;
                stereotype = depend.getStereotypeString();
                // On the client side, the first client gives the id to preselect.
                relatedId = ((UModelElement) depend.getClient().get(0)).getId();
            }
        }
        // The property view's element is passed to the chooser if it is a classifier; otherwise
        // null is passed.
        UClassifier toTarget = isValidTransitionStart();
        DependencyPntsParam[] paramSet = chooseEndpoints(relatedId, toTarget, isSupplier);
        // Cancelling or choosing nothing gives null, and picking two elements gives a length of 2;
        // both return false, so exactly one pick is required.
        if(paramSet == null || paramSet.length != 1) {
            return false;
        }

        DependencyPntsParam param = paramSet[0];
        // The param's name carries the picked element id, and its value carries the stereotype
        // name.
        String id = param.getName();
        stereotypeName = param.getValue();

        // Resolves the picked id by searching from the project root.
        element = (UModelElement)ModelAccess.findById(doc.getRoot(), id);
        // supplierSide is set here only after the chooser has yielded one element.
        if(comp instanceof SupplierTree) {
            supplierSide = true;
        }
        return true;
    }

    private UClassifier isValidTransitionStart() {
        // The current diagram view, if there is one, is refreshed only when the element is a
        // classifier.
        UModelElement elm = AppContext.application.getPropertyView().getModelElement();
        if (!(elm instanceof UClassifier)) {
            return null;
        }
        UClassifier re = (UClassifier) elm;

        DiagramView av = AppContext.application.getCurrentDiagramView();
        if (av != null) {
            av.refresh();
        }
        return re;
    }

    private DependencyPntsParam[] chooseEndpoints(String id,UModelElement transitionstart, boolean isSupplier) {

        ChooserOptions copt = new ChooserOptions();
        TreeChooserModel info = new TreeChooserModel( StructureTreeChooserDialog.createProjectRoot() );
        ChooserFilter filter = new ChooserFilter();

        String dialogTitle = ResourceManager.getInstance().getString("ui.model_chooser_from_source_tab.title");

        // The title is the target-tab text for the supplier side and the source-tab text
        // otherwise.
        if(isSupplier) {
            dialogTitle =  ResourceManager.getInstance().getString("ui.model_chooser_from_target_tab.title");
        }
         else {
             dialogTitle =  ResourceManager.getInstance().getString("ui.model_chooser_from_source_tab.title");
        }

        ModelChooserDialog dialog =  new ModelChooserDialog((JFrame) ((AppWindow) AppContext.application.getWindowHolder().getComponent()).getFrame(),
                 copt,
                 info,
                 filter,
                 transitionstart,
                 isSupplier,
                 stereotype,
                 dialogTitle);

        // Preselects the current end so the dialog opens on it.
        if(id != null) {
            dialog.select(id);
        }

        dialog.setVisible(true);
        // The selected ids and stereotype name are read from the dialog once setVisible returns.
        String[] resultSet = dialog.getSelectedIds();
        String type = dialog.getStereotypeName();

        DependencyPntsParam[] params = null;
        // Every picked id shares the single stereotype name from the dialog; when nothing is
        // picked, params stays null.
        if(resultSet != null && resultSet.length > 0) {
            params = new DependencyPntsParam[resultSet.length];
            for(int i = 0; i < resultSet.length; i++) {
                params[i] = new DependencyPntsParam(this, resultSet[i], type);
            }
        }
        return params;
    }
}
