package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreListener;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import com.fenralia.jude.api.inf.ui.ISelectionListener;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.swing.WaitCursorTreeController;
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
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.tree.TreePath;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeSelectionEvent;

import unnamed.AppWindow;
import unnamed.CommandActionListener;
import unnamed.DesktopHolder;
import unnamed.InputMode;
import unnamed.TabbedViewContainer;
import unnamed.ViewContainer;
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
        EntityStoreListener, ISelectionListener, ModelBrowser {

    private static MainFrame instance;

    /** Menu item that shows the find-and-replace panel (its buttons run ReplaceName). */
    private static final String FIND_REPLACE = "#FindReplace";

    /**
     * Menus: title, then items as label and command name (null for a separator); "Group/Label"
     * puts an item in the submenu Group.
     */
    private static final String[][] MENUS = {
        {"File", "New", "CreateNewPrjSeq",
            "New by Template...", "CreateNewPrjByTemplateSeq",
            "Open...", "OpenPrjSeq", null, null,
            "Save", "SavePrjSeq", "Save As...", "SaveAsPrj", null, null,
            "Close", "ClosePrjSeq", "Reload", "Reload", null, null,
            "Import/XMI...", "ImportXMI", "Import/Java...", "ImportJavaFile",
            "Import/Mind Map Template...", "ImportTemplateMindmap",
            "Import/Merge XMI...", "ImportXMIByName",
            "Import/Project Elements...", "ImportModelByUUID",
            "Import/Merge Project by UUID...", "MergeByUUID",
            "Import/Project as New Elements...", "ImportModelByUUID%new",
            "Referred Models...", "OpenReferModelManagementDialog",
            "Merge Referred Models", "MergeReferedModels", null, null,
            "Export/XMI...", "ExportXMI", "Export/RTF...", "ExportRTF",
            "Export/Package XMI...", "ExportXMIForPackage",
            "Export/Images PNG...", "JudeToPng%multi",
            "Export/Images JPEG...", "JudeToJpeg%multi",
            "Export/Images SVG...", "JudeToSvg%multi",
            "Export/Images EMF...", "JudeToEmf%multi",
            "Export/Thumbnails...", "ExportThumbnail%multi",
            "Export/HTML...", "JudeToHtml",
            "Export/Class List CSV...", "ExportClassListInCSV",
            "Export/Attribute List CSV...", "ExportAttributeListInCSV",
            "Export/Operation List CSV...", "ExportOperationListInCSV",
            "Export/UseCase List CSV...", "ExportUseCaseListInCSV",
            "Export/All Matrices to Excel...", "ExportAllMatrixtoExcel", null, null,
            "Print...", "Print", "Print Preview", "PrintPreview",
            "Print Several/Diagrams...", "PrintMultiDiagram", "Print Several/Preview of Diagrams...", "PrintMultiDiagramPreview",
            "Print Several/Matrices...", "PrintMultiMatrix", "Print Several/Preview of Matrices...", "PrintMultiMatrixPreview",
            "Print Several/Tables...", "PrintMultiTable", "Print Several/Preview of Tables...", "PrintMultiTablePreview",
            "Print Several/UseCase Descriptions...", "PrintMultiUseCaseDescription",
            "Print Several/Preview of UseCase Descriptions...", "PrintMultiUseCaseDescriptionPreview",
            "Page Setup...", "PrintConfig", null, null, "Exit", "Quit"},
        {"Edit", "Undo", "Undo", "Redo", "Redo", null, null,
            "Copy", "Copy", "Paste", "Paste", "Delete", "DeleteFromDgm", null, null,
            "Select All", "SelectAll", null, null, "Find and Replace...", FIND_REPLACE,
            "Find in Diagram...", "OpenDiagramSearch"},
        {"Diagram", "Class Diagram", "CreateClassDiagramFromPrj",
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
            "CRUD", "CreateMatrixDiagramFromPrj",
            "Traceability Map...", "ShowTraceabilityViewFromManagementView", null, null,
            "Mind Map from Template...", "CreateMindmapFromTemplate",
            "Activity Diagram from Template...", "CreateActivityDiagramFromTemplate"},
        {"Alignment", "Align Left", "AlignLeft", "Align Center", "AlignVerticalCenter",
            "Align Right", "AlignRight", null, null, "Align Top", "AlignTop",
            "Align Middle", "AlignHorizontalCenter", "Align Bottom", "AlignBottom", null, null,
            "Same Width", "AlignWidth", "Same Height", "AlignHeight", "Same Size", "AlignBoth", null, null,
            "Bring to Front", "ArrangeDepth%front", "Bring Forward", "ArrangeDepth%forward",
            "Send Backward", "ArrangeDepth%backward", "Send to Back", "ArrangeDepth%back"},
        {"View", "Zoom In", "ZoomInView", "Zoom Out", "ZoomOutView", "Fit to Window",
            "FitWindow%both", null, null, "Grid...", "OpenGridDialog", "Auto Layout", "AutoLayout",
            "Stereotype Colors...", "SetStereotypeColor",
            null, null, "Diagram Shows/Name", "ShowNameInDiagram%name",
            "Diagram Shows/Name and ID", "ShowNameInDiagram%nameid", "Diagram Shows/ID", "ShowNameInDiagram%id",
            "Tree Shows/Name", "ShowNameInTree%name", "Tree Shows/Name and ID", "ShowNameInTree%nameid",
            "Tree Shows/ID", "ShowNameInTree%id", null, null, "Update Diagram", "UpdateDiagram"},
        {"Tools", "Export Java...", "JudeToJava",
            "Export C#...", "JudeToCSharp", "Export C++...", "JudeToCPlus",
            "Export SQL...", "JudeToSql",
            "Model Validation", "ModelValidation",
            "Check Model", "CheckAllInvalidModel",
            "Compare Project...", "CompareProject", null, null,
            "Correct/All", "CorrectAll", "Correct/Fonts", "CorrectFont",
            "IDs/Regenerate", "RegenerateID", "IDs/Reset All", "ResetAllModelID", null, null,
            "Profile/Stereotype Icons...", "SetStereotypeIcon",
            "Profile/Add Java Profile", "AddLanguageProfile%java", "Profile/Add C# Profile", "AddLanguageProfile%c_sharp",
            "Profile/Add C++ Profile", "AddLanguageProfile%c_plus", "Profile/Remove Java Profile", "RemoveLanguageProfile%java",
            "Profile/Remove C# Profile", "RemoveLanguageProfile%c_sharp", "Profile/Remove C++ Profile", "RemoveLanguageProfile%c_plus",
            "Search Invalid Hyperlinks", "SearchInvalidHyperlinks",
            "External Tools/Customize...", "CustomizeExternalTool", null, null,
            "System Properties...", "SystemProperty",
            "Project Properties...", "SetProjectProperty%set"},
        {"Collaboration", "Login...", "LoginWS", "Logout", "LogoutWS", null, null,
            "Check Out...", "ImportXMIWS", "Check In...", "ExportXMIWS", "Locks...", "ManageLock",
            "Package History...", "PackageHistoryWS", "Project History...", "ProjectHistoryWS",
            "Change Password...", "ChangePasswordWS", null, null,
            "Administrator Login...", "LoginAdminWS", "Administrator Logout", "LogoutAdminWS",
            "Projects, Users and Groups...", "Admin", "Back Up", "BackUpWS"},
        {"Window", "Back", "BackTo%last", "Forward", "ForwardTo%last", null, null,
            "Show or Hide Extra View", "ShowHideExtraView", null, null,
            "Close Other Editors", "CloseOtherEditors", "Tile Editors", "GridLayoutEditors",
            "Tile Editors Horizontally", "HorizontalEditors", null, null,
            "Project View", "ShowHideProjectView", "Structure Tree", "ShowHideProjectView%structView",
            "Inheritance Tree", "ShowHideProjectView%inheritView",
            "Diagram List", "ShowHideProjectView%diagView", "Search", "ShowHideProjectView%searchView",
            "Structure Tree Follows Diagram Selection", "SynchronizeDiagramEditor", null, null,
            "Map Window", "OpenMapWindow", "Text View", "OpenTextView", null, null},
        {"Help", "Help", "JudeHelp", null, null, "Plugin List...", "OpenPluginList", null, null,
            "About...", "AboutProduct"},
    };

    /** Items of one edition (ResourceManager.getEdition()): edition, menu title, then as in MENUS. */
    private static final String[][] EDITION_MENUS = {
        {"Y", "Diagram", "Block Definition Diagram", "CreateBlockDefinitionDiagramFromPrj",
            "Internal Block Diagram", "CreateInternalBlockDiagramFromPrj",
            "Parametric Diagram", "CreateParametricDiagramFromPrj", "Block", "CreateBlockFromPrj"},
        {"G", "File", "New GSN Project", "CreateGSNNewPrjSeq", "Import/SACM...", "GsnXMIImport",
            "Export/SACM...", "GsnXMIExport"},
        {"G", "Diagram", "GSN Diagram", "CreateGsnDiagramFromPrj"},
        {"B", "Diagram", "Organization", "CreateOrganizationFromPrj"},
        {"B", "Tools", "Icon Profiles...", "ConfigIconProfiles", "Activity Templates...", "SetActivityTemplate"},
    };

    /** Keys of menu items: command name, key stroke. */
    private static final String[][] KEYS = {
        {"BackTo%last", "alt LEFT"}, {"ForwardTo%last", "alt RIGHT"},
        {"CreateNewPrjSeq", "control N"}, {"OpenPrjSeq", "control O"}, {"SavePrjSeq", "control S"},
        {"Undo", "control Z"}, {"Redo", "control Y"}, {"Copy", "control C"}, {"Paste", "control V"},
        {"DeleteFromDgm", "DELETE"}, {"SelectAll", "control A"},
    };

    private final JFrame frame;

    private final AppWindow appWindow;

    private final JDesktopPane desktop;

    private final TabbedPaneWrapper tabs;

    private final unnamed.ViewContext editorContext;

    private final JSplitPane projectViewSplit;

    /** The main area (project view and editors) above, the extra view (plug-in tabs) below. */
    private final SplitPaneView managementSplit;

    /** The left column: the project view above, the property view below. */
    private final JSplitPane propertyViewSplit;

    /** The management split seen as a scale control (made on first use). */
    private unnamed.ScaleControl managementControl;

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

    /** The back/forward history of the editors. */
    private final ViewHistory history = new ViewHistory();

    /** The project shown (null when none is open). */
    private Project project;

    /** Nesting depth of beginUpdate/endUpdate; views are refreshed when it returns to 0. */
    private int updateDepth = 0;

    /** Set while a back/forward command activates an editor. */
    private boolean activating = false;

    /** Set while a command started from the project tree commits (the tree selects new nodes). */
    private boolean fromPrjTree = false;

    /** Set while a delete runs from the project tree (a confirmation is asked). */
    private boolean fromPrjCommand = false;

    private MapWindow mapWindow;

    private MapView mapView;

    /** The view that receives the command shortcuts (the project view's command target). */
    private UIView commandTarget;

    private SelectionView selectionView;

    private JDialog selectionDialog;

    private final ModelViewRefresher modelViewRefresher = new ModelViewRefresher(this);

    /** The state of the connection to the collaboration server. */
    private boolean connected = false;

    private String projectTemplateDir;

    private String mmTemplateDir;

    private String activityTemplateDir;

    private String flowchartTemplateDir;

    private String javaDir;

    /** The no-op mode meaning "only the default modes of the editor". */
    private static final InputMode DEFAULT_MODE = new InputMode();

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
        propertyViewSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, projectArea, null);
        projectViewSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, propertyViewSplit, diagramArea);
        projectViewSplit.setDividerLocation(260);
        managementSplit = new SplitPaneView();
        managementSplit.setTopComponent(projectViewSplit);
        managementSplit.setBottomComponent(null);
        statusLabel = new JLabel(" ");
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(managementSplit, BorderLayout.CENTER);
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
        loadDirectories();
    }

    /**
     * Creates the main window once, with its project view for the given project (may be null),
     * and shows it at the saved place.
     */
    public static synchronized MainFrame create(Project project) {
        if (instance == null) {
            instance = new MainFrame();
            // Without a project no view is put in: opening a project builds its own
            // (OpenPrjCommand creates the views only when there is no project view).
            if (project != null) {
                instance.setProjectView(new DiagramView2(project));
            }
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
            // Named as plug-ins address menus in plugin.xml: "managementview.menu." + path (tool/...).
            menu.setName("managementview.menu." + ("Tools".equals(MENUS[i][0]) ? "tool" : MENUS[i][0].toLowerCase()));
            addItems(menu, MENUS[i], 1);
            for (int k = 0; k < EDITION_MENUS.length; k++) {
                if (EDITION_MENUS[k][0].equals(ResourceManager.getEdition())
                        && EDITION_MENUS[k][1].equals(MENUS[i][0])) {
                    menu.addSeparator();
                    addItems(menu, EDITION_MENUS[k], 2);
                }
            }
            if ("Window".equals(MENUS[i][0])) {
                menu.add(createLookAndFeelMenu(menu.getName()));
                addEditorItems(menu);
            }
            if ("Tools".equals(MENUS[i][0])) {
                addExternalToolItems(submenu(menu, "External Tools"));
            }
            bar.add(menu);
        }
        return bar;
    }

    /**
     * The items of a row of label and command-name pairs from the index on; a label "Group/Label"
     * puts its item in the submenu Group.
     */
    private void addItems(JMenu menu, String[] row, int from) {
        for (int j = from; j + 1 < row.length; j += 2) {
            if (row[j] == null) {
                menu.addSeparator();
                continue;
            }
            int slash = row[j].indexOf('/');
            JMenu parent = slash > 0 ? submenu(menu, row[j].substring(0, slash)) : menu;
            JMenuItem item = new JMenuItem(createAction(row[j].substring(slash + 1), row[j + 1]));
            item.setName(menu.getName() + "." + row[j + 1]);
            for (int k = 0; k < KEYS.length; k++) {
                if (KEYS[k][0].equals(row[j + 1])) {
                    item.setAccelerator(KeyStroke.getKeyStroke(KEYS[k][1]));
                }
            }
            parent.add(item);
        }
    }

    /** The submenu of the menu with the text, added at its end when it has none yet. */
    private static JMenu submenu(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) instanceof JMenu && text.equals(menu.getItem(i).getText())) {
                return (JMenu) menu.getItem(i);
            }
        }
        JMenu submenu = new JMenu(text);
        submenu.setName(menu.getName() + "." + text.toLowerCase());
        menu.add(submenu);
        return submenu;
    }

    /** The open editors at the end of the menu; SelectEditorTab takes the editor's tab index. */
    private void addEditorItems(final JMenu menu) {
        addItemsOnOpening(menu, () -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                menu.add(new JMenuItem(createAction((i + 1) + " " + tabs.getTitleAt(i), "SelectEditorTab%" + i)));
            }
        });
    }

    /** The customized external tools after the menu's items; ExecuteExternalTool takes the tool's name. */
    private void addExternalToolItems(final JMenu menu) {
        addItemsOnOpening(menu, () -> {
            for (Iterator it = ProjectHolder.getRecentExternalTools().iterator(); it.hasNext();) {
                String name = (String) it.next();
                menu.add(new JMenuItem(createAction(name, "ExecuteExternalTool%" + name)));
            }
        });
    }

    /** After a separator, the items that addItems adds, made again each time the menu opens. */
    private void addItemsOnOpening(final JMenu menu, final Runnable addItems) {
        menu.addSeparator();
        final int from = menu.getMenuComponentCount();
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                while (menu.getMenuComponentCount() > from) {
                    menu.remove(from);
                }
                addItems.run();
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /** One item per installed look and feel; ChangeLookAndFeel takes its name. */
    private JMenu createLookAndFeelMenu(String parentName) {
        JMenu menu = new JMenu("Look and Feel");
        menu.setName(parentName + ".look_and_feel");
        UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < infos.length; i++) {
            String command = "ChangeLookAndFeel%" + infos[i].getName();
            JMenuItem item = new JMenuItem(createAction(infos[i].getName(), command));
            item.setName(menu.getName() + "." + command);
            menu.add(item);
        }
        return menu;
    }

    private Action createAction(String label, final String command) {
        Action action = new AbstractAction(label) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (FIND_REPLACE.equals(command)) {
                    showSelectionView();
                    return;
                }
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

    /**
     * What the save, save-as and reload commands record with the project in the recent files: the
     * names of the diagrams open in the editors (as {@link #getOpenedDiagramNames()}).
     */
    public String getTitle() {
        return getOpenedDiagramNames();
    }

    public void setTitle(String title) {
        this.title = title != null ? title : "";
        updateTitle();
    }

    /**
     * Shows the project (its file, and "*" while it is modified), the window title (the product
     * name unless set) and the active editor in the title bar.
     */
    @Override
    public void updateTitle() {
        StringBuffer text = new StringBuffer();
        Project shown = project != null ? project : AppContext.ProjectHolder.getCurrentProject();
        if (shown != null && shown.doc != null) {
            text.append(shown.doc.getProjectName());
            if (shown.doc.isModified()) {
                text.append(" *");
            }
        }
        String base = title.length() > 0 ? title : productName();
        if (base != null && base.length() > 0) {
            text.append(text.length() > 0 ? " - " : "").append(base);
        }
        ActiveView view = activeView;
        String name = view instanceof UIView ? ((UIView) view).getViewTitle() : null;
        if (name != null && name.length() > 0) {
            text.append(text.length() > 0 ? " - " : "").append(name);
        }
        frame.setTitle(text.toString());
    }

    private static String productName() {
        try {
            return JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getProductName();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public JSplitPane getProjectViewSplit() {
        return projectViewSplit;
    }

    @Override
    public unnamed.ScaleControl getManagementViewSplit() {
        if (managementControl == null) {
            managementControl = new unnamed.SplitPaneControl(managementSplit);
        }
        return managementControl;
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
        setLoginInfo(connected, server, project, user, admin);
    }

    public void updateLoginState(boolean connected, String server, String project, String user,
            boolean admin) {
        setLoginInfo(connected, server, project, user, admin);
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
            // the node selected in the trees is shown in the property view (selectModelElement)
            WaitCursorTreeController treeController = new WaitCursorTreeController();
            treeController.setService(this);
            treeController.registerListeners();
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

    /** The diagram editor that is active, or null. */
    @Override
    public DiagramView getDiagramView() {
        return getCurrentDiagramView();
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
        if (getTreeView() != null && getTreeView().isRefreshing()) {
            // the tree selects its nodes again after a change: the property view stays as it is
            return;
        }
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

    /**
     * Puts the property view below the project view. A view in its own dialog (the property of
     * an element opened from a tab) is the property view only while its dialog shows; then the
     * docked view comes back, showing its element again.
     */
    public void setPropertyView(PropertyView view) {
        if (view != null && view.getDialog() != null) {
            final PropertyView docked = propertyView;
            final EditSession dockedSession = editSession;
            view.getDialog().addComponentListener(new java.awt.event.ComponentAdapter() {
                @Override
                public void componentHidden(java.awt.event.ComponentEvent e) {
                    propertyView = docked;
                    editSession = dockedSession;
                    if (docked != null) {
                        docked.setTarget(docked.getModelElement());
                    }
                }
            });
            propertyView = view;
            return;
        }
        propertyView = view;
        if (view != null && view.getComponent() != null) {
            propertyViewSplit.setBottomComponent(view.getComponent().getComponent());
            propertyViewSplit.setDividerLocation(0.6);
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
            ActiveView old = activeView;
            addEditor(view);
            if (!activate && old != null) {
                setActiveView(old);
            }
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

    /** Closes the property view of the session. */
    public void closeView(EditSession session) {
        if (propertyView != null && propertyView.getSession() == session) {
            propertyView.close();
        }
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
        // Long commands (XMI import, merge) change the store on a worker thread; the views are
        // Swing components and are refreshed on the event thread.
        if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            });
            return;
        }
        refreshView();
    }

    // ================================================================== the window's parts
    // The commands reach the parts of the main window through many names; the parts are this
    // object (its getComponent() is the AppWindow of the frame).

    public MainFrame getApplication() {
        return this;
    }

    public MainFrame getAppView() {
        return this;
    }

    public MainFrame getAppWindow() {
        return this;
    }

    public MainFrame getContentView() {
        return this;
    }

    public MainFrame getCurrentPane() {
        return this;
    }

    public MainFrame getDesktop() {
        return this;
    }

    public MainFrame getFrameHolder() {
        return this;
    }

    public MainFrame getFrameProvider() {
        return this;
    }

    public MainFrame getMainContainer() {
        return this;
    }

    public MainFrame getMainPane() {
        return this;
    }

    public MainFrame getMainWindowHolder() {
        return this;
    }

    public MainFrame getParent() {
        return this;
    }

    public MainFrame getTopControl() {
        return this;
    }

    public MainFrame getWindow() {
        return this;
    }

    public MainFrame getWindowHolder() {
        return this;
    }

    public MainFrame getProgressContext() {
        return this;
    }

    public MainFrame getDiagramInterface() {
        return this;
    }

    public MainFrame getCurrentFrame() {
        return this;
    }

    public MainFrame getFramework() {
        return this;
    }

    public MainFrame getMenuManager() {
        return this;
    }

    public MainFrame getWorkspace() {
        return this;
    }

    public MainFrame getCurrent() {
        return this;
    }

    public MainFrame getEditorPane() {
        return this;
    }

    public MainFrame getProjectBrowser() {
        return this;
    }

    public MainFrame getProjectViewManager() {
        return this;
    }

    public MainFrame getProjectManager() {
        return this;
    }

    public MainFrame getSelection() {
        return this;
    }

    public MainFrame getSelectionManager() {
        return this;
    }

    public MainFrame getSelectionProvider() {
        return this;
    }

    public MainFrame getEditorTabs() {
        return this;
    }

    public MainFrame getEditorFrame() {
        return this;
    }

    public MainFrame getDiagramWindow() {
        return this;
    }

    public MainFrame getViewHolder() {
        return this;
    }

    public MainFrame getEditorWindow() {
        return this;
    }

    public MainFrame getModeManager() {
        return this;
    }

    public MainFrame getLoginContext() {
        return this;
    }

    public MainFrame getLoginSettings() {
        return this;
    }

    public MainFrame getConnectionInfo() {
        return this;
    }

    public MainFrame getCurrentProjectInfo() {
        return this;
    }

    public MainFrame getStatusBar() {
        return this;
    }

    public MainFrame getStatusPanel() {
        return this;
    }

    public MainFrame getModelBrowser() {
        return this;
    }

    /** The refresh of the licence status shown in the window (the title). */
    public MainFrame getLicenseStatus() {
        return this;
    }

    /** Redraws the window: the title and the views (on the event thread, also for commands on workers). */
    public void refresh() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::refresh);
            return;
        }
        updateTitle();
        refreshView();
    }

    /** The menu actions by command name. */
    public Map getActions() {
        return new HashMap(actions);
    }

    /** The editor area as a container of tabs. */
    public ViewContainer getEditorContainer() {
        return new TabbedViewContainer(tabs);
    }

    /** The desktop pane of the editor area. */
    public DesktopHolder getDesktopHolder() {
        return new DesktopHolder(desktop);
    }

    /** The editor area (where the editors are shown). */
    public EditorArea getEditorArea() {
        return new EditorArea(desktop);
    }

    public EditorArea getDiagramPane() {
        return getEditorArea();
    }

    public DiagramListView getDiagramListView() {
        return projectView != null ? projectView.getDiagramListView() : null;
    }

    public DiagramView2 getNavigatorView() {
        return projectView;
    }

    /** The structure tree of the project view, or null. */
    public StructureView getTreeView() {
        return projectView != null ? projectView.getStructureView() : null;
    }

    /** The controller of the structure tree, or null. */
    public ClassifierViewController getViewController() {
        return getClassifierViewController();
    }

    /** The find-and-replace panel (shown in a dialog over the window). */
    public SelectionView getSelectionView() {
        if (selectionView == null) {
            selectionView = new SelectionView();
            selectionDialog = new JDialog(frame, "Find / Replace", false);
            selectionDialog.getContentPane().add(selectionView, BorderLayout.CENTER);
            selectionDialog.pack();
        }
        return selectionView;
    }

    /** Shows the find-and-replace panel. */
    public void showSelectionView() {
        getSelectionView();
        selectionDialog.setLocationRelativeTo(frame);
        selectionDialog.setVisible(true);
    }

    public ModelViewRefresher getModelViewRefresher() {
        return modelViewRefresher;
    }

    public MapWindow getMapWindow() {
        return mapWindow;
    }

    public void setMapWindow(MapWindow window) {
        mapWindow = window;
        if (window != null) {
            window.getFrame().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    mapWindow = null;
                    mapView = null;
                }
            });
        }
    }

    public MapView getMapView() {
        return mapView;
    }

    public void setMapView(MapView view) {
        mapView = view;
    }

    // ================================================================== property view

    /** The editor of the property view, or null. */
    public unnamed.ModelEditor getModelEditor() {
        return propertyView != null ? propertyView.getModelEditor() : null;
    }

    // ================================================================== editors

    /** The element views of the active diagram editor (empty when none is open). */
    public List getElements() {
        DiagramView view = getCurrentDiagramView();
        return view != null ? view.getElementViews() : new ArrayList();
    }

    /** The open editors. */
    public List getOpenEditors() {
        return getViews();
    }

    /** The open editors (the windows of the history keys). */
    public List getWindows() {
        return getViews();
    }

    public ActiveView getActiveWindow() {
        return activeView;
    }

    /** The editor state that the history records before an editor is switched. */
    public ActiveView getCurrentEditorState() {
        return activeView;
    }

    public DiagramFrame getCurrentDiagramFrame() {
        return getCurrentDiagramView();
    }

    /** The UI view that commands work on: the active editor, or the command target. */
    public UIView getCurrentUIView() {
        java.awt.Component focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getPermanentFocusOwner();
        if (focus != null && SwingUtilities.isDescendingFrom(focus, projectArea)
                && projectView != null && projectView.getCurrentUIView() != null) {
            return projectView.getCurrentUIView();
        }
        if (focus != null && propertyView != null && propertyView.getComponent() != null
                && SwingUtilities.isDescendingFrom(focus, propertyView.getComponent().getComponent())
                && editSession != null) {
            return editSession;
        }
        if (activeView instanceof UIView) {
            return (UIView) activeView;
        }
        return commandTarget;
    }

    /** Sets the view that receives the command shortcuts of the project view. */
    public void setCommandTarget(UIView target) {
        commandTarget = target;
    }

    /** Whether the active editor has the keyboard focus. */
    public boolean isViewActive() {
        Component content = contentOf(activeView);
        java.awt.Component focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getFocusOwner();
        return content != null && focus != null && SwingUtilities.isDescendingFrom(focus, content);
    }

    public void beginActivation() {
        activating = true;
        history.setUpdating(true);
    }

    public void endActivation() {
        history.setUpdating(false);
        activating = false;
    }

    public void activateWindow(ActiveView view) {
        setActiveView(view);
    }

    // ------------------------------------------------------------------ history

    public ViewHistory getHistory() {
        return history;
    }

    public ViewHistory getNavigationHistory() {
        return history;
    }

    public ViewHistory getViewHistory() {
        return history;
    }

    public ViewHistory getEditorHistory() {
        return history;
    }

    // ------------------------------------------------------------------ modes of the editor

    /** The mode on top of the active editor's mode stack (a mode doing nothing when none). */
    public InputMode getCurrentMode() {
        if (activeView instanceof UIView) {
            List stack = ((UIView) activeView).getModeStack();
            if (!stack.isEmpty()) {
                return (InputMode) stack.get(stack.size() - 1);
            }
        }
        return DEFAULT_MODE;
    }

    /** The mode that stands for the editor's default modes. */
    public InputMode getDefaultMode() {
        return DEFAULT_MODE;
    }

    /**
     * Ends the pushed modes of the active editor and, unless it is the default mode, pushes the
     * given one.
     */
    public void setMode(InputMode mode) {
        if (!(activeView instanceof UIView)) {
            return;
        }
        UIView view = (UIView) activeView;
        while (!view.getModeStack().isEmpty()) {
            view.popMode();
        }
        if (mode != null && mode != DEFAULT_MODE) {
            view.pushMode(mode);
        }
    }

    // ================================================================== the current diagram

    public UDiagram getCurrentDiagram() {
        DiagramView view = getCurrentDiagramView();
        return view != null ? view.getDiagram() : null;
    }

    public UDiagram getDiagram() {
        return getCurrentDiagram();
    }

    /** The model bounds of the current diagram (empty when no diagram is open). */
    public Rectangle2d getDiagramBounds() {
        DiagramView view = getCurrentDiagramView();
        return view != null ? view.getCanvas().getWholeBounds() : new Rectangle2d(0, 0, 0, 0);
    }

    public Rectangle2d getBounds() {
        return getDiagramBounds();
    }

    /** The selected presentations of the current diagram (empty when none is open). */
    public UPresentation[] getSelectedPresentations() {
        DiagramView view = getCurrentDiagramView();
        return view != null ? view.getSelectedPresentations() : new UPresentation[0];
    }

    /**
     * The selected models: those of the project view while it has the focus (its popup's commands),
     * otherwise those of the active editor when it has a selection, otherwise the project view's.
     */
    public Object[] getSelectedModels() {
        java.awt.Component focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getPermanentFocusOwner();
        boolean inProjectView = focus != null && SwingUtilities.isDescendingFrom(focus, projectArea);
        if (activeView != null && !inProjectView) {
            Object[] models = activeView.getSelectedModels();
            if (models != null && models.length > 0) {
                return models;
            }
        }
        return projectView != null ? projectView.getSelectedModels() : new Object[0];
    }

    /** The first selected model element (see {@link #getSelectedModels()}), or null. */
    public UModelElement getSelectedElement() {
        Object[] models = getSelectedModels();
        for (int i = 0; i < models.length; i++) {
            UModelElement element = ModelPaneManager.toModelElement(models[i]);
            if (element != null) {
                return element;
            }
        }
        return null;
    }

    /** Clears the selection of an editor. */
    public void clearSelection(ActiveView view) {
        if (view instanceof DiagramView) {
            ((DiagramView) view).clearSelection();
        }
    }

    /** A presentation was added to a diagram: the current diagram editor is marked modified. */
    public void notifyModelAdded(UModelElement model) {
        DiagramView view = getCurrentDiagramView();
        if (view != null) {
            view.setModified(true);
        }
    }

    // ================================================================== project view selection

    /** The element selected in the structure tree, or null. */
    public UModelElement getSelectedModelElementFromProjectView() {
        Object element = selectedTreeElement();
        return element instanceof UModelElement ? (UModelElement) element : null;
    }

    public UModelElement getSelectedModel() {
        return getSelectedModelElementFromProjectView();
    }

    /** The tagged value selected in the structure tree, or null. */
    public UTaggedValue getSelectedTaggedValueFromProjectView() {
        Object element = selectedTreeElement();
        return element instanceof UTaggedValue ? (UTaggedValue) element : null;
    }

    private Object selectedTreeElement() {
        StructureView tree = getTreeView();
        if (tree == null) {
            return null;
        }
        List elements = tree.getSelectedElements();
        return elements.isEmpty() ? null : elements.get(0);
    }

    /** Selects the element in the structure tree and shows it in the property view. */
    public void selectModel(UModelElement element) {
        StructureView tree = getTreeView();
        if (tree != null && element != null) {
            tree.select(element);
        }
        showProperties(element);
    }

    /** Selects the element in the tree and its label in the current diagram (see selectLabel). */
    public void selectElement(UElement element) {
        if (element instanceof UModelElement) {
            selectModel((UModelElement) element);
            selectLabel(element);
        }
    }

    /** Selects the label of the element in the current diagram (a new feature is named by typing). */
    private void selectLabel(UElement element) {
        DiagramView view = getCurrentDiagramView();
        if (view != null) {
            view.selectLabelOf(element);
        }
    }

    public void select(UModelElement element) {
        selectModel(element);
    }

    /** Shows an association end in the property view. */
    public void editEnd(UAssociationEnd end) {
        showProperties(end);
    }

    /** Shows the element in the property view again (after undo or redo). */
    public void refreshModelElement(UModelElement element) {
        selectModel(element);
    }

    /** Selects the presentations of the element in the current diagram. */
    public void selectInDiagram(UElement element) {
        DiagramView view = getCurrentDiagramView();
        if (view == null || !(element instanceof UModelElement)) {
            return;
        }
        view.clearSelection();
        Object[] holders = view.getAllModels();
        for (int i = 0; i < holders.length; i++) {
            JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation presentation =
                    ((PresentationHolder) holders[i]).getPresentation();
            if (presentation != null && presentation.getModel() == element) {
                view.addToSelection(presentation);
            }
        }
        showProperties(element);
    }

    /** A command created an element: the tree selects it when the command came from the tree. */
    public void notifyElementCreated(UElement element) {
        if (fromPrjTree) {
            selectElement(element);
        } else {
            showProperties(element);
            selectLabel(element);
        }
    }

    public void handleCreatedElement(UElement element) {
        notifyElementCreated(element);
    }

    /** Tells the view listeners about a change (when notify is set). */
    public void fireUpdate(boolean notify) {
        if (notify) {
            fireDiagramViewChanged();
            fireProjectViewChanged();
        }
    }

    public void expandTree() {
        StructureView tree = getTreeView();
        if (tree != null) {
            JTree jtree = tree.getTree();
            for (int row = 0; row < jtree.getRowCount(); row++) {
                jtree.expandRow(row);
            }
        }
    }

    // ------------------------------------------------------------------ name editing in the tree

    /** The element whose node is being renamed in the structure tree, or null. */
    public Object getEditingObject() {
        StructureView tree = getTreeView();
        if (tree == null) {
            return null;
        }
        TreePath path = tree.getTree().getEditingPath();
        if (path == null || !(path.getLastPathComponent() instanceof JomtTreeNode)) {
            return null;
        }
        Object user = ((JomtTreeNode) path.getLastPathComponent()).getUserObject();
        return user instanceof PresentationHolder ? ((PresentationHolder) user).getElement() : user;
    }

    /** The value typed into the structure tree's cell editor, or null. */
    public Object getCellEditorValue() {
        StructureView tree = getTreeView();
        if (tree == null || tree.getTree().getCellEditor() == null) {
            return null;
        }
        return tree.getTree().getCellEditor().getCellEditorValue();
    }

    public void setTreeEditable(boolean editable) {
        StructureView tree = getTreeView();
        if (tree != null) {
            tree.getTree().setEditable(editable);
        }
    }

    // ------------------------------------------------------------------ flags of the commands

    public void setIsFromPrjTree(boolean fromTree) {
        fromPrjTree = fromTree;
    }

    public boolean getIsFromPrjTree() {
        return fromPrjTree;
    }

    public void setIsFromPrjCommand(boolean fromCommand) {
        fromPrjCommand = fromCommand;
    }

    public boolean getIsFromPrjCommand() {
        return fromPrjCommand;
    }

    // ------------------------------------------------------------------ delete targets

    /** The elements to delete: the selected models of the editor or of the project view. */
    public java.util.Set deleteFromModel(String argument) {
        java.util.Set targets = new java.util.LinkedHashSet();
        Object[] models = getSelectedModels();
        for (int i = 0; i < models.length; i++) {
            UModelElement element = ModelPaneManager.toModelElement(models[i]);
            // The diagram's frame stands for the diagram, which a selection leaves (as Delete does).
            if (element != null && !(models[i] instanceof PresentationHolder
                    && ((PresentationHolder) models[i]).getPresentation() instanceof IFramePresentation)) {
                targets.add(element);
            }
        }
        return targets;
    }

    /** The note anchors among the selected presentations of the current diagram. */
    public List deleteFromModelNoteAnchor(String argument) {
        List anchors = new ArrayList();
        UPresentation[] selected = getSelectedPresentations();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation) {
                anchors.add(selected[i]);
            }
        }
        return anchors;
    }

    /** The selected submachine states, whose include relations go with them. */
    public List getSubmachineStatesWantRemoveInclude() {
        List states = new ArrayList();
        Object[] models = getSelectedModels();
        for (int i = 0; i < models.length; i++) {
            UModelElement element = ModelPaneManager.toModelElement(models[i]);
            if (element instanceof JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState) {
                states.add(element);
            }
        }
        return states;
    }

    // ================================================================== updates and operations

    /** Starts a change of several steps: the views are refreshed once at the matching end. */
    public void beginUpdate() {
        if (updateDepth++ == 0) {
            beginBusy();
        }
    }

    public void endUpdate() {
        if (updateDepth > 0 && --updateDepth == 0) {
            endBusy();
            refreshView();
        }
    }

    public boolean isUpdating() {
        return updateDepth > 0;
    }

    public void beginEdit() {
        beginUpdate();
    }

    public void endEdit() {
        endUpdate();
    }

    public void beforeOperation() {
        beginUpdate();
    }

    public void afterOperation() {
        endUpdate();
    }

    /** Whether commands run without views to rebuild (batch or API use). */
    public boolean isImmediateMode() {
        return AppContext.isBatchMode();
    }

    // ================================================================== the project

    public Project getCurrentProject() {
        return project;
    }

    /** Shows the project in the window (title, actions). */
    public void setProject(Project project) {
        this.project = project;
        setProjectActionStateInfo(project);
        updateProjectTitle();
    }

    public void register(Project project) {
        setProject(project);
    }

    /** The project was renamed or reset: the title follows. */
    public void reset() {
        updateProjectTitle();
    }

    private void updateProjectTitle() {
        updateTitle();
    }

    /** Enables the actions that need a project when one is open. */
    public void setProjectActionStateInfo(Project project) {
        this.project = project;
        for (Iterator it = actions.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String command = (String) entry.getKey();
            boolean always = command.equals("CreateNewPrjSeq") || command.equals("OpenPrjSeq")
                    || command.equals("CreateNewPrjByTemplateSeq") || command.equals("JudeHelp")
                    || command.startsWith("ChangeLookAndFeel%")
                    || command.equals("Quit") || command.equals("SystemProperty")
                    || command.equals("AboutProduct") || command.equals("LoginWS")
                    || command.matches("LoginAdminWS|LogoutAdminWS|Admin|BackUpWS"); // the administrator works without a project
            ((Action) entry.getValue()).setEnabled(always || project != null);
        }
    }

    public boolean isReadOnly() {
        return project != null && project.isReadOnlyMode();
    }

    /**
     * Takes down the views of a project (editors, project view, property view) before they are
     * built again or the project is closed.
     */
    public void unInitializeViewManager(Project project) {
        stopAllEditing();
        closeViews(views);
        if (project != null && project.doc != null) {
            project.doc.removeListener(this);
        }
        setProjectView(null);
        propertyView = null;
        editSession = null;
        propertyViewSplit.setBottomComponent(null);
        fireDiagramViewsReset();
    }

    /** Forgets the state of the closed project (history, status). */
    public void clear() {
        history.clear();
        clearStatusBar();
    }

    /** The comma-separated full names of the open diagrams (reopened with the project). */
    public String getOpenedDiagramNames() {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < views.size(); i++) {
            Object model = ((ActiveView) views.get(i)).getModel();
            if (model instanceof UDiagram) {
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(ModelAccess.getFullName((UDiagram) model));
            }
        }
        return names.toString();
    }

    public String getRecentPath() {
        return getOpenedDiagramNames();
    }

    public String getPort() {
        return getOpenedDiagramNames();
    }

    public String getProjectId() {
        return getOpenedDiagramNames();
    }

    // ================================================================== directories

    private void loadDirectories() {
        String home = System.getProperty("user.home");
        String workDir = setting("ui.workdir", home);
        projectTemplateDir = setting("ui.workdir.template.project", workDir);
        mmTemplateDir = setting("ui.workdir.template.mm", workDir);
        activityTemplateDir = setting("ui.workdir.template.activity.diagram", workDir);
        flowchartTemplateDir = setting("ui.workdir.template.flowchart", workDir);
        javaDir = setting("ui.javadir", workDir);
    }

    private static String setting(String key, String fallback) {
        String value = null;
        try {
            value = ConfigSettings.getString(key);
        } catch (RuntimeException e) {
            // settings not loaded (no user settings yet)
        }
        return value != null && value.length() > 0 ? value : fallback;
    }

    /** The working folder (saved as "ui.workdir"): the folder the file choosers last used. */
    public String getWorkDir() {
        return AppContext.getCurrentDirectory();
    }

    public void setWorkDir(String dir) {
        AppContext.setCurrentDirectory(dir);
    }

    public String getProjectTemplateDir() {
        return projectTemplateDir;
    }

    public String getMmTemplateDir() {
        return mmTemplateDir;
    }

    public String getActivityTemplateDir() {
        return activityTemplateDir;
    }

    public String getFlowchartTemplateDir() {
        return flowchartTemplateDir;
    }

    public String getJavaDir() {
        return javaDir;
    }

    public String getHomeDirectory() {
        return System.getProperty("user.home");
    }

    public String getBackupDirectory() {
        return getWorkDir();
    }

    public String getDefaultDirectory() {
        return getWorkDir();
    }

    /** The directory of the flow templates. */
    public String getTemplateDirectory() {
        return flowchartTemplateDir;
    }

    public void setLastMindMapDirectory(String dir) {
        mmTemplateDir = dir;
    }

    public void setLastActivityDiagramDirectory(String dir) {
        activityTemplateDir = dir;
    }

    public void setLastBusinessDiagramDirectory(String dir) {
        flowchartTemplateDir = dir;
    }

    // ================================================================== server connection

    /** Shows the connection state (every name the commands use for it). */
    public void setLoginInfo(boolean connected, String server, String project, String user,
            boolean admin) {
        this.connected = connected;
        setServerStatus(connected, server, project, user, admin);
    }

    public void setConnectionInfo(boolean connected, String server, String project, String user,
            boolean admin) {
        setLoginInfo(connected, server, project, user, admin);
    }

    public void setConnectionStatus(boolean connected, String server, String project, String user,
            boolean admin) {
        setLoginInfo(connected, server, project, user, admin);
    }

    public void setConnectionState(boolean connected, String server, String project, String user,
            boolean admin) {
        setLoginInfo(connected, server, project, user, admin);
    }

    public void updateConnectionState(boolean connected, String server, String project,
            String user, boolean admin) {
        setLoginInfo(connected, server, project, user, admin);
    }

    public void updateConnectionStatus(boolean connected, String server, String project,
            String user, boolean admin) {
        setLoginInfo(connected, server, project, user, admin);
    }

    public void setServerConnection(boolean connected, String server, String project,
            String user, boolean admin) {
        setLoginInfo(connected, server, project, user, admin);
    }

    public void setLoginStatus(boolean connected, String server, String project, String user,
            boolean admin) {
        setLoginInfo(connected, server, project, user, admin);
    }

    public void setLoginState(boolean connected, String server, String project, String user,
            boolean admin) {
        setLoginInfo(connected, server, project, user, admin);
    }

    public void configure(boolean connected, String server, String project, String user,
            boolean admin) {
        setLoginInfo(connected, server, project, user, admin);
    }

    @Override
    public void login(boolean connected, String server, String project, String user,
            boolean admin) {
        setLoginInfo(connected, server, project, user, admin);
    }

    public boolean isLoggedIn() {
        return connected;
    }

    public boolean isWorkOffline() {
        return !connected;
    }

    /** Logins without the login dialog (batch and API use). */
    public boolean isAutoLogin() {
        return AppContext.isBatchMode();
    }

    /** The package selection of a check-out is skipped when no dialogs are shown. */
    public boolean isSelectionDialogSkipped() {
        return AppContext.isBatchMode() || MessageDialogs.isSuppressed();
    }

    /** A check-out failed: the window leaves its busy state. */
    public void onCheckoutFailed() {
        resetWindow();
    }

    /** Ends the busy state and any in-place editing after a failed server operation. */
    public void resetWindow() {
        while (isBusy()) {
            endBusy();
        }
        stopAllEditing();
        refresh();
    }

    // ================================================================== look and lifetime

    /**
     * Installs the look and feel of the given class and updates the main window; the failures of
     * UIManager.setLookAndFeel reach the caller (ChangeLookAndFeelCommand tells the user).
     */
    public void setLookAndFeel(String className) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
        UIManager.setLookAndFeel(className);
        SwingUtilities.updateComponentTreeUI(frame);
        // kept for the next start (Jude.setLookAndFeel applies "ui.look_and_feel" by class name)
        ConfigSettings.setString("ui.look_and_feel", className);
    }

    /** Releases the window (the program ends or the window is replaced). */
    public void setMainView(MainView view) {
        if (view == null && instance == this) {
            frame.dispose();
            instance = null;
        }
    }

    /** Closes every editor and the secondary windows before the program ends. */
    public void cleanUp() {
        stopAllEditing();
        closeViews(views);
        if (mapWindow != null) {
            mapWindow.getFrame().dispose();
            mapWindow = null;
        }
        if (selectionDialog != null) {
            selectionDialog.dispose();
        }
        history.clear();
    }

    /** This window (its refresh redraws the title and views). */
    public MainFrame getView() {
        return this;
    }

    /** The project view, which holds the search result and diagram list tabs. */
    public DiagramView2 getSidePanes() {
        return projectView;
    }

    public DiagramView2 getContext() {
        return projectView;
    }

    public MainFrame getElementEditor() {
        return this;
    }

    /**
     * Allows or blocks editing in the window: while blocked (a save is running) a glass pane takes
     * the mouse and key input.
     */
    public void setEditable(boolean editable) {
        java.awt.Component glass = frame.getGlassPane();
        if (!editable && glass.getMouseListeners().length == 0) {
            glass.addMouseListener(new java.awt.event.MouseAdapter() {
                // consumes the clicks while editing is blocked
            });
            glass.addKeyListener(new java.awt.event.KeyAdapter() {
                // consumes the keys while editing is blocked
            });
        }
        glass.setVisible(!editable);
        if (!editable) {
            glass.requestFocusInWindow();
        }
    }

    /**
     * Runs a command on a diagram editor (the mode commands of the tool palette); with activate
     * the editor becomes the active one first.
     */
    public void setCommand(DiagramView view, String command, boolean activate) {
        if (command == null || command.length() == 0) {
            return;
        }
        if (activate && view != null) {
            setActiveView(view);
        }
        Object source = view != null ? (Object) view.getCanvas() : (Object) frame;
        new CommandActionListener(command).actionPerformed(
                new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
    }

    /** The area of the window that shows the editors. */
    public static class EditorArea {

        private final JDesktopPane desktop;

        EditorArea(JDesktopPane desktop) {
            this.desktop = desktop;
        }

        /** The visible part of the editor area. */
        public java.awt.Rectangle getDisplayArea() {
            return desktop.getVisibleRect();
        }

        public ScrollBarMetrics getScrollBarMetrics() {
            return new ScrollBarMetrics();
        }

        /** Lays out and redraws the area. */
        public void update() {
            desktop.revalidate();
            desktop.repaint();
        }
    }

    /** The size of the scroll bars of the editors. */
    public static class ScrollBarMetrics {

        public double getWidthValue() {
            Object width = UIManager.get("ScrollBar.width");
            return width instanceof Number ? ((Number) width).doubleValue() : 16d;
        }
    }
}
