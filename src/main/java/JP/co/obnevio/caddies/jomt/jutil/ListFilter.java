package JP.co.obnevio.caddies.jomt.jutil;

import java.util.List;

/**
 * リストをフィルタリングするためのインターフェースです。
 * このインターフェースを実装するクラスはリストをフィルタリングするメソッドを
 * 有することとなります。
 *
 *
 */
public interface ListFilter {

    /**
     * 要素 e を受け付けるかどうかをチェックします。
     * @param e リスト内の1要素
     * @return 受け付ける場合 true
     */
    boolean accepts(Object e);

    /**
     * リスト list をフィルタリングします。
     * @param list 入力となるリスト
     * @return フィルタリング後のリスト
     */
    List filter(List list);
}
