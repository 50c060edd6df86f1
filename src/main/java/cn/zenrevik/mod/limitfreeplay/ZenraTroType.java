/*
 * Maps the two limit-free kinds to the int codes 1 and 2.
 */
package cn.zenrevik.mod.limitfreeplay;

public enum ZenraTroType {
    TYPE_NUM(1),  // 限免条数
    TYPE_TIME(2); //限免时间

    private final int value;
    ZenraTroType(int v) { value = v; }
    public int getValue() { return value; }
}
