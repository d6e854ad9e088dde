/*
 * Defines a flat table of 583 public int constants with distinct values running from 0x7f090000 to
 * 0x7f090246. Each value is exactly one more than the one before it. Entries are ordered by the
 * character codes of their names, so uppercase letters sort ahead of lowercase ones, and digit
 * suffixes compare as text rather than as numbers. All but two of the fields are compile-time
 * constants. The other two are blank finals that the static initializer fills in when the class is
 * first initialized. No field can change after that, and no call order is needed.
 */
package app.res.id;

/**
 * The class is final and every member is static, so callers read values as ViewIds.NAME without an
 * instance. javac copies the value of each compile-time constant into the bytecode of every class
 * that uses it, so a changed number here only reaches those classes after they are recompiled;
 * until then they keep the old number. Because no two values repeat, any of the compile-time
 * constants can share one switch statement as case labels without a duplicate-label error.
 */
public final class ViewIds {
    /**
     * The first entry sets the base, and any constant's value is 0x7f090000 plus its zero-based
     * position in this list. For example, SYM is the eleventh entry, at position 10, so its value
     * is 0x7f09000a. Uppercase names open the list because 'A' to 'Z' have codes 65 to 90, below
     * 'a' to 'z' at 97 to 122. Inserting a name while keeping both the order and the gapless run
     * would mean raising every later value by one.
     */
    public static final int ALT = 0x7f090000;
    public static final int CTRL = 0x7f090001;
    public static final int FUNCTION = 0x7f090002;
    /**
     * FUNCTION sorts ahead of FragmentTabHost_line because their second characters compare as 'U'
     * (85) against 'r' (114). Character code decides the order, not alphabet position regardless
     * of case.
     */
    public static final int FragmentTabHost_line = 0x7f090003;
    public static final int FragmentTabHost_tabContent = 0x7f090004;
    public static final int FragmentTabHost_tabs = 0x7f090005;
    public static final int META = 0x7f090006;
    /**
     * The two RefreshLayout_ names fall between META and SHIFT because 'M' < 'R' < 'S'. Within the
     * pair, footerContainer precedes headerContainer because 'f' comes before 'h'.
     */
    public static final int RefreshLayout_footerContainer = 0x7f090007;
    public static final int RefreshLayout_headerContainer = 0x7f090008;
    public static final int SHIFT = 0x7f090009;
    public static final int SYM = 0x7f09000a;
    /**
     * The thirty-two numbered constants that follow are ordered as strings, so a suffix is not an
     * offset from the _0 entry. _0 is 0x7f09000c and _1 is 0x7f09000d, but the _0 value plus 2
     * gives 0x7f09000e, which is _10. _2 sits at 0x7f090018, after all ten of the _1x names. Code
     * that picks one of these by adding an index to the _0 value gets a different constant than
     * the suffix suggests.
     */
    public static final int accessibility_action_clickable_span = 0x7f09000b;
    public static final int accessibility_custom_action_0 = 0x7f09000c;
    public static final int accessibility_custom_action_1 = 0x7f09000d;
    public static final int accessibility_custom_action_10 = 0x7f09000e;
    public static final int accessibility_custom_action_11 = 0x7f09000f;
    public static final int accessibility_custom_action_12 = 0x7f090010;
    public static final int accessibility_custom_action_13 = 0x7f090011;
    public static final int accessibility_custom_action_14 = 0x7f090012;
    public static final int accessibility_custom_action_15 = 0x7f090013;
    public static final int accessibility_custom_action_16 = 0x7f090014;
    public static final int accessibility_custom_action_17 = 0x7f090015;
    public static final int accessibility_custom_action_18 = 0x7f090016;
    public static final int accessibility_custom_action_19 = 0x7f090017;
    public static final int accessibility_custom_action_2 = 0x7f090018;
    public static final int accessibility_custom_action_20 = 0x7f090019;
    public static final int accessibility_custom_action_21 = 0x7f09001a;
    public static final int accessibility_custom_action_22 = 0x7f09001b;
    public static final int accessibility_custom_action_23 = 0x7f09001c;
    public static final int accessibility_custom_action_24 = 0x7f09001d;
    public static final int accessibility_custom_action_25 = 0x7f09001e;
    public static final int accessibility_custom_action_26 = 0x7f09001f;
    public static final int accessibility_custom_action_27 = 0x7f090020;
    public static final int accessibility_custom_action_28 = 0x7f090021;
    public static final int accessibility_custom_action_29 = 0x7f090022;
    public static final int accessibility_custom_action_3 = 0x7f090023;
    public static final int accessibility_custom_action_30 = 0x7f090024;
    public static final int accessibility_custom_action_31 = 0x7f090025;
    public static final int accessibility_custom_action_4 = 0x7f090026;
    public static final int accessibility_custom_action_5 = 0x7f090027;
    public static final int accessibility_custom_action_6 = 0x7f090028;
    public static final int accessibility_custom_action_7 = 0x7f090029;
    public static final int accessibility_custom_action_8 = 0x7f09002a;
    public static final int accessibility_custom_action_9 = 0x7f09002b;
    /**
     * action0 precedes action_bar and the other action_ names because '0' (48) is lower than '_'
     * (95) at the seventh character. The same digit-before-underscore rule recurs throughout the
     * table.
     */
    public static final int action0 = 0x7f09002c;
    public static final int action_bar = 0x7f09002d;
    public static final int action_bar_activity_content = 0x7f09002e;
    public static final int action_bar_container = 0x7f09002f;
    public static final int action_bar_root = 0x7f090030;
    public static final int action_bar_spinner = 0x7f090031;
    public static final int action_bar_subtitle = 0x7f090032;
    public static final int action_bar_title = 0x7f090033;
    public static final int action_container = 0x7f090034;
    public static final int action_context_bar = 0x7f090035;
    public static final int action_divider = 0x7f090036;
    public static final int action_image = 0x7f090037;
    public static final int action_menu_divider = 0x7f090038;
    public static final int action_menu_presenter = 0x7f090039;
    public static final int action_mode_bar = 0x7f09003a;
    public static final int action_mode_bar_stub = 0x7f09003b;
    public static final int action_mode_close_button = 0x7f09003c;
    public static final int action_text = 0x7f09003d;
    public static final int actions = 0x7f09003e;
    public static final int activity_chooser_view_content = 0x7f09003f;
    /**
     * adLayout (0x7f090040) comes just before add (0x7f090041) because at the third character 'L'
     * (76) is lower than 'd' (100). A capital inside a name can pull it ahead of an all-lowercase
     * neighbour.
     */
    public static final int adLayout = 0x7f090040;
    public static final int add = 0x7f090041;
    public static final int agreementLayout = 0x7f090042;
    public static final int album_button = 0x7f090043;
    public static final int alertTitle = 0x7f090044;
    public static final int all = 0x7f090045;
    public static final int always = 0x7f090046;
    public static final int apiHostTv = 0x7f090047;
    public static final int applyForBtn = 0x7f090048;
    public static final int async = 0x7f090049;
    public static final int auto = 0x7f09004a;
    public static final int auto_focus = 0x7f09004b;
    public static final int backBtn = 0x7f09004c;
    public static final int barrier = 0x7f09004d;
    public static final int baseTinkerIdTv = 0x7f09004e;
    public static final int beginning = 0x7f09004f;
    public static final int bgaqrcode_camera_preview = 0x7f090050;
    public static final int blocking = 0x7f090051;
    public static final int bottom = 0x7f090052;
    public static final int btn = 0x7f090053;
    public static final int btnLayout = 0x7f090054;
    public static final int btn_cancel = 0x7f090055;
    public static final int btn_commit = 0x7f090056;
    public static final int btn_container = 0x7f090057;
    public static final int buttonPanel = 0x7f090058;
    public static final int button_scan_copy = 0x7f090059;
    public static final int camera = 0x7f09005a;
    public static final int camera_view = 0x7f09005b;
    public static final int cancelBtn = 0x7f09005c;
    public static final int cancel_action = 0x7f09005d;
    public static final int cancel_button = 0x7f09005e;
    public static final int center = 0x7f09005f;
    public static final int center_horizontal = 0x7f090060;
    public static final int center_vertical = 0x7f090061;
    public static final int chains = 0x7f090062;
    /**
     * check, checkbox and checked take 0x7f090063, 0x7f090064 and 0x7f090065. A name that is a
     * prefix of another sorts first, and after the shared prefix 'b' comes before 'e'.
     */
    public static final int check = 0x7f090063;
    public static final int checkbox = 0x7f090064;
    public static final int checked = 0x7f090065;
    public static final int chooseCountry = 0x7f090066;
    public static final int chronometer = 0x7f090067;
    public static final int clearNativeStorageBtn = 0x7f090068;
    public static final int clearWebResourceCacheBtn = 0x7f090069;
    public static final int clip_horizontal = 0x7f09006a;
    public static final int clip_vertical = 0x7f09006b;
    public static final int codeClearBtn = 0x7f09006c;
    public static final int codeEt = 0x7f09006d;
    public static final int codeLabel = 0x7f09006e;
    public static final int collapseActionView = 0x7f09006f;
    public static final int commonLoadingView = 0x7f090070;
    public static final int commonTopBar = 0x7f090071;
    public static final int confirm_button = 0x7f090072;
    public static final int confirm_result_container = 0x7f090073;
    public static final int container = 0x7f090074;
    public static final int content = 0x7f090075;
    public static final int contentLayout = 0x7f090076;
    public static final int contentPanel = 0x7f090077;
    public static final int coordinator = 0x7f090078;
    public static final int crop_container = 0x7f090079;
    public static final int crop_mask_view = 0x7f09007a;
    public static final int crop_view = 0x7f09007b;
    public static final int crop_view_container = 0x7f09007c;
    public static final int custom = 0x7f09007d;
    public static final int customPanel = 0x7f09007e;
    public static final int decode = 0x7f09007f;
    public static final int decode_failed = 0x7f090080;
    public static final int decode_succeeded = 0x7f090081;
    public static final int decor_content_parent = 0x7f090082;
    public static final int default_activity_button = 0x7f090083;
    public static final int design_bottom_sheet = 0x7f090084;
    public static final int design_menu_item_action_area = 0x7f090085;
    public static final int design_menu_item_action_area_stub = 0x7f090086;
    public static final int design_menu_item_text = 0x7f090087;
    public static final int design_navigation_view = 0x7f090088;
    public static final int dialogContentLayout = 0x7f090089;
    public static final int dialog_button = 0x7f09008a;
    public static final int dialog_linear = 0x7f09008b;
    public static final int dimensions = 0x7f09008c;
    public static final int direct = 0x7f09008d;
    public static final int disableHome = 0x7f09008e;
    public static final int display_image_view = 0x7f09008f;
    public static final int edit_query = 0x7f090090;
    public static final int end = 0x7f090091;
    public static final int end_padder = 0x7f090092;
    public static final int enterAlways = 0x7f090093;
    public static final int enterAlwaysCollapsed = 0x7f090094;
    public static final int erroLayout = 0x7f090095;
    public static final int exitUntilCollapsed = 0x7f090096;
    public static final int expand_activities_button = 0x7f090097;
    public static final int expanded_menu = 0x7f090098;
    public static final int fill = 0x7f090099;
    public static final int fill_horizontal = 0x7f09009a;
    public static final int fill_vertical = 0x7f09009b;
    public static final int filled = 0x7f09009c;
    public static final int first_image = 0x7f09009d;
    public static final int fixed = 0x7f09009e;
    public static final int fl_content = 0x7f09009f;
    public static final int flashLightBtn = 0x7f0900a0;
    public static final int folder_list = 0x7f0900a1;
    public static final int forever = 0x7f0900a2;
    public static final int genCodeBtn = 0x7f0900a3;
    /**
     * The fifty-two names sharing this entry's leading prefix form one unbroken run from
     * 0x7f0900a4 to 0x7f0900d7, since names with a common prefix sort together. 0xd7 minus 0xa4 is
     * 51, plus one for the first entry.
     */
    public static final int getui_big_bigtext_defaultView = 0x7f0900a4;
    public static final int getui_big_bigview_defaultView = 0x7f0900a5;
    public static final int getui_big_defaultView = 0x7f0900a6;
    public static final int getui_big_default_Content = 0x7f0900a7;
    public static final int getui_big_imageView_headsup = 0x7f0900a8;
    public static final int getui_big_imageView_headsup2 = 0x7f0900a9;
    public static final int getui_big_notification = 0x7f0900aa;
    public static final int getui_big_notification_content = 0x7f0900ab;
    public static final int getui_big_notification_date = 0x7f0900ac;
    public static final int getui_big_notification_icon = 0x7f0900ad;
    public static final int getui_big_notification_icon2 = 0x7f0900ae;
    public static final int getui_big_notification_title = 0x7f0900af;
    public static final int getui_big_notification_title_center = 0x7f0900b0;
    public static final int getui_big_text_headsup = 0x7f0900b1;
    public static final int getui_bigview_banner = 0x7f0900b2;
    public static final int getui_bigview_expanded = 0x7f0900b3;
    public static final int getui_headsup_banner = 0x7f0900b4;
    public static final int getui_icon_headsup = 0x7f0900b5;
    public static final int getui_message_headsup = 0x7f0900b6;
    /**
     * The names with an uppercase L after notification_ (0x7f0900b7 to 0x7f0900be) come before
     * every lowercase continuation of the same prefix. Each uppercase letter compares lower than
     * '_' and than any lowercase letter.
     */
    public static final int getui_notification_L = 0x7f0900b7;
    public static final int getui_notification_L_context = 0x7f0900b8;
    public static final int getui_notification_L_icon = 0x7f0900b9;
    public static final int getui_notification_L_line1 = 0x7f0900ba;
    public static final int getui_notification_L_line2 = 0x7f0900bb;
    public static final int getui_notification_L_line3 = 0x7f0900bc;
    public static final int getui_notification_L_right_icon = 0x7f0900bd;
    public static final int getui_notification_L_time = 0x7f0900be;
    /**
     * The double underscore places this name after the _L names and before _bg. At the character
     * following notification_, '_' (95) is above 'L' (76) and below 'b' (98), so it lands at
     * 0x7f0900bf between them.
     */
    public static final int getui_notification__style2_title = 0x7f0900bf;
    public static final int getui_notification_bg = 0x7f0900c0;
    public static final int getui_notification_date = 0x7f0900c1;
    public static final int getui_notification_download_L = 0x7f0900c2;
    public static final int getui_notification_download_content = 0x7f0900c3;
    public static final int getui_notification_download_content_L = 0x7f0900c4;
    public static final int getui_notification_download_info_L = 0x7f0900c5;
    public static final int getui_notification_download_progressBar_L = 0x7f0900c6;
    public static final int getui_notification_download_progressbar = 0x7f0900c7;
    public static final int getui_notification_download_title_L = 0x7f0900c8;
    public static final int getui_notification_headsup = 0x7f0900c9;
    public static final int getui_notification_icon = 0x7f0900ca;
    public static final int getui_notification_icon2 = 0x7f0900cb;
    /**
     * A lowercase l sorts among the lowercase continuations, between icon2 and style1 since 'i' <
     * 'l' < 's'. It therefore sits far from the uppercase L names above, although the two
     * spellings differ only in case.
     */
    public static final int getui_notification_l_layout = 0x7f0900cc;
    public static final int getui_notification_style1 = 0x7f0900cd;
    public static final int getui_notification_style1_content = 0x7f0900ce;
    public static final int getui_notification_style1_title = 0x7f0900cf;
    public static final int getui_notification_style2 = 0x7f0900d0;
    public static final int getui_notification_style3 = 0x7f0900d1;
    public static final int getui_notification_style3_content = 0x7f0900d2;
    public static final int getui_notification_style4 = 0x7f0900d3;
    public static final int getui_notification_title_L = 0x7f0900d4;
    public static final int getui_root_view = 0x7f0900d5;
    public static final int getui_time_headsup = 0x7f0900d6;
    public static final int getui_title_headsup = 0x7f0900d7;
    public static final int ghost_view = 0x7f0900d8;
    public static final int glide_custom_view_target_tag = 0x7f0900d9;
    public static final int gone = 0x7f0900da;
    public static final int group_divider = 0x7f0900db;
    public static final int groups = 0x7f0900dc;
    public static final int gtPushClientTv = 0x7f0900dd;
    public static final int home = 0x7f0900de;
    public static final int homeAsUp = 0x7f0900df;
    public static final int httpsSwitch = 0x7f0900e0;
    public static final int icon = 0x7f0900e1;
    public static final int icon_group = 0x7f0900e2;
    public static final int id_btn_cancel = 0x7f0900e3;
    public static final int id_btn_divider = 0x7f0900e4;
    public static final int id_btn_ok = 0x7f0900e5;
    public static final int id_divider = 0x7f0900e6;
    public static final int id_ll_ok = 0x7f0900e7;
    public static final int id_ll_root = 0x7f0900e8;
    public static final int id_text_message = 0x7f0900e9;
    public static final int id_text_title = 0x7f0900ea;
    public static final int id_titleBar = 0x7f0900eb;
    public static final int ifRoom = 0x7f0900ec;
    public static final int image = 0x7f0900ed;
    /**
     * imageView (0x7f0900ee), image_num (0x7f0900ef) and imageview (0x7f0900f5) are distinct
     * values even though two of the names differ only in the case of one letter. Java names are
     * case-sensitive, so picking the wrong spelling still compiles and quietly yields another
     * constant. imageView precedes the image_ names because 'V' (86) is below '_' (95), while
     * imageview follows them all because 'v' (118) is above it.
     */
    public static final int imageView = 0x7f0900ee;
    public static final int image_num = 0x7f0900ef;
    public static final int image_scan_back = 0x7f0900f0;
    public static final int image_view_crop = 0x7f0900f1;
    public static final int image_view_state_aspect_ratio = 0x7f0900f2;
    public static final int image_view_state_rotate = 0x7f0900f3;
    public static final int image_view_state_scale = 0x7f0900f4;
    public static final int imageview = 0x7f0900f5;
    public static final int indexableLayout = 0x7f0900f6;
    public static final int indicator = 0x7f0900f7;
    public static final int info = 0x7f0900f8;
    public static final int inside = 0x7f0900f9;
    public static final int invisible = 0x7f0900fa;
    public static final int italic = 0x7f0900fb;
    public static final int itemIcon = 0x7f0900fc;
    public static final int itemTv = 0x7f0900fd;
    public static final int item_touch_helper_previous_elevation = 0x7f0900fe;
    public static final int iv_delete = 0x7f0900ff;
    public static final int iv_dot = 0x7f090100;
    public static final int iv_home_dialog_close = 0x7f090101;
    public static final int iv_home_dialog_image = 0x7f090102;
    public static final int iv_photo = 0x7f090103;
    public static final int iv_picture = 0x7f090104;
    public static final int iv_pitch_on = 0x7f090105;
    public static final int iv_play = 0x7f090106;
    public static final int labeled = 0x7f090107;
    public static final int largeLabel = 0x7f090108;
    public static final int launch_product_query = 0x7f090109;
    public static final int layout_aspect_ratio = 0x7f09010a;
    public static final int layout_layer = 0x7f09010b;
    public static final int layout_login = 0x7f09010c;
    public static final int layout_rotate_wheel = 0x7f09010d;
    public static final int layout_scale_wheel = 0x7f09010e;
    public static final int layout_scan_title = 0x7f09010f;
    public static final int left = 0x7f090110;
    public static final int leftBtn = 0x7f090111;
    public static final int left_back = 0x7f090112;
    public static final int lightIcon = 0x7f090113;
    public static final int lightTextTv = 0x7f090114;
    public static final int light_button = 0x7f090115;
    /**
     * line, line1, line3 and linear run 0x7f090116 to 0x7f090119. The bare prefix sorts first, and
     * the digit suffixes come before 'a' because digits have codes 48 to 57.
     */
    public static final int line = 0x7f090116;
    public static final int line1 = 0x7f090117;
    public static final int line3 = 0x7f090118;
    public static final int linear = 0x7f090119;
    public static final int linearAlipayLogin = 0x7f09011a;
    public static final int listMode = 0x7f09011b;
    public static final int list_item = 0x7f09011c;
    public static final int ll_check = 0x7f09011d;
    public static final int ll_content_view = 0x7f09011e;
    public static final int ll_root = 0x7f09011f;
    public static final int ll_wx_favorite = 0x7f090120;
    public static final int loading = 0x7f090121;
    public static final int loadingMsgTv = 0x7f090122;
    public static final int loadingSwitch = 0x7f090123;
    public static final int loadingView = 0x7f090124;
    public static final int loginAlipayBtn = 0x7f090125;
    public static final int loginBtn = 0x7f090126;
    public static final int logoImage = 0x7f090127;
    public static final int longImg = 0x7f090128;
    /**
     * mIvIcon holds 0x7f090129, the last value assigned inline before two blank finals. The static
     * block gives those two 0x7f09012a and 0x7f09012b, so masked continues the run at 0x7f09012c
     * without a gap.
     */
    public static final int mIvIcon = 0x7f090129;
    /**
     * Declared final with no initializer, so the static block must assign it exactly once;
     * removing that assignment or adding a second one is a compile error. Its value is not a
     * constant expression, so it is not copied into other classes and cannot serve as a switch
     * case label or an annotation element value. Reading it from another class triggers
     * initialization of this class.
     */
    public static final int mTvPermission;
    /**
     * The same rules as the field above apply here: one assignment in the static block, no
     * inlining, and no use as a case label. The two assignments there do not read each other, so
     * their order does not affect either result.
     */
    public static final int mTvTip;
    public static final int masked = 0x7f09012c;
    public static final int match_parent = 0x7f09012d;
    public static final int media_actions = 0x7f09012e;
    public static final int menu_crop = 0x7f09012f;
    public static final int menu_loader = 0x7f090130;
    public static final int message = 0x7f090131;
    public static final int messageTv = 0x7f090132;
    public static final int middle = 0x7f090133;
    public static final int mini = 0x7f090134;
    public static final int msgTv = 0x7f090135;
    public static final int mtrl_child_content_container = 0x7f090136;
    public static final int mtrl_internal_children_alpha_tag = 0x7f090137;
    public static final int multiply = 0x7f090138;
    public static final int musicSeekBar = 0x7f090139;
    public static final int mwbossContent = 0x7f09013a;
    public static final int nativeHybridTestBtn = 0x7f09013b;
    public static final int nativeStorageTv = 0x7f09013c;
    public static final int navigation_header_container = 0x7f09013d;
    public static final int never = 0x7f09013e;
    public static final int none = 0x7f09013f;
    public static final int normal = 0x7f090140;
    public static final int notification_background = 0x7f090141;
    public static final int notification_icon = 0x7f090142;
    public static final int notification_main_column = 0x7f090143;
    public static final int notification_main_column_container = 0x7f090144;
    public static final int notification_text = 0x7f090145;
    public static final int notification_time = 0x7f090146;
    public static final int notification_title = 0x7f090147;
    public static final int numberEt = 0x7f090148;
    public static final int off = 0x7f090149;
    public static final int on = 0x7f09014a;
    public static final int onLineHybridTestBtn = 0x7f09014b;
    public static final int outline = 0x7f09014c;
    public static final int outside = 0x7f09014d;
    public static final int oval = 0x7f09014e;
    public static final int overlay_view = 0x7f09014f;
    public static final int packed = 0x7f090150;
    public static final int panelLayout = 0x7f090151;
    public static final int parallax = 0x7f090152;
    public static final int parent = 0x7f090153;
    public static final int parentPanel = 0x7f090154;
    public static final int parent_matrix = 0x7f090155;
    public static final int patchTinkerIdTv = 0x7f090156;
    public static final int percent = 0x7f090157;
    public static final int phoneClearBtn = 0x7f090158;
    public static final int phoneEt = 0x7f090159;
    public static final int phoneLabel = 0x7f09015a;
    public static final int picCodeClearBtn = 0x7f09015b;
    public static final int picCodeEt = 0x7f09015c;
    public static final int picCodeImg = 0x7f09015d;
    public static final int picCodeLabel = 0x7f09015e;
    public static final int picCodeLayout = 0x7f09015f;
    public static final int picture_id_preview = 0x7f090160;
    public static final int picture_left_back = 0x7f090161;
    public static final int picture_recycler = 0x7f090162;
    public static final int picture_right = 0x7f090163;
    public static final int picture_title = 0x7f090164;
    public static final int picture_tv_cancel = 0x7f090165;
    public static final int picture_tv_img_num = 0x7f090166;
    public static final int picture_tv_ok = 0x7f090167;
    public static final int picture_tv_photo = 0x7f090168;
    public static final int picture_tv_video = 0x7f090169;
    public static final int pin = 0x7f09016a;
    public static final int preview_image = 0x7f09016b;
    public static final int preview_pager = 0x7f09016c;
    public static final int privacyPolicyTv = 0x7f09016d;
    public static final int proRadioButton = 0x7f09016e;
    public static final int progress = 0x7f09016f;
    public static final int progressBar = 0x7f090170;
    public static final int progress_circular = 0x7f090171;
    public static final int progress_horizontal = 0x7f090172;
    public static final int protocolCheckBox = 0x7f090173;
    public static final int protocolTv = 0x7f090174;
    public static final int quit = 0x7f090175;
    public static final int radial = 0x7f090176;
    public static final int radio = 0x7f090177;
    public static final int rectangle = 0x7f090178;
    public static final int recyclerView = 0x7f090179;
    public static final int refreshLayout = 0x7f09017a;
    public static final int reloadBtn = 0x7f09017b;
    public static final int restart_preview = 0x7f09017c;
    public static final int retryBtn = 0x7f09017d;
    public static final int return_scan_result = 0x7f09017e;
    public static final int right = 0x7f09017f;
    public static final int rightBtn = 0x7f090180;
    public static final int right_icon = 0x7f090181;
    public static final int right_side = 0x7f090182;
    public static final int ring = 0x7f090183;
    public static final int rl_bottom = 0x7f090184;
    public static final int rl_btns = 0x7f090185;
    public static final int rl_first_image = 0x7f090186;
    public static final int rl_picture_title = 0x7f090187;
    public static final int rl_title = 0x7f090188;
    public static final int rotate_button = 0x7f090189;
    public static final int rotate_scroll_wheel = 0x7f09018a;
    public static final int save_image_matrix = 0x7f09018b;
    public static final int save_non_transition_alpha = 0x7f09018c;
    public static final int save_scale_type = 0x7f09018d;
    public static final int scale_scroll_wheel = 0x7f09018e;
    public static final int scanView = 0x7f09018f;
    public static final int screen = 0x7f090190;
    public static final int scroll = 0x7f090191;
    public static final int scrollIndicatorDown = 0x7f090192;
    public static final int scrollIndicatorUp = 0x7f090193;
    public static final int scrollView = 0x7f090194;
    public static final int scrollable = 0x7f090195;
    /**
     * searchTopBar and searchTopBarBackBtn precede searchTopbarClearBtn and searchTopbarSearchBtn
     * because 'B' (66) is below 'b' (98). All four come before search_badge because 'T' (84) is
     * below '_' (95).
     */
    public static final int searchTopBar = 0x7f090196;
    public static final int searchTopBarBackBtn = 0x7f090197;
    public static final int searchTopbarClearBtn = 0x7f090198;
    public static final int searchTopbarSearchBtn = 0x7f090199;
    public static final int search_badge = 0x7f09019a;
    public static final int search_bar = 0x7f09019b;
    public static final int search_button = 0x7f09019c;
    public static final int search_close_btn = 0x7f09019d;
    public static final int search_edit_frame = 0x7f09019e;
    public static final int search_go_btn = 0x7f09019f;
    public static final int search_mag_icon = 0x7f0901a0;
    public static final int search_plate = 0x7f0901a1;
    public static final int search_src_text = 0x7f0901a2;
    public static final int search_voice_btn = 0x7f0901a3;
    /**
     * seartTopBarSearchEt, at 0x7f0901a4, follows every search name because at the fifth character
     * 't' (116) is above 'c' (99). A lookup that expects it inside the search block will not find
     * it there.
     */
    public static final int seartTopBarSearchEt = 0x7f0901a4;
    public static final int select_bar_layout = 0x7f0901a5;
    public static final int select_dialog_listview = 0x7f0901a6;
    public static final int selected = 0x7f0901a7;
    public static final int shortcut = 0x7f0901a8;
    public static final int showCustom = 0x7f0901a9;
    public static final int showHome = 0x7f0901aa;
    public static final int showText = 0x7f0901ab;
    public static final int showTitle = 0x7f0901ac;
    public static final int skipBtn = 0x7f0901ad;
    public static final int smallLabel = 0x7f0901ae;
    public static final int snackbar_action = 0x7f0901af;
    public static final int snackbar_text = 0x7f0901b0;
    public static final int snap = 0x7f0901b1;
    public static final int snapMargins = 0x7f0901b2;
    public static final int solo = 0x7f0901b3;
    public static final int spacer = 0x7f0901b4;
    public static final int speak = 0x7f0901b5;
    public static final int speekBtn = 0x7f0901b6;
    public static final int speekEt = 0x7f0901b7;
    public static final int split_action_bar = 0x7f0901b8;
    public static final int spread = 0x7f0901b9;
    public static final int spread_inside = 0x7f0901ba;
    public static final int src_atop = 0x7f0901bb;
    public static final int src_in = 0x7f0901bc;
    public static final int src_over = 0x7f0901bd;
    public static final int standard = 0x7f0901be;
    public static final int start = 0x7f0901bf;
    public static final int stateView = 0x7f0901c0;
    public static final int state_aspect_ratio = 0x7f0901c1;
    public static final int state_rotate = 0x7f0901c2;
    public static final int state_scale = 0x7f0901c3;
    public static final int statusView = 0x7f0901c4;
    public static final int status_bar_latest_event_content = 0x7f0901c5;
    public static final int stethoSwitch = 0x7f0901c6;
    public static final int stop = 0x7f0901c7;
    public static final int stretch = 0x7f0901c8;
    public static final int submenuarrow = 0x7f0901c9;
    public static final int submit_area = 0x7f0901ca;
    public static final int surface_view_scan = 0x7f0901cb;
    public static final int sweep = 0x7f0901cc;
    public static final int tabHost = 0x7f0901cd;
    public static final int tabMode = 0x7f0901ce;
    /**
     * The seventeen tag_ constants span 0x7f0901cf to 0x7f0901df. Within them, tag_obj1 and
     * tag_obj2 sit before tag_obj_animation because digits sort below '_'.
     */
    public static final int tag_accessibility_actions = 0x7f0901cf;
    public static final int tag_accessibility_clickable_spans = 0x7f0901d0;
    public static final int tag_accessibility_heading = 0x7f0901d1;
    public static final int tag_accessibility_pane_title = 0x7f0901d2;
    public static final int tag_another_path = 0x7f0901d3;
    public static final int tag_btn_fastclick_during = 0x7f0901d4;
    public static final int tag_filepath = 0x7f0901d5;
    public static final int tag_obj = 0x7f0901d6;
    public static final int tag_obj1 = 0x7f0901d7;
    public static final int tag_obj2 = 0x7f0901d8;
    public static final int tag_obj_animation = 0x7f0901d9;
    public static final int tag_obj_image_identity = 0x7f0901da;
    public static final int tag_obj_viewholder = 0x7f0901db;
    public static final int tag_screen_reader_focusable = 0x7f0901dc;
    public static final int tag_transition_group = 0x7f0901dd;
    public static final int tag_unhandled_key_event_manager = 0x7f0901de;
    public static final int tag_unhandled_key_listeners = 0x7f0901df;
    public static final int take_photo_button = 0x7f0901e0;
    public static final int take_picture_container = 0x7f0901e1;
    public static final int testRadioButton = 0x7f0901e2;
    public static final int text = 0x7f0901e3;
    public static final int text2 = 0x7f0901e4;
    public static final int textSpacerNoButtons = 0x7f0901e5;
    public static final int textSpacerNoTitle = 0x7f0901e6;
    public static final int textStart = 0x7f0901e7;
    public static final int text_input_password_toggle = 0x7f0901e8;
    public static final int text_view_rotate = 0x7f0901e9;
    public static final int text_view_scale = 0x7f0901ea;
    public static final int text_view_scan_album = 0x7f0901eb;
    public static final int text_view_scan_result = 0x7f0901ec;
    public static final int text_view_scan_title = 0x7f0901ed;
    public static final int textinput_counter = 0x7f0901ee;
    public static final int textinput_error = 0x7f0901ef;
    public static final int textinput_helper_text = 0x7f0901f0;
    public static final int textview = 0x7f0901f1;
    public static final int time = 0x7f0901f2;
    public static final int tinkerSwitch = 0x7f0901f3;
    public static final int tipsTv = 0x7f0901f4;
    public static final int tips_container = 0x7f0901f5;
    public static final int title = 0x7f0901f6;
    public static final int titleDividerNoCustom = 0x7f0901f7;
    public static final int titleTv = 0x7f0901f8;
    public static final int title_template = 0x7f0901f9;
    public static final int toastMsgTv = 0x7f0901fa;
    public static final int toolbar = 0x7f0901fb;
    public static final int toolbar_title = 0x7f0901fc;
    public static final int top = 0x7f0901fd;
    public static final int topBar = 0x7f0901fe;
    public static final int topCenterIcon = 0x7f0901ff;
    public static final int topCenterLayout = 0x7f090200;
    public static final int topLeftCustomLayout = 0x7f090201;
    public static final int topLeftImageBtn = 0x7f090202;
    public static final int topLeftLayout = 0x7f090203;
    public static final int topLine = 0x7f090204;
    public static final int topNavBar = 0x7f090205;
    public static final int topPanel = 0x7f090206;
    public static final int topRightCustomLayout = 0x7f090207;
    public static final int topRightImageBtn = 0x7f090208;
    public static final int topRightLayout = 0x7f090209;
    public static final int topTitleTv = 0x7f09020a;
    public static final int topbarLayout = 0x7f09020b;
    public static final int touch_outside = 0x7f09020c;
    public static final int transition_current_scene = 0x7f09020d;
    public static final int transition_layout_save = 0x7f09020e;
    public static final int transition_position = 0x7f09020f;
    public static final int transition_scene_layoutid_cache = 0x7f090210;
    public static final int transition_transform = 0x7f090211;
    /**
     * tv_PlayPause, tv_Quit and tv_Stop take 0x7f090212 to 0x7f090214, ahead of tv_content at
     * 0x7f090215. Uppercase letters after the shared tv_ prefix sort below every lowercase one.
     */
    public static final int tv_PlayPause = 0x7f090212;
    public static final int tv_Quit = 0x7f090213;
    public static final int tv_Stop = 0x7f090214;
    public static final int tv_content = 0x7f090215;
    public static final int tv_country_code = 0x7f090216;
    public static final int tv_country_name = 0x7f090217;
    public static final int tv_duration = 0x7f090218;
    public static final int tv_empty = 0x7f090219;
    public static final int tv_folder_name = 0x7f09021a;
    public static final int tv_img_num = 0x7f09021b;
    public static final int tv_index = 0x7f09021c;
    public static final int tv_isGif = 0x7f09021d;
    public static final int tv_long_chart = 0x7f09021e;
    public static final int tv_musicStatus = 0x7f09021f;
    public static final int tv_musicTime = 0x7f090220;
    public static final int tv_musicTotal = 0x7f090221;
    public static final int tv_ok = 0x7f090222;
    public static final int tv_sign = 0x7f090223;
    public static final int tv_title = 0x7f090224;
    public static final int tv_title_camera = 0x7f090225;
    public static final int ucrop = 0x7f090226;
    public static final int ucrop_frame = 0x7f090227;
    public static final int ucrop_mulit_photobox = 0x7f090228;
    public static final int ucrop_photobox = 0x7f090229;
    public static final int umengChannelTv = 0x7f09022a;
    public static final int unchecked = 0x7f09022b;
    public static final int uniform = 0x7f09022c;
    public static final int unlabeled = 0x7f09022d;
    public static final int up = 0x7f09022e;
    public static final int urlEt = 0x7f09022f;
    public static final int useLogo = 0x7f090230;
    public static final int userProtocolTv = 0x7f090231;
    public static final int versionTv = 0x7f090232;
    public static final int video_view = 0x7f090233;
    public static final int viewNativeStorageBtn = 0x7f090234;
    public static final int viewWebResourceCacheBtn = 0x7f090235;
    public static final int view_offset_helper = 0x7f090236;
    public static final int view_overlay = 0x7f090237;
    public static final int visible = 0x7f090238;
    public static final int webFragmentContainer = 0x7f090239;
    public static final int webResourceCacheTv = 0x7f09023a;
    public static final int webResourceSwitch = 0x7f09023b;
    public static final int webView = 0x7f09023c;
    public static final int webview_tag_bridge_ready_callback = 0x7f09023d;
    public static final int weixin = 0x7f09023e;
    public static final int weixinCircle = 0x7f09023f;
    public static final int withText = 0x7f090240;
    public static final int wrap = 0x7f090241;
    /**
     * wrap (0x7f090241) precedes wrap_content (0x7f090242) because a prefix sorts first.
     * wrap_content precedes the wrapper_ names because '_' (95) is lower than 'p' (112).
     */
    public static final int wrap_content = 0x7f090242;
    public static final int wrapper_controls = 0x7f090243;
    public static final int wrapper_reset_rotate = 0x7f090244;
    public static final int wrapper_rotate_by_angle = 0x7f090245;
    /**
     * The last entry, 0x7f090246, is 582 past the base, so the table holds 583 constants, counting
     * the two set in the static block. The low sixteen bits leave room up to 0x7f09ffff; adding
     * one to that carries into 0x7f0a0000, which no longer shares the 0x7f09 prefix of every value
     * here.
     */
    public static final int wrapper_states = 0x7f090246;

    static {
        // Runs once, during initialization of this class, after the compile-time constants already
        // hold their values. A read of mTvPermission made through a cycle of class initializers
        // that arrives before this line runs would see the default 0.
        mTvPermission = 0x7f09012a;
        // 0x7f09012b is one above mTvPermission and one below masked, which keeps every value in
        // the table distinct and the run without gaps.
        mTvTip = 0x7f09012b;
    }
}
