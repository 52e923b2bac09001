/*
 * Runs export commands on a small class model and reads back what they write to temporary folders:
 * images, XMI, CSV lists, RTF, Java and C++ sources, Excel workbooks and a project file. Some
 * commands get their targets through setters and run through ModelFixture.run. Others open dialogs
 * that ModelFixture.answeringDialogs answers with the export, exportPackage or uncheck helpers,
 * which choose the file, set the checks and press OK. Output that a worker thread writes is
 * awaited, by polling the file or with awaitWorkers, before it is read. read decodes files as
 * UTF-8 so their text can be searched.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.CheckInDialog;
import JP.co.obnevio.caddies.jomt.jview.RtfExportDialog;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Export of diagram images, XMI, CSV lists, RTF, source code and Excel. */
class ExportJobTest {

    /**
     * Reads the whole file as UTF-8; a file that was never written makes Files.readAllBytes throw,
     * which fails the test.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A user in the export dialogs: chooses the file or folder, checks every element, confirms. */
    private static boolean export(JDialog dialog, File target) throws Exception {
        // A true result from chooseFile answers this dialog on its own, and the element checks
        // below are skipped.
        if (ModelFixture.chooseFile(dialog, target)) {
            return true;
        }
        // The RTF dialog takes its target path in its first text field, set on the event dispatch
        // thread before the checks.
        if (dialog instanceof RtfExportDialog) {
            final JTextField file = (JTextField) ModelFixture.components(dialog.getContentPane(), JTextField.class).get(0);
            SwingUtilities.invokeAndWait(() -> file.setText(target.getAbsolutePath()));
        }
        // The select-all button is matched by the text ModelFixture.text gives for its resource
        // key.
        ModelFixture.clickButton(dialog, ModelFixture.text("projectview.button.select_all.label"));
        // The pause gives the check events time to be handled before OK is pressed.
        Thread.sleep(100);
        return ModelFixture.clickButton(dialog, "OK");
    }

    /** A user in the package export dialogs: checks only the named package, then as {@link #export}. */
    private static boolean exportPackage(JDialog dialog, String name, File target) throws Exception {
        // Only CheckInDialog gets per-package checks; any other dialog is answered as a plain
        // export.
        if (!(dialog instanceof CheckInDialog)) {
            return export(dialog, target);
        }
        // All boxes are cleared first, then each box whose label ends with the name is clicked, so
        // a second package whose name ends the same way would be checked too.
        ModelFixture.clickButton(dialog, ModelFixture.text("projectview.button.deselect_all.label"));
        for (Object box : ModelFixture.components(dialog.getContentPane(), JCheckBox.class)) {
            if (((JCheckBox) box).getText().endsWith(name)) {
                // doClick is queued on the event thread with invokeLater, and the sleep below
                // gives it time to run before OK.
                SwingUtilities.invokeLater(((JCheckBox) box)::doClick);
            }
        }
        Thread.sleep(100);
        return ModelFixture.clickButton(dialog, "OK");
    }

    @Test
    void exportsTheProject() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        UClassifier foo = (UClassifier) ModelFixture.createClass(diagram, "Foo", 50, 50).getModel();
        ModelFixture.createClass(diagram, "Bar", 250, 50);
        // an attribute made from the structure tree takes the default type
        com.fenralia.astah.extension.EditorDriver.select(foo);
        ModelFixture.run(new CreateAttributeFromPrjCommand());

