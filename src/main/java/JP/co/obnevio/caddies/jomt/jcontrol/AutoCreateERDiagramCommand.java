/*
 * Builds an ER diagram for the package of the ER model. It collects the ER entities that package
 * owns, adds related elements, and creates presentations only for distinct ER entities. It then
 * resizes labels, adds related presentations, applies a layout and positions subtype labels.
 * Transactions, frame updates and editor opening are left to the inherited execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;

/**
 * ER図の自動生成を行うコマンド。<br>
 *
 *
 */
public class AutoCreateERDiagramCommand extends AutoCreateDiagramCommand {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List createDiagrams() throws IllegalModelTypeException {

		// ダイアグラムを格納するリストを作成します。
		List diagramList = new ArrayList();

		// ストアを取得します。
		JomtEntityStore store = ProjectHolder.getCurrentProject().doc;

		// ER図を作成します。
		CreateERDiagramFromPrjCommand command = new CreateERDiagramFromPrjCommand();
		// The diagram always targets the package of the ER model, not the project-view selection.
		UPackage up = ModelAccess.getPackage(ModelAccess.getERModel());
		UDiagram diagram = command.createDiagram(store, up);
		diagramList.add(diagram);

		// 要素を収集します。
		List allElementList = collectEntities(up);

		// 関連する要素を収集し、重複のないエンティティについて
		// ER 図上にプレゼンテーションを生成します。
		AddDependedPresentationsCommand.collectRelatedElements(diagram, allElementList);
		// uniqueEntities filters the expanded list, so only ER entities, each once, get
		// presentations, even though collectRelatedElements may add other kinds of element.
		List created = AddDependedPresentationsCommand.createPresentations(store, diagram, uniqueEntities(allElementList));

		// ラベル長に合わせてリサイズを行います。
		AddDependedPresentationsCommand.resizeLabels(created);
		created.addAll(AddDependedPresentationsCommand.collectRelatedPresentations(created, diagram));

		// レイアウトを行います。
		PartialLayoutCommand.applyLayout(created);
		// Subtype label positions are updated after applyLayout, on the full set that includes
		// related presentations.
		PartialLayoutCommand.updateSubtypeLabelPositions(created);

		return diagramList;
	}

	/**
	 * 指定されたパッケージが所有する ER エンティティを
	 * リストにして返します。
	 * 
	 * @param up パッケージ
	 * 
	 * @return ERエンティティのリスト
	 */
	private List collectEntities(UPackage up) {
		List modelList = new ArrayList();
		for (UModelElement element : (List<UModelElement>) up.getAllOwnedElements()) {
			// Only elements that are EREntity instances are taken; everything else the package
			// owns is ignored.
			if (element instanceof EREntity) {
				modelList.add(element);
			}
		}
		return modelList;
	}

	/**
	 * 指定された要素のリストから、重複のない ER エンティティのリストを作成します。
	 * 
	 * @param elementList 要素のリスト
	 * 
	 * @return ERエンティティのリスト
	 */
	private List uniqueEntities(List elementList) {
		List entityList = new ArrayList();
		for(Object o : elementList) {
			// contains uses equals, and the first occurrence sets the order; for example, [E1, R,
			// E1, E2] with R not an entity gives [E1, E2].
			if(o instanceof EREntity && !entityList.contains(o)) {
				entityList.add(o);
			}
		}
		return entityList;
	}
}
