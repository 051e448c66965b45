/*
 * Rebuilds a project from a parsed XML document through a fixed series of passes in load. It first
 * reads Property values, then a RootVisitor pass over top-level elements and folder trees, then
 * binary data blocks and table cells from a DataBlockReader, then GraphVisitor and PlotVisitor
 * passes, then Evaluator elements, and finally the windows on the Swing event thread. Objects
 * created in earlier passes are kept in shared lists (dataSets, plots, tables), and later passes
 * reach them through index attributes such as dataSetNum, tableNum, graphNum, plotNum and
 * curveNum, so the pass order matters. Several recoverable problems are recorded in errors or
 * unknownCurveTypes and loading continues, while updateProgress turns the counters into a weighted
 * completion fraction.
 */
package dorvira;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses an XML document and instantiates project elements.
 */
class ProjectReader {

    /**
     * Window being filled: its plot model becomes projectModel, and its controller receives the
     * rebuilt frames and the tree refresh in openWindows and loadWindows.
     */
    final PlotWindow project;
    /**
     * May be null; updateProgress and openWindows both check for null and then skip all reporting.
     */
    private final ProgressListener progress;
    /**
     * Model taken from the window once at construction; it receives Property strings and supplies
     * the clipboard that readDataBlocks fills and that image drawings later read by id.
     */
    final Project projectModel;

    /**
     * Group passed to the visitor for every top-level element that is not a DataSet, so those
     * elements have a group to attach to.
     */
    private final PlotGroup dataSetHolder;
    /**
     * Indexed by the dataSetNum attribute in findTable and findGraph; entries are cast to
     * PlotGroup, so each position must hold the group that the saved index refers to.
     */
    final List dataSets = new ArrayList();
    /**
     * Figures in creation order, appended by addPlot; findPlot uses the plotNum attribute as a
     * position in this list.
     */
    final List plots = new ArrayList();
    /**
     * Every Table made by loadTable, in document order; loadTableData reads cell data into them in
     * this same order.
     */
    private final List tables = new ArrayList();
    
    /**
     * Progress counters read by updateProgress, where a stage whose total is zero counts as
     * finished. readDataBlocks advances totalSteps and loadedSteps, and loadTableData advances
     * loadedCells. No method in this class advances the package-visible totals and fit or
     * evaluator counts.
     */
    private int totalSteps = 0;
    private int loadedSteps = 0;
    long totalCells = 0;
    private long loadedCells = 0;
    int totalFitCount = 0;
    int loadedFitCount = 0;
    int totalEvaluatorCount = 0;
    int loadedEvaluatorCount = 0;
    /**
     * Curve type names from Curve elements that matched no tool in IconLibrary.allTools;
     * loadCurves adds each name only once.
     */
    private final ArrayList unknownCurveTypes = new ArrayList();

    /**
     * Messages added through addError; each recorded problem lets loading go on with the next
     * item.
     */
    private final ArrayList errors = new ArrayList();

    /**
     * dataSetHolder is built from projectModel, so the model must be taken from the window before
     * the group is created.
     */
    ProjectReader(PlotWindow model, ProgressListener progress) {
    	this.project = model;
    	this.progress = progress;
    	this.projectModel = project.getPlotModel();

    	dataSetHolder = new PlotGroup(projectModel);
    }

    /**
     * Returns the live list rather than a copy, so callers see messages added later and any change
     * they make affects this reader.
     */
    ArrayList getErrors() {
        return errors;
    }

    ArrayList getUnknownCurveTypes() {
        return unknownCurveTypes;
    }

    private void addError(String message) {
        errors.add(message);
    }

    /**
     * The steps depend on each other in order. Tables must exist before loadTableData can fill
     * them. Graph and plot passes resolve columns that already hold data. Evaluators refer to
     * graphs, curves and columns made by all the earlier passes. Windows look up tables, graphs
     * and plots by index. Exceptions from the block reader or the event-thread hand-off end the
     * load.
     */
    void load(Document document, DataBlockReader blockReader) throws IOException, InterruptedException, InvocationTargetException {
        Element root = document.getDocumentElement();
        loadProperties(root);
        loadChildren(root, new RootVisitor(this));
        readDataBlocks(blockReader);
        loadTableData(blockReader);
        loadChildren(root, new GraphVisitor(this));
        loadChildren(root, new PlotVisitor(this));
        loadEvaluators(root);
        openWindows(root);
    }

    /**
     * The step count is read first so progress has a total. Blocks are then read into the
     * clipboard until readBlock returns null, and each block counts as one step.
     */
    private void readDataBlocks(DataBlockReader blockReader) throws IOException {
        totalSteps = blockReader.readStepCount();
        while (blockReader.readBlock(projectModel.getClipboard()) != null) {
            loadedSteps++;
            updateProgress();
        }
    }

