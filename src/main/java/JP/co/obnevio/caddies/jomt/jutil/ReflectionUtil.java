package JP.co.obnevio.caddies.jomt.jutil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jcontrol.AddRelatedPsForClassifierMethod;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CopyAstahToAstahCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeChangesPropagator;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyAggregationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowConnectorsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectDnDMode;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.ChangesPropagator;
import JP.co.obnevio.caddies.uml.util.ExObservable;

/**
 * Creates the program's replaceable helpers by name: each helper has a key in the system resource
 * that names the class to create (an extension's subclass of the helper), and the helper's own
 * class is used when the key names none or the named class cannot be created.
 */
public class ReflectionUtil {

    private static final Logger logger = LoggerFactory.getLogger(ReflectionUtil.class);

    /** Makes the change propagator (key jude.changes_propagator) the one of all entities. */
    public static void setupChangesPropagator() {
        ExObservable.setChangesPropagator(
                (ChangesPropagator) create("jude.changes_propagator", JudeChangesPropagator.class, new Class[0], new Object[0]));
    }

    /** The default size of a presentation (key jude.default_size_utilities). */
    public static DefaultSize getJomtDefaultSizeUtilities(IUPresentation presentation) {
        return (DefaultSize) create("jude.default_size_utilities", DefaultSize.class,
                new Class[] {IUPresentation.class}, new Object[] {presentation});
    }

    public static ModifyAggregationCommand getModifyAggregationCommand() {
        return (ModifyAggregationCommand) create("jude.modify_aggregation_command", ModifyAggregationCommand.class);
    }

    public static ProjectDnDMode getProjectDnDMode() {
        return (ProjectDnDMode) create("jude.project_dnd_mode", ProjectDnDMode.class);
    }

    public static ShowConnectorsCommand getShowConnectorsCommand() {
        return (ShowConnectorsCommand) create("jude.show_connectors_command", ShowConnectorsCommand.class);
    }

    public static AddRelatedPsForClassifierMethod getAddRelatedPsForClassifierMethod(UDiagram diagram,
            UModelElement model, IUPresentation presentation) {
        return (AddRelatedPsForClassifierMethod) create("jude.add_related_ps_for_classifier_method",
                AddRelatedPsForClassifierMethod.class, new Class[] {UDiagram.class, UModelElement.class, IUPresentation.class},
                new Object[] {diagram, model, presentation});
    }

    /** The model correction run on opened projects (key jude.correct_model_for_project_model_command). */
    public static CorrectModelCommand getCorrectModelForProjectModelCommand() {
        return (CorrectModelCommand) createCommand("jude.correct_model_for_project_model_command");
    }

    /** The presentation correction (key jude.correct_presentation_command). */
    public static CorrectPresentationCommand getCorrectPresentationCommand() {
        return (CorrectPresentationCommand) createCommand("jude.correct_presentation_command");
    }

    public static CreateModelPresentationCommand getCreateModelPresentationCommand() {
        return (CreateModelPresentationCommand) create("jude.create_model_presentation_command",
                CreateModelPresentationCommand.class);
    }

    public static CopyAstahToAstahCommand createCopyAstahToAstahCommand() {
        return (CopyAstahToAstahCommand) create("jude.copy_astah_to_astah_command", CopyAstahToAstahCommand.class);
    }

    public static CreateAssociationCommand getCreateAssociationCommand() {
        return (CreateAssociationCommand) create("jude.create_association_command", CreateAssociationCommand.class);
    }

    public static ChangeParentCommand getChangeParentCommand() {
        return (ChangeParentCommand) create("jude.change_parent_command", ChangeParentCommand.class);
    }

    /** Whether a note anchor may be attached to the element of a holder: attributes and operations. */
    public static boolean isNoteAnchorTargetFeature(PresentationHolder holder) {
        return holder != null && holder.getElement() instanceof UFeature;
    }

    // ------------------------------------------------------------------

    private static Object create(String key, Class base) {
        return create(key, base, new Class[0], new Object[0]);
    }

    /** Creates the class the key names (a subclass of base), else base itself. */
    private static Object create(String key, Class base, Class[] types, Object[] args) {
        String name = ResourceManager.getInstance().getString(key);
        if (name != null && name.trim().length() > 0) {
            try {
                Class c = Class.forName(name.trim());
                if (base.isAssignableFrom(c)) {
                    return c.getConstructor(types).newInstance(args);
                }
                logger.error("{} ({}) is no {}", key, name, base.getName());
            } catch (ReflectiveOperationException | LinkageError e) {
                logger.error("cannot create " + name + " for " + key, e);
            }
        }
        try {
            return base.getConstructor(types).newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + base.getName(), e);
        }
    }

    /** Creates the command the key names (a command name: class name without "Command"). */
    private static Object createCommand(String key) {
        String name = ResourceManager.getInstance().getString(key);
        try {
            return Class.forName(name.trim() + "Command").getConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            throw new IllegalStateException("cannot create the command " + name + " (" + key + ")", e);
        }
    }
}
