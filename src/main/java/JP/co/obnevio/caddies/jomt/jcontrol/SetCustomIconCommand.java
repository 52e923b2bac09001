/*
 * Lets the user pick a custom icon for the diagram element selected first in the diagram view,
 * from the stereotypes the profile reports as valid for it. execute takes the first selected
 * PresentationHolder's presentation and accepts it only if its class is exactly one of thirteen
 * presentation classes. It then asks the profile manager for stereotype definitions matching the
 * element's model, diagram and stereotypes. If there are none it shows an information message.
 * Otherwise it opens the icon dialog and, on confirmation, records the chosen icon's UUID on the
 * presentation and runs ModIconCommand inside one model transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.CustomIconDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.NamedComponent;

/**
 * アイコンを変更するコマンドクラス。
 *
 *
 */
public class SetCustomIconCommand extends AbstractCommand {

    /**
     * コンストラクタ
     *
     */
    public SetCustomIconCommand() {
    }

    /**
     * 実行します。
     *
     */
    @Override
    public void execute() {
        // The outer catch covers failures before any transaction is opened, such as the selection
        // lookup or dialog creation, so it only reports them.
        try{
            IUPresentation selectedPresentation = getSelectedPresentation();

            // Nothing selected, a selection that is not a holder, or a presentation of any other
            // class ends the command silently.
            if(!isCustomIconTarget(selectedPresentation))return;

            // The cast relies on each class accepted by isCustomIconTarget implementing
            // ILabelPresentation.
            ILabelPresentation presentation = (ILabelPresentation) selectedPresentation;

            List stereotypes = getValidStereotypes(presentation);

            // A null or empty list means no custom icon applies, so the user is told and no dialog
            // opens.
            if (stereotypes == null || stereotypes.isEmpty()) {
                MessageDialogs.showMessage(
                        "app",
                        "tell_no_custom_icon.message");
                return;
            }

            NamedComponent ac =
                (NamedComponent) AppContext.application.getActiveWindow().getComponent();

            // The dialog is parented to the active window's component and receives the candidate
            // stereotypes together with the presentation's current icon ID.
            CustomIconDialog dialog = JomtWidgetFactory.getInstance().createCustomIconDialog(ac, stereotypes, presentation.getIconID());
            dialog.setVisible(true);
            try{

                // isConfirmed is read as soon as setVisible returns, so this depends on the dialog
                // blocking until it closes.
                if(dialog.isConfirmed()){
                    // The icon ID is stored on the presentation first, and ModIconCommand with
                    // "selectCustomedIcon" then applies it to this one presentation only, both in
                    // one transaction (ModIconCommand's joins it).
                    EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
                    doc.beginTransaction();
                    presentation.setIconID(dialog.getSelectedIcon().getUuid());
                    ModIconCommand modIconCommand = new ModIconCommand();
                    modIconCommand.setArgumentString("selectCustomedIcon");
                    modIconCommand.setPresentations(new IUPresentation[]{presentation});
                    callCommand(modIconCommand);
                    doc.endTransaction();
                }
            }catch (Exception e) {
                // Any failure in the confirmed branch aborts the open transaction so the icon
                // change is not left half applied, and then the error is shown.
                AppContext.ProjectHolder.getCurrentProject().doc.abortTransaction();
                MessageDialogs.showException(e);
            }
        }catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    private boolean isCustomIconTarget(IUPresentation presentation){
        // Matching uses the exact runtime class through getClass().equals, so a subclass of any
        // listed presentation class is rejected; null is rejected before any class is checked.
        if(presentation == null)return false;
        return presentation.getClass().equals(ClassifierPresentation.class) || presentation.getClass().equals(UseCasePresentation.class)
               || presentation.getClass().equals(AssociationClassPresentation.class) || presentation.getClass().equals(ArtifactPresentation.class)
               || presentation.getClass().equals(ComponentPresentation.class) || presentation.getClass().equals(NodePresentation.class) || presentation
                  .getClass().equals(ObjectClassPresentation.class) || presentation.getClass().equals(ObjectPresentation.class) || presentation
                  .getClass().equals(ClassifierRolePresentation.class) || presentation.getClass().equals(ActionStatePresentation.class)
                  || presentation.getClass().equals(RequirementPresentation.class) || presentation.getClass().equals(TestCasePresentation.class)
                  || presentation.getClass().equals(ObjectFlowStatePresentation.class);
    }

    /**
     * 現在の状態で有効なカスタムアイコンを返します
     * @return List 有効なカスタムアイコンの一覧
     */
    private List getValidStereotypes(IJomtPresentation presentation) {
        // The filtering is delegated to the profile with the given name, which receives the
        // element's model, its diagram, its current stereotypes and a true flag.
        UMLProfileManager manager = UMLProfileManager.instance();
        return manager.getProfile("jude.profiles")
                      .getValidStereotypeDefinitionsByName(
		                  presentation.getModel(),
		                  presentation.getDiagram(),
		                  presentation.getStereotype(),
		                  true);
    }

    private IUPresentation getSelectedPresentation(){
        // Only the first selected item is examined; any further selections are ignored.
        Object[] presentations = AppContext.application.getDiagramView().getSelectedModels();

        if(presentations == null || presentations.length == 0){
             return null;
        }else if(presentations[0] instanceof PresentationHolder){
            return ((PresentationHolder) presentations[0]).getPresentation();
        }
        return null;
    }

}
