package com.calneno.util;

public class SortUtil {
	
	// ascending heap sort in place
	public static void heapSort(int[] array) {
		int i = 0, tmp = 0;
		for(i = array.length/2 - 1; i >= 0; i--) {
			siftDown(array, i, array.length);
		}
		for(i = array.length - 1; i > 0; i--) {
			tmp = array[0];
			array[0] = array[i];
			array[i] = tmp;
			siftDown(array, 0, i);
		}
	}
	
	// move array[pos] down until the heap of the first size elements is in order
	private static void siftDown(int[] array, int pos, int size) {
		int child = 0, tmp = array[pos];
		while((child = 2*pos + 1) < size) {
			if(child + 1 < size && array[child + 1] > array[child]) child++;
			if(tmp >= array[child]) break;
			array[pos] = array[child];
			pos = child;
		}
		array[pos] = tmp;
	}
}
