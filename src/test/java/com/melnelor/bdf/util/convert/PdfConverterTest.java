/*
 * Runs PdfConverter's HTML, image and office conversions on files in a temporary directory. It
 * then reads each PDF back with iText to check its text, page count or image width. Missing inputs
 * are checked by the absence of output and by an error message caught from the Loggers log through
 * a JUL handler. The office test starts a headless soffice on port 8100 when nothing answers
 * there.
 */
package com.melnelor.bdf.util.convert;

import static org.junit.jupiter.api.Assertions.*;

import com.melnelor.bdf.util.log.Loggers;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PdfConverterTest {
    /**
     * The HTML test needs this font file on the machine; its family matches the style in the page.
     */
    private static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
    // Loggers hands on to commons-logging, which the test's slf4j-jdk14 routes to this JUL logger.
    private static final Logger LOG = Logger.getLogger(Loggers.class.getName());
    /**
     * Static and never cleared, so the checks search everything logged so far, including messages
     * from other tests.
     */
    private static final List<String> logged = new ArrayList<String>();

    @TempDir
    File dir;

    @BeforeAll
    public static void captureLog() {
        // Added once for the class; the handler then stays on the logger for the rest of the JVM.
        LOG.addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    private static String text(File pdf) throws IOException {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1, so the loop runs up to getNumberOfPages inclusive.
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, i));
        }
        reader.close();
        return text.toString();
    }

    private static long openHandles(File file) throws IOException {
        long count = 0;
        // Lists the process's open descriptors on Linux; each entry is a link to the file it
        // holds.
        try (java.nio.file.DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // Compared with the absolute path because the links resolve to absolute paths.
                    count += Files.readSymbolicLink(fd).equals(file.toPath().toAbsolutePath()) ? 1 : 0;
                } catch (IOException e) {
                    // closed while listing
                }
            }
        }
        return count;
    }

    @Test
    public void htmlToPdfWritesTheGbkHtmlText() throws IOException {
        File html = new File(dir, "page.html");
        File pdf = new File(dir, "page.pdf");
        // The page is stored as GBK bytes, so the text comes through only if the converter reads
        // the file as GBK.
        Files.write(html.toPath(), ("<html><head><style>body { font-family: 'DejaVu Sans'; }</style></head>"
                + "<body><p>Привет, PDF</p></body></html>").getBytes("GBK"));
        PdfConverter.htmlToPdf(html.getPath(), pdf.getPath(), FONT);
        assertTrue(text(pdf).contains("Привет, PDF"));
        // No descriptor left on the HTML file shows the converter closed its input.
        assertEquals(0, openHandles(html));
    }

    @Test
    public void img2PdfWritesTheImageOnOnePage() throws IOException {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(20, 20, 100, 50);
        g.dispose();
        File png = new File(dir, "image.png");
        File pdf = new File(dir, "image.pdf");
        ImageIO.write(image, "png", png);

        PdfConverter.Img2Pdf(png.getPath(), pdf.getPath());
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        PdfDictionary images = reader.getPageResources(1).getAsDict(PdfName.XOBJECT);
        // Exactly one image XObject must be on the page, and its width of 200 shows the image kept
        // its pixel size.
        assertEquals(1, images.size());
        PRStream stream = (PRStream) images.getAsStream(images.getKeys().iterator().next());
        assertEquals(200, stream.getAsNumber(PdfName.WIDTH).intValue());
        reader.close();

        File missingPdf = new File(dir, "missing.pdf");
        PdfConverter.Img2Pdf(new File(dir, "missing.png").getPath(), missingPdf.getPath());
        // A missing image must leave no output file and must log the image-missing message.
        assertFalse(missingPdf.exists());
        assertTrue(logged.contains("图片文件不存在……"), logged.toString());
    }

    private static boolean listening() {
        try {
            // A connection that opens means something listens on the port; it is closed at once.
            new Socket("localhost", 8100).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void office2PdfConvertsATextDocument() throws Exception {
        Process soffice = null;
        if (!listening()) {
            // A separate user profile under the temp dir keeps this instance apart from any other
            // running one, and --accept opens the port the converter connects to.
            soffice = new ProcessBuilder("soffice", "--headless", "--norestore",
                    "-env:UserInstallation=" + new File(dir, "profile").toURI(),
                    "--accept=socket,host=localhost,port=8100;urp;")
                    .redirectErrorStream(true).redirectOutput(new File(dir, "soffice.log")).start();
            // Waits up to 120 × 500 ms, about one minute, for the port to open.
            for (int i = 0; i < 120 && !listening(); i++) {
                Thread.sleep(500);
            }
        }
        try {
            File office = new File(dir, "letter.txt");
            File pdf = new File(dir, "letter.pdf");
            Files.write(office.toPath(), "First line\nSecond line\n".getBytes(StandardCharsets.UTF_8));
            PdfConverter.Office2Pdf(office.getPath(), pdf.getPath());
            String text = text(pdf);
            assertTrue(text.contains("First line") && text.contains("Second line"), text);

            File missingPdf = new File(dir, "missing.pdf");
            PdfConverter.Office2Pdf(new File(dir, "missing.doc").getPath(), missingPdf.getPath());
            assertFalse(missingPdf.exists());
            assertTrue(logged.contains("OFFICE文件不存在……"), logged.toString());
        } finally {
            // Only a process this test started is stopped; waitFor lets it exit before the temp
            // dir is removed.
            if (soffice != null) {
                soffice.destroy();
                soffice.waitFor();
            }
        }
    }
}
