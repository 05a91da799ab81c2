/*
 * Three-outcome callback: success through onOk, failure through onFail, or cancellation through
 * onCancel.
 */
package com.pririria.app.GeoMe.api;

public interface ActionCallback
{
	public void onOk();
	public void onFail();
	public void onCancel();
}
