package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelEditor;
import unnamed.ProfileTab;

public class SetStereotypeIconCommand extends OpenNewPropertyViewCommand {

    /**
     * 対象のモデル要素を返す
     */
    @Override
    protected UModelElement findModelElement() {
        // The stereotype icon view opens for the project, whatever is selected.
        return ModelAccess.getProjectModel();
    }

    /** The project's view opens at its profile, whose stereotype definitions get their icons there (Edit). */
    @Override
    protected void onViewShown() {
        ModelEditor editor = propertyView.getTabbedPane();
        for (int i = 0; i < editor.getTabCount(); i++) {
            if (editor.getComponentAt(i) instanceof ProfileTab) {
                editor.setSelectedIndex(i);
            }
        }
    }
}
