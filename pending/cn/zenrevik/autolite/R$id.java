/*
 * Holds the integer view-id constants for the app package, one per id name in its resources, so
 * code can look up views and other id-keyed items by a compile-time int instead of a string. Each
 * value packs three parts: the package byte (0x7f), the type byte (0x08, shared by every constant
 * here) and a 16-bit entry index. Down the file the values rise as the names run in character
 * order, with uppercase names first. The class holds no state and has no methods, and nothing
 * depends on the order in which it is used.
 */
package cn.zenrevik.autolite;

/**
 * Final, with only a private constructor, so it cannot be subclassed or instantiated and acts only
 * as a namespace for the static constants below.
 */
public final class R$id {

    /**
     * Worked split of 0x7f080008: package 0x7f, type 0x08, entry 0x0008. Every constant in this
     * class shares the upper 0x7f08, so only the low 16 bits tell two ids apart.
     */
    public static final int FILL = 0x7f080008;

    /**
     * Entry 0x000b, three above FILL's 0x0008. The values are not consecutive, so no constant can
     * be computed from its neighbour by adding one, and an unused number between two of them is
     * not a valid id of this class.
     */
    public static final int MULTI = 0x7f08000b;

    /**
     * Resource names are case-sensitive, so this NONE (0x7f08000c) and the lowercase none further
     * down (0x7f0802c2) are two separate ids. Looking up one never finds a view declared with the
     * other.
     */
    public static final int NONE = 0x7f08000c;

    /**
     * SINGLE is entry 0x0012 and SINGLE_IRREVOCABLY is 0x0013. A name that extends another name is
     * still its own id, so matching on a name prefix gives no link between their values.
     */
    public static final int SINGLE = 0x7f080012;

    public static final int SINGLE_IRREVOCABLY = 0x7f080013;

    public static final int STROKE = 0x7f080014;

    public static final int about_image_logo = 0x7f080018;

    public static final int about_label_member_service = 0x7f080019;

    public static final int about_label_other_info = 0x7f08001a;

    public static final int about_label_privacy = 0x7f08001b;

    public static final int about_label_record_number = 0x7f08001c;

    public static final int about_label_service = 0x7f08001d;

    public static final int about_label_upload_log = 0x7f08001e;

    public static final int about_label_user_info = 0x7f08001f;

    public static final int activity_web_pay = 0x7f080059;

    public static final int activity_web_pay_no_bg = 0x7f08005a;

    public static final int all_pay_tips = 0x7f080060;

    public static final int app_version_check_widget = 0x7f080067;

    public static final int basic_search_widget = 0x7f080073;

    public static final int bg = 0x7f080077;

    public static final int billboard_group = 0x7f080078;

    public static final int billboard_title = 0x7f080079;

    public static final int bodyL30R = 0x7f08007b;

    public static final int bodyL32R = 0x7f08007c;

    public static final int bodyLPlus38R = 0x7f08007d;

    public static final int bodyM28R = 0x7f08007e;

    public static final int bodyS24N = 0x7f08007f;

    public static final int bodyS24R = 0x7f080080;

    public static final int bold = 0x7f080081;

    /**
     * bottomGuideline (0x83) comes before bottom_container (0x84) because uppercase 'G' sorts
     * before '_'. Since the numbers follow the names in this order, adding or renaming an id can
     * move the values that follow it. Code should always refer to these constants by name and
     * never store or persist the raw number.
     */
    public static final int bottomGuideline = 0x7f080083;

    public static final int bottom_container = 0x7f080084;

    public static final int btn_delete = 0x7f08008f;

    /**
     * btn_nagetive (0x7f080092) and btn_negative (0x7f080093) are two separate constants with
     * separate values. A view declared under one name is not found by a lookup using the other.
     */
    public static final int btn_nagetive = 0x7f080092;

    public static final int btn_negative = 0x7f080093;

    public static final int btn_netural = 0x7f080094;

    public static final int btn_positive = 0x7f080096;

    public static final int btn_positive_layout = 0x7f080097;

    public static final int btn_scan = 0x7f08009c;

    public static final int btn_trans_song = 0x7f08009d;

    public static final int button_group = 0x7f0800a3;

    /**
     * cardView (0xa8) sorts before card_image (0xa9) for the same reason as bottomGuideline: 'V'
     * is lower than '_' in character order.
     */
    public static final int cardView = 0x7f0800a8;

    public static final int card_image = 0x7f0800a9;

    public static final int card_img = 0x7f0800aa;

