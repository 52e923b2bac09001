/*
 * Resizes a swimlane on an activity diagram and has PartitionUtil adjust the diagram's swimlanes
 * around it. The target is the swimlane given to setSwimlane or else the single selected swimlane,
 * and width and height must both be non-zero. The whole change runs in a transaction of its own,
 * which is rolled back on any error.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * スイムレーンのサイズを変更するコマンドを提供します。
 * 
 */
public class ResizeSwimlaneCommand extends AbstractCommand {
    private static final Logger logger = LoggerFactory.getLogger(ResizeSwimlaneCommand.class);

    /**
     * When still null at execute time, it is filled from a single selected swimlane.
     */
    private ISwimlanePresentation swimlane = null;
    protected double width = 0.0;
    protected double height = 0.0;
    protected Pnt2d location = null;
    protected Vec2d delta = null;

    /**
     * 操作対象のオブジェクトを設定します。
     * 
     * @param swimlane
     *        スイムレーンプレゼンテーション
     */
    public void setSwimlane(ISwimlanePresentation swimlane) {
        this.swimlane = swimlane;
    }

    /**
     * サイズを設定します。
     * 
     * @param width
     *        幅
     * @param height
     *        高さ
     */
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 場所を設定します。
     * 
     * @param location
     *        位置
     */
    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    /**
     * 差分を設定します。
     * 
     * @param delta
     *        差分
     */
    public void setDelta(Vec2d delta) {
        this.delta = delta;
    }

    /**
     * このコマンドを実行します。
     */
    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        if (doc == null) {
            return;
        }

        try {
            DiagramView diagramView = AppContext.application.getDiagramView();
            // The selection is read only when no swimlane was set; a swimlane that was set is used
            // even when other objects are selected.
            if (swimlane == null && diagramView != null) {
                UPresentation[] presentations = diagramView.getSelectedPresentations();
                // The selection is checked against ISwimlanePresentation before the cast,
                // so any other selection is silently ignored.
                if (presentations.length != 1
                    || !(presentations[0] instanceof ISwimlanePresentation)) {
                    return;
                }
                swimlane = (ISwimlanePresentation) presentations[0];
            }

            // A diagram view is required even when the swimlane was set, since the diagram passed
            // to adjustSwimlanes comes from it, and that diagram must be a UActivityDiagram.
            if (diagramView == null) {
                return;
            }

            UActivityDiagram diagram =
                (UActivityDiagram) diagramView.getDiagram();

            if (swimlane == null) {
                return;
            }
            // Unlike ResizeObjectCommand, there is no fallback to the current size: a zero width
            // or height cancels the command.
            if (width == 0.0 || height == 0.0) {
                return;
            }

            try {
                doc.beginTransaction();

                swimlane.setSize(width, height);
                if (this.location != null) {
                    swimlane.setLocation(this.location);
                }

                // The swimlanes are adjusted after the new size and location are set, and resize
                // is called last on the swimlane itself.
                PartitionUtil.adjustSwimlanes(diagram, swimlane);
                swimlane.resize();

                doc.endTransaction();
            } catch (BadTransactionException e) {
                logger.error("error has occurred", e);
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                // Other exceptions are rolled back and passed to the outer handler, which logs and
                // shows them.
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            logger.error("error has occurred", e);
            MessageDialogs.showException(e);
        }
    }

}
