/*
 * Handles the final step of drawing a connector between two connectable elements, such as parts
 * and ports, on a diagram. createRelation builds a ConnectorPresentation with visibility defaults
 * from the configuration, checks the two endpoints with isValidConnection, and then fills a
 * CreateConnectorCommand that it sends out as a CommandEvent. The validity rules use isPathInside
 * and getContainerOf to tell a port drawn on a part apart from a port on the enclosing classifier.
 * Protected hooks let subclasses swap the presentation, command, message key and defaults without
 * changing the creation sequence.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateConnectorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;

/**
 <p>
 コネクタを作成するときのモード
 </p>
 <ol>
 コネクタの作成処理を担当する。<br>
 下記のプレゼンテーションを作成する。
 <li>ConnectorPresentation</li>
 </ol>
 */
public class CreateConnectorMode extends CreateRelationMode {

    private static final Logger LOGGER = LoggerFactory.getLogger(CreateConnectorMode.class);

    /**
     * 2つのエンドポイント間にコネクタを作成します。<BR>
     *
     * @param me MouseEvent
     */
    @Override
    public void createRelation(MouseEvent me) {

        // The presentation is built and configured before validation runs, so on an invalid
        // connection it is dropped after the message is shown.
        ConnectorPresentation pre = createPresentation();

        //各表示/非表示のデフォルト値をセット。
        pre.setStereotypeVisibility(
            AppContext.ConfigSettings.getBoolean(
                "uml.connector.stereotype_visibility"));
        pre.setConstraintVisibility(
            AppContext.ConfigSettings.getBoolean(
                "uml.connector.constraint_visibility"));
        pre.setMultiplicityVisibility(
            AppContext.ConfigSettings.getBoolean(
                "uml.connector.multiplicity_visibility"));
        pre.setRoleNameVisibility(
            AppContext.ConfigSettings.getBoolean(
                "uml.connector.role_name_visibility"));

        // isValidConnection reads endpoints[0] and endpoints[1], so both must already be set; a
        // rejected pair shows the message and calls resetState before returning, so no command is
        // built.
        if (!isValidConnection()) {
            MessageDialogs.showMessage(
                "uml",
                getInvalidMessageKey());
            resetState();
            return;
        }

        // 始点-および終点を意識したエンドポインをセット
        LabelPresentation sourceLink = null;
        LabelPresentation targetLink = null;

        // isValidConnection in this class already requires both models to be UConnectableElement,
        // so these checks fail only when a subclass loosens that rule; the link then stays null,
        // reportError is called, and creation carries on.
        if (endpoints[0].getModel() instanceof UConnectableElement)
        	sourceLink = (LabelPresentation) endpoints[0];
        else
        	ErrorUtil.reportError("Invalid connector");

        if (endpoints[1].getModel() instanceof UConnectableElement)
        	targetLink = (LabelPresentation) endpoints[1];
        else
        	ErrorUtil.reportError("Invalid connector");

        // コネクタの向き表示/非表示を反映
        applyNameDirectionVisibility(pre);

        applyDefaults(pre);

        // The config value is only the default; the current diagram's style map replaces it below
        // when it has the key. The stored style is a string, so "true" becomes Boolean.TRUE and
        // any other text becomes false.
        pre.setAssociationEndVisibilitykindVisibility(
            AppContext.ConfigSettings.getBoolean("uml.association_end.visibility_kind.visibility"));
        // スタイル設定を反映
        DiagramView view = null;
        // view is assigned only here, and the depth and diagram steps below use it, so this path
        // expects AppContext.application to be set.
        if (AppContext.application != null) {
            view = AppContext.application.getDiagramView();
            Map table = view.getDiagram().getStyleMap();
            if (table != null) {
                if (table.get("association_end.visibility_kind.visibility") != null) {
                    pre.setAssociationEndVisibilitykindVisibility(
                        Boolean.valueOf((String) table.get("association_end.visibility_kind.visibility")));
                }
            }
        }
        // 中間点をセット
        setIntermediatePoints((IBinaryRelationPresentation) pre);

        // エンドポインタの位置をセット
        setSourceEndpointSpread(pre, sourceLink, targetLink);
        // Each spread call takes the endpoint it positions first and the opposite endpoint second,
        // so the argument order is swapped between the source and target calls.
        setTargetEndpointSpread(pre, targetLink, sourceLink);

        //レイヤーの深さをセット
        pre.setDepth(PresentationUtil.getMinDepth(view.getDiagram()) - 1);

        // 名前の表示/非表示を反映
        applyNameVisibility(pre.getNamePresentation());

        //Undo状態の編集開始を宣言
        editStateManager.stopEditing();

        // コネクタ作成用 Commandを設定
        CreateConnectorCommand command = createCommand();

        // コネクタ始点のエントリをセット
        command.setSourcePresentation(sourceLink);

        // コネクタ終点のエントリをセット
        command.setTargetPresentation(targetLink);

        // buildEnds reads endpoints, so it must run while endpoints still holds this connection's
        // two presentations; its list lines up with them by index.
        command.setEnds(buildEnds());

        // コネクタのプレゼンテーションを設定
        command.setRelationPresentation(pre);

        // コマンドの対象モデルを設定
        command.setDiagram(view.getDiagram());

        String commandName = ResourceManager.getInstance().getString("jude.create_connector_command");

        // shiftキーが押されていた場合の指定をコマンドに渡す。
        command.setNotifyOnCommit(me.isShiftDown());

        // コマンドイベントを発行
        executeCommand(
            new CommandEvent(
                me.getSource(),
                me.getID(),
                commandName,
                command,
                me.getModifiers()));

        // 実行準備完了したのでイベントを消費
        me.consume();
    }

