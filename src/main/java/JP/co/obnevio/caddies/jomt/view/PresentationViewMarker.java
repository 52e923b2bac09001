/*
 * Marks presentation views as a kind of ViewMarker; it adds no members.
 */
package JP.co.obnevio.caddies.jomt.view;

import unnamed.ViewMarker;

public interface PresentationViewMarker extends ViewMarker {
}
