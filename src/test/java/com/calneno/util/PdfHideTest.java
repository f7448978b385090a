package com.calneno.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfHideTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final byte[] data = "hidden bytes \u0000\u00ff of a file".getBytes();
	
	// hide the data in a cover PDF marked with the secure flag, as DataProcess does, and save it
	private String cover(int isSecure) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), data);
		PDDocument pdf = PdfHide.DataSourceToPDF(file.getPath());
		PdfHide.writeToPdf((PDPage) PdfHide.getPages().get(0), TypeFormatUtil.intToByteArray(isSecure), PdfHide.getIsSecureKey());
		String path = new File(folder.getRoot(), "cover.pdf").getPath();
		pdf.save(path);
		pdf.close();
		return path;
	}
	
	@Test
	public void hiddenBytesComeBackWhenTheFlagIsSet() throws Exception {
		String out = new File(folder.getRoot(), "out").getPath();
		assertTrue(PdfHide.PDFToDataSource(cover(1), out));
		assertArrayEquals(data, Files.readAllBytes(new File(out).toPath()));
	}
	
	@Test
	public void fileHiddenByDataSourceToPDFComesBack() throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), data);
		String cover = new File(folder.getRoot(), "cover.pdf").getPath(), out = new File(folder.getRoot(), "out").getPath();
		assertTrue(PdfHide.DataSourceToPDF(file.getPath(), cover));
		assertTrue(PdfHide.PDFToDataSource(cover, out));
		assertArrayEquals(data, Files.readAllBytes(new File(out).toPath()));
	}
	
	@Test
	public void coverComesBackWhenTheFlagIsNotSet() throws Exception {
		String out = new File(folder.getRoot(), "out.pdf").getPath();
		assertTrue(PdfHide.PDFToDataSource(cover(0), out));
		PDDocument pdf = PDDocument.load(out);
		assertEquals(1, pdf.getNumberOfPages());
		pdf.close();
	}
}
