/*
 * Abstract factory for ColorValue objects, property and view panels, and input streams wrapped
 * with a progress monitor. Callers reach the factory through a static instance that is filled on
 * first use and then call its abstract creators. What each creator does depends on whichever
 * subclass is stored in instance.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.golf.view.swing.PropertyPanel;
import JP.co.obnevio.caddies.golf.view.swing.ViewPanel;

import java.awt.Color;
import java.io.InputStream;

/**
 * 各種グラフィックコントロール生成クラス
 */
public abstract class ColorFactory {

    /**
     * getInstanceメソッドのためのシングルトン
     */
    protected static ColorFactory instance = null;

    /**
     * 単一のインスタンスを返す
     * 
     * @return このクラスの唯一のインスタンス
     */
    public static ColorFactory getInstance() {
        // The first call stores SwingComponentFactory's instance. Because the field is protected,
        // a subclass may set it earlier, and getInstance then keeps that object.
        if (instance == null) {
                instance= SwingComponentFactory.getInstance();
        }
        return instance;
    }
    
    public abstract ColorValue whiteColor();

    public abstract ColorValue redColor();

    public abstract ColorValue pinkColor();
    
    public abstract ColorValue wrapColor(Color color);
    
    public abstract ColorValue shadeColor(ColorValue c1, float f1, float f2);
    
    public abstract ColorValue rgbColor(int red, int green, int blue);
    
    abstract public PropertyPanel createPropertyPanel(
            PropertyCallback aViewManager, GolfProperties aGP);
    
    abstract public InputStream wrapWithProgressMonitor(
            ProgressContext aContext, String aLibraryName,
            InputStream aStream);
    
    abstract public ViewPanel createPanel();
}
