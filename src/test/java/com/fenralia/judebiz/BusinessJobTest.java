package com.fenralia.judebiz;

import static com.fenralia.astah.extension.EditorDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jcontrol.AlignLeftCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.UmlDiagramJobsTest;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.CommonTableEditor;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import unnamed.AbstractCommand;
import unnamed.BusinessDetailTab;
import unnamed.BusinessTab;
import unnamed.EmployeeTab;
import unnamed.ModelEditor;
import unnamed.ModelRootTab;
import unnamed.ModelTab;
import unnamed.OrganizationTab;
import unnamed.RiskTab;
import unnamed.RoleTab;
import unnamed.SimpleStateTab;
import unnamed.CommandRegistry;
import unnamed.CoordinateConverter;

import com.fenralia.judebiz.control.CreateBusinessFromPrjCommand;
import com.fenralia.judebiz.control.CreateFlowChartFromPrjCommand;
import com.fenralia.judebiz.control.CreateFlowChartFromTemplateCommand;
import com.fenralia.judebiz.control.CreateOrganizationFromPrjCommand;
import com.fenralia.judebiz.control.CreateRiskControlMatrixFromPrjCommand;
import com.fenralia.judebiz.control.CreateRiskForSimpleStateCommand;
import com.fenralia.judebiz.control.mode.BizOpenDiagramsFromPrjCommand;
import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.RiskControlMatrix;
import com.fenralia.judebiz.model.Role;
import com.fenralia.judebiz.view.TemplateSelectDialog;

/**
 * The business edition: an organization with a business made in the structure tree, a
 * flowchart of the business with two activities, a risk of one of them, and the business's risk
 * control matrix opened from the tree and filled in its cell editors; then the business list.
 */
class BusinessJobTest {

    @BeforeAll
    static void businessEdition() throws Exception {
        edition("B");
    }

    @AfterAll
    static void professionalEdition() throws Exception {
        edition("P");
    }

    @Test
    void riskControlMatrixOfABusiness() throws Exception {
        newProject();
        Business business = business();
        select(business);
        CreateFlowChartFromPrjCommand flowchart = new CreateFlowChartFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(flowchart));
        UDiagram flow = flowchart.getCreatedDiagram();
        USimpleState order = activity(flow, 100, 100);
        USimpleState ship = activity(flow, 100, 300);
        CommandDriver.select(presentation(flow, order));
        assertEquals(List.of(), CommandDriver.run(new CreateRiskForSimpleStateCommand()));
        Risk risk = (Risk) SimpleRisk.getRisksFromSimpleState(order).get(0);

        select(business);
        assertEquals(List.of(), CommandDriver.run(new CreateRiskControlMatrixFromPrjCommand()));
        RiskControlMatrix matrix = business.getRiskControlMatrix();
        select(matrix);
        assertEquals(List.of(), CommandDriver.run(new BizOpenDiagramsFromPrjCommand()));
        CommonTableEditor editor = (CommonTableEditor) AppContext.application.getActiveView();
        assertSame(matrix, editor.getTarget());
        JTable table = table(editor);
        // the risk of the first activity; the second activity has none
        assertEquals(2, table.getRowCount());
        assertEquals(order.getNameString(), table.getValueAt(0, 0));
        assertEquals(ship.getNameString(), table.getValueAt(1, 0));
        assertFalse(table.getModel().isCellEditable(1, 1));

        edit(table, "Take order", 0, 0);
        edit(table, "Wrong price", 0, 1);
        edit(table, "3", 0, 2);
        edit(table, Boolean.TRUE, 0, 5);
        assertEquals("Take order", order.getNameString());
        assertEquals("Wrong price", risk.getTaggedValue("biz.risk").getValue().getBody());
        assertEquals("3", risk.getTaggedValue("biz.impact").getValue().getBody());
        assertEquals("true", risk.getTaggedValue("biz.key_control").getValue().getBody());
        assertEquals("Wrong price", table.getValueAt(0, 1));

