/*
 * Regroups selected generalization and containment connectors into shared bundles drawn in a
 * chosen direction; for the argument none it hands them to SeparateStyleCommand to split them
 * apart instead. execute takes the targets from the setters or from the diagram selection. It then
 * checks that any ER subtype relationships among the generalizations agree. Next it runs
 * SharedStyleGeneralizationCommand and SharedStyleContainmentCommand with their own transactions
 * turned off, inside one outer transaction, and collects the groups they report into results. The
 * setters must be called before execute, and styleArgument also serves as the bundle direction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>
 * Generalization 関係、Containment 関係を集約対象の関係とし、それらの関係を任意のスタイルの配線で描き直す。
 * </P>
 */
public class SharedStyleCommand extends AbstractCommand {

    /**
     * Generalization presentations to bundle; null means not supplied, and execute fills both
     * lists from the selection only when both of them are null.
     */
    private List generalizations = null;

    private List containments = null;

    /**
     * Passed to the sub-commands; for containments, true makes every selected link share the first
     * link's parent.
     */
    private boolean sharedStyle = false;

    private UDiagram diagram;

    /**
     * Accumulates groups from both sub-commands and is never cleared, so reusing one instance
     * keeps groups from earlier runs.
     */
    private List results = new ArrayList();

    /**
     * Raw argument: "none" selects separation, and any other value is passed on as the bundle
     * direction.
     */
    private String styleArgument = null;

    public SharedStyleCommand() {
    }

    public void setGeneralizations(List generalizations) {
        this.generalizations = generalizations;
    }

