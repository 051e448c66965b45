/*
 * Works out what must go along with a set of items being deleted and builds the edit that removes
 * them. The constructor keeps the deletable items, walks everything under and attached to them,
 * and sorts the dependents into edge items, figures, fit plots and operations, keeping only the
 * topmost of each. It also finds figures whose every series would be removed. The build methods
 * then combine clearing of operation output columns with one delete per parent item, and delete
 * the emptied figures only after setDeleteChildren(true).
 */
package dorvira;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeleteCommand {

	/**
	 * Deletable top items in input order; removableSet holds the same items for fast lookups.
	 */
	private final List removable;
	private final Set removableSet;
	private final Set affected = new HashSet();
	/**
	 * visited keeps the walk from entering any node twice, including through the root jumps in
	 * classify; affected holds every dependent classified so far.
	 */
	private final Set visited = new HashSet();
	private List edgeItems = new UniqueList();
	private List tableItems = new UniqueList();
	private List graphItems = new UniqueList();
	private List operationItems = new UniqueList();
	
	private boolean deleteChildren = false;
	private final List emptyTables;
		
	public DeleteCommand(List items) {

		removable = new ArrayList(items.size());
		for (Iterator i = ItemUtils.excludeNestedSelf(items).iterator(); i.hasNext(); ) {
			Item c = (Item) i.next();
			if (c.isDeletable()) {
				removable.add(c);
			}
		}
		removableSet = new HashSet(removable);
		
		// collect all children, categorize by type
		for (Iterator i = removable.iterator(); i.hasNext(); ) {
			Item c = (Item) i.next();
			collect(c);
		}
		
		edgeItems = excludeClassified(edgeItems);
		tableItems = excludeClassified(tableItems);
		graphItems = excludeClassified(graphItems);
		operationItems = excludeClassified(operationItems);
		
		// find which figures will become empty
		emptyTables = findEmptyTables();
	}
	
	/**
	 * Visits c, then its active children unless c is an operation, then its item children; each
	 * node is classified once.
	 */
	private void collect(Item c) {
		if (visited.contains(c)) {
			return; // already visited
		}
		classify(c);
		if (!(c instanceof ComputedTable)) {
			for (Iterator i = ((List<Item>) c.getActiveChildren()).iterator(); i.hasNext(); ) {
				collect((Item) i.next());
			}
		}
		if (c instanceof Item) {
			for (Iterator i = ((Item) c).getItems().iterator(); i.hasNext(); ) {
				collect((Item) i.next());
			}
		}
	}
	
	private void classify(Item c) {
		visited.add(c);
		// A NamedNode2 is classified as its parent, and a curve drawn in a FitPlot as that plot,
		// so the whole plot is removed rather than the single curve.
		c = c instanceof NamedNode2 ? (Item) c.getParent() : c;
		if (c instanceof CurveItem && ((CurveItem) c).findOwnerNode() instanceof FitPlot) {
			c = ((CurveItem) c).findOwnerNode();
		}
		// Dependents already inside the deleted items are left alone, as they go with them.
		if (ItemUtils.isOrHasAncestorIn(removableSet, c)) {
			return;
		}
		// The first matching type wins, so an object that is both a CurveSeries and another listed
		// type counts as an edge item.
		if (c instanceof CurveSeries) {
			edgeItems.add((CurveSeries) c);
			affected.add(c);
		} else if (c instanceof Figure) {
			tableItems.add((Figure) c);
			affected.add(c);
		} else if (c instanceof FitPlot) {
			graphItems.add((FitPlot) c);
			affected.add(c);
		} else if (c instanceof ComputedTable) {
			operationItems.add((ComputedTable) c);
			affected.add(c);
		} else if (!(c instanceof Item)) {
			// continue on other nodes
			collect(c.getRoot());
		}
	}
	
	private List excludeClassified(List items) {
		List ret = new ArrayList(items.size());
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			Item plotItem = (Item) i.next();
			// Keeps an entry only when none of its ancestors is affected, so a dependent inside
			// another dependent goes with that outer one.
			if (!ItemUtils.hasAncestorIn(affected, plotItem)) {
				ret.add(plotItem);
			}
		}
		return ret;
	}
	
	/**
	 * Counts, per Figure, the edge items to be removed and compares with the total series over all
	 * its axes: axes holding 2 and 1 series with 3 removed edge items make the figure empty, while
	 * 2 removed do not.
	 */
	private List findEmptyTables() {
		Map groupChildCount = new HashMap();
		for (Iterator z = edgeItems.iterator(); z.hasNext(); ) {
			CurveSeries shtr = (CurveSeries) z.next();
			AxesGroup group = shtr.findOwnerNode();
			if (group instanceof Figure) {
				Figure table = (Figure) group;
				groupChildCount.put(table, ((Integer) groupChildCount.getOrDefault(table, 0)) + 1);
			}
		}
		List ret = new ArrayList();
		for (Iterator z = groupChildCount.keySet().iterator(); z.hasNext(); ) {
			Figure group = (Figure) z.next();
			// figure will become empty if the number of children to remove equals the total number of children
			int sz = 0;
			for (Iterator f = ((List) group.getAxes()).iterator(); f.hasNext(); ) {
				Axes2 a = (Axes2) f.next();
				sz += ((List) a.getSeries()).size();
			}
			if (((Integer) groupChildCount.get(group)).intValue() >= sz) {
				ret.add(group);
			}
		}
		return ret;
	}
	
	/**
	 * Delete selected components with undo support.
	 */
	public void deleteItems() {
		deleteNamed("Deleting");
	}
	
	public void deleteNamed(String caption) {
		buildNamedDeleteAction(caption).execute();
	}
	
	/**
	 * Get the edit without executing it. The selected items themselves are left out.
	 * @return edit with all appropriate dependency tracking
	 */
	public CompoundEdit buildDeleteAction() {
		return buildDeleteActionFor(true, "Deleting");
	}
	
	public CompoundEdit buildDefaultDeleteAction() {
		return buildNamedDeleteAction("Deleting");
	}

	public CompoundEdit buildNamedDeleteAction(String caption) {
		return buildDeleteActionFor(false, caption);
	}
	
	/**
	 * The selected items come first unless excluded, then edge items, fit plots and figures;
	 * operations themselves are never in this list.
	 */
	private CompoundEdit buildDeleteActionFor(boolean excludeSelected, String caption) {
		List items = new ArrayList(); 
		if (!excludeSelected) {
			items.addAll(removable);
		}
		items.addAll(edgeItems);
		items.addAll(graphItems);
		items.addAll(tableItems);
		if (deleteChildren) {
			items.addAll(emptyTables);
		}
		CompoundEdit edit = new CompoundEdit(caption);
		// Clearing edits for the operations' own columns run before the delete and are left out
		// when there are none.
		CompoundEdit actualDeleteAndSubstitute = buildClearSlotActions();
		if (!actualDeleteAndSubstitute.isEmpty()) {
			edit.add(actualDeleteAndSubstitute);
		}
		edit.add(buildDeleteCommand(items, false));
		return edit;
	}
	
	private CompoundEdit buildClearSlotActions() {
		CompoundEdit actualDeleteAndSubstitute = new CompoundEdit("Deleting");
		for (Iterator e = operationItems.iterator(); e.hasNext(); ) {
			ComputedTable element = (ComputedTable) e.next();
			List ownColumns = element.getOwnColumns(); // some might be null
			for (Iterator i = ownColumns.iterator(); i.hasNext(); ) {
				Column col = (Column) i.next();
				if (col != null) {
					actualDeleteAndSubstitute.add(new SetEvaluatorEdit(col));
				}
			}
		}
		return actualDeleteAndSubstitute;
	}
	
	public List getOperationItems() {
		return operationItems;
	}
	
	public List getGraphItems() {
		return graphItems;
	}
	
	public List getEdgeItems() {
		return edgeItems;
	}
	
	public List getTableItems() {
		return tableItems;
	}
	
	public List getEmptyTables() {
		return emptyTables;
	}

	/**
	 * Only decides whether the figures found empty are added to the delete.
	 */
	public void setDeleteChildren(boolean deleteTableContents) {
		this.deleteChildren = deleteTableContents;
	}
	
	/**
	 * Counts dependents only, not the selected items, so it is false when nothing else is
	 * affected.
	 */
	public boolean hasItems() {
		return operationItems.size() + graphItems.size() + edgeItems.size() + tableItems.size() > 0;
	}
	
	/**
	 * Groups components by parent and creates one DeleteComponentsEdit per parent. Scanning
	 * children from index 0 yields indexes in ascending order, and a component not found among its
	 * parent's children gets no index. The per-parent edits follow HashMap order.
	 */
	public static Command2 buildDeleteCommand(List components, boolean removeIfInactive) {
		components = ItemUtils.excludeNestedSelf(components);
		// group components by their parent items
		Map componentsByParent = new HashMap();
		for (Iterator j = components.iterator(); j.hasNext(); ) {
			Item container = (Item) j.next();
			Item parentItem = container.parentItem();
			Set graphCurvesSet = (Set) componentsByParent.get(parentItem);
			if (graphCurvesSet == null) {
				graphCurvesSet = new HashSet();
				componentsByParent.put(parentItem, graphCurvesSet);
			}
			graphCurvesSet.add(container);
		}
		// build one delete edit per parent
		CompoundEdit deleteMultiEdit = new CompoundEdit("Deleting");
		for (Iterator m = componentsByParent.keySet().iterator(); m.hasNext(); ) {
			Item parentItem = (Item) m.next();
			Set graphCurvesSet = (Set) componentsByParent.get(parentItem);
			// get component indexes
			List indexes = new ArrayList(graphCurvesSet.size());
			for (int row = 0; row < parentItem.getChildCount(); row++) {
				if (graphCurvesSet.contains(parentItem.getChildAt(row))) {
					indexes.add(row);
				}
			}
			// pack them into an array
			int[] indexArray = new int[indexes.size()];
			for (int row = 0; row < indexArray.length; row++) {
				indexArray[row] = (Integer) indexes.get(row);
			}
			deleteMultiEdit.add(new DeleteComponentsEdit(parentItem, indexArray, removeIfInactive));
		}
		return deleteMultiEdit;
	}
}
