/*
 * Accepts only ERAttribute instances as targets of the UModelElement.ModelFilter and rejects every
 * other model element.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement.ModelFilter;

/**
 * モデル要素をフィルタリングするためのフィルタ。<br>
 * ERAttribute要素のみを対象とする。
 *
 */
final class ERAttributeFilter implements UModelElement.ModelFilter {

    /**
     * 指定された要素がフィルタリング対象かどうかを返す。<br>
     *
     * @param modelElement フィルタリング対象かどうかを判定する要素
     * @return フィルタリング対象の場合はtrue、それ以外の場合はfalse
     */
    @Override
    public boolean isTarget(UModelElement modelElement) {
        boolean result = false;
        // instanceof is false for null, so a null element yields false.
        if (modelElement instanceof ERAttribute) {
            result = true;
        }
        return result;
    }
}
