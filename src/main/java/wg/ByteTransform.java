/*
 * Contract that converts count bytes from source into target at the given offsets and returns an
 * int.
 */
package wg;

public interface ByteTransform {
    int transform(int count, byte[] source, int sourceOffset, byte[] target, int targetOffset);
}
