/*
 * Adapts SetVisibleCommand to attribute constraints: isApplicable lets only
 * AttributeConstraintPresentation targets through, isCurrentlyVisible reads their flag and
 * applyVisible writes it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.AttributeConstraintPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * 属性制約表示設定コマンドです。
 * 
 */
public class SetAttributeConstraintVisibilityCommand extends SetVisibleCommand {

    /**
     * 属性制約が表示されているかどうかを判定します。
     * 
     * @param up
     *            対象のプレゼンテーション
     * @return 属性制約が表示されていればtrue
     */
    @Override
    protected boolean isCurrentlyVisible(IUPresentation up) {
        // The cast needs a presentation that isApplicable has accepted; any other type throws
        // ClassCastException.
        return (((AttributeConstraintPresentation) up).getAttributeConstraintVisibility());
    }

    /**
     * 属性制約表示フラグをセットします。
     * 
     * @param up
     *            対象のプレゼンテーション
     * @param visible
     *            表示フラグ
     */
    @Override
    protected void applyVisible(IUPresentation up, boolean visible) {
        ((AttributeConstraintPresentation) up).setAttributeConstraintVisibility(visible);
    }

    /**
     * 指定されたプレゼンテーションに属性制約表示機能があるかどうかを判定します。
     * 
     * @param target
     *            対象プレゼンテーション
     * @return 属性制約表示機能を持つ場合はtrue,持たない場合はfalse
     */
    @Override
    protected boolean isApplicable(IUPresentation target) {
        // This check is the filter that makes the casts in the other two methods hold.
        return (target instanceof AttributeConstraintPresentation);
    }

}
