/*
 * Reports through isLocked whether MapAdapter should leave row views unbound.
 */
package com.pririria.app.GeoMe.util;

public interface BindingLock {
	boolean isLocked();
}
