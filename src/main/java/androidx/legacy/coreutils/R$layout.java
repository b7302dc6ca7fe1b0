/*
 * Holds layout resource ids as compile-time constants, which Java copies into any code that reads
 * them when that code is compiled.
 */
package androidx.legacy.coreutils;

public final class R$layout {
    public static final int notification_action = 0x7f0d007a;
    public static final int notification_action_tombstone = 0x7f0d007b;
    public static final int notification_template_custom_big = 0x7f0d0082;
    public static final int notification_template_icon_group = 0x7f0d0083;
    public static final int notification_template_part_chronometer = 0x7f0d0087;
    public static final int notification_template_part_time = 0x7f0d0088;

    /**
     * The private constructor blocks instantiation of this constant holder.
     */
    private R$layout() {
    }
}