    /**
     * Only direct element children are handled; text and comment nodes are skipped. A DataSet
     * element opens its own group and folder walk. Every other element goes to the visitor with
     * dataSetHolder and the project model as its context.
     */
    private void loadChildren(Element parent, ElementVisitor rv) {
        NodeList items = parent.getChildNodes();
        for (int i = 0; i < items.getLength(); i++) {
            Node item = items.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                switch (item.getNodeName()) {
                    case "DataSet":
                        loadDataSet((Element) item, rv);
                        break;
                    default:
                        rv.visit((Element) item, dataSetHolder, projectModel);
                        break;
                }
            }
        }
    }

    /**
     * The visitor chooses or creates the group for this DataSet, and its children are then read as
     * a flat folder sequence.
     */
    private void loadDataSet(Element ds, ElementVisitor rv) {
        loadFolderNodes(ds, rv.nextGroup(ds), rv);
    }
    
    /**
     * Folders are stored flat, with FolderBegin and FolderEnd markers, and a stack keeps the
     * enclosing parent. Example: FolderBegin A, Table t, FolderBegin B, Table u, FolderEnd, Table
     * v, FolderEnd puts t under A, u under B and v under A. A FolderEnd with no open folder makes
     * removeFirst throw NoSuchElementException. A FolderBegin that is never closed leaves the
     * later items inside that folder.
     */
    private void loadFolderNodes(Element root, PlotGroup group, ElementVisitor rv) {
        Deque folderStack = new ArrayDeque();
        FolderItem parent = group.getRoot();
        NodeList items = root.getChildNodes();
        for (int i = 0; i < items.getLength(); i++) {
            Node item = items.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                switch (item.getNodeName()) {
                    case "FolderBegin":
                        // The current parent is pushed before descending so that the matching
                        // FolderEnd can restore it.
                        folderStack.addFirst(parent);
                        parent = rv.nextRoot((Element) item, parent);
                        break;
                    case "FolderEnd":
                        parent = (FolderItem) folderStack.removeFirst();
                        break;
                    default:
                        rv.visit((Element) item, group, parent);
                        break;
                }
            }
        }
    }

    /**
     * The folder is attached to its parent before the collapsed flag is read. Any exception while
     * decoding that flag is swallowed, and the folder keeps its default collapsed state.
     */
    FolderItem createFolder(Element elt, FolderItem parent) {
        FolderItem folder = new FolderItem();
        folder.setName(HistoryCodec.decode(elt.getAttribute("name")));
        parent.addChild(folder);
        try {
            folder.setCollapsed(Boolean.parseBoolean(HistoryCodec.decode(elt.getAttribute("collapsed"))));
        } catch (Exception e) {
        }
        return folder;
    }

    /**
     * Registers an empty FitPlot both in the data set and in the folder tree; its columns, curves
     * and styles are filled in later by loadGraphData.
     */
    void addGraph(PlotGroup dataSet, FolderItem parent) {
        FitPlot figure = new FitPlot();
        dataSet.addGraph(figure);
        parent.addChild(figure);
    }

    /**
     * The Figure is appended to plots, so its position in that list becomes the plotNum that
     * windows and other elements use to refer to it.
     */
    void addPlot(FolderItem parent) {
        Figure figure = new Figure();
        plots.add(figure);
        parent.addChild(figure);
    }

    /**
     * Reports the last phase at full fraction. The tree refresh and window creation touch Swing
     * components, so they run on the event dispatch thread. Called from another thread, the work
     * is handed over as two tasks run one after the other, and invokeAndWait blocks until each
     * ends. Interruption or an exception inside a task is passed to the caller.
     */
    private void openWindows(Element root) throws InterruptedException, InvocationTargetException {
        if (progress != null) {
            progress.update("Opening windows...", "", 1.0);
        }

        if (SwingUtilities.isEventDispatchThread()) {
            project.getController().getTree().refresh(false);
            loadWindows(root);
        } else {
            SwingUtilities.invokeAndWait(new UpdateTask(this));
            SwingUtilities.invokeAndWait(new ElementTask(this, root));
        }
    }
    
    /**
     * Saved attributes are copied into a Settings3 map first. The auto flag defaults to false.
     * Each property key the evaluator declares is set from a matching attribute, and keys with no
     * attribute keep their current value. Each input is resolved from the first descendant element
     * whose tag equals the input name, and an absent element gives a null input.
     */
    private void loadEvaluator(Element element, ComputedTable evaluator) {
        Settings3 attrs = new Settings3();
        readAttributes(element, attrs);
        evaluator.setAutoRecalc(attrs.getBooleanOrDefault("auto", false));
        for (String key : (List<String>) evaluator.getPropertyKeys()) {
            Object value = attrs.get(key);
            if (value != null)
                evaluator.setStringProperty(key, value.toString());
        }
        for (String name : (List<String>) evaluator.getInputNames()) {
            evaluator.setInputData(name, findColumnByTag(element, name));
        }
        loadEvaluatorLinks(element, evaluator);
    }

    /**
     * Output columns are resolved the same way as inputs. The second loop then marks each non-null
     * data column under an output name as computed by this evaluator.
     */
    private void loadEvaluatorLinks(Element element, ComputedTable evaluator) {
        for (String name : (List<String>) evaluator.getOutputNames())
            evaluator.setOutputData(name, findColumnByTag(element, name));

        // Set evaluator to output columns
        for (String name : (List<String>) evaluator.getOutputNames())
            if (evaluator.getData(name) != null)
                evaluator.getData(name).setFormula(evaluator); // Set evaluator to this column
    }

    /**
     * getElementsByTagName searches the whole subtree, so the parent check keeps only Window
     * elements directly under the root. Types other than TABLE, GRAPH and PLOT create no window. x
     * and y set the anchor and w and h the size, and a missing or non-numeric value makes
     * Integer.parseInt throw. The min and max flags go to setVisible3 and setHighlighted.
     */
    void loadWindows(Element root) {
        NodeList windows = root.getElementsByTagName("Window");
        for (int i = 0; i < windows.getLength(); i++) {
            Node item = windows.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE && item.getParentNode().equals(root)) {
                DrawingPanel window = null;
                String type = ((Element) item).getAttribute("type");
                if ("TABLE".equals(type)) {
                    window = new GraphWorkspace(project, findTable((Element) item));
                } else if ("GRAPH".equals(type)) {
                    window = new FitPlotPanel(project, findGraph((Element) item));
                } else if ("PLOT".equals(type)) {
                    window = new FigureLayoutPanel(project, findPlot((Element) item));
                }
                if (window != null) {
                    window.setAnchor(new Point(Integer.parseInt(((Element) item).getAttribute("x")),
                            Integer.parseInt(((Element) item).getAttribute("y"))));
                    window.setPreferredSize2(new Dimension(Integer.parseInt(((Element) item).getAttribute("w")),
                            Integer.parseInt(((Element) item).getAttribute("h"))));
                    window.setVisible3(Boolean.parseBoolean(((Element) item).getAttribute("min")));
                    window.setHighlighted(Boolean.parseBoolean(((Element) item).getAttribute("max")));
                    project.getController().addFrame(window);
                }
            }
        }
    }

    /**
     * A negative dataSetNum or tableNum means no table and returns null, which findColumn passes
     * on as a null column. A positive index past the end of a list throws instead.
     */
    private Table findTable(Element node) {
        int dataSetNum = Integer.parseInt(node.getAttribute("dataSetNum"));
        int tableNum = Integer.parseInt(node.getAttribute("tableNum"));
        if (dataSetNum >= 0 && tableNum >= 0)
            return ((PlotGroup) dataSets.get(dataSetNum)).getTable(tableNum);
        else
            return null;
    }

    /**
     * Unlike findTable there is no negative check here, so both indexes must point into existing
     * lists.
     */
    private FitPlot findGraph(Element elt) {
        int dataSetNum = Integer.parseInt(elt.getAttribute("dataSetNum"));
        int graphNum = Integer.parseInt(elt.getAttribute("graphNum"));
        return ((PlotGroup) dataSets.get(dataSetNum)).getGraph(graphNum);
    }

    /**
     * plotNum is a position in plots, in the order addPlot created the figures.
     */
    private Figure findPlot(Element elt) {
        int plotNum = Integer.parseInt(elt.getAttribute("plotNum"));
        return (Figure) plots.get(plotNum);
    }

    // Looks for peak tool elements in node tree. Only searches within given element (not nested elements).
    private void loadCurves(Element elt, FitPlot figure, ArrayList parameters) {
        // Builds a saved child order alongside the curves. A DataCurve maps to 0, a SumCurve to 1,
        // and the nth Curve element to n+2. Example: children SumCurve, Curve, DataCurve, Curve
        // give indexes [1, 2, 0, 3]. Curves are also resolved to tools, given their parameters and
        // collected in document order for the plot layout.
        NodeList children = elt.getChildNodes();
        ArrayList curves = new ArrayList();
        ArrayList indexes = new ArrayList();
        int loisExtracted = 0;
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if ("DataCurve".equals(node.getNodeName()))
                    indexes.add(0);
                if ("SumCurve".equals(node.getNodeName()))
                    indexes.add(1);
                if ("Curve".equals(node.getNodeName())) {
                    // The counter advances for every Curve element, whether or not its type
                    // resolves to a tool.
                    indexes.add(loisExtracted++ + 2);
                    String curveType = ((Element) node).getAttribute("type");
                    ParametricCurve tool = null;
                    // The first tool whose name equals the saved type is copied, with bounds
                    // covering the figure's x range and 0 to 1 in y.
                    for (ParametricCurve pc: (ArrayList<ParametricCurve>) IconLibrary.allTools) {
                        if (pc.getName().equals(curveType)) {
                            DoubleRect bounds = new DoubleRect(
                                    figure.getXMin(), 0,
                                    figure.getXMax(), 1);
                            tool = pc.copyWithBounds(bounds);
                            break;
                        }
                    }
                    // The formula attribute is decoded with decode and then decodeFormula. A
                    // ParseException2 is swallowed, so the curve keeps the expression the copied
                    // tool already had.
                    if (tool instanceof CustomCurve) {
                        try {
                            ((CustomCurve) tool).setExpression(HistoryCodec.decodeFormula(
                                    HistoryCodec.decode(((Element) node).getAttribute("formula"))));
                        }catch (ParseException2 p) {
                        }
                    }
                    if (tool != null) {
                        Curve curve = new Curve(tool);
                        curve.setLabelPrimary(HistoryCodec.decode(((Element) node).getAttribute("name")));
                        curve.setLabelSecondary(HistoryCodec.decode(((Element) node).getAttribute("format")));
                        curve.setVisible(Boolean.parseBoolean(((Element) node).getAttribute("show")));
                        curve.setSubtract(Boolean.parseBoolean(((Element) node).getAttribute("subtract")));
                        curve.setSum(Boolean.parseBoolean(((Element) node).getAttribute("sum")));
                        // The color is a packed int read with hasalpha true, so its top eight bits
                        // become the alpha channel.
                        curve.setColor(new Color(Integer.parseInt(((Element) node).getAttribute("color")), true));
                        loadStyle((Element) node, (DataProvider) curve);
                        tool.setMapping(loadIntervals((Element) node));
                        // This list holds every descendant Parameter, not only direct children. A
                        // MoveTool is given half that count as its point count, for example 6
                        // Parameter elements give 3 points.
                        NodeList paramNodes = ((Element) node).getElementsByTagName("Parameter");
                        if(tool instanceof MoveTool)
                            ((MoveTool)tool).setPointCount(paramNodes.getLength() / 2);
                        // j counts positions among all descendant Parameter matches; only direct
                        // children of this Curve are applied, each at slot j.
                        for (int j = 0; j < paramNodes.getLength(); j++) {
                            Node paramNode = paramNodes.item(j);
                            if (paramNode.getNodeType() == Node.ELEMENT_NODE && paramNode.getParentNode().equals(node)) {
                                // The text content of a Parameter element is an index into the
                                // list that loadParameters built from the graph element, so
                                // several curves can share one Variable.
                                tool.replaceParam(j, (Variable) parameters.get(Integer.parseInt(paramNode.getTextContent())));
                                try {
                                    // Try to load scale and offset
                                    tool.setParamScale(j, Double.parseDouble(((Element) paramNode).getAttribute("mult")));
                                    tool.setParamOffset(j, Double.parseDouble(((Element) paramNode).getAttribute("const")));
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Called once after all mapping and parameter changes so the tool can
                        // react to them together.
                        tool.onChanged();
                        curves.add(curve);
                    } else if (!unknownCurveTypes.contains(curveType)) {
                        unknownCurveTypes.add(curveType);
                    }
                }
            }
        }
        
        // Insert the data curve (0) and sum curve (1) indexes if they are absent
        if (!indexes.contains(0))
            indexes.add(0, 0);
        // With the data index already placed first when it was absent, an absent sum index goes
        // last: [2, 3] becomes [0, 2, 3, 1].
        if (!indexes.contains(1))
            indexes.add(1);

        // Convert List<Integer> to int[]
        int[] arrIndexes = new int[indexes.size()];
        for (int i = 0; i < indexes.size(); i++)
            arrIndexes[i] = (Integer) indexes.get(i);

        // Put the elements in plotLayout for the graph
        figure.getPlotLayout().addChildren(curves);
        // The curves are added first, then reorderChildren gets the saved order. Positions count
        // the data curve as 0, the sum curve as 1 and the loaded curves from 2.
        figure.getPlotLayout().reorderChildren(arrIndexes);
        
    }

    /**
     * Creates a table of the saved size and names its columns from Column descendants, up to the
     * table's column count; extra Column elements are ignored. A width that fails to decode or
     * parse leaves the column's setIndex value unchanged. Text mode is switched on only for an
     * explicit true. Cell values come later from loadTableData, which is why the table is also
     * recorded in tables.
     */
    Table loadTable(Element elt, PlotGroup dataSet, FolderItem parent) {
        int nCols = Integer.parseInt(elt.getAttribute("cols"));
        int nRows = Integer.parseInt(elt.getAttribute("rows"));
        Table table = new Table(nCols, nRows);
        table.setName(HistoryCodec.decode(elt.getAttribute("name")));
        NodeList columns = elt.getElementsByTagName("Column");
        for (int i = 0; i < columns.getLength() && i < table.getColumnCount(); i++) {
            Node node = columns.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Column column = table.getColumn(i);
                column.setName(HistoryCodec.decode(((Element) node).getAttribute("name")));
                try {
                    column.setIndex(Integer.parseInt(HistoryCodec.decode(((Element) node).getAttribute("width"))));
                } catch (Exception e) {
                }
                if (((Element) node).hasAttribute("text") && Boolean.parseBoolean(((Element) node).getAttribute("text")))
                    column.setTextMode(true);
            }
        }
        tables.add(table);
        dataSet.addTable(table);
        parent.addChild(table);
        return table;
    }

    /**
     * Tables are read in the order loadTable created them. A failure on one table is recorded and
     * the next is tried. Its cells still count toward progress, so the bar keeps moving.
     */
    private void loadTableData(DataBlockReader blockReader) {
        for (Table table : (List<Table>) tables) {
            try {
                blockReader.readTable(table);
            } catch (Exception e) {
                addError("Cannot read table data: " + e.getMessage());
            }
            loadedCells += table.getColumnCount() * table.getRowCount();
            updateProgress();
        }
    }

    /**
     * Uses the first descendant with the tag, at any depth, and resolves it through its own
     * dataSetNum, tableNum and columnNum attributes; returns null when there is none.
     */
    private Column findColumnByTag(Element elt, String tagName) {
        NodeList list = elt.getElementsByTagName(tagName);
        return list.getLength() > 0 ? findColumn((Element) list.item(0)) : null;
    }

    /**
     * A negative columnNum selects the table's index column. For example, -1 gives
     * getIndexColumn() and 2 gives the third data column. A null table returns null before
     * columnNum is parsed.
     */
    private Column findColumn(Element elt) {
        Table table = findTable(elt);
        if (table == null)
            return null;
        int columnNum = Integer.parseInt(elt.getAttribute("columnNum"));
        return columnNum < 0 ? table.getIndexColumn() : table.getColumn(columnNum);
    }

    /**
     * Adds one value per descendant element with the tag. An index that cannot be parsed becomes
     * NaN, so the row count still matches the number of elements.
     */
    private Column readIndexes(Element elt, String tagName) {
        Column index = new Column();
        NodeList children = elt.getElementsByTagName(tagName);
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                double value = Double.NaN;
                try {
                    value = Double.parseDouble(((Element) child).getAttribute("index"));
                } catch (NumberFormatException nfe) {
                }
                index.addValue(value);
            }
        }
        return index;
    }

    /**
     * Finds the x and y columns and the z table by their name attributes among all descendants;
     * any that are not found stay null and are passed on as null. The saved ranges and axis types
     * build the series. Only the first Style and first Palette apply. axesNum defaults to 0 and
     * must be a valid position in the axes list.
     */
    private void loadColorMap(Element elt, List axes) {
        Column columnX = null, columnY = null;
        Table table = null;

        NodeList columns = elt.getElementsByTagName("Column");
        for (int i = 0; i < columns.getLength(); i++) {
            Node node = columns.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String name = ((Element) node).getAttribute("name");
                if ("x".equals(name))
                    columnX = findColumn((Element) node);
                if ("y".equals(name))
                    columnY = findColumn((Element) node);
            }
        }
        NodeList tables = elt.getElementsByTagName("Table");
        for (int i = 0; i < tables.getLength(); i++) {
            Node node = tables.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                String name = ((Element) node).getAttribute("name");
                if ("z".equals(name))
                    table = findTable((Element) node);
            }
        }
        Range rangeX = new Range(
                Double.parseDouble(elt.getAttribute("minX")),
                Double.parseDouble(elt.getAttribute("maxX")));
        Range rangeY = new Range(
                Double.parseDouble(elt.getAttribute("minY")),
                Double.parseDouble(elt.getAttribute("maxY")));

        MatrixRangeSeries series = new MatrixRangeSeries(table,
                elt.getAttribute("typeX"), elt.getAttribute("typeY"),
                columnX, columnY, rangeX, rangeY);

        ColorMapCurve map = new ColorMapCurve(series);

        NodeList styles = elt.getElementsByTagName("Style");
        if (styles.getLength() > 0)
            readAttributes((Element) styles.item(0), map.getStyle());

        NodeList palettes = elt.getElementsByTagName("Palette");
        if (palettes.getLength() > 0)
            map.setPalette(loadPalette((Element) palettes.item(0)));

        int axesNum = 0;
        if (elt.hasAttribute("axesNum"))
            axesNum = Integer.parseInt(elt.getAttribute("axesNum"));
        ((Axes2) axes.get(axesNum)).addChild(map);
    }

    /** Loads style settings from the element in which style elements are enclosed.
     * Finds appropriate style and copies the saved settings into it.
     *
     * @param parent Element containing style settings.
     * @param s Plot item to copy style into.
     */
    private void loadStyle(Element parent, DataProvider s) {
        // Only the first Style descendant is used; its decoded attributes overwrite matching keys
        // in the item's data source, and other keys are left as they were.
        NodeList styles = parent.getElementsByTagName("Style");
        if (styles.getLength() > 0)
            readAttributes((Element) styles.item(0), s.getDataSource());
    }

    /** Set by default reference the axes from plot canvas. Reference from drawing to axes
     * is determined by the 'axes_number' attribute.
     */
    private void loadDrawings(Element parent, AxesGroup plot, List axes) {
        // Tracks which axes an axes drawing has already placed. Axes no drawing refers to are then
        // inserted at the front of the plot in their list order. Example: with three axes and a
        // drawing referring only to axis 1, axes 0 and 2 are inserted at positions 0 and 1.
        boolean[] axesReferenced = new boolean[axes.size()];
        Arrays.fill(axesReferenced, false);
        loadDrawingNodes(parent, plot, axes, axesReferenced);
        int n = 0;
        for (int i = 0; i < axes.size(); i++)
            if (!axesReferenced[i])
                plot.insertChild(n++, (AbstractItem) axes.get(i));
    }

    /**
     * Only direct Drawing children are handled here; deeper levels are reached because loadDrawing
     * calls back into this method for each drawing.
     */
    private void loadDrawingNodes(Element parent, Item plot, List axes, boolean[] axesReferenced) {
        NodeList drawings = parent.getElementsByTagName("Drawing");
        for (int i = 0; i < drawings.getLength(); i++) {
            Node node = drawings.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getParentNode().equals(parent))
                loadDrawing((Element) node, plot, axes, axesReferenced);
        }
    }

    /**
     * Saved attributes are copied into a fresh GraphicObject, and applyDefaults runs after the
     * copy. Nested drawings are loaded under this object at the end.
     */
    private void loadDrawing(Element elt, Item plot, List axesList, boolean[] axesReferenced) {
        GraphicObject drawing = new GraphicObject("");
        readAttributes(elt, drawing);
        drawing.applyDefaults();

        // An axes drawing is not added itself. The matching Axes2 from the list takes its place,
        // at most once per axes. An index out of range or already used is recorded as an error.
        if ("axes".equals(drawing.getTypeName())) {
            int axesNum = drawing.getIntOr("axes_number", 0);
            if (axesNum >= 0 && axesNum < axesList.size() && !axesReferenced[axesNum]) {
                plot.addChild((Item) axesList.get(axesNum));
                axesReferenced[axesNum] = true;
            } else
                addError("Incorrect AxesBox index: " + axesNum);
        } else {
            if ("image".equals(drawing.getTypeName())) {
                // image_id names a clipboard entry filled by readDataBlocks. If no entry exists,
                // the error names the plot label when there is a plot, and the drawing is still
                // added without image data.
                int imageId = drawing.getInt("image_id");
                ImageItem imageData = projectModel.getClipboard().get(imageId);
                if (imageData != null)
					imageData.attach((Item) drawing);
                else {
                    String plotName = "";
                    if (plot != null)
                        plotName = " in " + plot.getLabel2();
                    addError("Absent image in project file (id=" + imageId + ")" + plotName);
                }
            }
            plot.addChild(drawing);
        }
        loadDrawingNodes(elt, drawing, axesList, axesReferenced);
    }

    /**
     * Needs direct Column children named x and y. Other recognised names fill error and baseline
     * columns, and a lookup that throws leaves that column null. Error types default to 0 and
     * error values to 1. Without x and y, the element is printed and a RuntimeException goes to
     * the caller. After init, every other setting is optional, and an exception there is logged
     * and recorded while the graph keeps what was already set.
     */
    void loadGraphData(Element elt, FitPlot dataSet) {
        Column xColumn = null, yColumn = null, y1 = null, xErrColumn = null, yErrColumn = null, xErrColumnN = null;
        Column yErrColumnN = null;
        int xErrType = 0, yErrType = 0;
        double xErrVal = 1, yErrVal = 1;
        boolean showData = true, showFitSum = true, showIntegrals = true, showStats = true;

        NodeList columns = elt.getElementsByTagName("Column");
        for (int n = 0; n < columns.getLength(); n++) {
            Node node = columns.item(n);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getParentNode().equals(elt)) {
                String name = ((Element) node).getAttribute("name");
                Column col;
                try{
                    col = findColumn((Element) node);
                }catch(Exception e){
                    e.printStackTrace();
                    col = null;
                }
                switch (name) {
                    case "x":
                        xColumn = col;
                        break;
                    case "y":
                        yColumn = col;
                        break;
                    case "ySubtr":
                        y1 = col;
                        break;
                    case "xErr":
                        xErrColumn = col;
                        break;
                    case "yErr":
                        yErrColumn = col;
                        break;
                    case "xErrN":
                        xErrColumnN = col;
                        break;
                    case "yErrN":
                        yErrColumnN = col;
                        break;
                }
            }
		}
        
        // Load xErrType, yErrType, xErrVal & yErrVal if they are available
        String xErrTypeStr = elt.getAttribute("xErrType");
        String yErrTypeStr = elt.getAttribute("yErrType");
        String xErrValStr = elt.getAttribute("xErrVal");
        String yErrValStr = elt.getAttribute("yErrVal");
        // Each error setting is parsed only when its attribute has content; otherwise the defaults
        // set at the top stay.
        if (xErrTypeStr != null && xErrTypeStr.length() > 0) {
            xErrType = Integer.parseInt(xErrTypeStr);
        }
        if (yErrTypeStr != null && yErrTypeStr.length() > 0) {
            yErrType = Integer.parseInt(yErrTypeStr);
        }
        if (xErrValStr != null && xErrValStr.length() > 0) {
            xErrVal = Double.parseDouble(xErrValStr);
        }
        if (yErrValStr != null && yErrValStr.length() > 0) {
            yErrVal = Double.parseDouble(yErrValStr);
        }
        
        // init is the only call that binds the graph to its columns, so both x and y must have
        // resolved to real columns.
        if (xColumn != null && yColumn != null) {
            dataSet.init(project, xColumn, yColumn, xErrColumn, yErrColumn,
                            xErrColumnN, yErrColumnN,
                            xErrType, yErrType, xErrVal, yErrVal);
        } else {
            // Prints the element, its attributes and its direct Column names to standard output as
            // a diagnostic before throwing.
            System.out.println();
            System.out.println(elt);
            NamedNodeMap attrs = elt.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                System.out.println(attrs.item(i).getNodeName() + " = " + attrs.item(i).getNodeValue());
            }
            System.out.println("=== Columns ===");
            NodeList columns1 = elt.getElementsByTagName("Column");
            for (int i = 0; i < columns1.getLength(); i++) {
                Node node = columns1.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getParentNode().equals(elt)) {
					System.out.println(((Element) node).getAttribute("name"));
				}
			}
            throw new RuntimeException("Error in Fit Plot data");
       	}

        // From here on, any failure is caught below and recorded as an error instead of ending the
        // load.
        try {
            dataSet.setName(HistoryCodec.decode(elt.getAttribute("name")));

            // Try to load legend names, visibility and integral settings and set them if available
            String dataLeg = elt.getAttribute("dataLeg");
            String sumLeg = elt.getAttribute("sumLeg");
            String dataLegFormat = elt.getAttribute("dataLegFormat");
            String sumLegFormat = elt.getAttribute("sumLegFormat");
            String showDataStr = elt.getAttribute("showData");
            String showFitSumStr = elt.getAttribute("showFitSum");
            String normRelStr = elt.getAttribute("integralRelative");
            String minIntValStr = elt.getAttribute("minIntegralValue");
            String showIntegralsStr = elt.getAttribute("showIntegrals");
            String showStatsStr = elt.getAttribute("showMeanAndStdDev");
                        
            // Each legend, visibility and integral setting is applied only when present, so absent
            // attributes keep the FitPlot's own values. The show locals only hold the parsed flag.
            if (dataLeg != null && dataLeg.length() > 0) {
                dataSet.getDataCurve().setLabelPrimary(HistoryCodec.decode(dataLeg));
            }
            if (sumLeg != null && sumLeg.length() > 0) {
                dataSet.getSumCurve().setLabelPrimary(HistoryCodec.decode(sumLeg));
            }
            if (dataLegFormat != null && dataLegFormat.length() > 0) {
                dataSet.getDataCurve().setLabelSecondary(HistoryCodec.decode(dataLegFormat));
            }
            if (sumLegFormat != null && sumLegFormat.length() > 0) {
                dataSet.getSumCurve().setLabelSecondary(HistoryCodec.decode(sumLegFormat));
            }
            if (showDataStr != null && showDataStr.length() > 0) {
                showData = Boolean.parseBoolean(HistoryCodec.decode(showDataStr));
                dataSet.getDataCurve().setVisible(showData);
            }
            if (showFitSumStr != null && showFitSumStr.length() > 0) {
                showFitSum = Boolean.parseBoolean(HistoryCodec.decode(showFitSumStr));
                dataSet.getSumCurve().setVisible(showFitSum);
            }    
            if (normRelStr != null && normRelStr.length() > 0) {
                dataSet.setNormalized(Boolean.parseBoolean(HistoryCodec.decode(normRelStr)));
            }
            if (minIntValStr != null && minIntValStr.length() > 0) {
                dataSet.setNormalizeScale(Double.parseDouble(HistoryCodec.decode(minIntValStr)));
            }
            if (showIntegralsStr != null && showIntegralsStr.length() > 0) {
                showIntegrals = Boolean.parseBoolean(HistoryCodec.decode(showIntegralsStr));
                dataSet.setAutoUpdate(showIntegrals);
            }
            if (showStatsStr != null && showStatsStr.length() > 0) {
                showStats = Boolean.parseBoolean(HistoryCodec.decode(showStatsStr));
                dataSet.setUpdating(showStats);
            }

            // Styles are matched by document order over all descendants, so the first two Style
            // elements apply to the data and sum curves whatever element holds them.
            NodeList items = elt.getElementsByTagName("Style");
            if (items.getLength() > 0) {
                readAttributes((Element) items.item(0), dataSet.getDataCurve().getStyle());
            }
            if (items.getLength() > 1) {
                readAttributes((Element) items.item(1), dataSet.getSumCurve().getStyle());
            }
            items = elt.getElementsByTagName("Canvas");
            if (items.getLength() > 0) {
                readAttributes((Element) items.item(0), dataSet.getPage());
            }
            items = elt.getElementsByTagName("Axes");
            if (items.getLength() > 0) {
                readAttributes((Element) items.item(0), dataSet.getLayout());
            }

            // Only Interval elements directly under the graph element become its sum intervals.
            dataSet.setSumSeries(loadIntervals(elt));

            // Parameters must be loaded before loadCurves, because each curve's Parameter text is
            // an index into this list.
            ArrayList parameters = loadParameters(elt);
            loadCurves(elt, dataSet, parameters);
            // The plot layout is kept before the children are cleared. loadDrawings can then place
            // it again as the only axes, or insert it at position 0 if no axes drawing refers to
            // it.
            Axes2 axes2 = dataSet.getPlotLayout();
            dataSet.removeAllChildren();
            // Load the drawings of the fitPlot's plotLayout
            loadDrawings(elt, dataSet, Collections.singletonList(axes2));
            // A ySubtr column is computed from this graph by an evaluator of type
            // FitPlotYBaselineCorrected with automatic recalculation turned on.
            if (y1 != null) {
                FitPlotEvaluator fpe = new FitPlotEvaluator(dataSet, "FitPlotYBaselineCorrected", y1);
                y1.setFormula(fpe); // Set evaluator to this column
                fpe.setAutoRecalc(true); // Set Auto Recalc to true for this evaluator
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            addError("Cannot load fit plot data: " + ex.getMessage());
        }
    }

    /**
     * Only the first Canvas descendant styles the page. One Axes2 is made per Axes descendant, in
     * document order, and its position is the index that axes_number and axesNum refer to.
     * Children are cleared before the drawings place the axes, and the data is then added to those
     * axes. currAxes is applied only when present.
     */
    void loadPlot(Element element, Figure plot) {
        plot.setName(HistoryCodec.decode(element.getAttribute("name")));
        NodeList rootStyles = element.getElementsByTagName("Canvas");
        if (rootStyles.getLength() > 0)
            readAttributes((Element) rootStyles.item(0), plot.getPage());
        NodeList axisStyles = element.getElementsByTagName("Axes");
        List axes = new ArrayList();
        for (int i = 0; i < axisStyles.getLength(); i++) {
            Axes2 axis = new Axes2();
            axes.add(axis);
            readAttributes((Element) axisStyles.item(i), axis.getStyle());
        }
        plot.removeAllChildren();
        loadDrawings(element, plot, axes);
        loadPlotData(element, axes);
        String currAxesText = element.getAttribute("currAxes");
        if (currAxesText.length() > 0)
            plot.setSelectedIndex(Integer.parseInt(currAxesText));
    }

    /**
     * Only direct children of the plot element are read. ColorMap becomes a color map. GraphData
     * of type TABLE becomes a curve from columns and needs both x and y. GraphData of type DATA or
     * SUBTRACT copies a graph's data spec. SumCurve wraps a graph's sum curve. Curve wraps a
     * fitted curve chosen by curveNum. Each lands on the axes named by axesNum, default 0.
     */
    private void loadPlotData(Element root, List axes) {
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if ("ColorMap".equals(node.getNodeName())) {
                loadColorMap((Element) node, axes);
            } else if ("GraphData".equals(node.getNodeName())) {
                CurveItem curve = null;
                String type = ((Element) node).getAttribute("type");
                if ("TABLE".equals(type)) {
                    Column columnX = null, columnY = null, xErrColumn = null, yErrColumn = null, xErrColumnN = null, yErrColumnN = null;
                    int xErrType = 0, yErrType = 0;
                    double xErrVal = 1, yErrVal = 1;

                    // Unlike loadGraphData, every Column descendant counts here, not only direct
                    // children, and a failed lookup is silently treated as null.
                    NodeList columns = ((Element) node).getElementsByTagName("Column");
                    for (int j = 0; j < columns.getLength(); j++) {
                        Node node2 = columns.item(j);
                        if (node2.getNodeType() == Node.ELEMENT_NODE) {
                            String name = ((Element) node2).getAttribute("name");
                            Column col;
                            try{
                                col = findColumn((Element) node2);
                            }catch(Exception e){
                                col = null;
                            }
                            switch (name) {
                                case "x":
                                    columnX = col;
                                    break;
                                case "y":
                                    columnY = col;
                                    break;
                                case "xErr":
                                    xErrColumn = col;
                                    break;
                                case "yErr":
                                    yErrColumn = col;
                                    break;
                                case "xErrN":
                                    xErrColumnN = col;
                                    break;
                                case "yErrN":
                                    yErrColumnN = col;
                                    break;
                            }
                        }
                    }
                    if (columnX != null && columnY != null) {
                        // Try to load xErrType, yErrType, xErrVal & yErrVal if they are available
                        String xErrTypeStr = ((Element) node).getAttribute("xErrType");
                        String yErrTypeStr = ((Element) node).getAttribute("yErrType");
                        String xErrValStr = ((Element) node).getAttribute("xErrVal");
                        String yErrValStr = ((Element) node).getAttribute("yErrVal");
                        if (xErrTypeStr != null && xErrTypeStr.length() > 0) {
                            xErrType = Integer.parseInt(xErrTypeStr);
                        }
                        if (yErrTypeStr != null && yErrTypeStr.length() > 0) {
                            yErrType = Integer.parseInt(yErrTypeStr);
                        }
                        if (xErrValStr != null && xErrValStr.length() > 0) {
                            xErrVal = Double.parseDouble(xErrValStr);
                        }
                        if (yErrValStr != null && yErrValStr.length() > 0) {
                            yErrVal = Double.parseDouble(yErrValStr);
                        }
                        
                        ColumnPair series = new ColumnPair(
                                HistoryCodec.decode(((Element) node).getAttribute("name")),
                                columnX, columnY, xErrColumn, yErrColumn,
                                xErrColumnN, yErrColumnN,
                                xErrType, yErrType, xErrVal, yErrVal);
                        curve = new CurveItem(series);
                    }
                } else {
                    FitPlot graph = findGraph((Element) node);
                    // Other types for a graph-backed entry create no curve, so nothing is added
                    // for them.
                    if ("DATA".equals(type) || "SUBTRACT".equals(type))
                        curve = new CurveItem(graph.getDataSpec().copy());
                }
                if (curve != null) {
                    curve.setLabelPrimary(HistoryCodec.decode(((Element) node).getAttribute("name")));
                    curve.setLabelSecondary(HistoryCodec.decode(((Element) node).getAttribute("format")));
                    loadStyle((Element) node, (DataProvider) curve);
                    int axesNum = 0;
                    if (((Element) node).hasAttribute("axesNum"))
                        axesNum = Integer.parseInt(((Element) node).getAttribute("axesNum"));
                    ((Axes2) axes.get(axesNum)).addChild(curve);
                }
            } else if ("SumCurve".equals(node.getNodeName())) {
                FitPlot graph = findGraph((Element) node);
                Curve curve = new DataCurve(graph.getSumCurve());
                curve.setLabelPrimary(HistoryCodec.decode(((Element) node).getAttribute("name")));
                curve.setLabelSecondary(HistoryCodec.decode(((Element) node).getAttribute("format")));
                loadStyle((Element) node, (DataProvider) curve);
                int axesNum = 0;
                if (((Element) node).hasAttribute("axesNum"))
                    axesNum = Integer.parseInt(((Element) node).getAttribute("axesNum"));
                ((Axes2) axes.get(axesNum)).addChild(curve);
            } else if ("Curve".equals(node.getNodeName())) {
                // includeSum is false, so a negative curveNum or an index outside the graph's
                // curve list yields null and no curve is added.
                Curve curve = loadCurve((Element) node, false);
                if (curve != null) {
                    Curve dataCurve = new DataCurve(curve);
                    dataCurve.setLabelPrimary(HistoryCodec.decode(((Element) node).getAttribute("name")));
                    dataCurve.setLabelSecondary(HistoryCodec.decode(((Element) node).getAttribute("format")));
                    loadStyle((Element) node, (DataProvider) dataCurve);
                    int axesNum = 0;
                    if (((Element) node).hasAttribute("axesNum"))
                        axesNum = Integer.parseInt(((Element) node).getAttribute("axesNum"));
                    ((Axes2) axes.get(axesNum)).addChild(dataCurve);
                }
            }
        }
    }

    /**
     * Every Property element anywhere under the root is applied, in document order. Both name and
     * val must be present, and both are decoded before being stored on the project model.
     */
    private void loadProperties(Element elt) {
        NodeList props = elt.getElementsByTagName("Property");
        for (int i = 0; i < props.getLength(); i++) {
            Node node = props.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                NamedNodeMap map = node.getAttributes();
                Node attrName = map.getNamedItem("name");
                Node attrVal = map.getNamedItem("val");
                if (attrName != null && attrVal != null)
                    projectModel.setString(HistoryCodec.decode(attrName.getNodeValue()), HistoryCodec.decode(attrVal.getNodeValue()));
            }
        }
    }

    /**
     * fitsCount sizes the graph and skip arrays, and Fit elements fill them by position. Each
     * Parameter adds a group of value and stdDev columns, plus one curve per fit. The nth Curve is
     * looked up by curveNum in the nth fit's graph. More Fit or Curve elements than fitsCount
     * overflow the arrays. The list named stdDevs collects both value and stdDev columns, and
     * every column in it becomes an output of the summary.
     */
    private void loadFitSeries(Element elt) {
        int fitsCount = Integer.parseInt(elt.getAttribute("fitsCount"));

        FitPlot[] figures = new FitPlot[fitsCount];
        boolean[] skip = new boolean[fitsCount];
        int n = 0;
        // Collect all fits into array
        NodeList fits = elt.getElementsByTagName("Fit");
        for (int i = 0; i < fits.getLength(); i++) {
            Node fit = fits.item(n);
            if (fit instanceof Element) {
                figures[n] = findGraph((Element) fit);
                skip[n] = Boolean.parseBoolean(((Element) fit).getAttribute("skip"));
                n++;
            }
        }
        // Collect parameter series
        ArrayList series = new ArrayList();
        ArrayList stdDevs = new ArrayList();
        NodeList params = elt.getElementsByTagName("Parameter");
        for (int i = 0; i < params.getLength(); i++) {
            Node param = params.item(i);
            if (param instanceof Element) {
                Element pp = (Element) param;
                int ind = Integer.parseInt(pp.getAttribute("index"));
                Column value = findColumnByTag(pp, "value");
                Column stdDev = findColumnByTag(pp, "stdDev");
                if (value != null)
                    stdDevs.add(value);
                if (stdDev != null)
                    stdDevs.add(stdDev);
                NodeList curves = pp.getElementsByTagName("Curve");
                Curve[] group = new Curve[fitsCount];
                n = 0;
                for (int j = 0; j < curves.getLength(); j++) {
                    Node curve = curves.item(j);
                    if (curve instanceof Element) {
                        group[n] = loadCurve((Element) curve, figures[n], false);
                        n++;
                    }
                }
                series.add(new FitSeriesGroup(value, stdDev, group, ind));
            }
        }
        // Collect data column
        Column dataColumn = readIndexes(elt, "Data");
        // Example: with no Data elements and a first collected column of 4 rows, the index column
        // becomes 0, 1, 2, 3. This needs at least one value or stdDev column to have been found.
        if (dataColumn.getRowCount() == 0)  // Create indexes (0, 1, ...) if absent
            for (int i = 0; i < ((Column) stdDevs.get(0)).getRowCount(); i++)
                dataColumn.addValue(i);

        // Create FitSeriesSummary evaluator
        FitSeriesSummary summary = new FitSeriesSummary(
                dataColumn, series, figures, skip);
        summary.setAutoRecalc(Boolean.parseBoolean(elt.getAttribute("auto")));
        // Each collected column is marked as computed by the summary evaluator.
        for (Column col : (ArrayList<Column>) stdDevs)
            col.setFormula((ComputedTable) summary);
    }

    /**
     * Only direct Interval children are read; each pair b1, b2 becomes one interval, in document
     * order. No Interval children gives an empty Canvas.
     */
    private static Canvas loadIntervals(Element parent) {
        Canvas intervals = new Canvas(null);
        NodeList elements = parent.getElementsByTagName("Interval");
        for (int i = 0; i < elements.getLength(); i++) {
            Node node = elements.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getParentNode().equals(parent)) {
                double b1 = Double.parseDouble(((Element) node).getAttribute("b1"));
                double b2 = Double.parseDouble(((Element) node).getAttribute("b2"));
                intervals.addInterval(new CursorType(b1, b2));
            }
        }
        return intervals;
    }

    /**
     * All four channels are required; an absent or non-numeric one makes Double.parseDouble throw.
     */
    private static RgbaColor loadColor(Element elt) {
        return new RgbaColor(
                Double.parseDouble(elt.getAttribute("r")),
                Double.parseDouble(elt.getAttribute("g")),
                Double.parseDouble(elt.getAttribute("b")),
                Double.parseDouble(elt.getAttribute("a")));
    }

    /**
     * points sizes the stop arrays. Color elements with level Lower, Upper or NaN set the below,
     * above and empty colors. Every other level is a numeric stop taken in document order.
     * Example: points=3 with Lower, 0, 0.5, 1 and NaN gives three stops plus below and empty
     * colors, and the above color stays null. More numeric stops than points overflow the arrays.
     */
    protected static ColorMap loadPalette(Element elt) {
        int numColors = Integer.parseInt(elt.getAttribute("points"));
        double[] colorLevels = new double[numColors];
        double[][] rgba = new double[numColors][4];
        int col = 0;
        RgbaColor lower = null, upper = null, nanColor = null;
        NodeList list = elt.getElementsByTagName("Color");
        for (int i = 0; i < list.getLength(); i++) {
            Element item = (Element) list.item(i);
            String level = item.getAttribute("level");
            if ("Lower".equals(level)) {
                lower = loadColor((Element) list.item(i));
            } else if ("Upper".equals(level)) {
                upper = loadColor((Element) list.item(i));
            } else if ("NaN".equals(level)) {
                nanColor = loadColor((Element) list.item(i));
            } else {
                colorLevels[col] = Double.parseDouble(level);
                rgba[col][0] = Double.parseDouble(item.getAttribute("r"));
                rgba[col][1] = Double.parseDouble(item.getAttribute("g"));
                rgba[col][2] = Double.parseDouble(item.getAttribute("b"));
                rgba[col][3] = Double.parseDouble(item.getAttribute("a"));
                col++;
            }
        }
        ColorMap colorMap = new ColorMap(colorLevels, rgba, 
                HistoryCodec.decode(elt.getAttribute("presetName")));
        colorMap.setBelowColor(lower);
        colorMap.setAboveColor(upper);
        colorMap.setEmptyColor(nanColor);
        boolean useOutOfRangeColors = Boolean.parseBoolean(elt.getAttribute("useOutOfRangeColors"));
        colorMap.setUseOutOfRange(useOutOfRangeColors);
        return colorMap;
    }

    /**
     * Every attribute is decoded and put under its interned name, replacing any existing value for
     * that key; keys the element lacks are left alone.
     */
    static void readAttributes(Element elt, Map attrs) {
        NamedNodeMap attributes = elt.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            attrs.put(a.getNodeName().intern(), HistoryCodec.decode(a.getNodeValue()));
        }
    }

    /**
     * Only direct Parameter children are read, and list position is the index that Curve
     * parameters refer to. stdDev is stored through setHint. All of name, val, min, max and stdDev
     * must parse.
     */
    private static ArrayList loadParameters(Element node) {
        ArrayList parameters = new ArrayList();
        NodeList paramNodes = node.getElementsByTagName("Parameter");
        for (int i = 0; i < paramNodes.getLength(); i++) {
            Node item = paramNodes.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE && item.getParentNode().equals(node)) {
                Variable p = new Variable(HistoryCodec.decode(((Element) item).getAttribute("name")),
                        Double.parseDouble(((Element) item).getAttribute("val")),
                        Double.parseDouble(((Element) item).getAttribute("min")),
                        Double.parseDouble(((Element) item).getAttribute("max")), true,
                        Boolean.parseBoolean(((Element) item).getAttribute("lock")));
                p.setHint(Double.parseDouble(((Element) item).getAttribute("stdDev")));
                parameters.add(p);
            }
        }
        return parameters;
    }

    /**
     * Finds the graph through the element's dataSetNum and graphNum before choosing a curve.
     */
    private Curve loadCurve(Element element, boolean includeSum) {
        return loadCurve(element, findGraph(element), includeSum);
    }

    /**
     * A negative curveNum means the sum curve, returned only when includeSum is true, and null
     * otherwise. An index within the graph's curve list returns that curve. A null figure or an
     * index past the end returns null. Example: curveNum=-1 gives the sum curve for
     * loadFitPlotCurve and null for plot curves.
     */
    private Curve loadCurve(Element elt, FitPlot figure, boolean includeSum) {
        int inx = Integer.parseInt(elt.getAttribute("curveNum"));
        if (inx < 0)
            return includeSum ? figure.getSumCurve() : null;
        if (figure != null && inx >= 0 && inx < figure.getCurves().size())
            return (Curve) figure.getCurves().get(inx);
        return null;
    }

    /**
     * Every Evaluator descendant is handled. FitPlotCurve is tested before the FitPlot prefix
     * because it also starts with FitPlot. Other types are looked up in OperationRegistry; an
     * unregistered type is only printed and is not recorded as an error. Any exception is recorded
     * with its type, and the next evaluator is still tried.
     */
    private void loadEvaluators(Element parent) {
        NodeList evaluators = parent.getElementsByTagName("Evaluator");
        for (int i = 0; i < evaluators.getLength(); i++) {
            Node item = evaluators.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
                String type = ((Element) item).getAttribute("type");
                try {
                    if ("Formula".equals(type))
                        loadFormula((Element) item);
                    else if ("FitSeriesSummary".equals(type))
                        loadFitSeries((Element) item);
                    else if ("FitPlotCurve".equals(type))
                        loadFitPlotCurve((Element) item);
                    else if (type.startsWith("FitPlot"))
                        loadFitPlot((Element) item);
                    else {
                        ComputedTable f = OperationRegistry.getFunction(type);
                        if (f != null)
                            loadEvaluator((Element) item, f);
                        else
                            System.out.println("No such evaluator: " + type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    addError("Cannot load evaluator " + type + ": " + e.getMessage());
                }
            }
        }        
    }
    
    /**
     * The element itself names the first output column, and each out descendant adds another. The
     * formula text is decoded with decode and then decodeFormula. If parsing fails, the message is
     * printed, auto recalc is not set and no output column is linked to the formula.
     */
    private void loadFormula(Element elt) {
        int rowFrom = Integer.parseInt(elt.getAttribute("rowFrom"));
        int rowTo = Integer.parseInt(elt.getAttribute("rowTo"));
        String formulaText = HistoryCodec.decodeFormula(HistoryCodec.decode(elt.getAttribute("formula")));
        List outputs = new ArrayList();
        outputs.add(findColumn(elt));
        NodeList list = elt.getElementsByTagName("out");
        for (int i = 0; i < list.getLength(); i++)
            outputs.add(findColumn((Element) list.item(i)));
        ColumnFormula formula = new ColumnFormula(outputs, new IntPair(rowFrom, rowTo));
        try {
            formula.setFormula(formulaText);
            formula.setAutoRecalc(Boolean.parseBoolean(elt.getAttribute("auto")));
            for (Column output : (List<Column>) outputs) {
                output.setFormula(formula);
            }
        } catch (ParseException2 p){
            System.err.println("Readinf formula evaluator from project:");
            System.err.println(formulaText);
            System.err.println(p.getMessage());
        }
    }
    
    /**
     * The type attribute, which starts with FitPlot, is passed through as the evaluator's type
     * name before auto recalc is set and the output columns are linked.
     */
    private void loadFitPlot(Element elt) {
        FitPlot figure = findGraph(elt);
        FitPlotEvaluator evaluator = new FitPlotEvaluator(figure, elt.getAttribute("type"));
        evaluator.setAutoRecalc(Boolean.parseBoolean(elt.getAttribute("auto")));
        loadEvaluatorLinks(elt, evaluator);
    }

    /**
     * includeSum is true, so a negative curveNum binds the evaluator to the graph's sum curve.
     */
    private void loadFitPlotCurve(Element elt) {
        Curve curve = loadCurve(elt, true);
        FitPlotCurve evaluator = new FitPlotCurve(curve);
        evaluator.setAutoRecalc(Boolean.parseBoolean(elt.getAttribute("auto")));
        loadEvaluatorLinks(elt, evaluator);
    }

    /**
     * The four stages weigh 10%, 35%, 45% and 10%, adding up to 1. Example: 5 of 10 blocks, no
     * cells, 1 of 4 fits and 0 of 2 evaluators give 0.05 + 0.35 + 0.1125 + 0 = 0.5125. Rounding up
     * shows this as 52%.
     */
    void updateProgress() {
        if (progress == null) return;

        double complete = 0;
        complete += 0.10 * (totalSteps == 0     ? 1 : (double) loadedSteps / totalSteps);
        complete += 0.35 * (totalCells == 0     ? 1 : (double) loadedCells / totalCells);
        complete += 0.45 * (totalFitCount == 0  ? 1 : (double) loadedFitCount / totalFitCount);
        complete += 0.10 * (totalEvaluatorCount == 0 ? 1 :
                                     (double) loadedEvaluatorCount / totalEvaluatorCount);
        int percent = (int)Math.ceil(complete * 100);
        progress.updateAndRefresh("Loading project...", percent + "%", complete);
    }

}
