package com.elbenex.hardware.s301;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int anim_home_video_load_anim = 2130771994;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131034145;
        public static final int colorAccent = 2131034169;
        public static final int colorPrimary = 2131034170;
        public static final int colorPrimaryDark = 2131034171;
        public static final int dialog_button_text_color = 2131034211;
        public static final int home_menu_color_text_focus = 2131034240;
        public static final int home_menu_color_text_normal = 2131034241;
        public static final int white = 2131034786;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int dialog_button_text_size = 2131099790;
        public static final int media_gallery_gridview_hs = 2131100139;
        public static final int media_gallery_gridview_padding = 2131100140;
        public static final int media_gallery_gridview_vs = 2131100141;
        public static final int popup_config_item_height = 2131100352;
        public static final int popup_control_item_text_size = 2131100353;
        public static final int popup_control_title_text_size = 2131100354;
        public static final int popup_devices_button_height = 2131100355;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher_background = 2131165339;
        public static final int ic_launcher_foreground = 2131165340;
        public static final int selector_home_blank_icon_background = 2131165494;
        public static final int selector_home_focusing_icon_background = 2131165495;
        public static final int selector_home_gallery_icon_background = 2131165496;
        public static final int selector_home_imagemode_icon_background = 2131165497;
        public static final int selector_home_menu_text_color = 2131165498;
        public static final int selector_home_palette_icon_background = 2131165499;
        public static final int selector_home_picture_icon_background = 2131165500;
        public static final int selector_home_record_icon_background = 2131165501;
        public static final int selector_home_setting_icon_background = 2131165502;
        public static final int selector_media_info_background = 2131165503;
        public static final int selector_media_rotate_background = 2131165504;
        public static final int selector_media_search_background = 2131165505;
        public static final int selector_popup_focusing_item_background = 2131165506;
        public static final int selector_popup_focusing_lower_background = 2131165507;
        public static final int selector_popup_focusing_plus_background = 2131165508;
        public static final int selector_popup_imagemode_item_background = 2131165509;
        public static final int selector_popup_palette_item_background = 2131165510;
        public static final int selector_popup_scene_item_background = 2131165511;
        public static final int selector_popup_setting_item_background = 2131165512;
        public static final int shape_diagnose_item_bg = 2131165513;
        public static final int shape_diagnose_item_press_bg = 2131165514;
        public static final int shape_gallery_menu_background = 2131165515;
        public static final int shape_gallery_picture_info_background = 2131165516;
        public static final int shape_home_record_time_background = 2131165517;
        public static final int shape_media_item_background = 2131165518;
        public static final int shape_popup_config_item_backgorund = 2131165519;
        public static final int shape_popup_control_seekbar_background = 2131165520;
    }

    public static final class id {
        private id() {
        }

        public static final int gallery_info_captime = 2131230943;
        public static final int gallery_info_captime_layout = 2131230944;
        public static final int gallery_info_duration = 2131230945;
        public static final int gallery_info_duration_layout = 2131230946;
        public static final int gallery_info_filename = 2131230947;
        public static final int gallery_info_filesize = 2131230948;
        public static final int gallery_info_recordtime = 2131230949;
        public static final int gallery_info_recordtime_layout = 2131230950;
        public static final int gallery_info_resolution = 2131230951;
        public static final int gallery_info_storage = 2131230952;
        public static final int home_blank_icon = 2131230966;
        public static final int home_blank_text = 2131230967;
        public static final int home_ezoom_icon = 2131230968;
        public static final int home_ezoom_text = 2131230969;
        public static final int home_gallery_icon = 2131230970;
        public static final int home_gallery_text = 2131230971;
        public static final int home_leftmenu_layout = 2131230972;
        public static final int home_leftmenu_root = 2131230973;
        public static final int home_palette_icon = 2131230974;
        public static final int home_palette_text = 2131230975;
        public static final int home_picture_icon = 2131230976;
        public static final int home_picture_text = 2131230977;
        public static final int home_record_icon = 2131230978;
        public static final int home_record_text = 2131230979;
        public static final int home_rightmenu_layout = 2131230980;
        public static final int home_rightmenu_root = 2131230981;
        public static final int home_scene_icon = 2131230982;
        public static final int home_scene_text = 2131230983;
        public static final int home_setting_icon = 2131230984;
        public static final int home_setting_text = 2131230985;
        public static final int home_video_play_image = 2131230986;
        public static final int home_video_record_time = 2131230987;
        public static final int media_gallery_image = 2131231051;
        public static final int media_gallery_info = 2131231052;
        public static final int media_gallery_infolayout = 2131231053;
        public static final int media_gallery_layout = 2131231054;
        public static final int media_gallery_play = 2131231055;
        public static final int media_gallery_rotate = 2131231056;
        public static final int media_grid_view = 2131231057;
        public static final int media_item_gallery_image = 2131231058;
        public static final int media_item_gallery_play = 2131231059;
        public static final int media_item_gallery_select = 2131231060;
        public static final int media_tip_layout = 2131231061;
        public static final int media_tip_message = 2131231062;
        public static final int media_tip_search = 2131231063;
        public static final int media_title_back = 2131231064;
        public static final int media_title_layout = 2131231065;
        public static final int media_title_menu = 2131231066;
        public static final int media_title_title = 2131231067;
        public static final int media_video_layout = 2131231068;
        public static final int popup_config_ap = 2131231139;
        public static final int popup_config_ap_inputlayout = 2131231140;
        public static final int popup_config_ap_pwd_input = 2131231141;
        public static final int popup_config_ap_select = 2131231142;
        public static final int popup_config_ap_ssid_input = 2131231143;
        public static final int popup_config_cancel = 2131231144;
        public static final int popup_config_confirm = 2131231145;
        public static final int popup_config_sta = 2131231146;
        public static final int popup_config_sta_inputlayout = 2131231147;
        public static final int popup_config_sta_pwd_input = 2131231148;
        public static final int popup_config_sta_select = 2131231149;
        public static final int popup_config_sta_ssid_input = 2131231150;
        public static final int popup_devices_confirm = 2131231151;
        public static final int popup_devices_device_host = 2131231152;
        public static final int popup_devices_device_select = 2131231153;
        public static final int popup_devices_listview = 2131231154;
        public static final int popup_devices_search = 2131231155;
        public static final int popup_ezoom_1x = 2131231156;
        public static final int popup_ezoom_2x = 2131231157;
        public static final int popup_ezoom_4x = 2131231158;
        public static final int popup_ezoom_8x = 2131231159;
        public static final int popup_focusing_layout = 2131231160;
        public static final int popup_focusing_lower = 2131231161;
        public static final int popup_focusing_plus = 2131231162;
        public static final int popup_gallery_menu_delete = 2131231163;
        public static final int popup_gallery_menu_select = 2131231164;
        public static final int popup_gallery_menu_share = 2131231165;
        public static final int popup_imagemode_blend = 2131231166;
        public static final int popup_imagemode_blend_image = 2131231167;
        public static final int popup_imagemode_blend_select = 2131231168;
        public static final int popup_imagemode_glimmer = 2131231169;
        public static final int popup_imagemode_glimmer_image = 2131231170;
        public static final int popup_imagemode_glimmer_select = 2131231171;
        public static final int popup_imagemode_layout = 2131231172;
        public static final int popup_imagemode_pip = 2131231173;
        public static final int popup_imagemode_pip_image = 2131231174;
        public static final int popup_imagemode_pip_select = 2131231175;
        public static final int popup_imagemode_thermal = 2131231176;
        public static final int popup_imagemode_thermal_image = 2131231177;
        public static final int popup_imagemode_thermal_select = 2131231178;
        public static final int popup_palette_blackhot = 2131231179;
        public static final int popup_palette_blackhot_image = 2131231180;
        public static final int popup_palette_blackhot_select = 2131231181;
        public static final int popup_palette_cool = 2131231182;
        public static final int popup_palette_cool_image = 2131231183;
        public static final int popup_palette_cool_select = 2131231184;
        public static final int popup_palette_firehot = 2131231185;
        public static final int popup_palette_firehot_image = 2131231186;
        public static final int popup_palette_firehot_select = 2131231187;
        public static final int popup_palette_iron = 2131231188;
        public static final int popup_palette_iron_image = 2131231189;
        public static final int popup_palette_iron_select = 2131231190;
        public static final int popup_palette_layout = 2131231191;
        public static final int popup_palette_rainbow = 2131231192;
        public static final int popup_palette_rainbow_image = 2131231193;
        public static final int popup_palette_rainbow_select = 2131231194;
        public static final int popup_palette_whitehot = 2131231195;
        public static final int popup_palette_whitehot_image = 2131231196;
        public static final int popup_palette_whitehot_select = 2131231197;
        public static final int popup_scene_city = 2131231198;
        public static final int popup_scene_city_image = 2131231199;
        public static final int popup_scene_city_select = 2131231200;
        public static final int popup_scene_custom1 = 2131231201;
        public static final int popup_scene_custom1_image = 2131231202;
        public static final int popup_scene_custom1_select = 2131231203;
        public static final int popup_scene_custom2 = 2131231204;
        public static final int popup_scene_custom2_image = 2131231205;
        public static final int popup_scene_custom2_select = 2131231206;
        public static final int popup_scene_custom3 = 2131231207;
        public static final int popup_scene_custom3_image = 2131231208;
        public static final int popup_scene_custom3_select = 2131231209;
        public static final int popup_scene_forest = 2131231210;
        public static final int popup_scene_forest_image = 2131231211;
        public static final int popup_scene_forest_select = 2131231212;
        public static final int popup_scene_layout = 2131231213;
        public static final int popup_scene_standard = 2131231214;
        public static final int popup_scene_standard_image = 2131231215;
        public static final int popup_scene_standard_select = 2131231216;
        public static final int popup_setting_devices = 2131231217;
        public static final int popup_setting_language_chinese = 2131231218;
        public static final int popup_setting_language_chinese_select = 2131231219;
        public static final int popup_setting_language_english = 2131231220;
        public static final int popup_setting_language_english_select = 2131231221;
        public static final int popup_setting_layout = 2131231222;
        public static final int popup_setting_search = 2131231223;
        public static final int popup_setting_synctime = 2131231224;
        public static final int popup_setting_version = 2131231225;
        public static final int video_frame_view = 2131231389;
        public static final int video_jzvd = 2131231391;
    }

    public static final class integer {
        private integer() {
        }

        public static final int media_gallery_gridview_numcolumns = 2131296293;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_gallery = 2131427356;
        public static final int activity_home = 2131427357;
        public static final int activity_media = 2131427358;
        public static final int activity_media_item_layout = 2131427359;
        public static final int activity_play = 2131427360;
        public static final int popup_config_layout = 2131427463;
        public static final int popup_devices_item_layout = 2131427464;
        public static final int popup_devices_layout = 2131427465;
        public static final int popup_ezoom_layout = 2131427466;
        public static final int popup_focusing_layout = 2131427467;
        public static final int popup_gallery_menu_layout = 2131427468;
        public static final int popup_imagemode_layout = 2131427469;
        public static final int popup_palette_layout = 2131427470;
        public static final int popup_scene_layout = 2131427471;
        public static final int popup_settings_layout = 2131427472;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_app_logo = 2131558400;
        public static final int ic_gallery_menu_icon = 2131558401;
        public static final int ic_home_blank_focus = 2131558402;
        public static final int ic_home_blank_normal = 2131558403;
        public static final int ic_home_focusing_focus = 2131558404;
        public static final int ic_home_focusing_normal = 2131558405;
        public static final int ic_home_gallery_focus = 2131558406;
        public static final int ic_home_gallery_normal = 2131558407;
        public static final int ic_home_imagemode_focus = 2131558408;
        public static final int ic_home_imagemode_normal = 2131558409;
        public static final int ic_home_left_bg = 2131558410;
        public static final int ic_home_palette_focus = 2131558411;
        public static final int ic_home_palette_normal = 2131558412;
        public static final int ic_home_picture_focus = 2131558413;
        public static final int ic_home_picture_normal = 2131558414;
        public static final int ic_home_record_focus = 2131558415;
        public static final int ic_home_record_normal = 2131558416;
        public static final int ic_home_right_bg = 2131558417;
        public static final int ic_home_setting_focus = 2131558418;
        public static final int ic_home_setting_normal = 2131558419;
        public static final int ic_home_video_load_image = 2131558420;
        public static final int ic_home_video_play_image = 2131558421;
        public static final int ic_launcher = 2131558422;
        public static final int ic_launcher_round = 2131558423;
        public static final int ic_media_delete_select_focus = 2131558424;
        public static final int ic_media_delete_select_normal = 2131558425;
        public static final int ic_media_loading_default = 2131558426;
        public static final int ic_media_picture = 2131558427;
        public static final int ic_media_tip_info_image_focus = 2131558428;
        public static final int ic_media_tip_info_image_normal = 2131558429;
        public static final int ic_media_tip_notfound_image_focus = 2131558430;
        public static final int ic_media_tip_notfound_image_normal = 2131558431;
        public static final int ic_media_tip_rotate_image_focus = 2131558432;
        public static final int ic_media_tip_rotate_image_normal = 2131558433;
        public static final int ic_media_title_back = 2131558434;
        public static final int ic_media_video = 2131558435;
        public static final int ic_popup_config_select_focus = 2131558436;
        public static final int ic_popup_config_select_normal = 2131558437;
        public static final int ic_popup_devices_select_focuus = 2131558438;
        public static final int ic_popup_focusing_lower_focus = 2131558439;
        public static final int ic_popup_focusing_lower_normal = 2131558440;
        public static final int ic_popup_focusing_plus_focus = 2131558441;
        public static final int ic_popup_focusing_plus_normal = 2131558442;
        public static final int ic_popup_imagemode_blend_image = 2131558443;
        public static final int ic_popup_imagemode_glimmer_image = 2131558444;
        public static final int ic_popup_imagemode_pip_image = 2131558445;
        public static final int ic_popup_imagemode_select_focus = 2131558446;
        public static final int ic_popup_imagemode_select_normal = 2131558447;
        public static final int ic_popup_imagemode_thermal_image = 2131558448;
        public static final int ic_popup_palette_blackhot_image = 2131558449;
        public static final int ic_popup_palette_cool_image = 2131558450;
        public static final int ic_popup_palette_firehot_image = 2131558451;
        public static final int ic_popup_palette_iron_image = 2131558452;
        public static final int ic_popup_palette_rainbow_image = 2131558453;
        public static final int ic_popup_palette_select_focus = 2131558454;
        public static final int ic_popup_palette_select_normal = 2131558455;
        public static final int ic_popup_palette_whitehot_image = 2131558456;
        public static final int ic_popup_scene_city_image = 2131558457;
        public static final int ic_popup_scene_custom1_image = 2131558458;
        public static final int ic_popup_scene_custom2_image = 2131558459;
        public static final int ic_popup_scene_custom3_image = 2131558460;
        public static final int ic_popup_scene_forest_image = 2131558461;
        public static final int ic_popup_scene_select_focus = 2131558462;
        public static final int ic_popup_scene_select_normal = 2131558463;
        public static final int ic_popup_scene_standard_image = 2131558464;
        public static final int ic_popup_setting_select_focus = 2131558465;
        public static final int ic_popup_setting_select_normal = 2131558466;
        public static final int ic_popup_zoom_1x_focus = 2131558467;
        public static final int ic_popup_zoom_1x_normal = 2131558468;
        public static final int ic_popup_zoom_2x_focus = 2131558469;
        public static final int ic_popup_zoom_2x_normal = 2131558470;
        public static final int ic_popup_zoom_4x_focus = 2131558471;
        public static final int ic_popup_zoom_4x_normal = 2131558472;
        public static final int ic_popup_zoom_8x_focus = 2131558473;
        public static final int ic_popup_zoom_8x_normal = 2131558474;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689500;
        public static final int config_confirm_failed_notconnected = 2131689513;
        public static final int config_confirm_failed_pwd = 2131689514;
        public static final int config_confirm_failed_ssid = 2131689515;
        public static final int config_confirm_failed_ssid_2 = 2131689516;
        public static final int config_confirm_success = 2131689517;
        public static final int config_mode_ap = 2131689518;
        public static final int config_mode_ap_pwd_hint = 2131689519;
        public static final int config_mode_ap_ssid_hint = 2131689520;
        public static final int config_mode_sta = 2131689521;
        public static final int config_mode_sta_pwd_hint = 2131689522;
        public static final int config_mode_sta_ssid_hint = 2131689523;
        public static final int config_mode_title = 2131689524;
        public static final int config_popup_cancel = 2131689525;
        public static final int config_popup_ok = 2131689526;
        public static final int connection_device_failed = 2131689527;
        public static final int connection_failed_cancel = 2131689528;
        public static final int connection_failed_message = 2131689529;
        public static final int connection_failed_ok = 2131689530;
        public static final int connection_failed_tip = 2131689531;
        public static final int connection_failed_title = 2131689532;
        public static final int connection_success_tip = 2131689533;
        public static final int connection_wait_message = 2131689534;
        public static final int devices_list_confirm = 2131689535;
        public static final int devices_list_search = 2131689536;
        public static final int disconnection_failed_cancel = 2131689537;
        public static final int disconnection_failed_message = 2131689538;
        public static final int disconnection_failed_ok = 2131689539;
        public static final int disconnection_failed_title = 2131689540;
        public static final int gallery_info_captime = 2131689546;
        public static final int gallery_info_duration = 2131689547;
        public static final int gallery_info_filename = 2131689548;
        public static final int gallery_info_filesize = 2131689549;
        public static final int gallery_info_recordtime = 2131689550;
        public static final int gallery_info_resolution = 2131689551;
        public static final int gallery_info_storage = 2131689552;
        public static final int gallery_menu_delete = 2131689553;
        public static final int gallery_menu_deselect = 2131689554;
        public static final int gallery_menu_select = 2131689555;
        public static final int gallery_menu_share = 2131689556;
        public static final int gallery_menu_title = 2131689557;
        public static final int home_blank_failed = 2131689559;
        public static final int home_blank_success = 2131689560;
        public static final int home_menu_capture = 2131689561;
        public static final int home_menu_ezoom = 2131689562;
        public static final int home_menu_gallery = 2131689563;
        public static final int home_menu_palette = 2131689564;
        public static final int home_menu_record_start = 2131689565;
        public static final int home_menu_record_stop = 2131689566;
        public static final int home_menu_refresh = 2131689567;
        public static final int home_menu_scene = 2131689568;
        public static final int home_menu_setting = 2131689569;
        public static final int information_failed_cancel = 2131689571;
        public static final int information_failed_message = 2131689572;
        public static final int information_failed_ok = 2131689573;
        public static final int information_failed_title = 2131689574;
        public static final int media_delete_cancel = 2131689609;
        public static final int media_delete_message = 2131689610;
        public static final int media_delete_ok = 2131689611;
        public static final int media_delete_tip_message = 2131689612;
        public static final int media_delete_title = 2131689613;
        public static final int media_search_message = 2131689614;
        public static final int media_tip_nofound_message = 2131689615;
        public static final int media_title_delete_message_1 = 2131689616;
        public static final int media_title_gallery_message = 2131689617;
        public static final int media_title_menu_message = 2131689618;
        public static final int media_title_menu_message2 = 2131689619;
        public static final int media_title_share_message_1 = 2131689620;
        public static final int media_title_share_message_2 = 2131689621;
        public static final int media_title_title_message = 2131689622;
        public static final int media_title_title_picture_message = 2131689623;
        public static final int media_title_title_video_message = 2131689624;
        public static final int picture_noplay_error = 2131689693;
        public static final int picture_take_success = 2131689694;
        public static final int picture_videsize_error = 2131689695;
        public static final int play_failed_notconnected_cancel = 2131689696;
        public static final int play_failed_notconnected_message = 2131689697;
        public static final int play_failed_notconnected_ok = 2131689698;
        public static final int play_failed_notconnected_title = 2131689699;
        public static final int play_video_address_error = 2131689700;
        public static final int popup_control_emissivity = 2131689701;
        public static final int popup_control_gain = 2131689702;
        public static final int popup_control_gain_high = 2131689703;
        public static final int popup_control_gain_low = 2131689704;
        public static final int popup_control_laser = 2131689705;
        public static final int popup_control_synctime = 2131689706;
        public static final int popup_control_tempunit = 2131689707;
        public static final int popup_control_tempunit_celsius = 2131689708;
        public static final int popup_control_tempunit_fahrenheit = 2131689709;
        public static final int popup_focusing_title = 2131689710;
        public static final int popup_imagemode_blend = 2131689711;
        public static final int popup_imagemode_glimmer = 2131689712;
        public static final int popup_imagemode_pip = 2131689713;
        public static final int popup_imagemode_thermal = 2131689714;
        public static final int popup_palette_blackhot = 2131689715;
        public static final int popup_palette_cool = 2131689716;
        public static final int popup_palette_firehot = 2131689717;
        public static final int popup_palette_iron = 2131689718;
        public static final int popup_palette_rainbow = 2131689719;
        public static final int popup_palette_whitehot = 2131689720;
        public static final int popup_scene_city = 2131689721;
        public static final int popup_scene_custom1 = 2131689722;
        public static final int popup_scene_custom2 = 2131689723;
        public static final int popup_scene_custom3 = 2131689724;
        public static final int popup_scene_forest = 2131689725;
        public static final int popup_scene_standard = 2131689726;
        public static final int popup_setting_devices = 2131689727;
        public static final int popup_setting_language = 2131689728;
        public static final int popup_setting_language_chinese = 2131689729;
        public static final int popup_setting_language_english = 2131689730;
        public static final int popup_setting_search = 2131689731;
        public static final int popup_setting_synctime = 2131689732;
        public static final int popup_setting_version = 2131689733;
        public static final int popup_setting_version_cancel = 2131689734;
        public static final int popup_setting_version_message = 2131689735;
        public static final int popup_setting_version_ok = 2131689736;
        public static final int popup_setting_version_title = 2131689737;
        public static final int record_video_init_error = 2131689738;
        public static final int record_video_noplay_error = 2131689739;
        public static final int record_video_nostart_error = 2131689740;
        public static final int record_video_nostart_error1 = 2131689741;
        public static final int record_video_videsize_error = 2131689742;
        public static final int recording_tip_cancel = 2131689743;
        public static final int recording_tip_message = 2131689744;
        public static final int recording_tip_ok = 2131689745;
        public static final int recording_tip_title = 2131689746;
        public static final int search_connected_message = 2131689748;
        public static final int search_failed_cancel = 2131689749;
        public static final int search_failed_message = 2131689750;
        public static final int search_failed_ok = 2131689751;
        public static final int search_failed_title = 2131689752;
        public static final int search_nowlan_message = 2131689754;
        public static final int search_wait_message = 2131689755;
        public static final int support_failed_cancel = 2131689762;
        public static final int support_failed_message = 2131689763;
        public static final int support_failed_ok = 2131689764;
        public static final int support_failed_title = 2131689765;
        public static final int wlan_failed_cancel = 2131689770;
        public static final int wlan_failed_message = 2131689771;
        public static final int wlan_failed_ok = 2131689772;
        public static final int wlan_failed_title = 2131689773;
    }

    public static final class style {
        private style() {
        }

        public static final int AppTheme_TransparentStausBar = 2131755017;
        public static final int Base_Theme_B03 = 2131755096;
        public static final int Theme_ThermalB03 = 2131755623;
        public static final int home_menu_image_style = 2131756107;
        public static final int media_menu_style = 2131756110;
        public static final int media_title_style = 2131756111;
        public static final int popup_imagemode_image_style = 2131756113;
        public static final int popup_imagemode_select_style = 2131756114;
        public static final int popup_imagemode_text_style = 2131756115;
        public static final int popup_palette_image_style = 2131756116;
        public static final int popup_palette_select_style = 2131756117;
        public static final int popup_palette_text_style = 2131756118;
        public static final int popup_scene_image_style = 2131756119;
        public static final int popup_scene_select_style = 2131756120;
        public static final int popup_scene_text_style = 2131756121;
        public static final int popup_setting_item_style = 2131756122;
        public static final int popup_setting_select_style = 2131756123;
        public static final int popup_setting_title_style = 2131756124;
    }

    public static final class xml {
        private xml() {
        }

        public static final int backup_rules = 2131886080;
        public static final int data_extraction_rules = 2131886081;
        public static final int file_paths = 2131886082;
    }
}
