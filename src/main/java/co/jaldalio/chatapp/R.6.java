package co.jaldalio.chatapp;

/**
 * Holds the string, style, styleable and xml resource ID constants.
 */
public final class R {

    public static final class string {
        public static final int transfer = 0x7f12086d;
        public static final int transfer_detail_me_received = 0x7f12086e;
        public static final int transfer_detail_peer_received = 0x7f12086f;
        public static final int transfer_detail_receiver_uid = 0x7f120870;
        public static final int transfer_detail_sender_uid = 0x7f120871;
        public static final int transfer_detail_title = 0x7f120872;
        public static final int transfer_detail_transfer_time = 0x7f120873;
        public static final int transfer_detail_wallet_balance = 0x7f120874;
        public static final int transfer_fail = 0x7f120875;
        public static final int transfer_hash = 0x7f120876;
        public static final int transfer_memo_warning = 0x7f120877;
        public static final int transfer_network_type = 0x7f120878;
        public static final int transfer_sender = 0x7f120879;
        public static final int transfer_success = 0x7f12087a;
        public static final int transfer_time = 0x7f12087b;
        public static final int transfer_type = 0x7f12087c;
        public static final int transfering = 0x7f12087d;
        public static final int translate = 0x7f12087e;
        public static final int translate_fail = 0x7f12087f;
        public static final int trun_on_gesture_lock = 0x7f120880;
        public static final int tu = 0x7f120881;
        public static final int tv_country_area = 0x7f120882;
        public static final int tv_country_code = 0x7f120883;
        public static final int tv_ensure = 0x7f120884;
        public static final int tw_language = 0x7f120885;
        public static final int twice_draw_diffrent = 0x7f120886;
        public static final int twice_password_different = 0x7f120887;
        public static final int type_bookmark = 0x7f120888;
        public static final int type_shortvideo = 0x7f120889;
        public static final int type_voice = 0x7f12088a;
        public static final int umichat_id = 0x7f12088b;
        public static final int unbind = 0x7f12088c;
        public static final int unbond = 0x7f12088d;
        public static final int unbond_success = 0x7f12088e;
        public static final int uncontected = 0x7f12088f;
        public static final int unfollow = 0x7f120890;
        public static final int unfollow_tip = 0x7f120891;
        public static final int unknow = 0x7f120892;
        public static final int upload_fail = 0x7f120893;
        public static final int upload_qrcode = 0x7f120894;
        public static final int upload_qrcode_fail = 0x7f120895;
        public static final int uploading = 0x7f120896;
        public static final int use_symbol = 0x7f120897;
        public static final int user_following = 0x7f120898;
        public static final int user_is_not_register = 0x7f120899;
        public static final int user_refuse_recommendcard = 0x7f12089a;
        public static final int username = 0x7f12089b;
        public static final int using = 0x7f12089c;
        public static final int verify_code_error = 0x7f12089d;
        public static final int verify_code_send = 0x7f12089e;
        public static final int verify_code_send_your_email = 0x7f12089f;
        public static final int verify_code_send_your_phone = 0x7f1208a0;
        public static final int verify_code_style_error = 0x7f1208a1;
        public static final int verify_wallet_password = 0x7f1208a2;
        public static final int verifycode = 0x7f1208a3;
        public static final int vi_language = 0x7f1208a4;
        public static final int video = 0x7f1208a5;
        public static final int videoOnlyone = 0x7f1208a6;
        public static final int video_call_in_black = 0x7f1208a7;
        public static final int video_call_not_friend = 0x7f1208a8;
        public static final int video_calling = 0x7f1208a9;
        public static final int video_calls = 0x7f1208aa;
        public static final int video_chat = 0x7f1208ab;
        public static final int video_every_can_see = 0x7f1208ac;
        public static final int video_limit_length = 0x7f1208ad;
        public static final int video_setting = 0x7f1208ae;
        public static final int video_tab_friends = 0x7f1208af;
        public static final int view_original_photo = 0x7f1208b0;
        public static final int voice = 0x7f1208b1;
        public static final int voice_answer = 0x7f1208b2;
        public static final int voice_call_in_black = 0x7f1208b3;
        public static final int voice_call_not_friend = 0x7f1208b4;
        public static final int voice_calling = 0x7f1208b5;
        public static final int voice_calls = 0x7f1208b6;
        public static final int voice_setting = 0x7f1208b7;
        public static final int voice_verify = 0x7f1208b8;
        public static final int volume_tip = 0x7f1208b9;
        public static final int waiting_remote = 0x7f1208ba;
        public static final int wallet = 0x7f1208bb;
        public static final int wallet_address = 0x7f1208bc;
        public static final int wallet_address_hint = 0x7f1208bd;
        public static final int wallet_auth = 0x7f1208be;
        public static final int wallet_auth_tips = 0x7f1208bf;
        public static final int wallet_bill = 0x7f1208c0;
        public static final int wallet_bill_airdrop = 0x7f1208c1;
        public static final int wallet_bill_all = 0x7f1208c2;
        public static final int wallet_bill_deposit = 0x7f1208c3;
        public static final int wallet_bill_empty = 0x7f1208c4;
        public static final int wallet_bill_expense = 0x7f1208c5;
        public static final int wallet_bill_filter = 0x7f1208c6;
        public static final int wallet_bill_income = 0x7f1208c7;
        public static final int wallet_bill_mini_app = 0x7f1208c8;
        public static final int wallet_bill_network = 0x7f1208c9;
        public static final int wallet_bill_other = 0x7f1208ca;
        public static final int wallet_bill_p2p = 0x7f1208cb;
        public static final int wallet_bill_receive_packet = 0x7f1208cc;
        public static final int wallet_bill_red_packet = 0x7f1208cd;
        public static final int wallet_bill_send_packet = 0x7f1208ce;
        public static final int wallet_bill_status = 0x7f1208cf;
        public static final int wallet_bill_swap = 0x7f1208d0;
        public static final int wallet_bill_switch_currency = 0x7f1208d1;
        public static final int wallet_bill_time = 0x7f1208d2;
        public static final int wallet_bill_transfer = 0x7f1208d3;
        public static final int wallet_bill_tx_id = 0x7f1208d4;
        public static final int wallet_bill_user_uid = 0x7f1208d5;
        public static final int wallet_bill_withdraw = 0x7f1208d6;
        public static final int wallet_exchange = 0x7f1208d7;
        public static final int wallet_forget_code_hint = 0x7f1208d8;
        public static final int wallet_forget_code_sent = 0x7f1208d9;
        public static final int wallet_forget_code_title = 0x7f1208da;
        public static final int wallet_history = 0x7f1208db;
        public static final int wallet_lock = 0x7f1208dc;
        public static final int wallet_notify = 0x7f1208dd;
        public static final int wallet_passcode = 0x7f1208de;
        public static final int wallet_passcode_set_success_tip = 0x7f1208df;
        public static final int wallet_paste = 0x7f1208e0;
        public static final int wallet_pwd_rules_tip = 0x7f1208e1;
        public static final int wallet_receive = 0x7f1208e2;
        public static final int wallet_receive_tip = 0x7f1208e3;
        public static final int wallet_recommend_currency = 0x7f1208e4;
        public static final int wallet_refund_amount_label = 0x7f1208e5;
        public static final int wallet_refund_method = 0x7f1208e6;
        public static final int wallet_refund_method_value = 0x7f1208e7;
        public static final int wallet_refund_reason = 0x7f1208e8;
        public static final int wallet_refund_reason_group = 0x7f1208e9;
        public static final int wallet_refund_reason_person = 0x7f1208ea;
        public static final int wallet_refund_remark = 0x7f1208eb;
        public static final int wallet_refund_remark_value = 0x7f1208ec;
        public static final int wallet_refund_time = 0x7f1208ed;
        public static final int wallet_refund_title = 0x7f1208ee;
        public static final int wallet_refund_view_detail = 0x7f1208ef;
        public static final int wallet_select_network = 0x7f1208f0;
        public static final int wallet_send = 0x7f1208f1;
        public static final int wallet_send_asset = 0x7f1208f2;
        public static final int wallet_send_confirm_title = 0x7f1208f3;
        public static final int wallet_send_recipient_gets = 0x7f1208f4;
        public static final int wallet_send_title = 0x7f1208f5;
        public static final int wallet_send_to = 0x7f1208f6;
        public static final int wallet_send_to_label = 0x7f1208f7;
        public static final int wallet_send_uid = 0x7f1208f8;
        public static final int wallet_set_pwd_again_label = 0x7f1208f9;
        public static final int wallet_set_pwd_input_hint = 0x7f1208fa;
        public static final int wallet_set_pwd_label = 0x7f1208fb;
        public static final int wallet_setting = 0x7f1208fc;
        public static final int wallet_token_address = 0x7f1208fd;
        public static final int wallet_total = 0x7f1208fe;
        public static final int wallet_transfer_network = 0x7f1208ff;
        public static final int wallet_unwatch_has_balance = 0x7f120900;
        public static final int wallet_verify_email = 0x7f120901;
        public static final int wan_cheng = 0x7f120902;
        public static final int warm_tip = 0x7f120903;
        public static final int web_chat = 0x7f120904;
        public static final int web_login_recent_chat_sync_failed = 0x7f120905;
        public static final int web_login_recent_chat_synced = 0x7f120906;
        public static final int web_login_sync_recent_chat = 0x7f120907;
        public static final int web_login_syncing = 0x7f120908;
        public static final int week = 0x7f120909;
        public static final int weixiao = 0x7f12090a;
        public static final int welcome_umichat = 0x7f12090b;
        public static final int whether_to_join_the_video_call = 0x7f12090c;
        public static final int whether_to_join_the_voice_call = 0x7f12090d;
        public static final int who_can_see = 0x7f12090e;
        public static final int will = 0x7f12090f;
        public static final int wink_dapp_account = 0x7f120910;
        public static final int wink_token = 0x7f120911;
        public static final int wite_account_to_email = 0x7f120912;
        public static final int wite_account_to_password = 0x7f120913;
        public static final int withdraw = 0x7f120914;
        public static final int withdrawed = 0x7f120915;
        public static final int withdrawn_one_message = 0x7f120916;
        public static final int world_id = 0x7f120917;
        public static final int woshou = 0x7f120918;
        public static final int wulianxiao = 0x7f120919;
        public static final int xianqi = 0x7f12091a;
        public static final int xieyanxiao = 0x7f12091b;
        public static final int xin = 0x7f12091c;
        public static final int xinsui = 0x7f12091d;
        public static final int xu = 0x7f12091e;
        public static final int ye = 0x7f12091f;
        public static final int year = 0x7f120920;
        public static final int yesterday = 0x7f120921;
        public static final int yiwen = 0x7f120922;
        public static final int you = 0x7f120923;
        public static final int you_are_not_friend = 0x7f120924;
        public static final int you_have_to_remove_group_chat = 0x7f120925;
        public static final int you_have_withdrawn_one_message = 0x7f120926;
        public static final int you_invite = 0x7f120927;
        public static final int your_friend = 0x7f120928;
        public static final int yun = 0x7f120929;
        public static final int zaijian = 0x7f12092a;
        public static final int zh_language = 0x7f12092b;
        public static final int zhouma = 0x7f12092c;
        public static final int zhu = 0x7f12092d;
        public static final int zhuakuang = 0x7f12092e;
        public static final int zzdx = 0x7f12092f;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 0x7f13000b;
        public static final int AppTheme_Launcher = 0x7f13000c;
        public static final int ChatPageAnimation = 0x7f130128;
        public static final int ChatPageTheme = 0x7f130129;
        public static final int CommonTextStyle = 0x7f13012a;
        public static final int CommonblackTextStyle = 0x7f13012b;
        public static final int CustomBottomSheetDialogTheme = 0x7f13012c;
        public static final int CustomBottomSheetStyle = 0x7f13012d;
        public static final int CustomCheckboxTheme = 0x7f13012f;
        public static final int CustomMatisseTheme = 0x7f130130;
        public static final int DiscoverTabTextStyle = 0x7f130132;
        public static final int EdittextNormalStyle = 0x7f130135;
        public static final int FollowTabTextStyle = 0x7f130158;
        public static final int FriendProfileTabText = 0x7f130159;
        public static final int HideInput = 0x7f13015a;
        public static final int LumoGamePayBottomSheetStyle = 0x7f13015b;
        public static final int LumoGamePayBottomSheetTheme = 0x7f13015c;
        public static final int LumoSwitch = 0x7f13015d;
        public static final int MerchantActionBottomSheetTheme = 0x7f130174;
        public static final int MerchantActionTheme = 0x7f130175;
        public static final int MerchantInfoLabel = 0x7f130176;
        public static final int MerchantInfoValue = 0x7f130177;
        public static final int MessageActionSheetTheme = 0x7f130178;
        public static final int MyDialog = 0x7f130179;
        public static final int NoAppTheme = 0x7f13017a;
        public static final int RedPacketBottomSheetStyle = 0x7f13018b;
        public static final int RedPacketOptionSheetTheme = 0x7f13018c;
        public static final int RejectRequestSheetTheme = 0x7f13018d;
        public static final int SeekbarVoiceStyle = 0x7f13019f;
        public static final int SeekbarVoiceStyle_left = 0x7f1301a0;
        public static final int SeekbarVoiceStyle_right = 0x7f1301a1;
        public static final int SquareHotAccountName = 0x7f1301e0;
        public static final int TabLayoutTextStyle = 0x7f1301e1;
        public static final int Toolbar_LumoAlbum = 0x7f130350;
        public static final int WhiteNavSheetTheme = 0x7f130352;
        public static final int bottom_comment_style = 0x7f1304dc;
        public static final int bottom_dialog_anim = 0x7f1304dd;
        public static final int collapsingTextStyle = 0x7f1304de;
        public static final int customDialogStyle = 0x7f1304df;
        public static final int darkBottomSheetDialogStyle = 0x7f1304e1;
        public static final int demo_dialog_style = 0x7f1304e2;
        public static final int dialog_animation = 0x7f1304e3;
        public static final int meetingBottomSheetDialogStyle = 0x7f1304e5;
        public static final int my_dialog_style = 0x7f1304e6;
        public static final int smallGreenBtnStyle = 0x7f1304e9;
        public static final int style_color_green = 0x7f1304ea;
        public static final int style_color_light_gray = 0x7f1304eb;

