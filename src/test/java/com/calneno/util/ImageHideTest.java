package com.calneno.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

public class ImageHideTest {
	
	@Test
	public void coverNamedWithoutFolderIsSaved() throws Exception {
		File cover = new File("cover_ImageHideTest.bmp");
		try {
			// A bare file name, with no folder, is passed in. The finally block removes it from
			// the working directory.
			ImageHide.DataSourceToBMP(new ByteArrayInputStream("hidden".getBytes()), cover.getName());
			assertTrue(cover.isFile());
		}finally {
			cover.delete();
		}
	}
}
