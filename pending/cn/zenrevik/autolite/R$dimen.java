/*
 * Maps names to the integer IDs that Android resource lookups use to fetch this app's dimension
 * values, with one public static final int per named dimension. Nothing here computes or stores a
 * size: a caller passes one of these IDs to a Resources or Context lookup, and the platform reads
 * the matching value for the current device configuration from the compiled resource table. The
 * class keeps no state and has no methods, so there is no call order to respect. Every ID shares
 * the 0x7f06 high half, and the low half rises strictly as the field names run in sorted text
 * order.
 */
package cn.zenrevik.autolite;

/**
 * Every field is a compile-time constant, so javac copies its number into each class that reads
 * it. A class compiled against an earlier copy of these values keeps the old numbers until it is
 * rebuilt, even after this class changes.
 */
public final class R$dimen {
    /**
     * The number splits by the Android resource ID layout into package 0x7f, type 0x06 and entry
     * 0x0000, so this is entry 0 of type 6. In decimal it is 127 × 16,777,216 + 6 × 65,536 =
     * 2,131,099,648. That is why an ID handed straight to a method that expects pixels, such as
     * View.setPadding, lays out a huge size instead of failing. The 0x7f top byte is below 0x80,
     * which keeps every ID here a positive int.
     */
    public static final int Body_L_32_R      = 0x7f060000;
    public static final int Body_M_28_R      = 0x7f060001;
    /**
     * Names with a capital first letter lead the class because uppercase letters (0x41 to 0x5A)
     * sort below lowercase ones (0x61 to 0x7A). The Body_ and Title_ names therefore take entries
     * 0 to 3, ahead of every lowercase name.
     */
    public static final int Title_L_42_D     = 0x7f060002;
    public static final int Title_M_38_D     = 0x7f060003;
    /**
     * Entry numbers are not contiguous: Title_M_38_D is entry 0x0003 and this one is 0x0055. A
     * neighbour's ID therefore can't be derived by adding one, and each ID has to be read from its
     * own named field.
     */
    public static final int about_agreement_top_margin = 0x7f060055;
    public static final int about_line_margin_left     = 0x7f060056;
    public static final int about_line_margin_top      = 0x7f060057;
    /**
     * An ID only means something against this package's resource table. A lookup through a
     * Resources object that has no entry for it throws Resources.NotFoundException rather than
     * returning zero.
     */
    public static final int basic_mode_search_clear_img_emaring = 0x7f06005c;
    public static final int basic_mode_search_clear_img_size    = 0x7f06005d;
    public static final int batch_operation_checkbox_size       = 0x7f06005e;
    /**
     * Resources.getDimension turns the entry into pixels as a float, getDimensionPixelSize rounds
     * that to an int, and getDimensionPixelOffset truncates it. Worked case: an entry of 0.5dp at
     * density 1.5 is 0.75 px, which reads back as 0.75f, as 1 (rounded, and any non-zero value
     * gives at least one pixel) and as 0 (truncated). So the call chosen can decide whether a thin
     * size shows at all.
     */
    public static final int bg_radius_12 = 0x7f06005f;
    public static final int bg_radius_30 = 0x7f060060;
    public static final int bg_radius_40 = 0x7f060061;
    public static final int bg_radius_50 = 0x7f060062;
    /**
     * The value behind an ID is picked when the lookup runs, using the Resources object's
     * configuration at that moment. A pixel size read once and cached keeps the old number after a
     * rotation or density change until it is read again.
     */
    public static final int clear_cache_btn_bmargin = 0x7f060066;
    public static final int clear_cache_content_tmargin = 0x7f060067;
    public static final int collect_img_top             = 0x7f060069;
    public static final int decorate_center_adapter_padding          = 0x7f060071;
    public static final int decorate_center_item_slt_radius          = 0x7f060072;
    public static final int decorate_center_item_space               = 0x7f060073;
    public static final int decorate_center_item_title_max_width     = 0x7f060074;
    /**
     * Suffixed siblings such as this one are separate IDs with their own entries, not alternate
     * values of the bare ID. Android's configuration qualifiers can already give a single ID
     * different values per screen, so choosing between these names is up to whoever reads them;
     * nothing in this class links them.
     */
    public static final int decorate_center_item_title_max_width_portrait = 0x7f060075;
    public static final int decorate_item_new_label_emargin          = 0x7f060076;
    public static final int decorate_item_vip_label_height           = 0x7f060077;
    public static final int decorate_item_vip_label_smargin          = 0x7f060078;
    public static final int decorate_item_vip_label_width            = 0x7f060079;
    public static final int decorate_player_adapter_padding          = 0x7f06007a;
    /**
     * This family has seven fields, 0x007a to 0x0080: the bare name first, then the suffixes in
     * letter order grandland, grandportrait, mediumland, narrowland, portrait and square. Any
     * suffixed family here keeps that relative order because all names are sorted as text.
     */
    public static final int decorate_player_adapter_padding_grandland       = 0x7f06007b;
    public static final int decorate_player_adapter_padding_grandportrait   = 0x7f06007c;
    public static final int decorate_player_adapter_padding_mediumland      = 0x7f06007d;
    public static final int decorate_player_adapter_padding_narrowland      = 0x7f06007e;
    public static final int decorate_player_adapter_padding_portrait        = 0x7f06007f;
    public static final int decorate_player_adapter_padding_square          = 0x7f060080;
    public static final int decorate_player_item_bmargin                    = 0x7f060081;
    public static final int decorate_player_item_space                      = 0x7f060082;
    public static final int decorate_player_item_space_grandland            = 0x7f060083;
    public static final int decorate_player_item_space_grandportrait        = 0x7f060084;
    public static final int decorate_player_item_space_mediumland           = 0x7f060085;
    public static final int decorate_player_item_space_narrowland           = 0x7f060086;
    public static final int decorate_player_item_space_portrait             = 0x7f060087;
    public static final int decorate_player_item_space_square               = 0x7f060088;
    public static final int decorate_player_item_title_tmargin              = 0x7f060089;
    /**
     * A name that is a prefix of a longer one sorts first, so the bare decorate_player_item_width
     * always takes the lowest entry of its run, 0x008a. Its six suffixed siblings follow at 0x008b
     * to 0x0090.
     */
    public static final int decorate_player_item_width                      = 0x7f06008a;
    public static final int decorate_player_item_width_grandland            = 0x7f06008b;
    public static final int decorate_player_item_width_grandportrait        = 0x7f06008c;
    public static final int decorate_player_item_width_mediumland           = 0x7f06008d;
    public static final int decorate_player_item_width_narrowland           = 0x7f06008e;
    public static final int decorate_player_item_width_portrait             = 0x7f06008f;
    public static final int decorate_player_item_width_square               = 0x7f060090;
    public static final int decorate_skin_desc_tmargin                      = 0x7f060091;
    public static final int decorate_skin_desc_tmargin_grandland            = 0x7f060092;
    public static final int decorate_skin_desc_tmargin_grandportrait        = 0x7f060093;
    public static final int decorate_skin_desc_tmargin_mediumland           = 0x7f060094;
    public static final int decorate_skin_desc_tmargin_narrowland           = 0x7f060095;
    public static final int decorate_skin_desc_tmargin_portrait             = 0x7f060096;
    public static final int decorate_skin_desc_tmargin_square               = 0x7f060097;
    /**
     * height sorts before width because 'h' is below 'w', which puts this pair at 0x0098 and
     * 0x0099. Adjacent numbers carry no meaning beyond name order, so code that needs both reads
     * each field by name.
     */
    public static final int decorate_skin_detail_btn_height                 = 0x7f060098;
    public static final int decorate_skin_detail_btn_width                  = 0x7f060099;
    public static final int decorate_skin_gallery_tmargin                   = 0x7f06009a;
    public static final int decorate_skin_gallery_tmargin_grandland         = 0x7f06009b;
    public static final int decorate_skin_gallery_tmargin_grandportrait     = 0x7f06009c;
    public static final int decorate_skin_gallery_tmargin_mediumland        = 0x7f06009d;
    public static final int decorate_skin_gallery_tmargin_narrowland        = 0x7f06009e;
    public static final int decorate_skin_gallery_tmargin_portrait          = 0x7f06009f;
    public static final int decorate_skin_gallery_tmargin_square            = 0x7f0600a0;
    public static final int decorate_skin_item_title_tmargin                = 0x7f0600a1;
    public static final int decorate_skin_item_title_tmargin_grandland      = 0x7f0600a2;
    public static final int decorate_skin_item_title_tmargin_grandportrait  = 0x7f0600a3;
    public static final int decorate_skin_item_title_tmargin_mediumland     = 0x7f0600a4;
    public static final int decorate_skin_item_title_tmargin_narrowland     = 0x7f0600a5;
    public static final int decorate_skin_item_title_tmargin_portrait       = 0x7f0600a6;
    public static final int decorate_skin_item_title_tmargin_square         = 0x7f0600a7;
    public static final int decorate_skin_item_width                        = 0x7f0600a8;
    public static final int decorate_skin_item_width_grandland              = 0x7f0600a9;
    public static final int decorate_skin_item_width_grandportrait          = 0x7f0600aa;
    public static final int decorate_skin_item_width_mediumland             = 0x7f0600ab;
    public static final int decorate_skin_item_width_narrowland             = 0x7f0600ac;
    public static final int decorate_skin_item_width_portrait               = 0x7f0600ad;
    public static final int decorate_skin_item_width_square                 = 0x7f0600ae;
    public static final int decoreate_skin_use_btn_bmargin                  = 0x7f0600af;
    public static final int decoreate_skin_use_btn_bmargin_grandland        = 0x7f0600b0;
    public static final int decoreate_skin_use_btn_bmargin_grandportrait    = 0x7f0600b1;
    public static final int decoreate_skin_use_btn_bmargin_mediumland       = 0x7f0600b2;
    public static final int decoreate_skin_use_btn_bmargin_narrowland       = 0x7f0600b3;
    public static final int decoreate_skin_use_btn_bmargin_portrait         = 0x7f0600b4;
    public static final int decoreate_skin_use_btn_bmargin_square           = 0x7f0600b5;
    /**
     * A pixel size from an entry like this, placed in a ViewGroup.LayoutParams width or height,
     * has to stay at zero or above. MATCH_PARENT is -1 and WRAP_CONTENT is -2, so a resolved value
     * of -1 or -2 would be read as one of those flags rather than as a length.
     */
    public static final int dialog_login_height                      = 0x7f0600e9;
    public static final int dialog_login_width                       = 0x7f0600ea;
    public static final int dialog_login_width_grandland             = 0x7f0600eb;
    public static final int dialog_login_width_portrait              = 0x7f0600ec;
    /**
     * The place of a suffix within its run depends on which siblings exist: _square is fourth in
     * this family (0x00ed) but seventh in decorate_skin_desc_tmargin (0x0097). Offsets between a
     * bare ID and its variants therefore differ from family to family and can't be reused.
     */
    public static final int dialog_login_width_square                = 0x7f0600ed;
    public static final int dialog_quality_download_height           = 0x7f0600ee;
    public static final int dialog_quality_download_margin           = 0x7f0600ef;
    public static final int dialog_quality_height                    = 0x7f0600f0;
    public static final int dialog_quality_height_grandportrait      = 0x7f0600f1;
    public static final int dialog_quality_height_portrait           = 0x7f0600f2;
    public static final int dialog_quality_item_height               = 0x7f0600f3;
    public static final int dialog_quality_list_padding              = 0x7f0600f4;
    public static final int dialog_quality_margin_bottom             = 0x7f0600f5;
    public static final int dialog_quality_margin_left               = 0x7f0600f6;
    public static final int dialog_quality_normal_vip_size           = 0x7f0600f7;
    public static final int dialog_quality_padding                   = 0x7f0600f8;
    public static final int dialog_quality_super_item_height         = 0x7f0600f9;
    public static final int dialog_quality_super_item_margin_top     = 0x7f0600fa;
    public static final int dialog_quality_super_margin              = 0x7f0600fb;
    public static final int dialog_quality_super_vip_height          = 0x7f0600fc;
    public static final int dialog_quality_super_vip_width           = 0x7f0600fd;
    public static final int dialog_quality_top_height                = 0x7f0600fe;
    public static final int dialog_quality_width                     = 0x7f0600ff;
    public static final int dialog_quality_width_no_height_quality   = 0x7f060100;
    public static final int dialog_setting_bottom_left_margin        = 0x7f060101;
    public static final int display_mode_item_select_margin = 0x7f060104;
    public static final int display_mode_rv_space           = 0x7f060105;
    /**
     * A field's name is only a label: the value it resolves to is set in the resource files and
     * can vary by configuration. Nothing here guarantees that dp_0 resolves to zero, or that any
     * dp_ name resolves to the number it carries.
     */
    public static final int dp_0       = 0x7f060106;
    /**
     * Field order follows a character-by-character comparison, not numeric size, and '_' (0x5F)
     * sorts after every digit. So dp_0_5 (0x0107) follows dp_0 (0x0106), while dp_1 (0x0108)
     * precedes dp_10 (0x0109) and dp_100 (0x010a).
     */
    public static final int dp_0_5     = 0x7f060107;
    public static final int dp_1       = 0x7f060108;
    public static final int dp_10      = 0x7f060109;
    public static final int dp_100     = 0x7f06010a;
    public static final int dp_101     = 0x7f06010b;
    public static final int dp_102     = 0x7f06010c;
    public static final int dp_104_5   = 0x7f06010d;
    public static final int dp_105     = 0x7f06010e;
    public static final int dp_106     = 0x7f06010f;
    public static final int dp_107     = 0x7f060110;
    public static final int dp_108     = 0x7f060111;
    public static final int dp_109     = 0x7f060112;
    /**
     * Traced case of that order: dp_10_5 and dp_109 share the first five characters, then '_'
     * (0x5F) beats '9' (0x39). dp_10_5 therefore lands after dp_109 at entry 0x0113 instead of
     * beside dp_10 at 0x0109, and dp_11 follows it at 0x0114 because '1' beats '0' one character
     * earlier.
     */
    public static final int dp_10_5    = 0x7f060113;
    public static final int dp_11      = 0x7f060114;
    public static final int dp_110     = 0x7f060115;
    public static final int dp_111     = 0x7f060116;
    public static final int dp_112     = 0x7f060117;
    public static final int dp_115     = 0x7f060118;
    public static final int dp_116     = 0x7f060119;
    public static final int dp_117     = 0x7f06011a;
    public static final int dp_118     = 0x7f06011b;
    public static final int dp_11_5    = 0x7f06011c;
    public static final int dp_12      = 0x7f06011d;
    public static final int dp_120     = 0x7f06011e;
    public static final int dp_121     = 0x7f06011f;
    public static final int dp_122     = 0x7f060120;
    public static final int dp_125     = 0x7f060121;
    public static final int dp_126     = 0x7f060122;
    public static final int dp_127     = 0x7f060123;
    public static final int dp_128     = 0x7f060124;
    public static final int dp_129     = 0x7f060125;
    public static final int dp_12_5    = 0x7f060126;
    public static final int dp_13      = 0x7f060127;
    public static final int dp_130     = 0x7f060128;
    public static final int dp_131     = 0x7f060129;
    public static final int dp_132     = 0x7f06012a;
    public static final int dp_133     = 0x7f06012b;
    public static final int dp_136     = 0x7f06012c;
    public static final int dp_138     = 0x7f06012d;
    public static final int dp_139     = 0x7f06012e;
    public static final int dp_13_5    = 0x7f06012f;
    public static final int dp_14      = 0x7f060130;
    public static final int dp_140     = 0x7f060131;
    public static final int dp_142     = 0x7f060132;
    public static final int dp_145     = 0x7f060133;
    public static final int dp_148     = 0x7f060134;
    public static final int dp_149     = 0x7f060135;
    public static final int dp_14_5    = 0x7f060136;
    public static final int dp_15      = 0x7f060137;
    public static final int dp_150     = 0x7f060138;
    public static final int dp_152     = 0x7f060139;
    public static final int dp_153     = 0x7f06013a;
    public static final int dp_155     = 0x7f06013b;
    public static final int dp_156     = 0x7f06013c;
    public static final int dp_157     = 0x7f06013d;
    public static final int dp_159     = 0x7f06013e;
    public static final int dp_15_5    = 0x7f06013f;
    /**
     * For an entry defined in dp, the pixel result is the dp amount times the display density,
     * where density is dpi divided by 160. An entry of 16dp gives 16 × 3 = 48 px on a 480dpi
     * screen and 16 × 1.5 = 24 px on a 240dpi screen.
     */
    public static final int dp_16      = 0x7f060140;
    public static final int dp_160     = 0x7f060141;
    public static final int dp_161     = 0x7f060142;
    public static final int dp_162     = 0x7f060143;
    public static final int dp_164     = 0x7f060144;
    public static final int dp_169     = 0x7f060145;
    public static final int dp_16_5    = 0x7f060146;
    public static final int dp_17      = 0x7f060147;
    public static final int dp_170     = 0x7f060148;
    public static final int dp_173     = 0x7f060149;
    public static final int dp_174     = 0x7f06014a;
    public static final int dp_175     = 0x7f06014b;
    public static final int dp_176     = 0x7f06014c;
    public static final int dp_178     = 0x7f06014d;
    public static final int dp_179     = 0x7f06014e;
    public static final int dp_17_5    = 0x7f06014f;
    public static final int dp_18      = 0x7f060150;
    public static final int dp_180     = 0x7f060151;
    public static final int dp_183     = 0x7f060152;
    public static final int dp_184     = 0x7f060153;
    public static final int dp_185     = 0x7f060154;
    public static final int dp_186     = 0x7f060155;
    public static final int dp_188     = 0x7f060156;
    public static final int dp_18_5    = 0x7f060157;
    public static final int dp_19      = 0x7f060158;
    public static final int dp_190     = 0x7f060159;
    public static final int dp_192     = 0x7f06015a;
    public static final int dp_193     = 0x7f06015b;
    public static final int dp_194     = 0x7f06015c;
    public static final int dp_196     = 0x7f06015d;
    public static final int dp_19_5    = 0x7f06015e;
    /**
     * The same rule applies on a larger scale: dp_1_5 shares only the dp_1 prefix with the whole
     * dp_1xx run, and its '_' outranks every digit. It therefore sits after dp_19_5 at 0x015f
     * rather than next to dp_1 at 0x0108.
     */
    public static final int dp_1_5     = 0x7f06015f;
    /**
     * dp_2 opens the next run at 0x0160 because '2' beats '1' at the first differing character.
     * Across the class, the dp_ names fill entries 0x0106 to 0x01fd with no number skipped, 248
     * fields in all.
     */
    public static final int dp_2       = 0x7f060160;
    public static final int dp_20      = 0x7f060161;
    public static final int dp_200     = 0x7f060162;
    public static final int dp_206     = 0x7f060163;
    public static final int dp_208     = 0x7f060164;
    public static final int dp_209     = 0x7f060165;
    public static final int dp_20_5    = 0x7f060166;
    public static final int dp_21      = 0x7f060167;
    public static final int dp_210     = 0x7f060168;
    public static final int dp_211     = 0x7f060169;
    public static final int dp_212     = 0x7f06016a;
    public static final int dp_214     = 0x7f06016b;
    public static final int dp_215     = 0x7f06016c;
    public static final int dp_217     = 0x7f06016d;
    public static final int dp_22      = 0x7f06016e;
    public static final int dp_220     = 0x7f06016f;
    public static final int dp_225     = 0x7f060170;
    public static final int dp_227     = 0x7f060171;
    public static final int dp_23      = 0x7f060172;
    public static final int dp_230     = 0x7f060173;
    public static final int dp_231     = 0x7f060174;
    public static final int dp_233     = 0x7f060175;
    public static final int dp_234     = 0x7f060176;
    public static final int dp_236     = 0x7f060177;
    public static final int dp_237     = 0x7f060178;
    public static final int dp_238     = 0x7f060179;
    public static final int dp_24      = 0x7f06017a;
    public static final int dp_240     = 0x7f06017b;
    public static final int dp_243     = 0x7f06017c;
    public static final int dp_244     = 0x7f06017d;
    public static final int dp_246     = 0x7f06017e;
    public static final int dp_249     = 0x7f06017f;
    public static final int dp_25      = 0x7f060180;
    public static final int dp_250     = 0x7f060181;
    public static final int dp_252     = 0x7f060182;
    public static final int dp_254     = 0x7f060183;
    public static final int dp_256     = 0x7f060184;
    public static final int dp_257     = 0x7f060185;
    public static final int dp_26      = 0x7f060186;
    public static final int dp_260     = 0x7f060187;
    public static final int dp_267     = 0x7f060188;
    public static final int dp_269     = 0x7f060189;
    public static final int dp_27      = 0x7f06018a;
    public static final int dp_270     = 0x7f06018b;
    public static final int dp_275     = 0x7f06018c;
    public static final int dp_278     = 0x7f06018d;
    public static final int dp_28      = 0x7f06018e;
    public static final int dp_280     = 0x7f06018f;
    public static final int dp_282     = 0x7f060190;
    public static final int dp_286     = 0x7f060191;
    public static final int dp_288     = 0x7f060192;
    public static final int dp_29      = 0x7f060193;
    public static final int dp_290     = 0x7f060194;
    public static final int dp_294     = 0x7f060195;
    public static final int dp_297     = 0x7f060196;
    /**
     * Each half-step name trails the last member of its run in the same way: dp_2_5 follows dp_297
     * (0x0196) at 0x0197, and dp_3_5 follows dp_39_5. Finding a size by ID order therefore needs
     * the text rule, not numeric order.
     */
    public static final int dp_2_5     = 0x7f060197;
    public static final int dp_3       = 0x7f060198;
    public static final int dp_30      = 0x7f060199;
    public static final int dp_300     = 0x7f06019a;
    public static final int dp_308     = 0x7f06019b;
    public static final int dp_31      = 0x7f06019c;
    public static final int dp_314     = 0x7f06019d;
    public static final int dp_318     = 0x7f06019e;
    public static final int dp_32      = 0x7f06019f;
    public static final int dp_320     = 0x7f0601a0;
    public static final int dp_32_5    = 0x7f0601a1;
    public static final int dp_33      = 0x7f0601a2;
    public static final int dp_33_5    = 0x7f0601a3;
    public static final int dp_34      = 0x7f0601a4;
    public static final int dp_340     = 0x7f0601a5;
    public static final int dp_35      = 0x7f0601a6;
    public static final int dp_351     = 0x7f0601a7;
    public static final int dp_36      = 0x7f0601a8;
    public static final int dp_362     = 0x7f0601a9;
    public static final int dp_368     = 0x7f0601aa;
    public static final int dp_36_5    = 0x7f0601ab;
    public static final int dp_37      = 0x7f0601ac;
    public static final int dp_38      = 0x7f0601ad;
    public static final int dp_382     = 0x7f0601ae;
    public static final int dp_388     = 0x7f0601af;
    public static final int dp_39      = 0x7f0601b0;
    public static final int dp_39_5    = 0x7f0601b1;
    public static final int dp_3_5     = 0x7f0601b2;
    public static final int dp_4       = 0x7f0601b3;
    public static final int dp_40      = 0x7f0601b4;
    public static final int dp_400     = 0x7f0601b5;
    public static final int dp_40_5    = 0x7f0601b6;
    public static final int dp_41      = 0x7f0601b7;
    public static final int dp_42      = 0x7f0601b8;
    public static final int dp_43      = 0x7f0601b9;
    public static final int dp_436     = 0x7f0601ba;
    public static final int dp_44      = 0x7f0601bb;
    public static final int dp_442     = 0x7f0601bc;
    public static final int dp_45      = 0x7f0601bd;
    public static final int dp_46      = 0x7f0601be;
    public static final int dp_47      = 0x7f0601bf;
    public static final int dp_47_5    = 0x7f0601c0;
    public static final int dp_48      = 0x7f0601c1;
    public static final int dp_48_5    = 0x7f0601c2;
    public static final int dp_49      = 0x7f0601c3;
    public static final int dp_497     = 0x7f0601c4;
    public static final int dp_4_5     = 0x7f0601c5;
    public static final int dp_5       = 0x7f0601c6;
    public static final int dp_50      = 0x7f0601c7;
    public static final int dp_504     = 0x7f0601c8;
    public static final int dp_51      = 0x7f0601c9;
    public static final int dp_52      = 0x7f0601ca;
    public static final int dp_53      = 0x7f0601cb;
    public static final int dp_54      = 0x7f0601cc;
    public static final int dp_55      = 0x7f0601cd;
    public static final int dp_550     = 0x7f0601ce;
    public static final int dp_56      = 0x7f0601cf;
    public static final int dp_57      = 0x7f0601d0;
    public static final int dp_58      = 0x7f0601d1;
    public static final int dp_59      = 0x7f0601d2;
    public static final int dp_5_5     = 0x7f0601d3;
    public static final int dp_6       = 0x7f0601d4;
    public static final int dp_60      = 0x7f0601d5;
    public static final int dp_61      = 0x7f0601d6;
    public static final int dp_62      = 0x7f0601d7;
    public static final int dp_63      = 0x7f0601d8;
    public static final int dp_64      = 0x7f0601d9;
    public static final int dp_65      = 0x7f0601da;
    public static final int dp_66      = 0x7f0601db;
    public static final int dp_67      = 0x7f0601dc;
    public static final int dp_68      = 0x7f0601dd;
    public static final int dp_69      = 0x7f0601de;
    public static final int dp_6_5     = 0x7f0601df;
    public static final int dp_7       = 0x7f0601e0;
    public static final int dp_70      = 0x7f0601e1;
    public static final int dp_72      = 0x7f0601e2;
    public static final int dp_73      = 0x7f0601e3;
    public static final int dp_75      = 0x7f0601e4;
    public static final int dp_76      = 0x7f0601e5;
    public static final int dp_77      = 0x7f0601e6;
    public static final int dp_78      = 0x7f0601e7;
    public static final int dp_79      = 0x7f0601e8;
    public static final int dp_7_5     = 0x7f0601e9;
    public static final int dp_8       = 0x7f0601ea;
    public static final int dp_80      = 0x7f0601eb;
    public static final int dp_81      = 0x7f0601ec;
    public static final int dp_83      = 0x7f0601ed;
    public static final int dp_84      = 0x7f0601ee;
    public static final int dp_85      = 0x7f0601ef;
    public static final int dp_87      = 0x7f0601f0;
    public static final int dp_88      = 0x7f0601f1;
    public static final int dp_89      = 0x7f0601f2;
    public static final int dp_8_5     = 0x7f0601f3;
    public static final int dp_9       = 0x7f0601f4;
    public static final int dp_90      = 0x7f0601f5;
    public static final int dp_92      = 0x7f0601f6;
    public static final int dp_94      = 0x7f0601f7;
    public static final int dp_95      = 0x7f0601f8;
    public static final int dp_96      = 0x7f0601f9;
    public static final int dp_97      = 0x7f0601fa;
    public static final int dp_98      = 0x7f0601fb;
    public static final int dp_99      = 0x7f0601fc;
    public static final int dp_9_5     = 0x7f0601fd;
    public static final int fragment_con_inset_offset              = 0x7f060201;
    public static final int fragment_con_tabbar_reverse_gap        = 0x7f060202;
    /**
     * After the shared prefix, the remaining words decide order letter by letter. This name sits
     * between _reverse_gap (0x0202) and _reverse_gap_portrait (0x0204) because, after gap_, the
     * letter 'i' comes before 'p'.
     */
    public static final int fragment_con_tabbar_reverse_gap_inset_offset_portrait = 0x7f060203;
    public static final int fragment_con_tabbar_reverse_gap_portrait          = 0x7f060204;
    public static final int fragment_con_tabbar_side_gap           = 0x7f060205;
    public static final int fragment_con_tabbar_side_gap_portrait  = 0x7f060206;
    public static final int fragment_padding_start                 = 0x7f060207;
    public static final int gl_bar_center_begin             = 0x7f060208;
    public static final int gl_bar_center_inset_offset_begin = 0x7f060209;
    public static final int guide_line_start_inner          = 0x7f06020a;
    public static final int home_error_img_size           = 0x7f060212;
    public static final int home_favorite_text_bmargin    = 0x7f060213;
    public static final int home_favorite_text_hmargin    = 0x7f060214;
    public static final int home_recom_billboard_height   = 0x7f060215;
    public static final int home_recom_billboard_width    = 0x7f060216;
    public static final int home_recom_favorite_free_btn_width = 0x7f060217;
    public static final int home_recom_favorite_height    = 0x7f060218;
    public static final int home_recom_favorite_rmargin   = 0x7f060219;
    public static final int home_recom_favorite_width     = 0x7f06021a;
    public static final int home_recom_item_size          = 0x7f06021b;
    public static final int home_recom_tab_stroke_width   = 0x7f06021c;
    public static final int home_tab_layout_width         = 0x7f06021d;
    public static final int home_tab_radius               = 0x7f06021e;
    public static final int hot_label_max_width           = 0x7f06021f;
    public static final int icon_margin_end               = 0x7f060220;
    public static final int img_play_all_height = 0x7f060221;
    public static final int img_play_all_width  = 0x7f060222;
    /**
     * The text rule also spreads the img_size_ run out of numeric order. img_size_110 (0x0223)
     * comes before img_size_14 (0x0226) because, after img_size_1, the character '1' is below '4';
     * likewise img_size_9 (0x0239) precedes img_size_95 as its prefix.
     */
    public static final int img_size_110 = 0x7f060223;
    public static final int img_size_116 = 0x7f060224;
    public static final int img_size_130 = 0x7f060225;
    public static final int img_size_14  = 0x7f060226;
    public static final int img_size_143 = 0x7f060227;
    public static final int img_size_15  = 0x7f060228;
    public static final int img_size_16  = 0x7f060229;
    public static final int img_size_17  = 0x7f06022a;
    public static final int img_size_190 = 0x7f06022b;
    public static final int img_size_20  = 0x7f06022c;
    public static final int img_size_200 = 0x7f06022d;
    public static final int img_size_23  = 0x7f06022e;
    public static final int img_size_26  = 0x7f06022f;
    /**
     * img_size_26_portrait (0x0230) falls between img_size_26 and img_size_279. It follows
     * img_size_26 because that name is its prefix, and it precedes img_size_279 because '6' is
     * below '7' one character before the suffix starts.
     */
    public static final int img_size_26_portrait = 0x7f060230;
    public static final int img_size_279 = 0x7f060231;
    public static final int img_size_28  = 0x7f060232;
    public static final int img_size_286 = 0x7f060233;
    public static final int img_size_300 = 0x7f060234;
    public static final int img_size_40  = 0x7f060235;
    public static final int img_size_400 = 0x7f060236;
    public static final int img_size_50  = 0x7f060237;
    public static final int img_size_60  = 0x7f060238;
    public static final int img_size_9   = 0x7f060239;
    public static final int img_size_95  = 0x7f06023a;
    public static final int indicator_height    = 0x7f06023b;
    public static final int indicator_text_size = 0x7f06023c;
    public static final int indicator_wight     = 0x7f06023d;
    public static final int item_album_play_btn_size = 0x7f06023e;
    public static final int item_album_spacing       = 0x7f06023f;
    public static final int item_album_width         = 0x7f060240;
    public static final int item_artist_spacing      = 0x7f060241;
    public static final int item_artist_width        = 0x7f060242;
    public static final int item_music_icon_start    = 0x7f060243;
    public static final int item_music_list_start    = 0x7f060244;
    public static final int item_music_name_start    = 0x7f060245;
    public static final int item_music_spacing       = 0x7f060246;
    public static final int item_spacing_max         = 0x7f060247;
    public static final int item_spacing_min         = 0x7f060248;
    public static final int labelTextSize = 0x7f06024c;
    public static final int list_dialog_height = 0x7f06024d;
    public static final int list_dialog_item_margin = 0x7f06024e;
    public static final int list_dialog_item_width = 0x7f06024f;
    public static final int list_dialog_width = 0x7f060250;
    public static final int load_more_anim    = 0x7f060251;
    public static final int local_empty_bmargin = 0x7f060252;
    public static final int lyric_fade      = 0x7f060253;
    public static final int lyric_textSize  = 0x7f060254;
    public static final int main_tab_h_padding = 0x7f0602f4;
    public static final int max_multi_artist_list_dialog_height = 0x7f06031d;
    public static final int mine_pay_img_head_size = 0x7f06031e;
    public static final int mine_pay_img_head_smargin = 0x7f06031f;
    public static final int mine_pay_rl_user_height = 0x7f060320;
    public static final int mine_pay_rl_user_padding_vertical = 0x7f060321;
    public static final int mine_setting_itme_width = 0x7f060322;
    public static final int mine_user_open_vip_height = 0x7f060323;
    public static final int multi_artist_list_dialog_weight = 0x7f0603e6;
    public static final int music_list_collected_padding_h = 0x7f0603e7;
    public static final int music_list_collected_padding_v = 0x7f0603e8;
    /**
     * Each _ver field directly follows its base field because the base name is its prefix, for
     * example bottom at 0x03e9 and bottom_ver at 0x03ea. music_list_root_top has no _ver sibling,
     * so code can't assume the pairing exists for every side.
     */
    public static final int music_list_root_bottom     = 0x7f0603e9;
    public static final int music_list_root_bottom_ver = 0x7f0603ea;
    public static final int music_list_root_end        = 0x7f0603eb;
    public static final int music_list_root_end_ver    = 0x7f0603ec;
    public static final int music_list_root_start      = 0x7f0603ed;
    public static final int music_list_root_start_ver  = 0x7f0603ee;
    public static final int music_list_root_top        = 0x7f0603ef;
    public static final int music_list_scan_btn_bmargin = 0x7f0603f0;
    public static final int music_list_scan_btn_emargin = 0x7f0603f1;
    public static final int music_list_scan_btn_height  = 0x7f0603f2;
    public static final int music_list_scan_btn_width   = 0x7f0603f3;
    public static final int music_list_top = 0x7f0603f4;
    public static final int play_all_text_margin_h  = 0x7f060404;
    public static final int play_all_text_margin_v  = 0x7f060405;
    public static final int play_bar_first_padding  = 0x7f060406;
    public static final int play_bar_height         = 0x7f060407;
    public static final int play_bar_img_padding    = 0x7f060408;
    public static final int play_bar_second_height  = 0x7f060409;
    public static final int play_bar_second_padding = 0x7f06040a;
    public static final int play_bar_seek_height    = 0x7f06040b;
    public static final int play_bar_text_size      = 0x7f06040c;
    public static final int play_bar_third_height   = 0x7f06040d;
    public static final int play_more_high   = 0x7f06040e;
    public static final int play_more_item_margin = 0x7f06040f;
    public static final int play_more_margin = 0x7f060410;
    public static final int play_more_width  = 0x7f060411;
    public static final int play_pause_all_high  = 0x7f060412;
    public static final int play_pause_all_width = 0x7f060413;
    public static final int play_pause_bg_high   = 0x7f060414;
    public static final int play_pause_bg_width  = 0x7f060415;
    public static final int play_pause_high  = 0x7f060416;
    public static final int play_pause_width = 0x7f060417;
    public static final int play_rect_margin_right  = 0x7f060418;
    /**
     * player_frg_flipper_margin_bottom comes before every playing_ name because, after play, the
     * letter 'e' is below 'i'. The player_ and playing_ groups are distinct prefixes, not one
     * family.
     */
    public static final int player_frg_flipper_margin_bottom     = 0x7f060419;
    public static final int playing_art_name_layout_width_max    = 0x7f06041a;
    public static final int playing_art_text_size                = 0x7f06041b;
    public static final int playing_card                         = 0x7f06041c;
    public static final int playing_control_end                  = 0x7f06041d;
    public static final int playing_control_top                  = 0x7f06041e;
    public static final int playing_cur_progress_text_size       = 0x7f06041f;
    public static final int playing_current_lyric_text_size      = 0x7f060420;
    public static final int playing_frag_margin_bottom           = 0x7f060421;
    public static final int playing_frag_seekbar_margin_bottom   = 0x7f060422;
    public static final int playing_frag_top_pay_margin_right    = 0x7f060423;
    public static final int playing_frag_top_pay_margin_top      = 0x7f060424;
    /**
     * Suffixes keep strict ASCII order even when they combine. playing_img_end_2 precedes
     * _grandland because '2' (0x32) is below 'g', and _immersive_square (0x042a) precedes _square
     * (0x042b) because 'i' is below 's'.
     */
    public static final int playing_img_end                         = 0x7f060425;
    public static final int playing_img_end_2                       = 0x7f060426;
    public static final int playing_img_end_grandland               = 0x7f060427;
    public static final int playing_img_end_immersive               = 0x7f060428;
    public static final int playing_img_end_immersive_grandland     = 0x7f060429;
    public static final int playing_img_end_immersive_square        = 0x7f06042a;
    public static final int playing_img_end_square                  = 0x7f06042b;
    public static final int playing_img_high                        = 0x7f06042c;
    public static final int playing_img_size                        = 0x7f06042d;
    public static final int playing_img_top                         = 0x7f06042e;
    public static final int playing_img_top_grandland               = 0x7f06042f;
    public static final int playing_img_top_immersive               = 0x7f060430;
    public static final int playing_img_top_immersive_grandland     = 0x7f060431;
    public static final int playing_img_top_immersive_portrait      = 0x7f060432;
    public static final int playing_img_top_immersive_square        = 0x7f060433;
    public static final int playing_img_top_portrait                = 0x7f060434;
    public static final int playing_img_top_square                  = 0x7f060435;
    public static final int playing_layout_insets_offset_top        = 0x7f060436;
    public static final int playing_list_bt_insets_offset_top       = 0x7f060437;
    public static final int playing_list_bt_top                    = 0x7f060438;
    public static final int playing_list_close_start               = 0x7f060439;
    public static final int playing_list_close_top                 = 0x7f06043a;
    public static final int playing_list_name_width                = 0x7f06043b;
    public static final int playing_list_name_width2               = 0x7f06043c;
    public static final int playing_list_recycle_top               = 0x7f06043d;
    public static final int playing_list_width                     = 0x7f06043e;
    public static final int playing_list_width_grandland           = 0x7f06043f;
    public static final int playing_lyric_bottom1                  = 0x7f060440;
    public static final int playing_lyric_bottom2                  = 0x7f060441;
    public static final int playing_lyric_cur_text_size            = 0x7f060442;
    public static final int playing_lyric_cur_text_size_immersive   = 0x7f060443;
    public static final int playing_lyric_height                    = 0x7f060444;
    /**
     * playing_lyric_height2 (0x0445) and its variants come before playing_lyric_height_immersive
     * (0x044b) because '2' (0x32) sorts below '_' (0x5F). That splits the height family into two
     * runs, with the plain height at 0x0444 ahead of both.
     */
    public static final int playing_lyric_height2                   = 0x7f060445;
    public static final int playing_lyric_height2_immersive         = 0x7f060446;
    public static final int playing_lyric_height2_immersive_portrait = 0x7f060447;
    public static final int playing_lyric_height2_immersive_square  = 0x7f060448;
    public static final int playing_lyric_height2_portrait          = 0x7f060449;
    public static final int playing_lyric_height2_square            = 0x7f06044a;
    public static final int playing_lyric_height_immersive          = 0x7f06044b;
    public static final int playing_lyric_height_immersive_portrait = 0x7f06044c;
    public static final int playing_lyric_height_immersive_square   = 0x7f06044d;
    public static final int playing_lyric_height_portrait           = 0x7f06044e;
    public static final int playing_lyric_height_square             = 0x7f06044f;
    public static final int playing_lyric_high                      = 0x7f060450;
    /**
     * For an entry defined in sp, getDimension already returns pixels. Worked case at density 2
     * and font scale 1: a 14sp entry reads back as 28.0f. TextView.setTextSize(float) treats its
     * argument as sp and would draw that at 56 px, so a pixel result goes through
     * setTextSize(TypedValue.COMPLEX_UNIT_PX, value).
     */
    public static final int playing_lyric_text_size                 = 0x7f060451;
    public static final int playing_lyric_text_size_immersive       = 0x7f060452;
    public static final int playing_lyric_top                       = 0x7f060453;
    public static final int playing_lyric_top_portrait              = 0x7f060454;
    public static final int playing_lyric_width                     = 0x7f060455;
    public static final int playing_lyric_width2                    = 0x7f060456;
    public static final int playing_lyric_width_immersive           = 0x7f060457;
    public static final int playing_lyric_width_immersive_portrait  = 0x7f060458;
    public static final int playing_lyric_width_immersive_square    = 0x7f060459;
    public static final int playing_lyric_width_portrait            = 0x7f06045a;
    public static final int playing_lyric_width_square              = 0x7f06045b;
    public static final int playing_margin                          = 0x7f06045c;
    public static final int playing_name_layout_start               = 0x7f06045d;
    public static final int playing_name_layout_start_grandland     = 0x7f06045e;
    public static final int playing_name_layout_start_immersive     = 0x7f06045f;
    public static final int playing_name_layout_start_immersive_square = 0x7f060460;
    public static final int playing_name_layout_start_offset         = 0x7f060461;
    public static final int playing_name_layout_start_square         = 0x7f060462;
    public static final int playing_name_layout_top                  = 0x7f060463;
    public static final int playing_name_layout_top_grandland        = 0x7f060464;
    public static final int playing_name_layout_top_portrait         = 0x7f060465;
    public static final int playing_name_layout_top_square           = 0x7f060466;
    public static final int playing_playlist_art_text_size = 0x7f060467;
    public static final int playing_playlist_song_text_size = 0x7f060468;
    public static final int playing_popup_height = 0x7f060469;
    public static final int playing_popup_margin = 0x7f06046a;
    public static final int playing_popup_width = 0x7f06046b;
    /**
     * The seek bar bottom family has three fields at 0x046c to 0x046e: the bare name, then
     * _grandland, then _portrait. The start and end families here each pair only a bare name with
     * _portrait, so variant coverage differs between edges.
     */
    public static final int playing_seek_bar_bottom = 0x7f06046c;
    public static final int playing_seek_bar_bottom_grandland = 0x7f06046d;
    public static final int playing_seek_bar_bottom_portrait = 0x7f06046e;
    public static final int playing_seek_bar_end = 0x7f06046f;
    public static final int playing_seek_bar_end_portrait = 0x7f060470;
    public static final int playing_seek_bar_height = 0x7f060471;
    public static final int playing_seek_bar_start = 0x7f060472;
    public static final int playing_seek_bar_start_portrait = 0x7f060473;
    public static final int playing_song_name_layout_width_max = 0x7f060474;
    public static final int playing_song_text_size   = 0x7f060475;
    public static final int playing_time_text_size   = 0x7f060476;
    public static final int playing_timer_width      = 0x7f060477;
    public static final int playing_total_progress_text_size = 0x7f060478;
    public static final int progress_bar_height      = 0x7f060479;
    public static final int recom_artist_aperture_size = 0x7f06047a;
    public static final int recom_artist_aperture_size_grandportrait = 0x7f06047b;
    public static final int recom_artist_aperture_size_portrait = 0x7f06047c;
    public static final int recom_artist_aperture_size_square = 0x7f06047d;
    public static final int recom_artist_img_size = 0x7f06047e;
    public static final int recom_artist_img_size_grandportrait = 0x7f06047f;
    public static final int recom_artist_img_size_portrait = 0x7f060480;
    public static final int recom_artist_img_size_square = 0x7f060481;
    /**
     * Drawing calls that take float radii can use getDimension's result unrounded. A 5dp entry at
     * density 1.5 keeps its half pixel as 7.5f, while getDimensionPixelSize would give 8, so the
     * choice of call can shift a corner by a pixel.
     */
    public static final int recom_billboard_bg_radius = 0x7f060482;
    public static final int recom_billboard_img_radius = 0x7f060483;
    public static final int recom_billboard_img_size = 0x7f060484;
    public static final int recom_billboard_img_size_grandportrait = 0x7f060485;
    public static final int recom_billboard_img_size_portrait = 0x7f060486;
    public static final int recom_billboard_img_size_square = 0x7f060487;
    public static final int recom_billboard_shallow1_size = 0x7f060488;
    public static final int recom_billboard_shallow2_size = 0x7f060489;
    public static final int recom_billboard_shallow_smargin = 0x7f06048a;
    public static final int recom_billboard_shallow_tmargin = 0x7f06048b;
    public static final int recom_billboard_title_rmargin   = 0x7f06048c;
    public static final int recom_favorite_bg_radius        = 0x7f06048d;
    public static final int recom_favorite_img_radius       = 0x7f06048e;
    public static final int recom_favorite_img_size         = 0x7f06048f;
    public static final int recom_favorite_playpause        = 0x7f060490;
    public static final int recom_playpause_btn_margin      = 0x7f060491;
    public static final int recom_shallow_radius    = 0x7f060492;
    public static final int recom_tab_mask          = 0x7f060493;
    public static final int recom_tab_mask_portrait = 0x7f060494;
    public static final int recom_tab_mask_square   = 0x7f060495;
    public static final int scroll_margin_bottom    = 0x7f060496;
    public static final int search_association_h_padding = 0x7f060497;
    public static final int search_clean_history_btn_size = 0x7f060498;
    public static final int search_clear_img_size   = 0x7f060499;
    public static final int search_icon_size        = 0x7f06049a;
    public static final int search_label_hpadding   = 0x7f06049b;
    public static final int search_label_line_margin = 0x7f06049c;
    public static final int search_label_max_width  = 0x7f06049d;
    public static final int search_label_vpadding   = 0x7f06049e;
    public static final int search_label_word_margin = 0x7f06049f;
    public static final int search_result_tab_hpadding = 0x7f0604a0;
    public static final int search_result_tab_vpadding = 0x7f0604a1;
    public static final int search_result_tabs_padding = 0x7f0604a2;
    public static final int search_tab_margin       = 0x7f0604a3;
    public static final int setting_sub_item_check_size = 0x7f0604a4;
    public static final int setting_sub_item_guideline_begin = 0x7f0604a5;
    public static final int setting_sub_item_height = 0x7f0604a6;
    public static final int setting_sub_item_navigation_more_size = 0x7f0604a7;
    public static final int setting_sub_item_switch_height = 0x7f0604a8;
    public static final int setting_sub_item_switch_width = 0x7f0604a9;
    public static final int songlist_cover_radius    = 0x7f0604ab;
    public static final int tabbar_bottom_gap_inset_offset_portrait = 0x7f0604ad;
    public static final int tabbar_bottom_gap_portrait              = 0x7f0604ae;
    /**
     * For an entry defined in sp, the lookup scales by the user's font scale as well as density.
     * The pixel result can therefore change when the system text size changes, while this ID stays
     * the same.
     */
    public static final int text_size_10sp          = 0x7f0604bc;
    public static final int text_size_11sp          = 0x7f0604bd;
    public static final int text_size_12sp          = 0x7f0604be;
    public static final int text_size_13sp          = 0x7f0604bf;
    public static final int text_size_14sp          = 0x7f0604c0;
    public static final int text_size_15sp          = 0x7f0604c1;
    public static final int text_size_16sp          = 0x7f0604c2;
    public static final int text_size_17sp          = 0x7f0604c3;
    public static final int text_size_18sp          = 0x7f0604c4;
    public static final int text_size_19sp          = 0x7f0604c5;
    public static final int text_size_20sp          = 0x7f0604c6;
    public static final int text_size_21sp          = 0x7f0604c7;
    public static final int text_size_22sp          = 0x7f0604c8;
    public static final int text_size_23sp          = 0x7f0604c9;
    public static final int text_size_24sp          = 0x7f0604ca;
    public static final int text_size_25sp          = 0x7f0604cb;
    public static final int text_size_27sp          = 0x7f0604cc;
    public static final int text_size_29sp          = 0x7f0604cd;
    public static final int text_size_33sp          = 0x7f0604ce;
    public static final int text_size_40sp          = 0x7f0604cf;
    public static final int text_size_50sp          = 0x7f0604d0;
    public static final int text_size_58sp          = 0x7f0604d1;
    public static final int text_size_60sp          = 0x7f0604d2;
    /**
     * text_size_8sp (0x04d3) and text_size_9sp (0x04d4) close the numbered run after
     * text_size_60sp (0x04d2). At the first differing character, '8' and '9' outrank '6', so the
     * order follows text and not size.
     */
    public static final int text_size_8sp           = 0x7f0604d3;
    public static final int text_size_9sp           = 0x7f0604d4;
    /**
     * Letters outrank digits, so the named sizes body and title sort after every numbered
     * text_size_ field.
     */
    public static final int text_size_body          = 0x7f0604d5;
    public static final int text_size_title         = 0x7f0604d6;
    /**
     * This is the highest ID, entry 0x04df. Entries rise strictly from 0x0000 to here, so no two
     * fields share a value, and a switch over these constants can't meet duplicate case labels.
     */
    public static final int top_bar_collect_layout_margin_end = 0x7f0604df;

    /**
     * The empty private constructor stops other classes from creating an instance. Combined with
     * the final class, that leaves the static fields as the only way to use the class.
     */
    private R$dimen() {}
}
