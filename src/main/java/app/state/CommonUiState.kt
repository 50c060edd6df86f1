/*
 * Immutable UI snapshot: a loading flag, an optional error and optional data.
 */
package app.state

import app.repository.ErrorMessage

data class CommonUiState<T>(
    val isLoading: Boolean = false,
    val error: ErrorMessage? = null,
    val data: T? = null
)
