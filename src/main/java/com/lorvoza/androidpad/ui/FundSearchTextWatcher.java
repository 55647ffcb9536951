package com.lorvoza.androidpad.ui;

import android.text.Editable;

final class FundSearchTextWatcher
        implements android.text.TextWatcher {

    final EditSelectedFund owner;

    FundSearchTextWatcher(EditSelectedFund editSelectedFund)
    {
        owner = editSelectedFund;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // Acts only when the cursor end reaches position 6, such as after a sixth character is
        // typed.
        if(owner.searchEdit.getSelectionEnd() == 6)
        {
            owner.enterSearchMode();
            // The list is capped at 30 codes; at 30 the toast is shown and the text is not added.
            // enterSearchMode runs first in both cases.
            if(owner.codes.size() >= 30)
                owner.showToast("\u6211\u7684\u57FA\u91D1\u4E2D\u6DFB\u52A0\u57FA\u91D1\u6570\u76EE\u4E0D\u80FD\u8D85\u8FC730\u4E2A\uFF01");
            else
            {
                owner.codes.add(owner.searchEdit.getText().toString());
                owner.loadData();
            }
        }
    }
}
