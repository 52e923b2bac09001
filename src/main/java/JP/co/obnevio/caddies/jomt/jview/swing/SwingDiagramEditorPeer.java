package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.ModelPeer;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DefaultSelectionMode;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.app.Notifier;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import com.fenralia.judebiz.model.FlowChartUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.MenuElement;

import unnamed.CommandActionListener;
import unnamed.InputMode;
import unnamed.PopupMenu;
import unnamed.PopupMenuFactory;
import unnamed.WindowComponent;

/**
 * The Swing peer of a diagram editor: a panel with the editor's tool palette and the canvas in a
 * scroll pane. Mouse and key events of the canvas go to the diagram view, which hands them to
 * its editor modes.
 */
public class SwingDiagramEditorPeer extends ModelPeer implements DiagramEditorPeer {

    /** Key of the palette button that keeps a creation tool active after use. */
    public static final String LOCK_KEY = "diagramview.modetoolbar.lock";

    DiagramView diagramView;

    /** The drawing canvas; null until {@link #build} ran. */
    DiagramCanvas canvas;

    /** Keeps the canvas in line with its viewport. */
    ViewportListener viewportUpdater;

    private JPanel panel;

    private JScrollPane scrollPane;

    private JToolBar toolPalette;

    private final Map toggles = new HashMap();

    /** Name of the palette's selection tool (back to the default modes). */
    public static final String SELECT_TOOL = "select";

    /** The selection and creation tools: one of them is selected. */
    private final ButtonGroup toolGroup = new ButtonGroup();

    private final List modeButtons = new ArrayList();

    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    private final EventForwarder forwarder = new EventForwarder();

    private boolean maximized = false;

    public SwingDiagramEditorPeer() {
        super();
    }

