package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * マインドマップの線形状設定コマンドです。
 */
public class SetMMEdgeStyleCommand extends SetMMStyleCommand {
    
    /**
     * スタイルキーに対する初期値を戻します。
     * @see JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand#getDefaultValue()
     */
    @Override
    protected String getDefaultValue() {
        // This value must be one of the four values accepted by isValidValue.
        return "sharpBezier";
    }

    /**
     * 引数が、指定のスタイルキーに対して、設定可能な値かどうかを戻します。<br>
     * @param styleValue スタイル値
     * @return 引数が、指定のスタイルキーに対して、設定可能な値の場合は true。
     */
    @Override
    public boolean isValidValue(String styleValue) {
        // Matching is case sensitive, and null is rejected.
        if ("bezier".equals(styleValue)
            || "linear".equals(styleValue)
            || "sharpBezier".equals(styleValue)
            || "sharpLinear".equals(styleValue)) {
            return true;
        } else {
            return false;
        }
    }

    /** A selected topic stands for its branch to its parent topic (its edge). */
    @Override
    protected UPresentation[] getTargets(UPresentation[] selected) {
        return edgesOf(selected);
    }

    /** The presentations with each topic that has a parent topic replaced by its edge. */
    static UPresentation[] edgesOf(UPresentation[] selected) {
        UPresentation[] result = selected == null ? null : selected.clone();
        for (int i = 0; result != null && i < result.length; i++) {
            if (result[i] instanceof IMMTopicPresentation && ((IMMTopicPresentation) result[i]).getEdge() != null) {
                result[i] = (UPresentation) ((IMMTopicPresentation) result[i]).getEdge();
            }
        }
        return result;
    }

    /**
     * プレゼンテーションが、指定されたスタイルキーに対応するかどうかを判定します。
     * @param p プレゼンテーション
     * @param styleKey スタイルキー
     * @return プレゼンテーションが、指定されたスタイルキーに対応する場合は true。
     */
    @Override
    public boolean isSupportedStyleKey2(UPresentation p, String styleKey) {
        // The style key is ignored. Every edge presentation supports it.
        if (p instanceof IMMEdgePresentation) {
            return true;
        } else {
            return false;
        }
    }

}
