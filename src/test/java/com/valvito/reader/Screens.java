package com.valvito.reader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daily.reader.R;
import com.valvito.reader.view.recyclerview.EasyRecyclerView;
import com.valvito.reader.view.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** What a screen shows, found and tapped as a user would. */
public final class Screens {
    private Screens() {
    }

    /** The first shown TextView under root whose text is text, or null. */
    public static TextView find(View root, String text) {
        // A hidden view is skipped together with all its children, so text that is not shown is
        // never found.
        if (!root.isShown()) {
            return null;
        }
        // contentEquals compares characters, so styled (spanned) text matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // Depth first, with children in order, so the first match in that order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** Taps the view showing text: as an item of its AdapterView, or its nearest clickable view. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // The text must be shown: if find returns null, this line throws. The loop climbs until
        // the view sits directly in an AdapterView or is clickable.
        while (!(view.getParent() instanceof AdapterView) && !view.isClickable()) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The item id passed is always 0.
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
    }

    /** The first fragment of this type that the activity holds, or one of its fragments does. */
    public static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // get() throws NoSuchElementException when no fragment of that type exists.
        return fragments(activity.getSupportFragmentManager())
                .filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /** The fragments of the manager, each followed by those of its own child manager. */
    public static Stream<Fragment> fragments(FragmentManager manager) {
        // Depth first: each fragment comes before the fragments of its child manager.
        return manager.getFragments().stream().flatMap(f -> Stream.concat(Stream.of(f), fragments(f.getChildFragmentManager())));
    }

    /** The items of a list adapter, in order. */
    public static <T> List<T> items(RecyclerArrayAdapter<T> adapter) {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** The rows of the list (an EasyRecyclerView, R.id.recyclerview) under root. */
    public static RecyclerView rows(View root) {
        return ((EasyRecyclerView) root.findViewById(R.id.recyclerview)).getRecyclerView();
    }

    /** The adapter of that list. */
    @SuppressWarnings("unchecked")
    public static <T> RecyclerArrayAdapter<T> listOf(View root) {
        return (RecyclerArrayAdapter<T>) rows(root).getAdapter();
    }
}
