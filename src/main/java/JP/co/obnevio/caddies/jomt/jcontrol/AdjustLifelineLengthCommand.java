/*
 * Sets the lifeline length of classifier-role presentations on the current diagram: all of them
 * when the argument starts with "all", otherwise the selection. An argument ending in "minimum"
 * gives every lifeline one shared bottom, the larger of the smallest current bottom y and the
 * largest bottom y any lifeline needs for its minimum length. An argument ending in "maximum"
 * stretches every lifeline to the largest current bottom y, and any other argument gives each its
 * own minimum length. collectRoles must run before the loop in execute because it computes the
 * shared bottom into fields that the loop reads, and all changes happen in one transaction of the
 * project store.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 共通のライフライン長設定
 *
 */
public class AdjustLifelineLengthCommand extends AbstractCommand {

    /**
     * Starts empty, so isAll, isMinimum and isMaximum all give false until an argument is set.
     */
    private String argument = "";

    /**
     * Shared bottom y values for the minimum and maximum modes, raised by collectRoles and read by
     * execute.
     */
    private double minimumLength = Double.MIN_VALUE;
    private double maximumLength = Double.MIN_VALUE;

    @Override
    public void setArgumentString(String arg) {
        argument = arg;
    }

    private boolean isAll() {
        return argument.startsWith("all");
    }

    private boolean isMinimum() {
        return argument.endsWith("minimum");
    }

    private boolean isMaximum() {
        return argument.endsWith("maximum");
    }

    @Override
    public void execute() {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            DiagramView diagramView = AppContext.application.getDiagramView();
            Object[] models = null;
            if (isAll()) {
                // ダイアグラム上の全ての要素
                models = diagramView.getAllModels();
            } else {
                // 選択項目
                models = diagramView.getSelectedModels();
            }
            if (models == null || models.length == 0) {
                return;
            }

            List savableClassifierRoles = collectRoles(models);

            if (savableClassifierRoles.isEmpty()) {
                // 該当するオブジェクトがない
                return;
            }

            try {
                doc.beginTransaction();

                for (Iterator iter = savableClassifierRoles.iterator(); iter.hasNext();) {
                    IClassifierRolePresentation cr = (IClassifierRolePresentation) iter.next();

                    // Length is measured from a top 60 above getLifelineLocY, so length = bottom y
                    // − top y; e.g. loc y 200 gives top 140, and a bottom of 500 gives length 360.
                    double lifelineTopY = cr.getLifelineLocY() -
                            30.0 -
                            30.0;

                    if (isMinimum()) {
                        cr.setLifelineLength(minimumLength - lifelineTopY);
                        cr.updateLifeline();
                    } else if (isMaximum()) {
                        cr.setLifelineLength(maximumLength - lifelineTopY);
                        cr.updateLifeline();
                    } else {
                        // Without a mode suffix each lifeline gets its own minimum, with no shared
                        // bottom.
                        cr.setLifelineLength(computeLifelineLength(cr));
                    }

                    // Termination is updated before the lifeline in every mode.
                    cr.updateTermination();
                    cr.updateLifeline();
                }

                doc.endTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }

    }

    /**
     * Every model is cast to PresentationHolder, so other objects throw ClassCastException, shown
     * by execute's handler; non-classifier-role presentations are skipped.
     */
    private List collectRoles(Object[] models) {
        List savable = new ArrayList();
        // Starts at Double.MAX_VALUE so the first role's current bottom always replaces it; it is
        // only used in minimum mode.
        double minimumYOfLifeline = Double.MAX_VALUE;
        for (int i = 0; i < models.length; i++) {
            PresentationHolder ph = (PresentationHolder) models[i];
            IUPresentation presentation = ph.getPresentation();
            if (!(presentation instanceof IClassifierRolePresentation)) {
                // 該当しない対象はオブジェクトではない
                continue;
            }

            IClassifierRolePresentation classifierRolePresentation =
                    (IClassifierRolePresentation) presentation;
            // This top must match the one computed in execute, or the bottoms gathered here would
            // not match the lengths set there.
            double lifelineTopY = classifierRolePresentation.getLifelineLocY() -
                    30.0 -
                    30.0;
            if (isMinimum()) {
                double currentLifelineBottom = classifierRolePresentation.getLifelineLength() +
                        lifelineTopY;
                double minimumLifelineBottom = computeLifelineLength(classifierRolePresentation) +
                        lifelineTopY;

                // minimumLength ends as the largest bottom any role needs to show its minimum
                // length.
                if (minimumLifelineBottom > minimumLength) {
                    // ライフラインの最小値から最大値を計算
                    // ダイアグラム上の最大値
                    minimumLength = minimumLifelineBottom;
                }

                // minimumYOfLifeline ends as the smallest current bottom among the roles.
                if (currentLifelineBottom < minimumYOfLifeline) {
                    // 現在のライフラインの最大値からダイアグラムの最小値を計算
                    minimumYOfLifeline = currentLifelineBottom;
                }
            } else if (isMaximum()) {
                double currentLifelineBottom = classifierRolePresentation.getLifelineLength() +
                        lifelineTopY;

                // maximumLength ends as the largest current bottom, so every lifeline is stretched
                // to match the longest one.
                if (currentLifelineBottom > maximumLength) {
                    maximumLength = currentLifelineBottom;
                }
            }

            savable.add(classifierRolePresentation);
        }

        if (isMinimum()) {
            // 二つの値のうち大きい方を採用
            minimumLength = minimumLength > minimumYOfLifeline ?
                    minimumLength : minimumYOfLifeline;
        }

        return savable;
    }

    private double computeLifelineLength(IClassifierRolePresentation classifierRolePresentation) {

        double minLength = classifierRolePresentation.getLifelineMinLength();
        // A minimum of exactly 25.0 is returned as is; any other value gets 15.0 added, e.g. 80
        // gives 95.
        if (minLength == 25.0) {
            return minLength;
        }
        return minLength + 15.0;
    }

}
