/*
 * Mutable static switches read globally; TextShape checks antialiasing on every draw.
 */
package unnamed;

/**
 * グローバルな描画フラグ管理クラス
 */
public class RenderFlags { 
    public static boolean debugging = false;
    
    public static boolean antialiasing = false;   

    public static boolean showGrid = true;   
}
