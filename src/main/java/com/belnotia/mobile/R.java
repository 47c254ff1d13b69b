package com.belnotia.mobile;

public final class R {
    private R() {
    }

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 2130903040;
        public static int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static int com_google_android_gms_fonts_certs_prod = 2130903042;
        public static int honorifics = 2130903045;
        public static int preloaded_fonts = 2130903046;

        private array() {
        }
    }

    public static final class attr {
        public static int isClockwise = 2130969102;

        private attr() {
        }
    }

    public static final class bool {
        public static int isTablet = 2131034114;

        private bool() {
        }
    }

    public static final class color {
        public static int black = 2131099682;
        public static int colorAccent = 2131099696;
        public static int colorPrimary = 2131099698;
        public static int colorPrimaryDark = 2131099699;
        public static int daf_color = 2131099711;
        public static int divider_color = 2131099756;
        public static int rcd_black = 2131099869;
        public static int rcd_blue = 2131099870;
        public static int rcd_blue_transparent = 2131099871;
        public static int rcd_bright_blue = 2131099872;
        public static int rcd_dark_blue = 2131099873;
        public static int rcd_grey = 2131099874;
        public static int rcd_light_blue = 2131099875;
        public static int rcd_marine = 2131099876;
        public static int rcd_red = 2131099877;
        public static int rcd_torquise = 2131099878;
        public static int stroke_color = 2131099885;
        public static int transparent_grey_not_pressed = 2131099898;
        public static int transparent_grey_pressed = 2131099899;
        public static int transparent_mask = 2131099900;
        public static int white = 2131099901;

        private color() {
        }
    }

    public static final class drawable {
        public static int avd_pause_to_play = 2131230806;
        public static int avd_play_to_pause = 2131230807;
        public static int big_logo = 2131230811;
        public static int billiard_marker = 2131230812;
        public static int book = 2131230813;
        public static int drawer_shadow = 2131230848;
        public static int eitz_chaim = 2131230849;
        public static int et_rounded = 2131230850;
        public static int etch = 2131230851;
        public static int fancy_border = 2131230933;
        public static int fancy_border_2 = 2131230934;
        public static int ic_action_autoplay = 2131231186;
        public static int ic_action_chat = 2131231187;
        public static int ic_action_discard = 2131231188;
        public static int ic_action_download = 2131231189;
        public static int ic_action_important = 2131231190;
        public static int ic_action_new = 2131231191;
        public static int ic_action_not_secure = 2131231192;
        public static int ic_action_secure = 2131231193;
        public static int ic_action_select_multiple = 2131231194;
        public static int ic_action_send_now = 2131231195;
        public static int ic_action_settings = 2131231196;
        public static int ic_action_share = 2131231197;
        public static int ic_baseline_skip_next_24 = 2131231199;
        public static int ic_call = 2131231200;
        public static int ic_cancel = 2131231201;
        public static int ic_candle = 2131231202;
        public static int ic_candle_small = 2131231203;
        public static int ic_check = 2131231204;
        public static int ic_check_green = 2131231205;
        public static int ic_check_outline = 2131231206;
        public static int ic_close = 2131231209;
        public static int ic_donate = 2131231210;
        public static int ic_download = 2131231211;
        public static int ic_download_outline = 2131231212;
        public static int ic_download_outline_0 = 2131231213;
        public static int ic_download_outline_1 = 2131231214;
        public static int ic_download_outline_2 = 2131231215;
        public static int ic_download_outline_3 = 2131231216;
        public static int ic_download_outline_4 = 2131231217;
        public static int ic_download_outline_5 = 2131231218;
        public static int ic_download_outline_6 = 2131231219;
        public static int ic_download_outline_7 = 2131231220;
        public static int ic_download_outline_8 = 2131231221;
        public static int ic_downloads = 2131231222;
        public static int ic_drawer = 2131231223;
        public static int ic_edit_list = 2131231224;
        public static int ic_flag = 2131231225;
        public static int ic_forward_button = 2131231226;
        public static int ic_fullscreen = 2131231227;
        public static int ic_hamburger = 2131231228;
        public static int ic_hand = 2131231229;
        public static int ic_happy = 2131231230;
        public static int ic_happy_large = 2131231231;
        public static int ic_help = 2131231232;
        public static int ic_highlighter = 2131231233;
        public static int ic_later = 2131231235;
        public static int ic_launcher = 2131231236;
        public static int ic_launcher_copy = 2131231237;
        public static int ic_mail = 2131231238;
        public static int ic_membership = 2131231239;
        public static int ic_more = 2131231240;
        public static int ic_new_launcher = 2131231245;
        public static int ic_next_arrow = 2131231246;
        public static int ic_pause = 2131231247;
        public static int ic_pause_button = 2131231248;
        public static int ic_pause_outline = 2131231249;
        public static int ic_person = 2131231250;
        public static int ic_pin = 2131231251;
        public static int ic_play = 2131231252;
        public static int ic_play_0 = 2131231253;
        public static int ic_play_1 = 2131231254;
        public static int ic_play_2 = 2131231255;
        public static int ic_play_3 = 2131231256;
        public static int ic_play_4 = 2131231257;
        public static int ic_play_5 = 2131231258;
        public static int ic_play_6 = 2131231259;
        public static int ic_play_7 = 2131231260;
        public static int ic_play_8 = 2131231261;
        public static int ic_play_button = 2131231262;
        public static int ic_play_outline = 2131231263;
        public static int ic_play_slideshow = 2131231264;
        public static int ic_prev_arrow = 2131231265;
        public static int ic_progress = 2131231266;
        public static int ic_question = 2131231267;
        public static int ic_recent = 2131231268;
        public static int ic_remove = 2131231269;
        public static int ic_review = 2131231270;
        public static int ic_rewind_button = 2131231271;
        public static int ic_sad = 2131231272;
        public static int ic_sad_large = 2131231273;
        public static int ic_search = 2131231274;
        public static int ic_skip_next = 2131231275;
        public static int ic_sms = 2131231276;
        public static int ic_star = 2131231277;
        public static int ic_star_large = 2131231278;
        public static int ic_stop_slideshow = 2131231279;
        public static int ic_thumb_down = 2131231280;
        public static int ic_trash = 2131231281;
        public static int list_background = 2131231282;
        public static int list_divider = 2131231283;
        public static int login_btn_bg = 2131231284;
        public static int mark_as_selected_selector = 2131231285;
        public static int masechta_expanded_selector = 2131231286;
        public static int mesechta_completed = 2131231297;
        public static int mesechta_mazaltov = 2131231298;
        public static int mesechta_party_bg = 2131231299;
        public static int mesechta_progress_bar = 2131231300;
        public static int minus = 2131231301;
        public static int note_add = 2131231313;
        public static int outline_btn_grey = 2131231326;
        public static int outline_btn_rcd = 2131231327;
        public static int outline_btn_rcd_fill = 2131231328;
        public static int playing_small = 2131231329;
        public static int plus = 2131231330;
        public static int plus_minus_selector = 2131231331;
        public static int podcast_pause = 2131231332;
        public static int podcast_play = 2131231333;
        public static int rcd_banner_no_dedication = 2131231335;
        public static int rcd_icon = 2131231336;
        public static int rcd_icon_light = 2131231337;
        public static int rcd_logo_banner = 2131231338;
        public static int rcd_logo_white = 2131231339;
        public static int review_bg = 2131231340;
        public static int round_top_corners_white = 2131231341;
        public static int rounded_corners_blue = 2131231342;
        public static int rounded_corners_white = 2131231343;
        public static int rounded_square = 2131231344;
        public static int search_spinner_background = 2131231345;
        public static int simple_check = 2131231346;
        public static int speech_bubble = 2131231347;
        public static int spinner_drop = 2131231348;
        public static int sponsor_box = 2131231349;
        public static int text_highlight = 2131231352;
        public static int text_note = 2131231353;
        public static int text_underline = 2131231354;
        public static int tt_logo = 2131231358;
        public static int underline = 2131231359;
        public static int yahrzait_bg = 2131231360;

        private drawable() {
        }
    }

    public static final class font {
        public static int open_sans = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static int action_autoplay = 2131361908;
        public static int action_bookmark = 2131361916;
        public static int action_dedicate = 2131361919;
        public static int action_delete = 2131361920;
        public static int action_download = 2131361922;
        public static int action_downloading = 2131361923;
        public static int action_edit_list = 2131361924;
        public static int action_fullscreen = 2131361925;
        public static int action_lock = 2131361927;
        public static int action_mark_learned = 2131361928;
        public static int action_mark_played = 2131361929;
        public static int action_more = 2131361935;
        public static int action_search = 2131361936;
        public static int action_share = 2131361937;
        public static int action_slideshow = 2131361938;
        public static int action_switch_display_mode = 2131361939;
        public static int activity_indicator = 2131361943;
        public static int add_button = 2131361945;
        public static int anchorView = 2131361952;
        public static int ask_the_kollel = 2131361957;
        public static int audio_dedication_dialog_frame = 2131361959;
        public static int bookmark_delete = 2131361969;
        public static int bookmark_duration = 2131361970;
        public static int bookmark_title = 2131361971;
        public static int btn_register = 2131361974;
        public static int call_sms_layout = 2131361976;
        public static int card_holder = 2131361980;
        public static int card_view = 2131361981;
        public static int close_autoplay = 2131362000;
        public static int daf_go_to_next = 2131362014;
        public static int daf_view = 2131362015;
        public static int dedication_bg = 2131362022;
        public static int dedication_candle = 2131362023;
        public static int dedication_dedicate = 2131362024;
        public static int dedication_for = 2131362025;
        public static int dedication_header = 2131362026;
        public static int dedication_list = 2131362027;
        public static int dedication_title = 2131362028;
        public static int dedication_type = 2131362029;
        public static int dialog_dedicate_later = 2131362038;
        public static int dialog_dedicate_now = 2131362039;
        public static int dialog_dedicate_title = 2131362040;
        public static int dialog_dedicate_view = 2131362041;
        public static int divider = 2131362049;
        public static int document_viewer = 2131362050;
        public static int donate_close = 2131362051;
        public static int donate_no = 2131362052;
        public static int donate_yes = 2131362053;
        public static int drawer_layout = 2131362061;
        public static int editText_carrierNumber = 2131362066;
        public static int edit_phone_number = 2131362068;
        public static int email_confirmation_field = 2131362071;
        public static int email_field = 2131362072;
        public static int fab_unlock = 2131362132;
        public static int hebrew_view = 2131362157;
        public static int help = 2131362158;
        public static int home_drawer_donate = 2131362162;
        public static int home_drawer_learning_progress = 2131362163;
        public static int home_drawer_my_learning = 2131362164;
        public static int home_drawer_search = 2131362165;
        public static int home_drawer_sponsor = 2131362166;
        public static int home_list = 2131362167;
        public static int honorificSpinner = 2131362169;
        public static int honorificText = 2131362170;
        public static int lastname_field = 2131362195;
        public static int loading_screen = 2131362208;
        public static int login_register_text = 2131362209;
        public static int main_view = 2131362210;
        public static int markAsPlayed = 2131362211;
        public static int masechta_drawer = 2131362212;
        public static int media_player = 2131362235;
        public static int mesechet_header_action_check_all = 2131362236;
        public static int mesechet_header_download_shiurim = 2131362237;
        public static int mesechet_header_total_shiurim = 2131362238;
        public static int mesechet_list = 2131362239;
        public static int mesechta_grid = 2131362240;
        public static int mesechta_grid_name = 2131362241;
        public static int mesechta_grid_progress = 2131362242;
        public static int mesechta_header_area = 2131362243;
        public static int mesechta_header_area_action = 2131362244;
        public static int mesechta_header_completed = 2131362245;
        public static int mesechta_header_sponsor = 2131362246;
        public static int mesechta_header_sponsor_area = 2131362247;
        public static int mesechta_prog_finished_btn = 2131362248;
        public static int mesechta_row_layout = 2131362249;
        public static int mesechta_row_title = 2131362250;
        public static int mesechta_title = 2131362251;
        public static int message_close = 2131362253;
        public static int message_date = 2131362254;
        public static int message_layout = 2131362255;
        public static int message_reply = 2131362256;
        public static int message_title = 2131362257;
        public static int mini_sticky_player_view = 2131362260;
        public static int my_l_activity_cell_pager = 2131362292;
        public static int my_l_activity_tab_layout = 2131362293;
        public static int my_l_cell_pager = 2131362294;
        public static int my_l_cell_play = 2131362295;
        public static int my_l_cell_title = 2131362296;
        public static int my_l_shiur_download = 2131362297;
        public static int my_l_shiur_footer = 2131362298;
        public static int my_l_shiur_remaining = 2131362299;
        public static int my_l_shiur_remove = 2131362300;
        public static int my_l_shiur_title = 2131362301;
        public static int my_l_tab_layout = 2131362302;
        public static int myshiurim_shiur_list = 2131362303;
        public static int name_field = 2131362304;
        public static int nav_view = 2131362305;
        public static int nextButton = 2131362312;
        public static int note_panel = 2131362316;
        public static int note_text = 2131362317;
        public static int opt_layout = 2131362324;
        public static int otp_view = 2131362325;
        public static int pb_loading = 2131362337;
        public static int phone_layout = 2131362340;
        public static int phone_number = 2131362341;
        public static int phone_number_call = 2131362342;
        public static int phone_number_field = 2131362343;
        public static int phone_number_sms = 2131362344;
        public static int phone_number_title = 2131362345;
        public static int phone_tech_support = 2131362346;
        public static int player_close = 2131362348;
        public static int plus_minus = 2131362349;
        public static int podcast_sticky_image = 2131362350;
        public static int podcast_sticky_next = 2131362351;
        public static int podcast_sticky_play_pause = 2131362352;
        public static int podcast_sticky_progress_circular = 2131362353;
        public static int podcast_sticky_progress_circular_frame = 2131362354;
        public static int podcast_sticky_remaining = 2131362355;
        public static int podcast_sticky_seek_bar = 2131362356;
        public static int podcast_sticky_title = 2131362357;
        public static int prevButton = 2131362361;
        public static int privacy_policy = 2131362362;
        public static int progress_cell_daf_count = 2131362363;
        public static int progress_cell_mesechta_count = 2131362364;
        public static int progress_cell_shas_count = 2131362365;
        public static int rcd_icon = 2131362370;
        public static int rcd_sponsors_header = 2131362371;
        public static int register_card = 2131362375;
        public static int registration_backdoor = 2131362376;
        public static int registration_code = 2131362377;
        public static int registration_loader = 2131362378;
        public static int registration_phone = 2131362379;
        public static int result_count = 2131362380;
        public static int review_already_submitted = 2131362382;
        public static int review_close = 2131362383;
        public static int review_first_part = 2131362384;
        public static int review_no = 2131362385;
        public static int review_second_part = 2131362386;
        public static int review_tell_the_world = 2131362387;
        public static int review_yes = 2131362388;
        public static int search_result_card = 2131362416;
        public static int search_result_daf = 2131362417;
        public static int search_result_row_layout = 2131362418;
        public static int search_result_text = 2131362419;
        public static int search_results_list = 2131362420;
        public static int search_summary = 2131362422;
        public static int search_text = 2131362423;
        public static int searching = 2131362425;
        public static int selection_copy = 2131362428;
        public static int selection_dictionary = 2131362429;
        public static int selection_highlight = 2131362430;
        public static int selection_note = 2131362431;
        public static int selection_search = 2131362432;
        public static int selection_underline = 2131362434;
        public static int sent_number_message = 2131362435;
        public static int shas_number_picker = 2131362436;
        public static int shiur_actionmode_checkbox = 2131362437;
        public static int shiur_trailing_action_mode_area = 2131362438;
        public static int shiur_trailing_area = 2131362439;
        public static int signUpFirstScreen = 2131362444;
        public static int signUpSecondScreen = 2131362445;
        public static int signup_button = 2131362446;
        public static int signup_view = 2131362447;
        public static int skip_text = 2131362450;
        public static int speedButton = 2131362471;
        public static int speedLayout = 2131362472;
        public static int spinner_layout = 2131362474;
        public static int spinner_mesechtas = 2131362475;
        public static int sponsor_header_image = 2131362478;
        public static int sponsor_list = 2131362479;
        public static int sponsor_row_area = 2131362480;
        public static int sponsor_row_mesechta = 2131362481;
        public static int sponsor_row_sponsor = 2131362482;
        public static int swipe_refresh = 2131362502;
        public static int tech_support = 2131362517;
        public static int tehillim_view_holder = 2131362518;
        public static int tell_us_what_can_be_better = 2131362519;
        public static int tell_us_what_you_like = 2131362520;
        public static int toLogInButton = 2131362551;
        public static int today_cell_daf = 2131362552;
        public static int today_cell_download = 2131362553;
        public static int today_cell_english_date = 2131362554;
        public static int today_cell_hebrew_date = 2131362555;
        public static int today_cell_play = 2131362556;
        public static int today_cell_title = 2131362557;
        public static int toolbar = 2131362559;
        public static int translation_recycler = 2131362570;
        public static int translation_view = 2131362571;
        public static int translation_viewer = 2131362572;
        public static int tutorial_video = 2131362574;
        public static int unavailable_text = 2131362575;

        private id() {
        }
    }

    public static final class integer {
        public static int duration = 2131427336;
        public static int stroke_width = 2131427360;
        public static int viewport_center_x = 2131427361;
        public static int viewport_center_y = 2131427362;
        public static int viewport_height = 2131427363;
        public static int viewport_width = 2131427364;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_daf = 2131558428;
        public static int activity_home = 2131558429;
        public static int activity_mesechta = 2131558430;
        public static int activity_my_shiurim = 2131558431;
        public static int activity_phone_number = 2131558432;
        public static int activity_progress = 2131558433;
        public static int activity_search = 2131558434;
        public static int activity_signup = 2131558435;
        public static int activity_sponsor = 2131558436;
        public static int autoplay_dedication_dialog = 2131558437;
        public static int dedication_item = 2131558439;
        public static int finished_shas_number_picker = 2131558467;
        public static int home_cell_banner = 2131558468;
        public static int home_cell_congratulations = 2131558469;
        public static int home_cell_dedication = 2131558470;
        public static int home_cell_donate = 2131558471;
        public static int home_cell_learning_progress = 2131558472;
        public static int home_cell_message = 2131558473;
        public static int home_cell_my_learning = 2131558474;
        public static int home_cell_review = 2131558475;
        public static int home_cell_todays = 2131558476;
        public static int item_bookmark = 2131558477;
        public static int item_honorific = 2131558478;
        public static int item_mesechta = 2131558479;
        public static int mesechet_header = 2131558498;
        public static int mesechta_grid_item = 2131558499;
        public static int mesechta_row = 2131558500;
        public static int mesechta_row_he = 2131558501;
        public static int myshiurim_shiur_list_fragment = 2131558531;
        public static int page_daf_translation = 2131558549;
        public static int search_mesechta_row = 2131558550;
        public static int search_mesechta_spinner_item = 2131558551;
        public static int search_result_row = 2131558552;
        public static int shiur_footer = 2131558556;
        public static int shiur_row = 2131558557;
        public static int sponsor_header = 2131558559;
        public static int sponsor_row = 2131558560;
        public static int translation_recycler = 2131558577;
        public static int view_daf = 2131558578;
        public static int view_hebrew_daf = 2131558579;
        public static int view_sticky_player = 2131558580;
        public static int view_translation_view = 2131558581;

        private layout() {
        }
    }

    public static final class menu {
        public static int daf_activity_actions = 2131623936;
        public static int daf_select_context = 2131623937;
        public static int daf_select_remove = 2131623938;
        public static int home_activity_actions = 2131623941;
        public static int home_drawer_menu = 2131623942;
        public static int menu_mesechta_grid_action = 2131623943;
        public static int menu_mesechta_list_action = 2131623944;
        public static int menu_mesechta_list_all = 2131623945;
        public static int menu_mesehcta_list = 2131623946;

        private menu() {
        }
    }

    public static final class string {
        public static int action_settings = 2131820571;
        public static int already_submitted = 2131820572;
        public static int app_dedication_text = 2131820574;
        public static int app_name = 2131820575;
        public static int ask_the_kollel = 2131820577;
        public static int autoplay_title = 2131820578;
        public static int bookmark = 2131820579;
        public static int cancel = 2131820582;
        public static int cancel_verification = 2131820583;
        public static int com_crashlytics_android_build_id = 2131820590;
        public static int create_dedication = 2131820609;
        public static int dedicate_a_daf = 2131820610;
        public static int dedicate_a_day_of_learning_on_real_clear_daf = 2131820611;
        public static int dedicate_later = 2131820612;
        public static int dedicate_now = 2131820613;
        public static int default_web_client_id = 2131820614;
        public static int delete = 2131820615;
        public static int delete_message = 2131820616;
        public static int do_it_later = 2131820618;
        public static int download = 2131820619;
        public static int download_all = 2131820620;
        public static int download_warning = 2131820621;
        public static int download_wifi_warning = 2131820622;
        public static int downloaded = 2131820623;
        public static int downloading = 2131820624;
        public static int downloads_will_be_deleted = 2131820625;
        public static int drawer_close = 2131820626;
        public static int drawer_open = 2131820627;
        public static int e_mail_tech_support = 2131820628;
        public static int edit_number_or_resend_code = 2131820629;
        public static int email_body_registeration_help = 2131820630;
        public static int enter_code_title_call = 2131820631;
        public static int enter_code_title_sms = 2131820632;
        public static int enter_search_term = 2131820633;
        public static int failed_login = 2131820689;
        public static int firebase_database_url = 2131820691;
        public static int fullscreen = 2131820692;
        public static int gcm_defaultSenderId = 2131820693;
        public static int google_api_key = 2131820694;
        public static int google_app_id = 2131820695;
        public static int google_crash_reporting_api_key = 2131820696;
        public static int google_storage_bucket = 2131820697;
        public static int groupPausePlay = 2131820698;
        public static int hello_blank_fragment = 2131820699;
        public static int help = 2131820700;
        public static int highlight_off = 2131820702;
        public static int highlight_on = 2131820703;
        public static int highlight_title = 2131820704;
        public static int i_want_to_dedicate_body = 2131820705;
        public static int i_want_to_dedicate_title = 2131820706;
        public static int it_needs_work = 2131820708;
        public static int like_real_clear_daf = 2131820710;
        public static int lock_daf_screen = 2131820711;
        public static int love_it = 2131820712;
        public static int make_a_dedication = 2131820713;
        public static int mark_as_not_played_title = 2131820714;
        public static int mark_as_played_title = 2131820715;
        public static int mark_mesechta_as_learned = 2131820716;
        public static int mazel_tov_on_completing_the_masechta = 2131820737;
        public static int menu_reset_verification_title = 2131820738;
        public static int menu_setting_title = 2131820739;
        public static int messages_text = 2131820740;
        public static int name_hint = 2131820776;
        public static int new_app_build_dedicated_in_memory_of_azri_yaish = 2131820777;
        public static int no_thank_you = 2131820779;
        public static int not_available = 2131820780;
        public static int path_pause = 2131820786;
        public static int path_play = 2131820787;
        public static int pause = 2131820788;
        public static int phone_label = 2131820789;
        public static int phone_tech_support = 2131820790;
        public static int phone_verify_notify_message = 2131820791;
        public static int phone_verify_notify_title = 2131820792;
        public static int play = 2131820793;
        public static int pref_desc_app_signature = 2131820794;
        public static int pref_desc_secret_override = 2131820795;
        public static int pref_title_app_signature = 2131820796;
        public static int pref_title_secret_override = 2131820797;
        public static int privacy_policy = 2131820798;
        public static int progress_cell_daf_count = 2131820799;
        public static int progress_cell_masechtos_count = 2131820800;
        public static int progress_cell_shas_count = 2131820801;
        public static int project_id = 2131820802;
        public static int recent_shiurim = 2131820803;
        public static int register = 2131820804;
        public static int registration_motivation = 2131820805;
        public static int remind_me_later = 2131820806;
        public static int reply = 2131820807;
        public static int reset_btn = 2131820808;
        public static int reset_title = 2131820809;
        public static int search = 2131820810;
        public static int search_shas = 2131820813;
        public static int section_format = 2131820814;
        public static int server_client_secret = 2131820816;
        public static int server_client_secret_v8 = 2131820817;
        public static int share = 2131820818;
        public static int show_daf_only = 2131820819;
        public static int sign_up_btn = 2131820820;
        public static int sign_up_title = 2131820821;
        public static int skip = 2131820822;
        public static int status_default_value = 2131820824;
        public static int status_text = 2131820825;
        public static int status_text_template = 2131820826;
        public static int submit = 2131820827;
        public static int submit_sign_up = 2131820828;
        public static int tech_support = 2131820829;
        public static int tell_the_world_why_you_love_it = 2131820830;
        public static int tell_us_what_can_be_better = 2131820831;
        public static int tell_us_what_can_be_better_subject = 2131820832;
        public static int tell_us_what_you_like = 2131820833;
        public static int the_demo_period_is_over_please_register = 2131820834;
        public static int title_activity_settings = 2131820835;
        public static int to_log_in = 2131820836;
        public static int to_registration = 2131820837;
        public static int toast_cancelled_verification = 2131820838;
        public static int toast_request_error = 2131820839;
        public static int toast_something_wrong = 2131820840;
        public static int toast_start_verify = 2131820841;
        public static int toast_unable_to_reset = 2131820842;
        public static int toast_unverified = 2131820843;
        public static int toast_verified = 2131820844;
        public static int today_s_learning_is_sponsored_by = 2131820845;
        public static int tutorial_video = 2131820846;
        public static int unlock_daf = 2131820847;
        public static int unmark_mesechta_as_learned = 2131820848;
        public static int url_request = 2131820849;
        public static int url_reset = 2131820850;
        public static int url_verify = 2131820851;
        public static int verification_failed = 2131820852;
        public static int verified = 2131820853;
        public static int verifier_registered = 2131820854;
        public static int verifier_server_response = 2131820855;
        public static int verifying = 2131820856;
        public static int verifying_menu_verification = 2131820857;
        public static int verifying_menu_verification_cancel = 2131820858;
        public static int verifying_menu_verification_required_text = 2131820859;
        public static int verifying_menu_verification_submit = 2131820860;
        public static int verifying_text = 2131820861;
        public static int welcome_text = 2131820862;
        public static int wrong_code = 2131820863;
        public static int yahrzait_question = 2131820864;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886088;
        public static int CustomDatePickerDialog = 2131886312;
        public static int HomeTheme = 2131886348;
        public static int MatchSpinnerStyle = 2131886349;
        public static int SpinnerTheme = 2131886414;

        private style() {
        }
    }

    public static final class xml {
        public static int rcd_tracker = 2132017152;
        public static int remote_config_defaults = 2132017153;

        private xml() {
        }
    }

    public static final class animator {
        public static int pause_to_play = 2130837532;
        public static int play_to_pause = 2130837533;
        public static int rotate_pause_to_play = 2130837534;
        public static int rotate_play_to_pause = 2130837535;

        private animator() {
        }
    }
}