    /**
     * isValidConnection()が成立しないときに表示するメッセージのキーを返す。
     * サブクラスで再定義可能。
     * @return 上記のようなメッセージのキー。
     */
    protected String getInvalidMessageKey() {
        return "invalid_connector.message";
    }

    /**
     * コネクタ作成用Presentationを生成して返す。
     * サブクラスで再定義可能。
     * @return ConnectorPresentation
     */
    protected ConnectorPresentation createPresentation() {
        return new ConnectorPresentation();
    }

    /**
     * Name, Directionの表示設定を適用する。
     * サブクラスで再定義可能。
     * @param pre プレゼンテーション
     */
    protected void applyNameDirectionVisibility(ConnectorPresentation pre) {
        pre.setNameDirectionVisible(
            AppContext.ConfigSettings.getBoolean(
                "uml.connector.name_direction_visibility"));
    }

    /**
     * デフォルト値を適用する。
     * サブクラスで再定義可能。
     * @param pre プレゼンテーション
     */
    protected void applyDefaults(ConnectorPresentation pre) {
    }

    /**
     * Name Presentationの表示設定を適用する。
     * サブクラスで再定義可能。
     * @param namePre 名前のLabelPresentation
     */
    protected void applyNameVisibility(ILabelPresentation namePre) {
        if (namePre != null) {
            namePre.setVisibility(
                AppContext.ConfigSettings.getBoolean(
                    "uml.connector.name_visibility"));
        }
    }

    /**
     * コネクタなどのリレーションを作成するためのコマンドを生成して返す。
     * サブクラスで再定義可能。
     * @return command
     */
    protected CreateConnectorCommand createCommand() {
        return new CreateConnectorCommand();
    }

    /**
     * Builds one entry per endpoint at the same index: the UProperty modelled by the owning part
     * when the endpoint is a port on a part, otherwise null. For a port on part p linked to a port
     * on the enclosing class, the list is [p's property, null]. Each endpoint is cast to
     * IRectPresentation, so both must be rectangle presentations.
     */
    private List buildEnds() {
        List list = new ArrayList(2);
        for (int i = 0; i < endpoints.length; i++) {
            list.add(i, getPortProperty((IRectPresentation) endpoints[i]));
        }
        return list;
    }

    private UProperty getPortProperty(IRectPresentation endpoint) {
        UProperty prop = null;
        if (isPathInside(endpoint)) {
            prop = (UProperty) endpoint.getServer(0).getModel();
        }
        return prop;
    }

