package de.enough.polish.util;

import java.util.Vector;

/**
 * A growing list of objects for CLDC, which has no java.util.ArrayList.
 */
public class ArrayList {
	private Vector elements = new Vector();

	public ArrayList() {
	}

	public void add(Object o) {
		elements.addElement(o);
	}

	public int size() {
		return elements.size();
	}

	/**
	 * Fills the given array, which must hold size() elements, and returns that same array.
	 */
	public Object[] toArray(Object[] target) {
		elements.copyInto(target);
		return target;
	}
}
