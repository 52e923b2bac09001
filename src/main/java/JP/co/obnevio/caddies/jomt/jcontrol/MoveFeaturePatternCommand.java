/*
 * Moves a set of features into the classifier shown by a rectangle presentation and places them at
 * a chosen position in its feature order. execute checks the inputs, regroups the features in
 * their owners' order, and stops early when a preview shows the order would not change. Inside one
 * optional transaction it picks the anchor feature just before the drop index, moves features from
 * other namespaces into the target, updates primary key flags for ER attributes, reorders through
 * SimpleClassifier, then calls the moveElement hook per feature. The setters must be called before
 * execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.FeatureUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.ColorValue;

/**
 * 特徴の順序を変更するパターンを定義するクラス。
 * 
 */
public class MoveFeaturePatternCommand extends AbstractCommand {

    /**
     * 移動対象の特徴が含まれるプレゼンテーションを保持します。
     */
    protected IRectPresentation presentation;

    /**
     * 移動対象の特徴のリストを保持します。
     */
    protected List features;

    /**
     * 挿入場所を示すインデックスを保持します。
     */
    private int featureIndex;

    /**
     * 移動対象のプレゼンテーションが主キーかどうかの情報を保持します。
     */
    private boolean primaryKey;

    /**
     * コンストラクタです。
     */
    public MoveFeaturePatternCommand() {
    }

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {

        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
        // A null or empty feature list means there is nothing to move, so the command ends before
        // any transaction is opened.
        if (features == null) {
            return;
        }
        if (features.isEmpty()) {
            return;
        }
        if (presentation == null) {
            return;
        }

        // Only classifier models own structural and behavioral feature lists; any other model is
        // left unchanged.
        if (!isClassifierTarget(presentation.getModel())) {
            return;
        }
        UClassifier target = (UClassifier) presentation.getModel();
        // プレゼンテーション順を全移動対象フィーチャで維持可能に順序変更
        features = reorderFeatures(features);

        // Must run after reorderFeatures, because the preview is compared with List.equals, which
        // depends on element order.
        if (isOrderUnchanged()) {
            return;
        }

        // The inner handlers show a specific message and abort the transaction; the inner generic
        // handler aborts and rethrows so the outer handler can show the exception in a dialog.
        try {
            try {

                // useTransaction is inherited; when false, no begin, end or abort is issued
                // anywhere in this method.
                if (useTransaction) {
                    doc.beginTransaction();
                }

                // 挿入場所を示す特徴を選択します。
                UFeature feature = selectFeature();

                //移動対象の特徴のnamespaceを挿入先に変更し、
                //他のnamespaceから移動した特徴のリストを取得する。
                List sameNamespaceFeatures = relocateOtherFeatures(target, feature);

                // ER属性のみの場合はキーを更新する。
                if (allERAttributes()) {
                    // Only features that came from another namespace have their key relations
                    // cleared, but every feature gets the primary key flag.
                    updateKeys(sameNamespaceFeatures);
                }

                // Validates the target after the namespace changes and before the reorder, so a
                // failure aborts the transaction before any order change.
                target.ensureWellFormed();

                applyFeatureOrder(doc, target, feature);

                // Runs once per feature, in the regrouped order, after the reorder.
                for (Iterator i = features.iterator(); i.hasNext();) {
                    UModelElement element = (UModelElement) i.next();
                    moveElement(element);
                }

                if (useTransaction) {
                    doc.endTransaction();
                }

            } catch (UMLSemanticsException e) {
                MessageDialogs.showErrorMessage("uml", e.getMessage());
                if (useTransaction) {
                    doc.abortTransaction();
                }

            } catch (ERException e) {
                MessageDialogs.showErrorMessage("er", e.getMessage());
                if (useTransaction) {
                    doc.abortTransaction();
                }

            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                if (useTransaction) {
                    doc.abortTransaction();
                }

            } catch (Exception e) {
                // Any other failure is aborted here and rethrown to the outer handler.
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Returns true only when the held presentation's model is a UClassifier.
     */
    protected boolean isClassifierTarget(UModelElement target) {

        if (presentation.getModel() instanceof UClassifier) {
            return true;
        }
        return false;
    }

    /**
     * プレゼンテーション順序を維持可能な特徴順序に変更します。
     * 
     * @param targetFeatures
     *            移動対象の特徴
     * @return プレゼンテーション順序を維持可能な特徴順序
     */
    private List reorderFeatures(List targetFeatures) {
        // Groups the features by owner and lists each group in that owner's
        // structural-then-behavioral order. For example, [op1, attrB, attrA] of one class whose
        // attributes are [attrA, attrB] becomes [attrA, attrB, op1]. Owners come from a HashSet,
        // so the order of groups is not fixed. Features missing from their owner's lists are
        // dropped, and duplicates collapse.
        List reordered = new ArrayList();
        for (Iterator i = collectOwners(targetFeatures).iterator(); i.hasNext();) {
            UClassifier owner = (UClassifier) i.next();
            reordered.addAll(collectFeaturesIn(owner, targetFeatures));
        }
        return reordered;
    }

    /**
     * Collects the distinct owners of the given features; the HashSet drops repeats.
     */
    private Collection collectOwners(List targetFeatures) {
        Collection owners = new HashSet();
        for (Iterator i = targetFeatures.iterator(); i.hasNext();) {
            UFeature feature = (UFeature) i.next();
            owners.add(feature.getOwner());
        }
        return owners;
    }

    /**
     * Scans the owner's structural then behavioral features and keeps those in targetFeatures, so
     * the result follows the owner's order, not the input order.
     */
    private List collectFeaturesIn(UClassifier owner, List targetFeatures) {
        List features = new ArrayList();
        features.addAll(owner.getStructuralFeatures());
        features.addAll(owner.getBehavioralFeatures());
        List list = new ArrayList();
        for (Iterator i = features.iterator(); i.hasNext();) {
            UFeature feature = (UFeature) i.next();
            if (targetFeatures.contains(feature)) {
                list.add(feature);
            }
        }
        return list;
    }

    /**
     * 移動対象の特徴のnamespaceを挿入先に変更し、他のnamespaceから移動した特徴のリストを取得します。
     * 
     * @param target
     *            挿入先のClassifier
     * @param feature
     *            挿入場所を示す特徴
     * @return List 他のnamespaceから移動した特徴のリスト
     */
    private List relocateOtherFeatures(UClassifier target, UFeature feature) {

        // Collects the features whose namespace is not the target; these are returned and later
        // have their key relations cleared and rebuilt.
        List sameNamespaceFeatures = new ArrayList();
        //全ての移動対象特徴についての繰り返し処理を行う。
        for (int i = 0; i < features.size(); i++) {

            UFeature f = (UFeature) features.get(i);
            // The anchor feature stays where it is and is neither relocated nor recolored.
            if (f == feature) {
                continue;
            }
            SimpleModelElement umlf = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(f);

            //namespaceが異なる特徴は、テンプレートパラメータの型を置き換える。
            if (!f.getNamespace().equals(target)) {
                // The feature is recorded before its types are adjusted and its namespace change
                // is prepared.
                sameNamespaceFeatures.add(f);
                //テンプレートパラメータ型の属性は既定の属性型に変更
                if (f instanceof UAttribute
                        && ((UAttribute) f).getType() instanceof UClassifier
                        && ((UAttribute) f).getType().getOwningParameter() != null) {

                    // An attribute typed by a template parameter is given the default attribute
                    // type from JomtUtilities.
                    UClassifier classifier = JomtUtilities.getAttrDefType();
                    ((SimpleAttribute) umlf).setType(classifier);

                } else if (f instanceof UOperation) {
                    // For operations, each parameter whose type has an owning template parameter
                    // is retyped. The return parameter becomes void, and every other direction
                    // becomes int.
                    List params = ((UOperation) f).getParameters();
                    Iterator it = params.iterator();
                    while (it.hasNext()) {
                        JUParameter param = (JUParameter) it.next();
                        if (param.getType().getOwningParameter() != null) {
                            JSimpleParameter simpleParam = (JSimpleParameter) SimpleUmlUtil.getSimpleUml(param);
                            if (simpleParam.getDirection().equals(UParameterDirectionKind.RETURN)) {
                                simpleParam.setType(JUPrimitive.VOID);
                            } else {
                                simpleParam.setType(JUPrimitive.INT);
                            }
                        }
                    }
                }

                // Called after retyping and before the namespace is switched below.
                FeatureUtil.prepareNamespaceChange(f, target);
            }

            //旧namespaceを保持してからnamespaceを変更する。
            UNamespace oldNs = f.getNamespace();
            // The old namespace is read before this call. Features already in the target also pass
            // through here, but their color loop does nothing because oldNs equals target.
            umlf.setNamespace(target, f);

            //旧namespace内での色はリセットし
            //新namespace内での色をセットする。
            Iterator itr = oldNs.getPresentations().iterator();
            // For each presentation of the old namespace on the same diagram, a local font color
            // for this feature is moved onto the target presentation. Presentations with no style
            // map, or with no such color, are skipped.
            while (itr.hasNext()) {
                UPresentation present = (UPresentation) itr.next();
                if (!present.getDiagram().equals(presentation.getDiagram()) || oldNs.equals(target)) {
                    continue;
                }
                if (present.getStyleMap() == null) {
                    continue;
                }
                ColorValue color = ContainmentUtil.getLocalColor(present, ContainmentUtil.getFontColorKey(f));
                if (color == null) {
                    continue;
                }

                present.removeSubItemFontColorId(f);
                presentation.setSubItemFontColor(f, color);

                // For attributes, the font color id is also removed from the presentations of
                // every UObject instance of the attribute's current owner.
                if (f instanceof UAttribute) {
                    UClassifier attCl = ((UAttribute) f).getOwner();
                    Iterator invItr = attCl.getClassifierInv().iterator();
                    while (invItr.hasNext()) {
                        Object inv = invItr.next();
                        if (inv instanceof UObject) {
                            List idocPres = ((UObject) inv).getPresentations();
                            for (int j = 0; j < idocPres.size(); j++) {
                                ((UPresentation) idocPres.get(j)).removeSubItemFontColorId(f);
                            }
                        }
                    }
                }
            }

        }

        return sameNamespaceFeatures;
    }

    /**
     * 主キーか外部キーかの更新をします。
     */
    private void updateKeys(List listToBreak) {

        //保持しているFKを初期化
        for (int i = 0; i < listToBreak.size(); i++) {
            // Relations are cleared first, while each attribute still has its old key state,
            // because releaseKeys reads isPrimaryKey.
            ERAttribute att = (ERAttribute) listToBreak.get(i);
            clearRelations(att);
        }

        // Entity-level presentations leave every key flag as it is; otherwise each feature is set
        // to the primaryKey setting.
        for (int i = 0; i < features.size(); i++) {
            SimpleERAttribute simpleAtt =
                    (SimpleERAttribute) SimpleUmlUtil.getSimpleUml((ERAttribute) features.get(i));
            IEREntityPresentation erPres = (IEREntityPresentation) presentation;
            if (erPres.isEntityLevel()) {
                //evoke nothing
            } else if (primaryKey) {
                simpleAtt.setPrimaryKey(true);
            } else {
                simpleAtt.setPrimaryKey(false);
            }

        }

        //保持しているFKを調整する
        for (int i = 0; i < listToBreak.size(); i++) {
            // After the flags are set, the moved-in attributes rebuild their foreign keys.
            SimpleERAttribute simpleAtt =
                    (SimpleERAttribute) SimpleUmlUtil.getSimpleUml((ERAttribute) listToBreak.get(i));
            simpleAtt.adjustFKs();
        }

    }

    /**
     * True when every feature is an ERAttribute; an empty list also gives true, but execute
     * rejects an empty list earlier.
     */
    private boolean allERAttributes() {
        for (Iterator i = features.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (!(obj instanceof ERAttribute)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 挿入場所を示す特徴を選択します。
     * 
     * @return 選択した特徴
     */
    protected UFeature selectFeature() {
        // The anchor is the feature just before the drop position in the list the features join;
        // null means there is no anchor.
        UFeature feature = null;
        if (presentation instanceof IEREntityPresentation) {
            IEREntityPresentation erPres = (IEREntityPresentation) presentation;
            // Entity-level ER presentations get no anchor, and applyFeatureOrder skips them as
            // well.
            if (erPres.isEntityLevel()) {
                return null;
            }
            // Primary key and non-key attributes are indexed separately, and only the visible ones
            // of the chosen group are counted.
            if (primaryKey) {
                List list = getPrimaryKeyAttributes((IEREntityPresentation) presentation);
                feature = featureAtIndex(list);
            } else {
                List list = getNonPrimaryKeyAttributes((IEREntityPresentation) presentation);
                feature = featureAtIndex(list);
            }
        } else {
            UClassifier cla = (UClassifier) presentation.getModel();
            // A mix of attributes and operations gets no anchor, so feature stays null.
            if (JomtUtilities.isAllAttributes(features)) {
                List list = cla.getStructuralFeatures();
                feature = featureAtIndex(list);
            } else if (JomtUtilities.isAllOperations(features)) {
                List list = cla.getBehavioralFeatures();
                feature = featureAtIndex(list);
            }
        }
        return feature;
    }

    protected UFeature featureAtIndex(List list) {
        // For a list [a, b, c], featureIndex 2 gives b, while featureIndex 0 or 4 falls outside
        // the range and gives null.
        int index = featureIndex - 1;
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return (UFeature) list.get(index);
    }

    /**
     * Entity-level ER presentations are never reordered.
     */
    private void applyFeatureOrder(EntityStore doc, UClassifier target, UFeature feature) {
        if (presentation instanceof IEREntityPresentation) {
            IEREntityPresentation erPres = (IEREntityPresentation) presentation;
            if (erPres.isEntityLevel()) {
                return;
            }
        }
        // With a null anchor, the reorder still runs when the features are all attributes, all
        // operations or all ER attributes, and changeFeatureOrder receives the null anchor.
        if (feature != null || (JomtUtilities.isAllAttributes(features))
                || JomtUtilities.isAllOperations(features) || allERAttributes()) {
            SimpleClassifier simple = new SimpleClassifier(doc, target);
            simple.changeFeatureOrder(feature, features);
        }
    }

    /**
     * Empty hook, called once per feature after the reorder; subclasses may override it.
     */
    protected void moveElement(UModelElement element) {

    }

    /**
     * 指定された特徴を設定します。
     * 
     * @param features
     *            指定された特徴
     */
    public void setFeatures(List features) {
        this.features = features;
    }

    /**
     * 指定されたプレゼンテーションを設定します。
     * 
     * @param presentation
     *            プレゼンテーション
     */
    public void setPresentation(IRectPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * 指定された配置場所を設定します。
     * 
     * @param newIndex
     *            新しい配置場所
     */
    public void setFeatureIndex(int newIndex) {
        this.featureIndex = newIndex;
    }

    /**
     * 指定された主キーフラグを設定します。
     * 
     * @param primaryKey
     *            主キーフラグ
     */
    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * Returns true when the move would leave the order unchanged, and also for a non-ER mix of
     * attributes and operations, which makes execute stop. Entity-level ER presentations always
     * report a change.
     */
    private boolean isOrderUnchanged() {

        List reorder = null;
        if (presentation instanceof IEREntityPresentation) {
            IEREntityPresentation erPres = (IEREntityPresentation) presentation;
            if (erPres.isEntityLevel()) {
                return false;
            }
            if (primaryKey) {
                List list = getPrimaryKeyAttributes((IEREntityPresentation) presentation);
                reorder = previewOrder(list);
            } else {
                List list = getNonPrimaryKeyAttributes((IEREntityPresentation) presentation);
                reorder = previewOrder(list);
            }
        } else {
            UClassifier source = (UClassifier) presentation.getModel();
            if (JomtUtilities.isAllAttributes(features)) {
                reorder = previewOrder(source.getStructuralFeatures());
            } else if (JomtUtilities.isAllOperations(features)) {
                reorder = previewOrder(source.getBehavioralFeatures());
            } else {
                return true;
            }
        }

        // A null preview never matches; otherwise the preview must equal the regrouped features
        // element by element.
        return reorder != null && reorder.equals(features);
    }

    /**
     * Predicts the elements at the place the features would occupy. With oldOrder [a, b, c, d],
     * features [a, b] and featureIndex 2 give [a, b] from the first branch. Features [c, d] and
     * featureIndex 3 give [c, d] from the second branch. In any other case the whole list is
     * returned, which matches only when the features are every element.
     */
    private List previewOrder(List oldOrder) {

        List previewed = new ArrayList();
        if (oldOrder.isEmpty()) {
            return previewed;
        }

        if (features.contains(oldOrder.get(0)) && featureIndex <= features.size()
                && features.size() <= oldOrder.size()) {
            for (int i = 0; i < features.size(); i++) {
                previewed.add(oldOrder.get(i));
            }
        } else if (features.contains(oldOrder.get(oldOrder.size() - 1))
                && featureIndex >= oldOrder.size() - features.size()
                && features.size() <= oldOrder.size()) {
            for (int i = 0; i < features.size(); i++) {
                // Inserting at position 0 while walking back from the end keeps the tail in its
                // original order.
                previewed.add(0, oldOrder.get(oldOrder.size() - 1 - i));
            }
        } else {
            for (int i = 0; i < oldOrder.size(); i++) {
                previewed.add(oldOrder.get(i));
            }
        }

        return previewed;
    }

    /**
     * A null attribute is ignored.
     */
    private void clearRelations(ERAttribute att) {
        if (att == null) {
            return;
        }
        // Keys are released before the move relations and indexes are removed.
        releaseKeys(att);
        SimpleERAttribute simpleAtt = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(att);
        simpleAtt.removeMoveFeatureRelations();
        simpleAtt.removeAllIndexes();

    }

    private void releaseKeys(ERAttribute att) {
        // For a primary key, every foreign key that refers to it is released recursively first, so
        // chains of referencing keys are released depth-first.
        if (att.isPrimaryKey()) {
            List invs = att.getReferencedForeignKeys();
            for (int j = 0; j < invs.size(); j++) {
                ERAttribute invAtt = (ERAttribute) invs.get(j);
                releaseKeys(invAtt);
            }
        }
        SimpleERAttribute.releaseIdentifiedInv(SimpleERAttribute.getIdentifiedInv(att));
    }

    /**
     * 表示されている主キー属性の一覧を取得する。
     * 
     * @param erPres
     *            ERエンティティのプレゼンテーション
     * @return プライマリキーの一覧
     */
    private List getPrimaryKeyAttributes(IEREntityPresentation erPres) {

        // Keeps the entity's primary keys that the presentation shows, in the entity's key order;
        // hidden keys are not counted by featureIndex.
        List keys = new ArrayList();
        EREntity entity = (EREntity) erPres.getModel();
        List visibleAtts = erPres.getVisibleERAttributes();

        List atts = entity.getPrimaryKeys();
        Iterator itr = atts.iterator();
        while (itr.hasNext()) {
            UAttribute att = (UAttribute) itr.next();
            if (visibleAtts.contains(att)) {
                keys.add(att);
            }
        }

        return keys;
    }

    /**
     * 表示されている主キー以外の属性の一覧を取得する。
     * 
     * @param erPres
     *            ERエンティティのプレゼンテーション
     * @return non-プライマリキーの一覧
     */
    private List getNonPrimaryKeyAttributes(IEREntityPresentation erPres) {

        // Same filtering as for primary keys, applied to the non-key attributes.
        List nonKeys = new ArrayList();
        EREntity entity = (EREntity) erPres.getModel();
        List visibleAtts = erPres.getVisibleERAttributes();

        List atts = entity.getNonPrimaryKeys();
        Iterator itr = atts.iterator();
        while (itr.hasNext()) {
            UAttribute att = (UAttribute) itr.next();
            if (visibleAtts.contains(att)) {
                nonKeys.add(att);
            }
        }

        return nonKeys;
    }
}
