/*
 * Creates a link between two instances and configures its two ends from navigability and
 * aggregation settings made beforehand. The source instance is end 0 and takes the first settings;
 * the target is end 1 and takes the second. An end left unset keeps an empty navigable type and
 * NONE aggregation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;

/**
 * リンクオブジェクト生成コマンド｡
 * 
 */
public class CreateLinkObjectCommand extends CreateRelationCommand {

    /** 一方通行のナビケーブルタイプ（第１位） */
    private String firstNavigableType = ""; //$NON-NLS-1$

    /** 一方通行のナビケーブルタイプ（第２位） */
    private String secondNavigableType = ""; //$NON-NLS-1$

    /** 集約の種類（第一位）*/
    private UAggregationKind firstAggregation = UAggregationKind.NONE;
    
    /** 集約の種類（第二位）*/
    private UAggregationKind secondAggregation = UAggregationKind.NONE;

    /**
     * リンクオブジェクトを生成します｡
     * 
     * @param doc プロジェクト
     */
    @Override
    protected UModelElement createElement(EntityStore doc) {
        UInstance[] instances = new UInstance[2];
        instances[0] = (UInstance) sourcePresentation.getModel();
        instances[1] = (UInstance) targetPresentation.getModel();

        SimpleLink linkUtil = new SimpleLink(doc);
        // The link is stored in the inherited errorElement before its ends are configured, so the
        // field is already set if a later step throws. Null is passed where createLink takes its
        // first argument.
        errorElement = linkUtil.createLink(null, instances);

        // Connection 0 corresponds to instances[0], the source, and gets the first settings;
        // connection 1 gets the second.
        ULinkEnd end = ((ULink) errorElement).getConnection(0);
        SimpleLinkEnd endUtil = new SimpleLinkEnd(doc, end);
        endUtil.setNavigableType(firstNavigableType);
        endUtil.setAggregation(firstAggregation);

        end = ((ULink) errorElement).getConnection(1);
        endUtil = new SimpleLinkEnd(doc, end);
        endUtil.setNavigableType(secondNavigableType);
        endUtil.setAggregation(secondAggregation);

        return errorElement;
    }

    /**
     * 第一位のナビゲーブルタイプを設定します｡
     * @param type ナビゲーブルタイプ
     */
    public void setFirstNavigableType(String type) {
        firstNavigableType = type;
    }

    /**
     * 第二位のナビゲーブルタイプを設定します｡
     * 
     * @param type ナビゲーブルタイプ
     */
    public void setSecondNavigableType(String type) {
        secondNavigableType = type;
    }

    /**
     * 第一位の集約の種類をセットします。
     * @param aggr UAggregationKind  集約の種類
     */
    public void setFirstAggregation(UAggregationKind aggr) {
        firstAggregation = aggr;
    }
    
    /**
     * 第二位の集約の種類をセットします。
     * @param aggr UAggregationKind  集約の種類
     */
    public void setSecondAggregation(UAggregationKind aggr) {
        secondAggregation = aggr;
    }
    
}
