/*
 * Repairs attribute and parameter types that point at a classifier the project's entity store does
 * not hold, and resets multiplicity ranges whose lower bound is -1 in models older than version
 * 23. doCorrect binds the store to SimpleUmlUtil, then walks every root element and sends
 * attributes to correctAttribute and parameters to correctParameter. Both of those then call
 * correctMultiplicity, which reads the entityStore field that doCorrect set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.Iterator;

public class CorrectTypeCommand extends CorrectModelCommand {
    /** 現在処理中のモデル要素を格納する EntityStore<br> */
    private JomtEntityStore entityStore = null;

    /**
     * doCorrect() をオーバライドし、
     * {AttributeType, ParameterType} の補正処理を実行します。<br>
     * EntityStore に含まれない不正な型を補正する。<br>
     * @exception IllegalModelTypeException モデル要素が不正な型です
     */
    @Override
    protected void doCorrect() throws IllegalModelTypeException {
        if (project == null) {
            return;
        }

        entityStore = project.doc;
        SimpleUmlUtil.setEntityStore(entityStore);

        for (Iterator it = entityStore.getRoot().iterator(); it.hasNext();) {
            Object obj = it.next();
            if (obj instanceof UAttribute) {
                correctAttribute((UAttribute)obj);
            } else if (obj instanceof UParameter) {
                correctParameter((UParameter)obj);
            }
        }
    }

    /**
     * 引数の Attribute をチェックし、必要な場合は補正します。
     */
    private void correctAttribute(UAttribute attribute) {
        UClassifier type = attribute.getType();
        // Primitive types are never replaced; any other type missing from the store becomes the
        // int primitive through the attribute's SimpleUml wrapper.
        if (!(type instanceof UPrimitive)
                && !entityStore.containsEntity(type)) {
            SimpleStructuralFeature attr =
                (SimpleStructuralFeature)SimpleUmlUtil.getSimpleUml(
                    attribute);
            attr.setType(JUPrimitive.INT);
        }

        // The multiplicity is checked whether or not the type was replaced above.
        UMultiplicity mult = attribute.getMultiplicity();
        correctMultiplicity(mult);
    }

    /**
     * 引数の UMultiplicity をチェックし、必要な場合は補正します。
     */
    private void correctMultiplicity(UMultiplicity multiplicity) {
        if (null == multiplicity) {
            return;
        }

        // モデルバージョン 23 以降は補正不要
        if (entityStore.getModelManageInfo() != null && entityStore.getModelManageInfo().getCurrentModelVersion() >= 23 ){
        	return;
        }

        for (int i = 0; i < multiplicity.getMultiplicityRanges().size(); i++) {
            UMultiplicityRange range = multiplicity.getMultiplicityRange(i);
            if (null == range) {
                continue;
            }

            // Only a lower bound of -1 triggers the reset: a range of -1..5 becomes
            // UNDEFINED..UNDEFINED, while 0..5 is left as it is.
            if (range.getLower() == -1) {
                if (range.getLower() == -1) {
                    range.setRange(UMultiplicityRange.UNDEFINED, UMultiplicityRange.UNDEFINED);
                }
            }
        }
    }

    /**
     * 引数の Parameter をチェックし、必要な場合は補正します。
     */
    private void correctParameter(UParameter parameter) {
        UClassifier type = parameter.getType();
        if (!(type instanceof UPrimitive)
                && !entityStore.containsEntity(type)) {
            // The dangling type's own SimpleUml wrapper is removed, when one is found, before the
            // parameter is given a new type.
            SimpleUml sType = SimpleUmlUtil.getSimpleUml(type);
            if (sType != null)
                sType.remove();

            // Return parameters fall back to void, and every other direction falls back to int.
            if (parameter.getKind().equals(
                    UParameterDirectionKind.RETURN))
                parameter.setType(JUPrimitive.VOID);
            else
                parameter.setType(JUPrimitive.INT);
        }

        // Only JUParameter exposes a multiplicity, so a plain UParameter skips the range check.
        if (parameter instanceof JUParameter) {
            UMultiplicity mult =
                ((JUParameter)parameter).getMultiplicity();
            correctMultiplicity(mult);
        }
    }
}
