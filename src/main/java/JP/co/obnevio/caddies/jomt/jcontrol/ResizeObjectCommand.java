/*
 * Resizes a classifier role presentation: it sets the width, height, optional location and
 * lifeline length, then updates and moves the presentations that depend on it. The target comes
 * from setPresentation or, failing that, from a single selected classifier role. Zero size or
 * lifeline values fall back to the presentation's current ones. The inherited useTransaction flag
 * decides whether the edit runs in a transaction of its own.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * オブジェクトのサイズを変更する。
 */
public class ResizeObjectCommand extends AbstractCommand {
    private static final Logger logger = LoggerFactory.getLogger(ResizeObjectCommand.class);

    /**
     * When still null at execute time, the single selected classifier role is stored here.
     */
    protected IClassifierRolePresentation presentation = null;
    protected double width = 0.0;
    protected double height = 0.0;
    /**
     * Applied only when non-null; it is protected and has no setter in this class, so only
     * subclasses or same-package code set it.
     */
    protected Pnt2d location = null;
    /**
     * Zero means keep the presentation's current lifeline length.
     */
    protected double lifelineLength = 0;

    /**
     * コンストラクタ
     */
    public ResizeObjectCommand() {
    }

    /**
     * サイズ変更対象プレゼンテーションを設定します。
     * 
     * @param presentation
     *            ClassifierRole プレゼンテーション
     */
    public void setPresentation(IClassifierRolePresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * 次のサイズを設定します。
     * 
     * @param width
     *            次の幅
     * @param height
     *            次の高さ
     */
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * ライフライン長さを設定します。
     * 
     * @param length
     *            ライフライン長さ
     */
    public void setLifelineLength(double length) {
        this.lifelineLength = length;
    }

    /**
     * サイズを変更します。
     */
    @Override
    public void execute() {

        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        if (doc == null) {
            return;
        }

        try {
            // ================================================================
            // サイズ変更対象を決定
            if (presentation == null) {
                DiagramView diagramView = AppContext.application.getDiagramView();
                if (diagramView != null) {
                    UPresentation[] presentations = diagramView.getSelectedPresentations();
                    // A selection of zero objects, several objects, or anything other than a
                    // classifier role ends the command without a change.
                    if (presentations == null
                        || presentations.length != 1
                        || !(presentations[0] instanceof IClassifierRolePresentation)) {
                        return;
                    }
                    presentation = (IClassifierRolePresentation) presentations[0];
                }
            }
            if (presentation == null) {
                return;
            }

            // ================================================================
            // サイズ変更のチェック
            if (width == 0.0 && height == 0.0) {
                // The current size is kept only when both values are zero. A zero height with a
                // non-zero width goes on and is raised to the default height below.
                width = presentation.getWidth();
                height = presentation.getHeight();
            }
            if (lifelineLength == 0.0) {
                lifelineLength = presentation.getLifelineLength();
            }

            // The check runs after the fallback, so a presentation already narrower than 20 with
            // no size given is also left unchanged.
            final double minWidth = 20.0;

            // 最小サイズ未満の場合は何もしない。
            if (width < minWidth) {
                return;
            }

            // ================================================================
            // サイズ変更実行

            try {
                // With useTransaction false, no transaction is begun, ended or aborted here, so
                // these edits belong to the caller's transaction.
                if (useTransaction) {
                    doc.beginTransaction();
                }

                presentation.setWidth(width);
                // Height is never below the default height: a requested 10 with a default of 40
                // sets 40.
                presentation.setHeight(Math.max(height,
                    presentation.getDefaultHeight()));
                if (this.location != null) {
                    presentation.setLocation(location);
                }
                presentation.setLifelineLength(this.lifelineLength);
                // These calls run after the new size, location and lifeline length are in place,
                // so the dependent presentations are moved against the new geometry.
                presentation.updateTermination();
                presentation.movePresentationsOnClassifierRole();
                presentation.moveAllClassifier();
                presentation.setAutoResize(false);

                if (useTransaction) {
                    doc.endTransaction();
                }
            } catch (BadTransactionException e) {
                logger.error("error has occurred", e);
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception e) {
                // Other exceptions are rolled back and rethrown to the outer handler, which logs
                // and shows them.
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
        	logger.error("error has occurred", e);
            MessageDialogs.showException(e);
        }
    }

}
