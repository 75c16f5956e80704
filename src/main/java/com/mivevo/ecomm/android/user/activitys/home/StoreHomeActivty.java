/*
 * Shows one store's page: a header with the store's picture, rating, service icons and favourite
 * star, and a four-tab pager holding products, comments, store details and orders. onCreate builds
 * the views, and then initData takes the Store from the launching intent and starts background
 * requests for the store profile and the finished-order count. Each request runs on its own
 * Thread, stores its CommonData result in a field, and posts a numbered message to
 * storehomehandler. On the main thread, the handler closes loading dialogs, fills views, and
 * creates or refreshes list adapters. The profile result supplies the category tree and triggers
 * the first product page; the comment and order lists load on the first visit to their tab and
 * load further pages when scrolled to the bottom. The category picker, the keyword box and the
 * search button all empty the product list and reload page 0 with the current classifyCode and
 * keywords.
 */
package com.mivevo.ecomm.android.user.activitys.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.adapter.Classify1ListAdapter;
import com.mivevo.ecomm.android.user.adapter.StoreHomeCommentListAdapter;
import com.mivevo.ecomm.android.user.adapter.StoreHomeOrderListAdapter;
import com.mivevo.ecomm.android.user.adapter.StoreHomeProductListAdapter;
import com.mivevo.ecomm.android.user.adapter.StoreHomeViewPagerAdapter;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.ClassifyVo;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.Order;
import com.mivevo.ecomm.android.user.data.bean.OrderComments;
import com.mivevo.ecomm.android.user.data.bean.ProductCategories;
import com.mivevo.ecomm.android.user.data.bean.SimplePaginateVo;
import com.mivevo.ecomm.android.user.data.bean.Store;
import com.mivevo.ecomm.android.user.data.bean.StoreMallProfile;
import com.mivevo.ecomm.android.user.data.bean.StoreProduct;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;
import com.mivevo.ecomm.android.user.tools.ImageShowUtil;
import com.mivevo.ecomm.android.user.tools.RefreshMyInfo;
import com.mivevo.ecomm.android.user.tools.TestNet;
import com.mivevo.ecomm.android.user.tools.UIHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the back arrow, city label, favourite star, phone icon,
 * search button, category bar and the picker's outer area all share one onClick, which dispatches
 * by view id.
 */
public class StoreHomeActivty extends Activity implements View.OnClickListener {
    /**
     * Category picker, built on the first tap of the category bar and reused afterwards; both
     * category list views live inside its layout.
     */
    Dialog classifyDialog;
    private ImageView Back;
    private RelativeLayout ClassifyRL;
    private ImageView Book;
    private ImageView Delivery;
    private ImageView Helpsend;
    private ImageView Search;
    private ImageView CollectStore;
    private ImageView CallStore;
    private RelativeLayout ClassifyScreen1RL;
    private RelativeLayout ClassifyScreen2RL;
    private TextView HeadTitle;
    private TextView HeadCity;
    private TextView StoreName;
    private TextView StoreAddress;
    private TextView StoreStatus;
    private TextView CommentCounts;
    private TextView OrderCounts;
    private RatingBar StoreRB;
    private ImageView StoreImage;
    EditText SearchKeywords;
    TextView Classify;
    private LinearLayout SearchLL;
    /*
     * StoreInfo01
     */
    private TextView StoreInfoMarketName;
    private TextView StoreInfoCity;
    private TextView StoreInfoStoreName;
    private TextView StoreInfoPhone;
    private TextView StoreInfoAddress;
    private TextView StoreInfoStall;
    private TextView StoreInfoOpenhours;
    private TextView StoreInfoSendway;
    private TextView StoreInfoStartFreeMoney;
    private TextView StoreInfoFreight;
    private TextView StoreInfoReFreight;
    private LinearLayout InfoStartFreeMoneyLL;
    private LinearLayout InfoFreightLL;
    private LinearLayout InfoReFreightLL;
    /*
     * StoreInfo02
     */
    private TextView StoreInfoIntro;
    private TextView StoreInfoServiceRange;

    /**
     * Both category lists are looked up inside the dialog layout, so they stay null until
     * classifyDialog first runs.
     */
    ListView Classify1Listview;
    ListView Classify2Listview;

    /**
     * classify1Adapter is made once, when the picker first opens; classify2Adapter is replaced on
     * every first-level pick other than the first row.
     */
    Classify1ListAdapter classify1Adapter;
    Classify1ListAdapter classify2Adapter;
    StoreHomeCommentListAdapter commentAdapter;
    StoreHomeOrderListAdapter orderAdapter;
    StoreHomeProductListAdapter productAdapter;

    /**
     * The order of the four pages added to this list fixes the tab indexes 0 to 3 that
     * onPageSelected, changeTabColor and startAnim use.
     */
    private List<View> listViews;// Tab页面列表
    private ImageView ivCursor;// 动画图片
    private TextView t1, t2, t3, t4;// 页卡头标
    /**
     * Stays 0 here; only MyOnPageChangeListener reads it.
     */
    int offset = 0;// 动画图片偏移量
    /**
     * Set by startAnim and InitImageView; onKeyDown, searchProducts and the Enter handler check it
     * to jump back to the product tab.
     */
    int currIndex = 0;// 当前页卡编号
    /**
     * offsetX centres the cursor inside one tab, and tabWidth is the screen width divided by the
     * page count; both are set in InitImageView.
     */
    private int offsetX;
    private int tabWidth;
    int ivCursorWidth;
    /**
     * storehomeLoading is shared by the profile, product, comment and order requests;
     * collectstoreLoading belongs only to the favourite request and is made anew each time.
     */
    Dialog storehomeLoading;
    Dialog collectstoreLoading;
    ViewPager mPager;// 页卡内容

    /**
     * Accumulated page data: the show*listData methods append each page here on the main thread,
     * and the adapters are built on these same list objects, so notifyDataSetChanged is enough to
     * show new rows.
     */
    List<StoreProduct> storeproductList = new ArrayList<StoreProduct>();
    List<OrderComments> storecommentList = new ArrayList<OrderComments>();
    List<Order> storeorderList = new ArrayList<Order>();

    ListView ProductListview;// 商品listview
    ListView CommentListview;// 评论listview
    ListView OrderListview; // 用户当前订单listview

