/*
 * Controls drag and drop onto an ER diagram. A drop onto an ER entity's body becomes an
 * attribute-creation command, and a list of topics dropped on an entity becomes a conversion
 * command. The "pk" argument is chosen from the entity's display level and from whether the drop
 * falls in its primary key band. A single model dropped onto an entity is ignored, and previews
 * are shown only for entity presentations. A topic list dropped on empty space opens a conversion
 * dialog, and elements are then created from it at the drop point.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertTopicesToERAttributesCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERAttributesCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.UnitUtil;
import JP.co.obnevio.caddies.jomt.view.ErDiagramConvertDialog;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.dnd.DropTargetDropEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.FrameProvider;
import unnamed.PopupPositioner;

/**
 * ERDiagram に対するドラッグ&ドロップを処理するモード。
 *
 */
public class ERDiagramDnDMode extends DiagramDnDMode {

    /**
     * ERエンティティの本体領域にドロップされた場合、
     * ドロップされたものから ERAttributes を作成する。<br>
     * それ以外は何もしない。
     * @param dtde DropTargetDropEvent
     * @param an ドロップされた要素
     */
    @Override
    protected void dropOnPresentation(DropTargetDropEvent dtde, Set an) {
        // Only entity presentations take this drop; on any other presentation nothing happens.
        if(targetPresentation instanceof IEREntityPresentation){
            Pnt2d location = getDropLocation(dtde);

            // Drops outside the entity body, such as on its label area, are ignored.
            if( ! isInsideEntityBounds(location) ){
                return;
            }
            //drop 可能と判断したので
            CreateERAttributesCommand cmd =
                new CreateERAttributesCommand();
            // The argument is either "pk" or an empty string; see resolveDropArgument.
            cmd.setArgumentString(resolveDropArgument(dtde));
            cmd.setEntity((EREntity) targetPresentation.getModel());
            cmd.setClassifiers(an);
            // The command is run through PopupPositioner rather than executed directly.
            PopupPositioner.getInstance().execute(cmd);
        }
    }
    private String resolveDropArgument(final DropTargetDropEvent dtde){
        String argument = "";
        IEREntityPresentation er = (IEREntityPresentation)targetPresentation;
        // At primary-key level every drop on the entity gives "pk". At attribute level only a drop
        // inside the key band does. Any other level gives the empty string.
        if(er.isPrimaryKeyLevel()){
            argument = "pk";
        }else if(er.isAttributeLevel() &&
                 isOnPrimaryKeyArea(getDropLocation(dtde))){
            argument = "pk";
        }
        return argument;
    }
    //
    // 今、ドロップしようとしている点が、Entityの本体領域内にあるかを判定する。
    //
    // x座標の方向において、 Entity 始点 <= ドロップ点 <= Entity 終点
    // y座標の方向において、 Entity本体の上端 <= ドロップ点 <= Entity本体の下端
    //
    private boolean isInsideEntityBounds(Pnt2d location){
        IEREntityPresentation er =
            (IEREntityPresentation)targetPresentation;
        // The rectangle starts at the body's top y, not at the entity's location, so the label
        // strip above the body is excluded from the test.
        Rectangle2d eBounds =
            new Rectangle2d(
                    er.getLocation().x,
                    er.getBodyLocationY(),
                    er.getWidth(),
                    er.getBodyHeight());

        if( eBounds.contains(location.x, location.y) ){
            return true;
        }else{
            return false;
        }
    }

    //
    // 現在ドロップしようとしている領域が、PKの領域であるか否かを判定します。
    // Entityのラベルの高さ + 4 の位置を始点とし、
    //  PKの個数 * 属性一行の高さ + 8 を足した点を終点とする
    //  線分の間にドロップ点のy座標が含まれるかどうかを判定します。
    //
    private boolean isOnPrimaryKeyArea(Pnt2d p){
        IEREntityPresentation er =
            (IEREntityPresentation)targetPresentation;
        EREntity e = (EREntity)er.getModel();



        int pksize = e.getPrimaryKeys().size();

        // The band is 8 plus one measured row per primary key. Example: 2 keys at 14 each give 8 +
        // 28 = 36. With a label height of 20 and location y of 100, y1 = 100 + 20 + 4 = 124 and y2
        // = 160, so a drop at y 130 counts as the key area. With no keys, the band is just 8 units
        // tall.
        double primaryKeyAreaHeight = 8.0 ;
        double primaryKeyOneAttributeHeight = 0.0;
        if(pksize == 0){
            primaryKeyAreaHeight += primaryKeyOneAttributeHeight;
        }else{
            // Each key row's extent is the measured size of the first attribute's display string;
            // it is measured only when there is at least one key.
            primaryKeyOneAttributeHeight = measureAttributeWidth(er);
            primaryKeyAreaHeight +=
            (pksize * primaryKeyOneAttributeHeight);
        }

        double oneAtrPMargin = 4.0;


        double y1 =
            er.getLabelHeight()
            + oneAtrPMargin
            + er.getLocation().y;

        double y2 = y1 + primaryKeyAreaHeight;

        // Both ends of the band are inclusive.
        if( p.y >= y1 && p.y <= y2 ){
            return true;
        }else{
            return false;
        }
    }


