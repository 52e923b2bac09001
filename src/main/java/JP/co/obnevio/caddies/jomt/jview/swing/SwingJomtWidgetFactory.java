/*
 * Builds the Swing dialogs, file choosers, property view sessions and presentation editors that
 * the program gets through the widget factory, as one lazily created shared instance. Each dialog
 * method passes the caller's UI handle through frameOf and gives the resulting frame to the
 * dialog's constructor as its owner, together with the caller's remaining arguments. Every call
 * returns a new object, and the factory keeps no state beyond the shared instance, so callers only
 * need to reach it through getInstance.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.CustomIconDialog;
import JP.co.obnevio.caddies.jomt.jview.ExportFileSelector;
import JP.co.obnevio.caddies.jomt.jview.ExternalSession;
import JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser;
import JP.co.obnevio.caddies.jomt.jview.StereotypeColorDialog;
import JP.co.obnevio.caddies.jomt.jview.StereotypeDefinitionDialog;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import unnamed.AppWindow;
import unnamed.NamedComponent;
import unnamed.TreeComponent;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jview.PresentationEditor;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import unnamed.ProgressContext;

/**
 * Creates the Swing widgets and dialogs of the program (the Swing side of the widget factory).
 */
public class SwingJomtWidgetFactory extends JomtWidgetFactory {

    /**
     * Stays null until the first getInstance call, which fills it once for the rest of the run.
     */
    private static SwingJomtWidgetFactory instance;

    /**
     * Protected, so other code goes through getInstance while subclasses can still call it.
     */
    protected SwingJomtWidgetFactory() {
    }

    /**
     * Synchronized so that the null check and the creation happen as one step and two threads
     * calling at once get the same instance.
     */
    public static synchronized SwingJomtWidgetFactory getInstance() {
        if (instance == null) {
            instance = new SwingJomtWidgetFactory();
        }
        return instance;
    }

    /** Shows the main window at its saved place and size. */
    public static void placeMainWindow(JFrame frame) {
        // A fresh WindowPlacer is made on each call, so the factory holds no placer between calls.
        new WindowPlacer().restoreWindowBounds(frame);
    }

    /** The editing context of the property view for a project. */
    public ExternalSession createSession(Project project) {
        return new ExternalSession(project);
    }

    public StereotypeColorDialog createStereotypeColorDialog(ProgressContext parent) {
        return new StereotypeColorDialog(frameOf(parent));
    }

    public CustomIconDialog createCustomIconDialog(NamedComponent parent, List stereotypes,
            String iconId) {
        return new CustomIconDialog(frameOf(parent), stereotypes, iconId);
    }

    public StereotypeDefinitionDialog createStereotypeDefinitionDialog(ProgressContext parent,
            StereotypeDefinition definition) {
        return new StereotypeDefinitionDialog(frameOf(parent), definition);
    }

    /** A chooser for the file of a model to export or import. */
    public ExportFileSelector createFileSelector(String directory, boolean open) {
        // The open flag goes straight to ProjectFileChooser, and the chooser is returned as its
        // ExportFileSelector type.
        return new ProjectFileChooser(directory, open);
    }

    /** The chooser used by "save as". */
    public ProjectFileChooser getSaveChooser(String path) {
        // Uses the same constructor as createFileSelector with the flag fixed to false, and builds
        // a new chooser each time rather than caching one.
        return new ProjectFileChooser(path, false);
    }

    @Override
    public JDialog createUserIconDialog(NamedComponent parent) {
        // The NamedComponent itself is not kept; only the frame that frameOf derives from it
        // becomes the dialog's owner.
        return new UserIconDialog(frameOf(parent));
    }

    @Override
    public JDialog createERDataTypeDialog(NamedComponent parent) {
        return new ERDataTypeDialog(frameOf(parent));
    }

    @Override
    public JDialog createERDomainDialog(NamedComponent parent, boolean tree, UClassifier domain) {
        return new ERDomainDialog(frameOf(parent), tree, domain);
    }

    @Override
    public JDialog createMindmapStyleTemplateDialog(NamedComponent parent,
            List<MindmapStyleTemplate> templates, MindmapStyleTemplate applied,
            UMindMapDiagram diagram) {
        // The template list, the applied template and the diagram are handed to the dialog
        // unchanged; the factory does not read them.
        return new MindmapStyleTemplateDialog(frameOf(parent), templates, applied, diagram);
    }

    @Override
    public JDialog createUCDescriptionTemplateDialog(AppWindow parent,
            List<UCDescriptionTemplate> templates, UCDescriptionTemplate applied) {
        return new UCDescriptionTemplateDialog(frameOf(parent), templates, applied);
    }

    @Override
    public JDialog createActivityTemplateDialog(AppWindow parent) {
        return new ActivityTemplateDialog(frameOf(parent));
    }

    @Override
    public PresentationEditor getPresentationEditor(TreeComponent tree) {
        // A null tree gives the editor a null component instead of failing here.
        return new PresentationEditorImpl(tree != null ? tree.getComponent() : null);
    }
}
