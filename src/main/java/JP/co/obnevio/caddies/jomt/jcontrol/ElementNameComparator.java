package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;

/**
 * 要素の名前の辞書順比較用コンパレータです。<br>
 * ルートモデルは常に先頭になります。
 *
 */
class ElementNameComparator implements Comparator {

	/** 要素名の取得に使うコマンド */
	final ExportProjectDifferenceToTxtCommand owner;

	/**
	 * コンストラクタ。
	 * @param owner 要素名の取得に使うコマンドのインスタンスです。
	 */
	ElementNameComparator(ExportProjectDifferenceToTxtCommand owner) {
		this.owner = owner;
	}

	/**
	 * 与えられたオブジェクトを比較します。
	 * @param obj1 比較対象となるオブジェクト
	 * @param obj2 比較対象となるオブジェクト
	 * @return 比較結果。
	 * <ul>
	 * <li>負の値 : obj1 が先
	 * <li>正の値 : obj2 が先
	 * <li>0 : 両者の名前が等しい
	 * </ul>
	 */
	public int compare(Object obj1, Object obj2) {
		UModelElement e1 = (UModelElement) obj1;
		UModelElement e2 = (UModelElement) obj2;

		// The root model sorts first; if both arguments are the root this returns -1 instead of 0.
		if (e1 == ModelAccess.getProjectModel()) {
			return -1;
		} else if (e2 == ModelAccess.getProjectModel()) {
			return 1;
		}

		String name1 = owner.getElementName(e1);
		String name2 = owner.getElementName(e2);

		// Case-sensitive lexicographic order; a null name throws.
		return name1.compareTo(name2);
	}
}
