package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Non navigability(X) to unspecified navigable(--->)のAssociationを作成 
 * するモードクラスです。
 * 
 */
public class CreateAssociationNonToUndefineNavigableMode
    extends CreateAssociationMode {

    /**
     * コンストラクタです。
     */
    public CreateAssociationNonToUndefineNavigableMode() {
        super();
        // End 1 is non navigable and end 2 stays unspecified, the same value the superclass
        // constructor sets.
        setEnd1Navigability("non navigable");
        setEnd2Navigability("unspecified navigable");
    }
    
    /**
     * Non navigability(X) to unspecified navigable(--->)のARROWを表示する
     * PathFeedback を設定します。
     * 
     * @param start Associationの開始
     * @param end Associationの終了
     */
    @Override
    protected void configurePathFeedback(boolean start, boolean end) {
        previewPath.setType(4);
        previewPath.setLineStyle(0);
        // Only end 0 gets a mark, and only while fewer than two points are recorded. End 1 is left
        // without a mark.
        if (points.size() < 2) {
            previewPath.setArrowHead(0, 6);
        }
    }

}
