package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ModelEditor;
import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * The editing of one element in the property view: the element and the editor (tabs) chosen for
 * it by the model pane manager, shown in a panel.
 */
public class EditSession extends UIView implements PresentationView, EditorHolder {

    private static final Logger logger = LoggerFactory.getLogger(EditSession.class);

    /** Property naming the ModelPaneManager class of the edition. */
    private static final String PANE_MANAGER_KEY = "jude.model_pane_manager";

    private static ModelPaneManager paneManager;

    private final ExternalSession session;

    private final JPanel panel = new JPanel(new BorderLayout());

    private UModelElement element;

    private ModelEditor editor;

    private boolean editing = false;

    public EditSession(ExternalSession session) {
        super();
        this.session = session;
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
    }

    /** A session used only to bracket a change of several steps ({@link #start()}/{@link #end()}). */
    public EditSession() {
        this(null);
    }

    /** Starts a change of several steps: the views are refreshed once at {@link #end()}. */
    public void start() {
        editing = true;
        MainFrame frame = MainFrame.getInstance();
        if (frame != null) {
            frame.beginUpdate();
        }
    }

    public void end() {
        editing = false;
        MainFrame frame = MainFrame.getInstance();
        if (frame != null) {
            frame.endUpdate();
        }
    }

    public ExternalSession getSession() {
        return session;
    }

    /** The pane manager of the edition (a subclass named in the properties, if any). */
    static synchronized ModelPaneManager getPaneManager() {
        if (paneManager == null) {
            String name = null;
            try {
                if (ResourceManager.getInstance() != null) {
                    name = ResourceManager.getInstance().getString(PANE_MANAGER_KEY);
                }
                if (name != null && name.length() > 0) {
                    paneManager = (ModelPaneManager) Class.forName(name).getDeclaredConstructor()
                            .newInstance();
                }
            } catch (Exception e) {
                logger.warn("cannot create model pane manager {}", name, e);
            }
            if (paneManager == null) {
                paneManager = new ModelPaneManager();
            }
        }
        return paneManager;
    }

    /**
     * Shows the element: its editor is created (or reused when the class is the same) and given
     * the element.
     */
    public void setModelElement(UElement target) {
        UModelElement model = ModelPaneManager.toModelElement(target);
        element = model;
        if (model == null) {
            editor = null;
            panel.removeAll();
            panel.revalidate();
            panel.repaint();
            return;
        }
        ModelPaneManager manager = getPaneManager();
        Class paneClass = manager.getPaneClass(model);
        if (editor == null || editor.getClass() != paneClass || paneClass == ModelEditor.class
                && !ModelPaneManager.getTabSetKind(model).equals(editor.getName())) {
            editor = manager.createPane(model);
            panel.removeAll();
            if (editor != null) {
                panel.add(editor, BorderLayout.CENTER);
            }
        }
        if (editor != null) {
            editor.setModel(model);
        }
        panel.revalidate();
        panel.repaint();
    }

    public void setElement(UElement target) {
        setModelElement(target);
    }

    public UModelElement getModelElement() {
        return element;
    }

    /**
     * Whether a tab of the editor is committing an edit (set by the tab around the model update
     * command it runs).
     */
    public boolean isEditing() {
        return editing && element != null && editor != null;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** The panel that shows the editor. */
    public Component getView() {
        return panel;
    }

    @Override
    public ModelEditor getModelEditor() {
        return editor;
    }

    @Override
    public ModelEditor getEditor() {
        return editor;
    }

    public ModelEditor getModelTabPane() {
        return editor;
    }

    public EditSession getCurrentPanel() {
        return this;
    }

    public EditSession getTarget() {
        return this;
    }

    public EditSession getEditorContainer() {
        return this;
    }

    public EditSession getEditorHolder() {
        return this;
    }

    public EditSession getEditorPanel() {
        return this;
    }

    public EditSession getMainFrame() {
        return this;
    }

    public EditSession getPropertyView() {
        return this;
    }
}
