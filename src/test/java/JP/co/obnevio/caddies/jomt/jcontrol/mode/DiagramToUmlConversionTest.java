/*
 * Converts the elements of a data flow diagram or flowchart through the running editor, end to
 * end, and checks the model entities that result. Each test builds a diagram with palette tools
 * and clicks. It then calls convertFromPopup, which right-clicks the empty canvas and picks the
 * popup item whose action command is "ConvertDiagramToUML". That helper clicks the item inside
 * CommandDriver.run, optionally sets the package column of the conversion dialog and presses a
 * named button. Afterwards the test counts use cases, actors and ER entities with entities(...).
 * The application and its current diagram are shared state, so each test creates its own diagram
 * before drawing and converting.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static com.fenralia.astah.extension.EditorDriver.click;
import static com.fenralia.astah.extension.EditorDriver.edition;
import static com.fenralia.astah.extension.EditorDriver.settle;
import static com.fenralia.astah.extension.EditorDriver.tool;
import static JP.co.obnevio.caddies.jomt.jcontrol.ModelFixture.entities;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.UmlDiagramJobsTest.newDiagram;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.UmlDiagramJobsTest.only;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jcontrol.CommandDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDataFlowDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.view.DiagramElementConvertDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.control.CreateFlowChartFromPrjCommand;

/**
 * The elements of a data flow diagram or flowchart converted to UML elements from the
 * diagram's popup menu ("Convert To UML...": the conversion dialog, then
 * DataFlowDiagramToUMLCommand / FlowChartDiagramToUMLCommand).
 */
class DiagramToUmlConversionTest {

    /** Right-clicks the empty canvas at (x, y) and chooses the popup's conversion item. */
    static List<String> convertFromPopup(int x, int y, String button) throws Exception {
        // A null package leaves every row with the package the dialog chose for it.
        return convertFromPopup(x, y, null, button);
    }

    /**
     * The same, choosing the package (by its full name, when given) for every row of the dialog
     * before pressing the button.
     */
    static List<String> convertFromPopup(int x, int y, String pkg, String button) throws Exception {
        DiagramEditingRulesTest.rightClick(x, y);
        // The lambda runs on the EDT and can capture only effectively final locals. The found item
        // is therefore passed back through this reference and read after runInEDTAndWait returns.
        final AtomicReference<JMenuItem> item = new AtomicReference<JMenuItem>();
        // Records every popup entry, by action command or by toString, so that a failed lookup
        // reports what the popup offered.
        final List<String> seen = new java.util.ArrayList<String>();
        TaskDispatcher.runInEDTAndWait(() -> {
            // path[0] is taken to be the popup opened by rightClick; the cast fails if no popup is
            // showing.
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            for (MenuElement e : ((JPopupMenu) path[0]).getSubElements()) {
                seen.add(e instanceof JMenuItem ? ((JMenuItem) e).getActionCommand() : "" + e);
                // If several items carry this command, the last one found is kept.
                if (e instanceof JMenuItem && "ConvertDiagramToUML".equals(((JMenuItem) e).getActionCommand())) {
                    item.set((JMenuItem) e);
                }
            }
            // Closes the popup so that the later doClick and the following tests do not start with
            // an open menu.
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        assertNotNull(item.get(), seen.toString());
        List<String> messages = CommandDriver.run(new unnamed.AbstractCommand() {
            @Override
            public void execute() {
                item.get().doClick(0);
            }
        }, DiagramElementConvertDialog.class, d -> {
            JTable table = CommandDriver.find(d.getContentPane(), JTable.class);
            // The dialog's column 3 is edited through a combo box, and its items are the package
            // choices.
            JComboBox packages = (JComboBox) ((DefaultCellEditor) table.getColumnModel().getColumn(3)
                    .getCellEditor()).getComponent();
            // Runs only when pkg is given. Every row gets the combo item whose toString equals
            // pkg. For example, with items [x, a::b] and pkg "a::b", i = 1 sets rows 0 to n-1. If
            // no item matches, the table stays unchanged.
            for (int i = 0; pkg != null && i < packages.getItemCount(); i++) {
                for (int row = 0; pkg.equals(packages.getItemAt(i).toString()) && row < table.getRowCount(); row++) {
                    table.setValueAt(packages.getItemAt(i), row, 3);
                }
            }
            // The button ("OK" or "Cancel") closes the dialog; messages from the whole run are
            // returned.
            CommandDriver.press(d.getContentPane(), button);
        });
        // Waits for pending editor work so that the caller reads the model after the conversion.
        settle();
        return messages;
    }

    @Test
    void dataFlowDiagramElementsBecomeUseCasesActorsAndEntities() throws Exception {
        newDiagram(new CreateDataFlowDiagramFromPrjCommand());
        tool("CreateDfdProcessBoxMode");
        click(100, 100);
        tool("CreateExternalEntityMode");
        click(400, 100);
        tool("CreateDataStoreMode");
        click(100, 400);
        // The process's model element is read before conversion so that its name can be compared
        // with the use case's.
        USubactivityState process = (USubactivityState) only(USubactivityState.class);
        // the external entity renamed in the property view, then everything converted where it is
        click(405, 105);
        // The click at (405, 105) falls inside the entity placed at (400, 100), so the first text
        // field of the model editor edits its name.
        final JTextField name = CommandDriver.find(AppContext.application.getEditSession().getModelEditor(), JTextField.class);
        assertEquals(List.of(), CommandDriver.run(new unnamed.AbstractCommand() {
            @Override
            public void execute() {
                name.setText("Customer");
                // Commits the text as Enter would; an empty message list means the rename raised
                // no error.
                name.postActionEvent();
            }
        }));
        // (600, 500) is clear of all three shapes, so the background popup opens.
        assertEquals(List.of(), convertFromPopup(600, 500, "OK"));
        List useCases = entities(UUseCase.class);
        assertEquals(1, useCases.size());
        assertEquals(process.getNameString(), ((UModelElement) useCases.get(0)).getNameString());
        // Actors are the classifiers stereotyped "actor"; exactly one must exist, carrying the new
        // name.
        assertEquals(List.of("Customer"), entities(UClassifier.class).stream()
                .filter(c -> "actor".equals(((UModelElement) c).getStereotypeString()))
                .map(c -> ((UModelElement) c).getNameString()).collect(java.util.stream.Collectors.toList()));
        assertEquals(1, entities(EREntity.class).size());
    }

    /** Flowcharts have their diagram popup in the business edition (BizDiagramPopupMode). */
    @Test
    void flowChartProcessBecomesUseCaseOnlyWhenAccepted() throws Exception {
        // The edition is switched for this test, and the finally block restores "P" even when an
        // assertion fails.
        edition("B");
        try {
            newDiagram(new CreateFlowChartFromPrjCommand());
            tool("CreateProcessMode");
            click(100, 150);
            UActionState step = (UActionState) only(UActionState.class);
            // a cancelled dialog converts nothing
            assertEquals(List.of(), convertFromPopup(500, 500, "Cancel"));
            // After Cancel, the same diagram is converted again with OK below.
            assertEquals(0, entities(UUseCase.class).size());
            assertEquals(List.of(), convertFromPopup(500, 500, "OK"));
            List useCases = entities(UUseCase.class);
            assertEquals(1, useCases.size());
            assertEquals(step.getNameString(), ((UModelElement) useCases.get(0)).getNameString());
        } finally {
            edition("P");
        }
    }
}
