package com.bluetooth.weld;

public final class R {
    public static final class xml {
        public static final int seekbarprefence=0x7f0b0000;
    }
    public static final class styleable {
        /** Attributes that can be used with a Thumb.
           @see #Thumb_layout_height
           @see #Thumb_layout_width
         */
        public static final int[] Thumb = {
            0x7f030000, 0x7f030001
        };
        /**
          <p>This symbol is the offset where the {@link com.bluetooth.weld.R.attr#layout_height}
          attribute's value can be found in the {@link #Thumb} array.
        */
        public static final int Thumb_layout_height = 0;
        /**
          <p>This symbol is the offset where the {@link com.bluetooth.weld.R.attr#layout_width}
          attribute's value can be found in the {@link #Thumb} array.
        */
        public static final int Thumb_layout_width = 1;
    };
    public static final class style {
        public static final int MyMenuTextStyle=0x7f090000;
        public static final int myAppTheme=0x7f090001;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int ble_not_supported=0x7f080001;
        public static final int error_bluetooth_not_supported=0x7f080002;
        public static final int menu_connect=0x7f080003;
        public static final int menu_disconnect=0x7f080004;
        public static final int menu_scan=0x7f080005;
        public static final int menu_stop=0x7f080006;
        public static final int no_data=0x7f080007;
        public static final int send=0x7f080008;
        public static final int title_devices=0x7f080009;
        public static final int unknown_characteristic=0x7f08000a;
    }
    public static final class menu {
        public static final int gatt_services=0x7f070000;
        public static final int main=0x7f070001;
        public static final int senddata=0x7f070002;
    }
    public static final class layout {
        public static final int actionbar_indeterminate_progress=0x7f060000;
        public static final int agg_test=0x7f060001;
        public static final int gatt_services_characteristics=0x7f060002;
        public static final int liayan=0x7f060003;
        public static final int listitem_device=0x7f060004;
        public static final int prefs_list_item=0x7f060005;
        public static final int scanlayout=0x7f060006;
        public static final int seekbar_prefs=0x7f060007;
        public static final int seeklayout=0x7f060008;
        public static final int testlayout=0x7f060009;
        public static final int testseeklayout=0x7f06000a;
    }
    public static final class id {
        public static final int TableLayout02=0x7f050000;
        public static final int ViewFlipper01=0x7f050001;
        public static final int adjmode=0x7f050002;
        public static final int adjmode1=0x7f050003;
        public static final int agg_test_layout=0x7f050004;
        public static final int anstick=0x7f050005;
        public static final int arcforce=0x7f050006;
        public static final int arcforce1=0x7f050007;
        public static final int btnSend=0x7f050008;
        public static final int curadj=0x7f050009;
        public static final int cycleLayout=0x7f05000a;
        public static final int cycleimageView=0x7f05000b;
        public static final int data_value=0x7f05000c;
        public static final int dataresult=0x7f05000d;
        public static final int device_address=0x7f05000e;
        public static final int device_name=0x7f05000f;
        public static final int edtSend=0x7f050010;
        public static final int elctrodeselect=0x7f050011;
        public static final int electrode1=0x7f050012;
        public static final int electrode2=0x7f050013;
        public static final int electrode3=0x7f050014;
        public static final int eletrode1=0x7f050015;
        public static final int eselect=0x7f050016;
        public static final int forcedata=0x7f050017;
        public static final int gotomma=0x7f050018;
        public static final int gototig=0x7f050019;
        public static final int hotdata=0x7f05001a;
        public static final int hotstart=0x7f05001b;
        public static final int hotstart1=0x7f05001c;
        public static final int imageView=0x7f05001d;
        public static final int lianyanLinearLayout=0x7f05001e;
        public static final int listview1=0x7f05001f;
        public static final int menu_connect=0x7f050020;
        public static final int menu_disconnect=0x7f050021;
        public static final int menu_refresh=0x7f050022;
        public static final int menu_scan=0x7f050023;
        public static final int menu_send=0x7f050024;
        public static final int menu_sentfail=0x7f050025;
        public static final int menu_sentok=0x7f050026;
        public static final int menu_stop=0x7f050027;
        public static final int noelectrode=0x7f050028;
        public static final int prefs_list_item=0x7f050029;
        public static final int rg_indicate=0x7f05002a;
        public static final int scanLinearLayout=0x7f05002b;
        public static final int seekBar1=0x7f05002c;
        public static final int seekBar2=0x7f05002d;
        public static final int seekbar=0x7f05002e;
        public static final int send=0x7f05002f;
        public static final int slipBtn1=0x7f050030;
        public static final int slipBtn2=0x7f050031;
        public static final int svResult=0x7f050032;
        public static final int textView1=0x7f050033;
        public static final int textView2=0x7f050034;
        public static final int textView3=0x7f050035;
        public static final int tvLinearLayout=0x7f050036;
        public static final int value=0x7f050037;
        public static final int vrd=0x7f050038;
        public static final int warn=0x7f050039;
        public static final int warn1=0x7f05003a;
        public static final int weldmode=0x7f05003b;
        public static final int weldmodeselect=0x7f05003c;
    }
    public static final class drawable {
        public static final int barbar=0x7f040000;
        public static final int boff=0x7f040001;
        public static final int bon=0x7f040002;
        public static final int cycle=0x7f040003;
        public static final int icon_point_c=0x7f040004;
        public static final int icon_point_n=0x7f040005;
        public static final int launch_guide=0x7f040006;
        public static final int lianyan=0x7f040007;
        public static final int lianyanicon=0x7f040008;
        public static final int numberinput=0x7f040009;
        public static final int slipbutton=0x7f04000a;
        public static final int slipeblock=0x7f04000b;
    }
    public static final class attr {
        /** Description of how the layout height should be interpreted. */
        public static final int layout_height=0x7f030000;
        /** Description of how the layout width should be interpreted. */
        public static final int layout_width=0x7f030001;
    }
    public static final class array {
        public static final int adjmode=0x7f020000;
        public static final int weldmode=0x7f020001;
    }
    public static final class anim {
        public static final int push_left_in=0x7f010000;
        public static final int push_left_out=0x7f010001;
        public static final int push_right_in=0x7f010002;
        public static final int push_right_out=0x7f010003;
    }
}
