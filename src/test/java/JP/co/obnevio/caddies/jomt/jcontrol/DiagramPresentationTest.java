/*
 * Drives class and sequence diagrams through editor commands and checks the model, the style maps
 * and pixels painted from the canvas. newClassDiagram must run first in each class-diagram test,
 * since it stores the diagram field that cls, dependency and generalization hand to their
 * commands. Most commands act on the current selection, so each is preceded by
 * CommandDriver.select. Rendering checks paint the canvas into an image on the event thread with
 * paint, then count pixels of an exact colour in view-coordinate rectangles with pixels.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.GridLayer;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import com.fenralia.astah.extension.EditorDriver;
import unnamed.CoordinateConverter;
import unnamed.GridDialog;
import unnamed.Layer;

/**
 * Diagram presentation: aligning, colours, line and font styles, copying styles, zoom
 * and grid, on the shapes and lines of a class diagram.
 */
public class DiagramPresentationTest {

    /**
     * Set by newClassDiagram and read by the helpers that create shapes and lines. It holds the
     * diagram of the latest newClassDiagram call.
     */
    private UDiagram diagram;

    /**
     * Starts a new project, then runs the project-level command that creates a class diagram,
     * keeping the diagram it reports.
     */
    private UDiagram newClassDiagram() throws Exception {
        CommandDriver.newProject();
        CreateClassDiagramFromPrjCommand command = new CreateClassDiagramFromPrjCommand();
        CommandDriver.runQuietly(command);
        diagram = command.getCreatedDiagram();
        return diagram;
    }

    /**
     * The presentation is initialised and located at (x, y) in model coordinates before
     * CreateClassCommand adds it to the stored diagram.
     */
    private ClassifierPresentation cls(double x, double y) throws Exception {
        ClassifierPresentation p = new ClassifierPresentation();
        ClassifierFactory.initPresentation(p);
        p.setLocation(new Pnt2d(x, y));
        CreateClassCommand command = new CreateClassCommand();
        command.setPresentation(p);
        command.setDiagram(diagram);
        CommandDriver.runQuietly(command);
        return p;
    }

    /**
     * The command fills in the given presentation, so the returned object is the dependency drawn
     * on the diagram.
     */
    private DependencyPresentation dependency(ClassifierPresentation from, ClassifierPresentation to)
            throws Exception {
        DependencyPresentation p = new DependencyPresentation();
        CreateDependencyCommand command = new CreateDependencyCommand();
        command.setRelationPresentation(p);
        // as the dependency mode gives the drawn ends to the command (swapped)
        command.setSourcePresentation(to);
        command.setTargetPresentation(from);
        command.setDiagram(diagram);
        CommandDriver.runQuietly(command);
        return p;
    }

    /**
     * Looked up on each call, so it always refers to the view of the diagram shown at that moment.
     */
    private static DiagramView view() {
        return AppContext.application.getCurrentDiagramView();
    }

