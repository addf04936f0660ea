package cn.sellelia.ddpt;

public final class R {
    public static final class anim {
        public static final int activity_alpha_action_in=0x7f040000;
        public static final int fade_in=0x7f040001;
        public static final int fade_out=0x7f040002; 
        public static final int head_in=0x7f040003;
        public static final int head_out=0x7f040004;
        public static final int hold=0x7f040005;
        public static final int pb_default=0x7f040006;
        public static final int push_bottom_in=0x7f040007;
        public static final int push_bottom_out=0x7f040008;
        public static final int push_top_in=0x7f040009;
        public static final int push_top_in2=0x7f04000a;
        public static final int push_top_out=0x7f04000b;
        public static final int push_top_out2=0x7f04000c;
        public static final int slide_in_from_left=0x7f04000d;
        public static final int slide_in_from_right=0x7f04000e;
        public static final int slide_out_to_left=0x7f04000f;
        public static final int slide_out_to_right=0x7f040010;
        public static final int translate_down=0x7f040011;
        public static final int translate_down_current=0x7f040012;
        public static final int translate_up=0x7f040013;
        public static final int translate_up_current=0x7f040014;
        
    }
    public static final class attr {

    }
    public static final class color {
        public static final int black=0x7f060000;
        public static final int gray=0x7f060002;
        public static final int red=0x7f060003;
        public static final int white=0x7f060001;
        public static final int bluegreen=0x7f060004;
        public static final int notic_bgcolor=0x7f060005;
        
        /**
         * Activity common top bar
         */
        public static final int common_top_bar_black = 0x7f060006;
        
        /**
         * Activity common img bg.
         */
        public static final int img_bg_black = 0x7f060007;
        
        /**
         * Activity menu text color
         */
        public static final int text_menucolor=0x7f060008;
        
        /**
         * Activity menu view color
         */
        public static final int view_menucolor=0x7f060009;
        
        /**
         * Activity main menu button color
         */
        public static final int mm_tab_btn=0x7f06000a;
    }
    public static final class dimen {
    	/**
    	 * Activity common top bar
    	 */
    	public static final int height_top_bar=0x7f070000;
        public static final int activity_horizontal_margin=0x7f07000b;
        public static final int activity_vertical_margin=0x7f07000c;
        /**
         * for chat activity
         */
        public static final int margin_chat_activity=0x7f070004;
        
        /**
         * padding for SearchBar
         */
        public static final int padding_search_bar=0x7f070001;
        
        /**
         * height for weixin item
         */
        public static final int height_row_weixin=0x7f070002;
        
        public static final int size_avatar=0x7f070003;
        
        public static final int field_textsize=0x7f070005;
        public static final int field_margin_right=0x7f070006;
        public static final int call_button_padding_vertical=0x7f070007;
        public static final int call_button_padding_left=0x7f070008;
        public static final int call_button_padding_right=0x7f070009;
        public static final int sidebar_text_size=0x7f07000a;
    
    	public static final int image_thumbnail_size = 0x7f07000d;
    	public static final int image_thumbnail_spacing = 0x7f07000e;
    
    	public static final int albumitem_height=0x7f07000f;
    	public static final int albumitem_content_height=0x7f070010;
    	
    	public static final int albumitem_image_height=0x7f070011;
    	public static final int checkbox_height=0x7f070012;
    	
    	/**信息区域布局*/
    	public static final int layout_title_heigh = 0x7f070013;
    	/**信息区域布局*/
    	public static final int layout_title_content_heigh = 0x7f070014;
        public static final int layout_title_mini_textsize = 0x7f070015;
        public static final int sticky_item_horizontalSpacing=0x7f070016;
        public static final int sticky_item_verticalSpacing=0x7f070017;
        
        public static final int collection_photo_toolbar_height=0x7f070018;
    
    
    }
    public static final class drawable {
        public static final int ac0=0x7f020002;
        public static final int ac1=0x7f020003;

        
        public static final int bg_album_border=0x7f020005;
        
        public static final int ddpt32=0x7f020026;
        public static final int default_avatar=0x7f020027;
        public static final int dudao=0x7f020028;
        
        public static final int empty_photo=0x7f020029;
        
        public static final int icon=0x7f020055;
        public static final int icon_account=0x7f020056;
        public static final int icon_pwd=0x7f020059;
        public static final int icon_addpic_focused=0x7f020057;
        public static final int icon_addpic_unfocused=0x7f020058;
        public static final int logo=0x7f02005c;
        public static final int logo1=0x7f02005d; 
        
    	public static final int selector_btnbg = 0x7f02006c; 
    	

