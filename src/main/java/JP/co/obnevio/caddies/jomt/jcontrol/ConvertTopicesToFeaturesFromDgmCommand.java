/*
 * Turns the mind map topics selected in the current diagram view into features of a class the user
 * picks. The argument string picks attributes or operations, execute gathers the selected topic
 * presentations and opens a classifier chooser, and only when a classifier is chosen does the
 * inherited execute do the conversion.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ClassifierChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.TargetSelectionListener;
import JP.co.obnevio.caddies.jomt.jview.TreeChooserModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AppWindow;

/**
 * The topic popup's conversion of the topics selected in the mind map into attributes (argument
 * "attribute") or operations ("operation") of a class the user chooses.
 */
public class ConvertTopicesToFeaturesFromDgmCommand extends ConvertTopicesToFeaturesCommand {

    @Override
    public void setArgumentString(String argument) {
        // Any argument other than "operation", including null, selects attributes.
        setIsAttribute(!"operation".equals(argument));
    }

    @Override
    public void execute() {
        DiagramView view = AppContext.application.getCurrentDiagramView();
        List topics = new ArrayList();
        // With no current view the selection is empty, so the command ends at the empty check
        // below.
        UPresentation[] selected = view == null ? new UPresentation[0] : view.getSelectedPresentations();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof IMMTopicPresentation) {
                topics.add(selected[i]);
            }
        }
        // No dialog opens when no topic is selected.
        if (topics.isEmpty()) {
            return;
        }
        JFrame frame = (JFrame) ((AppWindow) AppContext.application.getMainView().getComponent()).getFrame();
        ClassifierChooserDialog dialog = new ClassifierChooserDialog(frame, new TargetSelectionListener(),
                new TreeChooserModel(ClassifierChooserDialog.getRootNode()), null, "Class");
        dialog.setVisible(true);
        // The instanceof test also rejects a null choice, so a dialog closed without a classifier
        // converts nothing.
        if (dialog.getSelectedElement() instanceof UClassifier) {
            // The target and topics are set before the inherited execute runs the conversion.
            setClassifier((UClassifier) dialog.getSelectedElement());
            setPresentations(topics);
            super.execute();
        }
    }
}
