/*
 * Replaces each known smiley code in a text with its mapped string and wraps the result as a
 * Spannable, which the chat screen sets on its text rows.
 */
package com.prinodor.tushu.huanxin.utils;

import android.content.Context;
import android.text.Spannable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the chat's smiley codes in a message text into the emoji they stand for.
 */
public class SmileUtils {

    /**
     * A LinkedHashMap, so the codes are replaced in the fixed order they were put.
     */
    private static final Map<String, String> smiles = new LinkedHashMap<>();

    static {
        smiles.put("[):]", "\uD83D\uDE0A");
        smiles.put("[:D]", "\uD83D\uDE03");
        smiles.put("[;)]", "\uD83D\uDE09");
        smiles.put("[:(]", "\uD83D\uDE1E");
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        String smiled = String.valueOf(text);
        for (Map.Entry<String, String> smile : smiles.entrySet()) {
            // String.replace swaps every occurrence, so "[:D][:D]" has both codes replaced. A null
            // text has become "null" before this point.
            smiled = smiled.replace(smile.getKey(), smile.getValue());
        }
        return Spannable.Factory.getInstance().newSpannable(smiled);
    }
}
