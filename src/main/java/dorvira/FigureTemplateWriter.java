/*
 * Saves figure templates and palettes as zip archives, each holding one deflated UTF-8 XML entry:
 * template.xml or palette.xml, the names FigureTemplateLoader looks up. The archive comment names
 * the program and its version. writeFigureXml writes a Template element holding the canvas
 * properties. Then, for each axes template, it writes the Axes properties followed by each Curve
 * with its optional nested Palette.
 */
package dorvira;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FigureTemplateWriter {
    
    public static void writeFigureTemplate(FigureTemplate ft, File file) throws IOException {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            zos.setComment(AppSettings.getProgramName() + " ver. " + AppSettings.getProgramVersion() + " template file");
            zos.setLevel(6);
            
            ZipEntry entry = new ZipEntry("template.xml");
            entry.setMethod(ZipEntry.DEFLATED);
            zos.putNextEntry(entry);
            // The writer wraps the zip stream and is not closed itself; it is flushed before
            // closeEntry so its buffered characters land inside the entry.
            Writer writer = new OutputStreamWriter(zos, Charset.forName("UTF-8"));
            writeFigureXml(ft, writer, file.getName());
            writer.flush();
            zos.closeEntry();
            
        } catch (Exception ex) {
            // Any failure, including one from the XML writers, surfaces as an IOException that
            // keeps the message and cause, and the stream is still closed in finally.
            throw new IOException(ex.getMessage(), ex);
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }
    
    public static void writePalette(ColorMap palette, File file) throws IOException {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            zos.setComment(AppSettings.getProgramName() + " ver. " + AppSettings.getProgramVersion() + " palette file");
            zos.setLevel(6);
            
            ZipEntry entry = new ZipEntry("palette.xml");
            entry.setMethod(ZipEntry.DEFLATED);
            zos.putNextEntry(entry);
            Writer writer = new OutputStreamWriter(zos, Charset.forName("UTF-8"));
            writePaletteXml(palette, writer, file.getName());
            writer.flush();
            zos.closeEntry();
            
        } catch (Exception ex) {
            throw new IOException(ex.getMessage(), ex);
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }
    
    private static void writePaletteXml(ColorMap palette, Writer writer, String fileName) throws IOException {
        ProjectWriter.writeXmlHeader(writer, "palette");
        ProjectWriter.writePalette(writer, palette);
        writer.flush();
    }
    
    private static void writeFigureXml(FigureTemplate ft, Writer writer, String fileName) throws IOException {
        ProjectWriter.writeXmlHeader(writer, "figure template");
        // The root element carries the target file name, XML-escaped, as its name attribute.
        writer.write("<Template name=\"" + HistoryCodec.escape(fileName) + "\">\n");
        ProjectWriter.writeProperties(writer, "Canvas", ft.getCanvas());
        // Plots
        for (AxesTemplate atempl : (ArrayList<AxesTemplate>) ft.getAxesTemplates()) {
            writer.write("<AxesTemplate>\n");
            ProjectWriter.writeProperties(writer, "Axes", atempl.getAxes());
            for (CurveTemplate cstyle : (List<CurveTemplate>) atempl.getCurves()) {
                // Written with false and closed by hand below, after the optional palette, so
                // Palette sits inside Curve, where the loader looks for it.
                ProjectWriter.writeProperties(writer, "Curve", cstyle.getStyle(), false);
                if (cstyle.getPalette() != null) {
                    ProjectWriter.writePalette(writer, cstyle.getPalette());
                }
                writer.write("    </Curve>\n");
            }
            writer.write("</AxesTemplate>\n");
        }
        writer.write("</Template>");
        writer.flush();
    }
}
