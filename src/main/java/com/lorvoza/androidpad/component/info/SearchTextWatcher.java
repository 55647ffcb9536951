/*
 * Watches the search panel's input, and once the cursor reaches position six it rebuilds the
 * request URL with the typed code, the common parameters and the fund id. It then loads, clears
 * the box and hides the keyboard. The before and after callbacks do nothing.
 */
package com.lorvoza.androidpad.component.info;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.utils.StringUtils;

final class SearchTextWatcher
    implements TextWatcher
{
    final SearchPanel owner;
    private final Context context;

    SearchTextWatcher(SearchPanel searchpanel, Context context1)
    {
        owner = searchpanel;
        context = context1;
    }

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // A full six-digit stock code triggers the query
        if (owner.searchInput.getSelectionEnd() == 6)
        {
            SearchPanel searchpanel = owner;
            // Parameters replace those from the stock code onward in the current URL.
            String url = String.valueOf(searchpanel.requestQuery);
            int cut = url.indexOf("stkcode=");
            // Example: q?a=1&stkcode=123456&p keeps q?a=1& before the new stkcode; if no stkcode
            // is found at an index above 0, the whole URL is kept and an & is added.
            StringBuilder stringbuilder = new StringBuilder(cut > 0 ? url.substring(0, cut) : url + "&");
            stringbuilder.append("stkcode=");
            stringbuilder.append(owner.searchInput.getText().toString());
            stringbuilder.append("&");
            stringbuilder.append(SessionState.commonParams);
            stringbuilder.append("&fundid=");
            stringbuilder.append(owner.account.getString("fundid"));
            searchpanel.requestQuery = stringbuilder.toString();
            owner.startLoading();
            // Clearing the box fires this callback again, but an empty box cannot have its
            // selection end at 6, so no second query runs.
            owner.searchInput.setText("");
            StringUtils.hideKeyboard(context, owner.searchInput);
        }
    }
}