        // Tools > Export image of several diagrams, as PNG / JPEG / EMF / SVG / thumbnail
        String[] formats = { "JudeToPng", "JudeToJpeg", "JudeToEmf", "JudeToSvg", "ExportThumbnail" };
        // formats and suffixes are parallel arrays: the command class is formats[i] + "Command" in
        // this package and its file ends in suffixes[i], so the thumbnail is written as .png too.
        String[] suffixes = { ".png", ".jpg", ".emf", ".svg", ".png" };
        for (int i = 0; i < formats.length; i++) {
            File dir = TestApp.tempDir();
            JudeToImageCommand command = (JudeToImageCommand) Class.forName(
                    "JP.co.obnevio.caddies.jomt.jcontrol." + formats[i] + "Command").getDeclaredConstructor().newInstance();
            command.setArgumentString("multi");
            command.setSelectedItems(new ArrayList(List.of(diagram)));
            command.setDirectory(dir.getAbsolutePath() + File.separator);
            ModelFixture.run(command);
            // A multi-diagram export writes into a no_title subfolder of the chosen directory,
            // with the diagram's name as the file name.
            File image = new File(dir, "no_title" + File.separator + diagram.getNameString() + suffixes[i]);
            assertTrue(image.length() > 0, formats[i]);
            // SVG is checked as text and the raster formats by decoding them with ImageIO; EMF
            // gets only the non-empty size check.
            if (suffixes[i].equals(".svg")) {
                assertTrue(read(image).contains("<svg"));
            } else if (!suffixes[i].equals(".emf")) {
                assertTrue(ImageIO.read(image).getWidth() > 0, formats[i]);
            }
        }
        // File > Export > Images: the diagram chooser tells in words what to check
        JudeToPngCommand images = new JudeToPngCommand();
        images.setArgumentString("multi");
        // With no items set, the command opens the diagram chooser; it is answered with Cancel,
        // and the labels it showed are returned for the assertion.
        List labels = ModelFixture.answeringDialogs(new String[] { "Cancel" }, () -> ModelFixture.run(images));
        assertTrue(labels.contains("Check the diagrams to export."), labels.toString());

        File dir = TestApp.tempDir();
        ExportXMICommand xmi = new ExportXMICommand();
        xmi.setOutputFile(new File(dir, "project.xml"));
        ModelFixture.run(xmi);
        assertTrue(read(new File(dir, "project.xml")).contains("<XMI.content>")); // read back in ImportJobTest

        // XMI of a chosen package (runs on a worker thread): only the package is checked, its class is written
        UModelElement root = ModelAccess.getProjectModel(TestApp.project().doc);
        ModelFixture.onEdt(() -> AppContext.application.getProjectView().getStructureView().select(root));
        UPackage pkg = ModelFixture.packageHolding("Inner");
        File packageXmi = new File(dir, "package.xml");
        ModelFixture.answeringDialogs(d -> exportPackage(d, pkg.getNameString(), packageXmi), () -> {
            ModelFixture.run(new ExportXMIForPackageCommand());
            // Polls up to 200 times at 50 ms, about ten seconds, until the file exists and holds
            // the closing </XMI> tag, because the worker thread may still be writing it.
            for (int i = 0; i < 200 && !(packageXmi.exists() && read(packageXmi).contains("</XMI>")); i++) {
                Thread.sleep(50);
            }
        });
        // The package and its first owned element must both appear by their xmi.id.
        assertTrue(read(packageXmi).contains("xmi.id=\"" + pkg.getId() + "\""));
        assertTrue(read(packageXmi).contains("xmi.id=\"" + ((UModelElement) pkg.getAllOwnedElements().get(0)).getId() + "\""), "class in the package");

        File csv = new File(dir, "classes.csv");
        ModelFixture.answeringDialogs(d -> export(d, csv), () -> ModelFixture.run(new ExportClassListInCSVCommand()));
        assertTrue(read(csv).contains("Foo"));
        File attributes = new File(dir, "attributes.csv");
        ModelFixture.answeringDialogs(d -> export(d, attributes), () -> ModelFixture.run(new ExportAttributeListInCSVCommand()));
        // The attribute row shows the default visibility and type, "private attribute0 : int",
        // followed by its class Foo; the whole file is the failure message.
        assertTrue(read(attributes).contains("\"private attribute0 : int\",\"Foo\","), read(attributes));

        File rtf = new File(dir, "document.rtf");
        ModelFixture.answeringDialogs(d -> export(d, rtf), () -> ModelFixture.run(new ExportRTFCommand()));
        // The RTF is written by RTFConvertCommand workers, so they are awaited before the file is
        // read.
        ModelFixture.awaitWorkers(RTFConvertCommand.class);
        assertTrue(read(rtf).startsWith("{\\rtf"));

