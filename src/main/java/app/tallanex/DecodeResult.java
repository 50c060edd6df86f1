/*
 * Mutable result of decrypting a response, holding a status code, message, extra text and typed
 * payload. Each field is filled through its setter.
 */
package app.tallanex;

public class DecodeResult<T> {

	private int code;
	private String message;
	private String extra;

	private T data;

	public int getCode() {
		return code;
	}

	public T getData() {
		return data;
	}

	public String getExtra() {
		return extra;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public String toString() {
		// The payload is left out, and super.toString() adds the class name and hash so separate
		// results can be told apart in logs.
		return super.toString() + " code: " + code + " message: " + message + " extra: " + extra;
	}
}
