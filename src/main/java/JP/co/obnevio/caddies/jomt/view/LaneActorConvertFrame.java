package JP.co.obnevio.caddies.jomt.view;

import java.util.List;

import javax.swing.JFrame;

/**
 * Lane-to-actor conversion window; the base class decides when createConvertPanel runs.
 */
public class LaneActorConvertFrame extends ConvertDialogBase {
    /**
     * コンストラクタ。
     * @param owner 親フレーム
     * @param laneList 変換対象のリスト
     */
    public LaneActorConvertFrame(JFrame owner, List laneList) {
        super(owner, laneList);
    }
    
    /**
     * 変換パネルを生成する。
     * @param list 変換対象のリスト。
     */
    @Override
    protected void createConvertPanel(List list) {
        // Called from the base class with the list given to the constructor.
        convertPanel = new LaneActorConvertPanel(list);
    }
}