        public static final int plubin_camera_del_focused=0x7f020067;
        public static final int plugin_camera_del_state=0x7f020068;
        public static final int plugin_camera_del_unfocused=0x7f020069;
        /**
         * Progress Bar specify drawable using 9-path picture. 
         */
    	public static final int progress_bar_states = 0x7f02006a;
    	
    	/**
    	 * ListView Item Selector
    	 */
    	public static final int slidetab_bg_press=0x7f02006f;
    	
    	/**
    	 * Resource id for Camera
    	 */
    	public static final int bg_title=0x7f02000b;
    	public static final int btn_back_selector=0x7f02000f;
    	public static final int btn_camera_selector=0x7f020011;
    	public static final int ic_camera_normal=0x7f02004b;
    	public static final int ic_camera_pressed=0x7f02004c;
    	public static final int loading_icon=0x7f02005b;
    	public static final int top_bar_close=0x7f020072;
    	public static final int top_bar_back=0x7f020071;
    	public static final int signin_local_gallry=0x7f02006e;
        
        public static final int bottom_bar=0x7f02000e;
    	public static final int actionbar_more_icon=0x7f020004;
    	
    	/**
    	 * Settings resource
    	 */
    	public static final int menu_bg=0x7f02005e;
    	public static final int menu_bg_pressed=0x7f020060;
    	public static final int settings_normal=0x7f02006d;
    	public static final int ic_title_btn_back=0x7f020054;
    	
    	/**icon加载*/
    	public static final int ic_picture_loading=0x7f020052;
    	public static final int ic_picture_loadfailed=0x7f020051;
    	/**按钮*/
    	public static final int button_register_bg=0x7f020022;
    	public static final int button_login_bg=0x7f020021;
    	/**时间戳*/
    	public static final int timestampe_bg=0x7f020070;
    	
    	public static final int loading_black_303132_bg=0x7f02005a;
    	public static final int ic_spinner_white=0x7f020053;
    	public static final int ic_loading_white=0x7f020050;
    	
    	
    	/**确认框背景*/
    	public static final int confirm_dialog_bg2=0x7f020023;
    	
    	/**选择框*/
    	public static final int ic_choice_green = 0x7f02004f;
    	
    	public static final int ic_action_search=0x7f020048;
    	
    	/**滚动菜单*/
    	public static final int menu_btn_bg=0x7f020061;
    	public static final int menu_btn_bg2=0x7f020062;
    	public static final int mm_trans=0x7f020065;
    	public static final int menu_bg_normal2=0x7f02005f;
    	public static final int menu_select=0x7f020063;
    	public static final int menu_select_down=0x7f020064;
    	
    	public static final int a1hclose=0x7f020000;
    	public static final int a1iclose=0x7f020001;
    	/**绿色按钮样式*/
    	public static final int btn_green_selector_rectangle=0x7f020013;
    	public static final int btn_style_green=0x7f020017;
    	
    	/**
    	 * Input widget resource(checkbox, switch,etc.)
    	 */
    	public static final int btn_checkbox_selector=0x7f020012;
    	public static final int ic_checkbox_pressed=0x7f02004e;
        
    	/**
    	 * Image List item
    	 */
    	public static final int bg_grey_dark=0x7f02000a;
        public static final int bg_dark=0x7f020007;
        public static final int bg_dark_translucent=0x7f020009;
        
        /**
         * button selector
         */
        public static final int btn_black_textcolor_selector=0x7f020010;
        public static final int btn_style_one_disabled=0x7f020019;
        public static final int btn_style_one_focused=0x7f02001a;
        public static final int btn_style_one_normal=0x7f02001b;
        public static final int btn_style_one_pressed=0x7f02001c;
        public static final int btn_style_two_focused=0x7f02001d;
        public static final int btn_style_two_normal=0x7f02001e;
        public static final int btn_style_two_pressed=0x7f02001f;
        
        public static final int conversation_normal=0x7f020025;
        public static final int contact_list_normal=0x7f020024;
        
        /**
         * app start welcome
         */
        public static final int welcome=0x7f020073;
        
        /**标题栏背景*/
        public static final int bg_title_normal=0x7f02000c;
        public static final int bg_title_pressed=0x7f02000d;
        
        /**返回按钮*/
        public static final int ic_back_arrow_white_normal=0x7f020049;
        public static final int ic_back_arrow_white_pressed=0x7f02004a;
        public static final int bg_back_arrow_white_selector=0x7f020006;
        /**lh图片资源*/
        public static final int ofm_photo_icon=0x7f020066;
        /**loading_icon*/
        public static final int rotate_loading_icon=0x7f02006b;
        
