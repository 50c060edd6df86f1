package cn.zenrevik.service;

/** Where a play error arose. */
public enum ErrorType {
    PLAYER,
    BUFFER,
    ANTISTEALING
}