    @Test
    public void alignColourStylesZoomAndGrid() throws Exception {
        newClassDiagram();
        ClassifierPresentation a = cls(40, 40);
        ClassifierPresentation b = cls(300, 120);
        ClassifierPresentation c = cls(150, 300);
        DependencyPresentation dep = dependency(a, b);

        CommandDriver.select(a, b, c);
        // Left alignment moves b and c to x 40, the x of a, which is the leftmost of the three.
        CommandDriver.runQuietly(new AlignLeftCommand());
        assertEquals(40, b.getLocation().x, 0.001);
        assertEquals(40, c.getLocation().x, 0.001);
        CommandDriver.select(a, b, c);
        // Top alignment brings c from y 300 up to 40, the top of a.
        CommandDriver.runQuietly(new AlignTopCommand());
        assertEquals(40, c.getLocation().y, 0.001);

        CommandDriver.select(a, b);
        SetColorCommand colour = new SetColorCommand();
        colour.setArgumentString("#ff0000");
        // The colour is applied to both selected shapes; b is checked as one that did not start
        // the selection.
        CommandDriver.runQuietly(colour);
        assertEquals("#ff0000", ContainmentUtil.getFillColor(b).toString());

        CommandDriver.select(dep);
        SetLineTypeCommand lineType = new SetLineTypeCommand();
        lineType.setArgumentString("dash1");
        CommandDriver.runQuietly(lineType);
        assertEquals("dash1", ContainmentUtil.getLineType(dep));

        CommandDriver.select(a);
        // Copies a's styles, including the red fill set above, and pasting them onto c gives c the
        // same fill.
        CommandDriver.runQuietly(new CopyStyleCommand());
        CommandDriver.select(c);
        CommandDriver.runQuietly(new PasteStyleCommand());
        assertEquals("#ff0000", ContainmentUtil.getFillColor(c).toString());

        CommandDriver.select(c);
        SetFontColorCommand font = new SetFontColorCommand();
        font.setArgumentString("#0000ff");
        CommandDriver.runQuietly(font);
        assertEquals("#0000ff", c.getStyleMap().get("font.color"));

        double scale = view().getZoomScale();
        CommandDriver.runQuietly(new ZoomInViewCommand());
        // One zoom-in step multiplies the scale by 1.25, for example 1.0 to 1.25.
        assertEquals(scale * 1.25, view().getZoomScale(), 0.0001);

        // Turns the grid on and enters 20 in the text field CommandDriver.find returns; the second
        // dialog shows that this is the horizontal interval.
        CommandDriver.run(new OpenGridDialogCommand(), GridDialog.class, dialog -> {
            CommandDriver.find(dialog.getContentPane(), JCheckBox.class).setSelected(true);
            CommandDriver.find(dialog.getContentPane(), JTextField.class).setText("20");
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        GridLayer grid = null;
        // If the canvas had several grid layers, the last one found would be checked.
        for (Layer layer : view().getCanvas().getLayers()) {
            if (layer instanceof GridLayer) {
                grid = (GridLayer) layer;
            }
        }
        assertTrue(grid.getInfo().isGridMode());
        // the dialog opened again shows the horizontal 20 and the vertical 10 that were set
        List<String> intervals = new ArrayList<String>();
        // The reopened dialog is cancelled so that reading its fields changes no setting.
        CommandDriver.run(new OpenGridDialogCommand(), GridDialog.class, dialog -> {
            for (Object field : ModelFixture.components(dialog.getContentPane(), JTextField.class)) {
                intervals.add(((JTextField) field).getText());
            }
            CommandDriver.press(dialog.getContentPane(), "Cancel");
        });
        // Only the horizontal interval was typed, so the vertical one still shows 10.
        assertEquals(List.of("20", "10"), intervals);
    }

    /** What the diagram editor shows, painted as the screen shows it. */
    private static BufferedImage paint() throws Exception {
        // The reference carries the image out of the lambda run on the event thread.
        AtomicReference<BufferedImage> painted = new AtomicReference<BufferedImage>();
        ModelFixture.onEdt(() -> {
            // The image has the canvas's size and no alpha, so each pixel's colour can be compared
            // directly.
            BufferedImage image = new BufferedImage(view().getCanvas().getWidth(),
                    view().getCanvas().getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            view().getCanvas().paint(g);
            g.dispose();
            painted.set(image);
        });
        return painted.get();
    }

    /** The pixels of the colour in the rectangle of the image (view coordinates). */
    private static int pixels(BufferedImage image, int rgb, double x0, double y0, double x1, double y1) {
        // Pixel bounds are truncated to int, with the start inclusive and the end exclusive. For
        // example, x0 10.7 and x1 12.2 check the columns 10 and 11.
        int count = 0;
        for (int x = (int) x0; x < (int) x1; x++) {
            for (int y = (int) y0; y < (int) y1; y++) {
                // The mask drops the alpha byte getRGB returns, so only the red, green and blue
                // values are compared with rgb.
                count += (image.getRGB(x, y) & 0xffffff) == rgb ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void lineStyleLineColourAndFontColourAreDrawn() throws Exception {
        newClassDiagram();
        ClassifierPresentation a = cls(40, 40);
        ClassifierPresentation b = cls(400, 40);
        // The association is drawn with the editor's association mode; the test then takes the
        // first presentation of the first UAssociation entity.
        EditorDriver.link("CreateAssociationMode", a, b);
        IAssociationPresentation association = (IAssociationPresentation)
                ((UAssociation) ModelFixture.entities(UAssociation.class).get(0)).getPresentations().get(0);
        CommandDriver.select(association);
        SetLineTypeCommand lineType = new SetLineTypeCommand();
        lineType.setArgumentString("dash2");
        CommandDriver.runQuietly(lineType);
        SetLineColorCommand lineColour = new SetLineColorCommand();
        lineColour.setArgumentString("#ff0000");
        CommandDriver.runQuietly(lineColour);
        CommandDriver.select(a);
        SetFontColorCommand font = new SetFontColorCommand();
        font.setArgumentString("#c000c0");
        CommandDriver.runQuietly(font);
        // Selecting nothing clears the selection before painting, so the pixels are those of the
        // unselected drawing.
        CommandDriver.select();

        BufferedImage image = paint();
        CoordinateConverter c = view().getCoordinateConverter();
        // the association red and dashed: red and not red by turns along its middle
        Pnt2d middle = association.getMiddlePnt();
        int y = (int) c.toViewY(middle.y);
        int dashes = 0;
        // The test scans 200 columns centred on the line's middle, each through a band three
        // pixels high around the line. A column counts when it has red and the column to its left
        // has none, so each count is the start of a dash. A solid line would count only once.
        for (int x = (int) c.toViewX(middle.x) - 100; x < c.toViewX(middle.x) + 100; x++) {
            boolean red = pixels(image, 0xff0000, x, y - 1, x + 1, y + 2) > 0;
            dashes += red && pixels(image, 0xff0000, x - 1, y - 1, x, y + 2) == 0 ? 1 : 0;
        }
        assertTrue(dashes >= 10, "dashes: " + dashes);
        // the class's name in its font colour
        Rectangle2d r = a.getBoundsRect();
        // The class box's bounds are converted to view coordinates, and more than 10 pixels of the
        // font colour inside them are taken as the drawn name.
        assertTrue(pixels(image, 0xc000c0, c.toViewX(r.getX()), c.toViewY(r.getY()), c.toViewX(r.getMaxX()),
                c.toViewY(r.getMaxY())) > 10, "the name is drawn in its colour");
    }

    @Test
    public void aMessagesNameIsDrawnInItsFontColour() throws Exception {
        CommandDriver.newProject();
        CommandDriver.runQuietly(new CreateSequenceDiagramFromPrjCommand());
        UDiagram sequence = view().getDiagram();
        // Two classifier roles are placed at x 100 and 300. The message is dragged between their
        // lifelines 40 below the bottom of the first role, then named by typing "reserve".
        IClassifierRolePresentation a = (IClassifierRolePresentation) EditorDriver.node("CreateClassifierRoleMode", 100, 40, sequence);
        IClassifierRolePresentation b = (IClassifierRolePresentation) EditorDriver.node("CreateClassifierRoleMode", 300, 40, sequence);
        int y = (int) a.getRect().getMaxY() + 40;
        EditorDriver.tool("CreateMessageMode");
        EditorDriver.drag((int) a.getLifelineLocX(), y, (int) b.getLifelineLocX(), y);
        EditorDriver.type("reserve");
        // The message's first presentation is selected so the font colour is applied to it.
        CommandDriver.select((IUPresentation) ((UMessage) ModelFixture.entities(UMessage.class).get(0)).getPresentations().get(0));
        SetFontColorCommand font = new SetFontColorCommand();
        font.setArgumentString("#009696");
        CommandDriver.runQuietly(font);
        CommandDriver.select();

        BufferedImage image = paint();
        CoordinateConverter c = view().getCoordinateConverter();
        // The search band is 60 wide, centred midway between the lifelines, and runs from 16 to 3
        // above the message's y in view coordinates.
        double x = c.toViewX((a.getLifelineLocX() + b.getLifelineLocX()) / 2);
        assertTrue(pixels(image, 0x009696, x - 30, c.toViewY(y) - 16, x + 30, c.toViewY(y) - 3) > 10,
                "the message's name is drawn in its colour");
    }

    @Test
    public void showGridShowsAndHidesTheGrid() throws Exception {
        newClassDiagram();
        cls(40, 40);
        // Both states are checked in turn. The dialog is opened again for each, and the loop
        // variable is captured by the lambda.
        for (boolean shown : new boolean[] {true, false}) {
            CommandDriver.run(new OpenGridDialogCommand(), GridDialog.class, dialog -> {
                CommandDriver.find(dialog.getContentPane(), JCheckBox.class).setSelected(shown);
                CommandDriver.press(dialog.getContentPane(), "OK");
            });
            BufferedImage image = paint();
            // the grid's lines (its default colour) over the editor
            assertEquals(shown, pixels(image, 0xe0e0e0, 0, 0, image.getWidth(), image.getHeight()) > 1000);
        }
    }

    @Test
    public void linesFollowMovedShapesAndUndoTakesBoth() throws Exception {
        newClassDiagram();
        ClassifierPresentation a = cls(40, 40);
        ClassifierPresentation b = cls(300, 200);
        DependencyPresentation dep = dependency(a, b);
        // The first point is the dependency's end on b, as the check below shows.
        Pnt2d before = dep.getAllPoints()[0];
        double bx = b.getLocation().x;

        CommandDriver.select(a, b);
        // Left alignment moves b to x 40, the x of a.
        CommandDriver.runQuietly(new AlignLeftCommand());
        Pnt2d moved = dep.getAllPoints()[0];
        // the end on b moved with b: it lies on b's outline at its new place
        assertTrue(moved.x >= 40 - 0.001 && moved.x <= 40 + b.getWidth() + 0.001, moved.toString());
        assertTrue(moved.y >= b.getLocation().y - 0.001
                && moved.y <= b.getLocation().y + b.getHeight() + 0.001, moved.toString());

        // A single undo restores both b's x and the line end, so the move and the line's new end
        // are undone together.
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals(bx, b.getLocation().x, 0.001);
        assertEquals(before, dep.getAllPoints()[0]);
    }

    @Test
    public void stylesGoOnlyToThePresentationsThatTakeThem() throws Exception {
        newClassDiagram();
        ClassifierPresentation a = cls(40, 40);
        ClassifierPresentation b = cls(300, 200);
        DependencyPresentation dep = dependency(a, b);

        CommandDriver.select(a, dep);
        SetLineShapeCommand shape = new SetLineShapeCommand();
        shape.setArgumentString("line_right_angle");
        CommandDriver.runQuietly(shape);
        // The line shape is set on the dependency only. The class selected with it gets no
        // "line.shape" key.
        assertEquals("line_right_angle", ContainmentUtil.getLineShape(dep));
        assertNull(a.getStyleMap().get("line.shape"));
        // a right-angled line gets a bend between its ends
        assertEquals(3, dep.getAllPoints().length);

        CommandDriver.select(a, dep);
        SetColorCommand colour = new SetColorCommand();
        colour.setArgumentString("#00ff00");
        CommandDriver.runQuietly(colour);
        assertEquals("#00ff00", ContainmentUtil.getFillColor(a).toString());
        // In the same way, the fill colour reaches the class but not the dependency.
        assertNull(dep.getStyleMap().get("fill.color"));
    }

    @Test
    public void alignAndCopyStyleNeedTheirSelection() throws Exception {
        newClassDiagram();
        ClassifierPresentation a = cls(40, 40);
        ClassifierPresentation b = cls(300, 200);
        ClassifierPresentation c = cls(100, 400);

        // one shape is not aligned with itself
        CommandDriver.select(b);
        // With only b selected, left alignment leaves it at x 300.
        CommandDriver.runQuietly(new AlignLeftCommand());
        assertEquals(300, b.getLocation().x, 0.001);

        // shapes of different widths are spread with equal gaps between them
        CommandDriver.select(a, b, c);
        // By x the order is a (40), c (100), b (300). gap1 is the space between a and c, and gap2
        // the space between c and b.
        CommandDriver.runQuietly(new AlignHorizontalEvenCommand());
        double gap1 = c.getLocation().x - (a.getLocation().x + a.getWidth());
        double gap2 = b.getLocation().x - (c.getLocation().x + c.getWidth());
        assertEquals(gap1, gap2, 0.001);

        // styles are copied from exactly one shape
        Map before = new HashMap(AppContext.styleClipboard.getStyles());
        CommandDriver.select(a, b);
        // With two shapes selected, the copy leaves the clipboard unchanged.
        CommandDriver.runQuietly(new CopyStyleCommand());
        assertEquals(before, AppContext.styleClipboard.getStyles());
        CommandDriver.select(a);
        SetColorCommand colour = new SetColorCommand();
        colour.setArgumentString("#123456");
        CommandDriver.runQuietly(colour);
        CommandDriver.select(a);
        CommandDriver.runQuietly(new CopyStyleCommand());
        // After a single-shape copy the clipboard holds a's fill colour and no "line.shape" key.
        assertEquals("#123456", AppContext.styleClipboard.getStyles().get("fill.color"));
        assertFalse(AppContext.styleClipboard.getStyles().containsKey("line.shape"));
    }

    /** Picks the size in the font dialog the font command opens and presses OK. */
    static java.util.function.Consumer<javax.swing.JDialog> fontSize(final int size) {
        // The size box is taken to be a combo box whose first item is an Integer; if several
        // match, the last one found is used. The size is selected as an Integer before OK is
        // pressed.
        return dialog -> {
            javax.swing.JComboBox sizes = null;
            for (javax.swing.JComboBox box : comboBoxes(dialog.getContentPane(), new java.util.ArrayList<>())) {
                if (box.getItemAt(0) instanceof Integer) {
                    sizes = box;
                }
            }
            sizes.setSelectedItem(Integer.valueOf(size));
            CommandDriver.press(dialog.getContentPane(), "OK");
        };
    }

    private static java.util.List<javax.swing.JComboBox> comboBoxes(java.awt.Container c,
            java.util.List<javax.swing.JComboBox> out) {
        // Searches the container tree depth first and adds every JComboBox to out. A combo box's
        // own children are not searched, and the same list is returned.
        for (java.awt.Component x : c.getComponents()) {
            if (x instanceof javax.swing.JComboBox) {
                out.add((javax.swing.JComboBox) x);
            } else if (x instanceof java.awt.Container) {
                comboBoxes((java.awt.Container) x, out);
            }
        }
        return out;
    }

    @Test
    public void aLargerFontRefitsAShapeFittedToItsText() throws Exception {
        newClassDiagram();
        ClassifierPresentation a = cls(40, 40);
        ClassifierPresentation b = cls(300, 40);
        double width = a.getWidth();
        double height = a.getHeight();
        // a shape without a font of its own: the dialog starts from the font it is drawn with
        CommandDriver.select(a);
        // The list run returns is expected to be empty here, and the size 24 chosen in the dialog
        // ends up as the string "24" in the style map.
        assertEquals(java.util.List.of(), CommandDriver.run(new SetFontCommand(), javax.swing.JDialog.class,
                fontSize(24)));
        assertEquals("24", a.getStyleMap().get("font.size"));
        assertTrue(a.getWidth() > width && a.getHeight() > height, a.getWidth() + "x" + a.getHeight());
        // a shape the user sized by hand keeps its size
        JP.co.obnevio.caddies.jomt.TestApp.project().doc.beginTransaction();
        b.setAutoResize(false);
        JP.co.obnevio.caddies.jomt.TestApp.project().doc.endTransaction();
        width = b.getWidth();
        CommandDriver.select(b);
        CommandDriver.run(new SetFontCommand(), javax.swing.JDialog.class, fontSize(24));
        assertEquals(width, b.getWidth(), 0.001);
    }

    private GeneralizationPresentation generalization(ClassifierPresentation parent,
            ClassifierPresentation child) throws Exception {
        GeneralizationPresentation p = new GeneralizationPresentation();
        // The presentation starts with no points before the command adds the generalization.
        p.setPoints(new Pnt2d[0]);
        CreateGeneralizationCommand command = new CreateGeneralizationCommand();
        command.setSuperPresentation(parent);
        command.setSubPresentation(child);
        command.setNewPresentation(p);
        command.setDiagram(diagram);
        CommandDriver.runQuietly(command);
        return p;
    }

    @Test
    public void generalizationsRunFromTheParentAreLaidOutBelowItAndShareOneLine() throws Exception {
        newClassDiagram();
        ClassifierPresentation parent = cls(200, 300);
        ClassifierPresentation a = cls(100, 40);
        ClassifierPresentation b = cls(300, 40);
        GeneralizationPresentation ga = generalization(parent, a);
        GeneralizationPresentation gb = generalization(parent, b);
        // the line runs from the parent (where the triangle is drawn) to the child
        assertEquals(parent, ga.getSuperPresentation());
        assertEquals(a, ga.getSubPresentation());
        // The parent sits below the children at y 300. The first point lies on the parent's top
        // and the second on a's bottom, so the line runs from the parent to the child.
        assertEquals(parent.getLocation().y, ga.getAllPoints()[0].y, 0.001);
        assertEquals(a.getLocation().y + a.getHeight(), ga.getAllPoints()[1].y, 0.001);

        // the auto layout puts the parent above its children
        CommandDriver.runQuietly(new AutoLayoutCommand());
        // After auto layout the parent's bottom is above a's top, and both children share one row.
        assertTrue(parent.getLocation().y + parent.getHeight() < a.getLocation().y);
        assertEquals(a.getLocation().y, b.getLocation().y, 0.001);

        // drawn in the shared style (as dropping one line on the other does)
        SharedStyleCommand shared = new SharedStyleCommand();
        // The two generalizations are made shared. Their group is expected to become a
        // presentation of the diagram itself.
        shared.setGeneralizations(new java.util.ArrayList(java.util.Arrays.asList(ga, gb)));
        shared.setDiagram(diagram);
        shared.setSharedStyle(true);
        CommandDriver.runQuietly(shared);
        assertTrue(ga.isShared() && ga.getSharedGroup() == gb.getSharedGroup());
        assertTrue(diagram.getPresentations().contains(ga.getSharedGroup()));

        CommandDriver.select(ga);
        SharedStyleCommand separate = new SharedStyleCommand();
        // "none" with only ga selected also unshares gb, so the whole group is dissolved.
        separate.setArgumentString("none");
        CommandDriver.runQuietly(separate);
        assertFalse(ga.isShared());
        assertFalse(gb.isShared());
    }

    @Test
    public void aClassBoxFollowsItsFeaturesAndTheCompartmentsShown() throws Exception {
        newClassDiagram();
        ClassifierPresentation a = cls(40, 40);
        double width = a.getWidth();
        double height = a.getHeight();
        CreateAttributeCommand attribute = new CreateAttributeCommand();
        attribute.setTargetClassifier((UClassifier) a.getModel());
        attribute.setFeatureName("a_rather_long_attribute_name");
        // A long attribute name widens the box, and the longer operation name widens it again.
        CommandDriver.runQuietly(attribute);
        // the box grows with the attribute, and with an operation whose row is longer still
        assertTrue(a.getWidth() > width, String.valueOf(a.getWidth()));
        width = a.getWidth();
        CreateMethodCommand operation = new CreateMethodCommand();
        operation.setTargetClassifier((UClassifier) a.getModel());
        operation.setFeatureName("an_even_longer_operation_name_than_the_attribute");
        CommandDriver.runQuietly(operation);
        assertTrue(a.getWidth() > width, String.valueOf(a.getWidth()));
        height = a.getHeight();

        // hiding the attributes (View > visibility options) fits the box to what it shows
        CommandDriver.select(a);
        SetAttributeVisibleCommand hide = new SetAttributeVisibleCommand();
        hide.setArgumentString("false");
        // With attributes hidden, the box returns to its default width and becomes shorter than it
        // was with both features shown.
        CommandDriver.runQuietly(hide);
        assertFalse(a.getAllAttributeVisibility());
        assertEquals(a.getDefaultWidth(), a.getWidth(), 0.001);
        assertTrue(a.getHeight() < height, String.valueOf(a.getHeight()));
    }

    @Test
    public void namesAndIdsShowInTheDiagramAndTheTreeAsTheViewMenuAsks() throws Exception {
        newClassDiagram();
        ClassifierPresentation a = cls(40, 40);
        UClassifier model = (UClassifier) a.getModel();
        // the class's ID, as the property view sets it
        CommandDriver.select(a);
        SetModelElementIDCommand id = new SetModelElementIDCommand();
        id.setArgumentString("C-001");
        CommandDriver.runQuietly(id);
        String name = model.getNameString();
        // Each pair is a display mode and the text expected in both diagram and tree, for example
        // "nameid" gives "C-001:" followed by the class's name.
        String[][] shows = {{"nameid", "C-001:" + name}, {"id", "C-001"}, {"name", name}};
        for (String[] show : shows) {
            ShowNameInDiagramCommand diagramShows = new ShowNameInDiagramCommand();
            diagramShows.setArgumentString(show[0]);
            CommandDriver.runQuietly(diagramShows);
            ShowNameInTreeCommand treeShows = new ShowNameInTreeCommand();
            treeShows.setArgumentString(show[0]);
            CommandDriver.runQuietly(treeShows);
            List texts = new ArrayList();
            // Collects the figure texts of the element views that belong to a. Figures that are
            // not PresentationElements add null.
            for (Object v : view().getCanvas().getElementViews()) {
                for (Object f : v instanceof DefaultStyles && ((DefaultStyles) v).getPresentation() == a
                        ? ((DefaultStyles) v).getFigures() : List.of()) {
                    texts.add(f instanceof PresentationElement ? ((PresentationElement) f).getText() : null);
                }
            }
            assertTrue(texts.contains(show[1]), show[0] + " " + texts);
            JTree tree = AppContext.application.getProjectView().getStructureView().getTree();
            Object node = AppContext.application.getProjectView().getStructureView().getStructureTree()
                    .getStructureModel().getTreeNode(model);
            // The tree's renderer is asked for the class's node as unselected, collapsed, a leaf,
            // in row 1 and without focus. The label it returns must show the expected text.
            assertEquals(show[1], ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node,
                    false, false, true, 1, false)).getText());
        }
    }
}