    /**
     * ERエンティティに対して非ERエンティティ(1つのみ)のドロップは、無効とした。
     */
    @Override
    protected void dropModels(DropTargetDropEvent dtde, Set an) {
        // Other targets fall through to the default model drop.
        if(targetPresentation instanceof IEREntityPresentation){
            return; // ERエンティティに対して非ERエンティティの1つのみドロップは、無効
        }
        super.dropModels(dtde,an);
    }

    /**
     * ERエンティティ以外のプレビューは表示しない。
     * @param h 表示したいプレビュー
     */
    @Override
    protected void showPresentation(IRectPresentation h){
        if(h instanceof IEREntityPresentation){
            super.showPresentation(h);
        }else{
            // Giving the preview frame zero bounds hides it for any non-entity presentation.
            previewFrame.setBounds(0, 0, 0, 0);
        }
    }

    /**
     * A のエリアに d&d した際
     * B が A に移動可能かどうかを判定する。<br>
     * @param onObject A
     * @return true:移動可能,false:移動不可能
     */
    @Override
    protected boolean isDroppable(Object onObject){
        // Domains are accepted first and ER entities next. Anything else must be a classifier that
        // passes isDroppableClassifier.
        if(onObject instanceof UClassifier){
            if( ClassifierTypes.isDomain(
                    (UClassifier)onObject) ){
                return true; //domain の上には常にドロップ可能
            }
        }
        if(onObject instanceof EREntity){
            return true;
        }
        if(! (onObject instanceof UClassifier)){
            return false;
        }
        if(isDroppableClassifier((UClassifier)onObject)){
            return true;
        }
        return false;
    }

    /**
     * 複数トピックスのドロップ
     * @param dtde DropTargetDropEvent
     * @param models List(model)
     */
    @Override
    protected void handleListDrop(
			DropTargetDropEvent dtde, List models) {
    	// A drop on empty space shows the conversion dialog centred on the main frame.
    	// createFromDialog runs after setVisible returns, using the drop location.
    	if(targetPresentation==null){
    		JFrame frame = (JFrame) ((FrameProvider) AppContext.application.getMainWindow().getComponent()).getComponent();
    		ErDiagramConvertDialog erDialog =
    			new ErDiagramConvertDialog(frame,models);
    		erDialog.setLocationRelativeTo(frame);
    		erDialog.setVisible(true);
    		createFromDialog(getDropLocation(dtde),erDialog);
    		return;
    	}
    	// A list dropped on a non-entity presentation is ignored.
    	if(targetPresentation instanceof IEREntityPresentation){
    		ConvertTopicesToERAttributesCommand cmd =
    			new ConvertTopicesToERAttributesCommand();
    		cmd.setArgumentString(resolveDropArgument(dtde));
    		cmd.setEntity((EREntity)targetPresentation.getModel());
    		cmd.setPresentations(models);
    		// Unlike the single-drop command, this one also gets the current diagram, cast to an
    		// ER diagram.
    		cmd.setDiagram((UERDiagram)diagramContext.getDiagram());
    		PopupPositioner.getInstance().execute(cmd);
    	}
    }



    /**
     * クラスがドロップ可能かどうか判定します。<br>
     *
     *   Node, UseCase, Component, Subsystem、外部エンティティ、
     * 要求、テストケースなどはドロップできません。
     * @param c 判定対象のクラス
     * @return true:可 false:不可
     */
    private boolean isDroppableClassifier(UClassifier c){
        // Nodes, use cases, components and subsystems are rejected by type. External entities,
        // requirements, test cases and anonymous bound classifiers are rejected by ClassifierTypes
        // checks.
        if(c instanceof UNode ||
           c instanceof UUseCase ||
           c instanceof UComponent ||
           c instanceof USubsystem){
            return false;//個体は不可
        }
        if( ClassifierTypes.isExternalEntity(c) ){
            return false;//個体は不可
        }
        if( ClassifierTypes.isRequirement(c) ||
            ClassifierTypes.isTestCase(c) ){
            return false;
        }
        if( ClassifierTypes.isAnonymousBound(c) ){
            return false;
        }
        return true;
    }

    /**
     * 先頭の属性情報から作った表示用文字列の大きさを返します。
     * @param er 対象のERエンティティ
     * @return 表示用文字列の大きさ
     */
    private double measureAttributeWidth(IEREntityPresentation er){
        // The first attribute-info entry is read without a check, so this relies on the entity
        // having at least one attribute entry.
        String[] ss =
            (String[])er.getAttributeInfos().get(0);
        String str = er.getDummyDrawingAttrStr(ss);
        double width =
            UnitUtil.measureString(er.getFont(), str);
        return width;
    }


}
