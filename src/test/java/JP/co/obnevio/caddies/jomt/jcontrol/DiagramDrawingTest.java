package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import unnamed.AssociationEndTab;
import unnamed.CoordinateConverter;
import unnamed.InternalTransitionTablePanel;
import unnamed.ModelTab;

import com.fenralia.astah.extension.EditorDriver;

/**
 * The drawing of a diagram editor and of its image export: a class is drawn
 * as its whole box, the editor paints its grid over all the canvas it shows, not only over the
 * extent of the diagram, the diagram's frame is fitted around its presentations and hit only on
 * its border and tab, a zoomed editor draws and hits at the zoom, an include shows its keyword,
 * a node its name, an association the name and multiplicity of its end, a message its name, a selected transition
 * the name typed on it, a composite state its entry action and the divider of its
 * regions, a state the internal transitions texted in its property view, and mind map topics show their text and branches; the editor follows the
 * diagram's extent (lane heads above the origin are on the canvas) and Fit to Window again keeps
 * the view.
 */
class DiagramDrawingTest {

    private static boolean dark(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(x, y);
        int sum = (rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255);
        return (rgb >>> 24) > 128 && sum < 3 * 100;
    }

    /** Whether one of the pixels x-1..x+1 at y is dark (a line at a fractional position). */
    private static boolean darkNear(BufferedImage image, int x, int y) {
        return dark(image, x - 1, y) || dark(image, x, y) || dark(image, x + 1, y);
    }

    /** The points of the box's outline (x, y pairs in the image) that are not dark. */
    private static List gaps(BufferedImage image, double x0, double y0, double x1, double y1) {
        List gaps = new ArrayList();
        for (int y = (int) y0 + 3; y < (int) y1 - 3; y++) {
            if (!darkNear(image, (int) Math.round(x0), y) || !darkNear(image, (int) Math.round(x1), y)) {
                gaps.add("y=" + y);
            }
        }
        for (int x = (int) x0 + 3; x < (int) x1 - 3; x++) {
            if (!darkNear(image, x, (int) Math.round(y0)) && !darkNear(image, x, (int) Math.round(y0) + 1)
                    || !darkNear(image, x, (int) Math.round(y1)) && !darkNear(image, x, (int) Math.round(y1) - 1)) {
                gaps.add("x=" + x);
            }
        }
        return gaps;
    }

    /** What the active diagram editor shows (grid on), painted as the screen shows it. */
    private static BufferedImage paintEditor() throws Exception {
        final AtomicReference<BufferedImage> painted = new AtomicReference<BufferedImage>();
        ModelFixture.onEdt(new Runnable() {
            public void run() {
                DiagramView view = ModelFixture.view();
                view.getGridController().setGridMode(true);
                view.getDiagramViewElement().getGridElement().setVisible(true);
                DiagramCanvas canvas = view.getCanvas();
                canvas.refreshGrid();
                BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                canvas.paint(g);
                g.dispose();
                painted.set(image);
            }
        });
        return painted.get();
    }

