package com.alvorix;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int colorAccent = 2131034158;
        public static int colorBlack = 2131034159;

        public static int colorGold = 2131034160;
        public static int colorGray = 2131034161;
        public static int colorGreen = 2131034162;
        public static int colorLightBlack = 2131034163;
        public static int colorLightGray = 2131034164;
        public static int colorPrimary = 2131034165;
        public static int colorPrimaryDark = 2131034166;
        public static int colorWhite = 2131034167;
        public static int color_Blue = 2131034168;

        public static int color_LightGreen = 2131034169;
        public static int ic_launcher_background = 2131034229;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int banner = 2131165274;
        public static int banner_backup = 2131165275;

        public static int bg_border = 2131165276;
        public static int btn_submit = 2131165285;
        public static int calculater = 2131165286;

        public static int circle_bg = 2131165287;
        public static int down_arrow = 2131165312;
        public static int edittextbg = 2131165313;
        public static int gold = 2131165314;

        public static int header_logo = 2131165317;
        public static int ic_launcher_foreground = 2131165323;

        public static int logo = 2131165331;
        public static int plus = 2131165368;
        public static int profile = 2131165369;

        public static int rectangle = 2131165370;
        public static int round_bg = 2131165371;
        public static int silver = 2131165381;
        public static int spinnerbg = 2131165382;

        public static int square = 2131165383;
        public static int trash = 2131165388;
        public static int unselect_bg = 2131165389;
        public static int user = 2131165390;
    }

    public static final class id {
        private id() {
        }

        public static int LL_Home = 2131230728;
        public static int LL_gold = 2131230729;
        public static int LL_main = 2131230730;
        public static int LL_profile = 2131230731;
        public static int LL_silver = 2131230732;

        public static int actBar_title = 2131230776;
        public static int ballLL = 2131230822;
        public static int ball_list = 2131230823;

        public static int bankLL = 2131230824;
        public static int btnAddMore = 2131230837;
        public static int btnAdvance = 2131230838;

        public static int btnCalculate = 2131230839;
        public static int btnCashPay = 2131230840;
        public static int btnExact = 2131230841;

        public static int btnGold = 2131230842;
        public static int btnGoldAuto = 2131230843;
        public static int btnGoldCustomize = 2131230844;
        public static int btnNext = 2131230845;
        public static int btnOnlinePay = 2131230846;
        public static int btnPlain = 2131230847;
        public static int btnPrint = 2131230848;
        public static int btnProfile = 2131230849;
        public static int btnReset = 2131230850;
        public static int btnSilver = 2131230851;
        public static int btnSilverAuto = 2131230852;
        public static int btnSilverCustomize = 2131230853;
        public static int btnSubmit = 2131230854;
        public static int catLL = 2131230864;
        public static int chkAdvanceMeasurement = 2131230881;
        public static int chkBall = 2131230882;
        public static int chkBank = 2131230883;
        public static int chkGem = 2131230884;
        public static int chkMeena = 2131230885;
        public static int chkNag = 2131230886;
        public static int footerLL = 2131230967;
        public static int imgBallPlus = 2131231007;
        public static int imgBannerIcon = 2131231008;
        public static int imgCustomer = 2131231009;
        public static int imgDelete = 2131231010;
        public static int imgLogo = 2131231011;
        public static int imgProduct = 2131231012;
        public static int imgTester = 2131231013;
        public static int indicator = 2131231016;
        public static int nestedScrollView = 2131231105;
        public static int option_list = 2131231121;
        public static int radioCopper = 2131231145;
        public static int radioCustom = 2131231146;
        public static int radioGold = 2131231147;
        public static int radioMaximum = 2131231148;
        public static int radioMedium = 2131231149;
        public static int radioMinimum = 2131231150;
        public static int radioOption = 2131231151;
        public static int radioSilver = 2131231152;
        public static int radioStandard = 2131231153;
        public static int rdoption = 2131231155;

        public static int rvProduct = 2131231167;
        public static int spnBall = 2131231217;
        public static int spnPlans = 2131231218;
        public static int tvAdvanceMeasurement = 2131231291;
        public static int tvAdvanceMeasurementPrice = 2131231292;

        public static int tvAirweight = 2131231293;
        public static int tvLiqweight = 2131231294;
        public static int tvPlanExpired = 2131231295;
        public static int tvProduct = 2131231296;
        public static int tvTestType = 2131231297;
        public static int tvTextLabel = 2131231298;
        public static int txtAddress = 2131231303;
        public static int txtAmount = 2131231304;
        public static int txtBallCount = 2131231305;
        public static int txtCity = 2131231306;
        public static int txtCustomerName = 2131231307;
        public static int txtEmail = 2131231308;

        public static int txtExactResult = 2131231309;
        public static int txtFineGold = 2131231310;
        public static int txtFineSilver = 2131231311;
        public static int txtFirmName = 2131231312;
        public static int txtGemWeight = 2131231313;

        public static int txtGoldPrice = 2131231314;
        public static int txtGoldRate = 2131231315;
        public static int txtJurisdiction = 2131231316;
        public static int txtKarat = 2131231317;
        public static int txtKey = 2131231318;

        public static int txtLoanPercentage = 2131231319;
        public static int txtLoanPrice = 2131231320;
        public static int txtMeenaWeight = 2131231321;
        public static int txtMobile = 2131231322;
        public static int txtMobileNumber = 2131231323;

        public static int txtNagWeight = 2131231324;
        public static int txtName = 2131231325;
        public static int txtRemove = 2131231326;
        public static int txtResult = 2131231327;
        public static int txtSilverKey = 2131231328;

        public static int txtSilverPrice = 2131231329;
        public static int txtSilverRate = 2131231330;
        public static int txtTesterMobile = 2131231331;
        public static int txtTesterName = 2131231332;

        public static int txtairweight = 2131231333;
        public static int txtbranch = 2131231334;
        public static int txtbranchcode = 2131231335;
        public static int txtliqweight = 2131231336;
        public static int txtmobile = 2131231337;
        public static int txtname = 2131231338;
        public static int txtoption = 2131231339;
        public static int txtoptionvalue = 2131231340;
        public static int txtproduct = 2131231341;
        public static int txtstate = 2131231342;

        public static int userProfile = 2131231348;
        public static int viewPager = 2131231351;
        public static int webView = 2131231360;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_gold = 2131427356;
        public static int activity_gold_auto_result = 2131427357;
        public static int activity_gold_calibration = 2131427358;
        public static int activity_gold_option = 2131427359;
        public static int activity_home = 2131427360;
        public static int activity_main = 2131427361;
        public static int activity_print = 2131427362;
        public static int activity_profile = 2131427363;
        public static int activity_purchase_advance_measurement = 2131427364;
        public static int activity_result = 2131427365;
        public static int activity_sign_up = 2131427366;
        public static int activity_silver = 2131427367;
        public static int activity_silver_auto_result = 2131427368;
        public static int activity_silver_calibration = 2131427369;
        public static int activity_silver_option = 2131427370;
        public static int activity_silver_result = 2131427371;
        public static int activity_splash = 2131427372;
        public static int activity_success_screen = 2131427373;

        public static int ball_list_view_row = 2131427374;
        public static int custom_action_bar = 2131427377;

        public static int featured_grocery_home_banner_list_view_row = 2131427394;

        public static int gold_option_view_row = 2131427395;
        public static int key_popup = 2131427396;
        public static int popup_gold_type = 2131427448;
        public static int popup_silver_key = 2131427449;
        public static int product_test_view_row = 2131427450;
        public static int spinnercustomlayout = 2131427458;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;

        public static int ic_launcher_round = 2131558402;
    }

    public static final class string {
        private string() {
        }

        public static int advance_measurement_txt = 2131755035;
        public static int app_name = 2131755037;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131820552;
        public static int CustomDialog = 2131820777;
    }

    public static final class xml {
        private xml() {
        }

        public static int provider_paths = 2131951618;
    }
}
