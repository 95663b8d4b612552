/*
 * Produces a list of CustomHeader name and value pairs on demand.
 */
package com.brimemex.dls.marble.common.net.okhttp;

import java.util.List;

public interface HeaderCreate {
    List<CustomHeader> createHeaders();
}
