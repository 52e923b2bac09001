/*
 * Configures the generic create-or-update command for diagrams of type "Class Diagram", which are
 * created through CreateClassDiagramFromPrjCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/** クラス図をプロジェクトのモデル要素から作成・更新する。
 */
public class CreateOrUpdateClassDiagramCommand extends CreateOrUpdateDiagramCommand {

	/**
	* コンストラクタ。
	*/
	public CreateOrUpdateClassDiagramCommand(){
		diagramType = "Class Diagram";
		diagramCommand = new CreateClassDiagramFromPrjCommand();
	}
}
