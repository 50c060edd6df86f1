/*
 * Unchecked exception that carries only a message; callers need not declare it.
 */
package cn.zenrevik.kwmusiccar.base.exception;

public class SkinCompatException extends RuntimeException {
    public SkinCompatException(String msg) {
        super(msg);
    }

}
