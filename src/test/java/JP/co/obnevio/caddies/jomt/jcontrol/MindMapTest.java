/*
 * Drives the mind-map editor through its commands, keyboard and mouse events, popup menus and
 * dialogs, and checks the resulting topic tree, layout, labels, exports, conversions and undo
 * history. Most tests start from a fresh project and map made by newMindMap, then build topics
 * with the topic helper, which passes the parent explicitly instead of reading the selection.
 * Selection is shared state: many commands act on whatever CommandDriver.select last chose, so
 * each select has to come right before the command that reads it. Exports are read back from files
 * in the temp directory. Popup entries are found by their action command through clickInPopup,
 * which also answers the dialogs they open.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.fenralia.astah.extension.EditorDriver;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jview.PptSaveDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * Mind maps: topics, brother and parent topics, boundaries, links, styles, the map's
 * layout, PPT export and topics made into features of a class; a new topic is selected alone, and
 * one made with Insert on a clicked topic is named by typing.
 */
public class MindMapTest {

    /**
     * Starts a new project so topics and classifiers from earlier tests are absent, then runs the
     * project-level create command without dialogs and returns the diagram it made; the cast
     * expects that command to create a mind map.
     */
    private static UMindMapDiagram newMindMap() throws Exception {
        CommandDriver.newProject();
        CreateMindMapDiagramFromPrjCommand command = new CreateMindMapDiagramFromPrjCommand();
        CommandDriver.runQuietly(command);
        return (UMindMapDiagram) command.getCreatedDiagram();
    }

    /** A child topic, as Insert does on the selected topic. */
    private static IMMTopicPresentation topic(UMindMapDiagram map, IMMTopicPresentation parent,
            String label) throws Exception {
        // The parent is set on the command instead of taken from the selection, so this helper
        // adds under any topic whatever is selected; the created topic is read back from the
        // command once it has run.
        CreateMMTopicCommand command = new CreateMMTopicCommand();
        command.setDiagram(map);
        command.setParentTopic(parent);
        command.setLabel(label);
        CommandDriver.runQuietly(command);
        return command.getCreatedTopic();
    }

    @Test
    public void topicsBoundaryLinkAndPptExport() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation root = map.getRoot();
        IMMTopicPresentation plan = topic(map, root, "plan");
        IMMTopicPresentation build = topic(map, plan, "build");
        CommandDriver.select(plan);
        // The brother command reads the selection, so plan has to be selected first; the new topic
        // goes beside plan under the root, which is why the root then has exactly 2 children.
        CommandDriver.runQuietly(new CreateMMBrotherTopicCommand());
        assertEquals(2, root.getChildren().size());
        CommandDriver.select(build);
        // The parent command puts a new topic between build and plan, so plan's only child becomes
        // the new topic and build hangs under it; index 0 of plan's children is therefore the
        // inserted topic.
        CommandDriver.runQuietly(new CreateMMParentTopicCommand());
        IMMTopicPresentation between = (IMMTopicPresentation) plan.getChildren().get(0);
        assertSame(between, build.getParent());

        // The boundary has to be both attached to plan and registered in the diagram's
        // presentation list; each half is checked separately.
        CreateMMBoundaryCommand boundary = new CreateMMBoundaryCommand();
        boundary.setTopic(plan);
        CommandDriver.runQuietly(boundary);
        assertNotNull(plan.getBoundary());
        assertTrue(map.getPresentations().contains(plan.getBoundary()));

        // The link presentation is made here and handed to the command, so the test keeps a
        // reference to check; the target is the brother topic, which is at index 1 of the root's
        // children.
        MMLinkPresentation link = new MMLinkPresentation();
        CreateMMLinkCommand linkCommand = new CreateMMLinkCommand();
        linkCommand.setRelationPresentation(link);
        linkCommand.setSourcePresentation(build);
        linkCommand.setTargetPresentation((IMMTopicPresentation) root.getChildren().get(1));
        linkCommand.setDiagram(map);
        CommandDriver.runQuietly(linkCommand);
        assertTrue(map.getPresentations().contains(link));

        CommandDriver.select(build);
        // The argument string carries the shape style; it is read back through MindMapUtilities
        // rather than from the topic directly.
        SetMMTopicStyleCommand style = new SetMMTopicStyleCommand();
        style.setArgumentString("line");
        CommandDriver.runQuietly(style);
        assertEquals("line", MindMapUtilities.getShapeStyle(build));

        // The export writes to the path typed into the save dialog; the callback fills the
        // dialog's text field and presses OK so no user is needed.
        final File ppt = new File(TestApp.tempDir(), "map.ppt");
        CommandDriver.run(new ExportMindmapPPTCommand(), PptSaveDialog.class, dialog -> {
            CommandDriver.find(dialog.getContentPane(), JTextField.class).setText(ppt.getPath());
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        // an outline: a slide for the map and one for each main topic, the lower topics indented
        String text = new String(Files.readAllBytes(ppt.toPath()), "Shift_JIS");
        String brother = ((IMMTopicPresentation) root.getChildren().get(1)).getLabel();
        // Worked example: root label, CRLF, plan at no indent, the inserted topic one tab in,
        // build two tabs in, then the brother topic back at no indent, with no line break after
        // the last line; the file is decoded as Shift_JIS.
        assertEquals(root.getLabel() + "\r\nplan\r\n\t" + between.getLabel() + "\r\n\t\tbuild\r\n"
                + brother, text);
    }

    @Test
    public void editLinkNameTakesTheTypedNameAndKeepsIt() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation a = topic(map, map.getRoot(), "a");
        MMLinkPresentation link = new MMLinkPresentation();
        CreateMMLinkCommand linkCommand = new CreateMMLinkCommand();
        linkCommand.setRelationPresentation(link);
        linkCommand.setSourcePresentation(a);
        linkCommand.setTargetPresentation(topic(map, map.getRoot(), "b"));
        linkCommand.setDiagram(map);
        CommandDriver.runQuietly(linkCommand);
        // The name command acts on the selected link and opens an inline editor, which the next
        // assertion requires before typing can reach it.
        CommandDriver.select(link);
        CommandDriver.runQuietly(new SetMMLinkNameCommand());
        assertNotNull(AppContext.application.getCurrentDiagramView().getEditingElement());
        EditorDriver.type("goes");
        assertEquals("goes", link.getNamePresentation().getLabel());
        topic(map, a, "a1"); // the map is laid out again
        // Adding a1 lays the map out again; the name has to survive that instead of being reset.
        assertEquals("goes", link.getNamePresentation().getLabel());
    }

