package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreListener;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeSelectionEvent;

import unnamed.AppWindow;
import unnamed.CommandActionListener;
import unnamed.PanelWrapper;
import unnamed.ProgressContext;
import unnamed.SplitPaneView;
import unnamed.TabbedPaneWrapper;
import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * The main window: the menu bar, the project view (structure tree and the other trees) with the
 * property view below it, and the editor area with one internal frame per open editor (diagram,
 * matrix, table, use case description) and a tab per editor. Menus run the commands of
 * jomt.jcontrol by name through the command framework.
 */
public class MainFrame extends MainView implements ViewFacade, MainController, ApplicationView,
        ViewContext, ViewManager, EditorWindow, IWindow, ApplicationManager,
        EntityStoreListener {

    private static MainFrame instance;

    /** Menus: title, then items as label and command name (null for a separator). */
    private static final String[][] MENUS = {
        {"File", "New", "CreateNewPrjSeq", "Open...", "OpenPrjSeq", null, null,
            "Save", "SavePrjSeq", "Save As...", "SaveAsPrj", null, null,
            "Close", "ClosePrjSeq", null, null, "Print...", "Print", "Print Preview", "PrintPreview",
            null, null, "Exit", "Quit"},
        {"Edit", "Undo", "Undo", "Redo", "Redo", null, null, "Cut", "CutCopy",
            "Copy", "Copy", "Paste", "Paste", "Delete", "DeleteFromDgm", null, null,
            "Select All", "SelectAll"},
        {"Diagram", "Class Diagram", "CreateDiagramFromPrj",
            "UseCase Diagram", "CreateUseCaseDiagramFromPrj",
            "Sequence Diagram", "CreateSequenceDiagramFromPrj",
            "Communication Diagram", "CreateCollaborationDiagramFromPrj",
            "Statemachine Diagram", "CreateStateChartDiagramFromPrj",
            "Activity Diagram", "CreateActivityDiagramFromPrj",
            "Component Diagram", "CreateComponentDiagramFromPrj",
            "Deployment Diagram", "CreateDeploymentDiagramFromPrj",
            "Composite Structure Diagram", "CreateCompositeStructureDiagramFromPrj",
            "ER Diagram", "CreateERDiagramFromPrj",
            "Mind Map", "CreateMindMapDiagramFromPrj",
            "Requirement Diagram", "CreateRequirementDiagramFromPrj",
            "CRUD", "CreateMatrixDiagramFromPrj"},
        {"View", "Zoom In", "ZoomView%in", "Zoom Out", "ZoomView%out", "Fit to Window",
            "FitWindow"},
        {"Tools", "System Properties...", "SystemProperty"},
        {"Help", "About...", "AboutProduct"},
    };

    private final JFrame frame;

    private final AppWindow appWindow;

    private final JDesktopPane desktop;

    private final TabbedPaneWrapper tabs;

    private final unnamed.ViewContext editorContext;

    private final JSplitPane projectViewSplit;

    private final SplitPaneView managementSplit;

    private final JLabel statusLabel;

    private final JPanel diagramArea;

    private final JPanel projectArea;

    private DiagramView2 projectView;

    private EditSession editSession;

    private PropertyView propertyView;

    /** Open editors in the order they were opened. */
    private final List views = new ArrayList();

    /** The internal frame of each editor. */
    private final Map frames = new HashMap();

    private ActiveView activeView;

    private final List listeners = new ArrayList();

    private final Map actions = new HashMap();

    private int busyDepth = 0;

    private Cursor savedCursor;

    private String title = "";

    private boolean switchingTabs = false;

    private TextView textView;

    /**
     * Builds the main window (not yet shown).
     */
    protected MainFrame() {
        super();
        frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        appWindow = new AppWindow(frame);
        desktop = new JDesktopPane();
        tabs = new TabbedPaneWrapper();
        editorContext = new unnamed.ViewContext(desktop);
        diagramArea = new JPanel(new BorderLayout());
        diagramArea.add(tabs, BorderLayout.NORTH);
        diagramArea.add(desktop, BorderLayout.CENTER);
        projectArea = new JPanel(new BorderLayout());
        managementSplit = new SplitPaneView();
        managementSplit.setTopComponent(projectArea);
        projectViewSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, managementSplit, diagramArea);
        projectViewSplit.setDividerLocation(260);
        statusLabel = new JLabel(" ");
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(projectViewSplit, BorderLayout.CENTER);
        frame.getContentPane().add(statusLabel, BorderLayout.SOUTH);
        frame.setJMenuBar(createMenuBar());
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                runCommand("Quit");
            }
        });
        tabs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (!switchingTabs) {
                    int index = tabs.getSelectedIndex();
                    if (index >= 0 && index < views.size()) {
                        setActiveView((ActiveView) views.get(index));
                    }
                }
            }
        });
        addComponent(appWindow);
        setBaseComponent(appWindow);
    }

    /**
     * Creates the main window once, with its project view for the given project (may be null),
     * and shows it at the saved place.
     */
    public static synchronized MainFrame create(Project project) {
        if (instance == null) {
            instance = new MainFrame();
            instance.setProjectView(new DiagramView2(project));
            SwingJomtWidgetFactory.placeMainWindow(instance.frame);
        }
        return instance;
    }

    public static MainFrame getInstance() {
        return instance;
    }

    // ------------------------------------------------------------------ menus

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        for (int i = 0; i < MENUS.length; i++) {
            JMenu menu = new JMenu(MENUS[i][0]);
            for (int j = 1; j + 1 < MENUS[i].length; j += 2) {
                if (MENUS[i][j] == null) {
                    menu.addSeparator();
                    continue;
                }
                Action action = createAction(MENUS[i][j], MENUS[i][j + 1]);
                menu.add(new JMenuItem(action));
            }
            bar.add(menu);
        }
        return bar;
    }

    private Action createAction(String label, final String command) {
        Action action = new AbstractAction(label) {
            @Override
            public void actionPerformed(ActionEvent e) {
                new CommandActionListener(command).actionPerformed(e);
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, command);
        actions.put(command, action);
        return action;
    }

    private void runCommand(String command) {
        new CommandActionListener(command).actionPerformed(
                new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command));
    }

    @Override
    public Action getAction(String command) {
        return (Action) actions.get(command);
    }

    // ------------------------------------------------------------------ window

    @Override
    public AppWindow getFrame() {
        return appWindow;
    }

    public JFrame getJFrame() {
        return frame;
    }

    @Override
    public boolean isMaximized() {
        return (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
    }

    @Override
    public void setMaximized(boolean maximized) {
        frame.setExtendedState(maximized ? Frame.MAXIMIZED_BOTH : Frame.NORMAL);
    }

    @Override
    public Dimension getWindowSize() {
        return frame.getSize();
    }

    @Override
    public Point getWindowLocation() {
        return frame.getLocation();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title != null ? title : "";
        updateTitle();
    }

    @Override
    public void updateTitle() {
        ActiveView view = activeView;
        String name = view instanceof UIView ? ((UIView) view).getViewTitle() : null;
        frame.setTitle(name == null || name.length() == 0 ? title : title + " - " + name);
    }

    @Override
    public JSplitPane getProjectViewSplit() {
        return projectViewSplit;
    }

    @Override
    public JSplitPane getManagementViewSplit() {
        return managementSplit;
    }

    @Override
    public SplitPaneView getSplitPane() {
        return managementSplit;
    }

    @Override
    public ProgressContext getDiagramPanel() {
        return new PanelWrapper(diagramArea);
    }

    @Override
    public ProgressContext getSecondaryPanel() {
        return new PanelWrapper(projectArea);
    }

    @Override
    public Object getDiagramTabbedPane() {
        return tabs;
    }

    /** This window (the one window of the program). */
    public IWindow getCurrentWindow() {
        return this;
    }

    @Override
    public ApplicationManager getApplicationManager() {
        return this;
    }

    // ------------------------------------------------------------------ status and busy state

    @Override
    public void setServerStatus(boolean connected, String server, String project, String user,
            boolean admin) {
        if (!connected) {
            statusLabel.setText(" ");
            return;
        }
        StringBuffer text = new StringBuffer();
        text.append(user).append('@').append(server);
        if (project != null && project.length() > 0) {
            text.append(" / ").append(project);
        }
        if (admin) {
            text.append(" (admin)");
        }
        statusLabel.setText(text.toString());
    }

    @Override
    public void updateLoginStatus(boolean connected, String server, String project, String user,
            boolean admin) {
        setServerStatus(connected, server, project, user, admin);
    }

    public void updateLoginState(boolean connected, String server, String project, String user,
            boolean admin) {
        setServerStatus(connected, server, project, user, admin);
    }

    public void clearStatusBar() {
        statusLabel.setText(" ");
    }

    /** Shows the wait cursor; calls nest and must be balanced by {@link #endBusy()}. */
    public void beginBusy() {
        if (busyDepth++ == 0) {
            savedCursor = frame.getCursor();
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public void endBusy() {
        if (busyDepth > 0 && --busyDepth == 0) {
            frame.setCursor(savedCursor);
        }
    }

    public boolean isBusy() {
        return busyDepth > 0;
    }

    public void beginWait() {
        beginBusy();
    }

    public void endWait() {
        endBusy();
    }

    public void showWaitCursor() {
        beginBusy();
    }

    public void hideWaitCursor() {
        endBusy();
    }

    public void startWaitCursor() {
        beginBusy();
    }

    public void endWaitCursor() {
        endBusy();
    }

    // ------------------------------------------------------------------ project view

    /** Puts the project view into the left part of the window. */
    public void setProjectView(DiagramView2 view) {
        projectView = view;
        projectArea.removeAll();
        if (view != null && view.getComponent() instanceof WindowComponent) {
            projectArea.add(((WindowComponent) view.getComponent()).getComponent(),
                    BorderLayout.CENTER);
        }
        projectArea.revalidate();
        projectArea.repaint();
    }

    @Override
    public DiagramView2 getDiagramView2() {
        return projectView;
    }

    @Override
    public DiagramView2 getSecondaryView() {
        return projectView;
    }

    @Override
    public DiagramView2 getDiagramView() {
        return projectView;
    }

    @Override
    public DiagramView2 getProjectView() {
        return projectView;
    }

    @Override
    public ClassifierViewController getClassifierViewController() {
        return projectView != null ? projectView.getClassifierViewController() : null;
    }

    @Override
    public void selectModelElement(UModelElement element, TreeSelectionEvent event) {
        showProperties(element);
        fireProjectViewChanged();
    }

    /** Shows the element in the property view. */
    public void showProperties(Object element) {
        if (propertyView != null && element instanceof UModelElement) {
            propertyView.setTarget((UModelElement) element);
        }
    }

    // ------------------------------------------------------------------ property view

    public void setEditSession(EditSession session) {
        editSession = session;
    }

    @Override
    public EditSession getEditSession() {
        return editSession;
    }

    /** Puts the property view below the project view. */
    public void setPropertyView(PropertyView view) {
        propertyView = view;
        if (view != null && view.getComponent() != null) {
            managementSplit.setBottomComponent(view.getComponent().getComponent());
            managementSplit.setDividerLocation(0.6);
        }
    }

    @Override
    public PropertyView getPropertyView() {
        return propertyView;
    }

    // ------------------------------------------------------------------ the main window as facade

    @Override
    public MainView getMainView() {
        return this;
    }

    @Override
    public MainFrame getMainPanel() {
        return this;
    }

    @Override
    public MainFrame getMainFrame() {
        return this;
    }

    public MainFrame getMainWindow() {
        return this;
    }

    @Override
    public ViewManager getViewManager() {
        return this;
    }

    /** The context of the editor area, in which new editors are created. */
    public unnamed.ViewContext getViewContext() {
        return editorContext;
    }

    /** A context for editors that are not shown (printing and export). */
    public unnamed.ViewContext createViewContext() {
        return new unnamed.ViewContext(new JDesktopPane());
    }

    /** The editor area. */
    public MainFrame getDiagramEditorPane() {
        return this;
    }

    // ------------------------------------------------------------------ editors

    /**
     * Shows an editor in the editor area: in an internal frame of the desktop, with a tab.
     */
    public void addEditor(ActiveView view) {
        if (view == null || views.contains(view)) {
            setActiveView(view);
            return;
        }
        Component content = contentOf(view);
        final JInternalFrame internal = new JInternalFrame(titleOf(view), true, true, true, true);
        internal.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        if (content != null) {
            internal.getContentPane().add(content, BorderLayout.CENTER);
        }
        final ActiveView editor = view;
        internal.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                if (activeView != editor) {
                    setActiveView(editor);
                }
            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                closeView(editor);
            }
        });
        desktop.add(internal);
        internal.setBounds(0, 0, Math.max(400, desktop.getWidth()), Math.max(300, desktop.getHeight()));
        internal.setVisible(true);
        try {
            internal.setMaximum(true);
        } catch (PropertyVetoException e) {
            // the frame stays at its size
        }
        views.add(view);
        frames.put(view, internal);
        switchingTabs = true;
        try {
            tabs.addTab(titleOf(view), new JPanel());
        } finally {
            switchingTabs = false;
        }
        setActiveView(view);
    }

    public void addView(ActiveView view) {
        addEditor(view);
    }

    private static String titleOf(ActiveView view) {
        return view instanceof UIView ? ((UIView) view).getViewTitle() : String.valueOf(view);
    }

    private static Component contentOf(ActiveView view) {
        if (view instanceof UIView) {
            ProgressContext component = ((UIView) view).getComponent();
            if (component != null) {
                return component.getComponent();
            }
        }
        return null;
    }

    /** The internal frame of an open editor, or null. */
    public JInternalFrame getInternalFrame(ActiveView view) {
        return (JInternalFrame) frames.get(view);
    }

    /** Makes the editor the active one and brings it to the front. */
    public void setActiveView(ActiveView view) {
        if (view == null) {
            return;
        }
        ActiveView old = activeView;
        if (old != null && old != view) {
            old.deactivate();
        }
        activeView = view;
        JInternalFrame internal = (JInternalFrame) frames.get(view);
        if (internal != null) {
            try {
                internal.setSelected(true);
            } catch (PropertyVetoException e) {
                // another frame refused to give up the selection
            }
            internal.toFront();
        }
        int index = views.indexOf(view);
        if (index >= 0 && index < tabs.getTabCount() && tabs.getSelectedIndex() != index) {
            switchingTabs = true;
            try {
                tabs.setSelectedIndex(index);
            } finally {
                switchingTabs = false;
            }
        }
        view.activate();
        updateTitle();
        if (old != view) {
            fireDiagramViewChanged();
        }
    }

    public void activateView(ActiveView view) {
        setActiveView(view);
    }

    public void activateEditor(ActiveView view) {
        setActiveView(view);
    }

    /** Shows the editor; with activate it becomes the active one. */
    public void showView(ActiveView view, boolean activate) {
        if (!views.contains(view)) {
            addEditor(view);
        } else if (activate) {
            setActiveView(view);
        }
    }

    public ActiveView getViewAt(int index) {
        return index >= 0 && index < views.size() ? (ActiveView) views.get(index) : null;
    }

    public TabbedPaneWrapper getTabbedPane() {
        return tabs;
    }

    /** The editor of the selected tab. */
    public ActiveView getSelectedTabModel() {
        return getViewAt(tabs.getSelectedIndex());
    }

    public ActiveView getActiveView() {
        return activeView;
    }

    public ActiveView getCurrentView() {
        return activeView;
    }

    @Override
    public ActiveViewFrame getActiveFrame() {
        return activeView instanceof ActiveViewFrame ? (ActiveViewFrame) activeView : null;
    }

    public ActiveViewFrame getActiveViewFrame() {
        return getActiveFrame();
    }

    public ActiveViewFrame getActiveDiagramFrame() {
        return getActiveFrame();
    }

    @Override
    public DiagramView getCurrentDiagramView() {
        return activeView instanceof DiagramView ? (DiagramView) activeView : null;
    }

    public DiagramView getActiveDiagramView() {
        return getCurrentDiagramView();
    }

    public DiagramView getCurrentEditor() {
        return getCurrentDiagramView();
    }

    public DiagramView getActiveEditor() {
        return getCurrentDiagramView();
    }

    public DiagramView getCurrentDocument() {
        return getCurrentDiagramView();
    }

    public DiagramView getDiagramEditor() {
        return getCurrentDiagramView();
    }

    /** The open editors. */
    public List getViews() {
        return new ArrayList(views);
    }

    public List getOpenViews() {
        return getViews();
    }

    public List getAllViews() {
        return getViews();
    }

    @Override
    public List getFrames() {
        return getViews();
    }

    /** The open diagram editors. */
    @Override
    public List getDiagramViews() {
        List result = new ArrayList();
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof DiagramView) {
                result.add(views.get(i));
            }
        }
        return result;
    }

    @Override
    public Iterator findFrames(UDiagram diagram) {
        List result = new ArrayList();
        for (int i = 0; i < views.size(); i++) {
            Object view = views.get(i);
            if (view instanceof ActiveViewFrame && ((ActiveViewFrame) view).getDiagram() == diagram) {
                result.add(view);
            }
        }
        return result.iterator();
    }

    /** Closes an editor. */
    public void closeView(ActiveView view) {
        if (view == null || !views.contains(view)) {
            return;
        }
        view.stopEditing();
        view.remove();
    }

    @Override
    public void closeFrame(ActiveViewFrame frame) {
        closeView(frame);
    }

    public void closeViews(List toClose) {
        List copy = new ArrayList(toClose);
        for (int i = 0; i < copy.size(); i++) {
            closeView((ActiveView) copy.get(i));
        }
    }

    public void closeAllViews() {
        closeViews(views);
        fireDiagramViewsReset();
    }

    /**
     * Takes a removed editor out of the editor area; editors call it from their remove().
     */
    public void removeView(ActiveView view) {
        int index = views.indexOf(view);
        if (index < 0) {
            return;
        }
        views.remove(index);
        JInternalFrame internal = (JInternalFrame) frames.remove(view);
        if (internal != null) {
            internal.dispose();
            desktop.remove(internal);
            desktop.repaint();
        }
        switchingTabs = true;
        try {
            if (index < tabs.getTabCount()) {
                tabs.removeTabAt(index);
            }
        } finally {
            switchingTabs = false;
        }
        if (activeView == view) {
            activeView = null;
            if (!views.isEmpty()) {
                setActiveView((ActiveView) views.get(Math.min(index, views.size() - 1)));
            } else {
                updateTitle();
                fireDiagramViewChanged();
            }
        }
    }

    /** Ends in-place editing in every editor. */
    public void stopAllEditing() {
        for (int i = 0; i < views.size(); i++) {
            ((ActiveView) views.get(i)).stopEditing();
        }
    }

    public void stopEditing() {
        if (activeView != null) {
            activeView.stopEditing();
        }
    }

    /** Refreshes every editor and the project view. */
    public void refreshView() {
        for (int i = 0; i < views.size(); i++) {
            ((ActiveView) views.get(i)).refresh();
        }
        if (projectView != null) {
            projectView.refresh();
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView view) {
        textView = view;
    }

    // ------------------------------------------------------------------ listeners

    @Override
    public void addListener(ViewManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ViewManagerListener listener) {
        listeners.remove(listener);
    }

    public void beforeEditorChange() {
        stopAllEditing();
    }

    public void afterEditorChange() {
        fireDiagramViewChanged();
    }

    private void fireDiagramViewChanged() {
        List copy = new ArrayList(listeners);
        for (int i = 0; i < copy.size(); i++) {
            ((ViewManagerListener) copy.get(i)).refreshDiagramView();
        }
    }

    void fireProjectViewChanged() {
        List copy = new ArrayList(listeners);
        for (int i = 0; i < copy.size(); i++) {
            ((ViewManagerListener) copy.get(i)).refreshProjectView();
        }
    }

    private void fireDiagramViewsReset() {
        List copy = new ArrayList(listeners);
        for (int i = 0; i < copy.size(); i++) {
            ((ViewManagerListener) copy.get(i)).resetDiagramView();
        }
    }

    /**
     * A project changed: the open editors and the project view are refreshed.
     */
    @Override
    public void entityStoreChanged(EntityStoreEvent event) {
        refreshView();
    }
}
