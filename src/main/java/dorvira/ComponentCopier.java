/*
 * Copies project items together with what they depend on and keeps a two-way map between each
 * original and its copy. copyNodes first walks the chosen items and their children, registering
 * every pair, then copies column operations, then gives copied curves fresh copies of their
 * parameter variables, and finally points copied plots, curves and color maps at copied columns
 * and tables. Every later pass reads the mapping filled by the first. buildCopyAction and
 * duplicate then turn registered copies into an edit that inserts them into the project.
 */
package dorvira;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class managing copy-paste and duplication operations for dorvira project items.
 */
public class ComponentCopier {

	/**
	 * Both maps are filled only through registerMapping, so each entry in one has its reverse in
	 * the other.
	 */
	private final Map originalToCopy = new HashMap();
	private final Map copyToOriginal = new HashMap();
	
	/**
	 * Builds a new copier holding only the pairs whose original is one of the given items or lies
	 * under one; the new copier runs no copy passes of its own.
	 */
	public ComponentCopier copySubset(List items) {
		Set roots = new HashSet(items);
		ComponentCopier result = new ComponentCopier();
		for (Iterator e = originalToCopy.keySet().iterator(); e.hasNext(); ) {
			Item orig = (Item) e.next();
			if (ItemUtils.isOrHasAncestorIn(roots, orig)) {
				result.registerMapping(orig, getCopy(orig));
			}
		}
		return result;
	}
	
	/**
	 * Groups the copies of the given items by the original's parent, a Project counting as its own
	 * parent, and returns one add edit per parent.
	 */
	public CompoundEdit buildCopyAction(List components, boolean setName) {
		components = ItemUtils.excludeNestedSelf(components);
		Map newByParent = new HashMap();
		Map targetIndexByParent = new HashMap();
		for (Iterator i = components.iterator(); i.hasNext(); ) {
			Item src = (Item) i.next();
			Item dest = getCopy(src);
			Item parent = src instanceof Project ? src : src.parentItem();
			List copyList = (List) newByParent.computeIfAbsent(parent, (key) -> new ArrayList());
			copyList.add(dest);
			if (setName) {
				// With setName the copies go right after the last original under that parent:
				// originals at indexes 1 and 3 give insertion index 4; an original not found among
				// the children, index -1, sends the copies to the end.
				int targetIndex = parent.indexOfChild(src);
				targetIndex = targetIndex >= 0 ? targetIndex + 1 : parent.getChildCount();
				if (!targetIndexByParent.containsKey(parent) || targetIndex > (Integer) targetIndexByParent.get(parent)) {
					targetIndexByParent.put(parent, targetIndex);
				}
			}
		}
		CompoundEdit ret = new CompoundEdit("Creating a Copy");
		for (Iterator i = newByParent.keySet().iterator(); i.hasNext(); ) {
			Item parent = (Item) i.next();
			if (setName) {
				ret.add(new AddComponentsEdit(parent, (Integer) targetIndexByParent.get(parent), (List) newByParent.get(parent)));
			} else {
				ret.add(new AddComponentsEdit(parent, (List) newByParent.get(parent)));
			}
		}
		return ret;
	}

	/**
	 * Copies the items with all their children, including unkeyed children of FolderItem and Axes2
	 * nodes, then runs the follow-up passes.
	 */
	public void copyWithDependencies(List nodes) {
		copyNodes(ItemUtils.excludeNestedSelf(nodes), true, true, false);
	}
	
	/**
	 * Same passes, but unkeyed children of FolderItem and Axes2 nodes are not copied; children of
	 * other items still are.
	 */
	public void copyWithoutChildren(List nodes) {
		copyNodes(nodes, false, false, false);
	}
	
	private void copyNodes(List nodes, boolean allowTableChildren, boolean allowGraphChildren, boolean setName) {
		for (Iterator i = nodes.iterator(); i.hasNext(); ) {
			Item element = (Item) i.next();
			copyNode(element, allowTableChildren, allowGraphChildren, setName);
		}
		// These passes run only once every node is registered, since each looks originals up in
		// the mapping; anything not yet registered would stay pointing at the original.
		copyOperations();
		collectSourceValues();
		remapReferences();
	}
	
