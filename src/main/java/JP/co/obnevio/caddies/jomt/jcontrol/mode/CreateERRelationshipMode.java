/*
 * Drives interactive creation of a relationship line between two ER entity presentations. The
 * inherited relation mode fills endpoints with the start and end presentations. canShowFeedback
 * and createRelation both run the same validity check, which requires both models to be EREntity
 * instances and rejects self relations. On a valid pair, createRelation builds an
 * ERRelationshipPresentation, sets its intermediate points and the spread of both ends, applies
 * visibility settings from ConfigSettings, and gives it a depth one below the diagram's minimum.
 * It then locks canvas repainting and passes everything to onRelationCreated, an empty protected
 * hook that subclasses can override.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ERRelationshipを生成するMode.
 */
public class CreateERRelationshipMode extends CreateRelationMode {

    private static final Logger logger = LoggerFactory.getLogger(CreateERRelationshipMode.class);



    /**
     * ERRelationship の Presentation を生成して設定する。<br>
     * ERRelationshipPresentation が生成される。
     *
     * @param e MouseEvent
     */
    @Override
    public void createRelation(MouseEvent e) {


        //Create presentation for Relationship.
        IERRelationshipPresentation relPre = new ERRelationshipPresentation();



        // For an invalid pair, a self relation gets the ER-specific message and any other pair
        // gets the generic invalid-association message. In both cases the mode state is reset and
        // nothing is created.
        if(isValidRelation() == false){
            if(isSelfRelation())
                MessageDialogs.showErrorDialog(
                        "er", "self_relation_error.message");
            else
                MessageDialogs.showErrorDialog(
                        "uml", "invalid_association.message");

            resetState();
            return;
        }

        // isValidRelation checks the models, not the presentation types, so the instanceof tests
        // below can still fail. A failure is reported through ErrorUtil, and the matching variable
        // then stays null.
        IEREntityPresentation source = null;

        IEREntityPresentation target = null;

        if (endpoints[0] instanceof IEREntityPresentation) {
            source = (IEREntityPresentation)endpoints[0];
        } else {
            ErrorUtil.reportError("Invalid Identifying ERRelationship");
        }

        if (endpoints[1] instanceof IEREntityPresentation) {
            target = (IEREntityPresentation)endpoints[1];
        } else {
            ErrorUtil.reportError("Invalid Identifying ERRelationship");
        }

        // Each spread setter takes the opposite end as its third argument, so source and target
        // swap places between the two calls.
        setIntermediatePoints(relPre);

        setSourceEndpointSpread(relPre,source,target);

        setTargetEndpointSpread(relPre,target,source);

        //表示非表示フィールドの初期化
        relPre.setMultiplicityVisibility(
                ConfigSettings.getBoolean("basic.er_show_cardinality_of_relationship"));

        // The ER verb-phrase setting maps onto the presentation's role-name visibility, just as
        // the cardinality setting maps onto multiplicity above.
        relPre.setRoleNameVisibility(
                ConfigSettings.getBoolean("basic.er_show_verb_phrase_of_relationship"));

        // The depth is one less than the diagram's current minimum; for example, if the lowest
        // depth present is 5, the new line gets 4.
        relPre.setDepth(PresentationUtil.getMinDepth(
                        diagramContext.getDiagram()) - 1);


        // The hook receives the canvas with repainting locked; this method itself never unlocks
        // it.
        canvas.lockRepaint();

        onRelationCreated(source, target, relPre, e);

        // Marks the mouse event consumed once the relation has been passed to the hook.
        e.consume();
    }


    /**
     * リレーションが生成された際に呼び出される.
     * 
     * @param source 始点.
     * @param target 終点.
     * @param relPre リレーション.
     * @param e マウスイベント.
     */
    protected void onRelationCreated(IRectPresentation source,
            IRectPresentation target,
            IERRelationshipPresentation relPre,
            MouseEvent e) {
    }

    // ----------------------------------------------------
    //Template Method : Implements the following methods.
    // ----------------------------------------------------


    /**
     * EREntity 同士で、自己関連でない場合に true を返す。
     *
     * @return 判定結果
     */
    @Override
    protected boolean canShowFeedback() {

        return(isValidRelation());
    }

    /**
     * Both model types are checked before the self test, so any pair involving a model that is not
     * an EREntity fails here regardless of identity.
     */
    private boolean isValidRelation(){
        if ( ! ( ( endpoints[0].getModel() instanceof EREntity ) &&
                ( endpoints[1].getModel() instanceof EREntity ))){
            return false;
        }
        if (isSelfRelation()) {
            return false;
        }
        return true;
    }

    /**
     * Two different presentations of the same model also count as a self relation, so an entity
     * drawn twice on a diagram cannot be linked to itself.
     */
    protected boolean isSelfRelation() {
        if (((endpoints[0] == endpoints[1]) ||
                (endpoints[0].getModel() == endpoints[1].getModel()))) {
            return true;
        }
        return false;
    }


    @Override
    protected int getHitKind() {
        return 4;
    }



    /**
     * 接続可能な Presentation かどうかを返す。<br>
     *
     * @param ip 判定対象となる Presentation
     * @return 判定結果
     */

    @Override
    public boolean canStartFrom( IJomtPresentation ip ) {
        // Only the presentation type is checked here; the model type is checked later by
        // isValidRelation.
        if ( ip instanceof IEREntityPresentation ) return true;
        return false;
    }
}
