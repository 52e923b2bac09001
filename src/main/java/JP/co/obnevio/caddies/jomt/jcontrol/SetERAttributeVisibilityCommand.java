/*
 * Adapts the feature-visibility command to ER entities by using an ER attribute dialog whose two
 * selections are read into a two-element array. On apply, the dialog's structural selection is
 * matched against the entity's primary keys and its behavioral selection against its non-primary
 * keys. In each group, only attributes whose getIdentifiedAttribute is null are passed to
 * hideFeaturesNotIn together with that group's selection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jview.ERAttributeVisibilityDialog;
import JP.co.obnevio.caddies.jomt.jview.FeatureVisibilityDialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * ERエンティティの属性の表示を設定するコマンドクラス。
 * 
 * 
 */
public class SetERAttributeVisibilityCommand extends SetFeatureVisibilityCommand {

    public SetERAttributeVisibilityCommand() {
    }

    /**
     * 選択されたプレゼンテーションがERエンティティかを返します。
     * @return ERエンティティの場合はtrue
     */
    @Override
    protected boolean isClassifierSelected() {
        // Only the first presentation decides whether the command applies.
        return presentations[0] instanceof IEREntityPresentation;
    }

    /**
     * 属性表示設定ダイアログを生成します。
     * @param frame 親フレーム
     * @param cpc クラス分類詞プレゼンテーション
     * @return ダイアログ
     */
    @Override
    protected FeatureVisibilityDialog createVisibilityDialog(JFrame frame, IClassifierPresentation cpc) {
        IEREntityPresentation rp = (IEREntityPresentation)cpc;
        FeatureVisibilityDialog dialog = new ERAttributeVisibilityDialog(frame, rp);
        dialog.setTitle(localize(
           "ui.dialog.attribute_visibility_chooser.title"));
        return dialog;
    }

    /**
     * 属性の表示が変更されているかを返します。
     * @param cpc クラス分類詞プレゼンテーション
     * @param features 選択された属性
     * @return 表示設定が変更されている場合true
     */
    @Override
    protected boolean hasVisibilityChange(IClassifierPresentation cpc, Object[] features) {
        // A change in either the first list or the second list is enough to report a change.
        return hasStructuralVisibilityChange(cpc, (List)features[0])
            || hasStructuralVisibilityChange(cpc, (List)features[1]);
    }

    /**
     * 表示する属性を抽出します。
     * @param dialog 属性設定ダイアログ
     * @return 属性リスト（構造、動作）
     */
    @Override
    protected Object[] collectSelectedFeatures(FeatureVisibilityDialog dialog) {
        // Position 0 holds the structural selection and position 1 the behavioral one;
        // applyVisibility and hasVisibilityChange rely on this order.
        Object[] obj = new Object[2];
        obj[0] = ((ERAttributeVisibilityDialog)dialog).getStructuralSelection();
        obj[1] = ((ERAttributeVisibilityDialog)dialog).getBehavioralSelection();
        return obj;
    }

    /**
     * 表示を変更します。
     * @param cpc クラス分類詞プレゼンテーション
     * @param features 変更する属性
     */
    @Override
    protected void applyVisibility(
        IClassifierPresentation cpc, Object[] features)
    {
        List structuralSelectedFeatures = (List) features[0];
        List behavioralSelectedFeatures = (List) features[1];

        List primaryKeys = ((EREntity) cpc.getModel()).getPrimaryKeys();
        List nonIdentifyingKeyToHide = new ArrayList();

        for (int i = 0; i < primaryKeys.size(); i++) {
            ERAttribute key = (ERAttribute) primaryKeys.get(i);
            // Keys with a non-null identified attribute are left out, so this method never passes
            // them to hideFeaturesNotIn.
            if (key.getIdentifiedAttribute() == null) {
                nonIdentifyingKeyToHide.add(key);
            }
        }
        hideFeaturesNotIn(
            cpc, structuralSelectedFeatures, nonIdentifyingKeyToHide);

        // Non-primary keys are checked against the behavioral selection, the second list from the
        // dialog.
        List nonPrimaryKeys = ((EREntity) cpc.getModel()).getNonPrimaryKeys();
        List nonIdentifyingNonPrimaryKeyToHide = new ArrayList();

        for (int i = 0; i < nonPrimaryKeys.size(); i++) {
            ERAttribute nonKey = (ERAttribute) nonPrimaryKeys.get(i);
            if (nonKey.getIdentifiedAttribute() == null) {
                nonIdentifyingNonPrimaryKeyToHide.add(nonKey);
            }
        }
        hideFeaturesNotIn(
            cpc,
            behavioralSelectedFeatures,
            nonIdentifyingNonPrimaryKeyToHide);
    }

}
