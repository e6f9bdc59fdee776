package com.melsaro.rzgame;

public final class R {
	private R() {}
  
	public static final class attr {
		private attr() {}
  
		public static final int navigationbar = 2130837506;
		/**
         * 状态
         */
		public static final int statusbar = 2130837507;
	}
	public static final class color {
		private color() {}
  
		public static final int rt_black = 2130903083;
		public static final int rt_black_1 = 2130903084;
		public static final int rt_grey = 2130903085;
		public static final int rt_grey_2 = 2130903086;
		public static final int rt_grey_3 = 2130903087;
		public static final int rt_grey_4 = 2130903088;
		public static final int rt_translucent = 2130903089;
		public static final int rt_white = 2130903090;
		public static final int rt_yellow = 2130903091;
	}
	public static final class dimen {
		private dimen() {}
  
		/**
         * 警告框间距
         */
		public static final int rt_dialog_margin_LR = 2130968592;
		/**
         * 警告框底部间距
         */
		public static final int rt_dialog_margin_bottom = 2130968593;
		public static final int rt_dialog_margin_close_top = 2130968594;
		/**
         * 警告框宽度
         */
		public static final int rt_dialog_width = 2130968595;
		/**
         * 10dp
         */
		public static final int rt_dimen_10 = 2130968596;
		/**
         * 120dp
         */
		public static final int rt_dimen_120 = 2130968597;
		/**
         * 3dp
         */
		public static final int rt_dimen_3 = 2130968598;
		/**
         * 30dp
         */
		public static final int rt_dimen_30 = 2130968599;
		/**
         * 60dp
         */
		public static final int rt_dimen_60 = 2130968600;
		/**
         * 80dp
         */
		public static final int rt_dimen_80 = 2130968601;
		public static final int rt_divider_width = 2130968602;
		public static final int rt_float_menu_height = 2130968603;
		public static final int rt_float_menu_width = 2130968604;
		/**
         * 10sp
         */
		public static final int rt_font_10 = 2130968605;
		/**
         * 11sp
         */
		public static final int rt_font_11 = 2130968606;
		/**
         * 12sp
         */
		public static final int rt_font_12 = 2130968607;
		/**
         * 13sp
         */
		public static final int rt_font_13 = 2130968608;
		/**
         * 15sp
         */
		public static final int rt_font_15 = 2130968609;
		/**
         * 17sp
         */
		public static final int rt_font_17 = 2130968610;
		/**
         * 18sp
         */
		public static final int rt_font_18 = 2130968611;
		/**
         * 20sp
         */
		public static final int rt_font_20 = 2130968612;
		/**
         * 6sp
         */
		public static final int rt_font_6 = 2130968613;
		/**
         * 9sp
         */
		public static final int rt_font_9 = 2130968614;
		public static final int rt_loadding_layout_percent = 2130968615;
		/**
         * 主界面距离左右上下的间距
         */
		public static final int rt_main_body_space = 2130968616;
		public static final int rt_main_item_space = 2130968617;
		public static final int rt_main_space_inner = 2130968618;
		public static final int rt_toolbar_height = 2130968619;
		public static final int rt_toolbar_paddingLR = 2130968620;
		public static final int rt_toolbar_paddingTB = 2130968621;
	}
	public static final class drawable {
		private drawable() {}
  
		public static final int rt_auto_login_normal = 2131034261;
		public static final int rt_auto_login_selected = 2131034262;
		public static final int rt_auto_login_selector = 2131034263;
		public static final int rt_back = 2131034264;
		public static final int rt_close = 2131034265;
		public static final int rt_company = 2131034266;
		public static final int rt_ic_exit = 2131034267;
		public static final int rt_ic_gift = 2131034268;
		public static final int rt_ic_recharge_search = 2131034269;
		public static final int rt_ic_user_info = 2131034270;
		public static final int rt_loadding_bg = 2131034271;
		/**
         * loading
         */
		public static final int rt_loading_anim = 2131034272;
		public static final int rt_logo = 2131034273;
		public static final int rt_logo_small = 2131034274;
		public static final int rt_password = 2131034275;
		/**
         * 显示密码
         */
		public static final int rt_password_display = 2131034276;
		/**
         * 隐藏密码
         */
		public static final int rt_password_hidden = 2131034277;
		/**
         * 密码
         */
		public static final int rt_password_selector = 2131034278;
		public static final int rt_shape_1 = 2131034279;
		public static final int rt_shape_2 = 2131034280;
		public static final int rt_shape_3 = 2131034281;
		public static final int rt_shape_4 = 2131034282;
		public static final int rt_shape_5 = 2131034283;
		public static final int rt_username = 2131034284;
	}
	public static final class id {
		private id() {}
  