    public static final int card_music_playing = 0x7f0800ab;

    public static final int centerGuideline = 0x7f0800af;

    public static final int center_playing_buffer_view = 0x7f0800b2;

    /**
     * Like every field here, this is a static final int with a constant initializer. It can
     * therefore be used as a case label in a switch over a clicked view's id, where a value that
     * is not a compile-time constant could not.
     */
    public static final int check = 0x7f0800b7;

    public static final int circular_bubble = 0x7f0800c4;

    public static final int clean_history = 0x7f0800c5;

    public static final int custom = 0x7f0800d8;

    public static final int decorate_rv = 0x7f0800df;

    public static final int decorate_skin_gallery = 0x7f0800e0;

    public static final int dialog_bg = 0x7f0800e9;

    public static final int dialog_play_list_vertical_close = 0x7f0800eb;

    public static final int dialog_play_list_vertical_recycler = 0x7f0800ec;

    public static final int divider = 0x7f0800f4;

    public static final int dlg_root = 0x7f0800f5;

    public static final int dress_up_new_label = 0x7f0800fe;

    public static final int feed_back_log_id = 0x7f080119;

    public static final int feed_back_log_info = 0x7f08011a;

    public static final int feed_back_log_time = 0x7f08011b;

    public static final int feed_back_prompt = 0x7f08011c;

    public static final int feed_back_qr_image = 0x7f08011d;

    public static final int feed_back_upload_bar = 0x7f08011e;

    public static final int fl_association = 0x7f080129;

    public static final int fl_center_play_button = 0x7f08012a;

    public static final int fl_center_playing_button_bg = 0x7f08012b;

    public static final int fl_state_view = 0x7f08012c;

    public static final int footer_text = 0x7f08012f;

    public static final int frag_about_top = 0x7f080131;

    public static final int frag_album_list_recycler = 0x7f080132;

    public static final int frag_album_list_top = 0x7f080133;

    public static final int frag_artist_indicator = 0x7f080134;

    public static final int frag_artist_list_recycler = 0x7f080135;

    public static final int frag_artist_top = 0x7f080136;

    public static final int frag_artist_viewpager = 0x7f080137;

    public static final int frag_back = 0x7f080138;

    public static final int frag_clear_cache_top = 0x7f080139;

    public static final int frag_collect_music_recycler = 0x7f08013a;

    public static final int frag_collect_top = 0x7f08013b;

    public static final int frag_collect_viewpager = 0x7f08013c;

    public static final int frag_list_back = 0x7f08013d;

    public static final int frag_list_collected_icon = 0x7f08013e;

    public static final int frag_list_collected_layout = 0x7f08013f;

    public static final int frag_list_collected_text = 0x7f080140;

    public static final int frag_list_indicator = 0x7f080141;

    public static final int frag_list_local_batch = 0x7f080142;

    public static final int frag_list_local_layout = 0x7f080143;

    public static final int frag_list_local_lyrics = 0x7f080144;

    public static final int frag_list_local_scan = 0x7f080145;

    public static final int frag_list_local_trans = 0x7f080146;

    public static final int frag_list_manager_layout = 0x7f080147;

    public static final int frag_list_title = 0x7f080148;

    public static final int frag_music_list_play_all = 0x7f080149;

    public static final int frag_music_list_play_img = 0x7f08014a;

    public static final int frag_music_list_play_text = 0x7f08014b;

    public static final int frag_music_list_recycler = 0x7f08014c;

    public static final int frag_music_list_root = 0x7f08014d;

    public static final int frag_music_list_top = 0x7f08014e;

    public static final int frag_playing_all_layout = 0x7f08014f;

    public static final int frag_playing_bottom_view = 0x7f080150;

    public static final int frag_playing_control = 0x7f080151;

    public static final int frag_playing_cur_progress = 0x7f080152;

    public static final int frag_playing_down = 0x7f080153;

    public static final int frag_playing_empty_layout = 0x7f080154;

    public static final int frag_playing_img = 0x7f080155;

    public static final int frag_playing_img_animation = 0x7f080156;

    public static final int frag_playing_img_bg = 0x7f080157;

    public static final int frag_playing_like = 0x7f080158;

    public static final int frag_playing_lyric = 0x7f080159;

    public static final int frag_playing_mode = 0x7f08015a;

    public static final int frag_playing_mode_layout = 0x7f08015b;

    public static final int frag_playing_name_layout = 0x7f08015c;

    public static final int frag_playing_next = 0x7f08015d;

    public static final int frag_playing_play_list = 0x7f08015e;

