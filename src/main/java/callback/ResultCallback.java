/*
 * Callback whose onResult receives an ApiCallback wrapping a typed result.
 */
package callback;

import api.facade.ApiCallback;

/**
 * 针对有返回值的回调封装
 */
public interface ResultCallback<E> {
	void onResult(ApiCallback<E> apiCallback);
}
