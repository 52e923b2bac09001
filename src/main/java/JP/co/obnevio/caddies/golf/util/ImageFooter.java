package JP.co.obnevio.caddies.golf.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

/**
 * The footer line drawn at the bottom of diagram images copied or exported by editions that
 * carry one (the resource string image.footer.text of the edition; none when the edition has no
 * footer text). Images reserve {@link #getHeight()} at the bottom and are at least
 * {@link #getMinimumWidth()} wide.
 */
public class ImageFooter {

    private static final Font FONT = new Font("Dialog", Font.PLAIN, 10);

    private static final int HEIGHT = 16;

    private static final int MINIMUM_WIDTH = 200;

    private static String text() {
        String t = ResourceManager.getInstance().getString("image.footer.text." + ResourceManager.getEdition());
        return t == null || t.length() == 0 ? null : t;
    }

    /** The height reserved for the footer; 0 without a footer. */
    public static int getHeight() {
        return text() == null ? 0 : HEIGHT;
    }

    /** The width the footer needs; 0 without a footer. */
    public static int getMinimumWidth() {
        return text() == null ? 0 : MINIMUM_WIDTH;
    }

    /** Draws the footer right-aligned in the bottom strip of an image of the given size. */
    public static void draw(Graphics2D g, int width, int height) {
        String t = text();
        if (t == null) {
            return;
        }
        g.setFont(FONT);
        g.setColor(Color.GRAY);
        FontMetrics fm = g.getFontMetrics();
        int x = Math.max(2, width - fm.stringWidth(t) - 4);
        int y = height - (HEIGHT - fm.getAscent()) / 2 - 1;
        g.drawString(t, x, y);
    }
}
