/*
 * Reports through isHidden whether ItemMapAdapter should leave row views unbound.
 */
package com.pririria.app.GeoMe.util;

public interface VisibilityGuard {
	boolean isHidden();
}
