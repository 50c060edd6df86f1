/*
 * Abstract single-value holder with set and get. StrongValueHolder keeps the value in a plain
 * field. ReferenceValueHolder wraps it in a Reference chosen by a subclass. SoftValueHolder uses a
 * SoftReference, so under memory pressure the value can be collected and get then returns null.
 */
package api.facade;

import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public abstract class ValueHolder<T> {

    private static final String TAG = "g";

    public abstract void set(T value);

    public abstract T get();

    /**
     * 使用SoftReference，保存对象
     * 内存不足时会回收
     *
     * @param <T> 泛型
     */
    public static class SoftValueHolder<T> extends ReferenceValueHolder<T> {
        @Override
        protected Reference<T> createReference(T value) {
            return new SoftReference<>(value);
        }
    }

    /**
     * 使用强引用，保存对象
     *
     * @param <T> 泛型
     */
    public static class StrongValueHolder<T> extends ValueHolder<T> {
        private T value;

        @Override
        public void set(T value) {
            // Logs every assignment at info level, with the holder and the new value.
            Log.i(TAG, this + "setListener: " + value);
            this.value = value;
        }

        @Override
        public T get() {
            return value;
        }
    }

    /**
     * 使用Reference引用，保存对象
     *
     * @param <T> 泛型
     */
    public static abstract class ReferenceValueHolder<T> extends ValueHolder<T> {
        private Reference<T> reference;

        protected abstract Reference<T> createReference(T value);

        @Override
        public T get() {
            // Returns null both before the first set and after the garbage collector has cleared
            // the referent.
            if (reference != null)
                return reference.get();
            return null;
        }

        @Override
        public void set(T value) {
            // Each set creates a fresh reference and drops the previous one; setting null stores a
            // reference to null.
            reference = createReference(value);
        }
    }

}
