package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Non navigability(X) to Navigability(--->)のAssociationを作成 
 * するモードクラスです。
 * 
 */
public class CreateAssociationNonToNavigableMode
    extends CreateAssociationMode {

    /**
     * コンストラクタです。
     */
    public CreateAssociationNonToNavigableMode() {
        super();
        // Only end 1 is non navigable. These calls override the unspecified values set by the
        // superclass constructor.
        setEnd1Navigability("non navigable");
        setEnd2Navigability("navigable");
    }
    
    /**
     * Non navigability(X)  to Navigability(--->)のARROWを表示する
     * PathFeedback を設定します。
     * 
     * @param start Associationの開始
     * @param end Associationの終了
     */
    @Override
    protected void configurePathFeedback(boolean start, boolean end) {
        previewPath.setType(4);
        previewPath.setLineStyle(0);
        // The end 0 mark is set only while fewer than two points are recorded. The end 1 mark is
        // always set.
        if (points.size() < 2) {
            previewPath.setArrowHead(0, 6);
        }
        previewPath.setArrowHead(1, 1);
    }

}
