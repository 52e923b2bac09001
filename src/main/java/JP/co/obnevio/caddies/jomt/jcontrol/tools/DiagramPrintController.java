package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jview.AbstractProjectDialog;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.PrintSettingsDialog;
import JP.co.obnevio.caddies.jomt.jview.UseCasePrintView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Frame;
import java.awt.print.Book;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import unnamed.ElementView;

/**
 * Prints several diagrams, tables or descriptions, one after the other: the user chooses them
 * in a dialog, each one gets a print task (a {@link ViewPrintTask}, which borrows or makes a view
 * of it) and one book page per page of it. pageCounts holds the pages of each target in target
 * order, so a task can turn the book's page index into its own.
 */
public abstract class DiagramPrintController extends PrintTool {

    /** Type of the hyperlink icon element views. */
    private static final int HYPERLINK_ICON = 512;

    /** Height of a printed table row or description item, in points. */
    private static final double ITEM_HEIGHT = 18.0;

    /** The pages of each target, in target order. */
    protected int[] pageCounts = new int[0];

    /** Rows (items) of a table (description) printed on a page. */
    protected int pageLimit = 1;

    /** The chosen targets. */
    protected List targets = new ArrayList();

    /** One task per book page. */
    protected final List pages = new ArrayList();

    /** The task whose page is laid out or printed. */
    protected ViewPrintTask currentTask;

    protected DiagramPrintController(boolean direct) {
        super(direct);
    }

    /** The dialog the user chooses the targets in. */
    protected abstract AbstractProjectDialog createDialog(JFrame parent);

    /** The print task of a target. */
    protected abstract ViewPrintTask createPrintTask(Object target);

    /** Asks the user for the targets. */
    @Override
    protected boolean hasTargets() {
        Frame frame = AppContext.application.getFrame() != null
                ? AppContext.application.getFrame().getFrame() : null;
        AbstractProjectDialog dialog = createDialog(frame instanceof JFrame ? (JFrame) frame : null);
        dialog.setVisible(true);
        if (!dialog.isApproved()) {
            return false;
        }
        targets = new ArrayList(dialog.getSelectedElements());
        return !targets.isEmpty();
    }

    @Override
    public void setUp() {
        super.setUp();
        pageLimit = Math.max(1, (int) (printFormat.getImageableHeight() / ITEM_HEIGHT));
    }

    /**
     * The pages of the targets: by default each target is one page (its view printed whole), a
     * description the pages its items need.
     */
    protected void computePages(List targets) {
        pageCounts = new int[targets.size()];
        for (int i = 0; i < targets.size(); i++) {
            ViewPrintTask task = createPrintTask(targets.get(i));
            task.initView();
            pageCounts[i] = addPages(task);
        }
    }

    /** Adds a book page printed by the task. */
    protected void addPage(ViewPrintTask task) {
        pages.add(task);
    }

    /** Adds the book pages of the task: one, or one per page its description's items need. */
    protected int addPages(ViewPrintTask task) {
        int count = 1;
        if (task.view instanceof UseCasePrintView) {
            count = ((UseCasePrintView) task.view).computePageCount(printFormat);
            ((UseCasePrintView) task.view).setPageCount(count);
        }
        for (int i = 0; i < count; i++) {
            addPage(task);
        }
        return count;
    }

    @Override
    public Book createBook(boolean preview) {
        releaseViews();
        pages.clear();
        if (printFormat == null) {
            printFormat = getPrintFormat();
        }
        computePages(targets);
        Book book = new Book();
        for (Iterator it = pages.iterator(); it.hasNext();) {
            ViewPrintTask task = (ViewPrintTask) it.next();
            setCurrentTask(task);
            book.append(task, getPrintFormat());
        }
        currentTask = null;
        return book;
    }

    @Override
    public void cleanUp() {
        releaseViews();
        pages.clear();
        super.cleanUp();
    }

    /** Removes the views the tasks made for printing. */
    private void releaseViews() {
        for (Iterator it = pages.iterator(); it.hasNext();) {
            ViewPrintTask task = (ViewPrintTask) it.next();
            if (task.ownsView && task.view != null) {
                task.view.remove();
                task.ownsView = false;
                task.view = null;
            }
        }
    }

    public void setCurrentTask(ViewPrintTask task) {
        this.currentTask = task;
    }

    /** Takes the page format of the current task's diagram. */
    public void prepareCurrentTask() {
        printFormat = getPrintFormat();
    }

    @Override
    protected UDiagram getPrintDiagram() {
        if (currentTask != null && currentTask.target instanceof UDiagram) {
            return (UDiagram) currentTask.target;
        }
        return null;
    }

    protected String getMessage(String key) {
        return ResourceManager.getInstance().getString(key);
    }

    protected int getConfigInt(String key) {
        return ConfigSettings.getInt(key);
    }

    /**
     * Whether a target is printed over several pages: the diagram's own print setting, or the
     * default setting.
     */
    protected boolean isMultiPrintEnabled(String key, Object target) {
        String value = PrintSettingsDialog.getSetting(
                target instanceof UDiagram ? (UDiagram) target : null, key);
        return "true".equals(value) || "1".equals(value);
    }

    /** Whether the view shows its grid. */
    boolean getDisplayState(ActiveView view) {
        if (view instanceof DiagramView) {
            return ((DiagramView) view).getGridController().isGridMode();
        }
        return false;
    }

    /** Shows or hides the grid of the view. */
    void setDisplayState(ActiveView view, boolean visible) {
        if (view instanceof DiagramView) {
            ((DiagramView) view).getGridController().setGridMode(visible);
        }
    }

    /** Shows or hides the hyperlink icons of the view. */
    void setHyperlinkIconVisible(ActiveView view, boolean visible) {
        if (!(view instanceof DiagramView)) {
            return;
        }
        for (Iterator it = ((DiagramView) view).getCanvas().getElementViews().iterator();
                it.hasNext();) {
            Object o = it.next();
            if (o instanceof ElementView && ((ElementView) o).getType() == HYPERLINK_ICON) {
                ((ElementView) o).setVisible(visible);
            }
        }
    }
}
