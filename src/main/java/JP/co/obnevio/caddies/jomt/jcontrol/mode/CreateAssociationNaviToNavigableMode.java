/*
 * Association mode that records both ends as navigable and draws its preview path with the same
 * head value, 1, at both ends.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Navigability(--->)  to Navigability(--->)のAssociationを作成 
 * するモードクラスです。
 * 
 */
public class CreateAssociationNaviToNavigableMode
    extends CreateAssociationMode {

    /**
     * コンストラクタです。
     */
    public CreateAssociationNaviToNavigableMode() {
        super();
        setEnd1Navigability("navigable");
        setEnd2Navigability("navigable");
    }
    
    /**
     * Navigability(--->) to Navigability(--->)のARROWを表示するPathFeedback を
     * 設定します。
     * 
     * @param start Associationの開始
     * @param end Associationの終了
     */
    @Override
    protected void configurePathFeedback(boolean start, boolean end) {
        previewPath.setType(4);
        previewPath.setLineStyle(0);
        // Head 0 is set only while the inherited points list has fewer than two entries; head 1 is
        // set on every call.
        if (points.size() < 2) {
            previewPath.setArrowHead(0, 1);
        }
        previewPath.setArrowHead(1, 1);
    }

}
