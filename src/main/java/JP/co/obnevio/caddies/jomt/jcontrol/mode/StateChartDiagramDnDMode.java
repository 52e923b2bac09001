/*
 * Accepts drops of state chart diagrams that are not activity diagrams and turns the dropped set
 * into a submachine state at the drop location through CreateSubmachineStateCommand, ending the
 * drop with endDrop(null, true) on both paths.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubmachineStateCommand;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.awt.dnd.DropTargetDropEvent;
import java.util.Set;

import unnamed.CommandEvent;

/**
 * 状態遷移図用のドラッグ＆ドロップモードクラス。<br>
 */
public class StateChartDiagramDnDMode extends DiagramDnDMode {

    /**
     * ドロップされたアイテムをチェックします。<br>
     * 状態遷移図の場合はtrueを返します。<br>
     * 
     * @param item ドロップされたアイテム
     * 
     * @return アイテムが状態遷移図の場合true
     */
    @Override
    protected boolean isDroppable(Object item) {
        //状態遷移図のみ true
        if( isStateChartDiagram(item) ){
            return true;
        }
        return false;
    }
    
    /**
     * アイテムが状態遷移図か否かを返します。<br>
     * 
     * @param item ドロップされたアイテム
     * 
     * @return アイテムが状態遷移図の場合true
     */
    private boolean isStateChartDiagram(Object item){
        // UActivityDiagram instances are rejected even when they are also UStateChartDiagram, so
        // only plain state chart diagrams are droppable.
        if( (item instanceof UStateChartDiagram) &&
            (! (item instanceof UActivityDiagram)) ){
            return true;
        }
        return false;
    }

    /**
     * サブマシン状態作成コマンドを実行します。<br>
     * 
     * @param event         ドロップターゲットドロップイベント
     * @param models        ドロップされたアイテム
     */
    @Override
    protected void dropModels(
        DropTargetDropEvent event,
        Set models){
        //モデルが空の場合
        if( models.isEmpty() ){
            // An empty drop set ends the drop without running any command.
            endDrop(null, true);
            return;
        }
        //サブマシン状態コマンド
        CreateSubmachineStateCommand command = 
            new CreateSubmachineStateCommand();
        //モデルセット
        command.setModels(models);
        //図をセット
        command.setDiagram( diagramContext.getDiagram() );
        //座標セット
        command.setLocation( getDropLocation(event) );
        //コマンド実行
        executeCommand( new CommandEvent(this, 
                            0,
                            "CreateSubmachineState",
                            command,
                            0));
        //モード再設定
        endDrop(null, true);
    }
}
