package unnamed;

/**
 * Lowers the priority of an image generator thread, so that generating images does not slow the
 * user interface down.
 */
class ImageRunnable implements Runnable {

    private final ImageGeneratorThread thread;

    ImageRunnable(ImageGeneratorThread thread) {
        this.thread = thread;
    }

    public void run() {
        thread.setPriority(Thread.MIN_PRIORITY);
    }
}
