// Stand-in for NeoForge's RecipeMatcher (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class RecipeMatcher {
    public static <T> int[] findMatches(List<T> inputs, List<? extends Predicate<T>> tests) {
        int size = inputs.size();
        if (size != tests.size()) {
            return null;
        }
        int[] testForInput = new int[size];
        int[] inputForTest = new int[size];
        Arrays.fill(testForInput, -1);
        Arrays.fill(inputForTest, -1);
        for (int input = 0; input < size; input++) {
            if (!assign(input, inputs, tests, testForInput, inputForTest, new boolean[size])) {
                return null;
            }
        }
        return testForInput;
    }

    private static <T> boolean assign(int input, List<T> inputs, List<? extends Predicate<T>> tests,
            int[] testForInput, int[] inputForTest, boolean[] visited) {
        for (int test = 0; test < tests.size(); test++) {
            if (visited[test] || !tests.get(test).test(inputs.get(input))) {
                continue;
            }
            visited[test] = true;
            if (inputForTest[test] < 0 || assign(inputForTest[test], inputs, tests, testForInput, inputForTest, visited)) {
                testForInput[input] = test;
                inputForTest[test] = input;
                return true;
            }
        }
        return false;
    }
}