    private View productView, commentView, orderView, infoView;
    /**
     * Hand-off slots: each worker thread writes its response into one of these fields just before
     * posting the matching message, and the handler reads the field back on the main thread.
     */
    CommonData storehomeCD = null;
    CommonData collectstoreCD = null;
    CommonData productlistCD;
    CommonData commentlistCD;
    CommonData orderlistCD;
    CommonData orderCountsCD;
    /**
     * The store's category tree, replaced by the profile response; getClassifyList maps its index
     * i to row i + 1 of classify1List.
     */
    List<ProductCategories> pcsList = new ArrayList<ProductCategories>();
    List<ClassifyVo> classify1List = new ArrayList<ClassifyVo>();
    List<ClassifyVo> classify2List = new ArrayList<ClassifyVo>();
    /**
     * Category filter sent with every product request, including scroll pages; "all" is also the
     * code of the first row in each category list.
     */
    String classifyCode = "all";
    String keywords = "";
    /**
     * Last first-level pick, remembered so that the "all" row of the second list can fall back to
     * it.
     */
    String classify1name = "分类";
    String classify1code = "all";
    int classify1imageid = 0;

    private Intent intent;
    /**
     * Read from the "userinfo" preferences in initData and again before a favourite request; empty
     * strings when nobody is logged in.
     */
    String userid = "";
    String utoken = "";
    /**
     * Either "0" or "1", as set by the profile response or a successful favourite request; onClick
     * and showStoreInfo branch on these two values.
     */
    private String iscollected = "0";

    /**
     * Store id from the intent extra; 0 means initData makes no requests and no favourite request
     * is sent.
     */
    long sid;

    Store store = null;

    /**
     * Page indexes start at 0 and grow by one for each bottom scroll; each page asks for 8 rows.
     */
    int productcurrentP = 0;// 导航品页码
    int productpageSize = 8; // 导航品每页多少数据

    int commentcurrentP = 0; // 评论页码
    int commentpageSize = 8; // 评论每页条数

    int ordercurrentP = 0; // 订单页码
    int orderpageSize = 8; // 每页订单条数

