/*
 * Narrows the required-interface delete command to provided interfaces by changing where the
 * selected items come from and which dependencies count as removable.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.util.List;

import unnamed.ViewTab;

/**
 * プロパティビューから提供インタフェースを削除するコマンドクラスです。
 *
 */
public class DeleteProvidedInterfaceFromPropViewCommand extends
        DeleteRequiredInterfaceFromPropViewCommand {

    @Override
    protected List getSelectedItems() {
        // The cast requires the property view's selected component to be a ViewTab.
        ViewTab tab = (ViewTab) AppContext.application.getPropertyView()
                .getSelectedComponent();
        return tab.getSelectedDependencies();
    }

    @Override
    protected boolean isRemovableUsage(UDependency usage) {
        // A dependency qualifies only when it is a usage and PresentationCheck classifies it as a
        // provided-interface usage.
        return ((usage instanceof UUsage) && PresentationCheck.isProvidedInterfaceUsage(usage));
    }
}