    public static final int frag_playing_play_list_close = 0x7f08015f;

    public static final int frag_playing_play_list_open = 0x7f080160;

    public static final int frag_playing_play_list_recycler = 0x7f080161;

    public static final int frag_playing_play_pause = 0x7f080162;

    public static final int frag_playing_play_pause_animator = 0x7f080163;

    public static final int frag_playing_play_pause_bg = 0x7f080164;

    public static final int frag_playing_play_pause_icon = 0x7f080165;

    public static final int frag_playing_pre = 0x7f080166;

    public static final int frag_playing_progress_split = 0x7f080167;

    public static final int frag_playing_root_view = 0x7f080168;

    public static final int frag_playing_seekbar = 0x7f080169;

    public static final int frag_playing_song_art = 0x7f08016a;

    public static final int frag_playing_song_art_layout = 0x7f08016b;

    public static final int frag_playing_song_name = 0x7f08016c;

    public static final int frag_playing_song_name_layout = 0x7f08016d;

    public static final int frag_playing_timer = 0x7f08016e;

    public static final int frag_playing_total_progress = 0x7f08016f;

    public static final int frag_title = 0x7f080170;

    public static final int frag_top = 0x7f080171;

    public static final int frag_top_right_btn_layout = 0x7f080172;

    public static final int frag_trans_song_recycler = 0x7f080173;

    public static final int fragment_display_mode_recycler_view = 0x7f080175;

    public static final int fragment_display_mode_top_view = 0x7f080176;

    public static final int fragment_search_result = 0x7f080177;

    public static final int frameLayout_content = 0x7f080178;

    public static final int free_listen_txt = 0x7f080179;

    public static final int gl_bar_center = 0x7f08017e;

    public static final int gl_content_end = 0x7f08017f;

    public static final int gl_content_start = 0x7f080180;

    public static final int gl_content_to_tabbar = 0x7f080181;

    public static final int gl_content_to_tabbar_reverse = 0x7f080182;

    public static final int gl_end_inner = 0x7f080183;

    public static final int gl_end_outer = 0x7f080184;

    public static final int gl_start_inner = 0x7f080185;

    public static final int gl_start_outer = 0x7f080186;

    /**
     * headLineM60D, headLineS48D and headLineS48M take consecutive entries 0x190 to 0x192. Their
     * order follows the characters after the shared prefix: 'M' before 'S', then 'D' before 'M'.
     */
    public static final int headLineM60D = 0x7f080190;

    public static final int headLineS48D = 0x7f080191;

    public static final int headLineS48M = 0x7f080192;

    public static final int home_all_pay_tips = 0x7f080198;

    public static final int home_fav_anim = 0x7f080199;

    public static final int home_img = 0x7f08019a;

    public static final int home_img_pay_icon = 0x7f08019b;

    public static final int home_ll_click_pay = 0x7f08019c;

    public static final int home_logo = 0x7f08019d;

    public static final int home_mine_tab = 0x7f08019e;

    public static final int home_mine_tab_icon = 0x7f08019f;

    public static final int home_recommend_tab = 0x7f0801a0;

    public static final int home_recommend_tab_icon = 0x7f0801a1;

    public static final int home_search_tab = 0x7f0801a2;

    public static final int home_search_tab_icon = 0x7f0801a3;

    public static final int home_tab_bg_first = 0x7f0801a4;

    public static final int home_tab_bg_second = 0x7f0801a5;

    public static final int home_tab_bg_third = 0x7f0801a6;

    public static final int home_tab_layout = 0x7f0801a7;

    public static final int home_tv_click = 0x7f0801a8;

    public static final int home_tv_desc = 0x7f0801a9;

    public static final int icon = 0x7f0801ac;

    public static final int ignore_message_group = 0x7f0801b1;

    public static final int image_add_to_list = 0x7f0801b3;

    public static final int image_download = 0x7f0801b4;

    public static final int image_like = 0x7f0801b5;

    public static final int image_playing = 0x7f0801b6;

    public static final int images_stub = 0x7f0801b7;

    public static final int img = 0x7f0801b8;

    public static final int img_all_pay = 0x7f0801b9;

    public static final int img_all_pay_list = 0x7f0801ba;

    public static final int img_arrow = 0x7f0801bb;

    public static final int img_back = 0x7f0801bc;

    public static final int img_circle = 0x7f0801bd;

    public static final int img_close = 0x7f0801be;

    public static final int img_dolby = 0x7f0801c0;

    public static final int img_enter = 0x7f0801c1;

