package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * 枠付きアイコンを表すクラス
 */
public class BorderedIcon extends ImageIcon {

    /*
     * 枠線の色
     */
    private Color borderColor = Color.BLACK;

    /**
     * コンストラクタ
     * 
     * @param aImage
     *            イメージ画像
     * @param aBorderColor
     *            枠線の色
     */
    public BorderedIcon(Image aImage, Color aBorderColor) {
        // Sets up the image first, then replaces the default black border color.
        this(aImage);
        borderColor = aBorderColor;
    }

    /**
     * コンストラクタ（イメージオブジェクトから）
     * 
     * @param aImage
     *            イメージ画像
     */
    public BorderedIcon(Image aImage) {
        super(aImage);
    }

    /**
     * コンストラクタ（イメージURLから）
     * 
     * @param aImageUrl
     *            イメージのURL
     * @param aBorderColor
     *            枠線の色
     */
    public BorderedIcon(URL aImageUrl, Color aBorderColor) {
        super(aImageUrl);
        borderColor = aBorderColor;
    }

    /**
     * Sets the Color of Border
     * 
     * @param aBoderColor
     */
    public void setBorderColor(Color aBoderColor) {
        borderColor = aBoderColor;
    }

    /**
     * 
     * @see javax.swing.Icon#paintIcon(Component, Graphics, int, int)
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The image is drawn one pixel higher, and a 2-pixel bar runs along its bottom starting 2
        // pixels to the left. A 16x16 image at (0,0) gets a bar at (-2,14) that is 18 wide. Image
        // sizes read as -1 while still unknown.
        int aYdiff = -1;
        // render image
        super.paintIcon(c, g, x, y + aYdiff);

        // render border
        int aThick = 2;
        g.setColor(borderColor);
        g.drawRect(x - aThick, y + aYdiff + getImage().getHeight(null) - 1,
                getImage().getWidth(null) + aThick, aThick);
        g.fillRect(x - aThick, y + aYdiff + getImage().getHeight(null) - 1,
                getImage().getWidth(null) + aThick, aThick);
    }
}
