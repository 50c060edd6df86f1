/*
 * Names six int constants numbered consecutively from 2131886080 in declaration order; callers get
 * these values inlined at compile time.
 */
package cn.zenrevik.autolite;

public final class R$xml {
    public static final int backup_rules = 2131886080;
    public static final int cover_scale_effect = 2131886081;
    public static final int data_extraction_rules = 2131886082;
    public static final int file_paths = 2131886083;
    public static final int icon_scale_effect = 2131886084;
    public static final int screen = 2131886085;

    private R$xml() {
    }
}
