/*
 * An Android input filter that caps a text field's length in bytes, as String.getBytes() encodes
 * them with the default charset, rather than in characters.
 */
package com.beldevo.cms.util;

import android.text.InputFilter;
import android.text.Spanned;

public class EditTextFilter implements InputFilter {
    private int nMax;

    public EditTextFilter(int nMax) {
        this.nMax = nMax;
    }

    @Override
    public CharSequence filter(CharSequence source, int nStart, int nEnd,
                               Spanned dest, int dStart, int dEnd) {
        int nDestlength = getCharLength(dest);
        int nKeep = nMax - (nDestlength - getCharLength(dest.subSequence(dStart, dEnd)));
        if (nKeep <= 0) {
            return "";
        } else if (nKeep >= getCharLength(source.subSequence(nStart, nEnd))) {
            return null; // keep original
        } else {
            // keeps the most characters whose bytes fit
            int nCut = nStart;
            // E.g. nMax 10, six ASCII bytes already present, nothing replaced: nKeep is 4.
            // Inserting two characters of three bytes each keeps only the first, because the first
            // is 3 bytes and both together are 6.
            while (getCharLength(source.subSequence(nStart, nCut + 1)) <= nKeep) {
                nCut++;
            }
            return source.subSequence(nStart, nCut);
        }
    }

    int getCharLength(CharSequence source) {
        String sSource = source.toString();
        byte[] pBuf = sSource.getBytes();

        return pBuf.length;
    }
}
