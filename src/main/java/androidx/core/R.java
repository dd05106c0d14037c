package androidx.core;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131034147;
        public static final int notification_icon_bg_color = 2131034148;
        public static final int ripple_material_light = 2131034151;
        public static final int secondary_text_default_material_light = 2131034153;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131100308;
        public static final int compat_button_inset_vertical_material = 2131100309;
        public static final int compat_button_padding_horizontal_material = 2131100310;
        public static final int compat_button_padding_vertical_material = 2131100311;
        public static final int compat_control_corner_material = 2131100312;
        public static final int compat_notification_large_icon_max_height = 2131100313;
        public static final int compat_notification_large_icon_max_width = 2131100314;
        public static final int notification_action_icon_size = 2131100358;
        public static final int notification_action_text_size = 2131100359;
        public static final int notification_big_circle_margin = 2131100360;
        public static final int notification_content_margin_start = 2131100361;
        public static final int notification_large_icon_height = 2131100362;
        public static final int notification_large_icon_width = 2131100363;
        public static final int notification_main_column_padding_top = 2131100364;
        public static final int notification_media_narrow_margin = 2131100365;
        public static final int notification_right_icon_size = 2131100366;
        public static final int notification_right_side_padding_top = 2131100367;
        public static final int notification_small_icon_background_padding = 2131100368;
        public static final int notification_small_icon_size_as_large = 2131100369;
        public static final int notification_subtext_size = 2131100370;
        public static final int notification_top_pad = 2131100371;
        public static final int notification_top_pad_large_text = 2131100372;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131165600;
        public static final int notification_bg = 2131165601;
        public static final int notification_bg_low = 2131165602;
        public static final int notification_bg_low_normal = 2131165603;
        public static final int notification_bg_low_pressed = 2131165604;
        public static final int notification_bg_normal = 2131165605;
        public static final int notification_bg_normal_pressed = 2131165606;
        public static final int notification_icon_background = 2131165607;
        public static final int notification_template_icon_bg = 2131165608;
        public static final int notification_template_icon_low_bg = 2131165609;
        public static final int notification_tile_bg = 2131165610;
        public static final int notify_panel_notification_icon_bg = 2131165611;
    }

    public static final class id {
        private id() {
        }

        public static final int action_container = 2131230725;
        public static final int action_divider = 2131230726;
        public static final int action_image = 2131230727;
        public static final int action_text = 2131230728;
        public static final int actions = 2131230729;
        public static final int async = 2131230734;
        public static final int blocking = 2131230789;
        public static final int chronometer = 2131230901;
        public static final int forever = 2131230925;
        public static final int icon = 2131230947;
        public static final int icon_group = 2131230948;
        public static final int info = 2131230997;
        public static final int italic = 2131230999;
        public static final int line1 = 2131231151;
        public static final int line3 = 2131231152;
        public static final int normal = 2131231181;
        public static final int notification_background = 2131231182;
        public static final int notification_main_column = 2131231183;
        public static final int notification_main_column_container = 2131231184;
        public static final int right_icon = 2131231207;
        public static final int right_side = 2131231208;
        public static final int tag_transition_group = 2131231233;
        public static final int tag_unhandled_key_event_manager = 2131231234;
        public static final int tag_unhandled_key_listeners = 2131231235;
        public static final int text = 2131231236;
        public static final int text2 = 2131231237;
        public static final int time = 2131231240;
        public static final int title = 2131231241;
    }

    public static final class integer {
        private integer() {
        }

        public static final int status_bar_notification_info_maxnum = 2131296263;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131361858;
        public static final int notification_action_tombstone = 2131361859;
        public static final int notification_template_custom_big = 2131361866;
        public static final int notification_template_icon_group = 2131361867;
        public static final int notification_template_part_chronometer = 2131361871;
        public static final int notification_template_part_time = 2131361872;
    }

    public static final class string {
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131558992;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131623937;
        public static final int TextAppearance_Compat_Notification_Info = 2131623938;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131623940;
        public static final int TextAppearance_Compat_Notification_Time = 2131623943;
        public static final int TextAppearance_Compat_Notification_Title = 2131623945;
        public static final int Widget_Compat_NotificationActionContainer = 2131623950;
        public static final int Widget_Compat_NotificationActionText = 2131623951;
    }

    public static final class attr {
        private attr() {
        }

        public static final int alpha = 2130903040;
        public static final int font = 2130903051;
        public static final int fontProviderAuthority = 2130903052;
        public static final int fontProviderCerts = 2130903053;
        public static final int fontProviderFetchStrategy = 2130903054;
        public static final int fontProviderFetchTimeout = 2130903055;
        public static final int fontProviderPackage = 2130903056;
        public static final int fontProviderQuery = 2130903057;
        public static final int fontStyle = 2130903058;
        public static final int fontVariationSettings = 2130903059;
        public static final int fontWeight = 2130903060;
        public static final int ttcIndex = 2130903090;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ColorStateListItem = {16843173, 16843551, 2130903040};
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily = {2130903052, 2130903053, 2130903054, 2130903055, 2130903056, 2130903057};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903051, 2130903058, 2130903059, 2130903060, 2130903090};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
    }
}
