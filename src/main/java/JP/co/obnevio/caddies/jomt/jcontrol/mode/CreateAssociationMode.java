/*
 * Builds a plain association between two classifiers or subsystems when a drag ends.
 * createRelation sets display options from configuration and the current diagram's style map, then
 * validates the inherited endpoints. It then places the path and passes it, with navigability and
 * aggregation settings, to a command from createCommand. The four end fields default to
 * unspecified navigable and no aggregation; subclasses change them through the protected setters
 * in their constructors. isValidAssociation doubles as the feedback test, so the preview and the
 * final check agree.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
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
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.awt.event.MouseEvent;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;

/**
 * Associationを作成するモードクラスです。
 * 
 */
public class CreateAssociationMode extends CreateRelationMode {

    /**
     * Navigabilityです。
     */
    String end1Navigability = "";

    /**
     * Navigabilityです。
     */
    String end2Navigability = "";

    /**
     * 集約の種類です。
     */
    UAggregationKind end1AggregationKind = 
        UAggregationKind.NONE;

    /**
     * 集約の種類です。
     */
    UAggregationKind end2AggregationKind = 
        UAggregationKind.NONE;

    /**
     * コンストラクタです。
     */
    public CreateAssociationMode() {
        super();
        // Both ends start as unspecified navigable; navigability subclasses call the setters again
        // after super(), so their values replace these.
        setEnd1Navigability("unspecified navigable");
        setEnd2Navigability("unspecified navigable");
    }
    
    /**
     * Navigabilityを設定します。
     * 
     * @param navigability Navigability
     */
    protected void setEnd1Navigability(String navigability) {
        end1Navigability = navigability;
    }
    
    /**
     * Navigabilityを設定します。
     * 
     * @param navigability Navigability
     */
    protected void setEnd2Navigability(String navigability) {
        end2Navigability = navigability;
    }
    
    /**
     * 集約の種類を設定します。
     *
     * @param aggregation 集約の種類
     */
    protected void setEnd1AggregationKind(UAggregationKind aggregation) {
        end1AggregationKind = aggregation;
    }
    
    /**
     * 集約の種類を設定します。
     *
     * @param aggregation 集約の種類
     */
    protected void setEnd2AggregationKind(UAggregationKind aggregation) {
        end2AggregationKind = aggregation;
    }
    
    /**
     * Associationの関係を作成します。
     * 
     * @param e マウスイベント
     */
    @Override
    public void createRelation(MouseEvent e) {
        
        // Associationを作成
        AssociationPresentation assoc = new AssociationPresentation();
        // Display options start from global configuration keys; the visibility-kind option may be
        // replaced below by the diagram's own style.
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
        
        // The view found below also supplies the diagram used for depth and for the command later
        // in this method.
        DiagramView diagram = null;
        // The current view is fetched only when an application is running. Its style map entry, if
        // present, overrides the configured visibility-kind flag. Boolean.valueOf yields true only
        // for the text true in any letter case, so "TRUE" enables it and "yes" disables it.
        if (AppContext.application != null) {
            diagram = AppContext.application
            .getCurrentDiagramView();
    
            Map map = diagram.getDiagram().getStyleMap();
            if (map != null && map.get("association_end.visibility_kind.visibility") != null) {
                assoc.setAssociationEndVisibilitykindVisibility(Boolean.valueOf((String) map.get("association_end.visibility_kind.visibility")));
            }
        }
        
        // Validation comes after the presentation is set up, so on failure that presentation is
        // discarded, the message is shown and the drag state is reset.
        if (!isValidAssociation()) {
            MessageDialogs.showMessage("uml", "invalid_association.message");
            resetState();
            return;
        }

        RectPresentation start = null;
        RectPresentation end = null;
        
        // The start is checked with validateTarget and the end with isAssociableTarget. Both
        // accept the same two types here but can be overridden separately; a failing check leaves
        // that end null with only a debug log.
        if (validateTarget(endpoints[0])) {
            start = (RectPresentation) endpoints[0];
        } else {
            logger.debug("impossible action. Invalid association");
        }
        
        if (isAssociableTarget(endpoints[1])) {
            end = (RectPresentation) endpoints[1];
        } else {
            logger.debug("impossible action. Invalid association");
        }
        
        // 中間点を設定
        setIntermediatePoints(assoc);
        // The spread is set once per end, with the ends swapped in the second call.
        setSourceEndpointSpread(assoc, start, end);
        setTargetEndpointSpread(assoc, end, start);
        
        // 深さを設定
        assoc.setDepth(
            PresentationUtil.getMinDepth(diagram.getDiagram()) - 1);
        
        // Name visibility is applied only when the path has a name label.
        ILabelPresentation name = assoc.getNamePresentation();
        
        if (name != null) {
            name.setVisibility(
                AppContext.ConfigSettings
                    .getBoolean("uml.association_name_visibility"));
        }
        // 編集状態をクリアする
        editStateManager.clearFeedback();
        
        // コマンドを作成
        CreateAssociationCommand cmd = createCommand();
        // The command comes from the overridable createCommand, so a derived mode can change the
        // command object, and through getCommandName its recorded name, without touching this
        // flow.
        cmd.setSourcePresentation(start);
        cmd.setTargetPresentation(end);
        cmd.setRelationPresentation(assoc);
        cmd.setDiagram(diagram.getDiagram());
        // The end fields map in order: end1 goes to the source (the drag's first endpoint) and
        // end2 to the target.
        cmd.setSourceNavigableType(end1Navigability);
        cmd.setTargetNavigableType(end2Navigability);
        cmd.setSourceAggregation(end1AggregationKind);
        cmd.setTargetAggregation(end2AggregationKind);
        
        // Holding Shift at this event sets the command's notify-on-commit flag.
        cmd.setNotifyOnCommit(e.isShiftDown());
        
        // The event keeps the mouse event's source, ID and modifiers; consuming it afterwards
        // marks it handled for later listeners.
        executeCommand(
            new CommandEvent(
                e.getSource(),
                e.getID(),
                getCommandName(),
                cmd,
                e.getModifiers()));
        e.consume();
    }
    
