/*
 * Declares JomtMode, a BaseMode subclass adding no members of its own.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import unnamed.BaseMode;

public class JomtMode extends BaseMode {
}
