/*
 * Declares the steps of a conversion, prepare and commit, and the lists of source items and of
 * generated target items.
 */
package JP.co.obnevio.caddies.jomt.view;

import java.util.List;

public interface ConversionTarget {
    
    public void prepare();
    
    public void commit();
    
    /**
     * 変換元となるアイテムを返します。
     *
     * @return 変換元
     */
    public List getSourceItems();
    
    /**
     * 変換(生成)されるアイテムを返します。
     *
     * @return 変換結果
     */
    public List getTargetItems();
    
}
