/*
 * Tests the rules of the business tables, each test on a new project: creating a risk control
 * matrix, matrix rows that track the risks of a flowchart activity, editing businesses from an
 * organization's list table, and the static cell of a class row. Each test builds its model by
 * selecting elements and running commands through CommandDriver. The tests treat the list that run
 * returns as empty on success and as holding the shown message on a refusal. The edition is
 * switched to "B" once before every test and back to "P" after all of them, so all tests share
 * that static setting.
 */
package com.fenralia.judebiz;

import static com.fenralia.astah.extension.EditorDriver.*;
import static com.fenralia.judebiz.BusinessJobTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.commontable.CommonTableColumn;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.CommonTableEditor;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import unnamed.AbstractCommand;
import unnamed.CommandRegistry;

import com.fenralia.judebiz.control.CreateBusinessFromPrjCommand;
import com.fenralia.judebiz.control.CreateFlowChartFromPrjCommand;
import com.fenralia.judebiz.control.CreateRiskControlMatrixFromPrjCommand;
import com.fenralia.judebiz.control.CreateRiskForSimpleStateCommand;
import com.fenralia.judebiz.control.DeleteRiskFromSimpleStateCommand;
import com.fenralia.judebiz.control.SetModelElementCommonTableCellValueCommand;
import com.fenralia.judebiz.control.mode.BizOpenDiagramsFromPrjCommand;
import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.RiskControlMatrix;

/**
 * The rules of the business tables: one risk control matrix per business and only for a business;
 * its rows follow the risks of the activities and a cell takes only values of its column's type;
 * the business list of an organization edits its businesses.
 */
class BusinessRulesTest {

    @BeforeAll
    static void businessEdition() throws Exception {
        // @BeforeAll runs once for the class, so every test here runs in edition "B".
        edition("B");
    }

    @AfterAll
    static void professionalEdition() throws Exception {
        // Puts the edition back to "P" after the last test, so the setting does not last beyond
        // this class.
        edition("P");
    }

    /**
     * Counts the RiskControlMatrix instances among all owned elements, for example 1 after one
     * successful creation; an empty namespace gives 0.
     */
    private static int matrices(UNamespace namespace) {
        int n = 0;
        for (Object o : namespace.getAllOwnedElements()) {
            n += o instanceof RiskControlMatrix ? 1 : 0;
        }
        return n;
    }

    @Test
    void oneMatrixPerBusinessAndOnlyForABusiness() throws Exception {
        // A new project makes the matrix counts below start from zero.
        newProject();
        Business business = business();
        select(business.getNamespace());
        // With the business's owner selected, the command returns no message, yet the next assert
        // finds no matrix: a target that is not a business is refused silently.
        assertEquals(List.of(), CommandDriver.run(new CreateRiskControlMatrixFromPrjCommand()));
        assertEquals(0, matrices(business.getNamespace()));

        select(business);
        CommandDriver.run(new CreateRiskControlMatrixFromPrjCommand());
        // Selecting the business again keeps it the target, whatever the first run left selected.
        select(business);
        assertEquals(List.of(MessageDialogs.getMessage("app", "already_has_rcm.message")),
                CommandDriver.run(new CreateRiskControlMatrixFromPrjCommand()));
        // The refused second run leaves exactly one matrix under the business.
        assertEquals(1, matrices(business));
    }