    /** The number of dark pixels in the rectangle of the image (view coordinates). */
    private static int darkPixels(BufferedImage image, double x0, double y0, double x1, double y1) {
        int count = 0;
        for (int x = (int) x0; x < (int) x1; x++) {
            for (int y = (int) y0; y < (int) y1; y++) {
                count += dark(image, x, y) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    void mindMapTopicsShowTheirTextAndBranches() throws Exception {
        TestApp.start();
        ModelFixture.newProject();
        CreateMindMapDiagramFromPrjCommand create = new CreateMindMapDiagramFromPrjCommand();
        ModelFixture.run(create);
        UMindMapDiagram map = (UMindMapDiagram) create.getCreatedDiagram();
        CreateMMTopicCommand topic = new CreateMMTopicCommand();
        topic.setDiagram(map);
        topic.setParentTopic(map.getRoot());
        topic.setLabel("plan");
        ModelFixture.run(topic);
        BufferedImage image = paintEditor();
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        Rectangle2d root = map.getRoot().getBoundsRect();
        Rectangle2d child = topic.getCreatedTopic().getBoundsRect();
        // the root's text inside its outline (the body was drawn over it)
        assertTrue(darkPixels(image, c.toViewX(root.getX()) + 4, c.toViewY(root.getY()) + 4,
                c.toViewX(root.getMaxX()) - 4, c.toViewY(root.getMaxY()) - 4) > 10, "the topic's text is drawn");
        // the branch between the root and its child (its edge has no points of its own)
        double gapX = (root.getMaxX() + child.getX()) / 2;
        assertTrue(darkPixels(image, c.toViewX(gapX) - 1, c.toViewY(Math.min(root.getY(), child.getY())),
                c.toViewX(gapX) + 2, c.toViewY(Math.max(root.getMaxY(), child.getMaxY()))) > 0, "the branch is drawn");
    }

    @Test
    void diagramFrameSurroundsThePresentationsAndLetsClicksThrough() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation shown = ModelFixture.createClass(diagram, "Shown", 300, 200);
        IFramePresentation frame = SimpleDiagram.getFramePresentation(diagram);
        assertTrue(frame.getBoundsRect().contains(shown.getBoundsRect()), "the frame is fitted around the class");
        // a click on the diagram inside the frame selects nothing, one on the frame's tab the frame
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        Rectangle2d f = frame.getBoundsRect();
        EditorDriver.click((int) c.toViewX(shown.getBoundsRect().getX() - 10), (int) c.toViewY(f.getCenterY()));
        assertEquals(0, ModelFixture.view().getSelectedPresentations().length);
        EditorDriver.click((int) c.toViewX(f.getX() + 8), (int) c.toViewY(f.getY() + 8));
        assertEquals(List.of(frame), List.of(ModelFixture.view().getSelectedPresentations()));
    }

    @Test
    void includeShowsItsKeyword() throws Exception {
        TestApp.start();
        ModelFixture.newProject();
        ModelFixture.run(new CreateUseCaseDiagramFromPrjCommand());
        EditorDriver.tool("CreateUseCaseMode");
        EditorDriver.click(300, 100);
        EditorDriver.tool("CreateUseCaseMode");
        EditorDriver.click(300, 300);
        EditorDriver.tool("CreateIncludeMode");
        EditorDriver.drag(320, 115, 320, 310);
        IIncludePresentation include = null;
        for (Object p : ModelFixture.view().getDiagram().getPresentations()) {
            include = p instanceof IIncludePresentation ? (IIncludePresentation) p : include;
        }
        BufferedImage image = paintEditor();
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        // "<<include>>" beside the middle of the (vertical) dashed line
        double x = c.toViewX(include.getMiddlePnt().x);
        double y = c.toViewY(include.getMiddlePnt().y);
        assertTrue(darkPixels(image, x + 3, y - 10, x + 80, y + 10) > 20, "the keyword is drawn");
    }

    @Test
    void messageShowsItsNameAndACompositeStateItsEntryActionAndRegions() throws Exception {
        TestApp.start();
        ModelFixture.newProject();
        ModelFixture.run(new CreateSequenceDiagramFromPrjCommand());
        UDiagram sequence = ModelFixture.view().getDiagram();
        IClassifierRolePresentation a = (IClassifierRolePresentation) EditorDriver.node("CreateClassifierRoleMode", 100, 40, sequence);
        IClassifierRolePresentation b = (IClassifierRolePresentation) EditorDriver.node("CreateClassifierRoleMode", 300, 40, sequence);
        int y = (int) a.getRect().getMaxY() + 40;
        EditorDriver.tool("CreateMessageMode");
        EditorDriver.drag((int) a.getLifelineLocX(), y, (int) b.getLifelineLocX(), y);
        EditorDriver.type("place");
        assertTrue(ModelFixture.view().getEditingElement() == null, "the typed name is applied and its editor closed");
        BufferedImage image = paintEditor();
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        // "place" over the middle of the line
        double mx = c.toViewX((a.getLifelineLocX() + b.getLifelineLocX()) / 2);
        assertTrue(darkPixels(image, mx - 30, c.toViewY(y) - 16, mx + 30, c.toViewY(y) - 3) > 20, "the message's name is drawn");

        ModelFixture.run(new CreateStateChartDiagramFromPrjCommand());
        ICompositeStatePresentation state = (ICompositeStatePresentation) EditorDriver.node("CreateCompositeStateMode", 100, 100,
                ModelFixture.view().getDiagram());
        AddEntryToStateCommand entry = new AddEntryToStateCommand();
        entry.setState(state.getCompositeState());
        ModelFixture.run(entry);
        AddVerticalRegionCommand region = new AddVerticalRegionCommand();
        region.setCompositeState(state.getCompositeState());
        ModelFixture.run(region);
        image = paintEditor();
        c = ModelFixture.view().getCoordinateConverter();
        Rectangle2d r = state.getBoundsRect();
        // "entry / action" under the name, the dashed divider of the regions under the name too
        assertTrue(darkPixels(image, c.toViewX(r.getX()) + 3, c.toViewY(r.getY()) + 20,
                c.toViewX(r.getX()) + 40, c.toViewY(r.getY()) + 34) > 10, "the entry action is drawn");
        double dx = c.toViewX(r.getX() + state.getVerticalRegionOffsets()[0]);
        assertTrue(darkPixels(image, dx - 1, c.toViewY(r.getY()) + 36, dx + 2, c.toViewY(r.getMaxY()) - 2) > 5,
                "the regions' divider is drawn");
    }

    @Test
    void aSelectedTransitionIsNamedByTypingAndShowsTheName() throws Exception {
        TestApp.start();
        ModelFixture.newProject();
        ModelFixture.run(new CreateStateChartDiagramFromPrjCommand());
        UDiagram diagram = ModelFixture.view().getDiagram();
        IRectPresentation a = EditorDriver.node("CreateSimpleStateMode", 100, 100, diagram);
        IRectPresentation b = EditorDriver.node("CreateSimpleStateMode", 400, 100, diagram);
        EditorDriver.link("CreateTransitionMode", a, b);
        UTransition transition = (UTransition) ModelFixture.entities(UTransition.class).get(0);
        Pnt2d middle = ((IBinaryRelationPresentation) transition.getPresentations().get(0)).getMiddlePnt();
        EditorDriver.tool("DefaultSelectionMode");
        EditorDriver.click((int) middle.x, (int) middle.y);
        EditorDriver.type("go");
        // typed on a state machine diagram, a plain word is the transition's trigger
        assertEquals("go", transition.getTrigger().getNameString());
        BufferedImage image = paintEditor();
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        double x = c.toViewX(middle.x);
        double y = c.toViewY(middle.y);
        assertTrue(darkPixels(image, x - 20, y - 16, x + 20, y - 3) > 10, "the name is drawn over the middle");
    }

    /** Two internal transitions added in the state's Internal Transition tab, each given its text by Edit, are drawn in the state. */
    @Test
    void internalTransitionsTextedInThePropertyViewAreDrawnInTheState() throws Exception {
        TestApp.start();
        ModelFixture.newProject();
        ModelFixture.run(new CreateStateChartDiagramFromPrjCommand());
        IRectPresentation state = EditorDriver.node("CreateSimpleStateMode", 100, 100, ModelFixture.view().getDiagram());
        ModelFixture.select(state);
        ModelTab tab = ModelFixture.showTab(InternalTransitionTablePanel.class);
        ModelFixture.click(tab, "projectview.button.add.label");
        ModelFixture.click(tab, "projectview.button.add.label");
        final JTable table = (JTable) ModelFixture.components(tab, JTable.class).get(0);
        String[] texts = {"open / unlock", "close [shut and bolted] / lockTheDoorNow()"};
        for (int i = 0; i < texts.length; i++) {
            final int row = i;
            final String text = texts[i];
            ModelFixture.onEdt(() -> table.setRowSelectionInterval(row, row));
            ModelFixture.answeringDialogs(dialog -> {
                final JTextField field = (JTextField) ModelFixture.components(dialog.getContentPane(), JTextField.class).get(0);
                ModelFixture.onEdt(() -> field.setText(text));
                return ModelFixture.clickButton(dialog, "OK");
            }, () -> ModelFixture.click(tab, "projectview.button.edit.label"));
        }
        BufferedImage image = paintEditor();
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        Rectangle2d r = state.getBoundsRect();
        // the state has grown to hold the longer text; both lines are drawn under the name
        assertTrue(r.width > LabelPresentation.getStringWidth(((ILabelPresentation) state).getFont(), texts[1]));
        double x = c.toViewX(r.getX());
        assertTrue(darkPixels(image, x + 3, c.toViewY(r.getY()) + 20, x + 60, c.toViewY(r.getY()) + 34) > 10, "first line");
        assertTrue(darkPixels(image, x + 3, c.toViewY(r.getY()) + 34, c.toViewX(r.getMaxX()) - 3, c.toViewY(r.getY()) + 48) > 60,
                "second line");
    }

    @Test
    void associationShowsTheNameAndMultiplicityOfItsEnd() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation a = ModelFixture.createClass(diagram, "A", 60, 60);
        ClassifierPresentation b = ModelFixture.createClass(diagram, "B", 360, 60);
        EditorDriver.tool("CreateAssociationMode");
        EditorDriver.drag((int) a.getBoundsRect().getCenterX(), (int) a.getBoundsRect().getCenterY(),
                (int) b.getBoundsRect().getCenterX(), (int) b.getBoundsRect().getCenterY());
        final UAssociation association = (UAssociation) ModelFixture.entities(UAssociation.class).get(0);
        // End 1 of the association's property view
        ModelFixture.onEdt(() -> AppContext.application.selectModelElement(association, null));
        ModelTab tab = ModelFixture.showTab(AssociationEndTab.class);
        final JTextField name = (JTextField) ModelFixture.components(tab, JTextField.class).get(0);
        final JComboBox multiplicity = (JComboBox) ModelFixture.components(tab, JComboBox.class).get(0);
        ModelFixture.onEdt(() -> {
            name.setText("items");
            name.postActionEvent();
            multiplicity.setSelectedItem("0..*");
        });
        BufferedImage image = paintEditor();
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        // the name above the path and the multiplicity under it, just off the end
        Pnt2d end = ((IAssociationPresentation) association.getPresentations().get(0)).getAllPoints()[0];
        double x = c.toViewX(end.x);
        double y = c.toViewY(end.y);
        assertTrue(darkPixels(image, x + 6, y - 16, x + 50, y - 2) > 10, "the end's name is drawn");
        assertTrue(darkPixels(image, x + 6, y + 2, x + 50, y + 16) > 10, "the end's multiplicity is drawn");
    }

    @Test
    void nodeShowsItsName() throws Exception {
        TestApp.start();
        ModelFixture.newProject();
        ModelFixture.run(new CreateDeploymentDiagramFromPrjCommand());
        EditorDriver.tool("CreateNodeMode");
        EditorDriver.click(100, 100);
        Rectangle2d node = null;
        for (Object p : ModelFixture.view().getDiagram().getPresentations()) {
            node = p instanceof INodePresentation ? ((INodePresentation) p).getBoundsRect() : node;
        }
        BufferedImage image = paintEditor();
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        // the name inside the box (the body was drawn over it)
        assertTrue(darkPixels(image, c.toViewX(node.getX()) + 2, c.toViewY(node.getY()) + 12,
                c.toViewX(node.getMaxX()) - 12, c.toViewY(node.getMaxY()) - 2) > 10, "the node's name is drawn");
    }

    @Test
    void laneHeadsAboveTheOriginAreOnTheCanvas() throws Exception {
        TestApp.start();
        ModelFixture.newProject();
        ModelFixture.run(new CreateActivityDiagramFromPrjCommand());
        EditorDriver.tool("CreateSwimlaneMode");
        EditorDriver.click(40, 40);
        ISwimlanePresentation lane = null;
        for (Object p : ModelFixture.view().getDiagram().getPresentations()) {
            if (p instanceof ISwimlanePresentation) {
                lane = (ISwimlanePresentation) p;
            }
        }
        // the lane heads (of the last lane and its parent) start above the origin; the editor
        // shows them from its top edge
        Rectangle2d r = lane.getBoundsRect();
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        assertTrue(r.getY() < 0 && c.toViewY(r.getY()) >= 0, "lane head at view y " + c.toViewY(r.getY()));
        assertTrue(ModelFixture.view().getCanvas().getPreferredSize().height >= c.toViewY(r.getMaxY()));
        EditorDriver.tool("DefaultSelectionMode");
        EditorDriver.click((int) c.toViewX(r.getCenterX()), (int) c.toViewY(r.getY() + 3));
        assertEquals(List.of(lane), List.of(ModelFixture.view().getSelectedPresentations()));
    }

    @Test
    void fitToWindowAgainLeavesTheViewAsItIs() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ModelFixture.createClass(diagram, "A", 300, 200);
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        List<Double> fitted = null;
        for (int i = 0; i < 2; i++) {
            FitWindowCommand fit = new FitWindowCommand();
            fit.setArgumentString("both");
            ModelFixture.run(fit);
            if (fitted == null) {
                fitted = List.of(c.getOffsetX(), c.getOffsetY());
            }
        }
        assertEquals(fitted, List.of(c.getOffsetX(), c.getOffsetY()));
    }

