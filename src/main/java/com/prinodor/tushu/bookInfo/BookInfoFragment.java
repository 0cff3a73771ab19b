/*
 * Shows one library book's details and lets the user borrow, collect, remind or share it. initData
 * reads the book id from the fragment arguments and calls getBookDetailInfo. Its success callback
 * stores the response in bookDetailInfo and fills the views. The share, author, category and
 * remind handlers in onClick read that field, so they act only after the first response. The cart,
 * reminder and collection requests each post the same "bid" map on an IO thread and update views
 * on the main thread. A moments share earns points in onResume through a flag set in shareDialog,
 * and the sliding layout's state picks the title text.
 */
package com.prinodor.tushu.bookInfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.prinodor.tushu.R;
import com.prinodor.tushu.base.BaseFragment;
import com.prinodor.tushu.base.BaseResponse;
import com.prinodor.tushu.data.BaseBean;
import com.prinodor.tushu.data.GroudingIdBean;
import com.prinodor.tushu.data.LibraryBookDetailInfo;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.login.LoginActivity;
import com.prinodor.tushu.network.HttpUtils;
import com.prinodor.tushu.network.RestApi;
import com.prinodor.tushu.network.rxjava.HttpObserver;
import com.prinodor.tushu.search_book.SearchActivity;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.ScreenUtil;
import com.prinodor.tushu.util.ToastUtil;
import com.prinodor.tushu.util.dialog.BaseDialogFragment;
import com.prinodor.tushu.util.dialog.BottomShareDialog;
import com.prinodor.tushu.util.dialog.CommonDialog;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.old_code.ItemWebView;
import com.prinodor.tushu.util.old_code.SlideDetailsLayout;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;
import com.prinodor.tushu.wxapi.ShareFriendsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every tappable view it binds and as the slide listener of its
 * SlideDetailsLayout, so taps arrive in onClick and slide changes in onStatusChanged.
 */
public class BookInfoFragment extends BaseFragment implements SlideDetailsLayout.OnSlideDetailsListener {