    /**
     * The *First flags decide whether an arriving page builds a new adapter or refreshes the
     * current one; the *HasNext flags gate loading the next page and come from the paging data of
     * the last response.
     */
    boolean isProductListFirst = true;
    boolean isCommentListFirst = true;
    boolean isStoreInfoFirst = true;
    boolean isProductHasNext = true;
    boolean isCommentHasNext = true;
    boolean isOrderListFirst = true;
    boolean isOrderHasNext = true;
    /**
     * "0.00" always gives two decimals, so a freight of 5 shows as 5.00 and 3.5 as 3.50.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Static, so it outlives this screen; onDestroy sets it back to true.
     */
    public static boolean AffirmBuy = true;
    /**
     * Request code for the city picker, matched in onActivityResult.
     */
    public final int CITY_CHOOSE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storehome);
        // init must run first, because initData writes into views that init looks up.
        init();
        initData();
    }

    @Override
    protected void onResume() {
        try {
            // An exception while refreshing the header city is logged so it does not stop the
            // resume.
            RefreshMyInfo.refreshCity(HeadCity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        AffirmBuy = true;
        // Pairs with AddActivity2 in initData.
        EcommApplication.getInstance().removeActivity2();
        super.onDestroy();
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * Looper and every case runs on the UI thread even when a worker thread posts it. Messages 0
     * and 6 close the two loading dialogs; 1, 7, 11, 16, 17 and 19 unpack responses; 2, 4, 8, 9
     * and 12 attach new adapters; 3, 5 and 10 refresh them; 15 fills the details tab; and 18 loads
     * a product page.
     */
    public Handler storehomehandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        if (storehomeLoading != null) {
                            storehomeLoading.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        // If unpacking the profile throws, message 0 still closes the loading
                        // dialog.
                        showStoreInfo(storehomeCD);
                    } catch (Exception e) {
                        storehomehandler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // First page: build the adapter over storeproductList and attach the paging
                    // listener; later pages go through message 3.
                    productAdapter = new StoreHomeProductListAdapter(StoreHomeActivty.this, storeproductList, sid);
                    ProductListview.setAdapter(productAdapter);
                    ProductListview.setOnScrollListener(productscrolllistener);
                    // Cleared so the next response for this list refreshes the adapter instead of
                    // rebuilding it.
                    isProductListFirst = false;
                    break;
                case 3:
                    // When a search empties the list before any page has arrived there is no
                    // adapter yet, so the refresh is skipped.
                    if (productAdapter != null)
                        productAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    // Same first-page pattern as message 2, for comments.
                    commentAdapter = new StoreHomeCommentListAdapter(StoreHomeActivty.this, storecommentList);
                    CommentListview.setAdapter(commentAdapter);
                    CommentListview.setOnScrollListener(commentscrolllistener);
                    isCommentListFirst = false;
                    break;
                case 5:
                    if (commentAdapter != null)
                        commentAdapter.notifyDataSetChanged();
                    break;
                case 6:
                    try {
                        if (collectstoreLoading != null) {
                            collectstoreLoading.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        handleCollectStoreData(collectstoreCD);
                    } catch (Exception e) {
                        storehomehandler.sendEmptyMessage(6);
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    // Sent only while classify1Adapter is null, so the first-level list gets its
                    // adapter and click listener once.
                    classify1Adapter = new Classify1ListAdapter(StoreHomeActivty.this, classify1List);
                    Classify1Listview.setAdapter(classify1Adapter);
                    Classify1Listview.setOnItemClickListener(clickListener1);
                    break;
                case 9:
                    // Same first-page pattern, for orders.
                    orderAdapter = new StoreHomeOrderListAdapter(StoreHomeActivty.this, storeorderList);
                    OrderListview.setAdapter(orderAdapter);
                    OrderListview.setOnScrollListener(orderscrolllistener);
                    isOrderListFirst = false;
                    break;
                case 10:
                    if (orderAdapter != null)
                        orderAdapter.notifyDataSetChanged();
                    break;
                case 11:
                    try {
                        showproductlistData(productlistCD);
                    } catch (Exception e) {
                        storehomehandler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }
                    break;
                case 12:
                    // Rebuilt for each first-level pick past row 0, whether classify2List was
                    // filled or left empty.
                    classify2Adapter = new Classify1ListAdapter(StoreHomeActivty.this, classify2List);
                    Classify2Listview.setAdapter(classify2Adapter);
                    Classify2Listview.setOnItemClickListener(clickListener2);
                    break;
                case 15:
                    try {
                        // Fills the details tab from the current store field; an exception is
                        // logged and the tab keeps its earlier text.
                        setStoreInfo(store);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 16: ///getCommentsList
                    try {
                        showcommentlistData(commentlistCD);
                    } catch (Exception e) {
                        storehomehandler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }
                    break;
                case 17: // 订单
                    try {
                        showorderlistData(orderlistCD);
                    } catch (Exception e) {
                        storehomehandler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }
                    break;
                case 18:
                    // a profile that answers after the screen has closed loads nothing
                    if (!isFinishing()) getProducts(userid, utoken, sid, classifyCode, keywords, productcurrentP, productpageSize);
                    break;
                case 19:
                    try {
                        // This request has no loading dialog, so a failure here posts no message
                        // 0.
                        showOrderCounts(orderCountsCD);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化动画
     */
    private void InitImageView() {
        // Must run after InitViewPager, which fills listViews, and after InitTextView, which finds
        // ivCursor and the tab labels.
        int windth = getResources().getDisplayMetrics().widthPixels;
        Bitmap cursor = BitmapFactory.decodeResource(getResources(), R.drawable.header_line);
        ivCursorWidth = cursor.getWidth();
        // Example: 1080 px over 4 pages gives a tabWidth of 270. A 90 px cursor then gives an
        // offsetX of (270 - 90) / 2 = 90, while a 300 px cursor is shrunk to 270 and gives an
        // offsetX of 0.
        tabWidth = windth / listViews.size();
        if (ivCursorWidth > tabWidth) {
            ivCursor.getLayoutParams().width = tabWidth;
            ivCursorWidth = tabWidth;
        }
        offsetX = (tabWidth - ivCursorWidth) / 2;
        // A 1 ms move with fillAfter parks the cursor under tab 0 without a visible slide.
        Animation animation = new TranslateAnimation(0, offsetX, 0, 0);
        currIndex = 0;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(1);
        ivCursor.startAnimation(animation);
        changeTabColor(0);
    }

    public void startAnim(int index) {
        // Slides from under the old tab to under the new one; with a tabWidth of 270 and an
        // offsetX of 90, going from tab 0 to tab 2 moves from 90 to 630.
        Animation anim = new TranslateAnimation(tabWidth * currIndex + offsetX, tabWidth * index + offsetX, 0, 0);
        // currIndex changes here, so onKeyDown and the search paths see the new tab at once.
        currIndex = index;
        anim.setFillAfter(true);// true:设图片定格在动画结束位置
        anim.setDuration(350);
        ivCursor.startAnimation(anim);
    }

    /**
     * 初始化导航标签
     */
    private void InitTextView() {
        t1 = (TextView) findViewById(R.id.text1);
        t2 = (TextView) findViewById(R.id.text2);
        t3 = (TextView) findViewById(R.id.text3);
        t4 = (TextView) findViewById(R.id.text4);
        // Each header label carries its page index; a tap only changes the page and leaves the
        // rest to MyOnPageChangeListener.
        t1.setOnClickListener(new MyOnClickListener(0));
        t2.setOnClickListener(new MyOnClickListener(1));
        t3.setOnClickListener(new MyOnClickListener(2));
        t4.setOnClickListener(new MyOnClickListener(3));
        ivCursor = (ImageView) findViewById(R.id.cursor2);
    }

    /**
     * 初始化ViewPager页卡(4个页卡 商品、评论、详情、订单)
     */
    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.store_home_viewpager);
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        /*
         * 店铺详情中的商品列表
		 */
        productView = mInflater.inflate(R.layout.storehome_main, null);
        ProductListview = (ListView) productView.findViewById(R.id.storehome_listview);
        /*
         * 店铺详情中的评论列表
		 */
        commentView = mInflater.inflate(R.layout.storehome_main, null);
        // The storehome_iscatch text serves as the comment count on this page and as the order
        // count on the order page.
        CommentCounts = (TextView) commentView.findViewById(R.id.storehome_iscatch);
        CommentCounts.setVisibility(View.VISIBLE);
        CommentListview = (ListView) commentView.findViewById(R.id.storehome_listview);

        /**
         * 店铺介绍
         */
        infoView = mInflater.inflate(R.layout.storehome_store_info, null);
        StoreInfoMarketName = (TextView) infoView.findViewById(R.id.storehome_store_info_market_name);
        StoreInfoCity = (TextView) infoView.findViewById(R.id.storehome_store_info_city);
        StoreInfoStoreName = (TextView) infoView.findViewById(R.id.storehome_store_info_store_name);
        StoreInfoPhone = (TextView) infoView.findViewById(R.id.storehome_store_info_store_phone);
        StoreInfoAddress = (TextView) infoView.findViewById(R.id.storehome_store_info_address);
        StoreInfoStall = (TextView) infoView.findViewById(R.id.storehome_store_info_store_stall);
        StoreInfoOpenhours = (TextView) infoView.findViewById(R.id.storehome_store_info_store_openhours);
        StoreInfoSendway = (TextView) infoView.findViewById(R.id.storehome_store_info_store_sendway);
        InfoStartFreeMoneyLL = (LinearLayout) infoView.findViewById(R.id.storehome_store_start_free_money_ll);
        InfoFreightLL = (LinearLayout) infoView.findViewById(R.id.storehome_store_freight_ll);
        InfoReFreightLL = (LinearLayout) infoView.findViewById(R.id.storehome_store_rfreight_ll);
        StoreInfoStartFreeMoney = (TextView) infoView.findViewById(R.id.storehome_store_info_store_start_free_money);
        StoreInfoFreight = (TextView) infoView.findViewById(R.id.storehome_store_info_store_freight);
        StoreInfoReFreight = (TextView) infoView.findViewById(R.id.storehome_store_info_store_rfreight);

        StoreInfoIntro = (TextView) infoView.findViewById(R.id.storehome_store_info_store_intro);
        StoreInfoServiceRange = (TextView) infoView.findViewById(R.id.storehome_store_info_store_sendrange);

        /*
         * 店铺详情中的订单列表
        */
        orderView = mInflater.inflate(R.layout.storehome_main, null);
        OrderCounts = (TextView) orderView.findViewById(R.id.storehome_iscatch);
        OrderCounts.setVisibility(View.VISIBLE);
        OrderListview = (ListView) orderView.findViewById(R.id.storehome_listview);

        listViews.add(productView);
        listViews.add(commentView);
        listViews.add(infoView);
        listViews.add(orderView);

        mPager.setAdapter(new StoreHomeViewPagerAdapter(listViews));
        // Page changes move the cursor, recolour the labels and trigger the first load of each
        // list.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());

        mPager.setCurrentItem(0);
    }

    /**
     * 初始化信息
     */
    private void init() {
        HeadTitle = (TextView) findViewById(R.id.searchbar_back_text);
        HeadCity = (TextView) findViewById(R.id.searchbar_back_city);
        // The city label becomes clickable only if the network is up at creation; this is not
        // checked again later.
        if (TestNet.isNetworkAvailable(this)) {
            HeadCity.setOnClickListener(this);
        }
        Back = (ImageView) findViewById(R.id.searchbar_back);
        Back.setOnClickListener(this);
        StoreImage = (ImageView) findViewById(R.id.storehome_store_image);
        StoreName = (TextView) findViewById(R.id.storehome_store_name);
        StoreAddress = (TextView) findViewById(R.id.storehome_store_address);
        StoreStatus = (TextView) findViewById(R.id.storehome_store_status);
        StoreRB = (RatingBar) findViewById(R.id.storehome_store_ratingbar);
        Book = (ImageView) findViewById(R.id.storehome_book);
        Delivery = (ImageView) findViewById(R.id.storehome_delivery);
        Helpsend = (ImageView) findViewById(R.id.storehome_helpsend);

        CollectStore = (ImageView) findViewById(R.id.storehome_collect_store);
        CollectStore.setOnClickListener(this);
        CallStore = (ImageView) findViewById(R.id.storehome_call_store);
        CallStore.setOnClickListener(this);
        SearchLL = (LinearLayout) findViewById(R.id.storehome_search_ll);
        ClassifyRL = (RelativeLayout) findViewById(R.id.storehome_classify_rl);
        ClassifyRL.setOnClickListener(this);
        Classify = (TextView) findViewById(R.id.storehome_classify);
        SearchKeywords = (EditText) findViewById(R.id.storehome_search_edit);
        Search = (ImageView) findViewById(R.id.storehome_search);
        Search.setOnClickListener(this);

        // Order matters: labels and cursor first, then the pages, then the cursor maths that
        // depends on both.
        InitTextView();
        InitViewPager();
        InitImageView();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        EcommApplication.getInstance().AddActivity2(this);
        HeadCity.setText(Constant.location.city);
        // Without a Store extra the header stays empty and no request is made.
        store = (Store) getIntent().getSerializableExtra("store");
        if (store != null) {
            HeadTitle.setText(store.getName());
            String img = store.getDefaultImg();
            ImageShowUtil roundedImage = new ImageShowUtil(this.getApplicationContext(), img, StoreImage);
            roundedImage.initPicImg();
            StoreName.setText(store.getName());
            StoreAddress.setText(store.getStall());
            String level = store.getLevel();
            // level must be a numeric string; an empty one leaves the default rating.
            if (!TextUtils.isEmpty(level)) {
                StoreRB.setRating(Float.valueOf(level));
            }
            /**
             * 设置服务能力
             */
            String book = store.getBookService();
            String delivery = store.getDeliveryService();
            String instDelivery = store.getInstDeliveryService();
            // A service flag of "0" shows its icon; any other value, including null, hides the
            // icon but keeps its space.
            if ("0".equals(book)) {
                Book.setVisibility(View.VISIBLE);
            } else {
                Book.setVisibility(View.INVISIBLE);
            }
            if ("0".equals(delivery)) {
                Delivery.setVisibility(View.VISIBLE);
            } else {
                Delivery.setVisibility(View.INVISIBLE);
            }
            if ("0".equals(instDelivery)) {
                Helpsend.setVisibility(View.VISIBLE);
            } else {
                Helpsend.setVisibility(View.INVISIBLE);
            }
            sid = store.getId();
            // Credentials stay empty strings when nobody has logged in, and requests are still
            // sent with them.
            SharedPreferences pre = this.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
            userid = pre.getString("userid", "");
            utoken = pre.getString("token", "");
            // The profile comes first; its response later starts the first product page through
            // message 18.
            if (sid != 0) {
                getStoreInfo(userid, sid, utoken);
                getStoreOrderDoneCount(sid);
            }
        }

        // Enter repeats the steps of searchProducts; its ACTION_DOWN is consumed, so the key does
        // not reach the box as input.
        SearchKeywords.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent e) {
                if (e.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            try {
                                if (currIndex != 0) {
                                    mPager.setCurrentItem(0);
                                }
                                keywords = SearchKeywords.getText().toString().trim();
                                isProductListFirst = true;
                                productcurrentP = 0;
                                storeproductList.clear();
                                storehomehandler.sendEmptyMessage(3);
                                getProducts(userid, utoken, sid, classifyCode, keywords, productcurrentP, productpageSize);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Starts a fresh product search: back to the product tab, page 0, empty list. Message 3
     * redraws the emptied list at once, and because isProductListFirst is true, the reply builds a
     * new adapter through message 2.
     */
    final void searchProducts() {
        try {
            if (currIndex != 0) {
                mPager.setCurrentItem(0);
            }
            keywords = SearchKeywords.getText().toString().trim();
            isProductListFirst = true;
            productcurrentP = 0;
            storeproductList.clear();
            storehomehandler.sendEmptyMessage(3);
            getProducts(userid, utoken, sid, classifyCode, keywords, productcurrentP, productpageSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the next page when scrolling stops with the last row on screen and the last reply said
     * more pages exist. Example: after page 0 with 8 rows, the last visible position 7 equals 8 -
     * 1, so page 1 is requested with the same category and keywords.
     */
    OnScrollListener productscrolllistener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1) && isProductHasNext) {
                isProductListFirst = false;
                productcurrentP = productcurrentP + 1;
                getProducts(userid, utoken, sid, classifyCode, keywords, productcurrentP, productpageSize);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    };

    /**
     * Same paging rule as the product list, for comments.
     */
    OnScrollListener commentscrolllistener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1) && isCommentHasNext) {
                isCommentListFirst = false;
                commentcurrentP = commentcurrentP + 1;
                getComments(userid, utoken, sid, commentcurrentP, commentpageSize);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Same paging rule, for orders; it passes the same fixed status argument 6 as the first order
     * request.
     */
    OnScrollListener orderscrolllistener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == view.getCount() - 1) && isOrderHasNext) {
                isOrderListFirst = false;
                ordercurrentP = ordercurrentP + 1;
                getOrders(userid, utoken, sid, 6, ordercurrentP, orderpageSize);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    };

    /**
     * Wires the dialog's own views: tapping the outer area closes the picker through onClick, and
     * the two category lists are kept for their adapters.
     */
    private void initdeleteproductDialogLayout(View view) {
        ClassifyScreen1RL = (RelativeLayout) view.findViewById(R.id.menu_dialog_classify_screen_rl1);
        ClassifyScreen1RL.setOnClickListener(this);
        ClassifyScreen1RL.setGravity(Gravity.CENTER);
        Classify1Listview = (ListView) view.findViewById(R.id.menu_dialog_classify_screen_lv1);
        Classify2Listview = (ListView) view.findViewById(R.id.menu_dialog_classify_screen_lv2);
    }

    /**
     * Built once as a full-screen, title-less dialog with a half-dimmed background that ignores
     * outside taps but closes on Back. Later calls only show it again, which keeps its list state
     * and adapters.
     */
    private void classifyDialog() {
        if (classifyDialog == null) {
            classifyDialog = new Dialog(this, R.style.dialog);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_menu_classify, null);
            initdeleteproductDialogLayout(view);
            classifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            classifyDialog.setContentView(view);

            Window dialogWindow = classifyDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = UIHelper.getScreenWidth(this); // 设置宽度
            lp.height = UIHelper.getScreenHeight(this); // 设置高度
            lp.dimAmount = 0.5f;
            lp.alpha = 1.0f;
            dialogWindow.setAttributes(lp);
            classifyDialog.setCanceledOnTouchOutside(false);
            classifyDialog.setCancelable(true);
            classifyDialog.show();
        } else {
            classifyDialog.show();
        }
    }

    /**
     * Fills classify1List with an "all" row followed by one row per store category, so row i + 1
     * maps to pcsList index i. It is called only while classify1List is empty, so the rows reflect
     * pcsList as it was when the picker first opened.
     */
    private void getClassifyList() {
        if (pcsList != null) {
            classify1List.clear();
            ClassifyVo cv = new ClassifyVo();
            cv.setImgId(R.drawable.btn_store_classify_n);
            cv.setName(this.getResources().getString(R.string.storehome_all_classify));
            cv.setCode("all");
            classify1List.add(cv);
            for (int i = 0; i < pcsList.size(); i++) {
                ClassifyVo cv1 = new ClassifyVo();
                String pcode = pcsList.get(i).getCode();
                int imgId = Constant.getProductClassifyImage(pcsList.get(i).getCode());
                cv1.setImgId(imgId);
                cv1.setName(pcsList.get(i).getName());
                cv1.setCode(pcode);
                classify1List.add(cv1);
            }
        }
    }

    /**
     * First-level pick. Row 0 selects all categories; a row without children is selected directly;
     * a row with children stays highlighted and fills the second list.
     */
    public OnItemClickListener clickListener1 = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long arg3) {
            try {
                // Clears the highlight on every row currently on screen; getChildAt returns null
                // past the visible rows.
                for (int i = 0; i < parent.getCount(); i++) {
                    View view = parent.getChildAt(i);
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.list_item_style);
                    }
                }
                // child views hold only the rows on screen, from the first visible one
                View view = parent.getChildAt(position - parent.getFirstVisiblePosition());
                if (position == 0) {
                    classifyDialog.cancel();
                    ClassifyVo classify1Vo = (ClassifyVo) parent.getItemAtPosition(position);
                    // Both the filter and the remembered first-level code become the "all" code of
                    // row 0.
                    classifyCode = classify1Vo.getCode();
                    classify1code = classify1Vo.getCode();
                    classify1name = classify1Vo.getName();
                    classify1imageid = classify1Vo.getImgId();
                    // For all categories, the bar shows a generic label instead of the row name.
                    Classify.setText(getResources().getString(R.string.search_classify));
                    setCompound(Classify, classify1Vo.getImgId());
                    view.setBackgroundResource(R.drawable.list_item_style);
                    searchProducts();
                } else if (position > 0) {
                    classify2List.clear();
                    // position - 1, because row 0 is the added "all" row.
                    List<ProductCategories> pcList = pcsList.get(position - 1).getSonCategories();
                    ClassifyVo classify1Vo = (ClassifyVo) parent.getItemAtPosition(position);
                    // Remembered before branching so that the "all" row of the second list can
                    // select this category.
                    classify1code = classify1Vo.getCode();
                    classify1name = classify1Vo.getName();
                    classify1imageid = classify1Vo.getImgId();
                    if (pcList == null || pcList.size() == 0) {
                        classifyDialog.cancel();
                        classifyCode = classify1Vo.getCode();
                        Classify.setText(classify1Vo.getName());
                        setCompound(Classify, classify1Vo.getImgId());
                        view.setBackgroundResource(R.drawable.list_item_style);
                        searchProducts();
                    } else {
                        view.setBackgroundColor(getResources().getColor(R.color.list_color_selected));
                        // The second list starts with its own "all" row, which clickListener2
                        // turns into this first-level category.
                        ClassifyVo cv = new ClassifyVo();
                        cv.setImgId(0);
                        cv.setName(StoreHomeActivty.this.getResources().getString(R.string.storehome_all_classify));
                        cv.setCode("all");
                        classify2List.add(cv);
                        for (int i = 0; i < pcList.size(); i++) {
                            ClassifyVo cv1 = new ClassifyVo();
                            cv1.setName(pcList.get(i).getName());
                            cv1.setCode(pcList.get(i).getCode());
                            cv1.setImgId(0);
                            classify2List.add(cv1);
                        }
                    }
                    // Sent for every row past the first, so the second list is rebuilt, as an
                    // empty list when the picked row had no children.
                    storehomehandler.sendEmptyMessage(12);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Second-level pick: it always closes the picker and reruns the search. Row 0 falls back to
     * the remembered first-level category and its image; other rows use the child's code with a
     * generic icon.
     */
    public OnItemClickListener clickListener2 = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            try {
                classifyDialog.cancel();
                if (position == 0) {
                    Classify.setText(classify1name);
                    classifyCode = classify1code;
                    setCompound(Classify, classify1imageid);
                } else {
                    ClassifyVo classify2Vo = (ClassifyVo) parent.getItemAtPosition(position);
                    classifyCode = classify2Vo.getCode();
                    Classify.setText(classify2Vo.getName());
                    setCompound(Classify, R.drawable.btn_store_classify_n);
                }
                searchProducts();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent counts, whatever the resultCode; a non-empty cityname updates both
        // the shared Constant.location.city and the header.
        if (data != null) {
            switch (requestCode) {
                case CITY_CHOOSE:
                    String cityname = data.getStringExtra("cityname");
                    if (!TextUtils.isEmpty(cityname)) {
                        Constant.location.city = cityname;
                    }
                    if (!TextUtils.isEmpty(cityname)) {
                        HeadCity.setText(cityname);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchbar_back:
                EcommApplication.hideIme(SearchKeywords.getWindowToken());
                finish();
                break;
            case R.id.searchbar_back_city:
                intent = new Intent(StoreHomeActivty.this, CityChooseActivity.class);
                startActivityForResult(intent, CITY_CHOOSE);
                break;
            case R.id.storehome_search:
                searchProducts();
                break;
            case R.id.storehome_classify_rl:
                // The first-level list is built on the first tap; if it is still empty afterwards,
                // nothing opens.
                if (classify1List.size() == 0) {
                    getClassifyList();
                }
                if (classify1List.size() > 0) {
                    classifyDialog();
                    if (classify1Adapter == null) {
                        storehomehandler.sendEmptyMessage(8);
                    }
                }
                break;
            case R.id.menu_dialog_classify_screen_rl1:
                if (classifyDialog.isShowing()) {
                    classifyDialog.cancel();
                }
                break;
            case R.id.storehome_collect_store:
                try {
                    // Only the "0" state starts a request. Credentials are read again because this
                    // screen may have sent the user to log in since initData.
                    if ("0".equals(iscollected)) {
                        SharedPreferences pre = this.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
                        userid = pre.getString("userid", "");
                        utoken = pre.getString("token", "");
                        // A missing user id, token or store id sends the user to the login screen
                        // instead.
                        if (!"".equals(userid) && !"".equals(utoken) && sid != 0) {
                            collectStore(userid, utoken, sid);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.user_if_login, Toast.LENGTH_SHORT).show();
                            intent = new Intent(StoreHomeActivty.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else if ("1".equals(iscollected)) {
                        CollectStore.setImageResource(R.drawable.stars_s);
                        Toast.makeText(getApplicationContext(), "您已经收藏过此商家了", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    storehomehandler.sendEmptyMessage(6);
                    e.printStackTrace();
                }
                break;
            case R.id.storehome_call_store:
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                String storephone = store.getPhoneNumber();
                if (!TextUtils.isEmpty(storephone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + storephone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils.show(getApplicationContext(), "该商家暂无电话号码", 2);
                }
                break;
        }
    }

    /**
     * 更改TAB颜色
     *
     * @param i
     */
    final void changeTabColor(int i) {
        // Every label is reset before one is highlighted; an index outside 0 to 3 leaves all four
        // in the default colour.
        int defaultColor = StoreHomeActivty.this.getResources().getColor(R.color.header_item_n);
        int selectedColor = StoreHomeActivty.this.getResources().getColor(R.color.header_item_s);

        t1.setTextColor(defaultColor);
        t2.setTextColor(defaultColor);
        t3.setTextColor(defaultColor);
        t4.setTextColor(defaultColor);

        switch (i) {
            case 0:
                t1.setTextColor(selectedColor);
                break;
            case 1:
                t2.setTextColor(selectedColor);
                break;
            case 2:
                t3.setTextColor(selectedColor);
                break;
            case 3:
                t4.setTextColor(selectedColor);
                break;
        }
    }

    /**
     * 取得商家信息
     */
    private void getStoreInfo(String userId, long sid, String token) {
        // The network call runs off the main thread and hands its result back through storehomeCD
        // and message 1. On an exception, message 0 closes the loading dialog.
        // one loading dialog serves every request, so none is left over the screen
        if (storehomeLoading == null) storehomeLoading = GetLoadingWindow.getLoadingDialog(StoreHomeActivty.this);
        storehomeLoading.show();
        new Thread() {
            public void run() {
                try {
                    storehomeCD = DataHandle.getStoreMallProfile(userId, sid + "", token);
                    storehomehandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    storehomehandler.sendEmptyMessage(0);
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    /**
     * 取得商家已完成订单数
     */
    private void getStoreOrderDoneCount(long sid) {
        // Runs without a loading dialog. On an exception no message is sent, so OrderCounts keeps
        // the state it was given in InitViewPager.
        new Thread() {
            public void run() {
                try {
                    orderCountsCD = DataHandle.getStoreOrderDoneCount(sid + "");
                    storehomehandler.sendEmptyMessage(19);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    /**
     * Puts the image with the given id to the left of the text. setCompoundDrawables uses the
     * drawable's own bounds, so they are set to its minimum size first; otherwise the image would
     * take no space.
     */
    final void setCompound(TextView v, int imgid) {
        Drawable drawable = null;
        Resources res = StoreHomeActivty.this.getResources();
        /**
         * 根据id在res中取相应的Drawble
         */
        drawable = res.getDrawable(imgid);
        /**
         * 调用setBounds设置边界
         */
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        /**
         * 根据所传值定位的图片在文本框里的位置(我这里是左边)
         */
        v.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 取商品列表
     *
     * @param userId
     * @param token
     * @param sid
     */
    final void getProducts(String userId, String token, long sid, String blockCategoryCode, String keyword, int currentP, int pageSize) {
        // Each page request shows the loading dialog and stores the response in productlistCD
        // for message 11. The numbers are passed as strings.
        if (storehomeLoading == null) storehomeLoading = GetLoadingWindow.getLoadingDialog(StoreHomeActivty.this);
        storehomeLoading.show();
        new Thread() {
            public void run() {
                try {
                    productlistCD = DataHandle.getProducts(userId, token, sid + "", blockCategoryCode, keyword, currentP + "", pageSize + "");
                    storehomehandler.sendEmptyMessage(11);
                } catch (Exception e) {
                    storehomehandler.sendEmptyMessage(0);
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    /**
     * 取评论列表
     *
     * @param userId
     * @param token
     * @param sid
     */
    final void getComments(String userId, String token, long sid, int currentP, int pageSize) {
        // Same pattern as getProducts: the shared dialog, the result in commentlistCD, then
        // message 16, or message 0 on failure.
        if (storehomeLoading == null) storehomeLoading = GetLoadingWindow.getLoadingDialog(StoreHomeActivty.this);
        storehomeLoading.show();
        new Thread() {
            public void run() {
                try {
                    commentlistCD = DataHandle.getCommentsList(userId, token, sid + "", currentP + "", pageSize + "");
                    storehomehandler.sendEmptyMessage(16);
                } catch (Exception e) {
                    storehomehandler.sendEmptyMessage(0);
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    /**
     * 取订单列表
     *
     * @param userId
     * @param token
     * @param sid
     */
    final void getOrders(String userId, String token, long sid, int stat, int currentP, int pageSize) {
        // Same pattern: the result goes to orderlistCD and message 17 follows; stat is passed on
        // as a string, and both callers give 6.
        if (storehomeLoading == null) storehomeLoading = GetLoadingWindow.getLoadingDialog(StoreHomeActivty.this);
        storehomeLoading.show();
        new Thread() {
            public void run() {
                try {
                    orderlistCD = DataHandle.getOrderLists(userId, token, sid + "", stat + "", currentP + "", pageSize + "");
                    storehomehandler.sendEmptyMessage(17);
                } catch (Exception e) {
                    storehomehandler.sendEmptyMessage(0);
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    /**
     * 收藏商家
     *
     * @param userId
     * @param token
     * @param sid
     */
    private void collectStore(String userId, String token, long sid) {
        // A new dialog for each favourite request, closed by message 6 either from
        // handleCollectStoreData or from the catch below.
        collectstoreLoading = GetLoadingWindow.getLoadingDialog(StoreHomeActivty.this);
        collectstoreLoading.show();
        new Thread() {
            public void run() {
                try {
                    collectstoreCD = DataHandle.addUserStoreFavorite(userId, token, sid + "");
                    storehomehandler.sendEmptyMessage(7);
                } catch (Exception e) {
                    storehomehandler.sendEmptyMessage(6);
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    final void showproductlistData(CommonData cd) {
        // Queued first, so the loading dialog closes after this method returns, whichever branch
        // runs.
        storehomehandler.sendEmptyMessage(0);
        if (cd == null) {
            ToastUtils.show(getApplicationContext(), R.string.server_errror, Toast.LENGTH_LONG);
        } else {
            // If parsing the code throws, the handler's catch for message 11 posts another message
            // 0.
            int reCode = Integer.valueOf(cd.getReCode());
            if (reCode == Constant.Code.OK) {
                // On OK the data is taken as a list of StoreProduct; an empty page adds nothing
                // but still updates the paging state.
                List<StoreProduct> list = (List<StoreProduct>) cd.getReData();
                if (list.size() > 0) {
                    storeproductList.addAll(list);
                }
                SimplePaginateVo paginatData = cd.getPaginatData();
                if (paginatData != null) {
                    // Missing paging data ends paging for this list.
                    isProductHasNext = paginatData.getHasNext();
                } else {
                    isProductHasNext = false;
                }
                // Example: a fresh search leaves the flag true, so message 2 builds a new adapter;
                // a scroll page has it false, so message 3 refreshes.
                if (isProductListFirst) {
                    storehomehandler.sendEmptyMessage(2);
                } else {
                    storehomehandler.sendEmptyMessage(3);
                }
            } else {
                // Other codes show the text ErrorCodes gives for them; the list and paging state
                // stay as they were.
                Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as showproductlistData, for comments, plus the count label.
     */
    final void showcommentlistData(CommonData cd) {
        storehomehandler.sendEmptyMessage(0);
        if (cd == null) {
            ToastUtils.show(getApplicationContext(), R.string.server_errror, Toast.LENGTH_LONG);
        } else {
            int reCode = Integer.valueOf(cd.getReCode());
            if (reCode == Constant.Code.OK) {
                List<OrderComments> list = (List<OrderComments>) cd.getReData();
                if (list.size() > 0) {
                    storecommentList.addAll(list);
                }
                SimplePaginateVo paginatData = cd.getPaginatData();
                if (paginatData != null) {
                    isCommentHasNext = paginatData.getHasNext();
                    CommentCounts.setVisibility(View.VISIBLE);
                    // The getCountPage value of each reply is formatted into
                    // storehome_comment_count, so the label follows the latest page.
                    int counts = paginatData.getCountPage();
                    CommentCounts.setText(String.format(getResources().getString(R.string.storehome_comment_count), counts));
                } else {
                    isCommentHasNext = false;
                }
                if (isCommentListFirst) {
                    storehomehandler.sendEmptyMessage(4);
                } else {
                    storehomehandler.sendEmptyMessage(5);
                }
            } else {
                Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow, for orders, with messages 9 and 10.
     */
    final void showorderlistData(CommonData cd) {
        storehomehandler.sendEmptyMessage(0);
        if (cd == null) {
            ToastUtils.show(getApplicationContext(), R.string.server_errror, Toast.LENGTH_LONG);
        } else {
            int reCode = Integer.valueOf(cd.getReCode());
            if (reCode == Constant.Code.OK) {
                List<Order> list = (List<Order>) cd.getReData();
                if (list.size() > 0) {
                    storeorderList.addAll(list);
                }
                SimplePaginateVo paginatData = cd.getPaginatData();
                if (paginatData != null) {
                    isOrderHasNext = paginatData.getHasNext();
                } else {
                    isOrderHasNext = false;
                }
                if (isOrderListFirst) {
                    storehomehandler.sendEmptyMessage(9);
                } else {
                    storehomehandler.sendEmptyMessage(10);
                }
            } else {
                Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The label is hidden unless the reply is OK with a non-empty count string, which is then
     * formatted into storehome_order_count. Unlike the list handlers, this closes no dialog and
     * shows no error.
     */
    final void showOrderCounts(CommonData cd) {
        if (cd == null) {
            OrderCounts.setVisibility(View.GONE);
        } else {
            OrderCounts.setVisibility(View.GONE);
            int reCode = Integer.valueOf(cd.getReCode());
            if (reCode == Constant.Code.OK) {
                // Here reData is a String, unlike in the list replies.
                String counts = (String) cd.getReData();
                if (!TextUtils.isEmpty(counts)) {
                    OrderCounts.setVisibility(View.VISIBLE);
                    OrderCounts.setText(String.format(getResources().getString(R.string.storehome_order_count), counts));
                }
            }
        }
    }

    final void showStoreInfo(CommonData cd) {
        storehomehandler.sendEmptyMessage(0);
        if (cd == null) {
            ToastUtils.show(getApplicationContext(), R.string.server_errror, Toast.LENGTH_LONG);
        } else {
            int reCode = Integer.valueOf(cd.getReCode());
            if (reCode == Constant.Code.OK) {
                StoreMallProfile storeinfo = (StoreMallProfile) cd.getReData();
                if (storeinfo != null && storeinfo.getStore() != null) {
                    // The profile's store replaces the store from the intent, and message 15
                    // renders the details tab from it; the status line comes from
                    // Constant.getStoreStatus.
                    store = storeinfo.getStore();
                    store.setOpeningHours(storeinfo.getStore().getOpeningHours());
                    store.setServiceRange(storeinfo.getStore().getServiceRange());
                    storehomehandler.sendEmptyMessage(15);
                    StoreStatus.setText(Constant.getStoreStatus(store.getStatus()));
                }
                // An empty or missing flag keeps the previous iscollected; a value other than "0"
                // or "1" leaves the star icon as it was.
                String iscollect = storeinfo == null ? null : storeinfo.getIsCollected();
                if (!TextUtils.isEmpty(iscollect)) {
                    iscollected = iscollect;
                }
                if ("1".equals(iscollected)) { //已收藏
                    CollectStore.setImageResource(R.drawable.stars_s);
                } else if ("0".equals(iscollected)) { //未收藏
                    CollectStore.setImageResource(R.drawable.stars_n);
                }
                // Category tree for the picker, read the next time getClassifyList runs.
                if (storeinfo != null) pcsList = storeinfo.getStoreProductCategories().getCategories();
                // Message 18 is queued after message 15, loads page 0 of products, and does
                // nothing if the screen is finishing.
                productcurrentP = 0;
                storehomehandler.sendEmptyMessage(18);
            } else {
                Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills the details tab and also refreshes the three header service icons. shop must have a
     * market with an area. The service flags come from the store field, which is the same object
     * when message 15 calls this.
     */
    final void setStoreInfo(Store shop) {
        if (shop != null) {
            StoreInfoMarketName.setText(shop.getMarket().getName());
            StoreInfoCity.setText(shop.getMarket().getArea().getName());
            StoreInfoStoreName.setText(shop.getName());
            StoreInfoPhone.setText(shop.getPhoneNumber());
            String book = store.getBookService();
            String delivery = store.getDeliveryService();
            String instDelivery = store.getInstDeliveryService();
            // Each enabled service appends "、" and its label, and then the first character is cut
            // off. Example: with booking and instDelivery on, the text is "、" + label(1) +
            // "、代送其他商家商品", and cutting leaves label(1) + "、代送其他商家商品"; with none on, it stays
            // empty.
            String Sendway = "";
            if ("0".equals(book)) {
                Sendway += "、" + Constant.OrderStatus.getTransportWay(1);
                Book.setVisibility(View.VISIBLE);
            } else {
                Book.setVisibility(View.INVISIBLE);
            }
            if ("0".equals(delivery)) {
                Sendway += "、" + Constant.OrderStatus.getTransportWay(2);
                Delivery.setVisibility(View.VISIBLE);
                // Delivery also shows the start-free-money and freight rows, and instDelivery
                // shows the other freight row; GONE removes a row from the layout.
                InfoStartFreeMoneyLL.setVisibility(View.VISIBLE);
                InfoFreightLL.setVisibility(View.VISIBLE);
            } else {
                Delivery.setVisibility(View.INVISIBLE);
                InfoStartFreeMoneyLL.setVisibility(View.GONE);
                InfoFreightLL.setVisibility(View.GONE);
            }
            if ("0".equals(instDelivery)) {
                Sendway += "、" + "代送其他商家商品";
                Helpsend.setVisibility(View.VISIBLE);
                InfoReFreightLL.setVisibility(View.VISIBLE);
            } else {
                Helpsend.setVisibility(View.INVISIBLE);
                InfoReFreightLL.setVisibility(View.GONE);
            }
            // 去掉开头的分隔符
            String sendway = Sendway.length() > 0 ? Sendway.substring(1, Sendway.length()) : "";
            StoreInfoAddress.setText(shop.getAddress());
            StoreInfoStall.setText(shop.getStall());
            String openingHours = shop.getOpeningHours();
            if (!TextUtils.isEmpty(openingHours)) {
                // Hours are stored as start@@end, so "08:00@@20:00" shows as 每天08:00-20:00; any
                // other shape leaves the previous text.
                String[] times = openingHours.split("@@");
                if (times.length == 2) {
                    StoreInfoOpenhours.setText("每天" + times[0] + "-" + times[1]);
                }
            }
            StoreInfoSendway.setText(sendway);
            // The money values go through df, so each shows two decimals inside the big_point
            // format.
            StoreInfoStartFreeMoney.setText(String.format(getResources().getString(R.string.big_point), df.format(shop.getStartFreeMoney())));
            StoreInfoFreight.setText(String.format(getResources().getString(R.string.big_point), df.format(shop.getFreight())));
            StoreInfoReFreight.setText(String.format(getResources().getString(R.string.big_point), df.format(shop.getReFreight())));
            StoreInfoIntro.setText(shop.getIntro());
            StoreInfoServiceRange.setText(shop.getServiceRange());
        }
    }

    /**
     * Closes the favourite dialog first. OK marks the store as collected and fills the star; a
     * token error sends the user to log in; other codes show their message.
     */
    final void handleCollectStoreData(CommonData data) {
        storehomehandler.sendEmptyMessage(6);
        if (data == null) {
            ToastUtils.show(getApplicationContext(), R.string.server_errror, Toast.LENGTH_LONG);
        } else {
            int reCode = Integer.valueOf(data.getReCode());
            if (reCode == Constant.Code.OK) {
                Toast.makeText(getApplicationContext(), "店铺收藏成功", Toast.LENGTH_SHORT).show();
                iscollected = "1";
                CollectStore.setImageResource(R.drawable.stars_s);
            } else if (ErrorCodes.TOKEN_ERROR.equals(reCode + "")) {
                Toast.makeText(getApplicationContext(), R.string.user_if_login, Toast.LENGTH_SHORT).show();
                intent = new Intent(StoreHomeActivty.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(data.getReCode()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on any tab except products returns to the product tab; only on the product tab does
        // it close the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (currIndex != 0) {
                mPager.setCurrentItem(0);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Click handler for a header label, holding a fixed page index.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * Reacts to page changes, whether from swipes or label taps.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int one;
        int two;

        public MyOnPageChangeListener() {
            one = offset * 2 + ivCursorWidth;
            two = one * 2;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The cursor and colours follow the page; then the tab's list is loaded only if it has
            // not yet received a first page.
            startAnim(position);
            changeTabColor(position);
            switch (position) {
                case 0:
                    // If the profile response already loaded products, the flag is false and
                    // nothing is fetched.
                    if (isProductListFirst) {
                        getProducts(userid, utoken, sid, classifyCode, keywords, productcurrentP, productpageSize);
                    }
                    break;
                case 1:
                    if (isCommentListFirst) {
                        getComments(userid, utoken, sid, commentcurrentP, commentpageSize);
                    }
                    break;
                case 2:
                    // Message 15 is sent on every visit to the details tab, since nothing clears
                    // isStoreInfoFirst.
                    if (isStoreInfoFirst) {
                        storehomehandler.sendEmptyMessage(15);
                    }
                    break;
                case 3:
                    if (isOrderListFirst) {
                        getOrders(userid, utoken, sid, 6, ordercurrentP, orderpageSize);
                    }
                    break;
            }
        }
    }
}
