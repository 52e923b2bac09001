/*
 * Opens the mind map style template dialog for one mind map diagram, passing it every known
 * template and the one currently applied. The diagram comes from one of three places, chosen by
 * the command argument: the project view selection, the open diagram view, or the model shown in
 * the property view. Pending edits in the main frame component are finished before the dialog is
 * shown. Any exception raised while the dialog is built or shown is reported in a message dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;
import unnamed.ComponentUtil;
import unnamed.NamedComponent;

public class SetMindmapStyleTemplateCommand extends AbstractCommand {

    /**
     * Compared with "Project", "Diagram" and "Property". Any other value, including the initial
     * empty string, makes getTargetDiagram return null.
     */
    private String targetKind = "";

    @Override
	public void execute() {
        UMindMapDiagram mindMap = getTargetDiagram();
        try {
            // The cast requires the main frame component to be a NamedComponent. Otherwise the
            // ClassCastException is caught below and shown.
            NamedComponent component = (NamedComponent) AppContext.application.getMainFrame().getComponent();
            ComponentUtil.finishEditing(AppContext.application.getMainFrame().getComponent());
            JomtWidgetFactory.getInstance().createMindmapStyleTemplateDialog(component, MindmapStyleTemplate.getAllTemplates(), MindmapStyleTemplate.getAppliedTemplate(), mindMap).setVisible(true);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

	/**
	 * Each branch casts its source to UMindMapDiagram. An unknown kind returns null, and execute
	 * passes that null to the dialog unchanged.
	 */
	private UMindMapDiagram getTargetDiagram() {
        if (targetKind.equals("Project")) {
            return (UMindMapDiagram) ProjectSelection.instance().getSelectedModelElementFromProjectView();
        } else if (targetKind.equals("Diagram")) {
            return (UMindMapDiagram) AppContext.application.getDiagramView().getDiagram();
        } else if (targetKind.equals("Property")) {
            return (UMindMapDiagram) AppContext.application.getEditSession().getPropertyView().getModelEditor().getCurrentModelTab().getModel();
        }
        return null;
    }

    @Override
	public void setArgumentString(String argument) {
        // A null argument keeps the previously set kind rather than clearing it.
        if (argument != null) {
            this.targetKind = argument;
        }
    }
}
