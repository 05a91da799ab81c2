/*
 * Accepts file names ending in .3gp, except those that start with a lowercase l.
 */
package com.pririria.app.GeoMe.util;

import java.io.File;
import java.io.FilenameFilter;

 final class AudioFileFilter implements FilenameFilter
 {
	 public boolean accept(File dir, String name)
	 {
		 return !name.startsWith("l") && name.endsWith(".3gp");
	 }
 }
