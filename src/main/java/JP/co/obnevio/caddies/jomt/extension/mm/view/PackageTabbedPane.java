/*
 * Tabbed editor for a selected package, with a property tab and, when configured, a child tab.
 */
package JP.co.obnevio.caddies.jomt.extension.mm.view;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import unnamed.ModelEditor;
import unnamed.PackageChildTab;

/**
 * パッケージ選択時に表示されるタブ.
 */
public class PackageTabbedPane extends ModelEditor {

    public PackageTabbedPane() {
        super();
        this.addModelTab(new PackagePropertyTab());
        // The child tab is added only when this config flag is true, so the tab count can be one
        // or two.
        if (AppContext.ConfigSettings.getBoolean("uml.model_element.package.child_tab.support")) {
            this.addModelTab(new PackageChildTab());
        }
    }

    @Override
    public void showPreferredTab(UModelElement elem) {
        if (elem instanceof UStereotype) {
            // A stereotype selects the second tab; other elements leave the selection as it is.
            this.setSelectedIndex(1);
        }
    }
}
