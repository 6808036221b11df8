package com.app;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A builder of new metadata mutations. */
public class MutationBuilder {

  private final Map<String, Object> values;
  private final List<String> removedKeys;

  /** Creates a builder. */
  public MutationBuilder() {
    this.values = new HashMap<>();
    this.removedKeys = new ArrayList<>();
  }

  /**
   * Setting a key takes it off the removed list, so a later set cancels an earlier remove of the
   * same name.
   */
  private MutationBuilder putValue(String name, Object value) {
    values.put(Assertions.checkNotNull(name), Assertions.checkNotNull(value));
    removedKeys.remove(name);
    return this;
  }

  // Public builder methods.

  /** Sets the value with a long type. */
  public MutationBuilder setLong(String name, long value) {
    return putValue(name, value);
  }

  /** Sets the value with a String type. */
  public MutationBuilder setString(String name, String value) {
    return putValue(name, value);
  }

  /** Sets the value with a byte[] type. The byte[] is copied. */
  public MutationBuilder setBytes(String name, byte[] value) {
    // The copy keeps later changes to the caller's array out of the builder. A null array fails
    // here on value.length.
    return putValue(name, Arrays.copyOf(value, value.length));
  }

  /**
   * Removes the value of a metadata {@code name} and marks it as removed.
   *
   * @param name The name of the metadata to be removed.
   * @return The builder itself.
   */
  public MutationBuilder remove(String name) {
    // The key is recorded even if no value was set, so the removal is still reported by
    // getRemovedKeys.
    removedKeys.add(name);
    values.remove(name);
    return this;
  }

  /**
   * Returns an unmodifiable copy of the values set on this builder.
   *
   * @return The values, with byte arrays copied.
   */
  public Map<String, Object> toMap() {
    // This copy is shallow, so byte arrays are copied again below. Long and String values are
    // immutable and can be shared.
    Map<String, Object> values = new HashMap<>(this.values);
    // Make copies for array values and leave other value types as references.
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof byte[]) {
        byte[] array = (byte[]) value;
        entry.setValue(Arrays.copyOf(array, array.length));
      }
    }
    return Collections.unmodifiableMap(values);
  }

  /** Return the list of keys to be removed. */
  public List<String> getRemovedKeys() {
    // This is a snapshot: keys removed after this call do not appear in the returned list.
    return Collections.unmodifiableList(new ArrayList<>(removedKeys));
  }

  // Public static utilities.

  /**
   * Sets the content length in bytes.
   *
   * @param builder A {@code MutationBuilder}.
   * @param length The content length in bytes.
   * @return The builder given as {@code builder}.
   */
  public static MutationBuilder withContentLength(MutationBuilder builder, long length) {
    return builder.setLong("exo_len", length);
  }

  /**
   * Sets or clears a redirected uri. If {@code redirectedUri} is null, the value will be removed.
   *
   * @param builder A {@code MutationBuilder}.
   * @param redirectedUri The redirected uri or {@code null}.
   * @return The builder given as {@code builder}.
   */
  public static MutationBuilder withRedirect(MutationBuilder builder, @Nullable Uri redirectedUri) {
    if (redirectedUri == null) {
      // Clearing the key, rather than skipping it, makes sure a stale redirect is dropped.
      return builder.remove("exo_redir");
    }
    return builder.setString("exo_redir", redirectedUri.toString());
  }
}