    /**
     * Builds the Swing components of the editor and gives them to the view.
     */
    public void build(DiagramView view, DiagramCanvas diagramCanvas) {
        diagramView = view;
        canvas = diagramCanvas;
        panel = new JPanel(new BorderLayout());
        toolPalette = new JToolBar(JToolBar.HORIZONTAL) {
            /** As high as the rows its tools wrap into at the editor's width. */
            @Override
            public Dimension getPreferredSize() {
                Insets in = getInsets();
                int max = getParent() == null || getParent().getWidth() == 0 ? Integer.MAX_VALUE
                    : getParent().getWidth() - in.left - in.right;
                int x = 0;
                int row = 0;
                int height = 0;
                int widest = 0;
                for (int i = 0; i < getComponentCount(); i++) {
                    Dimension d = getComponent(i).getPreferredSize();
                    if (x > 0 && x + d.width > max) {
                        height += row;
                        x = 0;
                        row = 0;
                    }
                    x += d.width;
                    row = Math.max(row, d.height);
                    widest = Math.max(widest, x);
                }
                return new Dimension(widest + in.left + in.right, height + row + in.top + in.bottom);
            }
        };
        // the tools wrap onto further rows, so that every tool is reachable
        toolPalette.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        toolPalette.setFloatable(false);
        JToggleButton lock = new JToggleButton("Lock");
        lock.setToolTipText(LOCK_KEY);
        addToolButton(LOCK_KEY, lock);
        // relations drawn next connect at the centres of the shapes (the command reads the button)
        JToggleButton center = new JToggleButton("Center");
        center.addActionListener(new CommandActionListener("ModifySetCenterPntMode"));
        addToolButton("ModifySetCenterPntMode", center);
        addModeButtons(getToolKind(view.getDiagram()));
        scrollPane = new JScrollPane(canvas);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
        viewportUpdater = new ViewportListener(scrollPane.getViewport());
        panel.add(toolPalette, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        canvas.addMouseListener(forwarder);
        canvas.addMouseMotionListener(forwarder);
        canvas.addMouseWheelListener(forwarder);
        canvas.addKeyListener(forwarder);
        // Tab reaches the modes (a child topic in a mind map) instead of moving the focus on
        canvas.setFocusTraversalKeysEnabled(false);
        canvas.addComponentListener(new CanvasResizeListener(this));
        view.addComponent(new WindowComponent(panel));
        view.setBaseComponent(view.getComponent());
    }

    public DiagramView getDiagramView() {
        return diagramView;
    }

    public UDiagram getDiagram() {
        return diagramView != null ? diagramView.getDiagram() : null;
    }

    @Override
    public JComponent getCanvas() {
        return canvas;
    }

    public JComponent getPanel() {
        return panel;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public PropertyChangeSupport getPropertySupport() {
        return propertySupport;
    }

    // ------------------------------------------------------------------ tool palette

    public JToolBar getToolPalette() {
        return toolPalette;
    }

    /** Adds a button to the tool palette; toggle buttons can be asked for by key. */
    public void addToolButton(String key, AbstractButton button) {
        toggles.put(key, button);
        toolPalette.add(button);
    }

    /**
     * The key of the tool set of a diagram kind: "er", "mindmap", "dfd", "flowchart", else the
     * abbreviation of the diagram type ("class", "uc", "stm", "act", "sd", "comm", "cmp", "dep",
     * "cs", "req", ...).
     */
    public static String getToolKind(UDiagram diagram) {
        if (diagram == null) {
            return null;
        }
        if (diagram instanceof UERDiagram) {
            return "er";
        }
        if (diagram instanceof UMindMapDiagram) {
            return "mindmap";
        }
        if (ObjectFlowStateUtil.isDataFlowDiagram(diagram)) {
            return "dfd";
        }
        if (FlowChartUtil.isFlowChart(diagram)) {
            return "flowchart";
        }
        return diagram.getAbbreviateType();
    }

    /**
     * Adds the selection tool and the creation tools of a diagram kind to the palette. The tools
     * are listed by name under diagramview.modetoolbar.tools.KIND; a tool's button runs its
     * diagramview.modetoolbar.TOOL.action ("SetMode%CreateClassMode") and shows its
     * diagramview.modetoolbar.TOOL.label. One of them is selected: the editor's tool.
     */
    private void addModeButtons(String kind) {
        ResourceManager resources = ResourceManager.getInstance();
        String[] tools = kind == null ? new String[0]
            : resources.getStringArray("diagramview.modetoolbar.tools." + kind);
        if (tools.length == 0) {
            return;
        }
        toolPalette.addSeparator();
        addModeButton(SELECT_TOOL, resources.getString("jude.default_selection_command_manager"));
        for (int i = 0; i < tools.length; i++) {
            String action = resources.getString("diagramview.modetoolbar." + tools[i] + ".action");
            if (action != null) {
                addModeButton(tools[i], action);
            }
        }
        showTool(null);
    }

    private void addModeButton(final String tool, final String action) {
        String label = ResourceManager.getInstance().getString("diagramview.modetoolbar." + tool + ".label");
        JToggleButton button = new JToggleButton(label != null ? label : tool);
        button.setName("diagramview.modetoolbar." + tool);
        button.setActionCommand(action);
        button.setFocusable(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (diagramView != null && AppContext.application != null) {
                    AppContext.application.setCommand(diagramView, action, true);
                }
                // the button shows the editor's tool, whether the switch worked or not
                showTool(diagramView != null ? diagramView.getToolMode() : null);
            }
        });
        toolGroup.add(button);
        modeButtons.add(button);
        addToolButton(button.getName(), button);
    }

