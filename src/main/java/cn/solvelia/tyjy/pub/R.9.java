package cn.solvelia.tyjy.pub;

public final class R {
    public static final class style {
        public static final int RcTheme = 0x7f0e0000;
        /**
         * Dialog style.
         */
        public static final int RcDialog = 0x7f0e0001;
        /**
         * ActionBar
         */
        public static final int RcTheme_ActionBar = 0x7f0e0002;
        public static final int RcTheme_ActionBar_Button = 0x7f0e0003;
        public static final int RcTheme_ActionBar_Title = 0x7f0e0004;
        public static final int RcTheme_ActionBar_Logo = 0x7f0e0005;
        public static final int RcTheme_ActionBar_Back = 0x7f0e0006;

        public static final int RcTheme_Setting = 0x7f0e0007;
        public static final int RcTheme_Setting_Submit = 0x7f0e0008;
        public static final int RcTheme_Setting_HighLight = 0x7f0e0009;
        /**
         * Tool bar
         */
        public static final int RcTheme_Toolbar = 0x7f0e000a;

        public static final int AppBaseTheme = 0x7f0e000b;
        public static final int AppTheme = 0x7f0e000c;
        public static final int FirstActivity = 0x7f0e000d;
        public static final int rg_btn_style = 0x7f0e000e;
        public static final int re_btn_style = 0x7f0e000f;
        public static final int Divider_horizontal = 0x7f0e0010;
        public static final int Divider_vertical = 0x7f0e0011;

        public static final int SelectNumberDialog = 0x7f0e0012;

        public static final int btn_common_style = 0x7f0e0014;
        public static final int tv_title_style = 0x7f0e0013;
        public static final int btn_back_style = 0x7f0e0015;
        public static final int btn_more_style = 0x7f0e0016;

        public static final int tv_userinfo_key_style = 0x7f0e0017;
        public static final int tv_userinfo_value_style = 0x7f0e0018;
        public static final int search_style_bg = 0x7f0e0019;
        public static final int search_style_cont = 0x7f0e001a;
        public static final int tyjy_grid_btn = 0x7f0e001b;
        public static final int myDialog = 0x7f0e001c;

        public static final int dialogstyle = 0x7f0e001d;

        public static final int dialog = 0x7f0e001e;
        public static final int dialog2 = 0x7f0e001f;
        public static final int Dialog = 0x7f0e0020;

        public static final int DialogStyle = 0x7f0e0021;
        public static final int ProgressDialogStyle = 0x7f0e0022;
        public static final int NotificationTitle = 0x7f0e0023;
        public static final int NotificationContent = 0x7f0e0024;
        public static final int ActionSheetDialogStyle = 0x7f0e0025;
        public static final int ActionSheetDialogAnimation = 0x7f0e0026;

        public static final int NavPage = 0x7f0e0027;

        public static final int PopupAnimation = 0x7f0e0028;

        public static final int PopupAnimation1 = 0x7f0e0029;
        public static final int roomRatingBar = 0x7f0e002a;
        public static final int roomRatingBar2 = 0x7f0e002b;
        public static final int HorizontalProgressBar = 0x7f0e002c;

        public static final int umeng_socialize_action_bar_itemlayout = 0x7f0e002d;
        public static final int umeng_socialize_action_bar_item_im = 0x7f0e002e;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f0e002f;

        public static final int Theme_UMDialog = 0x7f0e0035;
        public static final int Theme_UMDefault = 0x7f0e0036;

        public static final int umeng_socialize_popup_dialog = 0x7f0e0031;
        public static final int umeng_socialize_popup_dialog_anim = 0x7f0e0030;
        public static final int umeng_socialize_dialog_animations = 0x7f0e0032;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f0e0033;
        public static final int umeng_socialize_shareboard_animation = 0x7f0e0034;
        public static final int umeng_socialize_divider = 0x7f0e0037;
        public static final int umeng_socialize_list_item = 0x7f0e0038;
        public static final int umeng_socialize_edit_padding = 0x7f0e0039;

    }
    public static final class styleable {
        public static final int[] AbsSpinner = {0x7f010026};
        public static final int AbsSpinner_entries = 0;
        public static final int[] AsyncImageView = { 0x7f010033 , 0x7f010034 };
        public static final int AsyncImageView_shape = 0;
        public static final int AsyncImageView_defDrawable = 1;

        public static final int[] CirclePageIndicator = {
                android.R.attr.orientation,
                android.R.attr.background,
                  0x7f010041,
                  0x7f010043,
                  0x7f010045,
                  0x7f010046,
                  0x7f010047,
                  0x7f010048,
                  0x7f010049,
        };
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered_ = 2;
        public static final int CirclePageIndicator_strokeWidth_ = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius_ = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;

