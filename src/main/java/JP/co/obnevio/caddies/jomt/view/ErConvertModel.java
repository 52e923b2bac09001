/*
 * Conversion model for the ER dialog; it passes the topic list to ConvertModel unchanged and makes
 * initialize do nothing.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.util.List;

/**
 * ER用モデル変換ダイアログの変換モデルです。
 */
public class ErConvertModel extends ConvertModel {
    /**
     * コンストラクタ。
     * @param list トピックのリスト。
     */
    public ErConvertModel(List list) {
        super(list);
    }
    
    /**
     * 何もしない。
     */
    @Override
    protected void initialize() {
    }
}
