/*
 * Serialises the whole project as XML into a "project.xml" zip entry, with items referring to each
 * other by numbers rather than by object. The constructor first groups the project's top-level
 * items into data sets, then numbers them. Tables and graphs get a (data set, item) position,
 * columns and curves an index, and figures a project-wide plot number. The write methods then walk
 * the same groups recursively through writeNode and turn object links into attributes through
 * tableRef, columnRef, graphRef and plotRef. So numbering must be complete before any writing, and
 * every referenced table, graph or figure must have been numbered. writeProjectEntry drives output
 * in a fixed order: header and project properties, items, column evaluators, then open windows. It
 * also changes project state along the way.
 */
package dorvira;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ProjectWriter {
	private PlotWindow window;
	private Project project;
	/**
	 * Top-level entries in project order, each either a DataSetGroup or a Figure, built by
	 * collectItems and walked by both assignNumbers and writeProject.
	 */
	private List items = new ArrayList();
	/**
	 * Maps each Table and FitPlot to its Position, pairing its data set number with its number
	 * among tables or graphs of that data set. tableRef and graphRef read it.
	 */
	private Map positions = new HashMap();
	/**
	 * Figure to plot number; plot numbers are shared across the whole project, for top-level and
	 * nested figures alike.
	 */
	private Map plotIndexes = new HashMap();
	/**
	 * tableCounter and graphCounter restart in each data set, while plotCounter runs over the
	 * whole project.
	 */
	private int dataSetCounter, plotCounter, tableCounter, graphCounter;
	/**
	 * columnIndexes maps a column to its child position in its table, for columnRef; curveIndexes
	 * maps a FitPlot curve to its curve number.
	 */
	private Map columnIndexes = new HashMap(), curveIndexes = new HashMap();
	/**
	 * Every numbered table in numbering order; writeEvaluators scans their columns for formulas.
	 */
	private List tables;
	
	/**
	 * collectItems must run before assignNumbers, because numbering walks the groups that
	 * collecting builds.
	 */
	ProjectWriter(PlotWindow window) {
		this.window = window;
		project = window.getPlotModel();
		collectItems();
		assignNumbers();
	}

	/**
	 * Example: top-level [T1, F1, Fo, T2, F2], with Fo a folder. T1 opens root group G0, and F1
	 * joins G0 because a root group is open. Fo closes G0 and becomes group G1 with its own
	 * children. T2 opens a new root group G2, and F2 joins it. The result is [G0, G1, G2], so a
	 * figure stays top-level only when no root group is open, and one root may split into several
	 * root data sets.
	 */
	private void collectItems() {
		// loose top-level items (other than figures) are grouped into a data set of the project root
		DataSetGroup folder = null;
		NamedNode node;
		for (Iterator it = project.getItems().iterator(); it.hasNext();) {
			node = (NamedNode) it.next();
			// A folder's direct children are copied into its group one level deep; deeper nesting
			// is handled later by recursion through FolderItem.
			if (node instanceof FolderItem) {
				folder = null;
				DataSetGroup group = new DataSetGroup((FolderItem) node);
				items.add(group);
				for (Iterator i2 = ((FolderItem) node).getItems().iterator(); i2
						.hasNext();)
					group.add((NamedNode) i2.next());
			} else if (node instanceof Figure) {
				if (folder != null)
					folder.add(node);
				else
					items.add(node);
			} else {
				if (folder == null) {
					folder = new DataSetGroup(project);
					items.add(folder);
				}
				folder.add(node);
			}
		}
	}
	
	/**
	 * Data sets get numbers 0, 1, 2… in item order, and top-level figures take the next plot
	 * number; the tables list is rebuilt from empty.
	 */
	private void assignNumbers() {
		dataSetCounter = 0;
		plotCounter = 0;
		tables = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			ItemsProvider node = (ItemsProvider) it.next();
			if (node instanceof DataSetGroup) {
				assignFolderNumbers((DataSetGroup) node, dataSetCounter++);
			} else if (node instanceof Figure)
				plotIndexes.put(node, Integer.valueOf(plotCounter++));
		}
	}
	
	/**
	 * Resetting the counters here makes table and graph numbers restart at 0 per data set.
	 * Example: data set 0 holding T, T, G gives positions (0,0), (0,1) and graph (0,0); a table in
	 * data set 1 gets (1,0).
	 */
	private void assignFolderNumbers(DataSetGroup folder, int dataSetNum) {
		tableCounter = 0;
		graphCounter = 0;
		assignNumbersIn(folder, dataSetNum);
	}

	/**
	 * Nested folders recurse with the same dataSetNum, so their tables and graphs continue the
	 * counters of the enclosing data set instead of starting new ones.
	 */
	private void assignNumbersIn(ItemsProvider folder, int dataSetNum) {
		for (Iterator it = folder.getItems().iterator(); it.hasNext();) {
			NamedNode node = (NamedNode) it.next();
			if (node instanceof FolderItem) {
				assignNumbersIn((ItemsProvider) node, dataSetNum);
			} else if (node instanceof Table) {
				positions.put(node, new Position(dataSetNum, tableCounter++));
				Table table = (Table) node;
				// A column's number is its child position in the table, which is also the order
				// writeTable writes the columns in, so a reader can resolve columnNum by position.
				for (int i = 0; i < table.getChildCount(); i++)
					columnIndexes.put((Column) table.getChildAt(i), Integer.valueOf(i));
				tables.add(table);
			} else if (node instanceof FitPlot) {
				positions.put(node, new Position(dataSetNum, graphCounter++));
				FitPlot graph = (FitPlot) node;
				// A curve's number is its position in getCurve order within its graph.
				for (int i = 0; i < graph.getCurveCount(); i++)
					curveIndexes.put(graph.getCurve(i), Integer.valueOf(i));
			} else if (node instanceof Figure) {
				plotIndexes.put(node, Integer.valueOf(plotCounter++));
			}
		}
	}

	/**
	 * A read-only view of the tables in numbering order; the list is filled once by the
	 * constructor.
	 */
	List getTables() {
		return Collections.unmodifiableList(tables);
	}
	
	/**
	 * The entry is compressed with DEFLATED and its text is encoded as UTF-8, matching the
	 * encoding the header declares.
	 */
	void writeProjectEntry(ZipOutputStream out) throws IOException {
		ZipEntry entry = new ZipEntry("project.xml");
		entry.setMethod(ZipEntry.DEFLATED);
		out.putNextEntry(entry);
		Writer w = new OutputStreamWriter(out, Charset.forName("UTF-8"));
		writeProject(w);
		// Flushing pushes buffered characters into the zip entry before closeEntry. The writer is
		// not closed, since closing an OutputStreamWriter closes the zip stream under it.
		w.flush();
		out.closeEntry();
	}
	
	/**
	 * Output order matters: items must be written before evaluators and windows, which refer to
	 * tables, graphs and plots by the numbers those items carry.
	 */
	private void writeProject(Writer out) throws IOException {
		writeXmlHeader(out, "project file");
		out.write("<Project name=\"" + HistoryCodec.escape(project.getLabel()) + "\" appVersion=\""
			+ HistoryCodec.escape(Settings2.getProgramVersion()) + "\">\n");
		// These two properties are stored on the project itself, before the loop, so they appear
		// among the written properties. Double.toString(3) yields "3.0". Property keys are written
		// unescaped, while values are escaped.
		project.setString("s", Long.toString(System.currentTimeMillis()));
		project.setString("projectVersion", Double.toString(3));
		for (Iterator it = project.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			out.write("  <Property name=\"" + key + "\" val=\""
				+ HistoryCodec.escape(project.getString(key))	+ "\"/>\n");
		}
		for (Iterator it = items.iterator(); it.hasNext();)
			writeNode(out, (ItemsProvider) it.next());
		writeEvaluators(out);
		// Each open frame becomes a Window element after all items, referring to its table, graph
		// or plot by number.
		ArrayList windowList = window.getController().getOpenFrames();
		for (int i = 0; i < windowList.size(); i++)
			writeWindow(out, (DrawingPanel) windowList.get(i));
		out.write("</Project>\n");
	}

	private void writeDataSet(Writer out, DataSetGroup dataSet)
			throws IOException {
		FolderItem folder = dataSet.getFolder();
		// A root group, whose folder is the project, gets a fixed placeholder name with
		// entity-escaped brackets, type="root" and never-collapsed state. Other groups take the
		// folder label and its collapsed state in the tree.
		if (folder instanceof Project)
			out.write("  <DataSet name=\"&lt;From project root (update DorviRa to 2.8 or later)&gt;\" "
				+ "collapsed=\"false\" type=\"root\">\n");
		else
			out.write("  <DataSet name=\"" + HistoryCodec.escape(folder.getLabel())
				+ "\" collapsed=\"" + window.getController().getTree().isNodeCollapsed(folder)
				+ "\">\n");
		writeChildren(out, dataSet);
		out.write("  </DataSet>\n");
	}

	private void writeChildren(Writer out, ItemsProvider folder)
			throws IOException {
		// Each child is cast to ItemsProvider, so every child of a written folder must be one.
		for (Iterator it = folder.getItems().iterator(); it.hasNext();)
			writeNode(out, (ItemsProvider) it.next());
	}

	/**
	 * The first matching type decides how a node is written, so the order of these checks matters.
	 * A node that matches none of them writes nothing.
	 */
	private void writeNode(Writer out, ItemsProvider node)	throws IOException {
		if (node instanceof DataSetGroup) {
			writeDataSet(out, (DataSetGroup) node);
		} else if (node instanceof FolderItem) {
			writeFolder(out, (FolderItem) node);
		} else if (node instanceof Table) {
			writeTable(out, (Table) node);
		} else if (node instanceof Column) {
			writeColumn(out, (Column) node);
		} else if (node instanceof FitPlot) {
			writeGraph(out, (FitPlot) node);
		} else if (node instanceof Figure) {
			writePlot(out, (Figure) node);
		} else if (node instanceof Axes2) {
			writeAxes(out, (Axes2) node);
		} else if (node instanceof GraphicObject) {
			writeDrawing(out, (GraphicObject) node);
		}
	}

	/**
	 * Nested folders are written as flat FolderBegin and FolderEnd markers around their children
	 * rather than as an enclosing element.
	 */
	private void writeFolder(Writer out, FolderItem folder)
			throws IOException {
		out.write("  <FolderBegin name=\"" + HistoryCodec.escape(folder.getLabel())
			+ "\" collapsed=\""
			+ window.getController().getTree().isNodeCollapsed(folder) + "\"/>\n");
		writeChildren(out, folder);
		out.write("  <FolderEnd/>\n");
	}

	/**
	 * Writes a curve drawn from table columns, with the axes index it sits on. Each of the six
	 * column slots is a columnRef, so an absent or invalid column becomes the all -1 reference.
	 */
	private void writeDataCurve(Writer out, CurveItem curveItem, int axesIndex)
		throws IOException {
		ColumnPair series = curveItem.getColumnPair();
		out.write("    <GraphData type=\"TABLE\" name=\""
			+ HistoryCodec.escape(curveItem.getLabelPrimary())
			+ "\" format=\""
			+ HistoryCodec.escape(curveItem.getLabelSecondary()) + "\" axesNum=\""
			+ axesIndex + "\" xErrType=\"" + series.getXErrorMode()
			+ "\" yErrType=\"" + series.getYErrorMode() + "\" xErrVal=\""
			+ series.getXErrorValue() + "\" yErrVal=\""
			+ series.getYErrorValue() + "\">\n");
		out.write("      <Column name=\"x\" " + columnRef(series.getXColumn())
				+ "/>\n");
		out.write("      <Column name=\"y\" " + columnRef(series.getYColumn())
				+ "/>\n");
		out.write("      <Column name=\"xErr\" "
				+ columnRef(series.getXErrorPlus()) + "/>\n");
		out.write("      <Column name=\"yErr\" "
				+ columnRef(series.getYErrorPlus()) + "/>\n");
		out.write("      <Column name=\"xErrN\" "
				+ columnRef(series.getXErrorMinus()) + "/>\n");
		out.write("      <Column name=\"yErrN\" "
				+ columnRef(series.getYErrorMinus()) + "/>\n");

		writeProperties(out, "Style", curveItem.getStyle());
		out.write("    </GraphData>\n");
	}
	
	/**
	 * One Interval per cursor of the canvas, holding its start and end values.
	 */
	private void writeIntervals(Writer out, Canvas canvas) throws IOException {
		List intervals = canvas.getIntervals();
		for (Iterator it = intervals.iterator(); it.hasNext();) {
			CursorType interval = (CursorType) it.next();
			out.write("        <Interval b1=\"" + interval.getStart() + "\" b2=\""
				+ interval.getEnd()+ "\"/>\n");
		}
	}
	
	/**
	 * Reads the "axes_number" string that writeGraph and writePlot set only while children are
	 * written. This method therefore gives the right axes index only when reached through them.
	 */
	private void writeAxes(Writer out, Axes2 axes) throws IOException {
		writeProperties(out, "Drawing", GraphicObject.createAxes(axes.getInt("axes_number")));
		writeProperties(out, "Axes", axes.getStyle());
	}
	
	/**
	 * Columns follow as children through writeNode, in the same order that assignNumbersIn
	 * numbered them.
	 */
	private void writeTable(Writer out, Table table) throws IOException {
		out.write("    <Table name=\"" + HistoryCodec.escape(table.getLabel())
			+ "\" cols=\"" + table.getColumnCount() + "\" rows=\""
			+ table.getRowCount() + "\">\n");
		writeChildren(out, table);
		out.write("    </Table>\n");
	}

	private void writeColumn(Writer out, Column column) throws IOException {
		out.write("      <Column name=\"" + HistoryCodec.escape(column.getLabel())
			+ "\" width=\"" + column.getIndex() + "\" text=\""
			+ column.isTextMode()	+ "\"/>\n");
	}

	/**
	 * Writes one element per row, named by tag, whose index attribute is that row's cell value.
	 */
	private void writeColumnRefs(Writer out, Column column, String tag)	throws IOException {
		for (int row = 0; row < column.getRowCount(); row++)
			out.write("        <" + tag + " index=\"" + column.getValue(row) + "\"/>\n");
	}

	/**
	 * Finds the curve's position in its graph by comparing functions. The loop leaves i equal to
	 * the size when nothing matches. Example: for graph curves [c0, c1, c2] with c1's function
	 * matching, curveNum="1".
	 */
	private void writeCurve(Writer out, DataCurve curve, int axesIndex)	throws IOException {
		FitPlot graph = curve.getFunction().getGraph();
		int i = 0;
		for (i = 0; i < graph.getCurves().size(); i++) {
			if (((DataCurve) graph.getCurves().get(i)).getFunction().equals( curve.getFunction()))
				break;
		}
		if (i < graph.getCurves().size()) {
			out.write("    <Curve " + graphRef(graph) + " axesNum=\"" + axesIndex + "\" curveNum=\"" + i
				+ "\" name=\"" + HistoryCodec.escape(curve.getLabelPrimary())
				+ "\" format=\"" + HistoryCodec.escape(curve.getLabelSecondary()) + "\">\n");
			writeProperties(out, "Style", curve.getStyle());
			out.write("    </Curve>\n");
		} else {
			if (curve.getFunction() instanceof RawCurve) {
				out.write("    <SumCurve " + graphRef(graph) + " axesNum=\"" + axesIndex + "\" name=\""
					+ HistoryCodec.escape(curve.getLabelPrimary())
					+ "\" format=\"" + HistoryCodec.escape(curve.getLabelSecondary()) + "\">\n");
				writeProperties(out, "Style", curve.getStyle());
				out.write("    </SumCurve>\n");
			} else
				System.out.println("Saving Error: Curve on Figure is not linked to alive FitPlot!");	
		}
	}
	
	/**
	 * Element order inside Graph is positional. Both Style elements share a tag, with the data
	 * curve's first and the sum curve's second, so a reader must keep this order.
	 */
	private void writeGraph(Writer out, FitPlot graph) throws IOException {
		ColumnPair series = graph.getDataSpec();
		out.write("    <Graph name=\"" + HistoryCodec.escape(graph.getLabel())
			+ "\" dataLeg=\""
			+ HistoryCodec.escape(graph.getDataCurve().getLabelPrimary())
			+ "\" sumLeg=\""
			+ HistoryCodec.escape(graph.getSumCurve().getLabelPrimary())
			+ "\" dataLegFormat=\""
			+ HistoryCodec.escape(graph.getDataCurve().getLabelSecondary())
			+ "\" sumLegFormat=\""
			+ HistoryCodec.escape(graph.getSumCurve().getLabelSecondary())
			+ "\" xErrType=\"" + series.getXErrorMode() + "\" yErrType=\""
			+ series.getYErrorMode() + "\" xErrVal=\""
			+ series.getXErrorValue() + "\" yErrVal=\"" + series.getYErrorValue()
			+ "\" showData=\"" + graph.getDataCurve().isVisible()
			+ "\" showFitSum=\"" + graph.getSumCurve().isVisible()
			+ "\" integralRelative=\"" + graph.isNormalized()
			+ "\" minIntegralValue=\"" + graph.getNormalizeScale()
			+ "\" showIntegrals=\"" + graph.isAutoUpdate()
			+ "\" showMeanAndStdDev=\"" + graph.isUpdating()
			+ "\">\n");
		out.write("      <Column name=\"x\" " + columnRef(graph.getXRange())
				+ "/>\n");
		out.write("      <Column name=\"y\" " + columnRef(graph.getYRange())
				+ "/>\n");
		out.write("      <Column name=\"xErr\" " + columnRef(series.getXErrorPlus())
				+ "/>\n");
		out.write("      <Column name=\"yErr\" " + columnRef(series.getYErrorPlus())
				+ "/>\n");
		out.write("      <Column name=\"xErrN\" " + columnRef(series.getXErrorMinus())
				+ "/>\n");
		out.write("      <Column name=\"yErrN\" " + columnRef(series.getYErrorMinus())
				+ "/>\n");

		writeProperties(out, "Canvas", graph.getPage());
		writeProperties(out, "Style", graph.getDataCurve().getStyle());
		writeProperties(out, "Style", graph.getSumCurve().getStyle());
		writeIntervals(out, graph.getSumSeries());
		// Parameters are numbered by their position in the data series list. writeFitCurve refers
		// to them by that number, so every parameter a fit curve uses must be in this list.
		Map parameters = new HashMap();
		Variable p;
		int i;
		for (i = 0; i < graph.getDataSeriesList().size(); i++) {
			p = (Variable) graph.getDataSeriesList().get(i);
			writeParameter(out, p);
			parameters.put(p, Integer.valueOf(i));
		}
		// Series are written in plot layout order. The data and sum curves appear only as empty
		// markers, because their details are already on the Graph element.
		for (Iterator it = graph.getPlotLayout().getSeries().iterator(); it.hasNext();) {
			CurveSeries s = (CurveSeries) it.next();
			if (s.equals(graph.getDataCurve()))
				out.write("      <DataCurve/>\n");
			else if (s.equals(graph.getSumCurve()))
				out.write("      <SumCurve/>\n");
			else if (s instanceof Curve)
				writeFitCurve(out, (Curve) s, parameters);
		}
		// axes carry their index only while the children are written
		for (i = 0; i < graph.getAxes().size(); i++)
			((Axes2) graph.getAxes().get(i)).setString("axes_number", Integer.toString(i));
		writeChildren(out, graph);
		for (i = 0; i < graph.getAxes().size(); i++)
			((Axes2) graph.getAxes().get(i)).removeString("axes_number");
		out.write("    </Graph>\n");
	}

	private void writeParameter(Writer out, Variable p) throws IOException {
		out.write("      <Parameter name=\"" + HistoryCodec.escape(p.getLabel())
			+ "\" val=\"" + p.getValue() + "\" min=\"" + p.getMin()
			+ "\" max=\"" + p.getMax() + "\" stdDev=\"" + p.getHint()
			+ "\" lock=\"" + p.isFixed() + "\"/>\n");
	}

	/**
	 * The opening tag is built in three writes, so the formula attribute, encoded then escaped, is
	 * inserted only for a CustomCurve.
	 */
	private void writeFitCurve(Writer out, Curve curve, Map parameters)
			throws IOException {
		ParametricCurve f = curve.getFunction();
		out.write("      <Curve name=\"" + HistoryCodec.escape(curve.getLabelPrimary())
			+ "\" format=\"" + HistoryCodec.escape(curve.getLabelSecondary())
			+ "\" type=\"" + f.getName());
		if (f instanceof CustomCurve)
			out.write("\" formula=\"" + HistoryCodec.escape(HistoryCodec.encode(((CustomCurve) f).getTypeName())));
		out.write("\" show=\"" + curve.isVisible() +	"\" subtract=\""
			+ curve.isSubtract() + "\" sum=\""	+ curve.isSum() + "\" color=\""
			+ curve.getColor().getRGB() + "\">\n");
		writeProperties(out, "Style", curve.getStyle());
		writeIntervals(out, f.getMapping());
		// Each curve parameter is written as the index that writeGraph assigned it, plus its scale
		// and offset.
		for (int i = 0; i < f.getParamCount(); i++) {
			Variable p = f.getParams()[i];
			out.write("        <Parameter mult=\"" + f.getParamScale(i) + "\" const=\""
				+ f.getParamOffset(i) + "\">"	+ ((Integer) parameters.get(p)).intValue() + "</Parameter>\n");
		}
		out.write("      </Curve>\n");
	}
	
	/**
	 * Series are written per axes, tagged with the index of the axes holding them, before the
	 * children. The axes then carry "axes_number" while writeChildren runs and lose it afterwards.
	 */
	private void writePlot(Writer out, Figure plot) throws IOException {
		out.write("  <Plot name=\"" + HistoryCodec.escape(plot.getLabel())
			+ "\" currAxes=\"" + plot.getSelectedIndex() + "\">\n");
		writeProperties(out, "Canvas", plot.getPage());
		for (int i = 0; i < plot.getAxes().size(); i++) {
			Axes2 axes = (Axes2) plot.getAxes().get(i);
			for (Iterator it = axes.getSeries().iterator(); it.hasNext();)
				writeSeries(out, (CurveSeries) it.next(), i);
		}
		for (int i = 0; i < plot.getAxes().size(); i++)
			((Axes2) plot.getAxes().get(i)).setString("axes_number", Integer.toString(i));
		writeChildren(out, plot);
		for (int i = 0; i < plot.getAxes().size(); i++)
			((Axes2) plot.getAxes().get(i)).removeString("axes_number");
		out.write("  </Plot>\n");
	}

	/**
	 * Series of any other type are silently skipped.
	 */
	private void writeSeries(Writer out, CurveSeries item, int i) throws IOException {
		if (item instanceof CurveItem)
			writeDataCurve(out, (CurveItem) item, i);
		else if (item instanceof DataCurve)
			writeCurve(out, (DataCurve) item, i);
		else if (item instanceof ColorMapCurve)
			writeColorMap(out, (ColorMapCurve) item, i);
	}
	
	/**
	 * Writes curveNum -1 when the curve is null, invalid, has no graph, or its function matches
	 * none of the graph's curves. With graphRef false, only the curve number is written.
	 */
	private void writeCurveRef(Writer out, Curve curve, boolean graphRef) throws IOException {
		if (curve != null && curve.isValid() && curve.getFunction().getGraph() != null) {
			FitPlot graph = curve.getFunction().getGraph();
			int i = 0;
			for (i = 0; i < graph.getCurves().size(); i++) {
				if (((Curve) graph.getCurves().get(i)).getFunction().equals(curve.getFunction()))
					break;
			}
			if (i < graph.getCurves().size())
				out.write("          <Curve " + (graphRef? graphRef(graph) + 
					" " : "") + "curveNum=\"" + i + "\"/>\n");
			else
				out.write("          <Curve curveNum=\"-1\"/>\n");
		} else
			out.write("          <Curve curveNum=\"-1\"/>\n");
	}

	/**
	 * The z column is always the empty reference (-1 for every number), since the values come from
	 * the matrix table. That table must have been numbered, or tableRef fails.
	 */
	private void writeColorMap(Writer out, ColorMapCurve map, int axesIndex) throws IOException {
		MatrixRangeSeries series = (MatrixRangeSeries) map.getDataSeries();
		out.write("    <ColorMap axesNum=\"" + axesIndex
			+ "\" typeX=\"" + series.getXType() + "\" typeY=\"" + series.getYType() + "\" typeZ=\"matrix"
			+ "\" minX=\"" + Double.toString(series.getXRange().getMin())
			+ "\" maxX=\"" + Double.toString(series.getXRange().getMax())
			+ "\" minY=\"" + Double.toString(series.getYRange().getMin())
			+ "\" maxY=\"" + Double.toString(series.getYRange().getMax())
			+ "\">\n");
		out.write("      <Column name=\"x\" " + columnRef(series.getXColumn())
				+ "/>\n");
		out.write("      <Column name=\"y\" " + columnRef(series.getYColumn())
				+ "/>\n");
		out.write("      <Column name=\"z\" " + columnRef((Column)null)
				+ "/>\n");
		out.write("      <Table name=\"z\" " + tableRef(series.getMatrix())
				+ "/>\n");

		writeProperties(out, "Style", map.getStyle());
		writePalette(out, map.getPalette());
		out.write("    </ColorMap>\n");
	}

	private void writeDrawing(Writer out, GraphicObject drawing) throws IOException {
		// The Drawing tag is left open so children can nest inside it; the closing tag below must
		// match that name.
		writeProperties(out, "Drawing", drawing, false);
		writeChildren(out, drawing);
		out.write("    </Drawing>\n");
	}
	
	/**
	 * Formulas are gathered from the columns of every numbered table, in table and column order.
	 * Each must be a ComputedTable for the cast below.
	 */
	private void writeEvaluators(Writer out) throws IOException {
		List tables = getTables();
		UniqueList formulas = new UniqueList();
		for (Iterator it = tables.iterator(); it.hasNext();) {
			Table table = (Table) it.next();
			for (Iterator i2 = table.getColumns().iterator(); i2.hasNext();) {
				Column column = (Column) i2.next();
				if (column.hasFormula())
					formulas.add(column.getFormula());
			}
		}
		for (Iterator it = formulas.iterator(); it.hasNext();) {
			ComputedTable e = (ComputedTable) it.next();
			writeEvaluator(out, e);
		}
	}
	
	/**
	 * The first matching type decides. Anything unrecognised falls back to the generic form, which
	 * writes property keys, inputs and outputs.
	 */
	private void writeEvaluator(Writer out, ComputedTable evaluator) throws IOException {
		if (evaluator instanceof ColumnFormula)
			writeFormulaEvaluator(out, (ColumnFormula) evaluator);
		else if (evaluator instanceof FitSeriesSummary)
			writeFitEvaluator(out, (FitSeriesSummary) evaluator);
		else if (evaluator instanceof FitPlotEvaluator)
			writeFitPlotEvaluator(out, (FitPlotEvaluator) evaluator);
		else if (evaluator instanceof FitPlotCurve)
			writeFitPlotCurveEvaluator(out, (FitPlotCurve) evaluator);
		else
			writeGenericEvaluator(out, evaluator);
	}

	/**
	 * The first result column's reference is written as attributes of Evaluator itself and the
	 * rest as out children. Example: three columns give one in the attributes and two out
	 * elements. An empty list makes get(0) throw.
	 */
	private void writeFormulaEvaluator(Writer out, ColumnFormula formula) throws IOException {
		List columns = formula.getResultColumns();
		out.write("      <Evaluator type=\"" + formula.getTypeName() + "\" auto=\""
			+ formula.isAutoRecalc() + "\""
			+ " formula=\"" + HistoryCodec.escape(HistoryCodec.encode(formula.getFormula()))
			+ "\" rowFrom=\"" + formula.getRowRange().getFirst() + "\" rowTo=\""
			+ formula.getRowRange().getSecond() + "\" "
			+ columnRef((Column) columns.get(0)) + ">\n");
		for (int i = 1; i < columns.size(); i++)
			out.write("        <out " + columnRef((Column) columns.get(i)) + "/>\n");
		out.write("      </Evaluator>\n");
	}

	/**
	 * Property keys become attribute names unescaped. Each input becomes a child element named
	 * after the input.
	 */
	private void writeGenericEvaluator(Writer out, ComputedTable evaluator) throws IOException {
		out.write("      <Evaluator type=\"" + evaluator.getTypeName() + "\" auto=\""
			+ evaluator.isAutoRecalc() + "\"");
		for (Iterator it = evaluator.getPropertyKeys().iterator(); it.hasNext();) {
			String key = (String) it.next();
			out.write(" " + key + "=\"" + HistoryCodec.escape(evaluator.getStringProperty(key)) + "\"");
		}
		out.write(">\n");
		for (Iterator it = evaluator.getInputNames().iterator(); it.hasNext();) {
			String name = (String) it.next();
			out.write("        <" + name + " " + columnRef(evaluator.getData(name)) + "/>\n");
		}
		writeEvaluatorOutputs(out, evaluator);
		out.write("      </Evaluator>\n");
	}
	
	/**
	 * Writes one Fit element per fit, holding its skip flag and graph reference, then a Data
	 * element for each row of the linked column. Each parameter group then lists one curve
	 * reference per fit, in the same order as the Fit elements.
	 */
	private void writeFitEvaluator(Writer out, FitSeriesSummary summary) throws IOException {
		out.write("      <Evaluator type=\"" + summary.getTypeName() + "\" auto=\""
			+ summary.isAutoRecalc() + "\" fitsCount=\""
			+ summary.getColumnCount() + "\">\n");
		for (int i = 0; i < summary.getColumnCount(); i++)
			out.write("        <Fit skip=\"" + summary.getExcluded()[i] + "\" "
					+ graphRef(summary.getTables()[i]) + "/>\n");
		writeColumnRefs(out, summary.getLinkedColumn(), "Data");	
		for (int i = 0; i < summary.getGroupCount(); i++) {
			FitSeriesGroup group = (FitSeriesGroup) summary.getGroups().get(i);
			out.write("        <Parameter index=\"" + group.getIndex() + "\">\n");
			Column column = group.getResultColumn();
			// A result column is referenced only if this summary still computes it; otherwise it
			// is written as -1.
			if (column != null && !summary.equals(column.getFormula()))
				column = null;
			out.write("          <value " + columnRef(column) + "/>\n");
			column = group.getErrorColumn();
			if (column != null && !summary.equals(column.getFormula()))
				column = null;
			out.write("          <stdDev " + columnRef(column) + "/>\n");
			for (int j = 0; j < summary.getColumnCount(); j++) {
				Curve curve = group.getSeries(j);
				writeCurveRef(out, curve, false);
			}
			out.write("        </Parameter>\n");
		}
		out.write("      </Evaluator>\n");
	}

	private void writeFitPlotEvaluator(Writer out, FitPlotEvaluator series) throws IOException {
		out.write("      <Evaluator type=\"" + series.getTypeName() + "\" auto=\""
			+ series.isAutoRecalc() + "\" "	+ graphRef(series.getResultSpec()) + ">\n");
		writeEvaluatorOutputs(out, series);
		out.write("      </Evaluator>\n");
	}

	private void writeFitPlotCurveEvaluator(Writer out, FitPlotCurve seriesEvaluator) throws IOException {
		out.write("      <Evaluator type=\"" + seriesEvaluator.getTypeName() + "\" auto=\""
			+ seriesEvaluator.isAutoRecalc() + "\" "	+ graphRef(seriesEvaluator.getSeries().getFunction().getGraph()) + ">\n");
		writeEvaluatorOutputs(out, seriesEvaluator);
		out.write("      </Evaluator>\n");
	}
	
	/**
	 * An output column whose formula is no longer this evaluator is written as the all -1
	 * reference, so a column taken over by another evaluator is not claimed twice.
	 */
	private void writeEvaluatorOutputs(Writer out, ComputedTable evaluator) throws IOException {
		for (Iterator it = evaluator.getOutputNames().iterator(); it.hasNext();) {
			String name = (String) it.next();
			Column column = evaluator.getData(name);
			if (column != null && !evaluator.equals(column.getFormula()))
				column = null;
			out.write("        <" + name + " " + columnRef(column)	+ "/>\n");
		}
	}
	
	/**
	 * The table must be present in positions; an unnumbered table makes pos null and the call
	 * throws.
	 */
	private String tableRef(Table table) {
		Position pos = (Position) positions.get(table);
		return "dataSetNum =\"" + pos.getDataSetNum() + "\" tableNum=\"" + pos.getItemNum() + "\"";
	}

	/**
	 * Example: the third column of table 1 in data set 0 yields dataSetNum ="0" tableNum="1"
	 * columnNum="2". An IndexSeries keeps its parent table's reference but gets columnNum -1, and
	 * a null or invalid column gets -1 everywhere.
	 */
	private String columnRef(Column column) {
		if (column != null && column.isValid()) {
			int index = (column instanceof IndexSeries) ? -1 : ((Integer) columnIndexes.get(column)).intValue();
			return tableRef((Table) column.getParent())	+ " columnNum=\"" + index +	"\"";
		} else
			return "dataSetNum=\"-1\" tableNum=\"-1\" columnNum=\"-1\"";
	}

	/**
	 * Combines the graph reference with the curve's index as reported by the graph.
	 */
	private String curveRef(DataCurve curve) {
		FitPlot graph = curve.getFunction().getGraph();
		return graphRef(graph) + " curveNum=\"" + graph.indexOfCurve(curve) + "\"";
	}
	
	/**
	 * A null graph yields an empty string, so the caller's element simply lacks graph attributes.
	 * A non-null graph must have been numbered.
	 */
	private String graphRef(FitPlot graph) {
		if (graph == null)
			return "";
		Position pos = (Position) positions.get(graph);
		return "dataSetNum =\"" + pos.getDataSetNum() + "\" graphNum=\"" + pos.getItemNum() + "\"";
	}

	private String plotRef(Figure plot) {
		// The figure must have a plot number, or unboxing the missing entry throws.
		return "plotNum=\"" + ((Integer) plotIndexes.get(plot)).intValue() + "\"";
	}

	protected static void writeProperties(Writer out, String tag, Settings p)
			throws IOException {
		writeProperties(out, tag, p, true);
	}

	/**
	 * Every key becomes an attribute, with its name written as is and its value escaped. With
	 * closeAtEnd false the element is left open, and the caller must write its closing tag.
	 */
	protected static void writeProperties(Writer out, String tag, Settings p,
			boolean closeAtEnd) throws IOException {
		out.write("    <" + tag);
		for (Iterator it = p.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			out.write(" " + name + "=\"" + HistoryCodec.escape(p.getString(name)) + "\"");
		}
		out.write(closeAtEnd ? "/>\n" : ">\n");
	}

	/**
	 * The name is written as both name and presetName. Each stop's position serves as its level,
	 * followed by the fixed Lower, Upper and NaN colours.
	 */
	protected static void writePalette(Writer out, ColorMap p)
			throws IOException {
		out.write("        <Palette name=\"" + HistoryCodec.escape(p.getName())
			+ "\" presetName=\"" + HistoryCodec.escape(p.getName())
			+ "\" points=\"" + p.getPointCount()
			+ "\" useOutOfRangeColors=\"" + p.isUseOutOfRange() + "\">\n");
		for (int i = 0; i < p.getPointCount(); i++)
			writePaletteColor(out, p.getColor(i), Double.toString(p.getPosition(i)));
		writePaletteColor(out, p.getBelowColor(), "Lower");
		writePaletteColor(out, p.getAboveColor(), "Upper");
		writePaletteColor(out, p.getEmptyColor(), "NaN");
		out.write("        </Palette>\n");
	}

	/**
	 * Each colour component is written with Double.toString, one attribute per channel.
	 */
	private static void writePaletteColor(Writer out, RgbaColor c, String tag) throws IOException {
		out.write("          <Color level=\"" + tag + "\" r=\"" + Double.toString(c.getRed())
			+ "\" g=\"" + Double.toString(c.getGreen()) + "\" b=\"" + Double.toString(c.getBlue())
			+ "\" a=\"" + Double.toString(c.getAlpha()) + "\"/>\n");
	}

	/**
	 * Every output starts with the XML declaration and a comment naming the program, its version
	 * and the file type, all escaped.
	 */
	protected static void writeXmlHeader(Writer out, String fileType) throws IOException {
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		out.write("<!-- " + HistoryCodec.escape(Settings2.getProgramName()) + " version "
			+ HistoryCodec.escape(Settings2.getProgramVersion()) + " " + HistoryCodec.escape(fileType) + " -->\n");
	}


	/**
	 * The type and reference are chosen by what the window shows, followed by its anchor,
	 * preferred size and two state flags.
	 */
	private void writeWindow(Writer out, DrawingPanel window) throws IOException {
		Item record = window.getRecord();
		out.write("<Window type=\"");
		if (record instanceof Table)
			out.write("TABLE\" " + tableRef((Table) record));
		else if (record instanceof FitPlot)
			out.write("GRAPH\" " + graphRef((FitPlot) record));
		else if (record instanceof Figure)
			out.write("PLOT\" " + plotRef((Figure) record));
		out.write(" x=\"" + window.getAnchor().x + "\"" + " y=\""
			+ window.getAnchor().y + "\"" + " w=\""
			+ window.getPreferredSize2().width + "\"" + " h=\""
			+ window.getPreferredSize2().height + "\"" + " max=\""
			+ window.isHighlighted() + "\"" + " min=\""
			+ window.isVisible() + "\"");
		out.write("/>\n");
	}

}
