/*
 * Renders chat rows for system messages, choosing one of six layouts from the message's integer
 * "isSystem" attribute. The type is read in onInflateView and stored in isSystemType, which the
 * later view lookup, set-up and click handlers all branch on, so inflation must run first.
 * onFindViewById binds only the views of the inflated layout, and onSetUpView sends the row to one
 * handler that fills those views from message attributes and the text body. Values outside 1 to 6
 * inflate no layout and leave every view field null.
 */
package com.prinodor.tushu.huanxin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseBaiduMapActivity;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;
import com.prinodor.tushu.R;
import com.prinodor.tushu.TushuApplication;
import com.prinodor.tushu.bookInfo.BookInfoActivity;
import com.prinodor.tushu.data.TUSHUContent;
import com.prinodor.tushu.huanxin.utils.SmileUtils;
import com.prinodor.tushu.util.DateTimeUtils;
import com.prinodor.tushu.util.SPUtils;
import com.prinodor.tushu.util.image.ImageLoad;

public class ChatRowSystem extends EaseChatRow {

    /**
     * Set once per row in onInflateView; 0 when the attribute is absent, which matches no branch
     * anywhere.
     */
    TextView tvSystemContent;//系统消息内容
    int isSystemType;//系统消息类型

    TextView tvBookName;//图书名称

    TextView tvReqBookLocal;//图书位置

    TextView tvReqUser;//用户名称

    /**
     * Type 3 views; tvLibMsgOrderTime is also bound to the timestamp view for type 4, so both
     * handlers write the time through it.
     */
    TextView tvLibMsgTitle;
    TextView tvLibMsgOrderTime;
    TextView tvLibMsgContent;

    /**
     * Type 4 views.
     */
    TextView mTvTitle;
    ImageView mIvPic;
    TextView mTvSecTitle;

    TextView mTvBookName;
    ImageView mIvBookIcon;
    TextView  mTvBorrowDay;//借阅期限

    TextView mTvBorrowStatus;//借阅状态
    TextView mTvBorrowContent;//内容

    /**
     * Filled from message attributes during set-up: title, cType, webUrl, picText and picUrl by
     * type 4; orderStatus and cid by type 3; orderId by type 6; libMsgType by types 3 and 4.
     */
    String title;
    int orderId;
    int orderStatus;
    int cid;
    int cType;
    String webUrl;
    String picText;
    String picUrl;
    int libMsgType;

    /**
     * Content block of the type 4 layout, hidden when ctype is 3.
     */
    LinearLayout mLayout;
    LinearLayout llLibContainer;

