/*
 * Conversion panel that only sets kindLabel from a localized resource key and leaves everything
 * else to ConvertPanelBase.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.util.List;

public class LaneActorConvertPanel extends ConvertPanelBase {
    /**
     * コンストラクタ。
     * @param list 変換対象のリスト。
     */
    public LaneActorConvertPanel(List list) {
        super(list);
    }
    
    /**
     * 種別の表示名を設定する。
     */
    @Override
    protected void initKindLabel() {
        kindLabel = localize("ui.lane_actor_convert.kind");
    }
    
}