	/**
	 * Registers element and its kept children recursively and returns the object registered as its
	 * copy. A keyed element is matched by key to a child of its key parent's copy, so that key
	 * parent must already be registered for the lookup to succeed.
	 */
	private Item copyNode(Item element, boolean allowTableChildren, boolean allowGraphChildren, boolean setName) {
		Item copy;
		if (element.hasKey()) {
			Item parent = getCopy(element.getKeyParent());
			if (parent != null) {
				copy = parent.getKeyedChild(element.getKey());
			} else {
				copy = element.copyItem();
			}
		} else {
			copy = element.copyItem();
		}
		registerMapping(element, copy);
		if (setName) {
			copy.setName("Copy of " + element.getLabel());
		}
		// Children the copy already holds are removed so that only the copies made in the loop
		// below end up under it.
		copy.removeAllChildren();
		for (Iterator i = element.getItems().iterator(); i.hasNext(); ) {
			Item child = (Item) i.next();
			// The parentheses make the skip apply only to unkeyed children: keyed children are
			// always copied, unkeyed ones are skipped under a FolderItem when allowTableChildren
			// is false and under an Axes2 when allowGraphChildren is false.
			if (!child.hasKey() && (element instanceof FolderItem && !allowTableChildren 
					|| element instanceof Axes2 && !allowGraphChildren)) {
				continue;
			}
			copy.addChild(copyNode(child, allowTableChildren, allowGraphChildren, setName));
		}
		return copy;
	}
	
	private void registerMapping(Item original, Item copy) {
		originalToCopy.put(original, copy);
		copyToOriginal.put(copy, original);
	}
	
	/**
	 * Returns null for items that were not copied; getCopyOrSelf falls back to the original
	 * instead.
	 */
	public Item getCopy(Item original) {
		return (Item) originalToCopy.get(original);
	}
	
	/**
	 * Keeps positions, so an original that was not copied yields null at its index.
	 */
	public List getCopies(List originals) {
		List ret = new ArrayList(originals.size());
		for (Iterator i = originals.iterator(); i.hasNext(); ) {
			Item item = (Item) i.next();
			ret.add(getCopy(item));
		}
		return ret;
	}
	
	public Item getOriginal(Item copy) {
		return (Item) copyToOriginal.get(copy);
	}

	/**
	 * Lets references to items outside the copied set keep pointing at the original, which the
	 * rewiring passes rely on.
	 */
	public Item getCopyOrSelf(Item original) {
		Item ret = (Item) originalToCopy.get(original);
		if (ret == null) {
			ret = original;
		}
		return ret;
	}
	
	public List mapToCopies(List originals) {
		List copies = new ArrayList(originals.size());
		for (Iterator i = originals.iterator(); i.hasNext(); ) {
			Item original = (Item) i.next();
			copies.add(getCopyOrSelf(original));
		}
		return copies;
	}
	