    public ChatRowSystem(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Read here rather than in set-up because the layout must be chosen before any view
        // lookup.
        isSystemType = message.getIntAttribute("isSystem", 0);
        if (isSystemType == 1) {
            // The layout depends only on the type: both outcomes of the direction check name the
            // same resource.
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE? R.layout.row_received_system : R.layout.row_received_system, this);
        } else if (isSystemType == 2) {
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE? R.layout.row_book_request_system : R.layout.row_book_request_system, this);//表示图书申请系统消息
        } else if (isSystemType == 3) {
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE? R.layout.row_library_borrow_msg_system : R.layout.row_library_borrow_msg_system, this);
        } else if (isSystemType == 4) {
            inflater.inflate(message.direct()== EMMessage.Direct.RECEIVE? R.layout.row_msg_system_push :  R.layout.row_msg_system_push, this);
        } else if (isSystemType == 5) {
            inflater.inflate(message.direct()== EMMessage.Direct.RECEIVE? R.layout.row_msg_system_book : R.layout.row_msg_system_book, this);
        } else if (isSystemType == 6) {
            inflater.inflate(message.direct()== EMMessage.Direct.RECEIVE?  R.layout.row_msg_system_nearby_borrow : R.layout.row_msg_system_nearby_borrow, this);
        }
    }

    @Override
    protected void onFindViewById() {
        // Each id must exist in the layout inflated for the same type; R.id.tvTitle, for example,
        // is looked up in both the type 3 and type 4 layouts.
        if (isSystemType == 1) {
            tvSystemContent = findViewById(R.id.tv_chatcontent);//聊天内容
        } else if (isSystemType == 2) {
            tvBookName = findViewById(R.id.tvBookName);
            tvReqBookLocal = findViewById(R.id.tvLocal);
            tvReqUser = findViewById(R.id.tvUserNick);
        } else if (isSystemType == 3) {
            tvLibMsgTitle = findViewById(R.id.tvTitle);
            tvLibMsgOrderTime = findViewById(R.id.tvTime);
            tvLibMsgContent = findViewById(R.id.tvContent);
        } else if(isSystemType == 4) {
            mTvTitle = findViewById(R.id.tvTitle);
            mIvPic = findViewById(R.id.ivBookPic);
            mTvSecTitle = findViewById(R.id.tvsTitle);
            tvLibMsgOrderTime = findViewById(R.id.timestamp);
            mLayout = findViewById(R.id.rlContent);
        } else if(isSystemType == 5) {
            mIvBookIcon = findViewById(R.id.ivBookPic);
            mTvBookName = findViewById(R.id.tvBookName);
            mTvBorrowDay = findViewById(R.id.tvBorrowDay);
        } else if(isSystemType == 6) {
            mTvBorrowStatus = findViewById(R.id.tvBorrowStatus);
            mTvBorrowContent = findViewById(R.id.tvBorrowContent);
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        // Any status change on the message refreshes the whole list through the adapter, not just
        // this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        // Each handler writes only the fields bound for its own type, so this branching must stay
        // in step with onFindViewById.
        if (isSystemType == 1) {
            handleSystemMessage();
        } else if (isSystemType == 2) {
            handlerSystemReqBookMessage();
        } else if (isSystemType == 3) {
            handlerSystemLibraryMessage();
        } else if (isSystemType == 4) {
            handlerSystemPush();
        } else if (isSystemType == 5) {
            handlerSystemBook();
        } else if (isSystemType == 6) {
            handlerNearBySystem();
        }
    }

    protected void onBubbleClick() {
        // Opens book details with the "bookid" attribute (0 when absent) and a start_activity
        // marker in the extras.
        if (isSystemType == 5) {//图书消息，打开图书详情
            int bookId = message.getIntAttribute("bookid", 0);
            int myUid = (Integer) SPUtils.get(TushuApplication.getInstance().getApplicationContext(), "user_uid", 0);
            Intent intent = new Intent(context, BookInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("start_activity", TUSHUContent.ACTIVITY_BOOK_INFO);
            bundle.putInt("bookid", bookId);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        if(isSystemType == 4) {//推送系统通知
            if(libMsgType == 2 || libMsgType == 1) {//借阅系统通知点击
            } else if(libMsgType == 5) {//还书点通知点击
            }
        }
    }

    /**
     * The title and content views are each shown only when their attribute is non-empty; a null
     * default passed to TextUtils.isEmpty also counts as empty, so a missing attribute hides the
     * view.
     */
    private void handlerNearBySystem() {
        //借阅状态标题
        if(!TextUtils.isEmpty(message.getStringAttribute("title", null))) {
            mTvBorrowStatus.setVisibility(VISIBLE);
            mTvBorrowStatus.setText(message.getStringAttribute("title", null));
        } else {
            mTvBorrowStatus.setVisibility(GONE);
        }
        //订单内容
        if(!TextUtils.isEmpty(message.getStringAttribute("content", null))) {
            mTvBorrowContent.setVisibility(VISIBLE);
            mTvBorrowContent.setText(message.getStringAttribute("content", null));
        } else {
            mTvBorrowContent.setVisibility(GONE);
        }
        // The order id is read as an int from the attribute named "url", defaulting to 0.
        orderId = message.getIntAttribute("url", 0);//订单id
    }

    @SuppressLint("StringFormatMatches")
    private void handlerSystemBook() {
        try {
            String bookName = message.getStringAttribute("bookname");
            mTvBookName.setText(bookName);
            String bookIcon = message.getStringAttribute("bookico");
            ImageLoad.load(context, mIvBookIcon, bookIcon);
            int day = message.getIntAttribute("getday", 0);
            // Builds a fixed label, the day count and a fixed unit, so a getday of 14 shows the
            // label followed by 14; a missing getday shows 0.
            mTvBorrowDay.setText("\u501f\u9605\u671f\u9650\uff1a" + day + "\u5929");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统消息，显示文本消息
     */
    private void handleSystemMessage() {
        // The cast assumes a text body; any other body type throws ClassCastException here.
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        // 获取原始的消息内容，并进行smile文本转换
        Spannable span = SmileUtils.getSmiledText(context, body.getMessage());
        tvSystemContent.setText(span, TextView.BufferType.SPANNABLE);
    }

    private void handlerSystemReqBookMessage() {
        // Each field falls back to an empty string, so a missing attribute clears the view rather
        // than leaving old text.
        tvBookName.setText(message.getStringAttribute("bookName", ""));
        tvReqBookLocal.setText(message.getStringAttribute("bookShareAddres", ""));
        tvReqUser.setText(message.getStringAttribute("reqPublishUser", ""));
    }

    /**
     * The body text, with smiley conversion, becomes the title, and only "type" 0 fills the
     * image-and-text block; other types keep whatever that block already shows.
     */
    private void handlerSystemPush() {
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        // 获取原始的消息内容，并进行smile文本转换
        Spannable span = SmileUtils.getSmiledText(context, body.getMessage());
        mTvTitle.setText(span, TextView.BufferType.SPANNABLE);
        // Caches the plain text of the title without its spans.
        title = mTvTitle.getText().toString();
        libMsgType = message.getIntAttribute("type", 0);
        if(libMsgType == 0) {
            //通知
            cType = message.getIntAttribute("ctype", 0);//3 时不显示图文内容
            webUrl = message.getStringAttribute("url", "");
            picText = message.getStringAttribute("content", "");
            picUrl = message.getStringAttribute("pic", "");
            mTvSecTitle.setText(picText);
            ImageLoad.load(context, mIvPic, picUrl);
            // For example, ctype 3 hides the block while its text and image are still loaded; any
            // other value, including the default 0, shows it.
            if(cType == 3) {
                mLayout.setVisibility(GONE);
            } else {
                mLayout.setVisibility(VISIBLE);
            }
        }
        // The timestamp is set for every push type, after the type-specific content.
        tvLibMsgOrderTime.setText(DateTimeUtils.conversionToCurrentData(message.getMsgTime()));
    }

    /**
     * Chooses the heading from "type" and, for type 1, from "status". Type 2 gets one fixed
     * heading, and type 5 gets another and stores its "url" (null when absent). Other types leave
     * the heading as it was.
     */
    private void handlerSystemLibraryMessage() {
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        // 获取原始的消息内容，并进行smile文本转换
        Spannable span = SmileUtils.getSmiledText(context, body.getMessage());
        tvLibMsgContent.setText(span, TextView.BufferType.SPANNABLE);
        libMsgType = message.getIntAttribute("type", 0);
        orderStatus = message.getIntAttribute("status", 0);
        if (libMsgType == 2) {//押金消息
            tvLibMsgTitle.setText("\u62bc\u91d1\u89e3\u51bb\u63d0\u9192");
        } else if (libMsgType == 1) {
            // For example, status 4 gives the same heading as 6, 7 and 8, and 0 the same as 3.
            // Statuses 2 and 9 clear it, and -1 and -2 cover due-soon and overdue. Any status not
            // listed leaves the heading unchanged.
            if(orderStatus == 0) {
                tvLibMsgTitle.setText("\u8ba2\u5355\u5173\u95ed");
            } else if(orderStatus == 1) {
                tvLibMsgTitle.setText("\u501f\u9605\u63d0\u4ea4\u6210\u529f\u901a\u77e5");
            } else if(orderStatus == 2) {
                tvLibMsgTitle.setText("");
            } else if(orderStatus == 3) {
                tvLibMsgTitle.setText("\u8ba2\u5355\u5173\u95ed");
            } else if(orderStatus == 4) {
                tvLibMsgTitle.setText("\u8ba2\u5355\u72b6\u6001\u53d8\u66f4\u63d0\u9192");
            } else if(orderStatus == 5) {
                tvLibMsgTitle.setText("\u501f\u9605\u5931\u8d25\u63d0\u9192");
            } else if(orderStatus == 6) {
                tvLibMsgTitle.setText("\u8ba2\u5355\u72b6\u6001\u53d8\u66f4\u63d0\u9192");
            } else if(orderStatus == 7) {
                tvLibMsgTitle.setText("\u8ba2\u5355\u72b6\u6001\u53d8\u66f4\u63d0\u9192");
            } else if(orderStatus == 8) {
                tvLibMsgTitle.setText("\u8ba2\u5355\u72b6\u6001\u53d8\u66f4\u63d0\u9192");
            } else if(orderStatus == 9) {
                tvLibMsgTitle.setText("");
            } else if(orderStatus == -1) {
                tvLibMsgTitle.setText("\u5373\u5c06\u5230\u671f");
            } else if(orderStatus == -2) {
                tvLibMsgTitle.setText("\u8d85\u671f\u63d0\u9192");
            }
            // cid is captured only for type 1 messages.
            cid = message.getIntAttribute("cid", 0);
        } else if(libMsgType == 5) {//还书点
            tvLibMsgTitle.setText("\u8fd8\u4e66\u70b9");
            webUrl = message.getStringAttribute("url", null);
        }
        // Set after the type branches, so every library message shows its time.
        tvLibMsgOrderTime.setText(DateTimeUtils.conversionToCurrentData(message.getMsgTime()));
    }

    /**
     * Carries a type, order status and order id given at construction; location and address have
     * to be assigned before a click, because onClick dereferences location directly.
     */
    class MapClickListener implements OnClickListener {
        LatLng location;
        String address;
        int type;
        int orderStatus;
        int orderId;

        public MapClickListener(int type, int orderStatus, int orderId) {
            super();
            this.type = type;
            this.orderStatus = orderStatus;
            this.orderId = orderId;
        }

        @Override
        public void onClick(View v) {
            // Acts only on clicks from the tv_location view and passes the coordinates and address
            // as extras to the map activity.
            if (v.getId() == R.id.tv_location) {
                Intent intent = new Intent(
                        context,
                        EaseBaiduMapActivity.class);
                intent.putExtra("latitude", location.latitude);
                intent.putExtra("longitude", location.longitude);
                intent.putExtra("address", address);
                activity.startActivity(intent);
            }
        }
    }
}