    public static final int img_guide = 0x7f0801c2;

    public static final int img_head = 0x7f0801c3;

    public static final int img_mobile_icon = 0x7f0801c4;

    public static final int img_more = 0x7f0801c5;

    public static final int img_pay_code = 0x7f0801c8;

    public static final int img_pay_icon = 0x7f0801c9;

    public static final int img_qrcode = 0x7f0801ca;

    public static final int img_quality_name = 0x7f0801cb;

    public static final int img_select = 0x7f0801cc;

    public static final int img_trans_song_guide = 0x7f0801cd;

    public static final int img_vip = 0x7f0801ce;

    public static final int img_vip_icon = 0x7f0801cf;

    public static final int indicator_container = 0x7f0801d2;

    public static final int item_artist_img = 0x7f0801d7;

    public static final int item_artist_name = 0x7f0801d8;

    public static final int item_bg = 0x7f0801d9;

    public static final int item_collect_album_des = 0x7f0801da;

    public static final int item_collect_album_img = 0x7f0801db;

    public static final int item_collect_album_play = 0x7f0801dc;

    public static final int item_dialog_play_list_artist = 0x7f0801dd;

    public static final int item_list_dwn_delete = 0x7f0801de;

    public static final int item_list_dwn_progress = 0x7f0801df;

    public static final int item_list_dwn_state = 0x7f0801e0;

    public static final int item_list_music_art = 0x7f0801e1;

    public static final int item_list_music_db_icon = 0x7f0801e2;

    public static final int item_list_music_img = 0x7f0801e3;

    public static final int item_list_music_like = 0x7f0801e4;

    public static final int item_list_music_like_delegate = 0x7f0801e5;

    public static final int item_list_music_name_layout = 0x7f0801e6;

    public static final int item_list_music_num = 0x7f0801e7;

    public static final int item_list_music_play = 0x7f0801e8;

    public static final int item_list_music_play_delegate = 0x7f0801e9;

    public static final int item_list_music_playing = 0x7f0801ea;

    public static final int item_list_music_quality_icon = 0x7f0801eb;

    public static final int item_list_music_root = 0x7f0801ec;

    public static final int item_list_music_song_name = 0x7f0801ed;

    public static final int item_list_music_vip_icon = 0x7f0801ee;

    public static final int item_list_music_zply_icon = 0x7f0801ef;

    public static final int item_list_playing_art = 0x7f0801f0;

    public static final int item_list_playing_playing = 0x7f0801f1;

    public static final int item_list_playing_root = 0x7f0801f2;

    public static final int item_list_playing_song_name = 0x7f0801f3;

    public static final int item_list_playing_vip_icon = 0x7f0801f4;

    public static final int item_list_progress = 0x7f0801f5;

    public static final int item_list_state = 0x7f0801f6;

    public static final int item_play_list_num = 0x7f0801f7;

    public static final int item_play_list_playing = 0x7f0801f8;

    public static final int item_play_list_root = 0x7f0801f9;

    public static final int item_play_list_song_name = 0x7f0801fa;

    public static final int item_play_list_vip_icon = 0x7f0801fb;

    public static final int item_playing_more_popup_select = 0x7f0801fc;

    public static final int item_playing_more_popup_text = 0x7f0801fd;

    public static final int item_playing_more_popup_vip = 0x7f0801fe;

    public static final int item_playing_name_layout = 0x7f0801ff;

    public static final int item_trans_song_index = 0x7f080201;

    public static final int item_trans_song_name = 0x7f080202;

    public static final int item_trans_song_root = 0x7f080203;

    public static final int item_trans_song_state = 0x7f080204;

    public static final int iv_back = 0x7f080205;

    public static final int iv_bg = 0x7f080206;

    public static final int iv_center_playing_button = 0x7f080207;

    public static final int iv_cover = 0x7f080209;

    public static final int iv_delete = 0x7f08020a;

    public static final int iv_delete_lyric_images = 0x7f08020b;

    public static final int iv_display_mode = 0x7f08020c;

    public static final int iv_display_mode_select = 0x7f08020d;

    public static final int iv_head = 0x7f08020f;

    public static final int iv_list_dialog_close = 0x7f080210;

    public static final int iv_play = 0x7f080212;

    public static final int iv_record_number_qr = 0x7f080213;

    public static final int iv_select_all = 0x7f080214;

    public static final int iv_select_state = 0x7f080215;

    public static final int iv_selected = 0x7f080216;

    public static final int iv_state = 0x7f080217;

