/*
 * Adds a generated tagged value, named TagN with value ValueN, to the property view's target
 * element, either appended or placed beside a chosen sibling tagged value. execute resolves the
 * target, redirecting external-entity and data-store object flow states to their classifier, then
 * picks the first free index and writes the value in one transaction. The index lives in a field,
 * so the tag name must be chosen before the value string is built from it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import unnamed.AbstractCommand;

import java.util.Iterator;
import java.util.List;

/**
 * プロパティビューのリストの右クリックメニューからのタグ付き値の作成コマンド。
 * 自動的に作成されるタグの名前は"Tag`連番`"、値は"Value`連番`"
 * となります。
 *
 */

public class CreateTaggedValueFromPropertyViewCommand extends AbstractCommand {

    /**
     * This field is never reset, so a reused instance starts its search from the index it last
     * used, and names with lower indexes are not checked again.
     */
    private int tagIndex;
    private UTaggedValue siblingTaggedValue;

    /**
     * {@inheritDoc}
     *
     * タグ付き値を作成します。
     */
    @Override
    public void execute() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        EntityStore doc = project.doc;
        try {
            // タグ付き値をつける対象の要素
            UModelElement element = resolveModelElement();
            if (element == null) {
                return;
            }

            // For an element already holding Tag0 and Tag1, this advances tagIndex to 2, so the
            // next line produces Value2 to match Tag2.
            String tagName = nextTagName(element);
            String tagValue = "Value" + tagIndex;

            try {
                doc.beginTransaction();
                addTaggedValue(doc, element, tagName,
                        tagValue);
                doc.endTransaction();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                doc.abortTransaction();
            } catch (Exception ex) {
                doc.abortTransaction();
                throw ex;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * タグ付き値を要素に追加します。
     * siblingTaggedValueは設定されている場合、既存のタグ付き値の下に新規の
     * タグ付き値を作成します。
     *
     * @param store EntityStore
     * @param element タグ付き値をつける相手の要素
     * @param tagName タグ
     * @param tagValue 値
     * @return タグ付き値
     */
    public UTaggedValue addTaggedValue(
        EntityStore store,
        UModelElement element,
        String tagName,
        String tagValue) {
        UTaggedValue taggedValue = null;
        SimpleTaggedValue stv = new SimpleTaggedValue(store);
        // Without a sibling, the tagged value is created directly on the element; with one, it is
        // created as that sibling's brother on the same element.
        if (siblingTaggedValue == null) {
            taggedValue = stv.createTaggedValue(element);
        } else {
            taggedValue = stv.createBrotherTaggedValue(
                    element,
                    siblingTaggedValue);
        }
        // Tag and value are applied through the same helper that created the entry.
        stv.setTag(tagName);
        stv.setValue(tagValue);
        return taggedValue;
    }

    /**
     * 次のタグ付き値の名称を取得します。
     * 既存のタグ付き値と同じ名称がある場合、tagIndexをインクリメントして
     * 新規のタグ名称を取得します。
     * 
     * @param element 要素
     * @return タグ名称
     */
    private String nextTagName(UModelElement element) {
        String tagBasicName = "Tag";
        // Uniqueness is checked against the resolved element, which is the classifier when a flow
        // state was redirected.
        List taggedValueList = element.getTaggedValue();
        while (true) {
            String name = tagBasicName + tagIndex;
            if (!containsTagName(name, taggedValueList)) {
                return name;
            }
            tagIndex++;
        }
    }

    /**
     * 名称に対応のタグ付き値が既にあるかどうかを返します。
     * 
     * @param tagName タグの名称
     * @param taggedValueList タグ付き値のリスト
     * @return タグ付き値がある場合true
     */
    private boolean containsTagName(String tagName, List taggedValueList) {
        for (Iterator iter = taggedValueList.iterator(); iter.hasNext();) {
            UTaggedValue taggedValue = (UTaggedValue) iter.next();
            // Entries are matched by tag name only; values are not compared.
            if (tagName.equals(taggedValue.getTag().getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * タグ付き値をつける対象の要素を決定します。
     * 外部エンティティまたはデータストアのオブジェクトフロー状態の場合、
     * オブジェクトフロー状態ではなくオブジェクトフロー状態の型を要素にします。
     * 
     * @return 要素
     */
    protected UModelElement resolveModelElement() {
        UModelElement element = AppContext.application.getPropertyView().getCurrentPanel().getTarget().getModelElement();
        if (element instanceof UObjectFlowState) {
            UObjectFlowState ofs = (UObjectFlowState) element;
            if (ClassifierTypes.isExternalEntityObjectFlowState(ofs)
                    || ClassifierTypes.isDataStoreObjectFlowState(ofs)) {
                UClassifierInState clsIstate = (UClassifierInState) ofs.getType();
                // The redirect happens only when both the classifier-in-state and its classifier
                // exist; otherwise the flow state itself receives the tagged value.
                if (clsIstate != null) {
                    UClassifier cls = clsIstate.getType();
                    if (cls != null) {
                        return cls;
                    }
                }
            }
        }
        return element;
    }

    /**
     * シブリングとなるタグ付き値を設定します。
     * 
     * @param taggedValue シブリングとなるタグ付き値
     */
    public void setSiblingTaggedValue(UTaggedValue taggedValue) {
        siblingTaggedValue = taggedValue;
    }

}
