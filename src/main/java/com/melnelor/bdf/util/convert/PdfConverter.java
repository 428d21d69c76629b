/*
 * Converts three kinds of input into PDF files on disk: HTML rendered by Flying Saucer's
 * ITextRenderer with one added font, office documents sent over a socket to a running OpenOffice
 * service through JODConverter, and a single image placed on an iText page. The three static
 * methods share no state. Each takes a source path and an output path and returns nothing, so a
 * failure shows only as a log entry or a printed stack trace, never as an exception to the caller.
 */
package com.melnelor.bdf.util.convert;

import com.artofsolving.jodconverter.DocumentConverter;
import com.artofsolving.jodconverter.openoffice.connection.OpenOfficeConnection;
import com.artofsolving.jodconverter.openoffice.connection.SocketOpenOfficeConnection;
import com.artofsolving.jodconverter.openoffice.converter.OpenOfficeDocumentConverter;
import com.melnelor.bdf.util.log.Loggers;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class PdfConverter {
	
	
	/**
	 * Reads the HTML file as GBK text line by line, rejoins the lines with newlines and renders
	 * the whole string as one document. The font at fontPath is registered with Identity-H
	 * encoding and the embedded flag set to false.
	 */
	public static void htmlToPdf(String htmlFile,String pdfFile,String fontPath){
		try (OutputStream os = new FileOutputStream(pdfFile)) {
	        ITextRenderer renderer = new ITextRenderer();
	        ITextFontResolver fontResolver = renderer.getFontResolver();
	        fontResolver.addFont(fontPath, "Identity-H", false);
	        StringBuffer html=new StringBuffer();
	        String line="";
	        InputStreamReader in=new InputStreamReader(new FileInputStream(htmlFile),"gbk");
	        BufferedReader reader=new BufferedReader(in);
	        while ((line = reader.readLine()) != null) {
	            html.append(line);
	            html.append("\n");
	        }
	        reader.close();
	        // The document is set only after the whole file has been read, and layout must run
	        // before createPDF writes to the output stream.
	        renderer.setDocumentFromString(html.toString());
	        renderer.layout();
	        renderer.createPDF(os);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns early with a log entry if the source is missing. An empty PDF file is created up
	 * front when absent; a failure to create it is only logged, and the conversion still goes
	 * ahead.
	 */
	public static void Office2Pdf(String officePath,String pdfPath){
		File fileOffice = new File(officePath);
		File filePdf = new File(pdfPath);
		if(!fileOffice.exists()){
			Loggers.error("OFFICE文件不存在……");
			return;
		}
		if(!filePdf.exists()){
			try {
				filePdf.createNewFile();
			} catch (IOException e) {
				Loggers.error("创建PDF文件失败……");
				e.printStackTrace();
			}
		}
		// Uses JODConverter's default port, so an OpenOffice instance must already be listening
		// there. The finally block disconnects only when the connection was actually opened.
		OpenOfficeConnection conn = new SocketOpenOfficeConnection(SocketOpenOfficeConnection.DEFAULT_PORT);
		try {
			conn.connect();
			DocumentConverter converter = new OpenOfficeDocumentConverter(conn);
			converter.convert(fileOffice, filePdf);
		} catch (Exception e) {
			Loggers.error("OFFICE2PDF转换出错，请检查连接是否开启……");
			e.printStackTrace();
		} finally {
			if (conn.isConnected()) {
				conn.disconnect();
			}
		}
	}
	
	
	/**
	 * Writes one image into a PDF, centred and scaled by getPercent to a fixed target width.
	 */
	public static void Img2Pdf(String imgPath,String pdfPath){
		File fileImg = new File(imgPath);
		File filePdf = new File(pdfPath);
		if(!fileImg.exists()){
			Loggers.error("图片文件不存在……");
			return;
		}
		if(!filePdf.exists()){
			try {
				filePdf.createNewFile();
			} catch (IOException e) {
				Loggers.error("创建PDF文件失败……");
				e.printStackTrace();
			}
		}
		Document doc=new Document();
		try {
			PdfWriter.getInstance(doc, new FileOutputStream(pdfPath));
			doc.open();
			Image img = Image.getInstance(imgPath);
			float height = img.getHeight();
			float width = img.getWidth();
			int percent = getPercent(height, width);
			img.setAlignment(Image.MIDDLE);
			img.scalePercent(percent);
			doc.add(img);
		} catch (Exception e) {
			Loggers.error("Img2Pdf转换出错，请检查连接是否开启……");
			e.printStackTrace();
		}
		// Runs after success and after a caught failure alike, finishing the document begun by
		// open.
		doc.close();
	}
	
	/**
	 * Gives the scale percent that maps the image width to 530 points, rounded to a whole number.
	 * For example, width 1060 gives 530/1060*100 = 50, and width 800 gives 66.25, rounded to 66.
	 */
	private static int getPercent(float height, float width) {
		return Math.round(530 / width * 100);
	}
}
