/*
 * Specializes required-interface creation for components: the temporary classifier the parent mode
 * builds has all attributes and operations hidden before it is returned.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * コンポーネントに対する要求インタフェース作成動作クラス
 *
 * @see CreateRequiredInterfaceMode
 */
public class CreateRequiredInterfaceComponentMode
        extends CreateRequiredInterfaceMode {

    /**
     * 一時要素を生成・取得します。
     * 属性と操作は非表示にします。
     * @return 使い捨て要素。
     */
    @Override
    protected ILabelPresentation createPresentation() {
        // Assumes the parent always returns a classifier presentation.
        IClassifierPresentation tgtPresentation =
            (IClassifierPresentation) super.createPresentation();
        tgtPresentation.setAllAttributeVisibility(false);
        tgtPresentation.setAllOperationVisibility(false);
        return tgtPresentation;
    }
}
