package com.company.pririfen;

public final class R {

	public static final class anim {
		public static final int fast_dialog_loading = 0x7f040000;
		public static final int loop_forever_set = 0x7f040002;
		public static final int recoding_icon = 0x7f040004;
		public static final int voice_from_icon = 0x7f04000b;
		public static final int voice_to_icon = 0x7f04000c;
	}

	public static final class array {
		public static final int fileEndingImage = 0x7f070000;
		public static final int fileEndingVideo = 0x7f070002;
		public static final int fileEndingAudio = 0x7f070001;
		public static final int fileEndingWebText = 0x7f070004;
		public static final int fileEndingText = 0x7f070005;
		public static final int fileEndingPackage = 0x7f070003;
		public static final int fileEndingWord = 0x7f070006;
		public static final int fileEndingExcel = 0x7f070007;
		public static final int fileEndingPPT = 0x7f070008;
		public static final int fileEndingPdf = 0x7f070009;
	}

	public static final class attr {
		public static final int canLoop = 0x7f010000;
		public static final int dividerWidth = 0x7f010001;
		public static final int iconPadding = 0x7f010002;
		public static final int titleImg = 0x7f010003;
		public static final int title = 0x7f010004;
		public static final int textHint = 0x7f010005;
		public static final int textContent = 0x7f010006;
		public static final int editable = 0x7f010007;
		public static final int textGrivity = 0x7f010008;
		public static final int inputType = 0x7f010009;
		public static final int textColor = 0x7f01000a;
		public static final int textSize = 0x7f01000b;
		public static final int titleColor = 0x7f01000c;
		public static final int titleSize = 0x7f01000d;
		public static final int maxLength = 0x7f01000e;
		public static final int multiLine = 0x7f01000f;
		public static final int password = 0x7f010010;
		public static final int listLine = 0x7f010011;
		public static final int lineStyle = 0x7f010012;
		public static final int paddingLeft = 0x7f010013;
		public static final int drawableRight = 0x7f010014;
		public static final int textHintColor = 0x7f010015;
	}

	public static final class color {
		public static final int black = 0x7f050000;
		public static final int red = 0x7f050001;
		public static final int blue = 0x7f050002;
		public static final int green = 0x7f050003;
		public static final int white = 0x7f050004;
		public static final int orange = 0x7f050005;
		public static final int grey = 0x7f050006;
		public static final int background_color = 0x7f050007;
		public static final int tab_color = 0x7f050008;
		public static final int transparent = 0x7f050009;
		public static final int split_color = 0x7f05000a;
		public static final int text_black_one = 0x7f05000b;
		public static final int text_black_two = 0x7f05000c;
		public static final int text_black_three = 0x7f05000d;
		public static final int light_red = 0x7f05000e;
		public static final int bg_red = 0x7f05000f;
		public static final int btn_gray_normal = 0x7f050010;
	}

	public static final class dimen {
		public static final int text_size_small = 0x7f060000;
		public static final int text_size_middle = 0x7f060001;
		public static final int text_size_large = 0x7f060002;
		public static final int height_top_bar = 0x7f060003;
		public static final int padding_search_bar = 0x7f060004;
		public static final int height_row_weixin = 0x7f060005;
		public static final int size_avatar = 0x7f060006;
		public static final int margin_chat_activity = 0x7f060007;
		public static final int field_textsize = 0x7f060008;
		public static final int field_margin_right = 0x7f060009;
		public static final int call_button_padding_vertical = 0x7f06000a;
		public static final int call_button_padding_left = 0x7f06000b;
		public static final int call_button_padding_right = 0x7f06000c;
		public static final int sidebar_text_size = 0x7f06000d;
		public static final int activity_horizontal_margin = 0x7f06000e;
		public static final int activity_vertical_margin = 0x7f06000f;
		public static final int image_thumbnail_size = 0x7f060010;
		public static final int image_thumbnail_spacing = 0x7f060011;
	}

