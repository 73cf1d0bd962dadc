package cn.solvelia.tyjy.pub;

//最核心的东西,通过它可以获悉layout目录绑定到了哪儿
public final class R {

    public static final class anim {
        public static final int actionsheet_dialog_in=0x7f040000;
        public static final int actionsheet_dialog_out=0x7f040001;
        public static final int activity_translate_in=0x7f040002;
        public static final int activity_translate_out=0x7f040003;
        public static final int boot_alaph_1=0x7f040004;
        public static final int boot_alaph_2=0x7f040005;
        public static final int boot_alaph_in=0x7f040006;
        public static final int boot_bottom_in=0x7f040007;
        public static final int boot_slide_left_in=0x7f040008;
        public static final int boot_slide_left_out=0x7f040009;
        public static final int boot_slide_right_in=0x7f04000a;
        public static final int boot_slide_right_out=0x7f04000b;
        public static final int boot_slide_top_out=0x7f04000c;
        public static final int coin_scale=0x7f04000d;
        public static final int dialog_enter=0x7f04000e;
        public static final int dialog_exit=0x7f04000f;
        public static final int in_from_left=0x7f040013;
        public static final int loading_anim=0x7f040014;
        public static final int out_from_right=0x7f040015;
        public static final int pop_in=0x7f040016;
        public static final int pop_out=0x7f040017;
        public static final int progress_bar_anim=0x7f04001a;
        public static final int push_bottom_in=0x7f04001b;
        public static final int push_bottom_in_1=0x7f04001c;
        public static final int push_bottom_out=0x7f04001d;
        public static final int pop_push_bottom_in=0x7f040018;
        public static final int pop_push_buttom_out=0x7f040019;
        public static final int score_bottom_in=0x7f040020;
        public static final int score_bottom_out=0x7f040021;
        public static final int slide_left_in=0x7f040022;
        public static final int slide_left_out=0x7f040023;
        public static final int slide_right_in=0x7f040024;
        public static final int slide_right_out=0x7f040025;
        public static final int umeng_socialize_fade_in=0x7f040026;
        public static final int umeng_socialize_fade_out=0x7f040027;
        public static final int umeng_socialize_shareboard_animation_in=0x7f040028;
        public static final int umeng_socialize_shareboard_animation_out=0x7f040029;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f04002a;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f04002b;
        public static final int walk_rotate1=0x7f04002c;
        public static final int zoomin=0x7f04002e;
        public static final int zoomout=0x7f04002f;
        public static final int fade_in=0x7f040010;
        public static final int yao_yi_yao=0x7f04002d;
        public static final int reverse_anim=0x7f04001e;
        public static final int finish_in=0x7f040011;
        public static final int finish_out=0x7f040012;
        public static final int rotating=0x7f04001f;
    }
}
