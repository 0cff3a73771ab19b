/*
 * Shows a list of books in a full-width popup. The constructor inflates the layout, binds each
 * BookInfoBean into a row of a vertical RecyclerView, and wires the two ways to close the window.
 * The window closes either through the mTvClose icon or through a finger lifted above the top of
 * the rlLocal view, and both paths end in dismiss(). setTextviewSize stands apart from that flow
 * and only resizes text views handed out by an AddressTextAdapter.
 */
package com.prinodor.tushu.util.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.R;
import com.prinodor.tushu.data.BookInfo;
import com.prinodor.tushu.util.city_picker.AddressTextAdapter;
import com.prinodor.tushu.util.image.ImageLoad;
import com.prinodor.tushu.util.recycleview.CommonAdapter;
import com.prinodor.tushu.util.recycleview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BooksShowWindow extends PopupWindow {
    private Context mContext;
    private View mLayout;
    private RecyclerView mRecyclerView;
    private CommonAdapter<BookInfo.BookInfoBean> mAdapter;
    private ImageView mTvClose;
    /**
     * Text sizes used by setTextviewSize: 18 for every view matching the selection and 15 for all
     * other views.
     */
    private int maxsize = 18;
    private int minsize = 15;
    /**
     * The constructor passes this list straight to the adapter, and it must not be null because
     * its size() is read during construction.
     */
    private List<BookInfo.BookInfoBean> books;
    public BooksShowWindow(Context context, List<BookInfo.BookInfoBean> books){
        this.mContext = context;
        this.books = books;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = inflater.inflate(R.layout.layout_order_books_window, null);
        mTvClose = mLayout.findViewById(R.id.mTvClose);
        // itemListener is a field initializer, so it already exists here, since Java runs field
        // initializers before the constructor body.
        mTvClose.setOnClickListener(itemListener);
        mRecyclerView = mLayout.findViewById(R.id.lvOrderBooks);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // With an empty list no adapter is set, so the RecyclerView shows no rows.
        if(books.size() > 0) {
            mAdapter = new CommonAdapter<BookInfo.BookInfoBean>(mContext, R.layout.item_charts_simple, books) {
                @Override
                protected void convert(ViewHolder holder, BookInfo.BookInfoBean data, int position) {
                    holder.setText(R.id.tvBookName, data.getBname());
                    int status = data.getStatus();
                    // A status of 0 greys the book name out with gray_9, and any other status
                    // draws it in text_black.
                    holder.setTextColor(R.id.tvBookName, mContext.getResources().getColor(status==0?R.color.gray_9:R.color.text_black));
                    holder.setText(R.id.tvBookAuthor, data.getAuthor());
                    ImageView imgView = holder.getView(R.id.ivBookIcon);
                    ImageLoad.load(mContext, imgView, data.getBico());
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }

        // 设置弹出窗体的View
        this.setContentView(mLayout);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_share_window);
        mLayout.setAnimation(animation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x90000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mLayout添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of rlLocal is read again on every touch and marks the boundary. A
                // release with a smaller y, meaning higher on screen, counts as a tap outside the
                // content and dismisses the window.
                int height = mLayout.findViewById(R.id.rlLocal).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on mLayout, including presses and moves that
                // do not end in a dismiss.
                return true;
            }
        });
    }

    private View.OnClickListener itemListener = new View.OnClickListener() {

        public void onClick(View v) {
            // This listener is attached only to mTvClose, so a click from any other view is
            // ignored.
            if (v == mTvClose) {
                BooksShowWindow.this.dismiss();
            }
        }

    };

    /**
     * 设置当前选中的item字体大小
     *
     * @param item
     *            选中的item
     * @param adapter
     *            adapter
     */
    public void setTextviewSize(String item, AddressTextAdapter adapter) {
        // Walks every text view the adapter reports, setting 18 on each one whose text equals item
        // and 15 on the rest. item must not be null, because equals is called on it. With item
        // "05" and views "04", "05" and "06", only the middle view is enlarged.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (item.equals(currentText)) {
                textvew.setTextSize(maxsize);
            } else {
                textvew.setTextSize(minsize);
            }
        }
    }

    /**
     * 选择回调接口
     *
     *
     */
    public interface OnAddressCListener {
        public void onClick(String timeBean);
    }
}
