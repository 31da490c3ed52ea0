package com.dortatra;

public final class R {
    public static final class anim {
        public static final int animation=0x7f040000;
        public static final int blink=0x7f040001;
        public static final int bounce=0x7f040002;
        public static final int fade_in=0x7f040003;
        public static final int fade_out=0x7f040004;
        public static final int flip=0x7f040005;
        public static final int in_from_left=0x7f040006;
        public static final int in_from_right=0x7f040007;
        public static final int move=0x7f040008;
        public static final int out_to_left=0x7f040009;
        public static final int out_to_right=0x7f04000a;
        public static final int rotate=0x7f04000b;
        public static final int rotate_center=0x7f04000c;
        public static final int rotate_corner=0x7f04000d;
        public static final int sequential=0x7f04000e;
        public static final int slide_down=0x7f04000f;
        public static final int slide_up=0x7f040010;
        public static final int stretch=0x7f040011;
        public static final int text_animation=0x7f040012;
        public static final int together=0x7f040013;
        public static final int zoom_in=0x7f040014;
        public static final int zoom_out=0x7f040015;
    }
    public static final class array {
        public static final int review_category=0x7f070000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int aboutcse1=0x7f020001;
        public static final int aboutcse2=0x7f020002;
        public static final int aboutcse3=0x7f020003;
        public static final int aboutcse4=0x7f020004;
        public static final int aboutcse5=0x7f020005;
        public static final int aboutcse6=0x7f020006;
        public static final int aboutcse7=0x7f020007;
        public static final int aboutcser=0x7f020008;
        public static final int bg=0x7f020009;
        public static final int bgreview=0x7f02000a;
        public static final int btnabout=0x7f02000b;
        public static final int btnaboutcse=0x7f02000c;
        public static final int btnaboutcsereviewer=0x7f02000d;
        public static final int btnback=0x7f02000e;
        public static final int btncsesched=0x7f02000f;
        public static final int btnreview=0x7f020010;
        public static final int btnscore=0x7f020011;
        public static final int btnscs=0x7f020012;
        public static final int btnshare=0x7f020013;
        public static final int btnstart=0x7f020014;
        public static final int csetitle=0x7f020015;
        public static final int formbg=0x7f020016;
        public static final int formbg2=0x7f020017;
        public static final int ic_launcher=0x7f020018;
        public static final int sched=0x7f020019;
        public static final int splash3=0x7f02001a;
        public static final int welcome=0x7f02001b;
    }
    public static final class id {
        public static final int ImageButton01=0x7f0a0005;
        public static final int ImageButton02=0x7f0a0006;
        public static final int aboutFlipper=0x7f0a0002;
        public static final int imageButton1=0x7f0a0004;
        public static final int imageButton4=0x7f0a0008;
        public static final int imageView1=0x7f0a0001;
        public static final int linearLayout1=0x7f0a0000;
        public static final int linearLayout2=0x7f0a0003;
        public static final int menu_settings=0x7f0a0012;
        public static final int quiz_answer_row=0x7f0a0009;
        public static final int quiz_answers=0x7f0a000f;
        public static final int quiz_answers_relative_layout=0x7f0a000e;
        public static final int quiz_question=0x7f0a000d;
        public static final int quiz_question_relative_layout=0x7f0a000c;
        public static final int quiz_topic=0x7f0a000b;
        public static final int quiz_topic_relative_layout=0x7f0a000a;
        public static final int reviewspinner=0x7f0a0010;
        public static final int spinnerTarget=0x7f0a0011;
        public static final int webview=0x7f0a0007;
    }
    public static final class layout {
        public static final int aboutcse=0x7f030000;
        public static final int aboutcser=0x7f030001;
        public static final int activity_about=0x7f030002;
        public static final int activity_cscweb=0x7f030003;
        public static final int activity_main=0x7f030004;
        public static final int activity_splash=0x7f030005;
        public static final int activity_splash2=0x7f030006;
        public static final int csesched=0x7f030007;
        public static final int quiz_answer_row=0x7f030008;
        public static final int review=0x7f030009;
        public static final int reviewcategory=0x7f03000a;
        public static final int spinnerlayout=0x7f03000b;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
    }
    public static final class raw {
        public static final int applause=0x7f050000;
        public static final int beep=0x7f050001;
        public static final int bgmusic=0x7f050002;
        public static final int correct=0x7f050003;
        public static final int game=0x7f050004;
        public static final int progress=0x7f050005;
        public static final int wrong=0x7f050006;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int category_prompt=0x7f060003;
        public static final int hello_world=0x7f060001;
        public static final int menu_settings=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
