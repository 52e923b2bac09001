/*
 * Selects everything in the active editor. In a diagram view every presentation is selected
 * through a bounding rectangle; in a matrix or model-element table view the underlying JTable
 * selects all its cells. execute prefers the current diagram view and inspects the active view
 * only when no diagram view exists. Exceptions are shown in a dialog rather than propagated.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.jomt.view.ModelHolder;

import java.awt.Rectangle;

import javax.swing.JTable;

import unnamed.AbstractCommand;
import unnamed.DiagramCanvas;
import unnamed.ElementView;
import unnamed.MatrixViewHolder;


public class SelectAllCommand extends AbstractCommand {
    @Override
    public void execute() {
        try {
            DiagramView view = AppContext.application.getCurrentDiagramView();
            // With no diagram view open, only the two table-style views are handled; any other
            // view kind leaves the selection unchanged.
            if (view == null) {
                ActiveView activeView = AppContext.application.getActiveView();
                if (activeView instanceof MatrixView) {

                    ModelHolder mh =
                            (ModelHolder) ((MatrixView) activeView).
                            getCurrentUIView();
                    // Both table views expose their table through a ModelHolder whose target is a
                    // MatrixViewHolder wrapping the JTable.
                    MatrixViewHolder holder =
                            (MatrixViewHolder) mh.getTarget();
                    JTable target = (JTable) holder.getComponent();
                    target.selectAll();

                } else if (activeView instanceof ModelElementTableView) {

                    ModelHolder mh =
                            (ModelHolder) ((ModelElementTableView) activeView).
                            getCurrentUIView();
                    MatrixViewHolder holder =
                            (MatrixViewHolder) mh.getTarget();
                    JTable target = (JTable) holder.getComponent();

                    target.selectAll();
                }

                // Returns in every non-diagram case, so the canvas repaint below runs only for
                // diagrams.
                return;
            }

            selectAllInView(view);

            // The canvas is updated and then painted so that the new selection shows at once.
            DiagramCanvas canvas = view.getCanvasAdapter();
            canvas.update();
            canvas.paint();


        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * Static, so other code can select all in a given view; a null view or an empty bounding box
     * makes it a no-op.
     */
    public static void selectAllInView(DiagramView view) {

        if (view == null) {
            return;
        }

        Rectangle2d bb = PresentationUtil.getBoundsRect(view.getDiagram().getPresentations(), true);

        if (bb.isEmpty()) {
            return;
        }

        // Truncates to an integer AWT rectangle; for example, min (10.7, 20.2) with size 99.9 x
        // 50.5 becomes Rectangle(10, 20, 99, 50).
        Rectangle bounds = new Rectangle(
                (int) bb.getMinX(),
                (int) bb.getMinY(),
                (int) bb.getWidth(),
                (int) bb.getHeight());
        // raised only while the whole diagram area is being selected
        ElementView.selectingAll = true;
        // The flag is static and shared by every ElementView, so it is raised only around this
        // single call.
        view.selectInRect(bounds, 1);
        ElementView.selectingAll = false;


    }

}
