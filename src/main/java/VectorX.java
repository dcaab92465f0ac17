/*
 * Extends Vector with sort, search and fill helpers that run java.util.Arrays directly on Vector's
 * protected backing array. Where no range is given, they cover only the elementCount slots in use.
 */
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class VectorX extends Vector {
	
	/**
	 * A binary search: the elements must already be sorted by the same comparator, for example by
	 * sort(c).
	 */
	public int search (Object key, Comparator c) {
		return Arrays.binarySearch(elementData, 0, elementCount, key, c);
	}
	
	/**
	 * This overloads equals rather than overriding it, so it is chosen only when the argument's
	 * static type is Object[].
	 */
	public boolean equals (Object[] a) {
		return Arrays.equals(a, toArray());
	}
	
	public void fill (int from, int to, Object n) {
		Arrays.fill(elementData, from, to, n);
	}
	
	public void fill (Object n) {
		Arrays.fill(elementData, 0, elementCount, n);
	}
	
	public void sort () {
		Arrays.sort(elementData, 0, elementCount);
	}
	
	public void sort (Comparator c) {
		Arrays.sort(elementData, 0, elementCount, c);
	}
	
	public void sort (int from, int to) {
		Arrays.sort(elementData, from, to);
	}
	
	public void sort (int from, int to, Comparator c) {
		Arrays.sort(elementData, from, to, c);
	}
}
