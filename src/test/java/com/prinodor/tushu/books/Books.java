package com.prinodor.tushu.books;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinodor.tushu.Screens;
import com.prinodor.tushu.server.Store;
import com.prinodor.tushu.server.TushuServer;

/** What the book-job tests share: more books on the server, the fragments shown, a list's end. */
final class Books {

    private Books() {
    }

    /** Puts a book on the replacement server's shelves (rated low, so best-rated lists show it last). */
    static Store.Book add(TushuServer server, int id, String name, String author, int cid) {
        Store.Book b = new Store.Book();
        b.id = id;
        b.name = name;
        b.author = author;
        b.cid = cid;
        b.country = 1;
        b.rating = "5.0";
        b.color = "95a5a6";
        b.tips = b.desc = b.publisher = "";
        server.store().cat.books.add(b);
        return b;
    }

    /** The first added, visible fragment of a type in the activity, looking into child fragments too. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isVisible() && f.getUserVisibleHint()) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Scrolls a list to its end as a finger does, which asks for the next books. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
        Screens.settle();
    }

    /** Rows the list holds (its adapter ends with the load-more footer). */
    static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    static RecyclerView list(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        return (RecyclerView) v;
    }
}
