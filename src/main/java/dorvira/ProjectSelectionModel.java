/*
 * Tree selection model that forwards every call to a delegate, a DefaultTreeSelectionModel unless
 * replaced. Set and add calls are vetoed when a path ends in an Item that the NodeFilter rejects.
 * Paths ending in anything else are always allowed. Removals, queries, row mapping and listener
 * registration pass through unfiltered. A new filter affects only later set and add calls and does
 * not re-check the current selection.
 */
package dorvira;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.RowMapper;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ProjectSelectionModel implements TreeSelectionModel {
	private TreeSelectionModel delegate;
	private NodeFilter filter;

	public ProjectSelectionModel(NodeFilter filter) {
		delegate = new DefaultTreeSelectionModel();
		this.filter = filter;
	}

	public void setFilter(NodeFilter f) {
		filter = f;
	}

	/**
	 * The previous delegate's selection, mode, row mapper and listeners are not carried over; they
	 * stay on the old object.
	 */
	public void setDelegate(TreeSelectionModel m) {
		delegate = m;
	}

	private boolean isPathAllowed(TreePath path) {
		Object component = (path == null) ? null : path.getLastPathComponent();
		if (component instanceof Item) {
			return filter.accepts((Item) component);
		} else {
			return true;
		}
	}

	private TreePath[] filterPaths(TreePath[] paths) {
		// Null entries are dropped along with rejected ones, and the survivors keep their order.
		if (paths == null) {
			return null;
		}
		List<TreePath> out = new ArrayList<TreePath>(paths.length);

		for (TreePath p : paths) {
			if ((p != null) && isPathAllowed(p)) {
				out.add(p);
			}
		}

		return out.toArray(new TreePath[out.size()]);
	}

	@Override
	public void setRowMapper(RowMapper r) {
		delegate.setRowMapper(r);
	}

	@Override
	public RowMapper getRowMapper() {
		return delegate.getRowMapper();
	}

	@Override
	public void setSelectionMode(int n) {
		delegate.setSelectionMode(n);
	}

	@Override
	public int getSelectionMode() {
		return delegate.getSelectionMode();
	}

	@Override
	public void setSelectionPath(TreePath p) {
		// A rejected path leaves the existing selection unchanged instead of clearing it.
		if (isPathAllowed(p)) {
			delegate.setSelectionPath(p);
		}
	}

	@Override
	public void setSelectionPaths(TreePath[] parms) {
		// If every path is rejected, the delegate receives an empty array, which a
		// DefaultTreeSelectionModel treats as clearing the selection.
		delegate.setSelectionPaths(filterPaths(parms));
	}

	@Override
	public void addSelectionPath(TreePath p) {
		if (isPathAllowed(p)) {
			delegate.addSelectionPath(p);
		}
	}

	@Override
	public void addSelectionPaths(TreePath[] parms) {
		delegate.addSelectionPaths(filterPaths(parms));
	}

	@Override
	public void removeSelectionPath(TreePath p) {
		// Removal is never filtered, so paths the current filter would reject can still be
		// deselected.
		delegate.removeSelectionPath(p);
	}

	@Override
	public void removeSelectionPaths(TreePath[] parms) {
		delegate.removeSelectionPaths(parms);
	}

	@Override
	public TreePath getSelectionPath() {
		return delegate.getSelectionPath();
	}

	@Override
	public TreePath[] getSelectionPaths() {
		return delegate.getSelectionPaths();
	}

	@Override
	public int getSelectionCount() {
		return delegate.getSelectionCount();
	}

	@Override
	public boolean isPathSelected(TreePath p) {
		return delegate.isPathSelected(p);
	}

	@Override
	public boolean isSelectionEmpty() {
		return delegate.isSelectionEmpty();
	}

	@Override
	public void clearSelection() {
		delegate.clearSelection();
	}

	@Override
	public void addTreeSelectionListener(TreeSelectionListener parm1) {
		delegate.addTreeSelectionListener(parm1);
	}

	@Override
	public void removeTreeSelectionListener(TreeSelectionListener parm1) {
		delegate.removeTreeSelectionListener(parm1);
	}

	@Override
	public int[] getSelectionRows() {
		return delegate.getSelectionRows();
	}

	@Override
	public int getMinSelectionRow() {
		return delegate.getMinSelectionRow();
	}

	@Override
	public int getMaxSelectionRow() {
		return delegate.getMaxSelectionRow();
	}

	@Override
	public boolean isRowSelected(int row) {
		return delegate.isRowSelected(row);
	}

	@Override
	public void resetRowSelection() {
		delegate.resetRowSelection();
	}

	@Override
	public int getLeadSelectionRow() {
		return delegate.getLeadSelectionRow();
	}

	@Override
	public TreePath getLeadSelectionPath() {
		return delegate.getLeadSelectionPath();
	}

	/**
	 * These methods lock this wrapper, not the delegate.
	 */
	@Override
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener parm1) {
		delegate.addPropertyChangeListener(parm1);
	}

	@Override
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener parm1) {
		delegate.removePropertyChangeListener(parm1);
	}
}