    @Test
    void matrixRowsFollowTheRisksAndCellsTheirType() throws Exception {
        newProject();
        Business business = business();
        select(business);
        CreateFlowChartFromPrjCommand flowchart = new CreateFlowChartFromPrjCommand();
        CommandDriver.run(flowchart);
        UDiagram flow = flowchart.getCreatedDiagram();
        USimpleState state = activity(flow, 100, 100);
        // Two passes create two risks on the same activity, which gives the two rows checked
        // below.
        for (int i = 0; i < 2; i++) {
            CommandDriver.select(presentation(flow, state));
            CommandDriver.run(new CreateRiskForSimpleStateCommand());
        }
        select(business);
        CommandDriver.run(new CreateRiskControlMatrixFromPrjCommand());
        select(business.getRiskControlMatrix());
        CommandDriver.run(new BizOpenDiagramsFromPrjCommand());
        // The editor opened from the matrix is the active view, and its table has one row per
        // risk.
        CommonTableEditor editor = (CommonTableEditor) AppContext.application.getActiveView();
        JTable table = table(editor);
        assertEquals(2, table.getRowCount());

        // an impact is a number: other text leaves the cell as it was
        Risk first = (Risk) SimpleRisk.getRisksFromSimpleState(state).get(0);
        edit(table, "2", 0, 2);
        // "high" returns no message, yet the next assert shows the stored impact is still "2".
        assertEquals(List.of(), edit(table, "high", 0, 2));
        // Column 2 of the table is kept in the risk's "biz.impact" tagged value.
        assertEquals("2", first.getTaggedValue("biz.impact").getValue().getBody());

        // the first risk removed from the activity selected in the flowchart: its row goes
        select(flow);
        // The delete command works on a presentation selected in the flowchart, so the flowchart
        // editor is opened first.
        CommandDriver.run(new OpenDiagramEditorFromPrjCommand());
        CommandDriver.select(presentation(flow, state));
        DeleteRiskFromSimpleStateCommand delete = new DeleteRiskFromSimpleStateCommand();
        // The asserts that follow show that "risk0" chose the first risk: one risk remains, and
        // first is no longer in the project.
        delete.setArgumentString("risk0");
        assertEquals(List.of(), CommandDriver.run(delete));
        assertEquals(1, SimpleRisk.getRisksFromSimpleState(state).size());
        assertFalse(TestApp.project().doc.containsEntity(first));
        assertEquals(1, table.getRowCount());
        // The remaining row belongs to the second risk, which was never given an impact, so its
        // cell is empty.
        assertEquals("", table.getValueAt(0, 2));
    }

    @Test
    void businessListOfAnOrganizationRenamesItsBusinesses() throws Exception {
        newProject();
        Business business = business();
        Organization organization = (Organization) business.getNamespace();
        select(organization);
        // A second business under the organization makes the list table hold two rows.
        CommandDriver.run(new CreateBusinessFromPrjCommand());
        // the organization's popup entry, while a flowchart is open with an action selected: the
        // list table of its businesses (the right button on the tree gives the tree the focus)
        select(business);
        CreateFlowChartFromPrjCommand flowchart = new CreateFlowChartFromPrjCommand();
        CommandDriver.run(flowchart);
        UDiagram flow = flowchart.getCreatedDiagram();
        CommandDriver.select(presentation(flow, activity(flow, 100, 100)));
        select(organization);
        JTree tree = AppContext.application.getProjectView().getStructureView().getTree();
        CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                // A right-button (BUTTON3) press at (5,5) with popupTrigger set to true and no
                // modifiers.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true,
                        MouseEvent.BUTTON3));
            }
        });
        settle();
        AbstractCommand open = CommandRegistry.getCommand("OpenModelCommonTableEditor");
        open.setArgumentString("com.fenralia.judebiz.resource.BusinessTable");
        // The command is looked up by its registered name, and the argument names the business
        // table resource to open.
        assertEquals(List.of(), CommandDriver.run(open));
        CommonTableEditor editor = (CommonTableEditor) AppContext.application.getActiveView();
        // The table is opened for the organization and not for the action selected in the
        // flowchart.
        assertSame(organization, editor.getTarget());
        JTable table = table(editor);
        assertEquals(2, table.getRowCount());
        // Row 0 is the business made by business(), and column 0 shows its name.
        assertEquals(business.getNameString(), table.getValueAt(0, 0));

        edit(table, "Purchasing", 0, 0);
        // Column 1 edits the business's definition.
        edit(table, "Buys what the plant needs", 0, 1);
        assertEquals("Purchasing", business.getNameString());
        assertEquals("Buys what the plant needs", business.getDefinitionString());
        // The table shows the new name, so the cell reads the model again after the edit.
        assertEquals("Purchasing", table.getValueAt(0, 0));
    }

    /** The static cell of a class's row makes the class static and leaves it not final. */
    @Test
    void staticCellSetsStaticNotFinal() throws Exception {
        newProject();
        select(business());
        CreateClassFromPrjCommand create = new CreateClassFromPrjCommand();
        create.setName("Receipt");
        assertEquals(List.of(), CommandDriver.run(create));
        SetModelElementCommonTableCellValueCommand cell = new SetModelElementCommonTableCellValueCommand();
        cell.setTarget(create.getClassifier());
        // A column named "static" of type "boolean", with Boolean.TRUE as its value.
        cell.setCell(new CommonTableColumn("static", "boolean"));
        cell.setValue(Boolean.TRUE);
        assertEquals(List.of(), CommandDriver.run(cell));
        // The classifier is wrapped against the project document so that its static and final
        // flags can be read.
        SimpleClassifier receipt = new SimpleClassifier(TestApp.project().doc, create.getClassifier());
        assertTrue(receipt.isStatic());
        // Setting static must not also set final.
        assertFalse(receipt.getFinal());
    }
}
