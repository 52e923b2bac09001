/*
 * Draws a containment line, which places one classifier or package inside another, between two
 * presentations on a diagram. getCommonClients decides which pairs are allowed and serves both the
 * live feedback and the check at the start of createRelation. The endpoints are swapped and the
 * point list reversed after each added point, and the points are reversed again at creation; when
 * the command is built, endpoints[1] is treated as the container and endpoints[0] as the child. A
 * line may also end on an existing containment, in which case the parent comes from that
 * containment and the containment is passed to the command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateContainmentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommandEvent;

/**
 * <p>
 * コンテインメントを作成するためのモード.
 * </p>
 */
public class CreateContainmentMode extends CreateRelationMode {

    /**
     * ContainmentPresentationを生成します。
     * @param me MouseEvent
     */
    @Override
    public void createRelation(MouseEvent me) {

        IContainmentPresentation pre = new ContainmentPresentation();
        ILabelPresentation sourceLabel = null;
        ILabelPresentation targetLabel = null;

        // Validation runs before the point list is reversed, so a refused pair leaves the points
        // untouched while cancelCreation shows the message and resets.
        if (!canShowFeedback()) {
            cancelCreation();
            return;
        }
        // Reverses the point list only; unlike onPointAdded, the endpoints are not swapped here.
        scheduleRefresh();
        // Container is a label: the child must be a label too, and only this branch sets the
        // source end spread.
        if (endpoints[1] instanceof ILabelPresentation){
            ILabelPresentation part = (ILabelPresentation) endpoints[1];

            if (endpoints[0] instanceof ILabelPresentation) {
                targetLabel = (ILabelPresentation) endpoints[0];
            } else {
                cancelCreation();
                return;
            }

            sourceLabel = part;
            setSourceEndpointSpread(pre, part, targetLabel);
        }else if (endpoints[1] instanceof IContainmentPresentation) {
            IContainmentPresentation containment = (IContainmentPresentation) endpoints[1];
            sourceLabel = (ILabelPresentation)containment.getParentPresentation();
            targetLabel = (ILabelPresentation) endpoints[0];
        } else {
            cancelCreation();
            return;
        }
        //中間点をセット
        setIntermediatePoints(pre);

        setTargetEndpointSpread(pre, targetLabel, sourceLabel);

        editStateManager.stopEditing();

        //レイヤーの深さをセット
        pre.setDepth(PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);

        // コンテインメント作成用 Commandを設定
        CreateContainmentCommand command = new CreateContainmentCommand();

        // プレゼンテーションを設定
        command.setContainment(pre);
        command.setParentLabel(sourceLabel);
        command.setChildLabel(targetLabel);

        command.setDiagram(diagramContext.getDiagram());

        command.setAutoLayout(me.isShiftDown());

        // The existing containment is handed to the command only when the line ended on one.
        if (endpoints[1] instanceof IContainmentPresentation) {
            command.setExistingContainment((IContainmentPresentation)endpoints[1]);
        }

        editStateManager.stopEditing();

        String cmdname = "CreateContainment";
        CommandEvent commandEvent = new CommandEvent(me.getSource(), me.getID(),
                cmdname, command, me.getModifiers());
        executeCommand(commandEvent);
    }

    /**
     * Shared exit for every refused case: shows the containment message and resets the mode state
     * without building a command.
     */
    private void cancelCreation() {
        MessageDialogs.showMessage("uml", "invalid_containment.message");
        resetState();
    }

    /**
     * 2つのエンドポイント間にコンテインメントを作成できるかを返します。<br>
     * @return trueを返したときにフィードバックは表示される。
     */
    @Override
    protected boolean canShowFeedback() {
        // Argument order matters: endpoints[1] is the container side and endpoints[0] is the
        // element to be contained.
        return getCommonClients(endpoints[1], endpoints[0]);
    }

