package com.calneno.util;

public class SearchUtil {
	
	/**
	 * binary search in a sorted range
	 * @return index of key in [low, high], -1 when absent
	 */
	public static int binarySearch(int low, int high, int key, int[] array) {
		int mid = 0;
		while(low <= high) {
			mid = (low + high)>>>1;
			if(array[mid] < key) {
				low = mid + 1;
			}else if(array[mid] > key) {
				high = mid - 1;
			}else {
				return mid;
			}
		}
		return -1;
	}
}
