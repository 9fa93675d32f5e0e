/*
 * Comparator that sorts row maps in descending order of one numeric field.
 */
package development.apps.vk.ru;

import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Orders wall rows by the numeric value under key, largest first, so the newest post comes first
 * when the key is "date".
 */
public class WallComparator implements Comparator<LinkedHashMap<String, String>> {
	private String key;

	public WallComparator(String key) {
		this.key = key;
	}

	@Override
	public int compare(LinkedHashMap<String, String> first, LinkedHashMap<String, String> second) {
		// Swapping the operands gives descending order. Both rows need a value under key that
		// parses as a long, or Long.valueOf throws.
		return Long.valueOf(second.get(key)).compareTo(Long.valueOf(first.get(key)));
	}
}
