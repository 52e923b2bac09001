/*
 * Checks the current project's model for consistency and reports problems through an ErrorLog.
 * checkModels points the static error writers of SimpleUml and UPresentation at reportWriter, then
 * lets every UML element and presentation in the store validate itself. It then walks the store
 * again and records each ID in maps, logging an error for each duplicate ID. The result is false
 * exactly when the writer has recorded errors. execute wraps this with the application's busy
 * indicator and, when the model is invalid, throws in debug mode or shows a message otherwise.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.golf.util.ErrorLog;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

public class ModelValidationCommand extends AbstractCommand {
    /**
     * Maps each ID seen in one checkModels run to the first element or presentation that used it;
     * cleared at the end of the run.
     */
    private Map elementsById = new HashMap();
    /**
     * Separate ID map for the actions of messages and their actual arguments, so those IDs are
     * compared only with each other.
     */
    private Map actionArgumentsById = new HashMap();
    /**
     * Receives every log and error line; the same writer is reused across runs once created.
     */
    private ErrorLog reportWriter;
    private Project project = null;
    /**
     * Result of the last execute; an exception during checking also leaves it false.
     */
    private boolean valid;
    final
    static Logger logger =
            LoggerFactory.getLogger(ModelValidationCommand.class);

    public ModelValidationCommand() {
        super();
    }

    /**
     * モデルの整合性を検査し、不正があれば通知する。
     */
    @Override
    public void execute() {

        // In batch mode there is no application window, so the busy indicator is skipped both here
        // and in the finally block.
        if (!AppContext.isBatchMode()) {
            AppContext.application.beginBusy();
        }
        String msg = "ModelValidationCommand: Invalid models are detected!";
        try {
            // Any exception from checking counts as an invalid model rather than propagating.
            valid = checkModels();
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
            msg = "ModelValidationCommand: Model validation is failed!";
        } finally {
            if (!AppContext.isBatchMode()) {
                AppContext.application.endBusy();
            }
            // Running in finally means the report is made even when checking threw.
            if (!valid) {
                if (ErrorUtil.debugMode) {
                    throw new RuntimeException("Invalid models detected");
                } else {
                    MessageDialogs.showMessage("app",
                            "Invalid_models_detected.message");
                }
            }
        }
    }

    /**
     * 全モデルを検査し、IDの重複などを報告する。
     *
     * @return エラーがなければtrue
     */
    public boolean checkModels() {
        // Must come before validatePresentations, since element and presentation validators report
        // through the static writers set here.
        installErrorWriter();
        reportWriter.log("ModelValidationCommand: start checking");
        // Uses the current project only if none was set with setProject; with no project holder or
        // no current project it reports success without checking anything.
        if (project == null) {
            if (AppContext.ProjectHolder == null) return true;
            project = AppContext.ProjectHolder.getCurrentProject();
            if (project == null) return true;
        }
        JomtEntityStore store = project.doc;
        // Points SimpleUmlUtil at this store before any element is wrapped with getSimpleUml.
        SimpleUmlUtil.setEntityStore(store);
        validatePresentations(store);
        int i = 0;
        // Second pass over the same store contents; it registers IDs, and i counts every entry
        // including null ones for the end log line.
        for (Iterator itor = store.getRoot().iterator(); itor.hasNext(); ) {
            i++;
            Object obj = itor.next();
            if (obj == null) {
                SimpleUml.errorMsg("EntityStore contains null.");
            } else if (obj instanceof UElement) {
                if (obj instanceof UModelElement) {
                }
                // A message's action and its arguments are registered in the action map before the
                // message's own ID is registered.
                if (obj instanceof UMessage) {
                    registerMessageAction((UMessage)obj);
                }
                registerElement(obj);
            } else if (obj instanceof UPresentation) {
                registerPresentation(obj);
            }
        }
        reportWriter.log("ModelValidationCommand: end   num=" + i);
        boolean ret = true;
        // The outcome comes only from what the writer recorded, so errors reported by validators
        // and by ID registration both count.
        if (reportWriter.hasErrors()) {
            ret = false;
        }
        // Clearing the static writers and both maps lets the command run again without old IDs
        // being reported as duplicates.
        removeErrorWriter();
        elementsById.clear();
        actionArgumentsById.clear();

        return ret;
    }

    private void installErrorWriter() {
        // A writer supplied through setReportWriter is kept; a ModelValidationLogger is created
        // only when none exists.
        if (reportWriter == null) {
            reportWriter = new ModelValidationLogger(this);
        }
        SimpleUml.errorWriter = reportWriter;
        UPresentation.errorWriter = reportWriter;
    }

    private void removeErrorWriter() {
        SimpleUml.errorWriter = null;
        UPresentation.errorWriter = null;
    }

    private void registerMessageAction(UMessage message) {
        // The action is taken from every message; its ID and the IDs of its actual arguments go
        // into the action map.
        UAction act = message.getAction();
        registerAction(act.getId(), act);
        registerActionArguments(act);
    }

    private void registerActionArguments(UAction act) {
        List arguments = act.getActualArguments();
        for (Iterator i = arguments.iterator(); i.hasNext(); ) {
            UArgument arg = (UArgument)i.next();
            registerArgument(arg.getId(), arg);
        }
    }

    /**
     * Calls validate on each store entry. The if-else chain stops at the first matching type, so
     * each object is validated once. For an object that matches several branches, the order of the
     * branches decides which cast and call is used.
     */
    private void validatePresentations(JomtEntityStore store) {
        Collection c = store.getRoot();
        for (Iterator itor = c.iterator(); itor.hasNext(); ) {
            Object obj = itor.next();
            if (obj instanceof UElement) {
                validateElement((UElement)obj);
            } else if (obj instanceof ComponentPresentation) {
                ((ComponentPresentation)obj).validate(store);
            } else if (obj instanceof NodePresentation) {
                ((NodePresentation)obj).validate(store);
            } else if (obj instanceof ClassifierPresentation) {
                ((ClassifierPresentation)obj).validate(store);
            } else if (obj instanceof NodeInstancePresentation) {
                ((NodeInstancePresentation)obj).validate(store);
            } else if (obj instanceof ComponentInstancePresentation) {
                ((ComponentInstancePresentation)obj).validate(store);
            } else if (obj instanceof InstancePresentation) {
                ((InstancePresentation)obj).validate(store);
            } else if (obj instanceof MessageCLPresentation) {
                ((MessageCLPresentation)obj).validate(store);
            } else if (obj instanceof SubsystemPresentation) {
                ((SubsystemPresentation)obj).validate(store);
            } else if (obj instanceof PackagePresentation) {
                ((PackagePresentation)obj).validate(store);
            } else if (obj instanceof LabelPresentation) {
                ((LabelPresentation)obj).validate(store);
            } else if (obj instanceof ActivationPresentation) {
                ((ActivationPresentation)obj).validate(store);
            } else if (obj instanceof SwimlanePresentation) {
                ((SwimlanePresentation)obj).validate(store);
            } else if (obj instanceof TerminationPresentation) {
                ((TerminationPresentation)obj).validate(store);
            } else if (obj instanceof RectPresentation) {
                ((RectPresentation)obj).validate(store);
            } else if (obj instanceof MessagePresentation) {
                ((MessagePresentation)obj).validate(store);
            } else if (obj instanceof ObjectLinkPresentation) {
                ((ObjectLinkPresentation)obj).validate(store);
            } else if (obj instanceof BinaryRelationPresentation) {
                ((BinaryRelationPresentation)obj).validate(store);
            } else if (obj instanceof PathPresentation) {
                ((PathPresentation)obj).validate(store);
            } else if (obj instanceof JomtPresentation) {
                ((JomtPresentation)obj).validate(store);
            } else if (obj instanceof UPresentation) {
                ((UPresentation)obj).validate(store);
            }
        }
    }

    /**
     * Element validation goes through the element's SimpleUml wrapper rather than the element
     * itself.
     */
    protected void validateElement(UElement elem) {
        SimpleUml simp = SimpleUmlUtil.getSimpleUml(elem);
        simp.validate();
    }

    /**
     * A repeated action ID is reported and the first entry kept; the message labels the later one
     * as an action.
     */
    private void registerAction(String id, UAction act) {
        if (actionArgumentsById.containsKey(id)) {
            reportWriter.error(
                    "ERROR : ID = " + id + " ELEMENT TYPE IS ACTION.");
        } else {
            actionArgumentsById.put(id, act);

        }
    }

    /**
     * Shares the map with registerAction, so an argument whose ID equals an action's ID is also
     * reported, labelled as an argument.
     */
    private void registerArgument(String id, UArgument arg) {
        if (actionArgumentsById.containsKey(id)) {
            reportWriter.error(
                    "ERROR : ID = " + id + " ELEMENT TYPE IS ARGUMENT.");
        } else {
            actionArgumentsById.put(id, arg);

        }
    }

    /**
     * UML elements are keyed by their own ID in the shared element map.
     */
    private void registerElement(Object obj) {
        UElement uelem = (UElement)obj;
        String id = uelem.getId();
        registerId(id, obj);
    }

    /**
     * Registers the IDs of labels that belong to a presentation, then the presentation's own ID.
     * Association role, qualifier-box and multiplicity labels are each registered only when
     * present. For paths, every stereotype label and the name label are registered. An object
     * matching both branches registers both sets.
     */
    private void registerPresentation(Object obj) {
        ILabelPresentation lp;
        if (obj instanceof AssociationPresentation) {
            lp =
            ((AssociationPresentation)obj).getRoleAPresentation();
            if (lp != null) {
                registerId(lp.getId(), lp);
            }
            lp =
            ((AssociationPresentation)obj).getRoleBPresentation();
            if (lp != null) {
                registerId(lp.getId(), lp);
            }
            IQualifierBoxPresentation qpb =
            ((AssociationPresentation)obj).getQualifierBoxAPresentation();
            if (qpb != null) {
                registerId(qpb.getId(), qpb);
            }
            qpb =
            ((AssociationPresentation)obj).getQualifierBoxBPresentation();
            if (qpb != null) {
                registerId(qpb.getId(), qpb);
            }
            lp =
            ((AssociationPresentation)obj).getMultiplicityAPresentation();
            if (lp != null) {
                registerId(lp.getId(), lp);
            }
            lp =
            ((AssociationPresentation)obj).getMultiplicityBPresentation();
            if (lp != null) {
                registerId(lp.getId(), lp);
            }

        }
        if (obj instanceof PathPresentation) {
            List stereotypePresentations =
            ((PathPresentation)obj).getStereotypePresentations();
            for (Iterator itor = stereotypePresentations.iterator();
                    itor.hasNext(); ) {
                lp = (ILabelPresentation)itor.next();
                // Stereotype labels are registered without a null check, unlike the other labels.
                registerId(lp.getId(), lp);
            }
            lp = ((PathPresentation)obj).getNamePresentation();
            if (lp != null) {
                registerId(lp.getId(), lp);
            }
        }

        // The presentation's own ID is registered last, so it is reported as the duplicate if one
        // of its labels shares its ID.
        String id = ((UPresentation)obj).getId();
        registerId(id, obj);
    }

    /**
     * IDを登録し、重複していればエラーを報告する。
     *
     * @param id ID
     * @param obj 登録する要素
     */
    private void registerId(String id, Object obj) {
        // The first object with an ID stays in the map. A later one with the same ID only produces
        // an error that names both classes. For example, a class and a label both with ID "x" give
        // one error listing the class first and the label second.
        if (elementsById.containsKey(id)) {
            reportWriter.error(
                    "ERROR : duplicated ID = " + id + ":\n "
                    + "ONE ELEMENT TYPE = "
                    + ColorParser.classOf(elementsById.get(id)).getName() + ":\n "
                    + "THE OTHER ELEMENT TYPE = "
                    + ColorParser.classOf(obj).getName());
        } else {
            elementsById.put(id, obj);
        }
    }

    public ErrorLog getReportWriter() {
        return reportWriter;
    }

    /**
     * Lets a caller supply its own writer; installErrorWriter then uses it instead of creating
     * one.
     */
    public void setReportWriter(ErrorLog writer) {
        reportWriter = writer;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Checks this project instead of the current one; it must be set before checkModels is called
     * to take effect.
     */
    public void setProject(Project project) {
        this.project = project;
    }

}
