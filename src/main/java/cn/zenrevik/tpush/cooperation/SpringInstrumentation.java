/*
 * Declares a final BaseInstrumentation subclass with no overrides or extra members.
 */
package cn.zenrevik.tpush.cooperation;

import instrumentation.BaseInstrumentation;

public final class SpringInstrumentation extends BaseInstrumentation {
}
