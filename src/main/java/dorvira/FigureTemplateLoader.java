/*
 * Reads figure templates and palettes back from disk. A template file is normally a zip holding
 * template.xml; a file that is not a zip is reread as plain XML, so both forms load through
 * loadFigureTemplate. buildFigureTemplate fills the empty design's canvas from the parsed
 * document. It then replaces the default axes with one AxesTemplate per AxesTemplate element, each
 * holding its Axes style and its Curve styles. Palettes come from a zip holding palette.xml.
 */
package dorvira;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FigureTemplateLoader extends XmlFileReader {

    public static FigureTemplate loadFigureTemplate(File file) throws Exception {
        ZipFile zip = null;
        try {
            // A ZipException while opening or reading the archive is treated below as a plain XML
            // template rather than an error.
            zip = new ZipFile(file);
            ZipEntry entry = zip.getEntry("template.xml");
            if (entry == null) {
                throw new Exception("Cannot find Template XML");
            }
            Document doc = parseDocument(new BufferedInputStream(zip.getInputStream(entry)));
            return buildFigureTemplate(file, doc);
        } catch (ZipException ex) {
            // Care for old templates
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ex0) {
                }
            }
            // Any archive that was opened has been closed above, with close errors ignored, before
            // the whole file is reread as plain XML.
            return readPlainXmlTemplate(file);
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (zip != null) {
                zip.close();
            }
        }
    }
    
    /**
     * Parses the whole file as template XML; the stream is closed whether parsing and building
     * succeed or fail.
     */
    private static FigureTemplate readPlainXmlTemplate(File file) throws Exception {
        Document doc = null;
        InputStream is = null;
        FigureTemplate template;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            doc = parseDocument(is);
            template = buildFigureTemplate(file, doc);
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (is != null) {
                is.close();
            }
        }
        if (doc == null) {
            throw new IOException("Error on file parsing");
        }
        return template;
    }
    
    public static ColorMap loadPalette(File file) throws Exception {
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            ZipEntry entry = zip.getEntry("palette.xml");
            if (entry == null) {
                throw new Exception("Cannot find Palette XML");
            }
            Document doc = parseDocument(new BufferedInputStream(zip.getInputStream(entry)));
            Element root = doc.getDocumentElement();
            ColorMap palette = ProjectReader.loadPalette(root);
            // The palette is named after the file name with its extension stripped.
            palette.setName3(FileChooserDialog.stripExtension(file.getName()));
            return palette;
        } catch (ZipException ex) {
            throw ex;
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (zip != null) {
                zip.close();
            }
        }
    }
    
    /**
     * Needs a Canvas element, and an Axes element inside each AxesTemplate; if either is missing
     * it throws. Only the first Canvas, the first Axes per template and the first Palette per
     * curve are read. getElementsByTagName matches descendants at any depth.
     */
    private static FigureTemplate buildFigureTemplate(File file, Document doc) throws Exception {
        Element root = doc.getDocumentElement();
        FigureTemplate template = new FigureTemplate(file);
        NodeList nl = root.getElementsByTagName("Canvas");
        
        if (nl.getLength() < 1) {
            throw new Exception("Plot Template file is corrupted: No Canvas style");
        }
        ProjectReader.readAttributes((Element) nl.item(0), template.getCanvas());
        // Axes templates
        nl = root.getElementsByTagName("AxesTemplate");
        // Drops the single default axes template from the file constructor, so the result holds
        // only the axes found in the file; a file with no AxesTemplate elements yields none.
        template.getAxesTemplates().clear();
        for (int i = 0; i < nl.getLength(); i++) {
            AxesTemplate atempl = new AxesTemplate();
            template.addAxesTemplate(atempl);
            NodeList nl2 = ((Element) nl.item(i)).getElementsByTagName("Axes");
            atempl.setAxes(new AxesStyle());
            if (nl2.getLength() < 1) {
                throw new Exception("Plot Template file is corrupted: No Axes style");
            }
            ProjectReader.readAttributes((Element) nl2.item(0), atempl.getAxes());
            // Curve templates
            nl2 = ((Element) nl.item(i)).getElementsByTagName("Curve");
            for (int j = 0; j < nl2.getLength(); j++) {
                Element e = (Element) nl2.item(j);
                PlotStyle puprops = new PlotStyle();
                ProjectReader.readAttributes(e, puprops);
                ColorMap palette = null;
                // A curve without a Palette element keeps a null palette, which fitToFigure treats
                // as a line curve.
                NodeList nl3 = e.getElementsByTagName("Palette");
                if (nl3.getLength() > 0) {
                    palette = ProjectReader.loadPalette((Element) nl3.item(0));
                }
                CurveTemplate ctempl = new CurveTemplate(puprops, palette);
                atempl.addCurve(ctempl);
            }
        }
        return template;
    }
}
