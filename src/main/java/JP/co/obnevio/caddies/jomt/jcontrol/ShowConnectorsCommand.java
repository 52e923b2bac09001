/*
 * Creates connector presentations between a selected part or port and the parts and ports, shown
 * in the same owning rectangle, that its connectors reach. execute checks the presentation type
 * and optionally opens a transaction. createConnectors then walks the model's connector ends; for
 * each connector it finds the opposite end, collects that role's presentations with the same owner
 * rectangle (getConnectedPresentations via getOwnerRect), and connectPresentations creates,
 * styles, registers and places a connector for each target that is not already linked.
 * createConnectorPresentation, getOwnerRect, getConnectedPresentations and applyNameVisibility are
 * protected, so subclasses can change which presentation is made and how owners and targets are
 * chosen.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPositionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;
import unnamed.AbstractCommand;

/**
 * パートまたはポートから、同じ所有者上に表示されているパート・ポートへのコネクタを生成する。<BR>
 * 
 */
public class ShowConnectorsCommand extends AbstractCommand {

    /**
     * ダイアグラムに配置するプレゼンテーション
     */
    private IJomtPresentation presentation;

    /**
     * トランザクションを作成し、コネクタを配置する
     */
    private boolean transactional;

    /* ------------------------------------------------------------------------------------
     * @see unnamed.AbstractCommand#execute()
     * ------------------------------------------------------------------------------------ */
    @Override
    public void execute() {
        // Returns quietly when no project document is loaded.
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
        // Only parts and ports have connector ends to follow; any other presentation, including
        // null, ends the command.
        if (!(presentation instanceof IPartPresentation) && !(presentation instanceof IPortPresentation)) {
            return;
        }

        try {
            // transactional defaults to false, in which case the caller must provide the
            // transaction for the entity and diagram changes.
            if (transactional) {
                doc.beginTransaction();
            }
            // Each failure path below shows the error and aborts the transaction this command opened.
            createConnectors(presentation, doc);
            if (transactional) {
                doc.endTransaction();
            }
        } catch (IllegalModelTypeException e) {
            MessageDialogs.showException(e);
            if (transactional) {
                doc.abortTransaction();
            }
        } catch (BadTransactionException e) {
            MessageDialogs.showException(e);
            if (transactional) {
                doc.abortTransaction();
            }
        } catch (Exception e) {
            if (transactional) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        } finally {

        }
    }

    /**
     * 指定のプレゼンテーションのモデルが持つコネクタ端ごとに、コネクタを配置する。
     * 
     * @param p 対象のプレゼンテーション
     * @param store エンティティストア
     * @throws IllegalModelTypeException
     */
    private void createConnectors(IJomtPresentation p, EntityStore store)
        throws IllegalModelTypeException {
        // The model must be a connectable element; each of its connector ends yields at most one
        // connector per matching target.
        UConnectableElement convertee = (UConnectableElement) p.getModel();
        List<UConnectorEnd> ces = convertee.getConnectorEnds();
        for (UConnectorEnd ce : ces) {
            UConnector association = (UConnector) ce.getAssociation();
            // For a port, connectors not attached through the port's part are skipped, and later
            // ends are still visited.
            if (p instanceof IPortPresentation
                && !isPortConnected((IPortPresentation) p, association)) {
                continue;
            }
            // The opposite end's role is the element to connect to, and the owner rectangle limits
            // targets to those shown in the same container.
            UConnectorEnd oce =
                (UConnectorEnd) SimpleAssociationEnd.getOppositeAssociationEnd(ce);
            IRectPresentation owner = getOwnerRect(p);
            List connected = getConnectedPresentations(oce, owner);
            connectPresentations(association, p, connected, store);
        }
    }

