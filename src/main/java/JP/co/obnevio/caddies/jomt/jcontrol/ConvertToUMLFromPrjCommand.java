/*
 * Project-tree version of the UML conversion: it takes the selected models of the project view and
 * offers their topics in an EntityMappingDialog, which execute uses as a ConversionDialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ConversionDialog;
import JP.co.obnevio.caddies.jomt.jview.EntityMappingDialog;

import javax.swing.JFrame;

public class ConvertToUMLFromPrjCommand extends ConvertToUMLCommand {

    @Override
    protected boolean isConvertible(Object obj) {
        // Only topic presentations pass, the same rule the diagram-side command applies, so state
        // vertices shown in the dialog are skipped.
        if (obj instanceof IMMTopicPresentation) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Object[] selectedElements() {
        return AppContext.application.getProjectView().getSelectedModels();
    }

    @Override
    protected ConversionDialog createDialog(
        Object[] elements,
        JFrame mainFrame) {
        return new EntityMappingDialog(
            mainFrame,
            collectTopics(elements),
            null,
            argumentString);
    }
}
