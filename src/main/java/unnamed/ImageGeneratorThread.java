/*
 * Runs a daemon thread that feeds a SyntheticImageSource's pixels to an AWT ImageConsumer one row
 * at a time. It announces hints, size and colour model once, then asks the source for each row and
 * passes it on with setPixels, reporting each finished frame through imageComplete. A single-frame
 * source is sent once; otherwise frames repeat until the volatile running flag is cleared from
 * another thread or the source sets aborted.
 */
package unnamed;

import java.awt.image.ImageConsumer;
import java.security.AccessController;

class ImageGeneratorThread extends Thread {

    ImageConsumer consumer; 
    volatile boolean running;
    ImageGeneratorThread parent;
    SyntheticImageSource source;

    ImageGeneratorThread(ImageConsumer ic, ImageGeneratorThread igt, SyntheticImageSource sic) {
        super("JudeSyntheticImageGenerator");
        
        consumer = ic;
        parent = igt;
        source = sic;
        
        running = true;
        setDaemon(true);
    }

    @Override
    public void run() {
        ImageConsumer imageconsumer = consumer;
        int i = source.width;
        int j = source.height;
    
        // 14 is TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS; SINGLEFRAME (16) is added only
        // for a single-frame source, giving 30.
        int k = 14;
        if(source.isSingleFrame()) {
            k |= 16;
        }
    
        imageconsumer.setHints(k);
        imageconsumer.setDimensions(i, j);
        imageconsumer.setProperties(null);
        imageconsumer.setColorModel(SyntheticImageSource.colorModel);
        
        if(running) {
            int p;
            
            // One buffer of width ints is reused for every row and frame, and setPixels receives
            // it with offset 0 and a scan size of one row.
            final int row[] = new int[i];
            runPrivileged(new ImageRunnable(this));
            
            do {
                for(p = 0; p < j && running; p++) {
                    source.renderRow(p, row);
                    // Checked after each row is rendered, so an abort reports IMAGEABORTED (4) and
                    // ends the thread without sending that row.
                    if(source.aborted) {
                        imageconsumer.imageComplete(4);
                        return;
                    }
                    
                    imageconsumer.setPixels(0, p, i, 1, SyntheticImageSource.colorModel, row, 0, i);
                }
                
                if(source.isSingleFrame()) {
                    // Status 3 is STATICIMAGEDONE; the continue jumps to the loop test, which is
                    // false for a single-frame source, so the thread ends. Status 2 below is
                    // SINGLEFRAMEDONE, sent before the next frame starts.
                    imageconsumer.imageComplete(3);
                    continue;
                }
    
                imageconsumer.imageComplete(2);
            } while(!source.isSingleFrame() && running);
        }
    }
    
    private static final void runPrivileged(Runnable runner) {
        AccessController.doPrivileged(new PrivilegedRunnable(runner));
    }

}