        /**暗灰色背景**/
        public static final int bg_dark_selector=0x7f020008;
        /** imageItem checkbox */
        public static final int ic_checkbox_normal =0x7f02004d;
    
        /**确认按钮及取消*/
        public static final int btn_style_white=0x7f020020;
        public static final int btn_style_alert_dialog_cancel_normal=0x7f020016;//取消按钮
        public static final int btn_style_alert_dialog_button_normal=0x7f020014;//确认按钮
        public static final int btn_style_alert_dialog_button_pressed=0x7f020015;
    	public static final int btn_style_index_alert_dialog_background=0x7f020018;//确认对话框背景
        
        /**文件对话框样式**/
    	//大文件对话框与文件夹，文件，父亲标识样式
    	public static final int filedialog_7zfile=0x7f02002a;
        public static final int filedialog_avifile=0x7f02002b;
        public static final int filedialog_docfile=0x7f02002c;
        public static final int filedialog_docxfile=0x7f02002d;
        public static final int filedialog_file=0x7f02002e;
        public static final int filedialog_flvfile=0x7f02002f;
        public static final int filedialog_folder=0x7f020030;
        public static final int filedialog_folder_up=0x7f020031;
        public static final int filedialog_htmlfile=0x7f020032;
        public static final int filedialog_jpgfile=0x7f020033;
        public static final int filedialog_mkvfile=0x7f020034;
        public static final int filedialog_movfile=0x7f020035;
        public static final int filedialog_mp3file=0x7f020036;
        public static final int filedialog_mp4file=0x7f020037;
        public static final int filedialog_mpgfile=0x7f020038;
        public static final int filedialog_pdffile=0x7f020039;
        public static final int filedialog_pptfile=0x7f02003a;
        public static final int filedialog_pptxfile=0x7f02003b;
        public static final int filedialog_rarfile=0x7f02003c;
        public static final int filedialog_rmfile=0x7f02003d;
        public static final int filedialog_rmvbfile=0x7f02003e;
        public static final int filedialog_root=0x7f02003f;
        public static final int filedialog_swffile=0x7f020040;
        public static final int filedialog_txtfile=0x7f020041;
        public static final int filedialog_wavfile=0x7f020042;
        public static final int filedialog_wmafile=0x7f020043;
        public static final int filedialog_wmvfile=0x7f020044;
        public static final int filedialog_xlsfile=0x7f020045;
        public static final int filedialog_xlsxfile=0x7f020046;
        public static final int filedialog_zipfile=0x7f020047; 
       
       
        
        
    }
    public static final class id {
    	public static final int tv_title_vb=0x7f0a0016;
    	public static final int iv_back_vb=0x7f0a0015;
    	public static final int bv_back_lh=0x7f0a0014;
    	public static final int hl_head_ar=0x7f0a0013;
    	public static final int gallery_del=0x7f0a0012;
    	public static final int tv_title_lh=0x7f0a0017;
    	public static final int btn_right_lh=0x7f0a0018;
    	
    	
    	public static final int layout_top_app = 0x7f0a000d;
    	public static final int vp_base_app = 0x7f0a000c;
    	public static final int tv_path = 0x7f0a000b;
    	public static final int btn_back_app = 0x7f0a000e;
    	
        public static final int btn_layout=0x7f0a0022;
        public static final int btn=0x7f0a0023;
        public static final int exitBtn0=0x7f0a0038;
        public static final int exitBtn1=0x7f0a0039;
        
        public static final int activity_selectimg_send = 0x7f0a0020;

        public static final int noScrollgridview = 0x7f0a0021; 
        public static final int bztext=0x7f0a0024;

        
        public static final int menu_clearCache_btn = 0x7f0a0051;

        public static final int username=0x7f0a0003;
        public static final int login_logo=0x7f0a0000;
        public static final int login_logoimg=0x7f0a0001;
        public static final int login_sub=0x7f0a000a;
        public static final int validateCode=0x7f0a0008;
        public static final int iv_validateCode=0x7f0a0007;
        public static final int bt_valicodeimg=0x7f0a0009;
        public static final int exit_layout=0x7f0a0037;
        public static final int loading=0x7f0a003f;
        public static final int pb_loading=0x7f0a0035;
        public static final int tv_load=0x7f0a0036;
        public static final int recording_content=0x7f0a0033;
     

        public static final int image=0x7f0a0026;
        public static final int img=0x7f0a0025;
        public static final int webview=0x7f0a0034;
        
