package unnamed;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An image producer that computes its pixels row by row ({@link #renderRow(int, int[])}); each
 * consumer is fed by its own generator thread. A source of several frames is rendered again and
 * again until its consumers are removed.
 */
public abstract class SyntheticImageSource implements ImageProducer {

    /** The colour model of the pixels (RGB with alpha). */
    public static final ColorModel colorModel = ColorModel.getRGBdefault();

    /** Width of the image. */
    protected int width;

    /** Height of the image. */
    protected int height;

    /** Set by a subclass when the image cannot be rendered; the consumers are told it aborted. */
    protected volatile boolean aborted = false;

    private final List generators = new ArrayList();

    protected SyntheticImageSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Whether the image has one frame only. */
    protected boolean isSingleFrame() {
        return true;
    }

    /** Computes the pixels (ARGB) of the row. */
    protected abstract void renderRow(int y, int[] row);

    public synchronized void addConsumer(ImageConsumer consumer) {
        if (isConsumer(consumer)) {
            return;
        }
        ImageGeneratorThread thread = new ImageGeneratorThread(consumer, null, this);
        generators.add(thread);
        thread.start();
    }

    public synchronized boolean isConsumer(ImageConsumer consumer) {
        for (Iterator it = generators.iterator(); it.hasNext();) {
            ImageGeneratorThread t = (ImageGeneratorThread) it.next();
            if (t.consumer == consumer && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void removeConsumer(ImageConsumer consumer) {
        for (Iterator it = generators.iterator(); it.hasNext();) {
            ImageGeneratorThread t = (ImageGeneratorThread) it.next();
            if (t.consumer == consumer) {
                t.running = false;
                it.remove();
            }
        }
    }

    public void startProduction(ImageConsumer consumer) {
        addConsumer(consumer);
    }

    public void requestTopDownLeftRightResend(ImageConsumer consumer) {
        // the rows are always sent top-down, left to right
    }
}
