/*
 * A Swing-backed ColorFactory that wraps AWT colors in AwtColorValue, builds Swing property and
 * view panels, and puts a progress dialog over input streams. getInstance creates one shared
 * factory on first use and returns it afterwards.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.golf.view.swing.PropertyPanel;
import JP.co.obnevio.caddies.golf.view.swing.SwingPropertyPanel;
import JP.co.obnevio.caddies.golf.view.swing.SwingViewPanel;
import JP.co.obnevio.caddies.golf.view.swing.ViewPanel;

import java.awt.Color;
import java.awt.Component;
import java.io.InputStream;

import javax.swing.ProgressMonitorInputStream;

/**
 * Swing implementation of the color and component factory.
 */
public class SwingComponentFactory extends ColorFactory {

    private SwingComponentFactory() {
        super();
    }

    public static ColorFactory getInstance() {
        // Fills instance on the first call; later calls return that same object.
        if (instance == null) {
            instance = new SwingComponentFactory();
        }

        return instance;
    }

    @Override
    public ColorValue wrapColor(Color color) {
        return new AwtColorValue(color);
    }

	@Override
	public ColorValue whiteColor() {
		return new AwtColorValue(Color.WHITE);
	}

	@Override
	public ColorValue redColor() {
		return new AwtColorValue(Color.RED);
	}

	@Override
	public ColorValue pinkColor() {
		return new AwtColorValue(Color.PINK);
	}

	@Override
	public ColorValue shadeColor(ColorValue color, float ratio, float alpha) {
		// A ratio below 0 becomes 0 with no upper limit, while alpha is held to the range 0
		// through 1.
		if (ratio < 0) {
			ratio = 0;
		}
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha > 1) {
			alpha = 1;
		}

		// 透明率 0 は黒
		if (alpha == 0) {
			// rgbColor gives opaque black, so this case ignores the input color entirely.
			return rgbColor(0, 0, 0);
		}

		// 濃度、透明率とも 1 は修正なし
		if (ratio == 1 && alpha == 1) {
			return color;
		}
		
		// Each channel is scaled and capped at 255, and alpha maps onto 0 to 255; for red 200 at
		// ratio 1.5 and alpha 0.5 this gives red min(300, 255) = 255 and alpha round(127.5) = 128.
		return new AwtColorValue(
			new Color(
				Math.min(Math.round(color.getRed() * ratio), 255),
				Math.min(Math.round(color.getGreen() * ratio), 255),
				Math.min(Math.round(color.getBlue() * ratio), 255),
				Math.round(255 * alpha)));
	}

    @Override
    public PropertyPanel createPropertyPanel(
        PropertyCallback cb, GolfProperties properties) {
        return new SwingPropertyPanel(cb, properties);
    }

    @Override
    public InputStream wrapWithProgressMonitor(
        ProgressContext context, String message, InputStream in) {
        // The context must be a FrameProvider with a non-null component, which becomes the parent
        // of the progress dialog.
        Component comp = ((FrameProvider) context).getComponent();
        if (comp == null) {
            throw new IllegalStateException("component is null.");
        }

        return new ProgressMonitorInputStream(comp, message, in);
    }

	@Override
	public ColorValue rgbColor(int r, int g, int b) {
		return new AwtColorValue(new Color(r, g, b));
	}

	@Override
	public ViewPanel createPanel() {
        return new SwingViewPanel();
	}

}
