package JP.co.obnevio.caddies.golf.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The progress of a long command, 0 to 100, with nested sub-progress ranges (a part of the work
 * reports 0 to 100 of its own, which maps into a range of the whole), and a cancel flag that the
 * command checks.
 */
public class ProgressState {

    private int value = 0;

    private volatile boolean canceled = false;

    /** The open sub-progress ranges, innermost first: {from, to} in the scale of the enclosing one. */
    private final Deque<int[]> ranges = new ArrayDeque<int[]>();

    /** Sets the progress (0 to 100) of the innermost open part. */
    public synchronized void setValue(int v) {
        value = toOuter(Math.max(0, Math.min(100, v)));
    }

    /** The progress of the whole, 0 to 100. */
    public synchronized int getValue() {
        return value;
    }

    /** Starts a part of the work that maps 0 to 100 onto the range from..to of the current scale. */
    public synchronized void beginSubProgress(int from, int to) {
        ranges.push(new int[] {from, to});
        value = toOuterFrom(from, 1);
    }

    /** Ends the innermost part; the progress is then its end. */
    public synchronized void endSubProgress() {
        if (!ranges.isEmpty()) {
            int[] r = ranges.pop();
            value = toOuterFrom(r[1], 0);
        }
    }

    /** True when the whole work is done (100). */
    public synchronized boolean isCompleted() {
        return value >= 100;
    }

    public void setCanceled(boolean value) {
        canceled = value;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Throws CancelException when the work was canceled. */
    public void checkCanceled() {
        if (canceled) {
            throw new CancelException("canceled");
        }
    }

    private int toOuter(int v) {
        return toOuterFrom(v, 0);
    }

    /** Maps a value of the scale that is 'skip' levels out from the innermost range to the whole. */
    private int toOuterFrom(int v, int skip) {
        double x = v;
        int level = 0;
        for (int[] r : ranges) {
            if (level++ < skip) {
                continue;
            }
            x = r[0] + (r[1] - r[0]) * x / 100.0;
        }
        return (int) Math.round(x);
    }
}