	/**
	 * Scan the copied graph for references to plots and columns and make them refer
	 * to the copied entities. Supported references: curves to sources, data curve to
	 * corresponding fit function in the plot, fit plot to original data columns.
	 */
	private void remapReferences() {
		for (Iterator e = originalToCopy.keySet().iterator(); e.hasNext(); ) {
			Item z = (Item) e.next();
			Item zCopy = (Item) originalToCopy.get(z);
			if (z instanceof FitPlot) {
				FitPlot plot = (FitPlot) z;
				FitPlot plotCopy = (FitPlot) zCopy;
				// Each data and error column moves to its copy when that column was copied and
				// otherwise stays on the original column.
				plotCopy.setData(
						(Column) getCopyOrSelf(plot.getXRange()), 
						(Column) getCopyOrSelf(plot.getYRange()), 
						(Column) getCopyOrSelf(plot.getDataSpec().getXErrorPlus()), 
						(Column) getCopyOrSelf(plot.getDataSpec().getYErrorPlus()), 
						(Column) getCopyOrSelf(plot.getDataSpec().getXErrorMinus()), 
						(Column) getCopyOrSelf(plot.getDataSpec().getYErrorMinus()));
			} else if (z instanceof CurveItem) {
				ColumnPair z0 = (ColumnPair) ((CurveItem) z).getColumnPair();
				ColumnPair z0copy = (ColumnPair) ((CurveItem) zCopy).getColumnPair();
				z0copy.setColumns(
						(Column) getCopyOrSelf(z0.getXColumn()), 
						(Column) getCopyOrSelf(z0.getYColumn()), 
						(Column) getCopyOrSelf(z0.getXErrorPlus()), 
						(Column) getCopyOrSelf(z0.getYErrorPlus()), 
						(Column) getCopyOrSelf(z0.getXErrorMinus()), 
						(Column) getCopyOrSelf(z0.getYErrorMinus()));
			} else if (z instanceof DataCurve) {
				DataCurve dataCurve  =       (DataCurve) z;
				DataCurve dataCopy   = (DataCurve) zCopy;
				// A RawCurve function is not looked up itself; the curve is linked to the sum
				// curve of its fit plot's copy, or of the original plot when that plot was not
				// copied.
				if (dataCurve.getCurve().getFunction() instanceof RawCurve) {
					// link to the sum curve of the copied fit plot
					FitPlot fitPlotCopy = (FitPlot) getCopyOrSelf(dataCurve.getCurve().getFunction().getGraph());
					dataCopy.setCurve(fitPlotCopy.getSumCurve());
				} else {
					dataCopy.setCurve((Curve) getCopyOrSelf(dataCurve.getCurve()));
				}
			} else if (z instanceof ColorMapCurve) {
				PlotContainer cloc     = (PlotContainer) ((ColorMapCurve) z    ).getDataSeries();
				PlotContainer cloc2    = (PlotContainer) ((ColorMapCurve) zCopy).getDataSeries();
				// Only matrix-backed color maps are rewired; an axis column is kept only when its
				// type is column and is cleared otherwise.
				if (cloc instanceof MatrixRangeSeries) {
					MatrixRangeSeries mr = (MatrixRangeSeries) cloc;
					MatrixRangeSeries mr2 = (MatrixRangeSeries) cloc2;
					mr2.setMatrix((Table) getCopyOrSelf(mr.getMatrix()));
					if ("column".equals(mr.getXType())) {
						mr2.setXColumn((Column) getCopyOrSelf(mr.getXColumn()));
					} else {
						mr2.setXColumn(null);
					}
					if ("column".equals(mr.getYType())) {
						mr2.setYColumn((Column) getCopyOrSelf(mr.getYColumn()));
					} else {
						mr2.setYColumn(null);
					}
				}
			}
		}
	}
	
