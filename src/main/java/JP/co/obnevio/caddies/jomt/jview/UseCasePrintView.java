package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingUseCasePrintViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.print.Printable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import unnamed.AbstractCommand;
import unnamed.CommandRegistry;
import unnamed.DesktopHolder;
import unnamed.PopupPositioner;
import unnamed.WindowComponent;

/**
 * The use case description editor: one text area per description item, kept in the use case's
 * tagged values "uc.description.*" (written back by the update command through
 * {@link #getTaggedValues()}).
 */
public class UseCasePrintView extends AbstractElementView implements
        UseCaseDescriptionView {

    /** The description items, in display order. */
    static final String[] ITEMS = {
        "level", "context", "scope", "trigger", "precondition", "successinsurance",
        "basicinsurance", "base_sequence", "branch_sequence", "benefit", "note",
    };

    static final String PREFIX = "uc.description.";

    private final UUseCase useCase;

    private final DesktopHolder desktop;

    private final Map areas = new LinkedHashMap();

    private final Map loaded = new LinkedHashMap();

    private JPanel panel;

    private boolean printMode = false;

    private int pageCount = 1;

    public UseCasePrintView(UUseCase useCase, DesktopHolder desktop) {
        super();
        this.useCase = useCase;
        this.desktop = desktop;
    }

    @Override
    protected UIViewPeer createUiViewPeer() {
        return new SwingUseCasePrintViewPeer(this);
    }

    /** Reads the description items from the use case. */
    public void loadContents() {
        loaded.clear();
        for (int i = 0; i < ITEMS.length; i++) {
            UTaggedValue tag = useCase != null
                    ? SimpleModelElement.getTaggedValue(useCase, PREFIX + ITEMS[i]) : null;
            String text = tag != null && tag.getValue() != null ? tag.getValue().getBody() : "";
            loaded.put(PREFIX + ITEMS[i], text != null ? text : "");
        }
        for (int i = 0; i < ITEMS.length; i++) {
            JTextArea area = (JTextArea) areas.get(PREFIX + ITEMS[i]);
            if (area != null) {
                area.setText((String) loaded.get(PREFIX + ITEMS[i]));
            }
        }
    }

    /** Builds the form. */
    public void initialize() {
        if (panel != null) {
            return;
        }
        if (loaded.isEmpty()) {
            loadContents();
        }
        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.BOTH;
        for (int i = 0; i < ITEMS.length; i++) {
            String key = PREFIX + ITEMS[i];
            c.gridx = 0;
            c.gridy = i;
            c.weightx = 0;
            form.add(new JLabel(MessageDialogs.getString("app", key + ".label")), c);
            JTextArea area = new JTextArea((String) loaded.get(key), 3, 40);
            area.setLineWrap(true);
            area.setEditable(!printMode);
            area.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    saveContents();
                }
            });
            areas.put(key, area);
            c.gridx = 1;
            c.weightx = 1;
            form.add(new JScrollPane(area), c);
        }
        panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(form), BorderLayout.CENTER);
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
    }

    /** Prepares the editor before it is added to the editor area. */
    public void setUp() {
        loadContents();
        initialize();
    }

    JPanel getPanel() {
        initialize();
        return panel;
    }

    /** The description items as edited: tag name to text. */
    public Map getTaggedValues() {
        Map values = new LinkedHashMap();
        for (int i = 0; i < ITEMS.length; i++) {
            String key = PREFIX + ITEMS[i];
            JTextArea area = (JTextArea) areas.get(key);
            values.put(key, area != null ? area.getText() : loaded.get(key));
        }
        return values;
    }

    public UUseCase getUseCase() {
        return useCase;
    }

    public String getTitle() {
        return useCase != null ? useCase.getNameString() : "";
    }

    @Override
    public String getViewTitle() {
        return getTitle();
    }

    public void setPrintMode(boolean printMode) {
        this.printMode = printMode;
    }

    /** Pages needed when each page holds the given number of items. */
    public int computePageCount(int itemsPerPage) {
        return Math.max(1, (int) Math.ceil(ITEMS.length / (double) Math.max(1, itemsPerPage)));
    }

    public void setPageCount(int count) {
        pageCount = Math.max(1, count);
    }

    /** Prints the description form scaled to the page width. */
    @Override
    public Printable getPrintable() {
        final JPanel printed = getPanel();
        return (graphics, format, pageIndex) -> {
            if (pageIndex >= pageCount) {
                return Printable.NO_SUCH_PAGE;
            }
            java.awt.Graphics2D g2 = (java.awt.Graphics2D) graphics.create();
            try {
                printed.setSize(printed.getPreferredSize());
                // the whole form laid out at that size (the editor lays it out again after)
                layOut(printed);
                double scale = Math.min(1.0, format.getImageableWidth()
                        / Math.max(1, printed.getWidth()));
                g2.translate(format.getImageableX(),
                        format.getImageableY() - pageIndex * format.getImageableHeight());
                g2.scale(scale, scale);
                printed.printAll(g2);
            } finally {
                g2.dispose();
                printed.revalidate();
            }
            return Printable.PAGE_EXISTS;
        };
    }

    /** Lays out the container and all it holds, shown or not. */
    private static void layOut(java.awt.Container container) {
        container.doLayout();
        for (int i = 0; i < container.getComponentCount(); i++) {
            if (container.getComponent(i) instanceof java.awt.Container) {
                layOut((java.awt.Container) container.getComponent(i));
            }
        }
    }

    // ------------------------------------------------------------------ ActiveView

    @Override
    public Object[] getSelectedModels() {
        return new Object[] {useCase};
    }

    @Override
    public Object getModel() {
        return useCase;
    }

    @Override
    public Object getModelElement() {
        return useCase;
    }

    @Override
    public void commitEditing() {
        saveContents();
        stopEditing();
    }

    /**
     * Writes the edited description items back to the use case's tagged values when one of them
     * changed: the update command (UCDescriptionUpdate) works on the active view, so this runs
     * while this editor is the active one (when a text area loses the focus, when the editing is
     * committed, when another view becomes active, and before the fields are read again).
     */
    void saveContents() {
        if (printMode || useCase == null || getTaggedValues().equals(loaded)) {
            return;
        }
        MainFrame frame = MainFrame.getInstance();
        if (frame == null || frame.getActiveView() != this) {
            return;
        }
        AbstractCommand update = CommandRegistry.getCommand("UCDescriptionUpdate");
        if (update != null) {
            PopupPositioner.getInstance().execute(update);
            loaded.clear();
            loaded.putAll(getTaggedValues());
        }
    }

    @Override
    public void stopEditing() {
        if (panel != null && panel.getFocusCycleRootAncestor() != null) {
            panel.requestFocusInWindow();
        }
    }

    @Override
    protected java.awt.Container getFrameContent() {
        return getPanel();
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
        saveContents();
        stopEditing();
    }

    @Override
    public void refresh() {
        saveContents();
        loadContents();
    }
}
