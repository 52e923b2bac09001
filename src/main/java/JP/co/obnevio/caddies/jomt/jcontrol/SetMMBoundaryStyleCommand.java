/*
 * Shape style command for mind map boundaries: it accepts three shape values, falls back to
 * "cloud" and applies to boundary presentations, while the style key, the comparison and the
 * layout come from SetMMStyleCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * マインドマップの境界線形状設定コマンドです。
 */
public class SetMMBoundaryStyleCommand extends SetMMStyleCommand {

    /**
     * スタイルキーに対する初期値を戻します。
     * @see
     * JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand#getDefaultValue()
     */
    @Override
    protected String getDefaultValue() {
        // This default is also one of the three values that isValidValue accepts.
        return "cloud";
    }

    /**
     * 引数が、指定のスタイルキーに対して、設定可能な値かどうかを戻します。<br>
     * @param styleValue スタイル値
     * @return 引数が、指定のスタイルキーに対して、設定可能な値の場合は true。
     */
    @Override
    public boolean isValidValue(String styleValue) {
        // Matching is exact and case sensitive; null and every other string are rejected.
        if ("cloud".equals(styleValue)
            || "straightLine".equals(styleValue)
            || "roundedLine".equals(styleValue)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * プレゼンテーションが、指定されたスタイルキーに対応するかどうかを判定します。
     * @param p プレゼンテーション
     * @param styleKey スタイルキー
     * @return プレゼンテーションが、指定されたスタイルキーに対応する場合は true。
     */
    @Override
    public boolean isSupportedStyleKey2(UPresentation p, String styleKey) {
        // The style key is not checked; any boundary presentation qualifies.
        if (p instanceof IMMBoundaryPresentation) {
            return true;
        } else {
            return false;
        }
    }

}