	/**
	 * Loop over operations (applied to all columns at once), and invoke copy() on each of them.
	 */
	private void copyOperations() {
		for (Iterator e = originalToCopy.keySet().iterator(); e.hasNext(); ) {
			Item original = (Item) e.next();
			if (original instanceof Table) {
				Table compOrig = (Table) original;
				Table compCopy = (Table) getCopy(original);
				// Per table, an operation feeding several columns is copied once and that one copy
				// is set on each of those columns.
				Map operationCopies = new HashMap();
				// Despite its name, row indexes columns: column i of the copied table gets the
				// operation copied from column i of the original.
				for (int row = 0; row < compOrig.getColumnCount(); row++) {
					Column col = compOrig.getColumn(row);
					Column colCopy  = compCopy.getColumn(row);
					ComputedTable op = col.getFormula();
					if (op != null) {
						ComputedTable opCopy = (ComputedTable) operationCopies.get(op);
						if (opCopy == null) {
							if (op instanceof ColumnFormula) {
								ColumnFormula cop = (ColumnFormula) op;
								List refColCopies = new ArrayList();
								for (Iterator colIt = cop.getResultColumns().iterator(); colIt.hasNext(); ) {
									refColCopies.add(getCopyOrSelf((Column) colIt.next()));
								}
								ColumnFormula cop2 = new ColumnFormula(refColCopies, cop.getRowRange());
								// If the formula text fails to parse, the exception is printed and
								// cop2 is still installed.
								try {
									cop2.setFormula(cop.getFormula());
								} catch (ParseException2 exc) {
									exc.printStackTrace();
								}
								opCopy = cop2;
							} else if (op instanceof FitSeriesSummary) {
								FitSeriesSummary cop = (FitSeriesSummary) op;
								ArrayList groups = new ArrayList();
								for (Iterator i = cop.getGroups().iterator(); i.hasNext(); ) {
									FitSeriesGroup grp = (FitSeriesGroup) i.next();
									groups.add(new FitSeriesGroup(
										(Column) getCopyOrSelf(grp.getResultColumn()), 
										(Column) getCopyOrSelf(grp.getErrorColumn()), 
										mapToCopies(grp.getSeriesList()), 
										grp.getIndex()));
								}
								opCopy = new FitSeriesSummary(cop.getLinkedColumn().duplicate(), 
									groups, (FitPlot[]) mapToCopies(Arrays.asList(cop.getTables())).toArray(new FitPlot[cop.getTables().length]), cop.getExcluded());
							} else if (op instanceof FitPlotEvaluator) {
								FitPlotEvaluator cop = (FitPlotEvaluator) op;
								// Evaluators and fit curves are copied only when their plot or
								// curve was copied; otherwise opCopy stays null and the copied
								// column gets no operation. Their columns use getCopy, so an
								// uncopied column is set as null.
								FitPlot plotCopy = (FitPlot) getCopy(cop.getResultSpec());
								if (plotCopy != null) {
									opCopy = new FitPlotEvaluator(plotCopy, cop.getName());
									for (Iterator i = op.getOutputNames().iterator(); i.hasNext(); ) {
										String cn = (String) i.next();
										opCopy.setOutputData(cn, (Column) getCopy(op.getData(cn)));
									}
								}
							} else if (op instanceof FitPlotCurve) {
								Curve curveCopy = (Curve) getCopy(((FitPlotCurve) op).getSeries());
								if (curveCopy != null) {
									FitPlotCurve copy = new FitPlotCurve(curveCopy);
									for (Iterator itt = op.getOutputNames().iterator(); itt.hasNext(); ) {
										String colName = (String) itt.next();
										copy.setOutputData(colName, (Column) getCopy(op.getData(colName)));
									}
									opCopy = copy;
								}
							} else {
								// Other operations copy themselves, then receive the original's
								// parameter values and have source and output columns moved to
								// copies where those exist.
								opCopy = op.copy();
								for (Iterator i = op.getPropertyKeys().iterator(); i.hasNext(); ) {
									String valueName = (String) i.next();
									opCopy.setStringProperty(valueName, op.getStringProperty(valueName));
								}
								for (Iterator i = op.getInputNames().iterator(); i.hasNext(); ) {
									String source = (String) i.next();
									opCopy.setInputData(source, (Column) getCopyOrSelf(op.getData(source)));
								}
								for (Iterator itt = op.getOutputNames().iterator(); itt.hasNext(); ) {
									String colName = (String) itt.next();
									opCopy.setOutputData(colName, (Column) getCopyOrSelf(op.getData(colName)));
								}
							}
						}
						if (opCopy != null) {
							operationCopies.put(op, opCopy);
							// The auto-recalculation flag is carried over before the copy is
							// attached to the column.
							opCopy.setAutoRecalc(op.isAutoRecalc());
							colCopy.setFormula(opCopy);
						}
					}
				}
			}
		}
	}

	/**
	 * Find all source values of all copied elements. Multiple elements could reference a single variable. 
	 * Each variable should be duplicated exactly once, and all copies should preserve cross-references
	 * among each other. 
	 */
	private void collectSourceValues() {
		Set variables0 = new HashSet();
		Map varCopies = new HashMap();
		for (Iterator e = originalToCopy.keySet().iterator(); e.hasNext(); ) {
			Item copyable = (Item) e.next();
			if (copyable instanceof Curve) {
				Curve curve = (Curve) copyable;
				// Data curves and curves with a RawCurve function are skipped; for every other
				// copied curve the original function is mapped to the copy's function and its
				// parameters are gathered, the set keeping a variable shared by several curves
				// only once.
				if (!(curve instanceof DataCurve) && !(curve.getFunction() instanceof RawCurve)) {
					varCopies.put(curve.getFunction(), ((Curve) getCopy(curve)).getFunction());
					Variable[] params = curve.getFunction().getParams();
					for (int row = 0; row < params.length; row++) {
						variables0.add(params[row]);
					}
				}
			}
		}
		rewireTables(variables0, varCopies);
	}
	
