package unnamed;

import com.fenralia.jude.api.inf.net.NetworkAccessor;

/**
 * The network accessor of the API.
 */
public class NetworkAccessorImpl implements NetworkAccessor {
}
