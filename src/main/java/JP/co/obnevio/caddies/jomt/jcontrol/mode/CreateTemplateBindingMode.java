/*
 * Creates a template binding between two classifier presentations on a diagram. Each call to
 * onPointAdded reverses the inherited points list and swaps endpoints[0] and endpoints[1].
 * createRelation reverses the points again and validates the pair with scheduleRefresh. It then
 * builds a TemplateBindingPresentation from the points and endpoint spreads and sends it in a
 * "CreateTemplateBinding" command event. canStartFrom limits the first end to certain classifier
 * kinds, and the two feedback hooks style the preview line shown while the user draws.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTemplateBindingCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TemplateBindingPresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 *         テンプレート束縛作成モード
 */
public class CreateTemplateBindingMode extends CreateRelationMode {
    private static final Logger logger = LoggerFactory
            .getLogger(CreateTemplateBindingMode.class);

    // 点列を反転し、始点と終点を入れ替える
    @Override
    protected void onPointAdded() {
        // Reversing the list and swapping the two endpoints are paired, so the point order and the
        // end order stay consistent. For example, points [a, b, c] with endpoints [S, T] become
        // [c, b, a] with endpoints [T, S].
        cancelCreation();
        IJomtPresentation tmp = endpoints[1];
        endpoints[1] = endpoints[0];
        endpoints[0] = tmp;
    }

    /**
     * UML要素作成および AddプレゼンテーションコマンドのCommand Event発行
     * 
     * @param e
     *            マウスイベント
     */
    @Override
    public void createRelation(MouseEvent e) {
        // The presentation is created before validation, so when the pair is rejected it is simply
        // dropped.
        ITemplateBindingPresentation tbp = new TemplateBindingPresentation();

        // 束縛できない組み合わせならエラーを表示して中断
        if (!scheduleRefresh()) {
            // An invalid pair shows the "invalid_binding.message" error and calls resetState, then
            // returns before any command is built.
            MessageDialogs.showError("uml", "invalid_binding.message");
            resetState();
            return;
        }

        // This reverses the points once more, while the endpoints stay as onPointAdded left them.
        // After a single onPointAdded call, the points are back in drawing order.
        cancelCreation();

        IClassifierPresentation bindElementPresentation = null;
        IClassifierPresentation bindedElementPresentation = null;

        // scheduleRefresh has already required both ends to be IClassifierPresentation, so once
        // validation passes both casts succeed. endpoints[1] becomes the bound element and
        // endpoints[0] the template.
        if (endpoints[1] instanceof IClassifierPresentation) {
            bindElementPresentation = (IClassifierPresentation) endpoints[1];
        }else{
            ErrorUtil.reportError("Invalid binding");
        }
        if (endpoints[0] instanceof IClassifierPresentation) {
            bindedElementPresentation = (IClassifierPresentation) endpoints[0];
        }else{
        	ErrorUtil.reportError("Invalid binding");
        }

        setIntermediatePoints(tbp);
        // The source spread is computed with the bound element as its own end and the template as
        // the opposite end; the target spread uses the reverse pairing.
        setSourceEndpointSpread(tbp, bindElementPresentation,
                bindedElementPresentation);
        setTargetEndpointSpread(tbp, bindedElementPresentation,
                bindElementPresentation);

        // The depth is set one below the smallest depth on the diagram, so it differs from every
        // existing presentation. For example, a minimum depth of 5 gives 4.
        tbp.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);

        editStateManager.clearFeedback();

        CreateTemplateBindingCommand command = new CreateTemplateBindingCommand();
        // The bound element goes to setSourcePresentation and the template to setTargetPresentation.
        command.setSourcePresentation(bindElementPresentation);
        command.setTargetPresentation(bindedElementPresentation);
        command.setRelationPresentation(tbp);
        command.setDiagram(diagramContext.getDiagram());
        // Holding Shift while releasing sets the command's notify-on-commit flag.
        command.setNotifyOnCommit(e.isShiftDown());

        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                "CreateTemplateBinding", command, e.getModifiers()));

        e.consume();
    }

    /**
     * 点列の順序を反転する。
     */
    private void cancelCreation() {
        // Builds a new list in reverse order and replaces the field, rather than changing the old
        // list in place. For example, [p1, p2, p3] becomes [p3, p2, p1], and an empty list stays
        // empty.
        List cancelLocation = new ArrayList();

        for (int i = (points.size() - 1); i >= 0; i--) {
            cancelLocation.add(points.get(i));
        }

        points = cancelLocation;
    }

    /**
     * テンプレート束縛を作成できる組み合わせかを判定する。 ・両端が分類子 ・終点がユースケース、サブシステム、パッケージ以外でテンプレートパラメータを保持している
     * 
     * @return 作成できるならTrue
     */
    private boolean scheduleRefresh() {

        // The || chain short-circuits, so hasTemplateParameters runs only after both ends are
        // classifier presentations and endpoints[0] is not a use case, subsystem or package.
        if (!(endpoints[1] instanceof IClassifierPresentation)
                || !(endpoints[0] instanceof IClassifierPresentation)
                || (endpoints[0] instanceof IUseCasePresentation)
                || (endpoints[0] instanceof ISubsystemPresentation)
                || (endpoints[0] instanceof IPackagePresentation)
                || !hasTemplateParameters(endpoints[0].getModel())) {

            return false;
        }
        return true;
    }

    /**
     * Returns true only when the classifier has an owned template signature with at least one
     * owned parameter; a signature with no parameters gives false. The argument must be a non-null
     * UClassifier, because it is cast without a check.
     */
    public boolean hasTemplateParameters(UModelElement modelElement) {
        if (((UClassifier) modelElement).getOwnedTemplateSignature() != null
                && !((UClassifier) modelElement).getOwnedTemplateSignature()
                        .getOwnedParameters().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 始点として使えるか否かを判断する。
     * 
     * @param jp
     *            始点となるプレゼンテーション
     * @return IUseCasePresentation,ISubsystemPresentation,IPackagePresentation以外の
     *         IClassifierPresentationから派生しているプレゼンテーションならtrue。
     */
    @Override
    public boolean canStartFrom(IJomtPresentation jp) {

        // Only classifier presentations other than use cases, subsystems and packages can start a
        // binding.
        if (jp instanceof IClassifierPresentation
                && !(jp instanceof IUseCasePresentation)
                && !(jp instanceof ISubsystemPresentation)
                && !(jp instanceof IPackagePresentation)) {
            return true;
        }
        return false;
    }

    /**
     * The line style, color and both arrows are reset on every call; only the arrowhead call
     * depends on which ends are fixed.
     */
    @Override
    protected void configurePathFeedback(boolean sourceFixed,
            boolean targetFixed) {
        previewPath.setLineStyle(4);
        previewPath.setLineColor(0);
        previewPath.setSourceArrow(1);
        previewPath.setTargetArrow(5);

        // With both ends fixed, setArrowHead(0, 1) is called. With the source not fixed,
        // setArrowHead(1, 1) is called. With only the source fixed, no arrowhead call is made, so
        // the previous setting stays.
        if (sourceFixed) {
            if (targetFixed) {
                previewPath.setArrowHead(0, 1);
            }
        }else{
            previewPath.setArrowHead(1, 1);
        }
    }

    @Override
    protected void configureFeedbackLine(){
        // Uses the same source and target arrow values as previewPath, so the simple preview line
        // shows the same arrows as the path preview.
        previewLine.setSourceArrow(1);
        previewLine.setTargetArrow(5);
    }
}
