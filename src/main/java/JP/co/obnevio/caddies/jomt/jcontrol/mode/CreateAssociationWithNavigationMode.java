/*
 * Association mode that keeps the start end unspecified and makes the target end navigable; its
 * preview path gets a head only at end 1, set unconditionally.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Navigability(--->)のAssociationを作成 
 * するモードクラスです。
 * 
 */
public class CreateAssociationWithNavigationMode
    extends CreateAssociationMode {

    /**
     * コンストラクタです。
     */
    public CreateAssociationWithNavigationMode() {
        super();
        setEnd1Navigability("unspecified navigable");
        setEnd2Navigability("navigable");
    }
    
    /**
     * Navigability(--->)のARROWを表示する PathFeedback を設定します。
     * 
     * @param start Associationの開始
     * @param end Associationの終了
     */
    @Override
    protected void configurePathFeedback(boolean start, boolean end) {
        previewPath.setType(4);
        previewPath.setLineStyle(0);
        previewPath.setArrowHead(1, 1);
    }

}
