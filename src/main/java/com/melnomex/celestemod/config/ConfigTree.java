/*
 * Deep-copies and combines night-config trees. copy() builds a fresh in-memory tree through
 * merge(); merge() lets the source overwrite the target, and mergeMissing() only fills keys the
 * target lacks. Both recurse where the target holds a commented section and the source holds a
 * section. copyValue() makes nested sections and lists new objects.
 */
package com.melnomex.celestemod.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ConfigTree {
  private ConfigTree() {
  }

  public static CommentedConfig copy(UnmodifiableConfig source) {
    CommentedConfig result = CommentedConfig.inMemory();
    merge(result, source);
    return result;
  }

  /**
   * For example, target a{x=1,y=2} merged with source a{x=5} gives a{x=5,y=2}; a source comment
   * replaces the target's, and a missing one leaves it.
   */
  public static void merge(CommentedConfig target, UnmodifiableConfig source) {
    source.valueMap().forEach((key, value) -> {
      // Wrapping the key in a one-element path keeps a dotted key as one name instead of splitting
      // it into levels.
      Object previous = target.get(List.of(key));
      // Recursion needs the existing value to be a CommentedConfig; any other existing value,
      // including a plain section, is replaced by a copy.
      if (previous instanceof CommentedConfig into && value instanceof UnmodifiableConfig from) {
        merge(into, from);
      } else {
        target.set(List.of(key), copyValue(value));
      }

      if (source instanceof UnmodifiableCommentedConfig commented) {
        String comment = commented.getComment(List.of(key));
        if (comment != null) {
          target.setComment(List.of(key), comment);
        }
      }
    });
  }

  /**
   * With the same inputs as merge, a{x=1,y=2} stays a{x=1,y=2}; only keys whose target value is
   * null are added, so an existing value wins even over a source section.
   */
  public static void mergeMissing(CommentedConfig target, UnmodifiableConfig source) {
    source.valueMap().forEach((key, value) -> {
      Object previous = target.get(List.of(key));
      if (previous instanceof CommentedConfig into && value instanceof UnmodifiableConfig from) {
        mergeMissing(into, from);
      } else if (previous == null) {
        target.set(List.of(key), copyValue(value));
      }

      if (source instanceof UnmodifiableCommentedConfig commented
        && commented.getComment(List.of(key)) != null
        && target.getComment(List.of(key)) == null) {
        target.setComment(List.of(key), commented.getComment(List.of(key)));
      }
    });
  }

  /**
   * Configs, lists and maps are copied recursively; any other value is returned as the same
   * object.
   */
  private static Object copyValue(Object value) {
    if (value instanceof UnmodifiableConfig config) {
      return copy(config);
    }
    if (value instanceof List<?> list) {
      List<Object> result = new ArrayList<>();
      for (Object entry : list) {
        result.add(copyValue(entry));
      }
      return result;
    }
    if (value instanceof Map<?, ?> map) {
      CommentedConfig result = CommentedConfig.inMemory();
      // Keys become strings via toString; if two keys give the same text, the later one in
      // iteration order wins.
      map.forEach((key, mapValue) -> result.set(List.of(key.toString()), copyValue(mapValue)));
      return result;
    }
    return value;
  }
}
