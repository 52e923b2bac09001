package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateOrUpdateActivityDiagramCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.List;

/**
 * Support Editing UML Activity Diagram.
 * 
 */
public class UmlActivityDiagramEditor extends UmlDiagramEditor {

    /**
     * create UMLActivityDiagram or update UML diagrams that refer the
     * UMLActivityDiagram.
     * 
     * @param parentPackage is UMLPackage that will contain the UMLActivityDiagram.
     * @param isPresentationChange frame visibility used while the diagram is created.
     * @param id is id value of UML Diagram.
     * @param diagramName is name of UML Diagram.
     * @param comment is comment of UML Diagram.
     * @param line is the lifeline list for UML Diagram.
     * @param fileLinkList is list of the file hyperlink.
     * @param modelLinkList is list of the model hyperlink.
     * @return the UMLActivityDiagram.
     */
    public static UDiagram createOrUpdateActivityDiagram(UPackage parentPackage, 
                                                         boolean isPresentationChange,
                                                         String id,
                                                         String diagramName,
                                                         String comment,
                                                         List line,
                                                         String[] fileLinkList,
                                                         String[] modelLinkList) {
        // Saves the frame visibility setting so it can be put back after the command runs.
        boolean boolPref = AppContext.ConfigSettings.getBoolean("basic.frame_visibility");
        AppContext.ConfigSettings.setBoolean("basic.frame_visibility", isPresentationChange);

        CreateOrUpdateActivityDiagramCommand command = new CreateOrUpdateActivityDiagramCommand();
        command.setOwnerPackage(parentPackage);
        command.setDiagramName(diagramName);
        command.setEntries(convertToPresentations(line));
        command.setUseTransaction(false);
        // If execute throws, the saved frame visibility is not put back.
        command.execute();
        UDiagram diagram = command.getDiagram();

        AppContext.ConfigSettings.setBoolean("basic.frame_visibility", boolPref);

        if (comment != null) {
            // Needs EntityStoreAccessor.doc, which only beginTransaction sets.
            SimpleModelElement simpleElement = new SimpleModelElement(EntityStoreAccessor.doc, diagram);
            simpleElement.setDefinition(comment);
        }

        if (id != null) {
            // The diagram is marked dirty before setId so the change can be undone.
            EntityStore.markModified(diagram);
            diagram.setId(id);
        }
        UmlModelEditor.addFileHyperlinkCommand(diagram, fileLinkList);
        UmlModelEditor.addModelHyperlinkCommand(diagram, modelLinkList);
        return diagram;
    }
}
