package com.google.code.p.slideunlocker2d;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int b1=0x7f020000;
        public static final int b10=0x7f020001;
        public static final int b11=0x7f020002;
        public static final int b12=0x7f020003;
        public static final int b13=0x7f020004;
        public static final int b14=0x7f020005;
        public static final int b15=0x7f020006;
        public static final int b16=0x7f020007;
        public static final int b2=0x7f020008;
        public static final int b3=0x7f020009;
        public static final int b4=0x7f02000a;
        public static final int b5=0x7f02000b;
        public static final int b6=0x7f02000c;
        public static final int b7=0x7f02000d;
        public static final int b8=0x7f02000e;
        public static final int b9=0x7f02000f;
        public static final int button=0x7f020010;
        public static final int button_bg=0x7f020011;
        public static final int home_icon=0x7f020012;
        public static final int icon=0x7f020013;
        public static final int small_button=0x7f020014;
        public static final int small_button_pressed=0x7f020015;
        public static final int small_button_stateful=0x7f020016;
        public static final int status=0x7f020017;
    }
    public static final class id {
        public static final int background=0x7f0a0003;
        public static final int battery=0x7f0a000c;
        public static final int clear=0x7f0a0010;
        public static final int digit0=0x7f0a001c;
        public static final int digit1=0x7f0a0019;
        public static final int digit2=0x7f0a001a;
        public static final int digit3=0x7f0a001b;
        public static final int digit4=0x7f0a0016;
        public static final int digit5=0x7f0a0017;
        public static final int digit6=0x7f0a0018;
        public static final int digit7=0x7f0a0013;
        public static final int digit8=0x7f0a0014;
        public static final int digit9=0x7f0a0015;
        public static final int everything=0x7f0a0004;
        public static final int lcd=0x7f0a0005;
        public static final int lcd_date=0x7f0a0007;
        public static final int lcd_time=0x7f0a0006;
        public static final int ok=0x7f0a0012;
        public static final int password=0x7f0a000d;
        public static final int progress_indicator=0x7f0a0001;
        public static final int root=0x7f0a0000;
        public static final int simplePad=0x7f0a000e;
        public static final int slider=0x7f0a0009;
        public static final int slider_background=0x7f0a0008;
        public static final int slider_text=0x7f0a000a;
        public static final int status_background=0x7f0a000b;
        public static final int usergroup=0x7f0a0002;
        public static final int userpass=0x7f0a000f;
        public static final int userpass2=0x7f0a0011;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int clear=0x7f08000d;
        public static final int del=0x7f08000c;
        public static final int digit0=0x7f080002;
        public static final int digit1=0x7f080003;
        public static final int digit2=0x7f080004;
        public static final int digit3=0x7f080005;
        public static final int digit4=0x7f080006;
        public static final int digit5=0x7f080007;
        public static final int digit6=0x7f080008;
        public static final int digit7=0x7f080009;
        public static final int digit8=0x7f08000a;
        public static final int digit9=0x7f08000b;
        public static final int div=0x7f08000e;
        public static final int dot=0x7f080012;
        public static final int enter=0x7f080014;
        public static final int equal=0x7f080013;
        public static final int minus=0x7f080011;
        public static final int mul=0x7f08000f;
        public static final int plus=0x7f080010;
        public static final int questionmark=0x7f080001;
    }
    public static final class color {
        public static final int button_text=0x7f070001;
        public static final int magic_flame=0x7f070000;
    }
    public static final class style {
        public static final int button_small_style=0x7f090002;
        public static final int button_style=0x7f090000;
        public static final int equation_style=0x7f090001;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
    public static final class array {
        public static final int security=0x7f060000;
        public static final int securityvalues=0x7f060001;
    }
    public static final class anim {
        public static final int push_down_out=0x7f040000;
        public static final int push_up_out=0x7f040001;
    }
    public static final class layout {
        public static final int downloading=0x7f030000;
        public static final int help=0x7f030001;
        public static final int lock=0x7f030002;
        public static final int main=0x7f030003;
        public static final int pin=0x7f030004;
    }
}
