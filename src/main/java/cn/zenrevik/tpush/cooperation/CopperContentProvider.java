/*
 * Declares a final MatrixContentProvider subclass that adds no members of its own.
 */
package cn.zenrevik.tpush.cooperation;

import com.lordaren.push.matrix.interprocess.contentprovider.MatrixContentProvider;

public final class CopperContentProvider extends MatrixContentProvider {
}
