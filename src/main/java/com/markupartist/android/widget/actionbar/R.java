package com.markupartist.android.widget.actionbar;

public final class R {
    public static final class anim {
        public static final int slide_down_in = 0x7f040000;
        public static final int slide_down_out = 0x7f040001;
        public static final int slide_left_in = 0x7f040002;
        public static final int slide_left_out = 0x7f040003;
        public static final int slide_right_in = 0x7f040004;
        public static final int slide_right_out = 0x7f040005;
    }
    public static final class array {
        public static final int books_en=0x7f0b0005;
        public static final int books_es=0x7f0b0006;
        public static final int books_zh=0x7f0b0007;
        public static final int versionsArray = 0x7f0b0000;
        public static final int versionsValues = 0x7f0b0001;
        public static final int versions_en = 0x7f0b0002;
        public static final int versions_es = 0x7f0b0003;
        public static final int versions_zh = 0x7f0b0004;
    }
    public static final class attr {
        public static final int title = 0x7f010000;
    }
    public static final class color {
        public static final int actionbar_separator = 0x7f070000;
        public static final int actionbar_title = 0x7f070001;
        public static final int actionbar_background_end = 0x7f070003;
        public static final int background1=0x7f07000b;
        public static final int background2=0x7f07000c;
        public static final int background3=0x7f07000d;
        public static final int foreground1=0x7f070009;
        public static final int foreground2=0x7f07000a;
        public static final int actionbar_background_start = 0x7f070002;
        public static final int title_background = 0x7f070006;
        public static final int title_text = 0x7f070007;
        public static final int title_text_alt = 0x7f070008;
        public static final int session_foreground_past=0x7f07000f;
        public static final int pinned_header_background=0x7f070010;
        public static final int title_separator=0x7f07000e;
        public static final int searchbar_background=0x7f070011;
        public static final int actionbar_background_item_pressed_start = 0x7f070004;
        public static final int actionbar_background_item_pressed_end = 0x7f070005;
        public static final int red=0x7f070015;
        public static final int brown_actionbar=0x7f070013;
        public static final int gray_actionbar=0x7f070012;
        public static final int header_red=0x7f070014;
        public static final int fire_red=0x7f070016;
		public static final int white_paper=0x7f070017;
    }
    public static final class dimen {
        public static final int actionbar_height = 0x7f080000;
        public static final int actionbar_item_height = 0x7f080001;
        public static final int actionbar_item_width = 0x7f080002;
    }
    public static final class drawable {
        public static final int actionbar_back_indicator = 0x7f020000;
        public static final int actionbar_background = 0x7f020001;
        public static final int actionbar_btn = 0x7f020002;
        public static final int actionbar_btn_normal = 0x7f020003;
        public static final int actionbar_btn_pressed = 0x7f020004;
        public static final int actionbar_title_more_indicator = 0x7f020005;
        public static final int adbar_background=0x7f020006;
        public static final int bg_list=0x7f020007;
        public static final int bg_verses=0x7f020008;
        
	public static final int ic_menu_bookmarks = 0x7f02001b;
        public static final int ic_menu_books = 0x7f02001c;
        public static final int ic_menu_chapters = 0x7f02001d;
        public static final int ic_menu_gestures = 0x7f02001e;
        public static final int ic_menu_goto = 0x7f02001f;
        public static final int ic_menu_help = 0x7f020020;
        public static final int ic_menu_remove_all = 0x7f020021;
        public static final int ic_menu_report = 0x7f020022;
        public static final int ic_menu_settings = 0x7f020023;
        public static final int ic_menu_share = 0x7f020024;
        public static final int ic_menu_verses = 0x7f020025;
        public static final int ic_swipe_navigate = 0x7f020027;
        public static final int ic_swipe_random = 0x7f020028;
        public static final int ic_title_export_default = 0x7f020029;
        public static final int ic_title_share_default = 0x7f02002f;
        public static final int ic_title_search_default = 0x7f02002e;
        public static final int ic_title_home_default = 0x7f02002d;
        public static final int ic_title_favorite_false = 0x7f02002a;
        public static final int ic_press_send = 0x7f020026;
        public static final int ic_title_favorites_false = 0x7f02002b;
        public static final int ic_title_favorites_true = 0x7f02002c;
        public static final int ic_title_speak = 0x7f020030;
	
