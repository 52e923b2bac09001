/*
 * Drives the print commands end to end and checks both what the preview dialog shows and what the
 * test printer receives. Each test builds a model through ModelFixture and the project commands,
 * then runs a print or preview command inside ModelFixture.answeringDialogs, whose callback
 * handles each dialog as it appears. pages() pulls the page images out of a preview, and printed()
 * drains TestPrinter.OUTPUT so that each print is read from an empty buffer. Page images are
 * judged by counting or bounding their non-white pixels. PostScript output is judged by counting
 * page markers and by letters(), which recovers the printed text.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.TestPrinter;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MatrixHeaderDialog;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.UseCasePrintView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import unnamed.AbstractCommand;
import unnamed.FrameProvider;

/**
 * File > Print Preview shows the pages of the diagram and prints them; File > Print
 * prints (on the tests' PostScript printer, {@link TestPrinter}).
 */
class PrintJobTest {

    /** The pages a preview dialog shows. */
    private static List pages(javax.swing.JDialog dialog) {
        // Any dialog not titled Print Preview yields an empty list, so a callback that also sees
        // the printer dialog can call this without adding anything.
        List pages = new ArrayList();
        if ("Print Preview".equals(dialog.getTitle())) {
            // A page is a JLabel whose icon is an ImageIcon, and labels with another kind of icon
            // or none are skipped; callers read pages.get(1) as the second page, so they rely on
            // the traversal order of ModelFixture.components.
            for (Iterator it = ModelFixture.components(dialog.getContentPane(), JLabel.class).iterator(); it.hasNext();) {
                JLabel label = (JLabel) it.next();
                if (label.getIcon() instanceof ImageIcon) {
                    // getImage returns an Image, which the callers cast to BufferedImage before
                    // reading pixels.
                    pages.add(((ImageIcon) label.getIcon()).getImage());
                }
            }
        }
        return pages;
    }

