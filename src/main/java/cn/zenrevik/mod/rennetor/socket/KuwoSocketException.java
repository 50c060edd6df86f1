/*
 * Unchecked exception for socket failures, carrying only a message string.
 */
package cn.zenrevik.mod.rennetor.socket;

public final class KuwoSocketException extends RuntimeException {
   public KuwoSocketException(String string) {
      super(string);
   }
}
