/*
 * Holds the dialog's display values in an array indexed by the FitProgressDialog keys, with typed
 * setters and getters.
 */
package dorvira;

public final class ProgressState {
	private Object[] values;

	public ProgressState() {
		values=new Object[FitProgressDialog.keyCount];
	}

	public void setString(int key,String value) {
		values[key]=value;
	}

	public void setInt(int key,int value) {
		values[key]=value;
	}

	public void setBoolean(int key,boolean value) {
		values[key]=value;
	}

	public String getString(int key) {
		return (String)values[key];
	}

	/**
	 * Unboxing throws for a key that was never set, so every int and boolean key needs a value
	 * first.
	 */
	public int getInt(int key) {
		return (Integer)values[key];
	}

	public boolean getBoolean(int key) {
		return (Boolean)values[key];
	}

	/**
	 * A shallow copy; the String, Integer and Boolean values cannot change, so the two copies
	 * never affect each other.
	 */
	public ProgressState copy() {
		ProgressState state=new ProgressState();
		System.arraycopy(values,0,state.values,0,values.length);
		return state;
	}
}