        // the business list, opened while a row of the matrix is selected
        table.setRowSelectionInterval(0, 0);
        assertEquals(List.of(), CommandDriver.run(CommandRegistry.getCommand(
                "OpenModelCommonTableEditor%com.fenralia.judebiz.resource.BusinessTable")));
        assertNotSame(editor, AppContext.application.getActiveView());
    }

    /**
     * A flow drawn with the flowchart palette's Flow tool opens its popup, whose Railway item sets its line type;
     * once a partition is drawn over the processes, a click on a process selects it, a drag moves it and F2 renames it.
     */
    @Test
    void flowOfAFlowchartOpensItsPopup() throws Exception {
        newProject();
        select(business());
        CreateFlowChartFromPrjCommand flowchart = new CreateFlowChartFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(flowchart));
        UDiagram flow = flowchart.getCreatedDiagram();
        IRectPresentation order = node("CreateProcessMode", 100, 100, flow);
        IRectPresentation ship = node("CreateProcessMode", 300, 300, flow);
        // Align Left of the two processes with the frame selected too (as a band across it does) moves the second
        CommandDriver.select((IUPresentation) flow.getPresentations().get(0), order, ship);
        assertEquals(List.of(), CommandDriver.run(new AlignLeftCommand()));
        assertEquals(100.0, ship.getRect().x);
        String tool = ResourceManager.getInstance().getString("diagramview.modetoolbar.flowchart_flow.action");
        assertEquals(List.of(), link(tool.substring("SetMode%".length()), order, ship));
        IPathPresentation line = (IPathPresentation) flow.getPresentations().get(flow.getPresentations().size() - 1);
        Pnt2d[] points = line.getAllPoints();
        int x = (int) (points[0].x + points[points.length - 1].x) / 2;
        int y = (int) (points[0].y + points[points.length - 1].y) / 2;
        tool("DefaultSelectionMode");
        // a click on the middle of the unnamed flow selects the flow, not its empty name
        click(x, y);
        assertEquals(List.of(line), List.of(AppContext.application.getCurrentDiagramView().getSelectedPresentations()));
        final Map<String, JMenuItem> items = popupItems(x, y);
        assertTrue(items.keySet().containsAll(List.of("SetLineColor", "DeleteFromModel", "OpenPropertyView")), items.keySet().toString());
        assertEquals(List.of(), CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                items.get("com.fenralia.judebiz.control.SetFlowTransitionLineType%railway").doClick(0);
            }
        }));
        assertEquals("railway", ContainmentUtil.getLineType(line));
        // the flow given the guard [done], then [ready] typed over it: Ctrl+Z shows [done] at once, Ctrl+Y [ready]
        CommandDriver.select(line);
        type("done");
        type("ready");
        assertEquals("ready", ((UTransition) line.getModel()).getGuard().getNameString());
        key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("[done]"), texts(line));
        key(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("[ready]"), texts(line));

        tool("CreateSwimlaneMode");
        assertEquals(List.of(), click(40, 40));
        tool("DefaultSelectionMode");
        // the lane's name block lies above 0, so the editor shows the diagram lower down
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        int px = (int) c.toViewX(order.getRect().x + 10);
        int py = (int) c.toViewY(order.getRect().y + 10);
        click(px, py);
        assertEquals(List.of(order), List.of(AppContext.application.getCurrentDiagramView().getSelectedPresentations()));
        assertEquals(List.of(), drag(px, py, px, py + 60));
        assertEquals(160.0, order.getRect().y);
        String name = ((UModelElement) order.getModel()).getNameString();
        key(KeyEvent.VK_F2, 0);
        // the keys sent here go after the name shown in the editor
        type("Knead");
        assertEquals(name + "Knead", ((UModelElement) order.getModel()).getNameString());
        // Ctrl+C and Ctrl+V copy the process on the flowchart
        int shapes = flow.getPresentations().size();
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        assertEquals(shapes + 1, flow.getPresentations().size());
        // with the flow between the processes, the pasted flow shows a copy of its guard
        CommandDriver.select(order, ship, line);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        IPathPresentation pasted = (IPathPresentation) flow.getPresentations().stream()
                .filter(p -> p instanceof IPathPresentation && p != line).reduce((a, b) -> b).get();
        assertEquals(List.of("[ready]"), texts(pasted));
        assertNotSame(((UTransition) line.getModel()).getGuard(), ((UTransition) pasted.getModel()).getGuard());
    }

    /** A flowchart action's popup adds a role of the business tied to the action, and has a Delete Risk item per risk. */
    @Test
    void actionPopupAddsARoleAndRemovesEachRisk() throws Exception {
        newProject();
        Business business = business();
        select(business);
        CreateFlowChartFromPrjCommand flowchart = new CreateFlowChartFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(flowchart));
        USimpleState order = activity(flowchart.getCreatedDiagram(), 100, 100);
        CommandDriver.select(presentation(flowchart.getCreatedDiagram(), order));
        CommandDriver.run(new CreateRiskForSimpleStateCommand());
        CommandDriver.run(new CreateRiskForSimpleStateCommand());
        List<?> risks = SimpleRisk.getRisksFromSimpleState(order);
        Map<String, JMenuItem> items = popupItems(100, 100);
        assertEquals(List.of(), CommandDriver.run(choose(items.get("OpenNewRolePropertyView"))));
        assertTrue(order.getClientDependencys().stream().anyMatch(d -> ((JP.co.obnevio.caddies.uml.Foundation.Core.UDependency) d)
                .getSupplier().get(0) instanceof com.fenralia.judebiz.model.Role), "a role tied to the action");
        assertEquals(List.of(), CommandDriver.run(choose(items.get("DeleteRiskFromSimpleState%risk1"))));
        assertEquals(List.of(risks.get(0)), SimpleRisk.getRisksFromSimpleState(order));
        assertEquals(List.of(), CommandDriver.run(choose(popupItems(100, 100).get("DeleteRiskFromSimpleState%risk0"))));
        assertEquals(List.of(), SimpleRisk.getRisksFromSimpleState(order));
    }

    /** An action with eleven risks: the popup's Delete Risk item of the eleventh removes that one, not the first. */
    @Test
    void deleteRiskOfMoreThanTenRemovesTheChosenOne() throws Exception {
        newProject();
        select(business());
        CreateFlowChartFromPrjCommand flowchart = new CreateFlowChartFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(flowchart));
        USimpleState order = activity(flowchart.getCreatedDiagram(), 100, 100);
        CommandDriver.select(presentation(flowchart.getCreatedDiagram(), order));
        for (int i = 0; i < 11; i++) {
            CommandDriver.run(new CreateRiskForSimpleStateCommand());
        }
        List<Object> risks = new ArrayList<Object>(SimpleRisk.getRisksFromSimpleState(order));
        assertEquals(List.of(), CommandDriver.run(choose(popupItems(100, 100).get("DeleteRiskFromSimpleState%risk10"))));
        assertEquals(risks.subList(0, 10), SimpleRisk.getRisksFromSimpleState(order));
    }

    /** Insert Flow From Template of the flowchart's popup pastes a saved project's flowchart into the open one. */
    @Test
    void flowInsertedFromATemplate() throws Exception {
        newProject();
        select(business());
        CreateFlowChartFromPrjCommand flowchart = new CreateFlowChartFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(flowchart));
        activity(flowchart.getCreatedDiagram(), 100, 100);
        activity(flowchart.getCreatedDiagram(), 100, 250);
        java.io.File file = java.io.File.createTempFile("flow", ".jude");
        TestApp.project().doc.saveAs(file.getPath());
        int shapes = flowchart.getCreatedDiagram().getPresentations().size();
        AbstractCommand insert = CommandRegistry.getCommand("InsertFlowFromTemplate%" + file.getPath());
        assertEquals(List.of(), CommandDriver.run(insert));
        assertEquals(shapes + 2, flowchart.getCreatedDiagram().getPresentations().size());
        List<String> names = new ArrayList<String>();
        flowchart.getCreatedDiagram().getPresentations().forEach(p -> names.add(((IUPresentation) p).getModel() instanceof USimpleState
                ? ((USimpleState) ((IUPresentation) p).getModel()).getNameString() : ((IUPresentation) p).toString()));
        assertEquals(names.size(), new java.util.HashSet<String>(names).size(), "pasted actions get their own names: " + names);
        // Insert Activity Template puts the shipped template's items into the flowchart under the selected action
        CommandDriver.select((IUPresentation) flowchart.getCreatedDiagram().getPresentations().get(1));
        assertEquals(List.of(), insertActivityTemplate());
        assertEquals(List.of("Receive Order", "Order Form", "Ship Goods"), flowchart.getCreatedDiagram().getPresentations().stream().skip(names.size())
                .map(p -> ((UModelElement) ((IUPresentation) p).getModel()).getNameString()).toList());
        assertEquals(List.of(), CommandDriver.run(new JP.co.obnevio.caddies.jomt.jcontrol.UndoCommand()));
        assertEquals(names.size(), flowchart.getCreatedDiagram().getPresentations().size(), "Undo takes the template's items away");
        ((JP.co.obnevio.caddies.jomt.jview.DiagramView) AppContext.application.getCurrentDiagramView()).getDiagramViewElement().unselectAll();
        assertEquals(List.of(), insertActivityTemplate(), "with nothing selected");
        // a flowchart made from the template holds its flow only, not its organization and business
        Business business = business();
        select(business);
        CreateFlowChartFromTemplateCommand fromTemplate = new CreateFlowChartFromTemplateCommand();
        fromTemplate.setArgumentString(file.getPath());
        assertEquals(List.of(), CommandDriver.run(fromTemplate));
        assertEquals(business, fromTemplate.getCreatedDiagram().getNamespace());
        assertFalse(business.getAllOwnedElements().stream().anyMatch(e -> e instanceof Organization || e instanceof Business));
    }

    /** Insert Flow From Template of a file that is no project: the user is told, and the action copied before is not pasted. */
    @Test
    void flowFromAFileThatIsNoProjectPastesNothing() throws Exception {
        newProject();
        select(business());
        CreateFlowChartFromPrjCommand flowchart = new CreateFlowChartFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(flowchart));
        CommandDriver.select(presentation(flowchart.getCreatedDiagram(), activity(flowchart.getCreatedDiagram(), 100, 100)));
        CommandDriver.runQuietly(new JP.co.obnevio.caddies.jomt.jcontrol.CopyCommand());
        java.io.File file = java.io.File.createTempFile("flow", ".jude");
        java.nio.file.Files.writeString(file.toPath(), "no project");
        int shapes = flowchart.getCreatedDiagram().getPresentations().size();
        assertEquals(List.of("The file could not be opened."), CommandDriver.run(CommandRegistry.getCommand("InsertFlowFromTemplate%" + file.getPath())));
        assertEquals(shapes, flowchart.getCreatedDiagram().getPresentations().size());
    }

    /**
     * The template's object node Order Form typed "Order Form : Receipt", Select All, Ctrl+C, a new project with a
     * flowchart, Ctrl+V: the pasted Order Form is typed by a Receipt made in the new business, as F2 makes one there.
     */
    @Test
    void objectNodePastedIntoANewProjectIsTypedByItsClass() throws Exception {
        newProject();
        Business business = business();
        select(business);
        CreateClassFromPrjCommand receipt = new CreateClassFromPrjCommand();
        receipt.setName("Receipt");
        assertEquals(List.of(), CommandDriver.run(receipt));
        select(business);
        assertEquals(List.of(), CommandDriver.run(new CreateFlowChartFromPrjCommand()));
        assertEquals(List.of(), insertActivityTemplate());
        IUPresentation form = (IUPresentation) AppContext.application.getCurrentDiagramView().getDiagram().getPresentations().get(2);
        CommandDriver.select(form);
        type("Order Form : Receipt");
        assertSame(receipt.getClassifier(), ((UClassifierInState) ((UObjectFlowState) form.getModel()).getType()).getType());
        key(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
        key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        newProject();
        Business other = business();
        select(other);
        assertEquals(List.of(), CommandDriver.run(new CreateFlowChartFromPrjCommand()));
        key(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        UObjectFlowState pasted = (UObjectFlowState) ((IUPresentation) AppContext.application.getCurrentDiagramView().getDiagram().getPresentations().get(2)).getModel();
        assertEquals("Order Form", pasted.getNameString());
        assertSame(owned(other, UClassifier.class), ((UClassifierInState) pasted.getType()).getType());
    }

    /** Insert Activity Template with the dialog's first template. */
    private static List<String> insertActivityTemplate() throws Exception {
        return CommandDriver.run(CommandRegistry.getCommand("InsertActivityTemplate"), TemplateSelectDialog.class,
                d -> ((JButton) ((JPanel) d.getContentPane().getComponent(1)).getComponent(0)).doClick());
    }

    /** Create Flow Chart From Template twice on one business: the roles the template brings get free names. */
    @Test
    void flowChartFromATemplateTwiceOnOneBusiness() throws Exception {
        newProject();
        Business business = business();
        select(business);
        press(BusinessTab.class, null, "Add");
        assertEquals(List.of(), CommandDriver.run(new CreateFlowChartFromPrjCommand()));
        java.io.File file = java.io.File.createTempFile("roles", ".jude");
        TestApp.project().doc.saveAs(file.getPath());
        for (int i = 0; i < 2; i++) {
            CreateFlowChartFromTemplateCommand fromTemplate = new CreateFlowChartFromTemplateCommand();
            fromTemplate.setArgumentString(file.getPath());
            assertEquals(List.of(), CommandDriver.run(fromTemplate));
            assertNotNull(fromTemplate.getCreatedDiagram(), "run " + i);
        }
        List<String> roles = business.getAllOwnedElements().stream().filter(e -> e instanceof Role)
                .map(e -> ((Role) e).getNameString()).toList();
        assertEquals(3, new java.util.HashSet<String>(roles).size(), roles.toString());
    }

    /** Create Flow Chart From Template twice: each copied action keeps its tie to a (counted-up) role, its graph's context is the business. */
    @Test
    void flowChartFromATemplateKeepsTheActionsRoles() throws Exception {
        newProject();
        Business business = business();
        select(business);
        CreateFlowChartFromPrjCommand flowchart = new CreateFlowChartFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(flowchart));
        CommandDriver.select(presentation(flowchart.getCreatedDiagram(), activity(flowchart.getCreatedDiagram(), 100, 100)));
        assertEquals(List.of(), CommandDriver.run(choose(popupItems(100, 100).get("OpenNewRolePropertyView"))));
        java.io.File file = java.io.File.createTempFile("tied", ".jude");
        TestApp.project().doc.saveAs(file.getPath());
        for (int i = 0; i < 2; i++) {
            select(business);
            CreateFlowChartFromTemplateCommand fromTemplate = new CreateFlowChartFromTemplateCommand();
            fromTemplate.setArgumentString(file.getPath());
            assertEquals(List.of(), CommandDriver.run(fromTemplate));
            UActivityDiagram flow = (UActivityDiagram) fromTemplate.getCreatedDiagram();
            USimpleState order = (USimpleState) ((IUPresentation) flow.getPresentations().get(flow.getPresentations().size() - 1)).getModel();
            Role role = (Role) ((JP.co.obnevio.caddies.uml.Foundation.Core.UDependency) order.getClientDependencys().get(0)).getSupplier().get(0);
            assertEquals(business, role.getNamespace());
            assertEquals(business, flow.getActivityGraph().getContext());
        }
    }

    /**
     * A template with Insert Activity Template's object node in the flowcharts of two businesses, Create Flow Chart
     * From Template twice, Delete From Model of a copy's Order Form: the saved file holds the project's model with
     * its one business and the other copy's node alone.
     */
    @Test
    void objectNodesOfATemplateOrDeletedAreNotSaved() throws Exception {
        newProject();
        UNamespace organization = business().getNamespace();
        select(organization);
        assertEquals(List.of(), CommandDriver.run(new CreateBusinessFromPrjCommand()));
        for (Object business : organization.getAllOwnedElements()) {
            select((Business) business);
            assertEquals(List.of(), CommandDriver.run(new CreateFlowChartFromPrjCommand()));
            assertEquals(List.of(), insertActivityTemplate());
        }
        java.io.File file = java.io.File.createTempFile("nodes", ".jude");
        TestApp.project().doc.saveAs(file.getPath());
        newProject();
        Business business = business();
        for (int i = 0; i < 2; i++) {
            select(business);
            CreateFlowChartFromTemplateCommand fromTemplate = new CreateFlowChartFromTemplateCommand();
            fromTemplate.setArgumentString(file.getPath());
            assertEquals(List.of(), CommandDriver.run(fromTemplate));
        }
        IRectPresentation form = (IRectPresentation) AppContext.application.getCurrentDiagramView().getDiagram()
                .getPresentations().stream().filter(p -> ((IUPresentation) p).getModel() instanceof UObjectFlowState)
                .findFirst().get();
        CommandDriver.select(form);
        int x = (int) form.getRect().getCenterX(), y = (int) form.getRect().getCenterY();
        assertEquals(List.of(), CommandDriver.run(choose(popupItems(x, y).get("DeleteFromModel"))));

        assertEquals(List.of(1L, 1L, 1L, 1L), UmlDiagramJobsTest.saved(UModel.class, Business.class,
                UObjectFlowState.class, UClassifierInState.class));
    }

    /** A template whose flowchart holds a note: Create Flow Chart From Template saves no template model. */
    @Test
    void flowChartFromATemplateWithANoteSavesNoTemplateBusiness() throws Exception {
        newProject();
        select(business());
        CreateFlowChartFromPrjCommand flowchart = new CreateFlowChartFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(flowchart));
        node("CreateNoteMode", 300, 100, flowchart.getCreatedDiagram());
        java.io.File file = java.io.File.createTempFile("note", ".jude");
        TestApp.project().doc.saveAs(file.getPath());
        newProject();
        select(business());
        CreateFlowChartFromTemplateCommand fromTemplate = new CreateFlowChartFromTemplateCommand();
        fromTemplate.setArgumentString(file.getPath());
        assertEquals(List.of(), CommandDriver.run(fromTemplate));

        assertEquals(List.of(1L, 1L), UmlDiagramJobsTest.saved(UModel.class, Business.class));
    }

    /** The items of the popup a right click at the point of the current diagram opens, by command. */
    static Map<String, JMenuItem> popupItems(int x, int y) throws Exception {
        final Component canvas = AppContext.application.getCurrentDiagramView().getCanvas();
        final Map<String, JMenuItem> items = new HashMap<String, JMenuItem>();
        EventQueue.invokeAndWait(() -> {
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0,
                    MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON3));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON3));
        });
        EventQueue.invokeAndWait(() -> {
            List<MenuElement> open = new ArrayList<MenuElement>(List.of(MenuSelectionManager.defaultManager().getSelectedPath()[0]));
            for (int i = 0; i < open.size(); i++) {
                for (MenuElement e : open.get(i).getSubElements()) {
                    open.add(e);
                    if (e instanceof JMenuItem) {
                        items.put(((JMenuItem) e).getActionCommand(), (JMenuItem) e);
                    }
                }
            }
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        return items;
    }

    static AbstractCommand choose(final JMenuItem item) {
        return new AbstractCommand() {
            @Override
            public void execute() {
                item.doClick(0);
            }
        };
    }

    /** Diagram > Organization with no project open makes the organization in a new project. */
    @Test
    void organizationWithNoProjectOpen() throws Exception {
        newProject();
        ClosePrjCommand close = new ClosePrjCommand();
        close.setProject(TestApp.project());
        CommandDriver.run(close);
        assertEquals(List.of(), CommandDriver.run(CommandRegistry.getCommand("CreateOrganizationFromPrj")));
        owned(ModelAccess.getProjectModel(TestApp.project().doc), Organization.class);
    }

    /**
     * The buttons of the property view's business tabs: an organization's adds a business, a business's adds a role,
     * its role tab deletes it and its detail tab the business; the project's adds an employee; an action's adds a
     * risk and its risk tab deletes it.
     */
    @Test
    void businessRoleEmployeeAndRiskFromThePropertyView() throws Exception {
        newProject();
        Business business = business();
        UNamespace organization = business.getNamespace();
        select(organization);
        press(OrganizationTab.class, null, "Add");
        assertEquals(2, organization.getAllOwnedElements().size());
        select(business);
        ModelEditor tabs = AppContext.application.getPropertyView().getModelEditor(); // a title each: its fields, its business tab (adds roles), its roles
        assertEquals(List.of("Base", "Business", "Role"), List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)));
        press(BusinessTab.class, null, "Add");
        Role role = (Role) owned(business, Role.class);
        press(RoleTab.class, role, "Delete");
        assertFalse(business.getAllOwnedElements().contains(role));
        UNamespace model = ModelAccess.getProjectModel(TestApp.project().doc);
        select(model);
        press(ModelRootTab.class, null, "Add");
        select(owned(model, Employee.class));
        press(EmployeeTab.class, null, "Delete");
        assertThrows(AssertionError.class, () -> owned(model, Employee.class));
        CreateFlowChartFromPrjCommand flowchart = new CreateFlowChartFromPrjCommand();
        assertEquals(List.of(), CommandDriver.run(flowchart));
        USimpleState order = activity(flowchart.getCreatedDiagram(), 100, 100);
        CommandDriver.select(presentation(flowchart.getCreatedDiagram(), order));
        press(SimpleStateTab.class, null, "Add");
        Risk risk = (Risk) SimpleRisk.getRisksFromSimpleState(order).get(0);
        press(RiskTab.class, risk, "Delete");
        assertEquals(List.of(), SimpleRisk.getRisksFromSimpleState(order));
        select(business);
        press(BusinessDetailTab.class, null, "Delete");
        assertFalse(organization.getAllOwnedElements().contains(business));
    }

    /** After Open the counter names the organization tab's second Add and the business tab's Add after taken names: each is rolled back. */
    @Test
    void addsMeetingTakenNamesAreRolledBack() throws Exception {
        newProject();
        select(business());
        press(BusinessTab.class, null, "Add"); // organization0, business1, role2; the counter starts again at 0 after Open
        java.io.File file = new java.io.File(TestApp.tempDir(), "taken.jude");
        TestApp.project().doc.saveAs(file.getPath());
        JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand open = new JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand();
        open.setArgumentString(file.getPath());
        assertEquals(List.of(), CommandDriver.run(open));
        settle();
        Organization organization = (Organization) owned(ModelAccess.getProjectModel(TestApp.project().doc), Organization.class);
        select(organization);
        press(OrganizationTab.class, null, "Add");
        assertThrows(AssertionError.class, () -> press(OrganizationTab.class, null, "Add"), "business1 is taken");
        assertFalse(TestApp.project().doc.isInTransaction());
        assertEquals(2, organization.getAllOwnedElements().size());
        Business business = (Business) organization.getAllOwnedElements().stream().filter(b -> ((Business) b).getNameString().equals("business1")).findFirst().get();
        select(business);
        assertThrows(AssertionError.class, () -> press(BusinessTab.class, null, "Add"), "role2 is taken");
        assertFalse(TestApp.project().doc.isInTransaction());
        assertEquals(1, business.getAllOwnedElements().stream().filter(e -> e instanceof Role).count());
    }

    /** Presses the button of the property view's tab of the type, with the element picked in its list. */
    static void press(final Class<? extends ModelTab> type, final Object pick, final String button) throws Exception {
        CommandDriver.runQuietly(new AbstractCommand() {
            @Override
            public void execute() {
                ModelEditor editor = AppContext.application.getPropertyView().getModelEditor();
                ModelTab tab = CommandDriver.find(editor, type);
                editor.setSelectedComponent(tab);
                if (pick != null) {
                    CommandDriver.find(tab, JList.class).setSelectedValue(pick, false);
                }
                CommandDriver.press(tab, button);
            }
        });
    }

    /** An organization in the project and a business in it, made from the structure tree. */
    static Business business() throws Exception {
        UNamespace model = ModelAccess.getProjectModel(TestApp.project().doc);
        select(model);
        assertEquals(List.of(), CommandDriver.run(new CreateOrganizationFromPrjCommand()));
        Organization organization = (Organization) owned(model, Organization.class);
        select(organization);
        assertEquals(List.of(), CommandDriver.run(new CreateBusinessFromPrjCommand()));
        return (Business) owned(organization, Business.class);
    }

    static UModelElement owned(UNamespace namespace, Class<?> type) {
        for (Object o : namespace.getAllOwnedElements()) {
            if (type.isInstance(o)) {
                return (UModelElement) o;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + namespace.getNameString());
    }

    /** Draws an action state on the flowchart. */
    static USimpleState activity(UDiagram flow, int x, int y) throws Exception {
        tool("CreateActionStateMode");
        assertEquals(List.of(), click(x, y));
        List<?> ps = flow.getPresentations();
        return (USimpleState) ((IUPresentation) ps.get(ps.size() - 1)).getModel();
    }

    static IUPresentation presentation(UDiagram diagram, UModelElement model) {
        for (Object o : diagram.getPresentations()) {
            if (((IUPresentation) o).getModel() == model) {
                return (IUPresentation) o;
            }
        }
        throw new AssertionError("not on the diagram: " + model);
    }

    static JTable table(CommonTableEditor editor) throws Exception {
        Field f = CommonTableEditor.class.getDeclaredField("table");
        f.setAccessible(true);
        return (JTable) f.get(editor);
    }

    /** Types the value in the cell's editor and ends the editing, as a user does. */
    static List<String> edit(final JTable table, final Object value, final int row, final int column) throws Exception {
        return CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                table.editCellAt(row, column);
                Component editor = table.getEditorComponent();
                if (editor instanceof JCheckBox) {
                    ((JCheckBox) editor).setSelected((Boolean) value);
                } else {
                    ((JTextField) editor).setText((String) value);
                }
                table.getCellEditor().stopCellEditing();
            }
        });
    }
}