    public static final int iv_vip = 0x7f080218;

    public static final int label_line_channel = 0x7f08021b;

    public static final int label_line_copyright = 0x7f08021c;

    public static final int label_line_feedback_qq = 0x7f08021d;

    public static final int label_line_version = 0x7f08021e;

    public static final int label_line_version_flavor = 0x7f08021f;

    public static final int label_music_artist = 0x7f080220;

    public static final int label_music_name = 0x7f080221;

    public static final int label_music_vip = 0x7f080222;

    public static final int lav_player_cover_base = 0x7f080224;

    public static final int lav_player_cover_foreground = 0x7f080225;

    public static final int lav_player_cover_root = 0x7f080226;

    public static final int layout_close_connection = 0x7f080228;

    public static final int layout_connected_devices = 0x7f080229;

    public static final int layout_data_empty_icon = 0x7f08022c;

    public static final int layout_data_empty_layout = 0x7f08022d;

    public static final int layout_data_empty_text = 0x7f08022e;

    public static final int layout_data_loading_image = 0x7f08022f;

    public static final int layout_data_loading_layout = 0x7f080230;

    public static final int layout_data_loading_text = 0x7f080231;

    public static final int layout_delete_lyric_images = 0x7f080232;

    public static final int layout_delete_songs = 0x7f080233;

    public static final int layout_dialog_buttons = 0x7f080234;

    public static final int layout_empty = 0x7f080235;

    public static final int layout_empty_view_stub = 0x7f080236;

    public static final int layout_loading_view_stub = 0x7f080237;

    public static final int layout_playing_more_popup_close = 0x7f080239;

    public static final int layout_playing_more_popup_download = 0x7f08023a;

    public static final int layout_playing_more_popup_quality = 0x7f08023b;

    public static final int layout_playing_more_popup_recycler = 0x7f08023c;

    public static final int layout_qrcode = 0x7f08023d;

    public static final int layout_state = 0x7f08023e;

    public static final int layout_top = 0x7f08023f;

    public static final int layout_top_line1 = 0x7f080240;

    public static final int line = 0x7f080244;

    public static final int linearLayout = 0x7f080248;

    public static final int linearLayout_loading = 0x7f080249;

    public static final int list_name = 0x7f08024c;

    public static final int ll_btn = 0x7f08024d;

    public static final int ll_click_pay = 0x7f08024e;

    public static final int ll_favorite = 0x7f08024f;

    public static final int ll_pay = 0x7f080250;

    public static final int ll_quality = 0x7f080251;

    public static final int ll_right = 0x7f080252;

    public static final int ll_select_all = 0x7f080253;

    public static final int ll_top = 0x7f080254;

    public static final int ll_txt_con = 0x7f080255;

    public static final int ll_user_info = 0x7f080256;

    public static final int load_more_failed = 0x7f080257;

    public static final int load_more_view = 0x7f08025b;

    public static final int login_web = 0x7f080260;

    /**
     * lotti_view (0x261) and lottie_view (0x263) are distinct ids that differ by one character.
     * '_' sorts before 'e', which places lotti_view first.
     */
    public static final int lotti_view = 0x7f080261;

    public static final int lottie_view = 0x7f080263;

    public static final int main_activity_root_layout = 0x7f080265;

    public static final int main_fragment_root_layout = 0x7f080266;

    public static final int markL22R = 0x7f080268;

    public static final int markM20N = 0x7f080269;

    public static final int markM20R = 0x7f08026a;

    public static final int markM30M = 0x7f08026b;

    public static final int markM36D = 0x7f08026c;

    public static final int markM36M = 0x7f08026d;

    public static final int markM36N = 0x7f08026e;

    public static final int markS18R = 0x7f08026f;

    public static final int medium = 0x7f080289;

    public static final int mine_pay_layout = 0x7f08028c;

    public static final int monospace = 0x7f08028e;

    public static final int multi_recycler = 0x7f0802ad;

    public static final int music_list = 0x7f0802af;

    public static final int name = 0x7f0802b0;

    public static final int nav_host_fragment = 0x7f0802b2;

    public static final int navigation_top = 0x7f0802bb;

    public static final int new_label = 0x7f0802bf;

    public static final int none = 0x7f0802c2;

    public static final int normal = 0x7f0802c3;

    public static final int ns_scroll = 0x7f0802c8;

    public static final int number = 0x7f0802c9;

    public static final int operation_close = 0x7f0802cd;

    public static final int operation_image = 0x7f0802ce;

