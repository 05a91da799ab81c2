/*
 * Package-private abstract holder for a byte array and a size value.
 */
package com.pririria.app.GeoMe.util;

 abstract class SoundClip
{	
	public byte[] data;
	public int size;
}
