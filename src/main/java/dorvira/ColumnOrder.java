package dorvira;

/**
 * Child event telling that the children were put in a new order:
 * the child now at index i was at index getOrder()[i].
 */
public class ColumnOrder extends ItemsEvent {

	private final int[] order;

	public ColumnOrder(Item source, int[] order) {
		super(source);
		this.order = order.clone();
	}

	public int[] getOrder() {
		return order.clone();
	}
}
