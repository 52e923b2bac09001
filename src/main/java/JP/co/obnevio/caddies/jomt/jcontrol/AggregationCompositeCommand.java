/*
 * Sets the aggregation kind of the single selected relationship to COMPOSITE. A
 * ModifyAggregationCommand from ReflectionUtil receives the selection's presentation, the click
 * point in model coordinates and the current project's doc, then runs through callCommand.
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
 * コンポジションを設定するコマンド（Composite）。
 * @see    ModifyAggregationCommand
 */
public class AggregationCompositeCommand extends AbstractCommand {

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        try {
            DiagramView target = AppContext.application.getCurrentDiagramView();
            Object[] models = target.getSelectedModels();
            // It acts only on exactly one selected model; any other count returns without a
            // message.
            if (models.length != 1) {
                return;
            }

            // The cast requires a PresentationHolder; a failed cast is caught below and shown as
            // an exception dialog.
            IUPresentation p = ((PresentationHolder) models[0]).getPresentation();

            Point clickPoint = getPoint();
            CoordinateConverter cc = target.getCoordinateConverter();
            // The view's coordinate converter turns the screen click position into model
            // coordinates before it is wrapped in a Pnt2d.
            double gx = cc.toModelX(clickPoint.x);
            double gy = cc.toModelY(clickPoint.y);

            ModifyAggregationCommand command = ReflectionUtil.getModifyAggregationCommand();
            command.setPresentation(p);
            command.setAggregation(UAggregationKind.COMPOSITE);
            command.setPoint(new Pnt2d(gx, gy));
            command.setStore(AppContext.ProjectHolder.getCurrentProject().doc);
            callCommand(command);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