	public static final class drawable {
		public static final int circle_dialog_drawable = 0x7f02003e;
		public static final int circle_left_tab_click = 0x7f02003f;
		public static final int circle_left_tab_notclick = 0x7f020040;
		public static final int circle_left_tab_selector = 0x7f020041;
		public static final int circle_right_tab_click = 0x7f020042;
		public static final int circle_right_tab_notclick = 0x7f020043;
		public static final int circle_right_tab_selector = 0x7f020044;
		public static final int fast_progress_horizontal = 0x7f02008a;
		public static final int array_down_red = 0x7f020007;
		public static final int array_up_red = 0x7f020008;
		public static final int radbtn_circle_selector = 0x7f02011f;
		public static final int bottom_line_white_drawable = 0x7f02000f;
		public static final int button_grey_click = 0x7f020010;
		public static final int button_grey_notclick = 0x7f020011;
		public static final int button_grey_selector = 0x7f020012;
		public static final int chat_press_speak_btn = 0x7f020021;
		public static final int chatfrom_bg = 0x7f020022;
		public static final int chatfrom_bg_focused = 0x7f020023;
		public static final int chatfrom_bg_normal = 0x7f020024;
		public static final int chatfrom_voice_playing = 0x7f020025;
		public static final int chatfrom_voice_playing_f1 = 0x7f020026;
		public static final int chatfrom_voice_playing_f2 = 0x7f020027;
		public static final int chatfrom_voice_playing_f3 = 0x7f020028;
		public static final int chatting_biaoqing_btn_enable = 0x7f020029;
		public static final int chatting_biaoqing_btn_normal = 0x7f02002a;
		public static final int chatting_setmode_keyboard_btn = 0x7f02002b;
		public static final int chatting_setmode_keyboard_btn_normal = 0x7f02002c;
		public static final int chatting_setmode_keyboard_btn_pressed = 0x7f02002d;
		public static final int chatting_setmode_voice_btn = 0x7f02002e;
		public static final int chatting_setmode_voice_btn_normal = 0x7f02002f;
		public static final int chatting_setmode_voice_btn_pressed = 0x7f020030;
		public static final int chatto_bg = 0x7f020031;
		public static final int chatto_bg_focused = 0x7f020032;
		public static final int chatto_bg_normal = 0x7f020033;
		public static final int chatto_voice_playing = 0x7f020034;
		public static final int chatto_voice_playing_f1 = 0x7f020035;
		public static final int chatto_voice_playing_f2 = 0x7f020036;
		public static final int chatto_voice_playing_f3 = 0x7f020037;
		public static final int arrow_title_click = 0x7f020009;
		public static final int arrow_title_notclick = 0x7f02000a;
		public static final int arrow_title_selector = 0x7f02000b;
		public static final int delete = 0x7f020052;
		public static final int delete_expression = 0x7f020053;
		public static final int check_no = 0x7f020039;
		public static final int check_yes = 0x7f02003a;
		public static final int left = 0x7f0200e6;
		public static final int right = 0x7f020139;
		public static final int message_num = 0x7f020101;
		public static final int edittext_grey_background = 0x7f020063;
		public static final int edittext_white_background = 0x7f020064;
		public static final int female_radio_off = 0x7f02008b;
		public static final int female_radio_on = 0x7f02008c;
		public static final int msg_state_fail_resend = 0x7f020103;
		public static final int msg_state_fail_resend_pressed = 0x7f020104;
		public static final int msg_state_failed_resend = 0x7f020105;
		public static final int male_radio_off = 0x7f0200fb;
		public static final int male_radio_on = 0x7f0200fc;
		public static final int radio_female_selector = 0x7f020120;
		public static final int radio_male_selector = 0x7f020121;
		public static final int rating_bar = 0x7f020123;
		public static final int timestampe_bg = 0x7f02014f;
		public static final int top_line_drawable = 0x7f020157;
		public static final int top_line_white_drawable = 0x7f020158;
		public static final int two_line_drawable = 0x7f02015f;
		public static final int two_line_white_drawable = 0x7f020160;
		public static final int dialog_loading_bg = 0x7f020058;
		public static final int dialog_loading_circle = 0x7f020059;
		public static final int grid_item_drawable = 0x7f0200ae;
		public static final int grid_item_pressed_drawable = 0x7f0200af;
		public static final int grid_item_selector = 0x7f0200b0;
		public static final int add_pictuires = 0x7f020000;
		public static final int ee_1 = 0x7f020065;
		public static final int ee_10 = 0x7f020066;
		public static final int ee_11 = 0x7f020067;
		public static final int ee_12 = 0x7f020068;
		public static final int ee_13 = 0x7f020069;
		public static final int ee_14 = 0x7f02006a;
		public static final int ee_15 = 0x7f02006b;
		public static final int ee_16 = 0x7f02006c;
		public static final int ee_17 = 0x7f02006d;
		public static final int ee_18 = 0x7f02006e;
		public static final int ee_19 = 0x7f02006f;
		public static final int ee_2 = 0x7f020070;
		public static final int ee_20 = 0x7f020071;
		public static final int ee_21 = 0x7f020072;
		public static final int ee_22 = 0x7f020073;
		public static final int ee_23 = 0x7f020074;
		public static final int ee_24 = 0x7f020075;
		public static final int ee_25 = 0x7f020076;
		public static final int ee_26 = 0x7f020077;
		public static final int ee_27 = 0x7f020078;
		public static final int ee_28 = 0x7f020079;
		public static final int ee_29 = 0x7f02007a;
		public static final int ee_3 = 0x7f02007b;
		public static final int ee_30 = 0x7f02007c;
		public static final int ee_31 = 0x7f02007d;
		public static final int ee_32 = 0x7f02007e;
		public static final int ee_33 = 0x7f02007f;
		public static final int ee_34 = 0x7f020080;
		public static final int ee_35 = 0x7f020081;
		public static final int ee_4 = 0x7f020082;
		public static final int ee_5 = 0x7f020083;
		public static final int ee_6 = 0x7f020084;
		public static final int ee_7 = 0x7f020085;
		public static final int ee_8 = 0x7f020086;
		public static final int ee_9 = 0x7f020087;
		public static final int fast_head = 0x7f020089;
		public static final int format_apk = 0x7f020092;
		public static final int format_chm = 0x7f020093;
		public static final int format_ebook = 0x7f020094;
		public static final int format_excel = 0x7f020095;
		public static final int format_flash = 0x7f020096;
		public static final int format_folder = 0x7f020097;
		public static final int format_html = 0x7f020098;
		public static final int format_lock = 0x7f020099;
		public static final int format_media = 0x7f02009a;
		public static final int format_music = 0x7f02009b;
		public static final int format_pdf = 0x7f02009c;
		public static final int format_picture = 0x7f02009d;
		public static final int format_picture_broken = 0x7f02009e;
		public static final int format_ppt = 0x7f02009f;
		public static final int format_word = 0x7f0200a3;
		public static final int format_zip = 0x7f0200a4;
		public static final int format_text = 0x7f0200a0;
		public static final int format_torrent = 0x7f0200a1;
		public static final int format_unkown = 0x7f0200a2;
		public static final int folder_black = 0x7f02008d;
		public static final int folder_green = 0x7f02008e;
		public static final int folder_pink = 0x7f02008f;
		public static final int folder_red = 0x7f020090;
		public static final int folder_yellow_full = 0x7f020091;
		public static final int list_line_drawable = 0x7f0200e9;
		public static final int list_line_white_drawable = 0x7f0200ea;
		public static final int list_selector_drawable = 0x7f0200eb;
		public static final int type_select_btn = 0x7f020162;
		public static final int type_select_btn_nor = 0x7f020163;
		public static final int type_select_btn_pressed = 0x7f020164;
		public static final int r_disselect_org = 0x7f02011d;
		public static final int r_select_org = 0x7f02011e;
		public static final int ic_page_indicator_focused = 0x7f0200cd;
		public static final int ic_page_indicator = 0x7f0200cc;
		public static final int default_icon = 0x7f020051;
		public static final int ic_launcher = 0x7f0200c9;
		public static final int record_animate_01 = 0x7f020124;
		public static final int record_animate_02 = 0x7f020125;
		public static final int record_animate_03 = 0x7f020126;
		public static final int record_animate_04 = 0x7f020127;
		public static final int record_animate_05 = 0x7f020128;
		public static final int record_animate_06 = 0x7f020129;
		public static final int record_animate_07 = 0x7f02012a;
		public static final int record_animate_08 = 0x7f02012b;
		public static final int record_animate_09 = 0x7f02012c;
		public static final int record_animate_10 = 0x7f02012d;
		public static final int record_animate_11 = 0x7f02012e;
		public static final int record_animate_12 = 0x7f02012f;
		public static final int record_animate_13 = 0x7f020130;
		public static final int record_animate_14 = 0x7f020131;
		public static final int recording_hint_bg = 0x7f020133;
		public static final int recording_text_hint_bg = 0x7f020136;
		public static final int umeng_common_gradient_green = 0x7f020165;
		public static final int umeng_common_gradient_orange = 0x7f020166;
		public static final int umeng_common_gradient_red = 0x7f020167;
		public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f0201b6;
		public static final int umeng_update_btn_check_off_holo_light = 0x7f0201b7;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f0201b8;
		public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f0201b9;
		public static final int umeng_update_btn_check_on_holo_light = 0x7f0201ba;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f0201bb;
		public static final int umeng_update_close_bg_normal = 0x7f0201bc;
		public static final int umeng_update_close_bg_tap = 0x7f0201bd;
		public static final int voice_unread = 0x7f0201c3;
		public static final int pictuire_default = 0x7f020111;
		public static final int wheel_bg = 0x7f0201cb;
		public static final int wheel_val = 0x7f0201cc;
	}