		/**
         * 用户名
         */
		public static final int account = 2131099648;
		/**
         * 返回
         */
		public static final int back_1 = 2131099726;
		public static final int back_2 = 2131099727;
		public static final int bind = 2131099728;
		public static final int center = 2131099730;
		public static final int close = 2131099731;
		public static final int code = 2131099732;
		public static final int comfirmedit = 2131099733;
		/**
         * 确认密码
         */
		public static final int comfirmpassword = 2131099734;
		public static final int company_wrapper = 2131099735;
		public static final int exit = 2131099738;
		public static final int float_logo = 2131099739;
		public static final int float_wrapper = 2131099740;
		public static final int forget_password = 2131099741;
		public static final int getCode = 2131099742;
		public static final int gift = 2131099743;
		public static final int line = 2131099941;
		public static final int linear = 2131099942;
		public static final int linear2 = 2131099943;
		/**
         * loading圈
         */
		public static final int loading = 2131099945;
		public static final int login = 2131099946;
		public static final int menu_lst = 2131099947;
		public static final int password = 2131099951;
		public static final int password_toggle = 2131099952;
		public static final int phone = 2131099954;
		public static final int recharge = 2131099956;
		public static final int record_password = 2131099957;
		public static final int shutcut_view = 2131099959;
		public static final int small_logo = 2131099960;
		public static final int textView = 2131099963;
		/**
         * 标题
         */
		public static final int title = 2131099965;
		public static final int toolbar = 2131099967;
		public static final int translucent_dialog = 2131099969;
		public static final int userinfo = 2131100185;
		public static final int webview = 2131100187;
	}
	public static final class integer {
		private integer() {}
  
		/**
         * 获取验证码最大允许输入字符
         */
		public static final int rt_code_maxlength = 2131165184;
		/**
         * 登录密码最大允许输入值
         */
		public static final int rt_password_maxlength = 2131165185;
		/**
         * 手机最大允许输入值
         */
		public static final int rt_phone_maxlength = 2131165186;
		/**
         * 用户名最大允许输入值
         */
		public static final int rt_username_maxlength = 2131165187;
	}
	public static final class layout {
		private layout() {}
  
		public static final int rt_activity_user_info = 2131230798;
		public static final int rt_float_menu_lst_layout = 2131230799;
		public static final int rt_float_view_layout = 2131230800;
		public static final int rt_forget_password_dialog = 2131230801;
		public static final int rt_loading_layout = 2131230802;
		public static final int rt_toolbar_layout = 2131230803;
		public static final int rt_user_bind_dialog = 2131230804;
		public static final int rt_user_info_dialog = 2131230805;
		public static final int rt_user_login_dialog = 2131230806;
		public static final int rt_user_register_dialog = 2131230807;
	}
	public static final class string {
		private string() {}
  
		public static final int filter_vcode = 2131361798;
		/**
         * 请先输入手机号
         */
		public static final int input_phone = 2131361801;
		/**
         * 你输入的验证码不正确
         */
		public static final int invalidate_code = 2131361802;
		public static final int password_hint = 2131361853;
	}
	public static final class style {
		private style() {}
  
		public static final int RT_ActionSheetDialogStyle = 2131427333;
		public static final int RT_ButtonStyle = 2131427334;
		public static final int RT_EditTextStyle = 2131427335;
		public static final int RT_LoadDialogStyle = 2131427336;
	}
	public static final class styleable {
		private styleable() {}
  
		/**
         * Attributes that can be used with a RT_Compat_style.
  @see #RT_Compat_style_navigationbar
  @see #RT_Compat_style_statusbar
         */
		public static final int[] RT_Compat_style = {
			0x7f020002, 0x7f020003
		};
		/**
          * Index of the navigationbar attribute in {@link #RT_Compat_style}.
          */
		public static final int RT_Compat_style_navigationbar = 0;
		/**
          * Index of the statusbar attribute in {@link #RT_Compat_style}.
          */
		public static final int RT_Compat_style_statusbar = 1;
	}
}