    public static final int oval = 0x7f0802d1;

    public static final int perfect_mode = 0x7f0802df;

    public static final int play_bar = 0x7f0802e1;

    public static final int play_card_party_view = 0x7f0802e2;

    public static final int play_card_view = 0x7f0802e3;

    public static final int play_list_refresh_layout_vertical = 0x7f0802e4;

    public static final int playing_cover_view = 0x7f0802e5;

    public static final int playing_list_top_layout = 0x7f0802e6;

    public static final int playing_lottie = 0x7f0802e7;

    public static final int playing_pay_layout = 0x7f0802e8;

    public static final int playing_top_bg = 0x7f0802e9;

    public static final int progress_load_more = 0x7f0802ee;

    public static final int prompt_text = 0x7f0802ef;

    public static final int radio_button_auto_mode = 0x7f0802f1;

    public static final int radio_button_manual_mode = 0x7f0802f2;

    public static final int radio_group = 0x7f0802f3;

    public static final int recom_artist = 0x7f0802f5;

    public static final int recom_artist_aperture = 0x7f0802f6;

    public static final int recom_artist_err_img = 0x7f0802f7;

    public static final int recom_artist_img = 0x7f0802f8;

    public static final int recom_artist_title = 0x7f0802f9;

    public static final int recom_billboard = 0x7f0802fa;

    public static final int recom_billboard_err_img = 0x7f0802fb;

    public static final int recom_billboard_free = 0x7f0802fc;

    public static final int recom_billboard_img = 0x7f0802fd;

    public static final int recom_billboard_playpause = 0x7f0802fe;

    public static final int recom_billboard_title = 0x7f0802ff;

    /**
     * Placed after recom_billboard_title (0x2ff) at 0x300 because its exact characters "billo"
     * sort after "billb". The order comes from the literal spelling of each name.
     */
    public static final int recom_billobard_playpause_layout = 0x7f080300;

    public static final int recom_favorite = 0x7f080301;

    public static final int recom_favorite_err_img = 0x7f080302;

    public static final int recom_favorite_free = 0x7f080303;

    public static final int recom_favorite_img = 0x7f080304;

    public static final int recom_favorite_playpause = 0x7f080305;

    public static final int recom_favorite_playpause_layout = 0x7f080306;

    public static final int recom_favorite_title = 0x7f080307;

    /**
     * recom_favorite_title, recom_favorite_title2 and recom_favorite_title3 are three unrelated
     * ids at 0x307, 0x308 and 0x309. The trailing digit does not index into the first one.
     */
    public static final int recom_favorite_title2 = 0x7f080308;

    public static final int recom_favorite_title3 = 0x7f080309;

    public static final int recom_like = 0x7f08030a;

    public static final int recom_like_iv_play = 0x7f08030b;

    public static final int recom_like_number = 0x7f08030c;

    public static final int recom_like_playpause_layout = 0x7f08030d;

    public static final int recom_like_title = 0x7f08030e;

    public static final int recom_local = 0x7f08030f;

    public static final int recom_local_iv_play = 0x7f080310;

    public static final int recom_local_number = 0x7f080311;

    public static final int recom_local_playpause_layout = 0x7f080312;

    public static final int recom_local_title = 0x7f080313;

    public static final int recom_recently = 0x7f080314;

    public static final int recom_recently_iv_play = 0x7f080315;

    public static final int recom_recently_number = 0x7f080316;

    public static final int recom_recently_playpause_layout = 0x7f080317;

    public static final int recom_recently_title = 0x7f080318;

    public static final int recom_self_order = 0x7f080319;

    public static final int recom_self_order_iv_play = 0x7f08031a;

    public static final int recom_self_order_number = 0x7f08031b;

    public static final int recom_self_order_playpause_layout = 0x7f08031c;

    public static final int recom_self_order_title = 0x7f08031d;

    public static final int recom_shallow = 0x7f08031e;

    public static final int recom_shallow1 = 0x7f08031f;

    public static final int recom_shallow2 = 0x7f080320;

    public static final int rectangle = 0x7f080321;

    public static final int recycler_content = 0x7f080323;

    public static final int refresh_layout = 0x7f080324;

    public static final int rl_all_pay_bottom = 0x7f08032d;

    public static final int rl_animation = 0x7f08032e;

    public static final int rl_content = 0x7f08032f;

    public static final int rl_dress_up = 0x7f080330;

    public static final int rl_gif = 0x7f080331;

    public static final int rl_pay = 0x7f080332;

    public static final int rl_pay_code_bg = 0x7f080333;