	public static final class id {
		public static final int fast_action_layout = 0x7f08001f;
		public static final int actionbar_left_img = 0x7f080020;
		public static final int actionbar_center_txt = 0x7f080021;
		public static final int actionbar_right_btn = 0x7f080022;
		public static final int gridview = 0x7f08001e;
		public static final int album_gridview = 0x7f080025;
		public static final int album_item_img = 0x7f080026;
		public static final int album_item_check_img = 0x7f080027;
		public static final int clipImageLayout = 0x7f080028;
		public static final int confirm_dialog_title = 0x7f080029;
		public static final int confirm_dialog_content = 0x7f08002a;
		public static final int confirm_dialog_ok = 0x7f08002b;
		public static final int confirm_dialog_cancel = 0x7f08002c;
		public static final int editurls_gridview = 0x7f080035;
		public static final int fast_footer_inner = 0x7f080036;
		public static final int original_delete_img = 0x7f080037;
		public static final int original_imageview = 0x7f080038;
		public static final int show_picture_viewpager = 0x7f08003d;
		public static final int show_picture_radiogroup = 0x7f08003e;
		public static final int year = 0x7f080040;
		public static final int month = 0x7f080041;
		public static final int day = 0x7f080042;
		public static final int hour = 0x7f080043;
		public static final int min = 0x7f080044;
		public static final int title_edittext_img = 0x7f080032;
		public static final int title_edittext_title = 0x7f080033;
		public static final int title_edittext_edit = 0x7f080034;
		public static final int send_edit = 0x7f0801ac;
		public static final int send_layout = 0x7f0801a7;
		public static final int common_pop_layout = 0x7f080039;
		public static final int common_take_photo_btn = 0x7f08003a;
		public static final int common_from_photo_btn = 0x7f08003b;
		public static final int common_cancel_photo_btn = 0x7f08003c;
		public static final int vPager = 0x7f0801b3;
		public static final int loPageTurningPoint = 0x7f080024;
		public static final int cbLoopViewPager = 0x7f080023;
		public static final int message_listview = 0x7f0800bb;
		public static final int message_empty_listview = 0x7f0800bc;
		public static final int message_list_item_tx = 0x7f0800bd;
		public static final int message_list_item_name = 0x7f0800be;
		public static final int message_list_item_time = 0x7f0800bf;
		public static final int message_list_item_news = 0x7f0800c0;
		public static final int message_list_unread_num_btn = 0x7f0800c1;
		public static final int msg_status = 0x7f080192;
		public static final int pb_sending = 0x7f080191;
		public static final int tv_delivered = 0x7f080194;
		public static final int tv_ack = 0x7f080193;
		public static final int iv_userhead = 0x7f08018b;
		public static final int tv_chatcontent = 0x7f08018c;
		public static final int tv_userid = 0x7f08018d;
		public static final int iv_voice = 0x7f08018e;
		public static final int tv_length = 0x7f08018f;
		public static final int iv_unread_voice = 0x7f080190;
		public static final int timestamp = 0x7f08018a;
		public static final int iv_expression = 0x7f080189;
		public static final int cb_item_tag = 0x7f080000;
		public static final int ll_face_container = 0x7f0801b2;
		public static final int talk_detail_list_view = 0x7f0801ca;
		public static final int talk_detail_input_layout = 0x7f0801cb;
		public static final int recording_container = 0x7f0801cc;
		public static final int recording_hint = 0x7f0801cd;
		public static final int mic_image = 0x7f08017a;
		public static final int btn_set_mode_voice = 0x7f0801a8;
		public static final int btn_set_mode_keyboard = 0x7f0801a9;
		public static final int btn_press_to_speak = 0x7f0801aa;
		public static final int edit_layout = 0x7f0801ab;
		public static final int iv_emoticons_normal = 0x7f0801ad;
		public static final int iv_emoticons_checked = 0x7f0801ae;
		public static final int more = 0x7f0801b1;
		public static final int btn_more = 0x7f0801af;
		public static final int btn_send = 0x7f0801b0;
		public static final int timePicker1 = 0x7f08003f;
		public static final int not_update_btn = 0x7f080030;
		public static final int update_now_btn = 0x7f080031;
		public static final int download_progressbar = 0x7f08002d;
		public static final int download_number = 0x7f08002e;
		public static final int dialog_update_now_btn = 0x7f08002f;
	}

