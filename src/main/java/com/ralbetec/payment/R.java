package com.ralbetec.payment;

public final class R {
    public static final class array {
        public static final int com_ralbetec_banks = 0x7f070002;
        public static final int com_ralbetec_card_type = 0x7f070000;
        public static final int com_ralbetec_lang = 0x7f070001;
    }
    public static final class attr {
        public static final int typeface = 0x7f010000;
    }
    public static final class color {
        public static final int com_ralbetec_alert = 0x7f080007;
        public static final int com_ralbetec_bg_color = 0x7f080001;
        public static final int com_ralbetec_blue = 0x7f080004;
        public static final int com_ralbetec_confirm = 0x7f080008;
        public static final int com_ralbetec_gray = 0x7f080003;
        public static final int com_ralbetec_info = 0x7f080009;
        public static final int com_ralbetec_light_blue = 0x7f080005;
        public static final int com_ralbetec_more_info_color = 0x7f080006;
        public static final int com_ralbetec_trans = 0x7f080002;
        public static final int pressed_ralbetec = 0x7f080000;
    }
    public static final class dimen {
        public static final int com_ralbetec_sdk_button_size = 0x7f090000;
    }
    public static final class drawable {
        public static final int ab_background_textured_ralbetec = 0x7f020000;
        public static final int ab_bottom_solid_ralbetec = 0x7f020001;
        public static final int ab_solid_ralbetec = 0x7f020002;
        public static final int ab_stacked_solid_ralbetec = 0x7f020003;
        public static final int ab_texture_tile_ralbetec = 0x7f020004;
        public static final int ab_transparent_ralbetec = 0x7f020005;
        public static final int blue_line = 0x7f020013;
        public static final int box_stream = 0x7f020015;
        public static final int btn_cab_done_ralbetec = 0x7f02001b;
        public static final int btn_cab_done_default_ralbetec = 0x7f02001c;
        public static final int btn_cab_done_focused_ralbetec = 0x7f02001d;
        public static final int btn_cab_done_pressed_ralbetec = 0x7f02001e;
        public static final int cab_background_bottom_ralbetec = 0x7f020054;
        public static final int cab_background_top_ralbetec = 0x7f020055;
        public static final int card_bg_r4_flat_top = 0x7f020057;
        public static final int com_ralbetec_ab_color = 0x7f020065;
        public static final int com_ralbetec_bg_edit_text = 0x7f020066;
        public static final int com_ralbetec_bg_payment = 0x7f020067;
        public static final int com_ralbetec_bg_update = 0x7f020068;
        public static final int com_ralbetec_btn_blue = 0x7f020069;
        public static final int com_ralbetec_btn_blue_click = 0x7f02006a;
        public static final int com_ralbetec_btn_green = 0x7f02006b;
        public static final int com_ralbetec_btn_green_click = 0x7f02006c;
        public static final int com_ralbetec_btn_sms_left = 0x7f02006d;
        public static final int com_ralbetec_btn_sms_right = 0x7f02006e;
        public static final int com_ralbetec_button_click = 0x7f02006f;
        public static final int com_ralbetec_circular = 0x7f020070;
        public static final int com_ralbetec_ic_back = 0x7f020071;
        public static final int com_ralbetec_ic_down = 0x7f020072;
        public static final int com_ralbetec_ic_refresh = 0x7f020073;
        public static final int com_ralbetec_ic_triangle = 0x7f020074;
        public static final int com_ralbetec_more_button_click = 0x7f020075;
        public static final int dark_line = 0x7f0200b4;
        public static final int dot1 = 0x7f0200b6;
        public static final int dot2 = 0x7f0200b7;
        public static final int ic_flag_us = 0x7f020115;
        public static final int ic_flag_vn = 0x7f020116;
        public static final int ic_launcher = 0x7f020117;
        public static final int ic_next_small = 0x7f020118;
        public static final int ic_spinner = 0x7f02011d;
        public static final int list_focused_ralbetec = 0x7f02017c;
        public static final int logo_appotapayment = 0x7f02017f;
        public static final int menu_dropdown_panel_ralbetec = 0x7f020181;
        public static final int pressed_background_ralbetec = 0x7f02018b;
        public static final int progress_bg_ralbetec = 0x7f02018c;
        public static final int progress_horizontal_ralbetec = 0x7f02018d;
        public static final int progress_primary_ralbetec = 0x7f02018f;
        public static final int progress_secondary_ralbetec = 0x7f020190;
        public static final int selectable_background_ralbetec = 0x7f02019a;
        public static final int spinner_ab_default_ralbetec = 0x7f0201c5;
        public static final int spinner_ab_disabled_ralbetec = 0x7f0201c6;
        public static final int spinner_ab_focused_ralbetec = 0x7f0201c7;
        public static final int spinner_ab_pressed_ralbetec = 0x7f0201c8;
        public static final int spinner_background_ab_ralbetec = 0x7f0201c9;
        public static final int tab_indicator_ab_ralbetec = 0x7f0201ce;
        public static final int tab_selected_ralbetec = 0x7f0201cf;
        public static final int tab_selected_focused_ralbetec = 0x7f0201d0;
        public static final int tab_selected_pressed_ralbetec = 0x7f0201d1;
        public static final int tab_unselected_ralbetec = 0x7f0201d2;
        public static final int tab_unselected_focused_ralbetec = 0x7f0201d3;
        public static final int tab_unselected_pressed_ralbetec = 0x7f0201d4;
    }
    public static final class id {
        public static final int btn1 = 0x7f0f0068;
        public static final int com_ralbetec_app_icon = 0x7f0f00bd;
        public static final int com_ralbetec_btn_back = 0x7f0f00be;
        public static final int com_ralbetec_btn_confirm_bank = 0x7f0f00d2;
        public static final int com_ralbetec_btn_pay = 0x7f0f00cf;
        public static final int com_ralbetec_btn_refresh = 0x7f0f00bf;
        public static final int com_ralbetec_btn_resend_email = 0x7f0f00d4;
        public static final int com_ralbetec_btn_retry = 0x7f0f00d7;
        public static final int com_ralbetec_btn_show_details = 0x7f0f00de;
        public static final int com_ralbetec_btn_show_info = 0x7f0f00dd;
        public static final int com_ralbetec_btn_virified = 0x7f0f00d3;
        public static final int com_ralbetec_dummy = 0x7f0f00d0;
        public static final int com_ralbetec_edit_amount = 0x7f0f00c7;
        public static final int com_ralbetec_edit_card_code = 0x7f0f00ce;
        public static final int com_ralbetec_edit_card_serial = 0x7f0f00cd;
        public static final int com_ralbetec_edittext_layout = 0x7f0f00c6;
        public static final int com_ralbetec_img_flag = 0x7f0f00e1;
        public static final int com_ralbetec_layout_info = 0x7f0f00c4;
        public static final int com_ralbetec_layout_sms = 0x7f0f00d8;
        public static final int com_ralbetec_layout_syntax = 0x7f0f00d9;
        public static final int com_ralbetec_layout_top = 0x7f0f00bc;
        public static final int com_ralbetec_line = 0x7f0f00c9;
        public static final int com_ralbetec_loading = 0x7f0f00d6;
        public static final int com_ralbetec_logo = 0x7f0f00c5;
        public static final int com_ralbetec_pay_google = 0x7f0f00d5;
        public static final int com_ralbetec_pay_mobile = 0x7f0f00c2;
        public static final int com_ralbetec_pay_other = 0x7f0f00c3;
        public static final int com_ralbetec_short_url = 0x7f0f00d1;
        public static final int com_ralbetec_sms_container = 0x7f0f00dc;
        public static final int com_ralbetec_sms_syntax = 0x7f0f00db;
        public static final int com_ralbetec_sms_syntax_title = 0x7f0f00da;
        public static final int com_ralbetec_spn_amount = 0x7f0f00c1;
        public static final int com_ralbetec_spn_bank = 0x7f0f00c0;
        public static final int com_ralbetec_spn_card = 0x7f0f00cc;
        public static final int com_ralbetec_spn_lang = 0x7f0f00e3;
        public static final int com_ralbetec_text_amount = 0x7f0f00ca;
        public static final int com_ralbetec_text_desc = 0x7f0f00e0;
        public static final int com_ralbetec_text_lang = 0x7f0f00e2;
        public static final int com_ralbetec_text_number = 0x7f0f00e5;
        public static final int com_ralbetec_text_vendor = 0x7f0f00cb;
        public static final int com_ralbetec_text_version = 0x7f0f00e4;
        public static final int com_ralbetec_triangle = 0x7f0f00df;
        public static final int layout = 0x7f0f0067;
        public static final int text_vnd = 0x7f0f00c8;
    }
    public static final class layout {
        public static final int activity_main = 0x7f03000b;
        public static final int com_ralbetec_activity_bank_list_amount = 0x7f030015;
        public static final int com_ralbetec_activity_bank_no_amount = 0x7f030016;
        public static final int com_ralbetec_activity_bank_one_amount = 0x7f030017;
        public static final int com_ralbetec_activity_card = 0x7f030018;
        public static final int com_ralbetec_activity_confirm_bank = 0x7f030019;
        public static final int com_ralbetec_activity_confirm_paypal = 0x7f03001a;
        public static final int com_ralbetec_activity_google_list_amount = 0x7f03001b;
        public static final int com_ralbetec_activity_google_one_amount = 0x7f03001c;
        public static final int com_ralbetec_activity_paypal_list_amount = 0x7f03001d;
        public static final int com_ralbetec_activity_paypal_no_amount = 0x7f03001e;
        public static final int com_ralbetec_activity_paypal_one_amount = 0x7f03001f;
        public static final int com_ralbetec_activity_sms = 0x7f030020;
        public static final int com_ralbetec_app_msg = 0x7f030021;
        public static final int com_ralbetec_btn_info = 0x7f030022;
        public static final int com_ralbetec_icon_spinner_dropdown_item = 0x7f030023;
        public static final int com_ralbetec_icon_spinner_item = 0x7f030024;
        public static final int com_ralbetec_payment_logo = 0x7f030025;
        public static final int com_ralbetec_simple_spinner_dropdown_item = 0x7f030026;
        public static final int com_ralbetec_simple_spinner_item = 0x7f030027;
        public static final int com_ralbetec_sms_button = 0x7f030028;
    }
    public static final class raw {
        public static final int asvnkeystore = 0x7f060001;
        public static final int roboto_light = 0x7f060005;
        public static final int signature_private_key = 0x7f060006;
        public static final int signature_public_key = 0x7f060007;
    }
    public static final class string {
        public static final int com_ralbetec_assets_fonts_folder = 0x7f0a002b;
        public static final int com_ralbetec_bank_confirm_text = 0x7f0a001f;
        public static final int com_ralbetec_cant_send_sms = 0x7f0a0017;
        public static final int com_ralbetec_card_code = 0x7f0a000f;
        public static final int com_ralbetec_card_serial = 0x7f0a000e;
        public static final int com_ralbetec_changelog_close = 0x7f0a002f;
        public static final int com_ralbetec_confirm = 0x7f0a0020;
        public static final int com_ralbetec_confirm_back = 0x7f0a0028;
        public static final int com_ralbetec_confirm_bank = 0x7f0a0041;
        public static final int com_ralbetec_confirm_card = 0x7f0a0013;
        public static final int com_ralbetec_confirm_paypal = 0x7f0a0042;
        public static final int com_ralbetec_confirm_refund_success = 0x7f0a0029;
        public static final int com_ralbetec_congrats = 0x7f0a0014;
        public static final int com_ralbetec_current_version = 0x7f0a0030;
        public static final int com_ralbetec_details = 0x7f0a0008;
        public static final int com_ralbetec_downloading_update = 0x7f0a0033;
        public static final int com_ralbetec_email_sent = 0x7f0a0027;
        public static final int com_ralbetec_error = 0x7f0a0016;
        public static final int com_ralbetec_info = 0x7f0a000c;
        public static final int com_ralbetec_input_bank_amount = 0x7f0a001a;
        public static final int com_ralbetec_input_card_code = 0x7f0a0011;
        public static final int com_ralbetec_input_card_serial = 0x7f0a0010;
        public static final int com_ralbetec_invalid_amount = 0x7f0a0021;
        public static final int com_ralbetec_lang_en = 0x7f0a0001;
        public static final int com_ralbetec_lang_id = 0x7f0a0002;
        public static final int com_ralbetec_lang_ma = 0x7f0a0003;
        public static final int com_ralbetec_lang_vn = 0x7f0a0000;
        public static final int com_ralbetec_loading = 0x7f0a0004;
        public static final int com_ralbetec_new_version = 0x7f0a0031;
        public static final int com_ralbetec_pay = 0x7f0a0012;
        public static final int com_ralbetec_pay_bank_amount = 0x7f0a001b;
        public static final int com_ralbetec_pay_on_mobile = 0x7f0a0018;
        public static final int com_ralbetec_pay_on_other = 0x7f0a0019;
        public static final int com_ralbetec_pay_paypal_amount = 0x7f0a001c;
        public static final int com_ralbetec_pay_success = 0x7f0a0015;
        public static final int com_ralbetec_pay_via_bank = 0x7f0a003e;
        public static final int com_ralbetec_pay_via_card = 0x7f0a003d;
        public static final int com_ralbetec_pay_via_google = 0x7f0a0040;
        public static final int com_ralbetec_pay_via_paypal = 0x7f0a003f;
        public static final int com_ralbetec_pay_via_sms = 0x7f0a003c;
        public static final int com_ralbetec_payment_error = 0x7f0a0009;
        public static final int com_ralbetec_paypal_confirmation = 0x7f0a0024;
        public static final int com_ralbetec_paypal_resend_email = 0x7f0a0026;
        public static final int com_ralbetec_paypal_verified_transaction = 0x7f0a0025;
        public static final int com_ralbetec_please_select_bank = 0x7f0a002a;
        public static final int com_ralbetec_please_select_item = 0x7f0a002d;
        public static final int com_ralbetec_price_format = 0x7f0a0007;
        public static final int com_ralbetec_retry = 0x7f0a0005;
        public static final int com_ralbetec_sdk_version = 0x7f0a0043;
        public static final int com_ralbetec_select_amount = 0x7f0a001e;
        public static final int com_ralbetec_select_bank = 0x7f0a001d;
        public static final int com_ralbetec_select_item = 0x7f0a002c;
        public static final int com_ralbetec_select_vendor = 0x7f0a000d;
        public static final int com_ralbetec_send_format = 0x7f0a0006;
        public static final int com_ralbetec_short_url = 0x7f0a0022;
        public static final int com_ralbetec_sms_syntax = 0x7f0a000b;
        public static final int com_ralbetec_title_changelog = 0x7f0a002e;
        public static final int com_ralbetec_transaction_success = 0x7f0a0023;
        public static final int com_ralbetec_update = 0x7f0a0032;
        public static final int com_ralbetec_update_notice = 0x7f0a0034;
        public static final int com_ralbetec_validator_alnum = 0x7f0a0039;
        public static final int com_ralbetec_validator_confirm = 0x7f0a0038;
        public static final int com_ralbetec_validator_email = 0x7f0a0035;
        public static final int com_ralbetec_validator_empty = 0x7f0a0036;
        public static final int com_ralbetec_validator_hex = 0x7f0a003a;
        public static final int com_ralbetec_validator_regexp = 0x7f0a003b;
        public static final int com_ralbetec_validator_url = 0x7f0a0037;
        public static final int com_ralbetec_wait_payment = 0x7f0a000a;
    }
    public static final class style {
        public static final int ActionBarTabStyle_Ralbetec = 0x7f0b0006;
        public static final int ActionBar_Solid_Ralbetec = 0x7f0b0002;
        public static final int ActionBar_Transparent_Ralbetec = 0x7f0b0003;
        public static final int ActionButton_CloseMode_Ralbetec = 0x7f0b0009;
        public static final int AppBaseTheme = 0x7f0b0000;
        public static final int Theme_Ralbetec = 0x7f0b0001;
        public static final int DropDownListView_Ralbetec = 0x7f0b0005;
        public static final int PopupMenu_Ralbetec = 0x7f0b0004;
        public static final int ProgressBar_Ralbetec = 0x7f0b0008;
        public static final int DropDownNav_Ralbetec = 0x7f0b0007;
        public static final int Theme_Ralbetec_Widget = 0x7f0b000a;
    }
    public static final class styleable {
        public static final int[] RalbetecTextView = { 0x7f010000 };
        public static final int RalbetecTextView_typeface = 0;
    }
}