    /**
     * 両端点間にコネクタが接続可能かどうかを返す。<BR>
     * 同じ端点(パート、ポート)への接続は不可。また、パートの端点への接続も不可となる。
     * @return 接続可能が場合はtrue、それ意外は(不可の場合は)false
     */
    protected boolean isValidConnection() {
        // All five checks must pass, and only once both models are UConnectableElement: different
        // elements, same container, no port linked to its own part, not two ports on the same
        // part, and not two outer ports of one owner.
        boolean isValid = false;
        if (endpoints[0].getModel() instanceof UConnectableElement &&
            endpoints[1].getModel() instanceof UConnectableElement) {
            if (!isSameEndpoint() &&
                isSameContainer(diagramContext.getDiagram()) &&
                !isConnectedToOwnPart() &&
                !isSameParentPart() &&
                !isSamePortOwner()) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * True only for two ports that both sit directly on their owner rather than on a part and
     * share the same first server, for example two ports on one class's border; such a pair is
     * refused.
     */
    protected boolean isSamePortOwner() {
        if (endpoints[0] instanceof IPortPresentation && endpoints[1] instanceof IPortPresentation) {
            if (!isPathInside((IRectPresentation) endpoints[0]) && !isPathInside((IRectPresentation) endpoints[1])) {
                if (endpoints[0].getServer(0) == endpoints[1].getServer(0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when both endpoints are ports on parts and those parts are the same presentation or
     * show the same model element, so two part views of one property are also caught.
     */
    protected boolean isSameParentPart() {
        if (isPathInside((IRectPresentation) endpoints[0]) && isPathInside((IRectPresentation) endpoints[1])) {
            if (endpoints[0].getServer(0) == endpoints[1].getServer(0) ||
                endpoints[0].getServer(0).getModel() == endpoints[1].getServer(0).getModel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Catches a link from a port on a part to that part itself, compared by presentation or by
     * model. Endpoint 1 is examined only when endpoint 0 is not a port on a part, so when both are
     * such ports only the first direction is checked.
     */
    protected boolean isConnectedToOwnPart() {
        if (isPathInside((IRectPresentation) endpoints[0])) {
            if (endpoints[1] == endpoints[0].getServer(0) ||
                endpoints[1].getModel() == endpoints[0].getServer(0).getModel()) {
                return true;
            }
        } else if (isPathInside((IRectPresentation) endpoints[1])) {
            if (endpoints[0] == endpoints[1].getServer(0) ||
                endpoints[0].getModel() == endpoints[1].getServer(0).getModel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 両端点が同じかどうかを返す。
     * @return 同じならtrue, それ以外はfalse
     */
    protected boolean isSameEndpoint() {
        // Comparing models as well as presentations also rejects two different views of one
        // element.
        return endpoints[0] == endpoints[1] || endpoints[0].getModel() == endpoints[1].getModel();
    }

    /**
     * 両端点が同じコンテナの子要素のかどうかを返す。
     * @param diagram ダイアグラム
     * @return 同じコンテナの子要素の場合はtrue、それ以外は(そうでない場合は)false
     */
    protected boolean isSameContainer(UDiagram diagram) {
        // Containers are compared by identity, so two endpoints whose resolved containers are both
        // null also count as sharing a container.
        return (getContainerOf(endpoints[0]) == getContainerOf(endpoints[1]));
    }

    @Override
    protected int getHitKind() {
        return 4;
    }

    /**
     * presentationがコネクタの始点になれるか否かを返します。<br>
     *
     * @param presentation 調べるプレゼンテーション
     * @return 始点になれる場合はtrue, そうでない場合(なれない場合)はfalse
     */
    @Override
    public boolean canStartFrom(IJomtPresentation presentation) {
        if (presentation != null) {
            // A null presentation, or one whose model is not connectable, cannot start a
            // connector.
            return presentation.getModel() instanceof UConnectableElement;
        } else {
            return false;
        }
    }

    /**
     * コネクタを作成する状態フィードバックを表示できるかを返します。<br>
     * 両端点間にコネクタが接続可能なときだけtrueを返します。
     */
    @Override
    protected boolean canShowFeedback() {
        return isValidConnection();
    }

    /**
     * True only for a port presentation whose first server is a part presentation; ports on a
     * classifier and all non-port endpoints give false.
     */
    protected boolean isPathInside(IRectPresentation endPoint) {
        if (endPoint instanceof IPortPresentation) {
            return endPoint.getServer(0) instanceof IPartPresentation;
        } else {
            return false;
        }
    }

    /**
     * Prefers the presentation's own container. When there is none, the first server is taken
     * instead, and if that server is a part, the part's container is used, so a port on a part
     * resolves to whatever holds the part. The server is cast to IRectPresentation, so a
     * presentation without a container must have a rectangle as its first server.
     */
    protected IRectPresentation getContainerOf(IJomtPresentation presentation) {
        IRectPresentation container = presentation.getContainer();
        if (container == null) {
            container = (IRectPresentation) presentation.getServer(0);
            if (container instanceof IPartPresentation) {
                container = ((IPartPresentation) container).getContainer();
            }
        }
        return container;
    }
}
