package jp.co.fenteto.android.numpre_free;

/**
 * アプリ個別のリソース設定クラス.
 *
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int a12_logo=0x7f020000;
        public static final int back_black=0x7f020001;
        public static final int back_blue=0x7f020002;
        public static final int finish_black=0x7f020003;
        public static final int finish_blue=0x7f020004;
        public static final int fs_top_01=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int manual_00=0x7f020007;
        public static final int manual_01=0x7f020008;
        public static final int manual_01_a=0x7f020009;
        public static final int manual_02=0x7f02000a;
        public static final int manual_03=0x7f02000b;
        public static final int manual_04=0x7f02000c;
        public static final int manual_05=0x7f02000d;
        public static final int manual_05_a=0x7f02000e;
        public static final int manual_06=0x7f02000f;
        public static final int manual_07=0x7f020010;
        public static final int manual_08=0x7f020011;
        public static final int manual_09=0x7f020012;
        public static final int manual_10=0x7f020013;
        public static final int manual_10_a=0x7f020014;
        public static final int manual_11=0x7f020015;
        public static final int manual_12=0x7f020016;
        public static final int manual_13_new=0x7f020017;
        public static final int manual_14_new=0x7f020018;
        public static final int manual_15_new=0x7f020019;
        public static final int manual_16_new=0x7f02001a;
        public static final int manual_17_new=0x7f02001b;
        public static final int manual_18_new=0x7f02001c;
        public static final int manual_19_new=0x7f02001d;
        public static final int manual_20_new=0x7f02001e;
        public static final int manual_21_new=0x7f02001f;
        public static final int manual_22_new=0x7f020020;
        public static final int menu_bar_base=0x7f020021;
        public static final int menu_bg=0x7f020022;
        public static final int menu_help=0x7f020023;
        public static final int menu_hosi1=0x7f020024;
        public static final int menu_hosi2=0x7f020025;
        public static final int menu_hosi3=0x7f020026;
        public static final int menu_hosi5=0x7f020027;
        public static final int menu_kart_01=0x7f020028;
        public static final int menu_kart_02=0x7f020029;
        public static final int menu_kart_03=0x7f02002a;
        public static final int menu_sound=0x7f02002b;
        public static final int mondai_blue=0x7f02002c;
        public static final int mondai_check=0x7f02002d;
        public static final int mondai_lock=0x7f02002e;
        public static final int mondai_stop=0x7f02002f;
        public static final int mondai_tochu=0x7f020030;
        public static final int next_black=0x7f020031;
        public static final int next_blue=0x7f020032;
        public static final int touch_screen=0x7f020033;
    }
    public static final class id {
        public static final int adView=0x7f060000;
        public static final int button0=0x7f060001;
        public static final int button1=0x7f060002;
        public static final int button2=0x7f060003;
    }
    public static final class layout {
        public static final int admaker=0x7f030000;
        public static final int admodview=0x7f030001;
        public static final int adview=0x7f030002;
        public static final int home_dialog=0x7f030003;
    }
    public static final class raw {
        public static final int ch002=0x7f040000;
        public static final int ch004=0x7f040001;
        public static final int ch020=0x7f040002;
        public static final int pi001=0x7f040003;
        public static final int pu005=0x7f040004;
        public static final int sg005=0x7f040005;
        public static final int sp016=0x7f040006;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int menu=0x7f050001;
        public static final int menu_0=0x7f050002;
        public static final int menu_1=0x7f050003;
        public static final int menu_2=0x7f050004;
        public static final int menu_3=0x7f050006;
        public static final int menu_4=0x7f050007;
        public static final int menu_5=0x7f050005;
        public static final int menu_6=0x7f050008;
        public static final int setting_sound=0x7f050009;
        public static final int setting_handwriting=0x7f05000a;
        public static final int link_Vol01=0x7f05000b;
        public static final int link_SH_Vol01=0x7f05000c;
        public static final int help_menu_0=0x7f05000d;
        public static final int help_menu_1=0x7f05000e;
        public static final int help_menu_2=0x7f05000f;
        public static final int help_menu_3=0x7f050010;
        public static final int help_menu_4=0x7f050011;
        public static final int help_menu_5=0x7f050012;
        public static final int rule_0=0x7f050013;
        public static final int rule_1=0x7f050014;
        public static final int rule_2=0x7f050015;
        public static final int explanation_00=0x7f050016;
        public static final int explanation_01=0x7f050017;
        public static final int explanation_02=0x7f050018;
        public static final int explanation_03=0x7f050019;
        public static final int explanation_04=0x7f05001a;
        public static final int explanation_05=0x7f05001b;
        public static final int explanation_06=0x7f05001c;
        public static final int explanation_07=0x7f05001d;
        public static final int explanation_08=0x7f05001e;
        public static final int explanation_09=0x7f05001f;
        public static final int explanation_10=0x7f050020;
        public static final int explanation_11=0x7f050021;
        public static final int explanation_12=0x7f050022;
        public static final int explanation_13=0x7f050023;
        public static final int explanation_14=0x7f050024;
        public static final int explanation_15=0x7f050025;
        public static final int explanation_16=0x7f050026;
        public static final int explanation_17=0x7f050027;
        public static final int explanation_18=0x7f050028;
        public static final int explanation_19=0x7f050029;
        public static final int explanation_20=0x7f05002a;
        public static final int explanation_21=0x7f05002b;
        public static final int explanation_22=0x7f05002c;
        public static final int explanation_23=0x7f05002d;
        public static final int explanation_24=0x7f05002e;
        public static final int explanation_25=0x7f05002f;
        public static final int explanation_26=0x7f050030;
    }
}
