package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jcontrol.SetAliasCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditSession;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.ModelDisplayNames;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.TextArea;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.util.AttributeTypeExpression;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A tab of a property view: shows and edits some properties of the model element the view is set
 * to. Subclasses build their widgets in initPanel (once, on first use), fill them from the model
 * in updatePanel, and return the changes as model parameters from getModelParameters. A change
 * in a registered widget runs the model update command, which applies those parameters; while
 * updating is off (the tab is filling its widgets) changes are not reported.
 */
public class ModelTab extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The model element the tab shows. */
    protected UModelElement model;

    /** Chooses the classifiers that type combo boxes offer; null offers all. */
    protected ClassifierTypeFilter typeFilter;

    /** The property view that holds the tab. */
    private ModelEditor editor;

    private boolean initialized = false;

    private boolean updating = true;

    private final List registeredComponents = new ArrayList();

    private final ChangeReporter changeReporter = new ChangeReporter();

    /** Refreshes the tab when an element it shows changes. */
    protected final Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object argument) {
            if (model != null) {
                updatePanel();
                refreshView();
            }
        }
    };

    public ModelTab() {
        super(new BorderLayout());
    }

    public UModelElement getModel() {
        return model;
    }

    /**
     * Shows the element: builds the widgets if not done yet, fills them, and follows later
     * changes of the element.
     */
    public void setModel(UModelElement model) {
        if (this.model != model) {
            stopObserving(this.model);
            this.model = model;
            if (model != null) {
                model.addObserver(observer);
            }
        }
        init();
        if (model != null) {
            updatePanel();
            refreshView();
        }
    }

    /**
     * Brings the enabled state of the widgets in line with the element: a read-only element
     * cannot be edited. Subclasses also set the state of their own buttons here.
     */
    protected void refreshView() {
        boolean editable = model != null && !model.isReadOnly();
        for (Iterator it = registeredComponents.iterator(); it.hasNext();) {
            ((Component) it.next()).setEnabled(editable);
        }
    }

    /** Releases the tab: it stops following its element. */
    public void remove() {
        stopObserving(model);
        model = null;
    }

    private void stopObserving(UModelElement element) {
        if (element != null) {
            element.deleteObserver(observer);
        }
    }

    /** Builds the widgets once. Refresh code calls this first, so it may run before setModel. */
    public void init() {
        if (!initialized) {
            initialized = true;
            initPanel();
        }
    }

    /** Builds the widgets of the tab. The base tab has none. */
    protected void initPanel() {
    }

    /** Fills the widgets from the model. The base tab has nothing to fill. */
    public void updatePanel() {
    }

    /** Title of the tab in its property view. */
    public String getTabName() {
        return getResourceString("projectview.tab.base.label");
    }

    /** The edits of the tab as model parameters for the model update command; none here. */
    public List getModelParameters() {
        return new ArrayList();
    }

    /** Whether the edited values can be applied; a tab with checks overrides this. */
    public boolean validatePanel() {
        return true;
    }

    /**
     * Turns the reporting of widget changes on or off. Tabs turn it off while they fill their
     * widgets, and subclasses also enable or disable their own command actions here.
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public boolean isUpdating() {
        return updating;
    }

    public ModelEditor getModelEditor() {
        return editor;
    }

    void setModelEditor(ModelEditor editor) {
        this.editor = editor;
    }

    /** Text of a resource key, or the key itself when there is none. */
    public String getResourceString(String key) {
        String text = ResourceManager.getInstance().getString(key);
        return text != null ? text : key;
    }

    /**
     * Reports the changes of the component (and of the components inside it) as edits of the
     * model: text fields when they lose the focus or Enter is pressed, buttons, check boxes and
     * combo boxes when they fire. A component is registered once.
     */
    public void registerComponent(Component component) {
        if (component == null || registeredComponents.contains(component)) {
            return;
        }
        registeredComponents.add(component);
        if (component instanceof JTextComponent) {
            component.addFocusListener(changeReporter);
            if (component instanceof JTextField) {
                ((JTextField) component).addActionListener(changeReporter);
            } else {
                component.addKeyListener(changeReporter.enterKeyListener);
            }
        } else if (component instanceof AbstractButton) {
            ((AbstractButton) component).addActionListener(changeReporter);
        } else if (component instanceof JComboBox) {
            ((JComboBox) component).addActionListener(changeReporter);
        } else if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                registerComponent(children[i]);
            }
        }
    }

    /**
     * Adds a form row: the label of the resource key, then the component (registered as an edit
     * source) on the rest of the row. A null component leaves a label-only row.
     */
    protected void addRow(JPanel panel, FormLayout layout, String key, JComponent component) {
        JLabel label = new JLabel(getResourceString(key));
        layout.setConstraints(label, component == null ? 3 : 1, component == null);
        panel.add(label);
        if (component != null) {
            layout.setConstraints(component, 2, true);
            panel.add(component);
            registerComponent(component);
        }
    }

    /** Adds a row choosing the visibility of the element (sent as "v1"). */
    protected JComboBox addVisibilityRow(JPanel panel, FormLayout layout) {
        JComboBox box = new JComboBox(new Object[] {UVisibilityKind.PUBLIC, UVisibilityKind.PROTECTED,
            UVisibilityKind.PACKAGE, UVisibilityKind.PRIVATE});
        box.setName("projectview.item.visibility.label");
        addRow(panel, layout, box.getName(), box);
        return box;
    }

    /**
     * Adds a row of the first (kind 2) or second (kind 3) alias of the element; a changed alias
     * is set by the alias command when Enter is pressed or the field loses the focus.
     */
    protected JTextField addAliasRow(JPanel panel, FormLayout layout, final int kind) {
        final JTextField field = new JTextField();
        field.setName("projectview.item.alias" + (kind - 1) + ".label");
        addRow(panel, layout, field.getName(), field);
        FocusAdapter commit = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                setAlias(kind, field.getText());
            }
        };
        field.addFocusListener(commit);
        field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setAlias(kind, field.getText());
            }
        });
        return field;
    }

    /** The first (kind 2) or second (kind 3) alias of the element. */
    protected String getAlias(int kind) {
        SimpleModelElement simple = new SimpleModelElement(null, model);
        return kind == 2 ? simple.getAlias1() : simple.getAlias2();
    }

    private void setAlias(int kind, String alias) {
        if (!updating || model == null || alias == null || alias.equals(getAlias(kind))) {
            return;
        }
        SetAliasCommand command = new SetAliasCommand();
        command.setAliasKind(kind);
        command.setTreeNode(new JomtTreeNode(new PresentationHolder(model)));
        command.setArgumentString(alias);
        PopupPositioner.getInstance().execute(command);
    }

    /** Shows or hides a form row: the component and the label before it. */
    protected static void setRowVisible(Component component, boolean visible) {
        Container form = component.getParent();
        int index = form == null ? -1 : java.util.Arrays.asList(form.getComponents()).indexOf(component);
        component.setVisible(visible);
        if (index > 0 && form.getComponent(index - 1) instanceof JLabel) {
            form.getComponent(index - 1).setVisible(visible);
        }
    }

    /**
     * Whether the name field of the element edits its physical name: it is an ER element and,
     * as for a rename on a diagram or in the tree, the ER diagram shown is a physical model (no
     * ER diagram shown: the structure tree shows physical names).
     */
    protected boolean isPhysicalName() {
        if (!(model instanceof EREntity || model instanceof ERAttribute)) {
            return false;
        }
        DiagramView view = AppContext.application == null ? null : AppContext.application.getCurrentDiagramView();
        if (view != null && view.getDiagram() instanceof UERDiagram) {
            return "Physical Model".equals(((UERDiagram) view.getDiagram()).getModelType());
        }
        StructureViewTree tree = JomtUtilities.getStructureViewTree();
        return tree != null && tree.isPhysicalModel();
    }

    /** The name the name field shows: the physical name when {@link #isPhysicalName()}. */
    protected String getShownName() {
        return isPhysicalName() ? new SimpleModelElement(null, model).getAlias3() : model.getNameString();
    }

    /**
     * A name typed into the name field: the name ("n0") in the parameters of the element, or the
     * physical name, the element's tagged value "alias3" (a parameter set of its own).
     */
    protected void putName(List parameters, ModelParameters elementParameters, String name) {
        if (isPhysicalName()) {
            putTaggedValue(parameters, SimpleModelElement.ALIAS3, name);
        } else {
            elementParameters.put("n0", name);
        }
    }

    /**
     * Adds the parameter set of a value for the element's tagged value of the tag: its change
     * ("t3" tag, "v0" value), or, when the element has none, its creation on the element ("i2").
     */
    protected void putTaggedValue(List parameters, String tag, String value) {
        UTaggedValue taggedValue = model.getTaggedValue(tag);
        ModelParameters parameter = taggedValue != null ? new ModelParameters(taggedValue, 1, UTaggedValue.class)
                : new ModelParameters(null, 0, UTaggedValue.class);
        if (taggedValue == null) {
            parameter.put("i2", model);
        }
        parameter.put("t3", tag);
        parameter.put("v0", value == null ? "" : value);
        parameters.add(parameter);
    }

    /** Adds a scrolled multi-line text area in the centre of the parent and registers it. */
    protected TextArea createTextArea(Container parent) {
        TextArea area = new TextArea();
        JScrollPane scroll = new JScrollPane(area);
        if (parent.getLayout() instanceof BorderLayout) {
            parent.add(scroll, BorderLayout.CENTER);
        } else {
            parent.add(scroll);
        }
        registerComponent(area);
        return area;
    }

    /** Sets the text of a field of the tab, keeping it registered. */
    protected void setFieldText(JTextArea field, String text) {
        registerComponent(field);
        field.setText(text == null ? "" : text);
        field.setCaretPosition(0);
    }

    /** Full name of the namespace the element is in, as shown in the namespace row. */
    protected String getNamespaceName(UModelElement element) {
        return ModelDisplayNames.getDisplayName(element);
    }

    /** The classifiers that can be chosen as a type, sorted by name. */
    protected List getTypeCandidates() {
        return createTypeCandidates(ProjectHolder.getCurrentProject().doc);
    }

    /** All classifiers of the store, sorted by name. */
    protected List createTypeCandidates(JomtEntityStore store) {
        List candidates = new ArrayList();
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UClassifier) {
                candidates.add(entity);
            }
        }
        Collections.sort(candidates, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return String.valueOf(((UClassifier) o1).getNameString())
                        .compareTo(String.valueOf(((UClassifier) o2).getNameString()));
            }
        });
        return candidates;
    }

    /**
     * Whether the classifier may not be chosen as a type here: the type filter refuses it, or it
     * is a primitive type the filter does not allow.
     */
    public boolean isNotTypeClassifier(UClassifier classifier) {
        if (typeFilter == null || typeFilter.allowsAllTypes()) {
            return false;
        }
        if (classifier instanceof UPrimitive) {
            return !typeFilter.allowsPrimitiveTypes();
        }
        return !typeFilter.accepts(classifier);
    }

    /**
     * Adds the type candidates the type filter accepts to the combo box (as type expressions) and
     * selects the item at the given index.
     */
    protected void loadTypeItems(JComboBox box, int selectedIndex) {
        for (Iterator it = getTypeCandidates().iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            if (!isNotTypeClassifier(classifier)) {
                box.addItem(new AttributeTypeExpression(classifier, null));
            }
        }
        if (selectedIndex >= 0 && selectedIndex < box.getItemCount()) {
            box.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Adds every type candidate the tab accepts (those {@link #isNotTypeClassifier} lets through)
     * to the combo box as classifiers, sorted by name.
     */
    protected void setAllTypes(JComboBox box) {
        for (Iterator it = getTypeCandidates().iterator(); it.hasNext();) {
            UClassifier classifier = (UClassifier) it.next();
            if (!isNotTypeClassifier(classifier)) {
                box.addItem(classifier);
            }
        }
    }

    /** Runs the model update command for the edits of the tab, unless updating is off. */
    protected void fireModelUpdate() {
        if (!updating || model == null) {
            return;
        }
        AbstractCommand command = CommandRegistry.getCommand(ValidationCommands.getModelUpdateCommandName());
        if (command == null) {
            return;
        }
        EditSession session = AppContext.application.getEditSession();
        session.setEditing(true);
        try {
            PopupPositioner.getInstance().execute(command);
        } finally {
            session.setEditing(false);
        }
    }

    /** Turns widget events into model updates. */
    private class ChangeReporter extends FocusAdapter implements ActionListener {
        final KeyAdapter enterKeyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Ctrl+Enter commits a multi-line text; plain Enter stays a line break.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown()) {
                    fireModelUpdate();
                }
            }
        };

        @Override
        public void focusLost(FocusEvent e) {
            if (!e.isTemporary()) {
                fireModelUpdate();
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            fireModelUpdate();
        }
    }
}