    public void setContainments(List containments) {
        this.containments = containments;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setSharedStyle(boolean sharedStyle) {
        this.sharedStyle = sharedStyle;
    }

    @Override
    public void setArgumentString(String arg) {
        styleArgument = arg;
    }

    @Override
    public void execute() {
        // Only one list goes to SeparateStyleCommand, with generalizations taking priority when
        // both are set; results stays empty on this path.
        if ("none".equals(styleArgument)) { //$NON-NLS-1$
            SeparateStyleCommand command = new SeparateStyleCommand();
            if (generalizations != null) {
                command.setPresentations(generalizations);
            } else if (containments != null) {
                command.setPresentations(containments);
            }
            command.setDiagram(diagram);
            command.setUseTransaction(useTransaction);
            callCommand(command);
            return;
        }
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        boolean began = false;
        try {
            // The selection is read only when neither list was injected; if one was injected, the
            // other stays null.
            if (generalizations == null && containments == null) {
                collectGeneralizations();
                collectContainments();
            }
            // An injected diagram is kept; otherwise the diagram of the current view is used.
            if (diagram == null && AppContext.application != null) {
                diagram = AppContext.application.getCurrentDiagramView().getDiagram();
            }
            // && binds tighter than ||, so this returns when one list is null and the other is
            // empty; e.g. containments [] with generalizations null returns here, while two empty
            // lists from the selection pass and then change nothing below.
            if (generalizations == null && containments.isEmpty()
                    || containments == null && generalizations.isEmpty()) {
                return;
            }

            // Mixed ER subtypes that differ in kind or in discriminator stop the command before
            // any transaction opens; isCompatible has already shown the error.
            if (!validateSubtypes()) {
                return;
            }
            if (useTransaction == true) {
                doc.beginTransaction();
                began = true;
            }

            if (generalizations != null && !generalizations.isEmpty()) {
                SharedStyleGeneralizationCommand command = new SharedStyleGeneralizationCommand();
                // Sub-commands run with transactions off, so both kinds of bundle commit or abort
                // together in this command's transaction.
                command.setUseTransaction(false);
                command.setPresentations(generalizations);
                command.setSingleSupertype(sharedStyle);
                command.setDiagram(diagram);
                command.setDirection(styleArgument);
                callCommand(command);
                // Groups are merged into results with generalization groups first, then
                // containment groups.
                results.addAll(command.getGroups());
            }

            if (containments != null && !containments.isEmpty()) {
                SharedStyleContainmentCommand command = new SharedStyleContainmentCommand();
                command.setUseTransaction(false);
                command.setPresentations(containments);
                command.setSharedStyle(sharedStyle);
                command.setDiagram(diagram);
                command.setDirection(styleArgument);
                callCommand(command);
                results.addAll(command.getResults());
            }

            if (useTransaction == true) {
                doc.endTransaction();
            }
        } catch (Exception ex) {
            // Aborts only a transaction that was begun here.
            if (began) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 選択状態のジェネラライゼーションプレゼンテーションを収集します。
     */
    private void collectGeneralizations() {
        // Always replaced with a fresh list, even when there is no application or view, so execute
        // sees an empty list rather than null.
        generalizations = new ArrayList(); // IGeneralizationPresentation
        if (AppContext.application == null) {
            return;
        }
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        Object[] array = view.getSelectedModels();
        for (int i = 0; i < array.length; i++) {
            // Every selected model is cast to PresentationHolder; any other object throws
            // ClassCastException, which the catch in execute reports.
            PresentationHolder holder = (PresentationHolder) array[i];
            IUPresentation pre = holder.getPresentation();
            if (pre instanceof IGeneralizationPresentation) {
                generalizations.add(pre);
            }
        }
    }

    /**
     * 選択状態のコンテインメントプレゼンテーションを収集します。
     */
    private void collectContainments() {
        // Reads the same selection as collectGeneralizations, so a selection that mixes both kinds
        // fills both lists.
        containments = new ArrayList(); // IContainmentPresentation
        if (AppContext.application == null) {
            return;
        }
        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        Object[] array = view.getSelectedModels();
        for (int i = 0; i < array.length; i++) {
            PresentationHolder holder = (PresentationHolder) array[i];
            IUPresentation pre = holder.getPresentation();
            if (pre instanceof IContainmentPresentation) {
                containments.add(pre);
            }
        }
    }

    /**
     * ERサブタイプリレーションシップの互換性を検証します。
     * 
     * @return 互換性のないERサブタイプが混ざっていたらfalse、それ以外の場合にはtrueを返します。
     */
    private boolean validateSubtypes() {
        // The first ER subtype found becomes the reference that each later one is compared with;
        // it passes against itself, and plain generalizations are skipped.
        IERSubtypeRelationshipPresentation subtypePre = null;
        if (generalizations == null) {
            return true;
        }
        for (int i = 0; i < generalizations.size(); i++) {
            IGeneralizationPresentation rel = (IGeneralizationPresentation) generalizations
                    .get(i);
            if (!(rel instanceof IERSubtypeRelationshipPresentation)) {
                continue;
            }

            if (subtypePre == null) {
                subtypePre = (IERSubtypeRelationshipPresentation) rel;
            }

            if (!isCompatible(subtypePre,
                    (IERSubtypeRelationshipPresentation) rel)) {
                return false;
            }
        }
        return true;
    }

    /**
     * ERサブタイプリレーションシップの属性の互換性をチェックします。
     * 
     * @param pre1
     *            1つ目のER リレーション
     * @param pre2
     *            2つ目のER リレーション
     * @return 互換性があるときにはtrue、それ以外の場合にはfalseを返す。
     */
    private boolean isCompatible(IERSubtypeRelationshipPresentation pre1,
            IERSubtypeRelationshipPresentation pre2) {
        ERSubtypeRelationship model1 = (ERSubtypeRelationship) pre1.getModel();
        ERSubtypeRelationship model2 = (ERSubtypeRelationship) pre2.getModel();
        // Conclusiveness is checked first, so when both properties differ only the type error is
        // shown.
        if (model1.isConclusive() != model2.isConclusive()) {
            MessageDialogs.showErrorMessage("er", "different_er_subtype_type_error.message"); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        // Discriminators are compared by identity, so both relationships must hold the same
        // attribute object, not merely equal ones.
        if (model1.getDiscriminatorAttribute() != model2
                .getDiscriminatorAttribute()) {
            MessageDialogs.showErrorMessage("er", "different_er_subtype_discriminator_error.message"); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        return true;
    }

    /**
     * 対象となったグループプレゼンテーションの一覧を返します。
     * 
     * @return 対象となったグループプレゼンテーションの一覧
     */
    public List getResults() {
        // Returns the live field, not a copy.
        return results;
    }
}