    @Test
    public void aTypedLinkNameIsOneUndoStep() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation alpha = topic(map, map.getRoot(), "Alpha");
        // Here the link is drawn with the link mode, as a user would, rather than built by a
        // command; the tool is then put back to selection.
        EditorDriver.link("CreateMMLinkMode", alpha, topic(map, map.getRoot(), "Gamma"));
        EditorDriver.tool("DefaultSelectionMode");
        // The drawn link is the newest presentation, so it is taken from the end of the diagram's
        // presentation list.
        MMLinkPresentation link = (MMLinkPresentation) map.getPresentations().get(map.getPresentations().size() - 1);
        String before = link.getNamePresentation().getLabel();
        CommandDriver.select(link);
        CommandDriver.runQuietly(new SetMMLinkNameCommand());
        EditorDriver.type("goes");
        // One Undo has to remove only the typed name: the link itself stays and its name returns
        // to the label it had before editing.
        CommandDriver.runQuietly(new UndoCommand());
        assertTrue(map.getPresentations().contains(link));
        assertEquals(before, link.getNamePresentation().getLabel());
        // Redo applies the typed name again, showing the naming was recorded as a single step.
        CommandDriver.runQuietly(new RedoCommand());
        assertEquals("goes", link.getNamePresentation().getLabel());
    }

    @Test
    public void aPressOnTheSelectedNameOfADrawnLinkThrowsNothing() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation a = topic(map, map.getRoot(), "a");
        IMMTopicPresentation b = topic(map, map.getRoot(), "b");
        EditorDriver.link("CreateMMLinkMode", a, b);
        EditorDriver.tool("DefaultSelectionMode");
        MMLinkPresentation link = (MMLinkPresentation) map.getPresentations().get(map.getPresentations().size() - 1);
        CommandDriver.select(link);
        CommandDriver.runQuietly(new SetMMLinkNameCommand());
        EditorDriver.type("goes");
        // The name sits above the link's middle point, so the clicks go 8 pixels above it.
        Pnt2d middle = link.getMiddlePnt();
        EditorDriver.click((int) middle.x, (int) middle.y - 8); // selects the name if not yet selected
        // The second press lands on a name that is already selected; the test only needs this to
        // throw nothing and leave the selection as it was.
        EditorDriver.click((int) middle.x, (int) middle.y - 8);
        // The selection must be the name alone, not the link or the link plus its name.
        assertEquals(List.of(link.getNamePresentation()), Arrays.asList(
                AppContext.application.getCurrentDiagramView().getSelectedPresentations()));
    }

    @Test
    public void edgeStyleAndLineWidthOfATopicChangeItsEdge() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation topic = topic(map, map.getRoot(), "a");
        CommandDriver.select(topic);
        // The edge style is stored on the topic's edge under the style key "shape", as the
        // assertion below reads it.
        SetMMEdgeStyleCommand style = new SetMMEdgeStyleCommand();
        style.setArgumentString("linear");
        CommandDriver.runQuietly(style);
        // The topic is selected again before the width command so it does not depend on what the
        // style command left selected.
        CommandDriver.select(topic);
        SetMMLineWidthCommand width = new SetMMLineWidthCommand();
        width.setArgumentString("3");
        CommandDriver.runQuietly(width);
        assertEquals("linear", topic.getEdge().getStyleMapFromKey("shape"));
        // The width argument "3" is parsed to a number, read back from the edge through
        // ContainmentUtil.
        assertEquals(3, JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil.getLineWidth(topic.getEdge()));
    }

    @Test
    public void insertSelectsOnlyTheNewTopicSoTheNextInsertGoesUnderIt() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation root = map.getRoot();
        CommandDriver.select(root);
        // With no parent set the command takes the selected topic as parent; the first insert
        // therefore goes under the root.
        CommandDriver.runQuietly(new CreateMMTopicCommand());
        IMMTopicPresentation first = (IMMTopicPresentation) root.getChildren().get(0);
        // This second insert goes under the first new topic, not the root, because the first
        // insert left only that topic selected.
        CommandDriver.runQuietly(new CreateMMTopicCommand());
        assertEquals(1, root.getChildren().size());
        IMMTopicPresentation second = (IMMTopicPresentation) first.getChildren().get(0);
        // The selection must be exactly the newest topic, so a third Insert would go one level
        // deeper again.
        assertEquals(List.of(second), Arrays.asList(
                AppContext.application.getCurrentDiagramView().getSelectedPresentations()));
    }

    @Test
    public void insertOnAClickedTopicMakesAChildTopicNamedByTyping() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation root = map.getRoot();
        // The click at the root's centre selects it, so the Insert key with no modifiers acts on
        // the root.
        EditorDriver.click((int) root.getCenterX(), (int) root.getCenterY());
        EditorDriver.key(KeyEvent.VK_INSERT, 0);
        // Typing right after Insert goes into the new topic's label editor, which is how the child
        // gets its name.
        EditorDriver.type("plan");
        assertEquals(1, root.getChildren().size());
        IMMTopicPresentation plan = (IMMTopicPresentation) root.getChildren().get(0);
        assertEquals("plan", plan.getLabel());
        // Ctrl+E on it selects the typed name, so typing replaces it
        EditorDriver.click((int) plan.getCenterX(), (int) plan.getCenterY());
        // The menu shortcut mask is Ctrl on most platforms and Command on macOS, so the shortcut
        // matches the platform's menus.
        EditorDriver.key(KeyEvent.VK_E, java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
        assertEquals("plan", AppContext.application.getCurrentDiagramView().getEditingElement()
                .getTextEditor().getSelectedText());
    }

    @Test
    public void enterOnAClickedTopicMakesASiblingTopicNamedByTyping() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation first = topic(map, map.getRoot(), "first");
        EditorDriver.click((int) first.getCenterX(), (int) first.getCenterY());
        // Enter on a selected topic adds a sibling after it under the same parent, and the typed
        // text names that sibling.
        EditorDriver.key(KeyEvent.VK_ENTER, 0);
        EditorDriver.type("second");
        // The first topic keeps its label, so the typing went only to the new sibling, found at
        // index 1 of the root's children.
        assertEquals("first", first.getLabel());
        assertEquals("second", ((IMMTopicPresentation) map.getRoot().getChildren().get(1)).getLabel());
    }

    @Test
    public void aChildOfAFloatingTopicIsPlacedBesideIt() throws Exception {
        UMindMapDiagram map = newMindMap();
        CreateFloatingMMTopicCommand floating = new CreateFloatingMMTopicCommand();
        floating.setDiagram(map);
        // The floating topic stands apart from the root's tree and is found through the map's
        // floating topic list.
        floating.setLocation(new Pnt2d(600, 600));
        CommandDriver.runQuietly(floating);
        IMMTopicPresentation aside = (IMMTopicPresentation) map.getFloatingTopics().get(0);
        CommandDriver.select(aside);
        CommandDriver.runQuietly(new CreateMMTopicCommand());
        IMMTopicPresentation child = (IMMTopicPresentation) aside.getChildren().get(0);
        // The child is placed 40 to the right of the floating topic's right edge and centred on it
        // vertically; for a topic at x 600 with width 80 the child would start at 720.
        assertEquals(aside.getLocation().x + aside.getWidth() + 40, child.getLocation().x, 0.001);
        assertEquals(aside.getCenterY(), child.getCenterY(), 0.001);
    }

    @Test
    public void anArrowKeySelectsTheNeighbouringTopicAndMovesNothing() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation topic = topic(map, map.getRoot(), "a");
        IMMTopicPresentation child = topic(map, topic, "a1");
        // The location is copied before the key is sent, so moving the topic would show as a
        // difference.
        Pnt2d at = new Pnt2d(topic.getLocation().x, topic.getLocation().y);
        CommandDriver.select(topic);
        final DiagramView view = AppContext.application.getCurrentDiagramView();
        // The key press and release are dispatched straight to the canvas on the event thread and
        // wait there, so the assertions run after the key has been handled.
        java.awt.EventQueue.invokeAndWait(() -> {
            for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
                view.getCanvas().dispatchEvent(new KeyEvent(view.getCanvas(), id, 0, 0,
                        KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
            }
        });
        // The right arrow moves the selection from the topic to its child on the right.
        assertEquals(List.of(child), Arrays.asList(view.getSelectedPresentations()));
        // The topic's location is unchanged, so the arrow key selects without nudging the selected
        // topic.
        assertEquals(at.x, topic.getLocation().x, 0.001);
        assertEquals(at.y, topic.getLocation().y, 0.001);
    }

    @Test
    public void layoutPlacesChildrenBesideTheirParentByTheirSize() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation root = map.getRoot();
        IMMTopicPresentation right = topic(map, root, "right hand");
        IMMTopicPresentation left = topic(map, root, "left");
        IMMTopicPresentation small = topic(map, right, "a");
        IMMTopicPresentation large = topic(map, right, "a much longer topic text");
        // the size follows the text
        assertTrue(large.getWidth() > small.getWidth());
        assertTrue(small.getHeight() > 0);
        // the main topics go right and left in turn
        assertEquals("right", right.getPosition());
        assertEquals("left", left.getPosition());
        // A right-hand main topic starts 40 past the root's right edge; with the root at x 100 and
        // width 80 it starts at 220.
        assertEquals(root.getLocation().x + root.getWidth() + 40, right.getLocation().x, 0.001);
        // A left-hand main topic ends 40 before the root's left edge; with the root at x 100 and a
        // width of 50 it starts at 10.
        assertEquals(root.getLocation().x - 40 - left.getWidth(), left.getLocation().x, 0.001);
        // siblings are stacked without overlap and centred on their parent
        assertEquals(small.getLocation().x, large.getLocation().x, 0.001);
        assertTrue(large.getLocation().y >= small.getLocation().y + small.getHeight());
        // The stack runs from small's top to large's bottom; its midpoint must equal the parent's
        // vertical centre.
        double middle = (small.getLocation().y + large.getLocation().y + large.getHeight()) / 2;
        assertEquals(right.getLocation().y + right.getHeight() / 2, middle, 0.001);
    }

    @Test
    public void topicsBecomeAttributesWithUniqueNames() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation a = topic(map, map.getRoot(), "size");
        // Both topics share the label "size" so the conversion has to make the second name unique.
        IMMTopicPresentation b = topic(map, map.getRoot(), "size");
        CreateClassDiagramFromPrjCommand diagram = new CreateClassDiagramFromPrjCommand();
        // The class diagram is made without opening an editor, so the mind map stays the current
        // view.
        diagram.setOpenEditor(false);
        CommandDriver.runQuietly(diagram);
        ClassifierPresentation p = new ClassifierPresentation();
        // The presentation is initialised by the factory before a location and the create command
        // are set on it.
        ClassifierFactory.initPresentation(p);
        p.setLocation(new Pnt2d(20, 20));
        CreateClassCommand create = new CreateClassCommand();
        create.setPresentation(p);
        create.setDiagram(diagram.getCreatedDiagram());
        CommandDriver.runQuietly(create);
        UClassifier cls = (UClassifier) p.getModel();

        ConvertTopicesToFeaturesCommand convert = new ConvertTopicesToFeaturesCommand();
        convert.setClassifier(cls);
        // Both topics are converted in one run, in the order given.
        convert.setPresentations(new ArrayList(Arrays.asList(a, b)));
        convert.setIsAttribute(true);
        CommandDriver.runQuietly(convert);
        List names = new ArrayList();
        for (Object o : cls.getStructuralFeatures()) {
            names.add(((UModelElement) o).getNameString());
        }
        // The first keeps its label, the duplicate gets the suffix "_0".
        assertEquals(Arrays.asList("size", "size_0"), names);
    }

    /** A topic with a line break is named with a space, unique beside the features already there. */
    @Test
    public void aTopicWithALineBreakBecomesAnAttributeWithAUniqueName() throws Exception {
        // The class Foo is made first, in a class diagram, and the mind map is created afterwards
        // in the same project.
        UClassifier cls = (UClassifier) ModelFixture.createClass(ModelFixture.newClassDiagram(), "Foo", 50, 50).getModel();
        CreateMindMapDiagramFromPrjCommand mindMap = new CreateMindMapDiagramFromPrjCommand();
        CommandDriver.runQuietly(mindMap);
        UMindMapDiagram map = (UMindMapDiagram) mindMap.getCreatedDiagram();
        ConvertTopicesToFeaturesCommand convert = new ConvertTopicesToFeaturesCommand();
        convert.setClassifier(cls);
        // The second label differs from the first only by a line break instead of a space.
        convert.setPresentations(new ArrayList(Arrays.asList(topic(map, map.getRoot(), "first name"),
                topic(map, map.getRoot(), "first\nname"))));
        convert.setIsAttribute(true);
        CommandDriver.runQuietly(convert);
        // The line break becomes a space, which makes the names collide, so the second receives
        // "_0".
        assertEquals(List.of("first name", "first name_0"), cls.getStructuralFeatures().stream()
                .map(f -> ((UModelElement) f).getNameString()).toList());
    }

    @Test
    public void copiedTopicsMakeAnOutlineUnderTheTopmostCopiedTopic() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation a = topic(map, map.getRoot(), "a");
        IMMTopicPresentation a1 = topic(map, a, "a1");
        IMMTopicPresentation a11 = topic(map, a1, "a11");
        IMMTopicPresentation b = topic(map, map.getRoot(), "b");
        // a11 is copied without its parent: it stays under a, one level deeper than a1 would be
        String text = new PresentationCollector().createText(new IUPresentation[] {b, a11, a});
        // Worked example: b stays first, a follows, and a11 is one tab under a; lines are joined
        // with LF and there is no trailing line break.
        assertEquals("b\na\n\ta11", text);
    }

    @Test
    public void aFloatingTopicCopiedBeforeTheRootGoesUnderIt() throws Exception {
        UMindMapDiagram map = newMindMap();
        CreateFloatingMMTopicCommand floating = new CreateFloatingMMTopicCommand();
        floating.setDiagram(map);
        floating.setText("aside");
        floating.setLocation(new Pnt2d(600, 600));
        CommandDriver.runQuietly(floating);
        IMMTopicPresentation aside = (IMMTopicPresentation) map.getFloatingTopics().get(0);
        // The floating topic is listed before the root in the array, yet the text puts the root
        // first with the floating topic one tab under it.
        String text = new PresentationCollector().createText(new IUPresentation[] {aside, map.getRoot()});
        assertEquals(map.getRoot().getText() + "\n\taside", text);
    }

    @Test
    public void aTopicGrowsWithItsImageAndIconsAndShrinksAgain() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation topic = topic(map, map.getRoot(), "pic");
        IMMTopicPresentation child = topic(map, topic, "child");
        double width = topic.getWidth();
        double height = topic.getHeight();
        // A 60 by 40 image is written to the temp directory so the command has a real file to
        // load.
        File png = new File(TestApp.tempDir(), "topic.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(60, 40,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        CommandDriver.select(topic);
        EditMMImageCommand image = new EditMMImageCommand();
        image.setImageFile(png);
        CommandDriver.runQuietly(image);
        // The topic has to be at least as wide as the image and at least the image's height taller
        // than before; the message shows the size reached.
        assertTrue(topic.getWidth() >= 60 && topic.getHeight() >= height + 40,
                topic.getWidth() + "x" + topic.getHeight());
        // The child is laid out again, staying 40 past the widened topic's right edge.
        assertEquals(topic.getLocation().x + topic.getWidth() + 40, child.getLocation().x, 0.001);

        CommandDriver.select(topic);
        CommandDriver.runQuietly(new RemoveMMImageCommand());
        // Removing the image brings back the exact size the topic had before, not just a smaller
        // one.
        assertEquals(width, topic.getWidth(), 0.001);
        assertEquals(height, topic.getHeight(), 0.001);

        CommandDriver.select(topic);
        AddMMIconCommand icon = new AddMMIconCommand();
        icon.setArgumentString("flag");
        CommandDriver.runQuietly(icon);
        // Adding the flag icon widens the topic by exactly 16 and leaves the height out of the
        // check.
        assertEquals(width + 16, topic.getWidth(), 0.001);
        // a built-in icon of the Topic Icon palette: its image is among the resources
        assertNotNull(MindMapTest.class.getResource("/" + JP.co.obnevio.caddies.jomt.jsystem.ResourceManager
                .getInstance().getString("flag")));
        // As with the image, the child moves to keep its 40 gap from the wider topic.
        assertEquals(topic.getLocation().x + topic.getWidth() + 40, child.getLocation().x, 0.001);
    }

    @Test
    public void hidingABoundaryTakesItFromItsTopicAndShowingMakesItAgain() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation topic = topic(map, map.getRoot(), "group");
        CreateMMBoundaryCommand boundary = new CreateMMBoundaryCommand();
        boundary.setTopic(topic);
        CommandDriver.runQuietly(boundary);
        // The first boundary is kept so the hide step can check that this same object leaves the
        // map.
        IUPresentation first = topic.getBoundary();

        CommandDriver.select(topic);
        SetMMBoundaryVisibleCommand hide = new SetMMBoundaryVisibleCommand();
        hide.setArgumentString("false");
        // With "false" the command removes the boundary from the topic and also takes it out of
        // the diagram's presentation list.
        CommandDriver.runQuietly(hide);
        assertNull(topic.getBoundary());
        assertFalse(map.getPresentations().contains(first));

        // without an argument the command switches the boundary on again
        CommandDriver.select(topic);
        // Showing again makes a boundary and registers it in the map.
        CommandDriver.runQuietly(new SetMMBoundaryVisibleCommand());
        assertNotNull(topic.getBoundary());
        assertTrue(map.getPresentations().contains(topic.getBoundary()));
    }

    @Test
    public void aLargerFontRefitsTheTopicAndMovesItsChildren() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation topic = topic(map, map.getRoot(), "alpha");
        IMMTopicPresentation child = topic(map, topic, "one");
        double width = topic.getWidth();
        double childX = child.getLocation().x;
        CommandDriver.select(topic);
        // The font dialog is answered by the helper from DiagramPresentationTest with size 24.
        CommandDriver.run(new SetFontCommand(), javax.swing.JDialog.class, DiagramPresentationTest.fontSize(24));
        assertTrue(topic.getWidth() > width);
        // the map is laid out again: the child keeps its gap to the wider topic
        assertEquals(childX + topic.getWidth() - width, child.getLocation().x, 0.001);
    }

    @Test
    public void tabOnAClickedTopicAddsAChildTopic() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation root = map.getRoot();
        final DiagramView view = AppContext.application.getCurrentDiagramView();
        // The root's centre is converted from model to view coordinates, since the events below
        // are dispatched straight to the canvas.
        final int x = (int) view.getCoordinateConverter().toViewX(root.getLocation().x + root.getWidth() / 2);
        final int y = (int) view.getCoordinateConverter().toViewY(root.getLocation().y + root.getHeight() / 2);
        java.awt.EventQueue.invokeAndWait(() -> {
            java.awt.Component c = view.getCanvas();
            for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED}) {
                // A left-button press and release select the root before the key is sent; all
                // events run on the event thread.
                c.dispatchEvent(new java.awt.event.MouseEvent(c, id, 0, java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
                        x, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
            }
            for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
                // The Tab key event carries the tab character as well as its key code.
                c.dispatchEvent(new KeyEvent(c, id, 0, 0, KeyEvent.VK_TAB, '\t'));
            }
        });
        // Tab on the selected root adds one child under it.
        assertEquals(1, root.getChildren().size());
    }

    @Test
    public void theExportsTakeTheFloatingTopics() throws Exception {
        UMindMapDiagram map = newMindMap();
        topic(map, map.getRoot(), "main");
        CreateFloatingMMTopicCommand floating = new CreateFloatingMMTopicCommand();
        floating.setDiagram(map);
        floating.setText("aside");
        floating.setLocation(new Pnt2d(600, 600));
        // The floating topic holds "aside", which both exports have to include.
        CommandDriver.runQuietly(floating);
        final File dir = TestApp.tempDir();
        CommandDriver.run(new ExportMindmapRTFCommand(), JP.co.obnevio.caddies.jomt.jview.RtfSaveDialog.class, dialog -> {
            CommandDriver.find(dialog.getContentPane(), JTextField.class).setText(new File(dir, "map.rtf").getPath());
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        // the RTF is written behind a progress window
        String rtf = "";
        // The RTF is polled up to 100 times at 100 milliseconds, about 10 seconds, until it
        // contains the floating topic's text.
        for (int i = 0; i < 100 && !rtf.contains("aside"); i++) {
            Thread.sleep(100);
            rtf = new String(Files.readAllBytes(new File(dir, "map.rtf").toPath()), "UTF-8");
        }
        // The RTF text is passed as the message so a failing run shows what was written.
        assertTrue(rtf.contains("aside"), rtf);
        CommandDriver.run(new ExportMindmapPPTCommand(), PptSaveDialog.class, dialog -> {
            CommandDriver.find(dialog.getContentPane(), JTextField.class).setText(new File(dir, "map.txt").getPath());
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
        // a slide of its own, as the main topics have
        assertEquals(map.getRoot().getLabel() + "\r\nmain\r\naside",
                new String(Files.readAllBytes(new File(dir, "map.txt").toPath()), "Shift_JIS"));
    }

    @Test
    public void aTopicDroppedOnTheLeftHalfOfTheRootGoesLeft() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation root = map.getRoot();
        IMMTopicPresentation alpha = topic(map, root, "Alpha");
        assertEquals("right", alpha.getPosition());
        // The drop point is a quarter of the root's width in from its left edge, at its vertical
        // centre; with the root at x 100 and width 80 it drops at x 120.
        EditorDriver.drag((int) alpha.getCenterX(), (int) alpha.getCenterY(),
                (int) (root.getLocation().x + root.getWidth() / 4), (int) root.getCenterY());
        assertEquals("left", alpha.getPosition());
        // After the drop the whole topic lies left of the root.
        assertTrue(alpha.getLocation().x + alpha.getWidth() < root.getLocation().x);
        // Undo and Redo switch the side back and forth, and after Redo the topic is again laid out
        // wholly on the left.
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals("right", alpha.getPosition());
        CommandDriver.runQuietly(new RedoCommand());
        assertEquals("left", alpha.getPosition());
        assertTrue(alpha.getLocation().x + alpha.getWidth() < root.getLocation().x);
    }

    @Test
    public void aDeletedTopicLeavesItsParentAndUndoPutsItBackInItsPlace() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation root = map.getRoot();
        IMMTopicPresentation alpha = topic(map, root, "Alpha");
        IMMTopicPresentation beta = topic(map, root, "Beta");
        topic(map, beta, "Beta1");
        IMMTopicPresentation gamma = topic(map, root, "Gamma");
        CommandDriver.select(beta);
        // Deleting beta from the diagram also takes it out of the root's children, leaving alpha
        // and gamma in their order.
        CommandDriver.runQuietly(new DeleteFromDgmCommand());
        assertEquals(List.of(alpha, gamma), root.getChildren());
        CommandDriver.runQuietly(new UndoCommand());
        // Undo puts beta back in the middle, where it was, not at the end.
        assertEquals(List.of(alpha, beta, gamma), root.getChildren());
    }

    @Test
    public void aSplitTopicMakesANewMapOfItsOwnSubtree() throws Exception {
        UMindMapDiagram map = newMindMap();
        topic(map, map.getRoot(), "Alpha");
        IMMTopicPresentation beta = topic(map, map.getRoot(), "Beta");
        topic(map, beta, "Beta1");
        topic(map, map.getRoot(), "Gamma");
        CommandDriver.select(beta);
        // Splitting opens the new map, so the current view's diagram is the split map.
        CommandDriver.runQuietly(new SplitMMToMindmapCommand());
        UMindMapDiagram split = (UMindMapDiagram) AppContext.application.getCurrentDiagramView().getDiagram();
        // The split topic becomes the new map's root, with its subtree copied under it.
        assertEquals("Beta", split.getRoot().getLabel());
        assertEquals(1, split.getRoot().getChildren().size());
        IMMTopicPresentation beta1 = (IMMTopicPresentation) split.getRoot().getChildren().get(0);
        assertEquals("Beta1", beta1.getLabel());
        // The copied child is also registered in the new map's presentation list, not only linked
        // as a child.
        assertTrue(split.getPresentations().contains(beta1));
    }

    /** A split topic's model link to a topic below it opens that topic in the new map; Undo gives the old links back (also one below linking to it). */
    @Test
    public void aSplitTopicsLinkToItsChildGoesToTheNewMapAndUndoGivesItBack() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation ref = topic(map, map.getRoot(), "Ref");
        IMMTopicPresentation item = topic(map, ref, "Item");
        // Two model links are added: from ref down to item and from item back up to ref.
        addModelLink(ref, item);
        addModelLink(item, ref);
        CommandDriver.select(ref);
        CommandDriver.runQuietly(new SplitMMToMindmapCommand());
        IMMTopicPresentation top = ((UMindMapDiagram) AppContext.application.getCurrentDiagramView().getDiagram()).getRoot();
        // In the new map the root's link names the id of its copied child, so it opens that copy.
        assertEquals(((IMMTopicPresentation) top.getChildren().get(0)).getId(), ((Hyperlink) top.getHyperlinks().get(0)).getName());
        CommandDriver.runQuietly(new UndoCommand());
        // After Undo ref again holds exactly one link, naming the original item's id.
        assertEquals(List.of(item.getId()), ref.getHyperlinks().stream().map(h -> ((Hyperlink) h).getName()).toList());
        assertEquals(ref.getId(), ((Hyperlink) item.getHyperlinks().get(0)).getName(), "the link back to the split topic");
    }

    /** A split topic's model link to a topic of another map still goes to that topic from the new map. */
    @Test
    public void aSplitTopicsLinkToAnotherMapKeepsItsTarget() throws Exception {
        // The first map holds the far topic; the second map is made in the same project, since
        // newMindMap would start a new project.
        UMindMapDiagram other = newMindMap();
        IMMTopicPresentation far = topic(other, topic(other, other.getRoot(), "X"), "Y");
        CreateMindMapDiagramFromPrjCommand create = new CreateMindMapDiagramFromPrjCommand();
        CommandDriver.runQuietly(create);
        UMindMapDiagram map = (UMindMapDiagram) create.getCreatedDiagram();
        IMMTopicPresentation ref = topic(map, map.getRoot(), "Ref");
        topic(map, ref, "Item");
        addModelLink(ref, far);
        CommandDriver.select(ref);
        CommandDriver.runQuietly(new SplitMMToMindmapCommand());
        IMMTopicPresentation top = ((UMindMapDiagram) AppContext.application.getCurrentDiagramView().getDiagram()).getRoot();
        // A link to a topic outside the split subtree keeps the far topic's id as its target.
        assertEquals(far.getId(), ((Hyperlink) top.getHyperlinks().get(0)).getName());
    }

    /** A model hyperlink from the topic to the target, added as the Hyperlinks view adds one. */
    private static void addModelLink(IMMTopicPresentation owner, IMMTopicPresentation target) throws Exception {
        // The link is of model type and names its target by the target topic's id.
        Hyperlink link = new Hyperlink();
        link.setOwner(owner);
        link.setType(Hyperlink.TYPE_MODEL);
        link.setName(target.getId());
        // Adding through the command puts the link into the undo history, as the Undo in the split
        // test needs.
        AddHyperlinkCommand add = new AddHyperlinkCommand();
        add.setHyperlink(link);
        CommandDriver.runQuietly(add);
    }

    @Test
    public void aClonedMapHasABoundaryOfItsOwnAroundItsTopic() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation alpha = topic(map, map.getRoot(), "Alpha");
        topic(map, alpha, "A1");
        CommandDriver.select(alpha);
        // Without an argument this command switches the boundary on.
        CommandDriver.runQuietly(new SetMMBoundaryVisibleCommand());
        CloneMindmapFromPrjCommand clone = new CloneMindmapFromPrjCommand();
        clone.setPresetElement(map);
        CommandDriver.runQuietly(clone);
        UMindMapDiagram copy = (UMindMapDiagram) clone.getClonedElement();
        IMMTopicPresentation alpha2 = (IMMTopicPresentation) copy.getRoot().getChildren().get(0);
        // The clone's boundary has to be in the copied map and point back to the copied topic, not
        // to the original.
        assertTrue(copy.getPresentations().contains(alpha2.getBoundary()));
        assertSame(alpha2, alpha2.getBoundary().getTopic());
    }

    @Test
    public void deleteTopicItselfDrawsTheMovedChildsBranchFromItsNewParent() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation beta = topic(map, map.getRoot(), "Beta");
        IMMTopicPresentation beta1 = topic(map, beta, "Beta1");
        CommandDriver.select(beta);
        // Only beta is deleted; its child beta1 moves up under the root.
        CommandDriver.runQuietly(new DeleteTopicItselfCommand());
        assertSame(map.getRoot(), beta1.getParent());
        // The edge of beta1 is redrawn from the root as well, not from the deleted beta.
        assertSame(map.getRoot(), beta1.getEdge().getParentTopic());
    }

    @Test
    public void pastedTopicsMakeBranchesOfTheirOwnAndLeaveTheOriginals() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation hub = topic(map, map.getRoot(), "Hub");
        IMMTopicPresentation c1 = topic(map, hub, "C1");
        IMMTopicPresentation c2 = topic(map, hub, "C2");
        // C1 and C2 are copied, then pasted with hub selected, so the copies go under hub after
        // the originals at indexes 2 and 3.
        CommandDriver.select(c1, c2);
        CommandDriver.runQuietly(new CopyCommand());
        CommandDriver.select(hub);
        CommandDriver.runQuietly(new PasteCommand());
        IMMTopicPresentation c1Copy = (IMMTopicPresentation) hub.getChildren().get(2);
        assertEquals(List.of(c1, c2), hub.getChildren().subList(0, 2));
        assertSame(hub, c1Copy.getEdge().getParentTopic());
        // Hub with C1 and C2 pasted at once: a floating copy of Hub holds copies of C1 and C2
        CommandDriver.select(hub, c1, c2);
        CommandDriver.runQuietly(new CopyCommand());
        // Nothing is selected, so the paste makes a floating copy of hub holding copies of C1 and
        // C2.
        CommandDriver.select();
        CommandDriver.runQuietly(new PasteCommand());
        IMMTopicPresentation hubCopy = (IMMTopicPresentation) map.getFloatingTopics().get(0);
        IMMTopicPresentation c2Copy = (IMMTopicPresentation) hubCopy.getChildren().get(1);
        assertEquals("C2", c2Copy.getLabel());
        assertSame(hubCopy, c2Copy.getEdge().getParentTopic());
        // Hub keeps its two originals and the two copies from the first paste; the second paste
        // adds nothing under it.
        assertEquals(4, hub.getChildren().size());
        assertSame(hub, c2.getParent());
    }

    /**
     * Topics become model elements by the Convert to Model Element submenu of the topic popup and
     * of the topic's node in the structure tree, each through its dialog; the topics stay, and Undo
     * takes the last one back.
     */
    @Test
    public void topicsBecomeModelElementsFromTheirPopupAndFromTheStructureTree() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation order = topic(map, map.getRoot(), "Order");
        IMMTopicPresentation clerk = topic(map, map.getRoot(), "Clerk");
        CommandDriver.select(order);
        // The diagram popup's Class entry converts the selected topic, and its dialog is answered
        // with OK.
        clickInPopup("diagramview.popupmenu.mm_topic_popup", "ConvertToUMLFromDgm%Class", d -> ModelFixture.clickButton(d, "OK"));
        javax.swing.JTree tree = AppContext.application.getProjectView().getStructureView().getTree();
        // In the structure tree the map's first child node is the root topic, whose children are
        // the main topics in order, so index 1 is Clerk.
        JomtTreeNode root = (JomtTreeNode) ((JomtTreeNode) AppContext.application.getProjectView().getStructureView()
                .getStructureTree().getStructureModel().getTreeNode(map)).getChildAt(0);
        assertEquals("Clerk", root.getChildAt(1).toString());
        // The tree selection is set on the event thread so the tree popup acts on Clerk.
        ModelFixture.onEdt(() -> tree.setSelectionPath(new javax.swing.tree.TreePath(((JomtTreeNode) root.getChildAt(1)).getPath())));
        clickInPopup("projectview.popupmenu.mindmap_topic", "ConvertToUMLFromPrj%Actor", d -> ModelFixture.clickButton(d, "OK"));
        // Each classifier is rendered as its name plus its stereotype list, so a class shows as
        // "Order[]" and an actor as "Clerk[actor]".
        java.util.function.Supplier<List> made = () -> ModelFixture.entities(UClassifier.class).stream()
                .map(c -> ((UClassifier) c).getNameString() + ((UClassifier) c).getStereotypes()).toList();
        assertEquals(List.of("Order[]", "Clerk[actor]"), made.get());
        assertEquals(List.of(order, clerk), map.getRoot().getChildren());
        // One Undo takes back only the last conversion, the actor.
        CommandDriver.runQuietly(new UndoCommand());
        assertEquals(List.of("Order[]"), made.get());
    }

    /** The conversion dialog names each chosen topic by its label; an unticked topic stays unconverted. */
    @Test
    public void theConversionDialogNamesTheTopicsAndLeavesAnUntickedOneUnconverted() throws Exception {
        UMindMapDiagram map = newMindMap();
        CommandDriver.select(topic(map, map.getRoot(), "Order"), topic(map, map.getRoot(), "Clerk"));
        List<Object> names = new ArrayList<>();
        clickInPopup("diagramview.popupmenu.mm_topic_popup", "ConvertToUMLFromDgm%Class", d -> {
            // The dialog's first table lists the topics; column 1 holds each topic's name.
            javax.swing.JTable table = (javax.swing.JTable) ModelFixture.components(d, javax.swing.JTable.class).get(0);
            for (int i = 0; i < table.getRowCount(); i++) {
                names.add(table.getValueAt(i, 1));
            }
            // The row is unticked on the event thread; the row index is found in the names list,
            // which was filled in row order.
            javax.swing.SwingUtilities.invokeLater(() -> table.setValueAt(Boolean.FALSE, names.indexOf("Clerk"), 0));
            return ModelFixture.clickButton(d, "OK");
        });
        // The names are sorted before comparing, so the check does not depend on the table's row
        // order.
        assertEquals(List.of("Clerk", "Order"), names.stream().sorted().toList());
        assertEquals(List.of("Order"), ModelFixture.entities(UClassifier.class).stream()
                .map(c -> ((UClassifier) c).getNameString()).toList());
    }

    /** A topic's tree popup offers what works on a topic: Convert to Model Element and Hyperlink, which keeps the added link. */
    @Test
    public void aTopicsTreePopupOffersConversionAndAHyperlinkTheTopicKeeps() throws Exception {
        UMindMapDiagram map = newMindMap();
        IMMTopicPresentation stock = topic(map, map.getRoot(), "Stock");
        JomtTreeNode root = (JomtTreeNode) ((JomtTreeNode) AppContext.application.getProjectView().getStructureView()
                .getStructureTree().getStructureModel().getTreeNode(map)).getChildAt(0);
        ModelFixture.onEdt(() -> AppContext.application.getProjectView().getStructureView().getTree()
                .setSelectionPath(new javax.swing.tree.TreePath(((JomtTreeNode) root.getChildAt(0)).getPath())));
        List<String> items = new ArrayList<>();
        // The popup definition for a topic node is built and every menu item's text collected.
        for (Object item : ModelFixture.components((javax.swing.JPopupMenu) ((unnamed.SwingPopupMenu)
                new unnamed.PopupMenuFactory().create("projectview.popupmenu.mindmap_topic")).getComponent(), javax.swing.JMenuItem.class)) {
            items.add(((javax.swing.JMenuItem) item).getText());
        }
        assertEquals(List.of("Convert to Model Element", "Hyperlink..."), items);
        // The flag tells the two text-field-free dialogs apart: the first time Add URL... is
        // pressed, the next time OK closes the list.
        java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
        clickInPopup("projectview.popupmenu.mindmap_topic", "HyperlinkInfoFromPrj", d -> {
            if (ModelFixture.components(d, javax.swing.JTextField.class).isEmpty()) {
                return ModelFixture.clickButton(d, asked.getAndSet(true) ? "OK" : "Add URL...");
            }
            ((javax.swing.JTextField) ModelFixture.components(d, javax.swing.JTextField.class).get(0)).setText("http://example.com");
            return ModelFixture.clickButton(d, "OK");
        });
        // The topic's hyperlink list holds just the added URL.
        assertEquals("[http://example.com]", stock.getHyperlinks().toString());
    }

    /** Clicks the item of the popup definition (or of its submenus) that runs the entry, giving the answer to its dialog. */
    static void clickInPopup(String popup, String entry, ModelFixture.DialogAnswer answer) throws Exception {
        List<javax.swing.JMenuItem> found = new ArrayList<>();
        // The one-element array lets the lambda refer to itself, so the walk can recurse into
        // submenus.
        java.util.function.Consumer<javax.swing.MenuElement>[] walk = new java.util.function.Consumer[1];
        walk[0] = e -> {
            for (javax.swing.MenuElement k : e.getSubElements()) {
                // Items are matched by action command, not by visible text, and the walk continues
                // into each element whether or not it matched.
                if (k instanceof javax.swing.JMenuItem && entry.equals(((javax.swing.JMenuItem) k).getActionCommand())) {
                    found.add((javax.swing.JMenuItem) k);
                }
                walk[0].accept(k);
            }
        };
        walk[0].accept((javax.swing.JPopupMenu) ((unnamed.SwingPopupMenu) new unnamed.PopupMenuFactory().create(popup)).getComponent());
        // The first match is clicked on the event thread while the answer handles each dialog that
        // opens; with no match, get(0) throws IndexOutOfBoundsException.
        ModelFixture.answeringDialogs(answer, () -> ModelFixture.onEdt(found.get(0)::doClick));
    }
}
