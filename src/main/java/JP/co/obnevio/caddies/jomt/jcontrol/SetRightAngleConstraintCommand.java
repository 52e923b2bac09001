/*
 * Turns the right-angle constraint of selected relation lines on or off, or toggles it. An
 * argument of "true" or "false", in any case, fixes the value; otherwise each line flips. Binary
 * relation presentations, except messages and ER subtype relationships, change in one transaction.
 * Turning the constraint on goes through RelationPresentationUtil.makeRightAngle, and turning it
 * off drops all bend points.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * 関係線の直角制約を設定するコマンド
 *
 */
public class SetRightAngleConstraintCommand extends AbstractCommand {

    /** 対象のプレゼンテーション */
    protected IUPresentation[] presentations = null;

    /** 設定する直角制約の値 */
    protected boolean rightAngle = true;
    /** 値が明示的に指定されたか */
    protected boolean explicitValue = false;

    /**
     * 直角制約の値を設定する
     *
     * @param value 直角制約の値
     */
    public void setRightAngle(boolean value){
        // Marking the value as explicit makes execute set it instead of toggling.
        this.rightAngle = value;
        this.explicitValue = true;
    }

    /**
     * 文字列引数から値を設定する
     * @param arg 文字列引数
     */
    @Override
    public void setArgumentString(String arg){
        // Any other argument, including null, leaves both the value and the explicit flag as they
        // were.
        if (arg!=null && arg.equalsIgnoreCase("true")){
            setRightAngle(true);
        }
        if (arg!=null && arg.equalsIgnoreCase("false")){
            setRightAngle(false);
        }
    }

    /**
     * 選択された関係線の直角制約を切り替える
     */
    @Override
    public void execute() {
    	EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

        try{
            // Presentations set in advance take precedence; otherwise the current view's selection
            // is used.
            if(presentations == null){
                DiagramView view = AppContext.application.getCurrentDiagramView();
                if(view != null){
                    presentations = view.getSelectedPresentations();
                }
            }

            if (presentations == null || presentations.length == 0) {
                return;
            }

            try {
            	doc.beginTransaction();

                for (int i = 0; i < presentations.length; i++) {
                    // Message lines and ER subtype relationship lines are binary relations too,
                    // but they are skipped.
                    if (presentations[i] instanceof IBinaryRelationPresentation &&
                            !(presentations[i] instanceof IMessagePresentation) &&
                            !(presentations[i] instanceof IERSubtypeRelationshipPresentation)) {
                        IBinaryRelationPresentation part =
                            (IBinaryRelationPresentation) presentations[i];
                        boolean myRightAngle = part.isRightAngleConstraint();
                        // In both branches !myRightAngle is the new value. For example, with an
                        // explicit true and a line at false, !false = true matches rightAngle; a
                        // line already at true is skipped.
                        if (this.explicitValue) {
                        	if (myRightAngle!= this.rightAngle) {
                        		applyRightAngle(part, !myRightAngle);
                        	}
                        } else {
                            applyRightAngle(part, !myRightAngle);
                        }
                    }
                }

                doc.endTransaction();
            } catch (BadTransactionException ex) {
                // Transaction errors are shown and rolled back here. Other exceptions are rolled
                // back and rethrown to the outer catch, which displays them.
                MessageDialogs.showError(ex);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            }
        } catch (Exception ex) {
            MessageDialogs.showError(ex);
        }
    }

    /**
     * 直角制約を適用または解除する
     *
     * @param part IBinaryRelationPresentation
     * @param rightAngle 直角制約の値
     */
    private void applyRightAngle(IBinaryRelationPresentation part,  boolean rightAngle) {
        // For true, all the work is handed to RelationPresentationUtil.makeRightAngle.
        if (rightAngle) {
            // 直角に変更
            RelationPresentationUtil.makeRightAngle(part);
        } else {
            // 折れ点を消して直線に戻す
            Pnt2d[] points = part.getPoints();
            // Clearing the flag and then setting an empty point array straightens the line. The
            // empty array is set only when the line had bend points.
            part.setRightAngleConstraint(rightAngle);
            if (points.length > 0) {
                part.setPoints(new Pnt2d[0]);
            }
        }
    }
}
