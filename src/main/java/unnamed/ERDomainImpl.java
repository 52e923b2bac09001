/*
 * Presents a UClassifier as an ER domain. The logical name is the classifier's name; the physical
 * name, data type, length/precision and default value come from tagged values read through the
 * inherited getTaggedValue; NOT NULL is the presence of a "Not Null" constraint. Children are the
 * owned classifiers, converted into API elements by ModelElementFactory.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import com.fenralia.jude.api.inf.model.IERDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * UMLのERドメインを扱うためのクラス。
 */
public class ERDomainImpl extends ModelElementWrapper implements IERDomain {

    private UClassifier classifier;

    /**
     * コンストラクタ。
     *
     * @param classifier ERドメイン
     */
    public ERDomainImpl(UClassifier classifier) {
        super(classifier);
        this.classifier = classifier;
    }


    /**
     * 論理名を取得するメソッド。
     *
     * @return 論理名
     */
    @Override
    public String getLogicalName() {
        return classifier.getNameString();
    }


    /**
     * 物理名を取得するメソッド。
     *
     * @return 物理名
     */
    @Override
    public String getPhysicalName() {
        return getTaggedValue("alias3");
    }


    /**
     * データタイプ名を取得するメソッド。
     *
     * @return データタイプ名
     */
    @Override
    public String getDatatypeName() {
        return getTaggedValue("jude.domain.datatype");
    }


    /**
     * 長さ/精度を取得するメソッド。
     *
     * @return 長さ/精度
     */
    @Override
    public String getLengthPrecision() {
        return getTaggedValue("jude.domain.modifier");
    }


    /**
     * デフォルト値を取得するメソッド。
     *
     * @return デフォルト値
     */
    @Override
    public String getDefaultValue() {
        return getTaggedValue("jude.datatype.defaultLength");
    }


    /**
     * NOT NULL制約を持つか否か。
     *
     * @return NOT NULL制約を持つ場合true
     */
    @Override
    public boolean isNotNull() {
        // A null result means no such constraint is attached, so the domain reports false.
        UConstraint constraint = classifier.getConstraint("Not Null");
        return (constraint != null);
    }


    /**
     * ERドメインの子を取得。
     *
     * @return ERドメインの子
     */
    @Override
    public IERDomain[] getChildren() {
        List children = classifier.getAllOwnedElements();
        List erDomains = new ArrayList();
        // Only owned elements that are UClassifier are kept and all others are dropped before
        // conversion; no owned classifiers yields an empty array.
        for (Object obj : children) {
            if (obj instanceof UClassifier) {
                erDomains.add(obj);
            }
        }

        // The IERDomain[0] template gives the result the runtime type IERDomain[], which the outer
        // cast relies on.
        return (IERDomain[]) ModelElementFactory.getInstance().toElements(erDomains)
                .toArray(new IERDomain[0]);
    }

}
