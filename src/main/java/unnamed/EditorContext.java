package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.AstahAPI;
import com.fenralia.jude.api.inf.editor.IDiagramEditorFactory;
import com.fenralia.jude.api.inf.editor.IModelEditorFactory;
import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.project.ProjectAccessor;

import javax.swing.undo.StateEditable;

/**
 * The project accessor of the API: gives plug-ins and API programs the current project's root
 * model and the editor factories and transaction manager that change it.
 */
public class EditorContext implements ProjectAccessor {

    private final AstahAPI api;
    private IModelEditorFactory modelEditorFactory;
    private IDiagramEditorFactory diagramEditorFactory;
    private ITransactionManager transactionManager;

    public EditorContext(AstahAPI api) {
        this.api = api;
    }

    public AstahAPI getAPI() {
        return api;
    }

    private static EntityStore currentStore() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        return project == null ? null : project.doc;
    }

    /** The root model of the current project, or null when no project is open. */
    @Override
    public IModel getProject() {
        EntityStore store = currentStore();
        if (store == null) {
            return null;
        }
        return (IModel) ModelElementFactory.getInstance().toElement(ModelAccess.getProjectModel(store));
    }

    @Override
    public synchronized IModelEditorFactory getModelEditorFactory() {
        if (modelEditorFactory == null) {
            modelEditorFactory = new ModelEditorFactoryImpl(this);
        }
        return modelEditorFactory;
    }

    @Override
    public synchronized IDiagramEditorFactory getDiagramEditorFactory() {
        if (diagramEditorFactory == null) {
            diagramEditorFactory = new DiagramEditorFactoryImpl(this);
        }
        return diagramEditorFactory;
    }

    @Override
    public synchronized ITransactionManager getTransactionManager() {
        if (transactionManager == null) {
            transactionManager = new TransactionManagerImpl(this);
        }
        return transactionManager;
    }

    /** Whether the element belongs to the current project, so the API may change it. */
    public boolean isAccessible(IElement element) {
        EntityStore store = currentStore();
        if (store == null || !(element instanceof ElementWrapper)) {
            return false;
        }
        UElement u = ((ElementWrapper) element).getUmlElement();
        return u instanceof StateEditable && store.containsEntity((StateEditable) u);
    }

    /** Forgets the wrappers of the closed project. */
    public synchronized void clearProject() {
        ModelElementFactory.getInstance().clearCache();
    }
}