	public static final class layout {
		public static final int expression_gridview = 0x7f03000a;
		public static final int fast_actionbar_layout = 0x7f03000b;
		public static final int fast_ad_viewpager = 0x7f03000c;
		public static final int fast_album_layout = 0x7f03000d;
		public static final int fast_album_list_item = 0x7f03000e;
		public static final int fast_clip_layout = 0x7f03000f;
		public static final int fast_dialog_confirm_layout = 0x7f030010;
		public static final int fast_dialog_download_layout = 0x7f030011;
		public static final int fast_dialog_force_update_layout = 0x7f030012;
		public static final int fast_dialog_normal_update_layout = 0x7f030013;
		public static final int fast_edittext_layout = 0x7f030014;
		public static final int fast_eidt_images_layout = 0x7f030015;
		public static final int fast_footer_layout = 0x7f030016;
		public static final int fast_original_image_layout = 0x7f030017;
		public static final int fast_select_picture_window = 0x7f030018;
		public static final int fast_show_picture = 0x7f030019;
		public static final int fast_timepicker = 0x7f03001a;
		public static final int message_layout = 0x7f030030;
		public static final int message_list_item_layout = 0x7f030031;
		public static final int row_expression = 0x7f03004b;
		public static final int row_received_message = 0x7f03004c;
		public static final int row_received_voice = 0x7f03004d;
		public static final int row_sent_message = 0x7f03004e;
		public static final int row_sent_voice = 0x7f03004f;
		public static final int send_message_layout = 0x7f030056;
		public static final int talk_detail_layout = 0x7f030060;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0000;
		public static final int AppTheme = 0x7f0a0001;
		public static final int dialog_loading_style = 0x7f0a0002;
		public static final int arrow_title_style = 0x7f0a0003;
		public static final int search_edittext_style = 0x7f0a0004;
		public static final int multi_edittext_style = 0x7f0a0005;
		public static final int mProgress_horizontal = 0x7f0a0008;
		public static final int Rating_Bar_Style = 0x7f0a0006;
		public static final int chat_text_date_style = 0x7f0a0007;
	}