    /**
     * Selects the palette button of the editor's tool mode (the selection tool when null or
     * when no button sets that mode).
     */
    public void showTool(InputMode mode) {
        AbstractButton selected = null;
        for (int i = 0; i < modeButtons.size(); i++) {
            AbstractButton button = (AbstractButton) modeButtons.get(i);
            String action = button.getActionCommand();
            String modeName = action == null ? null
                : action.startsWith("SetMode%") ? action.substring("SetMode%".length()) : action;
            Class modeClass = Notifier.findModeClass(modeName);
            if (mode != null && modeClass == mode.getClass()) {
                selected = button;
            } else if (modeClass != null
                    && DefaultSelectionMode.class.isAssignableFrom(modeClass) && selected == null) {
                selected = button;
            }
        }
        if (selected != null) {
            selected.setSelected(true);
        } else {
            toolGroup.clearSelection();
        }
    }

    // ------------------------------------------------------------------ search bar

    /** The bar under the diagram while the editor searches (Edit > Find in Diagram); lazily made. */
    private JPanel searchBar;

    private JTextField searchField;

    private JLabel searchCount;

    /**
     * Shows the search bar with the text searched for and the hit shown (0 for none of them) of
     * the hits found, or hides it when the text is null.
     */
    public void showSearch(String text, int hit, int hits) {
        if (searchBar == null) {
            searchField = new JTextField(20);
            searchCount = new JLabel();
            searchBar = new JPanel(new FlowLayout(FlowLayout.LEADING));
            searchBar.add(new JLabel("Find:"));
            searchBar.add(searchField);
            searchBar.add(searchButton("Previous", -1));
            searchBar.add(searchButton("Next", 1));
            searchBar.add(searchCount);
            searchBar.add(searchButton("Close", 0));
            // Enter searches a new text, or shows the next hit of the text searched
            searchField.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!searchField.getText().equals(diagramView.getSearchText())) {
                        diagramView.startSearch(searchField.getText());
                    }
                    diagramView.showSearchHit(1);
                }
            });
        }
        if (text == null) {
            panel.remove(searchBar);
        } else {
            searchField.setText(text);
            searchCount.setText(hit > 0 ? hit + " / " + hits : hits + " found");
            panel.add(searchBar, BorderLayout.SOUTH);
        }
        panel.revalidate();
        panel.repaint();
    }

    /** A button of the search bar: the previous (-1) or next (1) hit, or the end of the search (0). */
    private JButton searchButton(String text, final int step) {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (step == 0) {
                    diagramView.setSearchMode(false);
                } else {
                    diagramView.showSearchHit(step);
                }
            }
        });
        return button;
    }

    /** The mode buttons of the palette (selection tool first). */
    public List getModeButtons() {
        return new ArrayList(modeButtons);
    }

    public void setToolPaletteEnabled(boolean enabled) {
        if (toolPalette == null) {
            return;
        }
        for (int i = 0; i < toolPalette.getComponentCount(); i++) {
            toolPalette.getComponent(i).setEnabled(enabled);
        }
    }

    @Override
    public boolean isButtonSelected(String key) {
        AbstractButton button = (AbstractButton) toggles.get(key);
        return button != null && button.isSelected();
    }

    @Override
    public boolean isSelected(String key) {
        return isButtonSelected(key);
    }

    @Override
    public boolean isToggleOn(String key) {
        return isButtonSelected(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return isButtonSelected(key);
    }

    // ------------------------------------------------------------------ sizes

    /** Sizes the canvas to the diagram at the current scale. */
    public void updateCanvasSize() {
        if (canvas != null) {
            canvas.refreshBounds();
        }
    }

    public void updateScrollBars() {
        if (scrollPane != null) {
            scrollPane.revalidate();
        }
    }

    public void setMaximized(boolean maximized) {
        this.maximized = maximized;
        if (panel != null) {
            panel.revalidate();
        }
    }

    public boolean isMaximized() {
        return maximized;
    }

    // ------------------------------------------------------------------ popup menus

    /**
     * @return the popup menu defined under the key
     */
    protected PopupMenu createPopup(String key) {
        return new PopupMenuFactory().create(key);
    }

    /**
     * @return the popup of a relation presentation showing the element
     */
    public PopupMenu createRelationPopup(IUPresentation presentation, UElement element) {
        return createPopup("diagramview.popupmenu.relation_popup");
    }

    /**
     * Fills the attribute submenus of a classifier's popup: one item per attribute under "delete
     * attribute" (in the delete submenu) and under "attribute" (in the font colour submenu); the
     * commands get the attribute's index ("DeleteFromModel%attribute0").
     */
    public void addAttributeMenuItems(UClassifier classifier, PopupMenu popup) {
        MenuElement[] elements = getElements(popup);
        List attributes = classifier.getStructuralFeatures();
        MenuElement[] delete = findSubElements(elements, "diagramview.popupmenu.delete_element_for_class");
        if (delete != null) {
            fillMenu(attributes, delete, "diagramview.popupmenu.delete_attribute", "DeleteFromModel%attribute");
        }
        MenuElement[] font = findSubElements(elements, "diagramview.popupmenu.set_font_color_for_class");
        if (font != null) {
            fillMenu(attributes, font, "diagramview.popupmenu.set_font_color_class.attribute", "SetFontColor%attribute");
        }
    }

    /**
     * Fills the operation submenus of a classifier's popup, as {@link #addAttributeMenuItems}
     * does for attributes ("DeleteFromModel%method0").
     */
    public void addOperationMenuItems(UClassifier classifier, PopupMenu popup) {
        MenuElement[] elements = getElements(popup);
        List operations = classifier.getBehavioralFeatures();
        MenuElement[] delete = findSubElements(elements, "diagramview.popupmenu.delete_element_for_class");
        if (delete != null) {
            fillMenu(operations, delete, "diagramview.popupmenu.delete_method", "DeleteFromModel%method");
        }
        MenuElement[] font = findSubElements(elements, "diagramview.popupmenu.set_font_color_for_class");
        if (font != null) {
            fillMenu(operations, font, "diagramview.popupmenu.set_font_color_class.operation", "SetFontColor%method");
        }
    }

    /**
     * Fills the submenus of the popup of an association end; a UML end offers no feature items
     * (editions add the features of the end's type).
     */
    public void addAssociationEndMenuItems(UAssociationEnd end, PopupMenu popup) {
        if (end.getType() == null) {
            return;
        }
        MenuElement[] delete = findSubElements(getElements(popup), "diagramview.popupmenu.delete_element_for_class");
        if (delete != null) {
            fillMenu(end.getType().getStructuralFeatures(), delete,
                    "diagramview.popupmenu.delete_attribute", "DeleteFromModel%attribute");
        }
    }

    /**
     * Fills the discriminator submenu of an ER subtype's popup: after "none", one item per
     * attribute of the supertype ("SetDiscriminatorAttribute%attribute1" for the first).
     */
    public void addDiscriminatorMenuItems(ERSubtypeRelationship subtype, PopupMenu popup) {
        JMenu menu = findMenu(getElements(popup), "Discriminator");
        if (menu == null || !(subtype.getSupertype() instanceof UClassifier)) {
            return;
        }
        List attributes = ((UClassifier) subtype.getSupertype()).getStructuralFeatures();
        for (int i = 0; i < attributes.size(); i++) {
            menu.add(createMenuItem(getMenuLabel((UElement) attributes.get(i)),
                    "SetDiscriminatorAttribute%attribute" + (i + 1)));
        }
    }

    /**
     * Fills the Delete Risk submenu of a flowchart action's popup with one item per risk of the
     * action ("DeleteRiskFromSimpleState%risk0").
     */
    public void addRiskMenuItems(USimpleState state, PopupMenu popup) {
        fillMenu(SimpleRisk.getRisksFromSimpleState(state), getElements(popup),
                "diagramview.popupmenu.delete_risk", "DeleteRiskFromSimpleState%risk");
    }

    private static MenuElement[] getElements(PopupMenu popup) {
        Object component = popup == null ? null : popup.getComponent();
        return component instanceof MenuElement ? ((MenuElement) component).getSubElements()
            : new MenuElement[0];
    }

    /**
     * Rebuilds the submenu under the key with one item per feature (the command gets the index
     * of the feature); an empty submenu gets the "none" item.
     */
    private void fillMenu(List features, MenuElement[] elements, String key, String command) {
        JMenu menu = findMenu(elements, key);
        if (menu == null) {
            return;
        }
        menu.removeAll();
        for (int i = 0; i < features.size(); i++) {
            menu.add(createMenuItem(getMenuLabel((UElement) features.get(i)), command + i));
        }
        if (menu.getMenuComponentCount() == 0) {
            menu.add(createEmptyItem());
        }
    }

    /**
     * @return the items of the submenu named by the key among the elements (searched in their
     *         submenus too), or null when there is none
     */
    protected MenuElement[] findSubElements(MenuElement[] elements, String key) {
        JMenu menu = findMenu(elements, key);
        return menu == null ? null : menu.getPopupMenu().getSubElements();
    }

    /**
     * @return the submenu named by the key (its popup definition key) among the elements or in
     *         their submenus, or null
     */
    protected JMenu findMenu(MenuElement[] elements, String key) {
        if (elements == null) {
            return null;
        }
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof JMenu && key.equals(((JMenu) elements[i]).getName())) {
                return (JMenu) elements[i];
            }
        }
        for (int i = 0; i < elements.length; i++) {
            JMenu found = findMenu(elements[i].getSubElements(), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * @return an item with the label that runs the command ("Name%argument") when chosen
     */
    protected JMenuItem createMenuItem(String label, String command) {
        JMenuItem item = new JMenuItem(label);
        item.setActionCommand(command);
        item.addActionListener(new CommandActionListener(command));
        return item;
    }

    /**
     * @return the disabled item an empty feature submenu shows
     */
    protected JMenuItem createEmptyItem() {
        String text = ResourceManager.getInstance().getString("diagramview.popupmenu.none.label");
        JMenuItem item = new JMenuItem(text == null ? "(none)" : text);
        item.setEnabled(false);
        return item;
    }

    /**
     * @return the text of a feature in a feature submenu: its name, with its type for an
     *         attribute and parentheses for an operation
     */
    protected String getMenuLabel(UElement element) {
        if (element instanceof UAttribute) {
            UAttribute attribute = (UAttribute) element;
            String name = attribute.getNameString() == null ? "" : attribute.getNameString();
            return attribute.getType() == null ? name : name + " : " + attribute.getType().getNameString();
        }
        if (element instanceof UOperation) {
            return ((UOperation) element).getNameString() + "()";
        }
        if (element instanceof UModelElement) {
            String name = ((UModelElement) element).getNameString();
            return name == null ? "" : name;
        }
        return String.valueOf(element);
    }

    /**
     * Hands the canvas events to the diagram view.
     */
    private class EventForwarder
            implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseClicked(e);
            }
            placeEditors();
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (canvas != null) {
                canvas.requestFocusInWindow();
            }
            if (diagramView != null) {
                diagramView.mousePressed(e);
            }
            placeEditors();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseReleased(e);
            }
            placeEditors();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseEntered(e);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseExited(e);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseDragged(e);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (diagramView != null) {
                diagramView.mouseMoved(e);
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (diagramView != null) {
                diagramView.mouseWheelMoved(e);
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {
            if (diagramView != null) {
                diagramView.keyTyped(e);
            }
            placeEditors();
        }

        @Override
        public void keyPressed(KeyEvent e) {
            if (diagramView != null) {
                diagramView.keyPressed(e);
            }
            placeEditors();
        }

        @Override
        public void keyReleased(KeyEvent e) {
            if (diagramView != null) {
                diagramView.keyReleased(e);
            }
            placeEditors();
        }
    
        /** Shows the in-place editor of a label whose editing a mode started or ended. */
        private void placeEditors() {
            if (canvas != null) {
                canvas.placeInPlaceEditors();
            }
        }
    }
}
