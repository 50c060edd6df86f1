package cn.zenrevik.mod.quku;

/**
 * Outcome of a content request as the older request callbacks report it.
 */
public enum QukuRequestState {
    SUCCESS,
    FAILURE,
    NET_UNAVAILABLE,
    PARAM__ERROR,
    HTTP_ERROR,
    DATA_PARSE_ERROR,
    EMPTY_DATA
}