        public static final int icon = 0x7f020031;
        
        public static final int dashboard_button_rate = 0x7f020018;
        public static final int dashboard_button_rate_selector = 0x7f02001a;
        public static final int dashboard_button_rate_selected = 0x7f020019;
        public static final int dashboard_button_gesture = 0x7f020013;
        public static final int dashboard_button_gest_selector = 0x7f020012;
        public static final int dashboard_button_gesture_selected = 0x7f020014;
        public static final int dashboard_button_continue = 0x7f02000c;
        public static final int dashboard_button_continue_selector = 0x7f02000e;
        public static final int dashboard_button_continue_selected = 0x7f02000d;
        public static final int dashboard_button_favorites = 0x7f02000f;
        public static final int dashboard_button_favorites_selector = 0x7f020011;
        public static final int dashboard_button_favorites_selected = 0x7f020010;
        public static final int dashboard_button_categories = 0x7f020009;
        public static final int dashboard_button_categories_selector = 0x7f02000b;
        public static final int dashboard_button_categories_selected = 0x7f02000a;
        public static final int dashboard_button_random = 0x7f020015;
        public static final int dashboard_button_random_selected = 0x7f020016;
        public static final int dashboard_button_random_selector = 0x7f020017;
        
    }
    public static final class id {
	public static final int action_one_button = 0x7f0d0015;
	public static final int action_two_button = 0x7f0d0016;
	public static final int action_three_button = 0x7f0d0017;
	public static final int action_four_button = 0x7f0d0018;
	public static final int action_five_button = 0x7f0d0019;
	public static final int action_six_button = 0x7f0d001a;
        public static final int actionbar = 0x7f0d0011;
	public static final int book_TextView = 0x7f0d0022;
	public static final int books_Spinner = 0x7f0d0023;
        public static final int actionbar_actions = 0x7f0d0006;
	public static final int category_item_title_TextView = 0x7f0d0010;
        public static final int actionbar_home = 0x7f0d0001;
        public static final int actionbar_home_bg = 0x7f0d0003;
        public static final int actionbar_home_btn = 0x7f0d0004;
        public static final int actionbar_home_is_back = 0x7f0d0005;
        public static final int actionbar_home_logo = 0x7f0d0002;
        public static final int actionbar_item = 0x7f0d000b;
        public static final int actionbar_progress = 0x7f0d0009;
        public static final int actionbar_text_input = 0x7f0d0007;
        public static final int actionbar_title = 0x7f0d000a;
        public static final int actionbar_title_is_more = 0x7f0d0008;
        public static final int adsBottom = 0x7f0d0014;
        public static final int bookmark_item_hidden_TextView = 0x7f0d000e;
        public static final int bookmark_item_title_TextView = 0x7f0d000c;
        public static final int bookmark_item_verse_TextView = 0x7f0d000d;
        public static final int category_list_header_title = 0x7f0d000f;
		public static final int chapter_TextView = 0x7f0d0024;
		public static final int chapters_Spinner = 0x7f0d0026;
        public static final int layout_listView_categories = 0x7f0d0012;
        public static final int listView_categories = 0x7f0d0013;
        public static final int feedback_EditText = 0x7f0d001b;
        public static final int swipe_navigate_ImageView = 0x7f0d001c;
        public static final int swipe_navigate_TextView = 0x7f0d001d;
        public static final int swipe_random_ImageView = 0x7f0d001e;
        public static final int swipe_random_TextView = 0x7f0d001f;
        public static final int press_send_ImageView = 0x7f0d0020;
        public static final int press_send_TextView = 0x7f0d0021;
		public static final int screen = 0x7f0d0000;
	public static final int verses_TextView = 0x7f0d0025;
	public static final int verses_Spinner = 0x7f0d0027;
		public static final int viewFlip_count=0x7f0d0028;
	public static final int viewFlip_content=0x7f0d0029;
		public static final int menu_favs_item=0x7f0d002a;
		public static final int menu_cats_item=0x7f0d002b;
		public static final int menu_goto_item=0x7f0d002c;
		public static final int menu_share_item=0x7f0d002d;
		public static final int menu_gestures_item=0x7f0d002e; 
		public static final int menu_prefs_item=0x7f0d002f;
		public static final int menu_versions_item=0x7f0d0030;
		public static final int menu_report_item=0x7f0d0031; 
		public static final int menu_help_item=0x7f0d0032;
		public static final int menu_preferences_item=0x7f0d0033;
    }
    public static final class layout {
        public static final int actionbar = 0x7f030000;
        public static final int actionbar_item = 0x7f030001;
        public static final int category_list_header = 0x7f030003;
        public static final int category_list_item = 0x7f030004;
        public static final int category_list_layout=0x7f030005;
        public static final int bookmarks_list_item=0x7f030002;
        public static final int main = 0x7f03000a;
        public static final int gestures_dialog = 0x7f030008;
        public static final int dashboard_layout = 0x7f030006;
        public static final int goto_dialog=0x7f030009;
        public static final int feedback_dialog = 0x7f030007;
        public static final int verse_flipper_layout=0x7f03000b;
        
    }
    public static final class string {
        public static final int actionbar_activity_not_found = 0x7f090002;
        public static final int app_name = 0x7f090001;
        public static final int complex_menu_item_four=0x7f090015;
		public static final int complex_menu_item_one=0x7f09000f;
		public static final int complex_menu_item_one_alt=0x7f090010;
		public static final int complex_menu_item_three=0x7f090012;
		public static final int complex_menu_item_three_alt_rem=0x7f090014;
		public static final int complex_menu_item_three_alt_rep=0x7f090013;
		public static final int complex_menu_item_two=0x7f090011;
            public static final int dashboard_action_five = 0x7f090008;
        public static final int dashboard_action_four = 0x7f090007;
        public static final int dashboard_action_one = 0x7f090004;
        public static final int dashboard_action_six = 0x7f090009;
        public static final int dashboard_action_three = 0x7f090006;
        public static final int dashboard_action_two = 0x7f090005;
        public static final int feedback_text=0x7f09001f;
		public static final int hello = 0x7f090000;
		public static final int help_text = 0x7f090022;
        public static final int press_send = 0x7f09001d;
		public static final int rating_text = 0x7f090021;
		public static final int remove_bookmarks_text = 0x7f090020;
		public static final int set_preferences = 0x7f090003;
        public static final int shake_random = 0x7f09001e;
        public static final int simple_menu_item_four=0x7f09000e;
		public static final int simple_menu_item_one=0x7f09000b;
		public static final int simple_menu_item_three=0x7f09000d;
		public static final int simple_menu_item_two=0x7f09000c;
		public static final int simple_menu_item_zero=0x7f09000a;
        public static final int swipe_navigate = 0x7f09001b;
        public static final int swipe_random = 0x7f09001c;
        public static final int title_spinner_books=0x7f090018;
        public static final int title_spinner_chapters=0x7f090019;
        public static final int title_spinner_verses=0x7f09001a;
    	public static final int complex_menu_item_five=0x7f090016;
		public static final int complex_menu_item_six=0x7f090017;
		

     }
    public static final class style {
        public static final int ActionBar = 0x7f0a0000;
        public static final int ActionBarHomeItem = 0x7f0a0002;
        public static final int ActionBarHomeLogo = 0x7f0a0003;
        public static final int ActionBarItem = 0x7f0a0001;
        public static final int ActionBarProgressBar = 0x7f0a0004;
        public static final int Theme = 0x7f0a0005;
        public static final int Theme_IOSched = 0x7f0a0006;
        public static final int HomeButton = 0x7f0a0007;
        public static final int HomeButtonXLarge = 0x7f0a0008;
        public static final int category_list_items=0x7f0a0009;
        public static final int listSeparatorTextViewStyle=0x7f0a000c;
        public static final int listSeparatorTextViewStyleXLarge=0x7f0a000d;
        public static final int custom_font_numbers=0x7f0a000a;
        public static final int custom_font_facts=0x7f0a000b;
    
    }
    public static final class styleable {
        public static final int ActionBar_title = 0;
        public static final int[] ActionBar = {
            0x7f010000
        };
     }

