/*
 * Drives the requirement tools end to end through commands and simulated Swing input, then checks
 * the model, the active views and an exported workbook. Each test starts a new project with a
 * requirement diagram, places requirements and test cases with place, and links them with relate.
 * It then works on the requirement table, the traceability map or the matrix. Helpers find widgets
 * by walking component trees and read the active view from AppContext.application, so each step
 * relies on the command before it having made its view active. Calls that change table or
 * selection state run in EventQueue.invokeAndWait, so they finish on the event thread before the
 * assertions read the result.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;

import com.fenralia.astah.extension.EditorDriver;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.ExcelTableDialog;
import JP.co.obnevio.caddies.jomt.jview.MatrixHeaderDialog;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.jomt.jview.RequirementTableDialog;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * Requirements and traceability: requirements and test cases on a requirement diagram,
 * their relations, the requirement table, the traceability map and the CRUD matrix editor.
 */
public class RequirementsTest {

    /**
     * Starts a new project first, so no diagram or table from an earlier test is left behind. The
     * created diagram is read back from the command only after it has run.
     */
    private static UDiagram newRequirementDiagram() throws Exception {
        CommandDriver.newProject();
        CreateRequirementDiagramFromPrjCommand command = new CreateRequirementDiagramFromPrjCommand();
        CommandDriver.runQuietly(command);
        return command.getCreatedDiagram();
    }

    /** A requirement (class type 2) or test case (3) placed as the tool's modes do. */
    private static <T extends ClassifierPresentation> T place(UDiagram diagram, T p, int classType,
            CreateClassifierCommand command, double x) throws Exception {
        // The class type is set ahead of initPresentation. The y position is fixed at 60, so
        // callers that pass x values of 40, 300 and 560 get shapes side by side in one row.
        p.setClassType(classType);
        ClassifierFactory.initPresentation(p);
        p.setLocation(new Pnt2d(x, 60));
        command.setPresentation(p);
        command.setDiagram(diagram);
        // Returns the same presentation it was given, so callers read its model after the command
        // has filled it in.
        CommandDriver.runQuietly(command);
        return p;
    }

    /**
     * A dependency drawn from the client to the supplier, as the dependency modes give it to the
     * command (they swap the drawn ends: the command's source is the supplier).
     */
    private static UModelElement relate(UDiagram diagram, CreateRelationCommand command,
            IJomtPresentation client, IJomtPresentation supplier) throws Exception {
        // The new presentation is kept in a local variable because the dependency model is read
        // from it after the command runs. That model, not anything the command returns, is what
        // callers get.
        DependencyPresentation p = new DependencyPresentation();
        command.setRelationPresentation(p);
        command.setSourcePresentation(supplier);
        command.setTargetPresentation(client);
        command.setDiagram(diagram);
        CommandDriver.runQuietly(command);
        return p.getModel();
    }

    /**
     * Scans the diagrams of the current project and returns the first mind map marked as a
     * traceability map. It returns null when ShowTraceabilityViewCommand has not yet made one.
     */
    private static UMindMapDiagram traceabilityMap() {
        for (Object o : ModelAccess.getDiagrams(TestApp.project().doc)) {
            if (o instanceof UMindMapDiagram && ClassifierTypes.isTraceabilityMap((UDiagram) o)) {
                return (UMindMapDiagram) o;
            }
        }
        return null;
    }