	public static final class string {
		public static final int app_name = 0x7f090000;
	}
	
	public static final class styleable {
		public static final int[] ConvenientBanner = { R.attr.canLoop};
		public static final int ConvenientBanner_canLoop = 0;
		
		public static final int[] FastHorizontalListView = { android.R.attr.fadingEdgeLength, android.R.attr.divider, android.R.attr.requiresFadingEdge, R.attr.dividerWidth};
		public static final int FastHorizontalListView_android_fadingEdgeLength = 0;
		public static final int FastHorizontalListView_android_divider = 1;
		public static final int FastHorizontalListView_android_requiresFadingEdge = 2;
		public static final int FastHorizontalListView_dividerWidth = 3;
		
		public static final int[] IconButton = { R.attr.iconPadding};
		public static final int IconButton_iconPadding = 0;
		
		public static final int[] TitleEditText = {
			R.attr.titleImg,
            R.attr.title,
            R.attr.textHint,
            R.attr.textContent,
            R.attr.editable,
            R.attr.textGrivity,
            R.attr.inputType,
            R.attr.textColor,
            R.attr.textSize,
            R.attr.titleColor,
            R.attr.titleSize,
            R.attr.maxLength,
            R.attr.multiLine,
            R.attr.password,
            R.attr.listLine,
            R.attr.lineStyle,
            R.attr.paddingLeft,
            R.attr.drawableRight,
            R.attr.textHintColor
		};
		
		public static final int TitleEditText_titleImg = 0;
		public static final int TitleEditText_title = 1;
		public static final int TitleEditText_textHint = 2;
		public static final int TitleEditText_textContent = 3;
		public static final int TitleEditText_editable = 4;
		public static final int TitleEditText_textGrivity = 5;
		public static final int TitleEditText_inputType = 6;
		public static final int TitleEditText_textColor = 7;
		public static final int TitleEditText_textSize = 8;
		public static final int TitleEditText_titleColor = 9;
		public static final int TitleEditText_titleSize = 10;//标题大小
		public static final int TitleEditText_maxLength = 11;//最大输入长度
		public static final int TitleEditText_multiLine = 12;//是否多行
		public static final int TitleEditText_password = 13;//是否为密码输入框
		public static final int TitleEditText_listLine = 14;//是否显示列表模式下的分割线
		public static final int TitleEditText_lineStyle = 15;//线条风格
		public static final int TitleEditText_paddingLeft = 16;//输入框距离左边的距离
		public static final int TitleEditText_drawableRight = 17;//右边图片
		public static final int TitleEditText_textHintColor = 18;//提示文字颜色
	}
}
