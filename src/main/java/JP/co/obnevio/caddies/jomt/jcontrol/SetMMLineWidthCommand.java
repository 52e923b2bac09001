package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * マインドマップ要素の線の幅を設定します。<br>
 */
public class SetMMLineWidthCommand extends SetStyleValueCommand {

    /**
     * スタイルキーの文字列の値と同値か判定します<br>
     * @param key スタイルキー 
     * @param styleValue スタイル値の文字列
     * @param p プレゼンテーション
     * @return 判定結果。同値の場合はtrue。
     */
    @Override
    protected boolean isStyleValueEqual(UPresentation p,
                                        String key,
                                        String styleValue) {
        
        // styleValue must parse as an integer. Otherwise a NumberFormatException reaches the
        // caller.
        int value = Integer.valueOf(styleValue).intValue();
        int width = ContainmentUtil.getLineWidth(p);
        if(width == value) {
            return true;
        } else {
            return false;
        }
    }

    /** A selected topic stands for its branch to its parent topic (its edge). */
    @Override
    protected UPresentation[] getTargets(UPresentation[] selected) {
        return SetMMEdgeStyleCommand.edgesOf(selected);
    }

    /**
     * スタイルキーを戻します。<br>
     * @return スタイルキー
     */
    @Override
    protected String getStyleKey() {
        return "line.width";
    }

    /**
     * スタイルキーに対する初期値を戻します。
     * @see JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand#getDefaultValue()
     */
    @Override
    protected String getDefaultValue() {
        // This default parses as an integer and passes isValidValue.
        return "1";
    }

    /**
     * 引数が、スタイルキーに対して設定可能な値の場合は true を戻します。<br>
     * @param styleValue スタイル値の文字列
     * @return 引数が、スタイルキーに対して設定可能な値の場合は true。
     */
    public boolean isValidValue(String styleValue) {
        try {
            // Zero and positive integers such as "0" and "3" are accepted. "-1", "1.5", "" and
            // null all fail.
            if (Integer.valueOf(styleValue).intValue() < 0) {
                return false;
            }
            return true;

        } catch (NumberFormatException e) {
            return false;
        }
    }

}
