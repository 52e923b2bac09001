/*
 * Drives Edit-menu commands on a fresh class diagram, then checks the model, the diagram's
 * presentations, the clipboard, the structure tree and the painted canvas. Each test builds its
 * own diagram through ModelFixture. It then either runs command objects through ModelFixture.run
 * or sends clicks and keys to the editor with EditorDriver, mapping model points to view pixels
 * with the view's CoordinateConverter. classNames reads the classifier names back as a plain list,
 * so undo, redo, delete and rename can be compared against List.of literals. Steps inside a test
 * depend on order, because later commands act on the selection, clipboard and undo history that
 * earlier ones left.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.SelectionView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramEditorPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import com.fenralia.astah.extension.EditorDriver;

import unnamed.CoordinateConverter;
import unnamed.EmfTransferable;

/** The Edit menu on a class diagram. */
class EditingJobTest {

    /**
     * Collects the names of the classifiers ModelFixture.entities returns, in the order it returns
     * them, so the result can be compared with List.of literals; a model without classifiers gives
     * an empty list.
     */
    private static List classNames() {
        List names = new ArrayList();
        for (Iterator it = ModelFixture.entities(UClassifier.class).iterator(); it.hasNext();) {
            names.add(((UModelElement) it.next()).getNameString());
        }
        return names;
    }

    /**
     * One chain in which each step inherits the state of the one before. Undo removes the last
     * created class Bar and redo brings it back with the same presentation count. Each paste of
     * the copied pair adds two views. Rename and replace then act on the class that undo restored.
     */
    @Test
    void undoRedoCopyPasteDeleteRenameReplace() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation foo = ModelFixture.createClass(diagram, "Foo", 50, 50);
        ModelFixture.createClass(diagram, "Bar", 250, 50);
        // The presentation count with both classes drawn, including anything else the diagram
        // holds such as its frame; the paste checks below are offsets from it.
        int shown = diagram.getPresentations().size();

        ModelFixture.run(new UndoCommand());
        assertEquals(List.of("Foo"), classNames());
        ModelFixture.run(new RedoCommand());
        assertEquals(List.of("Foo", "Bar"), classNames());
        assertEquals(shown, diagram.getPresentations().size());

        // select all, copy, paste: two more views on the diagram
        ModelFixture.run(new SelectAllCommand());
        // the two classes (and the diagram's frame, which copy leaves out)
        assertEquals(2, JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil.removeFramePresentations(
                ModelFixture.view().getSelectedPresentations()).length);
        // Copy leaves the frame out, so each paste adds just the two class views: shown + 2 after
        // the first paste and shown + 4 after the second, which also shows the clipboard still
        // holds the pair after the first paste.
        ModelFixture.run(new CopyCommand());
        ModelFixture.run(new PasteCommand());
        assertEquals(shown + 2, diagram.getPresentations().size());
        ModelFixture.run(new PasteCommand());
        assertEquals(shown + 4, diagram.getPresentations().size());

        // copy as image and as EMF (popup "Copy as")
        ModelFixture.select(foo);
        // The argument "image" makes the copy put a picture on the system clipboard; only its
        // support for imageFlavor is checked.
        CopyCommand image = new CopyCommand();
        image.setArgumentString("image");
        ModelFixture.run(image);
        Transferable copied = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        assertTrue(copied.isDataFlavorSupported(DataFlavor.imageFlavor));
        CopyWithEMFCommand emf = new CopyWithEMFCommand();
        emf.setArgumentString("image");
        ModelFixture.run(emf);
        // The EMF copy is read from AppContext.clipboard rather than the system clipboard, and its
        // data arrives as an InputStream for EMF_FLAVOR.
        copied = AppContext.clipboard.getTransferable(null);
        // 44 bytes reach from the header record's type at offset 0 through the four-byte signature
        // at offsets 40 to 43; a shorter stream makes readNBytes return less than 44 and fails the
        // assertion.
        byte[] head = new byte[44];
        try (InputStream in = (InputStream) copied.getTransferData(EmfTransferable.EMF_FLAVOR)) {
            assertEquals(44, in.readNBytes(head, 0, 44));
        }
        assertEquals(1, head[0]); // EMR_HEADER
        assertEquals(" EMF", new String(head, 40, 4, "US-ASCII"));

        // delete from the model, undo
        ModelFixture.select(foo);
        ModelFixture.run(new DeleteFromModelCommand());
        assertEquals(List.of("Bar"), classNames());
        ModelFixture.run(new UndoCommand());
        // Foo's presentation is kept across the delete and the undo, so its model is taken as the
        // restored classifier for the rename below.
        UClassifier restored = (UClassifier) foo.getModel();
        assertTrue(classNames().contains("Foo"));

