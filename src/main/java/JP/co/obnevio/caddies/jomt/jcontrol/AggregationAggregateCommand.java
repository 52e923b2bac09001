/*
 * Sets the aggregation kind of the single selected relationship to AGGREGATE. Its presentation,
 * the command's click point converted to model coordinates, and the current project's doc are
 * passed to a ModifyAggregationCommand obtained from ReflectionUtil, which then runs through
 * callCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.awt.Point;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

/**
 * 集約関係の設定コマンド（Aggregation）。
 * @see    ModifyAggregationCommand
 */
public class AggregationAggregateCommand extends AbstractCommand {

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        try {
            DiagramView target = AppContext.application.getCurrentDiagramView();
            Object[] models = target.getSelectedModels();
            // With zero or several selected models, it returns silently without any message.
            if (models.length != 1) {
                return;
            }

            // The cast assumes the selected model is a PresentationHolder; a ClassCastException is
            // caught below and shown.
            IUPresentation p = ((PresentationHolder) models[0]).getPresentation();

            Point clickPoint = getPoint();
            CoordinateConverter cc = target.getCoordinateConverter();
            // The screen click point is mapped through this view's converter, so the point passed
            // on is in model coordinates.
            double gx = cc.toModelX(clickPoint.x);
            double gy = cc.toModelY(clickPoint.y);

            ModifyAggregationCommand command = ReflectionUtil.getModifyAggregationCommand();
            command.setPresentation(p);
            command.setAggregation(UAggregationKind.AGGREGATE);
            command.setPoint(new Pnt2d(gx, gy));
            command.setStore(AppContext.ProjectHolder.getCurrentProject().doc);
            callCommand(command);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