        private style() {}
    }

    public static final class styleable {
        public static final int AutoLinkTextView_default_textcolor = 0;
        public static final int AutoLinkTextView_highlight_textcolor = 1;
        public static final int ChatRoundedImageView_bottomLeftRadius = 0;
        public static final int ChatRoundedImageView_bottomRightRadius = 1;
        public static final int ChatRoundedImageView_topLeftRadius = 2;
        public static final int ChatRoundedImageView_topRightRadius = 3;
        public static final int CircleImageView_circle_border_color = 0;
        public static final int CircleImageView_circle_border_overlay = 1;
        public static final int CircleImageView_circle_border_width = 2;
        public static final int CircleImageView_circle_fill_color = 3;
        public static final int CircleMusicImageView_ease_border_color = 0;
        public static final int CircleMusicImageView_ease_border_width = 1;
        public static final int CircleMusicImageView_ease_press_alpha = 2;
        public static final int CircleMusicImageView_ease_press_color = 3;
        public static final int CircleMusicImageView_ease_radius = 4;
        public static final int CircleMusicImageView_es_shape_type = 5;
        public static final int CircleProgress_cpBackGroundColor = 0;
        public static final int CircleProgress_cpContentColorr = 1;
        public static final int CircleProgress_cpProgress = 2;
        public static final int CircleProgress_cpRadius = 3;
        public static final int CircularProgressBar_gradient = 0;
        public static final int CircularProgressBar_gradientColorArray = 1;
        public static final int CircularProgressBar_maxProgress = 2;
        public static final int CircularProgressBar_progress = 3;
        public static final int CircularProgressBar_progressbarBackgroundColor = 4;
        public static final int CircularProgressBar_progressbarColor = 5;
        public static final int CircularProgressBar_radius = 6;
        public static final int CircularProgressBar_strokeWidth = 7;
        public static final int CircularProgressBar_text = 8;
        public static final int CircularProgressBar_textColor = 9;
        public static final int CircularProgressBar_textSize = 10;
        public static final int EasySwipeMenuLayout_canLeftSwipe = 0;
        public static final int EasySwipeMenuLayout_canRightSwipe = 1;
        public static final int EasySwipeMenuLayout_contentView = 2;
        public static final int EasySwipeMenuLayout_fraction = 3;
        public static final int EasySwipeMenuLayout_leftMenuView = 4;
        public static final int EasySwipeMenuLayout_rightMenuView = 5;
        public static final int ExpandLayout_collapseText = 0;
        public static final int ExpandLayout_contentTextColor = 1;
        public static final int ExpandLayout_contentTextSize = 2;
        public static final int ExpandLayout_ellipsizeText = 3;
        public static final int ExpandLayout_expandCollapseTextColor = 4;
        public static final int ExpandLayout_expandCollapseTextGravity = 5;
        public static final int ExpandLayout_expandCollapseTextSize = 6;
        public static final int ExpandLayout_expandText = 7;
        public static final int ExpandLayout_maxCollapsedLines = 8;
        public static final int ExpandLayout_middlePadding = 9;
        public static final int FontResizeView_horizontalLineLength = 0;
        public static final int FontResizeView_leftText = 1;
        public static final int FontResizeView_leftTextColor = 2;
        public static final int FontResizeView_lineColor = 3;
        public static final int FontResizeView_lineStrokeWidth = 4;
        public static final int FontResizeView_maxSize = 5;
        public static final int FontResizeView_middleText = 6;
        public static final int FontResizeView_middleTextColor = 7;
        public static final int FontResizeView_minSize = 8;
        public static final int FontResizeView_rightText = 9;
        public static final int FontResizeView_rightTextColor = 10;
        public static final int FontResizeView_sliderColor = 11;
        public static final int FontResizeView_sliderRadius = 12;
        public static final int FontResizeView_sliderShadowColor = 13;
        public static final int FontResizeView_standardGrade = 14;
        public static final int FontResizeView_totalGrade = 15;
        public static final int FontResizeView_verticalLineLength = 16;
        public static final int LineCircleTextView_lctBottomTextColor = 0;
        public static final int LineCircleTextView_lctBottomTextSize = 1;
        public static final int LineCircleTextView_lctCircleColor = 2;
        public static final int LineCircleTextView_lctCirclePadding = 3;
        public static final int LineCircleTextView_lctCircleRadius = 4;
        public static final int LineCircleTextView_lctLineColor = 5;
        public static final int LineCircleTextView_lctLineMoreThanCircleLength = 6;
        public static final int LineCircleTextView_lctPaddingCircleToText = 7;
        public static final int LineCircleTextView_lctTextPaddingBottomToTop = 8;
        public static final int LineCircleTextView_lctTopTextColor = 9;
        public static final int LineCircleTextView_lctTopTextSize = 10;
        public static final int MNPasswordEditText_psw_background_color = 0;
        public static final int MNPasswordEditText_psw_border_color = 1;
        public static final int MNPasswordEditText_psw_border_error_color = 2;
        public static final int MNPasswordEditText_psw_border_radius = 3;
        public static final int MNPasswordEditText_psw_border_selected_color = 4;
        public static final int MNPasswordEditText_psw_border_width = 5;
        public static final int MNPasswordEditText_psw_cover_bitmap_id = 6;
        public static final int MNPasswordEditText_psw_cover_bitmap_width = 7;
        public static final int MNPasswordEditText_psw_cover_circle_color = 8;
        public static final int MNPasswordEditText_psw_cover_circle_radius = 9;
        public static final int MNPasswordEditText_psw_cover_text = 10;
        public static final int MNPasswordEditText_psw_cursor_color = 11;
        public static final int MNPasswordEditText_psw_cursor_corner_radius = 12;
        public static final int MNPasswordEditText_psw_cursor_height = 13;
        public static final int MNPasswordEditText_psw_cursor_width = 14;
        public static final int MNPasswordEditText_psw_item_margin = 15;
        public static final int MNPasswordEditText_psw_mode = 16;
        public static final int MNPasswordEditText_psw_show_cursor = 17;
        public static final int MNPasswordEditText_psw_style = 18;
        public static final int MNPasswordEditText_psw_text_color = 19;
        public static final int MySideBar_sidebarBackgroundColor = 0;
        public static final int MySideBar_sidebarBgColorChoose = 1;
        public static final int MySideBar_sidebarItemHeight = 2;
        public static final int MySideBar_sidebarTextColor = 3;
        public static final int MySideBar_sidebarTextColorChoose = 4;
        public static final int MySideBar_sidebarTextSize = 5;
        public static final int MySideBar_sidebarTextSizeChoose = 6;
        public static final int RedPacketEnvelopeView_envelopePart = 0;
        public static final int SideBar_scaleItemCount = 0;
        public static final int SideBar_scaleSize = 1;
        public static final int SideBar_scaleWidth = 2;
        public static final int VerificationCodeEditText_codeBackground = 0;
        public static final int VerificationCodeEditText_codeCursorDrawable = 1;
        public static final int VerificationCodeEditText_codeCursorVisible = 2;
        public static final int VerificationCodeEditText_codeHeight = 3;
        public static final int VerificationCodeEditText_codeLength = 4;
        public static final int VerificationCodeEditText_codeMargin = 5;
        public static final int VerificationCodeEditText_codeWidth = 6;
        public static final int ViewfinderView_corner_color = 0;
        public static final int ViewfinderView_frame_color = 1;
        public static final int ViewfinderView_label_text = 2;
        public static final int ViewfinderView_label_text_color = 3;
        public static final int ViewfinderView_label_text_size = 4;
        public static final int ViewfinderView_laser_color = 5;
        public static final int ViewfinderView_mask_color = 6;
        public static final int ViewfinderView_result_color = 7;
        public static final int ViewfinderView_result_point_color = 8;
        public static final int[] AutoLinkTextView = {
            0x7f0403cd, 0x7f0404aa
        };
        public static final int[] ChatRoundedImageView = {
            0x7f040286, 0x7f040288, 0x7f0407d8, 0x7f0407d9
        };
        public static final int[] CircleImageView = {
            0x7f04031d, 0x7f04031e, 0x7f04031f, 0x7f040320
        };
        public static final int[] CircleMusicImageView = {
            0x7f0403fb, 0x7f0403fc, 0x7f0403fd, 0x7f0403fe, 0x7f0403ff, 0x7f040422
        };
        public static final int[] CircleProgress = {
            0x7f0403b1, 0x7f0403b2, 0x7f0403b3, 0x7f0403b4
        };
        public static final int[] CircularProgressBar = {
            0x7f040499, 0x7f04049a, 0x7f0405dd, 0x7f04067e, 0x7f040682, 0x7f040683, 0x7f04069d, 0x7f04072c, 0x7f040766, 0x7f04078d, 0x7f04079a
        };
        public static final int[] EasySwipeMenuLayout = {
            0x7f0402b4, 0x7f0402b5, 0x7f040399, 0x7f040487, 0x7f040562, 0x7f0406b2
        };
        public static final int[] ExpandLayout = {
            0x7f040338, 0x7f040397, 0x7f040398, 0x7f040407, 0x7f040424, 0x7f040425, 0x7f040426, 0x7f040427, 0x7f0405d7, 0x7f0405f9
        };
        public static final int[] FontResizeView = {
            0x7f0404b1, 0x7f040563, 0x7f040564, 0x7f040569, 0x7f04056c, 0x7f0405df, 0x7f0405fa, 0x7f0405fb, 0x7f0405ff, 0x7f0406b3, 0x7f0406b4, 0x7f040706, 0x7f040707, 0x7f040708, 0x7f040717, 0x7f0407da, 0x7f040806
        };
        public static final int[] LineCircleTextView = {
            0x7f040557, 0x7f040558, 0x7f040559, 0x7f04055a, 0x7f04055b, 0x7f04055c, 0x7f04055d, 0x7f04055e, 0x7f04055f, 0x7f040560, 0x7f040561
        };
        public static final int[] MNPasswordEditText = {
            0x7f040684, 0x7f040685, 0x7f040686, 0x7f040687, 0x7f040688, 0x7f040689, 0x7f04068a, 0x7f04068b, 0x7f04068c, 0x7f04068d, 0x7f04068e, 0x7f04068f, 0x7f040690, 0x7f040691, 0x7f040692, 0x7f040693, 0x7f040694, 0x7f040695, 0x7f040696, 0x7f040697
        };
        public static final int[] MySideBar = {
            0x7f0406f7, 0x7f0406f8, 0x7f0406f9, 0x7f0406fa, 0x7f0406fb, 0x7f0406fc, 0x7f0406fd
        };
        public static final int[] RedPacketEnvelopeView = {
            0x7f040415
        };
        public static final int[] SideBar = {
            0x7f0406b9, 0x7f0406ba, 0x7f0406bb
        };
        public static final int[] VerificationCodeEditText = {
            0x7f04032f, 0x7f040330, 0x7f040331, 0x7f040332, 0x7f040333, 0x7f040334, 0x7f040335
        };
        public static final int[] ViewfinderView = {
            0x7f0403aa, 0x7f040493, 0x7f040500, 0x7f040501, 0x7f040502, 0x7f040504, 0x7f0405a3, 0x7f0406ae, 0x7f0406af
        };

        private styleable() {}
    }

    public static final class xml {
        public static final int backup_rules = 0x7f150000;
        public static final int data_extraction_rules = 0x7f150001;
        public static final int file_paths = 0x7f150002;
        public static final int network_security_config = 0x7f150003;
        public static final int provider_paths = 0x7f150004;

        private xml() {}
    }
}
