/*
 * Zooms and scrolls the active diagram so that its presentations fit the visible canvas, in the
 * mode given to setArgumentString: 'both', 'width' or 'height'. execute measures the
 * presentations' bounds, takes per-axis ratios against 98% of the visible area, and applies the
 * resulting scale. It then computes an offset from the new scale to centre the contents and
 * refreshes the frame.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

import unnamed.AbstractCommand;

public class FitWindowCommand extends AbstractCommand {

      /**
       * Fit mode text. Any other value, including null, gives scale 1 and an offset equal to the
       * bounds' origin.
       */
      protected String fitMode;

    @Override
    public void execute() {
        try {
            ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
            if( frame == null ) {
                return;
            }
             Rectangle visibleRect = frame.getCanvas().getVisibleRect();
            // leave a 2% margin around the fitted contents
            double fitWidth = visibleRect.getWidth() * 0.98;
            double fitHeight = visibleRect.getHeight() * 0.98;
            Rectangle2D boundsRect = getPresentationBounds( frame.getDiagram().getPresentations() );
            // With no bounds or empty bounds there is nothing to fit; this check also keeps the
            // divisions below from dividing by zero.
            if( boundsRect == null || boundsRect.isEmpty() ) {
                return;
            }
            double scaleX = fitWidth / boundsRect.getWidth();
            double scaleY = fitHeight / boundsRect.getHeight();
              frame.setScale( computeFitScale( scaleX, scaleY ), true );
              // The offset is computed after setScale because computeFitOffset reads the
              // viewport's updated scale.
              frame.setOffset( computeFitOffset( frame, boundsRect ) );
            frame.refresh();
        } catch( Exception e ) {

            MessageDialogs.showException( e );
        }
    }

       protected Rectangle2D getPresentationBounds( List presentations ) {
        return PresentationUtil.getBoundsRect( presentations, true );
    }

    @Override
    public void setArgumentString( String argument ) {
        fitMode = argument;
    }

    /**
     * Only shrinks: a ratio above 1 means the contents already fit, so the scale stays 1. In
     * 'both' mode, scaleX 0.5 and scaleY 2 give 0.5, while 1.5 and 1.2 give 1.
     */
    private double computeFitScale( double scaleX, double scaleY ) {
        double ret = 1;
        if( "both".equals( fitMode ) ) {
            if( scaleX <= 1 || scaleY <= 1 ) {
                ret = Math.min( scaleX, scaleY );
            }
        } else if( "width".equals( fitMode ) ) {
            if( scaleX <= 1 ) {
                ret = scaleX;
            }
        } else if( "height".equals( fitMode ) ) {
            if( scaleY <= 1 ) {
                ret = scaleY;
            }
        }
        return ret;
    }

    /**
     * Centres the scaled bounds in the visible rect on the fitted axes; in 'width' or 'height'
     * mode the other axis is set to 0. For example, visible width 800, bounds x 100 and width 500,
     * scale 1, offsetX 0: the delta is 300, so endX is 100 - 0 - 150 = -50.
     */
    private Vec2d computeFitOffset( ActiveViewFrame frame, Rectangle2D boundsRect ) {
        Rectangle visibleRect = frame.getCanvas().getVisibleRect();
        double offsetX = frame.getViewport().getOffsetX();
        double offsetY = frame.getViewport().getOffsetY();
        double scale = frame.getViewport().getScale();
        double horizontalDelta = visibleRect.getWidth() - ( boundsRect.getWidth() * scale );
        double verticalDelta = visibleRect.getHeight() - ( boundsRect.getHeight() * scale );
        double endX = boundsRect.getX();
        double endY = boundsRect.getY();
        if( "both".equals( fitMode ) ) {
            endX = endX - offsetX - ( horizontalDelta ) / 2d;
            endY = endY - offsetY - ( verticalDelta ) / 2d;
        } else if( "width".equals( fitMode ) ) {
            endX = endX - offsetX - ( horizontalDelta ) / 2d;
            endY = 0;
        } else if( "height".equals( fitMode ) ) {
            endX = 0;
            endY = endY - offsetY - ( verticalDelta ) / 2d;
        }
        Vec2d end = new Vec2d( endX, endY );
        return end;
    }
}
