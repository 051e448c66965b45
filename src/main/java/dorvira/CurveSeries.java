/*
 * Abstract plot item that takes its children from a parent node and its look from a PlotStyle, and
 * tracks label, visible, selected and subtract state. Every change goes first to each
 * PlotItemListener and then out as a ValueEvent property change carrying a numeric code. The
 * constructor ties the style to this item and adds a StyleInvalidator, so most property changes
 * drop the lazily built legend. setParent keeps ownership in step: the item listens to its parent
 * and becomes the parent's owner when that parent has no parent of its own.
 */
package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class CurveSeries extends AbstractItem implements SelectionListener4, DataProvider {
		private NamedNode2 parent;
		private final PlotStyle style;
		private NameValuePair label=new NameValuePair();
		private boolean visible=true;
		private boolean selected=false;
		private boolean subtract=false;
		/**
		 * A null value marks the legend as stale; getLegend rebuilds it through createLegend.
		 */
		private AxisRanges cachedLegend=null;
		/**
		 * Holds no duplicates and no nulls; addItemListener enforces both.
		 */
		private final ArrayList itemListeners=new ArrayList();
		
		public abstract boolean isContainer();
		
		protected abstract AxisRanges createLegend();
		
		protected void invalidateLegend() {
			this.cachedLegend=null;
		}
		
		public AxisRanges getLegend() {
			// If createLegend returns null, the legend is rebuilt on every call.
			if (this.cachedLegend==null) {
				this.cachedLegend=createLegend();
			}
			return this.cachedLegend;
		}
		
		@Override
		public abstract CurveSeries duplicate();
		public abstract CurveSeries copyWithParent(NamedNode2 parent);

		protected CurveSeries(NamedNode2 parent, PlotStyle style) {
			// Runs first and needs a non-null parent, because setParent dereferences it.
			setParent(parent);
			this.style=style;
			this.style.setParent(this);
			// Drops any Item-role registration on the style and keeps only the SelectionListener4
			// one, so the style reports to this item through onSelectionChanged.
			this.style.removeListener((Item)this);
			this.style.addListener((SelectionListener4)this);
			// Clears the cached legend on this item's change events, except codes 4, 5 and 8.
			addListener(new StyleInvalidator(this));
		}

		protected void copyPropertiesTo(CurveSeries newObject) {
			// The label object is shared rather than copied. subtract is assigned directly, so the
			// copy fires no subtract notice.
			newObject.setLabelValue(this.label);
			newObject.setVisible(this.visible);
			newObject.subtract=this.subtract;
			newObject.getDataSource().mergeFrom(this.style);
		}

		// children are taken from the parent node
		@Override
		public List getChildList() {
			return parent.getChildList();
		}

		protected void setParent(NamedNode2 newParent) {
			// Releases ownership of the old parent only when that parent's parent is this item.
			if (parent!=null) {
				parent.removeListener(this);
				if (equals(parent.getParent()))
					parent.setOwner(null);
			}
			this.parent=newParent;
			// newParent must not be null.
			parent.addListener(this);
			if (parent.getParent()==null)
				parent.setOwner(this);
		}

		public final NamedNode2 getParent2() {
			return this.parent;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			// Fires code 1 only on a real change; setting the same value is silent.
			if (this.visible!=visible) {
				this.visible=visible;
				fireItemChanged(1);
			}
		}

		@Override
		public void setExpanded(boolean expd) {
			if (isExpanded()!=expd) {
				// Fires code 4, which StyleInvalidator ignores, so expanding or collapsing keeps
				// the legend.
				super.setExpanded(expd);
				fireItemChanged(4);
			}
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			// Fires code 6 only when the selection flag actually flips.
			if (this.selected!=selected) {
				this.selected=selected;
				fireItemChanged(6);
			}
		}

		public boolean isSubtract() {
			return subtract;
		}

		// subtracting a curve changes the data being fitted (code 2)
		public void setSubtract(boolean subtract) {
			if (this.subtract!=subtract) {
				this.subtract=subtract;
				fireItemChanged(2);
			}
		}

		public NameValuePair getLabel3() {
			return this.label;
		}

		public void setLabelValue(NameValuePair val) {
			// Unlike the flag setters, this always fires code 6, even for an equal label.
			this.label=val;
			fireItemChanged(6);
		}

		public void setLabel(String val) {
			setLabelValue(new NameValuePair(val));
		}

		public String getLabelPrimary() {
			return label.getFirst();
		}

		public void setLabelPrimary(String labelVal) {
			// Builds a new pair that keeps the current secondary text.
			setLabelValue(new NameValuePair(labelVal, label.getSecond()));
		}

		public String getLabelSecondary() {
			return label.getSecond();
		}

		public void setLabelSecondary(String labelVal) {
			// Builds a new pair that keeps the current primary text.
			setLabelValue(new NameValuePair(label.getFirst(), labelVal));
		}

		public Color getColor() {
			return this.style.getColor();
		}

		public void setColor(Color color) {
			this.style.setColor(color);
		}

		@Override
		public PlotStyle getDataSource() {
			return this.style;
		}

		public PlotStyle getStyle() {
			return this.style;
		}

		public PlotStyle getSettings() {
			return this.style;
		}

		public Axes2 getRootPlot() {
			// Throws ClassCastException if the parent item is not an Axes2.
			return (Axes2)parentItem();
		}

		@Override
		public void onSelectionChanged(Set selection) {
			fireItemChanged(6);
		}

		public final void addItemListener(PlotItemListener lst) {
			if (lst!=null && !itemListeners.contains(lst))
				itemListeners.add(lst);
		}

		public final void removeItemListener(PlotItemListener lst) {
			itemListeners.remove(lst);
		}

		protected void fireItemChanged(int changeType) {
			// Item listeners run first, in registration order, and the property change fires after
			// them.
			for(int i=0; i<itemListeners.size(); ++i)
				((PlotItemListener)itemListeners.get(i)).onItemChanged(this, changeType);
			firePropertyChanged(new ValueEvent(this, changeType));
		}

		// own active children plus those of the parent node, without this item
		@Override
		public List getActiveChildren() {
			// Merges this item's own active children with the parent's, then removes this item so
			// it never lists itself.
			List rv=new UniqueList();
			rv.addAll(super.getActiveChildren());
			rv.addAll(getParent2().getActiveChildren());
			rv.remove(this);
			return rv;
		}
		
		@Override
		public Item copyItem(){ 
			return this.duplicate(); 
		}
	}
