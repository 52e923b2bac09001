/*
 * Turns a completed two-end drag into an association class. createRelation checks the two
 * inherited endpoints and builds three things: an association path, a class placed near the
 * midpoint of the two ends, and an anchor. It hands all three, together with both ends and the
 * diagram, to one CreateAssociationClassCommand run through executeCommand. cancelCreation is the
 * shared type test and also drives canShowFeedback, so feedback appears only for pairs that
 * creation would accept; canStartFrom gates which presentation may begin the drag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationClassCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;

/**
 * Associationクラスを作成するモードクラスです。
 * 
 */
public class CreateAssociationClassMode extends CreateRelationMode {

    /**
     * ロガーです。
     */
    private static final Logger logger = 
        LoggerFactory.getLogger(CreateAssociationClassMode.class);

    /**
     * AssociationClass作成の有効フラグです。
     */
    boolean associationClassEnabled = false;

    /**
     * コンストラクタです。
     */
    public CreateAssociationClassMode() {
        super();
        setAssociationClassEnabled(true);
    }

    /**
     * AssociationClass作成の可否を設定します。
     * 
     * @param enabled AssociationClass作成の可否
     */
    protected void setAssociationClassEnabled(boolean enabled) {
        associationClassEnabled = enabled;
    }
    
    /**
     * AssociationClassの関係を作成します。
     * 
     * @param e マウスイベント
     */
    @Override
    public void createRelation(MouseEvent e) {
        // どちらかでもcomponentなら処理中止
        
        if (!cancelCreation()) {
            // cancelCreation returns true for an acceptable pair. A false result (a component at
            // either end, or an end that is neither a classifier nor a subsystem) shows the
            // invalid-association message and clears the drag state before anything is built.
            MessageDialogs.showMessage("uml", "invalid_association.message");
            resetState();
            return;
        }
        
        RectPresentation start = null;
        RectPresentation end = null;
        
        // These branches mirror the cancelCreation test, so after it passes both start and end are
        // set; a null left by a debug branch makes the check below return without any message.
        if (endpoints[0] instanceof ClassifierPresentation) {
            start = (ClassifierPresentation) endpoints[0];
        } else if (endpoints[0] instanceof SubsystemPresentation) {
            start = (SubsystemPresentation) endpoints[0];
        } else {
            ErrorUtil.debug("Invalid association");
        }
        
        if (endpoints[1] instanceof ClassifierPresentation) {
            end = (ClassifierPresentation) endpoints[1];
        } else if (endpoints[1] instanceof SubsystemPresentation) {
            end = (SubsystemPresentation) endpoints[1];
        } else {
            ErrorUtil.debug("Invalid association");
        }
        
        if (start == null || end == null) {
            return;
        }

        // Path display options come from configuration keys read on every call; unlike
        // CreateAssociationMode, no diagram style map overrides the end visibility-kind option
        // here.
        AssociationPathPresentation assoc = new AssociationPathPresentation();
        assoc.setNameDirectionVisible(
            AppContext.ConfigSettings.getBoolean(
                "uml.association_name_direction_visibility"));
        assoc.setStereotypeVisibility(
            AppContext.ConfigSettings.getBoolean("uml.association.stereotype_visibility"));
        assoc.setConstraintVisibility(
            AppContext.ConfigSettings.getBoolean("uml.association.constraint_visibility"));
        assoc.setAssociationEndVisibilitykindVisibility(
            AppContext.ConfigSettings.getBoolean(
                "uml.association_end.visibility_kind.visibility"));
        
        // AssociationClass
        AssociationClassPresentation assocClass =
            new AssociationClassPresentation();

        // ClassifierFactory applies its default setup to the class presentation before its
        // location is set below.
        ClassifierFactory.initPresentation(assocClass);
        
        // 配置位置を設定
        Pnt2d p1 = start.getLocation();
        Pnt2d p2 = end.getLocation();
        // Midpoint of the two ends' locations; for example, start (100, 200) and end (300, 400)
        // give (200, 300).
        Pnt2d newPoint = new Pnt2d(
            (p1.x + p2.x) / 2,
            (p1.y + p2.y) / 2);
        
        // The class is offset 33 left and 80 down from that midpoint, so the example places it at
        // (167, 380).
        assocClass.setLocation(new Pnt2d(
            newPoint.x - 33.0,
            newPoint.y + 80.0));
        
        // AssociationClassAnchor
        AssociationClassAnchorPresentation anchor =
            new AssociationClassAnchorPresentation();
        
        // 中間点を設定
        setIntermediatePoints(assoc);
        // The spread is set once per end, with start and end swapped in the second call.
        setSourceEndpointSpread(assoc, start, end);
        setTargetEndpointSpread(assoc, end, start);

        // 深さを設定
        assoc.setDepth(
            PresentationUtil.getMinDepth(diagramContext.getDiagram()) - 1);
        
        ILabelPresentation name = assoc.getNamePresentation();
        
        // getNamePresentation may return null, so name visibility from configuration is applied
        // only when a label exists.
        if (name != null) {
            name.setVisibility(
                AppContext.ConfigSettings
                    .getBoolean("uml.association_name_visibility"));
        }
        // 編集状態をクリアする。
        editStateManager.clearFeedback();
        
        // コマンドを作成
        CreateAssociationClassCommand cmd =
            new CreateAssociationClassCommand();
        // The path, class and anchor are not added to the diagram here; they are only passed to
        // the command together with the diagram.
        cmd.setSourcePresentation(start);
        cmd.setTargetPresentation(end);
        cmd.setPathPresentation(assoc);
        cmd.setClassPresentation(assocClass);
        cmd.setAnchorPresentation(anchor);
        cmd.setDiagram(diagramContext.getDiagram());
        
        // Holding Shift at this event sets the command's notify-on-commit flag.
        cmd.setNotifyOnCommit(e.isShiftDown());
        
        // The CommandEvent keeps the mouse event's source, ID and modifiers and carries the fixed
        // name CreateAssociationClass; e.consume() then marks the event handled for later
        // listeners that check isConsumed.
        executeCommand(
            new CommandEvent(
                e.getSource(),
                e.getID(),
                "CreateAssociationClass",
                cmd,
                e.getModifiers()));
        e.consume();
    }

