package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A data flow diagram is an activity diagram ("Activity Diagram") marked as a DFD, as the first
 * commit's DFD code (popups, palettes, clipboard) recognises it; the mark is kept in the project
 * file and the structure tree shows it as a data flow diagram.
 */
class DataFlowDiagramKindTest {

    @Test
    void dataFlowDiagramStaysAnActivityDiagramMarkedAsDfdAfterReopening() throws Exception {
        TestApp.start();
        ModelFixture.newProject();
        ModelFixture.run(new CreateDataFlowDiagramFromPrjCommand());
        UDiagram created = ModelFixture.view().getDiagram();
        assertEquals("Activity Diagram", created.getDiagramType());

        File file = new File(TestApp.tempDir(), "dfd.asta");
        TestApp.project().doc.saveAs(file.getAbsolutePath());
        ModelFixture.newProject();
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());
        ModelFixture.run(open);

        List diagrams = ModelFixture.entities(UActivityDiagram.class);
        assertEquals(1, diagrams.size());
        UDiagram dfd = (UDiagram) diagrams.get(0);
        assertEquals("Activity Diagram", dfd.getDiagramType());
        assertTrue(ObjectFlowStateUtil.isDataFlowDiagram(dfd));
        JomtTreeNode node = AppContext.application.getProjectView().getStructureView().getStructureTree()
                .getStructureModel().getTreeNode(dfd);
        assertEquals("dataflow diagram", node.getModelType());
    }
}
