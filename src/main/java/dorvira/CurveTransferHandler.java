/*
 * Handles cut, copy, paste and drag-and-drop of items. On export, the resolver's selection is
 * packed into a ClipboardTransferable, and the originals are deleted once a MOVE completes. An
 * import of a file list opens the files. An import of local items first tries to hand transferred
 * tables to a dialog for the target figures. Failing that, it moves items when a drop lands on its
 * own source component, and otherwise pastes copies with their referenced sheets as one compound
 * edit. transferMode carries the kind of the running export from its start to exportDone.
 */
package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public class CurveTransferHandler extends TransferHandler {

	final PlotWindow project;
	private final TableRowSource resolver;
	/**
	 * When true, a paste never lets a cut remove its source.
	 */
	private final boolean readOnly;

	private int sourceActions = MOVE | COPY;
	/**
	 * Set just before the superclass export starts, so createTransferable and exportDone can tell
	 * a drag from a clipboard export.
	 */
	private TransferMode transferMode = TransferMode.UNKNOWN;

	public CurveTransferHandler(PlotWindow project, TableRowSource resolver) {
		this(project, resolver, false);
	}

	public CurveTransferHandler(PlotWindow project, TableRowSource resolver,
			boolean readOnly) {
		this.project = project;
		this.resolver = resolver;
		this.readOnly = readOnly;
	}

	protected PlotWindow getProject() {
		return project;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return sourceActions;
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		try {
			// Only a finished MOVE of local items deletes anything. The deleted-from-source flag
			// limits this to once, and importers set that flag themselves after moving items,
			// pasting across projects or handing tables to the dialog.
			if ((action == MOVE)
					&& data.isDataFlavorSupported(ClipboardTransferable.localObjectFlavor)) {
				SourceSelection wrapper = (SourceSelection) data
						.getTransferData(ClipboardTransferable.localObjectFlavor);

				if (!wrapper.isDeletedFromSource()) {
					List<Item> clones = new ArrayList<Item>(
							wrapper.getOriginalComponents().size());

					for (Item e : wrapper.getOriginalComponents()) {
						// During a drag, items that isExportable accepts stay in the source; a
						// clipboard cut deletes them like any other deletable item. Example:
						// dragging a CurveSeries whose fit plot is a FitPlot leaves it in place.
						if (e.isDeletable()
								&& ((transferMode != TransferMode.DRAG) || !isExportable(e))) {
							clones.add(e);
						}
					}

					DeleteCommand command = new DeleteCommand(clones);
					// An empty command skips the confirmation dialog.
					if (!command.hasItems()
							|| DeleteConfirmDialog.showDialog(project, command)) {
						command.deleteNamed("Cutting");
					}

					// Set even when the user cancels, so the same selection is never offered for
					// deletion twice.
					wrapper.setDeletedFromSource(true);
				}
			}
		} catch (UnsupportedFlavorException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Reset after every export, so a drag's mode cannot carry into the next clipboard export.
		transferMode = TransferMode.UNKNOWN;
	}

	protected boolean isExportable(Item e) {
		return (e instanceof CurveSeries)
				&& (((CurveSeries) e).findOwnerNode() instanceof FitPlot);
	}

	@Override
	public void exportToClipboard(JComponent comp, Clipboard clip,
			int action) {
		transferMode = TransferMode.COPY;
		super.exportToClipboard(comp, clip, action);
	}

	@Override
	public void exportAsDrag(JComponent comp, InputEvent e, int action) {
		transferMode = TransferMode.DRAG;
		super.exportAsDrag(comp, e, action);
	}

	@Override
	protected Transferable createTransferable(JComponent component) {
		// Clipboard and unknown exports get priority; drags do not.
		return createData(component, transferMode != TransferMode.DRAG);
	}

	public ClipboardTransferable createData(JComponent component, boolean hasPriority) {
		List<Item> clones = ItemUtils.excludeNestedSelf(resolver.initialize());
		// A null result tells TransferHandler there is nothing to export.
		return clones.isEmpty() ? null : new ClipboardTransferable(component, clones, hasPriority);
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {
		if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			return true;
		}

		if (support.isDataFlavorSupported(ClipboardTransferable.localObjectFlavor)) {
			// A drop is accepted if the table dialog would apply (checked in test mode, with no
			// side effects) or if its location accepts at least one component; a paste is always
			// accepted here and checked in doImport.
			if (support.isDrop()) {
				try {
					SourceSelection sourceSelection = (SourceSelection) support
							.getTransferable()
							.getTransferData(ClipboardTransferable.localObjectFlavor);

					if (tryImport(sourceSelection,
							Collections.singletonList(resolver
									.createDropTarget(support
											.getDropLocation())), true)) {
						return true;
					}

					for (Item component : sourceSelection.getComponents()) {
						ItemLocation loc = resolver.createDropTarget(support
								.getDropLocation());

						if (loc.findChild(component) != null) {
							return true;
						}
					}
				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return false;
			} else {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		// When both flavors are offered, files take precedence.
		if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			return importFiles(support);
		}

		if (support.isDataFlavorSupported(ClipboardTransferable.localObjectFlavor)) {
			return importComponents(support);
		}

		return false;
	}

	protected boolean importFiles(TransferHandler.TransferSupport support) {
		FolderItem fold = null;

		List<ItemLocation> locs = resolver.installListeners();

		// Files open into the folder owning the first selected location: the owner itself if it is
		// a FolderItem, else its parent. With nothing selected, null is passed.
		if (!locs.isEmpty()) {
			NamedNode p = locs.get(0).getItem().getNamedNode();
			fold = (p instanceof FolderItem) ? (FolderItem) p
					: (FolderItem) p.getParent();
		}

		try {
			List<?> files = (List<?>) support.getTransferable()
					.getTransferData(DataFlavor.javaFileListFlavor);
			WindowManager.openFiles(project.getStyle(), files, fold);
			return true;
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	protected boolean importComponents(TransferHandler.TransferSupport support) {
		try {
			return doImport(support);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private boolean doImport(TransferHandler.TransferSupport support)
			throws UnsupportedFlavorException, IOException {
		SourceSelection wrapper = (SourceSelection) support.getTransferable()
				.getTransferData(ClipboardTransferable.localObjectFlavor);
		// A drop targets only its drop location; a paste targets every selected location, pruned
		// by withoutDuplicates.
		List<ItemLocation> targets = support.isDrop() ? Collections
				.singletonList(resolver.createDropTarget(support
						.getDropLocation())) : withoutDuplicates(resolver
				.installListeners());

		if (targets.isEmpty()) {
			return false;
		}

		if (tryImport(wrapper, targets, false)) {
			return true;
		}

		boolean move = false;
		if (support.getComponent().equals(wrapper.getSourceUIComponent())) {
			move = true;
		}

		// Pastes, COPY drops and drops from another component all copy; only a MOVE drop onto the
		// source component moves. Any other drop onto the source, such as LINK, imports nothing.
		if (((support.isDrop() && ((support.getDropAction() == COPY) || !move)) || !support
				.isDrop())) {
			return pasteComponents(wrapper, targets);
		} else if (support.isDrop() && support.getDropAction() == MOVE && move) {
			moveComponents(wrapper.getOriginalComponents(), targets.get(0)
					.getItem(), targets.get(0).getIndex());
			// Keeps exportDone from deleting the items that were just moved.
			wrapper.setDeletedFromSource(true);
			return true;
		}

		return false;
	}

	private static List<ItemLocation> withoutDuplicates(
			List<ItemLocation> locations) {
		Set<Object> set = new HashSet<Object>(locations.size());

		for (ItemLocation loc : locations) {
			set.add(loc.getItem());
		}

		{
			List<ItemLocation> extracted = new ArrayList<ItemLocation>(
					locations.size());
			for (ItemLocation loc : locations) {
				// A location is kept only when ItemUtils.hasAncestorIn returns false for its item
				// against the set of all target items.
				if (!ItemUtils.hasAncestorIn(set, loc.getItem())) {
					extracted.add(loc);
				}
			}
			return extracted;
		}
	}

	public static void moveComponents(List<Item> originalComponents,
			Item target, int index) {
		Command2 command = findMoveCommand(originalComponents, target, index);
		if (command != null) {
			command.execute();
		}
	}

	public static Command2 findMoveCommand(List<Item> components,
			Item target, int index) {
		// A negative index means append after the last child.
		if (index < 0) {
			index = target.getChildCount();
		}

		{
			List<Item> extracted = new ArrayList<Item>(components.size());
			for (Item component : components) {
				// Skips items that cannot be deleted, items that contain the target, and the
				// target itself.
				if (!component.isDeletable() || isAncestor(component, target)) {
					continue;
				}

				if (target.equals(component)) {
					continue;
				}

				ItemLocation loc = target.getItemEditor(component);
				if ((loc != null) && target.equals(loc.getItem())) {
					extracted.add(component);
				}
			}

			components = extracted;
		}

		if (components.isEmpty()) {
			// Nothing left to move yields null, which moveComponents treats as a no-op.
			return null;
		}

		Map<Item, Integer> indices = new HashMap<Item, Integer>(
				target.getChildCount());

		for (int i = 0; i < target.getChildCount(); ++i) {
			indices.put(target.getChildAt(i), i);
		}

		// Each moved item already sitting before the insertion point lowers the index by one,
		// because it is deleted first. Example: with children [a, b, c, d], moving a and b to
		// index 3 gives finalIndex 1, so [c, d] becomes [c, a, b, d].
		int finalIndex = index;
		for (Item child : components) {
			Integer oldIndex = indices.get(child);

			if ((oldIndex != null) && (oldIndex.intValue() < index)) {
				--finalIndex;
			}
		}

		CompoundEdit command = new CompoundEdit("Moving Components");
		command.add(DeleteCommand.buildDeleteCommand(components, true));
		command.add(new AddComponentsEdit(target, finalIndex, components, true));
		return command;
	}

	private static boolean isAncestor(Item parent, Item candidate) {
		// Starts at the candidate's parent, so an item is never its own ancestor.
		for (Item ancestor = candidate.getParent(); ancestor != null; ancestor = ancestor
				.getParent()) {
			if (ancestor.equals(parent)) {
				return true;
			}
		}

		return false;
	}

	private boolean pasteComponents(SourceSelection wrapper,
			List<ItemLocation> targets) {
		// Read-only handlers and cross-project pastes mark the source as already deleted, so a cut
		// behaves as a copy.
		if (readOnly || !project.getPlotModel().equals(wrapper.getSourceProject())) {
			wrapper.setDeletedFromSource(true);
		}

		List<Item> originalClones = wrapper.getComponents();
		List<Item> accumulatedExtras = new ArrayList<Item>();
		ComponentCopier accumulatedBuilder = new ComponentCopier();

		Map<ItemLocation, List<Item>> extraMap = new HashMap<ItemLocation, List<Item>>();
		for (ItemLocation target : targets) {
			List<Item> componentsAtHost = new ArrayList<Item>(
					originalClones.size());

			for (Item child : originalClones) {
				ItemLocation loc = target.findChild(child);
				if (loc != null) {
					componentsAtHost.add(adaptComponent(loc, child));
				}
			}

			List<NamedNode> extras = collectDependencies(componentsAtHost);

			// One invalid dependency aborts the whole paste before any edit is built.
			for (NamedNode element : extras) {
				if (!element.isValid()) {
					PasteEntitiesDialog.showPasteError();
					return false;
				}
			}

			// Within one project, the copies keep referring to the existing sheets, so no extras
			// are copied.
			if (project.getPlotModel().equals(wrapper.getSourceProject()))
			{
				extras = Collections.emptyList();
			}

			// Extras already handled for an earlier target are dropped, so each is copied only
			// once across all targets.
			extras.removeAll(accumulatedExtras);
			List<Item> subset = new ArrayList<Item>(extras.size()
					+ originalClones.size());
			subset.addAll(extras);
			subset.addAll(originalClones);
			accumulatedBuilder = accumulatedBuilder
					.copySubset(accumulatedExtras);
			accumulatedBuilder.copyWithDependencies(subset);
			accumulatedExtras.addAll(extras);

			for (Item child : originalClones) {
				ItemLocation loc = target.findChild(child);
				if (loc != null) {
					Item copy = copyBranch(wrapper, loc.getItem(),
							accumulatedBuilder, child);
					linkReferences(child, accumulatedBuilder, wrapper, loc.getItem());
					extraMap.computeIfAbsent(loc, key -> new ArrayList<Item>()).add(copy);
				}
			}
		}

		// No target accepted any component.
		if (extraMap.isEmpty()) {
			return false;
		}

		CompoundEdit command = new CompoundEdit("Pasting");

		// Extra dependencies need the user's confirmation and go into the folder owning the first
		// target, ahead of the pasted items.
		if (!accumulatedExtras.isEmpty()) {
			if (!PasteEntitiesDialog.confirmPaste(project, wrapper.getSourceProject(), accumulatedExtras)) {
				return false;
			}

			NamedNode p = targets.get(0).getItem().getNamedNode();
			FolderItem folder = (p instanceof FolderItem) ? (FolderItem) p
					: (FolderItem) p.getParent();

			command.add(new AddComponentsEdit(folder, accumulatedBuilder
					.getCopies(accumulatedExtras)));
		}

		// HashMap order is undefined, so targets are filled in no set order; a negative location
		// index appends.
		for (ItemLocation targetLoc : extraMap.keySet()) {
			int index = (targetLoc.getIndex() < 0) ? targetLoc.getItem()
					.getChildCount() : targetLoc.getIndex();

			command.add(new AddComponentsEdit(targetLoc.getItem(), index,
					prepareList(extraMap.get(targetLoc))));
		}

		// Nothing changes until every check and confirmation has passed; all edits are then
		// applied together.
		command.execute();
		return true;
	}

	private Item adaptComponent(ItemLocation targetLoc,
			Item child) {
		// A Curve pasted under something owned by a FitPlot becomes a fresh clone with no fit
		// plot; a DataCurve is unwrapped to its Curve first.
		if ((child instanceof Curve)
				&& (targetLoc.getItem().getNamedNode() instanceof FitPlot)) {
			Curve c = (Curve) child;
			if (c instanceof DataCurve) {
				c = ((DataCurve) child).getCurve();
			}

			c = c.duplicate();
			c.getFunction().setGraph((FitPlot) null);
			child = c;
		}

		return child;
	}

	private Item copyBranch(SourceSelection wrapper,
			Item target,
			ComponentCopier subsetBuilder, Item child) {
		final Item copy = copyComponent(wrapper, target, subsetBuilder, child);

		// Children of the copy and of the original are matched by index, and a child is replaced
		// only when the recursive copy differs.
		for (int i = 0; i < copy.getChildCount(); ++i) {
			Item subChild = child.getChildAt(i);
			subChild = copyBranch(wrapper, target, subsetBuilder,
					subChild);
			if (!subChild.equals(copy.getChildAt(i))) {
				copy.setChildAt(i, subChild);
			}
		}

		return copy;
	}

	protected Item copyComponent(SourceSelection wrapper,
			Item target, ComponentCopier subsetBuilder,
			final Item child) {
		Object owner = target.getNamedNode();

		// A Curve pasted under a Figure becomes a DataCurve. It wraps the builder's copy when one
		// exists and differs from the pasted item; otherwise it wraps the original, which must
		// still be valid.
		if ((child instanceof Curve) && (owner instanceof Figure)) {
			Curve c = (Curve) child;
			Curve orig = (Curve) wrapper.getOriginalComponentFor(c);
			if (orig instanceof DataCurve) {
				orig = ((DataCurve) orig).getCurve();
			}

			Curve copy = (Curve) subsetBuilder.getCopy(orig);

			if (orig.equals(c) || (copy == null)) {
				if (orig.isValid()) {
					return new DataCurve(orig, c.getLabel());
				} else {
					throw new RuntimeException("Original CurveComponent is deleted!");
				}
			} else {
				// Curve->DataCurve
				return new DataCurve(copy, c.getLabel());
			}
		} else if ((child instanceof DataCurve) && (owner instanceof FitPlot)) {
			return ((DataCurve) child).getCurve().duplicate();
		} else {
			return subsetBuilder.getCopy(child);
		}
	}

	/**
	 * Hook for subclasses; the base class inserts the list unchanged.
	 */
	protected List<Item> prepareList(List<Item> components) {
		return components;
	}

	private List<NamedNode> collectDependencies(List<Item> originalComponents) {
		List<NamedNode> extractedDependencies = new UniqueList();

		for (Item component : originalComponents) {
			collectReferenced(extractedDependencies, component);
		}
		// Sheets that are, or lie inside, the components being copied are excluded, since they are
		// copied with them.
		Set<Item> copySubset = new HashSet<Item>(originalComponents.size());
		copySubset.addAll(originalComponents);
		List<NamedNode> extras = new UniqueList();

		for (NamedNode element : extractedDependencies) {
			if (ItemUtils.isOrHasAncestorIn(copySubset, element)) {
				continue;
			} else {
				extras.add(element);
			}
		}

		return extras;
	}

	private void collectReferenced(Collection<NamedNode> referencedComponents,
			Item component) {
		for (Item ref : component.getAllItems()) {
			NamedNode element = ref.getNamedNode();

			// Skipping elements that isOrHasAncestorIn finds in the collection keeps the recursion
			// from revisiting a sheet.
			if ((element == null)
					|| ItemUtils.isOrHasAncestorIn(referencedComponents, element)) {
				continue;
			} else {
				referencedComponents.add(element);
				collectReferenced(referencedComponents, element);
			}
		}
	}

	private void linkReferences(Item originalComponent,
			ComponentCopier subsetBuilder, SourceSelection wrapper,
			Item target) {
		// Each descendant that received a copy is linked back to its original through
		// Clipboard2.addLink.
		Iterator<Item> i = originalComponent.descendantIterator();
		while (i.hasNext()) {
			Item component = i.next();
			Item copy = subsetBuilder.getCopy(component);

			if (copy != null) {
				Clipboard2.addLink(wrapper.getSourceProject(), wrapper
						.getOriginalComponentFor(component), target
						.getTable(), copy);
			}
		}
	}

	private boolean tryImport(SourceSelection wrapper,
			List<ItemLocation> targets, boolean test) {
		return scheduleImport(wrapper, targets, test);
	}

	private boolean scheduleImport(SourceSelection wrapper,
			List<ItemLocation> targets, boolean test) {
		List<Figure> subjects = new ArrayList<Figure>();

		for (ItemLocation loc : targets) {
			Item t = loc.getItem();

			// Any target outside the source project rules this path out entirely.
			if (!wrapper.getSourceProject().equals(t.getTable())) {
				return false;
			} else if (t instanceof Figure) {
				subjects.add((Figure) t);
			} else if (t instanceof Axes2) {
				AxesGroup group = ((Axes2) t).findOwnerNode();

				if (group instanceof Figure) {
					subjects.add((Figure) group);
				}
			}
		}

		if (subjects.isEmpty()) {
			return false;
		}

		List<Table> tables = new ArrayList<Table>();

		for (Item n : wrapper.getComponents()) {
			if (n instanceof Table) {
				tables.add((Table) n);
			}
		}

		// Only Table items are offered to the dialog; other transferred components are ignored
		// here.
		if (tables.isEmpty()) {
			return false;
		}

		if (!test) {
			// The flag keeps a cut or MOVE drag from deleting the tables, and the dialog opens
			// later on the event thread, after the transfer has returned.
			wrapper.setDeletedFromSource(true);
			SwingUtilities.invokeLater(new ShowDialogTask(this, tables, subjects));
		}

		return true;
	}
}
