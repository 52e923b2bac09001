/*
 * Diagram-side version of the UML conversion: it takes the selected models of the current diagram
 * view, offers their topics in a ConversionDialog with no preset namespace and converts only topic
 * presentations.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ConversionDialog;

import javax.swing.JFrame;

public class ConvertToUMLFromDgmCommand extends ConvertToUMLCommand {

    @Override
    protected boolean isConvertible(Object obj) {
        // State vertices collected by collectTopics can appear in the dialog, but they are not
        // converted here.
        if (obj instanceof IMMTopicPresentation) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Object[] selectedElements() {
        return AppContext.application.getDiagramView().getSelectedModels();
    }

    @Override
    protected ConversionDialog createDialog(
        Object[] elements,
        JFrame mainFrame) {
        return new ConversionDialog(
            mainFrame,
            collectTopics(elements),
            null,
            argumentString);
    }
}
