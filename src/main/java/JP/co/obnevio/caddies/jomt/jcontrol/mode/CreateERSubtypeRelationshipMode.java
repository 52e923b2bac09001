/*
 * Drives interactive creation of an ER subtype relationship from a child entity to either a parent
 * entity or an existing subtype relationship. The inherited mode fills endpoints with the start
 * and end presentations. canShowFeedback requires the start model to be an EREntity and the end
 * model to be an EREntity or an ERSubtypeRelationship, and the two must differ. createRelation
 * then resolves the parent and builds a new presentation. It fills a
 * CreateERSubtypeRelationshipCommand and executes it between lockRepaint and unlockRepaint.
 * Invalid pairs show an error dialog and reset the mode instead.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERSubtypeRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorValue;
import unnamed.CommandEvent;

/**
 * ERSubtypeRelationship を生成する Mode.
 */
public class CreateERSubtypeRelationshipMode extends CreateGeneralizationMode {

    private static final Logger logger = LoggerFactory.getLogger(CreateERSubtypeRelationshipMode.class);




    /**
     * ERSubtypeRelationshipPresentation を生成する。<br>
     *
     * @param e MousePressedEvent
     */

    @Override
    public void createRelation( MouseEvent e ) {
        //Create presentation for subtype relationship
        IERSubtypeRelationshipPresentation isre =
                new ERSubtypeRelationshipPresentation();


        // The first endpoint becomes the child and the second becomes the parent, so the line runs
        // from the subtype toward the supertype.
        IEREntityPresentation parent = null;
        IEREntityPresentation child = null;

        // Validation runs before the casts below. The cast of endpoints[1] to a subtype
        // relationship presentation further down depends on this check having passed.
        if (!canShowFeedback()) {
            showError();
            return;
        }
        //Child

        if (endpoints[0] instanceof IEREntityPresentation) {
            child = (IEREntityPresentation)endpoints[0];

        } else {
            // A start that is not an entity presentation is reported but does not stop the method;
            // child then stays null and is passed to the command as it is.
            ErrorUtil.reportError("Invalid Identifying ERRelationship");
        }

        //Parent
        if (endpoints[1] instanceof IEREntityPresentation) {
            parent = (IEREntityPresentation)endpoints[1];

        } else if(endpoints[1] instanceof IERSubtypeRelationshipPresentation){
            // When the line ends on an existing subtype relationship, that relationship's super
            // presentation becomes the parent. Its fill colour, if it has one, is copied so the
            // new line carries the same colour.
            IERSubtypeRelationshipPresentation isrep = (IERSubtypeRelationshipPresentation)endpoints[1];
            parent = (IEREntityPresentation)isrep.getSuperPresentation();
            ColorValue c = ContainmentUtil.getFillColor((UPresentation)isrep);
            if(c != null) ContainmentUtil.setFillColor((UPresentation)isre,c);
        }else {
            ErrorUtil.reportError("Invalid Identifying ERRelationship");
        }

        setIntermediatePoints(isre);

        // As with other relations, the depth is one below the diagram's current minimum; for
        // example, a minimum of 3 gives 2.
        isre.setDepth(PresentationUtil.getMinDepth(
                diagramContext.getDiagram()) - 1);


        // Repainting stays locked while the command is configured and executed, and it is unlocked
        // after executeCommand returns.
        canvas.lockRepaint();
        CreateERSubtypeRelationshipCommand cesc =
                new CreateERSubtypeRelationshipCommand();

        cesc.setSuperPresentation(parent);
        cesc.setSubPresentation(child);
        cesc.setNewPresentation(isre);

        cesc.setDiagram(diagramContext.getDiagram());
        // Holding Shift during the mouse event sets the command's redraw flag.
        cesc.setRedrawFlag(e.isShiftDown());

        // 既存の SubtypeRelationship に接続する場合
        if(endpoints[1].getModel() instanceof ERSubtypeRelationship){
            // When the line joins an existing subtype relationship, that presentation is also
            // passed along, in addition to the parent already resolved from it.
            IERSubtypeRelationshipPresentation  sub =
                (IERSubtypeRelationshipPresentation)endpoints[1];
            cesc.setExistingPresentation(sub);
        }
        // The command runs through the inherited executeCommand, wrapped in a CommandEvent that
        // carries the mouse event's source, ID and modifiers under the name
        // CreateERSubtypeRelationship.
        executeCommand(new CommandEvent(e.getSource(),e.getID(),
                "CreateERSubtypeRelationship",cesc,e.getModifiers()));

        canvas.unlockRepaint();


    }

    /**
     * A self relation gets the ER self-relation message and any other invalid pair gets the
     * subtype-specific message; the mode state is reset in both cases.
     */
    private void showError(){
        if(isSelfRelation()){
            MessageDialogs.showErrorDialog(
                    "er", "self_relation_error.message");
        }
        else{
            MessageDialogs.showErrorDialog("er", "invalid_ersubtype_relationship.message");
        }
        resetState();
    }



    // ------------------------------------------------
    // Implements Template Methods
    // ------------------------------------------------

    /**
     * source, destination の組み合わせが妥当かチェックする。<br>
     *
     * @return チェック結果
     */

    @Override
    protected boolean canShowFeedback() {
        return(isValidSubtypeSource());
    }

    /**
     * For example, entity to entity passes and entity to subtype relationship passes, but subtype
     * relationship to entity fails because the start model must be an EREntity.
     */
    private boolean isValidSubtypeSource(){
        // EREntity -> EREntity or Subtype
        if ((!((endpoints[0].getModel() instanceof EREntity) &&
                ((endpoints[1].getModel() instanceof EREntity) ||
                (endpoints[1].getModel() instanceof ERSubtypeRelationship))))) {
            return  false;
        }

        if (isSelfRelation()) {
            return false;
        }
        return true;
    }

    /**
     * Identical presentations, or two presentations of one model, both count as a self relation.
     */
    private boolean isSelfRelation(){
        if(endpoints[0] == endpoints[1] || endpoints[0].getModel() == endpoints[1].getModel()){
            return true;
        }
        return false;
    }
    /**
     * 生成中に表示する線の表示設定を行う。
     *
     * @param isCreating 生成中かどうか
     * @param sameClass 同じ Class 同士か
     */

    @Override
    protected void configurePathFeedback(boolean isCreating, boolean sameClass ) {
        // The preview style ignores both parameters: it always uses line width 3 and the same fill
        // and arrow-head settings, whether or not a relation is being created.
        previewPath.setLineWidth(3);
        previewPath.setFillStyle(0);
        previewPath.setArrowHead(0,0);
    }

    /**
     * 接続可能な UPresentation かどうかを返す。<br>
     *
     * @param ip 判定対象となる UPresentation
     *
     * @return 判定結果
     */
    @Override
    public boolean canStartFrom( IJomtPresentation ip ) {

        // An entity presentation is always accepted. A subtype relationship presentation is
        // accepted only while originPoint is non-null, so with a null originPoint it is rejected.
        if ( ip instanceof IEREntityPresentation ){
            return true;
        }
        else if((originPoint == null)){
            return false;
        }
        else if(  ip instanceof IERSubtypeRelationshipPresentation ){
            return true;
        }
        return false;
    }
}
