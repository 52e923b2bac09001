package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingUseCasePrintViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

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
            // printed, an item is as tall as its text
            JTextArea area = new JTextArea((String) loaded.get(key), printMode ? 0 : 3, 40);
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

    /** Pages the description takes when printed with the page format. */
    public int computePageCount(PageFormat format) {
        return printing().pageStarts(format).size();
    }

    public void setPageCount(int count) {
        pageCount = Math.max(1, count);
    }

    /** Prints the description form scaled to the page width, over the pages its items need. */
    @Override
    public Printable getPrintable() {
        return (graphics, format, pageIndex) -> {
            UseCasePrintView printing = printing();
            List starts = printing.pageStarts(format);
            if (pageIndex >= Math.min(pageCount, starts.size())) {
                return Printable.NO_SUCH_PAGE;
            }
            JPanel printed = printing.panel;
            double scale = printing.scale(format);
            int top = (Integer) starts.get(pageIndex);
            double bottom = pageIndex + 1 < starts.size() ? (Integer) starts.get(pageIndex + 1)
                    : top + format.getImageableHeight() / scale;
            java.awt.Graphics2D g2 = (java.awt.Graphics2D) graphics.create();
            try {
                g2.translate(format.getImageableX(), format.getImageableY());
                g2.scale(scale, scale);
                // this page's items only
                g2.clip(new Rectangle2D.Double(0, 0, printed.getWidth(), bottom - top));
                g2.translate(0, -top);
                printed.printAll(g2);
            } finally {
                g2.dispose();
            }
            return Printable.PAGE_EXISTS;
        };
    }

    /**
     * The view whose form is printed, laid out whole (each item as tall as its text): a form made
     * for printing, which for an editor holds what was typed in it (the editor stays as shown).
     */
    private UseCasePrintView printing() {
        UseCasePrintView printing = this;
        if (!printMode) {
            printing = new UseCasePrintView(useCase, desktop);
            printing.setPrintMode(true);
            printing.loaded.putAll(getTaggedValues());
        }
        JPanel printed = printing.getPanel();
        // again once the wrapped lines of the items know their width
        for (int i = 0; i < 2; i++) {
            printed.setSize(printed.getPreferredSize());
            layOut(printed);
        }
        return printing;
    }

    /** The scale that fits the form to the page's width. */
    private double scale(PageFormat format) {
        return Math.min(1.0, format.getImageableWidth() / Math.max(1, panel.getWidth()));
    }

    /**
     * Where each page starts in the laid out form: a page ends before the item that would cross
     * its foot, but an item taller than a page goes on over the next ones from its first line
     * that did not fit.
     */
    private List pageStarts(PageFormat format) {
        int pageHeight = (int) (format.getImageableHeight() / scale(format));
        List starts = new ArrayList();
        int top = 0;
        starts.add(top);
        for (int i = 0; i < ITEMS.length; i++) {
            JTextArea area = (JTextArea) areas.get(PREFIX + ITEMS[i]);
            Component item = area.getParent().getParent();
            Rectangle bounds = SwingUtilities.convertRectangle(item.getParent(), item.getBounds(), panel);
            int text = SwingUtilities.convertPoint(area, 0, area.getInsets().top, panel).y;
            int line = area.getFontMetrics(area.getFont()).getHeight();
            while (bounds.y + bounds.height > top + pageHeight) {
                top = bounds.y > top && bounds.height <= pageHeight ? bounds.y : text + (top + pageHeight - text) / line * line;
                starts.add(top);
            }
        }
        return starts;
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
        stopEditing();
    }

    /**
     * Writes the edited description items back to the use case's tagged values when one of them
     * changed: the update command (UCDescriptionUpdate) works on the active view, so this runs
     * while this editor is the active one (when a text area loses the focus, when the editing is
     * committed or stopped, when another view becomes active, and before the fields are read again).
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
        // what was typed is kept while this is still the active editor (closing it ends here)
        saveContents();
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
        stopEditing();
    }

    @Override
    public void refresh() {
        saveContents();
        loadContents();
    }
}
