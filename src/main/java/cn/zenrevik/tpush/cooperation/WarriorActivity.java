/*
 * Declares a final MatrixActivity subclass with an empty body; all behavior inherited.
 */
package cn.zenrevik.tpush.cooperation;

import com.lordaren.push.matrix.interprocess.activity.MatrixActivity;

public final class WarriorActivity extends MatrixActivity {
}