        // The rename needs the element, the new name and the label presentation set before it
        // runs.
        ModifyNameCommand rename = new ModifyNameCommand();
        rename.setModelElement(restored);
        rename.setNewName("Order");
        rename.setLabelPresentation(foo);
        ModelFixture.run(rename);
        assertEquals("Order", restored.getNameString());

        // Find / Replace: search "rd", replace all with "RD"
        final SelectionView search = AppContext.application.getSelectionView();
        // The fields are filled on the event dispatch thread: the first JTextField is the search
        // text and the second the replacement, and refresh recomputes the targets from them.
        ModelFixture.onEdt(() -> {
            List fields = ModelFixture.components(search, JTextField.class);
            ((JTextField) fields.get(0)).setText("rd");
            ((JTextField) fields.get(1)).setText("RD");
            search.refresh();
        });
        // Only the class now named Order contains "rd"; Bar does not, so it is no target.
        assertEquals(List.of(restored), search.getAllTargets());
        ReplaceNameCommand replace = new ReplaceNameCommand();
        replace.setArgumentString("all");
        ModelFixture.run(replace);
        // Replace all swaps the match at positions 1 to 2 of "Order" for "RD", which gives
        // "ORDer".
        assertEquals("ORDer", restored.getNameString());
    }

    /** Select All (the frame too), Delete From Model: the class goes, the diagram stays in its editor, also after Undo and Redo. */
    @Test
    void selectAllDeleteFromModelLeavesTheDiagram() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ModelFixture.createClass(diagram, "Foo", 50, 50);
        ModelFixture.run(new SelectAllCommand());
        ModelFixture.run(new DeleteFromModelCommand());
        ModelFixture.run(new UndoCommand());
        ModelFixture.run(new RedoCommand());
        // Packing the three results into one list makes a failure show all of them at once: no
        // classes left, the diagram still in the model, and the editor still showing that same
        // diagram.
        assertEquals(List.of(List.of(), List.of(diagram), diagram), List.of(classNames(),
                ModelFixture.entities(UDiagram.class), ModelFixture.view().getDiagram()));
    }

    /** Undo leaves the notifications on: Font with nothing selected, whose one effect is that notification, refreshes the views. */
    @Test
    void aCommandAfterUndoStillRefreshesTheViews() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ModelFixture.createClass(diagram, "Foo", 50, 50);
        ModelFixture.run(new UndoCommand());
        JTree tree = AppContext.application.getProjectView().getStructureView().getTree();
        // The first child under the tree root is kept so that a rebuilt tree can be told apart by
        // identity, not by equal content.
        Object shown = tree.getModel().getChild(tree.getModel().getRoot(), 0);
        SetFontCommand font = new SetFontCommand();
        font.setFont(new JFont("Dialog", "PLAIN", 12));
        ModelFixture.run(font);
        // the structure tree was built again
        assertNotSame(shown, tree.getModel().getChild(tree.getModel().getRoot(), 0));
    }

    @Test
    void undoOfAnInPlaceRenameShowsTheOldNameAtOnce() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ModelFixture.createClass(diagram, "Foo", 50, 50);
        // The canvas is painted before any editing so that the image after the undo can be
        // compared with it pixel by pixel.
        BufferedImage before = canvasImage();
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        // Model point (60, 60) lies inside Foo, which was created at (50, 50); the converter turns
        // it into the view pixel the click needs.
        EditorDriver.click((int) c.toViewX(60), (int) c.toViewY(60));
        EditorDriver.type("Bar");
        // Ctrl+Z undoes the in-place rename to Bar before the canvas is painted a second time.
        EditorDriver.key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(List.of("Foo"), classNames());
        BufferedImage after = canvasImage();
        // Every pixel of the two 300 by 200 images must match, so any trace of the name Bar left
        // on screen fails the test.
        for (int x = 0; x < before.getWidth(); x++) {
            for (int y = 0; y < before.getHeight(); y++) {
                assertEquals(before.getRGB(x, y), after.getRGB(x, y));
            }
        }
    }

    /**
     * Paints the current view's canvas into a 300 by 200 RGB image on the event dispatch thread;
     * anything drawn beyond that area is not captured.
     */
    private static BufferedImage canvasImage() throws Exception {
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        ModelFixture.onEdt(() -> ModelFixture.view().getCanvas().paint(image.getGraphics()));
        return image;
    }

    @Test
    void aClassOfASavedProjectOpenedAgainIsRenamedInPlace() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ModelFixture.createClass(diagram, "Foo", 50, 50);
        File file = new File(TestApp.tempDir(), "renamed.asta");
        // Saving and reopening means the rename below works on elements loaded from the file
        // rather than ones just created.
        TestApp.project().doc.saveAs(file.getAbsolutePath());
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(file.getAbsolutePath());
        ModelFixture.run(open);
        OpenDiagramEditorCommand editor = new OpenDiagramEditorCommand();
        // The reopened project holds the one diagram created above, so it is taken at index 0 and
        // opened in an editor before the click.
        editor.openEditor((UDiagram) ModelFixture.entities(UDiagram.class).get(0));
        ModelFixture.run(editor);
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        EditorDriver.click((int) c.toViewX(60), (int) c.toViewY(60));
        // typing on the selected class starts its in-place editor (as F2 does)
        EditorDriver.type("Bar");
        assertEquals(List.of("Bar"), classNames());
    }

    @Test
    void aCopiedImageShowsNoSelectionWhileTheEditorKeepsIt() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation foo = ModelFixture.createClass(diagram, "Foo", 50, 50);
        ModelFixture.select(foo);
        CopyCommand copy = new CopyCommand();
        copy.setArgumentString("image");
        ModelFixture.run(copy);
        // The clipboard image is redrawn into a BufferedImage so that its pixels can be read with
        // getRGB.
        Image copied = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
        BufferedImage image = new BufferedImage(copied.getWidth(null), copied.getHeight(null), BufferedImage.TYPE_INT_RGB);
        image.getGraphics().drawImage(copied, 0, 0, null);
        int blue = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Counts pixels whose RGB part, with alpha masked off, is exactly 0x0000ff; the
                // test takes that color as the drawing of a selection.
                blue += (image.getRGB(x, y) & 0xffffff) == 0x0000ff ? 1 : 0;
            }
        }
        // no selection frame or handles in the image; the class stays selected in the editor
        assertEquals(0, blue);
        assertEquals(List.of(foo), List.of(ModelFixture.view().getSelectedPresentations()));
    }

    @Test
    void findInDiagramSearchesTheClickedClassAndStepsThroughItsHits() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation order = ModelFixture.createClass(diagram, "Order", 50, 50);
        ClassifierPresentation line = ModelFixture.createClass(diagram, "OrderLine", 250, 50);
        ModelFixture.createClass(diagram, "Customer", 50, 250);
        DiagramView view = ModelFixture.view();
        CoordinateConverter c = view.getCoordinateConverter();
        // Clicking the centre of Order selects it, and the search opened next takes its name as
        // the search text.
        EditorDriver.click((int) c.toViewX(order.getCenterX()), (int) c.toViewY(order.getCenterY()));
        ModelFixture.run(new OpenDiagramSearchCommand());
        assertEquals("Order", view.getSearchText());
        // "Order" matches both Order and OrderLine but not Customer, so the two hits are selected
        // together first.
        assertEquals(List.of(order, line), List.of(view.getSelectedPresentations()));
        // the Next button of the search bar selects one hit after the other
        JButton next = null;
        // Of the panel's buttons, the last one whose text is "Next" is kept; if there were none,
        // next would stay null and the clicks below would fail.
        for (Object b : ModelFixture.components(((SwingDiagramEditorPeer) view.getUiViewPeer()).getPanel(), JButton.class)) {
            next = "Next".equals(((JButton) b).getText()) ? (JButton) b : next;
        }
        List shown = new ArrayList();
        // Three clicks over two hits show the wrap: the selections collected are Order, OrderLine,
        // then Order again.
        for (int i = 0; i < 3; i++) {
            ModelFixture.onEdt(next::doClick);
            shown.addAll(List.of(view.getSelectedPresentations()));
        }
        assertEquals(List.of(order, line, order), shown);
    }

    @Test
    void aShapeDeletedWithItsLineAndBroughtBackByUndoIsSelectedWhereItWas() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ClassifierPresentation alpha = ModelFixture.createClass(diagram, "Alpha", 60, 60);
        ClassifierPresentation beta = ModelFixture.createClass(diagram, "Beta", 260, 60);
        // The association joins Alpha and Beta, so deleting Beta takes the line with it and the
        // undo must restore both.
        EditorDriver.link("CreateAssociationMode", alpha, beta);
        CoordinateConverter c = ModelFixture.view().getCoordinateConverter();
        // The click point lies 10 model units inside Beta's top-left corner and is kept so that
        // the click after the undo hits the same pixel.
        int x = (int) c.toViewX(beta.getRect().x + 10);
        int y = (int) c.toViewY(beta.getRect().y + 10);
        EditorDriver.click(x, y);
        EditorDriver.key(KeyEvent.VK_DELETE, 0);
        EditorDriver.key(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        // the diagram stays where it was drawn: a click on Beta selects it
        EditorDriver.click(x, y);
        assertEquals(List.of(beta), List.of(ModelFixture.view().getSelectedPresentations()));
    }
}