        public static final int[] CoverFrameLayout = { 0x7f010038 , 0x7f010039 , 0x7f01003a  };
        public static final int CoverFrameLayout_coverView = 0;
        public static final int CoverFrameLayout_triggerView = 1;
        public static final int CoverFrameLayout_triggerLimit = 2;
        public static final int[] CustomArc = { 0x7f010000 , 0x7f010001 , 0x7f010002 , 0x7f010003 , 0x7f010004  };
        public static final int CustomArc_arcWidth = 0;
        public static final int CustomArc_rectWidth = 1;
        public static final int CustomArc_arcColor = 2;
        public static final int CustomArc_rectColor = 3;
        public static final int CustomArc_rimColor = 4;
        public static final int[] FancyCoverFlow = { 0x7f010005 , 0x7f010006 , 0x7f010007 , 0x7f010008 , 0x7f010009 , 0x7f01000a  };
        public static final int FancyCoverFlow_unselectedSaturation = 0;
        public static final int FancyCoverFlow_unselectedScale = 1;
        public static final int FancyCoverFlow_maxRotation = 2;
        public static final int FancyCoverFlow_scaleDownGravity = 3;
        public static final int FancyCoverFlow_actionDistance = 4;
        public static final int FancyCoverFlow_uselectedAlpha = 5;
        public static final int[] RoundProgressBar = { 0x7f01000b , 0x7f01000c , 0x7f01000d , 0x7f01000e , 0x7f01000f , 0x7f010010 , 0x7f010011 , 0x7f010012  };
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textSize = 4;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_style = 7;
        public static final int[] RoundedImageView = { android.R.attr.scaleType , 0x7f01001a , 0x7f01001b , 0x7f01001c , 0x7f01001d , 0x7f01001e  };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_width_new = 1;
        public static final int RoundedImageView_border_color_new = 2;
        public static final int RoundedImageView_corner_radius = 3;
        public static final int RoundedImageView_round_background = 4;
        public static final int RoundedImageView_is_oval = 5;
        public static final int[] FlowLayout = { 0x7f01001f , 0x7f010020 , 0x7f010021 , 0x7f010022  };
        public static final int FlowLayout_horizontalSpacing = 0;
        public static final int FlowLayout_verticalSpacing = 1;
        public static final int FlowLayout_orientation_lable = 2;
        public static final int FlowLayout_debugDraw = 3;
        public static final int[] FlowLayout_LayoutParams = { 0x7f010023 , 0x7f010024 , 0x7f010025  };
        public static final int FlowLayout_LayoutParams_layout_newLine = 0;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        public static final int[] NetworkCircleImageView = { 0x7f010018 , 0x7f010019  };
        public static final int NetworkCircleImageView_border_width = 0;
        public static final int NetworkCircleImageView_border_color = 1;
        public static final int[] PullToRefresh = { 0x7f010014 , 0x7f010015 , 0x7f010016 , 0x7f010017  };
        public static final int PullToRefresh_adapterViewBackground = 0;
        public static final int PullToRefresh_headerBackground = 1;
        public static final int PullToRefresh_headerTextColor = 2;
        public static final int PullToRefresh_mode = 3;
        public static final int[] SlidingMenu = { 0x7f010013  };
        public static final int SlidingMenu_rightPadding = 0;
        public static final int[] PullLayout = { 0x7f010030 , 0x7f010031 , 0x7f010032  };

        public static final int PullLayout_pull_limit = 0;
        public static final int PullLayout_support_over = 1;
        public static final int PullLayout_hold_adjust_type = 2;
        public static final int[] SlipButton = { 0x7f010035 , 0x7f010036 , 0x7f010037  };
        public static final int SlipButton_slipButtonBG = 0;
        public static final int SlipButton_slipButtonOff = 1;
        public static final int SlipButton_slipButtonOn = 2;
        public static final int[] Gallery = { 0x7f010027 , 0x7f010029 , 0x7f01002a , 0x7f01002b  };
        public static final int Gallery_gravity = 0;
        public static final int Gallery_animationDuration = 1;
        public static final int Gallery_spacing = 2;
        public static final int Gallery_unselectedAlpha = 3;
        public static final int[] SwitchGroup = { 0x7f01002c , 0x7f01002d , 0x7f01002e , 0x7f01002f  };
        public static final int SwitchGroup_orientation = 0;
        public static final int SwitchGroup_pinned_view = 1;
        public static final int SwitchGroup_pinned_item = 2;
        public static final int SwitchGroup_pinned_item_array = 3;
        public static final int[] ViewPagerIndicator = { 0x7f01003b , 0x7f01003c , 0x7f01003d , 0x7f01003e , 0x7f01003f , 0x7f010040  };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int[] LinePageIndicator = {
                android.R.attr.background,
                0x7f010041,
                0x7f010042,
                0x7f010043,
                0x7f010044,
                0x7f01004a,
                0x7f01004b,
        };
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered_ = 1;
        public static final int LinePageIndicator_selectedColor_ = 2;
        public static final int LinePageIndicator_strokeWidth_ = 3;
        public static final int LinePageIndicator_unselectedColor_ = 4;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int[] TitlePageIndicator = {
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.background,
                0x7f010042,
                0x7f01004c,
                0x7f01004d,
                0x7f01004e,
                0x7f01004f,
                0x7f010050,
                0x7f010051,
                0x7f010052,
                0x7f010053,
                0x7f010054,
                0x7f010055,
                0x7f010056,
        };
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_selectedColor_ = 3;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int[] UnderlinePageIndicator = {
                android.R.attr.background,
                0x7f010042,
                0x7f010057,
                0x7f010058,
                0x7f010059,
        };
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_selectedColor_ = 1;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;

    }
}