    /**
     * ポートが所属するパート経由でコネクタのいずれかの端に接続しているかどうかを返す。
     * 
     * @param port ポートのプレゼンテーション
     * @param assoc コネクタ
     * @return 接続していればtrue
     */
    private boolean isPortConnected(IPortPresentation port, UConnector assoc) {
        // Only the first server is checked, and only when it is a part; a port whose first server
        // is not a part is never connected.
        UPort wlPort = (UPort) port.getModel();
        UPort port1 = null;
        List servers = port.getServers();
        if (servers.size() > 0 && servers.get(0) instanceof IPartPresentation) {
            IPartPresentation pp = (IPartPresentation) servers.get(0);
            UModelElement wlPart = pp.getModel();
            // Both ends of the connector, at indices 0 and 1, are tested, so the direction of the
            // connector does not matter.
            if (LabelPositionUtil.isConnectedEnd(wlPart, wlPort,  
                (UConnectorEnd) assoc.getConnection(0))) {
                return true;
            }
            if (LabelPositionUtil.isConnectedEnd(wlPart, wlPort, 
                (UConnectorEnd) assoc.getConnection(1))) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 指定のプレゼンテーションを所有する四角を返す。
     * ポートの場合は、その所属先がパートならパートのコンテナを返す。
     * 
     * @param treatedConnectable 対象のプレゼンテーション
     * @return 所有する四角
     */
    protected IRectPresentation getOwnerRect(IJomtPresentation treatedConnectable) {
        // A port on a part is owned by the part's container, so a port and a sibling part in the
        // same structure share one owner; a port on any other rectangle is owned by that
        // rectangle.
        if (treatedConnectable instanceof IPortPresentation) {
            IRectPresentation r =
                (IRectPresentation) treatedConnectable.getServer(0);
            if (r instanceof IPartPresentation) {
                return r.getContainer();
            }
            return r;
        }
        return treatedConnectable.getContainer();
    }

    /**
     * @param association コネクタ
     * @param p 接続元のプレゼンテーション
     * @return 生成したコネクタプレゼンテーション
     */
    protected IConnectorPresentation createConnectorPresentation(
        UConnector association, IJomtPresentation p) {
        // The connector and source arguments are not used here; a subclass may return null, in
        // which case that target is skipped.
        return new ConnectorPresentation();
    }

    /**
     * 未接続のプレゼンテーションとの間にコネクタプレゼンテーションを生成して配置する。
     * 
     * @param assoc コネクタ
     * @param p 接続元のプレゼンテーション
     * @param connecteds 接続先のプレゼンテーションリスト
     * @param store エンティティストア
     * @throws IllegalModelTypeException 
     */
    private void connectPresentations(UConnector assoc,
        IJomtPresentation p, List connecteds, EntityStore store)
        throws IllegalModelTypeException {
        // Each target gets its own connector presentation of the same model connector.
        for (IUPresentation destP : (List<IUPresentation>) connecteds) {
            if (isAlreadyConnected(p, destP, assoc)) {
                continue;
            }
            IConnectorPresentation c =
                createConnectorPresentation(assoc, p);
            if (c == null) {
                continue;
            }
            // Visibility flags come from the configuration settings, so new connectors follow the
            // user's current defaults.
            c.setStereotypeVisibility(
                AppContext.ConfigSettings.getBoolean(
                    "uml.connector.stereotype_visibility"));
            c.setConstraintVisibility(AppContext.ConfigSettings.getBoolean(
                "uml.connector.constraint_visibility"));
            c.setMultiplicityVisibility(
                AppContext.ConfigSettings
                    .getBoolean("uml.connector.multiplicity_visibility"));
            c.setNameDirectionVisible(
                AppContext.ConfigSettings
                    .getBoolean("uml.connector.name_direction_visibility"));
            c.setRoleNameVisibility(
                AppContext.ConfigSettings
                    .getBoolean("uml.connector.role_name_visibility"));
            c.setAssociationEndVisibilitykindVisibility(
                AppContext.ConfigSettings.getBoolean(
                    "uml.association_end.visibility_kind.visibility"));
            applyDefaultStyle(c);
            // The entity is registered before it is added to the diagram with the connector as its
            // model.
            store.addEntity(c);
            SimpleDiagram simDiag = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(p.getDiagram());
            simDiag.addPresentation(c, assoc);

            // Ends are taken from the model: if end 0's role is the source's model and end 1's
            // role is the target's, the source stays first; in every other case the two are
            // swapped, so the drawn direction matches the model.
            UConnectableElement srcConnectable = 
            	((UConnectorEnd) assoc.getConnection(0)).getRole();
            UConnectableElement dstConnectable = 
            	((UConnectorEnd) assoc.getConnection(1)).getRole();
            if (srcConnectable == p.getModel() && dstConnectable == destP.getModel()) {
                c.setSourcePresentation(p);
                c.setTargetPresentation(destP);
            } else {
                c.setSourcePresentation(destP);
                c.setTargetPresentation(p);
            }
            ILabelPresentation nameLabel =
                c.getNamePresentation();
            // Name visibility is applied only when the connector has a name label.
            if (nameLabel != null) {
                applyNameVisibility(nameLabel);
            }
        }

    }

    /**
     * @param nameLabel 名前ラベル
     */
    protected void applyNameVisibility(ILabelPresentation nameLabel) {
        nameLabel.setVisibility(
            AppContext.ConfigSettings
                .getBoolean("uml.connector.name_visibility"));
    }

    /**
     * 2つのプレゼンテーションが既に接続済み、または同じパートに属するかどうかを返す。
     * 
     * @param start 接続元
     * @param end 接続先
     * @param assoc コネクタ
     * @return 接続不要ならtrue
     */
    private boolean isAlreadyConnected(IUPresentation start, IUPresentation end,
        UAssociation assoc) {
        List<IAssociationPresentation> presentations =
            assoc.getPresentations();
        // An existing presentation of this connector whose servers include both ends means the
        // pair is already linked.
        for (IAssociationPresentation ap : presentations) {
            if (ap.getServers().contains(start)
                && ap.getServers().contains(end)) {
                return true;
            }
        }

        // Ports are resolved to their first server and parts to themselves, so two ports on the
        // same part, or a part and its own port, never get a connector between them.
        IUPresentation wlStartPart = null;
        IUPresentation wlEndPart = null;
        if (start instanceof IPortPresentation) {
            wlStartPart = start.getServer(0);
        } else if (start instanceof IPartPresentation) {
            wlStartPart = start;
        }
        if (end instanceof IPortPresentation) {
            wlEndPart = end.getServer(0);
        } else if (end instanceof IPartPresentation) {
            wlEndPart = end;
        }
        // When the start has no part, for example a port on a non-part rectangle, this check never
        // reports a match.
        if (wlStartPart != null && wlStartPart.equals(wlEndPart)) {
            return true;
        }
        return false;
    }

    private void applyDefaultStyle(IBinaryRelationPresentation p) {
        RelationPresentationUtil.initStyle(p);
    }

    /**
     * 反対側のコネクタ端のロールのプレゼンテーションのうち、指定の四角が所有するものを返す。
     * 
     * @param oce 反対側のコネクタ端
     * @param treatedConnectable 所有する四角
     * @return 接続先のプレゼンテーションリスト
     */
    protected List getConnectedPresentations(UConnectorEnd oce,
        IUPresentation treatedConnectable) {
    	
        List presentations = new ArrayList();
        UConnectableElement role = oce.getRole();
        // The presentations are copied to an array before filtering, and owners are compared by
        // identity.
        Object[] wlPresentations = role.getPresentations().toArray();
        for (int i = 0; i < wlPresentations.length; i++) {
            IJomtPresentation ic = (IJomtPresentation) wlPresentations[i];
            if (getOwnerRect(ic) == treatedConnectable) {
                presentations.add(ic);
            }
        }
        return presentations;
    }

    /**
     * 指定のpresentationをセットする。
     * 
     * @param presentation 指定のpresentation
     */
    public void setPresentation(IJomtPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * transactionalをセットする。
     * 
     * @param transactional
     */
    public void setTransactional(boolean transactional) {
        this.transactional = transactional;
    }

}
