/*
 * Binder that keeps the TransFileService it was given; it declares no methods of its own.
 */
package com.pririria.app.GeoMe;

import android.os.Binder;

/**
 * Client 和 Service 之間的介面
 *
 */
public final class TransFileBinder extends Binder {

	private TransFileService service;

	public TransFileBinder(TransFileService service) {

		this.service = service;

	}

}