        // Java export takes a folder and writes one file per class, with Foo.java among them.
        File java = TestApp.tempDir();
        ModelFixture.answeringDialogs(d -> export(d, java), () -> ModelFixture.run(new JudeToJavaCommand()));
        assertTrue(read(new File(java, "Foo.java")).contains("class Foo"));
        assertTrue(read(new File(java, "Foo.java")).contains("private int "), "the attribute's type");
        com.fenralia.astah.extension.EditorDriver.select(foo);
        // A method is added only now, so the C++ header must declare operation0 with a tab indent
        // and a void return.
        ModelFixture.run(new CreateMethodFromPrjCommand());
        File cpp = TestApp.tempDir();
        ModelFixture.answeringDialogs(d -> export(d, cpp), () -> ModelFixture.run(new JudeToCPlusCommand()));
        assertTrue(read(new File(cpp, "Foo.h")).contains("\tvoid operation0();"), read(new File(cpp, "Foo.h")));

        // a CRUD matrix to Excel
        ModelFixture.answeringDialogs(new String[] { "OK" }, () -> ModelFixture.run(new CreateMatrixDiagramFromPrjCommand()));
        MatrixToExcelCommand excel = new MatrixToExcelCommand();
        // Every matrix diagram in the model goes into one workbook, written to the given file name
        // without a dialog.
        excel.setMatrixDiagrams(ModelFixture.entities(UMatrixDiagram.class));
        excel.setFileName(new File(dir, "matrix.xls").getAbsolutePath());
        ModelFixture.run(excel);
        byte[] head = Files.readAllBytes(new File(dir, "matrix.xls").toPath());
        assertEquals((byte) 0xD0, head[0]); // an OLE2 compound file
    }

    /** A class exported alone to C++ writes its files only, not those of the class its friend function takes. */
    @Test
    void aCppExportOfOneClassWritesNoOtherClass() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        UClassifier foo = (UClassifier) ModelFixture.createClass(diagram, "Foo", 50, 50).getModel();
        UClassifier bar = (UClassifier) ModelFixture.createClass(diagram, "Bar", 250, 50).getModel();
        com.fenralia.astah.extension.EditorDriver.select(foo);
        ModelFixture.run(new CreateMethodFromPrjCommand());
        UOperation op = (UOperation) foo.getBehavioralFeatures().get(0);
        TestApp.project().doc.beginTransaction();
        // The parameter and the friend tagged value are made inside one transaction on the project
        // document; the parameter of type Bar is what ties Bar to Foo's function.
        new JSimpleParameter(TestApp.project().doc).createParameter(op, bar, "bar", UParameterDirectionKind.IN);
        new SimpleOperation(TestApp.project().doc, op).setTaggedValue("jude.c_plus.friend", "true");
        TestApp.project().doc.endTransaction();
        File cpp = TestApp.tempDir();
        // The folder chooser is answered by chooseFile; in the element dialog Bar is unchecked and
        // OK pressed. Because || and && short-circuit, a dialog that chooseFile handled gets
        // nothing more.
        ModelFixture.answeringDialogs(d -> ModelFixture.chooseFile(d, cpp) || uncheck(d, bar) && ModelFixture.clickButton(d, "OK"),
                () -> ModelFixture.run(new JudeToCPlusCommand()));
        assertTrue(new File(cpp, "Foo.cpp").exists());
        // No file in the folder may start with Bar; comparing lists puts any such names in the
        // failure message.
        assertEquals(List.of(), List.of(cpp.list((dir, name) -> name.startsWith("Bar"))));
    }

    /** Unchecks the element in the tree of the export dialog, as a click on it does. */
    private static boolean uncheck(JDialog dialog, Object element) throws Exception {
        final javax.swing.JTree tree = (javax.swing.JTree) ModelFixture.components(dialog.getContentPane(), javax.swing.JTree.class).get(0);
        ModelFixture.onEdt(() -> {
            // Walks the visible rows and sends one MOUSE_CLICKED, 5 pixels in from the row's left
            // edge and centred vertically, to each row whose user object is the element itself,
            // compared by identity.
            for (int row = 0; row < tree.getRowCount(); row++) {
                javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent();
                java.awt.Rectangle r = tree.getRowBounds(row);
                if (node.getUserObject() == element) {
                    tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED,
                            System.currentTimeMillis(), 0, r.x + 5, r.y + r.height / 2, 1, false));
                }
            }
        });
        // Returns true so that it can be chained with && into the OK click.
        return true;
    }

    /** A list exported over an existing one (its name chosen without .csv) keeps the old list as a backup. */
    @Test
    void overwritingACsvListKeepsTheOldOneAsBackup() throws Exception {
        ModelFixture.createClass(ModelFixture.newClassDiagram(), "Foo", 50, 50);
        File dir = TestApp.tempDir();
        File csv = new File(dir, "classes.csv");
        // An existing classes.csv holding the text "old" is the list the export overwrites.
        Files.write(csv.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // The name is chosen without .csv; the overwrite prompt that follows is answered with Yes.
        ModelFixture.answeringDialogs(d -> export(d, new File(dir, "classes")) || ModelFixture.clickButton(d, "Yes"),
                () -> ModelFixture.run(new ExportClassListInCSVCommand()));
        assertEquals("old", read(new File(dir, "classes.csv.bak")));
        assertTrue(read(csv).contains("Foo"));
    }

    /** A requirement table among the diagrams of an image export is written as PNG too. */
    @Test
    void exportsARequirementTableAsPng() throws Exception {
        ModelFixture.newClassDiagram();
        CreateRequirementDiagramFromPrjCommand diagram = new CreateRequirementDiagramFromPrjCommand();
        ModelFixture.run(diagram);
        RequirementPresentation p = new RequirementPresentation();
        p.setClassType(2);
        // The presentation is set up and placed at (40, 60) before CreateRequirementCommand adds
        // it to the new requirement diagram, giving the table one requirement to list.
        ClassifierFactory.initPresentation(p);
        p.setLocation(new Pnt2d(40, 60));
        CreateRequirementCommand requirement = new CreateRequirementCommand();
        requirement.setPresentation(p);
        requirement.setDiagram(diagram.getCreatedDiagram());
        ModelFixture.run(requirement);
        CreateRequirementTableFromPrjCommand create = new CreateRequirementTableFromPrjCommand();
        create.setUseDefaultSettings(true);
        ModelFixture.run(create);
        UModelElement table = (UModelElement) create.getCreatedDiagram();
        File dir = TestApp.tempDir();
        JudeToPngCommand command = new JudeToPngCommand();
        command.setArgumentString("multi");
        command.setSelectedItems(new ArrayList(List.of(table)));
        command.setDirectory(dir.getAbsolutePath() + File.separator);
        ModelFixture.run(command);
        // The table is written like a diagram, to the no_title subfolder under its own name.
        File image = new File(dir, "no_title" + File.separator + table.getNameString() + ".png");
        assertTrue(ImageIO.read(image).getWidth() > 0);
    }

    /** A matrix whose name holds a colon goes to a sheet with the colon replaced. */
    @Test
    void exportsAMatrixWithAColonInItsName() throws Exception {
        ModelFixture.newClassDiagram();
        ModelFixture.answeringDialogs(new String[] { "OK" }, () -> ModelFixture.run(new CreateMatrixDiagramFromPrjCommand()));
        UMatrixDiagram matrix = (UMatrixDiagram) ModelFixture.entities(UMatrixDiagram.class).get(0);
        // The rename is wrapped in a transaction on the project document, as the other model
        // changes in these tests are.
        TestApp.project().doc.beginTransaction();
        matrix.setNameString("CRUD:Orders");
        TestApp.project().doc.endTransaction();
        File file = new File(TestApp.tempDir(), "colon.xls");
        MatrixToExcelCommand excel = new MatrixToExcelCommand();
        excel.setMatrixDiagrams(new ArrayList(List.of(matrix)));
        excel.setFileName(file.getAbsolutePath());
        ModelFixture.answeringDialogs(new String[] { "OK" }, () -> ModelFixture.run(excel));
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            // The workbook is opened with Apache POI; its first sheet name must show the colon
            // turned into an underscore.
            assertEquals("CRUD_Orders", new org.apache.poi.hssf.usermodel.HSSFWorkbook(in).getSheetName(0));
        }
    }

    /** The diagram's popup in the structure tree exports a project of the diagram and what it shows. */
    @Test
    void exportsTheSelectedDiagramAlone() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ModelFixture.createClass(diagram, "Foo", 50, 50);
        // Other is created in the project root but shown on no diagram, so the exported project
        // must leave it out.
        CreateClassFromPrjCommand other = new CreateClassFromPrjCommand();
        other.setName("Other");
        other.setNamespace(ModelAccess.getProjectModel(TestApp.project().doc));
        ModelFixture.run(other);
        ModelFixture.onEdt(() -> AppContext.application.getProjectView().getStructureView().select(diagram));
        File file = new File(TestApp.tempDir(), "diagram.asta");
        ModelFixture.answeringDialogs(d -> export(d, file), () -> ModelFixture.run(new ExportSpecifiedModelFromPrjCommand()));
        List names = new ArrayList();
        // The written file is read back with JomtEntityStore, and only the classifier names are
        // kept for the comparison.
        for (Object entity : new JomtEntityStore().readRoot(file.getPath())) {
            if (entity instanceof UClassifier) {
                names.add(((UClassifier) entity).getNameString());
            }
        }
        assertEquals(List.of("Foo"), names);
    }

    /** The image of the diagram a multi-diagram export writes with the command. */
    private static java.awt.image.BufferedImage image(JudeToImageCommand command, UDiagram diagram) throws Exception {
        command.setArgumentString("multi");
        command.setSelectedItems(new ArrayList(List.of(diagram)));
        File dir = TestApp.tempDir();
        command.setDirectory(dir.getAbsolutePath() + File.separator);
        ModelFixture.run(command);
        // The PNG is read from the no_title subfolder under the diagram's name; the thumbnail
        // command also writes .png, so the same path serves both.
        return ImageIO.read(new File(dir, "no_title" + File.separator + diagram.getNameString() + ".png"));
    }

    /** A thumbnail is the diagram's image, shrunk only when the diagram is larger than 240. */
    @Test
    void aThumbnailShrinksOnlyALargeDiagram() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ModelFixture.createClass(diagram, "Foo", 50, 50);
        java.awt.image.BufferedImage png = image(new JudeToPngCommand(), diagram);
        java.awt.image.BufferedImage thumbnail = image(new ExportThumbnailCommand(), diagram);
        int differing = 0;
        // The small diagram must come out pixel for pixel the same in both exports; the loops run
        // over the PNG's size, so a smaller thumbnail would throw in getRGB.
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                if (png.getRGB(x, y) != thumbnail.getRGB(x, y)) {
                    differing++;
                }
            }
        }
        assertEquals(0, differing, "pixels of the thumbnail unlike the image");

        // Bar placed at (600, 400) widens the diagram well past 240, which forces the thumbnail to
        // shrink.
        ModelFixture.createClass(diagram, "Bar", 600, 400);
        thumbnail = image(new ExportThumbnailCommand(), diagram);
        int right = 0;
        for (int x = 0; x < thumbnail.getWidth(); x++) {
            for (int y = 0; y < thumbnail.getHeight(); y++) {
                // A pixel counts as drawn when it is neither white nor fully transparent; right
                // keeps the largest x of such a pixel.
                if ((thumbnail.getRGB(x, y) & 0xffffff) != 0xffffff && (thumbnail.getRGB(x, y) >>> 24) != 0) {
                    right = Math.max(right, x);
                }
            }
        }
        assertTrue(right < 240, "drawn up to x " + right);
    }
}
