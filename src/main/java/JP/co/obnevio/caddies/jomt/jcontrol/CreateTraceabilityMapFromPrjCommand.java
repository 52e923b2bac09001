/*
 * Specializes the mind-map-from-project command to build a traceability map. It limits targets to
 * classifiers and packages, copies the traceability display settings from configuration into the
 * new diagram's styles, tags the diagram and records the source element's id. The diagram is named
 * from a resource label plus a project counter unless a label is set. After the frame is added, a
 * template is applied and a horizontal spacing style is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

public class CreateTraceabilityMapFromPrjCommand extends CreateMindMapDiagramFromPrjCommand {
    @Override
    protected boolean isAllowedTarget(Object object) {
        // Read-only objects are rejected unless they are ER entities; whatever passes must still
        // be a classifier or a package.
        if (isReadOnlyTarget(object) && !(object instanceof EREntity)) {
            return false;
        }
        if (!(object instanceof UClassifier) && !(object instanceof UPackage)) {
            return false;
        }
        return true;
    }

    @Override
    protected UDiagram newDiagram(EntityStore doc, UModelElement modelElement) {
        UDiagram diagram = super.newDiagram(doc, modelElement);
        // Each display flag is copied from configuration into a diagram style, so the map shows
        // what the settings select when it is created.
        ContainmentUtil.setStyle(diagram, "req.show.depend.to", settingValue("traceability_map.show_target_elements"));
        ContainmentUtil.setStyle(diagram, "req.show.depend.by", settingValue("traceability_map.show_source_elements"));
        ContainmentUtil.setStyle(diagram, "req.show.diagram", settingValue("traceability_map.show_related_diagrams"));
        ContainmentUtil.setStyle(diagram, "req.show.hyperlink.to", settingValue("traceability_map.show_target_hyperlinks"));
        ContainmentUtil.setStyle(diagram, "req.show.hyperlink.by", settingValue("traceability_map.show_source_hyperlinks"));
        // The hierarchy setting is read as an int and stored as its decimal string.
        ContainmentUtil.setStyle(diagram, "req.show.topic.hierarchy", String
                .valueOf(AppContext.ConfigSettings.getInt("traceability_map.show_topic_hierarchy")));
        SimpleTaggedValue taggedValue = new SimpleTaggedValue(doc);
        taggedValue.createTaggedValue(diagram);
        taggedValue.setTag("jude.traceability_map");
        taggedValue.setValue("true");
        // Records the id of the element the map was built from.
        diagram.addStyleMap("refer.id", modelElement.getId());

        return diagram;
    }

    /**
     * A missing setting is stored as the text "null", because String.valueOf turns a null
     * reference into that string.
     */
    private String settingValue(final String key) {
        return String.valueOf(AppContext.ConfigSettings.getString(key));
    }

    @Override
    protected String getDiagramName() {
        if (getLabel() != null) {
            return getLabel();
        }

        ResourceManager resourceManager = ResourceManager.getInstance();
        return resourceManager.getString("jude.requirement.traceability_view.label")
                + AppContext.ProjectHolder.getCurrentProject().traceabilityMapNum++;
    }

    @Override
    protected void addNewFrame() throws IllegalModelTypeException {
        super.addNewFrame();
        // Runs after super.addNewFrame so the created diagram exists, and with transactions off so
        // it joins the current one; the cast requires that diagram to be a mind map.
        ApplyTemplateFromDgmCommand command1 = new ApplyTemplateFromDgmCommand();
        command1.setUseTransaction(false);
        command1.setDiagram((UMindMapDiagram) getCreatedDiagram());
        command1.setArgumentString("2");
        callCommand(command1);
        // Set after the template command, so this value is the one left on the diagram even if the
        // template writes the same style.
        ContainmentUtil.setStyle(getCreatedDiagram(), "topic.space.horizontal.0", "10");
    }
}