    public static final class xml {
        public static final int preferences = 0x7f050000;
     }
    public static final class menu {
        public static final int simple_menu = 0x7f0c0001;
        public static final int complex_menu = 0x7f0c0000;
     }
    public static final class raw{
    	 public static final int kjv_01 = 0x7f060000;
        public static final int kjv_02 = 0x7f060001;
        public static final int kjv_03 = 0x7f060002;
        public static final int kjv_04 = 0x7f060003;
        public static final int kjv_05 = 0x7f060004;
        public static final int kjv_06 = 0x7f060005;
		public static final int kjv_07 = 0x7f060006;
        public static final int kjv_08 = 0x7f060007;
        public static final int kjv_09 = 0x7f060008;
        public static final int kjv_10 = 0x7f060009;
        public static final int kjv_11 = 0x7f06000a;
        public static final int kjv_12 = 0x7f06000b;
		public static final int kjv_13 = 0x7f06000c;
        public static final int kjv_14 = 0x7f06000d;
        public static final int kjv_15 = 0x7f06000e;
        public static final int kjv_16 = 0x7f06000f;
        public static final int kjv_17 = 0x7f060010;
        public static final int kjv_18 = 0x7f060011;
		public static final int kjv_19 = 0x7f060012;
        public static final int kjv_20 = 0x7f060013;
        public static final int kjv_21 = 0x7f060014;
        public static final int kjv_22 = 0x7f060015;
        public static final int kjv_23 = 0x7f060016;
        public static final int kjv_24 = 0x7f060017;
		public static final int kjv_25 = 0x7f060018;
        public static final int kjv_26 = 0x7f060019;
        public static final int kjv_27 = 0x7f06001a;
        public static final int kjv_28 = 0x7f06001b;
        public static final int kjv_29 = 0x7f06001c;
        public static final int kjv_30 = 0x7f06001d;
		public static final int kjv_31 = 0x7f06001e;
        public static final int kjv_32 = 0x7f06001f;
        public static final int kjv_33 = 0x7f060020;
        public static final int kjv_34 = 0x7f060021;
        public static final int kjv_35 = 0x7f060022;
        public static final int kjv_36 = 0x7f060023;
		public static final int kjv_37 = 0x7f060024;
        public static final int kjv_38 = 0x7f060025;
        public static final int kjv_39 = 0x7f060026;
        public static final int kjv_40 = 0x7f060027;
        public static final int kjv_41 = 0x7f060028;
        public static final int kjv_42 = 0x7f060029;
		public static final int kjv_43 = 0x7f06002a;
        public static final int kjv_44 = 0x7f06002b;
        public static final int kjv_45 = 0x7f06002c;
        public static final int kjv_46 = 0x7f06002d;
        public static final int kjv_47 = 0x7f06002e;
        public static final int kjv_48 = 0x7f06002f;
		public static final int kjv_49 = 0x7f060030;
        public static final int kjv_50 = 0x7f060031;
        public static final int kjv_51 = 0x7f060032;
        public static final int kjv_52 = 0x7f060033;
        public static final int kjv_53 = 0x7f060034;
        public static final int kjv_54 = 0x7f060035;
		public static final int kjv_55 = 0x7f060036;
        public static final int kjv_56 = 0x7f060037;
        public static final int kjv_57 = 0x7f060038;
        public static final int kjv_58 = 0x7f060039;
        public static final int kjv_59 = 0x7f06003a;
        public static final int kjv_60 = 0x7f06003b;
		public static final int kjv_61 = 0x7f06003c;
        public static final int kjv_62 = 0x7f06003d;
        public static final int kjv_63 = 0x7f06003e;
        public static final int kjv_64 = 0x7f06003f;
        public static final int kjv_65 = 0x7f060040;
        public static final int kjv_66 = 0x7f060041;

