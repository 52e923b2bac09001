package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import unnamed.CoordinateConverter;

/**
 * The drawing of a diagram editor (jobs 5-15) and of its image export (job 18): a class is drawn
 * as its whole box, the editor paints its grid over all the canvas it shows, not only over the
 * extent of the diagram, and mind map topics show their text and branches.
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
        assertTrue(gaps(png, r.getX() - sx, r.getY() - sy, r.getMaxX() - sx, r.getMaxY() - sy).isEmpty(),
                "the box's outline is drawn in the PNG");
    }
}
