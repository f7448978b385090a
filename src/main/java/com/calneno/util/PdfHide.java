package com.calneno.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * All state is static and initialPDF overwrites it, so the class handles one document at a time.
 * The synchronized methods only cover the dictionary read and write.
 */
public class PdfHide {
	public static PDDocument get_pdf() {
		return _pdf;
	}

	public static void set_pdf(PDDocument _pdf) {
		PdfHide._pdf = _pdf;
	}

	public static List getPages() {
		return pages;
	}

	public static void setPages(List pages) {
		PdfHide.pages = pages;
	}

	public static String getDataKey() {
		return dataKey;
	}

	public static void setDataKey(String dataKey) {
		PdfHide.dataKey = dataKey;
	}

	public static String getIsSecureKey() {
		return isSecureKey;
	}

	public static void setIsSecureKey(String isSecureKey) {
		PdfHide.isSecureKey = isSecureKey;
	}
	private static PDDocument _pdf = new PDDocument();
	private static PDDocumentCatalog catalog;
    private static List pages = new ArrayList();
    private static String dataKey;
    private static String isSecureKey;
    public static PDDocument DataSourceToPDF(String dataPath) throws IOException{
    	FileInputStream fis=new FileInputStream(dataPath);
    	return DataSourceToPDF(fis);
    }    
    public static boolean DataSourceToPDF(String dataPath, String outFName) {
    	try{
    		 PDDocument pdf=DataSourceToPDF(dataPath);
    		 if(pdf==null) return false;
    		 else generatePdf(pdf, outFName);
    		 return true;
    	 }catch(Exception e){
    		 e.printStackTrace();
    		 return false;
    	 }
    }
    /*
     * 将数据写入生成的封面PDF第一页的字典中，键为“dataKey”
     * */
    public static PDDocument DataSourceToPDF(InputStream is) throws IOException {	
		// available() is taken as the whole payload size. Empty input returns null before any
		// cover is built.
		int dataSize = is.available();
		if (dataSize == 0) {
			System.out.println("dataSize is 0");
			return null;
		}
		PDDocument cover = generateCover();
		initialPDF(cover);
		try {
			byte[] bytes=new byte[dataSize];
			for (int i = 0; i < dataSize; i++) {
				bytes[i] = (byte) is.read();
			}
			if(!writeToPdf((PDPage) pages.get(0),bytes, dataKey)) return null;
			// The int 1 stored under isSecureKey marks the page as carrying a payload, and
			// PDFToDataSource checks for it.
			writeToPdf((PDPage) pages.get(0), TypeFormatUtil.intToByteArray(1), isSecureKey);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			ex.getStackTrace();
			return null;
		} finally {
			is.close();
		}
		// _pdf is the cover, set by initialPDF above.
		return _pdf;

	}

	// extract data from PDF
	/*@Param
	 * obj:pdf data as byte[]
	 * outFName:the saved path name
	 * */
    public static boolean PDFToDataSource(Object obj, String outFName) {
		try {
			return PDFToDataSource(PDDocument.load(new ByteArrayInputStream((byte[])obj)), outFName);
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}	
	}
	public static boolean PDFToDataSource(String coverPath, String outFName) {
		try {
			return PDFToDataSource(PDDocument.load(coverPath), outFName);
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean PDFToDataSource(PDDocument pdf, String outFName) {
		byte[] bytes;
		try {
			initialPDF(pdf);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		FileOutputStream outStream;		
		try {
			File file = new File(outFName);	
			// The output file is created or truncated before the marker is checked, so it is
			// overwritten on either branch.
			if (!file.exists()) {
				file.createNewFile();				
			}
			outStream = new FileOutputStream(file);			
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		int isSecure=TypeFormatUtil.byteArrayToInt(readFromPdf((PDPage)pages.get(0), isSecureKey));
		// A marker of 1 means the payload bytes are written out; otherwise the loaded PDF itself
		// is saved to outFName.
		if(isSecure==1){//...条件自行设计
			bytes = readFromPdf((PDPage) pages.get(0), dataKey);
			if (bytes!= null) {
				try {
					outStream.write(bytes);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}else {
				return false;
			}
		}else {
			generatePdf(pdf, outFName);
			return true;
		}
	}

    //generate PDF cover
    private static PDDocument generateCover() throws IOException {
    	PDDocument document= new PDDocument();
    	PDPage page=new PDPage();
    	PDFont font=PDType1Font.HELVETICA_BOLD;
    	document.addPage(page); 
    	@SuppressWarnings("deprecation")
		PDPageContentStream contentStream = new PDPageContentStream(document, page);  
    	contentStream.beginText();  
        contentStream.setFont(font, 12);  
        // Text starts 100 points right of and 700 points up from the page's bottom-left corner.
        contentStream.moveTextPositionByAmount(100, 700);  
        contentStream.drawString("Sincerely appreciation for your continued support to our company!");  
        contentStream.endText();  
        contentStream.close();
		return document;
    	
    }

    public	static void initialPDF(PDDocument pdf){
		_pdf = pdf;
		catalog=_pdf.getDocumentCatalog();
		pages=catalog.getAllPages();
		dataKey="pdfHide";//可以任意设置，但要注意不要与原有Key值冲突
		isSecureKey="isSecure";
		
	}

    public static boolean generatePdf(Object obj, String path) { 	
    	try {
			return generatePdf(PDDocument.load(new ByteArrayInputStream((byte[])obj)), path);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
    }
    public static boolean generatePdf(PDDocument pdf, String path) { 	
        try {
			pdf.save(path);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
       return true; 
    }
	public synchronized static byte[] readFromPdf(PDPage page,String DicKey) {
		
		COSDictionary PageDict=page.getCOSDictionary();
		// Returns null when the key is absent; a non-string value under the key fails the cast.
		COSString cosstring =(COSString) PageDict.getItem(DicKey);
		if(cosstring!=null){			
			return cosstring.getBytes();
		}else{
			System.out.println("COSObject compare to DicKey does not exist");
			return null;
		}
	}

	public synchronized static boolean writeToPdf(PDPage page,byte[] WBytes,String DicKey) {
		
		if(WBytes!=null){
			COSString cosString= new COSString(WBytes);
			COSDictionary PageDict=page.getCOSDictionary();
			// Replaces any value already stored under the same key.
			PageDict.setItem(DicKey, cosString);
		}else {
			System.out.println("Given byte[] is null");
			return false;
		}
		return true;
	}

	
}