    public static final int rl_pay_info = 0x7f080334;

    public static final int rl_play_rect = 0x7f080335;

    public static final int rl_playing_list_bg = 0x7f080336;

    public static final int rl_record_number_qr = 0x7f080337;

    public static final int rl_root = 0x7f080338;

    public static final int rl_user = 0x7f08033a;

    public static final int root_view = 0x7f08033b;

    public static final int rounded_rectangle = 0x7f08033d;

    public static final int rv_content = 0x7f080340;

    public static final int rv_high_quality = 0x7f080341;

    public static final int rv_history_words = 0x7f080342;

    public static final int rv_hot_words = 0x7f080343;

    public static final int rv_list = 0x7f080344;

    public static final int rv_list_dialog_list = 0x7f080345;

    public static final int rv_my = 0x7f080346;

    public static final int rv_quality = 0x7f080347;

    public static final int rv_search_association = 0x7f080348;

    public static final int rv_vip_icon = 0x7f080349;

    public static final int rv_vip_info = 0x7f08034a;

    public static final int sans = 0x7f08034b;

    public static final int scroll_bar = 0x7f080355;

    public static final int scroll_message = 0x7f080356;

    public static final int scroll_view = 0x7f080357;

    public static final int search_clear_img = 0x7f08035c;

    public static final int search_group = 0x7f080360;

    public static final int search_history_title = 0x7f080361;

    public static final int search_preview = 0x7f080364;

    public static final int search_result_indicator = 0x7f080365;

    public static final int search_result_viewpager = 0x7f080366;

    public static final int search_tile_btn = 0x7f080368;

    public static final int search_title = 0x7f080369;

    public static final int search_title_edit = 0x7f08036a;

    public static final int search_title_icon = 0x7f08036b;

    public static final int select_item = 0x7f08036e;

    public static final int serif = 0x7f080371;

    public static final int setting_exit = 0x7f080372;

    public static final int setting_item_more = 0x7f080373;

    public static final int setting_item_newtips = 0x7f080374;

    public static final int setting_item_sel_pic = 0x7f080375;

    public static final int setting_item_subtitle = 0x7f080376;

    public static final int setting_item_switch = 0x7f080377;

    public static final int setting_item_title = 0x7f080378;

    public static final int setting_item_vip = 0x7f080379;

    public static final int setting_logout = 0x7f08037a;

    public static final int setting_quality_name = 0x7f08037b;

    public static final int setting_quality_switch = 0x7f08037c;

    public static final int setting_quality_tips = 0x7f08037d;

    public static final int setting_quality_vip = 0x7f08037e;

    public static final int size = 0x7f080386;

    public static final int skin_desc = 0x7f080387;

    public static final int square = 0x7f08039a;

    public static final int state_img = 0x7f0803a3;

    public static final int state_loading = 0x7f0803a4;

    public static final int state_message = 0x7f0803a5;

    /**
     * tag_key_data and tag_key_position carry values of the same 0x7f08 form as the view ids
     * above. Nothing in this class keeps an int used as a view id from also being used as a key.
     */
    public static final int tag_key_data = 0x7f0803b3;

    public static final int tag_key_position = 0x7f0803b4;

    public static final int text = 0x7f0803c2;

    public static final int text_devices_desc = 0x7f0803ca;

    public static final int text_extra = 0x7f0803cb;

    public static final int text_history_search_key = 0x7f0803cc;

    public static final int text_hot_search_key = 0x7f0803cd;

    public static final int text_music_artist = 0x7f0803d1;

    public static final int text_music_name = 0x7f0803d2;

    public static final int text_state = 0x7f0803d3;

    public static final int text_tip = 0x7f0803d4;

    public static final int text_tip2 = 0x7f0803d5;

    public static final int thin = 0x7f0803dc;

    public static final int three_view = 0x7f0803dd;

    public static final int tip = 0x7f0803df;

    public static final int title = 0x7f0803e0;

    /**
     * title (0x3e0) precedes titleL42D (0x3e2) because a name that is a prefix of another sorts
     * first. The titleL, titleM and titleS groups then follow one another in letter order.
     */
    public static final int titleL42D = 0x7f0803e2;

    public static final int titleL42M = 0x7f0803e3;

    public static final int titleL42N = 0x7f0803e4;

    public static final int titleL42R = 0x7f0803e5;

    public static final int titleM36M = 0x7f0803e6;

    public static final int titleM38D = 0x7f0803e7;

    public static final int titleM38M = 0x7f0803e8;

