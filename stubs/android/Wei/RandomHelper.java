// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RandomHelper {
	// count 个互不相同的随机数，min <= n < max
	public static int[] distinctRandom(int min, int max, int count) {
		List<Integer> numbers = new ArrayList<Integer>();
		for (int n = min; n < max; n++)
			numbers.add(n);
		Collections.shuffle(numbers);
		int[] result = new int[count];
		for (int i = 0; i < count; i++)
			result[i] = numbers.get(i);
		return result;
	}
}