    /**
     * ComponentがAssociation対象の場合Association作成をキャンセルする。
     * @return true:Association作成可能 false:Association作成不可
     */
    private boolean cancelCreation() {
        // Components are refused first, whatever other type they also match; after that, both ends
        // must each be a classifier or a subsystem, and a null end fails the test.
        if (endpoints[0] instanceof ComponentPresentation 
            || endpoints[1] instanceof ComponentPresentation) {
            return false;
        }
        
        if ((endpoints[0] instanceof ClassifierPresentation 
            || endpoints[0] instanceof SubsystemPresentation)  
            && (endpoints[1] instanceof ClassifierPresentation 
            || endpoints[1] instanceof SubsystemPresentation)) {
            return true;
        }
        return false;
    }

    /**
     * フィードバック表示可否を返す。
     * 
     * @return true:フィードバック表示可 false:フィードバック表示不可
     */
    @Override
    protected boolean canShowFeedback() {
        // Reuses the creation test so drag feedback is shown exactly for the endpoint pairs
        // createRelation would accept.
        return cancelCreation();
    }
    
    /**
     * presentationのAnchorを表示するかを返します。
     */
    @Override
    protected int getHitKind() {
        return 4;
    }
    
    /**
     * 処理を開始可能かどうかを返します。
     *
     * @param p 判定対象の表現
     * @return 処理を開始可能ならtrue、それ以外はfalse
     */
    @Override
    public boolean canStartFrom(IJomtPresentation p) {
        // The start test uses interfaces rather than the concrete classes checked at release: a
        // classifier that is also a component is refused, while any subsystem is accepted.
        if ((p instanceof IClassifierPresentation 
            && !(p instanceof IComponentPresentation))
            || p instanceof ISubsystemPresentation) {
            return true;
        }
        return false;
    }
}