    public static final int titleS28M = 0x7f0803e9;

    public static final int titleS30M = 0x7f0803ea;

    public static final int titleS32M = 0x7f0803eb;

    public static final int title_container = 0x7f0803ec;

    public static final int title_layout = 0x7f0803ed;

    public static final int title_text = 0x7f0803ef;

    public static final int top_view = 0x7f0803f3;

    public static final int tv_all_pay = 0x7f0803fd;

    public static final int tv_all_pay_list = 0x7f0803fe;

    public static final int tv_artist_name = 0x7f0803ff;

    public static final int tv_click = 0x7f080400;

    public static final int tv_close_connection = 0x7f080401;

    public static final int tv_content = 0x7f080402;

    public static final int tv_delete = 0x7f080405;

    public static final int tv_delete_lyric_images = 0x7f080406;

    public static final int tv_desc = 0x7f080407;

    public static final int tv_dialog_intro = 0x7f080408;

    public static final int tv_dialog_message = 0x7f080409;

    public static final int tv_dialog_sub_message = 0x7f08040a;

    public static final int tv_display_mode = 0x7f08040b;

    public static final int tv_done = 0x7f08040c;

    public static final int tv_download = 0x7f08040d;

    public static final int tv_dress_up = 0x7f08040e;

    public static final int tv_list_dialog_title = 0x7f080412;

    public static final int tv_load_more = 0x7f080413;

    public static final int tv_load_more_net_error = 0x7f080414;

    public static final int tv_loading = 0x7f080415;

    public static final int tv_local_batch = 0x7f080416;

    public static final int tv_local_lyrics = 0x7f080417;

    public static final int tv_local_scan = 0x7f080418;

    public static final int tv_local_trans = 0x7f080419;

    public static final int tv_local_trans_song = 0x7f08041a;

    public static final int tv_mine_item_name = 0x7f08041b;

    public static final int tv_msg = 0x7f08041c;

    public static final int tv_name = 0x7f08041d;

    public static final int tv_open_vip = 0x7f080421;

    public static final int tv_pay_desc = 0x7f080422;

    public static final int tv_pay_time = 0x7f080423;

    public static final int tv_policy = 0x7f080424;

    public static final int tv_quality = 0x7f080427;

    public static final int tv_record_number_qr = 0x7f080428;

    public static final int tv_refresh_state = 0x7f080429;

    public static final int tv_size = 0x7f08042a;

    public static final int tv_time = 0x7f08042b;

    public static final int tv_tip = 0x7f08042c;

    public static final int tv_title = 0x7f08042d;

    public static final int tv_toast_tips = 0x7f08042f;

    public static final int tv_user_name = 0x7f080430;

    public static final int tv_version_check_message = 0x7f080431;

    public static final int tv_vip = 0x7f080432;

    public static final int upload_bar_message = 0x7f080447;

    public static final int upload_bar_progress = 0x7f080448;

    public static final int use_btn = 0x7f08044a;

    public static final int use_btn_progress = 0x7f08044b;

    public static final int use_btn_txt = 0x7f08044c;

    public static final int use_btn_vip = 0x7f08044d;

    public static final int view_container = 0x7f080450;

    public static final int view_flipper = 0x7f080451;

    public static final int view_group = 0x7f080452;

    /**
     * viewpager (0x45a) comes after view_group (0x452) because '_' sorts below 'p'. It still comes
     * before vip_bg (0x45b), since "vie" sorts below "vip".
     */
    public static final int viewpager = 0x7f08045a;

    public static final int vip_bg = 0x7f08045b;

    public static final int vip_icon = 0x7f08045c;

    public static final int vip_label = 0x7f08045d;

    public static final int web_container = 0x7f080461;

    public static final int webview = 0x7f080464;

    /**
     * welcome_20_logo (0x465) sorts before welcome_bg (0x466) because the digit '2' is lower than
     * 'b' in character order.
     */
    public static final int welcome_20_logo = 0x7f080465;

    public static final int welcome_bg = 0x7f080466;

    public static final int welcome_logo = 0x7f080467;

    /**
     * The largest value in the class, entry 0x046b, sits far below the 0xffff limit of the 16-bit
     * entry field.
     */
    public static final int word = 0x7f08046b;

    /**
     * Private and empty, so nothing, not even code in the same package, can create an instance.
     * Because the fields above are compile-time constants, javac copies their values into every
     * class that reads them. A changed value here only takes effect in callers that are recompiled
     * against it.
     */
    private R$id() {
    }
}