        public static final int iv_username = 0x7f0a0002;   
        public static final int iv_password=0x7f0a0004;
        public static final int password = 0x7f0a0005;
        public static final int filedialogitem_img=0x7f0a003b;  
        public static final int filedialogitem_name=0x7f0a003c;  
        public static final int item_grida_image=0x7f0a0043;
        public static final int include1=0x7f0a0040; 
        public static final int pager=0x7f0a0041;
        public static final int indicator=0x7f0a0042;  
        public static final int layout_left_la = 0x7f0a0044;
    	public static final int iv_album_la = 0x7f0a0045;
    	public static final int tv_name_la = 0x7f0a0046;
        public static final int tv_count_la = 0x7f0a0047;
        public static final int iv_index_la = 0x7f0a0048;
        public static final int iv_photo_lpsi = 0x7f0a0049;
    	public static final int cb_photo_lpsi = 0x7f0a004a;
    	 public static final int rl_isvalidateCode = 0x7f0a0006;
    	 /**popupwindow**/
    	 public static final int menu_update_btn = 0x7f0a004f;
    	 public static final int filedialogitem_path= 0x7f0a003d; 
         public static final int filedialogitem_size=0x7f0a003e; 

         
         public static final int pop_layout = 0x7f0a004e;
         public static final int logoff_layout = 0x7f0a004b;
         public static final int logoffBtn0 = 0x7f0a004c;
         public static final int logoffBtn1 = 0x7f0a004d;
         public static final int layout = 0x7f0a005d;

         public static final int menu_reload_btn = 0x7f0a0050;
         public static final int capture_back=0x7f0a0029;
         public static final int capture_more=0x7f0a002c;
         public static final int menu_logoff_btn=0x7f0a0052;
         public static final int menu_close_btn=0x7f0a0053;
         public static final int re_menulist=0x7f0a0055;
         public static final int menu_back_btn=0x7f0a0054;

         public static final int pb_update_bar=0x7f0a0057;
         public static final int tv_update_text=0x7f0a0056;
         public static final int tweet_detail_head_title=0x7f0a002b;
         public static final int tweet_detail_head_title_msg=0x7f0a0031;
         public static final int title_msg=0x7f0a002d;
         public static final int view_temp_msg=0x7f0a002f;
         public static final int layout_album_ar = 0x7f0a001b;   
         public static final int lv_ablum_ar = 0x7f0a001c;   
         public static final int tv_album_ar = 0x7f0a001d;   
         public static final int gv_photos_ar=0x7f0a001a;
         public static final int tv_preview_ar=0x7f0a001f;

         public static final int layout_toolbar_ar=0x7f0a0019;
         public static final int tv_percent_app=0x7f0a0011;
         public static final int title=0x7f0a0028;
         public static final int pb_load_local=0x7f0a0027;
         public static final int view_temp=0x7f0a002a;
         public static final int tv_line_apu=0x7f0a000f;
         public static final int capture_copy=0x7f0a0032; 
         
         
         
         
         public static final int tv_percent_app0=0x7f0a0010;
         public static final int tv_line_ar = 0x7f0a001e;
         public static final int vw1 = 0x7f0a003a;
    	
         public static final int pb_manulUp_circlePBar = 0x7f0a005a;
         public static final int tv_manulUp_layout = 0x7f0a0058;
         public static final int btn_manulUp_check = 0x7f0a005b;
         
         
         
         
         public static final int capture_back_msg= 0x7f0a002e;
         public static final int capture_close_msg= 0x7f0a0030;
         public static final int tv_manulUp_text =0x7f0a0059;
         public static final int tv_camera_vc =0x7f0a005c;
         public static final int pb_loading_vpp= 0x7f0a005e;
         public static final int iv_content_vpp= 0x7f0a005f;
         
        
         
    }
   public static final class layout {
       public static final int activity_login=0x7f030000;
       public static final int activity_main=0x7f030001;
       public static final int activity_photopreview=0x7f030002;
       public static final int activity_photoselector=0x7f030003;
       

       public static final int activity_select_moreimg=0x7f030004;
	   public static final int activity_select_oneimg=0x7f030005; 
	   public static final int appstart=0x7f030007;
	   public static final int exit_dialog=0x7f03000b;
	   public static final int filedialogitem=0x7f03000c;
	   public static final int image_detail_fragment = 0x7f03000d;
	   public static final int image_detail_pager = 0x7f03000e;
	   public static final int item_published_grida = 0x7f03000f;
	   public static final int layout_album = 0x7f030010; 
	   public static final int layout_photoitem = 0x7f030011;
	   public static final int popupwindow_add = 0x7f030014;
	   public static final int update = 0x7f030015;
	   public static final int logoff_dialog = 0x7f030012;
	   public static final int main_menu = 0x7f030013;


