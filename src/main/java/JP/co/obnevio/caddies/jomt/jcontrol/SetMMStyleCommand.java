/*
 * Base class for mind map shape style commands. It fixes the style key to "shape" and compares
 * values with the shape style that MindMapUtilities reads from a presentation. Its beforeApply
 * starts the mind map layout. Subclasses such as the boundary and edge commands supply the default
 * value and the accepted values.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.List;

/**
 * マインドマップのスタイル設定コマンドです。
 */
public abstract class SetMMStyleCommand extends SetStyleValueCommand {
    
    /**
     * スタイルキーの文字列の値と同値か判定します<br>
     * 
     * @param key スタイルキー 
     * @param styleValue スタイル値
     * @param p プレゼンテーション
     * @return 判定結果。同値の場合はtrue。
     */
    @Override
    protected boolean isStyleValueEqual(UPresentation p,
                                        String key,
                                        String styleValue) {

        String style = MindMapUtilities.getShapeStyle(p);
        
        // The comparison handles null: two nulls count as equal, while a null against a non-null
        // style does not.
        if(styleValue != null && styleValue.equals(style)) {
            return true;
            
        } else if(styleValue == null && style == null) {
            return true;
            
        } else {
            return false;
        }
    }

    /**
     * スタイルキーを戻します。<br>
     * @return スタイルキー
     */
    @Override
    protected String getStyleKey() {
        return "shape";
    }
    
    /**
     * マインドマップのレイアウトを開始します。<br>
     * @param diagramView ダイアグラムビュー<br>
     * @param presentations プレゼンテーションのリスト
     */
    @Override
    protected void beforeApply(
            final DiagramView diagramView, final List presentations) {
        
        // With a null view no layout runs; otherwise the view's diagram is cast to
        // UMindMapDiagram, so it must be a mind map.
        if(diagramView != null) {
            ((UMindMapDiagram)diagramView.getDiagram()).startLayout();
        }
    }

    /**
     * 何もしません。<br>
     * @param diagramView ダイアグラムビュー<br>
     * @param presentations プレゼンテーションのリスト
     */
    @Override
    protected void afterApply(
            final DiagramView diagramView, final List presentations) {
    }

}
