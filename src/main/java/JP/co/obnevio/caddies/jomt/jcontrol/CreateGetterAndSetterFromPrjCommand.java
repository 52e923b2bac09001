/*
 * Adds accessor operations for the attribute selected in the project browser to that attribute's
 * owner. resolveTargetClassifier keeps the selected attribute in a field and returns its owner.
 * createFeature then builds a setter and a getter from that attribute, so it relies on
 * resolveTargetClassifier having run first. Operation names come from the capitalised attribute
 * name, owner scope and multiplicity are copied from the attribute, and afterExecute refreshes the
 * classifier view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

/**
 * 
 * プロジェクト・ブラウザからセッタ編、ゲタ編演算を生成するコマンド。
 * 
 */
public class CreateGetterAndSetterFromPrjCommand extends
    CreateMethodFromPrjCommand {

    private UFeature getter;
    private UFeature setter;
    /**
     * Set only by resolveTargetClassifier and read by every helper below; until then it is null.
     */
    private UAttribute attribute;

    /**
     * 
     * コンストラクタ
     * 
     */
    public CreateGetterAndSetterFromPrjCommand() {
        super();
    }

    @Override
    protected UFeature createFeature(EntityStore docService, UClassifier classifier) {

        // The setter is created before the getter; because both are built here, createFeature
        // returns null rather than a single feature.
        setter = createSetter(docService, classifier);
        getter = createGetter(docService, classifier);

        return null;
    }

    /**
     * 選択中の属性を保持し、その所有者を返す
     * 
     * @return 属性の所有者。属性が選択されていない場合はnull
     */
    @Override
    protected UClassifier resolveTargetClassifier() {

        // A selection that is not an attribute, or no selection at all, gives null and leaves the
        // attribute field unchanged.
        UModelElement model = AppContext.application.getProjectBrowser().getSelectedModel();

        if (model != null && model instanceof UAttribute) {
            attribute = (UAttribute) model;
            return attribute.getOwner();
        }

        return null;
    }

    /**
     * 
     * 属性がクラス・スコープかどうかを返す
     * 
     * @return true:クラス・コーブの場合
     */
    protected boolean isClassifierScoped() {

        // Both generated operations copy a classifier owner scope; other scopes leave the
        // operation's default scope in place.
        if (attribute.getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
            return true;
        }

        return false;
    }

    protected boolean isBooleanType() {

        // Only the exact expression "boolean" gives the is prefix; a "Boolean" type, for example,
        // differs by case and gets get.
        if (getTypeExpression().equals("boolean")) {
            return true;
        }

        return false;
    }

    private String getTypeExpression() {

        return TypeExpression.getExpression(
            attribute.getType(),
            attribute.getTypeModifier(),
            attribute.getMultiplicity());
    }

    protected String getCapitalizedName() {

        String name = attribute.getNameString();

        // Upper-cases only the first character, so "count" gives "Count" and the names setCount
        // and getCount; an empty name makes substring throw.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    /**
     * 
     * セッタ編次の演算を生成する変数パラメータ編
     * 
     * @param docService
     *            ドキュメント・サービス
     * @param classifier
     *            コンター
     * @return セッタ編
     */
    public UFeature createSetter(EntityStore docService,
                                 UClassifier classifier) {

        // The setter gets one in parameter named and typed like the attribute, holding a clone of
        // its multiplicity so the two do not share one object, plus a void return parameter.
        SimpleOperation opeFacade = new SimpleOperation(docService);
        UOperation operation = opeFacade.createOperation(classifier);
        opeFacade.setName("set" + getCapitalizedName());
        if (isClassifierScoped()) {
            opeFacade.setOwnerScope(UScopeKind.CLASSIFIER);
        }

        JSimpleParameter facade = new JSimpleParameter(docService);
        JUParameter umlParam = (JUParameter) facade.createParameter(
            operation,
            attribute.getType());
        facade.setName(attribute.getNameString());
        facade.setDirection(UParameterDirectionKind.IN);
        umlParam.setMultiplicity((UMultiplicity) attribute.getMultiplicity()
            .clone());

        JSimpleParameter retFacade = new JSimpleParameter(docService);
        retFacade.createParameter(operation, JUPrimitive.VOID);
        retFacade.setDirection(UParameterDirectionKind.RETURN);

        return operation;
    }

    /**
     * 
     * ゲタ編次の演算を生成する
     * 
     * @param docService
     *            ドキュメント・サービス
     * @param classifier
     *            コンター
     * @return ゲタ編
     */

    public UFeature createGetter(EntityStore docService,
                                 UClassifier classifier) {

        // The getter has no in parameters, only a return parameter of the attribute's type with a
        // clone of its multiplicity.
        SimpleOperation opeFacade = new SimpleOperation(docService);
        UOperation operation = opeFacade.createOperation(classifier);

        String prefix;
        if (isBooleanType()) {
            prefix = "is";
        } else {
            prefix = "get";
        }
        opeFacade.setName(prefix + getCapitalizedName());
        if (isClassifierScoped()) {
            opeFacade.setOwnerScope(UScopeKind.CLASSIFIER);
        }

        JSimpleParameter facade = new JSimpleParameter(docService);
        JUParameter umlParam = (JUParameter) facade.createParameter(
            operation,
            attribute.getType());
        facade.setDirection(UParameterDirectionKind.RETURN);
        umlParam.setMultiplicity((UMultiplicity) attribute.getMultiplicity()
            .clone());

        return operation;
    }

    @Override
    protected void afterExecute() {

        // Selection keeping is switched off before the classifier view is refreshed.
        ClassifierViewController controller = AppContext.application.getProjectBrowser().getClassifierViewController();
        controller.setKeepSelection(false);
        controller.refresh();
    }

}
