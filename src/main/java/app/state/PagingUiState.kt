/*
 * Same as CommonUiState plus an isLoadMore flag for paged loading.
 */
package app.state

import app.repository.ErrorMessage

data class PagingUiState<T>(
    val isLoading: Boolean = false,
    val isLoadMore: Boolean = false,
    val error: ErrorMessage? = null,
    val data: T? = null
)
