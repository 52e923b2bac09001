/*
 * A list dialog of mind map style templates with the applied template preselected. When a template
 * is chosen, apply saves its key under the mindmap_style.applied setting. If a diagram was given,
 * apply also runs ApplyTemplateFromDgmCommand on that diagram, passing the template's position in
 * the list as the command's argument.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jcontrol.ApplyTemplateFromDgmCommand;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Frame;
import java.util.List;

/**
 * Chooses the style template of mind maps: the choice becomes the applied template and, when a
 * mind map is given, its styles are applied to it.
 */
public class MindmapStyleTemplateDialog extends ListChoiceDialog {

    private static final long serialVersionUID = 1L;

    /**
     * The list is kept so that apply can turn the chosen template back into its index.
     */
    private final List templates;

    private final UMindMapDiagram diagram;

    public MindmapStyleTemplateDialog(Frame owner, List templates, MindmapStyleTemplate applied,
            UMindMapDiagram diagram) {
        super(owner, "Mind Map Style", templates, applied);
        this.templates = templates;
        this.diagram = diagram;
    }

    @Override
    protected void apply(Object selected) {
        MindmapStyleTemplate template = (MindmapStyleTemplate) selected;
        // The key is stored even when no diagram was given, so the choice also applies to later
        // mind maps.
        ConfigSettings.setString("mindmap_style.applied", template.getKey());
        if (diagram != null) {
            ApplyTemplateFromDgmCommand command = new ApplyTemplateFromDgmCommand();
            command.setDiagram(diagram);
            // The index is found with indexOf and passed as a string. For example, choosing the
            // third template passes "2".
            command.setArgumentString(String.valueOf(templates.indexOf(template)));
            command.execute();
        }
    }
}
