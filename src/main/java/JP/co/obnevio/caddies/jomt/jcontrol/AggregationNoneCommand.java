/*
 * Clears the aggregation of the single selected relationship by setting its kind to NONE. The
 * selection's presentation, the click point converted to model coordinates and the current
 * project's doc go to a ModifyAggregationCommand from ReflectionUtil, which then runs through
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
 * なしの集約（None）を設定するコマンド。
 * @see    ModifyAggregationCommand
 */
public class AggregationNoneCommand extends AbstractCommand {

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        try {
            DiagramView target = AppContext.application.getCurrentDiagramView();
            Object[] models = target.getSelectedModels();
            // If the selection is not exactly one model, it returns quietly without changing
            // anything.
            if (models.length != 1) {
                return;
            }

            // The selected model must be a PresentationHolder; a ClassCastException is caught
            // below and reported.
            IUPresentation p = ((PresentationHolder) models[0]).getPresentation();

            Point clickPoint = getPoint();
            CoordinateConverter cc = target.getCoordinateConverter();
            // The click point is converted through this view's converter, so the modify command
            // gets model coordinates rather than screen pixels.
            double gx = cc.toModelX(clickPoint.x);
            double gy = cc.toModelY(clickPoint.y);

            ModifyAggregationCommand command = ReflectionUtil.getModifyAggregationCommand();
            command.setPresentation(p);
            command.setAggregation(UAggregationKind.NONE);
            command.setPoint(new Pnt2d(gx, gy));
            command.setStore(AppContext.ProjectHolder.getCurrentProject().doc);
            callCommand(command);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