	public static final int lbla_01 = 0x7f060042;
        public static final int lbla_02 = 0x7f060043;
        public static final int lbla_03 = 0x7f060044;
        public static final int lbla_04 = 0x7f060045;
        public static final int lbla_05 = 0x7f060046;
        public static final int lbla_06 = 0x7f060047;
		public static final int lbla_07 = 0x7f060048;
        public static final int lbla_08 = 0x7f060049;
        public static final int lbla_09 = 0x7f06004a;
        public static final int lbla_10 = 0x7f06004b;
        public static final int lbla_11 = 0x7f06004c;
        public static final int lbla_12 = 0x7f06004d;
		public static final int lbla_13 = 0x7f06004e;
        public static final int lbla_14 = 0x7f06004f;
        public static final int lbla_15 = 0x7f060050;
        public static final int lbla_16 = 0x7f060051;
        public static final int lbla_17 = 0x7f060052;
        public static final int lbla_18 = 0x7f060053;
		public static final int lbla_19 = 0x7f060054;
        public static final int lbla_20 = 0x7f060055;
        public static final int lbla_21 = 0x7f060056;
        public static final int lbla_22 = 0x7f060057;
        public static final int lbla_23 = 0x7f060058;
        public static final int lbla_24 = 0x7f060059;
		public static final int lbla_25 = 0x7f06005a;
        public static final int lbla_26 = 0x7f06005b;
        public static final int lbla_27 = 0x7f06005c;
        public static final int lbla_28 = 0x7f06005d;
        public static final int lbla_29 = 0x7f06005e;
        public static final int lbla_30 = 0x7f06005f;
		public static final int lbla_31 = 0x7f060060;
        public static final int lbla_32 = 0x7f060061;
        public static final int lbla_33 = 0x7f060062;
        public static final int lbla_34 = 0x7f060063;
        public static final int lbla_35 = 0x7f060064;
        public static final int lbla_36 = 0x7f060065;
		public static final int lbla_37 = 0x7f060066;
        public static final int lbla_38 = 0x7f060067;
        public static final int lbla_39 = 0x7f060068;
        public static final int lbla_40 = 0x7f060069;
        public static final int lbla_41 = 0x7f06006a;
        public static final int lbla_42 = 0x7f06006b;
		public static final int lbla_43 = 0x7f06006c;
        public static final int lbla_44 = 0x7f06006d;
        public static final int lbla_45 = 0x7f06006e;
        public static final int lbla_46 = 0x7f06006f;
        public static final int lbla_47 = 0x7f060070;
        public static final int lbla_48 = 0x7f060071;
		public static final int lbla_49 = 0x7f060072;
        public static final int lbla_50 = 0x7f060073;
        public static final int lbla_51 = 0x7f060074;
        public static final int lbla_52 = 0x7f060075;
        public static final int lbla_53 = 0x7f060076;
        public static final int lbla_54 = 0x7f060077;
		public static final int lbla_55 = 0x7f060078;
        public static final int lbla_56 = 0x7f060079;
        public static final int lbla_57 = 0x7f06007a;
        public static final int lbla_58 = 0x7f06007b;
        public static final int lbla_59 = 0x7f06007c;
        public static final int lbla_60 = 0x7f06007d;
		public static final int lbla_61 = 0x7f06007e;
        public static final int lbla_62 = 0x7f06007f;
        public static final int lbla_63 = 0x7f060080;
        public static final int lbla_64 = 0x7f060081;
        public static final int lbla_65 = 0x7f060082;
        public static final int lbla_66 = 0x7f060083;


    }
}
