package com.DORTAFEN.WAVE.BTS.CommonUtils;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name ends with the given suffix, e.g. "EXEC" or ".XEDIT".
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class FileSuffixFilter implements FilenameFilter {

	private final String suffix;

	public FileSuffixFilter(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(suffix);
	}
}
