/*
 * Holds 137 named int constants, each a distinct compile-time value between 2131296300 and
 * 2131296834. Names appear in ASCII order, and the values rise in the same order down the file.
 * The class has no methods and no mutable state, and its final fields can only be read. Every
 * field is static, final and set from a literal, so javac copies the value into each class that
 * reads it. A changed number here therefore reaches those classes only after they are recompiled.
 */
package cn.raldelor.libshare;

/**
 * No two constants share a value, so any of them can sit together as case labels in one switch; a
 * repeated value would make such a switch fail to compile. The largest value, 2131296834, is
 * 16186813 below Integer.MAX_VALUE (2147483647), so every value fits in an int with room to spare.
 */
public final class ResourceIds {

     /**
      * The first 20 values have no gaps, running from action0 at 2131296300 to
      * activity_chooser_view_content at 2131296319. The sequence then skips, since add is
      * 2131296321, so a value cannot be worked out from a name's position in the list.
      */
     public static final int action0 = 2131296300;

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

     /**
      * From here the gaps vary in size: add is 2 past its predecessor, alertTitle 3, async 5 and
      * blocking 8.
      */
     public static final int add = 2131296321;

     public static final int alertTitle = 2131296324;

     public static final int async = 2131296329;

     public static final int blocking = 2131296337;

     public static final int bottom = 2131296338;

     public static final int btnLayout = 2131296340;

     public static final int btn_cancel = 2131296341;

     public static final int btn_container = 2131296343;

     public static final int buttonPanel = 2131296344;

     public static final int cancelBtn = 2131296348;

     public static final int cancel_action = 2131296349;

     public static final int center = 2131296351;

     public static final int checkbox = 2131296356;

     public static final int chronometer = 2131296359;

     public static final int content = 2131296373;

     public static final int contentLayout = 2131296374;

     public static final int contentPanel = 2131296375;

     public static final int custom = 2131296381;

     public static final int customPanel = 2131296382;

     public static final int decor_content_parent = 2131296386;

     public static final int default_activity_button = 2131296387;

     public static final int edit_query = 2131296400;

     public static final int end = 2131296401;

     public static final int end_padder = 2131296402;

     public static final int expand_activities_button = 2131296407;

     public static final int expanded_menu = 2131296408;

     public static final int forever = 2131296418;

     /**
      * glide_custom_view_target_tag at 2131296473 follows forever at 2131296418, a gap of 55,
      * which is the widest in the file.
      */
     public static final int glide_custom_view_target_tag = 2131296473;

     public static final int group_divider = 2131296475;

     public static final int home = 2131296478;

     public static final int icon = 2131296481;

     public static final int icon_group = 2131296482;

     public static final int image = 2131296493;

     public static final int indicator = 2131296503;

     public static final int info = 2131296504;

     public static final int inside = 2131296505;

     public static final int italic = 2131296507;

     public static final int left = 2131296528;

     public static final int leftBtn = 2131296529;

     public static final int line1 = 2131296535;

     public static final int line3 = 2131296536;

     public static final int listMode = 2131296539;

     public static final int list_item = 2131296540;

     public static final int ll_wx_favorite = 2131296544;

     public static final int loading = 2131296545;

     public static final int media_actions = 2131296558;

     public static final int message = 2131296561;

     public static final int messageTv = 2131296562;

     public static final int multiply = 2131296568;

     public static final int none = 2131296575;

     public static final int normal = 2131296576;

     public static final int notification_background = 2131296577;

     public static final int notification_main_column = 2131296579;

     public static final int notification_main_column_container = 2131296580;

     public static final int outside = 2131296589;

     public static final int panelLayout = 2131296593;

     public static final int parentPanel = 2131296596;

     public static final int progressBar = 2131296624;

     public static final int progress_circular = 2131296625;

     public static final int progress_horizontal = 2131296626;

     public static final int radio = 2131296631;

     public static final int retryBtn = 2131296637;

     public static final int right = 2131296639;

     public static final int rightBtn = 2131296640;

     public static final int right_icon = 2131296641;

     public static final int right_side = 2131296642;

     public static final int screen = 2131296656;

     public static final int scrollIndicatorDown = 2131296658;

     public static final int scrollIndicatorUp = 2131296659;

     public static final int scrollView = 2131296660;

     /**
      * search_badge through search_voice_btn form a run of ten consecutive values, 2131296666 to
      * 2131296675.
      */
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

     public static final int solo = 2131296691;

     public static final int spacer = 2131296692;

     public static final int split_action_bar = 2131296696;

     public static final int src_atop = 2131296699;

     public static final int src_in = 2131296700;

     public static final int src_over = 2131296701;

     public static final int start = 2131296703;

     public static final int stateView = 2131296704;

     public static final int status_bar_latest_event_content = 2131296709;

     public static final int submenuarrow = 2131296713;

     public static final int submit_area = 2131296714;

     public static final int tabMode = 2131296718;

     /**
      * These three tag_ constants are consecutive, 2131296733 to 2131296735.
      */
     public static final int tag_transition_group = 2131296733;

     public static final int tag_unhandled_key_event_manager = 2131296734;

     public static final int tag_unhandled_key_listeners = 2131296735;

     public static final int text = 2131296739;

     public static final int text2 = 2131296740;

     public static final int textSpacerNoButtons = 2131296741;

     public static final int textSpacerNoTitle = 2131296742;

     public static final int time = 2131296754;

     public static final int title = 2131296758;

     public static final int titleDividerNoCustom = 2131296759;

     public static final int titleTv = 2131296760;

     public static final int title_template = 2131296761;

     public static final int top = 2131296765;

     public static final int topPanel = 2131296774;

     public static final int topbarLayout = 2131296779;

     public static final int tv_title = 2131296804;

     public static final int uniform = 2131296812;

     public static final int up = 2131296814;

     public static final int webView = 2131296828;

     /**
      * The order is case-sensitive ASCII: webView (2131296828) comes before
      * webview_tag_bridge_ready_callback (2131296829) because 'V' sorts before 'v', and the values
      * follow the same order.
      */
     public static final int webview_tag_bridge_ready_callback = 2131296829;

     public static final int weixin = 2131296830;

     public static final int weixinCircle = 2131296831;

     /**
      * wrap_content has the last and largest value, 2131296834. A constant added after it keeps
      * values rising only if its value is higher.
      */
     public static final int wrap_content = 2131296834;
}
