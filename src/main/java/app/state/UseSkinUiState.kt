/*
 * UI snapshot for using a skin. useSuccess stays null until a result is set, and separate flags
 * cover authentication and trial cancel or finish.
 */
package app.state

import app.repository.ErrorMessage

data class UseSkinUiState<T>(
    val isLoading: Boolean = false,
    val error: ErrorMessage? = null,
    val data: T? = null,
    val useSuccess: Boolean? = null,
    val isAuthentication: Boolean = false,
    val cancelByTry: Boolean = false,
    val finishedByTry: Boolean = false,

)