    /**
     * One pass through the whole flow: two requirements and a test case, a derive and a verify
     * dependency, then the table, the traceability map and a matrix built from them.
     */
    @Test
    public void requirementsTableTraceabilityMapAndMatrix() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        assertEquals("Requirement Diagram", diagram.getDiagramType());
        RequirementPresentation base = place(diagram, new RequirementPresentation(), 2,
                new CreateRequirementCommand(), 40);
        RequirementPresentation derived = place(diagram, new RequirementPresentation(), 2,
                new CreateRequirementCommand(), 300);
        TestCasePresentation test = place(diagram, new TestCasePresentation(), 3,
                new CreateTestCaseCommand(), 560);
        assertTrue(ClassifierTypes.isRequirement((UClassifier) base.getModel()));
        assertTrue(ClassifierTypes.isTestCase((UClassifier) test.getModel()));
        // Here derived is the client and base the supplier. The next assertion checks that the
        // client list holds derived's model and nothing else.
        UModelElement derive = relate(diagram, new CreateDeriveDependencyCommand(), derived, base);
        assertEquals("deriveReqt", derive.getStereotypeString());
        assertEquals(List.of(derived.getModel()),
                ((JP.co.obnevio.caddies.uml.Foundation.Core.UDependency) derive).getClient());
        // The test case is the client and base the supplier, so the verify dependency points from
        // the test to the requirement it checks.
        assertEquals("verify",
                relate(diagram, new CreateVerifyDependencyCommand(), test, base).getStereotypeString());

        CreateRequirementTableFromPrjCommand table = new CreateRequirementTableFromPrjCommand();
        table.setUseDefaultSettings(true);
        CommandDriver.runQuietly(table);
        // Two rows are expected for two requirements, so the test case gets no row of its own.
        List rows = table.getCreatedDiagram().getPresentations();
        assertEquals(2, rows.size());
        assertTrue(table.getCreatedDiagram() instanceof UModelElementTable);

        ShowTraceabilityViewCommand show = new ShowTraceabilityViewCommand();
        show.setModelElement(base.getModel());
        // The map is built for base. Its root carries base's name, and the derived requirement and
        // the test case must appear somewhere among all the root's descendants, not only its
        // direct children.
        CommandDriver.runQuietly(show);
        UMindMapDiagram map = traceabilityMap();
        assertEquals(base.getModel().getNameString(), map.getRoot().getLabel());
        List labels = new ArrayList();
        for (Object o : map.getRoot().getAllChildren()) {
            labels.add(((IMMTopicPresentation) o).getLabel());
        }
        assertTrue(labels.contains(derived.getModel().getNameString()), labels.toString());
        assertTrue(labels.contains(test.getModel().getNameString()), labels.toString());

        // The first text area gets two names on separate lines and the second gets one name. The
        // assertions below expect the resulting view to have 1 row and 2 columns.
        final String rowsText = base.getModel().getNameString() + "\n" + derived.getModel().getNameString();
        final String columnsText = test.getModel().getNameString();
        CreateMatrixDiagramFromPrjCommand matrix = new CreateMatrixDiagramFromPrjCommand();
        // The callback fills the dialog that the command opens and must press OK itself, or the
        // command gets no headers.
        CommandDriver.run(matrix, MatrixHeaderDialog.class, dialog -> {
            List<JTextArea> areas = new ArrayList<JTextArea>();
            textAreas(dialog.getContentPane(), areas);
            areas.get(0).setText(rowsText);
            areas.get(1).setText(columnsText);
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        // The cast only holds if the matrix command left its view active.
        final MatrixView view = (MatrixView) AppContext.application.getActiveView();
        assertEquals(matrix.getCreatedDiagram(), view.getDiagram());
        assertEquals(1, view.getRowCount());
        assertEquals(2, view.getColumnCount());
        // SetMatrixValueCommand acts on the current selection, so cell (0,1) is selected first.
        // The checks then find "CR" there while cell (0,0) stays empty.
        EventQueue.invokeAndWait(() -> CommandDriver.find(view.getViewPanel(), JTable.class)
                .changeSelection(0, 1, false, false));
        SetMatrixValueCommand set = new SetMatrixValueCommand();
        set.setValue("CR");
        CommandDriver.runQuietly(set);
        assertEquals("CR", view.getCellValue(0, 1));
        assertEquals("", view.getCellValue(0, 0));
    }

    /** F2 on the top row of a requirement, where «requirement» is drawn, edits its name; Enter keeps it. */
    @Test
    public void f2OnTheRequirementRowEditsTheName() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        RequirementPresentation heat = place(diagram, new RequirementPresentation(), 2,
                new CreateRequirementCommand(), 40);
        String name = heat.getModel().getNameString();
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        // Model coordinates are turned into view pixels. Half the width lands mid-shape, and 8
        // units below the top edge lands on the first row.
        EditorDriver.click((int) c.toViewX(heat.getLocation().x + heat.getWidth() / 2),
                (int) c.toViewY(heat.getLocation().y + 8));
        // F2 opens the inline editor on the clicked row, and its text must already equal the
        // current name.
        EditorDriver.key(KeyEvent.VK_F2, 0);
        assertEquals(name, AppContext.application.getCurrentDiagramView().getEditingElement()
                .getTextEditor().getText());
        // Typing nothing ends the edit, and the name must come through unchanged.
        EditorDriver.type("");
        assertEquals(name, heat.getModel().getNameString());
    }

