package com.minebex.android.hbpoplayer;

public final class R {

	public static final class attr {
		public static final int freezesAnimation = 2130772325;
		public static final int gifSource = 2130772323;
		public static final int isOpaque = 2130772324;
		public static final int layoutManager = 2130772482;
		public static final int ptrAdapterViewBackground = 2130772464;
		public static final int ptrAnimationStyle = 2130772460;
		public static final int ptrDrawable = 2130772454;
		public static final int ptrDrawableBottom = 2130772466;
		public static final int ptrDrawableEnd = 2130772456;
		public static final int ptrDrawableStart = 2130772455;
		public static final int ptrDrawableTop = 2130772465;
		public static final int ptrFootCompleteShow = 2130772467;
		public static final int ptrHeaderBackground = 2130772450;
		public static final int ptrHeaderSubTextColor = 2130772452;
		public static final int ptrHeaderTextAppearance = 2130772458;
		public static final int ptrHeaderTextColor = 2130772451;
		public static final int ptrListViewExtrasEnabled = 2130772462;
		public static final int ptrMode = 2130772453;
		public static final int ptrOverScroll = 2130772457;
		public static final int ptrRefreshableViewBackground = 2130772449;
		public static final int ptrRotateDrawableWhilePulling = 2130772463;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130772461;
		public static final int ptrSubHeaderTextAppearance = 2130772459;
		public static final int reverseLayout = 2130772484;
		public static final int spanCount = 2130772483;
		public static final int stackFromEnd = 2130772485;
	}

	public static final class dimen {
		public static final int header_footer_left_right_padding = 2131361944;
		public static final int header_footer_top_bottom_padding = 2131361945;
		public static final int indicator_corner_radius = 2131361957;
		public static final int indicator_internal_padding = 2131361958;
		public static final int indicator_right_padding = 2131361959;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361960;
		public static final int item_touch_helper_swipe_escape_max_velocity = 2131361961;
		public static final int item_touch_helper_swipe_escape_velocity = 2131361962;
	}

	public static final class drawable {
		public static final int ic_refresh_down = 2130837945;
		public static final int poplayer_close_btn = 2130838105;
	}

	public static final class id {
		public static final int augmented;
		public static final int both = 2131755192;
		public static final int btn_close;
		public static final int disabled = 2131755193;
		public static final int fl_inner = 2131755340;
		public static final int flip = 2131755199;
		public static final int gridview = 2131755037;
		public static final int item_touch_helper_previous_elevation = 2131755043;
		public static final int manualOnly = 2131755194;
		public static final int mirror;
		public static final int poplayer_penetrate_webview_container_id;
		public static final int poplayer_view;
		public static final int poplayer_view_frame = 2131755885;
		public static final int pullDownFromTop = 2131755195;
		public static final int pullFromEnd = 2131755196;
		public static final int pullFromStart = 2131755197;
		public static final int pullUpFromBottom = 2131755198;
		public static final int pull_to_refresh_image = 2131755336;
		public static final int pull_to_refresh_progress = 2131755338;
		public static final int recyclerview = 2131755076;
		public static final int rotate = 2131755200;
		public static final int sando_container;
		public static final int scrollview = 2131755082;
		public static final int tv_load_complete = 2131755814;
		public static final int webview = 2131755109;

		static {
			augmented = 2131755888;
			btn_close = 2131755887;
			mirror = 2131755202;
			poplayer_penetrate_webview_container_id = 2131755072;
			poplayer_view = 2131755886;
			sando_container = 2131755884;
		}
	}

	public static final class layout {
		public static final int load_completed_view = 2130968784;
		public static final int loading_view = 2130968786;
		public static final int manual_loading_view = 2130968787;
		public static final int pop_layer_container;
		public static final int pop_layer_sando_layer;
		public static final int pull_to_refresh_header_horizontal = 2130968842;
		public static final int pull_to_refresh_header_vertical = 2130968843;

		static {
			pop_layer_container = 2130968821;
			pop_layer_sando_layer = 2130968822;
		}
	}

	public static final class string {
		public static final int app_name = 2131296322;
		public static final int pull_to_refresh_from_bottom_pull_label = 2131296499;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131296500;
		public static final int pull_to_refresh_from_bottom_release_label = 2131296501;
		public static final int pull_to_refresh_pull_label = 2131296502;
		public static final int pull_to_refresh_refreshing_label = 2131296503;
		public static final int pull_to_refresh_release_label = 2131296504;
	}

	public static final class styleable {
		public static final int GifTextureView_gifSource = 0;
		public static final int GifTextureView_isOpaque = 1;
		public static final int GifView_freezesAnimation = 0;
		public static final int PullToRefresh_ptrAdapterViewBackground = 15;
		public static final int PullToRefresh_ptrAnimationStyle = 11;
		public static final int PullToRefresh_ptrDrawable = 5;
		public static final int PullToRefresh_ptrDrawableBottom = 17;
		public static final int PullToRefresh_ptrDrawableEnd = 7;
		public static final int PullToRefresh_ptrDrawableStart = 6;
		public static final int PullToRefresh_ptrDrawableTop = 16;
		public static final int PullToRefresh_ptrFootCompleteShow = 18;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrImageLoaderDownGrading = 19;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 13;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 8;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 14;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 12;
		public static final int PullToRefresh_ptrSetLoadingOnInit = 20;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 10;
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_fastScrollEnabled = 6;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
		public static final int RecyclerView_layoutManager = 2;
		public static final int RecyclerView_reverseLayout = 4;
		public static final int RecyclerView_spanCount = 3;
		public static final int RecyclerView_stackFromEnd = 5;
		public static final int[] GifTextureView = {2130772323, 2130772324};
		public static final int[] GifView = {2130772325};
		public static final int[] PullToRefresh = {2130772449, 2130772450, 2130772451, 2130772452, 2130772453,
				2130772454, 2130772455, 2130772456, 2130772457, 2130772458, 2130772459, 2130772460, 2130772461,
				2130772462, 2130772463, 2130772464, 2130772465, 2130772466, 2130772467, 2130772468, 2130772469};
		public static final int[] RecyclerView = {16842948, 16842993, 2130772482, 2130772483, 2130772484, 2130772485,
				2130772486, 2130772487, 2130772488, 2130772489, 2130772490};
	}
}
