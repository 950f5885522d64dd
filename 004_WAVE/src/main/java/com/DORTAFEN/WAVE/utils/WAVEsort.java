package com.DORTAFEN.WAVE.utils;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sorting helpers
 */
public class WAVEsort
{
	/**
	 * Sorts the list in place in the natural order of its elements (real devices by address).
	 */
	public static <T extends Comparable<? super T>> void sortConcurrentList(CopyOnWriteArrayList<T> list)
	{
		list.sort(null);
	}

	/**
	 * Sorts a list of hex device numbers in place in ascending numeric order ("FF" before "0100").
	 * Entries that are not hex numbers come after the numbers, in text order.
	 */
	public static void sortList(List<String> list)
	{
		list.sort(new Comparator<String>() {
			@Override
			public int compare(String s1, String s2)
			{
				Long v1 = hexValue(s1);
				Long v2 = hexValue(s2);
				if (v1 != null && v2 != null)
					return v1.compareTo(v2);
				if (v1 != null)
					return -1;
				if (v2 != null)
					return 1;
				return String.valueOf(s1).compareTo(String.valueOf(s2));
			}
		});
	}

	private static Long hexValue(String s)
	{
		if (s == null)
			return null;
		try {
			return Long.valueOf(s.trim(), 16);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