	   public static final int activity_show_big_image = 0x7f030006;
      
        public static final int commom_loading_layout=0x7f03000a;
        
        public static final int view_photopreview=0x7f030018;



        public static final int capture_header = 0x7f030008;

        public static final int capture_msg = 0x7f030009;

        public static final int update_manul=0x7f030016;
       public static final int view_camera=0x7f030017;
      
      
    }
    public static final class string {
    	public static final int hello=0x7f080000;
    	/**update**/
    	public static final int tv_myVersion=0x7f08000f;
    	public static final int tv_CurrNewVersion=0x7f080010;
    	public static final int please_updatetips=0x7f080011;
    	public static final int please_tips=0x7f080013;
    	public static final int please_updateinfo=0x7f080012;
    	public static final int update_dialog_title=0x7f08000e;
    	
    	/**network**/
    	public static final int network_set=0x7f080014;
    	public static final int network_off=0x7f080015;
    	public static final int network_error=0x7f080016;
    	 
	    /**login**/
    	public static final int text_loginsystem=0x7f080017;
    	public static final int text_username=0x7f080018;
    	public static final int text_password=0x7f080019;
    	public static final int text_validatecode=0x7f08001a;
    	public static final int text_login=0x7f08001b;
    	public static final int text_guestlogin=0x7f08001c;
    	public static final int text_register=0x7f08001d;
    	public static final int text_cancel=0x7f08001e; 
		public static final int network_isnot_available=0x7f08001f; 

		/**popui**/
		public static final int app_name=0x7f080001; 
        public static final int app_reload=0x7f080002;
        public static final int app_clearCache=0x7f080003;
        
        public static final int app_exittitle=0x7f080004;
        public static final int app_exitcontent=0x7f080005;
        public static final int app_exitno=0x7f080009; 
        public static final int app_exityes=0x7f080008; 
        
        public static final int app_logofftitle=0x7f080006;
        public static final int app_logoffcontent=0x7f080007;
        public static final int app_logoffttc=0x7f08000c;
     
        public static final int app_mexittc = 0x7f08000b;
        public static final int app_mexitjcgx = 0x7f08000a;
        public static final int app_mexitqx = 0x7f08000d;
     
        /**camera**/
        public static final int viewpager_indicator=0x7f080021;
        public static final int capture_head_title=0x7f080020;
        public static final int setting_head_title=0x7f080022;
        public static final int capture_head_title2=0x7f080023;
        public static final int capture_return=0x7f080024;
        public static final int capture_return_copy = 0x7f080025;
        
        public static final int scan_text = 0x7f080026;
        public static final int back=0x7f08002c;
        
        public static final int more_than_max=0x7f080027;
        public static final int preview=0x7f080028;
        public static final int recent_photos=0x7f080029;
        public static final int sure=0x7f08002a;
        public static final int select_photos=0x7f08002b;
        public static final int taking_pictures=0x7f08002d;
        public static final int max_img_limit_reached=0x7f08002e;
        public static final int no_camera=0x7f08002f;
        public static final int del_photo=0x7f080030;
        
      
    }
    public static final class style {
    	public static final int AppTheme=0x7f090003;
    	public static final int AnimButtom2=0x7f090000;
    	public static final int MyDialogStyleBottomIndex=0x7f090001; 
    	public static final int MyDialogStyleIndex=0x7f090002;
    	public static final int AnimBottom=0x7f090004;
    	public static final int AnimationPreview=0x7f090005;
    	public static final int AnimFade=0x7f090006;
    	public static final int AnimFade2=0x7f090007;
    	public static final int AnimTop=0x7f090008;
    	public static final int AnimTop2=0x7f090009;
    	public static final int AnimHead=0x7f09000a;
    	public static final int Anim_style=0x7f09000b;
    	public static final int Anim_style2=0x7f09000c;
    	public static final int horizontal_slide=0x7f09000d;
    	public static final int MyDialogStyle=0x7f09000e;
    	public static final int MyAlertDialog=0x7f09000f;
    	public static final int MyDialogStyleBottom=0x7f090010;
    	public static final int MyDialogStyleTop=0x7f090011;
    	public static final int HeadScale=0x7f090012;
    	public static final int devide_line_eee=0x7f090013;
    	public static final int myProgressBarStyleLarge=0x7f090014;
    	public static final int myDialogTheme2=0x7f090015;
    	public static final int CustomCheckboxTheme=0x7f090016;
    	public static final int AppBaseTheme=0x7f090017;
    }
    public static final class xml {
    	public static final int config=0x7f050000;
    }
}