    /**
     * vendor2の要素をuser2の要素に含めることができるときにtrueを返します。
     * @param user2 含む側のプレゼンテーション
     * @param vendor2 含まれる側のプレゼンテーション
     * @return boolean 含めることができるときにtrue
     */
    public static boolean getCommonClients(IUPresentation user2,
            IUPresentation vendor2) {
        // A missing model on either side gives false. A containment on the container side is
        // judged by its parent's model instead; if that parent has no model, neither branch below
        // matches and the result is false.
        if (vendor2.getModel() == null) {
            return false;
        } else if (!(user2 instanceof IContainmentPresentation)
                && user2.getModel() == null) {
            return false;
        } else {
            // Here user holds the model of vendor2, the element to be contained, and vendor holds
            // the container's model. A package container takes packages and classifiers, unless
            // the element is already its direct child or is a UModel going into something that is
            // neither a UModel nor a USubsystem. Otherwise both must be containable classifiers:
            // requirements hold only requirements, test cases hold only test cases, and other
            // classes refuse test cases, requirements, components, nodes and artifacts. Example: a
            // class inside a class gives true, and a requirement inside a class gives false.
            UModelElement user = vendor2.getModel();
            UModelElement vendor = user2.getModel();
            if (user2 instanceof IContainmentPresentation) {
                vendor = ((IContainmentPresentation) user2)
                        .getParentPresentation().getModel();
            }
            if (vendor instanceof UPackage) {
                if (vendor2 instanceof IJomtPresentation &&
                        ((IJomtPresentation) vendor2).getContainer() == user2) {
                    return false;
                } else if (user instanceof UModel &&
                        !(vendor instanceof UModel) &&
                        !(vendor instanceof USubsystem)) {
                    return false;
                } else if (user instanceof UPackage ||
                        user instanceof UClassifier) {
                    return true;
                } else {
                    return false;
                }
            } else if (isContainableClassifier(vendor) &&
                    isContainableClassifier(user)) {
                UClassifier vendorClassifier = (UClassifier) vendor;
                UClassifier userClassifier = (UClassifier) user;
                if (vendorClassifier instanceof UComponent ||
                    vendorClassifier instanceof UNode ||
                    vendorClassifier instanceof UArtifact) {
                    return false;
                }
                if (ClassifierTypes.isRequirement(vendorClassifier)) {
                    return ClassifierTypes.isRequirement(userClassifier);
                }
                if (ClassifierTypes.isTestCase(vendorClassifier)) {
                    return ClassifierTypes.isTestCase(userClassifier);
                }
                if (!(vendorClassifier instanceof UPackage)) {
                    if (ClassifierTypes.isTestCase(userClassifier) ||
                        ClassifierTypes.isRequirement(userClassifier) ||
                        userClassifier instanceof UComponent ||
                        userClassifier instanceof UNode ||
                        userClassifier instanceof UArtifact) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Any classifier except subsystems, use cases, nodes, components and artifacts can take part
     * in a class-style containment on either side; non-classifiers give false.
     */
    private static boolean isContainableClassifier(UModelElement model) {
        if (model instanceof UClassifier) {
            return !(model instanceof USubsystem) &&
            !(model instanceof UUseCase) &&
            !(model instanceof UNode) &&
            !(model instanceof UComponent) &&
            !(model instanceof UArtifact);
        }
        return false;
    }

    /**
     * @return 接触判定
     */
    @Override
    public int getHitKind() {
        return 1;
    }

    /**
     * 点のリストとエンドポイントの順序を入れ替えます。
     */
    @Override
    protected void onPointAdded() {

        // The point list and the two endpoints are reversed together, so the order of the points
        // flips along with which presentation sits at index 0 and index 1.
        scheduleRefresh();

        //モードストックで記憶しているPresentationの始点、終点の位置を反対にする。
        IJomtPresentation temp = endpoints[1];
        endpoints[1] = endpoints[0];
        endpoints[0] = temp;
    }

    // 点のリストを逆順に並べ替える
    private void scheduleRefresh() {
        // Builds a new list in reverse order and replaces points with it rather than reversing in
        // place; points [a, b, c] become [c, b, a].
        List list = new ArrayList();
        for (int i = points.size() - 1; i >= 0; i--) {
            list.add(points.get(i));
        }
        points = list;
    }

    /**
     * presentationがコンテインメント始点になれるか否かを返します。<br>
     * @param presentation 調べるプレゼンテーション
     * @return 始点になれる場合はtrue、そうでない場合（なれない場合）はfalse
     */
    @Override
    public boolean canStartFrom(IJomtPresentation presentation) {
        // Presentations that are neither classifiers nor packages may start only if they are
        // containments, and null gives false. Component, node and artifact presentations may start
        // only when basic.change_direction_of_relation is on; other classifiers and packages
        // always may.
        if ( ! (presentation instanceof IClassifierPresentation ||
                presentation instanceof IPackagePresentation)) {
            return presentation instanceof IContainmentPresentation;
        }
        else if (! isDirectionReversed2()) {
            if (presentation instanceof IComponentPresentation   ||
                presentation instanceof INodePresentation        ||
                presentation instanceof IArtifactPresentation) {
                return false;
            }
        }
        return true;
    }

    private boolean isDirectionReversed2() {
        return AppContext.ConfigSettings.getBoolean("basic.change_direction_of_relation");
    }

    @Override
    protected IUPresentation resolvePresentation(IUPresentation presentation) {
        // A containment stands in for its parent presentation, so a line ending on a containment
        // is treated as ending on that parent.
        if ( presentation instanceof IContainmentPresentation ) {
            return ((IContainmentPresentation)presentation).getParentPresentation();
        }
        else {
            return presentation;
        }
    }
}