    /**
     * モードが反応する対象プレゼンテーションかどうかを判断します。
     * @param p プレゼンテーション
     * @return 反応するプレゼンテーションはtrue、それ以外はfalse
     */
    protected boolean isAssociableTarget(IJomtPresentation p) {
        // Accepts only the concrete ClassifierPresentation and SubsystemPresentation classes;
        // anything else, including null, returns false.
        if (p instanceof ClassifierPresentation) {
            return true;
        } else if (p instanceof SubsystemPresentation) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * プレゼンテーションの妥当性を判断します。
     * @param target 判定対象
     * @return 判定結果
     */
    protected boolean validateTarget(IJomtPresentation target) {
        // Same test as isAssociableTarget, but applied to the start endpoint while that method is
        // applied to the end.
        if (target instanceof ClassifierPresentation) {
            return true;
        } else if (target instanceof SubsystemPresentation) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 作成されるコマンド(Undo/Redo時)名を取得します。
     * 派生クラスで再定義可能です。
     * @return コマンド名
     */
    protected String getCommandName() {
        return "CreateAssociation";
    }
    
    /**
     * コマンドを作成します。
     * 派生クラスで再定義可能です。
     * @return Associationを作成するコマンド
     */
    protected CreateAssociationCommand createCommand() {
        // The command instance comes from ReflectionUtil rather than a direct constructor call.
        return ReflectionUtil.getCreateAssociationCommand();
    }
    
    /**
     * フィードバック表示可否を返します。
     * 
     * @return true:フィードバック表示可
     * false:フィードバック表示不可
     */
    @Override
    protected boolean canShowFeedback() {
        // Feedback uses the same rule as creation, so an invalid pair shows no preview.
        return isValidAssociation();
    }
    
    /**
     * ComponentがAssociation対象の場合Association作成をキャンセルします。
     * @return true:Association作成可能
     * false:Association作成不可
     */
    protected boolean isValidAssociation() {
        // A component at either end is refused before the type test, whatever other type it also
        // matches. For example, a classifier paired with a subsystem is valid, while a classifier
        // paired with null is not.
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
     * presentationのAnchorを表示するかを返します。
     * @return Anchorを表示するポインタ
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
        // Uses interface types: a classifier is refused if it is also a component, while any
        // subsystem is accepted regardless.
        if ((p instanceof IClassifierPresentation
            && !(p instanceof IComponentPresentation))
            || p instanceof ISubsystemPresentation) {
            return true;
        }
        return false;
    }
    
    /**
     * ロガーです。
     */
    private static final Logger logger = 
        LoggerFactory.getLogger(CreateAssociationMode.class);
}