    @Test
    void zoomedEditorDrawsAndHitsAtTheZoom() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation a = ModelFixture.createClass(diagram, "A", 60, 60);
        ClassifierPresentation b = ModelFixture.createClass(diagram, "B", 260, 60);
        ModelFixture.run(new ZoomInViewCommand());
        ModelFixture.run(new ZoomInViewCommand());
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        assertTrue(c.getScale() > 1.5);
        BufferedImage image = paintEditor();
        Rectangle2d r = b.getBoundsRect();
        assertTrue(gaps(image, c.toViewX(r.getX()), c.toViewY(r.getY()), c.toViewX(r.getMaxX()),
                c.toViewY(r.getMaxY())).isEmpty(), "the box is drawn at the zoom");
        // the association tool finds the classes under the pointer at the zoom
        EditorDriver.tool("CreateAssociationMode");
        EditorDriver.drag((int) c.toViewX(a.getBoundsRect().getCenterX()), (int) c.toViewY(a.getBoundsRect().getCenterY()),
                (int) c.toViewX(r.getCenterX()), (int) c.toViewY(r.getCenterY()));
        assertEquals(1, ModelFixture.entities(UAssociation.class).size());
    }

    @Test
    void classBoxAndGridAreDrawnInTheEditorAndThePng() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation shown = ModelFixture.createClass(diagram, "Shown", 100, 100);
        BufferedImage image = paintEditor();
        DiagramView view = ModelFixture.view();
        CoordinateConverter c = view.getCoordinateConverter();
        Rectangle2d r = shown.getBoundsRect();
        assertTrue(gaps(image, c.toViewX(r.getX()), c.toViewY(r.getY()), c.toViewX(r.getMaxX()),
                c.toViewY(r.getMaxY())).isEmpty(), "the box's outline is drawn on the canvas");
        // the grid reaches the far end of the canvas (which fills the editor's viewport), far
        // outside the diagram's extent
        assertTrue(image.getWidth() >= view.getCanvas().getVisibleRect().width && image.getWidth() > 400);
        int row = image.getHeight() - 3;
        boolean grid = false;
        for (int x = image.getWidth() - 40; x < image.getWidth() - 1 && !grid; x++) {
            grid = (image.getRGB(x, row) & 0xffffff) != 0xffffff;
        }
        assertTrue(grid, "the grid is painted at the bottom right of the canvas");

        // the PNG export draws the same box
        File dir = TestApp.tempDir();
        JudeToPngCommand export = new JudeToPngCommand();
        export.setArgumentString("multi");
        export.setSelectedItems(new ArrayList(List.of(diagram)));
        export.setDirectory(dir.getAbsolutePath() + File.separator);
        ModelFixture.run(export);
        BufferedImage png = ImageIO.read(new File(dir, "no_title" + File.separator + diagram.getNameString() + ".png"));
        // the image starts at the left/top of the diagram's presentations
        java.awt.geom.Rectangle2D all = DiagramImageUtil.getBounds((UPresentation[])
                diagram.getPresentations().toArray(new UPresentation[0]));
        double sx = all.getX();
        double sy = all.getY();
        double k = export.getScale(); // the export's dpi / 72
        assertTrue(gaps(png, (r.getX() - sx) * k, (r.getY() - sy) * k, (r.getMaxX() - sx) * k, (r.getMaxY() - sy) * k).isEmpty(),
                "the box's outline is drawn in the PNG");
    }
}
