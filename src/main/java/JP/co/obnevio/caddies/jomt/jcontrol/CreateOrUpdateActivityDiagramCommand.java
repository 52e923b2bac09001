/*
 * Configures the generic create-or-update command for diagrams of type "Activity Diagram", which
 * are created through CreateActivityDiagramFromPrjCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/** アクティビティ図をプロジェクトのモデル要素から作成・更新する。
 */
public class CreateOrUpdateActivityDiagramCommand extends CreateOrUpdateDiagramCommand {

	/**
	* コンストラクタ。
	*/
	public CreateOrUpdateActivityDiagramCommand(){
		diagramType = "Activity Diagram";
		diagramCommand = new CreateActivityDiagramFromPrjCommand();
	}
}
