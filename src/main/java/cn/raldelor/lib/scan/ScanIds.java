/*
 * Collects integer view and resource ids for the scan module as public static final int fields,
 * with no methods. Most are compile-time constants set where they are declared. Ten are blank
 * finals filled in by the static initializer at the end, which makes them ordinary static fields
 * rather than constants. Values rise strictly from top to bottom. The list follows the ASCII order
 * of the names, so an uppercase letter sorts before an underscore and digits compare one character
 * at a time.
 */
package cn.raldelor.lib.scan;

/**
 * View id constants used by the scan module.
 */
public final class ScanIds {
    /**
     * This entry and the thirty-two accessibility_custom_action fields below it take every value
     * from 2131296267 to 2131296299 with no gap.
     */
    public static final int accessibility_action_clickable_span = 2131296267;
    public static final int accessibility_custom_action_0 = 2131296268;
    public static final int accessibility_custom_action_1 = 2131296269;
    /**
     * Names compare as text, not as numbers, so _10 through _19 sit between _1 and _2: _1 is
     * 2131296269, _10 is 2131296270 and _2 only comes at 2131296280.
     */
    public static final int accessibility_custom_action_10 = 2131296270;
    public static final int accessibility_custom_action_11 = 2131296271;
    public static final int accessibility_custom_action_12 = 2131296272;
    public static final int accessibility_custom_action_13 = 2131296273;
    public static final int accessibility_custom_action_14 = 2131296274;
    public static final int accessibility_custom_action_15 = 2131296275;
    public static final int accessibility_custom_action_16 = 2131296276;
    public static final int accessibility_custom_action_17 = 2131296277;
    public static final int accessibility_custom_action_18 = 2131296278;
    public static final int accessibility_custom_action_19 = 2131296279;
    public static final int accessibility_custom_action_2 = 2131296280;
    public static final int accessibility_custom_action_20 = 2131296281;
    public static final int accessibility_custom_action_21 = 2131296282;
    public static final int accessibility_custom_action_22 = 2131296283;
    public static final int accessibility_custom_action_23 = 2131296284;
    public static final int accessibility_custom_action_24 = 2131296285;
    public static final int accessibility_custom_action_25 = 2131296286;
    public static final int accessibility_custom_action_26 = 2131296287;
    public static final int accessibility_custom_action_27 = 2131296288;
    public static final int accessibility_custom_action_28 = 2131296289;
    public static final int accessibility_custom_action_29 = 2131296290;
    /**
     * Same text ordering: _3 is 2131296291, then _30 and _31 take 2131296292 and 2131296293 before
     * _4 at 2131296294.
     */
    public static final int accessibility_custom_action_3 = 2131296291;
    public static final int accessibility_custom_action_30 = 2131296292;
    public static final int accessibility_custom_action_31 = 2131296293;
    public static final int accessibility_custom_action_4 = 2131296294;
    public static final int accessibility_custom_action_5 = 2131296295;
    public static final int accessibility_custom_action_6 = 2131296296;
    public static final int accessibility_custom_action_7 = 2131296297;
    public static final int accessibility_custom_action_8 = 2131296298;
    public static final int accessibility_custom_action_9 = 2131296299;
    /**
     * The run breaks here: 2131296300 is skipped after accessibility_custom_action_9, so
     * neighbouring fields need not differ by exactly one.
     */
    public static final int action_bar = 2131296301;
    public static final int action_bar_activity_content = 2131296302;
    public static final int action_bar_container = 2131296303;
    public static final int action_bar_root = 2131296304;
    public static final int action_bar_spinner = 2131296305;
    public static final int action_bar_subtitle = 2131296306;
    public static final int action_bar_title = 2131296307;
    public static final int action_container = 2131296308;
    public static final int action_context_bar = 2131296309;
    public static final int action_divider = 2131296310;
    public static final int action_image = 2131296311;
    public static final int action_menu_divider = 2131296312;
    public static final int action_menu_presenter = 2131296313;
    public static final int action_mode_bar = 2131296314;
    public static final int action_mode_bar_stub = 2131296315;
    public static final int action_mode_close_button = 2131296316;
    public static final int action_text = 2131296317;
    public static final int actions = 2131296318;
    public static final int activity_chooser_view_content = 2131296319;
    public static final int add = 2131296321;
    public static final int alertTitle = 2131296324;
    public static final int async = 2131296329;
    public static final int auto_focus = 2131296331;
    /**
     * Blank final: Java requires it to be assigned exactly once, which the static initializer does
     * with 2131296332, still between auto_focus and blocking in the ascending order.
     */
    public static final int backBtn;
    public static final int blocking = 2131296337;
    /**
     * Set to 2131296340 in the static initializer; not being a constant expression, it cannot
     * serve as a switch case label, while blocking and buttonPanel beside it can.
     */
    public static final int btnLayout;
    /**
     * buttonPanel (2131296344) precedes button_scan_copy (2131296345) because uppercase P has a
     * lower character code than the underscore.
     */
    public static final int buttonPanel = 2131296344;
    public static final int button_scan_copy = 2131296345;
    public static final int checkbox = 2131296356;
    public static final int checked = 2131296357;
    public static final int chronometer = 2131296359;
    public static final int content = 2131296373;
    public static final int contentPanel = 2131296375;
    public static final int custom = 2131296381;
    public static final int customPanel = 2131296382;
    public static final int decode = 2131296383;
    public static final int decode_failed = 2131296384;
    public static final int decode_succeeded = 2131296385;
    public static final int decor_content_parent = 2131296386;
    public static final int default_activity_button = 2131296387;
    public static final int dialog_button = 2131296394;
    public static final int edit_query = 2131296400;
    public static final int expand_activities_button = 2131296407;
    public static final int expanded_menu = 2131296408;
    /**
     * Assigned 2131296416 below, which keeps it between expanded_menu at 2131296408 and forever at
     * 2131296418.
     */
    public static final int flashLightBtn;
    public static final int forever = 2131296418;
    public static final int group_divider = 2131296475;
    public static final int home = 2131296478;
    public static final int icon = 2131296481;
    public static final int icon_group = 2131296482;
    public static final int image = 2131296493;
    public static final int image_scan_back = 2131296496;
    public static final int info = 2131296504;
    public static final int italic = 2131296507;
    public static final int itemIcon;
    public static final int itemTv;
    public static final int item_touch_helper_previous_elevation = 2131296510;
    public static final int launch_product_query = 2131296521;
    public static final int layout_scan_title = 2131296527;
    /**
     * lightIcon and lightTextTv get 2131296531 and 2131296532, ahead of line1 at 2131296535
     * because uppercase letters sort before digits' neighbour e only after i, so "ligh" precedes
     * "line".
     */
    public static final int lightIcon;
    public static final int lightTextTv;
    public static final int line1 = 2131296535;
    public static final int line3 = 2131296536;
    public static final int listMode = 2131296539;
    public static final int list_item = 2131296540;
    public static final int message = 2131296561;
    public static final int multiply = 2131296568;
    public static final int none = 2131296575;
    public static final int normal = 2131296576;
    public static final int notification_background = 2131296577;
    public static final int notification_main_column = 2131296579;
    public static final int notification_main_column_container = 2131296580;
    public static final int off = 2131296585;
    public static final int on = 2131296586;
    public static final int parentPanel = 2131296596;
    public static final int progress_circular = 2131296625;
    public static final int progress_horizontal = 2131296626;
    public static final int quit = 2131296629;
    public static final int radio = 2131296631;
    /**
     * Filled in as 2131296633, between radio at 2131296631 and restart_preview at 2131296636.
     */
    public static final int recyclerView;
    public static final int restart_preview = 2131296636;
    public static final int return_scan_result = 2131296638;
    public static final int right_icon = 2131296641;
    public static final int right_side = 2131296642;
    /**
     * Set to 2131296655, one below screen at 2131296656.
     */
    public static final int scanView;
    public static final int screen = 2131296656;
    public static final int scrollIndicatorDown = 2131296658;
    public static final int scrollIndicatorUp = 2131296659;
    public static final int scrollView = 2131296660;
    public static final int search_badge = 2131296666;
    public static final int search_bar = 2131296667;
    public static final int search_button = 2131296668;
    public static final int search_close_btn = 2131296669;
    public static final int search_edit_frame = 2131296670;
    public static final int search_go_btn = 2131296671;
    public static final int search_mag_icon = 2131296672;
    public static final int search_plate = 2131296673;
    public static final int search_src_text = 2131296674;
    public static final int search_voice_btn = 2131296675;
    public static final int select_dialog_listview = 2131296678;
    public static final int shortcut = 2131296680;
    public static final int spacer = 2131296692;
    public static final int split_action_bar = 2131296696;
    public static final int src_atop = 2131296699;
    public static final int src_in = 2131296700;
    public static final int src_over = 2131296701;
    public static final int submenuarrow = 2131296713;
    public static final int submit_area = 2131296714;
    public static final int surface_view_scan = 2131296715;
    public static final int tabMode = 2131296718;
    /**
     * The tag_ fields climb by one from 2131296719 to 2131296722, then jump to 2131296732 at
     * tag_screen_reader_focusable.
     */
    public static final int tag_accessibility_actions = 2131296719;
    public static final int tag_accessibility_clickable_spans = 2131296720;
    public static final int tag_accessibility_heading = 2131296721;
    public static final int tag_accessibility_pane_title = 2131296722;
    public static final int tag_screen_reader_focusable = 2131296732;
    public static final int tag_transition_group = 2131296733;
    public static final int tag_unhandled_key_event_manager = 2131296734;
    public static final int tag_unhandled_key_listeners = 2131296735;
    /**
     * text sorts before text2 as its prefix, giving 2131296739 and 2131296740, and
     * textSpacerNoButtons follows at 2131296741.
     */
    public static final int text = 2131296739;
    public static final int text2 = 2131296740;
    public static final int textSpacerNoButtons = 2131296741;
    public static final int textSpacerNoTitle = 2131296742;
    /**
     * The text_view_scan fields come after the textSpacer ones because uppercase S sorts before
     * the underscore.
     */
    public static final int text_view_scan_album = 2131296747;
    public static final int text_view_scan_result = 2131296748;
    public static final int text_view_scan_title = 2131296749;
    public static final int time = 2131296754;
    public static final int title = 2131296758;
    public static final int titleDividerNoCustom = 2131296759;
    public static final int title_template = 2131296761;
    /**
     * Blank final set to 2131296766 in the static initializer, below topPanel at 2131296774.
     */
    public static final int topBar;
    public static final int topPanel = 2131296774;
    public static final int unchecked = 2131296811;
    public static final int uniform = 2131296812;
    public static final int up = 2131296814;
    public static final int wrap_content = 2131296834;

    static {
        // Reading any of these ten fields from another class initializes this class and runs this
        // block. Reading a constant-valued field does not, because its value is copied into the
        // reading code when that code is compiled.
        backBtn = 2131296332;
        btnLayout = 2131296340;
        flashLightBtn = 2131296416;
        itemIcon = 2131296508;
        itemTv = 2131296509;
        lightIcon = 2131296531;
        lightTextTv = 2131296532;
        recyclerView = 2131296633;
        scanView = 2131296655;
        topBar = 2131296766;
    }
}