    /** F2 on the id row and on the text row sets the tagged values, which keep their tags. */
    @Test
    public void f2OnTheIdAndTextRowsSetsThem() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        RequirementPresentation pump = place(diagram, new RequirementPresentation(), 2,
                new CreateRequirementCommand(), 40);
        CoordinateConverter c = AppContext.application.getCurrentDiagramView().getCoordinateConverter();
        // An x of 20 units in from the left edge is reused for both clicks. The y offsets of 47
        // and 62 reach the id row and the text row.
        int x = (int) c.toViewX(pump.getLocation().x + 20);
        EditorDriver.click(x, (int) c.toViewY(pump.getLocation().y + 47));
        EditorDriver.key(KeyEvent.VK_F2, 0);
        EditorDriver.type("P-1");
        EditorDriver.click(x, (int) c.toViewY(pump.getLocation().y + 62));
        EditorDriver.key(KeyEvent.VK_F2, 0);
        EditorDriver.type("max 5 bar");
        UModelElement model = pump.getModel();
        // The typed values are read back as bodies of the two requirement tagged values, one tag
        // for the id and one for the text.
        assertEquals("P-1", model.getTaggedValue(ClassifierTypes.TAG_REQUIREMENT_ID).getValue().getBody());
        assertEquals("max 5 bar", model.getTaggedValue(ClassifierTypes.TAG_REQUIREMENT_TEXT).getValue().getBody());
    }

    /**
     * A second table in the same namespace must be refused with the uniqueness message, leaving
     * exactly one table in the project.
     */
    @Test
    public void aNamespaceHoldsOneRequirementTable() throws Exception {
        newRequirementDiagram();
        CreateRequirementTableFromPrjCommand first = new CreateRequirementTableFromPrjCommand();
        first.setUseDefaultSettings(true);
        CommandDriver.runQuietly(first);
        CreateRequirementTableFromPrjCommand second = new CreateRequirementTableFromPrjCommand();
        second.setUseDefaultSettings(true);
        // Only the second command names the project model as its element. The assertions expect it
        // to hit the existing table there.
        second.setElement(ModelAccess.getProjectModel());
        // The run returns the messages shown, so a refusal can be compared to the expected text.
        List<String> messages = CommandDriver.run(second);
        assertNull(second.getCreatedDiagram());
        assertEquals(List.of(MessageDialogs.getMessage("app", "requirement_table_unique_error.message")), messages);
        // Counts every UModelElementTable among the project's diagrams. Exactly one means the
        // refused command left nothing behind.
        int tables = 0;
        for (Object o : ModelAccess.getDiagrams(TestApp.project().doc)) {
            if (o instanceof UModelElementTable) {
                tables++;
            }
        }
        assertEquals(1, tables);
    }

    @Test
    public void aTraceabilityMapIsMadeOnceAndUpdatedAfterwards() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        RequirementPresentation base = place(diagram, new RequirementPresentation(), 2,
                new CreateRequirementCommand(), 40);
        ShowTraceabilityViewCommand show = new ShowTraceabilityViewCommand();
        show.setModelElement(base.getModel());
        CommandDriver.runQuietly(show);
        UMindMapDiagram map = traceabilityMap();
        assertNotNull(map);
        // With no relations yet, the root may have no children, or only topics for the diagram the
        // element sits on, as allDiagrams checks.
        assertTrue(map.getRoot().getChildren().isEmpty() || allDiagrams(map.getRoot()));

        RequirementPresentation other = place(diagram, new RequirementPresentation(), 2,
                new CreateRequirementCommand(), 300);
        relate(diagram, new CreateDeriveDependencyCommand(), other, base);
        ShowTraceabilityViewCommand again = new ShowTraceabilityViewCommand();
        again.setModelElement(base.getModel());
        CommandDriver.runQuietly(again);
        // The second run must hand back the very same map object, so the command updates the map
        // rather than making a new one.
        assertEquals(map, traceabilityMap());
        List labels = new ArrayList();
        for (Object o : map.getRoot().getAllChildren()) {
            labels.add(((IMMTopicPresentation) o).getLabel());
        }
        assertTrue(labels.contains(other.getModel().getNameString()), labels.toString());
    }

    @Test
    public void aRequirementMadeInTheTableIsNestedUnderTheSelectedRowAndEditedThere() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        RequirementPresentation base = place(diagram, new RequirementPresentation(), 2,
                new CreateRequirementCommand(), 40);
        CreateRequirementTableFromPrjCommand create = newRequirementTable();
        final JTable table = activeTable();
        // Row 0 is the base requirement's row. CreateRequirementFromTableCommand takes the
        // selected row as the owner of the new requirement, as the namespace check shows.
        EventQueue.invokeAndWait(() -> table.changeSelection(0, 1, false, false));

        CreateRequirementFromTableCommand fromTable = new CreateRequirementFromTableCommand();
        CommandDriver.runQuietly(fromTable);
        UClassifier nested = fromTable.getClassifier();
        assertEquals(base.getModel(), nested.getNamespace());
        // the table shows the new requirement at once, and its row is the selected one
        assertEquals(2, create.getCreatedDiagram().getPresentations().size());
        assertEquals(2, table.getRowCount());
        int row = table.getSelectedRow();
        // Column 2 of the selected row holds a presentation whose model must be the new
        // requirement.
        assertEquals(nested, ((IJomtPresentation) table.getValueAt(row, 2)).getModel());

        // a name typed into the table is written back to the requirement
        EventQueue.invokeAndWait(() -> table.setValueAt("Safety", row, 2));
        CommandDriver.runQuietly(new RequirementTableUpdateCommand());
        assertEquals("Safety", nested.getNameString());
    }

    /** A click on a cell of a row shows the row's requirement in the property view, as the structure tree does. */
    @Test
    public void aClickOnARowOfTheRequirementTableShowsItsRequirement() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        place(diagram, new RequirementPresentation(), 2, new CreateRequirementCommand(), 40);
        place(diagram, new RequirementPresentation(), 2, new CreateRequirementCommand(), 300);
        newRequirementTable();
        final JTable table = activeTable();
        // Targets row 1, column 2, and clicks 5 pixels inside the cell's top-left corner. The full
        // pressed, released and clicked sequence is sent with button 1.
        final java.awt.Rectangle cell = table.getCellRect(1, 2, true);
        EventQueue.invokeAndWait(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                table.dispatchEvent(new MouseEvent(table, id, 0, InputEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 1,
                        false, MouseEvent.BUTTON1));
            }
        });
        // The property view must now show the model behind that cell, which is the second
        // requirement.
        assertEquals(((IJomtPresentation) table.getValueAt(1, 2)).getModel(),
                AppContext.application.getPropertyView().getModelElement());
    }

    /**
     * Cells typed into one after the other, each ended as Enter ends it, reach their requirements
     * at once; an emptied name is refused with its message; Undo takes back the last cell.
     */
    @Test
    public void eachCellTypedIntoTheRequirementTableReachesItsRequirement() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        for (int x : new int[] {40, 300, 560}) {
            place(diagram, new RequirementPresentation(), 2, new CreateRequirementCommand(), x);
        }
        newRequirementTable();
        final JTable table = activeTable();
        // Each row's requirement is taken from its column 1 presentation before any edit. The
        // later checks then refer to the same elements even if the rows change.
        UModelElement[] rows = new UModelElement[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = ((IJomtPresentation) table.getValueAt(i, 1)).getModel();
        }
        String name = rows[0].getNameString();
        // Columns 1, 2 and 3 hold the id, the name and the text, as the next assertion checks.
        // Each of the three edits must raise no message.
        assertEquals(List.of(), type(table, 0, 1, "F1"));
        assertEquals(List.of(), type(table, 1, 2, "Search"));
        assertEquals(List.of(), type(table, 2, 3, "Find items"));
        assertEquals(List.of("F1", "Search", "Find items"), List.of(JomtUtilities.getModelId(rows[0]),
                rows[1].getNameString(), JomtUtilities.getModelText(rows[2])));

        // Emptying row 0's name returns exactly the no-name message, and the old name is kept.
        assertEquals(List.of(MessageDialogs.getMessage("uml", "model_element_no_name_error.message")),
                type(table, 0, 2, ""));
        assertEquals(name, rows[0].getNameString());
        // One undo must take back only the last accepted edit. Row 2's text goes back to empty,
        // while row 1's new name and the refused edit's unchanged name are not affected.
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals("", JomtUtilities.getModelText(rows[2]));
        assertEquals("Search", rows[1].getNameString());
    }

    /** Types the text into the cell and ends the editing as Enter does; returns the messages shown. */
    private static List<String> type(final JTable table, final int row, final int column, final String text) throws Exception {
        // The edit is wrapped in an AbstractCommand so that CommandDriver.run can gather the
        // messages raised while the edit is committed.
        return CommandDriver.run(new AbstractCommand() {
            @Override
            public void execute() {
                // editCellAt must come first. JTable returns no editor component when no cell is
                // being edited, so the cast on the next line needs it.
                table.editCellAt(row, column);
                ((JTextComponent) table.getEditorComponent()).setText(text);
                // stopCellEditing commits the editor's text into the table, which is how an edit
                // is ended without a key event.
                table.getCellEditor().stopCellEditing();
            }
        });
    }

    @Test
    public void editPastePutsTheClipboardTextIntoTheCellBeingEdited() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        place(diagram, new RequirementPresentation(), 2, new CreateRequirementCommand(), 40);
        newRequirementTable();
        final JTable table = activeTable();
        // A one-element array lets the lambda hand the editor back to the assertions after
        // invokeAndWait returns.
        final JTextComponent[] editor = new JTextComponent[1];
        EventQueue.invokeAndWait(() -> {
            table.changeSelection(0, 2, false, false);
            table.editCellAt(0, 2);
            editor[0] = (JTextComponent) table.getEditorComponent();
            // Selecting all text makes the paste replace the cell's contents instead of inserting
            // into them.
            editor[0].selectAll();
            // The clipboard is filled inside the same event-thread block, just before the Paste
            // action reads it.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("Pasted"), null);
            // Edit > Paste as the menu item runs it
            AppContext.application.getMainWindow().getAction("Paste")
                    .actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "Paste"));
        });
        // The paste must leave the cell still being edited, with exactly the clipboard text in it.
        assertTrue(table.isEditing());
        assertEquals("Pasted", editor[0].getText());
    }

    @Test
    public void theTableDialogChangesTheColumnsShown() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        place(diagram, new RequirementPresentation(), 2, new CreateRequirementCommand(), 40);
        CreateRequirementTableFromPrjCommand create = newRequirementTable();
        final JTable table = activeTable();
        // The default settings give 4 columns. Turning off the text column must leave 3.
        assertEquals(4, table.getColumnCount());

        // Edit Table: the text column is turned off
        List<String> messages = CommandDriver.run(new EditRequirementTableCommand(),
                RequirementTableDialog.class, dialog -> {
                    // Only the box labelled "Text" is cleared. Every other box keeps its state.
                    for (JCheckBox box : checkBoxes(dialog.getContentPane(), new ArrayList<JCheckBox>())) {
                        if ("Text".equals(box.getText())) {
                            box.setSelected(false);
                        }
                    }
                    CommandDriver.press(dialog.getContentPane(), "OK");
                });
        assertEquals(List.of(), messages);
        // The setting must reach the table model as well as the visible JTable.
        assertFalse(((UModelElementTable) create.getCreatedDiagram()).isTextVisible());
        assertEquals(3, table.getColumnCount());
    }

    /**
     * A right click on the requirement table and on its node in the structure tree shows the
     * popup with the Excel export; the workbook holds each row's requirement id, name and text.
     */
    @Test
    public void theRequirementTableGoesToExcelFromItsPopups() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        RequirementPresentation base = place(diagram, new RequirementPresentation(), 2,
                new CreateRequirementCommand(), 40);
        CreateRequirementTableFromPrjCommand create = newRequirementTable();
        final JTable table = activeTable();
        // Each pair is a value and its column. "R-1" goes into column 1 and "Safe" into column 3,
        // and each is followed by an update command that writes it to the model.
        for (final Object[] edit : new Object[][] {{"R-1", 1}, {"Safe", 3}}) {
            EventQueue.invokeAndWait(() -> table.setValueAt(edit[0], 0, (Integer) edit[1]));
            CommandDriver.runQuietly(new RequirementTableUpdateCommand());
        }
        // the popup of the clicked row also opens its requirement in a property view of its own
        EventQueue.invokeAndWait(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                table.dispatchEvent(new MouseEvent(table, id, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
        // A right click at the same point (5,5), inside row 0, collects the action commands of the
        // popup that opens.
        List<String> items = popupItems(table, 5, 5);
        assertTrue(items.containsAll(List.of("CreateRequirementExcelTable", "OpenRequirementSourceView")));
        // one export item: the one that writes the workbook
        assertFalse(items.contains("ExportRequirementTable"), items.toString());
        final List<String> names = new ArrayList<String>();
        // The command opens a JDialog. The callback reads its first text field and hides it, and
        // the run must raise no message.
        assertEquals(List.of(), CommandDriver.run(new OpenRequirementSourceViewCommand(), javax.swing.JDialog.class, dialog -> {
            names.add(CommandDriver.find(dialog.getContentPane(), JTextField.class).getText());
            dialog.setVisible(false);
        }));
        // The source view must show the clicked row's requirement, which is base.
        assertEquals(List.of(base.getModel().getNameString()), names);

        final JTree tree = AppContext.application.getProjectView().getStructureView().getTree();
        EventQueue.invokeAndWait(() -> AppContext.application.getProjectView().getStructureView()
                .select(create.getCreatedDiagram()));
        // The table's node is selected in the structure tree, and its bounds give the point to
        // right-click.
        java.awt.Rectangle row = tree.getPathBounds(tree.getSelectionPath());
        assertTrue(popupItems(tree, row.x + 5, row.y + 5).contains("CreateRequirementExcelTableFromStructureTree"));
        // The workbook is written to the test's temp directory, and its path is typed into the
        // export dialog.
        final File file = new File(TestApp.tempDir(), "table.xls");
        CommandDriver.run(new CreateRequirementExcelTableFromStructureTreeCommand(), ExcelTableDialog.class,
                dialog -> {
                    CommandDriver.find(dialog.getContentPane(), JTextField.class).setText(file.getPath());
                    CommandDriver.press(dialog.getContentPane(), "OK");
                });
        // POI rows are numbered from zero, so getRow(3) is the fourth row of the first sheet, the
        // row where this export is expected to put the single requirement.
        HSSFRow first = new HSSFWorkbook(new FileInputStream(file)).getSheetAt(0).getRow(3);
        List<String> cells = new ArrayList<String>();
        // Each cell is taken as a string, so the number 1 and the texts can be compared in one
        // list.
        for (java.util.Iterator it = first.cellIterator(); it.hasNext();) {
            cells.add(it.next().toString());
        }
        // The row must hold "1", the typed id, the name and the typed text, in any order.
        assertTrue(cells.containsAll(List.of("1", "R-1", base.getModel().getNameString(), "Safe")), cells.toString());
    }

    /** A requirement table made from the structure tree with the default settings; it is the active editor. */
    private static CreateRequirementTableFromPrjCommand newRequirementTable() throws Exception {
        // With the default settings, a table is made without a settings dialog being filled in
        // here.
        CreateRequirementTableFromPrjCommand create = new CreateRequirementTableFromPrjCommand();
        create.setUseDefaultSettings(true);
        CommandDriver.runQuietly(create);
        return create;
    }

    /** The table of the active table editor. */
    private static JTable activeTable() {
        // The cast holds only while a table editor is the active view. The first JTable inside its
        // panel is returned.
        return CommandDriver.find(((ModelElementTableView) AppContext.application.getActiveView()).getTableViewPanel(), JTable.class);
    }

    /** The commands of the popup menu that a right click at the point of the component shows. */
    private static List<String> popupItems(final java.awt.Component c, final int x, final int y) throws Exception {
        // Only a clicked event with button 3 is sent, then the open menu is read from the default
        // MenuSelectionManager. Each JMenuItem on the selected path adds its action command, and
        // other menu elements are skipped.
        final List<String> items = new ArrayList<String>();
        EventQueue.invokeAndWait(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON3));
            for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath()) {
                for (MenuElement item : m.getSubElements()) {
                    if (item instanceof JMenuItem) {
                        items.add(((JMenuItem) item).getActionCommand());
                    }
                }
            }
            // Clearing the selected path closes the popup, so it does not linger into the next
            // call or test.
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        return items;
    }

    /**
     * Depth-first search in component order. Because of the else-if, a found JCheckBox is not
     * searched further, while any other container is.
     */
    private static List<JCheckBox> checkBoxes(java.awt.Container c, List<JCheckBox> out) {
        for (java.awt.Component x : c.getComponents()) {
            if (x instanceof JCheckBox) {
                out.add((JCheckBox) x);
            } else if (x instanceof java.awt.Container) {
                checkBoxes((java.awt.Container) x, out);
            }
        }
        return out;
    }

    /**
     * The matrix is created with one requirement and one test case, then edited to add a second
     * requirement. The cell value set before the edit must survive it.
     */
    @Test
    public void editingTheMatrixHeadersKeepsItsHeadersAndValues() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        RequirementPresentation a = place(diagram, new RequirementPresentation(), 2, new CreateRequirementCommand(), 40);
        RequirementPresentation b = place(diagram, new RequirementPresentation(), 2, new CreateRequirementCommand(), 300);
        TestCasePresentation test = place(diagram, new TestCasePresentation(), 3, new CreateTestCaseCommand(), 560);
        CommandDriver.run(new CreateMatrixDiagramFromPrjCommand(), MatrixHeaderDialog.class, dialog -> {
            List<JTextArea> areas = new ArrayList<JTextArea>();
            textAreas(dialog.getContentPane(), areas);
            areas.get(0).setText(a.getModel().getNameString());
            areas.get(1).setText(test.getModel().getNameString());
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        final MatrixView view = (MatrixView) AppContext.application.getActiveView();
        EventQueue.invokeAndWait(() -> CommandDriver.find(view.getViewPanel(), JTable.class)
                .changeSelection(0, 0, false, false));
        SetMatrixValueCommand set = new SetMatrixValueCommand();
        set.setValue("C");
        // C is set on the selected cell (0,0). The selection stays, so the switch command below
        // acts on the same cell.
        CommandDriver.runQuietly(set);
        // the cell stays selected: switching another letter on it keeps the CRUD order
        SwitchMatrixValueCommand toggle = new SwitchMatrixValueCommand();
        toggle.setValue("U");
        CommandDriver.runQuietly(toggle);
        assertEquals("CU", view.getCellValue(0, 0));

        // Edit Matrix: the dialog lists the headers by name; one more column is added
        final List<String> shown = new ArrayList<String>();
        // The dialog opened for editing must show the current headers as names. The first area
        // then gets b's name on a new line.
        List<String> messages = CommandDriver.run(new EditMatrixDiagramCommand(), MatrixHeaderDialog.class, dialog -> {
            List<JTextArea> areas = new ArrayList<JTextArea>();
            textAreas(dialog.getContentPane(), areas);
            shown.add(areas.get(0).getText());
            shown.add(areas.get(1).getText());
            areas.get(0).setText(areas.get(0).getText() + "\n" + b.getModel().getNameString());
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        assertEquals(List.of(), messages);
        assertEquals(List.of(a.getModel().getNameString(), test.getModel().getNameString()), shown);
        MatrixView edited = (MatrixView) AppContext.application.getActiveView();
        // After the edit the new view still has 1 row and 2 columns, and cell (0,0) still reads
        // "CU".
        assertEquals(1, edited.getRowCount());
        assertEquals(2, edited.getColumnCount());
        assertEquals("CU", edited.getCellValue(0, 0));
    }

    @Test
    public void matrixCellsTakeTheCrudKeysAndTypedValues() throws Exception {
        UDiagram diagram = newRequirementDiagram();
        final RequirementPresentation a = place(diagram, new RequirementPresentation(), 2, new CreateRequirementCommand(), 40);
        final TestCasePresentation test = place(diagram, new TestCasePresentation(), 3, new CreateTestCaseCommand(), 300);
        CommandDriver.run(new CreateMatrixDiagramFromPrjCommand(), MatrixHeaderDialog.class, dialog -> {
            List<JTextArea> areas = new ArrayList<JTextArea>();
            textAreas(dialog.getContentPane(), areas);
            areas.get(0).setText(a.getModel().getNameString());
            areas.get(1).setText(test.getModel().getNameString());
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        final MatrixView view = (MatrixView) AppContext.application.getActiveView();
        final JTable table = CommandDriver.find(view.getViewPanel(), JTable.class);
        EventQueue.invokeAndWait(() -> {
            table.changeSelection(0, 0, false, false);
            // Pressing and releasing the R key with the character 'r' on the selected cell must
            // set it to "R".
            for (int id : new int[] {java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.KEY_RELEASED}) {
                table.dispatchEvent(new java.awt.event.KeyEvent(table, id, 0, 0, java.awt.event.KeyEvent.VK_R, 'r'));
            }
        });
        assertEquals("R", view.getCellValue(0, 0));
        // A value written straight into the table cell is kept as given: "CU" in, "CU" out.
        EventQueue.invokeAndWait(() -> table.setValueAt("CU", 0, 0));
        assertEquals("CU", view.getCellValue(0, 0));
    }

    /** Whether the topics below the root show only diagrams (the one the element is shown in). */
    private static boolean allDiagrams(IMMTopicPresentation root) {
        // True when there are no children at all. Otherwise every descendant label must begin with
        // "Requirement Diagram", and the first that does not ends the check.
        for (Object o : root.getAllChildren()) {
            if (!((IMMTopicPresentation) o).getLabel().startsWith("Requirement Diagram")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects text areas depth-first in component order, so index 0 and 1 depend on the dialog's
     * layout. Unlike checkBoxes, it also looks inside each text area it adds.
     */
    private static void textAreas(java.awt.Container c, List<JTextArea> out) {
        for (java.awt.Component x : c.getComponents()) {
            if (x instanceof JTextArea) {
                out.add((JTextArea) x);
            }
            if (x instanceof java.awt.Container) {
                textAreas((java.awt.Container) x, out);
            }
        }
    }
}
