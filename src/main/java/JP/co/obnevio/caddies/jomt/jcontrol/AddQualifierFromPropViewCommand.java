/*
 * Variant of the qualifier command that takes the association end from the model element shown in
 * the property view, returning null, so that execute does nothing, when that element is not an
 * association end.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * プロパティビューから限定子を追加するコマンドです。
 */
public class AddQualifierFromPropViewCommand extends AddQualifierCommand {

    @Override
    protected UAssociationEnd getTargetAssociationEnd() {
        return findAssociationEndFromPropView();
    }

    protected UAssociationEnd findAssociationEndFromPropView() {
        UModelElement model = AppContext.application.getPropertyView().getModelElement();
        if (model instanceof UAssociationEnd) {
            return (UAssociationEnd) model;
        }
        return null;
    }

}
