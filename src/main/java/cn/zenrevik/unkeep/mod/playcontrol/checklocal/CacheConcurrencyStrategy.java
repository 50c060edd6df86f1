/*
 * Enumerates four cache strategies, DEFAULT and three others, with no data.
 */
package cn.zenrevik.unkeep.mod.playcontrol.checklocal;

public enum CacheConcurrencyStrategy {
    DEFAULT,
    DOWNLOAD_FIRST,
    LOCAL_FIRST,
    USER_FIRST;
}
