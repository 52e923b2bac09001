package JP.co.obnevio.caddies.tools.judedoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.ProjectFiles;
import JP.co.obnevio.caddies.jomt.TestApp;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The HTML documentation of a project file (classes with attributes and associations),
 * written by JudeDoc.main with its default doclet. Inside the running program the end of the run is a SecurityException (on its own it
 * ends the virtual machine); a project file it cannot read is reported as an error and nothing is
 * written.
 */
class JudeDocTest {

    @Test
    void writesTheHtmlDocumentationOfAProjectFile() throws Exception {
        ProjectFiles.newClassProject("Order");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        BasicModelEditor models = accessor.getModelEditorFactory().getBasicModelEditor();
        accessor.getTransactionManager().beginTransaction();
        IClass item = models.createClass(accessor.getProject(), "Item");
        models.createAttribute(item, "price", "int");
        models.createAssociation(models.createClass(accessor.getProject(), "Cart"), item, "holds", "cart", "items");
        accessor.getTransactionManager().endTransaction();
        File project = new File(TestApp.tempDir(), "Order.asta");
        TestApp.project().doc.saveAs(project.getPath());
        File out = TestApp.tempDir();
        Project open = TestApp.project();
        try {
            assertThrows(SecurityException.class,
                    () -> JudeDoc.main(new String[] {"-d", out.getPath(), project.getPath()}));
        } finally {
            AppContext.ProjectHolder.setCurrentProject(open);
        }

        String index = new String(Files.readAllBytes(new File(out, "index.html").toPath()), "UTF-8");
        assertTrue(index.contains("Order"), index);
        String page = new String(Files.readAllBytes(new File(out, "Order.html").toPath()), "UTF-8");
        assertTrue(page.contains("Order"), page);
        // the attribute and the association's end are fields
        page = new String(Files.readAllBytes(new File(out, "Item.html").toPath()), "UTF-8");
        assertTrue(page.contains("price") && page.contains("cart"), page);
    }

    @Test
    void endsWithAnErrorForAProjectFileItCannotRead() throws Exception {
        TestApp.start();
        File out = TestApp.tempDir();
        int errors = Res.errors;

        assertThrows(SecurityException.class, () -> JudeDoc.main(
                new String[] {"-d", out.getPath(), new File(out, "missing.asta").getPath()}));

        assertEquals(errors + 1, Res.errors);
        assertFalse(new File(out, "index.html").exists());
    }
}
