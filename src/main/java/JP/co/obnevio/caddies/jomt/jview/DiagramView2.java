package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;
import JP.co.obnevio.caddies.golf.util.MenuItems;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jview.swing.SearchResultPanel;
import JP.co.obnevio.caddies.jomt.jview.swing.SidePane;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;

import unnamed.AbstractTabView;
import unnamed.IconAdapter;
import unnamed.PopupMenu;
import unnamed.PopupMenuFactory;
import unnamed.ProgressContext;
import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * The project view in the left part of the main window: tabs for the structure tree, the
 * inheritance tree, the diagram list, the search results, the aliases and the views added by
 * plug-ins. It builds the popup menus of the trees (menu builder of the project view modes).
 */
public class DiagramView2 extends UIView implements ProjectView {

    /** Update mode: the trees follow every model change. */
    public static final int DEFAULT_MODE = 0;

    /** Update mode: the trees are rebuilt once after a batch (such as an import). */
    public static final int BATCH_MODE = 1;

    /** Command names that only read the model; they stay enabled on read-only elements. */
    private static final String[] READ_ONLY_COMMANDS = {
        "Open", "Show", "Copy", "Export", "Print", "Jump", "Search", "Select", "Expand", "Collapse",
    };

    private final Project project;

    private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);

    private final StructureView structureView;

    private final InheritanceView inheritanceView;

    private final DiagramListView diagramListView;

    private final DiagramViewHost diagramViewHost;

    private final SearchResultPanel searchPanel;

    private final SidePane sidePane;

    private final SearchView searchView;

    private final AliasViewTree aliasViewTree;

    private final JP.co.obnevio.caddies.jomt.jview.swing.AliasViewController aliasView;

    private final List tabViews = new ArrayList();

    private UIView currentUIView;

    private UDiagram currentDiagram;

    private boolean loadReady = true;

    private int mode = DEFAULT_MODE;

    public DiagramView2(Project project) {
        super();
        this.project = project;
        structureView = new StructureView(project);
        inheritanceView = new InheritanceView();
        diagramListView = new DiagramListView(this, project);
        diagramViewHost = new DiagramViewHost(diagramListView);
        searchPanel = new SearchResultPanel();
        searchPanel.setProject(project);
        sidePane = new SidePane(searchPanel);
        searchView = new SearchView(searchPanel);
        aliasViewTree = new AliasViewTree(structureView.getStructureTree().getModel());
        aliasView = new JP.co.obnevio.caddies.jomt.jview.swing.AliasViewController(aliasViewTree);
        addTab(structureView, componentOf(structureView));
        addTab(inheritanceView, componentOf(inheritanceView));
        addTab(diagramListView, diagramListView.getPanel());
        addTab(searchView, sidePane);
        addTab(aliasView, aliasViewTree);
        currentUIView = structureView;
        tabs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                int index = tabs.getSelectedIndex();
                if (index >= 0 && index < tabViews.size()) {
                    currentUIView = (UIView) tabViews.get(index);
                }
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabs, BorderLayout.CENTER);
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
        structureView.applyState(null);
    }

    private static Component componentOf(UIView view) {
        ProgressContext c = view.getComponent();
        return c != null ? c.getComponent() : new JPanel();
    }

    private void addTab(UIView view, Component component) {
        tabViews.add(view);
        tabs.addTab(view.getViewTitle(), component);
    }

    public Project getProject() {
        return project;
    }

    @Override
    public String getViewTitle() {
        return "Project";
    }

    // ------------------------------------------------------------------ tabs

    /** Adds a tab of a plug-in. */
    public void addView(String className, AbstractTabView view) {
        addTab(view, componentOf(view));
    }

    public void selectView(UIView view) {
        int index = tabViews.indexOf(view);
        if (index >= 0) {
            tabs.setSelectedIndex(index);
        }
        currentUIView = view;
    }

    public void selectTab(Object tab) {
        if (tab instanceof UIView) {
            selectView((UIView) tab);
        }
    }

    public void setCurrentUIView(UIView view) {
        currentUIView = view;
    }

    public UIView getCurrentUIView() {
        return currentUIView;
    }

    public UIView getCurrentView() {
        return currentUIView;
    }

    public UIView getActiveView() {
        return currentUIView;
    }

    public StructureView getStructureView() {
        return structureView;
    }

    public StructureView getStructureTree() {
        return structureView;
    }

    public StructureView getTreePanel() {
        return structureView;
    }

    public StructureView getTreeView() {
        return structureView;
    }

    public StructureView getSwingView() {
        return structureView;
    }

    /** The tab shown in the project view, for the show/hide commands. */
    public UIView getProjectView() {
        return currentUIView;
    }

    public InheritanceView getInheritanceView() {
        return inheritanceView;
    }

    public MapView getMapView() {
        return null;
    }

    public DiagramListView getDiagramListView() {
        return diagramListView;
    }

    /** The diagram list tab. */
    public DiagramListView getTabPane() {
        return diagramListView;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public SearchView getSearchTab() {
        return searchView;
    }

    public SearchResultPanel getSearchPanel() {
        return searchPanel;
    }

    public SidePane getSidePane() {
        return sidePane;
    }

    public boolean hasAliasView() {
        return aliasView != null;
    }

    public boolean hasAliasTree() {
        return aliasView != null;
    }

    public boolean hasExtraTree() {
        return false;
    }

    public UIView getAliasView() {
        return aliasView;
    }

    // ------------------------------------------------------------------ tree controllers

    public ClassifierViewController getProjectTree() {
        return structureView;
    }

    public ClassifierViewController getClassifierViewController() {
        return structureView;
    }

    public ClassifierViewController getClassifierController() {
        return structureView;
    }

    /** The tree controller of the alias tab. */
    public ClassifierViewController getAlternateController() {
        return null;
    }

    public ViewController getViewController() {
        return structureView;
    }

    /** The diagram list has no tree controller of its own. */
    public ClassifierViewController getDiagramMap() {
        return null;
    }

    public ClassifierViewController getComponentMap() {
        return null;
    }

    public ClassifierViewController getModelView() {
        return null;
    }

    // ------------------------------------------------------------------ input managers (views holding the modes)

    public UIView getProjectInputManager() {
        return structureView;
    }

    public UIView getComponentInputManager() {
        return structureView;
    }

    public UIView getDiagramMapInputManager() {
        return diagramListView;
    }

    public UIView getAliasInputManager() {
        return aliasView;
    }

    /**
     * The view of the model view's modes. There is no separate model view, so the diagram list's
     * host takes them: given to the structure tree, the diagram list's mode replaced the tree's own
     * modes (popups, keys, drag and drop of the structure tree).
     */
    public UIView getModelInputManager() {
        return diagramViewHost;
    }

    public DiagramViewHost getDiagramViewHost() {
        return diagramViewHost;
    }

    /** The view that receives the commands of the project view. */
    public UIView getCommandTarget() {
        return structureView;
    }

    // ------------------------------------------------------------------ peers of the trees

    public UIViewPeer getMainTreePeer() {
        return structureView.getUiViewPeer();
    }

    public UIViewPeer getAliasTreePeer() {
        return aliasView.getUiViewPeer();
    }

    public UIViewPeer getExtraTreePeer() {
        return null;
    }

    public UIViewPeer getOptionalTreePeer() {
        return null;
    }

    public UIViewPeer getSelectableTreePeer() {
        return null;
    }

    // ------------------------------------------------------------------ state

    public UDiagram getCurrentDiagram() {
        return currentDiagram;
    }

    public void setCurrentDiagram(UDiagram diagram) {
        currentDiagram = diagram;
    }

    public boolean isLoadReady() {
        return loadReady;
    }

    /** While not ready the trees are not refreshed on model changes. */
    public void setLoadReady(boolean ready) {
        loadReady = ready;
        if (ready) {
            refresh();
        }
    }

    @Override
    public DiagramView2 getController() {
        return this;
    }

    public int getBatchMode() {
        return BATCH_MODE;
    }

    public int getDefaultMode() {
        return DEFAULT_MODE;
    }

    public void setMode(int mode) {
        this.mode = mode;
        setLoadReady(mode == DEFAULT_MODE);
    }

    public int getMode() {
        return mode;
    }

    /** Rebuilds the trees and lists from the project. */
    public void refresh() {
        if (!loadReady) {
            return;
        }
        structureView.refresh();
        diagramListView.reload(project);
    }

    // ------------------------------------------------------------------ selection of the tree

    /** The elements of the selected nodes of the structure tree. */
    public List getSelectedElements() {
        return structureView.getSelectedElements();
    }

    /**
     * The holders (tree user objects) of the selected nodes, as the editors give theirs: the
     * commands of the structure tree cast them to PresentationHolder and take getElement().
     */
    public Object[] getSelectedModels() {
        List holders = new ArrayList();
        List nodes = structureView.getSelectedNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Object user = ((JomtTreeNode) nodes.get(i)).getUserObject();
            if (user instanceof JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder) {
                holders.add(user);
            }
        }
        return holders.toArray();
    }

    /** The first selected model element, or null. */
    public UModelElement getSelectedElement() {
        List elements = getSelectedElements();
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof UModelElement) {
                return (UModelElement) elements.get(i);
            }
        }
        return null;
    }

    public UModelElement getSelectedModel() {
        return getSelectedElement();
    }

    /** The selected nodes that show presentations (mind map topics, ...). */
    public List getSelectedPresentations() {
        List result = new ArrayList();
        List elements = getSelectedElements();
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation) {
                result.add(elements.get(i));
            }
        }
        return result;
    }

    public StructureViewTree getTree() {
        return structureView.getStructureTree();
    }

    /** The property view of the main window, or null. */
    public PropertyView getPropertyView() {
        MainFrame frame = MainFrame.getInstance();
        return frame != null ? frame.getPropertyView() : null;
    }

    // ------------------------------------------------------------------ popup menus

    public PopupMenu createPopupMenu(String key) {
        return getPopupMenu(key);
    }

    public void setupPopup(IExObservable element, PopupMenu popup) {
        prepareObservableMenu(element, popup);
    }

    /** The popup menu with the given resource key. */
    public PopupMenu getPopupMenu(String key) {
        return new PopupMenuFactory().create(key);
    }

    /**
     * Disables the items of commands that change the model when readOnly, enables them otherwise.
     */
    public void setReadOnly(boolean readOnly, PopupMenu popup) {
        setItemsReadOnly(readOnly, popup);
    }

    /**
     * Disables the items of commands that change the model when readOnly, enables them otherwise
     * (shared with the diagram editor's popups).
     */
    public static void setItemsReadOnly(boolean readOnly, PopupMenu popup) {
        if (popup == null) {
            return;
        }
        Component component = popup.getComponent();
        if (component instanceof MenuElement) {
            setReadOnly(readOnly, (MenuElement) component);
        }
    }

    private static void setReadOnly(boolean readOnly, MenuElement element) {
        MenuElement[] children = element.getSubElements();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton && !(children[i] instanceof javax.swing.JMenu)) {
                AbstractButton item = (AbstractButton) children[i];
                item.setEnabled(!readOnly || isReadCommand(item.getActionCommand()));
            }
            setReadOnly(readOnly, children[i]);
        }
    }

    private static boolean isReadCommand(String command) {
        if (command == null) {
            return true;
        }
        for (int i = 0; i < READ_ONLY_COMMANDS.length; i++) {
            if (command.startsWith(READ_ONLY_COMMANDS[i])) {
                return true;
            }
        }
        return false;
    }

    static boolean isReadOnly(Object element) {
        return element instanceof UElement && ((UElement) element).isReadOnly();
    }

    public void prepareObservableMenu(IExObservable element, PopupMenu popup) {
        setReadOnly(isReadOnly(element), popup);
        addHyperlinkItems(element, popup, "OpenHyperlinkFromPrj");
    }

    /**
     * Ends the popup with an item per hyperlink of the element, which runs the command with the
     * link's index ("OpenHyperlinkFromDgm%0").
     */
    public static void addHyperlinkItems(IExObservable element, PopupMenu popup, String command) {
        List links = HyperlinkUtil.getHyperlinks(element);
        if (popup != null && popup.getComponent() instanceof JPopupMenu && !links.isEmpty()) {
            JPopupMenu menu = (JPopupMenu) popup.getComponent();
            menu.addSeparator();
            for (int i = 0; i < links.size(); i++) {
                Hyperlink link = (Hyperlink) links.get(i);
                menu.add(MenuItems.create(link.getDisplayName(), command + "%" + i,
                        new IconAdapter(link.getDisplayIcon())));
            }
        }
    }

    public void prepareMindMapMenu(IExObservable element, PopupMenu popup) {
        prepareObservableMenu(element, popup);
    }

    public void prepareElementMenu(UModelElement element, PopupMenu popup) {
        setReadOnly(isReadOnly(element), popup);
    }

    public void prepareCommonMenu(UModelElement element, PopupMenu popup) {
        prepareElementMenu(element, popup);
    }

    public void prepareCommonMenu(UClassifier element, PopupMenu popup) {
        prepareElementMenu(element, popup);
    }

    public void prepareCommonMenu(UAttribute element, PopupMenu popup) {
        prepareElementMenu(element, popup);
    }

    public void prepareCommonMenu(UStateVertex element, PopupMenu popup) {
        prepareElementMenu(element, popup);
    }

    public void prepareClassifierMenu(UClassifier element, PopupMenu popup) {
        prepareElementMenu(element, popup);
    }

    public void prepareOperationMenu(UOperation element, PopupMenu popup) {
        prepareElementMenu(element, popup);
    }

    public void preparePackageMenu(UPackage element, PopupMenu popup) {
        prepareElementMenu(element, popup);
    }

    public void prepareStateMenu(UStateVertex element, PopupMenu popup) {
        prepareElementMenu(element, popup);
    }

    public void prepareDiagramMenu(UDiagram diagram, PopupMenu popup) {
        prepareElementMenu(diagram, popup);
    }

    public void prepareDiagramReferenceMenu(UDiagram diagram, PopupMenu popup) {
        prepareElementMenu(diagram, popup);
    }

    public void prepareTopicMenu(IMMTopicPresentation topic, PopupMenu popup) {
        setReadOnly(isReadOnly(topic), popup);
    }

    /** Menus of the whole selection: enabled. */
    public void prepareSharedMenu(PopupMenu popup) {
        setReadOnly(false, popup);
    }

    public void prepareClassMenu(PopupMenu popup) {
        setReadOnly(false, popup);
    }
}
