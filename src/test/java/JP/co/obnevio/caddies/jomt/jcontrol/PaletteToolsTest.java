/*
 * Drives the diagram editors as a user would, through ModelFixture. One test opens ER, requirement
 * and block definition diagrams in one new project; for each it finds the palette button by its
 * component name, presses it, clicks the canvas, then counts the matching models on the current
 * diagram. The other test opens class, sequence, activity and state machine diagrams in turn and
 * checks, on the event thread, that every palette component's bounds fit inside the palette's
 * size. Both let the posted events run through ModelFixture.run and flush before asserting.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramEditorPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import com.fenralia.astah.extension.sysml.control.CreateBlockDefinitionDiagramFromPrjCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

import unnamed.AbstractCommand;

/**
 * The editors of ER, requirement and block definition diagrams offer their
 * creation tools in the palette; a tool picked there creates its element where the canvas is
 * clicked. Every tool of the class, sequence, activity and state machine palettes lies
 * within the palette (none is cut off).
 */
public class PaletteToolsTest {

    @Test
    void erRequirementAndBlockToolsCreateTheirElements() throws Exception {
        TestApp.start();
        ModelFixture.newProject();
        ModelFixture.run(new CreateERDiagramFromPrjCommand());
        pickAndClick("er_entity");
        // Only the current diagram's presentations are counted, so each new diagram starts from
        // zero and a single click should give exactly one.
        assertEquals(1, count(EREntity.class, null));

        ModelFixture.run(new CreateRequirementDiagramFromPrjCommand());
        pickAndClick("requirement");
        // UClassifier alone would match any classifier; the kind narrows the count to
        // requirements.
        assertEquals(1, count(UClassifier.class, "requirement"));

        ModelFixture.run(new CreateBlockDefinitionDiagramFromPrjCommand());
        pickAndClick("block");
        assertEquals(1, count(UClassifier.class, "block"));
    }

    @Test
    void everyToolOfTheUmlPalettesLiesInThePalette() throws Exception {
        TestApp.start();
        ModelFixture.newProject();
        AbstractCommand[] diagrams = {new CreateClassDiagramFromPrjCommand(),
            new CreateSequenceDiagramFromPrjCommand(), new CreateActivityDiagramFromPrjCommand(),
            new CreateStateChartDiagramFromPrjCommand()};
        // The palette is read through view() after each run, so each pass checks the editor that
        // is active once that diagram's command and its events have run.
        for (int i = 0; i < diagrams.length; i++) {
            ModelFixture.run(diagrams[i]);
            ModelFixture.flush();
            ModelFixture.onEdt(() -> {
                JToolBar palette = ((SwingDiagramEditorPeer) ModelFixture.view().getUiViewPeer()).getToolPalette();
                for (Component tool : palette.getComponents()) {
                    // Tool bounds are relative to the palette, and Rectangle(getSize()) starts at
                    // 0,0, so the two compare directly; a tool whose bounds reach y 500 in a
                    // palette 480 high fails, and the message gives its name and bounds.
                    assertTrue(new Rectangle(palette.getSize()).contains(tool.getBounds()),
                            tool.getName() + " at " + tool.getBounds() + " in " + palette.getSize());
                }
            });
        }
    }

    /** Presses the palette button of the tool, then clicks the canvas of the current editor. */
    private static void pickAndClick(String tool) throws Exception {
        final String name = "diagramview.modetoolbar." + tool;
        // A one-element array lets the lambda hand the found button back, since it can only
        // capture effectively final locals.
        final AbstractButton[] button = new AbstractButton[1];
        ModelFixture.onEdt(() -> {
            Container frame = (Container) AppContext.application.getFrame().getFrame();
            for (Iterator it = ModelFixture.components(frame, AbstractButton.class).iterator(); it.hasNext();) {
                AbstractButton b = (AbstractButton) it.next();
                // Buttons of the same name in palettes that are not showing are skipped; when
                // several match, the last one found wins.
                if (name.equals(b.getName()) && b.isShowing()) {
                    button[0] = b;
                }
            }
        });
        assertNotNull(button[0], name);
        ModelFixture.onEdt(() -> button[0].doClick());
        final Component c = ModelFixture.view().getCanvas();
        // The mouse events are sent from inside a command's execute, so ModelFixture.run runs them
        // the way it runs menu commands and then lets their events run.
        ModelFixture.run(new AbstractCommand() {
            @Override
            public void execute() {
                long t = System.currentTimeMillis();
                // Move, press, release and click all fall on the same point (150, 150) with button
                // 1; the move comes first, as it would from a real pointer.
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, t, 0, 150, 150, 0, false));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t,
                        MouseEvent.BUTTON1_DOWN_MASK, 150, 150, 1, false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, 150, 150, 1,
                        false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, 150, 150, 1,
                        false, MouseEvent.BUTTON1));
            }
        });
        ModelFixture.flush();
    }

    /** The models of the type on the current diagram ("requirement"/"block": of that kind only). */
    private static int count(Class type, String kind) {
        int n = 0;
        List ps = ModelFixture.view().getDiagram().getPresentations();
        for (Iterator it = ps.iterator(); it.hasNext();) {
            Object model = ((UPresentation) it.next()).getModel();
            if (!type.isInstance(model)) {
                continue;
            }
            // A null kind counts every model of the type; a kind other than "requirement" or
            // "block" counts nothing.
            if (kind == null || ("requirement".equals(kind) && ClassifierTypes.isRequirement((UClassifier) model))
                    || ("block".equals(kind) && SysMLUtil.isBlock(model))) {
                n++;
            }
        }
        return n;
    }
}