	/**
	 * Copies every variable once and makes the copied curves use the copy in place
	 * of the original variable.
	 * @param variables        variables to copy
	 * @param parametricCurves map of original curve functions to their copies
	 */
	private static void rewireTables(Collection variables, Map parametricCurves) {
		for (Iterator e = variables.iterator(); e.hasNext(); ) {
			Variable src = (Variable) e.next();
			// Each variable is copied once, so curves that shared it still share one copy
			// afterwards: a variable used by copied curves A and B becomes the same new variable
			// in both copies.
			Variable dest = src.copy();
			dest.setHint(-1.0);
			for (Iterator j = src.findUsages(false).iterator(); j.hasNext(); ) {
				CurveUsage usage = (CurveUsage) j.next();
				ParametricCurve curve = usage.getCurve();
				ParametricCurve curveCopy = (ParametricCurve) parametricCurves.get(curve);
				// Usages in curves that were not copied keep the original variable; copied curves
				// also take over the scale and offset of that parameter slot.
				if (curveCopy != null) {
					int index = usage.getIndex();
					curveCopy.replaceParam(index, dest);
					curveCopy.setParamScale(index, curve.getParamScale(index));
					curveCopy.setParamOffset(index, curve.getParamOffset(index));
				}
			}
		}
	}

	/**
	 * Copies the series of every axis of the given figure, pointing them at copied sources where available.
	 * @return one list of copied series per axis
	 */
	public List collectCopiedLinks(Figure includedTables, Figure includedGraphs, Map sourceSets, String suffix, boolean includeWarnings) {
		
		List linksMoved = new ArrayList();
		
		// One list per axis is created up front so the result index matches the axis index even
		// for axes where nothing is copied.
		for (int t = 0; t < includedTables.getAxesCount(); t++) {
			List newLinks = new ArrayList();
			linksMoved.add(newLinks);
		}
		
		// copy all links, if necessary, replace the source curve with its copy (if any)
		for (int t = 0; t < includedTables.getAxesCount(); t++) {
			for (Iterator z = includedTables.getAxis(t).getSeries().iterator(); z.hasNext(); ) {
				Object original = z.next();
				if (original instanceof DataCurve) {
					DataCurve originalDc = (DataCurve) original;
					ParametricCurve originalPc = originalDc.getCurve().getFunction();
					FitPlot sourcePlot = originalPc.getGraph();
					// When the source plot was copied, a RawCurve becomes the copied plot's sum
					// series curve and any other function is looked up in sourceSets under the
					// original plot, then the original function, so sourceSets needs an entry for
					// every copied plot. An uncopied plot keeps the original function only with
					// includeWarnings; otherwise the curve is dropped.
					FitPlot copiedPlot = (FitPlot) getCopy(sourcePlot);
					ParametricCurve copiedPc = null;
					if (copiedPlot != null) {
						if (originalPc instanceof RawCurve) {
							copiedPc = copiedPlot.getFitSumSeries();
						} else {
							copiedPc = (ParametricCurve) ((Map) sourceSets.get(sourcePlot)).get(originalPc);
						}
					} else {
						if (includeWarnings) {
							copiedPc = originalPc;
						}
					}
					if (copiedPc != null) {
						DataCurve copiedDc = originalDc.duplicate();
						copiedDc.setCurve((Curve) copiedPc.getParent());
						// A non-empty suffix goes before the label with a space: suffix B and
						// label Fit give B Fit.
						copiedDc.setLabelPrimary((suffix.length() > 0 ? suffix + " " : "") + copiedDc.getLabelPrimary());
						((List) linksMoved.get(t)).add(copiedDc);
					}
				}
				else if (original instanceof CurveItem) {
					CurveItem originalR = (CurveItem) original;
					ColumnPair copiedS = null;
					ColumnPair originalS = originalR.getColumnPair();
					// The series is rebuilt on copied columns only when the table holding its Y
					// column was copied; otherwise ColumnPair.copy is used with includeWarnings,
					// and without it the curve is dropped.
					if ((Table) getCopy((Table) originalS.getYColumn().parentItem()) != null) { // only drag object if the table is included
						copiedS = new ColumnPair(originalS.getLabel(), 
								(Column) getCopyOrSelf(originalS.getXColumn()), 
								(Column) getCopyOrSelf(originalS.getYColumn()), 
								(Column) getCopyOrSelf(originalS.getXErrorPlus()), 
								(Column) getCopyOrSelf(originalS.getYErrorPlus()), 
								(Column) getCopyOrSelf(originalS.getXErrorMinus()), 
								(Column) getCopyOrSelf(originalS.getYErrorMinus()),
								originalS.getXErrorMode(), originalS.getYErrorMode(),
								originalS.getXErrorValue(), originalS.getYErrorValue());
					} else if (includeWarnings) {
						copiedS = originalS.copy();
					}
					if (copiedS != null) {
						CurveItem copiedR = originalR.copyWithParent(copiedS);
						// An empty suffix fixes the label to the value of getLabel3, while a
						// non-empty suffix resets it.
						if (suffix.length() == 0) {
							copiedR.setLabelValue(copiedR.getLabel3());
						} else {
							copiedR.resetLabel();
						}
						((List) linksMoved.get(t)).add(copiedR);
					}
				}
				else if (original instanceof ColorMapCurve) {
					ColorMapCurve originalR = (ColorMapCurve) original;
					ColorMapCurve copiedR = null;
					// Only matrix-backed color maps are carried, and only when their matrix was
					// copied or includeWarnings is set.
					if (originalR.getDataSeries() instanceof MatrixRangeSeries) {
						MatrixRangeSeries originalS = (MatrixRangeSeries) originalR.getDataSeries();
						MatrixRangeSeries copiedS = null;
						Table matrixCopy = (Table) getCopy(originalS.getMatrix());
						if (matrixCopy != null) {
							copiedS = new MatrixRangeSeries(matrixCopy, 
									originalS.getXType(), originalS.getYType(), 
									(Column) getCopyOrSelf(originalS.getXColumn()), 
									(Column) getCopyOrSelf(originalS.getYColumn()), 
									originalS.getXRange(), originalS.getYRange());
						} else if (includeWarnings) {
							copiedS = (MatrixRangeSeries) originalS.copy2();
						}
						if (copiedS != null) {
							copiedR = originalR.copyWithParent(copiedS);
							((List) linksMoved.get(t)).add(copiedR);
						}
					}
				}
			}
		}
		
		return linksMoved;
	}
	