    /** The pixels drawn (not white) on a page. */
    private static int drawn(BufferedImage page) {
        int drawn = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                // Masking with 0xffffff drops the alpha byte, so a pixel counts as drawn when any
                // colour channel is below 255, whatever its transparency.
                drawn += (page.getRGB(x, y) & 0xffffff) != 0xffffff ? 1 : 0;
            }
        }
        return drawn;
    }

    /** The pages of a Print Several preview, everything chosen in its chooser. */
    private static List previewAll(AbstractCommand command) throws Exception {
        List pages = new ArrayList();
        // The callback sees each dialog the command opens. The preview has its pages collected and
        // is then closed, so nothing is printed. Any other dialog is treated as the chooser, and
        // its contents are selected and confirmed.
        ModelFixture.answeringDialogs(dialog -> {
            if ("Print Preview".equals(dialog.getTitle())) {
                pages.addAll(pages(dialog));
                return ModelFixture.clickButton(dialog, "Close");
            }
            ModelFixture.clickButton(dialog, ModelFixture.text("projectview.button.select_all.label"));
            // The short pause lets the select-all click take effect before OK is pressed.
            Thread.sleep(100);
            return ModelFixture.clickButton(dialog, "OK");
        }, () -> ModelFixture.run(command));
        return pages;
    }

    /** A use case made in the structure tree. */
    private static UClassifier newUseCase(String name) throws Exception {
        CreateUseCaseFromPrjCommand useCase = new CreateUseCaseFromPrjCommand();
        useCase.setName(name);
        // The use case is placed directly under the project model.
        useCase.setNamespace((UNamespace) ModelAccess.getProjectModel());
        ModelFixture.run(useCase);
        // The classifier is read from the command after it has run, so the call must follow
        // ModelFixture.run.
        return useCase.getClassifier();
    }

    /** Diagram > CRUD: the named element is the row (function item), the use case Buy the column. */
    private static void newMatrix(String rows) throws Exception {
        // In the header dialog the first text area takes the column names and the second the row
        // names. Both are filled before OK, so each matrix gets the column Buy and one row.
        CommandDriver.run(new CreateMatrixDiagramFromPrjCommand(), MatrixHeaderDialog.class, dialog -> {
            List areas = ModelFixture.components(dialog.getContentPane(), JTextArea.class);
            ((JTextArea) areas.get(0)).setText("Buy");
            ((JTextArea) areas.get(1)).setText(rows);
            CommandDriver.press(dialog.getContentPane(), "OK");
        });
    }

    /** The letters printed (the PostScript shows them as hex strings). */
    private static String letters(String output) {
        StringBuilder letters = new StringBuilder();
        // Each piece of printed text shows up as a hex string in angle brackets, followed later on
        // the same line by S. Its digits are read two at a time as one byte each, so <4275> gives
        // 0x42 and 0x75, the letters B and u. Matches are joined with no separator, which is why a
        // matrix prints as BuyPay.
        Matcher hex = Pattern.compile("<([0-9a-f]+)> [^\n]* S\n").matcher(output);
        while (hex.find()) {
            for (int i = 0; i < hex.group(1).length(); i += 2) {
                // Each byte is cast straight to a char, so a letter is recovered only when it was
                // written as a single byte.
                letters.append((char) Integer.parseInt(hex.group(1).substring(i, i + 2), 16));
            }
        }
        return letters.toString();
    }

    private static String printed() {
        // ISO-8859-1 maps every byte to exactly one char, so the whole output, binary parts
        // included, converts without decoding errors. The reset leaves the buffer empty for the
        // next print.
        String output = new String(TestPrinter.OUTPUT.toByteArray(), StandardCharsets.ISO_8859_1);
        TestPrinter.OUTPUT.reset();
        return output;
    }

    @Test
    void previewsAndPrintsTheDiagram() throws Exception {
        UDiagram diagram = ModelFixture.newClassDiagram();
        ModelFixture.createClass(diagram, "Foo", 50, 50);
        // wider than a page: printed whole, scaled down to the page's width
        ModelFixture.createClass(diagram, "Far", 1500, 50);
        // The buffer is cleared after the model is built, so only this test's printing is read.
        TestPrinter.OUTPUT.reset();

        List pages = new ArrayList();
        // The preview and the printer dialog opened by its Print button share this callback.
        // pages() adds nothing for the printer dialog, so only the preview's page is collected.
        ModelFixture.answeringDialogs(dialog -> {
            pages.addAll(pages(dialog));
            // the preview's Print button, then the printer dialog's
            return ModelFixture.clickButton(dialog, "Print");
        }, () -> ModelFixture.run(new PrintPreviewCommand()));
        assertEquals(1, pages.size());
        BufferedImage page = (BufferedImage) pages.get(0);
        assertTrue(drawn(page) > 100, "the class is drawn on the page");
        // Left and top start at the far edges and right and bottom start at zero, so the first
        // drawn pixel sets all four bounds.
        int left = page.getWidth(), right = 0, top = page.getHeight(), bottom = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                if ((page.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // Foo at x 50 and Far at x 1500 lie on one row, so the whole drawing is far wider than it
        // is tall. A drawn width over three times the drawn height shows that Far is on the page
        // too.
        assertTrue(right - left > 3 * (bottom - top), "the wide diagram is drawn whole, scaled to the page");
        String output = printed();
        assertTrue(output.startsWith("%!PS"));
        // Splitting on the page marker yields one more piece than there are markers, hence the
        // minus one.
        assertEquals(1, output.split("%%Page: ").length - 1, "one page printed");

        ModelFixture.answeringDialogs(dialog -> ModelFixture.clickButton(dialog, "Print"),
                () -> ModelFixture.run(new PrintCommand()));
        // %%Page: 1 1 is the page comment for the first page, labelled 1, at position 1.
        assertTrue(printed().contains("%%Page: 1 1"));

        // File > Print Preview of several diagrams: all chosen in the chooser, one page each
        ModelFixture.run(new CreateUseCaseDiagramFromPrjCommand());
        // The class diagram and the new use case diagram make two diagrams, so selecting all in
        // the chooser previews two pages.
        List multi = previewAll(new PrintMultiDiagramPreviewCommand());
        assertEquals(2, multi.size());
        // each page shows its own diagram (the second is not asked for its second page)
        assertTrue(drawn((BufferedImage) multi.get(1)) > 100, "the second diagram is drawn");
    }

    @Test
    void printSeveralPrintsEachTableMatrixAndDescriptionOnItsOwnPage() throws Exception {
        ModelFixture.newClassDiagram();
        UNamespace project = (UNamespace) ModelAccess.getProjectModel();
        ModelFixture.onEdt(() -> AppContext.application.getProjectView().getStructureView().select(project));
        CreatePackageFromPrjCommand createPackage = new CreatePackageFromPrjCommand();
        ModelFixture.run(createPackage);
        // One requirement and one requirement table per owner, the project and then the new
        // package, gives the two tables the table preview must show.
        UNamespace[] owners = {project, createPackage.getCreatedPackage()};
        for (int i = 0; i < owners.length; i++) {
            CreateRequirementFromPrjCommand requirement = new CreateRequirementFromPrjCommand();
            requirement.setNamespace(owners[i]);
            ModelFixture.run(requirement);
            CreateRequirementTableFromPrjCommand table = new CreateRequirementTableFromPrjCommand();
            table.setUseDefaultSettings(true);
            table.setElement(owners[i]);
            ModelFixture.run(table);
        }
        newUseCase("Buy");
        newUseCase("Pay");
        // Two use cases and two matrices, with rows Buy and Pay, give each of the three previews
        // below two items to print.
        newMatrix("Buy");
        newMatrix("Pay");
        // none of them open in an editor
        ModelFixture.run(new CloseAllDiagramEditorCommand());
        AbstractCommand[] previews = {new PrintMultiTablePreviewCommand(),
            new PrintMultiMatrixPreviewCommand(), new PrintMultiUseCaseDescriptionPreviewCommand()};
        for (int i = 0; i < previews.length; i++) {
            List pages = previewAll(previews[i]);
            // Each preview yields exactly one page per item, so two pages.
            assertEquals(2, pages.size());
            // the second is printed on its page (not asked for its second page)
            assertTrue(drawn((BufferedImage) pages.get(1)) > 100, previews[i].getClass().getSimpleName());
        }
    }

    @Test
    void aPrintedMatrixShowsItsRowNames() throws Exception {
        ModelFixture.newClassDiagram();
        newUseCase("Buy");
        newUseCase("Pay");
        // The matrix has the column Buy and the row Pay.
        newMatrix("Pay");
        TestPrinter.OUTPUT.reset();
        ModelFixture.answeringDialogs(dialog -> ModelFixture.clickButton(dialog, "Print"),
                () -> ModelFixture.run(new PrintCommand()));
        // the column's name, then the row's
        assertEquals("BuyPay", letters(printed()));
    }

    /** A column widened in the matrix editor (its header's border dragged) is printed as wide. */
    @Test
    void aPrintedMatrixHasTheColumnWidthsOfItsEditor() throws Exception {
        ModelFixture.newClassDiagram();
        newUseCase("Buy");
        newUseCase("Pay");
        newMatrix("Pay");
        // This width is measured before the column is dragged, and the final assertion compares
        // against it.
        int before = previewedWidth();
        JTable table = CommandDriver.find(((MatrixView) AppContext.application.getActiveView()).getViewPanel(),
                JTable.class);
        // The first column's width minus one is its last pixel, where the header's resize border
        // lies. Pressing there, dragging 150 pixels right and releasing widens column 0 by 150.
        int border = table.getColumnModel().getColumn(0).getWidth() - 1;
        ModelFixture.onEdt(() -> {
            for (int[] e : new int[][] {{MouseEvent.MOUSE_PRESSED, border}, {MouseEvent.MOUSE_DRAGGED, border + 150},
                    {MouseEvent.MOUSE_RELEASED, border + 150}}) {
                // Each event has button 1 held, the x from the array and y 5 inside the header,
                // with a click count of 1.
                table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), e[0], 0,
                        InputEvent.BUTTON1_DOWN_MASK, e[1], 5, 1, false, MouseEvent.BUTTON1));
            }
        });
        assertEquals(before + 150, previewedWidth());
    }

    /** The width of what File > Print Preview draws on its page. */
    private static int previewedWidth() throws Exception {
        List pages = new ArrayList();
        ModelFixture.answeringDialogs(dialog -> {
            pages.addAll(pages(dialog));
            return ModelFixture.clickButton(dialog, "Close");
        }, () -> ModelFixture.run(new PrintPreviewCommand()));
        // The matrix fits on one page here, so only the first page image is measured.
        BufferedImage page = (BufferedImage) pages.get(0);
        int left = page.getWidth(), right = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                if ((page.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // This is the distance between the outermost drawn columns, which the before and after
        // widths share.
        return right - left;
    }

    @Test
    void aDescriptionPrintsWhatWasTypedInItsEditor() throws Exception {
        ModelFixture.newClassDiagram();
        OpenUCDescriptionEditorCommand open = new OpenUCDescriptionEditorCommand();
        // openEditor is given the use case before the command runs, and running the command then
        // opens its description editor.
        open.openEditor(newUseCase("Buy"));
        ModelFixture.run(open);
        UseCasePrintView editor = (UseCasePrintView) AppContext.application.getActiveView();
        // The first JTextArea inside the editor's frame holds the description's level, which is
        // stored as the uc.description.level tagged value read below.
        JTextArea level = (JTextArea) ModelFixture.components(
                (Container) ((FrameProvider) editor.getComponent()).getComponent(), JTextArea.class).get(0);
        ModelFixture.onEdt(() -> level.setText("Shop clerk"));
        TestPrinter.OUTPUT.reset();
        ModelFixture.answeringDialogs(dialog -> ModelFixture.clickButton(dialog, "Print"),
                () -> ModelFixture.run(new PrintCommand()));
        String letters = letters(printed());
        // what was typed, and every item down to the last one
        assertTrue(letters.contains("Shop clerk") && letters.contains("Notes"), letters);
        // Printing leaves the typed text in the field unchanged.
        assertEquals("Shop clerk", level.getText());
        // a preview closed unprinted keeps what was typed in the model
        ModelFixture.onEdt(() -> level.setText("Shop owner"));
        ModelFixture.answeringDialogs(dialog -> ModelFixture.clickButton(dialog, "Close"),
                () -> ModelFixture.run(new PrintPreviewCommand()));
        // The level is read from the use case's tagged value in the model, not from the field,
        // after a preview that was closed without printing.
        assertEquals("Shop owner", SimpleModelElement.getTaggedValue(editor.getUseCase(),
                "uc.description.level").getValue().getBody());

        // Print Several: a description with no editor open is printed whole as well
        newUseCase("Pay");
        ModelFixture.answeringDialogs(dialog -> {
            ModelFixture.clickButton(dialog, ModelFixture.text("projectview.button.select_all.label"));
            Thread.sleep(100);
            // One callback serves both dialogs. On the chooser, OK is found and pressed. Print is
            // tried only when clickButton reports no OK was clicked, as on the printer dialog.
            return ModelFixture.clickButton(dialog, "OK") || ModelFixture.clickButton(dialog, "Print");
        }, () -> ModelFixture.run(new PrintMultiUseCaseDescriptionCommand()));
        // With limit -1, split keeps trailing empty pieces, so two occurrences of Notes always
        // give three pieces, even when the text ends with Notes.
        assertEquals(3, letters(printed()).split("Notes", -1).length, "the last item of both");
    }

    @Test
    void aDescriptionPrintsEachItemWholeOnThePagesItNeeds() throws Exception {
        ModelFixture.newClassDiagram();
        OpenUCDescriptionEditorCommand open = new OpenUCDescriptionEditorCommand();
        open.openEditor(newUseCase("Buy"));
        ModelFixture.run(open);
        UseCasePrintView editor = (UseCasePrintView) AppContext.application.getActiveView();
        List areas = ModelFixture.components(
                (Container) ((FrameProvider) editor.getComponent()).getComponent(), JTextArea.class);
        // Text area 7 of the editor is the main flow, and area 10 below is the notes.
        JTextArea mainFlow = (JTextArea) areas.get(7);
        StringBuilder notes = new StringBuilder("note1");
        // Forty note lines, note1 to note40, make the notes item long.
        for (int i = 2; i <= 40; i++) {
            notes.append("\nnote").append(i);
        }
        ModelFixture.onEdt(() -> {
            mainFlow.setText("step1\nstep2\nstep3\nstep4\nstep5\nstep6");
            ((JTextArea) areas.get(10)).setText(notes.toString());
        });
        // The height of the main flow's container before printing is the reference for the last
        // assertion.
        int shown = mainFlow.getParent().getHeight();
        TestPrinter.OUTPUT.reset();
        ModelFixture.answeringDialogs(dialog -> ModelFixture.clickButton(dialog, "Print"),
                () -> ModelFixture.run(new PrintCommand()));
        String output = printed();
        String letters = letters(output);
        // every line of each item, the notes on a page of their own
        assertTrue(letters.contains("step1step2step3step4step5step6") && letters.contains("note1note2")
                && letters.contains("note39note40"), letters);
        // The long notes must push the description onto exactly two printed pages.
        assertEquals(2, output.split("%%Page: ").length - 1);
        // Only the use case Buy exists, so these two preview pages are its own two pages, matching
        // the printed count.
        assertEquals(2, previewAll(new PrintMultiUseCaseDescriptionPreviewCommand()).size());
        assertEquals(shown, mainFlow.getParent().getHeight(), "the editor shows three lines as before");
    }
}