    private ImageView fragment_book_detail_back;
    private ImageView fragment_book_detail_share;
    private TextView fragment_book_detail_title;
    private SimpleRatingBar fragment_book_detail_star;
    private TabLayout fragment_book_detail_tab_layout;
    private RecyclerView fragment_book_detail_recommend_rv;
    private TextView fragment_book_detail_borrow_time;
    private TextView fragment_book_detail_collect;
    private TextView fragment_book_detail_remind;
    private TextView fragment_book_detail_shop_car;
    private TextView fragment_book_detail_shop_car_num;
    private Button fragment_book_detail_add;
    private View fragment_book_detail_empty;
    /**
     * Sent as "bid" in every request this class makes; it stays 0 when the arguments hold no
     * "bookid" entry.
     */
    private int bookId;
    private SlideDetailsLayout fragment_book_detail_slide;
    private ImageView fragment_book_detail_image;
    private TextView fragment_book_detail_book_name;
    private TextView fragment_book_detail_book_des;
    private TextView fragment_book_detail_book_author;
    private TextView fragment_book_detail_book_category;
    private TextView fragment_book_detail_book_publish;
    /**
     * The adapter draws recommandsBeanList itself, so that list is refilled in place and the
     * adapter notified, never swapped for a new list.
     */
    private CommonAdapter<LibraryBookDetailInfo.RecommandsBean> commonAdapter;
    private List<LibraryBookDetailInfo.RecommandsBean> recommandsBeanList = new ArrayList<>();
    private ItemWebView fragment_book_detail_webview;
    /**
     * Null until the first successful detail response; onClick and the share dialog read the book
     * from it.
     */
    private LibraryBookDetailInfo bookDetailInfo;
    /**
     * Cover URL, loaded into the header image and also decoded on a separate thread into mBitmap.
     */
    private String bookIcoUrl;
    /**
     * 0 means not collected and any other value means collected; it picks the collectStatus sent
     * by toCollect and is flipped after each successful toggle.
     */
    private int isCollect;
    private int isRemind;
    /**
     * Written by the cover download thread and passed as the share thumbnail; it stays null until
     * that download finishes, and also if the download fails.
     */
    private Bitmap mBitmap;
    private int owerId;
    /**
     * Holds the most recent share dialog built by shareDialog.
     */
    private BaseDialogFragment baseDialogFragment;
    private boolean addPoint;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent, so the root element's layout params are not resolved against a
        // container here.
        return inflater.inflate(R.layout.fragment_book_detail, null);
    }

    @Override
    protected void initFindViewById(View view) {
        fragment_book_detail_back = view.findViewById(R.id.fragment_book_detail_back);
        fragment_book_detail_share = view.findViewById(R.id.fragment_book_detail_share);
        fragment_book_detail_title = view.findViewById(R.id.fragment_book_detail_title);
        fragment_book_detail_star = view.findViewById(R.id.fragment_book_detail_star);
        fragment_book_detail_tab_layout = view.findViewById(R.id.fragment_book_detail_tab_layout);
        fragment_book_detail_recommend_rv = view.findViewById(R.id.fragment_book_detail_recommend_rv);
        fragment_book_detail_borrow_time = view.findViewById(R.id.fragment_book_detail_borrow_time);
        fragment_book_detail_collect = view.findViewById(R.id.fragment_book_detail_collect);
        fragment_book_detail_remind = view.findViewById(R.id.fragment_book_detail_remind);
        fragment_book_detail_shop_car = view.findViewById(R.id.fragment_book_detail_shop_car);
        fragment_book_detail_shop_car_num = view.findViewById(R.id.fragment_book_detail_shop_car_num);
        fragment_book_detail_add = view.findViewById(R.id.fragment_book_detail_add);
        fragment_book_detail_empty = view.findViewById(R.id.fragment_book_detail_empty);
        fragment_book_detail_image = view.findViewById(R.id.fragment_book_detail_image);
        fragment_book_detail_slide = view.findViewById(R.id.fragment_book_detail_slide);
        fragment_book_detail_webview = view.findViewById(R.id.fragment_book_detail_webview);
        fragment_book_detail_book_name = view.findViewById(R.id.fragment_book_detail_book_name);
        fragment_book_detail_book_des = view.findViewById(R.id.fragment_book_detail_book_des);
        fragment_book_detail_book_author = view.findViewById(R.id.fragment_book_detail_book_author);
        fragment_book_detail_book_category = view.findViewById(R.id.fragment_book_detail_book_category);
        fragment_book_detail_book_publish = view.findViewById(R.id.fragment_book_detail_book_publish);
        // The author, category and borrow-rule rows are looked up only to attach the click
        // listener; onClick tells them apart by id.
        View fragment_book_detail_book_autor_w = view.findViewById(R.id.fragment_book_detail_book_autor_w);
        fragment_book_detail_book_autor_w.setOnClickListener(this);
        View fragment_book_detail_book_category_w = view.findViewById(R.id.fragment_book_detail_book_category_w);
        fragment_book_detail_book_category_w.setOnClickListener(this);
        View fragment_book_detail_book_borrowstep = view.findViewById(R.id.fragment_book_detail_book_borrowstep);
        fragment_book_detail_book_borrowstep.setOnClickListener(this);


        fragment_book_detail_back.setOnClickListener(this);
        fragment_book_detail_share.setOnClickListener(this);
        fragment_book_detail_collect.setOnClickListener(this);
        fragment_book_detail_remind.setOnClickListener(this);
        fragment_book_detail_add.setOnClickListener(this);
        fragment_book_detail_shop_car.setOnClickListener(this);
        fragment_book_detail_slide.setOnSlideDetailsListener(this);

        // Each recommended book shows its cover and name. Tapping the cover opens another
        // BookInfoActivity carrying the same "bookid" key that initData reads, so one detail
        // screen can open the next.
        commonAdapter = new CommonAdapter<LibraryBookDetailInfo.RecommandsBean>(getActivity(), R.layout.item_recommend_book, recommandsBeanList) {

            @Override
            protected void convert(ViewHolder holder, LibraryBookDetailInfo.RecommandsBean recommandsBean, int position) {
                ImageView book_iamge = holder.getView(R.id.item_recommend_book_icon);
                ImageLoad.load(getActivity(), book_iamge, recommandsBean.getBook_ico());
                holder.setText(R.id.item_recommend_book_name, recommandsBean.getBook_name());
                holder.setOnClickListener(R.id.item_recommend_book_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent bookDetailIntent = new Intent(getActivity(), BookInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_BOOK_INFO);
                        bundle.putInt("bookid", recommandsBean.getId());
                        bookDetailIntent.putExtras(bundle);
                        getActivity().startActivity(bookDetailIntent);
                    }
                });
            }
        };
        // Horizontal orientation makes the recommendations scroll sideways in a single row.
        fragment_book_detail_recommend_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        fragment_book_detail_recommend_rv.setAdapter(commonAdapter);
    }

    /**
     * Fetches the detail for bookId and renders it. A null body changes nothing, so the views stay
     * as inflated and bookDetailInfo keeps its earlier value.
     */
    private void getBookDetailInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bookId);
        RestApi.getInstance().provideLibraryApi().getBookDetail(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<LibraryBookDetailInfo>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<LibraryBookDetailInfo> data) {
                        LibraryBookDetailInfo bookInfo = data.getBody();
                        if (bookInfo != null) {
                            // Enabled as soon as any body arrives; the status check further down
                            // may disable it again.
                            fragment_book_detail_add.setEnabled(true);
                            bookDetailInfo = bookInfo;

                            if (bookDetailInfo != null && bookDetailInfo.getBook() != null) {
                                long updateTime = bookDetailInfo.getBook().getUpdateTime();

                                // A positive current user id marks the book as lent. updateTime is
                                // read as epoch milliseconds, and the pattern prints year, month,
                                // day, hour and minute, followed by the lent label.
                                if (bookDetailInfo.getBook().getCurrUserId() > 0) {
                                    Date date = new Date(updateTime);
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                                    String format = simpleDateFormat.format(date);
                                    fragment_book_detail_borrow_time.setVisibility(View.VISIBLE);
                                    fragment_book_detail_borrow_time.setText(format + " 借出");
                                } else {
                                    fragment_book_detail_borrow_time.setVisibility(View.GONE);
                                }

                                if (bookDetailInfo != null) {

                                    isRemind = bookDetailInfo.getAddstatus();
                                    isCollect = bookDetailInfo.getBook().getIscolletion();

                                    List<LibraryBookDetailInfo.RecommandsBean> recommands = bookDetailInfo.getRecommands();
                                    // A null or empty recommendation list leaves the previous
                                    // items on screen instead of clearing them.
                                    if (recommands != null && recommands.size() > 0) {
                                        recommandsBeanList.clear();
                                        recommandsBeanList.addAll(recommands);
                                        commonAdapter.notifyDataSetChanged();
                                    }

                                    fragment_book_detail_book_name.setText(bookDetailInfo.getBook().getBookName());
                                    fragment_book_detail_book_des.setText(bookDetailInfo.getBook().getBookTips());
                                    fragment_book_detail_book_author.setText(bookDetailInfo.getBook().getAuthor());
                                    fragment_book_detail_book_category.setText(bookDetailInfo.getBook().getCategory());
                                    fragment_book_detail_book_publish.setText(bookDetailInfo.getBook().getPublishCompany());

                                    // The bar shows half the parsed score: "8.6" becomes 4.3
                                    // stars. Float.parseFloat throws on null and on non-numeric
                                    // text, and the catch hides the bar just as a zero or negative
                                    // score does.
                                    String rating = bookDetailInfo.getBook().getRating();
                                    try{
                                        float score = Float.parseFloat(rating);
                                        if (score > 0) {
                                            fragment_book_detail_star.setRating(score / 2);
                                            fragment_book_detail_star.setVisibility(View.VISIBLE);
                                        } else {
                                            fragment_book_detail_star.setVisibility(View.GONE);
                                        }
                                    }catch (Exception e){
                                        fragment_book_detail_star.setVisibility(View.GONE);
                                    }

                                    // isCollect 0 shows the empty star with "收藏". Any other value
                                    // shows the filled star with "取消收藏", the same pair toCollect
                                    // switches between after a toggle.
                                    if (isCollect == 0) {
                                        Resources resources = null;
                                        if(getActivity().getResources() != null) {
                                            resources = getActivity().getResources();
                                            Drawable drawable = resources.getDrawable(R.drawable.book_icon_star_default);
                                            setRemindBack(drawable, fragment_book_detail_collect);
                                        }
                                        fragment_book_detail_collect.setText("收藏");
                                        fragment_book_detail_collect.setTextColor(getResources().getColor(R.color.deep_gray));
                                    } else {
                                        Resources resources = null;
                                        if(getActivity() != null) {
                                            resources = getActivity().getResources();
                                            Drawable drawable = resources.getDrawable(R.drawable.book_icon_star_press);
                                            setRemindBack(drawable, fragment_book_detail_collect);
                                        }
                                        fragment_book_detail_collect.setText("取消收藏");
                                        fragment_book_detail_collect.setTextColor(getResources().getColor(R.color.deep_gray));
                                    }

                                    // Any non-zero status disables borrowing and relabels the
                                    // button "已借出" on a grey background.
                                    if (bookDetailInfo.getBook().getStatusX() == 0) {
                                        fragment_book_detail_add.setEnabled(true);
                                    } else if (bookDetailInfo.getBook().getStatusX() != 0) {
                                        fragment_book_detail_add.setEnabled(false);
                                        fragment_book_detail_add.setText("已借出");
                                        fragment_book_detail_add.setBackgroundColor(getResources().getColor(R.color.gary7));
                                    }

                                    // The same URL feeds both the visible cover and the bitmap
                                    // download below.
                                    bookIcoUrl = bookDetailInfo.getBook().getBookIco();
                                    ImageLoad.load(getActivity(), fragment_book_detail_image, bookIcoUrl);
                                    // Glide's submit().get() blocks until the bitmap is decoded,
                                    // so it runs on its own thread rather than the main thread. A
                                    // failure is only printed and leaves mBitmap unchanged.
                                    Thread downloadThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                mBitmap = Glide.with(getActivity()).asBitmap().load(bookIcoUrl).submit().get();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    downloadThread.start();

                                    ArrayList<String> images = new ArrayList<>();
                                    images.add("");

                                    // The HTML description is used unless it equals the
                                    // placeholder "暂无简介". In that case the plain description is
                                    // loaded, still as text/html in UTF-8 with no base URL.
                                    if (!"暂无简介".equals(bookDetailInfo.getBook().getBookDescHtml())) {
                                        fragment_book_detail_webview.loadDataWithBaseURL(null,
                                                bookDetailInfo.getBook().getBookDescHtml(), "text/html", "utf-8", null);
                                    } else {
                                        fragment_book_detail_webview.loadDataWithBaseURL(null,
                                                bookDetailInfo.getBook().getBookDesc(), "text/html", "utf-8", null);
                                    }
                                    // The reminder depends on the book being lent. A lent book
                                    // with addstatus 1 shows "已提醒" in grey; any other addstatus
                                    // shows "上架提醒" in dark grey. An available book keeps its label
                                    // text but gets the grey icon.
                                    if (bookDetailInfo.getBook().getStatusX() != 0) {
                                        if (bookDetailInfo.getAddstatus() == 1) {
                                            fragment_book_detail_remind.setText("已提醒");
                                            Resources resources = getActivity().getResources();
                                            Drawable drawable = resources.getDrawable(R.drawable.book_icon_remind_na);
                                            setRemindBack(drawable, fragment_book_detail_remind);
                                            fragment_book_detail_remind.setTextColor(getResources().getColor(R.color.gary6));
                                        } else {
                                            fragment_book_detail_remind.setText("上架提醒");
                                            Resources resources = getActivity().getResources();
                                            Drawable drawable = resources.getDrawable(R.drawable.book_icon_remind);
                                            setRemindBack(drawable, fragment_book_detail_remind);
                                            fragment_book_detail_remind.setTextColor(getResources().getColor(R.color.deep_gray));
                                        }
                                    } else {
                                        Resources resources = getActivity().getResources();
                                        Drawable drawable = resources.getDrawable(R.drawable.book_icon_remind_na);
                                        setRemindBack(drawable, fragment_book_detail_remind);
                                        fragment_book_detail_remind.setTextColor(getResources().getColor(R.color.gary6));
                                    }

                                }
                            }
                        }
                    }
                });
    }

    /**
     * setCompoundDrawables uses the drawable's current bounds as they are, so the bounds are first
     * set to the drawable's minimum size. The icon is placed above the text.
     */
    private void setRemindBack(Drawable drawable, TextView textView) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * isShareCircle is set only when the moments target is chosen in shareDialog. The stored
     * share_result is cleared whenever it is read as true, so a friend share's result cannot earn
     * points for a later moments share; isShareCircle is reset before addPoint(5).
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean share_result = (boolean) SPUtils.get(getActivity(), "share_result", false);
        if (share_result) {
            SPUtils.put(getActivity(), "share_result", false);
        }
        if (share_result && isShareCircle) {
            isShareCircle = false;
            addPoint(TUSHUContent.POINT_SHARE_BOOKDETAIL_ID);
        }
    }

    @Override
    public void initData() {
        // With no arguments or no "bookid" key, bookId stays 0 and the detail request is still
        // sent with that id.
        Bundle arguments = getArguments();
        if (arguments != null) {
            bookId = arguments.getInt("bookid", 0);
        }
        getBookDetailInfo();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void refreshNewestData() {

    }

    @Override
    protected void onLeftBackward() {
        // The activity handles back first and is then finished outright, so the screen closes
        // after the back press.
        super.onLeftBackward();
        getActivity().onBackPressed();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A fresh intent and bundle are made on every tap; only the navigation cases fill and
        // start them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.fragment_book_detail_back:
                onLeftBackward();
                break;
            // Sharing, the author and category searches and the remind label read the detail,
            // which is set only in its success callback; until a book arrives a tap does nothing.
            case R.id.fragment_book_detail_share:
                if (bookDetailInfo != null && bookDetailInfo.getBook() != null) {
                    shareDialog();
                }
                break;
            // Opens the cart inside BookInfoActivity, which is told what to show by
            // start_activity, and asks it to show a back button.
            case R.id.fragment_book_detail_shop_car:
                intent.setClass(getActivity(), BookInfoActivity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_SHOP_CART);
                bundle.putBoolean("show_back", true);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            // Adding to the cart and collecting both need a login; without one, gotoLogin offers
            // the login screen instead.
            case R.id.fragment_book_detail_add:
                if (isLogin) {
                    addToShop();
                } else {
                    gotoLogin();
                }
                break;
            // The author row searches by author name with type 1, while the category row below
            // searches by category id with type 2.
            case R.id.fragment_book_detail_book_autor_w:
                if (bookDetailInfo == null || bookDetailInfo.getBook() == null) {
                    break;
                }
                intent.setClass(getActivity(), SearchActivity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_AUTHOR_BOOK_MORE);
                bundle.putString("name", bookDetailInfo.getBook().getAuthor());
                bundle.putBoolean("show_title", true);
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_book_detail_book_category_w:
                if (bookDetailInfo == null || bookDetailInfo.getBook() == null) {
                    break;
                }
                intent.setClass(getActivity(), SearchActivity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_CATEGORY_MORE);
                bundle.putInt("type", 2);
                bundle.putInt("id", bookDetailInfo.getBook().getCgId());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            // The borrowing-rules page opens in the same host activity, chosen by its own
            // start_activity value.
            case R.id.fragment_book_detail_book_borrowstep:
                intent.setClass(getActivity(), BookInfoActivity.class);
                bundle.putInt("start_activity", TUSHUContent.ACTIVITY_BOOK_INFO_RULE);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
            case R.id.fragment_book_detail_collect:
                if (isLogin) {
                    toCollect();
                } else {
                    gotoLogin();
                }
                break;
            // An existing reminder is reported before the login check, so this path needs no
            // login.
            case R.id.fragment_book_detail_remind:
                if (bookDetailInfo == null || bookDetailInfo.getBook() == null) {
                    break;
                }
                if (bookDetailInfo.getAddstatus() == 1) {
                    ToastUtil.showToast(getActivity(), "已加入上架提醒");
                } else {
                    if (isLogin) {
                        joinRemind();
                    } else {
                        gotoLogin();
                    }
                }
                break;
        }
    }

    /**
     * Posts the book id to the borrowing cart and reacts to the id that comes back.
     */
    private void addToShop() {
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bookId);
        RestApi.getInstance().provideLibraryApi().addBookTocart(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<GroudingIdBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<GroudingIdBean> data) {
                        GroudingIdBean body = data.getBody();
                        // A returned id of 0 means the book is already in the cart. Otherwise the
                        // locally stored "shop_cart_num" goes up by one (2 becomes 3) before
                        // updateShopcart runs.
                        if (body.getId() == 0) {
                            ToastUtil.showToast(getActivity(), "此书您已经加入过借阅车了哦~");
                        } else {
                            int shop_cart_num = (int) SPUtils.get(getActivity(), "shop_cart_num", 0);
                            SPUtils.put(getActivity(), "shop_cart_num", shop_cart_num + 1);
                            updateShopcart();
                            ToastUtil.showToast(getActivity(), "成功添加到购物车");
                        }
                    }
                });
    }

    private void getShopCartNumber() {

    }

    /**
     * Registers a shelf reminder for bookId and updates the remind label from the reply.
     */
    private void joinRemind() {
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bookId);
        RestApi.getInstance().provideLibraryApi().addToRemind(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BaseBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<BaseBean> data) {
                        BaseBean bean = data.getBody();
                        // A success code of 0 marks success. Setting addstatus to 1 on the cached
                        // detail makes later taps show the "已加入上架提醒" toast instead of sending
                        // again. Any other code shows the server's error message.
                        if (bean.getStatus().getSuccess() == 0) {
                            ToastUtil.showToast(getActivity(), "上架成功提醒");
                            bookDetailInfo.setAddstatus(1);
                            fragment_book_detail_remind.setText("已提醒");
                            Resources resources = getActivity().getResources();
                            Drawable drawable = resources.getDrawable(R.drawable.book_icon_remind_na);
                            setRemindBack(drawable, fragment_book_detail_remind);
                            fragment_book_detail_remind.setTextColor(getResources().getColor(R.color.gary6));
                        } else {
                            ToastUtil.showToast(getActivity(), bean.getStatus().getError_msg());
                        }
                    }
                });
    }

    /**
     * Sends the opposite of the current state: collectStatus 1 when isCollect is 0, otherwise 0.
     * isCollect flips only after the server reports success 0, so a failed request leaves the
     * icon, text and state as they were.
     */
    private void toCollect() {
        Map<String, Object> params = new HashMap<>();
        params.put("bid", bookId);
        if (isCollect == 0) {
            params.put("collectStatus", 1);
        } else {
            params.put("collectStatus", 0);
        }
        RestApi.getInstance().provideLibraryApi().addToCollect(HttpUtils.getRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BaseResponse<BaseBean>>(getActivity()) {
                    @Override
                    public void success(BaseResponse<BaseBean> data) {
                        BaseBean bean = data.getBody();
                        if (bean.getStatus().getSuccess() == 0) {
                            if (isCollect == 0) {
                                Resources resources = getResources();
                                Drawable drawable = resources.getDrawable(R.drawable.book_icon_star_press);
                                setCollectBack(drawable, fragment_book_detail_collect);
                                fragment_book_detail_collect.setText("取消收藏");
                                isCollect = 1;
                                ToastUtil.showToast(getActivity(), "收藏成功");
                            } else {
                                Resources resources = getResources();
                                Drawable drawable = resources.getDrawable(R.drawable.book_icon_star_default);
                                setCollectBack(drawable, fragment_book_detail_collect);
                                fragment_book_detail_collect.setText("收藏");
                                isCollect = 0;
                                ToastUtil.showToast(getActivity(), "成功取消收藏");
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), bean.getStatus().getError_msg());
                        }
                    }
                });
    }

    /**
     * Does the same bounds-then-top-drawable step as setRemindBack, here for the collect label.
     */
    private void setCollectBack(Drawable drawable, TextView textView) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Builds a full-width bottom share sheet that does not close on an outside tap and routes the
     * chosen target to ShareFriendsUtils.
     */
    private void shareDialog() {
        baseDialogFragment = null;
        baseDialogFragment = new BottomShareDialog.Builder()
                .setWidth(ScreenUtil.getScreenWidth(getActivity()))
                .setCancelableOutside(false)
                .setGravity(Gravity.BOTTOM)
                .build()
                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                    @Override
                    public void result(Object o, BaseDialogFragment fragment) {
                        // The dialog reports 1 for a friend share and 2 for a moments share. Only
                        // 2 sets isShareCircle, which onResume uses to award points. Both shares
                        // send bookId, mBitmap as thumbnail and the book name; any other value
                        // just dismisses.
                        int i = (int) o;
                        if (i == 1) {//分享给好友
                            isShareCircle = false;
                            ShareFriendsUtils.shareToFriends(getActivity(), ShareFriendsUtils.WECHAT_FRIEND,
                                    ShareFriendsUtils.STATUS_SHARE_DETAIL_LIB, owerId, bookId, null, mBitmap, "Bookway", bookDetailInfo.getBook().getBookName(), null);
                        } else if (i == 2) {//分享朋友圈
                            isShareCircle = true;
                            ShareFriendsUtils.shareToFriends(getActivity(), ShareFriendsUtils.WECHAT_CIRCLE,
                                    ShareFriendsUtils.STATUS_SHARE_DETAIL_LIB, owerId, bookId, null, mBitmap, "Bookway", bookDetailInfo.getBook().getBookName(), null);
                        }
                        fragment.dismiss();
                    }
                });
        if (baseDialogFragment != null) {
            baseDialogFragment.show(getFragmentManager(), "");
        }
    }

    /**
     * Builds a login prompt; any result it reports opens LoginActivity with start_activity
     * ACTIVITY_LOGIN and then dismisses the prompt.
     */
    private void gotoLogin() {
        new CommonDialog.Builder()
                .setWidth(ScreenUtil.dip2px(330))
                .setTitle("请先登录")
                .setConfirm("登录")
                .build()
                .setDialogResultListener(new BaseDialogFragment.DialogResultListener() {
                    @Override
                    public void result(Object o, BaseDialogFragment fragment) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("start_activity", TUSHUContent.ACTIVITY_LOGIN);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        fragment.dismiss();
                    }
                })
                .show(getFragmentManager(), "");
    }

    @Override
    public void onStatusChanged(SlideDetailsLayout.Status status) {
        // OPEN reports state 0 and titles the screen "图书详情"; any other status reports 1 and uses
        // "详情".
        if (status == SlideDetailsLayout.Status.OPEN) {
            onCallBack(0);
            fragment_book_detail_title.setText("图书详情");
        } else {
            onCallBack(1);
            fragment_book_detail_title.setText("详情");
        }
    }

    private void setNoDataView() {

    }

    public void onCallBack(int state) {

    }
}