	/**
	 * Returns the live map rather than a snapshot, so changes made through it affect this copier's
	 * later lookups.
	 */
	public Map getMapping() {
		return originalToCopy;
	}
	
	/**
	 * Copies the items with everything they depend on, names each top copy Copy of plus the
	 * original label, and inserts the copies right after their originals through one executed
	 * edit. The returned copies follow the order of the filtered item list.
	 */
	public static List duplicate(List items) {
		items = ItemUtils.excludeNestedSelf(items);
		ComponentCopier copier = new ComponentCopier();
		copier.copyWithDependencies(items);
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			Item c = (Item) i.next();
			Item dest = copier.getCopy(c);
			dest.setName("Copy of " + c.getLabel());
		}
		CompoundEdit edit = copier.buildCopyAction(items, true);
		// An edit with nothing in it, as from an empty list, is not executed.
		if (edit.size() > 0) {
			edit.execute();
		}
		List result = new ArrayList(items.size());
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			Item c = (Item) i.next();
			result.add(copier.getCopy(c));
		}
		return result;
	}
	
	/**
	 * Copies each curve on its own without a copier mapping; each copy's function keeps the
	 * original's graph. The parameter variables are then copied once and shared among the copies
	 * the way the originals shared them.
	 */
	public static List duplicateTables(List curves) {
		List curveCopies = new ArrayList();
		Map graphCurves = new HashMap();
		Set variables0 = new HashSet();
		for (Iterator e = curves.iterator(); e.hasNext(); ) {
			Curve curve = (Curve) e.next();
			Variable[] params = curve.getFunction().getParams();
			for (int row = 0; row < params.length; row++) {
				variables0.add(params[row]);
			}
			Curve curveCopy = curve.duplicate();
			curveCopy.getFunction().setGraph(curve.getFunction().getGraph());
			curveCopies.add(curveCopy);
			graphCurves.put(curve.getFunction(), curveCopy.getFunction());
		}
		rewireTables(variables0, graphCurves);
		return curveCopies;
	}

}
