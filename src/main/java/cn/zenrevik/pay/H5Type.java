/*
 * Three constants, each mapped to a lowercase string label returned by getLabel.
 */
package cn.zenrevik.pay;

public enum H5Type {
    VIP_17("vip_17"),
    VIP_34("vip_34"),
    MIX("mix"),
    ;

    private final String label;

    H5Type(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
